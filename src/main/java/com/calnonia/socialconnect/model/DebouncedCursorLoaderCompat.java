/*
 * Extends the AndroidX CursorLoader so that starts and forced loads are gated. Two DelayTimer
 * instances, told apart by tokens 1 and 2 in onTimer, drive onStartLoading and onForceLoad. A
 * forced load reaches the superclass only when forceLoadDebouncer.canRun() returns true. A start
 * passes at once when forceStart is set, which clears it. Otherwise a paused loader records
 * deferredStart and waits, unless resumed is set; that start then consumes resumed.
 */
package com.calnonia.socialconnect.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calnonia.util.DelayTimer;

public class DebouncedCursorLoaderCompat extends androidx.loader.content.CursorLoader implements DelayTimer.Listener {
    private boolean paused = false, resumed = false, deferredStart = false,
            forceStart = false;
    private DelayTimer startDebouncer = new DelayTimer(1, 0);
    private DelayTimer forceLoadDebouncer;

    public DebouncedCursorLoaderCompat(Context context, Uri uri,
                                       String[] projection, String selection, String[] selectionArgs,
                                       String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        startDebouncer.setListener(this);
        forceLoadDebouncer = new DelayTimer(2, 200);
        forceLoadDebouncer.setListener(this);
    }

    /**
     * Each timer is reset before its hook is called, so onForceLoad checks canRun against a timer
     * that was just reset.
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
    public Cursor loadInBackground() {
        return super.loadInBackground();
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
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
}
