/*
 * Binds chat message search hits (IM) to rows showing the sender's logo and name, the message with
 * the search keyword coloured, and a formatted date. Messages sent by the current account take
 * their logo and name from AccountManager, and the rest use the sender fields stored on the
 * message. The group logo view is hidden on every bind.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.LXContactLogo;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.ChatSearchHelper;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.DateUtil;

import java.util.List;

import account.AccountManager;

/**
 * 全部聊天记录搜索的时候列表
 */
public class SearchIMRecordListAdapter extends BaseQuickAdapter<IM, BaseViewHolder> {
    private Context mContext;
    /**
     * Empty by default, which keeps the message text unhighlighted until setKeyword supplies a
     * non-blank keyword.
     */
    private String keyword = "";

    public SearchIMRecordListAdapter(Context context, List datas) {
        super(R.layout.item_search_global_for_im_record_list, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, IM item) {
        LXContactLogo logoView = helper.getView(R.id.logoView);
        MultiLogoView groupView = helper.getView(R.id.groupLogo);
        TextView nameView = helper.getView(R.id.nameView);
        TextView contentView = helper.getView(R.id.contentView);
        TextView dateView = helper.getView(R.id.dateView);
        View shadowView = helper.getView(R.id.im_conver_shadow);
        logoView.setSourceType("3");
        logoView.setVisibility(View.VISIBLE);
        groupView.setVisibility(View.GONE);
        //自己发送的初始化为自己的信息
        if (item.getFromAccount() == AccountManager.getInstance().getAccountId()) {
            logoView.bindLogo(AccountManager.getInstance().getAccountId(), AccountManager.getInstance().getAccountId(), ImageUrlUtil.resolveLogoUrl(AccountManager.getInstance().getLogo()), true);
            nameView.setText(AccountManager.getInstance().getUserName());
        } else {
            logoView.bindLogo(AccountManager.getInstance().getAccountId(), item.getFromAccount(), ImageUrlUtil.resolveLogoUrl(item.getFromAccountLogo()), true);
            nameView.setText(item.getFromAccountName());
        }
        contentView.setText(StringUtil.isBlank(keyword) ? item.getMsg() : ChatSearchHelper.highlightKeyword(mContext.getResources().getColor(R.color.public_txt_color_6a70f8), item.getMsg(), keyword));
        dateView.setText(DateUtil.formatSmartDateMillis(item.getDate()));
    }


    /**
     * 设置搜索关键字
     *
     * @param keyword
     */
    public void setKeyword(String keyword) {
        // Read on each bind, so a new keyword shows only after the rows are rebound.
        this.keyword = keyword;
    }

}
