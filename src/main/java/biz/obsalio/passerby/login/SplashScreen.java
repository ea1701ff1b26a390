/*
 * Splash fragment that decides where the app goes at launch, based on a saved login token and a
 * connectivity check. onCreateView reads the token and calls isInternetOn, which, when online,
 * builds a Runnable that clears cached offers and preferences and then either shows FirstLoginNew
 * in loginFrame (no token) or launches a home activity through open_specific_business. onResume
 * schedules that Runnable one second later, and onPause cancels it, so the handoff happens only
 * while the fragment is in the foreground. When offline, an offline label and a Retry snackbar run
 * the same logic right away on a later successful check. get_nd_set_appLogo separately fetches a
 * business logo with Volley and shows it with Glide.
 */
package biz.obsalio.passerby.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;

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
import com.google.android.material.snackbar.Snackbar;

import database.DatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

public class SplashScreen extends Fragment {
    /**
     * Posts the navigation Runnable on the thread that created the handler; handler and r are
     * shared by moveForward and onPause.
     */
    private Handler handler;
    private Runnable r;
    /**
     * token is read once in onCreateView, so a token saved while this fragment is alive is not
     * seen until it is recreated.
     */
    String token, deviceId;
    CoordinatorLayout parentlayout;

    TextView appIsOffline;

    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    DatabaseHelper db;

    FragmentManager fm;
    FragmentTransaction ft;
    AlertClass alertClass;

    ImageView vendor_logo, passerby_logo;

    public SplashScreen() {
        // Required empty public constructor

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View viewRoot = inflater.inflate(R.layout.splash_screen, container,
                false);
        // The offline label and its CoordinatorLayout root are used only by the offline branch of
        // isInternetOn, as the label and the snackbar's anchor.
        appIsOffline = (TextView) viewRoot.findViewById(R.id.appisoffline);
        parentlayout = (CoordinatorLayout) viewRoot
                .findViewById(R.id.isOfflineRoot);
        alertClass = new AlertClass();

        // The database is used here only to empty the offer table before leaving the splash.
        db = new DatabaseHelper(getActivity());
        // "myPrefs" must match the file the rest of the app writes the token and device id to.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // An empty default means a missing token is handled as a logged-out user.
        token = prefs.getString("token", "");
        vendor_logo = (ImageView) viewRoot.findViewById(R.id.applogo);
        passerby_logo = (ImageView) viewRoot.findViewById(R.id.imageView3);
        isInternetOn();
        // fm is assigned after isInternetOn returns, which works because the Runnable and the
        // Retry listener only read it later, when they run.
        fm = getFragmentManager();

        // The handler is created here, before onResume can call moveForward.
        handler = new Handler();

        return viewRoot;
    }

    private void get_nd_set_appLogo(){
        // The business id from Constants is sent as a query parameter on the logo endpoint.
        String url = ApiUrls.GET_BUSINESS_LOGO+"?business_id="+ Constants.DYNAMIC_LINK_BUSINESS_ID;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null ,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Loads the URL found under "business_logo" into vendor_logo, showing
                            // the placeholder while loading and the no_image_old drawable if the
                            // load fails.
                            Glide.with(getActivity())
                                    .applyDefaultRequestOptions(new RequestOptions()
                                            .override(0, 0)
                                            .fitCenter()
                                            .placeholder(R.drawable.placeholder)
                                            .error(R.drawable.no_image_old))
                                    .load(response.getString("business_logo"))
                                    .into(vendor_logo);
                            // setClipToOutline exists only from API 21 (Lollipop), so older
                            // devices skip the clipping.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                vendor_logo.setClipToOutline(true);
                            }

                        } catch (JSONException e) {
                            // A response without "business_logo" throws here; the trace is printed
                            // and the logo view is left as it was.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A non-null networkResponse means the server answered with an HTTP status; only
                // when none arrived does the error's class choose the alert.
                if (error != null){
                    if(error.networkResponse != null){
                        if (error.networkResponse.statusCode == 400) {
                            getActivity();
                        }
                    } else {
                        // Each Volley error class maps to its own alert; a type not listed here
                        // shows no alert.
                        if(error instanceof NoConnectionError){
                            alertClass.noConnection(getActivity());
                        } else if(error instanceof TimeoutError){
                            alertClass.serverTimeOut(getActivity());
                        } else if(error instanceof ServerError){
                            alertClass.serverError(getActivity());
                        } else if(error instanceof NetworkError){
                            alertClass.networkError(getActivity());
                        }
                    }
                }

            }
        }) {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                return super.parseNetworkResponse(response);
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Checks connectivity once and either prepares the delayed navigation Runnable or shows the
     * offline UI; it builds r only when the check returns "true".
     */
    @SuppressWarnings("deprecation")
    private void isInternetOn() {

        String internetStatus = NetworkStatus.checkConnection(getActivity());

        // The status is a string, so only "true" and "false" are acted on; any other value
        // prepares no Runnable and shows nothing.
        if (internetStatus.equals("true")) {
            r = new Runnable() {

                @Override
                public void run() {
                    // No saved token sends the user to the login screen instead of a home
                    // activity.
                    if (token.equals("")) {

                        deviceId = prefs.getString("deviceId", "");
                        boolean deviceId_sent_status = prefs.getBoolean(
                                "deviceIdSent", false);
                        // Clears cached offers and resets location, filter, distance, name and
                        // prompt keys so the next screen starts from defaults; apply() updates the
                        // in-memory preferences at once and writes to disk in the background.
                        db.emptyOfferTable();
                        edit = prefs.edit();
                        edit.putBoolean("is_feedback_asked", false);
                        edit.putBoolean("is_hdfeedback_asked", false);
                        edit.remove("latitude");
                        edit.remove("longitude");
                        edit.remove("place");
                        edit.remove("filter");
                        edit.remove("spinner");
                        edit.remove("fName");
                        edit.remove("lName");
                        edit.remove("kmvalue");
                        edit.remove("kmvaluemenu");
                        edit.remove("filtertype");
                        edit.remove("kmvaluegrocery");
                        edit.putBoolean("isUpdateShown", false);
                        edit.apply();
                        if(deviceId.equals("") && deviceId_sent_status){

                            // Replaces whatever is in loginFrame with FirstLoginNew, so the splash
                            // is removed from that container.
                            ft = fm.beginTransaction();
                            ft.replace(R.id.loginFrame, new FirstLoginNew());
                            ft.commit();
                        } else {

                            ft = fm.beginTransaction();
                            ft.replace(R.id.loginFrame, new FirstLoginNew());
                            ft.commit();
                        }

                    } else {
                        // The logged-in path resets the same data as the logged-out path before
                        // leaving this activity.
                        db.emptyOfferTable();
                        edit = prefs.edit();
                        edit.putBoolean("is_feedback_asked", false);
                        edit.putBoolean("is_hdfeedback_asked", false);
                        edit.remove("latitude");
                        edit.remove("longitude");
                        edit.remove("place");
                        edit.remove("filter");
                        edit.remove("spinner");
                        edit.remove("fName");
                        edit.remove("lName");
                        edit.remove("kmvalue");
                        edit.remove("kmvaluemenu");
                        edit.remove("kmvaluegrocery");
                        edit.remove("filtertype");
                        edit.putBoolean("isUpdateShown", false);
                        edit.apply();
                        // Starts the home activity and finishes the host activity, so nothing
                        // after this runs on this screen.
                        open_specific_business();
                    }
                }
            };
        } else if (internetStatus.equals("false")) {
            // Shows the offline label; it stays visible even if a later Retry succeeds.
            appIsOffline.setVisibility(View.VISIBLE);

            // LENGTH_INDEFINITE keeps the snackbar up until the user taps Retry.
            Snackbar snackbar = Snackbar
                    .make(parentlayout, "No Internet Connection",
                            Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String internetStatus1 = NetworkStatus
                                    .checkConnection(getActivity());

                            // On success the Retry performs the same reset and navigation as the
                            // Runnable, but at once, without the one-second delay or the handler.
                            if (internetStatus1.equals("true")) {
                                if (token.equals("")) {
                                    deviceId = prefs.getString("deviceId", "");
                                    boolean deviceId_sent_status = prefs
                                            .getBoolean("deviceIdSent", false);
                                    db.emptyOfferTable();
                                    edit = prefs.edit();
                                    edit.putBoolean("is_feedback_asked", false);
                                    edit.putBoolean("is_hdfeedback_asked", false);
                                    edit.remove("latitude");
                                    edit.remove("longitude");
                                    edit.remove("place");
                                    edit.remove("filter");
                                    edit.remove("spinner");
                                    edit.remove("fName");
                                    edit.remove("lName");
                                    edit.remove("kmvalue");
                                    edit.remove("kmvaluemenu");
                                    edit.remove("kmvaluegrocery");
                                    edit.remove("filtertype");
                                    edit.putBoolean("isUpdateShown", false);
                                    edit.apply();

                                    // Reads the stored device id and its sent flag the same way
                                    // the Runnable does.
                                    if(deviceId.equals("") && deviceId_sent_status == true){
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.loginFrame, new FirstLoginNew());
                                        ft.commit();
                                    } else {
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.loginFrame, new FirstLoginNew());
                                        ft.commit();
                                    }

                                } else {

                                    db.emptyOfferTable();
                                    edit = prefs.edit();
                                    edit.putBoolean("is_feedback_asked", false);
                                    edit.putBoolean("is_hdfeedback_asked", false);
                                    edit.remove("latitude");
                                    edit.remove("longitude");
                                    edit.remove("place");
                                    edit.remove("filter");
                                    edit.remove("spinner");
                                    edit.remove("fName");
                                    edit.remove("lName");
                                    edit.remove("kmvalue");
                                    edit.remove("kmvaluemenu");
                                    edit.remove("kmvaluegrocery");
                                    edit.remove("filtertype");
                                    edit.putBoolean("isUpdateShown", false);
                                    edit.apply();
                                    open_specific_business();
                                }

                            } else {
                                // Still offline: the check runs again, showing the label and a
                                // fresh Retry snackbar.
                                isInternetOn();
                            }

                        }
                    });

            snackbar.show();

        }

    }

    /**
     * Chooses the home screen: in the dynamic-link flow a type of "GROCERY" opens HomeGrocery and
     * any other type opens HomeDeliveryApp; outside that flow HomeGrocery is always used. For
     * example, IS_DYNAMIC_LINK_FLOW true with type "RESTAURANT" goes to HomeDeliveryApp.
     */
    private void open_specific_business(){
        if(Constants.IS_DYNAMIC_LINK_FLOW){

            if(Constants.DYNAMIC_LINK_BUSINESS_TYPE.equals("GROCERY")){
                startActivity(new Intent(getActivity(), HomeGrocery.class));
                // overridePendingTransition is called right after startActivity so the fade
                // replaces the default transition; finish() keeps Back from returning to the
                // splash.
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                getActivity().finish();
            } else {
                startActivity(new Intent(getActivity(), HomeDeliveryApp.class));
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                getActivity().finish();
            }
        } else {
            startActivity(new Intent(getActivity(), HomeGrocery.class));
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            getActivity().finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Called on each resume, so returning to the fragment restarts the full one-second wait.
        moveForward();
    }

    private void moveForward() {
        // Removing first leaves at most one pending copy of r, even when onResume runs several
        // times.
        handler.removeCallbacks(r);
        handler.postDelayed(r, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending navigation while paused; if the fragment pauses 600 ms into the
        // wait, it waits another full 1000 ms after resuming.
        handler.removeCallbacks(r);
    }

}
