/*
 * Binds chat message rows in an IM list by overriding the hooks of IMItemProvider. getLayoutIdFor
 * picks a "me" or "other" layout per file type, and the bind hooks fill custom card views for
 * posts, forwards, appointments, files, URL cards, notifications and greetings. Post details
 * fetched for posts are kept in postList, with the ids still in flight kept in pendingPostIds, so
 * each post is requested at most once at a time; fetched counters and later changes are written
 * back to the message store through ImChatHelper.updateMessage. Avatars, names, read flags and
 * forwarded rmsg cards are first drawn from what the message carries and then filled or replaced
 * by asynchronous EntityCacheController lookups. homeInfo (from setHomeInfo) and commentBoard
 * (from setUnused) are shared state read by later binds, so they should be set before the rows
 * that need them are bound.
 */
package com.calnonia.socialconnect.helper;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.AIRobotInfo;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.core.widget.view.ClickableTextSpan;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusIMReadFlagView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.LinkMovementMethod2;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.plugin.im.IM;
import app.unreadbadge.VirtualHomeEnter;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.IMItemProvider;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.widget.view.CusIMAssessInfoCard;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.AddFriendActivity;
import com.calnonia.socialconnect.activity.ConfirmHomeInvitationAct;
import com.calnonia.socialconnect.activity.MineSocialCardAct;
import com.calnonia.socialconnect.adapter.CommonActiveAdapter;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.adapter.DiscussFollowAndRecommendAdapter;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.ActiveAboutHome;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusAppointmentCardInIM;
import com.calnonia.socialconnect.view.CusBestImSetForFaceChatView;
import com.calnonia.socialconnect.view.CusCharactersDetailView;
import com.calnonia.socialconnect.view.CusCreateTopicView;
import com.calnonia.socialconnect.view.CusForwardImView;
import com.calnonia.socialconnect.view.CusHotTopicImView;
import com.calnonia.socialconnect.view.CusIMSubscribeCardView;
import com.calnonia.socialconnect.view.CusRecordSetView;
import com.calnonia.socialconnect.view.CusSyncToSonHomeImView;
import com.calnonia.socialconnect.view.CusUrlCardView;
import com.calnonia.socialconnect.view.CusValraLiaShareCardView;
import com.calnonia.socialconnect.view.FaceChatListCommentBoardView;
import com.calnonia.socialconnect.view.IMPost;
import com.calnonia.socialconnect.view.IMSendFileLayout;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.ListUtil;
import com.calnonia.util.RichTextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/***
 * 聊天消息条目的绑定：帖子、转发、通知、招呼等类型
 */
public class FaceChatItemBinder extends IMItemProvider {

    // ==================== 内部类 ====================

    private class SayHiShakeAnimator extends BaseViewAnimator {
        /**
         * Pixel size taken from 22dp, computed once for each animator instance; the pivot values
         * below are derived from it rather than from the target's real size.
         */
        int iconSize = DensityUtil.dpToPx(AccountManager.getInstance(), 22);
        /**
         * Used as pivotY so the swing turns about a point one icon-height below the icon's centre
         * line. For example, at a density of 3, iconSize is 66px and this is 132px.
         */
        int doubleIconSize = iconSize * 2;

        /**
         * prepare is called by the animation library before it plays. The pivot animators hold the
         * same value in all five keyframes, so they only pin the pivot while the rotation animator
         * runs.
         */
        @Override
        protected void prepare(final View target) {
            // All three animators run in parallel. Rotation goes 0, -5, 0, 5, 0 degrees, a single
            // left-right wobble that ends where it began so repeats join smoothly.
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "rotation", 0, -5, 0, 5, 0),
                    ObjectAnimator.ofFloat(target, "pivotX", iconSize, iconSize, iconSize, iconSize, iconSize),
                    ObjectAnimator.ofFloat(target, "pivotY", doubleIconSize, doubleIconSize, doubleIconSize, doubleIconSize, doubleIconSize)
            );
        }
    }

    // ==================== 字段 ====================

    protected FaceChatListCommentBoardView commentBoard;
    /**
     * Filled only by the onSuccess callback in onBindAdditional. updatePostCounts searches it by
     * post id, and an entry is never removed inside this class.
     */
    private ArrayList<VirtualHomePostInfo> postList = new ArrayList<>();           // 已加载的帖子
    /**
     * Post ids whose detail request has been sent but not finished. They are removed in onSuccess
     * and onFail. The contains check in onBindAdditional uses it to stop a rebind of the same row
     * from sending a second request.
     */
    private ArrayList<Long> pendingPostIds = new ArrayList<>();          // 待完成的请求列表
    /**
     * Optional home context. When non-null, bindPersonLogo uses it directly instead of looking the
     * home up by group id.
     */
    private VirtualHomeInfo homeInfo;
    /**
     * A single handle shared by every row. Each greeting bind stops the previous animation before
     * starting its own, so only the most recently bound greeting row keeps shaking.
     */
    private YoYo.YoYoString sayHiAnimation;

    // ==================== 构造 ====================

    public FaceChatItemBinder(Activity activity) {
        super(activity);
    }

    // ==================== 公共方法 ====================

    public void setHomeInfo(VirtualHomeInfo homeInfo) {
        this.homeInfo = homeInfo;
    }

    /***
     * 更新已加载帖子的计数并写回消息库，参数为 -1 时不更新该项
     */
    public void updatePostCounts(long postId, int totalCommentsNum, int isLikeFlag, int totalNumOfLikes, int isBestIm) {
        // Linear search by id. The first match wins, and posts not yet fetched are absent.
        VirtualHomePostInfo postInfo = null;
        for (int i = 0; i < postList.size(); i++) {
            if (postList.get(i).getId() == postId) {
                postInfo = postList.get(i);
                break;
            }
        }

        // Counters for a post whose detail was never loaded are dropped; neither the model nor the
        // message row is touched.
        if (postInfo == null) {
            return;
        }
        // Only arguments other than -1 reach the update. For example, updatePostCounts(id, 5, -1,
        // -1, -1) writes only comment_count=5 and sets only the comment count on the cached post.
        ContentValues c = new ContentValues();
        if (totalCommentsNum != -1) {
            c.put("comment_count", totalCommentsNum);
            postInfo.setCommentsNum(totalCommentsNum);
        }
        if (totalNumOfLikes != -1) {
            c.put("like_count", totalNumOfLikes);
            postInfo.setLikeCount(totalNumOfLikes);
        }
        if (isLikeFlag != -1) {
            c.put("cur_like_flag", isLikeFlag);
            postInfo.setLikeType(isLikeFlag);
        }
        if (isBestIm != -1) {
            c.put("best_im_flag", isBestIm);
            postInfo.setLikeType(isLikeFlag);
        }
        // The row is found by the IM id stored on the post when its detail was fetched, not by the
        // post id.
        ImChatHelper.updateMessage(activity, postInfo.getImId(), c);
    }

    @Override
    public void setUnused(Object pool) {
        // The pool argument is cast without a check, so anything other than a
        // FaceChatListCommentBoardView throws ClassCastException. onBindSystem hands the stored
        // board to each newly created CommonActiveAdapter.
        commentBoard = (FaceChatListCommentBoardView) pool;
    }

    /**
     * Called from onBindFooterExtra. File types 26 and 27, both drawn by CusForwardImView, get the
     * transmit, praise and comment frames and a forward count loaded into transmit_num. Every
     * other type goes to the onBindDefault hook instead.
     */
    protected void bindForwardActionBar(BaseViewHodler vh, IM info) {
        // The hook runs before the frames are made visible, so a subclass override cannot hide
        // them; they are set to VISIBLE right after it returns.
        int fileType = info.getFileType();
        if (fileType == 26 || fileType == 27) {
            onForwardBindHook(vh, info);
            vh.getView(R.id.transmit_count_frame).setVisibility(View.VISIBLE);
            vh.getView(R.id.praise_frame).setVisibility(View.VISIBLE);
            vh.getView(R.id.comment_frame).setVisibility(View.VISIBLE);
            TextView fwCount = (TextView) vh.getView(R.id.transmit_num);
            // The count is loaded by ForwardCountManager straight into the TextView, so this
            // method does not wait for or return a value.
            ForwardCountManager.getInstance().loadForwardCount(info, fwCount);
        } else {
            onBindDefault(vh, info);
        }
    }

    /***
     * 转发消息的扩展绑定，默认不处理
     *
     * @param hodler
     * @param im
     */
    protected void onForwardBindHook(BaseViewHodler hodler, IM im) {

    }

    /***
     * 非转发消息的扩展绑定，默认不处理
     */
    protected void onBindDefault(BaseViewHodler vh, IM im) {

    }

    // ==================== 重写父类方法 ====================

    @Override
    protected void onBindAdditional(final BaseViewHodler vh, final IM im, boolean flag) {
        // The message body must be the numeric post id. A non-numeric msg throws
        // NumberFormatException, which leaves this bind.
        final long postId = Long.parseLong(im.getMsg());
        VirtualHomePostInfo postInfo = null;
        // This is the same lookup as in updatePostCounts. A cached post does not change what this
        // bind draws, because the view data below comes only from the message itself.
        for (int i = 0; i < postList.size(); i++) {
            if (postList.get(i).getId() == postId) {
                postInfo = postList.get(i);
                break;
            }
        }
        // A request is sent only when the post is neither cached nor already in flight. The bind
        // does not wait for the reply; the callbacks only fill postList and rewrite the stored
        // message row.
        if (postInfo == null && !pendingPostIds.contains(postId)) {
            pendingPostIds.add(Long.valueOf(postId));
            ContactHelper.requestHomePostDetail(postId, new ImRequest.ImCallback() {
                @Override
                public void onFailResponse(Object tag, String msg, String response) {
                    // 帖子已不存在时，把消息改为撤回提示
                    if (JsonReflector.parseField(response, "code", Integer.class).intValue() == -1) {
                        // getNameForMessage returns the member name inside a group and null for
                        // one-to-one chats, where the sender's real name is used instead.
                        String name = getNameForMessage(im);
                        if (name == null) {
                            name = im.getFromAccountRealName();
                        }
                        // When the sender is the current account the notice starts with "你" (you),
                        // otherwise with the sender's name, followed by the "withdrew a message"
                        // text.
                        String text = (im.getFromAccount() == AccountManager.getInstance().getAccountId() ? "你" : name)
                                + "撤回了一条消息";
                        // The msg, filetype and type columns are replaced, so later binds of this
                        // row draw the notice text instead of a post.
                        ContentValues c = new ContentValues();
                        c.put("msg", text);
                        c.put("filetype", 0);
                        c.put("type", 99);
                        ImChatHelper.updateMessage(activity, im.getImId(), c);
                    }
                }

                @Override
                public void onFail(Object tag, String msg) {
                    // Clearing the pending mark lets the next bind of this row request the post
                    // again.
                    pendingPostIds.remove(Long.valueOf(postId));
                }

                @Override
                public void onSuccess(Object tag, JSONObject jso) {
                    // The post is parsed from the response and tagged with this message's IM id,
                    // which updatePostCounts needs to write changes back to the same row.
                    VirtualHomePostInfo info = new VirtualHomePostInfo(jso);
                    info.setImId(im.getImId());
                    postList.add(info);
                    // The pending mark is cleared only after the post is in postList, so a bind
                    // between these two lines finds it cached and sends no new request.
                    pendingPostIds.remove(Long.valueOf(postId));
                    int commentsNum = info.getCommentsNum();
                    int likeType = info.getLikeType();
                    int likeCount = info.getLikeCount();
                    // The post's essence status is stored in the best_im_flag column alongside the
                    // three counters taken from the same response.
                    int essenceStatus = info.getEssenceStatus();
                    ContentValues c = new ContentValues();
                    c.put("comment_count", commentsNum);
                    c.put("like_count", likeCount);
                    c.put("cur_like_flag", likeType);
                    c.put("best_im_flag", essenceStatus);
                    ImChatHelper.updateMessage(activity, im.getImId(), c);
                }
            });
        }
        // Holders are reused, so each bind resets these three views: the URL card is hidden and
        // the picture and time are shown. The branches below hide or show them again.
        CusUrlCardView urlCard = (CusUrlCardView) vh.getView(R.id.url_card_view);
        View chatPic = vh.getView(R.id.chat_pic);
        View fileTime = vh.getView(R.id.file_time);
        urlCard.setVisibility(View.GONE);
        chatPic.setVisibility(View.VISIBLE);
        fileTime.setVisibility(View.VISIBLE);
        // Without a feedJson node the message carries its own media. A file path ending in ".mp4"
        // is bound as video, any other path as a picture.
        JSONObject feedObj = JsonReflector.parseField(im.getExtJson(), "feedJson", JSONObject.class);
        if (feedObj == null) {
            if (im.getFilePath().endsWith(".mp4")) {
                bindVideo(vh, im);
            } else {
                bindPicture(vh, im);
            }
        } else {
            // With a feedJson node the row shows the feed's address line and then either a URL
            // card or the feed's first media item.
            VirtualHomePostInfo feed = new VirtualHomePostInfo(feedObj);
            String address = feed.getAddress();
            TextView addressView = (TextView) vh.getView(R.id.address);
            // An empty or null address hides the address line, so an address from an earlier bind
            // of this holder is not left showing.
            if (TextUtils.isEmpty(address)) {
                addressView.setVisibility(View.GONE);
            } else {
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(address);
            }
            // For URL-card feeds the card is shown, and the method returns whether or not the card
            // is filled, so media is never bound for them. The card is filled only when the feed's
            // ext JSON has a "link" key; a parse failure is swallowed and leaves the picture and
            // time visible.
            if (feed.isUrlCardType()) {
                urlCard.setVisibility(View.VISIBLE);
                try {
                    String extJsonStr = feed.getExtJsonStr();
                    if (new JSONObject(extJsonStr).has("link")) {
                        // This overwrites the message object's own ext JSON with the feed's, so
                        // onBindFileType23 reads the link data from it, and so does any later read
                        // of this IM object.
                        im.setExtJson(extJsonStr);
                        chatPic.setVisibility(View.GONE);
                        fileTime.setVisibility(View.GONE);
                        onBindFileType23(vh, im);
                    }
                } catch (Exception e) {
                }
                return;
            }
            // Only the first media item is shown; an empty media list leaves the media views
            // unbound.
            if (feed.getMediaList().isEmpty()) {
                return;
            }
            MediaResource resource = feed.getMediaList().get(0);
            // The media fields are copied onto the message so bindPicture and bindVideo can read
            // them there. File time is multiplied by 1000, so a resource value of 15 becomes
            // 15000.
            im.setFilePath(resource.getFilePath());
            im.setFileImagePath(resource.getFileImagePath());
            im.setFileTime(resource.getFileTime() * 1000L);
            // The size string is expected as "width,height". For example, "720,1280" stores width
            // "720" and height "1280" as strings under imageSize. A value without a comma throws,
            // the error is swallowed, and no imageSize node is added.
            String imageSize = resource.getImageSize();
            if (!TextUtils.isEmpty(imageSize)) {
                try {
                    JSONObject sizeObj = new JSONObject();
                    sizeObj.put("width", imageSize.split(",")[0]);
                    sizeObj.put("height", imageSize.split(",")[1]);
                    im.addExtJsonNode("imageSize", sizeObj);
                } catch (Exception e) {
                }
            }
            // Media types 4 and 5 are bound as video and types 1 and 2 as pictures. Any other type
            // binds neither, so the media views keep what the holder showed before.
            if (resource.getFileType() != 5 && resource.getFileType() != 4) {
                if (resource.getFileType() == 1 || resource.getFileType() == 2) {
                    bindPicture(vh, im);
                }
            } else {
                bindVideo(vh, im);
            }
        }
    }

    @Override
    protected void onBindHook(BaseViewHodler vh, IM info) {
        CusHotTopicImView hotTopicView = (CusHotTopicImView) vh.getView(R.id.hot_topic);
        // The hot-topic view gets the shared action listener, so its clicks reach the same handler
        // as the rest of the list.
        hotTopicView.bind(info, actionListener);
    }

    @Override
    protected void onBindFiller(final BaseViewHodler hodler, IM im) {
        String msg = im.getMsg();
        TextView textView = (TextView) hodler.getView(R.id.chat_text_content);
        // Compound drawables left from an earlier use of this reused TextView are cleared before
        // the message text is set.
        textView.setCompoundDrawables(null, null, null, null);
        textView.setText(msg);

        CusCharactersDetailView personViewLayout = (CusCharactersDetailView) hodler.getView(R.id.person_robot_card);

        // The robot card's data comes from the personRobot node of the message's ext JSON.
        JSONObject jsonObject = JsonReflector.parseField(im.getExtJson(), "personRobot", JSONObject.class);
        AIRobotInfo aiRobotInfo = new AIRobotInfo(jsonObject);
        // The robot info is set on the object returned by ListUtil.copy, so the card shows the
        // current user's contact combined with the robot from this message.
        CloudContact cloudContact = ListUtil.copy(AccountManager.getInstance().getCurrentContact());
        cloudContact.setAiRobotInfo(aiRobotInfo);
        personViewLayout.bindData(cloudContact, true);

        personViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click opens the social card for the account's current contact itself, not
                // for the copy built above.
                Intent intent = new Intent(activity, MineSocialCardAct.class);
                intent.putExtra("BUNDLE_CLOUDCONTACT", AccountManager.getInstance().getCurrentContact());
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });

    }

    @Override
    protected void onBindFooterExtra(BaseViewHodler vh, IM im) {
        // Order matters here: the parent's footer first, then the forward action bar, then
        // read-flag layout, then the file-type cards. Each card block is a separate if, but only
        // one of them can match a given file type.
        super.onBindFooterExtra(vh, im);
        bindForwardActionBar(vh, im);
        bindImLayout(vh, im);
        if (im.getFileType() == 12) {
            IMPost imPost = (IMPost) vh.getView(R.id.im_post);
            // The in-chat flag is set before bindPost so the post is drawn as outside a group
            // chat.
            imPost.setInQuanChat(false);
            JSONObject postObj = JsonReflector.parseField(im.getExtJson(), "feedJson", JSONObject.class);
            // When feedJson is missing, the IMPost view is not rebound and keeps whatever it
            // showed before.
            if (postObj != null) {
                imPost.bindPost(new VirtualHomePostInfo(postObj), vh, im);
                imPost.setOnItemClickListener(actionListener);
            }
        }
        if (im.getFileType() == 14) {
            CusAppointmentCardInIM card = (CusAppointmentCardInIM) vh.getView(R.id.appointment_card);
            card.setData(im);
        }
        if (im.getFileType() == 15) {
            CusRecordSetView card = (CusRecordSetView) vh.getView(R.id.record_set_card);
            card.setData(im);
            // This low-12-bit test of the type key is used throughout the class. A result of 1
            // selects bubble side 1, and anything else selects side 0.
            if ((getTypeKey(im) & 0xfff) == 1) {
                card.setBubbleSide(1);
            } else {
                card.setBubbleSide(0);
            }
        }
        if (im.getFileType() == 22) {
            CusBestImSetForFaceChatView card = (CusBestImSetForFaceChatView) vh.getView(R.id.video_feed_set);
            JSONObject postObj = JsonReflector.parseField(im.getExtJson(), "videoSetFeed", JSONObject.class);
            if (postObj != null) {
                // The video set is built from the videoSetFeed node, and null is passed as the
                // second argument of bind.
                card.bind(new VirtualHomePostInfo(postObj), null);
            }
        }

        if (im.getFileType() == 7) {
            CusValraLiaShareCardView card = (CusValraLiaShareCardView) vh.getView(R.id.watch_room_share);
            // The body is parsed as the shared room id. An unparsable body is ignored and leaves
            // the id at 0.
            long id = 0;
            try {
                id = Long.parseLong(im.getMsg());
            } catch (Exception e) {
            }
            // A group id of zero or less is replaced by the other party's account. For example,
            // with me=100, from=200 and to=100, the message was sent to me, so groupId becomes
            // 200.
            long groupId = im.getImGroupId();
            if (groupId <= 0) {
                groupId = im.getToAccount() == AccountManager.getInstance().getAccountId() ? im.getFromAccount() : im.getToAccount();
            }

            card.loadHomeInfo(id, groupId);
        }
    }

    @Override
    protected void onBindLogo(BaseViewHodler vh, IM im) {
        // Some layouts have no chat_logo view, so the method returns before doing anything.
        CusPersonLogoView logoView = (CusPersonLogoView) vh.getView(R.id.chat_logo);
        if (logoView == null) return;
        // For rows with hidden names, the placeholder logo is set only when an anonymousjson node
        // exists. Otherwise the logo view is not touched and keeps its previous image. Parse
        // errors are swallowed.
        if (shouldHideName(im)) {
            if (!TextUtils.isEmpty(im.getExtJson())) {
                try {
                    if (JsonReflector.parseField(im.getExtJson(), "anonymousjson", JSONObject.class) != null) {
                        logoView.loadPlaceholderLogo(R.drawable.im_comment_hide_name_logo);
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // A type-34 (forwarded home rmsg) row that is not key 1 shows the forwarded home's
            // logo instead of the sender's. onBindTitle uses the same test to show the home's
            // name.
            int key = getTypeKey(im) & 0xfff;
            if (im.getFileType() == 34 && key != 1) {
                bindForwardHomeLogo(vh, im);
            } else {
                bindPersonLogo(logoView, im.getSender(), im.getImGroupId(), im.getFromAccount(), im.getShowFlagNew(),
                        im.getFromAccountLogo());
            }
        }
    }

    /**
     * Finds the sender's member record and home to choose how the logo is drawn. When no member is
     * found, it falls back to an asynchronous contact fetch.
     */
    @Override
    public void bindPersonLogo(CusPersonLogoView logoView, CloudContact cloudContact, long groupId, long viewAccount, int defaultFlag, String fromAccountlogoApp) {
        if (logoView == null) return;
        logoView.setFromHomeId(groupId);

        // The local copy lets the lookups below replace the home for this call without changing
        // the homeInfo field.
        VirtualHomeInfo homeInfo = this.homeInfo;
        VirtualHomeMember member = null;

        // With no homeInfo set, the home is looked up by group id. If HomeRefController returns a
        // home with a different id or none at all, both the member and the home come from
        // PrivateQuanController. A group id of zero or less skips every member lookup.
        if (groupId > 0 && homeInfo == null) {
            homeInfo = HomeRefController.getInstance().getHome(groupId);
            if (homeInfo != null && homeInfo.getId() == groupId) {
                member = PrivateQuanController.getInstance().findMember(homeInfo, viewAccount);
            } else {
                member = PrivateQuanController.getInstance().findMemberInHome(groupId, viewAccount);
                homeInfo = PrivateQuanController.getInstance().findHome(groupId);
            }
        } else if (groupId > 0) {
            member = PrivateQuanController.getInstance().findMember(homeInfo, viewAccount);
        }

        // The current user's own logo is always drawn from the account. The cover role is added
        // only when both the home and the member were found.
        if (viewAccount == AccountManager.getInstance().getAccountId()) {
            // 显示自己头像
            logoView.showLogo(0, null, AccountManager.getInstance().getLogo());
            if (homeInfo != null && member != null) {
                logoView.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            }
        } else if (member != null) {
            // A member from the home's records wins over the contact cache, and its cover role
            // depends on the home's privacy and creator.
            logoView.showContactLogo(member, defaultFlag, groupId == 0);
            if (homeInfo != null) {
                logoView.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
            }
        } else {
            // No member was found, so the contact is fetched. On success the fetched contact and
            // its logo are drawn; on empty or error the contact and logo passed in are used
            // instead.
            EntityCacheController.getInstance().fetchModel(CloudContact.class, viewAccount, false, new EntityCacheController.EntityCallback() {
                @Override
                public void onModel(AbsModel entity, boolean isNew, JSONObject objJson) {
                    applyContact((CloudContact) entity, isNew, objJson);
                }

                @Override
                public void onEmpty() {
                    logoView.showLogoInternal(viewAccount, cloudContact, fromAccountlogoApp, defaultFlag, groupId == 0);
                }

                @Override
                public void onError(String error) {
                    logoView.showLogoInternal(viewAccount, cloudContact, fromAccountlogoApp, defaultFlag, groupId == 0);
                }

                private void applyContact(CloudContact c, boolean isFromCache, JSONObject objJson) {
                    logoView.showLogoInternal(viewAccount, c, c.getLogo(), defaultFlag, groupId == 0);
                }
            });
        }
    }

    @Override
    protected boolean onLogoLongClick(IM info) {
        // A message outside a group is not handled here, so false is returned.
        if (info.getImGroupId() == 0) {
            return false;
        }
        long accountId = info.getFromAccount();
        long homeId = info.getImGroupId();
        // A long press on the current user's own logo, or on an invalid account, is consumed with
        // no action.
        if (accountId <= 0 || accountId == AccountManager.getInstance().getAccountId()) {
            return true;
        }
        // The controller is loaded for the current account here, where bindPersonLogo uses the
        // getInstance singleton.
        PrivateQuanController controller = PrivateQuanController.loadForAccount(AccountManager.getInstance().getAccountId());
        VirtualHomeMember member = controller.findMemberInHome(homeId, info.getFromAccount());
        // The member's nickname for this home is preferred. When the sender is not found as a
        // member, the message's real name is used.
        String name = member == null ? info.getFromAccountRealName() : member.getNameConcernQuanNick(homeId);
        Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_RECEIVE_AT_PERSON_WITH_CONTACT_INFO");
        intent.putExtra("name", name);
        intent.putExtra("accountId", accountId);
        // The mention request travels as an Intent object posted on EventBus, not through
        // startActivity or a broadcast. It carries the chosen name and the sender's account id.
        EventBus.getDefault().post(intent);
        return true;
    }

    @Override
    public void bindNameWithDegree(CusAutoSizeNameAndRelationDegreeView nameView, IM info, String name) {
        // The plain name is shown at once, so the row has a name while the contact fetch runs.
        nameView.setNameOnlyDefault(name);
        nameView.setHomeId(info.getImGroupId());
        // A from account of 0 is treated as the current user, matching getNameForMessage.
        long accountId = info.getFromAccount() == 0 ? AccountManager.getInstance().getAccountId() : info.getFromAccount();
        EntityCacheController.getInstance().fetchModel(CloudContact.class, accountId, false,
                new EntityCacheController.EntityCallback() {
                    @Override
                    public void onModel(AbsModel entity, boolean isNew, JSONObject objJson) {
                        applyContact((CloudContact) entity, isNew, objJson);
                    }

                    // When the cache has nothing, the default name set above stays in place.
                    @Override
                    public void onEmpty() {
                    }

                    @Override
                    public void onError(String error) {
                        nameView.setNameOnlyDefault(name);
                    }

                    private void applyContact(CloudContact model, boolean isNew, JSONObject objJson) {
                        try {
                            // The passed name is set as the contact's temporary name for this home
                            // before the view switches to contact mode. Any failure falls back to
                            // the plain name.
                            model.setTempFinalNameByHomeId(info.getImGroupId(), name);
                            nameView.setContactAutoMode(model);
                        } catch (Exception e) {
                            nameView.setNameOnlyDefault(name);
                        }
                    }
                });
    }

    @Override
    public void onBindTitle(BaseViewHodler vh, IM im) {
        int key = getTypeKey(im) & 0xfff;
        // Same check as onBindLogo: forwarded home messages from others show the home's name and
        // the admin flag.
        if (im.getFileType() == 34 && key != 1) {
            vh.setText(R.id.chat_name,
                    im.getExtJsonNode("forwardHome8Rmsg", "home", JSONObject.class).optString("name"));
            vh.getView(R.id.chat_name_parent).setVisibility(View.VISIBLE);
            TextView adminFlag = (TextView) vh.getView(R.id.group_admin_flag_icon);
            // Some layouts have no admin flag view, so it is null-checked before being shown.
            if (adminFlag != null) {
                adminFlag.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void bindNotification(BaseViewHodler vh, IM im) {
        // Notices are matched on their exact wording, in the order shown, and the first match
        // wins. Each branch makes one phrase in the text a ClickableTextSpan. This first branch
        // needs the whole message to equal the "add as friend?" prompt.
        if (im.getMsg().equals("您与对方已经进行了多次互动，是否加对方为好友？【加好友】")) {
            TextView textView = (TextView) vh.getView(R.id.noti);
            String msg = im.getMsg();
            SpannableString spanStr = new SpannableString(msg);
            // LinkMovementMethod2 lets the TextView send touches on the span to its listener.
            textView.setMovementMethod(LinkMovementMethod2.getInstance());
            ClickableTextSpan clickableTextSpan = new ClickableTextSpan("【加好友】");
            clickableTextSpan.setListener(new ClickableTextSpan.OnSpanClickListener() {
                @Override
                public void onClick3(View v) {
                    Intent intent = new Intent(activity, AddFriendActivity.class);
                    // Opens friend adding for the message's to account, with source "11".
                    intent.putExtra("accountId", im.getToAccount());
                    intent.putExtra("source", "11");
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            });
            // The span covers the last occurrence of the 5-character "【加好友】" phrase, from its
            // start to start + 5.
            spanStr.setSpan(clickableTextSpan, msg.lastIndexOf("【加好友】"), msg.lastIndexOf("【加好友】") + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanStr);
        } else if (im.getMsg().contains("目前的状态是你“悄悄关注”对方") || im.getMsg().contains("已经取消对你的关注。请先关注对方后")) {
            TextView textView = (TextView) vh.getView(R.id.noti);
            String msg = im.getMsg();
            SpannableString spanStr = new SpannableString(msg);
            textView.setMovementMethod(LinkMovementMethod2.getInstance());
            ClickableTextSpan clickableTextSpan = new ClickableTextSpan("立即关注");
            clickableTextSpan.setListener(new ClickableTextSpan.OnSpanClickListener() {
                @Override
                public void onClick3(View v) {
                    // Sends a follow request for the message's sender. The result is only logged
                    // and the notice text is not changed.
                    ContactHelper.requestFollow(im.getFromAccount(), "", true, new ImRequest.ImCallback() {
                        @Override
                        public void onSuccess(Object tag, JSONObject jso) {
                            Logger.log("关注成功");
                        }

                        @Override
                        public void onFail(Object tag, String msg) {
                            Logger.log(msg);
                        }
                    });
                }
            });
            // The span runs from the last "立即关注" to 4 characters after it.
            spanStr.setSpan(clickableTextSpan, msg.lastIndexOf("立即关注"), msg.lastIndexOf("立即关注") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanStr);
        } else if (im.getMsg().contains("粉丝好友关系已到期，如果想继续聊天，请按对方当前粉丝好友")) {
            TextView textView = (TextView) vh.getView(R.id.noti);
            String msg = im.getMsg();
            SpannableString spanStr = new SpannableString(msg);
            textView.setMovementMethod(LinkMovementMethod2.getInstance());
            ClickableTextSpan clickableTextSpan = new ClickableTextSpan("去验证");

            // VerifyClickListener is a static nested class holding the binder and the message
            // explicitly, so the click can reach the binder's activity.
            clickableTextSpan.setListener(new VerifyClickListener(this, im));

            spanStr.setSpan(clickableTextSpan, msg.lastIndexOf("去验证"), msg.lastIndexOf("去验证") + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanStr);
        } else if (im.getMsg().equals("设置快捷回复")) {
            TextView textView = (TextView) vh.getView(R.id.noti);
            String msg = im.getMsg();
            SpannableString spanStr = new SpannableString(msg);
            textView.setMovementMethod(LinkMovementMethod2.getInstance());
            ClickableTextSpan clickableTextSpan = new ClickableTextSpan("设置快捷回复");
            clickableTextSpan.setListener(new ClickableTextSpan.OnSpanClickListener() {
                @Override
                public void onClick3(View v) {
                    // Opening the quick-reply settings is requested through an EventBus post, not
                    // a direct activity start.
                    Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_GOTO_FAST_REPLY_SETTING_ACT");
                    EventBus.getDefault().post(intent);
                }
            });
            spanStr.setSpan(clickableTextSpan, msg.lastIndexOf("设置快捷回复"), msg.lastIndexOf("设置快捷回复") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanStr);
        } else if (im.getMsg().endsWith("你还不是他（她）的朋友，请先发送朋友验证请求，对方验证通过后，才能聊天。发送朋友验证")) {
            TextView textView = (TextView) vh.getView(R.id.noti);
            String msg = im.getMsg();
            SpannableString spanStr = new SpannableString(msg);
            textView.setMovementMethod(LinkMovementMethod2.getInstance());
            ClickableTextSpan clickableTextSpan = new ClickableTextSpan("发送朋友验证");
            clickableTextSpan.setListener(new ClickableTextSpan.OnSpanClickListener() {
                @Override
                public void onClick3(View v) {
                    Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_SEND_ADD_FRIEND_MSG");
                    EventBus.getDefault().post(intent);
                }
            });
            spanStr.setSpan(clickableTextSpan, msg.lastIndexOf("发送朋友验证"), msg.lastIndexOf("发送朋友验证") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanStr);
        } else if (im.getMsg().startsWith("你撤回了一条消息")) {
            final String extJson = im.getExtJson();
            try {
                JSONObject extJsonObj = new JSONObject(extJson);
                int self = extJsonObj.optInt("self");
                if (self == 1) {
                    final String extContent = extJsonObj.optString("ext_content");
                    if (TextUtils.isEmpty(extContent)) {
                        super.bindNotification(vh, im);
                        return;
                    }
                    TextView textView = (TextView) vh.getView(R.id.noti);
                    // 1000 * 60 * 5 is 300000 ms. For example, a message sent 4 minutes ago gives
                    // 240000, which is below the limit, so the link is shown; at 5 minutes or
                    // later the plain notice is used.
                    if (System.currentTimeMillis() - im.getDate() >= 1000 * 60 * 5) {
                        super.bindNotification(vh, im);
                        return;
                    }
                    // The " 重新编辑" (re-edit) suffix is appended to the shown text only; the stored
                    // message is not changed.
                    String msg2 = im.getMsg() + " 重新编辑";
                    textView.setMovementMethod(LinkMovementMethod2.getInstance());
                    SpannableString spanStr = new SpannableString(msg2);
                    ClickableTextSpan clickableTextSpan = new ClickableTextSpan("重新编辑");
                    clickableTextSpan.setListener(new ClickableTextSpan.OnSpanClickListener() {
                        @Override
                        public void onClick3(View v) {
                            Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_REVOCATION_RE_EDIT");
                            // The click posts the withdrawn content from ext_content on EventBus
                            // under the msg extra.
                            intent.putExtra("msg", extContent);
                            EventBus.getDefault().post(intent);
                        }
                    });
                    // indexOf finds the first occurrence of the re-edit phrase in the combined
                    // text.
                    spanStr.setSpan(clickableTextSpan, msg2.indexOf("重新编辑"), msg2.indexOf("重新编辑") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spanStr);
                } else {
                    super.bindNotification(vh, im);
                }
            } catch (Exception e) {
                super.bindNotification(vh, im);
            }
        } else if (im.getFileType() == 13) {
            bindMessageClicks(vh, im);
            try {
                //系统消息点击区域
                View sys_click_frame = vh.getView(R.id.sys_click_frame);
                //招呼区域
                View say_hi_frame = vh.getView(R.id.say_hi_frame);
                //通知的消息区域
                TextView noti=(TextView) vh.getView(R.id.noti);
                //招呼的消息内容
                TextView say_hi_content_view = (TextView) vh.getView(R.id.say_hi_content_view);
                //招呼的图标
                ImageView say_hi_img = (ImageView) vh.getView(R.id.say_hi_img);
                //招呼的按钮
                View say_hi_btn=vh.getView(R.id.say_hi_btn);
                //招呼的状态
                TextView say_hi_status_view=(TextView) vh.getView(R.id.say_hi_status_view);
                //招呼的消息内容
                say_hi_content_view.setVisibility(View.VISIBLE);
                //招呼的图标
                say_hi_img.setVisibility(View.VISIBLE);
                //招呼的按钮
                say_hi_btn.setVisibility(View.VISIBLE);
                //招呼的状态
                say_hi_status_view.setVisibility(View.VISIBLE);

                //获取招呼的状态
                int say_hi=(int) JsonReflector.parseField(im.getExtJson(),"sayHi",Integer.class);
                // sayHi values from -3 to -1 show the plain system notice and hide the greeting
                // frame. A sayHi value outside -3..3 matches no branch, so the frames keep the
                // visibility of the holder's previous bind. A missing sayHi node throws when cast
                // to int, which is caught and printed.
                if(say_hi>=-3&&say_hi<=-1){
                    sys_click_frame.setVisibility(View.VISIBLE);
                    say_hi_frame.setVisibility(View.GONE);
                    noti.setText(im.getMsg());
                }else if(say_hi==0){//自己发起招呼
                    sys_click_frame.setVisibility(View.GONE);
                    say_hi_frame.setVisibility(View.VISIBLE);
                    say_hi_img.setImageResource(R.drawable.icon_i_say_hi_to_ta);
                    // The shared animation is stopped before a new one starts. Otherwise every
                    // bound greeting row would keep its own endless shake running.
                    if(sayHiAnimation!=null)sayHiAnimation.stop();
                    // One wobble lasts 1200 ms, and repeat(-1) makes it loop until the next
                    // greeting bind stops it.
                    sayHiAnimation=YoYo.with(new SayHiShakeAnimator()).duration(1200).repeat(-1).playOn(say_hi_img);
                    say_hi_content_view.setText(im.getMsg());
                    say_hi_status_view.setVisibility(View.GONE);
                }else if(say_hi==1){//自己向TA打招呼
                    sys_click_frame.setVisibility(View.GONE);
                    say_hi_frame.setVisibility(View.VISIBLE);
                    say_hi_img.setImageResource(R.drawable.icon_i_say_hi_to_ta);
                    if(sayHiAnimation!=null)sayHiAnimation.stop();
                    sayHiAnimation=YoYo.with(new SayHiShakeAnimator()).duration(1200).repeat(-1).playOn(say_hi_img);
                    // Value 1 shows the text in the status line, hiding the content view and the
                    // button, while value 0 above shows the content with the button.
                    say_hi_content_view.setVisibility(View.GONE);
                    say_hi_status_view.setText(im.getMsg());
                    say_hi_btn.setVisibility(View.GONE);
                }else if(say_hi==2){//TA向我打招呼
                    sys_click_frame.setVisibility(View.GONE);
                    say_hi_frame.setVisibility(View.VISIBLE);
                    say_hi_img.setImageResource(R.drawable.icon_ta_say_hi_to_me);
                    if(sayHiAnimation!=null)sayHiAnimation.stop();
                    sayHiAnimation=YoYo.with(new SayHiShakeAnimator()).duration(1200).repeat(-1).playOn(say_hi_img);
                    say_hi_status_view.setText(im.getMsg());
                    say_hi_content_view.setVisibility(View.GONE);
                    say_hi_btn.setVisibility(View.GONE);
                }
                else if(say_hi==3){//双方打招呼
                    sys_click_frame.setVisibility(View.GONE);
                    say_hi_frame.setVisibility(View.VISIBLE);
                    say_hi_img.setImageResource(R.drawable.icon_say_hi_to_each);
                    // Value 3 shows a still icon: the shared animation is stopped and the view's
                    // own animation is cleared too.
                    if(sayHiAnimation!=null)sayHiAnimation.stop();
                    say_hi_img.clearAnimation();
                    say_hi_status_view.setText(im.getMsg());
                    say_hi_content_view.setVisibility(View.GONE);
                    say_hi_btn.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if(im.getFileType()==106){
            // File type 106 is drawn entirely by the assessment card, with no parent notice
            // binding.
            CusIMAssessInfoCard card = (CusIMAssessInfoCard) vh.getView(R.id.im_assess_info_card);
            card.bind(activity,im);
        }else {
            // Fallback: the parent binds the notice first. Then a "朋友加入" (friends joined) notice
            // found at index 3 or later gets a confirm suffix; otherwise account links from ext
            // JSON are added.
            super.bindNotification(vh, im);
            if (im.getMsg().indexOf("朋友加入") > 2) {
                // An empty ext JSON means the invitation was already handled: the suffix is " 已确认"
                // (confirmed), otherwise " 去确认" (go confirm). For example, a 10-character message
                // plus the 4-character suffix gives startIndex 10 and a span over 10..14,
                // including the leading space.
                String suffix = im.getExtJson().isEmpty() ? " 已确认" : " 去确认";
                String fullText = im.getMsg() + suffix;
                int startIndex = fullText.lastIndexOf(suffix);
                TextView textView = (TextView) vh.getView(R.id.noti);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString spanStr = new SpannableString(fullText);
                ClickableTextSpan clickableTextSpan = new ClickableTextSpan(fullText.substring(startIndex, suffix.length() + startIndex));
                clickableTextSpan.setListener(new ClickableTextSpan.OnSpanClickListener() {
                    @Override
                    public void onClick3(View v) {
                        // Taps on the already-confirmed suffix are ignored, since there is no ext
                        // JSON to pass on.
                        if (im.getExtJson().isEmpty()) return;
                        Intent intent = new Intent(activity, ConfirmHomeInvitationAct.class);
                        intent.putExtra("KEY_EXTJSON", im.getExtJson());
                        // The row's database id is passed along with the ext JSON so the confirm
                        // screen knows which stored message it came from.
                        intent.putExtra("KEY_DATABASE_ID", im.getId());
                        activity.startActivity(intent);
                    }
                });
                spanStr.setSpan(clickableTextSpan, startIndex, suffix.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spanStr);
            } else {
                TextView textView = (TextView) vh.getView(R.id.noti);
                applyClickableSpans(im, textView);
            }
        }
    }

    /**
     * Ext JSON here is a '#'-separated list of "start,length,accountId" triples. For example,
     * "0,2,1001#5,3,1002" links msg[0,2) to account 1001 and msg[5,8) to account 1002. Any
     * malformed entry, such as real JSON text, throws and is swallowed before setText, so the text
     * stays as the parent bound it.
     */
    protected void applyClickableSpans(IM info, TextView textView) {
        try {
            String msg = info.getMsg();
            String extJson = info.getExtJson();
            // With empty or null ext JSON the text keeps the parent's plain binding and no
            // movement method is set.
            if (TextUtils.isEmpty(extJson)) {
                return;
            }

            textView.setMovementMethod(LinkMovementMethod.getInstance());
            String[] parts = extJson.split("#");
            SpannableString spanStr = new SpannableString(msg);

            for (int i = 0; i < parts.length; i++) {
                int start = Integer.parseInt(parts[i].split(",")[0]);
                int len = Integer.parseInt(parts[i].split(",")[1]);
                long accountId = Long.parseLong(parts[i].split(",")[2]);

                ClickableTextSpan clickableTextSpan = new ClickableTextSpan(msg.substring(start, start + len));
                clickableTextSpan.setListener(new ClickableTextSpan.OnSpanClickListener() {
                    @Override
                    public void onClick3(View v) {
                        // Each span opens the profile of the account id given in its own triple.
                        SocialActivityLauncher.openUserHomeById(activity, accountId);
                    }
                });
                spanStr.setSpan(clickableTextSpan, start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            textView.setText(spanStr);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onBindOther(BaseViewHodler vh, IM info) {
        CusSyncToSonHomeImView imView = (CusSyncToSonHomeImView) vh.getView(R.id.sync_to_son_home_im);
        // The sync-to-sub-home view is bound with the message and the shared action listener.
        imView.bindImMessage(info, actionListener);
    }

    @Override
    protected void onBindFileType23(BaseViewHodler vh, IM info) {
        CusUrlCardView card = (CusUrlCardView) vh.getView(R.id.url_card_view);
        card.setData(info);
        // The bubble type is set here only for the key-1 case.
        if ((getTypeKey(info) & 0xfff) == 1) {
            card.setBubbleType(1);
        }
    }

    @Override
    protected void onBindFileType28(BaseViewHodler vh, IM info) {
        CusCreateTopicView view = (CusCreateTopicView) vh.getView(R.id.create_topic_view);
        // The topic view is given the whole message and then a direction, 1 for key-1 rows and 0
        // for the rest.
        view.setData(info);
        if ((getTypeKey(info) & 0xfff) == 1) {
            view.setDirection(1);
        } else {
            view.setDirection(0);
        }
    }

    @Override
    protected void onBindFileType9(BaseViewHodler vh, IM info) {
        IMSendFileLayout file = (IMSendFileLayout) vh.getView(R.id.file_view);
        // The file card takes the whole message and its bubble side follows the same key-1 test.
        file.setData(info);
        if ((getTypeKey(info) & 0xfff) == 1) {
            file.setBubbleSide(1);
        } else {
            file.setBubbleSide(0);
        }
    }

    @Override
    protected void onBindFileType29(BaseViewHodler vh, IM info) {
        // The article is read from clientJson.forwardArticle without a recursive search and drawn
        // by the discussion adapter's static card binder. A forward click handler is then put on
        // click_frame.
        JSONObject jsoArticle = info.getExtJsonNodeNoRecursion("clientJson", "forwardArticle", JSONObject.class);
        Article article = new Article(jsoArticle);
        DiscussFollowAndRecommendAdapter.bindArticleCard(activity, vh.getBaseViewHolder(), null, article);
        WidgetUtil.bindForwardClick(vh.getView(R.id.click_frame), info, this.getActionListener());
    }

    @Override
    protected void onBindFileType30(BaseViewHodler vh, IM info) {
        JSONObject jso = info.getExtJsonNode("clientJson", "forwardArticleComment", JSONObject.class);
        Comment comment = new Comment(jso);
        // The forwarded comment is drawn with the discussion list's item binder. Its data board
        // and bottom divider are then removed from their parents, and the parent checks make a
        // later rebind of the same holder skip removals already done.
        DiscussFollowAndRecommendAdapter.bindItem(activity, vh.getBaseViewHolder(), comment, null);
        View comment_data_info_board = vh.getView(R.id.comment_data_info_board);
        if (comment_data_info_board != null && comment_data_info_board.getParent() != null) {
            ((ViewGroup) comment_data_info_board.getParent()).removeView(comment_data_info_board);
        }
        View view_bottom_divider = vh.getView(R.id.bottom_line);
        if (view_bottom_divider != null && view_bottom_divider.getParent() != null) {
            ((ViewGroup) view_bottom_divider.getParent()).removeView(view_bottom_divider);
        }
        ViewGroup view = (ViewGroup) vh.getView(R.id.ll_ll);
        // Only the bottom padding changes, to 5dp, once the removed board and divider no longer
        // fill that space.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), DensityUtil.dpToPx(activity, 5));

        WidgetUtil.bindForwardClick(vh.getView(R.id.click_frame), info, this.getActionListener());
    }

    @Override
    protected void onBindFileType26(BaseViewHodler vh, IM info) {
        CusForwardImView forwardView = (CusForwardImView) vh.getView(R.id.forward_im_view);
        // File types 26 and 27 bind identically; the message and listener go to the forward view,
        // and the key-1 test picks the bubble background.
        forwardView.setMessage(info, actionListener);
        if ((getTypeKey(info) & 0xfff) == 1) {
            forwardView.setBubbleBackground(1);
        } else {
            forwardView.setBubbleBackground(0);
        }
    }

    @Override
    protected void onBindFileType27(BaseViewHodler vh, IM info) {
        CusForwardImView forwardView = (CusForwardImView) vh.getView(R.id.forward_im_view);
        forwardView.setMessage(info, actionListener);
        if ((getTypeKey(info) & 0xfff) == 1) {
            forwardView.setBubbleBackground(1);
        } else {
            forwardView.setBubbleBackground(0);
        }
    }

    @Override
    protected void onBindFileType33(BaseViewHodler vh, IM info) {
        // The forwarded rmsg embedded in clientJson.forwardRmsg is the fallback. The cache is
        // asked for the latest copy by id: a cached model is drawn when found, and the embedded
        // copy on empty or error.
        JSONObject rmsgObject = info.getExtJsonNode("clientJson", "forwardRmsg", JSONObject.class);
        final Rmsg srcRmsg = new Rmsg(rmsgObject);

        // 尝试从缓存获取最新 rmsg
        EntityCacheController.getInstance().loadRmsg(srcRmsg.getId(), new EntityCacheController.EntityCallback() {
            @Override
            public void onModel(AbsModel entity, boolean isNew, JSONObject objJson) {
                applyRmsg((Rmsg) entity, isNew, objJson);
            }

            @Override
            public void onEmpty() {
                bindForwardRmsg(vh, srcRmsg);
            }

            @Override
            public void onError(String error) {
                bindForwardRmsg(vh, srcRmsg);
            }

            private void applyRmsg(Rmsg fromCache, boolean isFromCache, JSONObject objJson) {
                Rmsg rmsg = fromCache;
                bindForwardRmsg(vh, rmsg);
            }
        });
        // The forward click is bound right away and does not wait for the cache callback.
        WidgetUtil.bindForwardClick(vh.getView(R.id.click_frame), info, this.getActionListener());
    }

    @Override
    protected void onBindFileType35(BaseViewHodler vh, IM info) {
        // The home card comes only from the homeCard node of the ext JSON, with no cache lookup.
        JSONObject jso = JsonReflector.parseField(info.getExtJson(), "homeCard", JSONObject.class);
        VirtualHomeInfo home = new VirtualHomeInfo(jso);
        bindHomeCard(vh, home);
        WidgetUtil.bindForwardClick(vh.getView(R.id.click_frame), info, this.getActionListener());
    }

    @Override
    protected void onBindFileType34(BaseViewHodler vh, IM info) {
        // Same flow as type 33, but the source is forwardHome8Rmsg and drawing goes through
        // bindForwardHome8Rmsg.
        JSONObject jso = JsonReflector.parseField(info.getExtJson(), "forwardHome8Rmsg", JSONObject.class);
        final Rmsg srcRmsg = new Rmsg(jso);

        EntityCacheController.getInstance().loadRmsg(srcRmsg.getId(), new EntityCacheController.EntityCallback() {
            @Override
            public void onModel(AbsModel entity, boolean isNew, JSONObject objJson) {
                applyRmsg((Rmsg) entity, isNew, objJson);
            }

            @Override
            public void onEmpty() {
                bindForwardHome8Rmsg(vh, srcRmsg);
            }

            @Override
            public void onError(String error) {
                bindForwardHome8Rmsg(vh, srcRmsg);
            }

            private void applyRmsg(Rmsg cachedRmsg, boolean isFromCache, JSONObject objJson) {
                Rmsg rmsg = cachedRmsg;
                bindForwardHome8Rmsg(vh, rmsg);
            }
        });
        WidgetUtil.bindForwardClick(vh.getView(R.id.click_frame), info, this.getActionListener());
    }

    @Override
    protected void onBindSystem(BaseViewHodler vh, IM im) {
        // System rows hide the time view when the layout has one.
        TextView timeView = (TextView) vh.getView(R.id.time);
        if (timeView != null) {
            timeView.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = (RecyclerView) vh.getView(R.id.active_recycler_view);
        // A new LinearLayoutManager is set on every bind.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        String extJson = im.getExtJson();
        // The list always holds one item, the active parsed from the ext JSON's active node.
        ActiveAboutHome active = new ActiveAboutHome(JsonReflector.parseField(extJson, "active", JSONObject.class));
        ArrayList<ActiveAboutHome> list = new ArrayList<>();
        list.add(active);
        CommonActiveAdapter adapter = (CommonActiveAdapter) recyclerView.getAdapter();
        // The adapter is made once per RecyclerView, in mode 1, with the shared listener and the
        // comment board given by setUnused. Later binds only swap its single item and notify.
        if (adapter == null) {
            CommonActiveAdapter newAdapter = new CommonActiveAdapter(activity, list);
            newAdapter.setMode(1);
            newAdapter.setItemListener(actionListener);
            newAdapter.setCommentBoard(commentBoard);
            recyclerView.setAdapter(newAdapter);
        } else {
            adapter.getData().clear();
            adapter.getData().add(active);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutIdFor(int flag, int type) {
        // flag 1 picks the "me" layout and any other flag the "other" layout. For example, (1, 12)
        // gives me_post_share and (0, 12) gives other_post_share. Types 24 and 25 use one layout
        // for both sides, 26/27 share the forward layouts, 33/34 share the forward-rmsg layouts,
        // and unlisted types go to the parent.
        if (type == 12) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_post_share;
            return R.layout.im_high_performance_layout_other_post_share;
        }
        if (type == 14) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_appointment;
            return R.layout.im_high_performance_layout_other_appointment;
        }
        if (type == 15) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_im_recordset;
            return R.layout.im_high_performance_layout_other_im_recordset;
        }
        if (type == 22) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_video_feed_set;
            return R.layout.im_high_performance_layout_other_video_feed_set;
        } else if (type == 7) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_watch_room_share;
            return R.layout.im_high_performance_layout_other_watch_room_share;
        } else if (type == 105) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_active;
            return R.layout.im_high_performance_layout_other_active;
        } else if (type == 10) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_post_im;
            return R.layout.im_high_performance_layout_other_post_im;
        } else if (type == 23) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_url_card;
            return R.layout.im_high_performance_layout_other_url_card;
        } else if (type == 9) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_file;
            return R.layout.im_high_performance_layout_other_file;
        } else if (type == 28) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_create_new_topic;
            return R.layout.im_high_performance_layout_other_create_new_topic;
        } else if (type == 26) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_forward_im;
            return R.layout.im_high_performance_layout_other_forward_im;
        } else if (type == 27) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_forward_im;
            return R.layout.im_high_performance_layout_other_forward_im;
        } else if (type == 24) {
            return R.layout.im_high_performance_layout_sync_to_son;
        } else if (type == 25) {
            return R.layout.im_high_performance_layout_hot_topic;
        } else if (type == 29) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_forward_article;
            return R.layout.im_high_performance_layout_other_forward_article;
        } else if (type == 30) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_forward_article_comment;
            return R.layout.im_high_performance_layout_other_forward_article_comment;
        } else if (type == 33) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_forward_rmsg;
            return R.layout.im_high_performance_layout_other_forward_rmsg;
        } else if (type == 34) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_forward_rmsg;
            return R.layout.im_high_performance_layout_other_forward_rmsg;
        } else if (type == 35) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_home_8_card;
            return R.layout.im_high_performance_layout_other_home_8_card;
        } else if (type == 37) {
            if (flag == 1)
                return R.layout.im_high_performance_layout_me_update_person_robot_card;
            return R.layout.im_high_performance_layout_other_update_person_robot_card;
        } else {
            return super.getLayoutIdFor(flag, type);
        }
    }

    @Override
    protected String getNameForMessage(IM info) {
        // Returns null outside groups, which callers take as "use the real name". Inside a group
        // the name comes from the cached member name for the sender, with a from account of 0
        // meaning the current user.
        long gid = info.getImGroupId();
        if (gid == 0) {
            return null;
        }
        long accountId = info.getFromAccount() == 0 ? AccountManager.getInstance().getAccountId() : info.getFromAccount();
        return EntityCacheController.getInstance().getMemberName(gid, accountId);
    }

    // ==================== 号码识别：可点击的电话号码

    @Override
    protected CharSequence formatText(final int typeKey, String msg, final TextView textView, final IM info) {
        // Up to 23 consecutive digits with at least 7. Together with the next pattern, this drives
        // the fallback range when the grouped pattern finds nothing.
        String regPhone = "[0-9]{7,23}";
        Pattern pattern = Pattern.compile(regPhone);
        Matcher matcher = pattern.matcher(msg);

        String regPhone2 = "[0-9]{7,}";
        Pattern pattern2 = Pattern.compile(regPhone2);
        Matcher matcher2 = pattern2.matcher(msg);

        // One to four groups of at least 3 digits, each optionally followed by one whitespace
        // character. For example, "138 1234 5678" matches as a single 13-character span.
        String regPhone3 = "([0-9]{3,}\\s?){1,4}";
        Pattern pattern3 = Pattern.compile(regPhone3);
        Matcher matcher3 = pattern3.matcher(msg);

        SpannableString spannableString = new SpannableString(msg);

        int start;
        int end;
        int point = 0;
        boolean hasClick = false;

        // The single | always runs matcher3.find, so its match state is fresh each pass, while &&
        // skips matcher2 when matcher finds nothing. The loop continues while matcher3 or both
        // digit-run matchers find something at point.
        while ((matcher.find(point) && matcher2.find(point)) | matcher3.find(point)) {
            try {
                // When matcher3.find failed, start() throws IllegalStateException. The catch then
                // takes the range from matcher and advances point to matcher2's end.
                start = matcher3.start();
                end = matcher3.end();
                point = end;
                // Grouped matches longer than 27 characters are skipped; point has already moved
                // to their end.
                if (end - start > 27) continue;
            } catch (Exception e) {
                start = matcher.start();
                end = matcher.end();
                point = matcher2.end();
            }
            // This only happens in the fallback, when matcher's match ends before matcher2's. No
            // span is added and the scan resumes from matcher's end.
            if (end < point) {
                point = end;
                continue;
            }
            final String strPhone = msg.substring(start, end).trim();
            // Short matches are dropped after trimming. For example, "123 " from "123 45" trims to
            // "123", which has length 3 and gets no link.
            if (strPhone.length() < 7) {
                point = end;
                continue;
            }
            ClickableTextSpan clickableTextSpan = new ClickableTextSpan(strPhone);
            // The link colour follows the same key-1 test used for bubble sides elsewhere.
            clickableTextSpan.setColor((getTypeKey(info) & 0xfff) == 1 ? activity.getResources().getColor(R.color.im_linkcolor_me) :
                    activity.getResources().getColor(R.color.im_linkcolor_other));
            // onRefresh passes a long press on the link to the list's action listener, with the
            // text view and the type key. A tap opens the call, copy and add-contact menu.
            clickableTextSpan.setListener(new ClickableTextSpan.OnSpanRefreshListener() {
                @Override
                public void onRefresh() {
                    if (actionListener != null) {
                        actionListener.onItemLongClick(textView, info, typeKey);
                    }
                }

                @Override
                public void onClick3(View v) {
                    showContactOptions(strPhone);
                }
            });
            spannableString.setSpan(clickableTextSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            point = end;
            hasClick = true;
        }


        // Both branches apply emoji faces and return the same spannable. Only the movement method
        // differs: none when no number was linked, and LinkMovementMethod2 when spans need taps.
        if (!hasClick) {
            textView.setMovementMethod(null);
            textView.setClickable(false);
            textView.setLongClickable(false);
            RichTextUtils.applyFaces(spannableString, activity, textView);
            return spannableString;
        } else {
            textView.setMovementMethod(LinkMovementMethod2.getInstance());
            textView.setClickable(false);
            textView.setLongClickable(false);
            RichTextUtils.applyFaces(spannableString, activity, textView);
            return spannableString;
        }
    }

    // ==================== 私有/辅助方法 ====================

    private void bindImLayout(BaseViewHodler vh, IM im) {
        // The read flag is bound only for type-0 messages outside groups whose display read flag
        // is 1. Every other row goes to applyClickFrameMargin, which hides a read flag a reused
        // holder may still carry.
        if (im.getType() == 0 && im.getImGroupId() == 0 &&
                im.getReadFlagForDisplay() == 1) {
            bindReadFlagView(vh, im);
        } else {
            applyClickFrameMargin(vh, im);
        }
    }

    /**
     * For key-1 rows whose click_frame holds the read-flag view at child index 1, the flag is
     * hidden and the left margin becomes 59dp. bindReadFlagView sets it back to 9dp when the flag
     * is shown.
     */
    protected void applyClickFrameMargin(BaseViewHodler vh, IM info) {
        int key = getTypeKey(info);
        if ((key & 0xFFF) == 1) {
            LinearLayout click_frame = (LinearLayout) vh.getView(R.id.click_frame);
            if (click_frame == null) return;
            if (click_frame.getChildCount() > 1 && click_frame.getChildAt(1).getId() == R.id.read_flag_view) {
                click_frame.getChildAt(1).setVisibility(View.GONE);
                ((ViewGroup.MarginLayoutParams) click_frame.getLayoutParams()).leftMargin = DensityUtil.dpToPx(activity, 59);
                click_frame.requestLayout();
            }
        }
    }

    private void bindHomeCard(BaseViewHodler vh, VirtualHomeInfo home) {
        CusIMSubscribeCardView card = (CusIMSubscribeCardView) vh.getView(R.id.card_frame);
        // The home card view is handed the parsed home as-is.
        card.setData(home);
    }

    /**
     * The forwarded home's logo comes from forwardHome8Rmsg.home. Layouts with a subscribe logo
     * frame show it and hide chat_logo, while other layouts load the logo into chat_logo itself.
     */
    protected void bindForwardHomeLogo(BaseViewHodler vh, IM im) {
        ImageView accountLogo = (ImageView) vh.getView(R.id.subscribe_account_logo);
        View accountLogoFrame = vh.getView(R.id.subscribe_account_logo_frame);
        CusPersonLogoView logoView = (CusPersonLogoView) vh.getView(R.id.chat_logo);
        JSONObject home = im.getExtJsonNode("forwardHome8Rmsg", "home", JSONObject.class);
        String logo = home.optString("logo");
        final long homeId = home.optLong("id");
        if (accountLogoFrame != null) {
            accountLogoFrame.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.GONE);
            ImageLoader.getInstance().loadImage(activity, accountLogo, ImageUrlUtil.getFullUrl(logo));
        } else {
            logoView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(activity, logoView.getImageView(), ImageUrlUtil.getFullUrl(logo));
        }
        // Tapping the logo enters the home room by its id. The activity is cast to
        // AbsBaseActivity, so this binder must run inside one.
        logoView.setOuterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VirtualHomeEnter.enterRoomById((AbsBaseActivity) activity, homeId, null);
            }
        });
    }

    /**
     * All five rmsg layouts are hidden first, so a reused holder shows only one. Item types 1001,
     * 1002 and 1003 pick picture-text, share-URL and vote; any other type shows the unknown layout
     * with no further binding.
     */
    private void bindForwardRmsg(BaseViewHodler vh, Rmsg rmsg) {
        int rmsgType = rmsg.getItemType();
        vh.getView(R.id.rmsg_layout_pic_and_text).setVisibility(View.GONE);
        vh.getView(R.id.rmsg_layout_vote).setVisibility(View.GONE);
        vh.getView(R.id.rmsg_layout_share_url).setVisibility(View.GONE);
        vh.getView(R.id.rmsg_layout_wxgzh).setVisibility(View.GONE);
        View view = vh.getView(R.id.rmsg_layout_unknown);
        view.setVisibility(View.GONE);

        if (rmsgType == 1001) {
            view = vh.getView(R.id.rmsg_layout_pic_and_text);
        } else if (rmsgType == 1002) {
            view = vh.getView(R.id.rmsg_layout_share_url);
        } else if (rmsgType == 1003) {
            view = vh.getView(R.id.rmsg_layout_vote);
        }

        view.setVisibility(View.VISIBLE);

        if (view != vh.getView(R.id.rmsg_layout_unknown)) {
            view.setPadding(0, 0, 0, 0);
            // The chosen layout is wrapped in a fresh BaseViewHolder so
            // CommonRmsgAdapter.renderItem can draw into it as if it were a list item. The footer
            // is hidden, the content is 138dp wide, and the more-functions action is disabled.
            BaseViewHolder buttonViewHolder = new BaseViewHolder(view);
            CommonRmsgAdapter.RmsgDisplayState config = new CommonRmsgAdapter.RmsgDisplayState();
            config.setContext(this.activity);
            config.setHideFooter(true);
            config.setContentWidth(DensityUtil.dpToPx(this.activity, 138));
            config.setMode(CommonRmsgAdapter.Mode.FUNCTION_MORE_DISABLE);
            config.setDataChangedListener(new CommonRmsgAdapter.DataChangedListener() {
                @Override
                public void onDataChanged() {
                    // A data change in the adapter redraws the whole block with the same rmsg
                    // object.
                    bindForwardRmsg(vh, rmsg);
                }
            });
            CommonRmsgAdapter.renderItem(buttonViewHolder, rmsg, config);
        }
    }

    /**
     * Same approach as bindForwardRmsg, with type 1151 also mapped to the wxgzh layout. Here the
     * footer is not hidden, the anchor is the extra room id, and the item is drawn
     * non-interactive.
     */
    private void bindForwardHome8Rmsg(BaseViewHodler vh, Rmsg rmsg) {
        vh.getView(R.id.rmsg_layout_pic_and_text).setVisibility(View.GONE);
        vh.getView(R.id.rmsg_layout_vote).setVisibility(View.GONE);
        vh.getView(R.id.rmsg_layout_share_url).setVisibility(View.GONE);
        View viewWxgzh = vh.getView(R.id.rmsg_layout_wxgzh);
        viewWxgzh.setVisibility(View.GONE);
        View viewUnknown = vh.getView(R.id.rmsg_layout_unknown);
        viewUnknown.setVisibility(View.GONE);
        View view = viewUnknown;

        int rmsgType = rmsg.getItemType();
        if (rmsgType == 1001) {
            view = vh.getView(R.id.rmsg_layout_pic_and_text);
        } else if (rmsgType == 1002) {
            view = vh.getView(R.id.rmsg_layout_share_url);
        } else if (rmsgType == 1003) {
            view = vh.getView(R.id.rmsg_layout_vote);
        } else if (rmsgType == 1151) {
            view = viewWxgzh;
        }

        view.setVisibility(View.VISIBLE);

        if (view != viewUnknown) {
            view.setPadding(0, 0, 0, 0);

            BaseViewHolder buttonViewHolder = new BaseViewHolder(view);

            CommonRmsgAdapter.RmsgDisplayState config = new CommonRmsgAdapter.RmsgDisplayState();
            config.setContext(this.activity);
            config.setAnchorId(this.getExtraRoomId());
            config.setContentWidth(DensityUtil.dpToPx(this.activity, 138));
            config.setMode(CommonRmsgAdapter.Mode.FUNCTION_MORE_DISABLE);
            config.setInteractive(false);
            config.setDataChangedListener(new CommonRmsgAdapter.DataChangedListener() {
                @Override
                public void onDataChanged() {
                    bindForwardHome8Rmsg(vh, rmsg);
                }
            });
            CommonRmsgAdapter.renderItem(buttonViewHolder, rmsg, config);
        }
    }

    /**
     * For key-1 rows, a CusIMReadFlagView is added at child index 1 of click_frame the first time.
     * The id check stops a reused holder from getting a second one. Then, for any row where the
     * view exists, it is shown and the frame's left margin is set to 9dp.
     */
    protected void bindReadFlagView(BaseViewHodler vh, IM info) {
        int key = getTypeKey(info);
        LinearLayout click_frame = (LinearLayout) vh.getView(R.id.click_frame);
        if ((key & 0xFFF) == 1) {
            if (click_frame == null) {
                // Without a click_frame the read flag cannot be placed, so the row falls back to
                // the default hook.
                onBindDefault(vh, info);
                return;
            }
            if (click_frame.getChildCount() <= 1 || click_frame.getChildAt(1).getId() != R.id.read_flag_view) {
                final CusIMReadFlagView readFlagView = new CusIMReadFlagView(activity);
                // The read flag shows the recipient, so the contact is loaded for the to account.
                // Empty and error results leave the view without data.
                EntityCacheController.getInstance().loadModel(CloudContact.class, info.getToAccount(), new EntityCacheController.EntityCallback() {
                    @Override
                    public void onModel(AbsModel entity, boolean isNew, JSONObject objJson) {
                        applyContact((CloudContact) entity, isNew, objJson);
                    }

                    @Override
                    public void onEmpty() {
                    }

                    @Override
                    public void onError(String error) {
                    }

                    private void applyContact(CloudContact toContact, boolean isNew, JSONObject objJson) {
                        readFlagView.setData(toContact);
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                params.rightMargin = DensityUtil.dpToPx(activity, 5);
                readFlagView.setLayoutParams(params);
                readFlagView.setId(R.id.read_flag_view);
                // Index 1 is the position applyClickFrameMargin and the check above look for, so
                // the flag has to be inserted exactly there.
                click_frame.addView(readFlagView, 1);
                // putView registers the new view with the holder so later
                // getView(R.id.read_flag_view) calls find it.
                vh.putView(R.id.read_flag_view, readFlagView);
            }
        }

        try {
            View readFlagView = vh.getView(R.id.read_flag_view);
            // Rows where no read-flag view was ever added return here, leaving the margin alone.
            // The try also swallows a missing or non-margin click_frame.
            if (readFlagView == null) return;
            readFlagView.requestLayout();
            readFlagView.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) click_frame.getLayoutParams()).leftMargin = DensityUtil.dpToPx(activity, 9);
            click_frame.requestLayout();
        } catch (Exception e) {
        }
    }

    private void showContactOptions(String strPhone) {
        // Menu positions are 0 for call, 1 for copy number and 2 for add to phone contacts,
        // matching the checks below.
        String[] item = new String[]{"呼叫", "复制号码", "添加到手机通讯录"};
        ListMenuDialog dialog = new ListMenuDialog(activity, item);
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                if (position == 0) {
                    dialNumber(strPhone);
                }
                if (position == 1) {
                    ClipboardUtils.copyToClipboard(activity, strPhone);
                    // After copying, the confirmation text is written to the log.
                    Logger.log("已复制到剪贴板");
                }
                if (position == 2) {
                    Intent intentAdd = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
                    intentAdd.setType("vnd.android.cursor.dir/person");
                    intentAdd.setType("vnd.android.cursor.dir/contact");
                    intentAdd.setType("vnd.android.cursor.dir/raw_contact");
                    // The matched number is passed as the phone extra of the contact-insert
                    // screen.
                    intentAdd.putExtra(ContactsContract.Intents.Insert.PHONE, strPhone);
                    activity.startActivity(intentAdd);
                }
            }
        });
        dialog.show();
    }

    private void dialNumber(String strPhone) {
        // ACTION_DIAL only opens the dialer with the number filled in; nothing is dialled
        // automatically.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strPhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Handles the "go verify" link. The sender's profile is queried, and the callback then opens
     * friend adding or the sender's home page.
     */
    private static class VerifyClickListener implements ClickableTextSpan.OnSpanClickListener {
        final FaceChatItemBinder binder;
        final IM im;

        VerifyClickListener(FaceChatItemBinder binder, IM im) {
            this.binder = binder;
            this.im = im;
        }

        @Override
        public void onClick3(View v) {
            // The query uses 0 as its first argument and the message's from account, and its
            // result goes to AddFriendCallback.
            CloudContactHelper.queryMobilePerson(0, this.im.getFromAccount(),
                    new AddFriendCallback(this));
        }
    }

    /**
     * On success, friend adding opens for the profile's account id with fansSource "0". On
     * failure, the sender's user home opens instead, so the link always leads somewhere.
     */
    private static class AddFriendCallback extends ImRequest.ImCallback {
        final VerifyClickListener verifyListener;

        AddFriendCallback(VerifyClickListener verifyListener) {
            this.verifyListener = verifyListener;
        }

        @Override
        public void onSuccess(Object tag, JSONObject jso) {
            // The account id is read from the profile node of the response, not taken from the
            // message.
            CloudContact profile = CloudContact.toCloudContact(jso, "profile");
            profile.getSameHomeGuestList();
            Intent intent = new Intent(verifyListener.binder.activity, AddFriendActivity.class);
            intent.putExtra("accountId", profile.getAccountId());
            intent.putExtra("fansSource", "0");
            ActivityLauncher.startActivityWithAnim(verifyListener.binder.activity, intent);
        }

        @Override
        public void onFail(Object tag, String error) {
            SocialActivityLauncher.openUserHomeById(verifyListener.binder.activity, verifyListener.im.getFromAccount());
        }
    }
}
