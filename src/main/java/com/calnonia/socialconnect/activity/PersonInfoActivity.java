/*
 * Shows one account's profile and the actions a viewer can take on it. readIntentExtras stores the
 * account id, tag, room id and source. initViews binds views in findViews and then calls
 * loadContact, which fetches a CloudContact through EntityCacheController, keeps it in the contact
 * field with two JSON room lists, and calls renderContact. renderContact fills the sections in
 * turn and ends with a branch on friend state, special account ids, pending requests and own
 * profile that settles which sections and buttons stay visible. Taps go through onClick;
 * successful network actions and two EventBus actions call loadContact again to re-render.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.BusinessCard;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.model.PersonLabel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CustomLabelLayout;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.ReplyMessageAdapter;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.FriendMessageHelper;
import com.calnonia.socialconnect.view.CusEngagementTypeView;
import com.calnonia.socialconnect.view.scrollview.MyScrollView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import app.im.send.IMSendManager;
import location.LocationHelper;
import analytics.Analytics;
import account.AccountManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity overriding the base-class hooks readIntentExtras, getLayoutId2, initViews,
 * registerEvents and onReleased, and acting as the one click listener for the page's tappable
 * views. loadContact reads accountId, so the extras have to be read before initViews runs.
 * renderContact writes to the view fields, so findViews has to run before the first contact
 * arrives.
 */
public class PersonInfoActivity extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Rooms from sameHomeGuestList whose privacy is 1. renderContact rebuilds it on every load,
     * counts it into sameGroupView, and it is handed as a Serializable extra to
     * CommonGroupListActivity.
     */
    private List privateHomeList = new ArrayList();
    /**
     * Every room from sameHomeGuestList, rebuilt on each load. In the stranger branch, an empty
     * list together with source "0" hides the add-friend button.
     */
    private List homeInfoList = new ArrayList();
    private int appointmentType;
    private String searchKeyword = "";
    /**
     * Room id from the extras; 0 means no room, and bindGroupName then leaves groupNameView
     * untouched.
     */
    long homeId;
    /**
     * Account whose profile is shown; it is the target of the requests and launches here. The
     * values 9527 and 9529 switch renderContact and the send-message button to fixed layouts.
     */
    private long accountId;
    /**
     * Logged-in account, re-read from GroupApplication at the start of each renderContact. When it
     * equals accountId, the page renders as the viewer's own profile.
     */
    private long myAccountId;
    /**
     * tag picks the friend (1) or fans (2) variant for labels, flags and dates. fromType 2 blocks
     * the appointment loads, and fromType 1 re-shows the add-friend button for strangers.
     * fansAddFlag is forwarded to the settings screen and reset to 0 after a fans request is
     * accepted.
     */
    private int tag, fromType, fansAddFlag;
    private CloudContact cloudContact;
    /**
     * Source string from the extras, "0" when the key is absent from the bundle. "0" hides
     * friendIdView for strangers, stops the appointment loads and leads to the fans branch of the
     * recommendation row; "1" leads to the friend branch.
     */
    private String source;
    /**
     * Contact last delivered by loadContact. It is null until the first load, and most click
     * handlers and render steps read it.
     */
    private CloudContact contact;
    /**
     * Copied from the contact on every load. 0 makes the attention button read "+关注" and open the
     * follow dialog; any other value turns it into a message button.
     */
    private int followFlag;
    private boolean fansExpired;
    private RelativeLayout titleBgLayout;
    private ImageView backIcon;
    private TextView titleView;
    private ImageView titleMoreIcon;
    private ImageView gotoSettingIcon;
    private LinearLayout headPriceLayout;
    private TextView headPriceView;
    private CusPersonLogoView logoView;
    private LinearLayout gotoSettingLayout;
    private TextView friendSameView;
    private LinearLayout settingIconLayout;
    private ImageView oftenFriendIcon, disShowActiveIcon, noSeeActiveIcon, noSeeNearFeedIcon, disShowNearFeedIcon;
    private View showMyBgView;
    private TextView nameView;
    private ImageView genderIcon;
    private TextView nickNameView;
    private TextView friendIdView;
    private TextView socialIdView;
    private LinearLayout remarkLayout;
    private TextView remarkText;
    private LinearLayout priceMyLayout;
    private TextView fansPriceMyView;
    private LinearLayout classifyLabelsLayout;
    private LinearLayout labelBgLayout;
    private CustomLabelLayout customLabelLayout;
    private LinearLayout labelsContainer;
    private LinearLayout replyBgLayout;
    private RecyclerView replyRecyclerView;
    private ReplyMessageAdapter replyAdapter;
    private LinearLayout businessCardContainer;
    private RelativeLayout businessCardLayout;
    private TextView businessCardNameView;
    private TextView businessCardCompanyView;
    private TextView occupationView;
    private TextView emailView;
    private TextView businessMobileView;
    private TextView lbsAddressView;
    private TextView businessCardDutyView;
    private ImageView emailIcon, businessMobileIcon, lbsAddressIcon, businessCardLogoIcon;
    private TextView askForCardView;
    private LinearLayout showMyLayout;
    private LinearLayout showMyContentLayout;
    private LinearLayout showOtherLayout;
    private TextView showOtherView;
    private TextView showMyView;
    private LinearLayout showOtherContentLayout;
    private TextView contentView;
    private TextView contentMoreView;
    private TextView otherContentView, contentOtherMoreView;
    private RelativeLayout mobileBgLayout;
    private LinearLayout mobileContainer;
    private RelativeLayout describeLayout;
    private CircularImage describeImage;
    private TextView describeView;
    private LinearLayout mapLayout;
    private LinearLayout fixationLayout;
    private CusEngagementTypeView fixationEngagementView;
    private TextView fixationAddressView;
    private LinearLayout temporaryLayout;
    private CusEngagementTypeView temporaryEngagementView;
    private TextView temporaryAddressView;
    private LinearLayout friendPermissionsLayout;
    private TextView friendPermissionsView;
    private LinearLayout transportLayout;
    private TextView transportView;
    private RelativeLayout addressLayout;
    private View addressTopLine, addressBottomLine, signatureBottomLine;
    private TextView addressView;
    private RelativeLayout signatureLayout;
    private TextView signatureView;
    private LinearLayout recommendLayout;
    private TextView recommendView;
    private RelativeLayout sameFriendLayout;
    private RelativeLayout sameGroupLayout;
    private TextView sameGroupView;
    private RelativeLayout addTimeLayout;
    private TextView addTimeView;
    private RelativeLayout addAddressLayout;
    private TextView addAddressView;
    private LinearLayout fansGroupActivityLayout;
    private TextView fansNumView;
    private TextView attentionNumView;
    private TextView onlookerGroupNumView;
    private RelativeLayout addBgLayout;
    private TextView addFriendButton;
    private TextView addFansButton;
    private LinearLayout addFansLayout;
    private TextView fansPriceView;
    private LinearLayout addFansNoLayout;
    private TextView attentionButton;
    private TextView addFriendOrFansButton;
    private LinearLayout reportLayout;
    private TextView addBlacklistView, addReportToastView;
    private ArrayList replyList = new ArrayList();
    private int logoStyle = 1;
    private int nonFriendFlag = 0;
    private int hasSameHomeFlag = 0;
    /**
     * One builder created in findViews and shared by the blacklist dialog and the reply dialog.
     * Each use sets the message, edit visibility, buttons and colours again before create, because
     * values from the previous use stay on the builder.
     */
    private InputDialog.Builder actionDialog;
    // 自我介绍折叠状态：1 无需折叠，2 已折叠，3 已展开
    private SparseArray preDrawStates = new SparseArray();
    private TextView bgBolewView;
    /**
     * Rooms shared with this account, taken from the extra JSON of the last load that had one; a
     * load without extra data leaves the previous array in place. renderContact turns it into
     * homeInfoList and privateHomeList.
     */
    private JSONArray sameHomeGuestList;
    /**
     * Rooms this account follows, from the same extra JSON. The onlooker row passes it as a JSON
     * string to OnLookerActivity through a static field.
     */
    private JSONArray followedHomeList;

    /**
     * The current text of addBlacklistView is the only record of blacklist state: the dialog
     * message and the action on confirm are both chosen by comparing it with
     * FriendDetailsActivity's labels. The text is captured when the dialog opens, so the confirmed
     * action matches the message shown.
     */
    private void showBlacklistDialog() {
        final String blacklistText = addBlacklistView.getText().toString();
        actionDialog.setEditVisible(false);
        if (blacklistText.equals(FriendDetailsActivity.blacklistRemoveLabel)) {
            actionDialog.setMessage(FriendDetailsActivity.blacklistRemoveTip);
        } else {
            actionDialog.setMessage(FriendDetailsActivity.blacklistAddTip);
        }
        actionDialog.setCancelButton("取消", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface di, View view) {
            }
        });
        // On confirm, add or remove is picked from the captured text; a text matching neither
        // label makes the button do nothing. The dialog is dismissed only in onSuccess, so after a
        // failure it stays open with the wait dialog closed, and the user can confirm again.
        actionDialog.setOkButton("确认", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(final DialogInterface dialog, View view) {
                if (blacklistText.equals(FriendDetailsActivity.blacklistAddLabel)) {
                    showWaitDialog();
                    ContactHelper.addToBlacklist(accountId, new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object datas, String message) {
                            dismissTipDialogSafely();
                        }

                        @Override
                        public void onSuccess(Object data, JSONObject datas) {
                            dismissTipDialogSafely();
                            ToastUtil.showShort(FriendDetailsActivity.blacklistAddLabel);
                            // Success flips the label to the opposite action, so the next tap on
                            // the same view offers removal, and shows the report hint next to it.
                            // The removal path below reverses both.
                            addBlacklistView.setText(FriendDetailsActivity.blacklistRemoveLabel);
                            addReportToastView.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    });
                } else if (blacklistText.equals(FriendDetailsActivity.blacklistRemoveLabel)) {
                    showWaitDialog();
                    ContactHelper.removeFromBlacklist(accountId, new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object datas, String message) {
                            dismissTipDialogSafely();
                        }

                        @Override
                        public void onSuccess(Object data, JSONObject datas) {
                            dismissTipDialogSafely();
                            ToastUtil.showShort(FriendDetailsActivity.blacklistRemoveLabel);
                            addBlacklistView.setText(FriendDetailsActivity.blacklistAddLabel);
                            addReportToastView.setVisibility(View.GONE);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        // Colours are set again here because the reply dialog sets different colours on the same
        // builder.
        actionDialog.setOkColor(R.color.public_txt_color_101010);
        actionDialog.setCancelColor(R.color.public_txt_color_101010);
        final InputDialog mInputDialog = actionDialog.create();
        mInputDialog.show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user; the tel: URI carries the raw text of the row. FLAG_ACTIVITY_NEW_TASK starts the dialer
     * in its own task.
     */
    private void dialPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Gives four header lines a one-item copy popup, placed at the raw touch point that
     * RecordTouchEventRelativeLayout reports. Each handler reads its value from the contact field
     * when the item is tapped, not from the view's text, so the copy follows the latest load.
     * renderContact calls this on every load, and each call replaces the earlier listeners.
     */
    private void bindLongPressCopy() {
        nameView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(nameView);
                builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY())
                        .setTag(nameView)
                        .setItemClickListener(new LikePopupHelper.ItemClickListener() {
                            @Override
                            public void onItemClick(int index, final LikePopupHelper.PopupItem pi, Object tag) {
                                // Item id 3 is the one item added below, so this check matches the
                                // id passed to PopupItem.
                                if (pi.getId() == 3) {
                                    if (StringUtil.isNotBlank(contact.getName())) {
                                        ClipboardUtils.copyToClipboard(activity, contact.getName());
                                    }
                                }
                            }
                        });
                builder.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
                builder.show();
                return true;
            }
        });
        nickNameView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(nickNameView);
                builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY())
                        .setTag(nickNameView)
                        .setItemClickListener(new LikePopupHelper.ItemClickListener() {
                            @Override
                            public void onItemClick(int index, final LikePopupHelper.PopupItem pi, Object tag) {
                                if (pi.getId() == 3) {
                                    if (StringUtil.isNotBlank(contact.getNickname())) {
                                        ClipboardUtils.copyToClipboard(activity, contact.getNickname());
                                    }
                                }
                            }
                        });
                builder.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
                builder.show();
                return true;
            }
        });

        // friendIdView shows the social id and socialIdView shows the account id, and each popup
        // copies the value its own view shows.
        friendIdView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(friendIdView);
                builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY())
                        .setTag(friendIdView)
                        .setItemClickListener(new LikePopupHelper.ItemClickListener() {
                            @Override
                            public void onItemClick(int index, final LikePopupHelper.PopupItem pi, Object tag) {
                                if (pi.getId() == 3) {
                                    if (StringUtil.isNotBlank(contact.getSocialId() + "")) {
                                        ClipboardUtils.copyToClipboard(activity, contact.getSocialId() + "");
                                    }
                                }
                            }
                        });
                builder.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
                builder.show();
                return true;
            }
        });
        socialIdView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(socialIdView);
                builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY())
                        .setTag(socialIdView)
                        .setItemClickListener(new LikePopupHelper.ItemClickListener() {
                            @Override
                            public void onItemClick(int index, final LikePopupHelper.PopupItem pi, Object tag) {
                                if (pi.getId() == 3) {
                                    if (StringUtil.isNotBlank(contact.getAccountId() + "")) {
                                        ClipboardUtils.copyToClipboard(activity, contact.getAccountId() + "");
                                    }
                                }
                            }
                        });
                builder.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
                builder.show();
                return true;
            }
        });
    }

    /**
     * Shows the wait dialog and asks EntityCacheController for the CloudContact of accountId. A
     * delivered model goes through onContactLoaded, which stores it and re-renders the whole page.
     * Callers that change this account's data call this method again rather than patching
     * individual views.
     */
    private void loadContact() {
        showWaitDialog();
        EntityCacheController.getInstance().loadModel(CloudContact.class, accountId, new EntityCacheController.EntityCallback() {

            @Override
            public void onEmpty() {

            }

            @Override
            public void onModel(AbsModel model, boolean isLatest, JSONObject dat) {
                // This local shadows the field only inside onModel; the assignment in
                // onContactLoaded below writes the activity field.
                CloudContact contact = (CloudContact) model;
                onContactLoaded(contact, isLatest, dat);
            }

            @Override
            public void onError(String message) {
                dismissTipDialogSafely();
                // Only this exact message closes the screen after a toast. Any other error just
                // closes the wait dialog and keeps whatever was rendered before.
                if (message.equals("账户不存在")) {
                    ToastUtil.showShort("账户不存在");
                    finish();
                }
            }

            // Stores the contact and its follow flag, then the room arrays when extra JSON is
            // present, and only then renders, because renderContact reads contact, followFlag and
            // both arrays.
            public void onContactLoaded(CloudContact contact2, boolean isLatestDta, JSONObject dat) {
                dismissTipDialogSafely();
                contact = contact2;
                followFlag = contact.getFollowFlag();
                if (dat != null) {
                    sameHomeGuestList = JsonReflector.extractValue(dat, "sameHomeGuestList", JSONArray.class);
                    followedHomeList = JsonReflector.extractValue(dat, "followedHomeList", JSONArray.class);
                }

                renderContact();
            }
        });
    }

    private final int fixationTypeUnused = 3;
    private final int noneType = -1;
    /**
     * Type sent for temporary appointments and passed to the ll_temporary detail screen; the
     * fixed-appointment request and its detail screen use 2.
     */
    private final int temporaryType = 3;
    private final int friendType = 1;
    private final int fansType = 2;
    private final int groupType = 3;
    /**
     * Set by the matching appointment loader and read by the ll_fixation and ll_temporary tap
     * handlers to open the detail screen.
     */
    private FindMap fixationMapValue;
    private FindMap temporaryMapValue;

    /**
     * Requests fixed appointments (type 2) for accountId and fills the fixed row of the map
     * section; mapLayout is made visible once a non-empty list arrives. The row is hidden when the
     * response has no list, an empty list, or items with no appointments.
     */
    private void loadFixationAppointments() {
        showWaitDialog();
        appointmentType = 2;
        ContactHelper.requestAppointments(accountId, 2, searchKeyword, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object datas, String message) {
                dismissTipDialogSafely();
            }

            @Override
            public void onSuccess(Object data, JSONObject datas) {
                dismissTipDialogSafely();
                // optJSONArray yields null when "list" is missing or is not an array, which leads
                // to the hidden-row branch below.
                JSONArray findMapArray = datas.optJSONArray("list");
                if (findMapArray != null && findMapArray.length() > 0) {
                    ArrayList list = new ArrayList();
                    fixationMapValue = null;
                    // When the response has several items, fixationMapValue ends up as the last
                    // one. That item's address is shown, and it is the target opened by the fixed
                    // row tap; appointments from all items are merged into one
                    // list.
                    for (int i = 0; i < findMapArray.length(); i++) {
                        JSONObject jsonObject = findMapArray.optJSONObject(i);
                        fixationMapValue = new FindMap(jsonObject);
                        list.addAll(fixationMapValue.getAppointmentList());
                    }
                    // The view gets the merged list before the empty check, so an empty result
                    // also reaches it.
                    fixationEngagementView.showAppointments(list, false);
                    // If every item's list is empty, the row is hidden before list.get(0) is read.
                    if (list.isEmpty()) {
                        fixationLayout.setVisibility(View.GONE);
                        return;
                    }
                    Appointment appointment = ((Appointment) list.get(0));
                    long beginTime = appointment.getBeginTime();
                    fixationLayout.setVisibility(View.VISIBLE);
                    mapLayout.setVisibility(View.VISIBLE);
                    // Long addresses are cut to their first 7 characters plus "...". A
                    // 12-character address shows 7 characters and the ellipsis, while one of
                    // exactly 8 characters is shown whole.
                    String adress = fixationMapValue.getAddress();
                    if (!StringUtil.isBlank(adress) && adress.length() > 8) {
                        String remark = adress.substring(0, 7);
                        fixationAddressView.setText(remark + "...");
                    } else {
                        fixationAddressView.setText(adress);
                    }
                } else {
                    fixationLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Same flow as loadFixationAppointments with type 3, except that the row also depends on the
     * first appointment's start time. Both loaders show and dismiss the shared wait dialog, and
     * renderContact can start them back to back.
     */
    private void loadTemporaryAppointments() {
        showWaitDialog();
        appointmentType = temporaryType;
        ContactHelper.requestAppointments(accountId, temporaryType, searchKeyword, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object datas, String message) {
                dismissTipDialogSafely();
            }

            @Override
            public void onSuccess(Object data, JSONObject datas) {
                dismissTipDialogSafely();
                JSONArray findMapArray = datas.optJSONArray("list");
                if (findMapArray != null && findMapArray.length() > 0) {
                    ArrayList list = new ArrayList();

                    for (int i = 0; i < findMapArray.length(); i++) {
                        JSONObject jsonObject = findMapArray.optJSONObject(i);
                        temporaryMapValue = new FindMap(jsonObject);
                        list.addAll(temporaryMapValue.getAppointmentList());
                    }
                    temporaryEngagementView.showAppointments(list, false);
                    if (list.isEmpty()) {
                        temporaryLayout.setVisibility(View.GONE);
                        return;
                    }
                    Appointment appointment = ((Appointment) list.get(0));
                    long beginTime = appointment.getBeginTime();
                    // A temporary appointment is shown only if the first one starts in the future.
                    // The temporary data is kept in temporaryMapValue, apart from
                    // fixationMapValue.
                    if (beginTime > System.currentTimeMillis()) {
                        mapLayout.setVisibility(View.VISIBLE);
                        temporaryLayout.setVisibility(View.VISIBLE);
                        // Same truncation as the fixed row: more than 8 characters keeps the first
                        // 7 plus "...".
                        String adress = temporaryMapValue.getAddress();
                        if (!StringUtil.isBlank(adress) && adress.length() > 8) {
                            String remark = adress.substring(0, 7);
                            temporaryAddressView.setText(remark + "...");
                        } else {
                            temporaryAddressView.setText(adress);
                        }
                    } else {
                        temporaryLayout.setVisibility(View.GONE);
                    }
                } else {
                    temporaryLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the sections from the contact field in a fixed order and ends with the branch on
     * friend state and account type. That branch runs last, so its setVisibility calls override
     * the generic ones above; for example, nickNameView shown for a differing remark is hidden
     * again for a stranger.
     */
    private void renderContact() {
        myAccountId = GroupApplication.getInstance().getAccountId();
        // The room nickname is bound first; it depends only on homeId and accountId, and one of
        // its paths completes in a callback.
        bindGroupName();
        nameView.setText(contact.getRealName());
        // The nickname line shows the remark only when it is non-blank and differs from the real
        // name; a remark equal to the real name hides the line.
        if (StringUtil.isNotBlank(contact.getRemark())) {
            if (!contact.getRealName().equals(contact.getRemark())) {
                nickNameView.setText("昵称:" + contact.getRemark());
                nickNameView.setVisibility(View.VISIBLE);
            } else {
                nickNameView.setVisibility(View.GONE);
            }
        } else {
            nickNameView.setVisibility(View.GONE);
        }

        friendIdView.setText("友接接号：" + contact.getSocialId());
        socialIdView.setText("社交ID：" + contact.getAccountId());

        logoView.showContactWithMode(contact, logoStyle);
        // Gender 1 and 2 pick the two gender drawables; any other value hides the icon.
        int gender = contact.getGender();
        if (gender == 1) {
            genderIcon.setImageResource(R.drawable.icon_public_gender_boy);
        } else if (gender == 2) {
            genderIcon.setImageResource(R.drawable.icon_public_gender_girl);
        } else {
            genderIcon.setVisibility(View.GONE);
        }

        //常联系人标志
        if ((tag == 1 && contact.getOftenFriendFlag() == 1) || (tag == 2 && contact.getOftenFansFriendFlag() == 1)) {
            oftenFriendIcon.setVisibility(View.VISIBLE);
        } else {
            oftenFriendIcon.setVisibility(View.GONE);
        }

        // Each of these four flags shows its icon when it equals 1 and hides it for any other
        // value. Unlike the frequent-contact icon above, tag does not affect them.
        if (contact.getDisShowActiveFlag() == 1) {
            disShowActiveIcon.setVisibility(View.VISIBLE);
        } else {
            disShowActiveIcon.setVisibility(View.GONE);
        }

        if (contact.getNoSeeActiveFlag() == 1) {
            noSeeActiveIcon.setVisibility(View.VISIBLE);
        } else {
            noSeeActiveIcon.setVisibility(View.GONE);
        }

        if (contact.getNoSeeNearFeedFlag() == 1) {
            noSeeNearFeedIcon.setVisibility(View.VISIBLE);
        } else {
            noSeeNearFeedIcon.setVisibility(View.GONE);
        }

        if (contact.getDisShowNearFeedFlag() == 1) {
            disShowNearFeedIcon.setVisibility(View.VISIBLE);
        } else {
            disShowNearFeedIcon.setVisibility(View.GONE);
        }

        renderLabels();
        // The card is shown only when it exists, its hide flag is 0, its name is non-blank and the
        // page is opened with tag 1. The card layout and businessCardContainer are always toggled
        // to opposite states.
        BusinessCard bc = contact.getBusinessCard();
        if (bc != null && contact.getBeDisShowCardFlag() == 0 && StringUtil.isNotBlank(bc.getName()) && tag == 1) {
            businessCardLayout.setVisibility(View.VISIBLE);
            businessCardContainer.setVisibility(View.GONE);
            // Name and duty are joined with two spaces, and the duty part is restyled. For name
            // "Li" and duty "CEO" the text is "Li  CEO", length 7, and both spans cover indices 4
            // to 7, the last duty.length() characters.
            String nameAndTitle = bc.getName() + "  " + bc.getDuty();
            SpannableString ss = new SpannableString(nameAndTitle);
            // TextAppearanceSpan takes its text size in pixels, so 14dp is converted with
            // DensityUtil first.
            ss.setSpan(new TextAppearanceSpan(null, 0, DensityUtil.dpToPx(activity, 14.0F), null, null), nameAndTitle.length() - bc.getDuty().length(), nameAndTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.public_txt_color_555555)), nameAndTitle.length() - bc.getDuty().length(), nameAndTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            businessCardNameView.setText(ss);
            // An empty occupation leaves the company alone; otherwise the line reads "company |
            // occupation".
            String companyLine = TextUtils.isEmpty(bc.getOccupation()) ? bc.getCompany() : bc.getCompany() + " | " + bc.getOccupation();
            businessCardCompanyView.setText(companyLine);
            // A blank email, mobile or location hides only its icon, and the matching text view is
            // not written.
            if (StringUtil.isNotBlank(bc.getEmail())) {
                emailView.setText(bc.getEmail());
            } else {
                emailIcon.setVisibility(View.GONE);
            }

            if (StringUtil.isNotBlank(bc.getMobile())) {
                businessMobileView.setText(bc.getMobile());
            } else {
                businessMobileIcon.setVisibility(View.GONE);
            }

            if (StringUtil.isNotBlank(bc.getLbsAddress())) {
                lbsAddressView.setText(bc.getLbsAddress());
            } else {
                lbsAddressIcon.setVisibility(View.GONE);
            }
            if (StringUtil.isNotBlank(bc.getLogo())) {
                ImageLoader.getInstance().display(activity, businessCardLogoIcon, ImageUrlUtil.buildUrl(bc.getLogo()));
            }
        } else {
            businessCardLayout.setVisibility(View.GONE);
            businessCardContainer.setVisibility(View.VISIBLE);
        }
        bindDescriptions();
        if (StringUtil.isNotBlank(contact.getMobiles())) {
            // Rows are cleared first because renderContact runs on every reload; without this, the
            // numbers would be added again each time.
            mobileContainer.removeAllViews();
            mobileBgLayout.setVisibility(View.VISIBLE);
            // Each comma-separated number gets its own row. Tapping a row dials that row's
            // number; the area outside the rows dials the last one.
            String[] mobileParts = contact.getMobiles().split(",");
            // For mobiles "a,b" two rows are added, and mobileView ends up pointing at the "b"
            // row.
            List<String> mobiles = new ArrayList<String>(Arrays.asList(mobileParts));
            for (int j = 0; j < mobiles.size(); j++) {
                addMobileView(mobiles.get(j));
            }
        } else {
            mobileBgLayout.setVisibility(View.GONE);
        }
        // The description block is hidden only when both text and image are blank. A missing image
        // uses INVISIBLE, so the image keeps its space in the layout.
        if (StringUtil.isBlank(contact.getRemarkDes()) && StringUtil.isBlank(contact.getRemarkImage())) {
            describeLayout.setVisibility(View.GONE);
        } else {
            describeLayout.setVisibility(View.VISIBLE);
            if (StringUtil.isNotBlank(contact.getRemarkDes())) {
                describeView.setText(contact.getRemarkDes());
            }
            if (StringUtil.isNotBlank(contact.getRemarkImage())) {
                describeImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().display(this, describeImage, ImageUrlUtil.buildUrl(contact.getRemarkImage()));
            } else {
                describeImage.setVisibility(View.INVISIBLE);
            }
        }

        // Tags come from PersonTagStateController, not from the contact, which is why bindTags can
        // also run on its own when EVENT_UPDATE_TAGS arrives.
        bindTags();

        // Fixed appointments load only when all of these hold: the near-feed flag is 0; the viewer
        // is a friend, or this is the viewer's own profile opened with tag 1; tag is not 2; source
        // is not "0"; and fromType is not 2. The temporary load below uses the same test with the
        // temporary-feed flag.
        if (contact.getDisShowNearFeedFlag() == 0 && (contact.getFriendFlag() == 1 || (accountId == myAccountId && tag == 1)) && tag != 2 && !source.equals("0") && fromType != 2) {
            loadFixationAppointments();
        }

        if (contact.getDisShowTempNearFeedFlag() == 0 && (contact.getFriendFlag() == 1 || (accountId == myAccountId && tag == 1)) && tag != 2 && !source.equals("0") && fromType != 2) {
            loadTemporaryAppointments();
        }

        // Addresses longer than 5 characters are cut to their first 5 with no ellipsis, so a
        // 7-character address shows 5 characters.
        if (StringUtil.isNotBlank(contact.getAddress())) {
            if (contact.getAddress().length() > 5) {
                String remark = contact.getAddress().substring(0, 5);
                addressView.setText(remark);
            } else {
                addressView.setText(contact.getAddress());
            }
        } else {
            addressLayout.setVisibility(View.GONE);
            addressTopLine.setVisibility(View.GONE);
        }

        // A missing signature hides the signature row and the divider under the address.
        if (StringUtil.isNotBlank(contact.getSignature())) {
            signatureView.setText(contact.getSignature());
        } else {
            signatureLayout.setVisibility(View.GONE);
            addressBottomLine.setVisibility(View.GONE);
        }

        // The friend branch reads contact.getSource(), codes 1 to 7, and is taken when tag is 1,
        // the contact is a friend or the intent source is "1". Otherwise the fans branch reads
        // getFansSource(), codes 0 and 2 to 6. An unknown code hides the row; when neither branch
        // applies, the row is left as it is.
        if (tag == 1 || contact.getFriendFlag() == 1 || source.equals("1")) {
            if (contact.getSource().equals("1")) {
                recommendView.setText("手机通讯录");
            } else if (contact.getSource().equals("2")) {
                recommendView.setText("二维码");
            } else if (contact.getSource().equals("3")) {
                recommendView.setText("群聊");
            } else if (contact.getSource().equals("4")) {
                recommendView.setText("名片");
            } else if (contact.getSource().equals("5")) {
                recommendView.setText("好友ID");
            } else if (contact.getSource().equals("6")) {
                recommendView.setText("批量邀请");
            } else if (contact.getSource().equals("7")) {
                recommendView.setText("邀请码");
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        } else if (tag == 2 || contact.getFansFriendFlag() == 1 || source.equals("0")) {
            if (contact.getFansSource().equals("0")) {
                recommendView.setText("社交ID");
            } else if (contact.getFansSource().equals("2")) {
                recommendView.setText("粉丝二维码");
            } else if (contact.getFansSource().equals("3")) {
                recommendView.setText("客厅");
            } else if (contact.getFansSource().equals("4")) {
                recommendView.setText("个人详情页关注的人数");
            } else if (contact.getFansSource().equals("5")) {
                recommendView.setText("排名榜");
            } else if (contact.getFansSource().equals("6")) {
                recommendView.setText("粉丝邀请码");
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        }

        // Common friends are bucketed instead of counted: up to 3, 4 to 8, and 9 or more get the
        // three labels, so a count of 5 gives "较少".
        String frendNum = "";
        if (contact.getSameFriendCount() <= 3) {
            frendNum = "极少";
        } else if (contact.getSameFriendCount() <= 8) {
            frendNum = "较少";
        } else {
            frendNum = "较多";
        }

        friendSameView.setText(frendNum);
        // beFriendAddress is read as "latitude,longitude"; a part that is blank or exactly "0.0"
        // keeps 0 instead of being parsed.
        String beFriendsAddress = contact.getBeFriendAddress();
        if (StringUtil.isNotBlank(beFriendsAddress)) {
            String[] mobileParts = beFriendsAddress.split(",");
            List<String> mapData = new ArrayList<String>(Arrays.asList(mobileParts));
            String mapLatitude = mapData.get(0);
            String mapLongitude = mapData.get(1);
            double mapLatitudeVa = 0, mapLongitudeVa = 0;
            if (StringUtil.isNotBlank(mapLatitude) && !mapLatitude.equals("0.0")) {
                mapLatitudeVa = Double.parseDouble(mapLatitude);
            }
            if (StringUtil.isNotBlank(mapLongitude) && !mapLongitude.equals("0.0")) {
                mapLongitudeVa = Double.parseDouble(mapLongitude);
            }
        }

        // homeInfoList and privateHomeList are cleared first, so each reload (after an event or a
        // follow) counts the rooms once. Only rooms with privacy 1 are
        // counted.
        homeInfoList.clear();
        privateHomeList.clear();
        // sameGroupView ends with the number of privacy-1 rooms, e.g. "2个" for privacies 1, 0, 1,
        // or "0个" when none is private; an empty array writes nothing here.
        if (sameHomeGuestList != null) {
            for (int i = 0; i < sameHomeGuestList.length(); i++) {
                VirtualHomeInfo homeInfo = new VirtualHomeInfo(sameHomeGuestList.optJSONObject(i));
                homeInfoList.add(homeInfo);
                if (homeInfo.getPrivacy() == 1) {
                    privateHomeList.add(homeInfo);
                    sameGroupView.setText(privateHomeList.size() + "个");
                }
                if (homeInfo.getPrivacy() != 1) {
                    if (privateHomeList.size() == 0)
                        sameGroupView.setText("0个");
                }
            }
        } else {
            sameGroupView.setText("0个");
        }

        // Tag 1 shows the become-friend time and tag 2 the become-fans time, formatted as
        // year-month-day; a blank formatted value, or any other tag, hides the row.
        if (tag == 1 && StringUtil.isNotBlank(DateUtil.formatWithPattern(contact.getTimeBecomeFriend(), "yyyy年MM月dd日"))) {
            addTimeView.setText(DateUtil.formatWithPattern(contact.getTimeBecomeFriend(), "yyyy年MM月dd日"));
        } else if (tag == 2 && StringUtil.isNotBlank(DateUtil.formatWithPattern(contact.getBeFansFriendTime(), "yyyy年MM月dd日"))) {
            addTimeView.setText(DateUtil.formatWithPattern(contact.getBeFansFriendTime(), "yyyy年MM月dd日"));
        } else {
            addTimeLayout.setVisibility(View.GONE);
        }

        attentionNumView.setText(contact.getFollowCount() + "人");
        fansNumView.setText(contact.getFansCount() + "人");
        // The followed-room count is replaced by "0个" when getNoSeeActiveFlag or
        // getBedisShowActiveFlag is 1.
        if (contact.getNoSeeActiveFlag() == 1 || contact.getBedisShowActiveFlag() == 1) {
            onlookerGroupNumView.setText("0个");
        } else {
            onlookerGroupNumView.setText(contact.getFollowedHomeCount() + "个");
        }
        // The copy listeners are set again on each render; they read the contact field at tap
        // time.
        bindLongPressCopy();
        // On the viewer's own profile, the settings row is enabled and the more icon hidden; for
        // anyone else, the row is disabled and the icon shown.
        if (accountId == myAccountId) {
            gotoSettingLayout.setEnabled(true);
            titleMoreIcon.setVisibility(View.GONE);
        } else {
            gotoSettingLayout.setEnabled(false);
            titleMoreIcon.setVisibility(View.VISIBLE);
        }

        // fansExpired becomes true when the fans relation's expiry time is earlier than now and
        // source is not "0".
        if (contact.getRealFansFriendExpireTime() < System.currentTimeMillis() && !source.equals("0")) {
            fansExpired = true;
        }

        // Friends get a send-message button and the shared-room, common-friend, date and address
        // rows. Every other case goes to the else branch, where the two special accounts, pending
        // requests, the viewer's own profile and strangers each get their own layout.
        if (contact.getFriendFlag() == 1) {
            remarkText.setText("设置备注及标签");
            priceMyLayout.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.VISIBLE);
            addFriendButton.setText("发消息");
            attentionButton.setVisibility(View.GONE);
            friendPermissionsLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.GONE);
            fansGroupActivityLayout.setVisibility(View.VISIBLE);
            sameGroupLayout.setVisibility(View.VISIBLE);
            sameFriendLayout.setVisibility(View.VISIBLE);
            addTimeLayout.setVisibility(View.VISIBLE);
            addAddressLayout.setVisibility(View.VISIBLE);
        } else {
            // Account 9527 gets fixed title, name and signature texts and a reduced layout; its
            // "发消息" button opens ChatLauncher.startFeedback in onClick instead of a normal chat.
            if (accountId == 9527) {
                titleView.setText("详细信息");
                nameView.setText("用户吐槽通道");
                addAddressView.setText("中国");
                signatureView.setText("欢迎吐槽，说出你的建议和意见");
                addFriendButton.setText("发消息");
                genderIcon.setVisibility(View.GONE);
                friendIdView.setVisibility(View.GONE);
                socialIdView.setVisibility(View.GONE);
                nickNameView.setVisibility(View.GONE);
                titleMoreIcon.setVisibility(View.GONE);
                remarkLayout.setVisibility(View.GONE);
                businessCardContainer.setVisibility(View.GONE);
                showMyLayout.setVisibility(View.GONE);
                showOtherLayout.setVisibility(View.GONE);
                signatureLayout.setVisibility(View.VISIBLE);
                addressBottomLine.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.GONE);
                nickNameView.setVisibility(View.GONE);
                mapLayout.setVisibility(View.GONE);
                sameGroupLayout.setVisibility(View.GONE);
                signatureBottomLine.setVisibility(View.GONE);
                sameFriendLayout.setVisibility(View.GONE);
                addTimeLayout.setVisibility(View.GONE);
                addAddressLayout.setVisibility(View.GONE);
                recommendLayout.setVisibility(View.GONE);
                fansGroupActivityLayout.setVisibility(View.GONE);
                addFriendButton.setVisibility(View.VISIBLE);
                priceMyLayout.setVisibility(View.GONE);
                bgBolewView.setVisibility(View.VISIBLE);
            } else if (accountId == 9529) { // 传输助手
                titleView.setText("详细信息");
                nameView.setText("传输助手");
                transportLayout.setVisibility(View.VISIBLE);
                signatureLayout.setVisibility(View.GONE);
                genderIcon.setVisibility(View.GONE);
                friendIdView.setVisibility(View.GONE);
                socialIdView.setVisibility(View.GONE);
                nickNameView.setVisibility(View.GONE);
                titleMoreIcon.setVisibility(View.GONE);
                remarkLayout.setVisibility(View.GONE);
                businessCardContainer.setVisibility(View.GONE);
                signatureBottomLine.setVisibility(View.GONE);
                showMyLayout.setVisibility(View.GONE);
                showOtherLayout.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
                nickNameView.setVisibility(View.GONE);
                mapLayout.setVisibility(View.GONE);
                sameGroupLayout.setVisibility(View.GONE);
                sameFriendLayout.setVisibility(View.GONE);
                addTimeLayout.setVisibility(View.GONE);
                addAddressLayout.setVisibility(View.GONE);
                recommendLayout.setVisibility(View.GONE);
                fansGroupActivityLayout.setVisibility(View.GONE);
                addFriendButton.setVisibility(View.VISIBLE);
                priceMyLayout.setVisibility(View.GONE);
                bgBolewView.setVisibility(View.VISIBLE);
                addFriendButton.setText("发消息");
            } else if (contact.getInviteFlag() == 3 && tag != 1) { //互加申请
                titleView.setText("好友申请");
                addFriendButton.setText("通过好友请求");
                reportLayout.setVisibility(View.VISIBLE);
                friendPermissionsLayout.setVisibility(View.VISIBLE);
                recommendLayout.setVisibility(View.VISIBLE);
                addFriendButton.setEnabled(true);
                addFriendButton.setVisibility(View.VISIBLE);
                classifyLabelsLayout.setVisibility(View.GONE);
                nickNameView.setVisibility(View.GONE);
                remarkText.setText("设置备注及标签");
                businessCardContainer.setVisibility(View.GONE);
                mapLayout.setVisibility(View.GONE);
                sameGroupLayout.setVisibility(View.GONE);
                sameFriendLayout.setVisibility(View.GONE);
                addTimeLayout.setVisibility(View.GONE);
                addAddressLayout.setVisibility(View.GONE);
                priceMyLayout.setVisibility(View.GONE);
                bgBolewView.setVisibility(View.VISIBLE);
                fansGroupActivityLayout.setVisibility(View.GONE);
                recommendLayout.setVisibility(View.GONE);
            } else if (accountId == myAccountId) {
                if (contact.getLabelList().size() > 0) {
                    showMyBgView.setVisibility(View.VISIBLE);
                }
                businessCardContainer.setVisibility(View.GONE);
                remarkLayout.setVisibility(View.GONE);
                gotoSettingIcon.setVisibility(View.VISIBLE);
                priceMyLayout.setVisibility(View.GONE);
                sameGroupLayout.setVisibility(View.GONE);
                sameFriendLayout.setVisibility(View.GONE);
                addTimeLayout.setVisibility(View.GONE);
                addAddressLayout.setVisibility(View.GONE);
                addFriendButton.setVisibility(View.GONE);
                attentionButton.setVisibility(View.GONE);
                addBgLayout.setVisibility(View.GONE);
            } else {
                // Stranger: an add-friend button and a follow button, with most friend-only rows
                // hidden.
                addFriendButton.setText("添加好友");
                businessCardLayout.setVisibility(View.GONE);
                addFriendButton.setVisibility(View.VISIBLE);
                showMyLayout.setVisibility(View.GONE);
                showOtherLayout.setVisibility(View.GONE);
                mapLayout.setVisibility(View.GONE);
                if (accountId == myAccountId) {
                    attentionButton.setVisibility(View.GONE);
                } else {
                    attentionButton.setVisibility(View.VISIBLE);
                }
                recommendLayout.setVisibility(View.GONE);
                nonFriendFlag = 1;
                // The checks run in this order: no shared rooms with source "0" hides the add
                // button, then fromType 1 shows it again, so fromType 1 wins.
                if (homeInfoList.size() == 0 && source.equals("0")) {
                    addFriendButton.setVisibility(View.GONE);
                }
                if (fromType == 1) {
                    addFriendButton.setVisibility(View.VISIBLE);
                }
                if (source.equals("0")) {
                    friendIdView.setVisibility(View.GONE);
                }
                classifyLabelsLayout.setVisibility(View.GONE);
                nickNameView.setVisibility(View.GONE);
                remarkText.setText("设置备注及标签");
                businessCardContainer.setVisibility(View.GONE);
                mapLayout.setVisibility(View.GONE);
                sameGroupLayout.setVisibility(View.GONE);
                sameFriendLayout.setVisibility(View.GONE);
                addTimeLayout.setVisibility(View.GONE);
                addAddressLayout.setVisibility(View.GONE);
                priceMyLayout.setVisibility(View.GONE);
                bgBolewView.setVisibility(View.VISIBLE);
                // The fans, follow and activity block is visible only when followFlag is non-zero.
                if (followFlag == 0) {
                    fansGroupActivityLayout.setVisibility(View.GONE);
                } else {
                    fansGroupActivityLayout.setVisibility(View.VISIBLE);
                }
                addressTopLine.setVisibility(View.GONE);
            }
            // Runs for every non-friend case, special accounts included. The button text set here
            // is what showQuietAttentionDialog checks, and a non-zero followFlag also shows
            // friendIdView again, overriding earlier hides such as the one for source "0".
            if (followFlag == 0) {
                attentionButton.setText("+关注");
            } else {
                attentionButton.setText("留言");
                friendIdView.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Builds one row per label and, inside it, one chip per sub-value; the plus separator is
     * hidden on the last chip, so values a, b, c show a separator after a and b. The container is
     * cleared first because this runs on every reload, and an empty label list hides the whole
     * labels section.
     */
    private void renderLabels() {
        labelsContainer.removeAllViews();
        List<PersonLabel> labelList = contact.getLabelList();
        if (labelList.size() > 0) {
            for (int i = 0; i < labelList.size(); i++) {
                PersonLabel personLabel = labelList.get(i);
                View resView = View.inflate(activity, R.layout.item_person_label, null);
                TextView labelName = (TextView) resView.findViewById(R.id.tv_label_name);
                LinearLayout labelContainer = (LinearLayout) resView.findViewById(R.id.ll_ll_label);
                labelName.setText(personLabel.getName());
                labelContainer.removeAllViews();
                List<String> valueList = personLabel.getSonLabelList();
                for (int j = 0; j < valueList.size(); j++) {
                    String value = valueList.get(j);
                    View view = View.inflate(activity, R.layout.item_person_details_label, null);
                    TextView valueLabel = (TextView) view.findViewById(R.id.tv_content);
                    TextView plusLabel = (TextView) view.findViewById(R.id.tv_plus);
                    valueLabel.setText(value);
                    if (valueList.size() == j + 1) {
                        plusLabel.setVisibility(View.GONE);
                    }
                    labelContainer.addView(view);
                }

                labelsContainer.addView(resView);
            }
        } else {
            classifyLabelsLayout.setVisibility(View.GONE);
        }
    }


    // 其他介绍折叠状态，取值同 preDrawStates
    private SparseArray otherPreDrawStates = new SparseArray();

    /**
     * Binds every view field and registers this activity as the click listener on the tappable
     * ones. renderContact and the click handlers depend on these fields, so this has to run before
     * loadContact. The shared dialog builder is created last.
     */
    private void findViews() {
        titleBgLayout = (RelativeLayout) findView(R.id.rl_title_bg);
        backIcon = (ImageView) findView(R.id.iv_back);
        titleView = (TextView) findView(R.id.tv_title);
        titleMoreIcon = (ImageView) findView(R.id.iv_title_more);

        MyScrollView scrollView = (MyScrollView) findView(R.id.scrollView);
        backIcon.setOnClickListener(this);
        titleMoreIcon.setOnClickListener(this);

        gotoSettingIcon = (ImageView) findView(R.id.iv_goto_setting);
        headPriceLayout = (LinearLayout) findView(R.id.ll_head_price);
        headPriceView = (TextView) findView(R.id.tv_head_price);
        logoView = (CusPersonLogoView) findView(R.id.cus_person_logo);
        gotoSettingLayout = (LinearLayout) findView(R.id.ll_goto_setting);
        settingIconLayout = (LinearLayout) findView(R.id.ll_setting_icon);
        oftenFriendIcon = (ImageView) findView(R.id.iv_oftenFriendFlag);
        disShowActiveIcon = (ImageView) findView(R.id.iv_disShowActiveFlag);
        noSeeActiveIcon = (ImageView) findView(R.id.iv_noSeeActiveFlag);
        noSeeNearFeedIcon = (ImageView) findView(R.id.iv_noSeeNearFeedFlag);
        disShowNearFeedIcon = (ImageView) findView(R.id.iv_disShowNearFeedFlag);
        showMyBgView = findView(R.id.view_show_mybg);
        nameView = (TextView) findView(R.id.tv_name);
        genderIcon = (ImageView) findView(R.id.iv_gender);
        nickNameView = (TextView) findView(R.id.tv_nick_name);
        groupNameView = (TextView) findView(R.id.tv_group_name);
        friendIdView = (TextView) findView(R.id.tv_friend_id);
        socialIdView = (TextView) findView(R.id.tv_social_id);
        logoView.setOnClickListener(this);
        gotoSettingLayout.setOnClickListener(this);
        remarkLayout = (LinearLayout) findView(R.id.ll_remark);
        remarkText = (TextView) findView(R.id.tv_remark);
        remarkLayout.setOnClickListener(this);
        priceMyLayout = (LinearLayout) findView(R.id.ll_price_my_bg);
        fansPriceMyView = (TextView) findView(R.id.tv_fans_price_my);
        priceMyLayout.setOnClickListener(this);
        classifyLabelsLayout = (LinearLayout) findView(R.id.ll_classify_labels);
        labelsContainer = (LinearLayout) findView(R.id.ll_labels);
        replyBgLayout = (LinearLayout) findView(R.id.ll_reply_bg);
        replyRecyclerView = (RecyclerView) findView(R.id.recyclerview);
        Button replyBtn = (Button) findView(R.id.btn_reply);
        businessCardContainer = (LinearLayout) findView(R.id.ll_business_card);
        businessCardLayout = (RelativeLayout) findView(R.id.rl_business_card_bg);
        businessCardNameView = (TextView) findView(R.id.tv_business_card_name);
        businessCardDutyView = (TextView) findView(R.id.tv_busniss_card_duty);
        businessCardCompanyView = (TextView) findView(R.id.tv_busniss_card_company);
        occupationView = (TextView) findView(R.id.tv_busniss_card_occupation);
        emailIcon = (ImageView) findView(R.id.iv_busniss_card_email);
        businessMobileIcon = (ImageView) findView(R.id.iv_busniss_card_mobile);
        lbsAddressIcon = (ImageView) findView(R.id.iv_busniss_card_lbsAddress);
        emailView = (TextView) findView(R.id.tv_busniss_card_email);
        businessMobileView = (TextView) findView(R.id.tv_busniss_card_mobile);
        lbsAddressView = (TextView) findView(R.id.tv_busniss_card_lbsAddress);
        businessCardLogoIcon = (ImageView) findView(R.id.iv_business_card_logo);
        askForCardView = (TextView) findView(R.id.tv_askFor_card);
        askForCardView.setOnClickListener(this);
        showMyLayout = (LinearLayout) findView(R.id.ll_show_my);
        showMyContentLayout = (LinearLayout) findView(R.id.ll_show_my_content);
        showOtherLayout = (LinearLayout) findView(R.id.ll_show_other);
        showOtherView = (TextView) findView(R.id.tv_show_other);
        showMyView = (TextView) findView(R.id.tv_show_my);
        showOtherContentLayout = (LinearLayout) findView(R.id.ll_show_other_content);
        contentView = (TextView) findView(R.id.tv_content);
        contentMoreView = (TextView) findView(R.id.tv_content_more);
        contentMoreView.setOnClickListener(this);
        otherContentView = (TextView) findView(R.id.tv_other_content);
        contentOtherMoreView = (TextView) findView(R.id.tv_content_other_more);
        mobileBgLayout = (RelativeLayout) findView(R.id.rl_mobile_bg);
        mobileContainer = (LinearLayout) findView(R.id.ll_mobile_addview);
        describeLayout = (RelativeLayout) findView(R.id.rl_describe);
        describeImage = (CircularImage) findView(R.id.iv_describe);
        describeView = (TextView) findView(R.id.tv_describe);
        labelBgLayout = (LinearLayout) findView(R.id.ll_label_bg);
        mobileBgLayout.setOnClickListener(this);
        describeLayout.setOnClickListener(this);
        labelBgLayout.setOnClickListener(this);
        customLabelLayout = (CustomLabelLayout) findView(R.id.custom_layout);
        // The label cloud is configured once here; bindTags only feeds it the tag list.
        customLabelLayout.setVisibility(View.VISIBLE);
        customLabelLayout.setMaxHeight(-1);
        customLabelLayout.setAddFlagNeedShown(false);
        // 不可滑动
        customLabelLayout.setIsAllowScroll(false);
        // 可点击
        customLabelLayout.setAllowClick(true);
        // 字体大小
        customLabelLayout.setBodyTextSizeSp(14); // 文字大小14SP
        // 设置间距
        customLabelLayout.setCellMargins(10, 10);
        customLabelLayout.setSingleCellHorizontalSpacingDp(15);
        customLabelLayout.setCellExtWidthForPoint9Theme(20);
        // 字体颜色及背景
        customLabelLayout.setCellStyle(getResources().getColor(R.color.public_txt_color_222222), getResources().getColor(R.color.public_txt_color_222222), R.drawable.label_normal, R.drawable.label_normal);
        mapLayout = (LinearLayout) findView(R.id.ll_map);
        fixationLayout = (LinearLayout) findView(R.id.ll_fixation);
        fixationLayout.setOnClickListener(this);
        fixationEngagementView = (CusEngagementTypeView) findView(R.id.cus_engagement_fixation);
        fixationAddressView = (TextView) findView(R.id.tv_address_fixation);

        temporaryLayout = (LinearLayout) findView(R.id.ll_temporary);
        temporaryLayout.setOnClickListener(this);
        temporaryEngagementView = (CusEngagementTypeView) findView(R.id.cus_engagement_temporary);
        temporaryAddressView = (TextView) findView(R.id.tv_address_temporary);
        friendPermissionsLayout = (LinearLayout) findView(R.id.ll_friend_permissions);
        friendPermissionsLayout.setOnClickListener(this);
        friendPermissionsView = (TextView) findView(R.id.tv_friend_permissions);
        transportLayout = (LinearLayout) findView(R.id.ll_transport);
        transportView = (TextView) findView(R.id.tv_transport);
        addressLayout = (RelativeLayout) findView(R.id.rl_address);
        addressTopLine = findView(R.id.view_address_top);
        addressBottomLine = findView(R.id.view_line_bottom_address);
        addressView = (TextView) findView(R.id.tv_address);
        signatureLayout = (RelativeLayout) findView(R.id.rl_signature);
        signatureBottomLine = findView(R.id.view_signature_boottom);
        signatureView = (TextView) findView(R.id.tv_signature);
        recommendLayout = (LinearLayout) findView(R.id.ll_recommend);
        recommendView = (TextView) findView(R.id.tv_recommend);
        sameFriendLayout = (RelativeLayout) findView(R.id.rl_same_friend);
        friendSameView = (TextView) findView(R.id.tv_friend_same);
        sameGroupLayout = (RelativeLayout) findView(R.id.rl_same_group);
        sameGroupLayout.setOnClickListener(this);
        sameGroupView = (TextView) findView(R.id.tv_same_group);
        addTimeLayout = (RelativeLayout) findView(R.id.rl_add_time);
        addTimeLayout.setOnClickListener(this);
        addTimeView = (TextView) findView(R.id.tv_add_time);
        addAddressLayout = (RelativeLayout) findView(R.id.ll_add_address);
        addAddressView = (TextView) findView(R.id.tv_add_address);
        fansGroupActivityLayout = (LinearLayout) findView(R.id.ll_bg_fans_group_activite);
        fansNumView = (TextView) findView(R.id.tv_fans_num);
        LinearLayout attentionLayout = (LinearLayout) findView(R.id.ll_attention_bg);
        attentionLayout.setOnClickListener(this);
        attentionNumView = (TextView) findView(R.id.tv_attention_num);
        LinearLayout onlookerGroupLayout = (LinearLayout) findView(R.id.ll_onlooker_group);
        onlookerGroupLayout.setOnClickListener(this);
        onlookerGroupNumView = (TextView) findView(R.id.tv_onlooker_group_num);
        LinearLayout activiteLayout = (LinearLayout) findView(R.id.ll_activite);
        activiteLayout.setOnClickListener(this);

        LinearLayout buttonLayout = (LinearLayout) findView(R.id.ll_btn_bg);
        addBgLayout = (RelativeLayout) findView(R.id.rl_add_bg);
        addFriendButton = (TextView) findView(R.id.btn_add_friend);
        addFriendButton.setOnClickListener(this);
        addFansLayout = (LinearLayout) findView(R.id.ll_add_fans_bg);
        addFansButton = (TextView) findView(R.id.btn_add_fans);
        addFansButton.setOnClickListener(this);
        fansPriceView = (TextView) findView(R.id.tv_fans_price);
        addFansNoLayout = (LinearLayout) findView(R.id.ll_add_fans_no);
        attentionButton = (TextView) findView(R.id.tv_attention);
        attentionButton.setOnClickListener(this);
        addFriendOrFansButton = (TextView) findView(R.id.btn_add_friendorfans);
        addFriendOrFansButton.setOnClickListener(this);
        reportLayout = (LinearLayout) findView(R.id.ll_report);
        addBlacklistView = (TextView) findView(R.id.tv_add_blacklist);
        addReportToastView = (TextView) findView(R.id.tv_add_report_toast);
        TextView reportView = (TextView) findView(R.id.tv_report);
        addBlacklistView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        bgBolewView = (TextView) findView(R.id.tv_bg_bolew);
        actionDialog = new InputDialog.Builder(this);
    }

    /**
     * Does anything only while the attention button reads "+关注". The dialog offers a quiet follow,
     * a normal follow and a close icon; all three send a follow request, and the dialog is
     * dismissed only when that request succeeds. A successful quiet or normal follow switches the
     * button to "留言" and reloads the contact.
     */
    private void showQuietAttentionDialog() {
        final InputDialog dialog = new InputDialog(activity, R.style.transparentFrameWindowStyle);
        if (attentionButton.getText().toString().equals("+关注")) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_frienddetails_quietly_attention, null);
            final TextView quietlyAttention = (TextView) dialogView.findViewById(R.id.tv_quiet_attention);
            final TextView attention = (TextView) dialogView.findViewById(R.id.tv_attention);
            final ImageView cancelIcon = (ImageView) dialogView.findViewById(R.id.iv_cancel);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Name sent with the follow request; "Ta" is used only when no contact has loaded yet.
            String realName = "Ta";
            if (contact != null) {
                realName = contact.getName();
            }
            final String name = realName;
            quietlyAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactHelper.followQuietly(accountId, name, new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object datas, String message) {
                        }

                        @Override
                        public void onSuccess(Object data, JSONObject datas) {
                            attentionButton.setText("留言");
                            loadContact();
                            dialog.dismiss();
                        }
                    });
                }
            });
            attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactHelper.follow(accountId, name, new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object datas, String message) {
                            dismissTipDialogSafely();
                        }

                        @Override
                        public void onSuccess(Object data, JSONObject datas) {
                            attentionButton.setText("留言");
                            loadContact();
                            dialog.dismiss();
                        }
                    });
                }
            });
            // The close icon also calls followQuietly; unlike the two options, on success it
            // neither reloads nor changes the button text.
            cancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactHelper.followQuietly(accountId, name, new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object datas, String message) {
                        }

                        @Override
                        public void onSuccess(Object data, JSONObject datas) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Dialog offering to dial the number in mobileView. The number is read again when the call
     * option is tapped, so it matches the row that opened the dialog unless another row is tapped
     * in between.
     */
    private void showCallDialog() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final InputDialog dialog = new InputDialog(activity, R.style.transparentFrameWindowStyle);
        View dialogView = inflater.inflate(R.layout.dialog_frienddetail_call, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final TextView callMobile = (TextView) dialogView.findViewById(R.id.tv_attention);
        TextView callView = (TextView) dialogView.findViewById(R.id.tv_call);
        // This shows and dials the number in mobileView, the row that was last tapped.
        callView.setText(mobileView.getText().toString());
        TextView cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        callMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone(mobileView.getText().toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * Room nickname line, bound in findViews and filled by bindGroupName.
     */
    TextView groupNameView;

    /**
     * Shows this account's nickname in the room given by homeId. If PrivateQuanController.findHome
     * has no entry, the member is looked up directly from HomeRefController's room and shown as
     * "客厅昵称" with the member long-press menu. Otherwise lookupMember answers by callback, and the
     * result is shown as "群昵称" with a copy-only menu.
     */
    private void bindGroupName() {
        if (homeId != 0) {
            groupNameView.setVisibility(View.VISIBLE);

            if ((PrivateQuanController.getInstance().findHome(homeId)) == null) {
                VirtualHomeInfo vHomeInfo = HomeRefController.getInstance().getHome(homeId);
                VirtualHomeMember homeMember = PrivateQuanController.getInstance().findMember(vHomeInfo, accountId);

                if (homeMember != null) {
                    if (StringUtil.isNotBlank(homeMember.getNameOnlyQuanNick(homeId))) {
                        groupNameView.setText("客厅昵称: " + homeMember.getNameOnlyQuanNick(homeId));
                    } else {
                        groupNameView.setVisibility(View.GONE);
                    }
                } else {
                    groupNameView.setVisibility(View.GONE);
                }
                // Set even when homeMember is null; MemberLongClickListener then returns false,
                // and the long press is not consumed.
                groupNameView.setOnLongClickListener(new MemberLongClickListener(this, homeMember));

            } else {
                PrivateQuanController.getInstance().lookupMember(homeId, accountId, new PrivateQuanController.MemberInfoCallback() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onMemberFound(VirtualHomeMember member, String quanNick, String nickOnly) {
                        // A non-empty nickOnly replaces quanNick: quanNick "A" with nickOnly "B"
                        // shows "群昵称: B". With both absent, the callback returns, and the view
                        // keeps its visibility and earlier text.
                        if (!TextUtils.isEmpty(nickOnly)) {
                            quanNick = nickOnly;
                        }
                        if (quanNick == null) {
                            return;
                        }
                        groupNameView.setText("群昵称: " + quanNick);
                        final String name = quanNick;
                        groupNameView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(groupNameView);
                                builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY())
                                        .setTag(groupNameView)
                                        .setItemClickListener(new LikePopupHelper.ItemClickListener() {
                                            @Override
                                            public void onItemClick(int index, final LikePopupHelper.PopupItem pi, Object tag) {
                                                if (pi.getId() == 3) {
                                                    if (StringUtil.isNotBlank(name)) {
                                                        ClipboardUtils.copyToClipboard(activity, name);
                                                    }
                                                }
                                            }
                                        });
                                builder.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
                                builder.show();
                                return true;
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Splits the stored tag string on runs of whitespace, so "a  b" becomes two tags. A string of
     * only whitespace passes the isEmpty check but splits into no parts, so the size check hides
     * the row.
     */
    private void bindTags() {
        String tags = PersonTagStateController.getInstance().getPersonTag2(accountId);
        if (TextUtils.isEmpty(tags)) {
            labelBgLayout.setVisibility(View.GONE);
        } else {
            String[] tagParts = tags.split("\\s+");
            List<String> tagList = new ArrayList<String>(Arrays.asList(tagParts));
            if (tagList.size() > 0) {
                labelBgLayout.setVisibility(View.VISIBLE);
                customLabelLayout.setLabels(tagList);
            } else {
                labelBgLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts null and is set only when renderContact adds a number row; the call dialog and the
     * rl_mobile_bg tap both read it.
     */
    private TextView mobileView;

    private void addMobileView(String mobile) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_personinfo_mobile, null);
        // Every call overwrites mobileView; tapping a row points it back at that row's number.
        mobileView = (TextView) view.findViewById(R.id.tv_mobile);
        mobileView.setText(mobile);
        // Captured per row so each row's listener keeps its own TextView after mobileView has
        // moved on to later rows.
        final TextView rowMobileView = mobileView;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileView = rowMobileView;
                if (!StringUtil.isBlank(mobileView.getText().toString()))
                    showCallDialog();
            }
        });
        mobileContainer.addView(view);
    }

    /**
     * Binds the self and other descriptions with the same fold logic and separate state maps keyed
     * by (int) contact.getId(). With no stored state, the text is measured on the next pre-draw,
     * and text over 3 lines is folded to 3 with a "全文" toggle. Later renders restore the stored
     * state without measuring, and the toggle switches between states 2 and 3.
     */
    private void bindDescriptions() {
        if (StringUtil.isNotBlank(contact.getSelfDes())) {
            showMyLayout.setVisibility(View.GONE);
            showMyContentLayout.setVisibility(View.VISIBLE);
            contentView.setText(contact.getSelfDes());
            int state = (int) preDrawStates.get((int) contact.getId(), -1);
            if (state == -1) { // 首次加载
                contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first so it measures only once; returning
                        // true lets the frame draw with the new line limit.
                        contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int lineCount = contentView.getLineCount();
                        if (lineCount > 3) {
                            contentView.setMaxLines(3); // 需要折叠
                            contentMoreView.setVisibility(View.VISIBLE);
                            contentMoreView.setText("全文");
                            preDrawStates.put((int) contact.getId(), 2);
                        } else {
                            contentMoreView.setVisibility(View.GONE);
                            preDrawStates.put((int) contact.getId(), 1);
                        }
                        return true;
                    }
                });
                // The limit is lifted before measuring, so getLineCount sees every line of the
                // text instead of a 3-line limit left from an earlier render.
                contentView.setMaxLines(Integer.MAX_VALUE);
            } else if (state == 1) { // 不需要折叠
                contentMoreView.setVisibility(View.GONE);
            } else if (state == 2) { // 需要折叠但未展开
                contentView.setMaxLines(3);
                contentMoreView.setVisibility(View.VISIBLE);
                contentMoreView.setText("全文");
            } else if (state == 3) { // 已经展开
                contentView.setMaxLines(Integer.MAX_VALUE);
                contentMoreView.setVisibility(View.VISIBLE);
                contentMoreView.setText("收起");
            }
            contentMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int state = (int) preDrawStates.get((int) contact.getId(), -1);
                    if (state == 2) { // 需要展开
                        Analytics.getInstance().onEvent_Deprecated(
                                "clk_conern_item_expand");
                        // Text of 2000 characters or more stays folded and a toast is shown;
                        // shorter text expands, and the state becomes 3.
                        if (contact.getSelfDes().length() < 2000) {
                            contentView.setMaxLines(Integer.MAX_VALUE);
                            contentMoreView.setText("收起");
                            preDrawStates.put((int) contact.getId(), 3);
                        } else {
                            Toast.makeText(activity, "超过2000字，不能展开",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (state == 3) {

                        contentView.setMaxLines(3);
                        contentMoreView.setText("全文");
                        preDrawStates.put((int) contact.getId(), 2);
                    }
                }
            });
        } else {
            // Without a self description the placeholder layout is shown; its text changes only on
            // the viewer's own profile.
            showMyLayout.setVisibility(View.VISIBLE);
            if (myAccountId == accountId) {
                showMyView.setText("你还未设置自我介绍");
            }
        }

        // The other description repeats the fold logic above with otherContentView,
        // contentOtherMoreView and otherPreDrawStates.
        if (StringUtil.isNotBlank(contact.getOtherDes())) {
            showOtherLayout.setVisibility(View.GONE);
            showOtherContentLayout.setVisibility(View.VISIBLE);
            otherContentView.setText(contact.getOtherDes());
            int state = (int) otherPreDrawStates.get((int) contact.getId(), -1);
            if (state == -1) { // 首次加载
                otherContentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        otherContentView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int lineCount = otherContentView.getLineCount();
                        if (lineCount > 3) {
                            otherContentView.setMaxLines(3); // 需要折叠
                            contentOtherMoreView.setVisibility(View.VISIBLE);
                            contentOtherMoreView.setText("全文");
                            otherPreDrawStates.put((int) contact.getId(), 2);
                        } else {
                            contentOtherMoreView.setVisibility(View.GONE);
                            otherPreDrawStates.put((int) contact.getId(), 1);
                        }
                        return true;
                    }
                });
                otherContentView.setMaxLines(Integer.MAX_VALUE);
            } else if (state == 1) { // 不需要折叠
                contentOtherMoreView.setVisibility(View.GONE);
            } else if (state == 2) { // 需要折叠但未展开
                otherContentView.setMaxLines(3);
                contentOtherMoreView.setVisibility(View.VISIBLE);
                contentOtherMoreView.setText("全文");
            } else if (state == 3) { // 已经展开
                otherContentView.setMaxLines(Integer.MAX_VALUE);
                contentOtherMoreView.setVisibility(View.VISIBLE);
                contentOtherMoreView.setText("收起");
            }
            contentOtherMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int state = (int) otherPreDrawStates.get((int) contact.getId(), -1);
                    if (state == 2) { // 需要展开
                        Analytics.getInstance().onEvent_Deprecated("clk_conern_item_expand");
                        if (contact.getOtherDes().length() < 2000) {
                            otherContentView.setMaxLines(Integer.MAX_VALUE);
                            contentOtherMoreView.setText("收起");
                            otherPreDrawStates.put((int) contact.getId(), 3);
                        } else {
                            Toast.makeText(activity, "超过2000字，不能展开", Toast.LENGTH_SHORT).show();
                        }
                    } else if (state == 3) {
                        otherContentView.setMaxLines(3);
                        contentOtherMoreView.setText("全文");
                        otherPreDrawStates.put((int) contact.getId(), 2);
                    }
                }
            });
        } else {
            showOtherLayout.setVisibility(View.VISIBLE);
            if (myAccountId == accountId) {
                showOtherView.setText("你还未设置其他介绍");
            }
        }
    }

    /**
     * Views are bound before loadContact starts, since the load renders into them.
     */
    @Override
    protected void initViews(View view) {
        findViews();
        loadContact();
    }

    /**
     * Unregisters from the same eventBus that registerEvents registers with.
     */
    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    /**
     * Defaults when a key is missing: 0 for the ids, tag, from and fansAddFlag, and "0" for
     * source.
     */
    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            accountId = bundle.getLong("accountId", 0L);
            tag = bundle.getInt("tag", 0);
            homeId = bundle.getLong("homeId", 0L);
            source = bundle.getString("source", "0");
            cloudContact = (CloudContact) bundle.getSerializable("cloudContact");
            fromType = bundle.getInt("from", 0);
            fansAddFlag = bundle.getInt("fansAddFlag", 0);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_personinfo;
    }

    /**
     * Dispatches by view id. Several cases reload the contact on success instead of editing views,
     * and several read contact directly, which is set only after the first load.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Two list-refresh events are posted before finishing so list screens can pick up
            // changes made here.
            case R.id.iv_back:
                EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_NEW_FRIEND_LIST_NEED_UPDATE"));
                EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_FRIEND_LIST_NEED_UPDATE"));
                finish();
                break;
            // Opens the message settings screen with the contact and the tag, fansAddFlag and
            // hasSameHomeFlag values; ll_friend_permissions below sends the same extras.
            case R.id.iv_title_more:
                Intent intent = new Intent(this, FriendMessageSettingActivity.class);
                intent.putExtra("accoutId", accountId);
                intent.putExtra("cloudContact", contact);
                intent.putExtra("tagFriend", tag);
                intent.putExtra("fansAddFlag", fansAddFlag);
                intent.putExtra("isHasSameHome", hasSameHomeFlag);
                startActivity(intent);
                break;
            case R.id.tv_add_blacklist:
                showBlacklistDialog();
                break;
            case R.id.ll_price_my_bg:
                Intent setFansMoneyIntent = new Intent(this, SetFansMoneyActivity.class);
                setFansMoneyIntent.putExtra("cloudContact", contact);
                startActivity(setFansMoneyIntent);
                break;
            case R.id.ll_remark:
                Intent intent1AccountId = new Intent(this, RemarkActivity.class);
                intent1AccountId.putExtra("accountId", accountId);
                intent1AccountId.putExtra("remark", contact.getName());
                intent1AccountId.putExtra("mobiles", contact.getMobiles());
                intent1AccountId.putExtra("remarkImage", contact.getRemarkImage());
                intent1AccountId.putExtra("remarkDes", contact.getRemarkDes());
                intent1AccountId.putExtra("cloudContact", contact);
                intent1AccountId.putExtra("tagFriend", tag);
                intent1AccountId.putExtra("source", source);
                startActivity(intent1AccountId);
                break;
            // Builds a card-request message from the logged-in account to accountId, attaches it
            // to the conversation thread from ImConversationHelper and hands it to IMSendManager.
            // The toast is shown right after submit, not after delivery.
            case R.id.tv_askFor_card:
                IM im = new IM();
                im.setSendToNet(true);
                im.setAccountId(AccountManager.getInstance().getAccountId());
                im.setFromAccount(AccountManager.getInstance().getAccountId());
                im.setToAccountName(contact.getName());
                im.setRoomType(0);
                im.setToAccount(accountId);
                im.setShowFlagNew(1);
                im.setFileType(20);
                im.setMsg("友接接名片请求");
                im.setDate(System.currentTimeMillis());
                im.setStatus(0);
                im.setGroupId(ImConversationHelper.getOrCreateThreadId(activity, im, 0));
                IMSendManager.getInstance().submit(activity, 6, im);
                ToastUtil.showShort("名片请求已发送");
                break;
            case R.id.btn_add_friendorfans:
                // If contact.getSenderFansFriendApplyAid() equals the logged-in account,
                // AddFriendActivity is opened; otherwise a friend request goes out at once with
                // the main map location. On success, the list-update event is posted, RESULT_OK
                // with type 1 is set, and the contact is reloaded.
                if (contact.getSenderFansFriendApplyAid() == AccountManager.getInstance().getAccountId()) {
                    Intent addfriend = new Intent(this, AddFriendActivity.class);
                    addfriend.putExtra("accountId", accountId);
                    addfriend.putExtra("source", source);
                    startActivity(addfriend);
                } else {
                    // 传递申请信息
                    ContactHelper.applyFriend("", accountId + "", "", "", "8", LocationHelper.getMainMapLat(PersonInfoActivity.this), LocationHelper.getMainMapLng(this), new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object datas, String message) {
                        }

                        @Override
                        public void onSuccess(Object data, JSONObject datas) {
                            EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_NEW_FRIEND_LIST_NEED_UPDATE"));
                            Intent intent = new Intent();
                            intent.putExtra("type", 1);
                            setResult(Activity.RESULT_OK, intent);
                            loadContact();
                            FriendMessageHelper.notifyFriendAdded(contact.getAccountId(), contact.getName());
                        }
                    });
                }
                break;
            // The button's text is its state, set by renderContact: "添加好友" opens
            // AddFriendActivity, "发消息" opens a chat, and "通过好友请求" accepts the pending request. For
            // 9527 the feedback chat opens and the method returns; for 9529 the assistant is
            // prepared, and then the normal chat opens.
            case R.id.btn_add_friend: //添加好友
                if (addFriendButton.getText().toString().equals("添加好友")) {
                    Intent addfriendIntent = new Intent(this, AddFriendActivity.class);
                    addfriendIntent.putExtra("accountId", accountId);
                    addfriendIntent.putExtra("source", source);
                    startActivity(addfriendIntent);
                } else if (addFriendButton.getText().toString().equals("发消息")) {
                    if (accountId == 9527) {
                        ChatLauncher.startFeedback(activity);
                        return;
                    } else if (accountId == 9529) { // 传输助手
                        ImChatHelper.prepareTransferAssistant();
                    }
                    ChatLauncher.startChatSingleDefault(this, accountId, 0, 1);

                } else if (addFriendButton.getText().toString().equals("通过好友请求")) {
                    // The button is disabled while the request runs; a failure re-enables it
                    // and shows the message so the user can retry.
                    addFriendButton.setEnabled(false);
                    ContactHelper.acceptFriendRequest(accountId + "", 1, contact, new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object datas, String message) {
                            addFriendButton.setEnabled(true);
                            ToastUtil.showShort(message);
                        }

                        @Override
                        public void onSuccess(Object data, JSONObject datas) {
                            loadContact();
                        }
                    });

                }

                break;
            // Same text-as-state pattern for the fans button; a successful accept clears
            // fansAddFlag, reloads, and toasts the text of headPriceView.
            case R.id.btn_add_fans: //添加粉丝
                if (addFansButton.getText().toString().equals("添加粉丝好友")) {
                    Intent addFansIntent = new Intent(PersonInfoActivity.this, AddFriendActivity.class);
                    addFansIntent.putExtra("accountId", accountId);
                    addFansIntent.putExtra("fansSource", source);
                    startActivity(addFansIntent);
                } else if (addFansButton.getText().toString().equals("发消息")) {

                    ChatLauncher.startChatSingleDefault(this, accountId, 0, 0);

                } else if (addFansButton.getText().toString().equals("通过粉丝好友请求")) {
                    ContactHelper.acceptFansFriendRequest(accountId + "", 1, contact, new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object datas, String message) {
                        }

                        @Override
                        public void onSuccess(Object data, JSONObject datas) {
                            fansAddFlag = 0;
                            loadContact();
                            ToastUtil.showShort("聊天时长" + headPriceView.getText().toString());
                        }
                    });
                }
                break;
            // Before following, the button opens the follow dialog. After following, it opens a
            // chat unless the contact's getDisFansImFlagToP is non-zero, which shows a toast
            // instead.
            case R.id.tv_attention: //既是关注也是留言
                if (followFlag == 0) {
                    showQuietAttentionDialog();
                } else {
                    if (contact.getDisFansImFlagToP() != 0) {
                        ToastUtil.showShort("对方禁止留言");
                    } else {
                        ChatLauncher.startChatSingleDefault(activity, contact.getAccountId(), 0, 1);

                    }
                }
                break;
            case R.id.tv_report:
                GroupReportModel reportModel = new GroupReportModel();
                reportModel.setShowAccountId(accountId);
                SocialActivityLauncher.openGroupReport(activity, 4, reportModel);
                break;
            // Reuses the shared builder in edit mode with its own colours. On confirm, blank input
            // is ignored. Success appends "userName:text" to replyList, refreshes replyAdapter and
            // closes the dialog; failure shows the message and keeps the dialog open.
            case R.id.btn_reply:
                actionDialog.setMessage("引用");
                actionDialog.setEditVisible(true);
                actionDialog.setOkColor(R.color.public_txt_color_6a70f8);
                actionDialog.setCancelColor(R.color.public_txt_color_222222);
                final InputDialog mInputDialog = actionDialog.create();
                final EditText editText = mInputDialog.getEditText();
                mInputDialog.show();
                actionDialog.setCancelButton("取消", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface di, View view) {
                    }
                });
                actionDialog.setOkButton("确认", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(final DialogInterface dialog, View view) {
                        // The text is read from the EditText taken from the dialog when it was
                        // created.
                        final String text = editText.getText().toString();
                        if (!StringUtil.isBlank(text)) {
                            showWaitDialog();
                            ContactHelper.sendReply(accountId, text, new ImRequest.ImCallback() {
                                @Override
                                public void onFailure(Object datas, String message) {
                                    dismissTipDialogSafely();
                                    ToastUtil.showShort(message);
                                }

                                @Override
                                public void onSuccess(Object data, JSONObject datas) {
                                    dismissTipDialogSafely();
                                    replyList.add(GroupApplication.getInstance().getUserName() + ":" + text);
                                    replyAdapter.notifyDataSetChanged();
                                    ToastUtil.showShort(text + "回复成功");
                                    dialog.dismiss();
                                }
                            });

                        }
                    }
                });
                break;
            // The description and label rows open RemarkActivity with the same extras as the
            // remark row.
            case R.id.rl_describe:
                Intent remarkImageIntent = new Intent(this, RemarkActivity.class);
                remarkImageIntent.putExtra("accountId", accountId);
                remarkImageIntent.putExtra("remark", contact.getName());
                remarkImageIntent.putExtra("mobiles", contact.getMobiles());
                remarkImageIntent.putExtra("remarkImage", contact.getRemarkImage());
                remarkImageIntent.putExtra("remarkDes", contact.getRemarkDes());
                remarkImageIntent.putExtra("cloudContact", contact);
                remarkImageIntent.putExtra("tagFriend", tag);
                remarkImageIntent.putExtra("source", source);
                startActivity(remarkImageIntent);
                break;
            case R.id.ll_label_bg:
                Intent labelIntent = new Intent(this, RemarkActivity.class);
                labelIntent.putExtra("accountId", accountId);
                labelIntent.putExtra("remark", contact.getName());
                labelIntent.putExtra("mobiles", contact.getMobiles());
                labelIntent.putExtra("remarkImage", contact.getRemarkImage());
                labelIntent.putExtra("remarkDes", contact.getRemarkDes());
                labelIntent.putExtra("cloudContact", contact);
                labelIntent.putExtra("tagFriend", tag);
                labelIntent.putExtra("source", source);
                startActivity(labelIntent);
                break;
            // Taps on the mobile background outside a number row land here; the dialog opens only
            // when mobileView has non-blank text.
            case R.id.rl_mobile_bg:
                if (!StringUtil.isBlank(mobileView.getText().toString()))
                    showCallDialog();
                break;
            // Opens the gallery preview with a single item built from the contact's logo path.
            case R.id.cus_person_logo:
                List list = new ArrayList();
                MediaResource resource = new MediaResource();
                resource.setFilePath(contact.getLogo());
                list.add(resource);
                SocialActivityLauncher.openTouchGalleryDefault(activity, list, 0, TouchGalleryActivity.TYPE_PREVIEW);
                break;
            case R.id.ll_goto_setting:
                SocialActivityLauncher.openPersonInfoEditTagged(activity, contact.getAccountId(), contact, tag);
                break;
            case R.id.ll_friend_permissions:
                Intent settingIntent = new Intent(this, FriendMessageSettingActivity.class);
                settingIntent.putExtra("accoutId", accountId);
                settingIntent.putExtra("cloudContact", contact);
                settingIntent.putExtra("tagFriend", tag);
                settingIntent.putExtra("fansAddFlag", fansAddFlag);
                settingIntent.putExtra("isHasSameHome", hasSameHomeFlag);
                startActivity(settingIntent);
                break;
            case R.id.rl_add_time:
                Intent friendTime = new Intent(this, FriendTimeLineActivity.class);
                friendTime.putExtra("accoutId", accountId);
                friendTime.putExtra("source", source);
                friendTime.putExtra("tagFriend", tag);
                startActivity(friendTime);
                break;
            // Returns early when checkNeedLogin reports that the viewer must log in. The
            // followed-room JSON is handed to OnLookerActivity through its static json field
            // before the screen starts.
            case R.id.ll_onlooker_group:
                if (AccountManager.getInstance().checkNeedLogin(activity))
                    return;
                Intent onlookerIntent = new Intent(this, OnLookerActivity.class);
                onlookerIntent.putExtra("KEY_MODE", 1);
                onlookerIntent.putExtra("KEY_ID", accountId);
                onlookerIntent.putExtra("cloudContact", contact);
                onlookerIntent.putExtra("count", contact.getFollowedHomeCount());
                if (followedHomeList != null) {
                    OnLookerActivity.json = followedHomeList.toString();
                }
                startActivity(onlookerIntent);
                break;
            case R.id.ll_attention_bg:
                SocialActivityLauncher.openAttentionListDefault(activity, accountId, 1, contact.getFollowCount(), 1010);
                break;
            // Opens the detail of the last FindMap parsed by the fixed-appointment loader; the
            // temporary row does the same with its own value and type 3.
            case R.id.ll_fixation:
                SocialActivityLauncher.openEngagementDetail(activity, fixationMapValue.getId(), 2, fixationMapValue);
                break;
            case R.id.ll_temporary:
                SocialActivityLauncher.openEngagementDetail(activity, temporaryMapValue.getId(), 3, temporaryMapValue);
                break;
            // The private rooms go as a Serializable extra. The full shared-room JSON, non-private
            // rooms included, goes to a static field only when at least one private room exists.
            case R.id.rl_same_group: //共同群组
                Intent sameGroupIntent = new Intent(this, CommonGroupListActivity.class);
                sameGroupIntent.putExtra("KEY_MODE", 1);
                sameGroupIntent.putExtra("list", (Serializable) privateHomeList);
                if (sameHomeGuestList != null && privateHomeList.size() > 0)
                    CommonGroupListActivity.groupsJson = sameHomeGuestList.toString();
                startActivity(sameGroupIntent);
                break;
            case R.id.ll_activite:
                if (AccountManager.getInstance().checkNeedLogin(activity))
                    return;

                Intent tIntent = new Intent(activity, ValraLiaActiveListAct.class);
                tIntent.putExtra("BUNDLE_KEY_PERSON_ID", accountId);
                tIntent.putExtra("cloudContact", contact);
                ActivityLauncher.startActivityWithAnim(activity, tIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Both actions reload the contact. EVENT_UPDATE_TAGS binds the tags first so they change
     * before the reload finishes, and renderContact binds them again.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        if ("PersonInfoActivity_INTENT_UPDATE_PERSON_INFO".equals(intent.getAction())) {
            loadContact();
        }

        if ("EVENT_UPDATE_TAGS".equals(intent.getAction())) {
            bindTags();
            loadContact();
        }
    }

    @Override
    public void registerEvents() {
        eventBus.register(this);
    }

    /**
     * Long-press menu for a room member, declared static, so it holds the activity through its own
     * field. It offers copying the member's room nickname and posting an @-mention event, after
     * which the activity closes.
     */
    public static class MemberLongClickListener implements View.OnLongClickListener {
        private VirtualHomeMember homeMember;
        private AbsBaseActivity activity;

        public MemberLongClickListener(AbsBaseActivity activity, VirtualHomeMember homeMember) {
            this.activity = activity;
            this.homeMember = homeMember;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false, leaving the long press unconsumed, when the activity or member is
            // null or when the logged-in account is not a member of the member's room.
            if (activity == null || homeMember == null || PrivateQuanController.getInstance().findMember(HomeRefController.getInstance().getHome(homeMember.getHomeId()), AccountManager.getInstance().getAccountId()) == null) {
                return false;
            }
            LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(v);
            builder.setTag(this).setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY());
            builder.addItemArray(new LikePopupHelper.PopupItem(0, "复制昵称"));
            builder.addItemArray(new LikePopupHelper.PopupItem(1, "@他"));
            builder.setItemClickListener(new LikePopupHelper.ItemClickListener() {
                @Override
                public void onItemClick(int index, LikePopupHelper.PopupItem pi, Object tag) {
                    // The name is read when an item is tapped and used for both the copy and the
                    // mention event.
                    String name = homeMember.getNameConcernQuanNick(homeMember.getHomeId());
                    switch (pi.getId()) {
                        case 0:
                            ClipboardUtils.copyToClipboard(activity, name);
                            break;
                        case 1:
                            // The room chat below inserts the @ on this event; this screen then
                            // closes back to it.
                            Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_RECEIVE_AT_PERSON_WITH_CONTACT_INFO");
                            intent.putExtra("name", name);
                            intent.putExtra("accountId", homeMember.getAccountId());
                            EventBus.getDefault().post(intent);
                            activity.finish();
                            break;
                    }
                }
            });
            builder.show();
            return true;
        }
    }

}
