/*
 * Edits a contact label in two modes read from the intent: mode 1 creates a label, and mode 0
 * changes an existing one named by KEY_LABEL_ORI_NAME. Initial members are the friends whose ids
 * appear in the KEY_LABEL_CONTAINS_AIDS string. The list is shown in a RecyclerView with letter
 * section headers; members can be removed by swipe-delete or the whole list replaced from
 * SelectContactListPublicAct, which returns on request code 100. Edits set the changed flag, and
 * in mode 0 a differing name counts as well; that flag decides whether confirm submits and whether
 * leaving asks to save. Both submit paths send the trimmed name and member ids to
 * PersonTagStateController.saveTag, then reload the controller and close on success.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.InterceptAllWhenOnSwipeLayout;
import com.calnonia.core.widget.view.SectionDecoration;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.EmojiFilter;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;

import logging.Logger;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * mode == 1 新建标签，点击退出时不弹出保存提示
 * 可执行增删成员，输入标签名称，检验有无空格及空数据
 * mode == 0 设置标签，名称或成员有变化时退出会提示保存
 */
public class ContactCreateNewOrChangeSettingLabelAct extends AbsBaseActivity {
    private Topbar topbar;
    private EditText labelNameEdit;
    private TextView labelContactNumber;
    private View addContactView;
    private RecyclerView recyclerView;
    /**
     * Raw list of CloudContact; the same instance is handed to the adapter, so in-place changes
     * show after notifyDataSetChanged.
     */
    private ArrayList selectedContacts = new ArrayList();
    private SelectedContactAdapter contactAdapter;
    /**
     * Set by a member removal, by any selector result, or by a name differing from originalName;
     * it is consulted only in mode 0.
     */
    private boolean changed = false;
    private SectionDecoration letterDecoration;

    /**
     * 0 edits an existing label, 1 creates one; overwritten from KEY_MODE.
     */
    private int mode = 0;
    /**
     * Name the label had on entry, "" if the intent omits it; sent to saveTag as the name being
     * changed and compared against the edit box.
     */
    private String originalName;
    /**
     * Free-form string holding member ids; only its runs of digits matter.
     */
    private String labelContainsAids;

    /**
     * Sends the current selection so the selector can start from it; the result arrives in
     * onActivityResult under request code 100.
     */
    private void openContactSelector() {
        Intent intent_s = new Intent(activity, SelectContactListPublicAct.class);
        intent_s.putExtra("KEY_SELECTED", selectedContacts);
        ActivityLauncher.startActivityForResultWithAnim(activity, intent_s, 100);
    }

    /**
     * Shows the member count, e.g. three members give 标签成员（3）.
     */
    private void updateContactCount() {
        labelContactNumber.setText(String.format("标签成员（%d）", selectedContacts.size()));
    }

    private class SelectedContactAdapter extends BaseQuickAdapter {
        public SelectedContactAdapter(List list) {
            super(R.layout.item_contact_label_setting_include_list, list);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            bindContactItem(baseViewHolder, (CloudContact) o);
        }

        /**
         * Binds one row: avatar and name, a tap on the row opens the person's page, and the delete
         * button drops the contact from the shared list.
         */
        protected void bindContactItem(BaseViewHolder holder, final CloudContact contact) {
            //获取左滑Item的实例 - 点击后关闭
            InterceptAllWhenOnSwipeLayout swipeLayout = (InterceptAllWhenOnSwipeLayout) holder.getView(R.id.swipe_layout);
            swipeLayout.setClickToClose(true);
            //获取头像控件的实例 - 头像设置
            CircularImage logov = (CircularImage)holder.getView(R.id.logo);
            ImageLoader.getInstance().display(activity, logov, ImageUrlUtil.getPersonLogoUrl(contact.getLogo()));
            //获取名字控件的实例
            TextView nameText = (TextView)holder.getView(R.id.name);
            //设置联系人的姓名
            nameText.setText(contact.getName());
            //点击进入详情
            holder.getView(R.id.content_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialActivityLauncher.openUserHomeById(activity, contact.getAccountId());
                }
            });


            //点击移除该成员
            holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // List.remove(Object) drops the first element equal to contact. The count and
                    // section headers are recomputed before the adapter redraws, so the headers
                    // match the new positions.
                    changed = true;
                    selectedContacts.remove(contact);
                    updateContactCount();
                    refreshLetterIndex();
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Maps a list position to a letter wherever the top character differs from the one before it,
     * e.g. top chars A, A, B, A give {0: A, 2: B, 3: A}, so a letter that reappears after another
     * gets a second header. Does nothing until letterDecoration exists.
     */
    protected void refreshLetterIndex() {
        //当采用分组后刷新的位置
        if (letterDecoration != null) {
            if (selectedContacts == null) return;
            HashMap map = new HashMap();
            String lastLetter = "";
            for (int i = 0; i < selectedContacts.size(); i++) {
                String topChar = ((CloudContact) selectedContacts.get(i)).getTopChar() + "";
                //过滤空的首字母
                if (!TextUtils.isEmpty(topChar)) {
                    if (lastLetter.equals("") || !lastLetter.equals(topChar)) {
                        map.put(i, topChar);
                        lastLetter = topChar;
                    }
                }
            }
            letterDecoration.setValue(map);
        }
    }

    /**
     * 保存对已有标签的修改
     */
    private void submitNewLabel() {
        // Saves an existing label: originalName goes as the old name, together with the trimmed
        // new name and the account ids of all current members.
        final ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < selectedContacts.size(); i++) {
            ids.add(((CloudContact) selectedContacts.get(i)).getAccountId());
        }
        String newName = "" + labelNameEdit.getText().toString().trim();

        showWaitDialog();
        PersonTagStateController.getInstance().saveTag(originalName, newName, ids, new PersonTagStateController.TagCallback() {
            @Override
            public void onSuccess() {
                PersonTagStateController.getInstance().reload();

                dismissTipDialogSafely();
                finish();
            }

            @Override
            public void onError(String errMsg) {
                dismissTipDialogSafely();
                // errMsg is read as JSON with code and msg fields; code -1 shows msg in a dialog
                // without a cancel button, and any other code shows it as a short message.
                int code = JsonReflector.parseField(errMsg, "code", Integer.class);
                String msg = JsonReflector.parseField(errMsg, "msg", String.class);
                if (code == -1) {
                    new InputDialog.Builder(activity).setMessage(msg).setCancelHidden(true).create().show();
                } else {
                    Logger.showMessage(msg);
                }
            }
        });
    }

    /**
     * 校验标签名称
     */
    private boolean validateLabelName() {
        //输入校验
        String newName = "" + labelNameEdit.getText().toString().trim();
        // The emptiness test uses the trimmed text, but the space test uses the raw text, so any
        // space fails, leading and trailing included: " abc" passes the first test and is then
        // rejected. Only the plain space character is checked.
        if (TextUtils.isEmpty(newName)) {
            Logger.showMessage("请输入标签内容");
            return false;
        } else if (labelNameEdit.getText().toString().contains(" ")) {
            Logger.showMessage("标签名称不允许有空格");
            return false;
        }
        return true;
    }

    /**
     * 新建标签
     */
    private void submitEditedLabel() {
        // Creates a label: passing null as the old name is what separates this call from the one
        // in submitNewLabel; success and error handling are the same.
        final ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < selectedContacts.size(); i++) {
            ids.add(((CloudContact) selectedContacts.get(i)).getAccountId());
        }
        String newName = "" + labelNameEdit.getText().toString().trim();
        showWaitDialog();
        PersonTagStateController.getInstance().saveTag(null, newName, ids, new PersonTagStateController.TagCallback() {
            @Override
            public void onSuccess() {
                PersonTagStateController.getInstance().reload();
                dismissTipDialogSafely();
                finish();
            }

            @Override
            public void onError(String errMsg) {
                dismissTipDialogSafely();
                int code = JsonReflector.parseField(errMsg, "code", Integer.class);
                String msg = JsonReflector.parseField(errMsg, "msg", String.class);
                if (code == -1) {
                    new InputDialog.Builder(activity).setMessage(msg).setCancelHidden(true).create().show();
                } else {
                    Logger.showMessage(msg);
                }
            }
        });
    }

    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        // The title follows mode; the right slot shows 完成, which leads to onConfirmClicked.
        topbar.setTitleAndVisibility(mode == 0 ? "设置标签" : "新建标签", true, false, true);
        topbar.setSlotText("完成", 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                onConfirmClicked();
            }

            @Override
            public void onBackClick(View v) {
                // Back in the top bar goes through the same exit check as the system back key,
                // then hides the keyboard.
                onExitRequested();
                KeyboardUtil2.hideSoftInput(activity, labelNameEdit);
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
    }

    /**
     * 加载标签中已包含的联系人
     */
    private void loadSelectedContacts() {
        // The match is by whole id, so an id is counted only if it appears as a complete run of
        // digits in labelContainsAids; e.g. aid 12 does not match a string holding 123.
        if (!TextUtils.isEmpty(labelContainsAids)) {
            // Keys of the friend map are treated as Long account ids and values as CloudContact
            // objects.
            HashMap map = CloudContactHelper.getFriendMap(AccountManager.getInstance());
            if (map != null) {
                List<String> aidTokens = Arrays.asList(labelContainsAids.split("\\D+"));
                // Contacts are added in the friend map's iteration order, not in the order of ids
                // in the string; with a null map or an empty string the selection stays empty.
                for (Long aid : (Set<Long>) map.keySet()) {
                    if (aidTokens.contains("" + aid)) {
                        selectedContacts.add(map.get(aid));
                    }
                }
            }
        }
    }

    /**
     * Nothing is submitted unless the name passes validation. Mode 1 always creates. Mode 0
     * compares the untrimmed edit text with originalName, so "abc" against "abc" counts as
     * unchanged, and with no change the screen closes without a request.
     */
    private void onConfirmClicked() {
        boolean validate = validateLabelName();
        if (validate) {
            //新建标签mode 1/ 设置已有标签mode 0
            if (mode == 1) {
                //新建标签
                submitEditedLabel();
            } else {
                //设置名称和人数有任何变化必须存储
                if (!originalName.equals("" + labelNameEdit.getText().toString())) {
                    changed = true;
                }
                //判定是否需要提交更改
                if (changed) {
                    submitNewLabel();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Mode 1 closes at once and drops anything entered. Mode 0 applies the same change test as
     * confirm; when something changed, a dialog offers 不保存, which just finishes, or 保存, which
     * calls submitNewLabel and leaves closing to its success callback.
     */
    private void onExitRequested() {
        //新建标签无需检查
        if (mode == 1) {
            finish();
        } else {
            //设置名称和人数有任何变化必须存储
            if (!originalName.equals("" + labelNameEdit.getText().toString())) {
                changed = true;
            }
            if (changed) {
                new InputDialog.Builder(activity).setMessage("保存此次编辑？").setCancelButton("不保存", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View v) {
                        finish();
                    }
                }).setOkButton("保存", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View v) {
                        submitNewLabel();
                    }
                }).create().show();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void initViews(View contentView) {
        initTopbar();
        labelNameEdit = (EditText) findViewById(R.id.edit_label_name);
        // EmojiFilter is the only input filter on the name box.
        InputFilter[] filters = {new EmojiFilter()};
        labelNameEdit.setFilters(filters);
        labelNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newName = "" + s.toString().trim();
                //检查当前按钮状态
                if (TextUtils.isEmpty(newName)) {
                    topbar.setRightAreaTextBtnClickable(false);
                } else {
                    topbar.setRightAreaTextBtnClickable(true);
                }
            }
        });
        //默认设置标签名
        labelNameEdit.setText(originalName);

        labelContactNumber = (TextView) findViewById(R.id.label_contact_number);
        addContactView = findViewById(R.id.add_contact);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContactSelector();
            }
        });

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activity);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // Members are loaded before the adapter wraps the list and before the count is shown.
        loadSelectedContacts();
        updateContactCount();
        contactAdapter = new SelectedContactAdapter(selectedContacts);
        recyclerView.setAdapter(contactAdapter);
        letterDecoration = new SectionDecoration(activity);
        letterDecoration.setState(DensityUtil.dpToPx(activity, 34));
        // Called after letterDecoration is assigned, because refreshLetterIndex does no work while
        // it is null.
        refreshLetterIndex();
        recyclerView.addItemDecoration(letterDecoration);

    }

    @Override
    protected void readIntentExtras(Bundle intent) {
        if (intent != null) {
            //新建标签模式或设置标签模式
            mode = intent.getInt("KEY_MODE", mode);
            originalName = intent.getString("KEY_LABEL_ORI_NAME", "");
            labelContainsAids = intent.getString("KEY_LABEL_CONTAINS_AIDS", "");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_contact_create_new_label;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled selector, leaves the selection
        // untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100: {
                // The returned list replaces the selection entirely and marks the label changed
                // even if it holds the same contacts; a null list leaves the selection empty.
                changed = true;
                selectedContacts.clear();
                ArrayList addList = (ArrayList) data.getSerializableExtra("RETURN_KEY_SELECTED");
                if (addList != null) {
                    selectedContacts.addAll(addList);
                }
                updateContactCount();
                refreshLetterIndex();
                contactAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key skips the default behaviour and goes through the save prompt, so the
        // screen closes only through its finish calls.
        onExitRequested();
    }
}
