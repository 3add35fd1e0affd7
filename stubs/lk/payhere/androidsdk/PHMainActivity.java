// Stand-in for the PayHere Android SDK's payment screen (lk.payhere:androidsdk): it finishes at once with
// RESULT_CANCELED and no result extra, so no payment ever succeeds.
package lk.payhere.androidsdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class PHMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PHMainActivity", "payment request " + getIntent().getSerializableExtra(PHConstants.INTENT_EXTRA_DATA) + ": canceled");
        setResult(RESULT_CANCELED);
        finish();
    }
}
