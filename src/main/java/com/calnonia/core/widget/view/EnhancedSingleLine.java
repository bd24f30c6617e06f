/*
 * Shows one line of text and, when it is too wide, cuts it and appends "..." plus a given suffix
 * that is kept in full. Fitting needs the view's width, so a request made before the first
 * non-zero measure is held as a runnable and run from onMeasure.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import account.AccountManager;

public class EnhancedSingleLine extends TextView {
	private Runnable pendingText;
	private Paint paint;
	private int viewWidth;

	public EnhancedSingleLine(Context context) {
		super(context);
		enableSingleLine();
	}

	public EnhancedSingleLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		enableSingleLine();
	}

	public EnhancedSingleLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		enableSingleLine();
	}

	private void enableSingleLine() {
		setSingleLine();
	}

	public void setEllipsizedText(final CharSequence text, final String ellipsizedSumStr) {
		// Clearing the held runnable stops an older deferred text from replacing this one on the
		// next measure.
		if (viewWidth > 0) {
			pendingText = null;
			ellipsize(text, ellipsizedSumStr);
		} else {
			pendingText = new Runnable() {
				@Override
				public void run() {
					ellipsize(text, ellipsizedSumStr);
				}
			};
		}
	}

	private void ellipsize(CharSequence text, String ellipsizedSumStr) {
		// An empty suffix skips both fitting and the display-text conversion, and the text is set
		// as given.
		if(TextUtils.isEmpty(ellipsizedSumStr)){
			setText(text);
		}else {
			String inComing = text.toString();
			inComing = AccountManager.getInstance().toDisplayText(inComing);
			paint = getPaint();
			int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
			// Adding 1 before truncating rounds the float width up.
			int measureTextWidth = (int) (paint.measureText(inComing) + 1);
			if (measureTextWidth < availableWidth) {
				setText(inComing);
			} else {
				//已超出长度，增加...
				String ellipsizedStr = "...";
				String shouldBeMeasuredAfterClip = ellipsizedStr + ellipsizedSumStr;
				String shouldBeMeasuredAfterClipFinallly = "" + shouldBeMeasuredAfterClip;
				// Grows the kept prefix two characters at a time until prefix, dots and suffix
				// reach the available width, then keeps the previous step. For example, with 100
				// px available, dots plus suffix at 30 px and 5 px per character, index stops at
				// 14 (100 px), so 12 characters are kept (90 px). If dots plus suffix alone
				// already fill the width, index stays 0 and the prefix is empty.
				int index = 0;
				int measureTextWidth2 = (int) (paint.measureText(shouldBeMeasuredAfterClipFinallly) + 1);
				while (measureTextWidth2 < availableWidth) {
					//增加 截取的字符数量
					index += 2;
					String substring = inComing.substring(0, index);
					shouldBeMeasuredAfterClipFinallly = substring + shouldBeMeasuredAfterClip;
					measureTextWidth2 = (int) (paint.measureText(shouldBeMeasuredAfterClipFinallly) + 1);
				}
				int fixedIndexForAdjust = index - 2 ;
				setText(inComing.substring(0, Math.max(0, fixedIndexForAdjust)) + ellipsizedStr + ellipsizedSumStr);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Width is refreshed on every measure pass, and later direct calls fit the text against
		// it.
		viewWidth = getMeasuredWidth();

		if (pendingText != null && viewWidth != 0) {
			pendingText.run();
			pendingText = null;
		}
	}
}
