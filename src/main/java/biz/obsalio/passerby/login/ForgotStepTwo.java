/*
 * Runs the last step of a password reset: it reads the mobile number from the fragment arguments,
 * collects the OTP, a new password and its confirmation, checks them locally, then posts all four
 * to the reset endpoint through the app-wide Volley queue. A submit tap clears stale field errors,
 * shows a blocking spinner and disables submit before validation starts. Every failing path, local
 * or remote, dismisses the spinner and makes submit clickable again. A 200 reply shows a success
 * dialog whose Login button leads back to LoginActivity. The spinner and submit button are shared
 * by the click handler, the validation and the network callbacks.
 */
package biz.obsalio.passerby.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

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

public class ForgotStepTwo extends Fragment {

    /**
     * Taken from the arguments under the key "mobile" and sent unchanged as the request's "mobile"
     * field.
     */
    String mobile;
    EditText pass, confirmPass, otp;
    Button submit, cancel;
    TextInputLayout tilOtp, tilPass, tilConfirmPass;
    /**
     * Shown on each submit tap and dismissed on every outcome path of validation and of the
     * request.
     */
    ProgressDialog progressDialog;
    AlertClass alert = new AlertClass();
    AlertDialog alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_step_two, container, false);
        // The host must pass an arguments bundle; without one getArguments() returns null and this
        // line throws.
        mobile = getArguments().getString("mobile");

        tilOtp = view.findViewById(R.id.tilOtp);
        tilPass = view.findViewById(R.id.tilpass);
        tilConfirmPass = view.findViewById(R.id.tilcpass);
        submit = view.findViewById(R.id.submit);
        cancel = view.findViewById(R.id.cancel);
        otp = view.findViewById(R.id.otp);
        pass = view.findViewById(R.id.pass);
        confirmPass = view.findViewById(R.id.confirmPass);

        // Built once per view; the success dialog's Login button dismisses it before leaving the
        // screen.
        alertDialog = new AlertDialog.Builder(getActivity()).create();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Working..." );
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither an outside tap nor back can close the spinner, so the form can't be resubmitted
        // while a check or request is running.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only errors on fields that now hold text are cleared, so a field still left
                // empty keeps its old error.
                hideError();
                progressDialog.show();
                // Disabled to block a second request; each exit from getData or resetPassword
                // re-enables it, except the success path.
                submit.setClickable(false);
                getData();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null)
                {
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });


        return view;
    }

    /**
     * Example: after a failed submit, the user types "1234" as OTP but leaves the password empty;
     * the OTP error clears and the password error stays.
     */
    private void hideError()
    {
        if (otp.getText().toString().length() > 0)
        {
            tilOtp.setError(null);
        }
        if (pass.getText().toString().length() > 0)
        {
            tilPass.setError(null);
        }
        if (confirmPass.getText().toString().length() > 0)
        {
            tilConfirmPass.setError(null);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: password present, password
     * without spaces, confirmation present, both equal, OTP present. For example, a password of
     * "ab c" gives only "Space not allowed." and the confirmation is never read. The OTP is only
     * checked for emptiness, not format.
     */
    private void getData() {
        // Starts true; only the branch reached after every check passes sets it to false.
        boolean isAnyError = true;

        // The literal text "null" in any letter case, such as "NULL", counts as an empty password.
        if (pass.getText().toString().equals("") || pass.getText().toString().equalsIgnoreCase("null")) {
            progressDialog.dismiss();
            isAnyError = true;
            tilPass.setError("Enter new password");
            submit.setClickable(true);
        }
        else {
            if (pass.getText().toString().contains(" "))
            {
                progressDialog.dismiss();
                isAnyError = true;
                tilPass.setError("Space not allowed.");
                submit.setClickable(true);
            }
            else
            {
                if (confirmPass.getText().toString().equals("") || confirmPass.getText().toString().equalsIgnoreCase("null")) {
                    progressDialog.dismiss();
                    isAnyError = true;
                    tilConfirmPass.setError("Enter new password");
                    submit.setClickable(true);
                } else {

                    // The comparison is exact and case-sensitive, so "Abc" against "abc" sets the
                    // error on both fields.
                    if (!pass.getText().toString().equals(confirmPass.getText().toString()))
                    {
                        progressDialog.dismiss();
                        isAnyError = true;
                        tilPass.setError("Password did not match");
                        tilConfirmPass.setError("Password did not match");
                        submit.setClickable(true);
                    }
                    else
                    {
                        if (otp.getText().toString().equals(""))
                        {
                            progressDialog.dismiss();
                            isAnyError = true;
                            tilOtp.setError("Enter valid OTP");
                            submit.setClickable(true);
                        }
                        else
                        {
                            isAnyError=false;
                        }
                    }

                }
            }
        }

        // The spinner stays up and submit stays disabled here, because the request outcome decides
        // when they are reset.
        if (!isAnyError)
        {
            resetPassword();
        }
    }

    private void resetPassword() {
        // The connectivity result is a string; only the exact value "false" is treated as offline,
        // and any other value sends the request.
        String status = NetworkStatus.checkConnection(getActivity());
        if (status.equals("false")) {
            progressDialog.dismiss();
            alert.noInternetAlert(getActivity());
            submit.setClickable(true);
        } else {

            JSONObject postparams = new JSONObject();
            try {

                postparams.put("mobile", mobile);
                postparams.put("otp", otp.getText().toString());
                postparams.put("password", pass.getText().toString());
                // The confirmation is sent as well, although it already matches the password
                // locally.
                postparams.put("confirm_password", confirmPass.getText().toString());

            } catch (JSONException e) {
                // A failing put is only logged; the request still goes out with the fields added
                // so far.
                e.printStackTrace();
            }


            // The success listener does nothing; the success UI is driven from the
            // parseNetworkResponse override below.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.RESET_PASSWORD, postparams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {

                    // If the fragment is no longer attached to an activity, no dialog or button
                    // update is made.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {

                                // When the server sent a response, status 400 is handled as a bad
                                // OTP and any other status as a server error. After the OTP alert,
                                // submit is re-enabled only once that alert is acknowledged.
                                if (error.networkResponse != null) {
                                    if (error.networkResponse.statusCode == 400) {
                                        progressDialog.dismiss();
                                        alert.alertWith_OK(getActivity(), "Opps", "OTP is not valid.", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                submit.setClickable(true);
                                            }
                                        },"Ok", false);

                                    } else {
                                        progressDialog.dismiss();
                                        alert.serverError(getActivity());
                                        submit.setClickable(true);
                                    }

                                } else if (error instanceof NoConnectionError) {
                                    progressDialog.dismiss();
                                    alert.noConnection(getActivity());
                                    submit.setClickable(true);
                                } else if (error instanceof TimeoutError) {
                                    progressDialog.dismiss();
                                    alert.serverTimeOut(getActivity());
                                    submit.setClickable(true);
                                } else if (error instanceof ServerError) {
                                    progressDialog.dismiss();
                                    alert.serverError(getActivity());
                                    submit.setClickable(true);
                                } else if (error instanceof NetworkError) {
                                    progressDialog.dismiss();
                                    alert.networkError(getActivity());
                                    submit.setClickable(true);
                                }
                            }
                        });
                    }

                }
            }) {
                // Volley calls this on its network thread for each reply it accepts, before
                // delivery, so all UI work is posted to the UI thread.
                @Override
                protected Response<JSONObject> parseNetworkResponse(final NetworkResponse response) {

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // Only status 200 shows the success dialog; any other status that
                                // reaches this point changes nothing on screen.
                                if (response.statusCode == 200) {
                                    progressDialog.dismiss();
                                    // Submit stays disabled after success, so the reset can't be
                                    // sent again; the only way on is the Login button.
                                    submit.setClickable(false);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle("Success");
                                    builder.setCancelable(false);
                                    builder.setMessage("Password reset successfully.");
                                    builder.setPositiveButton("Login",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialog.dismiss();
                                            // Finishes the hosting activity and opens a fresh
                                            // LoginActivity, which starts again from its splash
                                            // screen.
                                            getActivity().finish();
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            startActivity(intent);

                                        }
                                    });
                                    builder.show();
                                }
                            }
                        });
                    }

                    // Default JSON parsing still runs, so Volley goes on to deliver the result (or
                    // a parse error) to the listeners.
                    return super.parseNetworkResponse(response);
                }
            };
            // The call is asynchronous; getData returns at once while the spinner stays shown
            // until a callback dismisses it.
            AppController.getInstance().addToRequestQueue(request);
        }
    }
}
