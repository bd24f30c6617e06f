/*
 * Gives the inherited drag callback its trash area for a RecyclerView: a Rect with left at the
 * view's x, top at that x minus 50dp in pixels, right at the view's width and bottom 0.
 */
package com.calnonia.socialconnect.helper;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.calnonia.util.DensityUtil;

public class DraggableBoundsHelper extends NineGridDragCallback {
    public DraggableBoundsHelper(BaseItemDraggableAdapter adapter) {
        super(adapter);
    }

    @Override
    protected Rect calculateTrashRect(RecyclerView recyclerView) {
        int marginBottom = DensityUtil.dpToPx(AccountManager.getAppContext(), 50.0F);
        return new Rect((int) recyclerView.getX(), (int) (recyclerView.getX() - marginBottom),
                recyclerView.getWidth(), 0);
    }
}
