/*
 * One shared loader: a cache hit returns the bitmap at once. A miss queues a decode on a single
 * worker thread, stores the result in the cache and posts it to the main thread.
 */
package com.renlalia.law.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：在工作线程按给定大小缩小解码，放进内存缓存，再在主线程回调
 */
public class NativeImageLoad {
	private static final NativeImageLoad instance = new NativeImageLoad();
	/**
	 * The limit is one eighth of the heap limit in bytes, and sizeOf counts each bitmap in bytes,
	 * so the two units agree.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	/**
	 * There is one worker thread, so loads run one at a time in the order they were asked for.
	 */
	private final ExecutorService pool = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private NativeImageLoad() {
	}

	public static NativeImageLoad getInstance() {
		return instance;
	}

	/**
	 * 缓存里有就直接返回；否则返回 null，加载完成后在主线程调用 callBack（文件读不出时 bitmap 为 null）
	 */
	public Bitmap loadNativeImage(final String path, final Point size, final NativeImageCallBack callBack) {
		// The cache key is the path alone, so a later call with a different size gets the bitmap
		// decoded for the first size.
		Bitmap bitmap = cache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = decode(path, size.x, size.y);
				// A failed decode is not cached, so the next call for that path tries again.
				if (loaded != null) {
					cache.put(path, loaded);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onImageLoader(loaded, path);
					}
				});
			}
		});
		return null;
	}

	/**
	 * 按 2 的幂缩小，使图片不小于 width x height 时尽量接近它
	 */
	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For a 4000x3000 image at 500x500: sample 2 gives 2000x1500 and 4 gives 1000x750, while 8
		// would give a height of 375, under 500, so the sample stays 4.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}
}
