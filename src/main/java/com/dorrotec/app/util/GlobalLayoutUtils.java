/*
 * Runs a Runnable once from a view's global layout callback by adding an OnGlobalLayoutListener
 * that removes itself. It fires either on the next layout or on the first layout that leaves the
 * view with a non-zero size. Removal calls the API 16 method or the older deprecated one, chosen
 * by SDK level.
 */
package com.dorrotec.app.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class GlobalLayoutUtils {
	public static void runAfterLayout(final View view, final Runnable runnable) {
		ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				// It runs before the listener unregisters, so only the first layout pass triggers
				// it.
				runnable.run();
				removeListener(view, this);
			}
		};
		addListener(view, listener);
	}

	/**
	 * Runs runnable once, on the first global layout after which view has a real (non-zero) width
	 * and height, then unregisters. Layouts that leave the view unsized are skipped.
	 */
	public static void runAfterSizedLayoutOfViewHierarchy(final View view, final Runnable runnable) {
		ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (view.getWidth() > 0 && view.getHeight() > 0) {
					// Unregistering first means a layout caused by the runnable cannot call it a
					// second time.
					removeListener(view, this);
					runnable.run();
				}
			}
		};
		addListener(view, listener);
	}

	public static void addListener(View view,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		// A null view registers nothing, so the runnable never runs.
		if (view != null)
			view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}

	public static void removeListener(View view,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		} else {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		}
	}
}
