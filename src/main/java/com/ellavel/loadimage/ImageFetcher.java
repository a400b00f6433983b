/*
 * Shows a url's picture in an ImageView. load tags the view with the url and uses a bitmap already
 * in the shared memory cache when there is one. Otherwise one of two pool threads runs fetch,
 * which downloads into the file cache when no file exists yet, decodes it downsampled and stores
 * it in memory. The result is then posted to the main thread. setImageCache must be called before
 * any load, since load reads mImageCache.
 */
package com.ellavel.loadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture off the main thread, from memory, then the file cache, then the server (kept in
 * both caches), scaled to at most size pixels a side, and sets it on the view.
 */
public class ImageFetcher {
	private static final ExecutorService pool = Executors.newFixedThreadPool(2);
	public ImageCache mImageCache;
	protected final Context mContext;
	private final int mSize;

	public ImageFetcher(Context context, int size) {
		mContext = context;
		mSize = size;
	}

	public void setImageCache(ImageCache cache) {
		mImageCache = cache;
	}

	public void loadImage(String url, ImageView view) {
		load(url, view, mSize);
	}

	protected void load(final String url, final ImageView view, final int size) {
		// The tag holds the latest url asked for this view, so a view reused for another url drops
		// older results at the check below.
		view.setTag(com.ellavel.wb.R.id.imageView, url);
		Bitmap bmp = mImageCache.memory.get(url);
		if (bmp != null) {
			view.setImageBitmap(bmp);
			return;
		}
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap b = fetch(url, size);
				Utils.h.post(new Runnable() {
					public void run() {
						if (b != null && url.equals(view.getTag(com.ellavel.wb.R.id.imageView)))
							view.setImageBitmap(b);
					}
				});
			}
		});
	}

	private Bitmap fetch(String url, int size) {
		try {
			File f = ImageCache.file(url);
			if (!f.exists()) {
				f.getParentFile().mkdirs();
				InputStream in = new URL(url).openStream();
				FileOutputStream out = new FileOutputStream(f);
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				out.close();
				in.close();
			}
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getPath(), o);
			o.inJustDecodeBounds = false;
			o.inSampleSize = 1;
			// inSampleSize doubles until the longer side fits. For 1000×600 with size 300 it goes
			// 1, 2, 4, ending at 250. A size of 0 or less keeps the full size.
			while (size > 0 && Math.max(o.outWidth, o.outHeight) / o.inSampleSize > size)
				o.inSampleSize *= 2;
			Bitmap b = BitmapFactory.decodeFile(f.getPath(), o);
			if (b != null)
				mImageCache.memory.put(url, b);
			return b;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, in download or decode, gives null, and the view keeps what it already
			// shows.
			return null;
		}
	}
}
