/*
 * Shows a company verification record passed in as a JSON string and lets the user clear it when
 * it is their own. readIntentExtras stores the string and the mine flag. initViews then sets up
 * the top bar, reads name, accountNum, des and logo from the JSON, and shows the delete view only
 * when mine is true. Confirming the dialog sends an empty value through
 * ContactHelper.updateEnterpriseAuth. On success the copy held by AccountManager is cleared and
 * the screen closes.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import logging.Logger;
import account.AccountManager;

import org.json.JSONObject;

public class EnterpriseInfoAct extends AbsBaseActivity {
    /**
     * Starts empty and is then replaced by the bundle value. A missing extra makes it null, which
     * the isEmpty check in initViews also catches.
     */
    private String enterpriseInfoStr = "";
    private boolean mine;


    @Override
    protected void initViews(View rootView) {
        TopBarForMultiFunc topbar = (TopBarForMultiFunc) findViewById(R.id.topbar);
        topbar.setTitleList("企业认证信息");
        topbar.fitTitleToRight();
        topbar.showBackArrow();
        topbar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int position) {
                // Only position 99 closes the screen; any other action position does nothing here.
                if (position == 99)
                    finish();
            }

            @Override
            public void onLogoClick() {
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onTitleClick(int functionId) {
            }
        });


        TextView name = (TextView) findViewById(R.id.name);
        TextView accountNum = (TextView) findViewById(R.id.account_num);
        TextView des = (TextView) findViewById(R.id.des);
        ImageView logo = (ImageView) findViewById(R.id.enterprise_logo);

        // Null or empty data shows a toast and finishes at once, and the return stops the field
        // parsing below from running on it.
        String jsonStr = enterpriseInfoStr;
        if (TextUtils.isEmpty(jsonStr)) {
            Logger.showToast("企业信息异常");
            finish();
            return;
        }
        // Each value is pulled from the JSON by key, and accountNum is read as an Integer and
        // appended to the count text.
        name.setText(JsonReflector.parseField(jsonStr, "name", String.class));
        accountNum.setText("当前认证人数：" + JsonReflector.parseField(jsonStr, "accountNum", Integer.class));
        des.setText(JsonReflector.parseField(jsonStr, "des", String.class));
        // The raw logo value goes through ImageUrlUtil.getImageUrl before it is loaded.
        ImageLoader.getInstance().display(activity, logo, ImageUrlUtil.getImageUrl(JsonReflector.parseField(jsonStr, "logo", String.class)));

        View delete = findViewById(R.id.delete);
        delete.setVisibility(mine ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InputDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("确认要清除已经认证的所属企业信息吗？")
                        .setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick4(DialogInterface dialog, View view) {
                                // An empty string is the value this screen sends to clear the
                                // verification.
                                ContactHelper.updateEnterpriseAuth("", new ImRequest.ImCallback() {
                                    @Override
                                    public void onFailure(Object userTag, String errString) {
                                        Logger.showToast(errString);
                                    }

                                    @Override
                                    public void onSuccess(Object userTag, JSONObject responseObj) {
                                        Logger.showToast("已清除认证信息");
                                        // Local data is cleared only after the server accepts. On
                                        // failure only a toast appears, and the record and screen
                                        // stay.
                                        AccountManager.getInstance().clearEnterpriseInfo();
                                        finish();
                                    }
                                });
                            }
                        })
                        .create().show();
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // Base handling runs first, then the two extras are read; mine defaults to false, which
        // hides the delete view.
        super.readIntentExtras(bundle);
        enterpriseInfoStr = bundle.getString("BUNDLE_ENTERPRISE_INFO_STR");
        mine = bundle.getBoolean("BUNDLE_IS_MINE", false);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_enterprise_info;
    }
}
