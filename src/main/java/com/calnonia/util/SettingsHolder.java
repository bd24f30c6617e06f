/*
 * Lazily created singleton holding an integer mode that starts at 0 and is replaced through
 * setMode.
 */
package com.calnonia.util;

public class SettingsHolder {

	private int mode;
	private static SettingsHolder instance;

	private SettingsHolder() {
		mode = 0;
	}

	public static SettingsHolder getInstance() {
		if (instance == null) {
			synchronized (SettingsHolder.class) {
				if (instance == null) {
					instance = new SettingsHolder();
				}
			}
		}
		return instance;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
