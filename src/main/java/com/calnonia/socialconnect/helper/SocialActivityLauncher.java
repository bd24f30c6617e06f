/*
 * Launches the social screens. Each static method builds an explicit Intent for one activity,
 * copies its arguments into extras under the keys that screen reads, and starts it. Launching is
 * done in one of three ways: through the inherited startActivityForResultWithAnim, which casts the
 * Context to Activity; through the inherited startActivityFromContext; or by calling the platform
 * start methods directly. Many methods form chains that fill in default values and forward to a
 * fuller method. No state is kept between calls. Argument names often differ from the extra keys,
 * and the key is what the receiving screen has to match.
 */
package com.calnonia.socialconnect.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import analytics.Analytics;

import com.calnonia.core.filter.AbsFilter;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.plugin.im.IM;
import com.calnonia.socialconnect.activity.AddFriendActivity;
import com.calnonia.socialconnect.activity.PostDynamicActivity;
import com.calnonia.socialconnect.activity.AttentionAndPassiveActivty;
import com.calnonia.socialconnect.activity.AudioActivity;
import com.calnonia.socialconnect.activity.BestImPostDetailsActivity;
import com.calnonia.socialconnect.activity.CameraNewActivity3;
import com.calnonia.socialconnect.activity.CameraPersonPublicActivity;
import com.calnonia.socialconnect.activity.CircleOfFriendDetailAct;
import com.calnonia.socialconnect.activity.CircleOfFriendFeelingsDetailAct;
import com.calnonia.socialconnect.activity.CircleOfFriendPersonListAct;
import com.calnonia.socialconnect.activity.CollectDeatilAct;
import com.calnonia.socialconnect.activity.CommentDetailsActivity;
import com.calnonia.socialconnect.activity.ConfirmJoinHomeAct;
import com.calnonia.socialconnect.activity.EditDesActivity;
import com.calnonia.socialconnect.activity.EditIMFastReplyAct;
import com.calnonia.socialconnect.activity.EditManagerAct;
import com.calnonia.socialconnect.activity.FileTransportActivity;
import com.calnonia.socialconnect.activity.GroupContactsAct;
import com.calnonia.socialconnect.activity.GroupCreateEngagementAct;
import com.calnonia.socialconnect.activity.GroupDealEngagementAct;
import com.calnonia.socialconnect.activity.GroupEditAuthAct;
import com.calnonia.socialconnect.activity.GroupEditEngagementTypeAct;
import com.calnonia.socialconnect.activity.GroupEngagementDetailAct;
import com.calnonia.socialconnect.activity.GroupEngagementHiAct;
import com.calnonia.socialconnect.activity.GroupEngagementMessageAct;
import com.calnonia.socialconnect.activity.GroupFindMapMsgDetailAct;
import com.calnonia.socialconnect.activity.GroupModifyDrawerLayoutBgAct;
import com.calnonia.socialconnect.activity.GroupMyAppointmentListAct;
import com.calnonia.socialconnect.activity.GroupMyCollectAct;
import com.calnonia.socialconnect.activity.GroupMyFindMapInsideAct;
import com.calnonia.socialconnect.activity.GroupMyHeaderIconAct;
import com.calnonia.socialconnect.activity.GroupMyQRCodeAct;
import com.calnonia.socialconnect.activity.GroupMyRecordDeatilAct;
import com.calnonia.socialconnect.activity.GroupPersonInfoNewEdit;
import com.calnonia.socialconnect.activity.GroupPersonLabelAct;
import com.calnonia.socialconnect.activity.GroupPostEngagementAct;
import com.calnonia.socialconnect.activity.GroupReportActivity;
import com.calnonia.socialconnect.activity.GroupReportComplaintActivity;
import com.calnonia.socialconnect.activity.GroupReportDesActivity;
import com.calnonia.socialconnect.activity.GroupReportProofAct;
import com.calnonia.socialconnect.activity.GroupSelectEngagementAct;
import com.calnonia.socialconnect.activity.GroupSetFriendIdAct;
import com.calnonia.socialconnect.activity.IMGEdit2Activity;
import com.calnonia.socialconnect.activity.LianXiPersonUseParentRecyclerViewActivity;
import com.calnonia.socialconnect.activity.MyFollowAct;
import com.calnonia.socialconnect.activity.MyRecordSettingAct;
import com.calnonia.socialconnect.activity.PostPraiseActivity;
import com.calnonia.socialconnect.activity.RemarkBigImgActivity;
import com.calnonia.socialconnect.activity.RmsgInviteCodeListAct;
import com.calnonia.socialconnect.activity.RmsgInviteCodeLocalContactListAct;
import com.calnonia.socialconnect.activity.SelectContactsNewAct;
import com.calnonia.socialconnect.activity.SettingBindListAct;
import com.calnonia.socialconnect.activity.SettingNewAct;
import com.calnonia.socialconnect.activity.TouchGalleryActivity;
import com.calnonia.socialconnect.activity.VideoListActivity;
import com.calnonia.socialconnect.activity.FaceChatVideoPlayerAct;
import com.calnonia.socialconnect.activity.VirtualHomePostDetailAct;
import com.calnonia.socialconnect.activity.WebViewArticleDetailAct;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.model.PostComment;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.AudioPlayChecker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public abstract class SocialActivityLauncher extends ActivityLauncher {
    /**
     * The capture mode goes in as the int extra "mode". The Context is cast to Activity, so an
     * application or service Context throws ClassCastException. The same holds for every launcher
     * here that uses startActivityForResultWithAnim.
     */
    public static void openCamera(Context context, int mode, int requestCode) {
        Intent intent = new Intent(context, CameraNewActivity3.class);
        intent.putExtra("mode", mode);
        startActivityForResultWithAnim((Activity)context, intent, requestCode);
    }

    /**
     * All five ids go in as long extras, so the receiving screen has to read them with
     * getLongExtra; reading one as an int gives that getter's default instead. postId travels
     * under the key "id", not "postId".
     */
    public static void openVirtualPostDetail(Context context, long postId, long homeId, long creatorAid, long fromId, long commentId, int requestCode) {
        Intent intent = new Intent(context, VirtualHomePostDetailAct.class);
        intent.putExtra("id", postId);
        intent.putExtra("homeId", homeId);
        intent.putExtra("creatorAid", creatorAid);
        intent.putExtra("commentId", commentId);
        intent.putExtra("fromId", fromId);
        startActivityForResultWithAnim((Activity) context, intent, requestCode);
    }

    /**
     * Puts the same five long extras as openVirtualPostDetail, plus list positions and flags under
     * keys that differ from the parameter names: mode goes under "appType", requestFocusForComment
     * under "isPaa" and fromRecommended under "isMap". Callers and the detail screen have to agree
     * on these keys, not on the parameter names.
     */
    public static void openVirtualPostDetailFull(Context context, long postId, long homeId, long creatorAid, long fromId, long commentId, int commentPos, int pos, int mode, boolean requestFocusForComment, boolean fromRecommended, int requestCode) {
        Intent intent = new Intent(context, VirtualHomePostDetailAct.class);
        intent.putExtra("id", postId);
        intent.putExtra("homeId", homeId);
        intent.putExtra("creatorAid", creatorAid);
        intent.putExtra("commentId", commentId);
        intent.putExtra("fromId", fromId);

        intent.putExtra("commentPos", commentPos);
        intent.putExtra("pos", pos);
        intent.putExtra("appType", mode);
        intent.putExtra("isPaa", requestFocusForComment);
        intent.putExtra("isMap", fromRecommended);
        startActivityForResultWithAnim((Activity) context, intent, requestCode);
    }

    /**
     * Fills commentPos with 0 and forwards; openBestImPostDetailsShort then adds fromId 0. So a
     * call with id 7, homeId 2, pos 3 and creatorAid 9 ends as openBestImPostDetails with id 7,
     * homeId 2, commentPos 0, pos 3, creatorAid 9 and fromId 0.
     */
    public static void openBestImPostDetailsByCreator(Context context, long id, long homeId, int pos, long creatorAid, int requestCode){
        openBestImPostDetailsShort(context, id, homeId, 0, pos, creatorAid, requestCode);
    }

    /**
     * Forwards with fromId 0, which openBestImPostDetails stores as the "commentId" extra.
     */
    public static void openBestImPostDetailsShort(Context context, long id, long homeId, int commentPos, int pos,  long creatorAid, int requestCode){
        openBestImPostDetails(context, id,homeId,commentPos,pos,creatorAid,0,requestCode);
    }

    public static void openBestImPostDetails(Context context, long id, long homeId, int commentPos, int pos,  long creatorAid, long fromId, int requestCode) {
        Intent intent = new Intent(context, BestImPostDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("homeId", homeId);
        intent.putExtra("commentPos", commentPos);
        intent.putExtra("pos", pos);
        // creatorAid is stored under "creatorId" and fromId under "commentId". The virtual post
        // detail launchers use "creatorAid" and "fromId" instead, so the keys are not
        // interchangeable between the two detail screens.
        intent.putExtra("creatorId", creatorAid);
        intent.putExtra("commentId", fromId);
        startActivityForResultWithAnim((Activity)context, intent, requestCode);
    }

    /**
     * Starts a chain that fills in defaults one step at a time: homeId 0, then source "3", then
     * from 0, then type 0, ending in openUserHome. For example, openUserHomeById with account 42
     * puts user_aid 42, homeId 0, source "3" and from 0.
     */
    public static void openUserHomeById(Context context, long userAid){
        openUserHomeByHomeId(context, userAid, 0);
    }

    public static void openUserHomeByHomeId(Context context, long userAid, long homeId){
        openUserHomeBySource(context, userAid, homeId, "3");
    }

    public static void openUserHomeBySource(Context context, long userAid, long homeId, String source){
        openUserHomeWithFrom(context, userAid, homeId, source, 0);
    }

    public static void openUserHomeWithFrom(Context context, long userAid, long homeId, String source, int from){
        openUserHome(context, userAid, homeId, source, from, 0);
    }

    /**
     * Builds the user home intent from user_aid, homeId, the String source and the int from. It
     * starts the screen with startActivityFromContext, so unlike the detail launchers no
     * requestCode is involved and the Context is not cast.
     */
    public static void openUserHome(Context context, long userAid, long homeId, String source, int from, int type) {
        Intent intent = new Intent(context, LianXiPersonUseParentRecyclerViewActivity.class);
        intent.putExtra("user_aid", userAid);
        intent.putExtra("homeId", homeId);
        intent.putExtra("source", source);
        intent.putExtra("from", from);
        startActivityFromContext(context, intent);
    }

    /**
     * accountId is stored under "id", and the int parameter named id is stored under "type".
     * fromRecommended goes under "isMap", the same key openVirtualPostDetailFull uses for it.
     */
    public static void openAudio(Context context, long accountId, int id, boolean fromRecommended, int requestCode) {
        Intent intent = new Intent(context, AudioActivity.class);
        intent.putExtra("id", accountId);
        intent.putExtra("type", id);
        intent.putExtra("isMap", fromRecommended);
        startActivityForResultWithAnim((Activity) context, intent, requestCode);
    }

    /**
     * Forwards with fromRecommended false, so "isMap" is false on this path.
     */
    public static void openAudioDefault(Context context, long accountId, int id, int requestCode) {
        openAudio(context, accountId, id, false, requestCode);
    }

    /**
     * Starts through context.startActivity directly rather than through the inherited helpers, and
     * nothing is requested back. The feed is identified only by the long "feedId".
     */
    public static void openCircleFeedDetail(Context context, long id) {
        Intent intent = new Intent(context, CircleOfFriendDetailAct.class);
        intent.putExtra("feedId", id);
        context.startActivity(intent);
    }

    /**
     * The whole post object goes in as the extra, so the screen receives the post itself rather
     * than an id to load it by.
     */
    public static void openFeelingsDetail(Context context, VirtualHomePostInfo virtualHomePostInfo) {
        Intent intent = new Intent(context, CircleOfFriendFeelingsDetailAct.class);
        intent.putExtra("virtualHomePostInfo", virtualHomePostInfo);
        context.startActivity(intent);
    }

    public static void showMediaResource(Context context, int type, String fileName, List<MediaResource> mediaResources, MediaResource mediaResource) {
    }

    public static void openCirclePersonList(Context context, long showAccountId) {
        Intent intent = new Intent(context, CircleOfFriendPersonListAct.class);
        intent.putExtra("showAccountId", showAccountId);
        startActivityFromContext(context, intent);
    }

    /**
     * Passes the account id and the CloudContact under "accountId" and "contact".
     * openPersonInfoEditTagged builds the same intent with an extra "tagFriend".
     */
    public static void openPersonInfoEdit(Context context, long accountId,CloudContact contacts){
        Intent intent = new Intent(context, GroupPersonInfoNewEdit.class);
        intent.putExtra("accountId", accountId);
        intent.putExtra("contact", contacts);
        startActivityFromContext(context, intent);
    }

    /**
     * Repeats openPersonInfoEdit's two extras and adds the int "tagFriend". Because the two
     * intents are built separately, a change to the shared keys has to be made in both methods.
     */
    public static void openPersonInfoEditTagged(Context context, long accountId,CloudContact contacts,int tagFriend){
        Intent intent = new Intent(context, GroupPersonInfoNewEdit.class);
        intent.putExtra("accountId", accountId);
        intent.putExtra("contact", contacts);
        intent.putExtra("tagFriend", tagFriend);
        startActivityFromContext(context, intent);
    }

    /**
     * The collection id goes under "collectionId", and the screen is started for a result after
     * the Activity cast.
     */
    public static void openCollectDetail(Context context, long id, int requestCode) {
        Intent intent = new Intent(context, CollectDeatilAct.class);
        intent.putExtra("collectionId", id);
        startActivityForResultWithAnim((Activity)context, intent, requestCode);
    }

    public static void openCameraPersonPublic(Context context, int requestCode) {
        Intent intent = new Intent(context, CameraPersonPublicActivity.class);
        startActivityForResultWithAnim((Activity)context, intent, requestCode);
    }

    /**
     * Parameters map to keys as follows: wallId to "homeId", otherCreator to "fromId",
     * fromRecommended to "isDetail" (not "isMap" as in the post launchers), mode to "appType" and
     * requestFocusForComment to "isPaa". The PostComment and VirtualHomeMember objects are passed
     * whole.
     */
    public static void openCommentDetail(Context context, PostComment postComment, long wallId, long postId, long otherCreator, long commentId, boolean fromRecommended, VirtualHomeMember member, int pos, boolean requestFocusForComment, int mode, int requestCode) {
        Intent intent = new Intent(context, CommentDetailsActivity.class);
        intent.putExtra("comment", postComment);
        intent.putExtra("homeId", wallId);
        intent.putExtra("postId", postId);
        intent.putExtra("fromId", otherCreator);
        intent.putExtra("commentId", commentId);
        intent.putExtra("isDetail", fromRecommended);
        intent.putExtra("member", member);
        intent.putExtra("pos", pos);
        intent.putExtra("appType", mode);
        intent.putExtra("isPaa", requestFocusForComment);
        startActivityForResultWithAnim((Activity)context, intent, requestCode);
    }

    /**
     * Maps wallId, wallName and wallType to "homeId", "homeName" and "homeType", postId to
     * "feedId", and isSeeBad to "isPaa". No requestCode is involved.
     */
    public static void openPostPraise(Context context, long wallId, String wallName, int wallType, long postId, long creatorAid, boolean isSeeBad) {
        Intent intent = new Intent(context, PostPraiseActivity.class);
        intent.putExtra("homeId", wallId);
        intent.putExtra("homeName", wallName);
        intent.putExtra("homeType", wallType);
        intent.putExtra("feedId", postId);
        intent.putExtra("creatorAid", creatorAid);
        intent.putExtra("isPaa", isSeeBad);
        startActivityFromContext(context, intent);
    }

    /**
     * isSay is stored under "isFan", and the screen is started by calling context.startActivity
     * directly.
     */
    public static void openConfirmJoinHome(Context context, long wallId, boolean isSay) {
        Intent intent = new Intent(context, ConfirmJoinHomeAct.class);
        intent.putExtra("homeId", wallId);
        intent.putExtra("isFan", isSay);
        context.startActivity(intent);
    }

    /**
     * otherAccountId goes under "fromAid" and the picture string under "img", the same "img" key
     * that openMyHeaderIcon uses.
     */
    public static void openRemarkBigImg(Context context, long otherAccountId, String pic, int requestCode) {
        Intent intent = new Intent(context, RemarkBigImgActivity.class);
        intent.putExtra("fromAid", otherAccountId);
        intent.putExtra("img", pic);
        startActivityForResultWithAnim((Activity)context, intent, requestCode);
    }

    public static void openInviteLocalContacts(Context context){
        startActivityFromContext(context, new Intent(context, RmsgInviteCodeLocalContactListAct.class));
    }

    /**
     * Forwards every argument to stubVirtualPostEditor with showGuide fixed to false.
     */
    public static void openVirtualPostEditor(Context context, String type, String subType, long circleId, VirtualHomePostInfo simplePost) {
        stubVirtualPostEditor(context, type, subType, circleId, simplePost, false);
    }

    public static void stubVirtualPostEditor(Context context, String type, String subType, long circleId, VirtualHomePostInfo simplePost, boolean showGuide) {
    }

    public static void stubVirtualPostEditorWithIds(Context context, String type, String subType, long circleId, VirtualHomePostInfo simplePost, boolean showGuide, long postId, long commentId) {
    }

    /**
     * The int type is the only extra; EditDesActivity is started for a result after the Activity
     * cast.
     */
    public static void openEditDes(Context context, int type, int requestCode) {
        Intent intent = new Intent(context, EditDesActivity.class);
        intent.putExtra("type", type);
        startActivityForResultWithAnim((Activity) context, intent, requestCode);
    }

    /**
     * accountId is stored under "id", alongside the whole VirtualHomeMember under "homeMember".
     */
    public static void openEditManager(Context context, long accountId, VirtualHomeMember homeMember, int requestCode) {
        Intent intent = new Intent(context, EditManagerAct.class);
        intent.putExtra("id", accountId);
        intent.putExtra("homeMember", homeMember);
        startActivityForResultWithAnim((Activity) context, intent, requestCode);
    }

    public static void openFastReplyEdit(Context context) {
        startActivityFromContext(context, new Intent(context, EditIMFastReplyAct.class));
    }

    public static void stubListPicker(Context context, long accountId, List groupList, boolean b, int mode, int requestCode) {
    }

    /**
     * accountId is put under "toAccountId", together with the long "homeId", and no result is
     * requested.
     */
    public static void openFileTransport(Context context, long accountId, long homeId){
        Intent intent = new Intent(context, FileTransportActivity.class);
        intent.putExtra("toAccountId", accountId);
        intent.putExtra("homeId", homeId);
        startActivityFromContext(context, intent);
    }

    public static void stubVirtualPostEditorWithId(Context context, String type, String subType, long circleId, VirtualHomePostInfo simplePost, boolean showGuide, long postId) {
    }

    /**
     * Passes only userAid on to openUserHomeById, so the screen opens with that chain's values:
     * homeId 0, source "3" and from 0.
     */
    public static void openUserHomeLegacy(Context context, long userAid, long homeId, String from, int i) {
        openUserHomeById(context, userAid);
    }

    /**
     * Takes the same route as openUserHomeLegacy: the home opens through openUserHomeById with
     * homeId 0, source "3" and from 0.
     */
    public static void openUserHomeCompat(Context context, long userAid, long homeId, String source, int from) {
        openUserHomeById(context, userAid);
    }

    public static void openSettingNew(Context context){
        startActivityFromContext(context, new Intent(context, SettingNewAct.class));
    }

    /**
     * Unlike the other launchers, this one collects its extras in a Bundle and adds them with
     * putExtras. mediaList goes in through putSerializable, which accepts ArrayList because it is
     * Serializable, while the List interface is not; that is why the parameter is an ArrayList.
     */
    public static void openTouchGallery(Context context, long id, long aid, ArrayList<MediaResource> mediaList, int clickIndex, int type, boolean isHaveTranspond, boolean isShowBottomDialog){
        Intent intent = new Intent(context, TouchGalleryActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("mediaList", mediaList);
        b.putInt("clickIndex",clickIndex);
        b.putLong("id", id);
        b.putLong("fromAid", aid);
        b.putInt("type", type);
        b.putBoolean("isHaveTranspond", isHaveTranspond);
        b.putBoolean("isShowBottomDialog", isShowBottomDialog);
        intent.putExtras(b);
        startActivityFromContext(context, intent);
    }

    public static void openGroupContacts(Context context){
        startActivityFromContext(context, new Intent(context, GroupContactsAct.class));
    }

    /**
     * Copies the given List into a new ArrayList so that any List type can reach
     * openTouchGallery's Serializable bundle entry. It fills id and aid with -1 and both flags
     * with false. A null mediaList throws NullPointerException in the ArrayList constructor.
     */
    public static void openTouchGalleryDefault(Context context, List<MediaResource> mediaList, int clickIndex, int type) {
        openTouchGallery(context, -1, -1, new ArrayList<>(mediaList), clickIndex, type, false, false);
    }

    public static void openGroupDealEngagementDefault(Context context, long id) {
        openGroupDealEngagement(context, id,-1);
    }

    /**
     * Opens the face chat player for a post video, continuing from position (ms).
     * FaceChatVideoPlayerAct reads the home id, the post and "postion"; the urls and
     * showComment travel along for the player base.
     */
    public static void openFaceChatVideo(Context context, String videoUrl, String coverUrl, long homeId, VirtualHomePostInfo postInfo, boolean showComment, long position) {
        Intent intent = new Intent(context, FaceChatVideoPlayerAct.class);
        intent.putExtra("KEY_VIDEO_URL", videoUrl);
        intent.putExtra("KEY_COVER_URL", coverUrl);
        intent.putExtra("KEY_HOME_ID", homeId);
        intent.putExtra("KEY_POST_OBJ", postInfo);
        intent.putExtra("KEY_SHOW_COMMENT", showComment);
        // position is put as a long, so it has to be read with a long getter, under the key
        // "postion" exactly as spelled.
        intent.putExtra("postion", position);
        startActivityFromContext(context, intent);
    }

    /**
     * Opens the face chat player for a post video from a comment notice, with the comment board
     * going to commentId. targetCommentId, the comment it answers, is not read by the player.
     */
    public static void startVideoFeedDetail(Context context, String videoUrl, String coverUrl, long homeId, VirtualHomePostInfo postInfo, boolean showComment, long targetCommentId, long commentId) {
        Intent intent = new Intent(context, FaceChatVideoPlayerAct.class);
        intent.putExtra("KEY_VIDEO_URL", videoUrl);
        intent.putExtra("KEY_COVER_URL", coverUrl);
        intent.putExtra("KEY_HOME_ID", homeId);
        intent.putExtra("KEY_POST_OBJ", postInfo);
        intent.putExtra("KEY_SHOW_COMMENT", showComment);
        intent.putExtra("KEY_TARGET_COMMENT_ID", commentId);
        startActivityFromContext(context, intent);
    }

    /**
     * Opens the post editor with a record to share: type 0 is text, 1 pictures (files holds
     * ImageBeans) and 5 a video (media gives the local file and its length).
     */
    public static void shareToFriends(Context context, int type, String content, List files, MediaResource media) {
        Intent intent = new Intent(context, PostDynamicActivity.class);
        if (type == 1) {
            intent.putExtra("flag", "FLAG_TYPE_GRAPHIC");
            // files is copied into a new ArrayList because ArrayList is Serializable, which
            // selects putExtra(String, Serializable). A null files throws NullPointerException
            // here, and its elements also have to be serializable for the intent to be marshalled.
            intent.putExtra("list", new ArrayList(files));
        } else if (type == 5) {
            intent.putExtra("flag", "FLAG_TYPE_VIDEO");
            // media is dereferenced only on this branch. Passing null with type 5 throws
            // NullPointerException, while other types never touch it.
            intent.putExtra("path", media.getFileLocalPath());
            intent.putExtra("fileTime", media.getFileTime());
        } else {
            intent.putExtra("flag", "from_myrecord");
            intent.putExtra("content", content);
        }
        startActivityFromContext(context, intent);
    }

    /**
     * Puts no extras; VideoListActivity is started for a result after the Activity cast.
     */
    public static void openVideoList(Context context, int requestCode){
        Intent intent = new Intent(context, VideoListActivity.class);
        startActivityForResultWithAnim((Activity)context, intent, requestCode);
    }

    /**
     * Both "id" and "type" are always set; openGroupDealEngagementDefault passes type -1.
     */
    public static void openGroupDealEngagement(Context context, long id,int type) {
        Intent intent = new Intent(context, GroupDealEngagementAct.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        startActivityFromContext(context, intent);
    }

    public static void openGroupEditAuth(Context context, long id) {
        Intent intent = new Intent(context, GroupEditAuthAct.class);
        intent.putExtra("id", id);
        startActivityFromContext(context, intent);
    }

    /**
     * Passes the Appointment whole under "appointment" and starts the screen for a result with the
     * caller's requestCode.
     */
    public static void openEngagementTypeEdit(Context context, Appointment appointment, int requestCode){
        Intent intent = new Intent(context, GroupEditEngagementTypeAct.class);
        intent.putExtra("appointment", appointment);
        startActivityForResultWithAnim((Activity)context, intent, requestCode);
    }

    /**
     * Passes the whole IM message object as the "IM" extra.
     */
    public static void openArticleDetail(Context context, IM im){
        Intent intent = new Intent(context, WebViewArticleDetailAct.class);
        intent.putExtra("IM", im);
        startActivityFromContext(context, intent);
    }

    /**
     * id, mType and the FindMap bean are put together. A null bean is simply stored as a null
     * extra.
     */
    public static void openEngagementDetail(Context context, long id, int mType, FindMap bean){
        Intent intent = new Intent(context, GroupEngagementDetailAct.class);
        intent.putExtra("id", id);
        intent.putExtra("mType", mType);
        intent.putExtra("bean",bean);
        startActivityFromContext(context, intent);
    }

    public static void openEngagementHi(Context context){
        startActivityFromContext(context, new Intent(context, GroupEngagementHiAct.class));
    }

    public static void openEngagementMessage(Context context, int type){
        Intent intent = new Intent(context, GroupEngagementMessageAct.class);
        intent.putExtra("type", type);
        startActivityFromContext(context, intent);
    }

    /** type 3 短帖，2 长帖 */
    public static void openCreateEngagement(Context context, int type, int requestCode){
        Intent intent = new Intent(context, GroupCreateEngagementAct.class);
        intent.putExtra("type", type);
        startActivityForResultWithAnim((Activity) context, intent, requestCode);
    }

    public static void openFindMapMsgDetail(Context context, Appointment appointment){
        Intent intent = new Intent(context, GroupFindMapMsgDetailAct.class);
        intent.putExtra("appointment", appointment);
        startActivityFromContext(context, intent);
    }

    public static void stubEngagementPost(Context mContext, long id, long roomId, long aid) {
    }

    public static void openModifyDrawerBg(Context context){
        startActivityFromContext(context, new Intent(context, GroupModifyDrawerLayoutBgAct.class));
    }

    /**
     * appType is a long here, unlike the int "appType" in the post and comment launchers.
     * GroupMyAppointmentListAct therefore has to read it with getLongExtra; getIntExtra would
     * return its default.
     */
    public static void openMyAppointmentList(Context context, int type, long appId, long appType) {
        Intent intent = new Intent(context, GroupMyAppointmentListAct.class);
        intent.putExtra("type", type);
        intent.putExtra("appId", appId);
        intent.putExtra("appType", appType);
        startActivityFromContext(context, intent);
    }

    /**
     * Puts the same three extras as openMyAppointmentList plus the int "mtype". The two intents
     * are built separately, so a key change has to go into both methods.
     */
    public static void openMyAppointmentListByType(Context context, int type, long appId, long appType, int mtype) {
        Intent intent = new Intent(context, GroupMyAppointmentListAct.class);
        intent.putExtra("type", type);
        intent.putExtra("appId", appId);
        intent.putExtra("appType", appType);
        intent.putExtra("mtype",mtype);
        startActivityFromContext(context, intent);
    }

    /**
     * fromType is an int, and targetContact is the AbsModel passed whole under "targetContact".
     */
    public static void openMyCollect(Context context, long id, int fromType, AbsModel targetContact) {
        Intent intent = new Intent(context, GroupMyCollectAct.class);
        intent.putExtra("id", id);
        intent.putExtra("fromType", fromType);
        intent.putExtra("targetContact", targetContact);
        startActivityFromContext(context, intent);
    }

    /**
     * Delegates to the inherited startImageCapture with the same type and returns the Uri it gives
     * back.
     */
    public static Uri resolveUri(Context context, int type) {
        return ActivityLauncher.startImageCapture(context, type);
    }

    public static void openMyFindMapInside(Context context, int type, long aid){
        Intent intent = new Intent(context, GroupMyFindMapInsideAct.class);
        intent.putExtra("type", type);
        intent.putExtra("aid", aid);
        startActivityFromContext(context, intent);
    }

    /**
     * Shares a plain link. openShareWithOptions receives wallId and postId -1, a null media list,
     * isLink false, resId 0 and type -1. openShareWithFilter then adds isDefault false, and
     * stubShareWithFilter adds isLogin false. url is the first parameter here but follows
     * mediaList downstream.
     */
    public static void openSimpleShare(Context context,String url,String title, String describe) {
        openShareWithOptions(context, -1, -1, title, describe, null, url, false, 0, -1);
    }

    /**
     * aid goes under "id" and the image string under "img".
     */
    public static void openMyHeaderIcon(Context context, long aid, String img,int requestCode){
        Intent intent = new Intent(context, GroupMyHeaderIconAct.class);
        intent.putExtra("id", aid);
        intent.putExtra("img", img);
        startActivityForResultWithAnim((Activity)context, intent, requestCode);
    }

    public static void openMyQRCode(Context context, int from) {
        Intent intent = new Intent(context, GroupMyQRCodeAct.class);
        intent.putExtra("from", from);
        startActivityFromContext(context, intent);
    }

    /**
     * Passes the MyRecord whole under "mRecord", together with its list position.
     */
    public static void openMyRecordDetail(Context context,MyRecord mRecord,int position){
        Intent intent = new Intent(context, GroupMyRecordDeatilAct.class);
        intent.putExtra("mRecord",mRecord);
        intent.putExtra("position", position);
        startActivityFromContext(context, intent);
    }

    public static void openPersonLabel(Context context){
        startActivityFromContext(context, new Intent(context, GroupPersonLabelAct.class));
    }

    /**
     * accountId is stored under "personId", alongside the FindMap and Appointment objects.
     */
    public static void openPostEngagement(Context context, long accountId,FindMap findMap, Appointment appointment){
        Intent intent = new Intent(context, GroupPostEngagementAct.class);
        intent.putExtra("findMap", findMap);
        intent.putExtra("appointment", appointment);
        intent.putExtra("personId", accountId);
        startActivityFromContext(context, intent);
    }

    /**
     * complaintFrom and the model go under "complaintFrom" and the capitalised key
     * "GroupReportModel". openReportProof reuses both keys.
     */
    public static void openGroupReport(Context context, int complaintFrom, GroupReportModel model) {
        Intent intent = new Intent(context, GroupReportActivity.class);
        intent.putExtra("complaintFrom", complaintFrom);
        intent.putExtra("GroupReportModel", model);
        startActivityFromContext(context, intent);
    }

    public static void openReportComplaint(Context context){
        startActivityFromContext(context, new Intent(context, GroupReportComplaintActivity.class));
    }

    public static void openReportDescription(Context context) {
        startActivityFromContext(context, new Intent(context, GroupReportDesActivity.class));
    }

    /**
     * Adds the chosen complaint type and reason to the keys that openGroupReport uses, so the
     * proof step carries the full report forward.
     */
    public static void openReportProof(Context context, int complaintFrom,int complaintType, String complaintReason, GroupReportModel model){
        Intent intent = new Intent(context, GroupReportProofAct.class);
        intent.putExtra("complaintFrom", complaintFrom);
        intent.putExtra("complaintType", complaintType);
        intent.putExtra("complaintReason",complaintReason);
        intent.putExtra("GroupReportModel", model);
        startActivityFromContext(context, intent);
    }

    public static void openSelectEngagement(Context context, int type, ArrayList<Appointment> selectList,int requestCode){
        Intent intent = new Intent(context, GroupSelectEngagementAct.class);
        intent.putExtra("type", type);
        // selectList is an ArrayList, so this call resolves to putExtra(String, Serializable)
        // rather than a Parcelable list extra. The receiver has to read it with
        // getSerializableExtra.
        intent.putExtra("selectList", selectList);
        startActivityForResultWithAnim((Activity)context, intent, requestCode);
    }

    public static void openSetFriendId(Context context, int requestCode) {
        Intent intent = new Intent(context, GroupSetFriendIdAct.class);
        startActivityForResultWithAnim((Activity)context, intent, requestCode);
    }

    /**
     * Adds isDefault false and forwards to openShareWithFilter.
     */
    public static void openShareWithOptions(Context context, long wallId, long postId, String title, String desc, ArrayList<MediaResource> mediaList, String shareUrl, boolean isLink, long resId, int type) {
        openShareWithFilter(context, wallId, postId, title, desc, mediaList, shareUrl, isLink, resId, false, type);
    }

    /**
     * Adds isLogin false and forwards to stubShareWithFilter, keeping the other arguments in the
     * same order.
     */
    public static void openShareWithFilter(Context context, long wallId, long postId, String title, String desc, ArrayList<MediaResource> mediaList, String shareUrl, boolean isLink, long resId, boolean isDefault,int type) {
        stubShareWithFilter(context, wallId, postId, title, desc, mediaList, shareUrl, isLink, resId, isDefault,false, type);
    }

    public static void stubShareWithFilter(Context context, long wallId, long postId, String title, String desc, ArrayList<MediaResource> mediaList, String shareUrl, boolean isLink, long resId, boolean isDefault,boolean isLogin, int type) {
    }

    public static void openImageEditor(Context context, int requestCode, String uri, String path, String flag) {
        Intent intent = new Intent(context, IMGEdit2Activity.class);
        intent.putExtra("IMAGE_URI", Uri.parse("file://" + uri));
        intent.putExtra("IMAGE_SAVE_PATH", path);
        intent.putExtra("flag", flag);
        startActivityForResultWithAnim((Activity)context, intent, requestCode);
    }

    /**
     * Takes an Activity, so no cast is needed, and calls the platform startActivityForResult
     * directly instead of the inherited helper. The mode int goes under "ARG_MODE" and the filter
     * under "ARG_FILTER".
     */
    public static void openContactSelector(Activity activity, int config, AbsFilter filter, int requestCode) {
        Intent intent = new Intent(activity, SelectContactsNewAct.class);
        intent.putExtra("ARG_MODE", config);
        intent.putExtra("ARG_FILTER", filter);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openInviteCodeList(Context context) {
        startActivityFromContext(context, new Intent(context, RmsgInviteCodeListAct.class));
    }

    public static void checkLocationSupport(Context context, String title,double latitude,double longitude) {
        // Acts only when AudioPlayChecker reports the device as not 64-bit, and then only logs a
        // message. On a 64-bit device the call returns without doing anything.
        if (!AudioPlayChecker.is64Bit()) {
            Logger.log("32位手机暂不支持位置服务");
        }
    }

    /**
     * The target account id goes under "accountId" and the source string under "source".
     */
    public static void openAddFriend(Context context, long id, String source, int requestCode) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra("accountId", id);
        intent.putExtra("source", source);
        startActivityForResultWithAnim((Activity)context, intent, requestCode);
    }

    /**
     * Forwards with isMessage false, so "needMarkNewItem" is false on this path.
     */
    public static void openAttentionListDefault(Context context, long aid, int type,int count, int requestCode) {
        openAttentionAndPassive(context, aid, type, false, count, requestCode);
    }

    public static void openBindList(Context context, List groupBindInfos) {
        Intent intent = new Intent(context, SettingBindListAct.class);
        // The cast to Serializable throws ClassCastException if the given List implementation is
        // not Serializable; ArrayList and LinkedList both pass. A null list passes the cast.
        intent.putExtra("groupBindInfos", (Serializable) groupBindInfos);
        startActivityFromContext(context, intent);
    }

    /**
     * isMessage is stored under "needMarkNewItem" and aid under "id", along with type and count as
     * ints.
     */
    public static void openAttentionAndPassive(Context context, long aid, int type,boolean isMessage,int count, int requestCode) {
        Intent intent = new Intent(context, AttentionAndPassiveActivty.class);
        intent.putExtra("id", aid);
        intent.putExtra("type", type);
        intent.putExtra("count", count);
        intent.putExtra("needMarkNewItem", isMessage);
        startActivityForResultWithAnim((Activity)context, intent, requestCode);
    }

    public static void openMyFollow(Context context, long id, int type, int requestCode) {
        // Logs an analytics event before launching. Type 1 logs "evt_clk_myfollow", and every
        // other value, including 0 or 2, logs "evt_clk_myfans".
        Analytics.getInstance().onEvent(type == 1 ? "evt_clk_myfollow" : "evt_clk_myfans");
        Intent intent = new Intent(context, MyFollowAct.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        startActivityForResultWithAnim((Activity)context, intent, requestCode);
    }

    public static void openMyRecordSetting(Context context){
        startActivityFromContext(context, new Intent(context, MyRecordSettingAct.class));
    }
}
