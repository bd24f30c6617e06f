/*
 * Lets the user pick contacts to invite. Each contact is marked with title "1" through its tv_qd
 * button or title "2" through its tv_qm button, and the picks go back to the caller. Three lists
 * share state: allContacts holds the fetched contacts, displayContacts is the filtered subset the
 * adapter shows, and selectedContacts holds the picks. Every toggle rewrites selectedContacts and
 * rebuilds the avatar strip above the list. The top bar's right button returns selectedContacts
 * with RESULT_OK.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircleImg;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupVillageInviteAct extends AbsBaseActivity {
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    private SpringView refreshLayout;
    private TextView noPersonText, personNumText;
    private RelativeLayout noPersonLayout;
    private LinearLayout hasPersonLayout;
    private LinearLayout personLayout;
    private EditText searchEdit;

    /**
     * The adapter holds this very list instance, so search filtering changes its contents in place
     * and then notifies the adapter instead of replacing the reference.
     */
    private ArrayList displayContacts = new ArrayList();//显示用的
    private ArrayList allContacts = new ArrayList();//所有联系人
    /**
     * initData replaces this with the caller's "list" extra; each entry's title records which row
     * button picked it.
     */
    private ArrayList selectedContacts = new ArrayList();//邀请的人
    private Topbar topBar;
    private TextView tipText;

    /**
     * Set once in initData from the screen width and used as both width and height of each avatar
     * in the invited strip.
     */
    private int itemSize = 0;//头像大小

    /**
     * Works out each row's toggle state from selectedContacts on every bind rather than storing it
     * in the view, so recycled rows show the right state.
     */
    public class MyAdapter extends BaseQuickAdapter<CloudContact, BaseViewHolder> {
        private Context context;

        public MyAdapter(Context context, List data) {
            super(R.layout.item_village_invite, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, final CloudContact item) {
            TextView name = helper.getView(R.id.tv_name);
            CircularImage avatar = helper.getView(R.id.iv_img);
            final TextView qd = helper.getView(R.id.tv_qd);
            final TextView qm = helper.getView(R.id.tv_qm);
            ImageLoader.getInstance().display(context, avatar, item.getLogo());
            name.setText(item.getName());
            // Both toggles are reset first because row views are recycled; without this a row
            // could show the previous item's selection.
            qd.setSelected(false);
            qm.setSelected(false);
            // Matches by id because entries in selectedContacts need not be the same objects as
            // the fetched rows; title "1" selects qd, any other title selects qm.
            for (CloudContact con : (ArrayList<CloudContact>) selectedContacts) {
                if (con.getId() == item.getId()) {
                    if (con.getTitle().equals("1")) {
                        qd.setSelected(true);
                        qm.setSelected(false);
                    } else {
                        qd.setSelected(false);
                        qm.setSelected(true);
                    }
                }
            }

            qd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the other toggle keeps the two buttons exclusive. A second tap on a
                    // selected qd removes the contact. Otherwise the title becomes "1" and the
                    // contact is either added or has its existing entry retitled, so switching
                    // from qm to qd never creates a duplicate.
                    qm.setSelected(false);
                    if (qd.isSelected()) {//取消选择
                        qd.setSelected(false);
                        // If no entry matches, findSelectedContact returns null and nothing is
                        // removed.
                        selectedContacts.remove(findSelectedContact(item.getId()));
                    } else {
                        qd.setSelected(true);
                        item.setTitle("1");
                        if (findSelectedContact(item.getId()) == null) {
                            selectedContacts.add(item);
                        } else {
                            findSelectedContact(item.getId()).setTitle("1");
                        }
                    }

                    showInvitedAvatars(selectedContacts);
                }
            });

            qm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the qd handler with title "2".
                    qd.setSelected(false);
                    if (qm.isSelected()) {//取消选择
                        qm.setSelected(false);
                        selectedContacts.remove(findSelectedContact(item.getId()));
                    } else {
                        qm.setSelected(true);
                        item.setTitle("2");
                        if (findSelectedContact(item.getId()) == null) {
                            selectedContacts.add(item);
                        } else {
                            findSelectedContact(item.getId()).setTitle("2");
                        }
                    }

                    showInvitedAvatars(selectedContacts);
                }
            });
        }
    }

    /**
     * Linear scan by id that returns the first entry with that id, or null; for example, with
     * entries of ids 5 and 9, looking up 9 returns the second and looking up 7 returns null.
     */
    private CloudContact findSelectedContact(long userId) {
        for (CloudContact temp : (ArrayList<CloudContact>) selectedContacts) {
            if (temp.getId() == userId) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Keeps only contacts with relationFlag 4 whose account differs from the current user's,
     * appending them to both allContacts and displayContacts without clearing either; it is called
     * once, from initData.
     */
    private void loadContacts() {
        ContactHelper.getContactList(GroupApplication.getInstance().getAccountId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object o, String errorMsg) {
                showLoading();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(Object jsonStr, JSONObject json) {
                JSONArray cloudContactArray = json.optJSONArray("list");
                if (null != cloudContactArray && cloudContactArray.length() > 0) {
                    // A non-empty response first shows the list layout, but if no contact passes
                    // the filter the check below switches back to the tip text.
                    tipText.setVisibility(View.GONE);
                    noPersonLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < cloudContactArray.length(); i++) {
                        CloudContact cloudContact = CloudContact.toCloudContact(cloudContactArray.optJSONObject(i));
                        if (cloudContact.getRelationFlag() == 4 && cloudContact.getAccountId() != GroupApplication.getInstance().getAccountId()) {
                            displayContacts.add(cloudContact);
                            allContacts.add(cloudContact);
                        }
                    }
                    if (displayContacts.size() == 0) {
                        noPersonLayout.setVisibility(View.GONE);
                        tipText.setVisibility(View.VISIBLE);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Picks passed in by the caller are drawn only once the contact request has
                    // succeeded.
                    if (selectedContacts.size() > 0) {
                        showInvitedAvatars(selectedContacts);
                    }

                } else {
                    noPersonLayout.setVisibility(View.GONE);
                    tipText.setVisibility(View.VISIBLE);
                }
                showLoading();

            }
        });
    }

    private void bindViews() {
        topBar = (Topbar) findView(R.id.topbar);
        noPersonLayout = (RelativeLayout) findView(R.id.rl_no_person);
        hasPersonLayout = (LinearLayout) findView(R.id.ll_have_person);
        noPersonText = (TextView) findView(R.id.tv_no_person);
        personLayout = (LinearLayout) findView(R.id.ll_person);
        personNumText = (TextView) findView(R.id.tv_person_num);
        searchEdit = (EditText) findView(R.id.et_search);
        refreshLayout = (SpringView) findView(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView_publish);
        tipText = (TextView) findView(R.id.tv_tip);
    }

    /**
     * Rebuilds the strip from scratch on each call: it removes all avatars, then adds one
     * CircleImg per entry sized itemSize with a 10px right margin, and updates the count label; an
     * empty list shows noPersonText and hides the strip.
     */
    private void showInvitedAvatars(List list) {
        if (list.size() > 0) {
            noPersonText.setVisibility(View.GONE);
            hasPersonLayout.setVisibility(View.VISIBLE);
            personNumText.setText("邀请（" + list.size() + "）");
            personLayout.removeAllViews();
            // One LayoutParams object is shared by every avatar; setMargins in the loop sets the
            // same values each time.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
            for (int i = 0; i < list.size(); i++) {
                CircleImg circleImg = new CircleImg(activity);
                params.setMargins(0, 0, 10, 0);
                circleImg.setLayoutParams(params);
                ImageLoader.getInstance().display(activity, circleImg, ((CloudContact) list.get(i)).getLogo());
                personLayout.addView(circleImg);
            }
        } else {
            noPersonText.setVisibility(View.VISIBLE);
            hasPersonLayout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The caller's list replaces the empty default, so selections made before opening this
        // screen are shown again.
        selectedContacts = (ArrayList<CloudContact>) getIntent().getSerializableExtra("list");

        topBar.setTitle("邀请");
        topBar.setVisibilities(true, true, true);
        topBar.setTexts("", "", "完成");
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View leftView) {
                finish();
            }

            @Override
            public void onMiddleClick(View centerView) {

            }

            @Override
            public void onRightClick(View rightView) {
                // An empty selection shows a toast and stays open; otherwise the list goes back
                // under the same "list" key it arrived with.
                if (selectedContacts.size() == 0) {
                    showToast("请选择邀请的人");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("list", selectedContacts);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Fits five avatars into the screen width minus 100dp and 40px; for example, at 1080px
        // wide and density 3, (1080 - 300 - 40) / 5 = 148px, and integer division drops any
        // remainder.
        itemSize = (DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 100.0F) - 40) / 5;

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is given displayContacts itself, which is what lets later filtering and
        // loading show up on notifyDataSetChanged.
        adapter = new MyAdapter(activity, displayContacts);
        recyclerView.setAdapter(adapter);

        // Called after the adapter is set, because the success callback notifies it.
        loadContacts();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-blank key keeps the contacts whose names contain it (a case-sensitive
                // substring match over allContacts); a blank key restores them all. Selections
                // survive filtering because they live in selectedContacts.
                String key = s.toString();
                displayContacts.clear();
                if (StringUtil.isNotBlank(key)) {
                    for (CloudContact contact : (ArrayList<CloudContact>) allContacts) {
                        if (contact.getName().contains(key)) {
                            displayContacts.add(contact);
                        }
                    }
                } else {
                    displayContacts.addAll(allContacts);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initViews(View v) {
        // bindViews must run first, since initData uses the bound views.
        bindViews();
        initData();
    }

    @Override
    protected int getLayoutId2() {
        // Layout this screen inflates; it must contain every view id that bindViews looks up.
        return R.layout.act_village_invite;
    }
}
