/*
 * Runs the moment publish screen unchanged except for calling hideToggleViews after the parent
 * builds its views.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

public class InterimPublishMomentAct extends PublishMomentAct implements View.OnClickListener {


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        hideToggleViews();
    }

}
