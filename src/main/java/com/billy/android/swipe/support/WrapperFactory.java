/*
 * Factory given to SmartSwipe so that each wrapper it creates is a SmartSwipeWrapperSupport with
 * nested-scrolling parent support.
 */
package com.billy.android.swipe.support;

import android.content.Context;

import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.SmartSwipe;

public class WrapperFactory implements SmartSwipe.IWrapperFactory {

    @Override
    public SmartSwipeWrapper createWrapper(Context context) {
        return new SmartSwipeWrapperSupport(context);
    }
}
