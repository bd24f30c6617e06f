// Stand-in for the tixa core observable-view library (com.tixa.core.observableView.ObservableViewRegistry), not
// published: the scrolling views registered per screen, keyed by the screen's unique id.
package com.tixa.core.observableView;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ObservableViewRegistry {
    private static final ObservableViewRegistry INSTANCE = new ObservableViewRegistry();
    private final Map<String, View> views = new HashMap<>();

    public static ObservableViewRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String id, View view) {
        views.put(id, view);
    }

    public synchronized void unregister(String id) {
        views.remove(id);
    }
}
