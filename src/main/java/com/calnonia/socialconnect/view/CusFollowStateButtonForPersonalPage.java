/*
 * Follow button for a contact's personal page that shows whether the current user follows that
 * contact and toggles it on click. bindContact draws the state from the contact's relation flag
 * and installs a click handler that calls toggleRelation. toggleRelation either opens a
 * confirmation dialog wired to CancelFollowListener or sends a follow request directly. Both
 * success paths update the contact's flag, call bindContact again to redraw, then notify the
 * optional listener.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.WidgetUtil;

import logging.Logger;

import org.json.JSONObject;

public class CusFollowStateButtonForPersonalPage extends CusFollowStateButton {
    public CusFollowStateButtonForPersonalPage(Context context) {
        super(context);
    }

    public CusFollowStateButtonForPersonalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusFollowStateButtonForPersonalPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Flags are checked in priority order, so joined wins over friend and friend over followed;
     * for example (false, true, true) shows the friend label. The three settled states use
     * unclickableColorRes when it is positive and the gray rounded drawable otherwise, while the
     * not-followed state always uses the solid drawable with white text.
     */
    @Override
    public void updateState(boolean flagHasJoined, boolean flagIsMyFriend, boolean flagFollowed) {
        if (flagHasJoined) {
            stateText.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_555555));
            stateText.setText("已加入");
            stateRoot.setBackgroundResource(unclickableColorRes > 0 ? unclickableColorRes : R.drawable.cus_gray_f4f4f4_radius_1000dp);
            return;
        }
        else if (flagIsMyFriend) {//好友
            stateText.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_555555));
            stateText.setText("好友");
            stateRoot.setBackgroundResource(unclickableColorRes > 0 ? unclickableColorRes : R.drawable.cus_gray_f4f4f4_radius_1000dp);
            return;
        } else if (flagFollowed) {//关注
            stateText.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_555555));
            stateText.setText("已关注");
            stateRoot.setBackgroundResource(unclickableColorRes > 0 ? unclickableColorRes : R.drawable.cus_gray_f4f4f4_radius_1000dp);
        } else {
            stateText.setTextColor(getContext().getResources().getColor(R.color.white));
            stateText.setText("+关注");
            stateRoot.setBackgroundResource(R.drawable.cus_follow_state_button_bg_solid);

        }
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.layout_cus_follow_state_button_for_personal_page;
    }

    /**
     * @return true 表示已关注
     */
    @Override
    public boolean bindContact(final CloudContact contact, final OnContactFollowListener onContactFollowListener) {
        // The finally block installs the click handler on every call, including the null-contact
        // and self paths that hide the view. The handler's Activity cast requires the view's
        // context to be an Activity.
        try {
            if (contact != null && !GroupApplication.getInstance().isSelf(contact.getAccountId())) {
                setVisibility(View.VISIBLE);
                int relationFlag = contact.getRelationFlag();
                // Relation flags 2, 4, 5 and 6 count as followed both here and in toggleRelation,
                // so the two lists must change together; this followed look uses 666666 text and a
                // different default drawable than updateState's.
                if (relationFlag == 2 || relationFlag == 5 || relationFlag == 4 || relationFlag == 6) {
                    stateText.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_666666));
                    stateText.setText("已关注");
                    stateRoot.setBackgroundResource(unclickableColorRes > 0 ? unclickableColorRes : R.drawable.cus_follow_state_button_gray_bg_solid);
                    return true;
                } else {
                    stateText.setTextColor(getContext().getResources().getColor(R.color.white));
                    stateText.setText("+关注");
                    stateRoot.setBackgroundResource(R.drawable.cus_follow_state_button_bg_solid);
                    return false;
                }
            } else {
                setVisibility(View.GONE);
                return false;
            }
        } finally {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When ensureLoggedIn returns true the click stops here and no follow or
                    // unfollow request is sent.
                    if (WidgetUtil.ensureLoggedIn(((Activity) (getContext())))) {
                        return;
                    }
                    toggleRelation(contact, onContactFollowListener);
                }
            });
        }
    }


    /**
     * Reads the flag at click time rather than bind time. Unfollowing asks for confirmation first,
     * while following is sent at once and, on success, changeRelationFlag(true, false) updates the
     * contact before the redraw and notification. Failures in either direction are only logged.
     */
    private void toggleRelation(final CloudContact contact, final OnContactFollowListener listener) {
        int relationFlag = contact.getRelationFlag();
        if (relationFlag == 2 || relationFlag == 5 || relationFlag == 4 || relationFlag == 6) {
            InputDialog.Builder builder = new InputDialog.Builder(getContext());
            builder.setMessage("取消关注");
            builder.setOkButton(new CancelFollowListener(this, contact, listener));
            builder.create().show();
        } else {
            ContactHelper.followContact(contact.getAccountId(), contact.getName(), new ImRequest.ImCallback() {

                @Override
                public void onSuccess(Object seq, JSONObject result) {
                    contact.changeRelationFlag(true, false);
                    bindContact(contact, listener);
                    if (listener != null)
                        listener.onFollowChanged(contact, contact.getRelationFlag());
                }

                @Override
                public void onFailure(Object seq, String reason) {
                    Logger.log(reason);
                }
            });
        }
    }

    @Override
    public void setFollow(boolean followed) {
        updateState(false, false, followed);
    }

    @Override
    public void setUnClickableColorResId(int resId) {
        this.unclickableColorRes = resId;
    }
}
