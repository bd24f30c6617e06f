/*
 * A CusIMCardView subtype that adds no behaviour; each constructor forwards to the matching parent
 * constructor.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.util.AttributeSet;

public class CusVirtualHomeCard extends CusIMCardView {
	public CusVirtualHomeCard(Context context) {
		super(context);
	}

	public CusVirtualHomeCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CusVirtualHomeCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
