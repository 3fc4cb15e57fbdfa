/*
 * Declares one operation that processes an image and returns ImageData.
 */
package andr.album.utils;

public interface ImageFilterInterface {

	public ImageData imageProcess();
}
