// Stand-in for the PayHere Android SDK's PHResponse (lk.payhere:androidsdk): status 1 is success.
package lk.payhere.androidsdk;

import java.io.Serializable;

public class PHResponse<T> implements Serializable {
    public static final int STATUS_SUCCESS = 1;
    private final int status;
    private final String message;
    private final T data;

    public PHResponse(int status, String message, T data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PHResponse{status=" + status + ", message='" + message + "', data=" + data + "}";
    }
}
