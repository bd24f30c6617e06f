/*
 * Extends the framework CursorLoader so that starts and forced loads are gated by two DelayTimer
 * instances, which call back into onTimer with their own token. Token 1 belongs to startDebouncer
 * and token 2 to forceLoadDebouncer, and each timer is reset before its matching hook runs.
 * onForceLoad reaches the real load only when forceLoadDebouncer.canRun() allows it.
 * onStartLoading applies the forceStart and paused checks before it starts.
 */
package com.calnonia.socialconnect.model;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

import com.calnonia.util.DelayTimer;

public class DebouncedCursorLoader extends CursorLoader implements DelayTimer.Listener {
    private boolean paused = false;
    private boolean resumed = false;
    private boolean deferredStart = false;
    private boolean forceStart = false;
    private DelayTimer startDebouncer = new DelayTimer(1, 0);
    private DelayTimer forceLoadDebouncer;

    public DebouncedCursorLoader(Context context, Uri uri, String[] projection, String selection,
                                 String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        startDebouncer.setListener(this);
        forceLoadDebouncer = new DelayTimer(2,
                200);
        forceLoadDebouncer.setListener(this);
    }

    /**
     * The token passed as the first constructor argument tells the two timers apart, so one
     * listener can serve both.
     */
    @Override
    public void onTimer(int token) {
        if (token == 1) {
            startDebouncer.reset();
            onStartLoading();
        }
        if (token == 2) {
            forceLoadDebouncer.reset();
            onForceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        if (!forceLoadDebouncer.canRun()) {
            return;
        }
        super.onForceLoad();
    }

    @Override
    protected void onStartLoading() {
        if (forceStart) {
            forceStart = false;
            super.onStartLoading();
            return;
        }
        // While the loader is paused and not resumed, a start is only recorded in deferredStart. A
        // set resumed flag lets one start through and is then cleared.
        if (paused) {
            if (!resumed) {
                deferredStart = true;
                return;
            } else {
                resumed = false;
            }
        }
        super.onStartLoading();
    }

    @Override
    public Cursor loadInBackground() {
        return super.loadInBackground();
    }
}
