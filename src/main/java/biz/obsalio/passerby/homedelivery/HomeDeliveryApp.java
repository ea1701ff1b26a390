/*
 * Runs the home-delivery section as one activity: a drawer menu, a toolbar with cart, notification
 * and profile icons, and one frame (homedeliveryFrame) that shows one screen fragment at a time.
 * On creation it reads the session from the "myPrefs" preferences and sends Volley requests for
 * device registration, the session, the user's name, reward points and refer-and-earn settings.
 * handleDeepLink then picks the first screen from a Firebase dynamic link or the launching
 * intent's action. The static dynamic-link values in Constants choose between a single-store view
 * (RestItemTabView) and the store slider in many places, and onBackPressed picks the next screen
 * from the type of fragment shown. Razorpay payment results are passed on to whatever callback a
 * fragment last registered through passRazorpayCallback.
 */
package biz.obsalio.passerby.homedelivery;

import static biz.obsalio.passerby.Constants.DYNAMIC_LINK_ADDRESS_ID;
import static biz.obsalio.passerby.Constants.DYNAMIC_LINK_BUSINESS_ID;
import static biz.obsalio.passerby.Constants.DYNAMIC_LINK_BUSINESS_NAME;
import static biz.obsalio.passerby.Constants.DYNAMIC_LINK_BUSINESS_TYPE;
import static biz.obsalio.passerby.Constants.IS_DYNAMIC_LINK_FLOW;
import static utils.ApiUrls.FOODIE_REWARDS;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.ManageAddress.Address;
import biz.obsalio.passerby.ManageAddress.AddressList;
import biz.obsalio.passerby.ManageAddress.AddressMap;
import biz.obsalio.passerby.ManageAddress.SetCurrentAddress;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.Referral;
import biz.obsalio.passerby.commonscreens.AboutUs;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.grocery.OrderSupport;
import biz.obsalio.passerby.grocery.OrderTracking;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import payment.RazorpaySuccessFailureCallback;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;

/**
 * Acts as its own drawer item listener and as the Razorpay result listener, so both kinds of event
 * arrive here and are sent on to fragments or handled in place.
 */
public class HomeDeliveryApp extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, PaymentResultWithDataListener {
    Toolbar toolbarHomeDelivery;
    AlertDialog alertDialog;
    ActionBarDrawerToggle abdtHomeDelivery;
    DrawerLayout dlHomeDelivery;
    NavigationView nvHomeDelivery;
    FragmentManager fm;
    FragmentTransaction ft;
    ImageView cart_icon;
    ImageView profile;
    public TextView pointsReward;
    DatabaseHelper db;
    Typeface boldType;
    /**
     * JWT sent in the Authorization header of every request built here. It is read once in
     * onCreate, so a token saved to the preferences later is not picked up until the activity is
     * created again.
     */
    String token;
    View headerView;
    ImageView homeImageHomedelivery;
    LinearLayout linearHeaderHomedelivery;
    TextView fName, lName;
    String savedFirstName, savedLastName;
    /**
     * Intent action that opens the current orders screen when there is no dynamic link.
     */
    public String ORDERCONFIRM = "HomeDeliveryOrderConfirm";
    /**
     * Intent action that opens past orders when there is no dynamic link.
     */
    public String ORDERSETTLE = "RestHomeOrderSettle";
    /**
     * Intent action that opens a draft for the "business_id" extra when there is no dynamic link.
     */
    public String HOME_DRAFT = "REST_DRAFT";
    /**
     * Customer id used in the rewards and profile URLs. It starts as the stored "foodieid", which
     * can be empty on first launch, and is replaced when the session request answers.
     */
    String foodieId;
    /**
     * Shows the shared no-connection, timeout, server and network error alerts for the session
     * request.
     */
    AlertClass alertClass = new AlertClass();
    /**
     * Shared editor field. Each write path gets a fresh editor from prefs and applies it before
     * returning, so nothing pending carries over between writes.
     */
    SharedPreferences.Editor edit;
    public TextView screen_title;
    public TextView changeCurrentLocality;
    public ConstraintLayout orders_tab_HD;
    private Button orders_current_HD;
    private Button orders_past_HD;
    public TextView selectedLocality;
    public Group hideLocation;
    /**
     * HTTP status of the last session response, set while the response is parsed and read when it
     * is delivered.
     */
    private int sessionStatus;
    /**
     * HTTP status of the last refer-and-earn response, captured the same way as sessionStatus.
     */
    private int referearn_success_code;
    public ImageView seeNotifications_HD;
    TextView notificationCount;
    /**
     * Toggle for the notification icon: false means the next press opens notifications, true means
     * the next press leaves them. makeNotifyUnclick and the second press reset it to false.
     */
    boolean isNotificationPressed = false;
    InputMethodManager imm;
    String deviceId;
    String rest_id;
    private FirebaseAnalytics mFirebaseAnalytics;
    SharedPreferences prefs;
    ImageView goHomeLogoGrocery;
    /**
     * Set by the first Back press on the store view in the dynamic-link flow and cleared 2000 ms
     * later. A second press while it is set closes the activity.
     */
    private boolean doubleBackToExit = false;
    AppEventsLogger logger;
    /**
     * Username saved under "prevuser", sent together with the device id when the device is
     * registered.
     */
    String previousName;
    /**
     * Receiver for Razorpay results, set by passRazorpayCallback. Until a fragment sets it, the
     * payment handlers have nothing to forward to.
     */
    private RazorpaySuccessFailureCallback razorpaySuccessFailureCallback;

    /**
     * Must be called by a fragment before it starts a Razorpay payment, because onPaymentSuccess
     * and onPaymentError only forward to the callback stored here. A later call replaces the
     * earlier callback.
     */
    public void passRazorpayCallback(RazorpaySuccessFailureCallback razorpaySuccessFailureCallback) {
        this.razorpaySuccessFailureCallback = razorpaySuccessFailureCallback;
    }

    /**
     * Results of activities started from this screen are handed on to the fragment that is
     * currently in homedeliveryFrame, so a fragment started from here gets its results through
     * this method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.homedeliveryFrame);
        fragment.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_delivery_app);
        Intent going = getIntent();
        // The same private preferences file holds the session, cached names, location filters, the
        // notification count and one-time flags for this app.
        prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
        alertDialog = new AlertDialog.Builder(this).create();
        // Loads the copperplate font from assets; this throws if the asset file cannot be opened.
        boldType = Typeface.createFromAsset(getAssets(), "fonts/copperplate.ttf");
        //for firebase events
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        logger = AppEventsLogger.newLogger(this);
        orders_tab_HD = (ConstraintLayout) findViewById(R.id.orders_tab_HD);
        orders_current_HD = (Button) findViewById(R.id.myCurrentOrder_HD);
        orders_past_HD = (Button) findViewById(R.id.myPastOrders_HD);
        seeNotifications_HD = (ImageView) findViewById(R.id.seeMyNotification_HD);

        selectedLocality = (TextView) findViewById(R.id.myLocality);
        changeCurrentLocality = (TextView) findViewById(R.id.changeLocality);

        hideLocation = findViewById(R.id.hideLocation);
        screen_title = (TextView) findViewById(R.id.screenTitle);
        notificationCount = findViewById(R.id.notification_count);
        cart_icon = findViewById(R.id.cart_img);
        profile = findViewById(R.id.profImage);
        pointsReward = findViewById(R.id.points);
        db = new DatabaseHelper(this);
        // Values cached by other screens: "prevuser" is the name used for device registration,
        // "token" the JWT and "foodieid" the customer id. Each defaults to an empty string.
        previousName = prefs.getString("prevuser", "");
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");
        // Unread count stored by the notification side; the badge is shown further down only when
        // it is above zero.
        int unreadNotifications = prefs.getInt("notification_count", 0);


        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        dlHomeDelivery = (DrawerLayout) findViewById(R.id.drawerLayHomeDelivery);
        nvHomeDelivery = (NavigationView) findViewById(R.id.navigationViewHomedelivery);
        nvHomeDelivery.setNavigationItemSelectedListener(this);
        Menu navigationitem = nvHomeDelivery.getMenu();
        // Subscriptions are hidden in this section from the start. open_navigation_drawer also
        // hides rewards when the store was reached by a dynamic link.
        navigationitem.findItem(R.id.subscription).setVisible(false);
        headerView = nvHomeDelivery.getHeaderView(0);
        homeImageHomedelivery = (ImageView) headerView.findViewById(R.id.HomeImage);
        fName = (TextView) headerView.findViewById(R.id.firstName);
        lName = (TextView) headerView.findViewById(R.id.lastName);
        // This header layout belongs to the activity layout and is separate from the drawer header
        // held in headerView.
        linearHeaderHomedelivery = (LinearLayout) findViewById(R.id.headerView);


        toolbarHomeDelivery = (Toolbar) findViewById(R.id.toolbarHd);
        toolbarHomeDelivery.setTitle("");
        toolbarHomeDelivery.setSubtitle("");
        toolbarHomeDelivery.setNavigationIcon(null);
        setSupportActionBar(toolbarHomeDelivery);
        // The drawer indicator is turned off, so the toolbar does not show a hamburger icon. The
        // drawer is opened by the profile image through open_navigation_drawer or by swiping.
        abdtHomeDelivery = new ActionBarDrawerToggle(this, dlHomeDelivery, toolbarHomeDelivery, R.string.app_name, R.string.app_name);
        abdtHomeDelivery.setDrawerIndicatorEnabled(false);
        dlHomeDelivery.addDrawerListener(abdtHomeDelivery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.prof_new);
        nvHomeDelivery.setItemIconTintList(null);
        abdtHomeDelivery.syncState();
        // A non-empty "deviceId" means the id has not yet been registered. sendMyDeviceId removes
        // this key after a 200 reply, so later launches skip the call.
        deviceId = prefs.getString("deviceId", "");
        if (!deviceId.equals("")) {
            sendMyDeviceId(deviceId, previousName);
        }
        // Checks the session. A 200 reply refreshes foodieId and then fetches the name and the
        // points again; a 401 reply clears the session and goes to login.
        FoodieInfo();
        // Refer-and-earn settings depend on a business id, which exists only when a dynamic link
        // set up the flow.
        if (IS_DYNAMIC_LINK_FLOW)
            checkForReferAndEarn();

        /*
         * to change cart icon based on db
         * */

        if (db.isCartempty()) {
            cart_icon.setImageResource(R.drawable.empty_cart_new);
        } else {
            cart_icon.setImageResource(R.drawable.filled_cart_new);
        }

        /*
         * to change notification count based on shared pref
         * */
        if (unreadNotifications > 0) {
            notificationCount.setVisibility(View.VISIBLE);
            notificationCount.setText(String.valueOf(unreadNotifications));
        }
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open_navigation_drawer();
            }
        });
        // Uses the foodieId cached in preferences so points show at once. FoodieInfo asks again
        // once the session confirms the id.
        getFoodieReward();
        // Runs only on a fresh start. When the activity is recreated, savedInstanceState is
        // non-null and the fragment manager restores the last screen, so routing again would
        // replace it.
        if (going != null && savedInstanceState == null) {
            handleDeepLink(going);
        }
        // The cart goes on the back stack, and Back from it (see onBackPressed) pops it and shows
        // the order tab again.
        cart_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame, new CartHomeDelivery());
                ft.addToBackStack("CartHomeDelivery");
                ft.commit();

            }
        });
        // Tapping the drawer header closes the drawer and returns to the home screen of the
        // current flow: the linked store (with the name and address from Constants and "isDynamic"
        // set to false) or the store slider. Neither adds a back stack entry.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlHomeDelivery.isDrawerOpen(GravityCompat.START)) {
                    dlHomeDelivery.closeDrawer(GravityCompat.START);
                }
                if (IS_DYNAMIC_LINK_FLOW) {
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    RestItemTabView restItemTabView = new RestItemTabView();
                    final Bundle itembundle = new Bundle();
                    itembundle.putString("restId", DYNAMIC_LINK_BUSINESS_ID);
                    itembundle.putString("addressId", DYNAMIC_LINK_ADDRESS_ID);
                    itembundle.putString("shopName", DYNAMIC_LINK_BUSINESS_NAME);
                    itembundle.putBoolean("isDynamic", false);
                    restItemTabView.setArguments(itembundle);
                    ft.replace(R.id.homedeliveryFrame, restItemTabView);
                    ft.commitAllowingStateLoss();
                } else {
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.homedeliveryFrame, new SliderRestHomedelivery());
                    ft.commit();
                }
            }
        });

        // Only opening matters here: each time the drawer opens, the header names are read again
        // from preferences, so a name saved by getNameOfGuest or the profile screen appears
        // without restarting.
        dlHomeDelivery.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {


                savedFirstName = prefs.getString("fName", "");
                savedLastName = prefs.getString("lName", "");
                // Only non-empty names are written. With both empty, nothing is set and the header
                // keeps its earlier text. With only a last name, the first-name view keeps its
                // earlier text.
                if (!savedFirstName.equals("") && savedLastName.equals("")) {
                    fName.setText(savedFirstName);
                } else if (savedFirstName.equals("") && !savedLastName.equals("")) {
                    lName.setText(savedLastName);
                } else if (!savedFirstName.equals("") && !savedLastName.equals("")) {
                    fName.setText(savedFirstName);
                    lName.setText(savedLastName);
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        seeNotifications_HD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // First press: sets the stored count to 0, hides the badge, highlights the icon
                // and pushes the notifications screen. Second press: resets the toggle and leaves
                // for the linked store, or for the restaurant list with the order tab and locality
                // bar shown again.
                if (!isNotificationPressed) {
                    edit = prefs.edit();
                    edit.putInt("notification_count", 0);
                    edit.apply();
                    notificationCount.setVisibility(View.GONE);
                    isNotificationPressed = true;
                    makeNotifyclick();
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.homedeliveryFrame, new HomeDeliveryNotifications());
                    ft.addToBackStack("HomeDeliveryNotifications");
                    ft.commit();
                } else {
                    // In the dynamic-link flow the store is pushed with empty shop name and
                    // address id and "isDynamic" true, the same arguments handleDeepLink and
                    // checkForFeedback use.
                    if (IS_DYNAMIC_LINK_FLOW) {
                        isNotificationPressed = false;
                        makeNotifyUnclick();
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        RestItemTabView restItemTabView = new RestItemTabView();
                        final Bundle bundle1 = new Bundle();
                        bundle1.putString("restId", DYNAMIC_LINK_BUSINESS_ID);
                        bundle1.putBoolean("isDynamic", true);
                        bundle1.putString("shopName", "");
                        bundle1.putString("addressId", "");
                        restItemTabView.setArguments(bundle1);
                        ft.replace(R.id.homedeliveryFrame, restItemTabView);
                        ft.addToBackStack("RestItemTabView");
                        ft.commitAllowingStateLoss();

                    } else {
                        isNotificationPressed = false;
                        makeNotifyUnclick();
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        showOrderTab_HD();
                        showLocation_HomeDelivery();
                        ft.replace(R.id.homedeliveryFrame, new RestaurantList_Delivery());
                        ft.commit();
                    }

                }

            }
        });

        // Past orders and current orders are both pushed under the back stack name
        // "PastOrders_GRO". Back from them is handled by fragment type in onBackPressed, not by
        // that name.
        orders_past_HD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.homedeliveryFrame, new PastOrders_HD());
                ft.addToBackStack("PastOrders_GRO");
                ft.commit();
            }
        });

        orders_current_HD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.homedeliveryFrame, new HomeDeliveryOrder());
                ft.addToBackStack("PastOrders_GRO");
                ft.commit();
            }
        });
    }

    /**
     * Fetches the refer-and-earn settings of the linked business and caches a drawer label under
     * "refer_earn". Example: is_refer true and is_earn false stores "Refer"; both false stores the
     * four-letter string "null", not a missing value.
     */
    private void checkForReferAndEarn() {
        String query_url = ApiUrls.REFER_EARN_CONFIGURATIONS + "?business_id=" + DYNAMIC_LINK_BUSINESS_ID;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, query_url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // referearn_success_code is written in parseNetworkResponse, which Volley runs on
                // its worker thread before this listener is called on the main thread, so the
                // status here belongs to this response. Any other success status stores nothing.
                if (referearn_success_code == 200) {
                    if (response != null) {
                        boolean isRefer;
                        boolean isEarn;
                        try {
                            // getBoolean throws if either key is missing, and then the catch
                            // leaves the stored label unchanged.
                            isRefer = response.getBoolean("is_refer");
                            isEarn = response.getBoolean("is_earn");
                            edit = prefs.edit();

                            if (isRefer & isEarn) {
                                edit.putString("refer_earn", "Refer & Earn");
                                edit.apply();
                            } else if (isRefer && !isEarn) {
                                edit.putString("refer_earn", "Refer");
                                edit.apply();
                            } else if (isEarn && !isRefer) {
                                edit.putString("refer_earn", "Earn");
                                edit.apply();
                            } else {
                                edit.putString("refer_earn", "null");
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

                // Only a 400 reply marks the feature as off. Other failures keep whatever label
                // was cached before.
                if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                    edit = prefs.edit();
                    edit.putString("refer_earn", "null");
                    edit.apply();
                }
            }
        }) {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Saves the status before the body is parsed so onResponse can check it.
                referearn_success_code = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            // The token is sent with the "JWT " prefix. The same pattern is used by every request
            // in this activity.
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", "JWT " + token);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
/* Add your Requests to the RequestQueue to execute */
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Registers the device id for push messages, sent as "device_id" together with "username" in a
     * POST body. The listeners do nothing; the only effect of success is the change to the
     * preferences made during parsing.
     */
    private void sendMyDeviceId(String deviceID, String currentUserId) {
        JSONObject object = new JSONObject();
        try {
            object.put("device_id", deviceID);
            object.put("username", currentUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "fcm_device/", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                int responseCode = response.statusCode;
                // On 200, "deviceId" is removed and "deviceIdSent" is set, so onCreate finds an
                // empty id next time and does not send it again. Any other status keeps the id for
                // the next launch.
                if (responseCode == 200) {
                    SharedPreferences.Editor deviceEdit = prefs.edit();
                    deviceEdit.remove("deviceId");
                    deviceEdit.putBoolean("deviceIdSent", true);
                    deviceEdit.apply();
                }
                return super.parseNetworkResponse(response);
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
/* Add your Requests to the RequestQueue to execute */
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /*
     * Getting current foodie id method
     * */
    private void FoodieInfo() {
        // Checks the JWT against the session endpoint. On a 200 reply it stores the returned "id"
        // as foodieId and in preferences, then asks for the name and the points. It sets foodieId
        // first because both of those requests build their URLs from it.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                ApiUrls.FOODIE_SESSION, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // sessionStatus is filled in parseNetworkResponse before this runs, so only an
                // exact 200 is treated as a valid session.
                if (sessionStatus == 200) {
                    try {
                        foodieId = response.getString("id");
                        edit = prefs.edit();
                        edit.putString("foodieid", response.getString("id"));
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
                // When the error carries a response, only 401 is handled: the session, names,
                // filters, coordinates and radius values are cleared, this activity finishes and
                // login opens. Any other status with a response shows nothing. The typed alerts
                // below are reached only when the error has no network response.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401) {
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
                        finish();
                        Intent goToLogin = new Intent(HomeDeliveryApp.this, LoginActivity.class);
                        startActivity(goToLogin);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }

                } else if (error instanceof NoConnectionError) {
                    alertClass.noConnection(HomeDeliveryApp.this);

                } else if (error instanceof TimeoutError) {
                    alertClass.serverTimeOut(HomeDeliveryApp.this);

                } else if (error instanceof ServerError) {
                    alertClass.serverError(HomeDeliveryApp.this);


                } else if (error instanceof NetworkError) {
                    alertClass.networkError(HomeDeliveryApp.this);


                }
            }

        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                sessionStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Reads the customer's first name, last name and phone and caches a display name for the
     * drawer header. Both names present stores both. A first name alone stores only "fName". With
     * no names, the phone number is stored as "fName". A last name alone stores nothing. A missing
     * key throws, and the catch stores nothing.
     */
    private void getNameOfGuest() {
        String query_url = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "foodies/" + foodieId + "/";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, query_url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String queryFName;
                    String queryLName;
                    String phoneNumber;
                    queryFName = response.getString("firstname");
                    queryLName = response.getString("lastname");
                    phoneNumber = response.getString("phone");

                    if (!queryFName.equals("") && !queryLName.equals("")) {
                        edit = prefs.edit();
                        edit.putString("fName", queryFName);
                        edit.putString("lName", queryLName);
                        edit.apply();
                    } else if (!queryFName.equals("") && queryLName.equals("")) {
                        edit = prefs.edit();
                        edit.putString("fName", queryFName);
                        edit.apply();
                    } else if (queryFName.equals("") && queryLName.equals("") && !phoneNumber.equals("")) {
                        edit = prefs.edit();
                        edit.putString("fName", phoneNumber);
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
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", "JWT " + token);

                return headers;
            }
        };
/* Add your Requests to the RequestQueue to execute */
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * setIntent comes first because handleDeepLink's callback reads getIntent() for the action,
     * and without it the callback would route by the intent that first started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleDeepLink(intent);
        super.onNewIntent(intent);
    }

    /**
     * Asks Firebase Dynamic Links whether the intent carries a link. Only the success path is
     * handled, so if the lookup fails no screen is chosen here. With no link, the screen comes
     * from the intent's action or from the one-time feedback check. With a link, the dynamic-link
     * flow is switched on for the restaurant in the link.
     */
    private void handleDeepLink(Intent intent) {

        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                if (pendingDynamicLinkData == null) {
                    // Actions are read from getIntent(), not from the parameter. The two match
                    // because onNewIntent stores the new intent before calling this.
                    if (ORDERCONFIRM.equals(getIntent().getAction())) {
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.homedeliveryFrame, new HomeDeliveryOrder());
                        ft.addToBackStack("HomeDeliveryOrder");
                        ft.commit();

                    } else if (ORDERSETTLE.equals(getIntent().getAction())) {
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.homedeliveryFrame, new PastOrders_HD());
                        ft.commit();

                    } else if (HOME_DRAFT.equals(getIntent().getAction())) {
                        Bundle extras = getIntent().getExtras();
                        if (extras != null) {
                            HomeDeliveryDraft homeDeliveryDraft = new HomeDeliveryDraft();
                            final Bundle bundle = new Bundle();
                            bundle.putString("business_id",extras.getString("business_id"));
                            homeDeliveryDraft.setArguments(bundle);
                            fm = getSupportFragmentManager();
                            ft = fm.beginTransaction();
                            ft.replace(R.id.homedeliveryFrame, homeDeliveryDraft);
                            ft.commit();
                        }
                    } else {
                        // "is_hdfeedback_asked" is set before the request, so the feedback check
                        // runs once per install on a plain launch. checkForFeedback then decides
                        // between the feedback screen and the home screen.
                        if (!prefs.getBoolean("is_hdfeedback_asked", false)) {
                            edit = prefs.edit();
                            edit.putBoolean("is_hdfeedback_asked", true);
                            edit.apply();
                            checkForFeedback();

                        } else if (IS_DYNAMIC_LINK_FLOW) {
                            fm = getSupportFragmentManager();
                            ft = fm.beginTransaction();
                            RestItemTabView restItemTabView = new RestItemTabView();
                            final Bundle bundle = new Bundle();
                            bundle.putString("restId", DYNAMIC_LINK_BUSINESS_ID);
                            bundle.putBoolean("isDynamic", true);
                            bundle.putString("shopName", "");
                            bundle.putString("addressId", "");
                            restItemTabView.setArguments(bundle);
                            ft.replace(R.id.homedeliveryFrame, restItemTabView);
                            ft.addToBackStack("RestItemTabView");
                            ft.commitAllowingStateLoss();

                        } else {
                            fm = getSupportFragmentManager();
                            ft = fm.beginTransaction();
                            ft.replace(R.id.homedeliveryFrame, new SliderRestHomedelivery());
                            ft.addToBackStack("RestaurantList_Delivery");
                            ft.commitAllowingStateLoss();
                        }

                    }
                } else {
                    // Analytics events go to Firebase and to the Facebook logger only when the
                    // build is not the debug payment build.
                    if (!AppConstants.payu_isdebug) {
                        Bundle params = new Bundle();
                        params.putString("restaurant_browsing", "restaurant_browsing_deeplink");
                        mFirebaseAnalytics.logEvent("restaurant_browsing_deeplink", params);
                        logger.logEvent("restaurant_browsing_deeplink");
                    }
                    // The restaurant comes from the link's "restaurantId" query parameter. If the
                    // parameter is absent, the business id becomes null.
                    String restaurantId = pendingDynamicLinkData.getLink().getQueryParameter("restaurantId");
                    RestItemTabView restItemTabView = new RestItemTabView();

                    // These static values switch the whole activity into single-store mode. Later
                    // Back presses, drawer taps, notification toggles and set_nd_gohome all read
                    // them, so they must be set before checkForReferAndEarn and checkForFeedback,
                    // which build their URLs from the id.
                    IS_DYNAMIC_LINK_FLOW = true;
                    DYNAMIC_LINK_BUSINESS_ID = restaurantId;
                    DYNAMIC_LINK_BUSINESS_TYPE = "HOME_DELIVERY";
                    checkForReferAndEarn();
                    // In a link launch, the feedback check decides the first screen, whatever the
                    // one-time flag holds.
                    checkForFeedback();
                }
            }
        });
    }

    /**
     * Razorpay calls this on the activity, and the result is passed to the fragment's callback.
     * Any exception, including one with no callback registered, is printed and not raised.
     */
    public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
        try {
            razorpaySuccessFailureCallback.onPaymentSuccess(razorpayPaymentID, paymentData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the Razorpay error code, description and payment data to the registered callback, in
     * the same way as a success.
     */
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        try {
            razorpaySuccessFailureCallback.onPaymentError(i, s, paymentData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        Intent afterPaymentDelivery = getIntent();
        super.onResume();
    }

    /**
     * Back pops nothing by default. With an empty back stack it goes to the home screen of the
     * current flow. Otherwise the fragment in the frame decides: some screens return home, some
     * pop one entry, and others open a fixed screen. A fragment type not matched here makes Back
     * do nothing.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager fragmentManagerPassBack = getSupportFragmentManager();
            Fragment fragment = fragmentManagerPassBack.findFragmentById(R.id.homedeliveryFrame);
            // From the store slider, Back leaves this section: the activity finishes and opens the
            // grocery home.
            if (fragment instanceof SliderRestHomedelivery) {
                finish();
                Intent gotoHomeGrocery = new Intent(this, HomeGrocery.class);
                startActivity(gotoHomeGrocery);
            } else if (fragment instanceof SetCurrentAddress) {
                if (dlHomeDelivery.isDrawerOpen(GravityCompat.START)) {
                    dlHomeDelivery.closeDrawer(GravityCompat.START);
                } else {
                    AlertDialog.Builder alertDialogOrder = new AlertDialog.Builder(this);
                    alertDialogOrder.setCancelable(false);
                    alertDialogOrder.setMessage("Continue without selecting new Address ?");
                    alertDialogOrder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            set_nd_gohome();

                        }
                    });

                    alertDialogOrder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialogOrder.show();
                }

            } else if (fragment instanceof RestItemTabView) {
                if (dlHomeDelivery.isDrawerOpen(GravityCompat.START)) {
                    dlHomeDelivery.closeDrawer(GravityCompat.START);
                } else {
                    if (!IS_DYNAMIC_LINK_FLOW) {
                        set_nd_gohome();
                    } else {
                        if (doubleBackToExit) {
                            finish();
                        } else {
                            doubleBackToExit = true;
                            Toast.makeText(this, "Press again to exit the store...", Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    doubleBackToExit = false;
                                }
                            }, 2000);
                        }
                    }
                }

            } else if (fragment instanceof HomeDeliveryDraft) {
                if (dlHomeDelivery.isDrawerOpen(GravityCompat.START)) {
                    dlHomeDelivery.closeDrawer(GravityCompat.START);
                } else {
                    // Back from the draft rebuilds the store from the "restId", "restName",
                    // "restOffer" and "addressId" preferences. A missing key gives an empty string.
                    String restId = prefs.getString("restId", "");
                    String restName = prefs.getString("restName", "");
                    String restOffer = prefs.getString("restOffer", "");

                    RestItemTabView restItemTabView = new RestItemTabView();
                    final Bundle bundleItemTab = new Bundle();

                    bundleItemTab.putString("restId", restId);
                    bundleItemTab.putString("restName", restName);
                    bundleItemTab.putString("restOffer", restOffer);
                    bundleItemTab.putString("addressId", prefs.getString("addressId", ""));

                    restItemTabView.setArguments(bundleItemTab);
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.homedeliveryFrame, restItemTabView);
                    ft.commit();
                }


            } else if (fragment instanceof CheckoutHomedelivery) {
                if (dlHomeDelivery.isDrawerOpen(GravityCompat.START)) {
                    dlHomeDelivery.closeDrawer(GravityCompat.START);
                } else {

                    // Back from checkout returns to the new-order draft of the restaurant and address
                    // stored under "restId" and "addressId".
                    String rest_id = prefs.getString("restId", "");
                    HomeDeliveryDraft homeDeliveryDraft = new HomeDeliveryDraft();
                    final Bundle draftBundle = new Bundle();
                    draftBundle.putString("business_id", rest_id);
                    draftBundle.putString("addressId", prefs.getString("addressId", ""));
                    draftBundle.putString("order_id", "");
                    homeDeliveryDraft.setArguments(draftBundle);
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.homedeliveryFrame, homeDeliveryDraft);
                    ft.commit();
                }
            } else if (fragment instanceof HomeDeliveryViewBill) {
                if (dlHomeDelivery.isDrawerOpen(GravityCompat.START)) {
                    dlHomeDelivery.closeDrawer(GravityCompat.START);
                } else {
                    fm.popBackStack();
                }
            } else if (fragment instanceof HomeDeliveryOrder) {
                if (dlHomeDelivery.isDrawerOpen(GravityCompat.START)) {
                    dlHomeDelivery.closeDrawer(GravityCompat.START);
                } else {
                    set_nd_gohome();
                }
            } else if (fragment instanceof OrderSupport) {
                set_nd_gohome();
            } else if (fragment instanceof AboutUs) {
                set_nd_gohome();
            } else if (fragment instanceof AddressList) {
                if (dlHomeDelivery.isDrawerOpen(GravityCompat.START)) {

                    dlHomeDelivery.closeDrawer(GravityCompat.START);

                } else {
                    set_nd_gohome();
                }
            } else if (fragment instanceof Rewards) {
                set_nd_gohome();
            } else if (fragment instanceof UserProfileUpdate) {
                if (dlHomeDelivery.isDrawerOpen(GravityCompat.START)) {
                    dlHomeDelivery.closeDrawer(GravityCompat.START);
                } else {
                    set_nd_gohome();
                }
            } else if (fragment instanceof ViewHomeDeliveryOrder) {
                if (dlHomeDelivery.isDrawerOpen(GravityCompat.START)) {
                    dlHomeDelivery.closeDrawer(GravityCompat.START);
                } else {
                    fm.popBackStack();
                }
            } else if (fragment instanceof Referral) {
                set_nd_gohome();
            } else if (fragment instanceof HomeDeliveryNotifications) {
                showOrderTab_HD();
                showLocation_HomeDelivery();
                fm.popBackStack();
                makeNotifyUnclick();
            } else if (fragment instanceof RestaurantList_Delivery) {
                set_nd_gohome();
            } else if (fragment instanceof CartHomeDelivery) {
                showOrderTab_HD();
                fm.popBackStack();
            } else if (fragment instanceof PastOrders_HD) {
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame, new SliderRestHomedelivery());
                ft.commit();
            } else if (fragment instanceof AddressMap) {
                if (dlHomeDelivery.isDrawerOpen(GravityCompat.START)) {
                    dlHomeDelivery.closeDrawer(GravityCompat.START);
                }
                // Leaving the map asks for confirmation. Yes replaces it with the Address list
                // (passing "source"), and No keeps the map open with its changes.
                android.app.AlertDialog.Builder alertDialogAdderssBack = new android.app.AlertDialog.Builder(this);


                alertDialogAdderssBack.setMessage("Do you really want to go back and discard all changes ?");
                alertDialogAdderssBack.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSupportActionBar().show();
                        Address address = new Address();
                        final Bundle bundle = new Bundle();
                        bundle.putString("source", "HOMEDELIVERY");
                        address.setArguments(bundle);
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.homedeliveryFrame, address);
                        ft.commit();
                    }
                });
                alertDialogAdderssBack.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                alertDialogAdderssBack.show();

            } else if (fragment instanceof Address) {
                if (dlHomeDelivery.isDrawerOpen(GravityCompat.START)) {
                    dlHomeDelivery.closeDrawer(GravityCompat.START);

                }
                set_nd_gohome();
            } else if (fragment instanceof HomeDeliveryOrderDetail) {
                if (dlHomeDelivery.isDrawerOpen(GravityCompat.START)) {
                    dlHomeDelivery.closeDrawer(GravityCompat.START);
                }
                fm.popBackStack();
            } else if (fragment instanceof HomeDelivery_ViewBill) {
                if (dlHomeDelivery.isDrawerOpen(GravityCompat.START)) {
                    dlHomeDelivery.closeDrawer(GravityCompat.START);
                }
                fm.popBackStack();
            } else if (fragment instanceof OrderTracking) {
                // Tracking replaces the order's detail without a back stack entry, so Back opens
                // the current orders rather than popping.
                if (dlHomeDelivery.isDrawerOpen(GravityCompat.START)) {
                    dlHomeDelivery.closeDrawer(GravityCompat.START);
                }
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame, new HomeDeliveryOrder());
                ft.commit();
            }

        } else {
            set_nd_gohome();
        }
    }

    /**
     * Each item replaces the frame with its screen, passing "source" as "HOMEDELIVERY" where the
     * screen takes arguments, and closes the drawer. Rewards and Referral add no back stack entry.
     * Returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.manageaddress:
                makeNotifyUnclick();

                Address address = new Address();
                final Bundle bundle = new Bundle();
                bundle.putString("source", "HOMEDELIVERY");
                address.setArguments(bundle);
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame, address);
                ft.addToBackStack("Address");
                ft.commit();
                dlHomeDelivery.closeDrawer(GravityCompat.START);
                break;
            case R.id.pastOrderGro:
                makeNotifyUnclick();
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame, new PastOrders_HD());
                ft.addToBackStack("PastOrders_HD");
                ft.commit();
                dlHomeDelivery.closeDrawer(GravityCompat.START);
                break;
            case R.id.gro_support:
                dlHomeDelivery.closeDrawer(GravityCompat.START);
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                final Bundle supportBundle = new Bundle();
                OrderSupport orderSupport = new OrderSupport();
                supportBundle.putString("source", "HOMEDELIVERY");
                orderSupport.setArguments(supportBundle);
                ft.replace(R.id.homedeliveryFrame, orderSupport);
                ft.addToBackStack("OrderSuportList");
                ft.commit();
                break;
            case R.id.about:
                makeNotifyUnclick();
                AboutUs aboutUs = new AboutUs();
                final Bundle aboutBundle = new Bundle();
                aboutBundle.putString("source", "HOMEDELIVERY");
                aboutUs.setArguments(aboutBundle);
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.homedeliveryFrame, aboutUs);
                ft.addToBackStack("AboutUs");
                ft.commit();
                dlHomeDelivery.closeDrawer(GravityCompat.START);
                break;
            case R.id.groceryProfile:
                makeNotifyUnclick();
                UserProfileUpdate useProfile = new UserProfileUpdate();
                final Bundle profileBundle = new Bundle();
                profileBundle.putString("source", "HOMEDELIVERY");
                useProfile.setArguments(profileBundle);
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame, useProfile);
                ft.addToBackStack("UserProfileUpdate");
                ft.commit();
                dlHomeDelivery.closeDrawer(GravityCompat.START);
                break;
            case R.id.rewardsList:
                makeNotifyUnclick();
                Rewards rewards = new Rewards();
                final Bundle rewardBundle = new Bundle();
                rewardBundle.putString("source", "HOMEDELIVERY");
                rewards.setArguments(rewardBundle);
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame, rewards);
                ft.commit();
                dlHomeDelivery.closeDrawer(GravityCompat.START);
                break;
            case R.id.referGrocery:
                makeNotifyUnclick();
                Referral referral = new Referral();
                final Bundle referBundle = new Bundle();
                referBundle.putString("source", "HOMEDELIVERY");
                referral.setArguments(referBundle);
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame, referral);
                ft.commit();
                dlHomeDelivery.closeDrawer(GravityCompat.START);
                break;
            // Logout empties the offer, address, draft and active-draft tables. It keeps
            // "foodieid", the coordinates and most km values, unlike the 401 path, which clears
            // them.
            case R.id.logout:
                // The drawer is closed first, and the session is only cleared after the user
                // confirms with YES.
                dlHomeDelivery.closeDrawer(GravityCompat.START);
                AlertDialog.Builder alertDialogOrder = new AlertDialog.Builder(this);
                alertDialogOrder.setTitle("Logout");
                alertDialogOrder.setMessage("Are you sure you want to Logout ?");
                alertDialogOrder.setCancelable(false);
                alertDialogOrder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The local tables are cleared before the preferences, and this activity
                        // finishes before login starts, so Back from login does not return to this
                        // section.
                        db.emptyAccountTables();
                        edit = prefs.edit();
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
                        Intent goToLogin = new Intent(HomeDeliveryApp.this, LoginActivity.class);
                        startActivity(goToLogin);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });

                alertDialogOrder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                alertDialogOrder.show();
                break;

        }
        return true;
    }

    /**
     * Looks through the system's running services, with no count limit, and matches on the fully
     * qualified class name. Returns true on the first match.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * For fragments to call after they change the cart, so the toolbar icon matches the database
     * the same way onCreate set it.
     */
    public void checkcart() {
        if (db.isCartempty()) {
            cart_icon.setImageResource(R.drawable.empty_cart_new);
        } else {
            cart_icon.setImageResource(R.drawable.filled_cart_new);
        }
    }

    /**
     * In the dynamic-link flow, subscriptions and rewards are hidden before opening. No code here
     * shows them again, so they stay hidden while this activity exists.
     */
    public void open_navigation_drawer() {
        if (IS_DYNAMIC_LINK_FLOW) {
            Menu menuItem = nvHomeDelivery.getMenu();
            menuItem.findItem(R.id.subscription).setVisible(false);
            menuItem.findItem(R.id.rewardsList).setVisible(false);
        }
        // The check stops the drawer from being opened again if it is already open.
        if (!dlHomeDelivery.isDrawerOpen(GravityCompat.START))
            dlHomeDelivery.openDrawer(GravityCompat.START);
    }

    /**
     * Home screen of the current flow: the linked store with the name and address from Constants,
     * or the store slider. The replace adds no back stack entry, so Back from home takes the
     * empty-stack branch of onBackPressed.
     */
    private void set_nd_gohome() {
        if (IS_DYNAMIC_LINK_FLOW) {
            RestItemTabView restItemTabView = new RestItemTabView();
            final Bundle bundleItemTab = new Bundle();
            bundleItemTab.putString("restId", DYNAMIC_LINK_BUSINESS_ID);
            bundleItemTab.putString("restName", DYNAMIC_LINK_BUSINESS_NAME);
            bundleItemTab.putString("addressId", DYNAMIC_LINK_ADDRESS_ID);
            restItemTabView.setArguments(bundleItemTab);
            fm = getSupportFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.homedeliveryFrame, restItemTabView);
            ft.commit();

        } else {
            fm = getSupportFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.homedeliveryFrame, new SliderRestHomedelivery());
            ft.commit();
        }
    }

    /**
     * Used by screens with a plain title. It also shows the toolbar again, in case hide_toolbar
     * hid it. showLocation_HomeDelivery undoes the title and locality changes but leaves the
     * toolbar as it is.
     */
    public void hideLocation_HomeDelivery(String title) {
        toolbarHomeDelivery.setVisibility(View.VISIBLE);
        hideLocation.setVisibility(View.GONE);
        screen_title.setVisibility(View.VISIBLE);
        screen_title.setText(title);
    }

    public void showLocation_HomeDelivery() {
        hideLocation.setVisibility(View.VISIBLE);
        screen_title.setVisibility(View.GONE);
    }

    /**
     * The current/past orders bar is hidden by screens that need the space. Notifications and cart
     * call showOrderTab_HD on Back to bring it back.
     */
    public void hideOrderTab_HD() {
        orders_tab_HD.setVisibility(View.GONE);
    }

    public void showOrderTab_HD() {
        orders_tab_HD.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole toolbar, including the cart, notification and profile icons. show_toolbar
     * and hideLocation_HomeDelivery show it again.
     */
    public void hide_toolbar() {
        toolbarHomeDelivery.setVisibility(View.GONE);
    }

    public void show_toolbar() {
        toolbarHomeDelivery.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for orders still waiting for feedback, filtered by the linked business in the
     * dynamic-link flow. Any entry opens the feedback screen; an empty array opens the home screen
     * of the flow with a back stack entry. On error nothing is placed in the frame.
     */
    private void checkForFeedback() {
        String query_url;
        if (IS_DYNAMIC_LINK_FLOW) {
            query_url = ApiUrls.HOMEDELIVERYORDER_FEEDBACK + "?business=" + Constants.DYNAMIC_LINK_BUSINESS_ID;
        } else {
            query_url = ApiUrls.HOMEDELIVERYORDER_FEEDBACK;
        }
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(Request.Method.GET, query_url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response.length() > 0) {
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.homedeliveryFrame, new HomeDeliveryOrderFeedback());
                    // commitAllowingStateLoss lets the replace go through even if the reply
                    // arrives after the activity has saved its state, which would make commit
                    // throw.
                    ft.commitAllowingStateLoss();
                } else {

                    if (IS_DYNAMIC_LINK_FLOW) {
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        RestItemTabView restItemTabView = new RestItemTabView();
                        final Bundle bundle = new Bundle();
                        bundle.putString("restId", DYNAMIC_LINK_BUSINESS_ID);
                        bundle.putBoolean("isDynamic", true);
                        bundle.putString("shopName", "");
                        bundle.putString("addressId", "");
                        restItemTabView.setArguments(bundle);
                        ft.replace(R.id.homedeliveryFrame, restItemTabView);
                        ft.addToBackStack("RestItemTabView");
                        ft.commitAllowingStateLoss();

                    } else {
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.homedeliveryFrame, new SliderRestHomedelivery());
                        ft.addToBackStack("RestaurantList_Delivery");
                        ft.commitAllowingStateLoss();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", "JWT " + token);

                return headers;
            }
        };
/* Add your Requests to the RequestQueue to execute */
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    //to make the selected seeNotifications_HD button of actionbar click and unclick.
    public void makeNotifyclick() {
        // Marks the icon as pressed while notifications are shown. Both methods keep the icon
        // clickable, so the second press can return from notifications.
        seeNotifications_HD.setBackgroundResource(R.drawable.afternotifyclick);
        seeNotifications_HD.setClickable(true);
    }

    /**
     * Clearing isNotificationPressed here means the next press opens notifications again,
     * whichever screen called this.
     */
    public void makeNotifyUnclick() {
        seeNotifications_HD.setBackgroundResource(R.drawable.beforenotifyclick);
        seeNotifications_HD.setClickable(true);
        isNotificationPressed = false;
    }


    /**
     * Fetches the customer's rewards, which are expected as an array, and shows the first entry's
     * "avaliable_credit" as whole points. Example: "12.75" parses to 12.75f and is cast to int, so
     * it shows "12 Points"; "0" shows "0 Points".
     */
    private void getFoodieReward() {
        String query_url = FOODIE_REWARDS + foodieId;

        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(Request.Method.GET, query_url, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                try {
                    // An empty array makes getJSONObject(0) throw JSONException. A value that is
                    // not a number throws NumberFormatException. Both are caught, and the points
                    // text keeps its earlier value.
                    JSONObject jsonObjectRewards = response.getJSONObject(0);

                    float creditPoints = Float.parseFloat(jsonObjectRewards.getString("avaliable_credit"));
                    if (creditPoints == 0.0) {
                        pointsReward.setText("0 Points");
                    } else {
                        pointsReward.setText(String.valueOf((int) creditPoints) + " Points");
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failure with no HTTP response changes nothing. Among HTTP statuses, only 400
                // is taken to mean no rewards and shown as "0 Points".
                if (error == null || error.networkResponse == null) {

                    return;
                }
                final int status = error.networkResponse.statusCode;

                if (status == 400) {
                    pointsReward.setText("0 Points");
                }


            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", "JWT " + token);

                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }


}
