/*
 * Subclass of MultiLogoLikeWechat that adds nothing of its own; each constructor hands its
 * arguments straight to the parent.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.core.widget.view.MultiLogoLikeWechat;

public class MultiLogoView extends MultiLogoLikeWechat {

	public MultiLogoView(Context context) {
		super(context);
	}

	public MultiLogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiLogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
