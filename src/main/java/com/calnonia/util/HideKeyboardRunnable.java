/*
 * On the UI thread, hides the soft keyboard from the window of the view held by the wrapped
 * DelayedHideKeyboard.
 */
package com.calnonia.util;

class HideKeyboardRunnable implements Runnable {
	final DelayedHideKeyboard thisDelayedHideKeyboard;
	HideKeyboardRunnable(DelayedHideKeyboard dc) {
		super();
		thisDelayedHideKeyboard = dc;
	}
	@Override
	public void run() {
		thisDelayedHideKeyboard.manager.hideSoftInputFromWindow(thisDelayedHideKeyboard.view.getWindowToken(), 0);
	}
};
