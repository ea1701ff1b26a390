/*
 * Shows the home-delivery restaurant list for the user's current map address, keeping a local
 * database cache in step with the server. On creation, initialCall reads the stored address. If
 * the cache has restaurants for it, they are shown at once and checkNewDataAvailable only toggles
 * a "new data" banner; if the cache is empty, getDeliveryRestaurants fetches the list in full. If
 * no address is stored, getUserAddressList fetches the user's addresses first and then fetches
 * restaurants. getDeliveryRestaurants applies deletions and additions to the cache, saves the
 * latest timestamp, rereads the cache and hands the rows to setAdapter. setAdapter sorts them,
 * builds the adapter and wires row actions such as opening the menu, dialing and directions.
 */
package biz.obsalio.passerby.homedelivery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppController;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.ManageAddress.AddressMap;
import biz.obsalio.passerby.ManageAddress.SetCurrentAddress;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.databinding.RestaurantListDeliveryBinding;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.homedelivery.homedeliveryadapter.RestListdeliveryAdapter;
import biz.obsalio.passerby.login.LoginActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;
import utils.NetworkStatus;

/**
 * Must be hosted by HomeDeliveryApp: the code casts getActivity() to it for checkcart and the
 * locality views, and swaps fragments inside R.id.homedeliveryFrame, so any other host activity
 * would fail with a ClassCastException.
 */
public class RestaurantList_Delivery extends Fragment {

    /**
     * Support fragment manager of the host activity, set in onCreateView and read again in
     * openAddressSelection; every navigation transaction in this fragment is started from it.
     */
    FragmentManager fm;
    /**
     * Reused for each transaction, so it only ever holds the most recently started one.
     */
    FragmentTransaction ft;
    AlertClass alertClass = new AlertClass();
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * token goes into the "JWT" Authorization header of every request here, and foodieId is sent
     * as customer_id when addresses are loaded; both are read once from preferences in
     * onCreateView.
     */
    String currentLocality, foodieId,token;
    /**
     * Copied from the stored MapAddressEntry each time an address is loaded.
     */
    String latitude, longitude;
    RestaurantListDeliveryBinding rlistDeliveryBinding;
    AlertDialog alertDialog;
    /**
     * Scratch list filled from a server response before it is written to the database. It is
     * cleared on refresh and before each fetch, and it is never given to the adapter.
     */
    ArrayList<BusinessEntry> restEntries = new ArrayList<>();

    /**
     * Replaced with a new instance on every non-empty setAdapter call; a non-null value means a
     * list has been shown before.
     */
    RestListdeliveryAdapter adapter;
    AppEventsLogger logger;
    Typeface boldType;
    SharedPreferences prefs;
    /**
     * Id of the current map address. It scopes every cache read and write (business rows,
     * last-updated time) and is sent as the address_id query parameter.
     */
    String addressId;
    SharedPreferences.Editor edit;
    /**
     * Cannot be cancelled by the user. It is shown only when initialCall finds an empty cache, and
     * it is dismissed by setAdapter or by the error paths.
     */
    ProgressDialog progressDialog;
    DatabaseHelper db;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because a fragment returns its root view and the container
        // attaches it itself.
        rlistDeliveryBinding=RestaurantListDeliveryBinding.inflate(inflater,container,false);
        View view=rlistDeliveryBinding.getRoot();
        // Created with no content; it is used only by the "No" button of the call confirmation.
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        fm = getActivity().getSupportFragmentManager();

        ((HomeDeliveryApp) getActivity()).checkcart();
        // Local cache holding map addresses, business rows and last-updated times, all keyed by
        // address id.
        db=new DatabaseHelper(getActivity());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        logger = AppEventsLogger.newLogger(getActivity());

        // Same preference file the 401 handler clears on logout; a missing key yields an empty
        // string.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");
        boldType = Typeface.createFromAsset(getActivity().getAssets(), "fonts/copperplate.ttf");

        // Fixed size lets the RecyclerView skip re-measuring itself when its items change.
        rlistDeliveryBinding.restdeliveryList.setHasFixedSize(true);
        rlistDeliveryBinding.restdeliveryList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // NetworkStatus reports connectivity as a string, which is compared to "true".
        String status = NetworkStatus.checkConnection(getActivity());

        // Analytics events are sent only when AppConstants.payu_isdebug is false.
        if(!AppConstants.payu_isdebug) {
            Bundle restview = new Bundle();
            restview.putString("restaurant_list_homedelivery", "restaurant_list_seen");
            mFirebaseAnalytics.logEvent("restaurant_list_viewed", restview);
            logger.logEvent("restaurant_list_viewed");
        }
        // Loads only when online. Offline, an alert is shown and the list stays empty until a
        // pull-to-refresh finds a connection.
        if(status.equals("true")) {
            initialCall();

        } else {
            alertClass.noInternetAlert(getActivity());
        }
        /*
         *   PULL TO REFRESH
         */
        rlistDeliveryBinding.refreshrestdeliveryList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Connectivity is checked again on every pull, since it may have changed since the
                // screen opened.
                String status = NetworkStatus.checkConnection(getActivity());
                if(status.equals("true")) {
                    if(restEntries.size()>0)
                        restEntries.clear();

                    // Refresh acts only when a map address is stored; the address fields are
                    // reloaded in case the user changed the address.
                    if(db.checkMapAddressAvailable()>0) {
                        MapAddressEntry ent = db.getMapAddressInfo();
                        currentLocality = ent.getLocality();
                        latitude = ent.getLatitude();
                        longitude = ent.getLongitude();
                        addressId = ent.getId();

                        // With cached rows for this address, the stored last-updated time is sent
                        // so the server can return only changes. With no cached rows, an empty
                        // timestamp asks for the full list.
                        int availableCount = db.checkBusinessRecords_avialCount(addressId, "RESTAURANT");
                        if (availableCount > 0) {
                            String last_updated = db.getlastUpdated(addressId, "RESTAURANT");
                            getDeliveryRestaurants("2", last_updated);
                            // Runs right after the request is queued, before any response arrives.
                            progressDialog.dismiss();
                        } else {
                            getDeliveryRestaurants("2", "");
                        }
                    }
                } else {
                    // Offline, the spinner is stopped here because no request will stop it.
                    rlistDeliveryBinding.refreshrestdeliveryList.setRefreshing(false);
                    alertClass.noInternetAlert(getActivity());
                }
            }
        });

        ((HomeDeliveryApp) getActivity()).changeCurrentLocality.setOnClickListener((new View.OnClickListener() {
            // The change-locality button and the locality label both open the same address picker.
            @Override
            public void onClick(View v) {
                openAddressSelection();
            }
        }));

        ((HomeDeliveryApp) getActivity()).selectedLocality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressSelection();
            }
        });

        // Switches to groceries by finishing the host activity and starting HomeGrocery; the null
        // check skips this when the fragment is detached.
        rlistDeliveryBinding.grocery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity()!=null) {
                    getActivity().finish();
                    Intent i = new Intent(getActivity(), HomeGrocery.class);
                    startActivity(i);
                }
            }
        });

        return view;
    }

    /**
     * Replaces the delivery frame with SetCurrentAddress, tagged with source "HOMEDELIVERY". It is
     * added to the back stack so that Back returns to this list. fm is read again from the current
     * activity before the transaction.
     */
    private void openAddressSelection() {
        if(getActivity() != null) {

            SetCurrentAddress ldf = new SetCurrentAddress ();
            Bundle args = new Bundle();
            args.putString("source", "HOMEDELIVERY");
            ldf.setArguments(args);
            fm = getActivity().getSupportFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.homedeliveryFrame, ldf);
            ft.addToBackStack("SetCurrentAddress");
            ft.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Chooses between the cache and the network. For example, with 12 cached rows for the address,
     * they are shown at once and only a change check is sent. With 0 rows, a full fetch runs under
     * the progress dialog. A null result from the database does nothing, and a missing address
     * leads to getUserAddressList.
     */
    public void initialCall() {
        String mStatus = NetworkStatus.checkConnection(getActivity());
        if (mStatus.equals("true")) {

            if(db.checkMapAddressAvailable()>0)
            {
                MapAddressEntry ent = db.getMapAddressInfo();
                currentLocality = ent.getLocality();
                addressId = ent.getId();
                ((HomeDeliveryApp) getActivity()).selectedLocality.setText(ent.getLocality());
                latitude = ent.getLatitude();
                longitude = ent.getLongitude();


                // Rows cached for this address under the "RESTAURANT" type.
                ArrayList<BusinessEntry> data = db.checkBusinessRecords_avial(addressId, "RESTAURANT");
                if (data != null) {
                    if (data.size() > 0) {
                        if (getActivity() != null) {
                            setAdapter(data);
                            String last_updated = db.getlastUpdated(addressId, "RESTAURANT");
                            // The displayed list is not replaced here; a positive answer only
                            // shows the new-data banner, and the user reloads with
                            // pull-to-refresh.
                            checkNewDataAvailable("2", last_updated);
                        }
                    } else {
                        getDeliveryRestaurants("2", "");
                        // Shown after the request is queued. Volley delivers responses on the main
                        // thread only after this call returns, so show always comes before the
                        // dismiss in setAdapter.
                        progressDialog.show();
                    }
                }

                }
            else{

                getUserAddressList();
            }

        }
    }

    /*
     *   IF NEW ITEMS AVAILABLE OR NOT
     */
    private void checkNewDataAvailable(String filterType, String last_updated) {
        // Queries the same endpoint as getDeliveryRestaurants but only counts the returned rows.
        // The cache and the list are left untouched. For example, a response with 0 new rows and 2
        // deletions still makes the banner visible.
        String check_new_data_avail = "";

        // An empty timestamp drops the time_stamp parameter, so the URL carries only address_id.
        if (!last_updated.equals("")) {
            check_new_data_avail = ApiUrls.HOME_DELVERY_RESTAURANT_LIST + "?time_stamp=" + last_updated + "&address_id="+addressId;
        } else {
            check_new_data_avail = ApiUrls.HOME_DELVERY_RESTAURANT_LIST + "?address_id="+addressId;
        }

        JsonObjectRequest jsonObjectRequestnewbanner_avail = new JsonObjectRequest(
                Request.Method.GET, check_new_data_avail, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (getActivity() != null) {

                    if (response != null) {

                        try {

                            // getJSONArray throws JSONException when either key is missing; the
                            // catch below then leaves the banner as it was.
                            JSONArray jsonArray = response.getJSONArray("restaurant_list");
                            JSONArray jsonArray_delete = response.getJSONArray("delete_list");
                            if (jsonArray != null && jsonArray_delete != null) {
                                // Any change on either list, additions or deletions, shows the
                                // banner; only both lists empty hides it.
                                if (jsonArray.length() > 0 || jsonArray_delete.length() > 0) {
                                    rlistDeliveryBinding.newRestaurantDataAvailable.setVisibility(View.VISIBLE);
                                    // setTextSize with one argument uses scaled pixels, so the
                                    // banner text is 10 sp.
                                    rlistDeliveryBinding.textView29.setTextSize(10);
                                } else {
                                    rlistDeliveryBinding.newRestaurantDataAvailable.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the banner keeps its current visibility and the cached list
            // stays on screen.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);

                return headers;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequestnewbanner_avail);
    }

    /**
     * Fetches the full or incremental restaurant list, merges it into the cache for addressId and
     * redraws the list from the cache. Any shown list is cleared first, so the screen is blank
     * until the response is handled.
     */
    private void getDeliveryRestaurants(String filterType, final String last_updated) {

        // On the first load there is no adapter, and there is nothing on screen to clear.
        if (adapter != null) {
            restEntries.clear();
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        String restListURL;

        // Same URL rule as checkNewDataAvailable: a non-empty timestamp adds a time_stamp
        // parameter before address_id.
        if (!last_updated.equals("")) {
            restListURL = ApiUrls.HOME_DELVERY_RESTAURANT_LIST + "?time_stamp=" + last_updated + "&address_id="+addressId;
        } else {
            restListURL = ApiUrls.HOME_DELVERY_RESTAURANT_LIST + "?address_id="+addressId;
        }

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, restListURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // A response that arrives after the fragment is detached is dropped without
                // touching the cache.
                if (getActivity() != null) {
                    if (response != null) {

                        try {

                            // Both keys are required; a missing one jumps to the catch, which
                            // stops the dialog and the spinner.
                            JSONArray jsonArray = response.getJSONArray("restaurant_list");
                            JSONArray jsonArray_delete = response.getJSONArray("delete_list");
                            // Each entry's "id" in delete_list is removed from the cache for this
                            // address before any new rows are added.
                            if (jsonArray_delete != null && jsonArray_delete.length() > 0) {
                                for (int i = 0; i < jsonArray_delete.length(); i++) {
                                    JSONObject jsonObject_delete = jsonArray_delete.getJSONObject(i);
                                    String group_id = jsonObject_delete.getString("id");
                                    db.deleteGroceryBusinessFromCache(group_id, addressId);
                                }
                            }

                            if(jsonArray != null) {

                                if (jsonArray.length() > 0) {
                                    // Ends up holding the time_stamp of the last array element.
                                    // For example, rows stamped A, B and C save C as the new
                                    // last-updated time.
                                    String time_stamp = "";
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        BusinessEntry entry = new BusinessEntry();
                                        entry.setbId(object.getString("restaurant_id"));
                                        entry.setbName(object.getString("restaurant_name"));
                                        entry.setbAddress(object.getString("restaurant_address"));
                                        entry.setbDescription(object.getString("restaurant_description"));
                                        entry.setbPhone(object.getString("restaurant_phone"));
                                        entry.setbMinBill(object.getDouble("restaurant_minimum_bill"));
                                        entry.setbMaxBill(object.getDouble("restaurant_maximum_bill"));
                                        // The offer is kept only when both its name and its id are
                                        // non-empty; otherwise both are set blank, so the two
                                        // fields never disagree.
                                        if(!object.getString("offer_name").equals("") && !object.getString("offer_id").equals("")) {
                                            entry.setbOfferonFeed(object.getString("offer_name"));
                                            entry.setbCurrentOfferId(object.getString("offer_id"));
                                        } else {
                                            entry.setbOfferonFeed("");
                                            entry.setbCurrentOfferId("");
                                        }
                                        entry.setbLocality(object.getString("restaurant_locality"));
                                        // The offer count, the notice and the serving flag are set
                                        // here, not read from the response.
                                        entry.setbOfferCount(0);
                                        entry.setbNotice("");
                                        entry.setIs_inserving_locality("true");
                                        entry.setShop_latitude(object.getString("shop_latitude"));
                                        entry.setShop_longitude(object.getString("shop_longitude"));
                                        entry.setShop_place_id(object.getString("shop_place_id"));
                                        entry.setRating_stars(object.getString("shop_rating"));
                                        entry.setTot_userrating(object.getString("shop_rated_by_users"));
                                        entry.setShop_distance(object.getString("shop_distance"));
                                        entry.setNearby_landmark(object.getString("landmark"));
                                        entry.setHome_del_status(object.getString("is_home_delivery"));
                                        entry.setService_status(object.getString("rest_is_serviciable"));
                                        entry.setService_status_notice(object.getString("rest_is_serviciable_notice"));
                                        entry.setBusiness_onboard_status(object.getString("rest_onboard_status"));
                                        // The promotion value is what the BY_PROMOTION sort in
                                        // setAdapter orders on.
                                        entry.setPromotion_value(object.getInt("promoted"));
                                        time_stamp = object.getString("time_stamp");
                                        // getBoolean throws when the field is missing or not a
                                        // boolean. The whole response is then abandoned, and since
                                        // the database write comes after the loop, no row of that
                                        // response is saved.
                                        boolean cod_status = object.getBoolean("cash_payment");
                                        boolean online_status = object.getBoolean("online_payment");
                                        // 3 = cash and online, 2 = online only, 1 = cash only
                                        if(online_status && cod_status) {
                                            entry.setPay_method_support(3);
                                        } else if(online_status) {
                                            entry.setPay_method_support(2);
                                        } else {
                                            entry.setPay_method_support(1);
                                        }
                                        entry.setIs_item_image_available(object.getString("item_images_available"));
                                        restEntries.add(entry);
                                    }
                                    // Rows are written and the timestamp saved before the cache is
                                    // reread, so the list shows what the cache holds for this
                                    // address after the merge, not only this response's rows.
                                    if (getActivity() != null) {
                                        db.addBusinessList(restEntries, "RESTAURANT", addressId);
                                        db.fill_updatedtime("RESTAURANT", addressId, time_stamp);
                                        ArrayList<BusinessEntry> data = db.checkBusinessRecords_avial(addressId, "RESTAURANT");
                                        setAdapter(data);
                                    }
                                } else {
                                    // With no new rows the timestamp is not updated, but the cache
                                    // is still reread so that deletions applied above appear.
                                    if (getActivity() != null) {
                                        ArrayList<BusinessEntry> data = db.checkBusinessRecords_avial(addressId, "RESTAURANT");
                                        setAdapter(data);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response is logged, and the dialog and refresh spinner
                            // are stopped.
                            e.printStackTrace();
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            rlistDeliveryBinding.refreshrestdeliveryList.setRefreshing(false);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors carrying an HTTP response stop the dialog and spinner first. Only 401 and
                // 500 get further handling; any other status leaves the screen without a message.
                if(error.networkResponse!=null) {
                    progressDialog.dismiss();
                    rlistDeliveryBinding.refreshrestdeliveryList.setRefreshing(false);
                    int statusCode = error.networkResponse.statusCode;
                    if (statusCode == 401) {
                        // Session expired: clear the stored login and go back to login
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
                        // apply writes the changes to disk in the background; the in-memory values
                        // are already gone for the login screen.
                        edit.apply();
                        // The host activity is finished before LoginActivity starts, so Back
                        // cannot return to this screen.
                        if (getActivity() != null) {
                            getActivity().finish();
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            startActivity(i);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    } else if (statusCode == 500) {
                        // Server failure: the user is told that something went wrong, and the
                        // cached data is not touched.
                        if (getActivity() != null) {
                            if(progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            rlistDeliveryBinding.refreshrestdeliveryList.setRefreshing(false);
                            alertClass.something_wrong(getActivity());
                        }
                    }
                } else {
                    // With no HTTP response, the error type picks the message. In Volley
                    // NoConnectionError extends NetworkError, so it must be tested before the
                    // NetworkError branch or it would get that alert instead.
                    if (error instanceof NoConnectionError) {
                        if (getActivity() != null) {
                            if(progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            rlistDeliveryBinding.refreshrestdeliveryList.setRefreshing(false);
                            alertClass.noConnection(getActivity());
                        }
                    } else if (error instanceof TimeoutError) {
                        if (getActivity() != null) {
                            if(progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            rlistDeliveryBinding.refreshrestdeliveryList.setRefreshing(false);
                            alertClass.serverTimeOut(getActivity());
                        }
                    }
                    else if(error instanceof ServerError) {
                        if (getActivity() != null) {
                            if(progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            rlistDeliveryBinding.refreshrestdeliveryList.setRefreshing(false);
                            alertClass.serverError(getActivity());
                        }
                    }
                    else if(error instanceof NetworkError) {
                        if (getActivity() != null) {
                            if(progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            rlistDeliveryBinding.refreshrestdeliveryList.setRefreshing(false);
                            alertClass.networkError(getActivity());
                        }
                    }
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        // Volley runs the request off the main thread and calls the listeners above back on the
        // main thread.
        AppController.getInstance().addToRequestQueue(jsonObjRequest);
    }

    /*
    *   Set the Adapter for the restaurant list
    */
    private void setAdapter(ArrayList<BusinessEntry> detailsList) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        rlistDeliveryBinding.refreshrestdeliveryList.setRefreshing(false);

        // An empty list hides the RecyclerView and shows the empty-state view instead.
        if (detailsList.isEmpty()) {
            rlistDeliveryBinding.emptyList.setVisibility(View.VISIBLE);
            rlistDeliveryBinding.restdeliveryList.setVisibility(View.GONE);
            rlistDeliveryBinding.refreshrestdeliveryList.setRefreshing(false);
            progressDialog.dismiss();

        } else {
            rlistDeliveryBinding.emptyList.setVisibility(View.GONE);
            rlistDeliveryBinding.restdeliveryList.setVisibility(View.VISIBLE);
            rlistDeliveryBinding.refreshrestdeliveryList.setRefreshing(false);

            // Collections.sort is stable, so the second sort groups rows by BY_PROMOTION while
            // rows with equal promotion keep their distance order. For example, two equally
            // promoted shops at 3 km and 1 km list the 1 km shop first.
            Collections.sort(detailsList, BusinessEntry.BY_DISTANCE);
            Collections.sort(detailsList, BusinessEntry.BY_PROMOTION);
            // The old adapter is emptied before a new one replaces it.
            if(adapter != null) {
                adapter.clear();
            }
            // The adapter receives detailsList itself, so click positions index into the same
            // sorted list the callbacks read.
            adapter = new RestListdeliveryAdapter(getActivity(),detailsList);
            rlistDeliveryBinding.restdeliveryList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.onRestClick(new RestListdeliveryAdapter.onRestClick() {
                @Override
                public void onStartOrdering(int position) {
                    // Opens the menu for the tapped restaurant in RestItemTabView, passing its id,
                    // name, current offer and the current address id.
                    String id = detailsList.get(position).getbId();
                    String nameInServer = detailsList.get(position).getbName();
                    String bOfferCurrent = detailsList.get(position).getbOfferonFeed();

                    RestItemTabView fragment = new RestItemTabView();
                    Bundle args = new Bundle();
                    args.putString("restId", id);
                    args.putString("restName", nameInServer);
                    args.putString("addressId", addressId);
                    args.putBoolean("isDynamic",false);
                    if(bOfferCurrent.equals("")) {
                        args.putString("restOffer", "");
                    } else {
                        args.putString("restOffer", bOfferCurrent);
                    }
                    fragment.setArguments(args);
                    ft = fm.beginTransaction();
                    ft.replace(R.id.homedeliveryFrame, fragment);
                    // The back stack entry is named after the fragment currently in the frame,
                    // which is this list, so Back returns here.
                    Fragment myFragment = fm.findFragmentById(R.id.homedeliveryFrame);
                    ft.addToBackStack(myFragment.toString());
                    ft.commit();
                }

                @Override
                public void callRestaurant(int position) {
                    // Asks for confirmation first. ACTION_DIAL only opens the dialer with the
                    // number filled in; it places no call and needs no call permission.
                    if (detailsList.get(position).getbPhone() != null) {
                        AlertDialog.Builder sBuilder = new AlertDialog.Builder(getActivity());
                        sBuilder.setTitle("Call Confirmation");
                        sBuilder.setMessage("Do you really want to call ?");
                        sBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent callIntent = new Intent();
                                callIntent.setAction(Intent.ACTION_DIAL);
                                callIntent.setData(Uri.parse("tel:" + detailsList.get(position).
                                        getbPhone()));
                                getActivity().startActivity(callIntent);
                            }
                        });
                        sBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        sBuilder.show();

                    }

                }

                @Override
                public void closeNotice(int position) {
                    if (detailsList != null) {
                        if (detailsList.size() > 0) {
                            String groupedId = detailsList.get(position).getbId();
                            db.changeNoticeStatus(groupedId);
                            adapter.noticeClosed(position);
                        }
                    }
                }

                @Override
                public void ondirection(int position) {
                    // Null coordinates become 0. A non-numeric string makes Float.parseFloat throw
                    // NumberFormatException.
                    float s_lat, s_long;
                    if (detailsList.get(position).getShop_latitude() != null) {
                        s_lat = Float.parseFloat(detailsList.get(position).getShop_latitude());
                    } else {
                        s_lat = 0;
                    }
                    if (detailsList.get(position).getShop_longitude() != null) {
                        s_long = Float.parseFloat(detailsList.get(position).getShop_longitude());
                    } else {
                        s_long = 0;
                    }
                    // A non-null, non-empty place id builds a place search URL that combines the
                    // coordinates with the place id.
                    if (detailsList.get(position).getShop_place_id() != null && !detailsList.get(position).getShop_place_id().equals("")) {
                        // A non-empty place id opens a place search with the coordinates as the
                        // query. A null or empty place id uses the coordinate link below.
                        if (!detailsList.get(position).getShop_place_id().equals("")) {
                            Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query=" + s_lat + "," + s_long + "&query_place_id=" + detailsList.get(position).getShop_place_id());
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            // resolveActivity returns null when no installed app can open the
                            // link; the intent is then skipped instead of throwing
                            // ActivityNotFoundException.
                            if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(mapIntent);
                            }
                        }
                    } else {
                        // Locale.ENGLISH keeps a dot as the decimal mark under any device locale,
                        // and %f prints six decimals, so a latitude of 12.5 becomes 12.500000.
                        String direction_url = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", s_lat, s_long);
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(direction_url));
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            });

        }
    }

    /**
     * Loads the user's map addresses when none is stored. The server's primary address becomes
     * the default, and restaurants are fetched in full for it. With no addresses, the user must
     * add one or leave. Errors are ignored.
     */
    private void getUserAddressList() {

        // Built from the AppConstants service settings rather than ApiUrls, with foodieId as
        // customer_id.
        String path = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path+"customer_address/?customer_id="+foodieId;

        // JsonArrayRequest because this endpoint answers with a top-level JSON array of addresses.
        JsonArrayRequest jsonObjRequest = new JsonArrayRequest(
                Request.Method.GET, path, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (getActivity() != null) {
                    if (response != null) {
                        if (response.length() > 0) {
                            try {
                                // Each address is stored with the server's primary flag
                                for (int i = 0; i < response.length(); i++) {
                                    db.addMapsAddress(response.getJSONObject(i));
                                }
                                // Read back from the database after all addresses are stored, so
                                // the chosen address is whichever one the database returns as
                                // current.
                                MapAddressEntry ent = db.getMapAddressInfo();
                                currentLocality = ent.getLocality();
                                latitude = ent.getLatitude();
                                longitude = ent.getLongitude();
                                addressId = ent.getId();
                                currentLocality = ent.getLocality();

                                // A newly stored address has no cache yet, so the full list is
                                // requested with an empty timestamp; the progress dialog is not
                                // shown on this path.
                                getDeliveryRestaurants("2", "");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // The dialog cannot be dismissed by tapping outside it, so the user
                            // must choose between adding an address and leaving.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setCancelable(false);
                            builder.setMessage("It seems that we don't have any delivery address with us. Please add.");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens AddressMap with mapsource "HOMEDELIVERY" and adds it
                                    // to the back stack, so Back returns to this list.
                                    dialog.dismiss();
                                    Bundle args = new Bundle();
                                    AddressMap lm = new AddressMap();
                                    args.putString("mapsource", "HOMEDELIVERY");
                                    lm.setArguments(args);
                                    ft=fm.beginTransaction();
                                    ft.replace(R.id.homedeliveryFrame, lm);
                                    ft.addToBackStack("AddressMap");
                                    ft.commit();
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Leaving finishes the delivery activity and returns to
                                    // AppHome.
                                    getActivity().finish();
                                    Intent i = new Intent(getActivity(), AppHome.class);
                                    startActivity(i);

                                }
                            });
                            builder.show();
                        }

                    }
                }

            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the screen stays empty with no message or retry.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjRequest);
    }
}
