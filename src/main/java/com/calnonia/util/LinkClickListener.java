/*
 * Click handler for a link span: it keeps a context and URL and, on click, runs an OpenUrlRunnable
 * built from itself.
 */
package com.calnonia.util;

import android.content.Context;

class LinkClickListener implements spans.ClickSpan.ClickListener {
    final Context context;
    final String url;

	LinkClickListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

	@Override
	public void onClick() {
        new OpenUrlRunnable(this).run();
    }
}
