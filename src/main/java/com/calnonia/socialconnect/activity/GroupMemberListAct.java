/*
 * Lists the members of one chat group, loaded through ChatGroupManager using the group id from the
 * launch arguments, and lets the user pick one of three orderings from a bottom dialog.
 * reloadGroup refills members, rebuildMemberList appends flagged copies and builds a comparator
 * that follows sortMode, and onSortData filters and then sorts the list with that comparator. Each
 * time the group or the mode changes, these steps run in that order. The fill hooks set a role
 * badge for each row and decide on section headers: initials and role groups in mode 0,
 * elapsed-time buckets in modes 1 and 2. Tapping a member either returns it as the activity result
 * or passes it to SocialActivityLauncher.stubEngagementPost.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.filter.AbsFilter;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ChatGroup;
import com.calnonia.plugin.im.ChatGroupManager;
import com.calnonia.plugin.im.GroupMember;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.PinyinUtils;

import app.settings.CacheKeys;
import app.settings.SettingManager;
import logging.Logger;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GroupMemberListAct extends BaseSocialActivity {
    /**
     * Optional filter read from ARG_FILTER. When present, it is applied to the data before every
     * sort in onSortData.
     */
    protected AbsFilter filter;
    protected String title = "群成员";
    /**
     * When true, tapping a member returns it as the activity result and finishes the screen.
     */
    protected boolean returnOnClick = false;
    /**
     * The id of the group whose members this screen lists.
     */
    protected long groupId;
    /**
     * The same list instance is handed to the adapter and returned by getDataList. reloadGroup
     * clears and refills it, rebuildMemberList may append copies to it, and onSortData sorts it in
     * place.
     */
    protected ArrayList members = new ArrayList();
    protected ChatGroup chatGroup;
    protected SettingManager specialFriendCache;

    protected int exitAnimRes;
    /**
     * Built in rebuildMemberList. It reads sortMode on every comparison, so it follows later mode
     * changes without being rebuilt.
     */
    protected Comparator comparator;
    protected boolean isDefaultSort = true;
    /**
     * 0 means default order, 1 means join time first, and 2 means last active time first. The
     * value is the position of the item picked in showSortDialog.
     */
    protected int sortMode = 0;

    /**
     * Maps a timestamp to a label based on how long ago it was. A timestamp of 0 gives a diff of 0
     * and the "从未发言" label. The thresholds are 7, 30, 90 and 180 days in milliseconds. Example: a
     * timestamp from 10 days ago is over 7 days and at most 30, so it gets "一周前".
     */
    private String formatTimeAgo(long ts) {
        long now = System.currentTimeMillis();
        long diff = ts == 0 ? 0 : now - ts;

        if (diff == 0) {
            return "从未发言";
        } else if (diff <= 7 * 24 * 60 * 60 * 1000L) {
            return "一周内";
        } else if (diff <= 30 * 24 * 60 * 60 * 1000L) {
            return "一周前";
        } else if (diff <= 90 * 24 * 60 * 60 * 1000L) {
            return "一个月前";
        } else if (diff <= 90 * 24 * 60 * 60 * 1000L * 2L) {
            return "三个月前";
        } else if (diff > 90 * 24 * 60 * 60 * 1000L * 2L) {
            return "六个月前";
        }
        return "";
    }

    /**
     * Lets fillSection hide a header when the previous row falls into the same time group. It
     * returns false when exactly one timestamp is 0, or when ts1 is within a threshold (7, 30, 90
     * or 180 days) that ts2 exceeds. Example: ts1 is 3 days old and ts2 is 20 days old, so diff1 ≤
     * 7 days and diff2 > 7 days, the result is false, and a header is shown.
     */
    private boolean isSameTimeBucket(long ts1, long ts2) {
        long now = System.currentTimeMillis();
        long diff1 = ts1 == 0 ? 0 : now - ts1;
        long diff2 = ts2 == 0 ? 0 : now - ts2;

        // 特殊处理 "从未发言" 桶：两者都为 0 才算同一类
        if (diff1 == 0 && diff2 != 0) return false;
        if (diff1 != 0 && diff2 == 0) return false;

        if (diff1 <= 7 * 24 * 60 * 60 * 1000L && diff2 > 7 * 24 * 60 * 60 * 1000L) return false;
        if (diff1 <= 30 * 24 * 60 * 60 * 1000L && diff2 > 30 * 24 * 60 * 60 * 1000L) return false;
        if (diff1 <= 90 * 24 * 60 * 60 * 1000L && diff2 > 90 * 24 * 60 * 60 * 1000L) return false;
        if (diff1 <= 90 * 24 * 60 * 60 * 1000L * 2L && diff2 > 90 * 24 * 60 * 60 * 1000L * 2L)
            return false;

        return true;
    }
    /**
     * The positions in items and barText line up with sortMode values 0 to 2.
     */
    private void showSortDialog() {
        final String[] items = {"默认排序", "加群时间优先", "最后活跃时间优先"};
        final String[] barText = {"排序", "加群优先", "活跃优先"};

        ListMenuDialog dialog = new ListMenuDialog(activity, items);
        dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, int position) {
                sortMode = position;
                isDefaultSort = (sortMode == 0);

                // 更新 Topbar 排序文字
                Topbar topbar = viewFinder.getTypedView(9000, Topbar.class);
                topbar.setSlotText(barText[position], 4);

                // The order of these calls matters. reloadGroup restores the plain member list
                // before rebuildMemberList appends flagged copies, so copies from an earlier pass
                // do not pile up. updateEmptyView then sorts with the comparator for the new mode.
                exitSearch();
                reloadGroup();                // 拉最新群成员
                rebuildMemberList();          // 根据 sortMode 重新构建 members
                updateEmptyView();            // 根据是否默认排序决定字母指示器
                refreshList();                // 最终刷新
            }
        });


        dialog.showAtBottom();
    }

    /**
     * In mode 0, this sorts members and rebinds the side bar to an index that PinyinUtils builds
     * from the sorted list. Other modes only hide the side bar.
     */
    protected void updateEmptyView() {
        if (isDefaultSort) {
            // 默认模式
            getSideBar().setVisibility(View.VISIBLE);
            onSortData(members);
            getSideBar().bindListView(null, PinyinUtils.buildIndexMap(members));
        } else {
            // 其他模式
            getSideBar().setVisibility(View.GONE);
        }
    }

    protected void reloadGroup() {
        // If no group comes back, a message is shown and the screen finishes, and members keeps
        // whatever it held before.
        chatGroup = ChatGroupManager.getInstance().getGroupOrFetchForce(AccountManager.getInstance().getAccountId(), groupId, 0, false, null);
        if (chatGroup == null) {
            Logger.showMessage(activity, "该群不存在");
            finish();
            return;
        }
        // Clearing first also drops any flagged copies added by an earlier rebuildMemberList.
        members.clear();
        members.addAll(chatGroup.getMembers());
    }

    /**
     * This hook and the other hooks that return false are plain entry points; the onFilling*
     * overrides forward to them, so subclasses can fill these views.
     */
    public boolean fillLeftCheckBox(BaseViewHolder helper, GroupMember item, CheckBox image) {
        return false;
    }

    public boolean fillLogo(BaseViewHolder helper, GroupMember item, ImageView image) {
        return false;
    }

    /**
     * Chooses the badge by adminFlag first: 2 shows the creator icon and 1 shows the manager icon.
     * Otherwise a flagged member shows the special-concern icon, and any other member has the
     * badge hidden. The method returns true in every case.
     */
    public boolean fillLogoBottomIcon(BaseViewHolder helper, GroupMember item, ImageView image) {
        if (item.getAdminFlag() == 2) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.icon_group_creator);
        } else if (item.getAdminFlag() == 1) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.icon_group_manager);
        } else if (item.isSpecialFlag()) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.icon_group_special_concern);
        } else {
            image.setVisibility(View.GONE);
        }

        return true;
    }

    public boolean fillName(BaseViewHolder helper, GroupMember item, TextView text) {
        return false;
    }

    public boolean fillNameTailImg(BaseViewHolder helper, GroupMember item, ImageView image) {
        return false;
    }

    /**
     * Decides whether this row starts a new section by comparing it with the row before it in list
     * order.
     */
    public boolean fillSection(BaseViewHolder helper, GroupMember item, GroupMember previous, TextView section) {
        // 默认一显示
        section.setVisibility(View.VISIBLE);

        // Mode 0 shows a header on row 0, whenever the special flag changes, when a non-flagged
        // admin row is followed by a non-admin row, and when the top char changes between two
        // non-flagged non-admin rows.
        if (sortMode == 0) {
            /**
             * 特殊关注 -->群主、管理员 ---> 其他
             */
            if (helper.getPosition() == 0 || (previous != null && previous.isSpecialFlag() != item.isSpecialFlag()) ||
                    (previous != null && (!previous.isSpecialFlag() && previous.getAdminFlag() > 0 && item.getAdminFlag() == 0)) ||
                    (previous != null && !previous.isSpecialFlag() && previous.getAdminFlag() == 0 && item.getAdminFlag() == 0 && previous.getTopChar() != item.getTopChar())) {

                // The label comes from the current row: the special flag is checked first,
                // adminFlag 2 and 1 share one label, and any other row uses its top char.
                if (item.isSpecialFlag()) {
                    section.setText("星标好友");
                } else if (item.getAdminFlag() == 2) {
                    section.setText("群主、管理员");
                } else if (item.getAdminFlag() == 1) {
                    section.setText("群主、管理员");
                } else {
                    section.setText("" + item.getTopChar());
                }
            } else {
                section.setVisibility(View.GONE);
            }
            return true;

        }
        // Modes 1 and 2 compare the join time or the last active time of the current row with that
        // of the previous row.
        long lastTs = 0, curTs = 0;
        if (sortMode == 1) { // 加群时间优先，按日期
            lastTs = previous == null ? 0 : previous.getJoinTime();
            curTs = item.getJoinTime();
        }
        if (sortMode == 2) { // 最后活跃优先，按日期
            lastTs = previous == null ? 0 : previous.getLastActiveTime();
            curTs = item.getLastActiveTime();
        }
        if (sortMode == 1 || sortMode == 2) {
            // Row 0 always gets a header, and later rows get one only when their bucket differs
            // from the previous row's. Example in mode 2: the previous row was active 2 days ago
            // and this row 40 days ago, so isSameTimeBucket is false and the header reads "一个月前".
            if (helper.getPosition() != 0 && (previous == null || isSameTimeBucket(lastTs, curTs))) {
                section.setVisibility(View.GONE);
            } else {
                String timeStr = formatTimeAgo(curTs);
                if (!TextUtils.isEmpty(timeStr)) section.setText(timeStr);
                else section.setVisibility(View.GONE);
            }
        }

        return true;
    }

    protected void onMemberClicked(GroupMember item) {
        if (returnOnClick) {
            Intent intent = new Intent();
            // Puts the chosen member under RETURN_KEY_ITEM in the result Intent, so the caller can
            // read it back together with RESULT_OK.
            intent.putExtra("RETURN_KEY_ITEM", item);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            SocialActivityLauncher.stubEngagementPost(activity, groupId, item.getAccountId(), 0L);
        }

    }

    protected void rebuildMemberList() {
        // Per-user settings that record which members are flagged for this group, looked up under
        // CacheKeys.groupWatchKey.
        specialFriendCache = SettingManager.loadForUser(activity, AccountManager.getInstance().getAccountId());
        if (sortMode == 0) {
            // size is captured before the loop, so the copies appended below are not visited
            // again. A flagged member therefore appears twice: as a copy with the special flag
            // set, and as the original in its normal place.
            int size = members.size();
            for (int i = 0; i < size; i++) {
                GroupMember member = (GroupMember) members.get(i);
                String key = CacheKeys.groupWatchKey(groupId, member.getAccountId());
                boolean check = specialFriendCache.getBoolean(key, false);
                if (check) {
                    GroupMember temp = member.toNewInstance();
                    temp.setSpecialFlag(true);
                    members.add(temp);
                }
            }
        }

        // The adapter can still be null here, for example on the first call from readIntentExtras.
        if (adapter != null)
            adapter.setData(members);
        // Mode 0 puts flagged members first, then higher adminFlag first, then top chars in A–Z
        // ahead of all other chars, and finally orders by char value. Modes 1 and 2 order by join
        // time or last active time, newest first. Any tie returns 0.
        comparator = new Comparator<GroupMember>() {
            @Override
            public int compare(GroupMember o1, GroupMember o2) {
                if (sortMode == 0) {

                    //特殊关注的群成员显示在前面
                    if (!o1.isSpecialFlag() && o2.isSpecialFlag()) {
                        return 1;
                    } else if (o1.isSpecialFlag() && !o2.isSpecialFlag()) {
                        return -1;
                    }
                    //创建者 > 管理员 > 成员
                    if (o1.getAdminFlag() < o2.getAdminFlag()) {
                        return 1;
                    } else if (o1.getAdminFlag() > o2.getAdminFlag()) {
                        return -1;

                    } else if (o1.getAdminFlag() == o2.getAdminFlag()) {
                        //最后按照汉字首字母排序
                        if ((o1.getTopChar() < 'A' || o1.getTopChar() > 'Z') && o2.getTopChar() >= 'A' && o2.getTopChar() <= 'Z') {
                            return 1;
                        } else if ((o2.getTopChar() < 'A' || o2.getTopChar() > 'Z') && o1.getTopChar() >= 'A' && o1.getTopChar() <= 'Z') {
                            return -1;
                        } else {
                            if (o1.getTopChar() > o2.getTopChar()) {
                                return 1;
                            } else if (o1.getTopChar() < o2.getTopChar()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }

                }
                if (sortMode == 1) { //加群时间优先
                    if (o1.getJoinTime() > o2.getJoinTime()) {
                        return -1; // 后加入排前面
                    } else if (o1.getJoinTime() < o2.getJoinTime()) {
                        return 1;
                    }
                }
                if (sortMode == 2) { //最后活跃优先
                    if (o1.getLastActiveTime() > o2.getLastActiveTime()) {
                        return -1; // 排前面
                    } else if (o1.getLastActiveTime() < o2.getLastActiveTime()) {
                        return 1;
                    }
                }
                return 0;
            }
        };
    }

    @Override
    protected ArrayList getDataList() {
        onSortData(members);
        return members;
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    public void finish() {
        // The exit animation is applied only when ARG_OVER_ANIM was non-zero.
        super.finish();
        if (exitAnimRes != 0)
            overridePendingTransition(0, exitAnimRes);
    }

    @Override
    protected void readIntentExtras(Bundle arguments) {
        if (arguments == null)
            return;
        // title keeps its default when ARG_TITLE is absent.
        title = arguments.getString("ARG_TITLE", title);
        returnOnClick = arguments.getBoolean("ARG_IS_RETURN_ON_CLICK", false);
        groupId = arguments.getLong("ARG_GROUP_ID");
        filter = (AbsFilter) arguments.getSerializable("ARG_FILTER");
        exitAnimRes = arguments.getInt("ARG_OVER_ANIM");
        // Loads the members and sets the comparator right away, so any sort that follows has a
        // comparator for the current mode.
        reloadGroup();
        rebuildMemberList();
    }

    @Override
    protected void onItemClick2(AbsModel model) {
        GroupMember item = (GroupMember) model;
        onMemberClicked(item);
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        topbar.setTitleAndVisibility(title, true, false, true);
        topbar.setSlotText("排序", 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View btn) {
                showSortDialog();
            }

            @Override
            public void onBackClick(View btn) {
                // Hides the soft keyboard, using the window token of view 9002, before leaving.
                inputMethodManager.hideSoftInputFromWindow(viewFinder.getView(9002).getWindowToken(), 0);
                finish();
            }

            @Override
            public void onMiddleClick(View btn) {
            }
        });
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.calnonia.help.action.update.group.info".equals(action)) {
            long groupId = intent.getLongExtra("groupId", 0L);
            // Reloads when the extra is missing (0) or names this group. The event is ignored
            // while chatGroup is null. The side bar is not rebuilt on this path.
            if (chatGroup != null && (groupId == 0L || groupId == chatGroup.getId())) {
                reloadGroup();
                rebuildMemberList();
                refreshList();
            }

        }
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object item, CheckBox image) {
        return fillLeftCheckBox(helper, (GroupMember) item, image);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder helper, Object item, ImageView image) {
        return fillLogo(helper, (GroupMember) item, image);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder helper, Object item, ImageView image) {
        return fillLogoBottomIcon(helper, (GroupMember) item, image);
    }

    @Override
    public boolean onFillingName(BaseViewHolder helper, Object item, TextView text) {
        return fillName(helper, (GroupMember) item, text);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder helper, Object item, ImageView image) {
        return fillNameTailImg(helper, (GroupMember) item, image);
    }

    @Override
    public boolean onFillingSection(BaseViewHolder helper, Object item, Object previous, TextView section) {
        return fillSection(helper, (GroupMember) item, (GroupMember) previous, section);
    }

    /**
     * The filter, if any, runs before the sort. Both work on the list passed in, and the method
     * always returns true.
     */
    @Override
    public boolean onSortData(ArrayList data) {
        if (filter != null)
            filter.doFilter(data);
        Collections.sort(data, comparator);
        return true;
    }

    @Override
    protected void initSubViews() {
        // Shows or hides the side bar for the current mode, which is 0 until the user picks
        // another.
        updateEmptyView();
    }

    @Override
    public void initLayout() {
        // While registered, onEventMainThread receives the group-info update intents; onReleased
        // unregisters.
        eventBus.register(this);
    }
}
