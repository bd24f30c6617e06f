/*
 * Lists home members with an avatar, a name, an optional introduction and a colored role tag, on a
 * single layout. The tag's text and background are chosen from the member's numeric title, and the
 * row's checkbox is always hidden.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;

import java.util.List;

public class CadreManageAdapter extends BaseQuickAdapter<VirtualHomeMember, BaseViewHolder> {

    private Context context;

    public CadreManageAdapter(Context context, List<VirtualHomeMember> data) {
        super(R.layout.item_invitelmanager, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VirtualHomeMember item) {
        ImageView userIcon = helper.getView(R.id.iv_head);
        CheckBox chooseCheckBox = helper.getView(R.id.iv_right);
        TextView userName = helper.getView(R.id.tv_name);
        TextView tvTag = helper.getView(R.id.tv_tag);
        TextView tvIntroduce = helper.getView(R.id.tv_introduce);
        ImageLoader.getInstance().display(context, userIcon, item.getLogo());
        userName.setText(item.getName());
        // This list only displays members, so the selection checkbox in the shared layout is
        // hidden on every row.
        chooseCheckBox.setVisibility(View.GONE);

        // A blank guest-info value hides the introduction line so that no empty gap is left.
        if (StringUtil.isBlank(item.getGuestInfo())) {
            tvIntroduce.setVisibility(View.GONE);
        } else {
            tvIntroduce.setVisibility(View.VISIBLE);
            tvIntroduce.setText(item.getGuestInfo());
        }
        // getTitle() has to be a decimal integer string for this to parse.
        int titleType = Integer.valueOf(item.getTitle()).intValue();
        // Titles 1 to 5 each set a label and a background. Title 4 and title 5 share the same
        // label and differ only in background. Any other value leaves the tag as it is.
        switch (titleType) {
            case 1:
                tvTag.setText("村长");
                tvTag.setBackgroundResource(R.drawable.cus_tag_village_leader);
                break;
            case 2:
                tvTag.setText("管理员");
                tvTag.setBackgroundResource(R.drawable.cus_tag_village_manager);
                break;
            case 3:
                tvTag.setText("精英");
                tvTag.setBackgroundResource(R.drawable.cus_tag_village_guest);
                break;
            case 4:
                tvTag.setText("圈民");
                tvTag.setBackgroundResource(R.drawable.cus_tag_village);
                break;
            case 5:
                tvTag.setText("圈民");
                tvTag.setBackgroundResource(R.drawable.cus_tag_village_fans);
                break;
        }
    }

}
