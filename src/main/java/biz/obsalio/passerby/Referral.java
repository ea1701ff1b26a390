/*
 * Shows the signed-in user's referral code and lets them register a friend under it. onCreateView
 * reads the saved token, adjusts the host's toolbar from the "source" argument, and, when
 * NetworkStatus reports a connection, queues getReferralCode on the shared AppController queue.
 * The register button runs isFormValid and then registerFriend. Each reply writes into the
 * binding's views, and any error not handled in place goes to api_error_response. registerStatus
 * carries the register reply's HTTP status from the parse step, which runs first, to the success
 * listener.
 */
package biz.obsalio.passerby;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.AppController;

import biz.obsalio.passerby.databinding.ReferBinding;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;
import biz.obsalio.passerby.login.LoginActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

/**
 * Refer screen of the drawers. The user's own referral code comes from REFERRAL_LINK and is shown
 * locked in "code"; the form registers a friend through REGISTER_FOODIE with that code. The
 * "source" argument (GROCERY or HOMEDELIVERY) names the host whose toolbar is adjusted.
 */
public class Referral extends Fragment {

    /**
     * Set in onCreateView; every listener below reaches the refer layout's views through it.
     */
    private ReferBinding referBinding;
    /**
     * The myPrefs file, read for the token and edited when a 401 ends the session.
     */
    private SharedPreferences prefs;
    /**
     * Created from prefs only when api_error_response handles a 401.
     */
    private SharedPreferences.Editor edit;
    /**
     * Read once in onCreateView; only the referral-code request sends it, in its Authorization
     * header.
     */
    private String token;
    private AlertClass alertClass = new AlertClass();
    /**
     * HTTP status of the register request, set in parseNetworkResponse and read in onResponse.
     */
    private int registerStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned root to
        // container itself.
        referBinding = ReferBinding.inflate(inflater, container, false);
        View view = referBinding.getRoot();
        // The casts below expect the source value to match the host type: GROCERY must come from
        // HomeGrocery and HOMEDELIVERY from HomeDeliveryApp, or the cast throws
        // ClassCastException.
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            if (getArguments() != null) {
                // A missing source gives "", which matches neither branch and leaves the toolbar
                // as it is.
                String source = getArguments().getString("source", "");
                if (source.equals("GROCERY")) {
                    ((HomeGrocery) getActivity()).hideLocation_Home("Refer");
                    ((HomeGrocery) getActivity()).hideOrderTab();
                } else if (source.equals("HOMEDELIVERY")) {
                    ((HomeDeliveryApp) getActivity()).hideLocation_HomeDelivery("Refer");
                    ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
                }
            }
        }
        token = prefs.getString("token", "");

        // The code is the referrer's own and is filled from the server only.
        referBinding.code.setEnabled(false);
        // Hidden until a register request is running.
        referBinding.usernameprogressBar.setVisibility(View.GONE);

        // NetworkStatus returns a string, so the check compares it with "true". Without a
        // connection the code is never fetched and the locked field stays empty.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            getReferralCode();
        } else {
            alertClass.noInternetAlert(getActivity());
        }

        // The connection is checked again on each tap, because it may have changed since the
        // screen opened.
        referBinding.register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
                    // Only a fully valid form is sent. Otherwise isFormValid has already set the
                    // message on the field that failed.
                    if (isFormValid()) {
                        registerFriend();
                    }
                } else {
                    alertClass.noInternetAlert(getActivity());
                }
            }
        });
        return view;
    }

    /**
     * Checks the fields in order and marks only the first one that fails.
     */
    private boolean isFormValid() {
        // All five errors are cleared first, so a field the user has fixed since the last tap no
        // longer shows its old message.
        referBinding.tiluser.setError(null);
        referBinding.tilpass.setError(null);
        referBinding.tilcpass.setError(null);
        referBinding.tilemail.setError(null);
        referBinding.tilfname.setError(null);

        String phone = referBinding.username.getText().toString();
        String password = referBinding.password.getText().toString();
        // Only the length is tested, not the characters. For example, "12345abcde" has 10
        // characters and passes, and longer input passes too.
        if (phone.length() < 10) {
            referBinding.tiluser.setError("Enter correct phone");
        } else if (password.equals("")) {
            referBinding.tilpass.setError("Enter password");
        } else if (password.length() < 8) {
            referBinding.tilpass.setError("Minimum 8 characters");
        } else if (password.contains(" ")) {
            referBinding.tilpass.setError("Cannot contain space");
        } else if (!referBinding.confirmPassword.getText().toString().equals(password)) {
            referBinding.tilcpass.setError("Password did Not Match");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(referBinding.email.getText().toString()).matches()) {
            referBinding.tilemail.setError("Enter correct email");
        } else if (referBinding.firstName.getText().toString().trim().equals("")) {
            referBinding.tilfname.setError("Enter first name");
        } else {
            return true;
        }
        return false;
    }

    private void getReferralCode() {
        // A GET with no body. The reply's referral_code goes into the locked code field, and
        // registerFriend later sends whatever that field holds.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiUrls.REFERRAL_LINK, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without referral_code throws JSONException, which is only
                            // logged, and the field stays empty.
                            referBinding.code.setText(response.getString("referral_code"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                api_error_response(error);
            }
        }) {
            // Only this request carries the session header. The register POST sends none.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    private void registerFriend() {
        // The fields are sent as typed, including lastname. If the GET had not finished or had
        // failed, referral_code is sent as whatever the code field held, possibly empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", referBinding.username.getText().toString());
            jsonObject.put("password", referBinding.password.getText().toString());
            jsonObject.put("confirm_password", referBinding.confirmPassword.getText().toString());
            jsonObject.put("email", referBinding.email.getText().toString());
            jsonObject.put("firstname", referBinding.firstName.getText().toString());
            jsonObject.put("lastname", referBinding.lastName.getText().toString());
            jsonObject.put("referral_code", referBinding.code.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The button stays disabled while the request runs, so a second tap cannot register the
        // friend twice. Both listeners turn it back on.
        referBinding.usernameprogressBar.setVisibility(View.VISIBLE);
        referBinding.register.setEnabled(false);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.REGISTER_FOODIE, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The spinner and button are reset before the status check, so they
                        // recover on every success reply.
                        referBinding.usernameprogressBar.setVisibility(View.GONE);
                        referBinding.register.setEnabled(true);
                        // Only an exact 200 clears the form and shows the dialog. Any other
                        // success status just re-enables the button. The activity check skips UI
                        // work once the fragment has detached.
                        if (registerStatus == 200 && getActivity() != null) {
                            referBinding.username.setText("");
                            referBinding.password.setText("");
                            referBinding.confirmPassword.setText("");
                            referBinding.email.setText("");
                            referBinding.firstName.setText("");
                            referBinding.lastName.setText("");
                            alertClass.alertWith_OK(getActivity(), "Success", "Your friend is registered with your referral code.", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, "Ok", false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                referBinding.usernameprogressBar.setVisibility(View.GONE);
                referBinding.register.setEnabled(true);
                // A 400 carries the server's reason, e.g. a phone that already has an account.
                if (error.networkResponse != null && error.networkResponse.statusCode == 400 && getActivity() != null) {
                    // If trimMessage finds no "message" text and returns null, the generic line
                    // below is shown instead.
                    String message = alertClass.trimMessage(new String(error.networkResponse.data), "message");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Oops");
                    builder.setMessage(message != null ? message : "Something went wrong. Try again.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    // Every other status, and errors with no response at all, fall back to the
                    // shared handler.
                    api_error_response(error);
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Volley calls this before either listener. The status is recorded here because
                // the JSON listener receives only the parsed body.
                registerStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * 401 clears the session and opens LoginActivity; 500 shows the something-wrong alert; errors
     * without a response show the matching connection alert.
     */
    private void api_error_response(VolleyError error) {
        // Every branch below needs the activity, so nothing is shown once the fragment has
        // detached.
        if (getActivity() == null) {
            return;
        }
        // A response whose status is neither 401 nor 500, for example 404, shows nothing.
        if (error.networkResponse != null) {
            if (error.networkResponse.statusCode == 401) {
                // Only the four session keys are removed; other entries in myPrefs stay.
                edit = prefs.edit();
                edit.remove("foodieid");
                edit.remove("token");
                edit.remove("fName");
                edit.remove("lName");
                edit.apply();

                Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                // The host is finished before LoginActivity starts, so pressing back does not
                // return to this screen.
                getActivity().finish();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else if (error.networkResponse.statusCode == 500) {
                alertClass.something_wrong(getActivity());
            }
        } else if (error instanceof NoConnectionError) {
            alertClass.noConnection(getActivity());
        } else if (error instanceof TimeoutError) {
            alertClass.serverTimeOut(getActivity());
        } else if (error instanceof ServerError) {
            alertClass.serverError(getActivity());
        } else if (error instanceof NetworkError) {
            alertClass.networkError(getActivity());
        }
    }
}
