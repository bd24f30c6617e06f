/*
 * Builds a full-width popup for audio recording with a blurred backdrop, a content label, and
 * either an image or a time label. The constructor inflates the layout once and keeps references
 * to its views. Setters then change those views in place. show() anchors the popup to the top
 * activity and posts a "shown" intent on the default EventBus. dismiss() posts the matching
 * "dismiss" intent, but only when the popup was actually showing. The timeEnabled flag links the
 * image setters to setTime: while an image is visible, the time label stays hidden.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.calnonia.core.blur.BlurringView;
import com.calnonia.core.controller.ActivityStack;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;

import org.greenrobot.eventbus.EventBus;

import account.AccountManager;

/**
 * 模块功能:(Module) 录音弹出框
 */
public class AudioRecordPopup {
    private PopupWindow popupWindow;
    private BlurringView blurringView;
    private View blurTarget;
    private int blurRadius;
    private TextView contentText;
    private TextView timeText;
    /**
     * When false, setTime stores the text but keeps the time label hidden. The image setters clear
     * it and show() resets it to true.
     */
    private boolean timeEnabled = true;
    private ImageView imageView;
    public AudioRecordPopup() {
        this.popupWindow = createPopupWindow();
    }

    /**
     * The height is the value from KeyboardUtil2.getScreenInfo minus 83 dp minus the status bar
     * height. For example, 2000 px minus 249 px (83 dp at density 3) minus a 75 px status bar
     * gives 1676 px.
     */
    private PopupWindow createPopupWindow() {
        Context context = AccountManager.getAppContext();
        View popupWindowView = LayoutInflater.from(context).inflate(LayoutIds.layout_cus_popup_window_audio, null);
        View root = popupWindowView.findViewById(ViewIds.root);
        blurringView = popupWindowView.findViewById(ViewIds.blur);
        if (blurTarget != null) {
            blurringView.setBlurTargetOffset(blurTarget, blurRadius);
        }

        contentText = popupWindowView.findViewById(ViewIds.content);

        imageView = popupWindowView.findViewById(ViewIds.img);

        timeText = popupWindowView.findViewById(ViewIds.time);

        // 创建弹窗
        popupWindow = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                KeyboardUtil2.getScreenInfo(context)
                        - DensityUtil.dpToPx(context, 83.0F)
                        - KeyboardUtil2.getStatusBarHeight(context)
                        );
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(ColorRes.transparent)));
        popupWindow.update();
        return popupWindow;
    }

    /**
     * A resId of 0 means no image: the image is hidden and the time may show again. The time label
     * itself only reappears on the next setTime call.
     */
    public void setImageRes(int resId) {
        if (resId == 0) {
            timeEnabled = true;
            imageView.setVisibility(View.GONE);
            return;
        } else {
            timeEnabled = false;
            timeText.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        imageView.setImageResource(resId);
    }

    /**
     * Only VISIBLE disables the time label; both INVISIBLE and GONE re-enable it. The time label's
     * own visibility is not changed here.
     */
    public void setImageVisibility(int visibility) {
        imageView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            timeEnabled = false;
        } else {
            timeEnabled = true;
        }
    }

    public void setContent(String content) {
        setContentWithBackground(content, 0);
    }

    /**
     * setContent passes 0, which makes setBackgroundResource remove any background set earlier.
     */
    public void setContentWithBackground(String content, int bgRes) {
        contentText.setText(content);
        contentText.setBackgroundResource(bgRes);
    }

    /**
     * Non-empty text is always stored, even while hidden, so a later setTimeVisibility(VISIBLE)
     * shows the latest value. Null or empty input keeps the old text and hides the label.
     */
    public void setTime(String time) {
        if (!TextUtils.isEmpty(time) && timeEnabled) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(time);
        } else {
            if (!TextUtils.isEmpty(time)) {
                timeText.setText(time);
            }
            timeText.setVisibility(View.GONE);
        }
    }

    public void setTimeVisibility(int visibility) {
        timeText.setVisibility(visibility);
    }

    /**
     * The isShowing check means repeated calls post the dismiss intent only once.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            EventBus.getDefault().post(new Intent("AudioRecordPopupWindow_INTENT_POPUP_WINDOW_DISMISS"));
        }
    }

    /**
     * The target and radius are stored as well as applied, so the values are kept on the popup.
     */
    public void setBlur(View blurTarget, int blurRadius) {
        this.blurTarget = blurTarget;
        this.blurRadius = blurRadius;
        if (blurringView != null) {
            blurringView.setBlurTargetOffset(blurTarget, blurRadius);
        }
    }

    /**
     * timeEnabled is reset so that an image chosen for an earlier showing does not suppress the
     * time label. The image's visibility is not reset. A top activity must exist, because its
     * decor view is the anchor at position 0,0.
     */
    public void show() {
        timeEnabled = true;
        popupWindow.update();
        popupWindow.showAtLocation(ActivityStack.getInstance().getTopActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        EventBus.getDefault().post(new Intent("AudioRecordPopupWindow_INTENT_POPUP_WINDOW_SHOWN"));
        releaseBlur();
    }


    /**
     * Asks the blurring view to rebuild its blur. show() calls this after the popup is on screen.
     */
    public void releaseBlur() {
        if (blurringView != null) {
            blurringView.requestRebuild();
        }
    }
}
