/*
 * Process-wide static map from string keys to bitmaps; the private constructor leaves only the
 * static methods for access.
 */
package jp.qualevel.procguide.model;

import android.graphics.Bitmap;

import java.util.HashMap;

public final class ImageCache {

	private ImageCache() {}

	private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static Bitmap getImage(String image) {

		// Returns null both for an absent key and for a key stored with a null bitmap.
		if (cache.containsKey(image)) {
			return cache.get(image);
		}

		return null;
	}

	public static void setImage(String image, Bitmap bitmap) {

		cache.put(image, bitmap);
	}

	public static void clearCache() {

		cache = null;
		cache = new HashMap<String, Bitmap>();
	}

}
