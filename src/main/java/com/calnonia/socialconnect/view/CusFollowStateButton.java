/*
 * Renders a follow button for either a contact or a channel and sends the follow or unfollow
 * request when tapped. bindContact and bindChannel choose visibility, label and background from
 * the model's flags, then install the click handler. A tap does nothing when
 * WidgetUtil.ensureLoggedIn returns true. Contact unfollows go through a confirm dialog:
 * UnfollowConfirmListener starts the request, and UnfollowCallback rebinds the button on success.
 * Failed requests are only logged, so the model and button stay unchanged.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.util.WidgetUtil;
import account.AccountManager;
import logging.Logger;

import org.json.JSONObject;

public class CusFollowStateButton extends RelativeLayout {

    /**
     * stateText and stateRoot are looked up in initView from whatever layout getInflateLayout
     * returns, so an overriding layout must contain both ids.
     */
    protected TextView stateText;
    protected View stateRoot;
    /**
     * Background used in place of the default grey one for non-actionable states; the default
     * value of 0 means none is set.
     */
    protected int unclickableColorRes;

    public CusFollowStateButton(Context context) {
        super(context);
        initView();
    }

    public CusFollowStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusFollowStateButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Flips the follow flag (1 becomes 0, anything else becomes 1) and sends the matching request.
     * The channel's flag changes only on success, and the button is not repainted here. Taps reach
     * this only through bindChannel, whose visible buttons have a flag other than 1, so it sends a
     * follow.
     */
    private void toggleFollow(final Channel channel, final OnChannelFollowListener listener) {
        int follow = channel.getFollowFlag() == 1 ? 0 : 1;
        final int finalFollow = follow;
        ImRequest.ImCallback callback = new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object requestFlag, String msg) {
                Logger.log(msg);
            }

            @Override
            public void onSuccess(Object requestFlag, JSONObject map) {
                channel.setFollowFlag(finalFollow);
                if (listener != null) {
                    listener.onFollowChanged(channel, finalFollow);
                }
            }
        };
        if (finalFollow == 0) {
            ContactHelper.unfollowChannel(channel.getId(), callback);
        } else {
            ContactHelper.followChannel(channel.getId(), callback);
        }
    }

    /**
     * Static holder for the confirm dialog's OK action. It keeps the button, contact and listener
     * so the callback can reach them after the dialog closes.
     */
    static class UnfollowConfirmListener implements InputDialog.Builder.OnButtonClickListener {
        final CloudContact cloudContact;
        final OnContactFollowListener listener;
        final CusFollowStateButton button;

        UnfollowConfirmListener(CusFollowStateButton button,
                                CloudContact cloudContact,
                                OnContactFollowListener listener) {
            this.button = button;
            this.cloudContact = cloudContact;
            this.listener = listener;
        }

        @Override
        public void onClick4(DialogInterface dialog, View view) {
            // The unfollow request starts only after confirmation, and its result is handled by
            // UnfollowCallback.
            ContactHelper.unfollowContact(this.cloudContact.getAccountId(), new UnfollowCallback(this));
        }
    }

    static class UnfollowCallback extends ImRequest.ImCallback {
        final UnfollowConfirmListener confirmListener;

        UnfollowCallback(UnfollowConfirmListener confirmListener) {
            super();
            this.confirmListener = confirmListener;
        }

        @Override
        public void onFailure(Object requestFlag, String msg) {
            Logger.log(msg);
        }

        @Override
        public void onSuccess(Object requestFlag, JSONObject map) {
            // On success the contact is marked unfollowed, the button is rebound to repaint from
            // the new flag, and the listener receives that flag.
            confirmListener.cloudContact.changeRelationFlag(false, false);
            confirmListener.button.bindContact(confirmListener.cloudContact, confirmListener.listener);
            if (confirmListener.listener != null) {
                confirmListener.listener.onFollowChanged(confirmListener.cloudContact, confirmListener.cloudContact.getRelationFlag());
            }
        }
    }

    /**
     * Flags 2, 4, 5 and 6 are the followed states, matching bindContact: those ask for
     * confirmation before unfollowing, while any other flag follows at once without a dialog.
     */
    private void toggleRelation(final CloudContact cloudContact, final OnContactFollowListener listener) {

        int relationFlag = cloudContact.getRelationFlag();
        switch (relationFlag) {
            case 2:
            case 5:
            case 4:
            case 6:
                new InputDialog.Builder(getContext())
                        .setMessage("取消关注")
                        .setOkButton(new UnfollowConfirmListener(this, cloudContact, listener))
                        .create()
                        .show();
                break;
            default:
                ContactHelper.followContact(cloudContact.getAccountId(), cloudContact.getName(), new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object requestFlag, String msg) {
                        Logger.log(msg);
                    }

                    @Override
                    public void onSuccess(Object requestFlag, JSONObject map) {
                        // Marks the contact followed, then rebinds so the label reflects the
                        // updated flag before the listener is told.
                        cloudContact.changeRelationFlag(true, false);
                        bindContact(cloudContact, listener);
                        if (listener != null) {
                            listener.onFollowChanged(cloudContact, cloudContact.getRelationFlag());
                        }
                    }
                });
                break;
        }
    }

    private void initView() {
        // getInflateLayout is called during construction, so a subclass override runs before that
        // subclass's own fields are initialised and must not rely on them.
        LayoutInflater.from(getContext()).inflate(getInflateLayout(), this);
        stateRoot = this.findViewById(R.id.follow_state_root);
        stateText = (TextView) this.findViewById(R.id.follow_state_text);
    }

    protected int getInflateLayout() {
        return R.layout.layout_cus_follow_state_button;
    }

    /**
     * Returns true only for the followed flags 2, 4, 5 and 6. A null contact or the signed-in user
     * hides the button and returns false.
     */
    public boolean bindContact(final CloudContact cloudContact, final OnContactFollowListener listener) {
        boolean followed = false;
        try {
            if (cloudContact == null
                    || GroupApplication.getInstance().isSelf(cloudContact.getAccountId())) {
                this.setVisibility(GONE);
                followed = false;
                return followed;
            }

            this.setVisibility(VISIBLE);
            int relationFlag = cloudContact.getRelationFlag();
            switch (relationFlag) {
                case 2:
                case 5:
                    this.stateText.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_888888));
                    this.stateText.setText("已关注");
                    this.stateRoot.setBackgroundResource(unclickableColorRes > 0 ? unclickableColorRes : R.drawable.cus_follow_state_button_gray_bg);
                    followed = true;
                    break;
                case 4:
                case 6:
                    this.stateText.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_888888));
                    this.stateText.setText("已关注");
                    this.stateRoot.setBackgroundResource(unclickableColorRes > 0 ? unclickableColorRes : R.drawable.cus_follow_state_button_gray_bg);
                    followed = true;
                    break;
                default:
                    this.stateText.setTextColor(getContext().getResources().getColor(R.color.main_yellow));
                    this.stateText.setText("+ 关注");
                    this.stateRoot.setBackgroundResource(R.drawable.cus_follow_state_button_bg);
                    followed = false;
                    break;
            }
        } finally {
            // The finally block installs the click handler on every path, including the early
            // return that hides the button.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When ensureLoggedIn returns true the tap is dropped. The cast needs an
                    // Activity context.
                    if (WidgetUtil.ensureLoggedIn((Activity) getContext())) {
                        return;
                    }
                    toggleRelation(cloudContact, listener);
                }

            });
        }
        return followed;
    }

    /**
     * Shorthand for a plain follow state with member and friend both off.
     */
    public void setFollow(boolean follow) {
        this.updateState(false, false, follow);
    }


    public void setUnClickableColorResId(int colorRes) {
        unclickableColorRes = colorRes;
    }

    /**
     * Checks member, then friend, then follow, and the first true one wins; for example, isMember
     * false, isFriend true and isFollow true shows 好友. Only the not-followed state ignores
     * unclickableColorRes, and neither visibility nor the click handler is changed.
     */
    public void updateState(boolean isMember, boolean isFriend, boolean isFollow) {
        if (isMember) {
            this.stateText.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_555555));
            this.stateText.setText("已加入");
            this.stateRoot.setBackgroundResource(unclickableColorRes > 0 ? unclickableColorRes : R.drawable.cus_gray_f4f4f4_radius_1000dp);
            return;
        }
        if (isFriend) {
            this.stateText.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_555555));
            this.stateText.setText("好友");
            this.stateRoot.setBackgroundResource(unclickableColorRes > 0 ? unclickableColorRes : R.drawable.cus_gray_f4f4f4_radius_1000dp);
            return;
        }
        if (isFollow) {
            this.stateText.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_555555));
            this.stateText.setText("已关注");
            this.stateRoot.setBackgroundResource(unclickableColorRes > 0 ? unclickableColorRes : R.drawable.cus_gray_f4f4f4_radius_1000dp);

        } else {
            this.stateText.setTextColor(getContext().getResources().getColor(R.color.main_yellow));
            this.stateText.setText("+ 关注");
            this.stateRoot.setBackgroundResource(R.drawable.cus_follow_state_button_bg);
        }
    }

    /**
     * Hidden when the channel is null, its sender is the current account, or it is already
     * followed (flag 1); otherwise it shows the follow label in blue. As in bindContact, the
     * finally block sets the click handler on every path.
     */
    public void bindChannel(final Channel channel, final OnChannelFollowListener listener) {
        try {
            if (channel == null
                    || channel.getSender().getId() == AccountManager
                    .getInstance().getCurrentAccountId()
                    || channel.getFollowFlag() == 1) {
                this.setVisibility(GONE);
                return;
            }

            this.setVisibility(VISIBLE);
            this.stateText.setTextColor(getContext().getResources().getColor(R.color.main_blue));
            this.stateText.setText("+关注");
            this.stateRoot.setBackgroundResource(R.drawable.cus_follow_state_button_bg);

        } finally {
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (WidgetUtil.ensureLoggedIn((Activity) getContext())) {
                        return;
                    }
                    toggleFollow(channel, listener);
                }

            });
        }
    }

    /**
     * newRelationFlag is the contact's flag after the successful request.
     */
    public interface OnContactFollowListener {
        public void onFollowChanged(CloudContact cloudContact, int newRelationFlag);
    }

    /**
     * newFollowFlag is 0 after an unfollow and 1 after a follow.
     */
    public interface OnChannelFollowListener {
        public void onFollowChanged(Channel channel, int newFollowFlag);
    }
}
