/*
 * Edits the tag labels of one account. An upper FlowLayout holds one TextView per chosen tag,
 * followed by a text input, and a lower TagFlowLayout lists every tag known to
 * PersonTagStateController. initViews reads the account id and then runs initFlowLayouts before
 * initData, because adding a tag needs flowLayout and itemParams. tagViews and tagChecked are
 * parallel lists that share indices, while selectedTags holds the label strings that saveTags
 * sends. One tap on an upper tag marks it for deletion and a second tap removes it; a tap on a
 * lower tag adds or removes the matching upper view.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class  SettingLabelActivity extends AbsBaseActivity{
    private EditText inputEdit;
    private TagFlowLayout tagFlowLayout;
    private long accountId;
    /**
     * Label strings that saveTags sends. Filled from the stored tags in initData, then extended
     * when typed or tapped text adds a new view.
     */
    private List selectedTags = new ArrayList<String>();
    /**
     * Stored tags after splitting on whitespace and dropping repeats.
     */
    private List savedTags;
    /**
     * Labels of all tag nodes in controller order; a position here is also a position in the lower
     * list and in the adapter's pre-checked set.
     */
    private List allTags = new ArrayList<String>();
    private FlowLayout flowLayout;
    private LinearLayout.LayoutParams itemParams;
    /**
     * Tag views currently in the upper area, in display order; index i here always refers to the
     * same tag as index i in tagChecked.
     */
    final List tagViews = new ArrayList<>();
    /**
     * Holds true while the view at the same index shows the " ×" delete mark.
     */
    final List tagChecked = new ArrayList<>();
    /**
     * Copy of the lower list's selected positions, replaced each time the OnSelectListener fires.
     */
    final Set selectedSet = new HashSet<>();
    private String lastTag;
    private TextView lastTagView;
    private TagAdapter tagAdapter;

    /**
     * Turns the editor's text into a tag view in the upper area. Blank text adds nothing. Text
     * that equals an existing tag's label only clears the input. Always returns true, so callers
     * cannot tell whether a view was added. As a side effect, lastTag ends up as the label of the
     * last view compared.
     */
    private boolean addTag(final EditText editText) {
        String text = editText.getText().toString();
        if (StringUtil.isBlank(text)) {
            return true;
        }
        for (final TextView tagView : (List<TextView>) tagViews) {
            lastTag = tagView.getText().toString();
            lastTagView = tagView;
            if (lastTag.equals(text)) {
                editText.setText("");
                editText.requestFocus();
                selectedTags.remove(tagView);
                return true;
            }
        }
        // The new view starts unmarked, so false is appended to tagChecked to keep it aligned with
        // tagViews.
        final TextView tagView = createTagView(editText.getText().toString());
        tagView.setTextSize(13);
        tagViews.add(tagView);
        tagChecked.add(false);
        tagView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The index is looked up at click time because earlier removals shift the
                // positions of later views.
                int i = tagViews.indexOf(tagView);
                boolean hasChecked = (Boolean) tagChecked.get(i);
                // 第一次点击标记为待删除，再次点击才真正删除
                if (!hasChecked) {
                    String displayText = tagView.getText() + " ×";
                    tagView.setText(displayText);
                    tagView.setBackgroundResource(R.drawable.label_del);
                    tagView.setTextColor(getResources().getColor(R.color.public_txt_color_222222));
                    tagChecked.set(i, true);
                } else {
                    // At this point the text still ends in " ×", which is the form
                    // removeFromSelection matches against.
                    removeFromSelection(tagView.getText().toString());
                    flowLayout.removeView(tagView);
                    tagViews.remove(i);
                    tagChecked.remove(i);
                    String tag = tagView.getText().toString();
                    // Cuts the mark off to recover the plain label, e.g. "music ×" becomes
                    // "music".
                    tag = tag.substring(0,tag.indexOf(" ×"));
                    selectedTags.remove(tag);
                    selectedTags.remove("");
                    // Puts back a pre-checked position for every remaining selected label found in
                    // allTags, then redraws the lower list so its marks follow the upper area.
                    for (int selectedIndex = 0;selectedIndex<selectedTags.size();selectedIndex++){
                        for (int allIndex = 0;allIndex<allTags.size();allIndex++){
                            String selectHave = (String) selectedTags.get(selectedIndex);
                            String selectAll = (String) allTags.get(allIndex);
                            if (selectHave.equals(selectAll)){
                                tagAdapter.getPreCheckedList().add(allIndex);
                            }
                        }
                    }
                    tagAdapter.notifyDataChanged();
                }
            }
        });
        flowLayout.addView(tagView);
        // When the input belongs to flowLayout, this moves it to the end of the children so it
        // stays after the tag just added.
        editText.bringToFront();
        editText.setText("");
        editText.requestFocus();
        return true;
    }

    /**
     * Clears from selectedSet each allTags position whose label plus " ×" equals the given text,
     * then pushes the set to the adapter so the lower list shows the change.
     */
    private void removeFromSelection(String text) {
        for (int i = 0; i < allTags.size(); i++) {
            String item = (String) allTags.get(i);
            if ((item + " ×").equals(text)) {
                selectedSet.remove(i);
            }
        }
        tagAdapter.setSelectedList(selectedSet);
    }

    /**
     * Builds a tag in its normal style; resetTagStates restores this same background and white
     * text. Depends on itemParams, which initFlowLayouts sets.
     */
    private TextView createTagView(String itemName) {
        TextView tagView = new TextView(getApplicationContext());
        tagView.setTextSize(13);
        tagView.setBackgroundResource(R.drawable.label_normal_all);
        tagView.setTextColor(getResources().getColor(R.color.white));
        tagView.setText(itemName);
        tagView.setLayoutParams(itemParams);
        return tagView;
    }

    /**
     * Sends selectedTags to the server and closes on success. Any text still in the input is first
     * added as a tag unless it is already selected. Errors show a toast and the screen stays
     * open.
     */
    private void saveTags() {
        final String inputEditText = inputEdit.getText().toString();
        if (StringUtil.isBlank(inputEditText)) {
            // With an empty input, the selected tags are sent unchanged.
            PersonTagStateController.getInstance().setPersonTags(this.accountId, selectedTags, new PersonTagStateController.TagCallback() {
                @Override
                public void onSuccess() {
                    // The update event is posted before the screen closes.
                    PersonTagStateController.getInstance().postUpdateEvent();
                    ToastUtil.show("设置成功");
                    finish();
                }

                @Override
                public void onError(String err) {
                    ToastUtil.show("设置失败");
                }
            });

        } else {
            // Text that is already among the selected tags is not added a second time.
            if (selectedTags.contains(inputEditText)){
                ToastUtil.show("标签重复");
                return;
            } else {
                selectedTags.add(inputEditText);
            }
            PersonTagStateController.getInstance().setPersonTags(this.accountId, selectedTags, new PersonTagStateController.TagCallback() {
                @Override
                public void onSuccess() {
                    PersonTagStateController.getInstance().postUpdateEvent();
                    ToastUtil.show("设置成功");
                    finish();
                }

                @Override
                public void onError(String err) {
                    // Takes back the text added above, so a retry with the same input is not
                    // rejected as a duplicate.
                    selectedTags.remove(inputEditText);
                    ToastUtil.show("设置失败");
                }
            });
        }
    }

    /**
     * Reads the stored tags as one whitespace-separated string, e.g. "a b  a" splits to [a, b, a]
     * and dedupes to [a, b]. An empty or null string leaves selectedTags empty.
     */
    private void initData() {
        String tags = PersonTagStateController.getInstance().getPersonTag2(this.accountId);
        if (!TextUtils.isEmpty(tags)) {
            String[] tagArray = tags.split("\\s+");
            this.savedTags = new ArrayList<String>(Arrays.asList(tagArray));
            removeDuplicates(this.savedTags);
            for (String tag : (List<String>) this.savedTags) {
                this.selectedTags.add(tag);
            }
        }
        loadTagNodes();//获取所有标签放到allTags中
        // Each selected tag goes through a throwaway EditText passed to addTag. setupInput later
        // replaces inputEdit with the real input, so it must run after this loop.
        for (int i = 0; i < this.selectedTags.size(); i++) {
            inputEdit = new EditText(getApplicationContext());
            inputEdit.setText((CharSequence) this.selectedTags.get(i));
            addTag(inputEdit);
        }
        // Runs after the loop, so the real input is added after all the tag views.
        setupInput();
        // Runs last so the pre-checked positions use the full selectedTags.
        setupTagList();
    }

    private void setupInput() {
        inputEdit = (EditText) LayoutInflater.from(this).inflate(R.layout.activity_setting_label_edit, null).findViewById(R.id.act_setting_label_edit);
        inputEdit.setLayoutParams(itemParams);
        // Uses the same item params as the tags, so the input flows inline with them.
        this.flowLayout.addView(inputEdit);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The text becomes a tag view and is recorded as selected only when a view was
                // added.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    inputEdit.requestFocus();
                    String text = inputEdit.getText().toString();
                    int viewCount = tagViews.size();
                    addTag(inputEdit);
                    if (tagViews.size() > viewCount) {
                        selectedTags.add(text);
                    }
                    return true;
                }
                return false;
            }
        });
        this.inputEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any typing clears every pending delete mark.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                resetTagStates();
            }

            public void afterTextChanged(Editable s) {
                // Shows a warning at 14 characters or more; the text itself is not shortened here.
                if (inputEdit.getText().toString().length() >= 14){
                    ToastUtil.show("最多输入14个字");
                }
            }
        });
    }

    /**
     * Binds allTags to the lower list and pre-checks the positions of already selected labels. For
     * example, selectedTags [b] with allTags [a, b] checks position 1.
     */
    private void setupTagList() {
        this.tagAdapter = new TagAdapter(allTags){
            @Override
            public View getView(FlowLayout flowLayout, int i, Object o) {
                return createView(flowLayout, i, (String) o);
            }

            public View createView(FlowLayout parent, int position, String str_tag) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flag_adapter, tagFlowLayout, false);
                tv.setText(str_tag);
                return tv;
            }

        };
        tagFlowLayout.setAdapter(tagAdapter);
        for (int i = 0; i < this.selectedTags.size(); i++) {
            for (int j = 0; j < allTags.size(); j++) {
                String selectedTag = (String) this.selectedTags.get(i);
                String tag = (String) allTags.get(j);
                if (selectedTag.equals(tag)) {
                    tagAdapter.getPreCheckedList().add(j);
                }
            }
        }
        this.tagAdapter.notifyDataChanged();
        // Taps toggle the upper area: with no views yet the tag is simply added, otherwise the
        // labels of all views are collected and the tapped tag is removed if shown, or added if
        // not.
        this.tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                List n_lastTag = new ArrayList();
                // The tapped label is sent through the input so addTag builds the view, and is
                // then recorded in selectedTags.
                if (tagViews.size() == 0) {
                    inputEdit.setText((CharSequence) allTags.get(position));
                    addTag(inputEdit);
                    selectedTags.add((String) allTags.get(position));
                } else {
                    for (int i = 0; i < tagViews.size(); i++) {
                        TextView n_tagview = (TextView) tagViews.get(i);
                        String tag = n_tagview.getText().toString();
                        n_lastTag.add(tag);
                    }
                    if (n_lastTag.contains(allTags.get(position))) {
                        for (int i = 0; i < n_lastTag.size(); i++) {
                            if (((String) allTags.get(position)).equals((String) n_lastTag.get(i))) {
                                // The view and the selectedTags entry are both removed at index i,
                                // which assumes the two lists line up. tagChecked is trimmed at
                                // the same index.
                                flowLayout.removeView((View) tagViews.get(i));
                                tagViews.remove(i);
                                tagChecked.remove(i);
                                selectedTags.remove(i);
                            }

                        }
                    } else {
                        inputEdit.setText((CharSequence) allTags.get(position));
                        addTag(inputEdit);
                        selectedTags.add((String) allTags.get(position));
                    }
                }
                return false;
            }
        });
        // Keeps selectedSet in step with the lower list so removeFromSelection edits its current
        // state.
        this.tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set set) {
                selectedSet.clear();
                selectedSet.addAll(set);
            }
        });
    }

    /**
     * Appends the label of every tag node in controller order. It is called only from initData, so
     * it does not clear allTags first.
     */
    private void loadTagNodes() {
        ArrayList<PersonTagStateController.PersonTagNode> allPersonTags = PersonTagStateController.getInstance().getAllNodes();
        for (int i=0;i<allPersonTags.size();i++){
            allTags.add(allPersonTags.get(i).getPersonTag());
        }
    }
    /**
     * Item params use wrap_content in both directions with a 20px margin. A tap on empty space
     * either commits the typed text as a tag or, when the input is empty, clears delete marks.
     */
    private void initFlowLayouts() {
        this.flowLayout = (FlowLayout) findViewById(R.id.id_flowlayout);
        this.tagFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout_two);
        this.itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same margins are reused for each tag view and for the input.
        this.itemParams.setMargins(20, 20, 20, 20);

        this.flowLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = inputEdit.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    resetTagStates();
                } else {
                    int viewCount = tagViews.size();
                    addTag(inputEdit);
                    if (tagViews.size() > viewCount) {
                        selectedTags.add(text);
                    }
                }

            }
        });
    }

    /**
     * Removes later repeats while keeping the first occurrence in its place, e.g. [a, b, a]
     * becomes [a, b]. The caller's list is cleared and refilled rather than replaced, so its
     * reference stays valid.
     */
    private static void removeDuplicates(List list) {
        List allTags = new ArrayList(list.size());
        for (Object x : list) {
            if (!allTags.contains(x)) {
                allTags.add(x);
            }
        }
        list.clear();
        list.addAll(allTags);
    }

    /**
     * Removes the " ×" mark from each marked view, resets its flag and restores the normal
     * background and white text. Unmarked views are left as they are.
     */
    private void resetTagStates() {
        for (int i = 0; i < this.tagChecked.size(); i++) {
            if ((Boolean) this.tagChecked.get(i)) {
                TextView tagView = (TextView) this.tagViews.get(i);
                tagView.setText(tagView.getText().toString().replace(" ×", ""));
                this.tagChecked.set(i, false);
                tagView.setBackgroundResource(R.drawable.label_normal_all);
                tagView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_settinglabel;
    }

    @Override
    protected void initViews(View parent) {
        Topbar topbar = findViewById(R.id.act_settinglabel_topbar);
        // Reads the extra under the key "accoutId" exactly as spelled; a missing extra gives 0.
        this.accountId = getIntent().getLongExtra("accoutId", 0L);

        topbar.setTitleAndVisibility("标签", true, false, true);
        // The right slot, labelled "完成", saves through onRightClick below.
        topbar.setSlotText("完成", 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            public void onRightClick(View v) {
                saveTags();
            }

            public void onMiddleClick(View v) {
            }

            public void onBackClick(View v) {
                showSaveDialog();
            }
        });
        // The flow layouts and item params must exist before initData builds the tag views.
        initFlowLayouts();

        initData();
    }

    /**
     * "不保存" closes without sending anything. "确认" calls saveTags, which closes the screen only
     * when the server accepts the tags, so on failure the dialog goes away but the screen stays
     * open.
     */
    public void showSaveDialog() {
        InputDialog.Builder builder = new InputDialog.Builder(this);
        builder.setMessage("将此次编辑内容保存");
        builder.setCancelButton("不保存", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface dialog, View view) {
                finish();
            }
        });
        builder.setOkButton("确认", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface dialog, View view) {
                saveTags();
            }
        });
        builder.setOkColor(R.color.public_txt_color_101010);
        builder.setCancelColor(R.color.public_txt_color_101010);
        builder.create().show();
    }

}
