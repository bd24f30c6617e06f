/*
 * Shows the signed-in account's invite codes. The screen has a collapsing header with remaining,
 * successful and total counts and a progress bar, a list of the codes, and a bottom drawer holding
 * an InviteContactFragment with WeChat and QQ share buttons. initViews builds the top bar, drawer,
 * pager and list, then calls loadInviteCodes, whose callback sorts codes into successCount and
 * remainingCount, fills inviteCodes and calls refreshStats. Tapping an unused code stores it in
 * inviteCode, hands it to the fragment and opens the drawer, so shareInvite sends whichever code
 * was tapped last. Each used code's contact is fetched asynchronously into contactsByAid, and
 * every arrival redraws the list.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FragmentListPagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.plugin.widget.view.progressview.LineProView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.InviteCode;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.view.CusViewPager;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.socialconnect.view.drawer.GenericDrawerLayout;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;

import app.share.ShareHelper;
import logging.Logger;
import valralia.InviteContactFragment;
import account.AccountManager;
import install.AppInstallChecker;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请码界面
 */
public class RmsgInviteCodeListAct extends AbsBaseActivity implements View.OnClickListener {

    private TopBarForMultiFunc topBar;
    private GenericDrawerLayout drawerLayout;
    /**
     * Wraps the same inviteCodes instance that loadInviteCodes fills, so notifyDataSetChanged is
     * enough to show new items.
     */
    private InviteCodeAdapter inviteCodeAdapter;
    private List inviteCodes = new ArrayList();
    /**
     * Incremented once per status 0 code in the response; shown as the remaining count and, added
     * to successCount, as the total.
     */
    private int remainingCount;
    /**
     * Read with optInt from the list response, so a missing key gives 0; scaled by 100 before it
     * reaches the progress bar.
     */
    private int activeScoreRate;
    private int activeScore;
    /**
     * Incremented once per status 1 code while the response is parsed.
     */
    private int successCount;//成功邀请人数
    /**
     * Maps a used code's getUsedAid() to the CloudContact fetched for it; written by the fetch
     * callback and read when rows bind.
     */
    private Hashtable contactsByAid = new Hashtable();
    /**
     * Created in setupViewPager; the item click passes it the tapped code, so it must exist before
     * the list can be tapped.
     */
    private InviteContactFragment inviteFragment;
    private AppBarLayout appBarLayout;
    private View topBarFrame;

    /**
     * Copies the three counters into the header texts and sets the bar; it runs only after a
     * non-empty load, so the header shows layout defaults before that. Example: 3 unused and 2
     * used codes show 3 remaining, 2 successful and 5 in total.
     */
    private void refreshStats() {
        TextView tv_remain = findViewById(R.id.tv_inviteRemainNum);
        TextView tv_success = findViewById(R.id.tv_inviteSuccessNum);
        TextView tv_total = findViewById(R.id.tv_inviteTotalNum);
        tv_remain.setText(String.format("剩余邀请次数 %d", remainingCount));
        tv_success.setText(String.format("已成功邀请%d人", successCount));
        tv_total.setText(String.format("您共有%d个邀请码名额，邀请好友一起玩转友接接", remainingCount + successCount));

        LineProView lineProgressBar = findViewById(R.id.lineProgressbar);
        // A rate of 1 is passed to the bar as 100.
        lineProgressBar.setProgress(activeScoreRate * 100);
    }

    /**
     * Wires both share buttons to onClick and puts one InviteContactFragment into the pager;
     * initViews calls it after the drawer's content layout has been set.
     */
    private void setupViewPager() {
        findViewById(R.id.wechatShare).setOnClickListener(this);
        findViewById(R.id.qqShare).setOnClickListener(this);

        CusViewPager viewPager = (CusViewPager) findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(1);
        ArrayList fragmentList = new ArrayList<>();
        inviteFragment = new InviteContactFragment();
        fragmentList.add(inviteFragment);
        FragmentListPagerAdapter fragmentAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentAdapter);
    }

    /**
     * Sets up a title bar with a back arrow, fixes the collapsing toolbar's minimum height after
     * layout, and fades the bar's background in as the header scrolls up.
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
                // Any other action is ignored.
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
        // Delayed by 200 ms so topBar has a measured height; the minimum height keeps bar plus
        // status bar showing when collapsed. Exceptions are swallowed, leaving the default minimum
        // height.
        collapsingToolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    collapsingToolbar.setMinimumHeight(topBar.getHeight() + ImmersionBar.getStatusBarHeight(activity));
                } catch (Exception e) {

                }
            }
        }, 200);

        appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The fade spans the first 50 dp of scroll. Example: if dpToPx gives 150 px, an
                // offset of -75 gives alpha 0.5 and an alpha byte of (int) 127.5 = 127.
                float maxOffset = Math.abs(DensityUtil.dpToPx(activity, 50.0f));
                if (offset > -maxOffset) {
                    float alpha = Math.min(Math.abs(offset) / maxOffset, 1);
                    // topBarDark records the current title colour, so the colour changes only when
                    // alpha crosses 0.5; at exactly 0.5 neither branch runs.
                    if (alpha > 0.5f && topBarDark) {
                        topBarDark = false;
                        topBar.setTitleTextColor(R.color.blackzi);
                    } else if (alpha < 0.5f && !topBarDark) {
                        topBarDark = true;
                        topBar.setTitleTextColor(R.color.white);
                    }
                    // The colour is set again before each alpha change so the background drawable
                    // exists when its alpha is set.
                    topBarFrame.setBackgroundColor(ContextCompat.getColor(activity, R.color.topbar_background));
                    topBarFrame.getBackground().setAlpha((int) (alpha * 255));
                } else {
                    // Once scrolled past 50 dp the bar stays fully opaque.
                    topBarFrame.getBackground().setAlpha(255);
                }
            }
        });
    }

    /**
     * True while the title is white; it starts true to match the white title set in setupTopBar.
     */
    private boolean topBarDark = true;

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
        drawerLayout = findViewById(R.id.genericdrawerlayout);
        drawerLayout.setDrawerGravity(Gravity.BOTTOM);
        View contentLayout = View.inflate(this, R.layout.act_invitcode_drawer_include_layout, null);
        drawerLayout.setContentLayout(contentLayout);
        setupViewPager();
        drawerLayout.setOpaqueWhenTranslating(true);
        drawerLayout.setOpennable(true);
        // 100 dp in pixels, rounded to nearest: density 2 gives 200.5, cast to 200.
        float height = getResources().getDisplayMetrics().density * 100 + 0.5f;
        drawerLayout.setDrawerEmptySize((int) height);
        RecyclerView recyclerView = findViewById(R.id.inviteCodeRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        inviteCodeAdapter = new InviteCodeAdapter(inviteCodes);
        recyclerView.setAdapter(inviteCodeAdapter);
        loadInviteCodes();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_invitecode_list_new;
    }

    /**
     * Set when an unused code is tapped; shareInvite builds its link from it, so it is null until
     * a tap.
     */
    private String inviteCode;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechatShare:
                shareInvite("Wechat");
                break;
            case R.id.qqShare:
                shareInvite("QQ");
                break;
        }
    }

    /**
     * Builds share content from the user's name and logo and a link carrying the account id and
     * inviteCode. WeChat takes the link through setWxUrl and QQ through setUrl. If the target app
     * is not installed, a toast is shown and nothing is shared.
     */
    private void shareInvite(String platform) {
        ShareContent content = new ShareContent();
        content.setTitle(AccountManager.getInstance().getUserName() + "邀请你一起玩转友接接，联系网友间的兴趣");
        content.setContent("通过你的专属邀请码可直接注册友接接");
        content.setPicUrl(AccountManager.getInstance().getLogo());
        if (platform.equals("Wechat")) {
            content.setWxUrl(String.format("http://invite.example/invite-friends/friends.html?" +
                    "showAccountId=%d&resetQRCodeTime=1&inviteType=1&regCode=%s", AccountManager.getInstance().getAccountId(), inviteCode));

        } else if (platform.equals("QQ")) {
            content.setUrl(String.format("http://invite.example/invite-friends/friends.html?" +
                    "showAccountId=%d&resetQRCodeTime=1&inviteType=1&regCode=%s", AccountManager.getInstance().getAccountId(), inviteCode));

        }
        content.setType(82);

        if (platform.equals("Wechat") && !AppInstallChecker.isWechatInstalled(activity)) {
            Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (platform.equals("QQ") && !AppInstallChecker.isQQInstalled(activity)) {
            Toast.makeText(activity, "请先安装QQ~", Toast.LENGTH_SHORT).show();
            return;
        }
        content.setPlatform(platform);
        if (StringUtil.isNotEmpty(content.getPlatform())) {
            ShareHelper.share(activity, content.getPlatform(), false, content);
        }
    }


    /**
     * Binds each InviteCode row: status 1 codes in grey with the user who used them, other codes
     * in blue with a tappable invite area.
     */
    private class InviteCodeAdapter extends BaseQuickAdapter {

        public InviteCodeAdapter(List data) {
            super(R.layout.item_rmsg_invitecode, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertItem(helper, (InviteCode) item);
        }

        protected void convertItem(BaseViewHolder helper, final InviteCode item) {
            final LinearLayout ll_text = helper.getView(R.id.ll_text);
            final LinearLayout ll_img_user = helper.getView(R.id.ll_img_user);
            TextView code = helper.getView(R.id.code);
            code.setText(item.getIcid());
            // Status 1 is a used code. It is drawn grey and shows the contact cached in
            // contactsByAid once it has loaded.
            if (item.getStatus() == 1) {
                code.setTextColor(activity.getResources().getColor(R.color.gray));
                ll_img_user.setVisibility(View.VISIBLE);
                ll_text.setVisibility(View.GONE);
                CusPersonLogoView userLogo = helper.getView(R.id.userLogo);
                TextView username = helper.getView(R.id.username);
                // Null until the fetch callback stores this contact; saveContact's redraw then
                // fills in logo and name.
                CloudContact contact = (CloudContact) contactsByAid.get(item.getUsedAid());
                if (contact != null) {
                    userLogo.showContact(contact);
                    username.setText(contact.getName());
                }
            } else {
                code.setTextColor(activity.getResources().getColor(R.color.main_blue));
                ll_img_user.setVisibility(View.GONE);
                ll_text.setVisibility(View.VISIBLE);
                // The listener is set on every bind, so a recycled row opens the drawer with its
                // current item's code.
                ll_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteFragment.setInviteCode(item.getIcid());
                        inviteCode = item.getIcid();
                        drawerLayout.open();
                    }
                });
            }
        }
    }

    /**
     * Errors are only logged, leaving the list empty and the header at its layout defaults.
     */
    private void loadInviteCodes() {
        ContactHelper.getInviteCodeList(new ImRequest.ImCallback() {
            @Override
            public void onError(Object object, String error) {
                Logger.log(error);
            }

            @Override
            public void onSuccess(Object object, JSONObject data) {
                data.optInt("n");
                activeScoreRate = data.optInt("activeScoreRate");
                activeScore = data.optInt("activeScore");

                JSONArray jsonArray = data.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            final InviteCode item = new InviteCode(jsonObject);
                            // Status 1 counts as a success and starts a contact fetch keyed by the
                            // used account id; status 0 counts as remaining; any other status is
                            // listed but counted in neither.
                            if (item.getStatus() == 1) {
                                successCount++;
                                // onEmpty and onError do nothing, so a failed fetch leaves that
                                // row without logo or name.
                                EntityCacheController.getInstance().fetchModel(CloudContact.class, item.getUsedAid(), true, new EntityCacheController.EntityCallback() {
                                    @Override
                                    public void onEmpty() {
                                    }

                                    @Override
                                    public void onModel(AbsModel abstractParcelableEntity, boolean isDataChanged, JSONObject jsonObject) {
                                        saveContact((CloudContact) abstractParcelableEntity, isDataChanged, jsonObject);
                                    }

                                    @Override
                                    public void onError(String error) {
                                    }

                                    // Caches the contact under its used account id and redraws the
                                    // whole list, once per fetched contact.
                                    public void saveContact(CloudContact contact, boolean isDataChanged, JSONObject jsonObject) {
                                        contactsByAid.put(item.getUsedAid(), contact);
                                        inviteCodeAdapter.notifyDataSetChanged();
                                    }
                                });
                            } else if (item.getStatus() == 0) {
                                remainingCount++;
                            }
                            // Every parsed item is listed whatever its status; an entry whose
                            // parsing throws is printed and skipped, and the loop goes on.
                            inviteCodes.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The list is redrawn once after the loop, not per item. Contacts that load
                    // later redraw it from saveContact.
                    inviteCodeAdapter.notifyDataSetChanged();
                    refreshStats();
                } else {
                    // A missing or empty list replaces this screen with InviteCodeZeroAct.
                    activity.startActivity(new Intent(activity, InviteCodeZeroAct.class));
                    finish();
                }
            }
        });
    }


}
