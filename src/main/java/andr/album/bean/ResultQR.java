/*
 * Declares a type with no fields or methods, so it carries no data.
 */
package andr.album.bean;

public class ResultQR {

}
