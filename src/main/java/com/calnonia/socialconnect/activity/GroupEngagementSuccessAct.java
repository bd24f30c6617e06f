/*
 * Shows the details of one appointment, identified by the "id" intent extra, and fetches that
 * appointment from the server. initViews binds the views, then initData sets up the topbar, builds
 * the reply and time lists with fillList, wires the cancel button and starts the request. The
 * request's result is stored in the appointment field. The rows of both lists come from the shared
 * items list.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.socialconnect.view.CusEngagementTypeView;
import com.calnonia.socialconnect.view.CusScrollView;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupEngagementSuccessAct extends AbsBaseActivity implements View.OnClickListener {
    private Topbar topbar;
    private CircularImage headImage; //头像
    private TextView nameText; //用户名
    private TextView contentText;
    private TextView engagementTypeTopText;
    private CusScrollView replyScroll;
    private LinearLayout replyLayout;
    private CusScrollView timeScroll;
    private LinearLayout timeLayout;
    private TextView timeText; //相约时间
    private TextView engagementTypeBottomText;
    private TextView engagementTypeText; //相约类型
    private CusEngagementTypeView engagementTypeView; //相约类型视图
    private TextView addressText; //地址文字
    private TextView distanceText; //距离文字
    private Button cancelButton; //取消
    private Button passButton;
    /**
     * Row data shared by both fillList calls; it starts empty.
     */
    private List items = new ArrayList();
    /**
     * Defaults to -1 when the extra is missing, and that value is sent to the detail request
     * unchanged.
     */
    private long appointmentId;
    private Appointment appointment;

    /**
     * 从网络获取相约详情
     */
    private void loadAppointment() {
        // The wait dialog is dismissed in both callbacks, so each path closes it before showing a
        // toast or storing the result.
        showWaitDialog();
        ContactHelper.getAppointmentDetail(appointmentId, new ImCallback() {
            @Override
            public void onFailure(Object returnFlag, String errMsg) {
                dismissTipDialogSafely();
                showToast(errMsg);
            }

            @Override
            public void onSuccess(Object returnFlag, JSONObject data) {
                dismissTipDialogSafely();
                // Builds the model directly from the response JSON and keeps it in the field.
                appointment = new Appointment(data);
            }
        });
    }

    /**
     * 填充相约时间等list
     *
     * @param container 列表容器
     * @param scroll    列表滚动父控件
     * @param lists     list列表数据
     * @param type      100 时隐藏右边文字，其他值时显示
     */
    private void fillList(LinearLayout container, CusScrollView scroll, List lists, int type) {
        // Old rows are removed so that repeated calls rebuild the list instead of appending to it.
        container.removeAllViews();

        // One row layout is inflated for each entry, and the selection icon is always hidden in
        // these rows.
        for (int i = 0; i < lists.size(); i++) {
            View view = View.inflate(activity, R.layout.item_deal_engagement, null);
            TextView leftText = view.findViewById(R.id.tv_left); //左边文字
            TextView rightText = view.findViewById(R.id.tv_right); //右边文字
            ImageView selectIcon = view.findViewById(R.id.iv_select);
            selectIcon.setVisibility(View.GONE);

            // initData passes 100 for the reply list, which hides the right text, and 101 for the
            // time list, which keeps it visible.
            if (type == 100) {
                rightText.setVisibility(View.GONE);
            } else {
                rightText.setVisibility(View.VISIBLE);
            }

            container.addView(view);
        }

        //少于3项时不滚动、高度自适应，否则固定高度并允许滚动
        LinearLayout.LayoutParams layoutParams=null;
        // The count check reads the items field, which is the same list both initData calls pass.
        // With 3 or more entries the scroll view gets scrolling and a fixed height of 60dp
        // converted to pixels; with 0 to 2 entries it wraps its content.
        if (items.size() < 3) {
            scroll.setScroll(false);
            layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            scroll.setScroll(true);
            layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 60));
        }
        // The new params replace the width and height the layout file set for the scroll view.
        scroll.setLayoutParams(layoutParams);
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_engagement_success;
    }

    private void bindViews() {
        topbar = findView(R.id.topbar);
        headImage = findView(R.id.iv_head);
        nameText = findView(R.id.tv_name);
        contentText = findView(R.id.tv_content);
        engagementTypeTopText = findView(R.id.tv_engagement_type_top);
        replyScroll = findView(R.id.sv_replay);
        replyLayout = findView(R.id.ll_replay);
        timeScroll = findView(R.id.sv_time);
        timeLayout = findView(R.id.ll_time);
        timeText = findView(R.id.tv_time);
        engagementTypeBottomText = findView(R.id.tv_engagement_type_bottom);
        engagementTypeText = findView(R.id.tv_engagement_type);
        engagementTypeView = findView(R.id.cus_engagement_type);
        addressText = findView(R.id.tv_address);
        distanceText = findView(R.id.tv_distance);
        cancelButton = findView(R.id.bt_cancel);
        passButton = findView(R.id.bt_pass);
    }

    private void initData() {
        appointmentId = getIntent().getLongExtra("id", -1);

        topbar.setTitle("相约信息");
        topbar.setVisibilities(true, false, false);

        // Both lists are built before the request is sent, so they do not depend on the loaded
        // appointment.
        fillList(replyLayout, replyScroll, items, 100);
        fillList(timeLayout, timeScroll, items, 101);

        cancelButton.setOnClickListener(this);
        loadAppointment();
    }

    @Override
    protected void initViews(View view) {
        bindViews();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener in initData, and it shows a
        // toast.
        if (v.getId() == R.id.bt_cancel) {
            showToast("取消");
        }
    }
}
