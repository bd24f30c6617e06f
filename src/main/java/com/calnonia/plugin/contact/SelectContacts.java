/*
 * Shows the account's cloud contacts so the user can pick one or several, then returns the picks
 * to the caller. readIntentExtras reads the account, exclusions and preselection from the launch
 * bundle. initView builds the search box, list adapter and top bar, then loadContacts either posts
 * contacts passed in the intent or asks CloudContactHelper for cached or server data. Every load
 * path ends as a message to messageHandler, which installs the list in the adapter and re-checks
 * preselected contacts. Taps toggle checked states held by the adapter, refreshSelectedViews
 * mirrors them as removable tabs, and finishWithResult packs the result intent.
 */
package com.calnonia.plugin.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.ContactLoadCallback;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.Contact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.SideBar;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.pulltorefresh.library.PullToRefreshListView;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import handler.MessageHandler;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import account.AccountManager;

import contact.select.ContactSelectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the list's item listener in initView, so every row tap arrives in
 * onItemClick.
 */
public class SelectContacts extends AbsBaseActivity implements AdapterView.OnItemClickListener {
    private InputMethodManager inputMethodManager;

    public interface ContactFilter {
    }

    public interface ContactCallback {
        void onContactPicked(CloudContact contact);
    }

    /**
     * Returns null here; finishWithResult calls it and ignores the returned value.
     */
    public ContactFilter getContactFilter() {
        return null;
    }

    protected RelativeLayout searchLayout;
    protected EditText searchEditText;
    private Topbar topbar;
    private String title = "选择对象";

    protected PullToRefreshListView listView;
    protected ContactSelectAdapter contactAdapter;

    /**
     * The list currently shown, replaced by each load message; getCheckedContacts scans it to
     * build the selection.
     */
    protected ArrayList contacts;
    /**
     * Starts as the caller's preselection, is recomputed after each tap and on confirm, and is
     * returned under "selected_friend".
     */
    protected ArrayList selectedContacts;
    /**
     * Contacts whose positive ids filterNewContacts drops from loaded data; readIntentExtras
     * always appends two fixed ids.
     */
    protected ArrayList exceptContacts;
    protected boolean showMyself;
    private SideBar sideBar;
    private TextView dialogText;
    /**
     * A value of 1 means single selection: the tab strip is hidden and a tap finishes at once
     * through contactCallback.
     */
    protected int singleSelect = 0;// 是否单选
    private LinearLayout selectedViewsLayout;
    private HorizontalScrollView selectedViewsScroll;
    private ContactCallback contactCallback;
    /**
     * The side bar is shown only when this is true and nothing is selected, both after loading and
     * when the search text is cleared.
     */
    private boolean showEmptyTip = false;
    protected long accountId;
    /**
     * When the bundle carries this list, loadContacts posts it directly instead of querying
     * CloudContactHelper.
     */
    private ArrayList intentAllData;
    protected boolean showCheck = true;
    protected boolean showSelectDialog = false;

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // The logged-in account wins; the bundle's "accountId" is read only when that id is not
        // positive.
        this.accountId = AccountManager.getInstance().getAccountId();
        if (accountId <= 0 && bundle != null) {
            accountId = bundle.getLong("accountId", 0);
        }
        // finish() only schedules closing, so the method goes on reading the bundle after the
        // toast.
        if (accountId <= 0) {
            Toast.makeText(activity, "未传入账户信息，无法获取联系人", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Without a bundle, selectedContacts stays null until initView creates it and
        // exceptContacts stays null, which filterNewContacts tolerates.
        if (bundle == null) {
            return;
        }
        showMyself = bundle.getBoolean("showMyself", false);
        type = bundle.getInt("type", 0);
        officeId = bundle.getLong("officeId", AccountManager.getInstance().getOfficeId());
        returnType = bundle.getInt("returnType", 0);
        selectedContacts = (ArrayList) bundle.getSerializable("selected_friend");
        if (selectedContacts == null) {
            selectedContacts = new ArrayList();
        }
        singleSelect = bundle.getInt("isSingleSelect", 0);
        exceptContacts = (ArrayList) bundle.getSerializable("exceptArrayList");
        if (exceptContacts == null) {
            exceptContacts = new ArrayList();
        }
        // 固定排除这两个 id
        CloudContact contatc = new CloudContact();
        // These are appended after the caller's exclusions, so even a missing "exceptArrayList"
        // yields a list holding just these two.
        contatc.setId(9527);
        exceptContacts.add(contatc);
        contatc = new CloudContact();
        contatc.setId(9530);
        exceptContacts.add(contatc);

        intentAllData = (ArrayList) bundle.getSerializable("intentAllData");

        title = bundle.getString("title", "选择对象");
        showSelectDialog = bundle.getBoolean("showSelectDialog", false);
    }

    @Override
    protected void initViews(View fvRoot) {
        initView();
    }

    protected long officeId = 0;
    private int type;
    protected int returnType;

    protected void initAdapterHook() {
    }

    /**
     * initSearch runs before the adapter exists; its text listener checks contactAdapter for null,
     * so text events before loading are ignored.
     */
    protected void initView() {
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        listView = (PullToRefreshListView) findViewById(ViewIds.list);

        initSearch();
        initAdapterHook();
        // type 0 also makes the load handler re-apply the preselection through
        // restoreSelectedViews.
        final boolean isType1 = type == 0;
        // True for every value of singleSelect except 1, and passed to the adapter as-is.
        final boolean singleSelection = singleSelect != 1;
        contacts = new ArrayList();
        // The adapter starts on an empty list; the load handler later swaps in the real data with
        // setContacts.
        contactAdapter = new ContactSelectAdapter(activity, contacts, showCheck, singleSelection, isType1);

        listView.setAdapter(contactAdapter);

        selectedViewsLayout = ((LinearLayout) findViewById(ViewIds.selectView_layout));
        selectedViewsScroll = ((HorizontalScrollView) findViewById(ViewIds.selectView));

        // The strip of selected tabs has no use in single mode, because a tap ends the activity.
        if (singleSelect == 1) {
            selectedViewsLayout.setVisibility(View.GONE);
        }

        // 初始化右侧栏
        sideBar = (SideBar) findViewById(ViewIds.sideBar);
        // Hidden at start; the load handler decides whether to show it once data arrives.
        sideBar.setVisibility(View.GONE);
        dialogText = ((TextView) findViewById(ViewIds.dialogText));
        topbar = ((Topbar) findViewById(ViewIds.topbar));
        topbar.setTitleAndVisibility(title, true, false, true);
        topbar.setSlotText("完成", 4);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onBackClick(View paramView) {
                // Closes the keyboard before leaving so it is not left open over the previous
                // screen.
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                finish();
            }

            @Override
            public void onMiddleClick(View paramView) {
            }

            @Override
            public void onRightClick(View paramView) {
                confirmSelection();
            }
        });
        // 加载联系人列表
        loadContacts(3);
        listView.setOnItemClickListener(this);
        // Any touch on the list closes the keyboard; returning false leaves scrolling and item
        // clicks to the list.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                return false;
            }
        });
        if (selectedContacts == null)
            selectedContacts = new ArrayList();
    }

    /**
     * Only when showMyself is set, this scans for the current account id and returns early if
     * found. Otherwise it inserts the current contact at index 0. For example, given [A, B]
     * without self, the list becomes [self, A, B], and setSelfFirst tells the adapter about that
     * leading row.
     */
    protected void addSelfToList(ArrayList list) {
        if (list != null && showMyself) {
            for (int i = 0; i < list.size(); ++i) {
                if (((CloudContact) list.get(i)).getAccountId() == AccountManager.getInstance().getAccountId()) {
                    return;
                }
            }
            list.add(0, AccountManager.getInstance().getCurrentContact());
        }
    }

    protected MessageHandler messageHandler = new MessageHandler(new MessageHandler.Callback() {

        @Override
        public void handleMessage(Message msg) {
            // The tip dialog is dismissed for every message, including the failure code.
            dismissTipDialogSafely();
            switch (msg.what) {
                // Both success codes are handled alike; a null or empty payload becomes a new
                // empty list, so the adapter never receives null.
                case 10002:// 获取本地联系人成功
                case 10004:// 获取服务器联系人成功
                    ArrayList list = (ArrayList) msg.obj;
                    if (list != null && !list.isEmpty()) {
                        contacts = list;
                    } else {
                        contacts = new ArrayList();
                    }

                    addSelfToList(contacts);
                    contactAdapter.setSelfFirst(showMyself);
                    contactAdapter.setContacts(contacts);
                    // The same list is both the shown and the source list, so search filters start
                    // from the full load.
                    contactAdapter.setSourceContacts(contacts);
                    contactAdapter.notifyDataSetChanged();
                    // For type 1, filterNewContacts has already removed the selected contacts, so
                    // there is nothing to re-check.
                    if (type == 0) {
                        restoreSelectedViews();
                    }
                    if ((selectedContacts == null || selectedContacts.size() <= 0) && showEmptyTip) {
                        sideBar.bindListView(listView.getRefreshableView(), contactAdapter.getSectionPositions());
                        sideBar.invalidate();
                        sideBar.setVisibility(View.VISIBLE);
                    } else {
                        sideBar.setVisibility(View.GONE);
                    }
                    listView.onRefreshComplete();
                    break;
                // On failure the activity closes without setting a result.
                case 10003:
                    Toast.makeText(activity, "获取联系人失败", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    });

    @SuppressWarnings("unchecked")
    public void loadContacts(int cacheState) {
        // Intent data is posted as a local success without exclusion filtering or sorting; the
        // handler still adds self when requested.
        if (intentAllData != null) {
            messageHandler.obtainMessage(10002, intentAllData).sendToTarget();
            return;
        }
        requestContacts(cacheState);
    }

    protected void requestContacts(int cacheState) {
        // cacheState is passed through unchanged; initView uses 3.
        CloudContactHelper.loadContactMap(activity, accountId, cacheState, new ContactLoadCallback() {

            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing "s" defaults to -1, so both a negative status and an absent one
                    // count as failure.
                    int s = json.optInt("s", -1);
                    if (s < 0) {
                        messageHandler.sendEmptyMessage(10003);
                        return;
                    }
                    // If "data" is absent, optJSONObject returns null and the chained call throws;
                    // the catch below turns that into message 10003.
                    JSONArray serverContactsList = json.optJSONObject("data").optJSONArray("list");
                    HashMap map = new HashMap();
                    ArrayList newList = new ArrayList();
                    // An empty server list posts an empty 10004 and leaves the saved cache
                    // untouched.
                    if (serverContactsList != null && serverContactsList.length() > 0) {
                        map = CloudContactHelper.parseCloudContacts(activity, accountId, serverContactsList);
                        newList = filterNewContacts(map);
                        // filterNewContacts builds a separate list, so the saved map still holds
                        // the excluded and already-selected contacts.
                        CloudContactHelper.saveCloudContactMap(activity, accountId, map);
                    }

                    messageHandler.obtainMessage(10004, newList).sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(10003);
                }
            }

            @Override
            public void onNetworkError(String message) {
                messageHandler.sendEmptyMessage(10003);
            }

            @Override
            public void onCacheLoaded(Object cacheData) {
                HashMap map = (HashMap) cacheData;
                ArrayList newList = new ArrayList();
                // On the cache path the current account's key is removed unless showMyself is set;
                // the server path does not do this.
                if (map != null && !showMyself) {
                    map.remove(AccountManager.getInstance().getAccountId());
                }

                if (map != null && map.size() > 0) {
                    newList = filterNewContacts(map);
                }

                messageHandler.obtainMessage(10002, newList).sendToTarget();
            }

            @Override
            public void onCacheMiss(String errorMessage) {
            }
        });
    }

    // 去掉排除列表中的联系人（type 为 1 时也去掉已选中的），再排序
    private ArrayList filterNewContacts(HashMap map) {
        ArrayList result = new ArrayList();
        // Only positive ids are collected. For example, an exclusion list with ids 0 and 5 gives
        // the set {5}.
        Set excepts = new HashSet();
        if (exceptContacts != null && !exceptContacts.isEmpty()) {
            for (int i = 0; i < exceptContacts.size(); i++) {
                CloudContact exceptContact = (CloudContact) exceptContacts.get(i);
                if (exceptContact != null && exceptContact.getId() > 0) {
                    excepts.add(exceptContact.getId());
                }
            }
        }
        Iterator it;
        // Type 1 also drops contacts already selected. With selected id 7 and map keys 7 and 8,
        // only contact 8 is kept, unless 8 is excluded.
        if (type == 1) {
            it = map.keySet().iterator();
            while (it.hasNext()) {
                long id = ((Long) it.next()).longValue();
                boolean isSelect = false;
                if (selectedContacts != null && !selectedContacts.isEmpty()) {
                    // Each key scans the whole selected list, so the cost grows as keys times
                    // selections.
                    for (int i = 0; i < selectedContacts.size(); i++) {
                        if (id == ((CloudContact) selectedContacts.get(i)).getId()) {
                            isSelect = true;
                        }
                    }
                }
                if ((!excepts.isEmpty() && excepts.contains((Long) id)) || isSelect) {
                    continue;
                }
                CloudContact contact = (CloudContact) map.get((Long) id);
                result.add(contact);
            }
        } else {
            it = map.keySet().iterator();
            while (it.hasNext()) {
                long id = ((Long) it.next()).longValue();
                if ((!excepts.isEmpty() && excepts.contains((Long) id))) {
                    continue;
                }
                CloudContact ct = (CloudContact) map.get((Long) id);
                result.add(ct);
            }
        }
        // HashMap iteration order is arbitrary, so the order the user sees comes from the helper's
        // sort.
        return CloudContactHelper.sortContacts(result);
    }

    public ContactCallback getContactCallback() {
        return this.contactCallback;
    }

    /**
     * Returns contacts in shown-list order whose account id maps to true in the adapter's checked
     * states. Ids missing from that map, or mapped to false, are skipped, and an empty list gives
     * an empty result.
     */
    public ArrayList getCheckedContacts() {
        ArrayList list = new ArrayList();
        if (contacts == null || contacts.size() == 0) {
            return list;
        }
        for (int i = 0; i < contacts.size(); i++) {
            if (contactAdapter.getCheckedStates().containsKey(((CloudContact) contacts.get(i)).getAccountId())) {
                if ((Boolean) contactAdapter.getCheckedStates().get(((CloudContact) contacts.get(i)).getAccountId()))
                    list.add((CloudContact) contacts.get(i));
            }
        }
        return list;

    }

    protected void confirmSelection() {
        finishWithResult(null);
    }

    /**
     * A null contact means a multi-select confirm that reads the adapter's checks; a non-null
     * contact replaces the whole selection with that one.
     */
    protected void finishWithResult(CloudContact contact) {
        getContactFilter();
        Intent intent = new Intent();
        if (contact == null) {
            selectedContacts = getCheckedContacts();
        } else {
            selectedContacts.clear();
            selectedContacts.add(contact);
        }
        intent.putExtra("returnType", returnType);
        intent.putExtra("selected_friend", selectedContacts);
        // The full shown list is returned alongside the selection.
        intent.putExtra("shown_list", contacts);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initSearch() {
        searchLayout = ((RelativeLayout) findViewById(ViewIds.group_search_rl));
        // 清除默认搜索文本按钮
        ImageView delear = (ImageView) searchLayout.findViewById(ViewIds.btn_del_search);
        // 搜索
        searchEditText = (EditText) searchLayout.findViewById(ViewIds.EditText_Search);
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering starts only once contacts are loaded, and any typing hides the side
                // bar.
                if (listView != null && contactAdapter != null && contacts != null && contacts.size() > 0) {
                    contactAdapter.getFilter().filter(s);
                    sideBar.setVisibility(View.GONE);
                }
                // The same ImageView shows a search icon while the text is empty and a clear
                // button otherwise.
                if (StringUtil.isEmpty(searchEditText.getText().toString())) {
                    delear.setImageResource(DrawableIds.icon_search);
                    if ((selectedContacts == null || selectedContacts.size() <= 0) && showEmptyTip) {
                        sideBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    delear.setImageResource(DrawableIds.btn_del_search);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        delear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which re-filters with empty text and
                // restores the search icon.
                searchEditText.setText("");
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEditText.requestFocus();
                inputMethodManager.showSoftInput(searchEditText, 0);
            }
        });

        // Sets the starting icon, because onTextChanged has not fired yet.
        if (StringUtil.isEmpty(searchEditText.getText().toString())) {
            delear.setImageResource(DrawableIds.icon_search);
        }

    }

    @Override
    protected int getLayoutId2() {
        return LayoutIds.act_contact_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onItemClick uses contactCallback only in single mode, so it has to exist before the
        // first tap.
        initContactCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initContactCallback() {
        contactCallback = new ContactCallback() {

            @Override
            public void onContactPicked(CloudContact contact) {
                finishWithResult(contact);
            }
        };
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The pull-to-refresh list counts header rows. With one header, position 1 becomes pos 0,
        // and taps on header rows give a negative pos that is ignored.
        int pos = position - listView.getRefreshableView().getHeaderViewsCount();
        KeyboardUtil2.hideSoftInput(activity, searchEditText);
        ArrayList list = contactAdapter.getContacts();
        if (pos < 0) {
            return;
        }

        // In single mode with a callback, the tapped contact is returned at once and no check
        // state changes.
        if (this.singleSelect == 1 && getContactCallback() != null) {
            getContactCallback().onContactPicked((CloudContact) list.get(pos));
            return;
        }
        // Toggles: a contact checked true becomes unchecked, and every other case, including no
        // entry, becomes checked.
        if (contactAdapter.getCheckedStates().containsKey(((CloudContact) list.get(pos)).getId())
                && (Boolean) contactAdapter.getCheckedStates().get(((CloudContact) list.get(pos)).getId())) {
            contactAdapter.setChecked((CloudContact) list.get(pos), false);
        } else {
            contactAdapter.setChecked((CloudContact) list.get(pos), true);
        }
        // Recomputed after every toggle, so selectedContacts follows the on-screen checks.
        selectedContacts = getCheckedContacts();
        refreshSelectedViews();
    }

    /**
     * Checks each preselected contact with a positive id in the adapter and rebuilds the tab strip
     * as it goes.
     */
    protected void restoreSelectedViews() {
        selectedViewsLayout.removeAllViews();
        for (int i = 0; i < selectedContacts.size(); i++) {
            if (selectedContacts.get(i) != null && ((CloudContact) selectedContacts.get(i)).getId() > 0) {
                contactAdapter.setChecked((CloudContact) selectedContacts.get(i), true);
            }
            refreshSelectedViews();
        }
    }

    /**
     * Rebuilds the strip from the adapter's checked states each time. Tapping a tab unchecks that
     * contact and rebuilds again, and finishWithResult re-reads the checks on confirm.
     */
    protected void refreshSelectedViews() {
        ArrayList list = getCheckedContacts();
        selectedViewsLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final CloudContact contact = (CloudContact) list.get(i);
            if (contact != null && contact.getId() > 0) {
                View view = createSelectedTab(contact);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        contactAdapter.setChecked(contact, false);
                        refreshSelectedViews();
                    }
                });
                selectedViewsLayout.addView(view);
            }
        }
    }

    private LogoTab createSelectedTab(CloudContact cc) {
        // Wraps the CloudContact in a Contact with a null second argument for LogoTab, passing
        // fixed sizes of 44.
        return new LogoTab(activity, new Contact(cc, null), 44, 44);
    }
}
