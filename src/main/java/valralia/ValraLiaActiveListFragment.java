/*
 * Shows a pull-to-refresh feed of activity posts in a RecyclerView backed by the shared
 * activeList. With personId 0 it is the home feed, filtered by dataType; otherwise it is one
 * person's posts. initViews builds the spring header and footer, the adapter, the top bars and a
 * comment board attached to the window's decor view, then may start the first load; otherwise
 * refreshIfTimedOut starts it. Every network page goes through loadActives, whose callback parses
 * the JSON into ActiveAboutHome items, re-merges pending local uploads through mergeVirtualPosts
 * and sorts with sortActives so that id-0 posts come first. Event-bus intents, received between
 * loadData and onViewCleanup, keep the list in step with deletions, upload progress and comment or
 * like changes.
 */
package valralia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.LazyFragment;

import account.AccountManager;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.model.ValueHolder;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.HomeMyselfAct;
import com.calnonia.socialconnect.activity.ReplyMeListAct;
import com.calnonia.socialconnect.activity.VideoChatMessageListAct;
import com.calnonia.socialconnect.adapter.CommonActiveForPersonAdapter;
import com.calnonia.socialconnect.controller.ReplyMeController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.ValraLiaRefreshHelper;
import com.calnonia.socialconnect.model.ActiveAboutHome;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.util.HomeInfoManager;
import com.calnonia.socialconnect.util.UploadInBackgroundController;
import com.calnonia.socialconnect.view.CusInputBottomBar;
import com.calnonia.socialconnect.view.FaceChatListCommentBoardView;
import com.calnonia.socialconnect.view.SelectHeartDialog;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.KeyboardUtil;
import com.calnonia.util.NetworkUtil;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the multi-function top bar's action listener and installer, and as the refresh listener
 * that refreshNewMessageCount registers with ValraLiaRefreshHelper.
 */
public class ValraLiaActiveListFragment extends LazyFragment implements TopBarForMultiFunc.ActionListener, TopBarForMultiFunc.TopBarInstaller, ValraLiaRefreshHelper.RefreshListener{

    protected RecyclerView recyclerView;
    /**
     * Holds only ActiveAboutHome items. The adapter is constructed with this list, and the code
     * changes it in place (clear, add, remove) and then notifies the adapter.
     */
    protected ArrayList activeList = new ArrayList();
    protected CommonActiveForPersonAdapter adapter;
    /**
     * Zero means no home restriction; the value is passed to both the home and the person list
     * queries.
     */
    protected long homeId = 0;
    /**
     * Any value above 0 switches loading to that person's post list and turns off the
     * multi-function top bar.
     */
    protected long personId = 0;
    protected Topbar topbar;
    private TopBarForMultiFunc multiFuncTopbar;
    private View topLine;
    protected boolean showTopbar = false;
    protected boolean showMultiFuncTopbar = true;
    protected SpringView springView;
    /**
     * Cleared by whichever first load runs, in initViews or refreshIfTimedOut, so the initial
     * fetch is not repeated.
     */
    private boolean needFirstLoad = true;
    private boolean getDataFromNetImmediately = false;
    /**
     * Gates refreshNewMessageCount when the refresh-count intent arrives.
     */
    private boolean canUpdateSomething = false;
    private int dataType = 0;//ContactHelper.QUERY_HOMEPOST__TYPE_DEFAULT:0、ContactHelper.QUERY_HOMEPOST__TYPE_ONLY_AT_ME：1、ContactHelper.QUERY_HOMEPOST__TYPE_ONLY_I_CARE：2、ContactHelper.QUERY_HOMEPOST__TYPE_MY_CIRCLE_FRIENDS：3
    protected Handler handler = new Handler();
    /**
     * Updated from the layout manager on every scroll callback, together with lastVisiblePosition.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    /**
     * Time of the last keyboard-height handling, used to tell whether a new change arrived within
     * 200 ms of it.
     */
    private long lastKeyboardChangeTime = 0;

    private FaceChatListCommentBoardView commentBoardView;
    //朋友圈
    private View circleRootView;
    private View newMessageHeader;
    private TextView newMessageNumText;
    private CircularImage newMessageLogo;

    @Override
    protected View findViewSafe(int vid) {
        return rootView.findViewById(vid);
    }

    @Override
    protected void parseArguments(Bundle argument) {
        // Without arguments every field keeps its initializer, so getDataFromNetImmediately stays
        // false even though its bundle default is true.
        if (argument != null) {
            homeId = argument.getLong("BUNDLE_KEY_HOME_ID", 0);
            personId = argument.getLong("BUNDLE_KEY_PERSON_ID", 0);
            showTopbar = argument.getBoolean("BUNDLE_KEY_SHOW_TOPBAR", false);
            showMultiFuncTopbar = argument.getBoolean("BUNDLE_KEY_SHOW_MULTI_FUNC_TOPBAR", true);
            // A person's post list never shows the multi-function bar: any personId above 0 forces
            // it off, whatever the argument says.
            showMultiFuncTopbar = personId <= 0 && showMultiFuncTopbar;
            getDataFromNetImmediately = argument.getBoolean("BUNDLE_KEY_GET_DATA_FROM_NET_IMM", true);
            dataType = argument.getInt("BUNDLE_KEY_DATA_TYPE", 0);
            canUpdateSomething = argument.getBoolean("BUNDLE_KEY_CAN_UPDATE_SOMETHING", false);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_watch_room_active_list;
    }

    @Override
    public void attachTo(TopBarForMultiFunc topbar) {
    }

    public void updateMoodIcon() {
        // Can be called before initViews; nothing happens until the bar has been found.
        if (multiFuncTopbar == null) return;
        CloudContact me = AccountManager.getInstance().getCurrentUser();
        // A feeling such as "happy:reading" selects drawable icon_person_heart_small_happy and
        // shows "reading" in the marquee with the feeling time. A feeling without a colon only
        // sets the icon, and a blank feeling changes nothing.
        if (StringUtil.isNotBlank(me.getFeeling())) {
            if (me.getFeeling().contains(":")) {
                multiFuncTopbar.getMoodView().setImageResource(getResources().getIdentifier("icon_person_heart_small_" + me.getFeeling().split(":")[0], "drawable", activity.getPackageName()));
                // The -1 limit keeps trailing empty strings, so "happy:" yields an empty action
                // instead of a one-element array.
                String action = me.getFeeling().split(":", -1)[1];
                long time = me.getFeelingTime();
                multiFuncTopbar.showMarquee(action, time, false);
            } else {
                multiFuncTopbar.getMoodView().setImageResource(getResources().getIdentifier("icon_person_heart_small_" + me.getFeeling(), "drawable", activity.getPackageName()));
            }
        }
    }

    /**
     * startID and endID choose the mode. (0, 0) is a fresh first page that replaces the list, and
     * any startID above 0 also replaces it. startID 0 with endID above 0 appends the page after
     * the current last item.
     */
    public void loadActives(final long startID, final long endID) {
        ImRequest.ImCallback callback = new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String msg) {
                hideLoading();
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object tag, JSONObject obj) {
                // The custom empty view is installed once, on the first successful response,
                // replacing the layout set in initViews.
                if (adapter.getEmptyViewCount() == 0) {
                    View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view,null);
                    TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_tip);
                    emptyText.setText("还没有新的动态");
                    adapter.setEmptyView(emptyView);
                }
                int count = 0;
                try {
                    // Example: loadOlderActives with last id 40 requests (39, Integer.MAX_VALUE)
                    // and clears the list; onLoadMore with last id 40 requests (0, 40) and keeps
                    // the existing items.
                    if ((startID == 0 && endID == 0) || startID > 0) {
                        activeList.clear();
                    }
                    JSONArray array = obj.optJSONArray("arr");
                    if (array != null && array.length() > 0) {
                        count = 0;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject active = array.getJSONObject(i);
                            ActiveAboutHome postInfo = new ActiveAboutHome(active);
                            activeList.add(postInfo);
                            count++;
                        }
                    }
                } catch (Exception ex) {
                    // A malformed entry stops parsing at that point, but the items already parsed
                    // stay and the callback continues normally.
                    ex.printStackTrace();
                }
                // Pending uploads are merged again after every response because clearing the list
                // dropped their id-0 entries; sorting then places them at the top.
                mergeVirtualPosts();
                sortActives();
                // Only the unfiltered home feed reports its top id. Because sorting puts id-0
                // posts first, the reported id is 0 whenever a pending upload is in the list.
                if (!activeList.isEmpty() && homeId == 0 && personId == 0) {
                    ValraLiaRefreshHelper.checkLastIdAndRefresh(((ActiveAboutHome) activeList.get(0)).getId());
                }
                // For an appended page, scroll-back is disabled only when the page brought items,
                // and the list is scrolled by the header's height.
                if (endID > 0 && startID == 0) {
                    springView.setDisableScrollBackFlag(count > 0);
                    adapter.notifyDataSetChanged();
                    recyclerView.scrollBy(0, springView.getHeaderView().getHeight());
                } else if (startID > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Loading state and the spring animation are finished on both the success and the
                // failure path.
                hideLoading();
                springView.onFinishFreshAndLoad();
            }
        };

        // dataType applies only to the home list; the person list is queried by personId and
        // homeId.
        if (personId == 0) {
            ContactHelper.getHomePostList(startID, endID, dataType, homeId, 0,0, 0 , callback);
        } else {
            ContactHelper.getPersonPostList(personId, startID, endID, homeId, 0, 0, callback);
        }
    }

    protected String getTitle2() {
        return "动态";
    }

    @Override
    public boolean handleBackPressed() {
        // Back is consumed while the comment board exists and hideBoard returns false; otherwise
        // the base class handles it.
        if (commentBoardView != null && !commentBoardView.hideBoard()) {
            return true;
        }
        return super.handleBackPressed();
    }

    /**
     * Created lazily on the first sort and reused afterwards.
     */
    protected Comparator comparator;

    protected void sortActives() {
        if (comparator == null) {
            comparator = new Comparator() {
                @Override
                public int compare(Object item1, Object item2) {
                    return compareHomes((ActiveAboutHome) item1, (ActiveAboutHome) item2);
                }

                public int compareHomes(ActiveAboutHome home1, ActiveAboutHome home2) {
                    // Puts id-0 (local virtual) posts first, then sorts by descending id; for
                    // example, ids [5, 0, 9] become [0, 9, 5]. Two id-0 posts compare equal and,
                    // because Collections.sort is stable, keep their relative order.
                    if (home1.getId() == 0 && home2.getId() > 0) {
                        return -1;
                    } else if (home1.getId() > 0 && home2.getId() == 0) {
                        return 1;
                    }
                    if (home1.getId() > home2.getId()) {
                        return -1;
                    } else if (home1.getId() < home2.getId()) {
                        return 1;
                    }
                    return 0;
                }
            };
        }
        Collections.sort(activeList, comparator);
    }

    @Override
    public void refreshIfTimedOut() {
        // On the first call the initial load is delayed by 500 ms and the refresh listener is
        // dropped. Later calls reload only for the default feed (dataType 0) and only when the
        // unread count for -1 is positive.
        if (needFirstLoad) {
            needFirstLoad = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadActives(0, 0);
                }
            }, 500);
            ValraLiaRefreshHelper.unregisterListener();
        } else {
            if (dataType == 0) {
                if (HomeInfoManager.getInstance().getUnreadImCount(-1) > 0) {
                    long startID = 0;
                    if (!activeList.isEmpty()) {
                        // Same request shape as loadOlderActives, so a non-empty list is replaced;
                        // for example, last id 40 gives (39, Integer.MAX_VALUE).
                        startID = ((ActiveAboutHome) activeList.get(activeList.size() - 1)).getId() - 1;
                    }
                    long endID = Integer.MAX_VALUE;
                    loadActives(startID, endID);
                }
            }
        }
    }

    @Override
    public void loadData() {
        // Pairs with the unregister call in onViewCleanup; the onEventMainThread overloads below
        // run only while registered.
        eventBus.register(this);
    }

    @Override
    public void onAction(int action) {
        // Only action 2 is handled; it opens the video chat message list with an animation.
        if (action == 2) {//videochat
            Intent intent = new Intent(activity, VideoChatMessageListAct.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
    }

    @Override
    protected void initViews(View largeView) {
        topLine = findViewSafe(R.id.top_line);
        // topLine follows the same flag as the multi-function bar.
        if (!showMultiFuncTopbar) {
            topLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
        }
        springView = (SpringView) findViewSafe(R.id.springView);
        SpringHeader headerView = new SpringHeader(activity);
        int height = DensityUtil.dpToPx(activity, 50);
        springView.setHeader(headerView, height);

        SpringFooter footerView = new SpringFooter(activity);
        springView.setFooter(footerView, -DensityUtil.dpToPx(activity, 56));
        // Pulling the header replaces the list through loadOlderActives, while pulling the footer
        // appends after the last item through loadActives(0, lastId).
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                loadOlderActives();
            }

            @Override
            public void onLoadMore() {
                long endID = 0;
                if (!activeList.isEmpty()) {
                    endID = ((ActiveAboutHome) activeList.get(activeList.size() - 1)).getId();
                }
                long startID = 0;
                loadActives(startID, endID);
            }
        });
        recyclerView = (RecyclerView) findViewSafe(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        adapter = new CommonActiveForPersonAdapter(activity, activeList);
        // The message header is added after the adapter exists but before it is attached. Only
        // dataType 3 gets one.
        addMessageHeader();
        recyclerView.setAdapter(adapter);
        // Replaced by the inflated empty view on the first successful load.
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());

        // Read after 500 ms so that the RecyclerView has been laid out; its on-screen y coordinate
        // becomes the adapter's source type.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] l = new int[2];
                recyclerView.getLocationOnScreen(l);
                adapter.setSourceType(l[1]);
            }
        }, 500);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling settles on a Wi-Fi network, prefetchOnWifi is called with the
                // list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (NetworkUtil.getNetworkType(activity).equals("WIFI")) {
                        prefetchOnWifi(recyclerView);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        initTopbar();
        // With immediate loading, the fetch starts here and needFirstLoad is cleared so that
        // refreshIfTimedOut will not repeat it. showLoading runs in every case and is hidden when
        // a load callback finishes.
        if (getDataFromNetImmediately) {
            needFirstLoad = false;
            long startID = 0;
            long endID = 0;
            loadActives(startID, endID);
        }
        showLoading();
        // The board is handed to the adapter, so it is set up only after the adapter is created.
        initCommentBoard(largeView);
    }

    private void prefetchOnWifi(RecyclerView recyclerView) {
    }

    private void initTopbar() {
        // The plain top bar and the multi-function bar are alternatives. The multi-function bar is
        // set up only when the plain bar is hidden, and it is hidden again when
        // showMultiFuncTopbar is false.
        topbar = (Topbar) findViewSafe(R.id.topbar);
        topbar.setTitleAndVisibility(getTitle2(), true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                activity.finish();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        topbar.setVisibility(showTopbar ? View.VISIBLE : View.GONE);

        multiFuncTopbar = (TopBarForMultiFunc) findViewSafe(R.id.topbar_multi_func);
        if (!showTopbar) {
            multiFuncTopbar.setVisibility(View.VISIBLE);
            multiFuncTopbar.setTitleList("动态");
            multiFuncTopbar.setLogoUrl(AccountManager.getInstance().getLogo());
            // Called after multiFuncTopbar is assigned, because updateMoodIcon returns early while
            // the bar is null.
            updateMoodIcon();
            multiFuncTopbar.setListener(new TopBarForMultiFunc.TopBarListener() {
                @Override
                public void onAction(int selectedIndex) {
                }

                @Override
                public void onMoodClick() {
                    new SelectHeartDialog(activity).show();
                }

                @Override
                public void onLogoClick() {
                    Intent show = new Intent(activity, HomeMyselfAct.class);
                    activity.startActivity(show);
                }

                @Override
                public void onTitleClick(int selectedIndex) {

                }
            });
        }
        if(!showMultiFuncTopbar){
            multiFuncTopbar.setVisibility(View.GONE);
        }
    }


    private void initCommentBoard(View view) {
        // The board is added directly to the window's decor view, so it overlays the whole
        // activity instead of sitting in this fragment's layout.
        commentBoardView = new FaceChatListCommentBoardView(activity);

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The board's height is the bottom of the visible display frame at setup time.
        int commentBoardHeight = frame.bottom;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, commentBoardHeight);
        commentBoardView.setLayoutParams(params);
        ViewGroup rootLayout = (ViewGroup) activity.getWindow().getDecorView();
        rootLayout.addView(commentBoardView);
        ViewGroup lastRootView = (ViewGroup) view.findViewById(R.id.final_root);
        adapter.setCommentBoard(commentBoardView);
        CusInputBottomBar inputBar = (CusInputBottomBar) commentBoardView.getInputView();
        KeyboardUtil.attachKeyboardListener(activity, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardHeightChanged(int changeHeight, final int duration) {
                inputBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() - lastKeyboardChangeTime < 200) {
                            inputBar.setTranslationY(0);
                        } else {
                            inputBar.setTranslationY(duration);
                        }
                        lastKeyboardChangeTime = System.currentTimeMillis();
                    }
                }, duration < 0 ? 100 : 0);
            }
        });
    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected void onLoadData(boolean isFirstLoad) {

    }

    @Override
    public void onViewCleanup() {
        // Pairs with the register call in loadData.
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(ValueHolder event) {
        super.onEventMainThread(event);
        if (event == null) {
            return;
        }
        // An event value of 105 refreshes the mood icon.
        if (event.getValue() == 105) {
            updateMoodIcon();
        }
    }

    /**
     * Rebuilds the local id-0 entries. It removes every existing one, then appends one entry for
     * each pending upload belonging to "active" that passes the dataType filter. Returns how many
     * more virtual posts there are than before, never negative; for example, 1 removed and 3 added
     * returns 2.
     */
    private int mergeVirtualPosts() {
        int virtualPostCount = 0;
        for (int i = 0; i < activeList.size(); i++) {
            ActiveAboutHome home = (ActiveAboutHome) activeList.get(i);
            // The index steps back after a removal so the element shifted into slot i is not
            // skipped.
            if (home.getId() == 0) {
                activeList.remove(i);
                i--;
                virtualPostCount++;
            }
        }
        ArrayList<ActiveAboutHome> addDatas = new ArrayList<>();
        ArrayList<VirtualHomePostInfo> postInfoList = UploadInBackgroundController.getInstance().findByBelongTo("active");
        VirtualHomePostInfo info;
        for (int i = 0; i < postInfoList.size(); i++) {
            info = postInfoList.get(i);
            ActiveAboutHome postInfo = new ActiveAboutHome();
            // dataType 3 keeps only uploads with homeId 0 or less, dataType 1 keeps only those
            // with homeId exactly 0, and dataType 2 drops every upload.
            if (dataType == 3 && info.getHomeId() > 0) {//只查看朋友圈
                continue;
            } else if (dataType == 1 && info.getHomeId() != 0) {//只查看与我相关
                continue;
            } else if (dataType == 2) {//只查看我关注的
                continue;
            }
            // Each virtual entry wraps the upload record as its post info, with type and feed type
            // set to 1.
            postInfo.setSender(info.getSender());
            postInfo.setSenderAid(info.getSender().getAccountId());
            postInfo.setCreateTime(info.getCtime());
            postInfo.setType(1);
            postInfo.setFeedType(1);
            postInfo.setPostInfo(info);
            postInfo.setHomeInfo(info.getHomeInfo());
            postInfo.setHomeId(info.getHomeId());
            addDatas.add(postInfo);
        }
        activeList.addAll(addDatas);
        // Sorted here and again in loadActives; the upload event handler relies on this sort
        // alone.
        sortActives();
        return Math.max(0, addDatas.size() - virtualPostCount);
    }

    /**
     * 获取更多信息
     */
    private void loadOlderActives() {
        // Requests everything below the current last id with an open upper bound. For an empty
        // list this becomes (0, Integer.MAX_VALUE), which loadActives treats as an append, not a
        // replace.
        long startID = 0;
        if (!activeList.isEmpty()) {
            startID = ((ActiveAboutHome) activeList.get(activeList.size() - 1)).getId() - 1;
        }
        long endID = Integer.MAX_VALUE;
        loadActives(startID, endID);
    }

    private void addMessageHeader() {
        // Only the friends-circle feed (dataType 3) gets the header, and updateNewMessageHeader
        // depends on these views existing.
        if (dataType != 3) {
            return;
        }
        newMessageHeader = LayoutInflater.from(activity).inflate(R.layout.view_circle_of_friend_message_header, null);
        adapter.addHeaderView(newMessageHeader);
        circleRootView = newMessageHeader.findViewById(R.id.circle_root);
        newMessageLogo = (CircularImage) newMessageHeader.findViewById(R.id.iv_new_message_logo);
        newMessageNumText = (TextView) newMessageHeader.findViewById(R.id.tv_message_num);
        circleRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ReplyMeListAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        updateNewMessageHeader();
    }

    private void updateNewMessageHeader() {
        // Shows the unread count with the first unread node's logo, or the default drawable when
        // no node list is available, and hides the header when the count is 0. Callers run this
        // only for dataType 3, where the header views exist.
        int count = ReplyMeController.getInstance().countUnread();
        if (count > 0) {
            newMessageHeader.setVisibility(View.VISIBLE);
            newMessageNumText.setText(count + "条新消息");
            ArrayList<ReplyMeController.ReplyMeNode> comments = ReplyMeController.getInstance().getUnreadNodes();
            if (comments != null && comments.size() > 0) {
                ImageLoader.getInstance().display(activity, newMessageLogo, comments.get(0).getCurrentCommentPersonLogo());
            } else {
                ImageLoader.getInstance().showResource(activity, newMessageLogo, R.drawable.default_boy);
            }
        } else {
            newMessageHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 10102 are passed on to the adapter.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 10102) {
            adapter.onActivityResultHandled(requestCode, resultCode, data);
        }
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null) {
            return;
        }
        // Removes the first item whose id matches and notifies only that position. An id of 0 is
        // ignored, so virtual posts are never matched.
        if ("ValraLiaActiveListFragment_INTENT_DELETE_ONE_ACTIVE".equals(intent.getAction())) {//删除动态后，把对应的动态删掉
            final long activeId = intent.getLongExtra("activeId", 0);
            if (activeId == 0) {
                return;
            }
            for (int i = 0; i < activeList.size(); i++) {
                ActiveAboutHome home = (ActiveAboutHome) activeList.get(i);
                if (home.getId() == activeId) {
                    activeList.remove(i);
                    if (adapter != null) {
                        // Adapter positions are offset by the header views; for example, with one
                        // header, list index 2 is adapter position 3.
                        int adapterPos = i + adapter.getHeaderLayoutCount();
                        adapter.notifyItemRemoved(adapterPos);
                    }
                    break;
                }
            }
        }
        if ("UploadInBackgroundController_INTENT_UPDATE_POST_ID".equals(intent.getAction())) {
            final String uidStr = intent.getStringExtra("uidStr");
            final long id = intent.getLongExtra("id", 0);
            for (int i = 0; i < activeList.size(); i++) {
                // Matches a virtual entry by the uidStr of its upload and stores the server id on
                // its post info, then stops at the first match.
                if (((ActiveAboutHome) activeList.get(i)).getId() == 0 && ((ActiveAboutHome) activeList.get(i)).getPostInfo().getUidStr().equals(uidStr)) {
                    ((ActiveAboutHome) activeList.get(i)).getPostInfo().setId(id);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }

        if ("UploadInBackgroundController_INTENT_UPDATE_ALL_DATA".equals(intent.getAction())) {
            // A full data update reloads through loadOlderActives, which replaces a non-empty
            // list.
            loadOlderActives();
        }

        //更新虚拟帖消息
        if ("UploadInBackgroundController_INTENT_UPDATE_BY_UPLOAD_IN_BACKGROUND_CONTROLLER".equals(intent.getAction())) {
            if (adapter != null) {
                // After re-merging, the list is always refreshed, and it is scrolled to the top
                // only when the number of virtual posts grew.
                if (mergeVirtualPosts() == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(0);
                }
            }
        }

        if ("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG".equals(intent.getAction())) {//更新评论数
            // Extras default to -1, and any negative value leaves the corresponding field
            // unchanged.
            final int commentsNum = intent.getIntExtra("KEY_POST_COMMENT_NUM", -1);
            final int praiseFlag = intent.getIntExtra("KEY_POST_PRAISE_FLAG", -1);
            final int praiseCount = intent.getIntExtra("KEY_POST_PRAISE_COUNT", -1);
            final long postID = intent.getLongExtra("KEY_POST_ID", -1);
            intent.getLongExtra("KEY_HOME_ID", -1);
            final int essenceState = intent.getIntExtra("KEY_ESSENCE_STATE", -1);

            //更新动态列表
            if (postID > 0) {
                for (int i = 0; i < activeList.size(); i++) {
                    ActiveAboutHome home = (ActiveAboutHome) activeList.get(i);
                    VirtualHomePostInfo post = home.getPostInfo();
                    if (post != null && post.getId() == postID) {
                        if (commentsNum >= 0) {
                            post.setCommentsNum(commentsNum);
                        }
                        if (praiseFlag >= 0) {
                            // Any positive value sets the like flag, and the raw value is kept as
                            // the like type.
                            post.setLikeFlag(praiseFlag > 0 ? true : false);
                            post.setLikeType(praiseFlag);
                        }
                        if (praiseCount >= 0) {
                            post.setLikeCount(praiseCount);
                        }
                        if (essenceState >= 0) {
                            post.setEssenceStatus(essenceState);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            }
        }

        // Registers for refresh callbacks only when the arguments allowed updates.
        if ("ValraLiaFragment_INTENT_REFRESH_NEW_ACTIVE_MSG_COUNT_ONLY".equals(intent.getAction()) && canUpdateSomething) {
            refreshNewMessageCount();
        }
        if ("com.calnonia.action.ACTION_CHANGE_HEART".equals(intent.getAction())) {
            updateMoodIcon();
        }
    }

    private void refreshNewMessageCount() {
        ValraLiaRefreshHelper.registerListener(this);
    }

    @Override
    public void onEventMainThread(TypedPayload event) {
        // Type 128 refreshes the header only on dataType 3, where the header was created.
        if (event.getType() == 128 && dataType == 3) {
            updateNewMessageHeader();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
