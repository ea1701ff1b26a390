/*
 * Signs a user in either with a phone number and password or with a Google account, and both paths
 * post to the same ApiUrls.LOGIN endpoint. onCreateView wires the views, loads a business logo in
 * the dynamic-link flow and sets up the Google client and the click handlers. Each login request
 * records its HTTP status in loginsuccess inside parseNetworkResponse, which Volley runs before it
 * delivers the parsed result to onResponse. On status 200 the token and the entered phone go into
 * the "myPrefs" preferences, and open_specific_business replaces this screen with a home activity.
 * Errors dismiss the progress dialog, re-enable the button that was used and show an alert chosen
 * by status or error type.
 */
package biz.obsalio.passerby.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.libizo.CustomEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;
import utils.NetworkStatus;

public class PasswordOrOtpLogin extends Fragment
{
    /**
     * Blocking "Logging in" dialog. The password click handler shows it, and the dismiss calls in
     * both request paths hide it when a result or error arrives.
     */
    ProgressDialog mProgress;
    AlertClass alertClass = new AlertClass();
    SharedPreferences.Editor edit;
    SharedPreferences prefs;
    /**
     * HTTP status of the most recent login response. It starts at 0 and is overwritten by
     * parseNetworkResponse in loginRequest and in googleSignInDetailsPost. The success listeners
     * read it afterwards.
     */
    int loginsuccess;

    private FirebaseAnalytics mFirebaseAnalytics;
    AppEventsLogger logger;

    TextView versionInfo, reset_password;

    private CardView signInButton;
    private CustomEditText getPassword;
    Button login;
    private String password;
    /**
     * username holds the raw phone text and appendedName the same text with "__" appended. Both
     * are fields so the delayed Runnable in the login handler can read them.
     */
    private String username, appendedName;
    private CustomEditText username_phone;

    InputMethodManager imm;
    AlertDialog alertDialog;
    ImageView applogo, passerby_logo;

    /**
     * Built in onCreateView and passed to GoogleSignIn.getClient. googleSignInClient then supplies
     * the intent for the sign-in card.
     */
    GoogleSignInOptions gso;
    private GoogleSignInClient googleSignInClient;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views are looked up here, so every listener and request callback below depends on this
        // method having run first.
        View v = inflater.inflate(R.layout.password_or_otp_login, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        logger = AppEventsLogger.newLogger(getActivity());

        // Both successful login paths write "token" and "prevuser" into these preferences.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        alertDialog = new AlertDialog.Builder(getActivity()).create();

        versionInfo = v.findViewById(R.id.app_version);
        getPassword = v.findViewById(R.id.user_password);
        login = v.findViewById(R.id.loginclick);

        username_phone = v.findViewById(R.id.phone);
        reset_password = v.findViewById(R.id.reset_password);
        applogo = v.findViewById(R.id.imageView22);
        passerby_logo = v.findViewById(R.id.passerby_logo);
        signInButton = v.findViewById(R.id.new_sign_in_card);

        // The dialog cannot be cancelled by touch or by the back key, so the user cannot leave it
        // while a login is pending. It goes away only through the dismiss calls in the request
        // callbacks.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setTitle("Logging in");
        mProgress.setMessage("Please wait...");
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setCancelable(false);

        versionInfo.setText("Version 2.0.39");
        // The password field gets the focus, because the phone field is often filled in and locked
        // from the arguments below.
        getPassword.requestFocus();

        // When the fragment is created with a "phone" argument, that number is shown and the field
        // is disabled. With no arguments the user types the number.
        if(getArguments() != null)
        {
            String phone = getArguments().getString("phone");
            username_phone.setText(phone);
            username_phone.setEnabled(false);
        }

        // In the dynamic-link flow the business logo is fetched from the server into applogo.
        // Otherwise the bundled passerby_logo is made visible, and applogo stays as the layout
        // defines it.
        if(Constants.IS_DYNAMIC_LINK_FLOW)
        {
            get_nd_set_appLogo();
        }
        else
        {
            passerby_logo.setVisibility(View.VISIBLE);
        }


        String google_sign_in_key = AppConstants.google_sign_in_key;

        // requestIdToken makes the account returned to onActivityResult carry an ID token, and
        // that token is sent as the password. requestEmail makes the email available through
        // getEmail.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(google_sign_in_key)
                .requestEmail()
                .build();

        googleSignInClient  = GoogleSignIn.getClient(getActivity(), gso);

        signInButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent signInIntent = googleSignInClient.getSignInIntent();
                // Request code 0 is the value onActivityResult checks to recognise the Google
                // sign-in result.
                startActivityForResult(signInIntent, 0);
            }
        });

        reset_password.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The current phone text travels to ForgotPassword as the "phone" extra. finish()
                // only schedules the activity to close, so getActivity() still returns it for
                // building the intent.
                if(getActivity() != null)
                {
                    getActivity().finish();
                    Intent i = new Intent(getActivity(), ForgotPassword.class);
                    i.putExtra("phone", username_phone.getText().toString());
                    startActivity(i);
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                imm.hideSoftInputFromWindow(username_phone.getWindowToken(), 0);

                // NetworkStatus.checkConnection reports the state as the string "true" rather than
                // as a boolean.
                if(NetworkStatus.checkConnection(getActivity()).equals("true"))
                {
                    // The phone must have at least 10 characters. For example, "98765" fails and
                    // gets the field error, while "9876543210" passes on to the password check.
                    if(!username_phone.getText().toString().equals("") && username_phone.getText().toString().length() >= 10)
                    {
                        if(getPassword.getText().toString().equals(""))
                        {
                            getPassword.setError("Enter password");
                            // The password field is reset to empty after the error is set, and no
                            // request is sent.
                            getPassword.setText("");
                        }
                        else
                        {
                            username = username_phone.getText().toString();
                            password = getPassword.getText().toString();

                            // The server receives the phone with a "__" suffix, so "9876543210" is
                            // sent as "9876543210__". The Google path uses the same separator to
                            // append more fields.
                            appendedName = username.concat("__");

                            mProgress.show();

                            // The progress dialog is shown at once, but the request goes out only
                            // 3000 ms later. The login button is made unclickable when the request
                            // is queued and becomes clickable again in the error listener.
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    loginRequest(appendedName, password);
                                    login.setClickable(false);
                                }
                            }, 3000);
                        }
                    }
                    else
                    {
                        username_phone.setError("Enter correct phone");
                    }
                }
                else
                {
                    alertClass.noInternetAlert(getActivity());
                }
            }
        });

        return v;
    }

    /**
     * Fetches the logo URL for Constants.DYNAMIC_LINK_BUSINESS_ID and loads it into applogo with
     * Glide. Failures only produce alerts and leave the rest of the screen usable.
     */
    private void get_nd_set_appLogo()
    {
        String url = ApiUrls.GET_BUSINESS_LOGO + "?business_id=" + Constants.DYNAMIC_LINK_BUSINESS_ID;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // The response can arrive after the fragment has been detached. Without this
                // check, Glide.with(null) and the view updates would fail.
                if(getActivity() == null)
                    return;
                try
                {
                    applogo.setVisibility(View.VISIBLE);

                    // While the image loads the placeholder drawable is shown, and no_image_old
                    // appears if the load fails. The URL comes from the "business_logo" field, and
                    // if that field is missing a JSONException skips the load.
                    Glide.with(getActivity())
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .override(0, 0)
                                    .fitCenter()
                                    .placeholder(R.drawable.placeholder)
                                    .error(R.drawable.no_image_old))
                            .load(response.getString("business_logo"))
                            .into(applogo);

                    // setClipToOutline exists only from API 21, so older devices show the logo
                    // without clipping to the view's outline.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        applogo.setClipToOutline(true);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // When an HTTP response exists, only 400 and 500 show the generic alert and other
                // statuses pass silently. Without a response, the error type picks the alert.
                if (error.networkResponse != null)
                {
                    int statuscode = error.networkResponse.statusCode;

                    if (statuscode == 400)
                    {
                        if(getActivity() != null)
                            alertClass.something_wrong(getActivity());
                    }
                    else if (statuscode == 500)
                    {
                        if(getActivity() != null)
                            alertClass.something_wrong(getActivity());
                    }
                }
                else
                {
                    // NoConnectionError is a subclass of NetworkError in Volley. It must be tested
                    // first, or it would be reported as a plain network error.
                    if (error instanceof NoConnectionError)
                    {
                        alertClass.noConnection(getActivity());

                    } else if (error instanceof TimeoutError)
                    {
                        alertClass.serverTimeOut(getActivity());

                    } else if (error instanceof ServerError)
                    {
                        alertClass.serverError(getActivity());

                    } else if (error instanceof NetworkError)
                    {
                        alertClass.networkError(getActivity());
                    }
                }
            }
        })
        {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
            {
                return super.parseNetworkResponse(response);
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts the phone-based username and the password to ApiUrls.LOGIN. On success it stores the
     * token and navigates, and on failure it restores the login button and explains the error.
     */
    private void loginRequest(String username2, String password2)
    {
        // Request body has the shape {"username": "<phone>__", "password": "<typed password>"}.
        JSONObject jObj = new JSONObject();

        try
        {
            jObj.put("username", username2);
            jObj.put("password", password2);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.LOGIN, jObj, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // Success needs the recorded status to be exactly 200. parseNetworkResponse has
                // already run for this response, so loginsuccess holds its status and not the
                // status of an earlier attempt.
                if (loginsuccess == 200)
                {
                    if (mProgress != null)
                    {
                        if (mProgress.isShowing())
                        {
                            mProgress.dismiss();
                        }
                    }

                    try
                    {
                        if (response != null)
                        {
                            // A detached fragment gets no analytics, no stored token and no
                            // navigation. The progress dialog has already been dismissed above.
                            if(getActivity() != null)
                            {
                                // Firebase and Facebook login events are sent only when
                                // AppConstants.payu_isdebug is false.
                                if(!AppConstants.payu_isdebug)
                                {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("user_login", "login_successfull");
                                    mFirebaseAnalytics.logEvent("login", bundle);
                                    logger.logEvent("login_successfull");
                                }

                                edit = prefs.edit();
                                // If the response has no "token" field, getString throws before
                                // anything is saved. The catch then leaves the user on this screen
                                // with the dialog closed.
                                String token = response.getString("token");
                                edit.putString("token", token);
                                // "prevuser" stores the phone as typed, without the "__" suffix
                                // that was sent to the server.
                                edit.putString("prevuser", username_phone.getText().toString());
                                // apply() writes in the background, so the next activity can start
                                // without waiting for the disk.
                                edit.apply();

                                // Navigation happens only after the token has been put into the
                                // preferences.
                                open_specific_business();
                            }
                        }
                    }
                    catch (JSONException e2)
                    {
                        e2.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (error != null)
                {
                    // A response body exists only for HTTP error statuses. 400 has its own
                    // message and every other status gets the generic one.
                    if (error.networkResponse != null)
                    {
                        int statuscode = error.networkResponse.statusCode;
                        if (statuscode == 400)
                        {
                            if (mProgress != null)
                            {
                                if (mProgress.isShowing())
                                {
                                    mProgress.dismiss();
                                }
                            }
                            // The button is made clickable again so the user can correct the input
                            // and retry.
                            login.setClickable(true);
                            imm.hideSoftInputFromWindow(getPassword.getWindowToken(), 0);
                            // 400 is treated as wrong credentials, and any other HTTP status falls
                            // to the generic message in the else branch.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Error");
                            builder.setCancelable(false);
                            builder.setMessage("Invalid Username or Password. Try again");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    alertDialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                        else
                        {
                            if (mProgress != null)
                            {
                                if (mProgress.isShowing())
                                {
                                    mProgress.dismiss();
                                }
                            }
                            login.setClickable(true);
                            imm.hideSoftInputFromWindow(getPassword.getWindowToken(), 0);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Error");
                            builder.setCancelable(false);
                            builder.setMessage("Something went wrong. Try after some time");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    }
                    else
                    {
                        // The order of these checks matters because NoConnectionError extends
                        // NetworkError. Error types not listed here dismiss nothing and show
                        // nothing.
                        if (error instanceof NoConnectionError)
                        {
                            if (mProgress != null)
                            {
                                if (mProgress.isShowing())
                                {
                                    mProgress.dismiss();
                                }
                            }
                            login.setClickable(true);
                            imm.hideSoftInputFromWindow(getPassword.getWindowToken(), 0);
                            alertClass.noConnection(getActivity());

                        }
                        else if (error instanceof TimeoutError)
                        {
                            if (mProgress != null)
                            {
                                if (mProgress.isShowing())
                                {
                                    mProgress.dismiss();
                                }
                            }
                            login.setClickable(true);
                            imm.hideSoftInputFromWindow(getPassword.getWindowToken(), 0);
                            alertClass.serverTimeOut(getActivity());

                        }
                        else if (error instanceof ServerError)
                        {
                            if (mProgress != null)
                            {
                                if (mProgress.isShowing())
                                {
                                    mProgress.dismiss();
                                }
                            }
                            login.setClickable(true);
                            imm.hideSoftInputFromWindow(getPassword.getWindowToken(), 0);
                            alertClass.serverError(getActivity());

                        }
                        else if (error instanceof NetworkError)
                        {
                            if (mProgress != null)
                            {
                                if (mProgress.isShowing())
                                {
                                    mProgress.dismiss();
                                }
                            }
                            login.setClickable(true);
                            imm.hideSoftInputFromWindow(getPassword.getWindowToken(), 0);
                            alertClass.networkError(getActivity());
                        }
                    }
                }
            }
        })
        {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
            {
                // Keep the HTTP status so the response listener can check it
                loginsuccess = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            // Adds an explicit JSON content-type header to the request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-type", "application/json");
                return headers;
            }
        };

        // The request runs on the app-wide Volley queue, and its callbacks are delivered on the
        // main thread.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Receives the result of the Google sign-in intent and turns a successful account into a login
     * post.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 0)
        {
            try
            {
                // getResult throws ApiException when sign-in failed or was cancelled. Nothing is
                // posted in that case, and a failure other than a cancel shows an alert.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);

                // These account fields are read only after getResult succeeds. The ID token is
                // present because gso requested it.
                String accountMail = account.getEmail();
                String accountName = account.getDisplayName();
                String uniqueId = account.getId();
                String idToken = account.getIdToken();

                googleSignInDetailsPost(uniqueId, accountName, accountMail, idToken);
            }
            catch(ApiException e)
            {
                // A cancelled sign-in stays silent, and other failures show an OK alert only while
                // the fragment is attached.
                if (getActivity() != null && e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED)
                {
                    alertClass.alertWith_OK(getActivity(), "Error", "Google sign-in failed. Try again", null, "Ok", false);
                }
            }
        }
    }

    /**
     * Logs in with Google account details through the same endpoint as the password login. The
     * status check and the success handling match loginRequest.
     */
    private void googleSignInDetailsPost(String uniqueId, String accountName, String accountMail, String idToken)
    {
        JSONObject jObj = new JSONObject();

        try
        {
            String details = username_phone.getText().toString() + "__" + accountMail + "__" + accountName + "__" + uniqueId;

            jObj.put("username", details);
            // The Google ID token goes in the "password" field, where loginRequest sends the typed
            // password.
            jObj.put("password", idToken);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.LOGIN, jObj, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // This shares the loginsuccess field with loginRequest. The status this request's
                // parseNetworkResponse recorded is read here.
                if (loginsuccess == 200)
                {
                    if (mProgress != null)
                    {
                        if (mProgress.isShowing())
                        {
                            mProgress.dismiss();
                        }
                    }

                    try
                    {
                        if (response != null)
                        {
                            if(getActivity() != null)
                            {
                                if(!AppConstants.payu_isdebug)
                                {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("user_login", "login_successfull");
                                    mFirebaseAnalytics.logEvent("login", bundle);
                                    logger.logEvent("login_successfull");
                                }

                                // The token and "prevuser" are stored exactly as in loginRequest,
                                // so the rest of the app gets the same saved state from either
                                // login path.
                                edit = prefs.edit();
                                String token = response.getString("token");
                                edit.putString("token", token);
                                edit.putString("prevuser", username_phone.getText().toString());
                                edit.apply();

                                open_specific_business();
                            }
                        }
                    }
                    catch (JSONException e2)
                    {
                        e2.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (error != null)
                {
                    if (error.networkResponse != null)
                    {
                        int statuscode = error.networkResponse.statusCode;
                        if (statuscode == 400)
                        {
                            if (mProgress != null)
                            {
                                if (mProgress.isShowing())
                                {
                                    mProgress.dismiss();
                                }
                            }
                            // The Google card is made clickable again so the user can start
                            // another sign-in.
                            signInButton.setClickable(true);

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Error");
                            builder.setCancelable(false);
                            // 400 is treated as rejected credentials, and any other HTTP status
                            // gets the generic message in the else branch.
                            builder.setMessage("Invalid Username or OTP. Try again");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                        else
                        {
                            if (mProgress != null)
                            {
                                if (mProgress.isShowing())
                                {
                                    mProgress.dismiss();
                                }
                            }
                            signInButton.setClickable(true);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Error");
                            builder.setCancelable(false);
                            builder.setMessage("Something went wrong. Try after some time");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    }
                    else
                    {
                        // NoConnectionError is checked before NetworkError because it is a
                        // subclass of it. Unlisted error types get no alert.
                        if (error instanceof NoConnectionError)
                        {
                            if (mProgress != null)
                            {
                                if (mProgress.isShowing())
                                {
                                    mProgress.dismiss();
                                }
                            }
                            signInButton.setClickable(true);
                            alertClass.noConnection(getActivity());

                        }
                        else if (error instanceof TimeoutError)
                        {
                            if (mProgress != null)
                            {
                                if (mProgress.isShowing())
                                {
                                    mProgress.dismiss();
                                }
                            }
                            signInButton.setClickable(true);
                            alertClass.serverTimeOut(getActivity());

                        }
                        else if (error instanceof ServerError)
                        {
                            if (mProgress != null)
                            {
                                if (mProgress.isShowing())
                                {
                                    mProgress.dismiss();
                                }
                            }
                            signInButton.setClickable(true);
                            alertClass.serverError(getActivity());

                        }
                        else if (error instanceof NetworkError)
                        {
                            if (mProgress != null)
                            {
                                if (mProgress.isShowing())
                                {
                                    mProgress.dismiss();
                                }
                            }
                            signInButton.setClickable(true);
                            alertClass.networkError(getActivity());
                        }
                    }
                }
            }
        })
        {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
            {
                // Keep the HTTP status so the response listener can check it
                loginsuccess = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-type", "application/json");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Picks the home screen after a successful login. In the dynamic-link flow, a business type of
     * exactly "GROCERY" opens HomeGrocery and any other value opens HomeDeliveryApp. Outside that
     * flow HomeGrocery is always used.
     */
    private void open_specific_business()
    {
        if(Constants.IS_DYNAMIC_LINK_FLOW)
        {
            if(Constants.DYNAMIC_LINK_BUSINESS_TYPE.equals("GROCERY"))
            {
                startActivity(new Intent(getActivity(), HomeGrocery.class));
                // The fade transition applies to the activity just started, and finish() takes the
                // login screen off the back stack so Back does not return to it.
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                getActivity().finish();
            }
            else
            {
                startActivity(new Intent(getActivity(), HomeDeliveryApp.class));
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                getActivity().finish();
            }
        }
        else
        {
            // Outside the dynamic-link flow the business type is not read.
            startActivity(new Intent(getActivity(), HomeGrocery.class));
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            getActivity().finish();
        }
    }

}
