/*
 * Shows the rooms the user has joined as a list that the user can sort and act on. When the views
 * are created, it first shows rooms from EntityCacheController and then asks the server for the
 * list, merging each fetched entry into its cached model. allRooms holds the most recently loaded
 * set. refreshList copies it into displayedRooms, which the adapter renders and which sortRooms
 * reorders in place: to-do rooms first, then pinned rooms, then by latest activity. Event-bus
 * intents and payloads, and each row's long-press menu, change flags and then re-sort and redraw.
 * Top-bar action codes open the create/find/join/scan popup, a local search seeded with
 * displayedRooms, or other message screens.
 */
package valralia;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import com.kongzue.dialog.v3.TipDialog;
import app.base.BaseFragment;
import com.calnonia.socialconnect.util.WidgetUtil.SimpleCallback;
import app.unreadbadge.VirtualHomeEnter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.model.ValueHolder;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.plugin.qrcode.CaptureActivityDeprecated;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.AllHotValraLiaListAct;
import com.calnonia.socialconnect.activity.CreateValraLiaAct;
import com.calnonia.socialconnect.activity.GroupAddFriendActivity;
import com.calnonia.socialconnect.activity.GroupIMAct;
import com.calnonia.socialconnect.activity.SearchGlobalHomeAct;
import com.calnonia.socialconnect.activity.SearchValraLiaAct;
import com.calnonia.socialconnect.activity.VideoChatMessageListAct;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.ValraLiaRefreshHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.HomeInfoManager;
import com.calnonia.socialconnect.view.CusValraLiaView;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the refresh listener, top-bar action listener and top-bar installer. Event-bus delivery
 * to the onEventMainThread methods lasts from loadData until onViewCleanup.
 */
public class ValraLiaFragment extends BaseFragment implements ValraLiaRefreshHelper.RefreshListener, TopBarForMultiFunc.ActionListener, TopBarForMultiFunc.TopBarInstaller {
    private View topSearchBar;
    private RecyclerView recyclerView;
    private SpringView refreshLayout;
    /**
     * The adapter is built on this exact list, so refreshList and sortRooms mutate it in place
     * rather than replacing it. Row changes appear only after notifyDataSetChanged. The search
     * screens also receive a copy of it.
     */
    private ArrayList<VirtualHomeInfo> displayedRooms = new ArrayList<>();
    /**
     * Filled by loadCachedRooms or loadRooms and never rendered directly. refreshList copies it
     * into displayedRooms, so sorting never changes its server or cache order.
     */
    private ArrayList<VirtualHomeInfo> allRooms = new ArrayList<>();

    ValraLiaFragment.ValraLiaAdapter adapter;
    /**
     * Holds the most recently created menu popup. Each showPopupMenu call replaces it, and every
     * menu item dismisses whichever popup is current.
     */
    private PopupWindow popupWindow;

    /**
     * Static, so it is shared by all instances. It is set to true in onResume, and nothing in this
     * class sets it back to false.
     */
    public static boolean resumed;
    /**
     * Built lazily on the first sortRooms call and reused for every later sort.
     */
    private Comparator comparator;


    @Override
    protected void parseArguments(Bundle arg) {

    }

    @Override
    protected int getLayoutId() {
        // Besides swipeRefreshLayout, recyclerView and top_search_bar, this layout must contain
        // the container id, because showPopupMenu looks it up on rootView to anchor the popup.
        return R.layout.fra_watch_room_list;
    }

    /**
     * Fetches the joined-room list and rebuilds allRooms from it. On success the list is redrawn
     * even if parsing threw part way, so a partial list can appear. On failure, allRooms and the
     * screen are left as they were.
     */
    private void loadRooms() {
        ContactHelper.fetchHomeList(5, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object request, JSONObject resp) {
                try {
                    // Cleared before parsing. A response with no "list" array, or an empty one,
                    // therefore leaves allRooms empty, and the screen then shows no rooms.
                    allRooms.clear();
                    JSONArray jsonArray = resp.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            VirtualHomeInfo tempHomeInfo = new VirtualHomeInfo(jsonObject);
                            // Every fetched entry is forced to watch type 0 and join flag 1 before
                            // it is merged with any cached copy.
                            tempHomeInfo.setWatchType(0);
                            tempHomeInfo.setJoinFlag(1);
                            // When a cached model exists, the fetched fields are copied into it
                            // and the cached instance is listed. Later flag changes then act on
                            // the same object the cache holds. The third argument is true only
                            // when HomeRefController does not already contain this id.
                            VirtualHomeInfo homeInfo = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, tempHomeInfo.getId());
                            if (homeInfo != null) {
                                EntityCacheController.getInstance().copyHomeFields(tempHomeInfo, homeInfo, !HomeRefController.getInstance().containsHome(tempHomeInfo.getId()), true);
                                allRooms.add(homeInfo);
                            } else {
                                // A room not yet cached is stored with flag false, and the freshly
                                // parsed object itself is listed.
                                EntityCacheController.getInstance().saveHomeWithFlag(tempHomeInfo, false);
                                allRooms.add(tempHomeInfo);
                            }
                        }
                        // Runs only for a non-empty array. An empty response leaves the stored id
                        // list untouched even though allRooms is now empty.
                        EntityCacheController.getInstance().updateHomeIdList(allRooms);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the catch so that the loading indicator and the spring header
                // always finish, even when parsing fails.
                hideLoading();
                refreshList(-1);
                refreshLayout.onFinishFreshAndLoad();
                HomeInfoManager.scheduleRefresh();
            }

            @Override
            public void onFail(Object request, String errorMsg) {
                // On failure, only the indicators are stopped. Whatever list was shown before,
                // cached or fetched, stays on screen.
                hideLoading();
                refreshLayout.onFinishFreshAndLoad();
            }
        });
    }

    private void setupHeader() {
    }

    private void setupFooter() {
    }


    @Override

    protected void initViews(View view) {
        //下拉刷新控件初始化
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        topSearchBar = (view.findViewById(R.id.top_search_bar));
        topSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SearchValraLiaAct.H is a shared static list. It is refilled with the current
                // sorted rooms right before launching, so the search only sees this snapshot.
                SearchValraLiaAct.localHomeList.clear();
                SearchValraLiaAct.localHomeList.addAll(displayedRooms);
                Intent intent = new Intent(activity, SearchValraLiaAct.class);
                // Uses the same extra and the same displayedRooms snapshot as action code 1 in
                // onAction.
                intent.putExtra("KEY_SEARCH_LOCAL", true);
                startActivity(intent);
            }
        });

        refreshLayout.setHeader(new SpringHeader(getContext()));
        // Only the top pull is enabled. onLoadMore is therefore a no-op and the list has no
        // paging.
        refreshLayout.setGive(SpringView.Give.TOP);
        refreshLayout.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // A pull reruns the full fetch. loadRooms calls onFinishFreshAndLoad on both
                // success and failure, so the header never stays open.
                loadRooms();
            }

            @Override
            public void onLoadMore() {
                //不处理
            }
        });
        refreshLayout.setCheckIsTopCallback(new SpringView.OnCheckTopListener() {
            @Override
            public void onCheckTop(boolean isTop) {
            }
        });


        //初始化recyclerView
        adapter = new ValraLiaFragment.ValraLiaAdapter(displayedRooms);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Adds 15 dp of space, converted to pixels, as an adapter footer. bindRoom subtracts only
        // the header count, so this footer does not affect which row counts as last.
        ViewHelper.addFooterSpace(activity, adapter, DensityUtil.dpToPx(activity, 15.0F));
        new SimpleCallback() {
        };
        // The adapter must exist before loadCachedRooms runs below, because refreshList calls
        // adapter.notifyDataSetChanged.
        recyclerView.setAdapter(adapter);

        setupHeader();
        setupFooter();

        // 启动时先显示缓存，再拉取一次列表
        showLoading();
        // Cached rooms are drawn at once. The network result then replaces them, and loadRooms
        // hides the loading indicator shown just before.
        loadCachedRooms();
        loadRooms();

    }

    /**
     * Replaces allRooms with the joined homes from EntityCacheController and redraws. Like the
     * network path, it then calls HomeInfoManager.scheduleRefresh after the list is updated.
     */
    private void loadCachedRooms() {
        ArrayList<VirtualHomeInfo> virtualHomeInfoArrayList = EntityCacheController.getInstance().getJoinedHomes();
        allRooms.clear();
        allRooms.addAll(virtualHomeInfoArrayList);
        refreshList(-1);
        HomeInfoManager.scheduleRefresh();
    }

    /**
     * Inflates a fresh menu view on every call and wires five tap targets. Each target dismisses
     * the current popup before acting, so the menu never stays behind a newly opened screen.
     */
    public void showPopupMenu() {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.layout_watch_room_fragment_pop_up_window, null);

        popupView.findViewById(R.id.board).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        popupView.findViewById(R.id.create_watch_room_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Runs after the dismiss, so the friend dialog appears without the menu. When it
                // returns true, the create screen is not opened.
                if (showNeedFriendDialog()) {//好友数目不足，无法创建客厅
                    return;
                }
                Intent intent = new Intent(activity, CreateValraLiaAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });

        popupView.findViewById(R.id.find_watch_room_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(activity, AllHotValraLiaListAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);

            }
        });
        popupView.findViewById(R.id.add_watch_room_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(activity, SearchGlobalHomeAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });

        popupView.findViewById(R.id.qrcode_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(activity, CaptureActivityDeprecated.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });

        // The popup covers the whole container.
        // The "board" view acts as the tap-to-dismiss backdrop.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        // A non-null background drawable is set alongside outside touchability. PopupWindow needs
        // a background for outside touches to dismiss it on older Android versions.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
        popupWindow.setAnimationStyle(R.style.GuidePopupAnimation);
        popupWindow.update();
        // Shown at offset 0,0 with NO_GRAVITY in the window of the container view, so the
        // full-size popup starts at that window's top-left.
        popupWindow.showAtLocation((View) rootView.findViewById(R.id.container), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Returns true and shows a dialog when the friend map is null or empty. For example, with size
     * 0 the dialog appears and room creation is blocked. With one or more friends it returns false
     * without showing anything.
     */
    private boolean showNeedFriendDialog() {
        HashMap friendList = CloudContactHelper.getFriendMap(activity);
        if (friendList == null || friendList.size() < 1) {
            // The title gives the reason creation is blocked; the message describes the room.
            InputDialog.Builder builder = new InputDialog.Builder(activity).setTitle("最少有1个好友，才可以创建客厅").setMessage("客厅内有聊天、脸聊等多维度有意思的功能。可围观各个领域内不同嘉宾的风采。可认识更多有趣的人。");
            // The confirm button opens the add-friend screen. The cancel button gets a null
            // listener, so it only closes the dialog.
            builder.setOkButton("去添加", new InputDialog.Builder.OnButtonClickListener() {
                @Override
                public void onClick4(DialogInterface dialog, View v) {
                    Intent intent = new Intent(activity, GroupAddFriendActivity.class);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            });
            builder.setCancelButton("知道了", null);
            InputDialog alertDialog = builder.create();
            alertDialog.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        // While TipDialog's shared wait dialog is showing, this returns true, so the back press is
        // consumed here instead of reaching the base handling.
        if (TipDialog.waitDialogTemp != null && TipDialog.waitDialogTemp.isShow) {
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void clearSecondFloor() {

    }

    @Override
    public void refreshIfTimedOut() {

    }


    @Override
    public void loadData() {
        // Must stay paired with the unregister in onViewCleanup. Without it, none of the
        // onEventMainThread handlers here receive events.
        eventBus.register(this);
    }

    /**
     * Maps top-bar codes to screens. Code 0 opens the popup menu, 1 opens local search seeded with
     * displayedRooms, 2 opens the video chat message list, and 3 opens GroupIMAct. Any other code
     * does nothing.
     */
    @Override
    public void onAction(int action) {
        if (action == 0) {
            showPopupMenu();
        }
        if (action == 2) {
            Intent intent = new Intent(activity, VideoChatMessageListAct.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
        if (action == 1) {
            SearchValraLiaAct.localHomeList.clear();
            SearchValraLiaAct.localHomeList.addAll(displayedRooms);
            Intent intent = new Intent(activity, SearchValraLiaAct.class);
            intent.putExtra("KEY_SEARCH_LOCAL", true);
            startActivity(intent);
        }
        if (action == 3) {
            Intent intent = new Intent(activity, GroupIMAct.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);

        }
    }

    @Override
    public void attachTo(TopBarForMultiFunc topBar) {
        // Only codes 0, 2 and 1 are handed to the top bar here.
        topBar.setRightButtons(new int[]{0, 2, 1});
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    /**
     * A null intent is ignored. Every recognised action except REFRESH_DATA just re-sorts
     * displayedRooms in place and redraws, reusing current flag values without reloading allRooms.
     * The adapter null checks skip events that arrive before initViews has built it.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }

        if ("ValraLiaFragment_INTENT_RESET_HOME_TOP_IM_SETTING".equals(intent.getAction())) {//收到客厅置顶的改变通知
            //更新首页会话列表逻辑
            if (adapter != null) {
                sortRooms();
                adapter.notifyDataSetChanged();
            }
        }

        if ("ValraLiaFragment_INTENT_RESET_HOME_LAST_UNREAD_IM_ID".equals(intent.getAction())) {
            //更新首页会话列表逻辑
            if (adapter != null) {
                sortRooms();
                adapter.notifyDataSetChanged();
            }
        }

        if ("ValraLiaFragment_INTENT_RESET_HOME_LAST_UNREAD_FEED_ID".equals(intent.getAction())) {
            //更新首页会话列表逻辑
            if (adapter != null) {
                sortRooms();
                adapter.notifyDataSetChanged();
            }
        }

        if ("ValraLiaFragment_INTENT_RESET_HOME_UNREAD_IM_COUNT".equals(intent.getAction())) {
            //更新首页会话列表逻辑
            if (adapter != null) {
                sortRooms();
                adapter.notifyDataSetChanged();
            }
        }


        if ("ValraLiaFragment_INTENT_RESET_HOME_UNREAD_FEED_COUNT".equals(intent.getAction())) {
            //更新首页会话列表逻辑
            if (adapter != null) {
                sortRooms();
                adapter.notifyDataSetChanged();
            }
        }

        if ("ValraLiaFragment_INTENT_RESET_SOME_HOME_VALUE".equals(intent.getAction())) {//设置一些会话的值
            if (adapter != null) {
                sortRooms();
                adapter.notifyDataSetChanged();
            }
        }

        if ("ValraLiaFragment_INTENT_REFRESH_DATA".equals(intent.getAction())) {
            // The only intent that goes back to the server. On success the whole list is rebuilt
            // from the response.
            loadRooms();
        }

        if ("ValraLiaFragment_INTENT_REFRESH_ADAPTER".equals(intent.getAction())) {
            if (adapter != null) {
                sortRooms();
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the static flag shared by every instance of this fragment.
        resumed = true;

    }


    @Override
    public void onEventMainThread(TypedPayload event) {
        // Payload types 111 and 128 both trigger a re-sort and redraw. All other types are ignored
        // here.
        if (event.getType() == 111 && adapter != null) {
            sortRooms();
            adapter.notifyDataSetChanged();
        }
        if (event.getType() == 128 && adapter != null) {
            sortRooms();
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onEventMainThread(ValueHolder event) {
        // ValueHolder events go straight to the base handling, with nothing added by this class.
        super.onEventMainThread(event);
    }

    /**
     * Registers a single item type, 1300, mapped to item_watch_room_list. Every row rendered by
     * this adapter uses that layout.
     */
    class ValraLiaAdapter extends BaseMultiItemQuickAdapter {

        public ValraLiaAdapter(List data) {
            super(data);
            addItemType(1300, R.layout.item_watch_room_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // The cast requires every element of the backing list to be a VirtualHomeInfo.
            bindRoom(helper, (VirtualHomeInfo) item);
        }

        protected void bindRoom(BaseViewHolder helper, VirtualHomeInfo info) {
            CusValraLiaView cusValraLiaView = helper.getView(R.id.cus_watch_room);
            cusValraLiaView.setData(info);
            //添加分割线
            boolean isLast = helper.getAdapterPosition() - getHeaderLayoutCount() == (displayedRooms.size() - 1);

            cusValraLiaView.setDividerVisible(!isLast);
            View contentFrame = cusValraLiaView.getContentFrame();
            // Both flags are captured when the row is bound and decide which menu labels to offer.
            // Every flag change ends in notifyDataSetChanged, which rebinds the row and refreshes
            // these snapshots.
            final boolean waitToDoFlag = HomeInfoManager.getInstance().isWaitToDo(info.getId());
            final boolean topMsgFlag = info.isTopMsgFlag();
            contentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap enters the room with this row's id and fixed default values for the
                    // remaining arguments.
                    VirtualHomeEnter.enterRoom((AbsBaseActivity) activity, info.getId(), 0L, -1, null, 0L);
                }
            });

            contentFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The popup is placed at the raw touch coordinates last recorded by
                    // RecordTouchEventRelativeLayout, and the room is attached as its tag.
                    LikePopupHelper.PopupBuilder popupBuilder = LikePopupHelper.builder(v)
                            .setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY()).setTag(info).setItemClickListener(new LikePopupHelper.ItemClickListener() {
                                @Override
                                public void onItemClick(int position, LikePopupHelper.PopupItem item, Object tag) {
                                    switch (item.getId()) {//置顶聊天
                                        case 1:
                                        case 2:
                                            // Item 1 pins and item 2 unpins. For example, id 2
                                            // gives topFlag 0, so cancelTopMessage is sent.
                                            final int topFlag = (item.getId() == 1) ? 1 : 0;
                                            ImRequest.ImCallback textCallback = new ImRequest.ImCallback() {
                                                @Override
                                                public void onSuccess(Object request, JSONObject resp) {
                                                    // Local state changes only after the server
                                                    // confirms. On failure the error is logged, and the
                                                    // flag, order and screen stay as they were.
                                                    HomeInfoManager.getInstance().updateTopMsgFlag(info.getId(), topFlag == 1);
                                                    info.setTopMsgFlag(topFlag == 1);
                                                    sortRooms();
                                                    adapter.notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onFail(Object request, String errorMsg) {
                                                    Logger.logError(errorMsg);
                                                }
                                            };
                                            if (topFlag == 1) {
                                                ContactHelper.setTopMessage(2, info.getId(), textCallback);
                                            } else {
                                                ContactHelper.cancelTopMessage(2, info.getId(), textCallback);
                                            }
                                            break;
                                        case 3:
                                        case 4:
                                            // The to-do toggle is local only, with no server
                                            // request. It rereads the current state at click time,
                                            // so items 3 and 4 both flip it: true becomes false
                                            // and false becomes true.
                                            boolean waitToDoFlag = HomeInfoManager.getInstance().isWaitToDo(info.getId());

                                            HomeInfoManager.getInstance().updateWaitToDoFlag(info.getId(), !waitToDoFlag);
                                            info.setWaitToDoFlag(!waitToDoFlag);
                                            sortRooms();
                                            adapter.notifyDataSetChanged();
                                            break;
                                    }
                                }
                            });
                    // The menu always gets exactly two items: the to-do entry first, then the pin
                    // entry. Each is labelled from the state captured at bind time.
                    if (!waitToDoFlag) {
                        popupBuilder.addItemArray(new LikePopupHelper.PopupItem(3, "标为待办"));
                    } else {
                        popupBuilder.addItemArray(new LikePopupHelper.PopupItem(4, "取消待办"));
                    }
                    if (topMsgFlag == false) {
                        popupBuilder.addItemArray(new LikePopupHelper.PopupItem(1, "置顶聊天"));
                    } else {
                        popupBuilder.addItemArray(new LikePopupHelper.PopupItem(2, "取消置顶"));
                    }
                    popupBuilder.show();
                    return true;///返回true防止事件透传
                }
            });
        }

    }

    /**
     * 排序客厅列表：待办优先，其次置顶，再按最近活动时间倒序
     */
    final void sortRooms() {
        // The ordering rules are: to-do rooms first, then pinned rooms, then the most recent
        // activity time, descending. Rooms equal on all three compare as 0.
        if (comparator == null) {
            comparator = new Comparator() {

                public int compareRooms(VirtualHomeInfo lhs, VirtualHomeInfo rhs) {
                    // A positive result sorts lhs after rhs. For example, lhs not to-do and rhs
                    // to-do returns 1, so rhs comes first.
                    if (!lhs.isWaitToDoFlag() && rhs.isWaitToDoFlag()) {
                        return 1;
                    }
                    if (lhs.isWaitToDoFlag() && !rhs.isWaitToDoFlag()) {
                        return -1;
                    }

                    boolean lhsTopFlag = lhs.isTopMsgFlag();
                    boolean rhsTopFlag = rhs.isTopMsgFlag();
                    // Pinning is compared only when both rooms share the same to-do state.
                    if (lhsTopFlag == false && rhsTopFlag == true) {
                        return 1;
                    }
                    if (lhsTopFlag == true && rhsTopFlag == false) {
                        return -1;
                    }
                    long lhsEnd = 0;
                    long rhsEnd = 0;
                    long latest1 = 0;
                    long latest2 = 0;
                    long latest3 = 0;
                    long latest4 = 0;
                    // Each side's activity time is the largest of three values: the time from its
                    // last chat record, the per-id activity time, and the new comment or praise
                    // time. For example, lhs values 100, 250 and 0 give 250.
                    latest1 = HomeInfoManager.getInstance().getLastActivityTime(lhs.getLastChatRecord(), lhs);

                    latest2 = HomeInfoManager.getInstance().getLastActivityTime(rhs.getLastChatRecord(), rhs);

                    latest3 = HomeInfoManager.getInstance().getLastActivityTimeOf(lhs, lhs.getId());

                    latest4 = HomeInfoManager.getInstance().getLastActivityTimeOf(rhs, rhs.getId());
                    long lastActivity1 = lhs.getNewCommentOrPraiseTime();
                    long lastActivity2 = rhs.getNewCommentOrPraiseTime();

                    lhsEnd = Math.max(Math.max(latest1, latest3), lastActivity1);
                    rhsEnd = Math.max(Math.max(latest2, latest4), lastActivity2);

                    // the latest is up first
                    if (lhsEnd < rhsEnd) {
                        return 1;
                    } else if (lhsEnd > rhsEnd) {
                        return -1;
                    }
                    return 0;
                }

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareRooms((VirtualHomeInfo) lhs, (VirtualHomeInfo) rhs);
                }
            };
        }
        // Collections.sort is stable, so rooms that compare equal keep the relative order they had
        // in displayedRooms, which after refreshList is allRooms' order.
        Collections.sort(displayedRooms, comparator);
    }

    /**
     * Copies allRooms into displayedRooms, sorts the copy and redraws, holding the list's monitor
     * throughout. allRooms itself is never reordered.
     */
    private void refreshList(final int requestCode) {
        synchronized (displayedRooms) {
            displayedRooms.clear();
            displayedRooms.addAll(allRooms);

            sortRooms();
            adapter.notifyDataSetChanged();
        }
    }
}
