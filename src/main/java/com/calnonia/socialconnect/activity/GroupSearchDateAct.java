/*
 * Shows a month-by-month calendar that runs from the oldest stored message of a room or a
 * one-to-one conversation up to today, marks the days that have messages, and opens the chat at a
 * tapped day. initData wires the top bar and refresh, then starts LoadMessagesTask off the UI
 * thread. That task reads the messages oldest first into records and posts setupCalendar.
 * setupCalendar turns the age of the first record into a day count, fills markedDays through
 * markDatesWithRecords, adds one placeholder IM per month row and builds the CalendarAdapter. Each
 * row gets a DayAdapter for its month, backed by the shared markedDays map. A tap on an enabled
 * day launches the matching chat screen at that day's midnight.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.calendar.CalendarUtil;
import com.calnonia.plugin.calendar.DayAdapter;
import com.calnonia.plugin.calendar.NoScrollGridView;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImContract;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

import account.AccountManager;
import app.unreadbadge.VirtualHomeEnter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class GroupSearchDateAct extends AbsBaseActivity {
    private Topbar topbar;
    private SpringView refreshLayout;
    private RecyclerView recyclerView;
    private GroupSearchDateAct.CalendarAdapter adapter;
    private VirtualHomeInfo homeInfo;
    private int privacy;
    /**
     * Passed only to the single-chat launch when accountId is positive.
     */
    private int talkChannel;
    /**
     * Filled oldest first by LoadMessagesTask; setupCalendar reads only its first entry for the
     * span.
     */
    private List records = new ArrayList();
    /**
     * Placeholder IM objects, one per month row. bindItem never reads their content, only the row
     * position.
     */
    private List calendarItems = new ArrayList();
    private long homeId;
    /**
     * When positive, a day tap opens the one-to-one chat instead of the room.
     */
    private long accountId;
    /**
     * Maps a Calendar for each past day to true when that day has a message. The same map instance
     * is shared with every DayAdapter.
     */
    private HashMap markedDays = new HashMap();

    public GroupSearchDateAct() {
    }

    private void initData() {
        this.topbar.setTitle("按日期查找");
        this.topbar.setVisibilities(true, false, false);
        this.topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                GroupSearchDateAct.this.finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
        this.homeInfo = HomeRefController.getInstance().getHome(this.homeId);
        this.refreshLayout.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Refresh only redraws; the messages are loaded once per screen.
                if (null != GroupSearchDateAct.this.adapter) {
                    GroupSearchDateAct.this.adapter.notifyDataSetChanged();
                }
                GroupSearchDateAct.this.refreshLayout.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadMore() {
                GroupSearchDateAct.this.refreshLayout.onFinishFreshAndLoad();
            }
        });
        GroupSearchDateAct.LoadMessagesTask task = new GroupSearchDateAct.LoadMessagesTask();
        (new Thread(task)).start();
    }

    /**
     * Runs on the UI thread after loading. With no records both offsets stay 0.
     */
    private void setupCalendar() {
        int monthOffset = 0;
        int dayOffset;
        if (null != this.records && this.records.size() != 0) {
            IM span = (IM) this.records.get(0);
            // Age of the oldest message, since records are in ascending date order. For example,
            // 45.4 days gives dayOffset 45 (half up), and 45.4/30 = 1.51 gives monthOffset 2.
            long millisBetween = System.currentTimeMillis() - span.getDate();
            double daysBetween = (double)millisBetween / 1000.0D / 60.0D / 60.0D / 24.0D;
            BigDecimal daysRounded = (new BigDecimal(daysBetween)).setScale(0, BigDecimal.ROUND_HALF_UP);
            BigDecimal monthsRounded = (new BigDecimal(daysBetween / 30.0D)).setScale(0, BigDecimal.ROUND_HALF_UP);
            dayOffset = daysRounded.intValue();
            monthOffset = monthsRounded.intValue();
            this.markDatesWithRecords(this.records, dayOffset);
        } else {
            dayOffset = 0;
        }

        int i;
        // With no messages, a single month row is shown.
        if (monthOffset > 0 || dayOffset > 0) {
            // One row per month from the oldest day up to and including today's month.
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DAY_OF_MONTH, -dayOffset);
            // The row count is CalendarUtil.monthOffset for the start day and dayOffset + 1 days,
            // plus one.
            for (i = 0; i < CalendarUtil.monthOffset(start, dayOffset + 1) + 1; ++i) {
                IM item = new IM();
                this.calendarItems.add(item);
            }
        } else {
            this.calendarItems.add(new IM());
        }

        if (null == this.adapter) {
            // The adapter receives dayOffset as its day count and shares markedDays by reference.
            this.adapter = new GroupSearchDateAct.CalendarAdapter(this.activity, this.calendarItems, dayOffset, this.markedDays);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) this.recyclerView.getParent());
        } else {
            this.adapter.notifyDataSetChanged();
        }

    }

    // For each of the past dayOffset days, records whether at least one message falls on that day.
    public void markDatesWithRecords(List records, int dayOffset) {
        // Each day's scan starts at i, which grows by one for every day marked.
        int i = 0;

        // Walks from the oldest day forward to today (j = 0), giving each day a window from
        // 00:00:00.000 to 23:59:59.999.
        for (int j = dayOffset; j >= 0; --j) {
            GregorianCalendar triggerCal = new GregorianCalendar();
            triggerCal.add(Calendar.DAY_OF_MONTH, -j);
            // Resolves the day shift before the time fields are overwritten.
            triggerCal.setTime(triggerCal.getTime());
            triggerCal.set(Calendar.HOUR_OF_DAY, 0);
            triggerCal.set(Calendar.MINUTE, 0);
            triggerCal.set(Calendar.SECOND, 0);
            triggerCal.set(Calendar.MILLISECOND, 0);
            long preDate = triggerCal.getTime().getTime();
            triggerCal = new GregorianCalendar();
            triggerCal.add(Calendar.DAY_OF_MONTH, -j);
            triggerCal.setTime(triggerCal.getTime());
            triggerCal.set(Calendar.HOUR_OF_DAY, 23);
            triggerCal.set(Calendar.MINUTE, 59);
            triggerCal.set(Calendar.SECOND, 59);
            triggerCal.set(Calendar.MILLISECOND, 999);
            long nextDate = triggerCal.getTime().getTime();
            // The key keeps the current time of day, unlike the midnight window bounds.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, -j);
            cal.setTime(cal.getTime());
            // Each day is stored as false first and replaced with true on the first message found
            // inside its window.
            this.markedDays.put(cal, Boolean.valueOf(false));

            for (int k = i; k < records.size(); ++k) {
                // The bounds are inclusive, so a message stamped exactly at a window edge is
                // counted.
                if (preDate <= ((IM) records.get(k)).getDate() && ((IM) records.get(k)).getDate() <= nextDate) {
                    this.markedDays.put(cal, Boolean.valueOf(true));
                    ++i;
                    break;
                }
            }
        }

    }

    private android.database.Cursor queryGroupRecordsAsc(Context act, long roomId, long accountId) {
        // Reads the room's messages oldest first, so records.get(0) is the oldest.
        String sel = "imgroupid = " + roomId + " and date";
        return act.getContentResolver().query(ImContract.getImUri(act), (String[]) null, sel, (String[]) null, "date asc");
    }

    private android.database.Cursor queryCloudRecordsAsc(Context act, long roomId, long accountId) {
        // Both directions of the one-to-one conversation with accountId, within the signed-in
        // account's rows, oldest first.
        String sel = "imgroupid = " + roomId + " and date and accountid = " + GroupApplication.getInstance().getAccountId() + " and (toacccountid = " + accountId + " or " + "fromaccountid = " + accountId + " " + ") ";
        return act.getContentResolver().query(ImContract.getImUri(act), (String[]) null, sel, (String[]) null, "date asc");
    }

    private void bindViews() {
        this.topbar = (Topbar) this.findView(R.id.topbar);
        this.refreshLayout = (SpringView) this.findView(R.id.swipeRefreshLayout);
        this.recyclerView = (RecyclerView) this.findView(R.id.recyclerView_publish);
    }

    @Override
    protected void initViews(View view) {
        // bindViews must run first, because initData uses the top bar and refresh layout.
        this.bindViews();
        this.initData();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        // Read before initViews; homeId picks the query and accountId picks the tap target.
        this.homeId = bundle.getLong("homeId", 0L);
        this.accountId = bundle.getLong("accountId");
        this.privacy = bundle.getInt("privacy", 0);
        this.talkChannel = bundle.getInt("talkChannel", 0);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_date_layout;
    }

    private class CalendarAdapter extends BaseQuickAdapter {
        /**
         * Holds the dayOffset count of days back passed in by setupCalendar.
         */
        private int monthOffset;
        private HashMap markedDays;

        public CalendarAdapter(Context context, List data, int monthOffset, HashMap markedDays) {
            super(R.layout.calendar,data);
            this.mContext = context;
            this.monthOffset = monthOffset;
            this.markedDays = markedDays;
        }

        protected void bindItem(BaseViewHolder holder, IM item) {
            final TextView textYearMonth = (TextView) holder.getView(R.id.tv_year_month);
            NoScrollGridView gvCalendarLayout = (NoScrollGridView) holder.getView(R.id.gv_calendar_layout);
            Calendar monthCalendar = Calendar.getInstance();
            DayAdapter dayAdapter = null;
            // Row 0 begins dayOffset days back and each later row moves one month further forward;
            // the label is built from the year plus the 0-based month + 1.
            monthCalendar.add(Calendar.DAY_OF_MONTH, -this.monthOffset);
            monthCalendar.setTime(monthCalendar.getTime());
            monthCalendar.add(Calendar.MONTH, holder.getAdapterPosition());
            textYearMonth.setText(monthCalendar.get(Calendar.YEAR) + GroupSearchDateAct.this.activity.getString(R.string.year) + (monthCalendar.get(Calendar.MONTH) + 1) + GroupSearchDateAct.this.activity.getString(R.string.month));
            // The first row gets the whole day count. A later row gets that count minus
            // CalendarUtil.countRemainingDays and the days of the months before it, as
            // CalendarUtil.daysInNextMonths reports them.
            if (holder.getAdapterPosition() == 0) {
                dayAdapter = new DayAdapter(GroupSearchDateAct.this.activity, monthCalendar, this.monthOffset, this.markedDays);
            } else {
                int daysInCalendar = this.monthOffset - CalendarUtil.countRemainingDays() - CalendarUtil.daysInNextMonths(holder.getAdapterPosition() - 1);
                dayAdapter = new DayAdapter(GroupSearchDateAct.this.activity, monthCalendar, daysInCalendar, this.markedDays);
            }

            gvCalendarLayout.setAdapter(dayAdapter);
            gvCalendarLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A clone, so a tap never shifts the row's own monthCalendar, which the
                    // listener captures.
                    Calendar cal = (Calendar) monthCalendar.clone();
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    // This maps a grid cell to a day of the month when the first day falls on
                    // DAY_OF_WEEK, Sunday being 1. Cells before the 1st give a value of 0 or less
                    // and are ignored; if the 1st is a Tuesday (3), cell 3 is day 2.
                    int dayOfMonth = position + 2 - cal.get(Calendar.DAY_OF_WEEK);
                    TextView v = (TextView) view.findViewById(R.id.tv_calendar_item);
                    // Blank leading cells and days the DayAdapter left disabled do nothing.
                    if (dayOfMonth > 0 && v.isEnabled()) {
                        int year = monthCalendar.get(Calendar.YEAR);
                        int month = monthCalendar.get(Calendar.MONTH);
                        cal.setTime(cal.getTime());
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        // Midnight of the tapped day in this row's month; every chat screen below
                        // opens at this time.
                        long targetDate = cal.getTime().getTime();
                        // A positive accountId opens the single chat on talkChannel. Otherwise
                        // privacy 0 enters the room and any other value opens the full talk
                        // screen.
                        if (GroupSearchDateAct.this.accountId > 0L) {
                            ChatLauncher.startChatSingleFull(GroupSearchDateAct.this.activity, GroupSearchDateAct.this.accountId, 0L, 0, GroupSearchDateAct.this.talkChannel, targetDate);
                        } else if (GroupSearchDateAct.this.privacy == 0) {
                            VirtualHomeEnter.enterRoom(GroupSearchDateAct.this.activity, GroupSearchDateAct.this.homeId, 0L, 0, null, targetDate);
                        } else {
                            ChatLauncher.startChatTalkFull(GroupSearchDateAct.this.activity, GroupSearchDateAct.this.homeId, 0, 0L, 0, targetDate);
                        }

                        // Clears the clone's fields once it has been used.
                        cal.clear();
                    }

                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // calendarItems holds only IM placeholders, so this cast holds for every row.
            bindItem(helper, (IM) item);
        }
    }

    private class LoadMessagesTask implements Runnable {
        private LoadMessagesTask() {
        }

        @Override
        public void run() {
            Cursor cursor = null;
            // A positive homeId reads the room; otherwise the conversation with accountId is read,
            // with homeId passed through as is.
            if (GroupSearchDateAct.this.homeId > 0L) {
                cursor = GroupSearchDateAct.this.queryGroupRecordsAsc(GroupSearchDateAct.this.activity, GroupSearchDateAct.this.homeId, GroupSearchDateAct.this.accountId);
            } else {
                cursor = GroupSearchDateAct.this.queryCloudRecordsAsc(GroupSearchDateAct.this.activity, GroupSearchDateAct.this.homeId, GroupSearchDateAct.this.accountId);
            }

            try {
            if (null != cursor && cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); ++i) {
                    cursor.moveToPosition(i);
                    // A blank sender logo or name is replaced with the signed-in user's own.
                    String fromAccountLogo = cursor.getString(cursor.getColumnIndexOrThrow("fromAccountLogo"));
                    if (TextUtils.isEmpty(fromAccountLogo)) {
                        fromAccountLogo = AccountManager.getInstance().getLogo();
                    }

                    String fromAccountName = cursor.getString(cursor.getColumnIndexOrThrow("fromAccountName"));
                    if (TextUtils.isEmpty(fromAccountName)) {
                        fromAccountName = AccountManager.getInstance().getUserName();
                    }

                    String content = cursor.getString(cursor.getColumnIndexOrThrow("msg"));
                    long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                    long imId = cursor.getLong(cursor.getColumnIndexOrThrow("imid"));
                    long accountId = cursor.getLong(cursor.getColumnIndexOrThrow("fromaccountid"));
                    int fileType = cursor.getInt(cursor.getColumnIndexOrThrow("filetype"));
                    // A sender id of 0 is treated as the signed-in account.
                    if (accountId == 0L) {
                        accountId = AccountManager.getInstance().getAccountId();
                    }

                    IM item = new IM(cursor);
                    item.setAccountId(accountId);
                    item.setFromAccountLogo(fromAccountLogo);
                    item.setFromAccountName(fromAccountName);
                    item.setContent(content);
                    item.setDate(date);
                    item.setImId(imId);
                    // Every row is kept, whatever its file type, so messages of any kind mark a
                    // day.
                    GroupSearchDateAct.this.records.add(item);
                }
            }
            } finally {
                // Closed in finally, so the cursor is released even when a column lookup throws.
                if (null != cursor) {
                    cursor.close();
                }
            }

            // Calendar setup touches views, so it is posted to the UI thread after all rows are
            // read.
            GroupSearchDateAct.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GroupSearchDateAct.this.setupCalendar();
                }
            });
        }
    }
}
