/*
 * Handles the server reply to a comment sent by CusBottomImAndSeekBarView, reading and resetting
 * that view's shared fields. On failure it shows either a sensitive-word warning or the error
 * message. On success it posts two refresh events, shows any earned activity score, clears the
 * quote and input, dismisses the tip dialog and records an analytics event.
 */
package com.calnonia.socialconnect.view;

import android.content.Intent;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.SensitiveWordChecker;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import analytics.Analytics;

class CommentCallback extends ImRequest.ImCallback {
    final CusBottomImAndSeekBarView outer;

    CommentCallback(CusBottomImAndSeekBarView outer) {
        this.outer = outer;
    }

    @Override
    public void onFailure(Object o, String errorMsg, String errorData) {
        // An error payload that mentions a sensitive word list gets the dedicated warning. If the
        // checker returns true, mode becomes 1, and later submissions from the view send that
        // mode.
        if (errorData.indexOf("sensitiveList") > 0) {
            boolean b = SensitiveWordChecker.showSensitiveWordWarning(outer.activity, errorData);
            if (b) outer.mode = 1;
        } else {
            if (outer.activity instanceof AbsBaseActivity) {
                ((AbsBaseActivity)outer.activity).showError(errorMsg);
            }
        }
    }

    @Override
    public void onResponse(Object o, String jsonData) {}

    @Override
    public void onSuccess(Object o, JSONObject jo) {
        EventBus.getDefault().post(new Intent("EVENT_UPDATE_PAGE"));
        // optInt yields 0 when the key is absent, so no score popup appears in that case.
        int addActiveScore = jo.optInt("addActiveScore");
        if (addActiveScore > 0) {
            WidgetUtil.addFloatIntegralView(outer.activity, addActiveScore);
        }

        // The quote is cleared only when a comment was being replied to, so the next submission
        // goes out with fromMsgId 0.
        if (outer.comment != null) {
            outer.imBar.hideQuote();
            outer.comment = null;
        }

        outer.imBar.hideAllPanels();
        outer.imBar.setEditString("");

        if (outer.activity instanceof AbsBaseActivity) {
            ((AbsBaseActivity) outer.activity).dismissTipDialogSafely();
        }
        EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_MAIN_RMSG_LIST_DATA_REFRESH"));
        // 评论数据统计
        if (outer.forwardAndComment) {
            Analytics.getInstance().onEvent("evt_rmsg_comment_forward");
        } else {
            // Exactly 50 counts as the default event and any other attitudeProgress as the standby
            // event.
            if (outer.attitudeProgress == 50) Analytics.getInstance().onEvent("evt_rmsg_comment_default");
            else if (outer.attitudeProgress != 50)
                Analytics.getInstance().onEvent("evt_rmsg_comment_standby");
        }
    }
}
