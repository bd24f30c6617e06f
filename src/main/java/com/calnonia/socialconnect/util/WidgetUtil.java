/*
 * Holds static helpers that the app's screens call to open other screens, build share menus, post
 * EventBus notifications, build session SQL and adjust views. Most openers fill an Intent with
 * extras and pass it to ActivityLauncher, often after ensureLoggedIn, which shows a login prompt
 * and returns true when no one is signed in. Share helpers fill a ShareContent, add buttons to a
 * CusShareMenuNewDialog builder, and set per-platform title and text in a listener. Cross-screen
 * updates are Intent objects posted on the default EventBus, told apart by their action string. A
 * little static state drives a one-time background flash: setShineTargetId marks an id,
 * updateShineView starts the flash when a view bound to that id appears, and resetShine clears it.
 */
package com.calnonia.socialconnect.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.BottomLineItem;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.model.PersonConsult;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMItemProvider;
import com.calnonia.plugin.im.IMQuoteLayout;
import com.calnonia.plugin.im.ImMessageMenu;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImSessionDao;
import com.calnonia.plugin.im.ConversationUris;
import com.calnonia.plugin.im.ImageMessageHelper;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.ArticleCircleInfoAct;
import com.calnonia.socialconnect.activity.ArticleDescActivity;
import com.calnonia.socialconnect.activity.ArticleFirstPublishAct;
import com.calnonia.socialconnect.activity.ArticleRecommendPublishAct;
import com.calnonia.socialconnect.activity.CardSwipeTagRmsgListAct;
import com.calnonia.socialconnect.activity.ChannelInitialPageAct;
import com.calnonia.socialconnect.activity.CloudContactMoreSettingAct;
import com.calnonia.socialconnect.activity.CloudContactStatisticAct;
import com.calnonia.socialconnect.activity.CusFloatView;
import com.calnonia.socialconnect.activity.RmsgShareAccountDetailAct;
import com.calnonia.socialconnect.activity.DiscussDescriptionNewAct;
import com.calnonia.socialconnect.activity.EnterpriseInfoAct;
import com.calnonia.socialconnect.activity.HomeMyselfAct;
import com.calnonia.socialconnect.activity.IndustrySettingDetailAct;
import com.calnonia.socialconnect.activity.InterimPublishArticleNoChoiceModuleAct;
import com.calnonia.socialconnect.activity.InterimPublishRecommendArticleAct;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.activity.MyCircleListAct;
import com.calnonia.socialconnect.activity.NoteSessionDetailsAct;
import com.calnonia.socialconnect.activity.OneVsOneAskReadMeAct;
import com.calnonia.socialconnect.activity.OneVsOneAskReadMeAfterPageAct;
import com.calnonia.socialconnect.activity.OrganizationRmsgListAct;
import com.calnonia.socialconnect.activity.PopularityAct;
import com.calnonia.socialconnect.activity.PublicEditAct;
import com.calnonia.socialconnect.activity.PublishMomentAct;
import com.calnonia.socialconnect.activity.PublishRecommendArticleAct;
import com.calnonia.socialconnect.activity.PublishVoteAct;
import com.calnonia.socialconnect.activity.RelationDegreeHelpAct;
import com.calnonia.socialconnect.activity.RemarkActivity;
import com.calnonia.socialconnect.activity.RewardHelpRmsgListAct;
import com.calnonia.socialconnect.activity.RmsgCircleAct;
import com.calnonia.socialconnect.activity.RmsgCommentSessionDetailsAct;
import com.calnonia.socialconnect.activity.RmsgDescRewardHelpAct;
import com.calnonia.socialconnect.activity.RmsgDescriptionAct;
import com.calnonia.socialconnect.activity.RmsgDescriptionEditTagAct;
import com.calnonia.socialconnect.activity.SearchTopicAct;
import com.calnonia.socialconnect.activity.ShareAccountRmsgListAct;
import com.calnonia.socialconnect.activity.SubscribeAccountRmsgListAct;
import com.calnonia.socialconnect.activity.note.activity.PublishRmsgForwardAct;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.ChannelTracker;
import com.calnonia.socialconnect.controller.TagController;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.login.LoginDlgList;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.model.Draft;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.socialconnect.model.Note;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.RmsgComment;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.CusCommentShareInfoView;
import com.calnonia.socialconnect.view.CusInviteCircleMemberShareInfoView;
import com.calnonia.socialconnect.view.CusShareMenuNewDialog;
import com.calnonia.socialconnect.view.CusSubmitButton;
import com.calnonia.socialconnect.view.IntimacyScoreDialog;
import com.calnonia.socialconnect.view.SelectChannelPopupView;
import com.calnonia.socialconnect.view.ShowYourAttitudePopupView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.ListUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountManager;
import analytics.Analytics;
import app.constants.AppUrls;
import logging.Logger;
import app.chat.media.ImagePreview;
import scanqr.zxinglibrary.android.CaptureActivity;
import scanqr.zxinglibrary.bean.ZxingConfig;
import app.settings.CacheKeys;
import app.settings.SettingManager;
import app.share.ShareHelper;

public abstract class WidgetUtil {
    /**
     * Holds the time in milliseconds of the last accepted showAttitudePopup call. Zero means no
     * call yet, which lets the first call pass the 300 ms debounce.
     */
    private static long         lastClickTime; //上一次点击的时间
    /**
     * Id whose bound view should flash next. setShineTargetId stores only positive ids, and
     * startShineAnimation and resetShine set it back to 0, so each id flashes once.
     */
    private static long         shineTargetId;
    /**
     * View whose flash is running. updateShineView uses it to stop the flash when a recycled view
     * is rebound to another id. It is cleared once the fade-out starts updating.
     */
    private static View         shineView;
    /**
     * Current flash animation, kept so updateShineView can end it early.
     */
    private static AnimatorSet  shineAnimator;
    /**
     * Pending delayed start of a flash. scheduleShine removes it from the handler before posting a
     * new one, so only the latest bind within 500 ms flashes.
     */
    private static ShineRunnable shineRunnable;

    public interface TaskCallback {
        void onStart();
        void onProgress(int progress, int total);
        void onFinish(boolean isSuccess, String errMsg);
        int onEvent2(int code, int action,Object... params);
    }

    public static void deleteComment(final Context mContext, final long commentId) {
        // Asks the server to delete the comment. Only on success does it post the update event and
        // the finish event, both keyed by the comment id with article id 0, so open lists refresh
        // and pages showing that comment can close. On failure it only toasts the server message.
        ArticleHelper.deleteComment(commentId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject responseJson) {
                WidgetUtil.postUpdateEvent(commentId,0L);
                WidgetUtil.postFinishActivityEvent(commentId, 0L);
                Logger.showToast("评论已删除");
            }

            @Override
            public void onError(Object tag, String msg) {
                Logger.showToast(msg);
            }
        });
    }

    public static void openContactStatistic(Activity mContext, long accountId){
        Intent intent = new Intent(mContext, CloudContactStatisticAct.class);
        intent.putExtra("accountId", accountId);
        ActivityLauncher.startActivityWithAnim(mContext, intent);
    }

    public static void openContactMoreSetting(Activity mContext, long accountId){
        Intent intent = new Intent(mContext, CloudContactMoreSettingAct.class);
        intent.putExtra("accountId", accountId);
        ActivityLauncher.startActivityWithAnim(mContext, intent);
    }

    public static void openRemark(Activity mContext, CloudContact contact) {
        // Passes the account id, name as remark, mobiles, remark image and description as separate
        // extras, plus the whole contact, so the remark screen can read either form.
        Intent intent = new Intent(mContext, RemarkActivity.class);
        intent.putExtra("accountId", contact.getAccountId());
        intent.putExtra("remark", contact.getName());
        intent.putExtra("mobiles", contact.getMobiles());
        intent.putExtra("remarkImage", contact.getRemarkImage());
        intent.putExtra("remarkDes", contact.getRemarkDes());
        intent.putExtra("cloudContact", contact);
        ActivityLauncher.startActivityWithAnim(mContext, intent);
    }

    public static void openDegreeHelp(Activity mContext, CloudContact mCloudContact,int degree,boolean isFromMy) {
        // Opens the help page only for the signed-in user's own contact or when isFromMy is true.
        // Any other contact gets a privacy warning and no page opens. The degree travels as
        // BUNDLE_DEGREE and the page uses fade transitions.
        if(mCloudContact.getAccountId() == AccountManager.getInstance().getAccountId() || isFromMy){
            Analytics.getInstance().onEvent("evt_clk_degree_help");
            Intent intent = new Intent(mContext, RelationDegreeHelpAct.class);
            intent.putExtra("BUNDLE_DEGREE",degree);
            mContext.startActivity(intent);
            mContext.overridePendingTransition(R.anim.act_fade_in, R.anim.act_fade_out);
        }else{
            Logger.showWarning("为了保护用户隐私，不\n能查看人脉关系详情");
        }
    }

    /**
     * 设置ViewGroup及其所有子view不可点击
     * @param view   根View
     */
    public static void setViewsNotClickable(View view) {
        // Walks the tree depth first. The view itself is made non-clickable, then the same call
        // runs on each child of a ViewGroup. A null view also fails the instanceof check, so null
        // just returns.
        if (view != null) {
            view.setClickable(false);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setViewsNotClickable(viewGroup.getChildAt(i));
            }
        }
    }

    public static void postFinishActivityEvent(final long commentId, final long articleId) {
        // The Intent is posted as a plain EventBus payload, not as a system broadcast. Subscribers
        // match the action string and read commentId and articleId, where 0 means that id is not
        // involved.
        Intent myintent = new Intent("WidgetUtil_EVENT_FINISH_ACTIVITY_COMMENT_AND_ARTICLE");
        myintent.putExtra("commentId", commentId);
        myintent.putExtra("articleId", articleId);
        EventBus.getDefault().post(myintent);
    }

    public static void openPublicEdit(AbsBaseActivity mContext, PublicEditController.EditType mEnum_TYPE, long mId, String mTitle, String mOriContent, int mLimitCount) {
        // Shorter overload, using multi-line editing and request code 0.
        openPublicEdit(mContext, mEnum_TYPE, mId, mTitle, mOriContent, mLimitCount,false,0);
    }

    public static void openPublicEdit(AbsBaseActivity mContext, PublicEditController.EditType mEnum_TYPE, long mId, String mTitle, String mOriContent, int mLimitCount,boolean isSingleLine,int requestCode){
        // Starts the shared edit screen for a result. PublicEditAct reads the edit type, target
        // id, character limit, starting text, title and single-line flag under these keys, so
        // renaming a key here needs the same change there.
        Intent mIntent = new Intent(mContext, PublicEditAct.class);
        mIntent.putExtra("BUNDLE_KEY_ENUM_TYPE", mEnum_TYPE);
        mIntent.putExtra("BUNDLE_KEY_HOME_ID", mId);
        mIntent.putExtra("BUNDLE_KEY_LIMIT_COUNT", mLimitCount);
        mIntent.putExtra("BUNDLE_KEY_ORI_CONTENT", mOriContent);
        mIntent.putExtra("BUNDLE_KEY_TOPBAR_TITLE", mTitle);
        mIntent.putExtra("BUNDLE_KEY_SINGLE_LINE_MODE", isSingleLine);
        ActivityLauncher.startActivityForResultWithAnim(mContext, mIntent, requestCode);
    }

    public static void openHomeMyself(Activity mActivity){
        mActivity.startActivity(new Intent(mActivity, HomeMyselfAct.class));
        mActivity.overridePendingTransition(R.anim.act_fade_in, R.anim.act_fade_out);
    }

    public static void  showContactDetail(Activity mContext,CloudContact pageContact) {
        Analytics.getInstance().onEvent("evt_clk_yuan_detail");
        // Logs the analytics event, then binds the contact to an IntimacyScoreDialog and shows it.
        IntimacyScoreDialog mDialog = new IntimacyScoreDialog(mContext);
        mDialog.bind(pageContact);
        mDialog.show();
    }

    public static void postUpdateEvent(long commentId, long articleId) {
        // Same as postUpdateDelayed with no comment and no delay.
        postUpdateEventWithComment(commentId, articleId, null);
    }

    public static void postUpdateEventWithComment(long commentId, long articleId, Comment comment) {
        postUpdateDelayed(commentId, articleId, comment, 0L);
    }

    public static void postUpdateDelayed(final long commentId, final long articleId, final Comment comment,final long delayTime) {
        // The comment extra is added only when a comment is given, so subscribers see no comment
        // extra at all when comment is null.
        final Intent myintent = new Intent("WidgetUtil_EVENT_UPDATE_COMMENT_AND_ARTICLE");
        myintent.putExtra("commentId", commentId);
        myintent.putExtra("articleId", articleId);
        if (comment != null) {
            myintent.putExtra("comment", comment);
        }
        // Even with delayTime 0 the post goes through the account manager's Handler. The event
        // therefore reaches EventBus on a later pass of that handler's queue, not inside this
        // call.
        AccountManager.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(myintent);
            }
        }, delayTime);
    }


    public static int sumHorizontalSpace(View childView,int sumSpace){
        // Adds the left and right padding of the view, plus its left and right margins when its
        // params carry margins, then repeats for each ancestor that is a View. Example: a child
        // with 8 px padding per side inside a parent with 16 px margin per side and no padding
        // returns sumSpace + 16 + 32.
        if(childView == null){
            return sumSpace;
        }
        sumSpace = sumSpace + childView.getPaddingLeft() + childView.getPaddingRight();
        // Only MarginLayoutParams carry margins; other params add nothing here.
        if(childView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            sumSpace += ((ViewGroup.MarginLayoutParams) childView.getLayoutParams()).leftMargin +
                    ((ViewGroup.MarginLayoutParams) childView.getLayoutParams()).rightMargin;
        }
        ViewParent mViewParent = childView.getParent();
        // The top of the hierarchy has a ViewParent that is not a View, which ends the recursion.
        if(mViewParent instanceof View){
            return sumHorizontalSpace((View) mViewParent,sumSpace);
        }else{
            return sumSpace;
        }
    }

    //清空剪切板
    /**
     * True when the activity is gone or on its way out, so callbacks that arrive late skip their
     * UI work.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Publishes the total unread count; screens showing the app-wide unread badge listen for this
     * event.
     */
    public static void setBadgeCount(int count) {
        Intent intent = new Intent("ShortcutBadgerController_INTENT_UPDATE_ALL_UNREAD_MSG_COUNT");
        intent.putExtra("count", count);
        EventBus.getDefault().post(intent);
    }

    public static void emptyClipboard(Context context) {
        // Replaces the primary clip with an empty plain-text clip instead of removing it, so the
        // debug log below prints the now-empty text. Nothing happens when the clipboard service is
        // unavailable.
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
            if (clipboard.hasPrimaryClip()) {
                Logger.logDebug("emptyClipboard",
                        "onDestory:" + clipboard.getPrimaryClip()
                                .getItemAt(0).getText());
            }
        }
    }

    // 去掉多余空行
    public static String removeBlankLines(String content) {
        try {
            // Holds the indices of newlines to delete, highest first, because each is inserted at
            // position 0. Deleting them in list order therefore never shifts an index still
            // waiting to be deleted.
            ArrayList<Integer> breakList = new ArrayList<Integer>();
            SpannableStringBuilder builderContent = new SpannableStringBuilder(
                    content);
            int lastIndex = 0;
            // A newline at index i is marked when lastIndex + 1 equals i, where lastIndex holds
            // the previous newline's index. Example: in a, b, newline, newline, c the newlines are
            // at 2 and 3. At 2 lastIndex becomes 1, not 2, so it stays. At 3 lastIndex becomes 3,
            // so index 3 is marked and one newline remains.
            for (int i = 0; i < content.length(); i++) {
                String wordStr = "" + content.charAt(i);
                if (wordStr.equals("\n")) {
                    lastIndex += 1;
                    if (lastIndex == i) {
                        breakList.add(0, i);
                    }
                    lastIndex = i;
                }
            }
            for (int j = 0; j < breakList.size(); j++) {
                builderContent.delete(breakList.get(j),
                        breakList.get(j) + 1);
            }
            content = builderContent.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public static void openRmsgDescriptionPage(final Context context, final Rmsg rmsg, final int defaultPage, final long currentHomeId) {
        // ensureLoggedIn returns true when the user is not signed in, after showing a login
        // prompt, so the method stops there. The cast requires context to be an Activity.
        if (ensureLoggedIn((Activity) context)) return;
        // The detail request runs first, and the screen opens only from onSuccess. The already
        // loaded rmsg is what gets passed on.
        ContactHelper.loadRmsgDetail(rmsg.getId(), new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject responseJson) {
                Intent rmsgDescRewardIntent = new Intent();
                // Channel id 9998 opens RmsgDescRewardHelpAct; every other channel uses
                // RmsgDescriptionAct. Both get the same bundle keys.
                if (rmsg.getChannelId() == 9998) {
                    rmsgDescRewardIntent.setClass(context, RmsgDescRewardHelpAct.class);
                } else {
                    rmsgDescRewardIntent.setClass(context, RmsgDescriptionAct.class);
                }
                Bundle rmsgDescRewardBundl = new Bundle();
                rmsgDescRewardBundl.putLong("rmsgCommentId", rmsg.getId());
                rmsgDescRewardBundl.putSerializable("BUNDLE_RMSG_OBJECT_WHEN_NOT_LOGIN", rmsg);
                rmsgDescRewardBundl.putInt("BUNDLE_DEFAULT_PAGE_POSITION", defaultPage);
                rmsgDescRewardBundl.putLong("BUNDLE_CURRENT_HOME_ID", currentHomeId);
                rmsgDescRewardIntent.putExtras(rmsgDescRewardBundl);
                ActivityLauncher.startActivityFromContext(context, rmsgDescRewardIntent);
            }

            @Override
            public void onCodeError(Object tag, String msg, String errorJson) {
                // A server error code shows the server message as a toast. Plain request failures
                // in onError show nothing.
                Logger.showToast(msg);
                JsonReflector.parseField(errorJson, "code", Integer.class).intValue();
            }

            @Override
            public void onError(Object tag, String msg) {
            }
        });
    }

    public static void openRmsgCommentSession(final Context context, final Rmsg rmsg, final RmsgComment firstComment,
                                              final long sessionAid, final String sessionName,
                                              final long targetCommentId, final long currentHomeId) {
        // As in openRmsgDescriptionPage, the session screen opens only for a signed-in user and
        // only after the rmsg detail request succeeds.
        if (ensureLoggedIn((Activity) context)) return;
        ContactHelper.loadRmsgDetail(rmsg.getId(), new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject responseJson) {
                // Direct-friend mode is on when the session partner is the rmsg sender, e.g.
                // sessionAid 42 with a sender account id of 42.
                boolean isDirectFriendComment = sessionAid == rmsg.getSender().getAccountId();
                Intent intent = new Intent(context, RmsgCommentSessionDetailsAct.class);
                intent.putExtra("BUNDLE_RMSG_ID", rmsg.getId());
                intent.putExtra("BUNDLE_SESSION_NAME", sessionName);
                intent.putExtra("BUNDLE_SESSION_AID", sessionAid);
                intent.putExtra("BUNDLE_TARGET_RMSG_COMMENT_ID", targetCommentId);
                intent.putExtra("BUNDLE_IS_DIRECT_FRIEND_COMMENT_MODE", isDirectFriendComment);
                intent.putExtra("BUNDLE_CURRENT_HOME_ID", currentHomeId);
                RmsgComment firstCommentCopy;
                if (firstComment != null) {
                    // Sends a deep copy with item type reset to 0, so the caller's comment keeps
                    // its own item type. A null first comment is sent as a null extra.
                    firstCommentCopy = ListUtil.deepCopy(firstComment);
                    firstCommentCopy.setItemType(0);
                } else {
                    firstCommentCopy = null;
                }
                intent.putExtra("BUNDLE_FIRST_COMMENT", firstCommentCopy);
                ActivityLauncher.startActivityFromContext(context, intent);
            }

            @Override
            public void onCodeError(Object tag, String msg, String errorJson) {
                Logger.showToast(msg);
                JsonReflector.parseField(errorJson, "code", Integer.class).intValue();
            }

            @Override
            public void onError(Object tag, String msg) {
            }
        });
    }

    public static void openArticle(Context context, Article article) {
        openArticleDetail(context, article, "description");
    }

    public static void openArticleDetail(Context context, Article article, String enterMode) {

        // Sends the article whole and also as its id and url, plus the enter mode. Unlike most
        // openers here it calls context.startActivity directly instead of ActivityLauncher.
        Intent intent = new Intent(context, ArticleDescActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("article", article);
        bundle.putLong("articleId", article.getId());
        bundle.putString("url", article.getUrl());
        bundle.putString("enterMode", enterMode);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openPublishMoment(Context context, long channelId) {
        Intent intent = new Intent(context, PublishMomentAct.class);
        intent.putExtra("channelId", channelId);
        ActivityLauncher.startActivityFromContext(context, intent);
    }

    public static void openRmsg(Context context, Rmsg rmsg) {
        // Opens the first page of the description screen with current home id 0.
        openRmsgDescription(context, rmsg, 0L);
    }

    public static void shareDailyComments(final Context context, String param) {
        // Builds a link share for the daily comment page. The URL is AppUrls.dailyCommentUrl with
        // param filled in, used for both the general and the WeChat URL, and the shared logo is
        // the HTTP thumbnail.
        ShareContent shareContent = new ShareContent();
        shareContent.setPicUrl(ShareHelper.SHARE_LOGO_URL);
        final String url = String.format(AppUrls.dailyCommentUrl, param);
        shareContent.setHttpImg(true);
        shareContent.setQQOnlyImg(false);
        shareContent.setType(82);
        shareContent.setUrl(url);
        shareContent.setWxUrl(url);
        CusShareMenuNewDialog.ShareMenuBuilder shareMenuBuilder = new CusShareMenuNewDialog.ShareMenuBuilder(context).setShareContent(shareContent);
        // Copy Link is added as a third-party button with position argument -2, and the function
        // list is hidden before showing, so Copy Link sits in the visible third-party row.
        shareMenuBuilder.addThirdPartyButton(CusShareMenuNewDialog.FunctionButtonEnum.COPY_LINK, -2);
        shareMenuBuilder.setListener(new CusShareMenuNewDialog.ShareMenuListener() {
            @Override
            public boolean onButtonClick(CusShareMenuNewDialog dialog, CusShareMenuNewDialog.ShareMenuItem menuItem) {
                // Copy Link copies the page URL. Every button click returns true.
                if (menuItem == CusShareMenuNewDialog.FunctionButtonEnum.COPY_LINK) {
                    // 复制链接
                    KeyboardUtil2.copyToClipboard(context, url);
                    Logger.showToast("分享链接已复制到剪贴板");
                }
                return true;
            }

            @Override
            public boolean onPlatformButtonClick(CusShareMenuNewDialog dialog, CusShareMenuNewDialog.ShareMenuItem menuItem, ShareContent shareContent) {
                String description = "";
                // Only WeChat friend and QQ shares get a description line. Every other platform
                // gets the fixed title with empty content.
                if (menuItem == CusShareMenuNewDialog.ThirdButtonEnum.WECHAT_FRIEND
                        || menuItem == CusShareMenuNewDialog.ThirdButtonEnum.QQ) {
                    description = "根据用户讨论的热度与评论的关注度选出的精彩评论";
                }
                shareContent.setTitle("友接接每日精选评论");
                shareContent.setContent(description);
                return true;
            }
        });
        CusShareMenuNewDialog shareDialog = shareMenuBuilder.build();
        shareDialog.hideFuncList();
        shareDialog.showAtBottom();
    }

    public static void shareCircleInvite(final Context context, final VirtualHomeInfo virtualHomeInfo, final CircleInviteType circleInviteType) {
        // Same share setup as shareDailyComments, except the URL is empty and the buttons are an
        // in-app share entry and a Build Picture Card function.
        ShareContent shareContent = new ShareContent();
        shareContent.setPicUrl(ShareHelper.SHARE_LOGO_URL);
        final String url = "";
        shareContent.setHttpImg(true);
        shareContent.setQQOnlyImg(false);
        shareContent.setType(82);
        shareContent.setUrl(url);
        shareContent.setWxUrl(url);
        CusShareMenuNewDialog.ShareMenuBuilder shareMenuBuilder = new CusShareMenuNewDialog.ShareMenuBuilder(context).setShareContent(shareContent);
        shareMenuBuilder.addThirdPartyButton(CusShareMenuNewDialog.ThirdButtonEnum.APP, -1);
        shareMenuBuilder.addFunctionButton(CusShareMenuNewDialog.FunctionButtonEnum.BUILD_PICTURE_CARD);
        shareMenuBuilder.setListener(new CusShareMenuNewDialog.ShareMenuListener() {
            @Override
            public boolean onButtonClick(CusShareMenuNewDialog dialog, CusShareMenuNewDialog.ShareMenuItem menuItem) {
                if (menuItem == CusShareMenuNewDialog.ThirdButtonEnum.APP) {//私信
                    Logger.showWarning("APP内分享");
                }
                // Build Picture Card opens showInviteShareDialog with the same home and invite
                // type.
                if (menuItem == CusShareMenuNewDialog.FunctionButtonEnum.BUILD_PICTURE_CARD) {
                    // 创建生成图片卡片
                    showInviteShareDialog(context, virtualHomeInfo, circleInviteType);
                }
                return true;
            }

            @Override
            public boolean onPlatformButtonClick(CusShareMenuNewDialog dialog, CusShareMenuNewDialog.ShareMenuItem menuItem, ShareContent shareContent) {
                String description = "";
                if (menuItem == CusShareMenuNewDialog.ThirdButtonEnum.WECHAT_FRIEND
                        || menuItem == CusShareMenuNewDialog.ThirdButtonEnum.QQ) {
                    description = "根据用户讨论的热度与评论的关注度选出的精彩评论";
                }
                shareContent.setTitle("友接接每日精选评论");
                shareContent.setContent(description);
                return true;
            }
        });
        CusShareMenuNewDialog shareDialog = shareMenuBuilder.build();
        shareDialog.showAtBottom();
    }

    public static void shareHelpLink(final Context context, final String url, final int helpType) {
        // Shares a help link the caller supplies. Copy Link is a function button here, and the
        // function row is not hidden.
        ShareContent shareContent = new ShareContent();
        shareContent.setPicUrl(ShareHelper.SHARE_LOGO_URL);
        shareContent.setHttpImg(true);
        shareContent.setQQOnlyImg(false);
        shareContent.setType(82);
        shareContent.setUrl(url);
        shareContent.setWxUrl(url);
        CusShareMenuNewDialog.ShareMenuBuilder shareMenuBuilder = new CusShareMenuNewDialog.ShareMenuBuilder(context).setShareContent(shareContent);
        shareMenuBuilder.addFunctionButton(CusShareMenuNewDialog.FunctionButtonEnum.COPY_LINK);

        shareMenuBuilder.setListener(new CusShareMenuNewDialog.ShareMenuListener() {
            @Override
            public boolean onButtonClick(CusShareMenuNewDialog dialog, CusShareMenuNewDialog.ShareMenuItem menuItem) {
                if (menuItem == CusShareMenuNewDialog.FunctionButtonEnum.COPY_LINK) {
                    // 复制链接
                    KeyboardUtil2.copyToClipboard(context, url);
                    Logger.showToast("帮助链接已复制到剪贴板");
                }
                return true;
            }

            @Override
            public boolean onPlatformButtonClick(CusShareMenuNewDialog dialog, CusShareMenuNewDialog.ShareMenuItem menuItem, ShareContent shareContent) {
                String title;
                String content;
                // helpType 0 gives the text for sharing through a copied link; any other value
                // gives the text for the system share sheet.
                if (helpType == 0) {
                    title = "任何app的内容可通过“复制链接”的方式分享到友接接并发布评论";
                    content = "点击任何app内容的“复制链接”后，打开“友接接”，本app会自动调用该链接，可分享内容并发布评论";
                } else {
                    title = "任何app的内容可通过“系统分享”的方式分享到友接接并发布评论";
                    content = "点击任何app内容的“系统分享”找到“友接接”，点击“发送到友接接”会自动调取该内容，可分享内容并发布评论";
                }

                // WeChat Moments and QQ Zone get title and content joined into the title, with
                // empty content. Example: title T and content C become title T：C and empty
                // content.
                if (menuItem == CusShareMenuNewDialog.ThirdButtonEnum.WECHAT_CIRCLE
                        || menuItem == CusShareMenuNewDialog.ThirdButtonEnum.QQ_SPACE) {
                    title = title + "：" + content;
                    content = "";
                }
                shareContent.setTitle(title);
                shareContent.setContent(content);
                return true;
            }
        });
        CusShareMenuNewDialog shareDialog = shareMenuBuilder.build();
        shareDialog.showAtBottom();
    }

    public static void showCommentShareDialog(final Context context, final Comment comment) {
        // Shares a rendered picture of the comment. It uses share type 1, a
        // CusCommentShareInfoView as the dialog's custom view and a Save Picture button. The
        // picture listener decides how each platform receives the image.
        ShareContent shareContent = new ShareContent();
        shareContent.setType(1);

        CusShareMenuNewDialog.ShareMenuBuilder shareMenuBuilder = new CusShareMenuNewDialog.ShareMenuBuilder(context).setShareContent(shareContent);
        CusCommentShareInfoView cusCommentShareInfoView = new CusCommentShareInfoView(context);
        cusCommentShareInfoView.setData(comment);
        shareMenuBuilder.setCustomView(cusCommentShareInfoView);

        shareMenuBuilder.addThirdPartyButton(CusShareMenuNewDialog.ThirdButtonEnum.SAVE_PICTURE, -1);
        shareMenuBuilder.setListener(createPictureShareListener(context));

        CusShareMenuNewDialog shareDialog = shareMenuBuilder.build();
        shareDialog.hideFuncList();
        shareDialog.showAtBottom();
    }

    public static void showInviteShareDialog(final Context context, VirtualHomeInfo virtualHomeInfo, CircleInviteType circleInviteType) {
        // Same picture flow as showCommentShareDialog. The invite card is bound to the home, the
        // signed-in contact and an invite mode of 0 for GUEST or 1 for FAN.
        ShareContent shareContent = new ShareContent();
        shareContent.setType(1);

        CusShareMenuNewDialog.ShareMenuBuilder shareMenuBuilder = new CusShareMenuNewDialog.ShareMenuBuilder(context).setShareContent(shareContent);
        CusInviteCircleMemberShareInfoView inviteShareInfoView = new CusInviteCircleMemberShareInfoView(context);
        inviteShareInfoView.bindShareInfo(virtualHomeInfo, AccountManager.getInstance().getCurrentContact(),
                circleInviteType == CircleInviteType.GUEST ? 0 : 1);
        shareMenuBuilder.setCustomView(inviteShareInfoView);

        shareMenuBuilder.addThirdPartyButton(CusShareMenuNewDialog.ThirdButtonEnum.SAVE_PICTURE, -1);
        shareMenuBuilder.setListener(createPictureShareListener(context));

        CusShareMenuNewDialog shareDialog = shareMenuBuilder.build();
        shareDialog.hideFuncList();
        shareDialog.showAtBottom();
    }

    // 分享图片卡片：保存到相册，或截图分享到微信、QQ
    private static CusShareMenuNewDialog.ShareMenuListener createPictureShareListener(final Context context) {
        // Listener shared by both picture dialogs. Save Picture and the QQ targets need
        // WRITE_EXTERNAL_STORAGE. Without it the listener only requests the permission and returns
        // false, so the user taps again after granting. WeChat targets get the captured content as
        // an in-memory image instead of a file.
        return new CusShareMenuNewDialog.ShareMenuListener() {
            @Override
            public boolean onButtonClick(CusShareMenuNewDialog dialog, CusShareMenuNewDialog.ShareMenuItem menuItem) {
                if (menuItem == CusShareMenuNewDialog.ThirdButtonEnum.SAVE_PICTURE) {
                    AbsBaseActivity activity = (AbsBaseActivity) context;
                    if (!activity.hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                        activity.requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                        return false;
                    } else {
                        // saveContentPicture(true) saves to the gallery. The toast is shown
                        // without checking the returned path.
                        dialog.saveContentPicture(true);
                        Logger.showToast("已保存到相册");
                    }
                }
                return true;
            }

            @Override
            public boolean onPlatformButtonClick(CusShareMenuNewDialog dialog, CusShareMenuNewDialog.ShareMenuItem menuItem, ShareContent shareContent) {
                if (menuItem == CusShareMenuNewDialog.ThirdButtonEnum.WECHAT_FRIEND || menuItem == CusShareMenuNewDialog.ThirdButtonEnum.WECHAT_CIRCLE) {
                    shareContent.setImage(dialog.captureContent());
                } else if (menuItem == CusShareMenuNewDialog.ThirdButtonEnum.QQ || menuItem == CusShareMenuNewDialog.ThirdButtonEnum.QQ_SPACE) {
                    AbsBaseActivity activity = (AbsBaseActivity) context;
                    if (!activity.hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                        activity.requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                        return false;
                    } else {
                        // QQ targets take a saved local file. An empty path returns false and
                        // leaves shareContent unchanged. Otherwise the share switches to
                        // image-only, and the local path replaces the HTTP logo.
                        String mPath = dialog.saveContentPicture(false);
                        if (TextUtils.isEmpty(mPath)) {
                            return false;
                        }
                        shareContent.setQQOnlyImg(true);
                        shareContent.setHttpImg(false);
                        shareContent.setPicUrl(mPath);
                    }
                }
                return true;
            }
        };
    }

    // 微信、QQ好友 分享观点
    public static void showArticleShareMenu(final Context context, final int shareType, final Article article, final Comment comment, final Object... extraInfo) {
        // Shares an article link (shareType 0), a comment link (1) or an article level page (2).
        // Any other shareType leaves the URL empty and ends at the error toast below. The cast
        // requires an Activity context.
        if (ensureLoggedIn((Activity) context)) return;

        ShareContent shareContent = new ShareContent();
        shareContent.setPicUrl(ShareHelper.SHARE_LOGO_URL);
        String url = "";
        // All three types use the article image, when present, as the thumbnail instead of the
        // shared logo.
        String image = article.getImage();
        //创建文章分享Url
        if (shareType == 0) {
            if (!TextUtils.isEmpty(image)) {
                shareContent.setPicUrl(ImageUrlUtil.getFullUrl(article.getImage()));
            }
            url = String.format(AppUrls.articleUrl, article.getId());
        }
        //创建文章等级分析分享url
        if (shareType == 2) {
            if (!TextUtils.isEmpty(image)) {
                shareContent.setPicUrl(ImageUrlUtil.getFullUrl(article.getImage()));
            }
            url = String.format(AppUrls.articleLevelUrl, article.getId(), 1);
        }
        //创建评论分享Url
        if (shareType == 1) {
            if (!TextUtils.isEmpty(image)) {
                shareContent.setPicUrl(ImageUrlUtil.getFullUrl(article.getImage()));
            }
            // The comment URL needs both the article id and the comment id, so shareType 1
            // requires a non-null comment.
            url = String.format(AppUrls.commentUrl, article.getId(), comment.getId());
        }

        if (TextUtils.isEmpty(url)) {
            Logger.showToast("分享数据错误");
            return;
        }

        shareContent.setHttpImg(true);
        shareContent.setQQOnlyImg(false);
        shareContent.setType(82);
        shareContent.setUrl(url);
        shareContent.setWxUrl(url);

        // isMyComment means the item belongs to the signed-in user: their own comment for
        // shareType 1, or their own article for shareType 0. shareType 2 never counts as theirs,
        // so it always gets Report.
        boolean isMyComment = false;
        final boolean isMyArticle = article.getSenderAid() == AccountManager.getInstance().getAccountId();
        if ((comment != null && comment.getSenderAid() == AccountManager.getInstance().getAccountId() && shareType == 1)
                || (isMyArticle && shareType == 0)) {
            isMyComment = true;
        }
        final boolean isThirdArticle = !isMyComment;

        CusShareMenuNewDialog.ShareMenuBuilder shareMenuBuilder = new CusShareMenuNewDialog.ShareMenuBuilder(context).setShareContent(shareContent);
        //创建评分评论、分享生成卡片
        if (shareType == 1 && comment != null) {
            // Picture cards are offered only for comment shares.
            shareMenuBuilder.addFunctionButton(CusShareMenuNewDialog.FunctionButtonEnum.BUILD_PICTURE_CARD);
        }

        if (comment != null) {
            comment.getSaveTime();
        } else {
            article.getSaveFlag();
        }
        // When the caller passes its WebView as the first extra argument, the menu offers snapshot
        // and refresh. The snapshot button's variant depends on whether a capture already exists
        // for this article url and id.
        if (extraInfo != null && extraInfo.length > 0 && extraInfo[0] instanceof WebView) {
            if (WebPageCapture.isCaptureExists(article.getUrl(), article.getId())) {
                shareMenuBuilder.addFunctionButton(CusShareMenuNewDialog.FunctionButtonEnum.WEB_VIEW_CAPTURED);
            } else {
                shareMenuBuilder.addFunctionButton(CusShareMenuNewDialog.FunctionButtonEnum.WEB_VIEW_NOT_CAPTURED);
            }
            shareMenuBuilder.addFunctionButton(CusShareMenuNewDialog.FunctionButtonEnum.REFRESH);
        }
        // Third-party platform buttons are turned off for every share type here.
        shareMenuBuilder.setThirdPartyVisible(false);
        shareMenuBuilder.addFunctionButton(CusShareMenuNewDialog.FunctionButtonEnum.COPY_LINK);

        // Report and Delete exclude each other: items owned by the signed-in user get Delete, all
        // others get Report.
        if (isThirdArticle) {
            shareMenuBuilder.addFunctionButton(CusShareMenuNewDialog.FunctionButtonEnum.REPORT);
        }
        if (isMyComment) {
            shareMenuBuilder.addFunctionButton(CusShareMenuNewDialog.FunctionButtonEnum.DELETE);
        }

        shareMenuBuilder.setListener(new CusShareMenuNewDialog.ShareMenuListener() {
            @Override
            public boolean onButtonClick(CusShareMenuNewDialog dialog, CusShareMenuNewDialog.ShareMenuItem menuItem) {
                // Report targets the comment when there is one, else the article.
                if (menuItem == CusShareMenuNewDialog.FunctionButtonEnum.REPORT) {//举报
                    if (comment != null) {
                        reportComment(context, comment);
                    } else {
                        reportArticle(context, article);
                    }
                }
                if (menuItem == CusShareMenuNewDialog.FunctionButtonEnum.COLLECT) {//收藏
                    if (comment != null) {
                        collectComment(comment);
                    } else {
                        collectArticle(article, "收藏成功");
                    }
                }
                if (menuItem == CusShareMenuNewDialog.FunctionButtonEnum.REFRESH) {
                    // Refresh reloads the WebView passed as the first extra argument.
                    if (extraInfo[0] instanceof WebView) {
                        ((WebView) extraInfo[0]).reload();
                    }
                }
                if (menuItem == CusShareMenuNewDialog.FunctionButtonEnum.UN_COLLECT) {//取消收藏
                    if (comment != null) {
                        cancelCommentCollect(comment);
                    } else {
                        cancelArticleCollect(article);
                    }
                }
                // Copy Link copies the article's own url, not the share URL built above.
                if (menuItem == CusShareMenuNewDialog.FunctionButtonEnum.COPY_LINK) {
                    // 复制链接
                    KeyboardUtil2.copyToClipboard(context, article.getUrl());
                    Logger.showToast("文章链接已复制到剪贴板");
                }
                if (menuItem == CusShareMenuNewDialog.FunctionButtonEnum.DELETE) {
                    // Delete removes the comment by id through deleteComment, which posts the
                    // update and finish events on success.
                    deleteComment(context, comment.getId());
                }
                // Both snapshot variants open the same snapshot menu, which checks again for an
                // existing capture.
                if (menuItem == CusShareMenuNewDialog.FunctionButtonEnum.WEB_VIEW_NOT_CAPTURED || menuItem == CusShareMenuNewDialog.FunctionButtonEnum.WEB_VIEW_CAPTURED) {
                    showWebSnapshotMenu((AbsBaseActivity) context, article.getUrl(), article.getId(), (WebView) extraInfo[0]);
                }
                if (menuItem == CusShareMenuNewDialog.FunctionButtonEnum.BUILD_PICTURE_CARD) {//生成评论分享卡片
                    // 创建生成图片卡片
                    showCommentShareDialog(context, comment);
                }
                return true;
            }

            @Override
            public boolean onPlatformButtonClick(CusShareMenuNewDialog dialog, CusShareMenuNewDialog.ShareMenuItem menuItem, ShareContent shareContent) {
                // Sets title and text per platform. Any platform or share type not matched below
                // keeps this default title and empty content. A deleted article (status -1) shows
                // the article_delete text instead of its title, and a deleted comment (status -1)
                // shows the discuss_delete text.
                String title = "分享";
                String content = "";
                String commentContent = "";
                String authorTitle = "";
                String articleTitle;

                if (article.getStatus() == -1) {
                    articleTitle = context.getResources().getString(R.string.article_delete);
                } else {
                    articleTitle = article.getTitle();
                }
                // articleScore is the long form with score, comment count and attitude count.
                // articleScore2 is the bracketed score alone, placed after a shortened title.
                String articleScore = String.format("本文分值%s  %d评论 %d表态", article.getRealScoreDisplayString(), article.getCommentNum(), article.getAttitudeCount());
                String articleScore2 = String.format("【本文分值%s】", article.getRealScoreDisplayString());

                if (comment == null) {
                    commentContent = "";
                } else if (comment.getStatus() == -1) {
                    commentContent = context.getResources().getString(R.string.discuss_delete);
                } else {
                    commentContent = comment.getContent();
                }
                if (comment != null) {
                    comment.getScoreDisplayString();
                    authorTitle = String.format("评主%s：%s", comment.getSender().getName(), commentContent);
                }
                // Article share: friend and QQ put the score line in the content, while Moments
                // and QQ Zone append it to the title after two spaces.
                if (shareType == 0) {
                    if (menuItem == CusShareMenuNewDialog.ThirdButtonEnum.WECHAT_FRIEND
                            || menuItem == CusShareMenuNewDialog.ThirdButtonEnum.QQ) {
                        title = articleTitle;
                        content = articleScore;
                    } else if (menuItem == CusShareMenuNewDialog.ThirdButtonEnum.WECHAT_CIRCLE
                            || menuItem == CusShareMenuNewDialog.ThirdButtonEnum.QQ_SPACE) {
                        title = articleTitle + "  " + articleScore;
                    }
                }
                if (shareType == 2) {
                    if (menuItem == CusShareMenuNewDialog.ThirdButtonEnum.WECHAT_FRIEND
                            || menuItem == CusShareMenuNewDialog.ThirdButtonEnum.QQ) {
                        title = authorTitle;
                        // StringUtil.limitWidth cuts the title to width 36. An ellipsis is added
                        // only when the cut changed the title; otherwise the full title is kept.
                        String appSubJect = StringUtil.limitWidth(articleTitle, 36);
                        if (!appSubJect.equals(articleTitle)) {
                            appSubJect = appSubJect + "...";
                        } else {
                            appSubJect = articleTitle;
                        }
                        content = appSubJect + "  " + articleScore2;
                    } else if (menuItem == CusShareMenuNewDialog.ThirdButtonEnum.WECHAT_CIRCLE
                            || menuItem == CusShareMenuNewDialog.ThirdButtonEnum.QQ_SPACE) {
                        title = authorTitle;
                    }
                }
                if (shareType == 1) {
                    // The stance word depends on the comment score: zero or more picks the first
                    // word, a negative score picks the second. When the comment has no text, the
                    // author line becomes the sender name, the stance word and the name of the
                    // comment's target.
                    String c = comment.getScore() >= 0 ? "抬" : "杠";
                    if (TextUtils.isEmpty(commentContent)) {
                        String scoreTitle = String.format("%s %s", c, comment.getTargeter().getName());
                        if (comment != null) {
                            authorTitle = String.format("评主%s %s", comment.getSender().getName(), scoreTitle);
                        } else {
                            authorTitle = "";
                        }
                    }

                    if (menuItem == CusShareMenuNewDialog.ThirdButtonEnum.WECHAT_FRIEND
                            || menuItem == CusShareMenuNewDialog.ThirdButtonEnum.QQ) {
                        String appSubJect = StringUtil.limitWidth(articleTitle, 36);
                        if (!appSubJect.equals(articleTitle)) {
                            appSubJect = appSubJect + "...";
                        } else {
                            appSubJect = articleTitle;
                        }
                        content = appSubJect + "  " + articleScore2;
                    }
                    // For comment shares every platform gets the author line as the title. Only
                    // friend and QQ also get the shortened article title and score as content.
                    title = authorTitle;
                }

                shareContent.setTitle(title);
                shareContent.setContent(content);
                return true;
            }
        });

        CusShareMenuNewDialog shareDialog = shareMenuBuilder.build();
        // Level shares hide the function list before the dialog is shown.
        if (shareType == 2) {
            shareDialog.hideFuncList();
        }
        shareDialog.showAtBottom();
    }

    public static int getChannelIcon(long channelId) {
        // Maps channel ids to discover icons. Unknown ids fall back to the same icon as channel 2.
        if (channelId == 9998L) {
            return R.drawable.discover_icon_reward_help;
        }
        if (channelId == 2L) {
            return R.drawable.discover_icon_moment;
        }
        if (channelId == 9999L) {
            return R.drawable.discover_icon_qa;
        }
        if (channelId == 3L) {
            return R.drawable.discover_icon_comment;
        }
        if (channelId == 20L) {
            return R.drawable.discover_icon_vote;
        }
        if (channelId == -9999L) {
            return R.drawable.discover_icon_organization;
        }
        return R.drawable.discover_icon_moment;
    }

    public static String getChannelTypeName(long channelId) {
        // Uses the same id set as getChannelIcon. Unknown ids return an empty string, not null.
        if (channelId == 9998L) {
            return "求助悬赏";
        }
        if (channelId == 2L) {
            return "分享此刻";
        }
        if (channelId == 9999L) {
            return "朋友问答";
        }
        if (channelId == 3L) {
            return "外链内转";
        }
        if (channelId == 20L) {
            return "投票";
        }
        if (channelId == -9999L) {
            return "聊天室";
        }
        return "";
    }

    public static void openRmsgDescription(Context context, Rmsg rmsg, long currentHomeId) {
        // Opens the first page of the description screen.
        openRmsgDescriptionPage(context, rmsg, 0, currentHomeId);
    }

    public static void showRmsgShareMenu(final Context context, final Rmsg rmsg) {
        // A report type of -1 leaves Report out of the menu.
        showRmsgActionMenu(context, rmsg, -1);
    }
    public static void showRmsgActionMenu(final Context context, final Rmsg rmsg, final int reportType) {
        ShareContent shareContent = new ShareContent();
        shareContent.setPicUrl(ShareHelper.SHARE_LOGO_URL);
        String url = "";
        // Template 2 shares the attached article's own URL. Other templates share
        // AppUrls.rmShareUrl filled with the rmsg id and the signed-in account id.
        if (rmsg.getTemplateId() == 2) {
            url = rmsg.getArticle().getUrl();
        } else {
            url = String.format(AppUrls.rmShareUrl, rmsg.getId(), GroupApplication.getInstance().getAccountId());
        }

        shareContent.setHttpImg(true);
        shareContent.setQQOnlyImg(false);
        shareContent.setType(82);
        shareContent.setUrl(url);
        shareContent.setWxUrl(url);

        String shareTitle = "";

        if (rmsg.getTemplateId() == 2) {
            shareTitle = rmsg.getArticle().getTitle();
        } else {
            shareTitle = rmsg.getContent();
        }

        // Titles of 20 or more characters are cut to the first 20. For example, 25 characters
        // become 20, while 19 stay as they are.
        if (shareTitle.length() >= 20) {
            shareTitle = shareTitle.substring(0, 20);
        }

        shareContent.setTitle(shareTitle);

        CloudContact contact = rmsg.getSender();

        // The content names the sender and then the channel name, or a fixed fallback word when
        // the rmsg has no channel.
        StringBuffer contentStr = new StringBuffer("来自 ").append(contact.getName()).append("的");
        if (rmsg.getChannel() != null) {
            contentStr.append(rmsg.getChannel().getName());
        } else {
            contentStr.append("动态");
        }
        shareContent.setContent(contentStr.toString());

        final String finalUrl = url;
        CusShareMenuNewDialog.ShareMenuBuilder shareMenuBuilder = new CusShareMenuNewDialog.ShareMenuBuilder(context).setShareContent(shareContent);
        // saveFlag 1 shows Uncollect and any other value shows Collect. Both call
        // CommonRmsgAdapter.toggleFavorite.
        shareMenuBuilder.addFunctionButton(
                rmsg.getSaveFlag() == 1 ? CusShareMenuNewDialog.FunctionButtonEnum.UN_COLLECT : CusShareMenuNewDialog.FunctionButtonEnum.COLLECT
        );
        shareMenuBuilder.addFunctionButton(CusShareMenuNewDialog.FunctionButtonEnum.COPY_LINK);
        // Edit Tag and Delete appear only when the sender's id equals the signed-in account id.
        if (rmsg.getSender().getId() == GroupApplication.getInstance().getAccountId()) {
            shareMenuBuilder.addFunctionButton(CusShareMenuNewDialog.FunctionButtonEnum.EDIT_TAG);
            shareMenuBuilder.addFunctionButton(CusShareMenuNewDialog.FunctionButtonEnum.DELETE);
        }
        // Report appears for any report type other than -1, but only types 6 and 5 do anything
        // when tapped.
        if (reportType != -1) {
            shareMenuBuilder.addFunctionButton(CusShareMenuNewDialog.FunctionButtonEnum.REPORT);
        }
        // Template 2 puts an in-app share entry first, so Forward and App Friend move one position
        // right.
        if (rmsg.getTemplateId() == 2) {
            shareMenuBuilder.addThirdPartyButton(CusShareMenuNewDialog.ThirdButtonEnum.APP, 0);
            shareMenuBuilder.addThirdPartyButton(CusShareMenuNewDialog.ThirdButtonEnum.FORWARD, 1);
            shareMenuBuilder.addThirdPartyButton(CusShareMenuNewDialog.ThirdButtonEnum.APP_FRIEND, 2);
        } else {
            shareMenuBuilder.addThirdPartyButton(CusShareMenuNewDialog.ThirdButtonEnum.FORWARD, 0);
            shareMenuBuilder.addThirdPartyButton(CusShareMenuNewDialog.ThirdButtonEnum.APP_FRIEND, 1);
        }
        shareMenuBuilder.setListener(new CusShareMenuNewDialog.ShareMenuListener() {
            @Override
            public boolean onButtonClick(CusShareMenuNewDialog dialog, CusShareMenuNewDialog.ShareMenuItem menuItem) {
                if (menuItem == CusShareMenuNewDialog.FunctionButtonEnum.COLLECT || menuItem == CusShareMenuNewDialog.FunctionButtonEnum.UN_COLLECT) {
                    CommonRmsgAdapter.toggleFavorite(rmsg);
                } else if (menuItem == CusShareMenuNewDialog.FunctionButtonEnum.COPY_LINK) {
                    // 复制链接
                    KeyboardUtil2.copyToClipboard(context, finalUrl);
                    Logger.showToast("分享链接已复制到剪贴板");
                } else if (menuItem == CusShareMenuNewDialog.FunctionButtonEnum.EDIT_TAG) {
                    Intent intent = new Intent(context, RmsgDescriptionEditTagAct.class);
                    intent.putExtra("INTENT_RMSG", rmsg);
                    context.startActivity(intent);
                } else if (menuItem == CusShareMenuNewDialog.FunctionButtonEnum.DELETE) {
                    // Delete asks for confirmation first. After the server deletes the rmsg, the
                    // context activity is finished, and the main rmsg list and the channel list
                    // are told to refresh. The cast means context must be an Activity.
                    Dialog dialog1 = new InputDialog.Builder(context)
                            .setMessage("是否删除该条内容")
                            .setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                                @Override
                                public void onClick4(DialogInterface dialog, View child) {
                                    ContactHelper.deleteRmsg(rmsg.getId() + "", new ImRequest.ImCallback() {
                                        @Override
                                        public void onSuccess(Object tag, JSONObject responseJson) {
                                            ((Activity) context).finish();
                                            EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_MAIN_RMSG_LIST_DATA_REFRESH"));
                                            EventBus.getDefault().post(new Intent("ACTION_MAIN_CHANNEL_LIST_EVENT_UPDATE"));
                                        }

                                        @Override
                                        public void onError(Object tag, String msg) {
                                            Logger.showToast(msg);
                                        }
                                    });
                                }
                            })
                            .create();
                    dialog1.setCancelable(true);
                    dialog1.show();
                } else if (menuItem == CusShareMenuNewDialog.FunctionButtonEnum.REPORT) {
                    if (reportType == 6) {
                        CommonRmsgAdapter.reportRmsg(context, rmsg);
                    } else if (reportType == 5) {
                        // Report type 5 reports the attached article by id and url, so it applies
                        // only to rmsgs that carry an article.
                        GroupReportModel groupReportModel = new GroupReportModel();
                        groupReportModel.setArticleId(rmsg.getArticle().getId());
                        groupReportModel.setReportedcurl(rmsg.getArticle().getUrl());
                        SocialActivityLauncher.openGroupReport(context, 5, groupReportModel);
                    }
                } else if (menuItem == CusShareMenuNewDialog.ThirdButtonEnum.APP) {// APP内转发
                    // In-app share opens the recommend publisher with the share URL. It also
                    // closes the article page when the menu was opened from one.
                    Intent intent = new Intent(context, InterimPublishRecommendArticleAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", finalUrl);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    if (context instanceof ArticleDescActivity) {
                        ((ArticleDescActivity) (context)).finish();
                    }
                } else if (menuItem == CusShareMenuNewDialog.ThirdButtonEnum.APP_FRIEND) {// APP好友分享
                    ImTransmitManager.getInstance().forwardRmsg(context, rmsg);
                } else if (menuItem == CusShareMenuNewDialog.ThirdButtonEnum.FORWARD) {
                    Intent intent = new Intent(context, PublishRmsgForwardAct.class);
                    intent.putExtra("BUNDLE_RMSG", rmsg);
                    context.startActivity(intent);
                }
                return true;
            }

            @Override
            public boolean onPlatformButtonClick(CusShareMenuNewDialog dialog, CusShareMenuNewDialog.ShareMenuItem menuItem, ShareContent shareContent) {
                // Platform shares use the title and content set before the menu opened, unchanged.
                return true;
            }
        });
        CusShareMenuNewDialog shareDialog = shareMenuBuilder.build();
        shareDialog.showAtBottom();
    }

    public static int getCheckFromHomeFlag(Context context) {
        // Both flags are stored per signed-in account under the key KEY_ACCOUNT_ID_ followed by
        // the account id, e.g. KEY_ACCOUNT_ID_42, in the named preference file. 0 is returned when
        // nothing is stored.
        String accountIdKey = "KEY_ACCOUNT_ID_" + AccountManager.getInstance().getAccountId();
        return SharedPrefsUtil.getInt(context, "SP_CHECK_FROM_HOME_FLAG", accountIdKey, 0);
    }

    public static void  saveCheckFromHomeFlag(Context context, int timestamp) {
        String accountIdKey = "KEY_ACCOUNT_ID_" + AccountManager.getInstance().getAccountId();
        SharedPrefsUtil.putInt(context, "SP_CHECK_FROM_HOME_FLAG", accountIdKey, timestamp);
    }

    public static String getStoredCheckCode(Context context) {
        // Returns an empty string when no code is stored for the current account.
        String accountIdKey = "KEY_ACCOUNT_ID_" + AccountManager.getInstance().getAccountId();
        return SharedPrefsUtil.getString(context, "SP_CHECK_CODE", accountIdKey, "");
    }

    public static void  saveCheckCode(Context context, String code) {
        // Empty or null codes are stored as an empty string, which reads back the same as no code
        // at all.
        if (TextUtils.isEmpty(code)){
            code = "";
        }
        String accountIdKey = "KEY_ACCOUNT_ID_" + AccountManager.getInstance().getAccountId();
        SharedPrefsUtil.putString(context, "SP_CHECK_CODE", accountIdKey, code);
    }

    /**
     * Opens the share account that published the rmsg; the share account id is the rmsg's channel id.
     */
    public static void openShareAccountRmsg(Context context, Rmsg rmsg) {
        Intent intent = new Intent(context, RmsgShareAccountDetailAct.class);
        intent.putExtra("shareaccount_id", rmsg.getChannelId());
        ActivityLauncher.startActivityFromContext(context, intent);
    }

    public static void openSubscribeAccount(Context context, long appId) {
        // Opens the list with no selected rmsg (0).
        openSubscribeAccountRmsgList(context, appId, 0);
    }

    public static void openSubscribeAccountRmsgList(Context context, long appId, long selectRmsgId) {
        // selectRmsgId travels under BUNDLE_CURRENT_HOME_ID, and the app id under BUNDLE_HOME_ID.
        Intent intent = new Intent(context, SubscribeAccountRmsgListAct.class);
        intent.putExtra("BUNDLE_HOME_ID", appId);
        intent.putExtra("BUNDLE_CURRENT_HOME_ID", selectRmsgId);
        ActivityLauncher.startActivityFromContext(context, intent);
    }

    public static void openEnterpriseInfo(Context context, String jsonObj, boolean isMine) {
        // Passes the enterprise data as a raw JSON string, plus whether it belongs to the viewer.
        Intent intent = new Intent(context, EnterpriseInfoAct.class);
        intent.putExtra("BUNDLE_ENTERPRISE_INFO_STR", jsonObj);
        intent.putExtra("BUNDLE_IS_MINE", isMine);
        ActivityLauncher.startActivityFromContext(context, intent);
    }

    public static void addInputFilters(EditText editText) {
        // Appends the invalid-character filter, then the emoji filter, after any existing filters.
        // For example, a single length filter becomes length, invalid-char, emoji. Calling it
        // twice adds a second pair.
        InputFilter[] inputFilters = editText.getFilters();
        int newLength;
        if (inputFilters == null) {
            newLength = 2;
        } else {
            newLength = inputFilters.length + 2;
        }
        inputFilters = Arrays.copyOf(inputFilters, newLength);
        inputFilters[inputFilters.length - 2] = createInvalidCharFilter();
        inputFilters[inputFilters.length - 1] = createEmojiFilter();
        editText.setFilters(inputFilters);
    }

    // 过滤无效的xml字符
    public static InputFilter createInvalidCharFilter() {
        // Keeps only characters that isInvalidXmlChar accepts. Spans are copied only when nothing
        // was removed; once any character is dropped, a plain buffer is returned and the inserted
        // text loses its styling. A non-null return replaces source[start, end) in the edit.
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuffer buffer = new StringBuffer();
                for (int i = start; i < end; i++) {
                    char codePoint = source.charAt(i);
                    if (!isInvalidXmlChar(codePoint)) {
                        buffer.append(codePoint); //保留该字符
                    }
                }
                // 返回值的规则要看说明，不能随意返回
                if (source instanceof Spanned && buffer.length() == end - start) {
                    SpannableString sp = new SpannableString(buffer);
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
                    return sp;
                } else {
                    return buffer;
                }
            }
        };
    }

    // 过滤表情等特殊类型字符
    public static InputFilter createEmojiFilter() {
        // Same shape as the invalid-character filter, but it drops each char that isEmojiChar
        // flags. Pasting text with one emoji returns the remaining characters as plain text
        // without spans.
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuffer buffer = new StringBuffer();
                for (int i = start; i < end; i++) {
                    char codePoint = source.charAt(i);
                    if (!isEmojiChar(codePoint)) {
                        buffer.append(codePoint); //保留该字符
                    }
                }
                if (source instanceof Spanned && buffer.length() == end - start) {
                    SpannableString sp = new SpannableString(buffer);
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
                    return sp;
                } else {
                    return buffer;
                }
            }
        };
    }

    public static boolean isInvalidXmlChar(char codePoint) {
        // Flags a char when it is not NUL, tab, LF or CR and it lies below the space character, in
        // the surrogate block U+D800 to U+DFFF, or is U+FFFE or U+FFFF. Example: U+0007 is
        // flagged, while A and U+4E2D are kept. Because surrogates are flagged, the
        // invalid-character filter also drops both halves of any supplementary character.
        return codePoint != '\0' && codePoint != '\t' && codePoint != '\n' && codePoint != '\r'
                && (codePoint < ' ' || codePoint > '\ud7ff')
                && (codePoint < '\ue000' || codePoint > '\ufffd')
                && (codePoint < 65536 || codePoint > 1114111);
    }

    public static boolean isEmojiChar(char codePoint) {
        // Surrogates and other symbols match, so both halves of every emoji surrogate pair and
        // the single-char emoji symbols are caught, while spaces and punctuation are kept.
        int type = Character.getType(codePoint);
        return type == Character.SURROGATE || type == Character.OTHER_SYMBOL;
    }


    // Merge result rmsg
    public static String mergeIds(String ridLists, long... args) {
        // Appends each id not already in the comma list and returns the new string; a null varargs
        // array returns the list unchanged. Example: 1,2 with ids 2 and 3 gives 1,2,3. Matching is
        // by exact string, so an entry with a space before 2 does not match 2. An id repeated in
        // args is appended once per occurrence.
        if (args == null) {
            return ridLists;
        }
        // With an empty list the ids are joined with commas and the trailing comma is removed at
        // the end.
        if (TextUtils.isEmpty(ridLists)) {
            // Example: ids 4 and 5 build 4,5, with a trailing comma before the trim.
            String lists = "";
            for (int i = 0; i < args.length; i++) {
                lists = lists + args[i] + "" + ",";
            }
            lists = StringUtil.removeTrailingComma(lists);
            return lists;
        }
        ArrayList<Long> integerList = new ArrayList<>();
        String[] strList = ridLists.split(",");
        //先找到不在ridlist里的数据
        for (int i = 0; i < args.length; i++) {
            boolean isFind = false;
            for (int j = 0; j < strList.length; j++) {
                if (strList[j].equals(args[i] + "")) {
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                integerList.add(args[i]);
            }
        }
        for (int i = 0; i < integerList.size(); i++) {
            ridLists += "," + integerList.get(i);
        }
        return ridLists;
    }


    // Is Landscape Status
    public static boolean isLandscape(Activity activity) {
        // The activity counts as landscape when it requests landscape or sensor landscape, or when
        // the current configuration is already landscape. So a portrait request on a device still
        // in landscape returns true.
        int screenOrientation = activity.getRequestedOrientation();
        int orientation = activity.getResources().getConfiguration().orientation;
        if ((screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) || (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                || (orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            return true;
        } else {
            return false;
        }
    }

    public static void simulateTouch(View view) {
        // Sends DOWN and then CANCEL at the view's center, e.g. (100, 50) for a 200x100 view.
        // CANCEL ends the gesture, so no click is performed.
        view.dispatchTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                MotionEvent.ACTION_DOWN, view.getWidth() / 2.0F, view.getHeight() / 2.0F, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                MotionEvent.ACTION_CANCEL, view.getWidth() / 2.0F, view.getHeight() / 2.0F, 0));
    }

    public static void  openImChat(Context context, long imgroupid) {
        // Opens a subscription group chat with no comment or article attached.
        openImChatWithIds(context, imgroupid, 0L, 0L);
    }

    public static void  openImChatWithIds(Context context, long imgroupid, long rmsgCommentId, long articleId) {
        ChatLauncher.startSubscribeGroup(context, imgroupid,0, rmsgCommentId,0,articleId);
    }

    public static void  openHome(Context context, VirtualHomeInfo virtualHomeInfo) {
        openHomeChat(context, virtualHomeInfo, 0L, 0L);
    }

    public static void  openOrganization(Context context, VirtualHomeInfo virtualHomeInfo) {
        // An organization with a negative status is treated as deleted and only shows a warning.
        if (virtualHomeInfo.getStatus() < 0) {
            Logger.showWarning("该组织已删除");
            return;
        }
        openChatById(context, virtualHomeInfo.getId());
    }

    public static void  openChatById(Context mContext, long imgroupid) {
        ChatLauncher.startChatTalkWithIndex(mContext,imgroupid, 0,0L,0);
    }

    public static void  openHomeChat(Context mContext, VirtualHomeInfo virtualHomeInfo,
                                     long rmsgCommentId,long articleId) {
        // Same deletion check as openOrganization. The comment id and article id become the third
        // and fourth arguments of openImSessionByIds.
        if (virtualHomeInfo.getStatus() < 0) {
            Logger.showWarning("该聊天室已删除");
            return;
        }
        WidgetUtil.openImSessionByIds(mContext, virtualHomeInfo.getId(), rmsgCommentId,articleId);
    }

    public static void  openImSessionByIds(Context mContext, long imgroupid, long rmsgId,long rmsgCommentId) {
        ChatLauncher.startChatForGroup(mContext,imgroupid, 0,rmsgId,0,rmsgCommentId);
    }

    public static void openImByHome(Context mContext, VirtualHomeInfo virtualHomeInfo, long imgroupid, long rmsgCommentId) {
        if (virtualHomeInfo == null) {
            // A null home shows a data-error warning. Otherwise the home's id and privacy pick the
            // chat screen.
            Logger.showWarning("数据异常");
            return;
        }
        openImByPrivacy(mContext, virtualHomeInfo.getId(), virtualHomeInfo.getPrivacy(), imgroupid, rmsgCommentId);
    }

    public static void openImByPrivacy(Context mContext, long imgroupid, int privacy, long rmsgId, long rmsgCommentId) {
        // Privacy 6, 7, 9 and 8 each open a different screen; any other value opens nothing.
        if (privacy == 6) {
            ChatLauncher.startChatTalkFull(mContext,imgroupid, 0, rmsgId,0, rmsgCommentId);
        } else if (privacy == 7) {
            openImSessionByIds(mContext, imgroupid, rmsgId, rmsgCommentId);
        } else if (privacy == 9) {
            openImChatWithIds(mContext, imgroupid, rmsgId, rmsgCommentId);
        } else if (privacy == 8) {
            openSubscribeAccount(mContext, imgroupid);
        }
    }

    public static void syncOrganizationSessions(Context context, ArrayList homeList) {
        // Reconciles local privacy-8 conversations with homeList and changes that list in place.
        // Each home that already has a local session is removed from the list. Each local session
        // not in the list is deleted. The homes left afterwards are then written as sessions.
        Cursor cursor = context.getContentResolver().query(ConversationUris.getConversationUri(context), null,
                "accountid =? and (home_privacy =? )",
                new String[]{"" + AccountManager.getInstance().getAccountId(), "8"}, null);
        // A null cursor returns before homeList is touched.
        if (cursor == null) {
            return;
        }
        // 本地已有的会话：仍在列表中的从列表移除，否则删除本地会话
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                long imgroupid = cursor.getLong(cursor.getColumnIndex("imgroupid"));
                boolean isFind = false;
                for (int i = 0; i < homeList.size(); i++) {
                    if (((VirtualHomeInfo) homeList.get(i)).getId() == imgroupid) {
                        homeList.remove(i);
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    ImSessionDao.deleteSession(context, imgroupid);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        for (int i = 0; i < homeList.size(); i++) {
            String lastMsg = AccountManager.getInstance().getString(R.string.politics_warning);
            VirtualHomeInfo info = (VirtualHomeInfo) homeList.get(i);
            // Reads the last chat record first. If that or updateSession throws, a new session is
            // inserted instead, with the politics_warning text as its last message and the current
            // time.
            try {
                lastMsg = info.getLastChatRecord().getMsgMax100();
                ImSessionDao.updateSession(context, 0L, info.getId(), 0L, 0L, 0, 0);
            } catch (Exception e) {
                ImSessionDao.insertSession(context, 0L, info.getId(), lastMsg, System.currentTimeMillis(), 0,
                        info.getPrivacy(), "");
            }
        }
    }

    public static String getFriendSessionSelection(boolean isFriend) {
        // Friend sessions: single chats (imgroupid 0) that match the rids condition, plus group
        // sessions of privacy 6, 9 or 10. For isFriend true, a single chat needs rids above 10000
        // and show_flag_new 1; for false, rids below 10000 or show_flag_new 1. Rows with status
        // -200 are always excluded. The account id is concatenated into the SQL text.
        String ridsCondition = isFriend ? "rids >10000 and " : "rids <10000 or ";
        return "accountid =" + AccountManager.getInstance().getAccountId() + " and ((imgroupid =0 and (" + ridsCondition
                + "show_flag_new =1 )) or (imgroupid >0 and (home_privacy =6 or home_privacy =6 or home_privacy =10 or home_privacy =9))) and status !=-200 ";
    }

    public static String getStrangerSessionSelection(boolean isFriend) {
        // Stranger sessions: single chats whose show_flag_new is 0. For isFriend true, rids must
        // also be above 10000; for false, rids below 10000 also qualifies.
        String ridsCondition = isFriend ? "rids >10000 and " : "rids <10000 or ";
        return "accountid =" + AccountManager.getInstance().getAccountId() + " and ((imgroupid =0 and (" + ridsCondition
                + "show_flag_new =0 ))) and status !=-200 ";
    }

    public static String getOrganizationSessionSelection(boolean isFriend) {
        // Organization sessions are group sessions of privacy 8; isFriend does not change the
        // result.
        return "accountid =" + AccountManager.getInstance().getAccountId()
                + " and ((imgroupid >0 and (home_privacy =8 or home_privacy =8))) and status !=-200 ";
    }

    public static String getSingleChatSelection() {
        return "accountid =" + AccountManager.getInstance().getAccountId() + " and imgroupid =0  and status !=-200 ";
    }

    public static String getSessionSelection(long rids, long imgroupid) {
        // A zero imgroupid selects the single chat with that rids. Any other value selects the
        // group session by imgroupid alone.
        return imgroupid == 0L
                ? "accountid =" + AccountManager.getInstance().getAccountId() + " and rids =" + rids + " and imgroupid =0"
                : "accountid =" + AccountManager.getInstance().getAccountId() + " and imgroupid =" + imgroupid;
    }

    public static String getSessionSortOrder() {
        return "type_1 desc,wait_to_do_time desc,type desc,imgroupnum desc,latesttime desc";
    }

    public static String[] getSessionProjection() {
        // Adds is_today, which is 1 when latesttime (in milliseconds) falls on the current date.
        // SQLite's date('now') and 'unixepoch' both work in UTC, so the day boundary is UTC
        // midnight, not local midnight.
        return new String[]{"*",
                "CASE WHEN date(datetime(latesttime / 1000, 'unixepoch')) = date('now') THEN 1 ELSE 0 END AS is_today"};
    }

    public static String getTodayFirstSortOrder() {
        // Needs the is_today column from getSessionProjection. Today's sessions come first. Among
        // older sessions, the rids 9530 session comes ahead of the rest. Ties then follow the
        // normal session order.
        return new StringBuilder()
                .append("is_today DESC, CASE WHEN rids = 9530 AND is_today = 0 THEN 1 ELSE 0 END DESC, ")
                .append("type_1 desc,wait_to_do_time desc,type desc,imgroupnum desc,latesttime desc").toString();
    }

    // 按好友表更新单聊会话的好友/陌生人分类
    public static void classifySessions(HashMap friendMap) {
        // Recomputes show_flag_new for every single chat of the signed-in account and writes only
        // rows whose flag changes. The flag is 1 when rids is 9527 or friendMap has rids as a key,
        // else 0. friendMap.get receives a boxed Long, so the map must be keyed by Long for
        // friends to be found.
        Context context = AccountManager.getInstance();
        String selection = getSingleChatSelection();
        Cursor cursor = context.getContentResolver().query(ConversationUris.getConversationUri(context), null, selection, null, null);
        // The cursor is closed on both the non-empty path and the empty path.
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            do {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                long rids = cursor.getLong(cursor.getColumnIndexOrThrow("rids"));
                int showFlag = cursor.getInt(cursor.getColumnIndexOrThrow("show_flag_new"));
                int newShowFlag = 1;
                if (rids != 9527L && friendMap.get(rids) == null) {
                    newShowFlag = 0;
                }
                if (showFlag != newShowFlag) {
                    ContentValues values = new ContentValues();
                    values.put("show_flag_new", Integer.valueOf(newShowFlag));
                    context.getContentResolver().update(ConversationUris.getConversationUri(context), values,
                            "accountid =? and _id =? ",
                            new String[]{"" + AccountManager.getInstance().getAccountId(), "" + id});
                    Logger.log("IM会话自动分类", new StringBuilder().append("将 rids = ").append(rids).append(" 划分到 ")
                            .append(newShowFlag == 0 ? "陌生" : "好友").toString());
                }
            } while (cursor.moveToNext());
            cursor.close();
            return;
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public static void openNoteSessionDetails(Context context, long homeId, long joinId, long targetNoteCommentId,
                                              String sessionId, long noteId) {
        if (ensureLoggedIn((Activity) context)) return;
        // Requires a signed-in user and an Activity context. The session id is a string; the other
        // ids travel as longs in one bundle.
        Intent intent = new Intent(context, NoteSessionDetailsAct.class);
        Bundle bundle = new Bundle();
        bundle.putLong("BUNDLE_HOME_ID", homeId);
        bundle.putString("BUNDLE_SESSION_ID", sessionId);
        bundle.putLong("BUNDLE_JOIN_ID", joinId);
        bundle.putLong("BUNDLE_TARGET_NOTE_COMMENT_ID", targetNoteCommentId);
        bundle.putLong("BUNDLE_NOTE_ID", noteId);
        intent.putExtras(bundle);
        ActivityLauncher.startActivityFromContext(context, intent);
    }

    public static void openNoteSession(Context context, Note note, long targetNoteCommentId) {
        // Opens an existing note's session with the note's app id, join id, session id and note
        // id.
        openNoteSessionDetails(context, note.getAppId(), note.getJoinId(), targetNoteCommentId, note.getSessionId(), note.getId());
    }

    public static void openHomeNoteSession(Context context, VirtualHomeInfo virtualHomeInfo, long targetNoteCommentId) {
        // Opens the signed-in user's own session in a home. The join id is the current account,
        // and the session id comes from Note.generateSessionId with the home id and account id.
        // Note id 0 means no specific note.
        long accountId = AccountManager.getInstance().getAccountId();
        openNoteSessionDetails(context, virtualHomeInfo.getId(), accountId, targetNoteCommentId,
                Note.generateSessionId(virtualHomeInfo.getId(), accountId), 0L);
    }

    public static ArrayList buildMediaResources(ArrayList pathList) {
        ArrayList resources = new ArrayList<>();
        if (pathList != null && pathList.size() > 0) {
            for (int i = 0; i < pathList.size(); i++) {
                String path = ((String) pathList.get(i)).replace("file://", "");
                if (ImageUrlUtil.isImageFile(path)) {
                    byte[] bytes = FileUtils.readFileBytes(path);
                    int height;
                    int width;
                    // An unreadable file gets image size 0,0 instead of its decoded width and
                    // height.
                    if (bytes != null) {
                        Bitmap bitmap = BitmapUtil.decodeBitmap(path, bytes);
                        height = bitmap.getHeight();
                        width = bitmap.getWidth();
                    } else {
                        width = 0;
                        height = 0;
                    }
                    MediaResource resource = new MediaResource();
                    int fileType = FileUtils.isGifFile(path, null) ? 2 : 1;
                    resource.setFileName("");
                    resource.setFilePath((String) pathList.get(i));
                    // File size is read from the stripped path; a missing file gives 0 from
                    // File.length.
                    resource.setFileSize(new File(path).length());
                    resource.setFileTime(0L);
                    resource.setImageSize(width + "," + height);
                    resource.setFileImagePath("");
                    resource.setSourcePathType(0);
                    resource.setFileType(fileType);
                    resource.setPageJSon("");
                    resource.setFileImagePath("");
                    resources.add(resource);
                }
            }
        }
        return resources;
    }

    public static void openQrScanner(Activity activity) {
        // Scanner setup: no beep, vibration on, bar codes decoded as well as QR codes, white frame
        // and scan line, and full-screen scanning. The config travels as the zxingConfig extra.
        Intent intent = new Intent(activity, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(false);
        config.setShake(true);
        config.setDecodeBarCode(true);
        config.setReactColor(R.color.white);
        config.setFrameLineColor(R.color.white);
        config.setScanLineColor(R.color.white);
        config.setFullScreenScan(true);
        intent.putExtra("zxingConfig", config);
        ActivityLauncher.startActivityWithAnim(activity, intent);
    }

    public static void buildShowSonComments(Comment comment) {
        buildShowSonCommentList(comment, false, null);
    }

    // 组装评论链展示列表：首项为原评论，按需插入“查看评论链”项，并设置每项的虚线样式
    public static void buildShowSonCommentList(Comment comment, boolean alreadyBuilt, List list) {
        // Builds the display list for a comment chain and stores it on the comment. With a null
        // list it starts from a copy of the comment's child list, so the comment's own child list
        // is not changed. Unless alreadyBuilt, a deep copy of the comment with its children
        // cleared becomes the head entry.
        if (list == null) {
            list = ListUtil.copyList(comment.getSonCommentList());
        }
        if (!alreadyBuilt) {
            Comment headComment = ListUtil.deepCopy(comment);
            headComment.setSonCommentList(null);
            list.add(0, headComment);
        }
        Comment moreComment = new Comment();
        if (!alreadyBuilt) {
            // The more entry carries the hidden-children count in its text and has special mark 7.
            // It is added only when that count is above 0.
            moreComment.setContent(String.format("查看评论链（%d条）", Integer.valueOf(comment.getMoreSonCommentNum())));
            moreComment.setSpecialMark(7);
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (((Comment) list.get(i)).getContent().indexOf("查看评论链") > 0) {
                    moreComment = (Comment) list.get(i);
                }
            }
        }
        // Son-comment flag 0 puts the more entry last. Dash modes are 0 for the head, 3 for middle
        // entries and 5 for the last entry. With hidden children, the more entry gets 2 and the
        // entry before it gets 5. Example: head, two children and the more entry give 0, 3, 5, 2.
        if (comment.getSonCommentFlag() == 0) {
            if (comment.getMoreSonCommentNum() > 0 && !alreadyBuilt) {
                list.add(moreComment);
            }
            for (int i = 0; i < list.size(); i++) {
                // Every entry except the more entry gets special mark 1. An entry counts as the
                // more entry when its content text equals the more entry's text.
                if (!((Comment) list.get(i)).getContent().equals(moreComment.getContent())) {
                    ((Comment) list.get(i)).setSpecialMark(1);
                }
                if (i == 0) {
                    ((Comment) list.get(i)).setIconDashStyleMode(0);
                } else if (i == list.size() - 1) {
                    if (comment.getMoreSonCommentNum() > 0) {
                        ((Comment) list.get(i)).setIconDashStyleMode(2);
                        ((Comment) list.get(i - 1)).setIconDashStyleMode(5);
                    } else {
                        ((Comment) list.get(i)).setIconDashStyleMode(5);
                    }
                } else {
                    ((Comment) list.get(i)).setIconDashStyleMode(3);
                }
            }
        } else if (comment.getSonCommentFlag() == 1) {
            // Flag 1 puts the more entry right after the head. With hidden children, the modes are
            // 1 for the head, 7 for the more entry, 5 for the last entry and 3 for the others.
            // Example: head, more entry and two children give 1, 7, 3, 5. Without hidden children
            // the modes match flag 0.
            if (comment.getMoreSonCommentNum() > 0 && !alreadyBuilt) {
                list.add(1, moreComment);
            }
            for (int i = 0; i < list.size(); i++) {
                if (!((Comment) list.get(i)).getContent().equals(moreComment.getContent())) {
                    ((Comment) list.get(i)).setSpecialMark(1);
                }
                if (comment.getMoreSonCommentNum() > 0) {
                    if (i == 0) {
                        ((Comment) list.get(i)).setIconDashStyleMode(1);
                    } else if (i == list.size() - 1) {
                        ((Comment) list.get(i)).setIconDashStyleMode(5);
                    } else if (((Comment) list.get(i)).getContent().equals(moreComment.getContent())) {
                        ((Comment) list.get(i)).setIconDashStyleMode(7);
                    } else {
                        ((Comment) list.get(i)).setIconDashStyleMode(3);
                    }
                } else if (i == 0) {
                    ((Comment) list.get(i)).setIconDashStyleMode(0);
                } else if (i == list.size() - 1) {
                    ((Comment) list.get(i)).setIconDashStyleMode(5);
                } else {
                    ((Comment) list.get(i)).setIconDashStyleMode(3);
                }
            }
        }
        // The source comment gets special mark 4 and holds the list. Any other son-comment flag
        // stores the list without setting marks or dash modes.
        comment.setSpecialMark(4);
        comment.setShowSonCommentList(list);
    }

    public static String getPersonLogo(CloudContact contact) {
        // Account 9527 uses the logo saved by saveServiceLogo, falling back to the contact's own
        // logo when none is stored.
        if (contact.getAccountId() == 9527L) {
            return SharedPrefsUtil.getString(AccountManager.getInstance(), "SP_LX_SERVICE_LOGO", "KEY_LOGO", contact.getPersonRealLogo());
        }
        return contact.getPersonRealLogo();
    }

    public static CharSequence highlightKeyword(CharSequence text, String keyword, int color) {
        // Colors only the first case-insensitive match; e.g. keyword world in Hello World colors
        // offsets 6 to 11. An empty keyword, or no match, returns the text unchanged and without a
        // span.
        if (TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        int start = text.toString().toLowerCase().indexOf(keyword.toLowerCase());
        int end = keyword.length() + start;
        if (start < 0) {
            return text;
        }
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    // 逐步缩小字号，直到文字宽度小于最大宽度或字号低于下限
    public static void fitTextSize(TextView textView, int maxWidth, float textSize, float minTextSize, int step) {
        // Sizes are in pixels. Example: width 200, size 40, min 30, step 4. If the text measures
        // at least 200 at size 40 it tries 36, then 32; when 28 would be next it stops and leaves
        // 32 set. step must be positive, or text that never fits loops forever.
        textView.setMaxWidth(maxWidth);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        while (textView.getPaint().measureText(textView.getText().toString()) >= maxWidth) {
            textSize -= (float) step;
            if (textSize < minTextSize) {
                break;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    // 将ViewPager2内部RecyclerView的触摸阈值放大为3倍，降低滑动灵敏度
    public static void reduceViewPagerSensitivity(ViewPager2 viewPager) {
        // Reads the private mRecyclerView field of ViewPager2 and the private mTouchSlop field of
        // RecyclerView by name and triples the slop, e.g. 24 px becomes 72 px. A drag must then
        // move three times as far before paging starts. Any reflection failure is printed and the
        // pager keeps its default. Calling it twice multiplies the slop by nine.
        try {
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(viewPager);
            touchSlopField.set(recyclerView, touchSlopField.getInt(recyclerView) * 3);
            recyclerViewField.setAccessible(false);
            touchSlopField.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openArticleCircleInfo(Context context, long homeId) {
        Intent intent = new Intent(context, ArticleCircleInfoAct.class);
        intent.putExtra("BUNDLE_KEY_HOME_ID", homeId);
        ActivityLauncher.startActivityFromContext(context, intent);
    }

    public static void setShineTargetId(long targetId) {
        // Non-positive ids are ignored, so an id set earlier stays in place.
        if (targetId > 0L) {
            shineTargetId = targetId;
        }
    }

    public static void resetScreenBrightness() {
        // Clears the brightness override on the top activity's window, so the screen follows the
        // system brightness again.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(attributes);
    }

    public static void openChannel(Context context, Channel channel) {
        if (ensureLoggedIn((Activity) context)) return;
        // A channel with a non-zero status is treated as deleted. Category 2 opens the share
        // account list with the id as a string; every other category opens the channel's initial
        // page.
        if (channel.getStatus() != 0) {
            Logger.showWarning("该分类已删除");
            return;
        }
        if (channel.getCategory() == 2) {
            Intent intent = new Intent(context, ShareAccountRmsgListAct.class);
            intent.putExtra("BUNDLE_KEY_CHANNEL_ID", "" + channel.getId());
            ActivityLauncher.startActivityFromContext(context, intent);
        } else {
            openChannelInitial(context, channel.getId());
        }
    }

    public static void updateDefaultDividerLine(BottomLineItem item, BaseViewHolder holder) {
        updateDividerLine(item, holder, false);
    }

    public static void updateDividerLine(BottomLineItem item, BaseViewHolder holder, boolean hideAll) {
        // Hides both lines first. The thick line wins when the item wants both, and hideAll keeps
        // both hidden. A holder missing one of the views just skips it.
        View thickLine = holder.getView(R.id.divider_line);
        View thinLine = holder.getView(R.id.divider_line_thin);
        if (thickLine != null) {
            thickLine.setVisibility(View.GONE);
        }
        if (thinLine != null) {
            thinLine.setVisibility(View.GONE);
        }
        if (item.hasThickBottomLine() && thickLine != null && !hideAll) {
            thickLine.setVisibility(View.VISIBLE);
            return;
        }
        if (item.hasThinBottomLine() && thinLine != null && !hideAll) {
            thinLine.setVisibility(View.VISIBLE);
        }
    }

    public static void openDiscussDescription(Context context, long commentId, long targetId, long articleId) {
        Intent intent = new Intent(context, DiscussDescriptionNewAct.class);
        Bundle bundle = new Bundle();
        bundle.putLong("commentId", commentId);
        bundle.putLong("articleId", articleId);
        bundle.putLong("targetId", targetId);
        intent.putExtras(bundle);
        ActivityLauncher.startActivityFromContext(context, intent);
    }

    public static boolean ensureLoggedIn(final Activity activity) {
        // Returns false when the user is signed in. Otherwise it shows a login prompt whose
        // confirm button opens the login screen, and returns true, so callers write if
        // (ensureLoggedIn(a)) return;.
        if (AccountManager.getInstance().isLoggedIn()) {
            return false;
        }
        new InputDialog.Builder(activity).setTitle("你还没有登录")
                .setMessage("请先登录再进行操作").setCancelButton("再看看", null)
                .setOkButton("立即登录", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View child) {
                        WidgetUtil.openLogin(activity);
                    }
                }).create().show();
        return true;
    }

    public static void openLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginDlgList.class);
        // The caller's class name goes to the login screen under BUNDLE_KEY_CLEAR_TOP_ACTIVITY.
        intent.putExtra("BUNDLE_KEY_CLEAR_TOP_ACTIVITY", activity.getClass().getName());
        ActivityLauncher.startActivityWithAnim(activity, intent);
    }

    public static void gotoTabAndPage(int tab, int page) {
        // Posts two events: first one naming both tab and page, then the plain home-tab selection,
        // so listeners of either event react.
        Intent intent = new Intent("INTENT_GOTO_SPECIFIC_TAB_AND_PAGE");
        intent.putExtra("tab", tab);
        intent.putExtra("page", page);
        EventBus.getDefault().post(intent);
        Intent tabIntent = new Intent("com.calnonia.action.select.home.tab");
        tabIntent.putExtra("tab", tab);
        EventBus.getDefault().post(tabIntent);
    }

    public static void selectHomeTab(int tab) {
        Intent intent = new Intent("com.calnonia.action.select.home.tab");
        intent.putExtra("tab", tab);
        EventBus.getDefault().post(intent);
    }

    public static void setLongClickRecursively(View view, final IM im, final ImMessageMenu.LongClickHandler handler) {
        // With no handler nothing is attached anywhere. Only views that are already clickable get
        // the long-click listener, but the walk still enters every ViewGroup, so clickable
        // children of non-clickable groups are covered. Each long click reports position 0 and is
        // consumed.
        if (handler == null) {
            return;
        }
        if (view != null && view.isClickable()) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    handler.onMessageLongClick(v, im, 0);
                    return true;
                }
            });
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            setLongClickRecursively(viewGroup.getChildAt(i), im, handler);
        }
    }

    public static CusSubmitButton addSubmitButton(Topbar mTopbar, CusSubmitButton.OnSubmitListener listener) {
        // Empties slot 4 of the top bar so it holds only the submit button. The cast to
        // RelativeLayout.LayoutParams assumes the slot is a RelativeLayout, since addView gives
        // the child the parent's params type. The button is centered vertically with a 14 dp right
        // margin.
        ViewGroup viewGroup = mTopbar.getSlot(4);
        viewGroup.removeAllViews();
        CusSubmitButton cusSubmitButton = new CusSubmitButton(mTopbar.getContext());
        cusSubmitButton.setText("完成");
        viewGroup.addView(cusSubmitButton);
        cusSubmitButton.setListener(listener);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cusSubmitButton.getLayoutParams();
        float rightMargin = 14.0F;
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = DensityUtil.dpToPx(mTopbar.getContext(), rightMargin);
        cusSubmitButton.requestLayout();
        return cusSubmitButton;
    }

    public static void reportRmsgComment(final Context context, final RmsgComment rmsgComment) {
        // Rmsg comment reports pass type 7 with both the rmsg id and the comment id.
        GroupReportModel groupReportModel = new GroupReportModel();
        groupReportModel.setRmsgId(rmsgComment.getRmsgId());
        groupReportModel.setRmsgCommentId(rmsgComment.getId());
        SocialActivityLauncher.openGroupReport(context, 7, groupReportModel);
    }

    public static void  reportComment(Context context, Comment comment) {
        // Comment reports and contact reports both use type 4 with the account id of the person
        // shown.
        GroupReportModel groupReportModel = new GroupReportModel();
        groupReportModel.setShowAccountId(
                comment.getSenderAid());
        SocialActivityLauncher.openGroupReport(context, 4, groupReportModel);
    }

    public static void  reportArticle(Context context, Article article) {
        // Article reports pass type 5 with the url, the title (or the article_delete text for
        // status -1) and the sender's account id.
        GroupReportModel groupReportModel = new GroupReportModel();
        groupReportModel.setReportedcurl(article.getUrl());
        groupReportModel.setReportTitle (article.getStatus() == -1 ?
                context.getResources().getString(R.string.article_delete) :
                article.getTitle()
        );
        groupReportModel.setShowAccountId(
                article.getSenderAid());
        SocialActivityLauncher.openGroupReport(context, 5, groupReportModel);
    }

    public static void  reportContact(Context context, CloudContact cloudContact) {
        GroupReportModel groupReportModel = new GroupReportModel();
        groupReportModel.setShowAccountId(
                cloudContact.getAccountId());
        SocialActivityLauncher.openGroupReport(context, 4, groupReportModel);
    }

    public static void  collectComment(final Comment comment) {
        // On success the comment's save time is set to now, and the comment collection list is
        // told to refresh.
        ArticleHelper.collectComment(comment.getId(), new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject responseJson) {
                comment.setSaveTime(System.currentTimeMillis());
                Intent myintent = new Intent("MyCommentCollectionListFragment_INTENT_UPDATE");
                EventBus.getDefault().post(myintent);
                Logger.showToast("收藏成功");
            }

            @Override
            public void onError(Object tag, String msg) {
                Logger.showToast(msg);
            }
        });
    }

    public static void  collectArticle(final Article article, final String tipStr) {
        // On success it stamps the save time, sets save flag 1 and toasts tipStr. Errors are
        // toasted only when tipStr is non-empty, so an empty tip keeps failures silent.
        ArticleHelper.collectArticle(article.getId(), new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject responseJson) {
                article.setSaveTime(System.currentTimeMillis());
                article.setSaveFlag(1);
                // 收藏内容立即发布广播，改变其相关状态
                Intent myintent = new Intent("MyArticleCollectionListFragment_INTENT_UPDATE");
                EventBus.getDefault().post(myintent);
                Logger.showToast(tipStr);
            }

            @Override
            public void onError(Object tag, String msg) {
                if(!TextUtils.isEmpty(tipStr)){
                    Logger.showToast(msg);
                }
            }
        });
    }

    public static void  cancelCommentCollect(final Comment comment) {
        // Undoing a collect resets the save time to 0; cancelArticleCollect below also resets the
        // save flag to 0.
        ArticleHelper.cancelCommentCollect(comment.getId(),new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject responseJson) {
                comment.setSaveTime(0L);
                Intent myintent = new Intent("MyCommentCollectionListFragment_INTENT_UPDATE");
                EventBus.getDefault().post(myintent);
                Logger.showToast("取消收藏成功");
            }

            @Override
            public void onError(Object tag, String msg) {
                Logger.showToast(msg);
            }
        });
    }

    public static void  cancelArticleCollect(final Article article) {
        ArticleHelper.cancelArticleCollect(article.getId(),new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject responseJson) {
                article.setSaveTime(0L);
                article.setSaveFlag(0);
                // 收藏内容立即发布广播，改变其相关状态
                Intent myintent = new Intent("MyArticleCollectionListFragment_INTENT_UPDATE");
                EventBus.getDefault().post(myintent);
                Logger.showToast("取消收藏成功");
            }

            @Override
            public void onError(Object tag, String msg) {
                Logger.showToast(msg);
            }
        });
    }

    public static void shareCollectionToIm(Comment comment, Article article) {
        // Collections and rmsgs share this action; subscribers tell them apart by which SHARE_KEY
        // extras are present.
        Intent intent = new Intent("SHARE_MY_COLLECTION_TO_IM");
        intent.putExtra("SHARE_KEY_ARTICLE", article);
        intent.putExtra("SHARE_KEY_COMMENT", comment);
        EventBus.getDefault().post(intent);
    }

    public static void  shareRmsgToIm(Rmsg rmsg) {
        Intent intent = new Intent("SHARE_MY_COLLECTION_TO_IM");
        intent.putExtra("SHARE_KEY_RMSG", rmsg);
        EventBus.getDefault().post(intent);
    }

    // 显示内容快照
    public static void showWebSnapshotMenu(final AbsBaseActivity activity, final String url, final long articleId, final WebView webView) {
        // Only requests a permission with a request code; nothing here captures or shows the
        // snapshot. API level TIRAMISU and later ask for READ_MEDIA_IMAGES, older levels for
        // WRITE_EXTERNAL_STORAGE.
        if (ensureLoggedIn(activity)) return;
        if (WebPageCapture.isCaptureExists(url, articleId)) {
            final ListMenuDialog listMenuDialog = new ListMenuDialog(activity, new String[]{"查看内容快照", "重新生成内容快照"});
            listMenuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                @Override
                public void onItemSelected(BaseAdapter adapter, int position) {
                    // Item 0 views the existing snapshot (code 1002). Item 1 regenerates it (code
                    // 1000), which needs the WebView; without one it only shows a toast.
                    if (position == 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            activity.requestPermissionsWithCode(1002, IPermissionEnum.PERMISSION.READ_MEDIA_IMAGES);
                        } else {
                            activity.requestPermissionsWithCode(1002, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                    if (position == 1) {
                        if (webView != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                activity.requestPermissionsWithCode(1000, IPermissionEnum.PERMISSION.READ_MEDIA_IMAGES);
                            } else {
                                activity.requestPermissionsWithCode(1000, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                            }
                        } else {
                            Logger.showToast("无法生成内容快照");
                        }
                    }
                }
            });
            listMenuDialog.showAtBottom();
        } else {
            // With no stored capture the menu is skipped, and generation is requested directly
            // with code 1000.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.requestPermissionsWithCode(1000, IPermissionEnum.PERMISSION.READ_MEDIA_IMAGES);
            } else {
                activity.requestPermissionsWithCode(1000, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    // 进入分类完善页面
    public static void openIndustrySetting(Context context, long classId, String className) {
        Intent intent = new Intent(context, IndustrySettingDetailAct.class);
        intent.putExtra("BUNDLE_CLASS_ID", classId);
        intent.putExtra("BUNDLE_CLASS_NAME", className);
        ActivityLauncher.startActivityFromContext(context, intent);
    }

    public static void  openChannelInitial(Context mContext, long channelId) {
        openChannelInitialPage(mContext, channelId, 0);
    }

    public static void  openChannelInitialPage(Context context, long channelId, long mAccountId) {
        // Requires sign-in. The channel id is sent as a string and the person account id as a
        // long; openChannelInitial passes 0 for the person.
        if (ensureLoggedIn((Activity) context)) return;
        Intent mChannelInitial = new Intent(context, ChannelInitialPageAct.class);
        mChannelInitial.putExtra("BUNDLE_KEY_CHANNEL_ID", channelId + "");
        mChannelInitial.putExtra("BUNDLE_KEY_PERSON_AID", mAccountId);
        ActivityLauncher.startActivityFromContext(context, mChannelInitial);
    }

    private static boolean isExternalLink(String url) {
        // An empty url is not external. Any other url that lacks the domain substring in this
        // check counts as external.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return !url.contains("app.example");
    }

    public static void  openUrl(Context mContext, String url, long imgroupid, boolean preLoad) {
        // External links with preLoad open the in-app viewer through a custom view action and
        // deep-link URI, with header and menu shown. fromAccountId is the group id, or the
        // signed-in account when imgroupid is 0. If no activity handles the action, it is logged
        // and nothing opens.
        if (preLoad && isExternalLink(url)) {
            Intent mIntent = new Intent("com.calnonia.action.view");
            Uri mUri = Uri.parse("lianxi_ismpbc://article/article_url");
            mIntent.putExtra("url", url);
            mIntent.putExtra("fromAccountId",
                    imgroupid == 0 ? AccountManager.getInstance().getAccountId() : imgroupid);
            mIntent.putExtra("showHeader", true);
            mIntent.putExtra("showMenu", true);
            mIntent.putExtra("isLink", true);
            mIntent.setData(mUri);
            try {
                ActivityLauncher.startActivityFromContext(mContext, mIntent);
            } catch (ActivityNotFoundException e) {
                Log.w("URLSpan", "Actvity was not found for intent, " + mIntent.toString());
            }
        } else {
            // Everything else goes to the system ACTION_VIEW, but only when some app resolves the
            // intent. An unhandled URL therefore opens nothing and throws nothing.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (myIntent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(myIntent);
            }
        }
    }

    public static void  showAttitudePopup(final Activity activity, Comment comment, ShowYourAttitudePopupView.Attitude selectAttitude, ShowYourAttitudePopupView.SubmitListener submitListener) {
        // Ignores a call within 300 ms of the last accepted one. Example: with the last call at
        // 1000 ms, a call at 1200 ms returns and one at 1400 ms proceeds. The now >= last check
        // lets a call through after the clock moves backwards.
        if (ensureLoggedIn(activity)) return;
        // 300毫秒内的重复点击不处理
        if (lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 300L && System.currentTimeMillis() >= lastClickTime) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // Reuses a popup already attached to the decor view and brings it to the front; mNeedAdd
        // is true when one was found. Only otherwise is a new popup created, given a height equal
        // to the visible frame's bottom, and given a keyboard listener.
        boolean mNeedAdd = false;
        ShowYourAttitudePopupView showYourAttitudePopupView = null;
        for (int i = 0; i < ((ViewGroup) activity.getWindow().getDecorView()).getChildCount(); i++) {
            if (((ViewGroup) activity.getWindow().getDecorView()).getChildAt(i) instanceof ShowYourAttitudePopupView) {
                ((ViewGroup) activity.getWindow().getDecorView()).bringChildToFront(((ViewGroup) activity.getWindow().getDecorView()).getChildAt(i));
                showYourAttitudePopupView = (ShowYourAttitudePopupView) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(i);
                mNeedAdd = true;
                break;
            }
        }
        if (!mNeedAdd) {
            showYourAttitudePopupView = new ShowYourAttitudePopupView(activity);
            View childContent = showYourAttitudePopupView.getContentFrame();
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int screenHeight = frame.bottom;
            ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
            showYourAttitudePopupView.setLayoutParams(layoutparams);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(showYourAttitudePopupView);
            listenKeyboard(activity, childContent);
        }

        // Switches the window's soft input mode to adjust-resize while the popup is open. The
        // dismiss listener restores the previous mode.
        final int originalSoftInputMode = activity.getWindow().getAttributes().softInputMode;
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showYourAttitudePopupView.setDismissListener(new ShowYourAttitudePopupView.DismissListener() {
            @Override
            public void onDismiss() {
                activity.getWindow().setSoftInputMode(originalSoftInputMode);
            }
        });
        showYourAttitudePopupView.show(comment, selectAttitude, submitListener);

    }

    // 软键盘弹出/收起时调整内容区域的高度
    public static void listenKeyboard(Activity activity, final View contentView) {
        // Resizes the content view on keyboard changes. Posting to the view's queue defers the
        // resize until after the current callback. A height difference of 0 means the keyboard
        // closed, so the height is reset.
        KeyboardUtil.setKeyboardListener(activity, new KeyboardUtil.KeyboardStateChangeListener() {
            @Override
            public void keyboardStateChanged(int state, final int heightDifference) {
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (heightDifference == 0) {
                            KeyboardUtil.resetHeight(contentView);
                        } else {
                            KeyboardUtil.setHeight(contentView, heightDifference);
                        }
                    }
                }, 0L);
            }
        });
    }

    public static boolean consumeAttitudePopupBack(Activity activity) {
        // Back handling for the attitude popup: returns the result of dismiss when the popup is
        // attached and shown. Otherwise it returns false, so the activity handles back normally.
        ShowYourAttitudePopupView showYourAttitudePopupView = null;
        for (int i = 0; i < ((ViewGroup) activity.getWindow().getDecorView()).getChildCount(); i++) {
            if (((ViewGroup) activity.getWindow().getDecorView()).getChildAt(i) instanceof ShowYourAttitudePopupView) {
                ((ViewGroup) activity.getWindow().getDecorView()).bringChildToFront(((ViewGroup) activity.getWindow().getDecorView()).getChildAt(i));
                showYourAttitudePopupView = (ShowYourAttitudePopupView) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(i);
                break;
            }
        }
        if (showYourAttitudePopupView != null && showYourAttitudePopupView.isShown()) {
            return showYourAttitudePopupView.dismiss();
        }
        return false;
    }

    public static boolean consumeChannelPopupBack(Activity activity) {
        // Same lookup for the channel popup; back applies the selection and then dismisses.
        SelectChannelPopupView channelPopupView = null;
        for (int i = 0; i < ((ViewGroup) activity.getWindow().getDecorView()).getChildCount(); i++) {
            if (((ViewGroup) activity.getWindow().getDecorView()).getChildAt(i) instanceof SelectChannelPopupView) {
                ((ViewGroup) activity.getWindow().getDecorView()).bringChildToFront(((ViewGroup) activity.getWindow().getDecorView()).getChildAt(i));
                channelPopupView = (SelectChannelPopupView) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(i);
                break;
            }
        }
        if (channelPopupView != null && channelPopupView.isShown()) {
            return channelPopupView.applyAndDismiss();
        }
        return false;
    }

    // 名人堂
    public static void  openPopularity(Activity activity) {
        ActivityLauncher.startActivityWithAnim(activity, new Intent(activity, PopularityAct.class));
    }

    public static void  saveServiceLogo(String personLogo) {
        // Stores the service account's logo that getPersonLogo reads, then tells chat screens to
        // refresh.
        SharedPrefsUtil.putStringValue(AccountManager.getInstance(), "SP_LX_SERVICE_LOGO", "KEY_LOGO", personLogo);
        EventBus.getDefault().post(new Intent("com.calnonia.action.send.im.data.set.change"));
        EventBus.getDefault().post(new TypedPayload(9000000));
    }

    public static void  toggleHomeFlag(VirtualHomeInfo virtualHomeInfo, boolean isNoDisturb) {
        // Sets the home's message flag to 3 for no-disturb or 1 otherwise, and keeps the per-user
        // no-disturb setting as a comma list of home ids. Example: stored 5,7 with id 9 turned on
        // becomes 5,7,9; id 7 turned off becomes 5.
        SettingManager mSettingManager = SettingManager.loadForUser(AccountManager.getInstance(), AccountManager.getInstance().getAccountId());
        virtualHomeInfo.setMyMessageFlag(isNoDisturb ? 3 : 1);
        EntityCacheController.scheduleSave();
        String mAvoidDistrubKey = CacheKeys.avoidDisturbKey();
        String mResultGroup = mSettingManager.getStringOrDefault(mAvoidDistrubKey, "");
        // With nothing stored and no-disturb on, the id goes in first, so the contains check below
        // does not add it twice.
        if (TextUtils.isEmpty(mResultGroup) && isNoDisturb == true) {
            mResultGroup += virtualHomeInfo.getId() + "";
        }
        List<String> mResultGroups = Arrays.asList(mResultGroup.split(","));
        List<String> EditGroups = new ArrayList<String>(mResultGroups);
        if (EditGroups.contains(virtualHomeInfo.getId() + "") && isNoDisturb == false) {
            EditGroups.remove(virtualHomeInfo.getId() + "");
        }
        if (!EditGroups.contains(virtualHomeInfo.getId() + "") && isNoDisturb == true) {
            EditGroups.add(virtualHomeInfo.getId() + "");
        }
        String mShowGroup = StringUtil.joinWithComma(EditGroups);
        mSettingManager.putString(AccountManager.getInstance(), mAvoidDistrubKey, mShowGroup);

        EventBus.getDefault().post(new TypedPayload(9000000));
    }

    public static void checkClipboardUrl(final AbsBaseActivity activity) {
        if (activity == null) {
            return;
        }

        // Runs only for a signed-in user, with MainActivity in the stack and none of the
        // publishing screens open. The clipboard is read 500 ms later from the decor view's queue.
        boolean isLogined = AccountManager.getInstance().isLoggedIn();
        if (!isLogined) {
            return;
        }

        if (ActivityStack.getInstance().hasActivity(MainActivity.class.getName()) == false) {
            return;
        }

        if (ActivityStack.getInstance().hasActivity(ArticleFirstPublishAct.class.getName())) {
            return;
        }
        if (ActivityStack.getInstance().hasActivity(InterimPublishArticleNoChoiceModuleAct.class.getName())) {
            return;
        }
        if (ActivityStack.getInstance().hasActivity(PublishMomentAct.class.getName())) {
            return;
        }
        if (ActivityStack.getInstance().hasActivity(PublishRecommendArticleAct.class.getName())) {
            return;
        }
        if (ActivityStack.getInstance().hasActivity(ArticleRecommendPublishAct.class.getName())) {
            return;
        }

        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = cm.getPrimaryClip();
                if (myClip != null) {
                    for (int i = 0; i < myClip.getItemCount(); i++) {
                        ClipData.Item addedTextItem = myClip.getItemAt(i);
                        if (addedTextItem == null) {
                            continue;
                        }
                        if (TextUtils.isEmpty(addedTextItem.getText())) {
                            continue;
                        }
                        String storeText = addedTextItem.getText().toString();
                        if (StringUtil.isBlank(storeText)) {
                            continue;
                        }

                        // Matches http, https or ftp in any letter case, then a colon, any number
                        // of slashes, then URL characters or CJK ideographs. A link followed by a
                        // space yields the link up to the space. Only the first match is posted,
                        // and checking stops there.
                        String regexStr = "([hH][tT]{2}[pP]:/*|[hH][tT]{2}[pP][sS]:/*|[fF][tT][pP]:/*)([-A-Za-z0-9+&@#/%?=~_|!:,;'\\.\\/]|[\\u4e00-\\u9fa5])+";
                        Pattern p = Pattern.compile(regexStr);
                        Matcher matcher = p.matcher(storeText);
                        if (matcher.find()) {
                            Intent intent = new Intent("com.calnonia.action.clipboard.match.http.https");
                            String url = matcher.group();
                            intent.putExtra("url", url);
                            EventBus.getDefault().post(intent);
                            return;
                        }
                    }
                }

            }
        }, 500);
    }

    public static void openRmsgCircle(Context context, long classId, String className, String channelName, long rmsgId, boolean showTag) {
        // The search-mode flag and the channel name travel under BUNDLE_SEARCH_MODE and
        // BUNDLE_SHOW_TAG. The circle visit is tracked only when showTag is false.
        Intent intent = new Intent(context, RmsgCircleAct.class);
        intent.putExtra("BUNDLE_SEARCH_MODE", showTag);
        intent.putExtra("BUNDLE_CLASS_ID", classId);
        intent.putExtra("BUNDLE_TOP_RMSG_ID", rmsgId);
        intent.putExtra("BUNDLE_SHOW_TAG", channelName);
        intent.putExtra("BUNDLE_CLASS_NAME", className);
        ActivityLauncher.startActivityFromContext(context, intent);
        if(!showTag){
            ChannelTracker.getInstance().trackChannelEvent("CIRCLE",classId+"",className,channelName);
        }
    }

    public static void  saveTextPref(Context context, String key, String prefKey, String currentContent) {
        // Blank or whitespace-only text removes the saved entry instead of storing it.
        if (!TextUtils.isEmpty(currentContent) && !TextUtils.isEmpty(currentContent.trim())) {
            SharedPrefsUtil.putStringValue(context, key, prefKey, currentContent);
        } else {
            SharedPrefsUtil.remove(context, key, prefKey);
        }
    }
    public static void  restoreText(String key, String prefKey, EditText editText) {
        // Saved text is restored only when non-blank; otherwise the EditText keeps its current
        // value.
        String content = SharedPrefsUtil.getSavedText(editText.getContext(), key, prefKey);
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            editText.setText(content);
        }
    }
    public static void  restoreBarText(String prefKey, String accountIdKey, BottomIMBar editText) {
        String content = SharedPrefsUtil.getSavedText(editText.getContext(), prefKey, accountIdKey);
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            // The first-init flag is set on the bar before the restored text is put in.
            editText.setFirstInit(true);
            editText.setEditString(content);
        }
    }


    public static void bindRmsgCommentQuote(final Context mContext,
                                            final RmsgComment mRmsg,
                                            final IMQuoteLayout imQuoteLayout) {
        // Builds the quote line from the comment's target. A location wins, then the first media
        // item: types 1 and 2 get an image label, 4 and 5 a video label, 3 a voice label, with a
        // click action only when a file path exists. The line is the sender name, a full-width
        // colon, then the content. Without a target the quote is empty and has no click action.
        final RmsgComment mRmsgComment = mRmsg.getTargetComment();
        String content = "";
        View.OnClickListener mOnClickListener = null;
        if (mRmsgComment != null) {
            String mName = mRmsgComment.getSender().getName();
            content = mRmsgComment.getContent();
            final JSONObject mLocationJSonObject = mRmsgComment.getLocationJson();
            // A location target keeps its text and opens the location on click. Bad location data
            // is printed and ignored.
            if (mLocationJSonObject != null) {
                content = mRmsgComment.getContent();
                mOnClickListener =  new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        try{
                            double lng = mLocationJSonObject.optDouble("lng");
                            double lat = mLocationJSonObject.optDouble("lat");
                            String location = mLocationJSonObject.optString("location");
                            SocialActivityLauncher.checkLocationSupport(mContext,location,lat,lng);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                };
            } else if (mRmsgComment.getMediaList() != null &&
                    mRmsgComment.getMediaList().isEmpty() == false) {
                final MediaResource mMediaResource =
                        mRmsgComment.getMediaList().get(0);
                if (mMediaResource.getFileType() == 1 ||
                        mMediaResource.getFileType() == 2) {
                    final int mWidth = mMediaResource.getImageSizeArr()[0];
                    final int mHeight = mMediaResource.getImageSizeArr()[1];
                    content = "[图片]";
                    if (!TextUtils.isEmpty(mMediaResource.getFilePath())) {
                        mOnClickListener =  new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                ImagePreview.showImagePreview((Activity) mContext,
                                        mMediaResource.getFilePath(),
                                        mMediaResource.getFileImagePath(),
                                        mWidth, mHeight, imQuoteLayout, 0,
                                        KeyboardUtil2.getScreenInfo(mContext));
                            }
                        };
                    }
                }
                if ((mMediaResource.getFileType() == 5 ||
                        mMediaResource.getFileType() == 4))
                {
                    content = "[视频]";
                    if (!TextUtils.isEmpty(mMediaResource.getFilePath())) {
                        mOnClickListener =  new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                // The video path is resolved against the current domain before
                                // playback starts at position 0.
                                final String videoStr = ImageUrlUtil.resolveUrl(
                                        mMediaResource.getFilePath(),
                                        AppUrls.currentDomain);
                                ActivityLauncher.openMediaPlayerAtPosition(mContext, videoStr,
                                        ImageUrlUtil.getFullUrl(mMediaResource.getFileImagePath()),
                                        "",false,0L);
                            }
                        };
                    }
                }
                if (mMediaResource.getFileType() == 3) {
                    content = "[语音]";
                }
            }
            content = mName + "：" + content;
        }
        imQuoteLayout.setQuote(content, mOnClickListener);
    }

    public static void bindNoteQuote(final Context mContext,
                                     final Note mNote, final IMQuoteLayout imQuoteLayout) {
        // Same quote logic for notes, with three differences. The media list is a JSON string
        // parsed here. The prefix is a fixed quote label, not a sender name. A parse error leaves
        // the note text as the content.
        final Note targetNote = mNote.getTargetNote();
        String content = "";
        View.OnClickListener mOnClickListener = null;
        if (targetNote != null) {
            content = targetNote.getContent();
            try {
                JSONArray jsonArray = new JSONArray(targetNote.getMediaList());
                int size = jsonArray.length();
                if (size != 0) {
                    final MediaResource mediaResource = MediaResource.newInstanceWithStr(jsonArray.getJSONObject(0));
                    if (mediaResource.getFileType() == 1 ||
                            mediaResource.getFileType() == 2) {
                        final int mWidth = mediaResource.getImageSizeArr()[0];
                        final int mHeight = mediaResource.getImageSizeArr()[1];
                        content = "[图片]";
                        if (!TextUtils.isEmpty(mediaResource.getFilePath())) {
                            mOnClickListener =  new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    ImagePreview.showImagePreview((Activity) mContext,
                                            mediaResource.getFilePath(),
                                            mediaResource.getFileImagePath(),
                                            mWidth, mHeight, imQuoteLayout, 0,
                                            KeyboardUtil2.getScreenInfo(mContext));
                                }
                            };
                        }
                    }
                    if ((mediaResource.getFileType() == 5 ||
                            mediaResource.getFileType() == 4))
                    {
                        content = "[视频]";
                        if (!TextUtils.isEmpty(mediaResource.getFilePath())) {
                            mOnClickListener =  new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    // Video playback here uses the target note's own file and
                                    // image paths.
                                    final String videoStr = ImageUrlUtil.resolveUrl(
                                            targetNote.getFilePath(),
                                            AppUrls.currentDomain);
                                    ActivityLauncher.openMediaPlayerAtPosition(mContext, videoStr,
                                            ImageUrlUtil.getFullUrl(targetNote.getFileImagePath()),
                                            "",false,0L);
                                }
                            };
                        }
                    }

                    if (mediaResource.getFileType() == 3) {
                        content = "[语音]";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            content = "引用：" + content;
        }
        imQuoteLayout.setQuote(content, mOnClickListener);
    }

    public static void previewMediaResource(Activity activity, MediaResource mediaResource, ImageView mim,
                                            View previewView, int imgPreviewLeft, int top) {
        previewMedia(activity, mediaResource.getImageSize(), mediaResource.getFilePath(), mediaResource.getFileLocalPath(),
                mediaResource.getFileType(), mim, previewView, imgPreviewLeft, top);
    }

    public static void previewMedia(final Activity activity, String imageSize, String filePath,
                                    String localPath, int fileType,
                                    final ImageView mim, final View previewView,
                                    final int imgPreviewLeft, int top) {
        // Wraps the media in a temporary IM message so the chat image helpers can load and preview
        // it. An image size of 640,480 becomes width 640 and height 480 in the imageSize node;
        // malformed sizes are skipped.
        final IM im = new IM();
        im.setTempFilePath(localPath);
        im.setFilePath(filePath);
        im.setFileImagePath(filePath);
        if (!TextUtils.isEmpty(imageSize)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("width", imageSize.split(",")[0]);
                jsonObject.put("height", imageSize.split(",")[1]);
                im.addExtJsonNode("imageSize", jsonObject);
            }catch (Exception e){
            }
        }

        // Type 1 loads as an image message, and any other type is treated as video. A video's
        // thumbnail comes from the local temp file when that is an existing image file, otherwise
        // from the full remote URL.
        if (fileType == 1) {
            im.setActiveType(true, 0);
            ImageMessageHelper.loadImageMessage(activity, mim, im,null);
        } else {
            String url = ImageUrlUtil.getFullUrl(im.getFilePath());
            String tempFilePath = im.getTempFilePath();
            File file = null;
            if (!TextUtils.isEmpty(tempFilePath)) {
                file = new File(tempFilePath);
            }
            im.setActiveType(true, 0);
            ImageMessageHelper.prepareVideoMessage(activity, im);
            //视屏消息
            if (!ImageUrlUtil.isImageFile(tempFilePath) || file == null || !file.exists()) {
                ImageLoader.getInstance().display(activity, mim, url);
            } else {
                ImageLoader.getInstance().display(activity, mim, tempFilePath);
            }
        }
        // A top of 0 is replaced with KeyboardUtil2.getScreenInfo before the click handler
        // captures it. Clicks go to previewView when given, else to the image view.
        if(top == 0){
            top = KeyboardUtil2.getScreenInfo(activity);
        }
        final int finalTop = top;
        (previewView == null ? mim : previewView).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ImagePreview.showLocalPreview(activity, im,mim, imgPreviewLeft, finalTop);
            }
        });
    }

    private static void startShineAnimation(final View view) {
        // Clears the target first, so the same id does not flash again. Background alpha rises
        // from 0x10 to 0xFF over 500 ms, holds for 1000 ms, then falls to 0 over 500 ms, about 2 s
        // in all. Example: alpha 0x80 gives color 0x80DDDDDD, a half-transparent light gray.
        shineTargetId = 0L;
        shineView = view;
        if (view == null) {
            Logger.logDebug("test", "--- Shining view not found ---");
            return;
        }

        ValueAnimator addAnimator = new ValueAnimator();
        addAnimator.setIntValues(0x10, 0xFF);
        addAnimator.setDuration(500L);
        addAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int padding = (int) animation.getAnimatedValue();
                int color = (padding << 24) | 0xDDDDDD;
                view.setBackgroundColor(color);
            }
        });

        ValueAnimator decreaseAnimator = new ValueAnimator();
        decreaseAnimator.setStartDelay(1000L);
        decreaseAnimator.setIntValues(0xFF, 0x0);
        decreaseAnimator.setDuration(500L);
        decreaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int padding = (int) animation.getAnimatedValue();
                int color = (padding << 24) | 0xDDDDDD;
                view.setBackgroundColor(color);
                // shineView is cleared on the first fade-out frame, so updateShineView stops
                // matching this view from then on.
                shineView = null;
            }
        });

        shineAnimator = new AnimatorSet();
        shineAnimator.playSequentially(addAnimator, decreaseAnimator);
        shineAnimator.start();
    }

    private static void scheduleShine(View view) {
        // Only the last scheduled flash runs. It starts 500 ms later on the account manager's
        // handler.
        if (shineRunnable != null) {
            AccountManager.getInstance().getHandler().removeCallbacks(shineRunnable);
        }
        shineRunnable = new ShineRunnable(view);
        AccountManager.getInstance().getHandler().postDelayed(shineRunnable, 500L);
    }

    public static void updateShineView(View view, long targetId) {
        // Runs when a view is bound to an id. If the flashing view is rebound to another id, the
        // flash ends at once. A bind whose id matches the pending target schedules the flash.
        if (shineView == view) {
            if (targetId != shineTargetId) {
                if (shineAnimator != null) {
                    shineAnimator.end();
                    shineView = null;
                }
            }
        }
        if (shineTargetId > 0 && targetId == shineTargetId) {
            scheduleShine(view);
        }
    }

    public static void resetShine() {
        // Clears the target, view and animator references, so later binds no longer match.
        shineTargetId = 0L;
        shineView = null;
        shineAnimator = null;
    }

    public static void openTagRmsgList(Context context, String tagName) {
        // Tag type 2 opens the card-swipe list with BUNDLE_TAG; every other type opens
        // RewardHelpRmsgListAct with BUNDLE_KEY_TAG.
        int tagType = TagController.getInstance().getTagType(tagName);
        //卡片滑动
        if (tagType == 2) {
            Intent linearRmsgIntent = new Intent(context, CardSwipeTagRmsgListAct.class);
            linearRmsgIntent.putExtra("BUNDLE_TAG", tagName);
            ActivityLauncher.startActivityFromContext(context, linearRmsgIntent);
        } else {
            Intent cardRmsgdIntent = new Intent(context, RewardHelpRmsgListAct.class);
            cardRmsgdIntent.putExtra("BUNDLE_KEY_TAG", tagName);
            ActivityLauncher.startActivityFromContext(context, cardRmsgdIntent);
        }
    }

    public static void openOrganizationRmsgList(Context context, long organizationId) {
        Intent intent = new Intent(context, OrganizationRmsgListAct.class);
        intent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", organizationId);
        ActivityLauncher.startActivityFromContext(context, intent);
    }

    public static void saveDraft(Draft draft) {
        // A draft not yet in the cache, looked up by its model key, is added. An already cached
        // draft only triggers a scheduled cache save.
        if (EntityCacheController.getInstance().getCached(draft.getModelUstr()) == null) {
            EntityCacheController.getInstance().putCache(draft, true);
        } else {
            EntityCacheController.scheduleSave();
        }
    }

    public static ArrayList<Draft> getCachedDrafts() {
        return EntityCacheController.getInstance().getDrafts();
    }

    public static Draft findDraftByArticleId(long articleId) {
        // Linear search returning the first draft whose comment's article has the given id, or
        // null when none does.
        ArrayList<Draft> drafts = getCachedDrafts();

        for (Draft draft : drafts) {
            if (draft.getComment().getArticle().getId() == articleId)
                return draft;
        }

        return null;
    }

    private static class ShineRunnable implements Runnable {
        /**
         * Holds the view for a delayed startShineAnimation call. scheduleShine can then cancel the
         * call by reference.
         */
        View view;

        public ShineRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            WidgetUtil.startShineAnimation(view);
        }
    }
    public static void addFloatIntegralView(Context mContext, int score) {
        // Adds a floating score view over the whole decor view and moves it up by a seventh of the
        // screen height over 1 s while it stays opaque, then fades it. Example: a height of 2100
        // px moves it 300 px. The eight alpha keyframes make seven equal steps, so the fade takes
        // the last seventh, about 143 ms.
        final ViewGroup viewGroup = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        final CusFloatView floatView = new CusFloatView(mContext);
        floatView.setGravity(Gravity.RIGHT);
        floatView.setData(score);
        // The view is added to the decor view and is removed again when the animation ends.
        viewGroup.addView(floatView, params);
        int height = KeyboardUtil2.getScreenInfo(mContext);
        Logger.logInfo("addFloatIntegralView", "floatView: " + height);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(floatView, View.TRANSLATION_Y, 0, -height / 7);
        animator1.setDuration(1000);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(floatView, View.ALPHA, 1.0f, 1f, 1f, 1f, 1f, 1f, 1f, 0f);
        animator2.setDuration(1000);
        AnimatorSet set = new AnimatorSet();
        set.play(animator1).with(animator2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewGroup.removeView(floatView);
            }
        });
        set.start();
    }

    public static void  openChannelPublish(Context mContext, Channel mChannel) {
        // Picks the publish screen from the channel's template id string by substring. A blank
        // string opens the recommend screen; otherwise the first of 1, 2, 3 found decides, checked
        // in that order. Example: 23 opens the recommend screen and 31 the moment screen. No match
        // opens nothing.
        String mTemplateIds = mChannel.getTemplateIds();
        Class activityClass = null;
        if (StringUtil.isBlank(mTemplateIds)) {
            activityClass = PublishRecommendArticleAct.class;
        } else {
            if (mTemplateIds.contains("1")) {//动态
                activityClass = PublishMomentAct.class;
            } else if (mTemplateIds.contains("2")) {//分享
                activityClass = PublishRecommendArticleAct.class;
            } else if (mTemplateIds.contains("3")) {//投票功能
                activityClass = PublishVoteAct.class;
            }
        }
        if (activityClass == null) {
            return;
        }
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putSerializable("channel",mChannel);
        intent.putExtras(bundle);
        intent.setClass(mContext,activityClass);
        ActivityLauncher.startActivityFromContext(mContext,intent);
    }
    public static void  openPublishRecommend(Context mContext, Channel mChannel) {
        Intent mIntent = new Intent(mContext, PublishRecommendArticleAct.class);
        // The channel is optional. The cast requires an Activity.
        if (mChannel != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("channel", mChannel);
            mIntent.putExtras(bundle);
        }
        ActivityLauncher.startActivityWithAnim((Activity) mContext, mIntent);
    }

    public static void checkConsultAndOpen(final Context context,final long mAccountId){
        // Status 0 means the service is not opened: the user's own account goes to the setup page,
        // and others get a toast. Any other status opens the after page with mode 0 for oneself
        // and 2 for others.
        final boolean isMySelf = mAccountId == AccountManager.getInstance().getAccountId();
        ContactHelper.checkConsultStatus(mAccountId, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject responseJson) {
                PersonConsult mPersonConsult = new PersonConsult(responseJson);
                //未开通
                if(mPersonConsult.getStatus() == 0){
                    if(isMySelf){
                        Intent intent = new Intent(context, OneVsOneAskReadMeAct.class);
                        ActivityLauncher.startActivityFromContext(context,intent);
                    }else{
                        Logger.showToast("对方未开通咨询服务");
                    }
                }else{
                    Intent intent = new Intent(context, OneVsOneAskReadMeAfterPageAct.class);
                    intent.putExtra("BUNDLE_IS_OPEN", true);
                    intent.putExtra("BUNDLE_AID", mAccountId);
                    intent.putExtra("BUNDLE_MODE", isMySelf ? 0 : 2);
                    ActivityLauncher.startActivityFromContext(context,intent);
                }
            }

            @Override
            public void onError(Object tag, String msg) {
                Logger.showToast(msg);
            }
        });
    }

    public static Bitmap createInviteQrCode(int widthPx, int heightPx) {
        // The invite URL carries the account id and the contact's reset time. A WriterException
        // returns null.
        String code =  AppUrls.webHostBase + "/fanrenlian/invite-friends/friends.html?" + "showAccountId=" + AccountManager.getInstance().getAccountId()
                + "&resetQRCodeTime=" + AccountManager.getInstance().getCurrentContact().getResetQRCodeTime() + "&inviteType=1";
        try {
            return createQrBitmap(code, widthPx, heightPx);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap createQrBitmap(String strText, int width, int height) throws WriterException {
        // Returns null for blank text or a non-positive width or height.
        if (StringUtil.isBlank(strText) || width <= 0 || height <= 0) {
            Log.e("error", "CreateTwoDCode param is null " + strText + ",h=" + height + ",w=" + width);
            return null;
        }
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bitMatrix = multiFormatWriter.encode(strText, BarcodeFormat.QR_CODE, width, height);

        //二维矩阵转为一维数组
        int[] blankPixels = new int[]{0, 0};
        // Dark modules become opaque black and light ones opaque white, row by row. blankPixels
        // records the first dark pixel in scan order.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    if (blankPixels[0] == 0 && blankPixels[1] == 0) {
                        blankPixels[0] = x;
                        blankPixels[1] = y;
                    }
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }

        //生成二维码图片的格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 按第一个黑点的位置裁掉四周的空白
        int tpr = Math.min(blankPixels[0], blankPixels[1]) * 2;
        // The white border is cut on every side by the smaller coordinate of that first dark
        // pixel. Example: a 400x400 matrix with its first dark pixel at (20, 24) gives tpr 40 and
        // a 360x360 crop starting at (20, 20).
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return Bitmap.createBitmap(bitmap, tpr / 2, tpr / 2, width - tpr, height - tpr);
    }

    public static void  openRmsgCircleDefault(Context context, long classId, String className, String channelName, boolean showTag) {
        openRmsgCircle(context, classId, className, channelName,0L,showTag);
    }

    public static void buildCircleListIntent(FragmentActivity activity, ArrayList selectCircleList,
                                             SimpleCallback callback) {
        // Opens the circle picker with the current selection. The picked list comes back through
        // SimpleCallback under RETURN_KEY_SELECTED_CIRCLE_ID_LIST.
        Intent intent = new Intent(activity, MyCircleListAct.class);
        intent.putExtra ("BUNDLE_KEY_SELECTED_CIRCLE_ID_LIST", selectCircleList);
        launchForResult(activity, intent, "RETURN_KEY_SELECTED_CIRCLE_ID_LIST", callback);
    }

    // 跳转到圈子选择界面
    public static void openCircleSelector(Activity context, int requestCode,
                                        ArrayList selectCircleList) {
        Intent intent = new Intent(context, MyCircleListAct.class);
        // Request-code variant: the result arrives in the caller's onActivityResult.
        intent.putExtra("BUNDLE_KEY_SELECTED_CIRCLE_ID_LIST", selectCircleList);
        ActivityLauncher.startActivityForResultWithAnim(context, intent, requestCode);
    }

    // 转发卡片：长按交给聊天列表的条目监听（弹出消息菜单）
    public static void bindForwardClick(View view, final IM im, final IMItemProvider.ItemActionListener listener) {
        // Long clicks go to the list's item listener with position -1. Without a listener the long
        // click is not consumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener != null && listener.onItemLongClick(v, im, -1);
            }
        });
    }

    public static void buildSearchTopicIntent(FragmentActivity activity, SimpleCallback callback) {
        // Opens the topic picker; the chosen topic comes back under RETURN_KEY_TOPIC.
        Intent intent = new Intent(activity, SearchTopicAct.class);
        launchForResult(activity, intent, "RETURN_KEY_TOPIC", callback);
    }

    // 启动页面，返回 RESULT_OK 时把 resultKey 对应的返回值交给 callback
    private static void launchForResult(FragmentActivity activity, Intent intent, final String resultKey,
                                        final SimpleCallback callback) {
        // Registers directly on the activity's result registry, which is not tied to a lifecycle,
        // so the callback unregisters itself on every result. The one-element array lets the
        // callback reach the launcher while it is still being created. The key is WidgetUtil# plus
        // resultKey. The callback runs only for RESULT_OK with data, after intentObject is set.
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("WidgetUtil#" + resultKey,
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        launcher[0].unregister();
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            callback.intentObject = result.getData().getSerializableExtra(resultKey);
                            callback.onCallback();
                        }
                    }
                });
        launcher[0].launch(intent);
    }

    // 跳转到选择界面
    public static void openSearchTopic(Activity context, int requestCode) {
        Intent intent = new Intent(context, SearchTopicAct.class);
        ActivityLauncher.startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static class SimpleCallback {
        /**
         * Set by launchForResult just before onCallback runs; null until a result arrives.
         */
        private Object intentObject;

        // 页面返回结果后调用
        public void onCallback() {
        }

        // 返回页面带回的结果
        public Object intentObject() {
            // Read inside an overridden onCallback, then cast to the type stored under the result
            // key.
            return intentObject;
        }
    }


    public interface PopupItemClickListener {
        void onItemClick(PopupWindow popupWindow, int position);
    }

    public static PopupWindow showGuidePopup(Context context, View parentView, int popupLayoutId, int closeId, final PopupItemClickListener listener, int... itemIds) {
        // Shows a full-screen guide popup at the window's top left. The close view, when present,
        // dismisses it. Each id in itemIds reports its index in that list, so the second id
        // reports 1. Every listed id must exist in the layout, and listener must be non-null when
        // ids are given.
        View view = LayoutInflater.from(context).inflate(popupLayoutId, null);
        View close = view.findViewById(closeId);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        popup.setAnimationStyle(R.style.GuidePopupAnimation);
        popup.update();
        popup.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popup != null) {
                        popup.dismiss();
                    }
                }
            });
        }
        for (int i = 0; i < itemIds.length; i++) {
            final int pos = i;
            view.findViewById(itemIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(popup, pos);
                }
            });
        }

        return popup;
    }

    public enum CircleInviteType {
        /**
         * GUEST maps to invite mode 0 and FAN to 1 in showInviteShareDialog.
         */
        GUEST, FAN
    }
}
