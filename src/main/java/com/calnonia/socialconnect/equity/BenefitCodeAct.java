/*
 * Shows the benefit-code screen: getLayoutId2 supplies the layout, and initViews sets up the top
 * bar with a fixed title, zeroed icons and empty texts. Its back handler closes the activity.
 */
package com.calnonia.socialconnect.equity;

import android.view.View;
import android.widget.AdapterView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;

/**
 * 描述: 权益码
 **/
public class BenefitCodeAct extends AbsBaseActivity implements AdapterView.OnItemClickListener {


    @Override
    protected int getLayoutId2() {

        return R.layout.equity_benefit_code;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void initViews(View view) {

        Topbar topbar = (Topbar) findViewById(R.id.topbar);

        topbar.setTitle("权益码");
        topbar.setIcons(0,0,0);
        topbar.setTexts("","","");
        topbar.setmListener(new Topbar.TopbarListener(){
            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                // Back is the only top-bar action that does anything; the right and middle
                // handlers are left empty.
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });

    }
}
