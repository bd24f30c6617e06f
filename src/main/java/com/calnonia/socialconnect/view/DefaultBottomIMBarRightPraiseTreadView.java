/*
 * Two buttons let the user praise or tread the bound message, and tapping a button again cancels
 * that choice. setData stores the message, attaches both click listeners and sets each icon from
 * the like and dui flags. A click reads the matching flag to choose between a send and a cancel
 * request. Each request captures the message bound when it was sent. On success the icon changes
 * only if that message is still bound, an "EVENT_UPDATE_PAGE" Intent is posted, and the captured
 * message's flag is flipped. On failure the reason is only logged, so the icons and flags stay as
 * they were.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.WidgetUtil;

import logging.Logger;

import org.json.JSONObject;

public class DefaultBottomIMBarRightPraiseTreadView extends FrameLayout {
    private ImageButton praiseButton;
    private ImageButton treadButton;
    private Rmsg rmsg;

    public DefaultBottomIMBarRightPraiseTreadView(Context context) {
        super(context);
        initView();
    }

    public DefaultBottomIMBarRightPraiseTreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DefaultBottomIMBarRightPraiseTreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_im_bar_right_praise_tread_view, this);
        praiseButton = findViewById(R.id.im_button_praise);
        treadButton = findViewById(R.id.im_button_tread);
        // Before any data is bound, both icons show their normal state, and the buttons do nothing
        // when tapped because setData attaches the listeners.
        showPraiseNormal();
        showTreadNormal();
    }

    private void onPraiseClick(View view) {
        // The flag changes only in a success callback, so a second tap before the reply arrives
        // sends the same request again.
        if (!rmsg.isLikeFlag()) {
            sendPraise();
        } else {
            cancelPraise();
        }
    }

    private void onTreadClick(View view) {
        if (!rmsg.isDuiFlag()) {
            sendTread();
        } else {
            cancelTread();
        }
    }

    public void showPraisedIcon() {
        praiseButton.setImageResource(PraiseHelper.getPraiseSmallIcon(1));
    }

    public void showTreadedIcon() {
        treadButton.setImageResource(R.drawable.icon_comment_attitude_dislike_pressed);
    }

    public void showPraiseNormal() {
        praiseButton.setImageResource(R.drawable.icon_active_praise_normal);
    }

    public void showTreadNormal() {
        treadButton.setImageResource(R.drawable.icon_comment_attitude_dislike_normal);
    }

    /**
     * GONE removes a hidden button from the layout entirely, but setData still attaches a click
     * listener to it.
     */
    public void bindWithVisibility(Rmsg rmsg, boolean praiseVisible, boolean treadVisible) {
        praiseButton.setVisibility(praiseVisible ? View.VISIBLE : View.GONE);
        treadButton.setVisibility(treadVisible ? View.VISIBLE : View.GONE);
        setData(rmsg);
    }

    protected void sendPraise() {
        // The message is captured so that a reply arriving after setData has bound another message
        // still updates the message that was sent.
        final Rmsg target = rmsg;
        ContactHelper.praiseRmsg(rmsg.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String s) {
                Logger.log(s);
            }

            @Override
            public void onSuccess(Object o, JSONObject content) {
                // This is an identity check. If a different message is bound now, the icon shows
                // that message's state and is left alone.
                if (rmsg == target) {
                    showPraisedIcon();
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(new Intent("EVENT_UPDATE_PAGE"));
                // optInt gives 0 when "addActiveScore" is absent or not a number, so no floating
                // view appears. For example, a value of 5 shows a floating view with 5.
                int integral = content.optInt("addActiveScore");
                if (integral > 0) {
                    WidgetUtil.addFloatIntegralView(getContext(), integral);
                }
                // Set after the UI update; the rmsg being changed is the one that was bound when
                // the request was sent, even if setData ran meanwhile.
                target.setLikeFlag(true);
            }
        });
    }

    protected void sendTread() {
        final Rmsg target = rmsg;
        ContactHelper.treadRmsg(rmsg.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String s) {
                Logger.log(s);
            }

            @Override
            public void onSuccess(Object o, JSONObject content) {
                // This mirrors the praise reply. The icon changes only if the same message is
                // still bound.
                if (rmsg == target) {
                    showTreadedIcon();
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(new Intent("EVENT_UPDATE_PAGE"));
                int integral = content.optInt("addActiveScore");
                if (integral > 0) {
                    WidgetUtil.addFloatIntegralView(getContext(), integral);
                }
                // The flag is set on the captured message, not the one bound now, and only after
                // the page event and the score view.
                target.setDuiFlag(true);
            }
        });
    }

    /**
     * The cancel replies post the same page event but never show a score view.
     */
    protected void cancelTread() {
        final Rmsg target = rmsg;
        ContactHelper.cancelTreadRmsg(rmsg.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String s) {
                Logger.log(s);
            }

            @Override
            public void onSuccess(Object o, JSONObject content) {
                if (rmsg == target) {
                    showTreadNormal();
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(new Intent("EVENT_UPDATE_PAGE"));
                target.setDuiFlag(false);
            }
        });
    }

    protected void cancelPraise() {
        final Rmsg target = rmsg;
        ContactHelper.cancelPraiseRmsg(rmsg.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String s) {
                Logger.log(s);
            }

            @Override
            public void onSuccess(Object o, JSONObject content) {
                if (rmsg == target) {
                    showPraiseNormal();
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(new Intent("EVENT_UPDATE_PAGE"));
                target.setLikeFlag(false);
            }
        });
    }

    /**
     * rmsg must not be null, because its flags are read below. Rebinding replaces both listeners,
     * so later taps act on this message.
     */
    public void setData(Rmsg rmsg){
        this.rmsg = rmsg;

        praiseButton.setOnClickListener(this::onPraiseClick);
        treadButton.setOnClickListener(this::onTreadClick);

        if (this.rmsg.isLikeFlag()) {
            showPraisedIcon();
        } else {
            showPraiseNormal();
        }

        if (this.rmsg.isDuiFlag()) {
            showTreadedIcon();
        } else {
            showTreadNormal();
        }
    }
}
