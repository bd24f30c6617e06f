// Stand-in for SmartSwipe (com.billy.android.swipe.SmartSwipe), JitPack only: only the wrapper factory hook.
package com.billy.android.swipe;

import android.content.Context;

public class SmartSwipe {
    public interface IWrapperFactory {
        SmartSwipeWrapper createWrapper(Context context);
    }

    private static IWrapperFactory factory;

    public static void setWrapperFactory(IWrapperFactory wrapperFactory) {
        factory = wrapperFactory;
    }

    public static SmartSwipeWrapper createWrapper(Context context) {
        return factory != null ? factory.createWrapper(context) : new SmartSwipeWrapper(context);
    }
}
