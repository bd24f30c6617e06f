/*
 * Shows area-based messages as a swipeable card stack. Once the account's contact is fetched, it
 * requests pages of messages for a born area code and a live area code, using the contact's own
 * codes when no override has arrived by event. Each page's ids are added to loadedRmsgIds and sent
 * back, comma-joined, as the start marker for the next page, which is requested after the last
 * card leaves. An empty reply after earlier pages clears everything and starts again from the
 * first page. The result of each load decides whether the card controls or the setup tip are
 * shown, and the flags it sets gate the top-bar tip button.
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
import com.calnonia.socialconnect.view.RmsgFilterPopupWindowForArea;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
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

public class CardSwipeAreaRmsgListFragment extends BaseFragment {
    private CommonRmsgAdapter rmsgAdapter;
    private TopBarForMultiFunc topBar;
    private CardStackView cardStackView;
    /**
     * The same list instance is handed to the adapter in setupCardStack, so it is changed in place
     * and followed by a notify call rather than replaced.
     */
    private ArrayList rmsgList = new ArrayList();
    /**
     * Ids of each message received since the last reset, in arrival order; joined with commas they
     * become the idsStart for the next page.
     */
    private ArrayList loadedRmsgIds = new ArrayList();
    /**
     * Read when the fragment is built, replaced by the fetched contact in loadContact, and used
     * for area codes whenever no override is set.
     */
    private CloudContact currentContact = AccountManager.getInstance().getCurrentContact();
    private RmsgFilterPopupWindowForArea filterPopup;
    /**
     * Set from the update event's extras; when empty, loadRmsgList falls back to the current
     * contact's born area code, and likewise for liveAreaCode below.
     */
    private String bornAreaCode;      //出生
    private String liveAreaCode;      //常住
    /**
     * Keys are Long message ids, values are always 1; the adapter receives this map as its
     * recommend map, and it is filled from each reply's moreIds field without being cleared here,
     * so ids build up across pages and refreshes.
     */
    private HashMap moreIdsMap = new HashMap();
    /**
     * areaSet and contentLoaded are written only by updateContentState.
     */
    private boolean areaSet = false;
    private boolean contentLoaded = false;   //标记是否已有过加载结果
    private TextView whoInWhereView;
    private View controlBtnFrame;
    private View selectSchoolTip;

    private CardStackLayoutManager cardStackLayoutManager;
    private TextView preButton;
    private TextView nextButton;
    /**
     * Enables the previous button on each call and disables it again only when the top card is
     * position 0, where rewind has nothing to bring back. Called after every swipe, rewind and
     * loaded page; the next button is left as it is.
     */
    private void updateNavButtons() {
        preButton.setEnabled(true);
        preButton.setBackgroundResource(R.drawable.cus_main_blue_circle_stroke);
        preButton.setTextColor(ContextCompat.getColor(activity, R.color.main_blue));
        if (cardStackLayoutManager.getTopPosition() == 0) {
            preButton.setEnabled(false);
            preButton.setBackgroundResource(R.drawable.cus_radius_1000dp_eeeeee);
            preButton.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_999999));
        }
    }

    @Override
    protected void parseArguments(Bundle bundle) {

    }

    @Override
    public void loadData() {
        // Subscribes so onEventMainThread receives area change intents; onViewCleanup unregisters.
        eventBus.register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_card_swipe_area_rmsg_list;
    }

    @Override
    protected void initViews(View rootView) {
        // The indicator stays until a load result or failure calls hideLoading.
        showLoading();
        topBar = (TopBarForMultiFunc) findViewSafe(R.id.topbar);
        // Ids 0 and 14 are matched by the branches in onAction below, which also handles 99.
        topBar.setRightButtons(new int[]{
                0,
                14,
        });
        topBar.showBackArrow();
        topBar.setLogoResource(R.drawable.icon_friendtype_homie, null);
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onLogoClick() {
            }

            @Override
            public void onTitleClick(int titleIndex) {
            }

            @Override
            public void onAction(int buttonId) {
                // The three checks are separate ifs, so a given id runs only its own branch.
                if (buttonId == 99) {
                    activity.finish();
                }
                if (buttonId == 0) {
                    onAreaTipClick();
                }
                if (buttonId == 14) {
                    Intent intent = new Intent(activity, SettingTowneeAct.class);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            }

            @Override
            public void onMoodClick() {
            }
        });
        //地点筛选
        whoInWhereView = (TextView) findViewSafe(R.id.who_in_where);
        ((ViewGroup) whoInWhereView.getParent()).removeView(whoInWhereView);
        // Detached from the layout so it can be placed in the top bar as its middle view; it stays
        // hidden until updateContentState reports areas set.
        whoInWhereView.setVisibility(View.GONE);
        whoInWhereView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterPopup.show(topBar);
            }
        });
        filterPopup = new RmsgFilterPopupWindowForArea(activity);
        filterPopup.setAnchor(whoInWhereView);
        // Posted to the top bar's queue, so the middle view is set after the current
        // initialization finishes on the UI thread.
        topBar.post(new Runnable() {
            @Override
            public void run() {
                topBar.setMiddleView(whoInWhereView);
                filterPopup.showArrowDown();
            }
        });
        //底部控制按钮
        preButton = (TextView) findViewSafe(R.id.pre);
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brings back the last swiped card; onCardRewound then refreshes the buttons.
                cardStackView.rewind();
            }
        });
        nextButton = (TextView) findViewSafe(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swipes the top card, driving the same listener callbacks as a manual swipe,
                // including the next-page check in onCardDisappeared.
                cardStackView.swipe();
            }
        });
        controlBtnFrame = findViewSafe(R.id.control_btn_frame);
        controlBtnFrame.setVisibility(View.GONE);
        //可以显示的内容tip
        selectSchoolTip = findViewSafe(R.id.select_school_tip);
        selectSchoolTip.setVisibility(View.GONE);

        // The adapter must exist before loadContact, because the load callbacks and
        // updateContentState call notify on rmsgAdapter.
        setupCardStack();
        loadContact(true);
    }

    /**
     * Marks that a result has arrived and switches between the card controls with area title and
     * the setup tip. On the not-set path the cards are cleared so a failed reload shows no earlier
     * messages.
     */
    private void updateContentState(boolean isAreasSet) {
        contentLoaded = true;
        areaSet = isAreasSet;
        if (isAreasSet) {
            selectSchoolTip.setVisibility(View.GONE);
            controlBtnFrame.setVisibility(View.VISIBLE);
            whoInWhereView.setVisibility(View.VISIBLE);
        } else {
            controlBtnFrame.setVisibility(View.GONE);
            selectSchoolTip.setVisibility(View.VISIBLE);
            whoInWhereView.setVisibility(View.GONE);
            //防止之前的数据显示
            rmsgList.clear();
            rmsgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until the first load result. Then, with no areas set, it offers to open the
     * area settings; otherwise it opens the publish screen with 0L.
     */
    private void onAreaTipClick() {
        if (!contentLoaded) {
            return;
        }
        if (!areaSet) {
            InputDialog.Builder builder = new InputDialog.Builder(activity);
            builder.setTitle("您还没有设置位置相关信息")
                    .setMessage("是否现在就去设置？")
                    .setOkButton("去设置", new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface dialog, View v) {
                            Intent intent = new Intent(activity, SettingTowneeAct.class);
                            ActivityLauncher.startActivityWithAnim(activity, intent);
                        }
                    })
                    .setCancelButton("再等等", null)
                    .create()
                    .show();
        } else {
            WidgetUtil.openPublishMoment(activity, 0L);
        }
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null) return;
        String action = intent.getAction();
        // The action is this class's simple name plus a fixed suffix, so senders must build it the
        // same way.
        if (CardSwipeAreaRmsgListFragment.class.getSimpleName().concat("_INTENT_UPDATE_DATA").equals(action)) {
            //通知地区改变，刷新数据
            bornAreaCode = intent.getStringExtra("KEY_BORN_AREA_CODE");
            liveAreaCode = intent.getStringExtra("KEY_LIVE_AREA_CODE");
            // Defaults to true, which resets the filter popup once the contact arrives.
            boolean updateFilterWindow = intent.getBooleanExtra("KEY_UPDATE_FILTER_WINDOW", true);
            loadContact(updateFilterWindow);  //先更新联系人的地址，再刷新
        }
    }

    /**
     * Splits the comma list and marks each id in moreIdsMap; for example "12,34" adds keys 12L and
     * 34L. A non-numeric entry makes Long.parseLong throw NumberFormatException, which is not
     * caught here.
     */
    private void parseMoreIds(JSONObject jsonObject) {
        String moreIds = JsonReflector.extractValue(jsonObject, "moreIds", String.class);
        if (!TextUtils.isEmpty(moreIds)) {
            String[] moreIdArr = moreIds.split(",");
            for (int i = 0; i < moreIdArr.length; i++) {
                moreIdsMap.put(Long.parseLong(moreIdArr[i]), 1);
            }
        }
    }

    /**
     * An empty idsStart means a first page: the list is replaced and fully redrawn. A non-empty
     * one appends the page and notifies only the inserted range. Pages are requested 20 at a time.
     */
    private void loadRmsgList(final String idsStart) {
        if (TextUtils.isEmpty(idsStart)) {
        }
        ContactHelper.getAreaRmsgList(
                TextUtils.isEmpty(bornAreaCode) ? currentContact.getBornAreaCode() : bornAreaCode,
                TextUtils.isEmpty(liveAreaCode) ? currentContact.getLiveAreaCode() : liveAreaCode,
                idsStart,
                20,
                new ImRequest.RequestCallback() {
                    @Override
                    public void onSuccess(final Object requestTag, final JSONObject jsonObject) {
                        JSONArray array = JsonReflector.extractValue(jsonObject, "list", JSONArray.class);
                        //如果请求回来的数据为空，则判断当前页面上面是否已经展示过数据，如果有则进行刷新
                        int len;
                        ArrayList loadRmsgList = new ArrayList();
                        // len is assigned inside the condition, so it is read only when array is
                        // non-null.
                        if (array == null || (len = array.length()) <= 0) {
                            // After earlier pages, an empty reply resets the ids and cards and
                            // requests the first page again, so the stack cycles back to the
                            // start; the return skips the rest of this callback. With no earlier
                            // pages an empty reply falls through and still marks content as
                            // loaded.
                            if (!loadedRmsgIds.isEmpty()) {//如果之前已经加载过数据，则从头开始刷新
                                loadedRmsgIds.clear();
                                rmsgList.clear();
                                rmsgAdapter.notifyDataSetChanged();
                                showLoading();
                                loadRmsgList(null);
                                return;
                            }
                        } else {
                            for (int i = 0; i < len; i++) {
                                try {
                                    JSONObject obj = array.getJSONObject(i);
                                    Rmsg rmsg = new Rmsg(obj);
                                    rmsg.setLookMode(4);
                                    loadRmsgList.add(rmsg);
                                    // Recorded only after the Rmsg is built, so an entry that
                                    // throws is skipped and its id is not sent back.
                                    loadedRmsgIds.add(rmsg.getId());  //记录id用于下次请求

                                    // Messages with an article have their page preloaded, keyed by
                                    // the message id.
                                    if (rmsg.getArticle() != null){
                                        //放入缓存
                                        AgentWebManager.getInstance().loadPage(activity, rmsg.getId(), rmsg.getArticle().getUrl());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (TextUtils.isEmpty(idsStart)) {
                            //刷新前清空
                            rmsgList.clear();
                        }
                        //解析推荐数据
                        parseMoreIds(jsonObject);
                        rmsgList.addAll(loadRmsgList);
                        if (TextUtils.isEmpty(idsStart)) {
                            rmsgAdapter.notifyDataSetChanged();
                        } else {
                            // For example, with 20 cards shown and 20 new ones added, size is 40,
                            // so the inserted range starts at 20 with a count of 20.
                            rmsgAdapter.notifyItemRangeInserted(rmsgList.size() - loadRmsgList.size(), loadRmsgList.size());
                        }
                        hideLoading();
                        // The buttons read the layout manager's top position, so they are
                        // refreshed after the data change.
                        updateNavButtons();
                        updateContentState(true);
                    }

                    @Override
                    public void onFailure(final Object requestTag, String errMsg) {
                        hideLoading();
                        // A failed request is handled like areas not being set: cards cleared and
                        // the tip shown.
                        updateContentState(false);
                    }
                });
    }

    /**
     * The adapter holds rmsgList and moreIdsMap themselves, so later changes to either reach it
     * through notify calls.
     */
    private void setupCardStack() {
        cardStackView = (CardStackView) findViewSafe(R.id.recyclerView);
        rmsgAdapter = new CommonRmsgAdapter(activity, rmsgList);
        rmsgAdapter.setRecommendMap(moreIdsMap);
        cardStackView.setAdapter(rmsgAdapter);
        CardStackListener listener = new CardStackListener() {
            @Override
            public void onCardCanceled() {
            }

            @Override
            public void onCardSwiped(Direction direction) {
                updateNavButtons();
            }

            @Override
            public void onCardRewound() {
                updateNavButtons();
            }

            @Override
            public void onCardAppeared(View view, int position) {
            }

            @Override
            public void onCardDisappeared(View view, int position) {
                // Only the disappearance of the last card in the list starts paging.
                if (position == rmsgList.size() - 1) {
                    // Waits 400 ms before building and sending the next-page request.
                    cardStackView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String idsStart = "";
                            // Each loaded id is appended followed by a comma, so ids 5, 8 and 13
                            // give "5,8,13," before the trailing-comma helper runs.
                            for (int i = 0; i < loadedRmsgIds.size(); i++) {
                                idsStart += String.valueOf(loadedRmsgIds.get(i)) + ",";
                            }
                            idsStart = StringUtil.removeTrailingComma(idsStart);
                            showLoading();
                            //请求下一页
                            loadRmsgList(idsStart);
                        }
                    }, 400L);
                }
            }

            @Override
            public void onCardDragging(Direction direction, float ratio) {
            }
        };
        // Cards stack from the bottom, and both scroll flags are turned off on the layout manager.
        cardStackLayoutManager = new CardStackLayoutManager(activity, listener);
        cardStackLayoutManager.setStackFrom(StackFrom.Bottom);
        cardStackLayoutManager.setCanScrollVertical(false);
        cardStackLayoutManager.setCanScrollHorizontal(false);
        cardStackView.setLayoutManager(cardStackLayoutManager);
    }

    /**
     * Fetches the account's CloudContact through the entity cache with the flag true, then stores
     * it and loads the first page; an empty or failed fetch shows the setup tip instead.
     */
    private void loadContact(final boolean updateFilterWindow) {
        // 加载联系人对象

        EntityCacheController.getInstance()
                .fetchModel(
                        CloudContact.class,
                        AccountManager.getInstance().getAccountId(),
                        true,
                        new EntityCacheController.EntityCallback() {
                            @Override
                            public void onModel(AbsModel data, boolean fromCache, JSONObject jsonResult) {
                                // A callback whose jsonResult is null changes nothing, so no
                                // reload starts from it.
                                if (jsonResult != null) {
                                    CloudContact cc = (CloudContact)data;
                                    currentContact = cc;
                                    if (updateFilterWindow) {
                                        dismissFilterPopup();//取消选中之前的item
                                    }
                                    loadRmsgList(null);
                                }
                            }
                            @Override
                            public void onEmpty() {
                                hideLoading();
                                updateContentState(false);
                            }

                            @Override
                            public void onError(String errMsg) {
                                hideLoading();
                                updateContentState(false);
                            }
                        });
    }

    /**
     * Resets the popup's filters; does nothing before the popup is created.
     */
    private void dismissFilterPopup() {
        if (filterPopup == null) {
            return;
        }
        filterPopup.resetFilters();
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page while the setup tip is showing; the null check covers a resume
        // before initViews has run.
        if (selectSchoolTip != null && selectSchoolTip.getVisibility() == View.VISIBLE){
            loadRmsgList(null); //onResume如果tip是显示状态，可能是刚设置过地区，需要更新下
        }
    }

    @Override
    public boolean handleBackPressed() {
        //先判断筛选的弹窗是否显示
        if (filterPopup != null && filterPopup.hide(true)) {
            // When hide reports true the back press is consumed here.
            return true;
        }
        return super.handleBackPressed();
    }
}
