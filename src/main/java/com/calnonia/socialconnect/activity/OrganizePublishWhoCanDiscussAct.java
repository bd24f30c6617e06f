/*
 * Lets the user choose whether a post may be commented on and returns the choice to the calling
 * activity. privacy is 2 for allowing comments and 1 for forbidding them. initViews shows the
 * check mark for the current value, and onClick moves both the mark and the value together. The
 * done button in the top bar returns privacy and the organization id with RESULT_OK, while back
 * closes without setting a result.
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
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

public class OrganizePublishWhoCanDiscussAct extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Defaults to 2 (allow comments); readIntentExtras overwrites it when a bundle is present.
     */
    private int privacy = 2;
    private long organizationId;
    private ImageView allowDiscussImg;
    private ImageView forbidDiscussImg;

    private void bindViews(View rootView) {
        rootView.findViewById(R.id.rl_allow_discuss).setOnClickListener(this);
        rootView.findViewById(R.id.rl_forbid_discuss).setOnClickListener(this);
        allowDiscussImg = rootView.findViewById(R.id.img_allow_discuss);
        forbidDiscussImg = rootView.findViewById(R.id.img_forbid_discuss);
    }

    private void initTopbar(View view) {
        Topbar topBar = (Topbar) view.findViewById(R.id.topbar);
        topBar.setVisibilities(true, false, false);
        topBar.setTitle("谁可以评论");

        // Slot 4 is then cleared and rebuilt with a custom 52 × 25 dp TextView, centred, with a 15
        // dp right margin.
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
                // The organization id is passed back unchanged together with the chosen privacy.
                Intent intent = new Intent();
                intent.putExtra("privacy", privacy);
                intent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", organizationId);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onBackClick(View view)      {
                // No setResult call is made, so the caller receives Android's default
                // RESULT_CANCELED.
                finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });
    }

    /**
     * Clears both marks so that at most one is visible after a choice.
     */
    private void hideAllChecks() {
        allowDiscussImg.setVisibility(View.GONE);
        forbidDiscussImg.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(View rootView) {
        initTopbar(rootView);
        bindViews(rootView);
        hideAllChecks();

        // Any other value leaves both marks hidden. For example, 0 from a bundle that lacks
        // "privacy" matches neither option.
        if (privacy == 2) {
            allowDiscussImg.setVisibility(View.VISIBLE);
        } else if (privacy == 1) {
            forbidDiscussImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            // getInt without a default returns 0 when the key is absent.
            privacy = bundle.getInt("privacy");
            organizationId = bundle.getLong("BUNDLE_KEY_ORGANIZATION_ID", 0L);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_org_publish_who_can_discuss;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each case hides both marks before showing one, which keeps the screen and privacy in
        // step; other view ids are ignored.
        switch (id) {
            case R.id.rl_allow_discuss:
                hideAllChecks();
                allowDiscussImg.setVisibility(View.VISIBLE);
                privacy = 2;
                break;
            case R.id.rl_forbid_discuss:
                hideAllChecks();
                forbidDiscussImg.setVisibility(View.VISIBLE);
                privacy = 1;
                break;

            default:
                break;
        }
    }
}
