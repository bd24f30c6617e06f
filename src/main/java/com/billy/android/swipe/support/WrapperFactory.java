package com.billy.android.swipe.support;

import android.content.Context;

import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.e_2;

/**
 * Produces the support wrapper, so nested scroll callbacks reach its parentHelper.
 */
public class WrapperFactory implements e_2.a_2 {

    @Override
    public SmartSwipeWrapper createWrapper(Context context) {
        return new SmartSwipeWrapperSupport(context);
    }
}
