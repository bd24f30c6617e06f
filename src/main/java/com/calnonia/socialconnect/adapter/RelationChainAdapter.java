/*
 * Shows a relation chain as a list of nodes. Type 3001 uses the header node layout, and type 3002
 * uses the body node layout, which also holds a relation label. Each node's logo and name come
 * from its user when one is present.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.RelationChain;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

import java.util.List;

public class RelationChainAdapter extends BaseMultiItemQuickAdapter<RelationChain, BaseViewHolder> {

    private Context context;
    public RelationChainAdapter(Context context,List<RelationChain> data) {
        super(data);
        this.context = context;
        addItemType(3001, R.layout.item_relation_chain_header_node);
        addItemType(3002, R.layout.item_relation_chain_body_node);
    }

    @Override
    protected void convert(BaseViewHolder holder, RelationChain item) {
        CusPersonLogoView logo = holder.getView(R.id.logo);
        if(item.getUser()!=null) {
            logo.setVisibility(View.VISIBLE);
            logo.showContact(item.getUser());
        } else {
            // INVISIBLE rather than GONE keeps the logo's space, so rows stay aligned.
            logo.setVisibility(View.INVISIBLE);
        }
        TextView name = holder.getView(R.id.name);
        // A node without a user shows an empty name.
        name.setText(item.getUser()!=null ? item.getUser().getName() : "");
        if(item.getItemType()==3002){
            TextView relation_name = holder.getView(R.id.relation_name);
            // A blank call shows the default label 好友 on grey; otherwise the call text is shown in
            // white on the main blue color. Both branches set the text, background and text color,
            // so recycled rows are fully reset.
            if(StringUtil.isBlank(item.getCall())){
                relation_name.setText("好友");
                relation_name.setBackgroundColor(Color.parseColor("#d5d5d5"));
                relation_name.setTextColor(Color.parseColor("#666666"));
            }else{
                relation_name.setText(item.getCall());
                relation_name.setBackgroundColor(context.getResources().getColor(R.color.main_blue));
                relation_name.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
    }
}
