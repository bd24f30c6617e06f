/*
 * Shows one "feelings" post full screen. The post arrives as a serialized VirtualHomePostInfo in
 * the launch bundle, and the screen closes at once if it is missing. When the post is a feelings
 * post, its text, text color and background image are filled in using the static helpers of
 * CircleOfFriendAdapter. A tap on the scroll area or on the text closes the screen. The event bus
 * registration made in initLayout is undone in onReleased.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CircleOfFriendAdapter;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

import logging.Logger;
import ui.statusbar.StatusBarHelper;

public class CircleOfFriendFeelingsDetailAct extends AbsBaseActivity {

    private ScrollView scrollView;
    private RelativeLayout rootLayout;
    private ImageView feelingsImage;
    private TextView feelingsText;
    private VirtualHomePostInfo postInfo;
    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void setupStatusBar() {
        StatusBarHelper.setStatusBar(this, 0, feelingsText);
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if(bundle!=null){
            // The key must match the one the sender used; a missing key or a wrong type gives null
            // here.
            postInfo = (VirtualHomePostInfo) bundle.getSerializable("virtualHomePostInfo");
        }
        // One check covers both a null bundle and a bundle without the post.
        if(postInfo==null){
            Logger.i(activity,"参数异常");
            finish();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_circle_of_friend_feelings_detail;
    }

    @Override
    protected void initViews(View rootContainer) {

        feelingsImage = (ImageView) findView(R.id.iv_feelings);
        rootLayout = (RelativeLayout) findViewById(R.id.rl);
        feelingsText = (TextView) findView(R.id.tv_feelings);

        scrollView = (ScrollView) findView(R.id.sl_view);
        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feelingsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning false leaves the touch unconsumed, so the click listener above still fires and
        // closes the screen.
        feelingsText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        // initViews dereferences postInfo, so it relies on readIntentExtras having set it. Posts
        // that are not feelings posts keep the layout's default text and image.
        if(postInfo.isFeelings()){
            feelingsText.setText(postInfo.getContent());
            // getFeelingColor yields a color resource id, which getColor turns into the actual
            // ARGB value before it is applied.
            feelingsText.setTextColor(activity.getResources().getColor(CircleOfFriendAdapter.getFeelingColor(postInfo)));
            feelingsImage.setImageResource(CircleOfFriendAdapter.getFeelingsBackground(activity,postInfo));
        }
    }
}
