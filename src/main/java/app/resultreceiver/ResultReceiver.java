/*
 * Parcelable handle that carries a binder used to deliver results. When unparcelled, it uses the
 * local ResultReceiverInterface attached to the binder in this process, or wraps the binder in a
 * proxy otherwise. When parcelled, it creates a LocalReceiver on first use and writes that binder,
 * and results arriving through it reach onReceiveResult.
 */
package app.resultreceiver;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {

    /**
     * An inner class, so each stub stays tied to the ResultReceiver that created it.
     */
    public class LocalReceiver extends ResultReceiverInterface.ResultReceiverStub {
        // the receiver that incoming results are delivered to
        final ResultReceiver outer = ResultReceiver.this;
    }

    public ResultReceiver(Parcel in) {
        IBinder binder = in.readStrongBinder();
        ResultReceiverInterface receiver;
        // A null binder leaves callback null, and writeToParcel later replaces it with a
        // LocalReceiver.
        if (binder == null) {
            receiver = null;
        } else {
            IInterface local = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            receiver = local instanceof ResultReceiverInterface
                    ? (ResultReceiverInterface) local
                    : new ResultReceiverInterface.ResultReceiverStub.ResultReceiverProxy(binder);
        }
        this.callback = receiver;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Empty by default; results delivered through LocalReceiver land here.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    public ResultReceiverInterface callback;

    public static final Parcelable.Creator<ResultReceiver> CREATOR = new Parcelable.Creator<ResultReceiver>() {
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Synchronized so that concurrent writes create at most one LocalReceiver.
        synchronized(this) {
            if(this.callback == null) {
                this.callback = new ResultReceiver.LocalReceiver();
            }

            out.writeStrongBinder(this.callback.asBinder());
        }
    }

}
