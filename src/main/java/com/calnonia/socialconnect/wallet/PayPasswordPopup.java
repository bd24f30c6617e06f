/*
 * Shows a full-screen popup for entering a payment password, using a virtual keyboard in the
 * layout instead of the system keyboard. The constructor inflates the layout, connects the
 * password field to the virtual keyboard, builds the PopupWindow and makes taps on the layout root
 * dismiss it. showIn uses showPending to avoid showing the popup twice; the dismiss listener
 * clears the flag, and so does a failure in showPopup. dismiss releases the window and drops the
 * Activity reference, so showIn must supply an Activity before the popup is shown again.
 */
package com.calnonia.socialconnect.wallet;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import callback.ViewCallback;

import com.calnonia.plugin.widget.view.PayPsdInputView;
import com.calnonia.plugin.widget.view.VirtualKeyboardView;
import com.calnonia.socialconnect.R;

import java.lang.reflect.Method;

public class PayPasswordPopup implements ViewCallback {
    private Activity activity;
    private PopupWindow popupWindow;
    private View contentView;
    private PayPsdInputView payPsdInputView;
    private VirtualKeyboardView virtualKeyboardView;
    /**
     * Set before the window is actually attached, so isShowing already reports true while showIn
     * is still in progress.
     */
    private boolean showPending = false;
    private boolean cancelable = true;
    private PopupWindow.OnDismissListener dismissListener;

    public PayPasswordPopup(Activity activity) {
        this.activity = activity;
        init();
    }

    private void prepare() {

    }

    /**
     * 隐藏系统键盘
     */
    private void setupKeyboard() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Class<EditText> cls = EditText.class;
            // setShowSoftInputOnFocus is looked up by reflection and called with false, so
            // focusing the password field does not open the system keyboard; any failure is only
            // printed and setup continues.
            Method setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(payPsdInputView, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        payPsdInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //虚拟键盘显示
                virtualKeyboardView.show();
            }
        });

        //关联输入框和键盘
        virtualKeyboardView.setInputView(payPsdInputView);
        virtualKeyboardView.setListener(new VirtualKeyboardView.OnKeyInputListener() {
            @Override
            public void onInput(String key) {
                // Replaces the field's text with the string the keyboard reports, then moves the
                // cursor past its last character.
                payPsdInputView.setText(key);
                CharSequence text = payPsdInputView.getText();
                payPsdInputView.setSelection(text.length());
            }
        });

    }

    /**
     * 创建PopupWindow布局
     */
    private PopupWindow createPopup() {
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the flag here lets the next showIn call go ahead after any dismissal.
                showPending = false;
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(true); //设置非PopupWindow区域可触摸
        // The background is a transparent color resource, so the full-screen window paints nothing
        // behind the inflated layout.
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.GuidePopupAnimation);
        popupWindow.update();
        return popupWindow;
    }

    private void init() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.act_wallet_extract_cash_pwd_dialog, null);
        payPsdInputView = (PayPsdInputView) contentView.findViewById(R.id.psdView);
        virtualKeyboardView = (VirtualKeyboardView) contentView.findViewById(R.id.virtualKeyboardView);
        // The field is set up with the stored deal password read from WalletPrefs.
        payPsdInputView.setup(true, WalletPrefs.getDealPwd(activity),
                new PayPsdInputView.InputListener() {
                    @Override
                    public void onInputChanged(String str) {
                    }

                    @Override
                    public void onInputFinished(String str) {
                    }

                    @Override
                    public void onInputCleared() {
                    }
                });
        setupKeyboard();

        createPopup();

        bindDismissClick(contentView);
    }

    private void showPopup(View view) {
        try {
            // A missing window, or one already on screen, is dismissed and rebuilt, so each
            // display starts from a fresh PopupWindow.
            if (popupWindow == null || popupWindow.isShowing()) {
                if (popupWindow != null)
                    popupWindow.dismiss();
                popupWindow = null;
                createPopup();
            }
            popupWindow.setContentView(view);
            // Anchored to the decor view at offset 0,0 with no gravity, which puts the full-screen
            // window at the top-left corner.
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            popupWindow.update();
        } catch (Exception e) {
            e.printStackTrace();
            showPending = false;
        }
    }

    private void bindDismissClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the layout root close the popup only while cancelable is true.
                if (cancelable) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void show() {

    }

    @Override
    public void dismiss() {
        release();
    }

    public void release() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // After this, showIn must supply a new Activity before createPopup or showPopup can use
        // one again.
        activity = null;
    }

    @Override
    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return showPending || popupWindow.isShowing();
    }

    public void showIn(Activity activity) {
        // Returns early while a show is pending or the window is up, so repeated calls do not
        // stack popups.
        if (isShowing()) {
            return;
        }

        try {
            showPending = true;
            this.activity = activity;
            prepare();
            showPopup(contentView);
        } catch (Exception ignored) {
        }
    }
}
