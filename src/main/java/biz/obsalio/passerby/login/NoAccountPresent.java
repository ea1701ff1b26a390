/*
 * Signs a user in with Google and exchanges the result for an app session token. onCreateView
 * inflates the screen, prefills and locks the phone field when a "phone" argument is given, and
 * fetches a business logo in the dynamic-link flow. Tapping the sign-in card starts the Google
 * sign-in intent with request code 0; onActivityResult reads the chosen account and hands its
 * details to googleSignInDetailsPost, which posts them to the login endpoint through the shared
 * Volley queue. On a 200 reply the token and phone are written to "myPrefs" and
 * open_specific_business starts the matching home activity and finishes the host. Each failure is
 * turned into an alert dialog.
 */
package biz.obsalio.passerby.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;

public class NoAccountPresent extends Fragment {
    ImageView applogo,passerby_logo;
    GoogleSignInOptions gso;
    private CardView signInButton;
    private GoogleSignInClient googleSignInClient;
    TextView appVersionInfo;
    EditText getPhone, enterOtp;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * HTTP status of the latest login reply, written by parseNetworkResponse before the success
     * listener reads it; it stays 0 until a reply is parsed.
     */
    int loginsuccess;
    AppEventsLogger logger;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Private "myPrefs" store, opened in onCreateView; the login success handler writes "token"
     * and "prevuser" into it through edit.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    ProgressDialog mProgress;
    /**
     * Shared helper that shows the stock no-connection, timeout, server-error and network-error
     * dialogs used by both request error listeners.
     */
    AlertClass alertClass = new AlertClass();
    /**
     * Used by the logo error handler to hide the keyboard, keyed on the phone field's window
     * token, before showing an alert.
     */
    InputMethodManager imm;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.no_account_present, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        logger = AppEventsLogger.newLogger(getActivity());
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        getPhone = view.findViewById(R.id.phone);
        signInButton = view.findViewById(R.id.new_sign_in_card);
        enterOtp = view.findViewById(R.id.otp);

        appVersionInfo = view.findViewById(R.id.app_version);
        // The shown version is a fixed string in code, so it must be changed here on each release.
        appVersionInfo.setText("2.0.39");
        applogo = view.findViewById(R.id.imageView22);
        passerby_logo = view.findViewById(R.id.passerby_logo);


        fm = getFragmentManager();
        // Built non-cancellable, so neither the back key nor an outside touch can close it; every
        // handler closes it only after checking isShowing, so dismissal is harmless when it is not
        // on screen.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("Please wait...");
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setCancelable(false);

        fm = getFragmentManager();

        // In the dynamic-link flow the server-supplied business logo takes the place of the
        // bundled logo, which stays in its layout default state.
        if (Constants.IS_DYNAMIC_LINK_FLOW) get_nd_set_appLogo();
        else passerby_logo.setVisibility(View.VISIBLE);

        String googleSignInKey = AppConstants.google_sign_in_key;
        // requestIdToken makes account.getIdToken return a token later, which is sent as the login
        // password; requestEmail is what lets account.getEmail supply the email part of the
        // username.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(googleSignInKey)
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signInIntent = googleSignInClient.getSignInIntent();
                // Request code 0 must match the check in onActivityResult, or the returned sign-in
                // data is ignored.
                startActivityForResult(signInIntent, 0);

            }
        });
        // When the host passes a "phone" argument the number is shown and locked, so the phone
        // joined into the login username and saved as prevuser is the one supplied by the caller
        // rather than one typed here.
        if(getArguments() != null) {
            String phoneNo = getArguments().getString("phone");
            getPhone.setText(phoneNo);
            getPhone.setEnabled(false);
        }
        return view;
    }

    private void get_nd_set_appLogo(){
        // For a business id of 42 the request goes to GET_BUSINESS_LOGO followed by
        // "?business_id=42".
        String get_business_logo_url = ApiUrls.GET_BUSINESS_LOGO +
                "?business_id=" + Constants.DYNAMIC_LINK_BUSINESS_ID;
        JsonObjectRequest getBusinessInfo = new JsonObjectRequest(Request.Method.GET, get_business_logo_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse( JSONObject response) {
                        // The reply can arrive after the fragment has left its activity; returning
                        // here keeps Glide and the view from being used without a context.
                        if (getActivity() == null) return;
                        try {
                            // The view is made visible before the URL is read, so if
                            // "business_logo" is missing the JSONException leaves the logo area
                            // shown but with nothing loaded into it.
                            applogo.setVisibility(View.VISIBLE);
                            Glide.with(getActivity())
                                    .applyDefaultRequestOptions(new RequestOptions()
                                            .override(0,0)
                                            .fitCenter()
                                            .placeholder(R.drawable.placeholder)
                                            .error(R.drawable.no_image_old))
                                    .load(response.getString("business_logo"))
                                    .into(applogo);

                            // setClipToOutline exists only from API 21, hence the version guard.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                applogo.setClipToOutline(true);
                            }

                        }  catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }},

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A reply that carries a status shows a dialog only for 400, and any other
                        // status shows nothing; errors with no reply are matched by type instead.
                        if (error != null) {
                            if (error.networkResponse != null) {
                                if (error.networkResponse.statusCode == 400) {
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                    imm.hideSoftInputFromWindow(getPhone.getWindowToken(), 0);
                                    if (getActivity() != null) {
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                        alertDialog.setTitle("Error");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage("Something went wrong. Try again later");
                                        alertDialog.setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        alertDialog.show();
                                    }
                                }
                            } else if (error instanceof NoConnectionError) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                imm.hideSoftInputFromWindow(getPhone.getWindowToken(), 0);
                                alertClass.noConnection(getActivity());
                            } else if (error instanceof TimeoutError) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                imm.hideSoftInputFromWindow(getPhone.getWindowToken(), 0);
                                alertClass.serverTimeOut(getActivity());
                            } else if (error instanceof ServerError) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                imm.hideSoftInputFromWindow(getPhone.getWindowToken(), 0);
                                alertClass.serverError(getActivity());

                            } else if (error instanceof NetworkError) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                imm.hideSoftInputFromWindow(getPhone.getWindowToken(), 0);
                                alertClass.networkError(getActivity());

                            }
                        }
                    }
                }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(final NetworkResponse response) {
                return super.parseNetworkResponse(response);

            }
        };
        // The request runs asynchronously, so the logo may appear after the rest of the screen is
        // already in use.
        AppController.getInstance().addToRequestQueue(getBusinessInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getResult throws ApiException when the user cancels or sign-in fails. The catch
                // then ends the flow without contacting the server, showing an alert unless the
                // user cancelled.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // These four values feed googleSignInDetailsPost in the order id, name, email,
                // token, which differs from the order they are read here.
                String email = account.getEmail();
                String fullName = account.getDisplayName();
                String gId = account.getId();
                String idToken = account.getIdToken();
                googleSignInDetailsPost(gId, fullName, email, idToken);
            } catch (ApiException e) {
                e.printStackTrace();
                // A cancelled sign-in returns to the screen silently; any other failure code shows
                // the retry alert, and only when the fragment is still attached.
                if (getActivity() != null && e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    alertClass.alertWith_OK(getActivity(), "Error", "Google sign-in failed. Try again", null, "Ok", false);
                }
            }
        }
    }

    private void googleSignInDetailsPost(String id,
            String fullName,
            String email,
            String idToken) {
        // If a put fails the exception is only printed and the request is still sent with whatever
        // fields were set.
        JSONObject googleCredentials = new JSONObject();
        try {
            // Server expects phone, email, name and Google id joined by "__"
            googleCredentials.put("username", getPhone.getText().toString() + "__" +
                    email + "__" +
                    fullName + "__" +
                    id);
            // The Google id token serves as the password, so the server checks it instead of a
            // user-chosen secret.
            googleCredentials.put("password", idToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest loginGoogle = new JsonObjectRequest(Request.Method.POST, ApiUrls.LOGIN, googleCredentials, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse( JSONObject response) {
                // Only a 200 reply goes on to save the token and navigate; any other success
                // status reaches this listener but leaves the screen unchanged.
                if (loginsuccess == 200) {
                    if (mProgress != null && mProgress.isShowing()) {
                        mProgress.dismiss();
                    }
                    try {
                        if (response != null) {
                            if (getActivity() != null) {
                                // Login events are sent to Firebase and Facebook analytics only
                                // when payu_isdebug is false.
                                if (!AppConstants.payu_isdebug) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("user_login", "login_successfull");
                                    mFirebaseAnalytics.logEvent("login", bundle);
                                    logger.logEvent("login_successfull");
                                }
                                edit = prefs.edit();
                                // If "token" is absent, getString throws before anything is put,
                                // so nothing is saved and no navigation happens.
                                String token = response.getString("token");
                                edit.putString("token", token);
                                // The phone is stored as "prevuser" together with the token, and
                                // both are committed in a single apply.
                                edit.putString("prevuser", getPhone.getText().toString());
                                edit.apply();
                                // Called only after getActivity has been checked non-null above,
                                // which open_specific_business depends on.
                                open_specific_business();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    // Status 400 has its own message and every other status that carries a
                    // response gets the generic one.
                    if (error.networkResponse != null) {
                        // For example a 401 or 500 reply lands in the else branch and shows
                        // "Something went wrong. Try after some time".
                        int sc = error.networkResponse.statusCode;
                        if (sc == 400) {
                            if (getActivity() != null) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                // Each error path makes the sign-in card clickable again so the
                                // user can retry.
                                signInButton.setClickable(true);
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                alertDialog.setTitle("Error");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Invalid Username. Try again");
                                alertDialog.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                            }
                        } else {
                            if (getActivity() != null) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                signInButton.setClickable(true);
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                alertDialog.setTitle("Error");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Something went wrong. Try after some time");
                                alertDialog.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                            }
                        }
                    } else if (error instanceof NoConnectionError) {
                        if (getActivity() != null) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            signInButton.setClickable(true);
                            alertClass.noConnection(getActivity());
                        }
                    } else if (error instanceof TimeoutError) {
                        if (getActivity() != null) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            signInButton.setClickable(true);
                            alertClass.serverTimeOut(getActivity());
                        }
                    } else if (error instanceof ServerError) {
                        if (getActivity() != null) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            signInButton.setClickable(true);
                            alertClass.serverError(getActivity());
                        }
                    } else if (error instanceof NetworkError) {
                        if (getActivity() != null) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            signInButton.setClickable(true);
                            alertClass.networkError(getActivity());
                        }
                    }
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(final NetworkResponse response) {
                // Remember the HTTP status so onResponse can check for 200
                loginsuccess = response.statusCode;
                return super.parseNetworkResponse(response);

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-type", "application/json");
                return params;
            }
        };
        // The reply is handled later on the listeners above; the fragment keeps its state until
        // then.
        AppController.getInstance().addToRequestQueue(loginGoogle);
    }

    /**
     * Routing: dynamic-link flow with type "GROCERY" opens HomeGrocery, dynamic-link flow with any
     * other type opens HomeDeliveryApp, and the normal flow always opens HomeGrocery.
     * DYNAMIC_LINK_BUSINESS_TYPE must be non-null in the dynamic flow, since equals is called on
     * it.
     */
    private void open_specific_business() {
        if (Constants.IS_DYNAMIC_LINK_FLOW){
            if (Constants.DYNAMIC_LINK_BUSINESS_TYPE.equals("GROCERY")){
                startActivity(new Intent(getActivity(), HomeGrocery.class));
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // Finishing the host activity after the fade transition means the back key does
                // not return to this login screen.
                getActivity().finish();
            }else {
                startActivity(new Intent(getActivity(), HomeDeliveryApp.class));
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                getActivity().finish();
            }
        }else{
            startActivity(new Intent(getActivity(), HomeGrocery.class));
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            getActivity().finish();
        }
    }
}
