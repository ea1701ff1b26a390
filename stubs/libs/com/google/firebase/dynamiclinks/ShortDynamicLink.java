// Stand-in for com.google.firebase.dynamiclinks.ShortDynamicLink (firebase-dynamic-links needs
// Google Play services on the device): the link a DynamicLink.Builder built.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    Uri getShortLink();
}
