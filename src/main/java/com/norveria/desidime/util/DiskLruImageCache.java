package com.norveria.desidime.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Volley's image cache kept on disk in the app's cache folder, at most CACHE_SIZE bytes. When the
 * folder cannot be opened nothing is cached and every image is downloaded.
 */
public class DiskLruImageCache implements ImageLoader.ImageCache {

	private static final String TAG = "DiskLruImageCache";
	private static final long CACHE_SIZE = 10 * 1024 * 1024;
	/**
	 * One open cache for the folder, shared by every instance: caches opened side by side on one
	 * folder each write its journal and lose each other's entries.
	 */
	private static DiskLruCache sDiskCache;
	private final DiskLruCache mDiskCache;

	public DiskLruImageCache(Context context) {
		File directory = new File(context.getCacheDir(), "images");
		synchronized (DiskLruImageCache.class) {
			if (sDiskCache == null || !sDiskCache.getDirectory().equals(directory)) {
				try {
					sDiskCache = DiskLruCache.open(directory, 1, 1, CACHE_SIZE);
				} catch (IOException e) {
					sDiskCache = null;
					Log.e(TAG, "Image cache not opened", e);
				}
			}
			mDiskCache = sDiskCache;
		}
	}

	@Override
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		try {
			DiskLruCache.Snapshot snapshot = mDiskCache == null ? null : mDiskCache.get(fileKey(url));
			if (snapshot != null) {
				bitmap = BitmapFactory.decodeStream(snapshot.getInputStream(0));
				snapshot.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Image not read", e);
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		try {
			DiskLruCache.Editor editor = mDiskCache == null ? null : mDiskCache.edit(fileKey(url));
			if (editor != null) {
				OutputStream out = editor.newOutputStream(0);
				boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				if (written) {
					editor.commit();
				} else {
					editor.abort();
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "Image not saved", e);
		}
	}

	/**
	 * Volley's keys hold characters that are not allowed in file names, so the key's MD5 is used.
	 */
	private static String fileKey(String url) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return new BigInteger(1, digest.digest(url.getBytes(Charset.forName("UTF-8")))).toString(16);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
