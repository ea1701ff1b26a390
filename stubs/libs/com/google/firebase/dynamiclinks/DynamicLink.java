// Stand-in for com.google.firebase.dynamiclinks.DynamicLink (firebase-dynamic-links needs Google
// Play services on the device): its Builder makes the share link of a long dynamic link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class Builder {

        private Uri longLink;

        Builder() {
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        /**
         * With no shortening service here, the link shared is the long link itself, which opens
         * the same deep link.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final Uri link = longLink;
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return link;
                }
            });
        }
    }
}
