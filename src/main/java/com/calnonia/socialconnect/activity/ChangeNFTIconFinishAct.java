/*
 * Result screen shown after an icon change succeeds. Swipe-back is disabled, and both of its
 * buttons simply close it.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;

public class ChangeNFTIconFinishAct extends AbsBaseActivity implements
        View.OnClickListener {
    @Override
    protected void addColorOverlay() {
        // With the gesture off, the screen closes only through its two buttons or the back key.
        getSwipeBackLayout().setEnableGesture(false);
    }

    private void bindClickListeners() {
        this.findViewById(R.id.returnThirdApp).setOnClickListener(this);
        this.findViewById(R.id.stayLX).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.change_nft_icon_finish;
    }

    @Override
    protected void initViews(View ivBack) {
        bindClickListeners();
    }

    @Override
    protected void readIntentExtras(Bundle data) {
        super.readIntentExtras(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons currently do the same thing and just finish this activity.
            case R.id.returnThirdApp:
                finish();
                break;
            case R.id.stayLX:
                finish();
                break;
        }
    }
}
