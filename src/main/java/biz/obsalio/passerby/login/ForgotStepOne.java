/*
 * A fragment for the first step of password recovery. It takes a phone number and looks it up on
 * the server, which fills and locks the email field and shows the "already have OTP" button. It
 * then posts phone and email to request an OTP, and a 200 status swaps ForgotStepTwo into
 * forgotframe with the number as "mobile". The lookup starts by itself when the field holds
 * exactly 10 characters or when a usable "phone" argument arrives. The progressDialog field is
 * shared by the lookup and the send flow, and the send button stays unclickable while an OTP
 * request is in flight.
 */
package biz.obsalio.passerby.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.R;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

public class ForgotStepOne extends Fragment {

    EditText phone, email;
    Button send, cancel, alreadyOTP;
    /**
     * Holds the raw body of a 400 OTP error, and then the "message" value taken from it.
     */
    private String json;
    /**
     * progressDialog is shown by both the lookup and the OTP send, and whichever callback finishes
     * dismisses it.
     */
    ProgressDialog progressDialog, progressOtp;
    AlertDialog alertDialog;
    FragmentManager fm;
    /**
     * Reused for every fragment transaction this class starts; a new one is begun before each
     * replace.
     */
    FragmentTransaction ft;
    AlertClass alert = new AlertClass();
    LinearLayout forgotlayout;
    ProgressBar progress;
    InputMethodManager imm;
    TextInputLayout tilmob, tilemail;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.forgot_step_one, container, false);
        tilmob = (TextInputLayout) v.findViewById(R.id.tilmobile);
        tilemail = (TextInputLayout) v.findViewById(R.id.tilemail);
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        send = (Button) v.findViewById(R.id.sendOtp);
        progressOtp = new ProgressDialog(getActivity());
        progressOtp.setTitle("Please wait");
        progressOtp.setMessage("Sending OTP...");
        progressOtp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressOtp.setCanceledOnTouchOutside(false);
        progressOtp.setCancelable(false);
        cancel = (Button) v.findViewById(R.id.cancel);
        alreadyOTP = (Button) v.findViewById(R.id.alreadyOtp);
        phone = (EditText) v.findViewById(R.id.mobile);
        email = (EditText) v.findViewById(R.id.myemail);
        forgotlayout = (LinearLayout) v.findViewById(R.id.forgotlayout);
        progress = (ProgressBar) v.findViewById(R.id.progressBar);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        final Handler handler = new Handler();
        // Kept so that both the alreadyOTP button and the OTP success callback can replace this
        // fragment with ForgotStepTwo.
        fm = getFragmentManager();

        // The fragment needs an arguments bundle; a missing "phone" key gives "" and takes the
        // else branch.
        String number = getArguments().getString("phone", "");
        if (!number.equals("")) {
            // String.replace removes every "+91", not just a leading one. For example,
            // "+919876543210" becomes "9876543210", which has 10 characters and triggers the
            // lookup.
            if (number.startsWith("+91")) {
                number = number.replace("+91", "");
            }
            // The text is set before the TextWatcher is attached further down, so this prefill
            // does not start a second lookup through onTextChanged.
            phone.setText(number);
            if (number.length() == 10) {
                try {
                    // This lookup shows no progress dialog, so its 10-second retry prompt never
                    // appears.
                    searchFoodie(number);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                tilmob.setError("Enter valid Phone");
            }

        } else {
            phone.setText("");
        }

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check fires on every edit that leaves exactly 10 characters. For example,
                // deleting an 11th character back to 10 searches again, and each time a new
                // delayed check is posted.
                if (s.length() == 10) {
                    // The number is captured here so that "Try again" retries this exact value
                    // even if the field changes later.
                    final String typedPhone = phone.getText().toString();
                    try {
                        searchFoodie(typedPhone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressDialog.setTitle("Please wait");
                    progressDialog.setMessage("Searching..");
                    progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Try again",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        searchFoodie(typedPhone);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    progressDialog.dismiss();
                                }
                            });
                    progressDialog.show();
                    // getButton returns the dialog's buttons only after show(), so they are hidden
                    // after the dialog appears and revealed later by the delayed runnable.
                    progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                    progressDialog.getButton(ProgressDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                    // Offer retry/cancel if the lookup is still running after 10 seconds
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            // The Handler was created in onCreateView, so this runs on the main
                            // thread. It only changes the dialog if no response has dismissed it
                            // within the 10 seconds.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.setMessage("Facing Network Issue");
                                progressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                                progressDialog.getButton(ProgressDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                            }
                        }
                    }, 10000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideError();
                // Disabling the button blocks duplicate OTP requests. Every failure path in
                // getData and sendOTP re-enables it, and success leaves it disabled.
                send.setClickable(false);
                progressDialog.show();
                getData();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);
            }
        });

        alreadyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lets the user skip straight to step two with whatever text is in the phone
                // field, as long as it is not empty.
                if (!phone.getText().toString().equals("")) {
                    ForgotStepTwo fs2 = new ForgotStepTwo();
                    ft = fm.beginTransaction();
                    Bundle bb = new Bundle();
                    bb.putString("mobile", phone.getText().toString());
                    fs2.setArguments(bb);
                    ft.replace(R.id.forgotframe, fs2);
                    ft.commit();
                }
            }
        });
        return v;
    }


    /**
     * An error is cleared only for a field that now has text; an empty field keeps its previous
     * error.
     */
    private void hideError() {
        if (phone.getText().toString().length() > 0) {
            tilmob.setError(null);
        }
        if (email.getText().toString().length() > 0) {
            tilemail.setError(null);
        }

    }

    /**
     * Validation only checks for emptiness. A 5-digit number passes and is sent to the server as
     * is.
     */
    private void getData() {
        boolean phoneEmpty;
        // An empty phone field stops here and sends no request.
        phoneEmpty = phone.getText().toString().equals("");

        if (phoneEmpty) {
            progressDialog.dismiss();
            tilmob.setError("Enter valid Phone");
            send.setClickable(true);
        }
        else {
            sendOTP();
        }
    }


    /**
     * Posts {"phone": phone} to SEARCH_FOODIE. The 200 case reveals alreadyOTP in
     * parseNetworkResponse, and onResponse fills the email field.
     */
    private void searchFoodie(String phone) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("phone", phone);

        JsonObjectRequest jso = new JsonObjectRequest(Request.Method.POST, ApiUrls.SEARCH_FOODIE, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Respnse", response.toString());
                progressDialog.dismiss();
                try {
                    String eid = response.getString("email");
                    // A JSON null comes back from getString as the text "null", so it is treated
                    // like a missing email. Either way the field is made non-focusable, so the
                    // user cannot edit it.
                    if (eid == null || eid.equals("null") || eid.equals("NULL")) {
                        email.setText("Email Not present");
                        email.setFocusable(false);
                    } else {
                        email.setText(eid);
                        email.setFocusable(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only a 404 is handled: it is read as "not registered". Other errors leave
                // progressDialog as it is, which in the typed-number path lets the 10-second check
                // offer a retry.
                if (error.networkResponse != null) {
                    int code = error.networkResponse.statusCode;
                    if (code == 404) {
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Oops..");
                        builder.setMessage("Looks like you are not registered, please do register yourself.");
                        builder.setCancelable(false);
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("Register", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle b = new Bundle();
                                // The looked-up number is passed to LoginActivity as the "phone"
                                // extra.
                                b.putString("phone", phone);
                                alertDialog.dismiss();
                                getActivity().finish();
                                Intent i = new Intent(getActivity(), LoginActivity.class);
                                i.putExtras(b);
                                startActivity(i);

                            }
                        });
                        builder.show();
                    }
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(final NetworkResponse response) {
                // Volley calls this on its worker thread, so the UI changes are posted to the main
                // thread. The result is still parsed by the superclass so that onResponse runs.
                final int status = response.statusCode;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status == 200) {
                            progressDialog.dismiss();
                            alreadyOTP.setVisibility(View.VISIBLE);
                        }

                    }
                });
                return super.parseNetworkResponse(response);
            }
        };
        AppController.getInstance().addToRequestQueue(jso);
    }

    private void sendOTP() {
        // checkConnection reports status as a string, and "false" means there is no connection, so
        // no request is sent.
        String network = NetworkStatus.checkConnection(getActivity());
        if (network.equals("false")) {
            progressDialog.dismiss();
            alert.noInternetAlert(getActivity());
            send.setClickable(true);
        } else {


            JSONObject obj = new JSONObject();
            try {
                obj.put("mobile", phone.getText().toString());
                // The email text is sent as it stands, which may be the "Email Not present"
                // placeholder written by the lookup.
                obj.put("email", email.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jso = new JsonObjectRequest(Request.Method.POST, ApiUrls.SEND_OTP, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        int code = error.networkResponse.statusCode;
                        NetworkResponse response = error.networkResponse;
                        // A 400 carries a JSON body whose "message" value is shown to the user. If
                        // the body cannot be parsed, no dialog appears, but the button is still
                        // re-enabled.
                        if (code == 400) {
                            progressDialog.dismiss();
                            json = new String(response.data);
                            json = trimMessage(json, "message");
                            if (json != null) {
                                displayMessage(json);
                            }
                            send.setClickable(true);
                        } else {
                            progressDialog.dismiss();
                            alert.serverError(getActivity());
                            send.setClickable(true);
                        }
                    } else if (error instanceof NoConnectionError) {
                        progressDialog.dismiss();
                        alert.noConnection(getActivity());
                        send.setClickable(true);
                    } else if (error instanceof TimeoutError) {
                        progressDialog.dismiss();
                        alert.serverTimeOut(getActivity());
                        send.setClickable(true);
                    } else if (error instanceof ServerError) {
                        progressDialog.dismiss();
                        alert.serverError(getActivity());
                        send.setClickable(true);
                    } else if (error instanceof NetworkError) {
                        progressDialog.dismiss();
                        alert.networkError(getActivity());
                        send.setClickable(true);
                    }
                }
            }) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(final NetworkResponse response) {
                    final int status = response.statusCode;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (status == 200) {
                                progressDialog.dismiss();
                                // The button stays disabled because the fragment is about to be
                                // replaced.
                                send.setClickable(false);
                                ForgotStepTwo fs2 = new ForgotStepTwo();
                                ft = fm.beginTransaction();
                                Bundle bb = new Bundle();
                                bb.putString("mobile", phone.getText().toString());
                                fs2.setArguments(bb);
                                ft.replace(R.id.forgotframe, fs2);
                                // commitAllowingStateLoss lets the replace go through even if the
                                // response arrives after the activity has saved its state, where
                                // commit() would throw.
                                ft.commitAllowingStateLoss();
                            }
                        }
                    });
                    return super.parseNetworkResponse(response);
                }
            };
            AppController.getInstance().addToRequestQueue(jso);

        }
    }

    /**
     * Returns the string value of key from a JSON text, or null if the text is not a JSON object
     * or lacks the key. For example, {"message":"Invalid email"} with key "message" gives "Invalid
     * email".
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

    /**
     * Builds and shows a new dialog with the given text and a single "Ok" button.
     */
    public void displayMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();

            }
        });
        builder.show();
    }
}
