/*
 * Displays a vote entry in a chat by inflating its layout into this view and keeping references to
 * the title, the two option texts and the logo image. All three constructors call init, and
 * nothing in the class writes to those views after the lookup.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.LayoutIds;
import app.ids.ViewIds;

public class CusVoteView extends RelativeLayout {
	private Context context;
	private TextView title, selection1, selection2;
	private ImageView logo;

	public CusVoteView(Context context) {
		super(context);
		init(context);
	}

	public CusVoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CusVoteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(LayoutIds.cus_vote_view, this);
		title = (TextView) this.findViewById(ViewIds.title);
		selection1 = (TextView) this.findViewById(ViewIds.selection_1);
		selection2 = (TextView) this.findViewById(ViewIds.selection_2);
		logo = (ImageView) this.findViewById(ViewIds.logo);
	}
}
