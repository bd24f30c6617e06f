/*
 * Shows one contact's personal page from the account id passed in the intent. The page loads the
 * contact through EntityCacheController, then binds the header, the bottom buttons and a paged
 * list of Rmsg items fetched through ContactHelper. Pull to refresh asks for the first page with
 * no since id, while load more passes the joined ids of the items already shown. The AppBarLayout
 * offset fades the top bar background in and shows or hides the bottom bar. Event bus intents,
 * received between register in initLayout and unregister in onReleased, trigger a delayed list
 * reload, an adapter refresh, a contact reload or an in-place flag update.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.google.android.material.appbar.AppBarLayout;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.CusBottomButtonsBarForPersonalPage;
import com.calnonia.socialconnect.view.CusUserInfoBar;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.CacheManager;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.ToastUtil;
import logging.Logger;
import account.AccountManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LianXiPersonUseCoordinatorLayoutActivity extends AbsBaseActivity {
    private long userAid;
    private CloudContact contact;
    private TopBarForMultiFunc topBar;
    private View topBarFrame;
    private AppBarLayout appBarLayout;
    private CusCanRefreshLayout refreshLayout;
    private CusUserInfoBar userInfoBar;
    private CommonRmsgAdapter adapter;
    private CusBottomButtonsBarForPersonalPage bottomButtonsBar;
    /**
     * Replaced in bindContent when the adapter is created, so the adapter and getCount share the
     * same list instance from then on.
     */
    private ArrayList rmsgList = new ArrayList();

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // With fitsSystemWindows off, content draws under the status bar; initTopBar then calls
        // ImmersionBar.setTitleBar so the top bar clears it.
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(true).init();
    }

    @Override
    protected void initViews(View parent) {
        initViews7(parent);
    }

    @Override
    public void onReleased() {
        // Pairs with the register call in initLayout.
        eventBus.unregister(this);
    }

    private void updateRightButtons() {
        // The only right button is added for other people's pages, never for the signed-in
        // account's own page.
        if (userAid != AccountManager.getInstance().getCurrentAccountId()) {
            topBar.setRightButtons(new int[]{
                    29
            });
        }
    }

    /**
     * Reloads the first page; onEventMainThread posts it with a delay.
     */
    private Runnable refreshRunnable = new Runnable() {
        public void run() {
            loadRmsgs(null);
        }
    };

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // Bundle.getLong yields 0 when the key is absent.
        this.userAid = bundle.getLong("user_aid");
    }

    private void initUserInfoBar(){
        userInfoBar = (CusUserInfoBar)findViewById(R.id.user_info_bar);
        userInfoBar.bindContact(contact, CusUserInfoBar.Mode.PERSONAL_PAGE);
    }

    private void loadRmsgs(final String sinceId){
        // Before the contact has loaded there is nothing to ask for; the refresh just ends.
        if (contact == null) {
            refreshLayout.onFirstPageLoaded(null);
            return;
        }
        // A refresh asks for at least as many items as are shown, so the list keeps its length:
        // with 35 items shown the count is 35, and with 5 it is 20. Load more always asks for 20,
        // matching setCurPageSize.
        int count = TextUtils.isEmpty(sinceId)? Math.max(20, rmsgList.size()):20;
        ContactHelper.requestAccountRmsgList(contact.getAccountId(), null, null, null, null, 0l, 0l,
                0l, 0l, sinceId, count, new ImRequest.ImCallback2() {
                    @Override
                    public void onError(Object o, String s) {
                        Logger.error(s);
                        refreshLayout.onFirstPageLoaded(null);
                    }

                    @Override
                    public Object parseResponse(Object o, JSONObject response) {
                        JSONArray array = JsonReflector.extractValue(response, "list", JSONArray.class);
                        // A local list, separate from the field, so parsing leaves the shown items
                        // untouched; an entry that fails to parse is skipped and the rest are
                        // kept.
                        ArrayList rmsgList = new ArrayList();
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); ++i) {
                                try {
                                    JSONObject jo = array.getJSONObject(i);
                                    rmsgList.add(new Rmsg(jo));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return rmsgList;
                    }

                    @Override
                    public void onSuccess(Object o, final Object result) {
                        refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                            @Override
                            public int getCount() {

                                // The field list is changed only here, inside the callback that
                                // refreshLayout runs. A refresh drops the old items and the cached
                                // entry under getCacheKey before adding the new page, while load
                                // more appends.
                                if (TextUtils.isEmpty(sinceId)) {
                                    rmsgList.clear();
                                    CacheManager.getInstance().removeActivityByName(getCacheKey());
                                }
                                ArrayList list = (ArrayList) result;
                                // With a null result nothing is added; on a refresh the list is
                                // already empty by then.
                                if (list == null) {
                                    return 0;
                                }
                                rmsgList.addAll(list);
                                return list.size();
                            }
                        });
                    }
                });
    }

    private void loadContact(){
        EntityCacheController.getInstance().loadModel(CloudContact.class, userAid, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {
                // Shown only when nothing is cached; handleLoaded and onError both dismiss it.
                showWaitDialog();
            }

            @Override
            public void onModel(AbsModel model, boolean suc, JSONObject relation) {
                handleLoaded((CloudContact) model, suc, relation);
            }

            @Override
            public void onError(String error) {
                dismissTipDialogSafely();
                // Only this exact error text closes the page after a toast; any other error just
                // dismisses the dialog and leaves the page open.
                if(error.equals("账户不存在")){
                    ToastUtil.showShort("账户不存在");
                    finish();
                }
            }

            public void handleLoaded(CloudContact model, boolean suc, JSONObject relation) {
                dismissTipDialogSafely();
                // True only on the first load, so later reloads (such as after a delete-friend
                // event) rebind the header and buttons without refetching the list.
                boolean first = (contact == null);
                contact = model;
                bindContent(first);
            }
        });
    }

    private String getCacheKey(){
        // Before the contact loads the suffix is 0; for account 42 the key is
        // "LianXiPersonUseCoordinatorLayoutActivity42".
        return "LianXiPersonUseCoordinatorLayoutActivity" + (contact == null? 0l:contact.getAccountId());
    }

    private void bindContent(boolean initData){
        initUserInfoBar();
        // The adapter is built once, around a fresh list, and its empty view goes into the
        // recycler view's parent; later binds only notify it.
        if(adapter == null){
            rmsgList = new ArrayList();
            adapter = new CommonRmsgAdapter(activity, rmsgList);
            adapter.setMode(CommonRmsgAdapter.Mode.FUNCTION_MORE_AND_RELATION_DEGREE_DISABLE);
            adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
            refreshLayout.setAdapter(adapter);
        }
        else adapter.notifyDataSetChanged();
        bottomButtonsBar.setData(contact);
        updateRightButtons();

        // Needs refreshLayout and the adapter in place, which is why loadContact runs last in
        // initViews7.
        if(initData)loadRmsgs(null);
    }

    private void initTopBar() {
        topBar = (TopBarForMultiFunc) this.findViewById(R.id.topbar);
        topBar.setMode(1);
        ImmersionBar.setTitleBar(this, topBar);
        topBar.showLeftArrow(R.drawable.top_back_darkest);
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
                               @Override
                               public void onAction(int id) {
                                   // Action 29 is the right button added by updateRightButtons; 99
                                   // leaves the page.
                                   if (id == 29) {
                                       WidgetUtil.openContactMoreSetting(activity, contact.getAccountId());
                                   }
                                   if (id == 99) {
                                       finish();
                                   }

                               }

                               @Override
                               public void onMoodClick() {
                               }

                               @Override
                               public void onLogoClick() {
                               }

                               @Override
                               public void onTitleClick(int type) {
                               }
                           }

        );

    }

    private void initViews7(View parent) {
        // topBarFrame must be found before the offset listener can fire, since the listener sets
        // its background.
        topBarFrame = findViewById(R.id.topbar_frame);
        appBarLayout = (AppBarLayout)findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //设置toolBar颜色渐变
                float middlePos = Math.abs(appBarLayout.getMeasuredHeight() / 2);
                // With a measured height of 400, middlePos is 200. At offset -250 the alpha is 50
                // / 200 * 2 = 0.5, about 127, and at offset -300 it reaches 1. So the bar is fully
                // opaque at three quarters collapse.
                if (verticalOffset < -middlePos) {//appBar折叠过半，开始渐变颜色
                    //设置颜色渐变
                    float alpha = Math.min(Math.abs(verticalOffset + middlePos) / middlePos * 2, 1f);
                    topBarFrame.setBackgroundColor(ContextCompat.getColor(activity, R.color.topbar_background));
                    topBarFrame.getBackground().setAlpha((int) (alpha * 255f));
                } else {//appBar未折叠过半，设置透明背景
                    topBarFrame.setBackgroundColor(Color.TRANSPARENT);
                    topBarFrame.getBackground().setAlpha(255);
                }
                if(bottomButtonsBar != null){
                    // Hidden only once the app bar is fully collapsed (offset equal to minus its
                    // height); the null check covers offsets reported before bottomButtonsBar is
                    // found.
                    if(verticalOffset > -appBarLayout.getMeasuredHeight())bottomButtonsBar.show();
                    else bottomButtonsBar.hide();
                }
            }
        });
        refreshLayout = (CusCanRefreshLayout)findViewById(R.id.cus_can_refresh_layout);
        // Matches the page size of 20 requested in loadRmsgs.
        refreshLayout.setCurPageSize(20);

        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRmsgs(null);
            }

            @Override
            public void onLoadMore() {
                // The ids of the current list, joined by BeanIdJoiner, go to the server as the
                // since id for the next page.
                loadRmsgs(BeanIdJoiner.joinIds(rmsgList));
            }
        });
        bottomButtonsBar = (CusBottomButtonsBarForPersonalPage)findViewById(R.id.bottom_button);
        initTopBar();
        // Comes after refreshLayout and bottomButtonsBar are found, because bindContent uses both.
        loadContact();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_lianxi_person;
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if ("WidgetUtil_EVENT_UPDATE_COMMENT_AND_ARTICLE".equals(intent.getAction())) {
            // Removing first, then posting, collapses several events within one second into a
            // single reload.
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 1000l);
        }
        if ("GroupCloudContactsTabFragment_EVENT_UPDATE_FOLLOW_NUM".equals(intent.getAction())) {
            if(adapter != null)adapter.notifyDataSetChanged();
        }
        if ("com.calnonia.action.ACTION_DELETE_FRIEND".equals(intent.getAction())) {
            // Reloads only when the event names this page's account; a missing extra reads as 0.
            if (intent.getLongExtra("aid", 0) != userAid) return;
            else loadContact();
        }
        if("com.calnonia.action.ACTION_FRIEND_OFTEN_FLAG_UPDATE".equals(intent.getAction())){
            try {
                long aid = intent.getLongExtra("accountId", 0);
                int oftenFirendFlag = intent.getIntExtra("oftenFlag", -1);
                // The default of -1 marks a missing flag; such events, and events for other
                // accounts, change nothing.
                if(oftenFirendFlag < 0)return;
                if(aid != userAid)return;
                // The try block means any exception here, such as one raised while contact is
                // still null, leaves the page as it was.
                contact.setOftenFriendFlag(oftenFirendFlag);
                userInfoBar.bindContact(contact, CusUserInfoBar.Mode.PERSONAL_PAGE);
            } catch (Exception ex){}
        }
    }

    @Override
    public void initLayout() {
        // Registered here and unregistered in onReleased, so events reach onEventMainThread only
        // in between.
        eventBus.register(this);
    }
}
