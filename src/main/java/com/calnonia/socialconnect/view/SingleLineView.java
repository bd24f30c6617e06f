/*
 * A settings-style row that inflates a fixed layout holding an icon, a title, a description,
 * attribute text, an arrow, a switch checkbox and two dividers. The constructor then styles these
 * views from the XML attributes in StyleableAttrs.line_attr. Callers use the getters to change the
 * child views after construction.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.StyleableAttrs;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;

public class SingleLineView extends RelativeLayout {
	private TextView tvTitle;
	private TextView tvDesc;// 左侧标题下面的灰色字体描述
	private TextView tvAttr;// 左侧标题右边的灰色字体属性
	private ImageView ivIcon;// 左侧图标
	private ImageView ivArrow;// 右侧箭头
	private CheckBox cbSwitch;
	private View divider1;// 上方分割线
	private View divider2;// 下方分割线
	private View view;
	private LayoutInflater inflater;

	public SingleLineView(Context context) {
		this(context, null);
	}

	public SingleLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The layout must be inflated into this view and its children bound before applyAttributes
	 * runs, because every attribute case writes to a bound child view.
	 */
	public SingleLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.cus_single_line, this);
		bindViews();
		applyAttributes(context, attrs, defStyle);
	}

	private void bindViews() {
		ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvDesc= (TextView) view.findViewById(R.id.tv_desc);
		tvAttr= (TextView) view.findViewById(R.id.tv_attr);
		ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
		cbSwitch = (CheckBox) view.findViewById(R.id.cb_switch);
		divider1 = view.findViewById(R.id.view_divider1);
		divider2 = view.findViewById(R.id.view_divider2);
	}
	/**
	 * 初始化自定义属性
	 */
	private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
		// Only attributes set in XML or through defStyle are visited, through getIndexCount and
		// getIndex, so absent ones leave the inflated defaults in place. Cases 1 and 7 both set
		// the arrow's visibility, so when both are given, the one handled last decides.
		Resources.Theme theme = context.getTheme();
		TypedArray a = theme.obtainStyledAttributes(attrs, StyleableAttrs.line_attr, defStyle, 0);
		int count = a.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case 14:
				// The top divider shows only when the flag is true; a false value hides it without
				// keeping its space.
				if (a.getBoolean(attr, false))
					divider1.setVisibility(VISIBLE);
				else
					divider1.setVisibility(GONE);
				break;
			case 9:
				ivIcon.setImageResource(a.getResourceId(attr, 0));
				break;
			case 10:
				// Values 0, 1 and 2 select the icon visibility; any other value leaves the icon as
				// inflated.
				int flag = a.getInt(attr, 0);
				if (flag == 0) { /* Visible */
					ivIcon.setVisibility(VISIBLE);
				} else if (flag == 1) {/* Invisible */
					ivIcon.setVisibility(INVISIBLE);
				} else if (flag == 2) {/* Gone */
					ivIcon.setVisibility(GONE);
				}
				break;
			case 11:
				tvTitle.setText(a.getText(attr));
				break;
			case 12:
				tvTitle.setTextColor(a.getColor(attr, context.getResources().getColor(R.color.blackzi)));
				break;
			case 13:
				// getDimension already converts dp or sp to pixels, so the size is applied as raw
				// pixels to avoid scaling it twice.
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(attr, 12));
				break;
			case 8:
				// A blank description hides tvDesc completely instead of leaving an empty line
				// under the title.
				if (StringUtil.isNotBlank((String)a.getText(attr))) {
					tvDesc.setText(a.getText(attr));
				}else {
					tvDesc.setVisibility(GONE);
				}
				break;
			case 4:
				// True gives the attribute text 17dp of right padding and false gives 30dp.
				if (a.getBoolean(attr, false)) {
					tvAttr.setPadding(0, 0, DensityUtil.dpToPx(context, 17.0F), 0);
				}else {
					tvAttr.setPadding(0, 0, DensityUtil.dpToPx(context, 30.0F), 0);
				}
				break;
			case 2:
				tvAttr.setText(a.getText(attr));
				break;
			case 3:
				tvAttr.setTextColor(a.getColor(attr, context.getResources().getColor(R.color.blackzi)));
				break;
			case 5:
				tvAttr.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(attr, 12));
				break;
			case 6:
				if (a.getBoolean(attr, false))
					divider2.setVisibility(VISIBLE);
				else
					divider2.setVisibility(GONE);
				break;
			case 1:
				// The arrow is shown unless the flag is explicitly false.
				if (a.getBoolean(attr, true))
					ivArrow.setVisibility(VISIBLE);
				else
					ivArrow.setVisibility(GONE);
				break;
			case 0:
				ivArrow.setImageResource(a.getResourceId(attr, 0));
				break;
			case 7:
				// Switch mode shows the checkbox and hides the arrow and the attribute text; false
				// restores both and hides the checkbox.
				if (a.getBoolean(attr, false)) {
					cbSwitch.setVisibility(VISIBLE);
					ivArrow.setVisibility(GONE);
					tvAttr.setVisibility(GONE);
				} else {
					cbSwitch.setVisibility(GONE);
					ivArrow.setVisibility(VISIBLE);
					tvAttr.setVisibility(VISIBLE);
				}
				break;
			default:
				break;
			}
		}

		// The TypedArray must be recycled after the last read.
		a.recycle();
	}

	public CheckBox getCb() {
		return cbSwitch;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}
	public TextView getTvDesc() {
		return tvDesc;
	}
	
	public TextView getTvAttr() {
		return tvAttr;
	}

	public ImageView getIvIcon() {
		return ivIcon;
	}

	public ImageView getIvArrow() {
		return ivArrow;
	}
	public boolean getCheckState() {
		if (cbSwitch.isChecked()) {
			return true;
		}else {
			return false;
		}
	}
	public View getView() {
		return view;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}
	
}
