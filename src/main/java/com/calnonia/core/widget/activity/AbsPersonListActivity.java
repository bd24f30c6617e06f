/*
 * Base activity for a searchable list of person models with a letter side bar and a search box.
 * initViews runs setupViews first. That method registers views in viewFinder under numeric keys,
 * builds the adapter and wires its listeners and the empty view. The subclass hooks initTopbar,
 * initSearchBox and initSubViews run next, and setupAdapter attaches the adapter last. Typing
 * filters the adapter, and a side-bar letter either scrolls to that letter's section or filters by
 * first letter. The hasKeyword, letterActive and searchActive flags track the search state, and a
 * back press leaves search before it leaves the screen.
 */
package com.calnonia.core.widget.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.calnonia.core.controller.ViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.CusFameLayout;
import com.calnonia.core.widget.view.EmptyRecyclerView;
import com.calnonia.core.widget.view.SectionDecoration;
import com.calnonia.core.widget.view.SelectableItem;
import com.calnonia.core.widget.view.SideBar;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.sidebar.QuickSideBarBubbleView;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.PinyinUtils;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ViewHelper;

import listener.OnLetterChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsPersonListActivity extends AbsBaseActivity
        implements NormalPersonAdapter.OnAdapterDataFillingListener, OnLetterChangedListener, View.OnClickListener {
    protected SpringView springView;
    protected RecyclerView recyclerView;
    protected NormalPersonAdapter adapter;
    /**
     * Usually set through updateSearchState as hasKeyword or letterActive; exitSearch resets all
     * three flags together.
     */
    protected boolean searchActive = false;
    protected boolean hasKeyword = false;
    protected boolean letterActive = false;
    protected View topShadow;
    protected View tipRoot;
    /**
     * Stays null until addDecoration runs, and onLetterChanged checks it to choose between
     * scrolling and filtering.
     */
    protected com.calnonia.core.widget.view.SelectableItem indexHelper;
    protected InputMethodManager inputMethodManager;
    protected QuickSideBarBubbleView sideBarBubble;
    /**
     * Views are looked up by numeric keys, for example 9002 for the search EditText and 9005 for
     * the SideBar, so each key must match its registration in setupViews or initSearchBox.
     */
    protected ViewHolder viewFinder = new ViewHolder();

    private void setupViews() {
        viewFinder.setView(findView(ViewIds.topbar), 9000);
        Topbar topBar = viewFinder.getTypedView(9000, Topbar.class);
        topBar.getLine().setVisibility(View.GONE);
        viewFinder.setView(findView(ViewIds.group_search_rl), 9001);
        viewFinder.setView(findView(ViewIds.EditText_Search), 9002);
        viewFinder.setView(findView(ViewIds.btn_del_search), 9003);
        viewFinder.setView(findView(ViewIds.sideBar), 9005);
        viewFinder.setView(findView(ViewIds.ll_search_side), 9006);
        viewFinder.setView(findView(ViewIds.et_search_side), 9007);
        viewFinder.setView(findView(ViewIds.btn_del_search_side), 9008);
        viewFinder.setView(findView(ViewIds.search_parent), 10000);
        viewFinder.setView(findView(ViewIds.cus_hide_top_view), 9010);
        viewFinder.setView(findView(ViewIds.list_parent), 9999);
        viewFinder.setView(findView(ViewIds.block_touch_root), 9998);
        viewFinder.setView(findView(ViewIds.btn_del_search_side_frame), 9012);

        // Clicks on this frame reach onClick in this class, which closes the side letter search.
        viewFinder.getView(9012).setOnClickListener(this);


        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        topShadow = findViewById(ViewIds.abs_top_shadow);

        // recyclerView must exist before setEmptyView below, because that method checks its type
        // to choose where the empty view goes.
        initRecyclerView();
        adapter = createAdapter();
        adapter.setOnAdapterDataFillingListener(this);
        // After each filter pass the section map is rebuilt from the filtered list, so the letter
        // positions match the rows on screen.
        adapter.setOnFilterResultCallback(new NormalPersonAdapter.OnFilterResultCallback() {
            @Override
            public void filterOk(List nameModes) {
                updateIndexMap(nameModes);
                onDataFiltered(nameModes);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KeyboardUtil2.hideSoftInput(activity, viewFinder.getTypedView(9002, EditText.class));
                List nameModes = adapter.getData();
                // Guards against a click position outside the current data, which can change under
                // a filter.
                if (position >= 0 && position < nameModes.size()) {
                    onItemClick2((AbsModel) nameModes.get(position));
                }
            }
        });
        viewFinder.getTypedView(9005, SideBar.class).setOnTouchingLetterChangedListener(this);
        // Returns false so the touch still reaches the side bar's own handling after the keyboard
        // is hidden.
        viewFinder.getTypedView(9005, SideBar.class).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputMethodManager.hideSoftInputFromWindow(viewFinder.getTypedView(9002, EditText.class).getWindowToken(), 0);
                return false;
            }
        });

        // Inflated with no parent; the empty view is attached later by setEmptyView.
        View root = LayoutInflater.from(activity).inflate(LayoutIds.layout_public_empty_view, null);
        tipRoot = root.findViewById(ViewIds.rl_tip);
        initEmptyTip((TextView) tipRoot.findViewById(ViewIds.tv_tip));

        // Keeps header views visible while the empty view is shown.
        adapter.setHeaderAndEmpty(true);
        setEmptyView(root);

        sideBarBubble = (QuickSideBarBubbleView) findViewById(ViewIds.sideBarBubble);


        applySearchStyle();
    }

    /**
     * Order matters: setupViews creates the adapter that setupAdapter later attaches, and
     * clearSearchFocus runs last so the search box does not start focused.
     */
    @Override
    protected void initViews(View view) {
        setupViews();

        initTopbar(viewFinder.getTypedView(9000, Topbar.class));
        initSearchBox();
        initSubViews();

        setupAdapter();

        clearSearchFocus();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // The tip area from the empty layout is shown only while loading and hidden here.
        tipRoot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLetterTouchChanged(String ch, boolean visible) {
        if (sideBarBubble != null) {
            // The bubble is hidden for the "#" letter or an empty letter, whatever the caller
            // passed.
            if ("#".equals(ch)) visible = false;
            if (TextUtils.isEmpty(ch)) visible = false;
            sideBarBubble.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected void addHeaderView(View headerView) {
        adapter.addHeaderView(headerView);
    }

    protected boolean exitSearch() {
        // Returns false when no search is active, which lets onBackPressed fall through to the
        // normal back action.
        if (!searchActive) return false;

        searchActive = false;
        letterActive = false;
        hasKeyword = false;
        inputMethodManager.hideSoftInputFromWindow(viewFinder.getTypedView(9002, EditText.class).getWindowToken(), 0);
        // Clearing the text fires the text watcher, which refilters with an empty keyword;
        // searchActive stays false because both flags are already cleared.
        viewFinder.getTypedView(9002, EditText.class).setText("");
        viewFinder.getView(9006).setVisibility(View.GONE);
        viewFinder.getTypedView(9005, SideBar.class).refresh();
        return true;
    }

    public void applySearchStyle() {
        viewFinder.getView(9001).setBackgroundColor(0xffffffff);
        viewFinder.getView(9002).setBackgroundResource(DrawableIds.public_search_edit_bg_gray);
    }

    protected void initEmptyTip(TextView tv_tip) {

    }

    /**
     * Runs only when the list has no decoration yet, so repeated calls do not stack section
     * headers. It also sets indexHelper, which switches side-bar letters from filtering to
     * scrolling.
     */
    protected void addDecoration() {
        if (recyclerView.getItemDecorationCount() > 0) return;
        indexHelper = new com.calnonia.core.widget.view.SectionDecoration(this);
        int headerHeight = DensityUtil.dpToPx(this, 34.0F);
        indexHelper.setState(headerHeight);
        recyclerView.addItemDecoration(indexHelper);
    }

    /**
     * Returns null unless at least one model has an id above 0. For example, a list whose ids are
     * all 0 gives null, and refreshList passes that null on to the side bar.
     */
    protected HashMap buildIndexMap(ArrayList nameModes) {
        boolean needIndex = false;
        for (int i = 0; i < nameModes.size(); i++) {
            if (((AbsModel) nameModes.get(i)).getId() > 0) {
                needIndex = true;
                break;
            }
        }

        HashMap map = null;
        if (needIndex) {
            map = PinyinUtils.buildIndexMap(nameModes);
        }

        return map;
    }

    protected void onDataFiltered(List nameModes) {

    }

    protected SideBar getSideBar() {
        // Same SideBar instance stored under key 9005 in setupViews.
        return viewFinder.getTypedView(9005, SideBar.class);
    }

    protected void hideSearchParent() {
        viewFinder.getView(10000).setVisibility(View.GONE);
    }

    protected void clearSearchFocus() {
        viewFinder.getView(9002).clearFocus();
    }

    @Override
    public void finish() {
        try {
            // Hiding the keyboard may fail while the window is closing, so errors are printed and
            // finish still runs.
            inputMethodManager.hideSoftInputFromWindow(viewFinder.getTypedView(9002, EditText.class).getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    protected void initSearchBox() {
        viewFinder.setView(findView(ViewIds.group_search_rl), 9001);
        viewFinder.setView(findView(ViewIds.EditText_Search), 9002);
        viewFinder.setView(findView(ViewIds.btn_del_search), 9003);
        viewFinder.setView(findView(ViewIds.btn_del_search_parent), 9011);

        final View groupSearch = viewFinder.getView(9001);
        final View delSearch = viewFinder.getView(9003);

        final View delSearchParent = viewFinder.getView(9011);
        final EditText searchEditText = viewFinder.getTypedView(9002, EditText.class);

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change as long as a data list exists; the filter result comes
                // back through the callback set in setupViews.
                if (adapter != null && getDataList() != null) {
                    adapter.getFilter().filter(s);
                }
                // A blank keyword clears hasKeyword and hides the clear button; otherwise both are
                // set. updateSearchState then recomputes searchActive.
                if (StringUtil.isBlank(searchEditText.getText().toString())) {
                    hasKeyword = false;
                    delSearch.setVisibility(View.INVISIBLE);
                } else {
                    hasKeyword = true;
                    delSearch.setVisibility(View.VISIBLE);
                }
                updateSearchState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        groupSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap anywhere on the search group focuses the field and opens the keyboard.
                searchEditText.requestFocus();
                inputMethodManager.showSoftInput(searchEditText, 0);
            }
        });
        // 搜索框下状态
        if (StringUtil.isBlank(searchEditText.getText().toString())) {
            // Hides the clear button at start when the box is empty, before any text change has
            // fired the watcher.
            delSearch.setVisibility(View.INVISIBLE);
        }

        delSearchParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text goes through the text watcher, which resets the filter and
                // the keyword flag.
                searchEditText.setText("");
            }
        });
    }


    /**
     * 根据model类型动态填充每一项布局的不同部分
     */

    public boolean fillContentText(BaseViewHolder helper, AbsModel item, TextView tv_content) {
        return false;
    }

    public boolean fillReputation(BaseViewHolder helper, AbsModel item, CusFameLayout cusFameLayout) {
        return false;
    }

    protected void initRecyclerView() {
        springView = findViewById(ViewIds.swipeRefreshLayout);
        recyclerView = findViewById(ViewIds.recyclerView);

        // 使用线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Fixed size lets the list skip relayout of itself when adapter content changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Any touch on the list hides the keyboard; returning false leaves scrolling and clicks to
        // the list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputMethodManager.hideSoftInputFromWindow(viewFinder.getTypedView(9002, EditText.class).getWindowToken(), 0);
                return false;
            }
        });
    }


    public boolean fillSwipeLayout(BaseViewHolder helper, AbsModel item, SwipeLayout swipeLayout) {
        return false;
    }

    @Override
    protected int getLayoutId2() {
        return LayoutIds.act_abs_person_list;
    }


    protected abstract ArrayList getDataList();

    protected abstract void onItemClick2(AbsModel nameMode);

    protected abstract void initTopbar(Topbar topBar);

    protected abstract void initSubViews();

    protected NormalPersonAdapter createAdapter() {
        ArrayList mDataList = getDataList();
        // A null data list becomes a new empty list, so the adapter always gets a list.
        if (mDataList == null) mDataList = new ArrayList();
        return new NormalPersonAdapter(activity, mDataList);
    }

    protected void setupAdapter() {
        // The subclass hook runs before the adapter is attached, for example to add headers. The
        // header count shifts the section positions built in updateIndexMap.
        onPrepareAdapter();
        recyclerView.setAdapter(adapter);
    }

    protected void updateEmptyView() {
        View emptyView = adapter.getEmptyView();
        if (emptyView == null) return;
        // Does nothing when no empty view was set on the adapter, as happens when an
        // EmptyRecyclerView holds it instead.
        ViewHelper.adjustHeightOnLayoutChange(emptyView);
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves search mode; the screen closes only when no search was
        // active.
        if (!exitSearch()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The side search clear button closes the letter bar and restores the keyword filter, and
        // keeps any keyword flag as it is.
        if (v == viewFinder.getView(9012)) {
            viewFinder.getView(9006).setVisibility(View.GONE);
            adapter.getFilter().filter(viewFinder.getTypedView(9002, EditText.class).getText());
            letterActive = false;
            updateSearchState();
        }
    }

    @Override
    public boolean onFillingContentView(BaseViewHolder holder, Object item, TextView mContentTv) {
        return fillContentText(holder, (AbsModel) item, mContentTv);
    }

    @Override
    public boolean onFillingReputation(BaseViewHolder holder, Object item, CusFameLayout cflReputation) {
        return fillReputation(holder, (AbsModel) item, cflReputation);
    }

    @Override
    public boolean onFillingSwipeLayout(BaseViewHolder holder, Object item, SwipeLayout swipeLayout) {
        return fillSwipeLayout(holder, (AbsModel) item, swipeLayout);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        tipRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Returns without changes when the subclass has no data. Otherwise it builds the side-bar map,
     * refreshes section positions, binds the side bar and hands the list to the adapter's search
     * source. It then redraws the list.
     */
    protected void refreshList() {
        ArrayList mDataList = getDataList();
        if (mDataList == null) return;
        ArrayList mSortBeans = mDataList;
        HashMap map;
        map = buildIndexMap(mSortBeans);
        // 绑定排序
        updateIndex();
        viewFinder.getTypedView(9005, SideBar.class).bindListView(null, map);
        adapter.updateSearchDataSource(mDataList);
        adapter.notifyDataSetChanged();
    }


    protected void setEmptyView(View root) {
        // An EmptyRecyclerView hosts the empty view inside the list parent; any other list gives
        // it to the adapter.
        if (recyclerView instanceof EmptyRecyclerView) {
            ((EmptyRecyclerView) recyclerView).attachEmptyView(ViewIds.list_parent, root);
        } else {
            adapter.setEmptyView(root);
        }
    }

    protected void onPrepareAdapter() {

    }

    // 输入了关键字或选中了侧边字母时处于搜索状态
    protected void updateSearchState() {
        // Search is active while there is a keyword or a selected side letter; either one alone is
        // enough.
        searchActive = hasKeyword || letterActive;
    }

    @Override
    public void onLetterChanged(String ch, int index, float percent) {
        // Choosing a letter always enters search mode, even with an empty keyword.
        letterActive = true;
        updateSearchState();

        // Key 9007 is the side search text that shows the chosen letter.
        viewFinder.getTextView(9007).setText(ch);


        if (indexHelper != null) {
            // The map holds adapter position to section letter, as built by updateIndexMap.
            Map<Integer, String> map = (Map<Integer, String>) indexHelper.getValue();
            if (map != null) {
                // With no matching letter, the list goes to the first row after the headers.
                int scrollToPosition = 0;
                if (recyclerView.getAdapter() instanceof BaseQuickAdapter) {
                    // The default target skips header rows, so with two headers it is position 2.
                    scrollToPosition = ((BaseQuickAdapter) recyclerView.getAdapter()).getHeaderLayoutCount();
                }

                for (Map.Entry<Integer, String> entry : map.entrySet()) {
                    Object key = entry.getKey();

                    Object value = entry.getValue();

                    // Only the entry whose letter matches sets the target.
                    if (value.equals(ch)) {
                        scrollToPosition = (int) key;
                        break;
                    }
                }
                // Stopping an ongoing fling first keeps it from moving the list away from the jump
                // target.
                recyclerView.stopScroll();
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollToPosition, 0);
            }
        } else {
            // 筛选出按钮对应字母的项
            adapter.getOnlyFirstAlphaFilter().filter(ch);
        }
        // "#" hides the bubble, "*" shows a star and any other value shows the letter. The bubble
        // is then placed at the touch fraction along the bar.
        if (sideBarBubble != null) {
            sideBarBubble.setVisibility(View.VISIBLE);
            if ("#".equals(ch)) {
                sideBarBubble.setVisibility(View.INVISIBLE);
            } else if ("*".equals(ch)) {
                sideBarBubble.showStar();
            } else {
                sideBarBubble.showLetter(ch);
            }
            sideBarBubble.setBubbleY(percent);
        }
    }

    protected void updateIndex() {
        // Builds positions from the full data list; the filter callback builds them from the
        // filtered list instead.
        updateIndexMap(getDataList());
    }

    protected void updateIndexMap(List nameModes) {
        // Does nothing until addDecoration has created indexHelper, or when there is no list.
        if (indexHelper == null) return;
        if (nameModes == null) return;

        // Keys are list index plus header count, so they match adapter positions.
        int startIndex = adapter.getHeaderLayoutCount();
        HashMap<Integer, String> map = new HashMap<>();
        String lastCH = "";
        for (int i = 0; i < nameModes.size(); i++) {
            AbsModel model = (AbsModel) nameModes.get(i);
            String sch = model.getTopChar() + "";
            if (TextUtils.isEmpty(sch)) continue;
            // Only the first item of a run with the same top char becomes a key. For example, with
            // one header and top chars A, A, B the map is {1: "A", 3: "B"}.
            if (!lastCH.equals("") && lastCH.equals(sch)) continue;
            map.put(i + startIndex, sch);
            lastCH = sch;
        }
        indexHelper.setValue(map);
    }
}
