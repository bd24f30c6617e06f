/*
 * Holds a PopupWindow whose vertical list is rebuilt from levels. refresh loads the current
 * account's CloudContact through EntityCacheController and copies its industry parents into
 * levels. It sets selectedCode only when no choice exists yet, then rebuilds the list. Each item
 * shows the cumulative path up to its level. Tapping an item stores the choice, updates the
 * trigger text, closes the popup, rebuilds the list and posts an Intent on EventBus. showBelow
 * does nothing until levels are loaded, and the trigger view gets the selected label only if it
 * was bound before a rebuild.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.socialconnect.util.EntityCacheController;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;

import account.AccountManager;

/**
 * 同行圈的行业筛选：从顶栏下方弹出，列出我所在行业的各级（如"IT"、"IT-软件"），
 * 选中一级后把它写到触发文字上，并发 "CardSwipeIndustryRmsgListFragment_INTENT_UPDATE_DATA"（KEY_INDUSTRY_CODE）让列表按该级重新加载。
 */
public class RmsgFilterPopupWindowForIndustry {
    private final Activity activity;
    private final PopupWindow popupWindow;
    /**
     * Content of the popup, cleared and refilled by buildItems.
     */
    private final LinearLayout listLayout;
    /**
     * Optional; while null, only the label updates are skipped.
     */
    private TextView triggerView;
    /**
     * Kept in the order getIndustryParents returns, which buildItems uses to build the paths.
     */
    private final ArrayList<CloudContact.Area> levels = new ArrayList<>();
    /**
     * Code of the current choice; stays null until the first model arrives.
     */
    private String selectedCode;

    public RmsgFilterPopupWindowForIndustry(Activity activity) {
        this.activity = activity;
        listLayout = new LinearLayout(activity);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setBackgroundColor(0xFFFFFFFF);
        // The final true makes the popup focusable, so it takes focus while shown.
        popupWindow = new PopupWindow(listLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
    }

    public void bindTriggerView(TextView view) {
        this.triggerView = view;
    }

    /**
     * 首次读取我的行业。
     */
    public void prepare() {
        // Same as refresh; there is no separate first-load logic.
        refresh();
    }

    /**
     * 重新读取我的行业并重建选项。
     */
    public void refresh() {
        // The empty and error callbacks do nothing, so an earlier list and selection stay as they
        // were.
        EntityCacheController.getInstance().loadModel(CloudContact.class, AccountManager.getInstance().getAccountId(),
                new EntityCacheController.EntityCallback() {
                    @Override
                    public void onEmpty() {
                    }

                    @Override
                    public void onModel(AbsModel model, boolean isFromCache, JSONObject content) {
                        CloudContact contact = (CloudContact) model;
                        // A null model leaves the current list untouched.
                        if (contact == null) {
                            return;
                        }
                        levels.clear();
                        levels.addAll(contact.getIndustryParents());
                        // Keeps the user's choice across refreshes; only the first model seeds it
                        // with the account's own industry code.
                        if (selectedCode == null) {
                            selectedCode = contact.getIndustryCode();
                        }
                        buildItems();
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
    }

    private void buildItems() {
        listLayout.removeAllViews();
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        // Grows level by level. Names A, B and C give the labels "A", "A-B" and "A-B-C".
        StringBuilder path = new StringBuilder();
        for (int i = 0; i < levels.size(); i++) {
            final CloudContact.Area area = levels.get(i);
            if (i > 0) {
                path.append("-");
            }
            path.append(area.getName());
            // A per-item copy, because path keeps growing after this item's listener is created.
            final String label = path.toString();
            TextView item = new TextView(activity);
            item.setText(label);
            item.setTextSize(15);
            // A level with a null code is never shown as selected.
            boolean selected = area.getCode() != null && area.getCode().equals(selectedCode);
            item.setTextColor(selected ? 0xFF3A8CFF : 0xFF333333);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(area.getCode(), label);
                }
            });
            listLayout.addView(item);
            // Every rebuild writes the selected item's full path onto the bound trigger view.
            if (selected && triggerView != null) {
                triggerView.setText(label);
            }
        }
    }

    private void select(String code, String label) {
        selectedCode = code;
        if (triggerView != null) {
            triggerView.setText(label);
        }
        // Closes the popup before the list is rebuilt with the new highlight.
        popupWindow.dismiss();
        buildItems();
        // Posts on the default EventBus with the chosen code in the extra; a null area code is
        // posted as null.
        Intent intent = new Intent("CardSwipeIndustryRmsgListFragment_INTENT_UPDATE_DATA");
        intent.putExtra("KEY_INDUSTRY_CODE", code);
        EventBus.getDefault().post(intent);
    }

    public void showBelow(TopBarForMultiFunc topBar) {
        // Refuses to show while no levels are loaded or when the popup is already open.
        if (levels.isEmpty() || popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAsDropDown(topBar);
    }

    /**
     * @param animate 关闭时是否带动画
     * @return 调用前是否正在显示
     */
    public boolean dismissIfShowing(boolean animate) {
        if (!popupWindow.isShowing()) {
            return false;
        }
        // -1 selects the default animation and 0 none. update() applies the style before
        // dismissing, and the style stays set for later shows.
        popupWindow.setAnimationStyle(animate ? -1 : 0);
        popupWindow.update();
        popupWindow.dismiss();
        return true;
    }
}
