/*
 * Shows an overlay filter panel for a message list: the user picks a browse mode, a relation
 * source and a two-level tag selection, and the result is posted on EventBus when the panel closes
 * with changes applied. Clicks from every adapter go to onItemClick, which flips the selection
 * flags on the item lists and keeps the shared selectedTags list in step through setTagSelected.
 * Level-one tags come from a built-in parent-to-children map, which a successful server reply
 * replaces, and picking a parent rebuilds the level-two list from that map. dismiss either
 * publishes the filter and snapshots tag state with saveState, or rolls back to the last snapshot
 * with restoreSavedState.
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
import com.calnonia.core.widget.normal.FlowLayoutManager;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts GONE, and a tap on its own background closes it without applying changes; the panel is
 * only ever hidden here.
 */
public class RmsgFilterPopupWindowNew extends FrameLayout {

    /**
     * Lets the adapters and onItemClick treat all four item kinds alike; getContent is both the
     * shown text and the key used to match one item against another.
     */
    private interface FilterItem {
        String getContent();

        boolean isSelected();

        void setSelected(boolean selected);
    }

    /**
     * mode holds one of the MODE_* values, and highlighted is both the selection flag and what
     * LookModeAdapter colours the background by.
     */
    private class LookModeItem implements FilterItem {
        String title;
        int mode;
        boolean highlighted = false;

        @Override
        public String getContent() {
            return title;
        }

        @Override
        public boolean isSelected() {
            return highlighted;
        }

        @Override
        public void setSelected(boolean selected) {
            this.highlighted = selected;
        }
    }

    private View tagFrame, contentFrame;
    private View buttonLayout;
    private TextView multiBtn;
    private View resetButton;

    private View contentRoot;
    private RecyclerView simpleRecycler;
    private RecyclerView lookModeRecycler;
    private RecyclerView relationRecycler;
    private RecyclerView tagLevelOneRecycler;
    private RecyclerView tagLevelTwoRecycler;
    private View confirmButton,selectedLabelsView;

    private SimpleFilterAdapter simpleAdapter;
    private LookModeAdapter lookModeAdapter;
    private RelationAdapter relationAdapter;
    private LevelOneTagAdapter levelOneAdapter;
    private LevelTwoTagAdapter levelTwoAdapter;

    private Drawable arrowUpDrawable, arrowDownDrawable;

    /**
     * Read only by restoreHostBar.
     */
    private Object hostBar;

    /**
     * Every constructor runs initViews, so each inflation path builds the same view tree and data.
     */
    public RmsgFilterPopupWindowNew(Context context) {
        super(context);
        initViews();
    }

    public RmsgFilterPopupWindowNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RmsgFilterPopupWindowNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * These values are stored in LookModeItem.mode and sent as the KEY_BROWSER_MODE extra.
     */
    private static final int MODE_NONE = 0;//浏览
    private static final int MODE_SHRINK = 1;//缩略
    private static final int MODE_CLEAN = 2;//极简
    private int currentMode = MODE_NONE;

    /**
     * Returns the mode of the first highlighted entry, or MODE_NONE when none is highlighted;
     * onItemClick leaves exactly one highlighted after any tap.
     */
    private int getCurrentLookMode() {
        for (int i = 0; i < lookModes.size(); i++) {
            if (lookModes.get(i).isSelected()) {
                return lookModes.get(i).mode;
            }
        }
        return MODE_NONE;
    }

    /**
     * Filled by initFilterData as shrink, browse, clean with browse highlighted; the same list
     * object is given to lookModeAdapter, so flag changes show once the adapter is notified.
     */
    private ArrayList<LookModeItem> lookModes = new ArrayList<>();

    /**
     * value of the first selected entry is what notifyFilterChanged sends as
     * KEY_REQUEST_CHANNEL_IDS.
     */
    private class ContentTypeItem implements FilterItem {
        String title;
        boolean selected = false;
        String value;

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public String getContent() {
            return title;
        }
    }

    private ArrayList<ContentTypeItem> contentTypes = new ArrayList<>();

    /**
     * relationType and depth are copied into the KEY_REQUEST_INT and KEY_REQUEST_SYMBOLE extras;
     * updateSelectedLabels only names a relation that is not the first entry.
     */
    private class RelationItem implements FilterItem {
        String title;
        int relationType;
        int depth;
        boolean selected = false;

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public String getContent() {
            return title;
        }
    }

    private ArrayList<RelationItem> relations = new ArrayList<>();

    /**
     * Serves both levels; content is shown and used to match selections, while searchTag is the
     * text joined into KEY_REQUEST_TAGS.
     */
    public static class NodeTag implements RmsgFilterPopupWindowNew.FilterItem, Serializable {
        String content;
        String searchTag;
        boolean selected = false;
        boolean hasLevelTwoTagSelected = false; // 二级标签是否有标签被选中
        boolean isLevelOne = true; // 是否是一级标签
        String levelOneTagContent; // 所属一级标签

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public String getContent() {
            return content;
        }

    }

    /**
     * After loadTagsFromServer the first entry is always the "全部标签" tag, followed by one tag per
     * key of tagChildrenMap.
     */
    private ArrayList<NodeTag> levelOneTags = new ArrayList<>();
    /**
     * Rebuilt by loadLevelTwoTags for the chosen parent; its first row is "全部" plus the parent's
     * name.
     */
    private ArrayList<NodeTag> levelTwoTags = new ArrayList<>();
    /**
     * Parent name to child names; LinkedHashMap keeps insertion order, which becomes the display
     * order of both lists.
     */
    private LinkedHashMap<String, String[]> tagChildrenMap = new LinkedHashMap<>();
    /**
     * Holds chosen tags of both levels, because level-one taps also go through setTagSelected;
     * matching is by content, so a child text listed under two parents, such as 婚姻, counts as one
     * entry.
     */
    private ArrayList<NodeTag> selectedTags = new ArrayList<>();
    private ArrayList<String> selectedLabels = new ArrayList<>();

    /**
     * Snapshots used to roll back on cancel; the copies hold the same NodeTag objects, so list
     * membership and order are saved but not each tag's flags.
     */
    private ArrayList savedLevelOneTags = new ArrayList();
    private ArrayList savedLevelTwoTags = new ArrayList();
    private ArrayList savedSelectedTags = new ArrayList();
    private boolean savedMultiSelect = true;

    private boolean multiSelect = true;

    /**
     * The tag adapters must exist before initFilterData runs, since loadTagsFromServer calls
     * levelOneAdapter.setNewData.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_rmsg_filter_popup_window_new, this);
        setVisibility(View.GONE);
        contentFrame = findViewById(R.id.content_frame);
        contentRoot = findViewById(R.id.content_root);
        tagFrame = findViewById(R.id.tag_frame);
        buttonLayout = findViewById(R.id.button_layout);
        multiBtn = (TextView) findViewById(R.id.multi_btn);
        resetButton = findViewById(R.id.reset);
        confirmButton = findViewById(R.id.confirm);

        //简单列表(未使用)
        simpleRecycler = (RecyclerView) findViewById(R.id.simple_recycler);
        simpleRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        simpleAdapter = new SimpleFilterAdapter();
        simpleRecycler.setAdapter(simpleAdapter);

        //浏览模式（缩略、浏览、极简）
        lookModeRecycler = findViewById(R.id.look_mode_recycler);

        //消息来源（全部、关注）
        relationRecycler = findViewById(R.id.relation_recycler);

        //标签分类与子分类
        tagLevelOneRecycler = findViewById(R.id.tag_level_one_recycler);
        tagLevelOneRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        levelOneAdapter = new LevelOneTagAdapter();
        // The adapter keeps this list object, so later clear and add calls on levelOneTags show
        // after a notify.
        levelOneAdapter.setNewData(levelOneTags);
        tagLevelOneRecycler.setAdapter(levelOneAdapter);

        tagLevelTwoRecycler = findViewById(R.id.tag_level_two_recycler);
        tagLevelTwoRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        levelTwoAdapter = new LevelTwoTagAdapter();
        levelTwoAdapter.setNewData(levelTwoTags);
        tagLevelTwoRecycler.setAdapter(levelTwoAdapter);

        arrowUpDrawable = ContextCompat.getDrawable(getContext(), R.drawable.watch_room_enter_card_arrow_up);
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getIntrinsicWidth(), arrowUpDrawable.getIntrinsicHeight());
        arrowDownDrawable = ContextCompat.getDrawable(getContext(), R.drawable.watch_room_enter_card_arrow_down);
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getIntrinsicWidth(), arrowDownDrawable.getIntrinsicHeight());

        multiBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false means that, on a switch to single-select, loadLevelTwoTags clears
                // every selected tag and reselects only the current parent.
                setMultiSelect(!multiSelect, false);
            }
        });

        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears level-two choices under every parent, not only the shown one, and redraws
                // the level-two list.
                resetTagSelection(false, true);
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the current choices: publishes them and retakes the snapshot.
                dismiss(false);
            }
        });

        //点击背景收起筛选
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap outside the content closes the panel and rolls tag state back to the last
                // snapshot.
                dismiss(true);
            }
        });

        initFilterData();

        // FlowLayoutManager lays out the look-mode and relation entries as wrapping chips.
        lookModeRecycler.setLayoutManager(new FlowLayoutManager());
        lookModeAdapter = new LookModeAdapter();
        lookModeAdapter.setNewData(lookModes);
        lookModeRecycler.setAdapter(lookModeAdapter);

        relationRecycler.setLayoutManager(new FlowLayoutManager());
        relationAdapter = new RelationAdapter();
        relationAdapter.setNewData(relations);
        relationRecycler.setAdapter(relationAdapter);

    }

    /**
     * Each group starts with exactly one selected entry; relations must keep "全部" at index 0,
     * because updateSelectedLabels skips index 0 when naming the chosen relation.
     */
    private void initFilterData() {
        LookModeItem lm1 = new LookModeItem();
        lm1.title = "缩略模式";
        lm1.mode = MODE_SHRINK;
        lookModes.add(lm1);
        LookModeItem lm2 = new LookModeItem();
        lm2.title = "浏览模式";
        lm2.highlighted = true;
        lm2.mode = MODE_NONE;
        lookModes.add(lm2);
        LookModeItem lm3 = new LookModeItem();
        lm3.title = "极简模式";
        lm3.mode = MODE_CLEAN;
        lookModes.add(lm3);

        ContentTypeItem ct0 = new ContentTypeItem();
        ct0.title = "全部分类";
        ct0.selected = true;
        ct0.value = "";
        contentTypes.add(ct0);
        ContentTypeItem ct1 = new ContentTypeItem();
        ct1.title = "分享此刻";
        ct1.value = "2";
        contentTypes.add(ct1);
        ContentTypeItem ct2 = new ContentTypeItem();
        ct2.title = "外链内转";
        ct2.value = "3";
        contentTypes.add(ct2);
        ContentTypeItem ct3 = new ContentTypeItem();
        ct3.title = "求助悬赏";
        ct3.value = "9998";
        contentTypes.add(ct3);
        ContentTypeItem ct4 = new ContentTypeItem();
        ct4.title = "朋友问答";
        ct4.value = "9999";
        contentTypes.add(ct4);
        ContentTypeItem ct5 = new ContentTypeItem();
        ct5.title = "投票";
        ct5.value = "20";
        contentTypes.add(ct5);

        RelationItem r1 = new RelationItem();
        r1.title = "全部";
        r1.relationType = 0;
        r1.depth = 0;
        r1.selected = true;
        relations.add(r1);
        RelationItem r2 = new RelationItem();
        r2.title = "关注";
        r2.relationType = -1;
        r2.depth = 1;
        r2.selected = false;
        relations.add(r2);
        RelationItem r3 = new RelationItem();
        r3.title = "好友";
        r3.relationType = 1;
        r3.depth = 1;
        r3.selected = false;
        relations.add(r3);
        RelationItem r4 = new RelationItem();
        r4.title = "人脉";
        r4.relationType = 5;
        r4.depth = 0;
        r4.selected = false;
        relations.add(r4);

        // Runs last, so the level-one list is built after the other groups are filled.
        initTagChildren();
    }

    /**
     * Seeds the built-in map, sends the async tag request, then builds the list from the map at
     * once; a success replaces the map, so the list reflects server data whichever call runs last,
     * and a failure leaves the built-in tags in place.
     */
    private void initTagChildren() {
        tagChildrenMap.put("生活", new String[]{"搞笑", "民生", "婚姻", "美女", "健康", "铁链女", "美食", "李雨桐", "美图", "吃瓜", "玄学", "记录"});
        tagChildrenMap.put("社会", new String[]{"丰县", "徐州"});
        tagChildrenMap.put("军事", new String[]{"俄乌战争"});
        tagChildrenMap.put("时政", new String[]{"台湾", "日本"});
        tagChildrenMap.put("法制", new String[]{"政法", "法治进行时", "法治"});
        tagChildrenMap.put("体育", new String[]{"冬奥"});
        tagChildrenMap.put("科技金融", new String[]{"互联网", "科学", "编程"});
        tagChildrenMap.put("教育", new String[]{"知识", "少儿", "科普"});
        tagChildrenMap.put("文化", new String[]{"文学"});
        tagChildrenMap.put("医疗", new String[]{"疫情"});
        tagChildrenMap.put("旅行", new String[]{"路书"});
        tagChildrenMap.put("历史", new String[]{"易中天"});
        tagChildrenMap.put("职场", new String[]{"沟通"});
        tagChildrenMap.put("影视娱乐", new String[]{"电影", "美剧", "视频"});
        tagChildrenMap.put("情感", new String[]{"婚姻"});
        tagChildrenMap.put("汽车", new String[]{"越野"});
        tagChildrenMap.put("宠物", new String[]{"猫"});

        ContactHelper.requestRmsgTags(new ImCallback() {
            @Override
            public void onFailure(Object baseObject, String str) {

            }

            @Override
            public void onSuccess(Object baseObject, JSONObject resultObject) {
                loadTagsFromServer(resultObject);
            }
        });

        // 先用本地标签数据初始化
        loadTagsFromServer(null);
    }

    /**
     * Rebuilds the level-one list with "全部标签" selected first and one unselected tag per map key,
     * then retakes the snapshot; a late server reply therefore also resets the level-one choice.
     */
    private void loadTagsFromServer(JSONObject resultObject) {
        levelOneTags.clear();
        NodeTag allTag = new NodeTag();
        allTag.content = "全部标签";
        allTag.searchTag = "";
        allTag.selected = true;
        levelOneTags.add(allTag);


        if (resultObject != null) {
            // Each row gives a parent keyword and a space-separated childTags string; for example
            // childTags "电影 美剧" under 影视娱乐 becomes two children.
            JSONArray jcData = JsonReflector.extractValue(resultObject, "rows", JSONArray.class);
            try {
                // Built in a separate map and swapped in only after every row parses, so a failure
                // partway through ends in the catch and leaves tagChildrenMap as it was.
                LinkedHashMap<String, String[]> map = new LinkedHashMap<>();
                for (int i = 0; i < jcData.length(); i++) {
                    JSONObject item = jcData.getJSONObject(i);
                    String keyword = item.optString("keyword");
                    String childTags = item.optString("childTags");
                    // String.split on an empty childTags yields one empty child, and a double
                    // space yields an empty child between the two names.
                    map.put(keyword, childTags.split(" "));
                }
                tagChildrenMap.clear();
                tagChildrenMap.putAll(map);
                Logger.log("从服务器导入标签数据成功");
            } catch (Exception e) {
                Logger.log("从服务器导入标签数据失败");
            }
        }

        Set<String> keySet = tagChildrenMap.keySet();
        for (String s : keySet) {
            NodeTag tagItem = new NodeTag();
            tagItem.content = s;
            tagItem.searchTag = s;
            tagItem.selected = false;
            tagItem.isLevelOne = true;
            levelOneTags.add(tagItem);
        }

        levelOneAdapter.setNewData(levelOneTags);
        saveState();
    }

    /**
     * Called after the tags load and after each applied dismiss; multiSelect is saved too, so a
     * cancel also undoes a mode switch.
     */
    private void saveState() {
        savedLevelOneTags = new ArrayList(levelOneTags);
        savedLevelTwoTags = new ArrayList(levelTwoTags);
        savedSelectedTags = new ArrayList(selectedTags);
        savedMultiSelect = multiSelect;
    }

    /**
     * needResetLevelTwo is true only on a switch from multi to single, the one case that clears
     * level-two choices first.
     */
    private void setMultiSelect(boolean multiSelect, boolean resetLevelTwo) {
        boolean needResetLevelTwo = this.multiSelect && !multiSelect;
        this.multiSelect = multiSelect;
        // Single-select hides the confirm and reset buttons because a level-two tap there applies
        // and closes at once.
        multiBtn.setText(multiSelect ? "取消多选" : "多选");
        if (!this.multiSelect) {
            buttonLayout.setVisibility(View.GONE);
            if (needResetLevelTwo) {
                resetTagSelection(false, true);
            }
            // 单选模式下首项需为"全部标签"
            if (!levelOneTags.get(0).content.equals("全部标签")) {
                NodeTag allTag = new NodeTag();
                allTag.content = "全部标签";
                allTag.searchTag = "";
                // The inserted entry starts selected only when, after the reset, no level-one tag
                // is selected and selectedTags is empty.
                boolean isSelected = true;
                if (needResetLevelTwo) {
                    for (int i = 0; i < levelOneTags.size(); i++) {
                        if (levelOneTags.get(i).isSelected()) {
                            isSelected = false;
                            break;
                        }
                    }
                }
                if (isSelected) {
                    isSelected = !isTagSelected(null);
                }
                allTag.selected = isSelected;
                levelOneTags.add(0, allTag);
            }
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            if (levelOneTags.get(0).content.equals("全部标签")) {

            }
        }
        // 重新加载当前选中一级标签的二级标签
        for (int i = 0; i < levelOneTags.size(); i++) {
            if (levelOneTags.get(i).isSelected()) {
                loadLevelTwoTags(levelOneTags.get(i), resetLevelTwo);
                break;
            }
        }
        // Recomputes the child-selected dot for every parent, since a mode switch can change
        // choices under any of them.
        refreshLevelTwoFlags();
        levelOneAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the item's flag and selectedTags in step: unselecting removes the first entry with the
     * same content, selecting adds the item only if no entry has that content yet.
     */
    private void setTagSelected(NodeTag item, boolean selected) {
        item.setSelected(selected);
        if (!selected) {
            for (int i = 0; i < selectedTags.size(); i++) {
                if (selectedTags.get(i).content.equals(item.getContent())) {
                    selectedTags.remove(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < selectedTags.size(); i++) {
                if (selectedTags.get(i).content.equals(item.getContent())) {
                    return;
                }
            }
            selectedTags.add(item);
        }
        // Only the selected parent's dot is refreshed here; other parents keep their last computed
        // flag.
        refreshSelectedLevelOneFlag();
    }

    /**
     * Sets hasLevelTwoTagSelected on every parent that has any non-level-one entry in selectedTags
     * whose levelOneTagContent names it.
     */
    private void refreshLevelTwoFlags() {
        for (int i = 0; i < levelOneTags.size(); i++) {
            NodeTag levelOneItem = levelOneTags.get(i);
            levelOneItem.hasLevelTwoTagSelected = false;
            for (int j = 0; j < selectedTags.size(); j++) {
                if (!selectedTags.get(j).isLevelOne && selectedTags.get(j).levelOneTagContent.equals(levelOneItem.getContent())) {
                    levelOneItem.hasLevelTwoTagSelected = true;
                    break;
                }
            }
        }
        levelOneAdapter.notifyDataSetChanged();
    }

    /**
     * Same check as refreshLevelTwoFlags but for the selected parent only; returns early when no
     * parent is selected.
     */
    private void refreshSelectedLevelOneFlag() {
        NodeTag selectedOne = null;
        for (int i = 0; i < levelOneTags.size(); i++) {
            if (levelOneTags.get(i).isSelected()) {
                selectedOne = levelOneTags.get(i);
                break;
            }
        }
        if (selectedOne == null) {
            return;
        }
        selectedOne.hasLevelTwoTagSelected = false;
        for (int i = 0; i < selectedTags.size(); i++) {
            if (!selectedTags.get(i).isLevelOne && selectedTags.get(i).levelOneTagContent.equals(selectedOne.getContent())) {
                selectedOne.hasLevelTwoTagSelected = true;
                break;
            }
        }
        levelOneAdapter.notifyDataSetChanged();
    }

    /**
     * Counts level-two entries, the "全部…" rows included, and picks the first selected relation
     * past index 0; for example 好友 with two child tags gives the labels 好友 and "2个标签".
     */
    private void updateSelectedLabels() {
        int tagCount = 0;
        for (int j = 0; j < selectedTags.size(); j++) {
            if (!selectedTags.get(j).isLevelOne) {
                tagCount++;
            }
        }
        RelationItem r = null;
        for (int i = 0; i < relations.size(); i++) {
            if (relations.get(i).isSelected() && i > 0) {
                r = relations.get(i);
                break;
            }
        }
        // With no tags and the default relation, only the view is hidden; selectedLabels keeps its
        // previous contents.
        if (tagCount == 0 && r == null) {
            if (selectedLabelsView != null) {
                selectedLabelsView.setVisibility(View.GONE);
            }
            return;
        }
        if (selectedLabelsView != null) {
            selectedLabelsView.setVisibility(View.VISIBLE);
        }
        selectedLabels.clear();
        if (r != null) {
            selectedLabels.add(r.title);
        }
        if (tagCount > 0) {
            selectedLabels.add(tagCount + "个标签");
        }
    }

    /**
     * A null argument asks whether anything at all is selected; otherwise the check is a content
     * match against selectedTags.
     */
    private boolean isTagSelected(NodeTag tagItem) {
        if (tagItem == null) {
            return !selectedTags.isEmpty();
        }
        boolean isSelected = false;
        for (int j = 0; j < selectedTags.size(); j++) {
            if (selectedTags.get(j).content.equals(tagItem.content)) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * Empties selectedTags while clearing each removed tag's flag, then clears every level-one
     * flag except "全部标签", which takes selectAll.
     */
    private void clearSelectedTags(boolean selectAll) {
        while (selectedTags.size() > 0) {
            NodeTag lastItem = selectedTags.remove(0);
            lastItem.setSelected(false);
        }
        for (int i = 0; i < levelOneTags.size(); i++) {
            NodeTag item = levelOneTags.get(i);
            if (item.content.equals("全部标签")) {
                item.setSelected(selectAll);
            } else {
                item.setSelected(false);
            }
        }
        // The level-two rows are hidden, not rebuilt, so they keep their old flags until
        // loadLevelTwoTags runs again.
        tagLevelTwoRecycler.setVisibility(View.INVISIBLE);
        refreshSelectedLevelOneFlag();
        levelTwoAdapter.notifyDataSetChanged();
    }

    /***
     * 重置标签状态
     */
    private void resetTagSelection(boolean onlySelectedLevelOne, boolean updateUI) {
        NodeTag selectedOne = null;
        for (int i = 0; i < levelOneTags.size(); i++) {
            if (levelOneTags.get(i).isSelected()) {
                selectedOne = levelOneTags.get(i);
                break;
            }
        }
        // 取消选中的二级标签
        for (int j = 0; j < selectedTags.size(); j++) {
            if (!selectedTags.get(j).isLevelOne && (!onlySelectedLevelOne || (selectedOne != null && selectedOne.content.equals(selectedTags.get(j).levelOneTagContent)))) {
                // j is stepped back after each removal so the element shifted into slot j is
                // checked too.
                NodeTag child = selectedTags.remove(j);
                child.setSelected(false);
                j--;
            }
        }
        // Sets the shown rows' flags directly without touching selectedTags: a row whose content
        // is "全部标签" is selected, all others are cleared.
        for (int i = 0; i < levelTwoTags.size(); i++) {
            FilterItem item = levelTwoTags.get(i);
            if (item.getContent().equals("全部标签")) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        // A partial reset can only change the selected parent's dot, while a full reset may change
        // any parent's.
        if (onlySelectedLevelOne) {
            refreshSelectedLevelOneFlag();
        } else {
            refreshLevelTwoFlags();
        }
        if (updateUI) {
            levelTwoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 简单列表
     */
    private class SimpleFilterAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {

        public SimpleFilterAdapter() {
            super(R.layout.item_rmsg_filter_simple_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, FilterItem item) {
            TextView contentTv = helper.getView(R.id.content);
            contentTv.setText(item.getContent());
            contentTv.setBackgroundResource(item.isSelected() ? R.color.public_gray_e7e7ef : R.color.transparent);
            contentTv.setTextColor(ContextCompat.getColor(RmsgFilterPopupWindowNew.this.getContext(), item.isSelected() ? R.color.main_blue : R.color.blackzi));
            contentTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }
    }

    /**
     * 一级标签
     */
    private class LevelOneTagAdapter extends BaseQuickAdapter<NodeTag, BaseViewHolder> {

        public LevelOneTagAdapter() {
            super(R.layout.item_rmsg_filter_tag_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, NodeTag item) {
            bindItem(helper, item);
        }

        /**
         * The highlight and left line mark a chosen parent but never the "全部标签" entry, and the dot
         * shows only in multi-select when that parent has a chosen child.
         */
        protected void bindItem(BaseViewHolder helper, NodeTag item) {
            TextView contentTv = helper.getView(R.id.content);
            contentTv.setText(item.getContent());
            contentTv.setBackgroundResource((item.isSelected() && !item.content.equals("全部标签")) ? R.color.color_EEEEEE : R.color.transparent);
            contentTv.setTextColor(ContextCompat.getColor(RmsgFilterPopupWindowNew.this.getContext(), item.isSelected() ? R.color.main_blue : R.color.blackzi));
            helper.getView(R.id.left_line).setVisibility((item.isSelected() && !item.content.equals("全部标签")) ? View.VISIBLE : View.GONE);
            helper.getView(R.id.right_point).setVisibility((multiSelect && item.hasLevelTwoTagSelected) ? View.VISIBLE : View.GONE);
            contentTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }
    }

    /**
     * 二级标签列表
     */
    private class LevelTwoTagAdapter extends BaseQuickAdapter<NodeTag, BaseViewHolder> {

        public LevelTwoTagAdapter() {
            super(R.layout.item_rmsg_filter_tag_list_new);
        }

        @Override
        protected void convert(BaseViewHolder helper, NodeTag item) {
            bindItem(helper, item);
        }

        /**
         * The check box mirrors the row's flag, and only a tap on the text is routed to
         * onItemClick.
         */
        protected void bindItem(BaseViewHolder helper, NodeTag item) {
            helper.getView(R.id.root).setBackgroundResource(R.color.color_EEEEEE);
            TextView contentTv = helper.getView(R.id.content);
            contentTv.setText(item.getContent());
            contentTv.setTextColor(ContextCompat.getColor(RmsgFilterPopupWindowNew.this.getContext(), item.isSelected() ? R.color.main_blue : R.color.blackzi));
            CheckBox checkBox = helper.getView(R.id.check_box);
            checkBox.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(item.isSelected());
            contentTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }
    }

    private class LookModeAdapter extends BaseQuickAdapter<LookModeItem, BaseViewHolder> {

        public LookModeAdapter() {
            super(R.layout.item_rmsg_filter_look_mode);
        }

        @Override
        protected void convert(BaseViewHolder helper, LookModeItem item) {
            bindItem(helper, item);
        }

        /**
         * onItemClick only flips flags, so the whole list is redrawn after a tap to clear the old
         * highlight as well as show the new one.
         */
        protected void bindItem(BaseViewHolder helper, LookModeItem item) {
            View root = helper.getView(R.id.root);
            root.setBackgroundResource(item.highlighted ? R.color.main_blue_alpha : R.color.color_EEEEEE);

            TextView contentTv = helper.getView(R.id.look_mode_title);
            contentTv.setText(item.getContent());
            contentTv.setTextColor(ContextCompat.getColor(RmsgFilterPopupWindowNew.this.getContext(), item.isSelected() ? R.color.main_blue : R.color.public_txt_color_999999));
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                    LookModeAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    private class RelationAdapter extends BaseQuickAdapter<RelationItem, BaseViewHolder> {

        public RelationAdapter() {
            super(R.layout.item_rmsg_filter_relation);
        }

        @Override
        protected void convert(BaseViewHolder helper, RelationItem item) {
            bindItem(helper, item);
        }

        /**
         * Same pattern as LookModeAdapter: flag change first, then a full redraw.
         */
        protected void bindItem(BaseViewHolder helper, RelationItem item) {
            View root = helper.getView(R.id.root);
            root.setBackgroundResource(item.selected ? R.color.main_blue_alpha : R.color.color_EEEEEE);

            TextView contentTv = helper.getView(R.id.look_mode_title);
            contentTv.setText(item.getContent());
            contentTv.setTextColor(ContextCompat.getColor(RmsgFilterPopupWindowNew.this.getContext(), item.isSelected() ? R.color.main_blue : R.color.public_txt_color_999999));
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                    RelationAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Content types, look modes and relations are single-choice groups: the entry whose content
     * matches the tapped one is selected and every other is cleared.
     */
    private void onItemClick(final FilterItem item) {
        if (item instanceof ContentTypeItem) {
            for (int i = 0; i < contentTypes.size(); i++) {
                FilterItem contentType = contentTypes.get(i);
                if (contentType.getContent().equals(item.getContent())) {
                    contentType.setSelected(true);
                } else {
                    contentType.setSelected(false);
                }
            }
        } else if (item instanceof LookModeItem) {
            for (int i = 0; i < lookModes.size(); i++) {
                FilterItem look = lookModes.get(i);
                if (look.getContent().equals(item.getContent())) {
                    look.setSelected(true);
                } else {
                    look.setSelected(false);
                }
            }
        } else if (item instanceof RelationItem) {
            for (int i = 0; i < relations.size(); i++) {
                FilterItem relation = relations.get(i);
                if (relation.getContent().equals(item.getContent())) {
                    relation.setSelected(true);
                } else {
                    relation.setSelected(false);
                }
            }
        } else if (item instanceof NodeTag) {
            if (((NodeTag) item).isLevelOne) {
                // lastSelected lets a second tap on the current parent return early instead of
                // rebuilding its level-two list.
                boolean lastSelected = item.isSelected();
                for (int i = 0; i < levelOneTags.size(); i++) {
                    NodeTag node = levelOneTags.get(i);
                    if (node.getContent().equals(item.getContent())) {
                        // Goes through setTagSelected so the chosen parent enters selectedTags and
                        // the others leave it.
                        setTagSelected(node, true);
                    } else {
                        setTagSelected(node, false);
                    }
                }
                if (!multiSelect) {
                    if (item.getContent().equals("全部标签")) {
                        // In single-select, choosing "全部标签" applies the filter and closes the
                        // panel at once.
                        dismiss(false);
                    } else {
                        if (lastSelected) {
                            return;
                        }
                        loadLevelTwoTags((NodeTag) item, false);
                    }
                } else if (multiSelect) {
                    if (lastSelected) {
                        return;
                    }
                    loadLevelTwoTags((NodeTag) item, false);
                }
            } else {
                // In single-select, a level-two tap marks only that row among the shown rows, then
                // applies and closes.
                if (!multiSelect) {
                    for (int i = 0; i < levelTwoTags.size(); i++) {
                        NodeTag node = levelTwoTags.get(i);
                        if (node.getContent().equals(item.getContent())) {
                            setTagSelected(node, true);
                        } else {
                            setTagSelected(node, false);
                        }
                    }
                    dismiss(false);
                    return;
                }
                // The "全部…" row acts as a toggle: if any shown row is unselected, all are
                // selected; if all already are, the selected parent's children are cleared; for
                // example rows 全部体育 and 冬奥 with only 冬奥 chosen become both chosen.
                if (item.getContent().startsWith("全部")) {
                    boolean selectAll = true;
                    for (int i = 0; i < levelTwoTags.size(); i++) {
                        if (!levelTwoTags.get(i).isSelected()) {
                            selectAll = false;
                            break;
                        }
                    }

                    if (!selectAll) {
                        selectAllLevelTwo(true);
                    } else {
                        resetTagSelection(true, true);
                    }
                } else {
                    // Any other row just toggles itself; a child whose text starts with "全部" is
                    // handled by the branch above instead.
                    setTagSelected((NodeTag) item, !item.isSelected());
                    levelTwoAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Does nothing without a selected parent; otherwise adds every shown row, the "全部…" row
     * included, to selectedTags.
     */
    private void selectAllLevelTwo(boolean updateUI) {
        NodeTag selectedOne = null;
        for (int i = 0; i < levelOneTags.size(); i++) {
            if (levelOneTags.get(i).isSelected()) {
                selectedOne = levelOneTags.get(i);
                break;
            }
        }
        if (selectedOne == null) {
            return;
        }
        for (int i = 0; i < levelTwoTags.size(); i++) {
            NodeTag item = levelTwoTags.get(i);
            setTagSelected(item, true);
        }
        refreshSelectedLevelOneFlag();
        if (updateUI) {
            levelTwoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For "全部标签" the level-two list is hidden and every level-two choice dropped; onlyShow true
     * skips the single-select clear so existing choices survive.
     */
    private void loadLevelTwoTags(NodeTag item, boolean onlyShow) {
        if (item.content.equals("全部标签")) {
            tagLevelTwoRecycler.setVisibility(View.INVISIBLE);
            resetTagSelection(false, true);
            return;
        }
        if (!multiSelect && !onlyShow) {
            // Wipes all selections, parent flags included, then sets the parent's flag directly,
            // so in this path the parent itself is not in selectedTags.
            clearSelectedTags(false);
            item.setSelected(true);
        }
        levelTwoTags.clear();
        // The "全部…" row searches by the parent's own name; for example parent 旅行 gives a row shown
        // as 全部旅行 with searchTag 旅行.
        NodeTag allItemTag = new NodeTag();
        allItemTag.content = "全部" + item.content;
        allItemTag.searchTag = item.content;
        allItemTag.isLevelOne = false;
        allItemTag.levelOneTagContent = allItemTag.searchTag;
        // Flags come from selectedTags by content, so reopening a parent shows the choices made
        // earlier.
        allItemTag.setSelected(isTagSelected(allItemTag));
        levelTwoTags.add(allItemTag);
        String[] children = tagChildrenMap.get(item.content);
        for (int i = 0; i < children.length; i++) {
            NodeTag itemTag = new NodeTag();
            itemTag.isLevelOne = false;
            itemTag.content = children[i];
            itemTag.searchTag = children[i];
            itemTag.levelOneTagContent = item.content;
            itemTag.setSelected(isTagSelected(itemTag));
            levelTwoTags.add(itemTag);
        }
        tagLevelTwoRecycler.setVisibility(View.VISIBLE);
        levelTwoAdapter.notifyDataSetChanged();
    }

    /**
     * Only tag state and multiSelect roll back; look mode, relation and content type flags stay as
     * the user left them, and no adapter is notified here.
     */
    private void restoreSavedState() {
        levelOneTags.clear();
        levelOneTags.addAll(savedLevelOneTags);
        levelTwoTags.clear();
        levelTwoTags.addAll(savedLevelTwoTags);
        selectedTags.clear();
        selectedTags.addAll(savedSelectedTags);
        multiSelect = savedMultiSelect;
    }

    /**
     * Takes the first selected content type and relation, and builds the tag list only when the
     * first level-one entry is not a selected "全部标签".
     */
    private void notifyFilterChanged() {
        String channelIds = "";
        for (int i = 0; i < contentTypes.size(); i++) {
            ContentTypeItem contentType = contentTypes.get(i);
            if (contentType.selected) {
                channelIds = contentType.value;
                break;
            }
        }
        int relationType = 0;
        int depth = 0;
        for (int i = 0; i < relations.size(); i++) {
            RelationItem relation = relations.get(i);
            if (relation.selected) {
                relationType = relation.relationType;
                depth = relation.depth;
                break;
            }
        }
        String tags = "";
        //将筛查标签选中的标签进行拼接
        if (!levelOneTags.isEmpty() && (!levelOneTags.get(0).content.equals("全部标签") || !levelOneTags.get(0).isSelected())) {
            // Only level-two entries are joined; for example 体育, 全部体育 and 冬奥 in selectedTags give
            // "体育,冬奥," before StringUtil.removeTrailingComma runs.
            for (int i = 0; i < selectedTags.size(); i++) {
                NodeTag tag = selectedTags.get(i);
                if (!tag.isLevelOne) {
                    tags += (tag.searchTag + ",");
                }
            }

            tags = StringUtil.removeTrailingComma(tags);
        }


        // 缩略模式下没有筛选标签时，重置为"全部标签"
        if (TextUtils.isEmpty(tags)) {
            // In shrink mode an empty tag result also resets the panel so "全部标签" is the selected
            // parent.
            if (getCurrentLookMode() == MODE_SHRINK) {
               clearSelectedTags(true);
            }
        }

        Intent it = new Intent("com.calnonia.action.ACTION_MAIN_RMSG_LIST_RELATION_DEPTH_CHANGE");
        it.putExtra("KEY_REQUEST_INT", relationType);
        it.putExtra("KEY_REQUEST_SYMBOLE", depth);
        it.putExtra("KEY_REQUEST_CHANNEL_IDS", channelIds);
        it.putExtra("KEY_REQUEST_TAGS", tags);
        // The Intent is posted on EventBus as an event object, not sent as a system broadcast.
        EventBus.getDefault().post(it);
    }

    /**
     * Posted on every applied dismiss, even when the mode did not change.
     */
    private void notifyLookModeChanged() {
        Intent it = new Intent("INTENT_ACTION_CHANGE_LOOK_MODE");
        it.putExtra("KEY_BROWSER_MODE", getCurrentLookMode());
        EventBus.getDefault().post(it);
    }

    /**
     * @param withoutChanges 是否不触发筛选变化，false 触发
     * @return 是否执行了收起
     */
    public boolean dismiss(final boolean withoutChanges) {
        // Only a visible panel is closed, and the return value tells the caller whether anything
        // happened.
        boolean needUpdateUI = !(getVisibility() == GONE);
        if (needUpdateUI) {
            contentRoot.setTranslationY(0);
            setVisibility(View.GONE);
            // Labels are computed before the commit or rollback, so after a cancel they still show
            // the discarded choices.
            updateSelectedLabels();
            if (!withoutChanges) {
                notifyFilterChanged();
                notifyLookModeChanged();
                // Snapshot is retaken after notifyFilterChanged, so a shrink-mode reset made there
                // is part of the saved state.
                saveState();
            } else {
                restoreSavedState();
            }
            restoreHostBar();
        }
        return needUpdateUI;
    }

    /**
     * Does nothing when hostBar is null or of any other type; for TopBarForMultiFunc the first tab
     * gets the down arrow back.
     */
    public void restoreHostBar() {
        if (hostBar == null) {
            return;
        }
        if (hostBar instanceof TopBarForMultiFunc) {
            ((TopBarForMultiFunc) hostBar).setTabDrawable(0, R.drawable.watch_room_enter_card_arrow_down);
        }
    }

}
