/*
 * Builds the home screen fragment, whose tiles each close the host activity and open a different
 * section. On creation it reads the token and user values from the "myPrefs" preferences. When
 * online it posts any stored device id, asks the server for the user's session and queue state,
 * and loads flash messages, all as asynchronous Volley requests. The session response decides
 * whether the session card or the toolbar and the host's qrscan view are shown. The flash response
 * fills groceryFlash, which the grocery tile reads on click to decide whether to show a message
 * dialog before opening the grocery section.
 */
package biz.obsalio.passerby;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.databinding.HomeBinding;
import biz.obsalio.passerby.event.EventHome;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;
import biz.obsalio.passerby.medicine.MedicineApp;
import biz.obsalio.passerby.restaurant.ActivityTwo;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;
import utils.NetworkStatus;

public class Home extends Fragment {

    private AlertClass alertClass = new AlertClass();
    private SharedPreferences prefs;
    /**
     * Loaded once in onCreateView. Every request header sends token as "JWT " plus its value, and
     * previousName is posted as the username with the device id.
     */
    private String token, foodieId, previousName;
    private TextView sessionCurrent;
    /**
     * Shown only while the server reports the user as queued or in a session. It is always toggled
     * opposite to toolbar2 and the host's qrscan view.
     */
    private CardView session;
    private Typeface boldType;
    private SharedPreferences.Editor edit;
    private FragmentTransaction ft;
    private FragmentManager fm;
    private String deviceId;
    boolean isUpdateDialog;
    CardView restaurant;
    private int deviceIdstatus;
    /**
     * Last GROCERY entry from the flash response. It stays null until that response arrives, or if
     * no entry matches, and then the grocery tile opens the grocery section directly.
     */
    private JSONObject groceryFlash;
    /**
     * Written from the HTTP status code in reward_flash_seen's parse step, before the response
     * listener runs.
     */
    private int seenFlashStatus;
    private int getFlashMsgStatus;
    private HomeBinding homeBinding;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, so the container attaches the returned root.
        homeBinding = HomeBinding.inflate(inflater, container, false);
        View view = homeBinding.getRoot();
        // Missing keys fall back to empty strings or false, so the lines below never see null.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");
        isUpdateDialog = prefs.getBoolean("isUpdateShown", false);
        previousName = prefs.getString("prevuser", "");

        // The session card and label are looked up by id, while the tiles are reached through the
        // binding.
        session = (CardView) view.findViewById(R.id.sessionInfo);
        ((AppHome) getActivity()).makeNotifyUnclick();
        ((AppHome) getActivity()).checkcart();
        sessionCurrent = (TextView) view.findViewById(R.id.whichSession);
        boldType = Typeface.createFromAsset(getActivity().getAssets(), "fonts/copperplate.ttf");

        fm = getFragmentManager();

        // The key is removed once the server accepts the id with status 200, so later visits find
        // an empty string and skip the post.
        deviceId = prefs.getString("deviceId", "");

        // checkConnection returns a String, so it is compared with "true" rather than tested as a
        // boolean.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            if(!deviceId.equals("")){
                // The three requests run in parallel, and their responses can arrive in any order.
                sendMyDeviceId(deviceId, previousName);
            }
            checkFoodieSession();
            getFlashMessage();
        } else {
            // Offline, the layout matches the not-in-session case: the card is hidden and toolbar2
            // and qrscan are shown.
            if (getActivity() != null) {
                alertClass.noInternetAlert(getActivity());
                session.setVisibility(View.GONE);
                homeBinding.toolbar2.setVisibility(View.VISIBLE);
                ((AppHome) getActivity()).qrscan.setVisibility(View.VISIBLE);
            }
        }


        // Each tile calls finish() before starting its target. finish() only schedules
        // destruction, so getActivity() still returns the activity used to build the Intent.
        homeBinding.restfeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                    Intent act = new Intent(getActivity(), ActivityTwo.class);
                    startActivity(act);
                }
            }
        });

        // Three outcomes: a GROCERY flash with is_enable true shows the dialog; is_enable false,
        // or no flash yet, opens HomeGrocery directly. A flash without is_enable throws and
        // nothing happens.
        homeBinding.mygrocery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    try {
                        if (groceryFlash != null) {
                            if (groceryFlash.getBoolean("is_enable")) {
                                showGroceryDialog();
                            } else {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                    Intent grocery = new Intent(getActivity(), HomeGrocery.class);
                                    startActivity(grocery);
                                }
                            }
                        } else {
                            if (getActivity() != null) {
                                getActivity().finish();
                                Intent grocery = new Intent(getActivity(), HomeGrocery.class);
                                startActivity(grocery);
                            }
                        }
                    } catch (JSONException e) {
                        // A failed lookup only logs the error, and the user stays on this screen.
                        e.printStackTrace();
                    }
                }
            }
        });

        homeBinding.homedelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                    Intent homeDelivery = new Intent(getActivity(), HomeDeliveryApp.class);
                    startActivity(homeDelivery);
                }
            }
        });

        homeBinding.orderMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                    Intent medicine = new Intent(getActivity(), MedicineApp.class);
                    startActivity(medicine);
                }
            }
        });

        homeBinding.eventsFlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                    Intent events = new Intent(getActivity(), EventHome.class);
                    startActivity(events);
                }
            }
        });


        // Opens the same activity as the restaurant tile, but with the "SessionInfo" action so the
        // target can tell the two entry points apart.
        session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                    Intent intend = new Intent(getActivity(), ActivityTwo.class);
                    intend.setAction("SessionInfo");
                    startActivity(intend);
                }
            }
        });
        return view;
    }


    /**
     * Fetches the flash list. Every entry is scanned, so if several are GROCERY the last one wins.
     * An entry without business_type stops the loop but keeps any match found before it.
     */
    private void getFlashMessage() {

        JsonArrayRequest groceryrequest = new JsonArrayRequest(Request.Method.GET, ApiUrls.FLASh, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {
                    if (response.length() > 0) {
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject json = response.getJSONObject(i);
                                String business_type = json.getString("business_type");
                                if (business_type.equals("GROCERY")) {
                                    // Re-reads the same element as json. The stored object keeps
                                    // all its keys, including is_enable and data.
                                    groceryFlash = response.getJSONObject(i);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so groceryFlash keeps its previous value, which is null on first
            // load.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(groceryrequest);
    }

    /**
     * Only reached after groceryFlash was checked as non-null and enabled. OK dismisses the dialog
     * and then opens HomeGrocery. A dialog closed another way, such as with back, leaves the user
     * here.
     */
    private void showGroceryDialog() {

        if (getActivity() != null) {

            final Dialog grocery_dialog = new Dialog(getActivity());
            // A transparent window background lets the grocery_message layout draw its own shape.
            grocery_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            grocery_dialog.setContentView(R.layout.grocery_message);
            Button ok_message = (Button) grocery_dialog.findViewById(R.id.ok_message);
            TextView messageInfo = (TextView) grocery_dialog.findViewById(R.id.title);
            try {
                // A flash without data keeps the layout's default title text.
                String data = groceryFlash.getString("data");
                messageInfo.setText(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            ok_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grocery_dialog.dismiss();
                    if (getActivity() != null) {

                        getActivity().finish();
                        Intent grocery = new Intent(getActivity(), HomeGrocery.class);
                        startActivity(grocery);
                    }

                }
            });
            grocery_dialog.show();
        }
    }

    /**
     * Asks whether the user is queued or seated. Either flag set shows the session card with the
     * restaurant name; otherwise the toolbar and qrscan are shown.
     */
    private void checkFoodieSession() {

        String url = ApiUrls.FOODIE_SESSION;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean inQueue = response.getBoolean("in_queue");
                    boolean inSession = response.getBoolean("in_session");

                    // Example: in_queue false and in_session true gives true, so the card shows
                    // rest_name and toolbar2 and qrscan are hidden.
                    if (inQueue || inSession) {

                        // The response can arrive after the fragment has detached. The
                        // getActivity() check keeps the cast and view updates from running then.
                        if (getActivity() != null) {
                            // Read before any view change, so a missing rest_name throws and
                            // leaves the layout as it was.
                            String restName = response.getString("rest_name");
                            session.setVisibility(View.VISIBLE);
                            sessionCurrent.setText(restName);

                            homeBinding.toolbar2.setVisibility(View.GONE);
                            ((AppHome) getActivity()).qrscan.setVisibility(View.GONE);
                        }
                    } else {
                        if (getActivity() != null) {
                            session.setVisibility(View.GONE);

                            homeBinding.toolbar2.setVisibility(View.VISIBLE);
                            ((AppHome) getActivity()).qrscan.setVisibility(View.VISIBLE);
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
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Posts {"type":"reward"} to FLASH_MESSAGE with the JWT header. Both listeners are empty; only
     * the status code is kept.
     */
    private void reward_flash_seen() {

        JSONObject object = new JSONObject();
        try {
            object.put("type", "reward");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest flash_request = new JsonObjectRequest(Request.Method.POST, ApiUrls.FLASH_MESSAGE, object, new Response.Listener<JSONObject>() {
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
                // Captured before parsing, so the code is recorded even when the body fails to
                // parse.
                seenFlashStatus = response.statusCode;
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
        AppController.getInstance().addToRequestQueue(flash_request);
    }

    /**
     * Registers the device id with the previous username. On status 200 the parse step removes the
     * stored id and sets deviceIdSent, so the post stops repeating on later visits.
     */
    private void sendMyDeviceId(final String deviceId, String previousUser) {
        JSONObject object = new JSONObject();
        try {
            object.put("device_id", deviceId);
            object.put("username", previousUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint is the service URL, port and REST path from AppConstants, followed by
        // "fcm_device/".
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "fcm_device/", object, new Response.Listener<JSONObject>() {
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
                // Once the server has accepted the id, it no longer needs to be sent
                if (response.statusCode == 200) {
                    // Any other status keeps deviceId in preferences, so the next onCreateView
                    // sends it again.
                    edit = prefs.edit();
                    edit.remove("deviceId");
                    edit.putBoolean("deviceIdSent", true);
                    edit.apply();
                }
                // Parsing still runs after the preference update. A body that is not JSON becomes
                // an error, which the empty error listener ignores.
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

}
