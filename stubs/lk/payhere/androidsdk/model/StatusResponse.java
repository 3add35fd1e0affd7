// Stand-in for the PayHere Android SDK's StatusResponse (lk.payhere:androidsdk): the payment status in a PHResponse.
package lk.payhere.androidsdk.model;

import java.io.Serializable;

public class StatusResponse implements Serializable {
    private final int status;
    private final long paymentNo;

    public StatusResponse(int status, long paymentNo) {
        this.status = status;
        this.paymentNo = paymentNo;
    }

    public long getPaymentNo() {
        return paymentNo;
    }

    @Override
    public String toString() {
        return "StatusResponse{status=" + status + ", paymentNo=" + paymentNo + "}";
    }
}
