// Stand-in for the Omise payment SDK's card form (not served here; a payment service, not rebuilt):
// it takes no card and always answers unpaid, RESULT_CANCELED.
package co.omise.android.ui;

import android.app.Activity;
import android.os.Bundle;

public class CreditCardActivity extends Activity {
    public static final String EXTRA_PKEY = "CreditCardActivity.publicKey";
    public static final String EXTRA_TOKEN_OBJECT = "CreditCardActivity.tokenObject";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
