/*
 * Lets the user edit a contact's personal categories and tags. Each category (a PersonLabel) holds
 * tag slots, and the placeholder string "点击输入" marks an empty slot. initData builds the category
 * list from the current contact's saved labels plus defaults, then three renderers draw the
 * category strip, the slots of the selected category and a summary row of filled tags. The edit
 * dialog and the delete icons change these shared PersonLabel objects, set edited and re-render.
 * Saving turns the filled slots into a JSON object keyed by type, sends it to the server, stores
 * selectedLabels on the current contact when the call succeeds, and closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.PersonLabel;
import com.calnonia.core.model.QuanType;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.view.ReboundHScrollView;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class GroupPersonLabelAct extends AbsBaseActivity {
    private Topbar topbar;
    private LinearLayout fatherLabelLayout;//父标签列表
    private LinearLayout sonLabelLayout;//子标签列表
    private LinearLayout labelLayout;//标签列表，内部为单个标签
    private LinearLayout tagLayout;//已选标签栏，无标签时隐藏
    private ReboundHScrollView horizontalScrollView;//可水平滑动的父标签列表容器

    private List<PersonLabel> fatherLabels = new ArrayList<>();//所有父标签（包括未编辑的）
    /**
     * When built in initData or added by editSonLabel, entries are the same objects held in
     * fatherLabels, so a son list changed through one list also shows through the other.
     */
    private List<PersonLabel> selectedLabels = new ArrayList<>();//已填写子标签的父标签列表
    private List<PersonLabel> originalLabels = new ArrayList<>();//用户已保存标签的副本
    private int selectedFatherIndex = 0;//选中的父标签的角标
    /**
     * Set by every confirmed input dialog and every tag deletion; only confirmExit reads it.
     */
    private boolean edited = false;//标签是否已编辑


    //初始化数据
    private void initData() {
        topbar.setTitle("个人分类、标签");
        topbar.setVisibilities(true, false, true);
        topbar.setTexts("", "", "保存");
        // Only the left and right buttons are shown: left goes through the same exit check as the
        // back key, right saves at once, and the middle callback is left empty.
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onBackClick(View v) {
                confirmExit();
            }

            @Override
            public void onRightClick(View v) {
                saveLabels();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
        // Builds a new PersonLabel from each saved label of the current contact through clone and
        // collects it in originalLabels. A name containing "网红" is first renamed on the contact's
        // own label to the name used for type 4 below. A label that throws while it is read or
        // cloned is logged and skipped, so the remaining labels still load.
        for (int i = 0; i < GroupApplication.getInstance().getCurrentContact().getLabelList().size(); i++) {

            try {
                if (GroupApplication.getInstance().getCurrentContact().getLabelList().get(i).getName().contains("网红")) {
                    GroupApplication.getInstance().getCurrentContact().getLabelList().get(i).setName("达人");
                }
                PersonLabel fatherLabel = new PersonLabel();
                fatherLabel.clone(GroupApplication.getInstance().getCurrentContact().getLabelList().get(i));
                originalLabels.add(fatherLabel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fatherLabels.addAll(originalLabels);
        if (fatherLabels == null) {
            fatherLabels = new ArrayList<>();
        }
        List<PersonLabel> labels = new ArrayList<>();
        List<QuanType> types = AccountManager.getInstance().getQuanTypeList();
        // With no saved labels, every category starts with three placeholder slots and nothing is
        // selected; quan types from AccountManager take precedence over the six built-in ones.
        if (fatherLabels.size() == 0) {
            if (types == null || types.size() == 0) {
                //固定的6种类型，switch 内自增角标
                for (int i = 0; i < 6; ) {
                    PersonLabel fatherLabel = new PersonLabel();
                    // The counter is raised before the switch, so it takes the values 1 to 6,
                    // giving types "1" to "6", and the loop stops after the sixth pass.
                    switch (++i) {
                        case 1:
                            fatherLabel.setType("1");
                            fatherLabel.setName("行业");
                            break;
                        case 2:
                            fatherLabel.setType("2");
                            fatherLabel.setName("兴趣");
                            break;
                        case 3:
                            fatherLabel.setType("3");
                            fatherLabel.setName("游戏");
                            break;
                        case 4:
                            fatherLabel.setType("4");
                            fatherLabel.setName("达人");
                            break;
                        case 5:
                            fatherLabel.setType("5");
                            fatherLabel.setName("学术");
                            break;
                        case 6:
                            fatherLabel.setType("6");
                            fatherLabel.setName("教育");
                            break;
                    }
                    ArrayList<String> sonLabelList = new ArrayList<>();
                    for (int y = 0; y < 3; y++) {
                        sonLabelList.add("点击输入");
                    }
                    fatherLabel.setSonLabelList(sonLabelList);
                    fatherLabels.add(fatherLabel);
                }
            } else {
                for (int i = 0; i < types.size(); i++) {
                    PersonLabel fatherLabel = new PersonLabel();
                    fatherLabel.setType(types.get(i).getType() + "");
                    fatherLabel.setName(types.get(i).getName());
                    ArrayList<String> sonLabelList = new ArrayList<>();
                    for (int y = 0; y < 3; y++) {
                        sonLabelList.add("点击输入");
                    }
                    fatherLabel.setSonLabelList(sonLabelList);
                    fatherLabels.add(fatherLabel);
                }
            }
        } else {
            // With saved labels, every saved category counts as selected, and the flags record
            // which of the built-in types 1 to 6 are present; other type numbers are kept but set
            // no flag.
            boolean hasType1 = false;
            boolean hasType2 = false;
            boolean hasType3 = false;
            boolean hasType4 = false;
            boolean hasType5 = false;
            boolean hasType6 = false;
            for (int i = 0; i < fatherLabels.size(); i++) {
                PersonLabel label = fatherLabels.get(i);
                selectedLabels.add(label);
                // Integer.valueOf throws NumberFormatException for a type that is not a number,
                // and nothing in this method catches it.
                switch (Integer.valueOf(label.getType())) {
                    case 1:
                        hasType1 = true;
                        break;
                    case 2:
                        hasType2 = true;
                        break;
                    case 3:
                        hasType3 = true;
                        break;
                    case 4:
                        hasType4 = true;
                        break;
                    case 5:
                        hasType5 = true;
                        break;
                    case 6:
                        hasType6 = true;
                        break;
                }
                // Pads the son list to three slots, e.g. ["a"] becomes ["a", placeholder,
                // placeholder]; a list that already has three or more slots is left as it is.
                int size = label.getSonLabelList().size();
                for (int x = 0; x < (3 - size); x++) {
                    label.getSonLabelList().add("点击输入");
                }
            }
            // Each missing built-in type is inserted with three empty slots. Type t goes to index
            // t - 1, which is within bounds because every lower type is either already in the list
            // or was just inserted; the final order comes from the sort below.
            if (!hasType1) {
                PersonLabel notExitLabel1 = new PersonLabel();
                notExitLabel1.setType("" + (1));
                notExitLabel1.setName("行业");
                for (int y = 0; y < 3; y++) {
                    notExitLabel1.getSonLabelList().add("点击输入");
                }
                fatherLabels.add(0, notExitLabel1);
            }
            if (!hasType2) {
                PersonLabel notExitLabel2 = new PersonLabel();
                notExitLabel2.setType("" + (2));
                notExitLabel2.setName("兴趣");
                for (int y = 0; y < 3; y++) {
                    notExitLabel2.getSonLabelList().add("点击输入");
                }
                fatherLabels.add(1, notExitLabel2);
            }
            if (!hasType3) {
                PersonLabel notExitLabel3 = new PersonLabel();
                notExitLabel3.setType("" + (3));
                notExitLabel3.setName("游戏");
                for (int y = 0; y < 3; y++) {
                    notExitLabel3.getSonLabelList().add("点击输入");
                }
                fatherLabels.add(2, notExitLabel3);
            }
            if (!hasType4) {
                PersonLabel notExitLabel4 = new PersonLabel();
                notExitLabel4.setType("" + (4));
                notExitLabel4.setName("达人");
                for (int y = 0; y < 3; y++) {
                    notExitLabel4.getSonLabelList().add("点击输入");
                }
                fatherLabels.add(3, notExitLabel4);
            }
            if (!hasType5) {
                PersonLabel notExitLabel5 = new PersonLabel();
                notExitLabel5.setType("" + (5));
                notExitLabel5.setName("学术");
                for (int y = 0; y < 3; y++) {
                    notExitLabel5.getSonLabelList().add("点击输入");
                }
                fatherLabels.add(4, notExitLabel5);
            }
            if (!hasType6) {
                PersonLabel notExitLabel6 = new PersonLabel();
                notExitLabel6.setType("" + (6));
                notExitLabel6.setName("教育");
                for (int y = 0; y < 3; y++) {
                    notExitLabel6.getSonLabelList().add("点击输入");
                }
                fatherLabels.add(5, notExitLabel6);
            }
        }
        labelLayout.removeAllViews();
        // The last selected category index is stored per account. A stored value outside
        // fatherLabels falls back to the first category.
        selectedFatherIndex = SharedPrefsUtil.getInt(activity, "fatherLabelArrow", "fatherLabelArrowVisibile" + GroupApplication.getInstance().getAccountId(), 0);
        if (selectedFatherIndex < 0 || selectedFatherIndex >= fatherLabels.size()) {
            selectedFatherIndex = 0;
        }
        // Sorting relies on PersonLabel's natural ordering. The stored index was range-checked
        // before the sort, so after it the index points to whatever category the sort placed at
        // that position.
        Collections.sort(fatherLabels);
        Collections.sort(selectedLabels);
        renderFatherLabels();
        renderSonLabels();
        renderSelectedLabels();
    }

    //有未保存的编辑时询问是否保存
    private void confirmExit() {
        if (!edited) {
            finish();
        } else {
            new InputDialog.Builder(activity)
                    .setMessage("将此次编辑内容保存？")
                    .setCancelButton("不保存", new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface dialog, View which) {
                            dialog.dismiss();
                            finish();
                        }

                    }).setOkButton("保存", new InputDialog.Builder.OnButtonClickListener() {
                @Override
                public void onClick4(DialogInterface dialog, View which) {
                    dialog.dismiss();
                    saveLabels();
                }
            }).create().show();
        }
    }

    //设置父标签列表
    private void renderFatherLabels() {
        fatherLabelLayout.removeAllViews();
        // Gives each category a fixed width of one fifth of the screen width minus 110dp, e.g. a
        // 1080px screen at density 3 gives (1080 - 330) / 5 = 150px, so about five categories fit
        // before the strip scrolls.
        int size = (DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 110)) / 5;
        for (int i = 0; i < fatherLabels.size(); i++) {
            final View labelView = View.inflate(activity, R.layout.item_person_label_father, null);
            final LinearLayout linearlayout = labelView.findViewById(R.id.ll_ll);
            final TextView labelName = labelView.findViewById(R.id.tv_label);
            final ImageView iv_ic = labelView.findViewById(R.id.iv_arrow);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every category but the last gets a 10dp gap on its right, so the strip ends flush.
            if (i < fatherLabels.size() - 1) {
                linearLayoutParams.rightMargin = DensityUtil.dpToPx(activity, 10);
            } else {
                linearLayoutParams.rightMargin = 0;
            }
            linearlayout.setLayoutParams(linearLayoutParams);
            labelName.setText(fatherLabels.get(i).getName());
            // Only the category at selectedFatherIndex shows its arrow and selected text state.
            if (i == selectedFatherIndex) {
                iv_ic.setVisibility(View.VISIBLE);
                labelName.setSelected(true);
            } else {
                iv_ic.setVisibility(View.GONE);
                labelName.setSelected(false);
            }
            final int index = i;
            // A tap moves the selection, then redraws the strip and the slot row from the new
            // index; the summary row does not depend on the selection and is left alone.
            linearlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFatherIndex = index;
                    renderFatherLabels();
                    renderSonLabels();
                    // Only the first and sixth categories adjust the scroll, to x = 0 and x = 50
                    // pixels; other taps leave the strip where it is.
                    if (index == 0) {
                        horizontalScrollView.scrollTo(0, 0);
                    } else if (index == 5) {
                        horizontalScrollView.scrollTo(50, 0);
                    }
                }
            });

            fatherLabelLayout.addView(labelView);

        }
    }

    //设置已自定义的子标签列表，可删除单个子标签
    private void renderSelectedLabels() {
        labelLayout.removeAllViews();
        if (selectedLabels.size() != 0) {
            tagLayout.setVisibility(View.VISIBLE);
        } else {
            tagLayout.setVisibility(View.GONE);
        }
        for (int i = 0; i < selectedLabels.size(); i++) {
            final PersonLabel label = selectedLabels.get(i);
            View labelView = View.inflate(activity, R.layout.item_person_label, null);
            final TextView labelName = labelView.findViewById(R.id.tv_label_name);
            final LinearLayout linearlayout = labelView.findViewById(R.id.ll_ll_label);
            labelName.setText(label.getName());
            linearlayout.removeAllViews();
            final ArrayList<String> sonLabels = label.getSonLabelList();
            for (int j = 0; j < sonLabels.size(); j++) {
                final int sonIndex = j;
                String content = sonLabels.get(j);
                final int labelIndex = i;
                View sonLabelView = View.inflate(activity, R.layout.item_item_person_label, null);
                // Placeholder slots get no view, so a summary row only shows filled tags.
                if (!content.equals("点击输入")) {
                    final TextView tv_content = sonLabelView.findViewById(R.id.tv_content);
                    final ImageView iv_del = sonLabelView.findViewById(R.id.iv_del);
                    final TextView tvPlus = sonLabelView.findViewById(R.id.tv_plus);
                    // This only runs for the first two slots, so sonIndex + 1 stays inside a three-slot
                    // list. A "+" is drawn after this item when the next slot or the last slot is
                    // filled.
                    if (j <= 1) {
                        // Example: with ["a", placeholder, "c"], slot 0 sees a filled last slot
                        // and shows "+", and slot 2 is past the check, giving "a + c".
                        if (!sonLabels.get(sonIndex + 1).equals("点击输入") || !sonLabels.get(sonLabels.size() - 1).equals("点击输入")) {
                            tvPlus.setVisibility(View.VISIBLE);
                            tvPlus.setText("+");
                        }
                    }
                    tv_content.setText(content);
                    // Deleting empties the slot in place, which changes the list shared with the
                    // category strip, then redraws both rows.
                    iv_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            edited = true;
                            sonLabels.set(sonIndex, "点击输入");
                            // The category is found by type number minus one, e.g. type "3" gives
                            // fatherLabels index 2, and that entry is handed the edited list.
                            int a = Integer.valueOf(label.getType()) - 1;
                            fatherLabels.get(a).setSonLabelList(sonLabels);
                            boolean judge = false;
                            for (int y = 0; y < sonLabels.size(); y++) {
                                if (!sonLabels.get(y).equals("点击输入")) {
                                    judge = true;
                                }
                            }
                            // judge stays false only when every slot holds the placeholder; the
                            // category then leaves the summary. Because both rows are fully
                            // rebuilt afterwards, every labelIndex captured by the new listeners
                            // matches the new list positions.
                            if (!judge) {
                                selectedLabels.remove(labelIndex);
                            }
                            renderSelectedLabels();
                            renderSonLabels();
                        }
                    });
                    linearlayout.addView(sonLabelView);
                }
            }

            labelLayout.addView(labelView);

        }
    }

    //设置父标签列表的子标签列表
    private void renderSonLabels() {
        sonLabelLayout.removeAllViews();
        // selectedFatherIndex must be a valid position in fatherLabels: initData clamps it and the
        // strip only passes indices of existing categories.
        ArrayList<String> sonLabels = fatherLabels.get(selectedFatherIndex).getSonLabelList();
        for (int i = 0; i < sonLabels.size(); i++) {
            View labelView = View.inflate(activity, R.layout.item_person_label_father, null);
            final LinearLayout linearlayout = labelView.findViewById(R.id.ll_ll);
            final TextView labelName = labelView.findViewById(R.id.tv_label);
            final ImageView iv_ic = labelView.findViewById(R.id.iv_arrow);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.rightMargin = DensityUtil.dpToPx(activity, 10);
            linearlayout.setLayoutParams(linearLayoutParams);
            labelName.setText(sonLabels.get(i));
            iv_ic.setVisibility(View.GONE);
            labelName.setBackgroundDrawable(getResources().getDrawable(R.drawable.cus_white_corners_bg_15dp));
            // Filled slots and placeholder slots are told apart only by text colour.
            if (!labelName.getText().equals("点击输入")) {
                labelName.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_6a70f8));
            } else {
                labelName.setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_999999));
            }
            final int index = i;
            // Each slot, filled or not, opens the input dialog for its own position in the
            // selected category.
            linearlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editSonLabel(index);
                }
            });
            sonLabelLayout.addView(labelView);
        }
    }

    private void bindViews() {
        topbar = (Topbar) findView(R.id.topbar);
        // bindViews must run before initData, which writes to all of these views.
        topbar.getLine().setVisibility(View.VISIBLE);
        fatherLabelLayout = (LinearLayout) findView(R.id.ll_father_label);
        sonLabelLayout = (LinearLayout) findView(R.id.ll_son_label);
        labelLayout = (LinearLayout) findView(R.id.ll_label);
        tagLayout = (LinearLayout) findView(R.id.ll_tag_layout);
        horizontalScrollView = (ReboundHScrollView) findView(R.id.horizontal_scrollview);
    }

    //将编辑的数据转成json格式的string传入saveLabelsToServer
    private void saveLabels() {
        // Example: type "2" with ["a", placeholder, "b"] yields the tag "a b" and the entry "2":"a
        // b", so the request becomes {"2":"a b"}. A category whose slots are all placeholders adds
        // nothing, and with no entries the request is "{}".
        if (selectedLabels.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < selectedLabels.size(); i++) {
                PersonLabel label = selectedLabels.get(i);
                String tag = "";
                for (int y = 0; y < label.getSonLabelList().size(); y++) {
                    if (!label.getSonLabelList().get(y).equals("点击输入")) {
                        tag = tag + label.getSonLabelList().get(y) + " ";
                    }
                }
                tag = tag.trim();
                if (StringUtil.isNotBlank(tag)) {
                    // JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes
                    // and control characters in the tag text; the type is written between plain
                    // quotes as it is.
                    builder.append("\"" + label.getType() + "\"" + ":" + JSONObject.quote(tag) + ",");
                }
            }
            String params = builder.toString();
            if (!params.equals("")) {
                // Removes the trailing comma left by the last entry before wrapping the entries in
                // braces.
                params = "{" + params.substring(0, params.length() - 1) + "}";
                saveLabelsToServer(params);
            } else {
                saveLabelsToServer("{}");
            }
        } else {
            saveLabelsToServer("{}");
        }
        // The selected category index is stored under the same per-account key that initData
        // reads. This happens as soon as the request is sent, whether or not the server call later
        // succeeds.
        SharedPrefsUtil.putInt(activity, "fatherLabelArrow", "fatherLabelArrowVisibile" + GroupApplication.getInstance().getAccountId(), selectedFatherIndex);
    }

    //-------- 服务端
    //接口，将string传入服务端保存
    private void saveLabelsToServer(String label) {
        // The wait dialog stays up until one of the two callbacks dismisses it.
        showWaitDialog();
        ContactHelper.updatePersonLabels(label, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                // On failure the screen stays open with the edits and the edited flag unchanged,
                // so the user can save again or leave.
                dismissTipDialogSafely();
                showToast(errMsg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject resp) {
                dismissTipDialogSafely();
                // On success the contact's label list is set to selectedLabels as it is, empty
                // slots included, saved through AccountManager, and the screen closes.
                CloudContact admin = GroupApplication.getInstance().getCurrentContact();
                admin.setLabelList(selectedLabels);
                AccountManager.getInstance().saveContact(admin);
                finish();
            }
        });
    }

    /**
     * Opens an input dialog for slot index of the selected category, with input limited to six
     * characters.
     */
    private void editSonLabel(final int index) {
        InputDialog.Builder builder = new InputDialog.Builder(activity);
        builder.setEditVisible(true);
        builder.setMaxLength(6);
        builder.setOkButton("保存", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface dialog, View which) {
                // edited is set even when the input is blank, so leaving afterwards still shows
                // the save prompt.
                edited = true;
                String label = ((InputDialog) dialog).getEditText().getText().toString();
                // Blank input leaves the slot unchanged and redraws nothing.
                if (StringUtil.isNotBlank(label)) {
                    PersonLabel fatherLabel = fatherLabels.get(selectedFatherIndex);
                    fatherLabel.getSonLabelList().set(index, label);
                    boolean isExist = false;
                    // The summary entry is matched by category name, not by type; when none
                    // matches, the category object itself joins selectedLabels, so later edits
                    // through fatherLabels show there too.
                    for (int i = 0; i < selectedLabels.size(); i++) {
                        if (fatherLabel.getName().equals(selectedLabels.get(i).getName())) {
                            isExist = true;
                            selectedLabels.get(i).setSonLabelList(fatherLabel.getSonLabelList());
                            break;
                        }
                    }
                    if (!isExist) {
                        selectedLabels.add(fatherLabel);
                    }
                    // Re-sorting keeps the summary in the same order as initData produced.
                    Collections.sort(selectedLabels);
                    renderSonLabels();
                    renderSelectedLabels();
                }
                // The keyboard is hidden after every confirm, whether or not the input was stored.
                com.calnonia.util.KeyboardUtil2.hideSoftInput(activity, labelLayout);
            }
        }).setCancelButton("不保存", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface dialog, View which) {
                dialog.dismiss();
            }
        }).setMessage("输入标签");
        InputDialog inputDialog = builder.create();
        inputDialog.getEditText().setHint("标签字数控制在6个字内");
        inputDialog.show();
    }

    @Override
    protected void initViews(View view) {
        // The views must be bound before initData, which configures them and fills the label rows.
        bindViews();
        initData();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_person_label;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the same confirmation as the left topbar button, and the key event is
        // consumed here; other keys are passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
