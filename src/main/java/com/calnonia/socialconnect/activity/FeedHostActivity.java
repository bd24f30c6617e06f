package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.CusEditableLayout;
import com.calnonia.core.widget.view.CusTopSelectionPager;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMConverDetailsAct;
import com.calnonia.plugin.im.IMItemProvider;
import com.calnonia.plugin.im.IMNewAdapter;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.FaceChatItemBinder;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.helper.ForwardCountManager;
import com.calnonia.socialconnect.helper.ImDisplayManager;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.CusHotTopicTipsView;
import com.calnonia.socialconnect.view.CusValraLiaShareCardView;
import com.calnonia.socialconnect.view.TargetCommentIMView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.ViewHelper;
import com.tixa.core.observableView.ObservableRecyclerView;
import com.tixa.core.observableView.ObservableViewRegistry;

import app.chat.media.AudioParamsHolder;
import account.AccountManager;
import app.unreadbadge.VirtualHomeEnter;
import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class FeedHostActivity extends IMConverDetailsAct {
    public static final String videoDirPath = StoragePaths.getUserDirFor("VIDEO") + File.separator;
    public static String returnKeyVideo = "RETURN_KEY_VIDEO";
    protected CusTopSelectionPager pager;
    protected int defaultIndex; //viewpager提供默认展示第几页
    protected CusHotTopicTipsView hotTopicTipsView;
    protected TargetCommentIMView targetCommentView;
    private Handler handler12 = new Handler();
    private boolean pendingFlag = true;
    private HashMap cachedMap = new HashMap();
    protected QuoteState quoteState = new QuoteState();
    private boolean singletonMode = true;   //是否设置为单聊天界面单例模式
    private ArrayList pendingList = new ArrayList();
    /** 会话的话题 id（会话 key 的第三段），0 为默认话题 */
    protected long lastMsgTime;
    /** 打开聊天页的来源，随会话状态一起交给 ImDisplayManager */
    protected String conversationExtra;

    @Override
    protected void onFileMsgClick(IM msg) {
        Intent intent = new Intent(activity, FileDownloadActivity.class);
        intent.putExtra("im", msg);
        startActivity(intent);
    }

    public void onListLoaded(ObservableRecyclerView listView, SpringView refreshLastView) {

    }

    //定位到上次会话列表聊天位置
    protected void scrollToLocatedIm() {
        ImDisplayManager.ConversationState state = ImDisplayManager.ConversationState.of(
                toAccountId,
                imGroupId,
                lastMsgTime);
        long firstUnreadId;
        firstUnreadId = state.firstUnreadImId;

        // 若有未读IM，定位到第一条未读消息
        if (firstUnreadId <= 0 && state.firstUnreadDate <= 0) {
            // 无未读，定位到最后一条消息
            ViewHelper.scrollToPosition(recyclerView, adapter.getLastItemPosition());
        } else {
            int index = adapter.indexOfImId(firstUnreadId);
            // 若在已加载列表找不到，但有未读日期，则定位到第一条
            if (index < 0 && state.firstUnreadDate > 0) {
                index = 0;
            }
            if (index >= 0) {
                AccountManager.getInstance().setLocatedImId(state.firstUnreadImId);
                int targetPosition = index + adapter.getHeaderLayoutCount();
                ViewHelper.scrollToPositionWithOffset2(recyclerView, targetPosition, DensityUtil.dpToPx(activity, 80));
            } else {
                // 找不到未读消息，定位到底部
                ViewHelper.scrollToPosition(recyclerView, adapter.getLastItemPosition());
            }
        }
        adapter.getItemDelegate().setPendingFlagImId(state.firstUnreadImId);
    }

    protected int getTimeSeparatorHeight(IM im, IM prevIm) {
        if (im != null && prevIm != null && im.getDate() - prevIm.getDate() < 300000L) {
            return IMItemProvider.getTimeFrameHeight();
        }
        return 0;
    }

    @Override
    protected int getTalkChannel() {
        return 1;
    }

    /**
     * 聊天列表用 FaceChatItemBinder 绑定条目（帖子、转发、通知的 去确认 等），事件里的帖子计数也写回它。
     */
    @Override
    protected IMNewAdapter createAdapter(Cursor cursor) {
        IMNewAdapter newAdapter = new IMNewAdapter(this, new ArrayList<>(), recyclerView) {
            @Override
            public IMItemProvider createItemDelegate(Activity activity) {
                return new FaceChatItemBinder(activity);
            }
        };
        newAdapter.getItemDelegate().setExtraRoomId(imGroupId);
        return newAdapter;
    }

    @Override
    protected void initViews(View src) {
        super.initViews(src);
        addOverlayFrame();
        AudioParamsHolder.getInstance().init2(AccountManager.getInstance());
    }

    //重置引用状态
    protected void resetQuote() {
        quoteState.quoteId = 0L;
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        if (allPermissionsGranted(grantResults)) {
            if (permissions[0] == IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE || permissions[0] == IPermissionEnum.PERMISSION.READ_MEDIA_VIDEO) {
                if (bottomBar.getCaptureType() == 118002) {
                    bottomBar.pickImage();
                } else if (!hasPermission(IPermissionEnum.PERMISSION.CAMERA)) {
                    requestPermissions(IPermissionEnum.PERMISSION.CAMERA);
                }
            } else if (permissions[0] == IPermissionEnum.PERMISSION.READ_MEDIA_IMAGES) {
                bottomBar.pickImage();
            } else if (permissions[0] == IPermissionEnum.PERMISSION.CAMERA) {
                if (bottomBar.getCaptureType() == 118001) {
                    bottomBar.startCameraCapture();
                } else if (bottomBar.getCaptureType() == 118003) {
                    bottomBar.startVideoCapture();
                }
            }
        }
        return super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
    }

    public void likeIm(View view, IM im) {
        PraiseHelper.dismissPopup();
        int curFlag = im.getCurLikeFlag();//之前是自己的点赞标记
        if (im.getFileType() == 10) {
            VirtualHomePostInfo info = new VirtualHomePostInfo();
            info.setId(Long.parseLong(im.getMsg()));
            info.setAid(im.getFromAccount());
            info.setLikeCount(im.getCurLikeCount());
            info.setLikeType(im.getCurLikeFlag());
            info.setCommentsNum(im.getCurCommentCount());
            info.setLikeFlag(curFlag != 0);
            if (curFlag == 0) {
                praisePost(view, info, 1);
            } else {
                cancelPostPraise(info);
            }
            return;
        }
        if (curFlag == 0) {
            praiseIm(view, im, 1);
        } else {
            cancelImPraise(im);
        }
    }

    public void likeImAt(View view, IM im, float posX, float posY, int absOffsetY) {
        PraiseHelper.dismissPopup();
        int curFlag = im.getCurLikeFlag();//之前是自己的点赞标记
        if (im.getFileType() == 10) {
            VirtualHomePostInfo info = new VirtualHomePostInfo();
            info.setId(Long.parseLong(im.getMsg()));
            info.setAid(im.getFromAccount());
            info.setLikeCount(im.getCurLikeCount());
            info.setLikeType(im.getCurLikeFlag());
            info.setCommentsNum(im.getCurCommentCount());
            info.setLikeFlag(curFlag != 0);
            if (curFlag == 0) {
                praisePost(view, info, 1);
            } else {
                cancelPostPraise(info);
            }
            return;
        }
        if (curFlag == 0) {
            praiseIm(view, im, 1);
        } else {
            cancelImPraise(im);
        }
    }

    public void likePost(View view, VirtualHomePostInfo info) {
        PraiseHelper.dismissPopup();
        if (!info.isLikeFlag()) {
            praisePost(view, info, 1);
        } else {
            cancelPostPraise(info);
        }
    }

    public void likePostAt(View view, VirtualHomePostInfo postInfo, float posX, float posY, int absOffsetY) {
        PraiseHelper.dismissPopup();
        if (!postInfo.isLikeFlag()) {
            praisePost(view, postInfo, 1);
        } else {
            cancelPostPraise(postInfo);
        }
    }

    protected void clearQuote() {
        bottomBar.hideQuote();
        resetQuote();
    }

    @Override
    protected void exitEditMode(boolean needRefresh) {
        super.exitEditMode(needRefresh);
        if (pager != null) pager.restoreTouchScroll();
    }

    @Override
    public void onUrlCardClick(IM im) {
        SocialActivityLauncher.openArticleDetail(activity, im);
    }

    //把引用附加到聊天
    protected void attachQuote(IM im) {
        if (quoteState != null) {
            im.setQuote(quoteState.quoteId);
        }

        if (quoteState != null && quoteState.quoteId != 0) {
            try {
                JSONObject json = new JSONObject();
                json.put("msg", quoteState.quoteMsg);
                json.put("fileType", quoteState.quotedIm.getFileType());
                json.put("fileImagePath", quoteState.quotedIm.getFileImagePath());
                json.put("filePath", quoteState.quotedIm.getFilePath());
                json.put("fileTime", quoteState.quotedIm.getFileTime());
                JSONObject pSimple = new JSONObject();
                pSimple.put("name", quoteState.quoteName);
                pSimple.put("aid", quoteState.quotedIm.getFromAccount());
                json.put("sProfileSimple", pSimple);
                im.addExtJsonNode("parentim", json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            quoteState.quoteId = 0L;
        }
    }

    @Override
    protected void setupViews(Bundle bundle) {
        super.setupViews(bundle);
        bottomBar.getCusEditableLayout().setOnTitleHideListener(new CusEditableLayout.OnTitleHideListener() {
            @Override
            public void onTitleHidden() {
                quoteState.quoteId = 0L;
            }
        });
    }

    @Override
    public void onMsgType22Tap(IM im) {
        JSONObject jsonObject = JsonReflector.parseField(im.getExtJson(), "videoSetFeed", JSONObject.class);
        if (jsonObject != null) {
            VirtualHomePostInfo postInfo = new VirtualHomePostInfo(jsonObject);
            BestImDetailsForFaceChatAct.setCurrentPost(postInfo);
            Intent intent = new Intent(activity, BestImDetailsForFaceChatAct.class);
            intent.putExtra("homeId", postInfo.getHomeId());
            intent.putExtra("homePrivacy", postInfo.getHomePrivacy());
            intent.putExtra("waitForNetData", true);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
    }

    protected int getPageType() {
        return 0;
    }

    public void onEmptyHook() {

    }

    @Override
    protected void initSettings() {
        super.initSettings();
        defaultIndex = getIntent().getIntExtra("indexDefault", 0);
    }

    @Override
    protected void initData() {
        super.initData();
        targetCommentView = new TargetCommentIMView(activity);
        targetCommentView.setListener(new TargetCommentIMView.CloseListener() {
            @Override
            public void onClose() {
                resetQuote();
            }
        });

    }

    @Override
    public void onMsgType7Click(IM im) {
        long v = 0;
        try {
            v = Long.parseLong(im.getMsg());
        } catch (Exception e) {
        }
        if (v > 0) {
            VirtualHomeEnter.enterRoomById(activity, v, null);
        } else {
            Logger.show("无效的客厅");
        }
    }

    protected boolean isCurrentSession(long rids, long homeId, long lastmsgdate) {
        long imgroupId = imGroupId;
        boolean isCurrent = false;
        // 单聊
        if (imgroupId == 0 && rids == toAccountId)
            isCurrent = true;
        else if (imgroupId > 0 && imgroupId == homeId && lastMsgTime == lastmsgdate) {
            isCurrent = true;
        }
        return isCurrent;
    }


    protected void praisePost(View view, VirtualHomePostInfo info, int flag) {
        FeedApi.likeFeed(info.getId(), flag, new ImRequest.ImCallback() {

            @Override
            public void onFailure(Object source, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(Object source, JSONObject json) {
                dismissTipDialog();
                int addCount = !info.isLikeFlag() ? 1 : 0;
                Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                intent.putExtra("KEY_HOME_ID", info.getHomeId());
                intent.putExtra("KEY_POST_ID", info.getId());
                intent.putExtra("KEY_POST_PRAISE_COUNT", info.getLikeCount() + addCount);
                intent.putExtra("KEY_POST_PRAISE_FLAG", flag);
                eventBus.post(intent);
            }
        });
    }

    protected void praiseIm(View view, IM im, int flag) {
        ImRequest.likeIm(im.getImId(), flag, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object source, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(Object source, JSONObject json) {
                // 更新点赞数和状态
                Integer likeCount = JsonReflector.extractValue(json, "likeCount", Integer.class);

                int count = likeCount;
                im.setCurLikeFlag(flag);
                im.setCurLikeCount(count);

                ContentValues values = new ContentValues();
                values.put("cur_like_flag", Integer.valueOf(flag));
                values.put("like_count", likeCount);
                ImChatHelper.updateIm(activity, im.getImId(), values);
                broadcastImListUpdate();
            }
        });
    }

    public void unlikeIm(View view, IM im) {
        PraiseHelper.dismissPopup();
        int curFlag = im.getCurLikeFlag();
        if (im.getFileType() == 10) {
            VirtualHomePostInfo info = new VirtualHomePostInfo();
            info.setId(Long.parseLong(im.getMsg()));
            info.setAid(im.getFromAccount());
            info.setLikeCount(im.getCurLikeCount());
            info.setLikeType(im.getCurLikeFlag());
            info.setCommentsNum(im.getCurCommentCount());
            info.setLikeFlag(curFlag != 0);
            praisePostDelayed(view, info, curFlag, 0L);
            return;
        }
        praiseImDelayed(view, im, curFlag, 0L);
    }

    public void unlikeImAt(View view, IM im, float posX, float posY, int absOffsetY) {
        PraiseHelper.dismissPopup();
        int curFlag = im.getCurLikeFlag();
        if (im.getFileType() == 10) {
            VirtualHomePostInfo info = new VirtualHomePostInfo();
            info.setId(Long.parseLong(im.getMsg()));
            info.setAid(im.getFromAccount());
            info.setLikeCount(im.getCurLikeCount());
            info.setLikeType(im.getCurLikeFlag());
            info.setCommentsNum(im.getCurCommentCount());
            info.setLikeFlag(curFlag != 0);
            showPostPraisePopup(view, info, curFlag, 0L, posX, posY, absOffsetY);
            return;
        }
        showImPraisePopup(view, im, curFlag, 0L, posX, posY, absOffsetY);
    }

    public void unlikePost(View view, VirtualHomePostInfo info) {
        PraiseHelper.dismissPopup();
        praisePostDelayed(view, info, info.getLikeType(), 0L);
    }

    public void unlikePostAt(View view, VirtualHomePostInfo info, float posX, float posY, int absOffsetY) {
        PraiseHelper.dismissPopup();
        showPostPraisePopup(view, info, info.getLikeType(), 0L, posX, posY, absOffsetY);
    }

    @Override
    protected void onAdapterCreated() {
        ImDisplayManager.ConversationState state = ImDisplayManager.ConversationState.of(
                toAccountId,
                imGroupId,
                lastMsgTime);
        state.messageType = getTalkChannel();
        state.privacy = getPrivacy();
        state.setSource(conversationExtra);
        state.unreadCount = getPageType();
        state.firstUnreadImId = msgId;
        state.firstUnreadDate = msgCreateTime;
        state.setNotJoined(false);
        if (imGroupId > 0 && getPrivacy() != 6) {
            VirtualHomeInfo homeInfo = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, imGroupId);
            if (homeInfo == null || homeInfo.getJoinFlag() == 0) {
                state.setNotJoined(true);
            }
        }
        ImDisplayManager.getInstance().loadConversation(state, new ImDisplayManager.MessageCallback() {

            @Override
            public void onLoaded(ArrayList messages, int... extras) {
                adapter.setNewData(messages);
                scrollToLocatedIm();
            }

            @Override
            public void onError(String error) {
                Logger.show(error);
                springView.onFinishFreshAndLoad();
            }
        });
    }

    public void onPostUpdated(VirtualHomePostInfo info) {

    }

    protected void onQuoteMsg(IM im) {
        String _userName = targetCommentView.showIm(im, 1);

        bottomBar.showQuote(_userName, new BottomIMBar.QuoteCloseListener() {
            @Override
            public void onQuoteClose() {
                clearQuote();
            }
        });
        bottomBar.showTextInputModeNoRefresh();
        quoteState.quoteId = im.getImId();
        quoteState.quoteMsg = im.getMsg();
        quoteState.quoteName = im.getFromAccountName();
        quoteState.quotedIm = im;
        im.getMsg();
        quoteState.quotedIm.getFileType();
        quoteState.quotedIm.getFileType();
        quoteState.quotedIm.getFileType();
        quoteState.quotedIm.getFileType();
        bottomBar.getIM_Text_Edit().requestFocus();
        KeyboardUtil2.showKeyboardDelayed(activity, bottomBar.getIM_Text_Edit(), 0L);
    }

    protected void broadcastImListUpdate() {
        Intent it = new Intent("GroupBestImListFragment_UPDATE_BEST_IM_LIST_ADAPTER");
        it.putExtra("UPDATE_KEY_USE_DB_IM", true);
        eventBus.post(it);
    }

    private void addOverlayFrame() {
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
                contentView.addView(frameLayout);
            }
        });
    }

    public void onPraiseHook() {
    }

    protected void praiseImDelayed(View view, IM im, int flag, long delayed) {
        float[] pos = computeAnchorPosition(view);
        showImPraisePopup(view, im, flag, delayed, pos[0], pos[1], (int) pos[2]);
    }

    protected void showImPraisePopup(View view, IM im, int flag, long delayed, float posX, float posY, int absOffsetY) {
        mainHandler.removeCallbacksAndMessages(null);
        ImLikePopupRunnable r = new ImLikePopupRunnable(this, view, im, flag, posX, posY, absOffsetY);
        mainHandler.postDelayed(r, delayed);
    }

    protected void praisePostDelayed(View view, VirtualHomePostInfo info, int flag, long delayed) {
        float[] pos = computeAnchorPosition(view);
        showPostPraisePopup(view, info, flag, delayed, pos[0], pos[1], (int) pos[2]);
    }

    protected void showPostPraisePopup(View view, VirtualHomePostInfo info, int flag, long delayed, float posX, float posY, int absOffsetY) {
        mainHandler.removeCallbacksAndMessages(null);
        PostLikePopupRunnable r = new PostLikePopupRunnable(this, view, info, flag, posX, posY, absOffsetY);
        mainHandler.postDelayed(r, delayed);

    }

    @Override
    protected void destroyChat() {
        super.destroyChat();
        ObservableViewRegistry.getInstance().unregister(getUniqueId());
        CusValraLiaShareCardView.removeFromCache(imGroupId == 0 ? toAccountId : imGroupId);
        ActivityStack stack = ActivityStack.getInstance();
        if (stack.isSingleton(getClass())) {
            ForwardCountManager.getInstance().clearCaches();
        }
    }

    @Override
    protected void sendIm(IM im) {
        super.sendIm(im);
        clearQuote();
    }

    @Override
    protected void saveMsgToDb(IM im) {
        if (!im.isFileTypeChange() && (im.getFileType() == 26 || im.getFileType() == 27) || im.getFileType() == 29 ||
                im.getFileType() == 33 || im.getFileType() == 34 || im.getFileType() == 30) {
            long forwardId = 0;
            try {
                forwardId = Long.parseLong(im.getMsg());
            } catch (Exception e) {

            }
            im.setForwardId(forwardId);
            if (forwardId > 0) {
                if (im.getFileType() == 26) {
                    ForwardCountManager.getInstance().markMessageDirty(forwardId);
                } else if (im.getFileType() == 27) {
                    ForwardCountManager.getInstance().markMessageDirty(forwardId);
                }
            }
        }
        super.saveMsgToDb(im);
    }

    protected void cancelPostPraise(VirtualHomePostInfo info) {
        FeedApi.unlikeFeed(info.getId(), new ImRequest.ImCallback() {

            @Override
            public void onFailure(Object source, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(Object source, JSONObject json) {
                Intent intent = new Intent("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
                intent.putExtra("KEY_HOME_ID", info.getHomeId());
                intent.putExtra("KEY_POST_ID", info.getId());
                intent.putExtra("KEY_POST_PRAISE_COUNT", Math.max(0, info.getLikeCount() - 1));
                intent.putExtra("KEY_POST_PRAISE_FLAG", 0);
                eventBus.post(intent);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        String convKey = ImDisplayManager.getInstance().buildKey(
                toAccountId, imGroupId, lastMsgTime);
        ImDisplayManager.ConversationEntry entry = ImDisplayManager.getInstance().peekConversation(convKey);
        if (entry != null) {
            entry.getState().setSynced(false);
        }
    }

    @Override
    protected boolean handleBackInput() {
        if (pager == null) {
            return super.handleBackInput();
        } else {
            return super.handleBackInput();
        }
    }

    @Override
    protected void onMenuItem19Click(IM im) {
        Intent intent = new Intent(activity, CreateCalendarActivity.class);
        intent.putExtra("titleTv", im.getMsg());
        ActivityLauncher.startActivityWithAnim(activity, intent);
    }

    protected void cancelImPraise(IM im) {
        ImRequest.unlikeIm(im.getImId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object source, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(Object source, JSONObject json) {
                // 更新点赞数和状态
                Integer likeCount = JsonReflector.extractValue(json, "likeCount", Integer.class);

                int count = likeCount;
                im.setCurLikeFlag(0);
                im.setCurLikeCount(count);

                ContentValues values = new ContentValues();
                values.put("cur_like_flag", Integer.valueOf(0));
                values.put("like_count", likeCount);
                ImChatHelper.updateIm(activity, im.getImId(), values);
                broadcastImListUpdate();
            }
        });
    }

    @Override
    protected void onMenuItem23Click(IM im) {
        String extJson = im.getExtJson();
        try {
            JSONObject jsonObject = new JSONObject(extJson);
            JSONObject clientJson = jsonObject.getJSONObject("clientJson");
            JSONObject batchJson = JsonReflector.extractValue(jsonObject, "batchJson", JSONObject.class);
            batchJson.put("expireTime", 0);
            if (clientJson != null) {
                clientJson.put("batchJson", batchJson);
                jsonObject.put("clientJson", clientJson);
            } else {
                jsonObject.put("batchJson", batchJson);
            }
            im.setExtJson(jsonObject.toString());
            ContentValues values = new ContentValues();
            values.put("extJson", im.getExtJson());
            ImChatHelper.updateImValues(AccountManager.getInstance(), im.getImId(), values, false);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            singletonMode = bundle.getBoolean("BUNDLE_KEY_SINGLETON", true);
            singletonMode &= !ImDisplayManager.getInstance().isRefreshBlocked();
        }
        removeOtherDetailsActivities();
    }

    private void removeOtherDetailsActivities() {
        if (!singletonMode) return;
        // 如果同时打开A，B，C页面，则移除B，C

        boolean followingHit = false;

        for (int i = 0; i < ActivityStack.getInstance().getActivities().size(); i++) {
            Activity m = (Activity) ActivityStack.getInstance().getActivities().get(i);
            if (m instanceof IMConverDetailsAct && m != this) {
                followingHit = true;
            }
            if (followingHit && m != this) {
                m.finish();
                ActivityStack.getInstance().getActivities().remove(i);
                i--;
            }
        }

    }

    @Override
    protected void onUrlMsgSent(IM im) {
        try {
            // 覆盖图片信息
            VirtualHomePostInfo info = new VirtualHomePostInfo(im.getExtJsonNode(null, "feedJson", JSONObject.class));
            MediaResource mediaResource = info.getMediaList().get(0);
            im.setFileType(mediaResource.getFileType());
            im.setFileTime(mediaResource.getFileTime() * 1000L);
            im.setFilePath(mediaResource.getFilePath());
            im.setFileImagePath(mediaResource.getFileImagePath());
            im.setExtJson("");
            String imageSize = mediaResource.getImageSize();
            if (!TextUtils.isEmpty(imageSize)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("width", imageSize.split(",")[0]);
                jsonObject.put("height", imageSize.split(",")[1]);
                im.addExtJsonNode("imageSize", jsonObject);

            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void buildMenuExtra2(LikePopupHelper.PopupBuilder helper, IM im) {
        super.buildMenuExtra2(helper, im);
        switch (im.getFileType()) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (pager != null) {
            pager.onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onEventMainThread(Intent event) {
        super.onEventMainThread(event);
        if (event == null) return;
        if ("IMForDisplayFrameworkController_INTENT_REFRESH_IM_ADAPTER".equals(event
                .getAction())) {
            long rids = event.getLongExtra("rids", 0);
            long homeId = event.getLongExtra("homeId", 0);
            long lastmsgtime = event.getLongExtra("topicId", 0);
            boolean flagLoadMore = event.getBooleanExtra("isLoadingMore", false);
            boolean checkReading = event.getBooleanExtra("checkReadingMode", false);
            boolean locateFirstUnreadIm = event.getBooleanExtra("locateFirstUnreadIm", false);
            boolean disableAutoSelection = event.getBooleanExtra("disableAutoSelection", false);
            int extraCount = event.getIntExtra("loadMoreCount", 0);
            if (!isCurrentSession(rids, homeId, lastmsgtime)) {
                return;
            }
            boolean forceGoBottom = event.getBooleanExtra("forceGoBottom", false);
            if (!disableAutoSelection) {
                // 优先
                if (forceGoBottom) {
                    scrollToBottom();
                } else if (extraCount == 0) {
                    // 加载新消息列表，检测是否定位到底部
                    if (!scrollToBottomIfNeeded()) {
                        adapter.notifyDataSetChanged();
                    }

                } else { // 加载老消息
                    // 定位到第一条未读位置
                    if (locateFirstUnreadIm) {
                        int realIndex = Math.max(0, adapter.getTotalItemCount() - adapter.getFooterLayoutCount() - extraCount);
                        adapter.notifyDataSetChanged();
                        ViewHelper.scrollToPositionWithOffset2(recyclerView, realIndex, DensityUtil.dpToPx(activity, 50));

                        // 定位到原位置,保持列表滚动正常
                    } else {
                        ViewHelper.notifyAdapterWithSpringHeader(recyclerView, adapter, springView, extraCount);
                    }
                }
            }

            if (imGroupId > 0 && getPrivacy() != 6 && unreadMsgBottomView != null) {
                ImDisplayManager.ConversationState state = ImDisplayManager.ConversationState.of(
                        rids,
                        imGroupId,
                        lastmsgtime);

                int unreadCount = state == null ? 0 : state.unreadCount;
                unreadMsgBottomView.setUnreadMsgCount(unreadCount);
                if (locateFirstUnreadIm && extraCount == 0) {
                    adapter.getItemDelegate().setShowNewMsgTip(unreadCount > 0);
                }
            }

            if (flagLoadMore) {
                loadMoreMsgs();
            }

            // 恢复底部回弹
            initSpringGive();
        }


        // 取消引用IM
        if ("com.calnonia.action_clear_quote_im".equals(event.getAction())) {
            clearQuote();
        }

        //跳转到到文件传输助手
        if ("com.calnonia.calendar.ACTION_IM_GOTO_FILETRANSTOR".equals(event.getAction())) {
            if (!isTopActivity()) return;
            SocialActivityLauncher.openFileTransport(activity, toAccountId, imGroupId);
        }

        //发送选择的文件到文件传输助手
        if ("com.calnonia.lx.help.group.ACTION_SELECT_FILES_TO_IM_TO_SEND".equals(event.getAction())) {
            long aid = event.getLongExtra("toAccountId", 0);
            long gId = event.getLongExtra("homeId", 0);
            if (aid != toAccountId || gId != imGroupId) {
                return;
            }
            // 先弹出文件传输界面，然后发送
            ActivityStack.getInstance().finishToActivity(FileTransportActivity.class
                    .getName());
            boolean hasempty = false;
            ArrayList list_path = event
                    .getStringArrayListExtra("file_select_string_array_param");
            if (list_path != null) {
                for (int i = 0; i < list_path.size(); i++) {
                    String path = (String) list_path.get(i);
                    File file = new File(path);
                    if (!file.exists() || file.isDirectory() || file.length() == 0) {
                        if (file.length() == 0) {
                            hasempty = true;
                        }
                        continue;
                    }
                    sendFile(file.getName(), 9, file
                            .getAbsolutePath(), 0L);
                }
            }
            if (hasempty) {
                InputDialog dialog = new InputDialog.Builder(activity)
                        .setMessage("所选包含空文件，发送时将自动忽略").setCancelHidden(true)
                        .create();
                dialog.show();
            }
        }

        if ("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG".equals(event.getAction())) {
            int commentNum = event.getIntExtra("KEY_POST_COMMENT_NUM", -1);
            int praiseFlag = event.getIntExtra("KEY_POST_PRAISE_FLAG", -1);
            int praiseCount = event.getIntExtra("KEY_POST_PRAISE_COUNT", -1);
            long postId = event.getLongExtra("KEY_POST_ID", -1);
            long homeId = event.getLongExtra("KEY_HOME_ID", -1);
            int isessence = event.getIntExtra("KEY_ESSENCE_STATE", -1);
            if (postId > 0 && adapter != null) {
                FaceChatItemBinder binder = (FaceChatItemBinder) adapter.getItemDelegate();
                binder.updatePostCounts(postId, commentNum, praiseFlag, praiseCount, isessence);
            }
        }

        if ("com.calnonia.lx.help.group.ACTION_CLICK_PRAISE_TO_SINGLE_IM".equals(event.getAction())) {
            IM im = (IM) event.getSerializableExtra("im");
            float posX = event.getFloatExtra("posX", -1);
            float posY = event.getFloatExtra("posY", -1);
            float absOffsetY = event.getFloatExtra("absOffsetY", 0);
            if (posX > 0 && posY > 0) {
                likeImAt(null, im, posX, posY, (int) absOffsetY);
            } else {
                likeIm(null, im);
            }
        }

        if ("com.calnonia.lx.help.group.ACTION_LONG_CLICK_PRAISE_TO_SINGLE_IM".equals(event.getAction())) {
            IM im = (IM) event.getSerializableExtra("im");
            float posX = event.getFloatExtra("posX", -1);
            float posY = event.getFloatExtra("posY", -1);
            float absOffsetY = event.getFloatExtra("absOffsetY", 0);
            if (posX > 0 && posY > 0) {
                unlikeImAt(null, im, posX, posY, (int) absOffsetY);
            } else {
                unlikeIm(null, im);
            }
        }

        if ("com.calnonia.lx.help.group.ACTION_CLICK_PRAISE_TO_FACE_CHAT_FEED".equals(event
                .getAction())) {
            VirtualHomePostInfo info = (VirtualHomePostInfo) event
                    .getSerializableExtra("postInfo");
            float posX = event.getFloatExtra("posX", -1);
            float posY = event.getFloatExtra("posY", -1);
            float absOffsetY = event.getFloatExtra("absOffsetY", 0);
            if (posX > 0 && posY > 0) {
                likePostAt(null, info, posX, posY, (int) absOffsetY);
            } else
                likePost(null, info);
        }

        if ("com.calnonia.lx.help.group.ACTION_LONG_CLICK_PRAISE_TO_FACE_CHAT_FEED".equals(event
                .getAction())) {
            VirtualHomePostInfo info = (VirtualHomePostInfo) event
                    .getSerializableExtra("postInfo");
            float posX = event.getFloatExtra("posX", -1);
            float posY = event.getFloatExtra("posY", -1);
            float absOffsetY = event.getFloatExtra("absOffsetY", 0);
            if (posX > 0 && posY > 0) {
                unlikePostAt(null, info, posX, posY, (int) absOffsetY);
            } else
                unlikePost(null, info);
        }

        if ("com.calnonia.lx.help.group.ACTION_IM_START_TO_TAKE_PIC_OR_VIDEO".equals(event.getAction())) {
            if (!isTopActivity()) return;
            cameraUri = ActivityLauncher.startImageCapture(activity, 10003);
        }
    }

    public static float[] computeAnchorPosition(View view) {
        float posX, posY, absOffsetY;
        if (view == null) {
            posX = RecordTouchEventRelativeLayout.getRawX();
            posY = RecordTouchEventRelativeLayout.getRawY() + KeyboardUtil2.getStatusBarHeight(AccountManager.getInstance());
            absOffsetY = DensityUtil.dpToPx(AccountManager.getInstance(), 20.0F);
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            posX = location[0] + view.getWidth() / 2;
            posY = location[1] + view.getHeight() / 2;
            absOffsetY = DensityUtil.dpToPx(AccountManager.getInstance(), 8.0F) + view.getHeight() / 2;
        }
        float[] pos = {posX, posY, absOffsetY};
        return pos;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (activity.hasPermission(IPermissionEnum.PERMISSION.RECORD_AUDIO) && activity
                .hasPermission(IPermissionEnum.PERMISSION.CAMERA) && activity
                .hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        int navigationBarHeight = ViewHelper.getNavigationBarHeight(this);
        if (ViewHelper.hasNavigationBar(this)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.setMargins(0, 0, 0, navigationBarHeight);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (navigationBarHeight > 0) {
                layoutParams.setMargins(0, 0, 0, navigationBarHeight);
            } else {
                layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 20.0F));
            }
        }

        if (activity.hasPermission(IPermissionEnum.PERMISSION.RECORD_AUDIO) && activity
                .hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {

        }

    }

    @Override
    protected void onMenuItem20Click(IM im) {
        ContactHelper.syncIm(im.getImId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object source, String msg) {
                Logger.show(msg);
            }

            @Override
            public void onSuccess(Object source, JSONObject json) {
                Logger.show("同步成功");
            }
        });
    }

    @Override
    protected void loadMoreMsgsPage(int smartYValue) {
        final int extraValue = smartYValue;
        String convKey = ImDisplayManager.getInstance().
                buildKey(toAccountId, imGroupId, lastMsgTime);
        ImDisplayManager.ConversationEntry entry = ImDisplayManager.getInstance().getOrCreateConversation(convKey);
        ImDisplayManager.ConversationState state = entry.getState();
        if (state == null) {
            state = ImDisplayManager.ConversationState.of(toAccountId, imGroupId, lastMsgTime);
        }
        if (imGroupId == 0) {
            if (state != null) {
                state.beforeDate = ImDisplayManager.getInstance().getEarliestDate(entry);
            }
            ImDisplayManager.getInstance().loadOlder(entry, 20, new ImDisplayManager.MessageCallback() {

                @Override
                public void onLoaded(ArrayList messages, int... extras) {
                    int index = messages.size() - extraValue;
                    int prevIndex = index - 1;
                    IM im = index >= 0 && index < messages.size() ? (IM) messages.get(index) : null;
                    IM prevIm = prevIndex >= 0 && prevIndex < messages.size() ? (IM) messages.get(prevIndex) : null;
                    int smartValue = getTimeSeparatorHeight(im, prevIm);
                    int headerSize = adapter.getHeaderLayoutCount();
                    boolean isResetAnim = springView.isNeedResetAnim();
                    int headerHeight = headerSize > 0 && isResetAnim ? adapter.getHeaderLayout().getHeight() : 0;
                    int scrollHeight = recyclerView.getmScrollY();
                    ViewHelper.notifyAdapterWithSpringHeaderOffset(recyclerView, adapter, springView,
                            messages.size() - extraValue + headerSize, smartValue - scrollHeight + headerHeight);
                    if (adapter.getData().isEmpty()) {
                        adapter.getData().addAll(messages);
                        adapter.notifyDataSetChanged();
                    }
                    springView.onFinishFreshAndLoad();
                }

                @Override
                public void onError(String error) {
                    Logger.show(error);
                    springView.onFinishFreshAndLoad();
                }
            });
        }
        ImDisplayManager.getInstance().loadNewer(ImDisplayManager.getInstance().getOrCreateConversation(convKey), 20, new ImDisplayManager.MessageCallback() {

            @Override
            public void onLoaded(ArrayList messages, int... extras) {
                int index = messages.size() - extraValue;
                int prevIndex = index - 1;
                IM im = index >= 0 && index < messages.size() ? (IM) messages.get(index) : null;
                IM prevIm = prevIndex >= 0 && prevIndex < messages.size() ? (IM) messages.get(prevIndex) : null;
                int smartValue = getTimeSeparatorHeight(im, prevIm);
                int headerSize = adapter.getHeaderLayoutCount();
                boolean isResetAnim = springView.isNeedResetAnim();
                int headerHeight = headerSize > 0 && isResetAnim ? adapter.getHeaderLayout().getHeight() : 0;
                int scrollHeight = recyclerView.getmScrollY();
                ViewHelper.notifyAdapterWithSpringHeaderOffset(recyclerView, adapter, springView,
                        messages.size() - extraValue + headerSize, smartValue - scrollHeight + headerHeight);
                if (adapter.getData().isEmpty()) {
                    adapter.getData().addAll(messages);
                    adapter.notifyDataSetChanged();
                }
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(String error) {
                Logger.show(error);
                springView.onFinishFreshAndLoad();
            }
        });

    }

    @Override
    protected void onMenuItem22Click(IM im) {
        ContactHelper.unmuteMember(im.getImGroupId(), im.getFromAccount(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object source, String msg) {
                Logger.show(msg);
            }

            @Override
            public void onSuccess(Object source, JSONObject json) {
                Logger.show("解除禁言成功");
            }
        });
    }

    @Override
    protected void onMsgType26Click(IM im) {
        onQuoteMsg(im);

    }

    public static class QuoteState {
        public IM quotedIm;
        public long quoteId;
        public String quoteName;
        public String quoteMsg;
    }

    /** A person card's extJson: friendcard -> friendProfileSimple, as the chats send it. */
    protected static String personCardJson(CloudContact contact) {
        JSONObject json = new JSONObject();
        JSONObject card = new JSONObject();
        JSONObject profile = new JSONObject();
        try {
            profile.put("gender", contact.getGender());
            profile.put("name", contact.getRealName());
            profile.put("logo", contact.getLogo());
            profile.put("aid", contact.getAccountId());
            profile.put("age", contact.getAge());
            card.put("friendProfileSimple", profile);
            card.put("friendcardaid", contact.getAccountId());
            card.put("socialId", contact.getSocialId());
            json.put("friendcard", card);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
