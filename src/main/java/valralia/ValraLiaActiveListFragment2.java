/*
 * Shows a pull-to-refresh feed of activity posts in a RecyclerView. loadActives fetches each page
 * through ContactHelper.getActiveList and parses the JSON "arr" array into the shared activeList.
 * It then merges in posts still held by UploadInBackgroundController, re-sorts by id ascending,
 * and notifies the adapter according to the id range requested. Event-bus intents and payloads
 * patch that same list in place: they remove a deleted post, fill in a server id for a local post,
 * update counts, or trigger reloads. dataType, read in parseArguments, decides which local posts
 * are merged, whether the unread-reply header exists, and whether location permission is
 * requested.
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

import account.AccountManager;
import app.base.LazyFragment;
import location.LocationHelper;

import com.calnonia.core.controller.IPermissionEnum.PERMISSION;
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
import com.calnonia.socialconnect.adapter.CommonActiveAdapter;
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
import com.calnonia.util.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ValraLiaActiveListFragment2 extends LazyFragment
        implements TopBarForMultiFunc.ActionListener, TopBarForMultiFunc.TopBarInstaller, ValraLiaRefreshHelper.RefreshListener {

    private static ValraLiaActiveListFragment2 sInstance = new ValraLiaActiveListFragment2();
    public static int sLocationMode = 0; //0 不请求定位；2 请求定位

    /**
     * Static, so it returns whatever refreshIfTimedOut last wrote from any instance, not
     * necessarily this one.
     */
    public static int getLocationMode() {
        return sLocationMode;
    }

    protected CommonActiveAdapter adapter;
    protected Topbar topbar;
    private TopBarForMultiFunc multiFuncTopbar;
    protected SpringView springView;

    protected RecyclerView recyclerView;
    private FaceChatListCommentBoardView commentBoard;
    /**
     * Holds ActiveAboutHome items and is given to the CommonActiveAdapter constructor; every
     * change made here is followed by a notify call on the adapter. Entries with id 0 are local
     * posts built by mergeLocalPosts.
     */
    protected ArrayList activeList = new ArrayList();
    protected long homeId = 0;
    protected long personId = 0;
    protected boolean showTopbar = false;
    protected boolean showMultiFuncTopbar = true;
    /**
     * Cleared by whichever of initViews or refreshIfTimedOut issues the first full reload, so that
     * reload is not issued twice.
     */
    private boolean firstLoad = true;
    private boolean loadFromNetImmediately = false;
    private boolean canUpdateSomething = false;

    private int firstVisiblePos, lastVisiblePos;
    private View topLineView;

    /**
     * Comes from the arguments. 1 and 2 merge no local posts, and 3 merges only those with homeId
     * of zero or less and adds the unread-reply header. 2 also triggers the location permission
     * flow, and 0 enables the unread-driven load in refreshIfTimedOut.
     */
    private int dataType = 0;

    protected Handler handler = new Handler();

    /**
     * Time of the last input bar move, used to spot keyboard height changes that arrive less than
     * 200 ms apart.
     */
    private long lastInputMoveTime = 0;

    private double defaultLatitude = 39.963175, defaultLongitude = 116.400244;//默认纬度、经度
    private double offsetLatitude = 0, offsetLongitude = 0;
    /**
     * Set when the location permission result is handled and never cleared in this class.
     */
    private boolean locationReady;

    /**
     * Built lazily by sortActiveList and reused for every later sort.
     */
    protected Comparator comparator;

    private View messageRootView;
    private CircularImage messageLogoImage;
    private TextView messageNumText;
    private View messageHeader;

    private void preloadOnWifi(RecyclerView view) {
    }

    private void refreshNewActiveCount() {
        ValraLiaRefreshHelper.registerListener(this);
    }

    /**
     * Rebuilds the local-post part of activeList from scratch: it drops every id-0 entry,
     * recreates entries from the upload controller filtered by dataType, appends them and sorts.
     * It returns how many more local posts there are than before, floored at zero. Example: 2 were
     * removed and 3 are added, so it returns 1; 3 removed and 1 added gives max(0, -2) = 0.
     */
    private int mergeLocalPosts() {

        // 移除 active list 中的本地帖子（id 为 0）并计数
        int localStartId = 0;
        for (int i = 0; i < activeList.size(); i++) {
            if (((ActiveAboutHome) activeList.get(i)).getId() == 0) {
                localStartId++;
                activeList.remove(i);
                // Steps back so the element shifted into index i is checked too; otherwise two
                // adjacent local posts would leave the second one in place.
                i--;
            }
        }

        ArrayList networkPosts = new ArrayList();

        ArrayList localPosts = UploadInBackgroundController.getInstance().findByBelongTo("active");

        for (int i = 0; i < localPosts.size(); i++) {
            VirtualHomePostInfo post = (VirtualHomePostInfo) localPosts.get(i);

            ActiveAboutHome aah = new ActiveAboutHome();

            if (dataType == 3 && post.getHomeId() > 0) {
                continue;
            }

            if (dataType == 1 && post.getHomeId() != 0) {
                continue;
            } //显示所有点情况下，homeId 等于0 才显示

            // Taken with the checks above, local posts are copied only for dataType values other
            // than 1 and 2. For dataType 3 only posts whose homeId is zero or less get through.
            if (dataType == 1 || dataType == 2)//基于距离， 不支持
                continue;

            aah.setSender(post.getSender());
            aah.setSenderAid(post.getSender().getAccountId());
            aah.setCreateTime(post.getCtime());
            aah.setType(1);
            aah.setFeedType(1);
            aah.setPostInfo(post);
            aah.setHomeInfo(post.getHomeInfo());
            aah.setHomeId(post.getHomeId());

            networkPosts.add(aah);
        }
        // Local posts carry id 0, so the ascending sort places them before every server post with
        // a positive id.
        activeList.addAll(networkPosts);
        sortActiveList();
        return Math.max(0, networkPosts.size() - localStartId);
    }

    /**
     * Builds the unread-reply header only for dataType 3. It must run after the adapter exists,
     * because it adds the header to it. updateMessageHeader relies on the views assigned here, and
     * the TypedPayload handler calls it only when dataType is 3.
     */
    private void addMessageHeader() {
        if (dataType != 3) return;

        messageHeader = View.inflate(activity, R.layout.view_circle_of_friend_message_header, null);
        adapter.addHeaderView(messageHeader);
        messageRootView = messageHeader.findViewById(R.id.circle_root);
        messageLogoImage = messageHeader.findViewById(R.id.iv_new_message_logo);
        messageNumText = messageHeader.findViewById(R.id.tv_message_num);
        messageRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ReplyMeListAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        updateMessageHeader();
    }

    /**
     * Creates the comment board as an overlay on the activity's decor view and gives it to the
     * adapter. A keyboard listener then shifts the board's input bar by the reported keyboard
     * height.
     */
    private void setupCommentBoard(View rootView) {
        commentBoard = new FaceChatListCommentBoardView(activity);
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The bottom edge of the visible display frame at setup time becomes the board's height.
        int currentVisibleHeight = rect.bottom;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, currentVisibleHeight);
        commentBoard.setLayoutParams(params);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(commentBoard);

        ViewGroup finalRoot = rootView.findViewById(R.id.final_root);
        adapter.setCommentBoard(commentBoard);

        CusInputBottomBar inputView = (CusInputBottomBar) commentBoard.getInputView();

        KeyboardUtil.attachKeyboardListener(activity, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardHeightChanged(final int visible, final int height) {
                // Negative heights are applied after 100 ms, while other heights run on the next
                // pass. The 200 ms check inside compares against the time of the previous move,
                // measured when the runnable runs.
                inputView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //移动速度太快，直接reset
                        if (System.currentTimeMillis() - lastInputMoveTime < 200) {
                            inputView.setTranslationY(0);
                        } else {
                            inputView.setTranslationY(height);
                        }

                        lastInputMoveTime = System.currentTimeMillis();
                    }
                }, (height < 0) ? 100 : 0);
            }
        });
    }

    /**
     * The plain topbar is shown only when showTopbar is set. The multi-function topbar is shown
     * and wired when it is not, but the final check hides it again whenever showMultiFuncTopbar is
     * false.
     */
    private void setupTopbars() {
        // 头部
        topbar = (Topbar) findViewSafe(R.id.topbar);
        topbar.setTitleAndVisibility(getTitle3(), true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {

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
            updateMoodIcon();
            multiFuncTopbar.setListener(new TopBarForMultiFunc.TopBarListener() {
                @Override
                public void onTitleClick(int position) {

                }

                @Override
                public void onMoodClick() {

                    SelectHeartDialog dialog = new SelectHeartDialog(activity);
                    dialog.show();
                }

                @Override
                public void onLogoClick() {
                    Intent intent = new Intent(activity, HomeMyselfAct.class);
                    activity.startActivity(intent);
                }

                @Override
                public void onAction(int position) {

                }
            });
        }
        if (!showMultiFuncTopbar)
            multiFuncTopbar.setVisibility(View.GONE);
    }

    /**
     * Requests the range ending just below the first row's id. Example: the first id is 120, so
     * this calls loadActives(0, 119). An empty list gives (0, 0), a full reload. A first row with
     * local id 0 gives end -1, which takes the last notify branch in loadActives.
     */
    private void loadNewerPosts() {
        long end = activeList.isEmpty() ? 0 : ((ActiveAboutHome) activeList.get(0)).getId() - 1;
        loadActives(0, end);
    }

    private void onLocationUnavailable() {
    }

    /**
     * Shows the header with the unread count and the first unread node's commenter logo, or the
     * default image when the node list is empty. A count of zero hides it.
     */
    private void updateMessageHeader() {
        int count = ReplyMeController.getInstance().countUnread();
        if (count > 0) {
            messageHeader.setVisibility(View.VISIBLE);
            messageNumText.setText(count + "条新消息");
            ArrayList<ReplyMeController.ReplyMeNode> nodes = ReplyMeController.getInstance().getUnreadNodes();
            if (nodes != null && nodes.size() > 0) {
                ImageLoader.getInstance().display(activity, messageLogoImage, nodes.get(0).getCurrentCommentPersonLogo());
            } else {
                ImageLoader.getInstance().showResource(activity, messageLogoImage, R.drawable.default_boy);
            }
        } else {
            messageHeader.setVisibility(View.GONE);
        }
    }

    @Override
    protected View findViewSafe(int id) {
        // Searches only inside this fragment's rootView.
        return rootView.findViewById(id);
    }

    @Override
    protected void parseArguments(Bundle args) {
        // With no arguments, the field defaults stay in place: no home or person filter, and an
        // immediate network load.
        if (args == null) return;
        this.homeId = args.getLong("BUNDLE_KEY_HOME_ID", 0);
        this.personId = args.getLong("BUNDLE_KEY_PERSON_ID", 0);
        this.showTopbar = args.getBoolean("BUNDLE_KEY_SHOW_TOPBAR", false);
        this.showMultiFuncTopbar = args.getBoolean("BUNDLE_KEY_SHOW_MULTI_FUNC_TOPBAR", true);
        // Any positive personId forces the multi-function topbar off, whatever the argument says.
        this.showMultiFuncTopbar = this.personId <= 0 ? showMultiFuncTopbar : false;
        this.loadFromNetImmediately = args.getBoolean("BUNDLE_KEY_GET_DATA_FROM_NET_IMM", true);
        this.dataType = args.getInt("BUNDLE_KEY_DATA_TYPE", 0);
        this.canUpdateSomething = args.getBoolean("BUNDLE_KEY_CAN_UPDATE_SOMETHING", false);
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, PERMISSION[] permissions, boolean[] grantResults) {
        // A granted permission marks the location ready and fully reloads the dataType 2 list.
        if (shouldShowPermissionRationale(grantResults)) {
            locationReady = true;
            if (dataType == 2) {
                if (locationReady) {
                    loadActives(0, 0);
                } else {
                    onLocationUnavailable();
                }
            }
        } else {
            showToast("需要定位权限");
        }
        return super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_watch_room_active_list;
    }

    /**
     * Exits early when the multi-function topbar has not been set up yet, since events can call
     * this before setupTopbars. A feeling is either "key" or "key:text", and the key picks the
     * drawable by name. Example: "3:happy" shows icon_person_heart_small_3 with marquee text
     * "happy".
     */
    public void updateMoodIcon() {
        if (multiFuncTopbar == null) {
            return;
        }
        CloudContact curAccount = AccountManager.getInstance().getCurrentAccount();
        if (StringUtil.isNotBlank(curAccount.getFeeling())) {
            if (curAccount.getFeeling().contains(":")) {
                int resId = getResources().getIdentifier("icon_person_heart_small_" + curAccount.getFeeling().split(":")[0], "drawable", activity.getPackageName());
                multiFuncTopbar.getMoodView().setImageResource(resId);
                // The -1 limit keeps a trailing empty field, so "3:" still yields an empty index
                // 1.
                String feeling = curAccount.getFeeling().split(":", -1)[1];
                long feelingTime = curAccount.getFeelingTime();
                multiFuncTopbar.showMarquee(feeling, feelingTime, false);
            } else {
                int resId = getResources().getIdentifier("icon_person_heart_small_" + curAccount.getFeeling(), "drawable", activity.getPackageName());
                multiFuncTopbar.getMoodView().setImageResource(resId);
            }
        }
    }

    /**
     * A startId and endId of both 0 means a full reload that clears the list first. A positive
     * startId only notifies. Any other pair, such as (0, 119) from a refresh, also keeps the
     * scroll offset under the spring header.
     */
    public void loadActives(final long startId, final long endId) {
        ImRequest.ImCallback cb = new ImRequest.ImCallback() {
            // Captured before the list is cleared or extended, so the last branch can work out how
            // many rows were added.
            private int previousSize;

            @Override
            public void onFailure(Object reqCxt, String errMsg) {
                // A failed request leaves activeList untouched and only stops the loading
                // indicator and spring animation.
                hideLoading();
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object reqCxt, JSONObject result) {
                // The empty view is created here only if the adapter reports none.
                if (adapter.getEmptyViewCount() == 0) {
                    View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
                    TextView tipText = emptyView.findViewById(R.id.tv_tip);
                    tipText.setText("还没有新的动态");
                    adapter.setEmptyView(emptyView);
                }

                JSONArray arr;
                int length = 0;
                // A JSON error stops parsing at the failing element. Rows added before it stay in
                // the list, and length counts only those.
                try {
                    previousSize = activeList.size();
                    if (startId == 0 && endId == 0) {
                        activeList.clear();
                    }
                    arr = result.optJSONArray("arr");
                    if (arr != null && arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject temp = arr.getJSONObject(i);
                            ActiveAboutHome activeAboutHome = new ActiveAboutHome(temp);
                            activeList.add(activeAboutHome);
                            length++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mergeLocalPosts();

                sortActiveList();

                // Only the unfiltered feed, with no home or person, reports its first id to the
                // refresh helper.
                if (!activeList.isEmpty() && homeId == 0 && personId == 0) {
                    ValraLiaRefreshHelper.checkLastIdAndRefresh(((ActiveAboutHome) activeList.get(0)).getId());
                }

                if (endId == 0 && startId == 0) {
                    // A full reload also scrolls to the last, newest row.
                    springView.setDisableScrollBackFlag(length > 0);
                    adapter.notifyDataSetChanged();
                    ViewHelper.notifyAndScrollTo(recyclerView, adapter, activeList.size(), 0);
                } else if (startId > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    int headerLayoutViewCount = adapter.getHeaderLayoutCount();
                    adapter.notifyDataSetChanged();
                    // The offset passed is the added rows plus header rows. Example: previousSize
                    // 10, new size 25 and 2 headers give 17. Rows added or dropped by
                    // mergeLocalPosts count here too.
                    ViewHelper.notifyAdapterWithSpringHeaderOffset(recyclerView, adapter, springView, activeList.size() - previousSize + headerLayoutViewCount, springView.getHeaderView().getHeight());
                }

                hideLoading();
                springView.onFinishFreshAndLoad();
            }
        };
        // The latitude and longitude from LocationHelper's main map are sent for every dataType.
        ContactHelper.getActiveList(0, startId, endId, dataType, LocationHelper.getMainMapLat(activity), LocationHelper.getMainMapLng(activity), cb);
    }

    /**
     * Subclasses can override this to change the plain topbar title.
     */
    protected String getTitle3() {
        return "动态";
    }

    @Override
    public boolean handleBackPressed() {
        if (commentBoard != null) {
            if (!commentBoard.hideBoard()) {
                return true;
            }
        }
        return super.handleBackPressed();
    }

    @Override
    public void clearSecondFloor() {
        super.clearSecondFloor();
    }

    @Override
    public void refreshIfTimedOut() {
        if (firstLoad) {
            firstLoad = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadActives(0, 0);
                }
            }, 500);
            ValraLiaRefreshHelper.unregisterListener();

        } else {
            if (dataType == 0) {
                long unreadCount = HomeInfoManager.getInstance().getUnreadImCount(-1);
                if (unreadCount > 0) {
                    long startId = activeList.isEmpty() ? 0 : ((ActiveAboutHome) activeList.get(0)).getId();
                    loadActives(startId, Integer.MAX_VALUE);
                }
            }
        }

        //针对附近的人定位
        if (dataType == 2) {
            sLocationMode = 2;
            // With location services on, the permission request leads to
            // onRequestPermissionsResult2. With them off, a dialog is shown instead, and a later
            // OK result for request code 888 requests the permission again.
            if (LocationHelper.isLocationEnabled(activity)) {
                requestPermissions(PERMISSION.LOCATION);
            } else {
                LocationHelper.showLocationDialog(activity);
            }
        } else {
            sLocationMode = 0;
        }

    }

    /**
     * Sorts by id ascending. It compares with < and > instead of subtracting, because a long
     * difference cast to int could overflow and flip the sign.
     */
    protected void sortActiveList() {
        if (comparator == null)
            comparator = new Comparator() {
                public int a(ActiveAboutHome lhs, ActiveAboutHome rhs) {
                    if (lhs.getId() < rhs.getId()) {
                        return -1;
                    } else {
                        if (lhs.getId() > rhs.getId()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }

                }

                @Override
                public int compare(Object object1, Object object2) {
                    return a((ActiveAboutHome) object1, (ActiveAboutHome) object2);
                }
            };
        Collections.sort(activeList, comparator);
    }

    @Override
    public void loadData() {
        // Paired with the unregister in onViewCleanup; the @Subscribe and onEventMainThread
        // handlers only fire while registered.
        eventBus.register(this);
    }

    @Override
    public void attachTo(TopBarForMultiFunc multiFuncTopbar) {

    }

    @Override
    public void onAction(int position) {
        if (position == 2) {
            Intent intent = new Intent(activity, VideoChatMessageListAct.class);
            ActivityLauncher.startActivityWithAnim(activity, intent);
        }
    }

    @Override
    protected void initViews(View rootView) {
        topLineView = findViewSafe(R.id.top_line);
        if (!showMultiFuncTopbar)
            topLineView.setVisibility(View.GONE);
        else
            topLineView.setVisibility(View.VISIBLE);

        springView = (SpringView) findViewSafe(R.id.springView);
        // The 50 dp and 56 dp here match the blank header and footer spaces added to the adapter
        // below.
        springView.setHeader(new SpringHeader(activity), DensityUtil.dpToPx(activity, 50));
        springView.setFooter(new SpringFooter(activity), -DensityUtil.dpToPx(activity, 56));
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                loadNewerPosts();
            }

            @Override
            public void onLoadMore() {
                // Uses the last, highest id as the start and Integer.MAX_VALUE as the end. If the
                // list is empty or the last row is local with id 0, startId is 0, so loadActives
                // takes its refresh-style branch instead.
                long endId = activeList.isEmpty() ? 0 : ((ActiveAboutHome) activeList.get(activeList.size() - 1)).getId();
                loadActives(endId, Integer.MAX_VALUE);
            }
        });

        recyclerView = (RecyclerView) findViewSafe(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CommonActiveAdapter(activity, activeList);

        // 头部留空
        ViewHelper.addHeaderSpace(activity, adapter, DensityUtil.dpToPx(activity, 50));

        // 信息头部
        addMessageHeader();

        // 底部留空
        ViewHelper.addFooterSpace(activity, adapter, DensityUtil.dpToPx(activity, 56));

        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());

        // After 500 ms, the recycler's on-screen y coordinate is passed to the adapter as its
        // source type.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                recyclerView.getLocationOnScreen(location);
                adapter.setSourceType(location[1]);
            }
        }, 500);

        //滚动监听，只滚动在wifi下才生效
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (NetworkUtil.getNetworkType(activity).equals("WIFI")) {
                        preloadOnWifi(recyclerView);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePos = layoutManager.findLastVisibleItemPosition();
            }
        });
        setupTopbars();
        if (loadFromNetImmediately) {
            // Clearing firstLoad here keeps refreshIfTimedOut from issuing a second full reload.
            firstLoad = false;
            loadActives(0, 0);
        }
        showLoading();
        setupCommentBoard(rootView);
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Request code 10102 is forwarded to the adapter.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 888) {
            requestPermissions(PERMISSION.LOCATION);
        }
        if (requestCode == 10102) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventActive(ActiveAboutHome event) {
        if (event == null) return;
        // Appends the event without re-sorting (the list runs oldest first), then notifies and
        // scrolls to it at the end.
        activeList.add(event);
        ViewHelper.notifyAndScrollTo(recyclerView, adapter, activeList.size(), 0);
    }

    @Override
    public void onEventMainThread(ValueHolder holder) {
        super.onEventMainThread(holder);
        if (holder == null) return;
        if (holder.getValue() == 105) {
            updateMoodIcon();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onHidden() {
    }

    @Override
    protected void onLoadData(boolean isLazyLoad) {

    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null) return;
        if ("ValraLiaActiveListFragment_INTENT_DELETE_ONE_ACTIVE".equals(intent.getAction())) {
            long deleteActiveId = intent.getLongExtra("activeId", 0);
            if (deleteActiveId == 0) {
                return;
            }
            for (int i = 0; i < activeList.size(); i++) {
                ActiveAboutHome active = (ActiveAboutHome) activeList.get(i);
                if (active.getId() == deleteActiveId) {
                    activeList.remove(i);
                    if (adapter != null) {
                        // The adapter position adds the header count. Example: 2 headers and list
                        // index 3 remove adapter position 5.
                        adapter.notifyItemRemoved(i + adapter.getHeaderLayoutCount());
                    }
                    break;
                }
            }
        }
        if ("UploadInBackgroundController_INTENT_UPDATE_POST_ID".equals(intent.getAction())) {
            String postUid = intent.getStringExtra("uidStr");
            long id = intent.getLongExtra("id", 0);
            for (int i = 0; i < activeList.size(); i++) {
                // Matches a local post, with id 0, by its upload uidStr, and stores the server id
                // on its post info.
                if (((ActiveAboutHome) activeList.get(i)).getId() == 0 && ((ActiveAboutHome) activeList.get(i)).getPostInfo().getUidStr().equals(postUid)) {
                    ((ActiveAboutHome) activeList.get(i)).getPostInfo().setId(id);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
        if ("UploadInBackgroundController_INTENT_UPDATE_ALL_DATA".equals(intent.getAction())) {
            loadNewerPosts();
        }
        if ("UploadInBackgroundController_INTENT_UPDATE_BY_UPLOAD_IN_BACKGROUND_CONTROLLER".equals(intent.getAction())) {
            if (adapter != null) {
                // A nonzero result means more local posts than before. They sort to the front, so
                // the view scrolls to position 0 to show them.
                int localSize = mergeLocalPosts();
                if (localSize == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(0);
                }
            }
        }
        if ("GroupFaceChatVideoListFragment_INTENT_UPDATE_COMMENT_NUM_AND_PRAISE_FLAG".equals(intent.getAction())) {

            // -1 marks a missing extra, so each field is written only when its extra is present
            // and non-negative.
            int commentNum = intent.getIntExtra("KEY_POST_COMMENT_NUM", -1);
            int likeFlag = intent.getIntExtra("KEY_POST_PRAISE_FLAG", -1);
            int likeCount = intent.getIntExtra("KEY_POST_PRAISE_COUNT", -1);
            long postId = intent.getLongExtra("KEY_POST_ID", -1);
            long homeId = intent.getLongExtra("KEY_HOME_ID", -1);
            int essenceState = intent.getIntExtra("KEY_ESSENCE_STATE", -1);

            if (postId > 0) {
                for (int i = 0; i < activeList.size(); i++) {
                    VirtualHomePostInfo post = ((ActiveAboutHome) activeList.get(i)).getPostInfo();
                    if (post != null && post.getId() == postId) {
                        if (commentNum >= 0) {
                            post.setCommentsNum(commentNum);
                        }
                        if (likeFlag >= 0) {
                            // Any positive flag counts as liked, and the raw value is also kept as
                            // the like type.
                            post.setLikeFlag(likeFlag > 0);
                            post.setLikeType(likeFlag);
                        }
                        if (likeCount >= 0) {
                            post.setLikeCount(likeCount);
                        }
                        if (essenceState >= 0) {
                            post.setEssenceStatus(essenceState);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Stops at the first matching post.
                        return;
                    }
                }
            }
        }
        // Runs only when the arguments enabled canUpdateSomething.
        if ("ValraLiaFragment_INTENT_REFRESH_NEW_ACTIVE_MSG_COUNT_ONLY".equals(intent.getAction()) && canUpdateSomething) {
            refreshNewActiveCount();
        }

        if (intent.getAction().equals("com.calnonia.action.ACTION_CHANGE_HEART")) {
            updateMoodIcon();
        }

    }

    @Override
    public void onEventMainThread(TypedPayload payload) {
        // Type 128 refreshes the reply header only for dataType 3, the only case where
        // addMessageHeader created it. Type 666 forces a full reload.
        if (payload.getType() == 128) {
            if (dataType == 3)
                updateMessageHeader();
        }
        if (payload.getType() == 666) {
            loadActives(0, 0);
        }
    }
}
