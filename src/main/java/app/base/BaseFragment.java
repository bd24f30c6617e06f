/*
 * Base fragment that inflates a layout, runs a fixed setup sequence and offers shared helpers for
 * loading views, wait dialogs, toasts, permission requests and finishing the host activity.
 * onCreateView drives subclasses through parseArguments, initTitleBar, initLoadingView, initViews
 * and loadData in that order, then clears firstCreate, which subclasses read to tell whether setup
 * has finished. rootView and activity are assigned there, so the view lookups and the helpers that
 * use activity assume onCreateView has run. A refresh-timeout window is armed by clearSecondFloor
 * and checked through refreshIfTimedOut.
 */
package app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.TipDialog;
import com.calnonia.core.controller.IPermissionEnum.PERMISSION;
import com.calnonia.core.controller.PermissionCallback;
import com.calnonia.core.controller.PermissionHelper;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.model.ValueHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusLoadingView;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.LoadingDialog;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.util.SceneController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import base.BaseActivity;
import com.kongzue.dialog.v3.WaitDialog;
import app.fragment.CoreFragment;
import logging.Logger;
import app.resources.AppStringIds;
import app.resources.ViewIds;

public abstract class BaseFragment extends CoreFragment implements PermissionCallback {
  protected EventBus eventBus = EventBus.getDefault();
  protected Activity activity;
  protected CusLoadingView loadingView;
  protected View rootView;
  protected int flags = 0;
  private Handler handler = new Handler();
  protected boolean firstCreate = true;
  /**
   * Taken from System.nanoTime at construction, so it can only be compared with other nanoTime
   * readings, not with wall-clock times.
   */
  private long createTime = System.nanoTime();
  private int pageIndex;
  private int pageSize;

  /**
   * 上次记录的时间，为0时不做超时刷新
   */
  private long lastRefreshTime = 0;

  /**
   * The loading view is optional: when the layout lacks it the field stays null and showLoading
   * and hideLoading do nothing. Touch blocking is applied only when a subclass returns true from
   * isLoadingEnabled.
   */
  private void initLoadingView() {
    loadingView = (CusLoadingView) findViewById2(ViewIds.cus_loading_view);
    if (isLoadingEnabled() && loadingView != null) {
      loadingView.blockTouch();//加载显示期间阻止触摸
    }
  }

  /**
   * Fires onRefreshTimeout once at least 10 seconds have passed since lastRefreshTime, then
   * restarts the window. Example: armed at 0 ms, a check at 12000 ms fires and resets to 12000, so
   * a check at 15000 ms sees 3000 ms and does nothing.
   */
  private void checkRefreshTimeout() {
    if (lastRefreshTime == 0) return;
    //如果宽限时间后，未刷新
    if (System.currentTimeMillis() - lastRefreshTime >= 10000L) {
      onRefreshTimeout();
      lastRefreshTime = System.currentTimeMillis();//防止立即调用时，重复调用onRefreshTimeout
    }
  }

  protected boolean isLoadingEnabled() {
    return false;
  }

  /**
   * Only valid after onCreateView has set rootView; it does the same lookup as findViewById2 but
   * can be overridden.
   */
  protected View findViewSafe(int viewId) {
    return rootView.findViewById(viewId);
  }

  protected void finish() {
    finishWithResult(null);
  }

  /**
   * The result code is set only when data is non-null; with null the activity finishes without a
   * result being set here. Any exception from setResult or finish is printed and swallowed.
   */
  protected void finishWithResult(Intent data) {
    try {
      if (activity != null) {
        if (data != null) {
          activity.setResult(Activity.RESULT_OK, data);
        }
        activity.finish();
      }
    } catch (Exception ignored) {
      ignored.printStackTrace();
    }
  }

  @Override
  public boolean onRequestPermissionsResult2(int requestCode, PERMISSION[] permissions, boolean[] grantedResults) {
    return false;
  }

  public long getCreateTime2() {
    return createTime;
  }

  protected abstract void initViews(View rootView);

  protected abstract int getLayoutId();

  public void onPageScrolled2(int position, int positionOffsetPixels) {

  }

  protected abstract void parseArguments(Bundle args);

  public LoadingDialog initTitleBar() {
    return null;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public int getPageSize() {
    return pageSize;
  }

  public int getHeaderLayoutRes() {
    return 0;
  }

  public int getFooterLayoutRes() {
    return 0;
  }

  public boolean hasPermission(PERMISSION permission) {
    return PermissionHelper.hasPermission(getActivity(), permission);
  }

  /**
   * 隐藏正在刷新的进度
   */
  public void hideLoading() {
    if (loadingView == null) {
      return;
    }
    loadingView.hide();
  }

  public void dismissTip() {
    TipDialog.dismiss(200);
  }

  /**
   * Returns true only when PermissionHelper.allGranted reports every entry in grantedResults as
   * granted.
   */
  protected boolean shouldShowPermissionRationale(boolean[] grantedResults) {
    return PermissionHelper.allGranted(grantedResults);
  }

  public void onRefreshTimeout() {

  }

  /**
   * 处理Fragment中返回键的处理
   *
   * @return false表示super.onBackPressed应该执行
   */
  public boolean handleBackPressed() {
    // Uses |= rather than || so both dismissals run even when the first already closed a popup;
    // the result is true if either one closed something. The cast needs the host to be an
    // AbsBaseActivity, whose page index is passed to PraiseHelper.dismissForType.
    boolean dismissed = false;
    dismissed |= LikePopupHelper.dismissCurrent();
    AbsBaseActivity mActivity = (AbsBaseActivity) activity;
    dismissed |= PraiseHelper.dismissForType(mActivity.getPageIndex());
    return dismissed;
  }

  /**
   * 清除二楼
   */
  public void clearSecondFloor() {
    // The time is recorded before the cast so the timeout window starts even when the host is not
    // a BaseActivity and the call below throws; such exceptions are ignored.
    lastRefreshTime = System.currentTimeMillis();//记录时间
    try {
      ((BaseActivity) activity).getSwipeBackLayout().setSupportSecondFloorObject(null);
    } catch (Exception e) {
    }
  }

  public void refreshIfTimedOut() {
    checkRefreshTimeout();
  }

  public void loadData() {
  }

  /**
   * Passes the framework callback to PermissionHelper with this fragment as the
   * PermissionCallback; onRequestPermissionsResult2 above is the typed hook and returns false
   * unless overridden.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    //与参数类型(String[])的转换
    PermissionHelper.onRequestPermissionsResult(activity, this, requestCode, permissions, grantResults);
  }

  public void requestPermissionsWithCode(int requestCode, PERMISSION... permissions) {
    PermissionHelper.requestPermissions(activity, this, requestCode, permissions);
  }

  /**
   * Always uses request code 0; call requestPermissionsWithCode when results of several requests
   * must be told apart.
   */
  public void requestPermissions(PERMISSION... permissions) {
    requestPermissionsWithCode(0, permissions);
  }

  public void setActivity(AbsBaseActivity activity) {
    this.activity = activity;
  }

  /**
   * 显示正在刷新的进度
   */
  public void showLoading() {
    showLoadingView(false);
  }

  public void showLoadingView(boolean showBg) {
    if (loadingView == null) {
      return;
    }
    loadingView.showLoading(showBg);
  }

  /**
   * 显示等待对话框
   */
  public void showWaitDialog() {
    showWaitDialogRes(AppStringIds.wait);
  }

  /**
   * 显示等待对话框
   */
  public void showWaitDialogRes(int stringId) {
    // If a wait dialog is already showing, as tracked in the static TipDialog.waitDialogTemp, only
    // its message changes, so a second dialog is not stacked; otherwise a new cancelable one is
    // shown. A host that is not an AppCompatActivity only gets a log entry.
    if (!(activity instanceof AppCompatActivity)) {
      Logger.log("Activity必须使用基类AbsBaseFragmentActivity才能正常弹出ProgressDialog");
    } else {
      TipDialog tip = TipDialog.waitDialogTemp;
      if (tip != null && tip.isShow) {
        tip.setMessage(stringId);
      } else {
        WaitDialog
            .show((AppCompatActivity) activity, stringId)
            .setCancelable(true);
      }
    }
  }

  /**
   * 显示等待对话框
   */
  public void showWaitDialogText(String text) {
    // Same reuse rule as showWaitDialogRes, with literal text instead of a string resource.
    if (!(activity instanceof AppCompatActivity)) {
      Logger.log("Activity必须使用基类AbsBaseFragmentActivity才能正常弹出ProgressDialog");
    } else {
      TipDialog tip = TipDialog.waitDialogTemp;
      if (tip != null && tip.isShow) {
        tip.setMessage(text);
      } else {
        WaitDialog
            .show((AppCompatActivity) activity, text)
            .setCancelable(true);
      }
    }
  }

  public void showToastRes(int messgeId) {
    showToast(getString(messgeId));
  }

  /**
   * 显示Activity Toast
   */
  public void showToast(String text) {
    Logger.toast(activity, text);
  }

  @Override
  public void startActivity(Intent intent, Bundle options) {
    // Touch on the host is blocked before launching only when the host is an AbsBaseActivity; any
    // other host launches normally.
    if (activity != null && activity instanceof AbsBaseActivity) {
      ((AbsBaseActivity) activity).blockTouchEvents();
    }
    super.startActivity(intent, options);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    // Same touch blocking as startActivity above.
    if (activity != null && activity instanceof AbsBaseActivity) {
      ((AbsBaseActivity) activity).blockTouchEvents();
    }
    super.startActivityForResult(intent, requestCode);
  }

  protected void onViewCleanup() {
  }


  @Override
  public void onRetry() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    try {
      // Inflation goes through wrapInflater so subclasses can substitute their own inflater.
      rootView = wrapInflater(inflater).inflate(getLayoutId(), container, false);
    } catch (Throwable e) {// 内存已满
      // On any Throwable the stack trace is printed, a garbage collection is requested and
      // inflation is retried once with a plain inflater from the activity, bypassing wrapInflater;
      // a second failure propagates.
      e.printStackTrace();
      System.gc();
      rootView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), container, false);
    }
    // activity is refreshed from getActivity before any hook runs, replacing whatever setActivity
    // stored.
    activity = getActivity();
    Bundle arguments = getArguments();
    // getArguments returns null when no arguments were set, so parseArguments must accept null.
    parseArguments(arguments);
    // Order matters: arguments are parsed before views are built, the loading view is found before
    // initViews so subclasses can already show it, and loadData runs last. The value returned by
    // initTitleBar is ignored.
    initTitleBar();
    initLoadingView();
    initViews(rootView);
    loadData();
    // Cleared only after the whole sequence, so code running during setup still sees true;
    // LazyFragment relies on this to defer updateArgs.
    firstCreate = false;
    return rootView;
  }


  @Override
  public void onDestroy() {
    // Dialogs are dismissed and the cleanup hook runs before the framework's onDestroy.
    dismissDialogs();
    onViewCleanup();
    super.onDestroy();
  }

  public void dismissDialogs() {
    TipDialog.dismiss(200);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * These empty handlers receive events of each parameter type on the main thread once the
   * instance is registered with EventBus; subclasses override the ones they need.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(Intent intent) {
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(SceneController.Scene event) {

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ValueHolder holder) {

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(TypedPayload payload) {

  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Dereferences rootView, so calling it before onCreateView has inflated the layout throws a
   * NullPointerException.
   */
  protected final View findViewById2(int id) {
    return rootView.findViewById(id);
  }

  protected LayoutInflater wrapInflater(LayoutInflater inflater) {
    return inflater;
  }

}
