/*
 * Binds a mixed feed list of ActiveAboutHome items, choosing a layout for each item from its
 * numeric item type and then, in convert, sending the item to a person-recommend binder, a
 * home-card binder or the home-item binder with its media sub-binders. In compact mode (mode 1),
 * post-based rows first ask fetchPostInfo, whose static cache is shared by all adapters. When a
 * fetch finishes, the row is rebound only if its holder still shows the same item. One
 * VoiceRecorder per adapter, together with the playing, playingImId and paused fields, decides
 * which voice row shows its seek bar, and each change refreshes the whole list. Background
 * downloads report back through the handler, most actions cast the context to AbsBaseActivity, and
 * comment buttons do nothing until setCommentBoard has supplied a board.
 */
package com.calnonia.socialconnect.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.model.PersonLabel;
import com.calnonia.core.model.QuanType;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusExpandTextView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusVoiceSeekBarView;
import com.calnonia.core.widget.view.MyGifMovieView;
import com.calnonia.core.widget.view.PraiseHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.plugin.im.IMItemProvider;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMPictureParentLayout;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.im.ImageMessageHelper;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.BestImDetailsForFaceChatAct;
import com.calnonia.socialconnect.activity.RecordSetListAct;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.FeedApi;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.ActiveAboutHome;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.socialconnect.model.IMInGroup;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.util.MessageSummaryHelper;
import com.calnonia.socialconnect.view.CusBestImSetForFaceChatView;
import com.calnonia.socialconnect.view.CusFollowStateButton;
import com.calnonia.socialconnect.view.CusMapViewForActiveList;
import com.calnonia.socialconnect.view.CusRecordSetView;
import com.calnonia.socialconnect.view.CusValraLiaShareCardView;
import com.calnonia.socialconnect.view.FaceChatListCommentBoardView;
import com.calnonia.socialconnect.view.video.MyVideoPlayer;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import app.constants.AppUrls;
import app.im.send.IMSendManager;
import location.LocationHelper;
import logging.Logger;
import app.chat.media.ImagePreview;
import app.share.ShareMenuDialog;
import app.unreadbadge.CollectManager;
import app.unreadbadge.VirtualHomeEnter;
import app.voice.VoiceRecorder;
import valralia.ValraLiaActiveListFragment2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 动态列表的基类Adapter
 */

public class CommonActiveAdapter extends BaseMultiItemQuickAdapter<ActiveAboutHome, BaseViewHolder> {

    /**
     * Static and private, so every adapter instance shares one list of fetched post infos.
     * cachePostInfo keeps at most one entry per post id, and no code in this class ever removes an
     * entry.
     */
    private static ArrayList cachedPostInfos = new ArrayList<>();
    private static ArrayList unusedCache = new ArrayList<>();

    private final int columnCount = 6;
    /**
     * Must be an AbsBaseActivity for most click actions, permission checks and dialog handling,
     * because those paths cast it directly and would throw ClassCastException otherwise.
     */
    Context context;
    /**
     * forwardActive reads this post when a forward target comes back through onActivityResult. It
     * returns without sending anything while this is null or the post has no media.
     */
    VirtualHomePostInfo currentPostInfo;
    ShareMenuDialog mediaController;
    ShareContent shareContent;
    /**
     * One player per adapter. Its completion listener clears the playing state, so only one voice
     * row at a time can show as playing.
     */
    protected VoiceRecorder voicePlayer;
    /**
     * Set by bindVoiceItem to the seek bar of the row whose IM is currently playing. It is
     * replaced whenever that row is rebound.
     */
    protected CusVoiceSeekBarView playingSeekBar;
    /**
     * openCommentBoard returns silently while this is null, so the comment button does nothing
     * until setCommentBoard has been called.
     */
    private FaceChatListCommentBoardView commentBoard;
    private IMItemProvider.ItemActionListener itemListener; // 聊天列表里的条目事件监听
    /**
     * updateImList keeps this list unique by imId, replacing an existing entry in place instead of
     * appending a duplicate.
     */
    private ArrayList pendingIms = new ArrayList<>();
    /**
     * sendVideoMessages walks this list in order. Entries are cast to VirtualHomePostInfo, so
     * anything else stored here would throw ClassCastException.
     */
    ArrayList faceChatPosts = new ArrayList<>();
    /**
     * Compact mode hides the divider and sender name, uses 12dp padding, refetches post info
     * before binding media, ignores root clicks in bindHomeItem and reserves a wider margin for
     * expandable text.
     */
    int mode = 0; // 1 精简模式
    /**
     * Passed unchanged to ImagePreview.show by every image and gif click handler.
     */
    private int sourceType;
    /**
     * Read by the 10001 handler branch for the media-scan broadcast and the toast. It must
     * therefore hold the target path before that message is posted. The local variable of the same
     * name in prepareVoice does not touch this field.
     */
    String savePath;
    /**
     * True after the seek bar's pause callback and false after play or a new playback. It stops
     * bindVoiceItem from restarting the animation of a paused row.
     */
    private boolean paused = false;
    /**
     * Together with playingImId, this flag identifies the one voice row that bindVoiceItem draws
     * in its playing state. -1 in playingImId means none.
     */
    private boolean playing;
    private long playingImId;
    private SparseArray holderCache = new SparseArray<>();
    /**
     * Maps an item id, narrowed to int, to the last state reported by CusExpandTextView. This lets
     * a text row reopen in the same state after recycling, and unseen ids default to 0.
     */
    private SparseArray expandedHeights = new SparseArray<>();
    /**
     * A Handler built without an explicit Looper binds to the Looper of the thread that constructs
     * the adapter. Background download threads post here so that toasts and broadcasts run on that
     * thread. msg.obj is unboxed from an Integer result code.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by prepareVoice with the download result. Any positive code shows the
                // success toast, while zero or a negative code, including the 0 sent after an
                // exception, shows the failure toast.
                case 1011:
                    int code = (int) msg.obj;
                    if (code > 0) {
                        Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The tip dialog is dismissed before the result is examined, so it closes on both
                // success and failure. A positive code broadcasts a media-scanner request for
                // savePath so other apps can list the saved video, then shows the path in a long
                // toast.
                case 10001:
                    ((AbsBaseActivity) context).dismissTipDialogSafely();
                    int code9 = (int) msg.obj;
                    if (code9 > 0) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(savePath));
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                        Toast.makeText(context, "视频保存于" + savePath, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * The delegate reads the type straight from each item. Each addItemType call maps one type
     * number to a layout, and several types share a layout, so the binders must branch on the type
     * rather than on which views exist. The voice player is created here, so voice playback state
     * lives exactly as long as the adapter.
     */
    public CommonActiveAdapter(Context context, List data) {
        super(data);
        this.context = context;
        setMultiTypeDelegate(new MultiTypeDelegate<ActiveAboutHome>() {
            @Override
            protected int getItemType(ActiveAboutHome activeAboutHome) {
                return activeAboutHome.getItemType();
            }
        });

        // Types 195 to 198 are the range that bindHomeItem sends to bindImageItem. 197 and 198
        // inflate the same layout, so their binding differs only through the post data.
        addItemType(195, R.layout.item_group_active_list_im_chat_url_card_type_for_publish_active);
        addItemType(196, R.layout.item_group_active_list_im_chat_video_type_for_publish_active);
        addItemType(197, R.layout.item_group_active_list_im_chat_image_type_for_publish_active);
        addItemType(198, R.layout.item_group_active_list_im_chat_image_type_for_publish_active);
        // Type 199 is sent to bindVideoItem by bindHomeItem, and that method needs the comment,
        // like, collect and menu views from this layout.
        addItemType(199, R.layout.item_group_active_list_im_face_chat_type);

        // 200 and 203 share the text layout. bindHomeItem fills the text for 200 and the voice
        // frame for 203, and the other part of that layout stays hidden.
        addItemType(200, R.layout.item_group_active_square_list_im_chat_text_type_left);
        addItemType(203, R.layout.item_group_active_square_list_im_chat_text_type_left);
        addItemType(201, R.layout.item_group_active_list_im_chat_image_type);
        addItemType(202, R.layout.item_group_active_list_im_chat_gif_type);
        addItemType(205, R.layout.item_group_active_list_im_chat_video_type);
        addItemType(204, R.layout.item_group_active_list_im_chat_video_type);
        addItemType(207, R.layout.item_group_active_list_im_chat_watch_room_share_type);
        addItemType(208, R.layout.item_group_active_list_im_chat_location_type);
        addItemType(215, R.layout.item_group_active_list_im_chat_record_set_type);
        addItemType(222, R.layout.item_group_active_list_im_chat_video_set_feed_type);
        addItemType(223, R.layout.item_group_active_list_im_chat_url_card_type);

        // 405, 406 and 409 are bound by bindHomeCard. 409 leaves early for the grid of members,
        // and 405 changes the action text and follow button after the previews are filled.
        addItemType(406, R.layout.item_group_active_list_watch_room_style);
        addItemType(405, R.layout.item_group_active_list_watch_room_style);
        addItemType(409, R.layout.item_group_active_list_new_login_watch_room_recommend_style);
        addItemType(408, R.layout.item_group_active_list_new_user_welcome_type);
        addItemType(407, R.layout.item_group_active_list_person_recommend_type);
        // 900, 901 and 902 share one layout. The switch at the end of convert gives each of them
        // different action text.
        addItemType(900, R.layout.item_group_active_list_all_type);
        addItemType(901, R.layout.item_group_active_list_all_type);
        addItemType(902, R.layout.item_group_active_list_all_type);
        // 999 is also the fallback that onCreateViewHolder uses when inflating a requested type
        // throws. convert returns at once for it.
        addItemType(999, R.layout.item_group_active_list_unknown);
        // These 10xxx types share the text layout and fall in the 10195 to 10300 range that
        // convert sends to bindHomeItem. There, only 10200 fills message text and only 10203 binds
        // voice. 10201, 10202, 10205 and 10222 match none of the media branches, which test the
        // plain numbers.
        addItemType(10200, R.layout.item_group_active_square_list_im_chat_text_type_left);
        addItemType(10203, R.layout.item_group_active_square_list_im_chat_text_type_left);
        addItemType(10205, R.layout.item_group_active_square_list_im_chat_text_type_left);
        addItemType(10222, R.layout.item_group_active_square_list_im_chat_text_type_left);
        addItemType(10201, R.layout.item_group_active_square_list_im_chat_text_type_left);
        addItemType(10202, R.layout.item_group_active_square_list_im_chat_text_type_left);

        voicePlayer = new VoiceRecorder(context);
        // The listener clears the playing flag and id, then refreshes every row so that the
        // finished row hides its seek bar and resets its animation.
        voicePlayer.setListener(new VoiceRecorder.RecordListenerAdapter() {
            @Override
            public void onPlayComplete() {
                playing = false;
                playingImId = -1;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Only the first media resource counts, and its file path is the key CollectManager uses. If
     * it is not collected, the post is collected with kind 4 and the list refreshes on success. If
     * it is already collected, it is uncollected only when withCallback is false, so a call with
     * true on a collected post does nothing.
     */
    final void toggleCollect(VirtualHomePostInfo postInfo, boolean withCallback) {
        ArrayList<MediaResource> selected = new ArrayList<>();
        // Both a null and an empty media list leave the selection empty, and the method then only
        // shows the failure toast.
        if (postInfo.getMediaList() != null && postInfo.getMediaList().size() > 0) {
            selected.add(postInfo.getMediaList().get(0));
        }
        if (selected.isEmpty()) {
            Logger.showToast("收藏失败");
            return;
        }
        if (!CollectManager.getInstance().isCollected(context, selected.get(0).getFilePath())) {
            CollectManager.getInstance().collect((AbsBaseActivity) context, postInfo.getAid(), 4, "", selected, new CollectManager.CollectCallback() {
                @Override
                public void onSuccess() {
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure() {
                }
            });
        } else if (!withCallback) {
            CollectManager.getInstance().cancelCollect((AbsBaseActivity) context, selected.get(0).getFilePath(), new CollectManager.CollectCallback() {
                @Override
                public void onSuccess() {
                    Logger.showToast("取消收藏成功");
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure() {
                    Logger.showToast("取消收藏失败");
                }
            });
        }
    }

    /**
     * In compact mode with needRefresh, fetchPostInfo is tried first. When the post is already
     * cached, the callback runs synchronously, rebinds with needRefresh false and returns true, so
     * this outer call stops. When it is not cached, false is returned and binding goes on with the
     * current post. The network result then triggers one more rebind.
     */
    final void bindImageItem(BaseViewHolder helper, ActiveAboutHome result, boolean needRefresh) {
        // 精简模式下先取最新的动态信息再重新绑定
        if (mode == 1 && needRefresh && fetchPostInfo(result.getPostInfo().getId(), false, new PostInfoCallback() {
            @Override
            public void onResult(VirtualHomePostInfo postInfo) {
                result.setPostInfo(postInfo);
                // The holder may have been recycled by the time a network result arrives. The row
                // is rebound only if its adapter index, after subtracting headers, still holds
                // this exact item object. For example, a holder moved from item A to item B fails
                // the identity check and keeps B's content.
                int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
                if (pos >= 0 && pos < getData().size() && getData().get(pos) == result) {
                    bindImageItem(helper, result, false);
                }
            }
        })) return;
        // Links the post back to its feed item so code holding only the post can reach the item.
        result.getPostInfo().setActiveAboutHome(result);
        final TextView time = (TextView) helper.getView(R.id.time_2);
        // The relative time appears only for items with home id 0. Items that belong to a home
        // hide it.
        if (result.getHomeId() == 0) {
            time.setText(DateUtil.formatRecentTime(result.getCreateTime()));
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }

        TextView address = helper.getView(R.id.active_address);
        String shortAddress = result.getPostInfo().getAddress();
        if (TextUtils.isEmpty(shortAddress)) {
            address.setVisibility(View.GONE);
        } else {
            // A stored address appears only when the account's location flag equals 1. An empty
            // address hides the view regardless of the flag.
            if (AccountManager.getInstance().getAccountInfo().getDisShowLocationFlag() == 1) {
                address.setVisibility(View.VISIBLE);
                address.setText(shortAddress);
            } else {
                address.setVisibility(View.GONE);
            }
        }
        View delete = helper.getView(R.id.active_delete);
        // Only the sender of the item sees the delete control. The listener is attached in both
        // cases, but a GONE view gets no clicks.
        if (result.getSenderAid() == AccountManager.getInstance().getAccountId()) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        delete.setOnClickListener(new DeleteActiveClickListener(this, result));
        // With a null or empty media list, the row becomes a link card built from the post's ext
        // JSON, and the media branches below are skipped.
        if (result.getPostInfo().getMediaList() == null || result.getPostInfo().getMediaList().isEmpty()) {
            bindLinkCard(helper, result);
        } else {
            final IM im = new IM();
            MediaResource resource = result.getPostInfo().getMediaList().get(0);
            // File types 1 and 2 share the same IM setup from the first media resource. File types
            // 4 and 5 take the video branch, and any other type leaves the media views untouched.
            if (resource.getFileType() == 1 || resource.getFileType() == 2) {
                String size = resource.getImageSize();
                im.setTempFilePath(resource.getFileLocalPath());
                im.setFilePath(resource.getFilePath());
                im.setFileImagePath(resource.getFilePath());
                // imageSize is expected as "width,height". "720,1280" stores width "720" and
                // height "1280" as strings under imageSize. Text without a comma throws inside the
                // try, so the size node is simply not added.
                if (!TextUtils.isEmpty(size)) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("width", size.split(",")[0]);
                        jsonObject.put("height", size.split(",")[1]);
                        im.addExtJsonNode("imageSize", jsonObject);
                    } catch (Exception e) {
                    }
                }

                IMPictureParentLayout il_pic = (IMPictureParentLayout) helper.getView(R.id.chat_pic);
                il_pic.detachUploadCompleteView();
                final ImageView pictureView = il_pic.getImPictureView();
                // File type 1 lets ImageMessageHelper size and load the picture. File type 2 sizes
                // the layout here and loads the image directly.
                if (resource.getFileType() == 1) {
                    im.setActiveType(true, mode);
                    ImageMessageHelper.loadImageMessage(context, pictureView, im, il_pic);
                } else {
                    String url = ImageUrlUtil.getFullUrl(im.getFilePath());
                    String path = im.getTempFilePath();
                    File file = null;
                    if (!TextUtils.isEmpty(path)) {
                        file = new File(path);
                    }
                    im.setActiveType(true, mode);
                    // A zero thumbnail width or height falls back to the layout's current width
                    // and a 180dp height, so the picture area never collapses to zero.
                    int[] real = ImageMessageHelper.getThumbSize(mContext, im);
                    if (real[0] == 0 || real[1] == 0) {
                        il_pic.onPair(il_pic.getWidth(), DensityUtil.dpToPx(context, 180));
                    } else {
                        il_pic.onPair(real[0], real[1]);
                    }
                    // A local temporary file is used only when the path is local and the file
                    // still exists. Otherwise the full remote URL is loaded.
                    if (ImageUrlUtil.isLocalFile(path) && file != null && file.exists())
                        ImageLoader.getInstance().display(mContext, pictureView, path);
                    else
                        ImageLoader.getInstance().display(mContext, pictureView, url);
                }
                // The click handler captures this IM and picture view, so the preview opens from
                // the view that is showing the image.
                il_pic.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ImagePreview.show((Activity) context, im, pictureView, sourceType, KeyboardUtil2.getScreenInfo(context));
                    }
                });
            } else if (resource.getFileType() == 5 || resource.getFileType() == 4) {
                final View video_frame = helper.getView(R.id.video_frame);
                try {
                    String size = resource.getImageSize();
                    Logger.debug("asd", "asd   " + size);
                    int[] real = ImageMessageHelper.computeThumbSize(mContext, Integer.parseInt(size.split(",")[0]), Integer.parseInt(size.split(",")[1]), 1, mode);
                    if (real[0] == 0 || real[1] == 0) {
                        video_frame.getLayoutParams().height = DensityUtil.dpToPx(context, 180);
                        video_frame.requestLayout();
                    } else {
                        video_frame.getLayoutParams().width = real[0];
                        video_frame.getLayoutParams().height = real[1];
                        video_frame.requestLayout();
                    }
                } catch (Exception e) {

                }
                final MyVideoPlayer myWatchVideo = (MyVideoPlayer) helper.getView(R.id.my_watch_video);
                final TextView fileTime = (TextView) helper.getView(R.id.file_time);
                fileTime.setVisibility(View.VISIBLE);

                // Here the resource's file time is treated as seconds. 75 gives min 1 and sec 15
                // for the label, while 0 or less hides the label.
                long fileTimeSecond = resource.getFileTime();
                if (fileTimeSecond <= 0) {
                    fileTime.setVisibility(View.GONE);
                } else {
                    int second = (int) fileTimeSecond;
                    int min = second / 60;
                    int sec = second % 60;
                    fileTime.setText(DateUtil.padTwoDigits(min) + ":" + DateUtil.padTwoDigits(sec));
                }

                myWatchVideo.initCountDown(0, fileTimeSecond, fileTime);
                final ImageView ivBg = myWatchVideo.thumbImageView;
                ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().display(mContext, ivBg, ImageUrlUtil.getFullUrl(resource.getFileImagePath()));
                // The player's help click hands the current playback position to the full player,
                // so playback can continue where the inline player stopped.
                myWatchVideo.setPlayVideoListenter(new MyVideoPlayer.PlayVideoListener() {
                    @Override
                    public void onHelpClick() {
                        ActivityLauncher.openMediaPlayerAtPosition(context, ImageUrlUtil.getVideoUrl(resource.getFilePath(), AppUrls.currentDomain), ImageUrlUtil.getFullUrl(resource.getFileImagePath()), "", false, myWatchVideo.getCurrentPositionWhenPlaying());
                    }
                });
            }
        }
    }

    /**
     * Uses the same compact-mode refresh and recycled-holder check as bindImageItem. The post must
     * have at least one media resource, because the first one is read without a size check. After
     * the video, it wires the comment, like, collect and more-menu controls to this post.
     */
    final void bindVideoItem(BaseViewHolder helper, ActiveAboutHome result, boolean needRefresh) {
        // 精简模式下先取最新的动态信息再重新绑定
        if (mode == 1 && needRefresh && fetchPostInfo(result.getPostInfo().getId(), false, new PostInfoCallback() {
            @Override
            public void onResult(VirtualHomePostInfo postInfo) {
                result.setPostInfo(postInfo);
                int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
                if (pos >= 0 && pos < getData().size() && getData().get(pos) == result) {
                    bindVideoItem(helper, result, false);
                }
            }
        })) return;
        MediaResource resource = result.getPostInfo().getMediaList().get(0);
        TextView video_time_view = helper.getView(R.id.video_time_view);

        // The file time is read as seconds and narrowed to int for both the label and the
        // countdown.
        int t = (int) resource.getFileTime();
        video_time_view.setText(TimeFormatter.formatSeconds(t));
        final MyVideoPlayer myWatchVideo = (MyVideoPlayer) helper.getView(R.id.my_watch_video);
        String imageUrlD = resource.getFileImagePath();
        final ImageView myWatchVideo2 = myWatchVideo.thumbImageView;
        myWatchVideo2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().display(mContext, myWatchVideo2, ImageUrlUtil.getFullUrl(imageUrlD));
        myWatchVideo.setPlayVideoListenter(new MyVideoPlayer.PlayVideoListener() {
            @Override
            public void onHelpClick() {
                // The face-chat video screen receives the home id, the post and the current inline
                // position, so it can resume playback and show the post context.
                String videoUrl = ImageUrlUtil.getVideoUrl(resource.getFilePath(), AppUrls.currentDomain);

                SocialActivityLauncher.openFaceChatVideo(context, ImageUrlUtil.getFullUrl(videoUrl), ImageUrlUtil.getFullUrl(resource.getFileImagePath()),
                        result.getHomeId(), result.getPostInfo(), false, myWatchVideo.getCurrentPositionWhenPlaying());
            }
        });
        myWatchVideo.initCountDown(199, t, video_time_view);
        final VirtualHomePostInfo postInfo = result.getPostInfo();
        postInfo.setActiveAboutHome(result);

        // 评论按钮
        final View commented = helper.getView(R.id.comment_frame);
        final ImageView commentImg = (ImageView) helper.getView(R.id.commentImg);
        TextView commentTxt = helper.getView(R.id.commentTxt);
        // The counts are turned into text by string concatenation, so a count of 0 appears as "0"
        // rather than leaving the view empty.
        commentTxt.setText(postInfo.getCommentsNum() + "");
        commented.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCommentBoard(helper, result, 0);
            }
        });

        // 点赞按钮
        final View likeFrame = helper.getView(R.id.like_frame);
        final ImageView likeImg = (ImageView) helper.getView(R.id.likeImg);
        TextView likeTxt = helper.getView(R.id.likeTxt);
        likeTxt.setText(postInfo.getLikeCount() + "");
        // A post that is not liked shows a fixed outline icon. A liked post shows the icon for its
        // stored like type.
        if (!postInfo.isLikeFlag()) {
            likeImg.setImageResource(R.drawable.face_chat_white_42_not_praise);
        } else {
            int imgRes = PraiseHelper.getPraiseIcon(postInfo.getLikeType());
            likeImg.setImageResource(imgRes);
        }
        likeFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts with id 0 ignore the tap, because like requests are keyed by post id.
                if (postInfo.getId() == 0) {
                    return;
                }
                onLikeClick(helper, likeImg, postInfo);
            }
        });
        likeFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false for id 0 leaves the long press unconsumed. Returning true
                // otherwise stops it from also firing a normal click.
                if (postInfo.getId() == 0) {
                    return false;
                }
                showLikeMenu(helper, likeImg, postInfo);
                return true;
            }
        });

        // The collected state is read once at bind time and passed to the share menu listener, so
        // the menu sees a snapshot. The successful collect path refreshes the list, which rebinds
        // with the new state.
        boolean collected = false;
        View collectFrame = helper.getView(R.id.collect_frame);
        ImageView collectImg = helper.getView(R.id.collectImg);
        if (postInfo.getMediaList() != null && postInfo.getMediaList().size() > 0) {
            MediaResource resource2 = postInfo.getMediaList().get(0);
            collected = CollectManager.getInstance().isCollected(context, resource2.getFilePath());
        }
        collectImg.setImageResource(collected ? R.drawable.ic_collect_pressed : R.drawable.ic_collect_normal);
        collectFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postInfo.getId() == 0) {
                    return;
                }
                // withCallback is false here, so tapping an already collected post uncollects it,
                // and tapping an uncollected one collects it.
                toggleCollect(postInfo, false);
            }
        });

        // 更多菜单按钮
        View share = helper.getView(R.id.multi_menu_frame);
        share.setOnClickListener(new ShareClickListener(this, postInfo, collected));
    }

    /**
     * Fills the shared header of home-scoped items, namely address, home name and root click, then
     * sends the item to its content binder by type. Home info comes from the item, or else from
     * its post. If both are null, the first homeInfo access throws a NullPointerException.
     * Post-based types 195 to 199 bind before the IM check, and every other content branch needs a
     * non-null IM.
     */
    private void bindHomeItem(BaseViewHolder helper, ActiveAboutHome result) {
        //设置消息发送内容
        LinearLayout ll_Content = helper.getView(R.id.ll_content);
        TextView tv_Content = helper.getView(R.id.content);
        ImageView active_hot = helper.getView(R.id.im_active_hot);
        TextView tvMore = helper.getView(R.id.tv_content_more);
        TextView address = helper.getView(R.id.active_address);
        double lng = result.getLng();
        double lat = result.getLat();
        if (address != null) {
            // A stored coordinate appears only when both lat and lng are greater than zero, the
            // account flag is 1 and the list's location mode is 2. A point at lat 31.2 and lng
            // -0.1 therefore stays hidden.
            if (lat > 0 && lng > 0) {
                if (AccountManager.getInstance().getAccountInfo().getDisShowLocationFlag() == 1 && ValraLiaActiveListFragment2.getLocationMode() == 2) {
                    address.setVisibility(View.VISIBLE);
                    address.setText(LocationHelper.getAddressFromLatLng(mContext, lat, lng));
                } else {
                    address.setVisibility(View.GONE);
                }
            } else {
                address.setVisibility(View.GONE);
            }
        }

        // Holders are recycled, so the text area and hot icon are hidden first. Only the text
        // branch below shows them again.
        if (tv_Content != null) {
            tv_Content.setVisibility(View.GONE);
            ll_Content.setVisibility(View.GONE);
            active_hot.setVisibility(View.GONE);
        }

        VirtualHomeInfo home = result.getHomeInfo();
        if (home == null && result.getPostInfo() != null) {
            home = result.getPostInfo().getHomeInfo();
        }
        final VirtualHomeInfo homeInfo = home;
        // Privacy 3 shows the bare home name. Every other privacy value appends the suffix to the
        // name.
        String homeName = homeInfo.getPrivacy() == 3 ? homeInfo.getName() : homeInfo.getName() + "的客厅";
        final long homeId = homeInfo.getId();
        // frame_2 is hidden when the home id is 0. The root click handler below also returns at
        // once for that case.
        helper.getView(R.id.frame_2).setVisibility(homeId == 0 ? View.GONE : View.VISIBLE);
        TextView home_name = helper.getView(R.id.home_name);
        home_name.setText(homeName);
        home_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VirtualHomeEnter.enterRoomById((AbsBaseActivity) context, homeId, null);
            }
        });

        final ActiveAboutHome activeAboutHome = result;
        // The IM id and date are read before the guards, but nothing happens when the home id is 0
        // or in compact mode. Feed type 4 on item type 10 opens the item's own topic with flag 1.
        // Otherwise the IM's topic is used when it is non-zero, and topic 0 is used when it is
        // not.
        helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long hintThreadImId = 0;
                long createTime = 0;
                if (activeAboutHome.getIm() != null) {
                    hintThreadImId = activeAboutHome.getIm().getImId();
                    createTime = activeAboutHome.getIm().getDate();
                }
                if (homeId == 0) return;
                if (mode == 1) return;
                if (activeAboutHome.getType() == 10 && activeAboutHome.getFeedType() == 4) {
                    VirtualHomeEnter.enterRoomWithCallback((AbsBaseActivity) context, homeId, activeAboutHome.getTopicId(),
                            hintThreadImId, 1, null, createTime);
                } else {
                    // 打开客厅
                    if (activeAboutHome.getIm() != null && activeAboutHome.getIm().getTopicId() != 0) {
                        //需要打开对应的话题
                        VirtualHomeEnter.enterRoomWithCallback((AbsBaseActivity) context, homeId, activeAboutHome.getIm().getTopicId(),
                                hintThreadImId, 0, null, createTime);
                    } else {
                        VirtualHomeEnter.enterRoomWithCallback((AbsBaseActivity) context, homeId, 0, hintThreadImId, 0, null, createTime);
                    }
                }
            }
        });

        // Types 195 to 199 draw from post info rather than the IM, so they bind before the IM null
        // check below.
        if (result.getItemType() == 199) {
            bindVideoItem(helper, result, true);
        }

        if (result.getItemType() >= 195 && result.getItemType() <= 198) {
            bindImageItem(helper, result, true);
        }

        // The voice frame is hidden for every type here. bindVoiceItem shows it again only for the
        // voice types.
        View voice_root_frame = helper.getView(R.id.voice_root_frame);
        if (voice_root_frame != null) {
            voice_root_frame.setVisibility(View.GONE);
        }

        // A missing IM shows the fallback text where the layout has a content view and ends
        // binding. None of the IM-based branches below run.
        if (result.getIm() == null) {
            if (tv_Content != null) {
                ll_Content.setVisibility(View.VISIBLE);
                tv_Content.setVisibility(View.VISIBLE);
                tv_Content.setText("数据异常");
            }
            return;
        }

        if (result.getItemType() == 200 || result.getItemType() == 10200) {
            if (tv_Content != null) {
                ll_Content.setVisibility(View.VISIBLE);
                tv_Content.setVisibility(View.VISIBLE);
                // The hot icon is only ever shown here. It was hidden above, so a recycled holder
                // does not keep it.
                if (result.getHotFlag() == 1) {
                    active_hot.setVisibility(View.VISIBLE);
                }

                tv_Content.setText((result.getIm().getMsg()));
                bindMessageText(tv_Content, tvMore, result);
            }
        }

        // Voice binding needs the voice views of the shared text layout. They exist for 203 and
        // 10203, which both map to that layout.
        if (result.getItemType() == 203 || result.getItemType() == 10203) {
            bindVoiceItem(helper, result.getIm());
        }

        //图片
        if (result.getItemType() == 201) {
            IMPictureParentLayout il_pic = (IMPictureParentLayout) helper.getView(R.id.chat_pic);
            il_pic.detachUploadCompleteView();
            final ImageView pictureView = il_pic.getImPictureView();
            result.getIm().setActiveType(true, mode);
            ImageMessageHelper.loadImageMessage(context, pictureView, result.getIm(), il_pic);
            il_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImagePreview.show((Activity) context, result.getIm(), pictureView, sourceType, KeyboardUtil2.getScreenInfo(context));
                }
            });
        }

        //gif
        if (result.getItemType() == 202) {
            // The gif size comes from the clientJson.imageSize node of the IM. If the node is
            // missing, the inner catch leaves the gif view's size unchanged. Remote gifs load the
            // origin URL instead of the full URL used for still images.
            try {
                final MyGifMovieView gifView = (MyGifMovieView) helper.getView(R.id.gif_frame);
                try {
                    JSONObject extJson = result.getIm().getExtJsonNode("clientJson", "imageSize", JSONObject.class);
                    gifView.setGifSize(JsonReflector.getValue(extJson, "width", Integer.class), JsonReflector.getValue(extJson, "height", Integer.class));
                } catch (Exception e) {

                }
                String url = ImageUrlUtil.getFullUrl(result.getIm().getFilePath());
                String path = result.getIm().getTempFilePath();
                File file = null;
                if (!TextUtils.isEmpty(path)) {
                    file = new File(path);
                }
                if (ImageUrlUtil.isLocalFile(path) && file != null && file.exists())
                    ImageLoader.getInstance().display(mContext, gifView, path);
                else
                    ImageLoader.getInstance().display(mContext, gifView, ImageUrlUtil.getOriginUrl(url));

                gifView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ImagePreview.show((Activity) context, result.getIm(), gifView, sourceType, KeyboardUtil2.getScreenInfo(context));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //视频
        if (result.getItemType() == 204 || result.getItemType() == 205) {
            final MyVideoPlayer myWatchVideo = (MyVideoPlayer) helper.getView(R.id.my_watch_video);
            final View video_frame = helper.getView(R.id.video_frame);
            result.getIm().setActiveType(true, mode);
            int[] real = ImageMessageHelper.getThumbSize(mContext, result.getIm());
            Logger.debug("asd", "asd   " + real[0] + "   " + real[1]);
            if (real[0] == 0 || real[1] == 0) {
                video_frame.getLayoutParams().height = DensityUtil.dpToPx(context, 180);
                video_frame.requestLayout();
            } else {
                video_frame.getLayoutParams().width = real[0];
                video_frame.getLayoutParams().height = real[1];
                video_frame.requestLayout();
            }
            final TextView fileTime = (TextView) helper.getView(R.id.file_time);
            fileTime.setVisibility(View.VISIBLE);
            long fileTimeMillis = result.getIm().getFileTime();
            if (fileTimeMillis <= 0) {
                fileTime.setVisibility(View.GONE);
            } else {
                int second = (int) (fileTimeMillis / 1000);
                int min = second / 60;
                int sec = second % 60;
                fileTime.setText(DateUtil.padTwoDigits(min) + ":" + DateUtil.padTwoDigits(sec));
            }

            ImageView ivBg = myWatchVideo.thumbImageView;
            ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().display(mContext, ivBg, ImageUrlUtil.getFullUrl(result.getIm().getFileImagePath()));
            myWatchVideo.initCountDown(0, fileTimeMillis / 1000, fileTime);
            myWatchVideo.setPlayVideoListenter(new MyVideoPlayer.PlayVideoListener() {
                @Override
                public void onHelpClick() {
                    ActivityLauncher.openMediaPlayerAtPosition(context, ImageUrlUtil.getVideoUrl(result.getIm().getFilePath(), AppUrls.currentDomain), ImageUrlUtil.getFullUrl(result.getIm().getFileImagePath()), "", false, myWatchVideo.getCurrentPositionWhenPlaying());
                }
            });
        }

        // The IM text is parsed as the shared home's id. Text that is not a number leaves the id
        // at 0, and the card then loads and opens home 0.
        if (result.getItemType() == 207) {
            CusValraLiaShareCardView cardView = (CusValraLiaShareCardView) helper.getView(R.id.watch_room_share);
            cardView.applyThemeBackground();
            long shareHomeId = 0;
            try {
                shareHomeId = Long.parseLong(result.getIm().getMsg());
            } catch (Exception err) {
            }
            cardView.loadHomeInfo(shareHomeId, 0l);
            final long targetHomeId = shareHomeId;
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VirtualHomeEnter.enterRoomById((AbsBaseActivity) context, targetHomeId, null);
                }
            });
        }

        // The IM text is JSON with lng, lat and location keys. The click handler parses it again,
        // and optDouble yields NaN for a missing coordinate. Text that is not JSON is caught, and
        // the click does nothing.
        if (result.getItemType() == 208) {
            CusMapViewForActiveList mapView = (CusMapViewForActiveList) helper.getView(R.id.map);
            final String msg = result.getIm().getMsg();
            mapView.showLocation(JsonReflector.parseField(msg, "lng", Double.class),
                    JsonReflector.parseField(msg, "lat", Double.class),
                    JsonReflector.parseField(msg, "location", String.class));
            mapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject message = new JSONObject(msg);
                        double lat = message.optDouble("lat");
                        double lng = message.optDouble("lng");
                        String address = message.optString("location");
                        SocialActivityLauncher.checkLocationSupport(context, address, lat, lng);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            });
        }

        // An empty ext JSON makes the click do nothing. Otherwise the JSON is handed over through
        // MessageSummaryHelper before the list screen starts, and the list screen reads it from
        // there.
        if (result.getItemType() == 215) {
            CusRecordSetView cusRecordSetView = (CusRecordSetView) helper.getView(R.id.record_set_card);

            cusRecordSetView.setWhiteTheme();
            cusRecordSetView.setData(result.getIm());
            cusRecordSetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String extJson = result.getIm().getExtJson();
                    if (TextUtils.isEmpty(extJson)) return;
                    try {
                        MessageSummaryHelper.setPendingJson(new JSONObject(extJson));
                        Intent intent = new Intent(context, RecordSetListAct.class);
                        intent.putExtra("from", 0);
                        ActivityLauncher.startActivityFromContext(context, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (result.getItemType() == 222) {
            final CusBestImSetForFaceChatView myFeedView = helper.getView(R.id.video_feed_set);
            myFeedView.applyTheme();
            // A post is built from the videoSetFeed object in the ext JSON. Without that object
            // the card is left with only its theme and no click handler.
            JSONObject videoFeed = JsonReflector.parseField(result.getIm().getExtJson(), "videoSetFeed", JSONObject.class);
            if (videoFeed != null) {
                final VirtualHomePostInfo postInfo = new VirtualHomePostInfo(videoFeed);
                // A cached post makes the callback bind it synchronously, and true skips the bind
                // below. A cache miss binds the parsed copy now, and the network result rebinds
                // the row if it still shows this item.
                if (!fetchPostInfo(postInfo.getId(), false, new PostInfoCallback() {
                    @Override
                    public void onResult(VirtualHomePostInfo postInfo) {
                        int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
                        if (pos >= 0 && pos < getData().size() && getData().get(pos) == result) {
                            myFeedView.bind(postInfo, null);
                        }
                    }
                })) {
                    myFeedView.bind(postInfo, null);
                }
                myFeedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The post is handed over statically before the screen starts. The click
                        // captures the parsed copy, not any post refreshed later.
                        BestImDetailsForFaceChatAct.setCurrentPost(postInfo);
                        Intent intent = new Intent(context, BestImDetailsForFaceChatAct.class);
                        intent.putExtra("homeId", postInfo.getHomeId());
                        intent.putExtra("homePrivacy", postInfo.getHomePrivacy());
                        intent.putExtra("waitForNetData", true);
                        ActivityLauncher.startActivityFromContext(context, intent);
                    }
                });
            }
        }

        // Unlike bindImageItem, this link card is drawn for a fixed type even when the post has
        // media.
        if (result.getItemType() == 223) {
            bindLinkCard(helper, result);
        }
    }

    /**
     * A plain TextView just gets the raw text. A CusExpandTextView gets links added with the
     * sender's id, its saved expand state and a width of the screen minus the reserved margin, and
     * is then rendered collapsed at 6 lines. On a 1080px screen at density 3, the 86dp margin is
     * 258px, which leaves 822px.
     */
    private void bindMessageText(TextView tv_Content, TextView tvMore, ActiveAboutHome result) {

        tv_Content.setVisibility(View.VISIBLE);
        String text = result.getIm().getMsg();
        if (!(tv_Content instanceof CusExpandTextView)) {
            tv_Content.setText(text);
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            SpannableString ss = new SpannableString(text);
            ss = RichTextUtils.linkifyUrlsWithId(ss, mContext, true, result.getIm().getFromAccount());

            // Items never seen before default to state 0. Any state change is written back through
            // the listener below, keyed by the same narrowed id.
            int defaultState = (int) expandedHeights.get((int) result.getId(), 0);
            int expandSpace = DensityUtil.dpToPx(mContext, 50 + 36);
            if (mode == 1) {
                expandSpace = DensityUtil.dpToPx(mContext, 62 + 48);
            }

            int textWidth = KeyboardUtil2.getScreenWidth(mContext) - expandSpace;

            ((CusExpandTextView) tv_Content).setListener(new CusExpandTextView.OnExpandStateListener() {
                @Override
                public boolean canExpand(int lines) {
                    return true;
                }

                @Override
                public void onStateChanged(int presetState) {
                    expandedHeights.put((int) result.getId(), presetState);
                }
            });
            ((CusExpandTextView) tv_Content).renderCollapsed(ss, textWidth, 6, defaultState);
        } else {
            tv_Content.setText(text);
        }
    }

    /**
     * Builds a fresh 3-column vertical grid of the home's members on every bind. The click
     * listener sits on the RecyclerView itself and opens the home with topic 0 and flag -1.
     */
    private void bindRecommendHome(BaseViewHolder helper, ActiveAboutHome result) {
        TextView time = helper.getView(R.id.time);
        time.setText(DateUtil.formatRecentTime(result.getCreateTime()));

        VirtualHomeInfo homeInfo = result.getHomeInfo();
        RecyclerView recyclerView = helper.getView(R.id.person_recycler_view);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);
        PersonRecommendAdapter adapter = new PersonRecommendAdapter(homeInfo.getMemberList());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VirtualHomeEnter.enterRoom((AbsBaseActivity) context, result.getHomeId(), 0, -1, null, 0);
            }
        });
    }

    /**
     * Shows up to two recommended contacts. Both frames are hidden first, and each one is shown
     * only when the list has an entry at that index. Relation flags 2 and 4 hide the follow
     * button. Only the first contact label is shown, with up to three of its sub-labels. An empty
     * contact list leaves both frames hidden.
     */
    private void bindPersonRecommendCards(BaseViewHolder helper, ActiveAboutHome result) {
        CusPersonLogoView logo1 = helper.getView(R.id.person_logo_1);
        CusPersonLogoView logo2 = helper.getView(R.id.person_logo_2);
        TextView name1 = helper.getView(R.id.person_name_1);
        TextView name2 = helper.getView(R.id.person_name_2);
        TextView fans1 = helper.getView(R.id.person_fans_1);
        TextView fans2 = helper.getView(R.id.person_fans_2);
        CusFollowStateButton followBtn1 = helper.getView(R.id.person_follow_btn_1);
        CusFollowStateButton followBtn2 = helper.getView(R.id.person_follow_btn_2);
        ImageView bg1 = helper.getView(R.id.label_bg_1);
        ImageView bg2 = helper.getView(R.id.label_bg_2);
        View label1_1 = helper.getView(R.id.label_1_frame_1);
        View label1_2 = helper.getView(R.id.label_1_frame_2);
        View label2_1 = helper.getView(R.id.label_2_frame_1);
        View label2_2 = helper.getView(R.id.label_2_frame_2);
        View label3_1 = helper.getView(R.id.label_3_frame_1);
        View label3_2 = helper.getView(R.id.label_3_frame_2);

        TextView label11 = helper.getView(R.id.label_1_1);
        TextView label12 = helper.getView(R.id.label_1_2);
        TextView label21 = helper.getView(R.id.label_2_1);
        TextView label22 = helper.getView(R.id.label_2_2);
        TextView label31 = helper.getView(R.id.label_3_1);
        TextView label32 = helper.getView(R.id.label_3_2);
        TextView time = helper.getView(R.id.time);
        View personFrame1 = helper.getView(R.id.person_frame_1);
        View personFrame2 = helper.getView(R.id.person_frame_2);
        View labelRootFrame1 = helper.getView(R.id.label_root_frame_1);
        View labelRootFrame2 = helper.getView(R.id.label_root_frame_2);

        personFrame1.setVisibility(View.GONE);
        personFrame2.setVisibility(View.GONE);
        time.setText(DateUtil.formatRecentTime(result.getCreateTime()));

        ArrayList<CloudContact> recommendPersonList = result.getRecommendPersonList();
        if (recommendPersonList.size() > 0) {
            // 显示第一个
            CloudContact cloudContact = recommendPersonList.get(0);
            personFrame1.setVisibility(View.VISIBLE);
            personFrame1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(context, cloudContact.getAccountId());
                }
            });
            logo1.setBorderWidth(DensityUtil.dpToPx(context, 2));
            logo1.showContact(cloudContact);
            name1.setText(cloudContact.getName());
            fans1.setText(StringUtil.formatWan(cloudContact.getFansCount()) + "粉");
            boolean isStrongRelation = cloudContact.getRelationFlag() == 2 || cloudContact.getRelationFlag() == 4;
            followBtn1.setFollow(isStrongRelation);
            if (isStrongRelation) {
                followBtn1.setVisibility(View.GONE);
                followBtn1.setOnClickListener(null);
            } else {
                followBtn1.setVisibility(View.VISIBLE);
                // The first card uses AddContactClickListener, while the second card uses
                // FollowContactClickListener for the same button role.
                followBtn1.setOnClickListener(new AddContactClickListener(this, cloudContact));
            }

            List<PersonLabel> labels = cloudContact.getLabelList();
            if (labels.isEmpty()) {
                labelRootFrame1.setVisibility(View.GONE);
            } else {
                PersonLabel label = labels.get(0);
                labelRootFrame1.setVisibility(View.VISIBLE);
                // The label type is parsed as a 1-based index into the account's type list. Type
                // "1" selects element 0. A non-numeric type throws NumberFormatException, and a
                // value past the list size throws IndexOutOfBoundsException.
                int quanType = Integer.parseInt(label.getType());
                List<QuanType> types = AccountManager.getInstance().getQuanTypeList();
                QuanType type = types.get(quanType - 1);
                ImageLoader.getInstance().display(context, bg1, type.getLogoActive());

                // All three sub-label frames are hidden first, then one is shown per available
                // sub-label. Two sub-labels show the first two frames and leave the third hidden.
                label1_1.setVisibility(View.GONE);
                label2_1.setVisibility(View.GONE);
                label3_1.setVisibility(View.GONE);

                ArrayList<String> sonLabels = label.getSonLabelList();
                if (!sonLabels.isEmpty()) {
                    if (sonLabels.size() > 0) {
                        label1_1.setVisibility(View.VISIBLE);
                        label11.setText(sonLabels.get(0));
                    }
                    if (sonLabels.size() > 1) {
                        label2_1.setVisibility(View.VISIBLE);
                        label21.setText(sonLabels.get(1));
                    }
                    if (sonLabels.size() > 2) {
                        label3_1.setVisibility(View.VISIBLE);
                        label31.setText(sonLabels.get(2));
                    }
                }
            }
        }
        if (recommendPersonList.size() > 1) {
            // 显示第二个
            CloudContact cloudContact = recommendPersonList.get(1);
            personFrame2.setVisibility(View.VISIBLE);
            personFrame2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(context, cloudContact.getAccountId());
                }
            });
            logo2.setBorderWidth(DensityUtil.dpToPx(context, 2));
            logo2.showContact(cloudContact);
            name2.setText(cloudContact.getName());
            fans2.setText(StringUtil.formatWan(cloudContact.getFansCount()) + "粉");
            boolean isStrongRelation = cloudContact.getRelationFlag() == 2 || cloudContact.getRelationFlag() == 4;
            followBtn2.setFollow(isStrongRelation);
            if (isStrongRelation) {
                followBtn2.setVisibility(View.GONE);
                followBtn2.setOnClickListener(null);
            } else {
                followBtn2.setVisibility(View.VISIBLE);
                followBtn2.setOnClickListener(new FollowContactClickListener(this, cloudContact));
            }

            List<PersonLabel> labels = cloudContact.getLabelList();
            if (labels.isEmpty()) {
                labelRootFrame2.setVisibility(View.GONE);
            } else {
                PersonLabel label = labels.get(0);
                labelRootFrame2.setVisibility(View.VISIBLE);
                // The second card uses the same 1-based lookup, so its label type must also be a
                // number within the size of the type list.
                int quanType = Integer.parseInt(label.getType());
                List<QuanType> types = AccountManager.getInstance().getQuanTypeList();
                QuanType type = types.get(quanType - 1);
                ImageLoader.getInstance().display(context, bg2, type.getLogoActive());

                label1_2.setVisibility(View.GONE);
                label2_2.setVisibility(View.GONE);
                label3_2.setVisibility(View.GONE);

                ArrayList<String> sonLabels = label.getSonLabelList();
                if (!sonLabels.isEmpty()) {
                    if (sonLabels.size() > 0) {
                        label1_2.setVisibility(View.VISIBLE);
                        label12.setText(sonLabels.get(0));
                    }
                    if (sonLabels.size() > 1) {
                        label2_2.setVisibility(View.VISIBLE);
                        label22.setText(sonLabels.get(1));
                    }
                    if (sonLabels.size() > 2) {
                        label3_2.setVisibility(View.VISIBLE);
                        label32.setText(sonLabels.get(2));
                    }
                }
            }
        }
    }

    /**
     * Reads the post's ext JSON and draws a card only when it has a "link" key. A missing or empty
     * title becomes the fallback text. If the JSON does not parse or "link" is not an object, the
     * outer catch swallows the error, and the card keeps its views unchanged.
     */
    private void bindLinkCard(BaseViewHolder helper, ActiveAboutHome result) {
        String extJson = result.getPostInfo().getExtJsonStr();
        if (!TextUtils.isEmpty(extJson)) {
            try {
                JSONObject extJsonObject = new JSONObject(extJson);
                if (extJsonObject.has("link")) {
                    JSONObject jsonObject = extJsonObject.optJSONObject("link");
                    String img = jsonObject.optString("img");
                    final String title = TextUtils.isEmpty(jsonObject.optString("title"))? "[网页]" : jsonObject.optString("title");
                    final String url = jsonObject.optString("url");
                    final String content = jsonObject.optString("content");

                    ImageView titleImg = helper.getView(R.id.url_card_img);
                    TextView titleTxt = helper.getView(R.id.url_card_title);
                    View mainFrame = helper.getView(R.id.url_card_root_frame);

                    // An empty image URL shows the bundled web icon instead of loading from the
                    // network.
                    if (TextUtils.isEmpty(img)) {
                        ImageLoader.getInstance().showResource(context, titleImg, R.drawable.icon_shareweb);
                    } else {
                        ImageLoader.getInstance().display(context, titleImg, img);
                    }
                    titleTxt.setText(title);
                    mainFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A click rebuilds an IM with file type 23 whose ext JSON wraps the
                            // link as {"clientJson":{"link":{url,title,content,img}}}. The sender
                            // and date come from the feed item, and the article detail screen is
                            // opened with it.
                            IM im = new IM();
                            im.setSendToNet(true);
                            im.setAccountId(AccountManager.getInstance().getAccountId());
                            im.setFromAccount(result.getSenderAid());
                            im.setFileType(23);
                            im.setDate(result.getCreateTime());
                            im.setSendExtJson(true);
                            im.setNeedToUpload(false);
                            try {
                                JSONObject jsonObject = new JSONObject();
                                JSONObject clientJson = new JSONObject();
                                JSONObject linkJson = new JSONObject();
                                linkJson.put("url", url);
                                linkJson.put("title", title);
                                linkJson.put("content", content);
                                linkJson.put("img", img);

                                clientJson.put("link", linkJson);
                                jsonObject.put("clientJson", clientJson);
                                im.setExtJson(jsonObject.toString());
                                SocialActivityLauncher.openArticleDetail(context, im);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.showToast("网页数据异常");
                            }
                        }
                    });
                }
            } catch (Exception err) {
            }
        }
    }

    /**
     * Binds home cards for types 405, 406 and 409. Type 409 returns early into bindRecommendHome,
     * and the other two show up to two previews chosen by feed type. The item must carry home info
     * with a creator, because both are read without null checks.
     */
    private void bindHomeCard(BaseViewHolder helper, ActiveAboutHome result) {
        ImageView homeLogo = helper.getView(R.id.home_logo);
        TextView homeName = helper.getView(R.id.home_name);
        CusFollowStateButton followBtn = helper.getView(R.id.home_follow_btn);
        TextView action = helper.getView(R.id.action);

        View frame1 = helper.getView(R.id.im_frame_1);
        View frame2 = helper.getView(R.id.im_frame_2);
        CusPersonLogoView senderLogo1 = helper.getView(R.id.im_sender_1);
        CusPersonLogoView senderLogo2 = helper.getView(R.id.im_sender_2);
        TextView time1 = helper.getView(R.id.im_time_1);
        TextView time2 = helper.getView(R.id.im_time_2);
        TextView name1 = helper.getView(R.id.im_sender_name_1);
        TextView name2 = helper.getView(R.id.im_sender_name_2);
        TextView msg1 = helper.getView(R.id.im_sender_msg_1);
        TextView msg2 = helper.getView(R.id.im_sender_msg_2);

        View root = helper.getView(R.id.root);
        View space = helper.getView(R.id.space);
        if (space != null) {
            space.setVisibility(View.GONE);
        }

        int feedType = result.getFeedType();
        final VirtualHomeInfo homeInfo = result.getHomeInfo();
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Feed type 2 opens the home with flag 1, and every other feed type uses -1. The
                // root and the name use the same handler.
                VirtualHomeEnter.enterRoom((AbsBaseActivity) context, homeInfo.getId(), 0, feedType == 2 ? 1 : -1, null, 0);
            }
        });

        homeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VirtualHomeEnter.enterRoom((AbsBaseActivity) context, homeInfo.getId(), 0, feedType == 2 ? 1 : -1, null, 0);
            }
        });

        String logoPath = homeInfo.getOnlyLogo();
        if (TextUtils.isEmpty(logoPath)) {
            homeLogo.setImageResource(R.color.public_bg_color_999999);
        } else {
            ImageLoader.getInstance().display(context, homeLogo, ImageUrlUtil.getOriginUrl(logoPath));
        }
        // Counts pass through StringUtil.formatWan before being joined into the single summary
        // line.
        action.setText("厅主：" + homeInfo.getCreator().getName() + "    厅宾：" + StringUtil.formatWan(homeInfo.getGuestNum()) + "    粉丝：" + StringUtil.formatWan(homeInfo.getNewFollowerNum()));
        homeName.setText(homeInfo.getName() + "的客厅");
        followBtn.setUnClickableColorResId(R.drawable.cus_round_white_1000dp);
        followBtn.updateState(homeInfo.getJoinFlag() == 1, false, homeInfo.getFollowFlag() == 1);
        // The follow button shows only when the user has neither joined nor followed the home. In
        // every other case it is hidden and keeps no new listener.
        if (homeInfo.getJoinFlag() == 0 && homeInfo.getFollowFlag() == 0) {
            followBtn.setVisibility(View.VISIBLE);
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactHelper.followHome(homeInfo.getId(), new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object reqest, String why) {
                            Logger.showToast(why);
                        }

                        @Override
                        public void onSuccess(Object reqest, JSONObject result2) {
                            // On success, every list entry with this item's id gets follow flag 1
                            // and the follower count returned by the server. Then the whole list
                            // refreshes, and a refresh intent is posted on the EventBus.
                            for (int i = 0; i < getData().size(); i++) {
                                ActiveAboutHome iteratorGroup = getData().get(i);
                                if (iteratorGroup.getId() == result.getId()) {
                                    iteratorGroup.getHomeInfo().setFollowFlag(1);
                                    int fansCount = ((int) JsonReflector.getValue(result2, "newFollowerNum", Integer.class));
                                    iteratorGroup.getHomeInfo().setNewFollowerNum(fansCount);
                                }
                            }

                            notifyDataSetChanged();
                            EventBus.getDefault().post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
                        }
                    });
                }
            });
        } else {
            followBtn.setVisibility(View.GONE);
        }

        if (result.getItemType() == 409) {
            bindRecommendHome(helper, result);
            return;
        }

        // Both preview frames start hidden, so a feed type other than 1 or 2, or an empty list,
        // shows no previews.
        frame1.setVisibility(View.GONE);
        frame2.setVisibility(View.GONE);
        // 动态
        if (feedType == 1) {
            // Feed type 1 previews the first two entries of the chat list, using each sender, date
            // and shortened message text.
            final ArrayList<IM> ims = result.getChatList();
            if (ims.size() > 0) {
                final IM im = ims.get(0);
                frame1.setVisibility(View.VISIBLE);
                senderLogo1.setBorderWidth(DensityUtil.dpToPx(context, 2));
                senderLogo1.showContact(im.getSender());
                senderLogo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SocialActivityLauncher.openUserHomeById(context, im.getSender().getAccountId());
                    }
                });
                time1.setText(DateUtil.formatRecentTime(im.getDate()));
                name1.setText(im.getSender().getName());
                msg1.setText(im.getMsgMax100(im.getMsgForActiveList()));
            }
            if (ims.size() > 1) {
                final IM im = ims.get(1);
                frame2.setVisibility(View.VISIBLE);
                senderLogo2.setBorderWidth(DensityUtil.dpToPx(context, 2));
                senderLogo2.showContact(im.getSender());
                senderLogo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SocialActivityLauncher.openUserHomeById(context, im.getSender().getAccountId());
                    }
                });
                time2.setText(DateUtil.formatRecentTime(im.getDate()));
                name2.setText(im.getSender().getName());
                msg2.setText(im.getMsgMax100(im.getMsgForActiveList()));
            }
        } else if (feedType == 2) {
            // Feed type 2 previews the first two face-chat posts, using each sender, creation time
            // and fixed text.
            final ArrayList<VirtualHomePostInfo> ims = result.getFaceChatList();
            if (ims.size() > 0) {
                final VirtualHomePostInfo im = ims.get(0);
                frame1.setVisibility(View.VISIBLE);
                senderLogo1.setBorderWidth(DensityUtil.dpToPx(context, 2));
                senderLogo1.showContact(im.getSender());
                senderLogo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SocialActivityLauncher.openUserHomeById(context, im.getSender().getAccountId());
                    }
                });
                time1.setText(DateUtil.formatRecentTime(im.getCtime()));
                name1.setText(im.getSender().getName());
                msg1.setText("发布了一条[脸聊]");
            }
            if (ims.size() > 1) {
                final VirtualHomePostInfo im = ims.get(1);
                frame2.setVisibility(View.VISIBLE);
                senderLogo2.setBorderWidth(DensityUtil.dpToPx(context, 2));
                senderLogo2.showContact(im.getSender());
                senderLogo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SocialActivityLauncher.openUserHomeById(context, im.getSender().getAccountId());
                    }
                });
                time2.setText(DateUtil.formatRecentTime(im.getCtime()));
                name2.setText(im.getSender().getName());
                msg2.setText("发布了一条[脸聊]");
            }
        }

        View recommendFrame = helper.getView(R.id.recommend_tag);
        // Type 405 replaces the action text set above, hides the follow button and recommend tag,
        // and shows the spacer that was hidden at the start.
        if (result.getItemType() == 405) {
            followBtn.setVisibility(View.GONE);
            action.setText("该客厅正在热聊~");
            recommendFrame.setVisibility(View.GONE);
            if (space != null) {
                space.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An inner, non-static class, so its binder uses the outer adapter's context for sizing and
     * opening user pages.
     */
    private class PersonRecommendAdapter extends BaseQuickAdapter<VirtualHomeMember, BaseViewHolder> {
        public PersonRecommendAdapter(List data) {
            super(R.layout.item_watch_room_active_person_recommend, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VirtualHomeMember item) {
            bindMember(helper, item);
        }

        protected void bindMember(BaseViewHolder helper, final VirtualHomeMember result) {
            CusPersonLogoView logoView = (CusPersonLogoView) helper.getView(R.id.person_logo);
            logoView.setBorderWidth(DensityUtil.dpToPx(context, 2));
            logoView.showContact(result);

            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(context, result.getAccountId());
                }
            });
            helper.setText(R.id.person_name, result.getName());
        }
    }

    /**
     * Resolves a member for the logo. With a home id above 0, the home cache is tried first, and
     * if it misses or holds a different id, PrivateQuanController is asked for both member and
     * home. Otherwise the friend map is tried, then the cloud contact map. The current account
     * always shows its own logo. Other accounts show the member's logo, or the given URL when no
     * member was found. A cover role is set only when both home and member are known.
     */
    public void bindPersonLogo(CusPersonLogoView iconView, long homeId, long accountId, int logoSize, String logoUrl) {
        if (iconView == null) return;
        iconView.setBorderWidth(DensityUtil.dpToPx(context, 2));
        VirtualHomeMember member = null;
        VirtualHomeInfo homeInfo = null;
        if (homeId > 0) {
            homeInfo = HomeRefController.getInstance().getHome(homeId);
            if (homeInfo == null || homeInfo.getId() != homeId) {
                member = PrivateQuanController.getInstance().findMemberInHome(homeId, accountId);
                homeInfo = PrivateQuanController.getInstance().findHome(homeId);
            } else {
                member = PrivateQuanController.getInstance().findMember(homeInfo, accountId);
            }
        } else {
            CloudContact cloudContact = (CloudContact) CloudContactHelper.getFriendMap(mContext).get(accountId);
            if (cloudContact != null) {
                member = new VirtualHomeMember();
                member.setProfileSimple(cloudContact);
            } else {
                cloudContact = (CloudContact) CloudContactHelper.getCloudContactMap(mContext).get(accountId);
                if (cloudContact != null) {
                    member = new VirtualHomeMember();
                    member.setProfileSimple(cloudContact);
                }
            }
        }

        if (accountId == AccountManager.getInstance().getAccountId()) {
            iconView.showLogo(0, null, AccountManager.getInstance().getLogo());
            if (homeInfo != null && member != null) {
                iconView.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            }
        } else {
            if (member != null) {
                iconView.showContactLogo(member, logoSize, homeId == 0);
                if (homeInfo != null) {
                    iconView.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
                }
            } else {
                iconView.showLogoInternal(accountId, null, logoUrl, logoSize, homeId == 0);
            }
        }
    }

    /**
     * A path to an existing file runs onSuccess synchronously on the caller's thread. A missing
     * file with no remote path shows a toast and stops. Otherwise a new thread downloads the file
     * and runs onDownload on the UI thread, unless the activity is finishing. A failed or throwing
     * download posts message 1011 with the result code, or with 0 after an exception.
     */
    protected void prepareVoice(IM im, int playMode, String path, Runnable onSuccess, Runnable onDownload) {
        if (StringUtil.isNotBlank(path) && new File(path).exists()) {
            if (onSuccess != null) {
                onSuccess.run();
            }
        } else {
            // 下载语音文件
            if (TextUtils.isEmpty(im.getFilePath())) {
                Toast.makeText(context, "获取语音文件失败", Toast.LENGTH_SHORT)
                        .show();
                return;
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String remotePath = im.getFilePath();
                        try {
                            String url = im.getFilePath();
                            // The IM's file path is blanked while the save path is computed. It is
                            // restored on failure or exception, so only a successful download
                            // leaves it empty.
                            im.setFilePath("");
                            String savePath = ImChatHelper.getVoiceFilePath(im);
                            url = ImageUrlUtil.getFullUrl(url);
                            int re = FileUtils.downloadFile(url, savePath);
                            if (re > 0) {
                                if (!(((AbsBaseActivity) context).isFinishing()) && (onDownload != null)) {
                                    ((AbsBaseActivity) context).runOnUiThread(onDownload);
                                }
                            } else {
                                im.setFilePath(remotePath);
                                Message.obtain(handler, 1011, re).sendToTarget();
                            }
                        } catch (Exception e) {
                            im.setFilePath(remotePath);
                            Message.obtain(handler, 1011, 0).sendToTarget();
                        }
                    }
                }).start();
            }
        }
    }


    /**
     * Sends the like with the chosen type. PraiseRequestCallback receives the post, type and
     * holder to update the row after the server replies.
     */
    protected void like(final BaseViewHolder helper, View likeView, VirtualHomePostInfo postInfo, int type) {
        FeedApi.likeFeed(postInfo.getId(), type,
                new PraiseRequestCallback(this, postInfo, type, helper));
    }

    /**
     * Any open popup is dismissed first, then a new one opens on the like view with the post's
     * current type preselected.
     */
    public void showLikeMenu(final BaseViewHolder helper, View likeView, final VirtualHomePostInfo data) {
        if (data.getId() == 0) {
            return;
        }
        PraiseHelper.dismissPopup();
        showLikePopup(helper, likeView, data, data.getLikeType(), 0L);
    }

    /**
     * getAnchorPosition returns x, y and a vertical offset, and the offset is narrowed to int for
     * the popup builder.
     */
    protected void showLikePopup(final BaseViewHolder helper, final View likeView, final VirtualHomePostInfo postInfo, int likeType, final long commentAccountId) {
        float[] position = getAnchorPosition(likeView);
        showLikePopupAt(helper, likeView, postInfo, likeType, commentAccountId, position[0], position[1], (int) position[2]);
    }

    private int getCommentSource() {
        return 0;
    }

    /**
     * The popup is built for the post's home and id, with the current type selected and the given
     * anchor. Choosing the type already set only dismisses the popup. Choice 6 does nothing, so
     * the popup stays open. Any other choice sends a like with the mapped type and then dismisses.
     */
    protected void showLikePopupAt(final BaseViewHolder helper, final View likeView, final VirtualHomePostInfo postInfo,
                                   int likeType, final long commentAccountId, float x, float y, int commentTitleHeight) {
        PraiseHelper.newBuilder(likeView, 0).setFeed(postInfo.getHomeId(), 0, 10003, postInfo
                .getId()).setSelectedIndex(PraiseHelper.indexOfPraiseType(likeType)).setAnchor(x, y).setVerticalOffset(commentTitleHeight).setTag(postInfo)
                .setListener(new PraiseHelper.PraiseListener() {
                    @Override
                    public void onLogoClick(CloudContact detail) {
                        SocialActivityLauncher.openUserHomeByHomeId(context, detail.getAccountId(), 0L);
                    }

                    @Override
                    public void onBindLogo(CloudContact detail, CusPersonLogoView iconView) {
                        bindPersonLogo(iconView, postInfo.getHomeId(), detail.getAccountId(), 0, detail.getLogo());
                    }

                    @Override
                    public void onPraiseSelected(int praiseType, Object tag, int originType) {
                        if (praiseType == originType) { // 取消点赞
                            PraiseHelper.dismissForType(getCommentSource());
                        } else if (praiseType != 6) {
                            like(helper, likeView, postInfo, PraiseHelper.getPraiseType(praiseType));
                            PraiseHelper.dismissForType(getCommentSource());
                        }
                    }

                }).show();
    }

    /**
     * A tap toggles: a post that is not liked gets a type 1 like, and a liked post is unliked. Id
     * 0 returns before any popup is dismissed.
     */
    public void onLikeClick(final BaseViewHolder helper, View likeView, final VirtualHomePostInfo postInfo) {
        if (postInfo.getId() == 0) {
            return;
        }
        PraiseHelper.dismissPopup();
        if (!postInfo.isLikeFlag()) {
            like(helper, likeView, postInfo, 1);
        } else {
            unlike(helper, postInfo);
        }
    }

    /**
     * Plays from the IM's local voice path with play mode 0. playVoiceRecord downloads the file
     * first if it is missing.
     */
    public void playVoice(IM im, int streamType) {
        playVoiceRecord(im, 0, ImChatHelper.getVoiceFilePath(im), streamType);
    }

    /**
     * In compact mode, divider and name are hidden and the padding becomes 12dp on all sides.
     * Types 999 and 408 bind nothing, and 407 and the home-card types return through their own
     * binders. All other types get the sender header. Then the 195 to 300 and 10195 to 10300
     * ranges go to bindHomeItem, and the remaining types get action text and a root click from the
     * switch.
     */
    @Override
    protected void convert(BaseViewHolder helper, ActiveAboutHome result) {
        View divider = helper.getView(R.id.public_divider_line);
        View frame = helper.getView(R.id.frame_root);
        TextView name = (TextView) helper.getView(R.id.person_name);
        if (mode == 1) {
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
            if (name != null) {
                name.setVisibility(View.GONE);
            }
            if (frame != null) {
                frame.setPadding(DensityUtil.dpToPx(context, 12), DensityUtil.dpToPx(context, 12),
                        DensityUtil.dpToPx(context, 12), DensityUtil.dpToPx(context, 12));
                frame.requestLayout();
            }
        } else {
            if (divider != null) {
                // The divider is hidden for the last data row: the adapter position minus headers
                // equals the last index.
                divider.setVisibility(helper.getAdapterPosition() - getHeaderLayoutCount() == getData().size() - 1 ? View.GONE : View.VISIBLE);
            }
        }

        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
        //未知类型
        if (result.getItemType() == 999) {
            return;
        }

        if (result.getItemType() == 408) {
            return;
        }

        if (result.getItemType() == 407) {
            bindPersonRecommendCards(helper, result);
            return;
        }

        if (result.getItemType() == 406 ||
                result.getItemType() == 409 ||
                result.getItemType() == 405) {
            bindHomeCard(helper, result);
            return;
        }


        final CusPersonLogoView iconView = (CusPersonLogoView) helper.getView(R.id.logo);
        TextView type = (TextView) helper.getView(R.id.action);
        TextView time = (TextView) helper.getView(R.id.time);
        // The displayed sender name depends on the item's home id, so the same sender can show
        // different names in different homes.
        String who = result.getSender().getNameConcernBackupConcernQuanNick(result.getHomeId());
        if (name != null) {
            name.setText(who);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialActivityLauncher.openUserHomeById(context, result.getSenderAid());
                }
            });
        }
        String timeFormatted = DateUtil.formatRecentTime(result.getCreateTime());
        if (time != null) {
            time.setText(timeFormatted);
        }

        long userId = result.getSenderAid();
        iconView.setBorderWidth(DensityUtil.dpToPx(context, 2));
        iconView.showContact(result.getSender());
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialActivityLauncher.openUserHomeById(context, userId);
            }
        });

        // && binds tighter than ||, so this reads as two ranges, 195 to 300 or 10195 to 10300,
        // both bounds inclusive.
        if (result.getItemType() >= 195 && result.getItemType() <= 300
                || result.getItemType() >= 10195 && result.getItemType() <= 10300) {
            bindHomeItem(helper, result);
            return;
        }

        VirtualHomeInfo homeInfo = result.getHomeInfo();
        if (homeInfo == null && result.getPostInfo() != null) {
            homeInfo = result.getPostInfo().getHomeInfo();
        }
        // With no home info on the item or its post, the id is 0, and the room-entry clicks below
        // pass 0.
        final long homeId = homeInfo == null ? 0 : homeInfo.getId();
        View root = helper.getView(R.id.root);
        CharSequence typeTxt;
        switch (result.getItemType()) {
            case 199: {
                typeTxt = new SpannableString("正在发布脸聊");
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VirtualHomeEnter.enterRoomById((AbsBaseActivity) context, homeId, null);
                    }
                });
            }
            break;

            case 200: { //发言
                typeTxt = new SpannableString("正在聊天");
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VirtualHomeEnter.enterRoomAtMessage((AbsBaseActivity) context, homeId,
                                result.getIm().getImId(), null, result.getIm().getDate());
                    }
                });
            }
            break;

            // 900, 901 and 902 all open the home by id. They differ only in the action text, which
            // is a plain String, while the two earlier cases use SpannableString.
            case 900: {
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VirtualHomeEnter.enterRoomById((AbsBaseActivity) context, homeId, null);
                    }
                });
                typeTxt = "创建了";
            }
            break;

            case 901: {
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VirtualHomeEnter.enterRoomById((AbsBaseActivity) context, homeId, null);
                    }
                });
                typeTxt = "关注了";
            }
            break;

            case 902: {
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VirtualHomeEnter.enterRoomById((AbsBaseActivity) context, homeId, null);
                    }
                });
                typeTxt = "加入了";
            }
            break;

            default:
                typeTxt = "";
                break;
        }
        if (type != null) {
            type.setText(typeTxt);
            type.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The duration label takes a file time that may be in seconds or milliseconds. The seek bar
     * callbacks drive the shared player and the paused flag. The row whose IM id matches
     * playingImId while playing is true shows the seek bar and animates unless paused. Every other
     * row hides the seek bar and resets its animation after a 100ms delay. The voice icon's
     * drawable must be an AnimationDrawable, or the cast throws.
     */
    protected void bindVoiceItem(BaseViewHolder helper, final IM im) {
        // 语音
        View voice_root_frame = helper.getView(R.id.voice_root_frame);
        voice_root_frame.setVisibility(View.VISIBLE);
        voice_root_frame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playVoice(im, VoiceRecorder.STREAM_SPEAKER);
            }
        });

        TextView chat_voice_content = helper.getView(R.id.chat_voice_content);
        helper.getView(R.id.chat_voice_parent);
        final ImageView chat_voice_play = helper.getView(R.id.chat_voice_play);
        CusVoiceSeekBarView voiceSeekBar = helper.getView(R.id.voice_seek_bar);
        long durationSecond = im.getFileTime();
        // 较大的值按毫秒处理
        if (durationSecond > 500) {
            durationSecond = durationSecond / 1000;
        }
        // 3200 becomes 3 after the division above, and 12 stays 12. 0 or a negative value is
        // raised to 1, so the label never reads zero.
        durationSecond = Math.max(durationSecond, 1);
        chat_voice_content.setText(TimeFormatter.formatVoiceDuration(durationSecond));

        final AnimationDrawable drawable = (AnimationDrawable) chat_voice_play.getDrawable();

        voiceSeekBar.setOnVoiceSeekBarChangeListener(new CusVoiceSeekBarView.OnVoiceSeekBarChangeListener() {
            @Override
            public void onPlay() {
                // Play and pause act on the adapter's single player, not on a player tied to this
                // row. The paused flag is updated alongside so rebinding keeps the animation
                // state.
                if (voicePlayer != null) {
                    paused = false;
                    voicePlayer.getPlayer().start();
                    if (!drawable.isRunning()) drawable.start();
                }
            }

            @Override
            public void onSeekTo(int position) {
                if (voicePlayer != null) {
                    voicePlayer.seekPlayback(position);
                }
            }

            @Override
            public void onPause() {
                if (voicePlayer != null) {
                    paused = true;
                    voicePlayer.getPlayer().pause();
                    drawable.selectDrawable(0);
                    drawable.stop();
                }
            }
        });

        // The seek bar is set up with the raw IM file time and the player's current position, so a
        // rebind during playback puts the bar at the right spot.
        if (playing && (playingImId == im.getImId())) {
            if (!drawable.isRunning() && !paused) drawable.start();

            voiceSeekBar.setVisibility(View.VISIBLE);
            playingSeekBar = voiceSeekBar;
            voiceSeekBar.setTargetId(im.getId());
            voiceSeekBar.setupPlayer(
                    im.getFileTime(), voicePlayer.getPlayPosition(), true, 0, voicePlayer.getPlayer());

        } else {
            // The animation reset runs 100ms after binding rather than at once, and stops the
            // animation at its first frame.
            chat_voice_play.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawable.stop();
                    drawable.selectDrawable(0);
                }
            }, 100);

            voiceSeekBar.setVisibility(View.GONE);
            chat_voice_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when waitForUpdate is false and a cached post with this id exists, and in
     * that case the callback has already run synchronously. Otherwise it returns false and
     * requests the post. On success the post is cached and then passed to the callback. On failure
     * the callback is never called.
     */
    public static boolean fetchPostInfo(long postId, boolean waitForUpdate, final PostInfoCallback callback) {
        if (!waitForUpdate) {
            for (int i = 0; i < cachedPostInfos.size(); i++) {
                VirtualHomePostInfo item = (VirtualHomePostInfo) cachedPostInfos.get(i);
                if (item.getId() == postId) {
                    callback.onResult(item);
                    return true;
                }
            }
        }
        ContactHelper.requestPostInfo(postId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object reqest, String why) {

            }

            @Override
            public void onSuccess(Object reqest, JSONObject suc) {
                VirtualHomePostInfo result = new VirtualHomePostInfo(suc);
                cachePostInfo(result);
                callback.onResult(result);
            }
        });
        return false;
    }

    public static interface PostInfoCallback {
        void onResult(VirtualHomePostInfo postInfoResult);
    }

    /**
     * Index 0 is x, index 1 is y and index 2 is the vertical offset. With no anchor, the last raw
     * touch point is used, with the status bar height added to y and a 20dp offset. With an
     * anchor, its on-screen center is used. A 60x40 view at (100, 400) gives x 130, y 420 and
     * offset 20. Width and height are halved with integer division.
     */
    public static float[] getAnchorPosition(View anchor) {
        float[] result = new float[3];
        if (anchor == null) {
            result[0] = RecordTouchEventRelativeLayout.getRawX();
            result[1] = RecordTouchEventRelativeLayout.getRawY() + KeyboardUtil2.getStatusBarHeight(AccountManager.getInstance());
            result[2] = DensityUtil.dpToPx(AccountManager.getInstance(), 20);
            return result;
        }
        int[] startLocation = new int[2];
        anchor.getLocationOnScreen(startLocation);
        result[0] = startLocation[0] + anchor.getWidth() / 2;
        result[1] = startLocation[1] + anchor.getHeight() / 2;
        result[2] = DensityUtil.dpToPx(AccountManager.getInstance(), 0) + anchor.getHeight() / 2;
        return result;
    }

    /**
     * Nothing opens when both the item id and its post id are 0, or before a board is set. An item
     * with an IM uses a fresh post built from the IM's sender and id, with app type 10002.
     * Otherwise the item's own post is used with 10003. The IM is cast to IMInGroup, and the mode
     * parameter hides the adapter field.
     */
    private void openCommentBoard(BaseViewHolder helper, ActiveAboutHome result, int mode) {
        if (result.getId() == 0 && (result.getPostInfo() == null || result.getPostInfo().getId() == 0)) {
            return;
        }
        if (commentBoard == null) {
            return;
        }
        IMInGroup chat = (IMInGroup) result.getIm();
        VirtualHomePostInfo postInfo = chat == null ? result.getPostInfo() : new VirtualHomePostInfo();
        if (chat != null) {
            postInfo.setAid(chat.getFromAccount());
            postInfo.setId(chat.getImId());
        }
        commentBoard.setAppType(chat != null ? 10002 : 10003);
        commentBoard.setPostInfoWithCache(postInfo, true);
        commentBoard.setUiType(mode);
        commentBoard.setCommentNumChangeListener(new CommentBoardListener(this, result, chat, postInfo, helper));
        commentBoard.showBoard();
    }

    /**
     * Submits with flag 0. UploadRequestCallback keeps the account, home and group ids so it can
     * handle the response.
     */
    final void removeFromHome(long accountId, long homeId, String imGroupId) {
        ContactHelper.submitFeedRequest(imGroupId, accountId, homeId, 0, new UploadRequestCallback(this, accountId, homeId, imGroupId));
    }

    /**
     * Uses the first media file path and the current account id. FilePathRequestCallback receives
     * the post and the callback to run once the request completes.
     */
    final void downloadVideo(VirtualHomePostInfo postInfoResult, Runnable callback) {
        ContactHelper.submitFeedRequest(postInfoResult.getMediaList().get(0).getFilePath(), GroupApplication.getInstance().getAccountId(), 0, 0, new FilePathRequestCallback(this, callback, postInfoResult));
    }

    /**
     * Creates the user video directory if needed and names the file from the current epoch
     * milliseconds plus ".mp4". Two calls within the same millisecond return the same path.
     */
    final String buildVideoPath() {
        String saveDir = StoragePaths.getUserDirFor("VIDEO") + File.separator;
        final File f = new File(saveDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".mp4";
        return saveDir + fileName;
    }

    /**
     * Builds a file type 5 IM from the first media of currentPostInfo. The seconds-based file time
     * is multiplied by 1000, so 15 becomes 15000, matching the millisecond reading in the 204 and
     * 205 branch. Privacy 0 sets the ValraLia flag. A thread id is looked up or created before the
     * IM is submitted with kind 6.
     */
    final void forwardActive(long mAid, long imGroupId, int privacy, int talkChannelType) {
        if (currentPostInfo == null) return;
        if (currentPostInfo.getMediaList().isEmpty()) return;
        IM im = new IM();
        im.setDate(System.currentTimeMillis());
        im.setStatus(0);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setToAccount(mAid);
        im.setImGroupId(imGroupId);
        im.setShowFlagNew(talkChannelType);

        im.setTopicId(0);

        im.setType(0);
        im.setFileTime(currentPostInfo.getMediaList().get(0).getFileTime()*1000);
        im.setFileType(5);
        im.setFilePath(currentPostInfo.getMediaList().get(0).getFilePath());
        im.setFileImagePath(currentPostInfo.getMediaList().get(0).getFileImagePath());
        im.setNeedToUpload(false);
        im.setValraLiaIM(privacy == 0);
        long groupId = ImConversationHelper.getOrCreateThreadId(context, im, 0);
        im.setGroupId(groupId);
        IMSendManager.getInstance().submit((Activity) context, 6, im);
        Logger.showToast("已转发");
    }

    /**
     * Turns each post that has media into a file type 5 IM, with sender fields, and adds it to the
     * selection manager. The ids are sequential from 0 and count only posts that were added. With
     * posts A (media), B (none) and C (media), A gets 0 and C gets 1.
     */
    final void sendVideoMessages() {
        long lastSendTime = 0;
        for (int i = 0; i < faceChatPosts.size(); i++) {
            final VirtualHomePostInfo data = (VirtualHomePostInfo) faceChatPosts.get(i);
            final MediaResource resource = data.getMediaList().isEmpty() ? null : data.getMediaList().get(0);
            if (resource == null) continue;
            IM im = new IM();
            im.setFromFaceChat(true);
            im.setFromAccount(data.getAid());
            im.setFromAccountName(data.getSender().getRealName());
            im.setFromAccountLogo(data.getSender().getLogo());

            im.setFileType(5);
            im.setFilePath(resource.getFilePath());
            im.setFileImagePath(resource.getFileImagePath());
            im.setFileTime(resource.getFileTime() * 1000);

            im.setId(lastSendTime);
            ImSelectionManager.getInstance().addMessage(im);
            lastSendTime += 1;
        }
    }

    /**
     * A linear scan by imId replaces a match in place, so the list keeps its order and holds one
     * entry per imId. A new id is appended at the end.
     */
    final void updateImList(IM im) {
        for (int j = 0; j < pendingIms.size(); j++) {
            IM iterator = (IM) pendingIms.get(j);
            if (iterator.getImId() == im.getImId()) {
                pendingIms.set(j, im);
                return;
            }
        }
        pendingIms.add(im);
    }

    /**
     * Static like the cache it fills. The lookup is a linear scan by id, and a new id is appended,
     * so the list only grows as new post ids are fetched.
     */
    private static void cachePostInfo(VirtualHomePostInfo postInfo) {
        // 已经存在则替换
        for (int i = 0; i < cachedPostInfos.size(); i++) {
            if (((VirtualHomePostInfo) cachedPostInfos.get(i)).getId() == postInfo.getId()) {
                cachedPostInfos.set(i, postInfo);
                return;
            }
        }
        cachedPostInfos.add(postInfo);
    }

    public void setCommentBoard(FaceChatListCommentBoardView commentBoard) {
        this.commentBoard = commentBoard;
    }

    public void setItemListener(IMItemProvider.ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Reports the post by its id and first media file path. A post without media throws
     * IndexOutOfBoundsException here.
     */
    final void reportPost(VirtualHomePostInfo result) {
        GroupReportModel data = new GroupReportModel();
        data.setFeedId(result.getId());
        data.setReportedcurl(result.getMediaList().get(0).getFilePath());
        SocialActivityLauncher.openGroupReport(context, 0, data);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only RESULT_OK with request code 10102 forwards. A missing account or room extra arrives as
     * -1, and a missing talk channel arrives as 0.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 10102) {
            forwardActive(data.getLongExtra("toAccountId", -1),
                    data.getLongExtra("roomId", -1), data
                            .getIntExtra("privacy", -1), data
                            .getIntExtra("talkChannel", 0));
        }
    }

    /**
     * Without the storage permission, the permission is requested and the method returns, so
     * playback waits for another tap. Once the file is ready, tapping the playing IM stops it, and
     * tapping another IM stops the current one and starts the new one. With nothing playing, the
     * new IM starts. paused is then cleared and the whole list redraws.
     */
    protected void playVoiceRecord(final IM im, final int playMode, String path, final int streamType) {
        if (!((AbsBaseActivity) context).hasPermission(
                IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
            ((AbsBaseActivity) context).requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
            return;
        }

        prepareVoice(im, playMode, path, new Runnable() {
            @Override
            public void run() {
                if (playing) {
                    if (CommonActiveAdapter.this.playingImId == im.getImId()) {
                        voicePlayer.stopPlayback();
                        playingImId = -1;
                        playing = false;
                    } else {
                        voicePlayer.stopPlayback();
                        playingImId = im.getImId();
                        playing = true;
                        voicePlayer.startPlayback(path, streamType);
                    }
                } else {
                    playing = true;
                    voicePlayer.startPlayback(path, streamType);
                    playingImId = im.getImId();
                }

                paused = false;
                notifyDataSetChanged();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // After a download the local voice path is computed again and the method
                // re-enters. The permission check and the existence check then find the file and
                // take the play path.
                String path = ImChatHelper.getVoiceFilePath(im);
                playVoiceRecord(im, playMode, path, streamType);
            }
        });
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Sends the unlike by post id. UnpraiseRequestCallback gets the post and holder so it can
     * update the row after the reply.
     */
    protected void unlike(final BaseViewHolder helper, final VirtualHomePostInfo postInfo) {
        FeedApi.unlikeFeed(postInfo.getId(), new UnpraiseRequestCallback(this, postInfo, helper));
    }

    /**
     * If inflating or creating the holder for a type throws, the stack trace is printed and the
     * holder for type 999 is returned instead. convert returns at once for that type.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            return super.onCreateViewHolder(parent, viewType);
        } catch (Exception e) {
            e.printStackTrace();
            return super.onCreateViewHolder(parent, 999);
        }
    }
}
