/*
 * Lets the user pick how long a group member stays muted and submits that choice. The group id,
 * the member and their join time arrive as intent extras and are checked before use. initViews
 * shows the member and a list of duration labels, and a row tap records its position in
 * selectedIndex. The confirm button in the top bar sends the timeMillis entry at that position
 * through ContactHelper.banGroupMember. On success it returns the member id and that duration as
 * the activity result and closes.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ToastUtil;

import logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class GroupBannedTimeAct extends AbsBaseActivity {

    private long homeId;
    private CloudContact contact;

    /**
     * Labels are shown in list order and their positions index timeMillis, so both lists must keep
     * the same length and order; the success message treats the last label as the permanent case.
     */
    private List timeLabels = Arrays.asList("10分钟", "1小时", "12小时", "1天", "3天", "7天", "1个月", "永久");
    // 与 timeLabels 一一对应的毫秒数，-1 表示永久
    private List timeMillis = new ArrayList() {{
        add(10 * 60 * 1000L);
        add(60 * 60 * 1000L);
        add(12 * 60 * 60 * 1000L);
        add(24 * 60 * 60 * 1000L);
        add(3 * 24 * 60 * 60 * 1000L);
        add(7 * 24 * 60 * 60 * 1000L);
        // 30 * 24 * 60 * 60 is 2,592,000, which fits an int, and only the final 1000L turns the
        // product into a long, giving 2,592,000,000 ms without int overflow.
        add(30 * 24 * 60 * 60 * 1000L);
        add(-1l);
    }};

    private long joinTime = 0;

    /**
     * Position of the chosen row in both lists, or -1 while nothing is chosen; the confirm handler
     * refuses to submit at -1.
     */
    private int selectedIndex = -1;

    private BannedTimeAdapter timeAdapter;

    /**
     * 初始化View
     */
    @Override
    protected void initViews(View view) {
        setupTopbar();
        ((CusPersonLogoView) findViewById(R.id.logo)).showContact(contact);
        ((TextView) findViewById(R.id.name)).setText(contact.getName());
        ((TextView) findViewById(R.id.time)).setText("入群时间：" + DateUtil.formatChatTimeMillis(joinTime));
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(timeAdapter = new BannedTimeAdapter(timeLabels));
        // Selection is tracked by position alone: the handler hides the previous row's check icon
        // before showing the tapped row's icon.
        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectedIndex != -1) {
                    ImageView lastSelected = (ImageView) adapter.getViewByPosition(recyclerView, selectedIndex, R.id.selected);
                    // getViewByPosition can give null when that row has no current view, so the
                    // old icon is hidden only when it can be found.
                    if (lastSelected != null) {
                        lastSelected.setVisibility(View.GONE);
                    }
                }
                ImageView selected = (ImageView) adapter.getViewByPosition(recyclerView, position, R.id.selected);
                selected.setVisibility(View.VISIBLE);
                selectedIndex = position;
            }
        });
    }

    protected void setupTopbar() {
        Topbar topbar = findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("确定", 4);
        topbar.setTitle("禁言时长");
        // Slot 4 is emptied and refilled with a custom centred button 52 by 25 dp with a 15 dp
        // right margin.
        ViewGroup rightLayout = topbar.getSlot(4);
        rightLayout.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView mTvSure = new TextView(this);
        mTvSure.setText("确定");
        mTvSure.setTextColor(activity.getResources().getColor(R.color.white));
        mTvSure.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        mTvSure.setGravity(Gravity.CENTER);
        mTvSure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTvSure.setHeight(DensityUtil.dp2px(this, 25));
        mTvSure.setWidth(DensityUtil.dp2px(this, 52));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(0, 0, DensityUtil.dp2px(this, 15), 0);
        mTvSure.setLayoutParams(layoutParams);
        rightLayout.addView(mTvSure);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                if (selectedIndex == -1) {
                    ToastUtil.showShortMessage("请选择禁言时长");
                } else {
                    // The raw timeMillis entry is sent, so the permanent choice passes -1 rather
                    // than a length.
                    ContactHelper.banGroupMember(homeId, contact.getId(), (Long) timeMillis.get(selectedIndex), new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object cookies, String error) {
                            Logger.showMessage(error);
                        }

                        @Override
                        public void onSuccess(Object cookies, JSONObject o) {
                            // Example: index 7 is the permanent entry; any other index puts its
                            // own label into the message.
                            if (selectedIndex == timeLabels.size() - 1) {
                                Logger.showMessage("永久禁言设置成功");
                            } else {
                                Logger.showMessage("禁言设置成功，将于 " + timeLabels.get(selectedIndex) + " 后自动解禁");
                            }
                            Intent intent = new Intent();
                            intent.putExtra("BUNDLE_BANNED_AID", contact.getId());
                            // The caller gets the member id and the same millisecond value that
                            // was sent, or -1 for permanent.
                            intent.putExtra("BUNDLE_BANNED_TIME", (Serializable) timeMillis.get(selectedIndex));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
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

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            homeId = extras.getLong("homeId");
            contact = (CloudContact) extras.getSerializable("BUNDLE_CLOUDCONTACT");
            joinTime = extras.getLong("BUNDLE_JOINTIME");
            // Bundle.getLong yields 0 for a missing key, so an absent homeId fails this check, as
            // does a missing contact, and the screen closes.
            if (homeId == 0 || (contact == null)) {
                Logger.showWarning("禁言时长加载失败");
                forceFinish();
            }
        }
    }

    /**
     * 布局ID
     */
    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_banned_time;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Row adapter over the label strings, one label and one check icon per row.
     */
    private class BannedTimeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public BannedTimeAdapter(List data) {
            super(R.layout.item_banned_time, data);
        }

        /**
         * Every bind hides the check icon, so only the click handler makes it visible, and the
         * chosen position lives in selectedIndex.
         */
        protected void bindTimeView(BaseViewHolder viewHolder, String item) {
            ((TextView) viewHolder.getView(R.id.time)).setText(item);
            ((ImageView) viewHolder.getView(R.id.selected)).setVisibility(View.GONE);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            bindTimeView(helper, item);
        }
    }
}
