/*
 * Shows one account's feed posts in a list under a profile header with cover, avatar, name and
 * signature, and above a footer holding a privacy notice. readIntentExtras fixes showAccountId,
 * then initViews builds the adapter, header, footer, pull-to-refresh and scroll effects before it
 * starts the contact query and the first post page. Those two requests run side by side and share
 * the flags that updatePrivacyText reads, so each callback refreshes the footer. lastPostIds is
 * the paging cursor: when blank, loadPosts replaces the list; when set, it appends. Changing the
 * cover chains menu, permission, picker or camera, crop, upload and then updateBackground through
 * request codes.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CircleOfFriendPersonAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardAdjuster;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import account.AccountManager;
import analytics.Analytics;
import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import logging.Logger;
import progress.ProgressListener;
import ui.statusbar.StatusBarHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleOfFriendPersonListAct extends AbsBaseActivity {
    private LinearLayout footerLayout;
    private Topbar topbar;
    private RecyclerView recyclerView;
    private CircleOfFriendPersonAdapter adapter;
    /**
     * The adapter is built over this list. It is changed in place and then notifyDataSetChanged is
     * called, so the list and the adapter must stay in step.
     */
    private ArrayList<VirtualHomePostInfo> postList = new ArrayList<VirtualHomePostInfo>();
    private boolean pendingRefresh = false;
    /**
     * Passed to CloudContactHelper.queryMobilePerson as its first argument.
     */
    private int requestType = 1;
    private long showAccountId;
    protected CloudContact cloudContact;
    private View headerView;
    private ImageView coverImage;
    private CircularImage logoImage;
    private TextView nameText;
    private View messageView;
    private CircularImage newMessageLogo;
    private TextView messageNumText;
    private TextView signatureText;
    /**
     * These three flags come from the contact query. optInt leaves each at 0 if its key is
     * missing. updatePrivacyText picks the footer text from them.
     */
    private int feedToFriendFlag = 0;
    private int feedToStrangerFlag;
    private int friendFlag;
    /**
     * Set by loadPosts when a page comes back shorter than pageSize, or unreadable. The footer is
     * visible only while this is true.
     */
    private boolean noMoreData = false;
    private View footerView;
    private TextView privacyText;
    private long myAccountId;
    private int pageSize = 20;
    /**
     * Paging cursor sent with each feed request. Blank asks for the first page, and onLoadMore
     * fills it with the loaded post ids.
     */
    private String lastPostIds;
    private SpringView springView;
    /**
     * Passed as the "flag" extra to the publish screen opened after a multi-picture pick.
     */
    private String publishFlag = "0";
    private RelativeLayout rootLayout;

    /**
     * Turns a feed response into posts. Three outcomes: a list, possibly empty, when "ok" is true.
     * An empty list plus a toast of "msg" when it is false. Null when parsing throws, for example
     * when "data" or its "list" array is absent and a NullPointerException is caught. Callers must
     * handle null.
     */
    private ArrayList<VirtualHomePostInfo> parsePostList(String response) {
        ArrayList<VirtualHomePostInfo> list = new ArrayList<VirtualHomePostInfo>();
        try {
            JSONObject result = new JSONObject(response);
            boolean res = result.optBoolean("ok");
            String msg = result.optString("msg");

            if (res) {
                JSONObject data = result.optJSONObject("data");
                JSONArray arr = data.optJSONArray("list");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject temp = arr.optJSONObject(i);
                    VirtualHomePostInfo info = new VirtualHomePostInfo(temp);
                    list.add(info);
                }
            } else {
                showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Asks for one page of pageSize posts from showAccountId, sending lastPostIds as the cursor.
     * Both callbacks end the SpringView refresh or load animation first, so the spinner stops
     * whether the request succeeds or fails.
     */
    private void loadPosts() {
        FeedApi.getPersonFeedPage(showAccountId, 1, pageSize, lastPostIds, new HttpCallback() {
            @Override
            public void onSuccess(Object data, String jsonString) {
                springView.onFinishFreshAndLoad();
                dismissTipDialog();
                showLoading();
                ArrayList<VirtualHomePostInfo> list;
                // A non-blank cursor means this is a load-more: new posts are appended. The else
                // branch is a refresh that rebuilds the list.
                if (StringUtil.isNotBlank(lastPostIds)) {
                    list = parsePostList(jsonString);
                    if (list != null) {
                        postList.addAll(list);
                    }
                    // Only a full page keeps paging open. With pageSize 20, a reply of 20 leaves
                    // noMoreData false, while 19, 0 or a null parse sets it true and shows the
                    // footer.
                    if (list != null && list.size() > 0 && list.size() >= pageSize) {
                        noMoreData = false;
                    } else {
                        noMoreData = true;
                    }
                } else {
                    list = parsePostList(jsonString);
                    postList.clear();
                    // On one's own feed, a local placeholder post goes first. Its negative id
                    // keeps the item click handler from opening any detail for it.
                    if (showAccountId == AccountManager.getInstance().getAccountId()) {
                        postList.add(createSelfPlaceholderPost());
                    }
                    if (list != null) {
                        postList.addAll(list);
                    }
                    if (list != null && list.size() > 0 && list.size() >= pageSize) {
                        noMoreData = false;
                    } else {
                        noMoreData = true;
                    }
                }
                refreshAdapter();
                refreshFooter();
            }


            @Override
            public void onFailure(Object data, HTTPException exception) {
                springView.onFinishFreshAndLoad();
                dismissTipDialog();
                showLoading();
                // Footer text is refreshed here too, but noMoreData keeps its previous value, and
                // the list is left as it was.
                refreshFooter();
                showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * Maps feedToFriendFlag to the footer text shown to friends. Values 1 and 2 each give a
     * time-window notice; 0, -1 and any other value give the neutral "·".
     */
    private String getPrivacyText(int type) {
        String text = "·";
        if (type == 1) {
            text = "朋友仅显示最近一周朋友圈";
        } else if (type == 2) {
            text = "朋友仅显示最近半年朋友圈";
        } else if (type == 0 || type == -1) {
            text = "·";
        }
        return text;
    }

    /**
     * Fetches the shown account's profile. On success it stores the contact and the three
     * visibility flags, then redraws the header and footer. This may finish before or after
     * loadPosts, and whichever finishes last sets the final footer text.
     */
    private void loadContactInfo() {
        CloudContactHelper.queryMobilePerson(requestType, showAccountId, new ImRequest.ImCallback() {

            @Override
            public void onFailure(Object data, String errMsg) {
                showLoading();
            }

            @Override
            public void onSuccess(Object data, JSONObject result) {
                showLoading();

                cloudContact = CloudContact.toCloudContact(result);
                feedToFriendFlag = result.optInt("feedToFriendFlag");
                feedToStrangerFlag = result.optInt("feedToStrangerFlag");
                friendFlag = result.optInt("friendFlag");
                bindContactInfo();
                updatePrivacyText();
            }

        });
    }

    /**
     * Opened from the adapter's item action with view id 1001. The subtitles array lines up with
     * the items by index.
     */
    private void showPostMenu() {
        String[] items = {"随感", "拍摄", "从手机相册选择"};
        String[] subtitles = {"", "照片或视频", ""};
        ListMenuDialog menuDialog = new ListMenuDialog(activity, items, subtitles);
        menuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {

            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
            }

        });
        menuDialog.showAtBottom();
    }

    /**
     * Needs the adapter to exist already, so initViews calls refreshAdapter first.
     * updatePrivacyText does nothing here while cloudContact is still null.
     */
    private void initFooter() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.view_circle_of_friend_privacy_footer, null);
        footerLayout = footerView.findViewById(R.id.ll_footer);
        privacyText = footerView.findViewById(R.id.tv_desc_privacy);
        updatePrivacyText();
        adapter.addFooterView(footerView);
    }

    /**
     * Inflates the profile header and wires its clicks. bindContactInfo returns at once on first
     * build because the contact arrives later, and loadContactInfo fills the header in then.
     */
    private void initHeader() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.view_circle_of_friend_header, null);
        coverImage = headerView.findViewById(R.id.iv_circle_bgd);
        logoImage = headerView.findViewById(R.id.iv_person_logo);
        nameText = headerView.findViewById(R.id.tv_name);
        signatureText = headerView.findViewById(R.id.tv_signature);
        messageView = headerView.findViewById(R.id.view_message);
        newMessageLogo = messageView.findViewById(R.id.iv_new_message_logo);
        messageNumText = messageView.findViewById(R.id.tv_message_num);
        messageView.setVisibility(View.GONE);

        coverImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the viewer's own cover can be changed. Taps on another account's cover are
                // ignored.
                if (showAccountId == myAccountId) {
                    showCoverMenu();
                }
            }
        });

        logoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openUserHomeById(activity, showAccountId);
            }
        });

        bindContactInfo();
        adapter.addHeaderView(headerView);
    }

    /**
     * Both entries ask for camera and storage permission under different request codes.
     * onRequestPermissionsResult2 then opens the matching picker, and its result comes back in
     * onActivityResult.
     */
    private void showCoverPicker() {
        String[] items = {"从手机相册选择", "拍一张"};
        ListMenuDialog menuDialog = new ListMenuDialog(activity, items);
        menuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {

            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                switch (position) {
                    case 0:
                        requestPermissionsWithCode(2001, IPermissionEnum.PERMISSION.CAMERA, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                        break;
                    case 1:
                        requestPermissionsWithCode(2002, IPermissionEnum.PERMISSION.CAMERA, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                        break;
                    default:
                        break;
                }
            }

        });
        menuDialog.showAtBottom();
    }


    /**
     * First step of the cover change. Its single entry leads to showCoverPicker.
     */
    private void showCoverMenu() {
        String[] items = {"更换相册封面"};
        ListMenuDialog menuDialog = new ListMenuDialog(activity, items);
        menuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {

            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                switch (position) {
                    case 0:
                        showCoverPicker();
                        break;
                }

            }

        });
        menuDialog.showAtBottom();
    }

    /**
     * Refreshes only when the list is scrolled to the very top and a refresh was flagged, and
     * clears the flag so it fires once.
     */
    private void checkScrollRefresh() {
        if (!recyclerView.canScrollVertically(-1)) {
            if (pendingRefresh) {
                pendingRefresh = false;
                refreshList();
            }
        }
    }

    /**
     * Local placeholder for the viewer's own feed, stamped with the current time and sender. The
     * id -1001 is at most 0, so the click handler skips it. It still counts in postList.size() and
     * is included in the ids onLoadMore sends.
     */
    private VirtualHomePostInfo createSelfPlaceholderPost() {
        VirtualHomePostInfo info = new VirtualHomePostInfo();
        info.setCreateTime(System.currentTimeMillis());
        info.setCtime(System.currentTimeMillis());
        info.setSender(AccountManager.getInstance().getCurrentUser());
        info.setId(-1001);
        return info;
    }

    private void initAdapter() {
        adapter = new CircleOfFriendPersonAdapter(activity, postList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates the adapter on first use, otherwise just notifies it. The listeners are set again on
     * every call, so each call replaces the previous ones.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            initAdapter();
        } else {
            adapter.notifyDataSetChanged();
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Item positions are used directly as postList indexes.
                if (position >= 0 && position <= postList.size()) {
                    Analytics.getInstance().onEvent_Deprecated("clk_concern_item_enter_detail");
                    VirtualHomePostInfo info = postList.get(position);
                    if (info.getId() > 0) {
                        // Posts with media open by their first media item: file type 1 opens the
                        // gallery preview, types 4 and 5 open a share page built from full URLs on
                        // the current domain, and other types do nothing. Posts without media open
                        // the feelings detail or the feed detail by id.
                        if (info.getMediaList() != null && info.getMediaList().size() > 0) {
                            MediaResource mediaResource = info.getMediaList().get(0);
                            if (mediaResource.getFileType() == 1) {
                                SocialActivityLauncher.openTouchGalleryDefault(activity, info.getMediaList(), 0,
                                        TouchGalleryActivity.TYPE_PREVIEW);
                            } else if (mediaResource.getFileType() == 5 || mediaResource.getFileType() == 4) {
                                String url = ImageUrlUtil.toFullUrl(mediaResource.getFilePath(), AppUrls.currentDomain);
                                SocialActivityLauncher.openSimpleShare(activity, ImageUrlUtil.toFullUrl(url, AppUrls.currentDomain),
                                        ImageUrlUtil.toFullUrl(mediaResource.getFileImagePath(), AppUrls.currentDomain),
                                        info.getTitle());
                            }
                        } else {
                            if (info.isFeelings()) {
                                SocialActivityLauncher.openFeelingsDetail(activity, info);
                            } else {
                                SocialActivityLauncher.openCircleFeedDetail(activity, info.getId());
                            }
                        }
                    }
                }
            }
        });

        adapter.setListener(new CircleOfFriendPersonAdapter.OnItemActionListener() {

            @Override
            public void onItemAction(int viewId, int position) {
                // Only view id 1001 has an action.
                if (position >= 0 && position <= postList.size()) {
                    VirtualHomePostInfo info = postList.get(position);
                    if (viewId == 1001) {
                        showPostMenu();
                    }
                }
            }

        });
    }

    /**
     * Saves a background path that has already been uploaded. On success the path is written to
     * the current user in AccountManager and persisted, then to cloudContact, and the header is
     * redrawn. An intent is posted on the event bus so subscribers can pick up the new background.
     */
    private void updateBackground(final String filePath) {
        ContactHelper.updateBackground(filePath, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object data, String errMsg) {
                hideLoading();
                showToast(errMsg);
            }

            @Override
            public void onSuccess(Object data, JSONObject result) {
                AccountManager.getInstance().getCurrentUser().setBackground(filePath);
                AccountManager.getInstance().saveContact(AccountManager.getInstance().getCurrentUser());
                cloudContact.setBackground(filePath);
                bindContactInfo();
                Intent intent = new Intent("com.calnonia.action.updata.bgd.success");
                eventBus.post(intent);
                hideLoading();
            }
        });
    }

    /**
     * Called after each post load and after a deletion. postList is created with the field, so in
     * practice it always goes on to updatePrivacyText.
     */
    private void refreshFooter() {
        if (postList == null) {
            return;
        }
        updatePrivacyText();
    }

    /**
     * Chooses the footer notice. Own account: "·". Another account that is a friend: the notice
     * for feedToFriendFlag. A non-friend with at least one loaded post and feedToStrangerFlag 0:
     * the limit notice for non-friends. Otherwise: "·". For example, friendFlag 0, three posts and
     * feedToStrangerFlag 0 give the limit notice. Returns before touching visibility while
     * cloudContact is null.
     */
    private void updatePrivacyText() {
        if (cloudContact == null) {
            return;
        }
        if (cloudContact.getAccountId() != AccountManager.getInstance().getAccountId()) {
            if (friendFlag == 1) {
                privacyText.setText(getPrivacyText(feedToFriendFlag));
            } else {
                if (postList != null && postList.size() > 0) {
                    if (feedToStrangerFlag == 0) {
                        privacyText.setText("非对方的朋友只显示最近十条朋友圈");
                    } else {
                        privacyText.setText("·");
                    }
                } else {
                    privacyText.setText("·");
                }
            }
        } else {
            privacyText.setText("·");
        }
        // The footer only shows once paging has ended. INVISIBLE keeps its space in the layout,
        // unlike GONE.
        int visibility = noMoreData ? View.VISIBLE : View.INVISIBLE;
        footerLayout.setVisibility(visibility);
    }

    /**
     * Called from the scroll listener once the topbar turns dark. The own account keeps an empty
     * title, while others show the contact's name.
     */
    private void updateTitle() {
        if (cloudContact == null) {
            return;
        }
        if (cloudContact.getAccountId() == myAccountId) {
            topbar.setTitle("");
        } else {
            topbar.setTitle(cloudContact.getName());
        }
    }

    /**
     * Uploads a cropped local image, then passes the server's data.filePath to updateBackground.
     * If the reply cannot be parsed, the exception is only printed. An IOException while starting
     * the upload closes the wait dialog.
     */
    private void uploadBackground(final String filePath) {
        showWaitDialog();
        try {
            HttpClient.upload(SocialManager.getInstance().getCompressedUploadUrl(), filePath, new HttpCallback() {
                @Override
                public void onSuccess(Object data, String jsonString) {
                    showToast("背景上传成功");
                    try {
                        JSONObject object = new JSONObject(jsonString);
                        JSONObject tempObj = object.optJSONObject("data");
                        String imagePath = tempObj.optString("filePath");
                        updateBackground(imagePath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Object data, HTTPException exception) {
                    dismissTipDialog();
                    showToast("背景上传失败");
                }

            }, new ProgressListener() {

                @Override
                public void onProgress(long soFarBytes, long totalBytes, float speed, float percent) {

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            dismissTipDialog();
        }
    }

    /**
     * Fills the header from cloudContact. The cover is only reloaded when a background is set, so
     * a blank value keeps whatever image is already there. The signature row is hidden when the
     * signature is blank.
     */
    private void bindContactInfo() {
        if (cloudContact == null) {
            return;
        }
        if (StringUtil.isNotBlank(cloudContact.getBackground())) {
            ImageLoader.getInstance().display(activity, coverImage, cloudContact.getBackground());
        }

        ImageLoader.getInstance().display(activity, logoImage, cloudContact.getLogo());
        nameText.setText(cloudContact.getName());
        signatureText.setText(StringUtil.isBlank(cloudContact.getSignature()) ? "" : cloudContact.getSignature());
        signatureText.setVisibility(StringUtil.isBlank(cloudContact.getSignature()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onReleased() {
        // Pairs with registerEvents, which subscribes this activity to the event bus.
        eventBus.unregister(this);
    }

    /**
     * Public entry for a pull-to-refresh. The null guard covers calls made before initViews has
     * found the SpringView. callFresh leads to the listener's onRefresh, which clears the cursor
     * and reloads.
     */
    public void refreshList() {
        if (springView == null) {
            return;
        }
        springView.resetMoveFlag();
        springView.callFresh();
    }

    @Override
    protected void setupStatusBar() {
        StatusBarHelper.setTranslucentForView(this, 0, topbar);
        StatusBarHelper.setLightMode(this);
    }

    @Override
    protected void initViews(View root) {
        KeyboardAdjuster.attach(activity);
        topbar = (Topbar) findView(R.id.topbar);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        springView = (SpringView) findView(R.id.swipeRefreshLayout);
        rootLayout = (RelativeLayout) findViewById(R.id.rl);

        topbar.setVisibility(View.VISIBLE);
        // The own account gets a right-side slot, and other accounts do not. A right click opens
        // the reply list.
        if (showAccountId == AccountManager.getInstance().getAccountId()) {
            topbar.setTitleAndVisibility("", true, false, true);
            topbar.setSlotIcon(R.drawable.top_point_menu, 4);
        } else {
            topbar.setTitleAndVisibility("", true, false, false);
        }
        topbar.getLine().setVisibility(View.GONE);

        topbar.setSlotIcon(R.drawable.top__circle_photo_white, 4);
        topbar.setSlotIcon(R.drawable.bg_back_white_arrow, 1);
        topbar.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.white));

        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                Intent intent = new Intent(activity, ReplyMeListAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });

        // The adapter must exist before initHeader and initFooter attach their views to it.
        // Removing old headers first leaves exactly one header.
        refreshAdapter();
        if (adapter != null) {
            adapter.removeAllHeaderView();
        }

        initHeader();
        initFooter();

        springView.setType(SpringView.Type.FOLLOW);
        springView.setGive(SpringView.Give.BOTH);
        springView.setHeader(new SpringHeader(activity));
        springView.setFooter(new SpringFooter(activity));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes loadPosts treat the reply as a first page and rebuild
                // the list.
                lastPostIds = "";
                loadPosts();
            }

            @Override
            public void onLoadMore() {
                // Sends every loaded id as the cursor. Each id is put in front of the string, so
                // the order ends up reversed: ids 5, 4, 3 build "3,4,5," and the trailing comma is
                // then removed. On one's own feed the placeholder's -1001 is included. With an
                // empty list, the cursor keeps its old value.
                if (postList != null && postList.size() > 0) {
                    lastPostIds = "";
                    for (int i = 0; i < postList.size(); i++) {
                        lastPostIds = postList.get(i).getId() + "," + lastPostIds;
                    }
                    lastPostIds = StringUtil.removeTrailingComma(lastPostIds);
                }
                loadPosts();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of vertical scroll in pixels since the listener was attached. The topbar
            // styling below is based on it.
            private int scrolled = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkScrollRefresh();
                scrolled += dy;
                // Fade the topbar from transparent to white over the first 330dp of scrolling
                if (scrolled > DensityUtil.dpToPx(activity, 330.0F)) {
                    updateTitle();
                    topbar.setSlotIcon(R.drawable.top__circle_photo_black, 4);
                    topbar.setSlotIcon(R.drawable.bg_back_black_arrow, 1);
                    topbar.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_222222));
                    topbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    StatusBarHelper.setColor(activity, Color.argb(255, 255, 255, 255), 0);
                } else {
                    // Below the threshold, the share scrolled so far sets the alpha. For example,
                    // if 330dp is 990px and scrolled is 495, scrollDpValue is 50 and the alpha is
                    // 127. Past 40 percent the dark icons and the title appear; before that they
                    // stay white with an empty title.
                    double scrollDpValue = (scrolled * 100) / DensityUtil.dpToPx(activity, 330.0F);
                    int value = (int) ((255 * scrollDpValue) / 100);
                    if (scrollDpValue > 40) {
                        updateTitle();
                        topbar.setSlotIcon(R.drawable.top__circle_photo_black, 4);
                        topbar.setSlotIcon(R.drawable.bg_back_black_arrow, 1);
                        topbar.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_222222));
                    } else {
                        topbar.setTitle("");
                        topbar.setSlotIcon(R.drawable.top__circle_photo_white, 4);
                        topbar.setSlotIcon(R.drawable.bg_back_white_arrow, 1);
                        topbar.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.white));
                    }
                    topbar.setBackgroundColor(Color.argb(value, 255, 255, 255));
                    StatusBarHelper.setColor(activity, Color.argb(value, 255, 255, 255), 0);
                }
            }
        });
        // The contact and post requests start only after every view they touch exists, including
        // privacyText and footerLayout.
        initLoadingView();

        loadContactInfo();
        loadPosts();
    }

    /**
     * Applies a DiffUtil result sent in a message with what 1, on the thread whose looper this
     * Handler was created on.
     */
    private Handler diffHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                DiffUtil.DiffResult obj = (DiffUtil.DiffResult) msg.obj;
                obj.dispatchUpdatesTo(adapter);
            }
        }
    };

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions,
                                               boolean[] grantResults) {
        // Routes each permission grant to the matching flow: 2001 opens a single-picture picker
        // that answers with 3002, 2002 opens a picker without a request code, 2003 opens a
        // multi-picture picker that answers with 3001, and 2004 opens the camera with 1003. Any
        // denied permission shows a toast instead.
        if (allPermissionsGranted(grantResults)) {
            if (requestCode == 2003) {
                SocialManager.getInstance().pickPictureListWithRequest(activity, 9, new ArrayList(), false, true, 2, 3001);
            } else if (requestCode == 2004) {
                SocialActivityLauncher.openCameraPersonPublic(activity, 1003);
            } else if (requestCode == 2001) {
                SocialManager.getInstance().pickPictureListWithRequest(activity, 1, new ArrayList(), false, false, 2, 3002);
            } else if (requestCode == 2002) {
                SocialManager.getInstance().pickPictureList(activity, 1, new ArrayList(), false, false, 1);
            }
        } else {
            showToast("需要录音，存储，相机等权限");
        }
        return true;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // The account id is read only when a saved or extras bundle is present. Without it, the id
        // stays 0 and the next check closes the screen.
        if (bundle != null) {
            showAccountId = getIntent().getLongExtra("showAccountId", 0);
        }
        if (showAccountId <= 0) {
            Logger.toast(activity, "无效的联系人");
            finish();
            return;
        }
        // Cached so click and title checks can compare against the viewer without asking
        // AccountManager each time.
        myAccountId = AccountManager.getInstance().getAccountId();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_circle_of_friend_person_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. Cancelled pickers are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case 3002:
                if (data == null) {
                    return;
                }
                // The "type" extra says which extra holds the photo path: 0 and 1 pick two
                // different extras, and 2 is a video and is refused. Any other value, including
                // the default -1, leaves the path blank and shows the retry toast.
                int cameraType = data.getIntExtra("type", -1);
                String tempPath = "";
                if (cameraType == 0) {
                    tempPath = data.getStringExtra("back_with_photo");
                } else if (cameraType == 1) {
                    tempPath = data.getStringExtra("back_with_token_photo");
                } else if (cameraType == 2) {
                    Logger.toast(activity, "不支持视频");
                    return;
                }
                if (StringUtil.isNotBlank(tempPath)) {
                    Log.v("test", "PHOTO_CROP tempFilePath111 =" + tempPath);
                    // The chosen picture is sent to cropping. Its result comes back under 7012 and
                    // continues to the upload.
                    SocialManager.getInstance().clipImage(activity, null, tempPath, 7012);
                } else {
                    Logger.toast(activity, "拍照错误，请重试");
                }
                break;

            case 3001: {
                if (data == null) {
                    return;
                }
                List list = new ArrayList();
                // The picker returns its selection as a serializable list. A non-empty list is
                // handed to the publish screen together with publishFlag.
                list = (List) data.getSerializableExtra("back_with_photo");
                if (list.size() > 0) {
                    Intent i = new Intent(activity, PostPublistActivity.class);
                    i.putExtra("list", (Serializable) list);
                    i.putExtra("flag", publishFlag);
                    startActivity(i);
                } else {
                    ToastUtil.showShort("最少要选择一张照片哦！");
                }
            }
            break;
            case 7011:
            case 7012:
                if (data == null) {
                    Logger.toast(activity, "拍照错误，请重试");
                    return;
                }
                String path = data.getStringExtra("image-path");
                Log.v("test", "PHOTO_CROP path =" + path);
                if (StringUtil.isNotBlank(path)) {
                    if (!path.startsWith("file://")) {
                        path = "file://" + path;
                    }

                    uploadBackground(path);
                }
                break;

            case 7014: {
                // A camera capture is read from the file SocialManager holds. If that file exists,
                // it goes to cropping under 7011, which leads on to the upload above.
                if (SocialManager.getInstance().getCapturedFile() != null
                        && SocialManager.getInstance().getCapturedFile().exists()) {
                    String picPath = SocialManager.getInstance().getCapturedFile().getPath();
                    SocialManager.getInstance().clipImage(activity, null, picPath, 7011);
                } else {
                    Logger.toast(activity, "拍照错误，请重试");
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(Intent event) {
        if (event == null) {
            return;
        }
        String action = event.getAction();

        // A new post reloads the first page after 1000 ms, by clearing the cursor and calling
        // loadPosts.
        if ("com.calnonia.action.create.post.success".equals(action)) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    lastPostIds = "";
                    loadPosts();
                }
            }, 1000);
        }
        if ("com.calnonia.action.delete.post".equals(action)) {
            VirtualHomePostInfo postInfo = (VirtualHomePostInfo) event.getSerializableExtra("postInfo");
            if (postInfo == null) {
                return;
            }
            // Removes only the first post whose id matches, then refreshes the list and footer. If
            // nothing matches, the list stays the same but is still redrawn.
            if (postList != null && postList.size() > 0) {
                for (int i = 0; i < postList.size(); i++) {
                    if (postList.get(i).getId() == postInfo.getId()) {
                        postList.remove(i);
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            refreshFooter();
        }
    }


    @Override
    public void registerEvents() {
        // Subscribes to the event bus so onEventMainThread receives the post-created and
        // post-deleted intents. onReleased undoes this.
        eventBus.register(this);
    }

}
