/*
 * Implements a filter panel for a message list that starts hidden and offers three look modes,
 * four relation scopes, a two-level tag picker and an embedded intimacy filter. When it is
 * dismissed with a commit, it posts the chosen values as Intent objects on the default EventBus.
 * Every item click goes through handleItemClick, which flips the selected flags on the shared item
 * lists and then either updates the tag lists or calls dismissPopup. selectedTags is the single
 * record of chosen level-one and level-two tags, and the level-one dots, the level-two list, the
 * selected-tag strip and the tips are all rebuilt from it. Tag state is snapshotted on each load
 * and commit and put back when the panel is dismissed by an outside tap. The chosen look mode and
 * its switch time are stored in shared preferences so a one-off analytics event can fire once a
 * mode has been kept for three days.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.ListUtil;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ViewHelper;
import logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends FrameLayout so it can inflate its own layout into itself and intercept touches over the
 * anchor bar. Callers set that bar with setAnchorView and close the panel through dismissPopup.
 */
public class RmsgFilterPopupWindowLikeDaZhongDianPing extends FrameLayout {
    /**
     * Preference file and key that hold lookModeSetting as label_millis_flag, where the flag stays
     * 0 until the stale-mode event has been sent.
     */
    private static final String PREF_NAME = "SP_RmsgFilterPopupWindowLikeDaZhongDianPing";
    private static final String KEY_LOOK_MODE = "KEY_LOOK_MODE";
    /**
     * Action of the Intent built by dispatchDepthChange; it is posted on EventBus rather than sent
     * as a system broadcast.
     */
    private static final String INTENT_RMSG_LIST_RELATION_DEPTH_CHANGE = "com.calnonia.action.ACTION_MAIN_RMSG_LIST_RELATION_DEPTH_CHANGE";
    //用户停留多少毫秒之后，又没有使用这种模式，就上报埋点
    private static final long threeDays = 3 * 24 * 60 * 60 * 1000;
    /**
     * Extra keys of the depth-change Intent. Depth and symbol come from the chosen ScopeItem, the
     * channel ids are always sent empty, and the two tag keys carry the joined level-two tags and
     * the intimacy filter's cloud tags.
     */
    public static final String REQUEST_DEPTH = "KEY_REQUEST_INT";
    public static final String REQUEST_DEPTH_SYMBLE = "KEY_REQUEST_SYMBOLE";
    public static final String REQUEST_CHANNEL_IDS = "KEY_REQUEST_CHANNEL_IDS";
    public static final String REQUEST_TAG = "KEY_REQUEST_TAGS";
    public static final String REQUEST_CLOUD_TAG = "KEY_REQUEST_CLOUD_TAGS";
    /**
     * Action and extra key of the look-mode Intent; the extra holds the selected LookModeItem's
     * mode, which is 0, 1 or 2.
     */
    public static final String INTENT_ACTION_CHANGE_LOOK_MODE = "INTENT_ACTION_CHANGE_LOOK_MODE";
    public static final String KEY_BROWSER_MODE = "KEY_BROWSER_MODE";

    private Drawable arrowUpDrawable;
    private Drawable arrowDownDrawable;

    private View topBar;
    /**
     * Typed as Object and used only when it is a TopBarForMultiFunc; resetTopBarColors skips it
     * while it is null.
     */
    private Object multiFuncTopBar;
    private View contentFrame;
    private View contentRoot;
    private View tagFrame;
    private CusIntimacyFilterView intimacyFilter;
    private View buttonLayout;
    private TextView multiButton;
    private View resetButton;
    private View confirmButton;
    private RecyclerView simpleRecyclerView;
    private RecyclerView tagLevelOneRecyclerView;
    private RecyclerView tagLevelTwoRecyclerView;
    private RecyclerView tagSelectionRecyclerView;
    private View tips_frame;
    private TextView tagSelectionTip;
    private TextView topMoreBtnText;
    private TextView topRightBtnText;
    private TextView topMiddleBtnText;
    private TextView topLeftBtnText;

    //当前筛选类型，2为亲密度，3为标签
    private int filterTabIndex = -1;
    /**
     * Takes the value of filterTabIndex at each committed dismiss.
     */
    private int lastTabIndex = 0;
    /**
     * Three LookModeItems built in initItems; after any look-mode click exactly one of them is
     * selected.
     */
    private ArrayList<Selectable> lookModeItems = new ArrayList<>();
    /**
     * Four ScopeItems in a fixed order with 全部 first; refreshTipsVisibility relies on index 0
     * being the default scope.
     */
    private ArrayList<Selectable> scopeItems = new ArrayList<>();
    /**
     * Raw lists shared by reference with the level-one and level-two adapters, so they are cleared
     * and refilled in place and then followed by notifyDataSetChanged rather than being replaced.
     */
    private ArrayList levelOneTags = new ArrayList<>();
    private ArrayList levelTwoTags = new ArrayList<>();
    /**
     * Maps each level-one tag name to its child names in insertion order. The level-one list is
     * built from its keys, so showLevelTwoTags finds an entry for every non-root tag it listed.
     */
    private LinkedHashMap<String, String[]> childTagMap = new LinkedHashMap<>();
    //已经选中的所有一级tag和二级子tag的集合，不重复
    private ArrayList<NodeTag> selectedTags = new ArrayList<>();
    //此时selectedTags仅仅显示最下方二级标签，不显示一级标签
    private ArrayList<NodeTag> selectedRealTags = new ArrayList<>();
    /**
     * Rebuilt by refreshTipsVisibility in the order scope, intimacy, tag count.
     */
    private ArrayList<String> tipsList = new ArrayList<>();

    /**
     * Snapshot taken by backupFilterState after every tag load and every committed dismiss on the
     * tag tab; restoreFilterState copies it back after an outside-tap dismiss.
     */
    private ArrayList backupLevelOneTags = new ArrayList<>();
    private ArrayList backupLevelTwoTags = new ArrayList<>();
    private ArrayList backupSelectedTags = new ArrayList<>();
    private boolean backupMultiSelect = true;
    private boolean multiSelectMode = true;
    /**
     * Stored as label_millis_flag. saveLookMode, matchesLookMode and reportStaleLookMode all split
     * it on underscores, so a label must not contain an underscore.
     */
    private String lookModeSetting = "";

    private RecyclerView.Adapter simpleAdapter;
    private TagLevelOneAdapter tagLevelOneAdapter;
    private RecyclerView.Adapter tagLevelTwoAdapter;
    private RecyclerView.Adapter selectedTagAdapter;
    /**
     * Lets the intimacy filter's own confirm commit the whole panel, the same way the confirm
     * button does.
     */
    private CusIntimacyFilterView.ConfirmCallback intimacyConfirmCallback = new CusIntimacyFilterView.ConfirmCallback() {
        @Override
        public void onConfirm() {
            RmsgFilterPopupWindowLikeDaZhongDianPing.this.dismissPopup(false);
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for a touch inside the anchor bar's area takes the gesture away from the
        // child views and hands it to this view's own onTouchEvent.
        if (ViewHelper.isTouchInsideView(ev, topBar)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Each constructor runs initViews, so the layout, the items and the tag request are set up
     * however the view is created.
     */
    public RmsgFilterPopupWindowLikeDaZhongDianPing(Context context) {
        super(context);
        initViews();
    }

    public RmsgFilterPopupWindowLikeDaZhongDianPing(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RmsgFilterPopupWindowLikeDaZhongDianPing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void backupFilterState() {
        // The copies from ListUtil.copyList are wrapped in new ArrayLists, so later clear and add
        // calls on the live lists do not change the snapshot's list objects.
        backupLevelOneTags = new ArrayList(ListUtil.copyList(levelOneTags));
        backupLevelTwoTags = new ArrayList(ListUtil.copyList(levelTwoTags));
        backupSelectedTags = new ArrayList(ListUtil.copyList(selectedTags));
        backupMultiSelect = multiSelectMode;
    }

    //保存当前选中的浏览模式及其切换时间
    private void saveLookMode() {
        // A new setting is written only when the selected label differs from the stored one. The
        // stored time therefore marks the last real switch, and reopening with the same mode keeps
        // the three-day count running. A real switch also resets the flag to 0.
        for (int i = 0; i < lookModeItems.size(); i++) {
            Selectable item = lookModeItems.get(i);
            if (item.isSelected()) {
                long currentTime = System.currentTimeMillis();
                if (lookModeSetting.split("_")[0].equals(item.getContent())) {
                    return;
                }
                lookModeSetting = item.getContent() + "_" + currentTime + "_0";
                SharedPrefsUtil.putString(getContext(), PREF_NAME, KEY_LOOK_MODE, lookModeSetting);
                return;
            }
        }
    }

    /**
     * Selects every entry of the visible level-two list, the 全部 header included, but only while
     * some level-one tag is selected. setTagSelected skips entries already in selectedTags, so
     * running this again adds no duplicates.
     */
    private void selectAllLevelTwoTags(boolean refreshAdapter) {
        NodeTag tagOne = null;
        for (int i = 0; i < levelOneTags.size(); i++) {
            if (((NodeTag) levelOneTags.get(i)).isSelected()) {
                tagOne = ((NodeTag) levelOneTags.get(i));
                break;
            }
        }
        if (tagOne == null) {
            return;
        }
        for (int i = 0; i < levelTwoTags.size(); i++) {
            setTagSelected((NodeTag) levelTwoTags.get(i), true);
        }
        refreshSelectedLevelOneFlag();
        if (refreshAdapter) {
            tagLevelTwoAdapter.notifyDataSetChanged();
        }
    }

    //在消失的时候执行dispatchDepthChange，告诉外部页面需要转换数据源
    private void dispatchDepthChange() {

        // If no scope is selected, depth and symbol both stay 0. Otherwise the first selected
        // scope supplies them; for example 好友 gives depth 1 and symbol 1.
        int depth = 0;
        int depthSymbol = 0;
        for (int i = 0; i < scopeItems.size(); i++) {
            ScopeItem scopeItem = (ScopeItem) scopeItems.get(i);
            if (scopeItem.isSelected()) {
                depth = scopeItem.requestDepth;
                depthSymbol = scopeItem.symbol;
                break;
            }
        }
        String tagContent = "";
        //未选中“全部标签”的时候，才需要分析选中的二级标签有哪些
        if (!levelOneTags.isEmpty() && !(((NodeTag) (levelOneTags.get(0))).content.equals("全部标签") && (((NodeTag) (levelOneTags.get(0))).isSelected()))) {
            // Only real level-two tags count here: the level-one entries and each 全部 header are
            // also in selectedTags, but they fail isRealTag.
            for (int i = 0; i < selectedTags.size(); i++) {
                NodeTag nodeTag = selectedTags.get(i);
                if (nodeTag.isRealTag()) {
                    // Each searchTag is followed by a comma; for example 搞笑 and 美食 give "搞笑,美食,"
                    // before removeTrailingComma is applied.
                    tagContent += nodeTag.searchTag + ",";
                }
            }
            tagContent = StringUtil.removeTrailingComma(tagContent);
        }
        //防止标签个数为0，但是又发送筛选请求的问题。
        if (TextUtils.isEmpty(tagContent) && filterTabIndex == 3) {
            clearSelectedTags(true);
        }

        // Cloud tags come from the intimacy filter and are sent whichever tab was used.
        String cloudTags = intimacyFilter.getCloudTags();

        Intent intent = new Intent(INTENT_RMSG_LIST_RELATION_DEPTH_CHANGE);
        intent.putExtra(REQUEST_DEPTH, depth);
        intent.putExtra(REQUEST_DEPTH_SYMBLE, depthSymbol);
        intent.putExtra(REQUEST_CHANNEL_IDS, "");
        intent.putExtra(REQUEST_TAG, tagContent);
        intent.putExtra(REQUEST_CLOUD_TAG, cloudTags);
        EventBus.getDefault().post(intent);
    }

    private void sendLookModeChange() {
        // Posted on every committed dismiss, even when the mode did not change.
        Intent intent = new Intent(INTENT_ACTION_CHANGE_LOOK_MODE);
        intent.putExtra(KEY_BROWSER_MODE, getCurrentLookMode());
        EventBus.getDefault().post(intent);
    }

    private void toggleMultiSelect(boolean newMultiSelect, boolean refreshAdapter) {
        // Only a switch from multi-select to single-select counts as a change, and that is what
        // gates the full reset of level-two picks below.
        boolean changed = multiSelectMode && !newMultiSelect;
        multiSelectMode = newMultiSelect;
        multiButton.setText(newMultiSelect ? "取消多选" : "多选");
        // Single-select mode hides the reset and confirm row, because each level-two click then
        // commits and closes the panel by itself.
        if (!multiSelectMode) {
            buttonLayout.setVisibility(GONE);
            if (changed) {
                resetFilters(false, true);
            }
            // If the list does not start with a root 全部标签 entry, one is inserted. It is selected
            // when no tag is picked and, on a switch from multi-select, also only when no
            // level-one tag is selected. This requires levelOneTags to be non-empty.
            if (!((NodeTag) (levelOneTags.get(0))).content.equals("全部标签")) {
                NodeTag allTag = new NodeTag();
                allTag.content = "全部标签";
                allTag.searchTag = "";
                boolean selectAll = !isTagSelected(null);
                if (changed) {
                    for (int i = 0; i < levelOneTags.size(); i++) {
                        if (((NodeTag) levelOneTags.get(i)).isSelected()) {
                            selectAll = false;
                            break;
                        }
                    }
                }
                allTag.setSelected(selectAll);
                levelOneTags.add(0, allTag);
            }
        } else {
            buttonLayout.setVisibility(VISIBLE);
            ((NodeTag) (levelOneTags.get(0))).content.equals("全部标签");
        }
        // Reopens the level-two list for the currently selected level-one tag so it is redrawn
        // with or without checkboxes.
        for (int i = 0; i < levelOneTags.size(); i++) {
            if (((NodeTag) levelOneTags.get(i)).isSelected()) {
                showLevelTwoTags((NodeTag) levelOneTags.get(i), refreshAdapter);
                break;
            }
        }
        refreshLevelTwoFlags();
        tagLevelOneAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps selectedTags in step with the tag's flag, matching by content. Selecting adds the tag
     * once, and unselecting removes the first entry with the same content. Because matching is by
     * content, a child name listed under two parents, such as 婚姻 under 生活 and under 情感, shares one
     * entry.
     */
    private void setTagSelected(NodeTag tag, boolean select) {
        tag.setSelected(select);
        int i = 0;
        if (!select) {
            while (i < selectedTags.size()) {
                if (selectedTags.get(i).content.equals(tag.getContent())) {
                    selectedTags.remove(i);
                    break;
                }
                i++;
            }
        } else {
            while (i < selectedTags.size()) {
                if (selectedTags.get(i).content.equals(tag.getContent())) {
                    return;
                }
                i++;
            }
            selectedTags.add(tag);
        }
        refreshSelectedLevelOneFlag();
    }

    /**
     * Returns 0, the detail mode, when no item is selected.
     */
    private int getCurrentLookMode() {
        for (int i = 0; i < lookModeItems.size(); i++) {
            if (lookModeItems.get(i).isSelected()) {
                return ((LookModeItem) (lookModeItems.get(i))).mode;
            }
        }
        return 0;
    }

    /**
     * With no stored setting only 详细模式 matches, which makes it the default mode.
     */
    private boolean matchesLookMode(String content) {
        if (TextUtils.isEmpty(lookModeSetting)) {
            return "详细模式".equals(content);
        } else {
            return lookModeSetting.split("_")[0].equals(content);
        }
    }

    /**
     * Recomputes the dot flag for every level-one tag: a tag gets the dot when selectedTags holds
     * a level-two tag whose levelOneTagContent equals that tag's name.
     */
    private void refreshLevelTwoFlags() {
        for (int i = 0; i < levelOneTags.size(); i++) {
            NodeTag tagOne = (NodeTag) levelOneTags.get(i);
            tagOne.hasLevelTwoTagSelected = false;
            for (int j = 0; j < selectedTags.size(); j++) {
                if (!selectedTags.get(j).isLevelOne && selectedTags.get(j).levelOneTagContent.equals(tagOne.getContent())) {
                    tagOne.hasLevelTwoTagSelected = true;
                    break;
                }
            }
        }
        tagLevelOneAdapter.notifyDataSetChanged();
    }

    /**
     * Same check as refreshLevelTwoFlags, but only for the first selected level-one tag; it
     * returns without changes when none is selected.
     */
    private void refreshSelectedLevelOneFlag() {
        NodeTag selectedTagOne = null;
        for (int i = 0; i < levelOneTags.size(); i++) {
            if (((NodeTag) levelOneTags.get(i)).isSelected()) {
                selectedTagOne = (NodeTag) levelOneTags.get(i);
                break;
            }
        }
        if (selectedTagOne == null) {
            return;
        }
        selectedTagOne.hasLevelTwoTagSelected = false;
        for (int i = 0; i < selectedTags.size(); i++) {
            if (!selectedTags.get(i).isLevelOne && selectedTags.get(i).levelOneTagContent.equals(selectedTagOne.getContent())) {
                selectedTagOne.hasLevelTwoTagSelected = true;
                break;
            }
        }
        tagLevelOneAdapter.notifyDataSetChanged();
    }

    private void reportStaleLookMode() {
        // Expects the three-part setting of label, millisecond time and flag. The event fires once
        // the time is at least threeDays old, that is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms,
        // and only while the flag is 0.
        String type = lookModeSetting.split("_")[0];
        long time = Long.parseLong(lookModeSetting.split("_")[1]);
        int hasReportedCount = Integer.parseInt(lookModeSetting.split("_")[2]);
        if (System.currentTimeMillis() - time >= threeDays && hasReportedCount == 0) {
            //定义三个埋点 evt_rmsg_style_mini  evt_rmsg_style_detail  evt_rmsg_style_simple
            String mtaKey = type.equals("详细模式") ? "evt_rmsg_style_detail" : type.equals("缩略模式") ? "evt_rmsg_style_simple" : "evt_rmsg_style_mini";
            Analytics.getInstance().onEvent(mtaKey);
            // The flag becomes 1 and is saved at once, so the event is not sent again until the
            // next mode switch writes a fresh setting.
            lookModeSetting = lookModeSetting.replace("_0", "_1");
            SharedPrefsUtil.putString(getContext(), PREF_NAME, KEY_LOOK_MODE, lookModeSetting);
        }
    }

    /**
     * Refills selectedRealTags in place because SelectedTagAdapter holds that same list. The label
     * ends in 全部 when no real tag is chosen.
     */
    private void refreshSelectedTagLabel() {
        selectedRealTags.clear();
        for (int i = 0; i < selectedTags.size(); i++) {
            NodeTag tag = selectedTags.get(i);
            if (tag.isRealTag()) {
                selectedRealTags.add(tag);
            }
        }

        if (selectedRealTags.isEmpty()) {
            tagSelectionTip.setText("所选标签：全部");
        } else {
            tagSelectionTip.setText("所选标签：");
        }
        selectedTagAdapter.notifyDataSetChanged();
    }

    /**
     * Counts the real tags and takes the first selected scope after index 0, so the default 全部
     * scope never adds a tip. For example, 好友 plus two tags and no intimacy tip gives 好友 and 2个标签.
     */
    private void refreshTipsVisibility() {
        int chosenTagCount = 0;
        for (int i = 0; i < selectedTags.size(); i++) {
            chosenTagCount += selectedTags.get(i).isRealTag() ? 1 : 0;
        }

        ScopeItem chosenScopeTip = null;
        for (int i = 0; i < scopeItems.size(); i++) {
            Selectable scopeItem = scopeItems.get(i);
            if (scopeItem.isSelected() && i > 0) {
                chosenScopeTip = (ScopeItem) scopeItem;
                break;
            }
        }

        // The tips frame is hidden only when there is no tag, no narrower scope and no intimacy
        // tip. It belongs to the host and nothing here binds it, so it is touched only when set.
        if (chosenTagCount == 0 && chosenScopeTip == null && intimacyFilter.getTips().isEmpty()) {
            if (tips_frame != null) {
                tips_frame.setVisibility(GONE);
            }
            return;
        }

        if (tips_frame != null) {
            tips_frame.setVisibility(VISIBLE);
        }
        tipsList.clear();

        if (chosenScopeTip != null) {
            tipsList.add(chosenScopeTip.label);
        }

        if (!intimacyFilter.getTips().isEmpty()) {
            tipsList.add(intimacyFilter.getTips());
        }
        if (chosenTagCount > 0) {
            tipsList.add(chosenTagCount + "个标签");
        }
    }

    /**
     * Dispatches on the clicked item's type. Look-mode and scope clicks select only that item and
     * commit at once. Tag clicks change selectedTags and commit only in single-select mode.
     */
    private void handleItemClick(Selectable item) {
        if (item instanceof LookModeItem) {
            //所有的选择状态都置成flase，然后再把选中的置成true
            for (int i = 0; i < lookModeItems.size(); i++) {
                Selectable localItem = lookModeItems.get(i);
                if (localItem.getContent().equals(item.getContent())) {
                    localItem.setSelected(true);
                } else {
                    localItem.setSelected(false);
                }
            }

            // 记录点击时间
            saveLookMode();
            // The preference already holds the new mode by the time the look-mode Intent is
            // posted.
            dismissPopup(false);
        } else if (item instanceof ScopeItem) {
            //所有的选择状态都置成flase，然后再把选中的置成true
            for (int i = 0; i < scopeItems.size(); i++) {
                Selectable localItem = scopeItems.get(i);
                if (localItem.getContent().equals(item.getContent())) {
                    localItem.setSelected(true);
                } else {
                    localItem.setSelected(false);
                }
            }
            dismissPopup(false);
        } else if (item instanceof NodeTag) {
            if (((NodeTag) item).isLevelOne) {
                // hasSelected is read before the loop because the loop marks the clicked tag as
                // selected. Clicking the level-one tag that is already selected therefore changes
                // nothing further.
                boolean hasSelected = item.isSelected();
                // Running setTagSelected on every level-one tag leaves the clicked one as the only
                // level-one entry in selectedTags, while any level-two picks stay.
                for (int i = 0; i < levelOneTags.size(); i++) {
                    Selectable localItem = (Selectable) (levelOneTags.get(i));
                    if (localItem.getContent().equals(item.getContent())) {
                        setTagSelected((NodeTag) localItem, true);
                    } else {
                        setTagSelected((NodeTag) localItem, false);
                    }
                }

                if (!multiSelectMode) {
                    if (item.getContent().equals("全部标签")) {
                        dismissPopup(false);
                        return;//全部标签的时候，不用弹出二级标签了，选中状态已经更新，直接关闭了
                    }
                    if (hasSelected) {
                        return;
                    }
                    showLevelTwoTags((NodeTag) item, false);
                } else {
                    if (hasSelected) {
                        return;
                    }
                    showLevelTwoTags((NodeTag) item, false);
                }
            } else {
                if (!multiSelectMode) {
                    // In single-select mode the clicked child becomes the only selected entry of
                    // the visible list, and the panel commits immediately.
                    for (int i = 0; i < levelTwoTags.size(); i++) {
                        Selectable localItem = (Selectable) (levelTwoTags.get(i));
                        if (localItem.getContent().equals(item.getContent())) {
                            setTagSelected((NodeTag) localItem, true);
                        } else {
                            setTagSelected((NodeTag) localItem, false);
                        }
                    }
                    dismissPopup(false);
                    return;
                }
                // A 全部 header toggles the whole list. If every entry is already selected, the
                // current parent's children are cleared; otherwise all of them are selected.
                if (item.getContent().startsWith("全部")) {
                    boolean allSelected = true;
                    for (int i = 0; i < levelTwoTags.size(); i++) {
                        Selectable localItem = (Selectable) (levelTwoTags.get(i));
                        if (!localItem.isSelected()) {
                            allSelected = false;
                            break;
                        }
                    }

                    if (allSelected) {
                        resetFilters(true, true);
                    } else {
                        selectAllLevelTwoTags(true);
                    }

                } else {
                    // A plain child toggles its own selection; the parent's dot is updated inside
                    // setTagSelected.
                    setTagSelected((NodeTag) item, !item.isSelected());
                    tagLevelTwoAdapter.notifyDataSetChanged();
                }
                refreshSelectedTagLabel();
            }
        }
    }

    /**
     * Empties selectedTags and clears the flag of each removed tag. It then selects only the root
     * 全部标签 entry when clearRootFilter is true, and hides the level-two list.
     */
    private void clearSelectedTags(boolean clearRootFilter) {
        while (selectedTags.size() > 0) {
            selectedTags.remove(0).setSelected(false);
        }

        for (int i = 0; i < levelOneTags.size(); i++) {
            NodeTag tagOne = (NodeTag) levelOneTags.get(i);
            if (tagOne.content.equals("全部标签")) {
                tagOne.setSelected(clearRootFilter);
            } else {
                tagOne.setSelected(false);
            }
        }

        tagLevelTwoRecyclerView.setVisibility(INVISIBLE);
        refreshSelectedLevelOneFlag();
        tagLevelTwoAdapter.notifyDataSetChanged();
    }

    /**
     * With clearLevelTwoOnly true, only the children of the selected level-one tag are dropped;
     * with false, every level-two entry is dropped. Level-one entries stay in selectedTags either
     * way.
     */
    private void resetFilters(boolean clearLevelTwoOnly, boolean refreshAdapter) {
        NodeTag selectedTagOne = null;
        for (int i = 0; i < levelOneTags.size(); i++) {
            if (((NodeTag) levelOneTags.get(i)).isSelected()) {
                selectedTagOne = (NodeTag) levelOneTags.get(i);
                break;
            }
        }

        for (int i = 0; i < selectedTags.size(); i++) {
            if (!selectedTags.get(i).isLevelOne && (!clearLevelTwoOnly || (selectedTagOne != null && selectedTagOne.content.equals(selectedTags.get(i).levelOneTagContent)))) {
                // Stepping i back after a removal keeps the loop on the entry that shifted into
                // slot i, so consecutive matches are all removed.
                selectedTags.remove(i).setSelected(false);
                i--;
            }
        }

        for (int i = 0; i < levelTwoTags.size(); i++) {
            Selectable localItem = (Selectable) (levelTwoTags.get(i));
            if (localItem.getContent().equals("全部标签")) {
                localItem.setSelected(true);
            } else {
                localItem.setSelected(false);
            }
        }

        // A full reset can touch any parent, so every dot is recomputed; a partial reset affects
        // only the selected parent.
        if (clearLevelTwoOnly) {
            refreshSelectedLevelOneFlag();
        } else {
            refreshLevelTwoFlags();
        }

        if (refreshAdapter) {
            tagLevelTwoAdapter.notifyDataSetChanged();
        }

        refreshSelectedTagLabel();
    }

    //一级标签已经选中，然后点击显示二级标签的列表
    private void showLevelTwoTags(NodeTag levelOneTag, boolean preserveCurrentSelection) {
        // The root entry has no children, so it hides the list and clears all level-two picks.
        if (levelOneTag.content.equals("全部标签")) {
            tagLevelTwoRecyclerView.setVisibility(INVISIBLE);
            resetFilters(false, true);
            return;
        }
        //单选的时候，点一级标签，清空所有的二级标签
        if (!multiSelectMode && !preserveCurrentSelection) {
            // clearSelectedTags also clears the level-one flags, which is why the clicked tag is
            // selected again right after.
            clearSelectedTags(false);
            levelOneTag.setSelected(true);
        }

        // Rebuilds the list with a 全部 header first; for example 体育 gives 全部体育 followed by 冬奥. Each
        // entry is marked selected when selectedTags already holds its content, so earlier picks
        // survive reopening the list.
        levelTwoTags.clear();
        NodeTag allTag = new NodeTag();
        allTag.content = "全部" + levelOneTag.content;
        // The header's searchTag is the parent name, which differs from its content, so isRealTag
        // keeps it out of the request and out of the tag strip.
        allTag.searchTag = levelOneTag.content;
        allTag.levelOneTagContent = levelOneTag.content;
        allTag.isLevelOne = false;
        allTag.setSelected(isTagSelected(allTag));
        levelTwoTags.add(allTag);
        // childTagMap must hold an entry for this name; the level-one tags are built from its
        // keys.
        for (String content : childTagMap.get(levelOneTag.content)) {

            NodeTag tagTwo = new NodeTag();
            tagTwo.content = content;
            tagTwo.searchTag = content;
            tagTwo.levelOneTagContent = levelOneTag.content;
            tagTwo.setSelected(isTagSelected(tagTwo));
            tagTwo.isLevelOne = false;
            levelTwoTags.add(tagTwo);
        }

        tagLevelTwoRecyclerView.setVisibility(VISIBLE);
        tagLevelTwoAdapter.notifyDataSetChanged();
    }

    /**
     * Seeds a built-in tag map, asks the server for a fresh one, and at once builds the level-one
     * list from the built-in map, so the panel can be used before the reply arrives. A successful
     * reply rebuilds the list; a failure leaves the built-in map in place.
     */
    private void loadChildTagMap() {
        childTagMap.put("生活", new String[]{"搞笑", "民生", "婚姻", "美女", "健康", "铁链女", "美食", "张彩玲", "美图", "吃瓜", "玄学", "记录"});
        childTagMap.put("社会", new String[]{"丰县", "徐州"});
        childTagMap.put("军事", new String[]{"俄乌战争"});
        childTagMap.put("时政", new String[]{"台湾", "日本"});
        childTagMap.put("法制", new String[]{"政法", "法治进行时", "法治"});
        childTagMap.put("体育", new String[]{"冬奥"});
        childTagMap.put("科技金融", new String[]{"互联网", "科学", "编程"});
        childTagMap.put("教育", new String[]{"知识", "少儿", "科普"});
        childTagMap.put("文化", new String[]{"文学"});
        childTagMap.put("医疗", new String[]{"疫情"});
        childTagMap.put("旅行", new String[]{"路书"});
        childTagMap.put("历史", new String[]{"易中天"});
        childTagMap.put("职场", new String[]{"沟通"});
        childTagMap.put("影视娱乐", new String[]{"电影", "美剧", "视频"});
        childTagMap.put("情感", new String[]{"婚姻"});
        childTagMap.put("汽车", new String[]{"越野"});
        childTagMap.put("宠物", new String[]{"猫"});

        ImRequest.ImCallback imCallback = new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object obj, JSONObject jResult) {
                loadTagsFromServer(jResult);
            }

            @Override
            public void onFail(Object obj, String error) {
            }
        };

        ContactHelper.requestRmsgTags(imCallback);
        loadTagsFromServer(null);
    }

    /**
     * lookModeSetting must already be loaded, because reportStaleLookMode and matchesLookMode read
     * it. The scopes start with 全部 selected.
     */
    private void initItems() {
        reportStaleLookMode();
        LookModeItem detailItem = new LookModeItem();
        detailItem.label = "详细模式";
        detailItem.selected = matchesLookMode(detailItem.label);
        detailItem.mode = 0;
        lookModeItems.add(detailItem);
        LookModeItem thumbnailItem = new LookModeItem();
        thumbnailItem.label = "缩略模式";
        thumbnailItem.selected = matchesLookMode(thumbnailItem.label);
        thumbnailItem.mode = 1;
        lookModeItems.add(thumbnailItem);
        LookModeItem minimalItem = new LookModeItem();
        minimalItem.label = "极简模式";
        minimalItem.selected = matchesLookMode(minimalItem.label);
        minimalItem.mode = 2;
        lookModeItems.add(minimalItem);

        // Each scope carries the depth and symbol that dispatchDepthChange sends: 全部 0 and 0, 关注
        // -1 and 1, 好友 1 and 1, 人脉 5 and 0.
        ScopeItem allScopeItem = new ScopeItem();
        allScopeItem.label = "全部";
        allScopeItem.requestDepth = 0;
        allScopeItem.symbol = 0;
        allScopeItem.selected = true;
        scopeItems.add(allScopeItem);
        ScopeItem attentionScopeItem = new ScopeItem();
        attentionScopeItem.label = "关注";
        attentionScopeItem.requestDepth = -1;
        attentionScopeItem.symbol = 1;
        attentionScopeItem.selected = false;
        scopeItems.add(attentionScopeItem);
        ScopeItem friendScopeItem = new ScopeItem();
        friendScopeItem.label = "好友";
        friendScopeItem.requestDepth = 1;
        friendScopeItem.symbol = 1;
        friendScopeItem.selected = false;
        scopeItems.add(friendScopeItem);
        ScopeItem contactScopeItem = new ScopeItem();
        contactScopeItem.label = "人脉";
        contactScopeItem.requestDepth = 5;
        contactScopeItem.symbol = 0;
        contactScopeItem.selected = false;
        scopeItems.add(contactScopeItem);
        loadChildTagMap();
    }

    private void loadLookMode() {
        //该处只是充数，保持当前页面的数据结构一致而已。
        String currentMode = "详细模式_" + System.currentTimeMillis() + "_0";
        // The default is never saved here and its time is the current moment, so before any mode
        // has been saved the three-day check never passes.
        lookModeSetting = SharedPrefsUtil.getString(getContext(), PREF_NAME, KEY_LOOK_MODE, currentMode);
    }
    private void initViews() {
        // Order matters here. The setting is loaded before initItems reads it, and every adapter
        // and view exists before initItems runs, because loading tags calls into the level-one
        // adapter. The view starts GONE, so dismissPopup returns false until something shows it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_rmsg_filter_popup_window_like_da_zhong_dian_ping, this);
        setVisibility(GONE);

        loadLookMode();

        // Bounds are set to the intrinsic size because a Drawable draws nothing until it has
        // bounds.
        arrowUpDrawable = ContextCompat.getDrawable(getContext(), R.drawable.watch_room_enter_card_arrow_up);
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getIntrinsicWidth(), arrowUpDrawable.getIntrinsicHeight());
        arrowDownDrawable = ContextCompat.getDrawable(getContext(), R.drawable.watch_room_enter_card_arrow_down);
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getIntrinsicWidth(), arrowDownDrawable.getIntrinsicHeight());

        contentFrame = findViewById(R.id.content_frame);
        contentRoot = findViewById(R.id.content_root);
        tagFrame = findViewById(R.id.tag_frame);
        intimacyFilter = findViewById(R.id.intimacy_frame);
        buttonLayout = findViewById(R.id.button_layout);
        multiButton = findViewById(R.id.multi_btn);
        resetButton = findViewById(R.id.reset);
        confirmButton = findViewById(R.id.confirm);
        tagSelectionRecyclerView = findViewById(R.id.tag_selection_recycler_view);
        tagSelectionTip = findViewById(R.id.tag_selection_tip);

        // The adapter is built on selectedRealTags itself, so refreshSelectedTagLabel only has to
        // refill that list.
        selectedTagAdapter = new SelectedTagAdapter(selectedRealTags);
        tagSelectionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tagSelectionRecyclerView.setAdapter(selectedTagAdapter);
        refreshSelectedTagLabel();

        simpleRecyclerView = findViewById(R.id.simple_recycler);
        simpleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        simpleAdapter = new SimpleListAdapter();
        simpleRecyclerView.setAdapter(simpleAdapter);
        tagLevelOneRecyclerView = findViewById(R.id.tag_level_one_recycler);
        tagLevelOneRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tagLevelOneAdapter = new TagLevelOneAdapter();
        tagLevelOneAdapter.setNewData(levelOneTags);
        tagLevelOneRecyclerView.setAdapter(tagLevelOneAdapter);

        tagLevelTwoRecyclerView = findViewById(R.id.tag_level_two_recycler);
        tagLevelTwoRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tagLevelTwoAdapter = new TagLevelTwoAdapter();
        ((TagLevelTwoAdapter) tagLevelTwoAdapter).setNewData(levelTwoTags);
        tagLevelTwoRecyclerView.setAdapter(tagLevelTwoAdapter);

        multiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false reaches showLevelTwoTags as preserveCurrentSelection, so in
                // single-select mode the reopened list starts from a cleared selection.
                toggleMultiSelect(!multiSelectMode, false);
            }
        });
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears every level-two pick but leaves the panel open.
                resetFilters(false, true);
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(false);
            }
        });

        findViewById(R.id.content_final_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the outer root dismisses with backScreen true, which discards the
                // changes made since the last commit.
                dismissPopup(true);
            }
        });

        initItems();
        intimacyFilter.setOnConfirmCallback(intimacyConfirmCallback);
    }

    //初始化一级标签数据
    private void loadTagsFromServer(JSONObject jResult) {
        // After a load the root 全部标签 entry is first and selected and every other tag starts
        // unselected, so a load also resets the level-one selection.
        levelOneTags.clear();
        NodeTag allTag = new NodeTag();
        allTag.content = "全部标签";
        allTag.searchTag = "";
        allTag.selected = true;
        levelOneTags.add(allTag);

        if (jResult != null) {
            // Rows are parsed into a separate map, and childTagMap is replaced only after every
            // row has been read. A row that throws therefore leaves the map as it was. For
            // example, a row with keyword A and childTags "x y" maps A to x and y.
            LinkedHashMap<String, String[]> currentTagMap = new LinkedHashMap<>();
            JSONArray rows = JsonReflector.extractValue(jResult, "rows", JSONArray.class);
            try {
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject jObj = rows.getJSONObject(i);
                    String keyword = jObj.optString("keyword");
                    String childTags = jObj.optString("childTags");
                    currentTagMap.put(keyword, childTags.split(" "));
                }
                childTagMap.clear();
                childTagMap.putAll(currentTagMap);
                Logger.info("从服务器导入标签数据成功");
            } catch (Exception e) {
                Logger.info("从服务器导入标签数据失败");
            }
        }

        // Level-one order follows the map's insertion order: the server's row order, or the
        // built-in order.
        for (String tagContent : childTagMap.keySet()) {
            NodeTag tagOne = new NodeTag();
            tagOne.content = tagContent;
            tagOne.searchTag = tagContent;
            tagOne.selected = false;
            tagOne.isLevelOne = true;
            levelOneTags.add(tagOne);
        }
        // Snapshotting right after the load means an outside tap before any commit returns to this
        // freshly loaded state.
        tagLevelOneAdapter.setNewData(levelOneTags);
        //默认备份全部标签

        backupFilterState();
    }

    /**
     * A null tag asks whether anything is selected at all; otherwise the match is by content, as
     * in setTagSelected.
     */
    private boolean isTagSelected(NodeTag tag) {
        if (tag == null) {
            return !selectedTags.isEmpty();
        }
        for (int i = 0; i < selectedTags.size(); i++) {
            if (selectedTags.get(i).content.equals(tag.content)) {
                return true;
            }
        }
        return false;
    }

    public void setAnchorView(View anchorView) {
        // onInterceptTouchEvent takes every touch that falls inside this view's area.
        this.topBar = anchorView;
    }

    /**
     * Restores the snapshot lists and the multi-select flag. The look-mode and scope items are not
     * part of the snapshot, but they change only through clicks that commit at once.
     */
    private void restoreFilterState() {
        levelOneTags.clear();
        levelOneTags.addAll(ListUtil.copyList(backupLevelOneTags));
        levelTwoTags.clear();
        levelTwoTags.addAll(ListUtil.copyList(backupLevelTwoTags));
        selectedTags.clear();
        selectedTags.addAll(backupSelectedTags);
        tagLevelOneAdapter.notifyDataSetChanged();
        tagLevelTwoAdapter.notifyDataSetChanged();
        multiSelectMode = backupMultiSelect;
    }

    public int getLookMode() {
        // Returns the same result as getCurrentLookMode, including the 0 default.
        for (int i = 0; i < lookModeItems.size(); i++) {
            LookModeItem lookModeItem = (LookModeItem) (lookModeItems.get(i));
            if (lookModeItem.isSelected()) {
                return lookModeItem.getMode();
            }
        }
        return 0;
    }

    /**
     * Sets the four host texts to the default color and clears the multi-function bar's tab
     * drawables; every dismiss that runs calls this.
     */
    public void resetTopBarColors() {
        // The top bar's texts belong to the host and nothing here binds them, so they are reset
        // only when set.
        if (topMoreBtnText != null && topRightBtnText != null && topMiddleBtnText != null && topLeftBtnText != null) {
            topMoreBtnText.setTextColor(ContextCompat.getColor(getContext(), R.color.blackzi));
            topRightBtnText.setTextColor(ContextCompat.getColor(getContext(), R.color.blackzi));
            topMiddleBtnText.setTextColor(ContextCompat.getColor(getContext(), R.color.blackzi));
            topLeftBtnText.setTextColor(ContextCompat.getColor(getContext(), R.color.blackzi));
        }
        if (multiFuncTopBar != null && multiFuncTopBar instanceof TopBarForMultiFunc) {
            ((TopBarForMultiFunc) multiFuncTopBar).setTabDrawable(0, 0);
        }
    }

    /**
     * Returns false and does nothing if the panel is already hidden, so repeated dismisses have no
     * effect. backScreen false commits: the tag snapshot is refreshed on the tag tab, the intimacy
     * choice is saved on its tab, and both Intents are posted. backScreen true rolls back the tag
     * and intimacy choices. Either way the strip, the tips and the top bar are refreshed.
     */
    public boolean dismissPopup(boolean backScreen) {
        if (getVisibility() == GONE) {
            return false;
        }

        // Puts the content back at zero vertical offset so no offset carries into the next
        // showing.
        contentRoot.setTranslationY(0);
        setVisibility(GONE);
        if (!backScreen) {
            if (filterTabIndex == 3) {
                backupFilterState();
            }
            if (filterTabIndex == 2) {
                intimacyFilter.saveSelection();
            }

            lastTabIndex = filterTabIndex;

            dispatchDepthChange();
            sendLookModeChange();
        } else {
            restoreFilterState();
            intimacyFilter.restoreSelection();
        }
        refreshSelectedTagLabel();
        refreshTipsVisibility();
        resetTopBarColors();
        return true;
    }

    /**
     * Shared interface of look-mode, scope and tag items, so the adapters and handleItemClick can
     * read labels and flip selection the same way.
     */
    private interface Selectable {
        String getContent();

        boolean isSelected();

        void setSelected(boolean selected);
    }

    /**
     * A tag node at either level. isLevelOne marks a parent, levelOneTagContent links a child to
     * its parent's name, and hasLevelTwoTagSelected drives the parent's dot.
     */
    public static class NodeTag implements Selectable, Serializable {
        String content;
        String searchTag;
        String levelOneTagContent;

        boolean selected = false;

        boolean hasLevelTwoTagSelected = false;

        boolean isLevelOne = true;

        @Override
        public String getContent() {
            return content;
        }

        //是否为真实标签，二级标签并且是文本一致，则说明是真实的二级子标签。
        public boolean isRealTag() {
            // Example: child 冬奥 has 冬奥 as both searchTag and content, so it is real. Header 全部体育
            // has searchTag 体育, and the root has an empty searchTag, so neither of them is real.
            return !TextUtils.isEmpty(searchTag) && searchTag.equals(content) && !isLevelOne;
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
     * A relation scope; when it is selected, requestDepth and symbol are sent as the depth extras.
     */
    private class ScopeItem implements Selectable {
        String label;
        int requestDepth;
        int symbol;
        boolean selected = false;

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
     * A look mode; mode is the value the look-mode Intent carries.
     */
    private class LookModeItem implements Selectable {
        String label;
        int mode;
        boolean selected = false;

        public int getMode() {
            return mode;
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
     * Binds a look-mode or scope item. A selected row gets a grey background and blue text, and a
     * click goes to handleItemClick.
     */
    private class SimpleListAdapter extends BaseQuickAdapter {
        public SimpleListAdapter() {
            super(R.layout.item_rmsg_filter_simple_list);
        }

        protected void bindItem(final BaseViewHolder holder, final Selectable item) {
            TextView contentText = holder.getView(R.id.content);
            contentText.setText(item.getContent());
            contentText.setBackgroundResource(item.isSelected() ? R.color.public_gray_e7e7ef : R.color.transparent);
            contentText.setTextColor(ContextCompat.getColor(RmsgFilterPopupWindowLikeDaZhongDianPing.this.getContext(), item.isSelected() ? R.color.main_blue : R.color.blackzi));
            contentText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(item);
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, ((Selectable) item));
        }
    }

    private class TagLevelOneAdapter extends BaseQuickAdapter {

        public TagLevelOneAdapter() {
            super(R.layout.item_rmsg_filter_tag_list);
        }

        /**
         * A selected non-root tag gets a background and a left line, while the root 全部标签 only
         * turns blue. The right dot shows only in multi-select mode.
         */
        protected void bindLevelOne(BaseViewHolder holder, final NodeTag item) {
            TextView cusTxt = holder.getView(R.id.content);
            cusTxt.setText(item.getContent());
            cusTxt.setBackgroundResource((item.isSelected() && !item.content.equals("全部标签")) ? R.color.public_bg_color_f4f4f4 : R.color.transparent);
            cusTxt.setTextColor(ContextCompat.getColor(RmsgFilterPopupWindowLikeDaZhongDianPing.this.getContext(), item.isSelected() ? R.color.main_blue : R.color.blackzi));
            holder.getView(R.id.left_line).setVisibility(item.isSelected() && !item.content.equals("全部标签") ? VISIBLE : GONE);
            holder.getView(R.id.right_point).setVisibility(multiSelectMode && item.hasLevelTwoTagSelected ? VISIBLE : GONE);

            cusTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(item);
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindLevelOne(helper, (NodeTag) item);
        }

    }

    private class TagLevelTwoAdapter extends BaseQuickAdapter {

        public TagLevelTwoAdapter() {
            super(R.layout.item_rmsg_filter_tag_list_new);
        }

        /**
         * A child row shows a checkbox only in multi-select mode. The checkbox mirrors the
         * selection, and clicks are taken on the text.
         */
        protected void bindLevelTwo(BaseViewHolder holder, final NodeTag item) {
            holder.getView(R.id.root).setBackgroundResource(R.color.public_bg_color_f4f4f4);
            TextView cusTxt = holder.getView(R.id.content);
            cusTxt.setText(item.getContent());
            cusTxt.setTextColor(ContextCompat.getColor(RmsgFilterPopupWindowLikeDaZhongDianPing.this.getContext(), item.isSelected() ? R.color.main_blue : R.color.blackzi));
            CheckBox cb = holder.getView(R.id.check_box);
            cb.setVisibility(multiSelectMode ? VISIBLE : GONE);
            cb.setChecked(item.isSelected());
            cusTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(item);
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindLevelTwo(helper, (NodeTag) item);
        }
    }

    /**
     * Shows the names of the chosen real tags in the horizontal strip.
     */
    private class SelectedTagAdapter extends BaseQuickAdapter {

        public SelectedTagAdapter(List data) {
            super(R.layout.item_filter_tag_seletction, data);
        }

        protected void bindTag(BaseViewHolder holder, NodeTag tagContent) {
            TextView tagContentTxt = holder.getView(R.id.tag_content);
            tagContentTxt.setText(tagContent.getContent());
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindTag(helper, (NodeTag) item);
        }
    }
}
