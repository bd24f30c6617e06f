/*
 * Binds popularity records into rows: the other person's avatar and name, a fixed action phrase
 * chosen by the record type, a recent-time label and the score text.
 */
package com.calnonia.socialconnect.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.PopularityRecord;
import com.calnonia.util.DateUtil;

import java.util.List;

public class PopularityEventAdapter extends BaseQuickAdapter<PopularityRecord, BaseViewHolder> {

    public PopularityEventAdapter(List<PopularityRecord> data) {
        super(R.layout.item_popularity_record, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final PopularityRecord item) {
        CusAutoSizeNameAndRelationDegreeView personName = viewHolder.getView(R.id.event_content);
        TextView time = viewHolder.getView(R.id.event_time);
        TextView value = viewHolder.getView(R.id.value);
        TextView content = viewHolder.getView(R.id.content);

        CusPersonLogoView logo = viewHolder.getView(R.id.logo);

        logo.showContact(item.getOppPerson());

        int type = item.getType();

        String contentTip;
        // Types 1 to 5 and 9 each have a phrase. Any other type, such as 6, sets an empty string,
        // so a recycled row never keeps its old phrase.
        switch (type) {
            case 1:
                contentTip = "成为了你的朋友";
                break;
            case 2:
                contentTip = "关注了你";
                break;
            case 3:
                contentTip = "评论了你";
                break;
            case 4:
                contentTip = "赞了你";
                break;
            case 5:
                contentTip = "收藏了你的内容";
                break;
            case 9:
                contentTip = "评价了你的内容";
                break;
            default:
                contentTip = "";
        }

        content.setText(contentTip);

        // Shows the same person as the avatar, in left mode.
        personName.setContactNoRequest(item.getOppPerson(), CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);

        time.setText(DateUtil.formatRecentTime(item.getCreateTime()));

        // The score is shown as the record's preformatted string; no number formatting happens
        // here.
        value.setText(item.getScoreString());
    }
}
