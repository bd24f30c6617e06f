/*
 * Searches the stored messages of one group or one-to-one conversation as the user types, and
 * lists each match with the sender's avatar, name, time and the highlighted keyword. Each
 * non-blank, trimmed keyword starts a QueryTask on a new thread. That task reads a cursor, builds
 * RecordItem rows and posts them back to the UI thread, where showResults drops any result whose
 * keyword no longer matches the current one. homeId picks the mode throughout: above zero it
 * queries and opens the group chat, and zero means a one-to-one chat with accountId. Tapping a row
 * hides the keyboard and, after a short delay, opens the chat with that message's id and date,
 * while the buttons under the box open member, date and album searches.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ImDisplayManager;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.ChatSearchHelper;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.DateUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import account.AccountManager;
import app.unreadbadge.VirtualHomeEnter;

import java.util.ArrayList;

public class GroupRecordSearchNewAct extends AbsBaseActivity {
    private EditText searchEdit;
    private View clearButton;
    private ListView resultList;
    private LinearLayout searchHintLayout;
    private LinearLayout controllerLayout;
    private TextView memberButton, dateButton, albumButton;
    private TextView cancelButton;
    private String keyword;
    private RecordAdapter adapter;
    /**
     * homeId above zero selects group mode and zero selects the one-to-one chat with accountId;
     * both come from the intent extras.
     */
    private long homeId, accountId;
    /**
     * privacy zero means the home is looked up in HomeRefController and a tapped group row opens
     * through VirtualHomeEnter; any other value goes through PrivateQuanController and WidgetUtil.
     * talkChannel is passed on only to one-to-one chats and to the date search.
     */
    private int privacy, talkChannel;
    private VirtualHomeInfo homeInfo;
    /**
     * A single list shared with the adapter; it is cleared and refilled in place on the UI thread
     * and never replaced, so notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<RecordItem> items = new ArrayList<>();
    private SearchRunner searchTask;
    /**
     * Set on the first row tap and cleared in onPause, so repeated taps during the 200 ms delay
     * cannot open the chat twice.
     */
    private boolean busy = false;
    private boolean canJumpToChatPage = true;//是否可以跳转到聊天界面

    @Override
    protected void initViews(View rootView) {
        searchEdit = (EditText) findView(R.id.editText_Search);
        clearButton = findView(R.id.btn_del_search);
        resultList = (ListView) findView(R.id.list);
        searchHintLayout = (LinearLayout) findView(R.id.ll_for_search_content);
        controllerLayout = (LinearLayout) findView(R.id.ll_controller);
        memberButton = (TextView) findView(R.id.tv_user);
        dateButton = (TextView) findView(R.id.tv_date);
        albumButton = (TextView) findView(R.id.tv_album);
        cancelButton = (TextView) findView(R.id.tv_cancel);

        View lineView = findView(R.id.line_1);
        cancelButton.setVisibility(View.VISIBLE);
        // Relies on homeId having been read from the extras already; in one-to-one mode the member
        // button and its divider are removed from the bar rather than hidden.
        if (homeId == 0) {//IM聊天
            controllerLayout.removeView(memberButton);
            controllerLayout.removeView(lineView);
        } else {//圈子聊天
            memberButton.setText("成员");
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil2.hideSoftInput(activity, searchEdit);
                finish();
            }
        });

        // The empty view shows whenever items is empty, including before the first search.
        View emptyView = findView(R.id.empty_view);
        resultList.setEmptyView(emptyView);

        setupSearchBox();
        setupNavigation();

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires the watcher's blank branch, which hides this button and
                // clears the list.
                keyword = "";
                searchEdit.setText(keyword);
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Ignores taps while an earlier tap's delayed launch is pending, and does nothing
                // at all when the caller passed canJumpToChatPage as false.
                if (busy) {
                    return;
                }
                if (!canJumpToChatPage) return;
                KeyboardUtil2.hideSoftInput(activity, searchEdit);
                busy = true;
                // Waits 200 ms after hiding the keyboard before leaving the screen. The record
                // is read before the delay, so later changes to items do not affect it.
                final RecordItem record = items.get(position);
                resultList.postDelayed(new Runnable() {
                    public void run() {
                        ImDisplayManager.getInstance().setRefreshBlocked(true);//禁止聊天界面刷新
                        // Group mode branches on privacy, and one-to-one mode passes accountId and
                        // talkChannel to ChatLauncher; every branch hands over the tapped
                        // message's imId.
                        if (homeId > 0) {//进入群聊
                            if (privacy == 0) {
                                VirtualHomeEnter.enterRoom(activity, homeId, record.imId, 0, null, record.date);
                            } else {
                                WidgetUtil.openImByPrivacy(activity, homeId, privacy, record.imId, record.date);
                            }
                        } else {
                            ChatLauncher.startChatSingleWithMsg(GroupRecordSearchNewAct.this.activity, GroupRecordSearchNewAct.this.accountId, record.imId, 0, talkChannel);
                        }
                    }
                }, 200);
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        homeId = extras.getLong("imGroupId");
        privacy = extras.getInt("privacy");
        talkChannel = extras.getInt("talkChannel");
        accountId = extras.getLong("toAccountId");
        // Defaults to true when the extra is absent, so only a caller that explicitly passes false
        // turns off row taps.
        canJumpToChatPage = extras.getBoolean("canJumpToChatPage", true);
        // The home source follows privacy. When homeInfo is null, the adapter shows plain logos
        // instead of member avatars.
        if (privacy == 0) {
            homeInfo = HomeRefController.getInstance().getHome(homeId);
        } else {
            homeInfo = PrivateQuanController.getInstance().findHome(homeId);
        }
        this.searchTask = new SearchRunner();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_record_search_new;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing busy here lets rows be tapped again after returning from the chat screen.
        busy = false;
    }

    /**
     * Starts one QueryTask thread per search call and never cancels earlier ones; out-of-date
     * results are dropped later in showResults by comparing keywords.
     */
    private class SearchRunner {
        private String keyword;

        private void search(String queryString) {
            keyword = queryString;
            QueryTask task = new QueryTask();
            task.keyword = keyword;
            new Thread(task).start();
        }
    }

    /**
     * Runs off the UI thread: it queries the cursor for its captured keyword, filters and maps the
     * rows, then hands the list and that keyword to showResults on the UI thread.
     */
    private class QueryTask implements Runnable {
        private String keyword = "";

        public void run() {
            Cursor c;
            if (homeId > 0) {//群聊
                c = ChatSearchHelper.queryGroupMessages(activity, homeId, keyword);
            } else {//IM聊天
                c = ChatSearchHelper.queryMessagesWithUser(activity, accountId, keyword);
            }
            final ArrayList<RecordItem> results = new ArrayList<>();

            try {
            // moveToFirst guards against an empty cursor; the loop then visits every row by
            // position.
            if (c != null && c.moveToFirst()) {
                for (int i = 0; i < c.getCount(); ++i) {
                    c.moveToPosition(i);

                    // An empty sender logo or name falls back to the current account's own, as a
                    // sender id of 0 does below.
                    String logo = c.getString(c.getColumnIndexOrThrow("fromAccountLogo"));
                    if (TextUtils.isEmpty(logo)) {
                        logo = AccountManager.getInstance().getLogo();
                    }
                    String senderName = c.getString(c.getColumnIndexOrThrow("fromAccountName"));
                    if (TextUtils.isEmpty(senderName)) {
                        senderName = AccountManager.getInstance().getUserName();
                    }
                    String msg = c.getString(c.getColumnIndexOrThrow("msg"));
                    // Rows whose text is non-empty but lacks the exact, case-sensitive keyword are
                    // skipped, while rows with empty or null text are kept. For keyword "ab",
                    // "cabd" is kept and "xyz" is skipped.
                    if (!TextUtils.isEmpty(msg) && !msg.contains(keyword)) {
                        continue;
                    }
                    long date = c.getLong(c.getColumnIndexOrThrow("date"));
                    long imId = c.getLong(c.getColumnIndexOrThrow("imid"));
                    long senderId = c.getLong(c.getColumnIndexOrThrow("fromaccountid"));
                    RecordItem recordItem = new RecordItem();
                    recordItem.senderId = senderId == 0 ? AccountManager.getInstance().getAccountId() : senderId;
                    recordItem.logoUrl = logo;
                    recordItem.senderName = senderName;
                    recordItem.content = msg;
                    recordItem.date = date;
                    recordItem.imId = imId;
                    // Each item keeps its own query so the adapter highlights the word it was
                    // found by.
                    recordItem.keyword = keyword;
                    results.add(recordItem);
                }
            }
            } finally {
                // The cursor is closed whether or not it held rows.
                if (c != null) {
                    c.close();
                }
            }

            // Results are applied on the UI thread because items backs the ListView adapter.
            runOnUiThread(new Runnable() {
                public void run() {
                    showResults(QueryTask.this.keyword, results, false);
                }
            });
        }

    }

    /**
     * Applies results only when their keyword equals the current search text, unless ignoreKeyword
     * is set, as the clear path does with its empty list. Example: typing "a" then "ab" starts two
     * threads; if the "a" results arrive after keyword became "ab", they are discarded and only
     * the "ab" list is shown.
     */
    private synchronized void showResults(String keyword,
                                          ArrayList<RecordItem> results, boolean ignoreKeyword) {
        if (!ignoreKeyword) {
            if (!this.keyword.equals(keyword)) {
                return;
            }
        }
        items.clear();
        items.addAll(results);
        refreshAdapter();
    }

    /**
     * Builds the adapter on first use and binds it to the items list itself; later calls only
     * notify, since items is changed in place.
     */
    private void refreshAdapter() {
        if (this.adapter == null) {
            this.adapter = new RecordAdapter(this.activity);
            this.adapter.setData(items);
            resultList.setAdapter(this.adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void setupSearchBox() {
        TextWatcher filterTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a box holding only spaces counts as blank: the list is
                // emptied and no query runs.
                keyword = s.toString().trim();
                if (StringUtil.isNotBlank(keyword)) {
                    searchTask.search(keyword);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    showResults(keyword, new ArrayList<RecordItem>(), true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hint layout follows the raw, untrimmed length, so it hides as soon as any
                // character, even a space, is typed.
                if (s.length() != 0) {
                    searchHintLayout.setVisibility(View.GONE);
                } else {
                    searchHintLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        searchEdit.addTextChangedListener(filterTextWatcher);
        // Sets the clear button's starting state, since the watcher runs only once the text
        // changes.
        if (StringUtil.isBlank(searchEdit.getText().toString())) {
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setupNavigation() {
        memberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // homeId above zero opens the member contacts search for the home; otherwise the
                // detail screen gets accountId, with homeId passed as roomId.
                if (homeId > 0) {//进入群聊
                    Intent intent = new Intent(GroupRecordSearchNewAct.this.activity, GroupSearchCloudContactsAct.class);
                    intent.putExtra("homeId", homeId);
                    intent.putExtra("privacy", privacy);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GroupRecordSearchNewAct.this.activity, GroupSearchCloudContactsDetailAct.class);
                    intent.putExtra("accountId", accountId);
                    intent.putExtra("roomId", homeId);
                    intent.putExtra("privacy", privacy);
                    startActivity(intent);
                }
            }
        });
        // Album and date searches receive the same ids in both modes; only the date search also
        // gets talkChannel.
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupRecordSearchNewAct.this.activity, GroupSearchAlbumImageSelectAct.class);
                intent.putExtra("homeId", homeId);
                intent.putExtra("accountId", accountId);
                intent.putExtra("privacy", privacy);
                startActivity(intent);
            }
        });
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupRecordSearchNewAct.this.activity, GroupSearchDateAct.class);
                intent.putExtra("homeId", homeId);
                intent.putExtra("accountId", accountId);
                intent.putExtra("privacy", privacy);
                intent.putExtra("talkChannel", talkChannel);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds one RecordItem per row: avatar, sender name, formatted date and the message text with
     * its keyword highlighted.
     */
    private class RecordAdapter extends AbsViewHolderAdapter {
        public RecordAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_group_record_search_new_layout;
        }

        @Override
        public void convert(BaseViewHodler helper, Object item) {
            final RecordItem RecordItem = (RecordItem) item;
            final CusPersonLogoView headView = (CusPersonLogoView) helper.getView(R.id.logo);
            TextView nameView = (TextView) helper.getView(R.id.nameView);
            TextView dateView = (TextView) helper.getView(R.id.dateView);
            HighLightKeyWordMultiLinesTextView contentView = (HighLightKeyWordMultiLinesTextView) helper.getView(R.id.contentView);
            // Tapping the avatar opens the sender's home page; senderId already holds the current
            // account's id when the row had 0.
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(context, RecordItem.senderId);
                }
            });
            //群头像显示
            if (homeInfo == null) {//IM聊天
                headView.showLogo(RecordItem.senderId, null, RecordItem.logoUrl);
            } else {//圈子聊天
                // In home mode the sender is looked up as a member. A found member gets its
                // contact avatar plus a cover role from the home's privacy and creator id;
                // otherwise the row falls back to the stored logo URL, as in one-to-one chats.
                final VirtualHomeMember member = PrivateQuanController.getInstance().findMember(homeInfo, RecordItem.senderId);
                if (member != null) {
                    headView.showContact(member);
                    headView.setCoverRole(member.getLogoCoverType(homeInfo.getPrivacy(), homeInfo.getCreatorAid()));
                } else {
                    headView.showLogo(RecordItem.senderId, null, RecordItem.logoUrl);
                }
            }
            nameView.setText(RecordItem.senderName);
            dateView.setText(DateUtil.formatPeriodDateTime(RecordItem.date));
            contentView.setKeyWordText(RecordItem.content, RecordItem.keyword);
        }
    }

    /**
     * A plain holder filled once in QueryTask and only read afterwards; keyword defaults to empty.
     */
    private class RecordItem {
        long senderId;
        String logoUrl, senderName, content;
        long date, imId;
        String keyword = "";
    }
}
