/*
 * Bitmap helpers for shrinking an image, rounding its corners and reading a photo's rotation from
 * its EXIF data.
 */
package com.renlalia.law.share.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtil {
	private static final int MAX_SIDE = 480;

	/**
	 * 长边超过480时按比例缩小
	 */
	public static Bitmap comp(Bitmap image) {
		// Both sides are scaled by 480 over the longer side, so 960x640 becomes 480x320, with
		// integer division rounding each side down. When no side exceeds 480 the same bitmap is
		// returned, not a copy.
		int side = Math.max(image.getWidth(), image.getHeight());
		if (side <= MAX_SIDE) {
			return image;
		}
		return Bitmap.createScaledBitmap(image, image.getWidth() * MAX_SIDE / side,
				image.getHeight() * MAX_SIDE / side, true);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The rounded rectangle is drawn first; SRC_IN then keeps the source bitmap only where
		// that shape was painted, so the corners stay transparent.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 照片的旋转角度，取自 EXIF 方向
	 */
	public static int getRoteAngle(Context context, Uri uri) {
		// uri.getPath() is the fallback when the media query gives no cursor or no row.
		String path = uri.getPath();
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any other EXIF orientation, flipped ones included, and any read error give 0.
		return 0;
	}
}
