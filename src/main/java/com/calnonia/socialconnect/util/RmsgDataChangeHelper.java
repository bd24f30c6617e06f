/*
 * Keeps Rmsg posts in sync across screens through Intents posted on EventBus under a single
 * action. The broadcast methods pack a post id plus only the fields that changed.
 * findAndApplyIntent finds the matching post in an adapter's list and copies over each extra that
 * is present. An absent extra reads back as -1, which each receiving check treats as leave
 * unchanged.
 */
package com.calnonia.socialconnect.util;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.socialconnect.model.Rmsg;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RmsgDataChangeHelper {
    private static RmsgDataChangeHelper instance = new RmsgDataChangeHelper();

    private RmsgDataChangeHelper() {
    }

    public static RmsgDataChangeHelper getInstance() {
        return instance;
    }

    /**
     * likeCount is clamped to 0 first, so the count is always set. A negative like leaves the flag
     * alone, and any positive like sets it true.
     */
    public void updateLikeInfo(Rmsg rmsg, int like, int likeCount) {
        likeCount = Math.max(0, likeCount);
        if (like >= 0) {
            rmsg.setLikeFlag(like > 0);
        }

        if (likeCount >= 0) {
            rmsg.setLikeCount(likeCount);
        }

    }

    public boolean applyUpdateIntent(Intent intent, BaseQuickAdapter adapter) {
        List result = adapter.getData();
        return this.findAndApplyIntent(intent, result, adapter);
    }

    /**
     * Returns true only when a top state is present, and in that case it skips notifying the
     * adapter. In every other case it refreshes the adapter if non-null and returns false. Essence
     * and top values are stored as the given ints.
     */
    public boolean applyIntentToPost(Intent intent, Rmsg post, BaseQuickAdapter adapter) {
        int commentCount = intent.getIntExtra("KEY_POST_COMMENT_NUM", -1);
        int praiseFlag = intent.getIntExtra("KEY_POST_PRAISE_FLAG", -1);
        int praiseCount = intent.getIntExtra("KEY_POST_PRAISE_COUNT", -1);
        int essenceFlag=intent.getIntExtra("KEY_ESSENCE_STATE",-1);
        int top=intent.getIntExtra("KEY_TOP_STATE",-1);

        if (commentCount >= 0) {
            post.setCommentCount(commentCount);
        }

        if (praiseFlag >= 0) {
            post.setLikeFlag(praiseFlag > 0);
        }

        if (praiseCount >= 0) {
            post.setLikeCount(praiseCount);
        }

        if(essenceFlag>=0){
            post.setSaveFlag(essenceFlag);
        }
        if(top>=0){
            post.setTopFlag(top);
            return true;
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }

        return false;
    }

    /**
     * Loops up to the adapter's data size but reads from dataList, so dataList must be at least
     * that long; applyUpdateIntent passes the adapter's own data. Only the first post with a
     * matching id is updated, and ids of 0 or less are ignored.
     */
    public boolean findAndApplyIntent(Intent intent, List dataList, BaseQuickAdapter adapter) {
        if (intent != null && adapter != null) {
            if ("RmsgDataChangeHelper_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG".equals(intent.getAction())) {
                long postId = intent.getLongExtra("KEY_POST_ID", -1L);
                if (postId > 0L) {
                    for (int i = 0; i < adapter.getData().size(); ++i) {
                        Object item = dataList.get(i);
                        if (item instanceof Rmsg) {
                            Rmsg post = (Rmsg) item;
                            if (post.getId() == postId) {
                                return this.applyIntentToPost(intent, post, adapter);
                            }
                        }
                    }
                }
            }

        }
        return false;
    }

    public void broadcastLikeUpdate(Rmsg rmsg, int increase, int like) {
        Intent update = new Intent("RmsgDataChangeHelper_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
        update.putExtra("KEY_POST_ID", rmsg.getId());
        // The new count is the current count plus increase, never below 0: 3 with -1 gives 2, and
        // 0 with -1 gives 0.
        update.putExtra("KEY_POST_PRAISE_COUNT", Math.max(0, rmsg.getLikeCount() + increase));
        update.putExtra("KEY_POST_PRAISE_FLAG", like);
        EventBus.getDefault().post(update);
    }

    /**
     * Carries only the essence extra, so receivers leave the comment count, like state and top
     * state untouched.
     */
    public void broadcastEssenceUpdate(Rmsg rmsg, int essenceFlag) {
        Intent update = new Intent("RmsgDataChangeHelper_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
        update.putExtra("KEY_POST_ID", rmsg.getId());
        update.putExtra("KEY_ESSENCE_STATE",essenceFlag);
        EventBus.getDefault().post(update);
    }

    public void broadcastTopUpdate(Rmsg rmsg, int topFlag) {
        Intent update = new Intent("RmsgDataChangeHelper_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG");
        update.putExtra("KEY_POST_ID", rmsg.getId());
        update.putExtra("KEY_TOP_STATE",topFlag);
        EventBus.getDefault().post(update);
    }
}
