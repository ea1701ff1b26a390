/*
 * Finishes a password reset: the user enters an OTP, a new password and its confirmation, and
 * after local checks these are POSTed with the phone to ApiUrls.RESET_PASSWORD. The phone comes
 * from the "phone" argument set by ForgetStepOneNew. Success is handled in parseNetworkResponse,
 * not in the empty onResponse: a 200 shows a dialog whose Login button finishes the activity and
 * opens LoginActivity. Errors become alerts on the UI thread, and each alert branch dismisses the
 * progress dialog that resetPassword shows when it queues the request.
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
import android.widget.TextView;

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
import com.libizo.CustomEditText;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

public class ForgetStepTwonew  extends Fragment{
    /**
     * Null when the fragment is created without arguments, as when step one's field was empty.
     */
    String phone;
    CustomEditText getOtp, getPassword, getConfirmPassword;
    Button reset_pass;
    ProgressDialog progressDialog;
    AlertClass alertClass = new AlertClass();
    /**
     * Error alerts from the request go through this instance; the no-internet alert on the button
     * uses alertClass.
     */
    AlertClass alertWith_OK = new AlertClass();
    TextView appVersionInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forget_step_twonew, container, false);
        getOtp = (CustomEditText) view.findViewById(R.id.otp);
        getPassword = (CustomEditText) view.findViewById(R.id.pass);
        getConfirmPassword = (CustomEditText) view.findViewById(R.id.confirm_pass);
        reset_pass = (Button) view.findViewById(R.id.reset_password);
        appVersionInfo = (TextView) view.findViewById(R.id.app_version);
        // The dialog cannot be cancelled by the user, so it stays up until a response branch
        // dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        appVersionInfo.setText("2.0.39");
        if (getArguments() != null)
            phone = getArguments().getString("phone");

        reset_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStatus.checkConnection(getActivity()).equals("true")) {

                    // The else-if chain stops at the first failing rule and marks only that field.
                    // check then stays 1 and no request is sent. For example, "abc 12345" has nine
                    // characters, so it passes the length rule but fails the space rule.
                    // "pass1234" has exactly eight characters and passes. Any casing of "null"
                    // counts as empty. The confirmation is compared case-sensitively.
                    int check = 0;
                    if (getOtp.getText().toString().equals("")) {
                        check = 1;
                        getOtp.requestFocus();
                        getOtp.setError("Enter OTP");
                    } else if (getPassword.getText().toString().equalsIgnoreCase("") || getPassword.getText().toString().equalsIgnoreCase("null")) {
                        check = 1;
                        getPassword.requestFocus();
                        getPassword.setError("Enter password");

                    } else if (getPassword.getText().toString().length() < 8) {
                        check = 1;
                        getPassword.requestFocus();
                        getPassword.setError("Minimum 8 characters");

                    } else if (getPassword.getText().toString().contains(" ")) {
                        check = 1;
                        getPassword.requestFocus();
                        getPassword.setError("Cannot contain space");
                    } else if (getConfirmPassword.getText().toString().equalsIgnoreCase("") || getConfirmPassword.getText().toString().equalsIgnoreCase("null")) {
                        check = 1;
                        getConfirmPassword.requestFocus();
                        getConfirmPassword.setError("Please enter confirm password.");
                    } else if (!getConfirmPassword.getText().toString().equals(getPassword.getText().toString())) {
                        check = 1;
                        getConfirmPassword.requestFocus();
                        getConfirmPassword.setError("Password did Not Match");
                    }

                    if (check == 0) {
                        resetPassword();
                    }
                } else {
                    alertClass.noInternetAlert(getActivity());
                }
            }
        });
        return view;
    }

    /**
     * Sends mobile, otp, password and confirm_password as a JSON POST. The replies are handled by
     * the overrides below rather than by onResponse.
     */
    private void resetPassword() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            jsonObject.put("otp", getOtp.getText().toString());
            jsonObject.put("password", getPassword.getText().toString());
            jsonObject.put("confirm_password", getConfirmPassword.getText().toString());
        } catch (JSONException e) {
            // If a put throws, the trace is printed and the request is still sent with the fields
            // added so far.
            e.printStackTrace();
        }


        // The success listener is empty because the 200 handling happens in parseNetworkResponse,
        // where the status code is still available.
        final JsonObjectRequest resetPassword = new JsonObjectRequest(Request.Method.POST, ApiUrls.RESET_PASSWORD, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {

                if (getActivity() != null) {
                    // Alerts are posted to the UI thread. A 400 response is read as an invalid
                    // OTP, and any other response status is reported as a server error.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reply with a status other than 400 is treated as a server error.
                            // Without a reply, the error's type picks the alert; NoConnectionError
                            // is tested before its superclass NetworkError.
                            if (error.networkResponse != null) {
                                if (error.networkResponse.statusCode == 400) {
                                    progressDialog.dismiss();
                                    alertWith_OK.alertWith_OK(getActivity(), "Opps", "OTP is not valid.", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, "Ok", false);
                                } else {
                                    progressDialog.dismiss();
                                    alertWith_OK.serverError(getActivity());
                                }
                            } else if (error instanceof NoConnectionError) {
                                progressDialog.dismiss();
                                alertWith_OK.noConnection(getActivity());
                            } else if (error instanceof TimeoutError) {
                                progressDialog.dismiss();
                                alertWith_OK.serverTimeOut(getActivity());
                            } else if (error instanceof ServerError) {
                                progressDialog.dismiss();
                                alertWith_OK.serverError(getActivity());
                            } else if (error instanceof NetworkError) {
                                progressDialog.dismiss();
                                alertWith_OK.networkError(getActivity());
                            }


                        }
                    });
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(final NetworkResponse response) {

                // Runs on a worker thread, so the success dialog is posted to the UI thread
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only exactly 200 shows the success dialog. Other statuses that
                            // Volley parses as success show nothing here.
                            if (response.statusCode == 200) {
                                progressDialog.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("Success");
                                builder.setCancelable(false);
                                builder.setMessage("Password reset successfully.");
                                builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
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

                // The default parsing turns the body into a JSONObject, which is then delivered to
                // the empty onResponse.
                return super.parseNetworkResponse(response);
            }
        };
        // The dialog is shown before queuing, so the dismiss calls, which are posted later to the
        // UI thread, always come after it.
        progressDialog.show();
        AppController.getInstance().addToRequestQueue(resetPassword);
    }


}
