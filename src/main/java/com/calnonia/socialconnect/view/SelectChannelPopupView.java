/*
 * Provides a full-screen filter board for choosing channels. On creation it copies the shared
 * selection config from CurrentSelectedChannelListController, and every control edits only that
 * copy: the 1–5 depth selector, the "see all" toggle, the friend Q&A toggle and the per-row
 * checks. Channels are loaded page by page through ContactHelper.requestChannelList into the
 * refresh layout and its adapter, and the rows already selected are moved to the top. The confirm
 * button (id 13) writes the copy back to the controller and dismisses. The board tracks its own
 * visibility in a flag that dismiss clears before its fade-out.
 */
package com.calnonia.socialconnect.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.CurrentSelectedChannelListController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectChannelPopupView extends RelativeLayout implements View.OnClickListener {
    /**
     * Holds the five depth levels built by initSeekOptions; the depth selector listener looks an
     * option up here by level.
     */
    private ArrayList<SeekOption> seekOptions = new ArrayList<>();
    /**
     * Passed to the adapter as its data list; onLoadMore joins the ids of this list.
     */
    private ArrayList<Channel> channels = new ArrayList<>();
    private View contentFrame;
    private boolean visible;
    /**
     * Set by applyAndDismiss to whether the edited config differs from the controller's current
     * one.
     */
    private boolean changed = true;
    /**
     * Working copy of the controller's config; every toggle mutates it, and only confirmSelection
     * writes it back.
     */
    private CurrentSelectedChannelListController.SelectedChannelConfig config = null;

    private CusPersonRelationDepthSelectorForSelectChannelPopupWindow depthSelector;
    private CusCanRefreshLayout refreshLayout;
    private TopBarForMultiFunc topBar;
    private TextView seeAllChannelView;
    private TextView seeAllQaView;

    private ChannelAdapter2 adapter;

    public SelectChannelPopupView(Context context) {
        super(context);
        initView();
    }

    public SelectChannelPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectChannelPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The config must exist before the listeners and updateTopBarState below read it. The
        // adapter is still null here, so the prepend step inside initConfig returns without
        // effect.
        initConfig();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_select_channel_board, this);
        contentFrame = this.findViewById(R.id.bg_root);
        // Goes through the overridden setVisibility, so the board starts with its visible flag
        // false.
        setVisibility(View.INVISIBLE);
        topBar = this.findViewById(R.id.select_channel_topbar);
        // The cast requires the board to be created with an Activity context.
        ImmersionBar.setTitleBar((Activity) getContext(), topBar);
        topBar.showCloseIcon();
        topBar.setTitleList("筛选");
        // Button id 13 is the confirm action; onAction and updateTopBarState refer to the same id.
        topBar.setRightButtons(new int[]{13});
        topBar.fitTitleToRight();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onTitleClick(int pos) {
            }

            @Override
            public void onAction(int btnId) {
                if (btnId == 13) { //点击确认操作
                    confirmSelection();
                }
                // Id 99 dismisses without writing the config back; applyAndDismiss only records
                // whether it changed.
                if (btnId == 99) {
                    applyAndDismiss();
                }
            }

            @Override
            public void onMoodClick() {
            }

            @Override
            public void onLogoClick() {
            }
        });
        depthSelector = findViewById(R.id.person_relation_depth_selector);
        // The seek type is mapped to a depth level and matched against seekOptions. A level with
        // no option, anything outside 1–5, is ignored.
        depthSelector.setOnSeekTypeChangeListener(seekType -> {
            int level = CusPersonRelationDepthSelectorForSelectChannelPopupWindow.toDepthLevel(seekType);
            SeekOption option = null;
            for (int i = 0; i < seekOptions.size(); i++) {
                if (seekOptions.get(i).level == level) {
                    option = seekOptions.get(i);
                    break;
                }
            }
            if (option != null) applySeekOption(option);
        });
        refreshLayout = findViewById(R.id.refresh_view);
        refreshLayout.setCurPageSize(20);
        refreshLayout.setAutoLoadMoreEnable(true);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadChannels(null, false, false);
            }

            @Override
            public void onLoadMore() {
                // The joined ids go in as the keyword. Because the keyword is non-empty,
                // loadChannels treats it as a search: it uses page size 20 and does not clear the
                // list, so the results are appended.
                loadChannels(BeanIdJoiner.joinIds(channels), false, false);
            }
        });
        adapter = new ChannelAdapter2(getContext(), channels);
        adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
        refreshLayout.setAdapter(adapter);
        seeAllChannelView = this.findViewById(R.id.see_all_channel);
        seeAllChannelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both explicit lists are cleared, because their meaning depends on the mode: the
                // selected list counts only when see-all is off, and the excluded list only when
                // it is on.
                config.getSelectedList().clear();
                config.getNoSelectedList().clear();
                setSeeAll(!config.isSeeAll());
            }
        });
        seeAllQaView = findViewById(R.id.see_all_question_and_answer);
        seeAllQaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSeeFriendQA(!config.isSeeFriendQA());
            }
        });
        initSeekOptions();
        updateTopBarState();
    }

    /**
     * Builds levels 1 to 5 in order, all with symbol 0.
     */
    private void initSeekOptions() {
        seekOptions.clear();
        int level = 1;
        SeekOption o1 = new SeekOption();
        o1.level = level++;
        o1.label = "1度";
        o1.symbol = 0;
        seekOptions.add(o1);
        SeekOption o2 = new SeekOption();
        o2.level = level++;
        o2.label = "2度";
        o2.symbol = 0;
        seekOptions.add(o2);
        SeekOption o3 = new SeekOption();
        o3.level = level++;
        o3.label = "3度";
        o3.symbol = 0;
        seekOptions.add(o3);
        SeekOption o4 = new SeekOption();
        o4.level = level++;
        o4.label = "4度";
        o4.symbol = 0;
        seekOptions.add(o4);
        SeekOption o5 = new SeekOption();
        o5.level = level++;
        o5.label = "5度";
        o5.symbol = 0;
        seekOptions.add(o5);
    }

    /**
     * Matching is by id. Exclusion wins over see-all; otherwise see-all checks every channel, else
     * only members of the selected list are checked.
     */
    private boolean isChannelChecked(Channel channel) {
        if (containsChannel(this.config.getNoSelectedList(), channel)) return false;
        if (this.config.isSeeAll()) return true;
        return containsChannel(this.config.getSelectedList(), channel);
    }

    /**
     * Does nothing when the level is unchanged; otherwise it stores the new level and symbol and
     * reloads from scratch with the loading state shown.
     */
    private void applySeekOption(SeekOption option) {
        // level
        int level = config.getRequestInt();
        if (level == option.level) return;
        config.setRequestInt(option.level);
        // symbol
        config.setSymbol(option.symbol);
        loadChannels(null, true, true);
    }

    /**
     * Confirm is enabled only when the working copy differs from the controller's config and the
     * controller does not report the copy as unfiltered.
     */
    private void updateTopBarState() {
        boolean canApplyToList = !CurrentSelectedChannelListController.SelectedChannelConfig.checkSameCondition(config,
                CurrentSelectedChannelListController.getInstance().copyConfig());
        if (CurrentSelectedChannelListController.getInstance().isUnfiltered(config)) canApplyToList = false;
        topBar.setRightButtonEnabled(13, canApplyToList);
    }

    /**
     * 将选中的channel列表前置
     */
    private void prependSelectedChannels(boolean refresh) {
        // A null or empty selection, or an adapter not built yet, leaves the list as it is.
        if (config.getSelectedList() == null || config.getSelectedList().isEmpty()) return;
        if (adapter == null) return;

        // Inserts the selected channels at the front and then removes later copies by id. For
        // example, data [A,B,C] with selection [B] becomes [B,A,B,C]; the scan from index 1
        // removes B at index 2, giving [B,A,C].
        adapter.getData().addAll(0, config.getSelectedList());
        for (int i = 0; i < config.getSelectedList().size(); i++) {
            long selectedId = config.getSelectedList().get(i).getId();
            // Starts after the inserted block so the prepended copies themselves are never
            // removed. The j-- keeps the index on the element that shifted into the removed slot.
            for (int j = config.getSelectedList().size(); j < adapter.getData().size(); j++) {
                if (adapter.getData().get(j).getId() == selectedId) {
                    adapter.getData().remove(j);
                    j--;
                }
            }
        }

        if (refresh) adapter.notifyDataSetChanged();
    }

    private void setSeeAll(boolean seeAll) {
        Drawable drawable;
        config.setSeeAll(seeAll);
        if (!seeAll) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.cb_public_unchecked);
            // setCompoundDrawables draws with the drawable's bounds, so bounds must be set first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            seeAllChannelView.setCompoundDrawables(drawable, null, null, null);
        } else {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.cb_public_checked);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            seeAllChannelView.setCompoundDrawables(drawable, null, null, null);
        }
        updateTopBarState();
        // Rebinds every row so each checkbox re-reads isChannelChecked under the new mode.
        adapter.notifyDataSetChanged();
    }

    private void setSeeFriendQA(boolean see) {
        Drawable drawable;
        config.setSeeFriendQA(see);
        if (!see) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.cb_public_unchecked);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            seeAllQaView.setCompoundDrawables(drawable, null, null, null);
        } else {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.cb_public_checked);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            seeAllQaView.setCompoundDrawables(drawable, null, null, null);
        }
        updateTopBarState();
        adapter.notifyDataSetChanged();
    }

    private void onChannelChecked(CheckBox checkbox, Channel channel) {
        // In see-all mode a tap toggles the channel's exclusion; otherwise it toggles its
        // inclusion.
        if (config.isSeeAll()) toggleNoSelected(channel);
        else toggleSelected(channel);
        updateTopBarState();
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the first entry with the same id, or appends the channel if there is none, so
     * repeated taps alternate.
     */
    private void toggleNoSelected(Channel channel) {
        for (int i = 0; i < config.getNoSelectedList().size(); i++) {
            if (channel.getId() == config.getNoSelectedList().get(i).getId()) {
                config.getNoSelectedList().remove(i);
                return;
            }
        }
        config.getNoSelectedList().add(channel);
    }

    private void toggleSelected(Channel channel) {
        for (int i = 0; i < config.getSelectedList().size(); i++) {
            if (channel.getId() == config.getSelectedList().get(i).getId()) {
                config.getSelectedList().remove(i);
                return;
            }
        }
        config.getSelectedList().add(channel);
    }


    /**
     * Pushes the edited copy to the shared controller, then starts the fade-out.
     */
    private void confirmSelection() {
        CurrentSelectedChannelListController.getInstance().updateConfig(this.config);
        dismiss();
    }

    private boolean containsChannel(ArrayList<Channel> channels, Channel channel) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getId() == channel.getId()) return true;
        }
        return false;
    }

    /**
     * keyword null means a fresh first page; clearLastList resets paging and shows the loading
     * state; prepend is not read in this body.
     */
    private void loadChannels(String keyword, boolean clearLastList, boolean prepend) {
        if (clearLastList) {
            refreshLayout.reset();
            refreshLayout.showLoading();
        }
        refreshLayout.setAutoLoadMoreEnable(true);
        boolean isSearch = !TextUtils.isEmpty(keyword);
        // A search uses 20; otherwise the page size is the larger of 20 and the current row count,
        // so a refresh reloads everything already shown. For example, with 45 rows loaded, a
        // refresh asks for 45.
        int pageSize = isSearch ? 20 : Math.max(20, this.adapter == null ? 0 : this.adapter.getData().size());

        // Captured so that a response for a depth level replaced while the request was in flight
        // can be recognised.
        int originalRequest = config.getRequestInt();
        ContactHelper.requestChannelList(null, null, null, null, 0, 0, 0, 0, 0, 0,
                config.getRequestInt(), config.getSymbol(), null, keyword, pageSize,
                new ImRequest.ImCallback2() {
                    @Override
                    public void onFailure(Object tagObject, String error) {
                        Logger.error(error);
                        refreshLayout.onFirstPageLoaded(null);
                    }

                    @Override
                    public Object parseResult(Object tagObject, JSONObject jRes) {
                        // A missing or empty "list" yields an empty result, and entries that fail
                        // JSON parsing are skipped.
                        JSONArray jArray = JsonReflector.getValue(jRes, "list", JSONArray.class);
                        ArrayList<Channel> channels = new ArrayList<>();
                        if (jArray != null && jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                try {
                                    JSONObject jObj = jArray.getJSONObject(i);
                                    Channel channel = new Channel(jObj);
                                    channels.add(channel);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return channels;
                    }

                    @Override
                    public void onSuccess(Object tagObject, Object resultObject) {
                        // Drops the response when the user changed depth in the meantime, so an
                        // older request cannot overwrite the newer list.
                        if (originalRequest != config.getRequestInt()) return;
                        refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                            @Override
                            public int getCount() {
                                ArrayList<Channel> list = (ArrayList<Channel>) resultObject;
                                // A blank keyword means a full reload, so old rows are cleared; a
                                // load-more keyword keeps them and appends.
                                if (StringUtil.isBlank(keyword)) {
                                    if (adapter.getData().size() > 0) adapter.getData().clear();
                                }

                                if (list != null) {
                                    adapter.getData().addAll(list);

                                    // 将当前选中的channel排在最前
                                    prependSelectedChannels(false);
                                }

                                // Reports the count received in this response, not the total
                                // number of rows.
                                return list == null ? 0 : list.size();
                            }
                        });
                    }
                }
        );
    }

    public View getContentFrame() {
        return contentFrame;
    }

    private class SeekOption {
        int level;
        String label;
        int symbol;
    }

    @Override
    public void onClick(View v) {
    }


    public void setDismissListener(OnDismissListener listener) {
    }

    public interface OnDismissListener {
    }


    /**
     * Takes a fresh copy from the controller; it can be called again to discard unconfirmed edits.
     */
    public void initConfig() {
        this.config = CurrentSelectedChannelListController.getInstance().copyConfig();
        if (!this.config.getSelectedList().isEmpty()) {
            // 将当前选中的channel排在最前
            prependSelectedChannels(true);
        }
    }

    @Override
    public boolean isShown() {
        // Reports the board's own flag instead of the view hierarchy's visibility, so a board that
        // is fading out already counts as hidden.
        return visible;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The host shows the board by making it visible; dismiss clears the flag before the fade.
        visible = visibility == View.VISIBLE;
    }

    public boolean applyAndDismiss() {
        changed = !CurrentSelectedChannelListController.SelectedChannelConfig.checkSameCondition(this.config,
                CurrentSelectedChannelListController.getInstance().copyConfig());
        return dismiss();
    }

    /**
     * Returns false when the board is already hidden. Otherwise it clears the flag at once, so
     * further calls during the 250 ms fade return false, and it sets GONE when the animation ends.
     */
    public boolean dismiss() {
        if (!visible) {
            return false;
        }
        YoYo.with(new FadeMoveOutAnimator())
                .duration(250)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        setVisibility(View.GONE);
                    }
                })
                .playOn(contentFrame);
        visible = false;
        return true;
    }

    public void setOnFinishCallback(OnFinishCallback listener) {
    }

    public interface OnFinishCallback {
    }


    private static class FadeMoveOutAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            // Fades alpha from 1 to 0 while moving the view from its current translation down to a
            // quarter of its height.
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                    ObjectAnimator.ofFloat(target, "translationY", target.getTranslationY(), target.getHeight() / 4)
            );
        }

        @Override
        public void reset(View target) {
        }
    }

    private class ChannelAdapter2 extends BaseMultiItemQuickAdapter<Channel, BaseViewHolder> {
        private Context context;

        public ChannelAdapter2(Context context, List<Channel> data) {
            super(data);
            this.context = context;
            // Only item type 1200 is registered with a layout.
            addItemType(1200, R.layout.item_channel_for_select_relation_depth);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Channel channel) {
            bindItem(baseViewHolder, channel);
        }

        protected void bindItem(final BaseViewHolder holder, final Channel channel) {
            // Items of type 1202 are left unbound.
            if (channel.getItemType() == 1202) return;
            ImageView logoView = (ImageView) holder.getView(R.id.logo);
            ImageLoader.getInstance().display(context, logoView, ImageUrlUtil.toImageUrl(channel.getLogo()));

            TextView nameView = (TextView) holder.getView(R.id.channel_name);
            nameView.setText(channel.getName());
            if (channel.getPlatformFlag() == 1) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_official_channel_flag);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                nameView.setCompoundDrawables(null, null, drawable, null);
                nameView.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 5));
            } else {
                nameView.setCompoundDrawables(null, null, null, null);
            }

            TextView desView = holder.getView(R.id.channel_des);
            desView.setText(channel.getDes());

            TextView contentCountView = holder.getView(R.id.channel_content_count);
            // The count is concatenated to a string so that setText takes text and does not treat
            // the int as a resource id.
            contentCountView.setText("" + channel.getRmsgCount());

            final CheckBox checkBox = holder.getView(R.id.checkbox);
            checkBox.setChecked(isChannelChecked(channel));

            holder.getView(R.id.channel_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击选中或取消选中状态
                    onChannelChecked(checkBox, channel);
                }
            });

            View line = holder.getView(R.id.line);
            // Hides the divider on the last data row; the header count is subtracted to turn the
            // layout position into a data index.
            line.setVisibility(holder.getLayoutPosition() - getHeaderLayoutCount() == getData().size() - 1 ? View.GONE : View.VISIBLE);
        }
    }
}
