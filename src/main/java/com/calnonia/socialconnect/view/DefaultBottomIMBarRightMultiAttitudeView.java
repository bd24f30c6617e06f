/*
 * Shows one icon whose image follows the bound message's rank flag and opens an attitude dialog
 * when tapped. setData must run first, because it stores the message and attaches the click
 * listener. When the dialog reports a submit, the icon switches to the pressed image and two
 * Intents are posted on the default EventBus.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Rmsg;

public class DefaultBottomIMBarRightMultiAttitudeView extends FrameLayout {
    private ImageView attitudeIcon;
    private Rmsg rmsg;

    public DefaultBottomIMBarRightMultiAttitudeView(Context context) {
        super(context);
        initView();
    }

    public DefaultBottomIMBarRightMultiAttitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DefaultBottomIMBarRightMultiAttitudeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_im_bar_right_multi_attitude_view, this);
        attitudeIcon = findViewById(R.id.img_multi_attitude);
    }

    /**
     * Runs only as the dialog's submit listener and never changes the message's rank flag, so a
     * later setData with the same unchanged message shows the normal image again.
     */
    private void markAttitudeApplied() {
        attitudeIcon.setImageResource(R.drawable.icon_multi_attitude_3x_pressed);
        org.greenrobot.eventbus.EventBus.getDefault().post(new Intent("EVENT_STAY_ON_ATTITUDE_VIEW"));
        org.greenrobot.eventbus.EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_MAIN_RMSG_LIST_DATA_REFRESH"));
    }

    public void setData(Rmsg rmsg){
        this.rmsg = rmsg;

        if (rmsg.isRankFlag()) {
            attitudeIcon.setImageResource(R.drawable.icon_multi_attitude_3x_pressed);
        } else {
            attitudeIcon.setImageResource(R.drawable.icon_multi_attitude_3x_normal);
        }

        // Reattached on each bind; the picker reads the rmsg field when tapped, so it always uses
        // the most recently bound message.
        attitudeIcon.setOnClickListener(this::showAttitudePicker);
    }

    private void showAttitudePicker(View anchorView) {
        RmsgAttitudeDialog dialog = new RmsgAttitudeDialog(getContext(), rmsg);
        dialog.setSubmitListener(this::markAttitudeApplied);
        dialog.show();
    }
}
