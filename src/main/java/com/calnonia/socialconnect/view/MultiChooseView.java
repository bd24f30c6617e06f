/*
 * A vertical vote list built from SingleChooseView rows. With type 2 it adds one checkable row per
 * option and limits how many can be checked; getVoted then joins the checked option texts. With
 * type 3 it shows one result row per entry of votedData, each with a random colour. The rows are
 * rebuilt only by setType, so the data setters must be called before it.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.res.StyleableAttrs;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VoteOld;
import com.calnonia.util.StringUtil;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 投票的自定义View
 */
public class MultiChooseView extends LinearLayout {

	private int[] colors = {R.color.public_text_blue1, R.color.orange_f5ab6c, R.color.public_common_special_blue, R.color.detail_address_text_color, R.color.primary_material_light};
	/**
	 * A raw list of option strings. getVoted looks up options by child index, which matches
	 * because type-2 rows are added in list order.
	 */
	private ArrayList options;
	//最多选几个
	private int maxChoose = 1;
	private int type;
	/**
	 * Maps option text to vote count, as used by the type-3 rows.
	 */
	private HashMap votedData;
	private Context context;

	public MultiChooseView(Context context) {
		this(context, null);
	}

	public MultiChooseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.vote, defStyleAttr, 0);
		// The type is read only when the first attribute present is the styleable at index 0, with
		// 2 as the default. Otherwise type stays 0 and rebuildChildren adds no rows.
		int index = ta.getIndex(0);
		if (index == 0) {
			setType(ta.getInteger(index, 2));
		}
		ta.recycle();
	}

	private void rebuildChildren() {
		removeAllViews();
		if (type == 2) {
			//先把选项加到容器里
			if (options != null) {
				for (String option : (ArrayList<String>) options) {
					SingleChooseView singleChooseView = new SingleChooseView(context, type);
					singleChooseView.setTvTitle(option);
					addView(singleChooseView);

					OnClickListener cl = new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Checked rows are counted in child order, and any past maxChoose are
							// unchecked, which is not always the one just clicked. For example,
							// with maxChoose 2 and rows 0, 1 and 3 checked, row 3 is cleared.
							int choosenCount = 0;
							int count = getChildCount();
							for (int i = 0; i < count; i++) {
								SingleChooseView v1 = (SingleChooseView) getChildAt(i);
								if (v1.getCb().isChecked()) {
									choosenCount++;
									if (choosenCount > maxChoose) {
										Logger.i(context, "最多选" + maxChoose + "个");
										v1.getCb().setChecked(false);
									}
								}
							}
						}
					};
					singleChooseView.getCb().setOnClickListener(cl);
				}
			}
		} else if (type == 3) {
			//先把选项加到容器里
			if (votedData == null) {
				// With no vote results the view is left empty and is not invalidated.
				return;
			} else {
				Set<Map.Entry> set = votedData.entrySet();
				for (Map.Entry entry : set) {
					String key = (String) entry.getKey();
					int value = (Integer) entry.getValue();
					SingleChooseView singleChooseView = new SingleChooseView(context, type);
					// The colour is picked at random on every rebuild, and HashMap order is not
					// fixed, so rows can change order and colour between rebuilds.
					singleChooseView.bindVoteResult(key, colors[new Random().nextInt(colors.length)], 10, value);
					addView(singleChooseView);
				}
			}
		}
		invalidate();
	}

	public String getVoted() {
		StringBuilder sb = new StringBuilder();
		int childCount = getChildCount();
		int choosenCount = 0;
		for (int index = 0; index < childCount; index++) {
			SingleChooseView singleChooseView = (SingleChooseView) getChildAt(index);
			if (singleChooseView.getCb().isChecked()) {
				choosenCount++;
				if (choosenCount > maxChoose) {
					// When too many rows are checked, the message string is returned in place of
					// the selection.
					return "最多选" + maxChoose + "个";
				}
				// For example, with options A, B, C and rows B and C checked, this builds "B,C,",
				// and the trim and substring below turn it into "B,C". If nothing is checked the
				// result is "".
				sb.append((String) options.get(index) + ",");
			}
		}
		String result = sb.toString().trim();
		if (StringUtil.isNotBlank(result))
			result = result.substring(0, result.length() - 1);
		return result;
	}

	public void setType(int type) {
		this.type = type;
		rebuildChildren();
	}


	public void setVoteData(VoteOld.VoteDetail options) {
		if (options != null) {
			this.options = options.getOptions();
			// This replaces the limit used by both the click listener and getVoted; a null
			// argument keeps the previous options and limit.
			maxChoose = options.getMaxChoose();
		}
	}

	public void setVotedData(HashMap options) {
		if (options != null) {
			// A null argument keeps the earlier results. Either way, the rows change only when
			// setType is called next.
			this.votedData = options;
		}
	}
}
