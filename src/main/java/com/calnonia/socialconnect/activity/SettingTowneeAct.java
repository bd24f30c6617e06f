/*
 * Edits the account's hometown and current-location areas, plus the same three visibility switches
 * as the school settings. initViews prefills both areas from the cached CloudContact. Tapping
 * either area bar opens SearchTowneeAct under its own request code, so onActivityResult knows
 * which name and code to replace. The topbar's right click runs saveSettings, which requires both
 * names, sends both codes, and finishes the screen after a success dialog. The clear entry wipes
 * both areas on the server, and on success wipes them locally too.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.AccountInfo;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.GroupCity;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ToastUtil;

import logging.Logger;
import org.json.JSONObject;
import ui.listener.DismissListener;
import account.AccountManager;

public class SettingTowneeAct extends AbsBaseActivity implements View.OnClickListener, CusSettingBar.CheckChangeListener {
    /**
     * Both searches launch the same activity, so only these distinct request codes tell
     * onActivityResult which area a returned city belongs to.
     */
    private final int hometownRequestCode = 10032;
    private final int currentLocationRequestCode = 10033;
    private CusSettingBar hometownBar, currentLocationBar;
    /**
     * Each area has a display name and a code. They are filled from the cached contact or a search
     * result and reset to null by clearing. Only the names are checked before saving; the codes
     * are what get sent.
     */
    private String hometownName, currentLocationName;
    private String hometownCode, currentLocationCode;
    /**
     * The contact loaded in initViews. Only its born and live area fields are read.
     */
    private CloudContact cloudContact;
    private CusSettingBar notContactsBar, notSeeSelfBar, notSeeRecommendBar;
    private AccountInfo accountInfo;

    private void saveSettings() {
        // Example: with a hometown picked but no current location, the second check shows a toast
        // and returns without sending anything.
        if (TextUtils.isEmpty(hometownName)) {
            ToastUtil.show("请先选择家乡！");
            return;
        }
        if (TextUtils.isEmpty(currentLocationName)) {
            ToastUtil.show("请先选择当前所在地！");
            return;
        }
        // The wait dialog is shown after the request has started. An error logs and closes it.
        createTownee(currentLocationCode, hometownCode);
        showWaitDialog();
    }

    /**
     * dest receives the current-location code and born the hometown code, matching the call in
     * saveSettings. On success the own contact is refreshed, the area update event is posted, and
     * the screen finishes once the success dialog is dismissed.
     */
    private void createTownee(String dest, String born) {
        ContactHelper.saveTowneeArea(dest, born, new ImRequest.ImCallback() {
            @Override
            public void onError(Object tag, String error) {
                Logger.log(error);
                dismissTipDialog();
            }

            @Override
            public void onSuccess(Object tag, JSONObject response) {
                AccountManager.getInstance().refreshSelfContact();
                eventBus.post(new Intent("CardSwipeAreaRmsgListFragment_INTENT_UPDATE_DATA"));
                showSuccess("创建成功", new DismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void initViews(View parentView) {
        initTopbar(parentView);

        accountInfo = GroupApplication.getInstance().getAccountInfo();

        hometownBar = (CusSettingBar) findViewById(R.id.hometown);
        hometownBar.setOnClickListener(this);

        currentLocationBar = (CusSettingBar) findViewById(R.id.current_location);
        currentLocationBar.setOnClickListener(this);

        // The clear entry shares onClick with the two area bars and is told apart there by view
        // id.
        findViewById(R.id.clearSetting).setOnClickListener(this);

        // 加载当前用户的资料
        EntityCacheController.getInstance().loadModel(CloudContact.class, AccountManager.getInstance().getAccountId(), new EntityCacheController.EntityCallback() {
            @Override
            public void onModel(AbsModel response, boolean isDBCache, JSONObject json) {
                // The model was requested as CloudContact.class, so it is cast back to that type.
                // isDBCache and json are passed along but never read.
                applyCloudContact((CloudContact) response, isDBCache, json);
            }

            public void applyCloudContact(CloudContact cloudContact, boolean isDBCache, JSONObject json) {
                SettingTowneeAct.this.cloudContact = cloudContact;
                // A null contact leaves all four fields unchanged. On a fresh screen they stay
                // null, and saveSettings will ask the user to pick both areas.
                if (SettingTowneeAct.this.cloudContact != null) {
                    hometownName = SettingTowneeAct.this.cloudContact.getBornAreaStr();
                    hometownCode = SettingTowneeAct.this.cloudContact.getBornAreaCode();
                    hometownBar.setTailText(hometownName);
                    currentLocationName = SettingTowneeAct.this.cloudContact.getLiveAreaStr();
                    currentLocationCode = SettingTowneeAct.this.cloudContact.getLiveAreaCode();
                    currentLocationBar.setTailText(currentLocationName);
                }
            }

            // Errors and empty results change nothing, so on a fresh screen the bars stay blank.
            @Override
            public void onError(String error) {
            }

            @Override
            public void onEmpty() {

            }
        });

        notContactsBar = findViewById(R.id.notContacts);
        // Each switch starts from its cached flag, with 1 shown as checked, exactly as on the
        // school settings screen.
        notContactsBar.setCheckBoxState(accountInfo.getNoCloudRelationFlag() == 1);
        notContactsBar.setCheckBoxStateChangeListener(this);

        notSeeSelfBar = findViewById(R.id.notSeeSelf);
        notSeeSelfBar.setCheckBoxState(accountInfo.getNoCloudSelfFlag() == 1);
        notSeeSelfBar.setCheckBoxStateChangeListener(this);

        notSeeRecommendBar = findViewById(R.id.notSeeRecommend);
        notSeeRecommendBar.setCheckBoxState(accountInfo.getNoCloudMoreFlag() == 1);
        notSeeRecommendBar.setCheckBoxStateChangeListener(this);
    }

    @Override
    public void onCheckChanged(CusSettingBar settingBar, SwitchButton view, boolean isOpen) {
        // Same server-first pattern as the school settings: the bar's state is sent as 1 or 0. On
        // success it is copied into accountInfo, saved, and the area update event is posted. On
        // error the switch is set back to the stored flag and a retry toast appears.
        if (settingBar == notSeeSelfBar) {
            ContactHelper.setNoCloudSelfFlag(notSeeSelfBar.getCheckBoxState() ? 1 : 0, new ImRequest.ImCallback() {
                @Override
                public void onError(Object tag, String error) {
                    Logger.log(error);
                    notSeeSelfBar.setCheckBoxState(accountInfo.getNoCloudSelfFlag() == 1);
                    ToastUtil.show("设置失败，请重试");
                }

                @Override
                public void onSuccess(Object tag, JSONObject response) {
                    accountInfo.setNoCloudSelfFlag(notSeeSelfBar.getCheckBoxState() ? 1 : 0);
                    AccountManager.getInstance().saveAccountInfo(accountInfo);
                    eventBus.post(new Intent("CardSwipeAreaRmsgListFragment_INTENT_UPDATE_DATA"));
                }
            });
        } else if (settingBar == notSeeRecommendBar) {
            ContactHelper.setNoCloudMoreFlag(notSeeRecommendBar.getCheckBoxState() ? 1 : 0, new ImRequest.ImCallback() {
                @Override
                public void onError(Object tag, String error) {
                    Logger.log(error);
                    notSeeRecommendBar.setCheckBoxState(accountInfo.getNoCloudMoreFlag() == 1);
                    ToastUtil.show("设置失败，请重试");
                }

                @Override
                public void onSuccess(Object tag, JSONObject response) {
                    accountInfo.setNoCloudMoreFlag(notSeeRecommendBar.getCheckBoxState() ? 1 : 0);
                    AccountManager.getInstance().saveAccountInfo(accountInfo);
                    eventBus.post(new Intent("CardSwipeAreaRmsgListFragment_INTENT_UPDATE_DATA"));
                }
            });
        } else if (settingBar == notContactsBar) {
            ContactHelper.setNoCloudRelationFlag(notContactsBar.getCheckBoxState() ? 1 : 0, new ImRequest.ImCallback() {
                @Override
                public void onError(Object tag, String error) {
                    Logger.log(error);
                    notContactsBar.setCheckBoxState(accountInfo.getNoCloudRelationFlag() == 1);
                    ToastUtil.show("设置失败，请重试");
                }

                @Override
                public void onSuccess(Object tag, JSONObject response) {
                    eventBus.post(new Intent("CardSwipeAreaRmsgListFragment_INTENT_UPDATE_DATA"));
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
        return R.layout.act_create_townee_info;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as backing out of the search, leave the current
        // choice untouched. The GroupCity returned under TowneeInfo supplies both the shown name
        // and the code that saveSettings sends.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == hometownRequestCode) {
                GroupCity city = (GroupCity) data.getSerializableExtra("TowneeInfo");
                hometownName = city.getName();
                hometownCode = city.getCode();
                hometownBar.setTailText(hometownName);
            } else if (requestCode == currentLocationRequestCode) {
                GroupCity city = (GroupCity) data.getSerializableExtra("TowneeInfo");
                currentLocationName = city.getName();
                currentLocationCode = city.getCode();
                currentLocationBar.setTailText(currentLocationName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hometown:
                startActivityForResult(new Intent(this, SearchTowneeAct.class), hometownRequestCode);
                break;
            case R.id.current_location:
                startActivityForResult(new Intent(this, SearchTowneeAct.class), currentLocationRequestCode);
                break;
            case R.id.clearSetting:
                // Clearing asks for confirmation first. Nothing is sent if the user cancels.
                new InputDialog.Builder(activity)
                        .setTitle("清除设置后无法浏览同乡发送的内容")
                        .setMessage("确认要清除吗？")
                        .setOkButton("确认", new InputDialog.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick4(DialogInterface dialog, View view) {
                                ContactHelper.clearTowneeArea(new ImRequest.ImCallback() {
                                    @Override
                                    public void onError(Object tag, String error) {
                                        Logger.log(error);
                                        ToastUtil.show("清除失败，请重试");
                                    }

                                    @Override
                                    public void onSuccess(Object tag, JSONObject response) {
                                        // Only after the server confirms are the bars blanked and
                                        // all four fields set to null, so a later save must pick
                                        // both areas again. On error the fields keep their values.
                                        hometownBar.setTailText("");
                                        currentLocationBar.setTailText("");
                                        hometownName = null;
                                        hometownCode = null;
                                        currentLocationName = null;
                                        currentLocationCode = null;
                                        showSuccess("删除成功", new DismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                // Here the update event is posted only when the
                                                // success dialog closes. The save path, by contrast,
                                                // posts it before the dialog appears.
                                                eventBus.post(new Intent("CardSwipeAreaRmsgListFragment_INTENT_UPDATE_DATA"));
                                            }
                                        });

                                    }
                                });
                            }
                        })
                        .setCancelButton("取消", null).create().show();
                break;
        }
    }

    /**
     * Sets the slot-4 text, then empties that slot and puts in a styled TextView with the same
     * word. It is 52 by 25 dp with 13 dp text, centred in its parent with a 15 dp right margin.
     */
    protected void initTopbar(View parentView) {
        Topbar topbar = (Topbar) parentView.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("保存", 4);
        topbar.setTitle("同乡圈设置");
        ViewGroup vg_right = topbar.getSlot(4);
        vg_right.removeAllViews();
        RelativeLayout.LayoutParams rightParm = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView tvSave = new TextView(this);
        tvSave.setText("保存");
        tvSave.setTextColor(activity.getResources()
                .getColor(R.color.white));
        tvSave.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        tvSave.setGravity(Gravity.CENTER);
        tvSave.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvSave.setHeight(DensityUtil.dpToPx(this, 25));
        tvSave.setWidth(DensityUtil.dpToPx(this, 52));

        rightParm.addRule(RelativeLayout.CENTER_IN_PARENT);
        rightParm.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);

        tvSave.setLayoutParams(rightParm);
        vg_right.addView(tvSave);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                // A right click saves. Back finishes without saving, so any areas picked but not
                // yet saved are dropped.
                saveSettings();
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
}
