/*
 * Shows the people a user follows: either the signed-in account's own list (mode 0) or another
 * person's (mode 1, identified by targetId). initSubViews hides the search bar and requests the
 * list through ContactHelper. The callback turns each JSON entry into a CloudContact, appends it
 * to contacts and refreshes the list, and createAdapter builds AttentionPersonAdapter on that same
 * contacts instance. The adapter binds each row through NormalPersonAdapter and allows swipe only
 * in mode 0.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsPersonListActivity;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.core.widget.view.InterceptAllWhenOnSwipeLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import account.AccountManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注的人
 */
public class AttentionActivity extends AbsPersonListActivity {

    /**
     * Person whose list is shown. It is 0 when the extra is missing and is replaced by the account
     * id in mode 0.
     */
    private long targetId;
    private int mode;//0：自己；1：他人
    /**
     * Filled by the request callback and returned by getDataList, so the adapter built in
     * createAdapter and the callback share this one list.
     */
    protected ArrayList contacts = new ArrayList();

    private int pageIndex3 = 0;
    @Override
    protected ArrayList getDataList() {
        // Sort hook called each time the list is handed out; the version here returns false and
        // leaves the order unchanged.
        onSortData(contacts);
        return contacts;
    }

    @Override
    protected void hideSearchParent() {
        findView(R.id.search_parent).setVisibility(View.GONE);
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        if (extras != null) {
            targetId = extras.getLong("KEY_ID",0);
            // getInt returns 0 when the key is absent, so a missing mode is treated as the user's
            // own list.
            mode = extras.getInt("KEY_MODE");
        }
    }

    @Override
    protected void onItemClick2(AbsModel item) {
        // Casts to CloudContact, so every item in the list must be one.
        onContactSelected((CloudContact) item);
    }

    @Override
    protected NormalPersonAdapter createAdapter() {
        ArrayList dataList = getDataList();
        // Guards against a subclass whose getDataList returns null, so the adapter always receives
        // a list.
        if (dataList == null) {
            dataList = new ArrayList();
        }
        return new AttentionPersonAdapter(activity,dataList);
    }

    @Override
    protected void setupAdapter(){
        super.setupAdapter();
    }
    /**
     * 对列表数据排序，默认不排序
     */
    @Override
    public boolean onSortData(ArrayList datatList) {
        return false;
    }

    /**
     * 当列表中的选项被点击时
     *
     */
    protected void onContactSelected(CloudContact item) {
    }

    class AttentionPersonAdapter extends NormalPersonAdapter{
        public AttentionPersonAdapter(Context context, ArrayList data) {
            super(context,R.layout.item_attention_list, data);
        }

        /**
         * Both convert overloads route to bindContact, so rows bind the same way whichever one the
         * base adapter calls.
         */
        @Override
        protected void convert(BaseViewHolder helper, AbsModel item) {
            bindContact(helper, (CloudContact) item);
        }


        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindContact(helper, (CloudContact) item);
        }

        protected void bindContact(BaseViewHolder helper,CloudContact item) {
            // The base binding runs first, and the swipe settings below are applied on top of it.
            super.convert(helper, item);
            final int position = helper.getLayoutPosition() - getHeaderLayoutCount();
            View btnDelete = helper.getView(R.id.btn_delete);
            InterceptAllWhenOnSwipeLayout swipeLayout = helper.getView(R.id.swipe_layout);
            // Close-on-click and the swipe flag are set on every bind. The flag is set in both
            // branches, so a recycled row does not keep a value from an earlier bind.
            swipeLayout.setClickToClose(true);


            // 只有自己的关注列表可以侧滑
            if (mode==0){
                swipeLayout.setSwipeEnabled(true);
            }else {
                swipeLayout.setSwipeEnabled(false);
            }
        }
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        topbar.setTitleAndVisibility("关注的人", true, false,false);
    }

    @Override
    protected void initSubViews() {
        hideSearchParent();
        requestAttentionList();
    }
    private void requestAttentionList() {
        // The user's own list (mode 0) is requested for the signed-in account, another person's
        // (mode 1) for targetId.
        if (mode == 0) {
            targetId = AccountManager.getInstance().getAccountId();
        }
        ContactHelper.requestFollowingList(targetId, 0, new ImRequest.ImCallback() {
            // A failed request leaves contacts and the list unchanged.
            @Override
            public void onFailure(Object data, String errMsg) {
            }

            @Override
            public void onSuccess(Object data, JSONObject packet) {
                try {
                    JSONArray array = packet.optJSONArray("list");
                    // A missing or empty "list" array adds nothing and skips refreshList.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            CloudContact contact = CloudContact.toCloudContact(array.optJSONObject(i),"profile");
                            // Entries are appended rather than replacing earlier ones, so contacts
                            // keeps whatever it already held.
                            contacts.add(contact);
                        }
                        refreshList();
                    }
                } catch (Exception e) {
                    // An exception partway through stops the loop before refreshList. For example,
                    // if entry 3 throws, entries 0 to 2 stay in contacts but the list is not
                    // redrawn here.
                    e.printStackTrace();
                }
            }
        });
    }




    /**
     * Each fill hook returns false unconditionally. A subclass can override one to give the base
     * class a different result for that part of a row.
     */
    public boolean fillLeftCheckBox(BaseViewHolder baseViewHolder, CloudContact item, CheckBox checkBox) {
        return false;
    }

    public boolean fillLogo(BaseViewHolder helper, CloudContact item, ImageView logo) {
        return false;
    }

    public boolean fillLogoBottomIcon(BaseViewHolder helper, CloudContact item, ImageView bottomIcon) {
        return false;
    }

    public boolean fillName(BaseViewHolder helper, CloudContact item, TextView textView) {
        return false;
    }

    public boolean fillNameTailImg(BaseViewHolder helper, CloudContact item, ImageView nameTailImg) {
        return false;
    }

    public boolean fillSection(BaseViewHolder helper, CloudContact tagItem, CloudContact data, TextView section) {
        return false;
    }

    @Override
    public boolean onFillingLeftCheckBox(BaseViewHolder helper, Object item, CheckBox checkBox) {
        // Each onFilling override casts the item to CloudContact and passes the matching fill
        // hook's result back unchanged.
        return fillLeftCheckBox(helper,(CloudContact)item,checkBox);
    }

    @Override
    public boolean onFillingLogo(BaseViewHolder helper, Object item, ImageView logo) {
        return fillLogo(helper,(CloudContact)item,logo);
    }

    @Override
    public boolean onFillingLogoBottomIcon(BaseViewHolder helper, Object item, ImageView bottomIcon) {
        return fillLogoBottomIcon(helper,(CloudContact)item,bottomIcon);
    }

    @Override
    public boolean onFillingName(BaseViewHolder helper, Object item, TextView textView) {
        return fillName(helper,(CloudContact)item,textView);
    }

    @Override
    public boolean onFillingNameTailImg(BaseViewHolder helper, Object item, ImageView nameTailImg) {
        return fillNameTailImg(helper,(CloudContact)item,nameTailImg);
    }

    @Override
    public boolean onFillingSection(BaseViewHolder helper, Object tagItem, Object data, TextView section) {
        return fillSection(helper,(CloudContact)tagItem,(CloudContact)data,section);
    }
}
