/*
 * Shows the "who can see" privacy picker with four options: public, private, visible only to
 * chosen tags ("can see"), and hidden from chosen tags ("no see"). It returns the choice to the
 * caller. initViews reads the incoming privacy state, picks which option icon to show and calls
 * initAdapters. initAdapters fills two tag lists from PersonTagStateController; each list has a
 * footer that opens a contact picker. Row taps, picker results and option taps all edit the shared
 * selection fields (aid lists, name strings, privacy). The "完成" button folds those fields into the
 * result intent.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 隐私谁可以看页面
 */
public class LookPermissionsActivity extends AbsBaseActivity implements View.OnClickListener {

    private Topbar topbar;
    private RelativeLayout noSeeLayout, canSeeLayout;
    private ImageView privateIcon, publicIcon, portionIcon, notLookIcon;//四个checkbox图标
    /**
     * Tracks which tag list is expanded. Opening one list sets the other flag false, and tapping
     * the open list again sets its own flag false.
     */
    private boolean canSeeSelected, noSeeSelected;//可以看/不给谁看 状态
    /**
     * Only the values 1 and 2 are written or checked here. They are sent back unchanged as the
     * "privacy" extra.
     */
    private int privacy;
    private ImageView secretArrow, noSeeArrow;//小箭头
    /**
     * One list object is passed to both adapters, so row position i means the same tag in both
     * lists and in checkedStates.
     */
    private ArrayList tagNodes;
    private RecyclerView blackRecycler, whiteRecycler;
    private LookPermissionBlackAdapter blackAdapter;
    private LookPermissionWhiteAdapter whiteAdapter;
    private LinearLayout recycleBgBlack, recycleBgWhite;


    /**
     * Read from the "type" extra, default 0. Only the value 1 matters: it hides the private
     * option.
     */
    private int type = -1;//列表选择功能类型
    /**
     * The black and white request codes let onActivityResult tell which footer opened the contact
     * picker.
     */
    private int blackRequestCode = 100;
    private int whiteRequestCode = 101;
    /**
     * Holds strings of two kinds: whole getAids() values of ticked tag rows, and single account
     * ids from picked contacts. Both lists are replaced with new empty lists on every initAdapters
     * call.
     */
    private List selectedBlackAids, selectedWhiteAids;
    /**
     * Holds the list last returned by the contact picker. It is sent back to the picker as
     * "KEY_SELECTED" so earlier picks show as selected, and onActivityResult uses it to drop those
     * picks' ids before adding the new ones.
     */
    private ArrayList selectedBlackContacts, selectedWhiteContacts;
    /**
     * Rebuilt from scratch on every buildBlackAids call, so it holds the deduplicated ids of
     * whichever list was passed last. It is returned as "BLACKAIDS" whether that list was black or
     * white.
     */
    private String blackAidsResult = "";//被勾选的aids
    private String showNames = "";//显示的昵称
    /**
     * Space-separated unique names from the latest picker result of either list. It is returned as
     * "nameTv".
     */
    private String nameText = "";
    /**
     * Read only in initViews to choose the starting icon. A blank value counts as an empty list.
     */
    private String blackAids, whiteAids;
    private TextView blackFooterName;//footView显示昵称
    private TextView blackFooterTitle, whiteFooterTitle, whiteFooterName;
    /**
     * Picked contact names, each followed by a comma, e.g. "Ann,Bob,". Each is reset at the start
     * of its own picker-result branch.
     */
    private String blackNamesText = "", whiteNamesText = "";

    @Override
    public void initLayout() {
        // Must be paired with the unregister in onReleased. While registered, onEventMainThread
        // can rebuild the adapters on "EVENT_UPDATE_TAGS".
        eventBus.register(this);
    }

    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_lookpermissions;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == blackRequestCode) {
            // Removes the previous picker result's account ids first, so ids from ticked tag rows
            // stay and ids from contacts that were deselected in the picker do not linger.
            // remove(Object) drops only the first equal string.
            if (selectedBlackContacts != null) {
                for (int i = 0; i < selectedBlackContacts.size(); i++) {
                    selectedBlackAids.remove(((CloudContact) selectedBlackContacts.get(i)).getAccountId() + "");
                }
            }
            blackNamesText = "";
            // The picker returns its list under "RETURN_KEY_SELECTED". It becomes the new previous
            // selection for the next round.
            selectedBlackContacts = (ArrayList) data.getSerializableExtra("RETURN_KEY_SELECTED");
            // The previous return's aids and names are replaced by this selection. Any duplicates
            // are removed later by buildBlackAids, buildShowNames and joinUniqueNames.
            for (int i = 0; i < selectedBlackContacts.size(); i++) {
                CloudContact cloudContact = (CloudContact) selectedBlackContacts.get(i);
                selectedBlackAids.add(cloudContact.getAccountId() + "");
                blackNamesText += cloudContact.getName() + ",";
            }
            // When the picker returns an empty list, nameText keeps its old value but the footer
            // below hides the name anyway.
            if (!StringUtil.isBlank(blackNamesText)) {
                nameText = joinUniqueNames(blackNamesText);
            }
            // With names, the footer title drops its vertical padding so the title and the name
            // line fit together. Without names, the 15dp padding set in initAdapters comes back.
            if (!StringUtil.isBlank(blackNamesText)) {
                blackFooterName.setVisibility(View.VISIBLE);
                blackFooterName.setText(nameText);
                blackFooterTitle.setPadding(0, DensityUtil.dpToPx(LookPermissionsActivity.this, 0), 0, DensityUtil.dpToPx(LookPermissionsActivity.this, 0));
            } else {
                blackFooterName.setVisibility(View.GONE);
                blackFooterTitle.setPadding(0, DensityUtil.dpToPx(LookPermissionsActivity.this, 15), 0, DensityUtil.dpToPx(LookPermissionsActivity.this, 15));
            }

        }
        // Same flow as the black branch, using the white aid list, whiteNamesText and the white
        // footer. It shares nameText, so whichever result arrives last sets the returned "nameTv".
        if (resultCode == RESULT_OK && requestCode == whiteRequestCode) {
            if (selectedWhiteContacts != null) {
                for (int i = 0; i < selectedWhiteContacts.size(); i++) {
                    selectedWhiteAids.remove(((CloudContact) selectedWhiteContacts.get(i)).getAccountId() + "");
                }
            }
            whiteNamesText = "";
            selectedWhiteContacts = (ArrayList) data.getSerializableExtra("RETURN_KEY_SELECTED");
            for (int i = 0; i < selectedWhiteContacts.size(); i++) {
                CloudContact cloudContact = (CloudContact) selectedWhiteContacts.get(i);
                selectedWhiteAids.add(cloudContact.getAccountId() + "");
                whiteNamesText += cloudContact.getName() + ",";
            }
            if (!StringUtil.isBlank(whiteNamesText)) {
                nameText = joinUniqueNames(whiteNamesText);
            }

            if (!StringUtil.isBlank(whiteNamesText)) {
                whiteFooterName.setVisibility(View.VISIBLE);
                whiteFooterName.setText(nameText);
                whiteFooterTitle.setPadding(0, DensityUtil.dpToPx(LookPermissionsActivity.this, 0), 0, DensityUtil.dpToPx(LookPermissionsActivity.this, 0));
            } else {
                whiteFooterName.setVisibility(View.GONE);
                whiteFooterTitle.setPadding(0, DensityUtil.dpToPx(LookPermissionsActivity.this, 15), 0, DensityUtil.dpToPx(LookPermissionsActivity.this, 15));
            }

        }
    }

    @Override
    protected void initViews(View view) {
        // Reads the starting state from the launch intent, wires the top bar and the four option
        // rows, sets up both lists, shows one starting icon and applies the "type" rule.
        // initAdapters must run after the recyclers are found because it sets their adapters.
        topbar = findViewById(R.id.act_seepermissions_topbar);
        Intent intent = getIntent();
        // If an extra is missing, the defaults are type 0, privacy 0, false for "isCanSee", and
        // null aid strings, which the blank checks below treat as empty.
        type = intent.getIntExtra("type", 0);
        privacy = intent.getIntExtra("privacy", 0);
        whiteAids = intent.getStringExtra("whiteAids");
        blackAids = intent.getStringExtra("blackAids");
        canSeeSelected = intent.getBooleanExtra("isCanSee", false);

        topbar.setTitleAndVisibility("谁可以看", true, false, true);
        topbar.setSlotText("完成", 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent();
                // Cleared first so that if both aid lists are empty, "BLACKAIDS" is sent as an
                // empty string.
                blackAidsResult = "";
                // Because buildBlackAids replaces its result each time, running the black list
                // after the white list means the black ids win when both lists have entries.
                if (selectedWhiteAids != null && selectedWhiteAids.size() > 0) {
                    buildBlackAids(selectedWhiteAids);
                }
                if (selectedBlackAids != null && selectedBlackAids.size() > 0) {
                    buildBlackAids(selectedBlackAids);
                }
                // buildShowNames also replaces showNames on each call. The last non-empty source
                // among showNames, blackNamesText and whiteNamesText sets the result; each pass
                // also removes duplicate names and the trailing comma.
                if (!showNames.equals("")) {
                    buildShowNames(showNames);
                }
                if (!blackNamesText.equals("")) {
                    buildShowNames(blackNamesText);
                }
                if (!whiteNamesText.equals("")) {
                    buildShowNames(whiteNamesText);
                }

                // The caller gets four extras: the deduplicated id string, the privacy value, the
                // comma-joined names and the space-joined picker names.
                intent.putExtra("BLACKAIDS", blackAidsResult);
                intent.putExtra("privacy", privacy);
                intent.putExtra("showName", showNames);
                intent.putExtra("nameTv", nameText);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        noSeeLayout = findViewById(R.id.act_seepermissions_rl_nosee);
        RelativeLayout publicLayout = findViewById(R.id.act_seepermissions_rl_public);
        RelativeLayout privateLayout = findViewById(R.id.act_seepermissions_rl_private);
        canSeeLayout = findViewById(R.id.act_seepermissions_rl_cansee);
        publicIcon = findViewById(R.id.act_seepermissions_ig_public);
        privateIcon = findViewById(R.id.act_seepermissions_ig_private);
        portionIcon = findViewById(R.id.act_seepermissions_ig_portion);
        notLookIcon = findViewById(R.id.act_seepermissions_ig_not_look);
        secretArrow = findViewById(R.id.act_seepermissions_secret);
        noSeeArrow = findViewById(R.id.act_seepermissions_nosee);
        recycleBgBlack = findViewById(R.id.act_seepermissions_recycle_bg1);
        recycleBgWhite = findViewById(R.id.act_seepermissions_recycle_bg2);
        noSeeArrow.setOnClickListener(this);
        secretArrow.setOnClickListener(this);

        publicLayout.setOnClickListener(this);
        privateLayout.setOnClickListener(this);
        canSeeLayout.setOnClickListener(this);
        noSeeLayout.setOnClickListener(this);

        blackRecycler = findViewById(R.id.act_seepermissions_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        blackRecycler.setLayoutManager(linearLayoutManager);
        whiteRecycler = findViewById(R.id.act_seepermissions_rv_cansee);
        LinearLayoutManager whiteLayoutManager = new LinearLayoutManager(this);
        whiteRecycler.setLayoutManager(whiteLayoutManager);

        // All four icons are hidden first so at most one is visible. Examples: privacy 1 with
        // blank whiteAids and blackAids shows the public icon; privacy 1 with whiteAids "5" and
        // isCanSee true shows the partial icon; privacy 1 with whiteAids "5" and isCanSee false
        // matches no branch, so no icon shows.
        hideAllIcons();
        //判断显示哪一个图标
        if (privacy == 1 && StringUtil.isBlank(whiteAids) && StringUtil.isBlank(blackAids)) {
            //公开
            publicIcon.setVisibility(View.VISIBLE);
        } else if (privacy == 2 && StringUtil.isBlank(whiteAids) && StringUtil.isBlank(blackAids)) {
            //私密
            privateIcon.setVisibility(View.VISIBLE);
        } else if (privacy == 1 && canSeeSelected) {
            //部分可见
            portionIcon.setVisibility(View.VISIBLE);
        } else if (privacy == 2 && !canSeeSelected) {
            //不给谁看
            notLookIcon.setVisibility(View.VISIBLE);
        }


        // Also resets both aid lists and every checkbox, so the screen always opens with no tag
        // rows ticked.
        initAdapters();

        // Only type 1 hides the private option; any other value, including the default 0, shows
        // it.
        if (type == 1) {
            privateLayout.setVisibility(View.GONE);
        } else {
            privateLayout.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Called before every icon change so that the four icons act as a single choice.
     */
    private void hideAllIcons() {
        privateIcon.setVisibility(View.GONE);
        publicIcon.setVisibility(View.GONE);
        portionIcon.setVisibility(View.GONE);
        notLookIcon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each option row clears the selections of the option it excludes, then changes the icon
        // and privacy. The two list rows also open or close their list; the public and private
        // rows clear both aid lists.
        switch (v.getId()) {
            case R.id.act_seepermissions_rl_cansee:
                // Choosing "can see" drops every black selection and unticks all black rows in
                // checkedStates. notifyDataSetChanged then redraws the checkboxes from those
                // states.
                selectedBlackAids.clear();
                for (int i = 0; i < tagNodes.size(); i++) {
                    blackAdapter.checkedStates.put(i, false);
                }
                blackAdapter.notifyDataSetChanged();
                //部分可见
                hideAllIcons();

                // The first tap opens the white list, rotates its arrow to 180 degrees and closes
                // the black list's arrow. A second tap closes the list and clears the white footer
                // text but keeps the white selections.
                if (!canSeeSelected) {
                    secretArrow.animate().setDuration(500).rotation(180).start();
                    whiteRecycler.setVisibility(View.VISIBLE);
                    blackRecycler.setVisibility(View.GONE);
                    recycleBgBlack.setVisibility(View.VISIBLE);
                    noSeeArrow.animate().setDuration(500).rotation(0).start();
                    canSeeSelected = true;
                    noSeeSelected = false;
                } else if (canSeeSelected) {
                    secretArrow.animate().setDuration(500).rotation(0).start();
                    whiteRecycler.setVisibility(View.GONE);
                    recycleBgBlack.setVisibility(View.GONE);
                    whiteFooterName.setText("");
                    canSeeSelected = false;
                }
                // Whether the list was opened or closed, the partial icon stays and privacy
                // becomes 2.
                portionIcon.setVisibility(View.VISIBLE);
                privacy = 2;
                break;
            case R.id.act_seepermissions_rl_nosee:
                // The mirror of the "can see" case: the white selections and checkbox states are
                // reset, and the black list is opened or closed.
                selectedWhiteAids.clear();
                for (int i = 0; i < tagNodes.size(); i++) {
                    whiteAdapter.checkedStates.put(i, false);
                }
                whiteAdapter.notifyDataSetChanged();
                //不给谁看
                hideAllIcons();
                if (!noSeeSelected) {
                    noSeeArrow.animate().setDuration(500).rotation(180).start();
                    blackRecycler.setVisibility(View.VISIBLE);
                    whiteRecycler.setVisibility(View.GONE);
                    recycleBgBlack.setVisibility(View.VISIBLE);
                    secretArrow.animate().setDuration(500).rotation(0).start();
                    noSeeSelected = true;
                    canSeeSelected = false;
                } else if (noSeeSelected) {
                    noSeeArrow.animate().setDuration(500).rotation(0).start();
                    blackRecycler.setVisibility(View.GONE);
                    recycleBgBlack.setVisibility(View.GONE);
                    blackFooterName.setText("");
                    noSeeSelected = false;
                }
                // Whether the list was opened or closed, the "not look" icon stays and privacy
                // becomes 1.
                notLookIcon.setVisibility(View.VISIBLE);
                privacy = 1;
                break;
            case R.id.act_seepermissions_rl_public:
                // The public and private choices empty both aid lists, so "完成" sends an empty
                // "BLACKAIDS" unless later taps add ids again.
                selectedBlackAids.clear();
                selectedWhiteAids.clear();
                //公开
                hideAllIcons();
                publicIcon.setVisibility(View.VISIBLE);
                privacy = 1;
                break;
            case R.id.act_seepermissions_rl_private:
                selectedBlackAids.clear();
                selectedWhiteAids.clear();
                //私密
                hideAllIcons();
                privateIcon.setVisibility(View.VISIBLE);
                privacy = 2;
                break;
        }
    }


    @Override
    public void onEventMainThread(Intent intent) {
        // Null events are ignored. Only the "EVENT_UPDATE_TAGS" action reloads the tag lists.
        if (null == intent) {
            return;
        }
        if ("EVENT_UPDATE_TAGS".equals(intent.getAction())) {
            initAdapters();
        }
    }

    /**
     * 拼接去重后的aids
     */
    public void buildBlackAids(List selectedBlackAids) {
        // Joins the list with commas, splits it again and removes duplicates, so entries that
        // themselves contain commas are flattened. For example, entries "1,2", "3" and "2" become
        // "1,2,3,2", then [1,2,3,2], then "1,2,3" in blackAidsResult.
        String idResult = "";
        if (selectedBlackAids != null) {
            for (int i = 0; i < selectedBlackAids.size(); i++) {
                if (i == selectedBlackAids.size() - 1) {
                    idResult += (String) selectedBlackAids.get(i);
                } else {
                    idResult += (String) selectedBlackAids.get(i) + ",";
                }
            }
        }
        // An empty list gives an empty string, which split turns into one empty element, so
        // blackAidsResult ends up "".
        String ids[] = idResult.split(",");
        List<String> list = Arrays.asList(ids);
        ArrayList arrayList = new ArrayList(list);
        List newList = removeDuplicates(arrayList);//去除重复的aids数据
        blackAidsResult = "";
        for (int j = 0; j < newList.size(); j++) {
            if (j == newList.size() - 1) {
                blackAidsResult += newList.get(j);
            } else {
                blackAidsResult += newList.get(j) + ",";
            }
        }
    }

    public void buildShowNames(String names) {
        // Splits on commas, keeps the first copy of each name and joins them with commas, dropping
        // the trailing comma. For example, "Ann,Bob,Ann," becomes "Ann,Bob" in showNames.
        String ids[] = names.split(",");
        List<String> list = Arrays.asList(ids);
        ArrayList arrayList = new ArrayList(list);
        List newList = removeDuplicates(arrayList);//去除重复数据
        showNames = "";
        for (int j = 0; j < newList.size(); j++) {
            if (j == newList.size() - 1) {
                showNames += newList.get(j);
            } else {
                showNames += newList.get(j) + ",";
            }
        }

    }


    /**
     * Keeps the first copy of each element in its original order. A HashSet alone would lose the
     * order, so the set is used only for the duplicate test.
     */
    private List removeDuplicates(List list) {
        // 判断集合元素是否重复只需要set集合添加元素的返回值是true or false
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Object element : list) {
            if (set.add(element)) {
                newList.add(element);
            }
        }
        return newList;
    }

    /**
     * 去除重复string数据
     */
    public static String joinUniqueNames(String input) {
        // Keeps the first copy of each comma-separated part, comparing by equals, and joins them
        // with spaces. For example, "Ann,Bob,Ann," splits to [Ann, Bob, Ann], is reduced to [Ann,
        // Bob] and is returned as "Ann Bob".
        String[] parts = input.split(",");
        ArrayList uniqueElements = new ArrayList();
        for (int i = 0; i < parts.length; i++) {
            boolean isDuplicate = false;
            for (int j = 0; j < uniqueElements.size(); j++) {
                if (parts[i].equals(uniqueElements.get(j))) {
                    isDuplicate = true;
                    break;
                }
            }

            if (!isDuplicate) {
                uniqueElements.add(parts[i]);
            }
        }
        StringBuffer sbf = new StringBuffer();
        Iterator iterator = uniqueElements.iterator();
        while (iterator.hasNext()) {
            sbf.append(((String) iterator.next()) + " ");
        }
        // Cuts the final space added by the loop. This needs at least one part, because with none
        // lastIndexOf returns -1 and substring throws.
        return sbf.toString().substring(0, sbf.toString().lastIndexOf(" "));
    }


    /**
     * 初始化Adapter数据
     */
    public void initAdapters() {
        // Builds both lists from the current tag nodes and resets the selected aid lists, so a tag
        // update drops any ticks made so far. It also creates the footers that open the contact
        // picker and sets the row-tap handlers that edit the aid lists.
        tagNodes = PersonTagStateController.getInstance().getAllNodes();
        selectedBlackAids = new ArrayList();
        selectedWhiteAids = new ArrayList();
        // Each adapter fills its own checkedStates with false for every tag position when it is
        // built.
        blackAdapter = new LookPermissionBlackAdapter(this, tagNodes);
        whiteAdapter = new LookPermissionWhiteAdapter(this, tagNodes);
        //黑名单
        View footerView = LayoutInflater.from(this).inflate(R.layout.activity_seepermission_black_footview, null);
        LinearLayout footerLayout = footerView.findViewById(R.id.act_seepermission_footview_bg);
        blackFooterTitle = footerView.findViewById(R.id.act_seepermission_footview_title);
        // The footer starts with 15dp vertical padding and no name line. onActivityResult changes
        // the padding once names come back.
        blackFooterTitle.setPadding(0, DensityUtil.dpToPx(LookPermissionsActivity.this, 15), 0, DensityUtil.dpToPx(LookPermissionsActivity.this, 15));
        blackFooterName = (TextView) footerView.findViewById(R.id.act_seepermission_footview_name);
        footerLayout.setOnClickListener(this);
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact picker with the current black picks already selected. The
                // result arrives in onActivityResult under blackRequestCode.
                Intent footerIntent = new Intent(LookPermissionsActivity.this, SelectContactListPublicAct.class);
                footerIntent.putExtra("KEY_SELECTED", selectedBlackContacts);
                startActivityForResult(footerIntent, blackRequestCode);
            }
        });
        blackAdapter.addFooterView(footerView);

        //白名单
        View whiteFooterView = LayoutInflater.from(this).inflate(R.layout.activity_seepermission_white_footview, null);
        LinearLayout whiteFooterLayout = whiteFooterView.findViewById(R.id.act_seepermission_footview_bg);
        whiteFooterTitle = whiteFooterView.findViewById(R.id.act_seepermission_footview_title);
        whiteFooterTitle.setPadding(0, DensityUtil.dpToPx(LookPermissionsActivity.this, 15), 0, DensityUtil.dpToPx(LookPermissionsActivity.this, 15));
        whiteFooterName = whiteFooterView.findViewById(R.id.act_seepermission_footview_name);
        whiteFooterLayout.setOnClickListener(this);
        whiteFooterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent footerIntent = new Intent(LookPermissionsActivity.this, SelectContactListPublicAct.class);
                footerIntent.putExtra("KEY_SELECTED", selectedWhiteContacts);
                startActivityForResult(footerIntent, whiteRequestCode);
            }
        });
        whiteAdapter.addFooterView(whiteFooterView);


        whiteRecycler.setAdapter(whiteAdapter);
        blackRecycler.setAdapter(blackAdapter);

        blackAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows can only change through this tap, because convert makes the checkbox
                // unclickable. Setting the checkbox here fires its listener, which saves the new
                // tick state in checkedStates.
                RecyclerView.ViewHolder viewHolder = blackRecycler.findViewHolderForAdapterPosition(position);
                if (viewHolder != null) {
                    if (viewHolder instanceof BaseViewHolder) {
                        BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
                        CheckBox checkBox = (CheckBox) baseViewHolder.getView(R.id.item_seepermission_iv_cb);

                        // Unticking removes the tag's whole aids string and ticking adds it.
                        // Tapping the same row twice therefore leaves the list as it was.
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                            selectedBlackAids.remove(((PersonTagStateController.PersonTagNode) tagNodes.get(position)).getAids());
                        } else {
                            checkBox.setChecked(true);
                            selectedBlackAids.add(((PersonTagStateController.PersonTagNode) tagNodes.get(position)).getAids());
                        }
                    }
                }

                // nameShow is the comma-joined member names that convert wrote into the tapped
                // row.
                TextView nameTv = (TextView) ((BaseViewHolder) viewHolder).getView(R.id.item_seepermission_tv_nameshow);
                String nameShow = nameTv.getText().toString();
                // Only the tapped row's names are added to the picker names, whether the row was
                // just ticked or unticked. Ticks on other rows are not reflected in showNames.
                showNames = blackNamesText + nameShow;
                // Updates blackAidsResult right away from the black list alone.
                buildBlackAids(selectedBlackAids);
            }
        });

        // Same toggle logic as the black list, using selectedWhiteAids. It writes into the same
        // showNames and blackAidsResult fields.
        whiteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecyclerView.ViewHolder viewHolder = whiteRecycler.findViewHolderForAdapterPosition(position);
                if (viewHolder != null) {
                    if (viewHolder instanceof BaseViewHolder) {
                        BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
                        CheckBox checkBox = (CheckBox) baseViewHolder.getView(R.id.item_seepermission_iv_cb);
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                            selectedWhiteAids.remove(((PersonTagStateController.PersonTagNode) tagNodes.get(position)).getAids());
                        } else {
                            checkBox.setChecked(true);
                            selectedWhiteAids.add(((PersonTagStateController.PersonTagNode) tagNodes.get(position)).getAids());
                        }
                    }
                }
                TextView nameTv = (TextView) ((BaseViewHolder) viewHolder).getView(R.id.item_seepermission_tv_nameshow);
                String nameShow = nameTv.getText().toString();
                showNames = whiteNamesText + nameShow;
                buildBlackAids(selectedWhiteAids);
            }
        });


    }


    //黑名单 显示不想给谁看的
    public class LookPermissionBlackAdapter extends BaseQuickAdapter<PersonTagStateController.PersonTagNode, BaseViewHolder> {

        /**
         * Reused for every row it binds; convert clears it before gathering the members of that
         * row's tag.
         */
        private ArrayList selectedContacts = new ArrayList();
        private List tagList;
        /**
         * Maps an Integer row position to a Boolean tick state. A tag position missing from it
         * would fail to unbox in convert.
         */
        private Map checkedStates = new HashMap();


        public LookPermissionBlackAdapter(LookPermissionsActivity context, List nodes) {
            super(R.layout.item_seepermissions_list__black_show, nodes);
            this.tagList = nodes;
            initCheckedStates();

        }

        @Override
        protected void convert(BaseViewHolder helper, final PersonTagStateController.PersonTagNode node) {
            // The layout position indexes checkedStates. It matches the data index because the
            // list has no header.
            final int adapterPosition = helper.getLayoutPosition();
            CheckBox checkBox = (CheckBox) helper.getView(R.id.item_seepermission_iv_cb);
            TextView tagTv = (TextView) helper.getView(R.id.item_seepermission_tv_name);
            TextView nameTv = (TextView) helper.getView(R.id.item_seepermission_tv_nameshow);
            ImageView settingIcon = (ImageView) helper.getView(R.id.item_seepermission_iv_setting);
            tagTv.setText(node.getPersonTag());
            String name = "";
            // For each friend, the tag's aids string is split on runs of non-digits and checked
            // for that friend's id. For example, aids "12;34" splits to ["12","34"], so friends 12
            // and 34 are listed and friend 5 is not. Members follow the friend map's key order.
            selectedContacts.clear();
            //判断当前分组是否有数据
            if (!TextUtils.isEmpty(node.getAids())) {
                HashMap<Long, CloudContact> map = CloudContactHelper.getFriendMap(AccountManager.getInstance());
                if (map != null) {
                    for (long aid : map.keySet()) {
                        if (Arrays.asList(node.getAids().split("\\D+")).contains("" + aid)) {
                            selectedContacts.add(map.get(aid));
                        }
                    }
                }
            }
            //获取显示的名字
            for (int i = 0; i < selectedContacts.size(); i++) {
                // Each name is followed by a comma, e.g. "Ann,Bob,". The row-tap handlers add this
                // text to showNames, and buildShowNames later drops the empty part left by the
                // trailing comma.
                name += ((CloudContact) (selectedContacts.get(i))).getName() + ",";
            }
            nameTv.setText(name);


            settingIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The settings icon opens the label editor in mode 0, passing the tag's name
                    // and its raw aids string.
                    Intent intent = new Intent(activity, ContactCreateNewOrChangeSettingLabelAct.class);
                    intent.putExtra("KEY_MODE", 0);
                    intent.putExtra("KEY_LABEL_ORI_NAME", node.getPersonTag());
                    intent.putExtra("KEY_LABEL_CONTAINS_AIDS", node.getAids());
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            });


            // Unclickable so only the row-tap handler changes the tick. The listener is removed
            // before setChecked so a reused holder does not write its new state into the old row's
            // position.
            checkBox.setClickable(false);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked((Boolean) checkedStates.get(adapterPosition));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedStates.put(adapterPosition, isChecked);
                }
            });
        }

        //初始化标签勾选状态集合
        public void initCheckedStates() {
            // Sets every position to false. An empty tag list leaves the map empty, so no rows are
            // bound.
            if (tagList.size() > 0) {
                for (int i = 0; i < tagList.size(); i++) {
                    //全部设置初始为false
                    checkedStates.put(i, false);
                }
            }
        }
    }


    //白名单 显示可以看到自己的标签
    public class LookPermissionWhiteAdapter extends BaseQuickAdapter<PersonTagStateController.PersonTagNode, BaseViewHolder> {

        /**
         * Same as the black adapter apart from its row layout; the white footer and the white
         * row-tap handler are attached in initAdapters.
         */
        private ArrayList selectedContacts = new ArrayList();
        private List tagList;
        private Map checkedStates = new HashMap();


        public LookPermissionWhiteAdapter(LookPermissionsActivity context, List nodes) {
            super(R.layout.item_seepermission_list_white_show, nodes);
            this.tagList = nodes;
            initCheckedStates();

        }

        @Override
        protected void convert(BaseViewHolder helper, final PersonTagStateController.PersonTagNode node) {
            // Binds rows the same way as the black adapter's convert: member names come from the
            // friend map filtered by the tag's digit runs.
            final int adapterPosition = helper.getLayoutPosition();
            CheckBox checkBox = (CheckBox) helper.getView(R.id.item_seepermission_iv_cb);
            TextView tagTv = (TextView) helper.getView(R.id.item_seepermission_tv_name);
            TextView nameTv = (TextView) helper.getView(R.id.item_seepermission_tv_nameshow);
            ImageView settingIcon = (ImageView) helper.getView(R.id.item_seepermission_iv_setting);
            tagTv.setText(node.getPersonTag());
            String name = "";
            selectedContacts.clear();
            //判断当前分组是否有数据
            if (!TextUtils.isEmpty(node.getAids())) {
                HashMap<Long, CloudContact> map = CloudContactHelper.getFriendMap(AccountManager.getInstance());
                if (map != null) {
                    for (long aid : map.keySet()) {
                        if (Arrays.asList(node.getAids().split("\\D+")).contains("" + aid)) {
                            selectedContacts.add(map.get(aid));
                        }
                    }
                }
            }
            //获取显示的名字
            for (int i = 0; i < selectedContacts.size(); i++) {
                name += ((CloudContact) (selectedContacts.get(i))).getName() + ",";
            }
            nameTv.setText(name);


            settingIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ContactCreateNewOrChangeSettingLabelAct.class);
                    intent.putExtra("KEY_MODE", 0);
                    intent.putExtra("KEY_LABEL_ORI_NAME", node.getPersonTag());
                    intent.putExtra("KEY_LABEL_CONTAINS_AIDS", node.getAids());
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            });


            // Same rule as the black adapter: taps alone change the tick, and the stored state is
            // restored without firing the listener.
            checkBox.setClickable(false);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked((Boolean) checkedStates.get(adapterPosition));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedStates.put(adapterPosition, isChecked);
                }
            });
        }

        //初始化标签勾选状态集合
        public void initCheckedStates() {
            if (tagList.size() > 0) {
                for (int i = 0; i < tagList.size(); i++) {
                    //全部设置初始为false
                    checkedStates.put(i, false);
                }
            }
        }
    }
}
