/*
 * Shows the current user's invite QR code above a list of incoming friend requests or new fans,
 * chosen by the "from" extra (1 gives the friend list, any other value the fans list).
 * buildQRCodeUrl builds the URL that is encoded into the header bitmap. The header layout around
 * it is captured as an image each time the code is saved, shared or forwarded as an IM file
 * message. Both list modes read the single contacts field, which loadFriendList refills after
 * pull-to-refresh, a sort change or an EventBus intent. Resetting the code stores a new reset time
 * from the server and redraws the bitmap. Forwarding either sends straight to a picked account or
 * goes through SelectTransmitTargetAct, whose result comes back in onActivityResult.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import account.AccountManager;
import app.constants.AppUrls;
import app.im.send.IMSendManager;
import app.share.ShareMenuDialog;
import location.LocationHelper;
import logging.Logger;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.adapter.BaseQuickAdapterWithSwipeLayout;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.plugin.qrcode.CaptureActivityDeprecated;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.util.BitmapUtil;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMyQRCodeAct extends AbsBaseActivity implements View.OnClickListener {
    private Topbar topbar;
    private RecyclerView recyclerView;
    private SpringView springView;
    /**
     * Backing list for whichever adapter initData creates; loadFriendList clears and refills this
     * same instance, so the adapter only needs a notify call rather than a new list.
     */
    private ArrayList<CloudContact> contacts = new ArrayList<>();

    /**
     * Any value other than 1 selects the fans list, the fans adapter and the fans-page URL.
     */
    private int fromType = 1;//1表示我的二维码
    private NewFriendListAdapter friendAdapter;
    private NewFansListAct.NewFriendListAdapter fansAdapter;
    /**
     * 0 keeps server order and 1 sorts by like count; only the fans branch of loadFriendList reads
     * it.
     */
    private int sortMode = 0;
    private CloudContact myContact;

    /**
     * Replaced whenever the code is regenerated, in setupHeader and after a successful reset.
     */
    private Bitmap qrBitmap;

    private ImageView headImageView;
    private TextView nameTextView;
    private TextView addressTextView;
    private ImageView qrCodeImageView;
    private TextView scanTextView;
    private TextView friendApplyTextView;
    private TextView hintTextView;

    /**
     * Pixel size of the QR bitmap, computed once from 180dp in setupHeader and reused when
     * resetQRCode redraws the code.
     */
    private int qrSize;

    private TextView sortTextView;
    private ImageView sortIconView;

    /**
     * Built lazily on the first like-count sort and reused afterwards.
     */
    private Comparator likeComparator;
    /**
     * Container of the avatar, name and QR image; every save, share and forward captures this view
     * as a bitmap, so the image shows whatever code is currently displayed.
     */
    private LinearLayout zxingLayout;

    private ShareContent shareContent;
    private ShareMenuDialog shareHelper;

    @Override
    protected void initViews(View savedInstanceState) {
        // The extra must be read before initViews and initData, because both branch on fromType; a
        // missing extra falls back to 1.
        fromType = getIntent().getIntExtra("from", 1);
        initViews();
        initData();
    }

    /**
     * Binds the list views and clears the unread marker that belongs to the current mode: one
     * typed marker for the friend code page, the friend-accept marker otherwise.
     */
    private void initViews() {
        topbar = findView(R.id.topbar);
        recyclerView = findView(R.id.recyclerView);
        springView = findView(R.id.swipeRefreshLayout);

        if (fromType == 1) {
            QuanAssistantController.getInstance().markTypeReadAndRefresh(210002);
        } else {
            QuanAssistantController.getInstance().markFriendAcceptRead();
        }
    }

    /**
     * Order matters here: myContact and the adapter must both exist before setupHeader, which
     * reads the contact and attaches the header to that adapter. The first load runs only after
     * the header is in place.
     */
    private void initData() {
        myContact = GroupApplication.getInstance().getCurrentContact();

        // The title starts empty; setupHeader fills it in for the friend mode only.
        topbar.setTitleAndVisibility("", true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                // The right topbar button and a long press on the QR image both open the same
                // share menu.
                showShareDialog();
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });

        recyclerView.setHasFixedSize(true);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setGive(SpringView.Give.TOP);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        springView.setHeader(new SpringHeader(activity));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        if (fromType == 1) {
            friendAdapter = new NewFriendListAdapter(contacts, activity);
            recyclerView.setAdapter(friendAdapter);
        } else {
            fansAdapter = new NewFansListAct.NewFriendListAdapter(contacts, activity);
            recyclerView.setAdapter(fansAdapter);
        }

        // Pull-to-refresh reloads the whole list; onLoadMore is empty because the list is never
        // paged.
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                loadFriendList();
            }

            @Override
            public void onLoadMore() {
            }
        });
        setupHeader();

        loadFriendList();
    }

    /**
     * Fills the header with the user's avatar, name, gender icon and shortened address, then draws
     * the QR code. A failure while generating the bitmap is only logged, which leaves the image
     * view empty.
     */
    private void setupHeader() {
        View headerView = View.inflate(activity, R.layout.header_my_qrcode, null);
        zxingLayout = headerView.findViewById(R.id.ll_zxing);
        headImageView = headerView.findViewById(R.id.iv_head);
        nameTextView = headerView.findViewById(R.id.tv_name);
        addressTextView = headerView.findViewById(R.id.tv_address);
        qrCodeImageView = headerView.findViewById(R.id.iv_qrcode);
        scanTextView = headerView.findViewById(R.id.tv_scan);
        friendApplyTextView = headerView.findViewById(R.id.tv_friend_apply);
        hintTextView = headerView.findViewById(R.id.tv_hint);
        sortTextView = headerView.findViewById(R.id.tv_show_timeorbelike);
        sortIconView = headerView.findViewById(R.id.iv_show_timeorbelike);
        sortTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });

        ImageLoader.getInstance().display(activity, headImageView, myContact.getLogo());
        nameTextView.setText(myContact.getName());
        // Gender values other than 1 or 2 leave the name without an icon.
        if (myContact.getGender() == 1) {
            nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_public_gender_boy, 0);
        } else if (myContact.getGender() == 2) {
            nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_public_gender_girl, 0);
        }
        if (StringUtil.isNotBlank(myContact.getAddress())) {
            // Addresses are cut to their first five characters, so "ABCDEFG" is shown as "ABCDE",
            // while "ABC" is shown whole.
            if (myContact.getAddress().length() > 5) {
                String address = myContact.getAddress().substring(0, 5);
                addressTextView.setText(address);
            } else {
                addressTextView.setText(myContact.getAddress());
            }
            addressTextView.setVisibility(View.VISIBLE);
        } else {
            addressTextView.setVisibility(View.GONE);
        }
        qrSize = DensityUtil.dpToPx(activity, 180.0F);
        qrCodeImageView.setLayoutParams(new LinearLayout.LayoutParams(qrSize, qrSize));
        try {
            // The URL embeds the stored reset time, so the code changes only after resetQRCode
            // stores a new time.
            String qrCodeUrl = buildQRCodeUrl(myContact.getResetQRCodeTime());
            qrBitmap = CaptureActivityDeprecated.createQRCode(qrCodeUrl, qrSize, qrSize);
            qrCodeImageView.setImageBitmap(qrBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The scan button goes through onClick, which asks for the camera permission before
        // opening the scanner.
        scanTextView.setOnClickListener(this);
        // The header is attached to the adapter of the current fromType. Sorting is hidden for
        // fromType 1 because friend lists are never sorted.
        if (fromType == 1) {
            topbar.setTitle("我的二维码");
            hintTextView.setText("扫一扫二维码，加我为" + getResources().getString(R.string.app_name) + "好友");
            friendApplyTextView.setText("新的好友申请");
            friendAdapter.addHeaderView(headerView);
            sortTextView.setVisibility(View.GONE);
            sortIconView.setVisibility(View.GONE);
        } else {
            fansAdapter.addHeaderView(headerView);
        }

        qrCodeImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showShareDialog();
                return false;
            }
        });
    }

    /**
     * Builds the invite URL from the current account id, the given reset time and a registration
     * code stored in shared preferences (empty if none was saved). Mode 1 points to the friends
     * page with inviteType=1 and mode 2 to the fans page with inviteType=2. Any other mode gets
     * the fans page with only the account id.
     */
    private String buildQRCodeUrl(long resetQRCodeTime) {
        String regCode = SharedPrefsUtil.getString(activity, "REG_CODE_NAME", "REG_CODE", "");
        if (fromType == 1) {
            return AppUrls.webHost + "/fanrenlian/invite-friends/friends.html?showAccountId=" + myContact.getId() + "&resetQRCodeTime=" + resetQRCodeTime + "&inviteType=1&regCode=" + regCode;
        } else if (fromType == 2) {
            return AppUrls.webHost + "/fanrenlian/invite-friends/fans.html?showAccountId=" + myContact.getId() + "&resetQRCodeTime=" + resetQRCodeTime + "&inviteType=2&regCode=" + regCode;
        } else {
            return AppUrls.webHost + "/fanrenlian/invite-friends/fans.html?showAccountId=" + myContact.getId();
        }
    }

    /**
     * Offers two orders. Either choice updates the label, stores sortMode and reloads from the
     * server, so a sort always runs on fresh data.
     */
    private void showSortDialog() {
        String[] menuItems = new String[]{"时间", "点赞数"};
        ListMenuDialog listMenuDialog = new ListMenuDialog(activity, menuItems, false);
        listMenuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter paramAdapter, int index) {
                // Any other index, for example after the dialog is dismissed, leaves the sort mode
                // unchanged.
                switch (index) {
                    case 0:
                        sortTextView.setText("时间");
                        sortMode = 0;
                        loadFriendList();
                        break;
                    case 1:
                        sortTextView.setText("点赞数");
                        sortMode = 1;
                        loadFriendList();
                        break;
                }
            }
        });

        listMenuDialog.showAtBottom();
    }

    /**
     * Fetches the list for the current mode and replaces the contents of contacts. Both success
     * and failure finish the refresh header, so the pull indicator never stays open.
     */
    private void loadFriendList() {
        if (fromType == 1) {
            ContactHelper.getNewFriendList(new ImRequest.ImListCallback() {

                @Override
                public void onFailure(Object requester, String reason) {
                    super.onFailure(requester, reason);
                    springView.onFinishFreshAndLoad();
                }

                @Override
                public void onSuccess(Object requester, JSONObject jsonObject) {
                    JSONArray array = jsonObject.optJSONArray("list");
                    // The list is cleared even when the response has no "list" array, so an empty
                    // or missing array shows an empty list.
                    contacts.clear();

                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // A row that fails to parse is logged and skipped, and the rest of the
                            // rows are still added.
                            try {
                                CloudContact contact = CloudContact.toCloudContact(array.getJSONObject(i), "profileSimple");
                                contacts.add(contact);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The friend branch never reads sortMode, so rows keep server order.
                    friendAdapter.notifyDataSetChanged();
                    springView.onFinishFreshAndLoad();
                }
            });
        } else {
            ContactHelper.getNewFansList(new ImRequest.ImListCallback() {

                @Override
                public void onFailure(Object requester, String reason) {
                    super.onFailure(requester, reason);
                    springView.onFinishFreshAndLoad();
                }

                @Override
                public void onSuccess(Object requester, JSONObject jsonObject) {
                    JSONArray array = jsonObject.optJSONArray("list");
                    contacts.clear();

                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                CloudContact contact = CloudContact.toCloudContact(array.getJSONObject(i), "profileSimple");
                                // Only fans whose source string starts with "2" are kept; the rest
                                // of the response is dropped before display.
                                if (contact.getFansSource().startsWith("2")) {
                                    contacts.add(contact);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Sorting happens after filtering and before the notify call, so the adapter
                    // sees the list in its final order.
                    if (sortMode == 1) {
                        sortByBeLikeNum();
                    }

                    fansAdapter.notifyDataSetChanged();
                    springView.onFinishFreshAndLoad();
                }
            });
        }
    }

    /**
     * Sorts contacts in place by like count, highest first. Collections.sort is stable, so equal
     * counts keep server order; counts 3, 7, 7, 1 end up as 7, 7, 3, 1.
     */
    private void sortByBeLikeNum() {
        if (likeComparator == null) {
            likeComparator = new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareBeLikeNum((CloudContact) o1, (CloudContact) o2);
                }

                public int compareBeLikeNum(CloudContact o1, CloudContact o2) {
                    // Returning 1 when the first count is smaller places larger counts earlier,
                    // which gives the descending order.
                    if (o1.getBeLikeNum() < o2.getBeLikeNum()) {
                        return 1;
                    } else if (o1.getBeLikeNum() > o2.getBeLikeNum()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            };
        }

        Collections.sort(contacts, likeComparator);
    }

    @Override
    public void initLayout() {
        // Registration here pairs with the unregister in onReleased; onEventMainThread only
        // receives intents between the two calls.
        eventBus.register(GroupMyQRCodeAct.this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // The adapter posts this action after an applyFriend request succeeds, so accepting a
        // request through that path reloads the list from the server.
        if ("com.calnonia.action.ACTION_NEW_FRIEND_LIST_NEED_UPDATE".equals(action)) {
            loadFriendList();
        }
    }

    @Override
    public void onReleased() {
        eventBus.unregister(GroupMyQRCodeAct.this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_my_qrcode;
    }

    /**
     * A new launch intent with a different mode rebuilds the markers, adapters, header and list
     * from scratch by repeating the same steps as the first creation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fromType = intent.getIntExtra("from", 1);
        initViews();
        initData();
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.tv_scan:
                // Request code 10099 ties this camera request to the scanner branch in
                // onRequestPermissionsResult2.
                requestPermissionsWithCode(10099, IPermissionEnum.PERMISSION.CAMERA);
                break;
        }
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
        if (allPermissionsGranted(grantResults)) {
            if (requestCode != 10099) {
                String picPath = BitmapUtil.saveBitmap(activity, BitmapUtil.captureView(zxingLayout));
                if (StringUtil.isNotBlank(picPath)) {
                    showToast("二维码保存在:" + picPath);
                } else {
                    showToast("保存失败，请重新保存");
                }
            }

            if (requestCode == 10099) {
                WidgetUtil.openQrScanner(activity);
            }
        }
        return true;
    }

    /**
     * Builds share content from the current header and QR URL, then opens the share menu and wires
     * its three kinds of callbacks. The record is captured by the listeners and retyped before it
     * is turned into a message. Each action captures zxingLayout again, so a code that was reset
     * while the dialog was open is still captured correctly.
     */
    private void showShareDialog() {
        MyRecord record = new MyRecord();
        record.setType(82);

        shareContent = new ShareContent();
        shareContent.setHttpImg(true);
        shareContent.setQQOnlyImg(false);
        // The captured QR image is written to a file here, and its path becomes the share picture
        // URL next to the in-memory bitmap.
        String picPath = BitmapUtil.saveQrCodeImage(activity, BitmapUtil.captureView(zxingLayout), false);
        shareContent.setType(82);
        shareContent.setContent(myContact.getName() + "邀请你加入友接接");
        shareContent.setTitle(myContact.getName() + "的邀请码");
        shareContent.setPicUrl(picPath);
        shareContent.setImage(BitmapUtil.captureView(zxingLayout));
        shareContent.setWxUrl(buildQRCodeUrl(myContact.getResetQRCodeTime()));
        shareContent.setUrl(buildQRCodeUrl(myContact.getResetQRCodeTime()));
        // A policy built from a fresh builder replaces any VM policy that was installed earlier,
        // so the active policy has no detections when the dialog shares local file paths.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        shareHelper = new ShareMenuDialog(activity, shareContent, 5, 14, 1, 1);
        shareHelper.setFriendClickListener(new ShareMenuDialog.OnFriendClickListener() {
            @Override
            public void onFriendClick(long accountId, int privacy) {
                // An account id of 0 means no recipient was picked in the menu. The message is
                // then staged in ImSelectionManager and the target picker opens with request code
                // 102, which onActivityResult handles. A real id is sent at once.
                if (accountId == 0) {
                    record.setType(2);
                    record.setForwardPath(BitmapUtil.saveBitmap(activity, BitmapUtil.captureView(zxingLayout)));
                    record.setCreateTime(System.currentTimeMillis());

                    // The selection is cleared first so that only this QR image is pending when
                    // the picker opens.
                    ImSelectionManager.getInstance().clearMessages();
                    ImSelectionManager.getInstance().setFilterFileTypes(true);
                    ImSelectionManager.getInstance().setAllTypesAllowed(true);
                    ImSelectionManager.getInstance().addMessage(buildImMessage(record, 0));

                    Intent intent = new Intent(activity, SelectTransmitTargetAct.class);

                    ActivityLauncher.startActivityForResultWithAnim(activity, intent, 102);
                } else {
                    sendQRCodeIm(accountId, 0, -1, privacy);
                }
            }
        });

        shareHelper.setActionListener(new ShareMenuDialog.OnActionClickListener() {
            @Override
            public void onAction(int actionId) {
                switch (actionId) {
                    case 1:
                        // Saves the same capture as the save branch in onRequestPermissionsResult2
                        // and reports its path or a failure.
                        String picPath = BitmapUtil.saveBitmap(activity, BitmapUtil.captureView(zxingLayout));
                        if (StringUtil.isNotBlank(picPath)) {
                            showToast("二维码保存在:" + picPath);
                        } else {
                            showToast("保存失败，请重新保存");
                        }
                        break;
                    case 5:
                        showResetDialog();
                        break;
                }
            }
        });

        shareHelper.setShareWayListener(new ShareMenuDialog.OnShareWayListener() {
            @Override
            public void onShareWay(int way) {
                switch (way) {
                    case 0:
                        try {
                            // Without write permission the request is fired and the handler
                            // returns, so the user has to choose this option again after granting
                            // it.
                            if (!hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                                requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                                ToastUtil.showShort("需要读写权限");
                                return;
                            }
                            // Matches the staging in the friend-click path, but the picker is
                            // opened with request code 1000 instead of 102.
                            record.setType(2);
                            record.setForwardPath(BitmapUtil.saveBitmap(activity, BitmapUtil.captureView(zxingLayout)));
                            record.setCreateTime(System.currentTimeMillis());

                            ImSelectionManager.getInstance().clearMessages();
                            ImSelectionManager.getInstance().setFilterFileTypes(true);
                            ImSelectionManager.getInstance().setAllTypesAllowed(true);
                            ImSelectionManager.getInstance().addMessage(buildImMessage(record, 0));

                            Intent intent = new Intent(activity, SelectTransmitTargetAct.class);
                            ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.toast("数据异常");
                        }
                        break;
                }
            }
        });

        shareHelper.showAtBottom();
    }

    /**
     * Builds an unsent file message from the current account to account 0, dated and pointed at
     * the record's saved image; the caller stages it as the selection for the target picker.
     */
    private IM buildImMessage(MyRecord record, int id) {
        IM im = new IM();
        im.setId(id);
        im.setStatus(0);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setToAccount(0);
        im.setDate(record.getCreateTime());
        im.setTopicId(0);
        im.setType(0);
        im.setFileType(1);
        im.setFilePath(record.getForwardPath());
        return im;
    }

    /**
     * Shows a wait dialog while the server issues a new reset time. On success the time is stored
     * on myContact, persisted through AccountManager and used to redraw the code at the same
     * qrSize. A response without "resetQRCodeTime" counts as a failure. Both callbacks dismiss the
     * wait dialog.
     */
    private void resetQRCode() {
        showWaitDialog();
        ContactHelper.resetQRCode(new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object requester, String reason) {
                dismissTipDialogSafely();
                showToast(reason);
            }

            @Override
            public void onSuccess(Object requester, JSONObject jsonObject) {
                if (jsonObject.has("resetQRCodeTime")) {
                    long resetQRCodeTime = jsonObject.optLong("resetQRCodeTime");
                    myContact.setResetQRCodeTime(resetQRCodeTime);
                    AccountManager.getInstance().saveContact(myContact);
                    try {
                        String qrCodeUrl = buildQRCodeUrl(resetQRCodeTime);
                        qrBitmap = CaptureActivityDeprecated.createQRCode(qrCodeUrl, qrSize, qrSize);
                        qrCodeImageView.setImageBitmap(qrBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showToast("重置二维码成功");
                } else {
                    showToast("重置二维码失败，请重新重置");
                }
                dismissTipDialogSafely();
            }
        });
    }

    /**
     * Sends a fresh capture of the QR layout as a file message to the given account or room. The
     * recipient name is added only when the account is found in the local contact map. The fourth
     * argument becomes the message's show flag.
     */
    private void sendQRCodeIm(long accountId, long imGroupId, int privacy, int source) {
        IM im = new IM();
        im.setDate(System.currentTimeMillis());
        im.setStatus(0);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setToAccount(accountId);
        CloudContact contact = (CloudContact) CloudContactHelper.getCloudContactMap(activity).get(accountId);
        if (contact != null) {
            im.setToAccountName(contact.getName());
        }
        im.setImGroupId(imGroupId);
        im.setShowFlagNew(source);
        im.setFileType(1);
        im.setFilePath(BitmapUtil.saveBitmap(activity, BitmapUtil.captureView(zxingLayout)));
        // The conversation thread is looked up or created from the finished message, so every
        // other field must be set before this call.
        im.setGroupId(ImConversationHelper.getOrCreateThreadId(activity, im, 0));
        IMSendManager.getInstance().submit(activity, 6, im);
        // The confirmation toast follows submission at once and does not wait for a delivery
        // result.
        Logger.toast("已转发");
    }

    /**
     * Asks for confirmation before resetting; only the confirm button calls resetQRCode, and
     * cancel just dismisses the dialog.
     */
    private void showResetDialog() {
        new InputDialog.Builder(activity)
                .setTitle("是否重置二维码")
                .setMessage("重置后你将会获得新的二维码，而此前的二维码均将会失效")
                .setOkColor(R.color.blackzi)
                .setOkButton("重置二维码", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View subView) {
                        resetQRCode();
                    }
                })
                .setCancelButton("取消", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View subView) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the target selection is cancelled
        if (requestCode == 102 && data != null) {
            // Missing extras fall back to -1 for ids and privacy and to 0 for the channel, and
            // these values are passed on to sendQRCodeIm unchanged.
            long accountId = data.getLongExtra("toAccountId", -1);
            long imGroupId = data.getLongExtra("roomId", -1);
            int privacy = data.getIntExtra("privacy", -1);
            int source = data.getIntExtra("talkChannel", 0);
            sendQRCodeIm(accountId, imGroupId, privacy, source);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Row adapter for incoming friend requests. A row shows the contact, an optional greeting, and
     * a status label that doubles as an accept button, and it has a swipe-delete action. A row tap
     * opens the contact's home page.
     */
    public static class NewFriendListAdapter extends BaseQuickAdapterWithSwipeLayout<CloudContact, BaseViewHolder> {

        private Activity activity;
        /**
         * Shared by every row, so while one accept request is in flight a tap on any row's accept
         * button is refused with a toast. Both callbacks clear the flag.
         */
        private boolean processing = false;

        public NewFriendListAdapter(List data, Activity activity) {
            super(R.layout.item_new_friend_list, data);
            this.activity = activity;
        }

        @Override
        protected void convert(BaseViewHolder holder, final CloudContact contact) {
            holder.getView(R.id.delete).setOnClickListener(new DeleteClickListener(this, contact, holder));
            ((CircularImage) holder.getView(R.id.logo)).setVisibility(View.GONE);
            CusPersonLogoView cusPersonLogoView = holder.getView(R.id.cus_person_logo);
            cusPersonLogoView.showContact(contact);
            ((CusAutoSizeNameAndRelationDegreeView) holder.getView(R.id.name)).setContactNoRequest(contact, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);
            TextView desc = holder.getView(R.id.desc);
            // With no greeting the default request text appears only for invite flags 0 and 3;
            // with a greeting the text is always shown.
            if (TextUtils.isEmpty(contact.getSayHelloContent())) {
                desc.setText("请求添加你为好友");
                if (contact.getInviteFlag() == 0 || contact.getInviteFlag() == 3) {
                    desc.setVisibility(View.VISIBLE);
                } else {
                    desc.setVisibility(View.GONE);
                }
            } else {
                desc.setVisibility(View.VISIBLE);
                desc.setText(contact.getSayHelloContent());
            }
            TextView status = holder.getView(R.id.status);
            status.setText(contact.getNewFriendFlagStr());
            // Only a status string equal to the accept label becomes a 65x26dp rounded white-text
            // button; every other status is plain grey text at wrap-content size.
            if (contact.getNewFriendFlagStr().equals("同意")) {
                status.setBackgroundResource(R.drawable.cus_round_colorful_1000dp);
                status.getLayoutParams().width = DensityUtil.dpToPx(AccountManager.getInstance(), 65.0F);
                status.getLayoutParams().height = DensityUtil.dpToPx(AccountManager.getInstance(), 26.0F);
                status.requestLayout();
                status.setTextColor(Color.WHITE);
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (processing) {
                            Logger.toast("你已点击“同意”，网络延迟，请耐心等待");
                            return;
                        }

                        processing = true;
                        // Invite flag 1 sends a friend application with the map location and
                        // source "6", and only its success posts the list-update event. Any other
                        // flag accepts the invite directly without posting that event.
                        if (contact.getInviteFlag() == 1) {
                            ContactHelper.applyFriend("", contact.getAccountId() + "", "", "", "6",
                                    LocationHelper.getMainMapLat(activity),
                                    LocationHelper.getMainMapLng(activity), new ImRequest.ImCallback() {
                                        @Override
                                        public void onFailure(Object requester, String reason) {
                                            Logger.toast(reason);
                                            processing = false;
                                        }

                                        @Override
                                        public void onSuccess(Object requester, JSONObject jsonObject) {
                                            EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_NEW_FRIEND_LIST_NEED_UPDATE"));
                                            processing = false;
                                        }
                                    });
                        } else {
                            ContactHelper.acceptFriendInviter(contact.getAccountId() + "", 1, contact, new ImRequest.ImCallback() {
                                @Override
                                public void onFailure(Object requester, String reason) {
                                    Logger.toast(reason);
                                    processing = false;
                                }

                                @Override
                                public void onSuccess(Object requester, JSONObject jsonObject) {
                                    processing = false;
                                }
                            });
                        }
                    }
                });
            } else {
                // setOnClickListener in the other branch makes the view clickable, so a recycled
                // status view must be made non-clickable here to stop the listener from an earlier
                // binding firing.
                status.setClickable(false);
                status.setBackgroundResource(R.color.transparent);
                status.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
                status.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                status.requestLayout();
                status.setTextColor(AccountManager.getInstance().getResources().getColor(R.color.public_bg_color_999999));
            }

            holder.getView(R.id.content_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeBySource(activity, contact.getAccountId(), 0, "1");
                }
            });
        }

        /**
         * Holds the adapter, contact and holder of one row, so the delete callback can remove
         * exactly that contact once the server confirms.
         */
        private static class DeleteClickListener implements View.OnClickListener {

            final NewFriendListAdapter adapter;
            final CloudContact contact;
            final BaseViewHolder holder;

            DeleteClickListener(NewFriendListAdapter adapter, CloudContact contact, BaseViewHolder holder) {
                this.adapter = adapter;
                this.contact = contact;
                this.holder = holder;
            }

            @Override
            public void onClick(View v) {
                CloudContactHelper.deleteInvite(contact.getAccountId() + "", new DeleteCallback(this));
            }

            /**
             * Static nested classes keep no implicit reference to an outer instance; the callback
             * reaches the row only through its click listener.
             */
            private static class DeleteCallback extends ImRequest.ImCallback {

                final DeleteClickListener clickListener;

                DeleteCallback(DeleteClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                @Override
                public void onFailure(Object requester, String reason) {
                    Logger.toast(reason);
                }

                @Override
                public void onSuccess(Object requester, JSONObject jsonObject) {
                    // The removal is announced only if the contact was still in the data. The
                    // position is read when the response arrives, so it reflects any moves that
                    // happened while the request was pending.
                    if (clickListener.adapter.getData().remove(clickListener.contact)) {
                        clickListener.adapter.notifyItemRemoved(clickListener.holder.getAdapterPosition());
                    }
                }
            }

        }

    }
}
