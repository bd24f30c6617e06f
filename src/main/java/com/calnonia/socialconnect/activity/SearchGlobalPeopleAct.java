/*
 * Searches contacts by keyword in numbered pages and lists them; a tap opens either the user's
 * home or a video search for that person. A search starts from the Enter key, a pull-to-refresh,
 * or setupView when an intent "key" was read. Each path sets pageNum and calls loadContacts, whose
 * success callback clears records for page 1, appends parsed CloudContact objects, and redraws
 * through refreshAdapter and updateEmptyState. The screen registers on the event bus in initLayout
 * and unregisters in onReleased, so a cancel action posted by a search screen closes it.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.SearchPeopleListAdapter;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGlobalPeopleAct extends AbsBaseActivity {
    private EditText searchInput;
    private SpringView refreshView;
    private RecyclerView recyclerView;
    private ImageView backButton;
    private ImageView clearButton;
    private TextView cancelText;
    private TextView titleText;
    private View emptyView;
    private String keyword = "";

    /**
     * The 1-based page to request: set to 1 for a new search, raised by load-more, and lowered
     * again when that request fails.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Shared with the adapter, so it is only changed in place through clear and addAll.
     */
    private List records = new ArrayList<>();
    private SearchPeopleListAdapter adapter;
    private String atIds;
    /**
     * Read from the "sourceType" extra, 0 when absent; it decides what tapping a contact opens.
     */
    private int sourceType = 0;

    /**
     * Returns null on a parse error, or an empty list after toasting "msg" when "ok" is false. The
     * caller skips a null result.
     */
    private ArrayList parseContacts(String json) {
        ArrayList arrayList = new ArrayList();

        try {
            JSONObject obj = new JSONObject(json);
            boolean ok = obj.optBoolean("ok");
            String msg = obj.optString("msg");

            if (ok) {
                // A reply without "data" leaves data null, so the next call throws and the catch
                // returns null, as for any other parse error.
                JSONObject data = obj.optJSONObject("data");
                JSONArray list = data.optJSONArray("list");
                // A missing or empty list yields an empty result, not null.
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject object = list.getJSONObject(i);
                        CloudContact contact = CloudContact.toCloudContact(object);
                        arrayList.add(contact);
                    }
                }
            } else {
                showToast(msg);
            }
        } catch (Exception e) {
            return null;
        }

        return arrayList;
    }

    private void loadContacts() {

        // A failed load-more rolls pageNum back, so the next try asks for the same page again.
        ImRequest.searchPeople(keyword,pageNum, pageSize, new HttpCallback() {
            @Override
            public void onFailure(Object target, HTTPException e) {
                // Page 1 is never lowered, so a failed first page is retried as page 1.
                if (pageNum > 1)
                    pageNum--;
                hideLoading();
                showToast(getString(R.string.net_error));
                refreshView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object target, String json) {
                // The reply is parsed here to read "ok" and again inside parseContacts. When "ok"
                // is false, parseContacts is not called, so nothing is cleared or added and no
                // toast appears.
                hideLoading();
                try {
                    JSONObject obj = new JSONObject(json);
                    String msg = obj.optString("msg");
                    boolean ok = obj.optBoolean("ok");
                    int code = obj.optInt("code");
                    if (ok) {
                        // Old results are dropped only once the new first page has arrived, so a
                        // failed new search leaves the previous list on screen.
                        if (pageNum == 1)
                            records.clear();
                        ArrayList parsed = parseContacts(json);
                        if (parsed != null)
                            records.addAll(parsed);
                        refreshAdapter();
                        updateEmptyState();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try so the refresh or load-more animation ends even when the
                // reply is not valid JSON or "ok" is false.
                refreshView.onFinishFreshAndLoad();
            }
        });
    }

    private void updateEmptyState() {
        if (records == null || records.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the untrimmed text on every edit; the clear button hides when the text is
                // empty or only spaces.
                keyword = searchInput.getText().toString();
                if (StringUtil.isBlank(searchInput.getText().toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Matches ENTER on key down only, so one press starts one search.
                // Returning false lets the EditText handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyword = searchInput.getText().toString().trim();
                    if (StringUtil.isBlank(keyword)) {
                        showToast("输入框为空，请输入");
                    } else {
                        KeyboardUtil2.hideSoftInput(activity, searchInput);
                        // Resetting pageNum makes the success callback clear the old results
                        // before it adds the new first page.
                        pageNum = 1;
                        loadContacts();

                    }
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text fires onTextChanged, which empties keyword and hides the clear
                // button. The adapter is notified only once a search has created it.
                searchInput.setText("");
                records.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any registered search screen handles this action in onEventMainThread and
                // closes, while the back button below closes only this screen.
                Intent intent = new Intent("com.calnonia.action.search.cancle");
                eventBus.post(intent);
                KeyboardUtil2.hideSoftInput(activity, searchInput);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil2.hideSoftInput(activity, searchInput);
                finish();
            }
        });

        refreshView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads page 1 for the current keyword, replacing the list.
                pageNum = 1;
                loadContacts();
            }

            @Override
            public void onLoadMore() {
                // For example, after page 2 is shown, load-more asks for page 3; if that fails,
                // onFailure lowers pageNum back to 2, so the next load-more asks for page 3 again.
                pageNum++;
                loadContacts();
            }
        });


    }

    private void setupView() {
        recyclerView.setHasFixedSize(true);
        refreshView.setType(SpringView.Type.FOLLOW);
        refreshView.setGive(SpringView.Give.BOTH);
        refreshView.setHeader(new SpringHeader(activity));
        refreshView.setFooter(new SpringFooter(activity));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turning off change animations stops rows from cross-fading each time
        // notifyDataSetChanged redraws them.
        itemAnimator.setSupportsChangeAnimations(false);
        searchInput.setHint("搜索联系人");
        titleText.setText("联系人");

        // readIntentExtras may store null when "key" is missing, and TextUtils.isEmpty treats that
        // as empty. The text watcher is not attached yet, so the clear button is shown here
        // directly.
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            searchInput.setSelection(searchInput.getText().length());
            clearButton.setVisibility(View.VISIBLE);
            pageNum = 1;
            loadContacts();
        }
    }

    private void refreshAdapter() {
        if (adapter == null) {
            // The adapter is created on the first successful reply, over the shared records list;
            // later calls only pass the keyword and redraw.
            adapter = new SearchPeopleListAdapter(activity, records);
             recyclerView.setAdapter(adapter);
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        }

        // Replaced on every call; taps at positions past the end of records are ignored.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (records == null || records.size() - 1 < position) {
                    return;
                }
                // The tapped item is cast to CloudContact. Its account id opens the user's home,
                // or, when sourceType is 1, the whole contact and the keyword go as extras to the
                // video search.
                BaseContact cloudContact = (CloudContact) records.get(position);
                // source type 1: the search was opened from the video search
                if (sourceType == 1) {
                    Intent intent = new Intent(activity, SearchGlobalVideoByPersonAct.class);
                    intent.putExtra("key",keyword);
                    intent.putExtra("searchContact", cloudContact);
                    ActivityLauncher.startActivityForResultWithAnim(activity,intent,0);

                } else {
                    SocialActivityLauncher.openUserHomeById(activity, cloudContact.getAccountId());
                }

            }
        });
    }

    @Override
    protected void initViews(View view) {
        searchInput = findView(R.id.editText_Search);
        backButton = findView(R.id.iv_back);
        clearButton = findView(R.id.btn_del_search);
        cancelText = findView(R.id.tv_cancel);
        titleText = findView(R.id.tv_title);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshView = view.findViewById(R.id.swipeRefreshLayout);
        emptyView = findView(R.id.view_empty);
        // setupView must run before bindListeners: an opening search from the intent keyword is
        // sent before the listeners are bound.
        setupView();
        bindListeners();
    }

    @Override
    public void onEventMainThread(Intent intent) {
        // Null events are ignored, and any action other than the cancel action leaves the screen
        // open.
        if (intent == null)
            return;
        if (intent.getAction() == "com.calnonia.action.search.cancle") {
            KeyboardUtil2.hideSoftInput(activity, searchInput);
            finish();
        }
    }

    @Override
    public void initLayout() {
        // Pairs with the unregister in onReleased, so onEventMainThread receives events only while
        // the screen is alive.
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras == null)
            return;
        // keyword may become null here if "key" is missing; getInt gives sourceType 0 when
        // "sourceType" is absent.
        keyword = extras.getString("key");
        atIds = extras.getString("atIds");
        sourceType = extras.getInt("sourceType");

    }

    @Override
    protected int getLayoutId2() {
        // Shares its layout with the collect search, so both screens look up the same view ids.
        return R.layout.act_search_global_people;
    }

}
