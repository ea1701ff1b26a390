package utils;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Short error notes shown as a Snackbar on the given view. The note is posted to the view, so it
 * may be called from a thread other than the UI thread.
 */
public class SnackBarAlert {

    public void errorMessage(final View view, final String message) {
        view.post(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
