/*
 * Edits the space-separated tag string of one message through four multi-select label layouts: the
 * current selection, a fixed default set, a single label built from the typed text, and
 * server-recommended tags. Every label click goes through handleTagSelection, which keeps
 * selectedTags and the current layout in step; unselecting from the current layout also unselects
 * the tag in the other layouts. Typing switches from the default panel to the search panel and
 * debounces a recommendation request on the shared AccountManager handler. The Done button joins
 * the current selection with spaces, sends it with the message id, then posts a page-update event
 * and finishes. initViews reads rmsg, so readIntentExtras must have stored it first.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import account.AccountManager;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CustomLabelLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import ui.listener.DismissListener;

/**
 * 标签编辑界面
 */
public class RmsgDescriptionEditTagAct extends AbsBaseActivity {

    /**
     * Debounce delay: scheduleSearch reposts on every change, so keys typed 100 ms apart start one
     * search 300 ms after the last key.
     */
    private static long SEARCH_DELAY_MS = 300;  //300毫秒后开启搜索

    /**
     * Supplies the initial tag string, the channel used for recommendations and the id used when
     * saving.
     */
    private Rmsg rmsg;

    //以下是刚进来时的默认标签
    private View aboveTagLayout;
    private View bottomTagLayout;
    private CustomLabelLayout defaultTagsLayout;
    /**
     * These five groups are concatenated in order into defaultTagList; some labels, such as 旅行,
     * appear in more than one group, so the default layout can show the same text several times.
     */
    private ArrayList commonTags = new ArrayList<String>() {
        {
            add("全部分享此刻");
            add("生活");
            add("记录");
            add("时光");
            add("创作");
            add("经典");
            add("视频");
            add("美图");
        }
    };
    private ArrayList categoryTags = new ArrayList<>(Arrays.asList("全部外链内转", "科技", "军事", "社会", "体育", "健康", "历史", "金融", "政法", "房产", "娱乐", "教育", "母婴", "游戏", "时尚", "旅行", "美食", "时政", "星座", "科学", "情感"));
    private ArrayList helpTags = new ArrayList<>(Arrays.asList("全部求助悬赏", "生活服务", "行业工作", "旅行", "育儿", "教育", "医疗", "房产", "宠物", "维修", "家政服务", "婚庆", "国家政策", "商务服务", "跳蚤市场", "法律"));
    private ArrayList questionTags = new ArrayList<>(Arrays.asList("全部朋友问答", "生活服务", "行业", "旅行", "育儿", "教育", "医疗", "房产", "宠物", "法律", "历史", "体育", "游戏", "时政"));
    private ArrayList voteTags = new ArrayList<>(Arrays.asList("全部投票", "生活", "行业", "旅行", "育儿", "教育", "医疗", "房产", "宠物"));

    //以下是当前状态已经选中的标签
    private CustomLabelLayout currentTagsLayout;
    /**
     * Source for currentTagsLayout; handleTagSelection checks contains before adding or removing,
     * so clicks never add a second copy.
     */
    private List selectedTags = new ArrayList<>();

    /**
     * Each of the four click handlers passes its own layout, so handleTagSelection can tell
     * whether a deselection came from the current layout.
     */
    private void onCurrentTagClick(CustomLabelLayout.LabelCell labelCell) {
        handleTagSelection(currentTagsLayout, labelCell);
    }

    //以下是根据输入的搜索内容 生成的标签
    private CustomLabelLayout createTagLayout;

    private void onCreateTagClick(CustomLabelLayout.LabelCell labelCell) {
        handleTagSelection(createTagLayout, labelCell);
    }

    //以下是搜索到的推荐标签
    private TextView recommendTitleView;
    private TextView createTitleView;
    private CustomLabelLayout recommendTagLayout;

    private void onRecommendTagClick(CustomLabelLayout.LabelCell labelCell) {
        handleTagSelection(recommendTagLayout, labelCell);
    }

    private void onDefaultTagClick(CustomLabelLayout.LabelCell labelCell) {
        handleTagSelection(defaultTagsLayout, labelCell);
    }

    /**
     * Set untrimmed on every text change and trimmed on Enter; the search request reads it when
     * the runnable runs, and deselection compares it with the created label.
     */
    private String keyword = "";

    /**
     * Removes the pending search from the shared handler; used when the text turns blank, when it
     * is cleared, and on release.
     */
    public void cancelSearch() {
        AccountManager.getInstance().getHandler().removeCallbacks(searchRunnable);
    }

    /**
     * Removing before posting keeps at most one pending search, which is what makes the delay a
     * debounce.
     */
    private void scheduleSearch() {
        AccountManager.getInstance().getHandler().removeCallbacks(searchRunnable);
        AccountManager.getInstance().getHandler().postDelayed(searchRunnable, SEARCH_DELAY_MS);
    }

    private void doSearch() {
        //执行搜索请求
        loadRecommendTags();
    }

    private void loadRecommendTags() {
        // The request sends the message's channel and the typed keyword (page 1, up to 100 tags),
        // so the recommendations are the tags that match what was typed.
        ArticleHelper.requestTagList(rmsg.getChannelId(), keyword, 1, 100, new ImCallback() {
            @Override
            public void onFailure(Object tag, String err) {
                logging.Logger.error(err);
            }

            @Override
            public void onSuccess(Object tag1, JSONObject jsonObject) {
                // Old recommendations are dropped first; array entries that are not objects are
                // skipped by the catch, and a missing name becomes an empty label because
                // optString defaults to "".
                if (recommendTagList.size() > 0) recommendTagList.clear();
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject tagObject = jsonArray.getJSONObject(i);
                            recommendTagList.add(tagObject.optString("name"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Called even when the response has no list, which empties the recommended layout.
                recommendTagLayout.setLabels(recommendTagList);
            }
        });

    }

    /**
     * One shared instance, so removeCallbacks in cancelSearch and scheduleSearch finds the same
     * runnable that was posted.
     */
    private Runnable searchRunnable = () -> RmsgDescriptionEditTagAct.this.doSearch();
    private List recommendTagList = new ArrayList();
    private List defaultTagList = new ArrayList();
    private TextView cancelView;
    private ImageView clearButton;
    private EditText searchEdit;

    /**
     * The cell's selected flag decides the branch: selected adds the text to selectedTags,
     * unselected removes it. For example, selecting 生活 in the default layout adds it and redraws
     * the current layout with 生活 marked.
     */
    private void handleTagSelection(CustomLabelLayout clicklayout, CustomLabelLayout.LabelCell labelCell) {
        String currentSelectTag = labelCell.getText().toString();
        if (labelCell.isSelected()) {//设置为选中模式
            if (!selectedTags.contains(currentSelectTag)) {
                selectedTags.add(currentSelectTag);
                // The current layout is rebuilt from selectedTags with every label marked
                // selected, so it lists only the chosen tags.
                currentTagsLayout.setLabels(selectedTags);
                currentTagsLayout.setSelectedBodies((String[]) selectedTags.toArray(new String[selectedTags.size()]));
            }
        } else {//取消选中模式
            if (selectedTags.contains(currentSelectTag)) {
                selectedTags.remove(currentSelectTag);
                currentTagsLayout.setLabels(selectedTags);
                currentTagsLayout.setSelectedBodies((String[]) selectedTags.toArray(new String[selectedTags.size()]));
            }
            //如果是在当前标签里取消，则需要在其他标签布局里也做标签的取消处理
            if (clicklayout == currentTagsLayout) {
                //1.当前搜索的内容是否与取消的标签是一致的
                if (keyword.equals(currentSelectTag)) {
                    // The created label is cleared only when the typed keyword equals the removed
                    // tag exactly, untrimmed text included.
                    createTagLayout.clearSelection();
                }
                //2.在推荐的标签里取消
                ArrayList tempSelected = recommendTagLayout.getCurrentSelection();
                tempSelected.remove(currentSelectTag);
                recommendTagLayout.setSelectedBodies((String[]) tempSelected.toArray(new String[tempSelected.size()]));
                //3.在默认的标签里取消
                ArrayList defaultSelected = defaultTagsLayout.getCurrentSelection();
                while (defaultSelected.remove(currentSelectTag)) ;
                defaultTagsLayout.setSelectedBodies((String[]) defaultSelected.toArray(new String[defaultSelected.size()]));
            }
        }
    }

    /**
     * Called on every text change, so both section titles appear as soon as anything is typed.
     */
    private void showTitles() {
        recommendTitleView.setVisibility(View.VISIBLE);
        createTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Titles hide only when there are no recommendations and the keyword is blank;
     * recommendTagList is not emptied on clear, so titles from an earlier search stay visible.
     */
    private void hideTitlesIfEmpty() {
        if (recommendTagList.size() == 0 && StringUtil.isBlank(keyword)) {
            recommendTitleView.setVisibility(View.GONE);
            createTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Shared setup for all four layouts: multi-selection, clickable, no scrolling, same spacing,
     * sizes and colours.
     */
    private void setupLabelLayout(CustomLabelLayout layout) {
        layout.setVisibility(View.VISIBLE);
        layout.setAddFlagNeedShown(false);
        layout.setIsAllowScroll(false);
        layout.setAllowClick(true);
        layout.setBodyTextSizeSp(13);
        layout.setSingleSelection(false);
        layout.setCellSpacing(10, 10);
        layout.setSingleCellHorizontalSpacingDp(15);
        layout.setCellExtWidthForPoint9Theme(20);
        layout.setCellColors(ContextCompat.getColor(activity, R.color.blackzi),
                ContextCompat.getColor(activity, R.color.gray8), R.drawable.bg_txt_post_follow_normal, R.drawable.bg_txt_post_follow_pressed);
        layout.setChangeToSelectedWhenAppend(true);
    }


    private void initSearch() {
        cancelView = findViewById(R.id.tv_cancel);
        clearButton = findViewById(R.id.btn_del_search);
        searchEdit = findViewById(R.id.editText_Search);

        //搜索框
        searchEdit.setHint("搜索");
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any text change switches to the search panel; nothing in this class switches
                // back to the default panel afterward, even when the text becomes empty.
                aboveTagLayout.setVisibility(View.VISIBLE);
                bottomTagLayout.setVisibility(View.GONE);
                showTitles();
                keyword = searchEdit.getText().toString();
                // The created layout always holds exactly one label equal to the raw typed text.
                createTagLayout.setSingleLabel(keyword);
                // Blank text cancels any pending search instead of scheduling one, so no request
                // is made for an empty keyword.
                if (StringUtil.isBlank(searchEdit.getText().toString())) {
                    cancelSearch();
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    scheduleSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        clearButton.setOnClickListener((v) -> onClearClick(v));
        cancelView.setOnClickListener((v) -> onCancelClick(v));
        // Wired to onSearchKey, which returns false so the key event still reaches the EditText's
        // normal handling.
        searchEdit.setOnKeyListener((View v, int keyCode, KeyEvent event) -> onSearchKey(v, keyCode, event));
    }

    private void onClearClick(View v) {
        searchEdit.setText("");
        hideTitlesIfEmpty();
        cancelSearch();
    }

    private void onCancelClick(View v) {
        KeyboardUtil2.hideSoftInput(activity, searchEdit);
        finish();
    }

    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        // Both the down and up events of Enter match; the second scheduleSearch replaces the
        // first, so only one search runs, still after the 300 ms delay.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            keyword = searchEdit.getText().toString().trim();

            if (!TextUtils.isEmpty(keyword)) {
                scheduleSearch();
            }
            KeyboardUtil2.hideSoftInput(activity, searchEdit);
        }
        return false;
    }

    private void initTopbar() {
        Topbar topbar = findViewById(R.id.topbar);
        // Whatever slot 4 held is removed and replaced by a single centred text button that acts
        // as the right-hand Done action.
        ViewGroup layout = topbar.getSlot(4);
        layout.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView rightBtn = new TextView(this);
        rightBtn.setText("完成");
        rightBtn.setTextColor(activity.getResources().getColor(R.color.blackzi));
        rightBtn.setBackgroundResource(R.color.white);
        rightBtn.setGravity(Gravity.CENTER);
        rightBtn.setHeight(DensityUtil.dpToPx(this, 25));
        rightBtn.setWidth(DensityUtil.dpToPx(this, 52));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(0, 0, DensityUtil.dpToPx(this, 10), 0);
        rightBtn.setLayoutParams(params);
        layout.addView(rightBtn);
        topbar.setTitle("设置标签");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                // The tags sent are read from the current layout's selection, not from
                // selectedTags.
                ArrayList selectedTagList = currentTagsLayout.getCurrentSelection();
                if (selectedTagList != null && selectedTagList.size() > 0) {
                    // Joins with single spaces and no trailing space, e.g. [生活, 旅行] becomes "生活
                    // 旅行", the same format initViews splits on.
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < selectedTagList.size(); i++) {
                        if (i == selectedTagList.size() - 1) {
                            sb.append((String) selectedTagList.get(i));
                        } else {
                            sb.append((String) selectedTagList.get(i) + " ");
                        }
                    }
                    showTipDialog("正在修改...");
                    ContactHelper.updateRmsgTag(rmsg.getId(), sb.toString(), new ImCallback() {
                        @Override
                        public void onFailure(Object tag, String err) {
                            logging.Logger.error(err);
                            dismissTipDialog();
                        }

                        @Override
                        public void onSuccess(Object tag1, JSONObject response) {
                            showSuccess("设置标签成功", new DismissListener() {
                                @Override
                                public void onDismiss() {
                                    // Only after a successful save is the update event posted on
                                    // EventBus and the screen closed; on failure the dialog is
                                    // dismissed and the user stays on the page.
                                    EventBus.getDefault().post(new Intent("EVENT_UPDATE_WHOLE_PAGE"));
                                    finish();
                                }
                            });
                        }
                    });
                } else {
                    // With nothing selected, no request is sent.
                    ToastUtil.showShortMessage("您还未选中标签");
                }

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }

        });
    }

    @Override
    protected void initViews(View view) {
        initTopbar();
        initSearch();
        recommendTitleView = findViewById(R.id.recommendTitle);
        createTitleView = findViewById(R.id.createTitle);
        // At startup the list is empty and the keyword blank, so both titles start hidden.
        hideTitlesIfEmpty();

        //当前标签
        currentTagsLayout = findViewById(R.id.currentTags);
        setupLabelLayout(currentTagsLayout);
        currentTagsLayout.setOuterBodyClickListener((labelCell) -> onCurrentTagClick(labelCell));
        if (!TextUtils.isEmpty(rmsg.getTag())) {
            String[] currentTagsArray = rmsg.getTag().split(" ");
            // The stored tag string is split on single spaces; consecutive spaces would produce
            // empty entries, since String.split keeps empty strings between separators.
            selectedTags.addAll(Arrays.asList(currentTagsArray));
        }
        currentTagsLayout.setLabels(selectedTags);
        currentTagsLayout.setSelectedBodies((String[]) selectedTags.toArray(new String[selectedTags.size()]));

        //搜索时显示的标签布局
        aboveTagLayout = findViewById(R.id.layout_above_tag);
        createTagLayout = findViewById(R.id.createTag);
        setupLabelLayout(createTagLayout);
        createTagLayout.setOuterBodyClickListener((labelCell) -> onCreateTagClick(labelCell));
        recommendTagLayout = findViewById(R.id.recommendTag);
        setupLabelLayout(recommendTagLayout);
        recommendTagLayout.setOuterBodyClickListener((labelCell) -> onRecommendTagClick(labelCell));

        //没有搜索时默认显示的标签
        bottomTagLayout = findViewById(R.id.layout_bottom_tag);
        defaultTagsLayout = findViewById(R.id.defaultTags);
        setupLabelLayout(defaultTagsLayout);
        // The default layout shows the five groups in this fixed order, duplicates included.
        defaultTagList.addAll(commonTags);
        defaultTagList.addAll(categoryTags);
        defaultTagList.addAll(helpTags);
        defaultTagList.addAll(questionTags);
        defaultTagList.addAll(voteTags);
        defaultTagsLayout.setLabels(defaultTagList);
        defaultTagsLayout.setOuterBodyClickListener((labelCell) -> onDefaultTagClick(labelCell));
        // Initial state: default panel visible and search panel hidden until the first text
        // change.
        aboveTagLayout.setVisibility(View.GONE);
        bottomTagLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReleased() {
        // Drops any pending search so the runnable does not run on the shared handler after the
        // screen is released.
        cancelSearch();
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (null != bundle) {
            // The message arrives as a Serializable under "INTENT_RMSG"; with a null bundle rmsg
            // stays null.
            this.rmsg = (Rmsg) bundle.getSerializable("INTENT_RMSG");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_desc_edit_tag;
    }
}
