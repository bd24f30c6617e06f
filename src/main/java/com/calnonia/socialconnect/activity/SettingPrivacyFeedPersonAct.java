/*
 * Shows and edits one of six per-contact privacy lists, chosen by the "type" extra, as a
 * five-column grid of contacts. On start it fetches the list from the server and appends two tile
 * entries at the end: one opens a contact picker and one turns on edit mode. In edit mode, tapping
 * a contact removes it from the grid at once and sends a revoke request. Contacts returned by the
 * picker get an apply request each and are inserted before the two tiles. Every request maps the
 * list type to one of six `ContactHelper` calls, with 1 to apply and 0 to revoke.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import adapter.ContactAdapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.AccountInfo;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.PrivacySettingHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.ActivityLauncher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;

/**
 * 设置隐私列表界面
 */
public class SettingPrivacyFeedPersonAct extends AbsBaseActivity {
    private TextView descText;
    private ArrayList contacts = new ArrayList();
    private ContactAdapter contactAdapter;
    /**
     * Explanatory texts shown under the grid, one per privacy type and picked by `getDescription`.
     */
    private String hideMeFeedDesc = "把通讯录的某个朋友放到这里，选择\"公开\"这个可见范围发照片他（她）将无法看到。";
    private String muteFeedDesc = "把通讯录的某个朋友放到这里，该朋友更新的照片将不会在你的朋友圈中出现";
    private String hideMeDiskDesc = "把通讯录的某个朋友放到这里，我更新的固定地盘将不会在该朋友的地盘中出现";
    private String muteDiskDesc = "把通讯录的某个朋友放到这里，该朋友更新的固定地盘将不会在你的地盘中出现";
    private String hideMeTempDiskDesc = "把通讯录的某个朋友放到这里，我更新的临时地盘将不会在该朋友的地盘中出现";
    private String muteTempDiskDesc = "把通讯录的某个朋友放到这里，该朋友更新的临时地盘将不会在你的地盘中出现";

    private ScrollView scrollView;
    private RelativeLayout rootLayout;
    private Topbar topbar;
    private RecyclerView recyclerView;
    /**
     * Privacy list type from 1 to 6: odd values hide my content from the listed people, even
     * values hide their content from me. The types cover feed, fixed disk and temporary disk in
     * pairs. Set from the intent, 1 when absent.
     */
    private int privacyType = 1;
    private AccountInfo accountInfo;

    /**
     * Maps the privacy type to the top bar title; any value outside 1 to 6 gets the generic list
     * title.
     */
    private String getTitle(int type) {
        switch (type) {
            case 1:
                return "不让他(她)看我的朋友圈";
            case 2:
                return "不看他(她)的朋友圈";
            case 3:
                return "不让他(她)看我的固定地盘";
            case 4:
                return "不看他(她)的固定地盘";
            case 5:
                return "不让他(她)看我的临时地盘";
            case 6:
                return "不看他(她)的临时地盘";
            default:
                return "不看列表";
        }
    }

    /**
     * Any value outside 1 to 6 falls back to the type 1 text.
     */
    private String getDescription(int type) {
        switch (type) {
            case 1: {
                return hideMeFeedDesc;
            }
            case 2: {
                return muteFeedDesc;
            }
            case 3: {
                return hideMeDiskDesc;
            }
            case 4: {
                return muteDiskDesc;
            }
            case 5: {
                return hideMeTempDiskDesc;
            }
            case 6: {
                return muteTempDiskDesc;
            }
            default:
                return hideMeFeedDesc;
        }
    }

    /**
     * True while the grid shows remove marks; mirrored into `contactAdapter.setSelectable` and the
     * top bar right slot text.
     */
    private boolean editMode = false;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_set_privacy_feed_person;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            // Read before `initViews`, since the title, description and server calls all depend on
            // this value.
            privacyType = bundle.getInt("type", 1);
        }
    }

    @Override
    protected void initViews(View view) {
        accountInfo = AccountManager.getInstance().getAccountInfo();
        rootLayout = (RelativeLayout) findView(R.id.rl_root);
        scrollView = (ScrollView) findView(R.id.sv_view);
        topbar = (Topbar) findView(R.id.topbar);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        descText = (TextView) findView(R.id.tv_desc);
        // The right slot starts empty; it only gets text while edit mode is on.
        topbar.setTitleAndRightListener(getTitle(privacyType), 0, null);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onRightClick(View view) {
                // The right slot reads "取消" only in edit mode, so tapping it leaves edit mode.
                cancelEditMode();
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });
        descText.setText(getDescription(privacyType));
        // Tapping the empty area around the grid also leaves edit mode.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelEditMode();
            }
        });
        int columnNum = 5;
        // `GridLayoutManager` extends `LinearLayoutManager`, so this variable type holds a
        // vertical grid with five columns.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(activity,
                columnNum);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is attached to the still-empty list before loading; the wait dialog shown
        // next is dismissed by either callback in `loadContacts`.
        setupAdapter();
        showWaitDialog();
        loadContacts();
    }

    /**
     * Rebuilds `contacts` from the "list" array of the response, then appends the add tile and the
     * edit tile. Other code relies on these two tiles always being the last entries: inserts go at
     * `size() - 2`, and `size() == 2` means no real contacts. On failure, the old list and the
     * adapter are left as they were.
     */
    private void loadContacts() {
        PrivacySettingHelper.fetchPrivacyList(privacyType,
                new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String error) {
                        dismissTipDialog();
                        showToast("网络异常");
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject rootObject) {
                        dismissTipDialog();
                        try {
                            // Cleared first, so a reload after a failed revoke replaces the
                            // entries instead of adding them a second time.
                            contacts.clear();
                            JSONArray list = rootObject.optJSONArray("list");
                            if (list != null && list.length() > 0) {
                                for (int i = 0; i < list.length(); i++) {
                                    CloudContact contactFullInfo = CloudContact.toCloudContact(list.getJSONObject(i));
                                    contacts.add(contactFullInfo);
                                }
                            }
                            // The add tile comes before the edit tile, so the two always end the
                            // grid in this order.
                            CloudContact addItem = createAddItem();
                            contacts.add(addItem);
                            CloudContact moreItem = createMoreItem();
                            contacts.add(moreItem);
                            contactAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                });
    }


    /**
     * Placeholder with id -2 and an empty name, drawn as the edit tile.
     */
    private CloudContact createMoreItem() {
        CloudContact addItem = new CloudContact();
        addItem.setId(-2);
        addItem.setName("");
        return addItem;
    }

    /**
     * Placeholder with id -1 and an empty name, drawn as the add tile.
     */
    private CloudContact createAddItem() {
        CloudContact addItem = new CloudContact();
        addItem.setId(-1);
        addItem.setName("");
        return addItem;
    }

    /**
     * Creates the adapter once over the shared `contacts` list; later calls only redraw. The
     * adapter therefore sees every change made to `contacts`.
     */
    private void setupAdapter() {
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        } else {
            contactAdapter = new ContactAdapter(activity, contacts);
            contactAdapter.setOnContactClickListener(new ContactAdapter.OnContactClickListener() {
                @Override
                public void onClick2(View view, int position) {
                    try {
                        // Rejects negative positions; anything out of range that slips through
                        // throws in `get` and is caught below.
                        if (position < 0 || position > contacts.size()) return;
                        CloudContact item = (CloudContact) contacts.get(position);
                        // The click is routed by account id: -1 opens the picker, -2 enters edit
                        // mode, and any other id is a real contact.
                        if (item.getAccountId() == -1) {
                            //添加
                            startSelectContact();
                        } else if (item.getAccountId() == -2) {
                            //编辑
                            if (contacts.size() > 2) {
                                // Only reached when at least one real contact precedes the two
                                // tiles. For example, a size of 3 means one contact plus the
                                // tiles.
                                editMode = true;
                                contactAdapter.setSelectable(editMode);
                                // Shows "取消" in top bar slot 4; `cancelEditMode` clears it again.
                                topbar.setSlotText("取消", 4);
                                contactAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // In edit mode, tapping a contact removes it instead of opening its
                            // profile; only positive account ids are removed.
                            if (contactAdapter.isSelectable()) {
                                //点了叉
                                if (item.getAccountId() > 0) {
                                    //取消该人的权限
                                    revokePrivacy(privacyType, item.getAccountId());
                                    // The entry is removed locally before the server answers. A
                                    // failed revoke reloads the whole list to restore it.
                                    contacts.remove(item);
                                    // A size of 2 means only the two tiles remain, so edit mode
                                    // ends on its own.
                                    if (contacts.size() == 2) {
                                        cancelEditMode();
                                    }
                                    contactAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Outside edit mode, tapping a contact opens that user's home
                                // page.
                                SocialActivityLauncher.openUserHomeById(activity,
                                        item.getAccountId());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            recyclerView.setAdapter(contactAdapter);
        }
    }

    /**
     * Does nothing unless edit mode is on. It is also safe to call before the adapter exists,
     * because of the null check above.
     */
    private void cancelEditMode() {
        if (contactAdapter == null) return;
        if (editMode) {
            editMode = false;
            contactAdapter.setSelectable(editMode);
            contactAdapter.notifyDataSetChanged();
            topbar.setSlotText("", 4);
        }
    }

    //把权限给他
    private void applyPrivacy(int privacyType, long accountId) {
        // Sends enable = 1 for the given list type; a type outside 1 to 6 sends nothing.
        switch (privacyType) {
            case 1:
                setBlockFeed(accountId, 1);
                break;
            case 2:
                setViewFeed(accountId, 1);
                break;
            case 3:
                setBlockDisk(accountId, 1);
                break;
            case 4:
                setViewDisk(accountId, 1);
                break;
            case 5:
                setBlockTempDisk(accountId, 1);
                break;
            case 6:
                setViewTempDisk(accountId, 1);
                break;
        }
    }

    //收回权限
    private void revokePrivacy(int privacyType, long accountId) {
        // Same mapping as `applyPrivacy`, but with enable = 0; reached from the remove tap in edit
        // mode.
        switch (privacyType) {
            case 1:
                setBlockFeed(accountId, 0);
                break;
            case 2:
                setViewFeed(accountId, 0);
                break;
            case 3:
                setBlockDisk(accountId, 0);
                break;
            case 4:
                setViewDisk(accountId, 0);
                break;
            case 5:
                setBlockTempDisk(accountId, 0);
                break;
            case 6:
                setViewTempDisk(accountId, 0);
                break;
        }
    }

    private void startSelectContact() {
        Intent intent = new Intent(activity,
                SelectContactListPublicAct.class);
        // The current list goes to the picker under "KEY_TAKE_OUT", tiles included. Request code
        // 100 is the code matched in `onActivityResult`.
        intent.putExtra("KEY_TAKE_OUT", contacts);
        ActivityLauncher.startActivityForResultWithAnim(activity,
                intent, 100);
    }

    /**
     * The requests below share one pattern. A wait dialog shows during the call, and a failure
     * shows a toast. A failed revoke also reloads the list from the server.
     */
    private void setBlockFeed(long accountId, int enable) {
        // Type 1. On success only a redraw is needed, because `contacts` was already changed
        // before the call.
        showWaitDialog();
        ContactHelper.requestBlockFeed(accountId, enable,
                new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String error) {
                        dismissTipDialog();
                        showToast("网络异常");
                        if (enable == 0) loadContacts();
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject rootObject) {
                        dismissTipDialog();
                        contactAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Type 2, sent through `requestMuteFeed`.
     */
    private void setViewFeed(long accountId, int enable) {
        showWaitDialog();
        ContactHelper.requestMuteFeed(accountId, enable,
                new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String error) {
                        dismissTipDialog();
                        showToast("网络异常");
                        if (enable == 0) loadContacts();
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject rootObject) {
                        dismissTipDialog();
                        contactAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Type 3, sent through `requestBlockDisk`.
     */
    private void setBlockDisk(long accountId, int enable) {
        showWaitDialog();
        ContactHelper.requestBlockDisk(accountId, enable,
                new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String error) {
                        dismissTipDialog();
                        showToast("网络异常");
                        if (enable == 0) loadContacts();
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject rootObject) {
                        dismissTipDialog();
                        contactAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Type 4, sent through `requestMuteDisk`.
     */
    private void setViewDisk(long accountId, int enable) {
        showWaitDialog();
        ContactHelper.requestMuteDisk(accountId, enable,
                new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String error) {
                        dismissTipDialog();
                        showToast("网络异常");
                        if (enable == 0) loadContacts();
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject rootObject) {
                        dismissTipDialog();
                        contactAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Type 5, sent through `requestBlockTempDisk`.
     */
    private void setBlockTempDisk(long accountId, int enable) {
        showWaitDialog();
        ContactHelper.requestBlockTempDisk(accountId, enable,
                new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String error) {
                        dismissTipDialog();
                        showToast("网络异常");
                        if (enable == 0) loadContacts();
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject rootObject) {
                        dismissTipDialog();
                        contactAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Type 6, sent through `requestMuteTempDisk`.
     */
    private void setViewTempDisk(long accountId, int enable) {
        showWaitDialog();
        ContactHelper.requestMuteTempDisk(accountId, enable,
                new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object tag, String error) {
                        dismissTipDialog();
                        showToast("网络异常");
                        if (enable == 0) loadContacts();
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject rootObject) {
                        dismissTipDialog();
                        contactAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the list and the server state untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            ArrayList<CloudContact> selected = (ArrayList<CloudContact>) data.getSerializableExtra("RETURN_KEY_SELECTED");
            // Picks out the selected contacts that are not yet in the grid; only these get an
            // apply request.
            ArrayList<CloudContact> result = getCommonContacts(contacts, selected);
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    CloudContact contact = result.get(i);
                    // One request is sent per contact, and each one shows its own wait dialog.
                    applyPrivacy(privacyType, contact.getAccountId());
                }
            }
            if (selected != null) {
                // Inserting at `size() - 2` keeps the two tiles last. For example, with 3 contacts
                // plus 2 tiles the size is 5, so the new entries start at index 3.
                contacts.addAll(contacts.size() - 2, selected);
            }
            cancelEditMode();
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 从新选的联系人中取出要设置权限的联系人；原列表为空时直接返回新选的联系人
     */
    private ArrayList<CloudContact> getCommonContacts(ArrayList<CloudContact> set1,
            ArrayList<CloudContact> set2) {
        // Returns the entries of `set2` whose account id is positive and does not appear in
        // `set1`.
        ArrayList<CloudContact> list = new ArrayList<>();
        // When `set1` is empty, the `set2` list object itself is returned unfiltered, and an empty
        // `set2` gives an empty list.
        if (set1 == null || set1.size() == 0) {
            if (set2 != null && set2.size() > 0) {
                list = set2;
                return list;
            } else {
                return list;
            }
        }
        if (set2 == null || set2.size() == 0) return list;
        for (int i = 0; i < set2.size(); i++) {
            BaseContact item1 = set2.get(i);
            boolean listed = false;
            for (int j = 0; j < set1.size(); j++) {
                BaseContact item2 = set1.get(j);
                if (item1.getAccountId() == item2.getAccountId()) {
                    listed = true;
                    break;
                }
            }
            // Example: `set1` holds account ids 5 and 7, and `set2` holds 7 and 9. Only the
            // contact with id 9 is returned, since 7 is already listed.
            if (!listed && item1.getAccountId() > 0) {
                list.add((CloudContact) item1);
            }
        }
        return list;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only a second press closes the screen.
        if (contactAdapter != null && editMode) {
            cancelEditMode();
        } else {
            super.onBackPressed();
        }
    }
}
