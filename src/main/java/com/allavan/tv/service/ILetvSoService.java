package com.allavan.tv.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the time-shift (so) service, bound by its procename from the config. Written as
 * the AIDL compiler writes it.
 */
public interface ILetvSoService extends IInterface {

    void setStartSoParams(String params) throws RemoteException;

    void setStoptService() throws RemoteException;

    abstract class Stub extends Binder implements ILetvSoService {
        private static final String DESCRIPTOR = "com.allavan.tv.service.ILetvSoService";
        /**
         * Codes follow declaration order and both sides must agree, so the methods must not be
         * reordered.
         */
        static final int TRANSACTION_setStartSoParams = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setStoptService = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object so that asInterface in the same process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static ILetvSoService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from this process gives the object itself, with no marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILetvSoService) {
                return (ILetvSoService) iin;
            }
            // A remote binder is wrapped in a Proxy that marshals each call.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the query that asks which interface this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setStartSoParams:
                    // Rejects a parcel whose interface token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    setStartSoParams(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setStoptService:
                    data.enforceInterface(DESCRIPTOR);
                    setStoptService();
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILetvSoService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setStartSoParams(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(params);
                    // Flags 0 means the call blocks until the service replies.
                    remote.transact(TRANSACTION_setStartSoParams, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply.
                    reply.readException();
                } finally {
                    // Parcels come from a pool and are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setStoptService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_setStoptService, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
