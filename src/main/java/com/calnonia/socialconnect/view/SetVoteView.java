/*
 * Builds an editable list of vote options as a vertical stack of SingleChooseView children. The
 * stack holds a fixed first option, any added options and a trailing add row that always stays
 * last. Tapping the add row inserts a new option just above it. Only the newest added option keeps
 * its delete icon visible, and deleting that option brings back the icon on the row before it.
 * getVoteOptions reads every child's text in order.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calnonia.socialconnect.R;
import com.calnonia.util.NumberConverter;

import logging.Logger;

public class SetVoteView extends LinearLayout
{
	private Context context;
	private SingleChooseView firstOption;
	private SingleChooseView addOptionView;

	public SetVoteView(Context context)
	{
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		initViews();
	}

	public SetVoteView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		initViews();
	}

	public SetVoteView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		initViews();
	}

	private void initViews()
	{
		// 添加第一个选项
		firstOption = new SingleChooseView(context, 1);
		// 设置提示文字
		firstOption.setEtHint("选项一");
		this.addView(firstOption);

		// 添加添加选项
		addOptionView = new SingleChooseView(context, 1);
		addOptionView.setEtHint("添加选项");
		this.addView(addOptionView);
		addOptionView.getAddIv().setImageDrawable(
				context.getResources().getDrawable(R.drawable.icon_add_green_circle));
		addOptionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				addOption();
			}
		});

	}

	// 添加选项
	private void addOption()
	{
		// The child count includes the first option and the add row, so the check for 6 below
		// hides the add row once four options have been added.
		if (this.getChildCount() < 7)
		{
			final SingleChooseView option = new SingleChooseView(
					context, 1);
			// The number comes from the child count before insertion. With two children present,
			// the first added option is numbered 2.
			option.setEtHint("选项" + NumberConverter.toChineseNumber(this.getChildCount()));
			option.getAddIv().setImageDrawable(
					context.getResources().getDrawable(R.drawable.del_red));
			option.getAddIv().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v)
						{
							// After removal, the child at count-2 is the option just above the add
							// row, or the first option when no added options remain, and its icon
							// is shown again.
							SetVoteView.this.removeView(option);
							addOptionView.setVisibility(View.VISIBLE);
							((SingleChooseView) SetVoteView.this.getChildAt(
									getChildCount() - 2)).getAddIv().setVisibility(View.VISIBLE);
							SetVoteView.this.invalidate();
						}
					});
			// Inserted at count-1 so the add row stays last.
			this.addView(option, this.getChildCount() - 1);
			if (this.getChildCount() > 2)
			{
				// Hides the icons from index 1 up to count-3, which is every added option except
				// the newest one at count-2. With three children the loop does nothing.
				for (int i = 1; i < this.getChildCount() - 2; i++)
				{

					((SingleChooseView) this.getChildAt(i)).getAddIv().setVisibility(
							View.INVISIBLE);
				}
			}

			this.invalidate();
			if (this.getChildCount() == 6)
			{
				addOptionView.setVisibility(View.GONE);
			}
		} else
		{
			Logger.info(context, "已达到上限");
		}
	}

	// 获取选中选项
	public int getSelelctCount()
	{
		// The count includes the first option and the add row.
		return this.getChildCount();
	}

	// 获取选项的内容，以逗号分隔的字符串
	public String getVoteOptions()
	{
		int count = this.getChildCount();
		StringBuilder values = new StringBuilder();
		// Every child, the add row included, contributes a value. Items are joined by commas with
		// none after the last one, and trim only strips the ends of the whole string.
		for (int i = 0; i < count; i++)
		{
			String value = ((SingleChooseView) this.getChildAt(i)).getEtContent();
			if (i == count - 1)
			{
				values.append(value);
			} else
			{
				values.append(value + ",");
			}
		}

		return values.toString().trim();
	}
}
