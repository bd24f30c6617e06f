/*
 * Shows a circle's posts in a ViewPager. Page 0 lists everything, and one more page is added for
 * each space-separated tag from the launching bundle; each page is a CircleRmsgListFragment set up
 * through its argument bundle. The tag strip and the pager keep each other's selected index in
 * step. In search mode the top bars give way to a search box. Its text is debounced on
 * AccountManager's handler and then pushed as a search key into every page's fragment. An
 * event-bus subscription refreshes the unread red dot, and finish reports the exit to
 * ChannelTracker.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import adapter.FragmentListPagerAdapter;

import account.AccountManager;
import app.base.LazyFragment;

import cn.jzvd.Jzvd;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.ChannelTracker;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import valralia.CircleRmsgListFragment;

import java.util.ArrayList;

public class RmsgCircleAct extends AbsBaseActivity {

    /**
     * The debounce delay in milliseconds between the last text change and the search.
     */
    private static long SEARCH_DELAY_MS = 300;
    private TopBarForMultiFunc topBar;
    private TopBarForMultiFunc indicatorBar;
    private CusViewPager viewPager;
    /**
     * Untyped, but every element added in initViews is a CircleRmsgListFragment, and performSearch
     * and resetSearchResults rely on that when they cast.
     */
    private ArrayList fragments = new ArrayList();
    private ArrayList<CircleRmsgListFragment> searchFragments = new ArrayList<>();
    private FragmentListPagerAdapter pagerAdapter;
    private View searchFrame;
    private EditText searchEditText;
    /**
     * Updated on every text change, and read by searchRunnable only when it runs, so a delayed
     * search uses the latest text.
     */
    private String searchKeyword = "";
    /**
     * Overwritten in readIntentExtras. A missing key yields 0 there, not -1.
     */
    private long classId = -1;
    /**
     * Passed only to the "all" page, not to the tag pages.
     */
    private long topRmsgId = 0;
    private boolean searchMode = false;
    private String className;
    private String showTag; // 要展示的标签，以空格分割
    /**
     * Tracks the selected index so that onPageSelected can find the page being left.
     */
    private int currentPage = 0;
    private TextView cancelSearchView;
    private ImageView deleteSearchButton;

    @Override
    public void initLayout() {
        // Paired with the unregister in onReleased; the subscription delivers the unread-count
        // intents to onEventMainThread.
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        // Removes a pending search so that it cannot run after the activity is released.
        AccountManager.getInstance().getHandler().removeCallbacks(searchRunnable);
        eventBus.unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Reports the class id as a string, so class 42 is sent as "42".
        ChannelTracker.getInstance().onExit("CIRCLE", classId + "");
    }

    @Override
    protected void initViews(View savedInstanceState) {
        topBar = (TopBarForMultiFunc) findViewById(R.id.topbar);
        topBar.setTitleList(className);
        topBar.fitTitleToRight();
        topBar.showBackArrow();
        // onAction handles the codes 1, 0 and 14 given here, and also 99, which finishes the
        // activity.
        topBar.setRightButtons(new int[]{1, 0, 14});
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onAction(int button) {
                if (button == 1) {
                    WidgetUtil.openRmsgCircleDefault(activity, classId, className, "", true);
                }
                if (button == 99) {
                    finish();
                }
                if (button == 0) {
                    Intent intent = new Intent(activity, PublishMomentAct.class);
                    intent.putExtra("BUNDLE_CLASS_ID", classId);
                    intent.putExtra("BUNDLE_SHOW_TAG", showTag);
                    // The publish screen gets the same class id and tag string that built this
                    // page's tabs.
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
                if (button == 14) {
                    WidgetUtil.openIndustrySetting(activity, classId, className);
                }
            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onTitleClick(int index) {

            }
        });
        updateUnreadBadge();
        indicatorBar = (TopBarForMultiFunc) findViewById(R.id.indicator_bar);
        indicatorBar.showUnderline();
        indicatorBar.setFontSizeDp(13);

        // Example: a showTag of "A B" gives the titles 全部, A and B. These match, in order, the
        // three pages built below, so the tab index and the page index always agree.
        String indicatorTitleStr = "全部 " + showTag;
        if (TextUtils.isEmpty(showTag)) {
            indicatorBar.setVisibility(View.GONE);
        } else {
            indicatorBar.setTitleList(indicatorTitleStr.split(" "));
            indicatorBar.setTabSpacing(DensityUtil.dpToPx(activity, 10.0F));
        }


        indicatorBar.fitTitleToRight();
        indicatorBar.setListener(new TopBarForMultiFunc.TopBarListener() {

            @Override
            public void onAction(int button) {
            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onTitleClick(int index) {
                // A tab tap moves the pager; the pager's onPageSelected then sets the tab index
                // back, which keeps the two in step.
                selectPage(index, true);
            }
        });

        //全部
        Fragment fragment = new CircleRmsgListFragment();
        // The "all" page always loads at once and is the only page given the top post id. The tag
        // pages below load lazily.
        Bundle args = new Bundle();
        args.putLong("BUNDLE_CLASS_ID", classId);
        args.putLong("BUNDLE_TOP_RMSG_ID", topRmsgId);
        // 全部列表不过滤话题，所以设置为空字符串
        args.putString("BUNDLE_SHOW_TAG_STR", "");
        // 圈子里的列表不是首页圈子列表
        args.putBoolean("BUNDLE_IS_MAIN_TAB_RMSG_LIST", false);
        //总是加载
        args.putBoolean("BUNDLE_ENABLE_LAZY_LOAD_MODE", false);
        fragment.setArguments(args);
        fragments.add(fragment);

        //标签列表
        if (!TextUtils.isEmpty(showTag)) {
            // Splits on single spaces in the same way as the titles above, so fragment i + 1
            // belongs to tab i + 1.
            String[] showTags = showTag.split(" ");
            for (int i = 0; i < showTags.length; i++) {
                fragment = new CircleRmsgListFragment();
                args = new Bundle();
                args.putLong("BUNDLE_CLASS_ID", classId);
                args.putString("BUNDLE_SHOW_TAG_STR", showTags[i]);
                // 圈子里的列表不是首页圈子列表
                args.putBoolean("BUNDLE_IS_MAIN_TAB_RMSG_LIST", false);
                //需要懒加载
                args.putBoolean("BUNDLE_ENABLE_LAZY_LOAD_MODE", true);
                fragment.setArguments(args);
                fragments.add(fragment);

            }
        }
        viewPager = (CusViewPager) findViewById(R.id.view_pager);
        // ViewPager keeps this many pages on each side of the current one alive, so switching tabs
        // does not rebuild the lists.
        viewPager.setOffscreenPageLimit(18);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stops any playing video before the page changes.
                Jzvd.releaseAllVideos();
                int oldPage = currentPage;
                currentPage = position;
                Fragment currentFragment = (Fragment) fragments.get(currentPage);
                Fragment oldFragment = (Fragment) fragments.get(oldPage);

                // Re-selecting the same page refreshes only that page. Moving to another page
                // refreshes the new one and tells the old one it is hidden.
                if (oldPage == currentPage) {
                    if (currentFragment instanceof LazyFragment) {
                        ((LazyFragment) currentFragment).updateArgs(null);
                    }
                } else {
                    if (currentFragment instanceof LazyFragment) {
                        ((LazyFragment) currentFragment).updateArgs(null);
                    }
                    if (oldFragment instanceof LazyFragment) {
                        ((LazyFragment) oldFragment).notifyHidden();
                    }
                }
                // Keeps the tag strip's highlight in line with swipes as well as taps.
                indicatorBar.setTabIndex(position);
            }
        });
        viewPager.setCurrentItem(0);
        // Does nothing unless the bundle set the search flag.
        enterSearchMode();
    }

    private void selectPage(int pageIndex, boolean smooothScroll) {
        viewPager.setCurrentItem(pageIndex, smooothScroll);
    }

    private void enterSearchMode() {
        if (!searchMode)
            return;
        // Search mode replaces both bars with the search bar. The results frame stays invisible
        // until a search has run.
        topBar.setVisibility(View.GONE);
        indicatorBar.setVisibility(View.GONE);
        findViewById(R.id.search_bar).setVisibility(View.VISIBLE);
        searchFrame = findViewById(R.id.search_frame);
        searchFrame.setVisibility(View.INVISIBLE);
        cancelSearchView = findViewById(R.id.tv_cancel);
        deleteSearchButton = findViewById(R.id.btn_del_search);
        searchEditText = findViewById(R.id.editText_Search);
        // Focus and the keyboard are requested 200 ms after setup rather than at once.
        searchEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil2.requestFocusAndShowKeyboard(activity, searchEditText);
            }
        }, 200);
        setSearchHint();
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchKeyword = searchEditText.getText().toString();
                // Blank text hides the delete button and schedules no search; onSearchTextEmpty
                // has an empty body.
                if (StringUtil.isBlank(searchEditText.getText().toString())) {
                    onSearchTextEmpty();
                    deleteSearchButton.setVisibility(View.INVISIBLE);
                } else {
                    deleteSearchButton.setVisibility(View.VISIBLE);
                    // Every non-blank change restarts the timer. Example: typing "a", then "b" 100
                    // ms later, cancels the first post, and one search for "ab" runs 300 ms after
                    // the "b".
                    scheduleSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        deleteSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to empty also runs onTextChanged with blank text, which hides
                // the delete button.
                searchEditText.setText("");
                onSearchTextEmpty();
            }
        });
        cancelSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil2.hideSoftInput(activity, searchEditText);
                // In search mode this activity is only the search screen, so cancel closes it.
                finish();
            }
        });

        //内容查询
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey fires for both key-down and key-up of Enter, so this can schedule twice.
                // The removeCallbacks in scheduleSearch leaves only one search pending. Returning
                // false lets the EditText handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    searchKeyword = searchEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        scheduleSearch();
                    }
                    KeyboardUtil2.hideSoftInput(activity, searchEditText);
                }
                return false;
            }
        });
    }

    /**
     * Posted on AccountManager's shared handler; it reads searchKeyword only when it runs.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            performSearch(searchKeyword);
        }
    };

    private void scheduleSearch() {
        // Removing before posting keeps at most one pending search, which is what makes the delay
        // a debounce.
        AccountManager.getInstance().getHandler().removeCallbacks(searchRunnable);
        AccountManager.getInstance().getHandler().postDelayed(searchRunnable, SEARCH_DELAY_MS);
    }

    private void performSearch(final String keyword) {
        if (!searchKeyword.equals(keyword))
            return;
        // Every fragment is cleared first, then the frame is shown and the same keyword is set on
        // every page, the tag pages included.
        resetSearchResults();
        searchFrame.setVisibility(View.VISIBLE);
        for (int i = 0; i < fragments.size(); ++i) {
            CircleRmsgListFragment frag = (CircleRmsgListFragment) fragments.get(i);
            frag.setSearchKey(keyword);
        }
    }

    public void resetSearchResults() {
        // Also cancels a queued search, so that a keyword set earlier does not come back after the
        // reset.
        AccountManager.getInstance().getHandler().removeCallbacks(searchRunnable);
        searchFrame.setVisibility(View.INVISIBLE);
        for (int i = 0; i < fragments.size(); ++i) {
            CircleRmsgListFragment frag = (CircleRmsgListFragment) fragments.get(i);
            frag.clearSearch();
        }
    }

    private void setSearchHint() {
        searchEditText.setHint("搜索内容");
    }

    public void onSearchTextEmpty() {
    }

    @Override
    protected void readIntentExtras(Bundle in) {
        super.readIntentExtras(in);
        if (in == null)
            return;
        classId = in.getLong("BUNDLE_CLASS_ID");
        // A negative id calls forceFinish and skips reading the other extras.
        if (classId < 0) {
            forceFinish();
            return;
        }
        topRmsgId = in.getLong("BUNDLE_TOP_RMSG_ID");
        className = in.getString("BUNDLE_CLASS_NAME");
        showTag = in.getString("BUNDLE_SHOW_TAG");
        // A missing flag reads as false, which leaves the normal tabbed view.
        searchMode = in.getBoolean("BUNDLE_SEARCH_MODE");
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_circle;
    }


    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);

        // Only intents that have an action are looked at, and only the unread-count action does
        // anything.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if ("ShortcutBadgerController_INTENT_UPDATE_ALL_UNREAD_MSG_COUNT".equals(intent.getAction())) {
            updateUnreadBadge();
        }
    }

    private void updateUnreadBadge() {
        // topBar is null until initViews assigns it, so a bus event that arrives earlier is
        // ignored.
        if (topBar != null) {
            topBar.setLeftLogoRedPoint(AccountManager.getInstance().getTotalUnreadCount(), 0);
        }
    }


}
