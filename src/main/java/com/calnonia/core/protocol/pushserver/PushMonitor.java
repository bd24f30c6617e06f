/*
 * Defines a Binder IPC contract for a push service. A service subclasses PushMonitorStub, whose
 * onTransact unpacks each incoming Parcel by code and calls its own methods. A client turns the
 * IBinder it receives into a PushMonitor through asInterface. In the same process it gets the stub
 * object itself; otherwise it gets a proxy that packs the arguments into a Parcel. Each
 * transaction carries the descriptor token and then the arguments in order, and each reply carries
 * an exception header and then any result.
 */
package com.calnonia.core.protocol.pushserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface to the push service. Transaction codes: 1 startPush, 2 removeReceiver, 3
 * addReceiver, 4 disconnectPush, 5 bindAlias, 6 isPushEnabled, 7 isConnected, 8 setAlias, 9 setServerUrl. Stub and
 * proxy must agree on these numbers and on the descriptor string.
 */
public interface PushMonitor extends IInterface {
    abstract public boolean disconnectPush(String ip) throws RemoteException;
    abstract public void bindAlias(String ip) throws RemoteException;
    abstract public void setAlias(String ip) throws RemoteException;
    abstract public void setServerUrl(String url) throws RemoteException;
    abstract public boolean isPushEnabled(String ip);
    abstract public boolean isConnected(String ip);
    /**
     * The receiver travels as a binder, so the service can call back into the registering process.
     */
    abstract public boolean addReceiver(PushReceiveMessage pushReceiver) throws RemoteException;
    abstract public boolean removeReceiver(PushReceiveMessage pushReceiver) throws RemoteException;

    String startPush();

    public static abstract class PushMonitorStub extends Binder implements PushMonitor {

        /**
         * Registering under the descriptor lets queryLocalInterface on this binder return the stub
         * itself.
         */
        public PushMonitorStub() {
            this.attachInterface(this, "com.calnonia.core.protocol.pushserver.IPushMonitor");
        }

        /**
         * A null binder gives null. A binder that lives in this process gives its own PushMonitor,
         * so calls are plain Java calls with no parcelling. A binder from another process is
         * wrapped in a new proxy on each call.
         */
        public static PushMonitor asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.calnonia.core.protocol.pushserver.IPushMonitor");
                return iin != null && iin instanceof PushMonitor ? (PushMonitor) iin : new PushMonitorStub.PushMonitorProxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 through 0x00ffffff are the user-call range, and only those calls must start
            // with this descriptor's token. enforceInterface throws SecurityException on a
            // mismatch, while system codes pass without the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.calnonia.core.protocol.pushserver.IPushMonitor");
            }
            switch (code) {
                // Answers a descriptor query with the same string the stub registered under.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.calnonia.core.protocol.pushserver.IPushMonitor");
                    return true;
                case 1:
                    String _result0 = this.startPush();
                    // The exception header is written before the result because the proxy calls
                    // readException before it reads anything else.
                    reply.writeNoException();
                    reply.writeString(_result0);
                    return true;
                case 2:
                    // The receiver comes in as a raw binder and is turned back into a
                    // PushReceiveMessage. A null binder gives a null receiver, and one from
                    // another process becomes a PushReceiveMessage proxy.
                    IBinder _arg0 = data.readStrongBinder();
                    boolean _result = this.removeReceiver(PushReceiveMessage.PushReceiveMessageStub.asInterface(_arg0));
                    reply.writeNoException();
                    // A boolean is sent as an int 1 or 0; the proxy treats any non-zero value as
                    // true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 3:
                    IBinder _arg00 = data.readStrongBinder();
                    boolean _result1 = this.addReceiver(PushReceiveMessage.PushReceiveMessageStub.asInterface(_arg00));
                    reply.writeNoException();
                    reply.writeInt(_result1 ? 1 : 0);
                    return true;
                case 4:
                    boolean _result2 = this.disconnectPush(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;
                case 5:
                    this.bindAlias(data.readString());
                    reply.writeNoException();
                    return true;
                case 6:
                    boolean _result3 = this.isPushEnabled(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result3 ? 1 : 0);
                    return true;
                case 7:
                    boolean _result4 = this.isConnected(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result4 ? 1 : 0);
                    return true;
                case 8:
                    this.setAlias(data.readString());
                    reply.writeNoException();
                    return true;
                case 9:
                    this.setServerUrl(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not handled here go to Binder's default handling, which deals with the
                    // system codes.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return (IBinder) this;
        }

        private static class PushMonitorProxy implements PushMonitor {
            private IBinder remote;

            PushMonitorProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String startPush() {
                return null;
            }

            public boolean isPushEnabled(String ip) {
                return false;
            }

            public boolean isConnected(String ip) {
                return false;
            }

            public void bindAlias(String ip) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.calnonia.core.protocol.pushserver.IPushMonitor");
                    data.writeString(ip);
                    // Flag 0 makes this a two-way call, which blocks until the service's
                    // onTransact returns and fills the reply.
                    this.remote.transact(5, data, reply, 0);
                    // Rethrows here any exception the service side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public boolean addReceiver(PushReceiveMessage pushReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean _result;
                try {
                    data.writeInterfaceToken("com.calnonia.core.protocol.pushserver.IPushMonitor");
                    // Writes the receiver's asBinder. For a local stub this is the stub itself,
                    // which the service can then call.
                    data.writeStrongInterface(pushReceiver);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    // Read only after readException, matching the order in which onTransact writes
                    // the reply.
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            public boolean removeReceiver(PushReceiveMessage pushReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean _result;
                try {
                    data.writeInterfaceToken("com.calnonia.core.protocol.pushserver.IPushMonitor");
                    data.writeStrongInterface(pushReceiver);
                    // Uses code 2, which onTransact maps to removeReceiver; the codes in each pair
                    // must stay identical.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            public void setAlias(String ip) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.calnonia.core.protocol.pushserver.IPushMonitor");
                    data.writeString(ip);
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void setServerUrl(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.calnonia.core.protocol.pushserver.IPushMonitor");
                    data.writeString(url);
                    this.remote.transact(9, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public boolean disconnectPush(String ip) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean _result;
                try {
                    data.writeInterfaceToken("com.calnonia.core.protocol.pushserver.IPushMonitor");
                    data.writeString(ip);
                    // Uses code 4; onTransact reads the single string back and replies with a 1 or
                    // 0 int.
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

        }
    }
}
