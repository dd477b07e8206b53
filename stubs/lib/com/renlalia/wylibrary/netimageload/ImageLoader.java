/*
 * Stand-in for the maker's network image library (com.renlalia.wylibrary.netimageload), written
 * from the app's callers: loads a picture from a URL into an ImageView.
 */
package com.renlalia.wylibrary.netimageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the default picture at once, fetches the URL with HttpURLConnection on a new thread,
 * decodes it scaled to width x height pixels, keeps the last 20 pictures in memory and shows the
 * result on the UI thread.
 */
public class ImageLoader {
	private static ImageLoader instance;
	private static final ImageLoadingListener SILENT = new ImageLoadingListener() {
		public void onLoadingStarted(String imageUri, View view) {
		}

		public void onLoadingProcess(String imageUri, View view, int percent) {
		}

		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		}

		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * The listener hears onLoadingStarted at once, then onLoadingComplete (after the picture is
	 * set) or onLoadingFailed; a null or empty url leaves the default and fails with NO_URL. The
	 * listener may be null.
	 */
	public void displayImage(final ImageView view, final String url, int defaultResId, final int width,
			final int height, ImageLoadingListener loadingListener) {
		final ImageLoadingListener listener = loadingListener != null ? loadingListener : SILENT;
		view.setImageResource(defaultResId);
		listener.onLoadingStarted(url, view);
		if (url == null || url.length() == 0) {
			listener.onLoadingFailed(url, view, FailReason.NO_URL);
			return;
		}
		final String key = url + "@" + width + "x" + height;
		Bitmap cached = cache.get(key);
		if (cached != null) {
			view.setImageBitmap(cached);
			listener.onLoadingComplete(url, view, cached);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				FailReason reason = FailReason.DECODING_ERROR;
				try {
					bitmap = decode(fetch(url), width, height);
				} catch (IOException e) {
					reason = FailReason.IO_ERROR;
				}
				final Bitmap result = bitmap;
				final FailReason failReason = reason;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							listener.onLoadingFailed(url, view, failReason);
						} else {
							cache.put(key, result);
							view.setImageBitmap(result);
							listener.onLoadingComplete(url, view, result);
						}
					}
				});
			}
		}).start();
	}

	private static byte[] fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/** Decodes at the largest power-of-two reduction still at least width x height, then scales. */
	private static Bitmap decode(byte[] data, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
