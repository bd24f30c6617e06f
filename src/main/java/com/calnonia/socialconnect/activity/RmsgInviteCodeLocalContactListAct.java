/*
 * Shows the user's registration code for inviting others, how many friends have been invited, and
 * a button that picks phone contacts and opens an SMS draft to them. initViews sets up the top bar
 * and an empty-state list, then starts two independent requests: loadInviteCode fills inviteCode
 * and its text, and loadInvitedCount shows or hides the success title. The invite button first
 * requests READ_CONTACTS; once granted, InviteLocalContactAct starts for result with code 1000,
 * and onActivityResult joins the returned mobiles into the SMS address. Copy puts inviteCode on
 * the clipboard only once it has loaded, and the refresh icon requests the code again.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.InviteCode;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import logging.Logger;
import account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请码界面
 */
public class RmsgInviteCodeLocalContactListAct extends AbsBaseActivity implements View.OnClickListener {

    private TopBarForMultiFunc topBar;
    private RmsgInviteCodeLocalContactListAct.LocalContactAdapter contactAdapter;
    private List contacts = new ArrayList();
    private AppBarLayout appBarLayout;
    private View topBarFrame;
    /**
     * Set from childRegCode by loadInviteCode; the copy branch refuses while it is null or empty.
     */
    private String inviteCode;
    /**
     * Hidden when no invited friends are returned, otherwise shows their count.
     */
    private TextView tv_listTitle;

    /**
     * Same bar behaviour as the code list screen: action 99 finishes, the collapsing toolbar's
     * minimum height is set after 200 ms, and the background fades in over the first 50 dp of
     * scroll.
     */
    private void setupTopBar() {
        topBar = (TopBarForMultiFunc) findViewById(R.id.topbar);
        topBar.setTitleTextColor(R.color.white);
        topBar.setTitleList("邀请码");
        topBar.fitTitleToRight();
        topBar.setMode(1);
        ImmersionBar.setTitleBar(this, topBar);
        topBar.showBackArrow();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onMoodClick() {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onAction(int action) {
                if (action == 99) {
                    finish();
                }
            }

            @Override
            public void onTitleClick(int index) {

            }
        });

        topBarFrame = findViewById(R.id.topbar_frame);

        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    collapsingToolbar.setMinimumHeight(topBar.getHeight() + ImmersionBar.getStatusBarHeight(activity));
                } catch (Exception e) {

                }
            }
        }, 200);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                float maxOffset = Math.abs(DensityUtil.dpToPx(activity, 50.0f));
                if (offset > -maxOffset) {
                    // Example: with 150 px for 50 dp, an offset of -30 gives alpha 0.2, a white
                    // title and an alpha byte of 51.
                    float alpha = Math.min(Math.abs(offset) / maxOffset, 1);
                    if (alpha > 0.5f && topBarDark) {
                        topBarDark = false;
                        topBar.setTitleTextColor(R.color.blackzi);
                    } else if (alpha < 0.5f && !topBarDark) {
                        topBarDark = true;
                        topBar.setTitleTextColor(R.color.white);
                    }
                    topBarFrame.setBackgroundColor(ContextCompat.getColor(activity, R.color.topbar_background));
                    topBarFrame.getBackground().setAlpha((int) (alpha * 255));
                } else {
                    topBarFrame.getBackground().setAlpha(255);
                }
            }
        });
    }

    /**
     * True while the title is white; starts true to match setupTopBar.
     */
    private boolean topBarDark = true;

    /**
     * Holds the loaded code; bound in initViews before loadInviteCode starts.
     */
    private TextView inviteCodeText;

    /**
     * The title shows the length of the returned list: 0 hides it, 3 items show "已成功邀请3人".
     */
    private void loadInvitedCount() {
        ContactHelper.getInvitedFriendList(50, "", new ImRequest.ImCallback() {
            @Override
            public void onError(Object object, String error) {
                Logger.log(error);
            }

            @Override
            public void onSuccess(Object object, JSONObject data) {
                JSONArray jsonArray = data.optJSONArray("list");
                if (jsonArray.length() == 0) {
                    tv_listTitle.setVisibility(View.GONE);
                } else {
                    tv_listTitle.setVisibility(View.VISIBLE);
                    tv_listTitle.setText(String.format("已成功邀请%d人", jsonArray.length()));
                }
            }
        });
    }

    /**
     * optString gives an empty string when childRegCode is absent, so copying is still refused
     * then. Also used by the refresh icon.
     */
    private void loadInviteCode() {
        ContactHelper.getChildRegCode(new ImRequest.ImCallback() {
            @Override
            public void onError(Object object, String error) {
                Logger.log(error);
            }

            @Override
            public void onSuccess(Object object, JSONObject data) {
                inviteCode = data.optString("childRegCode");
                inviteCodeText.setText(inviteCode);
            }
        });
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initViews(View view) {
        setupTopBar();
        RecyclerView recyclerView = findViewById(R.id.inviteCodeRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        contactAdapter = new RmsgInviteCodeLocalContactListAct.LocalContactAdapter(contacts);
        contactAdapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) recyclerView.getParent());
        ((TextView) contactAdapter.getEmptyView().findViewById(R.id.tv_tip)).setText("当前还没有内容哦～");
        recyclerView.setAdapter(contactAdapter);
        inviteCodeText = (TextView) findViewById(R.id.tv_invit_code);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.iv_refreshCode).setOnClickListener(this);
        findViewById(R.id.tv_invit).setOnClickListener(this);
        tv_listTitle = (TextView) findViewById(R.id.tv_list_title);

        loadInviteCode();
        loadInvitedCount();
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_ec_invitecode_localcontact_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_invit:

                // The contact picker opens only from onRequestPermissionsResult2, once the
                // permission is granted.
                requestPermissions(IPermissionEnum.PERMISSION.READ_CONTACTS);
                break;
            case R.id.iv_refreshCode:
                loadInviteCode();
                break;
            case R.id.tv_copy:
                // Copying before the code has loaded shows a retry toast instead.
                if (StringUtil.isEmpty(inviteCode)) {
                    ToastUtil.showShort("请展示邀请码后，重试！");
                    return;
                }
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", inviteCode);
                cm.setPrimaryClip(clipData);
                Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();

                break;
        }
    }

    private class LocalContactAdapter extends BaseQuickAdapter {

        public LocalContactAdapter(List data) {
            super(R.layout.item_rmsg_ec_invitecode, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertItem(helper, (InviteCode) item);
        }

        /**
         * Clears the name text on each bind, so a recycled row shows no earlier name.
         */
        protected void convertItem(BaseViewHolder helper, final InviteCode item) {
            CusPersonLogoView logo = helper.getView(R.id.logo);
            TextView tv_name = helper.getView(R.id.tv_name);
            tv_name.setText("");
            TextView tv_time = helper.getView(R.id.tv_time);
        }
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grants) {
        // The picker starts with request code 1000 only when every requested permission is
        // granted; the base class result is returned either way.
        if (allPermissionsGranted(grants)) {
            ActivityLauncher.startActivityForResultWithAnim(activity, new Intent(this, InviteLocalContactAct.class), 1000);
        }
        return super.onRequestPermissionsResult2(requestCode, permissions, grants);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1000:
                ArrayList<CloudContact> selectedContacts = (ArrayList<CloudContact>) data.getSerializableExtra("RETURN_KEY_SELECTED");
                // Mobiles are joined with ";", skipping contacts whose mobile is empty. Example:
                // mobiles A, empty, B give "A;B".
                String addressNumber = "";
                for (int i = 0; i < selectedContacts.size(); i++) {
                    CloudContact cloudContact = selectedContacts.get(i);
                    if (!StringUtil.isEmpty(cloudContact.getMobile())) {
                        if (!StringUtil.isEmpty(addressNumber)) {
                            addressNumber = addressNumber + ";" + cloudContact.getMobile();
                        } else {
                            addressNumber = addressNumber + cloudContact.getMobile();
                        }
                    }
                }

                // ACTION_VIEW with an smsto: URI opens an SMS app; the address extra carries the
                // joined numbers and sms_body the message.
                Uri smsToUri = Uri.parse("smsto:");

                Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);

                // The body names the current user, and its count placeholder is filled with 1.
                sendIntent.putExtra("sms_body",
                        String.format("【友接接】%s等{%d}个好友已在友接接安营扎寨，邀请你一起加入友接接大家庭。点击地址查看：https://app.example/  即刻下载友接接",
                                AccountManager.getInstance().getUserName(), 1));

                sendIntent.putExtra("address", addressNumber);

                // The MIME type addresses the intent to the SMS/MMS app.
                sendIntent.setType("vnd.android-dir/mms-sms");

                startActivity(sendIntent);
                break;
        }

    }
}
