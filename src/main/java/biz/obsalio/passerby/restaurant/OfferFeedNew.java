/*
 * Shows a location-aware offer feed as an Android fragment. A Google Play services client finds
 * the device location, Volley fetches offers with a JWT header, and the offers are listed either
 * grouped by locality in a SectionedRecyclerViewAdapter or flat in an OpenOffersAdapter. The
 * chosen category and distance are kept in the "myPrefs" SharedPreferences under "filtertype" and
 * "kmvalue", and seven boolean flags mirror the category in memory. The filter dialog writes both;
 * its apply button, the pull-to-refresh listener and initialCall read them to pick one fetch
 * method. Each fetch first calls clearAdapterAndData, parses the JSON array into OfferEntry
 * objects and stores each one through DatabaseHelper, so readCacheOffers can rebuild the list
 * later without a request. A shared Handler posts a 30 second fallback that hides the spinners,
 * and successful responses and most error paths cancel it.
 */
package biz.obsalio.passerby.restaurant;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.databinding.OfferFeedNewBinding;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferDetailSingle;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;
import biz.obsalio.passerby.restaurant.restaurantadapter.OpenOffersAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import database.DatabaseHelper;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;
import utils.NetworkStatus;

import viewholder.HeaderViewHolder;
import viewholder.ItemViewHolder;

public class OfferFeedNew extends Fragment implements GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener
        , LocationListener
        , View.OnClickListener {

    /**
     * Pull-to-refresh container. Its listener in onCreateView re-runs the fetch for the active
     * category flag. Responses, the error paths and the 30 second fallback in checkHideProgress
     * turn its spinner off, and several of them also re-enable it.
     */
    SwipeRefreshLayout refreshOfferlist;

    /**
     * Entries of the flat list built by getNonSectionOfferBy_filterType. The adapter created there
     * and its click listener index into this same list, so positions reported by the adapter match
     * indexes here until clearAdapterAndData empties it.
     */
    ArrayList<OfferEntry> offerEntries;
    /**
     * Offers read back from the local database in initialCall. An empty result leads to a network
     * load for the saved category. A non-empty one leads to readCacheOffers, which rebuilds the
     * screen with no request.
     */
    ArrayList<OfferEntry> cacheOfferEntries;
    /**
     * Distance bar of the filter dialog. It is rebound each time getDialog runs, so it refers to
     * the most recently built dialog.
     */
    TickSeekBar kmfilter;

    /**
     * token goes into every request as "JWT <token>", and foodieId goes into several URLs. Both
     * are read from prefs once in onCreateView, so a later change in prefs is not seen here until
     * the view is rebuilt. rest_id is filled by checkFoodieSession and compared with an offer's
     * restaurant id when its menu is opened.
     */
    String token,foodieId,rest_id;

    Button apply;

    /**
     * Views of the filter dialog, bound by getDialog. getCheckedFilter repaints them, so it can
     * only run after getDialog has bound the current dialog.
     */
    CardView stared,fitness,myoffer,wellnes,corporate,lifestyle,flash;
    TextView staredTxt,fitnessText,myOfferText,wellnessText,corporateText,lifestyleText,flashText,filterinformation;
    ImageView offerFilter,checkF;

    ConstraintLayout backStared,backFitness,backMyOffer,backWelness,backCorporate,backLifestyle,backFlash;

    /**
     * Last fix from the fused provider. onConnected, checkIsLocation, the permission callback and
     * the delayed default load all read it and copy it into latitude and longitude when it is not
     * null.
     */
    private Location mLocation;
    private LocationManager mLocationManager;

    private LocationRequest mLocationRequest;
    /**
     * Intent action that opens the feed straight on the starred list. ShortcutForStared puts the
     * same string on the launcher shortcut's intent, and onCreateView checks the activity's intent
     * for it.
     */
    public static String ISSTARRED="biz.obsalio.passerby.ViewOffers.ISSTARRED";

    /**
     * Request code sent with the fine-location request and matched in onRequestPermissionsResult.
     * Results carrying any other code are ignored there.
     */
    private static final int REQUEST_LOCATION_PERMISSION=1;

    /**
     * Play services client for the fused location API. onCreate builds and connects it, each
     * checkIsLocation call replaces it with a new one, onStart connects it and onStop disconnects
     * it.
     */
    private GoogleApiClient mclient;

    /**
     * Listens for connectivity changes while the view exists. It acts only when NetworkStatus
     * reports "false": then it closes the location dialog and shows the no-internet alert, stops
     * the refresh spinner and closes the offers dialog.
     */
    BroadcastReceiver registerReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // NetworkStatus returns its state as the text "true" or "false", so the comparison is
            // on strings.
            if (NetworkStatus.checkConnection(getActivity()).equals("false")){
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    alertClass.noInternetAlert(getActivity());
                }

                if (refreshOfferlist != null && refreshOfferlist.isRefreshing()){
                    refreshOfferlist.setRefreshing(false);
                }

                if (getOfferProgress != null){
                    getOfferProgress.isShowing();
                    getOfferProgress.dismiss();
                }
            }
        }
    };

    /**
     * Last known coordinates. They start at 0.0 and keep the previous values when a later lookup
     * returns no fix. A 0.0 in either one is read as no location by the checks that choose between
     * a distance query and the city-wide "Pune" query. They are concatenated into request URLs as
     * they stand, so with no fix a URL carries latitude=0.0.
     */
    double longitude,latitude;

    /**
     * Holds at most one geocoder result for the current fix. locationDisplay joins that result's
     * first address line and its locality with a comma and is shown as a toast.
     */
    List<Address> addresses;
    String locationDisplay="";

    DatabaseHelper db;
    Geocoder geocoder;

    String[] arr;
    /**
     * Used to hide the soft keyboard before a detail fragment is opened from the flat list.
     */
    InputMethodManager imm;

    /**
     * progressDialog shows "Detecting Location" and getOfferProgress shows "Getting offers". Both
     * are non-cancelable and ignore outside touches, so only code can dismiss them.
     */
    ProgressDialog progressDialog,getOfferProgress;

    AlertClass alertClass=new AlertClass();

    /**
     * prefs is the "myPrefs" file. This fragment reads token, foodieid, kmvalue, filtertype,
     * latitude and longitude from it. edit is reused across methods, and each write through it
     * ends in apply().
     */
    SharedPreferences.Editor edit;
    SharedPreferences prefs;

    /**
     * fm comes from getFragmentManager in onCreateView. Every navigation from this feed replaces
     * the container R.id.frame with a new fragment through a new ft.
     */
    FragmentTransaction ft;
    FragmentManager fm;
    RecyclerView openOffer;
    /**
     * Last list request sent. Each fetch method overwrites it, tags it "Request" and gives it the
     * same retry policy.
     */
    JsonArrayRequest offerrequest;
    OpenOffersAdapter openOffersAdapter;

    /**
     * Shared dialog object created once in onCreateView. getOfferData dismisses it before a new
     * load if it is showing, and several button handlers call dismiss on it.
     */
    AlertDialog alertDialog;

    /**
     * Sectioned adapter for the grouped lists, with one SectionOfferFeed per locality. The header
     * and item click handlers inside SectionOfferFeed call back into this field to redraw and to
     * map positions.
     */
    public SectionedRecyclerViewAdapter adapter;

    ImageView imgStared,imgFitness,imgMyoffer,imgWellness,imgCorporate,imgLifestyle,imgFlash;

    /**
     * Category flags. makeFilterTypeSelected and the card clicks in onClick keep at most one of
     * them true. All of them false means the default nearby list.
     */
    boolean isstared,isFitness,isMyOffer,isWellness, isCorporate, isLifestyle;

    /**
     * Current filter dialog. getDialog replaces it on each call, and isLocationEnabled closes it
     * when both location providers are off.
     */
    Dialog dialog;

    boolean isFlash=false;

    LocationListener listener;

    boolean isUpdateDialog;

    Typeface boldType;
    /**
     * HTTP status codes of the mark and unmark requests, captured in their parseNetworkResponse
     * overrides. Volley runs parseNetworkResponse before it delivers onResponse, so onResponse
     * sees the code of its own request and acts only when it is 200.
     */
    int markedstatus,unMarkStatus;
    private FirebaseAnalytics mFirebaseAnalytics;
    TextView noOfferview;
    AppEventsLogger logger;
    /**
     * is_session is set from in_queue or in_session by checkFoodieSession, then set again on every
     * menu tap by comparing rest_id with the offer's restaurant id. The result is passed to the
     * menu fragment as "in_session".
     */
    boolean is_session=false;
    String session_restId="";

    /**
     * View binding for the fragment layout. Its root is returned from onCreateView, and the other
     * views are looked up inside it.
     */
    OfferFeedNewBinding offerfeed;
    /**
     * Handler for the 30 second fallback posted by checkHideProgress. It is created on the main
     * thread, so its runnables may touch views. Responses and handled errors call
     * removeCallbacksAndMessages(null), which drops every pending fallback at once, not only the
     * one for their own request.
     */
    Handler progressHandle;

    /**
     * Builds the feed view and sets up the host activity's toolbar and bottom navigation, then
     * starts a load: straight to the starred list when launched by the starred shortcut action,
     * otherwise through initialCall. The host is cast to ActivityTwo directly, so the fragment
     * must be hosted by that activity. checkF, the filter icon, is looked up on the activity
     * rather than in this view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        offerfeed = OfferFeedNewBinding.inflate(inflater, container, false);
        View rootView = offerfeed.getRoot();

        mFirebaseAnalytics=FirebaseAnalytics.getInstance(getActivity());

        logger=AppEventsLogger.newLogger(getActivity());

        noOfferview=(TextView)rootView.findViewById(R.id.noOffer);
        filterinformation=rootView.findViewById(R.id.filterinfo);
        checkF=(ImageView)getActivity().findViewById(R.id.checkFilter);
        adapter=new SectionedRecyclerViewAdapter();
        // The copperplate font from the app's assets is used for the filter title and for the
        // applied-filter label below the toolbar.
        boldType=Typeface.createFromAsset(getActivity().getAssets(),"fonts/copperplate.ttf");
        offerfeed.filterTxt.setTypeface(boldType);

        if (adapter != null ){
            adapter.removeAllSections();
        }
        ((ActivityTwo)getActivity()).seeNotifications.setBackgroundResource(R.drawable.beforenotifyclick);
        ((ActivityTwo)getActivity()).filterIcon.setVisibility(View.VISIBLE);
        ((ActivityTwo)getActivity()).seeNotifications.setClickable(true);
        ((ActivityTwo)getActivity()).bottomNav.setVisibility(View.VISIBLE);
        ((ActivityTwo)getActivity()).seeNotifications.setVisibility(View.VISIBLE);
        ((ActivityTwo)getActivity()).makeOffersSelected();

        // CONNECTIVITY_ACTION is broadcast on every network change. The receiver itself only acts
        // when the check reports offline.
        IntentFilter filter=new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Registered on the activity. onDestroyView unregisters it from the same activity.
        getActivity().registerReceiver(registerReceiver,filter);

        refreshOfferlist=(SwipeRefreshLayout) rootView.findViewById(R.id.refreshOffer);

        prefs=getActivity().getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
        refreshOfferlist.setColorSchemeResources(R.color.darkPink);

        // Both values fall back to empty strings when the keys are missing. Requests then send the
        // header "JWT " with no token, and URLs carry an empty foodie id.
        token=prefs.getString("token","");
        foodieId=prefs.getString("foodieid","");

        db=new DatabaseHelper(getActivity());
        // Addresses from this geocoder come back in the device's default locale. They are used
        // only for the location toast.
        geocoder=new Geocoder(getActivity(), Locale.getDefault());
        progressDialog=new ProgressDialog(getActivity());

        initializeProgressDiaogs();

        imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        alertDialog=new AlertDialog.Builder(getActivity()).create();

        openOffer = (RecyclerView) rootView.findViewById(R.id.openOffers);
        openOffer.setHasFixedSize(true);

        openOffer.getItemAnimator().setChangeDuration(0);
        // Zeroing the change duration and then removing the animator turns item animations off
        // completely. notifyItemChanged after a star tap therefore redraws the card without a
        // cross-fade.
        openOffer.setItemAnimator(null);
        openOffer.setLayoutManager( new LinearLayoutManager(getActivity()));
        openOffer.setVisibility(View.VISIBLE);

        offerEntries=new ArrayList<>();
        progressHandle=new Handler();

        // The activity's filter icon and the label under it both open the filter dialog. Each tap
        // builds a new dialog through getDialog.
        checkF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog();
            }
        });

        filterinformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog();
            }
        });

        filterinformation.setTypeface(boldType);

        // Kept in a field because the click handlers in SetAdapter, in
        // getNonSectionOfferBy_filterType and in SectionOfferFeed all use it for their
        // transactions.
        fm=getFragmentManager();

        // A launch with the ISSTARRED action loads the starred list directly and saves "Starred"
        // as the category. The action is cleared first, so a later rebuild of this view takes the
        // normal initialCall path instead of reopening the starred list.
        if (getActivity().getIntent().getAction() != null){
            if (ISSTARRED.equals(getActivity().getIntent().getAction())){
                getActivity().getIntent().setAction(null);
                // Offline with the starred action, only an alert is shown. No cached list is
                // loaded on this path.
                if (NetworkStatus.checkConnection(getActivity()).equals("true")){
                    edit=prefs.edit();
                    edit.putString("filtertype", "Starred");
                    edit.apply();

                    // Every call site passes "Pune" as the distance, so the starred and my-offer
                    // requests never carry a distance parameter.
                    getNonSectionOfferBy_filterType("Pune",true,false);
                    checkHideProgress();
                }else{
                    alertClass.noInternetAlert(getActivity());
                }
            }else{
                initialCall();
            }
        }else{
            initialCall();
        }

        // With a connection, re-runs the fetch for whichever flag is set, checked in the order
        // starred, fitness, my offers, wellness, corporate, lifestyle, flash, then the default
        // list. The fitness, lifestyle, flash and default lists call checkIsLocation first. When
        // it fails they only stop the spinner and show a toast. Wellness and corporate send no
        // request and just update the label.
        refreshOfferlist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The listener can fire after the fragment has been detached, when getActivity
                // returns null. In that case it does nothing.
                if (getActivity() != null ){
                    if (NetworkStatus.checkConnection(getActivity()).equals("true")){
                        if (isstared){
                            // Runs before each new request, so the previous list disappears while
                            // the new one loads.
                            clearAdapterAndData();
                            String kmvalue=prefs.getString("kmvalue","");
                            getNonSectionOfferBy_filterType("Pune",true,false);
                            checkHideProgress();

                            setFiterApliedInfo("Starred",kmvalue);
                            checkFoodieSession();
                        }
                        else if (isFitness){
                            // checkIsLocation also rebuilds the location client and stores any new
                            // fix in prefs. Its result only says whether non-zero coordinates are
                            // known.
                            if (checkIsLocation()){
                                clearAdapterAndData();
                                String kmvalue=prefs.getString("kmvalue","");
                                setFiterApliedInfo("Fitness",kmvalue);
                                getSectionOfferBy_filterType(kmvalue , "FITNESS");
                                checkHideProgress();

                                checkFoodieSession();
                            }else{
                                if (refreshOfferlist.isRefreshing()){
                                    refreshOfferlist.setRefreshing(false);
                                }
                                Toast.makeText(getActivity(),"Location not detected",Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (isMyOffer){
                            clearAdapterAndData();
                            String kmvalue=prefs.getString("kmvalue","");
                            setFiterApliedInfo("Your",kmvalue);
                            getNonSectionOfferBy_filterType("Pune",false,true);
                            checkHideProgress();

                            checkFoodieSession();
                        }
                        else if (isWellness){
                            // Wellness and corporate have no endpoint here. Refresh clears the
                            // list, relabels it and stops the spinner.
                            clearAdapterAndData();
                            String kmvalue=prefs.getString("kmvalue","");
                            setFiterApliedInfo("Wellness",kmvalue);
                            checkFoodieSession();
                            refreshOfferlist.setRefreshing(false);
                        }
                        else if (isCorporate){
                            clearAdapterAndData();
                            String kmvalue=prefs.getString("kmvalue","");
                            setFiterApliedInfo("Corporate",kmvalue);
                            checkFoodieSession();
                            refreshOfferlist.setRefreshing(false);
                        }
                        else if(isLifestyle){
                            if (checkIsLocation()){
                                clearAdapterAndData();
                                String kmvalue=prefs.getString("kmvalue","");
                                setFiterApliedInfo("Lifestyle",kmvalue);
                                getSectionOfferBy_filterType(kmvalue , "SPA");
                                checkHideProgress();

                                checkFoodieSession();
                            }else{
                                if (refreshOfferlist.isRefreshing()){
                                    refreshOfferlist.setRefreshing(false);
                                }
                                Toast.makeText(getActivity(),"Location not detected",Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if(isFlash){
                            if(checkIsLocation()){
                                clearAdapterAndData();
                                String kmvalue=prefs.getString("kmvalue","");
                                setFiterApliedInfo("Flash",kmvalue);
                                getFlashOffers(kmvalue);
                                checkHideProgress();

                                checkFoodieSession();
                            }else{
                                if (refreshOfferlist.isRefreshing()){
                                    refreshOfferlist.setRefreshing(false);
                                }

                                Toast.makeText(getActivity(),"Location not detected",Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Default nearby list. It uses the saved distance, which may be "2" to
                            // "10" or "Pune".
                            if (checkIsLocation()){
                                clearAdapterAndData();
                                String kmvalue=prefs.getString("kmvalue","");

                                setFiterApliedInfo("",kmvalue);
                                getOfferData(kmvalue);
                                checkHideProgress();

                                checkFoodieSession();
                            }else{
                                if (refreshOfferlist.isRefreshing()){
                                    refreshOfferlist.setRefreshing(false);
                                }

                                Toast.makeText(getActivity(),"Location not detected",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
        // Sets the filter icon from the saved prefs after the first load has been started.
        checkFilterApplied();

        return rootView;
    }

    /**
     * Configures the two blocking dialogs. It must run before initialCall, because
     * checkHideProgress shows getOfferProgress.
     */
    private void initializeProgressDiaogs() {
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Detecting Location");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Created here and not in onCreateView. Both dialogs belong to the activity that is
        // current when the view is built.
        getOfferProgress=new ProgressDialog(getActivity());
        getOfferProgress.setTitle("Please wait");
        getOfferProgress.setMessage("Getting offers");
        getOfferProgress.setCancelable(false);
        getOfferProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Logs the view to Firebase and the Facebook logger, then picks the first load. With location
     * services off it loads the city-wide list. With them on but no fine-location permission, it
     * requests the permission and lets onRequestPermissionsResult do the load. With the permission
     * granted, it rebuilds the list from a non-empty cache or fetches the saved category. With
     * location services on and no connection it loads nothing.
     */
    private void initialCall(){
        Bundle bundle=new Bundle();
        bundle.putString("offers","offers_viewed");
        mFirebaseAnalytics.logEvent("restaurant_offers",bundle);
        logger.logEvent("restaurant_offers_viewed");

        // isLocationEnabled shows its own alert when it returns false. The branch below then loads
        // the city-wide list without coordinates from a new fix.
        if (isLocationEnabled(getActivity().getApplicationContext())){
            boolean checkForPermission=checkForPermission();

            if (NetworkStatus.checkConnection(getActivity()).equals("true")){
                // Only fine location is checked. A user who granted coarse location alone is asked
                // again.
                if (!checkForPermission){
                    getLocationPermission();
                } else {
                    // A non-empty cache skips the network entirely. Pull-to-refresh or apply
                    // fetches fresh data later.
                    cacheOfferEntries=db.getCacheOffers();
                    if (cacheOfferEntries.size() == 0){
                        String filterType=prefs.getString("filtertype","");
                        prefs.getString("kmvalue","");
                        // Restores the flags from the stored category. An empty or unknown value
                        // leaves them as they were, which is all false on a new fragment, so the
                        // default branch runs.
                        makeFilterTypeSelected(filterType);

                        // Each category fetches and then relabels the list with the saved
                        // distance. The starred and my-offer requests send no distance, so the
                        // label shows a distance the list does not use.
                        if (isstared){
                            if (getActivity() != null){
                                String kmvalue2=prefs.getString("kmvalue","");
                                getNonSectionOfferBy_filterType("Pune",true,false);
                                checkHideProgress();

                                checkFoodieSession();
                                setFiterApliedInfo("Starred",kmvalue2);
                            }
                        }else if(isMyOffer){
                            if (getActivity() != null ){
                                String kmvalue=prefs.getString("kmvalue","");
                                getNonSectionOfferBy_filterType("Pune",false,true);
                                checkHideProgress();

                                checkFoodieSession();
                                setFiterApliedInfo("Your",kmvalue);
                            }
                        }
                        else if (isFlash){
                            if (getActivity() != null){
                                String kmvalue=prefs.getString("kmvalue","");
                                getFlashOffers(kmvalue);
                                checkFoodieSession();
                                setFiterApliedInfo("Flash",kmvalue);
                                checkHideProgress();
                            }
                        }
                        else if(isWellness){
                            // Wellness and corporate send no request. They only show the
                            // empty-list view and the label.
                            String kmvalue=prefs.getString("kmvalue","");
                            noOfferview.setVisibility(View.VISIBLE);
                            openOffer.setVisibility(View.GONE);
                            setFiterApliedInfo("Wellness",kmvalue);
                        }
                        else if(isLifestyle){
                            if (getActivity() != null){
                                String kmvalue=prefs.getString("kmvalue","");
                                getSectionOfferBy_filterType(kmvalue , "SPA");
                                checkFoodieSession();
                                setFiterApliedInfo("Lifestyle",kmvalue);
                                checkHideProgress();
                            }
                        }
                        else if(isCorporate){
                            String kmvalue=prefs.getString("kmvalue","");
                            noOfferview.setVisibility(View.VISIBLE);
                            openOffer.setVisibility(View.GONE);
                            setFiterApliedInfo("Corporate",kmvalue);
                        }
                        else if ( isFitness){
                            if (getActivity() != null ){
                                String kmvalue=prefs.getString("kmvalue","");
                                getSectionOfferBy_filterType(kmvalue , "FITNESS");
                                checkFoodieSession();
                                setFiterApliedInfo("Fitness",kmvalue);
                                checkHideProgress();
                            }
                        }
                        else if (isstared == false && isFitness == false && isMyOffer == false && isWellness == false
                                && isCorporate == false && isLifestyle == false && isFlash == false ){

                            // Reached only when every flag is false. The "Getting offers" dialog
                            // and its 30 second fallback start at once, and the runnable below
                            // waits 3000 ms before it decides which query to send.
                            checkHideProgress();

                            // Give the location client time to deliver a fix before loading offers
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null){
                                        // If the client is not connected yet, updates are not
                                        // requested, and the runnable uses whatever mLocation
                                        // already holds.
                                        if (mclient.isConnected()){
                                            startLocationUpdates();
                                        }
                                        if (mLocation != null){
                                            latitude=mLocation.getLatitude();
                                            longitude=mLocation.getLongitude();

                                            edit=prefs.edit();
                                            edit.putString("latitude", String.valueOf(latitude));
                                            edit.putString("longitude", String.valueOf(longitude));

                                            edit.apply();

                                            try {
                                                // Asks for at most one address. An IOException from
                                                // the geocoder is only logged and does not stop the
                                                // offer load below.
                                                addresses=geocoder.getFromLocation(latitude,longitude,1);
                                                if(addresses != null){
                                                    if(addresses.size() > 0){
                                                        String addTxt=addresses.get(0).getAddressLine(0);
                                                        String local=addresses.get(0).getLocality();
                                                        locationDisplay=addTxt+","+local;
                                                    }

                                                    if (getActivity() != null){
                                                        Toast.makeText(getActivity(),locationDisplay, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }else{
                                            Toast.makeText(getActivity(),"Location not Detected",Toast.LENGTH_SHORT).show();
                                        }

                                        // Chooses the query from the coordinates. Non-zero values
                                        // save "2" as the distance and show the normal filter
                                        // icon. Otherwise the city-wide "Pune" query is used and
                                        // the icon shows as selected, matching checkFilterApplied,
                                        // which shows the normal icon only for "2" or "" with no
                                        // category. Both paths reset the category to "".
                                        if (latitude != 0.0 && longitude != 0.0) {
                                            checkF.setImageDrawable(getResources().getDrawable(R.drawable.filternormal));
                                            edit=prefs.edit();
                                            edit.putString("kmvalue","2");
                                            edit.putString("filtertype","");
                                            edit.apply();

                                            setFiterApliedInfo("","2");

                                            getOfferData("2");
                                            checkFoodieSession();
                                        } else {
                                            checkF.setImageDrawable(getResources().getDrawable(R.drawable.filterselected));
                                            edit=prefs.edit();
                                            edit.putString("kmvalue","Pune");
                                            edit.putString("filtertype","");
                                            edit.apply();

                                            setFiterApliedInfo("","Pune");

                                            getOfferData("Pune");
                                            checkFoodieSession();
                                        }
                                    }
                                }
                            },3000);
                        }
                    }else{
                        // Cached rows exist, so the saved category is rebuilt from the database.
                        // readCacheOffers declares JSONException, which is why this call sits in a
                        // try block.
                        try {
                            readCacheOffers();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else {
            // Location services off: the city-wide list loads regardless of permission. The URL
            // still carries the stored latitude and longitude, which are 0.0 if no fix was ever
            // taken.
            checkF.setImageDrawable(getResources().getDrawable(R.drawable.filterselected));
            edit=prefs.edit();
            edit.putString("kmvalue","Pune");
            edit.putString("filtertype","");
            edit.apply();

            setFiterApliedInfo("","Pune");

            getOfferData("Pune");
            checkFoodieSession();
        }
    }

    /**
     * Returns true when either the GPS or the network provider is on, and an exception from either
     * lookup counts as that provider being off. When both are off it closes the filter dialog if
     * it is showing and shows an alert, so callers that get false need not explain why.
     */
    private boolean isLocationEnabled(Context context) {
        boolean gps_enabled = false;
        boolean network_enabled = false;
        LocationManager lm;

        lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }

        if (!gps_enabled && !network_enabled) {
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }

            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
            builder.setTitle("Alert");
            builder.setMessage("Please enable your Location Services to get Offers near your Location");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Buttons of a builder-made dialog close that dialog themselves. This call
                    // acts on the shared alertDialog field.
                    alertDialog.dismiss();
                }
            });
            builder.show();
            return false;
        }else
            return true;
    }

    /**
     * Refreshes the fix and reports whether usable coordinates are known. It asks for updates,
     * reads the last location, then replaces the client with a new one and starts connecting it.
     * With a fix, it stores the coordinates in prefs and a geocoded label in locationDisplay. It
     * returns true when latitude and longitude are both non-zero, which includes values kept from
     * an earlier fix when this lookup returns null.
     */
    public boolean checkIsLocation()
    {
        // Reads from the client that exists before the rebuild below. startLocationUpdates catches
        // the IllegalStateException thrown when that client is not connected.
        startLocationUpdates();
        mLocation=LocationServices.FusedLocationApi.getLastLocation(mclient);

        if (mLocation == null){
            startLocationUpdates();
        }
        // The old client is disconnected and a new one built with this fragment as its callbacks.
        // connect() is asynchronous, so the isConnected check right after it is normally false,
        // and onConnected reads the fix once the new connection is up.
        mclient.disconnect();
        mclient=new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        mclient.connect();
        if (mclient.isConnected()){
            startLocationUpdates();
        }

        // mLocation was read from the old client before the rebuild, so a fix found there still
        // counts here.
        if (mLocation != null){
            latitude=mLocation.getLatitude();
            longitude=mLocation.getLongitude();

            edit=prefs.edit();
            edit.putString("latitude", String.valueOf(latitude));
            edit.putString("longitude", String.valueOf(longitude));

            edit.apply();

            try {
                addresses=geocoder.getFromLocation(latitude,longitude,1);
                if(addresses != null){
                    if(addresses.size() > 0){
                        String addTxt=addresses.get(0).getAddressLine(0);
                        String local=addresses.get(0).getLocality();
                        locationDisplay=addTxt+","+local;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(getActivity(),"Location not Detected",Toast.LENGTH_SHORT).show();
        }

        // With no fix this call, the fields still hold the last coordinates seen, so a fix from
        // earlier in the session still gives true.
        if (latitude != 0.0 && longitude != 0.0) {
            return  true;
        }else{
            return false;
        }
    }

    /**
     * Rebuilds the list from the local database without a request, choosing the source from the
     * saved category. Starred reads db.getMarkedOfferEntries and my offers reads
     * db.getCacheOffers, both shown flat through SetAdapter. Fitness and lifestyle filter the
     * stored JSON on business_type "FITNESS" or "SPA". Flash and the default list group all stored
     * JSON by locality. Wellness and corporate only update the label.
     */
    public void readCacheOffers() throws JSONException {
        String filterType=prefs.getString("filtertype","");
        makeFilterTypeSelected(filterType);

        // Labels the list first with the raw stored type, for example "Starred offers within 2
        // Km". The branches below overwrite the label with their own wording; only the starred
        // branch keeps this one.
        setFiterApliedInfo(filterType,prefs.getString("kmvalue",""));

        if (openOffersAdapter != null){
            openOffersAdapter.clear();
            openOffersAdapter.clearSpa();
        }

        if (adapter != null){
            adapter.removeAllSections();
        }

        ArrayList<OfferEntry> finalEntries=new ArrayList<>();

        // An empty starred list shows the no-offer view instead of an empty adapter.
        if (isstared){
            finalEntries=new ArrayList<>();
            finalEntries=db.getMarkedOfferEntries();

            if (finalEntries.size() == 0){
                openOffer.setVisibility(View.GONE);
                noOfferview.setVisibility(View.VISIBLE);
            }else{
                SetAdapter(finalEntries);
            }

        }
        else if (isFitness){
            // Pull-to-refresh stays enabled so the user can reach the network from the cached
            // view.
            String kmvalue=prefs.getString("kmvalue","");
            setFiterApliedInfo("Fitness",kmvalue);

            refreshOfferlist.setEnabled(true);
            if (adapter != null){
                adapter.removeAllSections();
            }

            // The stored JSON covers all business types. getCacheSectionCommon keeps only the
            // FITNESS rows of each locality, so a locality can yield no entries.
            JSONArray offerEntries=db.getOfflineOfferJson();

            List<String> locList = null;
            try {
                locList = getLocality(offerEntries);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            boolean sectionAvailble = false;

            // Visibility rule for the typed lists. Once any section has been added, a later empty
            // locality leaves the list visible. Before that, an empty locality hides the list and
            // shows the no-offer view. The list ends visible exactly when at least one section was
            // added. With no localities at all, visibility is left as it was.
            for(String loc:locList){
                ArrayList<OfferEntry> entries=getCacheSectionCommon(loc,offerEntries,"FITNESS");

                if(entries.size() > 0){
                    SectionOfferFeed sectionOfferFeed=new SectionOfferFeed(loc,entries);
                    adapter.addSection(sectionOfferFeed);

                    openOffer.setAdapter(adapter);
                    openOffer.setVisibility(View.VISIBLE);
                    noOfferview.setVisibility(View.GONE);
                    sectionAvailble = true;

                }else {

                    if (openOffer.getVisibility()==View.VISIBLE && sectionAvailble == true){
                        openOffer.setVisibility(View.VISIBLE);
                        noOfferview.setVisibility(View.GONE);
                        refreshOfferlist.setEnabled(true);
                    }else {
                        openOffer.setVisibility(View.GONE);
                        noOfferview.setVisibility(View.VISIBLE);
                    }

                }

                openOffer.setAdapter(adapter);
            }

        }
        else if(isMyOffer){
            // My offers comes from db.getCacheOffers, the same call initialCall uses to decide
            // whether a cache exists.
            String kmvalue=prefs.getString("kmvalue","");
            setFiterApliedInfo("Your",kmvalue);

            ArrayList<OfferEntry>myOffers=new ArrayList<>();
            myOffers=db.getCacheOffers();

            if (myOffers.size() == 0){
                openOffer.setVisibility(View.GONE);
                noOfferview.setVisibility(View.VISIBLE);
            }else {
                SetAdapter(myOffers);
            }
        }
        else if(isWellness){
            // Wellness and corporate keep no list, so only the label changes here.
            String kmvalue=prefs.getString("kmvalue","");
            setFiterApliedInfo("Wellness",kmvalue);

        }
        else if(isCorporate){
            String kmvalue=prefs.getString("kmvalue","");
            setFiterApliedInfo("Corporate",kmvalue);

        }
        else if(isLifestyle){
            String kmvalue=prefs.getString("kmvalue","");
            setFiterApliedInfo("Lifestyle",kmvalue);

            // Same steps and the same visibility rule as the fitness branch, filtered on "SPA".
            refreshOfferlist.setEnabled(true);
            if (adapter != null){
                adapter.removeAllSections();
            }

            JSONArray offerEntries=db.getOfflineOfferJson();

            List<String> locList = null;
            try {
                locList = getLocality(offerEntries);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            boolean sectionAvailble = false;

            for(String loc:locList){
                ArrayList<OfferEntry> entries=getCacheSectionCommon(loc,offerEntries,"SPA");
                if(entries.size() > 0){
                    SectionOfferFeed sectionOfferFeed=new SectionOfferFeed(loc,entries);
                    adapter.addSection(sectionOfferFeed);

                    openOffer.setAdapter(adapter);
                    openOffer.setVisibility(View.VISIBLE);
                    noOfferview.setVisibility(View.GONE);
                    sectionAvailble = true;

                }else {

                    if (openOffer.getVisibility()==View.VISIBLE && sectionAvailble == true){
                        openOffer.setVisibility(View.VISIBLE);
                        noOfferview.setVisibility(View.GONE);
                        refreshOfferlist.setEnabled(true);
                    }else {
                        openOffer.setVisibility(View.GONE);
                        noOfferview.setVisibility(View.VISIBLE);
                    }

                }
            }

        }
        else if(isFlash){
            // Flash rows come from the same stored JSON as the other categories, and no
            // business-type filter is applied.
            String kmvalue=prefs.getString("kmvalue","");
            setFiterApliedInfo("Flash",kmvalue);
            refreshOfferlist.setEnabled(true);

            if (!adapter.equals("")) {
                adapter.removeAllSections();
            }

            JSONArray flashArray=db.getOfflineOfferJson();

            List<String> localities = null;
            try {
                localities = getLocality(flashArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for(String loc:localities){
                // getCacheSectionOffers applies no type filter. A locality gets no section only
                // when every row in it failed to parse.
                ArrayList<OfferEntry> entry=getCacheSectionOffers(loc,flashArray);

                if(entry.size()>0){
                    SectionOfferFeed sectionOfferFeed=new SectionOfferFeed(loc,entry);
                    adapter.addSection(sectionOfferFeed);
                }

                openOffer.setAdapter(adapter);
            }
        }
        else{
            // Default list: every cached row is grouped by locality, in alphabetical order.
            String kmvalue=prefs.getString("kmvalue","");
            setFiterApliedInfo("",kmvalue);

            refreshOfferlist.setEnabled(true);

            if (adapter != null){
                adapter.removeAllSections();
            }

            JSONArray offerEntries=db.getOfflineOfferJson();

            List<String> locList = null;
            try {
                locList = getLocality(offerEntries);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The adapter is set on each iteration, so it is attached once the loop has run at
            // least once, even if every section is empty.
            for(String loc:locList){

                ArrayList<OfferEntry> entries=getCacheSectionOffers(loc,offerEntries);

                if(entries.size() > 0){
                    SectionOfferFeed sectionOfferFeed=new SectionOfferFeed(loc,entries);
                    adapter.addSection(sectionOfferFeed);
                }

                openOffer.setAdapter(adapter);
            }
        }
    }

    /**
     * Shows a flat list through a new OpenOffersAdapter and wires its row actions. The listener
     * keeps finalEntries, so the adapter positions it receives index into the list it was built
     * from. A later SetAdapter call replaces both the adapter and the list.
     */
    private void SetAdapter(final ArrayList<OfferEntry> finalEntries){
        openOffersAdapter=new OpenOffersAdapter(finalEntries,getActivity().getApplicationContext());
        openOffer.setAdapter(openOffersAdapter);
        openOffersAdapter.notifyDataSetChanged();

        openOffersAdapter.setOnItemClickListener(new OpenOffersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Detail navigation differs by category. Starred pushes a back-stack entry named
                // "OfferDetailSingle". Flash replaces the fragment without a back-stack entry. The
                // other categories name the entry after the current fragment's toString. The
                // static OfferDetailSingle.isFlash is set before each open.
                if (isstared){
                    OfferDetailSingle.isFlash = false;

                    imm.hideSoftInputFromWindow(openOffer.getWindowToken(),0);
                    String offerId = finalEntries.get(position).getOfferId();

                    OfferDetailSingle offerDetail = new OfferDetailSingle();
                    Bundle arg = new Bundle();
                    arg.putString("offerid", offerId);
                    offerDetail.setArguments(arg);

                    ft = fm.beginTransaction();
                    ft.replace(R.id.frame,offerDetail);

                    ft.addToBackStack("OfferDetailSingle");
                    ft.commit();
                }
                else if (isFlash){
                    OfferDetailSingle.isFlash = true;

                    imm.hideSoftInputFromWindow(openOffer.getWindowToken(),0);
                    String offerId = finalEntries.get(position).getOfferId();

                    OfferDetailSingle offerDetail = new OfferDetailSingle();
                    Bundle arg = new Bundle();
                    arg.putString("offerid", offerId);
                    offerDetail.setArguments(arg);

                    ft = fm.beginTransaction();
                    ft.replace(R.id.frame,offerDetail);

                    ft.commit();
                }
                else{
                    OfferDetailSingle.isFlash = false;
                    imm.hideSoftInputFromWindow(openOffer.getWindowToken(),0);
                    String offerId = finalEntries.get(position).getOfferId();

                    OfferDetailSingle offerDetail = new OfferDetailSingle();
                    Bundle arg = new Bundle();
                    arg.putString("offerid", offerId);
                    offerDetail.setArguments(arg);

                    ft = fm.beginTransaction();
                    ft.replace(R.id.frame,offerDetail);

                    // Read before commit, so this is still the fragment currently in R.id.frame.
                    Fragment current=fm.findFragmentById(R.id.frame);

                    ft.addToBackStack(current.toString());
                    ft.commit();
                }
            }

            @Override
            public void onMarked(int position) {
                if (isstared){
                    String foodieId=prefs.getString("foodieid","");
                    if (finalEntries != null){
                        String offerId=finalEntries.get(position).getOfferId();
                        markOfferForMe(offerId,foodieId);
                        db.updateOfferMarked(offerId);
                    }
                }
                else if (isMyOffer){
                    String foodieId=prefs.getString("foodieid","");
                    if (finalEntries != null){
                        String offerId=finalEntries.get(position).getOfferId();
                        markOfferForMe(offerId,foodieId);
                        db.updateOfferMarked(offerId);
                    }
                }
                else{
                    String foodieId=prefs.getString("foodieid","");

                    if (finalEntries != null){
                        String offerId=finalEntries.get(position).getOfferId();
                        markOfferForMe(offerId,foodieId);
                        db.updateOfferMarked(offerId);
                    }
                }
            }

            @Override
            public void onUnmarked(int position) {
                // Starred and my-offers lists are rebuilt from the cache right after the local row
                // is unmarked, so the list shown reflects the new state.
                if (isstared){
                    String foodieId=prefs.getString("foodieid","");
                    if (finalEntries != null){
                        final String offerId=finalEntries.get(position).getOfferId();
                        unmarkOfferForMe(offerId,foodieId);
                        db.updateOfferUnmarked(offerId);

                        openOffersAdapter.clear();
                        try {
                            readCacheOffers();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if (isMyOffer){
                    String foodieId=prefs.getString("foodieid","");
                    if (finalEntries != null){
                        final String offerId=finalEntries.get(position).getOfferId();
                        unmarkOfferForMe(offerId,foodieId);
                        db.updateOfferUnmarked(offerId);
                        try {
                            readCacheOffers();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    // In the other categories the row stays in the list, and only the server and
                    // the local row change.
                    String foodieId=prefs.getString("foodieid","");
                    if (finalEntries != null){
                        final String offerId=finalEntries.get(position).getOfferId();
                        unmarkOfferForMe(offerId,foodieId);
                        db.updateOfferUnmarked(offerId);
                    }
                }
            }

            @Override
            public void onCallSelected(int position) {
                // Asks before dialling. ACTION_DIAL only opens the dialer with the number filled
                // in, so no call permission is needed.
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setTitle("Call Confirmation");
                builder.setMessage("Do you really want to call ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        // position is the one the adapter reported when the call button was
                        // tapped. It still indexes finalEntries when Yes is pressed.
                        intent.setData(Uri.parse("tel:"+finalEntries.get(position).getRestContact()));
                        getActivity().startActivity(intent);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                builder.show();
            }

            @Override
            public void onDirectionDelected(int position) {
                // coordinate needs numeric or empty latitude and longitude on the entry. A null or
                // other non-numeric value throws here.
                float lat = coordinate(finalEntries.get(position).getLatitude());
                float longi = coordinate(finalEntries.get(position).getLongitude());

                // A non-empty place id opens a Maps search URL with the coordinates and
                // query_place_id. A null place id opens a plain loc: URL, and an empty one opens
                // nothing. resolveActivity returning null means no installed app handles the
                // intent, and then nothing is started.
                if (finalEntries.get(position).getPlaceId() != null){
                    if (!finalEntries.get(position).getPlaceId().equals("")){
                        Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query="+lat +"," + longi +"&query_place_id="+finalEntries.get(position).getPlaceId());
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(mapIntent);
                        }
                    }
                }else {
                    // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                    // language. %f prints six decimals, so 12.5 and 77.25 give
                    // q=loc:12.500000,77.250000.
                    String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", lat, longi);
                    Intent intentMap = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    if (intentMap.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intentMap);
                    }
                }
            }
        });
    }

    /**
     * Builds one locality's entries from stored JSON, keeping rows whose business_type equals
     * isType exactly. An element missing any key is logged and skipped, so a bad row drops out and
     * does not fail the list. Unlike getSectionCommon it writes nothing to the database, because
     * the rows already come from there.
     */
    public ArrayList<OfferEntry> getCacheSectionCommon(String loc, JSONArray jsonArray, String isType) {
        ArrayList<OfferEntry> entries=new ArrayList<>();

        for ( int i=0;i<jsonArray.length();i++){
            try {
                JSONObject jsonObject=jsonArray.getJSONObject(i);

                // getString throws for a missing key. The catch below covers only this element,
                // and the loop goes on with the next one.
                if (jsonObject.getString("business_type").equals(isType)){
                    String locality=jsonObject.getString("locality");

                    if (loc.equals(locality)){
                        OfferEntry entry=new OfferEntry();
                        entry.setOfferId(jsonObject.getString("offer_id"));
                        entry.setRestName(jsonObject.getString("Restaurant Name"));
                        entry.setRestId(jsonObject.getString("Restaurant id"));
                        entry.setRestAddress(jsonObject.getString("Restaurant Address"));
                        entry.setOfferName(jsonObject.getString("offer_name"));
                        entry.setOfferDescription(jsonObject.getString("offer_description"));
                        entry.setMinBill(jsonObject.getString("Minimum Bill"));
                        entry.setMaxDiscount(jsonObject.getString("Maximum Discount"));
                        entry.setValidity(jsonObject.getString("valid_until"));
                        entry.setIsMarked(jsonObject.getString("status"));
                        entry.setOffCode(jsonObject.getString("offer_code"));
                        entry.setIsFinal(jsonObject.getString("finalize"));
                        String contact=jsonObject.getString("contact_number");
                        String lat=jsonObject.getString("latitude");
                        String longi=jsonObject.getString("longitude");
                        String placeId=jsonObject.getString("place_id");
                        String rest_distance=jsonObject.getString("restaurant_distance");
                        String businessType=jsonObject.getString("business_type");
                        String isopen = jsonObject.getString("business_hour");

                        entry.setPlaceId(placeId);
                        entry.setRest_distance(rest_distance);
                        entry.setBusinessType(businessType);
                        entry.setIsOpen(isopen);

                        // Empty coordinates are not copied onto the entry. The direction handler
                        // in SectionOfferFeed treats a null or empty value as 0.
                        if (lat != null && !lat.equals("")){
                            entry.setLatitude(lat);
                        }

                        if (longi != null && !longi.equals("")){
                            entry.setLongitude(longi);
                        }

                        if (contact != null){
                            if (!contact.equals("")){
                                entry.setRestContact(contact);
                            }else {
                                entry.setRestContact("");
                            }
                        }

                        if (locality != null){
                            if (!locality.equals("")){
                                entry.setLocality(locality);
                            }else {
                                entry.setLocality("");
                            }
                        }

                        // org.json's getString turns a JSON null into the text "null", so that
                        // text marks a missing logo and is passed on unchanged.
                        String imgPath=jsonObject.getString("rest_logo_s3");
                        if (!imgPath.equals("null")){
                            entry.setRest_img(jsonObject.getString("rest_logo_s3"));
                        }else {
                            entry.setRest_img("null");
                        }

                        entries.add(entry);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return entries;
    }

    /**
     * Same mapping as getCacheSectionCommon for one locality, without the type filter. Coordinates
     * are copied even when empty, and business_type is not set on the entry.
     */
    private ArrayList<OfferEntry> getCacheSectionOffers(String loc, JSONArray jsonArray) {
        // Runs once per locality, so pull-to-refresh is enabled whenever the untyped cache is
        // grouped.
        refreshOfferlist.setEnabled(true);

        ArrayList<OfferEntry> entries=new ArrayList<>();
        for ( int i=0;i<jsonArray.length();i++){
            try {
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                String locality=jsonObject.getString("locality");

                if (loc.equals(locality)){
                    OfferEntry entry=new OfferEntry();
                    entry.setOfferId(jsonObject.getString("offer_id"));
                    entry.setRestName(jsonObject.getString("Restaurant Name"));
                    entry.setRestId(jsonObject.getString("Restaurant id"));
                    entry.setRestAddress(jsonObject.getString("Restaurant Address"));
                    entry.setOfferName(jsonObject.getString("offer_name"));
                    entry.setOfferDescription(jsonObject.getString("offer_description"));
                    entry.setMinBill(jsonObject.getString("Minimum Bill"));
                    entry.setMaxDiscount(jsonObject.getString("Maximum Discount"));
                    entry.setValidity(jsonObject.getString("valid_until"));
                    entry.setIsMarked(jsonObject.getString("status"));
                    entry.setOffCode(jsonObject.getString("offer_code"));
                    entry.setIsFinal(jsonObject.getString("finalize"));
                    entry.setLatitude(jsonObject.getString("latitude"));
                    entry.setLongitude(jsonObject.getString("longitude"));
                    entry.setPlaceId(jsonObject.getString("place_id"));
                    entry.setRest_distance(jsonObject.getString("restaurant_distance"));

                    String isopen = jsonObject.getString("business_hour");
                    entry.setIsOpen(isopen);

                    String imgPath=jsonObject.getString("rest_logo_s3");

                    if (!imgPath.equals("null")){
                        entry.setRest_img(jsonObject.getString("rest_logo_s3"));
                    }else {
                        entry.setRest_img("null");
                    }

                    String contact=jsonObject.getString("contact_number");
                    if (contact != null){
                        if (!contact.equals("")){
                            entry.setRestContact(contact);
                        }else {
                            entry.setRestContact("");
                        }
                    }

                    if (locality != null){
                        if (!locality.equals("")){
                            entry.setLocality(locality);
                        }else {
                            entry.setLocality("");
                        }
                    }

                    entries.add(entry);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entries;
    }

    /**
     * Fetches the default list for a distance and shows it grouped by locality. "Pune" drops the
     * distance segment from the path. Any other value goes into it: "4" gives
     * .../my_offers/distance/4/?longitude=<lng>&latitude=<lat>. The coordinate fields are read
     * when the URL is built, so they must be set before the call. getSectionOffers parses the
     * entries and stores them locally.
     */
    private void getOfferData(String kmValue) {
        if (alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }

        // Clears before the request, so the previous list is gone while loading. A failed request
        // leaves the list empty.
        clearAdapterAndData();

        final String url;
        if (kmValue.equals("Pune")){
            url=AppConstants.service_url+ AppConstants.service_port+ AppConstants.rest_service_path+"my_offers/distance/"+"?longitude="+longitude+"&latitude="+latitude;
        }
        else{
            url=AppConstants.service_url+ AppConstants.service_port+ AppConstants.rest_service_path+"my_offers/distance/"+kmValue+"/"+"?longitude="+longitude+"&latitude="+latitude;
        }

        offerrequest=new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response != null ){
                    // Cancels every pending 30 second fallback on the shared handler, then stops
                    // both spinners and shows the list.
                    progressHandle.removeCallbacksAndMessages(null);

                    refreshOfferlist.setRefreshing(false);
                    noOfferview.setVisibility(View.GONE);
                    openOffer.setVisibility(View.VISIBLE);

                    progressDialog.dismiss();

                    if (getOfferProgress != null){
                        getOfferProgress.dismiss();
                    }

                    List<String> locList = null;
                    try {
                        locList = getLocality(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // One section per locality, in alphabetical order, and empty localities get
                    // none. An empty array adds nothing and leaves an empty list visible with the
                    // no-offer view hidden.
                    for(String loc:locList){
                        ArrayList<OfferEntry> entries=getSectionOffers(loc,response);

                        if(entries.size() > 0){
                            SectionOfferFeed sectionOfferFeed=new SectionOfferFeed(loc,entries);
                            adapter.addSection(sectionOfferFeed);
                        }
                        openOffer.setAdapter(adapter);
                    }
                }else{
                    // Shown only when the listener receives null. The OK handler also cancels the
                    // pending fallback.
                    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                    builder.setTitle("Oops");
                    builder.setMessage("Something went wrong. Try again.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            progressHandle.removeCallbacksAndMessages(null);

                        }
                    });
                    builder.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseError(error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request in this fragment sends the same header, "JWT " followed by the
                // token read in onCreateView.
                Map<String ,String> params=new HashMap<>();
                params.put("Authorization","JWT "+token);
                return params;
            }

            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };

        // Queued on the app-wide AppController queue. The tag and retry policy are set on the same
        // object right after.
        AppController.getInstance().addToRequestQueue(offerrequest);
        offerrequest.setTag("Request");
        // 5000 ms first timeout and one retry. Volley adds timeout times multiplier for the retry,
        // so the retry waits 10000 ms before the error listener runs.
        offerrequest.setRetryPolicy(new DefaultRetryPolicy(5000,1,1.0f));

    }

    /**
     * Builds and shows a new filter dialog each time and binds its views to the fields. It paints
     * the saved distance and category and routes card and apply taps to onClick. The dialog is
     * neither cancelable nor closed by outside touches, so only the close icon, Back or apply
     * dismiss it.
     */
    private void getDialog() {
        dialog=new Dialog(getActivity());
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.filterdialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        ImageView close=(ImageView) dialog.findViewById(R.id.close);
        
        stared=(CardView)dialog.findViewById(R.id.stared);
        fitness=(CardView)dialog.findViewById(R.id.fitness);
        myoffer=(CardView)dialog.findViewById(R.id.myoffer);
        wellnes=(CardView)dialog.findViewById(R.id.wellness);
        corporate=(CardView)dialog.findViewById(R.id.corporate);
        lifestyle=(CardView)dialog.findViewById(R.id.lifestyle);
        flash=(CardView)dialog.findViewById(R.id.flash);
        
        staredTxt=(TextView)dialog.findViewById(R.id.staredText);
        fitnessText=(TextView)dialog.findViewById(R.id.fitnesstext);
        myOfferText=(TextView)dialog.findViewById(R.id.offermetext);
        wellnessText=(TextView)dialog.findViewById(R.id.wellnesstext);
        corporateText=(TextView)dialog.findViewById(R.id.corporatetext);
        lifestyleText=(TextView)dialog.findViewById(R.id.lifestyletext);
        flashText=(TextView)dialog.findViewById(R.id.flashtext);

        // The distance bar is set from kmvalue before its listener is attached, so painting the
        // saved value does not save it again.
        kmfilter=(TickSeekBar)dialog.findViewById(R.id.kmselect);

        backStared=(ConstraintLayout)dialog.findViewById(R.id.staredBack);
        backFitness=(ConstraintLayout)dialog.findViewById(R.id.fitnessBack);
        backWelness=(ConstraintLayout)dialog.findViewById(R.id.wellnessBack);
        backCorporate=(ConstraintLayout) dialog.findViewById(R.id.corporateBack);
        backLifestyle=(ConstraintLayout)dialog.findViewById(R.id.lifestyleBack);
        backFlash=(ConstraintLayout)dialog.findViewById(R.id.flashBack);
        backMyOffer=(ConstraintLayout)dialog.findViewById(R.id.myofferBack);

        apply=(Button)dialog.findViewById(R.id.applyfilter);

        imgStared=(ImageView)dialog.findViewById(R.id.staredImg);
        imgFitness=(ImageView)dialog.findViewById(R.id.fitnessImg);
        imgMyoffer=(ImageView)dialog.findViewById(R.id.offermeImg);
        imgWellness=(ImageView)dialog.findViewById(R.id.wellnessImg);
        imgCorporate=(ImageView)dialog.findViewById(R.id.corporateImg);
        imgLifestyle=(ImageView)dialog.findViewById(R.id.lifestyleImg);
        imgFlash=(ImageView)dialog.findViewById(R.id.flashImg);

        // The seven cards and the apply button all go to this fragment's onClick, which switches
        // on the view id.
        apply.setOnClickListener(this);
        stared.setOnClickListener(this);
        fitness.setOnClickListener(this);
        myoffer.setOnClickListener(this);
        wellnes.setOnClickListener(this);
        corporate.setOnClickListener(this);
        lifestyle.setOnClickListener(this);
        flash.setOnClickListener(this);

        // Empty strings when nothing is saved. setKmSelectedFilter then leaves the bar where it
        // is, and setFilterTypeSelected paints every card unselected.
        String kmvalue=prefs.getString("kmvalue","");
        String type=prefs.getString("filtertype","");

        setKmSelectedFilter(kmvalue);

        setFilterTypeSelected(type);

        // Six tick labels, in the same order getKmValueFromFilter maps the progress values 0, 20,
        // 40, 60, 80 and 100.
        String[] kmValue = {"2 Km", "4 Km", "6 Km","8 Km","10 Km","City"};
        kmfilter.customTickTexts(kmValue);

        kmfilter.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {}
            @Override public void onStartTrackingTouch(TickSeekBar tickSeekBar) {}

            // The distance is saved only when the client exists and checkIsLocation finds non-zero
            // coordinates. Otherwise the bar moves but kmvalue stays as it was. No query is sent
            // until apply is pressed.
            @Override
            public void onStopTrackingTouch(TickSeekBar tickSeekBar) {
                if (mclient != null){
                    if (checkIsLocation()){
                        int value=tickSeekBar.getProgress();
                        String km=getKmValueFromFilter(value);

                        edit=prefs.edit();
                        edit.putString("kmvalue",km);
                        edit.apply();
                    }
                }
            }
        });

        // Closing with the icon keeps whatever card taps already saved in prefs. Only apply sends
        // a query.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Returning true for every key consumes all key events for the dialog. Back dismisses it
        // here because the dialog is not cancelable.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK){
                    OfferFeedNew.this.dialog.dismiss();
                }

                return  true;
            }
        });
    }

    /**
     * Sets exactly one category flag for a stored type name and clears the other six. An empty or
     * unknown string changes nothing, so the flags keep their previous values. The stored name for
     * my offers is "MyOffers", while its label elsewhere reads "Your".
     */
    private void makeFilterTypeSelected(String filterType) {

        if (filterType.equals("Starred")){
            isstared=true;
            isFitness=false;
            isMyOffer=false;
            isWellness=false;
            isCorporate=false;
            isLifestyle=false;
            isFlash=false;
        }
        else if (filterType.equals("Fitness")){
            isstared=false;
            isFitness=true;
            isMyOffer=false;
            isWellness=false;
            isCorporate=false;
            isLifestyle=false;
            isFlash=false;
        }
        else if (filterType.equals("MyOffers")){
            isstared=false;
            isFitness=false;
            isMyOffer=true;
            isWellness=false;
            isCorporate=false;
            isLifestyle=false;
            isFlash=false;
        }
        else if (filterType.equals("Wellness")){
            isstared=false;
            isFitness=false;
            isMyOffer=false;
            isWellness=true;
            isCorporate=false;
            isLifestyle=false;
            isFlash=false;
        }
        else if (filterType.equals("Corporate")){
            isstared=false;
            isFitness=false;
            isMyOffer=false;
            isWellness=false;
            isCorporate=true;
            isLifestyle=false;
            isFlash=false;
        }
        else if (filterType.equals("Lifestyle")){
            isstared=false;
            isFitness=false;
            isMyOffer=false;
            isWellness=false;
            isCorporate=false;
            isLifestyle=true;
            isFlash=false;
        }
        else if (filterType.equals("Flash")){
            isstared=false;
            isFitness=false;
            isMyOffer=false;
            isWellness=false;
            isCorporate=false;
            isLifestyle=false;
            isFlash=true;
        }
    }

    /**
     * Moves the dialog bar to the tick for a stored distance. "2" goes to 0, each further 2 km
     * adds 20, and "Pune" goes to 100. Any other value, including "", leaves the bar where it is.
     */
    private void setKmSelectedFilter(String kmvalue) {
        if (kmvalue.equals("2")){
            kmfilter.setProgress(0);
        }
        else if (kmvalue.equals("4")){
            kmfilter.setProgress(20);
        }
        else if (kmvalue.equals("6")){
            kmfilter.setProgress(40);
        }
        else if (kmvalue.equals("8")){
            kmfilter.setProgress(60);
        }
        else if (kmvalue.equals("10")){
            kmfilter.setProgress(80);
        }
        else if (kmvalue.equals("Pune")){
            kmfilter.setProgress(100);
        }
    }

    /**
     * Paints the dialog cards for the stored type and sets the matching flag true. Unlike
     * makeFilterTypeSelected it does not clear the other flags. The empty type paints every card
     * unselected and leaves the flags alone.
     */
    private void setFilterTypeSelected(String type) {
        if (type.equals("")){
            getCheckedFilter(false,false,false,false,false,false,false);

        }
        else if (type.equals("Starred")){
            isstared=true;
            getCheckedFilter(true,false,false,false,false,false,false);
        }
        else if (type.equals("Fitness")){
            isFitness=true;
            getCheckedFilter(false,true,false,false,false,false,false);
        }
        else if (type.equals("MyOffers")){
            isMyOffer=true;
            getCheckedFilter(false,false,true,false,false,false,false);
        }
        else if (type.equals("Wellness")){
            isWellness=true;
            getCheckedFilter(false,false,false,true,false,false,false);
        }
        else if (type.equals("Corporate")){
            isCorporate=true;
            getCheckedFilter(false,false,false,false,true,false,false);
        }
        else if (type.equals("Lifestyle")){
            isLifestyle=true;
            getCheckedFilter(false,false,false,false,false,true,false);
        }
        else if (type.equals("Flash")){
            isFlash=true;
            getCheckedFilter(false,false,false,false,false,false,true);
        }
    }

    /**
     * Inverse of setKmSelectedFilter. Progress 0 gives "2", 20 gives "4", 40 gives "6", 60 gives
     * "8", 80 gives "10", 100 gives "Pune", and any other value gives "".
     */
    private String getKmValueFromFilter(int value) {
        String kmvalue="";

        // At 0 an empty kmvalue is written first. The caller then saves "2" over it.
        if (value == 0){
            edit=prefs.edit();
            edit.putString("kmvalue","");
            edit.apply();
            kmvalue="2";
        }
        else  if (value == 20){
            kmvalue="4";
        }
        else  if (value == 40){
            kmvalue="6";
        }
        else  if (value == 60){
            kmvalue="8";
        }
        else  if (value == 80){
            kmvalue="10";
        }
        else  if (value == 100){
            kmvalue="Pune";
        }

        return kmvalue;
    }

    /**
     * Writes the label above the list. "Pune" is shown without a unit and anything else gets "
     * Km". ("Fitness", "4") gives "Fitness offers within 4 Km", and ("", "Pune") gives " offers
     * within Pune" with a leading space.
     */
    private void setFiterApliedInfo(String value, String kmvalue) {
        if (kmvalue.equals("Pune")){
            filterinformation.setText(value+" offers within "+kmvalue);
        }
        else {
            filterinformation.setText(value+" offers within " +kmvalue + " Km");
        }
    }

    /**
     * Paints each of the seven dialog cards as selected (clicked background, black icon, black
     * text) or unselected (plain background, default icon, white text). The parameters shadow the
     * fields of the same names, so the flags are not changed here. It needs the views bound by
     * getDialog.
     */
    public void getCheckedFilter(boolean isstared, boolean isFitness, boolean isMyOffer, boolean isWellness,
                                 boolean isCorporate, boolean isLifestyle, boolean isFlash){
        if (isstared){
            backStared.setBackground(getResources().getDrawable(R.drawable.filterbuttonclicked));
            imgStared.setImageDrawable(getResources().getDrawable(R.drawable.blackstarred));
            staredTxt.setTextColor(Color.BLACK);
        }else{
            backStared.setBackground(getResources().getDrawable(R.drawable.filterbuttonback));
            imgStared.setImageDrawable(getResources().getDrawable(R.drawable.onestared));
            staredTxt.setTextColor(Color.WHITE);
        }

        if (isFitness){
            backFitness.setBackground(getResources().getDrawable(R.drawable.filterbuttonclicked));
            imgFitness.setImageDrawable(getResources().getDrawable(R.drawable.blackfitness));
            fitnessText.setTextColor(Color.BLACK);
        }else{
            backFitness.setBackground(getResources().getDrawable(R.drawable.filterbuttonback));
            imgFitness.setImageDrawable(getResources().getDrawable(R.drawable.onegym));
            fitnessText.setTextColor(Color.WHITE);
        }

        if (isMyOffer){
            backMyOffer.setBackground(getResources().getDrawable(R.drawable.filterbuttonclicked));
            imgMyoffer.setImageDrawable(getResources().getDrawable(R.drawable.blackmyoffer));
            myOfferText.setTextColor(Color.BLACK);
        }else{
            backMyOffer.setBackground(getResources().getDrawable(R.drawable.filterbuttonback));
            imgMyoffer.setImageDrawable(getResources().getDrawable(R.drawable.onemyoffer));
            myOfferText.setTextColor(Color.WHITE);
        }

        if (isWellness){
            backWelness.setBackground(getResources().getDrawable(R.drawable.filterbuttonclicked));
            imgWellness.setImageDrawable(getResources().getDrawable(R.drawable.blackwellness));
            wellnessText.setTextColor(Color.BLACK);
        }else{
            backWelness.setBackground(getResources().getDrawable(R.drawable.filterbuttonback));
            imgWellness.setImageDrawable(getResources().getDrawable(R.drawable.onewellness));
            wellnessText.setTextColor(Color.WHITE);
        }

        if (isCorporate){
            backCorporate.setBackground(getResources().getDrawable(R.drawable.filterbuttonclicked));
            imgCorporate.setImageDrawable(getResources().getDrawable(R.drawable.blackcorporate));
            corporateText.setTextColor(Color.BLACK);
        }else{
            backCorporate.setBackground(getResources().getDrawable(R.drawable.filterbuttonback));
            imgCorporate.setImageDrawable(getResources().getDrawable(R.drawable.onecorporate));
            corporateText.setTextColor(Color.WHITE);
        }

        if (isLifestyle){
            backLifestyle.setBackground(getResources().getDrawable(R.drawable.filterbuttonclicked));
            imgLifestyle.setImageDrawable(getResources().getDrawable(R.drawable.blaclifestyle));
            lifestyleText.setTextColor(Color.BLACK);
        }else{
            backLifestyle.setBackground(getResources().getDrawable(R.drawable.filterbuttonback));
            imgLifestyle.setImageDrawable(getResources().getDrawable(R.drawable.onelifestyle));
            lifestyleText.setTextColor(Color.WHITE);
        }

        if (isFlash){
            backFlash.setBackground(getResources().getDrawable(R.drawable.filterbuttonclicked));
            imgFlash.setImageDrawable(getResources().getDrawable(R.drawable.blackflash));
            flashText.setTextColor(Color.BLACK);
        }else{
            backFlash.setBackground(getResources().getDrawable(R.drawable.filterbuttonback));
            imgFlash.setImageDrawable(getResources().getDrawable(R.drawable.oneflash));
            flashText.setTextColor(Color.WHITE);
        }
    }

    /**
     * Builds the location client and starts connecting it before any view exists. mclient is
     * therefore non-null by the time onCreateView and its delayed runnables use it. The connection
     * result arrives in onConnected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mclient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        mclient.connect();
    }

    /**
     * Handles the dialog's cards and its apply button. A card tap selects that category alone and
     * saves its name as filtertype. Tapping the card that is already selected clears it and saves
     * "". Nothing is fetched until apply.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each card branch repaints all seven cards through getCheckedFilter, so the dialog
            // always shows the selection just saved.
            case R.id.stared:
                if (!isstared){
                    getCheckedFilter(true,false,false,false,false,false,false);
                    isstared=true;
                    isFitness=false;
                    isMyOffer=false;
                    isWellness=false;
                    isCorporate=false;
                    isLifestyle=false;
                    isFlash=false;

                    edit=prefs.edit();
                    edit.putString("filtertype","Starred");
                    edit.apply();
                }else{
                    // Only this card's flag needs clearing: the others are already false, because
                    // selecting a card clears every other flag.
                    getCheckedFilter(false,false,false,false,false,false,false);
                    isstared=false;

                    edit=prefs.edit();
                    edit.putString("filtertype","");
                    edit.apply();
                }

                break;

            case R.id.fitness:
                if (!isFitness){

                    getCheckedFilter(false,true,false,false,false,false,false);
                    isstared=false;
                    isFitness=true;
                    isMyOffer=false;
                    isWellness=false;
                    isCorporate=false;
                    isLifestyle=false;
                    isFlash=false;

                    edit=prefs.edit();
                    edit.putString("filtertype","Fitness");
                    edit.apply();
                }else{
                    getCheckedFilter(false,false,false,false,false,false,false);
                    isFitness=false;

                    edit=prefs.edit();
                    edit.putString("filtertype","");
                    edit.apply();
                }
                break;

            case R.id.myoffer:
                if (!isMyOffer){
                    getCheckedFilter(false,false,true,false,false,false,false);
                    isstared=false;
                    isFitness=false;
                    isMyOffer=true;
                    isWellness=false;
                    isCorporate=false;
                    isLifestyle=false;
                    isFlash=false;

                    edit=prefs.edit();
                    edit.putString("filtertype","MyOffers");
                    edit.apply();
                }else{
                    getCheckedFilter(false,false,false,false,false,false,false);
                    isMyOffer=false;

                    edit=prefs.edit();
                    edit.putString("filtertype","");
                    edit.apply();
                }
                break;

            case R.id.wellness:
                if (!isWellness){
                    String kmvalue=prefs.getString("kmvalue","");

                    getCheckedFilter(false,false,false,true,false,false,false);
                    isstared=false;
                    isFitness=false;
                    isMyOffer=false;
                    isWellness=true;
                    isCorporate=false;
                    isLifestyle=false;
                    isFlash=false;

                    edit=prefs.edit();
                    edit.putString("filtertype","Wellness");
                    edit.apply();
                }else{
                    getCheckedFilter(false,false,false,false,false,false,false);
                    isWellness=false;

                    edit=prefs.edit();
                    edit.putString("filtertype","");
                    edit.apply();
                }
                break;

            case R.id.corporate:
                if (!isCorporate){
                    getCheckedFilter(false,false,false,false,true,false,false);
                    isstared=false;
                    isFitness=false;
                    isMyOffer=false;
                    isWellness=false;
                    isCorporate=true;
                    isLifestyle=false;
                    isFlash=false;

                    edit=prefs.edit();
                    edit.putString("filtertype","Corporate");
                    String kmvalue=prefs.getString("kmvalue","");
                    edit.apply();
                }else{
                    getCheckedFilter(false,false,false,false,false,false,false);
                    isCorporate=false;

                    edit=prefs.edit();
                    edit.putString("filtertype","");
                    edit.apply();
                }
                break;

            case R.id.lifestyle:
                if (!isLifestyle){
                    getCheckedFilter(false,false,false,false,false,true,false);
                    isstared=false;
                    isFitness=false;
                    isMyOffer=false;
                    isWellness=false;
                    isCorporate=false;
                    isLifestyle=true;
                    isFlash=false;

                    edit=prefs.edit();
                    edit.putString("filtertype","Lifestyle");
                    edit.apply();
                }else{
                    getCheckedFilter(false,false,false,false,false,false,false);
                    isLifestyle=false;

                    edit=prefs.edit();
                    edit.putString("filtertype","");
                    edit.apply();
                }
                break;

            case R.id.flash:
                if (!isFlash){
                    getCheckedFilter(false,false,false,false,false,false,true);
                    isstared=false;
                    isFitness=false;
                    isMyOffer=false;
                    isWellness=false;
                    isCorporate=false;
                    isLifestyle=false;
                    isFlash=true;

                    edit=prefs.edit();
                    edit.putString("filtertype","Flash");
                    edit.apply();
                }else{
                    getCheckedFilter(false,false,false,false,false,false,false);
                    isFlash=false;

                    edit=prefs.edit();
                    edit.putString("filtertype","");
                    edit.apply();
                }
                break;

            // Fetches the chosen category with the saved distance and then closes the dialog.
            // Starred and my offers need no location. Fitness, lifestyle and flash need location
            // services on and a fix, and otherwise show a toast and fall back to initialCall.
            // Wellness and corporate only show the empty view. With location services off, the
            // location-based categories do nothing beyond the alert from isLocationEnabled.
            case R.id.applyfilter:
                // Updates the filter icon from the prefs the card taps have just written.
                checkFilterApplied();

                // Flags are read in this order, so only the first true flag counts. The card
                // handlers keep at most one of them set.
                if (isstared){
                    String kmValue=prefs.getString("kmvalue","");
                    getNonSectionOfferBy_filterType("Pune",true,false);
                    checkHideProgress();
                    checkFoodieSession();

                    setFiterApliedInfo("Starred",kmValue);
                }
                else if (isFitness){
                    if (isLocationEnabled(getActivity().getApplicationContext())){
                        if (checkIsLocation()) {
                            String kmvalue=prefs.getString("kmvalue","");
                            getSectionOfferBy_filterType(kmvalue , "FITNESS");
                            checkHideProgress();
                            checkFoodieSession();

                            setFiterApliedInfo("Fitness",kmvalue);
                        }else{
                            Toast.makeText(getActivity(),"Location Not Detected",Toast.LENGTH_SHORT).show();
                            initialCall();
                        }
                    }
                }
                else if (isMyOffer){
                    String kmValue=prefs.getString("kmvalue","");
                    getNonSectionOfferBy_filterType("Pune",false,true);
                    checkHideProgress();
                    checkFoodieSession();

                    setFiterApliedInfo("Your",kmValue);
                }
                else if (isWellness ){
                    // Wellness checks location services although it sends no request, so with them
                    // off the alert appears and the label is left unchanged.
                    if (isLocationEnabled(getActivity().getApplicationContext())){
                        String kmvalue=prefs.getString("kmvalue","");
                        noOfferview.setVisibility(View.VISIBLE);
                        openOffer.setVisibility(View.GONE);
                        refreshOfferlist.setRefreshing(false);
                        setFiterApliedInfo("Wellness",kmvalue);
                    }
                }
                else if(isCorporate){
                    if (isLocationEnabled(getActivity().getApplicationContext())){
                        String kmvalue=prefs.getString("kmvalue","");
                        noOfferview.setVisibility(View.VISIBLE);
                        openOffer.setVisibility(View.GONE);
                        setFiterApliedInfo("Corporate",kmvalue);
                    }
                }
                else if (isLifestyle){
                    if (isLocationEnabled(getActivity().getApplicationContext())){
                        if (checkIsLocation()) {
                            String kmvalue=prefs.getString("kmvalue","");
                            getSectionOfferBy_filterType(kmvalue , "SPA");
                            checkHideProgress();
                            checkFoodieSession();

                            setFiterApliedInfo("lifestyle",kmvalue);
                        }else{
                            Toast.makeText(getActivity(),"Location not detected",Toast.LENGTH_SHORT).show();
                            initialCall();
                        }
                    }
                }
                else if (isFlash){
                    if (isLocationEnabled(getActivity().getApplicationContext())){
                        if (checkIsLocation()){
                            String kmvalue=prefs.getString("kmvalue","");
                            getFlashOffers(kmvalue);
                            checkHideProgress();
                            checkFoodieSession();

                            setFiterApliedInfo("Flash",kmvalue);
                        }else {
                            Toast.makeText(getActivity(),"Location not detected",Toast.LENGTH_SHORT).show();
                            initialCall();
                        }
                    }
                }
                else if (isstared == false && isFitness == false && isMyOffer == false && isWellness == false
                        && isCorporate == false && isLifestyle == false && isFlash == false ){

                    // Default list: the category "" is saved again, then getOfferData runs with
                    // the saved distance, so a distance picked in the dialog applies here.
                    if(isLocationEnabled(getActivity().getApplicationContext())){

                        if (checkIsLocation()){
                            String kmvalue=prefs.getString("kmvalue","");

                            edit=prefs.edit();
                            edit.putString("filtertype","");
                            edit.apply();

                            getOfferData(kmvalue);
                            checkFoodieSession();
                            checkHideProgress();

                            setFiterApliedInfo("",kmvalue);

                            dialog.dismiss();
                        }
                        else{
                            dialog.dismiss();
                            Toast.makeText(getActivity(),"Location not detected",Toast.LENGTH_SHORT).show();
                            initialCall();
                        }
                    }
                }

                // Closes the dialog on every apply path, including those that load nothing.
                dialog.dismiss();

                break;
        }
    }

    /**
     * Sets the activity's filter icon from prefs. Tracing the branches, the normal icon shows only
     * when no category is saved and the distance is "2" or "". Every other combination, including
     * "Pune" with no category, shows the selected icon.
     */
    private void checkFilterApplied() {
        String km=prefs.getString("kmvalue","");
        String filtertype=prefs.getString("filtertype","");

        if (km.equals("") == false && filtertype.equals("") == false){
            checkF.setImageDrawable(getResources().getDrawable(R.drawable.filterselected));
        }

        else if (km.equals("2") &&  filtertype.equals("")){
            checkF.setImageDrawable(getResources().getDrawable(R.drawable.filternormal));
        }

        else if(km.equals("2") &&  filtertype.equals("") == false){
            checkF.setImageDrawable(getResources().getDrawable(R.drawable.filterselected));
        }

        else if(km.equals("") == false &&  filtertype.equals("")){
            checkF.setImageDrawable(getResources().getDrawable(R.drawable.filterselected));
        }

        else if (km.equals("") &&  filtertype.equals("") == false){
            checkF.setImageDrawable(getResources().getDrawable(R.drawable.filterselected));
        }

        else if (km.equals("") &&  filtertype.equals("")){
            checkF.setImageDrawable(getResources().getDrawable(R.drawable.filternormal));
        }

        else  if(km.equals("") == false && filtertype.equals("") == false){
            checkF.setImageDrawable(getResources().getDrawable(R.drawable.filternormal));
        }
        else{
            checkF.setImageDrawable(getResources().getDrawable(R.drawable.filterselected));
        }
    }

    /**
     * Runs after the client connects. Without fine or coarse permission it returns without
     * reading. Otherwise it requests high-accuracy updates, reads the last fix and stores the
     * coordinates in the fields and in prefs. It loads no offers itself, and the geocoded address
     * is kept without being shown.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (getActivity() != null){
            // Either permission is enough here, while initialCall asks only for fine location.
            if (ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // Updates go to onLocationChanged, which ignores them. Only the getLastLocation read
            // below feeds the fields.
            startLocationUpdates();
            mLocation=LocationServices.FusedLocationApi.getLastLocation(mclient);

            if (mLocation == null){
                startLocationUpdates();
            }

            if (mLocation != null){
                latitude=mLocation.getLatitude();
                longitude=mLocation.getLongitude();

                edit=prefs.edit();
                edit.putString("latitude", String.valueOf(latitude));
                edit.putString("longitude", String.valueOf(longitude));

                edit.apply();

                try {
                    addresses=geocoder.getFromLocation(latitude,longitude,1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(getActivity(),"Location not Detected",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {}

    /**
     * Reconnects after onStop disconnected the client. Calling connect on a client already
     * connected or connecting does nothing.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (mclient !=null){
            mclient.connect();
        }
    }

    /**
     * Disconnecting on stop ends location updates while the fragment is not visible. onStart
     * connects again.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (mclient.isConnected()){
            mclient.disconnect();
        }

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(registerReceiver);
    }

    /**
     * Closes the "Detecting Location" dialog if it is still up, because it cannot be dismissed by
     * the user.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (progressDialog != null){
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Updates requested by startLocationUpdates arrive here and are discarded. The fix is always
     * read through getLastLocation.
     */
    @Override
    public void onLocationChanged(Location location) {}

    /**
     * One collapsible locality group: a header with the title and count, then one card per offer.
     * Card buttons open the menu, call, navigate, open the detail, and star or unstar. The star
     * state the user sets is remembered per item in a SparseBooleanArray keyed by the position
     * within the section.
     */
    public class SectionOfferFeed extends StatelessSection {
        /**
         * Sections start expanded. The header click flips this, and the item count drops to zero
         * while it is false.
         */
        boolean expanded = true;
        private String title;
        /**
         * Star state keyed by the position within this section. It is written only by the star and
         * unstar taps, so a missing key means the server status decides.
         */
        private SparseBooleanArray spa=new SparseBooleanArray();
        ArrayList<OfferEntry>entries;

        private SectionOfferFeed(String locality, ArrayList<OfferEntry> entry) {
            super(R.layout.section_header, R.layout.new_offerfeedcard);
            title=locality;
            entries=entry;
        }

        /**
         * A collapsed section reports no items. The adapter still shows its header, so it can be
         * opened again.
         */
        @Override
        public int getContentItemsTotal() {
            return expanded ? entries.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder) {
            final HeaderViewHolder hHolder = (HeaderViewHolder) holder;
            int position=hHolder.getAdapterPosition();

            // Shows the locality and its offer count, for example "<locality> (3)". The count
            // stays the full count while the section is collapsed.
            hHolder.headerTitle.setText(title+" ("+String.valueOf(entries.size()+")"));

            hHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips expanded and redraws the whole adapter. The arrow shows "up" while the
                    // section is open.
                    expanded ^= true;
                    hHolder.Arrow.setImageResource(expanded ? R.drawable.arrow_drop_up : R.drawable.arrow_drop_down);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        /**
         * position is the index within this section, not in the whole adapter.
         */
        @Override
        public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder iHolder = (ItemViewHolder) holder;
            final OfferEntry entry=entries.get(position);

            // The static OfferDetailSingle.isFlash is set from isFlash on every bind. The address
            // line is hidden in both cases.
            if (isFlash){
                OfferDetailSingle.isFlash = true;
                iHolder.restAddres.setVisibility(View.GONE);
            }else {
                OfferDetailSingle.isFlash = false;
                iHolder.restAddres.setVisibility(View.GONE);
            }

            iHolder.offerN.setText(entry.getOfferName());
            iHolder.restName.setText(entry.getRestName());
            // Appends a unit to the server's distance text, for example "1.2 Km away".
            iHolder.restDistance.setText(entry.getRest_distance() + " Km away");
            iHolder.isOpen.setText(entry.getIsOpen());

            // The menu text and the menu image run the same handler: check the connection, then
            // open RestaurantMenuTabView with the restaurant id, name and description.
            iHolder.menuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null){
                        if (NetworkStatus.checkConnection(getActivity()).equals("true")){
                            Bundle bundle=new Bundle();
                            bundle.putBoolean("isDynamic",false);
                            bundle.putString("restId",entry.getRestId());
                            bundle.putString("restName",entry.getRestName());
                            bundle.putString("descp",entry.getRsetDescription());

                            // rest_id must already be set by checkFoodieSession; it is "-1" when
                            // the user has no session restaurant. A match tells the menu fragment
                            // the user is in session at this restaurant.
                            if (rest_id.equals(entry.getRestId())){
                                is_session = true;
                            }
                            else {
                                is_session = false;
                            }

                            bundle.putBoolean("in_session",is_session);

                            RestaurantMenuTabView menu = new RestaurantMenuTabView();
                            menu.setArguments(bundle);

                            ft=fm.beginTransaction();
                            ft.replace(R.id.frame,menu);
                            ft.addToBackStack("Menu");
                            ft.commit();
                            ((ActivityTwo)getActivity()).makeMenuSelected();
                        }else{
                            alertClass.noInternetAlert(getActivity());
                        }
                    }
                }
            });


            // Same action as the menu text above, for taps on the image.
            iHolder.menuImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null){
                        if (NetworkStatus.checkConnection(getActivity()).equals("true")){
                            Bundle bundle=new Bundle();
                            bundle.putBoolean("isDynamic",false);
                            bundle.putString("restId",entry.getRestId());
                            bundle.putString("restName",entry.getRestName());
                            bundle.putString("descp",entry.getRsetDescription());

                            if (rest_id.equals(entry.getRestId())){
                                is_session = true;
                            }
                            else {
                                is_session = false;
                            }

                            bundle.putBoolean("in_session",is_session);
                            RestaurantMenuTabView menu = new RestaurantMenuTabView();
                            menu.setArguments(bundle);

                            ft=fm.beginTransaction();
                            ft.replace(R.id.frame,menu);
                            ft.addToBackStack("Menu");
                            ft.commit();

                            ((ActivityTwo)getActivity()).makeMenuSelected();
                        }else{
                            alertClass.noInternetAlert(getActivity());
                        }
                    }
                }
            });

            // Trace for position 3. Never toggled with status "Not Marked": spa.get(3,false) is
            // false, so the empty star shows. Never toggled with "Marked": the first test fails,
            // spa.get(3,true) is true, so the filled star shows. After the user unstars a "Marked"
            // offer, spa holds false, neither branch runs, and the icons set by the tap stay.
            if (entry.getIsMarked() != null){
                if (! spa.get(position,false) && entry.getIsMarked().equals("Not Marked")){
                    spa.put(position,false);
                    iHolder.mark.setVisibility(View.VISIBLE);
                    iHolder.marfFilled.setVisibility(View.GONE);
                }
                else if (spa.get(position,true) && entry.getIsMarked().equals("Marked")){
                    spa.put(position,true);
                    iHolder.marfFilled.setVisibility(View.VISIBLE);
                    iHolder.mark.setVisibility(View.GONE);
                }
            }

            // The "final" badge shows for any finalize value other than "false".
            if (entry.getIsFinal() != null){
                if (entry.getIsFinal().equals("false")){
                    iHolder.isFInal.setVisibility(View.GONE);
                }else {
                    iHolder.isFInal.setVisibility(View.VISIBLE);
                }
            }

            // The closure captures this bind's position. The number is read from entries when Yes
            // is pressed.
            iHolder.callResto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                    builder.setTitle("Call Confirmation");
                    builder.setMessage("Do you really want to call ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent=new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:"+entries.get(position).getRestContact()));
                            getActivity().startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });

            iHolder.getDir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null or empty coordinates become 0 and are not parsed. Other text that is
                    // not a number makes parseFloat throw.
                    float lat = 0;
                    float longi=0;

                    if (entries.get(position).getLatitude() != null && !entries.get(position).getLatitude().equals("")){
                        lat = Float.parseFloat(entries.get(position).getLatitude());
                    }

                    if (entries.get(position).getLongitude() != null && !entries.get(position).getLongitude().equals("")){
                        longi = Float.parseFloat(entries.get(position).getLongitude());
                    }

                    if (entry.getPlaceId() != null){
                        if (!entry.getPlaceId().equals("")){
                            Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query="+lat +"," + longi +"&query_place_id="+entries.get(position).getPlaceId());
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(mapIntent);
                            }
                        }
                    }else {
                        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", lat, longi);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }

                }
            });

            // Opens the detail with a back-stack entry named "OfferDetailSingle", so Back returns
            // to this feed.
            iHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onViewRecycled(iHolder);
                    if(isFlash){
                        OfferDetailSingle.isFlash = true;
                    }else {
                        OfferDetailSingle.isFlash = false;
                    }

                    // getSectionPosition turns the adapter-wide position into the index within
                    // this section, which is how entries is indexed.
                    int pos=adapter.getSectionPosition(iHolder.getAdapterPosition());
                    String offerid=entries.get(pos).getOfferId();

                    OfferDetailSingle detailSingle=new OfferDetailSingle();
                    Bundle bundle=new Bundle();
                    bundle.putString("offerid",offerid);
                    detailSingle.setArguments(bundle);

                    ft=fm.beginTransaction();
                    ft.replace(R.id.frame,detailSingle);
                    ft.addToBackStack("OfferDetailSingle");
                    ft.commit();
                }
            });

            // Stars the offer: POST, remember true for this position, swap to the filled icon and
            // mark the local row, all before the server answers. markOfferForMe marks the row
            // again on a 200.
            iHolder.mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos=adapter.getSectionPosition(iHolder.getAdapterPosition());
                    String offerId=entries.get(pos).getOfferId();
                    String foodieId=prefs.getString("foodieid","");

                    markOfferForMe(offerId,foodieId);

                    // Recorded before the redraw below, so rebinding keeps the filled star even
                    // though this entry's status text is still "Not Marked".
                    spa.put(pos,true);
                    iHolder.marfFilled.setVisibility(View.VISIBLE);
                    iHolder.mark.setVisibility(View.GONE);

                    db.updateOfferMarked(offerId);

                    adapter.notifyItemChanged(iHolder.getAdapterPosition());
                }
            });

            // Unstars the offer: POST, remember false, swap the icons and unmark the local row at
            // once. The request's error handler may restore the mark in the database, but not on
            // this card.
            iHolder.marfFilled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos=adapter.getSectionPosition(iHolder.getAdapterPosition());
                    String offerId=entries.get(pos).getOfferId();
                    String foodieId=prefs.getString("foodieid","");
                    unmarkOfferForMe(offerId,foodieId);

                    spa.put(pos,false);
                    iHolder.marfFilled.setVisibility(View.GONE);
                    iHolder.mark.setVisibility(View.VISIBLE);

                    db.updateOfferUnmarked(offerId);
                }
            });
        }
    }

    /**
     * Called before every fetch. It calls db.emptyOfferTable, removes all sections and redraws the
     * sectioned adapter, and clears the flat list and its adapter when one exists. offerEntries is
     * cleared only when openOffersAdapter exists, which is the case once any flat list has been
     * shown in this view.
     */
    private void clearAdapterAndData(){
        db.emptyOfferTable();
        if (adapter != null){
            adapter.removeAllSections();
            adapter.notifyDataSetChanged();
        }
        if (openOffersAdapter != null){
            offerEntries.clear();
            openOffersAdapter.clear();
            openOffersAdapter.clearSpa();
        }
    }

    /**
     * Collects distinct locality values from a JSON array and sorts them. ["B","A","B"] gives
     * ["A","B"]. A row without "locality" throws JSONException and stops the scan.
     */
    private List<String> getLocality(JSONArray jsonArray) throws JSONException {
        List<String>locList=new ArrayList<>();
        for (int i=0;i<jsonArray.length();i++){
            JSONObject jsonObject=jsonArray.getJSONObject(i);
            String locality=jsonObject.getString("locality");

            if (!locList.contains(locality)){
                locList.add(locality);
            }
        }

        // Sorting fixes the section order as ascending string order, so uppercase names come
        // before lowercase ones.
        Collections.sort(locList);

        return locList;
    }

    /**
     * Only fine location counts as granted here.
     */
    private boolean checkForPermission(){
        if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            return  true;
        }else
            return false;
    }

    /**
     * Uses the fragment's requestPermissions, so the answer comes back to this fragment's
     * onRequestPermissionsResult.
     */
    private void getLocationPermission(){
        if ((ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)){
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    /**
     * Handles the fine-location answer. Granted: read a fix as onConnected does, toast the
     * address, then load after 3000 ms. Denied but a rationale may be shown: explain, with OK
     * asking again and Cancel loading the city list. Denied otherwise: OK opens this app's
     * settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION_PERMISSION){
            // Only a single granted result counts. An empty result, sent when the request is
            // interrupted, falls to the rationale branches.
            if (grantResults.length == 1  && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // Reached right after a grant. The check is kept because the location calls below
                // need it at compile time.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startLocationUpdates();

                mLocation=LocationServices.FusedLocationApi.getLastLocation(mclient);

                if (mLocation == null){
                    startLocationUpdates();
                }

                if (mLocation != null){
                    latitude=mLocation.getLatitude();
                    longitude=mLocation.getLongitude();

                    edit=prefs.edit();
                    edit.putString("latitude", String.valueOf(latitude));
                    edit.putString("longitude", String.valueOf(longitude));

                    edit.apply();

                    try {
                        addresses=geocoder.getFromLocation(latitude,longitude,1);
                        if(addresses != null){
                            if(addresses.size() > 0){
                                String addTxt=addresses.get(0).getAddressLine(0);
                                String local=addresses.get(0).getLocality();
                                String feature=addresses.get(0).getFeatureName();

                                locationDisplay=addTxt+","+local;
                                Toast.makeText(getActivity(),locationDisplay,Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(getActivity(),"Location not Detected",Toast.LENGTH_SHORT).show();
                }

                // Requests updates once more before the delayed load. Any fix they bring is not
                // used, since onLocationChanged ignores updates.
                startLocationUpdates();

                // Uses its own Handler, so removeCallbacksAndMessages on progressHandle does not
                // cancel this delayed load.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String inetStat = NetworkStatus.checkConnection(getActivity());
                        if (inetStat.equals("true")){
                            if (getActivity() != null){
                                // Non-zero coordinates load 2 km around the fix. Otherwise the
                                // city-wide "Pune" list loads and the filter icon shows as
                                // selected. Both paths remove the saved "foodiename" and set
                                // ActivityTwo.isProfileUpdate.
                                if (latitude != 0.0 && longitude != 0.0){
                                    filterinformation.setText("Offers Within 2 KM");
                                    getOfferData("2");
                                    checkFoodieSession();
                                    checkHideProgress();

                                    edit=prefs.edit();

                                    edit.putString("kmvalue","2");
                                    edit.apply();

                                    edit.remove("foodiename");
                                    edit.apply();

                                    progressDialog.dismiss();
                                    ActivityTwo.isProfileUpdate = true;
                                }
                                else{
                                    filterinformation.setText("Offers Within Pune");
                                    checkF.setImageDrawable(getResources().getDrawable(R.drawable.filterselected));

                                    getOfferData("Pune");
                                    checkFoodieSession();
                                    checkHideProgress();

                                    edit=prefs.edit();
                                    edit.putString("kmvalue","Pune");
                                    edit.apply();

                                    edit.remove("foodiename");
                                    edit.apply();

                                    progressDialog.dismiss();
                                    ActivityTwo.isProfileUpdate = true;
                                }
                            }
                        }
                    }
                },3000);
            }
            else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION)){
                // The user denied but may still be asked. OK requests the permission again, and
                // Cancel loads the city-wide list without coordinates.
                showMessageOKCancel("You need to allow permission to get best Offers near you",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                    }
                },new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        filterinformation.setText("Offers Within Pune");
                        checkF.setImageDrawable(getResources().getDrawable(R.drawable.filterselected));

                        getOfferData("Pune");
                        checkFoodieSession();
                        checkHideProgress();

                        edit=prefs.edit();
                        edit.putString("kmvalue","Pune");
                        edit.apply();

                        edit.remove("foodiename");
                        edit.apply();
                    }
                });
            }
            else {
                // No rationale is to be shown, which includes the case where the user chose not to
                // be asked again. OK opens this app's details page in system settings, and Cancel
                // loads nothing.
                showMessageOKCancel("You need to allow permission to get best Offers near you",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"+"biz.obsalio.passerby")));
                    }
                },new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Two-button confirmation. The listeners decide what each button does, and both close the
     * dialog themselves.
     */
    private void showMessageOKCancel (String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelLis){
        new AlertDialog.Builder(getActivity()).setMessage(message)
                .setPositiveButton("OK",okListener)
                .setNegativeButton("Cancel",cancelLis)
                .create()
                .show();
    }

    /**
     * Shows "Getting offers" and posts a 30000 ms fallback on progressHandle. If nothing cancels
     * it, the fallback closes both dialogs, stops the refresh spinner, hides the list, re-enables
     * pull-to-refresh and asks the user to pull down. Call it right after sending a request.
     */
    private void checkHideProgress(){
        getOfferProgress.show();

        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                if (getOfferProgress != null){
                    getOfferProgress.dismiss();
                }

                if (progressDialog != null){
                    progressDialog.dismiss();
                }

                // refreshOfferlist belongs to the view, and this runnable can fire 30 s later,
                // when the view may already be rebuilt.
                if (refreshOfferlist.isRefreshing()){
                    refreshOfferlist.setRefreshing(false);
                }

                // On timeout the list is hidden and not marked empty, so the toast is the only
                // sign of the failure.
                openOffer.setVisibility(View.GONE);
                refreshOfferlist.setEnabled(true);

                Toast.makeText(getActivity(),"Can't fetch data.Pull down to refresh",Toast.LENGTH_SHORT).show();
            }
        };

        // Each call posts one more runnable. A single removeCallbacksAndMessages(null) cancels all
        // of them.
        progressHandle.postDelayed(runnable,30000);
    }

    /**
     * Asks the fused provider for high-accuracy updates delivered to onLocationChanged. It returns
     * without asking when neither location permission is granted or the fragment is detached. The
     * IllegalStateException the API throws while the client is not connected is caught and logged,
     * so calling this early only logs.
     */
    protected void startLocationUpdates() {
        // The request object is rebuilt on every call with only a priority set, using the API's
        // default intervals.
        mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        if (getActivity() != null){
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(mclient,mLocationRequest, this);
            }catch (IllegalStateException ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Maps a failed list request to UI. It branches first on an HTTP status, then on the Volley
     * error type when there is no response.
     */
    private void apiResponseError(VolleyError error){
        if (error.networkResponse != null){
            // Only 401, 400 and 500 are handled when a response exists. Other codes leave the
            // spinner to the 30 second fallback.
            int code=error.networkResponse.statusCode;
            // 401: removes the session and filter keys from prefs, finishes the activity and opens
            // LoginActivity with a fade.
            if (code == 401){
                edit=prefs.edit();
                edit.remove("foodieid");
                edit.remove("token");
                edit.remove("fName");
                edit.remove("lName");
                edit.remove("spinner");
                edit.remove("place");
                edit.remove("filter");
                edit.remove("filterval");
                edit.remove("radio");
                edit.apply();

                if (getActivity() != null){
                    getActivity().finish();
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                }
            }

            else if(code == 400){
                // 400 is shown as no offers: cancel the fallback, close both dialogs, show the
                // empty view and keep pull-to-refresh available.
                progressHandle.removeCallbacksAndMessages(null);

                if (getOfferProgress != null){
                    getOfferProgress.dismiss();
                }

                if (progressDialog != null){
                    progressDialog.dismiss();
                }

                refreshOfferlist.setRefreshing(false);
                openOffer.setVisibility(View.GONE);
                noOfferview.setVisibility(View.VISIBLE);
                refreshOfferlist.setEnabled(true);
            }

            else if (code == 500){
                // 500: same cleanup as 400, but the list is hidden with an alert instead of the
                // empty view.
                progressHandle.removeCallbacksAndMessages(null);

                if (getOfferProgress != null){
                    getOfferProgress.dismiss();
                }

                if (progressDialog != null){
                    progressDialog.dismiss();
                }

                refreshOfferlist.setRefreshing(false);
                openOffer.setVisibility(View.GONE);
                refreshOfferlist.setEnabled(true);

                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setTitle("Oops");
                builder.setMessage("Something went wrong. Try again.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                builder.show();
            }
        }
        else if(error instanceof NoConnectionError){
            // No response: NoConnectionError is tested before NetworkError because Volley's
            // NoConnectionError is a subclass of it. Each type gets its own AlertClass message
            // after the same cleanup.
            if (getActivity() != null){
                progressHandle.removeCallbacksAndMessages(null);

                if (getOfferProgress != null){
                    getOfferProgress.dismiss();
                }

                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                refreshOfferlist.setRefreshing(false);
                alertClass.noConnection(getActivity());
            }
        }
        else if (error instanceof TimeoutError){
            // TimeoutError is raised after the retry policy above has used up its one retry.
            if (getActivity() != null){
                progressHandle.removeCallbacksAndMessages(null);

                if (getOfferProgress != null){
                    getOfferProgress.dismiss();
                }

                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                refreshOfferlist.setRefreshing(false);
                alertClass.serverTimeOut(getActivity());
            }
        }
        else if(error instanceof ServerError){
            if (getActivity() != null){
                progressHandle.removeCallbacksAndMessages(null);

                if (getOfferProgress != null){
                    getOfferProgress.dismiss();
                }

                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                refreshOfferlist.setRefreshing(false);
                alertClass.serverError(getActivity());
            }
        }
        else if( error instanceof NetworkError){
            if (getActivity() != null){
                progressHandle.removeCallbacksAndMessages(null);

                if (getOfferProgress != null){
                    getOfferProgress.dismiss();
                }

                if (progressDialog != null){
                    progressDialog.dismiss();
                }
                refreshOfferlist.setRefreshing(false);
                alertClass.networkError(getActivity());
            }
        }
    }

    /**
     * POSTs {"offer_id": id} to MARK_OFFER + foodieId + "/" with the JWT header. On a 200 it adds
     * the starred shortcut, shows a toast and marks the local row again, since callers mark it
     * first. A 400 is shown as already starred. Other errors are not handled here, so the local
     * row stays marked.
     */
    private void markOfferForMe(final String offerid, String foodieId) {
        // foodieId is passed in by the caller, which reads it fresh from prefs, so a value updated
        // by checkFoodieSession is used.
        String mark_offer_url= ApiUrls.MARK_OFFER+foodieId+"/";

        JSONObject parameter=new JSONObject();
        try {
            parameter.put("offer_id",offerid);
        } catch (JSONException e) {}

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, mark_offer_url, parameter, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // markedstatus is a shared field, so overlapping mark requests share one value.
                // onResponse reads whatever was stored last.
                if (markedstatus == 200){
                    ShortcutForStared();
                    Toast.makeText(getActivity(),"Offer added to Starred",Toast.LENGTH_SHORT).show();
                    db.updateOfferMarked(offerid);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a response with status 400 produces an alert. Errors without a response
                // show nothing.
                if (error.networkResponse != null){
                    if (error.networkResponse.statusCode == 400){
                        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                        builder.setTitle("Oops");
                        builder.setMessage("Offer already in Starred.Please check.");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            }
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Records the status before the JSON body is parsed, so a 200 with an unparsable
                // body still reaches the error listener.
                markedstatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String>params=new HashMap<>();
                params.put("Authorization","JWT "+token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * POSTs {"offer_id": id} to UNMARK_OFFER + foodieId + "/". On an error other than 400 the
     * offer is marked again locally and an alert is shown. Status 200 may remove the starred
     * shortcut.
     */
    private void unmarkOfferForMe(final String offerid, String foodieId) {
        String unmark_offer_url=ApiUrls.UNMARK_OFFER +foodieId+"/";

        JSONObject parameter=new JSONObject();
        try {
            parameter.put("offer_id",offerid);
        } catch (JSONException e) {}

        JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, unmark_offer_url, parameter, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A 200 may remove the starred shortcut, which removeStaredShortcut decides from
                // the local count.
                if (unMarkStatus == 200){
                    removeStaredShortcut();
                    if (getActivity() != null){
                        Toast.makeText(getActivity(),"Offer removed from Starred",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 400 says the offer is not starred on the server either.
                if (error.networkResponse == null || error.networkResponse.statusCode != 400){
                    db.updateOfferMarked(offerid);
                    if (getActivity() != null){
                        alertClass.something_wrong(getActivity());
                    }
                }
            }

        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Same capture as in markOfferForMe, into the separate unMarkStatus field.
                unMarkStatus=response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String>params=new HashMap<>();
                params.put("Authorization","JWT "+token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Adds a launcher shortcut with id "staredId" that opens ActivityTwo with the ISSTARRED
     * action. Dynamic shortcuts exist from API 25 (N_MR1) on, so older devices skip this.
     */
    private void ShortcutForStared() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
            ShortcutManager manager=getActivity().getSystemService(ShortcutManager.class);

            ShortcutInfo info=new ShortcutInfo.Builder(getActivity(),"staredId")
                    .setShortLabel(getActivity().getResources().getString(R.string.short_shortcut))
                    .setLongLabel(getActivity().getResources().getString(R.string.long_shortcut))
                    .setIcon(Icon.createWithResource(getActivity(),R.drawable.starfill))
                    .setIntents(new Intent[]{new Intent(getActivity(), ActivityTwo.class).setAction("biz.obsalio.passerby.ViewOffers.ISSTARRED")})
                    .build();

            List<ShortcutInfo>dynamicShortcuts=manager.getDynamicShortcuts();
            if (dynamicShortcuts.size() > 0){
                ShortcutInfo first=dynamicShortcuts.get(0);
                dynamicShortcuts.add(info);
                // setDynamicShortcuts replaces the whole set, so after this call there are at most
                // two: the first one that existed and the starred one.
                manager.setDynamicShortcuts(Arrays.asList(first,info));
            }else {
                manager.setDynamicShortcuts(Collections.singletonList(info));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(registerReceiver);
    }

    /**
     * A latitude or longitude from an offer entry. An empty value, as a restaurant without
     * coordinates has, gives 0.
     */
    private static float coordinate(String value) {
        return value.equals("") ? 0 : Float.valueOf(value);
    }

    /**
     * On API 25 and later, disables the "staredId" shortcut when db.getStaredOffer() returns 0.
     * disableShortcuts also removes it from the dynamic set.
     */
    public void removeStaredShortcut(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
            if (db.getStaredOffer() == 0){
                ShortcutManager manager=getActivity().getSystemService(ShortcutManager.class);


                List<String>stringList=new ArrayList<>();
                stringList.add("staredId");
                manager.disableShortcuts(stringList);
            }
        }
    }

    /**
     * Network version of getCacheSectionOffers. It builds one locality's entries from a response
     * and stores each entry with db.addOffers. getOfferData calls it once per locality, so each
     * row in the response is stored once.
     */
    private ArrayList<OfferEntry> getSectionOffers(String loc, JSONArray array){
        ArrayList<OfferEntry>entries=new ArrayList<>();
        for ( int i=0;i<array.length();i++){
            try {
                JSONObject jsonObject=array.getJSONObject(i);
                String locality=jsonObject.getString("locality");

                if (loc.equals(locality)){
                    OfferEntry entry=new OfferEntry();
                    entry.setOfferId(jsonObject.getString("offer_id"));
                    entry.setRestName(jsonObject.getString("Restaurant Name"));
                    entry.setRestId(jsonObject.getString("Restaurant id"));
                    entry.setRestAddress(jsonObject.getString("Restaurant Address"));
                    entry.setOfferName(jsonObject.getString("offer_name"));
                    entry.setOfferDescription(jsonObject.getString("offer_description"));
                    entry.setMinBill(jsonObject.getString("Minimum Bill"));
                    entry.setMaxDiscount(jsonObject.getString("Maximum Discount"));
                    entry.setValidity(jsonObject.getString("valid_until"));
                    entry.setIsMarked(jsonObject.getString("status"));
                    entry.setOffCode(jsonObject.getString("offer_code"));
                    entry.setIsFinal(jsonObject.getString("finalize"));
                    String contact=jsonObject.getString("contact_number");

                    String lat=jsonObject.getString("latitude");
                    String longi=jsonObject.getString("longitude");
                    String placeId=jsonObject.getString("place_id");
                    String rest_distance=jsonObject.getString("restaurant_distance");
                    String businessType=jsonObject.getString("business_type");
                    String isopen = jsonObject.getString("business_hour");

                    entry.setPlaceId(placeId);
                    entry.setRest_distance(rest_distance);
                    entry.setBusinessType(businessType);
                    entry.setIsOpen(isopen);

                    if (lat != null && !lat.equals("")){
                        entry.setLatitude(lat);
                    }

                    if (longi != null && !longi.equals("")){
                        entry.setLongitude(longi);
                    }

                    if (contact != null){
                        if (!contact.equals("")){
                            entry.setRestContact(contact);
                        }else {
                            entry.setRestContact("");
                        }
                    }

                    if (locality != null){
                        if (!locality.equals("")){
                            entry.setLocality(locality);
                        }else {
                            entry.setLocality("");
                        }
                    }

                    String imgPath=jsonObject.getString("rest_logo_s3");
                    if (!imgPath.equals("null")){
                        entry.setRest_img(jsonObject.getString("rest_logo_s3"));
                    }else {
                        entry.setRest_img("null");
                    }

                    entries.add(entry);
                    // Stored right after being added to the section. This row is what
                    // readCacheOffers and db.getCacheOffers read later.
                    db.addOffers(entry);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entries;
    }

    /**
     * Network version of getCacheSectionCommon. It keeps rows whose business_type equals isType
     * and stores each kept entry locally.
     */
    private ArrayList<OfferEntry> getSectionCommon(String loc, JSONArray jsonArray, String isType){
        ArrayList<OfferEntry>entries=new ArrayList<>();
        for ( int i=0;i<jsonArray.length();i++){
            try {
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                if (jsonObject.getString("business_type").equals(isType)){
                    String locality=jsonObject.getString("locality");
                    if (loc.equals(locality)){
                        OfferEntry entry=new OfferEntry();
                        entry.setOfferId(jsonObject.getString("offer_id"));
                        entry.setRestName(jsonObject.getString("Restaurant Name"));
                        entry.setRestId(jsonObject.getString("Restaurant id"));
                        entry.setRestAddress(jsonObject.getString("Restaurant Address"));
                        entry.setOfferName(jsonObject.getString("offer_name"));
                        entry.setOfferDescription(jsonObject.getString("offer_description"));
                        entry.setMinBill(jsonObject.getString("Minimum Bill"));
                        entry.setMaxDiscount(jsonObject.getString("Maximum Discount"));
                        entry.setValidity(jsonObject.getString("valid_until"));
                        entry.setIsMarked(jsonObject.getString("status"));
                        entry.setOffCode(jsonObject.getString("offer_code"));
                        entry.setIsFinal(jsonObject.getString("finalize"));
                        String contact=jsonObject.getString("contact_number");
                        String lat=jsonObject.getString("latitude");
                        String longi=jsonObject.getString("longitude");
                        String placeId=jsonObject.getString("place_id");
                        String rest_distance=jsonObject.getString("restaurant_distance");
                        String businessType=jsonObject.getString("business_type");
                        String isopen = jsonObject.getString("business_hour");

                        entry.setPlaceId(placeId);
                        entry.setRest_distance(rest_distance);
                        entry.setBusinessType(businessType);
                        entry.setIsOpen(isopen);

                        if (lat != null && !lat.equals("")){
                            entry.setLatitude(lat);
                        }

                        if (longi != null && !longi.equals("")){
                            entry.setLongitude(longi);
                        }

                        if (contact != null){
                            if (!contact.equals("")){
                                entry.setRestContact(contact);
                            }else {
                                entry.setRestContact("");
                            }
                        }

                        if (locality != null){
                            if (!locality.equals("")){
                                entry.setLocality(locality);
                            }else {
                                entry.setLocality("");
                            }
                        }

                        String imgPath=jsonObject.getString("rest_logo_s3");
                        if (!imgPath.equals("null")){
                            entry.setRest_img(jsonObject.getString("rest_logo_s3"));
                        }else {
                            entry.setRest_img("null");
                        }

                        entries.add(entry);
                        // Only rows of the requested type are stored, so the local cache after a
                        // fitness or lifestyle fetch holds that type alone.
                        db.addOffers(entry);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entries;
    }

    /**
     * Fetches offers of one business type and groups them by locality. "Pune" sends foodie_id with
     * the coordinates and no distance. Any other value goes into the path: "4" gives
     * .../4/?longitude=<lng>&latitude=<lat>&foodie_id=<id>. The same coordinate and clearing rules
     * as getOfferData apply.
     */
    private void getSectionOfferBy_filterType(String kmValue, final String type) {
        clearAdapterAndData();

        final String url;
        if (kmValue.equals("Pune")){
            url=ApiUrls.RESTAURANT_ALL_OFFERS_DISTANCE +"?foodie_id="+foodieId+"&longitude="+longitude+"&latitude="+latitude;
        }
        else{
            url= ApiUrls.RESTAURANT_ALL_OFFERS_DISTANCE +kmValue+"/"+"?longitude="+longitude+"&latitude="+latitude+"&foodie_id="+foodieId;
        }

        offerrequest=new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response != null){
                    // Same cleanup as getOfferData. The list is made visible here, before the loop
                    // applies the section visibility rule.
                    progressHandle.removeCallbacksAndMessages(null);
                    refreshOfferlist.setRefreshing(false);
                    noOfferview.setVisibility(View.GONE);
                    openOffer.setVisibility(View.VISIBLE);

                    progressDialog.dismiss();
                    if (getOfferProgress != null){
                        getOfferProgress.dismiss();
                    }

                    List<String> locList = null;
                    try {
                        locList = getLocality(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Same visibility rule as readCacheOffers. Since the list starts visible, an
                    // empty array leaves it visible and empty with the no-offer view hidden.
                    boolean sectionAvailble = false;

                    for(String loc:locList){
                        ArrayList<OfferEntry> entries=getSectionCommon(loc,response,type);

                        if(entries.size() > 0){
                            SectionOfferFeed sectionOfferFeed=new SectionOfferFeed(loc,entries);
                            adapter.addSection(sectionOfferFeed);

                            openOffer.setAdapter(adapter);
                            openOffer.setVisibility(View.VISIBLE);
                            noOfferview.setVisibility(View.GONE);

                            sectionAvailble = true;
                        }else {
                            if (openOffer.getVisibility()==View.VISIBLE && sectionAvailble == true){
                                openOffer.setVisibility(View.VISIBLE);
                                noOfferview.setVisibility(View.GONE);
                                refreshOfferlist.setEnabled(true);
                            }else {
                                openOffer.setVisibility(View.GONE);
                                noOfferview.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }else{
                    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                    builder.setTitle("Oops");
                    builder.setMessage("Something went wrong. Try again.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            progressHandle.removeCallbacksAndMessages(null);

                        }
                    });
                    builder.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseError(error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String ,String> params=new HashMap<>();
                params.put("Authorization","JWT "+token);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(offerrequest);
        offerrequest.setTag("Request");
        offerrequest.setRetryPolicy(new DefaultRetryPolicy(5000,1,1.0f));
    }

    /**
     * Fetches a flat list: the user's marked offers when isMarked is true, otherwise the
     * foodie-specific offers. A distance parameter is added unless kmvalue is "Pune". Each entry
     * is added to offerEntries, stored locally, and the flat adapter is rebuilt with it.
     */
    private void getNonSectionOfferBy_filterType(String kmvalue, boolean isMarked, boolean isMyOffers){
        clearAdapterAndData();

        final String url;

        // FOODIE_MARKED_OFFERS takes the foodie id as a path segment. FOODIE_SPECIFIC_OFFERS
        // carries only coordinates and the optional distance.
        if (isMarked){
            if (kmvalue.equals("Pune")){
                url= ApiUrls.FOODIE_MARKED_OFFERS +foodieId+"/"+"?longitude="+longitude+"&latitude="+latitude;
            }
            else{
                url= ApiUrls.FOODIE_MARKED_OFFERS +foodieId+"/"+"?longitude="+longitude+"&latitude="+latitude+"&distance="+kmvalue;
            }
        }else{
            if(kmvalue.equals("Pune")){
                url=ApiUrls.FOODIE_SPECIFIC_OFFERS +"?longitude="+longitude+"&latitude="+latitude;
            }
            else{
                url= ApiUrls.FOODIE_SPECIFIC_OFFERS +"?longitude="+longitude+"&latitude="+latitude+"&distance="+kmvalue;
            }
        }

        offerrequest=new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response != null){
                    progressHandle.removeCallbacksAndMessages(null);
                    if (getOfferProgress != null){
                        getOfferProgress.dismiss();
                    }

                    refreshOfferlist.setRefreshing(false);
                    noOfferview.setVisibility(View.GONE);
                    openOffer.setVisibility(View.VISIBLE);

                    // The try wraps the whole loop, so a row missing a key ends the parse there.
                    // Rows before it stay in the list.
                    try {
                        for ( int i=0;i<response.length();i++){
                            JSONObject jsonObject=response.getJSONObject(i);
                            OfferEntry entry=new OfferEntry();
                            entry.setOfferId(jsonObject.getString("offer_id"));
                            entry.setRestName(jsonObject.getString("Restaurant Name"));
                            entry.setRestId(jsonObject.getString("Restaurant id"));
                            entry.setRestAddress(jsonObject.getString("Restaurant Address"));
                            entry.setOfferName(jsonObject.getString("offer_name"));
                            entry.setOfferDescription(jsonObject.getString("offer_description"));
                            entry.setMinBill(jsonObject.getString("Minimum Bill"));
                            entry.setMaxDiscount(jsonObject.getString("Maximum Discount"));
                            entry.setValidity(jsonObject.getString("valid_until"));
                            entry.setOffCode(jsonObject.getString("offer_code"));
                            entry.setIsMarked(jsonObject.getString("status"));
                            entry.setIsFinal(jsonObject.getString("finalize"));
                            entry.setLatitude(jsonObject.getString("latitude"));
                            entry.setLongitude(jsonObject.getString("longitude"));
                            entry.setPlaceId(jsonObject.getString("place_id"));
                            entry.setBusinessType(jsonObject.getString("business_type"));
                            entry.setRest_distance(jsonObject.getString("restaurant_distance"));
                            String isopen = jsonObject.getString("business_hour");
                            entry.setIsOpen(isopen);

                            String imgPath=jsonObject.getString("rest_logo_s3");
                            if (!imgPath.equals("null")){
                                entry.setRest_img(jsonObject.getString("rest_logo_s3"));
                            }else {
                                entry.setRest_img("null");
                            }

                            String contact=jsonObject.getString("contact_number");
                            String local=jsonObject.getString("locality");
                            if (local != null){
                                if (!local.equals("")){
                                    entry.setLocality(local);
                                }else {
                                    entry.setLocality("");
                                }
                            }
                            if (local != null){
                                if (!local.equals("")){
                                    entry.setLocality(local);
                                }else {
                                    entry.setLocality("");
                                }
                            }

                            // An empty contact leaves the entry's contact unset, so dialling uses
                            // whatever OfferEntry holds by default.
                            if (contact != null && !contact.equals("")){
                                entry.setRestContact(contact);
                            }

                            // The adapter and listener are rebuilt after each entry, so the list
                            // ends holding every parsed entry in response order. A detached
                            // fragment drops the rows without storing them.
                            if (getActivity() != null){
                                offerEntries.add(entry);
                                db.addOffers(entry);

                                openOffersAdapter=new OpenOffersAdapter(offerEntries, getActivity().getApplicationContext());
                                openOffer.setAdapter(openOffersAdapter);
                                openOffersAdapter.notifyDataSetChanged();

                                // Row actions for this list. Marking and unmarking check the
                                // connection first, then rebuild from the cache through
                                // readCacheOffers.
                                openOffersAdapter.setOnItemClickListener(new OpenOffersAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        OfferDetailSingle.isFlash = false;

                                        imm.hideSoftInputFromWindow(openOffer.getWindowToken(),0);
                                        String offerId=offerEntries.get(position).getOfferId();

                                        OfferDetailSingle offerDetail = new OfferDetailSingle();
                                        Bundle arg = new Bundle();
                                        arg.putString("offerid", offerId);
                                        offerDetail.setArguments(arg);

                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.frame,offerDetail);

                                        ft.addToBackStack("OfferDetailSingle");
                                        ft.commit();
                                    }

                                    @Override
                                    public void onMarked(int position) {
                                        // Marks on the server and in the local row, then rebuilds
                                        // from the cache so the list reflects the new state.
                                        if (NetworkStatus.checkConnection(getActivity()).equals("true")){
                                            String foodieId=prefs.getString("foodieid","");

                                            String offerId=offerEntries.get(position).getOfferId();
                                            markOfferForMe(offerId,foodieId);
                                            db.updateOfferMarked(offerId);

                                            openOffersAdapter.clear();
                                            try {
                                                readCacheOffers();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }else{
                                            alertClass.noInternetAlert(getActivity());
                                        }
                                    }

                                    @Override
                                    public void onUnmarked(int position) {
                                        // Same flow as onMarked for unstarring. The rebuild reads
                                        // the row that was just unmarked.
                                        if (NetworkStatus.checkConnection(getActivity()).equals("true")){
                                            String foodieId=prefs.getString("foodieid","");

                                            String offerId=offerEntries.get(position).getOfferId();
                                            unmarkOfferForMe(offerId,foodieId);
                                            db.updateOfferUnmarked(offerId);

                                            openOffersAdapter.clear();
                                            try {
                                                readCacheOffers();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else{
                                            alertClass.noInternetAlert(getActivity());
                                        }
                                    }

                                    @Override
                                    public void onCallSelected(int pos) {
                                        AlertDialog.Builder builder4=new AlertDialog.Builder(getActivity());
                                        builder4.setTitle("Call Confirmation");
                                        builder4.setMessage("Do you really want to call ?");
                                        builder4.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent=new Intent();
                                                intent.setAction(Intent.ACTION_DIAL);
                                                intent.setData(Uri.parse("tel:"+offerEntries.get(pos).getRestContact()));
                                                getActivity().startActivity(intent);
                                            }
                                        });
                                        builder4.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                alertDialog.dismiss();
                                            }
                                        });
                                        builder4.show();
                                    }

                                    @Override
                                    public void onDirectionDelected(int position) {
                                        float lat = coordinate(offerEntries.get(position).getLatitude());
                                        float longi = coordinate(offerEntries.get(position).getLongitude());

                                        if (offerEntries.get(position).getPlaceId() != null){
                                            if (!offerEntries.get(position).getPlaceId().equals("")){
                                                Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query="+lat +"," + longi +"&query_place_id="+offerEntries.get(position).getPlaceId());
                                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                                if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                                    startActivity(mapIntent);
                                                }
                                            }
                                        }else {
                                            String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", lat, longi);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    if (getOfferProgress != null){
                        getOfferProgress.dismiss();
                    }

                    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                    builder.setTitle("Oops");
                    builder.setMessage("Something went wrong. Try again later.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            progressHandle.removeCallbacksAndMessages(null);
                        }
                    });
                    builder.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseError(error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String ,String> params=new HashMap<>();
                params.put("Authorization","JWT "+token);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(offerrequest);
        offerrequest.setTag("Request");
        offerrequest.setRetryPolicy(new DefaultRetryPolicy(5000,1,1.0f));
    }

    /**
     * Fetches flash offers and groups them by locality. "Pune" sends only coordinates, any other
     * value adds a distance parameter. Unlike the other fetches, a response does not close
     * progressDialog here.
     */
    private void getFlashOffers(String kmValue) {
        clearAdapterAndData();

        final String url;
        // RESTAURANT_FLASH_OFFERS takes the distance as a query parameter, not as a path segment.
        if (kmValue.equals("Pune")){
            url= ApiUrls.RESTAURANT_FLASH_OFFERS +"?longitude="+longitude+"&latitude="+latitude;
        }
        else{
            url= ApiUrls.RESTAURANT_FLASH_OFFERS +"?longitude="+longitude+"&latitude="+latitude+"&distance="+kmValue;
        }

        offerrequest=new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response != null ){
                    progressHandle.removeCallbacksAndMessages(null);
                    refreshOfferlist.setRefreshing(false);
                    noOfferview.setVisibility(View.GONE);
                    openOffer.setVisibility(View.VISIBLE);

                    if (getOfferProgress != null){
                        getOfferProgress.dismiss();
                    }

                    List<String>locationList = null;
                    try {
                        locationList = getLocality(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A section and the adapter are set only for non-empty localities. An empty
                    // array leaves the list visible with nothing in it.
                    for(String loc:locationList){
                        ArrayList<OfferEntry>entries=getSectionFlashOffers(loc,response);

                        if(entries.size() > 0){
                            SectionOfferFeed sectionOfferFeed=new SectionOfferFeed(loc,entries);
                            adapter.addSection(sectionOfferFeed);
                            openOffer.setAdapter(adapter);
                        }
                    }

                }else{
                    if (getOfferProgress != null){
                        getOfferProgress.dismiss();
                    }

                    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                    builder.setTitle("Oops");
                    builder.setMessage("Something went wrong. Try again.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseError(error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String ,String> params=new HashMap<>();
                params.put("Authorization","JWT "+token);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(offerrequest);
        offerrequest.setTag("Request");
        offerrequest.setRetryPolicy(new DefaultRetryPolicy(5000,1,1.0f));
    }

    /**
     * Builds one locality's flash entries. This endpoint uses different keys: "Restaurant_address"
     * for the address, and "phone" as well as "contact_number". A row missing any of them is
     * skipped. Each kept entry is stored locally.
     */
    private ArrayList<OfferEntry> getSectionFlashOffers(String loc, JSONArray jsonArray){
        ArrayList<OfferEntry>entries=new ArrayList<>();
        for ( int i = 0; i< jsonArray.length(); i++){
            try {
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                OfferEntry entry=new OfferEntry();
                String locality=jsonObject.getString("locality");

                // The entry object is created before this check and discarded for rows of other
                // localities.
                if (locality.equals(loc)){
                    entry.setOfferId(jsonObject.getString("offer_id"));
                    entry.setRestId(jsonObject.getString("Restaurant id"));
                    entry.setRestName(jsonObject.getString("Restaurant Name"));
                    entry.setOfferName(jsonObject.getString("offer_name"));
                    entry.setRestAddress(jsonObject.getString("Restaurant_address"));
                    entry.setOfferDescription(jsonObject.getString("offer_description"));
                    entry.setMinBill(jsonObject.getString("Minimum Bill"));
                    entry.setMaxDiscount(jsonObject.getString("Maximum Discount"));
                    entry.setValidity(jsonObject.getString("valid_until"));
                    entry.setOffCode(jsonObject.getString("offer_code"));
                    // Flash rows are not read for finalize or status, so every flash card starts
                    // without the badge and with the empty star.
                    entry.setIsFinal("false");
                    entry.setIsMarked("Not Marked");
                    entry.setLatitude(jsonObject.getString("latitude"));
                    entry.setLongitude(jsonObject.getString("longitude"));
                    entry.setPlaceId(jsonObject.getString("place_id"));
                    entry.setRest_distance(jsonObject.getString("restaurant_distance"));
                    // "phone" is set first, then replaced below by "contact_number" when that one
                    // is not empty.
                    entry.setRestContact(jsonObject.getString("phone"));
                    String isopen = jsonObject.getString("business_hour");
                    entry.setIsOpen(isopen);

                    String img=jsonObject.getString("rest_logo_s3");
                    if (!img.equals("null")){
                        entry.setRest_img(jsonObject.getString("rest_logo_s3"));
                    }else {
                        entry.setRest_img("null");
                    }

                    String contact=jsonObject.getString("contact_number");
                    String local=jsonObject.getString("locality");

                    if (local != null){
                        if (!local.equals("")){
                            entry.setLocality(local);
                        }else {
                            entry.setLocality("");
                        }
                    }
                    if (contact != null && !contact.equals("")){
                        entry.setRestContact(contact);
                    }

                    entries.add(entry);
                    db.addOffers(entry);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return entries;
    }

    /**
     * Refreshes the session on every resume, so rest_id and the activity's queue indicator follow
     * changes made on other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkFoodieSession();

    }

    /**
     * GETs the session and stores "id" as the foodie id. An empty rest_id becomes "-1" with
     * session false. Being in the queue or in a session switches the activity's queue indicator.
     * On an error a missing rest_id becomes "-1".
     */
    private void checkFoodieSession() {
        String url=ApiUrls.FOODIE_SESSION;

        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    edit=prefs.edit();
                    boolean in_queue = response.getBoolean("in_queue");
                    boolean in_session = response.getBoolean("in_session");
                    // rest_id is kept in the field for the menu taps in SectionOfferFeed. The "id"
                    // value overwrites the stored foodieid, but the foodieId field read in
                    // onCreateView is not updated.
                    rest_id = response.getString("rest_id");
                    edit.putString("foodieid",response.getString("id"));
                    edit.apply();

                    if (in_queue == true || in_session == true){
                        is_session = true;
                    }else{
                        is_session = false;
                    }

                    // The stored "session" flag follows rest_id alone, while is_session and the
                    // queue indicator follow in_queue or in_session.
                    if (rest_id.equals("")){
                        rest_id = "-1";

                        edit = prefs.edit();
                        edit.putString("rest_id",rest_id);
                        edit.putBoolean("session",false);
                        edit.apply();
                    }
                    else{
                        edit = prefs.edit();
                        edit.putString("rest_id",rest_id);
                        edit.putBoolean("session",true);
                        edit.apply();
                    }

                    if (in_queue == true || in_session == true){
                        if (getActivity() != null)
                            ((ActivityTwo)getActivity()).addedToQueue();
                    }
                    else{
                        if (getActivity() != null)
                            ((ActivityTwo)getActivity()).removeFromQueue();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An earlier value survives an error. Only a rest_id that was never set becomes
                // "-1", which the menu taps can then compare against.
                if (rest_id == null){
                    rest_id = "-1";
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String ,String> params=new HashMap<>();
                params.put("Authorization","JWT "+token);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }
}
