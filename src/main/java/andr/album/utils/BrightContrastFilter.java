/*
 * Adjusts the brightness and then the contrast of every pixel of an ImageData in place, clamping
 * each channel to 0–255. It returns the same ImageData it was given or built from the Bitmap.
 */
package andr.album.utils;

import android.graphics.Bitmap;

public class BrightContrastFilter implements ImageFilterInterface {
	private ImageData image = null;
	/**
	 * Fraction of 255 added to each channel; the default 0.25 adds 63, so a filter built without
	 * changing this value brightens the image.
	 */
	public float BrightnessFactor = 0.25f;
	public float ContrastFactor = 0.f;

	public BrightContrastFilter(ImageData bmp) {
		this.image = bmp;
	}

	public BrightContrastFilter(Bitmap bmp) {
		this.image = new ImageData(bmp);
	}

	@Override
	public ImageData imageProcess() {
		int width = image.getWidth();
		int height = image.getHeight();
		int x, y, r, g, b;
		int bfi = (int) (BrightnessFactor * 255.f);
		// Contrast uses a Q15 fixed-point gain: (ContrastFactor+1)^2 times 32768, plus one. With
		// ContrastFactor 0 the gain equals 32769 and the contrast step is skipped. Example: a
		// factor of 0.5 gives 73729, so channel 200 becomes ((72*73729)>>15)+128 = 290, which is
		// clamped to 255.
		float cf = (ContrastFactor + 1.f);
		cf *= cf;
		int cfi = (int) (32768.f * cf) + 1;
		for (x = 0; x < width; ++x) {
			for (y = 0; y < height; ++y) {
				r = image.getRComponent(x, y);
				g = image.getGComponent(x, y);
				b = image.getBComponent(x, y);

				int ri, gi, bi;
				if (bfi != 0) {
					ri = r + bfi;
					gi = g + bfi;
					bi = b + bfi;

					if (ri > 255) {
						r = 255;
					} else if (ri < 0) {
						r = 0;
					} else {
						r = ri;
					}
					if (gi > 255) {
						g = 255;
					} else if (gi < 0) {
						g = 0;
					} else {
						g = gi;
					}
					if (bi > 255) {
						b = 255;
					} else if (bi < 0) {
						b = 0;
					} else {
						b = bi;
					}
				}

				if (cfi != 32769) {
					// Centering on 128 stretches values away from mid-gray, so contrast leaves 128
					// unchanged.
					ri = r - 128;
					gi = g - 128;
					bi = b - 128;

					ri = (ri * cfi) >> 15;
					gi = (gi * cfi) >> 15;
					bi = (bi * cfi) >> 15;

					ri = ri + 128;
					gi = gi + 128;
					bi = bi + 128;

					if (ri > 255) {
						r = 255;
					} else if (ri < 0) {
						r = 0;
					} else {
						r = ri;
					}
					if (gi > 255) {
						g = 255;
					} else if (gi < 0) {
						g = 0;
					} else {
						g = gi;
					}
					if (bi > 255) {
						b = 255;
					} else if (bi < 0) {
						b = 0;
					} else {
						b = bi;
					}
				}

				image.setPixelColor(x, y, r, g, b);
			}
		}
		return image;
	}
}
