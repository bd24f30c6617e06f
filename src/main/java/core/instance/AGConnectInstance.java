/*
 * Static methods pass initialization, the default instance and option-based instances to a
 * separate implementation class, while subclasses supply their own context and options.
 */
package core.instance;

import android.content.Context;
import android.util.Log;

public abstract class AGConnectInstance {
    public static synchronized void initialize(final Context context) {
        Log.i("AGConnectInstance", "AGConnectInstance#initialize");
        com.huawei.agconnect.core.a.b_2.j(context);
    }

    public static AGConnectInstance getDefault() {
        return com.huawei.agconnect.core.a.b_2.f();
    }

    public abstract Context getContext();

    public static AGConnectInstance fromOptions(InstanceOptions options){
        return com.huawei.agconnect.core.a.b_2.g(options);
    }

    public abstract InstanceOptions getOptions();
}
