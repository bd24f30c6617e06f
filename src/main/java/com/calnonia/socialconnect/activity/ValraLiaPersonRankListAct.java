/*
 * Shows a person-ranking list by hosting a PersonRankFragment inside a plain screen with a titled
 * top bar. initViews sets up the top bar first; its back button finishes the activity, and its
 * middle and right clicks do nothing. It then places a new fragment in the container.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import valralia.PersonRankFragment;

public class ValraLiaPersonRankListAct extends AbsBaseActivity {
    @Override
    protected int getLayoutId2() {
        return R.layout.act_public_fragment_inner;
    }

    private void initTopbar() {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("人物排名");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View view) {

            }

            @Override
            public void onRightClick(View itemView) {
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initViews(View view) {
        initTopbar();
        PersonRankFragment personRankFragment = new PersonRankFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes any fragment already in the container, so only this one is shown there.
        transaction.replace(R.id.fragment_container, personRankFragment);
        // The commit runs asynchronously, so the fragment is attached on a later pass of the main
        // thread.
        transaction.commit();
    }

}
