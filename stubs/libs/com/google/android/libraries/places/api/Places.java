// Stand-in for com.google.android.libraries.places.api.Places (the Places SDK is served only in a
// version that does not resolve or link here, and its service needs a Google API key and network):
// remembers that it was initialized with a key.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        Places.apiKey = apiKey;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }
}
