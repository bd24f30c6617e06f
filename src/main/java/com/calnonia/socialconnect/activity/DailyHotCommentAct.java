/*
 * Shows a day's hot comments and lets the user pick another day with a date picker. initViews sets
 * up two top bars with the same listener, then builds the refresh layout and date label, and
 * initData creates the shared comments list and adapter and loads today. Every load goes through
 * loadComments, which turns selectedDate into an eight-digit yyyyMMdd integer, requests the
 * comments and, on success, rebuilds the list inside the refresh layout's first-page callback.
 * selectedDate is the state shared by refresh, share and the picker; the picker updates it
 * together with the label before reloading. initRefreshLayout must run before initData, because
 * initData binds the adapter to the layout's RecyclerView.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.DiscussFollowAndRecommendAdapter;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.DateUtil;

import app.util.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import picker.DatePickerDialog;

import ui.statusbar.StatusBarHelper;

public class DailyHotCommentAct extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Backing list handed to the adapter in initData; each load clears and refills this same
     * instance instead of replacing it, so the adapter keeps seeing the current contents.
     */
    private List comments;
    private DiscussFollowAndRecommendAdapter adapter;
    /**
     * Day whose comments are shown. It is set to now in initData, replaced by the picker, and read
     * when refreshing or sharing.
     */
    private Date selectedDate;
    public final DateFormat dateFormat = new SimpleDateFormat("yyyy 年 MM 月 dd 日");
    /**
     * Used only by the picker's formatter for dates that are neither 0 nor 1 day from now; the
     * trailing E adds the weekday name in the Chinese locale.
     */
    public final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy 年\t\tMM 月\t\tdd 日\t\tE", Locale.CHINA);
    /**
     * Year, month and day digits with no separators give an eight-digit string, which loadComments
     * can pass to Integer.parseInt.
     */
    private String formatDate(Date date) {
        return DateUtil.formatDateWithPattern(date, "yyyyMMdd");
    }
    /**
     * Called for both top bars, so each shows the same title; the right action shares whichever
     * day is currently selected, and back closes the screen.
     */
    private void setupTopbar(Topbar topbar) {
        topbar.setTitle("每日精选评论");
        topbar.setVisibilities(true, false, true);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onRightClick(View v) {
                WidgetUtil.shareDailyComments(activity, formatDate(selectedDate));
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }
    private CusCanRefreshLayout refreshLayout;
    /**
     * Assigns refreshLayout, which initData and every load callback dereference, so this has to
     * run first.
     */
    private void initRefreshLayout(View view) {
        refreshLayout = (CusCanRefreshLayout) view.findViewById(R.id.cus_can_refresh_layout);
        refreshLayout.setCurPageSize(20);
        refreshLayout.setRefreshEnable(true);
        refreshLayout.setAutoLoadMoreEnable(false);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments(formatDate(selectedDate));
            }

            @Override
            public void onLoadMore() {
                // Load-more answers with onFirstPageLoaded(null), the same call used on failure,
                // so no further page is ever requested for a day.
                refreshLayout.onFirstPageLoaded(null);
            }
        });
        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_date.setOnClickListener(this);
        // The label starts at today, matching the selectedDate that initData sets.
        tv_date.setText(dateFormat.format(new Date()));
    }

    @Override
    protected void initViews(View view) {
        // The first bar has a white title and icons on an orange background, and the second has a
        // translucent background; setupTopbar gives both the same listener.
        Topbar topbar1 = (Topbar) view.findViewById(R.id.topbar1);
        topbar1.setTitleTextColor(R.color.white);
        topbar1.setBackgroundImageRes(R.color.orange1);
        topbar1.setSlotIcon(R.drawable.topbar_back_white, 1);
        topbar1.setSlotIcon(R.drawable.top_menu_white_icon, 4);
        setupTopbar(topbar1);
        Topbar topbar2 = (Topbar) view.findViewById(R.id.topbar2);
        topbar2.setBackgroundImageRes(R.color.transparent_white);
        topbar2.setIcons(0, 0, R.drawable.icon_friend_details_more_black);
        setupTopbar(topbar2);
        // Order matters: the refresh layout must exist before initData binds the adapter to its
        // RecyclerView and starts the first load.
        initRefreshLayout(view);
        initData();
        StatusBarHelper.init(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_daily_hot_comment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_date) {
            showDatePicker();
        }
    }
    private void showDatePicker() {
        // 32 is the same unit code the display formatter below checks, so the custom text applies
        // to the column this picker is built with.
        DatePickerDialog datePicker = new DatePickerDialog.Builder(this, 32, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, Date date) {
                // The shared date is updated before reloading, so later pull-to-refresh and share
                // actions use the picked day.
                selectedDate = date;
                TextView tv_date = (TextView) findViewById(R.id.tv_date);
                tv_date.setText(dateFormat.format(date));
                loadComments(formatDate(date));
            }
        })
                .setTimeRange(1540361760000L, 1893563460000L)
                .setDisplayFormatter(new DatePickerDialog.DisplayFormatter() {
                    @Override
                    public CharSequence format(DatePickerDialog dialog, int unit, int value, long millis) {
                        if (unit == 32) {//显示自定义年月日的格式"2016年10月21日"
                            // days counts between the shown millis and now: 0 gives 今天, 1 gives
                            // 明天, and any other value gives the full date with its weekday.
                            int days = DateUtils.daysBetween(millis, System.currentTimeMillis());
                            return days == 0 ? "今天" : (days == 1 ? "明天" : chineseDateFormat.format(millis));
                        }

                        return super.format(dialog, unit, value, millis);
                    }
                }).build();
        // The picker always opens on the current time, not on selectedDate.
        datePicker.setSelectedTime(System.currentTimeMillis());
        datePicker.showDialog();
    }
    private void loadComments(String dateStr) {
        // dateStr always comes from formatDate, so parseInt receives eight digits; 100 and the
        // empty string are passed through as fixed arguments.
        ArticleHelper.requestDailyHotComments(Integer.parseInt(dateStr), 100, "", new ImRequest.ImCallback() {

            @Override
            public void onFailure(Object reqTarget, String error) {
                Logger.error(error);
                // The failure path does not clear the comments list.
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public void onSuccess(Object reqTarget, JSONObject json) {
                // The list is rebuilt inside getCount, so clearing and filling happen when the
                // refresh layout asks for the count, not as soon as the response arrives.
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // Clearing first makes every successful load a full replacement for the
                        // day rather than an append.
                        if (comments.size() > 0) {
                            comments.clear();
                        }
                        int size = 0;
                        JSONArray jsonarray = json.optJSONArray("list");
                        List list = new ArrayList<>();
                        if (jsonarray != null && jsonarray.length() > 0) {
                            size = jsonarray.length();
                            JSONObject jsonobj;
                            for (int index = 0; index < jsonarray.length(); index++) {
                                // An entry that fails to parse is printed and skipped, so the
                                // remaining entries still load.
                                try {
                                    jsonobj = jsonarray.getJSONObject(index);
                                    Comment obj = new Comment(jsonobj);
                                    list.add(obj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            comments.addAll(list);
                        }
                        // Returns 0 when the response has no "list" array or an empty one.
                        return size;
                    }
                });
            }
        });
    }
    private void initData() {
        // The adapter keeps this instance; loads mutate it and never reassign it.
        comments = new ArrayList();
        adapter = new DiscussFollowAndRecommendAdapter(activity, comments);
        adapter.bindToRecyclerView(refreshLayout.getRecyclerView());
        adapter.setInsertNewAtTop(false);
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);
        // selectedDate is set to now before the first load, so formatDate never receives null.
        refreshLayout.reset();
        selectedDate = new Date();
        loadComments(formatDate(selectedDate));
    }

}
