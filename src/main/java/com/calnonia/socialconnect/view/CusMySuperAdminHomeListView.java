/*
 * Strip showing up to three subscribe-group logos, hidden from construction until setData receives
 * a non-empty list. Logo slots are filled from the list in order, and entries past the third are
 * ignored. Tapping the frame opens MyMonitorSubscribeGroupAct with an animated transition.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.MyMonitorSubscribeGroupAct;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.ActivityLauncher;

import java.util.ArrayList;

public class CusMySuperAdminHomeListView extends FrameLayout {

    private SubscribeGroupLogoView firstLogo;
    private SubscribeGroupLogoView secondLogo;
    private SubscribeGroupLogoView thirdLogo;

    public CusMySuperAdminHomeListView(Context context) {
        super(context);
        initView();
    }

    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_my_super_admin_home_list_view
                , this);
        firstLogo = findViewById(R.id.subscribe_group_logo_1);
        secondLogo = findViewById(R.id.subscribe_group_logo_2);
        thirdLogo = findViewById(R.id.subscribe_group_logo_3);
        findViewById(R.id.super_admin_home_list_frame).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the context to Activity, so the view must be created with an Activity
                // context.
                ActivityLauncher.startActivityWithAnim((Activity) getContext(), new Intent(getContext(), MyMonitorSubscribeGroupAct.class));
            }
        });
        setVisibility(GONE);
    }

    /**
     * The list must be non-null. All three slots are hidden first, then one slot is shown per
     * entry; for example, two groups show the first and second logos and leave the third hidden.
     */
    public void setData(ArrayList<VirtualHomeInfo> subscribeGroups) {
        if (subscribeGroups.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        firstLogo.setVisibility(GONE);
        secondLogo.setVisibility(GONE);
        thirdLogo.setVisibility(GONE);
        if (subscribeGroups.size() > 0) {
            firstLogo.setVisibility(VISIBLE);
            firstLogo.setData(subscribeGroups.get(0));
        }
        if (subscribeGroups.size() > 1) {
            secondLogo.setVisibility(VISIBLE);
            secondLogo.setData(subscribeGroups.get(1));
        }
        if (subscribeGroups.size() > 2) {
            thirdLogo.setVisibility(VISIBLE);
            thirdLogo.setData(subscribeGroups.get(2));
        }


    }

    public CusMySuperAdminHomeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusMySuperAdminHomeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
