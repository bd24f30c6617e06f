/*
 * Shows a loading state, fetches a message by the id from the intent, opens it with
 * WidgetUtil.openRmsg, then finishes whether or not the fetch succeeded, so the screen is only a
 * pass-through.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.WidgetUtil;

import org.json.JSONObject;

public class RmsgDescriptionJumpAct extends AbsBaseActivity {

    private long rmsgId;

    /**
     * Both callbacks hide the loading state and finish; only onSuccess builds an Rmsg from the
     * response and opens it first.
     */
    private void jumpToRmsg(long rmsgId) {
        ContactHelper.getRmsgDetail(rmsgId, new ImCallback() {
            @Override
            public void onFailure(Object tag, String err) {
                logging.Logger.error(err);
                hideLoading();
                finish();
            }

            @Override
            public void onSuccess(Object tag, final JSONObject response) {
                Rmsg rmsg = new Rmsg(response);
                WidgetUtil.openRmsg(RmsgDescriptionJumpAct.this, rmsg);
                hideLoading();
                finish();
            }
        });
    }

    @Override
    protected void initViews(View view) {
        showLoading();
        jumpToRmsg(rmsgId);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // Read from the "rmsgId" extra; getLong yields 0 when the key is missing, and that 0
            // is still requested.
            rmsgId = bundle.getLong("rmsgId");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_description_jump;
    }
}
