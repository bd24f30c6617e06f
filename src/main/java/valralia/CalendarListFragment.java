/*
 * Shows a pull-to-refresh list of calendar events loaded from the server in growing pages, and
 * highlights upcoming events whose start and end times exactly match another event. initViews
 * creates the shared collections, top bar, adapter, spring refresh view and gesture cover, then
 * calls loadEvents. loadEvents sends the page size, a comma-joined id list of events already
 * shown, today's start time, the load mode and the calendar type. Refresh and load-more rebuild
 * the id list, set the mode, grow the page size by 10 and reload. Event-bus intents show or hide
 * the gesture cover, or clear the list and reload it.
 */
package valralia;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.widget.view.CusTakeVideoGestureCover;
import com.calnonia.core.widget.view.FixedSwipeBackLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.CalendarDetailsActivity;
import com.calnonia.socialconnect.activity.CreateCalendarActivity;
import com.calnonia.socialconnect.adapter.CalendartListAdapter;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.CalendarListBean;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base.BaseFragment;
import logging.Logger;
import base.BaseActivity;

public class CalendarListFragment extends BaseFragment implements TopBarForMultiFunc.ActionListener {
    /**
     * Loaded CalendarListBean items, with the newest batch at the head; the same list object is
     * handed to the adapter, and notifyDataSetChanged runs after each load.
     */
    private List events;
    private CalendartListAdapter adapter;

    private RecyclerView recyclerView;
    private SpringView springView;
    private String keyword = "";
    /**
     * Starts at 10 and grows by 10 on every refresh or load-more, so the second request asks for
     * 20 and the third for 30.
     */
    private int pageSize = 10;
    /**
     * Comma-separated ids of events already loaded, sent with each request; only the update-tags
     * event empties it.
     */
    private String idList = "";
    private long userId;
    /**
     * Local start of today in milliseconds, rebuilt on every load and sent as the request's
     * reference time.
     */
    private long dayStartMillis;
    /**
     * Receives every summary found in duplicateSummaries after each successful load.
     */
    private List summaries;
    /**
     * Summaries of events found in an exactly matching future time pair on the current load;
     * emptied at the start of loadEvents.
     */
    private HashSet duplicateSummaries;

    /**
     * Events the adapter receives as its highlighted set, rebuilt from scratch on each load.
     */
    private List selectedEvents = new ArrayList();
    private int pageIndex = 0;
    /**
     * 0 means pull-down refresh and 1 means load-more; it is sent to the server and also decides
     * whether the new batch is reordered.
     */
    private long loadMode = 0;//默认下拉
    /**
     * Sent unchanged with every request; no shown code changes it.
     */
    private int calendarType = 0;
    private CusTakeVideoGestureCover gestureCover;
    /**
     * Kept so that a fade-in still running can be stopped before a new one starts.
     */
    private YoYo.YoYoString fadeAnimation;

    /**
     * Requires events, selectedEvents and duplicateSummaries to exist already, since it clears two
     * of them before sending the request and the callback writes into all three.
     */
    public void loadEvents() {
        selectedEvents.clear();
        duplicateSummaries.clear();
        userId = GroupApplication.getInstance().getAccountId();

        // Hour, minute and second are zeroed, so the value is today's local midnight plus only the
        // current millisecond part.
        Calendar currentDate = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        currentDate.setTime(date);
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        dayStartMillis = currentDate.getTime().getTime();
        ContactHelper.requestCalendarList(pageSize, userId, idList, dayStartMillis, loadMode, calendarType, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object arg0, String arg1) {
                // A failure leaves the list unchanged and only ends the loading indicator, tip and
                // spring animation.
                hideLoading();
                dismissTip();
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object arg0, JSONObject arg1) {
                hideLoading();
                springView.onFinishFreshAndLoad();
                dismissTip();
                JSONArray eventJsonArray = JsonReflector.extractValue(arg1, "list", JSONArray.class);
                if (eventJsonArray.length() > 0) {
                    // The new batch size is taken later as events.size() minus this value, so
                    // beans whose constructor throws are not counted.
                    int sizeBefore = events.size();
                    for (int i = 0; i < eventJsonArray.length(); i++) {
                        try {
                            CalendarListBean calendarListBean = new CalendarListBean(eventJsonArray.optJSONObject(i));
                            // Inserting each item at index 0 reverses the batch: a response
                            // [A,B,C] on top of [X] gives [C,B,A,X]. A bean that fails to parse is
                            // skipped.
                            events.add(0,calendarListBean);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // In load-more mode (1) the batch stays reversed at the head, for example
                    // [C,B,A,X]; in mode 0 the reverse below turns it into [A,B,C,X].
                    if(loadMode == 0){
                        // On pull-down only the new batch is reversed, so it returns to response
                        // order at the head and older entries keep their order.
                        Collections.reverse(events.subList(0, events.size() - sizeBefore));
                    }

                    // 收集时间相同且尚未开始的日程标题
                    HashSet matchedEvents = new HashSet();
                    // Compares every pair in the whole list, not only the new batch. A pair
                    // matches only when start and end times are equal and the start is later than
                    // now, so past events are never highlighted.
                    for(int i=0;i<events.size();i++){
                        for(int j = events.size()-1;j>i;j--){
                            if(((CalendarListBean)events.get(i)).getStartTime() == ((CalendarListBean)events.get(j)).getStartTime()
                                    && ((CalendarListBean)events.get(i)).getEndTime() == ((CalendarListBean)events.get(j)).getEndTime()
                                    && ((CalendarListBean)events.get(i)).getStartTime() > System.currentTimeMillis()){
                                Logger.debug("test2","执行了======="+i+"\n"+j);
                                // Summaries are collected, and the matched events themselves are
                                // kept so only events with matching times are highlighted.
                                duplicateSummaries.add(((CalendarListBean)events.get(i)).getSummary());
                                duplicateSummaries.add(((CalendarListBean)events.get(j)).getSummary());
                                matchedEvents.add(events.get(i));
                                matchedEvents.add(events.get(j));
                            }
                        }
                    }

                    Logger.debug("test2","执行了======="+(duplicateSummaries)+"");
                    // For each matched summary, only events that share that summary and were
                    // themselves in a matched pair are selected. For example, P and Q are both
                    // "Meet" at 10:00–11:00 and R is "Meet" at 14:00; only P and Q are
                    // highlighted.
                    Iterator iterator = duplicateSummaries.iterator();

                    while (iterator.hasNext()){
                        String summaryName = (String) iterator.next();
                        summaries.add(summaryName);
                        for (int i = 0;i<events.size();i++){
                            if(((CalendarListBean)events.get(i)).getSummary().equals(summaryName)
                                    && matchedEvents.contains(events.get(i))){
                                selectedEvents.add((CalendarListBean)events.get(i));
                            }
                        }
                    }
                }
                // Runs even when the response list was empty, so the adapter still redraws.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reached from both the top bar's right button and onAction(0).
     */
    public void openCreateCalendar() {
        startActivity(new Intent(getActivity(), CreateCalendarActivity.class));
    }

    @Override
    protected void parseArguments(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_calendarlist;
    }

    @Override
    public void loadData() {
        // The registration here is paired with the unregister in onViewCleanup; event-bus intents
        // arrive in onEventMainThread.
        eventBus.register(this);
    }

    @Override
    public void onAction(int action) {
        // Only action 0 is handled; any other value is ignored.
        if(action == 0){
            openCreateCalendar();
        }
    }

    @Override
    protected void initViews(View root) {
        Topbar topbar = (Topbar) root.findViewById(R.id.topbar);
        topbar.setTitle("日程");
        topbar.setSlotIcon(R.drawable.icon_article_close,1);
        topbar.setSlotIcon(R.drawable.topbar_icon_add,4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                openCreateCalendar();
            }

            @Override
            public void onBackClick(View view) {
                activity.finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });

        events = new ArrayList();
        summaries = new ArrayList();
        // summaries is empty at this point, so duplicateSummaries also starts empty.
        duplicateSummaries = new HashSet(summaries);

        recyclerView = (RecyclerView) root.findViewById(R.id.frg_appointmentlist_recycler);
        springView = (SpringView) root.findViewById(R.id.frg_appointmentlist_spring);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The request goes out before the adapter is assigned below, and the success callback uses
        // that adapter.
        showLoading();
        loadEvents();
        // The adapter receives the same events and selectedEvents lists that loadEvents fills.
        adapter = new CalendartListAdapter(getContext(),events,selectedEvents);
        View footerView = new View(activity);
        // The 50dp blank footer keeps the last row clear of the bottom gesture area.
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , DensityUtil.dpToPx(activity,50.0F)));
        adapter.addFooterView(footerView);

        //手势转二楼的手势捕获区域
        gestureCover = root.findViewById(R.id.footer_gesture_cover);
        // The cover starts hidden and only becomes visible after a calendar second-floor start
        // intent.
        gestureCover.setRangeYTriggerDp(40);
        gestureCover.setNeedLockAction(false);
        gestureCover.setVisibility(View.GONE);
        gestureCover.setGestureDetectListener(new CusTakeVideoGestureCover.GestureDetectListener() {
            @Override
            public void onGestureStart() {

            }

            @Override
            public void onResetState() {

            }

            @Override
            public void onVerticalSwipe() {
                // Both swipe callbacks hide the cover once the host's swipe-back layout reports
                // the second floor as showing. The host activity must be a BaseActivity for the
                // cast to work.
                BaseActivity act = (BaseActivity) activity;
                if (act.getSwipeBackLayout().isSecondFloorShowing()) {
                    //隐藏二楼的手势捕获区域
                    gestureCover.setVisibility(View.GONE);
                }
            }

            @Override
            public void onGestureEnd() {

            }

            @Override
            public void onHorizontalSwipe() {
                BaseActivity act = (BaseActivity) activity;
                if (act.getSwipeBackLayout().isSecondFloorShowing()) {
                    //隐藏二楼的手势捕获区域
                    gestureCover.setVisibility(View.GONE);
                }
            }
        });
        root.findViewById(R.id.end_second_floor_btn);

        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_public_empty_view,null);
        TextView emptyTextTip = (TextView) emptyView.findViewById(R.id.tv_tip);
        emptyTextTip.setText("今日暂无日程安排");
        adapter.setEmptyView(emptyView);

        recyclerView.scrollToPosition(0);
        springView.setType(SpringView.Type.FOLLOW);
        // BOTH enables the header pull, which calls onRefresh, and the footer pull, which calls
        // onLoadMore.
        springView.setGive(SpringView.Give.BOTH);
        springView.setFooter(new SpringFooter(activity));
        springView.setHeader(new SpringHeader(activity));
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onLoadMore() {
                selectedEvents.clear();
                for (CalendarListBean calendarListBean : (List<CalendarListBean>) events) {
                    // Ids are added at the front. With events [X,Y] and an empty idList this gives
                    // "Y,X,", and the trim then removes the trailing comma. Any earlier idList
                    // remains after the new ids.
                    idList = calendarListBean.getId() + "," + idList;
                }
                if (StringUtil.isNotBlank(idList) && idList.endsWith(","))
                    idList = idList.substring(0, idList.length() - 1);

                // Load-more keeps the new batch in reversed order and asks for a page 10 larger,
                // for example 10 → 20.
                loadMode = 1;
                pageSize = pageSize + 10;
                loadEvents();
            }

            @Override
            public void onRefresh() {
                // Builds the id list the same way load-more does, then uses mode 0 so the new
                // batch keeps response order at the head.
                for (int i = 0;i<events.size();i++) {
                    idList = ((CalendarListBean) events.get(i)).getId() + "," + idList;
                }
                if (StringUtil.isNotBlank(idList) && idList.endsWith(","))
                    idList = idList.substring(0, idList.length() - 1);
                loadMode = 0;
                pageSize = pageSize + 10;
                loadEvents();
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent startIntent = new Intent(getActivity(),CalendarDetailsActivity.class);
                // The clicked position indexes events directly, and the event's eventid goes to
                // the details screen under "eventid".
                startIntent.putExtra("eventid",((CalendarListBean) events.get(i)).getEventid());
                startActivity(startIntent);
            }
        });
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        // Only the three actions below are handled. The second-floor start and end actions react
        // only when the carried floor object has the calendar floor type.
        if (intent == null) return;

        if ("FixedSwipeBackLayout_INTENT_START_TO_SECOND_FLOOR".equals(intent.getAction())) {
            FixedSwipeBackLayout.SupportSecondFloor supportSecondFloor =
                    (FixedSwipeBackLayout.SupportSecondFloor) intent.getSerializableExtra("VALUE_SUPPORT_SECOND_FLOOR_OBJECT");
            if (supportSecondFloor != null && supportSecondFloor.getFloorType() == FixedSwipeBackLayout.SupportSecondFloor.FLOOR_TYPE.FLOOR_TYPE_CALENDAR) {
                showGestureCover();
            }
        }
        if ("FixedSwipeBackLayout_INTENT_END_SECOND_FLOOR".equals(intent.getAction())) {
            FixedSwipeBackLayout.SupportSecondFloor supportSecondFloor =
                    (FixedSwipeBackLayout.SupportSecondFloor) intent.getSerializableExtra("VALUE_SUPPORT_SECOND_FLOOR_OBJECT");
            if (supportSecondFloor != null && supportSecondFloor.getFloorType() == FixedSwipeBackLayout.SupportSecondFloor.FLOOR_TYPE.FLOOR_TYPE_CALENDAR) {
                gestureCover.setVisibility(View.GONE);
            }
        }

        // Starts over with an empty list, an empty id list and pull-down mode; pageSize keeps the
        // larger value it has reached.
        if ("EVENT_UPDATE_TAGS".equals(intent.getAction())) {
            events.clear();
            idList = "";
            loadMode = 0;
            loadEvents();
        }

    }

    /**
     * Stops any fade still running, then fades the cover in over 400 ms and makes it visible as
     * soon as the animation starts.
     */
    public void showGestureCover() {
        if (fadeAnimation != null && fadeAnimation.isRunning()) {
            fadeAnimation.stop();
        }
        fadeAnimation = YoYo.with(Techniques.FadeIn).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                gestureCover.setVisibility(View.VISIBLE);
            }
        }).duration(400)
                .playOn(gestureCover);
    }

}
