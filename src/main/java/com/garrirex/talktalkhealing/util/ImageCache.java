/*
 * LRU cache keyed by image URL. Sizes are in kilobytes, so the bitmap sizes and the heap-derived
 * limit use the same unit.
 */
package com.garrirex.talktalkhealing.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/** Volley's image cache over an in-memory LRU of bitmaps, sized to an eighth of the heap. */
public class ImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public ImageCache() {
		// Example: a 256 MiB heap gives 262144 KiB / 8 = 32768 KiB of budget.
		super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Must use the same KiB unit as the limit. A 64x64 ARGB_8888 bitmap is 16384 bytes, so it
		// counts as 16.
		return value.getByteCount() / 1024;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
