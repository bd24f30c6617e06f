/*
 * Reads a home id from the extras, titles the bar with that home's name from the entity cache, and
 * places an HomeRmsgListFragment in fragment_container. The fragment gets the same id under
 * "BUNDLE_HOME_ID" and loads the list itself.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;

/**
 * 发布号（privacy 8）的帖子列表：标题为发布号名称，列表由 HomeRmsgListFragment 按 "BUNDLE_HOME_ID" 加载。
 */
public class SubscribeAccountRmsgListAct extends AbsBaseActivity {
    private long homeId;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_public_fragment_inner;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // Defaults to 0 when the extra is missing; the 0 is then used both for the cache
            // lookup and for the fragment.
            homeId = bundle.getLong("BUNDLE_HOME_ID", 0L);
        }
    }

    @Override
    protected void initViews(View v) {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        // Only the cache is read; when the home is not cached, the generic title stays and is not
        // updated later.
        VirtualHomeInfo home = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, homeId);
        topbar.setTitle(home == null ? "发布号" : home.getName());
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        HomeRmsgListFragment fragment = new HomeRmsgListFragment();
        Bundle args = new Bundle();
        args.putLong("BUNDLE_HOME_ID", homeId);
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever the container holds, so a fragment restored after recreation
        // is replaced by this new one.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }
}
