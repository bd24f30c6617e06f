/*
 * Binds a list of contacts, each row showing an avatar, a name, and a count line built from that
 * contact's help count in the channel.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;

import java.util.List;

public class RmsgDescRewardHelpAdapter extends BaseMultiItemQuickAdapter<CloudContact, BaseViewHolder> {
    private Context context;

    public RmsgDescRewardHelpAdapter(Context context, List data) {
        super(data);
        this.context = context;
        // Only view type 19 is mapped, to the help row layout.
        addItemType(19, R.layout.item_rmsg_desc_list_help);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CloudContact infoBean) {
        CusPersonLogoView avatarImageView = helper.getView(R.id.logo);
        CusAutoSizeNameAndRelationDegreeView nameView = helper.getView(R.id.name);
        TextView helpCount = helper.getView(R.id.helpCount);

        avatarImageView.showContact(infoBean);
        nameView.setContactWithRequest(infoBean, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT, true);
        // %d needs an integral value. A count of 5 gives the fixed label with 5 inserted in place
        // of %d.
        helpCount.setText(String.format("共成功完成承接%d单", infoBean.getAccountHelpCountInChannel()));
    }
}
