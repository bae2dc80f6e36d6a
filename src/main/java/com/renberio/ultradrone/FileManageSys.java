package com.renberio.ultradrone;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The folders of the snapshots and the recordings, and the files written into them.
 */
public class FileManageSys {
	/** Names a recording, to the second. */
	public static final SimpleDateFormat y_sformat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

	/**
	 * Ends with a separator, because write_cover appends the file name directly.
	 */
	public static String get_snapshot_path() {
		return Environment.getExternalStorageDirectory() + "/Ultradrone/Ultradrone_P/";
	}

	public static String get_record_path() {
		return Environment.getExternalStorageDirectory() + "/Ultradrone/Ultradrone_V/";
	}

	/** Saves the frame as a JPEG in the snapshot folder, named by the time to the millisecond. */
	public static void savePicture(Context context, Bitmap bitmap) {
		// Milliseconds in the name keep two snapshots taken within the same second from
		// overwriting each other.
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
		write_cover(get_snapshot_path(), context, bitmap, name);
	}

	/**
	 * The folder must already exist and end with a separator. A file of the same name is
	 * overwritten.
	 */
	public static void write_cover(String folder, Context context, Bitmap bitmap, String name) {
		String path = folder + name;
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write is only printed, and the media scanner is never told about it.
			return;
		}
		refresh_medialibrary(context, path);
	}

	public static void refresh_medialibrary(Context context, String path) {
		// Makes the new file visible to the gallery. The nulls mean no MIME type and no completion
		// callback.
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}
}
