/*
 * Runs the first step of phone login. The user enters a phone number, it is posted to a lookup
 * endpoint, and the answer picks the next screen. A 200 reply adds the password-or-OTP fragment, a
 * 404 adds the no-account fragment, and other failures show alerts and make the proceed button
 * clickable again. onCreateView wires the views, fills in the last used phone from shared
 * preferences and, in the dynamic-link flow, fetches a business logo in the background. Each
 * Volley request stores its HTTP status from parseNetworkResponse in a field, so its success
 * listener can test it.
 */
package biz.obsalio.passerby.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.Constants;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.libizo.CustomEditText;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;
import utils.NetworkStatus;

public class FirstLoginNew extends Fragment {
    TextView passordReset,noAccount;
    private TextView version,terms_and_conditions;
    Button proceed;
    CustomEditText phone_number;
    AppEventsLogger logger;
    InputMethodManager imm;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    /**
     * Progress dialog shared by both requests; it is shown only when a lookup starts, and the
     * request callbacks close it.
     */
    ProgressDialog mProgress;
    /**
     * HTTP status codes written by the two requests' parseNetworkResponse overrides. They stay 0
     * until a response is parsed, and the success listeners act only when the value is 200.
     */
    int searchFoodieSuccess,logo;
    FragmentManager fm;
    /**
     * Reassigned for every fragment transaction below. Each transaction begins on fm, which
     * onCreateView sets.
     */
    FragmentTransaction ft;
    ImageView applogo, passerby_logo;
    AlertClass alertClass = new AlertClass();
    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.first_login_new,container,false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        logger = AppEventsLogger.newLogger(getActivity());
        imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Private preferences file. The "prevuser" key read below fills in the phone field.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        terms_and_conditions = (TextView) view.findViewById(R.id.terms_conditions);
        version = (TextView) view.findViewById(R.id.app_version);
        proceed = (Button) view.findViewById(R.id.proceedNow);
        phone_number = (CustomEditText) view.findViewById(R.id.phone_no);
        noAccount = (TextView) view.findViewById(R.id.no_account_text);
        passordReset = (TextView) view.findViewById(R.id.forgot_pass);
        applogo = (ImageView) view.findViewById(R.id.imageView22);
        passerby_logo = (ImageView) view.findViewById(R.id.passerby_logo);

        // The dialog ignores outside touches and back presses, so only the code paths that call
        // dismiss() can close it.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("Please wait...");
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setCancelable(false);

        String prevuser = prefs.getString("prevuser","");
        // The empty default means that with no stored user the field keeps its layout contents.
        if(!prevuser.equals("")){
            phone_number.setText(prevuser);
        }
        String source = "By proceeding, you agree to "+
                " "+"<a href=https://vendor.example/privacy-policy>Terms & Conditions</a>"+
                " "+"&"+" "+"\n"+"<a href=https://www.vendor.example/privacy-policy>Privacy Policy of Vendor.</a>";
        // LinkMovementMethod makes the anchor tags in the HTML respond to taps. Without it the
        // links would render but do nothing.
        terms_and_conditions.setMovementMethod(LinkMovementMethod.getInstance());
        terms_and_conditions.setLinkTextColor(Color.parseColor("#95D6D2"));
        // The transactions in the response handlers use this manager to add the next fragment into
        // R.id.loginFrame.
        fm = getFragmentManager();

        // in the dynamic link flow show the business logo
        // else show passerby logo

        if(Constants.IS_DYNAMIC_LINK_FLOW) {
            // The logo request is asynchronous. applogo is made visible only later, if a 200 reply
            // arrives.
            get_nd_set_appLogo();
        } else {
            passerby_logo.setVisibility(View.VISIBLE);
        }

        String google_sign_in_key = AppConstants.google_sign_in_key;
        // From API 24 the two-argument Html.fromHtml takes an explicit mode. Older devices use the
        // one-argument form, which is deprecated on newer ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            terms_and_conditions.setText(Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY));
        }

        else
            terms_and_conditions.setText(Html.fromHtml(source));
        version.setText("Version 2.0.39");

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before any alert, error or progress dialog appears over the
                // field.
                imm.hideSoftInputFromWindow(phone_number.getWindowToken(),0);
                // NetworkStatus.checkConnection returns a String, so connectivity is tested by
                // comparing it with "true".
                if(NetworkStatus.checkConnection(getActivity()).equals("true")) {
                    // The number must be non-empty and at least 10 characters. For example,
                    // "9876543210" (10) passes, while "98765" (5) gets the field error.
                    if (!phone_number.getText().toString().equals("") && phone_number.getText().toString().length()>=10) {
                        mProgress.show();
                        // Disabled so repeated taps can't start more lookups. The error paths for
                        // 500, other statuses and connection failures make it clickable again.
                        proceed.setClickable(false);
                        searchFoodie(phone_number.getText().toString());
                    }
                    else {
                        phone_number.setError("Enter correct phone");
                    }
                }
                else{
                    alertClass.noInternetAlert(getActivity());
                }
            }
        });

        passordReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against taps after the fragment has left its activity or before the views
                // are bound.
                if (getActivity() != null && phone_number != null){
                    if (phone_number.getText().toString().equals("")){
                        // The current activity is finished before ForgotPassword starts, so back
                        // from that screen does not return here.
                        getActivity().finish();
                        Intent nextPage = new Intent(getActivity(), ForgotPassword.class);
                        startActivity(nextPage);
                    }
                    else {
                        getActivity().finish();
                        Intent nextPage = new Intent(getActivity(), ForgotPassword.class);
                        // The phone extra is sent only when the field has text. An empty field
                        // starts ForgotPassword with no extra.
                        nextPage.putExtra("phone", phone_number.getText().toString());
                        startActivity(nextPage);
                    }
                }
            }
        });

        return view;
    }

    private void get_nd_set_appLogo() {

        // The logo endpoint takes the business id as a query parameter, taken from
        // Constants.DYNAMIC_LINK_BUSINESS_ID.
        String app_logo_url = ApiUrls.GET_BUSINESS_LOGO + "?business_id=" + Constants.DYNAMIC_LINK_BUSINESS_ID;
        JsonObjectRequest jsonObjectRequest_logo = new JsonObjectRequest(Request.Method.GET, app_logo_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Acts only when parseNetworkResponse stored 200. The getActivity() check
                        // skips the update if the fragment is detached by the time the reply comes
                        // back.
                        if (logo == 200 && getActivity() != null) {
                            try {
                                applogo.setVisibility(View.VISIBLE);
                                // Glide shows the placeholder while loading and no_image_old if
                                // the image fails. getString throws JSONException when
                                // "business_logo" is absent, which the catch below logs.
                                Glide.with(getActivity())
                                        .applyDefaultRequestOptions(new RequestOptions()
                                                .override(0, 0)
                                                .fitCenter()
                                                .placeholder(R.drawable.placeholder)
                                                .error(R.drawable.no_image_old))
                                        .load(response.getString("business_logo"))
                                        .into(applogo);
                                // setClipToOutline exists only from API 21, so older devices show
                                // the logo unclipped.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    applogo.setClipToOutline(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A logo answered with an error status stays hidden; only a failed
                        // connection is reported.
                        if (error.networkResponse == null) {
                            apierror(error);
                        }
                    }
                }
        ) {
            // Volley calls this on its worker thread before delivering onResponse, and only for
            // replies it did not turn into an error. Error statuses reach onErrorResponse instead.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                logo = response.statusCode;  // status code is checked in onResponse
                return super.parseNetworkResponse(response);
            }

        };
        // Queued on the app-wide Volley queue held by AppController. The reply arrives later on
        // the main thread.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest_logo);

    }


    /**
     * Error handling for the logo request, mirroring the searchFoodie error listener. The logo's
     * listener passes only failures that came with no response, so its 404 and 500 branches
     * are not reached from there.
     */
    private void apierror(VolleyError error){
        if (error != null) {
            if(error.networkResponse!=null) {
                final  int status = error.networkResponse.statusCode;
                // 404
                if(status==404) {
                    // Closes the progress dialog if one is showing; the button's clickable state
                    // is left as it is on this path.
                    if(mProgress!=null && mProgress.isShowing()){
                        mProgress.dismiss();
                    }

                    if (getActivity() != null) {
                        NoAccountPresent noAccountPresent = new NoAccountPresent();

                        Bundle bundle = new Bundle();
                        bundle.putString("phone", phone_number.getText().toString());
                        noAccountPresent.setArguments(bundle);

                        // The fragment is added on top of this one, not swapped in, and put on the
                        // back stack, so back returns to this screen. commitAllowingStateLoss lets
                        // the commit go through even if the activity has already saved its state
                        // by the time the reply arrives.
                        ft = fm.beginTransaction();
                        ft.add(R.id.loginFrame, noAccountPresent);
                        ft.addToBackStack("NoAccountPresent");
                        ft.commitAllowingStateLoss();
                    }
                }

                // 500
                else if (status==500){
                    // Makes the button clickable again so the user can retry after closing the
                    // dialog. The dialog can't be cancelled, so only its Ok button closes it.
                    proceed.setClickable(true);
                    if(mProgress!=null && mProgress.isShowing()){
                        mProgress.dismiss();
                    }
                    if (getActivity() != null) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Error");
                        builder.setCancelable(false);
                        builder.setMessage("Something went wrong. Try again");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();

                    }
                }
            }

            else if (error instanceof NoConnectionError) {
                // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
                // first. If the NetworkError test came earlier, a missing connection would get the
                // generic network alert.
                if(mProgress!=null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                proceed.setClickable(true);
                alertClass.noConnection(getActivity());
            } else if (error instanceof TimeoutError) {
                if(mProgress!=null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                proceed.setClickable(true);
                alertClass.serverTimeOut(getActivity());
            } else if (error instanceof ServerError) {
                if(mProgress!=null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                proceed.setClickable(true);
                alertClass.serverError(getActivity());
            }  else if (error instanceof NetworkError) {
                if(mProgress!=null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                proceed.setClickable(true);
                alertClass.networkError(getActivity());
            }
        }
    }

    private void searchFoodie(final String phone) {

        // Request body is a one-field JSON object holding the phone number under "phone".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone",phone);
        } catch (JSONException e){
            e.printStackTrace();
        }
        // POSTs the body to SEARCH_FOODIE. The listener below decides the next screen from the
        // status stored by parseNetworkResponse.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.SEARCH_FOODIE, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only status 200 moves on. Any other successful code leaves this listener doing
                // nothing.
                if(searchFoodieSuccess==200) {
                    if (mProgress != null && mProgress.isShowing()) {
                        mProgress.dismiss();
                    }
                    if (getActivity() != null) {
                        PasswordOrOtpLogin passwordOrOtpLogin = new PasswordOrOtpLogin();

                        Bundle bundle = new Bundle();
                        // Passes the phone value captured when the lookup was started.
                        bundle.putString("phone", phone);
                        passwordOrOtpLogin.setArguments(bundle);

                        ft = fm.beginTransaction();
                        ft.add(R.id.loginFrame, passwordOrOtpLogin);
                        ft.addToBackStack("PasswordOrOtpLogin");
                        // The login fragment is added over this one with its own back-stack name,
                        // so back returns here. The state-loss commit allows a late reply.
                        ft.commitAllowingStateLoss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error!=null){
                    // When a response arrived, 404 and 500 have their own handling and any other
                    // code gets a generic error. The instanceof chain
                    // below runs only for failures that came with no response.
                    if(error.networkResponse!=null){
                        final int status = error.networkResponse.statusCode;
                        // 404
                        if(status==404) {
                            // Only the progress dialog is closed on a 404; the button's clickable
                            // state is left as it is before NoAccountPresent is added.
                            if(mProgress!=null && mProgress.isShowing()){
                                mProgress.dismiss();
                            }
                            if (getActivity() != null) {
                                NoAccountPresent noAccountPresent = new NoAccountPresent();

                                Bundle bundle = new Bundle();
                                // Reads the text field at callback time, not the phone parameter
                                // passed to searchFoodie.
                                bundle.putString("phone", phone_number.getText().toString());
                                noAccountPresent.setArguments(bundle);

                                ft = fm.beginTransaction();
                                ft.add(R.id.loginFrame, noAccountPresent);
                                ft.addToBackStack("NoAccountPresent");
                                ft.commitAllowingStateLoss();
                            }
                        }
                        else if (status==500){
                            proceed.setClickable(true);
                            if(mProgress!=null && mProgress.isShowing()){
                                mProgress.dismiss();
                            }
                            if (getActivity() != null) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("Error");
                                builder.setCancelable(false);
                                builder.setMessage("Something went wrong. Try again");
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();

                            }
                        }
                        else {
                            // Any other status with a response, such as 403 or 502, gets the
                            // generic server error alert.
                            proceed.setClickable(true);
                            if(mProgress!=null && mProgress.isShowing()){
                                mProgress.dismiss();
                            }
                            alertClass.serverError(getActivity());
                        }
                    }

                    else if (error instanceof NoConnectionError) {
                        if(mProgress!=null && mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                        proceed.setClickable(true);
                        alertClass.noConnection(getActivity());
                    } else if (error instanceof TimeoutError) {
                        if(mProgress!=null && mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                        proceed.setClickable(true);
                        alertClass.serverTimeOut(getActivity());
                    } else if (error instanceof ServerError) {
                        if(mProgress!=null && mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                        proceed.setClickable(true);
                        alertClass.serverError(getActivity());
                    }  else if (error instanceof NetworkError) {
                        // Checked after NoConnectionError for the same subclass reason as in
                        // apierror. Errors that match none of these four types get no alert.
                        if(mProgress!=null && mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                        proceed.setClickable(true);
                        alertClass.networkError(getActivity());
                    }
                }
            }
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Records the status for the success listener above.
                searchFoodieSuccess = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // Sent on the shared queue. The progress dialog stays up until one of the listeners closes
        // it.
        AppController.getInstance().addToRequestQueue(request);
    }
}
