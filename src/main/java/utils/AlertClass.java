/*
 * Builds the app's standard alert dialogs with AlertDialog.Builder. Each fixed-text method passes
 * a title and message to showAlert, which makes a dialog that only its Ok button closes.
 * alertWith_OK leaves the texts, the button, its listener and cancelability to the caller.
 * trimMessage pulls a single field out of a JSON error body.
 */
package utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common alert dialogs of the screens: one for each way a request can fail, each closed by
 * its Ok button, plus a dialog with the caller's own texts and button.
 */
public class AlertClass {

    public void noInternetAlert(Context context) {
        showAlert(context, "No Internet", "No Internet Connection. Please check your connection and try again.");
    }

    public void noConnection(Context context) {
        showAlert(context, "No Connection", "Could not connect to the server. Please check your connection and try again.");
    }

    public void serverTimeOut(Context context) {
        showAlert(context, "Time Out", "The server took too long to answer. Try after some time.");
    }

    public void serverError(Context context) {
        showAlert(context, "Server Error", "Something went wrong on the server. Try again later.");
    }

    public void networkError(Context context) {
        showAlert(context, "Network Error", "Network error. Try after some time");
    }

    public void something_wrong(Context context) {
        showAlert(context, "Oops", "Something went wrong. Try again.");
    }

    public void offline(Context context) {
        showAlert(context, "Offline", "You are offline. Please check your Internet connection.");
    }

    /**
     * Unlike showAlert, the caller decides whether back or an outside tap may close the dialog.
     * The listener runs on the button click.
     */
    public void alertWith_OK(Context context, String title, String message,
                             DialogInterface.OnClickListener listener, String buttonText, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(buttonText, listener);
        builder.show();
    }

    /**
     * Returns the value stored under key, converted to text. For example, {"detail":"Bad"} with
     * "detail" gives "Bad", and {"a":5} with "a" gives "5".
     */
    public String trimMessage(String json, String key) {
        String trimmedString = null;
        try {
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return trimmedString;
    }

    private void showAlert(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // With cancelable set to false, neither back nor a tap outside the dialog closes it, so
        // the user must press Ok.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Needs a context that can show a window, such as an Activity.
        builder.show();
    }
}
