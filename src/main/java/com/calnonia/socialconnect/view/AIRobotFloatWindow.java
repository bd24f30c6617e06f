/*
 * Floating view for the AI auto-reply robot: an icon showing a lively or sleeping GIF by robot
 * status, and a card that slides in from the right to show a reply being typed out, or a status
 * message with an on/off switch. The card's position is robotRoot's translationX, from 0 when
 * fully shown to maxTranslation when hidden. startReply takes a TypingMission for raId from
 * AIRobotMissionManager, and replyRunnable polls its progress every 100 ms on the AccountManager
 * handler, moving to the next mission when one finishes. hideRunnable on the same handler slides
 * the card out, and robot info is read fresh from the manager each time rather than stored here.
 */
package com.calnonia.socialconnect.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.model.AIRobotInfo;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.AIRobotMissionManager;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;

import java.util.ArrayList;

import account.AccountManager;
import logging.Logger;
import org.json.JSONObject;

import www.linwg.org.lib.LCardView;

public class AIRobotFloatWindow extends FrameLayout {

    private View robotRoot;
    private LCardView contentCard;
    private ImageView stateIcon;
    private TextView switcherText;
    private HighLightKeyWordMultiLinesTextView contentText;

    private long raId;
    /**
     * Hidden position of the card, set by updateContentWidth to the content width plus 75dp;
     * hideCard, onIconClick and both slides compare against it.
     */
    private int maxTranslation;
    /**
     * Running slide, stopped before each new one starts so two animations never drive translationX
     * at once.
     */
    private YoYo.YoYoString currentAnimation;
    //当前最新回复
    private AIRobotMissionManager.TypingMission pendingReply;

    public AIRobotFloatWindow(Context context) {
        super(context);
        initViews();
    }

    public AIRobotFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AIRobotFloatWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Order matters: updateContentWidth must set maxTranslation before hideCard(false) parks the
     * card there. The final check hides the view when there is no robot info or its card status or
     * status is 0, overriding the VISIBLE that updateIconAndVisibility sets for an enabled card.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.cus_ai_robot_float_window, this);
        robotRoot = findViewById(R.id.robot_root);
        contentCard = findViewById(R.id.robot_content_frame);
        stateIcon = findViewById(R.id.robot_state_icon);
        switcherText = findViewById(R.id.robot_state_switcher);
        contentText = findViewById(R.id.robot_content);
        stateIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onIconClick();
            }
        });
        switcherText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRobotStatus();
            }
        });
        contentText.setMaxLines(2);
        updateContentWidth();
        updateIconAndVisibility();
        hideCard(false);
        AIRobotInfo info = AIRobotMissionManager.getInstance().getAiRobotInfo();
        if (info == null || info.getCardStatus() == 0 || info.getStatus() == 0) {
            setVisibility(GONE);
        }
    }

    /**
     * Reads getAiRobotInfo() with no null check, so it needs robot info to exist; status 0 means
     * off and the switch then offers to turn it on.
     */
    private void updateSwitcherText() {
        if (AIRobotMissionManager.getInstance().getAiRobotInfo().getStatus() == 0) {
            switcherText.setText("开启");
            contentText.setKeyWordText("已关闭， 可以去设置页重新启动", "");
        } else {
            switcherText.setText("关闭");
            contentText.setKeyWordText("已开启， 会自动帮你回复哦", "");
        }
    }

    /**
     * Only cardStatus decides visibility here; status just picks the GIF, with 1 giving
     * sc_seal_haha and any other value sc_seal_sleep, so a stopped robot with an enabled card
     * stays visible.
     */
    private void updateIconAndVisibility() {
        AIRobotInfo info = AIRobotMissionManager.getInstance().getAiRobotInfo();
        if(info == null || info.getCardStatus() == 0) {
            setVisibility(GONE);
            return;
        }
        if(info.getStatus() == 1) {
            Glide.with(getContext()).load(Uri.parse("file:///android_asset/sc_seal_haha.gif")).into(stateIcon);
        } else {
            Glide.with(getContext()).load(Uri.parse("file:///android_asset/sc_seal_sleep.gif")).into(stateIcon);
        }
        setVisibility(VISIBLE);
    }

    /**
     * Saves the robot profile unchanged except its status, flipped from 0 to 1 or from any other
     * value to 0. Only after the save succeeds and a fetch of the robot info then succeeds does it
     * drop the pending reply and queued missions, refresh the icon and text, and hide the card one
     * second later; either failure just shows the error.
     */
    private void toggleRobotStatus() {
        AIRobotInfo info = AIRobotMissionManager.getInstance().getAiRobotInfo();
        ImRequest.ImCallback callback = new ImRequest.ImCallback() {
            @Override
            public void onError(Object tag, String resultInfo) {
                Logger.showError(resultInfo);
            }

            @Override
            public void onSuccess(Object tag, JSONObject result) {
                //这里更新状态
                ContactHelper.fetchAIRobotInfo(AccountManager.getInstance().getAccountId(), new ImRequest.ImCallback() {
                    @Override
                    public void onError(Object tag, String resultInfo) {
                        Logger.showError(resultInfo);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject result) {
                        pendingReply = null;
                        AIRobotMissionManager.getInstance().clearMissions();
                        updateIconAndVisibility();
                        updateSwitcherText();
                        scheduleHide(1000);
                    }
                });
            }
        };
        if(info.getStatus() == 0) {
            ContactHelper.saveAIRobotInfo(info.getIndustry(), info.getServiceArea(), info.getServiceDes(), info.getSchool(), info.getCompany(), info.getDuty(), info.getCity(), info.getProvideArea(), 1, callback);
        } else {
            ContactHelper.saveAIRobotInfo(info.getIndustry(), info.getServiceArea(), info.getServiceDes(), info.getSchool(), info.getCompany(), info.getDuty(), info.getCity(), info.getProvideArea(), 0, callback);
        }
    }

    /**
     * Each tick reads the mission's progress as [text so far, finished flag] and passes the text's
     * last character as the keyword. Once finished it clears pendingReply and calls startReply for
     * the next mission, which hides the card when none is left; otherwise it polls again after 100
     * ms.
     */
    private Runnable replyRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingReply == null) {
                return;
            }
            ArrayList<Object> progressArray = pendingReply.getTypingProgress();
            String content = (String) progressArray.get(0);
            Boolean isFinish = (Boolean) progressArray.get(1);
            contentText.setKeyWordTextWhenMeasured(content, content.substring(content.length() - 1), -1, true);
            if (isFinish) {
                pendingReply = null;
                startReply();
            } else {
                scheduleReplyPoll();
            }
        }
    };
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideCard(true);
        }
    };

    /**
     * Removing before posting keeps at most one hide queued, so each call restarts the delay.
     */
    private void scheduleHide(long delayTime) {
        AccountManager.getInstance().getHandler().removeCallbacks(hideRunnable);
        AccountManager.getInstance().getHandler().postDelayed(hideRunnable, delayTime);
    }

    /**
     * Cancels any queued hide so the card does not slide out during typing, and keeps a single
     * poll queued.
     */
    private void scheduleReplyPoll() {
        AccountManager.getInstance().getHandler().removeCallbacks(hideRunnable);
        AccountManager.getInstance().getHandler().removeCallbacks(replyRunnable);
        AccountManager.getInstance().getHandler().postDelayed(replyRunnable, 100);
    }

    /**
     * Acts only when the card is fully hidden, with translationX exactly maxTranslation; clicks
     * while it is shown or mid-slide are ignored. The status text then shows and the card hides
     * 1.5 s later.
     */
    public void onIconClick() {
        if (robotRoot.getTranslationX() != maxTranslation) {
            return;
        }
        updateSwitcherText();
        scheduleHide(1500);
        slideIn();
    }

    /**
     * permanentlyDisable only matters past the GONE check, where it equals noMission. Missions are
     * dropped and the card hides after one second, and the message shows only when noMission is
     * true.
     */
    public void dismissAutoReply(boolean noMission) {
        boolean permanentlyDisable = noMission && getVisibility() == VISIBLE;
        if (getVisibility() == GONE) {
            return;
        }
        scheduleHide(1000);
        pendingReply = null;
        AIRobotMissionManager.getInstance().clearMissions();
        if (permanentlyDisable) {
            Logger.showMessage("已关闭AI自动回复，去设置页可重新开启");
        }
    }

    /**
     * An unfinished pendingReply is kept instead of taking a new mission, so calling this during
     * typing only restarts the poll and the slide-in.
     */
    public void startReply() {
        if (getVisibility() == GONE) {
            return;
        }
        if(currentAnimation != null) {
            currentAnimation.stop();
        }
        if (pendingReply == null) {
            pendingReply = AIRobotMissionManager.getInstance().takeMission(raId);
            if (pendingReply == null) {
                hideCard(true);
                return;
            }
        }
        scheduleReplyPoll();
        slideIn();
    }

    /**
     * Chooses which missions startReply takes; raId stays 0 until this is called.
     */
    public void setRAid(long raId) {
        this.raId = raId;
    }

    /**
     * Example: if dpToPx turns 200dp into 600 px and 75dp into 225 px on a 1080 px screen, the
     * text is 480 px wide and maxTranslation is 705 px. Calling hideCard(false) afterwards moves a
     * hidden card to the new hidden position.
     */
    public void updateContentWidth() {
        contentText.getLayoutParams().width
                = KeyboardUtil2.getScreenWidth(getContext()) - DensityUtil.dpToPx(getContext(), 200.0F);
        contentText.requestLayout();
        maxTranslation = contentText.getLayoutParams().width +
                DensityUtil.dpToPx(getContext(), 75.0F);
    }

    /**
     * Setting VISIBLE before updateIconAndVisibility undoes an earlier GONE, which that method
     * re-applies only when there is no robot info or card status is 0.
     */
    public void resetState() {
        hideCard(false);
        setVisibility(VISIBLE);
        updateIconAndVisibility();
        pendingReply = null;
        AIRobotMissionManager.getInstance().clearMissions();
    }

    /**
     * The unanimated path stops the running slide and jumps straight to maxTranslation; the
     * animated path slides out from wherever the card currently is.
     */
    public void hideCard(boolean animated) {
        if(!animated) {
            if (currentAnimation != null) {
                currentAnimation.stop(false);
            }
            robotRoot.setTranslationX(maxTranslation);
        } else {
            slideOut();
        }
    }

    private void slideOut() {
        if(currentAnimation != null) {
            currentAnimation.stop();
        }
        // Duration scales with the distance left: 250 ms from fully shown, 0 when hidden, and 250
        // - 100 = 150 ms from 0.4 of maxTranslation.
        long duration = 250 - (long) (250f * Math.abs(robotRoot.getTranslationX()) / maxTranslation);
        // When the card is already hidden no animation runs, but the same robot check still sets
        // the view GONE if the robot is off.
        if (robotRoot.getTranslationX() != maxTranslation) {
            currentAnimation = YoYo.with(new SlideOutAnimator())
                    .duration(duration)
                    .onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            // Restores the main_blue_alpha_50p background used while hidden;
                            // slideIn switches it to main_blue.
                            contentCard.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_blue_alpha_50p));
                            //确认自动回复是否还在
                            AIRobotInfo info = AIRobotMissionManager.getInstance().getAiRobotInfo();
                            if(info == null || info.getCardStatus() == 0 || info.getStatus() == 0) {
                                setVisibility(GONE);
                            }
                        }
                    }).playOn(robotRoot);
        } else {
            //确认自动回复是否还在
            AIRobotInfo info = AIRobotMissionManager.getInstance().getAiRobotInfo();
            if(info == null || info.getCardStatus() == 0 || info.getStatus() == 0) {
                setVisibility(GONE);
            }
        }
    }

    private void slideIn() {
        if(currentAnimation != null) {
            currentAnimation.stop();
        }
        // Duration scales with the distance to 0: 250 ms from fully hidden and 0 when already
        // shown.
        long duration = (long) (250f * Math.abs(robotRoot.getTranslationX()) / maxTranslation);
        contentCard.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_blue));
        currentAnimation = YoYo.with(new SlideInAnimator())
                .duration(duration)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                    }
                })
                .playOn(robotRoot);
    }

    /**
     * Starts from robotRoot's translationX read in prepare, so a slide that interrupted another
     * continues from where that one stopped, and ends at 0.
     */
    private class SlideInAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "translationX", robotRoot.getTranslationX(), 0)
            );
        }

        @Override
        public void reset(View target) {

        }
    }

    /**
     * Mirror of SlideInAnimator, running from the current translationX to maxTranslation.
     */
    private class SlideOutAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "translationX", robotRoot.getTranslationX(), maxTranslation)
            );
        }

        @Override
        public void reset(View target) {

        }
    }
}
