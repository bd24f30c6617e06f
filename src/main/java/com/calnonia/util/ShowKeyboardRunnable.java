/*
 * On the UI thread, shows the soft keyboard with forced input for the wrapped
 * DelayedShowKeyboard's view, then toggles input through the same manager with forced show and
 * implicit-only hide flags.
 */
package com.calnonia.util;

import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
	final DelayedShowKeyboard thisDelayedShowKeyboard;
	ShowKeyboardRunnable(DelayedShowKeyboard dc) {
		super();
		thisDelayedShowKeyboard = dc;
	}
	
	@Override
	public void run() {
		thisDelayedShowKeyboard.manager.showSoftInput(thisDelayedShowKeyboard.view, InputMethodManager.SHOW_FORCED);
		thisDelayedShowKeyboard.manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
};
