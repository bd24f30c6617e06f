package com.calnonia.socialconnect.helper;

import android.content.Intent;
import android.text.TextUtils;

import app.settings.CacheKeys;
import app.settings.SettingManager;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide store of notice entries for the current account, persisted as a JSON array in that
 * account's settings; all instance methods share the static list.
 */
public class NoticeManager {

    private static NoticeManager instance = new NoticeManager();
    private static long currentUserId;
    private static final ArrayList<NoticeItem> entries = new ArrayList<>();

    private NoticeManager() {
    }

    /**
     * 插入一条通知
     *
     * @param item
     */
    private static boolean insertSorted(NoticeItem item) {
        final int t = item.type;
        if (entries.size() == 0) {
            entries.add(item);
            return true;
        } else {

            // Inserting at index 0 before the stable sort is what puts newest items first inside
            // each type group.
            entries.add(0, item);
            //处理分类排序
            Collections.sort(entries, new Comparator<NoticeItem>() {
                @Override
                public int compare(NoticeItem o1, NoticeItem o2) {
                    final int t1 = o1.type;
                    final int t2 = o2.type;
                    if (t1 > t2) {
                        return 1;
                    } else if (t1 < t2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            return true;
        }
    }

    /**
     * True only when exactly one entry has this parent; the loop stops once a second match is
     * found.
     */
    private boolean isUniqueParent(final String parent) {
        synchronized (entries) {
            int count = 0;
            try {
                for (int i = 0; i < entries.size(); i++) {
                    if (entries.get(i).parent
                            .equals(parent))
                        count++;
                    if (count >= 2)
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (count == 1)
                return true;
            else
                return false;
        }
    }

    /**
     * 判断所有输入的字符串是否都不为空
     */
    private boolean allNonEmpty(String... values) {
        // A null varargs array counts as all non-empty.
        if (values == null)
            return true;
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.isEmpty(values[i]))
                return false;
        }
        return true;
    }

    /**
     * A null, empty or unparseable string gives an empty list; a parse error part-way through
     * discards every item parsed so far.
     */
    private static ArrayList parseEntries(final String from) {
        try {
            if (TextUtils.isEmpty(from))
                return new ArrayList();
            ArrayList entries = new ArrayList();
            JSONArray array = new JSONArray(from);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                NoticeItem item = new NoticeItem();
                item.parent = object.optString("parent");
                item.child = object.optString("child");
                item.fromWho = object.optString("fromWho");
                item.keyId = object.optLong("keyId");
                item.msg = object.optString("msg");
                item.icon = object.optString("icon");
                // Items stored without a clickable flag default to clickable.
                item.clickable = object.optBoolean("clickable", true);
                item.type = object.optInt("type");
                entries.add(item);
            }
            return entries;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    /**
     * Reloads entries from storage whenever the logged-in account id differs from the last one
     * seen, so switching accounts swaps the list. The id starts at 0, so an account id of 0 never
     * triggers a load.
     */
    public synchronized static NoticeManager getInstance() {
        long uid = AccountManager.getInstance().getAccountId();
        if (uid != currentUserId) {
            loadEntries();
            currentUserId = uid;
        }
        return instance;
    }

    private static void loadEntries() {
        String key = CacheKeys.atPersonInfoKey();
        String v = SettingManager
                .loadForUser(AccountManager.getInstance(), AccountManager.getInstance().getAccountId())
                .getStringOrDefault(key, "");
        entries.clear();
        entries.addAll(parseEntries(v));
    }

    private void saveEntries() {
        String key = CacheKeys.atPersonInfoKey();
        // toString gives the JSON form, or "" when the list is empty, so saving an empty list
        // stores "".
        String v = toString();
        SettingManager.loadForUser(AccountManager.getInstance(),
                AccountManager.getInstance().getAccountId()).putString(AccountManager.getInstance(), key, v);
    }

    /**
     * 移除父节点下的所有子节点
     *
     * @param parent
     */
    public void removeByParent(final String parent) {
        synchronized (entries) {
            // i-- after removing keeps the next element, which has moved into slot i, from being
            // skipped.
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).parent
                        .equals(parent)) {
                    entries.remove(i);
                    i--;
                }
            }
            saveEntries();
        }
    }

    /**
     * 获取父节点下面的未读消息数
     *
     * @param parent
     */
    public int countByParent(final String parent) {
        return countUnread(parent, null);
    }

    /**
     * 获取某个子节点下的未读消息数，parent为空时统计全部
     *
     * @param parent
     * @param child
     */
    public int countUnread(final String parent, final String child) {
        synchronized (entries) {
            int count = 0;
            for (int i = 0; i < entries.size(); i++) {
                NoticeItem e = entries.get(i);
                if (TextUtils.isEmpty(parent) || e.parent.equals(parent) && (TextUtils.isEmpty(child) || e.child.equals(child)) && e.type == 0) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Returns the first entry with this parent, preferring an exact child match that is not type
     * 1. Scanning stops when an entry's type differs from that of the first entry picked.
     */
    public NoticeItem findEntry(final String parent, final String child) {
        synchronized (entries) {
            NoticeItem entry = null;
            //已选中记录的阅读状态
            int firstIsRead = -1;
            for (int i = 0; i < entries.size(); i++) {
                NoticeItem e = entries.get(i);
                if (e.parent.equals(parent)) {

                    //同一消息的阅读状态必须是相同的
                    if (firstIsRead != -1 && firstIsRead != e.getType())
                        return entry;
                    //优先获取未读消息
                    if (entry == null) {
                        // A type-1 entry for the requested child is skipped as the first pick, so
                        // the search goes on for another entry.
                        if (e.getType() == 1
                                && !TextUtils.isEmpty(child)
                                && child.equals(e.child))
                            continue;
                        firstIsRead = e.getType();
                        entry = e;
                    }
                    //没有child时直接返回
                    if (TextUtils.isEmpty(child))
                        return entry;
                    else if (!TextUtils.isEmpty(child)
                            && child.equals(e.child)) {//精准查找
                        if (e.getType() != 1)//已读的跳过 直接向下找
                            return e;
                    }
                }
            }
            return entry;
        }
    }

    public boolean addNotice(final int type, final String parent,
                             final String child, final long keyId, final String from,
                             final String msg, final String icon, final String action) {
        // Only parent and msg must be non-empty; child, from, icon and action may be empty.
        if (!allNonEmpty(parent, msg))
            return false;

        NoticeItem item = new NoticeItem();
        item.parent = parent;
        item.child = child;
        item.fromWho = from;
        item.keyId = keyId;
        item.msg = msg;
        item.icon = icon;
        item.type = type;
        boolean inserted = insertSorted(item);
        saveEntries();
        // inserted is always true, so the event is posted whenever action is non-empty.
        if ((this.isUniqueParent(parent) || inserted)
                && !TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            EventBus.getDefault().post(intent);
        }
        return inserted;
    }

    /**
     * 移除某一条通知
     *
     * @param entry
     */
    public boolean removeEntry(NoticeItem entry) {
        synchronized (entries) {
            boolean r = entries.remove(entry);
            saveEntries();
            return r;
        }
    }

    /**
     * 删除某个子节点，childId可为空
     *
     * @param parent
     * @param childId
     */
    public boolean removeByParentAndChild(String parent, String childId) {
        boolean removed = false;
        synchronized (entries) {
            for (int i = 0; i < entries.size(); i++) {
                NoticeItem e = entries.get(i);
                if (e.parent.equals(parent)
                        && (TextUtils.isEmpty(childId) || childId.equals(e.child))) {
                    entries.remove(i);
                    i--;
                    removed = true;
                }
            }
            saveEntries();
        }
        return removed;
    }


    @Override
    public String toString() {
        // entries is final and non-null, so in practice this tests only for an empty list.
        if (entries == null || entries.isEmpty())
            return "";
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < entries.size(); i++) {
                NoticeItem e = entries.get(i);
                JSONObject object = new JSONObject();
                object.put("parent", e.parent);
                object.put("child", e.child);
                object.put("fromWho", e.fromWho);
                object.put("keyId", e.keyId);
                object.put("msg", e.msg);
                object.put("icon", e.icon);
                object.put("clickable", e.clickable);
                object.put("type", e.type);
                array.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return array.toString();
    }

    public static class NoticeItem {
        String parent;
        String child;
        long keyId;
        String fromWho;
        String msg;
        String icon;
        int type;//消息在列表的类型
        boolean clickable = true;

        public String getChild() {
            return child;
        }

        public long getKeyId() {
            return keyId;
        }

        public String getMsg() {
            return msg;
        }

        public int getType() {
            return type;
        }

        public boolean isClickable() {
            return clickable;
        }

    }

}
