/*
 * Provides an abstract activity for a searchable person list with a letter side bar, a search box
 * and optional section headers. initViews drives setup: initBaseViews registers views in
 * viewRegistry under integer keys, builds the adapter from the subclass and wires its callbacks,
 * then the subclass hooks run and bindAdapter attaches the adapter to refreshLayout. Search state
 * is kept in three flags: textEntered follows the search box, letterSelected follows the side bar,
 * and searchActive is their OR, recomputed by updateSearchState. sectionIndex holds a map from
 * adapter position to first letter, which onLetterChanged uses to scroll. When sectionIndex is
 * null, a letter filters the list instead.
 */
package com.calnonia.core.widget.activity;

import android.content.Context;
import android.graphics.Color;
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

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.ViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.CusFameLayout;
import com.calnonia.core.widget.view.SelectableItem;
import com.calnonia.core.widget.view.SideBar;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.sidebar.QuickSideBarBubbleView;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.PinyinUtils;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.OnLetterChangedListener;

/**
 * Besides being an activity, it receives three kinds of callback: row filling from the adapter
 * (forwarded to fillContentView and fillReputation), letter events from the SideBar, and clicks on
 * the frame clear button.
 */
public abstract class AbsPersonListActivity2 extends AbsBaseActivity implements NormalPersonAdapter.OnAdapterDataFillingListener,OnLetterChangedListener,View.OnClickListener{
    protected InputMethodManager inputMethodManager;
    protected QuickSideBarBubbleView sideBarBubble;
    protected View topShadow;//顶部阴影
    protected CusCanRefreshLayout refreshLayout;
    protected NormalPersonAdapter adapter;

    /**
     * Never assigned in this class; while it is null, applySectionHeaders does nothing and
     * onLetterChanged filters by first letter instead of scrolling.
     */
    protected SelectableItem sectionIndex;
    protected boolean searchActive = false; //是否处于搜索状态
    protected boolean textEntered = false;//是否输入了文字  搜索框的搜索条件
    protected boolean letterSelected = false;//是否选择字母搜索
    protected View emptyView;
    /**
     * Views are stored and fetched by integer key, so each getView or getTypedView key must match
     * a setView call; 9002 is the search EditText and 9005 the SideBar throughout.
     */
    protected ViewHolder viewRegistry = new ViewHolder();


    /**********************************************基础的一些控件****************************************************************/
    /**********************************************基础的一些控件****************************************************************/
    /**********************************************基础的一些控件****************************************************************/
    private void initBaseViews(){

        viewRegistry.setView(findView(ViewIds.topbar), 9000);//顶部标题
        viewRegistry.getTypedView(9000, Topbar.class).getLine().setVisibility(View.GONE);

        viewRegistry.setView(findView(ViewIds.group_search_rl), 9001);//顶部搜索和标筛选控件
        viewRegistry.setView(findView(ViewIds.EditText_Search), 9002);
        viewRegistry.setView(findView(ViewIds.btn_del_search), 9003);


        viewRegistry.setView(findView(ViewIds.sideBar), 9005);


        viewRegistry.setView(findView(ViewIds.ll_search_side), 9006);//头部搜索条件显示//存在左右滑动搜索
        viewRegistry.setView(findView(ViewIds.et_search_side), 9007);
        viewRegistry.setView(findView(ViewIds.btn_del_search_side), 9008);
        viewRegistry.setView(findView(ViewIds.search_parent), 10000);

        viewRegistry.setView(findView(ViewIds.cus_hide_top_view), 9010);
        viewRegistry.setView(findView(ViewIds.list_parent), 9999);
        viewRegistry.setView(findView(ViewIds.block_touch_root), 9998);

        viewRegistry.setView(findView(ViewIds.btn_del_search_side_frame), 9012);//框架里面的清除按钮,用于左右滑动搜索
        // Handled by onClick below, which clears only the letter search.
        viewRegistry.getView(9012).setOnClickListener(this);


        // Used by both touch listeners, exitSearchMode and finish, so it must be set before any of
        // them can run.
        inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        topShadow = findViewById(ViewIds.abs_top_shadow);

        // Creates refreshLayout, which bindAdapter and onLetterChanged use later.
        initRecyclerView();

        adapter = createAdapter();
        adapter.setOnAdapterDataFillingListener(this);
        adapter.setOnFilterResultCallback(new NormalPersonAdapter.OnFilterResultCallback() {
            @Override
            public void filterOk(List filtered) {
                // Headers are recomputed from the filtered list, so their positions match the rows
                // on screen rather than the full data.
                applySectionHeaders(filtered);
                onFilterResult(filtered);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                KeyboardUtil2.hideSoftInput(activity, viewRegistry.getTypedView(9002, EditText.class));
                //deal item on click ...
                List list = adapter.getData();
                // Guards against a click position outside the current data, for example after a
                // filter has shrunk the list.
                if (position >= 0 && position < list.size()) {
                    onItemSelected((AbsModel) list.get(position));
                }
            }
        });
        viewRegistry.getTypedView(9005,SideBar.class).setOnTouchingLetterChangedListener(this);
        // Returns false so the SideBar still handles the touch; the listener only hides the
        // keyboard.
        viewRegistry.getTypedView(9005,SideBar.class).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                inputMethodManager.hideSoftInputFromWindow(viewRegistry.getTypedView(9002,EditText.class).getWindowToken(), 0);
                return false;
            }
        });


        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout is inflated without a parent; only the rl_tip child is kept in emptyView,
        // while the whole inflated view becomes the adapter's empty view.
        View empView = inflater.inflate(LayoutIds.layout_public_empty_view, null);
        emptyView = empView.findViewById(ViewIds.rl_tip);
        // Must run after createAdapter, because setAdapterEmptyView calls the adapter.
        adapter.setHeaderAndEmpty(true);
        setAdapterEmptyView(empView);
        sideBarBubble = (QuickSideBarBubbleView) findViewById(ViewIds.sideBarBubble);//右侧悬浮字母显示

        applySearchStyle();
    }


    @Override
    protected void initViews(View view) {
        // Order matters: the base views and adapter must exist before the subclass hooks, and
        // bindAdapter comes last so that onAdapterReady sees a fully configured adapter.
        initBaseViews();
        initTopbar(viewRegistry.getTypedView(9000, Topbar.class));
        initSearchBar();
        initExtraViews();
        bindAdapter();
        clearSearchFocus();
    }



    @Override
    public void onLetterTouchChanged(String s, boolean touching) {
        if(sideBarBubble!=null) {
            // "#" and empty letters hide the bubble even while the finger is still down.
            if ("#".equals(s) || TextUtils.isEmpty(s)) {
                touching = false;
            }
            sideBarBubble.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 退出搜索
     *
     * @return boolean
     */
    protected boolean exitSearchMode() {
        if (!searchActive) {
            return false;
        }
        searchActive = false;
        letterSelected = false;
        textEntered = false;
        inputMethodManager.hideSoftInputFromWindow(viewRegistry.getTypedView(9002, EditText.class).getWindowToken(), 0);
        viewRegistry.getTypedView(9002,EditText.class).setText("");
        viewRegistry.getView(9006).setVisibility(View.GONE);
        viewRegistry.getTypedView(9005,SideBar.class).refresh();
        return true;
    }

    public void applySearchStyle() {
        viewRegistry.getView(9001).setBackgroundColor(Color.WHITE);
        viewRegistry.getView(9002).setBackgroundResource(DrawableIds.public_search_edit_bg_gray);
    }

    /**
     * Returns null unless at least one item has an id above zero. An empty list or a list where
     * every id is 0 or less gives null, and the SideBar is then bound with no index map.
     */
    protected HashMap buildSectionMap(ArrayList items) {
        HashMap indexMaps = null;
        boolean personList = false;
        //判断是否人员列表
        for (int i = 0; i < items.size(); i++) {
            AbsModel item = (AbsModel) items.get(i);
            if (item.getId() > 0) {
                personList = true;
                break;
            }
        }
        if (personList) {
            indexMaps = PinyinUtils.buildIndexMap(items);
        }
        return indexMaps;
    }

    protected void onFilterResult(List filteredResult) {


    }

    protected SideBar getSideBar() {
        return viewRegistry.getTypedView(9005,SideBar.class);
    }

    /**
     * May return null; refreshIndex then returns early and the TextWatcher skips filtering.
     */
    protected abstract ArrayList getDataList();


    protected abstract void onItemSelected(AbsModel model);

    protected abstract NormalPersonAdapter createAdapter();

    protected void hideSearchParent() {
        viewRegistry.getView(10000).setVisibility(View.GONE);
    }

    protected void clearSearchFocus() {
        viewRegistry.getView(9002).clearFocus();
    }

    /**
     * Registers keys 9001 to 9003 again with the same lookups as initBaseViews, and adds 9011 for
     * the parent clear button.
     */
    protected void initSearchBar() {
        viewRegistry.setView(findView(ViewIds.group_search_rl), 9001);
        viewRegistry.setView(findView(ViewIds.EditText_Search), 9002);
        viewRegistry.setView(findView(ViewIds.btn_del_search), 9003);
        viewRegistry.setView(findView(ViewIds.btn_del_search_parent), 9011);


        View view = viewRegistry.getView(9001);
        final View clearButton = viewRegistry.getView(9003);
        View clearParentButton = viewRegistry.getView(9011);
        final EditText searchEdit = viewRegistry.getTypedView(9002, EditText.class);
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters on every change, so each keystroke reaches the filter callback and
                // recomputes the section headers.
                if (adapter != null && getDataList() != null) {
                    adapter.getFilter().filter(charSequence);
                }

                // textEntered and the clear button follow whether the box is blank, and
                // searchActive is recomputed right after.
                if (StringUtil.isBlank(searchEdit.getText().toString())) {
                    textEntered = false;
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    textEntered = true;
                    clearButton.setVisibility(View.VISIBLE);
                }
                updateSearchState();
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            public void afterTextChanged(Editable editable) {

            }
        });
        // Tapping anywhere in the search group focuses the box and opens the keyboard.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchEdit.requestFocus();
                inputMethodManager.showSoftInput(searchEdit, 0);
            }
        });
        // Sets the initial state of the clear button, because the watcher only runs once the text
        // changes.
        if (StringUtil.isBlank(searchEdit.getText().toString())) {
            clearButton.setVisibility(View.INVISIBLE);
        }

        clearParentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the TextWatcher, which refilters with empty text and
                // resets textEntered.
                searchEdit.setText("");
            }
        });
    }

    /**
     * Reached through onFillingContentView for each row; the default returns false and subclasses
     * override it.
     */
    public boolean fillContentView(BaseViewHolder holder, AbsModel model, TextView v) {
        return false;
    }

    public boolean fillReputation(BaseViewHolder holder, AbsModel model, CusFameLayout fl) {
        return false;
    }

    abstract protected void initTopbar(Topbar topbar);

    abstract protected void initExtraViews();

    @Override
    public void finish() {
        // Hides the keyboard before the window goes away.
        inputMethodManager.hideSoftInputFromWindow(viewRegistry.getTypedView(9002,EditText.class).getWindowToken(), 0);
        super.finish();
    }

    protected void bindAdapter() {
        // The hook runs before the adapter is attached to the list.
        onAdapterReady();
        refreshLayout.setAdapter(adapter);
    }




   //初始化 RecyclerView
    protected void initRecyclerView() {
        refreshLayout = (CusCanRefreshLayout) findViewById(ViewIds.cus_can_refresh_layout);
        // Pull-to-refresh is turned off; the layout serves only as a host for the RecyclerView.
        refreshLayout.setRefreshEnable(false);
        // Returns false so list scrolling still works while any touch hides the keyboard.
        refreshLayout.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                inputMethodManager.hideSoftInputFromWindow(viewRegistry.getTypedView(9002,EditText.class).getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * 刷新索引
     */
    protected void refreshIndex() {
        ArrayList list = getDataList();
        if (list == null) {
            return;
        }
        HashMap indexMaps = buildSectionMap(list);
        refreshSectionHeaders();
        viewRegistry.getTypedView(9005,SideBar.class).bindListView(null, indexMaps);

        adapter.updateSearchDataSource(list);
        adapter.notifyDataSetChanged();
    }


    /**
     * 供外部调用指定父布局
     *
     * @return 父布局的ID
     */

    @Override
    protected int getLayoutId2() {

        return LayoutIds.act_abs_person_list_use_can_refresh_layout;
    }

    protected void setAdapterEmptyView(View emptyView2) {

        adapter.setEmptyView(emptyView2);
    }

    //设置适配器到列表之前的回调
    protected void onAdapterReady() {

}


    /**
     * 更新搜索框的一些运动状态
     */
    protected void updateSearchState() {
        // searchActive is true while either a typed query or a side bar letter is in effect, and
        // false only when both are cleared.
        searchActive = textEntered || letterSelected;
    }

    @Override
    public void onBackPressed() {
        // A first back press leaves search mode; only a press outside search closes the activity.
        if (exitSearchMode()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Clears only the letter search: the side label is hidden and the filter is reset to
        // the typed text. Typed text keeps textEntered set.
        if(v==viewRegistry.getView(9012)){
            viewRegistry.getView(9006).setVisibility(View.GONE);
            // Refiltering with the current box text restores the text-only result; if the box is
            // empty, the full list comes back.
            adapter.getFilter().filter(viewRegistry.getTypedView(9002, EditText.class).getText().toString());
            letterSelected = false;
            updateSearchState();
        }
    }

    @Override
    public boolean onFillingContentView(com.chad.library.adapter.base.BaseViewHolder holder, Object absModel, TextView v) {
        return fillContentView(holder,(com.calnonia.core.model.AbsModel) absModel,v);
    }

    @Override
    public boolean onFillingReputation(com.chad.library.adapter.base.BaseViewHolder holder, Object absModel, CusFameLayout fl) {
        return fillReputation(holder,(com.calnonia.core.model.AbsModel) absModel,fl);
    }

    /**
     * 刷新书签
     */
    protected void refreshSectionHeaders() {
        applySectionHeaders(getDataList());
    }

    /**
     * Marks the first row of each run of equal letters and shifts its index by the header count so
     * keys match adapter positions. For example, letters A, A, B with one header give {1: "A", 3:
     * "B"}. Rows with an empty letter are skipped, and a letter that comes back after a different
     * one starts a new section.
     */
    protected void applySectionHeaders(List list) {
        if (sectionIndex == null) {
            return;
        }
        if (list == null) {
            return;
        }
        int hasHeaderCount = adapter.getHeaderLayoutCount();
        HashMap<Integer, String> sectionMap = new HashMap();
        String lastFirstChar = "";
        for (int i = 0; i < list.size(); i++) {
            AbsModel model = (AbsModel) list.get(i);
            String firstChar = "" + model.getTopChar();
            if (TextUtils.isEmpty(firstChar)) {
                continue;
            }
            if (lastFirstChar.equals("") || !lastFirstChar.equals(firstChar)) {
                sectionMap.put(i + hasHeaderCount, firstChar);
                lastFirstChar = firstChar;
            }
        }
        sectionIndex.setValue(sectionMap);
    }




    @Override
    public void onLetterChanged(String s, int p, float y) {

        letterSelected = true;
        updateSearchState();
        viewRegistry.getTextView(9007).setText(s);
        if (sectionIndex != null) {
            // This is a HashMap, so iteration order is not position order. If no letter matches,
            // the list is not scrolled.
            Map<Integer, String> sectionMap = (Map<Integer, String>) sectionIndex.getValue();
            if (sectionMap != null) {
                // The header count is read from the RecyclerView's own adapter; offset holds it
                // only as a default and is used only when a section is found.
                int hasHeaderCount = ((BaseQuickAdapter) refreshLayout.getRecyclerView().getAdapter()).getHeaderLayoutCount();
                int offset = hasHeaderCount;
                boolean found = false;
                for (Map.Entry<Integer, String> eachEntry : sectionMap.entrySet()) {
                    if (eachEntry.getValue().equals(s)) {
                        offset = eachEntry.getKey();
                        found = true;
                        break;
                    }
                }
                if (found) {
                // Stops any fling first so the jump is not overridden by ongoing momentum;
                // scrollToPositionWithOffset with 0 places the section row at the top.
                refreshLayout.getRecyclerView().stopScroll();
                LinearLayoutManager llm = (LinearLayoutManager) refreshLayout.getRecyclerView().getLayoutManager();
                llm.scrollToPositionWithOffset(offset, 0);
                }

            }
        } else {
            // With no section index, the letter narrows the list to items starting with it.
            adapter.getOnlyFirstAlphaFilter().filter(s);
        }

        if (sideBarBubble != null) {
            sideBarBubble.setVisibility(View.VISIBLE);
            // "#" hides the bubble, "*" shows the star form, and any other letter is drawn as
            // text; the bubble's y position is updated in every case.
            if ("#".equals(s)) {
                sideBarBubble.setVisibility(View.INVISIBLE);
            } else if ("*".equals(s)) {
                sideBarBubble.showStar();
            } else {
                sideBarBubble.showLetter(s);
            }
            sideBarBubble.setBubbleY(y);
        }
    }
}
