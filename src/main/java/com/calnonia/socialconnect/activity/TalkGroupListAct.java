/*
 * Shows a scrollable list of group or room entries (VirtualHomeInfo) whose source, row look and
 * tap behaviour depend on an integer mode read from the launch extras. All data lands in the
 * shared displayItems list, which the adapter uses directly. initSubViews first fills it from
 * local caches through reloadData, then loadDataByMode starts a server request whose callback
 * replaces or re-filters it. In modes 2 and 3 a tap toggles a selection capped at 10, and the
 * confirm button returns it as "RETURN_ROOM_SELECTLIST". In other modes a tap opens the chat.
 * Event-bus intents reload the list or close the screen, with registration in initLayout and
 * removal in onReleased.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsPersonListActivity;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.CusMeasureSizeFromTailLayout;
import com.calnonia.core.widget.view.InterceptAllWhenOnSwipeLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.HomeInfoManager;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalkGroupListAct extends AbsPersonListActivity {

    /**
     * Read from "KEY_SINGLE_SELECTION". When true, the row checkboxes are hidden and
     * updateTopbarConfirm leaves the topbar untouched.
     */
    private boolean singleSelection = false;

    /**
     * Every row binds through bindItem, using the item_talk_group_list layout.
     */
    class GroupListAdapter extends NormalPersonAdapter {
        public GroupListAdapter(Context context, ArrayList data) {
            super(context, R.layout.item_talk_group_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AbsModel item) {
            bindItem(helper, (VirtualHomeInfo) item);
        }

        /**
         * super.convert runs first so the base adapter and the onFilling* hooks fill the shared
         * views. The code after it then overrides the logo, name, swipe and click handling for the
         * current mode. Swipe-to-delete is enabled only in mode 1, where the delete button clears
         * the entry's save-to-book flag on the server.
         */
        protected void bindItem(BaseViewHolder helper, final VirtualHomeInfo info) {
            super.convert(helper, info);
            InterceptAllWhenOnSwipeLayout swipeLayout = helper.getView(R.id.swipe_layout);
            swipeLayout.setClickToClose(true);
            if (mode == 1) {
                swipeLayout.setSwipeEnabled(true);
            } else {
                swipeLayout.setSwipeEnabled(false);
            }
            helper.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFromSaveToBook(info);
                }
            });

            View multi_logo_frame = helper.getView(R.id.multi_logo_frame);
            MultiLogoView logoView = helper.getView(R.id.groupLogo);
            ImageView multi_logo = helper.getView(R.id.multi_logo);
            TextView name = helper.getView(R.id.name);
            name.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            CusMeasureSizeFromTailLayout measure_from_tail = helper.getView(R.id.measure_from_tail);
            TextView name_tail = helper.getView(R.id.name_tail);
            // Mode 3 shows a single image logo plus the name tail. An empty logo string shows a
            // grey colour resource instead of loading an image. Other modes show the multi-image
            // group logo.
            if (mode == 3) {
                //客厅的logoNameTail
                multi_logo_frame.setVisibility(View.VISIBLE);
                logoView.setVisibility(View.GONE);
                name_tail.setVisibility(View.VISIBLE);
                String logo = info.getOnlyLogo();
                if (TextUtils.isEmpty(logo)) {
                    multi_logo.setImageResource(R.color.public_bg_color_999999);
                } else {
                    ImageLoader.getInstance().display(context, multi_logo, ImageUrlUtil.toImageUrl(logo));
                }
                name.setText(info.getName());
                // relayout is called after setText, so it measures against the new name.
                measure_from_tail.relayout();
            } else {
                multi_logo_frame.setVisibility(View.GONE);
                name_tail.setVisibility(View.GONE);
                //不是客厅的logo
                logoView.setVisibility(View.VISIBLE);
                logoView.setImages(info.getChatGroupLogos(), info.getGuestNumFirstCheckListSize());
                name.setText(info.getName());
            }
            // Modes 2 and 3 toggle the selection, ignoring ids found in excludedItems. Every other
            // mode opens the chat for the group id. Mode 1 also posts the close-panel intent and
            // finishes.
            helper.getView(R.id.content_frame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 2 || mode == 3) {
                        long groupId = info.getId();
                        if (isExcludedId(groupId))
                            return;
                        selectItem(info);
                    } else {
                        ChatLauncher.startChatTalk(context, info.getId(), 0);
                        if (mode == 1) {
                            eventBus.post(new Intent("MainActivity_INTENT_CLOSE_PANEL"));
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * A tap on an already-selected id removes it. Otherwise the entry is added only while fewer
     * than 10 are selected. Example: with 10 selected, an 11th tap only shows the toast.
     */
    private void selectItem(VirtualHomeInfo info) {
        boolean isExist = false;
        for (int i = 0; i < selectedItems.size(); i++) {
            if (isSameItem((VirtualHomeInfo) selectedItems.get(i), info)) {
                isExist = true;
                break;
            }
        }
        if (isExist) {
            removeSelected(info);
        } else {
            selectedCount = selectedItems.size();
            if (selectedCount >= 10) {
                ToastUtil.showShort("最多选10个");
            } else {
                addSelected(info);
            }
        }
    }

    /**
     * Appends, refreshes, then scrolls to position selectedItems.size() - 1. With 3 selected that
     * is adapter position 2. The scroll is posted so it runs after the pending layout pass.
     */
    protected void addSelected(VirtualHomeInfo info) {
        selectedItems.add(info);
        refreshList();

        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(selectedItems.size() - 1);
                }
            });
        }

        updateTopbarConfirm();
    }

    /**
     * Called from onItemClick2; it does nothing here.
     */
    protected void onItemSelectedHook(VirtualHomeInfo info) {

    }

    /**
     * The label reads "确定(selected/cap)", where cap is the displayed count limited to 10. Example:
     * 25 rows and 3 selected gives "确定(3/10)"; 4 rows gives "确定(3/4)". The right button is
     * clickable only while at least one item is selected. Topbar id 9000 and slot 4 are used as
     * they stand.
     */
    protected void updateTopbarConfirm() {
        if (singleSelection) {
            return;
        }
        Topbar topbar = viewFinder.getTypedView(9000, Topbar.class);
        int hintSendNumber = 0;

        if (displayItems != null && displayItems.size() > 10) {
            hintSendNumber = 10;
        } else if (displayItems != null && displayItems.size() <= 10) {
            hintSendNumber = displayItems.size();
        }

        if (selectedItems.size() > 0) {
            topbar.setSlotText("确定(" + String.format("%d", selectedItems.size()) + "/" + hintSendNumber + ")", 4);
        } else {
            topbar.setSlotText("确定(" + String.format("%d", selectedItems.size()) + "/" + hintSendNumber + ")", 4);
        }

        topbar.setRightAreaTextBtnClickable(selectedItems.size() > 0);
    }

    /**
     * Removes only the first entry whose id matches, then redraws the list and the confirm label.
     */
    protected void removeSelected(VirtualHomeInfo info) {
        for (int i = 0; i < selectedItems.size(); i++) {
            if (isSameItem((VirtualHomeInfo) selectedItems.get(i) , info)) {
                selectedItems.remove(i);
                break;
            }
        }
        refreshList();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateTopbarConfirm();
    }

    /**
     * Two entries count as the same item when their ids match; other fields are ignored.
     */
    protected boolean isSameItem(VirtualHomeInfo newInfo, VirtualHomeInfo oldInfo) {
        return newInfo.getId() == oldInfo.getId();
    }

    /**
     * The live list behind the adapter, since getDataList returns this very instance. Sorting,
     * counting and the empty checks all read it.
     */
    protected ArrayList displayItems = new ArrayList<>();
    /**
     * Buffer that loadRoomList fills before applyLoadedData copies it into displayItems.
     */
    protected ArrayList fetchedItems = new ArrayList<>();
    /**
     * Entries the user has picked, matched by id. It is passed back whole in the result intent.
     */
    protected ArrayList selectedItems = new ArrayList<>();
    /**
     * Entries whose ids cannot be toggled. Their rows show a disabled checkbox.
     */
    protected ArrayList excludedItems = new ArrayList<>();
    /**
     * Mode 1 lists saved groups with swipe delete. Mode 2 selects groups. Mode 3 lists and selects
     * joined rooms. Any other value, including the default 0, just opens chats.
     */
    private int mode;
    private TextView countText;
    private int selectedCount;

    /**
     * Built once, on the first onSortData call, and reused afterwards.
     */
    protected Comparator sortComparator;

    //释放
    @Override
    public void onReleased() {
        // Pairs with the register call in initLayout.
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        // A save-to-book list change rebuilds the list from the local cache. A finish action
        // closes the screen. A null intent is ignored.
        if ("com.calnonia.lx.help.group.ACTION_SAVE_TO_BOOK_LIST_CHANGE".equals(intent.getAction())) {
            reloadData();
        }
        if ("com.calnonia.lx.help.group.ACTION_SAVE_TO_BOOK_FINISH".equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // With a null bundle, mode stays 0 and singleSelection stays false.
        if (bundle != null) {
            mode = bundle.getInt("KEY_MODE", 0);
            singleSelection = bundle.getBoolean("KEY_SINGLE_SELECTION", false);
        }
    }

    @Override
    public void initLayout() {
        eventBus.register(this);
    }

    @Override
    protected void initSubViews() {
        hideLoading();
        topShadow.setVisibility(View.VISIBLE);
        reloadData();
        loadDataByMode();
        updateTopbarConfirm();
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        // The right button returns selectedItems with RESULT_OK. Back hides the keyboard tied to
        // view 9002's window before finishing.
        topbar.setTitleAndVisibility(mode == 3 ? "客厅" : "群聊", true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("RETURN_ROOM_SELECTLIST", selectedItems);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onBackClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(viewFinder.getView(9002).getWindowToken(), 0);
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
    }

    @Override
    protected NormalPersonAdapter createAdapter() {
        ArrayList data = getDataList();
        if (data == null) {
            data = new ArrayList<>();
        }
        return new GroupListAdapter(activity, data);
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        countText = new TextView(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countText.setLayoutParams(lp);
        countText.setGravity(Gravity.CENTER);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        countText.setTextColor(activity.getResources().getColor(R.color.public_bg_color_999999));
        countText.setPadding(0, DensityUtil.dpToPx(activity, 4), 0, DensityUtil.dpToPx(activity, 15));
        adapter.addFooterView(countText);
        // Filled right away, since earlier updateCountText calls found countText still null.
        updateCountText();

        View divider = new View(activity);
        ViewGroup.LayoutParams dividerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 5));
        divider.setLayoutParams(dividerLp);
        divider.setBackgroundColor(Color.WHITE);
        adapter.addHeaderView(divider);
    }

    @Override
    protected void setEmptyView(View emptyView) {
        showEmptyView();
    }

    @Override
    protected void refreshList() {
        super.refreshList();
        if (displayItems.isEmpty()) {
            viewFinder.getView(9001).setVisibility(View.GONE);
        } else {
            viewFinder.getView(9001).setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the footer's height when the list is empty. Example: 7 entries in mode 3
     * give "7个客厅", and in other modes "7个群聊".
     */
    private void updateCountText() {
        if (countText != null) {
            if (displayItems.isEmpty()) {
                countText.setVisibility(View.INVISIBLE);
            } else {
                countText.setVisibility(View.VISIBLE);
                String end = mode == 3 ? "个客厅" : "个群聊";
                countText.setText(displayItems.size() + end);
            }
        }
    }

    @Override
    public boolean onSortData(ArrayList data) {
        if (sortComparator == null) {
            sortComparator = new Comparator() {
                public int compareItems(VirtualHomeInfo object1,
                                        VirtualHomeInfo object2) {
                    //字母开头的排在前面
                    boolean isLetter1 = object1.getTopChar() >= 65 && object1.getTopChar() <= 90;
                    boolean isLetter2 = object2.getTopChar() >= 65 && object2.getTopChar() <= 90;
                    if (!isLetter1 && isLetter2) {
                        return 1;
                    }
                    if (isLetter1 && !isLetter2) {
                        return -1;
                    }
                    if (object1.getTopChar() > object2.getTopChar()) {
                        return 1;
                    } else if (object1.getTopChar() < object2.getTopChar()) {
                        return -1;
                    }
                    IM record1 = object1.getLastChatRecord();
                    IM record2 = object2.getLastChatRecord();

                    if (record1 == null && record2 != null)
                        return 1;
                    if (record1 != null && record2 == null)
                        return -1;
                    if (record1 == null && record2 == null)
                        return 0;
                    if (record1.getDate() < record2.getDate()) {
                        return 1;
                    } else if (record1.getDate() > record2.getDate()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }

                public int compare(Object object1, Object object2) {
                    return compareItems((VirtualHomeInfo) object1,
                            (VirtualHomeInfo) object2);
                }
            };
        }
        Collections.sort(data, sortComparator);
        return true;
    }

    @Override
    protected void onDataFiltered(List persons) {
        updateCountText();
    }

    //返回true 自行填充，否则 调用父类填充
    public boolean fillLeftCheckBox(BaseViewHolder helper, VirtualHomeInfo m, CheckBox leftCheckBox) {
        // Always returns true, so the base adapter never fills this checkbox. An excluded row
        // returns before setChecked, so its checked state is left as the recycled view had it.
        if (singleSelection) {
            leftCheckBox.setVisibility(View.GONE);
            return true;
        } else {
            leftCheckBox.setVisibility(View.VISIBLE);
        }
        // The exclusion test here uses the group id, as isExcludedId does elsewhere.
        if (isExcludedId(m.getId())) {
            leftCheckBox.setEnabled(false);
            helper.getView(R.id.content_frame).setBackgroundResource(R.drawable.public_full_divider_blank_normal);
            return true;
        } else {
            helper.getView(R.id.content_frame).setBackgroundResource(R.drawable.public_full_divider_blank_selector);
            leftCheckBox.setEnabled(true);
        }
        if (isSelected(m)) {
            leftCheckBox.setChecked(true);
        } else {
            leftCheckBox.setChecked(false);
        }
        return true;
    }

    //返回true 自行填充，否则 调用父类填充
    public boolean fillLogo(BaseViewHolder helper, VirtualHomeInfo m, ImageView logo) {
        // INVISIBLE rather than GONE keeps the base logo's space, while bindItem draws its own
        // logos.
        logo.setVisibility(View.INVISIBLE);
        return true;
    }

    //返回true 自行填充，否则 调用父类填充
    public boolean fillLogoBottomIcon(BaseViewHolder helper, VirtualHomeInfo m, ImageView logoBottomIcon) {
        return false;
    }

    //返回true 自行填充，否则 调用父类填充
    public boolean fillNameTailImg(BaseViewHolder helper, VirtualHomeInfo m, ImageView nameTailImg) {
        return false;
    }

    //返回true 自行填充，否则 调用父类填充
    public boolean fillName(BaseViewHolder helper, VirtualHomeInfo m, TextView name) {
        return false;
    }

    //返回true 自行填充，否则 调用父类填充
    public boolean fillSection(BaseViewHolder helper, VirtualHomeInfo m, VirtualHomeInfo preM, TextView section) {
        return false;
    }

    /**
     * Linear scan by id, so the cost grows with the size of excludedItems.
     */
    private boolean isExcludedId(long id) {
        for (int i = 0; i < excludedItems.size(); i++) {
            if (((VirtualHomeInfo) excludedItems.get(i)).getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same id rule as isSameItem.
     */
    private boolean isSelected(VirtualHomeInfo info) {
        for (int i = 0; i < selectedItems.size(); i++) {
            if (((VirtualHomeInfo) selectedItems.get(i)).getId() == info.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected ArrayList getDataList() {
        onSortData(displayItems);
        updateCountText();
        return displayItems;
    }

    //实际点击事件
    @Override
    protected void onItemClick2(AbsModel m) {
        // Base-class clicks reach only the hook. Row taps are handled by the listener set in
        // bindItem.
        onItemSelectedHook((VirtualHomeInfo) m);
    }

    //返回true 自行填充，否则 调用父类填充
    @Override
    public boolean onFillingSection(BaseViewHolder helper, Object m, Object preM, TextView section) {
        // Each onFilling* override casts the item to VirtualHomeInfo and delegates, so any other
        // item type throws ClassCastException.
        return fillSection(helper, (VirtualHomeInfo) m, (VirtualHomeInfo) preM, section);
    }

    //返回true 自行填充，否则 调用父类填充
    @Override
    public boolean onFillingName(BaseViewHolder helper, Object m, TextView name) {
        return fillName(helper, (VirtualHomeInfo) m, name);
    }

    //返回true 自行填充，否则 调用父类填充
    @Override
    public boolean onFillingNameTailImg(BaseViewHolder helper, Object m, ImageView nameTailImg) {
        return fillNameTailImg(helper, (VirtualHomeInfo) m, nameTailImg);
    }

    //返回true 自行填充，否则 调用父类填充
    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder helper, Object m, ImageView logoBottomIcon) {
        return fillLogoBottomIcon(helper, (VirtualHomeInfo) m, logoBottomIcon);
    }

    //返回true 自行填充，否则 调用父类填充
    @Override
    public boolean onFillingLogo(BaseViewHolder helper, Object m, ImageView logo) {
        return fillLogo(helper, (VirtualHomeInfo) m, logo);
    }

    //返回true 自行填充，否则 调用父类填充
    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object m, CheckBox leftCheckBox) {
        return fillLeftCheckBox(helper, (VirtualHomeInfo) m, leftCheckBox);
    }

    private void showEmptyView() {
        // The default tip is replaced in mode 3. updateEmptyView runs after super.setEmptyView so
        // the new view is applied at once.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_single_content_view, null);
        View emptyTipView;
        ((TextView) (emptyTipView = emptyView.findViewById(R.id.tv_tip)))
                .setText("你可通过群聊中的“保存到通讯录”选项，将其保存到这里");

        if (mode == 3) {
            ((TextView) emptyTipView).setText("你还没有加入客厅");
        }

        super.setEmptyView(emptyView);
        updateEmptyView();
    }

    /**
     * Rebuilds displayItems from local caches. Mode 3 drops homes with joinFlag 0. Mode 1 keeps
     * only saved-to-book groups. Each removal steps i back so the shifted element is checked too.
     * Example: flags [0,0,1] remove index 0 twice and keep the last.
     */
    private void reloadData() {
        displayItems.clear();
        ArrayList<VirtualHomeInfo> list;
        if (mode == 3) {
            list = HomeInfoManager.getInstance().getAllHomes();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getJoinFlag() == 0) {
                    list.remove(i);
                    i--;
                }
            }
        } else {
            list = PrivateQuanController.getInstance().copyHomeList();
        }
        if (mode == 1) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isSaveToBook()) {
                    list.remove(i);
                    i--;
                }
            }
        }
        displayItems.addAll(list);
        refreshList();
    }

    private void loadDataByMode() {
        if (mode == 1) {
            // Mode 1 asks the server for the saved ids and rewrites every cached home's flag to
            // match. An empty or missing "list" leaves the local flags as they are.
            ContactHelper.getSaveToBookList(new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object cancelTag, String error) {

                    // Both the failure and success paths call hideLoading to finish the load
                    // state.
                    hideLoading();
                }

                @Override
                public void onSuccess(Object requestTag, JSONObject response) {
                    try {
                        JSONArray ids = response.optJSONArray("list");
                        if (null != ids && ids.length() > 0) {
                            List<VirtualHomeInfo> list = PrivateQuanController.getInstance().copyHomeList();
                            for (int i = 0; i < list.size(); i++) {
                                // Looks up the controller's own instance by id, so the flag change
                                // reaches the stored home and not the copy.
                                VirtualHomeInfo homeInfo = PrivateQuanController.getInstance().findHome(list.get(i).getId());
                                homeInfo.setSaveToBook(false);
                                for (int j = 0; j < ids.length(); j++) {
                                    long id = ids.getJSONObject(j).optLong("id");
                                    if (id == homeInfo.getId()) {
                                        homeInfo.setSaveToBook(true);
                                    }
                                }
                            }
                            // Saved before reloadData, which reads copyHomeList again.
                            PrivateQuanController.saveHomeList();
                            reloadData();
                        }
                        hideLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (mode == 3) {
            loadRoomList();
        } else {
            hideLoading();
        }
    }

    private void removeFromSaveToBook(VirtualHomeInfo info) {
        // The id is sent as a decimal string. On success the cached flag is cleared and the list
        // rebuilt, so the row disappears in mode 1. Failures are only logged.
        ContactHelper.removeSaveToBook(info.getId() + "", new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object cancelTag, String error) {
                Logger.log(error);
            }

            @Override
            public void onSuccess(Object requestTag, JSONObject response) {
                VirtualHomeInfo homeInfo = PrivateQuanController.getInstance().findHome(info.getId());
                if (null != homeInfo) {
                    homeInfo.setSaveToBook(false);
                }
                reloadData();
            }
        });
    }

    private void loadRoomList() {
        // Cleared first so a repeated load does not duplicate rows. The argument 5 is passed as it
        // stands.
        fetchedItems.clear();
        ContactHelper.getHomeList(5, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object cancelTag, String error) {
                // On failure the list keeps showing the locally loaded homes.
                fetchedItems.addAll(displayItems);
                applyLoadedData();
            }

            @Override
            public void onSuccess(Object requestTag, JSONObject response) {
                try {
                    // A missing or empty "list" leaves fetchedItems empty, so the displayed list
                    // becomes empty. A parse exception keeps the entries read so far, which are
                    // still applied.
                    JSONArray list = response.optJSONArray("list");
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject groupJson = list.getJSONObject(i);
                            VirtualHomeInfo remoteHome = new VirtualHomeInfo(groupJson);
                            fetchedItems.add(remoteHome);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                applyLoadedData();
            }
        });
    }

    private void applyLoadedData() {
        // Replaces the displayed rows with fetchedItems, redraws, and ends the loading state.
        displayItems.clear();
        displayItems.addAll(fetchedItems);
        refreshList();
        hideLoading();
    }
}
