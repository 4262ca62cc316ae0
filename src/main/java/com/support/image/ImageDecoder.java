/*
 * Decodes images from the network or from the app's assets into Bitmaps. It keeps them in one
 * process-wide memory cache keyed by path, so asking again for the same path skips the decode.
 */
package com.support.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;
import java.net.URL;

public class ImageDecoder {
	// Decoded bitmaps by path: a page's actions reuse the image that it shows.
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String path, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	/**
	 * Downloads an http(s) path and reads any other from the app's assets; null if unreadable.
	 */
	public static Bitmap loadBitmap(Context context, String path) {
		Bitmap bitmap = cache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		// A bad URL, a missing asset, a network error or an undecodable stream all leave bitmap
		// null. Null is returned and never cached, so the next call tries again.
		try (InputStream in = path.startsWith("http://") || path.startsWith("https://")
				? new URL(path).openStream() : context.getAssets().open(path)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			cache.put(path, bitmap);
		}
		return bitmap;
	}
}
