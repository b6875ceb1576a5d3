/*
 * Deletes the entries directly inside a cache directory while a progress dialog shows, then posts
 * the string "clear_finish" on the default EventBus and logs the size still left. Sizes are summed
 * recursively over the directory tree, with each file measured through an opened input stream.
 */
package com.dorrotec.app.util;

import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;

import com.dorrotec.app.ui.ProgressDialogFragment;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CacheUtils {

	public static void clearCache(File f, Context ctx) {
		ProgressDialogFragment progress = UiUtils.showProgressDialog(ctx,
				"清理中");
		// When f does not exist, only the dialog is dismissed, and no event is posted.
		if (f.exists()) {
			for (File ff : f.listFiles()) {
				ff.delete();
			}
			// showProgressDialog can return null, so every dismiss is guarded.
			if (progress != null) {
				progress.dismiss();
			}
			EventBus.getDefault().post(new String("clear_finish"));
			Log.e("--------", Formatter.formatFileSize(ctx, getFileSizes(f)));

		} else {
			if (progress != null) {
				progress.dismiss();
			}
			Log.e("--------", "null");
		}
	}

	public static long getFileSizes(File f) {
		long size = 0;
		if (f.exists()) {
			File flist[] = f.listFiles();
			// Directories recurse, so the sum covers the whole tree; a missing f gives 0.
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getFileSizes(flist[i]);
				} else {
					size = size + getFileSize(flist[i]);
				}
			}
		}
		return size;
	}

	private static long getFileSize(File f) {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				// The stream's available() count is taken as the size; on any exception size stays
				// 0.
				size = fis.available();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return size;
	}
}
