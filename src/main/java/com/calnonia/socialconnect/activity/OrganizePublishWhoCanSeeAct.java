/*
 * Lets the user choose who can see a post: the organization only (privacy 1), the organization and
 * lower levels (2), or hand-picked tree nodes (3) chosen in TreeActivity. The starting state comes
 * from the intent bundle. onClick handles the first two choices directly and launches the picker
 * with request code 1001 for the third. onActivityResult stores the returned list and sets privacy
 * to 3. The done button returns privacy, the organization id and, when it is non-empty, the picked
 * list.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.treeview.TreeActivity;
import com.calnonia.socialconnect.treeview.TreeNode;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;

public class OrganizePublishWhoCanSeeAct extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Stays -1 only when no bundle arrives, and then no check mark is shown.
     */
    private int privacy = -1;
    private long organizationId;
    /**
     * Holds TreeNode entries; refreshAvatars casts each entry it displays.
     */
    private ArrayList whiteList = new ArrayList();
    /**
     * Each of the three avatar slots pairs a background image with a logo image, and the two are
     * always shown or hidden together.
     */
    private CircularImage partlyLogo1Bg;
    private CircularImage partlyLogo2Bg;
    private CircularImage partlyLogo3Bg;
    private CircularImage partlyLogo1;
    private CircularImage partlyLogo2;
    private CircularImage partlyLogo3;
    private ImageView justOrgCheck;
    private ImageView lowLevelCheck;

    private void bindPartlyViews(View rootView) {
        rootView.findViewById(R.id.rl_organize_partly_see).setOnClickListener(this);
        partlyLogo1 = (CircularImage)rootView.findViewById(R.id.partlyVisible_logo_1);
        partlyLogo2 = (CircularImage)rootView.findViewById(R.id.partlyVisible_logo_2);
        partlyLogo3 = (CircularImage) rootView.findViewById(R.id.partlyVisible_logo_3);
        partlyLogo1Bg = (CircularImage) rootView.findViewById(R.id.partlyVisible_logo_1_bg);
        partlyLogo2Bg = (CircularImage) rootView.findViewById(R.id.partlyVisible_logo_2_bg);
        partlyLogo3Bg = (CircularImage) rootView.findViewById(R.id.partlyVisible_logo_3_bg);
    }

    private void bindOrgViews(View rootView) {
        rootView.findViewById(R.id.rl_just_organize_see).setOnClickListener(this);
        justOrgCheck = rootView.findViewById(R.id.img_just_organize_see);
        rootView.findViewById(R.id.rl_organize_lowlevel).setOnClickListener(this);
        lowLevelCheck = rootView.findViewById(R.id.img_organize_lowlevel_see);
    }

    private void initTopbar(View view) {
        Topbar topBar = (Topbar) view.findViewById(R.id.topbar);
        topBar.setVisibilities(true, false, false);
        topBar.setTitle("谁可以看");
        topBar.setSlotText("完成", 4);

        ViewGroup right = topBar.getSlot(4);
        right.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView deleteRight = new TextView(this);
        deleteRight.setText("完成");
        deleteRight.setTextColor(activity.getResources().getColor(R.color.white));
        deleteRight.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        deleteRight.setGravity(Gravity.CENTER);
        deleteRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        deleteRight.setHeight(DensityUtil.dip2px(this, 25f));
        deleteRight.setWidth(DensityUtil.dip2px(this, 52f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(0, 0, DensityUtil.dip2px(this, 15f), 0);
        deleteRight.setLayoutParams(layoutParams);
        right.addView(deleteRight);

        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", organizationId);
                // selectList is added only when the list is non-empty. Choosing option 1 or 2 does
                // not clear whiteList, so earlier picks are still returned with those values.
                if (whiteList.size() > 0) {
                    intent.putExtra("selectList", whiteList);
                }
                intent.putExtra("privacy", privacy);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onBackClick(View view) {
                // Closes without setResult, so the caller gets RESULT_CANCELED.
                finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });
    }

    /**
     * Only two check marks exist; the partial choice is shown through its avatars instead.
     */
    private void hideChecks() {
        justOrgCheck.setVisibility(View.GONE);
        lowLevelCheck.setVisibility(View.GONE);
    }

    /**
     * Hides all six views, then shows the first min(size, 3) logo pairs. For example, five picked
     * nodes show three logos, and one node shows only the first.
     */
    private void refreshAvatars() {
        partlyLogo1.setVisibility(View.GONE);
        partlyLogo2.setVisibility(View.GONE);
        partlyLogo3.setVisibility(View.GONE);
        partlyLogo1Bg.setVisibility(View.GONE);
        partlyLogo2Bg.setVisibility(View.GONE);
        partlyLogo3Bg.setVisibility(View.GONE);
        if (whiteList != null) {
            if (whiteList.size() > 0) {
                partlyLogo1Bg.setVisibility(View.VISIBLE);
                partlyLogo1.setVisibility(View.VISIBLE);
                // The logo URL comes from the node's home info, converted by ImageUrlUtil.
                ImageLoader.getInstance().display(activity, partlyLogo1,
                        ImageUrlUtil.toImageUrl(((TreeNode) whiteList.get(0)).getHomeInfo().getLogo()));
            }
            if (whiteList.size() > 1) {
                partlyLogo2Bg.setVisibility(View.VISIBLE);
                partlyLogo2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().display(activity, partlyLogo2,
                        ImageUrlUtil.toImageUrl(((TreeNode) whiteList.get(1)).getHomeInfo().getLogo()));
            }
            if (whiteList.size() > 2) {
                partlyLogo3Bg.setVisibility(View.VISIBLE);
                partlyLogo3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().display(activity, partlyLogo3,
                        ImageUrlUtil.toImageUrl(((TreeNode) whiteList.get(2)).getHomeInfo().getLogo()));
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        initTopbar(rootView);
        bindOrgViews(rootView);
        bindPartlyViews(rootView);
        hideChecks();
        // 根据初始情况来显示选中的Image
        if (privacy == 1) {
            // When privacy is 3 or has no match, no check is shown, and refreshAvatars below
            // reflects any partial selection.
            justOrgCheck.setVisibility(View.VISIBLE);
        } else if (privacy == 2) {
            lowLevelCheck.setVisibility(View.VISIBLE);
        }
        refreshAvatars();
    }

    // 从上一个Activity中读取intent传过来的数据
    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            // A missing list is replaced with an empty one so that the size checks in
            // refreshAvatars and onRightClick work.
            whiteList = (ArrayList) bundle.getSerializable("whiteList");
            if (whiteList == null) {
                whiteList = new ArrayList();
            }
            // getInt returns 0 when the key is absent, which leaves both check marks hidden.
            privacy = bundle.getInt("privacy");
            organizationId = bundle.getLong("BUNDLE_KEY_ORGANIZATION_ID", 0L);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_org_publish_who_can_see;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous choice untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 1001 matches the request code used in onClick.
        if (requestCode == 1001) {
            // A missing "selectList" becomes an empty list.
            whiteList = (ArrayList) data.getSerializableExtra("selectList");
            if (whiteList == null) {
                whiteList = new ArrayList();
            }
            privacy = 3;
            // Replaces the organization id with the picker's value, or 0 when the extra is absent.
            organizationId = data.getLongExtra("BUNDLE_KEY_ORGANIZATION_ID", 0L);
            // The partial choice replaces options 1 and 2, so both of their marks are hidden.
            hideChecks();
            refreshAvatars();
        }
    }

    @Override
    public void onClick(View v) {
        // The intent is used only by the partial-visibility case.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_just_organize_see:
                hideChecks();
                justOrgCheck.setVisibility(View.VISIBLE);
                privacy = 1;
                break;

            case R.id.rl_organize_lowlevel:
                hideChecks();
                lowLevelCheck.setVisibility(View.VISIBLE);
                privacy = 2;
                break;

            case R.id.rl_organize_partly_see:
                intent.setClass(this, TreeActivity.class);
                intent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", organizationId);
                ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1001);
                // privacy becomes 3 only when the tree picker returns a result.
                break;
        }
    }
}
