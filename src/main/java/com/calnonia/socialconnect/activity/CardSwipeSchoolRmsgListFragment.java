/*
 * Shows school-related messages as a stack of cards, fetched page by page through
 * ContactHelper.querySchoolRmsgs. initViews builds the top bar, the previous and next buttons and
 * the card stack, then requests the first page. Each successful response appends Rmsg items to
 * rmsgList, records their ids in idList and marks ids listed in moreIds in moreFlags. When the
 * last card disappears, all ids collected so far are joined as the offset for the next page. Every
 * response, success or error, ends in setSchoolState, which shows either the control buttons or
 * the select-school tip.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.AgentWebManager;
import com.calnonia.socialconnect.util.WidgetUtil;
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

import app.base.BaseFragment;

public class CardSwipeSchoolRmsgListFragment extends BaseFragment {

    private CardStackView cardStackView;
    private CommonRmsgAdapter adapter;
    private TopBarForMultiFunc topBar;
    private CardStackLayoutManager layoutManager;
    /**
     * Backing list handed to the adapter in initCardStack. It is cleared on a first-page reload or
     * a failed request, and appended to for later pages.
     */
    private ArrayList rmsgList = new ArrayList();
    /**
     * Ids of every message received since the last restart, in arrival order. They are joined with
     * commas to form the offset for the next page, and only the empty-page restart clears them.
     */
    private ArrayList idList = new ArrayList();
    /**
     * Maps a message id, as a Long, to 1 for each id named in a response's moreIds. The map is
     * given to the adapter once in initCardStack and is afterwards only added to, never replaced.
     */
    private HashMap moreFlags = new HashMap();
    private TextView prevButton;
    private TextView nextButton;
    private boolean hasSchool = false;
    private View controlBtnFrame;
    private View selectSchoolTip;
    /**
     * Stays false until the first response reaches setSchoolState, so checkSchoolSetting ignores
     * action 0 before then.
     */
    private boolean loaded = false;


    @Override
    protected void parseArguments(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_card_swipe_school_rmsg_list;
    }

    @Override
    public void loadData() {
        eventBus.register(this);
    }

    @Override
    protected void initViews(View view) {
        showLoading();
        topBar = (TopBarForMultiFunc) findViewSafe(R.id.topbar);
        topBar.setTitleList("校友");
        // These ids are the ones onAction handles below: 0 runs checkSchoolSetting and 14 opens
        // SettingSchoolListAct.
        topBar.setRightButtons(new int[]{0, 14});
        topBar.showBackArrow();
        topBar.setLogoResource(R.drawable.icon_friendtype_classmate, null);
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onTitleClick(int id) {

            }

            @Override
            public void onAction(int id) {
                // Each id is tested with its own if, and id 99 closes the host activity.
                if (id == 99) {
                    activity.finish();
                }
                if (id == 0) {
                    checkSchoolSetting();
                }

                if (id == 14) {
                    Intent intent = new Intent(activity, SettingSchoolListAct.class);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }
        });
        prevButton = (TextView) findViewSafe(R.id.pre);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brings back the last swiped card; onCardRewound then refreshes the previous
                // button.
                cardStackView.rewind();
            }
        });
        nextButton = (TextView) findViewSafe(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual dragging is turned off in initCardStack, so this button is how cards
                // advance. The swipe then reaches onCardSwiped and onCardDisappeared like any
                // other swipe.
                cardStackView.swipe();
            }
        });
        controlBtnFrame = findViewSafe(R.id.control_btn_frame);
        // Both views stay hidden until setSchoolState picks one after the first response.
        controlBtnFrame.setVisibility(View.GONE);
        selectSchoolTip = findViewSafe(R.id.select_school_tip);
        selectSchoolTip.setVisibility(View.GONE);

        initCardStack();

        // A null offset requests the first page.
        loadRmsgs(null);

    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        // Posting an Intent with this action on the event bus forces a fresh first-page load.
        if ("CardSwipeSchoolRmsgListFragment_INTENT_UPDATE_DATA".equals(intent.getAction())) {
            loadRmsgs(null);
        }
    }

    private void loadRmsgs(final String offsetIdsString) {
        int pageSize = 20;

        if (TextUtils.isEmpty(offsetIdsString)) {
        }

        // Both callbacks end in setSchoolState. A failed request, even for a later page, therefore
        // clears the cards and shows the tip.
        ContactHelper.querySchoolRmsgs(offsetIdsString, pageSize, new ImRequest.ImCallback() {

            @Override
            public void onError(Object tag, String reason) {
                hideLoading();
                setSchoolState(false);
            }

            @Override
            public void onSuccess(Object tag, JSONObject object) {
                JSONArray list = JsonReflector.extractValue(object, "list", JSONArray.class);

                final ArrayList tempRList = new ArrayList();

                if (null != list && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        try {
                            JSONObject obj = list.getJSONObject(i);
                            Rmsg rmsg = new Rmsg(obj);
                            rmsg.setLookMode(4);
                            tempRList.add(rmsg);
                            // Ids keep accumulating across pages and across first-page reloads,
                            // because only the empty-page branch below clears them.
                            idList.add(rmsg.getId());

                            if (rmsg.getArticle() != null) {
                                // Starts loading the article page in AgentWebManager, keyed by
                                // message id, while the response is still being parsed.
                                AgentWebManager.getInstance().loadPage(activity, rmsg.getId(), rmsg.getArticle().getUrl());
                            }

                        } catch (JSONException e) {
                            // A malformed entry is skipped, and the remaining entries of the page
                            // are still parsed.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // nothing more to load: start over from the beginning
                    if (!idList.isEmpty()) {
                        idList.clear();
                        rmsgList.clear();
                        adapter.notifyDataSetChanged();
                        showLoading();
                        loadRmsgs(null);
                        return;
                    }
                }

                // If the first page itself comes back empty, idList is empty, so the restart
                // branch is skipped. Execution lands here, and the result is an empty stack with
                // the school state set to true.
                if (TextUtils.isEmpty(offsetIdsString)) {
                    rmsgList.clear();
                }

                // Runs before the new items are added and the adapter is notified, so the flags
                // are already in the map when the rows are bound.
                parseMoreIds(object);

                rmsgList.addAll(tempRList);
                if (TextUtils.isEmpty(offsetIdsString)) {
                    adapter.notifyDataSetChanged();
                } else {
                    // With 20 cards already shown and 20 new ones, rmsgList grows to 40 and the
                    // insert is reported at positions 20 through 39.
                    adapter.notifyItemRangeInserted(rmsgList.size() - tempRList.size(), tempRList.size());
                }

                hideLoading();
                updateButtons();

                setSchoolState(true);
            }
        });
    }

    private void parseMoreIds(JSONObject object) {
        String moreIds = JsonReflector.extractValue(object, "moreIds",
                String.class);
        if (!TextUtils.isEmpty(moreIds)) {
            String ids[] = moreIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                moreFlags.put(Long.parseLong(ids[i]), 1);
            }
        }
    }

    private void initCardStack() {
        cardStackView = (CardStackView) findViewSafe(R.id.recyclerView);
        adapter = new CommonRmsgAdapter(activity, rmsgList);
        // The adapter keeps this map instance, and parseMoreIds fills it later.
        adapter.setRecommendMap(moreFlags);
        cardStackView.setAdapter(adapter);
        layoutManager = new CardStackLayoutManager(activity, new CardStackListener() {
            @Override
            public void onCardAppeared(View view, int position) {

            }

            @Override
            public void onCardCanceled() {

            }

            @Override
            public void onCardSwiped(Direction direction) {
                // Swipes and rewinds both change the top position, so both refresh the previous
                // button.
                updateButtons();
            }

            @Override
            public void onCardDragging(Direction direction, float ratio) {

            }

            @Override
            public void onCardDisappeared(View view, final int position) {
                // last card reached: load the next page
                if (position == rmsgList.size() - 1) {
                    cardStackView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Ids 5, 8 and 9 become "5,8,9," and then "5,8,9" once the trailing
                            // comma is removed.
                            String offsetIdsString = "";
                            for (int i = 0; i < idList.size(); i++) {
                                offsetIdsString = offsetIdsString + idList.get(i) + ",";
                            }
                            offsetIdsString = StringUtil.removeTrailingComma(offsetIdsString);
                            showLoading();
                            loadRmsgs(offsetIdsString);
                        }
                    }, 400);
                }
            }

            @Override
            public void onCardRewound() {
                updateButtons();
            }
        });
        layoutManager.setStackFrom(StackFrom.Bottom);

        // With both directions disabled, cards move only through the swipe and rewind calls from
        // the buttons.
        layoutManager.setCanScrollVertical(false);
        layoutManager.setCanScrollHorizontal(false);

        cardStackView.setLayoutManager(layoutManager);
    }

    private void checkSchoolSetting() {

        // Before the first response, the school state is unknown, so the action does nothing.
        if (!loaded) {
            return;
        }

        if (!hasSchool) {
            new InputDialog.Builder(activity)
                    .setTitle("您还没有设置学校相关信息")
                    .setMessage("是否现在就去设置？")
                    .setOkButton("去设置", new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface dialog, View rootView) {
                            Intent intent = new Intent(activity, SettingSchoolListAct.class);
                            ActivityLauncher.startActivityWithAnim(activity, intent);
                        }
                    })
                    .setCancelButton("再等等", null)
                    .create()
                    .show();

            return;
        }

        // With a school set, action 0 opens the moment publisher, passing 0L.
        WidgetUtil.openPublishMoment(activity, 0L);
    }

    private void setSchoolState(boolean has) {
        // Any response, success or error, marks the state as known.
        loaded = true;

        hasSchool = has;

        if (hasSchool) {
            selectSchoolTip.setVisibility(View.GONE);
            controlBtnFrame.setVisibility(View.VISIBLE);
        } else {
            controlBtnFrame.setVisibility(View.GONE);
            selectSchoolTip.setVisibility(View.VISIBLE);
            // The list is emptied on failure, so the next successful load starts from an empty
            // stack.
            rmsgList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void updateButtons() {
        prevButton.setEnabled(true);
        prevButton.setBackgroundResource(R.drawable.cus_main_blue_circle_stroke);
        prevButton.setTextColor(ContextCompat.getColor(activity, R.color.main_blue));
        // getTopPosition is the index of the top card. At 0 nothing has been swiped, so the
        // previous button is disabled and greyed out.
        int pos = layoutManager.getTopPosition();
        if (pos == 0) {
            prevButton.setEnabled(false);
            prevButton.setBackgroundResource(R.drawable.cus_radius_1000dp_eeeeee);
            prevButton.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_999999));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen while the tip is showing retries the first page. The null
        // check covers a resume before initViews has set the view.
        if (null != selectSchoolTip && selectSchoolTip.getVisibility() == View.VISIBLE) {
            loadRmsgs(null);
        }
    }
}
