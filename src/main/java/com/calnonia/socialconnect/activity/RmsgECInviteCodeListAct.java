/*
 * Shows the user's invite code with copy, refresh and share actions, a count of invited users, and
 * a bottom drawer holding a pager with a contact-invite fragment. initViews builds the top bar,
 * drawer, pager and list, then starts loadInviteCode and loadInviteCount, whose callbacks fill the
 * code text and the count view. The inviteCode field is the shared state: it stays empty until
 * loadInviteCode succeeds, and copying, sharing and opening the drawer all check it first. As the
 * app bar collapses, an offset listener fades the top bar from transparent to opaque and switches
 * its title color.
 */
package com.calnonia.socialconnect.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FragmentListPagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.InviteCode;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.socialconnect.view.drawer.GenericDrawerLayout;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import app.share.ShareHelper;
import logging.Logger;
import account.AccountManager;
import install.AppInstallChecker;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import valralia.InviteContactFragment;

public class RmsgECInviteCodeListAct extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Backing list shared with InviteCodeAdapter; while it is empty, the adapter shows the empty
     * view set up in initViews.
     */
    private List inviteCodes = new ArrayList<>();
    private GenericDrawerLayout drawerLayout;
    private Hashtable cache = new Hashtable();
    private InviteCodeAdapter inviteCodeAdapter;
    private TopBarForMultiFunc topBar;
    private AppBarLayout appBar;
    private View topBarFrame;
    /**
     * Holds which title color is currently applied, so the offset listener calls setTitleTextColor
     * only when alpha crosses 0.5, not on every scroll event.
     */
    private boolean isTopBarLight = true;
    private TextView inviteCodeText;
    /**
     * Empty until loadInviteCode succeeds and replaced on each refresh; onClick and
     * shareInviteCode read it at click time, so they use the latest code.
     */
    private String inviteCode;
    private InviteContactFragment inviteListFragment;
    private TextView inviteCountView;

    private void initViewPager() {
        findViewById(R.id.wechatShare).setOnClickListener(this);
        findViewById(R.id.qqShare).setOnClickListener(this);
        CusViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(1);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Kept in a field so onClick can pass the code to this fragment each time before the
        // drawer opens.
        inviteListFragment = new InviteContactFragment();
        fragments.add(inviteListFragment);
        FragmentListPagerAdapter fragmentListPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentListPagerAdapter);
    }

    private void initTopBar() {
        topBar = (TopBarForMultiFunc) findViewById(R.id.topbar);
        topBar.setTitleTextColor(R.color.white);
        topBar.setTitleList("邀请码");
        topBar.fitTitleToRight();
        topBar.setMode(1);
        ImmersionBar.setTitleBar(this, topBar);
        topBar.showBackArrow();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int id) {
                if (id == 99) {
                    finish();
                }
            }

            @Override
            public void onTitleClick(int index) {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }
        });
        topBarFrame = findViewById(R.id.topbar_frame);
        CollapsingToolbarLayout toolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        // Delayed by 200 ms so that topBar has been laid out and getHeight returns its real size;
        // the minimum height of the bar plus the status bar keeps the bar area visible when the
        // toolbar is fully collapsed. Any exception thrown here is ignored.
        toolbarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    toolbarLayout.setMinimumHeight(topBar.getHeight() + ImmersionBar.getStatusBarHeight(activity));
                } catch (Exception e) {
                }
            }
        }, 200);
        appBar = findViewById(R.id.appbar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // factor is the 50dp bar height in pixels. At density 3 it is 150: an offset of
                // -90 gives alpha 0.6 and switches the title to the dark color. An alpha of
                // exactly 0.5 matches neither branch, so the color is left as it is.
                float topBarHeight = DensityUtil.dpToPx(activity, 50.0F);
                float factor = Math.abs(topBarHeight);
                // Within the first 50dp of collapse, alpha follows the offset; past that point the
                // background is held at full opacity.
                if (verticalOffset > -factor) {
                    // 1 不透明 0 为透明
                    float alpha = Math.abs(verticalOffset) / factor;
                    alpha = Math.min(alpha, 1f);
                    if (alpha > 0.5f && isTopBarLight) {
                        isTopBarLight = false;
                        topBar.setTitleTextColor(R.color.blackzi);
                    } else if (alpha < 0.5f && !isTopBarLight) {
                        isTopBarLight = true;
                        topBar.setTitleTextColor(R.color.white);
                    }
                    // The color is set again on each event before its alpha changes. The else
                    // branch relies on a background already being present, either from the layout
                    // or from an earlier event here.
                    topBarFrame.setBackgroundColor(ContextCompat.getColor(activity, R.color.topbar_background));
                    topBarFrame.getBackground().setAlpha((int) (alpha * 255));
                } else {
                    topBarFrame.getBackground().setAlpha(255);
                }
            }
        });
    }

    /**
     * Called from onClick with "Wechat" or "QQ". It builds a ShareContent from the account name,
     * the logo and inviteCode; each platform gets its own URL setter and install check, and the
     * content goes to ShareHelper only when that check passes.
     */
    private void shareInviteCode(String platform) {
        if (StringUtil.isEmpty(inviteCode)) {
            ToastUtil.show("请展示邀请码后，重试！");
            return;
        }
        ShareContent shareContent = new ShareContent();
        shareContent.setTitle(AccountManager.getInstance().getUserName() + "邀请你一起玩转乐聚聚，联系网友间的兴趣");
        shareContent.setContent("通过你的专属邀请码可直接注册乐聚聚");
        shareContent.setPicUrl(AccountManager.getInstance().getLogo());
        if (platform.equals("Wechat")) {
            // WeChat reads the link from setWxUrl and QQ from setUrl; both URLs embed the account
            // id and the current inviteCode.
            shareContent.setWxUrl(String.format("http://invite.example/app/invite-friends/friends.html" +
                            "?showAccountId=%d" +
                            "&resetQRCodeTime=1" +
                            "&inviteType=1" +
                            "&regCode=%s",
                    AccountManager.getInstance().getAccountId(), inviteCode));
        } else if (platform.equals("QQ")) {
            shareContent.setUrl(String.format("http://invite.example/app/invite-friends/friends.html" +
                            "?showAccountId=%d" +
                            "&resetQRCodeTime=1" +
                            "&inviteType=1" +
                            "&regCode=%s",
                    AccountManager.getInstance().getAccountId(), inviteCode));
        }
        shareContent.setType(82);
        // The install checks run after the content is built; a missing app shows a toast and
        // returns without sharing.
        if (platform.equals("Wechat") && !AppInstallChecker.isWechatInstalled(activity)) {
            Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (platform.equals("QQ") && !AppInstallChecker.isQQInstalled(activity)) {
            Toast.makeText(activity, "请先安装QQ~", Toast.LENGTH_SHORT).show();
            return;
        }
        shareContent.setPlatform(platform);
        if (StringUtil.isNotEmpty(shareContent.getPlatform())) {
            ShareHelper.share(activity, shareContent.getPlatform(), false, shareContent);
        }
    }

    /**
     * Hides the count view when the returned list is empty. Otherwise it puts the list length into
     * the text, so a response with 3 entries shows 3. The count covers only the entries in this
     * one response.
     */
    private void loadInviteCount() {
        ContactHelper.requestInvitedList(50, "", new ImRequest.ImCallback() {
            @Override
            public void onError(Object obj, String msg) {
                // On failure the error is only logged, and the count view keeps its layout state.
                Logger.error(msg);
            }

            @Override
            public void onSuccess(Object obj, JSONObject response) {
                JSONArray list = response.optJSONArray("list");
                if (list.length() == 0) {
                    inviteCountView.setVisibility(View.GONE);
                } else {
                    inviteCountView.setVisibility(View.VISIBLE);
                    inviteCountView.setText(String.format("已成功邀请%d人", list.length()));
                }
            }

        });
    }

    /**
     * Called from initViews and from the refresh button. Each success overwrites inviteCode and
     * its text view, so later copy, share and invite actions use the new code.
     */
    private void loadInviteCode() {
        ContactHelper.requestInviteCode(new ImRequest.ImCallback() {
            @Override
            public void onError(Object obj, String msg) {
                Logger.error(msg);
            }

            @Override
            public void onSuccess(Object obj, JSONObject response) {
                // optString returns an empty string when childRegCode is missing, so inviteCode
                // stays empty and the actions keep showing the retry toast.
                inviteCode = response.optString("childRegCode");
                inviteCodeText.setText(inviteCode);
            }
        });
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(true).init();
    }

    @Override
    protected void initViews(View rootView) {
        initTopBar();
        drawerLayout = findViewById(R.id.genericdrawerlayout);
        drawerLayout.setDrawerGravity(Gravity.BOTTOM);
        View drawerContent = View.inflate(this, R.layout.act_invitcode_drawer_include_layout, null);
        drawerLayout.setContentLayout(drawerContent);
        initViewPager();

        drawerLayout.setOpaqueWhenTranslating(true); // 遮罩打开
        drawerLayout.setOpennable(true);
        float scale_accel = getResources().getDisplayMetrics().density;
        // Converts 100dp to pixels, rounded to the nearest pixel: at density 2.625, 262.5 + 0.5 =
        // 263.
        int height = (int) (scale_accel * 100 + 0.5f);
        drawerLayout.setDrawerEmptySize(height);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.inviteCodeRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        inviteCodeAdapter = new InviteCodeAdapter(inviteCodes);
        // The empty view is attached to the RecyclerView's parent, and its tip text is replaced
        // right after.
        inviteCodeAdapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) recyclerView.getParent());
        TextView tv = inviteCodeAdapter.getEmptyView().findViewById(R.id.tv_tip);
        tv.setText("当前还没有内容哦～");
        recyclerView.setAdapter(inviteCodeAdapter);
        inviteCodeText = (TextView) findViewById(R.id.tv_invit_code);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.iv_refreshCode).setOnClickListener(this);
        findViewById(R.id.tv_invit).setOnClickListener(this);
        inviteCountView = (TextView) findViewById(R.id.tv_list_title);
        loadInviteCode();
        loadInviteCount();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_ec_invitecode_list_new;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechatShare:
                shareInviteCode("Wechat");
                break;
            case R.id.qqShare:
                shareInviteCode("QQ");
                break;
            case R.id.tv_invit:
                // The invites carry the code, so the drawer opens only once loadInviteCode has
                // answered.
                if (StringUtil.isEmpty(inviteCode)) {
                    ToastUtil.show("请展示邀请码后，重试！");
                    return;
                }
                // The code is passed in on every open, so a code fetched later through refresh
                // reaches the fragment as well.
                inviteListFragment.setInviteCode(inviteCode);
                drawerLayout.open();
                break;
            case R.id.iv_refreshCode:
                loadInviteCode();
                break;
            case R.id.tv_copy:
                if (StringUtil.isEmpty(inviteCode)) {
                    ToastUtil.show("请展示邀请码后，重试！");
                    return;
                }
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the current code on the clipboard as plain text with the label "Label".
                cmb.setPrimaryClip(ClipData.newPlainText("Label", inviteCode));
                Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * convert casts every item to InviteCode, so inviteCodes must hold only InviteCode objects or
     * binding throws ClassCastException.
     */
    private class InviteCodeAdapter extends BaseQuickAdapter {

        public InviteCodeAdapter(List data) {
            super(R.layout.item_rmsg_ec_invitecode, data);
        }

        protected void bindInviteCode(BaseViewHolder helper, final InviteCode bean) {
            CusPersonLogoView clogo = (CusPersonLogoView) helper.getView(R.id.logo);
            TextView tv_name = (TextView) helper.getView(R.id.tv_name);
            tv_name.setText("");
            TextView tv_time = (TextView) helper.getView(R.id.tv_time);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindInviteCode(helper, (InviteCode) item);
        }
    }
}
