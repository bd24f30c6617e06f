/*
 * Top bar, inflated from a layout, with left and right areas and two channel tabs; tapping a tab
 * switches which title is highlighted. Every constructor calls initViews first, because every
 * other method uses the view references it looks up. selectedTab is 1 for the left tab and 2 for
 * the right. Tab clicks change it and call updateTabStyles, which restyles both tabs so one is
 * highlighted. Tab titles come from setTitle or from the single-side setters.
 */
package com.calnonia.core.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class SlideTopBar extends LinearLayout {
	/**
	 * Kept for the inflater and for resolving color resources in updateTabStyles.
	 */
	private Context context;
	private RelativeLayout topLeftView;
	private LinearLayout channelChooseLayout;
	private RelativeLayout topRight1View;
	private FrameLayout topRightView;
	private ImageView backImg;
	private ImageView topRight1Img;
	private TextView right1Function;
	private TextView leftFunctionText;

	private ImageView rightImg;
	private TextView rightFunction;

	private TextView channelLeftText;
	private TextView channelRightText;

	private ImageView channelLeftTriangle;
	private ImageView channelRightTriangle;

	private View channelLeftView;
	private View channelRightView;

	/**
	 * These hold resource ids, not color values; updateTabStyles resolves them through the
	 * context's resources each time the tab changes.
	 */
	private static int selectedTextColor = ColorRes.topbar_selected_text_color;
	private static int textColor = ColorRes.topbar_text_color;

	public static interface TopBarListener {
	}

	/**
	 * Starts at 1, but no style is applied at construction, so the first look of both tabs comes
	 * from the inflated layout until a click changes the selection.
	 */
	private int selectedTab = 1;

	private ImageView leftPoint;
	private ImageView rightPoint;

	public void setmTopBarListener(TopBarListener listener) {
	}

	@SuppressLint("NewApi")
	public SlideTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();

	}

	public SlideTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public SlideTopBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Inflating with this as the root attaches the layout's views directly under this bar, so
		// the findViewById calls below search them.
		LayoutInflater.from(context).inflate(
				LayoutIds.cus_slide_topbar_view, this);
		topLeftView = (RelativeLayout) findViewById(ViewIds.top_left_view);
		channelChooseLayout = (LinearLayout) findViewById(ViewIds.ll_channel_choose);
		topRight1View = (RelativeLayout) findViewById(ViewIds.top_right1_view);
		topRightView = (FrameLayout) findViewById(ViewIds.top_right_view);

		backImg = (ImageView) findViewById(ViewIds.back_img);
		leftFunctionText = (TextView) findViewById(ViewIds.tv_left_function);

		channelLeftText = (TextView) findViewById(ViewIds.tv_channel_left_text);
		channelRightText = (TextView) findViewById(ViewIds.tv_channel_right_text);

		channelLeftTriangle = (ImageView) findViewById(ViewIds.iv_channel_left_trangle);
		channelRightTriangle = (ImageView) findViewById(ViewIds.iv_channel_right_trangle);

		channelLeftView = findViewById(ViewIds.fl_channel_left_view);
		channelRightView = findViewById(ViewIds.fl_channel_right_view);

		topRight1Img = (ImageView) findViewById(ViewIds.top_right1_img);
		right1Function = (TextView) findViewById(ViewIds.tv_right1_function);

		rightImg = (ImageView) findViewById(ViewIds.iv_right_img);
		rightFunction = (TextView) findViewById(ViewIds.tv_right_function);

		leftPoint = (ImageView) findViewById(ViewIds.point_left);
		rightPoint = (ImageView) findViewById(ViewIds.point_right);

		// 点击不做额外处理
		topLeftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		topRight1View.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		topRightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		channelLeftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab that is already selected does nothing, so styles are reapplied
				// only on an actual change.
				if (selectedTab != 1) {
					selectedTab = 1;
					updateTabStyles();
				}
			}
		});

		channelRightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedTab != 2) {
					selectedTab = 2;
					updateTabStyles();
				}
			}
		});
	}

	/**
	 * The highlighted tab gets the selected color, text size 19 sp and a visible triangle; the
	 * other gets the normal color, 16 sp and a hidden triangle. Any value other than 1 or 2 leaves
	 * both tabs unchanged.
	 */
	private void updateTabStyles() {
		switch (selectedTab) {
			case 1:
				channelLeftText.setTextColor(context.getResources().getColor(
						selectedTextColor));
				channelLeftText.setTextSize(19);
				channelLeftTriangle.setVisibility(View.VISIBLE);

				channelRightText.setTextColor(context.getResources().getColor(
						textColor));
				channelRightText.setTextSize(16);
				channelRightTriangle.setVisibility(View.GONE);

				break;
			case 2:
				channelLeftText.setTextColor(context.getResources().getColor(
						textColor));
				channelLeftText.setTextSize(16);
				channelLeftTriangle.setVisibility(View.GONE);

				channelRightText.setTextColor(context.getResources().getColor(
						selectedTextColor));
				channelRightText.setTextSize(19);
				channelRightTriangle.setVisibility(View.VISIBLE);

				break;
		}
	}

	public void setTitle(String[] arr) {
		// Only an array of exactly two entries sets both titles, the first on the left and the
		// second on the right; null or any other length, such as three entries, clears both.
		if (arr != null && arr.length == 2) {
			channelLeftText.setText(arr[0]);
			channelRightText.setText(arr[1]);
		} else {
			channelLeftText.setText("");
			channelRightText.setText("");

		}
	}

	public void setTitleLeft(String leftTitle) {
		channelLeftText.setText(leftTitle);
	}

	public void setTitleRight(String rightTitle) {
		channelRightText.setText(rightTitle);
	}

}
