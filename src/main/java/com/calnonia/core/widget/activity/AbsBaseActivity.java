/*
 * Base activity for the app's pages. onCreate gives each instance a sequential page index and
 * registers it with ActivityStack, reads intent extras, inflates the layout from getLayoutId2 and
 * passes it to initViews, then sets up the status bar and posts a color overlay onto the decor
 * view. Subclasses customise through the hooks (preCreate, readIntentExtras, initViews,
 * initLayout, onViewsReady, onReleased) and forceFinish makes onCreate stop at its next
 * checkpoint. The class also wraps tip dialogs, the loading view, permission requests, transition
 * animations and back handling, and reports resume, pause and finish to AccountManager, with
 * shouldNotifyFinish shared between the start methods, onResume and finish.
 */
package com.calnonia.core.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.resources.AnimRes;
import app.resources.AppStringIds;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import cn.jzvd.Jzvd;

import com.kongzue.dialog.v3.TipDialog;
import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.controller.AppActiveTimeController;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.controller.PermissionHelper;
import com.calnonia.core.controller.PermissionCallback;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.model.ValueHolder;
import com.calnonia.core.widget.view.CusLoadingView;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.util.SceneController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import logging.Logger;

import analytics.Analytics;
import ui.statusbar.StatusBarHelper;
import ui.listener.DismissListener;
import base.BaseActivity;
import account.AccountManager;
import com.kongzue.dialog.v3.WaitDialog;

/**
 * Activity 基类
 */
public abstract class AbsBaseActivity extends BaseActivity implements PermissionCallback {
    /**
     * Static, so it is shared by every page; onCreate takes the current value and increments it,
     * so pages get indexes 0, 1, 2 and so on in creation order.
     */
    private static int pageCounter = 0;
    public EventBus eventBus = EventBus.getDefault();
    /**
     * Assigned in onCreate, so it is null before then; the animation methods check for null for
     * that reason.
     */
    protected AbsBaseActivity activity;
    /**
     * Set by forceFinish; onCreate checks it after registering the page, after inflating the
     * layout and after initLoadingView, and returns early if it is set.
     */
    private boolean forceFinished = false;
    /**
     * One-shot listener: onRequestPermissionsResult2 delivers one result to it and then clears it.
     */
    private PermissionResultListener permissionCallback;
    /**
     * Used for the delayed tip dismissal and the touch unblock; unlike viewHandler, its pending
     * callbacks are not removed in onDestroy.
     */
    protected Handler handler = new Handler();
    // the delayed tip and overlay, which must not run once the page is destroyed
    private Handler viewHandler = new Handler();
    private int pageIndex = 0;
    private CusLoadingView loadingView;
    private View colorBackgroundView;
    // 原始输入法模式
    protected int originalSoftInputMode = -1;
    /**
     * When true, applySoftInputMode leaves the window's current mode in place.
     */
    private boolean softInputFixed = false;


    /**
     * Runs after setContentView in onCreate, so the view can be found; it blocks touches only when
     * a subclass returns true from hasLoadingView.
     */
    protected void initLoadingView() {
        loadingView = ((CusLoadingView) findView(ViewIds.cus_loading_view));

        if (hasLoadingView() && loadingView != null) {
            loadingView.blockTouch();
        }
    }

    // 修复输入法弹出状态
    public void applySoftInputMode() {
        if (softInputFixed)
            return;
        // Restores the mode captured on the first resume, undoing the hidden/adjust-nothing mode
        // that onPause sets through resetSoftInputMode.
        this.getWindow().setSoftInputMode(originalSoftInputMode);
    }

    public void setSoftInputFixed(boolean soft) {
        softInputFixed = soft;
    }

    protected void setupStatusBar() {
        // The light status bar flag makes the status bar icons dark so they stay readable on the
        // light bar color set below.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarHelper.setColor(this, getResources().getColor(ColorRes.status_bar_color), 0);
    }

    @Override
    public void startActivity(Intent intent, Bundle bundle) {
        // Clearing the flag means that if this page finishes after launching another one, finish
        // skips notifyFinished; onResume sets it back to true.
        shouldNotifyFinish = false;

        super.startActivity(intent, bundle);

        overrideStartAnimation();
    }

    @Override
    public void startActivity(Intent intent) {
        shouldNotifyFinish = false;

        super.startActivity(intent);

        overrideStartAnimation();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        shouldNotifyFinish = false;
        // Besides the other start methods' steps, touches on this page are dropped for one second
        // while the target page opens.
        blockTouchEvents();
        super.startActivityForResult(intent, requestCode);
        overrideStartAnimation();
    }

    public void setPermissionCallback(PermissionResultListener permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions,
                                               boolean[] result) {
        // Returns true only when a listener took the result; the listener is cleared so a later
        // request does not reach it again.
        if (permissionCallback != null) {
            permissionCallback.onResult(requestCode, permissions, result);
            permissionCallback = null;
            return true;
        }
        return false;
    }

    // 在页面创建前需要做些操作，可重写此方法，记得调用super
    protected void preCreate() {

    }

    @SuppressWarnings("unchecked")
    protected final <T extends View> T findView(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where the caller
        // assigns the result, and a missing id returns null.
        return (T) this.findViewById(id);
    }

    // 色块叠加到窗口后调用，重写此方法记得调用 super
    protected void onViewsReady() {

    }


    public interface PermissionResultListener {
        boolean onResult(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] result);
    }

    /**
     * 在原生Activity上叠加色块
     */
    protected void addColorOverlay() {
        // Inflated with no parent; the swipe-back gesture is turned off while the overlay is in
        // use.
        final View view = LayoutInflater.from(activity).inflate(LayoutIds.layout_color_bg, null);
        colorBackgroundView = view.findViewById(ViewIds.color_view);
        getSwipeBackLayout().setEnableGesture(false);
        Handler handler = viewHandler;
        // Posted 200 ms later on viewHandler so onDestroy can cancel it; the view goes in at index
        // 0, behind the existing content, and onViewsReady runs only after that insertion.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                rootView.addView(view, 0);
                onViewsReady();

            }
        }, 200);

    }

    public void hideLoading() {
        hideLoading(false);
    }

    public void hideLoading(boolean forceHide) {
        if (loadingView == null) {
            return;
        }
        loadingView.hide();
    }

    public void showWaitDialog() {
        showTipDialog(AppStringIds.wait);
    }

    private boolean touchBlocked = false;
    private boolean shouldNotifyFinish = true;
    private long lastTipTime = 0;

    /**
     * Records the time for the 500 ms minimum in dismissTipDialog; if a tip is already showing,
     * its text is replaced instead of opening a second dialog.
     */
    public void showTipDialog(int id) {
        lastTipTime = System.currentTimeMillis();
        final TipDialog tip = TipDialog.waitDialogTemp;
        if (tip != null && tip.isShow) {
            tip.setMessage(id);
        } else {
            WaitDialog.show(this, id).setCancelable(isTipCancelable());
        }
    }

    public void showTipDialog(String s) {
        lastTipTime = System.currentTimeMillis();
        final TipDialog tip = TipDialog.waitDialogTemp;
        if (tip != null && tip.isShow) {
            tip.setMessage(s);
        } else {
            WaitDialog.show(this, s).setCancelable(isTipCancelable());
        }
    }

    public void showTipDelayed(final String s, long delay) {
        // Posted on viewHandler, so a tip still pending when the page is destroyed never shows.
        viewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTipDialog(s);
            }
        }, delay);
    }

    public void showError(String s) {
        showError(s, null);
    }

    public void showError(String s, DismissListener listener) {

        // The listener may be null, as the one-argument overload passes.
        TipDialog.show(this, s, TipDialog.TYPE.ERROR).setCancelable(true).setOnDismissListener(listener);
    }

    public void showSuccess(String s) {
        this.showSuccess(s, null);
    }

    public void showSuccess(String s, DismissListener listener) {

        TipDialog.show(this, s, TipDialog.TYPE.SUCCESS).setCancelable(true).setOnDismissListener(listener);
    }

    public void showToast(int messageId) {
        showToast(getString(messageId));
    }

    public void showToast(String text) {
        Logger.toast(activity, text);
    }


    /**
     * 页面退出动画，默认从左往右移出屏幕
     */
    protected void overrideExitAnimation() {
        // Called after super.finish so the pending transition applies to this page's exit.
        if (activity != null)
            ((Activity) activity).overridePendingTransition(AnimRes.alpha_left_in, AnimRes.alpha_right_out);
    }

    /**
     * 页面释放，用于释放常用资源
     */
    public void onReleased() {

    }

    protected boolean isTipCancelable() {
        return true;
    }

    /**
     * 关闭弹出框
     */
    public void dismissTipDialog() {
        // Keeps a tip visible for at least 500 ms after the last showTipDialog: if it was shown
        // 200 ms ago, dismissal is posted 500 - 200 = 300 ms later; otherwise it is dismissed at
        // once. abs turns a negative gap (clock set back) positive, and any exception is
        // swallowed.
        try{
            long time = System.currentTimeMillis() - lastTipTime;
            time = Math.abs(time);
            if (time < 500) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                    }
                }, 500 - time);
            } else {
                TipDialog.dismiss();
            }
        }catch (Exception e){}
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While blocked, returning true consumes every touch so no view receives it.
        if (touchBlocked) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void overrideStartAnimation() {
        if (activity != null)
            ((Activity) activity).overridePendingTransition(AnimRes.alpha_right_in, AnimRes.alpha_left_out);
    }

    abstract protected void initViews(View view);

    protected void initStatusBar() {
        setupStatusBar();
    }

    public void finish() {
        // When AccountManager intercepts the finish it handles it and the page stays open.
        if (AccountManager.getInstance().isFinishIntercepted()) {
            AccountManager.getInstance().handleInterceptedFinish();
            return;
        }
        AccountManager.getInstance().onActivityFinish(this);
        // The tip is dismissed before super.finish, and the finish notice is sent at most once
        // until onResume re-arms it.
        dismissTipDialog();
        if (shouldNotifyFinish) {
            shouldNotifyFinish = false;
            AccountManager.getInstance().notifyFinished(this);
        }
        super.finish();
        overrideExitAnimation();
    }


    protected void readIntentExtras(Bundle bundle) {

    }


    public String getTextById(int id) {
        return getResources().getString(id);
    }

    /**
     * 页面是否全屏
     */

    protected void setFullscreen(boolean magnify) {
    }

    public void forceFinish() {
        // The flag is set before finish so an onCreate still in progress stops at its next check.
        this.forceFinished = true;
        this.finish();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * 返回动画状态
     */
    public boolean isAnimationEnabled() {
        return true;
    }

    // 判断Activity是否在栈顶
    public boolean isTopActivity() {
        return ActivityStack.getInstance().getTopActivity() == this;
    }

    public boolean isFinishEnabled() {
        return true;
    }

    /**
     * 阻止事件传递
     */
    public void blockTouchEvents() {
        // Each call posts its own unblock 1000 ms later, so calls at 0 ms and 600 ms leave touches
        // unblocked at 1000 ms, not 1600 ms.
        touchBlocked = true;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                touchBlocked = false;
            }
        }, 1000);
    }

    protected boolean hasLoadingView() {
        return false;
    }

    public boolean hasPermission(IPermissionEnum.PERMISSION permission) {

        return PermissionHelper.hasPermission(this, permission);
    }

    protected boolean allPermissionsGranted(boolean[] results) {

        return PermissionHelper.allGranted(results);
    }

    public void initLayout() {
    }

    public void onBackPressed() {
        // Each handler can consume the back press, checked in order: the video player,
        // AccountManager, the like popup, then the praise popup for this page index; only if none
        // does is the default back run.
        if (Jzvd.backPress()) {
            return;
        }
        if (AccountManager.getInstance().handleBackPressed(this)) {
            return;
        }
        if (LikePopupHelper.dismissCurrent()) {
            return;
        }
        if (PraiseHelper.dismissForType(getPageIndex())) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The index is taken before preCreate, and preCreate runs before super.onCreate.
        pageIndex = pageCounter++;
        preCreate();
        super.onCreate(savedInstanceState);
        try {
            this.activity = this;
            // The page is pushed before the forceFinished check, so a page that returns early is
            // still on the stack until onDestroy pops it.
            ActivityStack.getInstance().pushActivity(this);
            if (forceFinished) {
                return;
            }
            readIntentExtras(getIntent().getExtras());
            // A layout id of 0 or less skips inflation and initViews, while initLayout and the
            // later setup steps still run.
            if (this.getLayoutId2() > 0) {

                View view = LayoutInflater.from(this).inflate(this.getLayoutId2(), null);
                if (forceFinished) {
                    return;
                }
                setContentView(view);
                initLoadingView();

                if (forceFinished) {
                    return;
                }
                initViews(view);
            }

            initLayout();
            setFullscreen(true);
            StatusBarHelper.init(activity);
            initStatusBar();
            addColorOverlay();
            AppActiveTimeController.getInstance().checkActiveTime();
        } catch (Exception e) {
            Logger.error("FATAL_ERROR", "页面走神儿了~");
            e.printStackTrace();
            Logger.toast(activity, "页面走神儿了~");
        }
    }


    protected abstract int getLayoutId2();

    /**
     * Empty EventBus handlers called on the main thread; they do nothing unless a subclass
     * overrides them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ValueHolder holder) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TypedPayload payload) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SceneController.Scene scene) {
    }

    protected void onDestroy() {
        // Cancels the pending overlay and delayed tips before teardown so they cannot touch a
        // destroyed window.
        viewHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        ActivityStack.getInstance().popActivity(this);
        onReleased();
    }

    protected void onPause() {
        super.onPause();
        AccountManager.getInstance().onActivityPause(this);
        AccountManager.getInstance().refreshState();
        Analytics.getInstance().onPagePause(this);
        // Replaces the window's soft input mode while paused; onResume restores the captured one.
        resetSoftInputMode();
        AccountManager.getInstance().afterPause();
    }

    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grandResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grandResults);

        PermissionHelper.onRequestPermissionsResult(this, null, requestCode, permissions, grandResults);
    }

    protected void onResume() {
        // Re-arms the finish notice that the start methods cleared.
        this.shouldNotifyFinish = true;
        super.onResume();
        AccountManager.getInstance().refreshState();
        AccountManager.getInstance().onActivityResume(this);
        Logger.e("IPC-AbsBaseFragmentActivity", "进入到 onResume 页面");
        AccountManager.getInstance().onResumeCheck();
        AccountManager.getInstance().onResumeSync();
        AccountManager.getInstance().onResumeRefresh();
        Analytics.getInstance().onPageResume(this);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Captured only once, on the first resume, before onPause has replaced the mode, so later
        // resumes restore the page's own setting.
        if (originalSoftInputMode == -1) {
            originalSoftInputMode = params.softInputMode;
        }
        applySoftInputMode();
        AccountManager.getInstance().afterResume(this);
    }

    public void showLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.showLoading(false);
    }

    /**
     * Same 500 ms minimum display logic as dismissTipDialog.
     */
    public void dismissTipDialogSafely() {
        try {
            long time = System.currentTimeMillis() - lastTipTime;
            time = Math.abs(time);
            if (time < 500) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                    }
                }, 500 - time);
            } else {
                TipDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void requestPermissionsWithCode(int requestCode, IPermissionEnum.PERMISSION... permission) {
        PermissionHelper.requestPermissions(this, null, requestCode, permission);
    }

    public void requestPermissions(IPermissionEnum.PERMISSION... permission) {
        // Requests with request code 0.
        this.requestPermissionsWithCode(0, permission);
    }

    /**
     * 让输入法不会占用界面布局
     */
    public void resetSoftInputMode() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

}
