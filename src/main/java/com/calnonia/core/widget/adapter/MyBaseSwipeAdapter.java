/*
 * Installs MySwipeItemAdapterMangerImpl as the item manager of every subclass.
 */
package com.calnonia.core.widget.adapter;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

public abstract class MyBaseSwipeAdapter extends BaseSwipeAdapter {

    public MyBaseSwipeAdapter() {
        mItemManger = new MySwipeItemAdapterMangerImpl(this);
    }


}
