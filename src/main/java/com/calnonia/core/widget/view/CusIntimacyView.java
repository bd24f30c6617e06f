/*
 * Shows a contact's intimacy score as a bar whose height is scaled to the score, plus a percent
 * label, and opens a chat with the contact when tapped.
 */
package com.calnonia.core.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import account.AccountManager;
import com.calnonia.core.model.CloudContact;
import com.calnonia.util.DensityUtil;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class CusIntimacyView extends FrameLayout {

	private View barView;
	private TextView percentText;

	/**
	 * Full bar height, 16 dp converted to pixels, computed once when the class loads.
	 */
	private static final int barMaxHeight = DensityUtil.dpToPx(
			AccountManager.getInstance(), 16.0F);

	public CusIntimacyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CusIntimacyView(Context context) {
		super(context);
		initView();
	}

	public CusIntimacyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				LayoutIds.layout_cus_intimacy, this);
		barView = findViewById(ViewIds.percent);
		percentText = (TextView) findViewById(ViewIds.percent_txt);
	}

	public void setData(final CloudContact contact) {
		double intimacyScore = contact.getIntimacyScore();
		// A negative score makes the view invisible but keeps its space; the bar and label are
		// still updated.
		int visible = intimacyScore >= 0 ? View.VISIBLE : View.INVISIBLE;
		setVisibility(visible);
		// The score is read as a percent: 50 with a 48 px maximum gives a 24 px bar. The label
		// truncates, so 66.7 shows as "66%".
		int barHeight = (int) (intimacyScore / (double) 100 * barMaxHeight);
		barView.getLayoutParams().height = barHeight;
		barView.requestLayout();
		percentText.setText((int) intimacyScore + "%");
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires this view to sit in an Activity context.
				AccountManager.getInstance().openContactChat((Activity) getContext(),
						contact);
			}
		});
	}

}
