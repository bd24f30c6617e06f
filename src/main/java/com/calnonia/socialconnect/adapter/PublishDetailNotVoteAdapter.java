/*
 * A multi-type adapter over Comment items that binds only type 4. For that type it hands the
 * comment and its shown child comment list to a CusSubChainRecycleView, and other types get no
 * binding here. It starts with null data and can be constructed only from the same package or from
 * subclasses.
 */
package com.calnonia.socialconnect.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.view.CusSubChainRecycleView;

public class PublishDetailNotVoteAdapter extends BaseMultiItemQuickAdapter<Comment, BaseViewHolder> {

    protected PublishDetailNotVoteAdapter() {
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Comment item) {
        //二级评论
        if (item.getItemType() == 4) {
            CusSubChainRecycleView cusSubChainRecycleView = helper.getView(R.id.subView);
            cusSubChainRecycleView.setData(item, item.getShowSonCommentList());

        }
    }
}
