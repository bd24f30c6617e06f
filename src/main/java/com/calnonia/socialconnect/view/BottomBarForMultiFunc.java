/*
 * Builds a bottom bar of equally wide action buttons and routes their clicks. A caller passes
 * integer button codes; BottomButton.create turns each code into a button, and setRightButtons
 * puts their views into the frame and keeps them in rightButtons. The ButtonListener from
 * setListener is bound to every kept button whether it arrives before or after the buttons. Text
 * and consult buttons report their code to that listener, while the robot, follow and friend
 * buttons ignore it and act on a bound contact themselves by opening a chat, following or
 * unfollowing, or opening the add-friend screen.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.calnonia.core.model.AIRobotInfo;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.PersonConsult;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.AddFriendActivity;
import com.calnonia.socialconnect.activity.OneVsOneAskReadMeAfterPageAct;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.WidgetUtil;

import java.util.ArrayList;

import org.json.JSONObject;

import logging.Logger;

public class BottomBarForMultiFunc extends RelativeLayout {

    private LinearLayout buttonFrame;
    /**
     * Kept so that buttons added later are bound to it in setRightButtons.
     */
    private ButtonListener listener;
    /**
     * Buttons currently shown, in display order; setButtonEnabled and setListener walk this list.
     */
    private ArrayList rightButtons = new ArrayList();

    public BottomBarForMultiFunc(Context context) {
        super(context);
        init();
    }

    public BottomBarForMultiFunc(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomBarForMultiFunc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as root attaches the layout's children straight to the bar; the
        // frame inside it receives the buttons.
        inflater.inflate(R.layout.layout_bottom_bar_for_multi_func, this);
        buttonFrame = (LinearLayout) findViewById(R.id.bottom_bar_frame);

    }

    /**
     * A null code array clears the button list. Otherwise each code becomes a button through
     * create, in the same order, and a code create does not know leaves null in that slot.
     */
    private void buildRightButtons(int[] statuses, int... customizedButtons) {
        if (customizedButtons == null ) {
            setRightButtons((BottomButton[]) null);
            return;
        }

        BottomButton[] buttons = new BottomButton[customizedButtons.length];
        for (int i = 0; i < customizedButtons.length; i++) {
            int button = customizedButtons[i];
            BottomButton bottomButton = BottomButton.create(getContext(), button);
            buttons[i] = bottomButton;
        }

        setRightButtons(buttons);
    }

    /**
     * Applies to every shown button with that code, not only the first. TextButton and
     * AskServiceButton also remember the state, so a later bindListener keeps a disabled view
     * unclickable.
     */
    public void setButtonEnabled(int buttonId, boolean enabled){
        for(int i=0;i<rightButtons.size();i++){
            if(((BottomButton) rightButtons.get(i)).getButtonId() == buttonId){
                ((BottomButton) rightButtons.get(i)).setClickable(enabled);
            }
        }

    }

    public void setRightButtonIds(int[] statuses, int... customizedButtons) {
        buildRightButtons(statuses, customizedButtons);
    }

    /**
     * Also rebinds the buttons already shown, so it may be called before or after setRightButtons.
     */
    public void setListener(ButtonListener listener) {
        this.listener = listener;
        for(int i=0;i<rightButtons.size();i++){
            ((BottomButton) rightButtons.get(i)).bindListener(listener);
        }
    }

    /**
     * For example, setRightButtons(0, 1) shows a PreviewButton and an OpenButton from left to
     * right.
     */
    public void setRightButtons(int... buttons) {
        setRightButtonIds(null, buttons);
    }

    public void setRightButtons(BottomButton... buttons) {
        // The list is emptied before the null check, so null drops every button from rightButtons
        // while their views stay in the frame.
        rightButtons.clear();

        if (buttons == null) {
            return;
        }

        ViewGroup frame = (ViewGroup) findViewById(R.id.bottom_bar_frame);
        frame.removeAllViews();
        for (int i = 0; i < buttons.length; i++) {
            rightButtons.add(buttons[i]);
            // Every button gets weight 1, so n buttons each take 1/n of the frame's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            frame.addView(buttons[i].getView(), params);

            // Binds right away when a listener already exists; otherwise setListener binds it
            // later.
            if (this.listener != null) {
                buttons[i].bindListener(this.listener);
            }
        }
    }

    public interface ButtonListener {
        void onButtonClick(int buttonType);
    }

    /**
     * Base for one cell of the bar. The constructor inflates getLayoutId() and calls bindViews
     * before any subclass field initializer runs, so subclasses assign their view fields there and
     * must not give those fields initial values, which would overwrite them.
     */
    public static abstract class BottomButton {

        View view;
        protected Context context;
        /**
         * Set when a button is made unclickable, so that bindListener can undo the clickable state
         * that setting a click listener turns back on.
         */
        boolean disabled;

        public BottomButton(Context context) {
            this.context = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(this.getLayoutId(), null);
            bindViews(view);
        }

        public View getView() {
            return view;
        }

        abstract void setClickable(boolean clickable);

        abstract int getLayoutId();

        abstract int getButtonId();

        abstract void bindListener(ButtonListener listener);

        abstract void bindViews(View view);

        /**
         * Maps a code to a text button: 0 PreviewButton, 1 OpenButton, 2 UpdateInfoButton, 3
         * CloseServiceButton, 5 IdentityButton; 4 and every other code return null.
         */
        public static BottomButton create(Context context, int button) {
            switch (button) {
                case 0:
                    return PreviewButton.newInstance(context);
                case 1:
                    return OpenButton.newInstance(context);
                case 2:
                    return UpdateInfoButton.newInstance(context);
                case 3:
                    return CloseServiceButton.newInstance(context);
                case 5:
                    return IdentityButton.newInstance(context);
                default:
                    return null;
            }
        }
    }

    public static abstract class TextButton extends BottomButton {
        public TextButton(Context context) {
            super(context);
        }

        @Override
        public void setClickable(boolean clickable){
            // disabled outlives this call, so a later bindListener can switch the view off again.
            disabled = !clickable;
            view.setClickable(clickable);
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_bottom_bar_multi_func_single_text;
        }

        @Override
        public void bindListener(final ButtonListener listener) {
            // A click reports getButtonId(), the same code create was given, to the bar's
            // listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onButtonClick(getButtonId());
                    }
                }
            });
            // Setting a click listener makes a View clickable, so a button disabled earlier is
            // switched back off here.
            if (disabled) {
                view.setClickable(false);
            }
        }

        @Override
        public void bindViews(View view) {
            TextView textView = (TextView) view.findViewById(R.id.bottom_button_cell_text);

            textView.setText(getLabel());
            textView.setTextColor(getTextColor());
            // 0, the default, keeps the layout's text size; a subclass returns a positive dip
            // value to override it.
            if (getTextSize() > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());
            }
            textView.setBackgroundResource(getBackgroundRes());
            styleText(textView);
        }

        /**
         * Hook for subclasses to restyle the label after the common setup; empty by default.
         */
        protected void styleText(TextView textView) {

        }

        protected int getTextSize() {
            return 0;
        }

        abstract int getBackgroundRes();

        abstract int getTextColor();

        abstract String getLabel();
    }

    /**
     * Fixed blue background and white text that do not follow the clickable state.
     */
    public static class PreviewButton extends TextButton {
        public PreviewButton(Context context) {
            super(context);
        }

        public static TextButton newInstance(Context context) {
            return new PreviewButton(context);
        }

        @Override
        public int getButtonId() {
            return 0;
        }

        @Override
        int getBackgroundRes() {
            return R.color.main_blue;
        }

        @Override
        String getLabel() {
            return "预览";
        }

        @Override
        int getTextColor() {
            return Color.WHITE;
        }
    }

    public static class OpenButton extends TextButton {
        public OpenButton(Context context) {
            super(context);
        }

        public static TextButton newInstance(Context context) {
            return new OpenButton(context);
        }
        /**
         * Rerunning bindViews repaints the colours from the new clickable state: blue with white
         * text when clickable, grey with dark grey text when not.
         */
        @Override
        public void setClickable(boolean clickable){
            super.setClickable(clickable);
            bindViews(view);
        }

        @Override
        public int getButtonId() {
            return 1;
        }

        @Override
        int getBackgroundRes() {
            return view.isClickable()?R.color.google_blue:R.color.public_txt_color_c1c2c1;
        }

        @Override
        int getTextColor() {
            // -1 is the ARGB int 0xFFFFFFFF, which is opaque white, the same value as Color.WHITE.
            return view.isClickable()?-1:ContextCompat.getColor(context, R.color.public_txt_color_666666);
        }

        @Override
        String getLabel() {
            return "开通";
        }
    }
    /**
     * Same clickable-dependent colours as OpenButton, with code 5 and its own label.
     */
    public static class IdentityButton extends TextButton {
        public IdentityButton(Context context) {
            super(context);
        }
        public static TextButton newInstance(Context context) {
            return new IdentityButton(context);
        }
        @Override
        public void setClickable(boolean clickable){
            super.setClickable(clickable);
            bindViews(view);
        }

        @Override
        public int getButtonId() {
            return 5;
        }

        @Override
        int getBackgroundRes() {
            return view.isClickable()?R.color.google_blue:R.color.public_txt_color_c1c2c1;
        }

        @Override
        int getTextColor() {
            return view.isClickable()?-1:ContextCompat.getColor(context, R.color.public_txt_color_666666);
        }

        @Override
        String getLabel() {
            return "开通分身";
        }
    }

    public static class CloseServiceButton extends TextButton {
        public CloseServiceButton(Context context) {
            super(context);
        }

        public static TextButton newInstance(Context context) {
            return new CloseServiceButton(context);
        }

        @Override
        public void setClickable(boolean clickable){
            // This button's colours are fixed, so the rebind after the change repaints the same
            // red background and white text.
            super.setClickable(clickable);
            bindViews(view);
        }

        @Override
        public int getButtonId() {
            return 3;
        }

        @Override
        int getBackgroundRes() {
            return R.color.public_btn_red_ff6165;
        }

        @Override
        int getTextColor() {
            return -1;
        }

        @Override
        String getLabel() {
            return "关闭服务";
        }
    }

    /**
     * Same clickable-dependent colours as OpenButton, with code 2.
     */
    public static class UpdateInfoButton extends TextButton {
        public UpdateInfoButton(Context context) {
            super(context);
        }
        public static TextButton newInstance(Context context) {
            return new UpdateInfoButton(context);
        }
        @Override
        public void setClickable(boolean clickable){
            super.setClickable(clickable);
            bindViews(view);
        }

        @Override
        public int getButtonId() {
            return 2;
        }

        @Override
        int getBackgroundRes() {
            return view.isClickable()?R.color.google_blue:R.color.public_txt_color_c1c2c1;
        }

        @Override
        int getTextColor() {
            return view.isClickable()?-1:ContextCompat.getColor(context, R.color.public_txt_color_666666);
        }

        @Override
        String getLabel() {
            return "更新信息";
        }
    }

    /**
     * Not produced by create; shows a consult price and reports code 4 to the bar's listener in
     * the same way as the text buttons.
     */
    public static class AskServiceButton extends BottomButton {
        private PersonConsult consult;
        TextView priceText;

        public AskServiceButton(Context context) {
            super(context);
        }

        @Override
        public void setClickable(boolean clickable){
            disabled = !clickable;
            this.view.setClickable(clickable);
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_bottom_bar_multi_func_start_ask_service;
        }

        @Override
        protected int getButtonId() {
            return 4;
        }

        @Override
        public void bindListener(final ButtonListener listener) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onButtonClick(getButtonId());
                    }
                }
            });
            if (disabled) {
                view.setClickable(false);
            }
        }

        @Override
        public void bindViews(View view) {
            priceText = (TextView) view.findViewById(R.id.bottom_button_right_text);
        }

        /**
         * A price of 0 shows the free label; any other price shows formatPrice's output followed
         * by the per-use unit. priceText is already set because the base constructor ran
         * bindViews.
         */
        public void bindConsult(PersonConsult consult) {
            this.consult = consult;
            String intePrice = OneVsOneAskReadMeAfterPageAct.formatPrice(consult.getPrice());
            String priceString = consult.getPrice() == 0 ? "免费" : intePrice + "友币/次";
            this.priceText.setText(priceString);
        }
    }

    /**
     * Its code 6 never reaches the bar's listener, because bindListener ignores it and a click
     * opens a single chat with the bound contact; bindRobot has to run before the first tap.
     */
    public static class RobotButton extends BottomButton {
        ImageView iconView;
        TextView textView;
        CloudContact contact;

        public RobotButton(Context context) {
            super(context);
        }

        @Override
        public void setClickable(boolean clickable){
            this.view.setClickable(clickable);
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_bottom_bar_multi_func_stranger_chat;
        }

        @Override
        protected int getButtonId() {
            return 6;
        }

        @Override
        public void bindListener(ButtonListener listener) {
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatLauncher.startChatSingleDefault(context, contact.getAccountId(), 0, 0);
                }
            });
        }

        @Override
        public void bindViews(View view) {
            this.textView = (TextView) view.findViewById(R.id.bottom_button_right_text);
            this.iconView = (ImageView) view.findViewById(R.id.bottom_button_right_img);
        }

        public void bindRobot(CloudContact contact) {
            this.contact = contact;
            AIRobotInfo robotInfo = contact.getAiRobotInfo();
            // The icon is visible only when the contact's robot info has status 1. The asset load
            // still runs otherwise, and an exception while starting it hides the icon.
            boolean isPreviewRobot = robotInfo != null && robotInfo.getStatus() == 1;
            this.iconView.setVisibility(isPreviewRobot ? VISIBLE : GONE);
            try {
                Glide.with(context).load(Uri.parse("file:///android_asset/sc_seal_mua.gif")).into(this.iconView);
            }catch (Exception  e){
                e.printStackTrace();
                iconView.setVisibility(GONE);
            }
        }
    }

    /**
     * Code 7 cell that follows or unfollows the bound contact by itself and relabels itself
     * afterwards; the click handler reads contact, so bindFollow has to run first.
     */
    public static class FollowButton extends BottomButton {
        TextView textView;
        CloudContact contact;

        public FollowButton(Context context) {
            super(context);
        }

        @Override
        public void setClickable(boolean clickable){
            this.view.setClickable(clickable);
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_bottom_bar_multi_func_single_text;
        }

        @Override
        protected int getButtonId() {
            return 7;
        }

        private void onFollowClick(final CloudContact contact) {
            // 已关注时确认后取消关注，否则直接关注，成功后刷新按钮状态

            int type = contact.getRelationFlag();
            // Relation flags 2, 4, 5 and 6 count as already following, the same set bindFollow
            // uses for its label. Unfollowing goes through a confirmation dialog whose OK button
            // runs FollowConfirmListener.
            if (type == 2
                    || type == 5
                    || type == 4
                    || type == 6) {
                InputDialog inputDialog = new InputDialog.Builder(context).setMessage("取消关注").setOkButton(new FollowConfirmListener(this, contact)).create();
                inputDialog.show();
                return;
            }
                // On success the contact's flag is updated locally and the cell is relabelled
                // without reloading the contact; a failure is only logged and the label stays as
                // it was.
                ContactHelper.follow(contact.getAccountId(), contact.getName(), new ImRequest.ImCallback() {
                @Override
                public void onSuccess(Object tag, JSONObject obj) {
                    contact.changeRelationFlag(true, false);
                    bindFollow(contact);
                }

                @Override
                public void onFailure(Object tag, String msg) {
                    Logger.log(msg);
                }
            });


        }

        @Override
        public void bindListener(ButtonListener listener) {
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A true result from ensureLoggedIn ends the click here. The cast requires
                    // this button to have been built with an Activity context.
                    if (WidgetUtil.ensureLoggedIn((Activity) context))
                        return;
                    onFollowClick(contact);
                }
            });
        }

        @Override
        public void bindViews(View view) {
            this.textView = (TextView) view.findViewById(R.id.bottom_button_cell_text);
        }

        public void bindFollow(CloudContact contact) {
            this.contact = contact;
            int relation = contact.getRelationFlag();
            // Followed contacts get grey text on a grey background with the followed label; every
            // other flag, 0 included, gets white text on blue with the follow label.
            if (relation == 2
                    || relation == 5
                    || relation == 4
                    || relation == 6) {
                textView.setTextColor(context.getResources().getColor(R.color.public_txt_color_666666));
                textView.setText("已关注");
                this.view.setBackgroundResource(R.color.public_txt_color_c1c2c1);
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setText("+关注");
                this.view.setBackgroundResource(R.color.main_blue);

            }
        }
    }

    /**
     * Code 8 cell that opens a chat with a friend or the add-friend screen for anyone else; homeId
     * and source only travel with the add-friend request.
     */
    public static class FriendButton extends BottomButton {
        TextView textView;
        ImageView iconView;
        CloudContact contact;
        long homeId = 0;
        String source = "0";

        public FriendButton(Context context) {
            super(context);
        }

        @Override
        public void setClickable(boolean clickable){
            this.view.setClickable(clickable);
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_bottom_bar_multi_func_stranger_chat;
        }

        @Override
        protected int getButtonId() {
            return 8;
        }

        /**
         * A missing contact makes the tap do nothing; a friendFlag of 1 means the two are already
         * friends.
         */
        private void onFriendClick(CloudContact contact) {
            if (contact == null) {
                return;
            }

            if (contact.getFriendFlag() == 1) {
                ChatLauncher.startChatSingleDefault(context, contact.getAccountId(), 0, 1);
            } else {
                // source defaults to "0" and homeId to 0 unless setSource and setHomeId were
                // called first.
                Intent intent = new Intent(context, AddFriendActivity.class);
                intent.putExtra("accountId", contact.getAccountId());
                intent.putExtra("source", source);
                intent.putExtra("BUNDLE_HOME_ID", homeId);
                context.startActivity(intent);
            }
        }

        @Override
        public void bindListener(ButtonListener listener) {
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (WidgetUtil.ensureLoggedIn((Activity) context))
                        return;
                    onFriendClick(contact);
                }
            });
        }

        @Override
        public void bindViews(View view) {
            this.textView = (TextView) view.findViewById(R.id.bottom_button_cell_text);
            this.iconView = (ImageView) view.findViewById(R.id.bottom_button_right_img);
            View frame = view.findViewById(R.id.bottom_button_cell_frame);
            frame.setBackgroundResource(R.color.google_blue);
        }

        public void bindContact(CloudContact contact) {
            this.contact = contact;
            AIRobotInfo robotInfo = contact.getAiRobotInfo();
            boolean isPreviewRobot = robotInfo != null && robotInfo.getStatus() == 1;
            this.iconView.setVisibility(isPreviewRobot ? VISIBLE : GONE);
            try {
                Glide.with(context).load(Uri.parse("file:///android_asset/sc_seal_mua.gif")).into(this.iconView);
            }catch (Exception  e){
                e.printStackTrace();
                iconView.setVisibility(GONE);
            }
            // Both branches use the same blue background. Only friends keep the robot icon,
            // because the non-friend branch hides it after the load above.
            if (contact.getFriendFlag() == 1) {
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setText("聊天");
                this.view.setBackgroundResource(R.color.google_blue);
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setText("+好友");
                this.view.setBackgroundResource(R.color.google_blue);
                iconView.setVisibility(GONE);
            }
        }

        public void setHomeId(long homeId) {
            this.homeId = homeId;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }

}
