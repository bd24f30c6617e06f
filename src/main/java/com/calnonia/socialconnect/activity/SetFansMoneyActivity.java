/*
 * Lets the user switch on a paid or timed fan-friend setting for a contact, choose how many days
 * it lasts, and save it through ContactHelper.setFansAddConfig. initViews reads the contact's
 * current day value from the intent, sets the checkbox and marks one day icon. Preset rows, the
 * custom day field and the checkbox then keep dayText up to date in onClick and in the touch
 * listeners. The top bar's right button turns dayText into a number, checks its range, posts a
 * JSON body with day and price, and on success reloads PersonTagStateController and closes the
 * screen.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetFansMoneyActivity extends AbsBaseActivity implements View.OnClickListener {
    private LinearLayout llTime1;
    private LinearLayout llTime2;
    private LinearLayout llTime3;
    private LinearLayout llTime4;
    private LinearLayout llNull;
    private CheckBox cbCheckBox;
    private ImageView ivDay1;
    private ImageView ivDay7;
    private ImageView ivDay30;
    private ImageView ivDayForever;
    private ImageView ivCustomDay;
    private ImageView ivCustomPrice;
    private ImageView ivPriceDefault;
    private EditText etDay;
    private EditText etMoney;
    private LinearLayout llTimeYear;
    private ImageView ivYear;
    private LinearLayout llBg;
    private CloudContact cloudContact;
    private String dayValue;
    private JSONObject jsonParams;
    /**
     * Default day count, used when the contact has no saved value and restored whenever the
     * checkbox is cleared.
     */
    private String dayText = "365";//默认一年
    private String priceText = "-1";
    private float price = 0;
    /**
     * Parsed from dayText only at save time; it stays 0 when dayText is empty, which sends the
     * save into the invalid-day dialog.
     */
    private int dayCount = 0;

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_fans_money;
    }

    @Override
    protected void initViews(View view) {
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitleAndVisibility("设置加我为粉丝好友", true, true, true);
        topbar.setSlotText("完成", 4);
        topbar.setRightAreaTextBtnClickable(true);
        cbCheckBox = (CheckBox) findView(R.id.check_box);
        cbCheckBox.setOnClickListener(this);

        llBg = (LinearLayout) findView(R.id.ll_bg);
        // llBg holds every day and price option; it is shown only while the checkbox is checked.
        llBg.setVisibility(View.GONE);
        llTime1 = (LinearLayout) findView(R.id.ll_time_1);
        llTime2 = (LinearLayout) findView(R.id.ll_time_2);
        llTime3 = (LinearLayout) findView(R.id.ll_time_3);
        llTime4 = (LinearLayout) findView(R.id.ll_time_4);
        llTimeYear = (LinearLayout) findView(R.id.ll_time_year);
        llNull = (LinearLayout) findView(R.id.ll_null);
        llNull.setOnClickListener(this);
        llTime1.setOnClickListener(this);
        llTime2.setOnClickListener(this);
        llTime3.setOnClickListener(this);
        llTime4.setOnClickListener(this);
        llTimeYear.setOnClickListener(this);

        ivDay1 = (ImageView) findView(R.id.img_1);
        ivDay7 = (ImageView) findView(R.id.img_2);
        ivDay30 = (ImageView) findView(R.id.img_3);
        ivDayForever = (ImageView) findView(R.id.img_4);
        ivCustomDay = (ImageView) findView(R.id.img_5);
        ivCustomPrice = (ImageView) findView(R.id.img_6);
        ivPriceDefault = (ImageView) findView(R.id.img_7);
        ivYear = (ImageView) findView(R.id.img_year);

        etDay = (EditText) findView(R.id.et_day);
        etMoney = (EditText) findView(R.id.et_money);
        // The contact must arrive as the serializable extra "cloudContact"; its day value decides
        // the initial checkbox and icon state.
        cloudContact = (CloudContact) getIntent().getSerializableExtra("cloudContact");
        dayValue = cloudContact.getDay();
        // An empty saved day means the setting is off, so the options stay hidden.
        if (StringUtil.isEmpty(dayValue)) {
            cbCheckBox.setChecked(false);
            llBg.setVisibility(View.GONE);
        } else {
            cbCheckBox.setChecked(true);
            llBg.setVisibility(View.VISIBLE);
            // Both the bare number and the labelled forms are accepted for each preset. Each
            // branch clears all icons first so that only one stays visible.
            if (dayValue.equals("1") || dayValue.equals("24小時") || dayValue.equals("24小时")) {
                hideDayIcons();
                ivDay1.setVisibility(View.VISIBLE);
            } else if (dayValue.equals("7") || dayValue.equals("7天")) {
                hideDayIcons();
                ivDay7.setVisibility(View.VISIBLE);
            } else if (dayValue.equals("30") || dayValue.equals("30天")) {
                hideDayIcons();
                ivDay30.setVisibility(View.VISIBLE);
            } else if (dayValue.equals("365") || dayValue.equals("365天")) {
                hideDayIcons();
                ivYear.setVisibility(View.VISIBLE);
            } else if (dayValue.equals("long") || dayValue.equals("-1") || dayValue.equals("永久")) {
                hideDayIcons();
                ivDayForever.setVisibility(View.VISIBLE);
            } else {
                hideDayIcons();
                ivCustomDay.setVisibility(View.VISIBLE);
                etDay.setText(dayValue.substring(0, dayValue.length() - 1));
            }
            // The raw saved value is kept, suffix included; the save handler strips it before
            // parsing.
            dayText = dayValue;
        }

        // Touching the custom day field selects the custom option, and its watcher copies each
        // edit into dayText so the save reads the typed value. Returning false lets the EditText
        // still take focus and open the keyboard.
        etDay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                etDay.requestFocus();
                hideDayIcons();
                ivCustomDay.setVisibility(View.VISIBLE);
                etDay.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        dayText = etDay.getText().toString();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                });
                return false;
            }
        });

        // Same pattern for the price field: touching it marks the custom price icon and mirrors
        // typed text into priceText.
        etMoney.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                etMoney.requestFocus();
                hidePriceIcons();
                ivCustomPrice.setVisibility(View.VISIBLE);
                etMoney.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        priceText = etMoney.getText().toString();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                });
                return false;
            }
        });

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                // A new JSON body is built on each press, so nothing from an earlier attempt is
                // carried over.
                jsonParams = new JSONObject();
                // Unchecked means the setting is turned off, so empty day and price strings are
                // sent.
                if (!cbCheckBox.isChecked()) {
                    dayText = "";
                    priceText = "";
                    try {
                        jsonParams.put("day", dayText);
                        jsonParams.put("price", priceText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ContactHelper.setFansAddConfig(jsonParams.toString(), new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object param, String errMsg) {
                        }

                        @Override
                        public void onSuccess(Object param, JSONObject jsonObject) {
                            // The tag state is reloaded so other screens pick up the new setting.
                            // onFailure does nothing, so the screen stays open after a failed
                            // save.
                            ToastUtil.show("价格设置成功");
                            PersonTagStateController.getInstance().reload();
                            finish();
                        }
                    });
                } else {
                    // Saved and typed values are normalised before parsing. "30天" loses its last
                    // character and becomes "30", an hour label becomes "1", and a forever label
                    // becomes "-1".
                    if (StringUtil.isNotEmpty(dayText)) {
                        if (dayText.contains("天"))
                            dayText = dayText.substring(0, dayText.length() - 1);
                        if (dayText.contains("小时") || dayText.contains("小時"))
                            dayText = "1";
                        // The forever labels become "-1", as the forever option sends.
                        if (dayText.equals("long") || dayText.equals("永久"))
                            dayText = "-1";
                        // A non-empty dayText is parsed here; the forever choice parses to -1.
                        dayCount = Integer.parseInt(dayText);
                    }
                    // A count of 0 or one above 10000 opens the dialog instead of saving; for
                    // example "0" or "20000" is rejected, while -1 (forever) and "365" are sent.
                    if (dayCount == 0 || dayCount > 10000) {
                        showDayDialog();
                    } else {
                        try {
                            jsonParams.put("day", dayText);
                            // In this branch the price field is always sent as "-1", whatever
                            // priceText holds.
                            jsonParams.put("price", "-1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ContactHelper.setFansAddConfig(jsonParams.toString(), new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object param, String errMsg) {
                            }

                            @Override
                            public void onSuccess(Object param, JSONObject jsonObject) {
                                ToastUtil.show("价格设置成功");
                                PersonTagStateController.getInstance().reload();
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onBackClick(View leftLinearLayout) {
                finish();
            }

            @Override
            public void onMiddleClick(View middleView) {

            }
        });
    }

    /**
     * Clears both price icons so the caller can show exactly one.
     */
    private void hidePriceIcons() {
        ivCustomPrice.setVisibility(View.GONE);
        ivPriceDefault.setVisibility(View.GONE);
    }

    /**
     * Clears all six day icons; every caller then shows a single one, which keeps the selection to
     * one option.
     */
    private void hideDayIcons() {
        ivDay1.setVisibility(View.GONE);
        ivDay7.setVisibility(View.GONE);
        ivDay30.setVisibility(View.GONE);
        ivDayForever.setVisibility(View.GONE);
        ivCustomDay.setVisibility(View.GONE);
        ivYear.setVisibility(View.GONE);
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity aty) {
        // With no focused view there is no window token to use, and the keyboard is left alone.
        View view = aty.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) aty.getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows the dialog_fans_day layout in an InputDialog when the day count fails the range check;
     * its iv_del view dismisses it. The no-title feature is requested before content is added and
     * before show().
     */
    private void showDayDialog() {
        final InputDialog dialog = new InputDialog(activity, R.style.transparentFrameWindowStyle);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_fans_day, null);
        ImageView ivDel = (ImageView) view.findViewById(R.id.iv_del);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each preset row hides the keyboard, marks its own icon and empties the custom field.
        // dayText is assigned after setText("") so that a watcher already attached to etDay, which
        // writes an empty string, gets overwritten.
        switch (view.getId()) {
            case R.id.ll_time_1:
                hideDayIcons();
                hideKeyboard(this);
                ivDay1.setVisibility(View.VISIBLE);
                etDay.setText("");
                dayText = "1";
                break;
            case R.id.ll_time_2:
                hideDayIcons();
                hideKeyboard(this);
                ivDay7.setVisibility(View.VISIBLE);
                etDay.setText("");
                dayText = "7";
                break;
            case R.id.ll_time_3:
                hideDayIcons();
                hideKeyboard(this);
                ivDay30.setVisibility(View.VISIBLE);
                etDay.setText("");
                dayText = "30";
                break;
            case R.id.ll_time_4:
                hideDayIcons();
                hideKeyboard(this);
                ivDayForever.setVisibility(View.VISIBLE);
                etDay.setText("");
                dayText = "-1";
                break;
            case R.id.ll_time_year:
                hideDayIcons();
                hideKeyboard(this);
                ivYear.setVisibility(View.VISIBLE);
                etDay.setText("");
                dayText = "365";
                break;
            case R.id.ll_null:
                hidePriceIcons();
                hideKeyboard(this);
                ivPriceDefault.setVisibility(View.VISIBLE);
                // Choosing the default price empties the custom price field and resets priceText
                // to "-1".
                etMoney.setText("");
                priceText = "-1";
                break;
            // The CheckBox has already toggled itself by the time onClick runs, so isChecked()
            // reports the new state. Checking it shows the options with the year icon marked but
            // leaves dayText unchanged; clearing it hides the options and resets dayText to "365"
            // and priceText to "".
            case R.id.check_box:
                if (cbCheckBox.isChecked()) {
                    cbCheckBox.setChecked(true);
                    llBg.setVisibility(View.VISIBLE);
                    hideDayIcons();
                    ivYear.setVisibility(View.VISIBLE);
                } else {
                    cbCheckBox.setChecked(false);
                    llBg.setVisibility(View.GONE);
                    dayText = "365";
                    priceText = "";
                }
                break;
        }
    }

}
