/*
 * Screen for turning a group member's recommendation on or off and choosing how long it lasts.
 * readIntentExtras reads the group and member ids and loads both through ChatGroupManager, closing
 * the screen if either is missing. initViews then registers the widgets in a ViewHolder by slot
 * number, and every other method reaches them through those slots. A bottom panel of three
 * NumberPickers slides in and out over a fading cover, and confirming it recomputes the fields
 * recommendTime and recommendStr. Saving sends either a set or a cancel request; on success it
 * updates the cached group, posts a change intent on the event bus and closes.
 */
package com.calnonia.plugin.im;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import app.ids.LayoutIds;
import ids.StyleIds;
import app.ids.ViewIds;
import app.settings.SettingManager;

import com.calnonia.core.controller.ViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.NumberPicker;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.util.DensityUtil;

import logging.Logger;

import org.json.JSONObject;

import account.AccountManager;

/**
 * 群聊【推荐】入口界面。
 */

public class GroupRecommendAct extends AbsBaseActivity implements View.OnClickListener {


    // 配置界面控件及控件事件处理类
    private ViewHolder mHolder;

    // 群聊id
    private long groupId;
    // 设置项--成员id
    private long memberId;
    // 群聊对象
    private ChatGroup group;
    // 选中的群成员 对象
    private GroupMember member;
    // 推荐到期时间--具体时间
    private long recommendTime = System.currentTimeMillis() + 86400000L;
    // 推荐到期时间--格式化字符串
    private String recommendStr = "1天";
    // 数据层管理
    private SettingManager settingsStore;
    // 是否显示picker
    private boolean pickerShown = false;


    /**
     * 隐藏时间选择器
     */
    private void hidePicker() {
        // Cleared at the start, so a back press during the closing animation goes to the normal
        // back handling.
        pickerShown = false;

        // The picker panel in slot 4 slides down by 250dp while the cover in slot 8 fades out,
        // both over 200 ms.
        int height = DensityUtil.dpToPx(activity, 250f);

        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(mHolder.getView(4), View.TRANSLATION_Y, 0f, height);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mHolder.getView(8), View.ALPHA, 1f, 0f);
        transAnimator.setDuration(200);
        alphaAnimator.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The cover is set GONE only after the fade, so it stops catching clicks once it
                // is invisible.
                mHolder.getView(8).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(transAnimator, alphaAnimator);
        animatorSet.start();
    }

    /**
     * 确认修改推荐截止时间
     */
    private void confirmPicker() {
        // The new expiry is measured from the moment of confirmation, not from when the screen
        // opened.
        hidePicker();

        recommendStr = "";
        recommendTime = System.currentTimeMillis();

        int day = mHolder.getTypedView(5, NumberPicker.class).getValue();
        int hour = mHolder.getTypedView(6, NumberPicker.class).getValue();
        int miByMinute = mHolder.getTypedView(7, NumberPicker.class).getValue();
        // The minute picker holds an index from 0 to 11, shown as 0, 5, …, 55, so the index times
        // 5 is the minute count.
        int minute = miByMinute * 5;

        // Only non-zero parts are added. For example, day 2, hour 3 and index 2 give the label
        // 2天3小时10分钟 and an expiry of now plus 172,800,000 + 10,800,000 + 600,000 = 184,200,000 ms.
        // All zeros leave an empty label and an expiry of now.
        if (day > 0) {
            recommendStr += day + "天";
            recommendTime += day * 86400000L;
        }

        if (hour > 0) {
            recommendStr += hour + "小时";
            // hour is at most 23, so the int product 60000 * hour stays far below the int limit
            // before it is widened to long.
            recommendTime += hour * 60000 * 60L;
        }

        if (minute > 0) {
            recommendStr += (minute) + "分钟";
            recommendTime += miByMinute * 5000 * 60L;
        }

        // Only the label in slot 3 is updated here, and nothing is sent until save.
        mHolder.getTextView(3).setText(recommendStr);

    }

    /**
     * 初始化时间选择器
     */
    private void setupPickers() {

        // Day starts at 1 to match the default one-day expiry and label, while hour and minute
        // start at 0.
        NumberPicker day = mHolder.getTypedView(5, NumberPicker.class);
        NumberPicker hour = mHolder.getTypedView(6, NumberPicker.class);
        NumberPicker miByMinute = mHolder.getTypedView(7, NumberPicker.class);

        day.setMaxValue(99);
        day.setMinValue(0);
        day.setSuffixStr("天");
        day.setValue(1);

        hour.setMaxValue(23);
        hour.setMinValue(0);
        hour.setSuffixStr("小时");

        miByMinute.setMaxValue(11);
        miByMinute.setMinValue(0);
        miByMinute.setSuffixStr("分钟");
        // Display strings replace the raw indices, so getValue still returns 0–11 and
        // confirmPicker multiplies by 5.
        miByMinute.setDisplayedValues(new String[]{"0", "5", "10", "15",
                "20", "25", "30", "35", "40", "45", "50", "55"});

    }


    /**
     * 绑定推荐到期时间的选中状态
     */
    private void bindRecommendState() {
        // Returns early when loadData found no member. A member counts as recommended while its
        // stored expiry is later than now.
        if (member == null) {
            return;
        }
        // 是否推荐
        boolean checked = member.getRecommendTime() > System.currentTimeMillis();
        // 绑定checkbox
        mHolder.getTypedView(1, CheckBox.class).setChecked(checked);
        // 推荐到期时间
        String recommend_end = member.getRecommendStr();
        // With no stored label, the default of one day is shown. The recommendTime field is not
        // loaded from the member, so saving without confirming the picker sends the expiry
        // computed when this activity was created, which is one day after that moment.
        if (TextUtils.isEmpty(recommend_end)) {
            recommend_end = recommendStr;
        }
        mHolder.getTextView(3).setText(recommend_end);
        // The time row is shown only while the member is recommended.
        mHolder.getView(2).setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    private void initTopbar() {
        // topbar初始化
        Topbar topbar = (Topbar) findView(ViewIds.topbar);
        // Slot 1000 keeps the top bar in the holder, apart from the content slots 0–10.
        mHolder.setView(topbar, 1000);
        topbar.setTitleAndVisibility("推荐TA", true, false, true);
        topbar.setSlotText("保存", 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                saveRecommend();
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
    }


    /**
     * Takes the group from the manager, or forces a fetch if it is not cached, then finds the
     * member in it. finish() does not return, so the method returns after it when the group is null.
     */
    private void loadData() {
        settingsStore = SettingManager.loadForUser(activity, AccountManager.getInstance().getAccountId());
        group = ChatGroupManager.getInstance().getGroupOrFetchForce(AccountManager.getInstance().getAccountId(), groupId, 0, false, null);
        if (group == null) {
            Logger.warn(activity, "该群不存在");
            finish();
            return;
        }
        // The member is looked up by memberId within the loaded group.
        member = group.findMember(memberId);
        if (member == null) {
            Logger.warn(activity, "该成员不存在");
            finish();
        }
    }

    private void saveRecommend() {
        // The checkbox state is read once here and captured for the callback, so later taps do not
        // change what the success handler writes.
        final boolean checked = mHolder.getTypedView(1, CheckBox.class).isChecked();

        showWaitDialog();
        ImRequest.ImCallback requestCallback = new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String msg) {
                // Failure only logs the message, and the screen stays open with its state
                // unchanged.
                dismissTipDialogSafely();
                Logger.error(activity, "" + msg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject retValue) {
                dismissTipDialogSafely();
                // The group object is updated in place and then written through
                // updateOrInsertChatGroup. The action of the posted intent lets listeners on the
                // event bus refresh group data.
                if (checked) {
                    member.setRecommendTime(recommendTime);
                    member.setRecommendStr(recommendStr);
                } else {
                    member.setRecommendTime(0);
                    member.setRecommendStr("");
                }
                ChatGroupManager.getInstance().updateOrInsertChatGroup(activity, group);
                Intent intent = new Intent();
                intent.setAction("com.calnonia.action.send.im.data.set.change");
                eventBus.post(intent);
                finish();
            }
        };

        // Enabling sends the expiry time and its label. Disabling sends a cancel, and on success
        // the member's expiry becomes 0 and its label empty.
        if (checked) {
            // 开启推荐
            long expireTimeMillis = recommendTime;
            ImRequest.setRecommend(groupId, memberId, expireTimeMillis,
                    recommendStr, requestCallback);
        } else {
            // 取消推荐
            ImRequest.cancelRecommend(groupId, memberId, requestCallback);
        }
    }


    /**
     * The cover must be made visible before it fades in, because hidePicker leaves it GONE.
     */
    private void showPicker() {
        pickerShown = true;
        mHolder.getView(8).setVisibility(View.VISIBLE);
        int height = DensityUtil.dpToPx(activity, 250f);
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(mHolder.getView(4), View.TRANSLATION_Y, height, 0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mHolder.getView(8), View.ALPHA, 0f, 1f);
        transAnimator.setDuration(200);
        alphaAnimator.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(transAnimator, alphaAnimator);
        animatorSet.start();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picker instead of leaving the screen.
        if (pickerShown) {
            hidePicker();
            return;
        }
        super.onBackPressed();
    }

    private void initContent() {
        bindRecommendState();
        setupPickers();
    }


    @Override
    protected void initViews(View rootView) {
        // Slot numbers set here are used throughout: 0 toggle row, 1 checkbox, 2 time row, 3 time
        // label, 4 picker panel, 5–7 the day, hour and minute pickers, 8 cover, 9 confirm, 10
        // cancel.
        mHolder = new ViewHolder();
        mHolder.setView(findView(ViewIds.recommend_frame), 0);
        mHolder.setView(findView(ViewIds.checkbox_recommend), 1);
        mHolder.setView(findView(ViewIds.recommend_time_frame), 2);
        mHolder.setView(findView(ViewIds.recommend_time), 3);
        mHolder.setView(findView(ViewIds.group_recommend_time_picker_layout), 4);
        mHolder.setView(findView(ViewIds.numberPicker_day), 5);
        mHolder.setView(findView(ViewIds.numberPicker_hour), 6);
        mHolder.setView(findView(ViewIds.numberPicker_minute), 7);
        mHolder.setView(findView(ViewIds.cover), 8);
        mHolder.setView(findView(ViewIds.right_button), 9);
        mHolder.setView(findView(ViewIds.left_button), 10);
        mHolder.getView(0).setOnClickListener(this);
        mHolder.getView(2).setOnClickListener(this);
        mHolder.getView(8).setOnClickListener(this);
        mHolder.getView(9).setOnClickListener(this);
        mHolder.getView(10).setOnClickListener(this);
        initTopbar();
        initContent();
    }


    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        // Reads the ids from the passed bundle, then loads the group and member right away.
        groupId = savedInstanceState.getLong("ARG_GROUP_ID");
        memberId = savedInstanceState.getLong("ARG_MEMBER_ID");
        loadData();
    }

    @Override
    protected int getLayoutId2() {
        // The theme is applied inside the layout lookup, before the layout id is returned.
        setTheme(StyleIds.SampleTheme_Light_WrapWidth);
        return LayoutIds.act_group_recommend;
    }

    @Override
    public void onClick(View v) {
        // 推荐开关
        if (v == mHolder.getView(0)) {
            // Tapping the whole row toggles the checkbox, and the next line shows or hides the
            // time row to match.
            CheckBox checkBox = mHolder.getTypedView(1, CheckBox.class);
            checkBox.setChecked(!checkBox.isChecked());
            mHolder.getView(2).setVisibility(checkBox.isChecked() ? View.VISIBLE : View.GONE);
        }
        // 时间设置框
        if (v == mHolder.getView(2)) {
            // 显示时间选择器
            showPicker();
        }
        // 蒙版
        if (v == mHolder.getView(8)) {
            // 隐藏时间选择器
            hidePicker();
        }
        // 取消
        if (v == mHolder.getView(10)) {
            // 隐藏时间选择器
            hidePicker();
        }
        // 确定
        if (v == mHolder.getView(9)) {
            // 确认设置推荐状态
            confirmPicker();
        }
    }


}
