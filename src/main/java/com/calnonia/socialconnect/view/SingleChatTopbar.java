/*
 * Builds the title bar of a one-to-one chat. It inflates the layout, passes back and right button
 * clicks to a TopbarListener, shows the contact's mood, and offers two toggles. The hurry toggle
 * sends a server request through ContactHelper and updates the checkbox and the local conversation
 * rows only on success. The wait-to-do toggle writes the conversation rows directly and flips at
 * once. Both writes match rows by the current account id, targetId and showFlag, so targetId must
 * be set before a click. refreshFriendState picks the toggles' visibility from friend status, and
 * refreshMood runs again when the contact loader reports the contact.
 */
package com.calnonia.socialconnect.view;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import account.AccountManager;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusMarqueeForSingleChatImView;
import com.calnonia.plugin.im.CloudContactLoader;
import com.calnonia.plugin.im.ConversationUris;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;

import logging.Logger;

import org.json.JSONObject;

import java.util.Map;

/**单聊页面topbar
 * Provides:
 *  - back button, name display, right button
 *  - hurry (加急) checkbox + waitToDo flag for single chat
 *  - refresh mood / friend state logic.
 */
public class SingleChatTopbar extends RelativeLayout {

    /**
     * Nothing is delivered until setListener supplies an implementation, because both click
     * handlers skip the call while the listener is null.
     */
    public interface TopbarListener {
        void onBackClick();
        void onRightClick();
    }

    private View backBtn;
    private TextView nameTv;
    private ImageView moodView;
    private CusMarqueeForSingleChatImView moodMarquee;
    private ImageView moodMarqueeArrow;
    private View rightBtn;
    private View hurryCheckBoxFrame;
    private CheckBox hurryCheckBox;
    private View waitToDoFlagFrame;
    private CheckBox waitToDoFlagCheck;

    private TopbarListener listener;
    /**
     * Account id of the other party, used for the mood and friend lookups and as the rids
     * selection argument. setToAccountId replaces it for later clicks and refreshes but does not
     * redraw what is already shown.
     */
    private long targetId;
    /**
     * Passed as the show flag to the hurry request and matched against show_flag_new in both
     * conversation updates; nothing in this class changes it from 1.
     */
    private int showFlag = 1;

    public void setToAccountId(long toAccountId) {
        this.targetId = toAccountId;
    }

    public void setTalkChannel(int talkChannel) {
    }

    public SingleChatTopbar(Context context, long targetId) {
        super(context);
        this.targetId = targetId;
        initViews();
    }

    public void setListener(TopbarListener listener) {
        this.listener = listener;
    }

    /**
     * The views must be looked up before the three setup calls that touch them. refreshFriendState
     * runs last, so its visibility choice overrides the VISIBLE that setupWaitToDoFlag gives the
     * wait-to-do frame.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_single_chat_topbar, this);
        backBtn = findViewById(R.id.back);
        nameTv = findViewById(R.id.name);
        moodView = findViewById(R.id.mood_view);
        rightBtn = findViewById(R.id.right_btn);
        hurryCheckBoxFrame = findViewById(R.id.hurry_check_box_frame);
        hurryCheckBox = findViewById(R.id.hurry_check_box);
        waitToDoFlagFrame = findViewById(R.id.single_wait_to_do_flag_frame);
        waitToDoFlagCheck = findViewById(R.id.single_wait_to_do_flag);
        moodMarqueeArrow = findViewById(R.id.mood_marquee_arrow);
        moodMarquee = findViewById(R.id.mood_marquee);

        refreshMood();
        setupWaitToDoFlag();
        // The click only computes the toggled value and does not touch the checkbox;
        // updateHurryFlag checks it after the server accepts, so a failed request leaves the box
        // unchanged.
        hurryCheckBoxFrame.setOnClickListener(v -> {
            boolean newValue = !hurryCheckBox.isChecked();
            int newFlag = newValue ? 1 : 0;
            updateHurryFlag(newFlag);
        });
        backBtn.setOnClickListener(v -> {
            if (listener != null) listener.onBackClick();
        });
        rightBtn.setOnClickListener(v -> {
            if (listener != null) listener.onRightClick();
        });
        refreshFriendState();
    }

    /**
     * te is 1 only when newFlag is 1, and any other value sends 0. On success, newFlag is stored
     * in the imgroupnum column of the matching conversation rows. A failure is only logged.
     */
    private void updateHurryFlag(final int newFlag) {
        int te = newFlag == 1 ? 1 : 0;
        ContactHelper.requestSetHurry(targetId, te, showFlag, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String msg) {
                Logger.log(msg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject json) {
                hurryCheckBox.setChecked(newFlag == 1);
                ContentValues contentValues = new ContentValues();
                contentValues.put("imgroupnum", newFlag);

                // The ids are sent as decimal strings. If no row matches, nothing is written, but
                // the checkbox has already been updated.
                getContext().getContentResolver().update(ConversationUris.getConversationUri(getContext()),
                        contentValues, "accountid =? and rids =? and show_flag_new =?",
                        new String[]{"" + AccountManager.getInstance().getAccountId(), "" + targetId, "" + showFlag});
            }
        });
    }

    /**
     * Changes only the checkbox, with no request and no database write, so callers can show a
     * stored state without toggling it on the server.
     */
    public void setHurryChecked(boolean checked) {
        hurryCheckBox.setChecked(checked);
    }

    /** Hide mood/flags. */
    public void hideMoodAndFlags() {
        // A later refreshMood or refreshFriendState call can make some of these views visible
        // again.
        hurryCheckBoxFrame.setVisibility(GONE);
        waitToDoFlagFrame.setVisibility(GONE);
        moodView.setVisibility(GONE);
        moodMarquee.setVisibility(GONE);
        moodMarqueeArrow.setVisibility(GONE);
        findViewById(R.id.below_name).setVisibility(GONE);
    }

    /** Hide all extras, including the right button. */
    public void hideAllExtras() {
        // Same as hideMoodAndFlags, except that it also hides the right button.
        rightBtn.setVisibility(GONE);
        hurryCheckBoxFrame.setVisibility(GONE);
        waitToDoFlagFrame.setVisibility(GONE);
        moodView.setVisibility(GONE);
        moodMarquee.setVisibility(GONE);
        moodMarqueeArrow.setVisibility(GONE);
        findViewById(R.id.below_name).setVisibility(GONE);
    }

    public void setWaitToDoChecked(boolean checked) {
        waitToDoFlagCheck.setChecked(checked);
    }

    /**
     * A friend gets INVISIBLE toggle frames, which keep their layout space, and a non-friend gets
     * VISIBLE ones. Both branches set the same name color and clear the name's compound drawables.
     */
    public void refreshFriendState() {
        boolean isFriend = ImChatHelper.isFriend(getContext(), targetId);
        if (isFriend) {
            waitToDoFlagFrame.setVisibility(INVISIBLE);
            hurryCheckBoxFrame.setVisibility(INVISIBLE);
            nameTv.setTextColor(ContextCompat.getColor(getContext(), R.color.blackzi));
            Map friendMap = CloudContactHelper.getCloudContactMap(getContext());
            CloudContact friend = (CloudContact) friendMap.get(targetId);
            if (friend != null && friend.getRelationFlag() == 5) {
            }
            nameTv.setCompoundDrawables(null, null, null, null);
        } else {
            waitToDoFlagFrame.setVisibility(VISIBLE);
            hurryCheckBoxFrame.setVisibility(VISIBLE);
            nameTv.setTextColor(ContextCompat.getColor(getContext(), R.color.blackzi));
            nameTv.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Each click flips type_1 between 0 and 1. wait_to_do_time gets the current time in
     * milliseconds when the flag is set and 0 when it is cleared. The checkbox flips after the
     * update whether or not a row matched. For example, an unchecked box writes type_1=1 with the
     * current time and then shows as checked.
     */
    protected void setupWaitToDoFlag() {
        waitToDoFlagFrame.setVisibility(View.VISIBLE);
        waitToDoFlagFrame.setOnClickListener(view -> {
            boolean newValue = !waitToDoFlagCheck.isChecked();
            int newFlag = newValue ? 1 : 0;
            ContentValues contentValues = new ContentValues();
            contentValues.put("type_1", newFlag);
            contentValues.put("wait_to_do_time", newFlag != 0 ? System.currentTimeMillis() : 0L);
            getContext().getContentResolver().update(ConversationUris.getConversationUri(getContext()),
                    contentValues, "accountid =? and rids =? and show_flag_new =? ",
                    new String[]{"" + AccountManager.getInstance().getAccountId(), "" + targetId, "" + showFlag});
            waitToDoFlagCheck.setChecked(newValue);
        });
    }

    /**
     * The null guard makes the call a no-op if the views are not bound yet. The loader either
     * returns the contact now or reports it through the callback, which rebuilds the display with
     * another refreshMood.
     */
    public void refreshMood() {
        if (moodView == null || moodMarquee == null || moodMarqueeArrow == null) return;
        CloudContact cloudContact = CloudContactLoader.getInstance().getCloudContact(targetId, new CloudContactLoader.ContactCallback() {
            @Override
            public void onContactLoaded(CloudContact cloudContact) {
                refreshMood();
            }
        });

        // All mood views are hidden first, so each pass starts from a blank state and only the
        // matching branch shows something. A null contact leaves everything hidden.
        findViewById(R.id.below_name).setVisibility(GONE);
        moodView.setVisibility(GONE);
        moodMarquee.setVisibility(GONE);
        moodMarqueeArrow.setVisibility(GONE);
        if (cloudContact == null) return;
        String feeling = cloudContact.getFeeling();

        // An empty feeling shows nothing. A feeling with a colon shows its text in the marquee.
        // Without a colon, the feeling becomes the suffix of a drawable name, so "3" looks up
        // icon_person_heart_small_3. getIdentifier returns 0 when no such drawable exists.
        if (TextUtils.isEmpty(feeling)) {
        } else if (feeling.contains(":")) {
            // Only the part after the first colon is shown; text after any later colon is dropped.
            // "a:hi" shows "hi", and "a:" shows "".
            String[] feeling_content = feeling.split(":", -1);
            feeling = feeling_content[1];
            long feelingTime = cloudContact.getFeelingTime();
            // The marquee appears only while feelingTime is later than the current time; an
            // earlier time leaves all mood views hidden.
            if (feelingTime > System.currentTimeMillis()) {
                findViewById(R.id.below_name).setVisibility(VISIBLE);
                moodMarquee.setVisibility(VISIBLE);
                moodMarqueeArrow.setVisibility(VISIBLE);
                moodMarquee.showMessage(feeling, feelingTime);
            }
        } else {
            moodView.setVisibility(VISIBLE);
            moodView.setImageResource(getContext().getResources().getIdentifier("icon_person_heart_small_" + feeling,
                    "drawable", getContext().getPackageName()));
        }
    }

    public void setTitle(String title) {
        nameTv.setText(title);
    }
}
