/*
 * Shows one contact's profile, loaded by account id, and sends taps on its rows to the user home
 * pages or to a "no friend" dialog. readIntentExtras reads accountId, source, homeId and
 * followFlag from the saved-state bundle, and closes the page when no positive account id is
 * found. initViews binds the views, starts the asynchronous contact load, fills the group nickname
 * row and attaches the copy popups. The load callback stores the contact and the shared-home array
 * in fields. showContactInfo renders them and onClick later reads them to choose a route.
 * Registering on the event bus in initLayout, and unregistering in onReleased, lets an
 * "EVENT_UPDATE_TAGS" intent repeat the load.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class FriendButtonActivity extends AbsBaseActivity implements View.OnClickListener {

    private long accountId;
    private String source = "";
    private CloudContact contact;
    private CusPersonLogoView logoView;
    private TextView nameView, friendIdView, socialIdView;
    /**
     * Package-private so that MemberNickLongClickListener can anchor its popup on this view.
     */
    TextView groupNameView;
    private ImageView sexIcon;
    /**
     * Stays 0 until the contact loads, so a tap on the friend row before that takes the non-friend
     * branch in onClick.
     */
    private int friendFlag;//是否好友
    private int fansFriendFlag;//是否粉丝好友
    private TextView fansCountView;

    /**
     * 前一页定义的关注状态
     */
    private int followFlag;

    /**
     * Null until the load succeeds, and also null when the response has no such key.
     * showContactInfo filters it into publicHomeList.
     */
    private JSONArray sameHomeGuestList;//共同的圈
    /**
     * Holds the shared homes whose privacy is 0. onClick reads only its size: a non-empty list
     * lets a non-friend's home open anyway.
     */
    private List publicHomeList = new ArrayList();
    /**
     * Computed once in readIntentExtras. A reload triggered by EVENT_UPDATE_TAGS does not
     * recompute it.
     */
    private boolean isFriend;
    /**
     * Id of the single "复制" item in every copy popup here. Item handlers compare against it, so
     * any other item id is ignored.
     */
    private final int copyItemId = 3;

    private VirtualHomeInfo homeInfo;
    /**
     * Package-private so that MemberNickCopyListener can read it through its parent listener.
     */
    long homeId;

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        // Only the bundle is read. When it is null every field keeps its default, accountId stays
        // 0 and the page finishes below.
        if (savedInstanceState != null) {
            accountId = savedInstanceState.getLong("accountId", 0);
            source = savedInstanceState.getString("source");
            homeId = savedInstanceState.getLong("homeId", 0);
            followFlag = savedInstanceState.getInt("followFlag", 0);
        }
        if (homeId != 0) {
            homeInfo = PrivateQuanController.getInstance().findHome(homeId);
        }
        // A zero or negative id ends the activity, and the return skips the membership lookup.
        if (accountId <= 0) {
            Logger.info(activity, "无效的联系人");
            finish();
            return;
        }
        isFriend = PrivateQuanController.getInstance().isMemberOfPrivateHome(accountId);
    }

    @Override
    public void initLayout() {
        // Needed for onEventMainThread to receive EVENT_UPDATE_TAGS. It is paired with the
        // unregister in onReleased.
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_friend_button;
    }

    @Override
    protected void initViews(View ContentView) {
        Topbar topbar = findView(R.id.topbar);
        topbar.setTitle("详细信息");
        topbar.setVisibilities(true, true, false);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                // Posts the list-update intent on the default EventBus before closing, so its
                // subscribers can refresh. In this class only the top bar's back button posts it.
                EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_FRIEND_LIST_NEED_UPDATE"));
                finish();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        logoView = findView(R.id.cus_person_logo);
        logoView.setOnClickListener(this);
        nameView = findView(R.id.tv_name);
        socialIdView = findView(R.id.tv_shejiao_ID);
        friendIdView = findView(R.id.tv_haoyou_ID);
        groupNameView = (TextView) findView(R.id.tv_group_name);
        sexIcon = (ImageView) findView(R.id.iv_sex);
        ImageView qrCodeView = (ImageView) findView(R.id.iv_qr_code);
        ImageView arrowView = (ImageView) findView(R.id.iv_arrow);
        // The QR code and the arrow are hidden on this page regardless of the contact.
        qrCodeView.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);
        LinearLayout ll_friend = (LinearLayout) findView(R.id.ll_friend);
        LinearLayout ll_follow = (LinearLayout) findView(R.id.ll_follow);
        fansCountView = (TextView) findView(R.id.tv_fans_num);
        ll_friend.setOnClickListener(this);
        ll_follow.setOnClickListener(this);
        // Only starts the request. Fields are filled and rendered later, inside the callback.
        initData();

        // 添加显示群昵称
        refreshGroupName();
        // Bound before the contact arrives. Copying reads contact at click time, so a long-press
        // before the load finishes finds contact still null and copies nothing.
        bindCopyListeners();
    }

    /**
     * Also re-run on "EVENT_UPDATE_TAGS". A wait dialog is shown, and both the success and
     * failure paths dismiss it.
     */
    private void initData() {
        showWaitDialog();
        // Nothing is retried on failure, and fields from an earlier successful load keep their
        // values.
        ContactHelper.loadContactInfo(accountId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object obj, JSONObject jsonObject) {
                dismissTipDialog();

                // The contact is built from the "profile" object of the response.
                contact = CloudContact.toCloudContact(jsonObject, "profile");
                sameHomeGuestList = JsonReflector.extractValue(jsonObject, "sameHomeGuestList", JSONArray.class);
                showContactInfo();
            }

            @Override
            public void onFail(Object obj, String error) {
                // On the first load a failure leaves contact null, so logo taps and copy items do
                // nothing.
                dismissTipDialog();
            }
        });
    }

    /**
     * Three near-identical handlers. Each builds a popup anchored on its own view, offset to the
     * last recorded raw touch point, with one copy item. Returning true consumes the long-press,
     * so no click follows it.
     */
    private void bindCopyListeners() {
        nameView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(nameView);
                builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY());
                builder.setTag(nameView);
                builder.setItemClickListener(new LikePopupHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(int position, LikePopupHelper.PopupItem item, Object obj) {
                        if (item.getId() == copyItemId) {
                            if (contact != null && StringUtil.isNotBlank(contact.getName())) {
                                ClipboardUtils.copyToClipboard(activity, contact.getName());
                            }
                        }
                    }
                });
                builder.addItemArray(new LikePopupHelper.PopupItem(copyItemId, "复制"));
                builder.show();
                return true;
            }
        });

        // The view labelled "好友ID" shows and copies socialId, while the one labelled "社交ID" below
        // shows and copies accountId.
        friendIdView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(friendIdView);
                builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY());
                builder.setTag(friendIdView);
                builder.setItemClickListener(new LikePopupHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(int position, LikePopupHelper.PopupItem item, Object obj) {
                        if (item.getId() == copyItemId) {
                            if (contact != null && StringUtil.isNotBlank(contact.getSocialId())) {
                                ClipboardUtils.copyToClipboard(activity, contact.getSocialId());
                            }
                        }
                    }
                });
                builder.addItemArray(new LikePopupHelper.PopupItem(copyItemId, "复制"));
                builder.show();
                return true;
            }
        });

        socialIdView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(socialIdView);
                builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY());
                builder.setTag(socialIdView);
                builder.setItemClickListener(new LikePopupHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(int position, LikePopupHelper.PopupItem item, Object obj) {
                        if (item.getId() == copyItemId) {
                            // Once contact exists, accountId + "" is never blank (0 gives "0"), so
                            // only the null check can stop the copy.
                            if (contact != null && StringUtil.isNotBlank(contact.getAccountId() + "")) {
                                ClipboardUtils.copyToClipboard(activity, contact.getAccountId() + "");
                            }
                        }
                    }
                });
                builder.addItemArray(new LikePopupHelper.PopupItem(copyItemId, "复制"));
                builder.show();
                return true;
            }
        });
    }

    /**
     * 填充好友信息
     */
    private void showContactInfo() {
        // With a null contact nothing is rendered and the flags keep their previous values.
        if (contact != null) {
            //填充好友信息
            logoView.showContactWithMode(contact, 0);

            nameView.setText(contact.getName());
            // A blank socialId is shown as the placeholder "未设置".
            friendIdView.setText("好友ID：" + (StringUtil.isBlank(contact.getSocialId()) ? "未设置" : contact.getSocialId()));
            socialIdView.setText("社交ID：" + contact.getAccountId());

            // Gender 1 and 2 choose the icon. Any other value hides it with INVISIBLE, which keeps
            // its space in the layout.
            if (contact.getGender() == 1) {
                sexIcon.setBackgroundResource(R.drawable.icon_public_gender_boy);
            } else if (contact.getGender() == 2) {
                sexIcon.setBackgroundResource(R.drawable.icon_public_gender_girl);
            } else {
                sexIcon.setVisibility(View.INVISIBLE);
            }

            // Cached for onClick, which decides the friend-row route from friendFlag.
            friendFlag = contact.getFriendFlag();
            fansFriendFlag = contact.getFansFriendFlag();
            fansCountView.setText(contact.getFansCount() + "人");
            //共同圈
            if (sameHomeGuestList != null) {
                // Only homes with privacy 0 are kept. Private shared homes do not count toward the
                // publicHomeList check in onClick.
                for (int i = 0; i < sameHomeGuestList.length(); i++) {
                    VirtualHomeInfo home = new VirtualHomeInfo(sameHomeGuestList.optJSONObject(i));
                    if (home.getPrivacy() == 0) {
                        publicHomeList.add(home);
                    }
                }
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cus_person_logo:
                // Before the contact loads, a logo tap is ignored.
                if (contact == null) {
                    break;
                }
                ArrayList<MediaResource> mediaResourceList = new ArrayList<>();
                MediaResource mediaResource = new MediaResource();
                mediaResource.setFilePath(contact.getLogo());
                mediaResourceList.add(mediaResource);
                // Opens the gallery with a single item, the contact's logo, at index 0.
                SocialActivityLauncher.openTouchGalleryDefault(activity, mediaResourceList, 0, TouchGalleryActivity.TYPE_PREVIEW);
                break;
            case R.id.ll_friend:
                // Example: friendFlag 0 on someone else's profile, isFriend false and
                // publicHomeList empty shows the dialog. If either isFriend or publicHomeList
                // allows it, the home opens with source "1". Friends and one's own profile open
                // with this page's source.
                if (friendFlag != 1 && accountId!=GroupApplication.getInstance().getAccountId()) {
                        if (isFriend||publicHomeList.size()>0) {
                            SocialActivityLauncher.openUserHomeLegacy(FriendButtonActivity.this
                                    , accountId, homeId, "1", 1);
                            // Return and break end the handler the same way here.
                            return;
                        }
                        showNoFriendDialog();
                } else {
                    SocialActivityLauncher.openUserHomeLegacy(FriendButtonActivity.this
                            , accountId, homeId, source, 1);
                }
                break;
            case R.id.ll_follow:
                // The follow row opens the home with no checks, and passes 2 instead of 1 as the
                // last argument.
                SocialActivityLauncher.openUserHomeLegacy(FriendButtonActivity.this
                        , accountId, homeId, source, 2);
                break;
        }
    }

    /**
     * 显示没有好友弹框
     */
    private void showNoFriendDialog() {
        // A new dialog is built on each call. The layout is inflated with no parent, so
        // addContentView supplies its LayoutParams.
        final InputDialog dialog = new InputDialog(activity, R.style.transparentFrameWindowStyle);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_nofriend, null);
        LinearLayout okLayout = (LinearLayout) view.findViewById(R.id.ll_ok);

        // Must come before addContentView, since Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();

        okLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Runs only for a nonzero homeId. If PrivateQuanController does not know the home, the member
     * is looked up synchronously from HomeRefController's home and labelled "客厅昵称". Otherwise an
     * asynchronous lookup fills a "群昵称" label.
     */
    private void refreshGroupName() {
        if (homeId != 0) {
            groupNameView.setVisibility(View.VISIBLE);
            if (PrivateQuanController.getInstance().findHome(homeId) == null) {
                VirtualHomeInfo home = HomeRefController.getInstance().getHome(homeId);
                VirtualHomeMember member = PrivateQuanController.getInstance().findMember(home, accountId);
                if (member != null) {
                    if (StringUtil.isNotBlank(member.getNameConcernQuanNick(homeId))) {
                        groupNameView.setText("客厅昵称: " + member.getNameConcernQuanNick(homeId));
                    } else {
                        groupNameView.setVisibility(View.GONE);
                    }
                } else {
                    groupNameView.setVisibility(View.GONE);
                }

                // The long-press copies getNameConcernQuanNick for homeId through
                // MemberNickCopyListener.
                groupNameView.setOnLongClickListener(new MemberNickLongClickListener(this, member));
            } else {
                PrivateQuanController.getInstance().lookupMember(homeId, accountId, new PrivateQuanController.MemberInfoCallback() {
                    @Override
                    public void onMemberFound(VirtualHomeMember member, String name, String groupNickName) {
                        // The group nickname wins when it is non-empty. Example: name "A" with
                        // groupNickName "" shows "群昵称: A".
                        if (!TextUtils.isEmpty(groupNickName)) {
                            name = groupNickName;
                        }

                        // When both are null, the row stays visible with its layout text and gets
                        // no long-press handler.
                        if (name != null) {
                            groupNameView.setText("群昵称: " + name);
                            // A final copy is needed so that the anonymous popup listener can
                            // capture the chosen name.
                            final String nickName = name;
                            groupNameView.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(groupNameView);
                                    builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY());
                                    builder.setTag(groupNameView);
                                    builder.setItemClickListener(new LikePopupHelper.ItemClickListener() {
                                        @Override
                                        public void onItemClick(int position, LikePopupHelper.PopupItem item, Object obj) {
                                            if (item.getId() == copyItemId) {
                                                if (StringUtil.isNotBlank(nickName)) {
                                                    ClipboardUtils.copyToClipboard(activity, nickName);
                                                }
                                            }
                                        }
                                    });
                                    builder.addItemArray(new LikePopupHelper.PopupItem(copyItemId, "复制"));
                                    builder.show();
                                    return true;
                                }
                            });
                        }
                    }

                    // A failed lookup leaves the row visible and unchanged.
                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only this action reloads. The reload refetches the contact and renders it again.
        if ("EVENT_UPDATE_TAGS".equals(intent.getAction())) {//tag变更
            initData();
        }
    }
}
