/*
 * Binder contract for result delivery, with a stub that decodes incoming calls and a proxy that
 * only exposes the remote binder. The stub attaches itself under the interface descriptor, so
 * queryLocalInterface finds it in the same process. Its onTransact unpacks a result code and an
 * optional Bundle and passes them to the outer ResultReceiver.
 */
package app.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultReceiverInterface extends IInterface{

    /**
     * Binder stub that hands incoming results to the owning {@link ResultReceiver}.
     */
    abstract class ResultReceiverStub extends Binder implements ResultReceiverInterface {
        public static final int defaultFlags = 0;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1598968902:
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                // Code 1 reads an int result code, then a presence flag: nonzero means a Bundle
                // follows, and zero means null.
                case 1:
                    data.enforceInterface("android.support.v4.os.IResultReceiver");
                    int _arg0 = data.readInt();
                    Bundle _arg1;
                    if ((data.readInt()) != 0) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // The stub is cast to LocalReceiver so it can reach its owning ResultReceiver
                    // through outer.
                    ResultReceiver.LocalReceiver result = (ResultReceiver.LocalReceiver) this;
                    result.outer.onReceiveResult(_arg0, _arg1);
                    return true;
                default:
                    // Any other code falls through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public ResultReceiverStub() {
            this.attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The proxy declares no outgoing calls; it only returns the remote binder.
         */
        public static class ResultReceiverProxy implements ResultReceiverInterface {
            public IBinder remote;
            public ResultReceiverProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

    }

}
