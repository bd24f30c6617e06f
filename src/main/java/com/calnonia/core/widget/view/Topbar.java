/*
 * Builds a title bar with a title, an optional side icon and up to four slots: back on the left, a
 * middle area that takes the title's place, a second right slot and a right slot. The left, right
 * and second slots start as ViewStubs and are inflated on first use by inflateSlot, which tags
 * each with a TopbarViews holder. getSlot returns a slot, and the setters read that tag to change
 * its button, image or message count. A touch released on a slot goes through dispatchClick to the
 * TopbarListener. Construction inflates the layout, puts the back icon in the left slot and
 * applies the current style.
 */
package com.calnonia.core.widget.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.calnonia.util.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标题栏
 * 包括返回按钮，标题，其他按钮等
 */
public class Topbar extends RelativeLayout {
	protected TextView titleView;// 标题
	private RelativeLayout leftLayout, middleLayout, rightLayout, secondLayout, rootLayout;// 左，中，右不同子布局
	private ImageView sideIcon;// 标题左侧图标
	private RelativeLayout sideIconLayout;
	private Context context;
	private ViewStub leftStub, rightStub, rightStub2;
	/**
	 * init reads this during the constructor, so the layout inflated is whatever value the field
	 * holds at that moment.
	 */
	protected int layoutRes = LayoutIds.topbar_layout; // 布局文件标识符
	private TopbarListener listener;// 点击事件监听器
	private View line;
	private LayoutInflater inflater;
	/**
	 * reset reads this to decide whether the dark-style background and back icon need restoring.
	 */
	private int topBarStyle = 0; // 0:正常样式; 1:暗色背景样式

	/** 右侧槽位是否可点击，true：可点击 */
	private boolean rightClickable = true;
	private int defaultStyle = -1;
	/**
	 * Captured in init from the root layout so reset can put it back after style 1 has replaced
	 * it.
	 */
	private Drawable defaultRootBackground;

	/** 槽位编号：1 左，2 中，3 右侧第二个，4 右 */
	private static final class Slot {
		static final int LEFT = 1;
		static final int MIDDLE = 2;
		static final int SECOND = 3;
		static final int RIGHT = 4;
	}

	/**
	 * Holder stored as the tag of each slot inflated by inflateSlot; its fields point at that
	 * slot's own children, and the setters cast getTag to this type.
	 */
	public class TopbarViews {
		public TextView button;
		public TextView messageCount;
		public TextView messagePoint;
		public ImageView image;
	}

	public interface TopbarTListener {
	}

	public interface TopbarListener {
		void onRightClick(View v);

		void onBackClick(View v);

		/** 第二个右侧槽位的点击，多数页面不用 */
		default void onMiddleClick(View v) {
		}

		/** 部分页面与 onBackClick 一起实现的空回调，左侧槽位的点击只走 onBackClick */
		default void onLeftClick(View v) {
		}
	}

	/**
	 * 设置标题栏的子标签文本
	 */
	public void setSubtitle(String text) {
		TextView subtitleView = (TextView) findViewById(ViewIds.topbar_subtitle);
		subtitleView.setVisibility(View.VISIBLE);
		subtitleView.setText(text);
	}

	/**
	 * 隐藏某个槽位中的文字
	 *
	 * @param slot
	 * @return 槽位的布局
	 */
	public RelativeLayout hideSlot(int slot) {
		RelativeLayout slotLayout = getSlot(slot);
		TopbarViews slotTags = (TopbarViews) slotLayout.getTag();
		// Hides the text button and message count but leaves the image and the slot itself
		// visible.
		slotTags.button.setVisibility(GONE);
		slotTags.messageCount.setVisibility(GONE);
		return slotLayout;
	}

	/**
	 * 隐藏标题栏的子标签文本
	 */
	public void hideSubtitle() {
		TextView subtitleView = (TextView) findViewById(ViewIds.topbar_subtitle);
		subtitleView.setVisibility(View.GONE);
	}

	/**
	 * 获得某个槽位的根布局
	 *
	 * @param slot 1 左，2 中，3 右侧第二个，4 右
	 * @return 槽位的布局，未知槽位返回null
	 */
	public RelativeLayout getSlot(int slot) {
		RelativeLayout slotLayout = null;
		// Each branch inflates its slot on first request, so even a plain lookup creates and shows
		// the slot.
		switch (slot) {
			case Slot.LEFT:
				if (leftLayout == null) {
					inflateSlot(Slot.LEFT);
				}
				slotLayout = leftLayout;
				break;
			case Slot.RIGHT:
				if (rightLayout == null) {
					inflateSlot(Slot.RIGHT);
				}
				slotLayout = rightLayout;
				break;
			case Slot.MIDDLE:
				// Asking for the middle slot hides the title and side icon, whichever method makes
				// the request.
				titleView.setVisibility(GONE);
				sideIcon.setVisibility(GONE);
				if (middleLayout == null) {
					inflateSlot(Slot.MIDDLE);
				}
				slotLayout = middleLayout;
				break;
			case Slot.SECOND:
				if (secondLayout == null) {
					inflateSlot(Slot.SECOND);
				}
				slotLayout = secondLayout;
				break;
		}
		return slotLayout;
	}

	/**
	 * 加载某个槽位的布局，已加载则设为可见
	 *
	 * @param slot
	 */
	private void inflateSlot(final int slot) {
		// Covers the left, right and second slots; for them the layout field is non-null exactly
		// when the stub was already inflated, since a ViewStub inflates once and then leaves the
		// hierarchy.
		RelativeLayout slotLayout = null;
		ViewStub slotStub = null;
		switch (slot) {
			case Slot.LEFT:
				slotLayout = leftLayout;
				slotStub = leftStub;
				break;
			case Slot.RIGHT:
				slotLayout = rightLayout;
				slotStub = rightStub;
				break;
			case Slot.SECOND:
				slotLayout = secondLayout;
				slotStub = rightStub2;
				break;
		}

		if (slotLayout == null) {
			// The inflated view replaces the stub, so it is cached in the matching field and later
			// calls take the else branch.
			slotLayout = (RelativeLayout) slotStub.inflate();
			switch (slot) {
				case Slot.LEFT:
					leftLayout = slotLayout;
					break;
				case Slot.RIGHT:
					rightLayout = slotLayout;
					break;
				case Slot.SECOND:
					secondLayout = slotLayout;
					break;
			}
			TopbarViews slotTag = new TopbarViews();
			slotLayout.setTag(slotTag);// 附着一个标签
			slotTag.button = (TextView) slotLayout.findViewById(ViewIds.topbar_button);
			slotTag.button.setVisibility(View.VISIBLE);
			slotTag.button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			slotTag.messageCount = (TextView) slotLayout.findViewById(ViewIds.topbar_message_count);
			slotTag.messageCount.setVisibility(View.GONE);
			// The button and count are made non-clickable so they don't consume the touch, and the
			// slot's touch listener below receives it.
			slotTag.button.setClickable(false);
			slotTag.image = (ImageView) slotLayout.findViewById(ViewIds.topbar_img);
			slotTag.messageCount.setClickable(false);
			slotTag.messagePoint = (TextView) slotLayout.findViewById(ViewIds.iv_msg_point);
			slotLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true for ACTION_DOWN and moves keeps the gesture coming to this
					// slot. The click fires on ACTION_UP wherever the finger lifts, and
					// ACTION_CANCEL never reaches dispatchClick.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						dispatchClick(slot);
						JSONObject json = new JSONObject();
						try {
							json.put("", "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return false;
					}
					return true;
				}
			});
		} else {
			slotLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 添加一个ProgressBar
	 */
	private void addProgressBar() {
		// The bar is inserted at child index 2 of the right slot, the index setProgressVisible
		// reads back; the 24 margins are raw pixels.
		ProgressBar progressBar = new ProgressBar(context);
		LayoutParams progressLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		progressLp.setMargins(24, 24, 24, 24);
		progressBar.setLayoutParams(progressLp);
		getSlot(Slot.RIGHT).addView(progressBar, 2);
	}

	/**
	 * 分派事件
	 *
	 * @param slot 槽位
	 */
	private void dispatchClick(int slot) {
		switch (slot) {
			case Slot.LEFT:
				// With no listener and an Activity context, the back slot finishes the Activity.
				// With no listener and any other context, the click is ignored.
				if (listener == null && context instanceof Activity) {
					((Activity) context).finish();
				} else if (listener != null) {
					listener.onBackClick(leftLayout);
				}
				break;
			case Slot.RIGHT:
				// rightClickable, set by setRightAreaTextColor, gates only this path;
				// onRightAreaClick forwards regardless.
				if (rightClickable && listener != null) {
					listener.onRightClick(rightLayout);
				}
				break;
			case Slot.SECOND:
				if (listener != null) {
					listener.onMiddleClick(secondLayout);
				}
				break;
		}
	}

	public Topbar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public Topbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * 加载布局文件
	 */
	protected void init() {
		// The layout editor preview skips inflation, so none of the view fields are set there.
		if (isInEditMode()) {
			return;
		}

		this.setBackgroundColor(context.getResources().getColor(ColorRes.topbar_background));
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutRes, this);
		rootLayout = (RelativeLayout) findViewById(ViewIds.rl_root);
		defaultRootBackground = rootLayout.getBackground();
		middleLayout = (RelativeLayout) findViewById(ViewIds.middle_layout);

		titleView = (TextView) findViewById(ViewIds.topbar_title);
		sideIcon = (ImageView) findViewById(ViewIds.topbar_side_icon);
		sideIconLayout = (RelativeLayout) findViewById(ViewIds.topbar_side_icon_lay);
		leftStub = (ViewStub) findViewById(ViewIds.left_layout);
		rightStub = (ViewStub) findViewById(ViewIds.right_layout);
		rightStub2 = (ViewStub) findViewById(ViewIds.right_layout2);
		line = findViewById(ViewIds.line);
		// The divider starts hidden; getLine returns it so callers can change that.
		line.setVisibility(GONE);

		// Inflates the left slot with the back icon, so leftLayout is non-null once construction
		// finishes outside edit mode.
		setSlotIcon(DrawableIds.topbar_goback_selector, Slot.LEFT);
		// topBarStyle is still 0 here, so this only records the default style.
		setTopBarStyle(topBarStyle);
	}

	/**
	 * 获取Topbar左边文字按钮
	 *
	 * @return
	 */
	@Deprecated
	public TextView getButton1() {
		if (leftLayout == null) {
			inflateSlot(Slot.LEFT);
		}

		TopbarViews tag = (TopbarViews) leftLayout.getTag();
		return tag.button;
	}

	/**
	 * 获取Topbar中间文字按钮
	 *
	 * @return
	 */
	@Deprecated
	public TextView getButton2() {

		if (secondLayout == null) {
			inflateSlot(Slot.SECOND);
		}
		TopbarViews tag = (TopbarViews) secondLayout.getTag();
		return tag.button;
	}

	/**
	 * 获取Topbar右边文字按钮
	 *
	 * @return
	 */
	@Deprecated
	public TextView getButton3() {
		if (rightLayout == null) {
			inflateSlot(Slot.RIGHT);
		}
		TopbarViews tag = (TopbarViews) rightLayout.getTag();
		return tag.button;
	}

	/**
	 * 获取Topbar左边图片按钮
	 *
	 * @return
	 */
	@Deprecated
	public TextView getImage1() {
		if (leftLayout == null) {
			inflateSlot(Slot.LEFT);
		}
		TopbarViews tag = (TopbarViews) leftLayout.getTag();
		return tag.button;
	}

	/**
	 * 获取Topbar中间图片按钮
	 *
	 * @return
	 */
	@Deprecated
	public TextView getImage2() {
		if (secondLayout == null) {
			inflateSlot(Slot.SECOND);
		}
		TopbarViews tag = (TopbarViews) secondLayout.getTag();
		return tag.button;
	}

	/**
	 * 获取Topbar右边图片按钮
	 *
	 * @return
	 */
	@Deprecated
	public TextView getImage3() {
		if (rightLayout == null) {
			inflateSlot(Slot.RIGHT);
		}
		TopbarViews tag = (TopbarViews) rightLayout.getTag();
		return tag.button;
	}

	public View getLine() {
		return line;
	}

	public RelativeLayout getRootLayout() {
		return rootLayout;
	}

	public String getTitle() {
		return this.titleView.getText().toString();
	}

	public TextView getTitleView() {
		return this.titleView;
	}

	public TopbarListener getmListener() {
		return listener;
	}

	public TopbarTListener getmTListener() {
		return null;
	}

	public void setmTListener(TopbarTListener tListener) {
	}

	/**
	 * 右侧区域点击事件
	 *
	 * @param v
	 */
	public void onRightAreaClick(View v) {
		if (listener != null) {
			listener.onRightClick(v);
		}
	}

	/**
	 * 标题点击事件处理
	 */
	public void onTitleClick(View view) {
	}

	/**
	 * 设置右侧区域的字体颜色
	 *
	 * @param color
	 */
	public void setRightAreaTextColor(boolean clickable, int color) {
		// Stored first, so dispatchClick stops forwarding right clicks as soon as this is false;
		// the color argument is used only when clickable is true.
		this.rightClickable = clickable;
		RelativeLayout slot = getSlot(Slot.RIGHT);
		TopbarViews slotTags = (TopbarViews) slot.getTag();
		if (clickable) {
			slotTags.button.setTextColor(color);
		} else {
			slotTags.button.setTextColor(Color.parseColor("#38000000"));
		}
	}

	/**
	 * 设置槽位是否可见
	 *
	 * @param visible：true可见
	 */
	public void setSlotVisible(int slot, boolean visible) {
		// getSlot inflates a slot that was never shown, so hiding one still creates it.
		View slotView = getSlot(slot);
		if (visible) {
			slotView.setVisibility(VISIBLE);
		} else {
			slotView.setVisibility(GONE);
		}
	}

	/**
	 * 设置左边的按钮是否可见
	 *
	 * @param visible：true可见
	 */
	public void setLeftVisible(boolean visible) {
		setSlotVisible(Slot.LEFT, visible);
	}

	/**
	 * 设置右边的按钮是否可见
	 *
	 * @param visible：true可见
	 */
	public void setRightVisible(boolean visible) {
		setSlotVisible(Slot.RIGHT, visible);
	}

	/**
	 * 设置某个槽位上的图标
	 *
	 * @param res
	 * @param slot 槽位
	 */
	public void setSlotIcon(int res, int slot) {
		View slot_ = getSlot(slot);
		slot_.setBackgroundResource(ColorRes.transparent);
		TopbarViews tag = (TopbarViews) slot_.getTag();
		// A res of 0 or less only clears the slot background; the button, image and visibility
		// stay as they were.
		if (res > 0) {
			slot_.setVisibility(VISIBLE);
			tag.button.setVisibility(GONE);
			tag.button.setText("");
			tag.image.setVisibility(VISIBLE);
			tag.image.setImageResource(res);
			tag.messageCount.setVisibility(GONE);
		}
	}

	/**
	 * 替换各个槽位的按钮图标，例如返回按钮，+按钮等
	 *
	 * @param slot1
	 * @param slot2
	 * @param slot3
	 */
	public void setIcons(int slot1, int slot2, int slot3) {
		// For slot1 of 0 or less the back icon is restored, and the next call on the left slot
		// then changes only its background. Slots two and three are still inflated by getSlot when
		// their values are 0 or less.
		if (slot1 <= 0) {
			setSlotIcon(DrawableIds.topbar_goback_selector, Slot.LEFT);
		}
		setSlotIcon(slot1, Slot.LEFT);
		setSlotIcon(slot2, Slot.SECOND);
		setSlotIcon(slot3, Slot.RIGHT);
	}

	/**
	 * 设置某个槽位上的文字
	 *
	 * @param str
	 * @param slot 槽位
	 */
	public void setSlotText(String str, int slot) {
		View slotLayout = getSlot(slot);
		slotLayout.setBackgroundResource(ColorRes.transparent);
		TopbarViews slotTag = (TopbarViews) slotLayout.getTag();
		if (!TextUtils.isEmpty(str)) {
			slotTag.button.setBackgroundResource(android.R.color.transparent);
			slotTag.button.setText(str);
			slotTag.button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			slotTag.button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			// The width is fixed to the measured text plus 2 pixels, with the float cut down
			// before adding: text measuring 30.6 gets width 32. Right gravity aligns the text
			// inside that box.
			int width = (int) slotTag.button.getPaint().measureText(str) + 2;
			slotTag.button.getLayoutParams().width = width;
			slotTag.button.requestLayout();
			slotTag.button.setVisibility(View.VISIBLE);
			slotTag.messageCount.setVisibility(View.GONE);
			slotTag.image.setVisibility(View.GONE);
		} else {
			// Null or empty text only blanks the button; the image, count and slot visibility are
			// left alone.
			slotTag.button.setText("");
		}
	}

	/**
	 * 设置带底纹的右侧文字
	 *
	 * @param str
	 * @param slot
	 */
	public void setSlotTextWithBg(String str, int slot, int bgRes, int textColor) {
		View slot_ = getSlot(slot);
		slot_.setBackgroundResource(ColorRes.transparent);
		TopbarViews slotTag = (TopbarViews) slot_.getTag();
		if (!TextUtils.isEmpty(str)) {
			slotTag.button.setText(str);
			slotTag.button.setTextColor(textColor);
			slotTag.button.setVisibility(View.VISIBLE);
			slotTag.button.setGravity(Gravity.CENTER);
			slotTag.button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			int width = (int) slotTag.button.getPaint().measureText(str) + 2;
			slotTag.button.getLayoutParams().width = width;
			// A positive background resource replaces the measured width with a square of
			// DensityUtil.dpToPx(context, 20.0F) on both sides, so the text has to fit that badge.
			if (bgRes > 0) {
				slotTag.button.setBackgroundResource(bgRes);
				int wh = DensityUtil.dpToPx(context, 20.0F);
				slotTag.button.getLayoutParams().width = wh;
				slotTag.button.getLayoutParams().height = wh;
			} else {
				slotTag.button.setBackgroundResource(android.R.color.transparent);
			}

			slotTag.button.requestLayout();
			slotTag.messageCount.setVisibility(View.GONE);
			slotTag.image.setVisibility(View.GONE);
		} else {
			// Empty text clears both the text and any badge background; visibility is left
			// unchanged.
			slotTag.button.setText("");
			slotTag.button.setBackgroundResource(android.R.color.transparent);
		}
	}

	/**
	 * 设置按钮文字
	 *
	 * @param slot1
	 * @param slot2
	 * @param slot3
	 */
	public void setTexts(String slot1, String slot2, String slot3) {
		setSlotText(slot1, Slot.LEFT);
		setSlotText(slot2, Slot.SECOND);
		setSlotText(slot3, Slot.RIGHT);
	}

	/**
	 * 设置背景图片
	 *
	 * @param res
	 */
	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
	public void setBackgroundImageRes(int res) {
		// Sets the root layout's background, not this view's own background colour;
		// setTopBarStyle(1) passes a colour resource here.
		rootLayout.setBackground(context.getResources().getDrawable(res));
	}

	/**
	 * 回到初始外观：默认背景色与默认样式
	 */
	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
	public void reset() {
		setBackgroundColor(context.getResources().getColor(ColorRes.topbar_background));
		// Only style 1 swapped the root background and back icon, so only then are they restored;
		// setTopBarStyle(0) then records the default.
		if (topBarStyle == 1) {
			rootLayout.setBackground(defaultRootBackground);
			setSlotIcon(DrawableIds.topbar_goback_selector, Slot.LEFT);
		}
		setTopBarStyle(0);
	}

	public void setLine(View line) {
		this.line = line;
	}

	/**
	 * 设置右侧文字按钮是否可点击
	 *
	 * @param clickable true: 黑色可点击， false：灰色不可点
	 */
	public void setRightAreaTextBtnClickable(boolean clickable) {
		// When clickable is false the colour fetched here is ignored, and setRightAreaTextColor
		// applies its fixed colour instead.
		int textColor = context.getResources().getColor(ColorRes.blackzi);
		setRightAreaTextColor(clickable, textColor);
	}

	/**
	 * 设置文字颜色
	 *
	 * @param textColor 0则默认
	 */
	public void setRightTextColor(int textColor) {
		// Colors with the alpha high bit set are negative ints, so only 0 is treated as default.
		if (textColor != 0) {
			View secondButton = getSlot(Slot.RIGHT);
			secondButton.setBackgroundResource(ColorRes.transparent);
			TopbarViews topbarTitleViews = (TopbarViews) secondButton.getTag();
			topbarTitleViews.button.setTextColor(textColor);
		}
	}

	public void setRootLayout(RelativeLayout rootLayout) {
		this.rootLayout = rootLayout;
	}

	/**
	 * 设置标题标签文本
	 *
	 * @param title
	 */
	public void setTitle(String title) {
		this.titleView.setText(title);
		// Clearing compound drawables also drops an icon set by setTitleRightDrawable, so that
		// call has to come after setTitle.
		this.titleView.setCompoundDrawables(null, null, null, null);// 清除
	}

	/**
	 * 标题点击事件
	 *
	 * @param clickable
	 */
	public void setTitleCanClick(boolean clickable) {
		if (!clickable) {
			// Passing null to setOnClickListener leaves the view clickable, so clickability is
			// cleared explicitly.
			this.titleView.setOnClickListener(null);
			this.titleView.setClickable(false);
			return;
		}
		this.titleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// onTitleClick is empty in this class, so a click has an effect only in a subclass
				// that overrides it.
				onTitleClick(v);
			}
		});
	}

	/**
	 * 设置标题标签旁边的图标
	 *
	 * @param drawable
	 */
	public void setTitleRightDrawable(Drawable drawable) {
		// setCompoundDrawables draws at the drawable's current bounds, so the caller must set them
		// first; the padding of 20 is in pixels.
		this.titleView.setCompoundDrawables(null, null, drawable, null);
		this.titleView.setCompoundDrawablePadding(20);
	}

	/**
	 * 设置标题标签旁边的图标
	 *
	 * @param drawableIds
	 */
	public void setTitleSideImg(int drawableIds) {
		// Zero or negative ids leave the side icon as it was rather than hiding it.
		if (drawableIds > 0) {
			sideIcon.setVisibility(View.VISIBLE);
			sideIcon.setImageResource(drawableIds);
		}
	}

	/**
	 * 设置标题标签的文字颜色
	 *
	 * @param res
	 */
	public void setTitleTextColor(int res) {
		this.titleView.setTextColor(context.getResources().getColor(res));
	}

	/**
	 * 设置不同的样式
	 *
	 * @param style：0:默认样式，1:暗色背景样式
	 */
	public void setTopBarStyle(int style) {
		this.topBarStyle = style;
		// Style 0 does nothing, so going from style 1 to 0 here keeps the dark background and
		// white back icon until reset is called. Other values are stored with no visible change.
		switch (style) {
			case 0:
				break;
			case 1: // 暗背景
				setBackgroundImageRes(ColorRes.black);
				setSlotIcon(DrawableIds.topbar_back_white, Slot.LEFT);
				break;

		}
	}

	/**
	 * @param listener
	 */
	public void setmListener(TopbarListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置标题，默认样式（只有标题）
	 *
	 * @param title
	 */
	public void setTitleOnly(String title) {
		setTitleAndRight(title, 0);
	}

	/**
	 * 设置标题、返回、右侧
	 *
	 * @param title
	 * @param right:int 右侧类型。可能是Drawable或者字符串
	 */
	public void setTitleAndRight(String title, int right) {
		setTitleAndRightListener(title, right, null);
	}

	/**
	 * 设置标题、返回、右侧
	 *
	 * @param title
	 * @param right:int 右侧类型。可能是Drawable或者字符串
	 * @param listener  事件监听
	 */
	public void setTitleAndRightListener(String title, int right, TopbarListener listener) {
		// 标题样式
		this.setTitle(title);
		// Zero or negative means title and back only; the given listener is still stored.
		if (right <= 0) {
			if (listener != null) {
				this.setmListener(listener);
			}
			this.setVisibilities(true, false, false);
			return;
		}

		// Shows left and right; the second slot is forced hidden.
		this.setVisibilities(true, false, true);
		try {
			// The resource type decides how the right slot is filled: a drawable id becomes its
			// icon and a string id its text. Any other type leaves the slot shown but unchanged.
			// An unknown id is logged and skipped, and the listener is still stored below.
			String resource = this.getResources().getResourceTypeName(right);
			if (resource.equalsIgnoreCase("drawable")) {// 右侧是图片
				this.setSlotIcon(right, Slot.RIGHT);
			} else if (resource.equalsIgnoreCase("string")) {// 右侧是文字
				this.setSlotText(getResources().getString(right), Slot.RIGHT);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		// A null listener keeps whatever listener was set before.
		if (listener != null) {
			this.setmListener(listener);
		}
	}

	/**
	 * 设置topbar标题和各个slot可见性
	 *
	 * @param title
	 * @param left
	 * @param middle
	 * @param right
	 */
	public void setTitleAndVisibility(String title, boolean left, boolean middle, boolean right) {
		this.setTitle(title);
		setVisibilities(left, middle, right);
	}

	/**
	 * 设置标题
	 *
	 * @param title        标题
	 * @param left         是否可见
	 * @param middle       是否可见
	 * @param right        是否可见
	 * @param progressBase 是否ProgressBar
	 */
	public void setTitleAndProgress(String title, boolean left, boolean middle, boolean right, boolean progressBase) {
		this.setTitleAndVisibility(title, left, middle, right);
		if (progressBase) {
			// addProgressBar puts the bar at index 2, where setProgressVisible then finds it, so
			// only one bar is added.
			addProgressBar();
			setProgressVisible(true);
		}
	}

	/**
	 * 设置可见性
	 *
	 * @param left
	 * @param middle
	 * @param right
	 */
	public void setVisibilities(boolean left, boolean middle, boolean right) {
		// The second slot shows only together with the right slot: (true, true, false) shows the
		// left slot and hides both right ones.
		if (!right) {
			middle = false;
		}

		if (left) {
			inflateSlot(Slot.LEFT);
		} else {
			// Hiding touches only layouts already inflated, so no slot is inflated just to be
			// hidden.
			if (leftLayout != null) {
				leftLayout.setVisibility(View.GONE);
			}

		}
		if (right) {
			inflateSlot(Slot.RIGHT);
		} else {
			if (rightLayout != null) {
				rightLayout.setVisibility(View.GONE);
			}
		}
		if (middle) {
			inflateSlot(Slot.SECOND);
		} else {
			if (secondLayout != null) {
				secondLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 显示隐藏进度条
	 */
	public void setProgressVisible(boolean visible) {
		// Any view at child index 2 of the right slot is treated as the progress bar; getChildAt
		// returns null when the slot has no third child, and a bar is then added.
		if (rightLayout.getChildAt(2) == null) {
			addProgressBar();
		}

		if (visible) {
			rightLayout.getChildAt(2).setVisibility(View.VISIBLE);
			// The right slot's button is hidden while the progress bar shows.
			hideSlot(Slot.RIGHT);
		} else {
			rightLayout.getChildAt(2).setVisibility(View.GONE);
			TopbarViews viewTags = (TopbarViews) rightLayout.getTag();
			// Only the text button comes back; the message count stays hidden after hideSlot.
			viewTags.button.setVisibility(View.VISIBLE);
		}
	}
}
