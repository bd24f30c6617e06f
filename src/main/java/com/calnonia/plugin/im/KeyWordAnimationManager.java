/*
 * Records which keyword pictures have been triggered for each account and group pair, and saves
 * the record to a per-account file. init must run before checkKeyWords to load or reset the record
 * for the current account. checkKeyWords looks for every keyword as a substring of the text and
 * adds each newly matched picture resource to that pair's list. When anything was added, it posts
 * an Intent through EventBus and saves the record on the task queue.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.content.Intent;

import com.calnonia.util.FileUtils;

import app.ids.DrawableIds;
import app.settings.TaskQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 识别关键字并触发动画
 */
public class KeyWordAnimationManager {
    private static KeyWordAnimationManager instance = new KeyWordAnimationManager();
    private static HashMap animationRecords;
    private static long cachedAccountId;

    /**
     * Several keywords share one resource, so "我想你了", which also contains "想你了", adds the
     * two-hearts picture only once.
     */
    private final HashMap keyWordPics = new HashMap();

    private static synchronized HashMap getCache() {
        return animationRecords;
    }

    private static synchronized HashMap copyCache() {
        return (HashMap) getCache().clone();
    }

    private KeyWordAnimationManager() {
        keyWordPics.put("生日快乐", DrawableIds.key_word_pic_gift);
        keyWordPics.put("恭喜发财", DrawableIds.key_word_pic_money);
        keyWordPics.put("我想你了", DrawableIds.key_word_pic_2_hearts);
        keyWordPics.put("想你了", DrawableIds.key_word_pic_2_hearts);
        keyWordPics.put("i miss you", DrawableIds.key_word_pic_2_hearts);
        keyWordPics.put("i miss u", DrawableIds.key_word_pic_2_hearts);
        keyWordPics.put("miss you", DrawableIds.key_word_pic_2_hearts);
        keyWordPics.put("miss u", DrawableIds.key_word_pic_2_hearts);
        keyWordPics.put("我爱你", DrawableIds.key_word_pic_big_heart);
        keyWordPics.put("么么哒", DrawableIds.key_word_pic_kiss);
        keyWordPics.put("嫁给我", DrawableIds.key_word_pic_ring);
        keyWordPics.put("年年有余", DrawableIds.key_word_pic_cash);
        keyWordPics.put("花开富贵", DrawableIds.key_word_pic_flower);
        keyWordPics.put("药不能停", DrawableIds.key_word_pic_pill);
        keyWordPics.put("恭喜", DrawableIds.key_word_pic_congratulation);
    }

    /**
     * Account 0 gives an empty in-memory record and clears cachedAccountId, so the next nonzero
     * account reloads from its file. A changed account id loads that account's file, or starts
     * empty when there is none. The same id with no record yet starts empty.
     */
    public static KeyWordAnimationManager init(final Context context, long accountId) {
        if (accountId == 0) {
            cachedAccountId = 0;
            animationRecords = new HashMap();
        } else if (cachedAccountId != accountId) {
            cachedAccountId = accountId;
            String filePath = FileUtils.getUserDir(context, accountId) + "keyWordAnimationManager1";
            HashMap filterDic = (HashMap) FileUtils.readObject(filePath);
            if (filterDic != null) {
                animationRecords = filterDic;
            } else {
                animationRecords = new HashMap();
            }
        } else if (animationRecords == null) {
            animationRecords = new HashMap();
        }
        return instance;
    }

    private static void saveCacheAsync(final Context context) {
        // The account id is captured when the save is posted, while copyCache runs only when queue
        // 103 executes the task.
        final long accountId = cachedAccountId;
        Runnable postTask = new Runnable() {
            @Override
            public void run() {
                FileUtils.saveObject(context, "keyWordAnimationManager1", accountId, copyCache());
            }
        };
        TaskQueue.getInstance().post(103, postTask);
    }

    public void checkKeyWords(Context context, long accountId, long groupId, String text) {
        boolean isSave = false;
        String partId = accountId + "_" + groupId;
        // getCache is null until init has run, so calling this first throws.
        ArrayList playedAnimation = (ArrayList) getCache().get(partId);
        if (playedAnimation == null) {
            playedAnimation = new ArrayList();
        } else {
            // The list is copied so the one held in the shared map is not changed during the scan;
            // the copy replaces it under the class lock below.
            playedAnimation = new ArrayList(playedAnimation);
        }
        Set keySet = keyWordPics.keySet();
        for (Object aKeySet : keySet) {
            // Matching is case-sensitive substring search, so "I Miss You" matches none of the
            // lowercase English keys. A null text throws.
            if (text.contains((CharSequence) aKeySet)) {
                Integer curPicRes = (Integer) keyWordPics.get(aKeySet);
                // A picture enters a given pair's list at most once, so repeating a keyword later
                // adds nothing and causes no save.
                if (!playedAnimation.contains(curPicRes)) {
                    playedAnimation.add((Integer) keyWordPics.get(aKeySet));
                    isSave = true;
                }
            }
        }
        if (isSave) {
            // This locks the same class monitor as the static synchronized getCache and copyCache,
            // so the put cannot interleave with a snapshot.
            synchronized (KeyWordAnimationManager.class) {
                getCache().put(partId, playedAnimation);
            }
            Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_RECEIVE_KEY_WORD_ANIMATION");
            // The Intent is posted as an EventBus event, not sent as a system broadcast.
            EventBus.getDefault().post(intent);
            saveCacheAsync(context);
        }
    }
}
