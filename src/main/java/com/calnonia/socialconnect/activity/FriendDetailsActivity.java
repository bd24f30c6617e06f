/*
 * Shows the profile page of one account, viewed as a friend, a fan, a stranger or the signed-in
 * user, and picks which panels, labels and buttons appear from the relationship flags the server
 * returns. readIntentExtras fixes accountId, source, homeId and tagType. initViews binds the views
 * and calls loadFriendDetails, whose success callback stores the CloudContact and its flags, runs
 * a first visibility pass, then calls bindFriendDetails. That method fills the text, overrides
 * visibility again and may start the address and post loaders. Click handlers call ContactHelper
 * for follow, blacklist, greeting and request actions, and most of them reload the details on
 * success, so later passes always win over earlier ones.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;
import analytics.Analytics;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.http.HTTPException;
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
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.FriendDetailsPersonFeedAdapter;
import com.calnonia.socialconnect.adapter.FriendDetailsPersonHomeAdapter;
import com.calnonia.socialconnect.adapter.FriendDetailsPhoneAdapter;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.view.CusEngagementTypeView;
import com.calnonia.socialconnect.view.scrollview.MyScrollView;
import com.calnonia.socialconnect.wallet.act.ApplyFansFriendAct;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DecimalUtils;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import app.constants.AppUrls;
import helper.CountryCodeHelper;
import app.dialog.PaymentStatusDialog;
import http.HttpCallback;
import location.LocationHelper;
import logging.Logger;
import app.unreadbadge.RoomNavigator;
import scrollview.ScrollViewListener;
import ui.statusbar.StatusBarHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人脉/好友/粉丝/群友 详情页
 */
public class FriendDetailsActivity extends AbsBaseActivity implements View.OnClickListener, ScrollViewListener {

    /**
     * showBlacklistDialog compares blacklistButton's current text with these labels to decide
     * between adding and removing. The button text therefore is the blacklist state, and these
     * strings drive both what is shown and which request is sent.
     */
    public static String blacklistAddTip = "加入黑名单，你将不再收到对方的信息";
    public static String blacklistRemoveTip = "移除黑名单，你将会收到对方的信息";
    public static String blacklistAddLabel = "加入黑名单";
    public static String blacklistRemoveLabel = "移除黑名单";

    /**
     * Read from the "source" extra; getString returns "0" only when the key is missing, and the
     * field stays "" when there is no bundle at all. The values "1" and "4" force tagType 1, and
     * "0" and "2" force tagType 2. loadFriendDetails overwrites it with "9527" when accountId is
     * 9527. Many branches call source.equals, so it must never become null.
     */
    private String source = "";
    private int pendingFlag = -1;
    /**
     * Set to 2 by loadFixedAddress and to 3 by loadTemporaryAddress just before each request, so
     * it holds the type of the lookup started last.
     */
    private int queryType;
    /**
     * Paging cursor passed to both getFindMapList and getPersonFeedPage. While it is blank,
     * loadFriendPosts treats the response as a first page and replaces postList; otherwise it
     * appends to it.
     */
    private String lastIds = "";
    private int state2 = 0;
    /**
     * Page size sent with the person feed request in loadFriendPosts.
     */
    private int pageSize = 20;
    /**
     * Forwarded unchanged to FriendMessageSettingActivity under the "state" key.
     */
    private int state = 0;

    private ImageView backIcon, moreIcon;
    private RecordTouchEventRelativeLayout topBgLayout;

    private TextView titleText;
    private RelativeLayout titleBg;
    private LinearLayout personageTitleLayout;

    TextView nicknameText, groupNicknameText;// 昵称，群昵称
    private CusPersonLogoView headLogo;
    private CircularImage remarkImage, personageHead;
    private ImageView noSeeHeFeedIcon, oftenFriendIcon;
    private ImageView timeSkipIcon;
    private ImageView noSeeMeFeedIcon, noSeeNearFeedIcon, noSeeMeNearFeedIcon;
    private ImageView genderIcon; // 性别 标签
    private TextView nameText, numberText, socialIdText; // 姓名，好友ID，社交ID
    private TextView personageNameText, personagePostText, personageCompanyText, personageTypeText, personageEmailText, personageTellText, personageAddressText;
    private TextView callcardText;
    private TextView relationTell1Text, relationTell2Text, relationDescribeText, timeBecomeFriendText, addressText;
    private TextView recommendText, phoneAddressText, attentionText, addAttentionText, signatureText, addFansText;
    private CustomLabelLayout labelLayout; // 标签
    private TextView blacklistButton;// 加入黑名单

    private ImageView relationSkipIcon, relationTell2SkipIcon, toMineIcon;

    private LinearLayout relationBgLayout, labelBgLayout, remarkLayout;
    private LinearLayout relationMobileLayout, relationTell1SkipLayout, phoneBgLayout, signatureLayout;
    private LinearLayout relationDescribeLineLayout, relationTellLineLayout, labelLineLayout;
    private RelativeLayout recommendLayout;
    private LinearLayout addReportLayout, sourceLineLayout, allImgLayout, replyBgLayout, addAddressBgLayout, ownAddressBgLayout, addressBg2Layout, homeBgLayout;
    private LinearLayout phoneCommonLayout;
    private LinearLayout phoneLayout;
    private RecyclerView phoneRecycler, homeRecycler;
    private TextView friendPhoneText, groupCountText, postButton;// 共同的朋友数、共同的群数、发请求
    private LinearLayout sameGroupLayout, labelBgLayout2, myBgLayout;
    private LinearLayout addFansLayout, addFansNoLayout, allowFansLayout, priceBgLayout;
    private LinearLayout relationShowLayout, sourceAddressLayout, addLayout, sourceLayout, labelContainer;
    private LinearLayout receiveCallcardLayout, addLineLayout;
    private RelativeLayout personagePanel;
    private LinearLayout addressShowLayout, phoneShowLayout, groupLineLayout;
    private LinearLayout noFriendLayout;

    private LinearLayout fixedAddressLayout;
    private LinearLayout addressBgLayout;

    // 固定地址、临时地址相关的UI
    private LinearLayout friendLayout;
    private TextView fixedAddressText;
    private TextView temporaryAddressText;
    private CusEngagementTypeView engagementView;
    private CusEngagementTypeView engagementView1;

    private LinearLayout temporaryAddressLayout;

    private LinearLayout showMyLayout, showOtherLayout;
    private LinearLayout showMyContentLayout, otherContentLayout;
    private TextView selfDesText, otherContentText;

    private TextView selfDesMoreText, otherMoreText;
    private LinearLayout eyerLayout, fansBgLayout, feedEntryLayout;
    private TextView quietAttentionText, eyerAttentionText, eyerFansText;
    private RecyclerView feedRecycler;
    private FriendDetailsPersonFeedAdapter feedAdapter;
    /**
     * Backs feedAdapter; the item click listener in initFeedViews casts each entry to
     * VirtualHomePostInfo.
     */
    private List feedList;
    private FriendDetailsPhoneAdapter phoneAdapter;
    private FriendDetailsPersonHomeAdapter homeAdapter;
    /**
     * Backs homeAdapter; the item click listener casts each entry to VirtualHomeInfo and opens
     * that home by id.
     */
    private List homeList;

    /**
     * Last entry parsed by loadFixedAddress; the fixed-address row click opens it. It stays null
     * until that loader returns a non-empty list.
     */
    private FindMap findMap;
    /**
     * Last entry parsed by loadTemporaryAddress, opened by the temporary-address row click; null
     * until that loader finds entries.
     */
    private FindMap temporaryFindMap;
    private LinearLayout pageLayout1, pageLayout2, pageLayout3;

    // 关注人数、被关注人数、围观的客厅数
    private LinearLayout groupFansLayout, groupOnlookerLayout, mySettingLayout;
    private TextView attentionNumText, attentionPassiveNumText, groupOnlookerNumText, fansPriceText, fansPriceMyText, fansPriceOtherText;
    private ImageView activityIcon, activityNoIcon;
    private ImageView labelIcon;

    /**
     * Non-zero when the page was opened from a home; bindFriendDetails then shows the group
     * nickname row and looks the member up in that home.
     */
    long homeId;
    /**
     * Home found by PrivateQuanController for homeId. bindFriendDetails also checks it for null
     * when choosing the stranger-to-fans title.
     */
    private VirtualHomeInfo currentHome;

    private int disShowTempNearFlag;
    /**
     * Must be 0, together with the other feed flags, before bindFriendDetails starts
     * loadFriendPosts.
     */
    private int hideFeedFlag;
    /**
     * Raw "followedHomeList" array from the detail response. It is parsed into homeInfoList and
     * handed as a string to OnLookerActivity through its static json field.
     */
    private JSONArray followedHomeArray;
    /**
     * Expand state of the self description, keyed by contact id cast to int: missing (read as -1)
     * means not measured yet, 1 means it fits in three lines, 2 means collapsed with "全文", and 3
     * means expanded with "收起". Both the friend and the fan description use the same map.
     */
    private SparseArray selfDesStates = new SparseArray<>();
    /**
     * Same state codes as selfDesStates, for the text written about the contact by others.
     */
    private SparseArray otherDesStates = new SparseArray<>();

    /**
     * Raw "sameHomeGuestList" array. bindFriendDetails filters it into sameGroupList, and it is
     * also passed as a string to CommonGroupListActivity through its static groupsJson field.
     */
    private JSONArray sameHomeGuestArray;
    /**
     * Shared Intent field that each launch in onClick and openMessageSettings reassigns before
     * starting an activity.
     */
    private Intent intent;
    private long accountId;
    /**
     * Null until the first loadFriendDetails success. Most click handlers and every
     * bindFriendDetails step dereference it, so they assume the details have already loaded.
     */
    private CloudContact contact;
    private BusinessCard businessCard;
    /**
     * Contact passed in the "cloudContact" extra. It seeds the reply list when source is "1",
     * receives the greeting text after a successful reply, and its fans invite flag picks the
     * fan-request layout.
     */
    private CloudContact selfContact;
    /**
     * friendFlag 1 means friend. followFlag is 0, 1 or 2 and maps to the labels "+关注", "已关注" and
     * "已悄悄关注" in bindFriendDetails, which also choose which cancel toast onClick shows.
     */
    private int friendFlag, followFlag;
    /**
     * Signed-in account id, read from GroupApplication only in the branch of loadFriendDetails
     * that handles a contact who is neither friend nor fan. Everywhere else it keeps its earlier
     * value, which starts at 0.
     */
    private long selfAccountId;
    /**
     * The "from" extra. 1 or 2 forces tagType, and 1 also keeps the friend ID visible for
     * strangers.
     */
    private int fromType;
    /**
     * Homes shared with the contact whose privacy is 1, rebuilt from sameHomeGuestArray on every
     * bind and passed to CommonGroupListActivity.
     */
    private List sameGroupList;// 共同的群
    /**
     * Followed homes parsed from followedHomeArray; created in initViewsInternal, so it must exist
     * before bindFriendDetails runs.
     */
    protected List homeInfoList;// 关注的客厅
    /**
     * Shows replyContactList; the reply dialog notifies it after replacing the list's content.
     */
    private ReplyMessageAdapter2 replyContactAdapter;// 收发消息adapter
    /**
     * First four entries of postList, or all of them when there are fewer; phoneAdapter holds this
     * same list object, so it is only mutated in place.
     */
    private ArrayList topPostList;
    private ArrayList postList;
    private String groupNickname;
    private String remarkNickname;
    /**
     * One builder shared by the reply and blacklist dialogs. Each use sets message, edit
     * visibility, buttons and colors again before create(), because the values left by the other
     * dialog would otherwise carry over.
     */
    private InputDialog.Builder dialogBuilder;

    // 权限字段
    private int disShowFeedFlag;
    /**
     * These permission flags are copied from the contact in bindFriendDetails and forwarded as
     * strings to FriendMessageSettingActivity by openMessageSettings.
     */
    private int noSeeFeedFlag;
    private int noSeeNearFeedFlag;
    private int disShowNearFeedFlag;
    private int disShowFeelingFlag;
    private int oftenFriendFlag;// 设为常联系
    private int disShowCardFlag;
    private int disShowActiveFlag;
    private int blackFlag;
    private TextView reportText;
    /**
     * 1 for the friend view and 2 for the fan view after readIntentExtras normalizes it; it stays
     * 0 when neither the extras nor source match. It selects titles, descriptions, signature,
     * source labels and the business card throughout.
     */
    private int tagType;
    private TextView remarkText;
    private final int tagNoneValue = -1;
    private final int tagStrangerValue = 3;
    private final int tagFriendValue = 1;
    private final int tagOther = 2;
    private final int tagFansValue = 3;

    /**
     * Set true in loadFriendDetails once the fan friendship expiry is already in the past and
     * source is not "0". No shown code sets it back to false, so it stays true for the life of
     * this page.
     */
    private boolean fansExpired; // 付费粉丝是否到期
    /**
     * Expiry time in milliseconds compared with System.currentTimeMillis() in loadFriendDetails.
     */
    private long fansExpireTime;
    /**
     * Full temporary address. The text view shows at most seven characters plus "..." when the
     * address is longer than eight.
     */
    private String address;
    /**
     * Full fixed address, truncated for display with the same rule as address.
     */
    private String fixedAddress;
    /**
     * Fan-friend duration code from the contact: "1" shows as 24 hours, "long" or "-1" as
     * permanent, anything else is shown as written.
     */
    private String dayText;
    /**
     * Formatted fan-friend price; it stays "" when the contact has no price. Together with dayText
     * being blank it hides the paid fan-friend option.
     */
    private String priceText = "";
    /**
     * Seeded with selfContact when source is "1". Its size decides whether noFriendLayout is shown
     * for strangers.
     */
    private ArrayList replyContactList = new ArrayList<>();
    private List cachedList = new ArrayList<>();

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_details;
    }

    /**
     * Opens the permission settings for this contact, passing each flag as a string built by
     * concatenation and some values as ints. The key "accoutId" is spelled as written, so the
     * receiving activity must read the same key. It needs contact, so it is only usable after the
     * details have loaded.
     */
    public void openMessageSettings() {
        intent = new Intent(FriendDetailsActivity.this, FriendMessageSettingActivity.class);
        intent.putExtra("accoutId", accountId);
        intent.putExtra("disShowFeedFlag", disShowFeedFlag + "");
        intent.putExtra("disShowNearFeedFlag", disShowNearFeedFlag + "");
        intent.putExtra("disShowFeelingFlag", disShowFeelingFlag + "");
        intent.putExtra("noSeeFeedFlag", noSeeFeedFlag + "");
        intent.putExtra("noSeeNearFeedFlag", noSeeNearFeedFlag + "");
        intent.putExtra("oftenFriendFlag", oftenFriendFlag + "");
        intent.putExtra("disShowCardFlag", disShowCardFlag + "");
        intent.putExtra("blackFlag", blackFlag + "");
        intent.putExtra("name", contact.getNickname());
        intent.putExtra("mobiles", contact.getMobiles());
        intent.putExtra("remarkImage", contact.getRemarkImage());
        intent.putExtra("remarkDes", contact.getRemarkDes());
        intent.putExtra("friendFlag", friendFlag);
        intent.putExtra("disShowActiveFlag", disShowActiveFlag);
        intent.putExtra("noSeeActiveFlag", contact.getNoSeeActiveFlag() + "");
        intent.putExtra("cloudContact", contact);
        intent.putExtra("state", state);
        intent.putExtra("source", source);
        intent.putExtra("tagFriend", tagType);
        startActivity(intent);
    }

    /**
     * Shows the outcome of a fan-friend application; the confirm button only dismisses the dialog.
     */
    private void showPaymentDialog(boolean isSuccess, String ctext, String price) {

        new PaymentStatusDialog.Builder(this.activity)
                .setSuccess(isSuccess)
                .setContent(ctext)
                .setPrice(price)
                .setOnConfirmListener(new PaymentStatusDialog.Builder.ConfirmListener() {

                    @Override
                    public void onConfirm(DialogInterface dialog, View v) {
                        dialog.dismiss();
                    }

                })
                .create().show();
    }

    /**
     * Pads the status bar area against titleBg so the transparent title bar sits below it.
     */
    @Override
    public void setupStatusBar() {
        StatusBarHelper.setStatusBarPadding(this, 0, titleBg);
    }

    /**
     * Fades the title bar from transparent to opaque white over the first 100 dp of scroll. Past
     * that point it also picks a title from the relationship and switches to dark icons and dark
     * text.
     */
    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y > DensityUtil.dpToPx(activity, 100.0F)) {
            // Viewing one's own profile: the title depends only on tagType.
            if (selfAccountId == accountId) {
                if (tagType == 1) {
                    titleText.setText("针对好友");
                } else if (tagType == 2) {
                    titleText.setText("针对粉丝");
                }
            } else {
                // source is "9527" only when accountId is 9527, set at the start of
                // loadFriendDetails.
                if (source.equals("9527")) {
                    titleText.setText("详细信息");
                } else {
                    if (tagType == 1 && friendFlag == 1) {
                        titleText.setText("针对好友");
                    } else if (tagType == 1 && friendFlag == 0) {
                        // A pending friend request, shown by the "同意" flag string with invite flag
                        // 3, is titled as a request instead of a stranger.
                        if (contact.getNewFriendFlagStr().equals("同意") && contact.getInviteFlag() == 3) {
                            titleText.setText("好友申请");
                        } else {
                            titleText.setText("针对好友的陌生人");
                        }
                    } else if (tagType == 2 && contact.getFansFriendFlag() == 1 && !fansExpired) {
                        titleText.setText("针对粉丝");
                    } else if (tagType == 2 && contact.getFansFriendFlag() == 0 && friendFlag == 0) {
                        titleText.setText("针对粉丝的陌生人");
                    }

                }
            }

            titleText.setTextColor(getResources().getColor(R.color.public_txt_color_222222));
            backIcon.setImageResource(R.drawable.icon_friend_details_back_black);
            moreIcon.setImageResource(R.drawable.icon_friend_details_more_black);
            // Opaque white, matching the 100 dp threshold, so the header never looks partly
            // transparent after a fast scroll.
            titleBg.setBackgroundColor(Color.argb(255, 255, 255, 255));
            StatusBarHelper.setStatusBarColor(activity, Color.argb(255, 255, 255, 255), 0);
        } else {
            // Integer division happens first, so alpha moves in 1% steps. With a 100 dp threshold
            // of 300 px and y = 150: 150*100/300 = 50, then 50*255.0/100 = 127.5, which casts to
            // 127.
            final int alpha = (int) (y * 100 / DensityUtil.dpToPx(activity, 100.0F) * 255.0 / 100.0);
            titleText.setTextColor(getResources().getColor(R.color.white));
            backIcon.setImageResource(R.drawable.icon_friend_details_back);
            moreIcon.setImageResource(R.drawable.icon_friend_details_more);
            titleBg.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            StatusBarHelper.setStatusBarColor(activity, Color.argb(alpha, 255, 255, 255), 0);
        }

    }

    /**
     * The views are bound first because the network callbacks started by loadFriendDetails write
     * to them. showPersonTags runs now from cached tags and again once the details arrive.
     */
    @Override
    protected void initViews(View rootView) {
        initViewsInternal();
        loadFriendDetails();
        showPersonTags();
    }

    @Override
    public void initLayout() {
        // Paired with onReleased, which unregisters, so update events stop once the page is
        // released.
        eventBus.register(this);
    }

    /**
     * 发出事件后回调
     */
    @Override
    public void onEventMainThread(Intent event) {

        // Handles the two update broadcasts; any other action is ignored.
        if (event == null)
            return;

        // Another screen changed this person's info; reloading runs the whole layout pass again.
        if ("FriendDetailsActivity_INTENT_UPDATE_PERSON_INFO".equals(event.getAction())) {
            loadFriendDetails();
        }

        // nameText is set from the contact already loaded, so it shows the old name until the
        // reload's bindFriendDetails writes the new one.
        if ("EVENT_UPDATE_TAGS".equals(event.getAction())) {
            showPersonTags();
            loadFriendDetails();
            nameText.setText(contact.getName());
        }
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            accountId = bundle.getLong("accountId", 0);
            source = bundle.getString("source", "0");
            homeId = bundle.getLong("homeId", 0);
            selfContact = (CloudContact) bundle.getSerializable("cloudContact");
            // tagType 1(好友), 2(粉丝)
            tagType = bundle.getInt("tag", 0);
            fromType = bundle.getInt("from", 0);
        }

        if (tagType == 1 || fromType == 1
                || source.equals("1") || source.equals("4")) {
            tagType = 1;
        } else if (tagType == 2 || fromType == 2
                || source.equals("0") || source.equals("2")) {
            tagType = 2;
        }
        // A missing or non-positive account id ends the page, since every request is keyed on
        // accountId.
        if (accountId <= 0) {
            Logger.info(activity, "无效的联系人");
            finish();
        }
    }

    /**
     * Fetches fixed engagement places (type 2), merges the appointments of every entry into one
     * list for engagementView, and keeps the last entry in findMap for the row click. A wait
     * dialog covers the request and both callbacks dismiss it.
     */
    public void loadFixedAddress() { // 固定地址
        showWaitDialog();
        queryType = 2;
        ContactHelper.getFindMapList(accountId, 2, lastIds, new ImCallback() {
            @Override
            public void onFailure(Object target, String error) {
                dismissTipDialogSafely();
            }

            @Override
            public void onSuccess(Object target, JSONObject json) {
                dismissTipDialogSafely();
                JSONArray jsonArray = json.optJSONArray("list");

                // A null or empty list hides only the fixed row; addressBgLayout is left as the
                // bind pass set it.
                if (jsonArray != null && jsonArray.length() > 0) {
                    addressBgLayout.setVisibility(View.VISIBLE);
                    fixedAddressLayout.setVisibility(View.VISIBLE);
                    ArrayList list = new ArrayList<>();

                    findMap = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        // findMap is overwritten on each pass, so after the loop it holds the last
                        // entry, whose address is the one displayed.
                        findMap = new FindMap(obj);
                        list.addAll(findMap.getAppointmentList());
                    }
                    engagementView.showAppointments(list, false);
                    fixedAddress = findMap.getAddress();
                    // Addresses longer than eight characters keep their first seven plus "...". A
                    // 10-character address shows 7 characters and "...", while one of exactly
                    // eight shows in full.
                    if (!StringUtil.isBlank(fixedAddress) && fixedAddress.length() > 8) {
                        String a = fixedAddress.substring(0, 7);
                        fixedAddressText.setText(a + "...");
                    } else {
                        fixedAddressText.setText(fixedAddress);
                    }

                } else {
                    fixedAddressLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 拨打电话
     */
    private void dialPhone(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; the user still has to press call.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(phoneIntent);
    }

    /**
     * Loads the first feed page and shows up to four posts in the horizontal strip. With a blank
     * lastIds, postList is rebuilt, and on one's own profile a placeholder post is put first.
     * Example: own profile with 5 server posts makes 6 entries, of which the first 4 are shown;
     * another user with 3 posts shows all 3.
     */
    private void loadFriendPosts() {
        FeedApi.getPersonFeedPage(accountId, 1, pageSize, lastIds, new HttpCallback() {
            @Override
            public void onSuccess(Object tag, String json) {
                dismissTipDialog();
                showLoading();
                // A non-blank cursor means a later page, so results are appended instead of
                // replacing the list.
                if (StringUtil.isNotBlank(lastIds)) {
                    ArrayList<VirtualHomePostInfo> list = parsePostList(json);
                    postList.addAll(list);
                } else {
                    ArrayList<VirtualHomePostInfo> list = parsePostList(json);
                    postList.clear();

                    // 加一个假的自己的对象
                    if (accountId == AccountManager.getInstance().getAccountId()) {
                        VirtualHomePostInfo postInfo = createSelfPost();
                        postList.add(postInfo);
                    }
                    postList.addAll(list);
                }
                //取前四个
                topPostList.clear();
                if (postList.size() > 4) {
                    for (int i = 0; i < 4; i++) {
                        topPostList.add(postList.get(i));
                    }
                } else {
                    topPostList.addAll(postList);
                }
                phoneAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object tag, HTTPException error) {
                // On failure the lists keep their previous content; only the dialog state changes.
                dismissTipDialog();
                showLoading();

            }
        });
    }

    /**
     * 解析动态列表的数据
     */
    private ArrayList<VirtualHomePostInfo> parsePostList(String json) {
        ArrayList<VirtualHomePostInfo> list = new ArrayList<VirtualHomePostInfo>();
        try {
            JSONObject object = new JSONObject(json);
            boolean isOk = object.optBoolean("ok");
            object.optString("msg");
            if (isOk) {
                JSONObject dataObj = object.optJSONObject("data");
                JSONArray jsonArray = dataObj.optJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    VirtualHomePostInfo postInfo = new VirtualHomePostInfo(obj);
                    list.add(postInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return list;
    }

    /**
     * Builds a post that did not come from the server: the current user as sender, the current
     * time for both timestamps, and id -1001.
     */
    private VirtualHomePostInfo createSelfPost() {
        VirtualHomePostInfo postInfo = new VirtualHomePostInfo();//全部是假数据
        postInfo.setCreateTime(System.currentTimeMillis());
        postInfo.setCtime(System.currentTimeMillis());
        postInfo.setSender(AccountManager.getInstance().getCurrentUser());
        postInfo.setId(-1001L);
        return postInfo;
    }

    /**
     * Rebuilds the label section from the contact's label list. Each label gets a row of
     * sub-labels separated by "+" marks, and the mark is hidden after the last one. Example:
     * sub-labels a, b, c show as a+ b+ c.
     */
    private void showPersonLabels() {
        // Cleared first so that reloads do not stack duplicate rows.
        labelContainer.removeAllViews();
        List<PersonLabel> personLabelList = contact.getLabelList();
        if (personLabelList.size() > 0) {
            for (int i = 0; i < personLabelList.size(); i++) {
                PersonLabel Label = personLabelList.get(i);
                View labelView = View.inflate(activity, R.layout.item_person_label, null);
                TextView tvLabel = (TextView) labelView.findViewById(R.id.tv_label_name);
                LinearLayout llSubLabels = (LinearLayout) labelView.findViewById(R.id.ll_ll_label);
                tvLabel.setText(Label.getName());
                llSubLabels.removeAllViews();
                List sonLabelList = Label.getSonLabelList();
                for (int j = 0; j < sonLabelList.size(); j++) {
                    String sonLabel = (String) sonLabelList.get(j);
                    View sonLabelView = View.inflate(activity, R.layout.item_person_details_label, null);
                    TextView sontvLabel = (TextView) sonLabelView.findViewById(R.id.tv_content);
                    TextView tvplus = (TextView) sonLabelView.findViewById(R.id.tv_plus);
                    sontvLabel.setText(sonLabel);
                    if (sonLabelList.size() == j + 1) {//最后一个次标签，隐藏+号
                        tvplus.setVisibility(View.GONE);
                    }
                    llSubLabels.addView(sonLabelView);
                }
                labelContainer.addView(labelView);
            }
        } else {
            // With no labels the outer section is hidden.
            labelBgLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the profile and runs the first visibility pass by relationship: the signed-in user,
     * a stranger, or a friend or fan. It then hands off to bindFriendDetails, which overrides part
     * of this pass. Every follow, blacklist and update event reloads through here.
     */
    public void loadFriendDetails() {// 加载好友详情

        // Marks account 9527 so later branches can compare source with "9527" instead of the id.
        if (accountId == 9527) {
            source = "9527";
        }

        ContactHelper.getFriendDetail(accountId, new ImCallback() {
            @Override
            public void onFailure(Object target, String error) {
                dismissTipDialogSafely();
            }

            @Override
            public void onSuccess(Object target, JSONObject json) {
                dismissTipDialogSafely();
                // Replaces the contact wholesale with the "profile" object, so every field shown
                // afterwards comes from this response.
                contact = CloudContact.toCloudContact(json, "profile");
                friendFlag = contact.getFriendFlag();
                followFlag = contact.getFollowFlag();
                // This flag comes from the top level of the response, not from the profile object.
                disShowActiveFlag = json.optInt("disShowActiveFlag");
                followedHomeArray = JsonReflector.extractValue(json,
                        "followedHomeList", JSONArray.class);
                sameHomeGuestArray = JsonReflector.extractValue(json,
                        "sameHomeGuestList", JSONArray.class);
                fansExpireTime = contact.getRealFansFriendExpireTime();
                // Any expiry already in the past counts, except when the page was opened with
                // source "0".
                if (fansExpireTime < System.currentTimeMillis()
                        && !source.equals("0")) {
                    fansExpired = true;
                }

                // Neither a friend nor a fan friend: either one's own page or a stranger page.
                if (friendFlag != 1 && contact.getFansFriendFlag() != 1) {// 不是好友和粉丝
                    selfAccountId = GroupApplication.getInstance().getAccountId();
                    // One's own page. The friend view shows the friend ID and hides the price
                    // settings; the fan view does the opposite.
                    if (selfAccountId == accountId) {// 自己
                        if (tagType == 1) {
                            titleText.setText("针对好友");
                            numberText.setVisibility(View.VISIBLE);
                            priceBgLayout.setVisibility(View.GONE);
                            addFansLayout.setVisibility(View.GONE);
                        } else {
                            titleText.setText("针对粉丝");
                            numberText.setVisibility(View.GONE);
                            priceBgLayout.setVisibility(View.VISIBLE);
                            addFansLayout.setVisibility(View.GONE);
                        }
                        quietAttentionText.setVisibility(View.GONE);
                        addReportLayout.setVisibility(View.GONE);
                        reportText.setVisibility(View.GONE);
                        sourceLayout.setVisibility(View.GONE);
                        postButton.setVisibility(View.GONE);
                        remarkLayout.setVisibility(View.GONE);
                        noFriendLayout.setVisibility(View.GONE);
                        remarkLayout.setVisibility(View.GONE);
                        toMineIcon.setVisibility(View.VISIBLE);
                        pageLayout1.setVisibility(View.GONE);
                        moreIcon.setVisibility(View.GONE);
                        labelIcon.setVisibility(View.GONE);
                        attentionText.setVisibility(View.GONE);
                        postButton.setVisibility(View.GONE);
                        addFansNoLayout.setVisibility(View.GONE);
                    } else {
                        if (tagType == 1 && accountId != selfAccountId) {
                            titleText.setText("针对好友的陌生人");
                            attentionText.setVisibility(View.GONE);
                            postButton.setVisibility(View.VISIBLE);
                            addressBg2Layout.setVisibility(View.VISIBLE);
                            addFansLayout.setVisibility(View.VISIBLE);
                            addAttentionText.setVisibility(View.VISIBLE);
                            if (homeId != 0) {
                                nicknameText.setVisibility(View.VISIBLE);
                            } else {
                                nicknameText.setVisibility(View.GONE);
                                if (fromType == 1) {
                                    numberText.setVisibility(View.VISIBLE);
                                } else {
                                    numberText.setVisibility(View.GONE);
                                }
                            }
                        } else if (tagType == 2 && accountId != selfAccountId
                                && contact.getFansFriendFlag() == 0) {
                            titleText.setText("针对粉丝的陌生人");
                            remarkText.setText("设置备注");
                            attentionText.setVisibility(View.VISIBLE);
                            addFansLayout.setVisibility(View.VISIBLE);
                            addFansNoLayout.setVisibility(View.GONE);
                            addAttentionText.setVisibility(View.GONE);
                            if (homeId != 0) {
                                nicknameText.setVisibility(View.VISIBLE);
                            } else {
                                nicknameText.setVisibility(View.GONE);
                                numberText.setVisibility(View.GONE);
                            }
                        }
                        // Detailed panels stay hidden for every stranger, whichever side they are
                        // viewed from.
                        allImgLayout.setVisibility(View.GONE);
                        personagePanel.setVisibility(View.GONE);
                        phoneCommonLayout.setVisibility(View.GONE);
                        relationMobileLayout.setVisibility(View.GONE);
                        relationTellLineLayout.setVisibility(View.GONE);
                        addLayout.setVisibility(View.GONE);
                        addressBgLayout.setVisibility(View.GONE);
                        groupFansLayout.setVisibility(View.GONE);
                        addressShowLayout.setVisibility(View.VISIBLE);
                        phoneShowLayout.setVisibility(View.VISIBLE);
                        receiveCallcardLayout.setVisibility(View.GONE);
                        friendLayout.setVisibility(View.GONE);
                        pageLayout1.setVisibility(View.GONE);
                        pageLayout2.setVisibility(View.GONE);
                        pageLayout3.setVisibility(View.GONE);
                        showMyLayout.setVisibility(View.GONE);
                        showOtherLayout.setVisibility(View.GONE);
                        // The block showing exchanged greetings appears only when there are
                        // entries to show.
                        if (replyContactList.size() > 0) {
                            noFriendLayout.setVisibility(View.VISIBLE);
                        } else {
                            noFriendLayout.setVisibility(View.GONE);
                        }

                        // A stranger reached with source "0" also gets the reply section and the
                        // remark row.
                        if (source.equals("0") && contact.getFansFriendFlag() == 0) { // 陌生人
                            postButton.setVisibility(View.GONE);
                            addLineLayout.setVisibility(View.GONE);
                            groupLineLayout.setVisibility(View.GONE);
                            numberText.setVisibility(View.GONE);
                            replyBgLayout.setVisibility(View.VISIBLE);
                            personagePanel.setVisibility(View.GONE);
                            socialIdText.setVisibility(View.VISIBLE);
                            remarkLayout.setVisibility(View.VISIBLE);
                            showOtherLayout.setVisibility(View.GONE);
                            addressShowLayout.setVisibility(View.VISIBLE);
                            phoneShowLayout.setVisibility(View.VISIBLE);
                            addFansNoLayout.setVisibility(View.GONE);
                            if (replyContactList.size() > 0) {
                                noFriendLayout.setVisibility(View.VISIBLE);
                            } else {
                                noFriendLayout.setVisibility(View.GONE);
                            }

                            if (source.equals("9527")) {
                                phoneLayout.setVisibility(View.GONE);
                            }
                        }

                        // Account 9527 gets its own reduced layout, which overrides the stranger
                        // settings above.
                        if (source.equals("9527")) {
                            titleText.setText("详细信息");
                            postButton.setVisibility(View.VISIBLE);
                            addFansNoLayout.setVisibility(View.GONE);
                            addAttentionText.setVisibility(View.GONE);
                            genderIcon.setVisibility(View.GONE);
                            numberText.setVisibility(View.GONE);
                            socialIdText.setVisibility(View.GONE);
                            noFriendLayout.setVisibility(View.GONE);
                            moreIcon.setVisibility(View.GONE);
                            groupFansLayout.setVisibility(View.GONE);
                            attentionText.setVisibility(View.GONE);
                            addressShowLayout.setVisibility(View.VISIBLE);
                            phoneShowLayout.setVisibility(View.GONE);
                            remarkLayout.setVisibility(View.GONE);
                        } else {
                            Integer.parseInt(contact.getSameHomeGuestList());
                        }
                    }
                } else {// 好友或粉丝
                    postButton.setVisibility(View.VISIBLE);
                    noFriendLayout.setVisibility(View.GONE);
                    personagePanel.setVisibility(View.VISIBLE);
                    reportText.setVisibility(View.GONE);
                    relationBgLayout.setVisibility(View.VISIBLE);
                    addressBgLayout.setVisibility(View.VISIBLE);
                    sourceLayout.setVisibility(View.VISIBLE);
                    addLayout.setVisibility(View.VISIBLE);
                    attentionText.setVisibility(View.VISIBLE);
                    pageLayout1.setVisibility(View.VISIBLE);
                    pageLayout2.setVisibility(View.VISIBLE);
                    pageLayout3.setVisibility(View.VISIBLE);
                    // A friend seen from the friend side keeps the full panels and hides the
                    // follow and fan-friend buttons.
                    if (tagType == 1 && friendFlag == 1) {
                        titleText.setText("针对好友");
                        addAttentionText.setVisibility(View.GONE);
                        addFansLayout.setVisibility(View.GONE);
                    } else if (friendFlag == 0 && contact.getFansFriendFlag() == 1 && tagType == 1
                            || fansExpired) {
                        titleText.setText("针对好友的陌生人");
                        addAttentionText.setVisibility(View.VISIBLE);
                        allImgLayout.setVisibility(View.GONE);
                        personagePanel.setVisibility(View.GONE);
                        phoneCommonLayout.setVisibility(View.GONE);
                        addressBg2Layout.setVisibility(View.VISIBLE);
                        nicknameText.setVisibility(View.GONE);
                        if (fromType == 1) {
                            numberText.setVisibility(View.VISIBLE);
                        } else {
                            numberText.setVisibility(View.GONE);
                        }
                        relationMobileLayout.setVisibility(View.GONE);
                        relationTellLineLayout.setVisibility(View.GONE);
                        addLayout.setVisibility(View.GONE);
                        addressBgLayout.setVisibility(View.GONE);
                        relationBgLayout.setVisibility(View.GONE);
                        noFriendLayout.setVisibility(View.VISIBLE);
                        groupFansLayout.setVisibility(View.GONE);
                        addressShowLayout.setVisibility(View.VISIBLE);
                        phoneShowLayout.setVisibility(View.VISIBLE);
                        receiveCallcardLayout.setVisibility(View.GONE);
                        sourceLayout.setVisibility(View.GONE);
                        addLayout.setVisibility(View.GONE);
                        friendLayout.setVisibility(View.GONE);
                        pageLayout1.setVisibility(View.GONE);
                        pageLayout2.setVisibility(View.GONE);
                        pageLayout3.setVisibility(View.GONE);
                        showMyLayout.setVisibility(View.GONE);
                        showOtherLayout.setVisibility(View.GONE);
                        attentionText.setVisibility(View.GONE);
                        addFansLayout.setVisibility(View.VISIBLE);
                        if (replyContactList.size() > 0) {
                            noFriendLayout.setVisibility(View.VISIBLE);
                        } else {
                            noFriendLayout.setVisibility(View.GONE);
                        }
                    } else {

                        titleText.setText("针对粉丝");
                        addAttentionText.setVisibility(View.GONE);
                        numberText.setVisibility(View.GONE);
                        addFansLayout.setVisibility(View.GONE);
                    }
                }

                // bindFriendDetails runs after the pass above and changes some of the same views
                // again.
                bindFriendDetails();
                showPersonTags();
            }
        });
    }

    @Override
    public void onClick(View v) {
        final InputDialog dialog = new InputDialog(activity, R.style.transparentFrameWindowStyle);
        switch (v.getId()) {
            // The follow list opens only when the contact has not set disShowFollowListFlag to
            // "1"; otherwise a toast explains why.
            case R.id.act_details_eyer_attention_text:
                intent = new Intent(FriendDetailsActivity.this, MyFollowAct.class);
                intent.putExtra("id", accountId);
                intent.putExtra("type", 1);
                if (contact.getDisShowFollowListFlag().equals("1")) {
                    ToastUtil.showShort("用户不允许他人查看");
                } else {
                    startActivity(intent);
                }

                break;
            case R.id.act_details_eyer_personfeed:
                intent = new Intent(FriendDetailsActivity.this, PersonFeedActivity.class);
                intent.putExtra("id", accountId);
                startActivity(intent);

                break;
            // The call dialog opens only when a phone number is displayed.
            case R.id.act_details_relation_tell1_skip:
                if (!StringUtil.isBlank(relationTell1Text.getText().toString())) {
                    showCallDialog();
                }
                break;
            // Opens the remark editor with the current name, phones, remark image and text, plus
            // the view side.
            case R.id.act_details_remark:
                intent = new Intent(FriendDetailsActivity.this, RemarkActivity.class);
                intent.putExtra("accountId", accountId);
                intent.putExtra("remark", contact.getName());
                intent.putExtra("mobiles", contact.getMobiles());
                intent.putExtra("remarkImage", contact.getRemarkImage());
                intent.putExtra("remarkDes", contact.getRemarkDes());
                intent.putExtra("flag", "1");
                intent.putExtra("del", "");
                intent.putExtra("cloudContact", contact);
                intent.putExtra("tagFriend", tagType);
                startActivity(intent);
                break;
            // Same editor from the address-book remark row, without the view-side extra.
            case R.id.act_details_relation_show: // 通讯录备注
                intent = new Intent(FriendDetailsActivity.this, RemarkActivity.class);
                intent.putExtra("accountId", accountId);
                intent.putExtra("remark", contact.getName());
                intent.putExtra("mobiles", contact.getMobiles());
                intent.putExtra("remarkImage", contact.getRemarkImage());
                intent.putExtra("remarkDes", contact.getRemarkDes());
                intent.putExtra("flag", "1");
                intent.putExtra("del", "");
                intent.putExtra("cloudContact", contact);
                startActivity(intent);
                break;
            // The key "accoutId" is spelled as written and must match what the label screen reads.
            case R.id.act_details_label_bg:
                intent = new Intent(FriendDetailsActivity.this, SettingLabelActivity.class);
                intent.putExtra("accoutId", accountId);
                startActivity(intent);
                break;
            case R.id.act_details_more:
                openMessageSettings();
                break;
            case R.id.act_details_permissions:
                openMessageSettings();
                break;
            // The current button text decides the action: "+关注" opens a choice of quiet follow or
            // follow, and otherwise followFlag decides between the two cancel messages. The close
            // icon of the choice dialog also sends followQuietly and dismisses the dialog only
            // after that succeeds.
            case R.id.btn_add_attention:
                if (addAttentionText.getText().toString().equals("+关注")) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewQry = inflater.inflate(R.layout.dialog_frienddetails_quietly_attention, null);
                    TextView tvQuietAttention1 = (TextView) viewQry.findViewById(R.id.tv_quiet_attention);
                    TextView tvAttention1 = (TextView) viewQry.findViewById(R.id.tv_attention);
                    ImageView ivCancel = (ImageView) viewQry.findViewById(R.id.iv_cancel);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.addContentView(viewQry, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    dialog.show();
                    tvQuietAttention1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Falls back to "Ta" as the display name when the contact has not
                            // loaded.
                            String name = contact != null ? contact.getName() : "Ta";
                            ContactHelper.followQuietly(accountId, name, new ImCallback() {
                                @Override
                                public void onFailure(Object target, String error) {
                                }

                                @Override
                                public void onSuccess(Object target, JSONObject json) {
                                    // The label changes at once, and the reload then derives it
                                    // again from the server's followFlag.
                                    addAttentionText.setText("已悄悄关注");
                                    loadFriendDetails();
                                    addAttentionText.setTextColor(getResources().getColor(R.color.public_txt_color_222222));
                                    addAttentionText.setBackgroundResource(R.drawable.bg_btn_details_attention);
                                    dialog.dismiss();

                                }
                            });
                        }
                    });
                    tvAttention1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String name = contact != null ? contact.getName() : "Ta";
                            ContactHelper.follow(accountId, name, new ImCallback() {
                                @Override
                                public void onFailure(Object target, String error) {
                                    dismissTipDialogSafely();
                                }

                                @Override
                                public void onSuccess(Object target, JSONObject json) {
                                    //关注成功
                                    addAttentionText.setText("已关注");
                                    loadFriendDetails();
                                    addAttentionText.setTextColor(getResources().getColor(R.color.public_txt_color_222222));
                                    addAttentionText.setBackgroundResource(R.drawable.bg_btn_details_attention);
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    ivCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String name = contact != null ? contact.getName() : "Ta";
                            ContactHelper.followQuietly(accountId, name, new ImCallback() {
                                @Override
                                public void onFailure(Object target, String error) {
                                }

                                @Override
                                public void onSuccess(Object target, JSONObject json) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                } else if (followFlag == 1) { // 取消关注
                    ContactHelper.cancelFollow(accountId, new ImCallback() {
                        @Override
                        public void onFailure(Object target, String error) {
                            dismissTipDialogSafely();
                        }

                        @Override
                        public void onSuccess(Object target, JSONObject json) {
                            addAttentionText.setText("+关注");
                            ToastUtil.showShort("已取消关注");
                            loadFriendDetails();
                            addAttentionText.setTextColor(getResources().getColor(R.color.white));
                            addAttentionText.setBackgroundResource(R.drawable.bg_btn_details_send);
                            dialog.dismiss();
                        }
                    });
                } else if (followFlag == 2) { // 取消悄悄关注
                    ContactHelper.cancelFollow(accountId, new ImCallback() {
                        @Override
                        public void onFailure(Object target, String error) {
                            dismissTipDialogSafely();

                        }

                        @Override
                        public void onSuccess(Object target, JSONObject json) {
                            addAttentionText.setText("+关注");
                            ToastUtil.showShort("已取消悄悄关注");
                            loadFriendDetails();
                            addAttentionText.setTextColor(getResources().getColor(R.color.white));
                            addAttentionText.setBackgroundResource(R.drawable.bg_btn_details_send);
                            dialog.dismiss();
                        }
                    });
                }
                break;
            // Opens one's own editable profile for the current view side.
            case R.id.iv_toMine: {
                SocialActivityLauncher.openPersonInfoEditTagged(activity, contact.getAccountId(), contact, tagType);
                break;
            }
            // Opens the follow list, passing the follow count together with the constants given
            // here.
            case R.id.ll_attention:
                SocialActivityLauncher.openAttentionListDefault(activity, accountId, 1, contact.getFollowCount(), 1010);
                break;
            // Returns early without opening the activity page when a login is required.
            case R.id.ll_activite:
                if (AccountManager.getInstance().checkNeedLogin(activity))
                    return;
                Intent it = new Intent(activity, PersonActiveActivity.class);
                it.putExtra("personId", accountId);
                ActivityLauncher.startActivityWithAnim(activity, it);
                break;
            // Applies for a fan friendship when the contact is not a friend and the button reads
            // "添加粉丝好友", or when the fan friendship has expired. The result comes back to
            // onActivityResult as request 41. When the button reads "发消息" it opens a chat instead,
            // and account 9527 opens the feedback chat.
            case R.id.ll_add_fans:
                if ((contact.getFriendFlag() == 0 && addFansText.getText().toString().equals("添加粉丝好友")) || fansExpired) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cloudContact", contact);
                    intent = new Intent(this, ApplyFansFriendAct.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 41);
                } else if (addFansText.getText().toString().equals("发消息")) {
                    if (accountId == 9527) {
                        ChatLauncher.startFeedback(activity);
                    } else {
                        ChatLauncher.startSingleChatByName(this, accountId, contact.getName());
                    }
                }
                break;
            // The JSON is passed through a static field on OnLookerActivity, which is set before
            // the activity starts.
            case R.id.ll_Group_onlooker:
                if (AccountManager.getInstance().checkNeedLogin(activity))
                    return;
                if (followedHomeArray != null) {
                    intent = new Intent(FriendDetailsActivity.this, OnLookerActivity.class);
                    intent.putExtra("KEY_MODE", 1);
                    intent.putExtra("KEY_ID", accountId);
                    intent.putExtra("count", contact.getFollowedHomeCount());
                    OnLookerActivity.json = followedHomeArray.toString();
                    startActivity(intent);
                }
                break;
            case R.id.ll_price_bg:
                intent = new Intent(FriendDetailsActivity.this, SetFansMoneyActivity.class);
                intent.putExtra("cloudContact", contact);
                startActivity(intent);
                break;
            // The filtered list goes in the intent, while the raw array goes through a static
            // field of the list activity.
            case R.id.ll_same_group:
                if (sameHomeGuestArray != null) {
                    intent = new Intent(FriendDetailsActivity.this, CommonGroupListActivity.class);
                    intent.putExtra("KEY_MODE", 1);
                    intent.putExtra("list", (Serializable) sameGroupList);
                    CommonGroupListActivity.groupsJson = sameHomeGuestArray.toString();
                    startActivity(intent);
                }
                break;
            // The checks run in order: the "添加好友" text opens the add screen; a pending request
            // with "同意" and source other than "0" accepts it and closes the page; "发消息" opens a
            // chat; anything else just closes the page. Account 9527 skips the first two.
            case R.id.btn_post:
                if (postButton.getText().toString().equals("添加好友") && accountId != 9527) {
                    intent = new Intent(FriendDetailsActivity.this, AddFriendActivity.class);
                    intent.putExtra("accountId", accountId);
                    intent.putExtra("source", source);
                    intent.putExtra("name", contact.getName());
                    startActivity(intent);
                } else if (contact.getNewFriendFlagStr().equals("同意") && !source.equals("0") && accountId != 9527) {//好友申请
                    ContactHelper.acceptFriendRequest("" + accountId, 1, contact, new ImCallback() {
                        @Override
                        public void onFailure(Object target, String error) {
                        }

                        @Override
                        public void onSuccess(Object target, JSONObject json) {
                            finish();
                        }
                    });
                } else if (postButton.getText().toString().equals("发消息")) {
                    if (accountId == 9527) {
                        ChatLauncher.startFeedback(activity);
                    } else {
                        ChatLauncher.startSingleChatByName(this, accountId, contact.getName());
                    }
                } else {
                    finish();
                }
                break;
            // Same follow flow as btn_add_attention, with a login check first. It also switches
            // the title between "针对粉丝的陌生人" and "针对粉丝" so the header matches before the reload
            // finishes.
            case R.id.tv_attention:
                if (AccountManager.getInstance().checkNeedLogin(activity))
                    return;
                if (attentionText.getText().toString().equals("+关注")) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewQry = inflater.inflate(R.layout.dialog_frienddetails_quietly_attention, null);
                    TextView tvQuietAttention1 = (TextView) viewQry.findViewById(R.id.tv_quiet_attention);
                    TextView tvAttention1 = (TextView) viewQry.findViewById(R.id.tv_attention);
                    ImageView ivCancel = (ImageView) viewQry.findViewById(R.id.iv_cancel);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.addContentView(viewQry, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    dialog.show();
                    tvQuietAttention1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = contact != null ? contact.getName() : "Ta";
                            ContactHelper.followQuietly(accountId, name, new ImCallback() {
                                @Override
                                public void onFailure(Object target, String error) {
                                }

                                @Override
                                public void onSuccess(Object target, JSONObject json) {
                                    attentionText.setText("已悄悄关注");
                                    if (titleText.getText().toString().equals("针对粉丝的陌生人")) {
                                        titleText.setText("针对粉丝");
                                    }
                                    loadFriendDetails();
                                    attentionText.setTextColor(getResources().getColor(R.color.public_txt_color_222222));
                                    attentionText.setBackgroundResource(R.drawable.bg_btn_details_attention);
                                    dialog.dismiss();

                                }
                            });
                        }
                    });
                    tvAttention1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = contact != null ? contact.getName() : "Ta";
                            ContactHelper.follow(accountId, name, new ImCallback() {
                                @Override
                                public void onFailure(Object target, String error) {
                                    dismissTipDialogSafely();
                                }

                                @Override
                                public void onSuccess(Object target, JSONObject json) {
                                    //关注成功
                                    attentionText.setText("已关注");
                                    if (titleText.getText().toString().equals("针对粉丝的陌生人")) {
                                        titleText.setText("针对粉丝");
                                    }
                                    loadFriendDetails();
                                    attentionText.setTextColor(getResources().getColor(R.color.public_txt_color_222222));
                                    attentionText.setBackgroundResource(R.drawable.bg_btn_details_attention);
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    ivCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = contact != null ? contact.getName() : "Ta";
                            ContactHelper.followQuietly(accountId, name, new ImCallback() {
                                @Override
                                public void onFailure(Object target, String error) {
                                }

                                @Override
                                public void onSuccess(Object target, JSONObject json) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                } else if (followFlag == 1) { // 取消关注
                    ContactHelper.cancelFollow(accountId, new ImCallback() {
                        @Override
                        public void onFailure(Object target, String error) {
                            dismissTipDialogSafely();
                        }

                        @Override
                        public void onSuccess(Object target, JSONObject json) {
                            attentionText.setText("+关注");
                            ToastUtil.showShort("已取消关注");
                            if (titleText.getText().toString().equals("针对粉丝")) {
                                titleText.setText("针对粉丝的陌生人");
                            }
                            loadFriendDetails();
                            attentionText.setTextColor(getResources().getColor(R.color.white));
                            attentionText.setBackgroundResource(R.drawable.bg_btn_details_send);
                            dialog.dismiss();
                        }
                    });
                } else if (followFlag == 2) { // 取消悄悄关注
                    ContactHelper.cancelFollow(accountId, new ImCallback() {
                        @Override
                        public void onFailure(Object target, String error) {
                            dismissTipDialogSafely();
                        }

                        @Override
                        public void onSuccess(Object target, JSONObject json) {
                            attentionText.setText("+关注");
                            ToastUtil.showShort("已取消悄悄关注");
                            if (titleText.getText().toString().equals("针对粉丝")) {
                                titleText.setText("针对粉丝的陌生人");
                            }
                            loadFriendDetails();
                            attentionText.setTextColor(getResources().getColor(R.color.white));
                            attentionText.setBackgroundResource(R.drawable.bg_btn_details_send);
                            dialog.dismiss();
                        }
                    });
                }
                break;
            // Acts on the current text: accept a pending fan request and close, or open the add
            // screen with the "fansSource" key.
            case R.id.ll_add_fans_no:
                if (addFansText.getText().toString().equals("通过粉丝好友申请")) {
                    ContactHelper.acceptFansFriend("" + accountId, 1, contact, new ImCallback() {
                        @Override
                        public void onFailure(Object target, String error) {
                        }

                        @Override
                        public void onSuccess(Object target, JSONObject json) {
                            finish();
                        }
                    });
                } else if (addFansText.getText().toString().equals("添加粉丝好友")) {
                    intent = new Intent(FriendDetailsActivity.this, AddFriendActivity.class);
                    intent.putExtra("accountId", accountId);
                    intent.putExtra("fansSource", source);
                    intent.putExtra("name", contact.getName());
                    startActivity(intent);
                }
                break;
            // Opens the full list of this person's posts.
            case R.id.ll_phone_bg: {//更多动态

                SocialActivityLauncher.openCirclePersonList(activity, accountId);
                break;
            }
            // Previews the contact's avatar as a one-item gallery opened at index 0.
            case R.id.act_details_name_head:

                ArrayList<MediaResource> list = new ArrayList<>();
                MediaResource mr = new MediaResource();
                mr.setFilePath(contact.getLogo());
                list.add(mr);
                SocialActivityLauncher.openTouchGalleryDefault(activity, list, 0, TouchGalleryActivity.TYPE_PREVIEW);
                break;
            // businessCard is assigned only in the friend-view branch of bindFriendDetails, which
            // is also the only place the card panel is shown.
            case R.id.act_details_personage_head:

                ArrayList<MediaResource> list1 = new ArrayList<>();
                MediaResource mr1 = new MediaResource();
                mr1.setFilePath(businessCard.getLogo());
                list1.add(mr1);
                SocialActivityLauncher.openTouchGalleryDefault(activity, list1, 0, TouchGalleryActivity.TYPE_PREVIEW);
                break;

            case R.id.act_details_add:
                intent = new Intent(FriendDetailsActivity.this, FriendTimeLineActivity.class);
                intent.putExtra("accoutId", accountId);
                startActivity(intent);
                break;
            case R.id.ll_to_mysetting:
                SocialActivityLauncher.openPersonInfoEditTagged(activity, contact.getAccountId(), contact, tagType);
                break;

            case R.id.act_details_phone_address_fixation_ll: // 固定地址

                // findMap is the last entry from loadFixedAddress. Type 2 is fixed and 3 is
                // temporary; the temporary row opens temporaryFindMap.
                SocialActivityLauncher.openEngagementDetail(activity, findMap.getId(), 2, findMap);
                break;
            case R.id.act_details_phone_address_temporary_ll: // 临时地址

                // temporaryFindMap is null until loadTemporaryAddress has found at least one
                // entry.
                SocialActivityLauncher.openEngagementDetail(activity, temporaryFindMap.getId(), 3, temporaryFindMap);
                break;
            // Posts the tag update before finishing so the list that opened this page can refresh
            // its tags.
            case R.id.act_details_back:
                PersonTagStateController.getInstance().postUpdateEvent();
                finish();
                break;
            case R.id.act_details_blacklist_btn:
                showBlacklistDialog();
                break;
            // Greeting reply. The EditText exists only after create(), so a one-slot array lets
            // the OK listener read it when clicked. A blank reply sends nothing and leaves the
            // dialog open.
            case R.id.act_details_reply_btn:
                dialogBuilder.setMessage("引用");
                dialogBuilder.setEditVisible(true);
                dialogBuilder.setOkColor(R.color.public_txt_color_6a70f8);
                dialogBuilder.setCancelColor(R.color.public_txt_color_222222);
                final EditText[] editText = new EditText[1];
                // These button listeners are attached to the builder before create() runs.
                dialogBuilder.setCancelButton("取消", new InputDialog.Builder.OnButtonClickListener() {

                    @Override
                    public void onClick4(DialogInterface dialog, View v) {

                    }
                });
                dialogBuilder.setOkButton("确认", new InputDialog.Builder.OnButtonClickListener() {

                    @Override
                    public void onClick4(final DialogInterface dialog, View v) {
                        final String content = editText[0].getText().toString();
                        if (!StringUtil.isBlank(content)) {
                            showWaitDialog();
                            ContactHelper.sendSayHello(accountId, content, new ImCallback() {
                                @Override
                                public void onFailure(Object target, String error) {
                                    dismissTipDialogSafely();
                                }

                                @Override
                                public void onSuccess(Object target, JSONObject json) {
                                    // The reply list is replaced by selfContact carrying the new
                                    // greeting, so only the latest reply is shown; this requires
                                    // selfContact to be non-null.
                                    dismissTipDialogSafely();
                                    replyContactList.clear();
                                    selfContact.setSayHelloContent(content);
                                    replyContactList.add(selfContact);
                                    replyContactAdapter.notifyDataSetChanged();
                                    ToastUtil.showShort(content + "回复成功");
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
                InputDialog replyDialog = dialogBuilder.create();
                editText[0] = replyDialog.getEditText();
                replyDialog.show();
                break;
            // Opens the report screen for this account with report type 4.
            case R.id.act_details_report_btn:
                //举报
                GroupReportModel groupReportModel = new GroupReportModel();
                groupReportModel.setShowAccountId(accountId);
                SocialActivityLauncher.openGroupReport(activity, 4, groupReportModel);

                break;
            default:
                break;
        }
    }

    /**
     * Shows the contact's number with a dial action and a cancel action. The number is read from
     * relationTell1Text both for display and when dialing.
     */
    private void showCallDialog() {
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final InputDialog dialog = new InputDialog(activity, R.style.transparentFrameWindowStyle);
        View viewQry = mInflater.inflate(R.layout.dialog_frienddetail_call, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(viewQry, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvAttention = (TextView) viewQry.findViewById(R.id.tv_attention);
        TextView tvCall = (TextView) viewQry.findViewById(R.id.tv_call);
        tvCall.setText(relationTell1Text.getText().toString());
        TextView tvCancel = (TextView) viewQry.findViewById(R.id.tv_cancel);

        dialog.show();
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvAttention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialPhone(relationTell1Text.getText().toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * The button text read when the dialog opens decides add or remove, and the same text is
     * checked again when OK is pressed. On success the text is swapped, which makes the next open
     * choose the opposite action, and the report entry is shown only while blacklisted.
     */
    public void showBlacklistDialog() { // 增加或移除黑名单
        final String label = blacklistButton.getText().toString();
        // The reply dialog turns the edit field on, so it is turned off here.
        dialogBuilder.setEditVisible(false);
        if (label.equals(blacklistRemoveLabel)) {
            dialogBuilder.setMessage(blacklistRemoveTip);
        } else {
            dialogBuilder.setMessage(blacklistAddTip);
        }
        dialogBuilder.setCancelButton("取消", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface di, View v) {
            }
        });
        dialogBuilder.setOkButton("确认", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(final DialogInterface dialog, View v) {
                if (label.equals(blacklistAddLabel)) {
                    showWaitDialog();
                    ContactHelper.addToBlacklist(accountId, new ImCallback() {
                        @Override
                        public void onFailure(Object target, String error) {
                            dismissTipDialogSafely();
                        }

                        @Override
                        public void onSuccess(Object target, JSONObject json) {
                            dismissTipDialogSafely();
                            ToastUtil.showShort(blacklistAddLabel);
                            blacklistButton.setText(blacklistRemoveLabel);
                            reportText.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    });

                } else if (label.equals(blacklistRemoveLabel)) {
                    showWaitDialog();
                    ContactHelper.removeFromBlacklist(accountId, new ImCallback() {
                        @Override
                        public void onFailure(Object target, String error) {
                            dismissTipDialogSafely();
                        }

                        @Override
                        public void onSuccess(Object target, JSONObject json) {
                            dismissTipDialogSafely();
                            ToastUtil.showShort(blacklistRemoveLabel);
                            blacklistButton.setText(blacklistAddLabel);
                            reportText.setVisibility(View.GONE);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        dialogBuilder.setOkColor(R.color.public_txt_color_101010);
        dialogBuilder.setCancelColor(R.color.public_txt_color_101010);
        dialogBuilder.create().show();
    }

    /**
     * Fills the page from contact and applies the final visibility rules, which override
     * loadFriendDetails where they overlap. It may start the address loaders and loadFriendPosts,
     * whose callbacks run after this method returns. It needs contact and the lists made in
     * initViewsInternal.
     */
    public void bindFriendDetails() {
        // The settings entry responds only on one's own page.
        if (accountId == selfAccountId) {
            mySettingLayout.setEnabled(true);
        } else {
            mySettingLayout.setEnabled(false);
        }

        // From a home: look up the group nickname, first among the homes PrivateQuanController
        // knows and otherwise through the member reference controller.
        if (homeId != 0) { // 从群进入
            groupNicknameText.setVisibility(View.VISIBLE);
            socialIdText.setText("社交ID：" + contact.getAccountId());
            if (selfAccountId == accountId) {
                numberText.setVisibility(View.VISIBLE);
            } else {
                numberText.setVisibility(View.GONE);
            }
            currentHome = PrivateQuanController.getInstance().findHome(homeId);

            // Unknown home: use the member's nickname in that home if it is non-blank; otherwise
            // hide the row.
            if (currentHome == null) {
                VirtualHomeInfo memberHome = HomeRefController.getInstance().getHome(homeId);
                VirtualHomeMember member = memberHome == null ? null : PrivateQuanController.getInstance().findMember(memberHome, accountId);
                if (member != null && StringUtil.isNotBlank(member.getNameOnlyQuanNick(homeId))) {
                    groupNicknameText.setText("客厅昵称: " + member.getNameOnlyQuanNick(homeId));
                    groupNicknameText.setOnLongClickListener(new MemberNameLongClickListener(this, member));
                } else {
                    groupNicknameText.setVisibility(View.GONE);
                }
            } else {
                //找对方在群里的昵称
                PrivateQuanController.getInstance().lookupMember(homeId, accountId, new PrivateQuanController.MemberInfoCallback() {

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onMemberFound(VirtualHomeMember member, String realName, String remarkName) {
                        groupNickname = realName;
                        remarkNickname = remarkName;
                        String showText = remarkName;
                        if (TextUtils.isEmpty(remarkName)) {
                            showText = realName;
                        }
                        if (showText != null) {
                            groupNicknameText.setText("群昵称: " + showText);
                            final String copyRealNameText = showText;
                            // Long press offers a single "复制" item with id 3, placed at the last
                            // raw touch that RecordTouchEventRelativeLayout recorded.
                            groupNicknameText.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    LikePopupHelper.PopupBuilder pb = LikePopupHelper.builder(nicknameText);
                                    pb.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY());
                                    pb.setTag(groupNicknameText);
                                    pb.setItemClickListener(new LikePopupHelper.ItemClickListener() {
                                        @Override
                                        public void onItemClick(int postion, LikePopupHelper.PopupItem item, Object tag) {
                                            if (item.getId() == 3 && StringUtil.isNotBlank(copyRealNameText)) {
                                                //复制文本内容
                                                ClipboardUtils.copyToClipboard(activity, copyRealNameText);
                                            }
                                        }
                                    });
                                    pb.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
                                    pb.show();
                                    return true;
                                }
                            });
                        }

                    }
                });
            }
        }

        nameText.setText(contact.getName());
        numberText.setText("好友ID：" + contact.getSocialId());
        if (StringUtil.isNotBlank("" + contact.getAccountId())) {
            socialIdText.setText("社交ID：" + contact.getAccountId());
        }
        // The nickname row shows only when the nickname is non-blank and differs from the display
        // name.
        if (StringUtil.isNotBlank(contact.getNickname())) {
            if (contact.getName().equals(contact.getNickname())) {
                nicknameText.setVisibility(View.GONE);
            } else {
                nicknameText.setText("昵称:" + contact.getNickname());
            }
        } else {
            nicknameText.setVisibility(View.GONE);
        }

        // 1 and 2 pick the two gender icons; any other value hides the icon.
        int gender = contact.getGender();
        if (gender == 1) {
            genderIcon.setImageResource(R.drawable.icon_friend_details_gender_boy);
        } else if (gender == 2) {
            genderIcon.setImageResource(R.drawable.icon_friend_details_gender_girl);
        } else {
            genderIcon.setVisibility(View.GONE);
        }
        headLogo.showContact(contact);

        // Detail panels for a friend, a fan friend or oneself. Strangers skip this whole block,
        // including the address loads.
        if (friendFlag == 1 || contact.getFansFriendFlag() == 1 || accountId == selfAccountId) {
            if (tagType == 1) {
                addFansNoLayout.setVisibility(View.GONE);
                phoneCommonLayout.setVisibility(View.VISIBLE);
                businessCard = contact.getBusinessCard();

                // The business card shows only when the contact has not hidden it and it has a
                // non-blank name.
                if (contact.getBeDisShowCardFlag() == 0 && StringUtil.isNotBlank(businessCard.getName())) {

                    receiveCallcardLayout.setVisibility(View.GONE);
                    personagePanel.setVisibility(View.VISIBLE);
                    personageNameText.setText(businessCard.getName());
                    personageCompanyText.setText(businessCard.getCompany());
                    personagePostText.setText(businessCard.getDuty());
                    personageTypeText.setText(businessCard.getOccupation());
                    personageEmailText.setText(businessCard.getEmail());
                    personageTellText.setText(businessCard.getMobile());
                    personageAddressText.setText(businessCard.getLbsAddress());
                    if (StringUtil.isNotBlank(businessCard.getLogo())) {
                        ImageLoader.getInstance().display(activity, personageHead, businessCard.getLogo());
                    }
                } else {
                    personagePanel.setVisibility(View.GONE);
                }
            } else {
                personagePanel.setVisibility(View.GONE);
                receiveCallcardLayout.setVisibility(View.GONE);

            }

            // 描述开始
            if (tagType == 1) {
                if (StringUtil.isNotBlank(contact.getSelfDes())) { // 自描述
                    showMyLayout.setVisibility(View.GONE);
                    showMyContentLayout.setVisibility(View.VISIBLE);
                    selfDesText.setText(contact.getSelfDes());

                    // The SparseArray is untyped, so the stored Integer is cast back; -1 is the
                    // default when the id has no entry yet.
                    final int state = (Integer) (selfDesStates.get((int) contact.getId(), -1));
                    if (state == -1) {
                        // First display: the one-shot pre-draw listener measures the full text,
                        // collapses it when it exceeds three lines and records state 2, or records
                        // state 1. Example: a five-line text becomes three lines with "全文".
                        selfDesText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                selfDesText.getViewTreeObserver().removeOnPreDrawListener(this);
                                if (selfDesText.getLineCount() > 3) {
                                    selfDesText.setMaxLines(3);
                                    selfDesMoreText.setVisibility(View.VISIBLE);
                                    selfDesMoreText.setText("全文");
                                    selfDesStates.put((int) contact.getId(), 2);
                                } else {
                                    selfDesMoreText.setVisibility(View.GONE);
                                    selfDesStates.put((int) contact.getId(), 1);
                                }
                                return true;
                            }
                        });
                        // Max lines is lifted before the first draw so that getLineCount in the
                        // listener counts the whole text.
                        selfDesText.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        switch (state) {
                            case 1:
                                selfDesMoreText.setVisibility(View.GONE);
                                break;
                            case 2:
                                selfDesText.setMaxLines(3);
                                selfDesMoreText.setVisibility(View.VISIBLE);
                                selfDesMoreText.setText("全文");
                                break;
                            case 3:
                                selfDesText.setMaxLines(Integer.MAX_VALUE);
                                selfDesMoreText.setVisibility(View.VISIBLE);
                                selfDesMoreText.setText("收起");
                                break;
                        }
                    }

                    // Toggles between states 2 and 3. Texts of 2000 characters or more stay
                    // collapsed and a toast explains this.
                    selfDesMoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int state = (Integer) (selfDesStates.get((int) contact.getId(), -1));
                            if (state == 2) { // 全文
                                Analytics.getInstance().onEvent_Deprecated("clk_conern_item_expand");
                                if (contact.getSelfDes().length() < 2000) {
                                    selfDesText.setMaxLines(Integer.MAX_VALUE);
                                    selfDesMoreText.setText("收起");
                                    selfDesStates.put((int) contact.getId(), 3);
                                } else {
                                    Toast.makeText(activity, "超过2000字，不能展开", Toast.LENGTH_SHORT).show();
                                }
                            } else if (state == 3) {
                                selfDesText.setMaxLines(3);
                                selfDesMoreText.setText("全文");
                                selfDesStates.put((int) contact.getId(), 2);
                            }
                        }
                    });
                } else {
                    showMyLayout.setVisibility(View.VISIBLE);
                }

                // Same measurement and toggling for the description written about the contact.
                if (StringUtil.isNotBlank(contact.getOtherDes())) { // 他描述
                    showOtherLayout.setVisibility(View.GONE);
                    otherContentLayout.setVisibility(View.VISIBLE);
                    otherContentText.setText(contact.getOtherDes());
                    final int state = (Integer) (otherDesStates.get((int) contact.getId(), -1));
                    if (state == -1) {
                        otherContentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                otherContentText.getViewTreeObserver().removeOnPreDrawListener(this);
                                if (otherContentText.getLineCount() > 3) {
                                    otherContentText.setMaxLines(3);
                                    otherMoreText.setVisibility(View.VISIBLE);
                                    otherMoreText.setText("全文");
                                    otherDesStates.put((int) contact.getId(), 2);
                                } else {
                                    otherMoreText.setVisibility(View.GONE);
                                    otherDesStates.put((int) contact.getId(), 1);
                                }
                                return true;
                            }
                        });
                        otherContentText.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        switch (state) {
                            case 1:
                                otherMoreText.setVisibility(View.GONE);
                                break;
                            case 2:
                                otherContentText.setMaxLines(3);
                                otherMoreText.setVisibility(View.VISIBLE);
                                otherMoreText.setText("全文");
                                break;
                            case 3:
                                otherContentText.setMaxLines(Integer.MAX_VALUE);
                                otherMoreText.setVisibility(View.VISIBLE);
                                otherMoreText.setText("收起");
                                break;
                        }
                    }
                    otherMoreText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final int state = (Integer) (otherDesStates.get((int) contact.getId(), -1));
                            if (state == 2) { // 全文
                                Analytics.getInstance().onEvent_Deprecated("clk_conern_item_expand");
                                if (contact.getOtherDes().length() < 2000) {
                                    otherContentText.setMaxLines(Integer.MAX_VALUE);
                                    otherMoreText.setText("收起");
                                    otherDesStates.put((int) contact.getId(), 3);
                                } else {
                                    Toast.makeText(activity, "超过2000字，不能展开", Toast.LENGTH_SHORT).show();
                                }
                            } else if (state == 3) {
                                otherContentText.setMaxLines(3);
                                otherMoreText.setText("全文");
                                otherDesStates.put((int) contact.getId(), 2);
                            }
                        }
                    });
                } else {
                    showOtherLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (StringUtil.isNotBlank(contact.getSelfDesToFans())) { // 对粉丝自描述
                    showMyLayout.setVisibility(View.GONE);
                    showMyContentLayout.setVisibility(View.VISIBLE);
                    selfDesText.setText(contact.getSelfDesToFans());

                    final int state = (Integer) (selfDesStates.get((int) contact.getId(), -1));
                    if (state == -1) {
                        selfDesText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                selfDesText.getViewTreeObserver().removeOnPreDrawListener(this);
                                if (selfDesText.getLineCount() > 3) {
                                    selfDesText.setMaxLines(3);
                                    selfDesMoreText.setVisibility(View.VISIBLE);
                                    selfDesMoreText.setText("全文");
                                    selfDesStates.put((int) contact.getId(), 2);
                                } else {
                                    selfDesMoreText.setVisibility(View.GONE);
                                    selfDesStates.put((int) contact.getId(), 1);
                                }
                                return true;
                            }
                        });

                        selfDesText.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        switch (state) {
                            case 1:
                                selfDesMoreText.setVisibility(View.GONE);
                                break;
                            case 2:
                                selfDesText.setMaxLines(3);
                                selfDesMoreText.setVisibility(View.VISIBLE);
                                selfDesMoreText.setText("全文");
                                break;
                            case 3:
                                selfDesText.setMaxLines(Integer.MAX_VALUE);
                                selfDesMoreText.setVisibility(View.VISIBLE);
                                selfDesMoreText.setText("收起");
                                break;
                        }
                    }

                    selfDesMoreText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final int state = (Integer) (selfDesStates.get((int) contact.getId(), -1));
                            if (state == 2) { // 全文
                                Analytics.getInstance().onEvent_Deprecated("clk_conern_item_expand");
                                if (contact.getSelfDesToFans().length() < 2000) {
                                    selfDesText.setMaxLines(Integer.MAX_VALUE);
                                    selfDesMoreText.setText("收起");
                                    selfDesStates.put((int) contact.getId(), 3);
                                } else {
                                    Toast.makeText(activity, "超过2000字，不能展开", Toast.LENGTH_SHORT).show();
                                }
                            } else if (state == 3) {
                                selfDesText.setMaxLines(3);
                                selfDesMoreText.setText("全文");
                                selfDesStates.put((int) contact.getId(), 2);
                            }
                        }
                    });
                } else {
                    showMyLayout.setVisibility(View.VISIBLE);

                }

                if (StringUtil.isNotBlank(contact.getOtherDesToFans())) { // 对粉丝他描述
                    showOtherLayout.setVisibility(View.GONE);
                    otherContentLayout.setVisibility(View.VISIBLE);
                    otherContentText.setText(contact.getOtherDesToFans());
                    final int state = (Integer) (otherDesStates.get((int) contact.getId(), -1));
                    if (state == -1) {
                        otherContentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                otherContentText.getViewTreeObserver().removeOnPreDrawListener(this);
                                if (otherContentText.getLineCount() > 3) {
                                    otherContentText.setMaxLines(3);
                                    otherMoreText.setVisibility(View.VISIBLE);
                                    otherMoreText.setText("全文");
                                    otherDesStates.put((int) contact.getId(), 2);
                                } else {
                                    otherMoreText.setVisibility(View.GONE);
                                    otherDesStates.put((int) contact.getId(), 1);
                                }
                                return true;
                            }
                        });

                        otherContentText.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        switch (state) {
                            case 1:
                                otherMoreText.setVisibility(View.GONE);
                                break;
                            case 2:
                                otherContentText.setMaxLines(3);
                                otherMoreText.setVisibility(View.VISIBLE);
                                otherMoreText.setText("全文");
                                break;
                            case 3:
                                otherContentText.setMaxLines(Integer.MAX_VALUE);
                                otherMoreText.setVisibility(View.VISIBLE);
                                otherMoreText.setText("收起");
                                break;
                        }
                    }

                    otherMoreText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final int state = (Integer) (otherDesStates.get((int) contact.getId(), -1));
                            if (state == 2) { // 全文
                                Analytics.getInstance().onEvent_Deprecated("clk_conern_item_expand");
                                if (contact.getOtherDesToFans().length() < 2000) {

                                    otherContentText.setMaxLines(Integer.MAX_VALUE);
                                    otherMoreText.setText("收起");
                                    otherDesStates.put((int) contact.getId(), 3);
                                } else {
                                    Toast.makeText(activity, "超过2000字，不能展开", Toast.LENGTH_SHORT).show();
                                }
                            } else if (state == 3) {
                                otherContentText.setMaxLines(3);
                                otherMoreText.setText("全文");
                                otherDesStates.put((int) contact.getId(), 2);
                            }
                        }
                    });
                } else {
                    showOtherLayout.setVisibility(View.VISIBLE);
                }
            }

            // The phone rows show only when the contact has phone numbers.
            if (!StringUtil.isBlank(contact.getMobiles())) {
                relationTell1Text.setText(contact.getMobiles());
                relationTellLineLayout.setVisibility(View.VISIBLE);
                relationMobileLayout.setVisibility(View.VISIBLE);
            } else {
                relationMobileLayout.setVisibility(View.GONE);
                relationTellLineLayout.setVisibility(View.GONE);
            }

            // 描述结束
            if (contact.getDisShowNearFeedFlag() == 0) {
                loadFixedAddress();
            }
            if (contact.getDisShowTempNearFeedFlag() == 0) {
                loadTemporaryAddress();
            }

        }
        // 个人标签
        showPersonLabels();
        // The same formatted date is both the check and the value. When it is blank, the date rows
        // and the source address row are hidden.
        if (!StringUtil.isBlank(DateUtil.formatWithPattern(contact.getTimeBecomeFriend(), "yyyy年MM月dd日"))) { // 成为朋友时间
            timeBecomeFriendText.setText(DateUtil.formatWithPattern(contact.getTimeBecomeFriend(), "yyyy年MM月dd日"));
        } else {
            // 时间不显示，则添加联系人来源也不显示。
            addLayout.setVisibility(View.GONE);
            sourceAddressLayout.setVisibility(View.GONE);
        }

        //显示通讯录备注
        if (StringUtil.isBlank(contact.getRemarkDes()) && StringUtil.isBlank(contact.getRemarkImage())) {
            relationShowLayout.setVisibility(View.GONE);
            relationDescribeLineLayout.setVisibility(View.GONE);
        } else {
            relationShowLayout.setVisibility(View.VISIBLE);
            relationDescribeText.setText(contact.getRemarkDes());
            ImageLoader.getInstance().display(this, remarkImage, ImageUrlUtil.resolveUrl(contact.getRemarkImage(), AppUrls.currentDomain));
            relationDescribeLineLayout.setVisibility(View.VISIBLE);
        }

        // A blank area code shows "中国"; otherwise CountryCodeHelper resolves the name.
        if (StringUtil.isBlank(contact.getAreaCode())) {
            addressShowLayout.setVisibility(View.VISIBLE);
            phoneShowLayout.setVisibility(View.VISIBLE);
            phoneAddressText.setText("中国");
        } else {
            addressShowLayout.setVisibility(View.VISIBLE);
            phoneShowLayout.setVisibility(View.VISIBLE);
            CountryCodeHelper helper = new CountryCodeHelper();
            String name = helper.getCountryName(this, contact.getAreaCode());
            phoneAddressText.setText(name);
        }

        // 共同朋友数量
        String s;
        // The count of common friends is shown only as a band: 0–3 "极少", 4–8 "较少", above 8 "较多".
        // Example: 5 gives "较少".
        int friendCount = contact.getSameFriendCount();
        if (friendCount <= 3) {
            s = "极少";
        } else if (friendCount <= 8) {
            s = "较少";
        } else {
            s = "较多";
        }
        friendPhoneText.setText(s);

        //交友地址
        String frendAddress = contact.getBeFriendAddress();
        if (StringUtil.isNotBlank(frendAddress)) {
            String[] latLng = frendAddress.split(",");
            ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(latLng));
            String lat = arrayList.get(0);
            String lng = arrayList.get(1);
            if (StringUtil.isNotBlank(lat) && !lat.equals("0.0")) {
                Double.parseDouble(lat);
            }
            if (StringUtil.isNotBlank(lng) && !lng.equals("0.0")) {
                Double.parseDouble(lng);
            }
        }

        // 邀请方式
        if (tagType == 1) { // 好友
            if (contact.getSource().equals("1")) {
                recommendText.setText("手机通讯录");
            } else if (contact.getSource().equals("2")) {
                recommendText.setText("二维码");
            } else if (contact.getSource().equals("3")) {
                recommendText.setText("群聊");
            } else if (contact.getSource().equals("4")) {
                recommendText.setText("名片");
            } else if (contact.getSource().equals("5")) {
                recommendText.setText("好友ID");
            } else if (contact.getSource().equals("6")) {
                recommendText.setText("批量邀请");
            } else if (contact.getSource().equals("7")) {
                recommendText.setText("邀请码");
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        } else { // 粉丝
            if (contact.getFansSource().equals("1")) {
                recommendText.setText("社交ID");
            } else if (contact.getFansSource().equals("2")) {
                recommendText.setText("粉丝二维码");
            } else if (contact.getFansSource().equals("3")) {
                recommendText.setText("客厅");
            } else if (contact.getFansSource().equals("4")) {
                recommendText.setText("个人详情页关注的人数");
            } else if (contact.getFansSource().equals("5")) {
                recommendText.setText("排名榜");
            } else if (contact.getFansSource().equals("6")) {
                recommendText.setText("粉丝邀请码");
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        }

        // 签名
        if (StringUtil.isNotBlank(contact.getSignature()) && tagType == 1) {
            signatureLayout.setVisibility(View.VISIBLE);
            signatureText.setText(contact.getSignature());
        } else if (StringUtil.isNotBlank(contact.getSignatureToFans()) && tagType == 2) {
            signatureLayout.setVisibility(View.VISIBLE);
            signatureText.setText(contact.getSignatureToFans());
        } else {
            signatureLayout.setVisibility(View.GONE);
        }

        if (source.equals("9527")) {
            signatureText.setText("欢迎吐槽，说出你的建议和意见");
        }

        //  权限字段
        disShowFeedFlag = contact.getDisShowFeedFlag();
        disShowNearFeedFlag = contact.getDisShowNearFeedFlag();
        disShowFeelingFlag = contact.getDisShowFeelingFlag();
        noSeeFeedFlag = contact.getNoSeeFeedFlag();
        noSeeNearFeedFlag = contact.getNoSeeNearFeedFlag();
        oftenFriendFlag = contact.getOftenFriendFlag();
        disShowCardFlag = contact.getDisShowCardFlag();
        blackFlag = contact.getBlackFlag();


        disShowTempNearFlag = contact.getDisShowTempNearFeedFlag();
        int noSeeTempNearFlag = contact.getNoSeeTempNearFeedFlag();

        // For friends, each flag shows or hides its indicator icon. Hiding own feed also hides the
        // post strip, and not seeing their nearby feed hides the address block.
        if (friendFlag == 1) {
            postButton.setText("发消息");
            if (contact.getOftenFriendFlag() == 0) {
                oftenFriendIcon.setVisibility(View.GONE);
            } else {
                oftenFriendIcon.setVisibility(View.VISIBLE);
            }

            if (noSeeFeedFlag == 0) {
                noSeeHeFeedIcon.setVisibility(View.GONE);
            } else {
                noSeeHeFeedIcon.setVisibility(View.VISIBLE);
            }

            if (disShowFeedFlag == 0) {
                noSeeMeFeedIcon.setVisibility(View.GONE);
            } else {
                noSeeMeFeedIcon.setVisibility(View.VISIBLE);
                phoneBgLayout.setVisibility(View.GONE);
            }

            // 活跃
            if (disShowActiveFlag == 0) {
                activityIcon.setVisibility(View.GONE);
            } else {
                activityIcon.setVisibility(View.VISIBLE);
            }

            // 不看对方的活跃
            if (contact.getNoSeeActiveFlag() == 0) {
                activityNoIcon.setVisibility(View.GONE);
            } else {
                activityNoIcon.setVisibility(View.VISIBLE);
            }

            if (noSeeNearFeedFlag == 0) {
                noSeeNearFeedIcon.setVisibility(View.GONE);
            } else {
                noSeeNearFeedIcon.setVisibility(View.VISIBLE);
                addressBgLayout.setVisibility(View.GONE);
            }

            if (disShowNearFeedFlag == 0) {
                noSeeMeNearFeedIcon.setVisibility(View.GONE);
            } else {
                noSeeMeNearFeedIcon.setVisibility(View.VISIBLE);
            }
        }
        dayText = contact.getDay();
        // Left as "" when the price is blank, which counts as no price in the checks below.
        if (StringUtil.isNotBlank(contact.getPrice())) {
            priceText = DecimalUtils.formatDecimalRatio(contact.getPrice(), "100");
        }
        // Main button text by priority: friend, active fan seen from the fan side, fan without a
        // pending request, fan with a pending request, then the remaining strangers.
        if (friendFlag == 1) { // 首先是好友
            postButton.setText("发消息");
        } else if (contact.getFansFriendFlag() == 1 && friendFlag == 0 && tagType == 2 && !fansExpired) {
            postButton.setText("发消息");
        } else if (contact.getFansFriendFlag() == 1 && friendFlag == 0 && !contact.getNewFriendFlagStr().equals("同意")) {

            postButton.setText("添加好友");
            addFansText.setText("发消息");
        } else if (contact.getFansFriendFlag() == 1 && contact.getNewFriendFlagStr().equals("同意") && !fansExpired) { //同意

            addressBg2Layout.setVisibility(View.VISIBLE);
            postButton.setText("通过好友请求");
            titleText.setText("好友申请");
            numberText.setVisibility(View.VISIBLE);
            addFansLayout.setVisibility(View.GONE);
            addAttentionText.setVisibility(View.GONE);
            addReportLayout.setVisibility(View.VISIBLE);

        } else if (!source.equals("0") && fromType != 2 || accountId == selfAccountId || fansExpired) {
            // Invite flags 1 and 2 go to the add-friend branch. Other values change the layout
            // only when a request is pending with "同意".
            if (contact.getInviteFlag() != 1 && contact.getInviteFlag() != 2) {
                if (contact.getNewFriendFlagStr().equals("同意")) {
                    addressBg2Layout.setVisibility(View.VISIBLE);
                    postButton.setText("通过好友请求");
                    titleText.setText("好友申请");

                    numberText.setVisibility(View.VISIBLE);
                    addFansLayout.setVisibility(View.GONE);
                    addAttentionText.setVisibility(View.GONE);
                    addReportLayout.setVisibility(View.VISIBLE);
                }
            } else { // 未处理和拒绝
                postButton.setText("添加好友");
                // Without day and price the paid fan option is replaced by a disabled placeholder.
                if (StringUtil.isBlank(dayText) && StringUtil.isBlank(priceText)) {
                    addFansLayout.setVisibility(View.GONE);
                    addFansNoLayout.setVisibility(View.VISIBLE);
                    addFansNoLayout.setEnabled(false);
                } else {
                    addFansLayout.setVisibility(View.VISIBLE);
                    addFansNoLayout.setVisibility(View.GONE);
                }
                addAttentionText.setVisibility(View.VISIBLE);
                addReportLayout.setVisibility(View.GONE);
            }
        } else {
            // selfContact from the extras carries the fan request state; flag 0 turns the fan
            // button into an accept action.
            if (selfContact != null && selfContact.getFansInviteFlag() == 0) { // 粉丝申请
                addFansText.setText("通过粉丝好友申请");
                titleText.setText("粉丝好友申请");

                addFansLayout.setVisibility(View.VISIBLE);

                attentionText.setVisibility(View.GONE);
                addAttentionText.setVisibility(View.GONE);
                fansPriceText.setVisibility(View.GONE);
                addReportLayout.setVisibility(View.VISIBLE);
            } else {

                if (StringUtil.isBlank(dayText) && StringUtil.isBlank(priceText)) {
                    addFansLayout.setVisibility(View.GONE);
                    addFansNoLayout.setVisibility(View.VISIBLE);
                    addFansNoLayout.setEnabled(false);
                } else {
                    addFansLayout.setVisibility(View.VISIBLE);
                    addFansNoLayout.setVisibility(View.GONE);
                }
                addAttentionText.setVisibility(View.GONE);
                addReportLayout.setVisibility(View.GONE);

            }
        }

        if (source.equals("9527")) {
            signatureLayout.setVisibility(View.VISIBLE);
            postButton.setText("发消息");
            phoneAddressText.setText("中国");
        }

        // Posts load only for friends whose feed is open to friends and to strangers and whom the
        // viewer has not hidden.
        if (contact.getfeedToFriendFlag().equals("0") && noSeeFeedFlag == 0 && hideFeedFlag == 0 && friendFlag == 1 && contact.getFeedToStrangerFlag() == 0) {
            loadFriendPosts();
        }


        // Not blacklisted: the address block stays only if some address text exists and the viewer
        // has not hidden both nearby feeds. Blacklisted: feeds, homes and addresses are hidden.
        if (blackFlag == 0) {
            blacklistButton.setText(blacklistAddLabel);
            addressBgLayout.setVisibility(View.VISIBLE);
            if (StringUtil.isBlank(fixedAddressText.getText().toString())
                    && StringUtil.isBlank(temporaryAddressText.getText().toString())) {
                addressBgLayout.setVisibility(View.GONE);
            }
            if (noSeeNearFeedFlag == 1 && noSeeTempNearFlag == 1) {
                addressBgLayout.setVisibility(View.GONE);
            }
        } else {
            blacklistButton.setText(blacklistRemoveLabel);
            homeBgLayout.setVisibility(View.GONE);
            homeRecycler.setVisibility(View.GONE);
            feedRecycler.setVisibility(View.GONE);
            feedEntryLayout.setVisibility(View.GONE);
            addressBgLayout.setVisibility(View.GONE);

        }

        attentionNumText.setText(contact.getFollowCount() + "人");
        attentionPassiveNumText.setText(contact.getFansCount() + "人");
        groupOnlookerNumText.setText(contact.getFollowedHomeCount() + "个");
        // Follow labels are set for other accounts unless a fan request is pending with "同意".
        // Following, or following quietly, turns a stranger's title into "针对粉丝".
        if (selfAccountId != accountId && !contact.getNewFansFlagStr().equals("同意")) {
            if (followFlag == 0) {
                attentionText.setText("+关注");
                addAttentionText.setText("+关注");
                if (friendFlag == 0 && contact.getFansFriendFlag() == 0 && currentHome == null && source.equals("0")) {
                    titleText.setText("针对粉丝的陌生人");
                }
            } else if (followFlag == 1) {
                attentionText.setText("已关注");
                addAttentionText.setText("已关注");
                if (friendFlag == 0 && contact.getFansFriendFlag() == 0) {
                    titleText.setText("针对粉丝");
                }
            } else if (followFlag == 2) {
                attentionText.setText("已悄悄关注");
                addAttentionText.setText("已悄悄关注");
                if (friendFlag == 0 && contact.getFansFriendFlag() == 0) {
                    titleText.setText("针对粉丝");
                }
            }
            if (followFlag == 1 || followFlag == 2) {
                attentionText.setTextColor(getResources().getColor(R.color.public_txt_color_222222));
                attentionText.setBackgroundResource(R.drawable.bg_btn_details_attention);
                addAttentionText.setTextColor(getResources().getColor(R.color.public_txt_color_222222));
                addAttentionText.setBackgroundResource(R.drawable.bg_btn_details_attention);
            } else {
                attentionText.setTextColor(getResources().getColor(R.color.white));
                attentionText.setBackgroundResource(R.drawable.bg_btn_details_send);
                addAttentionText.setTextColor(getResources().getColor(R.color.white));
                addAttentionText.setBackgroundResource(R.drawable.bg_btn_details_send);
            }

        }
        // Appends each followed home to homeInfoList.
        if (followedHomeArray != null) {
            for (int i = 0; i < followedHomeArray.length(); i++) {
                VirtualHomeInfo homeInfo = new VirtualHomeInfo(followedHomeArray.optJSONObject(i));
                homeInfoList.add(homeInfo);
            }
        }

        // Only homes with privacy 1 are counted, and the count text is updated inside the loop.
        // Example: three homes, two with privacy 1, show "2个". When none qualify, the text is left
        // unchanged here.
        if (sameHomeGuestArray != null) {
            sameGroupList.clear();
            for (int i = 0; i < sameHomeGuestArray.length(); i++) {
                VirtualHomeInfo homeInfo = new VirtualHomeInfo(sameHomeGuestArray.optJSONObject(i));
                if (homeInfo.getPrivacy() == 1) {
                    sameGroupList.add(homeInfo);
                    groupCountText.setText(sameGroupList.size() + "个");
                }
            }
        } else {
            groupCountText.setText("0个");
        }
        // Copy popups: the name copies the display name, the friend ID row copies the social id,
        // the social ID row copies the account id, and the nickname row copies the real name. Each
        // copies only a non-blank value.
        nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LikePopupHelper.PopupBuilder pb = LikePopupHelper.builder(nameText);
                pb.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY());
                pb.setTag(nameText);
                pb.setItemClickListener(new LikePopupHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(int postion, LikePopupHelper.PopupItem item, Object tag) {
                        if (item.getId() == 3 && StringUtil.isNotBlank(contact.getName())) {
                            //复制文本内容
                            ClipboardUtils.copyToClipboard(activity, contact.getName());
                        }
                    }
                });
                pb.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
                pb.show();
                return true;
            }
        });
        numberText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LikePopupHelper.PopupBuilder pb = LikePopupHelper.builder(numberText);
                pb.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY());
                pb.setTag(numberText);
                pb.setItemClickListener(new LikePopupHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(int postion, LikePopupHelper.PopupItem item, Object tag) {
                        if (item.getId() == 3 && StringUtil.isNotBlank(contact.getSocialId())) {
                            //复制文本内容
                            ClipboardUtils.copyToClipboard(activity, contact.getSocialId());
                        }
                    }
                });
                pb.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
                pb.show();
                return true;
            }
        });
        socialIdText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LikePopupHelper.PopupBuilder pb = LikePopupHelper.builder(socialIdText);
                pb.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY());
                pb.setTag(socialIdText);
                pb.setItemClickListener(new LikePopupHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(int postion, LikePopupHelper.PopupItem item, Object tag) {
                        if (item.getId() == 3 && StringUtil.isNotBlank("" + contact.getAccountId())) {
                            //复制文本内容
                            ClipboardUtils.copyToClipboard(activity, "" + contact.getAccountId());
                        }
                    }
                });
                pb.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
                pb.show();
                return true;
            }
        });

        nicknameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LikePopupHelper.PopupBuilder pb = LikePopupHelper.builder(nicknameText);
                pb.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY());
                pb.setTag(nicknameText);
                pb.setItemClickListener(new LikePopupHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(int postion, LikePopupHelper.PopupItem item, Object tag) {
                        if (item.getId() == 3 && StringUtil.isNotBlank(contact.getRealName())) {
                            //复制文本内容
                            ClipboardUtils.copyToClipboard(activity, contact.getRealName());
                        }
                    }
                });
                pb.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
                pb.show();
                return true;
            }
        });
        // Fan-friend pricing shows for everyone except friends seen from the friend side. A price
        // of "-1" or "-1.00" is shown, and stored on the contact, as "0". Day "1" shows 24 hours,
        // "long" or "-1" shows permanent, and both blank shows zero. Example: price "5" with day
        // "7" gives "5友接接豆(7)".
        if (tagType == 1 && friendFlag == 1) {
            allowFansLayout.setVisibility(View.GONE);
        } else {
            if (selfAccountId == accountId) { // 自己看自己
                nicknameText.setVisibility(View.GONE);
                if (tagType == 1) {
                    numberText.setVisibility(View.VISIBLE);
                } else {
                    numberText.setVisibility(View.GONE);
                }
                if (priceText.equals("-1.00") || priceText.equals("-1")) {
                    priceText = "0";
                    contact.setPrice("0");
                }
                if (dayText.equals("1")) {
                    fansPriceMyText.setText(priceText + "友接接豆(24小时)");
                } else if (dayText.equals("long") || dayText.equals("-1")) {
                    fansPriceMyText.setText(priceText + "友接接豆(永久)");
                } else if (dayText.equals("") && priceText.equals("")) {
                    fansPriceMyText.setText("0友接接豆(0天)");

                } else {
                    fansPriceMyText.setText(priceText + "友接接豆(" + dayText + ")");
                }

            } else if (accountId == 9527) {
                allowFansLayout.setVisibility(View.GONE);
                addFansNoLayout.setVisibility(View.GONE);
                addAttentionText.setVisibility(View.GONE);
            } else {
                // For another user without day and price the pricing row is hidden.
                if (StringUtil.isBlank(dayText) && StringUtil.isBlank(priceText)) {
                    allowFansLayout.setVisibility(View.GONE);
                } else {
                    addFansNoLayout.setVisibility(View.GONE);
                    // The price line is hidden when the fan button already reads as chat or
                    // accept.
                    if (addFansText.getText().toString().equals("发消息") || addFansText.getText().toString().equals("通过粉丝好友申请")) {
                        fansPriceText.setVisibility(View.GONE);
                    } else {
                        fansPriceText.setVisibility(View.VISIBLE);
                    }
                    allowFansLayout.setVisibility(View.VISIBLE);
                    if (priceText.equals("-1.00") || priceText.equals("-1")) {
                        priceText = "0";
                        contact.setPrice("0");
                    }
                    if (dayText.equals("1")) {
                        fansPriceOtherText.setText(priceText + "友接接豆(24小时)");
                        fansPriceText.setText(priceText + "友接接豆(24小时)");
                    } else if (dayText.equals("long") || dayText.equals("-1")) {
                        fansPriceOtherText.setText(priceText + "友接接豆(永久)");
                        fansPriceText.setText(priceText + "友接接豆(永久)");
                    } else if (dayText.equals("") && priceText.equals("")) {
                        fansPriceOtherText.setText("0友接接豆(0天)");
                        fansPriceText.setText("0友接接豆(0天)");
                    } else {
                        fansPriceOtherText.setText(priceText + "友接接豆(" + dayText + ")");
                        fansPriceText.setText(priceText + "友接接豆(" + dayText + ")");
                    }
                }
            }
        }
    }

    /**
     * Same flow as loadFixedAddress for temporary places (type 3). It feeds engagementView1 and
     * keeps the last entry in temporaryFindMap and its address in address.
     */
    private void loadTemporaryAddress() { // 临时地址
        showWaitDialog();
        queryType = 3;
        ContactHelper.getFindMapList(accountId, 3, lastIds, new ImCallback() {
            @Override
            public void onFailure(Object target, String error) {
                dismissTipDialogSafely();

            }

            @Override
            public void onSuccess(Object target, JSONObject json) {
                dismissTipDialogSafely();
                JSONArray jsonArray = json.optJSONArray("list");

                if (jsonArray != null && jsonArray.length() > 0) {
                    addressBgLayout.setVisibility(View.VISIBLE);
                    temporaryAddressLayout.setVisibility(View.VISIBLE);
                    ArrayList list = new ArrayList<>();

                    FindMap map = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        map = new FindMap(obj);
                        list.addAll(map.getAppointmentList());
                    }
                    engagementView1.showAppointments(list, false);
                    temporaryFindMap = map;
                    address = map.getAddress();
                    // Same truncation as the fixed address: longer than eight characters shows
                    // seven plus "...".
                    if (!StringUtil.isBlank(address) && address.length() > 8) {
                        String a = address.substring(0, 7);
                        temporaryAddressText.setText(a + "...");
                    } else {
                        temporaryAddressText.setText(address);
                    }

                } else {
                    temporaryAddressLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Request 41 returns from ApplyFansFriendAct with the user's remark. The application is then
     * sent with the main map coordinates, and the payment dialog reports the outcome with
     * priceText.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 41 && resultCode == RESULT_OK) {
            // data is read without a null check, so a RESULT_OK return must carry an intent.
            String remark = data.getStringExtra("remark");
            hideLoading();
            ContactHelper.applyFansFriend("" + accountId, remark, "1", LocationHelper.getMainMapLat(activity), LocationHelper.getMainMapLng(activity), new ImCallback() {
                @Override
                public void onFailure(Object target, String error) {
                    showPaymentDialog(false, "支付给" + contact.getName(), priceText);
                    showLoading();

                }

                @Override
                public void onSuccess(Object target, JSONObject json) {
                    showPaymentDialog(true, "待" + contact.getName() + "确认", priceText);
                    showLoading();
                }
            });

        }
    }

    /**
     * Finds and wires every view, then creates the lists that later passes fill. accountId, source
     * and selfContact must already be read from the extras, because the phone adapter and the
     * reply list use them here.
     */
    public void initViewsInternal() {
        // The dialog builder must exist before any click can open the reply or blacklist dialog.
        dialogBuilder = new InputDialog.Builder(this);
        titleBg = (RelativeLayout) findViewById(R.id.act_details_title_bg);
        titleBg.setVisibility(View.VISIBLE);
        backIcon = (ImageView) findViewById(R.id.act_details_back);
        titleText = (TextView) findViewById(R.id.act_details_title);
        moreIcon = (ImageView) findViewById(R.id.act_details_more);
        personageTitleLayout = (LinearLayout) findViewById(R.id.act_details_personage_title);
        ((MyScrollView) findViewById(R.id.act_details_scroll)).setScrollViewListener(this);
        topBgLayout = (RecordTouchEventRelativeLayout) findViewById(R.id.top_bg);
        backIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        timeBecomeFriendText = (TextView) findViewById(R.id.act_details_time);
        timeSkipIcon = (ImageView) findViewById(R.id.act_details_time_skip);
        addressText = (TextView) findViewById(R.id.act_details_address);
        addAddressBgLayout = (LinearLayout) findViewById(R.id.act_details_add_address_bg);
        recommendText = (TextView) findViewById(R.id.act_details_recommend);
        sourceLineLayout = (LinearLayout) findView(R.id.act_details_source_line);
        allImgLayout = (LinearLayout) findViewById(R.id.act_details_all_img);
        recommendLayout = (RelativeLayout) findViewById(R.id.act_details_recommend_line);
        timeSkipIcon.setOnClickListener(this);
        toMineIcon = (ImageView) findView(R.id.iv_toMine);
        toMineIcon.setOnClickListener(this);
        headLogo = (CusPersonLogoView) findViewById(R.id.act_details_name_head);
        headLogo.setOnClickListener(this);
        mySettingLayout = (LinearLayout) findView(R.id.ll_to_mysetting);
        mySettingLayout.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.act_details_name_name);
        genderIcon = (ImageView) findViewById(R.id.act_details_name_gender);
        numberText = (TextView) findViewById(R.id.act_details_name_number);
        nicknameText = (TextView) findViewById(R.id.act_details_name_nickname);
        socialIdText = (TextView) findViewById(R.id.act_details_social_id);
        groupNicknameText = (TextView) findView(R.id.act_details_group_nickname);
        noSeeHeFeedIcon = (ImageView) findViewById(R.id.act_details_noseehe_feedflag);
        oftenFriendIcon = (ImageView) findView(R.id.iv_often);
        activityIcon = (ImageView) findView(R.id.iv_activity);
        activityNoIcon = (ImageView) findView(R.id.iv_activity_no);
        noSeeMeFeedIcon = (ImageView) findViewById(R.id.act_details_noseeme_feedflag);
        noSeeNearFeedIcon = (ImageView) findViewById(R.id.act_details_noseehe_nearfeedflag);
        noSeeMeNearFeedIcon = (ImageView) findViewById(R.id.act_details_noseeme_nearfeedflag);
        nameText.setOnClickListener(this);
        numberText.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
        personagePanel = (RelativeLayout) findViewById(R.id.act_details_personage_relative);
        personageNameText = (TextView) findViewById(R.id.act_details_personage_name);
        personagePostText = (TextView) findViewById(R.id.act_details_personage_post);
        personageCompanyText = (TextView) findViewById(R.id.act_details_personage_company);
        personageTypeText = (TextView) findViewById(R.id.act_details_personage_type);
        personageEmailText = (TextView) findViewById(R.id.act_details_personage_email);
        personageTellText = (TextView) findViewById(R.id.act_details_personage_tell);
        personageAddressText = (TextView) findViewById(R.id.act_details_personage_address);
        callcardText = (TextView) findViewById(R.id.act_details_personage_callcard);
        personageHead = (CircularImage) findViewById(R.id.act_details_personage_head);
        callcardText.setOnClickListener(this);
        personageHead.setOnClickListener(this);
        relationSkipIcon = (ImageView) findViewById(R.id.act_details_relation_skip);
        relationMobileLayout = (LinearLayout) findViewById(R.id.act_details_relation_mobile_bg);
        relationTell1Text = (TextView) findViewById(R.id.act_details_relation_tell1);
        relationTell1SkipLayout = (LinearLayout) findViewById(R.id.act_details_relation_tell1_skip);
        relationTell2Text = (TextView) findViewById(R.id.act_details_relation_tell2);
        relationTell2SkipIcon = (ImageView) findViewById(R.id.act_details_relation_tell2_skip);
        relationDescribeText = (TextView) findViewById(R.id.act_details_relation_describe);
        remarkImage = (CircularImage) findViewById(R.id.actdetails_relation_describe_img);
        relationTellLineLayout = (LinearLayout) findViewById(R.id.act_details_relation_tell_line);
        relationDescribeLineLayout = (LinearLayout) findViewById(R.id.act_details_relation_describe_line);
        labelBgLayout = (LinearLayout) findViewById(R.id.act_details_label_bg);
        labelLineLayout = (LinearLayout) findViewById(R.id.act_details_label_line);
        relationShowLayout = (LinearLayout) findViewById(R.id.act_details_relation_show);
        receiveCallcardLayout = (LinearLayout) findViewById(R.id.act_receive_callcard);
        labelLayout = (CustomLabelLayout) findViewById(R.id.act_details_label_layout);
        labelLayout.setVisibility(View.VISIBLE);
        labelLayout.setAddFlagNeedShown(false);
        labelLayout.setIsAllowScroll(false);
        labelLayout.setAllowClick(true);
        labelLayout.setBodyTextSizeSp(13);
        labelLayout.setCellPaddingDp(10, 10);
        labelLayout.setSingleCellHorizontalSpacingDp(15);
        labelLayout.setCellExtWidthForPoint9Theme(20);
        labelLayout.setCellColorsAndBackgrounds(getResources().getColor(R.color.public_txt_color_222222),
                getResources().getColor(R.color.public_txt_color_222222),
                R.drawable.label_normal, R.drawable.label_normal);
        relationSkipIcon.setOnClickListener(this);
        relationTell1SkipLayout.setOnClickListener(this);
        relationTell2SkipIcon.setOnClickListener(this);
        labelBgLayout.setOnClickListener(this);
        relationShowLayout.setOnClickListener(this);
        phoneBgLayout = (LinearLayout) findViewById(R.id.ll_phone_bg);
        phoneRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        // Horizontal strip of the first few posts.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        postList = new ArrayList<>();
        topPostList = new ArrayList<>();
        // The adapter keeps topPostList, so loadFriendPosts changes that list in place rather than
        // assigning a new one.
        phoneAdapter = new FriendDetailsPhoneAdapter(this, topPostList, accountId);
        phoneRecycler.setLayoutManager(manager);
        phoneRecycler.setAdapter(phoneAdapter);
        fixedAddressLayout = (LinearLayout) findViewById(R.id.act_details_phone_address_fixation_ll);
        temporaryAddressLayout = (LinearLayout) findViewById(R.id.act_details_phone_address_temporary_ll);
        fixedAddressText = (TextView) findViewById(R.id.act_details_phone_address_fixation);
        engagementView = (CusEngagementTypeView) findViewById(R.id.cus_engagement_type);
        engagementView1 = (CusEngagementTypeView) findViewById(R.id.cus_engagement_type1);
        addressBgLayout = (LinearLayout) findViewById(R.id.act_details_addres_bg);
        temporaryAddressText = (TextView) findViewById(R.id.act_details_phone_address_temporary);
        friendPhoneText = (TextView) findViewById(R.id.act_details_phone_frend);
        groupCountText = (TextView) findViewById(R.id.act_details_phone_group);
        sameGroupLayout = (LinearLayout) findViewById(R.id.ll_same_group);
        phoneAddressText = (TextView) findViewById(R.id.act_details_phone_address);
        signatureLayout = (LinearLayout) findViewById(R.id.act_details_phone_signature);
        signatureText = (TextView) findView(R.id.tv_signature);
        addressShowLayout = (LinearLayout) findViewById(R.id.act_details_phone_address_show);
        ownAddressBgLayout = (LinearLayout) findView(R.id.ll_address_bg);
        addressBg2Layout = (LinearLayout) findView(R.id.ll_address_bg_2);
        phoneShowLayout = (LinearLayout) findViewById(R.id.act_details_phone_show_line);
        groupLineLayout = (LinearLayout) findViewById(R.id.act_details_phone_group_line);
        phoneLayout = (LinearLayout) findViewById(R.id.act_details_phone);
        friendLayout = (LinearLayout) findView(R.id.rl_details_friend);
        pageLayout1 = (LinearLayout) findView(R.id.ll_1);
        pageLayout2 = (LinearLayout) findView(R.id.ll_2);
        pageLayout3 = (LinearLayout) findView(R.id.ll_3);
        myBgLayout = (LinearLayout) findView(R.id.ll_bg_my);
        labelIcon = (ImageView) findView(R.id.iv_label);
        phoneBgLayout.setOnClickListener(this);
        fixedAddressLayout.setOnClickListener(this);
        temporaryAddressLayout.setOnClickListener(this);
        friendPhoneText.setOnClickListener(this);
        sameGroupLayout.setOnClickListener(this);
        phoneAddressText.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        sourceLayout = (LinearLayout) findViewById(R.id.act_details_source);
        noFriendLayout = (LinearLayout) findViewById(R.id.act_details_nofriend_linearbg);
        addReportLayout = (LinearLayout) findViewById(R.id.act_details_add_report);
        reportText = (TextView) findViewById(R.id.act_details_add_report_text);
        postButton = (TextView) findViewById(R.id.btn_post);
        addFansLayout = (LinearLayout) findView(R.id.ll_add_fans);
        addFansNoLayout = (LinearLayout) findView(R.id.ll_add_fans_no);
        addFansText = (TextView) findView(R.id.tv_add_fans);
        addFansLayout.setOnClickListener(this);
        addFansNoLayout.setOnClickListener(this);
        allowFansLayout = (LinearLayout) findView(R.id.ll_allow_fans);
        fansPriceOtherText = (TextView) findView(R.id.tv_fans_price_other);
        fansPriceText = (TextView) findView(R.id.tv_fans_price);
        priceBgLayout = (LinearLayout) findView(R.id.ll_price_bg);
        priceBgLayout.setOnClickListener(this);
        fansPriceMyText = (TextView) findView(R.id.tv_fans_price_my);
        attentionText = (TextView) findView(R.id.tv_attention);
        addAttentionText = (TextView) findView(R.id.btn_add_attention);
        addAttentionText.setOnClickListener(this);
        attentionText.setOnClickListener(this);
        relationBgLayout = (LinearLayout) findViewById(R.id.act_details_relation_bg);
        phoneCommonLayout = (LinearLayout) findViewById(R.id.act_details_phone_common);
        addLayout = (LinearLayout) findViewById(R.id.act_details_add);
        sourceAddressLayout = (LinearLayout) findViewById(R.id.act_details_source_address_line);
        blacklistButton = (TextView) findViewById(R.id.act_details_blacklist_btn);
        TextView reportButton = (TextView) findViewById(R.id.act_details_report_btn);
        remarkLayout = (LinearLayout) findViewById(R.id.act_details_remark);
        remarkText = (TextView) findView(R.id.tv_remark);
        labelContainer = (LinearLayout) findView(R.id.ll_label);
        labelBgLayout2 = (LinearLayout) findView(R.id.ll_label_bg);
        showMyLayout = (LinearLayout) findView(R.id.ll_show_my);
        showMyContentLayout = (LinearLayout) findView(R.id.ll_show_my_content);
        showOtherLayout = (LinearLayout) findView(R.id.ll_show_other);
        otherContentLayout = (LinearLayout) findView(R.id.ll_show_other_content);
        selfDesText = (TextView) findView(R.id.tv_content);
        selfDesMoreText = (TextView) findView(R.id.tv_content_more);
        // bindFriendDetails later replaces this listener with its own expand toggle, because a
        // view keeps only one click listener.
        selfDesMoreText.setOnClickListener(this);
        otherContentText = (TextView) findView(R.id.tv_other_content);
        otherMoreText = (TextView) findView(R.id.tv_content_other_more);
        LinearLayout permissionsLayout = (LinearLayout) findViewById(R.id.act_details_permissions);
        Button replyButton = (Button) findViewById(R.id.act_details_reply_btn);
        addLineLayout = (LinearLayout) findViewById(R.id.act_details_add_line);
        replyBgLayout = (LinearLayout) findViewById(R.id.act_details_teply_bg);
        RecyclerView replyRecycler = (RecyclerView) findViewById(R.id.act_details_reply_recyclerview);
        replyRecycler.setLayoutManager(new LinearLayoutManager(this));
        LinearLayout attentionLayout = (LinearLayout) findView(R.id.ll_attention);
        groupFansLayout = (LinearLayout) findView(R.id.ll_Group_fans);
        attentionNumText = (TextView) findView(R.id.tv_attention_num);
        LinearLayout attentionPassiveLayout = (LinearLayout) findView(R.id.ll_attention_passive);
        attentionPassiveNumText = (TextView) findView(R.id.tv_attention_passive_num);
        groupOnlookerLayout = (LinearLayout) findView(R.id.ll_Group_onlooker);
        groupOnlookerNumText = (TextView) findView(R.id.tv_Group_onlooker_num);
        ((LinearLayout) findView(R.id.ll_activite)).setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        attentionPassiveLayout.setOnClickListener(this);
        groupOnlookerLayout.setOnClickListener(this);
        // A greeting passed in with source "1" is shown in the reply list from the start.
        if (selfContact != null && source.equals("1")) {
            replyContactList.add(selfContact);
        }
        replyContactAdapter = new ReplyMessageAdapter2(replyContactList);
        replyRecycler.setAdapter(replyContactAdapter);
        remarkLayout.setOnClickListener(this);
        permissionsLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
        blacklistButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        initFeedViews();
        // Created here because bindFriendDetails adds to them when the details arrive.
        homeInfoList = new ArrayList<>();
        sameGroupList = new ArrayList<>();
    }

    /**
     * Sets up the horizontal feed and home strips and their item clicks.
     */
    public void initFeedViews() {
        eyerLayout = (LinearLayout) findViewById(R.id.act_details_eyer);
        quietAttentionText = (TextView) findViewById(R.id.btn_quietly_attention);
        eyerAttentionText = (TextView) findViewById(R.id.act_details_eyer_attention_text);
        fansBgLayout = (LinearLayout) findViewById(R.id.act_details_eyer_fans_bg);
        eyerFansText = (TextView) findViewById(R.id.act_details_eyer_fans_text);
        feedRecycler = (RecyclerView) findViewById(R.id.recyclerView_friendfeed);
        feedEntryLayout = (LinearLayout) findViewById(R.id.act_details_eyer_personfeed);
        feedList = new ArrayList<>();
        feedAdapter = new FriendDetailsPersonFeedAdapter(feedList);
        LinearLayoutManager feedManager = new LinearLayoutManager(this);
        feedManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        feedRecycler.setLayoutManager(feedManager);
        feedRecycler.setAdapter(feedAdapter);
        homeBgLayout = (LinearLayout) findViewById(R.id.act_details_eyer_homebg);
        homeRecycler = (RecyclerView) findViewById(R.id.recyclerView_friendhome);
        homeList = new ArrayList<>();
        homeAdapter = new FriendDetailsPersonHomeAdapter(homeList);
        LinearLayoutManager homeManager = new LinearLayoutManager(this);
        homeManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        homeRecycler.setLayoutManager(homeManager);
        homeRecycler.setAdapter(homeAdapter);
        homeBgLayout.setOnClickListener(this);
        eyerAttentionText.setOnClickListener(this);
        eyerFansText.setOnClickListener(this);
        quietAttentionText.setOnClickListener(this);
        feedEntryLayout.setOnClickListener(this);
        feedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only posts whose first media has file type 4 or 5 are handled. Any other type
                // hides the feed strip and returns.
                VirtualHomePostInfo postInfo = (VirtualHomePostInfo) feedList.get(position);
                MediaResource resource;
                if (postInfo.getMediaList() != null && postInfo.getMediaList().size() > 0) {
                    resource = postInfo.getMediaList().get(0);
                    // 只处理视频
                    if (resource.getFileType() != 5 && resource.getFileType() != 4) {
                        if (feedRecycler.getVisibility() == View.VISIBLE) {
                            feedRecycler.setVisibility(View.GONE);
                        }
                        return;
                    }
                } else {
                    resource = null;
                }
                Analytics.getInstance().onEvent_Deprecated("clk_concern_item_video");
                // A paid post that is not bought and not one's own plays the first media path.
                // Otherwise the second media path is played when one exists, else the first. The
                // cover always comes from the first media.
                if (postInfo.getPrice() > 0.0 && postInfo.getSeeMp4() > 0.0 && !postInfo.isBuyFlag()
                        && postInfo.getSender().getAccountId() != AccountManager.getInstance().getAccountId()) {
                    String videoUrl = ImageUrlUtil.resolveUrl(resource.getFilePath(), AppUrls.currentDomain);
                    SocialActivityLauncher.openMediaPlayer(FriendDetailsActivity.this,
                            ImageUrlUtil.resolveUrl(videoUrl, AppUrls.currentDomain),
                            ImageUrlUtil.resolveUrl(resource.getFileImagePath(), AppUrls.currentDomain), postInfo.getTitle());
                } else {
                    String videoUrl = postInfo.getMediaList().size() > 1
                            ? ImageUrlUtil.resolveUrl(postInfo.getMediaList().get(1).getFilePath(),
                            AppUrls.currentDomain) : ImageUrlUtil.resolveUrl(resource.getFilePath(), AppUrls.currentDomain);
                    SocialActivityLauncher.openMediaPlayer(FriendDetailsActivity.this,
                            ImageUrlUtil.resolveUrl(videoUrl, AppUrls.currentDomain),
                            ImageUrlUtil.resolveUrl(resource.getFileImagePath(), AppUrls.currentDomain), postInfo.getTitle());
                }
            }
        });
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped home by its id.
                RoomNavigator.openVirtualHome(activity, ((VirtualHomeInfo) homeList.get(position)).getId());
            }
        });
    }

    /**
     * Shows the cached tags for this account split on whitespace, for example "a  b c" becomes a,
     * b, c. The tag row appears only in the friend view and only when the cached text is
     * non-empty; otherwise it is hidden.
     */
    public void showPersonTags() {
        String tagText = PersonTagStateController.getInstance().getPersonTag2(accountId);
        if (!TextUtils.isEmpty(tagText) && tagType != 2) {
            String[] tags = tagText.split("\\s+");
            ArrayList list = new ArrayList<>(Arrays.asList(tags));
            if (list.size() > 0) {
                labelBgLayout.setVisibility(View.VISIBLE);
                labelLayout.showLabels(list);
            } else {
                labelBgLayout.setVisibility(View.GONE);
                labelLineLayout.setVisibility(View.GONE);
            }
        } else {
            labelBgLayout.setVisibility(View.GONE);
            labelLineLayout.setVisibility(View.GONE);
        }
    }

}
