package com.ellavel.loader;

import android.content.Context;
import android.widget.ImageView;

import com.ellavel.loadimage.ImageCache;
import com.ellavel.loadimage.ImageFetcher;

/** The picture viewer's loader: the same loading and caches as the lists', at a size per call. */
public class ImageLoader extends ImageFetcher {
	private ImageLoader(Context context) {
		super(context, 0);
		setImageCache(ImageCache.findOrCreateCache(context, new ImageCache.ImageCacheParams("images")));
	}

	public static ImageLoader getImageLoader(Context ctx) {
		return new ImageLoader(ctx.getApplicationContext());
	}

	public void DisplayImage(String url, ImageView view, int size) {
		load(url, view, size);
	}
}
