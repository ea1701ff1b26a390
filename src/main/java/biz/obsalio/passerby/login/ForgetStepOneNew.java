/*
 * Starts a password reset by taking a ten-digit phone number and an email, looking the phone up on
 * the server to fill in the email, then POSTing both to ask the server to send an OTP.
 * searchFoodie runs when the phone field holds exactly ten characters, or when a ten-character
 * phone arrives in the "phone" argument. sendOtp runs from the send button once the inputs pass
 * validation. Each request stores its HTTP status in a field inside parseNetworkResponse, and its
 * success listener acts only when that stored status is 200. The fragment hands over to
 * ForgetStepTwonew in the forgotframe container, with the phone passed as the "phone" argument.
 */
package biz.obsalio.passerby.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.libizo.CustomEditText;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

public class ForgetStepOneNew extends Fragment {
    FragmentManager fm;
    FragmentTransaction ft;
    EditText guest_phone;
    CustomEditText guest_email;
    Button getOtp, cancel_resetpass, alreadyHaveOtp;
    ProgressDialog progressDialog;
    /**
     * Hold the HTTP status of the latest OTP and search responses. Volley calls
     * parseNetworkResponse on its worker thread before it delivers onResponse on the main thread,
     * so each field is set before its listener reads it.
     */
    int otpstatus, searchStatus;
    AlertClass alertClass = new AlertClass();
    TextView appVersionInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forget_step_one_new, container, false);
        guest_phone = (EditText) view.findViewById(R.id.phone_no);
        guest_email = (CustomEditText) view.findViewById(R.id.email);
        getOtp = (Button) view.findViewById(R.id.sendOtp);
        // The dialog cannot be cancelled, so it stays up until one of the search callbacks
        // dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        cancel_resetpass = (Button) view.findViewById(R.id.cancel);
        alreadyHaveOtp = (Button) view.findViewById(R.id.alreadyOtp);
        appVersionInfo = (TextView) view.findViewById(R.id.app_version);
        appVersionInfo.setText("2.0.39");
        fm = getFragmentManager();


        // A passed-in phone prefills the field. This setText runs before the TextWatcher below is
        // attached, so it does not fire onTextChanged; a ten-character value therefore calls
        // searchFoodie directly. The field is then disabled so the looked-up number cannot be
        // edited. This path shows no progress dialog.
        if (getArguments() != null) {
            String phone = getArguments().getString("phone");
            guest_phone.setText(phone);

            if (phone != null) {
                if (phone.length() == 10) {
                    searchFoodie(guest_phone.getText().toString());
                    guest_phone.setEnabled(false);
                }
            }
        }


        getOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkConnection returns a String, not a boolean. When it is anything but "true",
                // the click is ignored and no alert is shown.
                if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
                    // The length test rejects anything shorter than ten characters, so "98765"
                    // fails. Longer input passes this check, and so would "null" if it were ten or
                    // more characters long without the extra test.
                    if (guest_phone.getText().length() < 10 || guest_phone.getText().toString().equalsIgnoreCase("") || guest_phone.getText().toString().equalsIgnoreCase("null")) {
                        guest_phone.requestFocus();
                        guest_phone.setError("Enter correct phone");

                    } else {
                        // An empty email is rejected first. Any other value must match the isValid
                        // pattern before sendOtp is called with the raw field texts.
                        if (guest_email.getText().toString().equals("")) {
                            guest_email.requestFocus();
                            guest_email.setError("Enter correct Email");
                        } else {
                            if (isValid(guest_email.getText().toString())) {
                                sendOtp(guest_phone.getText().toString(), guest_email.getText().toString());
                            } else {
                                guest_email.requestFocus();
                                guest_email.setError("Enter correct Email");
                            }
                        }
                    }
                }
            }
        });


        // Cancel finishes the host activity and then opens LoginActivity. getActivity() is still
        // usable right after finish(), which is why the Intent can be built after it.
        cancel_resetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);

                }
            }
        });


        // Skips the OTP request and goes straight to step two. The phone is passed only when the
        // field is non-empty; otherwise ForgetStepTwonew gets no arguments and its phone field
        // stays null.
        alreadyHaveOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guest_phone != null) {
                    if (getActivity() != null)
                        if (!guest_phone.getText().toString().equals("")) {
                            ForgetStepTwonew frag2 = new ForgetStepTwonew();
                            Bundle bundle = new Bundle();
                            bundle.putString("phone", guest_phone.getText().toString());
                            frag2.setArguments(bundle);
                            // The fragment is replaced in forgotframe without adding to the back
                            // stack. The shared ft field is overwritten by each transaction.
                            ft = fm.beginTransaction();
                            ft.replace(R.id.forgotframe, frag2);
                            ft.commit();

                        } else {
                            ForgetStepTwonew frag2 = new ForgetStepTwonew();
                            ft = fm.beginTransaction();
                            ft.replace(R.id.forgotframe, frag2);
                            ft.commit();
                        }
                }
            }
        });


        guest_phone.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the new text, so the search fires on the keystroke that makes it exactly
                // ten characters. For example, typing "9876543210" triggers it on the tenth digit.
                // An eleventh digit does not trigger it, but deleting back to ten triggers it
                // again.
                if (s.length() == 10) {
                    // This local variable shadows the field, so the field is reached through
                    // ForgetStepOneNew.this to read its current text.
                    String guest_phone = ForgetStepOneNew.this.guest_phone.getText().toString();
                    if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
                        searchFoodie(guest_phone);
                        // The dialog is shown after the request is queued. This is safe because
                        // the callbacks are delivered later on the main thread, and each one that
                        // dismisses it first checks isShowing.
                        progressDialog.setTitle("Please wait");
                        progressDialog.setMessage("Searching..");
                        progressDialog.show();
                    } else {
                        alertClass.noInternetAlert(getActivity());
                    }
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    private boolean isValid(String email) {
        String emailRegex = "^[a-zA-Z0-9_!#$%&'*+/=?`{|}~^-]+(?:\\." +
                "[a-zA-Z0-9_!#$%&'*+/=?`{|}~^-]+)*@" +
                "[a-zA-Z0-9-]+(?:\\.[a-zA-Z0-9-]+)*$";
        Pattern pat = Pattern.compile(emailRegex);
        if (pat.matcher(email).matches()) {
            return true;
        } else
            return false;
    }

    /**
     * POSTs {"mobile", "email"} to ApiUrls.SEND_OTP. On a 200 reply it shows a confirmation whose
     * OK button moves to step two carrying the phone. HTTP errors and connection failures are
     * mapped to AlertClass alerts.
     */
    private void sendOtp(final String phone, String email) {

        // If a put throws, the trace is printed and the request is still sent with whatever fields
        // were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            jsonObject.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        final JsonObjectRequest sendOtpRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.SEND_OTP, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers any 2xx as a success, but only a stored status of
                        // exactly 200 shows the dialog. A 201, for example, reaches this point and
                        // shows nothing.
                        if (otpstatus == 200) {
                            // The response can arrive after the fragment has been detached, when
                            // getActivity() is null and a dialog could not be built.
                            if (getActivity() != null) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("OTP sent successfully.");
                                builder.setCancelable(false);
                                builder.setNegativeButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                if (getActivity() != null) {
                                                    dialog.dismiss();

                                                    // The phone captured as a final parameter is passed
                                                    // on, not the current text of the field.
                                                    ForgetStepTwonew frag2 = new ForgetStepTwonew();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("phone", phone);
                                                    frag2.setArguments(bundle);
                                                    ft = fm.beginTransaction();
                                                    ft.replace(R.id.forgotframe, frag2);
                                                    ft.commit();
                                                }
                                            }
                                        });
                                builder.show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When the server replied, only status 400 or 500 raises an alert; a 404, for
                // example, shows nothing. Without a reply, the error type picks the alert.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 400) {
                        if (getActivity() != null) {
                            alertClass.something_wrong(getActivity());
                        }
                    }
                    if (error.networkResponse.statusCode == 500) {
                        if (getActivity() != null) {
                            alertClass.something_wrong(getActivity());
                        }
                    }
                } else if (error instanceof NoConnectionError) {
                    if (getActivity() != null) {
                        alertClass.noConnection(getActivity());
                    }
                } else if (error instanceof TimeoutError) {
                    if (getActivity() != null) {
                        alertClass.serverTimeOut(getActivity());
                    }
                } else if (error instanceof ServerError) {
                    if (getActivity() != null) {
                        alertClass.serverError(getActivity());
                    }
                } else if (error instanceof NetworkError) {
                    if (getActivity() != null) {
                        alertClass.networkError(getActivity());
                    }
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Records the status before handing the body to the default JSON parsing.
                otpstatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // The request goes onto the app-wide queue held by AppController, which runs it
        // asynchronously.
        AppController.getInstance().addToRequestQueue(sendOtpRequest);
    }

    /**
     * POSTs {"phone"} to ApiUrls.SEARCH_FOODIE to find the account's email. A 200 fills and locks
     * the email field. A 404 clears the email field and offers registration. Other failures show
     * connection or server alerts. Every branch that handles a failure dismisses the progress
     * dialog, if it is showing, before reacting.
     */
    private void searchFoodie(final String phone) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        final JsonObjectRequest searchFoodieRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.SEARCH_FOODIE, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (searchStatus == 200) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            try {
                                // getString throws when "email" is absent; the catch then leaves
                                // the field as it was. A JSON null comes back as the text "null",
                                // which is why both "null" and "NULL" are treated as no email.
                                String email = response.getString("email");
                                if (email != null && !email.equals("null") && !email.equals("NULL")) {
                                    guest_email.setText(email);
                                    // The found email is made unfocusable so it cannot be edited.
                                    // The else branch makes the field editable again for a number
                                    // with no stored email.
                                    guest_email.setFocusable(false);
                                } else {
                                    guest_email.setText("");
                                    guest_email.setFocusableInTouchMode(true);
                                    guest_email.setError("Email required. Please enter");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // For any status the server returned, the progress dialog is dismissed. Only 404
                // is treated as an unregistered number; other statuses show nothing more.
                if (error.networkResponse != null) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (error.networkResponse.statusCode == 404) {
                        guest_email.setText("");
                        guest_email.setFocusableInTouchMode(true);
                        if (getActivity() != null) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Oops..");
                            builder.setMessage("Looks like you are not registered, please do register yourself.");
                            builder.setCancelable(false);
                            builder.setNegativeButton(
                                    "Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            dialog.dismiss();
                                        }
                                    });
                            // Register finishes the reset flow and opens LoginActivity, where
                            // registration is expected to start.
                            builder.setPositiveButton("Register", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (getActivity() != null) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(intent);

                                    }
                                }
                            });
                            builder.show();
                        }
                    }

                } else if (error instanceof NoConnectionError) {
                    if (getActivity() != null) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        alertClass.noConnection(getActivity());
                    }
                } else if (error instanceof TimeoutError) {
                    if (getActivity() != null) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        alertClass.serverTimeOut(getActivity());
                    }
                } else if (error instanceof ServerError) {
                    if (getActivity() != null) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        alertClass.serverError(getActivity());
                    }
                } else if (error instanceof NetworkError) {
                    if (getActivity() != null) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        alertClass.networkError(getActivity());
                    }
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Captures the search status for the success listener's 200 check, just as
                // otpstatus does for sendOtp.
                searchStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        AppController.getInstance().addToRequestQueue(searchFoodieRequest);
    }
}
