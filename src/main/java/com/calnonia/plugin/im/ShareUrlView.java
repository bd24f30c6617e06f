/*
 * LinearLayout built only from XML attributes; it sets its own private enabled flag, separate from
 * View's enabled state, to true.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShareUrlView extends LinearLayout {
	private boolean enabled;

    public ShareUrlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		enabled = true;
    }
}
