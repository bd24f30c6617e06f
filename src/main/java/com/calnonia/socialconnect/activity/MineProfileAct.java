/*
 * Shows one text field for viewing or editing a profile text, with a live counter of characters
 * left, and returns the text as "INTENT_RESULT" when editing is allowed. readIntentExtras supplies
 * the initial text, title, hint, length cap and editable flag. initViews and initProfileTopbar
 * read those values as fields. With null extras every one of these fields keeps its Java default.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;

public class MineProfileAct extends AbsBaseActivity {

	private String content;

	private String topbarName;

	private String hint;

	/**
	 * Character cap for the field and the base of the counter; it is 200 when the extras lack
	 * "BUNDLE_MAXLENGTH".
	 */
	private int maxLength;

	private final int defaultMaxLength = 200;

	/**
	 * Taken from "BUNDLE_ISMINE"; it decides both whether the field accepts input and whether
	 * "done" returns a result.
	 */
	private boolean editable;

	private EditText contentEdit;

	/**
	 * Shows initLength at once, then on every text change writes the field maxLength minus the
	 * current length. For example, with a cap of 200 and 35 characters typed, the counter shows
	 * 165.
	 */
	private void bindLimitCounter(EditText content, final TextView limit,
			int initLength) {
		limit.setText(String.valueOf(initLength));
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				limit.setText(String.valueOf(maxLength - s.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	@Override
	protected void initViews(View rootView) {
		initProfileTopbar(rootView);

		contentEdit = (EditText) findViewById(R.id.content);
		TextView contetnLimitTextView = (TextView) findViewById(R.id.content_limit);
		// The length filter caps typed input at maxLength, and it must be set before the text is
		// filled in.
		contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		if (StringUtil.isNotBlank(hint)) {
			contentEdit.setHint(hint);
		}
		// Read-only mode both disables the field and removes its key listener, so no text can be
		// entered.
		if (!editable) {
			contentEdit.setEnabled(false);
			contentEdit.setKeyListener(null);
		}
		if (StringUtil.isNotBlank(content)) {
			contentEdit.setText(content);
			// The remaining count is computed from the displayed text, after the length filter has
			// applied.
			int contentLength = maxLength - contentEdit.getText().length();
			bindLimitCounter(contentEdit, contetnLimitTextView, contentLength);
		} else {
			// With no initial text, the counter starts at the full cap.
			bindLimitCounter(contentEdit, contetnLimitTextView, maxLength);
		}
	}

	protected void initProfileTopbar(View rootView) {
		Topbar topbar = (Topbar) rootView.findViewById(R.id.topbar);
		topbar.setVisibilities(true, false, true);
		topbar.setSlotText("完成", 4);
		topbar.setTitle(topbarName);

		ViewGroup layoutRight = topbar.getSlot(4);
		layoutRight.removeAllViews();

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView view = new TextView(this);
		view.setText("完成");
		view.setTextColor(activity.getResources().getColor(R.color.white));
		view.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		view.setHeight(DensityUtil.dpToPx(this, 25));
		view.setWidth(DensityUtil.dpToPx(this, 52));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
		view.setLayoutParams(lp);
		layoutRight.addView(view);

		topbar.setmListener(new Topbar.TopbarListener() {

			@Override
			public void onMiddleClick(View v) {
			}

			@Override
			public void onBackClick(View v) {
				finish();
			}

			@Override
			public void onRightClick(View v) {
				// In editable mode the keyboard is hidden, and the current text is returned with
				// RESULT_OK even when it is empty. In read-only mode the screen closes without a
				// result.
				if (editable) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String content = contentEdit.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("INTENT_RESULT", content);
					setResult(Activity.RESULT_OK, intent);
				}
				finish();
			}
		});
	}

	@Override
	protected void readIntentExtras(Bundle extras) {
		if (extras != null) {
			content = extras.getString("BUNDLE_CONTENT");
			topbarName = extras.getString("BUNDLE_TOPBAR_NAME");
			hint = extras.getString("BUNDLE_HINT");
			// Falls back to defaultMaxLength when the key is missing.
			maxLength = extras.getInt("BUNDLE_MAXLENGTH",
					defaultMaxLength);
			editable = extras.getBoolean("BUNDLE_ISMINE");
		}
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_mine_profile;
	}
}
