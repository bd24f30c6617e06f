/*
 * Builds a three-column filter panel: a fixed top-level list of relation kinds, and second and
 * third columns whose tags are loaded from the current account's contact or from the group list
 * once a top-level kind is picked. Taps go through onTagClicked, which updates the selected flags
 * in a column's list and reloads the lower columns on a top-level tap. It then rebuilds the flat
 * selectedNodeList, the summary chip list (at most one entry) and the empty-view, confirm-button
 * and settings-link state. The column lists, selectedNodeList and the four adapters are shared
 * state; rebuildSelectionNodes recollects selectedNodeList from the columns before deriving the
 * chip from it. Callers snapshot and replay a selection with saveSelection, restoreSelection and
 * applySelection, read getCloudTags for a space-separated query string and getTips for the summary
 * text, and learn of confirm taps through ConfirmCallback.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.InterestTag;
import com.calnonia.core.model.SchoolInfo;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.SettingIndustryAct;
import com.calnonia.socialconnect.activity.SettingInterestAct;
import com.calnonia.socialconnect.activity.SettingSchoolListAct;
import com.calnonia.socialconnect.activity.SettingTowneeAct;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ListUtil;
import com.calnonia.util.StringUtil;
import account.AccountManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the whole filter panel in one inflated layout, with each column backed by a mutable list
 * that its adapter reads directly, so changing a list and calling notifyDataSetChanged is how
 * every column is redrawn.
 */
public class CusIntimacyFilterView extends FrameLayout {

    /**
     * Source of the schools, areas, industries and hobbies for the lower columns. It is read in
     * every constructor before initViews and read again in applySelection, so a restore uses the
     * account's current data.
     */
    private CloudContact cloudContact;

    /**
     * These labels are both display text and the keys compared by content and by the switch
     * statements, so changing one changes matching, switching and the strings that reach the chip.
     */
    private final String allTag = "全部";
    private final String schoolTag = "校友";
    private final String homeTownTag = "同乡";
    private final String industryTag = "同行";
    private final String interestTag = "兴趣";
    private final String publicGroupFriendTag = "群友";

    /**
     * Fixed summary and header texts. allTagForLevelOne is also the value getTips maps to an empty
     * string, and the level-three and level-four texts are non-clickable title rows in the
     * hometown columns.
     */
    private final String allTagForLevelOne = "全部缘份";
    private final String allTagForLevelTwo = "全部校友";
    private final String allTagForLevelThree = "选择家乡";
    private final String allTagForLevelFour = "选择当前所在地";

    private RecyclerView levelOneRecyclerView;
    private RecyclerView levelTwoRecyclerView;
    private RecyclerView levelThreeRecyclerView;
    private RecyclerView selectionRecyclerView;
    private TextView emptyView;

    private TextView settingContent;
    private TextView settingQuery;

    private TopLevelTagAdapter topLevelTagAdapter;
    private MultiTagAdapter levelTwoTagAdapter;
    private MultiTagAdapter levelThreeTagAdapter;
    private SelectionTagAdapter selectionTagAdapter;

    /**
     * Backing lists for the three columns. The adapters hold these same instances, so the lists
     * are cleared and refilled in place and never reassigned.
     */
    private ArrayList<NodeTag> levelOneList = new ArrayList<>();
    private ArrayList<NodeTag> levelTwoList = new ArrayList<>();
    private ArrayList<NodeTag> levelThreeList = new ArrayList<>();

    /**
     * Flat list of the currently selected tags, top level first, then level two, then level three.
     * collectSelected rebuilds it, and findFirstLevelTag and firstLevelContent rely on that order.
     */
    private ArrayList<NodeTag> selectedNodeList = new ArrayList<>();
    /**
     * Snapshot taken by saveSelection and replayed by restoreSelection; it is replaced as a whole,
     * not edited in place.
     */
    private ArrayList<NodeTag> savedSelectedNodeList = new ArrayList<>();
    /**
     * Items for the horizontal summary row; rebuildSelectionNodes refills it with at most one
     * entry.
     */
    private ArrayList<NodeTag> selectionNodeList = new ArrayList<>();

    private ConfirmCallback confirmCallback;

    /**
     * Invoked only from the confirm button, and only while that button is left clickable by
     * refreshPanelState.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * All three constructors fetch the current contact before initViews, because initViews ends up
     * calling the loaders, which read cloudContact.
     */
    public CusIntimacyFilterView(@NonNull Context context) {
        super(context);
        cloudContact = AccountManager.getInstance().getCurrentContact();
        initViews();
    }

    public CusIntimacyFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        cloudContact = AccountManager.getInstance().getCurrentContact();
        initViews();
    }

    public CusIntimacyFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cloudContact = AccountManager.getInstance().getCurrentContact();
        initViews();
    }

    /**
     * Inflates the layout, wires one adapter per column, and then sets up the default state in a
     * fixed order: the top list with the all tag selected, then the summary, the panel state and
     * the saved snapshot.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_intimacy_filter, this);
        levelOneRecyclerView = findViewById(R.id.intimacy_level_one_recycler);
        levelTwoRecyclerView = findViewById(R.id.intimacy_level_two_recycler);
        levelThreeRecyclerView = findViewById(R.id.intimacy_level_three_recycler);
        selectionRecyclerView = findViewById(R.id.intimacy_selection_recycler_view);
        emptyView = findViewById(R.id.intimacy_empty_view);
        settingContent = findViewById(R.id.intimacy_setting);
        settingQuery = findViewById(R.id.intimacy_confirm);

        topLevelTagAdapter = new TopLevelTagAdapter();
        topLevelTagAdapter.setNewData(levelOneList);
        levelOneRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        levelOneRecyclerView.setAdapter(topLevelTagAdapter);

        levelTwoTagAdapter = new MultiTagAdapter(levelTwoList);
        levelTwoRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        levelTwoRecyclerView.setAdapter(levelTwoTagAdapter);

        levelThreeTagAdapter = new MultiTagAdapter(levelThreeList);
        levelThreeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        levelThreeRecyclerView.setAdapter(levelThreeTagAdapter);

        // The summary row scrolls horizontally, unlike the three vertical columns.
        selectionTagAdapter = new SelectionTagAdapter(selectionNodeList);
        selectionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        selectionRecyclerView.setAdapter(selectionTagAdapter);

        settingContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettingPage();
            }
        });

        settingQuery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClicked();
            }
        });

        // The order matters: the top tags must exist before rebuildSelectionNodes collects them,
        // and refreshPanelState needs the collected list to find the selected top-level tag.
        loadTopLevelTags();
        rebuildSelectionNodes();
        refreshPanelState(findFirstLevelTag(selectedNodeList));
        // Stores the default all-tag state, so a restoreSelection before any confirm goes back to
        // it.
        saveSelection();
    }

    /**
     * Fills the top column with six fixed kinds, with only the all tag selected. No lower columns
     * are loaded here, so at start the lower lists stay empty.
     */
    private void loadTopLevelTags() {
        levelOneList.clear();
        NodeTag level1TagEntity = new NodeTag();
        level1TagEntity.levelInt = 1;
        level1TagEntity.selected = true;
        level1TagEntity.content = allTag;
        levelOneList.add(level1TagEntity);

        level1TagEntity = new NodeTag();
        level1TagEntity.levelInt = 1;
        level1TagEntity.selected = false;
        level1TagEntity.content = schoolTag;
        levelOneList.add(level1TagEntity);

        level1TagEntity = new NodeTag();
        level1TagEntity.levelInt = 1;
        level1TagEntity.selected = false;
        level1TagEntity.content = homeTownTag;
        levelOneList.add(level1TagEntity);

        level1TagEntity = new NodeTag();
        level1TagEntity.levelInt = 1;
        level1TagEntity.selected = false;
        level1TagEntity.content = industryTag;
        levelOneList.add(level1TagEntity);

        level1TagEntity = new NodeTag();
        level1TagEntity.levelInt = 1;
        level1TagEntity.selected = false;
        level1TagEntity.content = interestTag;
        levelOneList.add(level1TagEntity);

        level1TagEntity = new NodeTag();
        level1TagEntity.levelInt = 1;
        level1TagEntity.selected = false;
        level1TagEntity.content = publicGroupFriendTag;
        levelOneList.add(level1TagEntity);

        topLevelTagAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a tap at any level. Tags without a checkbox behave as single-choice, and tags with
     * one toggle. The method then updates the dependent columns, the summary and the panel state.
     */
    private void onTagClicked(NodeTag nodeTag) {
        // A single-choice tap on a tag already in selectedNodeList, matched by level and content,
        // is ignored. This keeps a top-level tap on the current kind from reloading and resetting
        // the lower columns.
        if (!nodeTag.hasCheckBox) {//单选
            for (int i = 0; i < selectedNodeList.size(); i++) {
                NodeTag selectedTag = selectedNodeList.get(i);
                if (selectedTag.levelInt == nodeTag.levelInt && selectedTag.content.equals(nodeTag.content)) {
                    return;
                }
            }
        }
        // The column is chosen from levelInt. Any level outside 1 to 3 is dropped by the next
        // check.
        BaseQuickAdapter<NodeTag, BaseViewHolder> currentAdapter = null;
        if (nodeTag.levelInt == 1) currentAdapter = topLevelTagAdapter;
        else if (nodeTag.levelInt == 2) currentAdapter = levelTwoTagAdapter;
        else if (nodeTag.levelInt == 3) currentAdapter = levelThreeTagAdapter;

        if (currentAdapter == null) return;

        // Single-choice: only the tag with the same content stays selected. Multi-choice: only
        // tags with that content flip. Since matching is by content, two tags with equal content
        // in one column change together.
        for (int i = 0; i < currentAdapter.getData().size(); i++) {
            NodeTag levelTag = currentAdapter.getData().get(i);
            if (!nodeTag.hasCheckBox) {//单选
                levelTag.setSelected(levelTag.content.equals(nodeTag.content));
                continue;
            }
            if (levelTag.content.equals(nodeTag.content)) {
                levelTag.setSelected(!levelTag.selected);
            }
        }

        // Keeps the column's all checkbox consistent with the others. isAllSelected is computed
        // after the toggle above and ignores the all entry itself.
        if (nodeTag.hasCheckBox) {
            boolean isAllSelected = true;//当前页面是否所有都被选中
            for (int i = 0; i < currentAdapter.getData().size(); i++) {
                NodeTag levelTag = currentAdapter.getData().get(i);
                if (!levelTag.isSelected() && !levelTag.getContent().equals(allTag)) {
                    isAllSelected = false;
                    break;
                }
            }

            // When the all entry was tapped, its new state is read from index 0 and copied to
            // every entry. The loaders always place the all entry first. Example: all, A and B are
            // selected; tapping all clears all three, and tapping it again selects all three.
            if (nodeTag.getContent().equals(allTag)) {//当选择全部时，选中或取消所有
                boolean isSelectedAll = true;
                if (currentAdapter.getData().size() != 0) {
                    isSelectedAll = currentAdapter.getData().get(0).selected;
                }
                for (int i = 0; i < currentAdapter.getData().size(); i++) {
                    NodeTag levelTag = currentAdapter.getData().get(i);
                    levelTag.setSelected(isSelectedAll);
                }
            } else {
                // When another entry was tapped, the all entry follows the rest. Example: all, A
                // and B are selected; unchecking B makes isAllSelected false, so all is cleared
                // too. Rechecking B sets it again.
                for (int i = 0; i < currentAdapter.getData().size(); i++) {//选择了非全部，全部则被勾选或取消
                    NodeTag levelTag = currentAdapter.getData().get(i);
                    if (levelTag.content.equals(allTag)) {
                        levelTag.setSelected(isAllSelected);
                    }
                }
            }
        }

        currentAdapter.notifyDataSetChanged();

        // Only a top-level tap reloads the lower columns. onTopLevelSelected also refreshes the
        // panel, and the call at the end refreshes it again once selectedNodeList is current.
        if (nodeTag.levelInt == 1) {
            onTopLevelSelected(nodeTag);
        }

        // The summary must be rebuilt before refreshPanelState, because collectSelected inside it
        // is what updates selectedNodeList, which refreshPanelState reads.
        rebuildSelectionNodes();
        refreshPanelState(nodeTag);
    }

    /*底部选择项*/
    private void rebuildSelectionNodes() {
        // Rebuilds selectedNodeList from the columns first, so the summary always reflects the
        // live selected flags.
        collectSelected();
        NodeTag topLevelSelectedTag = findFirstLevelTag(selectedNodeList);
        // With no selected top-level tag, the method returns before clearing, so the previous
        // summary stays visible.
        if (topLevelSelectedTag == null) {
            return;
        }

        selectionNodeList.clear();
        String topLevelselectedTagContent = topLevelSelectedTag.content;
        switch (topLevelselectedTagContent) {
            case schoolTag: {
                NodeTag selectedLevelTwoTag = findSelectedTag(levelTwoList);
                NodeTag selectedLevelThreeTag = findSelectedTag(levelThreeList);
                String levelTwoTag = "";

                // Joins the selected school and the selected in-school or out-of-school option
                // with a space, skipping any all entry. Example: a school plus the in-school
                // option gives "school option"; all plus all falls back to allTagForLevelTwo.
                if (selectedLevelTwoTag != null && !selectedLevelTwoTag.content.equals(allTag)) {
                    levelTwoTag = levelTwoTag + selectedLevelTwoTag.content;
                }

                if (selectedLevelThreeTag != null && !selectedLevelThreeTag.content.equals(allTag)) {
                    if (!levelTwoTag.isEmpty()) {
                        levelTwoTag += " ";
                    }
                    levelTwoTag += selectedLevelThreeTag.content;
                }

                if (levelTwoTag.isEmpty()) levelTwoTag = allTagForLevelTwo;

                NodeTag nodeTag = new NodeTag();
                nodeTag.content = levelTwoTag;
                selectionNodeList.add(nodeTag);
            }
            break;

            case homeTownTag: {
                NodeTag selectedLevelTwoTag = findSelectedTag(levelTwoList);
                NodeTag selectedLevelThreeTag = findSelectedTag(levelThreeList);

                String levelTwoTag = selectedLevelTwoTag != null ? selectedLevelTwoTag.getContent() : "";
                String levelThreeTag = "";
                if (selectedLevelThreeTag != null) {
                    levelThreeTag = selectedLevelThreeTag.getContent();
                    // The selected live-area tag is cast to CloudContact.Area. Only area tags have
                    // bindObj set, and the title row is created unselected, so a selected
                    // level-three tag here is normally an area. An area code of "00" swaps its
                    // name for a fixed literal.
                    if (((CloudContact.Area) selectedLevelThreeTag.bindObj).getCode().equals("00")) {
                        levelThreeTag = "友接接";
                    }
                }
                // The summary puts the born-area name, a fixed connector and the live-area name
                // together. When both are empty, a fixed full phrase is used instead.
                String levelTag = levelTwoTag + "人在" + levelThreeTag;
                if (levelTwoTag.isEmpty() && levelThreeTag.isEmpty()) {
                    levelTag = "人在友接接";
                }

                NodeTag nodeTag = new NodeTag();
                nodeTag.content = levelTag;
                selectionNodeList.add(nodeTag);
            }
            break;

            case industryTag: {
                NodeTag selectedLevelTwoTag = findSelectedTag(levelTwoList);
                // Industry has no all entry and no summary when nothing is selected, which happens
                // when the contact lists no industries.
                if (selectedLevelTwoTag == null) break;
                NodeTag nodeTag = new NodeTag();
                nodeTag.content = selectedLevelTwoTag.getContent();
                selectionNodeList.add(nodeTag);
            }
            break;

            case interestTag: {
                // Counts the selected level-two and level-three tags other than the all entry.
                // Example: three hobbies all checked makes selectedNodeList hold top, all and
                // three hobbies, so the count is 3. With zero, no chip is shown.
                int interestNum = 0;
                for (int i = 0; i < selectedNodeList.size(); i++) {
                    NodeTag selectedNode = selectedNodeList.get(i);
                    if (!selectedNode.content.equals(allTag) && selectedNode.levelInt != 1) {
                        interestNum += 1;
                    }
                }

                if (interestNum > 0) {
                    NodeTag nodeTag = new NodeTag();
                    nodeTag.content = (interestNum + "个兴趣");
                    selectionNodeList.add(nodeTag);
                }
            }
            break;

            case publicGroupFriendTag: {
                int groupNum = 0;
                for (int i = 0; i < selectedNodeList.size(); i++) {
                    NodeTag selectedNode = selectedNodeList.get(i);
                    if (!selectedNode.content.equals(allTag) && selectedNode.levelInt != 1) {
                        groupNum += 1;
                    }
                }

                if (groupNum > 0) {
                    NodeTag nodeTag = new NodeTag();
                    nodeTag.content = (groupNum + "个群的群友");
                    selectionNodeList.add(nodeTag);
                }
            }
            break;

            // The all kind always shows allTagForLevelOne, which getTips then turns into an empty
            // tip.
            case allTag: {
                NodeTag nodeTag = new NodeTag();
                nodeTag.content = allTagForLevelOne;
                selectionNodeList.add(nodeTag);
            }
            break;
        }

        selectionTagAdapter.notifyDataSetChanged();
    }

    /**
     * Only forwards the tap. The selection already lives in the view, and the caller reads it
     * through getCloudTags or getTips.
     */
    private void onConfirmClicked() {
        if (confirmCallback != null) {
            confirmCallback.onConfirm();
        }
    }

    /*选择顶部可选标签*/
    private void onTopLevelSelected(NodeTag nodeTag) {
        // Picking the all kind empties both lower columns. The other kinds reload them from the
        // contact or the group list, which discards any earlier selection in those columns.
        if (nodeTag.content.equals(allTag)) {
            levelTwoList.clear();
            levelThreeList.clear();
        } else if (nodeTag.content.equals(schoolTag)) {
            loadSchoolTags();
        } else if (nodeTag.content.equals(homeTownTag)) {
            loadHomeTownTags();
        } else if (nodeTag.content.equals(industryTag)) {
            loadIndustryTags();
        } else if (nodeTag.content.equals(interestTag)) {
            loadInterestTags();
        } else if (nodeTag.content.equals(publicGroupFriendTag)) {
            loadPublicGroupFriendTags();
        }

        levelTwoTagAdapter.notifyDataSetChanged();
        levelThreeTagAdapter.notifyDataSetChanged();
        refreshPanelState(nodeTag);
    }

    /*加载校友*/
    private void loadSchoolTags() {
        // Level two becomes all plus one entry per school, and level three becomes all, in-school
        // and out-of-school, with both all entries selected. All of these are single-choice.
        levelTwoList.clear();

        NodeTag levelOneTem = new NodeTag();
        levelOneTem.levelInt = 2;
        levelOneTem.selected = true;
        levelOneTem.content = allTag;
        levelTwoList.add(levelOneTem);

        boolean hasOtherTag = false;
        for (int i = 0; i < cloudContact.getSchoolTagList().size(); i++) {
            hasOtherTag = true;
            SchoolInfo schoolInfo = cloudContact.getSchoolTagList().get(i);
            NodeTag levelTwo = new NodeTag();
            levelTwo.levelInt = 2;
            levelTwo.selected = false;
            levelTwo.content = schoolInfo.getSchoolName();
            levelTwo.bindObj = schoolInfo;
            levelTwoList.add(levelTwo);
        }

        levelThreeList.clear();
        NodeTag level2TagEntity = new NodeTag();
        level2TagEntity.levelInt = 3;
        level2TagEntity.selected = true;
        level2TagEntity.content = allTag;
        levelThreeList.add(level2TagEntity);

        level2TagEntity = new NodeTag();
        level2TagEntity.levelInt = 3;
        level2TagEntity.selected = false;
        level2TagEntity.content = "校内";
        levelThreeList.add(level2TagEntity);

        level2TagEntity = new NodeTag();
        level2TagEntity.levelInt = 3;
        level2TagEntity.selected = false;
        level2TagEntity.content = "校外";
        levelThreeList.add(level2TagEntity);

        // With no schools, both columns are cleared, so refreshPanelState shows the empty view and
        // disables confirm.
        if (!hasOtherTag) {
            levelTwoList.clear();
            levelThreeList.clear();
        }
    }

    /*加载家乡*/
    private void loadHomeTownTags() {
        // Each hometown column starts with a title row that is never selected and cannot be
        // tapped, followed by the born areas (level two) or the live areas (level three). The
        // first real area in each column starts selected.
        levelTwoList.clear();

        NodeTag bornHeaderTag = new NodeTag();
        bornHeaderTag.levelInt = 2;
        bornHeaderTag.selected = false;
        bornHeaderTag.isTitle = true;
        bornHeaderTag.content = allTagForLevelThree;
        levelTwoList.add(bornHeaderTag);

        boolean hasOtherTag = false;
        // hasOtherTag is set by either loop, so one non-empty area list keeps both columns, each
        // with its title row.
        for (int i = 0; i < cloudContact.getBornAreaParents().size(); i++) {
            hasOtherTag = true;
            CloudContact.Area area = cloudContact.getBornAreaParents().get(i);
            NodeTag nodeTag = new NodeTag();
            nodeTag.levelInt = 2;
            nodeTag.selected = (i == 0);
            nodeTag.content = area.getName();
            nodeTag.bindObj = area;
            levelTwoList.add(nodeTag);
        }


        levelThreeList.clear();

        NodeTag liveHeaderNodeTag = new NodeTag();
        liveHeaderNodeTag.levelInt = 3;
        liveHeaderNodeTag.selected = false;
        liveHeaderNodeTag.isTitle = true;
        liveHeaderNodeTag.content = allTagForLevelFour;
        levelThreeList.add(liveHeaderNodeTag);

        for (int i = 0; i < cloudContact.getLiveAreaParents().size(); i++) {
            hasOtherTag = true;
            CloudContact.Area area = cloudContact.getLiveAreaParents().get(i);
            NodeTag nodeTag = new NodeTag();
            nodeTag.levelInt = 3;
            nodeTag.selected = (i == 0);
            nodeTag.content = area.getName();
            nodeTag.bindObj = area;
            levelThreeList.add(nodeTag);
        }

        if (!hasOtherTag) {
            levelTwoList.clear();
            levelThreeList.clear();
        }
    }

    /*加载行业*/
    private void loadIndustryTags() {
        // Industry has no all entry. The first industry starts selected and level three stays
        // empty.
        levelTwoList.clear();

        for (int i = 0; i < cloudContact.getIndustryParents().size(); i++) {
            CloudContact.Area area = cloudContact.getIndustryParents().get(i);
            NodeTag nodeTag = new NodeTag();
            nodeTag.levelInt = 2;
            nodeTag.selected = (i == 0);
            nodeTag.content = area.getName();
            nodeTag.bindObj = area;
            levelTwoList.add(nodeTag);
        }
        levelThreeList.clear();
    }

    /*加载兴趣爱好*/
    private void loadInterestTags() {
        // Hobbies use checkboxes, and every entry, including all, starts checked. When there are
        // no hobbies the all entry is removed, leaving both columns empty.
        levelTwoList.clear();

        boolean hasOtherTag = false;
        NodeTag levelOneTem = new NodeTag();
        levelOneTem.levelInt = 2;
        levelOneTem.selected = true;
        levelOneTem.hasCheckBox = true;
        levelOneTem.content = allTag;
        levelTwoList.add(levelOneTem);

        for (int i = 0; i < cloudContact.getHobbyTagList().size(); i++) {
            hasOtherTag = true;
            InterestTag tag = cloudContact.getHobbyTagList().get(i);
            NodeTag temEntity = new NodeTag();
            temEntity.levelInt = 2;
            temEntity.selected = true;
            temEntity.hasCheckBox = true;
            temEntity.content = tag.getHobby();
            temEntity.bindObj = tag;
            levelTwoList.add(temEntity);
        }

        if (!hasOtherTag) {
            levelTwoList.clear();
        }
        levelThreeList.clear();
    }

    /*加载群友*/
    private void loadPublicGroupFriendTags() {
        levelTwoList.clear();
        boolean hasOtherTag = false;

        NodeTag levelOneTem = new NodeTag();
        levelOneTem.levelInt = 2;
        levelOneTem.selected = true;
        levelOneTem.hasCheckBox = true;
        levelOneTem.content = allTag;
        levelTwoList.add(levelOneTem);

        // Group-friend tags come from PrivateQuanController's home list rather than from the
        // contact, in the same checked-by-default checkbox form as hobbies.
        ArrayList<VirtualHomeInfo> haveGroups = PrivateQuanController.getInstance().copyHomeList();
        for (int i = 0; i < haveGroups.size(); i++) {
            hasOtherTag = true;
            VirtualHomeInfo myGroupInfo = haveGroups.get(i);
            NodeTag temEntity = new NodeTag();
            temEntity.levelInt = 2;
            temEntity.selected = true;
            temEntity.hasCheckBox = true;
            // The content is the group id as text. It is what taps and restores compare, while the
            // row itself shows the group name through bindObj.
            temEntity.content = myGroupInfo.getId() + "";
            temEntity.bindObj = myGroupInfo;
            levelTwoList.add(temEntity);
        }

        if (!hasOtherTag) {
            levelTwoList.clear();
        }
        levelThreeList.clear();
    }

    public void setOnConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    /**
     * Replays the snapshot from the last saveSelection through applySelection.
     */
    public void restoreSelection() {
        applySelection(savedSelectedNodeList);
    }

    /**
     * Keeps the result of ListUtil.deepCopy, so later taps that change selectedNodeList do not
     * change the snapshot.
     */
    public void saveSelection() {
        savedSelectedNodeList = ListUtil.deepCopy(selectedNodeList);
    }

    /**
     * Rebuilds the panel from a stored selection by loading the columns for its top-level tag and
     * then marking the tags whose content matches.
     */
    public void applySelection(ArrayList<NodeTag> selectedNodeTags) {
        // The contact is fetched again so the reload uses the account's current schools, areas and
        // hobbies.
        cloudContact = AccountManager.getInstance().getCurrentContact();

        selectedNodeList.clear();
        selectedNodeList.addAll(ListUtil.deepCopy(selectedNodeTags));

        // Without a level-one tag, selectedNodeList holds the copied tags but the columns and
        // summary are left as they were.
        NodeTag selectedLevelOneTag = findFirstLevelTag(selectedNodeTags);
        if (selectedLevelOneTag == null) {
            return;
        }

        selectTopLevel(selectedLevelOneTag);
        // This reloads the lower columns with their default selections. syncSelection then
        // overwrites those flags from the stored tags.
        onTopLevelSelected(selectedLevelOneTag);
        syncSelection();
        // collectSelected inside this call replaces the copied tags in selectedNodeList with the
        // live column objects.
        rebuildSelectionNodes();
    }

    /**
     * Marks the top tag whose content equals the stored one. The stored tag is a copy, so matching
     * is by content, not by reference.
     */
    private void selectTopLevel(NodeTag tag) {
        for (int i = 0; i < levelOneList.size(); i++) {
            levelOneList.get(i).selected = tag.content.equals(levelOneList.get(i).content);
        }
        topLevelTagAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the stored level-two and level-three selections to the freshly loaded columns by
     * content. Entries that no longer exist, such as a removed school, are simply not selected.
     */
    private void syncSelection() {
        ArrayList<NodeTag> selectedLevelTwoList = new ArrayList<>();
        ArrayList<NodeTag> selectedLevelThreeList = new ArrayList<>();

        for (int i = 0; i < selectedNodeList.size(); i++) {
            NodeTag selectedTag = selectedNodeList.get(i);
            if (selectedTag.levelInt == 2) selectedLevelTwoList.add(selectedTag);
            else if (selectedTag.levelInt == 3) selectedLevelThreeList.add(selectedTag);
        }

        for (int i = 0; i < levelTwoList.size(); i++) {
            NodeTag node = levelTwoList.get(i);
            // Every entry is cleared first, so default selections made by the loaders do not
            // survive unless the stored selection includes them.
            node.selected = false;
            for (int j = 0; j < selectedLevelTwoList.size(); j++) {
                NodeTag selectedTag = selectedLevelTwoList.get(j);
                if (node.content.equals(selectedTag.content)) {
                    node.selected = true;
                }
            }
        }

        for (int i = 0; i < levelThreeList.size(); i++) {
            NodeTag node = levelThreeList.get(i);
            node.selected = false;
            for (int j = 0; j < selectedLevelThreeList.size(); j++) {
                NodeTag selectedTag = selectedLevelThreeList.get(j);
                if (node.content.equals(selectedTag.content)) {
                    node.selected = true;
                }
            }
        }

        levelTwoTagAdapter.notifyDataSetChanged();
        levelThreeTagAdapter.notifyDataSetChanged();
    }

    /**
     * Collects the selected tags in top, level-two, level-three order. These are the same objects
     * held by the columns, not copies.
     */
    private void collectSelected() {
        selectedNodeList.clear();

        for (int i = 0; i < levelOneList.size(); i++) {
            NodeTag nodeTag = levelOneList.get(i);
            if (nodeTag.isSelected()) {
                selectedNodeList.add(nodeTag);
            }
        }

        for (int i = 0; i < levelTwoList.size(); i++) {
            NodeTag nodeTag = levelTwoList.get(i);
            if (nodeTag.isSelected()) {
                selectedNodeList.add(nodeTag);
            }
        }

        for (int i = 0; i < levelThreeList.size(); i++) {
            NodeTag nodeTag = levelThreeList.get(i);
            if (nodeTag.isSelected()) {
                selectedNodeList.add(nodeTag);
            }
        }
    }

    /**
     * Builds a space-separated query from the selection: "s_" school ids, "a_" born and live area
     * codes, "i_" an industry code, "h_" Base64 hobby names or "r_" group ids. It returns "" when
     * not logged in or when neither lower column has a selection.
     */
    public String getCloudTags() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return "";
        }

        // The kind comes from selectedNodeList, which the last rebuild or applySelection set.
        // Despite its name, levelOneSelectedTag is the first selected level-two tag.
        String selectedRelation = firstLevelContent(selectedNodeList);
        NodeTag levelOneSelectedTag = findSelectedTag(levelTwoList);
        NodeTag levelThreeSelectedTag = findSelectedTag(levelThreeList);
        if (levelOneSelectedTag == null && levelThreeSelectedTag == null) {
            return "";
        }

        String relationTags = "";
        // Any exception while building is printed, and the text built up to that point is
        // returned.
        try {
            switch (selectedRelation) {
                case schoolTag: {
                    String type = "";
                    // The level-three choice adds a suffix: "_1" for in-school, "_0" for
                    // out-of-school and none for all. Example: schools 7 and 9 with the all school
                    // entry and in-school give "s_7_1 s_9_1".
                    if (levelThreeSelectedTag.content.equals("校内")) type = "_1";
                    if (levelThreeSelectedTag.content.equals("校外")) type = "_0";

                    if (levelOneSelectedTag.content.equals(allTag)) {
                        for (int i = 0; i < cloudContact.getSchoolTagList().size(); i++) {
                            SchoolInfo schoolInfo = cloudContact.getSchoolTagList().get(i);
                            relationTags = relationTags + "s_" + schoolInfo.getSchoolId() + type + (i < cloudContact.getSchoolTagList().size() - 1 ? " " : "");
                        }
                    } else {
                        // A single selected school contributes its own id, read from the
                        // SchoolInfo bound to the tag.
                        relationTags = "s_" + ((SchoolInfo) levelOneSelectedTag.bindObj).getSchoolId() + type;
                    }
                }
                break;

                case homeTownTag: {
                    // Both codes are taken from the bound Area objects, and a missing side leaves
                    // an empty code. Example: born code 11 with no live area gives "a_11_".
                    relationTags = "a_" + (levelOneSelectedTag != null ? ((CloudContact.Area) levelOneSelectedTag.bindObj).getCode() : "") + "_"
                            + (levelThreeSelectedTag != null ? ((CloudContact.Area) levelThreeSelectedTag.bindObj).getCode() : "");
                }
                break;

                case industryTag:
                    relationTags = "i_" + ((CloudContact.Area) levelOneSelectedTag.bindObj).getCode();
                    break;

                case interestTag:
                    // With the all entry checked, every hobby of the contact is sent. Otherwise
                    // only the checked entries are sent, and the trailing space is trimmed.
                    if (levelOneSelectedTag.content.equals(allTag)) {
                        for (int i = 0; i < cloudContact.getHobbyTagList().size(); i++) {
                            // Hobby names are Base64-encoded with NO_WRAP, so no line break
                            // ends up inside the space-separated tokens.
                            relationTags = relationTags + "h_" + Base64.encodeToString(
                                    cloudContact.getHobbyTagList().get(i).getHobby().getBytes(), Base64.NO_WRAP) + (i < cloudContact.getHobbyTagList().size() - 1 ? " " : "");
                        }
                    } else {
                        for (int i = 0; i < levelTwoList.size(); i++) {
                            if (levelTwoList.get(i).selected) {
                                relationTags += ("h_" + Base64.encodeToString(((InterestTag) levelTwoList.get(i).bindObj).getHobby().getBytes(), Base64.NO_WRAP) + " ");
                            }
                        }
                        relationTags = StringUtil.trimEnd(relationTags, " ");
                    }
                    break;

                case publicGroupFriendTag:
                    // The group list is fetched again here, so all-groups mode uses the
                    // controller's current list, not the one shown when the column was loaded.
                    ArrayList<VirtualHomeInfo> haveGroups = PrivateQuanController.getInstance().copyHomeList();
                    if (levelOneSelectedTag.content.equals(allTag)) {
                        for (int i = 0; i < haveGroups.size(); i++) {
                            relationTags = relationTags + "r_" + haveGroups.get(i).getId() + (i < haveGroups.size() - 1 ? " " : "");
                        }
                    } else {
                        for (int i = 0; i < levelTwoList.size(); i++) {
                            if (levelTwoList.get(i).selected) {
                                relationTags = relationTags + "r_" + ((VirtualHomeInfo) levelTwoList.get(i).bindObj).getId() + " ";
                            }
                        }
                        relationTags = StringUtil.trimEnd(relationTags, " ");
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return relationTags;
    }

    /**
     * The tip is the text of the first summary chip, or empty when there is no chip or the chip is
     * the all summary.
     */
    public String getTips() {
        String tips = "";
        if (selectionNodeList.size() > 0) {
            NodeTag nodeTag = selectionNodeList.get(0);
            tips = nodeTag.content;
        }


        if (tips.equals(allTagForLevelOne)) {
            tips = "";
        }
        return tips;
    }

    /**
     * Updates the empty view, the confirm button and the settings link. It only acts when a parent
     * tag is given, and the button state follows the empty view.
     */
    private void refreshPanelState(NodeTag selectedParentTag) {
        if (selectedParentTag == null) return;

        emptyView.setVisibility(GONE);
        levelTwoRecyclerView.setVisibility(levelTwoList.isEmpty() ? GONE : VISIBLE);
        levelThreeRecyclerView.setVisibility(levelThreeList.isEmpty() ? GONE : VISIBLE);
        // Both lower columns being empty means no data for a specific kind, and the empty view is
        // shown. For the all kind the panel stays blank with no message.
        if (levelTwoList.isEmpty() && levelThreeList.isEmpty()) {
            if (!selectedParentTag.getContent().equals("全部")) {
                emptyView.setVisibility(VISIBLE);
            }
        }

        // While the empty view shows, confirm is greyed and not clickable, so the callback cannot
        // fire.
        if (emptyView.getVisibility() == VISIBLE) {
            settingQuery.setTextColor(ContextCompat.getColor(getContext(), R.color.blackzi));
            settingQuery.setBackgroundResource(R.drawable.cus_gray_c5c5c5_circle);
            settingQuery.setClickable(false);
        } else {
            settingQuery.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            settingQuery.setBackgroundResource(R.drawable.round_rect_radius_1000dp_main_blue);
            settingQuery.setClickable(true);
        }

        // The settings link text follows the top-level kind read from selectedNodeList. Group
        // friends and all hide it with INVISIBLE, which keeps its space in the layout.
        settingContent.setVisibility(VISIBLE);
        switch (firstLevelContent(selectedNodeList)) {
            case schoolTag: {
                settingContent.setText("设置学校信息");
            }
            break;
            case homeTownTag: {
                settingContent.setText("设置同乡信息");
            }
            break;
            case industryTag: {
                settingContent.setText("设置行业信息");
            }
            break;
            case interestTag: {
                settingContent.setText("设置兴趣爱好");
            }
            break;
            case publicGroupFriendTag:
                settingContent.setVisibility(INVISIBLE);
                break;
            case allTag: {
                settingContent.setVisibility(INVISIBLE);
            }
            break;
        }
    }

    /**
     * Returns the first level-one content, or allTag when none is found, so callers that switch on
     * it fall into the all branch.
     */
    private String firstLevelContent(ArrayList<NodeTag> tags) {
        for (int i = 0; i < tags.size(); i++) {
            NodeTag tag = tags.get(i);
            if (tag.levelInt == 1) return tag.content;
        }
        return allTag;
    }

    /**
     * Like firstLevelContent but returns the tag itself, or null when there is no level-one tag.
     */
    private NodeTag findFirstLevelTag(ArrayList<NodeTag> tags) {
        for (int i = 0; i < tags.size(); i++) {
            NodeTag tag = tags.get(i);
            if (tag.levelInt == 1) return tag;
        }
        return null;
    }

    /**
     * Returns the first selected tag in list order. For multi-choice columns this is usually the
     * all entry, which getCloudTags checks first.
     */
    private NodeTag findSelectedTag(ArrayList<NodeTag> tags) {
        for (int i = 0; i < tags.size(); i++) {
            NodeTag tag = tags.get(i);
            if (tag.selected) return tag;
        }
        return null;
    }

    /**
     * Opens the settings screen for the current kind. Group friends and all do nothing.
     */
    private void openSettingPage() {
        String tag = firstLevelContent(selectedNodeList);
        Intent intent = null;
        switch (tag) {
            case schoolTag:
                intent = new Intent(getContext(), SettingSchoolListAct.class);
                ActivityLauncher.startActivityFromContext(getContext(), intent);
                break;
            case homeTownTag:
                intent = new Intent(getContext(), SettingTowneeAct.class);
                ActivityLauncher.startActivityFromContext(getContext(), intent);
                break;
            case industryTag:
                intent = new Intent(getContext(), SettingIndustryAct.class);
                ActivityLauncher.startActivityFromContext(getContext(), intent);
                break;
            case interestTag:
                intent = new Intent(getContext(), SettingInterestAct.class);
                ActivityLauncher.startActivityFromContext(getContext(), intent);
                break;
            default:
                break;
        }
    }

    /**
     * Top-column rows: selected text turns blue, and only a selected non-all tag also gets the
     * shaded background and left marker.
     */
    private class TopLevelTagAdapter extends BaseQuickAdapter<NodeTag, BaseViewHolder> {

        public TopLevelTagAdapter() {
            super(R.layout.item_rmsg_filter_tag_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, NodeTag item) {
            bindTag(helper, item);
        }

        protected void bindTag(BaseViewHolder helper, final NodeTag tag) {
            TextView tvTag = helper.getView(R.id.content);
            tvTag.setText(tag.getContent());
            tvTag.setBackgroundResource(tag.isSelected() && !tag.content.equals(allTag) ? R.color.public_bg_color_f4f4f4 : R.color.transparent);
            tvTag.setTextColor(ContextCompat.getColor(CusIntimacyFilterView.this.getContext(), tag.isSelected() ? R.color.main_blue : R.color.blackzi));
            // The right marker is always hidden in this column.
            helper.getView(R.id.left_line).setVisibility(tag.isSelected() && !tag.content.equals(allTag) ? VISIBLE : GONE);
            helper.getView(R.id.right_point).setVisibility(GONE);

            tvTag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(tag);
                }
            });
        }
    }

    /**
     * Shared by both lower columns. Tags bound to a group use the group-friend layout, and all
     * other tags use the plain text layout.
     */
    private class MultiTagAdapter extends BaseMultiItemQuickAdapter<NodeTag, BaseViewHolder> {

        public MultiTagAdapter(ArrayList<NodeTag> data) {
            super(data);
            addItemType(NodeTag.ITEM_TYPE_NORMAL, R.layout.item_rmsg_filter_tag_list_new);
            addItemType(NodeTag.ITEM_TYPE_GROUP_FRIEND, R.layout.item_rmsg_filter_tag_list_new_for_group_friend);
        }

        @Override
        protected void convert(BaseViewHolder helper, NodeTag item) {
            bindTag(helper, item);
        }

        protected void bindTag(BaseViewHolder helper, final NodeTag tag) {
            View root = helper.getView(R.id.root);
            root.setBackgroundResource(R.color.public_bg_color_f4f4f4);

            CheckBox checkBox = helper.getView(R.id.check_box);
            // The checkbox shows the selected flag but is hidden for single-choice tags. Its state
            // is set on every bind because rows are recycled.
            checkBox.setChecked(tag.selected);
            checkBox.setVisibility(tag.hasCheckBox ? View.VISIBLE : View.GONE);

            if (tag.getItemType() == NodeTag.ITEM_TYPE_GROUP_FRIEND) {
                VirtualHomeInfo homeInfo = (VirtualHomeInfo) tag.bindObj;
                TextView nameView = helper.getView(R.id.nameView);
                nameView.setText(homeInfo.getName());

                TextView contentView = helper.getView(R.id.content);
                // The member count comes from getGuestNumFirstCheckListSize, and zero leaves the
                // line blank instead of showing a zero.
                int personNum = homeInfo.getGuestNumFirstCheckListSize();
                if (personNum == 0) {
                    contentView.setText("");
                } else {
                    contentView.setText("成员" + personNum + "人");
                }

                MultiLogoView groupLogo = helper.getView(R.id.groupLogo);
                groupLogo.setImage(homeInfo.getChatGroupLogosArr(false));

                root.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTagClicked(tag);
                    }
                });
            } else {
                TextView tvTag = helper.getView(R.id.content);
                tvTag.setText(tag.getContent());
                tvTag.setTextColor(ContextCompat.getColor(CusIntimacyFilterView.this.getContext(), tag.isSelected() ? R.color.main_blue :
                        tag.isTitle ? R.color.public_txt_color_999999 : R.color.blackzi));
                tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.isTitle ? 12 : 14);

                // Title rows get grey 12sp text and no tap handling; other rows get 14sp and go
                // through onTagClicked.
                if (!tag.isTitle) {
                    tvTag.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onTagClicked(tag);
                        }
                    });
                } else {
                    tvTag.setClickable(false);
                }
            }
        }
    }

    /**
     * Shows the summary chips in the horizontal row, with text only and no tap handling.
     */
    private class SelectionTagAdapter extends BaseQuickAdapter<NodeTag, BaseViewHolder> {

        public SelectionTagAdapter(@Nullable List<NodeTag> data) {
            super(R.layout.item_filter_tag_seletction, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NodeTag item) {
            bindTag(helper, item);
        }

        protected void bindTag(BaseViewHolder helper, final NodeTag tag) {
            TextView tvTag = helper.getView(R.id.tag_content);
            tvTag.setText(tag.getContent());
        }
    }

    /**
     * One row in any column. It is Serializable so selections can be copied and stored, and it
     * reports its own view type to the multi-type adapter.
     */
    public static class NodeTag implements Serializable, MultiItemEntity {

        /**
         * View types used by MultiTagAdapter: getItemType picks the group-friend type from bindObj
         * alone.
         */
        static final int ITEM_TYPE_NORMAL = 1;
        static final int ITEM_TYPE_GROUP_FRIEND = 2;

        boolean selected = false;

        /**
         * Column index from 1 to 3. It picks the adapter in onTagClicked and separates the levels
         * in collectSelected, syncSelection and the summary counts.
         */
        int levelInt = 1;
        boolean isTitle = false;
        /**
         * Display text and the matching key for taps, restores and summaries. For groups it holds
         * the id, not the name.
         */
        String content;
        boolean hasCheckBox = false;
        /**
         * The model behind the tag (SchoolInfo, Area, InterestTag or VirtualHomeInfo).
         * getCloudTags casts it by kind, and all entries and title rows leave it null.
         */
        Object bindObj;

        public String getContent() {
            return content;
        }

        @Override
        public int getItemType() {
            // Any tag bound to a VirtualHomeInfo is drawn with the group layout, whatever its
            // level.
            if (bindObj instanceof VirtualHomeInfo) {
                return ITEM_TYPE_GROUP_FRIEND;
            }
            return ITEM_TYPE_NORMAL;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
