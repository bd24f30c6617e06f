/*
 * Lets the user publish the messages currently held by ImSelectionManager as a best-message set
 * for one home, along with an optional description. readIntentExtras supplies the home id and home
 * info, and initViews sorts the messages oldest first and shows them in a RecyclerView with one
 * layout per file type. Tapping a row starts an action that depends on its type, such as an image
 * preview, the media player or an article. Voice rows play in place through one shared
 * VoiceRecorder, and the adapter's playingImId records which message is playing. The top bar's
 * right slot sends the non-zero message ids and the trimmed description to
 * ContactHelper.createBestIm and finishes the screen once that succeeds.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.MyGifMovieView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMPictureParentLayout;
import com.calnonia.plugin.im.IMPictureView;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.im.ImageMessageHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.util.MessageSummaryHelper;
import com.calnonia.socialconnect.view.CusMapViewForBestImList;
import com.calnonia.socialconnect.view.CusUrlCardView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatter;
import com.calnonia.util.ViewHelper;

import account.AccountManager;
import analytics.Analytics;
import app.constants.AppUrls;
import logging.Logger;
import app.chat.media.ImagePreview;
import app.voice.VoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * activity, handler, eventBus, hasPermission and the wait-dialog helpers are not declared here;
 * they come from AbsBaseActivity.
 */
public class CreateBestImAct extends AbsBaseActivity {
    
    /**
     * Shows how many of the 500 description characters are left, counted on the trimmed text.
     */
    private TextView introduceNumView;
    private EditText introduceEdit;

    private RecyclerView recyclerView;
    private BestImListAdapter adapter;
    /**
     * initViews replaces this empty list with ImSelectionManager's messages and sorts that list in
     * place; its order is also the order in which ids are published.
     */
    private List imList = new ArrayList<>();
    private ArrayList pendingImList = new ArrayList();
    /**
     * Created in initViews only when at least one message is shown, so it stays null otherwise;
     * onPause and onDestroy check for that.
     */
    protected VoiceRecorder voicePlayer;

    /**
     * Home the set is published to, read from the homeId extra; it is 0 when no extras arrive.
     */
    private long homeId;
    /**
     * Used for member aliases in every row and for the home id passed when a contact card is
     * opened.
     */
    private VirtualHomeInfo homeInfo;
    private int homePrivacy;
    /**
     * Screen y of the list, passed to ImagePreview; it is read 500 ms after setup, so a preview
     * opened sooner gets 0.
     */
    private int listScreenY;
    private Topbar topbar;


    /**
     * Joins the message ids in list order, each followed by a comma, so ids 12, 0 and 34 give
     * "12,34," before StringUtil.removeTrailingComma runs. A blank description is sent as an empty
     * string. The wait dialog stays up until one of the callbacks dismisses it.
     */
    private void publishBestIm() {
        long imId;
        String str = "";
        for (int i = 0; i < imList.size(); i++) {
            IM im = (IM) imList.get(i);
            imId = im.getImId();
            // An id of 0 is left out of the request.
            if(imId!=0L){
                str += imId + ",";
            }
        }

        str = StringUtil.removeTrailingComma(str);
        String editText = introduceEdit.getEditableText().toString().trim();
        String description = !TextUtils.isEmpty(editText) ? editText : "";
        showWaitDialog();
        ContactHelper.createBestIm(homeId, str, description, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object reqObject, String errMsg) {
                // On failure the dialog closes and the error is shown, and the screen stays open
                // so the user can press the button again.
                dismissTipDialogSafely();
                Logger.showToast(errMsg);
            }

            @Override
            public void onSuccess(Object reqObject, JSONObject retObject) {
                Analytics.getInstance().onEvent_Deprecated("clk_essencePublish_publish");
               // Edit mode is closed at once, but the list refresh, the success toast and finish()
               // run 1000 ms later on the handler, and the wait dialog stays up until then.
               eventBus.post(new Intent("com.calnonia.lx.help.group.ACTION_EDIT_MODE_CLOSE"));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        eventBus.post(new Intent("GroupBestImListFragment_GET_DATA_FROM_NET"));
                        dismissTipDialogSafely();
                        Logger.showToast("创建成功");
                        finish();
                    }
                }, 1000);

            }
        });
    }


    /**
     * Back finishes the screen without publishing, the middle slot does nothing, and the right
     * slot, whose label is set by setSlotText, calls publishBestIm.
     */
    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("完成", 4);
        topbar.setTitle("设置精华");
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
                publishBestIm();
            }

        });

    }


    /**
     * Binds each selected message with a layout chosen by its file type (a chat's messages carry
     * their chat row type as item type). Types 1, 4 and 5 share the image layout, so the video
     * cases reuse its chat_pic and file_time views.
     */
    private class BestImListAdapter extends BaseMultiItemQuickAdapter {
        /**
         * Id of the voice message now playing, or 0 when none is; playVoice and the VoiceRecorder
         * listener set it, and bindItem reads it to run or stop each voice animation.
         */
        private long playingImId;


        /**
         * Every registered layout must hold the ids that its bindItem case looks up, plus the
         * shared logo, name, public_comment_and_praise_frame, best_im_award and content_frame
         * views.
         */
        public BestImListAdapter(List data) {
            super(data);
            setMultiTypeDelegate(new MultiTypeDelegate() {
                @Override
                protected int getItemType(Object entity) {
                    IM im = (IM) entity;
                    return im.getFileType();
                }
            });

            addItemType(0, R.layout.item_group_best_im_list_text);
            addItemType(1, R.layout.item_group_best_im_list_image);
            addItemType(2, R.layout.item_group_best_im_list_gif);
            addItemType(3, R.layout.item_group_best_im_list_voice);
            addItemType(4, R.layout.item_group_best_im_list_image);
            addItemType(5, R.layout.item_group_best_im_list_image);
            addItemType(10, R.layout.item_group_best_im_list_post_im);
            addItemType(8, R.layout.item_group_best_im_list_location);
            addItemType(15, R.layout.item_group_best_im_list_record_set);
            addItemType(23, R.layout.item_group_best_im_list_url_card);
        }



        @Override
        protected void convert(BaseViewHolder holder, Object entity) {
            IM im = (IM) entity;
            bindItem(holder, im);
        }

        /**
         * Fills the shared header (logo and name), then the body for the message's file type, and
         * finally sets a click listener that switches on the same file type. Rows are recycled, so
         * the comment frame and award icon are hidden again on each bind.
         */
        protected void bindItem(BaseViewHolder holder, IM im) {
            CusPersonLogoView logoView = holder.getView(R.id.logo);
            TextView nameView = holder.getView(R.id.name);
            holder.getView(R.id.public_comment_and_praise_frame).setVisibility(View.GONE);
            ImageView awardView = holder.getView(R.id.best_im_award);
            awardView.setVisibility(View.GONE);
            long fromAccount = im.getFromAccount();
            // With no sender object the logo comes from the account id: the current user's own
            // logo when that user sent the message, otherwise the logo stored on the message.
            if (im.getSender() == null) {
                if (fromAccount == AccountManager.getInstance().getAccountId())
                    logoView.showLogo(fromAccount, null, AccountManager.getInstance().getLogo());
                else
                    logoView.showLogo(fromAccount, null, im.getFromAccountLogo());
            } else {
                logoView.showContact(im.getSender());
            }
            // Opens the sender's profile in the context of this home.
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeByHomeId(activity, fromAccount, homeId);
                }
            });

            // An alias set for the member in this home takes precedence over the sender name
            // stored on the message.
            String alias = PrivateQuanController.getInstance().getMemberAlias(homeInfo, fromAccount);
            nameView.setText(TextUtils.isEmpty(alias) ? im.getFromAccountName() : alias);

            switch (im.getFileType()) {
                case 0:
                case 1000: {
                    TextView textView = holder.getView(R.id.text);
                    textView.setText(im.getMsg());
                }
                break;
                case 8:
                case 1008: {
                    CusMapViewForBestImList mapView = holder.getView(R.id.map);
                    // A location message body is JSON with lng, lat and location fields.
                    String msg = im.getMsg();
                    mapView.showLocation(JsonReflector.parseField(msg, "lng", Double.class),
                            JsonReflector.parseField(msg, "lat", Double.class),
                            JsonReflector.parseField(msg, "location", String.class));
                }
                break;
                case 1:
                case 1001: {
                    IMPictureParentLayout imageView = holder.getView(R.id.chat_pic);
                    IMPictureView pictrueView = imageView.getImPictureView();
                    ImageMessageHelper.loadImageMessage(activity, pictrueView, im, imageView);
                    ((TextView) holder.getView(R.id.file_time)).setVisibility(View.GONE);
                }
                break;
                case 2:
                case 1002: {
                    // Any other error while loading the GIF is printed, and the row is left
                    // without an image.
                    try {
                        MyGifMovieView gifView = holder.getView(R.id.gif_frame);
                        try {
                            // The GIF size comes from the clientJson imageSize node; any parse
                            // error is ignored, and the view keeps the size it had.
                            JSONObject sizeNode = im.getExtJsonNode("clientJson", "imageSize", JSONObject.class);
                            gifView.setGifSize(JsonReflector.extractValue(sizeNode, "width", Integer.class),
                                    JsonReflector.extractValue(sizeNode, "height", Integer.class));
                        } catch (Exception e) {
                        }
                        String relativePath = ImageUrlUtil.normalizePath(im.getFilePath());
                        String localPath = im.getTempFilePath();
                        File tempFile = null;
                        if (!TextUtils.isEmpty(localPath)) {
                            tempFile = new File(localPath);
                        }
                        // The local temp file is used only when its path is local and the file
                        // exists; otherwise the normalized remote path is turned into a URL.
                        if (ImageUrlUtil.isLocalPath(localPath) && tempFile != null && tempFile.exists()) {
                            ImageLoader.getInstance().display(mContext, gifView, localPath);
                        } else {
                            ImageLoader.getInstance().display(mContext, gifView, ImageUrlUtil.getImageUrl(relativePath));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 3:
                case 1003: {

                    ImageView voiceView = holder.getView(R.id.chat_voice_play);
                    TextView audioNumView = holder.getView(R.id.chat_voice_content);
                    // Durations above 60 are treated as milliseconds and turned into whole
                    // seconds, with a minimum of 1, so 5300 shows as 5 while 45 stays 45. A zero
                    // time leaves the label as the layout set it.
                    if (im.getFileTime() != 0) {
                        long duration = im.getFileTime();
                        if (duration > 60) {
                            duration = Math.max(duration / 1000, 1);
                        }
                        audioNumView.setText(TimeFormatter.formatVoiceDuration(duration));
                        audioNumView.setVisibility(View.VISIBLE);
                    }

                    final AnimationDrawable playFrame = (AnimationDrawable) voiceView.getDrawable();
                    // Only the row whose id equals playingImId keeps its animation running; every
                    // other voice row is reset to its first frame and stopped 200 ms later.
                    if (playingImId == im.getImId()) {
                        if (!playFrame.isRunning())
                            playFrame.start();
                    } else {
                        voiceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playFrame.selectDrawable(0);// 选择要显示的图像
                                playFrame.stop();
                            }
                        }, 200);
                        audioNumView.setVisibility(View.VISIBLE);
                    }

                }
                break;
                case 4:
                case 5:
                case 1004:
                case 1005: {
                    // The video length is read as milliseconds: 125000 gives 125 s, which is 2 min
                    // 5 s and shows as "02:05". A length of 0 or less hides the label.
                    TextView mDescrption = holder.getView(R.id.file_time);
                    mDescrption.setVisibility(View.VISIBLE);
                    long filetime = im.getFileTime();
                    if (filetime <= 0) {
                        mDescrption.setVisibility(View.GONE);
                    } else {
                        int time = (int) (filetime / 1000);
                        int minute = time / 60;
                        int second = time % 60;
                        String txt = DateUtil.padTwoDigits(minute) + ":" + DateUtil.padTwoDigits(second);
                        mDescrption.setText(txt);
                    }

                    IMPictureParentLayout imageView = holder.getView(R.id.chat_pic);
                    // Returning here also skips the click listener that is set after the switch,
                    // so no listener is attached to this row in this bind.
                    if (imageView == null) {
                        return;
                    }
                    ImageLoader.getInstance().display(mContext, imageView.getImPictureView(), im.getFileImagePath());
                    holder.getView(R.id.video_play).setVisibility(View.VISIBLE);
                }
                break;
                case 6:
                case 1006: {
                    // A contact card takes its name and logo from the friendProfileSimple node and
                    // its social id from the top level of the ext JSON.
                    String extJson = im.getExtJson();
                    JSONObject friendProfileSimple = JsonReflector.parseField(extJson, "friendProfileSimple", JSONObject.class);
                    String userName = JsonReflector.extractValue(friendProfileSimple, "name", String.class);
                    String logo = JsonReflector.extractValue(friendProfileSimple, "logo", String.class);
                    String personSocialId = JsonReflector.parseField(extJson, "socialId", String.class);
                    ImageView cardLogoView = holder.getView(R.id.card_logo);
                    ImageLoader.getInstance().display(activity, cardLogoView, ImageUrlUtil.getImageUrl(logo));
                    ((TextView) holder.getView(R.id.card_name)).setText(userName);
                    ((TextView) holder.getView(R.id.card_social_id)).setText(personSocialId);
                }
                break;
                // The row shows a URL card when the message is of URL-card type, nothing when the
                // post has no media, and otherwise the post's first media item. Any exception in
                // this branch is swallowed, which can leave the row partly bound.
                case 10: { // 动态消息：链接卡片或首个媒体
                    try {
                        CusUrlCardView urlCardView = holder.getView(R.id.url_card_view);
                        IMPictureParentLayout image_parent = holder.getView(R.id.chat_pic);
                        TextView mDescrption = holder.getView(R.id.file_time);
                        mDescrption.setVisibility(View.GONE);

                        MediaResource mFirstMedia = null;
                        JSONObject feedJsonNode = im.getExtJsonNode(null, "feedJson", JSONObject.class);
                        VirtualHomePostInfo mHomePostInfo = null;
                        if (feedJsonNode != null) {
                            mHomePostInfo = new VirtualHomePostInfo(feedJsonNode);
                            if (!mHomePostInfo.getMediaList().isEmpty()) {
                                mFirstMedia = mHomePostInfo.getMediaList().get(0);
                            }
                        }

                        if (im.isUrlCardType()) {
                            image_parent.setVisibility(View.GONE);
                            urlCardView.setVisibility(View.VISIBLE);
                            urlCardView.setData(im.getExtJson());
                        } else if (mFirstMedia == null) {
                            image_parent.setVisibility(View.GONE);
                            urlCardView.setVisibility(View.GONE);
                        } else {
                            image_parent.setVisibility(View.VISIBLE);
                            urlCardView.setVisibility(View.GONE);

                            // aimIm is the same object as im, so the first media's paths are
                            // written onto the message itself, and the image loader and the click
                            // handler then read them from im.
                            String size = mFirstMedia.getImageSize();
                            IM aimIm = im;
                            aimIm.setTempFilePath(mFirstMedia.getFileLocalPath());
                            aimIm.setFilePath(mFirstMedia.getFilePath());
                            aimIm.setFileImagePath(mFirstMedia.getFilePath());

                            // The size is "width,height", so "640,480" stores width "640" and
                            // height "480" as strings. A value without a comma throws, and the
                            // imageSize node is then not added.
                            if (!TextUtils.isEmpty(size)) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("width", size.split(",")[0]);
                                    object.put("height", size.split(",")[1]);
                                    aimIm.addExtJsonNode("imageSize", object);
                                } catch (Exception e) {
                                }
                            }

                            int fileType = mFirstMedia.getFileType();
                            //图片格式
                            if (fileType == 1 || fileType == 2) {
                                IMPictureParentLayout imageView = holder.getView(R.id.chat_pic);
                                IMPictureView pictrueView = imageView.getImPictureView();
                                ImageMessageHelper.loadImageMessage(activity, pictrueView, im, imageView);
                                ((TextView) holder.getView(R.id.file_time)).setVisibility(View.GONE);
                            } else if (fileType == 5 || fileType == 4) {  //视频
                                mDescrption = holder.getView(R.id.file_time);
                                mDescrption.setVisibility(View.VISIBLE);
                                long filetime = im.getFileTime();
                                if (filetime <= 0) {
                                    mDescrption.setVisibility(View.GONE);
                                } else {
                                    // Here the file time is used as seconds, not milliseconds, so
                                    // 125 shows as "02:05".
                                    int time = (int) (filetime);
                                    int minute = time / 60;
                                    int second = time % 60;
                                    String txt = DateUtil.padTwoDigits(minute) + ":" + DateUtil.padTwoDigits(second);
                                    mDescrption.setText(txt);
                                }
                                ImageLoader.getInstance().display(mContext, image_parent.getImPictureView(), im.getFileImagePath());
                                holder.getView(R.id.video_play).setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                break;
                case 23:
                case 1023: {
                    CusUrlCardView urlCardView = holder.getView(R.id.url_card_view);
                    urlCardView.setData(im);
                }
                break;
                default:
                    break;
            }
            // The listener is set on content_frame's child at index 2, so every item layout needs
            // at least three children there, with the tappable content third.
            ViewGroup contentFrame = (ViewGroup) holder.getView(R.id.content_frame);
            View child = contentFrame.getChildAt(2);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int itemType = im.getFileType();

                    switch (itemType) {
                        case 1:
                        case 1001: {
                            IMPictureParentLayout parentLayout = holder.getView(R.id.chat_pic);
                            IMPictureView imPictureView = parentLayout.getImPictureView();
                            ImagePreview.show(activity, im, imPictureView, listScreenY, ViewHelper.getStatusBarHeight(activity));
                        }
                        break;
                        case 0:
                        case 1000:
                            break;
                        case 8:
                        case 1008: {
                            String msg = im.getMsg();
                            try {
                                // optDouble returns NaN for a missing lat or lng instead of
                                // throwing; only a body that is not JSON reaches the catch.
                                JSONObject jsonObject = new JSONObject(msg);
                                double lat = jsonObject.optDouble("lat");
                                double lng = jsonObject.optDouble("lng");
                                String location = jsonObject.optString("location");
                                SocialActivityLauncher.checkLocationSupport(activity, location, lat, lng);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        case 2:
                        case 1002: {
                            // GIF rows are previewed from gif_frame instead of chat_pic.
                            MyGifMovieView gifView = holder.getView(R.id.gif_frame);
                            ImagePreview.show(activity, im, gifView, listScreenY, ViewHelper.getStatusBarHeight(activity));
                            break;
                        }
                        case 3:
                        case 1003: {
                            String localPath = im.getTempFilePath();
                            // Subtracting the header count turns the adapter position into an
                            // index in the data list.
                            playVoice(im, holder.getAdapterPosition() - getHeaderLayoutCount(), localPath, VoiceRecorder.STREAM_SPEAKER);
                        }
                        break;
                        case 4:
                        case 5:
                        case 1004:
                        case 1005: {
                            // The video plays from its path on the current domain, with the
                            // normalized image path as the cover.
                            ActivityLauncher.openMediaPlayer(activity,
                                    ImageUrlUtil.buildUrl(im.getFilePath(), AppUrls.currentDomain),
                                    ImageUrlUtil.normalizePath(im.getFileImagePath()), ""
                            );
                            break;
                        }
                        case 6:
                        case 1006: {
                            String extJson = im.getExtJson();
                            JSONObject friendProfileSimple = JsonReflector.parseField(extJson, "friendProfileSimple", JSONObject.class);
                            // "aid" is unboxed directly, so the card's profile JSON must contain it.
                            long aid = JsonReflector.extractValue(friendProfileSimple, "aid", Long.class);
                            // The home id comes from homeInfo, so a contact card can only be
                            // opened once readIntentExtras has found a home.
                            ActivityLauncher.openContactDetail(activity, aid,
                                    homeInfo.getId(), "4");
                        }
                        break;
                        case 10: {
                            MediaResource mFirstMedia = null;
                            JSONObject feedJsonNode = im.getExtJsonNode(null, "feedJson", JSONObject.class);
                            VirtualHomePostInfo mHomePostInfo = new VirtualHomePostInfo(feedJsonNode);
                            if (!mHomePostInfo.getMediaList().isEmpty()) {
                                mFirstMedia = mHomePostInfo.getMediaList().get(0);
                            }

                            // Here the post's own URL-card flag decides the action, and the post's
                            // ext JSON is copied onto the message before the article opens.
                            if (mHomePostInfo.isUrlCardType()) {
                                im.setExtJson(mHomePostInfo.getExtJsonStr());
                                SocialActivityLauncher.openArticleDetail(activity, im);
                            } else if (mFirstMedia != null) {
                                // Applies the same path and size copy as binding, so the preview
                                // or player receives the first media's paths.
                                String size = mFirstMedia.getImageSize();
                                IM aimIm = im;
                                aimIm.setTempFilePath(mFirstMedia.getFileLocalPath());
                                aimIm.setFilePath(mFirstMedia.getFilePath());
                                aimIm.setFileImagePath(mFirstMedia.getFilePath());

                                if (!TextUtils.isEmpty(size)) {
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("width", size.split(",")[0]);
                                        object.put("height", size.split(",")[1]);
                                        aimIm.addExtJsonNode("imageSize", object);
                                    } catch (Exception e) {
                                    }
                                }

                                int fileType = mFirstMedia.getFileType();
                                //图片格式
                                if (fileType == 1 || fileType == 2) {
                                    IMPictureParentLayout parentLayout = holder.getView(R.id.chat_pic);
                                    IMPictureView imPictureView = parentLayout.getImPictureView();
                                    ImagePreview.show(activity, im, imPictureView, listScreenY, ViewHelper.getStatusBarHeight(activity));
                                } else if (fileType == 5 || fileType == 4) {  //视频
                                    ActivityLauncher.openMediaPlayer(activity,
                                            ImageUrlUtil.buildUrl(im.getFilePath(), AppUrls.currentDomain),
                                            ImageUrlUtil.normalizePath(im.getFileImagePath()), ""
                                    );
                                }
                            }
                        }
                        break;
                        case 23:
                        case 1023: {
                            SocialActivityLauncher.openArticleDetail(activity, im);
                        }
                        break;
                        case 15:
                        case 1015:
                            String extJsonStr = im.getExtJson();
                            // An empty ext JSON ends the click with no action; a value that is not
                            // JSON is caught and only printed.
                            if(TextUtils.isEmpty(extJsonStr)){
                                return;
                            }
                            try {
                                JSONObject js=new JSONObject(extJsonStr);
                                // The JSON is passed through MessageSummaryHelper rather than the
                                // intent, and it is set before RecordSetListAct starts.
                                MessageSummaryHelper.setPendingJson(js);
                                Intent intent=new Intent(activity,RecordSetListAct.class);
                                intent.putExtra("from",11);
                                ActivityLauncher.startActivityWithAnim(activity,intent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }


    /**
     * Runs existingCallback right away when filePath names an existing file. Otherwise it
     * downloads the voice file on a new thread and runs downloadedCallback on the UI thread.
     * Download errors show a toast, and the callback is skipped if the activity is finishing.
     */
    protected void ensureVoiceFile(final IM im, final int position, String filePath, final Runnable existingCallback, final Runnable downloadedCallback) {
        if (StringUtil.isNotBlank(filePath) && new File(filePath).exists()) {
            if (existingCallback != null) {
                existingCallback.run();
            }
        } else {
            // With no remote path there is nothing to download, so only the failure toast appears.
            if (TextUtils.isEmpty(im.getFilePath())) {
                Logger.showToast("获取语音文件失败");
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String filePath = im.getFilePath();
                            // The file is saved to ImChatHelper's voice path for this message, the
                            // same path that playVoice retries with.
                            String localPath = ImChatHelper.getVoiceLocalPath(im, false);
                            // Only a result above 0 counts as a successful download; any other
                            // result shows the failure toast.
                            if (FileUtils.downloadFile(ImageUrlUtil.normalizePath(filePath), localPath) > 0) {
                                if (!activity.isFinishing() && downloadedCallback != null) {
                                    activity.runOnUiThread(downloadedCallback);
                                }
                            } else {
                                Logger.showToast("获取语音文件失败");
                            }
                        } catch (Exception e) {
                            Logger.showToast("获取语音文件失败");
                        }
                    }
                }).start();
            }
        }
    }


    /**
     * Toggles playback for one voice message. Tapping the playing message stops it, tapping
     * another one stops the current message and starts the new one, and tapping with nothing
     * playing starts it. Without storage permission it only requests it, so the user must tap
     * again. A missing file is downloaded first, and playVoice then runs again with the downloaded
     * path.
     */
    protected void playVoice(final IM im, final int position, final String path, final int streamType) {
        if (!hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
            return;
        }
        ensureVoiceFile(im, position, path, new Runnable() {
            @Override
            public void run() {
                if (adapter.playingImId > 0) {
                    if (adapter.playingImId == im.getImId()) {
                        voicePlayer.stopPlayback();
                        adapter.playingImId = 0;
                    } else {
                        voicePlayer.stopPlayback();
                        adapter.playingImId = im.getImId();
                        voicePlayer.startPlayback(path, streamType);
                    }
                } else {
                    adapter.playingImId = im.getImId();
                    voicePlayer.startPlayback(path, streamType);
                }
                // Rebinding every row lets bindItem start the animation on the playing row and
                // stop it on all the others.
                adapter.notifyDataSetChanged();
            }
        }, new Runnable() {
            @Override
            public void run() {
                String localPath = ImChatHelper.getVoiceLocalPath(im, false);
                // Retries with the download location rather than the original path, so this time
                // ensureVoiceFile finds the file and takes the existing-file branch.
                playVoice(im, position, localPath, streamType);
            }
        });
    }

    @Override
    protected void initViews(View contentView) {
        initTopbar();
        introduceNumView = (TextView) findViewById(R.id.tv_introduce_num);
        introduceEdit = (EditText) findViewById(R.id.et_introduce);
        introduceEdit.setHint("这段精华很棒，不要错过哦~");
        introduceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed text against 500, so "  hi  " leaves 498, and blank text
                // shows 500.
                String trim = s.toString().trim();
                if (StringUtil.isBlank(trim)) {
                    introduceNumView.setText("500");
                } else {
                    int restNum = 500 - trim.length();
                    introduceNumView.setText(restNum + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imList = ImSelectionManager.getInstance().getTransmittableMessages();
        if (imList.isEmpty()) {
            Logger.showToast("未选择精华消息");
            return;
        } else {
            // Sorts oldest first by getDate. Collections.sort is stable, so messages with equal
            // dates keep their order.
            Collections.sort(imList, new Comparator() {
                public int compareByDate(IM im1, IM im2) {
                    if (im1.getDate() > im2.getDate()) {
                        return 1;
                    } else if (im1.getDate() < im2.getDate()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByDate((IM) o1, (IM) o2);
                }
            });

            adapter = new BestImListAdapter(imList);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // 记录列表在屏幕上的纵坐标
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] loc = new int[2];
                    recyclerView.getLocationOnScreen(loc);
                    listScreenY = loc[1];
                }
            }, 500);
            voicePlayer = new VoiceRecorder(activity);
            voicePlayer.setListener(new VoiceRecorder.RecordListenerAdapter() {
                @Override
                public void onPlayComplete() {
                    // When playback ends on its own, playingImId is cleared and every row is
                    // rebound so the animation stops.
                    if (adapter != null) {
                        adapter.playingImId = 0;
                        adapter.notifyDataSetChanged();
                    }
                }
            });


        }


    }

    @Override
    protected void readIntentExtras(Bundle extra) {
        if (extra != null) {
            homePrivacy = extra.getInt("homePrivacy");
            homeId = extra.getLong("homeId");
            if (homePrivacy == 0) {
                homeInfo = HomeRefController.getInstance().getHome(homeId);
            } else {
                homeInfo = PrivateQuanController.getInstance().findHome(homeId);
            }
        }

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_create_best_im;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voicePlayer != null) {
            voicePlayer.stopPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (voicePlayer != null) {
            voicePlayer.stopPlayback();
        }
    }
}
