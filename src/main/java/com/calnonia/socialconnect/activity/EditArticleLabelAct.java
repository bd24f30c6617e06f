/*
 * Lets the user edit the space-separated tag list of one article, identified by the id and tags
 * passed to start(). A keyword list is fetched from ArticleHelper; picking a keyword fills the
 * second list with that keyword's child tags, and tapping a child tag toggles it in selectedTags.
 * selectedTags, childTags and keywords are shared between the activity and the three adapters: the
 * activity changes them in place and then notifies the adapters. Tags can also be typed in through
 * a dialog and removed from the chosen grid. "完成" joins the chosen tags with single spaces and
 * sends them to the server.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ArticleHelper;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.KeyboardUtil2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditArticleLabelAct extends AbsBaseActivity {

    private RecyclerView level1List;
    private RecyclerView level2List;
    private RecyclerView chooseList;
    private Topbar topbar;
    /**
     * Holds KeywordGroup objects; raw types are used, so reads cast each element back.
     */
    private ArrayList keywords = new ArrayList<>();
    /**
     * Child tags of the keyword picked last; selectKeyword replaces the whole contents on each
     * pick.
     */
    private ArrayList childTags = new ArrayList<>();
    /**
     * Chosen tags in the order they were added; addTag skips duplicates, so each tag appears at
     * most once through it.
     */
    private ArrayList selectedTags = new ArrayList<>();
    private String tags = "";
    private long articleId = 0;
    private KeywordAdapter keywordAdapter;
    private ChildTagAdapter childTagAdapter;
    private SelectedTagAdapter selectedTagAdapter;

    @Override
    protected void initViews(View view) {
        initTopbar();
        chooseList = findViewById(R.id.choose);
        // Chosen tags are laid out four per row.
        chooseList.setLayoutManager(new GridLayoutManager(activity, 4));
        level1List = findViewById(R.id.level_1);
        level2List = findViewById(R.id.level_2);
        level1List.setLayoutManager(new LinearLayoutManager(activity));
        level2List.setLayoutManager(new LinearLayoutManager(activity));

        keywordAdapter = new KeywordAdapter(keywords);
        childTagAdapter = new ChildTagAdapter(childTags);
        selectedTagAdapter = new SelectedTagAdapter(selectedTags);

        level1List.setAdapter(keywordAdapter);
        level2List.setAdapter(childTagAdapter);
        chooseList.setAdapter(selectedTagAdapter);

        // Each row of the reply gives a keyword and its child tags as one space-separated string.
        // If "rows" is missing, rows.length() throws, the catch prints it, and the keyword list
        // stays empty.
        ArticleHelper.loadKeywords(1, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object requestObject, JSONObject responseObject) {
                try {
                    JSONArray rows = responseObject.optJSONArray("rows");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject jsonObject = rows.getJSONObject(i);
                        String keyword = jsonObject.optString("keyword");
                        String childTags = jsonObject.optString("childTags");

                        KeywordGroup keywordGroup = new KeywordGroup();
                        keywordGroup.keyword = keyword;
                        // Splitting on one space gives, for example, "A B C" → ["A","B","C"]; an
                        // empty childTags string gives [""], so every group has at least one
                        // child.
                        String[] split = childTags.split(" ");
                        keywordGroup.childTags.addAll(Arrays.asList(split));

                        // Rows are appended without clearing, so a second successful load would
                        // list the keywords twice.
                        EditArticleLabelAct.this.keywords.add(keywordGroup);
                    }
                    keywordAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object requestObject, String error) {

            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        // Missing extras leave articleId at 0 and tags null; the isEmpty check below covers the
        // null case.
        articleId = bundle.getLong("articleId");
        tags = bundle.getString("tags");
        if (!TextUtils.isEmpty(tags)) {
            // Seeds the chosen grid from the article's current tags, e.g. "x y" → ["x","y"].
            String[] split = tags.split(" ");
            selectedTags.addAll(Arrays.asList(split));
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_edit_article_label;
    }


    /**
     * Both extras are read back by readIntentExtras under the same keys.
     */
    public static void start(Activity act, long id, String tags) {
        Intent intent = new Intent(act, EditArticleLabelAct.class);
        intent.putExtra("tags", tags);
        intent.putExtra("articleId", id);
        ActivityLauncher.startActivityWithAnim(act, intent);
    }


    /**
     * One first-level entry: its display keyword, the child tags shown when it is picked, and
     * whether it is the highlighted one.
     */
    private class KeywordGroup {
        public String keyword;
        public ArrayList childTags = new ArrayList<>();
        public boolean selected = false;
    }

    private class ChildTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ChildTagAdapter(List list) {
            super(R.layout.item_edit_article_label_level_1, list);
        }

        protected void bindChildTag(BaseViewHolder vHolder, String tag) {
            TextView level1 = vHolder.getView(R.id.level1);
            level1.setText(tag);
            // The highlight follows selectedTags, so it changes after any add or remove once
            // refreshAdapters rebinds the rows.
            level1.setBackgroundResource(isTagSelected(tag) ? R.color.text_selector_color : R.color.transparent);
            level1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleTag(tag);
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            bindChildTag(helper, item);
        }
    }

    private class KeywordAdapter extends BaseQuickAdapter<KeywordGroup, BaseViewHolder> {
        public KeywordAdapter(List list) {
            super(R.layout.item_edit_article_label_level_1, list);
        }

        protected void bindKeyword(BaseViewHolder vHolder, KeywordGroup group) {
            TextView level1 = vHolder.getView(R.id.level1);
            level1.setText(group.keyword);
            // Only one group has selected set at a time, because selectKeyword clears every flag
            // first.
            level1.setBackgroundResource(group.selected ? R.color.text_selector_color : R.color.transparent);
            level1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectKeyword(group);
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, KeywordGroup item) {
            bindKeyword(helper, item);
        }
    }

    private void initTopbar() {
        topbar = findViewById(R.id.topbar);
        topbar.setTitle("设置标签");
        topbar.setSlotText("完成", 4);
        topbar.setSlotText("添加", 3);
        // The right action saves, the middle action opens the add-tag dialog, and back closes
        // without saving.
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                saveTags();
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
                showAddTagDialog();
            }
        });
    }

    private class SelectedTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public SelectedTagAdapter(List list) {
            super(R.layout.item_edit_article_label_choose, list);
        }

        protected void bindSelectedTag(BaseViewHolder vHolder, String tag) {
            TextView level1 = vHolder.getView(R.id.level1);
            level1.setText(tag);
            // The delete control removes the tag by value, not by position.
            vHolder.getView(R.id.del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeTag(tag);
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            bindSelectedTag(helper, item);
        }
    }

    private void saveTags() {
        // The request's success or error is only shown as a toast; the screen stays open either
        // way.
        String tags = joinTags();
        ArticleHelper.updateTags(articleId, tags, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object requestObject, JSONObject responseObject) {
                logging.Logger.toast("修改成功");
            }

            @Override
            public void onError(Object requestObject, String error) {
                logging.Logger.toast(error);
            }
        });
    }

    private void addTag(String tag) {
        // A duplicate is ignored with no redraw.
        if (selectedTags.contains(tag)) return;
        selectedTags.add(tag);
        //  notify change
        refreshAdapters();
    }

    /**
     * All three lists are redrawn because a change in selectedTags affects the chosen grid and the
     * child highlights.
     */
    private void refreshAdapters() {
        childTagAdapter.notifyDataSetChanged();
        keywordAdapter.notifyDataSetChanged();
        selectedTagAdapter.notifyDataSetChanged();
    }

    private void selectKeyword(KeywordGroup group) {
        // Clears every highlight so that only the tapped group ends up highlighted.
        for (int i = 0; i < keywords.size(); i++) {
            KeywordGroup k = (KeywordGroup) keywords.get(i);
            k.selected = false;
        }
        group.selected = true;
        childTags.clear();
        childTags.addAll(group.childTags);
        // Example: keyword "X" with children "X Y" adds "X" to the chosen tags on pick, while
        // children "Y Z" add nothing. The split above always leaves at least one element, so
        // get(0) has something to read.
        String defaultTag = (String) childTags.get(0);
        if (defaultTag.equals(group.keyword)) {
            addTag(group.keyword);
        }
        childTagAdapter.notifyDataSetChanged();
        keywordAdapter.notifyDataSetChanged();
    }

    /**
     * Lookup is by string equality in the list, so the cost is linear in the number of chosen
     * tags.
     */
    private boolean isTagSelected(String tag) {
        return selectedTags.contains(tag);
    }

    /**
     * A tap on a chosen child tag removes it and a tap on an unchosen one adds it.
     */
    private void toggleTag(String tag) {
        if (selectedTags.contains(tag)) {
            removeTag(tag);
        } else {
            addTag(tag);
        }
    }

    private void showAddTagDialog() {
        new InputDialog.Builder(activity).setTitle("添加标签")
                .setEditVisible(true)
                .setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View v) {
                        InputDialog d = (InputDialog) dialog;
                        Editable tagText = d.getEditText().getEditableText();
                        String tag = tagText.toString();
                        // Empty input is dropped, but the text is not trimmed, so spaces are kept
                        // as typed.
                        if (!TextUtils.isEmpty(tag)) {
                            addTag(tag);
                        }
                        // The keyboard is hidden whether or not a tag was added.
                        KeyboardUtil2.hideSoftInput(activity, d.getEditText());
                    }
                }).create().show();
    }

    private void removeTag(String tag) {
        if (selectedTags.contains(tag)) {
            selectedTags.remove(tag);
            refreshAdapters();
        }
    }

    private String joinTags() {
        String res = "";
        for (int i = 0; i < selectedTags.size(); i++) {
            String tag = (String) selectedTags.get(i);
            // A space goes between tags but not after the last one: ["a","b","c"] → "a b c", and
            // an empty list → "".
            res += tag + (i == selectedTags.size() - 1 ? "" : " ");
        }
        return res;
    }
}
