/*
 * Shows up to two "hot chat" tip bubbles, one per blurred slot, and queues any further tips until
 * a slot frees up. Tips enter through addTopicTip or addRoomTip, then enqueueTip, then tryShowTip,
 * which claims the first free slot. From there a repeating tickRunnable on the shared handler
 * calls processTips, which moves each active tip through its states: WAITING to fade-in, FALLING
 * while shown, SLIDING and STAYING while it moves up, and finally fade-out. The slot flags, the
 * two lists and each tip's state and endTime are shared by the timer, the animation callbacks and
 * the close clicks. All of these assume they run on the handler's thread.
 */
package com.calnonia.socialconnect.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

import eightbitlab.com.blurview.BlurView;
import account.AccountManager;

import java.util.ArrayList;

/**
 * 热聊朋友圈话题&客厅提示气泡
 * 最多放两个话题气泡
 */
public class CusHotTopicTipsView extends FrameLayout {
    private BlurView blurViewOne;
    private BlurView blurViewTwo;
    private TextView textOne;
    private TextView textTwo;
    private View closeOne;
    private View closeTwo;
    private boolean slotOneFree = true;
    private boolean slotTwoFree = true;
    /**
     * Handler borrowed from AccountManager; every tick and delayed re-check is posted to it.
     */
    private Handler handler;
    /**
     * Vertical distance in px (38.5 dp) between the offset position of a second bubble and its
     * resting position. It is computed once when the class loads, using the AccountManager
     * instance as the context.
     */
    private static final float slideOffset = DensityUtil.dpToPx(AccountManager.getInstance(), 38.5f);

    // 活跃气泡队列
    private ArrayList<TipInfo> activeTips = new ArrayList<>();
    // 排队队列
    private ArrayList<TipInfo> pendingTips = new ArrayList<>();

    public CusHotTopicTipsView(Context context) {
        super(context);
        initViews();
    }

    public CusHotTopicTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CusHotTopicTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_topic_tips, this);

        blurViewOne = findViewById(R.id.blurView_1);
        blurViewTwo = findViewById(R.id.blurView_2);
        textOne = findViewById(R.id.text_1);
        textTwo = findViewById(R.id.text_2);
        closeOne = findViewById(R.id.close_1);
        closeTwo = findViewById(R.id.close_2);

        blurViewOne.setOutlineProvider(new RoundOutlineProvider());
        blurViewOne.setClipToOutline(true);
        blurViewTwo.setOutlineProvider(new RoundOutlineProvider());
        blurViewTwo.setClipToOutline(true);

        handler = AccountManager.getInstance().getHandler();
    }

    /**
     * Timer step. Each run re-enters processTips, which posts this same runnable again while any
     * tip is active or queued.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            processTips();
        }
    };
    /**
     * Advances every active tip by one state step, pulls one queued tip into a free slot, and
     * re-arms the timer at 2000 ms (50 * 40). When a pending tip is placed, the method calls
     * itself so the new tip gets its fade-in in the same pass.
     */
    private void processTips() {
        for (int i = 0; i < activeTips.size(); i++) {
            TipInfo tip = activeTips.get(i);
            if(tip.state==TipInfo.WAITING){
                //另一个气泡正在显示时，带偏移淡入
                if ((i == 0 && activeTips.size()>1 && activeTips.get(1).state==TipInfo.FALLING)||(i == 1 && activeTips.get(0).state==TipInfo.FALLING)) {
                    // The other bubble is already showing (FALLING), so this one appears shifted
                    // down by slideOffset and waits in SLIDING until that slot empties.
                    fadeInTipWithOffset(tip);
                }else{
                    fadeInTip(tip);
                }
            }else if (tip.state==TipInfo.FALLING) {
                //超出停留时间范围则淡出
                if (tip.endTime>0 && (System.currentTimeMillis() < tip.endTime - 1000*10 || System.currentTimeMillis() > tip.endTime + 1000*10)) {
                    // endTime holds the time the tip was shown, so the tip fades out on the first
                    // tick more than 10 s after that. Example: shown at t=0, ticks every 2000 ms,
                    // so the fade-out starts around t=10000 to 12000. The endTime > 0 check skips
                    // tips that are already fading, because fadeOutTip zeroes endTime.
                    fadeOutTip(tip);
                }
            }else if (tip.state==TipInfo.SLIDING) {
                //另一个槽空出后滑动
                if ((tip.slot==0 && slotTwoFree) || (tip.slot==1 && slotOneFree)) {
                    // Starts the upward slide only once the other slot has been released by a
                    // completed fade-out.
                    slideOutTip(tip);
                }
            }
        }

        //尝试排队
        if (activeTips.size() < 2) {
            // Only the head of the queue is tried, so pending tips are shown in arrival order.
            if (!pendingTips.isEmpty()) {
                if (tryShowTip(pendingTips.get(0))) {
                    pendingTips.remove(0);
                    processTips();
                }
            }
        }

        //如果都空了，那就停止计时器
        if(!(activeTips.isEmpty() && pendingTips.isEmpty())){
            // The timer is not re-posted once both lists are empty. enqueueTip and fadeInTip start
            // it again.
            handler.postDelayed(tickRunnable, 50 * 40);
        }
    }

    /**
     * 尝试显示（如果有空位）
     */
    private boolean tryShowTip(TipInfo tip) {
        // Slot one is always preferred. Returns false only when both flags are taken, and the
        // caller then keeps the tip queued.
        if (slotOneFree) {
            slotOneFree = false;
            tip.container = blurViewOne;
            tip.textView = textOne;
            tip.textView.setText(tip.content);
            tip.closeView = closeOne;
            // The stay-time window in processTips is measured from this timestamp.
            tip.endTime = System.currentTimeMillis();
            tip.slot = 0;
            // Listeners are re-bound on each placement, so the shared close view always refers to
            // the tip currently in its slot.
            bindCloseListeners(tip);
            activeTips.add(tip);
            return true;
        } else if (slotTwoFree) {
            slotTwoFree = false;
            tip.container = blurViewTwo;
            tip.textView = textTwo;
            tip.textView.setText(tip.content);
            tip.closeView = closeTwo;
            tip.endTime = System.currentTimeMillis();
            tip.slot = 1;
            bindCloseListeners(tip);
            activeTips.add(tip);
            return true;
        }
        return false;
    }

    /**
     * The close button fades the tip out, except when it is already fading (endTime is 0) or
     * mid-slide (STAYING).
     */
    private void bindCloseListeners(final TipInfo tip) {
        tip.closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tip.endTime > 0 && tip.state!=TipInfo.STAYING) {
                    fadeOutTip(tip);
                }
            }
        });
        tip.container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击监听接口未声明回调
            }
        });
    }

    /**
     * 淡出
     */
    private void fadeOutTip(final TipInfo tip) {
        // Zeroing endTime first makes the timer and further close clicks skip this tip while the
        // 300 ms fade runs.
        tip.endTime = 0;
        YoYo.with(new FadeOutAnimator()).duration(300).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                // Cleanup runs only after the fade ends: free the slot, reset the state, hide the
                // view, drop the tip from activeTips, then re-run processTips so a SLIDING or
                // pending tip can take over.
                if (tip.slot == 0) {
                    slotOneFree = true;
                } else {
                    slotTwoFree = true;
                }
                tip.state=TipInfo.WAITING;
                tip.container.setVisibility(View.GONE);
                activeTips.remove(tip);
                processTips();
            }
        }).playOn(tip.container);
    }

    /**
     * 滑动出去
     */
    private void slideOutTip(final TipInfo tip) {
        // Marks the freed slot as busy for the length of the slide, so tryShowTip cannot place a
        // queued tip there mid-animation.
        if (tip.slot == 0) {
            slotTwoFree = false;
        } else {
            slotOneFree = false;
        }
        // STAYING blocks the close button and is ignored by processTips until the slide ends.
        tip.state=TipInfo.STAYING;

        // Animates translationY linearly from slideOffset to 0 over 300 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(slideOffset, 0);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                float offset = (float) animation.getAnimatedValue();
                tip.container.setTranslationY(offset);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Releases the slot reserved at the start of the slide and returns the tip to the
                // normal shown state.
                if (tip.slot == 0) {
                    slotTwoFree = true;
                } else {
                    slotOneFree = true;
                }
                tip.state=TipInfo.FALLING;
                //将最大停留时间延期300ms
                tip.endTime=tip.endTime+300;
                // Time left in the 10 s stay window, clamped at 0. Example: endTime 1300 (after
                // the +300), now 8000 gives remain 3300, so a tick is posted 3350 ms later, just
                // past the window.
                long remain = tip.endTime + 10000 - System.currentTimeMillis();
                if (remain < 0)
                    remain = 0;
                processTips();
                // Extra tick aimed at the window's end, on top of the regular 2000 ms ticks.
                handler.postDelayed(tickRunnable, remain + 50);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 加入队列
     */
    private void enqueueTip(TipInfo tip) {
        // With two tips active the new tip goes straight to the queue without trying a slot.
        if(activeTips.size()==2){
            pendingTips.add(tip);
        }else if (!tryShowTip(tip)) {
            pendingTips.add(tip);
        }else{
            // On successful placement, processTips starts the fade-in and arms the timer.
            processTips();
        }
    }

    /**
     * Marks the tip FALLING before the animation so that the next processTips pass will not fade
     * it in again.
     */
    private void fadeInTip(final TipInfo tip) {
        tip.state=TipInfo.FALLING;
        YoYo.with(Techniques.FadeIn)
                .duration(300)
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        // Clears any offset left from an earlier slide, because the same container
                        // views are reused by later tips.
                        tip.container.setTranslationY(0);
                        tip.container.setVisibility(View.VISIBLE);
                        // Posts a tick 10050 ms ahead, just after the 10 s stay window, so the
                        // fade-out is not delayed by up to one 2000 ms tick.
                        handler.postDelayed(tickRunnable, 10050);
                    }
                })
                .playOn(tip.container);
    }
    private void fadeInTipWithOffset(final TipInfo tip) {
        // Same as fadeInTip, but the tip starts at slideOffset and waits in SLIDING for
        // processTips to trigger slideOutTip.
        tip.state=TipInfo.SLIDING;
        YoYo.with(Techniques.FadeIn)
                .duration(300)
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        tip.container.setTranslationY(slideOffset);
                        tip.container.setVisibility(View.VISIBLE);
                        handler.postDelayed(tickRunnable, 10050);
                    }
                })
                .playOn(tip.container);
    }

    public void changeVisibility(int visibility){
        setVisibility(visibility);
    }


    /**
     * Builds a topic bubble showing the quoted topic name and participant count, then queues it.
     */
    public void addTopicTip(long topicId, String topicName, int participantCount) {
        TipInfo tipInfo = new TipInfo();
        tipInfo.topicId = topicId;
        String topicTip=String.format("“%s”正在热聊中，%d人参与",topicName,participantCount);
        tipInfo.content =topicTip ;
        enqueueTip(tipInfo);
    }
    /**
     * Builds a living-room bubble with the owner's name and keeps the owner and topic ids on the
     * tip.
     */
    public void addRoomTip(long roomOwnerId,long topicId, String ownerName) {
        TipInfo tipInfo = new TipInfo();
        tipInfo.ownerId = roomOwnerId;
        tipInfo.topicId = topicId;
        String roomTip=String.format("[%s的客厅]正在热聊",ownerName);
        tipInfo.content =roomTip ;
        enqueueTip(tipInfo);
    }

    public void setOnHotTopicTipsClickListener(OnHotTopicTipsClickListener listener) {
    }

    /**
     * Per-tip record. The view fields point at the slot's shared views while the tip is active.
     */
    public static class TipInfo {
        View container;
        TextView textView;
        View closeView;
        int slot; // 0 或 1
        /**
         * Set to the show time on placement, raised by 300 after a slide, and zeroed when fade-out
         * begins.
         */
        long endTime;
        long topicId;
        long ownerId;    //客厅的话 客厅拥有者id
        String content = "";

        public static final int WAITING = 0; //等待显示
        public static final int FALLING  = 1; //正在显示
        public static final int SLIDING = 2; //正等待滑动
        public static final int STAYING = 3;//正在滑动
        /**
         * Reset to WAITING after fade-out.
         */
        int state=WAITING; //气泡目前状态
    }

    /**
     * Fades alpha from 1 to 0. reset leaves the view transparent, and the next FadeIn sets alpha
     * again.
     */
    private class FadeOutAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "alpha", 1, 0)
            );
        }

        @Override
        public void reset(View target) {

        }
    }

    private class RoundOutlineProvider extends ViewOutlineProvider {
        @Override
        public void getOutline(View view, Outline outline) {
            // 5 dp corners. With setClipToOutline in initViews, the blurred content is clipped to
            // this rounded rectangle.
            outline.setRoundRect(
                    0,
                    0,
                    view.getWidth(),
                    view.getHeight(),
                    DensityUtil.dpToPx(getContext(), 5)
            );
        }
    }

    public interface OnHotTopicTipsClickListener {
    }
}
