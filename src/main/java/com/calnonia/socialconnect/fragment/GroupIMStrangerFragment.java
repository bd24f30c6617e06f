/*
 * Shows stranger chat sessions in compact mode on top of GroupIMFragment, with a header about the
 * current user's AI match state and a top bar that only goes back. The session query's projection,
 * selection and sort order come from WidgetUtil, and unread counts come from MainActivity's static
 * fields. updateHeader is what syncs the header with AIRobotMissionManager's info. It runs once
 * when the header is built and again on each "INTENT_UPDATE_SELF_AI_ROBOT_INFO" event, which the
 * fragment receives only between loadData and onViewCleanup.
 */
package com.calnonia.socialconnect.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.model.AIRobotInfo;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.activity.MineSocialCardAct;
import com.calnonia.socialconnect.controller.AIRobotMissionManager;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;

import account.AccountManager;

public class GroupIMStrangerFragment extends GroupIMFragment {

    /**
     * Grows the target to 1.2 times its size and back on both axes at once; used as a looping hint
     * on the header arrow.
     */
    private static class PulseAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.2f, 1f),
                    ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.2f, 1f));
        }
    }

    private CusPersonLogoView headerLogo;
    private TextView aiMatchRemainCount;
    /**
     * Kept so the pulse can be stopped or replaced; without it each header update would start
     * another endless animation on the arrow.
     */
    private YoYo.YoYoString arrowAnimation;
    private View aiMatchFrame;
    private View openTextView;
    private View headerArrow;

    private void updateHeader() {
        // The header views exist only after addHeaderView has assigned them, so an earlier call
        // does nothing.
        if (headerLogo == null) {
            return;
        }
        headerLogo.showContact(AccountManager.getInstance().getCurrentContact());
        AIRobotInfo aIRobotInfo = AIRobotMissionManager.getInstance().getAiRobotInfo();
        // A null info counts as not opened. A non-zero card status shows the remaining matches out
        // of 3, e.g. a remain count of 2 reads "2/3", and stops the arrow pulse; otherwise the
        // open prompt shows and the arrow pulses.
        if (aIRobotInfo != null && aIRobotInfo.getCardStatus() != 0) {
            openTextView.setVisibility(View.GONE);
            aiMatchFrame.setVisibility(View.VISIBLE);
            aiMatchRemainCount.setText(aIRobotInfo.getRemainCount() + "/3");

            if (arrowAnimation != null) {
                arrowAnimation.stop();
            }

        } else {
            openTextView.setVisibility(View.VISIBLE);
            aiMatchFrame.setVisibility(View.GONE);

            // The pivot is half of 40dp, the centre of a 40dp arrow, so it scales in place. Each
            // call replaces any running pulse with a new endless animation.
            if (arrowAnimation != null) {
                arrowAnimation.stop();
            }
            arrowAnimation = YoYo.with(new PulseAnimator())
                    .duration(1000)
                    .pivot(DensityUtil.dpToPx(activity, 40f) / 2f, DensityUtil.dpToPx(activity, 40f) / 2F)
                    .repeat(YoYo.INFINITE)
                    .playOn(headerArrow);
        }
        // Redraws the list so the changed header contents appear.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void addHeaderView() {
        // Keeps the header shown together with the empty view when there are no sessions.
        adapter.setHeaderAndEmpty(true);
        View header = LayoutInflater.from(activity).inflate(R.layout.header_stranger_im_list, null);
        adapter.addHeaderView(header);
        openTextView = header.findViewById(R.id.is_open_text);
        headerArrow = header.findViewById(R.id.header_arrow);
        headerLogo = header.findViewById(R.id.header_self_logo);
        aiMatchFrame = header.findViewById(R.id.ai_match_remain_count_frame);
        aiMatchRemainCount = header.findViewById(R.id.ai_match_remain_count);
        // Runs only after every header view is assigned; called earlier it would stop at the null
        // check.
        updateHeader();
        header.findViewById(R.id.header_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the header opens the user's own social card for the current
                // contact.
                Intent intent = new Intent(activity, MineSocialCardAct.class);
                intent.putExtra("BUNDLE_CLOUDCONTACT", AccountManager.getInstance().getCurrentContact());
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
    }


    @Override
    public int getUnreadHomeCount() {
        return MainActivity.unreadHomeCount;
    }

    @Override
    public int getUnreadNoticeCount() {
        return MainActivity.unreadNoticeCount;
    }

    @Override
    protected String[] getProjection() {
        return WidgetUtil.getSessionProjection();
    }

    @Override
    protected String getSortOrder() {
        return WidgetUtil.getSessionSortOrder();
    }

    @Override
    protected boolean isCompactMode() {
        return true;
    }

    @Override
    protected String getSelection() {
        return WidgetUtil.getStrangerSessionSelection(true);
    }

    @Override
    protected void addPinMenuItem(LikePopupHelper.PopupBuilder builder, int id) {

    }


    @Override
    protected void initView(View rootView) {
        // super.initView runs first so the inherited topBar is set up before it is turned into a
        // visible bar with only a back arrow.
        super.initView(rootView);
        topBar.setVisibility(View.VISIBLE);
        topBar.setTitleList("智能推荐");
        topBar.clearRightButtons();
        topBar.showBackArrow();
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onTitleClick(int selection) {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onAction(int action) {
                // Any action, not only the back arrow, finishes the host activity.
                activity.finish();
            }
        });

    }

    @Override
    public void loadData() {
        // Registration here and unregistration in onViewCleanup bound the time when header updates
        // can arrive.
        eventBus.register(this);
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }


    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null) {
            return;
        }
        if ("INTENT_UPDATE_SELF_AI_ROBOT_INFO".equals(intent.getAction())) {
            updateHeader();
        }
    }

}
