/*
 * Binds each VirtualHomeInfo search hit through the row's HomeInfoView, with the ring and
 * private-circle content switched off and the adapter's keyword passed on.
 */
package com.calnonia.socialconnect.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.HomeInfoView;

/**
 * 搜索首页列表adapter
 */
public class SearchHomeListAdapter extends BaseQuickAdapter<VirtualHomeInfo, BaseViewHolder> {

    private String keyword;

    protected SearchHomeListAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, VirtualHomeInfo item) {
        HomeInfoView home_info_view = helper.getView(R.id.home_info_view);
        home_info_view.setShowRing(false);
        home_info_view.setShowContentWhenPrivateQuan(false);
        home_info_view.setKeyword(this.keyword);
        // The display options and keyword are set on the view before bindInfo is called for the
        // item.
        home_info_view.bindInfo(item, false);
    }
}
