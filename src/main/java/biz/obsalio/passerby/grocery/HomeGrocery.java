/*
 * Hosts the grocery side of the app: one activity with a toolbar, a navigation drawer and a frame
 * (groceryFrame) where every screen is shown as a fragment. On start it restores dynamic-link
 * state, binds views and, when online, sends the device id and starts the session lookup. It also
 * starts the version check and the location permission request, then routes the launching intent
 * to pick the first fragment. The session lookup chains into the name and reward requests, because
 * both need the foodie id it returns. State is shared through the "myPrefs" SharedPreferences, the
 * static Constants dynamic-link fields and the fm/ft fields that every navigation step reuses.
 * Back presses are routed by the type of the fragment currently in the frame, and Razorpay results
 * are forwarded to whichever callback a fragment registered last.
 */
package biz.obsalio.passerby.grocery;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.BuildConfig;
import biz.obsalio.passerby.CartBusinessList;
import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.Home;
import biz.obsalio.passerby.ManageAddress.Address;
import biz.obsalio.passerby.ManageAddress.AddressEditForm;
import biz.obsalio.passerby.ManageAddress.AddressForm;
import biz.obsalio.passerby.ManageAddress.AddressList;
import biz.obsalio.passerby.ManageAddress.AddressMap;
import biz.obsalio.passerby.ManageAddress.AddressMapEdit;
import biz.obsalio.passerby.ManageAddress.SetCurrentAddress;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.Referral;
import biz.obsalio.passerby.commonscreens.AboutUs;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.profile.UserProfileUpdate;
import biz.obsalio.passerby.restaurant.Rewards;

import com.android.volley.AuthFailureError;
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
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import database.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import payment.RazorpaySuccessFailureCallback;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;
import utils.NetworkStatus;

/**
 * Acts as the drawer's item listener and as the Razorpay result listener. The payment listener
 * methods only forward to the callback given through passRazorpayCallback, so payment handling
 * itself lives in the fragment that registers it.
 */
public class HomeGrocery extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener , PaymentResultWithDataListener{

    DrawerLayout drawerLayoutGrocery;
    ActionBarDrawerToggle actionBarDrawerToggleGrocery;
    NavigationView navigationViewGrocery;
    Toolbar toolbarGrocery;
    TextView fName, lName;
    /**
     * Shared by all methods and callbacks. Each navigation step starts a fresh transaction in ft
     * and commits it straight away, so no transaction object is reused after its commit. fm is
     * assigned in onCreate and reassigned by many handlers to the same support manager.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    // Database Helper
    private DatabaseHelper db;
    private Typeface boldType ;
    /**
     * Opened in onCreate as "myPrefs". This file reads and writes keys such as token, foodieid,
     * fName, lName, notification_count, refer_earn, deviceId, is_feedback_asked, shopId, addressId
     * and draft_id here.
     */
    private SharedPreferences prefs ;
    /**
     * Read once in onCreate. Every request built here sends it as "JWT " + token in the
     * Authorization header, so later changes to the stored token are not seen until a new instance
     * reads it.
     */
    private String token;
    TextView notificationCount;
    /**
     * Becomes true only when the user taps "later" in the update dialog. It stops the dialog from
     * being shown again by this instance. A new instance starts with false.
     */
    boolean isUpdateDialog;
    ImageView cart_icon , profile;
    private String previousName;
    private Button orders_current , orders_past ;
    public ConstraintLayout orders_tab;
    private AlertDialog alertDialog;
    private ImageView homeImageGrocery;
    public TextView pointsReward;
    /**
     * Starts with the stored id and is replaced by the id from the session response before
     * getNameOfGuest and getFoodieReward build their URLs.
     */
    private String foodieId;
    /**
     * foodieInfoStatus holds the last HTTP status from FoodieInfo.
     */
    private int getFlashMsgStatus , foodieInfoStatus ;
    private String savedFirstName , savedLastName;
    public static boolean isProfileUpdate;
    private String deviceId;
    private SharedPreferences.Editor edit;
    private LinearLayout linearHeaderGrocery;
    public TextView changeCurrentLocality;
    public TextView selectedLocality;
    AlertClass alertClass=new AlertClass();
    private InputMethodManager imm;
    public TextView screen_title ;
    public Group hideLocation;
    /**
     * These action strings are matched against getIntent().getAction() in handleDeepLink when the
     * intent carries no dynamic link. Each one chooses a different first screen.
     */
    public String ORDERCONFIRM="GroceryOrderConfirm";
    public String ORDERSETTLE="GroceryHomeOrderSettle";
    public String SUBSCRIPTION="Subscription";
    public String HOMEDEL_DRAFT="GROCERY_DRAFT";
    public String ORDER_REVIEW="OrderReview";
    /**
     * Drives the bell toggle. When false, the next tap opens notifications and sets it to true.
     * When true, the next tap returns to the home screen. makeNotifyUnclick forces it back to
     * false.
     */
    public boolean isNotificationPressed =false;
    boolean isFeed = false;
    /**
     * Armed by the first Back on the store tab in the dynamic-link flow and cleared by a Handler
     * 2000 ms later. A second Back while it is true finishes the activity.
     */
    private boolean doubleBackToExit = false;
    private JSONObject groceryFlash;
    private int seenFlashStatus;
    public ImageView seeNotificationsGrocery;
    public ImageView filterIconGrocery ;
    private String rest_id;
    /**
     * Null until a fragment calls passRazorpayCallback. The payment result methods call it inside
     * try/catch, so an unset callback only prints a stack trace.
     */
    private RazorpaySuccessFailureCallback razorpaySuccessFailureCallback;
    private FirebaseAnalytics mFirebaseAnalytics;
    // AppEventLogger
    AppEventsLogger logger;
    /**
     * Value 1 ties each requestPermissions call here to the matching branch in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    /**
     * Written by parseNetworkResponse of the refer-and-earn request. Volley runs that on its
     * worker thread before delivering the parsed result to onResponse on the main thread, so
     * onResponse sees the code of the same response.
     */
    private int referearn_success_code;

    /**
     * Keeps only the latest callback: a second call replaces the first. The activity itself
     * receives the Razorpay callbacks and relays them to this object.
     */
    public void passRazorpayCallback(RazorpaySuccessFailureCallback razorpaySuccessFailureCallback){
        this.razorpaySuccessFailureCallback = razorpaySuccessFailureCallback;
    }

    /**
     * The dynamic-link business id, name and address id live in static Constants fields, which are
     * lost if the process is killed in the background. Copying them into the Bundle lets onCreate
     * put them back. Storing false in the other case makes the restore branch skip.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(Constants.IS_DYNAMIC_LINK_FLOW)
        {
            outState.putBoolean("IS_DYNAMIC_LINK_FLOW",true);
            outState.putString("DYNAMIC_LINK_BUSINESS_ID",Constants.DYNAMIC_LINK_BUSINESS_ID);
            outState.putString("DYNAMIC_LINK_BUSINESS_NAME",Constants.DYNAMIC_LINK_BUSINESS_NAME);
            outState.putString("DYNAMIC_LINK_ADDRESS_ID",Constants.DYNAMIC_LINK_ADDRESS_ID);
        }
        else
        {
            outState.putBoolean("IS_DYNAMIC_LINK_FLOW",false);
        }
    }

    /**
     * Order of work: restore the dynamic-link statics, inflate and bind views, set up the toolbar
     * and drawer, and show the cached notification badge. Then, only when online, start the server
     * calls, set the cart icon and wire click listeners. Last, pass the launching intent to
     * handleDeepLink, which is what puts the first fragment into groceryFrame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBoolean defaults to false, so a fresh start (null Bundle) or a Bundle saved without
        // the flag leaves Constants as they already are. The restore runs before setContentView so
        // every later step sees the restored values.
        if (savedInstanceState != null && savedInstanceState.getBoolean("IS_DYNAMIC_LINK_FLOW", false)) {
            Constants.IS_DYNAMIC_LINK_FLOW = true;
            Constants.DYNAMIC_LINK_BUSINESS_ID = savedInstanceState.getString("DYNAMIC_LINK_BUSINESS_ID");
            Constants.DYNAMIC_LINK_BUSINESS_NAME = savedInstanceState.getString("DYNAMIC_LINK_BUSINESS_NAME");
            Constants.DYNAMIC_LINK_ADDRESS_ID = savedInstanceState.getString("DYNAMIC_LINK_ADDRESS_ID");
        }
        setContentView(R.layout.home_grocery);
        Intent intent = getIntent();
        db = new DatabaseHelper(this);
        prefs = HomeGrocery.this.getSharedPreferences("myPrefs", MODE_PRIVATE);
        boldType = Typeface.createFromAsset(getAssets(), "fonts/copperplate.ttf");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Initializing Analytics
        logger = AppEventsLogger.newLogger(this);
        orders_current = findViewById(R.id.myCurrentOrder);
        orders_past = findViewById(R.id.myPastOrders);
        orders_tab = findViewById(R.id.orders_tab);
        selectedLocality = findViewById(R.id.myLocality);
        changeCurrentLocality = findViewById(R.id.changeLocality);
        hideLocation = findViewById(R.id.hideLocation);
        screen_title = findViewById(R.id.screenTitle);
        notificationCount = findViewById(R.id.notification_count);
        // Values read from prefs here default to "" when absent. Callers compare against "" rather
        // than null.
        previousName = prefs.getString("prevuser", "");
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        filterIconGrocery = findViewById(R.id.checkFilterGrocery);
        alertDialog=new AlertDialog.Builder(this).create();
        seeNotificationsGrocery = findViewById(R.id.seeMyNotificationGrocery);
        drawerLayoutGrocery = findViewById(R.id.drawerLayout);
        navigationViewGrocery = findViewById(R.id.navigationViewGrocery);
        View headerView = navigationViewGrocery.getHeaderView(0);
        homeImageGrocery = headerView.findViewById(R.id.HomeImage);
        fName = headerView.findViewById(R.id.firstName);
        lName = headerView.findViewById(R.id.lastName);
        cart_icon = findViewById(R.id.cart_img);
        profile = findViewById(R.id.profImage);
        pointsReward = findViewById(R.id.points);
        linearHeaderGrocery = findViewById(R.id.headerView);
        toolbarGrocery = findViewById(R.id.toolbarGrocery);
        toolbarGrocery.setTitle("");
        toolbarGrocery.setSubtitle("");
        // The toolbar's own icon is cleared and the toggle's indicator is disabled below. The
        // drawer is opened by the navigation click listener and by the profile image instead.
        toolbarGrocery.setNavigationIcon(null);
        setSupportActionBar(toolbarGrocery);

        // The same app_name string serves as both the open and the close description the toggle
        // requires.
        actionBarDrawerToggleGrocery = new ActionBarDrawerToggle(HomeGrocery.this, drawerLayoutGrocery, toolbarGrocery, R.string.app_name, R.string.app_name);
        actionBarDrawerToggleGrocery.setDrawerIndicatorEnabled(false);
        drawerLayoutGrocery.addDrawerListener(actionBarDrawerToggleGrocery);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.prof_new);
        navigationViewGrocery.setNavigationItemSelectedListener(this);
        navigationViewGrocery.setItemIconTintList(null);

        toolbarGrocery.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayoutGrocery.openDrawer(GravityCompat.START);
            }
        });
        // fm is set here, before any click listener can run, so the listeners below find it
        // non-null.
        fm = getSupportFragmentManager();
        actionBarDrawerToggleGrocery.syncState();

        deviceId = prefs.getString("deviceId", "");
        // The badge is shown only for a stored count above zero. A missing key reads as 0 and
        // leaves the view as the layout defines it. Tapping the bell writes 0 back.
        int storedNotificationCount = prefs.getInt("notification_count", 0);
        if (storedNotificationCount > 0) {
            notificationCount.setVisibility(View.VISIBLE);
            notificationCount.setText(String.valueOf(storedNotificationCount));
        }

        // checkConnection returns a String, compared with "true". When offline, none of the server
        // calls start, so the header names, points and refer-and-earn text keep whatever prefs or
        // the layout already hold.
        if (NetworkStatus.checkConnection(HomeGrocery.this).equals("true")) {
            // An empty id means nothing to register. sendMyDeviceId removes the key after a 200,
            // so on later starts this reads "" and the call is skipped.
            if (!deviceId.equals("")) {
                sendMyDeviceId(deviceId,previousName);
            }
            // Starts the session chain. Only its successful response triggers getNameOfGuest and
            // getFoodieReward, so those two always use the id from this session.
            FoodieInfo();
            // Here the flag is true only if it was restored from the Bundle or left set in the
            // process. A newly opened link fetches the same configuration from handleDeepLink
            // instead.
            if (Constants.IS_DYNAMIC_LINK_FLOW){
                checkForReferAndEarn();
            }
            checkForUpdate();
            // Only fine location counts as granted. The request is asynchronous, and its answer
            // arrives in onRequestPermissionsResult.
            boolean hasPermission =checkForPermission();
            if (NetworkStatus.checkConnection(this).equals("true")){
                if (!hasPermission){
                    getLocationPermission();
                }
            }
        }

        // The icon reflects the local cart tables in the database. checkcart repeats this check so
        // fragments can refresh the icon after changing the cart.
        if(db.isCartempty())
        {
            cart_icon.setImageResource(R.drawable.empty_cart_new);
        }
        else {
            cart_icon.setImageResource(R.drawable.filled_cart_new);
        }
        // Past orders are added to the back stack. Current orders below replace the frame without
        // one.
        orders_past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(fm!=null){
                        // Each tap builds a new transaction in the shared ft field. Because of the
                        // back stack entry, Back from past orders is handled by the PastOrders_GRO
                        // branch in onBackPressed and pops back here.
                        ft=fm.beginTransaction();
                        ft.replace(R.id.groceryFrame, new PastOrders_GRO());
                        ft.addToBackStack("PastOrders_GRO");
                        ft.commit();
                    }

            }
        });
        orders_current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fm!=null){
                    ft=fm.beginTransaction();
                    ft.replace(R.id.groceryFrame, new MyGroceryOrders());
                    ft.commit();
                }
            }
        });

        // A header tap closes the drawer, then resets the frame to the home screen. In the
        // dynamic-link flow that is the store tab, built from the Constants business id, address
        // id and name. Otherwise it is the business list with the orders tab shown.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START))
                {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }


                if (Constants.IS_DYNAMIC_LINK_FLOW)
                {
                    if(fm!=null){
                        ft=fm.beginTransaction();
                        GroceryTabView groceryTabView = new GroceryTabView();
                        Bundle args = new Bundle();
                        args.putString("shopId", Constants.DYNAMIC_LINK_BUSINESS_ID);
                        args.putString("addressId", Constants.DYNAMIC_LINK_ADDRESS_ID);
                        args.putString("shopName", Constants.DYNAMIC_LINK_BUSINESS_NAME);
                        args.putBoolean("isDynamic",true);
                        groceryTabView.setArguments(args);
                        ft.replace(R.id.groceryFrame, groceryTabView);
                        // commitAllowingStateLoss does not throw if the state was already saved,
                        // unlike the plain commit used in the other branch.
                        ft.commitAllowingStateLoss();
                    }
                }
                else
                {
                    if(fm!=null){
                        ft=fm.beginTransaction();
                        // The orders tab is made visible before the list is shown, since other
                        // screens may have hidden it through hideOrderTab.
                        showOrdersTab();
                        ft.replace(R.id.groceryFrame, new Grocerieslist());
                        ft.commit();
                    }
                }
            }
        });

        // The cart screen replaces the frame without a back stack entry. Back from it reaches the
        // CartBusinessList branch of onBackPressed, which goes home.
        cart_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fm!=null) {
                    ft = fm.beginTransaction();
                    ft.replace(R.id.groceryFrame, new CartBusinessList());
                    ft.commit();
                }
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_navigation_drawer();
            }
        });

        // A second drawer listener, next to the toggle. On every open it reloads the header names
        // from prefs, so names stored by getNameOfGuest after onCreate appear the next time the
        // drawer opens.
        drawerLayoutGrocery.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                savedFirstName = prefs.getString("fName", "");
                savedLastName = prefs.getString("lName", "");

                // Covers three of four cases. For example, a phone number stored as fName with no
                // lName fills the first-name view and clears the last-name view. When both are
                // empty, neither view is touched and the header keeps its previous text.
                if (!savedFirstName.equals("") && savedLastName.equals(""))
                {
                    fName.setText(savedFirstName);
                    lName.setText("");
                }
                else if (savedFirstName.equals("") && !savedLastName.equals(""))
                {
                    lName.setText(savedLastName);
                    fName.setText("");
                }
                else if (!savedFirstName.equals("") && !savedLastName.equals(""))
                {
                    fName.setText(savedFirstName);
                    lName.setText(savedLastName);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
            }

            @Override
            public void onDrawerStateChanged(int newState)
            {
            }
        });

        // Routing the launching intent is the step that puts the first fragment into groceryFrame.
        // The rest of onCreate only wires views and listeners.
        if (intent != null)
        {
            handleDeepLink(intent);
        }
        // Works as a toggle. The first tap zeroes and hides the badge, marks the bell pressed and
        // pushes the notifications screen onto the back stack. The next tap clears the mark and
        // replaces the frame with the home screen.
        seeNotificationsGrocery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotificationPressed) {
                    // The count is persisted as 0 so that onCreate does not show the badge again
                    // on the next start.
                    edit = prefs.edit();
                    edit.putInt("notification_count", 0);
                    edit.apply();
                    notificationCount.setVisibility(View.GONE);
                    isNotificationPressed = true;
                    makeNotifyclick();
                    if(fm!=null){
                        ft=fm.beginTransaction();
                        ft.replace(R.id.groceryFrame, new GroceryNotifications());
                        ft.addToBackStack("GroceryNotifications");
                        ft.commit();
                    }
                }
                else
                {
                    // makeNotifyUnclick also sets the flag to false, so this assignment and that
                    // call agree.
                    isNotificationPressed = false;
                    makeNotifyUnclick();

                    if(Constants.IS_DYNAMIC_LINK_FLOW){
                        if(fm!=null){
                            ft=fm.beginTransaction();
                            GroceryTabView home = new GroceryTabView();
                            Bundle args = new Bundle();
                            args.putString("shopId", Constants.DYNAMIC_LINK_BUSINESS_ID);
                            args.putString("addressId", Constants.DYNAMIC_LINK_ADDRESS_ID);
                            args.putString("shopName",Constants.DYNAMIC_LINK_BUSINESS_NAME);
                            args.putBoolean("isDynamic",true);
                            home.setArguments(args);
                            ft.replace(R.id.groceryFrame, home);
                            ft.commitAllowingStateLoss();
                        }
                    }
                    else
                    {
                        if(fm!=null){
                            ft=fm.beginTransaction();
                            showOrdersTab();
                            ft.replace(R.id.groceryFrame, new Grocerieslist());
                            ft.commit();
                        }
                    }
                }
            }
        });

    }

    /**
     * Fetches the refer-and-earn settings for the dynamic-link business and turns them into the
     * drawer item's title, stored under "refer_earn". open_navigation_drawer reads it. is_refer
     * and is_earn map as: both true gives "Refer & Earn", only refer gives "Refer", only earn
     * gives "Earn", and neither gives the literal string "null", which hides the item.
     */
    private void checkForReferAndEarn() {
        String url=ApiUrls.REFER_EARN_CONFIGURATIONS+"?business_id="+Constants.DYNAMIC_LINK_BUSINESS_ID;

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The status comes from parseNetworkResponse below. Any code other than exactly
                // 200, even another 2xx, skips the update and leaves the previous "refer_earn"
                // value in place.
                if(referearn_success_code == HttpsURLConnection.HTTP_OK) {
                    if (response != null) {
                        try {
                            boolean isRefer=response.getBoolean("is_refer");
                            boolean isEarn=response.getBoolean("is_earn");
                            edit = prefs.edit();
                            // The single & is the non-short-circuit boolean AND. For two booleans
                            // it gives the same result as &&.
                            if (isRefer&isEarn){
                                edit.putString("refer_earn","Refer & Earn");
                                edit.apply();
                            }
                            else if (isRefer&!isEarn){
                                edit.putString("refer_earn","Refer");
                                edit.apply();
                            }
                            else if (isEarn&!isRefer){
                                edit.putString("refer_earn","Earn");
                                edit.apply();
                            }
                            else {
                                edit.putString("refer_earn","null");
                                edit.apply();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only a 400 response stores "null" and hides the item. Timeouts, other status
                // codes and errors without a response leave the stored title unchanged.
                if ((error.networkResponse != null)) {
                    if (error.networkResponse.statusCode == HttpsURLConnection.HTTP_BAD_REQUEST) {
                        edit = prefs.edit();
                        edit.putString("refer_earn","null");
                        edit.apply();
                    }
                }

            }
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs before the parsed result reaches onResponse, so the field always holds this
                // response's status when onResponse checks it.
                referearn_success_code = response.statusCode;

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * When granted, a BusinessSlider in the frame is asked to reload its list through
     * callGrocerieslistInstance. When refused, the message depends on
     * shouldShowRequestPermissionRationale. True (an earlier plain denial) explains the need and
     * asks again. False (a permanent denial) offers the app's system settings page. Other request
     * codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == REQUEST_LOCATION_PERMISSION){
            // A single-permission request yields one result. An empty array, which Android can
            // return when the request is cancelled, counts as a refusal here.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Returns early only when neither fine nor coarse location is granted, which
                // repeats the check of the result just received.
                if (ActivityCompat.checkSelfPermission(HomeGrocery.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(HomeGrocery.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if(getSupportFragmentManager().findFragmentById(R.id.groceryFrame) instanceof BusinessSlider){
                    BusinessSlider businessSlider=(BusinessSlider)getSupportFragmentManager().findFragmentById(R.id.groceryFrame);

                    // Always true after the check at the enclosing if. findFragmentById is looked
                    // up twice, and both calls return the same fragment.
                    if(businessSlider instanceof BusinessSlider){
                        businessSlider.callGrocerieslistInstance();
                    }
                }
            }
            else {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                    // user has previously denied the permission
                    showMessageOKCancel("You need to allow permission to view Groceries list near you", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                        }
                    });
                } else {
                    // user has denied the permission permanently
                    showMessageOKCancel("You need to allow permission to scan QR and Check-In Restaurant.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system details screen for the package named in the URI,
                            // where the user can enable the permission by hand.
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:biz.obsalio.passerby")));
                        }
                    });
                }
            }
        }
    }

    /**
     * OK runs the given listener. Cancel has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(HomeGrocery.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Asks only for fine location and only when it is missing. The answer comes back
     * asynchronously to onRequestPermissionsResult with request code 1.
     */
    private void getLocationPermission(){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    /**
     * True only for fine location. A user who granted only coarse location gets false, and
     * onCreate then asks again.
     */
    private boolean checkForPermission(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    /**
     * Asks Firebase Dynamic Links to resolve the intent. The success listener runs later, so the
     * first fragment is added after onCreate returns. With no link, the intent action picks the
     * screen. With a link, the dynamic-link statics are set and checkForFeedback picks the screen.
     * Only a success listener is attached.
     */
    private void handleDeepLink(Intent intent) {
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                if(pendingDynamicLinkData == null){

                    // Reads getIntent() rather than the parameter. onNewIntent calls setIntent
                    // before this method, so both refer to the same intent.
                    if(ORDERCONFIRM.equals(getIntent().getAction())) {
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.groceryFrame, new MyGroceryOrders());
                        ft.addToBackStack("MyGroceryOrders");
                        ft.commit();
                    }
                    else if(ORDERSETTLE.equals(getIntent().getAction())){
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.groceryFrame, new PastOrders_GRO());
                        ft.commit();
                    }
                    else if(SUBSCRIPTION.equals(getIntent().getAction())){
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.groceryFrame,new GrocerySubscription());
                        ft.addToBackStack("GrocerySubscription");
                        ft.commit();
                        // Closes the drawer in case it was left open when the intent arrived.
                        drawerLayoutGrocery.closeDrawer(GravityCompat.START);

                    }
                    else if(HOMEDEL_DRAFT.equals(getIntent().getAction())){
                        // Without extras, no fragment is added for this action.
                        Bundle bundle = getIntent().getExtras();

                        if(bundle != null)
                        {
                            GroceryDraft groceryDraft = new GroceryDraft();
                            Bundle args = new Bundle();
                            // Business id, name and address come from the intent's extras. An
                            // absent extra is passed on as null.
                            args.putString("business_id", bundle.getString("business_id"));
                            args.putString("business_name", bundle.getString("business_name"));
                            args.putString("addressId", bundle.getString("addressId"));
                            args.putString("order_id", "");
                            groceryDraft.setArguments(args);

                            fm = getSupportFragmentManager();
                            ft = fm.beginTransaction();
                            ft.replace(R.id.groceryFrame, groceryDraft);
                            ft.addToBackStack("Grocerieslist");
                            ft.commit();
                        }

                    }
                    else  if(ORDER_REVIEW.equals(getIntent().getAction())){
                        Bundle bundle = getIntent().getExtras();

                        if(bundle != null)
                        {

                            GroceryOrderDetail groceryOrderDetail = new GroceryOrderDetail();
                            Bundle args = new Bundle();
                            // The incoming extra is named "order_id" but the fragment receives it
                            // under "orderid".
                            args.putString("orderid", bundle.getString("order_id"));
                            groceryOrderDetail.setArguments(args);

                            fm = getSupportFragmentManager();
                            ft = fm.beginTransaction();
                            ft.replace(R.id.groceryFrame, groceryOrderDetail);
                            ft.addToBackStack("GroceryOrderDetail") ;
                            ft.commit();
                        }
                    }
                    else {
                        // On the very first plain start the flag is saved as true before the
                        // feedback request is sent, so the pending-feedback check runs once even
                        // if that request fails. Every later plain start goes straight to the home
                        // screen.
                        boolean isFeedbackAsked = prefs.getBoolean("is_feedback_asked", false);
                        if (!isFeedbackAsked) // Check for Feedback
                        {
                            edit = prefs.edit();
                            edit.putBoolean("is_feedback_asked", true);
                            edit.apply();
                            checkForFeedback();
                        } else {
                            // Same store-tab arguments as checkForFeedback's empty case, with
                            // empty name and address id.
                            if (Constants.IS_DYNAMIC_LINK_FLOW) {
                                GroceryTabView groceryTabView = new GroceryTabView();
                                Bundle bundle = new Bundle();
                                bundle.putString("shopId", Constants.DYNAMIC_LINK_BUSINESS_ID);
                                bundle.putBoolean("isDynamic",true);
                                bundle.putString("shopName","");
                                bundle.putString("addressId","");
                                groceryTabView.setArguments(bundle);

                                fm = getSupportFragmentManager();
                                ft = fm.beginTransaction();
                                // The back stack name is only a label. onBackPressed decides by
                                // fragment type, not by entry name.
                                ft.addToBackStack(fm.toString());
                                ft.replace(R.id.groceryFrame, groceryTabView);
                                ft.commit();
                            } else {
                                fm = getSupportFragmentManager();
                                ft = fm.beginTransaction();
                                ft.replace(R.id.groceryFrame, new BusinessSlider());
                                ft.addToBackStack("Grocerieslist");
                                ft.commitAllowingStateLoss();
                            }
                        }
                    }
                }
                else {

                    // Analytics events are sent to both Firebase and the Facebook logger only when
                    // payu_isdebug is false.
                    if(!AppConstants.payu_isdebug){
                        Bundle payLoadBundle = new Bundle();
                        payLoadBundle.putString("grocery_browsing","grocery_browsing_deeplink");
                        mFirebaseAnalytics.logEvent("grocery_browsing_deeplink", payLoadBundle);
                        logger.logEvent("grocery_browsing_deeplink");
                    }

                    Uri uri = pendingDynamicLinkData.getLink();
                    // getQueryParameter returns null when the link has no groceryId, and that null
                    // becomes the stored business id.
                    String businessId = uri.getQueryParameter("groceryId");
                    GroceryTabView groceryTabView = new GroceryTabView();

                    // These statics are read by the drawer, the header, the bell, back handling
                    // and set_nd_gohome, and saved by onSaveInstanceState.
                    Constants.IS_DYNAMIC_LINK_FLOW = true;
                    Constants.DYNAMIC_LINK_BUSINESS_ID = businessId;
                    Constants.DYNAMIC_LINK_BUSINESS_TYPE = "GROCERY";
                    // Refreshes the drawer title for this business, since the onCreate call only
                    // ran if the flag was already set.
                    checkForReferAndEarn();

                    // Here the feedback check runs on every link open, not gated by
                    // is_feedback_asked, and it also chooses the first screen.
                    checkForFeedback();
                }
            }
        });
    }

    /**
     * setIntent must come before handleDeepLink, because its callbacks read getIntent() for the
     * action and extras.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        setIntent(intent);
        handleDeepLink(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume()
    {
        Intent intent = getIntent();
        super.onResume();
    }

    /**
     * In the dynamic-link flow it hides the subscription and rewards items, and either hides the
     * refer item or sets its title from "refer_earn". A value that was never fetched ("") becomes
     * an empty title. Nothing in this class makes those items visible again. Opening the drawer
     * from the toolbar's navigation click skips these adjustments.
     */
    public void open_navigation_drawer()
    {
        if(Constants.IS_DYNAMIC_LINK_FLOW)
        {
            Menu nav_Menu = navigationViewGrocery.getMenu();
            nav_Menu.findItem(R.id.subscription).setVisible(false);
            nav_Menu.findItem(R.id.rewardsList).setVisible(false);
            String receivedValue = prefs.getString("refer_earn", "");
            if (receivedValue.equals("null")){
                nav_Menu.findItem(R.id.referGrocery).setVisible(false);
            }
            else {
                nav_Menu.findItem(R.id.referGrocery).setTitle(receivedValue);
            }
        }

        // Opening an already-open drawer is skipped.
        if (!drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)) {
            drawerLayoutGrocery.openDrawer(GravityCompat.START);

        }
    }

    /**
     * Shows reward points. It reads the first array element's "avaliable_credit" string, parses it
     * as a float and shows the integer part. For example, "125.75" becomes "125 Points". An empty
     * array or an unparsable value throws, and the catch leaves the text unchanged. A 400 response
     * sets "0 Points".
     */
    private void getFoodieReward() {
        String url = ApiUrls.FOODIE_REWARDS + foodieId;

        JsonArrayRequest rewards_request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject object = response.getJSONObject(0);
                    String avaliable_credit = object.getString("avaliable_credit");
                    float credits = Float.parseFloat(avaliable_credit);

                    // The cast truncates toward zero, so any value between -1 and 1 also reads "0
                    // Points" through the else branch.
                    if (credits == 0)
                        pointsReward.setText("0 Points");
                    else
                        pointsReward.setText(String.valueOf((int) credits) + " Points");

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if(error != null) {
                    if (error.networkResponse != null) {
                        if ((error.networkResponse.statusCode == HttpsURLConnection.HTTP_BAD_REQUEST)) {
                            pointsReward.setText("0 Points");
                        }
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(rewards_request);
    }

    /**
     * Shows the update dialog only when the server's version_code is greater than this build's
     * version code. It must also not have been dismissed this session through isUpdateDialog,
     * and the activity must not be finishing. Network errors are ignored.
     */
    private void checkForUpdate() {
        // The app name resource is sent as the app query parameter, so the server can answer per
        // app.
        String url=AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"check_version_code/?app="+getResources().getString(R.string.app_name);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // All three keys are required. If any is missing, getInt/getBoolean/getString
                    // throws and no dialog appears.
                    int versionCode=response.getInt("version_code");
                    boolean isUpdate=response.getBoolean("is_update");
                    String versionName=response.getString("version_name");
                    // For example, a build with version code 40 shows the dialog for a server
                    // value of 41 but not for 40 or 39. is_update and version_name only shape the
                    // dialog's content.
                    if (BuildConfig.VERSION_CODE<versionCode) {
                        // isFinishing prevents showing a dialog on an activity already being torn
                        // down, which would fail with a bad window token.
                        if (!isUpdateDialog && !isFinishing()) {
                            final Dialog dialog = new Dialog(HomeGrocery.this);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.update_app);
                            dialog.setCanceledOnTouchOutside(false);
                            // The dialog cannot be cancelled by touch or Back. When is_update
                            // hides "later", "update now" is the only way to close it.
                            dialog.setCancelable(false);
                            Button updateLater = dialog.findViewById(R.id.updateLater);
                            Button updateNow = dialog.findViewById(R.id.updateNow);
                            TextView updateVersion = dialog.findViewById(R.id.versionName);
                            updateVersion.setText(getResources().getString(R.string.app_name)+" :"+versionName);
                            if (isUpdate){
                                updateLater.setVisibility(View.GONE);
                            }
                            updateLater.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    edit = prefs.edit();
                                    edit.putBoolean("isUpdateShown", true);
                                    edit.apply();
                                    dialog.dismiss();
                                    isUpdateDialog=true;
                                }
                            });

                            updateNow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    edit = prefs.edit();
                                    edit.putBoolean("isUpdateShown", true);
                                    edit.apply();
                                    dialog.dismiss();
                                    // The package_name resource supplies the id for the store
                                    // listing page, which is opened with ACTION_VIEW. "Update now"
                                    // does not set isUpdateDialog.
                                    String packageName=getResources().getString(R.string.package_name);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                    startActivity(intent);
                                }
                            });

                            dialog.show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization",  "JWT " +token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Registers the device id with the username under fcm_device. Only a 200 response removes
     * "deviceId" and sets "deviceIdSent". Any other outcome keeps the key, so the next online
     * start sends it again. The listeners do nothing, so the UI never reflects the result.
     */
    private void sendMyDeviceId(String deviceid,String prevuser) {
        // Post params to be sent to the server
        JSONObject jboject = new JSONObject();

        try {
            jboject.put("device_id", deviceid);
            jboject.put("username", prevuser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "fcm_device/", jboject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                int statusCode = response.statusCode;
                // Checked in parseNetworkResponse, which sees the raw status before Volley parses
                // the body. A 201 or other 2xx does not clear the key.
                if (statusCode == 200)
                {
                    SharedPreferences.Editor deviceEdit = prefs.edit();
                    deviceEdit.remove("deviceId");
                    deviceEdit.putBoolean("deviceIdSent", true);
                    deviceEdit.apply();
                }

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization",  "JWT " +token);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    // Foodie Info Fetch
    private void FoodieInfo() {

        // Looks up the current session. A 200 stores the foodie id and starts the name and reward
        // requests. A 401 clears the stored session and filter keys, finishes, and opens login
        // with a fade. Errors without a response show an alert chosen by Volley error type.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ApiUrls.FOODIE_SESSION, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Only an exact 200 is accepted, using the code saved in parseNetworkResponse
                // below.
                if(foodieInfoStatus == HttpsURLConnection.HTTP_OK) {
                    try {
                        foodieId = response.getString("id");
                        edit = prefs.edit();
                        edit.putString("foodieid",response.getString("id"));
                        edit.apply();

                        getNameOfGuest();
                        getFoodieReward();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if(error.networkResponse != null) {
                    // Only 401 is acted on. Other HTTP errors that carry a response show nothing.
                    if (error.networkResponse.statusCode == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                        edit = prefs.edit();
                        edit.remove("foodieid");
                        edit.remove("token");
                        edit.remove("fName");
                        edit.remove("lName");
                        edit.remove("spinner");
                        edit.remove("place");
                        edit.remove("filter");
                        edit.remove("filterval");
                        edit.remove("radio");
                        edit.remove("latitude");
                        edit.remove("longitude");
                        edit.remove("place");
                        edit.remove("filter");
                        edit.remove("spinner");
                        edit.remove("kmvalue");
                        edit.remove("kmvaluemenu");
                        edit.remove("kmvaluegrocery");
                        edit.remove("filtertype");
                        edit.apply();
                        // finish() only schedules destruction, so startActivity and the transition
                        // below still run from this instance.
                        finish();

                        Intent login_intent = new Intent(HomeGrocery.this, LoginActivity.class);
                        startActivity(login_intent);
                        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                    }

                }
                else if (error instanceof NoConnectionError) {
                    alertClass.noConnection(HomeGrocery.this);
                }
                else if (error instanceof TimeoutError) {
                    alertClass.serverTimeOut(HomeGrocery.this);
                }
                else if (error instanceof ServerError) {
                    alertClass.serverError(HomeGrocery.this);
                }
                else if (error instanceof NetworkError) {
                    alertClass.networkError(HomeGrocery.this);
                }
            }
        }){
            // This records the status for the onResponse check above.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                foodieInfoStatus = response.statusCode;

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders()  {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization",  "JWT " +token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Stores the display name for the drawer header. Both names present stores both. Only a first
     * name stores fName and leaves lName as it was. Both empty with a phone stores the phone as
     * fName. A last name alone stores nothing. Missing keys throw and store nothing. The header
     * shows the result the next time the drawer opens.
     */
    private void getNameOfGuest()
    {
        String url = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "foodies/"+foodieId+"/";
        JsonObjectRequest get_name_guest=new JsonObjectRequest(Request.Method.GET, url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    String firstname=response.getString("firstname");
                    String lastname=response.getString("lastname");
                    String phone=response.getString("phone");

                    if(!firstname.equals("") && !lastname.equals(""))
                    {
                        edit = prefs.edit();
                        edit.putString("fName",firstname);
                        edit.putString("lName",lastname);
                        edit.apply();

                    }
                    else if(!firstname.equals("") && lastname.equals(""))
                    {
                        edit = prefs.edit();
                        edit.putString("fName",firstname);
                        edit.apply();
                    }
                    else if(firstname.equals("") && lastname.equals("") && !phone.equals(""))
                    {
                        edit = prefs.edit();
                        edit.putString("fName",phone);
                        edit.apply();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            public Map<String, String> getHeaders()  {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization",  "JWT " +token);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(get_name_guest);
    }

    /**
     * Chooses between the feedback form and the home screen. In the dynamic-link flow the query is
     * limited to that business. A non-empty array means feedback is pending. On error the home
     * screen is shown.
     */
    private void checkForFeedback()
    {
        // The initial "" is replaced in both branches. The dynamic-link flow narrows the query to
        // that business.
        String url = "";
        if(Constants.IS_DYNAMIC_LINK_FLOW)
        {
            url = ApiUrls.GROCERYORDER_FEEDBACK + "?business=" + Constants.DYNAMIC_LINK_BUSINESS_ID;
        }
        else
        {
            url = ApiUrls.GROCERYORDER_FEEDBACK;
        }
        JsonArrayRequest grocery_order_feedback = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Any pending entry shows the feedback screen without a back stack entry, so Back
                // from it follows the empty-stack rule in onBackPressed.
                if(response.length() > 0)
                {
                    fm=getSupportFragmentManager();
                    ft=fm.beginTransaction();
                    ft.replace(R.id.groceryFrame, new GroceryOrderFeedback());
                    ft.commitAllowingStateLoss();
                }
                else
                {
                    // No pending feedback: show the home screen for the current flow, with the
                    // same arguments handleDeepLink uses for its plain-start case.
                    if(Constants.IS_DYNAMIC_LINK_FLOW){

                        GroceryTabView groceryTabView = new GroceryTabView();
                        Bundle bundle = new Bundle();
                        bundle.putString("shopId", Constants.DYNAMIC_LINK_BUSINESS_ID);
                        bundle.putBoolean("isDynamic",true);
                        bundle.putString("shopName","");
                        bundle.putString("addressId","");
                        groceryTabView.setArguments(bundle);

                        fm  = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.addToBackStack(fm.toString());
                        ft.replace(R.id.groceryFrame,groceryTabView);
                        ft.commitAllowingStateLoss();
                    }
                    else {
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.groceryFrame, new BusinessSlider());
                        ft.addToBackStack("Grocerieslist");
                        ft.commitAllowingStateLoss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fm = getSupportFragmentManager();
                // set_nd_gohome uses commit(), which throws IllegalStateException after the state
                // is saved. When the activity is stopped, the error path therefore skips
                // navigation.
                if (!fm.isStateSaved()) {
                    set_nd_gohome();
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders()  {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization",  "JWT " +token);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(grocery_order_feedback);
    }

    /**
     * Forwards results to the fragment currently in groceryFrame, so a fragment that started an
     * activity through this host still gets its result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getSupportFragmentManager().findFragmentById(R.id.groceryFrame).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Restores the unpressed bell background and clears isNotificationPressed, so the next tap
     * opens notifications again. Drawer items call it before leaving the notifications screen.
     */
    public void makeNotifyUnclick(){
        seeNotificationsGrocery.setBackgroundResource(R.drawable.beforenotifyclick);
        seeNotificationsGrocery.setClickable(true);
        isNotificationPressed = false;
    }

    /**
     * Changes only the background. The caller sets isNotificationPressed itself.
     */
    public void makeNotifyclick(){
        seeNotificationsGrocery.setBackgroundResource(R.drawable.afternotifyclick);
        seeNotificationsGrocery.setClickable(true);
    }

    /**
     * Returns true for every item, including ids no case handles, which marks the item as
     * selected. Profile, past orders, addresses, about and support add back stack entries.
     * Subscription, referral and rewards replace the frame without one, so Back from those follows
     * their onBackPressed branches.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.groceryProfile:
                makeNotifyUnclick();
                UserProfileUpdate profsetting = new UserProfileUpdate();
                Bundle userProfileBundle = new Bundle();
                userProfileBundle.putString("source", "GROCERY");
                profsetting.setArguments(userProfileBundle);
                fm =getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.groceryFrame,profsetting);
                ft.addToBackStack("UserProfileUpdate");
                ft.commit();
                drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                break;

            case R.id.pastOrderGro:
                makeNotifyUnclick();
                fm=getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.groceryFrame, new PastOrders_GRO());
                ft.addToBackStack("PastOrders_GRO");
                ft.commit();
                drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                break;

            case R.id.manageaddress:
                makeNotifyUnclick();
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                Address addressFragment = new Address();
                Bundle args = new Bundle();
                args.putString("source", "GROCERY");
                addressFragment.setArguments(args);
                ft.replace(R.id.groceryFrame, addressFragment);
                ft.addToBackStack("Address");
                ft.commit();
                drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                break;

            case R.id.logout:
                drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Logout");
                builder.setMessage("Are you sure you want to Logout ?");
                builder.setCancelable(false);
                builder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {

                                // Clears the local account tables, then the session and filter
                                // keys in prefs. This key set differs from the 401 path in
                                // FoodieInfo: here rewards_message is removed, while foodieid,
                                // coordinates and several distance keys are kept.
                                db.emptyAccountTables();
                                edit = prefs.edit();
                                edit.remove("rewards_message");
                                edit.remove("token");
                                edit.remove("fName");
                                edit.remove("lName");
                                edit.remove("spinner");
                                edit.remove("place");
                                edit.remove("filter");
                                edit.remove("filterval");
                                edit.remove("kmvaluegrocery");
                                edit.remove("radio");
                                edit.apply();
                                finish();

                                Intent login_intent = new Intent(HomeGrocery.this, LoginActivity.class);
                                startActivity(login_intent);
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                            }
                        });
                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                alertDialog.dismiss();
                            }
                        });
                builder.show();

                break;

            case R.id.subscription:
                makeNotifyUnclick();
                fm =getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.groceryFrame,new GrocerySubscription());
                ft.commit();
                drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                break;

            case R.id.about:
                makeNotifyUnclick();
                // Uses fm as assigned in onCreate or by an earlier handler, not a fresh lookup.
                ft = fm.beginTransaction();
                AboutUs aboutUsGrocery = new AboutUs();
                Bundle bundleAboutUs = new Bundle();
                bundleAboutUs.putString("source", "GROCERY");
                aboutUsGrocery.setArguments(bundleAboutUs);
                // add, not replace, keeps the previous fragment underneath. findFragmentById
                // returns the most recently added fragment in the container, so the AboutUs branch
                // of onBackPressed still matches.
                ft.add(R.id.groceryFrame, aboutUsGrocery);
                ft.addToBackStack("AboutUs");
                ft.commit();
                drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                break;

            case R.id.referGrocery:
                makeNotifyUnclick();
                Referral referral = new Referral();
                Bundle referalBundle = new Bundle();
                referalBundle.putString("source", "GROCERY");
                referral.setArguments(referalBundle);
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.groceryFrame,referral);
                ft.commit();
                drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                break;

            case R.id.rewardsList:
                makeNotifyUnclick();
                Rewards rewards=new Rewards();
                Bundle b=new Bundle();
                b.putString("source","GROCERY");
                rewards.setArguments(b);
                fm =getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.groceryFrame,rewards);
                ft.commit();
                drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                break;

            case R.id.gro_support:
                drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                fm =getSupportFragmentManager();
                ft = fm.beginTransaction();
                Bundle orderSupport = new Bundle();
                OrderSupport support=new OrderSupport();
                // The support screen is tagged with GROCERY as its source, like the other drawer
                // screens that take arguments.
                orderSupport.putString("source", "GROCERY");
                support.setArguments(orderSupport);
                ft.replace(R.id.groceryFrame,support);
                ft.addToBackStack("OrderSuportList");
                ft.commit();
                break;
        }
        return true;
    }

    /**
     * Fragments call this to show a plain title instead of the locality group. It also makes the
     * toolbar visible in case hide_toolbar ran earlier.
     */
    public void hideLocation_Home(String text){
        toolbarGrocery.setVisibility(View.VISIBLE);
        hideLocation.setVisibility(View.GONE);
        screen_title.setVisibility(View.VISIBLE);
        screen_title.setText(text);
    }

    /**
     * Reverses hideLocation_Home: the locality group comes back and the title text is hidden.
     */
    public void showLocation_home(){
        toolbarGrocery.setVisibility(View.VISIBLE);
        hideLocation.setVisibility(View.VISIBLE);
        screen_title.setVisibility(View.GONE);
    }


    /**
     * Back never reaches super.onBackPressed(). The activity exits only through the finish()
     * branches. A fragment type not listed here makes back do nothing. With an empty back stack it
     * leaves from the home screen and otherwise goes to the home screen.
     */
    @Override
    public void onBackPressed() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // With back stack entries, the current fragment's type chooses the action. A type that
        // matches no branch falls through, and Back does nothing.
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.groceryFrame);
            // The list and the slider are home screens, so Back finishes the activity even though
            // the back stack still has entries.
            if(fragment instanceof Grocerieslist){
                finish();
                return;
            }
            else if(fragment instanceof BusinessSlider){
                finish();
                return;
            }
            else if(fragment instanceof Home){
                return;
            }
            else if(fragment instanceof GroceryTabView)
            {

                // Outside the dynamic-link flow the store tab is not a home screen, so Back
                // returns to the business slider.
                if (!Constants.IS_DYNAMIC_LINK_FLOW){
                    set_nd_gohome();
                    return;
                }else {

                    // For example, the first press shows the toast and arms the flag. A second
                    // press within 2000 ms finishes the activity. After 2000 ms the posted
                    // runnable clears the flag, so the next press only shows the toast again. The
                    // Handler is created on the main thread, where the runnable also runs.
                    if (doubleBackToExit) {
                        finish();
                        return;
                    }
                    this.doubleBackToExit = true;

                    Toast.makeText(this, "Press again to exit the store...", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExit = false;
                        }
                    }, 2000);

                }
            }
            else if(fragment instanceof GroceryItemByCategory) {
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)) {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                // Pops exactly one entry, returning to whatever was beneath the category screen.
                fm.popBackStack();
                return;
            }
            else if(fragment instanceof MyGroceryOrders) {
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)) {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                set_nd_gohome();
                return;
            }
            else if(fragment instanceof AddressList) {
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)) {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                set_nd_gohome();
                return;
            }
            else if(fragment instanceof Address) {
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)) {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                set_nd_gohome();
                return;
            }
            else if(fragment instanceof AboutUs) {
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)) {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                set_nd_gohome();
                return;
            }
            else if(fragment instanceof CheckoutGroceryOrder){
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)) {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                // Rebuilds the draft screen from the shop, address and draft ids stored in prefs.
                // A missing key is passed as "".
                String businessId = prefs.getString("shopId", "");
                String addressId = prefs.getString("addressId", "");
                String draftId = prefs.getString("draft_id", "");

                GroceryDraft gbFrag = new GroceryDraft();
                Bundle args = new Bundle();
                args.putString("business_id", businessId);
                args.putString("addressId", addressId);
                args.putString("order_id", "");
                args.putString("draft_id", draftId);
                gbFrag.setArguments(args);

                fm = getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.groceryFrame,gbFrag);
                ft.commit();
                return;
            }
            else if(fragment instanceof GroceryOrderDetail || fragment instanceof OrderTracking){
                // Tracking replaces the order's detail without a back stack entry; Back from
                // either opens the current orders.
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)) {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                fm = getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.groceryFrame, new MyGroceryOrders());
                ft.commit();
                return;
            }
            else if( fragment instanceof Rewards) {
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)) {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                set_nd_gohome();
                return;
            }
            else if(fragment instanceof Grocery_ViewBill){
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START))
                {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                fm.popBackStack();
                return;
            }
            else if(fragment instanceof UserProfileUpdate){
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START))
                {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                set_nd_gohome();
                return;
            }
            else if(fragment instanceof SetCurrentAddress){

                // Leaving the current-address screen needs confirmation. YES goes home, NO stays
                // on it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage("Continue without selecting new Address ?");
                builder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                alertDialog.dismiss();
                                set_nd_gohome();
                            }
                        });
                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                alertDialog.dismiss();
                            }
                        });
                builder.show();
                return;
            }
            else if(fragment instanceof GrocerySubscription){
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START))
                {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                set_nd_gohome();
                return;
            }
            else if(fragment instanceof GrocerySubscriptionDetail){
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)){
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                fm.popBackStack();
                return;
            }
            else if (fragment instanceof GroceryPaymentHistory){
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)){
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                fm.popBackStack();
                return;
            }
            else if (fragment instanceof Referral){
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)){
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                set_nd_gohome();
                return;
            }
            else if (fragment instanceof GroceryNotifications){
                // The orders tab is shown again and the bell reset, so the screen under the
                // notifications looks and behaves as before the bell was tapped.
                showOrdersTab();
                fm.popBackStack();
                makeNotifyUnclick();
                return;
            }
            else if (fragment instanceof PastOrders_GRO){
                // The outer branch already ensured a non-zero count, so this pops one entry. The
                // method then ends without further work.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                }
                else {
                    set_nd_gohome();
                    return;
                }

            }
            else if(fragment instanceof CartBusinessList){
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)) {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                set_nd_gohome();
                return;
            }
            else if (fragment instanceof AddressMapEdit) {
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)) {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }

                // Discarding the edit shows the action bar again and replaces the frame with the
                // GROCERY address list. Nothing is popped, so the back stack keeps its entries.
                // "No" only closes the dialog.
                AlertDialog.Builder mapbuilder = new AlertDialog.Builder(this);
                mapbuilder.setMessage("Do you really want to go back and discard all changes ?");
                mapbuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        getSupportActionBar().show();
                        Address setCurrent=new Address();
                        Bundle args=new Bundle();
                        args.putString("source","GROCERY");
                        setCurrent.setArguments(args);
                        fm =getSupportFragmentManager();
                        ft=fm.beginTransaction();
                        ft.replace(R.id.groceryFrame,setCurrent);
                        ft.commit();
                    }
                });

                mapbuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mapbuilder.show();
                return;
            } else if (fragment instanceof AddressEditForm) {
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)) {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);

                }
                AlertDialog.Builder mapbuilder = new AlertDialog.Builder(this);

                mapbuilder.setMessage("Do you really want to go back and discard all changes ?");
                mapbuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSupportActionBar().show();
                        Address setCurrent=new Address();
                        Bundle args=new Bundle();
                        args.putString("source","GROCERY");
                        setCurrent.setArguments(args);
                        fm =getSupportFragmentManager();
                        ft=fm.beginTransaction();
                        ft.replace(R.id.groceryFrame,setCurrent);
                        ft.commit();
                    }
                });

                mapbuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mapbuilder.show();
                return;
            } else if (fragment instanceof AddressForm) {
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)) {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                AlertDialog.Builder mapbuilder = new AlertDialog.Builder(this);

                mapbuilder.setMessage("Do you really want to go back and discard all changes ?");
                mapbuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSupportActionBar().show();
                        Address setCurrent=new Address();
                        Bundle args=new Bundle();
                        args.putString("source","GROCERY");
                        setCurrent.setArguments(args);
                        fm =getSupportFragmentManager();
                        ft=fm.beginTransaction();
                        ft.replace(R.id.groceryFrame,setCurrent);
                        ft.commit();

                    }
                });

                mapbuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mapbuilder.show();
                return;
            } else if ((fragment instanceof AddressMapEdit)) {
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)) {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                AlertDialog.Builder mapbuilder = new AlertDialog.Builder(this);

                mapbuilder.setMessage("Do you really want to go back and discard all changes ?");
                mapbuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSupportActionBar().show();
                        Address setCurrent=new Address();
                        Bundle args=new Bundle();
                        args.putString("source","GROCERY");
                        setCurrent.setArguments(args);
                        fm =getSupportFragmentManager();
                        ft=fm.beginTransaction();
                        ft.replace(R.id.groceryFrame,setCurrent);
                        ft.commit();
                    }
                });

                mapbuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mapbuilder.show();
                return;
            } else if ((fragment instanceof AddressMap)) {
                if (drawerLayoutGrocery.isDrawerOpen(GravityCompat.START)) {
                    drawerLayoutGrocery.closeDrawer(GravityCompat.START);
                }
                // The map screen goes straight back to the address list without asking.
                getSupportActionBar().show();
                Address setCurrent=new Address();
                Bundle args=new Bundle();
                args.putString("source","GROCERY");
                setCurrent.setArguments(args);
                fm =getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.groceryFrame,setCurrent);
                ft.commit();
                return;
            }  else if (fragment instanceof EditOrderItems) {
                fm.popBackStack();
                return;
            }else if (fragment instanceof OrderSupport) {
                // Support goes home without closing the drawer first, unlike most branches.
                set_nd_gohome();
                return;
            }
        } else {
            // Empty back stack: a home screen finishes the activity. Here that is the list, the
            // slider, or the store tab in the dynamic-link flow. Any other screen is first
            // replaced by home. For example, the cart shown without an entry takes two Backs to
            // leave: one to the slider, then one to finish.
            Fragment current = supportFragmentManager.findFragmentById(R.id.groceryFrame);
            if (current instanceof Grocerieslist || current instanceof BusinessSlider
                    || (current instanceof GroceryTabView && Constants.IS_DYNAMIC_LINK_FLOW)) {
                finish();
                return;
            }
            set_nd_gohome();
        }
    }

    /**
     * Replaces the frame with home, without a back stack entry, using commit(). Callers must not
     * invoke it after the state is saved. The dynamic-link store tab gets the business id and name
     * but no address id, unlike the header and bell handlers. That branch uses the fm field as it
     * stands.
     */
    private void set_nd_gohome() {

        if (Constants.IS_DYNAMIC_LINK_FLOW){
            GroceryTabView home = new GroceryTabView();
            Bundle args = new Bundle();
            args.putString("shopId", Constants.DYNAMIC_LINK_BUSINESS_ID);
            args.putString("shopName",Constants.DYNAMIC_LINK_BUSINESS_NAME);
            args.putBoolean("isDynamic", true);
            home.setArguments(args);
            ft=fm.beginTransaction();
            ft.replace(R.id.groceryFrame, home);
            ft.commit();
        }else {
            fm= getSupportFragmentManager();
            ft=fm.beginTransaction();
            ft.replace(R.id.groceryFrame, new BusinessSlider());
            ft.commit();
        }
    }


    // Check Service is running or not
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        // Matches each running service's class name against the given class. On Android 8.0 and
        // later, getRunningServices returns only the caller's own services, which is enough for
        // checking this app's own service.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Fragments call this to hide the current/past orders tab. showOrdersTab, the header tap and
     * Back from notifications bring it back.
     */
    public void hideOrderTab()
    {
        orders_tab.setVisibility(View.GONE);
    }

    public void showOrdersTab()
    {
        orders_tab.setVisibility(View.VISIBLE);
    }

    /**
     * Public so fragments can refresh the toolbar cart icon after adding or removing items, using
     * the same database check as onCreate.
     */
    public void checkcart() {
        if(db.isCartempty())
        {
            cart_icon.setImageResource(R.drawable.empty_cart_new);
        }
        else {
            cart_icon.setImageResource(R.drawable.filled_cart_new);
        }
    }

    /**
     * Relays the Razorpay payment id and data to the registered callback. If none was registered,
     * the NullPointerException is caught and printed, and nothing else handles the result.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        try {
            razorpaySuccessFailureCallback.onPaymentSuccess(s,paymentData);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Relays the error code, description and data the same way as onPaymentSuccess, with the same
     * catch-and-print when no callback is set.
     */
    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        try {
            razorpaySuccessFailureCallback.onPaymentError(i,s,paymentData);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the whole toolbar, including the cart, bell and locality views. show_toolbar,
     * hideLocation_Home and showLocation_home make it visible again.
     */
    public void hide_toolbar() {
        toolbarGrocery.setVisibility(View.GONE);
    }

    public void show_toolbar() {
        toolbarGrocery.setVisibility(View.VISIBLE);
    }
}
