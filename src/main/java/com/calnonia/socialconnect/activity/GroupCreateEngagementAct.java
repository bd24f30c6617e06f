/*
 * Lets the user compose and publish a location post, either temporary (type 3, with a begin and
 * end time) or fixed (any other type, with times carried per appointment). Appointment types,
 * place and visibility are picked in child screens whose answers come back through
 * onActivityResult and are kept in fields, while one shared time picker edits beginTime or endTime
 * depending on pickerTarget. submit() checks those fields, packs the appointments into JSON, sends
 * them with ContactHelper.publishEngagement, and on success hands a FindMap back to the caller as
 * the activity result.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.activity.SearchLocationAct;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.socialconnect.view.CusEngagementTypeView;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCreateEngagementAct extends AbsBaseActivity implements View.OnClickListener {
    private Topbar topbar;

    private EditText contentEdit;
    private LinearLayout engagementLayout, timeLayout, addressLayout, lookLayout, engagementTypeLayout;
    private CusEngagementTypeView engagementTypeView1, engagementTypeView2;
    private TextView beginTimeView, endTimeView, addressView, lookView, hintView;
    private View timeLine;

    /**
     * Each request code is paired with one child screen: privacyRequestCode with
     * LookPermissionsActivity, extraRequestCode with SearchLocationAct, selectRequestCode with the
     * engagement selector; onActivityResult switches on them.
     */
    private final int privacyRequestCode = 222;
    private final int extraRequestCode = 1001;
    private final int selectRequestCode = 1002;

    private TimePickerView timePicker;
    private long beginTime;
    private long endTime;
    private String address;//地址
    /**
     * -180 is both the starting value and the fallback read back when the place picker returns no
     * coordinates, so it is what gets sent if no position was supplied.
     */
    private double latitude=-180;
    private double longitude=-180;
    private String whiteAids;//私密设置后可以看到的aid
    private String blackAids;////私密设置后不可以看到的aid
    private int type;//3临时位置，其他为固定位置
    /**
     * 0 means the picker edits the begin time, 1 the end time; onClick sets it just before showing
     * the picker.
     */
    private int pickerTarget = 0;
    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms, which fits in an int; both time branches compare
     * differences against it.
     */
    private int maxDuration = 6 * 60 * 60 * 1000;//6小时的毫秒
    private ArrayList<Appointment> appointments = new ArrayList<>();

    private int privacy = 1;//1：私密设置后不可以看到  其他：私密设置后可以看到

    @Override
    protected int getLayoutId2() {
        return R.layout.act_create_engagement;
    }

    @Override
    protected void initViews(View view) {
        // bindViews must run first because initData writes to the bound views straight away.
        bindViews();
        initData();
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permission, boolean[] grantResult) {
        return super.onRequestPermissionsResult2(requestCode, permission, grantResult);
    }

    private void initData() {
        // A missing "type" extra falls back to 3, so the screen opens in temporary mode by
        // default.
        type = getIntent().getIntExtra("type", 3);

        topbar.setVisibilities(true, false, true);
        topbar.setTexts("", "", "发布");
        // The publish text starts gray and is only recolored at the end of onActivityResult, once
        // appointments, content and address are all present.
        topbar.setRightAreaTextColor(false, activity.getResources().getColor(R.color.public_gray_e7e7ef));
        if (type == 3) {
            topbar.setTitle("临时位置");
            hintView.setText("临时位置时长可设置6个小时" + "\n" + "时间过期后临时位置将会自动消失");
            contentEdit.setHint("造访本地...");
        } else {
            topbar.setTitle("固定位置");
            hintView.setText("如需发布新的固定位置，将会替换上次发布的固定位置");
            contentEdit.setHint("地盘宣言...");
            // Fixed posts hide the time row and its divider; their times come from each
            // Appointment instead.
            timeLayout.setVisibility(View.GONE);
            timeLine.setVisibility(View.GONE);
        }
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                submit();
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });

        engagementLayout.setOnClickListener(this);
        beginTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        lookLayout.setOnClickListener(this);

        // Default window is now to two hours later, e.g. 14:00 to 16:00; 120 minutes is 7,200,000
        // ms, inside the six-hour limit.
        beginTime = System.currentTimeMillis();
        endTime = beginTime + 120 * 60 * 1000;
        lookView.setText("公开");
        beginTimeView.setText(formatTime(beginTime));
        endTimeView.setText(formatTime(endTime));
        initTimePicker();
    }

    /**
     * Checks run in order (appointments, then content, then address); the first one that fails
     * shows its toast and returns, so nothing is sent.
     */
    private void submit() {
        final String content = contentEdit.getText().toString().trim();
        if (appointments.size() == 0) {
            showToast("请选择相约类型");
            return;
        }
        if (StringUtil.isBlank(content)) {
            showToast("地盘宣言不能为空");
            return;
        }
        if (StringUtil.isBlank(address)) {
            showToast("请选择所在位置");
            return;
        }
        JSONArray array = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // Temporary posts send only type and des per appointment plus one shared
            // beginTime/endTime at the top level; fixed posts give each entry its own rRule and
            // times and no top-level times.
            if (type == 3) {
                for (int i = 0; i < appointments.size(); i++) {
                    JSONObject js = new JSONObject();
                    js.put("type", appointments.get(i).getType());
                    js.put("des", appointments.get(i).getDes());
                    array.put(i, js);
                }
                jsonObject.put("beginTime", beginTime);
                jsonObject.put("endTime", endTime);
            } else {
                for (int i = 0; i < appointments.size(); i++) {
                    Appointment appointment = appointments.get(i);
                    JSONObject js = new JSONObject();
                    js.put("type", appointment.getType());
                    js.put("des", appointment.getDes());
                    js.put("rRule", appointment.getrRule());
                    js.put("beginTime", appointment.getBeginTime());
                    js.put("endTime", appointment.getEndTime());
                    array.put(i, js);
                }
            }
            jsonObject.put("appointmentList", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String app = jsonObject.toString();
        showWaitDialog();
        // The request goes out while a wait dialog is shown; both callbacks dismiss it before
        // doing anything else.
        ContactHelper.publishEngagement(content, 1, type, app, latitude, longitude, address, privacy, whiteAids, blackAids, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject result) {
                dismissTipDialogSafely();
                long id = result.optLong("id");
                FindMap findMap = new FindMap();
                findMap.setId(id);
                findMap.setContent(content);
                findMap.setAppointmentList(appointments);
                findMap.setMtype(type);
                findMap.setAddress(address);
                findMap.setLat(latitude);
                findMap.setLng(longitude);
                findMap.setSender(GroupApplication.getInstance().getCurrentUser());
                Intent intentR = new Intent();
                intentR.putExtra("findMap", findMap);
                // The caller receives the new post under the "findMap" extra with RESULT_OK.
                setResult(RESULT_OK, intentR);
                finish();
            }

            @Override
            public void onFailure(Object tag, String errMsg) {
                dismissTipDialogSafely();
                showToast(errMsg);
            }
        });
    }

    /**
     * Only hour and minute are shown, e.g. 14:05, so the date part of the timestamp is not
     * visible.
     */
    public static String formatTime(long time) {
        return DateUtil.formatWithPattern(time, "HH:mm");
    }

    private void initTimePicker() {
        // One picker serves both ends; the callback reads pickerTarget to know which one it is
        // setting. setType shows only the hour and minute wheels (the flags follow the setLabel
        // order), and tapping outside does not dismiss it.
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Begin-time rules: it must not be earlier than the moment of selection, and it
                // must not be later than endTime. Equal to endTime passes. Moving the begin time
                // also re-checks the six-hour limit against the current end.
                if (pickerTarget == 0) {
                    // A past begin time only shows a toast; the else branch below is skipped, so
                    // beginTime keeps its old value.
                    if (date.getTime() < System.currentTimeMillis()) {
                        showToast("开始时间必须在当前时间之后");
                    } else {
                        if (date.getTime() - endTime > 0) {
                            showToast("开始时间必须在结束时间之前");
                            return;
                        }
                        // Example: with end at 18:00, picking begin 11:00 gives seven hours, so it
                        // is refused; 12:00 gives exactly six hours and is accepted.
                        if (endTime - date.getTime() > maxDuration) {
                            showToast("开始时间和结束时间最多只能相差6小时");
                            return;
                        }
                        beginTime = date.getTime();
                        beginTimeView.setText(formatTime(beginTime));
                    }
                } else {
                    // The end must be strictly after the begin: an end equal to beginTime falls to
                    // the toast below.
                    if (date.getTime() - beginTime > 0) {
                        // Example: begin 10:00, end 16:00 is exactly 21,600,000 ms and is
                        // accepted; 16:01 is refused and endTime keeps its old value.
                        if (date.getTime() - beginTime > maxDuration) {
                            showToast("开始时间和结束时间最多只能相差6小时");
                        } else {
                            endTime = date.getTime();
                            endTimeView.setText(formatTime(endTime));
                        }
                    } else {
                        showToast("结束时间必须在开始时间之后");
                    }
                }
            }
        }).setType(new boolean[]{false, false, false, true, true, false}).setCancelText("取消").setSubmitText("确定").setContentTextSize(16).setTitleSize(18).setTitleText("选择时间").setOutSideCancelable(false).isCyclic(false).setTitleColor(-16777216).setSubmitColor(-7829368).setCancelColor(-7829368).setTitleBgColor(-657931).setBgColor(-657931).setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).build();
    }

    /**
     * Every later method touches these fields, so this binding has to happen before any listener
     * or data setup.
     */
    private void bindViews() {
        topbar = (Topbar) findView(R.id.topbar);
        contentEdit = (EditText) findView(R.id.et_content);
        engagementLayout = (LinearLayout) findView(R.id.ll_engagement);
        engagementTypeView1 = (CusEngagementTypeView) findView(R.id.cus_engagement_type1);
        engagementTypeView2 = (CusEngagementTypeView) findView(R.id.cus_engagement_type2);
        timeLayout = (LinearLayout) findView(R.id.ll_time);
        beginTimeView = (TextView) findView(R.id.tv_begin_time);
        endTimeView = (TextView) findView(R.id.tv_end_time);
        addressLayout = (LinearLayout) findView(R.id.ll_address);
        addressView = (TextView) findView(R.id.tv_address);
        lookLayout = (LinearLayout) findView(R.id.ll_look);
        lookView = (TextView) findView(R.id.tv_look);
        hintView = (TextView) findView(R.id.tv_hint);
        engagementTypeLayout = (LinearLayout) findView(R.id.ll_engagement_type);
        timeLine = findView(R.id.line_time);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen or one without data changes nothing, and the publish color is
        // not recomputed either.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case privacyRequestCode:
                // Both aid lists are cleared first, so only the list that matches the returned
                // mode survives; a missing "privacy" extra reads as 0, the allow-list mode.
                String aids = data.getStringExtra("BLACKAIDS");
                privacy = data.getIntExtra("privacy", 0);
                whiteAids = null;
                blackAids = null;
                String showName = data.getStringExtra("showName");
                String[] split = null;
                if(!StringUtil.isBlank(showName)){
                    split = showName.split(",");
                }
                // In mode 1, blank aids means public; otherwise the label names the first excluded
                // person and blackAids keeps the list. In other modes, non-blank aids become
                // whiteAids under an "allow" label.
                if (privacy == 1) {
                    if (StringUtil.isBlank(aids)) {
                        lookView.setText("公开");
                    } else {
                        lookView.setText("除去" + "   " + split[0] + "...");
                        blackAids = aids;
                    }
                } else {
                    if (!StringUtil.isBlank(aids)) {
                        lookView.setText("允许" + "   " + split[0] + "...");
                        whiteAids = aids;
                    }
                }
                break;
            case extraRequestCode:
                // The place picker's title becomes the address; coordinates missing from the reply
                // fall back to -180.
                address = data.getStringExtra("key_return_title1");
                latitude = data.getDoubleExtra("key_return_position_lat", -180);
                longitude = data.getDoubleExtra("key_return_position_lng", -180);
                addressView.setText(address);
                break;
            case selectRequestCode:
                // The new selection replaces the old list. Example: 7 chosen gives 5 in row one
                // and 2 in row two with a 50dp layout; 5 or fewer stay in row one, row two is
                // hidden and the height is 30dp.
                appointments.clear();
                appointments.addAll((ArrayList<Appointment>) data.getSerializableExtra("selectList"));
                ArrayList<Appointment> appointmentList1 = new ArrayList<>();
                ArrayList<Appointment> appointmentList2 = new ArrayList<>();
                engagementTypeView1.setVisibility(View.VISIBLE);
                // 第一行最多显示5个类型，其余放到第二行
                if (appointments.size() <= 5) {
                    engagementTypeView2.setVisibility(View.GONE);
                    appointmentList1.addAll(appointments);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, DensityUtil.dpToPx(activity, 30));
                    linearLayoutParams.weight = 1;
                    engagementTypeLayout.setLayoutParams(linearLayoutParams);
                } else if (appointments.size() > 5) {
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, DensityUtil.dpToPx(activity, 50));
                    linearLayoutParams.weight = 1;
                    engagementTypeLayout.setLayoutParams(linearLayoutParams);
                    for (int i = 0; i < appointments.size(); i++) {
                        if (i < 5) {
                            appointmentList1.add(appointments.get(i));
                        } else {
                            appointmentList2.add(appointments.get(i));
                        }
                    }
                    engagementTypeView2.setVisibility(View.VISIBLE);
                    engagementTypeView2.showAppointments(appointmentList2, false);
                }
                engagementTypeView1.showAppointments(appointmentList1, false);
                break;
            default:
                break;
        }
        // Publish looks active only when appointments, content and address are all non-empty; this
        // check runs only after a handled child result.
        if (appointments.size() == 0 || StringUtil.isBlank(contentEdit.getText().toString()) || StringUtil.isBlank(address)) {
            topbar.setRightAreaTextColor(false, activity.getResources().getColor(R.color.public_gray_e7e7ef));
        } else {
            topbar.setRightAreaTextColor(true, activity.getResources().getColor(R.color.public_txt_color_6a70f8));
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any picker or child screen opens, so it does not stay over
        // the new view.
        KeyboardUtil2.hideSoftInput(activity, contentEdit);
        switch (v.getId()) {
            case R.id.ll_engagement:
                // The current type and selection are passed on, and the reply comes back under
                // selectRequestCode.
                SocialActivityLauncher.openSelectEngagement(activity, type, appointments, selectRequestCode);
                break;
            case R.id.tv_begin_time:
                // pickerTarget must be set before show, because the selection callback reads it
                // only when the user confirms.
                pickerTarget = 0;
                timePicker.setTitleText("选择开始时间");
                timePicker.show();
                break;
            case R.id.tv_end_time:
                pickerTarget = 1;
                timePicker.setTitleText("选择结束时间");
                timePicker.show();
                break;
            case R.id.ll_address:
                // The place picker answers under extraRequestCode.
                startActivityForResult(new Intent(this, SearchLocationAct.class), extraRequestCode);
                break;
            case R.id.ll_look:
                Intent intent = new Intent(this, LookPermissionsActivity.class);
                // The current allow and exclude lists go along, and the reply returns under
                // privacyRequestCode.
                intent.putExtra("type", 1);
                intent.putExtra("whiteAids", whiteAids);
                intent.putExtra("blackAids", blackAids);
                startActivityForResult(intent, privacyRequestCode);
                break;
            default:
                break;
        }
    }
}
