/*
 * Shows the vote publish screen with hideToggleViews applied once the parent has built its views;
 * the extras and layout overrides only pass through to the parent.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

public class InterimPublishVoteAct extends PublishVoteAct implements View.OnClickListener {


    @Override
    protected void initViews(View view) {
        super.initViews(view);

        hideToggleViews();
    }

    @Override
    protected void readIntentExtras(Bundle intent) {
        super.readIntentExtras(intent);

    }




    @Override
    protected int getLayoutId2() {
        return super.getLayoutId2();
    }


}
