/*
 * Runs the restaurant side of the app as a single activity that swaps fragments in and out of one
 * container, R.id.frame. Those swaps are driven by a three-button bottom bar (offer, scan, menu),
 * a navigation drawer, a notification toggle and the back key. onCreate wires the views and
 * listeners, then waits for a dynamic-link lookup; the link's id parameter, or else the launching
 * intent's action, picks the first fragment. State is shared through the fields fm and ft, which
 * every transaction reuses, through the "myPrefs" preferences file, and through static flags on
 * this class, Queue and GetInQueue. onBackPressed maps the fragment in the frame to the screen
 * that follows it and restores the bottom-bar highlight, while the drawer header shows names
 * cached in preferences or fetched by getNameForHome.
 */
package biz.obsalio.passerby.restaurant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.Home;
import biz.obsalio.passerby.ManageAddress.AddressList;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.Referral;
import biz.obsalio.passerby.commonscreens.AboutUs;
import biz.obsalio.passerby.grocery.GroceryHome;
import biz.obsalio.passerby.grocery.OrderSupport;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.profile.UserProfileUpdate;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferDetailSingle;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import database.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;

/**
 * The activity is its own drawer-item listener and its own click listener for the three bottom-bar
 * buttons, so onNavigationItemSelected and onClick below are reached directly from the views
 * registered in onCreate.
 */
public class ActivityTwo extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    public DrawerLayout drawerLayout;
    /**
     * Each of these action strings is compared with getIntent().getAction() in the dynamic-link
     * success callback. That comparison only happens when no dynamic link was found, and the
     * matching action decides which fragment fills the frame first.
     */
    public String ISORDERCONFIRM = "OrderConfirm";
    public String TABELASSIGN = "AssignTable";
    public String ORDERSETTLE = "OrderSettle";
    public String SESSION_VIEW = "SessionInfo";
    public String ORDERVIEW = "ViewOrder";
    /**
     * Static, unlike the other action names, so it can be read without an instance of this
     * activity. Its action opens the offer whose id comes from db.getFinalId().
     */
    public static String ISFINALIZE = "SHORTCUTFINALIZE";

    /**
     * The private "myPrefs" file holds token, foodieid, the cached names "fName" and "lName", and
     * filter keys. It also holds the "session" flag read on back from the menu screens and the
     * "scan_button" label written by addedToQueue and removeFromQueue.
     */
    SharedPreferences prefs;
    public ImageView filterIcon;

    /**
     * The three bottom-bar buttons. The one whose screen is showing gets the nav_itemafterclick
     * background and is made non-clickable, so pressing it again does not rebuild the same
     * fragment.
     */
    Button scan,menu,offer,home,event;
    ImageView goHomeLogo;

    public CardView bottomNav;
    ActionBarDrawerToggle actionBarDrawerToggle;
    NavigationView navigationView;
    View headerView;
    LinearLayout linearHeader;
    ImageView homeImage;
    TextView fName, lName;
    Typeface boldType;

    Toolbar toolbar;
    /**
     * Every handler in this class begins a transaction into ft and commits it within the same
     * callback. A later beginTransaction overwrites ft, so a transaction left uncommitted across
     * callbacks would be lost.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    AlertDialog alertDialog;
    SharedPreferences.Editor edit;
    DatabaseHelper db;
     InputMethodManager imm;
     /**
      * When set and no names are cached, the next drawer open fetches the names from the server
      * and clears the flag. With no names cached, a fetch also happens when the flag is clear.
      */
     public static boolean isProfileUpdate;

    /**
     * token and foodieId are read once in onCreate. foodieId is re-read each time the drawer
     * opens, but token is not, so getNameForHome's Authorization header keeps the value read at
     * creation.
     */
    String previousName, token, foodieId, rest_id;
    AlertClass alertClass = new AlertClass();
    String deviceId, savedFirstName, savedLastName;

    String backFrag="";

    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two);
        db = new DatabaseHelper(this);
        // MODE_PRIVATE keeps the file readable only by this app's uid.
        prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
        // Loaded once from assets. It is applied to the three buttons here and again in
        // addedToQueue and removeFromQueue after the scan label changes.
        boldType = Typeface.createFromAsset(getAssets(),  "fonts/copperplate.ttf");



        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        previousName = prefs.getString("prevuser", "");
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");
        imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);


        filterIcon = (ImageView) findViewById(R.id.checkFilter);
        alertDialog = new AlertDialog.Builder(ActivityTwo.this).create();
        // seeNotifications is the public field declared further down, next to the notification
        // toggle it drives.
        seeNotifications = (ImageView) findViewById(R.id.seeMyNotification);
        goHomeLogo = (ImageView) findViewById(R.id.goHomeByLogo);
        offer = (Button) findViewById(R.id.offer);
        menu = (Button) findViewById(R.id.MENU);
        scan = (Button) findViewById(R.id.scan);


        offer.setTypeface(boldType);
        scan.setTypeface(boldType);
        menu.setTypeface(boldType);

        // The float overload of setTextSize uses scaled sp units, so 12 follows the user's
        // font-size setting.
        offer.setTextSize(12);
        scan.setTextSize(12);
        menu.setTextSize(12);


        bottomNav = findViewById(R.id.bottomCard);

        offer.setOnClickListener(this);

        menu.setOnClickListener(this);
        scan.setOnClickListener(this);

        // Offer starts highlighted to match OfferFeedNew, the usual first screen. It stays
        // clickable until one of the makeXSelected methods runs.
        offer.setBackgroundResource(R.drawable.nav_itemafterclick);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);



        // Index 0 is the header inflated from the NavigationView's layout, and the name fields and
        // home image are looked up inside it.
        headerView = navigationView.getHeaderView(0);
        homeImage = (ImageView) headerView.findViewById(R.id.HomeImage);
        fName = (TextView) headerView.findViewById(R.id.firstName);
        lName = (TextView) headerView.findViewById(R.id.lastName);
        // Looked up in the activity layout rather than in headerView.
        linearHeader = (LinearLayout) findViewById(R.id.headerView);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Empty title and subtitle, so the toolbar shows only the drawer toggle and its own child
        // views.
        toolbar.setTitle("");
        toolbar.setSubtitle("");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The same string resource serves as both the open and the close description for
        // accessibility.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);

        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state. This
        // matters after a recreate, when the drawer may already be open.
        actionBarDrawerToggle.syncState();
        fm = getSupportFragmentManager();

        // Only INVISIBLE is turned back to VISIBLE here. A bar that is GONE stays GONE.
        if (bottomNav.getVisibility() == View.INVISIBLE){
            bottomNav.setVisibility(View.VISIBLE);
        }



      // The first screen is placed only once the dynamic-link lookup completes, in its success
      // or failure callback. On failure, OfferFeedNew is put in the frame.
      FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // A null result means the intent carried no dynamic link, so the intent
                        // action decides the screen. The order of checks is ISFINALIZE,
                        // ISORDERCONFIRM, TABELASSIGN, SESSION_VIEW, ORDERSETTLE, ORDERVIEW, and
                        // any other action falls through to OfferFeedNew.
                        if (pendingDynamicLinkData == null) {
                            if (ISFINALIZE.equals(getIntent().getAction())){
                                Bundle singleoffer_bundle = new Bundle();
                                OfferDetailSingle offerDetailSingle = new OfferDetailSingle();
                                // A null id shows the "Oops" dialog. An empty id matches neither
                                // branch, so no fragment is placed and the frame keeps whatever
                                // the layout holds.
                                String offerid1 = db.getFinalId();
                                if (offerid1 != null) {
                                    if (!offerid1.equals("")) {
                                        singleoffer_bundle.putString("offerid", offerid1);
                                        offerDetailSingle.setArguments(singleoffer_bundle);
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.frame, offerDetailSingle);
                                        // Named "FINALIZE". Back from OfferDetailSingle pops this
                                        // entry and highlights offers.
                                        ft.addToBackStack("FINALIZE");
                                        ft.commitAllowingStateLoss();
                                    }
                                }else {
                                            // Non-cancelable, so only the Ok button closes the
                                            // dialog, and the frame stays unset afterwards.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTwo.this);
                                    builder.setTitle("Oops");
                                    builder.setMessage("Something went wrong. Try again later");
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                                dialogInterface.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                            }
                            else
                            if (ISORDERCONFIRM.equals(getIntent().getAction())){
                                Bundle bundle = new Bundle();
                                // The notification's "foodie" extra is forwarded to Order under
                                // the key "foodieid".
                                String getFoodieId = getIntent().getStringExtra("foodie");
                                    Order order = new Order();
                                bundle.putString("foodieid", getFoodieId);
                                order.setArguments(bundle);
                                ft = fm.beginTransaction();
                                ft.replace(R.id.frame, order);
                                ft.addToBackStack("Order");
                                ft.commitAllowingStateLoss();
                            }else if (TABELASSIGN.equals(getIntent().getAction())){
                                // The static flag makes back from Queue replace it with
                                // OfferFeedNew and clear the flag, instead of popping this entry.
                                Queue.isFromNotification = true;
                                ft = fm.beginTransaction();
                                ft.replace(R.id.frame, new Queue());
                                ft.addToBackStack("Queue");
                                ft.commitAllowingStateLoss();
                                makeScanQrSelected();
                            }else if (SESSION_VIEW.equals(getIntent().getAction())){
                                // No back-stack entry is added here. With an empty stack, back
                                // from this Queue reaches onBackPressed's final branch, which
                                // finishes and opens AppHome.
                                ft = fm.beginTransaction();
                                ft.replace(R.id.frame, new Queue());
                                ft.commitAllowingStateLoss();
                                makeScanQrSelected();
                            }else if (ORDERSETTLE.equals(getIntent().getAction())){
                                // Both extras are passed through unchanged, and a missing extra
                                // becomes a null string in the bundle.
                                String order_id = getIntent().getStringExtra("order_id");
                                String date = getIntent().getStringExtra("bill_date");

                                Bundle bundle = new Bundle();
                                OrderBill orderBill = new OrderBill();
                                bundle.putString("order_id", order_id);
                                bundle.putString("bill_date", date);
                                orderBill.setArguments(bundle);
                                ft = fm.beginTransaction();
                                ft.replace(R.id.frame, orderBill);
                                ft.addToBackStack("PastOrders");
                                ft.commitAllowingStateLoss();

                                // The bill screen runs without the bottom bar. Back from OrderBill
                                // shows PastOrders with the bar GONE.
                                bottomNav.setVisibility(View.INVISIBLE);
                            }else if (ORDERVIEW.equals(getIntent().getAction())){
                                // Unlike ISORDERCONFIRM, this Order gets no arguments bundle.
                                ft = fm.beginTransaction();
                                ft.replace(R.id.frame, new Order());
                                ft.addToBackStack("Order");
                                ft.commitAllowingStateLoss();
                            }
                            else {
                                ft = fm.beginTransaction();
                                ft.replace(R.id.frame, new OfferFeedNew());
                                ft.addToBackStack("OfferFeedNew");
                                ft.commitAllowingStateLoss();
                            }
                        } else {
                            // The link's "id" query value is stored under "shared", while the
                            // finalize path above stores its id under "offerid".
                            String offerid = pendingDynamicLinkData.getLink().getQueryParameter("id");
                            Bundle singleoffer_bundle = new Bundle();
                            OfferDetailSingle offerDetailSingle = new OfferDetailSingle();
                            singleoffer_bundle.putString("shared", offerid);
                            offerDetailSingle.setArguments(singleoffer_bundle);
                            ft = fm.beginTransaction();
                            ft.replace(R.id.frame, offerDetailSingle);
                            ft.addToBackStack("FINALIZE");
                            // These callbacks run asynchronously and may arrive after the activity
                            // has saved its state. commit() would throw IllegalStateException in
                            // that case, whereas commitAllowingStateLoss does not.
                            ft.commitAllowingStateLoss();
                        }

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // If the link lookup fails, the offer feed is shown, the same as the
                        // no-action default.
                        ft = fm.beginTransaction();
                        ft.replace(R.id.frame, new OfferFeedNew());
                        ft.addToBackStack("OfferFeedNew");
                        ft.commitAllowingStateLoss();
                    }
                });
            // finish() runs before AppHome starts, so this activity does not stay underneath
            // AppHome.
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityTwo.this.finish();
                    Intent intent = new Intent(ActivityTwo.this, AppHome.class);
                    ActivityTwo.this.startActivity(intent);

                }
            });

        seeNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // isNotificationPressed makes the icon a toggle. The first press shows
                // Notifications and hides the filter icon and bottom bar, and the second replaces
                // it with OfferFeedNew and highlights offers again.
                if (!isNotificationPressed) {
                    filterIcon.setVisibility(View.GONE);
                    isNotificationPressed = true;
                    makeNotifyclick();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.frame, new Notifications());
                    // Read before commit, this is the fragment being replaced. Its toString()
                    // names the back-stack entry, and an empty frame adds no entry.
                    Fragment fragValue = fm.findFragmentById(R.id.frame);

                    if (fragValue != null) {
                        ft.addToBackStack(fragValue.toString());
                    }

                    // The bar is hidden only if it is VISIBLE, so an INVISIBLE bar stays
                    // INVISIBLE.
                    setBottomNavHide();
                    ft.commit();
                } else {

                    filterIcon.setVisibility(View.VISIBLE);
                    isNotificationPressed = false;
                    makeNotifyUnclick();
                    ft = fm.beginTransaction();
                    // No back-stack entry is added, so any entries pushed earlier remain and
                    // onBackPressed still sees a non-zero count.
                    ft.replace(R.id.frame, new OfferFeedNew());
                    ft.commit();
                    bottomNav.setVisibility(View.VISIBLE);

                    makeOffersSelected();
                }


            }
        });


        // A second drawer listener, added alongside actionBarDrawerToggle, which keeps driving the
        // toolbar icon.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Re-read on every open because the stored id can change after onCreate.
                foodieId = prefs.getString("foodieid", "");

                // hide keyboard
                imm.hideSoftInputFromWindow(navigationView.getWindowToken(), 0);
                savedFirstName = prefs.getString("fName", "");
                savedLastName = prefs.getString("lName", "");
                // Both fields are cleared and lName is made visible again, because an earlier
                // getNameForHome may have hidden it with GONE.
                fName.setText("");
                lName.setText("");
                lName.setVisibility(View.VISIBLE);

                // The first two branches fetch from the server when both cached names are empty,
                // and the second also clears isProfileUpdate. With a cached first name and an
                // empty last name, only fName is filled.
                if (savedFirstName.equals("") && savedLastName.equals("") && !isProfileUpdate) {
                    getNameForHome(foodieId);
                } else if (savedFirstName.equals("") && savedLastName.equals("") && isProfileUpdate) {
                    getNameForHome(foodieId);
                    isProfileUpdate = false;
                } else if (!savedFirstName.equals("") && savedLastName.equals("")) {
                    fName.setText("");
                    lName.setText("");
                    fName.setText(savedFirstName);

                } else if (savedFirstName.equals("") && !savedLastName.equals("")) {
                    fName.setText("");
                    lName.setText("");
                    lName.setText(savedLastName);
                } else if (!savedFirstName.equals("") && !savedLastName.equals("")) {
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


    }

    /**
     * Fetches the user's record from ApiUrls.FOODIE, fills the drawer header, and caches the names
     * in prefs so later drawer opens skip the request. Volley calls both listeners on the main
     * thread, so the views can be set directly.
     */
    private void getNameForHome(String foodieId) {

        // The id is appended with a trailing slash. For example, foodieId "42" requests FOODIE +
        // "42/", and an empty id leaves just FOODIE + "/".
        String url = ApiUrls.FOODIE + foodieId + "/";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // getString throws JSONException when a key is absent. The catch below then
                    // swallows it and the header stays blank.
                    String firstName = response.getString("firstname");
                    String lastName = response.getString("lastname");
                    String mobile = response.getString("phone");


                    // Three cases are handled: both names present, first name only, and neither
                    // name but a phone. A response with only a last name matches none of them, so
                    // the header stays blank and nothing is cached.
                    if (!firstName.equals("") && !lastName.equals("")) {

                        fName.setText(firstName);
                        lName.setText(lastName);



                        edit = prefs.edit();
                        edit.putString("fName", firstName);
                        edit.putString("lName", lastName);
                        edit.apply();
                    } else if (!firstName.equals("") && lastName.equals("")) {


                        fName.setText(firstName);
                        // GONE here lasts until the next drawer open resets lName to VISIBLE.
                        lName.setVisibility(View.GONE);

                        edit = prefs.edit();
                        edit.putString("fName", firstName);
                        edit.apply();

                    } else if (firstName.equals("") && lastName.equals("") && !mobile.equals("")) {
                        // The phone number stands in for the name. The empty firstName is what
                        // gets cached, so the next drawer open finds no name and fetches again.
                        fName.setText(mobile);
                        lName.setVisibility(View.GONE);

                        edit = prefs.edit();
                        edit.putString("fName", firstName);
                        edit.apply();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                // A 401 is checked by status code before any type test. In that case the stored
                // login is wiped and the user is sent to LoginActivity, while other failures only
                // show a dialog.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    edit = prefs.edit();
                    edit.remove("foodieid");
                    edit.remove("token");
                    edit.remove("fName");
                    edit.remove("lName");
                    edit.remove("spinner");
                    edit.remove("place");
                    edit.remove("filter");
                    edit.remove("radio");
                    // apply() writes the removals in the background, and the in-memory prefs
                    // already reflect them when LoginActivity starts.
                    edit.apply();

                    finish();


                    Intent intent = new Intent(ActivityTwo.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if( error instanceof NoConnectionError)
                {
                    alertClass.noConnection(ActivityTwo.this);
                }else if( error instanceof TimeoutError)
                {
                    alertClass.serverTimeOut(ActivityTwo.this);
                }
                else if( error instanceof ServerError)
                {
                    alertClass.serverError(ActivityTwo.this);
                }
                else if( error instanceof NetworkError)
                {
                    alertClass.networkError(ActivityTwo.this);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        // The request is queued on the shared app-wide Volley queue. Its callbacks fire later,
        // after getNameForHome has returned.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * True while Notifications is showing from the toggle. The toggle sets it, and both the
     * toggle's second press and makeNotifyUnclick clear it.
     */
    boolean isNotificationPressed = false;

    public ImageView seeNotifications;

    /**
     * Resets the icon and the toggle flag, so the next press opens Notifications again. The
     * profile drawer item and back from Notifications call it.
     */
    public void makeNotifyUnclick() {
        seeNotifications.setBackgroundResource(R.drawable.beforenotifyclick);
        seeNotifications.setClickable(true);
        isNotificationPressed = false;
    }

    /**
     * Shows the pressed icon without touching isNotificationPressed. Back from
     * SeeOfferDetail_Notification uses it to keep the icon pressed.
     */
    public void makeNotifyclick() {
        seeNotifications.setBackgroundResource(R.drawable.afternotifyclick);
        seeNotifications.setClickable(true);
    }

    /**
     * Always returns true, so the tapped item is shown as selected. The profile, about and order
     * items post their work through a Handler, while the others act at once.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {


        switch (menuItem.getItemId()) {

            case R.id.profile:
                // A Handler built on the main thread posts to its looper, so the runnable runs
                // after this selection callback has returned.
                Handler handler3 = new Handler();
                handler3.post(new Runnable() {
                    @Override
                    public void run() {

                        makeNotifyUnclick();
                        // GONE frees the bar's layout space for the profile screen, while the
                        // other drawer items use INVISIBLE, which keeps the space reserved.
                        bottomNav.setVisibility(View.GONE);
                        filterIcon.setVisibility(View.GONE);
                        ft = fm.beginTransaction();
                        ft.replace(R.id.frame, new UserProfileUpdate());
                        ft.commit();
                        drawerLayout.closeDrawer(Gravity.START);

                    }
                });
                break;
            case R.id.rewards:

                filterIcon.setVisibility(View.GONE);
                bottomNav.setVisibility(View.INVISIBLE);
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, new Rewards());
                // Back from Rewards does not pop this "profile" entry. onBackPressed replaces the
                // frame with OfferFeedNew, so the entry stays on the stack.
                ft.addToBackStack("profile");
                ft.commit();
                drawerLayout.closeDrawer(Gravity.START);
                break;


            case R.id.referRest:
                drawerLayout.closeDrawer(Gravity.START);
                filterIcon.setVisibility(View.GONE);
                bottomNav.setVisibility(View.INVISIBLE);
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, new Referral());
                ft.commit();
                break;

            case R.id.about:
                Handler handler = new Handler();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The static flag is set before AboutUs is created, so the new fragment
                        // can read it.
                        AboutUs.isGrocery = false;
                        filterIcon.setVisibility(View.GONE);
                        bottomNav.setVisibility(View.INVISIBLE);
                        ft = fm.beginTransaction();
                        ft.replace(R.id.frame, new AboutUs());
                        ft.commit();
                        drawerLayout.closeDrawer(Gravity.START);
                    }
                });


                break;

            case R.id.address:
                filterIcon.setVisibility(View.GONE);
                bottomNav.setVisibility(View.INVISIBLE);
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, new AddressList());
                ft.addToBackStack("AddressList");
                ft.commit();
                drawerLayout.closeDrawer(Gravity.START);
                break;

            case R.id.order:
                Handler handler2 = new Handler();

                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        filterIcon.setVisibility(View.GONE);
                        bottomNav.setVisibility(View.INVISIBLE);
                        ft = fm.beginTransaction();
                        ft.replace(R.id.frame, new PastOrders());
                        ft.commit();
                        drawerLayout.closeDrawer(Gravity.START);
                    }
                });

                break;

            case R.id.support:
                drawerLayout.closeDrawer(Gravity.START);
                // Unlike the other drawer items, this one leaves the filter icon as it was.
                bottomNav.setVisibility(View.GONE);

                Bundle bundle = new Bundle();
                // "source" tells OrderSupport it was opened from this activity.
                bundle.putString("source", "ActivityTwo");
                OrderSupport orderSupport = new OrderSupport();
                orderSupport.setArguments(bundle);
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, orderSupport);
                ft.addToBackStack("OrderSuportList");
                ft.commit();




                break;

            case R.id.logout:
                drawerLayout.closeDrawer(Gravity.START);

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTwo.this);

                builder.setTitle("Logout");
                builder.setMessage("Are you sure you want to Logout ?");
                builder.setCancelable(false);
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        // Logout empties the offer, address, draft and active-draft tables and
                        // removes token, names and filter keys, including "filterval". foodieid
                        // is kept here, unlike in the 401 path.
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
                        // finish() runs before LoginActivity starts, and the fade animations
                        // replace the default transition.
                        finish();


                        Intent intent = new Intent(ActivityTwo.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        alertDialog.dismiss();
                    }
                });
                // The builder is non-cancelable, so the user must pick YES or NO.
                builder.show();

                break;


        }return true;


    }

    /**
     * Only a VISIBLE bar is changed. INVISIBLE and GONE are left as they are.
     */
    public void setBottomNavHide() {
        if (bottomNav.getVisibility() == View.VISIBLE) {
            bottomNav.setVisibility(View.GONE);

        }
    }

    /**
     * Sets the scan button's label and stores it under "scan_button" in prefs. The typeface is set
     * again together with the new text.
     */
    public void addedToQueue(){

        scan.setText("Session");
        edit = prefs.edit();
        edit.putString("scan_button", "Session");
        edit.apply();
        scan.setTypeface(boldType);
    }

    /**
     * The reverse of addedToQueue: it restores the "Scan" label in the button and in prefs.
     */
    public void removeFromQueue(){
        scan.setText("Scan");
        edit = prefs.edit();
        edit.putString("scan_button", "Scan");
        edit.apply();
        scan.setTypeface(boldType);
    }

    /**
     * Highlights scan and makes it non-clickable while the other two buttons stay clickable. The
     * bar is made visible both before and after the background changes.
     */
    public void makeScanQrSelected() {
        bottomNav.setVisibility(View.VISIBLE);

        offer.setBackgroundResource(R.drawable.nav_itembeforeclick);
        scan.setBackgroundResource(R.drawable.nav_itemafterclick);
        menu.setBackgroundResource(R.drawable.nav_itembeforeclick);

        scan.setClickable(false);
        offer.setClickable(true);
        menu.setClickable(true);
        bottomNav.setVisibility(View.VISIBLE);
    }

    /**
     * Highlights offer and makes it the only non-clickable button. onBackPressed calls this after
     * most returns to OfferFeedNew.
     */
    public void makeOffersSelected() {
        bottomNav.setVisibility(View.VISIBLE);
        offer.setBackgroundResource(R.drawable.nav_itemafterclick);
        scan.setBackgroundResource(R.drawable.nav_itembeforeclick);
        menu.setBackgroundResource(R.drawable.nav_itembeforeclick);

        scan.setClickable(true);
        offer.setClickable(false);
        menu.setClickable(true);

    }

    /**
     * Highlights menu and makes it the only non-clickable button, for returns to
     * RestaurantListTabView or to the screen under Queue.
     */
    public void makeMenuSelected() {

        bottomNav.setVisibility(View.VISIBLE);
        offer.setBackgroundResource(R.drawable.nav_itembeforeclick);
        scan.setBackgroundResource(R.drawable.nav_itembeforeclick);
        menu.setBackgroundResource(R.drawable.nav_itemafterclick);

        scan.setClickable(true);
        offer.setClickable(true);
        menu.setClickable(false);
    }

    /**
     * Many branches replace the frame instead of popping, so back-stack entries pile up and the
     * count stays above zero. For example, pressing MENU from OfferFeedNew adds an entry; back
     * from RestaurantListTabView replaces it with OfferFeedNew, and back again finishes the
     * activity and opens AppHome.
     */
    @Override
    public void onBackPressed() {

        fm = getSupportFragmentManager();

        int countFrag = fm.getBackStackEntryCount();



        // With an empty back stack, the else branch at the end either opens AppHome from Queue or
        // simply finishes.
        if (countFrag > 0) {


            // Dispatch depends on the fragment now in the frame. A type matched by no branch makes
            // the back key do nothing.
            Fragment frg = fm.findFragmentById(R.id.frame);

            if (frg instanceof OfferDetailSingle) {

                fm.popBackStack();
                makeOffersSelected();

            } else if (frg instanceof ViewFinalOffer_inSession) {

                fm.popBackStack();
                makeOffersSelected();

            } else if (frg instanceof ViewRestaurantOffers) {

                fm.popBackStack();
                makeScanQrSelected();

            } else if (frg instanceof AboutUs) {
                // From the drawer screens, back first closes an open drawer, and only a second
                // back changes the screen.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    ft = fm.beginTransaction();
                    ft.replace(R.id.frame, new OfferFeedNew());
                    ft.commit();
                    bottomNav.setVisibility(View.VISIBLE);

                    makeOffersSelected();
                }
            } else if (frg instanceof UserProfileUpdate) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    ft = fm.beginTransaction();
                    ft.replace(R.id.frame, new OfferFeedNew());
                    ft.commit();
                    bottomNav.setVisibility(View.VISIBLE);

                    makeOffersSelected();
                }
            } else if (frg instanceof FoodieFeedback) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    // Returns to Queue with scan highlighted by background only. The buttons'
                    // clickable states are left as they were.
                    ft = fm.beginTransaction();
                    ft.replace(R.id.frame, new Queue());
                    ft.commit();
                    bottomNav.setVisibility(View.VISIBLE);
                    offer.setBackgroundResource(R.drawable.nav_itembeforeclick);
                    menu.setBackgroundResource(R.drawable.nav_itembeforeclick);
                    scan.setBackgroundResource(R.drawable.nav_itemafterclick);
                }
            } else if (frg instanceof GetInQueue) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    // The static fields on GetInQueue pick the screen to return to. When the flag
                    // is false, the offer opens in SeeOfferDetail_Notification, and otherwise in
                    // OfferDetailSingle, both with GetInQueue.offerId.
                    if (!GetInQueue.isFromdetail_notify) {
                        ft = fm.beginTransaction();
                        Bundle bun_offerdetail = new Bundle();
                        bun_offerdetail.putString("offerid", GetInQueue.offerId);
                        SeeOfferDetail_Notification offerDetail_notification = new SeeOfferDetail_Notification();
                        offerDetail_notification.setArguments(bun_offerdetail);
                        ft.replace(R.id.frame, offerDetail_notification);
                        ft.commit();
                    } else {
                        ft = fm.beginTransaction();
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("offerid", GetInQueue.offerId);
                        OfferDetailSingle single = new OfferDetailSingle();
                        single.setArguments(bundle1);
                        ft.replace(R.id.frame, single);
                        ft.commit();
                    }
                }
            } else if (frg instanceof Rewards) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    ft = fm.beginTransaction();
                    ft.replace(R.id.frame, new OfferFeedNew());
                    ft.commit();
                    bottomNav.setVisibility(View.VISIBLE);

                    makeOffersSelected();
                }
            } else if (frg instanceof Queue) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    // The flag is set when Queue opened from a TABELASSIGN notification. In that
                    // case back goes to OfferFeedNew and clears the flag, otherwise the previous
                    // screen is popped back.
                    if(Queue.isFromNotification) {
                        Queue.isFromNotification = false;
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.frame, new OfferFeedNew());
                        ft.commit();
                        makeOffersSelected();
                    }else {
                        fm.popBackStack();
                        bottomNav.setVisibility(View.VISIBLE);
                        makeMenuSelected();
                    }
                }
            }

            else if (frg instanceof RestaurantMenu || frg instanceof RestaurantMenuTabView) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    // When the "session" preference is true, back from the menu goes to the offer
                    // feed, and otherwise to the restaurant list.
                    if(prefs.getBoolean("session", false)){
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.frame, new OfferFeedNew(), "offers");
                        ft.commit();
                        bottomNav.setVisibility(View.VISIBLE);
                        makeOffersSelected();
                    }else {
                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.frame, new RestaurantListTabView(), "restaurantlisttabview");
                        ft.commit();
                        bottomNav.setVisibility(View.VISIBLE);
                        makeMenuSelected();
                    }
                }
            } else if (frg instanceof Foodie_cart) {

                // Back from the cart and from Order both land on RestaurantListTabView with menu
                // highlighted.
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, new RestaurantListTabView());
                ft.commit();
                bottomNav.setVisibility(View.VISIBLE);
                makeMenuSelected();


            } else if (frg instanceof Order) {
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, new RestaurantListTabView() , "restaurantlisttabview");
                ft.commit();

                makeMenuSelected();
                bottomNav.setVisibility(View.VISIBLE);


            } else if (frg instanceof OfferFeedNew) {
                // From the offer feed, back leaves this activity for AppHome, even with entries
                // still on the stack.
                finish();
                startActivity(new Intent(this, AppHome.class));


            } else if (frg instanceof GroceryHome) {
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, new Home());
                ft.commit();


            } else if (frg instanceof Notifications) {

                // Pops back to the screen under Notifications and resets the toggle so the icon
                // can open it again.
                fm.popBackStack();
                makeNotifyUnclick();

            } else if (frg instanceof SeeOfferDetail_Notification) {

                // Pops back toward Notifications and keeps its icon in the pressed state.
                fm.popBackStack();
                makeNotifyclick();

            } else if (frg instanceof PastOrders) {

                        fm = getSupportFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.frame, new OfferFeedNew(), "offers");
                        ft.commit();
                        bottomNav.setVisibility(View.VISIBLE);
                        makeOffersSelected();


            }else if(frg instanceof OrderBill){
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, new PastOrders());
                ft.commit();
                // The bar stays GONE because PastOrders is shown without it.
                bottomNav.setVisibility(View.GONE);
            }

            else if (frg instanceof AddressList) {


                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, new OfferFeedNew(), "offers");
                ft.commit();
                bottomNav.setVisibility(View.VISIBLE);
                makeOffersSelected();

            } else if (frg instanceof Home) {

                // From Home, back only finishes and starts no other activity.
                finish();


            } else if (frg instanceof CommonScan) {
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, new Home());
                ft.commit();
            } else if (frg instanceof Referral) {

                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, new OfferFeedNew(), "offers");
                ft.commit();
                bottomNav.setVisibility(View.VISIBLE);

                makeOffersSelected();
            }else if(frg instanceof OrderSupport){
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, new OfferFeedNew(), "offers");
                ft.commit();
                bottomNav.setVisibility(View.VISIBLE);

                makeOffersSelected();
            } else if (frg instanceof RestaurantListTabView) {
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, new OfferFeedNew(), "offers");
                ft.commit();
                bottomNav.setVisibility(View.VISIBLE);
                makeOffersSelected();
            }
        } else {
            // With no back-stack entries, Queue sends the user to AppHome, and any other screen
            // just finishes the activity.
            Fragment frg = fm.findFragmentById(R.id.frame);
            if (frg instanceof Queue) {
                finish();
                startActivity(new Intent(this, AppHome.class));
            }else
            finish();

        }
    }

    @Override
    public void onClick(View view) {
        // Each bottom-bar button sets its own highlight and clickable state directly instead of
        // calling the makeXSelected helpers, and then replaces the frame.
        switch (view.getId()) {
            case R.id.scan:

                // The filter icon is hidden for the scan screen and not restored here. The offer
                // case does not touch it either.
                filterIcon.setVisibility(View.GONE);
                scan.setClickable(false);
                offer.setClickable(true);
                menu.setClickable(true);
                offer.setBackgroundResource(R.drawable.nav_itembeforeclick);
                scan.setBackgroundResource(R.drawable.nav_itemafterclick);
                menu.setBackgroundResource(R.drawable.nav_itembeforeclick);
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();

                    // Queue replaces whatever screen is in the frame, whether or not a session is
                    // active.
                    ft.replace(R.id.frame, new Queue());

                // Read before commit, so this is the screen being replaced. Its toString() names
                // the back-stack entry. When the frame is empty, the transaction is committed
                // without a back-stack entry.
                Fragment fragValue = fm.findFragmentById(R.id.frame);

                if (fragValue != null) {
                    ft.addToBackStack(fragValue.toString());
                }
                ft.commit();

                break;
            // No back-stack entry is added for the offer feed, so entries pushed earlier stay
            // below it.
            case R.id.offer:
                offer.setClickable(false);
                menu.setClickable(true);
                scan.setClickable(true);
                offer.setBackgroundResource(R.drawable.nav_itemafterclick);
                menu.setBackgroundResource(R.drawable.nav_itembeforeclick);
                scan.setBackgroundResource(R.drawable.nav_itembeforeclick);
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Tagged "OfferFeedNew" so the fragment can be found by that tag.
                ft.replace(R.id.frame, new OfferFeedNew(), "OfferFeedNew");


                ft.commit();
                break;

            case R.id.MENU:


                scan.setClickable(true);
                offer.setClickable(true);
                menu.setClickable(false);
                offer.setBackgroundResource(R.drawable.nav_itembeforeclick);
                scan.setBackgroundResource(R.drawable.nav_itembeforeclick);
                menu.setBackgroundResource(R.drawable.nav_itemafterclick);
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, new RestaurantListTabView());
                // Same as the scan case: the replaced fragment names the entry, and no entry is
                // added when the frame is empty.
                Fragment fragValue1 = fm.findFragmentById(R.id.frame);
                if (fragValue1 != null) {
                    ft.addToBackStack(fragValue1.toString());

                }
                ft.commit();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // The database helper is closed before super.onDestroy(), so fragments still attached
        // cannot use it during their own teardown.
        db.close();
        super.onDestroy();
    }
}
