/*
 * Shows how the current user is linked to another person as a wheel of avatars above a one-item
 * list describing the bridge. The intent type decides how the wheel is built: either from the
 * person's minimum depth padded with anonymous placeholders, or from the comma-separated account
 * ids stored on the bridge. initViews passes the avatar count to the radian view, which calls back
 * onCoordinates with one position per avatar. onCoordinates then rebuilds the avatars and adds
 * them at those positions below the top bar. Event-bus broadcasts are registered in initLayout and
 * dropped in onReleased; they either refresh the list item or close the screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.model.BridgeBean;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.BridgeFriendAdapter;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.view.CusBridgingFriendsRadianView;
import com.calnonia.util.StringUtil;
import account.AccountManager;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BridgeFriendAct extends AbsBaseActivity implements CusBridgingFriendsRadianView.CoordinateListener {
    private static final String TAG = "BridgeFriendAct";
    private String intentType;
    private BridgeFriendAdapter adapter;
    /**
     * Backing list for the adapter. It holds only the classified bridge of personInfo, and the
     * refresh broadcast clears and refills it.
     */
    private List bridgeItems = new ArrayList();
    private CloudContact personInfo;
    private Topbar topbar;
    private String source;

    @Override
    protected void initViews(View view) {
        initTopbar();
        CusBridgingFriendsRadianView bridgingFriendsRadianView = findViewById(R.id.radianView);
        bridgingFriendsRadianView.setCoordinateListener(this);
        // Only the avatar count is used here and the views built for it are discarded.
        // onCoordinates builds fresh ones for the same intent type, so the two counts match.
        if (intentType.equals("intent_type_person_page")) {
            bridgingFriendsRadianView.setData(buildPersonViews().size());
        } else if (intentType.equals("intent_type_notify_page")) {
            bridgingFriendsRadianView.setData(buildNotifyViews().size());
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        bridgeItems.add(classifyBridgeItem(personInfo.getBridge()));
        adapter = new BridgeFriendAdapter(activity,bridgeItems);
        recyclerView.setAdapter(adapter);

        TextView reasonView = findViewById(R.id.reason);
        // The reason text is hidden when the current account sent the bridge. Otherwise the bridge
        // content is shown, with blank content replaced by an empty string.
        if(personInfo.getBridge().getSaid()==AccountManager.getInstance().getCurrentAccount().getAccountId()){
            reasonView.setVisibility(View.GONE);
        }else {
            String content = StringUtil.isBlank(personInfo.getBridge().getContent()) ? "" : personInfo.getBridge().getContent();
            reasonView.setVisibility(View.VISIBLE);
            reasonView.setText(content);
        }

    }

    private void initTopbar() {
        topbar = findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, false);
        topbar.setTitle("人脉搭桥");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
    }
    /**
     * Sets the item type from the current user's role and the deal status looked up by deal id.
     * The sender check comes first and always gives 2222. A receiver gets 2227 for status -1, 2228
     * for 1 and 2226 otherwise. Anyone else gets 2224, 2225 or 2223 for the same cases; for
     * example, a third party viewing a deal with status 1 gets 2225. The bean is changed in place
     * and returned.
     */
    private BridgeBean classifyBridgeItem(BridgeBean bridgeBean){
        int status = QuanAssistantController.getInstance().getDealStatus2(bridgeBean.getDealId());
        if (bridgeBean.getSaid() == AccountManager.getInstance().getCurrentAccount().getAccountId()) {
            //the current user sent the bridge
            bridgeBean.setItemType(2222);
        }else if(bridgeBean.getRaid() == AccountManager.getInstance().getCurrentAccount().getAccountId()){
            //the current user is the receiver of the bridge
                if (status == -1) {
                    bridgeBean.setItemType(2227);
                } else if (status == 1) {
                    bridgeBean.setItemType(2228);
                } else {
                    bridgeBean.setItemType(2226);
                }
        }else {
            //the current user is another participant of the bridge
            if(status == -1){
                bridgeBean.setItemType(2224);
            }else if(status == 1){
                bridgeBean.setItemType(2225);
            }else{
                bridgeBean.setItemType(2223);
            }
        }
        return bridgeBean;
    }
    @Override
    public void onReleased() {
        // Pairs with the register call in initLayout, so the activity stops receiving broadcasts
        // once released.
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) return;
        // The update action classifies the same bridge again, because the looked-up deal status
        // feeds the item type, and then redraws the list. The finish action closes the screen.
        if ("com.calnonia.action.update.current_bridgepage_ui".equals(intent.getAction())) {
            bridgeItems.clear();
            bridgeItems.add(classifyBridgeItem(personInfo.getBridge()));
            adapter.notifyDataSetChanged();
        }else if("com.calnonia.action.update.request_bridge_finish".equals(intent.getAction())){
            this.finish();
        }

    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    //构建车轮样式：个人页的bridge
    private List buildPersonViews() {
        // The depth from getMinDepth(1), minus one, is the number of anonymous placeholders drawn
        // between the current user and the person; depth 2 gives one placeholder. For example,
        // depth 4 yields me, three placeholders and the person, five views in all. A depth of 1 or
        // less adds no placeholders and leaves two views.
        int minDepth = personInfo.getMinDepth(1);
        List views = new ArrayList();
        CusPersonLogoView me = new CusPersonLogoView(activity);
        me.showContact(AccountManager.getInstance().getCurrentAccount());
        views.add(me);
        if (minDepth == 2) {
            minDepth = 1;
        } else {
            minDepth -= 1;
        }
        for (int i = 0; i < minDepth; i++) {
            CusPersonLogoView cusPersonLogoView = new CusPersonLogoView(activity);
            cusPersonLogoView.loadPlaceholderLogo(R.drawable.avatar_anonymous);
            views.add(cusPersonLogoView);
        }
        CusPersonLogoView person = new CusPersonLogoView(activity);
        person.showContact(personInfo);
        views.add(person);
        return views;
    }

    //构建车轮样式：通知页的bridge
    private List buildNotifyViews() {
        BridgeBean bridgeBean = personInfo.getBridge();
        // Each comma-separated account id becomes one avatar, kept in order. An id is matched
        // against getsProfileSimple, then getrProfileSimple, then getbProfileSimple when it is
        // non-null, then the viewed person, and an unmatched id gets an anonymous placeholder. For
        // example, "11,22,33" where 11 is the s profile and 33 the viewed person gives that
        // profile, a placeholder, then the person.
        String[] bridgeAids = bridgeBean.getAllBridgeAids().split(",");
        List views = new ArrayList();
        for (int i = 0; i < bridgeAids.length; i++) {
            CusPersonLogoView person = new CusPersonLogoView(activity);
            if (bridgeAids[i].equals(String.valueOf(bridgeBean.getsProfileSimple().getAccountId()))) {
                person.showContact(bridgeBean.getsProfileSimple());
                views.add(person);
            } else if (bridgeAids[i].equals(String.valueOf(bridgeBean.getrProfileSimple().getAccountId()))) {
                person.showContact(bridgeBean.getrProfileSimple());
                views.add(person);
            } else if (bridgeBean.getbProfileSimple() != null && bridgeAids[i].equals(String.valueOf(bridgeBean.getbProfileSimple().getAccountId()))) {
                person.showContact(bridgeBean.getbProfileSimple());
                views.add(person);
            } else if (bridgeAids[i].equals(String.valueOf(personInfo.getAccountId()))) {
                person.showContact(personInfo);
                views.add(person);
            } else {
                person.loadPlaceholderLogo(R.drawable.avatar_anonymous);
                views.add(person);
            }
        }
        return views;
    }

    //由CusBridgingFriendsRadianView回调，以拿到车轮样式中各个头像所对应的位置坐标
    @Override
    public void onCoordinates(Map map) {
        // Callbacks without a coordinate list are ignored. Each entry is an int pair whose first
        // value is used as the left position and whose second value is used as the top, in the
        // same order as the built views.
        if (map.get("coordinate") == null) {
            return;
        }
        List<int[]> coordinates = (List<int[]>) map.get("coordinate");
        List<CusPersonLogoView> views = null;
        if (intentType.equals("intent_type_person_page")) {
            views = buildPersonViews();
        } else if (intentType.equals("intent_type_notify_page")) {
            views = buildNotifyViews();
        }
        // A count mismatch is only logged and no avatars are placed at all.
        if (views.size() != coordinates.size()) {
            Logger.error(TAG, "onBridgeViewDrawFinish: Different size======List<CusPersonLogoView>.size():" + views.size() + ";\tcoordinates.size():" + coordinates.size());
            return;
        }
        // The top bar height is added to every vertical margin so the wheel is offset below the
        // bar.
        int topBarH = topbar.getHeight();
        for (int i = 0; i < views.size(); i++) {
            CusPersonLogoView view = views.get(i);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // A view with no params yet gets a 100 by 100 box, which matches the 100 added to the
            // right and bottom margins. For example, coordinate (50, 200) with a 120-pixel top bar
            // gives margins of left 50, top 320, right 150 and bottom 420.
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(100, 100);
            }
            layoutParams.leftMargin = coordinates.get(i)[0];
            layoutParams.topMargin = coordinates.get(i)[1] + topBarH;
            layoutParams.rightMargin = coordinates.get(i)[0] + 100;
            layoutParams.bottomMargin = coordinates.get(i)[1] + 100 + topBarH;
            view.setLayoutParams(layoutParams);
            // Each avatar is added as extra content over the activity layout, not into a
            // particular parent in the layout.
            addContentView(view, layoutParams);
        }
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        // Reads the intent type, the person and the source from the bundle; initViews and both
        // wheel builders depend on the first two.
        if (savedInstanceState != null) {
            intentType = savedInstanceState.getString("intent_type");
            personInfo = (CloudContact) savedInstanceState.getSerializable("INTENT_PERSON_INFO");
            source = savedInstanceState.getString("source");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_bridge_friend;
    }
}
