/*
 * Turns a push-notification jump URI into a screen. onCreate stores the activity as context,
 * parseIntentExtras copies the "uri" extra into jumpUri, and handleJumpUri parses it and routes by
 * path prefix. Article, comment, note and rmsg targets fetch their detail over the network and
 * open the next screen from the callback. The other targets open a user page or chat directly,
 * select a home tab, or open MainActivity. The activity serves only as a forwarding step.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.model.Note;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.StringUtil;
import logging.Logger;
import account.AccountManager;

import org.json.JSONObject;

public class ArticleAndCommentJumpAct extends Activity {
    /**
     * Set to this activity in onCreate before any routing; the async callbacks launch their next
     * screen from it.
     */
    private Context context;
    private String jumpUri;

    /**
     * Fetches the article so its URL can be handed to ArticleDescActivity along with the id; on
     * failure the activity just closes without opening anything.
     */
    private void openArticleDetail(final long articleId) {
        ArticleHelper.getArticleDetail(articleId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String err) {
                finish();
            }

            @Override
            public void onSuccess(Object tag, JSONObject resp) {
                Article article = new Article(resp);

                Intent intent = new Intent();
                intent.setClass(AccountManager.getAppContext(), ArticleDescActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("articleId", articleId);
                bundle.putSerializable("url", article.getUrl());
                intent.putExtras(bundle);
                ActivityLauncher.startActivityFromContext(context, intent);
                finish();
            }
        });
    }

    /**
     * Looks up the comment to learn which article it belongs to; DiscussDescriptionNewAct receives
     * the comment id twice, as commentId and as targetId, plus that article id.
     */
    private void openCommentDetail(final long commentId) {
        ArticleHelper.getCommentDetail(commentId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String err) {
                finish();
            }

            @Override
            public void onSuccess(Object tag, JSONObject resp) {
                Comment comment = new Comment(resp);

                long mArticleId = comment.getArticleId();

                Intent intent = new Intent();
                intent.setClass(AccountManager.getAppContext(), DiscussDescriptionNewAct.class);
                Bundle b = new Bundle();
                b.putLong("commentId", commentId);
                b.putLong("articleId", mArticleId);
                b.putLong("targetId", commentId);
                intent.putExtras(b);
                ActivityLauncher.startActivityFromContext(context, intent);
                finish();
            }
        });
    }

    /**
     * Serves the /message/default path and is also the fallback when a note or rmsg lookup fails;
     * it starts MainActivity and closes this screen.
     */
    private void openMessageHome() {
        Intent intent = new Intent(this, MainActivity.class);
        ActivityLauncher.startActivityFromContext(context, intent);

        finish();
    }


    /**
     * Long.parseLong throws NumberFormatException when "id" is missing or not numeric.
     * handleJumpUri's catch then takes it and finishes.
     */
    private void openNoteDetail(final Uri uri) {
        long nodeId = Long.parseLong(uri.getQueryParameter("id"));
        ContactHelper.getNoteDetail(nodeId, new ImRequest.ImCallback() {

            @Override
            public void onFailure(Object tag, String err) {
                Logger.error(err);
                openMessageHome();
            }

            @Override
            public void onSuccess(Object tag, JSONObject resp) {
                Note note = new Note(resp);

                Intent intent = QuanAssistantController.buildNoteIntent(uri, note);
                ActivityLauncher.startActivityFromContext(context, intent);
                finish();
            }
        });
    }

    /**
     * Works like openNoteDetail: it parses id from the query, fetches the rmsg, and lets
     * QuanAssistantController build the intent from the original uri and the parsed model.
     */
    private void openRmsgDetail(final Uri uri) {
        long nodeId = Long.parseLong(uri.getQueryParameter("id"));
        ContactHelper.getRmsgDetail(nodeId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String err) {
                Logger.error(err);
                openMessageHome();
            }

            @Override
            public void onSuccess(Object tag, JSONObject resp) {
                Rmsg rmsg = new Rmsg(resp);
                Intent intent = QuanAssistantController.buildRmsgIntent(uri, rmsg);
                ActivityLauncher.startActivityFromContext(context, intent);
                finish();
            }
        });
    }


    /**
     * Every branch ends in finish(), either here or in a callback. The exception path finishes
     * as well.
     */
    private void handleJumpUri() {
        Logger.debug("ArticleAndCommentJumpAct->推送中心跳转页面-uri:" + jumpUri);

        // A null or empty URI, as when the intent carried no extras, closes the screen without
        // routing.
        if (TextUtils.isEmpty(jumpUri)) {
            finish();
            return;
        }

        try {
            Uri uri = Uri.parse(jumpUri);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            long sendId = Long.parseLong(StringUtil.isEmpty(uri.getQueryParameter("id")) ? "0" : uri.getQueryParameter("id"));

            // Scheme and host are compared ignoring case; a URI with any other scheme or host
            // skips routing and falls through to finish().
            if ("liangping".equalsIgnoreCase(scheme) && "aps.app.example".equalsIgnoreCase(host)) {

                // Paths match by prefix, so extra segments after a known prefix route the same
                // way; a path matching none of these, or /mall/detail, does nothing before
                // finish().
                if (path.startsWith("/article/detail")) {
                    openArticleDetail(sendId);
                } else if (path.startsWith("/articleComment/detail")) { // 文章评论
                    openCommentDetail(sendId);
                } else if (path.startsWith("/person/detail")) { // 个人详情
                    SocialActivityLauncher.openUserHomeById(context, sendId);
                } else if (path.startsWith("/chat/personChat")) { //一对一聊天
                    ChatLauncher.startSingleChatById(context, sendId, 0);
                } else if (path.startsWith("/chat/homeChat")) { //社群聊天
                    ChatLauncher.startChatTalkWithMsg(context, sendId, 0, 0);
                } else if (path.startsWith("/message/default")) { //聊天页面
                    openMessageHome();
                } else if (path.startsWith("/note/detail")) {  //Note详情
                    openNoteDetail(uri);
                } else if (path.startsWith("/rmsg/detail")) {
                    openRmsgDetail(uri);
                } else if (path.startsWith("/mall/detail")) {
                    // 暂不处理
                } else if (path.startsWith("/wxgzh/detail")) { // 微信公众号
                    WidgetUtil.selectHomeTab(1);
                } else if (path.startsWith("/wxgzhTopic/detail")) { // 微信公众号话题详情
                    WidgetUtil.selectHomeTab(1);
                }
            }

            // Runs right after dispatch, before the network-backed branches get their callback;
            // those callbacks still hold context and call finish() again when they answer.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Only the "uri" extra is kept; the push message id and the key1/key2 extras are read just for
     * the debug log.
     */
    protected void parseIntentExtras(Bundle extras) {
        if (null != extras) {
            jumpUri = extras.getString("uri");
        }

        String messageId = getIntent().getStringExtra("vivo_push_messageId");
        Logger.debug("ArticleAndCommentJumpAct---推送中心跳转getBundle()" + " - messageId:" + messageId);

        Intent intent = getIntent();
        if (intent != null) {
            String m1 = intent.getStringExtra("key1");
            int m2 = intent.getIntExtra("key2", -1);

            Logger.debug("ArticleAndCommentJumpAct---推送中心跳转getBundle()" + " - key1:" + m1 + ";" + "key2:" + m2);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must be assigned before handleJumpUri, which passes it to every launcher.
        context = this;

        Intent intent = getIntent();

        Bundle b = intent.getExtras();
        // Runs before handleJumpUri so jumpUri is filled in when routing starts.
        parseIntentExtras(b);


        setContentView(R.layout.act_article_and_comment_jump);
        handleJumpUri();
    }

}
