/*
 * Shows where the delivery person for a dispatched order is, on a map inside this fragment, and
 * refreshes that position by polling the server. onCreateView reads the ids and the auth token,
 * adds a SupportMapFragment, and starts the poll at once. The first answer can arrive before or
 * after onMapReady, so both paths share deliveryBoyLatLng and deliveryBoyMarker and call
 * showDeliveryBoy. Polling stops in onDestroyView, or on a 401 answer, which also signs the user
 * out.
 */
package biz.obsalio.passerby.grocery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;
import biz.obsalio.passerby.login.LoginActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import database.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ApiUrls;

/**
 * Follows the delivery boy of a dispatched order on a map. His position is asked from the server
 * every TRACKING_INTERVAL ms while the screen is shown; the shop and the delivery address are
 * marked from the local cache. Opened by GroceryOrderDetail and HomeDeliveryOrderDetail, whose
 * host is told by isHomeDelivery.
 */
public class OrderTracking extends Fragment implements OnMapReadyCallback {

    /**
     * Poll period in milliseconds: 10000 ms means one location request about every 10 seconds
     * while polling runs.
     */
    private static final int TRACKING_INTERVAL = 10000;
    private static final float DEFAULT_ZOOM = 15f;

    private String shopId;
    private String deliveryAddressId;
    private String deliveryBoyId;
    private String orderId;
    private String token;
    private SharedPreferences prefs;
    private DatabaseHelper db;
    private TextView trackingStatus;
    private GoogleMap googleMap;
    private Marker deliveryBoyMarker;
    /**
     * Last position parsed from the server; it stays null until one answer parses, and it lets
     * onMapReady place the marker if the answer came first.
     */
    private LatLng deliveryBoyLatLng;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private Handler trackingHandler = new Handler();

    /**
     * Fetches once, then reschedules itself. Polling therefore repeats until removeCallbacks is
     * called in onDestroyView or on a 401 answer.
     */
    private Runnable trackingRunnable = new Runnable() {
        @Override
        public void run() {
            getDeliveryBoyLocation();
            // Rescheduled without waiting for the request, because getDeliveryBoyLocation only
            // queues it and returns.
            trackingHandler.postDelayed(this, TRACKING_INTERVAL);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_tracking, container, false);

        trackingStatus = view.findViewById(R.id.tracking_status);
        db = new DatabaseHelper(getActivity());
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");

        if (getArguments() != null) {
            shopId = getArguments().getString("shop_id");
            deliveryAddressId = getArguments().getString("delivery_address_id");
            deliveryBoyId = getArguments().getString("delivery_boy_id");
            orderId = getArguments().getString("order_id");

            // The flag picks which host activity to cast to, so the fragment must be opened with
            // the matching activity or the cast throws.
            if (getArguments().getBoolean("isHomeDelivery")) {
                ((HomeDeliveryApp) getActivity()).hideLocation_HomeDelivery("Track Order");
                ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
            } else {
                ((HomeGrocery) getActivity()).hideLocation_Home("Track Order");
                ((HomeGrocery) getActivity()).hideOrderTab();
            }
        }

        // The map fragment is created here and not found in the layout. R.id.map must be a
        // container in order_tracking for replace to work.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        mapFragment.getMapAsync(this);
        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();

        // post and not postDelayed, so the first request goes out at once, before the map is
        // likely ready.
        trackingHandler.post(trackingRunnable);

        return view;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Cleared because a marker belongs to one GoogleMap instance; on a new map,
        // showDeliveryBoy must add a fresh marker and not move an old one.
        deliveryBoyMarker = null;

        BusinessEntry shop = db.getBusiness_detial(shopId);
        // The shop marker is skipped unless both coordinates are present. A present but
        // non-numeric value would make parseDouble throw here.
        if (shop.getShop_latitude() != null && shop.getShop_longitude() != null) {
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(shop.getShop_latitude()), Double.parseDouble(shop.getShop_longitude())))
                    .title(shop.getbName()));
        }

        // Every cached address whose id matches gets a marker and moves the camera, so with
        // duplicate ids the last match sets the view.
        for (MapAddressEntry address : db.getAllaMapAddresCache()) {
            if (address.getId().equals(deliveryAddressId)) {
                LatLng addressLatLng = new LatLng(Double.parseDouble(address.getLatitude()), Double.parseDouble(address.getLongitude()));
                googleMap.addMarker(new MarkerOptions().position(addressLatLng).title("Delivery address"));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(addressLatLng, DEFAULT_ZOOM));
            }
        }

        // Covers the case where a poll answered before the map was ready; the delivery position
        // then overrides the camera set on the address.
        if (deliveryBoyLatLng != null) {
            showDeliveryBoy();
        }
    }

    /**
     * Adds the marker on the first call and moves it on later calls, then centres the camera on it
     * at zoom 15 each time.
     */
    private void showDeliveryBoy() {
        if (deliveryBoyMarker == null) {
            deliveryBoyMarker = googleMap.addMarker(new MarkerOptions().position(deliveryBoyLatLng).title("Delivery boy"));
        } else {
            deliveryBoyMarker.setPosition(deliveryBoyLatLng);
        }
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(deliveryBoyLatLng, DEFAULT_ZOOM));
    }

    /**
     * GET DELIVERY_BOY_LOCATION?delivery_boy_id=&order_id= answers {latitude, longitude}. Other
     * failures are left to the next poll; a 401 ends the session.
     */
    private void getDeliveryBoyLocation() {
        // Both ids go into the query string as given, with no URL encoding.
        String url = ApiUrls.DELIVERY_BOY_LOCATION + "?delivery_boy_id=" + deliveryBoyId + "&order_id=" + orderId;

        JsonObjectRequest locationRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null activity means the fragment is no longer attached, so the answer is
                // dropped and no view is touched.
                if (getActivity() == null) {
                    return;
                }
                // The new LatLng is assigned only after both values parse, so a bad answer keeps
                // the previous position and the old status text.
                try {
                    deliveryBoyLatLng = new LatLng(Double.parseDouble(response.getString("latitude")),
                            Double.parseDouble(response.getString("longitude")));
                    trackingStatus.setText("Your order is on the way");
                    if (googleMap != null) {
                        showDeliveryBoy();
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a 401 with an attached activity is acted on. Any other error, or an error
                // with no network response, does nothing, and the next scheduled poll tries again.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401 && getActivity() != null) {
                    // Stopped first so that no further poll fires while the activity is being
                    // finished.
                    trackingHandler.removeCallbacks(trackingRunnable);
                    // Removes the stored identity and token so that the login screen starts
                    // without a session.
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.remove("foodieid");
                    edit.remove("token");
                    edit.remove("fName");
                    edit.remove("lName");
                    edit.apply();
                    Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(locationRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the runnable would keep posting requests after the view is gone, because
        // the handler holds it.
        trackingHandler.removeCallbacks(trackingRunnable);
    }
}
