/*
 * Builds a settings-style row by inflating a fixed layout into this LinearLayout and exposing
 * switches that show or hide its optional parts: a left icon, a right slot holding either a
 * checkbox or an image, a second right icon, a bottom text block and a divider. The attribute
 * constructor reads integer codes from styled attributes and hands each one to its config method,
 * and code can call the same methods later. The text setters fill the center, right and bottom
 * labels. Each config method only changes visibility, so the methods can be called again in any
 * order once inflation is done.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.StyleableAttrs;

import com.calnonia.socialconnect.R;

public class SetItemView extends LinearLayout
{
	private LinearLayout rl_FunItem_Main;
	private ImageView iv_funitem_left;
	private TextView tv_funitem_center;
	private TextView tv_funitem_right;
	private ImageView iv_funitem_sencondright;
	private FrameLayout fl_funitem_right;
	private ImageView iv_funitem_right;
	private CheckBox cb_funitem_right;
	private TextView tv_funitem_bottom;
	private LinearLayout ll_FunItem_bottom;
	private View view_line;
	/**
	 * Kept so the getter can return whatever was last passed to setOnCheckedChangeListener; the
	 * checkbox holds its own reference as well.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	private Context context;

	public SetItemView(Context context)
	{
		super(context);
		this.context = context;
		// initViews must run before any config or text method, because those methods dereference
		// the child views it looks up.
		initViews();
	}

	public SetItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initViews();

		// Attribute index 1 drives the left icon, 3 the right slot, 4 the second right icon and 0
		// the bottom block. An attribute that is absent reads as 0, which hides each of these
		// parts.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				StyleableAttrs.FunItemView);

		int leftRes = ta.getInteger(1, 0);
		int rightRes = ta.getInteger(3, 0);
		int secondRightRes = ta.getInteger(4, 0);
		int bottomRes = ta.getInteger(0, 0);
		int lineRes = ta.getInteger(2, 0);
		// Recycled before the config calls, since only the five integers are needed from it.
		ta.recycle();
		setLeftConfig(leftRes);
		setRightConfig(rightRes);
		setSencondRightConfig(secondRightRes);
		setBottomConfig(bottomRes);
		// Every row starts with the divider hidden; setLineConfig(true) shows it.
		setLineConfig(false);
	}

	public void setMainBackground(int color)
	{
	}

	private void initViews()
	{
		// Inflates with this view as the root, so the layout's views become children of this row
		// and the findViewById calls below can reach them.
		LayoutInflater.from(context).inflate(R.layout.view_calendar_set, this);
		rl_FunItem_Main = (LinearLayout) findViewById(R.id.rl_funitem_main);
		iv_funitem_left = (ImageView) findViewById(R.id.iv_funitem_left);
		tv_funitem_center = (TextView) findViewById(R.id.tv_funitem_center);
		tv_funitem_right = (TextView) findViewById(R.id.tv_funitem_right);
		iv_funitem_sencondright = (ImageView) findViewById(R.id.iv_funitem_sencondright);
		fl_funitem_right = (FrameLayout) findViewById(R.id.fl_funitem_right);
		iv_funitem_right = (ImageView) findViewById(R.id.iv_funitem_right);
		cb_funitem_right = (CheckBox) findViewById(R.id.cb_funitem_right);
		tv_funitem_bottom = (TextView) findViewById(R.id.tv_funitem_bottom);
		ll_FunItem_bottom = (LinearLayout) findViewById(R.id.ll_fuitem_bottom);
		view_line = findViewById(R.id.view_line);
	}

	// 加左边Icon
	public void setLeftConfig(int res)
	{
		// Code 1 shows the left icon. Any other value, 0 included, hides it.
		switch (res)
		{
		case 1:
			iv_funitem_left.setVisibility(View.VISIBLE);
			break;
		default:
			iv_funitem_left.setVisibility(View.GONE);
			break;
		}
	}

	// 设置右边配置
	public void setRightConfig(int res)
	{
		// 0 or any unknown code hides the whole right slot. 1 shows the slot with the checkbox and
		// hides the image, and 2 shows it with the image and hides the checkbox.
		switch (res)
		{
		case 0:
			fl_funitem_right.setVisibility(View.GONE);
			break;
		case 1:
			fl_funitem_right.setVisibility(View.VISIBLE);
			cb_funitem_right.setVisibility(View.VISIBLE);
			iv_funitem_right.setVisibility(View.GONE);
			break;
		case 2:
			fl_funitem_right.setVisibility(View.VISIBLE);
			iv_funitem_right.setVisibility(View.VISIBLE);
			cb_funitem_right.setVisibility(View.GONE);
			break;
		default:
			fl_funitem_right.setVisibility(View.GONE);
			break;
		}
	}

	// 设置第二个右边配置
	public void setSencondRightConfig(int res)
	{
		// Only code 1 shows the second right icon.
		switch (res)
		{
		case 1:
			iv_funitem_sencondright.setVisibility(View.VISIBLE);
			break;
		default:
			iv_funitem_sencondright.setVisibility(View.GONE);
			break;
		}
	}

	// 最底部控制
	public void setBottomConfig(int res)
	{
		// Code 1 shows both the bottom text and its container. Any other value sets both to GONE
		// together, so neither one keeps layout space.
		switch (res)
		{
		case 1:
			tv_funitem_bottom.setVisibility(View.VISIBLE);
			ll_FunItem_bottom.setVisibility(View.VISIBLE);
			break;
		default:
			tv_funitem_bottom.setVisibility(View.GONE);
			ll_FunItem_bottom.setVisibility(View.GONE);
			break;
		}
	}

	public void setLineConfig(boolean f)
	{
		if (f)
		{
			view_line.setVisibility(View.VISIBLE);
		} else
		{
			view_line.setVisibility(View.GONE);
		}
	}

	private interface OnMainClickListener
	{

	}

	public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener()
	{
		return onCheckedChangeListener;
	}

	public void setOnCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener)
	{
		this.onCheckedChangeListener = onCheckedChangeListener;
		// Passes the listener straight to the checkbox, so it fires on user taps and on
		// programmatic setChecked changes alike. A checkbox swapped in later through
		// setCb_funitem_right does not get this listener.
		cb_funitem_right.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	public OnMainClickListener getOnMainClickListner()
	{
		return null;
	}

	public void setOnMainClickListner(OnMainClickListener onMainClickListner)
	{
	}

	public LinearLayout getRl_funitem_main()
	{
		return rl_FunItem_Main;
	}

	public void setRl_funitem_main(LinearLayout rl_funitem_main)
	{
		// Like the other view setters, this only replaces the field. The inflated child stays in
		// the layout, and later calls act on whatever view was passed in.
		this.rl_FunItem_Main = rl_funitem_main;
	}

	public ImageView getIv_funitem_left()
	{
		return iv_funitem_left;
	}

	public void setIv_funitem_left(ImageView iv_funitem_left)
	{
		this.iv_funitem_left = iv_funitem_left;
	}

	public TextView getTv_funitem_center()
	{
		return tv_funitem_center;
	}

	public void setTv_funitem_center(TextView tv_funitem_center)
	{
		this.tv_funitem_center = tv_funitem_center;
	}

	public TextView getTv_funitem_right()
	{
		return tv_funitem_right;
	}

	public ImageView getIv_funitem_sencondright()
	{
		return iv_funitem_sencondright;
	}

	public void setIv_funitem_sencondright(ImageView iv_funitem_sencondright)
	{
		this.iv_funitem_sencondright = iv_funitem_sencondright;
	}

	public void setTv_funitem_right(TextView tv_funitem_right)
	{
		this.tv_funitem_right = tv_funitem_right;
	}

	public FrameLayout getFl_funitem_right()
	{
		return fl_funitem_right;
	}

	public void setFl_funitem_right(FrameLayout fl_funitem_right)
	{
		this.fl_funitem_right = fl_funitem_right;
	}

	public ImageView getIv_funitem_right()
	{
		return iv_funitem_right;
	}

	public void setIv_funitem_right(ImageView iv_funitem_right)
	{
		this.iv_funitem_right = iv_funitem_right;
	}

	public CheckBox getCb_funitem_right()
	{
		return cb_funitem_right;
	}

	public void setCb_funitem_right(CheckBox cb_funitem_right)
	{
		this.cb_funitem_right = cb_funitem_right;
	}

	public TextView getTv_funitem_bottom()
	{
		return tv_funitem_bottom;
	}

	public void setTv_funitem_bottom(TextView tv_funitem_bottom)
	{
		this.tv_funitem_bottom = tv_funitem_bottom;
	}

	public void setCenterText(String centerText)
	{
		// Forces the label visible, so calling this shows the text whatever the label's visibility
		// was before.
		tv_funitem_center.setVisibility(View.VISIBLE);
		tv_funitem_center.setText(centerText);
	}

	public void setRightText(String rightText)
	{
		tv_funitem_right.setVisibility(View.VISIBLE);
		tv_funitem_right.setText(rightText);

	}

	public void setBottomText(String bottomText)
	{
		// Unlike the center and right setters, this leaves visibility alone, so the bottom text
		// appears only after setBottomConfig(1).
		tv_funitem_bottom.setText(bottomText);
	}

}
