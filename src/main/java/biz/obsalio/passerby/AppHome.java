/*
 * Hosts the main signed-in screen: a drawer, a toolbar with cart, QR-scan and bell icons, and one
 * frame into which every screen fragment is swapped. On create it reads the stored token and ids,
 * picks the first fragment from the launch intent's action, and queues two authorized requests.
 * The session lookup stores the user id on a 200 and then chains the name lookup, whose saved
 * names are read back into the drawer header on each drawer open. The other request is a version
 * check that may raise an update dialog. Drawer items and the back key swap fragments in the same
 * frame through the shared fm and ft fields.
 */
package biz.obsalio.passerby;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.ManageAddress.Address;
import biz.obsalio.passerby.ManageAddress.AddressList;
import biz.obsalio.passerby.ManageAddress.AddressMap;
import biz.obsalio.passerby.ManageAddress.AddressMapEdit;
import biz.obsalio.passerby.commonscreens.AboutUs;
import biz.obsalio.passerby.grocery.OrderSupport;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.profile.UserProfileUpdate;
import biz.obsalio.passerby.restaurant.ActivityTwo;
import biz.obsalio.passerby.restaurant.Rewards;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import database.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;

/**
 * Registers itself as the drawer's item listener, so every menu tap arrives in
 * onNavigationItemSelected.
 */
public class AppHome extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Private "myPrefs" store holding the token, foodieid, display names, filter keys and the
     * update flag.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;

    private FrameLayout appHome;
    /**
     * Shared by every handler below; each use calls beginTransaction again before committing, so
     * ft never carries steps queued by an earlier handler.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;
    public ImageView qrscan;
    private ImageView cart_icon;

    private AlertDialog alertDialog;
    private String savedFirstName, savedLastName, previousName;
    private TextView fName, lName;

    /**
     * HTTP status of the latest session response, written in parseNetworkResponse before the
     * success listener reads it.
     */
    private int sessionStatus;
    private Typeface boldType;

    /**
     * Read once in onCreate; the same token value is sent in the Authorization header of all three
     * requests.
     */
    private String token, foodieId, deviceId;

    private DatabaseHelper db;
    /*-------------All Variable used for Navigation Drawer,Header View and ToolBar-------------------*/
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private LinearLayout linearHeader;
    private View headerView;
    private Toolbar toolbar;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    public ImageView homeImage;
    /*---------------------------------------------------------------------------------------------*/

    public ImageView homeNotification;
    private AlertClass alertClass = new AlertClass();
    /**
     * True while the bell has opened the notifications screen; makeNotifyclick sets it and
     * makeNotifyUnclick clears it, and the bell's click handler branches on it.
     */
    private boolean isNotification = false;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_home);

        db = new DatabaseHelper(this);

        prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
        // createFromAsset throws at startup if this font asset is missing.
        boldType = Typeface.createFromAsset(getAssets(), "fonts/copperplate.ttf");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        appHome = (FrameLayout) findViewById(R.id.app_home_frame);
        qrscan = (ImageView) findViewById(R.id.scan_qr);
        cart_icon = (ImageView)findViewById(R.id.cart);
        homeNotification = (ImageView) findViewById(R.id.seeHomeNotifications);

        previousName = prefs.getString("prevuser", "");
        token = prefs.getString("token", "");
        // May still be the previous session's id until the session request stores a fresh one.
        foodieId = prefs.getString("foodieid", "");

        alertDialog = new AlertDialog.Builder(AppHome.this).create();

        /*------------------------------------------------GETTING INITIALIZED FOR NAVIGATION VIEW--------------------------------------------------------*/
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        // Index 0 is the first header view inflated into the navigation view; the name labels and
        // home image live inside it.
        headerView = navigationView.getHeaderView(0);

        homeImage = (ImageView) headerView.findViewById(R.id.HomeImage);

        fName = (TextView) headerView.findViewById(R.id.firstName);
        lName = (TextView) headerView.findViewById(R.id.lastName);

        linearHeader = (LinearLayout) findViewById(R.id.headerView);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        setSupportActionBar(toolbar);
        // Home-as-up gives the toolbar a navigation button, which the drawer toggle below turns
        // into the drawer icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Ties the toolbar's navigation icon to the drawer, opening and closing it on tap;
        // app_name supplies both accessibility descriptions.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout
                , toolbar, R.string.app_name, R.string.app_name);
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState matches the icon to the drawer's current open or closed state, which it must
        // do after the listener is attached.
        actionBarDrawerToggle.syncState();

        // The icon reflects only the local cart table at creation; checkcart repeats this check
        // later.
        if (db.isCartempty()){
            cart_icon.setImageResource(R.drawable.empty_cart_new);

        }
        else {
            cart_icon.setImageResource(R.drawable.filled_cart_new);

        }

        /*------------------------------------END OF NAVIGATION VIEW:)----------------------------------------------------------------------------*/

        FoodieInfo();

        // Both requests run asynchronously; the first fragment below is added without waiting for
        // either answer.
        checkForUpdate();

        cart_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fm=getSupportFragmentManager();
                ft=fm.beginTransaction();
                // Replaces the frame content and records the step, so back pops to the previous
                // screen through the CartBusinessList branch of onBackPressed.
                ft.replace(R.id.app_home_frame, new CartBusinessList());
                ft.addToBackStack("CardBusinessList");
                ft.commit();
            }
        });

        qrscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppHome.this != null){
                    // Finishes this activity before launching the scan screen, so this home is not
                    // left underneath it; the new activity receives the action "SessionInfo".
                    AppHome.this.finish();
                    Intent intent = new Intent(AppHome.this, ActivityTwo.class);
                    intent.setAction("SessionInfo");
                    AppHome.this.startActivity(intent);
                }
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Re-read on every open because the session response may have stored a new id
                // after onCreate.
                foodieId = prefs.getString("foodieid", "");

                savedFirstName = prefs.getString("fName", "");
                savedLastName = prefs.getString("lName", "");

                // Clears both labels first so a name shown on an earlier open does not linger;
                // when both prefs are empty, both labels stay blank.
                fName.setText("");
                lName.setText("");


                // Only a first name stored, e.g. fName "A" and lName "": the first label shows "A"
                // and the second stays empty.
                if (!savedFirstName.equals("") && savedLastName.equals("")){
                    fName.setText("");
                    lName.setText("");
                    fName.setText(savedFirstName);
                }
                else if ((savedFirstName.equals("")) && (!savedLastName.equals(""))){
                    fName.setText("");
                    lName.setText("");
                    lName.setText(savedLastName);
                }
                else if ((!savedFirstName.equals("")) && (!savedLastName.equals(""))){
                    fName.setText("");
                    lName.setText("");
                    fName.setText(savedFirstName);
                    lName.setText(savedLastName);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header closes the drawer and replaces the frame with Home without a
                // back stack entry.
                drawerLayout.closeDrawer(GravityCompat.START);
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.app_home_frame,new Home());
                ft.commit();
            }
        });

        // PROFILE_UPDATE is an instance field initialized before onCreate runs, so it is ready
        // here; a null intent action makes equals return false and the Home branch runs.
        if (PROFILE_UPDATE.equals(getIntent().getAction())){
            fm=getSupportFragmentManager();
            ft=fm.beginTransaction();
            // Resets the bell before the first screen appears, so isNotification starts false.
            makeNotifyUnclick();
            // Starts on the profile form, with the step recorded so the back key reaches the
            // UserProfileUpdate branch.
            ft.add(R.id.app_home_frame, new UserProfileUpdate());
            ft.addToBackStack("UserProfileUpdate");
            ft.commit();
        }
        else {
            fm=getSupportFragmentManager();
            ft=fm.beginTransaction();
            makeNotifyUnclick();
            // Default first screen; its back stack entry means the back key reaches the Home
            // branch, which finishes the activity.
            ft.add(R.id.app_home_frame,new Home());
            ft.addToBackStack("Home");
            ft.commit();
        }


        //--------------LISTENERS FOR BUTTONS----------------------
        homeNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while notifications are open adds Home on top of them rather than
                // replacing, so both remain in the frame and on the back stack.
                if (isNotification){
                    isNotification = false;
                    makeNotifyUnclick();
                    fm=getSupportFragmentManager();
                    ft=fm.beginTransaction();
                    ft.add(R.id.app_home_frame, new Home());
                    ft.addToBackStack("Home");
                    ft.commit();
                }
                else {
                    // First tap: marks the bell active and swaps the notifications list into the
                    // frame.
                    isNotification = true;
                    makeNotifyclick();
                    fm=getSupportFragmentManager();
                    ft=fm.beginTransaction();
                    ft.replace(R.id.app_home_frame,new HomeNotifications());
                    ft.addToBackStack("HomeNotifications");
                    ft.commit();
                }
            }
        });
    }

    /**
     * Returns the bell to its idle look and clears isNotification; called before most drawer
     * navigations so the bell never stays active behind another screen.
     */
    public void makeNotifyUnclick(){
        homeNotification.setBackgroundResource(R.drawable.beforenotifyclick);
        homeNotification.setClickable(true);
        isNotification = false;
    }

    /**
     * Sets isNotification true and gives the bell its active background.
     */
    public void makeNotifyclick(){
        isNotification = true;
        homeNotification.setBackgroundResource(R.drawable.afternotifyclick);
        homeNotification.setClickable(true);
    }

    /**
     * Queues a GET for the current session; on success it stores the returned id and then requests
     * the user's name, because that request builds its URL from foodieId.
     */
    private void FoodieInfo(){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ApiUrls.FOODIE_SESSION, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley only calls this listener for successful responses, and this check
                        // narrows them to exactly 200; for example a 204 reaches here but is
                        // ignored, so no id is stored.
                        if (sessionStatus == 200){
                            try {
                                // getString throws JSONException when "id" is absent, skipping
                                // both the save and the name lookup.
                                String id = response.getString("id");

                                edit = prefs.edit();
                                edit.putString("foodieid", id);
                                edit.apply();

                                foodieId = response.getString("id");
                                // Chained here rather than from onCreate so that it runs with the
                                // id just received.
                                getNameOfGuest();
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are dropped without feedback; foodieId keeps whatever value was stored
            // before.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs before onResponse and records the status code, which the success listener
                // has no other way to see.
                sessionStatus = response.statusCode;

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Every request in this class sends the stored token with the JWT prefix.
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void getNameOfGuest(){
        // Builds service_url + service_port + rest_service_path + "foodies/<id>/", e.g. id 42
        // gives ".../foodies/42/".
        String service_name = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"foodies"+"/"+foodieId+"/";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, service_name, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // A missing "firstname", "lastname" or "phone" key throws and is
                            // caught below, so nothing is saved for that response.
                            String firstName = response.getString("firstname");
                            String lastName = response.getString("lastname");
                            String phoneNumber = response.getString("phone");

                            // Saves what the drawer shows: both names when both are set, the first
                            // name alone, or the phone number as fName when both names are empty.
                            // A last name with no first name stores nothing, so older values stay.
                            if (!firstName.equals("") && !lastName.equals("")){
                                edit = prefs.edit();
                                edit.putString("fName", firstName);
                                edit.putString("lName", lastName);
                                edit.apply();
                            }
                            else if (!firstName.equals("") && lastName.equals("")){
                                edit = prefs.edit();
                                edit.putString("fName", firstName);
                                edit.apply();
                            }
                            else if (firstName.equals("") && lastName.equals("")){
                                // An empty phone as well leaves the stored names untouched.
                                if(!phoneNumber.equals("")){
                                    edit = prefs.edit();
                                    edit.putString("fName", phoneNumber);
                                    edit.apply();
                                }
                            }
                        }catch (JSONException e){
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
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Set only by the "later" button; a version response arriving afterwards in this activity
     * instance shows no second dialog.
     */
    boolean isUpdateDialog;

    private void checkForUpdate(){
        String service_name = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"check_version_code/?=passerby";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, service_name, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // Any missing key throws JSONException and no dialog appears.
                            int apiVersionCode = response.getInt("version_code");
                            boolean isForce = response.getBoolean("is_update");
                            String versionName = response.getString("version_name");

                            // version code of this build
                            int currentVersionCode = BuildConfig.VERSION_CODE;

                            // The dialog appears only when the server's code is higher, e.g. build
                            // 12 against 13 shows it while 12 against 12 or 11 does nothing.
                            if (currentVersionCode < apiVersionCode)
                            {
                                if (!isUpdateDialog)
                                {
                                    // Avoids building a dialog for an activity already closing,
                                    // such as after the QR icon finished it before this response
                                    // arrived.
                                    if (!isFinishing()){
                                        final Dialog dialog = new Dialog(AppHome.this);
                                        // A transparent window background lets the update_app
                                        // layout draw its own shape.
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                        dialog.setContentView(R.layout.update_app);
                                        // Neither an outside tap nor the back key closes it, so
                                        // only the two buttons can.
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setCancelable(false);

                                        Button laterButton = (Button) dialog.findViewById(R.id.updateLater);
                                        Button nowButton = (Button) dialog.findViewById(R.id.updateNow);
                                        TextView versionNumber = (TextView) dialog.findViewById(R.id.versionName);
                                        versionNumber.setText("PasserBy : "+versionName);
                                        // A forced update hides "later", leaving "update now" as
                                        // the only exit.
                                        if (isForce){
                                            laterButton.setVisibility(View.GONE);
                                        }
                                        laterButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Both buttons record "isUpdateShown" in prefs
                                                // before closing the dialog.
                                                edit = prefs.edit();
                                                edit.putBoolean("isUpdateShown", true);
                                                edit.apply();

                                                dialog.dismiss();
                                                isUpdateDialog = true;
                                            }
                                        });

                                        nowButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                edit = prefs.edit();
                                                edit.putBoolean("isUpdateShown", true);
                                                edit.apply();

                                                dialog.dismiss();
                                                // Opens the store listing for this app's own package
                                                // id through an ACTION_VIEW intent.
                                                final String appPackageName = getPackageName();
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        });
                                        dialog.show();
                                    }
                                }
                            }
                        }catch (JSONException e){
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
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Uses fm assigned in onCreate; each case closes the drawer and, except logout, puts a
        // fragment into the frame.
        switch (item.getItemId()){
            case R.id.about:
                drawerLayout.closeDrawer(GravityCompat.START);
                ft = fm.beginTransaction();
                // About is added on top of the current fragment rather than replacing it, and
                // recorded on the back stack.
                ft.add(R.id.app_home_frame, new AboutUs());
                ft.addToBackStack("AboutUs");
                ft.commit();
                break;
            case R.id.profile:
                makeNotifyUnclick();
                drawerLayout.closeDrawer(GravityCompat.START);
                ft = fm.beginTransaction();
                ft.add(R.id.app_home_frame, new UserProfileUpdate());
                ft.addToBackStack("UserProfileUpdate");
                ft.commit();
                break;
            case R.id.logout:
                makeNotifyUnclick();
                drawerLayout.closeDrawer(GravityCompat.START);
                // Logout asks for confirmation first; the dialog is not cancelable, so a choice is
                // needed.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Logout");
                builder.setMessage("Are you sure you want to Logout ?");
                builder.setCancelable(false);
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout clears the offer, address, draft and active-draft tables and
                        // the session and filter prefs. "foodieid", "prevuser" and
                        // "isUpdateShown" are kept.
                        db.emptyAccountTables();

                        edit = prefs.edit();
                        edit.remove("token");
                        edit.remove("fName");
                        edit.remove("lName");
                        edit.remove("spinner");
                        edit.remove("place");
                        edit.remove("filter");
                        edit.remove("filterval");
                        edit.remove("radio");
                        edit.apply();

                        // Finishes this activity before starting login, so back from the login
                        // screen does not return here.
                        AppHome.this.finish();

                        Intent intent = new Intent(AppHome.this, LoginActivity.class);
                        startActivity(intent);
                        // Fade animation applies to the switch to LoginActivity.
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.refer:
                makeNotifyUnclick();
                drawerLayout.closeDrawer(GravityCompat.START);
                ft = fm.beginTransaction();
                ft.add(R.id.app_home_frame, new Referral());
                ft.addToBackStack("Referral");
                ft.commit();
                break;
            case R.id.address:
                makeNotifyUnclick();
                drawerLayout.closeDrawer(GravityCompat.START);
                ft = fm.beginTransaction();
                Address addressList = new Address();
                Bundle bundle = new Bundle();
                // Tells Address it was opened from home; the AddressMap and AddressMapEdit back
                // branches rebuild the list with this same argument.
                bundle.putString("source", "HOME");
                addressList.setArguments(bundle);
                ft.replace(R.id.app_home_frame, addressList);
                ft.addToBackStack("AddressList");
                ft.commit();
                break;
            case R.id.rewardHome:
                makeNotifyUnclick();
                drawerLayout.closeDrawer(GravityCompat.START);
                ft = fm.beginTransaction();
                ft.add(R.id.app_home_frame, new Rewards());
                ft.addToBackStack("AddressList");
                ft.commit();
                break;
            case R.id.home_support:
                drawerLayout.closeDrawer(GravityCompat.START);
                // OrderSupport receives "AppHome" as its source and replaces the frame content.
                String source = "AppHome";
                Bundle bundle1 = new Bundle();
                bundle1.putString("source",source);
                OrderSupport orderSupport = new OrderSupport();
                orderSupport.setArguments(bundle1);
                fm=getSupportFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.app_home_frame,orderSupport);
                ft.addToBackStack("OrderSuportList");
                ft.commit();
                break;
        }

        // Returning false means the tapped item is not shown as selected in the drawer.
        return false;
    }
    /*----------------------------------------------------END OF NAVIGATION DRAWER---------------------------------------*/

    @Override
    public void onBackPressed() {

        // Never calls super, so the system back action only closes the activity through the Home
        // branch.
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Checks run top to bottom on the fragment now in the frame, so a fragment matching an
        // earlier type never reaches a later test; a type with no branch leaves the screen
        // unchanged.
        if(fragmentManager.getBackStackEntryCount() > 0){

            Fragment f = fragmentManager.findFragmentById(R.id.app_home_frame);

            // Most detail screens go back by replacing the frame with Home without recording a
            // back stack entry.
            if (f instanceof UserProfileUpdate){
                ft = fm.beginTransaction();
                ft.replace(R.id.app_home_frame, new Home());
                ft.commit();
            }

            else if (f instanceof AddressMap){
                if (drawerLayout.isDrawerOpen(GravityCompat.START))
                    drawerLayout.closeDrawer(GravityCompat.START);
                // Shows the action bar again before returning to the address list.
                getSupportActionBar().show();
                // Rebuilds the address list with "source" HOME, the same argument the drawer
                // entry passes.
                Address addressList = new Address();
                Bundle bundle1 = new Bundle();
                bundle1.putString("source", "HOME");
                addressList.setArguments(bundle1);
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.app_home_frame, addressList);
                ft.commit();
            }
            else if (f instanceof AddressMapEdit){
                if (drawerLayout.isDrawerOpen(GravityCompat.START))
                    drawerLayout.closeDrawer(GravityCompat.START);
                // Editing an address asks before discarding; Yes rebuilds the list with source
                // HOME, No keeps the editor.
                AlertDialog.Builder builder = new AlertDialog.Builder(AppHome.this);
                builder.setMessage("Do you really want to go back and discard all changes ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Address addressList = new Address();
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("source", "HOME");
                        addressList.setArguments(bundle1);
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.app_home_frame, addressList);
                        ft.commit();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
            else if (f instanceof AddressList){
                ft = fm.beginTransaction();
                ft.replace(R.id.app_home_frame, new Home());
                ft.commit();
            }
            else if (f instanceof Address){
                ft = fm.beginTransaction();
                ft.replace(R.id.app_home_frame, new Home());
                ft.commit();
            }else if (f instanceof AboutUs){
                ft = fm.beginTransaction();
                ft.replace(R.id.app_home_frame, new Home());
                ft.commit();
            }else if (f instanceof Rewards){
                ft = fm.beginTransaction();
                ft.replace(R.id.app_home_frame, new Home());
                ft.commit();
            }
            else if (f instanceof Referral){
                ft = fm.beginTransaction();
                ft.replace(R.id.app_home_frame, new Home());
                ft.commit();
            }
            else if ((f instanceof HomeNotifications) || (f instanceof CartBusinessList)){
                makeNotifyUnclick();
                fm.popBackStack();
            }
            else if (f instanceof Home){
                // Back on Home closes the activity.
                this.finish();
            }
            else if (f instanceof OrderSupport){
                ft = fm.beginTransaction();
                ft.replace(R.id.app_home_frame, new Home());
                ft.commit();
            }
        }else {
            // With an empty back stack, Home is put in the frame and recorded, so the next back
            // reaches the Home branch and finishes.
            ft = fm.beginTransaction();
            ft.replace(R.id.app_home_frame, new Home());
            ft.addToBackStack("Home");
            ft.commit();
        }
    }

    /**
     * Repeats onCreate's cart check so the icon can be refreshed after the cart changes.
     */
    public void checkcart(){
        if (db.isCartempty()){
            cart_icon.setImageResource(R.drawable.empty_cart_new);

        }
        else {
            cart_icon.setImageResource(R.drawable.filled_cart_new);

        }
    }

    /**
     * Intent action compared in onCreate to open the profile form first; it is an instance field,
     * so it is read from an AppHome object rather than the class.
     */
    public String PROFILE_UPDATE = "ProfileUpdate";
}
