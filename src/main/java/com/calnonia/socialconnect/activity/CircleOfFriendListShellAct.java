/*
 * Hosts a single CircleOfFriendFragment in R.id.container under the tag "circle_fragment" and
 * passes every activity result on to it. If the fragment manager already holds a fragment with
 * that tag, as after the activity is recreated, that instance is kept and no new one is added.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;

public class CircleOfFriendListShellAct extends AbsBaseActivity {
    private CircleOfFriendFragment circleFragment;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_circle_of_friend_list_shell;
    }

    @Override
    protected void initViews(View rootContainer) {
        // The lookup by tag stops a restored fragment from getting a second copy stacked over it
        // in the container.
        circleFragment = (CircleOfFriendFragment) getSupportFragmentManager().findFragmentByTag("circle_fragment");
        if (circleFragment != null) {
            return;
        }
        circleFragment = new CircleOfFriendFragment();
        FragmentTransaction transaction =getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container,circleFragment,"circle_fragment");
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the fragment only through this call; the null check covers the case where
        // initViews has not run yet.
        if(circleFragment!=null){
            circleFragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
