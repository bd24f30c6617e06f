/*
 * Builds and sends an appointment request, in one of two modes chosen by the "personId" intent
 * extra. When that extra is missing (-1), the screen shows the Appointment passed in with its
 * FindMap card, sends to the card sender's account and only accepts times inside the appointment's
 * window. Otherwise the user picks appointment items on a separate screen, which returns them
 * through onActivityResult. initViews binds the views and then runs initData, which reads the
 * extras, sets the mode fields and builds the time picker that onClick later shows. The send
 * button runs submitAppointment: on success it posts an Intent on eventBus and finishes, and on
 * failure it may open the duplicate dialog.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.calnonia.util.DateUtil;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupPostEngagementAct extends AbsBaseActivity implements View.OnClickListener {

    private Topbar topbar;

    private ImageView iconView;

    private TextView nameView;

    private TextView countView;

    private TextView shortTimeView;

    private TextView longTimeView;

    private TextView contentView;

    private EditText hiEdit;

    private ImageView clearHiView;

    private TextView postTimeView;

    private TextView postAddressView;

    private EditText moreEdit;

    private LinearLayout fromFindMapLayout;

    private LinearLayout fromImLayout;

    private TextView appointmentView;


    private TimePickerView timePicker;

    /**
     * Holds -1 when the extra is absent, and that value selects the map-card mode in initData, the
     * time picker, submitAppointment and showDuplicateDialog.
     */
    private long personId;
    /**
     * Both come from intent extras, and this class reads them only in the personId == -1 mode.
     */
    private Appointment appointment;
    private FindMap findMapData;
    /**
     * appointType and sourceId are fixed per mode in initData and passed unchanged to
     * postAppointment.
     */
    private int appointType;
    private long sourceId;
    /**
     * A value of 0 means no time has been chosen yet, and submitAppointment refuses to send while
     * it is 0.
     */
    private long appointTime;
    /**
     * Nothing in this class assigns these after the constructor, so postAppointment receives -180,
     * -180 and a null locationName.
     */
    private double longitude, latitude;
    private String locationName;
    private final int selectRequestCode = 1001;
    private final int appointRequestCode = 1002;
    /**
     * Each picker result replaces this list. Only the first entry's type and name are used, and
     * the whole list goes back to the selection screen as the current choice.
     */
    private ArrayList<Appointment> selectedAppointments;

    public GroupPostEngagementAct() {
        this.longitude = -180;
        this.latitude = -180;
        this.appointTime = 0;
        selectedAppointments = new ArrayList<>();
    }

    /**
     * bindViews must run first, because initData writes to the views it finds.
     */
    @Override
    protected void initViews(View view) {
        bindViews();
        initData();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_post_engagement;
    }

    /**
     * 选择相约事项
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent is ignored even with RESULT_OK, so the earlier selection stays in
        // place.
        if (data == null) return;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case appointRequestCode:
                    // Clearing before addAll keeps the list equal to exactly what the selection
                    // screen returned, with no leftovers from the last pick.
                    selectedAppointments.clear();
                    selectedAppointments
                            .addAll((ArrayList<Appointment>) data
                                    .getSerializableExtra("selectList"));
                    // The label shows only the first selected item's name.
                    appointmentView.setText(selectedAppointments.get(0).getName());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //清空打招呼
            case R.id.iv_clear_hi:
                hiEdit.setText("");
                break;
            //选择时间
            case R.id.tv_post_time:
                KeyboardUtil2.hideSoftInput(activity, hiEdit);
                // The picker is created at the end of initData, so the null check only matters if
                // a click arrives before it exists.
                if (timePicker != null) {
                    timePicker.show();
                }
                break;
            //从相约选择
            case R.id.ll_from_im:
                KeyboardUtil2.hideSoftInput(activity, hiEdit);
                // The result comes back to onActivityResult under appointRequestCode.
                SocialActivityLauncher.openSelectEngagement(activity, 100000, selectedAppointments, appointRequestCode);
                break;
        }
    }

    private void submitAppointment() {
        // The person mode needs at least one selected item, and both modes need a chosen time. The
        // first failing check shows its toast and stops.
        if (personId != -1 && selectedAppointments.size() == 0) {
            showToast("请选择相约事项");
            return;
        }
        if (appointTime == 0) {
            showToast("请设定约定时间");
            return;
        }
        KeyboardUtil2.hideSoftInput(activity, hiEdit);
        String hi = hiEdit.getText().toString().trim();
        String content = moreEdit.getText().toString().trim();
        // A non-empty greeting is wrapped as JSON, for example "hello" becomes {"sayHi":"hello"},
        // and an empty one is sent as "". If put throws, hi keeps the raw text.
        if (StringUtil.isNotEmpty(hi)) {
            try {
                JSONObject object = new JSONObject();
                object.put("sayHi", hi);
                hi = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            hi = "";
        }
        // The wait dialog is closed in onSuccess and onFailure, and onMessage leaves it open.
        showWaitDialog();
        // In the -1 mode the receiver is the card sender's account id and the type comes from the
        // passed appointment. Otherwise the receiver is personId and the type comes from the first
        // selected item. Empty extra text is sent as "".
        ContactHelper.postAppointment(this.personId == -1L ? this.findMapData.getSender().getAccountId() : this.personId, this.personId == -1L ? this.appointment.getType() : this.selectedAppointments.get(0).getType(), this.sourceId, this.appointType, this.appointTime, this.locationName, StringUtil.isEmpty(content) ? "" : content, hi, this.longitude, this.latitude, new ImRequest.ImCallback() {
            @Override
            public void onMessage(Object reqData, String errMsg) {
            }

            @Override
            public void onFailure(Object reqData, String errMsg, String data) {
                dismissTipDialogSafely();
                try {
                    // Failure data is expected to hold data.existId. An id of 0 or less is shown
                    // as a sensitive-word rejection, and a positive id means a similar request is
                    // still open. Any parse error shows the returned error text instead.
                    JSONObject result = JsonReflector.parseField(data, "data", JSONObject.class);
                    // existId 已存在的id，>0表示已存在
                    long id = JsonReflector.getValue(result, "existId", Long.class);
                    if (id <= 0) {
                        ToastUtil.show("内容包含敏感词");
                    } else {
                        showDuplicateDialog(id);
                    }
                } catch (Exception e) {
                    ToastUtil.show(errMsg);
                }

            }


            @Override
            public void onSuccess(Object reqData, JSONObject respData) {
                dismissTipDialogSafely();
                showToast("相约成功，等待同意");
                // The response JSON travels as a string extra on an Intent posted to eventBus, and
                // the screen closes only after that post.
                Intent i = new Intent("com.calnonia.action.ACTION_POST_APPOINTMENT_SUCCESS");
                i.putExtra("json", respData.toString());
                eventBus.post(i);
                GroupPostEngagementAct.this.finish();
            }
        });
    }

    /**
     * Builds a start-end label that avoids repeating the day. For a start today at 09:00 and an
     * end tomorrow at 18:00, it gives "今天09:00 - 明天18:00". If both fall tomorrow, it gives
     * "明天09:00 - 18:00". For later days, the end drops its MM-dd when the start text already holds
     * the same month-day. An end that falls today always shows just HH:mm.
     */
    private String formatTimeRange(long minBeginTime, long maxEndTime) {
        String beginTimeStr, endTimeStr;
        if (DateUtil.isToday(minBeginTime)) {
            beginTimeStr = "今天" + DateUtil.formatWithPattern(minBeginTime, "HH:mm");
        } else if (DateUtil.isTomorrow(minBeginTime)) {
            beginTimeStr = "明天" + DateUtil.formatWithPattern(minBeginTime, "HH:mm");
        } else {
            beginTimeStr = DateUtil.formatWithPattern(minBeginTime, "MM-dd HH:mm");
        }
        if (DateUtil.isToday(maxEndTime)) {
            endTimeStr = DateUtil.formatWithPattern(maxEndTime, "HH:mm");
        } else {
            if (DateUtil.isTomorrow(maxEndTime)) {
                if (beginTimeStr.contains("明天")) {
                    endTimeStr = DateUtil.formatWithPattern(maxEndTime, "HH:mm");
                } else {
                    endTimeStr = "明天" + DateUtil.formatWithPattern(maxEndTime, "HH:mm");
                }
            } else {
                if (beginTimeStr.contains(DateUtil.formatWithPattern(maxEndTime, "MM-dd"))) {
                    endTimeStr = DateUtil.formatWithPattern(maxEndTime, "HH:mm");
                } else {
                    endTimeStr = DateUtil.formatWithPattern(maxEndTime, "MM-dd HH:mm");
                }
            }
        }
        return beginTimeStr + " - " + endTimeStr;
    }

    /**
     * Returns "" for null. An empty rRule is replaced by the begin time's weekday code and written
     * back into the appointment, so later checks such as isWithinRepeatPeriod see that rule. The
     * result reads as the repeat-days text plus "HH:mm - HH:mm".
     */
    private String formatAppointmentTime(Appointment appointment) {
        String appointTimeStr = "";
        if (appointment != null) {
            String rRule = appointment.getrRule();
            if (StringUtil.isEmpty(rRule)) {
                rRule = DateUtil.getWeekdayCode(appointment.getBeginTime());
                appointment.setrRule(rRule);
            }
            String startTime = DateUtil.formatWithPattern(appointment.getBeginTime(), "HH:mm");
            String endTime = DateUtil.formatWithPattern(appointment.getEndTime(), "HH:mm");
            appointTimeStr = DateUtil.formatRepeatDays(rRule) + " " + startTime + " - " + endTime;
        }
        return appointTimeStr;
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Rejects any time not later than now. In the -1 mode, the time must also pass
                // DateUtil.isWithinRepeatPeriod against the appointment's begin, end and rule. A
                // rejected time leaves appointTime and the label unchanged.
                if (date.getTime() <= System.currentTimeMillis()) {
                    showToast("选择的时间不能在当前时间之前");
                    return;
                }
                // personId is read when the user confirms, not when the picker is built, so the
                // mode set in initData applies.
                if (personId == -1L) {
                    if (DateUtil.isWithinRepeatPeriod(appointment.getBeginTime(), appointment.getEndTime(), date.getTime(), appointment.getrRule())) {
                        appointTime = date.getTime();
                        postTimeView.setText(DateUtil.formatWithPattern(appointTime, "yyyy-MM-dd EE HH:mm"));
                    } else {
                        showToast("时间没有在邀约范围内");
                    }
                } else {
                    appointTime = date.getTime();
                    postTimeView.setText(DateUtil.formatWithPattern(appointTime, "yyyy-MM-dd EE HH:mm"));
                }
            }
        })
                .setType(new boolean[]{false, true, true, true, true, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(16)
                .setTitleSize(18)
                .setTitleText("选择时间")
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setTitleColor(0xFF000000)
                .setSubmitColor(0xFF888888)
                .setCancelColor(0xFF888888)
                .setTitleBgColor(0xFFF5F5F5)
                .setBgColor(0xFFF5F5F5)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .build();
    }

    /**
     * Every cast assumes the layout from getLayoutId2 has these ids with matching view types.
     */
    private void bindViews() {
        topbar = (Topbar) findView(R.id.topbar);

        iconView = (ImageView) findView(R.id.iv_icon);
        nameView = (TextView) findView(R.id.tv_name);
        countView = (TextView) findView(R.id.tv_count);
        shortTimeView = (TextView) findView(R.id.tv_short_time);
        longTimeView = (TextView) findView(R.id.tv_long_time);
        contentView = (TextView) findView(R.id.tv_content);
        hiEdit = (EditText) findView(R.id.et_hi);
        clearHiView = (ImageView) findView(R.id.iv_clear_hi);
        postTimeView = (TextView) findView(R.id.tv_post_time);
        postAddressView = (TextView) findView(R.id.tv_post_address);
        moreEdit = (EditText) findView(R.id.et_more);
        fromFindMapLayout = (LinearLayout) findView(R.id.ll_from_findmap);
        fromImLayout = (LinearLayout) findView(R.id.ll_from_im);
        appointmentView = (TextView) findView(R.id.tv_appointment);
    }

    private void initData() {
        // A missing extra gives -1, which selects the FindMap mode.
        personId = getIntent().getLongExtra("personId", -1);
        appointment = (Appointment) getIntent().getSerializableExtra("appointment");
        findMapData = (FindMap) getIntent().getSerializableExtra("findMap");
        topbar.setTitle("相约请求");
        topbar.setTexts("取消", "", "发送");
        topbar.setVisibilities(true, false, true);
        topbar.getButton3().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_6a70f8));
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                submitAppointment();
            }

            @Override
            public void onBackClick(View view) {
                GroupPostEngagementAct.this.finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });
        clearHiView.setOnClickListener(this);
        postTimeView.setOnClickListener(this);
        fromImLayout.setOnClickListener(this);
        // In the -1 mode, appointment and findMapData are dereferenced without checks, so callers
        // must supply both extras.
        if (personId == -1L) {
            appointType = 10003;
            sourceId = findMapData.getId();
            fromFindMapLayout.setVisibility(View.VISIBLE);
            fromImLayout.setVisibility(View.GONE);
            // 获取图标
            int icon_res = getResources().getIdentifier("icon_appointtype_big_" + appointment.getType(),
                    "drawable", activity.getPackageName());
            iconView.setImageResource(icon_res);
            // 获取时间
            long maxEndTime = appointment.getEndTime();
            long minBeginTime = appointment.getBeginTime();
            // 判断是否为长期时间
            if (StringUtil.isEmpty(appointment.getrRule())) {
                shortTimeView.setText(formatTimeRange(minBeginTime, maxEndTime));
                shortTimeView.setVisibility(View.VISIBLE);
                longTimeView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
            } else {
                shortTimeView.setVisibility(View.GONE);
                longTimeView.setVisibility(View.VISIBLE);
                longTimeView.setText(formatAppointmentTime(appointment));
                if (appointment.getSuccessCount() > 0) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText("应约" + appointment.getSuccessCount() + "次");
                } else {
                    countView.setVisibility(View.GONE);
                }
            }
            contentView.setText(appointment.getDes());
            nameView.setText(GroupApplication.getInstance().getAppointTypeName(appointment.getType()));
        } else {
            appointType = 10002;
            sourceId = 0L;
            fromFindMapLayout.setVisibility(View.GONE);
            fromImLayout.setVisibility(View.VISIBLE);
        }
        // The picker is built last, once the mode fields are set.
        initTimePicker();
    }

    /**
     * "确认" only closes the dialog. "查看" opens the existing appointment by the id from the failure
     * data, passing -1 in the FindMap mode and 1 otherwise.
     */
    private void showDuplicateDialog(long id) {
        // 有同类相约未完成时弹窗提示，可跳转查看已存在的相约
        InputDialog.Builder builder = new InputDialog.Builder(activity);
        builder.setMessage("有同类的相约未完成，请先完成后再次发送");
        builder.setOkButton("确认", (dialog, buttonView) -> {
            dialog.dismiss();
        });
        builder.setCancelButton("查看", (dialog, buttonView) -> {
            SocialActivityLauncher.openGroupDealEngagement(activity, id, personId == -1L ? -1 : 1);
        });
        builder.create().show();
    }
}
