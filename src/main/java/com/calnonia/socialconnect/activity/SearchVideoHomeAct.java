/*
 * Searches video homes by keyword with paged loading, and from each row lets the user follow the
 * home or open its video list. A fading search frame is opened by the trigger view and closed by
 * cancel or back. Its IME search action calls searchHomes, which loads page 1, and scrolling near
 * the end calls loadNextPage to load the next page. Results accumulate in homes, which HomeAdapter
 * shows followed by headerView (a loading spinner) and footerView, both toggled by onLoadFinished.
 * keyword, page, isLoading and hasMore are shared by the scroll listener and the request callbacks
 * to gate extra pages and to drop answers for a superseded keyword.
 */
package com.calnonia.socialconnect.activity;

import android.animation.Animator;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CusLoadingImageView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchVideoHomeAct extends AbsBaseActivity {
    private View cancelButton;
    private View btnDeleteSearch;
    private View btnDeleteParent;
    private View searchFrame;
    private View searchTrigger;
    /**
     * Guards showSearch and hideSearch against repeated calls, and lets a back press close the
     * frame before it closes the screen.
     */
    private boolean searchVisible = false;
    private EditText searchInput;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    HomeAdapter homeAdapter;
    private Topbar topbar;
    private CusLoadingImageView loadingView2;
    private View headerView;
    private View footerView;
    /**
     * Keyword of the latest request. It is null until the first search, and loadNextPage reuses
     * it.
     */
    private String keyword;
    private ArrayList homes = new ArrayList();
    /**
     * Set by the scroll listener after it starts a page and cleared in onLoadFinished, so
     * scrolling cannot start a second page while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Becomes false once a page returns fewer than pageSize items or none, which stops further
     * scroll loads for this keyword.
     */
    private boolean hasMore = true;
    private int pageSize = 30;
    /**
     * Last page applied. It changes only in a successful answer for the current keyword, so after
     * a failed next page the following scroll asks for the same page again.
     */
    private int page = 1;

    private void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after every answer that is applied and after every error. With no rows it shows
     * footerView and does not refresh the adapter. Otherwise it hides both loading views and
     * redraws.
     */
    private void onLoadFinished() {
        if (homes.isEmpty()) {
            show(footerView);
        } else {
            hideLoadingViews();
            homeAdapter.notifyDataSetChanged();
        }
        isLoading = false;
        hideLoading();
    }

    /**
     * Returns true only when it actually hid the frame, which onBackPressed uses to consume the
     * back press.
     */
    private boolean hideSearch() {
        if (!searchVisible) {
            return false;
        }

        searchVisible = false;

        // The frame is set to GONE in the end callback so the fade-out stays visible while it
        // plays.
        YoYo.with(Techniques.FadeOut)
                .duration(150)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        searchFrame.setVisibility(View.GONE);
                    }
                })
                .playOn(searchFrame);

        // 隐藏键盘
        KeyboardUtil2.hideSoftInput(activity, searchInput);

        return true;
    }

    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("添加关注群");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
    }

    @Override
    protected void initViews(View view) {
        initTopbar();
        // Both views are inflated without a parent because they are attached later as adapter
        // footers.
        headerView = LayoutInflater.from(activity).inflate(R.layout.pullrefresh_recycler_default_header, null);
        loadingView2 = (CusLoadingImageView) headerView.findViewById(R.id.headerLoading);
        footerView = LayoutInflater.from(activity).inflate(R.layout.layout_search_video_home_footer, null);

        //搜索框begin
        btnDeleteSearch = findViewById(R.id.btn_del_search);
        btnDeleteParent = findViewById(R.id.btn_del_search_parent);

        searchInput = findViewById(R.id.EditText_Search);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // searchHomes ignores empty text, so an empty or blank box (trimmed here)
                    // starts nothing.
                    searchHomes(searchInput.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the delete button's space in the layout when
                // the box is blank.
                if (!StringUtil.isBlank(searchInput.getText().toString())) {
                    btnDeleteSearch.setVisibility(View.VISIBLE);
                } else {
                    btnDeleteSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets the same initial state that the text watcher keeps afterwards.
        if (StringUtil.isBlank(searchInput.getText().toString())) {
            btnDeleteSearch.setVisibility(View.INVISIBLE);
        }

        btnDeleteParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text only hides the delete button; the results stay until the next
                // search.
                searchInput.setText("");
            }
        });
        searchTrigger = findViewById(R.id.search_trigger);
        searchTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearch();
            }
        });
        searchFrame = findViewById(R.id.search_frame);
        // The frame starts hidden, and showSearch fades it in.
        searchFrame.setVisibility(View.GONE);
        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideSearch();//隐藏搜索框
            }
        });
        //搜索框end
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        homeAdapter = new HomeAdapter(homes);
        // The loading header is added as a footer, so the spinner and footerView both sit below
        // the rows.
        homeAdapter.addFooterView(headerView);
        homeAdapter.addFooterView(footerView);
        recyclerView.setAdapter(homeAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 检查是否滚动到底部并且向下滚动
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() -
                        5 && dy > 0) {
                    // 滚动到底部后的逻辑，例如加载更多数据
                    if (!isLoading && hasMore) {
                        // Fires when the last visible position is within 5 of itemCount, which
                        // counts the two footers. With 30 homes itemCount is 32, so loading starts
                        // once position 27 is visible while scrolling down.
                        loadNextPage();
                        isLoading = true;
                    }
                }
            }
        });
    }

    private void hideLoadingViews() {
        footerView.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
    }

    /**
     * A new keyword clears the rows and becomes current before the request is sent. A later page
     * of the same keyword keeps the rows already shown.
     */
    private void loadHomes(String keyword, int page, int pageSize) {
        KeyboardUtil2.hideSoftInput(activity, searchInput);

        if (!keyword.equals(this.keyword)) {
            this.keyword = keyword;
            this.hideLoadingViews();
            this.homes.clear();
            this.homeAdapter.notifyDataSetChanged();
            hideLoading();
        }

        ContactHelper.searchVideoHomes(keyword, page, pageSize, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject data) {
                try {
                    // An answer for a keyword that is no longer current is dropped, e.g. a late
                    // answer for "a" after "b" was searched. Returning here also skips
                    // onLoadFinished.
                    if (!keyword.equals(SearchVideoHomeAct.this.keyword)) {
                        return;
                    }
                    SearchVideoHomeAct.this.page = page;
                    // Page 1 replaces the rows. This matters when the same keyword is searched
                    // again, because loadHomes did not clear homes in that case.
                    if (page == 1) {
                        homes.clear();
                    }
                    JSONArray items = data.optJSONArray("list");
                    if (items != null && items.length() > 0) {
                        // With pageSize 30, a page of 30 items keeps hasMore true, while a page of
                        // 12 makes it false.
                        hasMore = (items.length() >= pageSize);
                        for (int i = 0; i < items.length(); i++) {

                            // A row that fails to parse jumps to the catch, so the rows before it
                            // stay, the rest of the page is lost, and onLoadFinished still runs.
                            JSONObject item = items.getJSONObject(i);
                            VirtualHomeInfo itemInfo = new VirtualHomeInfo(item);
                            homes.add(itemInfo);
                        }
                    } else {
                        hasMore = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onLoadFinished();
            }

            @Override
            public void onError(Object tag, String description) {
                Logger.error(description);
                onLoadFinished();
            }
        });
    }

    /**
     * Hides the empty notice, shows the spinner, and asks for the page after the last one applied,
     * using the current keyword.
     */
    private void loadNextPage() {
        hideLoadingViews();
        show(headerView);
        loadingView2.startLoading();
        loadHomes(keyword, page + 1, pageSize);
    }

    private void searchHomes(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        loadHomes(s, 1, pageSize);
    }

    /**
     * Each opening clears the input and the rows so the frame starts empty. keyword is kept, so
     * searching the same word again goes through the page-1 replacement in the callback.
     */
    private void showSearch() {
        if (searchVisible) {
            return;
        }

        this.searchInput.setText("");
        homes.clear();
        hideLoadingViews();
        homeAdapter.notifyDataSetChanged();
        searchVisible = true;

        YoYo.with(Techniques.FadeIn) // 透明度从0到1表示渐显
                .duration(150)
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        searchFrame.setVisibility(View.VISIBLE);
                    }
                })
                .playOn(searchFrame);

        this.searchInput.requestFocus();
        // 在动画开始的同时显示键盘
        KeyboardUtil2.showKeyboardDelayed(activity, this.searchInput, 0L);
    }

    /**
     * Pairs with the register call in initLayout.
     */
    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_video_home;
    }

    @Override
    public void onBackPressed() {
        if (hideSearch()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Marks every loaded home whose id matches the broadcast homeId as not followed. A missing
     * extra reads as 0.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }

        if ("GroupFaceChatHomeVideoListAct_INTENT_UNFOLLOW"
                .equals(intent.getAction())) {
            long roomId = intent.getLongExtra("homeId", 0L);
            for (int i = 0; i < homes.size(); i++) {
                if (((VirtualHomeInfo) homes.get(i)).getId() == roomId) {
                    ((VirtualHomeInfo) homes.get(i)).setFollowFlag(0);
                    if (homeAdapter != null) homeAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    class HomeAdapter extends BaseQuickAdapter {

        public HomeAdapter(List data) {
            super(R.layout.item_search_video_home, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (VirtualHomeInfo) item);
        }

        protected void bindItem(BaseViewHolder helper, final VirtualHomeInfo item) {
            TextView followBtn = helper.getView(R.id.follow_btn);
            MultiLogoView logoView = helper.getView(R.id.groupLogo);
            TextView name = helper.getView(R.id.home_name);
            TextView des = helper.getView(R.id.des);
            View root = helper.getView(R.id.root);
            // A flag of 0 shows an active follow button, and any other value shows a followed
            // button that is not clickable.
            if (item.getFollowFlag() == 0) {
                followBtn.setText("+关注");
                followBtn.setTextColor(activity.getResources().getColor(R.color.white));
                followBtn.setBackgroundResource(R.drawable.cus_blue_round_rect_radius_2dp);
                followBtn.setOnClickListener(new FollowClickListener(item));
            } else {
                followBtn.setText("已关注");
                followBtn.setTextColor(activity.getResources().getColor(R.color.public_bg_color_999999));
                followBtn.setBackgroundResource(R.drawable.cus_solid_white_stroke_gray_b2b1b1_radius_2dp);
                followBtn.setClickable(false);
            }
            logoView.setImages(item.getChatGroupLogos(), item.getGuestNumFirstCheckListSize());
            name.setText(item.getName());
            des.setText("群ID:" + item.getId());

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the home's video list with its id, name, new-follower count and
                    // current follow flag.
                    Intent intent = new Intent(activity, GroupFaceChatHomeVideoListAct.class);

                    intent.putExtra("roomId", item.getId());
                    intent.putExtra("homeName", item.getName());
                    intent.putExtra("homeFollowerCount", item.getNewFollowerNum());
                    intent.putExtra("followFlag", item.getFollowFlag());
                    startActivity(intent);
                }
            });
        }


        /**
         * Keeps the row's item so the callback can update that same object after following.
         */
        class FollowClickListener implements View.OnClickListener {

            final VirtualHomeInfo info;

            FollowClickListener(VirtualHomeInfo info) {
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                // Stops here when checkNeedLogin returns true, and no follow request is sent.
                if (AccountManager.getInstance().checkNeedLogin(activity)) {
                    return;
                }
                ContactHelper.followHome(info.getId(), new FollowCallback());
            }

            class FollowCallback extends ImRequest.ImCallback {

                @Override
                public void onSuccess(Object tag, JSONObject data) {
                    // Only the local flag changes. The full refresh then redraws the row's button
                    // as followed.
                    info.setFollowFlag(1);
                    homeAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Object tag, String description) {
                    Logger.error(description);
                }

            }

        }

    }

}
