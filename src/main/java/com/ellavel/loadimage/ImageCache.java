/*
 * Keeps decoded bitmaps in a memory LRU capped at 8 MB of pixel bytes, and maps each url to a file
 * in the image folder under FileUtils.sdPath. findOrCreateCache hands out one shared instance per
 * unique name, and clearCaches empties both the memory and the disk level.
 */
package com.ellavel.loadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Pictures kept in memory and as files at FileUtils.sdPath + "image/" + converPathToName(url).
 */
public class ImageCache {
	private static final Map<String, ImageCache> caches = new HashMap<String, ImageCache>();
	/**
	 * The cap and sizeOf share one unit, bytes: a 100×100 ARGB_8888 bitmap counts 40,000 of the
	 * 8,388,608 allowed.
	 */
	final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static class ImageCacheParams {
		final String uniqueName;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	public static synchronized ImageCache findOrCreateCache(Context activity, ImageCacheParams params) {
		ImageCache cache = caches.get(params.uniqueName);
		if (cache == null)
			caches.put(params.uniqueName, cache = new ImageCache());
		return cache;
	}

	static File file(String url) {
		return new File(FileUtils.sdPath + "image/" + FileUtils.converPathToName(url));
	}

	public void clearCaches() {
		memory.evictAll();
		File[] files = new File(FileUtils.sdPath + "image/").listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}
}
