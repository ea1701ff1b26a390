// Stand-in for play-services-auth's sign-in screen (the Google sign-in service needs Google Play
// services on the device, which this host lacks): with no sign-in service it answers at once that
// sign-in was cancelled, with no account.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.os.Bundle;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
