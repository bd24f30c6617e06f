/*
 * Lists the current account's cloud contacts for picking a chat partner; choosing one hides the
 * keyboard, opens a single chat with that contact and closes the screen. initSubViews loads
 * contacts into items and then builds the comparator. getDataList re-sorts items with it before
 * handing them out, so letters come first and one section letter shows per group. The fill hooks
 * forward typed contacts to overridable methods, which by default return false without touching
 * their views, except for the section header.
 */
package com.calnonia.plugin.im;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import account.AccountManager;
import activitybase.BaseListActivity;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SelectContactsForIM extends BaseListActivity {

    /**
     * Shared with the adapter and the index bar, so loadContacts refills this same list rather
     * than replacing it.
     */
    protected ArrayList items = new ArrayList();
    /**
     * Stays null until initSorter runs, which initSubViews does after loading contacts.
     */
    protected Comparator comparator;

    protected void selectContact(CloudContact item) {
        KeyboardUtil2.hideSoftInput(activity, viewFinder.getView(9002));
        ChatLauncher.startSingleChatByName(activity, item.getAccountId(),
                item.getName());
        finish();
    }

    protected void initSorter() {
        // If an adapter already exists, it receives the loaded list here.
        if (adapter != null)
            adapter.setData(items);
        comparator = new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                CloudContact e1 = (CloudContact) object1;
                CloudContact e2 = (CloudContact) object2;
                return compareContacts(e1, e2);
            }

            // 字母开头的联系人排在其他字符开头的前面
            public int compareContacts(CloudContact e1, CloudContact e2) {
                // Only uppercase A to Z count as letters, so a lowercase top char sorts with the
                // other characters. For example, '#' against 'B' gives 1, which puts B first, and
                // 'C' against 'A' gives 1. Two non-letters such as '#' and '*' compare by char
                // value.
                if (!(e1.getTopChar() >= 'A' && e1.getTopChar() <= 'Z'
                        || e2.getTopChar() < 'A' || e2.getTopChar() > 'Z')) {
                    return 1;
                } else if (!(e2.getTopChar() >= 'A' && e2.getTopChar() <= 'Z'
                        || e1.getTopChar() < 'A' || e1.getTopChar() > 'Z')) {
                    return -1;
                } else {
                    if (e1.getTopChar() > e2.getTopChar()) {
                        return 1;
                    } else if (e1.getTopChar() < e2.getTopChar()) {
                        return -1;
                    }
                    return 0;
                }
            }

        };
    }

    /**
     * Sorts items in place on each call and returns the same list, not a copy.
     */
    @Override
    protected ArrayList getDataList() {
        onSortData(items);
        return items;
    }

    @Override
    protected void initSubViews() {
        // Contacts must be loaded before initSorter passes items to the adapter.
        loadContacts();
        initSorter();
    }

    @Override
    protected void onItemClick2(AbsModel item) {
        selectContact((CloudContact) item);
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        topbar.setTitleAndVisibility("选择对象", true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                // 收起键盘后关闭页面
                inputMethodManager.hideSoftInputFromWindow(viewFinder.getView(9002).getWindowToken(), 0);
                finish();
            }

            @Override
            public void onMiddleClick(View v) {
            }
        });
    }

    /**
     * The side index is built from items as they stand at the time of this call.
     */
    @Override
    protected void initIndexBar() {
        getSideBar().setVisibility(View.VISIBLE);
        getSideBar().bindListView(null,
                PinyinUtils.buildIndexMap(items));

    }

    protected void loadContacts() {
        HashMap tempMap = CloudContactHelper.getCloudContactMap(AccountManager
                        .getInstance(),
                AccountManager.getInstance().getAccountId());
        // A null map leaves the previous items untouched; otherwise only the map's values are
        // kept, in the map's own order until they are sorted.
        if (tempMap != null) {
            items.clear();
            items.addAll(tempMap.values());
        }
    }

    public boolean fillLogo(BaseViewHolder viewHolder, CloudContact item, ImageView v) {
        return false;
    }

    public boolean fillLogoBottomIcon(BaseViewHolder viewHolder, CloudContact item, ImageView v) {
        return false;
    }

    public boolean fillName(BaseViewHolder viewHolder, CloudContact item, TextView v) {
        return false;
    }

    public boolean fillSection(BaseViewHolder viewHolder, CloudContact item, CloudContact previousItem, TextView v) {
        // Reset to visible first, since a recycled row may still be hidden from an earlier use.
        v.setVisibility(View.VISIBLE);
        // The letter shows on the first row and wherever the top char changes, so rows A, A, B
        // show A, nothing, B. Beyond the first row, a null previousItem also hides it.
        if (viewHolder.getPosition() != 0
                && (previousItem == null || previousItem.getTopChar() == item
                .getTopChar())) {
            v.setVisibility(View.GONE);
        } else {
            v.setText(item.getTopChar() + "");
        }
        return true;
    }

    /**
     * The casts assume every list item is a CloudContact.
     */
    @Override
    public boolean onFillingSection(BaseViewHolder viewHolder, Object item, Object previousItem, TextView v) {
        return fillSection(viewHolder, (CloudContact) item, (CloudContact) previousItem, v);
    }

    @Override
    public boolean onFillingName(BaseViewHolder viewHolder, Object item, TextView v) {
        return fillName(viewHolder, (CloudContact) item, v);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder viewHolder, Object item, ImageView v) {
        return fillLogo(viewHolder, (CloudContact) item, v);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder viewHolder, Object item, ImageView v) {
        return fillLogoBottomIcon(viewHolder, (CloudContact) item, v);
    }

    /**
     * Sorts the given list in place with comparator and always reports true.
     */
    @Override
    public boolean onSortData(ArrayList data) {
        Collections.sort(data, comparator);
        return true;
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder viewHolder, Object item, CheckBox cb) {
        return fillLeftCheckBox(viewHolder, (CloudContact) item, cb);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder viewHolder, Object item, ImageView v) {
        return fillNameTailImg(viewHolder, (CloudContact) item, v);
    }

    public boolean fillLeftCheckBox(BaseViewHolder viewHolder, CloudContact item, CheckBox cb) {
        return false;
    }

    public boolean fillNameTailImg(BaseViewHolder viewHolder, CloudContact item,
                                   ImageView v) {
        return false;
    }
}
