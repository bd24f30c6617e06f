/*
 * Runs on a worker thread: sleeps for the given delay, then posts a HideKeyboardRunnable to the
 * activity's UI thread, which reads this object's manager and view. An interrupt only cuts the
 * wait short; the hide still follows.
 */
package com.calnonia.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class DelayedHideKeyboard implements Runnable {
	final long delay;
	final Activity activity;
	final InputMethodManager manager;
	final View view;

	DelayedHideKeyboard(long d, Activity a, InputMethodManager im, View v) {
		super();
		delay = d;
		activity = a;
		manager = im;
		view = v;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Runnable r = new HideKeyboardRunnable(this);
		activity.runOnUiThread(r);
	}
};
