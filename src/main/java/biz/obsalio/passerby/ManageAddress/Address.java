/*
 * A fragment that lists the signed-in customer's saved delivery addresses and lets them add, edit,
 * delete or mark one as default. On view creation it reads the token and customer id from shared
 * preferences, shows a blocking progress dialog and fetches the address list over Volley with a
 * JWT Authorization header. Each row received is written into the local database, and the list on
 * screen is then read back from that database cache rather than taken from the response.
 * setAdapter binds the cached entries to the RecyclerView and wires the row callbacks, which open
 * an edit form, call the delete endpoint, or change the primary flag locally and reload. The
 * "source" argument (HOME, GROCERY or HOMEDELIVERY) picks the fragment container and host-activity
 * calls, and api_error_response handles failed requests, including a 401 that clears the session
 * and returns to login.
 */
package biz.obsalio.passerby.ManageAddress;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.AppController;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonadapters.MapsAddressAdapter;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.databinding.AddressBinding;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;
import biz.obsalio.passerby.login.LoginActivity;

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

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;

/**
 * Its fields are shared between the network callbacks and the adapter callbacks. entries is both
 * the list handed to the adapter and the list the delete and default dialogs index into.
 */
public class Address extends Fragment {

    /**
     * Local address cache: each fetch writes rows here and the visible list is read back from it,
     * and delete and set-default also go through it.
     */
    private DatabaseHelper db;
    private Geocoder geocoder;
    private MapsAddressAdapter addressAdapter;
    /**
     * Supplies "token" and "foodieid" at creation; the editor below is only created in the 401
     * path of api_error_response.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    /**
     * fm starts as the activity's support fragment manager and is reassigned in the edit path; ft
     * is rebuilt for every navigation because a transaction can be committed only once.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * Both default to an empty string when missing; token goes into every request's Authorization
     * header and foodieId into the customer_id query parameter.
     */
    private String token, foodieId;
    /**
     * Shared by every request path: shown at creation and by set_default, and dismissed by
     * setAdapter, the empty-list branches or api_error_response.
     */
    ProgressDialog progressDialog;
    private AddressBinding addressBinding;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this fragment's own
     * location request.
     */
    private int REQUEST_LOCATION_PERMISSION = 1;
    /**
     * Read from the "source" argument with "" as default. It picks the container for the next
     * fragment; a value matching none of HOME, GROCERY or HOMEDELIVERY leads to no navigation.
     */
    private String mapSource;
    private ArrayList<MapAddressEntry> entries = new ArrayList<>();
    private AlertClass alertClass = new AlertClass();

    /**
     * Sets up prefs, the progress dialog and the fetch before the list's layout manager is
     * attached; the fetch is asynchronous, so its callback cannot bind before this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        addressBinding = DataBindingUtil.inflate(inflater, R.layout.address, container, false);
        View rootView = addressBinding.getRoot();
        // db and prefs are created only when the fragment is attached to an activity.
        if (getActivity() != null) {
            db = new DatabaseHelper(getActivity());
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

            if (getArguments() != null) {
                mapSource = getArguments().getString("source", "");
                // The casts assume the host matches the source: GROCERY needs a HomeGrocery host
                // and HOMEDELIVERY a HomeDeliveryApp host, otherwise a ClassCastException is
                // thrown.
                if (mapSource.equals("GROCERY")) {
                    ((HomeGrocery) getActivity()).hideLocation_Home("Manage Address");
                    ((HomeGrocery) getActivity()).hideOrderTab();
                } else if (mapSource.equals("HOMEDELIVERY")) {
                    ((HomeDeliveryApp) getActivity()).hideLocation_HomeDelivery("Manage Address");
                    ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
                }
            }
        }

        // With an empty default the header becomes just "JWT " and the server decides how to
        // answer.
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");

        // Used by goToAddressMap to replace this list with the map screen.
        fm = getActivity().getSupportFragmentManager();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait");
        // Not cancellable by back press or outside touch, so the user waits until a callback
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Shown before the request starts. It is dismissed by setAdapter, by the empty-list
        // branch, or by api_error_response.
        progressDialog.show();
        // The static flag picks the endpoint: deliverable addresses for the dynamic-link business,
        // or all saved addresses. deleteAddressCall checks the same flag when it refetches.
        if (Constants.IS_DYNAMIC_LINK_FLOW)
            getDynamiclink_address_list();
        else
            getUserAddressList();


        // Item changes do not alter the RecyclerView's own size, so it can skip re-measuring
        // itself.
        addressBinding.addressList.setHasFixedSize(true);
        addressBinding.addressList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Location services must be on first; isLocationEnabled shows an alert otherwise. Without
        // permission the tap only requests it, and the user must tap again after granting to reach
        // the map.
        addressBinding.addaddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isLocationEnabled(getActivity().getApplicationContext())) {
                    if (!checkForPermission()) {
                        getLocationPermission();
                    } else {
                        goToAddressMap();
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Fetches every saved address for the customer. Each array element is stored with
     * db.addMapsAddress, then the full cache is read back and bound. An empty array shows the
     * no-address view and dismisses the dialog itself, since setAdapter is not reached there.
     */
    private void getUserAddressList() {
        // Emptied before the request; the field is replaced by the cache list when the response
        // arrives.
        if (entries.size() > 0)
            entries.clear();

        // With an empty foodieId the URL ends in "?customer_id=".
        String addressUrl = ApiUrls.SAVE_GOOGLE_MAPADDRESS + "?customer_id=" + foodieId;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, addressUrl, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response != null) {
                            if (response.length() > 0) {

                                addressBinding.noAddress.setVisibility(View.GONE);
                                addressBinding.addressList.setVisibility(View.VISIBLE);

                                // Each element is parsed on its own, so a JSONException skips only
                                // that element and the rest are still stored.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject addrObj = null;
                                    try {
                                        addrObj = response.getJSONObject(i);
                                        db.addMapsAddress(addrObj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Binding happens only when the cache holds rows; setAdapter then
                                // dismisses the progress dialog.
                                if(db.checkMapAddressAvailable() > 0) {
                                    entries = db.getAllaMapAddresCache();
                                    setAdapter(entries);
                                }
                            }
                            else {
                                // Empty result: the placeholder is shown and the dialog closed
                                // here.
                                addressBinding.noAddress.setVisibility(View.VISIBLE);
                                addressBinding.addressList.setVisibility(View.GONE);
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both fetch methods and the delete call share one error handler.
                api_error_response(error);
            }
        }) {
            // Sent with every request; Volley calls getHeaders when it performs the request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Same flow as getUserAddressList, but against DELIVERABLE_MAPADDRESS with the dynamic-link
     * business id added, so the result depends on that business as well as the customer.
     */
    private void getDynamiclink_address_list() {
        String url = ApiUrls.DELIVERABLE_MAPADDRESS + "?customer_id=" + foodieId + "&business_id=" + Constants.DYNAMIC_LINK_BUSINESS_ID;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response != null) {
                            if (response.length() > 0) {

                                addressBinding.noAddress.setVisibility(View.GONE);
                                addressBinding.addressList.setVisibility(View.VISIBLE);

                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject addrObj = null;
                                    try {
                                        addrObj = response.getJSONObject(i);
                                        db.addMapsAddress(addrObj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (db.checkMapAddressAvailable() > 0) {
                                    entries = db.getAllaMapAddresCache();
                                    setAdapter(entries);
                                }
                            } else {
                                // Empty result: the dialog is closed before the placeholder is
                                // shown; setAdapter is not reached.
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                addressBinding.noAddress.setVisibility(View.VISIBLE);
                                addressBinding.addressList.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                api_error_response(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds a new adapter each call and attaches three row callbacks. A null list does nothing;
     * an empty list only shows the no-address view. The dialog is dismissed only on the non-empty
     * path while the fragment is attached.
     */
    private void setAdapter(final ArrayList<MapAddressEntry> adapterentries) {

        if (adapterentries != null) {
            if (adapterentries.size() > 0) {

                // When the response arrives after the fragment has detached, binding is skipped
                // entirely.
                if (getActivity() != null) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    addressBinding.noAddress.setVisibility(View.GONE);
                    addressBinding.addressList.setVisibility(View.VISIBLE);

                    // A fresh adapter replaces any earlier one, so the click listener must be set
                    // again on each call, as done below.
                    addressAdapter = new MapsAddressAdapter(getActivity().getApplicationContext(), adapterentries, true);
                    addressBinding.addressList.setAdapter(addressAdapter);

                    addressAdapter.notifyDataSetChanged();

                    // Positions passed to these callbacks index the adapter's list; delete and
                    // set_default read the entries field with the same index.
                    addressAdapter.OnItemClickListener(new MapsAddressAdapter.onClickAddress() {
                        @Override
                        public void editAddress(int position) {
                            // Editing needs fine location permission; without it only the request
                            // is made and the user must tap edit again.
                            if (checkForPermission()) {

                                String latitude = adapterentries.get(position).getLatitude();
                                String address = adapterentries.get(position).getFull_concated_address();
                                String mapAddress = "";
                                String flat_address = address;

                                // Stored address is "<flat>__<map address>"
                                if (address.contains("__")) {
                                    // Example: "12B, Rose Apts__MG Road" gives flat "12B, Rose
                                    // Apts" and map address "MG Road". For "12B__" split drops the
                                    // trailing empty string, so arr has one element and mapAddress
                                    // stays "". Without "__" the whole text is the flat part.
                                    String[] arr = address.split("__");
                                    if (arr[0] == null) {
                                        flat_address = "";
                                        mapAddress = "";
                                    } else {
                                        flat_address = arr[0];
                                        if (arr.length > 1)
                                            mapAddress = arr[1];
                                    }
                                }

                                String longitude = adapterentries.get(position).getLongitude();
                                String locality = adapterentries.get(position).getLocality();
                                String addressId = adapterentries.get(position).getId();
                                String society = adapterentries.get(position).getAddress_line2();
                                String pincode = adapterentries.get(position).getPincode();
                                String type = adapterentries.get(position).getType();
                                String landmark = adapterentries.get(position).getLandmark();
                                boolean isPrimary = adapterentries.get(position).isSelected();

                                Bundle bundle = new Bundle();
                                AddressEditForm editForm = new AddressEditForm();

                                bundle.putString("latitude", latitude);
                                bundle.putString("longitude", longitude);
                                bundle.putString("locality", locality);

                                // A pincode equal to the text "null" is passed as an empty string
                                // so the form does not show that word; society and landmark below
                                // are treated the same way.
                                if (pincode.equals("null"))
                                    bundle.putString("pincode", "");
                                else
                                    bundle.putString("pincode", pincode);

                                bundle.putString("mapAddress", mapAddress);
                                bundle.putString("mapSource", mapSource);
                                bundle.putString("flat", flat_address);

                                if (society.equals("null"))
                                    bundle.putString("society", "");
                                else
                                    bundle.putString("society", society);

                                if (landmark.equals("null"))
                                    bundle.putString("landmark", "");
                                else
                                    bundle.putString("landmark", landmark);

                                bundle.putString("type", type);

                                // addressId and isprimary let the edit form update the existing
                                // record and keep its primary state.
                                bundle.putString("addressId", addressId);
                                bundle.putBoolean("isprimary", isPrimary);

                                editForm.setArguments(bundle);

                                // The container differs per host; addToBackStack lets back return
                                // to this list, under the same back-stack name goToAddressMap
                                // uses.
                                if (mapSource.equals("HOME")) {

                                    if (getActivity() != null) {
                                        // The manager this fragment was added to, which is then
                                        // used to swap this list for the edit form.
                                        fm = getFragmentManager();
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.app_home_frame, editForm);
                                        ft.addToBackStack("AddressMap");
                                        ft.commit();
                                    }
                                } else if (mapSource.equals("GROCERY")) {
                                    if (getActivity() != null) {
                                        fm = getFragmentManager();
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.groceryFrame, editForm);
                                        ft.addToBackStack("AddressMap");
                                        ft.commit();
                                    }
                                } else if (mapSource.equals("HOMEDELIVERY")) {
                                    if (getActivity() != null) {
                                        fm = getFragmentManager();
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.homedeliveryFrame, editForm);
                                        ft.addToBackStack("AddressMap");
                                        ft.commit();
                                    }
                                }

                            } else {
                                getLocationPermission();
                            }
                        }

                        @Override
                        public void deleteAddress(final int pos) {
                            // Deletion only happens after confirmation; the local list is
                            // refreshed by deleteAddressCall once the server answers 200.
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("Are you sure to delete address ?");
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Reads the entries field, which both fetch paths and
                                    // set_default set to the same list passed to setAdapter.
                                    String id = entries.get(pos).getId();
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        // The request body is {"address_id": id}; a put failure is
                                        // only logged and the call is still made.
                                        jsonObject.put("address_id", id);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    deleteAddressCall(jsonObject);
                                }
                            });

                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }

                        @Override
                        public void set_default(final int pos) {

                            // On yes: the dialog is shown, the chosen row is marked primary
                            // locally, and after 2000 ms the cache is re-read and rebound, which
                            // dismisses the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("Are you sure, You want to make delivery default address");
                            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String addressid = entries.get(pos).getId();
                                    progressDialog.show();

                                    // The primary flag changes in the local database, and the
                                    // server is told in the background.
                                    db.makeMapAddressPrimary(addressid);

                                    // Handler() without a looper uses the current thread's looper,
                                    // here the main thread running the dialog click. If the
                                    // fragment has detached by the time it runs, setAdapter skips
                                    // binding.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The old adapter reference is dropped and entries
                                            // reloaded from the cache, so the rebuilt list carries
                                            // the new primary flag.
                                            addressAdapter = null;
                                            entries.clear();
                                            entries = db.getAllaMapAddresCache();
                                            setAdapter(entries);
                                        }
                                    }, 2000);
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closes the dialog with no change to the address.
                                    dialog.cancel();
                                }
                            });
                            builder.create().show();
                        }
                    });
                }

            } else {
                // Non-null but empty list: placeholder instead of the list.
                addressBinding.noAddress.setVisibility(View.VISIBLE);
                addressBinding.addressList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * POSTs the delete body. The success listener is empty because the refresh is started from
     * parseNetworkResponse, which Volley runs on a worker thread. Errors go to api_error_response.
     */
    private void deleteAddressCall(JSONObject jsonObject) {
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.ADDRESS_DELETE, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        api_error_response(error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Only an exact 200 triggers the refresh; other success codes leave the shown list
                // as it was.
                if (response.statusCode == 200) {
                    // Posted to the main looper because the database reload and view binding must
                    // not run on Volley's network thread. It is scheduled before the body is
                    // parsed, so it runs even if parsing then fails.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The table is emptied first because the visible list is read back
                            // from this cache; otherwise the deleted row could stay in what the
                            // refetch shows.
                            db.emptyAddressTable();
                            if (Constants.IS_DYNAMIC_LINK_FLOW)
                                getDynamiclink_address_list();
                            else
                                getUserAddressList();
                        }
                    });
                }
                return super.parseNetworkResponse(response);
            }
        };
        AppController.getInstance().addToRequestQueue(objectRequest);
    }

    /**
     * Returns true if either the GPS or the network provider is on; an exception from a provider
     * check counts as off. When both are off it shows an alert and returns false, so the
     * add-button click stops there.
     */
    private boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!gps_enabled && !network_enabled) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Alert");
            dialog.setMessage("Please enable your Location Services to get Offers near your Location");
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dial, int which) {
                    dial.dismiss();
                }
            });
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Only fine location is checked; coarse permission alone does not allow add or edit.
     */
    private boolean checkForPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    /**
     * Uses the fragment's requestPermissions, so the answer is delivered to this fragment's
     * onRequestPermissionsResult.
     */
    private void getLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
        }
    }

    /**
     * A grant only shows a toast; the user must tap add or edit again. An empty grantResults
     * array, such as a cancelled request, falls into the denial branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Returns silently only if neither fine nor coarse location is granted at this
                // point.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Toast.makeText(getActivity(), "You can now Add/Edit Address", Toast.LENGTH_SHORT).show();
            } else {

                if (getActivity() != null) {
                    // True after an ordinary denial, so the system prompt can be shown again.
                    // False after "don't ask again", when the prompt would not appear, so the
                    // other branch sends the user to the app's settings page.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showMessageOKCancel("You need to allow permission to Add / Edit Address", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        REQUEST_LOCATION_PERMISSION);
                                dialog.dismiss();
                            }
                        });

                    } else {
                        showMessageOKCancel("You need to allow permission to Add new address",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The package name in this URI is fixed in code, so it
                                        // must equal the app's application id for the settings
                                        // page to open for this app.
                                        Intent intent = new Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.parse("package:biz.obsalio.passerby"));
                                        startActivity(intent);
                                    }
                                });
                    }
                }
            }
        }

    }

    /**
     * Opens AddressMap under the key "mapsource" (lower-case s, unlike the edit form's
     * "mapSource"). For a source outside the three handled values the transaction is begun but not
     * committed, so nothing changes on screen.
     */
    private void goToAddressMap() {
        ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        AddressMap addressMap = new AddressMap();

        bundle.putString("mapsource", mapSource);
        addressMap.setArguments(bundle);

        if (mapSource.equals("HOME")) {
            ft.replace(R.id.app_home_frame, addressMap);
            ft.addToBackStack("AddressMap");
            ft.commit();
        } else if (mapSource.equals("GROCERY")) {
            ft.replace(R.id.groceryFrame, addressMap);
            ft.addToBackStack("AddressMap");
            ft.commit();
        } else if (mapSource.equals("HOMEDELIVERY")) {
            ft.replace(R.id.homedeliveryFrame, addressMap);
            ft.addToBackStack("AddressMap");
            ft.commit();
        }
    }

    /**
     * Cancel has a null listener, so it just closes the dialog without further action.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


    /**
     * With an HTTP response, the dialog is dismissed first. A 401 clears the session and opens
     * login, a 500 shows a generic alert, and other codes show nothing. Without a response, the
     * dialog is dismissed and the error type picks the alert.
     */
    private void api_error_response(VolleyError error) {
        // The presence of an HTTP response decides the branch: status codes on one side, Volley
        // error types on the other.
        if (error.networkResponse != null) {
            int statusCode = error.networkResponse.statusCode;
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (statusCode == 401) {

                // Clears the login session plus stored location, filter and distance settings;
                // keys named twice in this list are simply removed again with no further effect.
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

                // apply writes to disk asynchronously, but the in-memory preferences change at
                // once, so LoginActivity already sees the removed keys.
                edit.apply();

                // finish() only schedules the host's destruction, so the fragment can still start
                // LoginActivity and set the fade transition right after it.
                if (getActivity() != null) {
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

            } else if (statusCode == 500) {
                // Only 500 gets an alert; other status codes such as 404 dismiss the dialog
                // silently.
                if (getActivity() != null)
                    alertClass.something_wrong(getActivity());
            }
        } else {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // The order matters because NoConnectionError is a subclass of NetworkError in Volley
            // and must be tested first. Error types matching none of these four, such as
            // ParseError, show no alert.
            if (error instanceof NoConnectionError) {
                if (getActivity() != null)
                    alertClass.noConnection(getActivity());
            } else if (error instanceof TimeoutError) {
                if (getActivity() != null)
                    alertClass.serverTimeOut(getActivity());
            } else if (error instanceof ServerError) {
                if (getActivity() != null)
                    alertClass.serverError(getActivity());
            } else if (error instanceof NetworkError) {
                if (getActivity() != null)
                    alertClass.networkError(getActivity());
            }
        }
    }
}
