/*
 * Implements a drop-down filter panel that lets the user pick a look mode, a feed type, a relation
 * depth or content tags, then posts the choice on EventBus as an Intent. Rows are plain lists of
 * SelectableItem models rendered by three BaseQuickAdapter subclasses. Every row tap goes to
 * onFilterItemClick, which updates selection flags and then either refreshes the lists or calls
 * hide. Tags have two levels: categories come from subTagMap, which a server response may replace,
 * and sub-tag rows are rebuilt from that map each time a category is shown. selectedTags is the
 * shared record of chosen tags that the hint dots, the reset button and the outgoing tag string
 * all read.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every constructor inflates the same layout and leaves the panel GONE, so hide returns false
 * until something makes the panel visible.
 */
public class RmsgFilterPopupWindow extends FrameLayout {
    /**
     * This is the common view of the four row models, so SimpleListAdapter and onFilterItemClick
     * can read a label and toggle a flag without knowing the concrete type.
     */
    private interface SelectableItem {
        String getContent();

        boolean isSelected();

        void setSelected(boolean selected);
    }

    /**
     * sendDepthChange copies value unchanged into the channel-id extra, and the catch-all entry
     * carries an empty value.
     */
    private class FeedTypeItem implements SelectableItem {
        String label;
        String value;
        boolean selected;

        private FeedTypeItem() {
            selected = false;
        }

        @Override
        public String getContent() {
            return label;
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
     * depth and symbol go out unchanged as the depth and symbol extras; the entry built with depth
     * -1 and symbol 1 is the only one whose symbol is not 0.
     */
    private class RelationDepthItem implements SelectableItem {
        String label;
        int depth;
        int symbol;
        boolean selected;

        private RelationDepthItem() {
            selected = false;
        }

        @Override
        public String getContent() {
            return label;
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
     * One model serves both tag levels: isLevelOne separates categories from sub-tags,
     * levelOneTagContent links a sub-tag to its category, and hasLevelTwoTagSelected drives the
     * dot beside a category. Tags are matched throughout by content string, not by object
     * identity.
     */
    public static class NodeTag implements SelectableItem, Serializable {
        String content;
        String searchTag;
        boolean selected;
        String levelOneTagContent;
        boolean hasLevelTwoTagSelected;
        boolean isLevelOne;

        /**
         * A new tag defaults to level one. Builders of sub-tags must clear isLevelOne and set
         * levelOneTagContent, because updateSelectedTagHint, refreshLevelOneSelection and
         * resetTagSelection call equals on that field for every non-level-one tag.
         */
        public NodeTag() {
            selected = false;
            hasLevelTwoTagSelected = false;
            isLevelOne = true;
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
     * mode is the integer that getCurrentLookMode returns and sendLookModeChange posts;
     * initFilterItems gives the three entries 0, 1 and 2 in list order.
     */
    private class LookModeItem implements SelectableItem {
        String label;
        int mode;
        boolean selected;

        private LookModeItem() {
            selected = false;
        }

        @Override
        public String getContent() {
            return label;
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
     * Renders sub-tags on a grey row. The check box shows only in multi-select, and a tap is
     * routed to onFilterItemClick like every other row.
     */
    private class TagLevelTwoAdapter extends BaseQuickAdapter {
        public TagLevelTwoAdapter() {
            super(R.layout.item_rmsg_filter_tag_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (NodeTag) item);
        }

        protected void bindItem(BaseViewHolder helper, final NodeTag node) {
            helper.getView(R.id.root).setBackgroundResource(R.color.color_EEEEEE);
            TextView contentView = (TextView) helper.getView(R.id.content);
            contentView.setText(node.getContent());
            contentView.setTextColor(ContextCompat.getColor(RmsgFilterPopupWindow.this.getContext(), (node.isSelected() ?
                    R.color.main_blue : R.color.blackzi)));
            CheckBox checkBox = (CheckBox) helper.getView(R.id.check_box);
            checkBox.setVisibility((multiSelect) ? View.VISIBLE : View.GONE);
            checkBox.setChecked(node.isSelected());
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFilterItemClick(node);
                }
            });
        }
    }

    /**
     * Renders the category column, which uses the same row layout as the sub-tag column but
     * different views in it.
     */
    private class TagLevelOneAdapter extends BaseQuickAdapter {
        public TagLevelOneAdapter() {
            super(R.layout.item_rmsg_filter_tag_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (NodeTag) item);
        }

        protected void bindItem(BaseViewHolder helper, final NodeTag node) {
            TextView contentView = (TextView) helper.getView(R.id.content);
            contentView.setText(node.getContent());

            // The all-categories sentinel never gets the grey background or the side line, even
            // when selected, although its text still turns blue.
            boolean okBackground = (node.isSelected() && !node.content.equals(
                    "全部内容分类"));

            contentView.setBackgroundResource((okBackground) ?
                    R.color.color_EEEEEE : R.color.transparent);
            contentView.setTextColor(ContextCompat.getColor(RmsgFilterPopupWindow.this.getContext(), (node.isSelected() ?
                    R.color.main_blue : R.color.blackzi)));
            helper.getView(R.id.left_line).setVisibility((okBackground) ?
                    View.VISIBLE : View.GONE);
            // The dot marks a category that has chosen sub-tags, and it appears only in
            // multi-select, where several categories can hold selections at once.
            helper.getView(R.id.right_point).setVisibility((multiSelect && node.hasLevelTwoTagSelected) ?
                    View.VISIBLE : View.GONE);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFilterItemClick(node);
                }
            });
        }
    }

    /**
     * Binds any SelectableItem, so this one adapter can show look-mode, type or depth rows;
     * onFilterItemClick tells them apart by their runtime class.
     */
    private class SimpleListAdapter extends BaseQuickAdapter {
        public SimpleListAdapter() {
            super(R.layout.item_rmsg_filter_simple_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (SelectableItem) item);
        }

        protected void bindItem(BaseViewHolder helper, final SelectableItem item) {
            TextView contentView = (TextView) helper.getView(R.id.content);
            contentView.setText(item.getContent());
            contentView.setBackgroundResource((item.isSelected() ? R.color.public_gray_e7e7ef : R.color.transparent));
            contentView.setTextColor(ContextCompat.getColor(RmsgFilterPopupWindow.this.getContext(), (item.isSelected() ? R.color.main_blue : R.color.blackzi)));
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFilterItemClick(item);
                }
            });
        }
    }

    /**
     * hide and updateTabViews treat 0 as look mode, -1 as depth, 1 as tags and 2 as type; only the
     * values 0 and 1 change what hide and sendDepthChange do.
     */
    private int currentTab = 0;
    /**
     * These are raw lists, and every read casts the element to its model type, so an element of
     * any other type fails at that cast.
     */
    private ArrayList lookModeItems = new ArrayList();
    private ArrayList typeItems = new ArrayList();
    private ArrayList depthItems = new ArrayList();
    private ArrayList levelOneTags = new ArrayList();      // 一级标签
    private ArrayList levelTwoTags = new ArrayList();      // 二级标签
    /**
     * Maps a category name to its sub-tag keywords. Insertion order fixes the order of the
     * category rows, and showSubTags needs an entry for every category except the sentinel.
     */
    private LinkedHashMap subTagMap = new LinkedHashMap(); // 预置子标签数据
    /**
     * Holds both category and sub-tag objects marked through selectTag; only the sub-tags reach
     * the outgoing tag string and the blue tab colour.
     */
    private ArrayList selectedTags = new ArrayList();      // 已选标签列表

    /**
     * restoreSnapshot copies these lists back into the live ones when the tag tab is cancelled; it
     * copies the references, so the restored lists hold the same NodeTag instances.
     */
    private ArrayList savedLevelOneTags = new ArrayList();
    private ArrayList savedLevelTwoTags = new ArrayList();
    private ArrayList savedSelectedTags = new ArrayList();
    private boolean savedMultiSelect;
    private Drawable arrowUp;
    private Drawable arrowDown;
    private RecyclerView simpleRecycler;
    private RecyclerView levelOneRecycler;
    private RecyclerView levelTwoRecycler;
    private SimpleListAdapter simpleAdapter;
    private TagLevelOneAdapter levelOneAdapter;
    private TagLevelTwoAdapter levelTwoAdapter;
    private View contentRoot;
    private View contentFrame;
    private View tagFrame;
    private View buttonLayout;
    private TextView multiButton;
    private View resetButton;
    private View confirmButton;
    private TextView lookModeTab;
    private TextView depthTab;
    private TextView tagTab;
    private TextView typeTab;
    /**
     * Switches tag taps between pick-and-apply and toggle behaviour, and decides whether the
     * sentinel row sits at index 0 of levelOneTags.
     */
    private boolean multiSelect = false;

    public RmsgFilterPopupWindow(Context context) {
        super(context);
        this.initViews();
    }

    public RmsgFilterPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public RmsgFilterPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    /**
     * Both tag adapters get the live lists as their data, so later clear and add calls on those
     * lists only need a notify to appear on screen. Each arrow needs explicit bounds because
     * setCompoundDrawables draws nothing without them.
     */
    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_rmsg_filter_popup_window, this);
        this.setVisibility(View.GONE);
        this.contentFrame = this.findViewById(R.id.content_frame);
        this.contentRoot = this.findViewById(R.id.content_root);
        this.tagFrame = this.findViewById(R.id.tag_frame);
        this.buttonLayout = this.findViewById(R.id.button_layout);
        this.multiButton = (TextView) this.findViewById(R.id.multi_btn);
        this.resetButton = this.findViewById(R.id.reset);
        this.confirmButton = this.findViewById(R.id.confirm);
        this.simpleRecycler = (RecyclerView) this.findViewById(R.id.simple_recycler);
        this.simpleRecycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.simpleAdapter = new SimpleListAdapter();
        this.simpleRecycler.setAdapter(this.simpleAdapter);
        this.levelOneRecycler = (RecyclerView) this.findViewById(R.id.tag_level_one_recycler);
        this.levelOneRecycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.levelOneAdapter = new TagLevelOneAdapter();
        this.levelOneAdapter.setNewData(this.levelOneTags);
        this.levelOneRecycler.setAdapter(this.levelOneAdapter);
        this.levelTwoRecycler = (RecyclerView) this.findViewById(R.id.tag_level_two_recycler);
        this.levelTwoRecycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.levelTwoAdapter = new TagLevelTwoAdapter();
        this.levelTwoAdapter.setNewData(this.levelTwoTags);
        this.levelTwoRecycler.setAdapter(this.levelTwoAdapter);
        this.arrowUp = ContextCompat.getDrawable(this.getContext(), R.drawable.watch_room_enter_card_arrow_up);
        this.arrowUp.setBounds(0, 0, this.arrowUp.getIntrinsicWidth(), this.arrowUp.getIntrinsicHeight());
        this.arrowDown = ContextCompat.getDrawable(this.getContext(), R.drawable.watch_room_enter_card_arrow_down);
        this.arrowDown.setBounds(0, 0, this.arrowDown.getIntrinsicWidth(), this.arrowDown.getIntrinsicHeight());
        this.multiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMultiSelect(!multiSelect, false);
            }
        });
        this.resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTagSelection(false, true);
            }
        });
        this.confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(false);
            }
        });
        // A tap that reaches the panel itself, rather than a child with its own listener, cancels;
        // the confirm button applies instead.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });
        // This call must come after the adapters exist, because initFilterItems ends in
        // updateTagList, which uses levelOneAdapter.
        this.initFilterItems();
    }

    /**
     * Rebuilds levelOneTags from subTagMap with a selected sentinel first, so any earlier category
     * selection is dropped. With a response, the map is replaced only if every row parses.
     * Example: rows [{keyword:A, childTags:"x y"}] give the map A -> [x, y] and the rows sentinel,
     * A.
     */
    private void updateTagList(JSONObject responseJson) {
        // 将数据注入
        this.levelOneTags.clear();
        NodeTag allTag = new NodeTag();
        allTag.content = "全部内容分类";
        allTag.searchTag= "";
        allTag.selected = true;
        this.levelOneTags.add(allTag);
        if (responseJson != null) {
            // The array is first read inside the try, so if it comes back null the exception
            // thrown in the loop is caught and logged like any other parse failure.
            JSONArray array = JsonReflector.extractValue(responseJson, "rows", JSONArray.class);

            try {
                LinkedHashMap temp = new LinkedHashMap();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject oneNode = array.getJSONObject(i);
                    String content = oneNode.optString("keyword");
                    String childTags = oneNode.optString("childTags");
                    // childTags is split on single spaces, so an empty string yields one empty
                    // keyword. A repeated keyword replaces the earlier array but keeps that
                    // entry's position in the map.
                    temp.put(content, childTags.split(" "));
                }
                // The map is cleared only after the whole loop succeeds, so a partial parse leaves
                // the previous map intact and the rows are rebuilt from it.
                subTagMap.clear();
                subTagMap.putAll(temp);
                Logger.log("从服务器导入标签数据成功");
            } catch (Exception ignore) {
                Logger.log("从服务器导入标签数据失败");
            }
        }
        for (String content : (Set<String>) subTagMap.keySet()) {
            NodeTag node = new NodeTag();
            node.content = content;
            node.searchTag = content;
            node.selected = false;
            node.isLevelOne = true;
            levelOneTags.add(node);
        }
        this.levelOneAdapter.setNewData(this.levelOneTags);
    }

    /**
     * Each list gets exactly one preselected entry, always its first. updateTabViews depends on
     * this, because a tab label turns blue only when an entry past index 0 is selected.
     */
    private void initFilterItems() {
        LookModeItem browse = new LookModeItem();
        browse.label = "浏览模式";
        browse.selected = true;
        browse.mode = 0;
        this.lookModeItems.add(browse);
        LookModeItem compact = new LookModeItem();
        compact.label = "缩略模式";
        compact.mode = 1;
        this.lookModeItems.add(compact);
        LookModeItem minimal = new LookModeItem();
        minimal.label = "极简模式";
        minimal.mode = 2;
        this.lookModeItems.add(minimal);
        FeedTypeItem all = new FeedTypeItem();
        all.label = "全部分类";
        all.selected = true;
        all.value = "";
        this.typeItems.add(all);
        FeedTypeItem share = new FeedTypeItem();
        share.label = "分享此刻";
        share.value = "2";
        this.typeItems.add(share);
        FeedTypeItem outer = new FeedTypeItem();
        outer.label = "外链内转";
        outer.value = "3";
        this.typeItems.add(outer);
        FeedTypeItem help = new FeedTypeItem();
        help.label = "求助悬赏";
        help.value = "9998";
        this.typeItems.add(help);
        FeedTypeItem faq = new FeedTypeItem();
        faq.label = "朋友问答";
        faq.value = "9999";
        this.typeItems.add(faq);
        FeedTypeItem vote = new FeedTypeItem();
        vote.label = "投票";
        vote.value = "20";
        this.typeItems.add(vote);
        RelationDepthItem depthAll = new RelationDepthItem();
        depthAll.label = "全部人脉";
        depthAll.depth = 0;
        depthAll.symbol = 0;
        depthAll.selected = true;
        this.depthItems.add(depthAll);
        RelationDepthItem depth1 = new RelationDepthItem();
        depth1.label = "1度";
        depth1.depth = 1;
        depth1.symbol = 0;
        depth1.selected = false;
        this.depthItems.add(depth1);
        RelationDepthItem depth2 = new RelationDepthItem();
        depth2.label = "2度";
        depth2.depth = 2;
        depth2.symbol = 0;
        depth2.selected = false;
        this.depthItems.add(depth2);
        RelationDepthItem depth3 = new RelationDepthItem();
        depth3.label = "3度";
        depth3.depth = 3;
        depth3.symbol = 0;
        depth3.selected = false;
        this.depthItems.add(depth3);
        RelationDepthItem depth4 = new RelationDepthItem();
        depth4.label = "4度";
        depth4.depth = 4;
        depth4.symbol = 0;
        depth4.selected = false;
        this.depthItems.add(depth4);
        RelationDepthItem depth5 = new RelationDepthItem();
        depth5.label = "5度";
        depth5.depth = 5;
        depth5.symbol = 0;
        depth5.selected = false;
        this.depthItems.add(depth5);
        RelationDepthItem attention = new RelationDepthItem();
        attention.label = "关注";
        attention.depth = -1;
        attention.symbol = 1;
        attention.selected = false;
        this.depthItems.add(attention);
        this.initTagData();
    }

    /**
     * The map is seeded before the request, so the synchronous updateTagList(null) below gives
     * categories straight away. Whichever of the two updates runs last decides the rows.
     */
    private void initTagData() {
        this.subTagMap.put("生活", new String[]{"搞笑", "民生", "婚姻", "美女", "健康", "铁链女", "美食", "王晓东", "美图", "吃瓜", "玄学", "记录"});
        this.subTagMap.put("社会", new String[]{"丰县", "徐州"});
        this.subTagMap.put("军事", new String[]{"俄乌战争"});
        this.subTagMap.put("时政", new String[]{"台湾", "日本"});
        this.subTagMap.put("法制", new String[]{"政法", "法治进行时", "法治"});
        this.subTagMap.put("体育", new String[]{"冬奥"});
        this.subTagMap.put("科技金融", new String[]{"互联网", "科学", "编程"});
        this.subTagMap.put("教育", new String[]{"知识", "少儿", "科普"});
        this.subTagMap.put("文化", new String[]{"文学"});
        this.subTagMap.put("医疗", new String[]{"疫情"});
        this.subTagMap.put("旅行", new String[]{"路书"});
        this.subTagMap.put("历史", new String[]{"易中天"});
        this.subTagMap.put("职场", new String[]{"沟通"});
        this.subTagMap.put("影视娱乐", new String[]{"电影", "美剧", "视频"});
        this.subTagMap.put("情感", new String[]{"婚姻"});
        this.subTagMap.put("汽车", new String[]{"越野"});
        this.subTagMap.put("宠物", new String[]{"猫"});

        // 动态更新标签词库
        ContactHelper.requestContentTags(new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object _jsonUtil, String error) {}

            @Override
            public void onSuccess(Object _jsonUtil, JSONObject response) {
                updateTagList(response);
            }
        });

        // 先用静态数据填充一次
        updateTagList(null);
    }

    /**
     * Returns false when the panel is already hidden, so repeated calls do nothing. updateTabViews
     * runs after GONE is set, so every arrow it draws points down.
     */
    public boolean hide(boolean cancel) {
        if (this.getVisibility() == View.GONE) {
            return false;
        } else {
            this.contentRoot.setTranslationY(0.0F);
            this.setVisibility(View.GONE);
            this.updateTabViews();
            // To apply, tab 0 posts only the look mode, and any other tab posts type, depth and
            // tags together. A cancel restores state only on the tag tab; on other tabs a cancel
            // keeps what was clicked.
            if (!cancel) {
                if (this.currentTab != 0) {
                    this.sendDepthChange();
                } else {
                    this.sendLookModeChange();
                }
            } else if (this.currentTab == 1) {
                this.restoreSnapshot();
            }
            return true;
        }
    }

    /**
     * Each label is first reset to the default colour, then turned blue when its list has a
     * selection past the catch-all first entry.
     */
    private void updateTabViews() {
        // lookModeTab, depthTab, tagTab and typeTab belong to the host's bar and nothing in this
        // class assigns them, so without them there is nothing to redraw.
        if (this.lookModeTab == null || this.depthTab == null || this.tagTab == null || this.typeTab == null) {
            return;
        }
        this.lookModeTab.setCompoundDrawables(null, null, (this.getVisibility() != View.GONE && this.currentTab == 0) ? this.arrowUp : this.arrowDown, null);
        this.depthTab.setCompoundDrawables(null, null, (this.getVisibility() != View.GONE && this.currentTab == -1) ? this.arrowUp : this.arrowDown, null);
        this.tagTab.setCompoundDrawables(null, null, (this.getVisibility() != View.GONE && this.currentTab == 1) ? this.arrowUp : this.arrowDown, null);
        this.typeTab.setCompoundDrawables(null, null, (this.getVisibility() != View.GONE && this.currentTab == 2) ? this.arrowUp : this.arrowDown, null);
        this.lookModeTab.setTextColor(ContextCompat.getColor(this.getContext(), R.color.blackzi));
        this.depthTab.setTextColor(ContextCompat.getColor(this.getContext(), R.color.blackzi));
        this.tagTab.setTextColor(ContextCompat.getColor(this.getContext(), R.color.blackzi));
        this.typeTab.setTextColor(ContextCompat.getColor(this.getContext(), R.color.blackzi));
        // The label follows getCurrentLookMode, and mode 0 or any unmatched mode keeps the browse
        // label.
        String modeString = "浏览模式";
        if (this.getCurrentLookMode() == 1) {
            modeString = "缩略模式";
        }

        if (this.getCurrentLookMode() == 2) {
            modeString = "极简模式";
        }

        this.lookModeTab.setText(modeString);

        for (int i = 0; i < this.lookModeItems.size(); ++i) {
            if (((SelectableItem) this.lookModeItems.get(i)).isSelected() && i > 0) {
                this.lookModeTab.setTextColor(ContextCompat.getColor(this.getContext(), R.color.main_blue));
                break;
            }
        }

        for (int i = 0; i < this.typeItems.size(); ++i) {
            if (((SelectableItem) this.typeItems.get(i)).isSelected() && i > 0) {
                this.depthTab.setTextColor(ContextCompat.getColor(this.getContext(), R.color.main_blue));
                break;
            }
        }

        for (int i = 0; i < this.depthItems.size(); ++i) {
            if (((SelectableItem) this.depthItems.get(i)).isSelected() && i > 0) {
                this.typeTab.setTextColor(ContextCompat.getColor(this.getContext(), R.color.main_blue));
                break;
            }
        }

        // Builds the same comma-joined sub-tag string that sendDepthChange sends, so the tag tab
        // turns blue only when StringUtil.compressToBase64 returns a non-empty result for it.
        String temp = "";
        for (int i = 0; i < this.selectedTags.size(); ++i) {
            NodeTag selectedNode = (NodeTag) this.selectedTags.get(i);
            if (!selectedNode.isLevelOne) {
                temp = temp + selectedNode.searchTag + ",";
            }
        }
        if (!TextUtils.isEmpty(StringUtil.compressToBase64(temp))) {
            this.tagTab.setTextColor(ContextCompat.getColor(this.getContext(), R.color.main_blue));
        }
    }

    /**
     * Returns the mode of the first selected item, or 0 when no item is selected.
     */
    private int getCurrentLookMode() {
        for (int i = 0; i < this.lookModeItems.size(); ++i) {
            if (((SelectableItem) this.lookModeItems.get(i)).isSelected()) {
                return ((LookModeItem) this.lookModeItems.get(i)).mode;
            }
        }
        return 0;
    }


    /**
     * Unselects every tag in selectedTags and empties it. resetAll true then leaves only the
     * sentinel selected, and false leaves no category selected, as used before a single category
     * is picked. The sub-tag column is hidden but not emptied.
     */
    private void clearSelection(boolean resetAll) {
        while (this.selectedTags.size() > 0) {
            ((NodeTag) this.selectedTags.remove(0)).setSelected(false);
        }
        for (int i = 0; i < this.levelOneTags.size(); ++i) {
            NodeTag node = (NodeTag) this.levelOneTags.get(i);
            if (node.content.equals("全部内容分类")) {
                node.setSelected(resetAll);
            } else {
                node.setSelected(false);
            }
        }
        this.levelTwoRecycler.setVisibility(View.INVISIBLE);
        this.updateSelectedTagHint();
        this.levelTwoAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the flag on the given object while keeping selectedTags unique by content. Deselecting
     * removes the first entry with equal content, and selecting adds the object only when no entry
     * has that content. Example: a keyword listed under two categories counts as one entry, so
     * choosing it under the second category leaves the list unchanged, and the stored
     * levelOneTagContent stays that of the first.
     */
    private void selectTag(NodeTag targetNode, boolean selected) {
        targetNode.setSelected(selected);
        if (!selected) {
            for (int i = 0; i < this.selectedTags.size(); ++i) {
                if (((NodeTag) this.selectedTags.get(i)).content.equals(targetNode.getContent())) {
                    this.selectedTags.remove(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < this.selectedTags.size(); ++i) {
                if (((NodeTag) this.selectedTags.get(i)).content.equals(targetNode.getContent())) {
                    return;
                }
            }
            this.selectedTags.add(targetNode);
        }
        this.updateSelectedTagHint();
    }

    /**
     * Recomputes the dot only for the first selected category; other categories keep their old
     * flag, which is why a full reset calls refreshLevelOneSelection instead.
     */
    private void updateSelectedTagHint() {
        NodeTag selectedNode = null;

        for (int i = 0; i < this.levelOneTags.size(); ++i) {
            if (((NodeTag) this.levelOneTags.get(i)).isSelected()) {
                selectedNode = (NodeTag) this.levelOneTags.get(i);
                break;
            }
        }

        if (selectedNode != null) {
            selectedNode.hasLevelTwoTagSelected = false;

            for (int i = 0; i < this.selectedTags.size(); ++i) {
                if (!((NodeTag) this.selectedTags.get(i)).isLevelOne && ((NodeTag) this.selectedTags.get(i)).levelOneTagContent.equals(selectedNode.getContent())) {
                    selectedNode.hasLevelTwoTagSelected = true;
                    break;
                }
            }

            this.levelOneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies the same test as updateSelectedTagHint to every category, costing categories times
     * selected tags.
     */
    private void refreshLevelOneSelection() {
        for (int i = 0; i < this.levelOneTags.size(); ++i) {
            NodeTag node = (NodeTag) this.levelOneTags.get(i);
            node.hasLevelTwoTagSelected = false;

            for (int j = 0; j < this.selectedTags.size(); ++j) {
                if (!((NodeTag) this.selectedTags.get(j)).isLevelOne && ((NodeTag) this.selectedTags.get(j)).levelOneTagContent.equals(node.getContent())) {
                    node.hasLevelTwoTagSelected = true;
                    break;
                }
            }
        }
        this.levelOneAdapter.notifyDataSetChanged();
    }

    /**
     * Removes sub-tags from selectedTags, either all of them or, with currentNodeOnly, only those
     * under the currently selected category; category entries stay. With currentNodeOnly and no
     * category selected, nothing is removed from the list.
     */
    private void resetTagSelection(boolean currentNodeOnly, boolean updateView) {
        NodeTag currentNode = null;

        int i;
        for (i = 0; i < this.levelOneTags.size(); ++i) {
            if (((NodeTag) this.levelOneTags.get(i)).isSelected()) {
                currentNode = (NodeTag) this.levelOneTags.get(i);
                break;
            }
        }

        for (i = 0; i < this.selectedTags.size(); ++i) {
            if (!((NodeTag) this.selectedTags.get(i)).isLevelOne && (!currentNodeOnly || (currentNode != null && currentNode.content.equals(((NodeTag) this.selectedTags.get(i)).levelOneTagContent)))) {
                ((NodeTag) this.selectedTags.remove(i)).setSelected(false);
                // Stepping i back after a removal keeps the element that shifted into slot i from
                // being skipped.
                --i;
            }
        }

        // Every visible sub-tag row is cleared in either mode, because the column only ever holds
        // one category's sub-tags.
        for (i = 0; i < this.levelTwoTags.size(); ++i) {
            ((SelectableItem) this.levelTwoTags.get(i)).setSelected(false);
        }
        if (currentNodeOnly) {
            this.updateSelectedTagHint();
        } else {
            this.refreshLevelOneSelection();
        }

        if (updateView) {
            this.levelTwoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the lists and the flag are restored here; no adapter is notified, and multiButton keeps
     * its current text.
     */
    private void restoreSnapshot() {
        this.levelOneTags.clear();
        this.levelOneTags.addAll(this.savedLevelOneTags);
        this.levelTwoTags.clear();
        this.levelTwoTags.addAll(this.savedLevelTwoTags);
        this.selectedTags.clear();
        this.selectedTags.addAll(this.savedSelectedTags);
        this.multiSelect = this.savedMultiSelect;
    }


    /**
     * Leaving multi-select clears every chosen sub-tag and puts the sentinel back at index 0,
     * while entering it removes the sentinel. Example: after choosing category A and sub-tag x,
     * the multi button drops x, adds the sentinel unselected because A is still selected, and
     * rebuilds A's sub-tags; keepCurrentSelection false makes showSubTags clear selectedTags and
     * then reselect A.
     */
    private void setMultiSelect(boolean targetMode, boolean keepCurrentSelection) {
        boolean fromMulti = this.multiSelect && !targetMode;
        this.multiSelect = targetMode;
        this.multiButton.setText(this.multiSelect ? "取消多选" : "多选");

        NodeTag allTag;
        if (!this.multiSelect) {
            this.buttonLayout.setVisibility(View.GONE);
            if (fromMulti) {
                this.resetTagSelection(false, true);
            }

            // get(0) needs levelOneTags to be non-empty.
            if (!((NodeTag) this.levelOneTags.get(0)).content.equals("全部内容分类")) {
                allTag = new NodeTag();
                allTag.content = "全部内容分类";
                allTag.searchTag = "";
                boolean selected = true;

                if (fromMulti) {
                    for (int i = 0; i < this.levelOneTags.size(); ++i) {
                        if (((NodeTag) this.levelOneTags.get(i)).isSelected()) {
                            selected = false;
                            break;
                        }
                    }
                }

                // isTagSelected(null) asks whether anything at all is selected.
                if (this.isTagSelected(null)) {
                    selected = false;
                }
                allTag.selected = selected;
                this.levelOneTags.add(0, allTag);
            }
        } else {
            this.buttonLayout.setVisibility(View.VISIBLE);
            if (((NodeTag) this.levelOneTags.get(0)).content.equals("全部内容分类")) {
                this.levelOneTags.remove(0);
            }
        }

        int selectedIndex = -1;
        for (int i = 0; i < this.levelOneTags.size(); ++i) {
            if (((NodeTag) this.levelOneTags.get(i)).isSelected()) {
                selectedIndex = i;
                break;
            }
        }

        // When no category is selected, the sub-tag column is left as it is.
        if (selectedIndex >= 0) {
            this.showSubTags((NodeTag) this.levelOneTags.get(selectedIndex), keepCurrentSelection);
        }

        this.refreshLevelOneSelection();
        this.levelOneAdapter.notifyDataSetChanged();
    }

    /**
     * The single-choice lists select by label equality, so every entry sharing the tapped label is
     * selected. A tap on a non-tag row falls through to hide(false).
     */
    private void onFilterItemClick(SelectableItem model) {
        int i;
        if (model instanceof FeedTypeItem) {
            for (i = 0; i < this.typeItems.size(); ++i) {
                if (((SelectableItem) this.typeItems.get(i)).getContent().equals(model.getContent())) {
                    ((SelectableItem) this.typeItems.get(i)).setSelected(true);
                } else {
                    ((SelectableItem) this.typeItems.get(i)).setSelected(false);
                }
            }
        } else if (model instanceof LookModeItem) {
            for (i = 0; i < this.lookModeItems.size(); ++i) {
                if (((SelectableItem) this.lookModeItems.get(i)).getContent().equals(model.getContent())) {
                    ((SelectableItem) this.lookModeItems.get(i)).setSelected(true);
                } else {
                    ((SelectableItem) this.lookModeItems.get(i)).setSelected(false);
                }
            }
        } else if (model instanceof RelationDepthItem) {
            for (i = 0; i < this.depthItems.size(); ++i) {
                if (((SelectableItem) this.depthItems.get(i)).getContent().equals(model.getContent())) {
                    ((SelectableItem) this.depthItems.get(i)).setSelected(true);
                } else {
                    ((SelectableItem) this.depthItems.get(i)).setSelected(false);
                }
            }
        } else if (model instanceof NodeTag) {
            NodeTag node = (NodeTag) model;
            // A category tap selects exactly the tapped category by content and unselects the
            // others through selectTag, which also adds the tapped one to selectedTags.
            // wasSelected is read before that loop, so tapping the category that is already
            // selected stops before the sub-tags are rebuilt.
            if (node.isLevelOne) {
                boolean wasSelected = node.isSelected();

                for (i = 0; i < this.levelOneTags.size(); ++i) {
                    if (((SelectableItem) this.levelOneTags.get(i)).getContent().equals(node.getContent())) {
                        this.selectTag((NodeTag) this.levelOneTags.get(i), true);
                    } else {
                        this.selectTag((NodeTag) this.levelOneTags.get(i), false);
                    }
                }

                if (!this.multiSelect) {
                    if (node.getContent().equals("全部内容分类")) {
                        this.hide(false);
                        return;
                    }

                    if (wasSelected) {
                        return;
                    }
                    this.showSubTags(node, false);
                } else {
                    if (wasSelected) {
                        return;
                    }
                    this.showSubTags(node, false);
                }
            } else if (!this.multiSelect) {
                for (i = 0; i < this.levelTwoTags.size(); ++i) {
                    if (((SelectableItem) this.levelTwoTags.get(i)).getContent().equals(node.getContent())) {
                        this.selectTag((NodeTag) this.levelTwoTags.get(i), true);
                    } else {
                        this.selectTag((NodeTag) this.levelTwoTags.get(i), false);
                    }
                }
                this.hide(false);
            } else {
                // The synthetic first row from showSubTags matches this prefix; a real keyword
                // with the same prefix would take this branch too. Example: rows [all, x, y] with
                // only x chosen select all three; a second tap with all chosen clears this
                // category's sub-tags.
                if (node.getContent().startsWith("全部")) {
                    boolean hasUnselected = false;
                    for (i = 0; i < this.levelTwoTags.size(); ++i) {
                        if (!((SelectableItem) this.levelTwoTags.get(i)).isSelected()) {
                            hasUnselected = true;
                            break;
                        }
                    }

                    if (hasUnselected) {
                        this.selectAllLevelTwo(true);
                    } else {
                        this.resetTagSelection(true, true);
                    }
                } else {
                    this.selectTag(node, !node.isSelected());
                    this.levelTwoAdapter.notifyDataSetChanged();
                }
            }
            return;
        }
        // 非标签项选择后直接关闭并应用
        this.hide(false);
    }

    /**
     * Selects every sub-tag row when a category is selected; the argument only controls whether
     * the list is redrawn.
     */
    private void selectAllLevelTwo(boolean selected) {
        NodeTag current = null;
        int i;
        for (i = 0; i < this.levelOneTags.size(); ++i) {
            if (((NodeTag) this.levelOneTags.get(i)).isSelected()) {
                current = (NodeTag) this.levelOneTags.get(i);
                break;
            }
        }
        if (current != null) {
            for (i = 0; i < this.levelTwoTags.size(); ++i) {
                this.selectTag((NodeTag) this.levelTwoTags.get(i), true);
            }
            this.updateSelectedTagHint();
            if (selected) {
                this.levelTwoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The sentinel hides the column and clears all sub-tags. Any other category rebuilds
     * levelTwoTags: first a synthetic row whose label is the prefix plus the category and whose
     * searchTag is the category itself, then one row per keyword, each preselected if selectedTags
     * holds equal content. Example: category A with [x, y] gives rows prefix+A, x, y.
     */
    private void showSubTags(NodeTag selectedNode, boolean skipSelect) {
        if (selectedNode.content.equals("全部内容分类")) {
            this.levelTwoRecycler.setVisibility(View.INVISIBLE);
            this.resetTagSelection(false, true);
        } else {
            // In single-select a new category pick clears all earlier choices and reselects only
            // this category, while skipSelect keeps the earlier choices.
            if (!this.multiSelect && !skipSelect) {
                this.clearSelection(false);
                selectedNode.setSelected(true);
            }
            this.levelTwoTags.clear();
            NodeTag allTag = new NodeTag();
            allTag.content = "全部" + selectedNode.content;
            allTag.searchTag = selectedNode.content;
            allTag.isLevelOne = false;
            allTag.levelOneTagContent = selectedNode.content;
            allTag.setSelected(this.isTagSelected(allTag));
            this.levelTwoTags.add(allTag);

            // A category with no entry in subTagMap gives null here, and the loop below then
            // throws.
            String[] subNodeKeywords = (String[]) this.subTagMap.get(selectedNode.content);
            for (int i = 0; i < subNodeKeywords.length; ++i) {
                NodeTag node = new NodeTag();
                node.isLevelOne = false;
                node.content = subNodeKeywords[i];
                node.searchTag = subNodeKeywords[i];
                node.levelOneTagContent = selectedNode.content;
                node.setSelected(this.isTagSelected(node));
                this.levelTwoTags.add(node);
            }

            this.levelTwoRecycler.setVisibility(View.VISIBLE);
            this.levelTwoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares content rather than identity because showSubTags builds new row objects on every
     * call; a null argument asks whether selectedTags holds anything.
     */
    private boolean isTagSelected(NodeTag node) {
        if (node == null) {
            return !this.selectedTags.isEmpty();
        }
        for (int i = 0; i < this.selectedTags.size(); ++i) {
            if (((NodeTag) this.selectedTags.get(i)).content.equals(node.content))
                return true;
        }
        return false;
    }

    /**
     * The Intent is posted as an EventBus event rather than sent as a system broadcast, so
     * subscribers receive it by its type.
     */
    private void sendLookModeChange() {
        Intent intent = new Intent("INTENT_ACTION_CHANGE_LOOK_MODE");
        intent.putExtra("KEY_BROWSER_MODE", this.getCurrentLookMode());
        EventBus.getDefault().post(intent);
    }

    /**
     * Takes the first selected type's value and the first selected depth entry's depth and symbol,
     * falling back to an empty string, 0 and 0 when nothing is selected.
     */
    private void sendDepthChange() {
        String channelIds = "";
        for (int i = 0; i < this.typeItems.size(); ++i) {
            FeedTypeItem typeItem = (FeedTypeItem) this.typeItems.get(i);
            if (typeItem.selected) {
                channelIds = typeItem.value;
                break;
            }
        }
        int relationDepth = 0;
        int relationSymble = 0;
        for (int i = 0; i < this.depthItems.size(); ++i) {
            RelationDepthItem itemDepth = (RelationDepthItem) this.depthItems.get(i);
            if (itemDepth.selected) {
                relationDepth = itemDepth.depth;
                relationSymble = itemDepth.symbol;
                break;
            }
        }
        String tagsBase64 = "";
        // Tags are encoded only when the sentinel is absent, as in multi-select, or is not
        // selected. Example: sub-tag x chosen under A gives the string "x," before encoding, while
        // category entries in selectedTags are skipped.
        if (!this.levelOneTags.isEmpty()) {
            // 选中了一级标签
            if (!((NodeTag) this.levelOneTags.get(0)).content.equals("全部内容分类")
                    || !((NodeTag) this.levelOneTags.get(0)).isSelected()
            ) {
                String temp = "";
                for (int i = 0; i < this.selectedTags.size(); ++i) {
                    NodeTag selectedNode = (NodeTag) this.selectedTags.get(i);
                    if (!selectedNode.isLevelOne) {
                        temp = temp + selectedNode.searchTag + ",";
                    }
                }
                tagsBase64 = StringUtil.compressToBase64(temp);
            }
        }
        // On the tag tab an empty tag result switches back to single-select and leaves only the
        // sentinel selected, so the panel returns to its default tag state.
        if (TextUtils.isEmpty(tagsBase64) && this.currentTab == 1) {
            setMultiSelect(false, true);
            clearSelection(true);
        }
        // 发送参数改变
        Intent intent = new Intent("com.calnonia.action.ACTION_MAIN_RMSG_LIST_RELATION_DEPTH_CHANGE");
        intent.putExtra("KEY_REQUEST_INT", relationDepth);
        intent.putExtra("KEY_REQUEST_SYMBOLE", relationSymble);
        intent.putExtra("KEY_REQUEST_CHANNEL_IDS", channelIds);
        intent.putExtra("KEY_REQUEST_TAGS", tagsBase64);
        EventBus.getDefault().post(intent);
    }
}
