/*
 * An InstanceOptions implementation whose fields are all set once in the constructor and never
 * reassigned. Each getter returns a stored value; getString looks its key up in the properties
 * map.
 */
package options;

import android.content.Context;

import core.instance.InstanceOptions;
import core.instance.Region2;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Options built by OptionsBuilder: the app id, region and the properties set on the builder.
 * getString answers from the properties only.
 */
public class DefaultInstanceOptions implements InstanceOptions {
    private final Context context;
    private final String appId;
    private final Region2 region;
    private final InputStream inputStream;
    private final Map properties;
    private final List sources;

    public DefaultInstanceOptions(Context context, String appId, Region2 region, InputStream inputStream,
                                  Map properties, List sources, Object extra) {
        this.context = context;
        this.appId = appId;
        this.region = region;
        this.inputStream = inputStream;
        this.properties = properties;
        this.sources = sources;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getString(String key) {
        // properties must not be null, or this throws NullPointerException. A missing key and a
        // key mapped to null both give null.
        Object value = properties.get(key);
        // Non-string values are turned into text, so an Integer 3 comes back as "3".
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public Region2 getRegion() {
        return region;
    }
}
