/*
 * Variant of CusCanRefreshLayout that inflates its own layout resource; everything else, including
 * taking the list from the refresh layout's content view, behaves as in the superclass.
 */
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.R;

public class CusCanRefreshLayoutUseParentRecyclerView extends CusCanRefreshLayout {


    public CusCanRefreshLayoutUseParentRecyclerView(Context context) {
        super(context);
    }

    public CusCanRefreshLayoutUseParentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusCanRefreshLayoutUseParentRecyclerView(Context context, AttributeSet attrs,
                                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 获取子类inflate layout
    @Override
    protected int getInflateLayoutId() {
        // Called from the superclass constructor, so it must not use fields of this class; the
        // layout must still provide the can_refresh view.
        return R.layout.layout_cus_can_refresh_layout_use_parent_recycler_view;
    }


    @Override
    protected RecyclerView createRecyclerView(){

        return (RecyclerView) refreshLayout.getContentView();
    }

}
