/*
 * Shows a contact's permission switches (the active flag, the near-feed flag and the blacklist)
 * plus a report entry, and sends each change to the server through ContactHelper as soon as it is
 * tapped. initViews reads the contact, account id and fansAddFlag from the intent, sets the title
 * and row visibility, and checks the boxes from the contact's flags. onClick flips the matching
 * flag, calls the request and reverts the box on failure. Leaving through the back button reloads
 * PersonTagStateController before finishing.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.util.ToastUtil;

import org.json.JSONObject;

public class SetMsgPermissionActivity extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Account that every request targets; it defaults to 0 if the extra is missing.
     */
    private long accountId;
    private CloudContact cloudContact;
    private int activeFlag;
    private CheckBox cbActive;
    private CheckBox cbMap;
    private int nearFeedFlag;
    private CheckBox cbAddBlack;
    /**
     * 0 and 2 both count as not blacklisted and 1 as blacklisted; this field changes only after a
     * successful blacklist request.
     */
    private int blackFlag;
    private String title = "设置好友权限";
    /**
     * A value of 1 switches the title and hides the near-feed label and row.
     */
    private int fansAddFlag;
    private RelativeLayout rlReport;

    @Override
    protected void initViews(View view) {
        Topbar topbar = (Topbar) findViewById(R.id.act_message_topbar);

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
            }

            @Override
            public void onBackClick(View leftLinearLayout) {
                // Reloading before finishing lets other screens see the flag changes made here.
                PersonTagStateController.getInstance().reload();
                finish();
            }

            @Override
            public void onMiddleClick(View middleView) {
            }
        });


        cbActive = (CheckBox) findView(R.id.cb_active);
        cbMap = (CheckBox) findView(R.id.cb_map);
        cbAddBlack = (CheckBox) findView(R.id.cb_addblack);
        cbActive.setOnClickListener(this);
        cbMap.setOnClickListener(this);
        cbAddBlack.setOnClickListener(this);
        rlReport = (RelativeLayout) findView(R.id.rl_report);
        rlReport.setOnClickListener(this);

        TextView tvMap = (TextView) findView(R.id.tv_map);
        RelativeLayout rlMap = (RelativeLayout) findView(R.id.rl_map);

        Intent intent = getIntent();
        cloudContact = (CloudContact) intent.getSerializableExtra("cloudContact");
        // The extra key is read as "accoutId" and must match what the launching screen puts.
        accountId = intent.getLongExtra("accoutId", 0);
        fansAddFlag = intent.getIntExtra("fansAddFlag", 0);
        activeFlag = cloudContact.getDisShowActiveFlag();
        nearFeedFlag = cloudContact.getDisShowNearFeedFlag();
        blackFlag = cloudContact.getBlackFlag();
        if (fansAddFlag == 1) {
            title = "设置粉丝好友权限";
            tvMap.setVisibility(View.GONE);
            rlMap.setVisibility(View.GONE);
        } else {
            title = "设置好友权限";
            tvMap.setVisibility(View.VISIBLE);
            rlMap.setVisibility(View.VISIBLE);
        }
        topbar.setTitleAndVisibility(title, true, false, false);
        // Any non-zero flag shows as checked.
        if (activeFlag == 0) {
            cbActive.setChecked(false);
        } else {
            cbActive.setChecked(true);
        }
        if (nearFeedFlag == 0) {
            cbMap.setChecked(false);
        } else {
            cbMap.setChecked(true);
        }

        // A blackFlag other than 0, 1 or 2 leaves the box at its layout default.
        if (blackFlag == 0 || blackFlag == 2) {
            cbAddBlack.setChecked(false);
        } else if (blackFlag == 1) {
            cbAddBlack.setChecked(true);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_setmsg_permission;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_active:
                // The flag, not the box's own toggle, decides the new state; the box is set to
                // match before the request is sent and both are rolled back if the request fails.
                if (activeFlag == 0) {
                    cbActive.setChecked(true);
                    activeFlag = 1;
                } else if (activeFlag == 1) {
                    cbActive.setChecked(false);
                    activeFlag = 0;
                }
                ContactHelper.setDisShowActiveFlag(accountId, activeFlag, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object param, String errMsg) {
                        // Inverts the flag back (1 to 0, 0 to 1, other values unchanged) and sets
                        // the box to match, undoing the change made before the request.
                        activeFlag = activeFlag == 1 ? 0 : (activeFlag == 0 ? 1 : activeFlag);
                        cbActive.setChecked(activeFlag != 0);
                        ToastUtil.show(errMsg);
                    }

                    @Override
                    public void onSuccess(Object param, JSONObject jsonObject) {
                        // The toast follows the box, which was set to match the flag before the
                        // request.
                        if (cbActive.isChecked()) {
                            ToastUtil.show("不让他看我动态设置成功");
                        } else {
                            ToastUtil.show("允许他看我的动态");
                        }

                    }
                });
                break;
            case R.id.cb_map:
                // Same optimistic pattern as cb_active: flip the flag and the box first, send the
                // request, and roll both back if it fails.
                if (nearFeedFlag == 0) {
                    cbMap.setChecked(true);
                    nearFeedFlag = 1;
                } else if (nearFeedFlag == 1) {
                    cbMap.setChecked(false);
                    nearFeedFlag = 0;
                }
                ContactHelper.setDisShowNearFeedFlag(accountId, nearFeedFlag, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object param, String errMsg) {
                        nearFeedFlag = nearFeedFlag == 1 ? 0 : (nearFeedFlag == 0 ? 1 : nearFeedFlag);
                        cbMap.setChecked(nearFeedFlag != 0);
                        ToastUtil.show(errMsg);
                    }

                    @Override
                    public void onSuccess(Object param, JSONObject jsonObject) {
                        if (cbMap.isChecked()) {
                            ToastUtil.show("禁止他看我的地盘设置成功");
                        } else {
                            ToastUtil.show("允许他看我的地盘");
                        }
                    }
                });
                break;
            case R.id.cb_addblack:
                // Unlike the other switches, the blacklist flag changes only in onSuccess. On
                // failure the box is put back to its prior state, which undoes the toggle the
                // CheckBox made on tap.
                if (blackFlag == 0 || blackFlag == 2) {
                    ContactHelper.addToBlacklist(accountId, new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object param, String errMsg) {
                            cbAddBlack.setChecked(false);
                            ToastUtil.show(errMsg);
                        }

                        @Override
                        public void onSuccess(Object param, JSONObject jsonObject) {
                            ToastUtil.show("加入黑名单");
                            cbAddBlack.setChecked(true);
                            blackFlag = 1;
                        }
                    });
                } else if (blackFlag == 1) {
                    ContactHelper.removeFromBlacklist(accountId, new ImRequest.ImCallback() {
                        @Override
                        public void onFailure(Object param, String errMsg) {
                            cbAddBlack.setChecked(true);
                            ToastUtil.show(errMsg);
                        }

                        @Override
                        public void onSuccess(Object param, JSONObject jsonObject) {
                            ToastUtil.show("移除黑名单");
                            cbAddBlack.setChecked(false);
                            blackFlag = 0;
                        }
                    });
                }
                break;
            case R.id.rl_report:
                GroupReportModel groupReportModel = new GroupReportModel();
                groupReportModel.setShowAccountId(accountId);
                // Opens the report screen for this account, passing the account id in a
                // GroupReportModel.
                SocialActivityLauncher.openGroupReport(activity, 4, groupReportModel);
                break;
            default:
                break;
        }
    }

}
