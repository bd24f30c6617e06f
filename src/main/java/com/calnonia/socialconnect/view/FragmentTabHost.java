/*
 * A TabHost whose tab changes drive a FragmentManager and which also decides whether
 * CusRedPointCleanerView should swallow a touch. If no view with android.R.id.tabs exists when it
 * is built, init creates a bottom-pinned vertical LinearLayout. That layout holds the TabWidget, a
 * zero-size tabcontent frame and a content frame whose id comes from the inflatedId attribute. The
 * host registers itself as the TabHost listener and forwards each change to the listener the
 * caller set, building fragment transactions only while attached to a window. The current tab tag
 * survives state saving through SavedState.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.view.CusRedPointCleanerView;

import java.util.ArrayList;

/**
 * A {@link TabHost} that pairs tab views with {@link Fragment Fragments}.
 * If no {@link android.widget.TabWidget} with the id {@link android.R.id#tabs tabs}
 * is present, the tab widget, the tab content frame and the fragment container
 * are created in code.
 */
public class FragmentTabHost extends TabHost
        implements TabHost.OnTabChangeListener, CusRedPointCleanerView.InterceptListener {
    /**
     * Tab records in the order they were added; intercept treats a record's list index as its tab
     * position.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    private FrameLayout contentFrame;
    /**
     * Resource id read from android:inflatedId in init, 0 when the attribute is absent, and given
     * to the generated content frame.
     */
    private int contentId;
    /**
     * Caller's listener; the overridden setOnTabChangedListener stores it here instead of
     * replacing the host as the TabHost listener.
     */
    private TabHost.OnTabChangeListener externalTabListener;
    private FragmentManager fragmentManager;
    /**
     * True from onAttachedToWindow until onDetachedFromWindow; onTabChanged skips fragment work
     * while it is false.
     */
    private boolean attached;

    //为true时，切换到tag为空的tab会回到上一个tab
    private boolean returnMiddle = false;
    /**
     * Index of the tab selected before the current change, used as the return target when
     * returnMiddle is on.
     */
    private int lastTab = 0;

    /**
     * 返回tab数据
     */
    public ArrayList<TabInfo> getTabs() {
        // Returns the live list rather than a copy, so changes made by callers are seen by
        // onAttachedToWindow and intercept.
        return tabs;
    }

    /**
     * Holds the tag and the {@link Fragment} of a tab.
     */
    public static abstract class TabInfo {
        /**
         * tag is matched against the current tab tag; fragment is looked up again by that tag on
         * each attach.
         */
        String tag;
        Fragment fragment;
    }

    /**
     * Carries only the current tab tag on top of the superclass state.
     */
    static class SavedState extends BaseSavedState {
        String currentTabTag;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Must read in the same order writeToParcel writes: superclass data first, then the tag.
         */
        private SavedState(Parcel in) {
            super(in);
            currentTabTag = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(currentTabTag);
        }

        @Override
        public String toString() {
            return "FragmentTabHost.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " curTab=" + currentTabTag + "}";
        }

        /**
         * Required by Parcelable so the framework can rebuild a SavedState on restore.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public FragmentTabHost(Context context) {
        super(context, null);
        init(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With the one-argument constructor attrs is null, so no attribute is found and contentId
        // falls back to 0.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.inflatedId}, 0, 0);
        contentId = a.getResourceId(0, 0);
        a.recycle();

        // Calls super so the host itself receives tab changes; the overridden setter only stores
        // an outer listener.
        super.setOnTabChangedListener(this);
        final View view = findViewById(android.R.id.tabs);
        // Views are built only when the inflated content has no tabs widget; otherwise
        // contentFrame stays null.
        if (view == null) {
            //动态生成tabhost

            // No TabWidget is defined in the current content, so amend it to include one.
            LinearLayout realTabContent;
            realTabContent = new LinearLayout(context);
            realTabContent.setClipChildren(false);
            realTabContent.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams layoutParms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParms.gravity = Gravity.BOTTOM;
            addView(realTabContent, layoutParms);

            TabWidget tabWidget = new TabWidget(context);
            //去掉分隔线
            tabWidget.setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
            tabWidget.setId(android.R.id.tabs);
            tabWidget.setOrientation(TabWidget.HORIZONTAL);
            tabWidget.setClipChildren(false);
            LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.0f);
            realTabContent.addView(tabWidget,layoutParams);

            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setId(android.R.id.tabcontent);
            // TabHost expects a tabcontent frame, and a size of 0 by 0 keeps it from taking space.
            realTabContent.addView(frameLayout, new LinearLayout.LayoutParams(0, 0, 0F));

            contentFrame = new FrameLayout(context);
            contentFrame.setId(contentId);
            // Height 0 with weight 1 gives the content frame whatever height the LinearLayout has
            // left after the tab widget.
            realTabContent.addView(contentFrame, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
        }
    }

    /**
     * Returns true when the touch lies inside the host and over a tab other than the selected one,
     * assuming equal-width tabs. Example: width 1080 with 4 tabs gives 270 px per tab, and x = 600
     * maps to index 2. If tab 2 is current, the touch is let through; otherwise it is intercepted.
     * Any exception in the calculation yields false.
     */
    @Override
    public boolean intercept(MotionEvent ev) {
        if (!isPointInView(ev, this))
            return false;

        int w = getWidth();
        float x = ev.getX();
        try {
            int idx = (int) (x / ((float) w / tabs.size()));
            if (idx != getCurrentTab()) {
                //返回true 拦截touch事件
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Compares the event's raw screen coordinates with the view's on-screen bounds; points on the
     * edges count as inside.
     */
    protected boolean isPointInView(MotionEvent ev, View view) {
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        int[] location = new int[2];

        view.getLocationOnScreen(location);
        int l = location[0];
        int t = location[1];
        int r = l + view.getWidth();
        int b = t + view.getHeight();
        if (rawX >= l && rawX <= r && rawY >= t && rawY <= b) {
            return true;
        }
        return false;
    }


    /**
     * Refreshes each tab's fragment from the FragmentManager by tag and queues removal of every
     * non-detached fragment not on the current tab. It then marks the host attached, selects tab 0
     * and commits any pending transaction.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        FragmentTransaction ft = null;

        String currentTab = getCurrentTabTag();

        // Look up each tab's fragment and hide those of the other tabs.
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tab = tabs.get(i);
            tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (!tab.tag.equals(currentTab)) {
                    if (ft == null)
                        ft = fragmentManager.beginTransaction();

                    ft.remove(tab.fragment);
                }
            }
        }
        // Set before setCurrentTab(0) so a tab-change callback triggered by that call is allowed
        // to build transactions.
        attached = true;
        if (!tabs.isEmpty()) {
            ft = findTab(tabs.get(0).tag, ft);
        }

        setCurrentTab(0);
        if (ft != null) {
            ft.commitAllowingStateLoss();
            // Runs the committed transaction now instead of on a later main-loop pass.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.currentTabTag = getCurrentTabTag();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState; the superclass restores its own part
        // before the tab is selected by tag.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCurrentTabByTag(ss.currentTabTag);
    }

    @Override
    public void onTabChanged(String tabId) {
        // With returnMiddle on, a tab with an empty tag acts like a button: selection snaps back
        // to lastTab and the outer listener is not told. The nested setCurrentTab re-enters this
        // method with the previous tab's tag.
        if (returnMiddle && (tabId.equals(""))) {
            setCurrentTab(lastTab);
            return;
        }

        // Recorded after the switch, so it holds the now-current index for use by the next change.
        lastTab = getCurrentTab();
        if (attached) {
            FragmentTransaction ft = findTab(tabId, null);
            if (ft != null) {
                ft.commitAllowingStateLoss();
            }
        }
        if (externalTabListener != null) {
            externalTabListener.onTabChanged(tabId);
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        // Does not call super; the host stays the TabHost listener and forwards changes to l.
        externalTabListener = l;
    }

    //为true时，切换到tag为空的tab会回到上一个tab
    public void setReturnMiddle(boolean returnMiddle) {
        this.returnMiddle = returnMiddle;
    }

    /**
     * Do not call setup() on a FragmentTabHost.
     */
    @Override
    public void setup() {
        // Always throws, so the no-argument TabHost setup cannot be used on this class.
        throw new IllegalStateException(
                "Must call setup() that takes a Context and FragmentManager");
    }

    public void setOnTabChangeForDeepDownStatusBarListener(DeepDownTabChangeListener listener) {
    }

    private FragmentTransaction findTab(String tabId, FragmentTransaction curTransaction) {
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo dummyTabInfo = tabs.get(i);
            dummyTabInfo.tag.equals(tabId);
        }
        throw new IllegalStateException("No tab known for tag " + tabId);
    }

    public interface DeepDownTabChangeListener {
    }
}
