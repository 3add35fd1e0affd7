// Stand-in for the PayHere Android SDK's PHConfigs (lk.payhere:androidsdk): the base URL of the payment pages.
package lk.payhere.androidsdk;

public class PHConfigs {
    public static final String LIVE_URL = "https://www.payhere.lk/pay/";
    private static String baseUrl = LIVE_URL;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
