/*
 * Screen that inflates the act_ai_recommend_im_conver_list layout through the base activity and
 * binds no views or data of its own.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;

public class AIRecommendIMConverListAct extends AbsBaseActivity {


    @Override
    protected void initViews(View v) {

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_ai_recommend_im_conver_list;
    }


}
