/*
 * Binder interface for a custom tabs service, with a client-side proxy that marshals calls into
 * Parcels. Each proxy method obtains request and reply Parcels, writes the interface token and
 * arguments, and transacts with the remote binder. It then rethrows any exception recorded in the
 * reply and reads a nonzero int as true. Both Parcels are recycled in finally, so they are
 * released even when the transaction throws.
 */
package app.customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface {

    abstract class CustomTabsServiceStub extends Binder implements CustomTabsService {

        /**
         * Flag 0 makes each transact a blocking two-way call that waits for the reply.
         */
        public static final int defaultFlags = 0;

        public static class CustomTabsServiceProxy implements CustomTabsService {

            public IBinder remote;
            public CustomTabsServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(flags);
                    // Transaction code 2 selects warmup on the remote side, with the flags sent as
                    // one long.
                    remote.transact(2, data, reply, defaultFlags);
                    reply.readException();
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean newSession(SessionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The callback is cast to SessionCallback.Stub, so any other implementation
                    // raises ClassCastException before anything is sent.
                    data.writeStrongBinder((SessionCallback.Stub) callback);
                    // Transaction code 3 selects newSession.
                    remote.transact(3, data, reply, defaultFlags);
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

    boolean warmup(long flags) throws RemoteException;

    boolean newSession(SessionCallback callback) throws RemoteException;

}
