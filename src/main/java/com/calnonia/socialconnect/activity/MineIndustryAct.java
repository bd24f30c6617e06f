/*
 * Lets the user pick one of five fixed industry labels or enter a custom one, then returns the
 * chosen label as the "INTENT_RESULT" extra with RESULT_OK. readIntentExtras stores the incoming
 * "BUNDLE_CONTENT" value, and initViews relies on it to preselect a radio button. Taps on each row
 * layout or its button go through onClick to checkRadioById. The sixth row also opens an input
 * dialog that fills customIndustry. The top bar's right-hand "done" view maps the checked button
 * id back to a label before finishing.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.InputDialog.Builder;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

public class MineIndustryAct extends AbsBaseActivity implements
		OnClickListener {

	/**
	 * Text typed in the custom-industry dialog, or an incoming value that matched none of the five
	 * labels; rb_6 is only accepted when this is non-blank.
	 */
	public String customIndustry;
	/**
	 * Previous industry passed in through "BUNDLE_CONTENT"; it is null when the extras are null or
	 * lack the key.
	 */
	public String content;
	private RadioGroup radioGroup;
	private TextView customTextView;

	/**
	 * The buttons sit inside RelativeLayout rows rather than directly in the group, so the group
	 * does not clear them for each other. After checking the target, the loop walks every
	 * RelativeLayout child and unchecks each RadioButton with a different id, which keeps one
	 * button visibly checked.
	 */
	private void checkRadioById(int checkedId) {
		radioGroup.check(checkedId);
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			View child = radioGroup.getChildAt(i);
			if (child instanceof RelativeLayout) {
				RelativeLayout layout = (RelativeLayout) child;
				for (int j = 0; j < layout.getChildCount(); j++) {
					View temp = layout.getChildAt(j);
					if (temp instanceof RadioButton) {
						RadioButton radioButton = (RadioButton) temp;
						if (radioButton.getId() != checkedId) {
							radioButton.setChecked(false);
						}
					}
				}
			}
		}
	}

	@Override
	protected void initViews(View rootView) {
		initIndustryTopbar(rootView);

		radioGroup = (RadioGroup) findViewById(R.id.rg_root);
		radioGroup.clearCheck();

		customTextView = (TextView) findViewById(R.id.tv_custom);

		// A value equal to one of the five labels checks its button. Any other non-blank value is
		// treated as custom: it checks rb_6, is kept in customIndustry and is shown with the
		// "(自定义)" suffix. Null or blank content falls back to rb_1.
		if (StringUtil.isNotBlank(content)) {
			if (content.equals("法律")) {
				radioGroup.check(R.id.rb_1);
			} else if (content.equals("健康")) {
				radioGroup.check(R.id.rb_2);
			} else if (content.equals("心理")) {
				radioGroup.check(R.id.rb_3);
			} else if (content.equals("教育")) {
				radioGroup.check(R.id.rb_4);
			} else if (content.equals("IT技术")) {
				radioGroup.check(R.id.rb_5);
			} else {
				radioGroup.check(R.id.rb_6);
				customIndustry = content;
				customTextView.setText(customIndustry + "(自定义)");
			}
		} else {
			radioGroup.check(R.id.rb_1);
		}

		// Both the row layout and its button are registered, so a tap anywhere on a row selects
		// it.
		findViewById(R.id.rl_1).setOnClickListener(this);
		findViewById(R.id.rb_1).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);
		findViewById(R.id.rb_2).setOnClickListener(this);
		findViewById(R.id.rl_3).setOnClickListener(this);
		findViewById(R.id.rb_3).setOnClickListener(this);
		findViewById(R.id.rl_4).setOnClickListener(this);
		findViewById(R.id.rb_4).setOnClickListener(this);
		findViewById(R.id.rl_5).setOnClickListener(this);
		findViewById(R.id.rb_5).setOnClickListener(this);
		findViewById(R.id.rl_6).setOnClickListener(this);
		findViewById(R.id.rb_6).setOnClickListener(this);
	}

	/**
	 * Sets up the top bar and puts a styled "done" text view in slot 4: 13dip white text on a
	 * rounded background, 25 by 52 dp, centred with a 15 dp right margin. The back action finishes
	 * without setting a result, so the caller gets no industry.
	 */
	protected void initIndustryTopbar(View rootView) {
		Topbar topbar = (Topbar) rootView.findViewById(R.id.topbar);
		topbar.setVisibilities(true, false, true);
		topbar.setSlotText("完成", 4);
		topbar.setTitle("设置所属行业");

		ViewGroup layoutRight = topbar.getSlot(4);
		// Clearing the slot drops whatever views it held before, so only the styled view added
		// below remains in it.
		layoutRight.removeAllViews();

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView view = new TextView(this);
		view.setText("完成");
		view.setTextColor(activity.getResources().getColor(
				R.color.white));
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
				int checkId = radioGroup.getCheckedRadioButtonId();
				// with nothing checked the first industry is returned
				String industry = "法律";
				if (checkId != -1) {
					switch (checkId) {
					case R.id.rb_1: {
						industry = "法律";
					}
						break;
					case R.id.rb_2: {
						industry = "健康";
					}
						break;
					case R.id.rb_3: {
						industry = "心理";
					}
						break;
					case R.id.rb_4: {
						industry = "教育";
					}
						break;
					case R.id.rb_5: {
						industry = "IT技术";
					}
						break;
					// When custom is chosen but no text was entered, a toast is shown and the
					// method returns early, so the screen stays open with no result.
					case R.id.rb_6: {
						if (StringUtil.isNotBlank(customIndustry)) {
							industry = customIndustry;
						} else {
							ToastUtil.showShort("您选择了自定义方式，请输入所属行业");
							return;
						}
					}
						break;

					// An unknown id sets an empty label, which the blank check below turns into a
					// no-op: no result is set and the activity does not finish.
					default:
						industry = "";
						break;
					}
				}

				// Only a non-blank label is returned. For example, rb_6 with customIndustry
				// "Finance" sends "Finance" back with RESULT_OK and finishes.
				if (StringUtil.isNotBlank(industry)) {
					Intent intent = new Intent();
					intent.putExtra("INTENT_RESULT", industry);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void readIntentExtras(Bundle extras) {
		// With null extras content stays null, and initViews then preselects rb_1.
		if (extras != null) {
			content = extras.getString("BUNDLE_CONTENT");
		}
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_mine_industry;
	}

	@Override
	public void onClick(View v) {
		// Each rl_n and rb_n pair routes to the same checkRadioById(rb_n) call. Row 6 additionally
		// opens an input dialog whose cancel button has no listener.
		switch (v.getId()) {
		case R.id.rb_1:
			checkRadioById(R.id.rb_1);
			break;
		case R.id.rl_1:
			checkRadioById(R.id.rb_1);
			break;
		case R.id.rb_2:
			checkRadioById(R.id.rb_2);
			break;
		case R.id.rl_2:
			checkRadioById(R.id.rb_2);
			break;
		case R.id.rb_3:
			checkRadioById(R.id.rb_3);
			break;
		case R.id.rl_3:
			checkRadioById(R.id.rb_3);
			break;
		case R.id.rb_4:
			checkRadioById(R.id.rb_4);
			break;
		case R.id.rl_4:
			checkRadioById(R.id.rb_4);
			break;
		case R.id.rb_5:
			checkRadioById(R.id.rb_5);
			break;
		case R.id.rl_5:
			checkRadioById(R.id.rb_5);
			break;
		case R.id.rl_6:
		case R.id.rb_6:
			checkRadioById(R.id.rb_6);
			new Builder(activity)
					.setTitle("请输入所属行业")
					.setHint("(最多20字)")
					.setEditVisible(true)
					.setOkButton("确定",
							new Builder.OnButtonClickListener() {

								@Override
								public void onClick4(
										DialogInterface dialog, View view) {
									// The keyboard is hidden before the text is read.
									KeyboardUtil2
											.hideSoftInput(
													activity,
													((InputDialog) dialog)
															.getEditText());
									String industry = ((InputDialog) dialog)
											.getEditText().getText()
											.toString().trim();
									// Blank or whitespace-only input is ignored, so an earlier
									// customIndustry and its label stay as they were.
									if (StringUtil.isNotBlank(industry)) {
										customIndustry = industry;
										customTextView.setText(customIndustry
												+ "(自定义)");
									}
								}
							}).setCancelButton("取消", null)
					.create().show();
			break;
		default:
			break;
		}
	}
}
