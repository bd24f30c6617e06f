package com.gyf.immersionbar;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

/**
 * Adjusts a window's content padding when the soft keyboard opens or closes, using the window and
 * flags from g_2. c sets the soft input mode and attaches this as a global-layout listener on the
 * decor view. onGlobalLayout then measures how much of the target view the visible frame hides and
 * pads its bottom to match. b puts the original padding back and a detaches the listener.
 */
class f_2 implements ViewTreeObserver.OnGlobalLayoutListener {

    private g_2 barParams;
    private View decorView;
    private View contentView;
    private View targetView;
    private Window window;

    private boolean listenerAttached;

    /**
     * Last measured hidden height; it starts at 0 and layouts that yield the same value are
     * ignored.
     */
    private int lastKeyboardHeight;

    /**
     * Original padding of the content view, captured once in the constructor and reapplied by b
     * and when the keyboard is found closed.
     */
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    f_2(g_2 barParams) {
        this.barParams = barParams;
        window = barParams.z();
        decorView = window.getDecorView();
        FrameLayout frameLayout = decorView.findViewById(android.R.id.content);
        if (barParams.G()) {
            Fragment fragment = barParams.y();
            if (fragment != null) {
                contentView = fragment.getView();
            } else {
                android.app.Fragment fragment1 = barParams.r();
                if (fragment1 != null) {
                    contentView = fragment1.getView();
                }
            }
        } else {
            // Outside fragment mode the first child of the content frame is used, unwrapping a
            // DrawerLayout to its own first child.
            contentView = frameLayout.getChildAt(0);
            if (contentView != null && contentView instanceof DrawerLayout) {
                contentView = ((DrawerLayout) contentView).getChildAt(0);
            }
        }
        if (contentView != null) {
            paddingLeft = contentView.getPaddingLeft();
            paddingTop = contentView.getPaddingTop();
            paddingRight = contentView.getPaddingRight();
            paddingBottom = contentView.getPaddingBottom();
        }
        // Falls back to the content frame when no view was found; padding then comes from g_2
        // instead of the saved values.
        targetView = (contentView != null ? contentView : frameLayout);
    }

    void a() {
        if (listenerAttached) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            listenerAttached = false;
        }
    }

    void b() {
        if (listenerAttached) {
            if (contentView != null) {
                targetView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            } else {
                targetView.setPadding(barParams.t(), barParams.v(), barParams.u(), barParams.s());
            }
        }
    }

    /**
     * The listener is attached only once; repeated calls just update the soft input mode.
     */
    void c(int softInputMode) {
        window.setSoftInputMode(softInputMode);
        if (!listenerAttached) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            listenerAttached = true;
        }
    }

    @Override
    public void onGlobalLayout() {
        if (barParams != null && barParams.q() != null) {
            if (barParams.q().F) {
                boolean isPopup = false;
                a_2 barConfig = barParams.p();

                //获取导航栏高度
                int navigationBarHeight;
                if (barConfig.l()) {
                    navigationBarHeight = barConfig.d();
                } else {
                    navigationBarHeight = barConfig.f();
                }

                // 获取布局在视窗中可见的大小
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);

                // Height of the target view below the visible frame's bottom, e.g. view height
                // 2000 and visible bottom 1200 give 800.
                int diff = targetView.getHeight() - r.bottom;
                if (diff != lastKeyboardHeight) {
                    lastKeyboardHeight = diff;
                    // When g_2.d returns true for the content frame, padding is left alone and
                    // only the popup check runs.
                    if (!g_2.d(window.getDecorView().findViewById(android.R.id.content))) {
                        if (contentView != null) {
                            if (barParams.q().E) {
                                diff += barParams.n() + barConfig.i();
                            }
                            if (barParams.q().y) {
                                diff += barConfig.i();
                            }
                            int bottomPadding = paddingBottom;
                            // A diff up to the navigation bar height counts as closed. Example
                            // with flags off, bar 100, saved bottom 16: diff 800 gives padding
                            // 816, diff 100 gives 16.
                            if (diff > navigationBarHeight) {
                                bottomPadding = diff + paddingBottom;
                                isPopup = true;
                            }
                            targetView.setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding);
                        } else {
                            int bottomPadding = barParams.s();
                            // The bar height is subtracted first; when the rest exceeds the bar
                            // height the padding becomes diff, e.g. diff 800 and bar 100 give 700,
                            // then padding 800.
                            int keyboardHeight = diff - navigationBarHeight;
                            if (keyboardHeight > navigationBarHeight) {
                                bottomPadding = keyboardHeight + navigationBarHeight;
                                isPopup = true;
                            }
                            targetView.setPadding(barParams.t(), barParams.v(), barParams.u(), bottomPadding);
                        }
                    } else {
                        if (diff - navigationBarHeight > navigationBarHeight) {
                            isPopup = true;
                        }
                    }
                    // Only a change that finds no keyboard, while q().j is not FLAG_SHOW_BAR,
                    // leads to a call of P on g_2.
                    if (!isPopup && barParams.q().j != BarHide.FLAG_SHOW_BAR) {
                        barParams.P();
                    }
                }
            }
        }
    }
}
