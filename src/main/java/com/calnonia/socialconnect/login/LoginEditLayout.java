/*
 * Builds a login input row from a layout with a left icon, a text field, a clear icon and a right
 * button. A text watcher shows the clear icon while the text is not blank and clearEnabled is
 * true. Tapping the icon empties the field, which fires the watcher again and hides the icon.
 * setRightButtonStyle with false turns the clear icon off for all later edits and shows the right
 * button instead, and setRightImg always takes that path.
 */
package com.calnonia.socialconnect.login;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

public class LoginEditLayout extends LinearLayout {

	public ImageView clearIcon;
	private ImageView leftIcon;
	private EditText editText;
	public boolean showFlag = true;
	public boolean clearEnabled = true;

	private TextView rightButton;
	private Context context;

	public LoginEditLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public LoginEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		boolean editMode = isInEditMode();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cus_login_edit_layout, this);
		leftIcon = (ImageView) findViewById(R.id.iv_left_icon);
		clearIcon = (ImageView) findViewById(R.id.iv_del_icon);
		editText = (EditText) findViewById(R.id.et_center);
		rightButton = (TextView) findViewById(R.id.iv_right_button);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Checks the field's full text rather than s; text made only of whitespace counts
				// as blank, so the icon stays hidden.
				if (clearEnabled && StringUtil.isNotBlank(editText.getText().toString())) {
					clearIcon.setVisibility(View.VISIBLE);
				} else {
					clearIcon.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		clearIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editText.setText("");
			}
		});
	}

	public void setPasswordMode() {
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		// Masks the typed characters while the input type stays plain text.
		editText.setTransformationMethod(new PasswordTransformationMethod());
	}
	
	/**
	 * Passing true turns the clear icon back on for later edits but leaves the right button's
	 * visibility as it was; the background is set either way.
	 */
	public void setRightButtonStyle(int drawAbleSrc, boolean x) {
		this.clearEnabled = x;
		if (!x) {
			rightButton.setVisibility(View.VISIBLE);
			clearIcon.setVisibility(View.GONE);
		}
		rightButton.setBackgroundResource(drawAbleSrc);
	}
	

	public void setNumberInputType() {
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	public EditText getEditText() {
		return editText;
	}

	public String getEditTextString() {
		return editText.getText().toString();
	}

	public TextView getRightText() {
		return rightButton;
	}

	public void setEditTextHint(String hint) {
		editText.setHint(hint);
	}

	public void setIcon(int resId) {
		leftIcon.setImageResource(resId);
	}
	
	public void setRightImg(int resId) {
		 setRightButtonStyle(resId, false);
	}

	public void setRightText(String text) {
		rightButton.setText(text);
	}
}
