/*
 * BaseQuickAdapter calls convert for each row, filling item_invitation_code_list from one
 * InvitationCode. The activity is kept only to hand to the image loader along with the owner's
 * picture.
 */
package com.calnonia.socialconnect.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.InvitationCode;
import com.calnonia.util.ImageLoader;

import java.util.List;

/**
 * 邀请码列表：rank, owner's picture and name, fans gained through the code, and the code. The first
 * place gets the crown.
 */
public class InvitationCodeListAdapter extends BaseQuickAdapter<InvitationCode, BaseViewHolder> {
    private final AbsBaseActivity activity;

    public InvitationCodeListAdapter(AbsBaseActivity activity, List<InvitationCode> codes) {
        super(R.layout.item_invitation_code_list, codes);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, InvitationCode code) {
        // Appending an empty string turns the rank into text for setText.
        helper.setText(R.id.tv_status, code.getIndex() + "");
        // Both branches set the visibility, so a recycled row that once showed the crown hides it
        // again.
        helper.getView(R.id.iv_diademo).setVisibility(code.getIndex() == 1 ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().display(activity, (ImageView) helper.getView(R.id.iv_head), code.getImg());
        helper.setText(R.id.tv_name, code.getName());
        // For example, 15 becomes 15粉丝.
        helper.setText(R.id.tv_num, code.getUsedNum() + "粉丝");
        // The code's id is shown as the invitation code itself.
        helper.setText(R.id.tv_code, code.getId());
    }
}
