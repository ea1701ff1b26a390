// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth: the
// Google sign-in service needs Google Play services on the device, which this host lacks): gives
// the intent of the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /**
     * The sign-in screen's result carries the account for GoogleSignIn.getSignedInAccountFromIntent.
     */
    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }
}
