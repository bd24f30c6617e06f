/*
 * Shows the signed-in account's school entries in a list, lets the user add or remove them, and
 * holds three visibility switches. onResume fetches the account's cloud contact, caches it in the
 * application and refills schoolList, which the adapter is built on. The topbar button flips mode
 * between 1 and 2. In mode 2 each row shows a select icon, and tapping a row asks before deleting
 * it. Switch changes go to the server first and are written into the cached AccountInfo only when
 * the server accepts them.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.AccountInfo;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.SchoolInfo;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import org.json.JSONObject;
import account.AccountManager;

public class SettingSchoolListAct extends AbsBaseActivity implements View.OnClickListener, CusSettingBar.CheckChangeListener {
    private Topbar topbar;
    /**
     * The adapter is built on this list. loadSchoolList clears and refills it in place and then
     * notifies the adapter, so it must stay the same instance. It is a raw List holding SchoolInfo
     * items, which convert casts back.
     */
    private List schoolList = new ArrayList();
    private SchoolListAdapter adapter;
    /**
     * The three switches mirror AccountInfo flags, where 1 means checked. initViews sets them from
     * accountInfo, and onCheckChanged tells them apart by identity.
     */
    private CusSettingBar notContactsBar, notSeeSelfBar, notSeeRecommendBar;
    /**
     * Cached account taken from the application once in initViews. The switch callbacks update and
     * save this same object.
     */
    private AccountInfo accountInfo;

    /**
     * 设置为1代表编辑，设置为2代表删除
     */
    private int mode = 1;

    /**
     * The server delete runs after the row has already been removed locally. On error the user is
     * told and the list is reloaded, which brings the row back.
     */
    private void deleteSchool(long schoolId) {
        ContactHelper.deleteSchool(schoolId, new ImRequest.ImCallback() {
            @Override
            public void onError(Object tag, String error) {
                Logger.log(error);
                ToastUtil.show("删除失败！");
                loadSchoolList();
            }

            @Override
            public void onSuccess(Object tag, JSONObject response) {
                // The account's own contact is refreshed so the removal reaches the cached copy.
                // The list is not reloaded here because the row is already gone from the adapter.
                AccountManager.getInstance().refreshSelfContact();
                ToastUtil.show("删除成功！");
            }
        });
    }

    /**
     * Sets the slot-4 label for the given mode, then rebinds every row so bindItem shows or hides
     * the select icon. initTopbar calls this before initViews creates the adapter. Mode starts at
     * 1, so only the mode 1 branch can meet a null adapter; mode 2 is reached only from a topbar
     * click after setup.
     */
    private void refreshTopbarMode(int mode) {
        if (mode == 2) {
            topbar.setSlotText("取消", 4);
            adapter.notifyDataSetChanged();
        } else if (mode == 1) {
            topbar.setSlotText("编辑", 4);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 加载学校列表
     */
    private void loadSchoolList() {
        // On success the response is parsed into a CloudContact, saved in the application, and its
        // school tags replace the list contents. clear runs first so that repeated loads from
        // onResume do not duplicate rows. On error nothing changes and the previous rows stay.
        CloudContactHelper.queryMobilePerson(0, GroupApplication.getInstance().getAccountId(), new ImRequest.ImCallback() {
            @Override
            public void onError(Object tag, String error) {
            }

            @Override
            public void onSuccess(Object tag, JSONObject response) {
                schoolList.clear();
                CloudContact cloudContact = CloudContact.toCloudContact(response);
                GroupApplication.getInstance().saveContact(cloudContact);
                schoolList.addAll(cloudContact.getSchoolTagList());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The topbar is set up before the adapter exists. The empty layout is attached to the
     * RecyclerView's parent, so it shows whenever the list has no rows, including before the first
     * load returns.
     */
    @Override
    protected void initViews(View parentView) {
        initTopbar(parentView);
        accountInfo = GroupApplication.getInstance().getAccountInfo();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter = new SchoolListAdapter(schoolList));
        adapter.setEmptyView(R.layout.view_empty_school, (ViewGroup) recyclerView.getParent());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps do nothing in mode 1. In mode 2 they open a confirmation, and the row is
                // removed only when the user confirms.
                if (mode == 2) {
                    new InputDialog.Builder(activity)
                            .setTitle("是否删除该条学校信息")
                            .setMessage("删除后您将不能再查看校友圈中该学校的动态")
                            .setOkButton("确定", new InputDialog.Builder.OnButtonClickListener() {
                                @Override
                                public void onClick4(DialogInterface dialog, View view) {
                                    // The item is read before removal, while position still points
                                    // at it. Example: confirming on position 1 of three rows
                                    // removes it, notifyItemRemoved animates it out, and
                                    // notifyItemRangeChanged(1, 2) rebinds the rows that moved up
                                    // so their positions stay current.
                                    SchoolInfo schoolInfo = (SchoolInfo) adapter.getItem(position);
                                    deleteSchool(schoolInfo.getSchoolId());
                                    // The listener's adapter parameter shadows the field, hence
                                    // the qualified SettingSchoolListAct.this.adapter.
                                    SettingSchoolListAct.this.adapter.getData().remove(position);
                                    SettingSchoolListAct.this.adapter.notifyItemRemoved(position);
                                    SettingSchoolListAct.this.adapter.notifyItemRangeChanged(position,
                                            SettingSchoolListAct.this.adapter.getData().size());
                                    // Posts an update intent on the activity's event bus, so
                                    // whatever handles that action reloads its school content.
                                    eventBus.post(new Intent("CardSwipeSchoolRmsgListFragment_INTENT_UPDATE_DATA"));

                                }
                            })
                            .setCancelButton("取消", null).create().show();
                }
            }
        });
        findViewById(R.id.addSchool).setOnClickListener(this);

        notContactsBar = findViewById(R.id.notContacts);
        // Each switch starts from its cached flag, with 1 shown as checked, and reports later
        // changes to onCheckChanged.
        notContactsBar.setCheckBoxState(accountInfo.getNoCloudRelationFlag() == 1);
        notContactsBar.setCheckBoxStateChangeListener(this);

        notSeeSelfBar = findViewById(R.id.notSeeSelf);
        notSeeSelfBar.setCheckBoxState(accountInfo.getNoCloudSelfFlag() == 1);
        notSeeSelfBar.setCheckBoxStateChangeListener(this);

        notSeeRecommendBar = findViewById(R.id.notSeeRecommend);
        notSeeRecommendBar.setCheckBoxState(accountInfo.getNoCloudMoreFlag() == 1);
        notSeeRecommendBar.setCheckBoxStateChangeListener(this);
    }

    /**
     * Each switch sends its current state as 1 or 0. The cached AccountInfo is saved locally only
     * after the server accepts it. On error the switch is set back to the stored value.
     */
    @Override
    public void onCheckChanged(CusSettingBar settingBar, SwitchButton view, boolean isOpen) {
        // Each branch reads the bar's own state rather than isOpen. It reads that state again in
        // onSuccess, so the saved flag is the switch's state when the reply arrives.
        if (settingBar == notSeeSelfBar) {
            ContactHelper.setNoCloudSelfFlag(notSeeSelfBar.getCheckBoxState() ? 1 : 0, new ImRequest.ImCallback() {
                @Override
                public void onError(Object tag, String error) {
                    Logger.log(error);
                    ToastUtil.show("设置失败！");
                    notSeeSelfBar.setCheckBoxState(accountInfo.getNoCloudSelfFlag() == 1);
                }

                @Override
                public void onSuccess(Object tag, JSONObject response) {
                    eventBus.post(new Intent("CardSwipeSchoolRmsgListFragment_INTENT_UPDATE_DATA"));
                    accountInfo.setNoCloudSelfFlag(notSeeSelfBar.getCheckBoxState() ? 1 : 0);
                    AccountManager.getInstance().saveAccountInfo(accountInfo);
                }
            });
        } else if (settingBar == notSeeRecommendBar) {
            ContactHelper.setNoCloudMoreFlag(notSeeRecommendBar.getCheckBoxState() ? 1 : 0, new ImRequest.ImCallback() {
                @Override
                public void onError(Object tag, String error) {
                    Logger.log(error);
                    ToastUtil.show("设置失败！");
                    notSeeRecommendBar.setCheckBoxState(accountInfo.getNoCloudMoreFlag() == 1);
                }

                @Override
                public void onSuccess(Object tag, JSONObject response) {
                    eventBus.post(new Intent("CardSwipeSchoolRmsgListFragment_INTENT_UPDATE_DATA"));
                    accountInfo.setNoCloudMoreFlag(notSeeRecommendBar.getCheckBoxState() ? 1 : 0);
                    AccountManager.getInstance().saveAccountInfo(accountInfo);
                }
            });
        } else if (settingBar == notContactsBar) {
            ContactHelper.setNoCloudRelationFlag(notContactsBar.getCheckBoxState() ? 1 : 0, new ImRequest.ImCallback() {
                @Override
                public void onError(Object tag, String error) {
                    Logger.log(error);
                    ToastUtil.show("设置失败！");
                    notContactsBar.setCheckBoxState(accountInfo.getNoCloudRelationFlag() == 1);
                }

                @Override
                public void onSuccess(Object tag, JSONObject response) {
                    eventBus.post(new Intent("CardSwipeSchoolRmsgListFragment_INTENT_UPDATE_DATA"));
                    accountInfo.setNoCloudRelationFlag(notContactsBar.getCheckBoxState() ? 1 : 0);
                    AccountManager.getInstance().saveAccountInfo(accountInfo);
                }
            });
        }
    }

    @Override
    protected void readIntentExtras(Bundle data) {

    }

    @Override
    protected int getLayoutId2() {
        // This layout must provide the topbar, recycler_view and addSchool ids and the three
        // switch ids that initViews looks up.
        return R.layout.act_show_school_list;
    }

    protected void initTopbar(View parentView) {
        topbar = (Topbar) parentView.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        refreshTopbarMode(mode);
        topbar.setTitle("校友圈设置");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                // Each click flips mode between 1 and 2, then updates the label and rebinds the
                // rows.
                if (mode == 1) {
                    mode = 2;
                } else {
                    mode = 1;
                }
                refreshTopbarMode(mode);
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addSchool) {
            // After the create screen closes, onResume reloads the list, so a newly added school
            // appears.
            ActivityLauncher.startActivityWithAnim(this, new Intent(SettingSchoolListAct.this, CreateSchoolInfoAct.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSchoolList();
    }

    /**
     * Raw BaseQuickAdapter over schoolList that inflates item_my_school for each row. convert
     * casts every item to SchoolInfo, so the list must hold only SchoolInfo.
     */
    private class SchoolListAdapter extends BaseQuickAdapter {

        public SchoolListAdapter(List data) {
            super(R.layout.item_my_school, data);
        }

        protected void bindItem(BaseViewHolder helper, SchoolInfo schoolInfo) {
            TextView tvSchool = helper.getView(R.id.tv_school);
            TextView tvCollegeMajor = helper.getView(R.id.et_collegeMajor);
            TextView tvYearOfEntry = helper.getView(R.id.tv_yearOfEntry);
            TextView tv_atschool = helper.getView(R.id.tv_atschool);
            ImageView iv_select = helper.getView(R.id.iv_select);
            tvSchool.setText(schoolInfo.getSchoolName());
            tvCollegeMajor.setText(schoolInfo.getDepartment());
            tvYearOfEntry.setText(String.valueOf(schoolInfo.getJoinYear()));
            // An inFlag of 1 shows the yes text and any other value shows no. The join year is
            // printed as a plain number.
            tv_atschool.setText(schoolInfo.getInFlag() == 1 ? "是" : "否");
            // Reads the activity's mode at bind time, which is why refreshTopbarMode rebinds every
            // row after a mode change.
            if (mode == 2) {
                iv_select.setVisibility(View.VISIBLE);
            } else {
                iv_select.setVisibility(View.GONE);
            }
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            bindItem(baseViewHolder, (SchoolInfo) o);
        }
    }
}
