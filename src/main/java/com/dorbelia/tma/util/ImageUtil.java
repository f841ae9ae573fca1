/*
 * Helpers for gallery pictures. They turn a gallery result into a content Uri where possible, and
 * read a file at reduced size and save a JPEG copy. getimage decodes twice: first only the bounds
 * to choose a power-of-two sample size, then the pixels at that size.
 */
package com.dorbelia.tma.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {
	/** 缩放后长边不超过的像素数 */
	private static final int MAX_SIDE = 800;

	/**
	 * 相册返回的图片 Uri. 部分系统(如 MIUI)返回 file:// 路径, 这时按路径查媒体库换成 content:// Uri,
	 * 以便按 DATA 列查询; 查不到时返回原 Uri.
	 */
	public static Uri getPictureUri(Intent data, Activity activity) {
		Uri uri = data.getData();
		// Null data, non-file schemes and Uris without a path are returned unchanged.
		if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null) {
			return uri;
		}
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
				new String[]{uri.getPath()}, null);
		if (cursor == null) {
			return uri;
		}
		try {
			if (cursor.moveToFirst()) {
				return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
			}
		} finally {
			cursor.close();
		}
		return uri;
	}

	/**
	 * 按 inSampleSize 缩小读取 srcPath 的图片(长边不超过 800 像素), 以 JPEG 写入 destPath
	 * (相对路径时放在 destDir 下, destDir 不存在则创建). 返回缩小后的图片, 读不出时返回 null.
	 */
	public static Bitmap getimage(String srcPath, String destPath, String destDir) {
		if (srcPath == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels. Both stay
		// non-positive when the file cannot be decoded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Example: a 3000x2000 picture tests 3000, 1500, then 750, so sample is 4 and the decode
		// is about 750x500.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		// Fresh options so inJustDecodeBounds is off for the real decode.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return null;
		}
		File dir = new File(destDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File dest = new File(destPath);
		if (!dest.isAbsolute()) {
			dest = new File(dir, destPath);
		}
		try {
			FileOutputStream out = new FileOutputStream(dest);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
