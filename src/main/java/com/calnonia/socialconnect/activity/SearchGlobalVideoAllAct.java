/*
 * Shows a combined search result page with two preview sections: contacts fetched from the server
 * and virtual homes returned by ChatSearchHelper. A search starts either from the "key" intent
 * extra in setupContent or from Enter in the search box. Each search runs requestContactSearch and
 * loadVirtualHomeSearch, which refill their shared lists, bind their adapters and call
 * refreshResultState to switch sections and the empty view. Each section holds at most three items
 * plus a "more" link to a full list page, and tapping an item opens a video search scoped to that
 * person or virtual home. The activity registers on the event bus in initLayout and unregisters in
 * onReleased, so a posted cancel action closes it.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.SearchPeopleListAdapter;
import com.calnonia.socialconnect.adapter.SearchVirtualHomeListAdapter;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.ChatSearchHelper;
import com.calnonia.socialconnect.view.SearchGlobalItem;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGlobalVideoAllAct extends AbsBaseActivity {
    private EditText searchEditText;
    private TextView cancelText;
    private ImageView backButton;
    private ImageView clearButton;
    private View searchView;
    /**
     * Current search text, passed to both adapters through setKeyword and to every page this one
     * launches as the "key" extra. The TextWatcher overwrites it on every edit with the untrimmed
     * text, and Enter overwrites it again with the trimmed text.
     */
    private String keyword = "";
    /**
     * Both lists are handed to their adapters and then cleared and refilled in place rather than
     * replaced, so notifyDataSetChanged on the existing adapter shows the new results.
     */
    private List<CloudContact> contacts = new ArrayList();
    private List<VirtualHomeInfo> virtualHomes = new ArrayList();
    /**
     * Caps how many contacts parseContacts keeps and decides when the "more" link shows. Virtual
     * homes are capped separately by the fixed count of three in queryVirtualHomes.
     */
    private int previewLimit = 3;
    private View emptyView;
    private ScrollView scrollView;
    private SearchGlobalItem peopleSection;
    private SearchGlobalItem chatGroupSection;
    private SearchPeopleListAdapter peopleAdapter;
    private SearchVirtualHomeListAdapter virtualHomeAdapter;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_global_video_all;
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle intent) {
        if (intent != null) {
            // getString returns null when "key" is absent. setupContent checks it with
            // TextUtils.isEmpty, which treats null as empty, so no initial search runs in that
            // case.
            keyword = intent.getString("key");
        }
    }

    @Override
    protected void initViews(View view) {
        searchEditText = (EditText) findView(R.id.editText_Search);
        cancelText = (TextView) findView(R.id.tv_cancel);
        clearButton = (ImageView) findView(R.id.btn_del_search);
        backButton = (ImageView) findView(R.id.iv_back);
        emptyView = findView(R.id.view_empty);
        scrollView = (ScrollView) findView(R.id.sl_search);
        searchView = findView(R.id.view_search);
        peopleSection = (SearchGlobalItem) findView(R.id.view_people);
        chatGroupSection = (SearchGlobalItem) findView(R.id.view_chat_group);
        // Must run after every view above is found, because it wires their listeners and may start
        // a search right away.
        setupContent();
    }

    /**
     * The adapter is created on the first contact result; later calls only push the new keyword
     * and refresh. Each call sets a new click listener, replacing the one before it.
     */
    private void setupPeopleList() {
        if (peopleAdapter == null) {
            peopleAdapter = new SearchPeopleListAdapter(activity, contacts);
            peopleSection.getRecyclerView().setAdapter(peopleAdapter);
            peopleAdapter.setKeyword(keyword);
            peopleAdapter.notifyDataSetChanged();
        } else {
            peopleAdapter.setKeyword(keyword);
            peopleAdapter.notifyDataSetChanged();
        }
        peopleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps past the end of the list. For example, with 2 contacts and position
                // 2, size-1 is 1, which is below 2, so it returns.
                if(contacts==null||contacts.size()-1<position){
                    return;
                }
                CloudContact contact=contacts.get(position);
                Intent intent = new Intent(activity, SearchGlobalVideoByPersonAct.class);
                intent.putExtra("key", keyword);
                intent.putExtra("searchContact", contact);
                ActivityLauncher.startActivityForResultWithAnim(activity, intent, 0);
            }
        });
    }

    private void setupVirtualHomeList() {
        if (virtualHomeAdapter == null) {
            virtualHomeAdapter = new SearchVirtualHomeListAdapter(activity, virtualHomes);
            chatGroupSection.getRecyclerView().setAdapter(virtualHomeAdapter);
            virtualHomeAdapter.setKeyword(keyword);
            virtualHomeAdapter.notifyDataSetChanged();
        } else {
            virtualHomeAdapter.setKeyword(keyword);
            virtualHomeAdapter.notifyDataSetChanged();
        }
        virtualHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(virtualHomes==null||virtualHomes.size()-1<position){
                    return;
                }
                VirtualHomeInfo virtualHomeInfo=virtualHomes.get(position);
                Intent intent = new Intent(activity, SearchGlobalVideoByVirtualHomeAct.class);
                intent.putExtra("key", keyword);
                intent.putExtra("virtualHomeInfo", virtualHomeInfo);
                ActivityLauncher.startActivityForResultWithAnim(activity, intent, 0);
            }
        });
    }

    /**
     * Reads the box itself rather than keyword. An empty box hides both the results and the empty
     * view, so an untouched page shows neither.
     */
    private void refreshResultState() {
        if (StringUtil.isEmpty(searchEditText.getText().toString())) {
            emptyView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        } else {
            refreshPeopleSection();
            refreshVirtualHomeSection();
            updateEmptyState();
        }
    }

    private void refreshPeopleSection() {
        if (contacts != null && contacts.size() > 0) {
            peopleSection.setVisibility(View.VISIBLE);
            // The list is never longer than previewLimit, so reaching it means the server may hold
            // more. For example, 5 server hits are kept as 3, 3 >= 3, and the link shows; with 2
            // hits the link stays hidden.
            if (contacts.size() >= previewLimit) {
                peopleSection.getMore().setVisibility(View.VISIBLE);
            } else {
                peopleSection.getMore().setVisibility(View.GONE);
            }
        } else {
            peopleSection.setVisibility(View.GONE);
        }
    }

    private void refreshVirtualHomeSection() {
        if (virtualHomes != null && virtualHomes.size() > 0) {
            chatGroupSection.setVisibility(View.VISIBLE);
            if (virtualHomes.size() >= previewLimit) {
                chatGroupSection.getMore().setVisibility(View.VISIBLE);
            } else {
                chatGroupSection.getMore().setVisibility(View.GONE);
            }
        } else {
            chatGroupSection.setVisibility(View.GONE);
        }
    }

    /**
     * When "ok" is true, converts entries of data.list into contacts, keeping no more than
     * previewLimit. When "ok" is false it shows the server message and returns an empty list. Any
     * exception, including malformed JSON, yields null.
     */
    private ArrayList<CloudContact> parseContacts(String json) {
        ArrayList<CloudContact> searchedContacts;
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean ok = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");
            searchedContacts = new ArrayList();
            if (ok) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray array = data.optJSONArray("list");
                int arrayLen = array != null ? array.length() : 0;
                if (array != null && arrayLen > 0) {
                    for (int i = 0; i < arrayLen; i++) {
                        // Stops after the preview count. With 20 entries and a limit of 3, only
                        // indexes 0, 1 and 2 are added.
                        if (i >= previewLimit) {
                            break;
                        }
                        JSONObject objUser = array.getJSONObject(i);
                        CloudContact contact = CloudContact.toCloudContact(objUser);
                        searchedContacts.add(contact);
                    }
                }
            } else {
                showToast(msg);
            }
        } catch (Exception e) {
            searchedContacts = null;
        }
        return searchedContacts;
    }

    private void requestContactSearch() {
        ImRequest.searchContacts(keyword, 1, 20, new HttpCallback() {
            @Override
            public void onFailure(Object o, HTTPException e) {
                // A failed request only hides the loading indicator; the contact list and section
                // views keep their previous state.
                hideLoading();
            }

            @Override
            public void onSuccess(Object o, String s) {
                hideLoading();
                try {
                    // The response is parsed once here to check "ok" and again inside
                    // parseContacts. When "ok" is false, this branch is skipped entirely, so the
                    // contacts are not cleared and no message toast is shown.
                    JSONObject jso = new JSONObject(s);
                    String msg = jso.optString("msg");
                    boolean ok = jso.optBoolean("ok");
                    int code = jso.optInt("code");
                    if (ok) {
                        contacts.clear();
                        // parseContacts returns null, for example when the response has "ok"
                        // true but no "data" object; the list is then left empty.
                        ArrayList<CloudContact> parsedContacts = parseContacts(s);
                        if (parsedContacts != null) {
                            contacts.addAll(parsedContacts);
                        }
                        setupPeopleList();
                        refreshResultState();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps only the first three local matches, so five matches become items 0, 1 and 2. Three or
     * fewer are returned as they are.
     */
    private ArrayList<VirtualHomeInfo> queryVirtualHomes() {
        ArrayList<VirtualHomeInfo> searchedVirtualHomes = ChatSearchHelper.searchVirtualHomes(keyword);
        if (searchedVirtualHomes != null && searchedVirtualHomes.size() > 3) {
            ArrayList<VirtualHomeInfo> vhlList = new ArrayList();
            vhlList.add(searchedVirtualHomes.get(0));
            vhlList.add(searchedVirtualHomes.get(1));
            vhlList.add(searchedVirtualHomes.get(2));
            return vhlList;
        }
        return searchedVirtualHomes;
    }

    /**
     * Runs synchronously right after requestContactSearch starts, so the virtual home section is
     * usually filled before the contact reply arrives. Each search therefore calls
     * refreshResultState twice, once here and once on the contact reply.
     */
    private void loadVirtualHomeSearch() {
        virtualHomes.clear();
        ArrayList<VirtualHomeInfo> searchedVirtualHomes = queryVirtualHomes();
        virtualHomes.addAll(searchedVirtualHomes);
        setupVirtualHomeList();
        refreshResultState();
    }

    /**
     * Shows the empty view only when both lists are empty or null. If either list has an item, the
     * scroll view is shown instead.
     */
    private void updateEmptyState() {
        if (contacts == null || contacts.size() <= 0) {
            if (virtualHomes == null || virtualHomes.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                this.scrollView.setVisibility(View.GONE);
                return;
            }
        }
        emptyView.setVisibility(View.GONE);
        this.scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Gives both section lists a vertical LinearLayoutManager, freezes their layout and turns off
     * nested scrolling, so the outer ScrollView handles scrolling. It also sets the fixed titles
     * and the "more" links.
     */
    private void initResultViews() {
        scrollView = (ScrollView) findView(R.id.sl_search);
        searchView = findView(R.id.view_search);
        peopleSection = (SearchGlobalItem) findView(R.id.view_people);
        chatGroupSection = (SearchGlobalItem) findView(R.id.view_chat_group);
        peopleSection.getRecyclerView().setLayoutFrozen(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        peopleSection.getRecyclerView().setLayoutManager(llm);
        peopleSection.getRecyclerView().setNestedScrollingEnabled(false);
        chatGroupSection.getRecyclerView().setLayoutFrozen(true);
        LinearLayoutManager llm2 = new LinearLayoutManager(activity);
        chatGroupSection.getRecyclerView().setLayoutManager(llm2);
        chatGroupSection.getRecyclerView().setNestedScrollingEnabled(false);
        peopleSection.setTitleText("搜索联系人的脸聊");
        peopleSection.setMoreText("更多联系人");
        chatGroupSection.setTitleText("群聊");
        chatGroupSection.setMoreText("更多群聊");
        // The "more" link opens the full list page with the current keyword. It starts that page
        // for a result with request code 0.
        peopleSection.getMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchGlobalPeopleAct.class);
                intent.putExtra("key", keyword);
                intent.putExtra("sourceType", 1);
                ActivityLauncher.startActivityForResultWithAnim(activity, intent, 0);
            }
        });
        chatGroupSection.getMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchGlobalVirtualHomeAct.class);
                intent.putExtra("key", keyword);
                intent.putExtra("sourceType", 1);
                ActivityLauncher.startActivityForResultWithAnim(activity, intent, 0);
            }
        });
    }

    private void initSearchListeners() {
        searchEditText.setHint("搜索脸聊");

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Because keyword tracks each edit, later taps on items or "more" links send
                // whatever is in the box, even before Enter is pressed.
                keyword = searchEditText.getText().toString();
                if (StringUtil.isEmpty(searchEditText.getText().toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the TextWatcher, which sets keyword to "" and hides
                // this button. refreshResultState then sees an empty box and hides the results.
                // The lists themselves are not cleared.
                searchEditText.setText("");
                refreshResultState();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the cancel action on the shared event bus so that other registered search
                // pages can close too, then closes this page.
                Intent intent = new Intent("com.calnonia.action.search.cancle");
                eventBus.post(intent);
                KeyboardUtil2.hideSoftInput(activity, searchEditText);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil2.hideSoftInput(activity, searchEditText);
                finish();
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A blank query only shows a toast. A non-blank one hides the keyboard and starts
                // both searches. The method returns false, so the EditText still receives the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    keyword = searchEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        showToast("输入框为空，请输入");
                    } else {
                        KeyboardUtil2.hideSoftInput(activity, searchEditText);
                        requestContactSearch();
                        loadVirtualHomeSearch();
                    }
                }
                return false;
            }
        });
    }

    /**
     * The listeners are attached before setText, so the TextWatcher sees the prefilled keyword and
     * shows the clear button. The cursor is then moved to the end of the text.
     */
    private void setupContent() {
        initSearchListeners();
        initResultViews();
        refreshResultState();
        if (!TextUtils.isEmpty(keyword)) {
            searchEditText.setText(keyword);
            searchEditText.setSelection(searchEditText.getText().length());
            clearButton.setVisibility(View.VISIBLE);
            requestContactSearch();
            loadVirtualHomeSearch();
        }
    }

    /*
     * Closes this page when a search cancel event is posted.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        // Ignores null events posted on the bus.
        if (intent == null) {
            return;
        }
        if (intent.getAction() == "com.calnonia.action.search.cancle") {
            KeyboardUtil2.hideSoftInput(activity, searchEditText);
            finish();
        }
    }
}
