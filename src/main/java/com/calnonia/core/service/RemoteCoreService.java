/*
 * Android Service that hosts a PushMonitorImpl stub. It starts push when the service is created
 * and disconnects it when the service is destroyed. It hands the stub only to bind requests whose
 * action equals PushMonitor's fully qualified class name.
 */
package com.calnonia.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.calnonia.core.protocol.pushserver.PushMonitor;
import com.calnonia.core.protocol.pushserver.PushMonitorImpl;

import logging.Logger;

public class RemoteCoreService extends Service {
    private String tag = "IPC-"+RemoteCoreService.class.getSimpleName();
    /**
     * Built in a field initializer with this, which runs before onCreate, so the stub exists by
     * the time startPush is called.
     */
    private PushMonitor.PushMonitorStub pushMonitor = new PushMonitorImpl(this);

    private void startPush() {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            pushMonitor.startPush();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void stopPush() {
        try {
            // The string is passed as the ip argument. This is a direct call on the local stub,
            // not an IPC transaction.
            pushMonitor.disconnectPush("RemoteCoreService-disconnectPush");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log(tag, "intent.getAction():" + intent.getAction());
        String action = intent.getAction();
        // Any other action, including null, gets a null binder, so that client is not connected to
        // the stub.
        if (PushMonitor.class.getName().equals(action)) {
            return pushMonitor;
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(tag, "onCreate--->start.");
        startPush();
        Logger.log(tag, "onCreate--->finish.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPush();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind when new clients bind after every client
        // has unbound.
        return true;
    }
}
