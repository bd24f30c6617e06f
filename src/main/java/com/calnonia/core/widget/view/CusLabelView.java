/*
 * A label widget built on AbsCustomView. It inflates a single text item, shows the given text in
 * it, and switches the text between white and black for the selected and unselected states. The
 * size getters return the laid-out size, or measure afresh when the view has not been laid out or
 * the text has changed.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * 标签视图
 *
 */
public class CusLabelView extends AbsCustomView {
	
	private Context context;

	private CharSequence content = "";

	private TextView contentView;

	//内容变化后需要重新测量
	private boolean needsRemeasure = false;

	public CusLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CusLabelView(Context context) {
		super(context);
		init(context);
	}

	public CusLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	
	
	private void init(Context context) {
		this.context = context;
		
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Gives the label wrap-content params for a LinearLayout parent.
		this.setLayoutParams(lps);

		// Inflated without a parent, so the item's root layout params are not applied before
		// addView.
		View view = LayoutInflater.from(context).inflate(LayoutIds.cus_label_view_item, null);
		this.addView(view);
		contentView = (TextView) view.findViewById(ViewIds.content);
	
	}
	
	
	
	@Override
	public void bindData(Object obj) {
		
	}
	
	
	@Override
	public void updateSelectedState(boolean on) {
		if (on) {
			contentView.setTextColor(0xffffffff);
		} else {
			contentView.setTextColor(0xff000000);
		}
	}

	@Override
	public CharSequence getContent() {
		return content;
	}
	

	@Override
	public int getWidgetHeight() {
		// A zero height means the view has not been laid out yet, so it is measured instead.
		if (getHeight() != 0 && !needsRemeasure) {
			return getHeight();
		} else {
			// AT_MOST with (1 << 29) - 1, the largest size a MeasureSpec can carry, lets the label
			// take its natural size.
			this.measure(MeasureSpec.makeMeasureSpec((1 << 29) - 1,
					MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
					(1 << 29) - 1, MeasureSpec.AT_MOST));
			return this.getMeasuredHeight();
		}
	}
	
	@Override
	public int getWidgetWidth() {
		if (getWidth() != 0 && !needsRemeasure) {
			return getWidth();
		} else {
			this.measure(MeasureSpec.makeMeasureSpec((1 << 29) - 1,
					MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
					(1 << 29) - 1, MeasureSpec.AT_MOST));
			return this.getMeasuredWidth();
		}
	}
	

	@Override
	public void setContent(CharSequence text) {
		// Any change of text, or any text set while the current text is empty, marks the size as
		// stale: "a" to "b" sets the flag, "a" to "a" does not.
		if(TextUtils.isEmpty(content) || (!content.equals(text))) {
			needsRemeasure = true;
		}
		this.content = text;
		contentView.setText(text);
		
	}



}
