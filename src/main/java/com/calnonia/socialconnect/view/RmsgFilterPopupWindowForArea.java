/*
 * Shows a drop-down overlay with two single-choice groups of areas taken from the current
 * account's cached contact: birth areas in the first list and places of residence in the second.
 * Whenever loading succeeds, the second list ends with an unrestricted entry coded "00". show
 * attaches the overlay to the activity's decor view if needed, positions the panel under a given
 * view, snapshots the current choice and slides the panel in. hide either confirms, which updates
 * the anchor label and posts the chosen codes on EventBus, or cancels, which puts the snapshot
 * back. The two item lists are handed to the adapters once and afterwards changed only in place,
 * and each item's selected flag holds the current choice.
 */
package com.calnonia.socialconnect.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.normal.FlowLayoutManager;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import account.AccountManager;
import logging.Logger;

/**
 *     第一行为出生区域
 *     第二行为现居地
 */
public class RmsgFilterPopupWindowForArea extends FrameLayout {
    private View contentFrame;
    private View contentRoot;
    private View buttonLayout;
    private View resetView;
    private View confirmView;
    private RecyclerView lookModeRecycler;
    /**
     * lookModeRecycler and lookModeAdapter show bornAreaItems; relationRecycler and
     * relationAdapter show liveAreaItems.
     */
    private RecyclerView relationRecycler;
    private FilterItemAdapter lookModeAdapter;
    private FilterItemAdapter relationAdapter;
    // 控件向下的箭头
    private Drawable arrowDown;
    private Drawable arrowUp;
    // 当前的所有出生地
    private ArrayList bornAreaItems = new ArrayList();
    // 当前的所有现居地
    private ArrayList liveAreaItems = new ArrayList();

    // 当前的所有扩展项
    private ArrayList extraItems = new ArrayList();

    // 同乡圈选项锚点.
    private Object anchorView;

    // 上一次位置的出生地和现居地的引用，用于恢复控件上的选中状态.
    private String selectedBornCode;
    /**
     * Both saved codes are written by saveSelection when the overlay opens and read by
     * restoreSelection on cancel; a null value means nothing is reselected in that group.
     */
    private String selectedLiveCode;

    /**
     * Every constructor inflates and loads data at once through initView, so the account's contact
     * must already be cached when the view is created, or both lists stay empty until
     * reloadFilters succeeds.
     */
    public RmsgFilterPopupWindowForArea(Context context)
    {
        super(context);
        initView();
    }

    public RmsgFilterPopupWindowForArea(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public RmsgFilterPopupWindowForArea(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Writes "<birth>人在<residence>" to the anchor when it is a TextView, using the first selected
     * item of each list; birth "X" and residence "Y" give "X人在Y". It does nothing while either
     * list is empty, and a group with no selection contributes an empty string.
     */
    private void updateAnchorText() {
        if (anchorView == null) {
            return;
        }

        if (!(anchorView instanceof TextView)) {
            return;
        }

        if (bornAreaItems.isEmpty() || liveAreaItems.isEmpty()) {
            return;
        }

        // 出生区域
        String bornStr = "";
        for(int i = 0; i < bornAreaItems.size(); i++) {
            BornAreaItem item = (BornAreaItem)bornAreaItems.get(i);
            if (item.selected) {
                bornStr = item.content;
                break;
            }
        }

        // 现居地.
        String liveStr = "";
        for (int i = 0; i < liveAreaItems.size(); i++) {
            LiveAreaItem item = (LiveAreaItem) liveAreaItems.get(i);
            if (item.selected) {
                liveStr = item.content;
                // The unrestricted entry's own label is not used in the anchor; a fixed
                // replacement text is shown instead.
                if (item.code.equals("00")) {
                    liveStr = "友接接";
                }
                break;
            }
        }

        String finalText = bornStr + "人在" + liveStr;

        ((TextView)anchorView).setText(finalText);
    }


    /**
     * Common view of both item types, so the adapter and selectItem can treat them alike.
     */
    private interface FilterItem {
        String getContent();
        boolean isSelected();
        void setSelected(boolean selected);
    }

    /**
     * BornAreaItem and LiveAreaItem have the same fields; being separate classes lets selectItem
     * and the casts tell which list an item belongs to.
     */
    private class BornAreaItem implements FilterItem {
        String content;
        String code;
        boolean selected = false;

        public String getCode() {
            return code;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    private class LiveAreaItem implements FilterItem {
        String content;
        String code;
        boolean selected = false;

        public String getCode() {
            return code;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }




    /**
     * Makes the choice single-select within the tapped item's own list. Every item whose content
     * equals the tapped one is marked selected and all others are cleared, so two entries with the
     * same label would both end up selected. The other list is not touched.
     */
    private void selectItem(FilterItem item) {
        if (item instanceof LiveAreaItem) {
            for (int i = 0; i < liveAreaItems.size(); i ++) {
                FilterItem tmp = (FilterItem)liveAreaItems.get(i);
                if (tmp.getContent().equals(item.getContent())) {
                    tmp.setSelected(true);
                } else {
                    tmp.setSelected(false);
                }
            }
        } else if (item instanceof BornAreaItem) {
            for (int i = 0; i < bornAreaItems.size(); i ++) {
                FilterItem tmp = (FilterItem)bornAreaItems.get(i);
                if (tmp.getContent().equals(item.getContent())) {
                    tmp.setSelected(true);
                } else {
                    tmp.setSelected(false);
                }
            }
        }
    }

    /**
     * Does nothing unless the anchor is a TextView; setCompoundDrawables relies on the bounds set
     * in initView.
     */
    private void showArrowUp() {
        if (anchorView == null) {
            return;
        }

        if (!(anchorView instanceof TextView)) {
            return;
        }
        ((TextView)anchorView).setCompoundDrawables(null, null, arrowUp, null);
    }

    /**
     * 加载同乡圈选项
     * */
    private void initAreaData() {

        // If the contact is not cached, the method logs and returns before clearing anything, so
        // both lists keep their previous contents.
        CloudContact mine =
            EntityCacheController.getInstance().getCachedModel(CloudContact.class, AccountManager.getInstance().getCurrentAccountId());


        if (mine == null) {
            Logger.log("初始化同乡圈筛选框失败");
            return;
        }

        // Cleared and refilled in place rather than reassigned, since the adapters were given
        // these list objects in initView and are only notified afterwards.
        bornAreaItems.clear();
        liveAreaItems.clear();

        // 出生区域
        ArrayList<CloudContact.Area> bornDatas = mine.getBornAreaParents();

        // 默认选中第一个选项.
        for (int i = 0; i < bornDatas.size(); i ++) {
            CloudContact.Area tmp = bornDatas.get(i);
            BornAreaItem item = new BornAreaItem();
            item.content = tmp.getName();
            item.code = tmp.getCode();
            bornAreaItems.add(item);

            // Only the first birth area is preselected; an empty source list leaves nothing
            // selected.
            if (i == 0) {
                item.selected = true;
            }
        }

        // 现居地.
        ArrayList<CloudContact.Area> liveDatas = mine.getLiveAreaParents();
        for (int i = 0; i < liveDatas.size(); i ++) {
            CloudContact.Area tmp = liveDatas.get(i);
            LiveAreaItem item = new LiveAreaItem();
            item.content = tmp.getName();
            item.code = tmp.getCode();
            liveAreaItems.add(item);

            if (i == 0) {
                item.selected = true;
            }
        }

        // 添加不限
        LiveAreaItem unLimit = new LiveAreaItem();
        // The unrestricted entry is appended after the real areas and never preselected, so with
        // no residence areas the group starts with nothing chosen and postFilterUpdate falls back
        // to "00".
        unLimit.content = "不限";
        unLimit.code = "00";
        liveAreaItems.add(unLimit);

    }



    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_rmsg_filter_popup_window_for_area, this);
        // Starts hidden; show makes it visible.
        setVisibility(GONE);
        contentFrame = this.findViewById(R.id.content_frame);
        contentRoot = this.findViewById(R.id.content_root);
        buttonLayout = this.findViewById(R.id.button_layout);
        resetView = this.findViewById(R.id.reset);
        confirmView = this.findViewById(R.id.confirm);
        lookModeRecycler = this.findViewById(R.id.look_mode_recycler);
        relationRecycler = this.findViewById(R.id.relation_recycler);

        // Bounds must be set explicitly because setCompoundDrawables draws each drawable at its
        // own bounds, unlike the intrinsic-bounds variant.
        arrowUp = ContextCompat.getDrawable(getContext(), R.drawable.watch_room_enter_card_arrow_up);
        arrowUp.setBounds(0, 0, arrowUp.getIntrinsicWidth(), arrowUp.getIntrinsicHeight());
        arrowDown = ContextCompat.getDrawable(getContext(), R.drawable.watch_room_enter_card_arrow_down);
        arrowDown.setBounds(0, 0, arrowDown.getIntrinsicWidth(), arrowDown.getIntrinsicHeight());

        resetView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The reset button restores the default choice without closing the overlay or
                // touching the arrow.
                reloadFilters(false);
            }
        });
        confirmView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hide(false);
            }
        });
        // A tap that reaches the overlay view itself is treated as cancel and restores the
        // snapshot taken in show.
        this.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 点击页面其他地方的时候, 需要做撤销动作.
                hide(true);
            }
        });

        // 初始化所有选项
        initAreaData();

        // Birth areas go to the first recycler and residence areas to the second, each laid out
        // with a FlowLayoutManager.
        FlowLayoutManager lookModeManager = new FlowLayoutManager();
        lookModeRecycler.setLayoutManager(lookModeManager);
        lookModeAdapter = new FilterItemAdapter();
        lookModeAdapter.setNewData(bornAreaItems);
        lookModeRecycler.setAdapter(lookModeAdapter);

        FlowLayoutManager relationManager = new FlowLayoutManager();
        relationRecycler.setLayoutManager(relationManager);
        relationAdapter = new FilterItemAdapter();
        relationAdapter.setNewData(liveAreaItems);
        relationRecycler.setAdapter(relationAdapter);
    }

    // 删除所有选项的选中状态，并根据上一次的引用值还原选中状态
    private void restoreSelection() {
        // Items are matched by code, not by object, so the snapshot still applies after
        // reloadFilters has replaced every item.
        for (int i = 0; i < bornAreaItems.size(); i++) {
            BornAreaItem tmp = (BornAreaItem) bornAreaItems.get(i);
            tmp.setSelected(tmp.getCode().equals(selectedBornCode));
        }
        for (int i = 0; i < liveAreaItems.size(); i++) {
            LiveAreaItem tmp = (LiveAreaItem) liveAreaItems.get(i);
            tmp.setSelected(tmp.getCode().equals(selectedLiveCode));
        }

        lookModeAdapter.notifyDataSetChanged();
        relationAdapter.notifyDataSetChanged();
    }

    /**
     * Records the code of the first selected item in each list. When a list has no selected item,
     * the previously saved code is kept, not cleared.
     */
    private void saveSelection() {
        for (int i = 0; i < bornAreaItems.size(); i++) {
            BornAreaItem tmp = (BornAreaItem) bornAreaItems.get(i);
            if (tmp.selected) {
                selectedBornCode = tmp.code;
                break;
            }
        }
        for (int i = 0; i < liveAreaItems.size(); i++) {
            LiveAreaItem tmp = (LiveAreaItem) liveAreaItems.get(i);
            if (tmp.selected) {
                selectedLiveCode = tmp.code;
                break;
            }
        }
    }

    /**
     * Falls back to an empty birth code, and to "00" for residence, when a group has nothing
     * selected.
     */
    private void postFilterUpdate() {
        String bornCode = "";
        for(int i = 0; i < bornAreaItems.size(); i++) {
            BornAreaItem item = (BornAreaItem)bornAreaItems.get(i);
            if (item.selected) {
                bornCode = item.code;
                break;
            }
        }

        String liveCode = "00";
        for (int i = 0; i < liveAreaItems.size(); i++) {
            LiveAreaItem item = (LiveAreaItem) liveAreaItems.get(i);
            if (item.selected) {
                liveCode = item.code;
                break;
            }
        }

        // The Intent is posted on EventBus as an event object rather than sent as a broadcast; it
        // carries both area codes, and KEY_UPDATE_FILTER_WINDOW is always false from here.
        Intent event = new Intent("CardSwipeAreaRmsgListFragment_INTENT_UPDATE_DATA");

        event.putExtra("KEY_BORN_AREA_CODE", bornCode);
        event.putExtra("KEY_LIVE_AREA_CODE", liveCode);

        event.putExtra("KEY_UPDATE_FILTER_WINDOW", false);
        EventBus.getDefault().post(event);
    }

    /**
     * 设置当前的区域选择框筛选条件锚点.
     * */
    public void setAnchor(Object view) {
        // Any object is accepted, but the label and arrow methods act only when it is a TextView.
        this.anchorView = view;
    }

    /**
     * 点击取消与点击确定都走这个逻辑, 将弹窗隐藏.
     * */
    public boolean hide(boolean isCancel)
    {
        // Returns false with no side effects when already hidden, so a second call neither applies
        // nor restores anything.
        if (getVisibility() == View.GONE)
            return false;

        contentRoot.setTranslationY(0);
        setVisibility(GONE);

        if (!isCancel) {
            updateAnchorText();
            postFilterUpdate();
        } else {
            restoreSelection();
        }
        // Runs on both paths; showArrowDown also calls updateAnchorText, so after a cancel the
        // label shows the restored choice.
        showArrowDown();
        return true;
    }


    /**
     * 重置所有已选择的筛选项
     * */
    public void resetFilters() {

        // Unlike the reset button, this also refreshes the arrow and anchor label through
        // showArrowDown.
        reloadFilters(true);
    }

    /**
     * Reloading recreates every item with only the first of each group selected, discarding any
     * taps. The saved snapshot is left alone, so a later cancel still restores it.
     */
    public void reloadFilters(boolean isReset)
    {
        // 把所有的选中条件重置
        initAreaData();

        lookModeAdapter.notifyDataSetChanged();
        relationAdapter.notifyDataSetChanged();

        if (isReset)
            showArrowDown();
    }


    private class FilterItemAdapter extends BaseQuickAdapter
    {
        public FilterItemAdapter()
        {
            super(R.layout.item_rmsg_filter_wrap_content);
        }

        protected void convertItem(BaseViewHolder helper, FilterItem item)
        {
            View rootView = helper.getView(R.id.root);
            // The selected flag drives both the background and the text colour.
            rootView.setBackgroundResource(item.isSelected() ? R.color.main_blue_alpha : R.color.color_EEEEEE);
            TextView lookModeTitle = helper.getView(R.id.look_mode_title);
            lookModeTitle.setText(item.getContent());
            lookModeTitle.setTextColor(ContextCompat.getColor(RmsgFilterPopupWindowForArea.this.getContext(), item.isSelected() ? R.color.main_blue : R.color.public_txt_color_999999));
            // The listener is replaced on every bind and captures the bound item. After selectItem
            // the whole adapter refreshes, so the previously selected chip also redraws.
            rootView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectItem(item);
                    notifyDataSetChanged();
                }
            });
        }

        // 适配器未指定 item 的类型, 因此需要进行强转.
        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            convertItem(baseViewHolder, (FilterItem) o);
        }
    }

    // 显示筛选列表弹窗.
    public void show(View showAt)
    {
        // Needs an Activity context, because on first show the overlay adds itself to the
        // activity's decor view; later shows reuse that parent.
        setVisibility(View.VISIBLE);
        int[] locs = new int[2];
        showAt.getLocationInWindow(locs);
        if (getParent() == null)
            ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this);
        // Pushes the panel down to the bottom edge of showAt in window coordinates; a view at
        // y=300 with height 48 puts the panel at 348 pixels.
        contentRoot.setTranslationY(locs[1] + showAt.getHeight());

        // 弹窗显示后, 记录当前的选中状态.
        saveSelection();

        playEnterAnimation();

        showArrowUp();
    }

    public void playEnterAnimation() {
        // Slides contentFrame from 200 dp above into place over 200 ms, making it visible when the
        // animation starts.
        YoYo.with(new SlideDownAnimator()).duration(200).onStart(new YoYo.AnimatorCallback()
        {
            @Override
            public void call(Animator animator)
            {
                contentFrame.setVisibility(VISIBLE);
            }
        }).playOn(contentFrame);
    }

    public void showArrowDown() {

        // Refreshes the label before swapping the arrow; with no TextView anchor both steps return
        // early.
        updateAnchorText();

        if (anchorView == null) {
            return;
        }

        if (!(anchorView instanceof TextView)) {
            return;
        }
        ((TextView)anchorView).setCompoundDrawables(null, null, arrowDown, null);
    }

    private class SlideDownAnimator extends BaseViewAnimator
    {
        @Override
        protected void prepare(View view)
        {
            // Only translationY is animated; reset does nothing, so the view keeps its final
            // translation of 0.
            getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "translationY", -DensityUtil.dpToPx(RmsgFilterPopupWindowForArea.this.getContext(), 200.0F), 0));
        }

        @Override
        public void reset(View view)
        {

        }
    }
}
