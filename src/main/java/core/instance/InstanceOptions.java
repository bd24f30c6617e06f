/*
 * Read-only access to a context, app id, region and string settings.
 */
package core.instance;

import android.content.Context;

public interface InstanceOptions {
    Context getContext();

    String getString(String key);

    String getAppId();

    Region2 getRegion();
}
