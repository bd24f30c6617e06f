/*
 * Lets the user look up a school by keyword and returns the chosen one as the activity result. A
 * query runs only when it is submitted from the SearchView. The submit handler hides the keyboard
 * and calls searchSchools. searchSchools rebuilds the shared schools list from the response and
 * notifies SchoolAdapter. Tapping a row passes its SchoolInfo back with RESULT_OK and closes the
 * page.
 */
package com.calnonia.socialconnect.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import logging.Logger;
import com.calnonia.core.model.SchoolInfo;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSchoolAct extends AbsBaseActivity {
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, never replaced.
     */
    private ArrayList<SchoolInfo> schools = new ArrayList<>();
    private SchoolAdapter adapter;

    private void closePage(View v) {
        finish();
    }

    private void searchSchools(String key) {
        // The callbacks change the schools list and the adapter directly.
        ContactHelper.querySchools(key, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object taskId, String msg) {
                Logger.log(msg);
                // A failure empties the list, so the empty view shows, and the message is
                // displayed.
                schools.clear();
                adapter.notifyDataSetChanged();
                ToastUtil.showShort(msg);
            }

            @Override
            public void onSuccess(Object taskId, JSONObject jsonObject) {
                // Each successful search replaces the earlier results.
                if (schools.size() > 0) {
                    schools.clear();
                }
                JSONArray array = jsonObject.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is parsed in its own try block, so a bad element is skipped
                        // and the rest are still added.
                        try {
                            JSONObject obj = array.getJSONObject(i);
                            SchoolInfo schoolInfo = new SchoolInfo(obj);
                            schools.add(schoolInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The list has already been cleared at this point, so the empty view is shown
                    // along with this message.
                    ToastUtil.showShort("根据您的关键字未搜索到学校");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initViews(View view) {
        RecyclerView mRVSchools = findViewById(R.id.idRVCourses);
        adapter = new SchoolAdapter(schools);
        // The empty layout is attached under the RecyclerView's parent and shows whenever schools
        // is empty.
        adapter.setEmptyView(R.layout.view_empty_search_school, (ViewGroup) mRVSchools.getParent());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRVSchools.setHasFixedSize(true);
        mRVSchools.setLayoutManager(manager);
        mRVSchools.setAdapter(adapter);
        findViewById(R.id.arrow_back).setOnClickListener(v -> SearchSchoolAct.this.closePage(v));
        SearchView searchView = findViewById(R.id.searchView);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Connects the SearchView to this activity's searchable configuration through
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The keyboard is hidden using the window token of the currently focused view,
                // before the query is sent.
                InputMethodManager imm = (InputMethodManager) SearchSchoolAct.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                searchSchools(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default behaviour, so no
                // search runs per keystroke.
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_school;
    }

    /**
     * Binds one row per SchoolInfo from the shared list.
     */
    private class SchoolAdapter extends BaseQuickAdapter {

        public SchoolAdapter(List data) {
            super(R.layout.item_search_school, data);
        }

        private void returnSchool(final SchoolInfo info, final View v) {
            Intent intent = new Intent();
            // The result carries the SchoolInfo under the "SchoolInfo" key.
            intent.putExtra("SchoolInfo", info);
            SearchSchoolAct.this.setResult(RESULT_OK, intent);
            SearchSchoolAct.this.finish();
        }

        @Override
        protected void convert(BaseViewHolder helper, Object o) {
            bindSchool(helper, (SchoolInfo) o);
        }

        protected void bindSchool(BaseViewHolder helper, final SchoolInfo schoolInfo) {
            View rootView = helper.getView(R.id.root_layout);
            TextView nameTV = helper.getView(R.id.schoolName);
            TextView addressTV = helper.getView(R.id.schoolAddress);
            // Each row shows the school name and address, and tapping anywhere in it returns that
            // school.
            nameTV.setText(schoolInfo.getName());
            addressTV.setText(schoolInfo.getAddress());
            rootView.setOnClickListener(v -> {
                returnSchool(schoolInfo, v);
            });
        }
    }
}
