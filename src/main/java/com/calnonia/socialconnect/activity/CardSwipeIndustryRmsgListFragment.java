/*
 * Shows a stack of Rmsg cards for one industry and pages through them as the user swipes.
 * initViews sets up the top bar, filter popup and card stack, then loadContact fetches the current
 * CloudContact through EntityCacheController and calls loadRmsgs for the first page. rmsgList
 * backs the adapter, rmsgIds gathers every id received, and moreIdMap collects the response's
 * moreIds. When the last card leaves the screen, all gathered ids are sent as the next-page
 * request; an empty page starts over from page one. A failed load, or no contact, hides the cards
 * and shows the select tip, and onResume retries while that tip is visible.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.base.BaseFragment;
import account.AccountManager;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.AgentWebManager;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.RmsgFilterPopupWindowForIndustry;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.StringUtil;
import com.calnonia.util.JsonReflector;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.StackFrom;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardSwipeIndustryRmsgListFragment extends BaseFragment {
    
    private CardStackLayoutManager cardStackLayoutManager;
    private ArrayList rmsgList = new ArrayList();
    private CardStackView cardStackView;
    private TopBarForMultiFunc topBar;
    private RmsgFilterPopupWindowForIndustry filterWindow;
    private TextView whoInWhereView;
    private CommonRmsgAdapter rmsgAdapter;
    private View controlBtnFrame;
    private TextView preButton;
    private TextView nextButton;
    private ArrayList rmsgIds = new ArrayList();
    /**
     * Taken from AccountManager when the fragment is built, and replaced by the cached model each
     * time loadContact succeeds.
     */
    private CloudContact contact = AccountManager.getInstance().getCurrentContact();
    private View selectSchoolTip;
    /**
     * Set from the update event; while null or empty, loadRmsgs uses the contact's own industry
     * code.
     */
    private String industryCode;
    private boolean hasIndustry = false;
    /**
     * Set by showCards on every finished load, success or failure; onIndustryClick does nothing
     * until then.
     */
    private boolean loaded = false;
    /**
     * Keys are ids parsed from the response's moreIds field, each mapped to 1; it is handed to the
     * adapter in initCardStack and is only ever added to here.
     */
    private HashMap moreIdMap = new HashMap();

    @Override
    protected void parseArguments(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_card_swipe_industry_rmsg_list;
    }

    @Override
    public boolean handleBackPressed()
    {
        if(filterWindow!=null){
            // A showing popup is closed first and the back press is consumed; otherwise the
            // default handling runs.
            if (this.filterWindow.dismissIfShowing(true)) {
                return true;
            }
        }
        return super.handleBackPressed();
    }

    @Override
    public void loadData() {
        // Paired with the unregister in onViewCleanup; it lets onEventMainThread receive the
        // update intent.
        this.eventBus.register(this);
    }

    @Override
    protected void initViews(View view) {
        showLoading();
        this.topBar = (TopBarForMultiFunc) findViewSafe(R.id.topbar);
        // Button ids 0 and 14 are the ones matched in onAction below; 99 closes the activity.
        this.topBar.setRightButtons(new int[]{0, 14});
        this.topBar.fitTitleToRight();
        this.topBar.setLogoResource(R.drawable.icon_friendtype_homie, null);
        this.topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int id) {
                if (id == 99) {
                    activity.finish();
                }
                if (id == 0) {
                    onIndustryClick();
                }
                if (id==14){
                    Intent intent = new Intent(activity, SettingIndustryAct.class);
                    ActivityLauncher.startActivityWithAnim(activity,intent);
                }
            }

            @Override
            public void onLogoClick() {
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onTitleClick(int who) {
            }
        });
        
        this.whoInWhereView = (TextView) findViewSafe(R.id.who_in_where);
        // The view is detached from its layout parent and hidden here, then set as the top bar's
        // middle view in the posted Runnable, since a view can have only one parent.
        ViewGroup rightBar = (ViewGroup) whoInWhereView.getParent();
        rightBar.removeView(this.whoInWhereView);
        this.whoInWhereView.setVisibility(View.GONE);
        this.whoInWhereView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filterWindow.showBelow(topBar);
            }
        });
        filterWindow = new RmsgFilterPopupWindowForIndustry(activity);
        filterWindow.bindTriggerView(whoInWhereView);
        // The post defers the move into the top bar and filterWindow.prepare() to a later turn of
        // the main thread's message queue.
        topBar.post(new Runnable() {
            @Override
            public void run() {
                topBar.setMiddleView(whoInWhereView);
                filterWindow.prepare();
            }
        });
        preButton = (TextView)findViewSafe(R.id.pre);
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardStackView.rewind();
            }
        });
        nextButton = (TextView)findViewSafe(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardStackView.swipe();
            }
        });
        controlBtnFrame = findViewSafe(R.id.control_btn_frame);
        controlBtnFrame.setVisibility(View.GONE);
        selectSchoolTip = findViewSafe(R.id.select_school_tip);
        selectSchoolTip.setVisibility(View.GONE);
        initCardStack();
        loadContact(true);
    }

    /**
     * Styling is reset to enabled first, then disabled only when the top card is position 0, where
     * there is nothing to rewind.
     */
    private void refreshPreButton() {
        preButton.setEnabled(true);
        preButton.setBackgroundResource(R.drawable.cus_main_blue_circle_stroke);
        preButton.setTextColor(ContextCompat.getColor(activity, R.color.main_blue));
        if(cardStackLayoutManager.getTopPosition()==0){
            preButton.setEnabled(false);
            preButton.setBackgroundResource(R.drawable.cus_radius_1000dp_eeeeee);
            preButton.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_999999));
        }
    }

    /**
     * Records the outcome for onIndustryClick; on false it also empties the list so no stale cards
     * remain behind the tip.
     */
    private void showCards(boolean show){
        loaded = true;
        this.hasIndustry = show;
        if(show){
            selectSchoolTip.setVisibility(View.GONE);
            controlBtnFrame.setVisibility(View.VISIBLE);
            whoInWhereView.setVisibility(View.VISIBLE);
        } else {
            controlBtnFrame.setVisibility(View.GONE);
            selectSchoolTip.setVisibility(View.VISIBLE);
            whoInWhereView.setVisibility(View.GONE);
            rmsgList.clear();
            rmsgAdapter.notifyDataSetChanged();
        }
    }

    private void onIndustryClick() {
        if(!loaded) return;
        // Without an industry the user is offered SettingIndustryAct; with one, a moment publish
        // screen opens with id 0.
        if(!this.hasIndustry){
            new InputDialog.Builder(this.activity)
                    .setTitle("您还没有设置行业相关信息")
                    .setMessage("是否现在就去设置？")
                    .setOkButton("去设置", new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface dialog, View v) {
                            Intent intent = new Intent(activity, SettingIndustryAct.class);
                            ActivityLauncher.startActivityWithAnim(activity,intent);
                        }
                    })
                    .setCancelButton("再等等", null)
                    .create()
                    .show();
        } else {
            WidgetUtil.openPublishMoment(this.activity, 0L);
        }
    }

    private void parseMoreIds(JSONObject jsobj)
    {
        String moreIdsStr = JsonReflector.extractValue(jsobj, "moreIds",String.class);
        // A null or empty field adds nothing. For "12,34" the map gains keys 12L and 34L, each
        // with value 1.
        if (!TextUtils.isEmpty(moreIdsStr)) {
            String[] ids = moreIdsStr.split(",");
            for (int i = 0; i < ids.length; ++i)
            {
                moreIdMap.put(Long.parseLong(ids[i]),1);
            }
        }
    }

    /**
     * An empty or null moreIds asks for the first page; otherwise it is the comma-joined list of
     * ids already received, and the server returns up to 20 more.
     */
    private void loadRmsgs(String moreIds){
        boolean init = TextUtils.isEmpty(moreIds);
        ContactHelper.getIndustryRmsgList(TextUtils.isEmpty(industryCode)?contact.getIndustryCode():industryCode, moreIds, 20, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object invoker, JSONObject map) {
                JSONArray _list = JsonReflector.extractValue(map, "list", JSONArray.class);
                ArrayList<Rmsg> results = new ArrayList<>();
                if (_list != null && _list.length() > 0) {
                    for (int i = 0; i < _list.length(); i++) {
                        try {
                            // A malformed entry is logged and skipped, so one bad item does not
                            // drop the rest of the page.
                            JSONObject rmsgJsonObj = _list.getJSONObject(i);
                            Rmsg rmsg = new Rmsg(rmsgJsonObj);
                            rmsg.setLookMode(4);
                            results.add(rmsg);
                            // Every received id is kept, so the next request excludes all cards
                            // shown so far, not just the last page.
                            rmsgIds.add(rmsg.getId());
                            if(rmsg.getArticle()!=null){
                                // Cards that carry an article get their page loaded ahead of time
                                // under the card's id.
                                AgentWebManager.getInstance().loadPage(activity, rmsg.getId(), rmsg.getArticle().getUrl());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Nothing more to load: start over from the first page
                    if (!rmsgIds.isEmpty()){
                        rmsgIds.clear();
                        rmsgList.clear();
                        rmsgAdapter.notifyDataSetChanged();
                        showLoading();
                        loadRmsgs(null);
                        return;
                    }
                }
                // The first page replaces the list, while later pages are appended below.
                if (TextUtils.isEmpty(moreIds)) rmsgList.clear();
                parseMoreIds(map);
                rmsgList.addAll(results);
                if (TextUtils.isEmpty(moreIds)) {
                    rmsgAdapter.notifyDataSetChanged();
                } else {
                    // Only the new range is announced; with 20 cards shown and 20 received, size
                    // is 40 and the insert covers positions 20 to 39.
                    rmsgAdapter.notifyItemRangeInserted(rmsgList.size() - results.size(), results.size());
                }
                hideLoading();
                refreshPreButton();
                showCards(true);
            }

            @Override
            public void onFailure(Object invoker, String errMsg) {
                hideLoading();
                // Any request failure hides the stack and shows the tip, so onResume retries the
                // first page later.
                showCards(false);
            }
        });
    }
    
    private void initCardStack() {
        this.cardStackView = (CardStackView) findViewSafe(R.id.recyclerView);
        this.rmsgAdapter = new CommonRmsgAdapter(activity, rmsgList);
        rmsgAdapter.setRecommendMap(moreIdMap);
        cardStackView.setAdapter(rmsgAdapter);

        this.cardStackLayoutManager = new CardStackLayoutManager(activity, new CardStackListener() {
            @Override
            public void onCardCanceled() {
            }

            @Override
            public void onCardRewound() {

                refreshPreButton();
            }

            @Override
            public void onCardDisappeared(View view, int i) {
                // Last card reached: load the next page, excluding ids already shown
                if(i == rmsgList.size()-1){
                    // The 400 ms delay runs the request after the card has left. For ids 5 and 9
                    // the loop builds "5,9,", which is passed through removeTrailingComma before
                    // the request.
                    cardStackView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String ids = "";
                            for (int j = 0; j < rmsgIds.size(); ++j) {
                                ids = ids + String.valueOf(rmsgIds.get(j)) + ",";
                            }
                            ids = StringUtil.removeTrailingComma(ids);
                            showLoading();
                            loadRmsgs(ids);
                        }
                    },400);
                }
            }

            @Override
            public void onCardDragging(Direction direction, float f) {
            }

            @Override
            public void onCardAppeared(View view, int i) {
            }

            @Override
            public void onCardSwiped(Direction direction) {

                refreshPreButton();
            }
        });
        // Manual dragging is turned off in both directions, so the stack moves only through the
        // pre and next buttons' rewind() and swipe().
        this.cardStackLayoutManager.setStackFrom(StackFrom.Bottom);
        this.cardStackLayoutManager.setCanScrollVertical(false);
        this.cardStackLayoutManager.setCanScrollHorizontal(false);
        this.cardStackView.setLayoutManager(this.cardStackLayoutManager);
    }

    private void loadContact(boolean showFilterWindow) {
        
        // Asks the cache for the current account's contact; the callback decides whether cards
        // load or the tip shows.
        EntityCacheController.getInstance().fetchModel(CloudContact.class, AccountManager.getInstance().getCurrentAccountId(), true, new EntityCacheController.EntityCallback() {
            @Override
            public void onError(String errMsg) {
                hideLoading();
                showCards(false);
            }

            @Override
            public void onModel(AbsModel entityObject, boolean isUpdate, JSONObject jresult) {
                // Only a result carrying JSON triggers the reload; a model without it leaves the
                // screen as it is.
                if(jresult!=null){
                    contact = (CloudContact) entityObject;
                    // The event can pass false to skip refreshing the filter popup; the initial
                    // load from initViews passes true.
                    if(showFilterWindow)refreshFilterWindow();
                    loadRmsgs(null);
                }
            }

            @Override
            public void onEmpty() {
                hideLoading();
                showCards(false);
            }
        });
    }
    
    private void refreshFilterWindow() {
        if(filterWindow != null)
            filterWindow.refresh();
    }

    @Override
    public void onViewCleanup() {
        this.eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent action) {
        super.onEventMainThread(action);
        if (action == null)
            return;
        // Rebuilds the screen for a new industry; a missing KEY_INDUSTRY_CODE extra leaves
        // industryCode null, so the contact's code is used.
        if ("CardSwipeIndustryRmsgListFragment_INTENT_UPDATE_DATA".equals(action.getAction())) {
            industryCode = action.getStringExtra("KEY_INDUSTRY_CODE");
            loadContact(action.getBooleanExtra("KEY_UPDATE_FILTER_WINDOW", true));
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // The tip is visible only after a failed or empty load, so returning to this screen, for
        // example from SettingIndustryAct, retries the first page.
        if(selectSchoolTip != null && selectSchoolTip.getVisibility()==View.VISIBLE)
            loadRmsgs(null);
    }
}
