/*
 * Builds the crop widget in code: a zoom image view with a placeholder drawable and a border
 * overlay, both filling the layout, with the border added second so it draws on top. The
 * constructor converts 20 dp to pixels and passes it to both children; setHorizontalPadding
 * afterward only changes the stored field, not the children.
 */
package com.calnonia.plugin.widget.view.clipview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import app.ids.DrawableIds;

public class ClipImageLayout extends RelativeLayout
{

	private ClipZoomImageView zoomImageView;
	private ClipImageBorderView borderView;
	private int horizontalPadding = 20;

	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);



		zoomImageView = new ClipZoomImageView(context);
		borderView = new ClipImageBorderView(context);

		android.view.ViewGroup.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		zoomImageView.setImageDrawable(getResources().getDrawable(DrawableIds.ic_del));
		this.addView(zoomImageView, lp);
		this.addView(borderView, lp);
		
		horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				horizontalPadding, getResources().getDisplayMetrics());
		zoomImageView.setHorizontalPadding(horizontalPadding);
		borderView.setHorizontalPadding(horizontalPadding);
	}

	public void setHorizontalPadding(int hPadding) {
		horizontalPadding = hPadding;
	}
	
	
}
