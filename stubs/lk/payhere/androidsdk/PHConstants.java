// Stand-in for the PayHere Android SDK's PHConstants (lk.payhere:androidsdk).
package lk.payhere.androidsdk;

public class PHConstants {
    public static final String INTENT_EXTRA_DATA = "INTENT_EXTRA_DATA";
    public static final String INTENT_EXTRA_RESULT = "INTENT_EXTRA_RESULT";
}
