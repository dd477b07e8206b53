/*
 * Stand-in for the maker's network image library (com.renlalia.wylibrary.netimageload), written
 * from the app's callers: the listener of ImageLoader.displayImage.
 */
package com.renlalia.wylibrary.netimageload;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told about one displayImage call, on the UI thread.
 */
public interface ImageLoadingListener {

	void onLoadingStarted(String imageUri, View view);

	/** Not called by this stand-in (no progress is reported). */
	void onLoadingProcess(String imageUri, View view, int percent);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/** Not called by this stand-in (loads are never cancelled). */
	void onLoadingCancelled(String imageUri, View view);
}
