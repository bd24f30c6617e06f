/*
 * Lists members of a home and lets the user pick some to remove. readIntentExtras reads the filter
 * and homeInfo and builds the sort comparator before any list work. initSubViews then shows the
 * list container and calls loadMembers, which fetches one page of members. parseMembers keeps only
 * entries whose title is "3", and getDataList filters and sorts the shared members list in place.
 * Item clicks toggle entries in selectedMembers, which also drives the row checkboxes. The top
 * bar's done action sends the selected account ids to removeHomeMembers and closes the screen when
 * the server reports ok.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.ContactLogoAdapter;
import http.HttpCallback;
import logging.Logger;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.filter.AbsFilter;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactApplyHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.PinyinUtils;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 全家信息-访客相关-成员移除
 * */
public class QJInfoGuestMemberRemoveAct extends BaseSocialActivity {
    /**
     * Members on display. loadMembers refills it, replacing it on page 1 and appending on later
     * pages, and getDataList sorts it in place.
     */
    protected ArrayList members = new ArrayList();
    protected VirtualHomeInfo homeInfo;
    /**
     * Contacts the user has picked. toggleSelection matches entries by account id, and
     * fillLeftCheckBox checks membership with contains, which relies on equals.
     */
    protected ArrayList selectedMembers = new ArrayList();
    protected AbsFilter filter;
    protected Comparator contactComparator;
    protected int screenWidth;
    private ContactLogoAdapter memberAdapter;

    /**
     * Page index and page size sent with each member request; nothing in this class changes
     * pageNumber, so each load asks for page 1 with up to 101 entries.
     */
    private int pageNumber = 1;
    private int pageSize=101;
    private void initData() {

    }

    /**
     * Turns a response body into members. With ok true it walks data.list and keeps entries whose
     * title equals "3": titles "3", "1", "3" yield two members. With ok false it shows the server
     * msg and returns an empty list. A missing data object or a null title throws inside the try,
     * and the whole result becomes null.
     */
    private ArrayList parseMembers(String json) {
        ArrayList list = new ArrayList();
        try {
            JSONObject jp = new JSONObject(json);
            boolean ok = jp.optBoolean("ok");
            String msg = jp.optString("msg");
            if (ok) {
                JSONObject obj = jp.optJSONObject("data");
                JSONArray arr = obj.optJSONArray("list");

                if (arr != null && arr.length() > 0) {
                    for(int i=0;i<arr.length();i++){

                        VirtualHomeMember resp = VirtualHomeMember.homePersonJson(arr.getJSONObject(i));
                        if(resp.getTitle().equals("3")) list.add(resp);
                    }
                }
            } else {
                // The empty list returned here still reaches loadMembers, which on page 1 clears
                // members, so the list shows nothing rather than stale data.
                showToast(msg);
            }
        } catch (Exception e) {
            // A null result makes loadMembers keep the current list and show an error, so parse
            // failures are not silent.
            list = null;
        }
        return list;
    }

    /**
     * The first call creates memberAdapter over selectedMembers, and later calls only notify it,
     * so it follows changes made to the selection list.
     */
    private void refreshAdapter() {
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        } else {
            memberAdapter = new ContactLogoAdapter(activity, selectedMembers);
        }
    }

    private void showMemberList() {
        getSideBar().setVisibility(View.GONE);

        getSideBar().bindListView(null, PinyinUtils.buildIndexMap(members));

        // If view 9006 already sits in a parent, it is detached from that parent before being made
        // visible.
        View lv = viewFinder.getView(9006);
        if (lv.getParent() != null) {
            ((ViewGroup) lv.getParent()).removeView(lv);
        }
        viewFinder.getView(9006).setVisibility(View.VISIBLE);
    }

    /**
     * Sets the base adapter's data to members if an adapter already exists, then builds the
     * comparator. Contacts whose top char is an uppercase A to Z come before all others, and ties
     * within a group are broken by char value. For example 'B' vs '#' gives -1 (letter first), 'C'
     * vs 'A' gives 1, and '#' vs '*' (35 vs 42) gives -1.
     */
    private void initComparator() {
        if (adapter != null) {
            adapter.setData(members);
        }
        contactComparator = new Comparator() {
            public int compareContacts(CloudContact p1, CloudContact p2) {
                if (p1.getTopChar() >= 'A'
                        && p1.getTopChar() <= 'Z'
                        && (p2.getTopChar() < 'A' || p2.getTopChar() > 'Z')) {
                    return -1;
                } else if (p2.getTopChar() >= 'A'
                        && p2.getTopChar() <= 'Z'
                        && (p1.getTopChar() < 'A' || p1.getTopChar() > 'Z')) {
                    return 1;
                } else {
                    if (p1.getTopChar() > p2.getTopChar()) {
                        return 1;
                    } else if (p1.getTopChar() < p2.getTopChar()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareContacts((CloudContact) o1, (CloudContact) o2);
            }
        };
    }

    /**
     * With nothing selected it only logs and returns, so no request is sent and no dialog is
     * shown. Otherwise it joins the account ids with StringUtil.joinWithComma and opens the wait
     * dialog, which the request callbacks dismiss.
     */
    protected void submitRemoval(){
        if(selectedMembers.size()==0){
            Logger.print("请选择移除对象");
            return;
        }
        ArrayList ids = new ArrayList();
        for(int i=0;i<selectedMembers.size();i++){
            ids.add(((CloudContact)selectedMembers.get(i)).getAccountId());
        }

        String memberIds = StringUtil.joinWithComma(ids);
        ArrayList memberLint = new ArrayList();
        memberLint.addAll(selectedMembers);
        showWaitDialog();
        removeMembers(homeInfo.getId(),memberIds);
    }

    protected void removeMembers(long homeId,String memberId){
        // Both callbacks dismiss the wait dialog first. When ok is true, onRemoveSuccess runs
        // before finish. When ok is false, the server message is shown. A body that fails to parse
        // or a transport failure shows a network-error toast.
        ContactApplyHelper.removeHomeMembers(homeInfo.getId(), memberId, new HttpCallback() {
            @Override
            public void onFailure(Object baseCallModel, HTTPException e) {
                dismissTipDialog();
                showToast("网络异常");
            }

            @Override
            public void onSuccess(Object baseCallModel, String json) {
                dismissTipDialog();
                try {
                    JSONObject jp = new JSONObject(json);
                    boolean ok = jp.optBoolean("ok");
                    String msg = jp.optString("msg");
                    if (ok) {
                        onRemoveSuccess();
                        finish();
                    } else {
                        showToast(msg);
                    }
                } catch (Exception e) {
                    showToast("网络异常");
                }
            }
        });
    }

    protected void loadMembers() {
        ContactApplyHelper.getHomeMembers(homeInfo.getId(), pageNumber, pageSize , new HttpCallback() {
            @Override
            public void onFailure(Object baseCallModel, HTTPException e) {
                dismissTipDialog();
                showLoading();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Object baseCallModel, String json) {
                dismissTipDialog();
                showLoading();
                ArrayList parsed = parseMembers(json);
                if (parsed == null) {
                    showToast(getString(R.string.net_error));
                    return;
                }
                // Pages after the first extend the list, while page 1 replaces it. refreshList
                // then redraws both the main list and the selection adapter.
                if (pageNumber > 1) {
                    members.addAll(parsed);
                } else {
                    members.clear();
                    members.addAll(parsed);
                }
                refreshList();
            }
        });

    }

    /**
     * Subclass hook run after a successful removal and before the screen closes; it does nothing
     * here.
     */
    protected  void onRemoveSuccess(){

    }

    /**
     * Notifies the base list adapter, then refreshAdapter, which creates memberAdapter on its
     * first call.
     */
    protected void refreshList() {
        adapter.notifyDataSetChanged();
        refreshAdapter();
    }

    protected void refreshAll() {
        refreshList();
    }

    protected String getTitleText() {
        return "移除精英";
    }

    /**
     * Filters and sorts members in place on every call, then hands back that same list.
     */
    @Override
    protected ArrayList getDataList() {
        onSortData(members);
        return members;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // Without a bundle, filter and homeInfo stay null. The member and removal requests both
        // call homeInfo.getId(), so they depend on the homeInfo extra.
        if (bundle != null) {
            filter = (AbsFilter) bundle.getSerializable("ARG_FILTER");
            homeInfo = (VirtualHomeInfo)bundle.getSerializable("homeInfo");
        }
        screenWidth = ViewHelper.getScreenWidth(this);
        // The comparator is built here so it already exists when getDataList first sorts.
        initComparator();
    }

    @Override
    protected void onItemClick2(AbsModel model) {
        toggleSelection((CloudContact) model);
    }

    /**
     * Looks for a selected entry with the same account id and removes it if found. Otherwise it
     * adds the contact, unless the selection already holds 200 entries and isMemberLimitEnabled is
     * true, in which case a dialog is shown instead. Both paths end with refreshAll so checkboxes
     * redraw.
     */
    protected void toggleSelection(CloudContact con) {
        long conId = con.getAccountId();
        boolean isSelected = false;
        for (int i = 0; i < selectedMembers.size(); i++) {
            if (((CloudContact) selectedMembers.get(i)).getAccountId() == conId) {
                isSelected = true;
                selectedMembers.remove(con);
                break;
            }
        }
        if (!isSelected) {
            if (selectedMembers.size() < 200 || !isMemberLimitEnabled()) {
                selectedMembers.add(con);
            } else {
                new InputDialog.Builder(activity)
                        .setMessage("讨论组成员最多20人，若需要容纳更多成员请创建社群")
                        .setCancelHidden(true)
                        .create().show();
            }
        }
        refreshAll();
    }

    /**
     * Subclasses can return false to lift the 200-entry cap in toggleSelection.
     */
    protected boolean isMemberLimitEnabled() {
        return true;
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        topbar.setTitleAndVisibility(getTitleText(), true, false, true);
        topbar.setSlotText("完成", 4);

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                submitRemoval();
            }

            @Override
            public void onBackClick(View view) {
                // The keyboard is hidden using the window token of view 9002 before the screen
                // closes.
                inputMethodManager.hideSoftInputFromWindow(viewFinder.getView(9002).getWindowToken(), 0);
                finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });
    }

    @Override
    protected void initSubViews() {
        // Order: initData (empty here), then the list container is prepared, then the first page
        // is requested.
        initData();
        showMemberList();
        loadMembers();
    }

    /**
     * The checkbox is always shown and enabled, and is checked only when the contact is in
     * selectedMembers. It returns true, unlike the other fill methods, which return false and
     * leave their views untouched.
     */
    public boolean fillLeftCheckBox(BaseViewHolder holder, CloudContact contact, CheckBox checkBox) {
        checkBox.setVisibility(View.VISIBLE);
        holder.getView(R.id.content_frame).setBackgroundResource(
                R.drawable.public_full_divider_blank_selector);
        checkBox.setEnabled(true);
        if (selectedMembers.contains(contact)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        return true;
    }

    public boolean fillLogo(BaseViewHolder holder, CloudContact contact, ImageView imageView) {
        return false;
    }

    public boolean fillLogoBottomIcon(BaseViewHolder holder, CloudContact contact, ImageView imageView) {
        return false;
    }

    public boolean fillName(BaseViewHolder holder, CloudContact contact, TextView textView) {
        return false;
    }

    public boolean fillNameTailImg(BaseViewHolder holder, CloudContact contact, ImageView imageView) {
        return false;
    }

    public boolean fillSection(BaseViewHolder holder, CloudContact contact, CloudContact previous, TextView textView) {
        return false;
    }

    /**
     * Each onFilling callback casts the item to CloudContact and delegates, so every item in the
     * list must be a CloudContact or the cast throws.
     */
    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder holder, Object item, CheckBox checkBox) {
        return fillLeftCheckBox(holder, (CloudContact) item, checkBox);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder holder, Object item, ImageView imageView) {
        return fillLogo(holder, (CloudContact) item, imageView);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder holder, Object item, ImageView imageView) {
        return fillLogoBottomIcon(holder, (CloudContact) item, imageView);
    }

    @Override
    public boolean onFillingName(BaseViewHolder holder, Object item, TextView textView) {
        return fillName(holder, (CloudContact) item, textView);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder holder, Object item, ImageView imageView) {
        return fillNameTailImg(holder, (CloudContact) item, imageView);
    }

    @Override
    public boolean onFillingSection(BaseViewHolder holder, Object item, Object previous, TextView textView) {
        return fillSection(holder, (CloudContact) item, (CloudContact) previous, textView);
    }

    /**
     * Applies the filter first, when one was passed in, so the comparator only orders what
     * remains. It returns false.
     */
    @Override
    public boolean onSortData(ArrayList list) {
        if (filter != null) {
            filter.doFilter(list);
        }
        Collections.sort(list, contactComparator);
        return false;
    }


}
