/*
 * Adapter for reply rows. Each row shows the contact's say-hello content as its message and the
 * current account's name as the sender name.
 */
package com.calnonia.socialconnect.activity;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.socialconnect.R;

import java.util.List;

import account.AccountManager;

class ReplyMessageAdapter2 extends BaseQuickAdapter<CloudContact, BaseViewHolder> {

    public ReplyMessageAdapter2(List<CloudContact> list) {
        super(R.layout.activity_details_teply_message, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CloudContact cloudContact) {
        bindReply(helper, cloudContact);
    }

    protected void bindReply(BaseViewHolder helper, CloudContact cloudContact) {
        TextView tv_name = (TextView) helper.getView(R.id.tv_name);
        TextView tv_msg = (TextView) helper.getView(R.id.tv_msg);
        tv_msg.setText(cloudContact.getSayHelloContent());
        // The name comes from the current account, not from cloudContact, so every row shows the
        // same name.
        tv_name.setText(AccountManager.getInstance().getCurrentAccount().getName());
    }
}
