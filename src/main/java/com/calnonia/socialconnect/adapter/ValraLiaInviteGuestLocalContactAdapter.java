/*
 * Shows local and cloud contacts as rows for inviting guests into a virtual home room, extending
 * the recommend-person rows with room membership. loadRoom must run first: it reads the home from
 * HomeRefController and copies its member list into members. isMemberAccount then answers from
 * that list, and bindContactTypeButton uses it to show a joined label for cloud contacts who are
 * already members, or an invite button. Until loadRoom has found a home, members is empty, so
 * every cloud contact is shown as invitable. convert adds per-row click handling and a secondary
 * text line on top of the parent's binding.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.Contact;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;

import account.AccountManager;

public class ValraLiaInviteGuestLocalContactAdapter<T extends BaseContact> extends GroupRecommendPersonAdapter<T> {
    /**
     * When true, no row gets the click handler that opens the cloud contact's user home.
     */
    private boolean invited = false;
    private VirtualHomeInfo roomInfo;
    /**
     * Raw list whose elements are read as VirtualHomeMember; loadRoom clears and refills it, and
     * isMemberAccount scans it.
     */
    private ArrayList members = new ArrayList();

    /**
     * Last room id passed to loadRoom.
     */
    private long roomId;

    public ValraLiaInviteGuestLocalContactAdapter(Context context, ArrayList<T> dataSet) {
       // Defaults to the recommend-friend row layout.
       this(context, R.layout.item_recommend_friend_list, dataSet);
    }

    public ValraLiaInviteGuestLocalContactAdapter(Context context, int layoutResId, ArrayList<T> dataSet) {
        super(context, layoutResId, dataSet);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void convert(final BaseViewHolder helper, BaseContact item) {
        // The parent binds the shared row views first, and the rest of this method only adjusts
        // them.
        super.convert(helper, item);
        final T contact = (T) item;

        TextView btnAdd = (TextView) helper.getView(R.id.btn_add);
        bindAddButton(helper, contact, btnAdd);
        applyNewFriendBackground(helper, contact);

        View contentFrame = helper.getView(R.id.content_frame);
        // Only Contact items get a click handler, and only when they have a cloud contact and
        // invited is false.
        if (contact instanceof Contact) {
            if (((Contact) contact).getCloudContact() != null && !invited) {
                contentFrame.setBackgroundResource(R.drawable.public_full_divider_blank_normal);
                contentFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The callback may consume the click before the user home is opened
                        if (clickCallback != null && clickCallback.interceptContactClick(contact)) {
                            return;
                        }
                        SocialActivityLauncher.openUserHomeById(context, ((Contact) contact).getCloudContact().getAccountId());
                    }
                });
            } else {
                // Clearing the listener matters because rows are recycled, so a handler left from
                // an earlier contact would still fire here.
                contentFrame.setBackgroundResource(R.drawable.public_full_divider_blank_normal);
                contentFrame.setOnClickListener(null);
            }
        }
        TextView contentView = (TextView) helper.getView(R.id.contentView);
        if (contact instanceof Contact) {
            contentView.setVisibility(View.VISIBLE);
            // A cloud contact that also has a local contact shows the cloud name; a local-only
            // contact shows its mobile number; anything else hides the line.
            if (((Contact) contact).getCloudContact() != null && ((Contact) contact).getLocalContact() != null) {
                contentView.setText("友接接：" + ((Contact) contact).getCloudContact().getName());
            } else {
                if (((Contact) contact).getLocalContact() != null) {
                    contentView.setText("手机号：" + contact.getMobile());
                } else {
                    contentView.setVisibility(View.GONE);
                }
            }
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindContactTypeButton(TextView btnAdd, BaseContact contact) {
        // Every item is cast to Contact, so a BaseContact of another type throws
        // ClassCastException here.
        final Contact con = (Contact) contact;
        if (con.getCloudContact() != null) {
            // Membership is matched by cloud account id against the list that loadRoom filled.
            if (isMemberAccount(con.getCloudContact().getAccountId())) {
                btnAdd.setText("已加入");
                btnAdd.setBackgroundResource(R.color.transparent);
                // The layout params are changed in place, so requestLayout is needed before the
                // new wrap-content size takes effect.
                btnAdd.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                btnAdd.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                btnAdd.requestLayout();
                btnAdd.setTextColor(AccountManager.getAppContext().getResources().getColor(R.color.public_bg_color_999999));
            } else {
                btnAdd.setText("邀请");
                btnAdd.setBackgroundResource(R.drawable.cus_round_colorful_1000dp);
                // An invite button is a fixed 65 by 26 dp, converted to pixels for the current
                // screen density.
                btnAdd.getLayoutParams().width = DensityUtil.dpToPx(AccountManager.getAppContext(), 65.0F);
                btnAdd.getLayoutParams().height = DensityUtil.dpToPx(AccountManager.getAppContext(), 26.0F);
                btnAdd.requestLayout();
                btnAdd.setTextColor(Color.WHITE);
            }
        } else {
            // Contacts without a cloud account still get the invite text, but on a gray background
            // with dark text.
            btnAdd.setText("邀请");
            btnAdd.setBackgroundResource(R.drawable.cus_gray_f4f4f4_radius_1000dp);
            btnAdd.getLayoutParams().width = DensityUtil.dpToPx(AccountManager.getAppContext(), 65.0F);
            btnAdd.getLayoutParams().height = DensityUtil.dpToPx(AccountManager.getAppContext(), 26.0F);
            btnAdd.requestLayout();
            btnAdd.setTextColor(context.getResources().getColor(R.color.blackzi));
        }
    }


    @Override
    protected void applyNewFriendBackground(BaseViewHolder helper, BaseContact info) {

    }

    public VirtualHomeInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * Linear scan over members; an empty list, as before loadRoom or for an unknown room, always
     * returns false.
     */
    public boolean isMemberAccount(long accountId) {
        for (int i = 0; i < members.size(); i++) {
            if (((VirtualHomeMember) members.get(i)).getAccountId() == accountId) {
                return true;
            }
        }
        return false;
    }

    public void loadRoom(long roomId) {
        // Clearing first stops members of a previously loaded room from carrying over.
        members.clear();
        this.roomId = roomId;
        roomInfo = HomeRefController.getInstance().getHome(roomId);
        // When the controller has no home for this id, roomInfo becomes null and members stays
        // empty.
        if (roomInfo != null) {
            members.addAll(HomeRefController.getInstance().getHome(roomId).getMemberList());
        }
    }
}
