/*
 * Keeps decoded bitmaps in an LRU cache keyed by string and measured in kilobytes, capped at one
 * eighth of the heap limit. Each bitmap leaving the cache is recycled, so a caller must not keep
 * drawing a bitmap from get once it has been evicted or cleared.
 */
package com.sec.everglades.widget.common.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.sec.msc.android.common.log.Log;

public class BitmapCache {

	private LruCache<String, Bitmap> mMemoryCache;
	private static final String TAG = BitmapCache.class.getSimpleName();

	public BitmapCache() {
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Example: a 64 MB heap limit gives maxMemory 65536 KB and a cap of 8192 KB.
		final int cacheSize = maxMemory / 8;
		Log.en("ImageCache", "Create ImageCache, cache/max = " + cacheSize + "/" + maxMemory);

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Integer division floors the size, so a bitmap under 1 KB counts as 0 toward the
				// cap.
				return bitmap!=null?bitmap.getByteCount() / 1024: 0;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				if (oldValue != null && !oldValue.isRecycled()) {
					Log.en(TAG, "Recycle " + oldValue.getByteCount() / 1024 + "KB");
					oldValue.recycle();
				}
				super.entryRemoved(evicted, key, oldValue, newValue);
			}
		};
	}

	public void put(String key, Bitmap bitmap) {
		// An existing key is never replaced.
		if (get(key) == null && bitmap != null) {
			int maxSize = bitmap.getByteCount() / 1024;
			Log.en(TAG, "PUT  : " + maxSize + "/" + mMemoryCache.size() + "KB, " + key);
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap get(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * The cache stays usable after this call.
	 */
	public void recycle() {
		Log.en(TAG, "START Recycle " + mMemoryCache.size() + "KB");
		mMemoryCache.evictAll();
	}
}
