/*
 * Static helpers that the photo screen calls with a Context and the current Bitmap. Save, share
 * and set-as first write the bitmap to a fresh JPEG in the public Pictures folder through
 * writeImage. They then either show a toast or start a chooser on that file's URI. Wallpaper goes
 * straight to WallpaperManager. Store links try the market: scheme first and fall back to the web
 * store page when no app handles it.
 */
package com.support.photo.util;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.hd.fancy.designer.kurti.neck.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The photo screen's actions on the current image, and the app's store links.
 */
public class PhotoActions {
	private static final String STORE = "https://play.google.com/store/";

	/**
	 * True only when an active network exists and reports itself connected; with no active network
	 * the result is false.
	 */
	public static boolean isOnline(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Writes the image as a new JPEG into Pictures/app name for the media store; null on failure.
	 */
	private static Uri writeImage(Context context, Bitmap bitmap) {
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				context.getString(R.string.app_name));
		try {
			// The mkdirs result is not checked; if the folder is still missing, createTempFile
			// throws IOException and the method returns null.
			folder.mkdirs();
			// createTempFile puts a random part between the prefix and the suffix, so every call
			// makes a new file and never overwrites an earlier one.
			File file = File.createTempFile("photo_", ".jpg", folder);
			try (OutputStream out = new FileOutputStream(file)) {
				// JPEG at quality 95 of 100; JPEG keeps no transparency.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			}
			// Asks the media scanner to index the file so that galleries list it; the scan runs
			// asynchronously and is not waited for.
			MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
			return Uri.fromFile(file);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The toast appears only on success; a failed write shows no message.
	 */
	public static void saveImage(Context context, Bitmap bitmap) {
		if (writeImage(context, bitmap) != null) {
			showMessage(context, "Saved to Pictures");
		}
	}

	/**
	 * The chooser wraps an ACTION_SEND that carries the file URI in EXTRA_STREAM; nothing starts
	 * if the write failed.
	 */
	public static void shareImage(Context context, Bitmap bitmap) {
		Uri uri = writeImage(context, bitmap);
		if (uri != null) {
			context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("image/*")
					.putExtra(Intent.EXTRA_STREAM, uri), "Share image"));
		}
	}

	/**
	 * ACTION_ATTACH_DATA carries the file URI as data, so the chosen app can take the image in.
	 */
	public static void setAsImage(Context context, Bitmap bitmap) {
		Uri uri = writeImage(context, bitmap);
		if (uri != null) {
			context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_ATTACH_DATA)
					.setDataAndType(uri, "image/*"), "Set as"));
		}
	}

	/**
	 * Sets the system wallpaper directly, without writing a file; on IOException the trace is
	 * printed and no toast is shown.
	 */
	public static void setWallpaper(Context context, Bitmap bitmap) {
		try {
			WallpaperManager.getInstance(context).setBitmap(bitmap);
			showMessage(context, "Wallpaper set");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void rateApp(Context context, String packageName) {
		openStore(context, "details?id=" + packageName, STORE + "apps/details?id=" + packageName);
	}

	public static void moreApps(Context context) {
		// The publisher name is URI-encoded so that spaces and symbols survive; the same query
		// serves both the market: URL and the web URL.
		String query = "search?q=pub:" + Uri.encode(context.getString(R.string.publisher));
		openStore(context, query, STORE + query);
	}

	private static void openStore(Context context, String query, String webPage) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)));
		}
	}

	/**
	 * Shares the https store link as plain text rather than market:, so any receiver can open it.
	 */
	public static void shareAppLink(Context context, String packageName) {
		context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, STORE + "apps/details?id=" + packageName), "Share app"));
	}
}
