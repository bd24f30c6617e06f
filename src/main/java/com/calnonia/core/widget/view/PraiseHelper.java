/*
 * Builds and manages a full-screen popup for choosing a reaction on a feed item and for browsing
 * who reacted. A caller gets a PraiseBuilder from newBuilder and sets the feed, anchor, listener
 * and selection. show() then stops touch interception up the anchor's parent chain and constructs
 * a PraisePopup, which inflates the layout, positions and animates the reaction card, and shows
 * the window on the top activity. The static currentPopup holds the latest popup so dismissForType
 * and highlightType can reach it; release clears it and restores interception. Tapping the seventh
 * slot swaps the card for a paged liker list loaded through requestLikeList, whose JSON reply
 * PraiseCallback splits into success and failure.
 */
package com.calnonia.core.widget.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;

import account.AccountManager;
import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PraiseHelper {
    /**
     * Latest popup from PraiseBuilder.show. It is cleared by release, dismissPopup and
     * dismissForType, which copy it to a local before locking on it.
     */
    private static PraisePopup currentPopup;
    /**
     * Reaction codes in display order; code 2 is not among them. getPraiseType maps a position to
     * a code, and indexOfPraiseType does the reverse.
     */
    public static final int[] PRAISE_TYPES = new int[]{1, 3, 4, 5, 6, 7};
    private static final String LIKE_FEED_PERSON_LIST_URL = AppUrls.apiHost + "feed/getLikeFeedPersonList";


    /**
     * Adapts the raw HttpCallback to an ok/msg/data JSON envelope. Subclasses implement onFail and
     * the JSONObject onSuccess, and may override onFailWithRaw to see the raw reply on a not-ok
     * response.
     */
    public static abstract class PraiseCallback implements HttpCallback {
        public abstract void onFail(Object tag, String msg);

        public abstract void onSuccess(Object tag, JSONObject body);

        public void onFailWithRaw(Object tag, String msg, String raw) {
        }

        @Override
        public void onSuccess(Object tag, String response) {
            try {
                // If ok comes back null, unboxing it throws, and the outer catch reports 数据异常
                // through onFail.
                Boolean ok = JsonReflector.parseField(response, "ok", Boolean.class);
                if (!ok) {
                    String msg = JsonReflector.parseField(response, "msg", String.class);
                    // A not-ok reply with no message goes through onFailure, which reports 网络异常;
                    // with a message, the server text is passed on. onFailWithRaw runs after
                    // either branch.
                    if (TextUtils.isEmpty(msg)) {
                        onFailure(tag, null);
                    } else {
                        onFail(tag, msg);
                    }
                    onFailWithRaw(tag, msg, response);
                    return;
                }
                JSONObject data = null;
                // data is optional: a parse error leaves it null, so subclasses must handle
                // onSuccess(tag, null).
                try {
                    data = JsonReflector.parseField(response, "data", JSONObject.class);
                } catch (Exception ignored) {
                }
                onSuccess(tag, data);
            } catch (Exception e) {
                e.printStackTrace();
                onFail(tag, "数据异常");
            }
        }

        @Override
        public void onFailure(Object tag, HTTPException exception) {
            onFail(tag, "网络异常");
        }

    }


    /**
     * rawType must be a position from 0 to 5 in PRAISE_TYPES; for example, 1 gives code 3. Any
     * other value throws ArrayIndexOutOfBoundsException.
     */
    public static int getPraiseType(int rawType) {
        return PRAISE_TYPES[rawType];
    }

    /**
     * Linear scan that returns -1 for codes not in PRAISE_TYPES, such as 2.
     */
    public static int indexOfPraiseType(int type) {
        for (int i = 0; i < PRAISE_TYPES.length; i++) {
            if (PRAISE_TYPES[i] == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Any code other than 3 to 7, including 1, 2 and unknown values, falls back to the type-1
     * icon.
     */
    public static int getPraiseMiddleIcon(int type) {
        int resId = DrawableIds.icon_praise_1_middle;
        if (type == 3) {
            resId = DrawableIds.icon_praise_3_middle;
        } else if (type == 4) {
            resId = DrawableIds.icon_praise_4_middle;
        } else if (type == 5) {
            resId = DrawableIds.icon_praise_5_middle;
        } else if (type == 6) {
            resId = DrawableIds.icon_praise_6_middle;
        } else if (type == 7) {
            resId = DrawableIds.icon_praise_7_middle;
        }
        return resId;
    }

    /**
     * Same mapping and fallback as getPraiseMiddleIcon, for the regular-size icons.
     */
    public static int getPraiseIcon(int type) {
        int resId = DrawableIds.icon_praise_1;
        if (type == 3) {
            resId = DrawableIds.icon_praise_3;
        } else if (type == 4) {
            resId = DrawableIds.icon_praise_4;
        } else if (type == 5) {
            resId = DrawableIds.icon_praise_5;
        } else if (type == 6) {
            resId = DrawableIds.icon_praise_6;
        } else if (type == 7) {
            resId = DrawableIds.icon_praise_7;
        }
        return resId;
    }

    /**
     * Same mapping and fallback again, for the small icons.
     */
    public static int getPraiseSmallIcon(int type) {
        int resId = DrawableIds.icon_praise_1_small;
        if (type == 3) {
            resId = DrawableIds.icon_praise_3_small;
        } else if (type == 4) {
            resId = DrawableIds.icon_praise_4_small;
        } else if (type == 5) {
            resId = DrawableIds.icon_praise_5_small;
        } else if (type == 6) {
            resId = DrawableIds.icon_praise_6_small;
        } else if (type == 7) {
            resId = DrawableIds.icon_praise_7_small;
        }
        return resId;
    }

    /**
     * Code 1 and any code outside 3 to 7 read 赞.
     */
    public static String getPraiseLabel(int type) {
        String label = "赞";
        if (type == 3) {
            label = "喜欢";
        } else if (type == 4) {
            label = "惊讶";
        } else if (type == 5) {
            label = "无奈";
        } else if (type == 6) {
            label = "安慰";
        } else if (type == 7) {
            label = "不喜欢";
        }
        return label;
    }

    /**
     * Codes 3 to 7 reuse the small reaction icons; anything else, including code 1, gets the
     * dedicated share icon.
     */
    public static int getPraiseShareIcon(int type) {
        int resId = DrawableIds.icon_share_account_praise;
        if (type == 3) {
            resId = DrawableIds.icon_praise_3_small;
        } else if (type == 4) {
            resId = DrawableIds.icon_praise_4_small;
        } else if (type == 5) {
            resId = DrawableIds.icon_praise_5_small;
        } else if (type == 6) {
            resId = DrawableIds.icon_praise_6_small;
        } else if (type == 7) {
            resId = DrawableIds.icon_praise_7_small;
        }
        return resId;
    }

    /**
     * Callbacks a PraisePopup makes to its owner: reaction taps, avatar binding in the liker list,
     * and avatar taps.
     */
    public interface PraiseListener {
        /**
         * type receives the tapped child's position in the reaction row, not a PRAISE_TYPES code.
         * flagId is the builder's tag, and selectedType is its current selectedIndex.
         */
        void onPraiseSelected(int type, Object flagId, int selectedType);


        void onBindLogo(CloudContact contact, CusPersonLogoView personLogoView);

        void onLogoClick(CloudContact contact);
    }


    /**
     * Only clears the static reference; the window itself is left as it is.
     */
    public static void dismissPopup() {
        PraisePopup popup = currentPopup;
        if (popup == null) {
            return;
        }
        synchronized (popup) {
            currentPopup = null;
        }
    }

    /**
     * Dismisses the current popup when its builder flag equals type, or whenever type is negative,
     * and returns whether it did. For example, dismissForType(-1) closes any open popup.
     */
    public static boolean dismissForType(int type) {
        PraisePopup popup = currentPopup;
        if (popup == null) {
            return false;
        }
        synchronized (popup) {
            if (currentPopup.builder.flag == type || type < 0) {
                currentPopup.dismiss();
                currentPopup = null;
                return true;
            }
        }
        return false;
    }


    /**
     * Collects the popup settings. It is created only through newBuilder, so anchorView and flag
     * are always set. PraisePopup reads its private fields directly, including listener and
     * selectedIndex after show.
     */
    public static final class PraiseBuilder {
        private View anchorView;
        /**
         * A caller-chosen id that dismissForType compares against to close only popups of one
         * kind.
         */
        private int flag;
        private PraiseListener listener;
        private int anchorX;
        private int anchorY;
        private int appType;
        private long feedId;
        private int verticalOffset;
        /**
         * Index of the highlighted reaction slot; -1 highlights none. highlightType updates it on
         * the current popup's builder.
         */
        private int selectedIndex = -1;
        private long ownerId;
        private int sourceType;
        private Object tag;

        public PraiseBuilder setVerticalOffset(int verticalOffset) {
            this.verticalOffset = verticalOffset;
            return this;
        }


        public PraiseBuilder setFeed(long ownerId, int sourceType, int appType, long feedId) {
            this.ownerId = ownerId;
            this.sourceType = sourceType;
            this.appType = appType;
            this.feedId = feedId;
            return this;
        }

        public PraiseBuilder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public PraiseBuilder setListener(PraiseListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The coordinates are truncated to whole pixels. createPopupWindow later clamps anchorX to
         * 50 dp from each screen edge.
         */
        public PraiseBuilder setAnchor(float x, float y) {
            this.anchorX = (int) x;
            this.anchorY = (int) y;
            return this;
        }

        public PraiseBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }


        /**
         * 沿父控件链通知各级禁止拦截事件
         */
        private void disableParentIntercept() {
            View dispatchView = anchorView;
            // The loop ends at the first parent that is not a View, such as the window's view
            // root.
            while (dispatchView != null) {
                if (dispatchView instanceof CusRedPointCleanerView.TouchInterceptView) {
                    ((CusRedPointCleanerView.TouchInterceptView) dispatchView).changeInterceptState(true);
                }


                if (dispatchView.getParent() instanceof View) {
                    dispatchView = (View) dispatchView.getParent();
                } else {
                    dispatchView = null;
                }
            }
        }

        /**
         * 沿父控件链解除禁止拦截事件
         */
        private void enableParentIntercept() {
            // Mirrors disableParentIntercept and runs from release. Both walk the same chain,
            // because anchorView is never reassigned.
            View dispatchView = anchorView;
            while (dispatchView != null) {
                if (dispatchView instanceof CusRedPointCleanerView.TouchInterceptView) {
                    ((CusRedPointCleanerView.TouchInterceptView) dispatchView).changeInterceptState(false);
                }


                if (dispatchView.getParent() instanceof View) {
                    dispatchView = (View) dispatchView.getParent();
                } else {
                    dispatchView = null;
                }
            }
        }

        /**
         * The new popup replaces currentPopup; any earlier popup is not closed here.
         */
        public PraisePopup show() {

            if(anchorView != null && anchorView.getParent() != null){
                // The direct parent is asked through the standard ViewParent call. Custom
                // TouchInterceptView ancestors are handled by disableParentIntercept.
                anchorView.getParent().requestDisallowInterceptTouchEvent(true);
                disableParentIntercept();

            }
            PraisePopup popup = new PraisePopup(this);
            currentPopup = popup;
            return popup;

        }

        private PraiseBuilder(View anchorView, int flag) {
            this.anchorView = anchorView;
            this.flag = flag;
        }
    }

    public static PraiseBuilder newBuilder(View v, int flag) {
        return new PraiseBuilder(v,flag);

    }

    /**
     * One popup instance, whose constructor builds and shows the window at once. It holds a
     * reaction card and a hidden liker list. The card scales in around the anchor, and each close
     * path ends in release.
     */
    public static final class PraisePopup {

        private View contentView;
        private PopupWindow popupWindow;
        private PraiseBuilder builder;
        private View arrowTop, arrowBottom, cardView;
        private View closeView, rootView;
        private TextView totalCountText;
        private SpringView springView;
        private RecyclerView recyclerView;
        private CusLoadingView loadingView;


        /**
         * Count labels, one per child of the detail panel, in slot order. The n-th label shows the
         * count from likeCount_(n+1).
         */
        private ArrayList countTextViews = new ArrayList<>();
        /**
         * Backing list for the adapter. loadLikeList changes it in place, so the adapter sees the
         * new rows after notifyDataSetChanged.
         */
        private ArrayList likedPersons = new ArrayList<>();
        private PraisePersonAdapter adapter;
        private int pageIndex = 0;
        private boolean started = false;
        private YoYo.AnimationComposer showAnimator;
        private YoYo.AnimationComposer hideAnimator;
        /**
         * Vertical shift of the card relative to anchorY, set in setupAnimations: verticalOffset
         * below the anchor, or verticalOffset plus the card height above it.
         */
        private int translationOffset;
        private View listFrame;
        private View coverView;


        /**
         * Switches from the reaction card to the liker list: fades the card out, fades the list
         * and cover in, shows the spinner and requests the first 20 likers.
         */
        private void hideWithAnimation() {
            if (hideAnimator != null && cardView != null) {
                hideAnimator.onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                    }
                }).playOn(cardView);
                // Pins the card at the same resting Y that the show animation applied.
                cardView.setTranslationY(builder.anchorY + translationOffset);
            }
            // With cardView null, a later dismiss skips the card animation, and only the list
            // fade-out leads to release.
            cardView = null;

            YoYo.with(Techniques.FadeInUp)
                    .duration(150)
                    .onStart(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            listFrame.setVisibility(View.VISIBLE);
                        }
                    })
                    .playOn(listFrame);
            YoYo.with(Techniques.FadeIn)
                    .duration(150)
                    .onStart(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            coverView.setVisibility(View.VISIBLE);
                        }
                    }).playOn(coverView);
            loadingView.show();
            // A null existAids marks a fresh load, so the callback clears likedPersons.
            loadLikeList(null, 20);
        }

        /**
         * existAids lists the ids already shown, separated by commas, or is null or empty for a
         * refresh; num is the page size. likeType is sent as 0.
         */
        private void loadLikeList(String existAids, int num) {
            PraiseHelper.requestLikeList(builder.feedId, builder.appType, num, existAids, 0, new PraiseCallback() {
                @Override
                public void onFail(Object o, String s) {
                    loadingView.hide();
                    springView.onFinishFreshAndLoad();
                }

                @Override
                public void onSuccess(Object o, JSONObject body) {
                    int[] typeCount = null;
                    loadingView.hide();
                    // With no data, the spinner and the pull state are reset, but the counts and
                    // the list stay as they were.
                    if (body == null) {
                        springView.onFinishFreshAndLoad();
                        return;
                    }
                    //说明是刷新
                    if (TextUtils.isEmpty(existAids)) {
                        likedPersons.clear();
                    }
                    // A null body returned above, so the body is non-null here.
                    int likeCount_1 = body.optInt("likeCount_1");
                    int likeCount_2 = body.optInt("likeCount_2");
                    int likeCount_3 = body.optInt("likeCount_3");
                    int likeCount_4 = body.optInt("likeCount_4");
                    int likeCount_5 = body.optInt("likeCount_5");
                    int likeCount_6 = body.optInt("likeCount_6");
                    int likeCount_7 = body.optInt("likeCount_7");

                    // Counts for codes 1 to 7 in order; optInt reads a missing key as 0.
                    typeCount = new int[]{likeCount_1, likeCount_2, likeCount_3, likeCount_4, likeCount_5, likeCount_6, likeCount_7};

                    // Sum over all seven codes; for example, counts 3,0,2,0,0,1,0 give 6人点赞了.
                    int totoalCount = 0;
                    for (int i = 0; i < 7; i++) {
                        totoalCount += typeCount[i];
                    }
                    totalCountText.setText(totoalCount + "人点赞了");
                    // Label i shows code i+1; for example, i = 2 reads 喜欢(n) with n from
                    // likeCount_3.
                    for (int i = 0; i < countTextViews.size(); i++) {
                        ((TextView) countTextViews.get(i)).setText(getPraiseLabel(i + 1) + "(" + typeCount[i] + ")");
                    }


                    JSONArray jsonArray = body.optJSONArray("list");

                    // Rows are appended. A row that fails to convert is skipped, and the rows
                    // after it still load.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                CloudContact contact = CloudContact.toCloudContact(jsonArray.getJSONObject(i), "");
                                likedPersons.add(contact);
                            } catch (Exception e) {


                            }

                        }


                    }
                    // Runs even when no rows arrived, so a refresh that cleared the list still
                    // redraws it empty.
                    adapter.notifyDataSetChanged();
                    springView.onFinishFreshAndLoad();


                }
            });
        }

        /**
         * Inflates the popup using AccountManager's instance as the Context, stores the views and
         * listeners in fields, clamps the anchor, and returns a window that is not yet shown.
         * setupAnimations runs last because it needs cardView and the arrows.
         */
        private PopupWindow createPopupWindow(final PraiseBuilder builder) {
            Context context = AccountManager.getInstance();
            contentView = LayoutInflater.from(context).inflate(LayoutIds.layout_cus_popup_window_for_multiple_praise, null);
            int minLeft = DensityUtil.dpToPx(context, 50);
            int maxX = KeyboardUtil2.getScreenWidth(context) - DensityUtil.dpToPx(context, 50);
            // Clamps to the range 50 dp to screen width minus 50 dp. At 3 px/dp on a 1080 px
            // screen, 100 becomes 150, 1000 becomes 930, and 500 stays. The value is written back
            // so the later pivots use it.
            int finalX = builder.anchorX >= minLeft ? builder.anchorX > maxX ? maxX : builder.anchorX : minLeft;
            builder.anchorX = finalX;
            arrowTop = contentView.findViewById(ViewIds.arrow_img_top);
            arrowTop.setTranslationX(finalX);
            arrowBottom = contentView.findViewById(ViewIds.arrow_img_bottom);
            arrowBottom.setTranslationX(finalX);
            listFrame = contentView.findViewById(ViewIds.praise_list_frame);
            coverView = contentView.findViewById(ViewIds.root_cover);
            rootView = contentView.findViewById(ViewIds.root);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            cardView = contentView.findViewById(ViewIds.card_view);

            totalCountText = contentView.findViewById(ViewIds.praise_total_count);
            ViewGroup parent = contentView.findViewById(ViewIds.content_parent);
            // Each child of content_parent is a reaction slot. Child 6 opens the liker list
            // instead of reporting a selection.
            for (int i = 0; i < parent.getChildCount(); i++) {
                final int index = i;
                parent.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (index == 6) {//显示点赞的人
                            hideWithAnimation();
                        } else {
                            // The listener decides what a tap means; the popup stays open, and the
                            // highlight is not changed here.
                            builder.listener.onPraiseSelected(index, builder.tag, builder.selectedIndex);
                        }

                    }
                });

            }

            ViewGroup countPanels = contentView.findViewById(ViewIds.praise_detail_content_parent);
            for (int i = 0; i < countPanels.getChildCount(); i++) {
                // The second child of each count panel is taken as its count label, in the same
                // order as typeCount.
                countTextViews.add((TextView) ((ViewGroup) countPanels.getChildAt(i)).getChildAt(1));
            }

            closeView = contentView.findViewById(ViewIds.close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            this.loadingView = contentView.findViewById(ViewIds.loading);
            springView = contentView.findViewById(ViewIds.springView);
            recyclerView = contentView.findViewById(ViewIds.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PraisePersonAdapter(likedPersons, builder);
            recyclerView.setAdapter(adapter);
            springView.setGive(SpringView.Give.BOTH);
            springView.setHeader(new SpringHeader(context));
            springView.setFooter(new SpringFooter(context));
            springView.setListener(new SpringView.SpringListener() {
                @Override
                public void onRefresh() {

                    // A refresh reloads at least as many rows as are shown. For example, 35 loaded
                    // rows request 35, so the list does not shrink back to one page.
                    int pageSize = Math.max(20, likedPersons.size());


                    loadLikeList(null, pageSize);


                }

                @Override
                public void onLoadMore() {

                    // Joins the ids with commas and no trailing comma; for example, three contacts
                    // give 11,12,13. An empty list gives an empty string, which loadLikeList
                    // treats as a refresh.
                    String existAids = "";
                    for (int i = 0; i < likedPersons.size(); i++) {
                        existAids = existAids + ((CloudContact) likedPersons.get(i)).getAccountId() + (i == likedPersons.size() - 1 ? "" : ",");
                    }
                    loadLikeList(existAids, 20);

                }
            });
            // Colors the preset slot from builder.selectedIndex. show assigns currentPopup only
            // after this constructor returns.
            highlightType(builder.selectedIndex);

            // Full-screen, unclipped window. A background drawable is set so PopupWindow handles
            // outside touches, and taps on the root view also call dismiss.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setClippingEnabled(false);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);

            popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(ColorRes.transparent)));
            setupAnimations(builder, this);
            popupWindow.update();
            return popupWindow;
        }

        /**
         * Decides whether the card sits below or above the anchor, builds scale-in and fade-out
         * animators that share one pivot, and starts the scale-in.
         */
        private void setupAnimations(PraiseBuilder builder, PraisePopup popup) {

            Context context = AccountManager.getInstance();
            KeyboardUtil2.getScreenWidth(context);
            int screenHeight = KeyboardUtil2.getScreenInfo(context);

            int cardViewHeight = DensityUtil.dpToPx(context, 88);
            DensityUtil.dpToPx(context, 12);

            popup.arrowTop.setVisibility(View.GONE);
            popup.arrowBottom.setVisibility(View.GONE);
            showAnimator = YoYo.with(new ScaleInAnimator()).duration(150);
            float offsetY = 0;
            // Flips the card above the anchor when it would end within 80 dp of the bottom of the
            // value getScreenInfo returns. At 3 px/dp with 2340, anchorY 2000 plus 264 exceeds
            // 2100, so the card goes above with offset -verticalOffset - 264.
            if (builder.anchorY + cardViewHeight > screenHeight - DensityUtil.dpToPx(context, 80)) {
                //展示到顶部
                translationOffset = -builder.verticalOffset - cardViewHeight;
                popup.arrowTop.setVisibility(View.GONE);
                // With the card above, the pivot moves to the card's bottom edge, so it grows
                // toward the anchor.
                offsetY = cardViewHeight;
            } else {
                translationOffset = builder.verticalOffset;
                popup.arrowBottom.setVisibility(View.GONE);
            }
            // FadeOutAnimator's reset puts the card back at the Y that the show animation uses.
            hideAnimator = YoYo.with(new FadeOutAnimator(builder.anchorY + translationOffset)).duration(150);


            // The pivot X is the clamped anchorX; the arrows were already shifted to it.
            float px = Math.max(0, builder.anchorX);
            showAnimator.pivot(px, offsetY);
            hideAnimator.pivot(px, offsetY);
            showAnimator.onStart(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    // Y is applied when the animation starts, so the card scales at its final
                    // position.
                    cardView.setTranslationY(builder.anchorY + translationOffset);
                }
            }).playOn(cardView);

        }

        /**
         * Final teardown: clears the static popup if it is this one, restores parent intercept and closes the
         * window. It can run more than once, because both dismiss animations may call it.
         */
        public void release() {
            // Clears the static slot only if no newer popup has replaced it.
            if (currentPopup == this) {
                synchronized (currentPopup) {
                    currentPopup = null;
                }
            }

            // builder is nulled after use, so a second release skips the walk that restores
            // interception.
            if(builder != null){
                builder.enableParentIntercept();
            }
            builder = null;
            cardView = null;
            if(popupWindow != null){
                popupWindow.dismiss();
            }

        }

        /**
         * Starts the close animations. release runs from whichever animation ends, or directly
         * when anything here throws.
         */
        public void dismiss() {
            try {
                // After release has nulled builder, this read throws, and the catch calls release
                // again.
                final PraiseListener listener = builder.listener;
                if (hideAnimator != null && cardView != null) {
                    hideAnimator.onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            release();

                        }
                    }).playOn(cardView);
                }
                // Clearing cardView and listFrame means a repeat dismiss before the animations end
                // starts no new ones.
                cardView = null;
                if (listFrame != null && listFrame.getVisibility() == View.VISIBLE) {
                    YoYo.with(Techniques.FadeOutDown).duration(150)
                            .onEnd(new YoYo.AnimatorCallback() {
                                @Override
                                public void call(Animator animator) {
                                    release();
                                }
                            })
                            .playOn(listFrame);
                    // The cover fades alongside the list but has no end callback; the list's end
                    // callback triggers release.
                    YoYo.with(Techniques.FadeOut).duration(150)
                            .playOn(coverView);
                }
                listFrame = null;
            } catch (Exception e) {
                e.printStackTrace();
                release();
            }


        }


        /**
         * Colors label k red when k equals i and in the default color otherwise, so i = -1 leaves
         * every label in the default color. It also stores i as the current popup's selectedIndex,
         * which is later passed as selectedType.
         */
        public void highlightType(int i) {
            if (currentPopup != null)
                currentPopup.builder.selectedIndex = i;
            ViewGroup parent = contentView.findViewById(ViewIds.content_parent);
            for (int k = 0; k < parent.getChildCount(); k++) {
                ViewGroup zanItemView = (ViewGroup) parent.getChildAt(k);
                // The second child of each slot is its label.
                TextView label = (TextView) zanItemView.getChildAt(1);
                label.setTextColor(k == i ? ContextCompat.getColor(AccountManager.getInstance(), ColorRes.public_btn_red_ff6165) : ContextCompat.getColor(AccountManager.getInstance(), ColorRes.blackzi));
            }
            if (popupWindow != null)
                popupWindow.update();
        }


        /**
         * Needs a top activity from ActivityStack. The full-screen window sits at 0,0 on its decor
         * view, so the card's position comes only from translations.
         */
        private PraisePopup(PraiseBuilder builder) {
            this.builder = builder;

            PopupWindow window = createPopupWindow(builder);
            Activity activity = ActivityStack.getInstance().getTopActivity();


            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }


    /**
     * Binds liker rows from the popup's likedPersons. The builder supplies ownerId for names and
     * the listener for avatars.
     */
    private static class PraisePersonAdapter extends BaseQuickAdapter {
        private PraiseBuilder owner;

        public PraisePersonAdapter(List data, PraiseBuilder owner) {
            super(LayoutIds.item_multiple_praise_person_info, data);
            this.owner = owner;
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindPersonItem(helper, (CloudContact) item);

        }

        protected void bindPersonItem(BaseViewHolder helper, final CloudContact contact) {
            CusPersonLogoView logoView = helper.getView(ViewIds.logo);
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    owner.listener.onLogoClick(contact);
                }
            });
            TextView nameView = helper.getView(ViewIds.name);
            nameView.setText(contact.getNameConcernBackupConcernQuanNick(owner.ownerId));
            TextView dateTextView = helper.getView(ViewIds.date);
            dateTextView.setText(DateUtil.formatPeriodDateTime(contact.getLikeTime()));
            // A like time of 0 hides the date but keeps its space.
            if (contact.getLikeTime() == 0) {
                dateTextView.setVisibility(View.INVISIBLE);
            } else {
                dateTextView.setVisibility(View.VISIBLE);
            }

            ImageView typeIconView = helper.getView(ViewIds.praise_type);
            typeIconView.setImageResource(getPraiseMiddleIcon(contact.getLikeType()));
            // Code 7 replaces the middle icon with a gray variant.
            if (contact.getLikeType() == 7) {
                typeIconView.setImageResource(DrawableIds.icon_praise_7_gray);
            }
            TextView typeLabelView = helper.getView(ViewIds.praise_title);
            typeLabelView.setText(getPraiseLabel(contact.getLikeType()));
            if (contact.getLikeType() == 7) {
                // For code 7, another user's row is anonymized with a fixed name, a placeholder
                // avatar and no click handler; only the current account's own row gets a real
                // avatar.
                if (contact.getAccountId() != AccountManager.getInstance().getCurrentAccountId()) {//非本人时匿名显示
                    nameView.setText("匿名");
                    logoView.loadPlaceholderLogo(DrawableIds.default_boy);
                    logoView.setOnClickListener(null);
                } else {
                    owner.listener.onBindLogo(contact, logoView);
                }
            } else {
                owner.listener.onBindLogo(contact, logoView);
            }


        }
    }


    /**
     * Scales both axes from 0 to 1 around the pivot that setupAnimations sets.
     */
    private static class ScaleInAnimator extends BaseViewAnimator {

        @Override
        public void prepare(View target) {

            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", 0, 1),
                    ObjectAnimator.ofFloat(target, "scaleY", 0, 1)
            );
        }
    }

    /**
     * Fades alpha from 1 to 0. Its reset sets translationY to startY, the card's resting Y.
     */
    private static class FadeOutAnimator extends BaseViewAnimator {
        float startY;

        public FadeOutAnimator(float startY) {
            this.startY = startY;
        }

        @Override
        public void prepare(View target) {

            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "alpha", 1, 0)

            );
        }

        @Override
        public void reset(View view) {
            ViewCompat.setTranslationY(view, startY);
        }
    }


    /**
     * Sends feedId, appType, num and likeType to the like-list endpoint, adding existAids only
     * when it is non-empty. The popup passes likeType 0.
     */
    public static void requestLikeList(long feedId, int appType, int num, String existAids, int likeType, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putLong("feedId", feedId);
        params.putInt("appType", appType);
        params.putInt("num", num);
        if (!TextUtils.isEmpty(existAids)) {
            params.putString("existAids", existAids);
        }
        params.putInt("likeType", likeType);


        HttpClient.request(LIKE_FEED_PERSON_LIST_URL, params, callback);
    }
}
