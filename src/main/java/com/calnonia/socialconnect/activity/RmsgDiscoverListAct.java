/*
 * Shows one RmsgListSingleFragment below a top bar whose back action closes the screen. initViews
 * sets up the bar, builds the fragment with its arguments, gives it an inflated header, and adds
 * it to the container. The header has two tag frames that open lists filtered by a fixed tag
 * through WidgetUtil. getLayoutId2 gives the layout in which initViews looks up the topbar and
 * container ids.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;

public class RmsgDiscoverListAct extends AbsBaseActivity {

    private TopBarForMultiFunc topBar;

    @Override
    protected void initViews(View rootView) {
        topBar = findViewById(R.id.topbar);
        topBar.showBackArrow();
        topBar.setTitleList("热推");
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int id) {
                // Only action id 99 is handled; every other id and the title, logo and mood
                // callbacks are left empty.
                if (id == 99) {
                    finish();
                }
            }

            @Override
            public void onTitleClick(int index) {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }
        });
        RmsgListSingleFragment rmsgListSingleFragment = new RmsgListSingleFragment();
        Bundle args = new Bundle();
        // Arguments are read through the fixed keys below, so the key strings must match what the
        // fragment expects; this screen asks for request type -99 with lazy loading off.
        args.putBoolean("BUNDLE_ENABLE_LAZY_LOAD_MODE", false);
        args.putInt("BUNDLE_REQUEST_TYPE_INT", -99);
        rmsgListSingleFragment.setArguments(args);
        View topBannerView = LayoutInflater.from(activity).inflate(R.layout.header_channel_discover, null);
        // The header is handed to the fragment before the transaction commits, and the click
        // listeners below are set on the same view object, so they work on the header the fragment
        // shows.
        rmsgListSingleFragment.addTopHeader(topBannerView);
        topBannerView.findViewById(R.id.tag_beauty_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each frame passes a fixed tag string along with this activity to
                // WidgetUtil.openTagRmsgList.
                WidgetUtil.openTagRmsgList(activity, "美女");
            }
        });
        topBannerView.findViewById(R.id.tag_music_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetUtil.openTagRmsgList(activity, "音乐");
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container, rmsgListSingleFragment);
        transaction.commit();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_discover_list;
    }
}
