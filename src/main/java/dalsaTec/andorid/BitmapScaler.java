package dalsaTec.andorid;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Decodes a drawable scaled to a given width with its aspect ratio kept. The picture is decoded
 * with a sample size, so a large picture is never decoded whole.
 */
public class BitmapScaler {

	private final Bitmap scaled;

	public BitmapScaler(Resources resources, int resId, int newWidth) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resId, options);
		if (options.outWidth <= 0 || options.outHeight <= 0 || newWidth <= 0) {
			throw new IOException("Cannot scale resource " + resId + " to width " + newWidth);
		}
		// The largest power of two that still leaves the picture at least newWidth wide.
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= newWidth) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap sampled = BitmapFactory.decodeResource(resources, resId, options);
		if (sampled == null) {
			throw new IOException("Cannot decode resource " + resId);
		}
		int newHeight = Math.max(1, Math.round(sampled.getHeight() * (float) newWidth / sampled.getWidth()));
		scaled = Bitmap.createScaledBitmap(sampled, newWidth, newHeight, true);
	}

	public Bitmap getScaled() {
		return scaled;
	}
}
