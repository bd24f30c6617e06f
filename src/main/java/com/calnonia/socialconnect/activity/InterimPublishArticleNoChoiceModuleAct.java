/*
 * Reuses the recommended-article publish screen with hideToggleViews applied and a fixed title;
 * the extras and layout overrides only pass through to the parent.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

public class InterimPublishArticleNoChoiceModuleAct extends PublishRecommendArticleAct implements View.OnClickListener {


    @Override
    protected void initViews(View view) {
        super.initViews(view);


        hideToggleViews();


        topbar.setTitle("发布外链内转");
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
