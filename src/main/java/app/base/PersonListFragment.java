/*
 * Generic base for a searchable, letter-indexed person list built on a RecyclerView and
 * NormalPersonAdapter. initViews registers views in viewRegistry under integer keys, creates the
 * adapter from getPersonList, then lets subclasses build the top bar and content before the
 * adapter is attached. Typing in the search box filters the adapter, and each filter result
 * rebuilds the section-header map so headers match the rows shown; the side bar either scrolls to
 * a section in that map or, when no section decoration was added, filters by first letter. Back
 * presses leave search mode before anything else.
 */
package app.base;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import listener.OnLetterChangedListener;

/**
 * 人员列表基类
 */
public abstract class PersonListFragment<T extends AbsModel> extends BaseFragment implements NormalPersonAdapter.OnAdapterDataFillingListener<T>, OnLetterChangedListener, View.OnClickListener {
  protected RecyclerView recyclerView;
  protected SelectableItem sectionDecoration;
  protected InputMethodManager inputMethodManager;
  protected NormalPersonAdapter adapter;////带索引以及带搜索的联系人列表
  protected SpringView springView;
  protected QuickSideBarBubbleView bubbleView;
  /**
   * searchMode is kept equal to hasSearchText || sideLetterActive by updateSearchState, and
   * exitSearchMode clears all three together.
   */
  protected boolean searchMode = false, hasSearchText = false;
  protected boolean sideLetterActive = false;//侧边栏字母是否选中

  /**
   * Holds views by integer key; the keys registered in setupPersonList and initSearchBar are the
   * ones the rest of the class reads back.
   */
  protected ViewHolder viewRegistry = new ViewHolder();


  /**
   * 初始化控件
   */
  private void setupPersonList() {
    // Must run before the other methods here, since every later lookup goes through these keys,
    // and activity must already be set for the input manager and the adapter.
    viewRegistry.setView(findViewById2(ViewIds.topbar), 9000);
    viewRegistry.setView(findViewById2(ViewIds.group_search_rl), 9001);
    viewRegistry.setView(findViewById2(ViewIds.EditText_Search), 9002);
    viewRegistry.setView(findViewById2(ViewIds.btn_del_search), 9003);
    viewRegistry.setView(findViewById2(ViewIds.sideBar), 9005);
    viewRegistry.setView(findViewById2(ViewIds.ll_search_side), 9006);
    viewRegistry.setView(findViewById2(ViewIds.et_search_side), 9007);
    viewRegistry.setView(findViewById2(ViewIds.btn_del_search_side), 9008);
    viewRegistry.setView(findViewById2(ViewIds.search_parent), 10000);
    viewRegistry.setView(findViewById2(ViewIds.cus_hide_top_view), 9010);
    viewRegistry.setView(findViewById2(ViewIds.list_parent), 9999);
    viewRegistry.setView(findViewById2(ViewIds.block_touch_root), 9998);
    viewRegistry.setView(findViewById2(ViewIds.btn_del_search_side_frame), 9012);
    viewRegistry.getView(9012).setOnClickListener(this);
    inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // The recycler view is set up first so recyclerView exists before the adapter and empty view
    // are configured; the adapter is attached later in setupAdapter.
    initRecyclerView(rootView);
    adapter = createAdapter();
    adapter.setOnAdapterDataFillingListener(this);
    adapter.setOnFilterResultCallback(new NormalPersonAdapter.OnFilterResultCallback() {
      @Override
      public void filterOk(List mData) {
        // Each filter pass reports its filtered list, and the section headers are rebuilt from it
        // so their positions match the rows actually shown.
        updateSectionIndex(mData);
      }
    });
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        KeyboardUtil2.hideSoftInput(activity, viewRegistry.getTypedView(9002, EditText.class));
        List mData = adapter.getData();
        // position indexes the adapter's current data, which after filtering is the filtered list;
        // out-of-range positions are ignored.
        if (position < 0 || position >= mData.size()) {
          return;
        }
        AbsModel model = (AbsModel) mData.get(position);
        onItemSelected((T) model);
      }
    });
    viewRegistry.getTypedView(9005, SideBar.class).setOnTouchingLetterChangedListener(this);
    // Touching the side bar hides the keyboard; returning false lets the side bar still handle the
    // touch.
    viewRegistry.getTypedView(9005, SideBar.class).setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        inputMethodManager.hideSoftInputFromWindow(viewRegistry.getTypedView(9002, EditText.class).getWindowToken(), 0);
        return false;
      }
    });
    View emptyView = LayoutInflater.from(activity).inflate(LayoutIds.layout_public_empty_view, null);
    adapter.setHeaderAndEmpty(true);
    setEmptyView(emptyView);
    bubbleView = (QuickSideBarBubbleView) rootView.findViewById(ViewIds.sideBarBubble);
  }

  /**
   * 设置列表为空时显示的View
   *
   * @param emptyView
   */
  protected void setEmptyView(View emptyView) {
    // EmptyRecyclerView shows the empty view itself inside list_parent; otherwise the adapter
    // shows it and its height is adjusted on layout.
    if (recyclerView instanceof EmptyRecyclerView) {
      ((EmptyRecyclerView) recyclerView).attachEmptyView(ViewIds.list_parent, emptyView);
    } else {
      adapter.setEmptyView(emptyView);
      refreshEmptyView();
    }
  }

  /***
   * 在设置Adapter前被调用
   */
  protected void onAdapterReady() {

  }

  /**
   * 子类重写该方法，重建Adapter
   */
  protected NormalPersonAdapter createAdapter() {
    // A null list from the subclass becomes an empty list, so the adapter always receives a list.
    ArrayList<T> data = getPersonList();
    if (data == null) {
      data = new ArrayList<>();
    }
    return new NormalPersonAdapter(activity, data);
  }

  /**
   * 在{@link #initContent()}之后被调用
   */
  protected void setupAdapter() {
    // Runs after initContent, just before the adapter is attached.
    onAdapterReady();
    recyclerView.setAdapter(adapter);
  }


  protected void refreshEmptyView() {
    View emptyView = adapter.getEmptyView();
    if (emptyView == null) {
      return;
    }
    ViewHelper.adjustHeightOnLayoutChange(emptyView);
  }


  /**
   * 子类先把最新数据交给适配器，再刷新列表
   */
  protected void refreshAdapterData() {
    refreshList();
  }

  protected void refreshList() {
    // Does nothing when the subclass returns null. Otherwise the side bar gets a letter index,
    // section headers are rebuilt from the full list and the adapter's search source is replaced
    // before the list is redrawn.
    ArrayList<T> contactsList = getPersonList();
    if (contactsList == null) return;
    HashMap indexMap = buildSectionLetters(contactsList);
    refreshSectionIndex();
    viewRegistry.getTypedView(9005, SideBar.class).bindListView(null, indexMap);
    adapter.updateSearchDataSource(contactsList);
    adapter.notifyDataSetChanged();
  }

  @Override
  protected int getLayoutId() {
    return LayoutIds.act_abs_person_list;
  }


  protected abstract ArrayList<T> getPersonList();

  protected void updateSearchState() {
    searchMode = hasSearchText || sideLetterActive;
  }

  @Override
  public void onLetterTouchChanged(final String letter, boolean selected) {
    if (bubbleView == null) {
      return;
    }
    // The bubble is hidden for '#', for an empty letter, and whenever the touch is not selected.
    selected = "#".equals(letter) || TextUtils.isEmpty(letter) ? false : selected;
    bubbleView.setVisibility(!selected ? View.INVISIBLE : View.VISIBLE);
  }

  protected void refreshSectionIndex() {
    updateSectionIndex(getPersonList());
  }


  /**
   * 需要在筛选回调后调用
   */
  protected void updateSectionIndex(List mData) {
    // Does nothing until addSectionDecoration has been called.
    if (sectionDecoration == null || mData == null) return;
    int offSet = adapter.getHeaderLayoutCount();
    HashMap<Integer, String> map = new HashMap<Integer, String>();
    String topChar = "";//首字母

    // Positions are shifted by the header count so they match adapter positions. A header is
    // recorded wherever the first letter differs from the previous non-empty one, e.g. letters A,
    // A, B, C with one header give {1: A, 3: B, 4: C}; rows with an empty letter are skipped
    // without ending the current run.
    for (int i = 0; i < mData.size(); i++) {
      AbsModel customer = (AbsModel) mData.get(i);
      String firstLetter = "" + customer.getTopChar();
      if (TextUtils.isEmpty(firstLetter)) {
        continue;
      }
      if (!topChar.equals("") && topChar.equals(firstLetter)) {
        continue;
      }
      topChar = firstLetter;
      map.put(i + offSet, topChar);
    }
    sectionDecoration.setValue(map);
  }


  @Override
  public boolean handleBackPressed() {
    // In search mode the press is consumed here. Otherwise the base popup dismissals still run,
    // but false is returned so the host's default back handling proceeds.
    if (exitSearchMode()) {
      return true;
    } else {
      super.handleBackPressed();
      return false;
    }
  }

  @Override
  protected void initViews(View rootView) {
    // Registry and adapter come first, then the subclass top bar, the search bar and the content;
    // the adapter is attached only after that and the search box loses focus last.
    setupPersonList();
    Topbar topbar = viewRegistry.getTypedView(9000, Topbar.class);
    initTopbar(topbar);
    initSearchBar();
    initContent();
    setupAdapter();
    clearSearchFocus();
  }

  /**
   * 退出搜索模式
   */
  protected boolean exitSearchMode() {
    // Returns false when not searching, so handleBackPressed falls through.
    if (!searchMode) {
      return false;
    }
    searchMode = false;
    sideLetterActive = false;
    hasSearchText = false;
    inputMethodManager.hideSoftInputFromWindow(viewRegistry.getTypedView(9002, EditText.class).getWindowToken(), 0);
    // Clearing the text fires the TextWatcher, which refilters with empty text and hides the clear
    // button.
    viewRegistry.getTypedView(9002, EditText.class).setText("");
    viewRegistry.getView(9006).setVisibility(View.GONE);
    viewRegistry.getTypedView(9005, SideBar.class).refresh();//刷新侧边栏
    return true;
  }

  protected abstract void initTopbar(Topbar topbar);

  protected abstract void initContent();

  protected abstract void onItemSelected(T absModel);

  @Override
  public boolean onFillingSwipeLayout(BaseViewHolder helper, AbsModel absModel, SwipeLayout swipeLayout) {
    return false;
  }

  @Override
  public boolean onFillingReputation(BaseViewHolder helper, AbsModel absModel, CusFameLayout fameLayout) {
    return false;
  }

  @Override
  public boolean onFillingContentView(BaseViewHolder helper, AbsModel absModel, TextView contentText) {
    return false;
  }

  /**
   * Optional: subclasses call this to enable section headers. Without it sectionDecoration stays
   * null, updateSectionIndex does nothing and side-bar letters filter the list instead of
   * scrolling it.
   */
  protected void addSectionDecoration() {
    sectionDecoration = new SectionDecoration(activity);
    (sectionDecoration).setState(DensityUtil.dpToPx(activity, 34));//***先给个默认值，因为后面的索引会刷新SectionHeight。
    recyclerView.addItemDecoration(sectionDecoration);
  }

  /**
   * 列表中有id大于0的联系人时才生成字母索引，否则返回null
   */
  protected HashMap buildSectionLetters(ArrayList<T> mContacts) {
    // The scan stops at the first positive id, but the index built then covers every contact in
    // the list.
    HashMap indexMap = null;
    for (int i = 0; i < mContacts.size(); i++) {
      AbsModel contact = (AbsModel) mContacts.get(i);
      if (contact.getId() > 0) {
        indexMap = PinyinUtils.buildIndexMap(mContacts);
        break;
      }
    }
    return indexMap;
  }


  /**
   * 副索引监听
   */
  @Override
  public void onClick(View v) {
    // The side clear button hides the side search row, reapplies the main search text as the
    // filter and drops the side-letter part of search mode.
    if (v == viewRegistry.getView(9012)) {
      viewRegistry.getView(9006).setVisibility(View.GONE);
      adapter.getFilter().filter(viewRegistry.getTypedView(9002, EditText.class).getText());
      sideLetterActive = false;
      updateSearchState();
    }
  }

  public void finishPage() {
    activity.finish();
  }

  protected SideBar getSideBar() {
    return viewRegistry.getTypedView(9005, SideBar.class);
  }


  /**
   * Hides the main search area and the top shadow and anchors the list below the side search row,
   * using that row's view id.
   */
  protected void adjustListLayout() {
    viewRegistry.getView(10000).setVisibility(View.GONE);//隐藏搜索
    rootView.findViewById(ViewIds.abs_top_shadow).setVisibility(View.GONE);
    ((RelativeLayout.LayoutParams) viewRegistry.getView(9999).getLayoutParams()).addRule(RelativeLayout.BELOW, viewRegistry.getView(9006).getId());
  }


  protected void clearSearchFocus() {
    viewRegistry.getView(9002).clearFocus();
  }

  protected void initRecyclerView(View rootView) {
    springView = (SpringView) rootView.findViewById(ViewIds.swipeRefreshLayout);
    recyclerView = (RecyclerView) rootView.findViewById(ViewIds.recyclerView);
    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(layoutManager);
    // Touching the list hides the keyboard; returning false keeps scrolling and clicks working.
    recyclerView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        inputMethodManager.hideSoftInputFromWindow(viewRegistry.getTypedView(9002, EditText.class).getWindowToken(), 0);
        return false;
      }
    });
  }

  /**
   * 右侧索引监听
   */
  @Override
  public void onLetterChanged(String s, int section, float y) {
    // Enters side-letter search mode and mirrors the letter into the side search field.
    sideLetterActive = true;
    updateSearchState();
    viewRegistry.getTextView(9007).setText(s);
    if (sectionDecoration != null) {
      // The starred-friends label is looked up in the header map as '*'.
      String realS = "星标好友".equals(s) ? "*" : s;
      Map indexMap = (Map) sectionDecoration.getValue();
      if (indexMap != null) {
        // Defaults to the header count, so a letter with no matching section scrolls to the first
        // row after the headers. The current scroll is stopped before jumping to the target.
        int section2 = recyclerView.getAdapter() instanceof BaseQuickAdapter ? ((BaseQuickAdapter) recyclerView.getAdapter()).getHeaderLayoutCount() : 0;
        for (Object alpha : indexMap.entrySet()) {
          Map.Entry subjectMap = (Map.Entry) alpha;
          if (((String) subjectMap.getValue()).equals(realS)) {
            section2 = (int) subjectMap.getKey();
            break;
          }
        }
        recyclerView.stopScroll();
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(section2, 0);
      }
    } else {//索引排序
      adapter.getOnlyFirstAlphaFilter().filter(s);//副索引跳
    }
    // '#' hides the bubble, '*' shows the star and any other value shows the letter; the bubble is
    // then moved to the touch y.
    if (bubbleView != null) {
      bubbleView.setVisibility(View.VISIBLE);
      if ("#".equals(s)) {
        bubbleView.setVisibility(View.INVISIBLE);
      } else if ("*".equals(s)) {
        bubbleView.showStar();
      } else {
        bubbleView.showLetter(s);
      }
      bubbleView.setBubbleY(y);
    }
  }

  /**
   * 初始化SearchBAR
   */
  protected void initSearchBar() {
    // Re-registers the search views so this method does not depend on earlier registration, and
    // adds the clear-button container under its own key.
    viewRegistry.setView(findViewById2(ViewIds.group_search_rl), 9001);
    viewRegistry.setView(findViewById2(ViewIds.EditText_Search), 9002);
    viewRegistry.setView(findViewById2(ViewIds.btn_del_search), 9003);
    viewRegistry.setView(findViewById2(ViewIds.btn_del_search_parent), 9011);
    final View searchLine = viewRegistry.getView(9001);
    final View clearBtn = viewRegistry.getView(9003);
    final View btn_del_search_parent = viewRegistry.getView(9011);
    final EditText searchEdit = viewRegistry.getTypedView(9002, EditText.class);
    searchEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The filter is applied only when both the adapter and the data exist; the search flags
        // and the clear button are updated on every change.
        if (adapter != null && getPersonList() != null) {
          adapter.getFilter().filter(s);
        }
        if (StringUtil.isBlank(searchEdit.getText().toString())) {
          hasSearchText = false;
          clearBtn.setVisibility(View.INVISIBLE);
        } else {
          hasSearchText = true;
          clearBtn.setVisibility(View.VISIBLE);
        }
        updateSearchState();

        onSearchTextChanged(searchEdit, s);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
    });

    // Tapping anywhere on the search row focuses the field and opens the keyboard.
    searchLine.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        searchEdit.requestFocus();
        inputMethodManager.showSoftInput(searchEdit, 0);
      }
    });
    // Sets the initial clear-button state, since the watcher only runs on later text changes.
    if (StringUtil.isBlank(searchEdit.getText().toString())) {
      clearBtn.setVisibility(View.INVISIBLE);
    }
    // Clearing through the container fires the watcher, which resets the filter.
    btn_del_search_parent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        searchEdit.setText("");
      }
    });
  }

  /**
   * Called after filtering and the search-state update on each text change.
   */
  protected void onSearchTextChanged(EditText edt, CharSequence s) {

  }

}
