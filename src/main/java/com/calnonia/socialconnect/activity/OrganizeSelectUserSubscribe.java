/*
 * Reuses the friend picker from SelectFriendToCreateTalkGroupAct with a title supplied by the
 * caller. A right-hand "完成" button calls confirmSelection, and initSubViews is overridden to do
 * nothing.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import com.calnonia.core.widget.view.Topbar;

public class OrganizeSelectUserSubscribe extends SelectFriendToCreateTalkGroupAct {
    private String title;

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        // The title is null when the caller sets no INTENT_TOPBAR_TITLE extra.
        title = extras.getString("INTENT_TOPBAR_TITLE");

    }

    @Override
    protected void initSubViews() {

    }

    @Override
    protected void initTopbar(Topbar mTopBar) {
        mTopBar.setTitleAndVisibility(title, true, false, false);

        mTopBar.setSlotText("完成", 4);//设置右边按钮的文字和id
        mTopBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                confirmSelection();
            }

            @Override
            public void onBackClick(View v) {
                // The keyboard is hidden using the window token of slot 9002 before the screen
                // closes.
                inputMethodManager.hideSoftInputFromWindow(mTopBar.getSlot(9002).getWindowToken(), 0);
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
        // Runs after the listener is set, so the count shown on the bar matches the current
        // selection.
        refreshTopbarCount();
    }
}
