/*
 * Lets the user view and edit the contacts held under one share-privacy restriction, chosen by the
 * integer mode read from the launching intent. loadContacts fetches the server list for that mode,
 * keeps a snapshot in originalContacts and copies it into contacts, the list the grid adapter
 * renders directly. Outside edit mode, extra cells are appended: id -1 opens the contact picker
 * and id -2 enters edit mode. Edit mode strips those cells and shows a delete frame on each real
 * contact. Any add or delete sets hasChanged, which enables the submit button; submitting sends
 * one request per contact in sequence and finishes the activity once all succeed.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusSubmitButton;
import com.calnonia.util.ActivityLauncher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.listener.DismissListener;
import account.AccountManager;

public class SettingPrivacyAddLimitPersonAct extends AbsBaseActivity {
    private Topbar topbar;
    private CusSubmitButton submitButton;
    private RecyclerView recyclerView;
    private ContactAdapter adapter;

    // 是否是编辑状态
    private boolean isEditing;
    /**
     * Restriction set by the launcher through BUNDLE_KEY_MODE, 0 if absent; it selects the title,
     * the server list code and which ContactHelper call saves each contact.
     */
    private int mode = 0;

    /**
     * Set by any local add or delete and never cleared; its only effect is enabling the submit
     * button.
     */
    private boolean hasChanged = false;
    /**
     * Backing list shared with the adapter, so every change here needs a notify call afterwards;
     * outside edit mode it ends with the picker and delete cells.
     */
    private ArrayList<CloudContact> contacts = new ArrayList<>();
    /**
     * Server entries from the last successful load, compared with contacts on submit to find
     * entries that were dropped.
     */
    private ArrayList<CloudContact> originalContacts = new ArrayList<>();

    /**
     * With init the list is replaced; otherwise the new contacts are inserted at index 0, ahead of
     * existing contacts and the trailing extra cells. Duplicates are not filtered here.
     */
    private void refreshContacts(ArrayList<CloudContact> list, boolean init) {
        if (init) {
            contacts.clear();
        }
        if (null != list) {
            contacts.addAll(0, list);
        }
        addPlaceholderItems();
        adapter.notifyDataSetChanged();
    }

    private void updateSubmitButton() {
        submitButton.setEnable(hasChanged);
    }

    /**
     * Appends the picker cell (id -1) when it is missing, and the delete cell (id -2) only when it
     * is missing and at least one real contact (id > 0) exists. Example: [A] becomes [A, -1, -2];
     * an empty list becomes [-1]. Returns at once in edit mode, where these cells must stay
     * hidden.
     */
    private void addPlaceholderItems() {
        if (isEditing) {
            return;
        }
        boolean addInvite = true;
        boolean addRemove = true;
        boolean hasContact = false;
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getId() == -1) {
                addInvite = false;
            } else if (contacts.get(i).getId() == -2) {
                addRemove = false;
            } else if (contacts.get(i).getId() > 0) {
                hasContact = true;
            }
        }
        addRemove = hasContact && addRemove;
        if (addInvite) {
            CloudContact cloudContact = new CloudContact();
            cloudContact.setId(-1);
            contacts.add(cloudContact);
        }
        if (addRemove) {
            CloudContact cloudContact = new CloudContact();
            cloudContact.setId(-2);
            contacts.add(cloudContact);
        }
        adapter.notifyDataSetChanged();
    }

    private void removePlaceholderItems() {
        // Stepping i back after each removal keeps the element that shifted into slot i from being
        // skipped; only negative ids are removed, so an id of 0 stays.
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getId() < 0) {
                contacts.remove(i);
                i--;
            }
        }
        adapter.notifyDataSetChanged();
    }

    // 修改提交
    private void submitChanges() {
        // selectList gathers server entries whose accountId no longer appears in contacts;
        // removeList starts as a copy of the current contacts.
        ArrayList<CloudContact> selectList = new ArrayList<>();
        ArrayList<CloudContact> removeList = new ArrayList<>();
        removeList.addAll(contacts);
        // 去除占位数据
        for (int i = removeList.size() - 1; i >= 0; i--) {
            // Trailing entries with id <= 0 are dropped, stopping at the first real contact from
            // the end, which relies on the extra cells always sitting at the tail. Example: [A, B,
            // -1, -2] leaves [A, B].
            if (removeList.get(i).getId() <= 0) {
                removeList.remove(i);
            } else {
                break;
            }
        }
        // 计算需要移除的数据
        for (int i = 0; i < originalContacts.size(); i++) {
            CloudContact c2 = originalContacts.get(i);
            if (c2.getId() > 0) {
                boolean remove = true;
                // Entries are matched by accountId, not by id.
                for (int j = 0; j < contacts.size(); j++) {
                    CloudContact c1 = contacts.get(j);
                    if (c2.getAccountId() == c1.getAccountId()) {
                        remove = false;
                        break;
                    }
                }
                if (remove) {
                    selectList.add(c2);
                }
            }
        }

        // The wait dialog stays up while saveNextContact chains one request per contact.
        showWaitDialog();
        saveNextContact(selectList, removeList);
    }

    /**
     * Maps mode to the code sent with getPrivacyLimitList; mode 0 and any value outside 1 to 7
     * fall through to 10. Example: mode 2 gives 9.
     */
    private int getModeCode() {
        int code = 10;
        switch (mode) {
            case 1:
                code = 12;
                break;
            case 2:
                code = 9;
                break;
            case 3:
                code = 11;
                break;
            case 4:
                code = 14;
                break;
            case 5:
                code = 16;
                break;
            case 6:
                code = 13;
                break;
            case 7:
                code = 15;
                break;
        }
        return code;
    }

    /**
     * Top bar title for each mode; the initial string survives only for a mode outside 0 to 7.
     */
    private String getModeTitle() {
        String title = "选择联系人";
        switch (mode) {
            case 0:
                title = "不看他分享的信息";
                break;
            case 1:
                title = "不看他的人脉分享的信息";
                break;
            case 2:
                title = "不让他看我分享的信息";
                break;
            case 3:
                title = "不让他看我的人脉分享的信息";
                break;
            case 4:
                title = "不让我的人脉看他分享的信息";
                break;
            case 5:
                title = "不让我的人脉看他的人脉分享的信息";
                break;
            case 6:
                title = "不让他的人脉看我分享的信息";
                break;
            case 7:
                title = "不让他的人脉看我的人脉分享的信息";
                break;
        }
        return title;
    }

    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle(getModeTitle());
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                // While editing, back leaves edit mode instead of closing, the same as
                // onBackPressed.
                if (isEditing) {
                    setEditMode(false);
                } else {
                    finish();
                }
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        // The submit button is placed in the top bar and starts disabled because hasChanged is
        // still false.
        submitButton = WidgetUtil.addSubmitButton(topbar, new CusSubmitButton.OnSubmitListener() {
            @Override
            public void onSubmit() {
                submitChanges();
            }
        });
        updateSubmitButton();
    }

    /**
     * Renders contacts as grid cells; the list it is given is the activity's contacts, so every
     * change made there shows after a notify.
     */
    private class ContactAdapter extends BaseQuickAdapter<CloudContact, BaseViewHolder> {
        public ContactAdapter(ArrayList<CloudContact> list) {
            super(R.layout.item_qj_information_person, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, CloudContact item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, final CloudContact contact) {
            CusPersonLogoView logo = helper.getView(R.id.logo);
            ImageView ivTitle = helper.getView(R.id.iv_title);
            TextView tvName = helper.getView(R.id.tv_name);
            View delFrame = helper.getView(R.id.delete_frame);
            // The delete frame shows only in edit mode and only on real contacts.
            delFrame.setVisibility(isEditing && contact.getId() > 0 ? View.VISIBLE : View.GONE);
            delFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hasChanged is set even if removeContact finds no matching entry.
                    removeContact(contact);
                    hasChanged = true;
                    updateSubmitButton();
                }
            });

            // Cleared first because cells are reused; the picker and delete cells never set a
            // name.
            tvName.setText("");
            if (contact.getId() == -1) {
                logo.loadPlaceholderLogo(R.drawable.icon_qj_info_invent);
                ivTitle.setVisibility(View.GONE);
            } else if (contact.getId() == -2) {
                logo.loadPlaceholderLogo(R.drawable.icon_qj_info_remove);
                ivTitle.setVisibility(View.GONE);
            } else {
                logo.showContact(contact);
                tvName.setTextColor(activity.getResources().getColor(R.color.public_txt_color_333333));
                tvName.setText(contact.getName());
            }
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contact.getId() > 0) {
                        SocialActivityLauncher.openUserHomeById(activity, contact.getId());
                    } else if (contact.getId() == -1) {// 如果是加号
                        // Passes the whole current list, extra cells included, under KEY_TAKE_OUT;
                        // the selection returns to onActivityResult under request code 100.
                        Intent intent = new Intent(activity, SelectContactListPublicAct.class);
                        intent.putExtra("KEY_TAKE_OUT", contacts);
                        ActivityLauncher.startActivityForResultWithAnim(activity, intent, 100);
                    } else if (contact.getId() == -2) {// 如果是删除
                        setEditMode(true);
                    }
                }
            });
        }
    }

    /**
     * Removes the first entry whose accountId matches. If nothing is left, edit mode ends, which
     * re-adds the picker cell only. Otherwise addPlaceholderItems returns at once while editing,
     * and the removal is animated at its old index.
     */
    private void removeContact(CloudContact contact) {
        if (contact == null) {
            return;
        }
        int removeIndex = -1;
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getAccountId() == contact.getAccountId()) {
                contacts.remove(i);
                removeIndex = i;
                break;
            }
        }
        if (contacts.isEmpty()) {
            setEditMode(false);
            return;
        }
        addPlaceholderItems();
        if (removeIndex >= 0) {
            adapter.notifyItemRemoved(removeIndex);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    // 遍历保存添加或移除的联系人
    private void saveNextContact(final ArrayList<CloudContact> addList, final ArrayList<CloudContact> removeList) {
        // Consumes both lists from the front: entries of the first list go out with flag 0, then
        // entries of the second with flag 1. Each success callback calls this method again, so
        // requests run one at a time; a failure shows the error and ends the chain with the
        // remaining entries unsent.
        CloudContact addContact = addList.isEmpty() ? null : addList.remove(0);
        boolean remove = false;
        if (addContact == null && !removeList.isEmpty()) {
            addContact = removeList.remove(0);
            remove = true;
        }
        // Both lists are empty, so every request has succeeded; dismissing the success dialog
        // closes the activity.
        if (addContact == null) {
            showSuccess("修改成功", new DismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });
            return;
        }
        ImRequest.ImCallback callback = new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String error) {
                showError(error);
            }

            @Override
            public void onSuccess(Object tag, JSONObject json) {
                saveNextContact(addList, removeList);
            }
        };
        // For modes 0 to 7 exactly one branch matches, each sending the contact's accountId and
        // the same flag through its own ContactHelper call.
        if (mode == 0) {
            ContactHelper.setNotSeeHisShares(addContact.getAccountId(), remove ? 1 : 0, callback);
        }
        if (mode == 1) {
            ContactHelper.setNotSeeHisContactsShares(addContact.getAccountId(), remove ? 1 : 0, callback);
        }
        if (mode == 2) {
            ContactHelper.setNotLetHimSeeMyShares(addContact.getAccountId(), remove ? 1 : 0, callback);
        }
        if (mode == 3) {
            ContactHelper.setNotLetHimSeeMyContactsShares(addContact.getAccountId(), remove ? 1 : 0, callback);
        }
        if (mode == 4) {
            ContactHelper.setNotLetMyContactsSeeHisShares(addContact.getAccountId(), remove ? 1 : 0, callback);
        }
        if (mode == 5) {
            ContactHelper.setNotLetMyContactsSeeHisContactsShares(addContact.getAccountId(), remove ? 1 : 0, callback);
        }
        if (mode == 6) {
            ContactHelper.setNotLetHisContactsSeeMyShares(addContact.getAccountId(), remove ? 1 : 0, callback);
        }
        if (mode == 7) {
            ContactHelper.setNotLetHisContactsSeeMyContactsShares(addContact.getAccountId(), remove ? 1 : 0, callback);
        }
    }

    // 加载失败时每秒重试
    private void loadContacts() {
        // Requests the list for the current mode code; parseResponse builds a CloudContact from
        // the profile of each element of list, skips any element that throws, and yields an empty
        // list when the array is absent or empty.
        ContactHelper.getPrivacyLimitList(getModeCode(), new ImRequest.ImCallback2() {

            @Override
            public Object parseResponse(Object tag, JSONObject json) {
                JSONArray array = json.optJSONArray("list");
                ArrayList<CloudContact> list = new ArrayList<>();
                if (null != array && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            list.add(CloudContact.toCloudContact(array.getJSONObject(i), "profile"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return list;
            }

            @Override
            public void onSuccess(Object tag, Object args) {
                hideLoading();
                recyclerView.setVisibility(View.VISIBLE);
                // The snapshot is filled before refreshContacts appends the extra cells, so it
                // holds only server entries; both lists reference the same objects.
                originalContacts.clear();
                originalContacts.addAll((ArrayList<CloudContact>) args);
                refreshContacts((ArrayList<CloudContact>) args, true);
            }

            @Override
            public void onFailure(Object tag, String error) {
                // Retries every 1000 ms through the account handler until a load succeeds; the
                // finishing check runs both before scheduling and when the retry fires, so a
                // closing screen ends the loop.
                if (isFinishing()) {
                    return;
                }
                AccountManager.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        loadContacts();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void initViews(View rootView) {
        initTopbar();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Five columns scrolling vertically; the grid stays hidden behind the loading view until
        // the first load succeeds.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 5);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContactAdapter(contacts);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.GONE);
        showLoading();
        loadContacts();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            mode = bundle.getInt("BUNDLE_KEY_MODE", 0);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_setting_privacy_add_limit_person;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 100 matches the picker launch in bindItem; the returned selection
                // is prepended and counts as a change.
                case 100:
                    ArrayList<CloudContact> list = (ArrayList<CloudContact>) data.getSerializableExtra("RETURN_KEY_SELECTED");
                    if (null != list) {
                        refreshContacts(list, false);
                        hasChanged = true;
                        updateSubmitButton();
                    }
                    break;
            }
        }
    }

    // 重写返回事件
    @Override
    public void onBackPressed() {
        if (isEditing) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    // 设置编辑模式
    public void setEditMode(boolean editMode) {
        // The adapter is notified first so delete frames redraw. Entering edit mode puts a cancel
        // label in top bar slot 1 and strips the extra cells; leaving restores the back icon and
        // re-adds them.
        isEditing = editMode;
        adapter.notifyDataSetChanged();
        if (isEditing) {
            topbar.setSlotText("取消", 1);
            removePlaceholderItems();
        } else {
            topbar.setSlotIcon(R.drawable.topbar_goback_selector, 1);
            addPlaceholderItems();
        }
    }
}
