/*
 * Defines the callback contract that receives push messages across processes. A client passes a
 * PushReceiveMessageStub to PushMonitor.addReceiver, and the service side gets it back through
 * asInterface, usually as a proxy. Calls on that proxy pack the arguments with this descriptor's
 * token. The stub's onTransact unpacks them by code and calls onReceiveNotice or onReceiveBatch in
 * the receiving process. For batches, the string list is sent back in the reply and copied into
 * the caller's list.
 */
package com.calnonia.core.protocol.pushserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface PushReceiveMessage extends IInterface {
    public static abstract class PushReceiveMessageStub extends Binder implements PushReceiveMessage {

        public PushReceiveMessageStub() {
            this.attachInterface(this, "com.calnonia.core.protocol.pushserver.IPushReceiveMessage");
        }

        /**
         * Same lookup as in PushMonitor: null gives null, a same-process binder gives the stub
         * itself, and any other binder gives a new proxy.
         */
        public static PushReceiveMessage asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.calnonia.core.protocol.pushserver.IPushReceiveMessage");
                return ((iin != null && iin instanceof PushReceiveMessage) ? (PushReceiveMessage) iin : new PushReceiveMessageStub.PushReceiveMessageProxy(obj));
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user-call codes must carry this descriptor's token; a mismatch makes
            // enforceInterface throw SecurityException.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.calnonia.core.protocol.pushserver.IPushReceiveMessage");
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.calnonia.core.protocol.pushserver.IPushReceiveMessage");
                    return true;
                case 1:
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.onReceiveNotice(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                case 2:
                    String _arg00 = data.readString();
                    // createStringArrayList builds a new list, or returns null if the sender wrote
                    // a null list.
                    ArrayList _arg10 = data.createStringArrayList();
                    String _arg2 = data.readString();
                    this.onReceiveBatch(_arg00, _arg10, _arg2);
                    reply.writeNoException();
                    // The list is written back after the handler runs, so any change the handler
                    // makes to it reaches the caller. It comes after writeNoException to match the
                    // proxy's read order.
                    reply.writeStringList(_arg10);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each call is synchronous, with flags 0, and recycles both Parcels in finally.
         */
        private static class PushReceiveMessageProxy implements PushReceiveMessage {
            private IBinder remote;

            PushReceiveMessageProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onReceiveNotice(String channel, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.calnonia.core.protocol.pushserver.IPushReceiveMessage");
                    data.writeString(channel);
                    data.writeString(message);
                    // Code 1 must match the case in onTransact that reads two strings in this
                    // order.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onReceiveBatch(String channel, List<String> messages, String ext) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.calnonia.core.protocol.pushserver.IPushReceiveMessage");
                    data.writeString(channel);
                    data.writeStringList(messages);
                    data.writeString(ext);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // Overwrites the caller's list with the list the receiver returned, so the
                    // messages argument is both input and output.
                    reply.readStringList(messages);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    void onReceiveNotice(String channel, String message) throws RemoteException;

    void onReceiveBatch(String channel, List<String> messages, String ext) throws RemoteException;
}
