/*
 * Callback interface: one signal when scrolling starts, another carrying horizontal and vertical
 * scroll amounts.
 */
package com.calnonia.core.widget.view;

public interface ScrollListener {

	void onScrollStart();

	void onScrolled(int dx, int dy);
}
