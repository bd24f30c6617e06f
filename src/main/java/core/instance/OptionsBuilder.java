/*
 * Collects instance settings through setters that return the builder, then hands them with a
 * context to DefaultInstanceOptions.
 */
package core.instance;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import options.DefaultInstanceOptions;

public final class OptionsBuilder {

    private String appId;

    /**
     * Starts as UNKNOWN rather than null.
     */
    private Region2 region = Region2.UNKNOWN;


    private final Map properties = new HashMap<>();


    public InstanceOptions build(Context context) {
        // Each call builds a new options object from the current fields and leaves the builder
        // unchanged, so it can be reused.
        return new DefaultInstanceOptions(context, appId, region, inputStream, properties, sources, null);
    }


    //----------------------------------------- Resource -----------------------------------------

    private InputStream inputStream;

    /**
     * Keeps the stream by reference without reading it, and returns this so calls can be chained.
     */
    public OptionsBuilder setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        return this;
    }


    //----------------------------------------- sources -----------------------------------------

    private final List sources = new ArrayList<>();

}
