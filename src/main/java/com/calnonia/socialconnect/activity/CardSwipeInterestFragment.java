/*
 * Shows interest-matched posts as a stack of swipeable cards. initViews sets up the top bar, the
 * previous and next buttons and the card stack, then loadContact fetches the current user's
 * contact. Only a contact reply with extend data leads to loadRmsgs; every failure path shows the
 * select tip in place of the controls. Pages of posts are appended to rmsgList, which the adapter
 * displays, and when the last card leaves the stack the next page is requested with the ids of all
 * posts loaded so far. An exhausted feed clears everything and restarts from the first page, as do
 * a matching event-bus intent and resuming while the tip shows.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import account.AccountManager;
import app.base.BaseFragment;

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

public class CardSwipeInterestFragment extends BaseFragment {


    private TopBarForMultiFunc topBar;

    private TextView prevButton;
    private TextView nextButton;

    private View controlBtnFrame;
    private View selectSchoolTip;

    /**
     * The list given to the adapter; each change to it here is followed by a notify call on the
     * adapter.
     */
    private ArrayList rmsgList = new ArrayList();
    /**
     * Ids of every post loaded since the last restart. They are joined into the exclusion list for
     * the next page and cleared only when a page comes back empty.
     */
    private ArrayList rmsgIds = new ArrayList();

    /**
     * Starts as the signed-in user and is replaced by the cached model in onContactLoaded.
     */
    private CloudContact contact = AccountManager.getInstance().getCurrentUser();

    private CardStackView cardStackView;
    private CardStackLayoutManager layoutManager;
    private CommonRmsgAdapter adapter;
    /**
     * Ids taken from each reply's moreIds field, each mapped to 1, and shared with the adapter;
     * nothing in this class removes entries.
     */
    private HashMap moreIds = new HashMap();

    @Override
    protected void parseArguments(Bundle arguments) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_card_swipe_interest_rmsg_list;
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }

    @Override
    public void loadData() {
        // Registered here and unregistered in onViewCleanup, so onEventMainThread receives intents
        // only in between.
        eventBus.register(this);
    }

    @Override
    protected void initViews(View view) {

        // Hidden by whichever load path ends first: a contact failure, a post-list reply or a
        // post-list failure.
        showLoading();

        topBar = (TopBarForMultiFunc) findViewSafe(R.id.topbar);
        topBar.setTitleList("兴趣");

        // Codes 0 and 14 are the right buttons. onAction below maps 0 to the interest dialog, 14
        // to the interest settings screen and 99 to closing the activity.
        topBar.setRightButtons(new int[]{0, 14});
        topBar.fitTitleToRight();

        topBar.setLogoResource(R.drawable.icon_friendtype_hobby, null);
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int code) {
                if (code == 99) {
                    activity.finish();
                }

                if (code == 0) {
                    showInterestDialog();
                }

                if(code == 14){
                    Intent intent = new Intent(activity, SettingInterestAct.class);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }

            }

            @Override
            public void onTitleClick(int postion) {

            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onLogoClick() {
            }
        });

        prevButton = (TextView) findViewSafe(R.id.pre);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rewind brings back the last swiped card; onCardRewound then refreshes the button
                // state.
                cardStackView.rewind();
            }
        });

        nextButton = (TextView) findViewSafe(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // swipe fires onCardSwiped, and on the last card onCardDisappeared then requests
                // the next page.
                cardStackView.swipe();
            }
        });

        controlBtnFrame = findViewSafe(R.id.control_btn_frame);
        // Both stay hidden until the first load decides, through showList, which of them to show.
        controlBtnFrame.setVisibility(View.GONE);
        selectSchoolTip = findViewSafe(R.id.select_school_tip);
        selectSchoolTip.setVisibility(View.GONE);
        initCardStack();
        loadContact();
    }

    /**
     * Resets the previous button to enabled, then greys it out when layoutManager.getTopPosition() is 0.
     */
    private void updateButtonState() {
        prevButton.setEnabled(true);
        prevButton.setBackgroundResource(R.drawable.cus_main_blue_circle_stroke);
        prevButton.setTextColor(ContextCompat.getColor(activity, R.color.main_blue));
        // Top position 0 means no card has been swiped yet, so there is nothing to rewind.
        if (layoutManager.getTopPosition() == 0) {
            prevButton.setEnabled(false);
            prevButton.setBackgroundResource(R.drawable.cus_radius_1000dp_eeeeee);
            prevButton.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_999999));
        }
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        if (intent == null)
            return;
        String action = intent.getAction();
        // Only this action is handled; it reloads from the first page.
        if ("CardSwipeInterestRmsgListFragment_INTENT_UPDATE_DATA".equals(action)) {
            loadRmsgs(null);
        }
    }

    private boolean hasInterest = false;
    private boolean loaded = false;

    /**
     * With correct true the swipe controls show; with false the tip shows and the cards are
     * emptied. Either way the first load is marked done for showInterestDialog.
     */
    private void showList(boolean correct) {
        loaded = true;
        hasInterest = correct;
        if (correct) {
            selectSchoolTip.setVisibility(View.GONE);
            controlBtnFrame.setVisibility(View.VISIBLE);
        } else {
            controlBtnFrame.setVisibility(View.GONE);
            selectSchoolTip.setVisibility(View.VISIBLE);
            this.rmsgList.clear();
            this.adapter.notifyDataSetChanged();
        }
    }

    private void showInterestDialog() {
        // Taps before the first load completes do nothing, since hasInterest is not yet set from a
        // reply.
        if (!loaded)
            return;
        if (!hasInterest) {
            new InputDialog.Builder(activity).setTitle("您还没有设置兴趣爱好相关信息").setMessage("是否现在就去设置？").setOkButton("去设置", new InputDialog.Builder.OnButtonClickListener() {
                @Override
                public void onClick4(DialogInterface dialog, View v) {
                    Intent intent = new Intent(activity, SettingInterestAct.class);
                    ActivityLauncher.startActivityWithAnim(activity, intent);

                }
            }).setCancelButton("再等等", null).create().show();
        } else {
            // With interests set, the same button opens the moment publisher, passing 0L as its
            // second argument.
            WidgetUtil.openPublishMoment(activity, 0L);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Coming back while the tip is shown, e.g. from the interest settings screen, retries from
        // the first page; a visible card list is left as it is.
        if (selectSchoolTip != null && selectSchoolTip.getVisibility() == View.VISIBLE) {
            loadRmsgs(null);
        }
    }


    private void parseMoreIds(JSONObject object) {
        // moreIds arrives as one comma-separated string, e.g. "3,7" puts keys 3 and 7 in the map
        // with value 1; a missing or empty value adds nothing.
        String strIds = JsonReflector.extractValue(object, "moreIds", String.class);
        if (!TextUtils.isEmpty(strIds)) {
            String[] ids = strIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                moreIds.put(Long.parseLong(ids[i]), 1);
            }
        }
    }


    private void loadRmsgs(String strId) {
        TextUtils.isEmpty(strId);

        // A null strId asks for the first page; otherwise strId holds the comma-joined ids already
        // loaded. Each request asks for 20 posts.
        ContactHelper.requestInterestRmsgList(null, strId, 20, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String info) {
                // A failed request shows the tip and clears the cards, even when earlier pages
                // were showing.
                hideLoading();
                showList(false);
            }

            @Override
            public void onSuccess(Object tag, JSONObject object) {
                JSONArray array = JsonReflector.extractValue(object, "list", JSONArray.class);
                ArrayList list = new ArrayList();
                if (array != null && array.length() > 0) {
                    JSONObject o = null;
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            // A post that fails to parse is skipped, and the rest of the page
                            // still loads.
                            o = array.getJSONObject(i);
                            Rmsg rmsg = new Rmsg(o);
                            rmsg.setLookMode(4);
                            list.add(rmsg);
                            rmsgIds.add(rmsg.getId());

                            // A post that carries an article has its page preloaded through
                            // AgentWebManager under the post's id.
                            if (rmsg.getArticle() != null)
                                AgentWebManager.getInstance().loadPage(activity, rmsg.getId(), rmsg.getArticle().getUrl());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // nothing more to show: start over from the first page
                    if (!rmsgIds.isEmpty()) {
                        rmsgIds.clear();
                        rmsgList.clear();
                        adapter.notifyDataSetChanged();
                        showLoading();
                        loadRmsgs(null);
                        return;
                    }
                }

                // A first-page load replaces the list; a follow-up page appends to it.
                if (TextUtils.isEmpty(strId)) {
                    rmsgList.clear();
                }

                parseMoreIds(object);

                rmsgList.addAll(list);
                if (TextUtils.isEmpty(strId)) {
                    adapter.notifyDataSetChanged();
                } else {
                    // Appending notifies only the new range: with 20 cards shown and 20 new ones,
                    // the start is 40 - 20 = 20 and the count is 20, i.e. items 20 to 39.
                    adapter.notifyItemRangeInserted(rmsgList.size() - list.size(), list.size());
                }

                updateButtonState();
                hideLoading();
                // Any successful reply counts as having interests, so the controls are shown.
                showList(true);
            }
        });
    }

    private void initCardStack() {
        cardStackView = (CardStackView) findViewSafe(R.id.recyclerView);

        adapter = new CommonRmsgAdapter(activity,rmsgList);
        // The adapter gets the moreIds map itself, which parseMoreIds fills in later.
        adapter.setRecommendMap(moreIds);

        cardStackView.setAdapter(adapter);
        layoutManager = new CardStackLayoutManager(activity,new CardStackListener() {
            @Override
            public void onCardAppeared(View view, int index) {

            }

            @Override
            public void onCardDisappeared(View view, int index) {
                // last card reached: load the next page, excluding the ids already shown
                if (index == rmsgList.size() - 1) {
                    // After 400 ms the loop joins every id in rmsgIds, e.g. 5, 8 and 13 into
                    // "5,8,13,". That string passes through StringUtil.removeTrailingComma before
                    // it goes to loadRmsgs.
                    cardStackView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String strRmsgIds = "";
                            for (int i = 0; i < rmsgIds.size(); i++) {
                                strRmsgIds += rmsgIds.get(i) + ",";
                            }

                            String removeCmaRmsgIds = StringUtil.removeTrailingComma(strRmsgIds);
                            showLoading();
                            loadRmsgs(removeCmaRmsgIds);
                        }
                    }, 400);
                }
            }

            @Override
            public void onCardRewound() {
                // Rewinding changes the top position, so the previous button is re-evaluated.
                updateButtonState();
            }

            @Override
            public void onCardDragging(Direction direction, float ratio) {

            }

            @Override
            public void onCardSwiped(Direction direction) {
                // A swipe moves the top position off 0, which re-enables the previous button.
                updateButtonState();
            }

            @Override
            public void onCardCanceled() {

            }
        });

        layoutManager.setStackFrom(StackFrom.Bottom);
        // With both manual scroll directions off, the stack is moved through the buttons' rewind
        // and swipe calls.
        layoutManager.setCanScrollVertical(false);
        layoutManager.setCanScrollHorizontal(false);

        cardStackView.setLayoutManager(layoutManager);
    }


    private void loadContact() {
        // Every outcome either starts loadRmsgs or ends in the tip: empty, error and a model
        // without extend data all call showList(false).
        EntityCacheController.getInstance().fetchModel(CloudContact.class, AccountManager.getInstance().getAccountId(), true, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {
                hideLoading();
                showList(false);
            }

            @Override
            public void onModel(AbsModel model, boolean success, JSONObject extend) {
                onContactLoaded((CloudContact) model, success, extend);
            }

            @Override
            public void onError(String info) {
                hideLoading();
                showList(false);
            }

            public void onContactLoaded(CloudContact model, boolean success, JSONObject extend) {
                if (extend == null) {
                    hideLoading();
                    showList(false);
                    return;
                }
                // A callback without extend data shows the tip instead of requesting posts.
                contact = model;

                // Loads the first page of posts; the loading view stays up until that reply
                // arrives.
                loadRmsgs(null);
            }
        });
    }

}
