/*
 * Writes a bitmap as a PNG into the app's cache directory and offers it to other apps through the
 * system share chooser. The content link it sends is answered by Provider, which opens that same
 * cache file read-only. share_screenshot finishes writing before it sends the link, and both sides
 * use one fixed file name, so each share overwrites the previous screenshot.
 */
package com.dravalia.nudge;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shares a screenshot as a PNG image through the system's share chooser. */
public class Share {
	/**
	 * share_screenshot and Provider.openFile both resolve this name in the cache directory; this
	 * shared name is what links the writer to the reader.
	 */
	static final String FILE_NAME = "screenshot.png";

	public void share_screenshot(Activity activity, Bitmap screenshot) {
		// The try-with-resources block closes the stream before the intent is built, so the
		// reading app never opens a half-open file.
		try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), FILE_NAME))) {
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e("Share", "cannot write the screenshot", e);
			// When the write fails, no chooser is started.
			return;
		}
		// The link's authority is the package name plus ".share". The path after it is not read by
		// openFile. The flag lets the chosen app read this one link.
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("content://" + activity.getPackageName() + ".share/" + FILE_NAME))
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// A null title leaves the chooser with the system's default heading.
		activity.startActivity(Intent.createChooser(send, null));
	}

	/**
	 * Lets the app that a screenshot is shared with read it: the manifest declares this provider
	 * under the authority <package>.share, not exported, granting read access per shared link.
	 */
	public static class Provider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Both uri and mode are ignored. This throws FileNotFoundException if nothing has been
			// shared yet.
			return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), FILE_NAME),
					ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
				String sortOrder) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
