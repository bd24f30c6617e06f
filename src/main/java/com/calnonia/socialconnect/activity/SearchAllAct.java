/*
 * Runs one search string against four sources at once and spreads the hits over five pager tabs: a
 * combined tab, plus one tab each for users, social cards, chat records and content. Typing
 * schedules a debounced search on the AccountManager handler. The search resets every tab, then
 * fires three server requests and one chat-record task. Each reply is checked against the current
 * keyword before it goes to both the combined tab and its own tab, so late replies for older text
 * are dropped. Tab titles and pager pages follow each other, and an event-bus intent can also
 * switch pages.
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

import androidx.viewpager.widget.ViewPager;

import adapter.FragmentListPagerAdapter;

import account.AccountManager;

import com.calnonia.core.model.AIRobotInfo;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.ChatSearchHelper;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import task.async.Callback;
import task.async.Task;
import task.async.TaskRunner;

import valralia.AiRobotResultFragment;
import valralia.CloudContactResultFragment;
import valralia.EntityListFragment;
import valralia.MessageResultFragment;
import valralia.SearchResultFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAllAct extends AbsBaseActivity {

    private TopBarForMultiFunc topBar;
    private CusViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Holds the five tab fragments in pager order. This order must match the top bar titles and
     * each fragment's BUNDLE_KEY_PAGE_INDEX: 0 combined, 1 users, 2 cards, 3 chat, 4 content.
     */
    private ArrayList fragments = new ArrayList();
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView cancelText;
    /**
     * Latest text from the search box. Callbacks compare their own query with it to tell whether
     * the user has typed since the request went out.
     */
    private String keyword = "";
    private View searchFrame;
    /**
     * Receives every result type. The int passed with each onResultsLoaded call (1 to 4) tells it
     * which section the list belongs to.
     */
    private SearchResultFragment allFragment;//综合
    private SearchResultFragment contentFragment;//内容
    private SearchResultFragment cardFragment;//名片
    private SearchResultFragment userFragment;//用户
    private SearchResultFragment chatFragment;//聊天记录

    private void selectPage(int pageIndex, boolean smoothScroll) {
        viewPager.setCurrentItem(pageIndex, smoothScroll);
    }

    private void initSearchView() {
        searchFrame = this.findViewById(R.id.search_frame);
        // The results area stays hidden until the first search runs.
        searchFrame.setVisibility(View.INVISIBLE);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        clearButton = (ImageView) findViewById(R.id.btn_del_search);
        searchEdit = (EditText) this
                .findViewById(R.id.editText_Search);
        // The keyboard is opened 200 ms later through the EditText's own message queue, not
        // directly inside initViews.
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil2.requestFocusAndShowKeyboard(
                        SearchAllAct.this.activity,
                        searchEdit);
            }
        }, 200);
        setSearchHint();
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keyword takes the untrimmed text here, while the Enter handler stores the
                // trimmed text.
                keyword = searchEdit.getText().toString();
                // Blank text wipes every tab and cancels any pending search instead of searching.
                // Any other text restarts the 300 ms debounce.
                if (StringUtil
                        .isBlank(searchEdit.getText().toString())) {
                    clearResults();
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    scheduleSearch();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setText("") also fires onTextChanged with blank text, which clears the results
                // too, so the reset runs twice.
                searchEdit.setText("");
                clearResults();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                KeyboardUtil2.hideSoftInput(SearchAllAct.this.activity, searchEdit);
                finish();
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter re-triggers the same debounced search with trimmed text. Returning false
                // leaves the key to the EditText as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    SearchAllAct.this.keyword = searchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        scheduleSearch();
                    }
                    KeyboardUtil2.hideSoftInput(SearchAllAct.this.activity, searchEdit);
                }
                return false;
            }
        });
    }

    /**
     * The debounce window: a search runs only after 300 ms without another scheduleSearch call.
     * For example, typing "a", "ab", "abc" 100 ms apart runs one search, for "abc", 300 ms after
     * the last key.
     */
    private static long searchDelayMs = 300;
    /**
     * Reads keyword when it runs, not when it is posted, so it searches the newest text.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            performSearch(SearchAllAct.this.keyword);
        }
    };

    /**
     * Removing the pending run first keeps only the latest keystroke's search. The runnable lives
     * on a handler owned by AccountManager, not by this activity. resetResults and clearResults
     * cancel it, and so does onReleased when the screen is destroyed.
     */
    private void scheduleSearch() {
        AccountManager.getInstance().getHandler()
                .removeCallbacks(this.searchRunnable);
        AccountManager.getInstance().getHandler()
                .postDelayed(this.searchRunnable, searchDelayMs);
    }

    private void performSearch(final String query) {
        // Drops the call if the keyword has changed since the query was captured.
        if (!this.keyword.equals(query))
            return;
        // Cancels any queued run, empties every tab and jumps to the combined tab before new
        // requests go out, so old hits never mix with new ones.
        resetResults();
        searchFrame.setVisibility(View.VISIBLE);
        //内容
        ContactHelper.searchContent(0, query, null, null, null, -1, 0L, 0L, 0L, 0L, null, 20, new ImRequest.ImCallback() {

            @Override
            public void onFailure(Object cookie, String error) {

            }

            @Override
            public void onSuccess(Object cookie, JSONObject obj) {
                if (!SearchAllAct.this.keyword.equals(query))
                    return;
                try {
                    ArrayList<Rmsg> resultList = new ArrayList<>();
                    // Content hits arrive as a JSON "list" of message objects. A missing list
                    // yields an empty result, and a parse error drops the whole reply without
                    // touching the tabs.
                    JSONArray array = obj.optJSONArray("list");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            Rmsg rmsg = new Rmsg(o);
                            resultList.add(rmsg);
                        }
                    }
                    // Type 4 matches the content tab's page index, so the combined tab files these
                    // hits under content.
                    allFragment.onResultsLoaded(query, resultList, 4);
                    contentFragment.onResultsLoaded(query, resultList, 4);
                } catch (Exception e) {
                }
            }
        });
        //机器人
        ContactHelper.searchRobots(query, null, 20, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object cookie, String error) {

            }

            @Override
            public void onSuccess(Object cookie, JSONObject obj) {
                if (!SearchAllAct.this.keyword.equals(query))
                    return;
                try {
                    ArrayList<AIRobotInfo> list = new ArrayList<>();
                    JSONArray array = obj.optJSONArray("list");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            AIRobotInfo info = new AIRobotInfo(o);
                            list.add(info);
                        }
                    }
                    // Robot entries go to the social-card tab with type 2.
                    allFragment.onResultsLoaded(query, list, 2);
                    cardFragment.onResultsLoaded(query, list, 2);
                } catch (Exception e) {
                }
            }
        });
        //聊天记录
        final ArrayList chatResults = new ArrayList();
        // The task fills `chatResults` and the callback then hands it to both tabs. Like the
        // network callbacks, it drops results for text the user has since changed.
        TaskRunner.newBuilder(new Callback() {
            @Override
            public void consume(int... param) {
                if (!SearchAllAct.this.keyword.equals(query))
                    return;
                // Type 3 marks these as chat records in the combined tab.
                allFragment.onResultsLoaded(query, chatResults, 3);
                chatFragment.onResultsLoaded(query, chatResults, 3);
            }
        }).addTask(new Task() {
            @Override
            public int run() {
                // The lookup searches conversations with type 0 and the query. A null result
                // leaves chatResults empty, so the callback still delivers an empty list.
                ArrayList conversations = ChatSearchHelper.searchConversations(activity, 0, query);
                if (conversations != null) {
                    chatResults.addAll(conversations);
                }
                return 0;
            }
        }).start();
        //用户
        ContactHelper.searchUsers(query, 1, 20, new ImRequest.ImCallback() {

            @Override
            public void onSuccess(Object o, JSONObject jsonObject) {
                if (!SearchAllAct.this.keyword.equals(query))
                    return;
                ArrayList<CloudContact> allPeoples = new ArrayList<>();
                JSONArray array = jsonObject.optJSONArray("list");
                // This reply is parsed without a try block. optJSONObject returns null for a
                // non-object entry instead of throwing, and that null is passed on to
                // CloudContact.toCloudContact.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    CloudContact info = CloudContact.toCloudContact(obj);
                    allPeoples.add(info);
                }
                // Type 1 marks these as users in the combined tab.
                allFragment.onResultsLoaded(query, allPeoples, 1);
                userFragment.onResultsLoaded(query, allPeoples, 1);
            }

            @Override
            public void onFailure(Object cookie, String error) {

            }
        });
    }

    private void setSearchHint() {

        searchEdit.setHint("搜索 用户、社交名片、聊天记录、内容");
    }

    @Override
    protected void initViews(View convertView) {

        topBar = findViewById(R.id.topbar);
        topBar.showUnderline();
        // Title order must match the order the fragments are added below, because a tapped title's
        // index is used directly as the pager page.
        topBar.setTitleList("综合", "用户", "社交名片", "聊天", "内容");
        topBar.setTabSpacing(DensityUtil.dpToPx(activity, 10.0F));
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int index) {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onTitleClick(int index) {
                selectPage(index, true);
            }
        });
        // Each fragment gets its tab position as BUNDLE_KEY_PAGE_INDEX. All of them are typed as
        // SearchResultFragment, so the same reset and onResultsLoaded calls reach each one.
        Bundle allBundle = new Bundle();
        allFragment = new SearchResultFragment();
        allBundle.putInt("BUNDLE_KEY_PAGE_INDEX", 0);
        allFragment.setArguments(allBundle);
        Bundle contentBundle = new Bundle();
        contentFragment = new MessageResultFragment();
        contentBundle.putInt("BUNDLE_KEY_PAGE_INDEX", 4);
        contentFragment.setArguments(contentBundle);
        Bundle cardBundle = new Bundle();
        cardFragment = new AiRobotResultFragment();
        cardBundle.putInt("BUNDLE_KEY_PAGE_INDEX", 2);
        cardFragment.setArguments(cardBundle);
        Bundle userBundle = new Bundle();
        userFragment = new CloudContactResultFragment();
        userBundle.putInt("BUNDLE_KEY_PAGE_INDEX", 1);
        userFragment.setArguments(userBundle);
        Bundle chatBundle = new Bundle();
        chatFragment = new EntityListFragment();
        chatBundle.putInt("BUNDLE_KEY_PAGE_INDEX", 3);
        chatFragment.setArguments(chatBundle);

        fragments.add(allFragment);
        fragments.add(userFragment);
        fragments.add(cardFragment);
        fragments.add(chatFragment);
        fragments.add(contentFragment);
        viewPager = findViewById(R.id.view_pager);
        // With five pages, a limit of 18 keeps every tab's fragment attached, whichever tab is
        // showing.
        viewPager.setOffscreenPageLimit(18);
        pagerAdapter = new FragmentListPagerAdapter(
                this.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int pos, float offset, int offsetPix) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the highlighted title in step when the user swipes instead of tapping.
                topBar.setTabIndex(i);
            }
        });
        initSearchView();
    }

    @Override
    public void onReleased() {
        // The search runnable is posted on AccountManager's handler, not this activity's. It is
        // removed here so a queued search does not run after the screen is released.
        AccountManager.getInstance().getHandler()
                .removeCallbacks(SearchAllAct.this.searchRunnable);
        eventBus.unregister(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_all;
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        // Another screen can switch tabs by posting an intent with this action and an int extra
        // "pageIndex". A missing extra selects tab 0.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())
                && "SearchAllAct_INTENT_GOTO_PAGE".equals(intent
                .getAction())) {
            selectPage(intent.getIntExtra("pageIndex", 0), true);
        }
    }

    /**
     * Hides the results area at once. performSearch calls this just before showing the area again.
     */
    public void resetResults() {
        AccountManager.getInstance().getHandler()
                .removeCallbacks(SearchAllAct.this.searchRunnable);

        searchFrame.setVisibility(View.INVISIBLE);

        for (int i = 0; i < fragments.size(); i++) {
            ((SearchResultFragment) fragments.get(i)).reset();
        }
        // The jump back to tab 0 is not animated, so it happens immediately.
        selectPage(0, false);
    }

    public void clearResults() {
        AccountManager.getInstance().getHandler()
                .removeCallbacks(SearchAllAct.this.searchRunnable);
        // Unlike resetResults, the area is hidden only after 100 ms, while the tabs reset straight
        // away.
        searchFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchFrame.setVisibility(View.INVISIBLE);
            }
        }, 100);
        for (int i = 0; i < fragments.size(); i++) {
            ((SearchResultFragment) fragments.get(i)).reset();
        }
        selectPage(0, false);

    }


    @Override
    public void initLayout() {
        // Pairs with the unregister in onReleased. Page-switch intents reach onEventMainThread
        // only while registered.
        eventBus.register(this);
    }
}
