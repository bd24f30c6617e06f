/*
 * Shows a ranked list of recommended people, and while the search box holds non-blank text it
 * swaps the RecyclerView to search results for that text. Typing is debounced through
 * searchHandler: each edit cancels the pending message and posts a new one 500 ms later, which
 * resets page to 1 and calls searchContacts. The SpringView refresh and load-more callbacks go
 * either to searchContacts or to loadRankList, depending on the searching flag, and every request
 * callback stops the spring animation. rankMembers and contacts are handed to the two adapters, so
 * the callbacks change them in place and then call notifyDataSetChanged.
 */
package com.calnonia.socialconnect.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.PersonLabel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人物推荐
 */
public class FindWhatYouWantAct extends AbsBaseActivity {
    private Topbar topBar;
    protected SpringView springView;
    protected RecyclerView recyclerView;

    private RankAdapter rankAdapter;
    private ContactAdapter contactAdapter;

    /**
     * True while the search box holds non-blank text. It decides which adapter is attached and
     * whether refresh and load-more go to the search or to the rank list.
     */
    private boolean searching = false;
    /**
     * Key of the last debounced search. It stays null until the first one fires, and responses for
     * any other key are dropped in searchContacts.
     */
    private String searchKey;
    /**
     * VirtualHomeMember items passed to rankAdapter. A rank request without hids clears the list
     * when it succeeds; a request with hids appends to it.
     */
    private ArrayList rankMembers = new ArrayList();
    /**
     * Raw list shared with contactAdapter by reference; holds CloudContact items and is rebuilt in
     * place on each accepted first-page search result and appended to on later pages.
     */
    private ArrayList contacts = new ArrayList();
    /**
     * Sent as the page number of every search; reset to 1 for a new search or refresh and
     * advanced by load-more.
     */
    private int page = 1;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_find_what_you_want;
    }

    @Override
    protected void initViews(View view) {
        initTopbar();
        initSearchView();
        springView = findViewById(R.id.springView);
        springView.setGive(SpringView.Give.BOTH);
        SpringFooter springFooter = new SpringFooter(activity);
        springView.setFooter(springFooter);
        SpringHeader springHeader = new SpringHeader(activity);
        springView.setHeader(springHeader);
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // In search mode a refresh restarts the current search at page 1. If no debounced
                // search has fired yet there is nothing to reload, so only the spinner is stopped.
                if (searching) {
                    page = 1;
                    if (searchKey != null) searchContacts(searchKey);
                    else springView.onFinishFreshAndLoad();
                    return;
                }
                // Asks for at least 50 entries, or as many as are already shown, so a list grown
                // by load-more keeps its length. For example, 120 shown rows give a request for
                // 120. hids is null, so the success handler clears the list before refilling it.
                loadRankList(null, Math.max(50, rankMembers.size()));
            }

            @Override
            public void onLoadMore() {
                if (searching) {
                    if (searchKey != null) {
                        // page is advanced before the request; searchContacts steps it back if
                        // this page fails.
                        page++;
                        searchContacts(searchKey);
                    } else {
                        springView.onFinishFreshAndLoad();
                    }
                    return;
                }
                // Joins the aids of every shown member with commas and no trailing comma, e.g.
                // members 7, 9 and 12 give "7,9,12", sent as hids for the next 50. With an empty
                // rank list aids stays "", which the success handler treats like null and clears
                // instead of appending.
                String aids = "";
                for (int i = 0; i < rankMembers.size(); i++) {
                    VirtualHomeMember member = (VirtualHomeMember) rankMembers.get(i);
                    aids += member.getAid() + (i == rankMembers.size() - 1 ? "" : ",");
                }
                loadRankList(aids, 50);
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // contactAdapter is built here but only attached by switchAdapter once search mode starts.
        rankAdapter = new RankAdapter(rankMembers);
        recyclerView.setAdapter(rankAdapter);
        contactAdapter = new ContactAdapter(contacts);
        loadRankList(null, 50);
        hideLoading();
    }

    /**
     * Requests prePageNum recommended persons with fixed leading arguments and the given hids. On
     * success each item of "list" is parsed into rankMembers; the callbacks also close the tip
     * dialog and the spinner on both paths.
     */
    private void loadRankList(String hids, int prePageNum) {
        ContactHelper.getRecommendPersons(1, -1, null, null, prePageNum, hids, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String error) {
                dismissTipDialog();
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object tag, JSONObject jo) {
                try {
                    // The list is cleared only inside onSuccess, so a failed refresh keeps the old
                    // rows on screen.
                    if (TextUtils.isEmpty(hids)) rankMembers.clear();
                    // If "list" is missing, optJSONArray returns null and the loop throws. The
                    // catch swallows this, and the adapter is still notified and the spinner
                    // stopped below.
                    JSONArray jsonArray = jo.optJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VirtualHomeMember virtualHomeMember = VirtualHomeMember.homePersonJson(jsonArray.optJSONObject(i));
                        rankMembers.add(virtualHomeMember);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rankAdapter.notifyDataSetChanged();
                dismissTipDialog();
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * isSearch is true only when the searching flag has just flipped. The adapter matching the new
     * flag is then attached. On entering search mode the old results are cleared, so rows from a
     * previous query don't show before new results arrive.
     */
    private void switchAdapter(boolean isSearch) {
        if (isSearch) {
            recyclerView.setAdapter(searching ? contactAdapter : rankAdapter);
            if (searching) {
                contacts.clear();
                contactAdapter.notifyDataSetChanged();
            }
        }
    }

    protected void initSearchView() {
        final View group_search_rl = findViewById(R.id.group_search_rl);
        final View btn_del_search = findViewById(R.id.btn_del_search);
        View btn_del_search_parent = findViewById(R.id.btn_del_search_parent);
        final EditText EditText_Search = (EditText) findViewById(R.id.EditText_Search);
        EditText_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Finds out whether this edit flips the mode. Typing the first character while not
                // searching gives isSearch true and searching true, so contactAdapter is attached.
                // Blanking the text while searching gives isSearch true and searching false, so
                // rankAdapter returns.
                boolean isSearch = false;
                if (StringUtil.isBlank(EditText_Search.getText().toString())) {
                    isSearch = searching;
                    searching = false;
                    btn_del_search.setVisibility(View.INVISIBLE);
                } else {
                    isSearch = !searching;
                    searching = true;
                    btn_del_search.setVisibility(View.VISIBLE);
                    // Debounce: only the last edit within 500 ms reaches searchHandler. For
                    // example, typing "ab" quickly removes the pending "a" message, so only "ab"
                    // is searched.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = EditText_Search.getText().toString();
                    searchHandler.removeMessages(1);
                    searchHandler.sendMessageDelayed(msg, 500);
                }
                switchAdapter(isSearch);
            }
        });
        group_search_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText_Search.requestFocus();
                KeyboardUtil2.requestFocusAndShowKeyboard(activity, EditText_Search);
            }
        });
        // 输入框内容清空按钮
        if (StringUtil.isBlank(EditText_Search.getText().toString())) {
            btn_del_search.setVisibility(View.INVISIBLE);
        }
        btn_del_search_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which leaves search mode and puts the
                // rank list back.
                EditText_Search.setText("");
            }
        });
    }


    /**
     * Created during construction with the no-argument Handler constructor, so it runs on the
     * creating thread's looper. It sets searchKey before it issues the request, and that is what
     * the stale check in searchContacts compares against.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    searchKey = (String) msg.obj;
                    page = 1;
                    searchContacts(searchKey);
                    break;

                default:
                    break;
            }
        }
    };

    private void searchContacts(final String key) {
        // Failures leave the list as it was.
        final int reqPage = page;
        ContactHelper.searchPersons(key, page, 50, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String error) {
                // Undoes the load-more step only if no newer request has moved page since. For
                // example, if page 3 fails while page is still 3, page goes back to 2 and the next
                // load-more retries page 3. Page 1 is never decremented.
                if (reqPage > 1 && page == reqPage) page--;
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onSuccess(Object tag, JSONObject jo) {
                // The spinner is stopped before the stale check, so a dropped response doesn't
                // leave it spinning.
                springView.onFinishFreshAndLoad();
                // 异步数据可能晚于返回结果和搜索框的内容不一致，所以不是最终搜索结果，丢掉
                if (!key.equals(searchKey)) {
                    return;
                }
                // A first page replaces the results and later pages append to them, 50 items per
                // request.
                if (reqPage == 1) contacts.clear();
                JSONArray jsonArray = jo.optJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    CloudContact cloudContact = CloudContact.toCloudContact(jsonArray.optJSONObject(i));
                    contacts.add(cloudContact);
                }
                contactAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds rank-list rows: position-based rank number, logo, real name, fans count, first profile
     * label and up to three self-tag pieces. Tapping a row opens that member's home by account id.
     */
    private class RankAdapter extends BaseQuickAdapter {

        public RankAdapter(List data) {
            super(R.layout.item_find_what_you_wang_person, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindRank(helper, (VirtualHomeMember) item);
        }

        protected void bindRank(BaseViewHolder helper, final VirtualHomeMember member) {
            helper.getView(R.id.horizontal_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(activity, member.getAccountId());
                }
            });
            // 排行数字
            TextView rank = helper.getView(R.id.rank);
            // Adapter position minus the header count gives the zero-based rank. Ranks 0, 1 and 2
            // get their own colours and the rest dark grey, e.g. position 4 with no header shows
            // "5" in grey.
            int rankPos = helper.getAdapterPosition() - getHeaderLayoutCount();
            rank.setText("" + (rankPos + 1));
            if (rankPos == 0) {
                rank.setTextColor(0xffffad38);
            } else if (rankPos == 1) {
                rank.setTextColor(0xff96a0bd);
            } else if (rankPos == 2) {
                rank.setTextColor(0xffc49b78);
            } else {
                rank.setTextColor(0xff222222);
            }

            CusPersonLogoView logoView = helper.getView(R.id.logo);
            logoView.showContact(member);

            // 名字
            TextView name = helper.getView(R.id.name);
            name.setText(member.getRealName());

            TextView fans_count = helper.getView(R.id.fans_count);
            // The fans count goes through StringUtil.formatWan and gets the "粉" suffix.
            fans_count.setText(StringUtil.formatWan(member.getFansCount()) + "粉");

            TextView label_total = helper.getView(R.id.label_total);
            List<PersonLabel> labelList = member.getProfileSimple().getLabelList();
            // Only the first profile label is shown; with no labels the view is hidden.
            if (labelList.isEmpty()) {
                label_total.setVisibility(View.GONE);
            } else {
                label_total.setVisibility(View.VISIBLE);
                label_total.setText(labelList.get(0).getName());
            }

            View label_1_frame = helper.getView(R.id.label_1_frame);
            View label_2_frame = helper.getView(R.id.label_2_frame);
            View label_3_frame = helper.getView(R.id.label_3_frame);
            TextView label_1 = helper.getView(R.id.label_1);
            TextView label_2 = helper.getView(R.id.label_2);
            TextView label_3 = helper.getView(R.id.label_3);
            // All three tag frames are hidden first because recycled rows may still show an
            // earlier member's tags. The early return for a null tag map depends on this reset.
            label_1_frame.setVisibility(View.GONE);
            label_2_frame.setVisibility(View.GONE);
            label_3_frame.setVisibility(View.GONE);
            String[] labels = null;
            HashMap<Integer, String> tagMap = member.getSelfTagMap();
            if (tagMap == null) {
                return;
            }
            // Takes the first non-empty self tag among keys 1 to 5 and splits it on single spaces.
            // Only the first three pieces are shown, e.g. "a b c d" fills a, b and c.
            for (int i = 1; i <= 5; i++) {
                if (!TextUtils.isEmpty(tagMap.get(i))) {
                    labels = tagMap.get(i).split(" ");
                    break;
                }
            }
            if (labels != null) {
                if (labels.length > 0) {
                    label_1_frame.setVisibility(View.VISIBLE);
                    label_1.setText(labels[0]);
                }

                if (labels.length > 1) {
                    label_2_frame.setVisibility(View.VISIBLE);
                    label_2.setText(labels[1]);
                }

                if (labels.length > 2) {
                    label_3_frame.setVisibility(View.VISIBLE);
                    label_3.setText(labels[2]);
                }
            }

        }

    }

    /**
     * Uses the same row layout as RankAdapter for search results, but hides the rank number and
     * fans count. It fills the tag slots from the first label's son labels instead of self tags.
     */
    private class ContactAdapter extends BaseQuickAdapter {

        public ContactAdapter(List data) {
            super(R.layout.item_find_what_you_wang_person, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindContact(helper, (CloudContact) item);
        }

        protected void bindContact(BaseViewHolder helper, final CloudContact member) {
            helper.getView(R.id.horizontal_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(activity, member.getAccountId());
                }
            });
            // 排行数字
            TextView rank = helper.getView(R.id.rank);
            rank.setVisibility(View.GONE);

            CusPersonLogoView logoView = helper.getView(R.id.logo);
            logoView.showContact(member);

            // 名字
            TextView name = helper.getView(R.id.name);
            name.setText(member.getName());


            TextView fans_count = helper.getView(R.id.fans_count);
            fans_count.setVisibility(View.GONE);

            TextView label_total = helper.getView(R.id.label_total);

            List<PersonLabel> labelList = member.getLabelList();
            PersonLabel labels = null;
            if (labelList.isEmpty()) {
                label_total.setVisibility(View.GONE);
            } else {
                label_total.setVisibility(View.VISIBLE);
                labels = labelList.get(0);
                label_total.setText(labels.getName());
            }

            View label_1_frame = helper.getView(R.id.label_1_frame);
            View label_2_frame = helper.getView(R.id.label_2_frame);
            View label_3_frame = helper.getView(R.id.label_3_frame);
            TextView label_1 = helper.getView(R.id.label_1);
            TextView label_2 = helper.getView(R.id.label_2);
            TextView label_3 = helper.getView(R.id.label_3);
            label_1_frame.setVisibility(View.GONE);
            label_2_frame.setVisibility(View.GONE);
            label_3_frame.setVisibility(View.GONE);
            // Son labels of the first label fill the three slots in order; any after the third are
            // ignored, and with no label all slots stay hidden.
            if (labels != null) {
                List<String> sonLabels = labels.getSonLabelList();
                for (int i = 0; i < sonLabels.size(); i++) {
                    String s = sonLabels.get(i);
                    if (i == 0) {
                        label_1_frame.setVisibility(View.VISIBLE);
                        label_1.setText(s);
                    }
                    if (i == 1) {
                        label_2_frame.setVisibility(View.VISIBLE);
                        label_2.setText(s);
                    }
                    if (i == 2) {
                        label_3_frame.setVisibility(View.VISIBLE);
                        label_3.setText(s);
                    }
                }
            }

        }

    }


    /**
     * Sets the title and wires back to finish; the right and middle clicks do nothing.
     */
    private void initTopbar() {
        topBar = (Topbar) findViewById(R.id.topbar);
        topBar.setTitle("人物推荐");

        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });
    }

}
