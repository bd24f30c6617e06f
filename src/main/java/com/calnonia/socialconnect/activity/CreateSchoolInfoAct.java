/*
 * Collects a school, a department and an enrollment year and sends them as a new school entry for
 * the signed-in account. The school comes back from SearchSchoolAct as a serializable SchoolInfo.
 * The department comes from an input dialog, and the year from a picker that writes a four-digit
 * year into a text field. The top-bar create action validates the school and year and sends the
 * request together with the at-school switch state. On success it refreshes the account's own
 * contact data, posts a refresh intent and closes after the success dialog.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.model.SchoolInfo;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.CalendarYearPickerView;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import account.AccountManager;
import logging.Logger;
import ui.listener.DismissListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class CreateSchoolInfoAct extends AbsBaseActivity
        implements View.OnClickListener, CusSettingBar.CheckChangeListener {
    /**
     * Request code for SearchSchoolAct; onActivityResult reacts only to this code.
     */
    private final int REQUEST_SEARCH_SCHOOL = 10031;
    private TextView schoolText, yearText, majorText;
    /**
     * Set only from the search result. It stays null until a school is picked, and submit rejects
     * that.
     */
    private SchoolInfo selectedSchool;
    private CalendarYearPickerView yearPicker;
    /**
     * Its checkbox state becomes the atSchool flag: 1 when checked, 0 otherwise.
     */
    private CusSettingBar atSchoolBar;

    /**
     * 提交数据
     */
    private void submit() {
        if (selectedSchool == null) {
            ToastUtil.showShort("请选择学校");
            return;
        }
        int atSchool = atSchoolBar.getCheckBoxState() ? 1 : 0;
        // The year field is filled by the picker, yet it is parsed and checked again here, as
        // text.
        if (StringUtil.isBlank(yearText.getText().toString())) {
            ToastUtil.showShort("请输入入学年份， 请输入数字");
            return;
        }
        int enrollSchoolYear;
        try {
            // Non-numeric text, such as "20a3", throws and gets the same message as an
            // out-of-range year. Only years from 1949 to the current year inclusive are accepted.
            enrollSchoolYear = Integer.valueOf(yearText.getText().toString());
            if (enrollSchoolYear < 1949 || enrollSchoolYear > Calendar.getInstance().get(Calendar.YEAR)) {
                ToastUtil.showShort("输入错误，请输入入学年份， 请输入数字");
                return;
            }
        } catch (Exception e) {
            ToastUtil.showShort("输入错误，请输入入学年份， 请输入数字");
            return;
        }
        // The department is not validated; whatever text its field holds is sent. The wait dialog
        // opens after the request is sent; the failure callback dismisses it, and success shows
        // the success dialog.
        createSchoolInfo(selectedSchool.getId(), majorText.getText().toString(), enrollSchoolYear, atSchool);
        showWaitDialog();
    }

    /**
     * Formats the picked date as a four-digit year, so any date in 2015 becomes "2015". It writes
     * that into the year field and hides the picker. Formatting uses the device's default time
     * zone and locale.
     */
    private void onYearPicked(Date year) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(year.getTime()));
        long time = calendar.getTime().getTime();
        Date update = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String dateStr = sdf.format(update);
        yearText.setText(dateStr);
        yearPicker.setVisibility(View.GONE);
    }

    /**
     * On failure it shows the server message and dismisses the wait dialog, so the user can edit
     * and try again. On success it refreshes the account's own contact data and tells the school
     * list to reload before closing.
     */
    private void createSchoolInfo(long schoolId, String major, long enrollSchoolYear, int atSchool) {
        ContactHelper.addSchoolInfo(
                schoolId,
                major,
                enrollSchoolYear,
                atSchool,
                new ImRequest.ImCallback() {

                    @Override
                    public void onFailure(Object requestParam, String errMsg) {
                        Logger.showMessage(errMsg);
                        dismissTipDialog();
                    }

                    @Override
                    public void onSuccess(Object requestParam, JSONObject data) {
                        AccountManager.getInstance().refreshSelfContact();
                        eventBus.post(new Intent("CardSwipeSchoolRmsgListFragment_INTENT_UPDATE_DATA"));
                        showSuccess("创建成功", new DismissListener() {
                            @Override
                            public void onDismiss() {
                                finish();
                            }
                        });
                    }
                });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_create_school_info;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the SchoolInfo extra only for an OK result from the school search; cancelling
        // keeps the earlier choice.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SEARCH_SCHOOL) {
            selectedSchool = (SchoolInfo) data.getSerializableExtra("SchoolInfo");
            schoolText.setText(selectedSchool.getName());
        }
    }

    @Override
    protected void readIntentExtras(Bundle b) {

    }

    @Override
    protected void initViews(View v) {
        initTopbar(v);
        schoolText = findViewById(R.id.tv_school);
        findViewById(R.id.layout_school).setOnClickListener(this);

        majorText = findViewById(R.id.tv_collegeMajor);
        findViewById(R.id.layout_college_major).setOnClickListener(this);
        yearText = findViewById(R.id.tv_yearOfEntry);
        findViewById(R.id.layout_yearOfEntry).setOnClickListener(this);
        yearPicker = v.findViewById(R.id.select_time);
        yearPicker.setOnSelectDateListener(this::onYearPicked);
        atSchoolBar = findViewById(R.id.atschoolBar);
        atSchoolBar.setCheckBoxStateChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_school) {
            Intent intent = new Intent(CreateSchoolInfoAct.this, SearchSchoolAct.class);
            startActivityForResult(intent, REQUEST_SEARCH_SCHOOL);
        } else if (id == R.id.layout_college_major) {
            // The OK button hides the keyboard and then copies the typed department into majorText
            // only when it is non-blank, so a blank entry keeps the previous value.
            new InputDialog.Builder(activity)
                    .setEditVisible(true)
                    .setHint("所在院系")
                    .setTitle("请输入院系信息")
                    .setOkButton("确定", new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface dialog, View v) {
                            EditText editText = ((InputDialog) dialog).getEditText();
                            KeyboardUtil2.hideSoftInput(activity, editText);
                            if (editText != null && StringUtil.isNotBlank(editText.getText().toString()))
                                majorText.setText(editText.getText().toString());
                        }
                    })
                    .setCancelButton("取消", null)
                    .create()
                    .show();
        } else if (id == R.id.layout_yearOfEntry) {
            // Shows the picker and, if the field already holds a number, moves the picker to that
            // year. Non-numeric text is ignored, and the picker keeps its current date.
            yearPicker.setVisibility(View.VISIBLE);
            if (StringUtil.isNotBlank(yearText.getText().toString())) {
                try {
                    int year = Integer.valueOf(yearText.getText().toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    yearPicker.setDate(calendar);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 初始化标题
     *
     * @param v 界面View
     */
    protected void initTopbar(View v) {
        // Builds the same rounded 52x25 dp create button as the organization screen in the cleared
        // right slot. onRightClick submits, and back finishes.
        Topbar topbar = v.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("创建", 4);
        topbar.setTitle("添加学校信息");
        ViewGroup right = topbar.getSlot(4);
        right.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        TextView btn = new TextView(this);
        btn.setText("创建");
        btn.setTextColor(activity.getResources().getColor(R.color.white));
        btn.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        btn.setGravity(Gravity.CENTER);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        btn.setHeight(DensityUtil.dpToPx(this, 25));
        btn.setWidth(DensityUtil.dpToPx(this, 52));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
        btn.setLayoutParams(layoutParams);
        right.addView(btn);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                submit();
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
    }

    /**
     * The switch change is not acted on here; submit reads the checkbox state directly when it
     * sends the request.
     */
    @Override
    public void onCheckChanged(CusSettingBar view, SwitchButton buttonView, boolean isChecked) {

    }
}
