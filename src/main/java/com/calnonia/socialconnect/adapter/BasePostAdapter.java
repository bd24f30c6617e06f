/*
 * Abstract single-layout base for lists of VirtualHomePostInfo. It holds an action listener that
 * subclasses can call with a row position and an action code.
 */
package com.calnonia.socialconnect.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;

import java.util.List;

public abstract class BasePostAdapter extends BaseQuickAdapter<VirtualHomePostInfo, BaseViewHolder> {
    /**
     * Set through setListener. It stays null until then, so subclasses calling it must check for
     * null first.
     */
    protected OnItemActionListener listener;
    protected int viewType;
    private boolean enabled;

    public interface OnItemActionListener {
        void onItemAction(int position, int action);
    }

    public BasePostAdapter(int layoutResId, List<VirtualHomePostInfo> list) {
        super(layoutResId, list);
        this.enabled = false;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VirtualHomePostInfo virtualHomePostInfo) {
        virtualHomePostInfo.getMtype();
    }

    public void setListener(OnItemActionListener onItemActionListener) {
        this.listener = onItemActionListener;
    }
}
