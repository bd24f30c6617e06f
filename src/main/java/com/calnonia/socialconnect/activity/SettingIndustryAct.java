/*
 * Lets the user pick an industry for the peer circle, create that circle on the server, clear it,
 * and toggle three visibility switches. The choice reaches industryName and industryCode from the
 * cached own contact at start, or from SearchIndustryAct through onActivityResult. saveIndustry
 * reads those fields when the topbar save button is pressed. Each ContactHelper request uses an
 * inline callback whose success posts the industry-list update intent on the event bus. Switch
 * changes are sent at once and rolled back from the account's stored flags on failure.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.AccountInfo;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.GroupCity;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ToastUtil;

import account.AccountManager;
import ui.listener.DismissListener;

import org.json.JSONObject;

//同行圈权限设置
public class SettingIndustryAct extends AbsBaseActivity implements View.OnClickListener, CusSettingBar.CheckChangeListener {

    /**
     * Shows the chosen industry name as tail text and opens the industry search when tapped.
     */
    private CusSettingBar industryBar;
    /**
     * Application account info whose three flags seed the switches, restore them on failure and
     * receive the new value on success.
     */
    private AccountInfo account;
    /**
     * Own contact delivered by EntityCacheController, read here only for its industry fields.
     */
    private CloudContact contact;
    /**
     * Ties startActivityForResult in onClick to the check in onActivityResult; results with any
     * other request code are ignored.
     */
    private final int industryRequestCode = 10034;
    /**
     * Null means no industry is chosen; saveIndustry refuses to send while it is null, and a
     * successful clear resets it to null.
     */
    private String industryName;
    /**
     * The value createIndustry sends to the server; set together with industryName.
     */
    private String industryCode;
    private CusSettingBar notContactsBar;
    private CusSettingBar notSeeSelfBar;
    private CusSettingBar notSeeRecommendBar;


    /**
     * Runs from the topbar save button; the guard checks industryName, but the code stored beside
     * it is what gets sent.
     */
    private void saveIndustry() {
        if (industryName == null) {
            ToastUtil.showShort("请先选择行业！");
            return;
        }
        createIndustry(industryCode);
        // The wait dialog is shown after the request is started; a failed request logs and closes
        // it.
        showWaitDialog();
    }

    /**
     * On success it refreshes the own contact, posts the industry update intent and shows a
     * success tip, and only the tip's dismissal closes the screen, so the confirmation is seen
     * before leaving.
     */
    private void createIndustry(String c) {
        ContactHelper.createIndustryCircle(c, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object result, String errType) {
                logging.Logger.error(errType);
                // Closes the wait dialog opened by saveIndustry; the chosen industry is kept, so
                // the user can press save again.
                dismissTipDialog();
            }

            @Override
            public void onSuccess(Object t, JSONObject content) {
                AccountManager.getInstance().refreshSelfContact();

                Intent i = new Intent("CardSwipeIndustryRmsgListFragment_INTENT_UPDATE_DATA");
                eventBus.post(i);
                showSuccess("创建成功", new DismissListener() {
                    @Override
                    public void onDismiss() {
                        SettingIndustryAct.this.finish();
                    }
                });
            }
        });
    }

    @Override
    protected void initViews(View savedInstanceState) {
        initTopbar(savedInstanceState);
        account = GroupApplication.getInstance().getAccountInfo();
        industryBar = (CusSettingBar) findViewById(R.id.industry);
        industryBar.setOnClickListener(this);
        findViewById(R.id.clearSetting).setOnClickListener(this);
        //行业
        EntityCacheController.getInstance().loadModel(CloudContact.class, AccountManager.getInstance().getAccountId(), new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void onModel(AbsModel model, boolean isFromCache, JSONObject content) {
                // Seeds industryName and industryCode from the stored contact, so pressing save
                // without a new search resends the existing industry; onEmpty and onError leave
                // both fields as they were, so save asks for a choice first.
                final CloudContact cloudContact = (CloudContact) model;
                contact = cloudContact;
                if (contact != null) {
                    industryName = contact.getIndustryTotalStr();
                    industryCode = contact.getIndustryCode();
                    industryBar.setTailText(contact.getIndustryTotalStr());
                }
            }

            @Override
            public void onError(String msg) {
            }
        });

        notContactsBar = (CusSettingBar) findViewById(R.id.notContacts);
        // Each switch shows its account flag, 1 as on and any other value as off, before this
        // activity is registered as its change listener.
        notContactsBar.setCheckBoxState(account.getNoCloudRelationFlag() == 1);
        notContactsBar.setCheckBoxStateChangeListener(SettingIndustryAct.this);

        notSeeSelfBar = (CusSettingBar) findViewById(R.id.notSeeSelf);
        notSeeSelfBar.setCheckBoxState(account.getNoCloudSelfFlag() == 1);
        notSeeSelfBar.setCheckBoxStateChangeListener(SettingIndustryAct.this);

        notSeeRecommendBar = (CusSettingBar) findViewById(R.id.notSeeRecommend);
        notSeeRecommendBar.setCheckBoxState(account.getNoCloudMoreFlag() == 1);
        notSeeRecommendBar.setCheckBoxStateChangeListener(SettingIndustryAct.this);
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_create_industry_info;
    }

    /**
     * Builds the topbar from the view passed as savedInstanceState, replacing slot 4 with a
     * rounded 52 by 25 dp save label placed 15 dp from the right; the listener's right click runs
     * saveIndustry and back closes the screen.
     */
    protected void initTopbar(View savedInstanceState) {
        Topbar topbar = (Topbar) savedInstanceState.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("保存", 4);
        topbar.setTitle("同行圈设置");
        ViewGroup rightContainer = topbar.getSlot(4);
        // Clearing the slot drops whatever setSlotText placed there before the custom label is
        // added.
        rightContainer.removeAllViews();
        LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView saveBtn = new TextView(this);
        saveBtn.setText("保存");
        saveBtn.setTextColor(activity.getResources().getColor(R.color.white));
        saveBtn.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        saveBtn.setGravity(Gravity.CENTER);
        saveBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        saveBtn.setHeight(DensityUtil.dpToPx(this, 25));
        saveBtn.setWidth(DensityUtil.dpToPx(this, 52));

        rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rllp.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
        saveBtn.setLayoutParams(rllp);
        rightContainer.addView(saveBtn);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                SettingIndustryAct.this.finish();
            }

            @Override
            public void onRightClick(View v) {
                saveIndustry();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the search screen is handled, so a cancelled search keeps
        // the previous choice.
        if (resultCode == RESULT_OK && requestCode == industryRequestCode) {
            // The picked industry comes back as a serialized GroupCity under IndustryInfo; its
            // code and name replace the current choice, but nothing is sent until save.
            GroupCity o = (GroupCity) data.getSerializableExtra("IndustryInfo");
            industryCode = o.getCode();
            industryName = o.getName();
            industryBar.setTailText(o.getName());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.industry:
                intent = new Intent(SettingIndustryAct.this, SearchIndustryAct.class);
                startActivityForResult(intent, industryRequestCode);
                break;
            case R.id.clearSetting:
                // Clearing needs confirmation, and only the OK button calls the server.
                InputDialog.Builder builder = new InputDialog.Builder(activity)
                        .setTitle("清除设置后无法浏览同行发送的内容")
                        .setMessage("确认要清除吗？")
                        .setOkButton("确认", new InputDialog.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick4(DialogInterface dialog, View v) {
                                //调用接口 清除设置
                                ContactHelper.clearIndustrySetting(new ImRequest.ImCallback() {
                                    @Override
                                    public void onFailure(Object result, String errType) {
                                        // A failed clear is only logged; the bar text and both
                                        // fields keep their values.
                                        logging.Logger.error(errType);
                                    }

                                    @Override
                                    public void onSuccess(Object t, JSONObject content) {
                                        // Local state is cleared only once the server call
                                        // succeeds.
                                        industryBar.setTailText("");
                                        industryCode = null;
                                        industryName = null;
                                        // Here the update intent is posted only after the success
                                        // tip is dismissed, while the other requests post it at
                                        // once.
                                        showSuccess("删除成功", new DismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                Intent intent = new Intent("CardSwipeIndustryRmsgListFragment_INTENT_UPDATE_DATA");
                                                eventBus.post(intent);
                                            }
                                        });
                                    }
                                });
                            }
                        })
                        .setCancelButton("取消", null);
                builder.create().show();
                break;
        }
    }

    /**
     * Dispatches by comparing bar references and reads the bar's current state instead of the
     * state argument. Each branch sends 1 or 0 at once. On failure the bar is reset from the
     * untouched account flag. On success the flag is copied into account, saved through
     * AccountManager, and the update intent is posted. Example: turning notSeeSelfBar on sends 1,
     * and if the request fails while the stored flag is still 0, the switch goes back to off.
     */
    @Override
    public void onCheckChanged(CusSettingBar cusSettingBar, SwitchButton switchButton, boolean state) {
        if (cusSettingBar == notSeeSelfBar) {//我自己的状态
            ContactHelper.setNoCloudSelfFlag(notSeeSelfBar.getCheckBoxState() ? 1 : 0, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object result, String errType) {
                    logging.Logger.error(errType);
                    notSeeSelfBar.setCheckBoxState(account.getNoCloudSelfFlag() == 1);
                }

                @Override
                public void onSuccess(Object t, JSONObject content) {
                    // The bar is read again when the reply arrives, so the stored value is the
                    // switch state at that moment, not at sending.
                    account.setNoCloudSelfFlag(notSeeSelfBar.getCheckBoxState() ? 1 : 0);
                    AccountManager.getInstance().saveAccountInfo(account);
                    Intent i = new Intent("CardSwipeIndustryRmsgListFragment_INTENT_UPDATE_DATA");
                    eventBus.post(i);
                }
            });
        } else if (cusSettingBar == notSeeRecommendBar) {//推荐人脉信息
            ContactHelper.setNoCloudMoreFlag(notSeeRecommendBar.getCheckBoxState() ? 1 : 0, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object result, String errType) {
                    logging.Logger.error(errType);
                    notSeeRecommendBar.setCheckBoxState(account.getNoCloudMoreFlag() == 1);
                }

                @Override
                public void onSuccess(Object t, JSONObject content) {
                    account.setNoCloudMoreFlag(notSeeRecommendBar.getCheckBoxState() ? 1 : 0);
                    AccountManager.getInstance().saveAccountInfo(account);
                    Intent i = new Intent("CardSwipeIndustryRmsgListFragment_INTENT_UPDATE_DATA");
                    eventBus.post(i);
                }
            });
        } else if (cusSettingBar == notContactsBar) {//不让好友看到
            ContactHelper.setNoCloudRelationFlag(notContactsBar.getCheckBoxState() ? 1 : 0, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object result, String errType) {
                    logging.Logger.error(errType);
                    notContactsBar.setCheckBoxState(account.getNoCloudRelationFlag() == 1);
                }

                @Override
                public void onSuccess(Object t, JSONObject content) {
                    // This branch posts the intent before saving the flag, while the other two
                    // save first.
                    Intent i = new Intent("CardSwipeIndustryRmsgListFragment_INTENT_UPDATE_DATA");
                    eventBus.post(i);
                    account.setNoCloudRelationFlag(notContactsBar.getCheckBoxState() ? 1 : 0);
                    AccountManager.getInstance().saveAccountInfo(account);
                }
            });
        }
    }
}
