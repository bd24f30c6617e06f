// Stand-in for the minified instance class of the Huawei AGConnect core SDK (com.huawei.agconnect.core.a).
// AGConnect services are not served in this build: the instance only keeps the context and options it was given.
package com.huawei.agconnect.core.a;

import android.content.Context;

import core.instance.AGConnectInstance;
import core.instance.InstanceOptions;

public class b_2 extends AGConnectInstance {
    private static AGConnectInstance defaultInstance;

    private final Context context;
    private final InstanceOptions options;

    private b_2(Context context, InstanceOptions options) {
        this.context = context;
        this.options = options;
    }

    /** initialize: creates the default instance once. */
    public static synchronized void j(Context context) {
        if (defaultInstance == null) {
            defaultInstance = new b_2(context.getApplicationContext() != null ? context.getApplicationContext() : context, null);
        }
    }

    /** getDefault: null until initialize has run. */
    public static AGConnectInstance f() {
        return defaultInstance;
    }

    /** fromOptions */
    public static AGConnectInstance g(InstanceOptions options) {
        return new b_2(options.getContext(), options);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public InstanceOptions getOptions() {
        return options;
    }
}
