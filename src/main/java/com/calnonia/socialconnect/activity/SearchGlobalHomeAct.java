/*
 * Runs one keyword search across four kinds of local and remote data and shows the top hits of
 * each in its own section. Typing only updates the keyword and the clear button. Pressing Enter
 * starts the search: contacts, virtual homes and conversations are filtered locally, and collected
 * records are fetched over HTTP. Each producer fills its result list, binds or refreshes its
 * adapter, and then calls refreshSections. That method chooses between the classification
 * shortcuts (blank input), the results scroll view, and the empty view. Each section's "more" link
 * opens a full-list screen with the keyword passed under "key".
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.IMConver;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.MyCollectAdapter;
import com.calnonia.socialconnect.adapter.SearchIMCoverListAdapter;
import com.calnonia.socialconnect.adapter.SearchPeopleListAdapter;
import com.calnonia.socialconnect.adapter.SearchVirtualHomeListAdapter;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.ChatSearchHelper;
import com.calnonia.socialconnect.util.RecordCollectHelper;
import com.calnonia.socialconnect.view.SearchGlobalItem;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import http.HttpCallback;
import account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the four result lists that the adapters display. These lists are cleared and refilled in
 * place, never replaced, so each adapter is created once and afterwards only needs
 * notifyDataSetChanged.
 */
public class SearchGlobalHomeAct extends AbsBaseActivity {
    private EditText searchInput;
    /**
     * Current search text. onTextChanged sets it raw on every edit, while the Enter handler stores
     * a trimmed copy before searching, so after a search it can differ from the box by surrounding
     * spaces.
     */
    private String keyword = "";
    private TextView cancelView;
    private ImageView clearButton;
    private View classificationView;
    private TextView territoryView;
    private TextView valraLiaView;
    private TextView videoChatView;
    private View emptyView;
    private ScrollView scrollView;
    private View searchView;
    private SearchGlobalItem peopleView;
    private SearchGlobalItem chatGroupView;
    private SearchGlobalItem chatRecordsView;
    private SearchGlobalItem collectView;
    private SearchPeopleListAdapter peopleAdapter;
    private SearchVirtualHomeListAdapter virtualHomeAdapter;
    private SearchIMCoverListAdapter chatAdapter;
    private MyCollectAdapter collectAdapter;
    private List peopleResults = new ArrayList();
    private List virtualHomeResults = new ArrayList();
    private List chatResults = new ArrayList();
    private List recordResults = new ArrayList();
    /**
     * Set to each contact in turn while filterContacts iterates, so after a search it refers to
     * the last contact visited, not necessarily a match.
     */
    private CloudContact currentContact;
    /**
     * Caps the collect preview in parseCollectRecords and is the threshold for showing a section's
     * "more" link. The chat and virtual-home previews use a literal 3 instead.
     */
    private int previewLimit = 3;

    /**
     * Returns an empty list when the response is not ok, after toasting its "msg". Returns null if
     * parsing throws, including a missing "data" object. For example, a "list" of 10 entries
     * yields the first 3 records.
     */
    private ArrayList parseCollectRecords(String jsonData) {
        ArrayList recordList = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(jsonData);
            boolean success = response.optBoolean("ok");
            String message = response.optString("msg");
            if (success) {
                JSONObject data = response.optJSONObject("data");
                JSONArray dataArray = data.optJSONArray("list");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length() && i < previewLimit; i++) {
                        JSONObject obj = dataArray.getJSONObject(i);
                        MyRecord record = new MyRecord(obj);
                        recordList.add(record);
                    }
                }
            } else {
                showToast(message);
            }
            return recordList;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Trims the helper's conversation results to a preview. With 5 matches it returns entries 0 to
     * 2; with 3 or fewer it returns the helper's list as is, which may be null.
     */
    private ArrayList loadChatPreview() {
        ArrayList conversations = ChatSearchHelper.searchConversationSummaries(activity, keyword);
        if (conversations != null && conversations.size() > 3) {
            ArrayList previewList = new ArrayList();
            previewList.add((IMConver) conversations.get(0));
            previewList.add((IMConver) conversations.get(1));
            previewList.add((IMConver) conversations.get(2));
            return previewList;
        }
        return conversations;
    }

    /**
     * Order matters: the list must be refilled before the adapter is notified, and refreshSections
     * reads the list sizes to decide visibility.
     */
    private void refreshChatResults() {
        chatResults.clear();
        chatResults.addAll(loadChatPreview());
        setupChatAdapter();
        refreshSections();
    }

    /**
     * Asynchronous, so the collect section updates after the local sections. If the keyword
     * changes before the reply arrives, the records still belong to the keyword sent, while
     * setupCollectAdapter highlights with whatever keyword is current then.
     */
    private void requestRemoteRecords() {
        ContactHelper.searchCollects(10, "", 0, this.keyword, new HttpCallback() {
            @Override 
            public void onFailure(Object obj, HTTPException e) {
                // Both outcomes call hideLoading. On failure the collect section keeps whatever
                // results the previous search left in it.
                SearchGlobalHomeAct.this.hideLoading();
            }

            @Override 
            public void onSuccess(Object obj, String result) {
                // Loading is hidden before parsing, so it also goes away when the body is not
                // valid JSON or "ok" is false. In both of those cases recordResults keeps its
                // previous contents.
                SearchGlobalHomeAct.this.hideLoading();
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    jsonObj.optString("msg");
                    boolean success = jsonObj.optBoolean("ok");
                    jsonObj.optInt("code");
                    if (success) {
                        SearchGlobalHomeAct.this.recordResults.clear();
                        // parseCollectRecords is handed the same body again, so it re-checks "ok"
                        // and applies the previewLimit cap. It can return null on a parse failure,
                        // in which case nothing is added and the collect section stays empty.
                        ArrayList records = SearchGlobalHomeAct.this.parseCollectRecords(result);
                        if (records != null) {
                            SearchGlobalHomeAct.this.recordResults.addAll(records);
                        }
                        SearchGlobalHomeAct.this.setupCollectAdapter();
                        SearchGlobalHomeAct.this.refreshSections();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // For styled text, keeps only what follows the first colored span.
    private String extractPlainText(CharSequence charSequence) {
        // Only spannable inputs are inspected for colour spans. A plain String goes straight to
        // toString, and the only caller here passes the String keyword, so in practice the keyword
        // is returned unchanged.
        if ((charSequence instanceof SpannableStringBuilder) || (charSequence instanceof SpannableString)) {
            SpannableString spannableString = new SpannableString(charSequence);
            ForegroundColorSpan[] foregroundColorSpans = spannableString.getSpans(0, spannableString.length(), ForegroundColorSpan.class);
            if (foregroundColorSpans != null && foregroundColorSpans.length > 0) {
                // Uses the first span returned by getSpans. For "abc" with one colour span over
                // "a", the span ends at 1 and the result is "bc".
                return spannableString.subSequence(spannableString.getSpanEnd(foregroundColorSpans[0]), spannableString.length()).toString();
            }
            return spannableString.toString();
        }
        return charSequence.toString();
    }

    private void runContactSearch() {
        filterContacts(this.keyword);
    }

    /**
     * Same preview rule as loadChatPreview: more than three virtual homes are cut to the first
     * three, otherwise the helper's list is returned unchanged.
     */
    private ArrayList loadVirtualHomePreview() {
        ArrayList virtualHomes = ChatSearchHelper.searchVirtualHomes(this.keyword);
        if (virtualHomes != null && virtualHomes.size() > 3) {
            ArrayList previewList = new ArrayList();
            previewList.add((VirtualHomeInfo) virtualHomes.get(0));
            previewList.add((VirtualHomeInfo) virtualHomes.get(1));
            previewList.add((VirtualHomeInfo) virtualHomes.get(2));
            return previewList;
        }
        return virtualHomes;
    }

    /**
     * Refills the list before notifying the adapter, then recomputes section visibility, so the
     * chat-group section reflects the new result count.
     */
    private void refreshVirtualHomeResults() {
        virtualHomeResults.clear();
        virtualHomeResults.addAll(loadVirtualHomePreview());
        setupVirtualHomeAdapter();
        refreshSections();
    }

    /**
     * These three shortcut entries sit in the classification view, which is shown only while the
     * input is blank. Territory and video get the current keyword under "key" with request code 0.
     * The watch-room screen gets only KEY_SEARCH_LOCAL set to false.
     */
    private void bindClickListeners() {
        valraLiaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchGlobalHomeAct.this.activity, SearchValraLiaAct.class);
                intent.putExtra("KEY_SEARCH_LOCAL", false);
                SearchGlobalHomeAct.this.startActivity(intent);
            }
        });
        this.territoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchGlobalHomeAct.this.activity, SearchGlobalTerritoryPersonAct.class);
                intent.putExtra("key", SearchGlobalHomeAct.this.keyword);
                ActivityLauncher.startActivityForResultWithAnim(SearchGlobalHomeAct.this.activity, intent, 0);
            }
        });
        this.videoChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchGlobalHomeAct.this.activity, SearchGlobalVideoAllAct.class);
                intent.putExtra("key", SearchGlobalHomeAct.this.keyword);
                ActivityLauncher.startActivityForResultWithAnim(SearchGlobalHomeAct.this.activity, intent, 0);
            }
        });
    }

    /**
     * Shows the results scroll view if any of the four lists has at least one entry, otherwise the
     * empty view. Null lists count as empty.
     */
    private void updateEmptyState() {
        if ((this.peopleResults != null && this.peopleResults.size() > 0) || (this.recordResults != null && this.recordResults.size() > 0) || ((this.chatResults != null && this.chatResults.size() > 0) || (this.virtualHomeResults != null && this.virtualHomeResults.size() > 0))) {
            this.emptyView.setVisibility(View.GONE);
            this.scrollView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
            this.scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the same view ids as initViews again, then prepares each section's RecyclerView
     * with a vertical LinearLayoutManager.
     */
    private void initSections() {
        this.scrollView = (ScrollView) findView(R.id.sl_search);
        this.searchView = findView(R.id.view_search);
        this.peopleView = (SearchGlobalItem) findView(R.id.view_people);
        this.chatGroupView = (SearchGlobalItem) findView(R.id.view_chat_group);
        this.chatRecordsView = (SearchGlobalItem) findView(R.id.view_chatting_records);
        this.collectView = (SearchGlobalItem) findView(R.id.view_collect);

        this.peopleView.getRecyclerView().setLayoutFrozen(true);
        LinearLayoutManager peopleLayoutManager = new LinearLayoutManager(this.activity);
        this.peopleView.getRecyclerView().setLayoutManager(peopleLayoutManager);
        // Nested scrolling is turned off on each list so that the enclosing ScrollView handles all
        // scrolling.
        this.peopleView.getRecyclerView().setNestedScrollingEnabled(false);

        this.chatGroupView.getRecyclerView().setLayoutFrozen(true);
        LinearLayoutManager chatGroupLayoutManager = new LinearLayoutManager(this.activity);
        this.chatGroupView.getRecyclerView().setLayoutManager(chatGroupLayoutManager);
        this.chatGroupView.getRecyclerView().setNestedScrollingEnabled(false);

        this.chatRecordsView.getRecyclerView().setLayoutFrozen(true);
        LinearLayoutManager chatRecordsLayoutManager = new LinearLayoutManager(this.activity);
        this.chatRecordsView.getRecyclerView().setLayoutManager(chatRecordsLayoutManager);
        this.chatRecordsView.getRecyclerView().setNestedScrollingEnabled(false);

        this.collectView.getRecyclerView().setLayoutFrozen(true);
        LinearLayoutManager collectLayoutManager = new LinearLayoutManager(this.activity);
        this.collectView.getRecyclerView().setLayoutManager(collectLayoutManager);
        this.collectView.getRecyclerView().setNestedScrollingEnabled(false);

        this.peopleView.setTitleText("联系人");
        this.peopleView.setMoreText("更多联系人");
        this.chatGroupView.setTitleText("群聊");
        this.chatGroupView.setMoreText("更多群聊");
        this.chatRecordsView.setTitleText("聊天记录");
        this.chatRecordsView.setMoreText("更多聊天记录");
        this.collectView.setTitleText("收藏");
        this.collectView.setMoreText("更多收藏");

        // Each "more" link opens the matching full-result screen with the current keyword under
        // "key" and request code 0, through ActivityLauncher's animated start.
        this.peopleView.getMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchGlobalHomeAct.this.activity, SearchGlobalPeopleAct.class);
                intent.putExtra("key", SearchGlobalHomeAct.this.keyword);
                ActivityLauncher.startActivityForResultWithAnim(SearchGlobalHomeAct.this.activity, intent, 0);
            }
        });

        this.chatGroupView.getMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchGlobalHomeAct.this.activity, SearchGlobalVirtualHomeAct.class);
                intent.putExtra("key", SearchGlobalHomeAct.this.keyword);
                ActivityLauncher.startActivityForResultWithAnim(SearchGlobalHomeAct.this.activity, intent, 0);
            }
        });

        this.chatRecordsView.getMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchGlobalHomeAct.this.activity, SearchGlobalChatRecordAct.class);
                intent.putExtra("key", SearchGlobalHomeAct.this.keyword);
                ActivityLauncher.startActivityForResultWithAnim(SearchGlobalHomeAct.this.activity, intent, 0);
            }
        });

        this.collectView.getMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchGlobalHomeAct.this.activity, SearchGlobalMoreCollectAct.class);
                intent.putExtra("key", SearchGlobalHomeAct.this.keyword);
                ActivityLauncher.startActivityForResultWithAnim(SearchGlobalHomeAct.this.activity, intent, 0);
            }
        });
    }

    /**
     * Wires input handling. Only the Enter key triggers a search; plain typing never queries.
     */
    private void bindSearchInput() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the untrimmed text and shows the clear button only for non-blank input.
                // No search runs here.
                SearchGlobalHomeAct.this.keyword = searchInput.getText().toString();
                if (StringUtil.isBlank(searchInput.getText().toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") fires onTextChanged, which resets keyword and hides the clear
                // button. refreshSections then sees blank input and switches back to the
                // classification view. The result lists themselves are not cleared.
                searchInput.setText("");
                refreshSections();
            }
        });
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil2.hideSoftInput(SearchGlobalHomeAct.this.activity, searchInput);
                SearchGlobalHomeAct.this.finish();
            }
        });
        this.searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override 
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acts only on the key-down half of Enter, so one press triggers one search rather
                // than two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    keyword = searchInput.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        showToast("输入框为空，请输入");
                    } else {
                        KeyboardUtil2.hideSoftInput(activity, searchInput);
                        // Starts the four searches in sequence. The first three run synchronously
                        // and each refreshes the sections itself; the collect request completes
                        // later in its callback.
                        SearchGlobalHomeAct.this.runContactSearch();
                        SearchGlobalHomeAct.this.refreshVirtualHomeResults();
                        SearchGlobalHomeAct.this.refreshChatResults();
                        SearchGlobalHomeAct.this.requestRemoteRecords();
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText's default Enter
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * Must run after initViews has resolved the views. The final refreshSections sees an empty
     * input and shows the classification view first.
     */
    private void setupViews() {
        bindSearchInput();
        bindClickListeners();
        initSections();
        refreshSections();
    }

    /**
     * The adapter is built on first use with the shared chatResults list and attached to the
     * chat-records section. Later calls only update the highlight keyword and notify. A fresh
     * click listener is set on every call.
     */
    private void setupChatAdapter() {
        if (this.chatAdapter == null) {
            this.chatAdapter = new SearchIMCoverListAdapter(this.activity, this.chatResults);
            this.chatRecordsView.getRecyclerView().setAdapter(this.chatAdapter);
            this.chatAdapter.setKeyword(this.keyword);
            this.chatAdapter.notifyDataSetChanged();
        } else {
            this.chatAdapter.setKeyword(this.keyword);
            this.chatAdapter.notifyDataSetChanged();
        }
        this.chatAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Guards against a stale position: i must be a valid index, so with 3 results only
                // 0 to 2 open a conversation.
                if (SearchGlobalHomeAct.this.chatResults != null && SearchGlobalHomeAct.this.chatResults.size() - 1 >= i) {
                    IMConver chatRecordData = (IMConver) SearchGlobalHomeAct.this.chatResults.get(i);
                    ChatSearchHelper.openConversationSearch(SearchGlobalHomeAct.this.activity, chatRecordData, SearchGlobalHomeAct.this.keyword);
                }
            }
        });
    }

    /**
     * Same lazy-create pattern as setupChatAdapter, bound to recordResults and the collect
     * section.
     */
    private void setupCollectAdapter() {
        if (this.collectAdapter == null) {
            this.collectAdapter = new MyCollectAdapter(this.activity, this.recordResults);
            this.collectView.getRecyclerView().setAdapter(this.collectAdapter);
            this.collectAdapter.setKeyword(this.keyword);
            this.collectAdapter.notifyDataSetChanged();
        } else {
            this.collectAdapter.setKeyword(this.keyword);
            this.collectAdapter.notifyDataSetChanged();
        }
        this.collectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Same index guard, here before opening the tapped collected record through
                // RecordCollectHelper.
                if (SearchGlobalHomeAct.this.recordResults != null && SearchGlobalHomeAct.this.recordResults.size() - 1 >= i) {
                    MyRecord record = (MyRecord) SearchGlobalHomeAct.this.recordResults.get(i);
                    RecordCollectHelper.openRecord(SearchGlobalHomeAct.this.activity, record);
                }
            }
        });
    }

    /**
     * Same lazy-create pattern, bound to peopleResults and the contacts section.
     */
    private void setupPeopleAdapter() {
        if (this.peopleAdapter == null) {
            this.peopleAdapter = new SearchPeopleListAdapter(this.activity, this.peopleResults);
            this.peopleView.getRecyclerView().setAdapter(this.peopleAdapter);
            this.peopleAdapter.setKeyword(this.keyword);
            this.peopleAdapter.notifyDataSetChanged();
        } else {
            this.peopleAdapter.setKeyword(this.keyword);
            this.peopleAdapter.notifyDataSetChanged();
        }
        this.peopleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (SearchGlobalHomeAct.this.peopleResults != null && SearchGlobalHomeAct.this.peopleResults.size() - 1 >= i) {
                    CloudContact contact = (CloudContact) SearchGlobalHomeAct.this.peopleResults.get(i);
                    // Contacts with this name are routed by account id instead of opening a
                    // profile. One id opens feedback, another first calls prepareAssistantChat,
                    // and any other id opens a default single chat. All remaining contacts open
                    // their user home page.
                    if (contact.getName().equals("传输助手") || contact.getName().equals("传输助手")) {
                        if (contact.getAccountId() == 9527) {
                            ChatLauncher.startFeedback(SearchGlobalHomeAct.this.activity);
                            return;
                        }
                        if (contact.getAccountId() == 9529) {
                            ImChatHelper.prepareAssistantChat();
                        }
                        ChatLauncher.startChatSingleDefault(SearchGlobalHomeAct.this.activity, contact.getAccountId(), 0, 1);
                        return;
                    }
                    SocialActivityLauncher.openUserHomeById(SearchGlobalHomeAct.this.activity, contact.getAccountId());
                }
            }
        });
    }

    /**
     * Virtual-home results are shown in the chat-group section, and its adapter is created lazily
     * on first use.
     */
    private void setupVirtualHomeAdapter() {
        if (this.virtualHomeAdapter == null) {
            this.virtualHomeAdapter = new SearchVirtualHomeListAdapter(this.activity, this.virtualHomeResults);
            this.chatGroupView.getRecyclerView().setAdapter(this.virtualHomeAdapter);
            this.virtualHomeAdapter.setKeyword(this.keyword);
            this.virtualHomeAdapter.notifyDataSetChanged();
        } else {
            this.virtualHomeAdapter.setKeyword(this.keyword);
            this.virtualHomeAdapter.notifyDataSetChanged();
        }
        this.virtualHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (SearchGlobalHomeAct.this.virtualHomeResults != null && SearchGlobalHomeAct.this.virtualHomeResults.size() - 1 >= i) {
                    VirtualHomeInfo home = (VirtualHomeInfo) SearchGlobalHomeAct.this.virtualHomeResults.get(i);
                    // Opens the group chat for the tapped home, then asks PrivateQuanController to
                    // load that home's details by the same id.
                    ChatLauncher.startChatTalk(SearchGlobalHomeAct.this.activity, home.getId(), 0);
                    PrivateQuanController.getInstance().loadHomeDetail(home.getId(), true);
                }
            }
        });
    }

    /**
     * Matches the keyword against every friend and fan by substring of real name or remark. The
     * comparison is case-sensitive and has no preview cap.
     */
    private void filterContacts(CharSequence charSequence) {
        String keyword = extractPlainText(charSequence);
        boolean hasResults = false;
        HashMap singleList = new HashMap();
        HashMap frendMap = CloudContactHelper.getFriendMap(AccountManager.getInstance());
        HashMap fansMap = CloudContactHelper.getFansFriendMap(AccountManager.getInstance());
        if (fansMap != null) {
            // Fans are merged first and friends second, so when both maps share a key the friend
            // entry overwrites the fan entry.
            singleList.putAll(fansMap);
        }
        if (frendMap != null) {
            singleList.putAll(frendMap);
        }
        // An empty keyword leaves peopleResults untouched.
        if (!TextUtils.isEmpty(keyword)) {
            this.peopleResults.clear();
            Iterator it = singleList.values().iterator();
            while (it.hasNext()) {
                this.currentContact = (CloudContact) it.next();
                this.currentContact.setNeedRemarkName(false);
                String realName = this.currentContact.getRealName();
                String remark = this.currentContact.getRemark();
                if (realName.contains(keyword) || remark.contains(keyword)) {
                    StringBuilder append = new StringBuilder().append(realName);
                    // Debug log of each match as "name(remark)", with the parenthesised part left
                    // out when the remark is empty.
                    Log.d("test", "searchContacts: ---->" + append.append(!TextUtils.isEmpty(remark) ? String.format("(%s)", remark) : "").toString());
                    this.peopleResults.add(this.currentContact);
                    hasResults = true;
                }
            }
            // The adapter and sections refresh only when something matched. With zero matches the
            // list is cleared but the section views are not updated here.
            if (hasResults) {
                setupPeopleAdapter();
                refreshSections();
            }
        }
    }

    /**
     * Hides the section when there are no results. The "more" link appears once the count reaches
     * previewLimit: 3 results show it, 2 do not.
     */
    private void updateChatSection() {
        if (this.chatResults != null && this.chatResults.size() > 0) {
            this.chatRecordsView.setVisibility(View.VISIBLE);
            if (this.chatResults.size() >= this.previewLimit) {
                this.chatRecordsView.getMore().setVisibility(View.VISIBLE);
            } else {
                this.chatRecordsView.getMore().setVisibility(View.GONE);
            }
        } else {
            this.chatRecordsView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as the chat section, applied to collected records: hidden when empty, "more" shown
     * at 3 or more.
     */
    private void updateCollectSection() {
        if (this.recordResults != null && this.recordResults.size() > 0) {
            this.collectView.setVisibility(View.VISIBLE);
            if (this.recordResults.size() >= this.previewLimit) {
                this.collectView.getMore().setVisibility(View.VISIBLE);
            } else {
                this.collectView.getMore().setVisibility(View.GONE);
            }
        } else {
            this.collectView.setVisibility(View.GONE);
        }
    }

    /**
     * Called after every result change and after clearing. The input text, not keyword, decides
     * whether results or the classification shortcuts are visible.
     */
    private void refreshSections() {
        if (StringUtil.isBlank(this.searchInput.getText().toString())) {
            this.classificationView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            this.scrollView.setVisibility(View.GONE);
        } else {
            this.classificationView.setVisibility(View.GONE);
            updatePeopleSection();
            updateVirtualHomeSection();
            updateChatSection();
            updateCollectSection();
            updateEmptyState();
        }
    }

    /**
     * Same rule as the other sections. Because people results are not capped, 7 matches show all 7
     * rows and the "more" link.
     */
    private void updatePeopleSection() {
        if (this.peopleResults != null && this.peopleResults.size() > 0) {
            this.peopleView.setVisibility(View.VISIBLE);
            if (this.peopleResults.size() >= this.previewLimit) {
                this.peopleView.getMore().setVisibility(View.VISIBLE);
            } else {
                this.peopleView.getMore().setVisibility(View.GONE);
            }
        } else {
            this.peopleView.setVisibility(View.GONE);
        }
    }

    /**
     * Same visibility rule, applied to the chat-group section using virtualHomeResults.
     */
    private void updateVirtualHomeSection() {
        if (this.virtualHomeResults != null && this.virtualHomeResults.size() > 0) {
            this.chatGroupView.setVisibility(View.VISIBLE);
            if (this.virtualHomeResults.size() >= this.previewLimit) {
                this.chatGroupView.getMore().setVisibility(View.VISIBLE);
            } else {
                this.chatGroupView.getMore().setVisibility(View.GONE);
            }
        } else {
            this.chatGroupView.setVisibility(View.GONE);
        }
    }

    @Override 
    protected void initViews(View view) {
        // Resolves every view used by the listeners before setupViews wires them, because the
        // listeners and refreshSections read these fields.
        this.searchInput = (EditText) findView(R.id.editText_Search);
        this.cancelView = (TextView) findView(R.id.tv_cancel);
        this.clearButton = (ImageView) findView(R.id.btn_del_search);
        this.classificationView = findView(R.id.view_classification);
        this.territoryView = (TextView) findView(R.id.tv_territory);
        this.valraLiaView = (TextView) findView(R.id.tv_watch_room);
        this.videoChatView = (TextView) findView(R.id.tv_video_chat);
        this.emptyView = findView(R.id.view_empty);
        this.scrollView = (ScrollView) findView(R.id.sl_search);
        this.searchView = findView(R.id.view_search);
        this.peopleView = (SearchGlobalItem) findView(R.id.view_people);
        this.chatGroupView = (SearchGlobalItem) findView(R.id.view_chat_group);
        this.chatRecordsView = (SearchGlobalItem) findView(R.id.view_chatting_records);
        this.collectView = (SearchGlobalItem) findView(R.id.view_collect);
        setupViews();
    }

    @Override 
    public void onReleased() {
        // Pairs with the register call in initLayout, so this screen stops receiving events once
        // it is released.
        eventBus.unregister(this);
    }

    @Override 
    protected void readIntentExtras(Bundle bundle) {
    }

    @Override 
    protected int getLayoutId2() {
        return R.layout.act_search_global_home;
    }

    /**
     * Lets another screen close this one by posting an Intent with the cancel action. The keyboard
     * is hidden first, as with the cancel button.
     */
    @Override 
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        if ("com.calnonia.action.search.cancle".equals(intent.getAction())) {
            KeyboardUtil2.hideSoftInput(this.activity, this.searchInput);
            finish();
        }
    }

    @Override 
    public void initLayout() {
        // Registers for the Intent events handled in onEventMainThread. The registration is undone
        // in onReleased.
        eventBus.register(this);
    }
}
