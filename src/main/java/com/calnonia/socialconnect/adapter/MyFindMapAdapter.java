/*
 * Binds each FindMap item to a CusFindMapItemView, applying one adapter-wide delete flag and
 * forwarding item clicks to a single listener.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.socialconnect.view.CusFindMapItemView;

import java.util.List;

public class MyFindMapAdapter extends BaseQuickAdapter<FindMap, BaseViewHolder> {

    private Context context;
    private boolean showDelete;
    private FindMapClickListener clickListener;

    public MyFindMapAdapter(Context context, List<FindMap> mData, boolean showDelete) {
        super(R.layout.item_my_find_map, mData);
        this.context = context;
        this.mData = mData;
        this.showDelete = showDelete;
    }
    @Override
    protected void convert(BaseViewHolder holder, FindMap item) {
        CusFindMapItemView mapItemView = holder.getView(R.id.cus_findmap_view);
        if (showDelete) {
            mapItemView.setShowDel(true);
        } else {
            mapItemView.setShowDel(false);
        }
        // The fixed flags are the same for every row; only the item and its layout position vary.
        mapItemView.bindFindMap(item, false, false, false, true, true, true, holder.getLayoutPosition());
        // A new listener is installed on every bind, so a recycled view reports for its current
        // item; clicks are dropped until setClickListener is called.
        mapItemView.setOnClickListener(new CusFindMapItemView.ItemClickListener() {
            @Override
            public void onItemClick(long delY, int type) {
                if (clickListener != null) {
                    clickListener.onFindMapClick(delY,type);
                }
            }
        });

    }

    public void setClickListener(FindMapClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the id and type values as reported by the item view.
     */
    public interface FindMapClickListener {
        void onFindMapClick(long id, int type);
    }
}
