/*
 * Shows one appointment about a find-map post, passed in as the Serializable "appointment" intent
 * extra, together with its latest replies, up to three. initViews binds the views, then initData
 * reads the extra and loadAppointment fetches the find-map detail. On success the FindMap is
 * attached and bindAppointment(true) chooses the sender or receiver layout; an error response
 * leads to bindAppointment(false) and the empty layout. Tapping the reply text opens an editor
 * with request code 100, and onActivityResult passes the returned text to sendReply, which posts
 * the comment, appends it to the appointment's reply list, re-renders the replies and updates
 * ConcernMsgCache. The appointment field is shared by all these steps and must be non-null from
 * initData on.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.socialconnect.model.TimeAddress;
import com.calnonia.socialconnect.util.ConcernMsgCache;
import com.calnonia.socialconnect.view.CusFindMapItemView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupFindMapMsgDetailAct extends AbsBaseActivity implements View.OnClickListener {
    private Appointment appointment;
    private Topbar topbar;
    private CardView findMapCard;
    private CusFindMapItemView findMapView;
    private CircularImage headImage;
    private TextView usernameText;
    private TextView engagementText;
    private LinearLayout replyContentLayout;
    private TextView replyText;
    private CardView replyCard;
    private LinearLayout receiverLayout;
    private ConstraintLayout senderLayout;
    private CusFindMapItemView senderFindMapView;
    private TextView sayHiText;
    private RelativeLayout emptyLayout;
    /**
     * Set in bindAppointment, from whether the appointment's sender account is the logged-in
     * account.
     */
    private boolean isSender = false;

    private long myAccountId = 0;

    /**
     * 发送回复
     *
     * @param replyText
     */
    private void sendReply(final String replyText) {
        showWaitDialog();
        // The comment targets the appointment's comment id and the attached find-map's id, so the
        // find-map must already be loaded. That holds once bindAppointment(true) has run.
        ContactHelper.sendComment(-1, appointment.getCommentId(), appointment.getFindMap().getId(), replyText, "", -1, 10003, new ImCallback() {
            @Override
            public void onFailure(Object returnFlag, String errMsg) {
                dismissTipDialogSafely();
                showToast(errMsg);
            }

            @Override
            public void onSuccess(Object returnFlag, final JSONObject data) {

                // optLong returns 0 when the response has no id; the value goes to the cache
                // update below.
                long mid = data.optLong("id");
                dismissTipDialogSafely();
                // Only aid and msg are set. showReplies labels entries whose aid matches the
                // current account with the 我 prefix, so the user's own reply needs no person name.
                TimeAddress address = new TimeAddress();
                address.setAid(GroupApplication.getInstance().getAccountId());
                address.setMsg(replyText);
                appointment.getReplyJarList().add(address);
                //发送一条应答消息之后，刷新回应列表
                showReplies(appointment, replyContentLayout, null, appointment.getReplyJarList());
                // Stores the appointment, with its extended reply list, in the cache together with
                // the server id of the new comment.
                ConcernMsgCache.getInstance().updateAppointment(appointment,mid);

            }
        });
    }

    /**
     * 网络获取地盘信息
     */
    private void loadAppointment() {
        showWaitDialog();
        // Uses the id of the appointment read from the intent, so initData must have set a
        // non-null appointment before this runs.
        ContactHelper.getFindMapDetail(appointment.getId(), new ImCallback() {
            @Override
            public void onFailure(Object returnFlag, String errMsg) {

            }

            @Override
            public void onFailureWithResponse(Object returnFlag, String errMsg, String data) {
                dismissTipDialogSafely();
                try {
                    // The error body is read as JSON with a code field. A code of -1 adds a toast
                    // saying the post was deleted, and this path then ends in
                    // bindAppointment(false).
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    if (code.equals("-1")) {
                        showToast("地盘已被删除~");
                    }
                    // Not reached when the error body is not valid JSON; the catch below shows the
                    // empty layout in that case.
                    bindAppointment(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    bindAppointment(false);
                }
            }

            @Override
            public void onSuccess(Object returnFlag, JSONObject data) {
                dismissTipDialogSafely();
                // The FindMap is parsed and attached before binding because both layouts read it
                // through appointment.getFindMap().
                FindMap findMap = new FindMap(data);
                appointment.setFindMap(findMap);
                bindAppointment(true);
            }
        });

    }

    private void bindAppointment(boolean isExist) {
        // When the post is missing, only the empty layout is revealed and nothing else on the
        // screen is bound.
        if (isExist == false) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The report menu is offered only when someone else sent the appointment; for the user's
        // own appointment the topbar is left as initData set it.
        if (appointment.getSender().getAccountId() != GroupApplication.getInstance().getAccountId()) {
            topbar.setSlotIcon(R.drawable.top_point_menu, 4);
            topbar.setmListener(new Topbar.TopbarListener() {
                @Override
                public void onRightClick(View v) {

                    String items[] = new String[]{"投诉"};
                    ListMenuDialog dialog = new ListMenuDialog(activity, items, false);
                    dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                        @Override
                        public void onItemSelected(BaseAdapter adapter, int position) {
                            // The report names the find-map post as the reported item and the
                            // appointment sender as the target.
                            long reportId = appointment.getFindMap().getId(); //被举报Id
                            long targetAid = appointment.getSender().getId();
                            GroupReportModel reportModel = new GroupReportModel(reportId, targetAid, 4);
                            SocialActivityLauncher.openGroupReport(activity, 3, reportModel);

                        }
                    });
                    dialog.showAtBottom();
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
        if (appointment.getSender().getAccountId() == GroupApplication.getInstance().getAccountId()) {//登录用户发出的相约
            isSender = true;
        } else {//非登录用户发出的相约
            isSender = false;
        }
        // For the user's own appointment the find-map card is shown inside the sender layout, and
        // the caption names the find-map's owner.
        if (isSender) {//我自己发出去的呼唤
            receiverLayout.setVisibility(View.GONE);
            senderLayout.setVisibility(View.VISIBLE);
            senderFindMapView.setVisibility(View.VISIBLE);
            senderFindMapView.bindFindMap(appointment.getFindMap(), true, true, false, false, true, false, -1);
            sayHiText.setVisibility(View.VISIBLE);
            sayHiText.setText("我向" + appointment.getFindMap().getSender().getName() + "打招呼");

        } else {
            receiverLayout.setVisibility(View.VISIBLE);
            senderLayout.setVisibility(View.GONE);
            sayHiText.setVisibility(View.GONE);
            // Without a find-map the card is hidden and no click handler is attached.
            if (appointment.getFindMap() != null) {
                findMapView.bindFindMap(appointment.getFindMap(), false, false, true, false, false, false, -1);
                findMapView.setOnClickListener(new CusFindMapItemView.ItemClickListener() {
                    @Override
                    public void onItemClick(long curMapId, int sourceType) {
                        // Opens the detail screen with the loaded find-map's id, mtype and object
                        // rather than the clicked curMapId.
                        SocialActivityLauncher.openEngagementDetail(activity, appointment.getFindMap().getId(), appointment.getFindMap().getMtype(), appointment.getFindMap());
                    }
                });
            } else {
                findMapCard.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().display(activity, headImage, appointment.getSender().getLogo());
            usernameText.setText(appointment.getSender().getName());
            engagementText.setText("向你打招呼");
        }

        // Passing replyCard lets showReplies hide the card when there are no replies.
        showReplies(appointment, replyContentLayout, replyCard, appointment.getReplyJarList());

    }

    /**
     * 显示相约历史对话列表，最多显示最近三条
     *
     * @param replyTextList
     */
    private void showReplies(Appointment appointment, LinearLayout replyContentLayout, CardView cv_replay, List replyTextList) {
        // Old rows are removed so each call renders the list from scratch.
        replyContentLayout.removeAllViews();
        int index = 0;
        // Only the last three entries are shown. With 5 replies, index becomes 2 and rows 2, 3 and
        // 4 are built; with 3 or fewer, every entry is shown from index 0.
        if (replyTextList.size() > 3) {
            index = replyTextList.size() - 3;
        } else if (replyTextList.size() == 0 && cv_replay != null) {
            cv_replay.setVisibility(View.GONE);

        }
        for (int i = index; i < replyTextList.size(); i++) {

            // Each element must be a TimeAddress; any other element type makes this cast throw
            // ClassCastException.
            TimeAddress address = (TimeAddress) replyTextList.get(i);  //这里的 TimeAddress 表示一条文本消息

            View view = View.inflate(activity, R.layout.item_deal_engagement, null);

            LinearLayout ll_ll = view.findViewById(R.id.ll_ll);
            TextView leftText = view.findViewById(R.id.tv_left); //左边文字
            TextView rightText = view.findViewById(R.id.tv_right); //右边文字
            ImageView selectIcon = view.findViewById(R.id.iv_select); //选中图标
            ll_ll.setOrientation(LinearLayout.HORIZONTAL);

            rightText.setVisibility(View.GONE);
            selectIcon.setVisibility(View.GONE);
            // The user's own replies are prefixed with 我 and others with the writer's person name,
            // each followed by ": " and the message.
            if (address.getAid() == GroupApplication.getInstance().getAccountId()) {
                leftText.setText("我" + ": " + address.getMsg());
            } else {
                leftText.setText(address.getPersonName() + ": " + address.getMsg());
            }

            rightText.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_222222));

            replyContentLayout.addView(view);
        }
    }

    private void bindViews() {
        topbar = findView(R.id.topbar);
        findMapCard = findView(R.id.cv_cus_findmap_view);
        findMapView = findView(R.id.cus_findmap_view);
        headImage = findView(R.id.iv_head_appointment);
        usernameText = findView(R.id.tv_username);
        engagementText = findView(R.id.tv_engagement);
        replyContentLayout = findView(R.id.ll_replay_content);
        replyText = findView(R.id.tv_replay);
        replyCard = findView(R.id.cv_replay);
        receiverLayout = findView(R.id.ll_receiver);
        senderLayout = findView(R.id.constraintLayout_sender);
        senderFindMapView = findView(R.id.cus_findmap_view_sender);
        sayHiText = findView(R.id.tv_say_hi);
        emptyLayout = findView(R.id.rl_empty);

    }

    private void initData() {

        myAccountId = GroupApplication.getInstance().getAccountId();

        // Deserialized from the intent. The rest of the screen assumes it is non-null, because
        // loadAppointment reads its id straight away.
        appointment = (Appointment) getIntent().getSerializableExtra("appointment");
        topbar.setTitle("相约信息");
        topbar.setVisibilities(true, false, false);
        // Tapping the reply text starts the edit flow handled in onClick.
        replyText.setOnClickListener(this);
        loadAppointment();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_findmap_msg_detail;
    }

    @Override
    protected void initViews(View view) {
        bindViews();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the request code passed to startEditForResult in onClick; the entered text
            // arrives in the return_value extra.
            case 100:
                // A null result Intent sends nothing.
                if (data != null) {
                    String strData = data.getStringExtra("return_value");
                    sendReply(strData);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the text editor with request code 100, and onActivityResult turns its result
            // into a reply.
            case R.id.tv_replay:
                //进入回复输入界面
                ActivityLauncher.startEditForResult(activity, 100, 2,
                        200, "描述", "引用", "");
                break;
        }
    }
}
