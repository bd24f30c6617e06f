/*
 * Lets the user collect tag names and hand them back to the caller. Text typed in the search box
 * is mirrored into a single cell of the create layout. After a 300 ms debounce on the
 * AccountManager handler, the text is sent with the channel id from INTENT_CHANNEL_ID to fetch
 * matching tags for the recommend layout. Taps on any of the three label layouts go through
 * handleTagSelection, which keeps selectedTags and the current-tags layout in step. The Done
 * button returns the current layout's selection as the INTENT_TAG_LIST string array with
 * RESULT_OK. Pending searches are cancelled when the text is cleared and when the activity is
 * destroyed.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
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

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CustomLabelLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import account.AccountManager;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建标签页面
 */
public class CreateNewTagAct extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Set from the INTENT_CHANNEL_ID extra and sent with every tag request.
     */
    private long channelId;
    /**
     * Ordered tag names with no duplicates, since names are added only when absent;
     * currentTagLayout is rebuilt from this list.
     */
    private List selectedTags = new ArrayList<>();
    private CustomLabelLayout currentTagLayout; //当前标签
    private CustomLabelLayout createTagLayout;  //创建标签
    private CustomLabelLayout recommendTagLayout;  //推荐分类
    private EditText searchInput;

    private TextView cancelText;
    private ImageView clearSearchButton;
    private TextView recommendTitleText; //推荐分类标题
    private TextView createTitleText;   //创建标签

    /**
     * The debounce: a search runs only after this many milliseconds without a newer scheduleSearch
     * call.
     */
    private static long SEARCH_DELAY_MS = 300;
    /**
     * The latest search text, sent as the request keyword and compared with tag names when a
     * current tag is deselected.
     */
    private String searchKeyword = "";
    /**
     * Replaced by each successful tag response; with the keyword, it decides whether the section
     * titles are hidden.
     */
    private List recommendTagNames = new ArrayList();

    private void showSearchViews() {
        recommendTitleText.setVisibility(View.VISIBLE);
        createTitleText.setVisibility(View.VISIBLE);
    }

    private void hideSearchViewsIfEmpty() {
        // Titles are hidden only when there are no recommendations and no keyword; any text change
        // shows them again.
        if (recommendTagNames.size() == 0 && StringUtil.isEmpty(searchKeyword)) {
            recommendTitleText.setVisibility(View.GONE);
            createTitleText.setVisibility(View.GONE);
        }
    }

    /**
     * All three label layouts get the same multi-select, non-scrolling, clickable style, so tag
     * cells look and behave alike everywhere.
     */
    private void configureLabelLayout(CustomLabelLayout layout) {
        layout.setVisibility(View.VISIBLE);
        layout.setAddFlagNeedShown(false);
        layout.setIsAllowScroll(false);
        layout.setAllowClick(true);
        layout.setBodyTextSizeSp(13);
        layout.setSingleSelection(false);
        layout.setCellSpacing(10, 10);
        layout.setSingleCellHorizontalSpacingDp(15);
        layout.setCellExtWidthForPoint9Theme(20);
        layout.setCellColors(this.getResources().getColor(R.color.blackzi), this.getResources().getColor(R.color.gray8), R.drawable.bg_txt_post_follow_normal, R.drawable.bg_txt_post_follow_pressed);
        // Cells appended to these layouts start unselected, so a tap on a freshly typed
        // tag or recommendation selects it.
        layout.setChangeToSelectedWhenAppend(false);
    }

    private void onRecommendTagClick(CustomLabelLayout.LabelCell cell) {
        handleTagSelection(recommendTagLayout, cell);
    }

    private void onCurrentTagClick(CustomLabelLayout.LabelCell cell) {
        handleTagSelection(currentTagLayout, cell);
    }

    private void onCreateTagClick(CustomLabelLayout.LabelCell cell) {
        handleTagSelection(createTagLayout, cell);

    }


    /**
     * Reads the cell's selection state after the tap. A selected name is added to selectedTags if
     * absent; a deselected name is removed. In both cases the current layout is rebuilt with every
     * name marked selected. For example, selecting "a" in recommendations gives selectedTags
     * ["a"]; tapping "a" again in the current layout removes it and also clears it from the
     * recommend and create layouts.
     */
    private void handleTagSelection(CustomLabelLayout selectLayout, CustomLabelLayout.LabelCell cell) {
        String name = cell.getBodyText().toString();
        if (cell.isBodySelected()) {
            if (!selectedTags.contains(name)) {
                selectedTags.add(name);
                currentTagLayout.setBodyList(selectedTags);
                currentTagLayout.setSelectedBodies((String[]) selectedTags.toArray(new String[selectedTags.size()]));
            }
        } else {
            if (selectedTags.contains(name)) {
                selectedTags.remove(name);
                currentTagLayout.setBodyList(selectedTags);
                currentTagLayout.setSelectedBodies((String[]) selectedTags.toArray(new String[selectedTags.size()]));
            }

            // Only a deselect from the current layout is passed on to the other layouts; a
            // deselect in those layouts already updated their own cells.
            if (selectLayout == currentTagLayout) {

                // The create layout holds a single cell equal to the keyword, so it is cleared
                // only when that cell is the removed name.
                if (searchKeyword.equals(name)) {
                    createTagLayout.clearBodySelection();
                }

                // The recommend layout's remaining selection is reapplied without the removed
                // name.
                ArrayList selectedBodies = recommendTagLayout.getCurrentSelection();
                selectedBodies.remove(name);
                recommendTagLayout.setSelectedBodies((String[]) selectedBodies.toArray(new String[selectedBodies.size()]));
            }
        }
    }


    private void showKeyboard() {
        KeyboardUtil2.requestFocusAndShowKeyboard(activity, searchInput);
    }

    private void initSearchBar() {
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        clearSearchButton = (ImageView) findViewById(R.id.btn_del_search);
        searchInput = (EditText) findViewById(R.id.editText_Search);
        // The keyboard is requested 200 ms after setup, not right away.
        searchInput.postDelayed(() -> showKeyboard(), 200);
        searchInput.setHint("搜索");
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showSearchViews();
                searchKeyword = searchInput.getText().toString();
                createTagLayout.setSingleBody(searchKeyword);
                if (StringUtil.isEmpty(searchInput.getText().toString())) {
                    cancelPendingSearch();
                    clearSearchButton.setVisibility(View.INVISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                    scheduleSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearchButton.setOnClickListener(v -> clearSearch(v));
        cancelText.setOnClickListener(item -> onCancelClicked(item));
        searchInput.setOnKeyListener((v, keyCode, e) -> onSearchKey(v, keyCode, e));
    }

    private void clearSearch(View v) {
        // Setting empty text fires the watcher, which already cancels the search; the titles stay
        // visible if earlier recommendations remain.
        searchInput.setText("");
        hideSearchViewsIfEmpty();
        cancelPendingSearch();
    }

    private void onCancelClicked(View v) {
        KeyboardUtil2.hideSoftInput(activity, searchInput);
        this.finish();
    }

    private boolean onSearchKey(View v, int keyCode, KeyEvent e) {
        // The key action is not checked, so both the down and up of Enter reach here;
        // scheduleSearch replaces the earlier post, so one search runs.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Unlike typed changes, Enter trims the keyword before searching.
            searchKeyword = searchInput.getText().toString().trim();
            if (!TextUtils.isEmpty(searchKeyword)) {
                scheduleSearch();
            }
            KeyboardUtil2.hideSoftInput(activity, searchInput);
        }
        // Returning false leaves the key event to the EditText's default handling.
        return false;
    }

    private Runnable searchRunnable = () -> runSearch();

    /**
     * Removing before posting keeps at most one pending search. Typing "a" then "b" within 300 ms
     * sends one request, for "ab".
     */
    private void scheduleSearch() {
        AccountManager.getInstance().getHandler().removeCallbacks(searchRunnable);
        AccountManager.getInstance().getHandler().postDelayed(searchRunnable, SEARCH_DELAY_MS);
    }

    private void runSearch() {
        loadRecommendTags();
    }

    private void loadRecommendTags() {
        // The request sends the channel id and the typed keyword with page 1 and size 100, so the
        // recommendations are the tags that match what was typed.
        ArticleHelper.requestTagList(channelId, searchKeyword, 1, 100, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object context, String strErr) {
                Logger.logError(strErr);
            }

            @Override
            public void onSuccess(Object context, JSONObject response) {
                // The old names are cleared so each response replaces the recommendations instead
                // of adding to them.
                if (recommendTagNames.size() > 0) {
                    recommendTagNames.clear();
                }
                JSONArray list = response.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        try {
                            JSONObject object = list.getJSONObject(i);
                            // optString gives "" when an entry has no name, so such an entry still
                            // adds a cell.
                            recommendTagNames.add(object.optString("name"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Called even when the list is missing or empty, which clears the recommend
                // layout.
                recommendTagLayout.setBodyList(recommendTagNames);
            }
        });
    }

    public void cancelPendingSearch() {
        AccountManager.getInstance().getHandler().removeCallbacks(searchRunnable);
    }

    private void setupTopbarWithDone() {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        ViewGroup customView = topbar.getSlot(4);
        customView.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(this);
        textView.setText("完成");
        textView.setTextColor(activity.getResources().getColor(R.color.blackzi));
        textView.setBackgroundResource(R.color.white);
        textView.setGravity(Gravity.CENTER);
        textView.setHeight(DensityUtil.dpToPx(this, 25));
        textView.setWidth(DensityUtil.dpToPx(this, 52));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.setMargins(0, 0, DensityUtil.dpToPx(this, 10), 0);
        textView.setLayoutParams(lp);
        customView.addView(textView);
        topbar.setTitle("添加标签");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                // The result is taken from the current layout's selection, not from selectedTags;
                // an empty selection shows a message and keeps the page open.
                ArrayList currentSelection = currentTagLayout.getCurrentSelection();
                if (currentSelection == null || currentSelection.size() <= 0) {
                    ToastUtil.showMessage("您还未选中标签");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("INTENT_TAG_LIST", (String[]) currentSelection.toArray(new String[currentSelection.size()]));
                CreateNewTagAct.this.setResult(Activity.RESULT_OK, intent);
                CreateNewTagAct.this.finish();
            }

            @Override
            public void onBackClick(View view) {
                CreateNewTagAct.this.finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        if (extras != null) {
            // Bundle.getLong returns 0 when the key is absent.
            channelId = extras.getLong("INTENT_CHANNEL_ID");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_add_new_tag;
    }

    @Override
    protected void initViews(View mainView) {
        setupTopbarWithDone();
        initSearchBar();

        recommendTitleText = findViewById(R.id.recommendTitle);
        createTitleText = findViewById(R.id.createTitle);
        // Both lists start empty, so the titles start hidden.
        hideSearchViewsIfEmpty();


        currentTagLayout = ((CustomLabelLayout) findViewById(R.id.currentTags));
        configureLabelLayout(currentTagLayout);
        currentTagLayout.setOuterBodyClickListener(item -> onCurrentTagClick(item));

        createTagLayout = ((CustomLabelLayout) findViewById(R.id.createTag));
        configureLabelLayout(createTagLayout);
        createTagLayout.setOuterBodyClickListener(item -> onCreateTagClick(item));

        recommendTagLayout = ((CustomLabelLayout) findViewById(R.id.recommendTag));
        configureLabelLayout(recommendTagLayout);
        recommendTagLayout.setOuterBodyClickListener(item -> onRecommendTagClick(item));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the queued search so it cannot run and update layouts after the activity is
        // gone.
        cancelPendingSearch();
        super.onDestroy();
    }
}
