/*
 * Provides a two-column area picker with search: a first-level list of cities headed by a
 * catch-all entry, a second-level list of the tapped city's children, and a search box that
 * replaces the first column with matches. initView inflates the layout, loads cities from
 * CountryCodeHelper, builds a flattened search index and wires two adapters whose backing lists
 * are fields changed in place. The selection lives in selectedFirstCity and selectedSecondCity,
 * which both adapters read when binding rows and write in their click handlers. Picks are reported
 * through OnAreaSelectedListener as a code and a name, with the keyboard hidden after a delay.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.GroupCity;
import com.calnonia.socialconnect.model.SecondLevelCityInfo;
import com.calnonia.util.KeyboardUtil2;
import helper.CountryCodeHelper;

import java.util.ArrayList;
import java.util.List;

public class CusAreaSelectorView extends RelativeLayout {

    private RecyclerView firstAreaRecycler;
    private FirstAreaAdapter firstAdapter;
    /**
     * Backing list of the first adapter. Once the adapter is created it is only cleared and
     * refilled, never reassigned, because the adapter holds this same reference.
     */
    private ArrayList displayedFirstList = new ArrayList();
    /**
     * First-level list with the catch-all at index 0. It restores the first column after a search,
     * and its indexes are the scroll positions used by scrollToSelected.
     */
    private ArrayList allFirstList = new ArrayList();
    /**
     * Backing list of the second adapter. Once a city is chosen, row 0 holds that city's catch-all
     * row.
     */
    private ArrayList secondList = new ArrayList();
    /**
     * Search index of AreaEntry objects in load order: one for each first-level city, followed by
     * one for each of its children.
     */
    private ArrayList flatEntries = new ArrayList();
    private GroupCity selectedFirstCity;
    private SecondLevelCityInfo selectedSecondCity;
    private OnAreaSelectedListener confirmListener;

    private EditText searchEditText;
    private RecyclerView secondAreaRecycler;
    private SecondAreaAdapter secondAdapter;
    private GroupCity allFirstOption;
    private SecondLevelCityInfo allSecondOption;
    private CountryCodeHelper cityProvider;

    public CusAreaSelectorView(Context context) {
        super(context);
        initView();
    }

    public CusAreaSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusAreaSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_area_selector, this);
        // A clickable view consumes touches, so taps on empty space in the picker do not reach
        // views behind it.
        setClickable(true);

        searchEditText = findViewById(R.id.editText_Search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-sensitive substring test on the trimmed text, so input made
                // only of spaces is treated as empty and restores the full lists.
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    displayedFirstList.clear();
                    displayedFirstList.addAll(allFirstList);
                    firstAdapter.notifyDataSetChanged();
                    secondAreaRecycler.setVisibility(VISIBLE);
                } else {
                    // While a keyword is present the second column is hidden, and hits appear in
                    // the first column as GroupCity wrappers in search mode.
                    secondAreaRecycler.setVisibility(GONE);
                    ArrayList<GroupCity> searchResults = new ArrayList<GroupCity>();
                    for (int i = 0; i < flatEntries.size(); i++) {
                        AreaEntry entry = (AreaEntry) flatEntries.get(i);
                        if (entry.secondCity == null) {
                            if (entry.firstCity.getName().contains(keyword)) {
                                GroupCity searchItem = new GroupCity();
                                searchItem.setSearchMode(true);
                                searchItem.setSearchFirstCity(entry.firstCity);
                                searchResults.add(searchItem);
                            }
                        } else {
                            // For a first-level city's own entry, secondCity is the copy made in
                            // initView. A hit on that city therefore yields a result whose second
                            // city carries the parent's code.
                            if (entry.secondCity.getName().contains(keyword)) {
                                GroupCity searchItem = new GroupCity();
                                searchItem.setSearchMode(true);
                                searchItem.setSearchFirstCity(entry.firstCity);
                                searchItem.setSearchSecondCity(entry.secondCity);
                                searchResults.add(searchItem);
                            }
                        }
                    }
                    // Results replace the first list's contents in place. The catch-all never
                    // appears, because it is not in flatEntries.
                    displayedFirstList.clear();
                    displayedFirstList.addAll(searchResults);
                    firstAdapter.notifyDataSetChanged();
                }
            }
        });

        allFirstOption = new GroupCity();
        // The empty code marks the catch-all. The first adapter's click handler tests it with
        // TextUtils.isEmpty and reports the empty code to the listener.
        allFirstOption.setCode("");
        allFirstOption.setName("全部");
        // This instance heads the second-level list and is replaced when a first-level city is
        // tapped. Its code and name are set to the parent's, so picking it reports the parent city's code.
        allSecondOption = new SecondLevelCityInfo();
        allSecondOption.setCode("");

        firstAreaRecycler = findViewById(R.id.first_area_recyclerview);
        LinearLayoutManager firstLayoutManager = new LinearLayoutManager(getContext());
        firstAreaRecycler.setLayoutManager(firstLayoutManager);
        firstAreaRecycler.setHasFixedSize(false);

        cityProvider = new CountryCodeHelper();
        // The loaded list becomes the backing list before any adapter exists.
        displayedFirstList = cityProvider.loadCities(getContext());

        // Flatten every first-level city (as an entry of its own) and its children for searching
        for (int i = 0; i < displayedFirstList.size(); i++) {
            GroupCity city = (GroupCity) displayedFirstList.get(i);
            ArrayList<SecondLevelCityInfo> children = city.getArrayList();

            AreaEntry firstEntry = new AreaEntry();
            firstEntry.firstCity = city;
            // This self copy takes the parent's name and code, so a search hit on a first-level
            // city reports the same code as that city's second-level catch-all row.
            SecondLevelCityInfo selfCity = new SecondLevelCityInfo();
            selfCity.setName(city.getName());
            selfCity.setCode(city.getCode());
            firstEntry.secondCity = selfCity;
            flatEntries.add(firstEntry);

            for (int j = 0; j < children.size(); j++) {
                AreaEntry entry = new AreaEntry();
                entry.firstCity = city;
                entry.secondCity = children.get(j);
                flatEntries.add(entry);
            }
        }

        // Inserted after flattening so the catch-all stays out of the search index; allFirstList
        // then copies the list with the catch-all at index 0.
        displayedFirstList.add(0, allFirstOption);
        allFirstList.addAll(displayedFirstList);
        firstAdapter = new FirstAreaAdapter(displayedFirstList);
        firstAreaRecycler.setAdapter(firstAdapter);

        secondAreaRecycler = findViewById(R.id.second_area_recyclerview);
        LinearLayoutManager secondLayoutManager = new LinearLayoutManager(getContext());
        secondAreaRecycler.setLayoutManager(secondLayoutManager);
        secondAdapter = new SecondAreaAdapter(secondList);
        secondAreaRecycler.setAdapter(secondAdapter);
    }

    /**
     * Pairs each searchable name with its parent city, so a search hit can rebuild both columns.
     */
    private class AreaEntry {
        GroupCity firstCity;
        SecondLevelCityInfo secondCity;
    }

    private class FirstAreaAdapter extends BaseQuickAdapter {

        public FirstAreaAdapter(List data) {
            super(R.layout.item_area_selector_first_area, data);
        }

        /**
         * Search wrappers are drawn by bindSearchResult. Other rows are highlighted when their
         * code equals the code of selectedFirstCity.
         */
        private void bindFirstArea(BaseViewHolder holder, GroupCity city) {
            if (city.isSearchMode()) {
                bindSearchResult(holder, city);
                return;
            }
            TextView nameTv = holder.getView(R.id.area_name);
            nameTv.setText(city.getName());
            View rootView = holder.getView(R.id.area_root);
            if (selectedFirstCity != null && selectedFirstCity.getCode().equals(city.getCode())) {
                nameTv.setTextColor(CusAreaSelectorView.this.getContext().getResources().getColor(R.color.public_txt_color_6a70f8));
                rootView.setBackgroundResource(R.drawable.first_area_selected_bg);
            } else {
                nameTv.setTextColor(CusAreaSelectorView.this.getContext().getResources().getColor(R.color.blackzi));
                rootView.setBackgroundResource(R.color.transparent);
            }
            holder.getView(R.id.area_final_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the highlighted city again does nothing. After the catch-all is
                    // picked selectedFirstCity is null, so tapping the catch-all again reports it
                    // again.
                    if (selectedFirstCity != null && selectedFirstCity.getCode().equals(city.getCode())) {
                        return;
                    }
                    // Picking the catch-all clears both selections and the second column, then
                    // reports areaCode "" with the catch-all's name.
                    if (TextUtils.isEmpty(city.getCode())) {
                        selectedFirstCity = null;
                        selectedSecondCity = null;
                        secondList.clear();
                        secondAdapter.notifyDataSetChanged();
                        // This notifyDataSetChanged belongs to FirstAreaAdapter and redraws the
                        // highlights; the second column is refreshed separately through
                        // secondAdapter.
                        notifyDataSetChanged();
                        if (confirmListener != null) {
                            // The cast requires the view's context to be an Activity and throws
                            // otherwise. The keyboard is hidden 500 ms later.
                            KeyboardUtil2.hideKeyboardDelayed((Activity) CusAreaSelectorView.this.getContext(), searchEditText, 500L);
                            confirmListener.onAreaSelected(city.getCode(), city.getName());
                        }
                        return;
                    }
                    // Tapping an ordinary city only fills the second column and reports nothing.
                    // selectedSecondCity is kept, so its check mark reappears if its code is in
                    // the new list.
                    selectedFirstCity = city;
                    secondList.clear();
                    secondList.addAll(city.getArrayList());
                    // A fresh instance is made so the previous catch-all object, which
                    // selectedSecondCity may still hold, keeps its old code.
                    allSecondOption = new SecondLevelCityInfo();
                    allSecondOption.setCode(city.getCode());
                    allSecondOption.setName(city.getName());
                    secondList.add(0, allSecondOption);
                    secondAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Search rows are never highlighted. The label shows the second city's name when one is
         * set, otherwise the first city's.
         */
        private void bindSearchResult(BaseViewHolder holder, GroupCity city) {
            TextView nameTv = holder.getView(R.id.area_name);
            nameTv.setText(city.getSearchSecondCity() != null ? city.getSearchSecondCity().getName() : city.getSearchFirstCity().getName());
            nameTv.setTextColor(CusAreaSelectorView.this.getContext().getResources().getColor(R.color.blackzi));
            holder.getView(R.id.area_root).setBackgroundResource(R.color.transparent);
            holder.getView(R.id.area_final_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A hit on child X of city C sets the selection to C and X, rebuilds the
                    // second column as [catch-all of C, C's children] and reports X's code.
                    // Neither adapter is notified until the delayed runnable.
                    selectedFirstCity = city.getSearchFirstCity();
                    selectedSecondCity = city.getSearchSecondCity();
                    displayedFirstList.clear();
                    displayedFirstList.addAll(allFirstList);
                    secondList.clear();
                    secondList.addAll(selectedFirstCity.getArrayList());
                    allSecondOption.setCode(selectedFirstCity.getCode());
                    allSecondOption.setName(selectedFirstCity.getName());
                    secondList.add(0, allSecondOption);
                    if (confirmListener != null) {
                        KeyboardUtil2.hideKeyboardDelayed((Activity) CusAreaSelectorView.this.getContext(), searchEditText, 500L);
                        confirmListener.onAreaSelected(selectedSecondCity.getCode(), selectedSecondCity.getName());
                    }
                    // The 500 ms delay matches the keyboard hide. Clearing the text fires
                    // afterTextChanged with an empty keyword, which refills the first list from
                    // allFirstList and shows the second column; both adapters then redraw.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            secondAreaRecycler.setVisibility(VISIBLE);
                            searchEditText.setText("");
                            secondAdapter.notifyDataSetChanged();
                            notifyDataSetChanged();
                        }
                    }, 500L);
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            // Every item is cast to GroupCity, search wrappers included.
            this.bindFirstArea(baseViewHolder, (GroupCity) o);
        }
    }

    private class SecondAreaAdapter extends BaseQuickAdapter {

        public SecondAreaAdapter(List data) {
            super(R.layout.item_area_selector_second_area, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            this.bindSecondArea(baseViewHolder, (SecondLevelCityInfo) o);
        }

        protected void bindSecondArea(BaseViewHolder holder, SecondLevelCityInfo item) {
            TextView nameTv = holder.getView(R.id.area_name);
            nameTv.setText(item.getName());
            // Position 0 is always the "all of this city" option, shown in bold.
            if (holder.getAdapterPosition() == 0) {
                nameTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else {
                nameTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
            View checkIv = holder.getView(R.id.area_check);
            // The catch-all row has its parent's code, so picking it, or a search hit on the
            // parent city, puts the check mark on row 0.
            if (selectedSecondCity != null && selectedSecondCity.getCode().equals(item.getCode())) {
                nameTv.setTextColor(CusAreaSelectorView.this.getContext().getResources().getColor(R.color.public_txt_color_6a70f8));
                checkIv.setVisibility(VISIBLE);
            } else {
                nameTv.setTextColor(CusAreaSelectorView.this.getContext().getResources().getColor(R.color.blackzi));
                checkIv.setVisibility(GONE);
            }
            holder.getView(R.id.area_final_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the checked row again is ignored. Otherwise the new pick is stored
                    // and reported, if a listener is set.
                    if (selectedSecondCity != null && selectedSecondCity.getCode().equals(item.getCode())) {
                        return;
                    }
                    selectedSecondCity = item;
                    if (confirmListener != null) {
                        KeyboardUtil2.hideKeyboardDelayed((Activity) CusAreaSelectorView.this.getContext(), searchEditText, 500L);
                        confirmListener.onAreaSelected(item.getCode(), item.getName());
                    }
                    // Only the second column is redrawn; first-column highlighting does not depend
                    // on this pick.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Scrolls each column to the first row whose code equals the selection's code. The
     * first-column index matches the on-screen row only while no search results are shown. A null
     * selection, or a code missing from secondList, leaves that column where it is.
     */
    public void scrollToSelected() {
        if (selectedFirstCity != null) {
            for (int i = 0; i < allFirstList.size(); i++) {
                if (((GroupCity) allFirstList.get(i)).getCode().equals(selectedFirstCity.getCode())) {
                    firstAreaRecycler.getLayoutManager().scrollToPosition(i);
                    break;
                }
            }
        }
        if (selectedSecondCity != null) {
            for (int i = 0; i < secondList.size(); i++) {
                if (((SecondLevelCityInfo) secondList.get(i)).getCode().equals(selectedSecondCity.getCode())) {
                    secondAreaRecycler.getLayoutManager().scrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * With a null listener, picks are still stored but not reported, and the keyboard is not
     * hidden, because both steps sit inside the same null check.
     */
    public void setConfirmAreaCodeCallback(OnAreaSelectedListener listener) {
        confirmListener = listener;
    }

    /**
     * areaCode is empty for the first-level catch-all. For a second-level catch-all row, or a
     * search hit on a first-level city, it is the parent city's code.
     */
    public static interface OnAreaSelectedListener {
        void onAreaSelected(String areaCode, String areaName);
    }

}
