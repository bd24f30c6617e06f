/*
 * Searches contacts by keyword, one page at a time, and returns the contact the user taps as the
 * activity result. A request starts from the search button or a pull gesture, or on open when the
 * "key" extra is non-empty. Each request goes through requestContacts to ImRequest.searchContacts.
 * A successful response is parsed by parseContacts into the shared contacts list, and
 * refreshAdapter then redraws it through SearchPeopleListAdapter. The pageNum field is shared by
 * all of these. A new search or a refresh sets it to 1, load-more raises it, and a failed request
 * lowers it again.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.http.HTTPException;
import http.HttpCallback;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.SearchPeopleListAdapter;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPeopleActivity extends AbsBaseActivity {
    private EditText searchEditText;
    private ImageView clearButton;
    private TextView cancelText;
    private RecyclerView recyclerView;
    private SearchPeopleListAdapter adapter;
    private SpringView springView;
    /**
     * Page index sent with each request, starting at 1. onSuccess clears the list only when this
     * is 1, so any higher value appends to what is already shown.
     */
    private int pageNum = 1;//当前页
    /**
     * Fixed page size sent with every request.
     */
    private int pageSize = 20;//每页数量
    /**
     * Mirrors the search box text after each edit and is sent with each request. readIntentExtras
     * may set it to null when the "key" extra is absent.
     */
    private String keyword = "";
    /**
     * Holds CloudContact items and is the list handed to the adapter when the adapter is created.
     * refreshAdapter only notifies the adapter, so this list has to be changed in place and never
     * replaced.
     */
    private List contacts = new ArrayList<>();
    /**
     * Ids that were already picked, read from the "atIds" extra. It stays null when the extra is
     * missing, and then no contact is refused.
     */
    private String atIds;

    //解析通讯录人脉
    private ArrayList parseContacts(String jsonData) {
        // Returns null when any exception is thrown, including when the "data" object is missing.
        // It returns an empty list when "ok" is false or when "list" is missing or empty.
        // Otherwise it returns one CloudContact per array element, in order.
        ArrayList<CloudContact> searchedList = new ArrayList<>();
        try {
            JSONObject jsonData2 = new JSONObject(jsonData);
            boolean ok = jsonData2.optBoolean("ok");
            String msg = jsonData2.optString("msg");
            if (ok) {
                JSONObject data = jsonData2.optJSONObject("data");
                JSONArray contactsArray = data.optJSONArray("list");
                if (contactsArray != null && contactsArray.length() > 0) {
                    for (int i = 0; i < contactsArray.length(); i++) {
                        JSONObject obj = contactsArray.getJSONObject(i);
                        CloudContact contact = CloudContact.toCloudContact(obj);
                        searchedList.add(contact);

                    }
                }
            } else {
                // When "ok" is false, the server message is shown and the empty list is returned.
                showToast(msg);
            }
        } catch (Exception e) {
            return null;
        }
        return searchedList;
    }

    //请求通讯录人脉
    private void requestContacts() {
        // Sends the keyword and pageNum as they are at call time. The callbacks read pageNum again
        // when the response arrives.
        ImRequest.searchContacts(keyword, pageNum, pageSize, new HttpCallback() {
            @Override
            public void onFailure(Object taskId, HTTPException e) {
                hideLoading();
                showToast(getString(R.string.net_error));
                // Page 1 is left unchanged, so the counter never drops to 0.
                if (pageNum > 1) {
                    pageNum--;
                }
                // Stops the header and footer animation after a failure, the same as on success.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object taskId, String response) {
                hideLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    String errMsg = json.optString("msg");
                    boolean ok = json.optBoolean("ok");
                    int errCode = json.optInt("code");
                    if (ok) {
                        // A first-page result replaces the list, and later pages are appended. For
                        // example, pages 1 and 2 of 20 items each leave 40 items shown.
                        if (pageNum == 1) {
                            contacts.clear();
                        }
                        // The whole response is parsed a second time here. A null result leaves
                        // the list as it was, but the adapter is still refreshed.
                        ArrayList parsed = parseContacts(response);
                        if (parsed != null) {
                            contacts.addAll(parsed);
                        }
                        refreshAdapter();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits after the catch, so the pull animation also stops when the response is
                // not valid JSON.
                springView.onFinishFreshAndLoad();
            }
        });
    }


    //添加事件
    private void bindListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing only updates the keyword and the controls. Nothing is requested until
                // the button is pressed.
                keyword = searchEditText.getText().toString();
                // The label chosen here matches what the button does in its click handler: it
                // closes the page when the box is blank and searches otherwise.
                if (StringUtil.isBlank(searchEditText.getText().toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                    cancelText.setText("\u53d6\u6d88");
                } else {
                    cancelText.setText("\u641c\u7d22");
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs onTextChanged, which hides this button and resets the
                // label.
                searchEditText.setText("");
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before either action.
                KeyboardUtil2.hideSoftInput(activity, searchEditText);
                if (StringUtil.isBlank(searchEditText.getText().toString())) {
                    finish();
                } else {
                    // A new search restarts at page 1, so onSuccess replaces the old results.
                    pageNum = 1;
                    requestContacts();
                }
            }
        });
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 with the current keyword.
                pageNum = 1;
                requestContacts();
            }

            @Override
            public void onLoadMore() {
                // pageNum is bumped before the request and is rolled back if the request fails, so
                // retrying after an error asks for the same page again.
                pageNum++;
                requestContacts();
            }
        });
    }

    //初始化列表
    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // The header and footer together enable both pull-to-refresh and load-more, which
        // bindListeners hooks up.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setGive(SpringView.Give.BOTH);
        springView.setHeader(new SpringHeader(activity));  //设置header
        springView.setFooter(new SpringFooter(activity)); //设置footer
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(layoutManager);
        //修复更新item闪烁问题
        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        // This starts the search on open only when the keyword from the extra is non-empty.
        // TextUtils.isEmpty treats null as empty, so a missing extra starts nothing.
        if (!TextUtils.isEmpty(keyword)) {

            // bindListeners has not run yet at this point, so this setText does not go through the
            // text watcher. The clear button and label keep their layout state.
            searchEditText.setText(keyword);
            pageNum = 1;
            requestContacts();
        }
    }

    //刷新列表
    private void refreshAdapter() {
        // The adapter is created on the first successful response and is bound to the shared
        // contacts list. Later calls only update the keyword and notify.
        if (adapter == null) {
            adapter = new SearchPeopleListAdapter(activity, contacts);
            recyclerView.setAdapter(adapter);
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        }
        // The click listener is set again on every refresh and replaces the previous one.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter helper, View view, int position) {
                if (contacts != null) {
                    // Positions outside the current list are ignored.
                    if (contacts.size() - 1 >= position) {
                        // atIds is split on runs of non-digits. For example, "12,34" gives "12"
                        // and "34", which are compared with the account id as text.
                        CloudContact contact = (CloudContact) contacts.get(position);
                        // The ids in atIds are matched as whole numbers, so id 12 does not match
                        // an atIds value such as "123".
                        if (!TextUtils.isEmpty(atIds)&&java.util.Arrays.asList(atIds.split("\\D+")).contains(contact.getAccountId() + "")) {
                            // A duplicate pick shows a toast and leaves the page open.
                            showToast("已经@过了，不能重复@");
                        } else {
                            // The picked contact is returned under "info" with RESULT_OK, and the
                            // page closes.
                            VirtualHomeMember selectInfo = new VirtualHomeMember(contact.getAccountId(), contact.getName(), contact.getLogo(), contact.getGender());
                            Intent intent = new Intent();
                            intent.putExtra("info", selectInfo);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }

            }
        });
    }


    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        // A null bundle keeps the defaults: keyword "" and atIds null.
        if (bundle == null)
            return;
        keyword = bundle.getString("key");
        atIds = bundle.getString("atIds");
    }

    @Override
    protected void initViews(View view) {
        searchEditText = (EditText) findView(R.id.editText_Search);
        clearButton = (ImageView) findView(R.id.btn_del_search);
        cancelText = (TextView) findView(R.id.tv_cancel);
        // All views are found before initRecyclerView, because it may call requestContacts at
        // once, and that uses springView.
        recyclerView = view.findViewById(R.id.recyclerView);
        springView = view.findViewById(R.id.swipeRefreshLayout);
        initRecyclerView();
        // Listeners are attached last, after any search started on open.
        bindListeners();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_search_people;
    }
}
