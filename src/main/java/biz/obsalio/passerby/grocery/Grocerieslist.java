/*
 * Shows grocery shops near the user's stored delivery address, using a local DatabaseHelper cache
 * and Volley requests to the server. When the view is created it checks fine-location permission
 * and then reads the stored map address. With no stored address it fetches the user id and address
 * list first; otherwise it either shows cached shops and asks the server whether anything changed,
 * or downloads the list, stores it with its time stamp and binds it to the RecyclerView. Alongside
 * the shop list it shows a flash message dialog and copies active cart drafts into the local cart.
 * Fields such as addressId, latitude, longitude, currentLocality and token are shared state that
 * the request methods read when building URLs and headers, so they must be set before a request is
 * built.
 */
package biz.obsalio.passerby.grocery;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppController;

import biz.obsalio.passerby.ManageAddress.AddressMap;
import biz.obsalio.passerby.ManageAddress.SetCurrentAddress;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonadapters.FlashMessageListAdapter;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.commonmodel.UserFlashDataEntry;
import biz.obsalio.passerby.databinding.GrocerieslistBinding;
import biz.obsalio.passerby.grocery.groceryadapter.GroceryListAdapter;
import biz.obsalio.passerby.grocery.modelgrocery.ReviewItemsEntry;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.Rewards;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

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

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;
import utils.NetworkStatus;

/**
 * Implements the Play services connection and location callbacks so the same instance can be
 * registered with the GoogleApiClient in onCreate and passed as the listener in
 * startLocationUpdates.
 */
public class Grocerieslist extends Fragment implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Editor for prefs, taken fresh from prefs.edit() before each batch of writes and committed
     * with apply().
     */
    private SharedPreferences.Editor edit;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger logger;
    /**
     * Created in onCreateView only while an activity is attached; every cache read and write for
     * addresses, shops, drafts and cart items goes through it.
     */
    DatabaseHelper db;
    private ProgressDialog progressDialog;
    /**
     * Replaced each time setAdapterGroceryList binds a non-empty list; getGroceryList clears it
     * before sending a new request so stale rows are not shown while loading.
     */
    GroceryListAdapter adapter;
    /**
     * Collects the shops parsed by getGroceryList before they are stored. The swipe refresh clears
     * it before a reload; the RecyclerView is bound to a list re-read from the database, not to
     * this one.
     */
    ArrayList<BusinessEntry> entries;
    /**
     * Shared helper that shows the standard no-connection, timeout, server and generic error
     * alerts.
     */
    AlertClass alertClass=new AlertClass();
    LocationListener listener;
    List<Address> addresses;
    Geocoder geocoder;
    /**
     * Created empty in onCreateView; several dialog click handlers call dismiss on it.
     */
    AlertDialog alertDialog;
    /**
     * Id of the stored map address; it keys the shop cache and the last-updated time stamp, and is
     * sent as address_id in the shop list URL.
     */
    String addressId;
    private SharedPreferences prefs;
    private FragmentManager fm;
    private FragmentTransaction ft;
    //Geo Location
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    private LocationManager mLocationManager;
    /**
     * Last known fused location read in onConnected.
     */
    private Location mLocation;
    private GoogleApiClient mclient;
    private LocationRequest mLocationRequest;
    /**
     * Session token read from prefs in onCreateView, empty when none is stored; each request sends
     * it as "JWT " followed by the token in the Authorization header.
     */
    private String token;
    /**
     * User id read from prefs, replaced by getFoodieId when the session endpoint answers with
     * status 200.
     */
    private String foodieId;
    /**
     * HTTP status of the session request, written in parseNetworkResponse; Volley runs that before
     * delivering the parsed result, so onResponse reads the status of the same response.
     */
    int getFoodieIdstatus;
    private String locationDisplay;
    /**
     * HTTP status of the flash message request, set the same way in parseNetworkResponse and
     * checked for 200 before a dialog is shown.
     */
    private int getFlashMsgStatus;
    /**
     * HTTP status of the request that marks a flash message as seen.
     */
    private int seenFlashStatus;
    /**
     * Set when a non-reward flash message is marked seen; whichever listener of that request runs
     * first clears it and fetches messages again, so the next message can be shown.
     */
    private boolean refetchFlashAfterSeen;
    /**
     * Locality of the stored address; shown in the host's locality view and sent, URL-encoded, as
     * the locality query parameter.
     */
    String currentLocality;
    /**
     * Time stamp of the last shop parsed by getGroceryList, saved with fill_updatedtime. Local
     * variables of the same name in several methods shadow this field.
     */
    String recorded_timestamp="";
    String grocery_list_view;
    /**
     * Filter icon found in the host activity's layout rather than in this fragment's binding.
     */
    ImageView groceryFilter;
    // Ui VIEws
    private GrocerieslistBinding glbinding;
    /**
     * Connectivity result as a string; code here only compares it with "true".
     */
    String internet;
    /**
     * Coordinates of the stored address as strings, concatenated unencoded into the shop list
     * URLs.
     */
    String latitude,longitude;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Builds and connects the location client here, before any view exists, so a connection
        // may already be set up when permission checks run later.
        super.onCreate(savedInstanceState);

        Log.i("FRAGMENTLIFECYCLE","ONCREATE");

        // Registers this fragment for both connection callbacks and adds the fused location API;
        // onConnected starts location updates once the connection completes.
        mclient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mLocationManager=(LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        mclient.connect();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned root
        // view itself.
        glbinding = GrocerieslistBinding.inflate(inflater, container, false);
        View view = glbinding.getRoot();

        Log.i("FRAGMENTLIFECYCLE","ONCREATEVIEW");

        // The database, analytics instance and prefs are only created while attached; later lines
        // use prefs, db and getActivity() without this check, so the view must be created while
        // the fragment is attached.
        if (getActivity() != null) {

            db = new DatabaseHelper(getActivity());
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        }

        //Fragment Manager..
        fm=getActivity().getSupportFragmentManager();
        // Connectivity is read once here to decide whether to start loading; the swipe refresh
        // checks it again on each pull.
        internet= NetworkStatus.checkConnection(getActivity());
        logger = AppEventsLogger.newLogger(getActivity());

        glbinding.refreshGrogeryList.setColorSchemeResources(R.color.colorPrimaryDark);
        // Non-cancelable progress dialog shared by every load path; it is dismissed by
        // setAdapterGroceryList and by the error handlers.
        progressDialog = new android.app.ProgressDialog(getActivity());
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Getting Groceries Stores around you ...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The host activity must be a HomeGrocery, because the following lines cast getActivity()
        // to it to refresh the cart count, show the locality and attach click listeners.
        groceryFilter=getActivity().findViewById(R.id.checkFilterGrocery);

        //ArrayList..
        entries=new ArrayList<>();
        addresses=new ArrayList<>();
        //Update the cart item count.
        ((HomeGrocery)getActivity()).checkcart();
        //showLocation..
        ((HomeGrocery)getActivity()).showLocation_home();
        geocoder= new Geocoder(getActivity(), Locale.getDefault());
        //AlertDialog.
        alertDialog=new AlertDialog.Builder(getActivity()).create();
        // Both values default to the empty string when the user has no stored session.
        token=prefs.getString("token","");
        foodieId=prefs.getString("foodieid","");
        //RecyclerView
         /*RecyclerView performance Improvement*/
        glbinding.groceries.setHasFixedSize(true);
        // Relies on the RecyclerView's default item animator being present; the next line then
        // removes the animator, so list updates are drawn without animation.
        glbinding.groceries.getItemAnimator().setChangeDuration(0);
        glbinding.groceries.setItemAnimator(null);
        glbinding.groceries.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Handler on the main thread that scrolls the horizontal category strip back to its left
        // edge one second after the view is created.
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                glbinding.horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            }
        },1000);

        // Analytics events are only logged when the payment debug flag is off.
        if (!AppConstants.payu_isdebug) {

            Bundle grocery_list_seen = new Bundle();
            grocery_list_seen.putString("grocery_list", "grocery_list_seen");
            mFirebaseAnalytics.logEvent("grocery_list_viewed", grocery_list_seen);
            logger.logEvent("grocery_list_viewed");
        }
        // Loading starts only when online; offline, just the no-connection alert is shown and the
        // list stays empty until a refresh.
        if(internet.equals("true")) {

            initialCall();

        }else if(getActivity() != null){

            alertClass.noConnection(getActivity());
        }

        // A pull reloads only when a map address is stored. It hides the new-data banner and
        // clears the parsed list so the next parse does not add to rows from an earlier load.
        glbinding.refreshGrogeryList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if(NetworkStatus.checkConnection(getActivity()).equals("true")){

                    glbinding.newDataAvailable.setVisibility(View.GONE);

                    if(entries.size() > 0){

                        entries.clear();
                    }
                    progressDialog.show();
                    if (db.checkMapAddressAvailable() > 0) {

                        MapAddressEntry info = db.getMapAddressInfo();
                        currentLocality = info.getLocality();
                        addressId = info.getId();
                        ((HomeGrocery) getActivity()).selectedLocality.setText(info.getLocality());
                        latitude = info.getLatitude();
                        longitude = info.getLongitude();

                        // With cached shops, the request carries the last saved time stamp and the
                        // progress dialog is dismissed at once; with an empty cache the time stamp
                        // is the empty string and the dialog stays until the list is bound or an
                        // error arrives.
                        ArrayList<BusinessEntry> shopList = db.checkBusinessRecords_avial(addressId, "GROCERY");
                        if(shopList != null){

                            if(shopList.size() > 0){

                                String recorded_timestamp=db.getlastUpdated(addressId,"GROCERY");
                                getGroceryList("2",recorded_timestamp);
                                progressDialog.dismiss();

                            }else{

                                getGroceryList("2","");

                            }
                        }
                    }
                }else {

                    glbinding.refreshGrogeryList.setRefreshing(false);

                    if (getActivity() != null) {
                        alertClass.noInternetAlert(getActivity());
                    }
                }
            }
        });

        //Change current locality.
        ((HomeGrocery) getActivity()).changeCurrentLocality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both the change-locality control and the locality label lead to the same address
                // selection screen.
                openAddressSelection();

            }
        });
        //Current Locality..
        ((HomeGrocery)getActivity()).selectedLocality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openAddressSelection();
            }
        });

        //Food and Home Delivery click...
        glbinding.foodHomeDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getActivity() is still usable after finish() because the fragment is not
                // detached until the activity is destroyed, so the intent can still be built from
                // it.
                if (getActivity() != null) {

                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), HomeDeliveryApp.class);
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * Replaces the grocery frame with the address chooser, passing "GROCERY" as the source, and
     * adds it to the back stack so Back returns to this list.
     */
    private void openAddressSelection() {

        if (getActivity() != null) {

            SetCurrentAddress currentAddress = new SetCurrentAddress();
            Bundle extra = new Bundle();
            extra.putString("source", "GROCERY");
            currentAddress.setArguments(extra);
            fm = getActivity().getSupportFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.groceryFrame, currentAddress);
            ft.addToBackStack("SetCurrentAddress");
            ft.commit();
        }
    }

    /**
     * Public entry point for the host activity to resume loading after permission is granted
     * elsewhere; unlike initialCall it does not show the progress dialog.
     */
    public void onPermissionGrantActivity(){

        onPermissionGrantedCallback();

    }
    /**
     * Without fine-location permission this only asks for it, and loading continues in
     * onRequestPermissionsResult; with permission it shows the progress dialog and loads at once.
     * Offline, it does nothing.
     */
    public void initialCall(){

        boolean islocationPermitted=checkForPermission();
        String internet= NetworkStatus.checkConnection(getActivity());
        if(internet.equals("true")){

            // A denied permission leads to the system prompt, whose answer arrives in
            // onRequestPermissionsResult with the same request code.
            if (!islocationPermitted) {

                /*Request for GPS permission*/
                getLocationPermission();

            } else {

                /*Check user Database and Location*/
                progressDialog.show();
                // Progress is shown before the callback so that the paths that download the list
                // have a dialog for setAdapterGroceryList or the error handlers to dismiss.
                onPermissionGrantedCallback();
            }

        }

    }
    /**
     * Chooses among three paths. Example: a stored address with twelve cached shops shows those
     * twelve and asks the server for changes; a stored address with no cached shops downloads the
     * full list; no stored address fetches the user id, then the address list, then the shops. A
     * null result from the shop cache lookup does nothing.
     */
    private void onPermissionGrantedCallback() {

        if(db != null) {

            // A positive count means at least one map address is stored; getMapAddressInfo then
            // supplies the address used for every request below.
            if (db.checkMapAddressAvailable() > 0) {

                MapAddressEntry info = db.getMapAddressInfo();
                currentLocality = info.getLocality();
                addressId = info.getId();
                ((HomeGrocery) getActivity()).selectedLocality.setText(info.getLocality());
                latitude = info.getLatitude();
                longitude = info.getLongitude();

                ArrayList<BusinessEntry> shopList = db.checkBusinessRecords_avial(addressId, "GROCERY");
                if (shopList != null) {

                    if (shopList.size() > 0) {

                        // The flash message and the active drafts are fetched on both the cached
                        // and the empty-cache paths, independently of the shop list.
                        reward_message();
                        getActiveDraftList();
                        if (getActivity() != null) {

                            // Cached shops are bound first, so the list appears without waiting
                            // for the network; checkNewDataAvailable then only toggles the
                            // new-data banner and leaves the shown list unchanged.
                            setAdapterGroceryList(shopList);
                            String recorded_timestamp = db.getlastUpdated(addressId, "GROCERY");
                            Log.i("OldTimestamp", recorded_timestamp);
                            checkNewDataAvailable("2", recorded_timestamp);
                        }
                    } else {

                        // An empty time stamp makes getGroceryList leave out the time_stamp
                        // parameter, requesting the list without a since-time.
                        getGroceryList("2", "");
                        reward_message();
                        getActiveDraftList();
                    }
                }

            } else {

                // No stored address: the user id and address list are fetched, and
                // getUserAddressList then starts the shop load.
                getFoodieId();
            }
        }

    }

    /**
     * Fetches the user's cart drafts and keeps only those with items. Example: drafts A with 3
     * items, B with 0 and C with 2, where A is already stored, give active ids [A, C] and new ids
     * [C]; C is stored, its items are fetched, and then every stored draft not in [A, C] is
     * removed. Request failures are ignored.
     */
    private void getActiveDraftList() {

        // Drafts that have items but are not yet in the database; only these have their items
        // downloaded.
        ArrayList<ReviewItemsEntry> temp_draftid=new ArrayList<>();
        // Every draft id with items, new or already stored, passed later to removeUnActiveDraftId
        // as the set to keep.
        ArrayList<String> activeDraft_id=new ArrayList<>();

        JsonArrayRequest request=new JsonArrayRequest(Request.Method.GET, ApiUrls.GROCERY_DRAFT_GET, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if(response != null && response.length() > 0){

                    try {

                        for(int i=0; i < response.length(); i++){

                            JSONObject object=response.getJSONObject(i);
                            // A draft whose total_items is zero is treated as inactive: it goes
                            // into neither list, so it is removed locally when the removal task
                            // runs.
                            int total_items=object.getInt("total_items");

                            if(total_items > 0){

                                ReviewItemsEntry entry=new ReviewItemsEntry();

                                String draft_id=object.getString("draft_id");
                                entry.setDraftId(draft_id);

                                activeDraft_id.add(draft_id);

                                // Drafts already in the database are skipped here, so their items
                                // are not downloaded a second time.
                                if(!db.checkDraftIdAvailable(draft_id)){

                                    temp_draftid.add(entry);
                                }

                            }
                        }
                        // Called even when no new draft was found, in which case an empty list is
                        // passed.
                        db.addActiveDraftId(temp_draftid);

                        if(temp_draftid != null && temp_draftid.size() > 0){

                            // Each pool task only calls getDraftItemsFrom_ID, which builds and
                            // enqueues a request, so the threads do no network waiting themselves.
                            // The removal task is submitted last, but with four threads it is not
                            // guaranteed to run after the others finish.
                            ExecutorService executor = Executors.newFixedThreadPool(4);
                            for(int k=0; k < temp_draftid.size(); k++){

                                String draft_Id= temp_draftid.get(k).getDraftId();

                                    executor.execute(new Runnable(){

                                        @Override
                                        public void run() {

                                            getDraftItemsFrom_ID(draft_Id);
                                        }
                                    });
                            }

                            // Removal of drafts that are no longer active only runs on this
                            // branch, that is when at least one new draft was found.
                            executor.execute(new Runnable(){

                                @Override
                                public void run() {

                                    db.removeUnActiveDraftId(activeDraft_id);
                                }
                            }
                            );
                            // shutdown lets the submitted tasks finish and then stops the pool's
                            // threads; it does not wait for them.
                            executor.shutdown();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "JWT " + token);
                return params;

            }
        };
        AppController.getInstance().addToRequestQueue(request);
        // Allows 20000 ms before the first timeout, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Downloads the items of one draft and stores each in the local cart under its own address_id,
     * then refreshes the host's cart count. A failed request is ignored and a malformed item stops
     * the loop, keeping the items stored before it.
     */
    private void getDraftItemsFrom_ID(String draft_id) {

        // The draft id is appended without URL encoding, so it is sent as received from the draft
        // list.
        String item_url=ApiUrls.GROCERY_DRAFT_ITEMS_LIST+"?draft_id="+draft_id;

        JsonArrayRequest request=new JsonArrayRequest(Request.Method.GET, item_url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if(response != null && response.length() > 0){

                    try {
                        for (int i = 0; i < response.length(); i++) {

                            JSONObject object = response.getJSONObject(i);

                            MenuEntry entry = new MenuEntry();
                            String id = object.getString("item_id");
                            String menuname = object.getString("item_name");
                            String rate = object.getString("rate");
                            String description = object.getString("item_description");
                            String address_id = object.getString("address_id");
                            // The grocery id is stored in the field the cart entry uses for the
                            // restaurant id, and the shop name is left empty.
                            String grocery_id=object.getString("grocery_id");
                            String item_discount = object.getString("item_discount");
                            String quantity=object.getString("quantity");

                            entry.setMenu_id(id);
                            entry.setMenuName(menuname);
                            entry.setMenuRate(rate);
                            entry.setMenudescription(description);
                            entry.setMrestid(grocery_id);
                            entry.setItem_discount(item_discount);
                            entry.setQuantity(quantity);
                            entry.setMrestName("");

                            // Each item is written as soon as it is parsed, so items before a
                            // malformed entry are already in the cart.
                            db.addItem(entry, address_id);

                        }
                        // Volley delivers responses on the main thread, so the cart count in the
                        // host activity can be updated here directly.
                        if (getActivity() != null) {

                            ((HomeGrocery) getActivity()).checkcart();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "JWT " + token);
                return params;

            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Asks the session endpoint for the user id and, on status 200, saves it to prefs and
     * continues with getUserAddressList. Any other successful status does nothing, leaving the
     * progress dialog up; a failed request dismisses it and shows the generic error alert.
     */
    private void getFoodieId() {

        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, ApiUrls.FOODIE_SESSION, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The status was stored by parseNetworkResponse for this same response, before
                // Volley handed the parsed object to this listener.
                if(getFoodieIdstatus == 200){

                    try {

                        /*Response Value*/

                        foodieId=response.getString("id");


                        /*Putting Foodie id into SharedPreferences*/

                        edit=prefs.edit();
                        // Saved as "foodieid", the key onCreateView reads back on later visits.
                        edit.putString("foodieid", response.getString("id"));
                        edit.apply();

                        /* Calling method to get User Address*/

                        getUserAddressList(foodieId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (getActivity() != null) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    alertClass.something_wrong(getActivity());
                }
            }
        }){

            // Runs on a Volley worker thread before the listener; it records the status and then
            // uses the default JSON parsing.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                getFoodieIdstatus=response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String,String> params=new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the progress dialog from outliving the fragment's view when a
        // request is still pending.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i("FRAGMENTLIFECYCLE","ONRESUME");

    }

    @Override
    public void onPause() {

        Log.i("FRAGMENTLIFECYCLE","ONPAUSE");

        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.i("FRAGMENTLIFECYCLE","ONDESTROY");
        super.onDestroy();
    }

    /**
     * Loads the user's saved addresses, stores each one, then takes the address the database
     * reports as current and starts the shop list, flash message and draft requests. An empty list
     * prompts the user to add an address, and a null response shows the generic error alert.
     */
    private void getUserAddressList(String foodieId) {

        // This URL is built from the base service settings rather than ApiUrls; the user id is
        // appended without encoding.
        String user_address_url= AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "customer_address/?customer_id=" + foodieId;

        JsonArrayRequest request=new JsonArrayRequest(Request.Method.GET, user_address_url,null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Responses can arrive after the fragment is detached; without an activity nothing
                // is touched.
                if(getActivity() != null) {

                    if (response != null) {

                        if (response.length() > 0) {

                            try {

                                // Every address returned is stored before one is read back, so the
                                // address used comes from getMapAddressInfo and not necessarily
                                // from the first array entry.
                                for (int i = 0; i < response.length(); i++) {

                                    JSONObject object = response.getJSONObject(i);
                                    db.addMapsAddress(object);
                                }
                                MapAddressEntry addressEntry = db.getMapAddressInfo();
                                ((HomeGrocery) getActivity()).selectedLocality.setText(addressEntry.getLocality());
                                currentLocality = addressEntry.getLocality();
                                latitude = addressEntry.getLatitude();
                                longitude = addressEntry.getLongitude();
                                addressId = addressEntry.getId();
                                // Starts with an empty time stamp, requesting the list without a
                                // since-time, since this path runs when no address was stored
                                // before.
                                getGroceryList("2", "");
                                reward_message();
                                getActiveDraftList();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // No addresses: the progress dialog is closed so the prompt is usable.
                            progressDialog.dismiss();

                            android.app.AlertDialog.Builder deliverymsg = new android.app.AlertDialog.Builder(getActivity());
                            deliverymsg.setCancelable(false);
                            deliverymsg.setMessage("It seems that we don't have any delivery address with us. Please add.");
                            deliverymsg.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    alertDialog.dismiss();
                                    //show MapAddress Fragment.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("mapsource", "GROCERY");
                                    // OK opens the map screen with "GROCERY" as its source, added
                                    // to the back stack so Back returns here.
                                    AddressMap mapFragment = new AddressMap();
                                    mapFragment.setArguments(bundle);
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.groceryFrame, mapFragment);
                                    ft.addToBackStack("AddressMap");
                                    ft.commit();
                                }
                            });
                            deliverymsg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                    // Cancel closes the host activity, because the shop list
                                    // cannot load without an address.
                                    getActivity().finish();

                                }
                            });
                            deliverymsg.show();
                        }
                    } else {
                        if (getActivity() != null)
                            alertClass.something_wrong(getActivity());
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The status code is checked before the error type. A Volley error that carries a
                // response, such as a server error, is handled by status here, so the type
                // branches below are reached only when no response arrived.
                if (error.networkResponse != null) {

                    int code = error.networkResponse.statusCode;
                    // 401 clears the stored session and filter settings, then closes this screen
                    // and opens the login screen with a fade.
                    if (code == 401) {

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
                        if (getActivity() != null) {
                            getActivity().finish();

                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    } else if (code == 500) {

                        // 500 shows a dialog whose OK closes the host activity. Other status codes
                        // that come with a response get no handling here.
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setTitle("Oops");
                        builder.setMessage("Something went wrong.Try again after some time");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (getActivity() != null)
                                    getActivity().finish();

                            }
                        });
                        builder.show();
                    }


                } else if (error instanceof NoConnectionError) {
                    // Each error type stops the refresh spinner, closes the progress dialog and
                    // shows the matching alert, only while attached.
                    if(getActivity() != null) {

                        glbinding.refreshGrogeryList.setRefreshing(false);
                        alertClass.noConnection(getActivity());
                        progressDialog.dismiss();
                    }

                } else if (error instanceof TimeoutError) {

                    if(getActivity() != null) {

                        glbinding.refreshGrogeryList.setRefreshing(false);
                        progressDialog.dismiss();
                        alertClass.serverTimeOut(getActivity());

                    }
                } else if (error instanceof ServerError) {

                    if(getActivity() != null) {
                        glbinding.refreshGrogeryList.setRefreshing(false);
                        progressDialog.dismiss();
                        alertClass.serverError(getActivity());

                    }
                } else if (error instanceof NetworkError) {

                    if(getActivity() != null) {
                        glbinding.refreshGrogeryList.setRefreshing(false);
                        progressDialog.dismiss();
                        alertClass.networkError(getActivity());

                    }
                }

            }
        }){
            // Same Authorization header as the other requests; with an empty token the value is
            // "JWT " alone.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String,String> mapHeader=new HashMap<>();
                mapHeader.put("Authorization", "JWT " + token);
                return mapHeader;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * Continues the load once location permission is answered. A grant follows the same address
     * and cache paths as onPermissionGrantedCallback. A denial with rationale explains and asks
     * again, and a denial without rationale offers the app settings screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // Only a single granted result counts, matching the one permission that
            // getLocationPermission asks for.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Returns only when neither fine nor coarse location is granted, before the
                // progress dialog is shown.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }
                progressDialog.show();
                if (db.checkMapAddressAvailable() > 0) {

                    MapAddressEntry info = db.getMapAddressInfo();
                    ((HomeGrocery) getActivity()).selectedLocality.setText(info.getLocality());
                    currentLocality = info.getLocality();
                    latitude = info.getLatitude();
                    longitude = info.getLongitude();
                    addressId = info.getId();

                    ArrayList<BusinessEntry> shopList = db.checkBusinessRecords_avial(addressId, "GROCERY");
                    if(shopList != null){

                        // Unlike onPermissionGrantedCallback, cached shops are not bound here;
                        // getGroceryList is called with the saved time stamp, so it first clears
                        // the adapter and then binds what the server returns merged with the
                        // cache.
                        if(shopList.size() > 0){

                            String recorded_timestamp=db.getlastUpdated(addressId,"GROCERY");
                            getGroceryList("2",recorded_timestamp);
                            reward_message();
                            getActiveDraftList();
                            progressDialog.dismiss();

                        }else{

                            getGroceryList("2","");
                            reward_message();
                            getActiveDraftList();
                        }

                    }

                } else {

                    // No stored address: fetch the user id first, then the addresses.
                    getFoodieId();

                }

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {

                // The system still allows asking, so OK repeats the same permission request with
                // the same request code.
                showMessageOKCancel("You need to allow permission to view Groceries list near you", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                        alertDialog.dismiss();

                    }
                });
            } else {
                // The system will no longer prompt, so OK opens this app's details page in
                // Settings, where the permission can be enabled by hand.
                showMessageOKCancel("You need to allow permission to scan QR and Check-In Restaurant.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent settingsintent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:biz.obsalio.passerby"));
                        startActivity(settingsintent);
                    }
                });
            }
        }
    }

    /**
     * Sends the same shop list request as getGroceryList but only looks at its shape: if either
     * grocery_list or delete_list has entries, the new-data banner is shown. Example: no new shops
     * and one deleted shop show the banner; both lists empty hide it. Nothing is stored, and
     * failures are ignored.
     */
    private void checkNewDataAvailable(String source, String recorded_timestamp) {

        String shopURL="";

        if(source.equals("Pune")){

            shopURL=ApiUrls.GROCERY_LIST+"?latitude="+latitude+"&longitude="+ longitude+ "&locality="+currentLocality+"&address_id="+addressId;

        }else {

            // With a saved time stamp the request carries time_stamp; without one it is left out.
            // The locality is URL-encoded on both paths.
            if(!recorded_timestamp.equals("")){

                shopURL = ApiUrls.GROCERY_LIST + "?latitude=" + latitude + "&longitude=" + longitude + "&locality=" + Uri.encode(currentLocality) + "&time_stamp=" + recorded_timestamp + "&address_id=" + addressId;

            }else{

                shopURL = ApiUrls.GROCERY_LIST + "?latitude=" + latitude + "&longitude=" + longitude + "&locality=" + Uri.encode(currentLocality) + "&address_id=" + addressId;

            }
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, shopURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if(getActivity() != null) {

                    if (response != null) {

                        try {

                            JSONArray grocery_list = response.getJSONArray("grocery_list");
                            JSONArray delete_list=response.getJSONArray("delete_list");

                            // getJSONArray throws when a key is missing, so a response without
                            // either key goes to the catch and the banner stays as it was.
                            if (grocery_list != null && delete_list != null) {

                                if (grocery_list.length() > 0 || delete_list.length() > 0) {

                                    glbinding.newDataAvailable.setVisibility(View.VISIBLE);
                                    // The banner text is shrunk to 10 whenever it is shown.
                                    glbinding.textView29.setTextSize(10);
                                } else {

                                    glbinding.newDataAvailable.setVisibility(View.GONE);
                                }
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

            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "JWT " + token);
                return params;

            }
        };
        AppController.getInstance().addToRequestQueue(request);
        // Allows 50000 ms before the first timeout, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    /**
     * Requests the shop list for the current address and merges it into the cache. Deleted shops
     * are removed, the returned shops are parsed and stored, the time stamp of the last parsed
     * shop is saved, and the cached list for the address is re-read and bound. An empty
     * grocery_list just binds the cache as it is.
     */
    private void getGroceryList(String source,String recorded_timestamp) {

        // The adapter is emptied before the request, so rows already shown disappear until the
        // response is bound.
        if(adapter != null){

            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        String shopURL="";

        if(source.equals("Pune")){

            shopURL=ApiUrls.GROCERY_LIST+"?latitude="+latitude+"&longitude="+ longitude+ "&locality="+currentLocality+"&address_id="+addressId;

        }else {

            // With a saved time stamp the request carries time_stamp; the empty string leaves it
            // out.
            if(!recorded_timestamp.equals("")){

                shopURL = ApiUrls.GROCERY_LIST + "?latitude=" + latitude + "&longitude=" + longitude + "&locality=" + Uri.encode(currentLocality) + "&time_stamp=" + recorded_timestamp + "&address_id=" + addressId;

            }else{

                shopURL = ApiUrls.GROCERY_LIST + "?latitude=" + latitude + "&longitude=" + longitude + "&locality=" + Uri.encode(currentLocality) + "&address_id=" + addressId;

            }
        }
        // Logs the full request URL, including coordinates and address id.
        Log.i("GROCERYLISTURL",shopURL);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, shopURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if(getActivity() != null) {
                    if (response != null) {

                        JSONArray list;
                        try {

                            list = response.getJSONArray("grocery_list");
                            JSONArray delete_list=response.getJSONArray("delete_list");
                            // Deletions are applied first, so a shop listed in both delete_list
                            // and grocery_list is removed and then written again from
                            // grocery_list.
                            if(delete_list != null && delete_list.length() > 0){

                                for(int i=0; i < delete_list.length(); i++){

                                    JSONObject object=delete_list.getJSONObject(i);
                                    String shop_id=object.getString("id");
                                    db.deleteGroceryBusinessFromCache(shop_id,addressId);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The return is needed because list is not definitely assigned after
                            // the catch; a missing key abandons the whole response.
                            return;
                        }

                        // Example: two shops returned with time stamps t1 and t2 are stored, and
                        // t2 becomes the saved time stamp; zero shops returned keeps the old time
                        // stamp and binds the cache unchanged.
                        if (list.length() > 0) {

                            try {

                                for (int i = 0; i < list.length(); i++) {

                                    BusinessEntry entry = new BusinessEntry();
                                    JSONObject object = list.getJSONObject(i);

                                    String shop_name = object.getString("shop_name");
                                    String shop_address = object.getString("address");
                                    String shop_id = object.getString("shop_id");
                                    String shop_description = object.getString("shop_description");
                                    String shop_phone_number = object.getString("shop_phone_no");
                                    double min_billvalue = object.getDouble("shop_minimum_bill");
                                    double max_billvalue = object.getDouble("shop_maximum_bill");
                                    String shop_locality=object.getString("shop_locality");
                                    // Overwritten for each shop, so the value saved after the loop
                                    // is that of the last object in the array.
                                    Grocerieslist.this.recorded_timestamp=object.getString("time_stamp");

                                    entry.setbLocality(shop_locality);
                                    entry.setbMinBill(min_billvalue);
                                    entry.setbMaxBill(max_billvalue);
                                    entry.setbNotice("");
                                    entry.setbCurrentOfferId("");
                                    entry.setbId(shop_id);
                                    entry.setbName(shop_name);
                                    entry.setbAddress(shop_address);
                                    entry.setbDescription(shop_description);
                                    entry.setbPhone(shop_phone_number);
                                    entry.setNearby_landmark(object.getString("landmark"));
                                    entry.setShop_latitude(object.getString("shop_latitude"));
                                    entry.setShop_longitude(object.getString("shop_longitude"));
                                    entry.setShop_place_id(object.getString("shop_place_id"));
                                    entry.setRating_stars(object.getString("shop_rating"));
                                    entry.setTot_userrating(object.getString("shop_rated_by_users"));
                                    entry.setShop_distance(object.getString("shop_distance"));
                                    entry.setbOfferonFeed("");
                                    entry.setbCurrentOfferId("");
                                    entry.setHome_del_status("true");
                                    entry.setService_status(object.getString("shop_is_serviciable"));
                                    entry.setIs_inserving_locality(object.getString("serving_locality"));
                                    entry.setPromotion_value(object.getInt("promoted"));
                                    // org.json returns the text "null" for a JSON null, so that
                                    // case is stored as an empty notice.
                                    if(object.getString("shop_is_serviciable_notice").equals("null")){

                                        entry.setService_status_notice("");

                                    }else {

                                        entry.setService_status_notice(object.getString("shop_is_serviciable_notice"));
                                    }
                                    entry.setBusiness_onboard_status(object.getString("shop_onboard_status"));
                                    boolean cash_payment=object.getBoolean("cash_payment");
                                    boolean online_payment=object.getBoolean("online_payment");

                                    // Payment support codes: 3 for online and cash, 2 for online
                                    // only, and 1 otherwise, which includes a shop that offers
                                    // neither.
                                    if(online_payment && cash_payment){

                                        //both online and cash
                                        entry.setPay_method_support(3);

                                    }else if(online_payment){

                                        //online
                                        entry.setPay_method_support(2);

                                    }else{

                                        //cash
                                        entry.setPay_method_support(1);
                                    }

                                    // The subscription flag is stored as 1 or 0 rather than as a
                                    // boolean.
                                    if(object.getBoolean("is_subscription")){

                                        entry.setIs_subscription_support(1);
                                    }else{
                                        entry.setIs_subscription_support(0);

                                    }

                                    entry.setIs_item_image_available(object.getString("item_images_available"));

                                    // Parsed shops are added to the field list, which is only
                                    // cleared by the swipe refresh before this request.
                                    entries.add(entry);
                                }
                                if (getActivity() != null) {

                                    // The parsed shops are written to the cache for this address
                                    // before the list is re-read, so the bound list holds cached
                                    // and new shops minus deletions.
                                    db.addBusinessList(entries, "GROCERY", addressId);
                                    Log.i("NewTimeStamp",Grocerieslist.this.recorded_timestamp);
                                    // The saved time stamp is sent as time_stamp on the next
                                    // refresh or change check for this address.
                                    db.fill_updatedtime("GROCERY",addressId,Grocerieslist.this.recorded_timestamp);
                                    ArrayList<BusinessEntry> shopList = db.checkBusinessRecords_avial(addressId, "GROCERY");
                                    setAdapterGroceryList(shopList);

                                }
                            } catch (JSONException e) {
                                // A malformed shop stops the parse; shops parsed before it stay in
                                // the field list but are not stored, and the time stamp is not
                                // saved.
                                if (progressDialog != null  && progressDialog.isShowing() ) {
                                    progressDialog.dismiss();
                                }

                                if (getActivity() != null) {
                                    alertClass.something_wrong(getActivity());
                                }
                                e.printStackTrace();
                            }
                        } else {
                            //load from database...
                            if (getActivity() != null) {


                                    // Nothing new was returned, so the cached shops for this
                                    // address are shown.
                                    ArrayList<BusinessEntry> shopList = db.checkBusinessRecords_avial(addressId, "GROCERY");
                                    setAdapterGroceryList(shopList);

                            }

                        }

                    } else {

                        // A null response body closes the progress dialog and shows the generic
                        // error alert.
                        if(getActivity() != null) {

                            if(progressDialog != null  && progressDialog.isShowing() ) {
                                progressDialog.dismiss();
                            }
                            alertClass.something_wrong(getActivity());
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // As with the address list, the status code is checked before the error type, so
                // errors that carry a response are handled only by status.
                if(error.networkResponse != null){

                    int code=error.networkResponse.statusCode;

                    // 401 clears the stored session and filter settings and sends the user to the
                    // login screen.
                    if (code == 401) {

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

                        if (getActivity() != null) {

                            getActivity().finish();

                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }else if(code == 500){

                        // 500 only stops the spinner, closes the progress dialog and shows the
                        // generic error alert, without closing the activity.
                        if (getActivity() != null) {

                        glbinding.refreshGrogeryList.setRefreshing(false);
                        if(progressDialog != null) {
                            progressDialog.dismiss();

                        }
                        alertClass.something_wrong(getActivity());
                        }
                    }

                }

                else if (error instanceof NoConnectionError) {
                    // Each remaining error type stops the spinner, closes the progress dialog and
                    // shows the matching alert, only while attached.
                    if (getActivity() != null) {
                        glbinding.refreshGrogeryList.setRefreshing(false);

                        alertClass.noConnection(getActivity());
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                } else if (error instanceof TimeoutError) {

                    if (getActivity() != null) {
                        glbinding.refreshGrogeryList.setRefreshing(false);

                        if(progressDialog != null) {
                            progressDialog.dismiss();

                        }
                        alertClass.serverTimeOut(getActivity());

                    }
                } else if (error instanceof ServerError) {

                    if (getActivity() != null) {
                        glbinding.refreshGrogeryList.setRefreshing(false);

                        if(progressDialog != null) {
                            progressDialog.dismiss();

                        }
                        alertClass.serverError(getActivity());

                    }
                } else if (error instanceof NetworkError) {

                    if (getActivity() != null) {
                        glbinding.refreshGrogeryList.setRefreshing(false);

                        if(progressDialog != null) {
                            progressDialog.dismiss();

                        }
                        alertClass.networkError(getActivity());

                    }
                }

            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "JWT " + token);
                return params;

            }
        };
        AppController.getInstance().addToRequestQueue(request);
        // Allows 50000 ms before the first timeout, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * Binds a shop list to the RecyclerView, or shows the empty view when it has no entries. The
     * entries parameter shadows the field, so the click handlers below act on the list passed in,
     * in its sorted order.
     */
    private void setAdapterGroceryList(ArrayList<BusinessEntry> entries) {

        // The progress dialog is dismissed on every call, so each successful load path ends here.
        progressDialog.dismiss();
        // An empty list hides the RecyclerView and shows the empty-state view instead.
        if (entries.isEmpty()) {

            glbinding.refreshGrogeryList.setRefreshing(false);
            progressDialog.dismiss();
            glbinding.groceries.setVisibility(View.GONE);
            glbinding.emptyList.setVisibility(View.VISIBLE);


        } else {

            // Ends the pull-to-refresh spinner, whichever path brought the list here.
            glbinding.refreshGrogeryList.setRefreshing(false);
            /*Sort by distance, then by promotion*/
            Collections.sort(entries, BusinessEntry.BY_DISTANCE);
            // Collections.sort is stable, so after sorting by distance and then by promotion,
            // shops with equal promotion stay in distance order. Example: promoted shops at 3 km
            // and 1 km, and unpromoted shops at 2 km and 0.5 km, keep distance order within each
            // group, and the group order follows BY_PROMOTION.
            Collections.sort(entries, BusinessEntry.BY_PROMOTION);
            // The adapter gets the application context, not the activity.
            adapter = new GroceryListAdapter(getActivity().getApplicationContext(), entries);
            glbinding.groceries.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            adapter.setOnItemClickListener(new GroceryListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    // Opens the shop's tab view with its id, name and the current address id; the
                    // list is replaced without a back stack entry.
                    String shop_id = entries.get(position).getbId();
                    String shopName=entries.get(position).getbName();
                    GroceryTabView tabView = new GroceryTabView();
                    Bundle bundle=new Bundle();
                    bundle.putString("shopId",shop_id);
                    bundle.putString("addressId",addressId);
                    bundle.putString("shopName",shopName);
                    bundle.putBoolean("isDynamic",false);
                    tabView.setArguments(bundle);
                    ft= fm.beginTransaction();
                    ft.replace(R.id.groceryFrame, tabView);
                    ft.commit();
                }

                @Override
                public void callGrocery(int position) {

                    // Asks for confirmation, then opens the dialer with the number filled in.
                    // ACTION_DIAL needs no call permission because the user still places the call.
                    entries.get(position).getbPhone();

                    AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                    ab.setTitle("Call Confirmation");
                    ab.setMessage("Do you really want to call ?");
                    ab.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent callIntent = new Intent();
                            callIntent.setAction(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + entries.get(position).getbPhone()));
                            getActivity().startActivity(callIntent);
                        }
                    });
                    ab.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    ab.show();
                }

                @Override
                public void closeGroceryNotice(int position) {

                    if(entries != null && entries.size() > 0){

                        // Marks the shop's notice as closed in the database and tells the adapter
                        // to update that row.
                        String  shop_id=entries.get(position).getbId();
                        db.changeNoticeStatus(shop_id);
                        adapter.noticeClosed(position);
                    }

                }

                @Override
                public void onlocationclick(int position) {

                    if(entries != null && entries.size() > 0){

                        // Coordinates default to 0 only when the stored value is null; a non-null
                        // value is parsed as a float.
                        float lat=0;
                        float lon=0;
                        if(entries.get(position).getShop_latitude() != null){

                            lat=Float.parseFloat(entries.get(position).getShop_latitude());
                        }
                        if(entries.get(position).getShop_longitude() != null){

                            lon=Float.parseFloat(entries.get(position).getShop_longitude());
                        }

                        if(entries.get(position).getShop_place_id() != null && !entries.get(position).getShop_place_id().equals("")){

                            // A non-empty place id opens a place search; a null or empty one uses the
                            // coordinate link below.
                            if(!entries.get(position).getShop_place_id().equals("")) {

                                // Builds a maps search link from the coordinates and the place id.
                                Uri uri = Uri.parse("https://www.google.com/maps/search/?api=1&query="+lat+","+lon+"&query_place_id=" +entries.get(position).getShop_place_id());

                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);

                                // The intent is started only if some installed app can handle it,
                                // which avoids an ActivityNotFoundException.
                                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }

                        }else{

                                    /*Default Map Intent.*/
                            String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f",lat,lon);

                            // The link is formatted with the English locale so the coordinates use
                            // a decimal point whatever the device locale is.
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));

                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {

                                startActivity(intent);
                            }

                        }
                    }
                }
            });
        }

    }
    /**
     * Fetches flash messages and, when the status is 200 and the array is not empty, shows only
     * the first one in a dialog with a horizontal list. Seeing a reward message marks it seen and
     * opens the rewards screen; seeing any other type marks it seen and fetches again through
     * reward_flash_seen, so further messages are shown one at a time. Failures are ignored.
     */
    private void reward_message() {

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.FLASH_MESSAGE, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // The status was recorded by parseNetworkResponse for this same response; any
                // other successful status shows nothing.
                if (getFlashMsgStatus == 200) {

                    if (response != null) {

                        try {

                            ArrayList<UserFlashDataEntry> entries = new ArrayList<>();

                            // The dialog is built only when there is a message and the fragment is
                            // still attached.
                            if (response.length() > 0 && getActivity() != null) {

                                Dialog dialog = new Dialog(getActivity());
                                // A transparent window background lets the layout's own shapes
                                // show without the default dialog frame.
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.first_msg_reward_dialog);

                                RecyclerView messageList = dialog.findViewById(R.id.flash_message_list);

                                messageList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

                                UserFlashDataEntry entry=new UserFlashDataEntry();

                                // Only the first element is read; later elements wait for a later
                                // fetch.
                                JSONObject object=response.getJSONObject(0);

                                entry.setId(object.getString("id"));
                                entry.setTitle(object.getString("title"));
                                entry.setMessage(object.getString("message"));
                                entry.setType(object.getString("type"));
                                entries.add(entry);

                                FlashMessageListAdapter adapter = new FlashMessageListAdapter(getActivity(), entries);

                                messageList.setAdapter(adapter);

                                adapter.notifyDataSetChanged();

                                adapter.onMessageSeenListener(new FlashMessageListAdapter.onMessageSeen() {
                                    @Override
                                    public void messageSeen(int position) {

                                        // The dialog is closed before the seen request is sent, so
                                        // a refetch can open a fresh dialog.
                                        dialog.dismiss();
                                        UserFlashDataEntry  dataEntry=entries.get(position);

                                        String id=dataEntry.getId();

                                        // The type decides what follows: "reward" opens the
                                        // rewards screen, any other type triggers another fetch.
                                        if(dataEntry.getType().equals("reward")){

                                            reward_flash_seen(id);
                                            ft=fm.beginTransaction();
                                            // Rewards is added on top of the grocery frame rather
                                            // than replacing it, with a back stack entry, so Back
                                            // removes it and leaves this list in place.
                                            ft.add(R.id.groceryFrame,new Rewards());
                                            ft.addToBackStack("Rewards");
                                            ft.commit();


                                        }else{

                                            // The flag is set before the request is sent so that
                                            // either of its listeners sees it.
                                            refetchFlashAfterSeen = true;
                                            reward_flash_seen(id);
                                        }
                                    }
                                });

                                dialog.show();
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

            }
        }) {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                getFlashMsgStatus = response.statusCode;

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                // A JSON content type is sent along with the token, as in reward_flash_seen.
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Posts the message id as JSON to mark a flash message as seen. Success and failure both
     * continue the same way: if the refetch flag is set, it is cleared first so only one new fetch
     * follows, then reward_message runs again.
     */
    private void reward_flash_seen(String id) {

        JSONObject object=new JSONObject();
        try {
            // If putting the id fails, the request is still sent with whatever the object holds.
            object.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, ApiUrls.FLASH_MESSAGE, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The flag is cleared before fetching again so that only one refetch follows each
                // message marked seen.
                if (refetchFlashAfterSeen) {
                    refetchFlashAfterSeen = false;
                    reward_message();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed request also triggers the refetch, so the message flow continues even
                // when the server did not confirm.
                if (refetchFlashAfterSeen) {
                    refetchFlashAfterSeen = false;
                    reward_message();
                }
            }
        }){

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                seenFlashStatus=response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    private void makeGroceryCall() {

    }
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener onClickListener) {
        // Cancel has no listener, so it only closes the dialog; OK runs the given listener.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", onClickListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();

    }

    //onConnected Method.
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // The callback can arrive after the fragment is detached, so nothing runs without an
        // activity.
        if(getActivity() != null) {

            // Returns only when neither fine nor coarse location is granted; either one is enough
            // to go on.
            if (ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // Updates are requested before the last location is read, so a fix can arrive even
            // when none is cached.
            startLocationUpdates();

            // The last known fix may be null when the device has none cached.
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mclient);
            if (mLocation == null) {

                // With no cached fix, the request is created again and the same listener is
                // registered once more.
                startLocationUpdates();
            }
        }
    }

    /**
     * Asks for high-accuracy fused location updates with this fragment as the listener; the
     * request uses the library's default interval values.
     */
    protected void startLocationUpdates() {
        // Create the location request
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        if(getActivity() != null) {
            // Returns only when neither fine nor coarse location is granted; either one is enough
            // to register.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mclient, mLocationRequest,this);
        }
    }
    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }
    @Override
    public void onStart() {
        super.onStart();
        // Reconnects each time the fragment becomes visible, matching the disconnect in onStop.
        if(mclient != null)
        mclient.connect();
    }
    @Override
    public void onStop() {
        super.onStop();
        // The client is created in onCreate, so it exists by the time onStop runs; it is only
        // disconnected when connected.
        if (mclient.isConnected()) {
            mclient.disconnect();
        }
    }
    /**
     * Only fine location counts here, so a user with coarse location alone is asked again,
     * although onConnected and startLocationUpdates accept either.
     */
    private boolean checkForPermission() {

        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void getLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions is used so the answer comes back to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }
}
