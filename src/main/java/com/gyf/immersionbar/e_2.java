package com.gyf.immersionbar;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * Single content observer for the system setting navigationbar_is_min that informs registered h_2
 * listeners when it changes. The instance is created lazily through a holder class, and callbacks
 * arrive on the main thread through a main-looper Handler. c with an Application starts observing;
 * a adds listeners and d removes them.
 */
final class e_2 extends ContentObserver {

    private Application application;

    private abstract static class InstanceHolder {
        private static final e_2 INSTANCE = new e_2();
    }

    static e_2 b() {
        return InstanceHolder.INSTANCE;
    }

    private Boolean observing = false;

    private ArrayList<h_2> listeners;


    private e_2() {
        super(new Handler(Looper.getMainLooper()));
    }

    /**
     * Null and already-registered listeners are ignored, so each listener is told at most once per
     * change.
     */
    void a(h_2 listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void c(Application application) {
        this.application = application;
        if (this.application == null) {
            return;
        }
        if (this.application.getContentResolver() == null) {
            return;
        }
        // Registration happens only once; later calls just replace the stored application.
        if (observing) {
            return;
        }
        Uri navigationBarIsMinUri = Settings.System.getUriFor("navigationbar_is_min");
        if (navigationBarIsMinUri == null) {
            return;
        }
        this.application.getContentResolver().registerContentObserver(navigationBarIsMinUri, true, this);
        observing = true;
    }

    void d(h_2 listener) {
        if (listener == null || listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (application == null) {
            return;
        }
        if (application.getContentResolver() == null) {
            return;
        }
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        // A missing setting reads as 0; each listener gets false when the value is 1 and true for
        // any other value, for example 0.
        int isMinValue = Settings.System.getInt(application.getContentResolver(), "navigationbar_is_min", 0);
        for (h_2 item : listeners) {
            u3.d_2 listener = item;
            listener.a(isMinValue != 1);
        }
    }
}
