/*
 * Opens the owning listener's URL with its context through KeyboardUtil2.openHelpPageWithHeader,
 * passing true as the flag.
 */
package com.calnonia.util;

class OpenUrlRunnable implements Runnable {
    final LinkClickListener owner;

	OpenUrlRunnable(LinkClickListener linkClickListener) {
        owner = linkClickListener;
    }

	@Override
	public void run() {
        KeyboardUtil2.openHelpPageWithHeader(owner.context, owner.url, true);
    }
}
