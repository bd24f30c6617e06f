/*
 * Shows the account-and-security settings screen with the account id, the mobile binding, password
 * change, enterprise verification, logout and account cancellation. initViews binds the bars,
 * fills their tail texts and starts loadBindInfos. Its JSON reply is parsed into groupBindInfos,
 * which updateBindNicknames reduces into per-type nickname fields before the mobile bar is
 * refreshed. Clicks are routed by view identity in onClick to dialogs that call the network
 * helpers; both logout paths clear the local session and open login whether the request succeeds
 * or fails. The event bus, registered in initLayout and unregistered in onReleased, reloads the
 * bindings or the enterprise tail when matching intents arrive.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.GroupBindInfo;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;

import app.account.LoginHandler;
import http.HttpCallback;
import auth.BaseLogin;
import logging.Logger;
import account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingBindListAct extends AbsBaseActivity implements View.OnClickListener {
    private CusSettingBar appIdBar;
    private CusSettingBar mobileNumberBar;
    private CusSettingBar appPasswordBar;
    private CusSettingBar logoffBar;
    private CusSettingBar companyVerifyBar;
    private View logoutView;
    private BaseLogin loadingHelper;
    /**
     * Raw list whose elements updateBindNicknames casts to GroupBindInfo; it may first come from
     * the intent extras and is replaced by each successful server load.
     */
    private List groupBindInfos = new ArrayList();
    /**
     * Starts empty, so the mobile bar shows an empty tail until the bind list has loaded.
     */
    private String mobileNickName = "";
    private String secondBindNickName = "";
    private String thirdBindNickName = "";
    String bindTail = "";

    /**
     * Branches on the enterprise JSON cached on the current contact: when it is null or empty the
     * user is asked for a verification code, otherwise the enterprise info screen opens with that
     * JSON.
     */
    private void verifyCompany() {
        if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentContact().getEnterpriseJsonStr())) {
            new InputDialog.Builder(activity)
                    .setTitle("请输入企业认证代码")
                    .setEditVisible(true)
                    .setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface dialog, View button) {
                            InputDialog inputDialog = (InputDialog) dialog;
                            String code = inputDialog.getEditText().getEditableText().toString();
                            // An empty code sends no request; only the soft keyboard is hidden.
                            if (TextUtils.isEmpty(code)) {
                                KeyboardUtil2.hideSoftInput(activity, inputDialog.getEditText());
                                return;
                            }
                            // The request is asynchronous, and the keyboard is hidden right after
                            // it is sent rather than when the reply arrives. Success only toasts
                            // and refreshes the self contact; the tail text changes only if an
                            // INTENT_CLOUD_CONTACT_UPDATED event later reaches onEventMainThread.
                            ContactHelper.verifyEnterpriseCode(code, new ImRequest.ImCallback() {
                                @Override
                                public void onFailure(Object arg0, String message) {
                                    Logger.toast(message);
                                }

                                @Override
                                public void onSuccess(Object arg0, JSONObject data) {
                                    Logger.toast("认证成功");
                                    AccountManager.getInstance().refreshSelfContact();
                                }
                            });
                            KeyboardUtil2.hideSoftInput(activity, inputDialog.getEditText());
                        }
                    })
                    .setCancelButton(new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface dialog, View button) {
                            InputDialog inputDialog = (InputDialog) dialog;
                            KeyboardUtil2.hideSoftInput(activity, inputDialog.getEditText());
                        }
                    }).create().show();
        } else {
            WidgetUtil.openEnterpriseInfo(activity, AccountManager.getInstance().getCurrentContact().getEnterpriseJsonStr(), true);
        }
    }


    /**
     * Compares the clicked view by reference with the fields set in initViews; the checks are
     * separate ifs, but a view matches at most one field. appIdBar and mobileNumberBar get no
     * listener, so they never arrive here.
     */
    @Override
    public void onClick(View v) {
        if (v == appPasswordBar) {
            Intent intent = new Intent(activity, SettingChangePwd.class);
            startActivity(intent);
        }
        if (v == logoutView) {
            confirmLogoffAccount();
        }
        if (v == logoffBar) {
            showLogoffWarning();
        }
        if (v == companyVerifyBar) {
            verifyCompany();
        }
    }


    /**
     * Fetches the binding info. Both callbacks dismiss the tip dialog first. A reply with ok true
     * rebuilds groupBindInfos from its data object; ok false only logs the code and message, and a
     * JSONException, for example from a missing data object, is printed and leaves the previous
     * list in place.
     */
    private void loadBindInfos() {

        ContactHelper.findBindView(new HttpCallback() {
            @Override
            public void onSuccess(Object arg0, String json) {
                dismissTipDialog();
                try {
                    JSONObject dataJsonObj = new JSONObject(json);
                    String msg = dataJsonObj.optString("msg");
                    boolean ok = dataJsonObj.optBoolean("ok");
                    int errorCode = dataJsonObj.optInt("code");
                    if (ok) {
                        // The tag handed back by the helper must equal "findBindView"; any other
                        // tag leaves the screen unchanged.
                        if (arg0.equals("findBindView")) {
                            JSONObject dataArrJson = dataJsonObj.getJSONObject("data");
                            groupBindInfos = GroupBindInfo.newInstanceWithStr(dataArrJson);
                            updateBindNicknames();
                            // Must come after updateBindNicknames, which assigns mobileNickName
                            // from the new list.
                            mobileNumberBar.setTailText(mobileNickName);
                        }
                    } else {
                        Log.e("TAG", "errorcode" + errorCode + "msg" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object arg0, HTTPException e) {
                dismissTipDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * Asks for confirmation, then logs out on the server for the current account id. An id of zero
     * or below toasts that no one is logged in and sends nothing. Both callbacks clear the local
     * login through logout3 and open the login screen, so a network failure still signs the user
     * out on this device.
     */
    private void confirmLogoffAccount() {
        new InputDialog.Builder(activity)
                .setMessage("确定要注销吗")
                .setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(final DialogInterface dialog, View button) {
                        long accountId = AccountManager.getInstance().getCurrentAccountId();
                        if (accountId <= 0) {
                            Toast.makeText(activity, "未登录", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showWaitDialog();
                      LoginHandler.logoutFromNet(accountId, new HttpCallback() {
                            @Override
                            public void onSuccess(Object arg0, String json) {
                                dismissTipDialogSafely();
                                LoginHandler.logout3(activity);
                                LoginHandler.goToLogin(activity);
                            }

                            @Override
                            public void onFailure(Object arg0, HTTPException e) {
                                dismissTipDialogSafely();
                                LoginHandler.logout3(activity);
                                LoginHandler.goToLogin(activity);
                            }
                        });
                    }
                })
                .create().show();
    }

    /**
     * Warns that cancelling the account loses management of published content and contact
     * relations, then calls cancelAccount. Like confirmLogoffAccount, it requires a positive
     * account id and logs out locally and goes to login on success and on failure alike.
     */
    private void showLogoffWarning() {
        new InputDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("一旦注销账号，您将失去对已发布内容的管理权以及相关好友人脉关系，是否注销当前账号？")
                .setOkButton("注销", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(final DialogInterface dialog, View button) {
                        long accountId = AccountManager.getInstance().getCurrentAccountId();
                        if (accountId <= 0) {
                            Toast.makeText(activity, "未登录", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showWaitDialog();
                      ContactHelper.cancelAccount(new HttpCallback() {
                            @Override
                            public void onSuccess(Object arg0, String json) {
                                dismissTipDialogSafely();
                                LoginHandler.logout3(activity);
                                LoginHandler.goToLogin(activity);
                            }

                            @Override
                            public void onFailure(Object arg0, HTTPException e) {
                                dismissTipDialogSafely();
                                LoginHandler.logout3(activity);
                                LoginHandler.goToLogin(activity);
                            }
                        });
                    }
                })
                .create().show();
    }

    /**
     * Only starts loadBindInfos; the bind list arrives later through its callback.
     */
    private void initBindData() {
        loadBindInfos();


    }

    /**
     * Reads the current contact's enterprise JSON: null or empty shows the not-verified label,
     * otherwise the value of its "name" key. For example, {"name":"X"} shows X.
     */
    private void updateCompanyVerifyTail() {
        String enterpriseJsonStr = AccountManager.getInstance().getCurrentContact().getEnterpriseJsonStr();
        if (TextUtils.isEmpty(enterpriseJsonStr)) {
            companyVerifyBar.setTailText("未认证");
        } else {
            String name = JsonReflector.getValue(enterpriseJsonStr, "name", String.class);
            companyVerifyBar.setTailText(name);
        }
    }

    /**
     * Ignores the request; the flag is never applied here.
     */
    @Override
    protected void setFullscreen(boolean set) {

    }


    /**
     * Sets every bar field, so it must run before any click, callback or event can touch them. The
     * mobile bar gets the still-empty initial nickname and is filled again when loadBindInfos
     * returns.
     */
    @Override
    protected void initViews(View view) {
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitleAndRightListener("账号与安全", 0, null);
        appIdBar = (CusSettingBar) findViewById(R.id.app_id);
        mobileNumberBar = (CusSettingBar) findViewById(R.id.mobile_number);
        appPasswordBar = (CusSettingBar) findViewById(R.id.app_password);
        logoutView = findViewById(R.id.logout);
        companyVerifyBar = (CusSettingBar) findViewById(R.id.company_verify);
        logoffBar = (CusSettingBar) findViewById(R.id.logoff);

        // Concatenating with "" turns the numeric account id into text; the id comes from the
        // account info, not from the contact.
        appIdBar.setTailText("" + AccountManager.getInstance().getAccountInfo().getAccountId());
        mobileNumberBar.setTailText(mobileNickName);
        appPasswordBar.setTailText("修改");
        appPasswordBar.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        logoffBar.setOnClickListener(this);
        companyVerifyBar.setOnClickListener(this);
        initBindData();
        updateCompanyVerifyTail();

    }

    /**
     * Pairs with initLayout; unregistering stops onEventMainThread from being called after
     * release.
     */
    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    /**
     * Takes the serialized list stored under "groupBindInfos" when a bundle is given.
     * updateBindNicknames runs only after a successful load, so this list is never shown on its
     * own and is replaced by the server data.
     */
    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            groupBindInfos = (ArrayList) bundle.getSerializable("groupBindInfos");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_setting_bind_list;
    }

    /**
     * Registers this activity on the event bus so that onEventMainThread receives intents.
     */
    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingHelper != null) {
            loadingHelper.stopLogin();
        }
    }

    /**
     * Null intents are ignored. The bind-success action reloads the bindings, the
     * cloud-contact-update action refreshes the enterprise tail, and other actions do nothing.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.calnonia.socialconnect.bind.accound.success".equals(action)) {
            loadBindInfos();
        }
        if ("INTENT_CLOUD_CONTACT_UPDATED".equals(action)) {
            updateCompanyVerifyTail();
        }
    }

    /**
     * Back finishes the activity and the event is still passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Bound entries show their nickname, unbound ones a "去绑定" hint
    public void updateBindNicknames() {
        // Walks the list once, so a later entry of the same type overwrites an earlier one. Only a
        // bind flag of exactly 1 counts as bound. For example, an A0001 entry with flag 1 and
        // nickname abc sets mobileNickName to abc, while flag 0 sets it to the bind hint. Entries
        // of other types are skipped.
        for (int i = 0; i < groupBindInfos.size(); i++) {
            GroupBindInfo info = (GroupBindInfo) groupBindInfos.get(i);
            if (info.getBindType().equals("A0001")) {
                //手机号
                mobileNickName = info.getBindFlag() == 1 ? info.getNickName() : "去绑定";
            } else if (info.getBindType().equals("A0003")) {
                thirdBindNickName = info.getBindFlag() == 1 ? info.getNickName() : "去绑定";
            } else if (info.getBindType().equals("A0002")) {
                secondBindNickName = info.getBindFlag() == 1 ? info.getNickName() : "去绑定";
            }

        }
    }
}
