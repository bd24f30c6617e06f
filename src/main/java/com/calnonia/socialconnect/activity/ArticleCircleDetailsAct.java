/*
 * Shows one circle's header (logo, name and description) above a DiscussTabFragment for the same
 * circle, inside a collapsing toolbar. readIntentExtras takes the circle id from "KEY_HOME_ID".
 * initViews wires the top bar, asks EntityCacheController for the VirtualHomeInfo and adds the
 * fragment. showHomeInfo fills the header whenever a model arrives. A CanRefreshBehavior on the
 * fragment container reports drag and collapse progress, which switches the toolbar's scroll flags
 * and turns the fragment's refresh on or off.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.socialconnect.view.behavior.CanRefreshBehavior;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import logging.Logger;
import app.chat.media.ImagePreview;
import ui.listener.DismissListener;

import org.json.JSONObject;

public class ArticleCircleDetailsAct extends AbsBaseActivity {

    /**
     * Circle id read from the intent; 0 means absent and makes the activity force-finish.
     */
    private long homeId;

    /**
     * Null until the cache or network answer arrives; showHomeInfo returns early while it is null.
     */
    private VirtualHomeInfo homeInfo;

    private ImageView logoView;
    private TextView nameView;
    private TextView introView;
    private TopBarForMultiFunc topBar;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Kept so the refresh listener can change the collapsing toolbar's scroll flags later without
     * fetching the params again.
     */
    private AppBarLayout.LayoutParams toolbarLayoutParams;
    private FrameLayout fragmentContainer;

    @Override
    protected void initViews(View contentView) {
        logoView = (ImageView) findViewById(R.id.circle_logo);
        nameView = (TextView) findViewById(R.id.circle_name);
        introView = (TextView) findViewById(R.id.circle_intro);
        topBar = (TopBarForMultiFunc) findViewById(R.id.topbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbarLayoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        topBar.showBackArrow();
        topBar.setRightButtons(new int[]{3, 4, 0});
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onTitleClick(int arg0) {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onAction(int rightId) {
                // 99 is handled as back, and 4 as the manage button that opens the circle info
                // editor for this homeId.
                if (rightId == 99) {
                    finish();
                }
                if (rightId == 4) { // 管理
                    WidgetUtil.openArticleCircleInfo(activity, homeId);
                }
            }

        });
        // onEmpty shows a loading tip. onModel replaces homeInfo and redraws the header each time
        // it is called, whether isCache is true or not. onError closes the screen once the error
        // dialog is dismissed.
        EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, homeId, true, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {
                showTipDialog("正在获取圈子信息");
            }

            @Override
            public void onModel(AbsModel obj, boolean isCache, JSONObject resp) {
                dismissTipDialog();
                homeInfo = (VirtualHomeInfo) obj;
                showHomeInfo();
            }

            @Override
            public void onError(String err) {
                showError("获取圈子信息异常", new DismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
            }
        });
        setupFragment();
    }

    private void setupFragment() {
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);

        final DiscussTabFragment fragment = new DiscussTabFragment();
        Bundle bundle = new Bundle();
        // The fragment gets the circle id under the same key this activity reads.
        bundle.putLong("KEY_HOME_ID", homeId);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(fragmentContainer.getId(), fragment);
        transaction.commit();

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fragmentContainer.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // Without a CanRefreshBehavior on the container no listener is set, and the toolbar flags
        // stay as laid out.
        if (behavior instanceof CanRefreshBehavior) {
            ((CanRefreshBehavior) behavior).setListener(new CanRefreshBehavior.RefreshProgressListener() {
                @Override
                public void onRefreshProgress(boolean isExpand, float movePercent, float collapsePercent) {
                    // Example: collapsePercent 0 with movePercent 0.3 takes the first branch and
                    // drops enterAlways; collapsePercent 1 with movePercent 0 takes the second
                    // branch and adds it back. Any other mix leaves the flags as they were.
                    // requestLayout makes the new flags take effect.
                    if (collapsePercent <= 0f && movePercent > 0f) {
                        // 目前没完全折叠 && 开始拖拽
                        toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                        collapsingToolbar.requestLayout();
                    } else if (collapsePercent > 0f && movePercent == 0f) {
                        // 目前已经完全折叠 && 停止拖拽
                        toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                        collapsingToolbar.requestLayout();
                    }
                    // Refresh is allowed in the fragment only while the header is reported
                    // expanded.
                    if (isExpand) {
                        fragment.enableRefresh();
                    } else {
                        fragment.disableRefresh();
                    }
                }
            });
        }
    }

    private void showHomeInfo() {
        if (homeInfo == null) {
            return;
        }
        ImageLoader.getInstance().display(activity, logoView, ImageUrlUtil.getFullUrl(homeInfo.getLogo()));
        nameView.setText(homeInfo.getName());
        introView.setText(homeInfo.getDes());
        // The listener reads homeInfo at click time, so it previews whichever model was shown
        // last.
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreview.show(activity, homeInfo.getLogo(),
                        ImageUrlUtil.getFullUrl(homeInfo.getLogo()),
                        1, 1, logoView, 0, KeyboardUtil2.getScreenInfo(activity));
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_article_circle_details;
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            homeId = extras.getLong("KEY_HOME_ID", 0);
        }
        // A missing bundle and a missing key both leave homeId at 0 and end here.
        if (homeId == 0) {
            forceFinish();
            Logger.warn("获取圈子信息失败");
        }
    }
}
