/*
 * Shows one appointment between a sender and a receiver and lets the current user negotiate it.
 * The user can agree to or change its time and place, post replies or additions, accept or cancel
 * it, and add an accepted meeting to their schedule. initViews binds the views and reads the id
 * and source type from the launching Intent; loadAppointment then fetches the detail, rebuilds the
 * time picker and calls refreshView. refreshView chooses the sender or receiver layout and sets
 * the bottom button from the status and the time and address flags. That button's text is its
 * state: onClick dispatches on it, and a successful agreement, submission or response updates
 * AppointmentMsgCache, posts an event carrying the server JSON and reloads.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.socialconnect.model.TimeAddress;
import com.calnonia.socialconnect.util.AppointmentMsgCache;
import com.calnonia.socialconnect.view.CusFindMapItemView;
import com.calnonia.socialconnect.view.CusScrollView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;

import java.util.Date;
import java.util.List;

import location.LocationHelper;

import org.json.JSONObject;

/**
 * 处理邀约
 **/
public class GroupDealEngagementAct extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Containers that renderItems clears and refills: replies, time entries, address entries and
     * additions; receiverLayout and senderLayout are toggled so only one of them shows.
     */
    private LinearLayout otherContentLayout, receiverLayout, replyLayout, timeLayout, addressContainer;
    /**
     * agreeView is the bottom button whose label, set through setAgreeButtonState, decides what a
     * tap does in onClick.
     */
    private TextView agreeTimeView, modifyAddressView, agreeAddressView, successTypeView, otherView, modifyTimeView
            , agreeView, replyView;
    private CusScrollView timeScrollView, addressScrollView;
    private CusFindMapItemView findMapView, senderFindMapView;
    private CircularImage headView, imHeadView;
    private TextView usernameView, engagementView, successTimeView, successHintView, senderNameView, senderTypeView, imUsernameView;
    private ImageView typeIcon, senderTypeIcon;
    private LinearLayout modifyTimeLayout, modifyAddressLayout;
    /**
     * Rebuilt by initTimePicker after every successful load, so it is null until the first load
     * succeeds.
     */
    private com.bigkoo.pickerview.view.TimePickerView timePicker;
    /**
     * Cards whose visibility refreshView and renderItems switch by appointment status and by
     * whether a list is empty.
     */
    private CardView findMapCard, replyCard, otherCard, successCard;
    private ConstraintLayout senderLayout;
    private TextView joinCalendarView;
    private View emptyView;
    private Topbar topBar;
    /**
     * Replaced with a fresh object on each successful loadAppointment; every handler and callback
     * reads this field, so they all work on the latest loaded copy.
     */
    private Appointment appointment;
    /**
     * Recomputed in refreshView by comparing the sender's account id with the logged-in account
     * id.
     */
    private boolean isSender = false;// 是否是邀约发起人
    /**
     * Set in refreshView from sourceType; when true the picker skips the repeat-period check and
     * the reply list is hidden.
     */
    private boolean isEditable = false;// 是否是编辑的邀约
    /**
     * Read once from the Intent extra "type"; defaults to 0 when the extra is absent.
     */
    private int sourceType = 0;// 请求来源(1:编辑邀约)
    /**
     * Filled in initData from GroupApplication and compared with entry authors and with the
     * appointment's last actor.
     */
    private long selfAccountId = 0;
    /**
     * Read from the Intent extra "id" with -1 as the default, and sent as is with every server
     * request.
     */
    private long appointmentId;
    /**
     * Set only by an accepted picker choice, sent by submitAppointmentInfo, and reset to 0 after a
     * successful submit.
     */
    private long selectedTime = 0;// 选择的时间
    /**
     * Sent with the submission and reset to an empty string after a successful submit.
     */
    private String addressText = "";// 选择的地址
    /**
     * Passed to submitAppointmentInfo, where a latitude of -180 makes it use the main map position
     * instead.
     */
    private double latitude;
    private double longitude;
    /**
     * Left at 0 for a one-off entry; addToCalendar sets it only when repeatType is not 0.
     */
    private long repeatEndTime = 0;
    /**
     * Passed to the schedule request; 0 means no repetition and keeps repeatEndTime at 0.
     */
    private int repeatType = 0;

    //记录要举报的相约的id
    private long reportId;
    /**
     * Tells the server the current user agrees to the time (actionType 0) or to the address (any
     * other value), sending the loaded version, then mirrors the flag change locally. For example,
     * a receiver agreeing to a time whose flag is 1 sets it to 3, and renderItems then marks the
     * last time entry as chosen.
     */
    private void agreeItem(int actionType) {
        showWaitDialog();
        // appointment.getVersion() assumes the detail has been loaded; the server receives the
        // version the user was looking at.
        ContactHelper.agreeAppointmentItem(appointmentId, actionType, appointment.getVersion(),
                new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object requestTag, JSONObject result) {
                        dismissTipDialogSafely();
                        showToast("同意成功");
                        // The sender turns a flag of 2 into 3 and anything else into 1; the
                        // receiver turns a flag of 1 into 3 and anything else into 2.
                        if (appointment.getSender().getAccountId() == GroupApplication.getInstance().getAccountId()) {
                            if (actionType == 0)    //同意时间
                                if (appointment.getTimeFlag() == 2) //如果是对方已同意
                                    appointment.setTimeFlag(3);     //我也同意
                                else
                                    appointment.setTimeFlag(1);
                            else    //同意地址
                                if (appointment.getAddressFlag() == 2) //如果是对方已同意
                                    appointment.setAddressFlag(3);     //我也同意
                                else
                                    appointment.setAddressFlag(1);
                        } else {
                            if (actionType == 0)    //同意时间
                                if (appointment.getTimeFlag() == 1) //如果是对方已同意
                                    appointment.setTimeFlag(3);     //我也同意
                                else
                                    appointment.setTimeFlag(2);
                            else    //同意地址
                                if (appointment.getAddressFlag() == 1) //如果是对方已同意
                                    appointment.setAddressFlag(3);     //我也同意
                                else
                                    appointment.setAddressFlag(2);
                        }
                        // The cache copy is updated before the reload, so other screens reading
                        // AppointmentMsgCache see the new flags even though loadAppointment will
                        // replace the local object.
                        appointment.setModify(true);
                        AppointmentMsgCache.getInstance().updateAppointment(appointment);
                        // The reload replaces appointment with the server copy and redraws, so the
                        // local flag edit above mainly serves the cache.
                        loadAppointment();
                        //发送事件通知会话列表修改
                        Intent intent = new Intent("com.calnonia.action.ACTION_POST_APPOINTMENT_SUCCESS");
                        intent.putExtra("json", result.toString());
                        intent.putExtra("content", "同意了相约");
                        eventBus.post(intent);

                    }

                    @Override
                    public void onFailure(Object requestTag, String responseStr) {
                        dismissTipDialogSafely();
                        showToast(responseStr);
                    }
                });

    }

    /**
     * 添加到日程
     */
    private void addToCalendar(String eventTitle, long beginTime, long endTime) {
        // Creates a schedule entry through ContactHelper. On success it reloads
        // PersonTagStateController and relabels the calendar button, which also disables it,
        // because onClick opens the calendar dialog only for one exact label.
        showWaitDialog();
        // A repeating entry gets a fixed far end date parsed by DateUtil; a one-off entry keeps
        // repeatEndTime at 0.
        if (repeatType != 0)
            repeatEndTime = DateUtil.parseDate("2058-01-01");
        // Only the title, begin and end times, repeat type and repeat end vary; beginTime is
        // passed twice and the remaining arguments are fixed constants.
        ContactHelper.addSchedule(0, 3, eventTitle,
                "", "", beginTime, endTime, beginTime, 1, "0",
                0, 0, repeatType, repeatEndTime, 0, 0, new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object requestTag, JSONObject result) {
                        dismissTipDialogSafely();
                        PersonTagStateController.getInstance().reload();
                        showToast("添加日程成功");
                        joinCalendarView.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_6a70f8));
                        joinCalendarView.setBackgroundResource(R.drawable.bg_bt_cancel_appointment);
                        joinCalendarView.setText("已添加到日程");
                    }

                    @Override
                    public void onFailure(Object requestTag, String responseStr) {
                        dismissTipDialogSafely();
                        showToast("添加日程失败");
                    }
                });
    }

    /**
     * Fetches the full detail for appointmentId. On failure it shows the server text and leaves
     * the previous appointment and views untouched; on a first load that leaves appointment null
     * and the picker unbuilt.
     */
    private void loadAppointment() {
        showWaitDialog();
        ContactHelper.getAppointmentDetail(appointmentId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object requestTag, JSONObject result) {
                dismissTipDialogSafely();
                // The whole object is rebuilt from the JSON, discarding local edits such as a
                // pending picked time that was not submitted.
                appointment = new Appointment(result);
                // The picker is built before refreshView so that tv_modify_time can show it as
                // soon as the layout makes it visible.
                initTimePicker();
                refreshView();
            }

            @Override
            public void onFailure(Object requestTag, String responseStr) {
                dismissTipDialogSafely();
                showToast(responseStr);
            }
        });
    }

    /**
     * 相约类型的默认名称
     */
    private String getDefaultTypeName(int type) {
        // Fallback label used when the app-level type name lookup returns the literal "{}". Codes
        // 1 to 12 map to fixed labels; any other code, including 0 or a negative value, falls
        // through to the generic label after the switch.
        switch (type) {
            case 1:
                return "吃饭";
            case 2:
                return "聊天";
            case 3:
                return "K歌";
            case 4:
                return "咖啡";
            case 5:
                return "电影";
            case 6:
                return "逛街";
            case 7:
                return "运动健身";
            case 8:
                return "喝酒";
            case 9:
                return "桌游";
            case 10:
                return "读书写作";
            case 11:
                return "游戏";
            case 12:
                return "户外";
        }
        return "一起吃饭";
    }

    /**
     * Hides the entry points for replies, time and address changes and additions; agreeView is
     * handled separately by each caller.
     */
    private void hideEditViews() {
        replyView.setVisibility(View.GONE);
        modifyTimeLayout.setVisibility(View.GONE);
        modifyAddressLayout.setVisibility(View.GONE);
        otherView.setVisibility(View.GONE);
    }

    /**
     * Clears container and inflates one row for each of the last three entries at most. flag picks
     * the layout: 100 (replies) and 103 (additions) show "name: message" in a row, 101 shows time
     * entries and any other value shows address entries, with the value in a column.
     */
    private void renderItems(Appointment appointment, LinearLayout container, CardView container2, List<TimeAddress> timeJarList, int flag) {
        container.removeAllViews();
        int start;
        // 最多显示三条
        if (timeJarList.size() > 3) {
            // For example, five entries give start = 2, so indexes 2, 3 and 4 are shown and the
            // oldest two are skipped.
            start = timeJarList.size() - 3;
        } else {
            start = 0;
            // container2 is touched only when the list is empty and a card was passed: it stays
            // visible for replies and additions and is hidden for other flags; a non-empty list
            // leaves its visibility as it was.
            if (timeJarList.size() == 0 && container2 != null) {
                if (flag == 100 || flag == 103) {
                    container2.setVisibility(View.VISIBLE);
                } else {
                    container2.setVisibility(View.GONE);
                }
            }
        }
        for (int i = start; i < timeJarList.size(); i++) {
            TimeAddress item = timeJarList.get(i);
            View root = View.inflate(activity, R.layout.item_deal_engagement, null);
            LinearLayout rootView = root.findViewById(R.id.ll_ll);
            TextView leftContent = root.findViewById(R.id.tv_left);
            TextView rightContent = root.findViewById(R.id.tv_right);
            ImageView checkIcon = root.findViewById(R.id.iv_select);
            if (flag == 100 || flag == 103) {// 引用跟补充使用横向布局
                rootView.setOrientation(LinearLayout.HORIZONTAL);
                rightContent.setVisibility(View.GONE);
                checkIcon.setVisibility(View.GONE);
                // The author is shown as "我" for the current user, by the receiver's name when the
                // author id matches the receiver, and otherwise by the sender's name; a null
                // receiver also falls through to the sender.
                if (item.getAid() == GroupApplication.getInstance().getAccountId())
                    leftContent.setText("我" + ": " + item.getMsg());
                else if (appointment.getReceiver() != null
                        && item.getAid() == appointment.getReceiver().getAccountId())
                    leftContent.setText(appointment.getReceiver().getName() + ": " + item.getMsg());
                else
                    leftContent.setText(appointment.getSender().getName() + ": " + item.getMsg());
            } else {// 时间跟地址使用竖向布局
                rootView.setOrientation(LinearLayout.VERTICAL);
                rightContent.setVisibility(View.VISIBLE);
                // The check mark and bold text go only to the last entry and only while timeFlag
                // is 3, so an earlier proposal is never marked even if it matched.
                if (flag == 101) {// 第一个列表的item
                    if (appointment.getTimeFlag() == 3
                            && i == timeJarList.size() - 1) {// 表示已选择
                        checkIcon.setVisibility(View.VISIBLE);
                        leftContent.getPaint().setFakeBoldText(true);
                        rightContent.getPaint().setFakeBoldText(true);
                    } else {// 未选择
                        checkIcon.setVisibility(View.GONE);
                        leftContent.getPaint().setFakeBoldText(false);
                        rightContent.getPaint().setFakeBoldText(false);
                    }
                    // 拼接item数据
                    if (item.getAid() == selfAccountId) {
                        // Time rows compare the author with selfAccountId, while the reply branch
                        // reads the same account id from GroupApplication directly.
                        leftContent.setText("我将相约时间定在" + ": ");
                    } else if (appointment.getReceiver() != null
                            && item.getAid() == appointment.getReceiver().getAccountId()) {
                        leftContent.setText(appointment.getReceiver().getName() + "将相约时间定在" + ": ");
                    } else {
                        leftContent.setText(appointment.getSender().getName() + "将相约时间定在" + ": ");
                    }
                    // A time on the current day shows as "今天：HH:mm"; any other day shows as "MM-dd
                    // HH:mm".
                    if (DateUtil.isToday(item.getTime()))
                        rightContent.setText("今天" + "：" + DateUtil.formatWithPattern(item.getTime(), "HH:mm"));
                    else
                        rightContent.setText(DateUtil.formatWithPattern(item.getTime(), "MM-dd HH:mm"));
                } else {// 第二个列表的item
                    // The address check mark follows the same rule with addressFlag: only the last
                    // entry, only when the flag is 3, and no bold text here.
                    if (appointment.getAddressFlag() == 3
                            && i == timeJarList.size() - 1)
                        checkIcon.setVisibility(View.VISIBLE);
                    else
                        checkIcon.setVisibility(View.GONE);
                    // 拼接item数据
                    if (item.getAid() == selfAccountId) {
                        leftContent.setText("我将" + "相约地点" + "定在" + ": ");
                    } else if (appointment.getReceiver() != null
                            && item.getAid() == appointment.getReceiver().getAccountId()) {
                        leftContent.setText(appointment.getReceiver().getName() + "将" + "相约地点" + "定在" + ": ");
                    } else {
                        leftContent.setText(appointment.getSender().getName() + "将" + "相约地点" + "定在" + ": ");
                    }
                    rightContent.setText(item.getMsg());
                }
            }


            // Only address rows (flag 102) show their value in the accent colour; every other list
            // uses the dark text colour.
            if (flag == 102)
                rightContent.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_6a70f8));
            else
                rightContent.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_222222));
            // Each row is inflated with a null parent and attached here, so the removeAllViews
            // call above is what keeps repeated renders from stacking rows.
            container.addView(root);
        }
    }

    /**
     * 时间选择滚轮初始化
     */
    private void initTimePicker() {
        // Builds a wheel picker showing month, day, hour and minute (the setType flags hide year
        // and second), with outside taps not cancelling it. An accepted choice becomes
        // selectedTime, is placed at the tail of the time list as the user's own entry, is
        // redrawn, and turns the bottom button into "提交相约信息" so the next tap submits it.
        timePicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A time equal to the current millisecond is rejected as well as any earlier one.
                if (date.getTime() <= System.currentTimeMillis()) {
                    showToast("选择时间不能在当前时间之前");
                    return;
                }
                //选取时间是否在邀约时间范围内
                boolean isInTime = DateUtil.isWithinRepeatPeriod(appointment.getBeginTime(), appointment.getEndTime(), date.getTime(), appointment.getrRule());
                // When not editing, the time must fall within the appointment's begin and end
                // times under its repeat rule as DateUtil.isWithinRepeatPeriod checks them;
                // editing skips this check.
                if (!isInTime && !isEditable) {
                    showToast("时间没有在邀约范围内");
                    return;
                }
                // selectedTime changes only after both checks pass, so a rejected pick keeps the
                // previous pending value.
                selectedTime = date.getTime();
                TimeAddress timeAddress = new TimeAddress();
                timeAddress.setAid(selfAccountId);
                timeAddress.setTime(selectedTime);
                if (appointment.getTimeJarList() != null
                        && appointment.getTimeJarList().size() > 0) {
                    // If the last entry is already mine it is replaced rather than appended, so
                    // repeated picks before submitting leave one pending entry of mine at the
                    // tail; an empty list gets the entry appended and a null list gets nothing.
                    if (appointment.getTimeJarList().get(appointment.getTimeJarList().size() - 1).getAid() != selfAccountId) {
                        appointment.getTimeJarList().add(timeAddress);
                    } else {
                        appointment.getTimeJarList().remove(appointment.getTimeJarList().size() - 1);
                        appointment.getTimeJarList().add(timeAddress);
                    }
                } else if (appointment.getTimeJarList() != null) {
                    appointment.getTimeJarList().add(timeAddress);
                }
                // The time list is redrawn without a card, so an empty-list state does not toggle
                // any card here.
                renderItems(appointment, timeLayout, null, appointment.getTimeJarList(), 101);
                // The agree-time button is hidden because the pending entry exists only locally
                // until it is submitted.
                agreeTimeView.setVisibility(View.GONE);
                // 提交相约信息按钮更新
                setAgreeButtonState("提交相约信息");
            }
        }).setType(new boolean[]{false, true, true, true, true, false}).setCancelText("取消").setSubmitText("确定").setContentTextSize(16).setTitleSize(18).setTitleText("选择时间")
                .setOutSideCancelable(false).isCyclic(false).setTitleColor(Color.BLACK).setSubmitColor(Color.GRAY).setCancelColor(Color.GRAY).setTitleBgColor(0xfff5f5f5).setBgColor(0xfff5f5f5).setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).build();
    }

    /**
     * Layout inflated by the base activity for this screen.
     */
    @Override
    protected int getLayoutId2() {
        return R.layout.act_deal_engagement;
    }

    @Override
    protected void initViews(View container) {
        bindViews();
        initData();
    }

    /**
     * Looks up every view once; the rest of the class assumes these fields are non-null.
     */
    private void bindViews() {
        topBar = findView(R.id.topbar);
        findMapCard = findView(R.id.cv_cus_findmap_view);
        findMapView = findView(R.id.cus_findmap_view);
        headView = findView(R.id.iv_head_appointment);
        usernameView = findView(R.id.tv_username);
        typeIcon = findView(R.id.iv_type);
        engagementView = findView(R.id.tv_engagement);
        replyLayout = findView(R.id.ll_replay_content);
        replyView = findView(R.id.tv_replay);
        timeLayout = findView(R.id.ll_time);
        modifyTimeLayout = findView(R.id.ll_modify_time);
        modifyTimeView = findView(R.id.tv_modify_time);
        agreeTimeView = findView(R.id.tv_agree_time);
        addressContainer = findView(R.id.ll_address_Appointment);
        modifyAddressLayout = findView(R.id.ll_modify_address);
        modifyAddressView = findView(R.id.tv_modify_address);
        agreeAddressView = findView(R.id.tv_agree_address);
        otherContentLayout = findView(R.id.ll_other_content);
        otherView = findView(R.id.tv_other);
        agreeView = findView(R.id.tv_agree);
        replyCard = findView(R.id.cv_replay);
        timeScrollView = findView(R.id.sv_time);
        addressScrollView = findView(R.id.sv_address);
        otherCard = findView(R.id.cv_other);
        receiverLayout = findView(R.id.ll_receiver);
        senderLayout = findView(R.id.constraintLayout_sender);
        senderFindMapView = findView(R.id.cus_findmap_view_sender);
        senderNameView = findView(R.id.tv_sender_name);
        senderTypeIcon = findView(R.id.iv_sender_type);
        successCard = findView(R.id.cv_appointment_success);
        successHintView = findView(R.id.tv_appointment_success_hint);
        successTimeView = findView(R.id.tv_appointment_success_time);
        successTypeView = findView(R.id.tv_appointment_success_type);
        joinCalendarView = findView(R.id.tv_join_calendar);
        senderTypeView = findView(R.id.tv_sender_type);
        imHeadView = findView(R.id.iv_head_im);
        imUsernameView = findView(R.id.tv_username_im);

        emptyView = findView(R.id.rl_empty);
    }

    /**
     * Reads the appointment id and source type, registers click listeners, starts the first load
     * and installs a top bar listener whose right button opens the cancel dialog.
     */
    private void initData() {
        selfAccountId = GroupApplication.getInstance().getAccountId();
        appointmentId = getIntent().getLongExtra("id", -1);
        sourceType = getIntent().getIntExtra("type", 0);
        topBar.setTitle("相约信息");
        topBar.setVisibilities(true, false, false);
        // 点击事件
        replyView.setOnClickListener(this);
        modifyTimeView.setOnClickListener(this);
        agreeTimeView.setOnClickListener(this);
        modifyAddressView.setOnClickListener(this);
        agreeAddressView.setOnClickListener(this);
        otherView.setOnClickListener(this);
        agreeView.setOnClickListener(this);
        joinCalendarView.setOnClickListener(this);

        loadAppointment();

        // refreshView replaces this listener with a complaint menu when the user is not the
        // sender, so only senders keep cancel on the right button.
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                showCancelDialog();
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }// 关闭

            @Override
            public void onMiddleClick(View v) {
            }
        });
    }

    /**
     * 处理发布回复或补充界面返回的内容
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results from the editor screens opened in onClick; request codes 100 and 103
        // match the ones passed to startEditForResult there.
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any non-null data for a known request code is posted, and
        // null data does nothing.
        if (data == null)
            return;
        switch (requestCode) {
            case 100:
                // 发布新的回复
                postReplyOrAddition(0, data.getStringExtra("return_value"));
                break;
            case 103:
                // 发布新补充
                postReplyOrAddition(1, data.getStringExtra("return_value"));
                break;
        }
    }

    /**
     * 发布新的回复或者补充
     *
     * @param type    0表示回复，1表示补充
     * @param content 内容
     */
    private void postReplyOrAddition(int type, String content) {
        // Posts a reply (type 0) or an addition (type 1). On success it appends a locally built
        // entry authored by the current user and redraws only that list, without reloading or
        // updating AppointmentMsgCache.
        showWaitDialog();
        ContactHelper.addAppointmentReply(appointmentId, type, content,
                new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object requestTag, JSONObject result) {
                        dismissTipDialogSafely();
                        // The new entry is built from the submitted content and the current
                        // account, not parsed from the server result.
                        TimeAddress timeAddress = new TimeAddress();
                        timeAddress.setAid(GroupApplication.getInstance().getAccountId());
                        timeAddress.setMsg(content);
                        //发送事件通知会话列表修改
                        Intent intent = new Intent("com.calnonia.action.ACTION_POST_APPOINTMENT_SUCCESS");
                        if (type == 0) {
                            // The new entry is appended, and renderItems shows the last three
                            // entries, so it is always shown.
                            appointment.getReplyJarList().add(timeAddress);
                            renderItems(appointment, replyLayout, null, appointment.getReplyJarList(), 100);
                            intent.putExtra("content", "添加了回复");
                        } else {
                            // The addition is drawn without its card, so otherCard keeps the
                            // visibility refreshView gave it.
                            appointment.getAddJarList().add(timeAddress);
                            renderItems(appointment, otherContentLayout, null, appointment.getAddJarList(), 103);
                            intent.putExtra("content", "添加了补充");
                        }
                        // Listeners receive the server JSON alongside the summary text chosen
                        // above.
                        intent.putExtra("json", result.toString());
                        eventBus.post(intent);
                    }

                    @Override
                    public void onFailure(Object requestTag, String responseStr) {
                        dismissTipDialogSafely();
                        showToast(responseStr);
                    }
                });

    }

    /**
     * 判断相约是否过期
     */
    private boolean isExpired() {
        // Besides answering, it switches the screen to the expired state when the meeting time is
        // at or before now.
        if (appointment.getMeetTime() <= System.currentTimeMillis()) {
            showExpiredState();
            return true;
        } else
            return false;
    }

    /**
     * 显示已过期状态的UI
     */
    private void showExpiredState() {
        // Replaces the action area with an expired notice: the success card shows the notice, the
        // calendar button keeps its space but is hidden, and the bottom button and edit entry
        // points disappear.
        successCard.setVisibility(View.VISIBLE);
        joinCalendarView.setVisibility(View.INVISIBLE);
        successHintView.setText("相约已过期");
        successTimeView.setText("未达成相约");
        successTypeView.setVisibility(View.GONE);
        agreeView.setVisibility(View.GONE);
        hideEditViews();
    }

    /**
     * Redraws the whole screen from appointment. Statuses used here: 3 shows the success card, -1
     * the cancelled card, and any other value the negotiation controls chosen by the time and
     * address flags.
     */
    private void refreshView() {
        // The top bar is reset first because a pending sender view adds a cancel slot that must
        // not survive a change to another state.
        topBar.setVisibilities(true, false, false);
        // The hint colour is reset because the accepted state switches it to the accent colour.
        successHintView.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_222222));
        if (appointment.getSender().getAccountId() == GroupApplication.getInstance().getAccountId())// 邀约发起人跟接收人的页面不一样
            isSender = true;
        else
            isSender = false;

        //点击┋举报
        if (appointment.getSender().getAccountId() != GroupApplication.getInstance().getAccountId()) {
            // Users other than the sender get a menu icon whose right click opens a complaint menu
            // in place of the cancel dialog.
            topBar.setSlotIcon(R.drawable.top_point_menu, 4);
            topBar.setmListener(new Topbar.TopbarListener() {
                @Override
                public void onRightClick(View v) {
                    final String[] items = new String[]{"投诉"};
                    ListMenuDialog menuDialog = new ListMenuDialog(activity, items, false);
                    menuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                        @Override
                        public void onItemSelected(BaseAdapter adapter, int position) {
                            // 相约举报，reportId优先取相约id，用于上传举报信息
                            if (appointment.getId() != 0) {
                                // The report target is the appointment id when it is not 0,
                                // otherwise the map spot id, otherwise the value 1.
                                reportId = appointment.getId();
                            } else {
                                if (appointment.getFindMap() != null) {
                                    reportId = appointment.getFindMap().getId();
                                } else {
                                    reportId = 1;
                                }
                            }
                            // The reported user is always the appointment's sender.
                            long reportUserId = appointment.getSender().getId();
                            GroupReportModel reportModel = new GroupReportModel(reportId, reportUserId, 3);
                            SocialActivityLauncher.openGroupReport(activity, 3, reportModel);
                        }
                    });
                    menuDialog.showAtBottom();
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

        // A sourceType of 1 allows editing; any other source needs a map spot, and without one the
        // empty view is shown and the rest of the refresh is skipped, leaving lists and buttons as
        // they were.
        if (sourceType == 1) // 表示从编辑邀约跳转过来
            isEditable = true;
        else {
            isEditable = false;
            if (appointment.getFindMap() == null) {
                showToast("地盘已被删除~");
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
        }

        // The sender sees the sender layout: when editing it shows the sender's avatar and name
        // instead of the map spot card.
        if (isSender) {
            receiverLayout.setVisibility(View.GONE);
            senderLayout.setVisibility(View.VISIBLE);
            if (isEditable) {
                senderFindMapView.setVisibility(View.GONE);
                imHeadView.setVisibility(View.VISIBLE);
                imUsernameView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(activity, imHeadView, appointment.getSender().getLogo());
                imUsernameView.setText(appointment.getSender().getName());
            } else {
                senderFindMapView.setVisibility(View.VISIBLE);
                imHeadView.setVisibility(View.GONE);
                imUsernameView.setVisibility(View.GONE);
                senderFindMapView.bindFindMap(appointment.getFindMap(), true, true, false, false, true, false, -1);
            }
            senderNameView.setText("我约" + appointment.getReceiver().getName() + "：");
            // The icon is found by name as "icon_appointtype_small_" plus the type code;
            // Resources.getIdentifier returns 0 when no such drawable exists.
            senderTypeIcon.setImageResource(this.getResources().getIdentifier("icon_appointtype_small_" + appointment.getType(), "drawable", getPackageName()));
            senderTypeView.setText(GroupApplication.getInstance().getAppointTypeName(appointment.getType()));
        } else {
            receiverLayout.setVisibility(View.VISIBLE);
            senderLayout.setVisibility(View.GONE);
            if (appointment.getFindMap() != null) {
                findMapView.bindFindMap(appointment.getFindMap(), false, false, true, false, false, false, -1);
                findMapView.setOnClickListener(new CusFindMapItemView.ItemClickListener() {
                    @Override
                    public void onItemClick(long findMapId, int position) {
                        SocialActivityLauncher.openEngagementDetail(activity, appointment.getFindMap().getId(), appointment.getFindMap().getMtype(), appointment.getFindMap());
                    }
                });
            } else {
                findMapCard.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().loadImage(activity, headView, appointment.getSender().getLogo());
            usernameView.setText(appointment.getSender().getName());
            typeIcon.setImageResource(this.getResources().getIdentifier("icon_appointtype_small_" + appointment.getType(), "drawable", getPackageName()));
            // When the app-level name is the literal "{}", the fixed label from getDefaultTypeName
            // is shown instead.
            if (!GroupApplication.getInstance().getAppointTypeName(appointment.getType()).equals("{}"))
                engagementView.setText(GroupApplication.getInstance().getAppointTypeName(appointment.getType()));
            else
                engagementView.setText(getDefaultTypeName(appointment.getType()));
        }

        // Status 3 is what respondAppointment sets once both sides have accepted; the map card is
        // hidden and the bottom button becomes the cancel action.
        if (appointment.getStatus() == 3) {
            findMapCard.setVisibility(View.GONE);
            // onClick maps this exact label to showCancelDialog.
            setAgreeButtonState("取消此次相约");
            hideEditViews();
            successCard.setVisibility(View.VISIBLE);
            joinCalendarView.setVisibility(View.VISIBLE);

            // 首先判断相约日期是否过期
            if (appointment.getMeetTime() <= System.currentTimeMillis()) {
                // An accepted meeting whose time has passed hides the calendar and bottom buttons
                // but still shows when and what was arranged, unlike isExpired, which is not
                // called here.
                joinCalendarView.setVisibility(View.INVISIBLE);
                agreeView.setVisibility(View.GONE);
                successHintView.setText("相约已过期");
                successTimeView.setText("相约于" + (DateUtil.isToday(appointment.getMeetTime()) ? "今日" + DateUtil.formatWithPattern(appointment.getMeetTime(), "HH:mm") : DateUtil.formatWithPattern(appointment.getMeetTime(), "MM-dd HH:mm")));
                if (!GroupApplication.getInstance().getAppointTypeName(appointment.getType()).equals("{}"))
                    successTypeView.setText(GroupApplication.getInstance().getAppointTypeName(appointment.getType()));
                else
                    successTypeView.setText(getDefaultTypeName(appointment.getType()));
            } else {
                // lastAid identifies who acted last, which picks between the "I" and "the other
                // side" wording.
                if (appointment.getLastAid() == selfAccountId) {
                    successHintView.setText("我同意了此次相约");
                } else {
                    successHintView.setText("对方同意了此次相约");
                }
                successHintView.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_6a70f8));
                successTimeView.setText("相约于" + (DateUtil.isToday(appointment.getMeetTime()) ? "今日" + DateUtil.formatWithPattern(appointment.getMeetTime(), "HH:mm") : DateUtil.formatWithPattern(appointment.getMeetTime(), "MM-dd HH:mm")));
                if (!GroupApplication.getInstance().getAppointTypeName(appointment.getType()).equals("{}"))
                    successTypeView.setText(GroupApplication.getInstance().getAppointTypeName(appointment.getType()));
                else
                    successTypeView.setText(getDefaultTypeName(appointment.getType()));
            }

        } else if (appointment.getStatus() == -1) { // 表示相约已取消
            // Status -1 is what respondAppointment sets when the sender cancels; -2, set when a
            // receiver cancels, is not matched here and takes the pending branch below.
            agreeView.setVisibility(View.GONE);
            findMapCard.setVisibility(View.GONE);
            hideEditViews();
            successCard.setVisibility(View.VISIBLE);
            joinCalendarView.setVisibility(View.INVISIBLE);
            if (appointment.getLastAid() == selfAccountId) {
                successHintView.setText("我取消了此次相约");
            } else {
                successHintView.setText("对方取消了此次相约");
            }
            successTimeView.setText("相约于" + (DateUtil.isToday(appointment.getMeetTime()) ? "今日" + DateUtil.formatWithPattern(appointment.getMeetTime(), "HH:mm") : DateUtil.formatWithPattern(appointment.getMeetTime(), "MM-dd HH:mm")));
            if (!GroupApplication.getInstance().getAppointTypeName(appointment.getType()).equals("{}"))
                successTypeView.setText(GroupApplication.getInstance().getAppointTypeName(appointment.getType()));
            else
                successTypeView.setText(getDefaultTypeName(appointment.getType()));
        } else {
            // Pending appointments go through isExpired first; an expired one only hides the
            // bottom button after isExpired has drawn the expired card.
            if (isExpired()) { // 相约已过期
                agreeView.setVisibility(View.GONE);
            } else {
                // 进入相约编辑界面
                if (isSender) {
                    // Pending senders get a "取消相约" slot on the right; its click uses the listener
                    // from initData, which refreshView does not replace for senders.
                    topBar.setVisibilities(true, false, true);
                    topBar.setSlotText("取消相约", 4);
                }
                // Flags of 1 mean only the sender has agreed. For example, time 1 and address 1
                // leave a sender waiting with no edit rows, while a receiver sees both edit rows
                // and an accept button.
                if (appointment.getTimeFlag() == 1 && appointment.getAddressFlag() == 1) {
                    if (isSender) {
                        modifyTimeLayout.setVisibility(View.GONE);
                        modifyAddressLayout.setVisibility(View.GONE);
                        setAgreeButtonState("信息已提交，等待对方同意");
                    } else {
                        modifyTimeLayout.setVisibility(View.VISIBLE);
                        modifyAddressLayout.setVisibility(View.VISIBLE);
                        setAgreeButtonState("同意相约");
                    }
                } else if (appointment.getTimeFlag() == 2 && appointment.getAddressFlag() == 2) {
                    // Flags of 2 mirror the case above: only the receiver has agreed, so the
                    // sender may edit or accept and the receiver waits.
                    if (isSender) {
                        modifyTimeLayout.setVisibility(View.VISIBLE);
                        modifyAddressLayout.setVisibility(View.VISIBLE);
                        setAgreeButtonState("同意相约");
                    } else {
                        modifyTimeLayout.setVisibility(View.GONE);
                        modifyAddressLayout.setVisibility(View.GONE);
                        setAgreeButtonState("信息已提交，等待对方同意");
                    }
                } else {
                    // A time flag of 3 keeps the time row but replaces the change link with a
                    // plain "已同意" label; the bottom button is set here only when the address flag
                    // is 1.
                    if (appointment.getTimeFlag() == 3) { // 时间已选择
                        modifyTimeLayout.setVisibility(View.VISIBLE);
                        modifyTimeView.setVisibility(View.GONE);
                        agreeTimeView.setText("已同意");
                        agreeTimeView.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_555555));
                        agreeTimeView.setBackgroundResource(R.color.transparent);
                        if (appointment.getAddressFlag() == 1) { // 地址未选择
                            if (isSender) {
                                modifyAddressLayout.setVisibility(View.GONE);
                                setAgreeButtonState("信息已提交，等待对方同意");
                            } else {
                                modifyAddressLayout.setVisibility(View.VISIBLE);
                                setAgreeButtonState("同意相约");
                            }
                        }
                    }
                    if (appointment.getAddressFlag() == 3) { // 地址已选择
                        modifyAddressLayout.setVisibility(View.GONE);
                        modifyAddressLayout.setVisibility(View.VISIBLE);
                        modifyAddressView.setVisibility(View.GONE);
                        agreeAddressView.setText("已同意");
                        agreeAddressView.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_555555));
                        agreeAddressView.setBackgroundResource(R.color.transparent);
                        if (appointment.getTimeFlag() == 1) { // 时间未选择
                            if (isSender) {
                                modifyTimeLayout.setVisibility(View.GONE);
                                setAgreeButtonState("信息已提交，等待对方同意");
                            } else {
                                modifyTimeLayout.setVisibility(View.VISIBLE);
                                setAgreeButtonState("同意相约");
                            }
                        }
                    }
                    //如果相约的地址和时间都在最后变为已同意状态，要将底部按钮变为同意相约或者信息已经提交
                    if (appointment.getAddressFlag() == 3 && appointment.getTimeFlag() == 3) {
                        // With both flags at 3, status 1 means the sender has accepted and status
                        // 2 the receiver. Mixed flags such as time 1 and address 2 match none of
                        // these branches and leave the bottom button's previous text.
                        if (appointment.getStatus() == 1) {
                            if (isSender) //如果是发起人
                                setAgreeButtonState("信息已提交，等待对方同意");
                            else //接收人
                                setAgreeButtonState("同意相约");
                        }
                        if (appointment.getStatus() == 2) {
                            if (isSender) //如果是发起人
                                setAgreeButtonState("同意相约");
                            else //接收人
                                setAgreeButtonState("信息已提交，等待对方同意");
                        }
                    }
                }
            }
        }

        // While editing, replies are hidden entirely; otherwise they are drawn with replyCard so
        // an empty list keeps the card visible.
        if (isEditable) {
            replyLayout.setVisibility(View.GONE);
            replyCard.setVisibility(View.GONE);
        } else {
            renderItems(appointment, replyLayout, replyCard, appointment.getReplyJarList(), 100);
        }
        // Time and address lists are always redrawn; additions are drawn with otherCard so an
        // empty list keeps that card visible.
        renderItems(appointment, timeLayout, null, appointment.getTimeJarList(), 101);
        renderItems(appointment, addressContainer, null, appointment.getAddressJarList(), 102);
        renderItems(appointment, otherContentLayout, otherCard, appointment.getAddJarList(), 103);
    }

    /**
     * 提交相约信息
     *
     * @param timestamp 时间戳
     * @param address   地址
     * @param latitude  为-180时取当前定位
     * @param longitude
     */
    private void submitAppointmentInfo(long timestamp, String address, double latitude, double longitude) {
        // The parameter shadows the field, so replacing -180 with the main map position changes
        // only this call's values, not the stored coordinates.
        if (latitude == -180) {
            latitude = LocationHelper.getMainMapLat(activity);
            longitude = LocationHelper.getMainMapLng(activity);
        }
        showWaitDialog();
        // Sends the pending time, address and coordinates with the loaded version.
        ContactHelper.modifyAppointment(appointmentId, timestamp, address,
                appointment.getVersion(), latitude, longitude, new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object requestTag, JSONObject result) {
                        dismissTipDialogSafely();
                        // Pending choices are cleared only on success, so a failed submit keeps
                        // them for a retry.
                        addressText = "";
                        selectedTime = 0;
                        appointment.setModify(true);
                        AppointmentMsgCache.getInstance().updateAppointment(appointment);
                        loadAppointment();
                        //发送事件通知会话列表修改
                        Intent intent = new Intent("com.calnonia.action.ACTION_POST_APPOINTMENT_SUCCESS");
                        intent.putExtra("json", result.toString());
                        intent.putExtra("content", "修改了信息");
                        eventBus.post(intent);
                    }

                    @Override
                    public void onFailure(Object requestTag, String responseStr) {
                        dismissTipDialogSafely();
                        showToast(responseStr);
                    }
                });
    }

    /**
     * 响应相约
     *
     * @param opt 1(同意)/-1(取消)
     */
    private void respondAppointment(int opt) {
        // Sends accept (1) or cancel (-1) with the loaded version, then mirrors the status locally
        // before reloading. A sender cancelling gives -1 and a receiver cancelling gives -2;
        // accepting gives 3 when the other side's status (2 for the receiver, 1 for the sender) is
        // already present, otherwise the user's own status.
        showWaitDialog();
        ContactHelper.respondAppointment(appointmentId, opt, appointment.getVersion(),
                new ImRequest.ImCallback() {
                    @Override
                    public void onSuccess(Object requestTag, JSONObject result) {
                        dismissTipDialogSafely();
                        // For example, a sender accepting while the status is 2 sets 3, and after
                        // the reload refreshView shows the success card.
                        if (appointment.getSender().getAccountId() == GroupApplication.getInstance().getAccountId()) {
                            if (opt == -1)
                                appointment.setStatus(-1);
                            else {
                                if (appointment.getStatus() == 2)
                                    appointment.setStatus(3);
                                else
                                    appointment.setStatus(1);
                            }
                        } else {
                            if (opt == -1)
                                appointment.setStatus(-2);
                            else {
                                if (appointment.getStatus() == 1)
                                    appointment.setStatus(3);
                                else
                                    appointment.setStatus(2);
                            }
                        }
                        // The cache is updated with the locally derived status before the event is
                        // posted and before the server copy is reloaded.
                        AppointmentMsgCache.getInstance().updateAppointment(appointment);
                        //发送事件通知会话列表修改
                        Intent intent = new Intent("com.calnonia.action.ACTION_POST_APPOINTMENT_SUCCESS");
                        intent.putExtra("json", result.toString());
                        intent.putExtra("content", opt == 1 ? "已同意相约" : "已取消相约");
                        eventBus.post(intent);
                        // The reload comes last, so the screen ends up showing the server's state
                        // rather than the locally derived status.
                        loadAppointment();
                    }

                    @Override
                    public void onFailure(Object requestTag, String responseStr) {
                        dismissTipDialogSafely();
                        showToast(responseStr);
                    }
                });
    }

    /**
     * Sets both the label and the style; onClick later reads the label back, so these strings must
     * match the ones compared there exactly. Any label other than the four handled here changes
     * only the text.
     */
    private void setAgreeButtonState(String str) {
        agreeView.setText(str);
        if (str.equals("取消此次相约")) {
            agreeView.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_222222));
            agreeView.setBackgroundResource(R.drawable.bgd_group_search);
        } else if (str.equals("提交相约信息")) {
            agreeView.setTextColor(ContextCompat.getColor(activity, R.color.white));
            agreeView.setBackgroundResource(R.drawable.bg_circle_of_friend_message);

        } else if (str.equals("信息已提交，等待对方同意")) {
            agreeView.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_6a70f8));
            agreeView.setBackgroundResource(R.drawable.bg_bt_cancel_appointment);

        } else if (str.equals("同意相约")) {
            agreeView.setTextColor(ContextCompat.getColor(activity, R.color.white));
            agreeView.setBackgroundResource(R.drawable.bg_circle_of_friend_message);
        }
    }

    /**
     * 添加日程弹窗
     */
    private void showAddCalendarDialog() {
        // The other party's name: the receiver for the sender and the sender for anyone else.
        final String targetName = isSender ? appointment.getReceiver().getName() : appointment.getSender().getName();
        // Formatted as month and day, weekday and time in the device's default locale for the
        // dialog text.
        String month = DateUtil.formatWithPattern(appointment.getMeetTime(), "MM月dd日 EE HH:mm");
        String subTitle = month + "\n" + "和“" + targetName + GroupApplication.getInstance().getAppointTypeName(appointment.getType())
                + "”" + "\n" + "地点：" + appointment.getMeetAddress();

        // On confirm the dialog closes and a schedule entry is requested; skipping only closes it.
        new InputDialog.Builder(activity)
                .setTitle("相约成功!")
                .setMessage(subTitle)
                .setMessage2("是否将此次相约添加日程？")
                .setOkButton("一键添加日程", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialogInterface, View button) {
                        dialogInterface.dismiss();
                        // The entry lasts one hour: 60 * 60 * 1000 = 3,600,000 ms after the
                        // meeting time.
                        addToCalendar(targetName + "相约日程", appointment.getMeetTime(), appointment.getMeetTime() + 60 * 60 * 1000);
                    }
                }).setCancelButton("跳过", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface dialogInterface, View button) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    /**
     * 检查是否要取消此次相约
     */
    private void showCancelDialog() {
        // Asks for confirmation before respondAppointment(-1); choosing "暂不" just closes the
        // dialog.
        new InputDialog.Builder(activity)
                .setMessage("确认取消此次相约？")
                .setOkButton("确认", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialogInterface, View button) {
                        respondAppointment(-1);
                    }
                })
                .setCancelButton("暂不", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialogInterface, View button) {
                        dialogInterface.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches each registered view; views not listed fall through with no effect.
        switch (v.getId()) {
            // Request codes 100 (reply) and 103 (addition) come back through onActivityResult; the
            // other arguments configure the editor.
            case R.id.tv_replay:
                // 跳转至发布回复的界面
                ActivityLauncher.startEditForResult(activity, 100, 2, 200, "描述", "引用", "");
                break;
            case R.id.tv_modify_time:
                // The picker exists only after a successful load.
                timePicker.show();
                break;
            case R.id.tv_agree_time:
                // An already agreed item (flag 3) is not sent again; any other flag value sends
                // the agreement.
                if (appointment.getTimeFlag() != 3)
                    agreeItem(0);
                break;
            case R.id.tv_agree_address:
                if (appointment.getAddressFlag() != 3)
                    agreeItem(1);
                break;
            case R.id.tv_other:
                // 跳转至发布补充的界面
                ActivityLauncher.startEditForResult(activity, 103, 2, 200, "描述", "补充", "");
                break;
            case R.id.tv_agree:// 同意跟信息确认
                // The action depends on the current label: accept, cancel after confirmation, or
                // submit pending picks; the waiting label and any other text do nothing.
                String text = agreeView.getText().toString().trim();
                if (text.equals("同意相约"))
                    respondAppointment(1);
                else if (text.equals("取消此次相约"))
                    showCancelDialog();
                else if (text.equals("提交相约信息"))
                    submitAppointmentInfo(selectedTime, addressText, latitude, longitude);
                break;
            case R.id.tv_join_calendar:// 添加到日历
                // Only the exact label "一键添加至日历" opens the dialog; after a successful add the
                // label changes, so further taps do nothing.
                if (joinCalendarView.getText().toString().equals("一键添加至日历"))
                    showAddCalendarDialog();
                break;
        }
    }

    /**
     * The base class gets the result first; when it does not consume it, only the first permission
     * is looked at and the method always reports the result as handled.
     */
    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions,
                                               boolean[] grantResults) {
        if (super.onRequestPermissionsResult2(requestCode, permissions, grantResults))
            return true;
        IPermissionEnum.PERMISSION permission = permissions[0];
        if (permission == IPermissionEnum.PERMISSION.LOCATION) {

        } else if (permission == IPermissionEnum.PERMISSION.CALENDAR) {
            if (grantResults[0]) {
                final String targetName = isSender ? appointment.getReceiver().getName() : appointment.getSender().getName();
                DateUtil.formatWithPattern(appointment.getMeetTime(), "MM-dd HH:mm");
                GroupApplication.getInstance().getAppointTypeName(appointment.getType());
                appointment.getMeetAddress();
            }
        }
        return true;
    }

}
