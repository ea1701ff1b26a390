/*
 * Shows the user's home-delivery order notifications in a paged RecyclerView, fetched one page at
 * a time from a GET endpoint that takes a JWT header. onCreateView resets the paging state and
 * asks for page 1. getNotifications parses each page into tempEntries, appends them to
 * finalEntries behind the adapter, and adds a scroll listener that asks for the next page when a
 * downward drag reaches the end. The first response sets total_page, and pageNo, total_page and
 * isScroling are shared by the listener and the callbacks. A 401 clears the stored session and
 * opens login; other typed Volley failures show an alert.
 */
package biz.obsalio.passerby.homedelivery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.homedelivery.homedeliveryadapter.HomeDelNotificationAdapter;
import biz.obsalio.passerby.homedelivery.modelhomedelivery.NotificationEntryHomeDel;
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
import com.android.volley.toolbox.JsonObjectRequest;

import database.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.DateTimeUtil;
import utils.NetworkStatus;

public class HomeDeliveryNotifications extends Fragment {
    /**
     * Holds the "myPrefs" store; its "token" value authorizes every request, and its session keys
     * are removed on a 401.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    DatabaseHelper db;
    TextView noNotify;
    String foodieId,token;
    RecyclerView notifications;
    HomeDelNotificationAdapter adapter;
    LinearLayoutManager manager;
    AlertDialog alertDialog;
    /**
     * The first three are layout counts refreshed in onScrolled; total_page comes from
     * "no_of_pages" in the first page's response.
     */
    int currentItem,totalItem,scrolledOutItem,total_page;
    private int status;
    FragmentTransaction ft;
    FragmentManager fm;
    AlertClass alertClass = new AlertClass();

    /**
     * tempEntries holds only the rows parsed from the latest page, while finalEntries gathers
     * every page and is the list the adapter was built on, so later pages must be appended to this
     * same list object.
     */
    ArrayList<NotificationEntryHomeDel> tempEntries = new ArrayList<>();
    ArrayList<NotificationEntryHomeDel> finalEntries = new ArrayList<>();


    DateTimeUtil setDateTimeUtil = new DateTimeUtil();
    /**
     * inputFormat reads server times and gets the IST zone before parsing, while the two output
     * formats use the device zone, so an IST time is shown in local time. In the IST zone,
     * "14:30:00" comes out of newFormat as "02:30 PM".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat newFormat = new SimpleDateFormat("hh:mm a");

    /**
     * pageNo is the last page requested; isScroling arms one next-page load once a drag starts
     * while pages remain.
     */
    int pageNo = 1;
    boolean isScroling = false;

    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.home_delivery_notifications,container,false);
        // The cast to HomeDeliveryApp assumes this fragment is only hosted by that activity.
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            ((HomeDeliveryApp) getActivity()).hideLocation_HomeDelivery("Notifications");
            ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
        }
        db = new DatabaseHelper(getActivity());
        // The token is read once per view creation; if none is stored, the header carries an empty
        // token.
        token = prefs.getString("token", "");
        noNotify = (TextView)v.findViewById(R.id.noGroNotification);
        notifications = (RecyclerView)v.findViewById(R.id.groceryNotificationList);
        notifications.setHasFixedSize(true);
        manager = new LinearLayoutManager(getActivity());
        notifications.setLayoutManager(manager);

        // checkConnection returns a string, and only the exact value "true" starts a load.
        String connection = NetworkStatus.checkConnection(getActivity());
        ((HomeDeliveryApp) getActivity()).makeNotifyclick();

        if (connection.equals("true")) {

            // Fragment fields outlive a recreated view, so without clearing, a return to this
            // screen would show old rows twice.
            if (tempEntries != null && tempEntries.size() > 0) {
                tempEntries.clear();
            }
            if (finalEntries != null && finalEntries.size() > 0) {
                finalEntries.clear();
            }
            total_page=0;
            pageNo = 1;

            // Page 1 is requested with scroll false, so its response reads total_page and builds a
            // new adapter.
            getNotifications("1",false);

        } else {
            alertClass.noInternetAlert(getActivity());

        }

        return v;
    }

    /**
     * A page number goes in the query string; scroll is false for the first load and true for each
     * later page.
     */
    private void getNotifications(String page, boolean scroll) {

        String apiNotification = ApiUrls.HOMEDELIVERY_NOTIFICATIONS + "?page=" + page;
        JsonObjectRequest objReq = new JsonObjectRequest(Request.Method.GET, apiNotification, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // A response can arrive after the fragment has left its activity; all UI
                        // work is skipped then.
                        if (getActivity() != null) {
                            if (response != null) {
                                try {

                                    // On later pages tempEntries is emptied so only the new rows
                                    // are appended. On the first page a missing or non-numeric
                                    // "no_of_pages" throws, and the whole page is dropped.
                                    if (scroll) {
                                        tempEntries.clear();
                                    } else {
                                        total_page = Integer.parseInt(response.getString("no_of_pages"));
                                    }

                                    JSONArray data = response.getJSONArray("data");
                                    if (data.length() > 0) {
                                        inputFormat.setTimeZone(TimeZone.getTimeZone("IST"));

                                        for (int i = 0; i < data.length(); i++) {
                                            try {
                                            NotificationEntryHomeDel entry = new NotificationEntryHomeDel();

                                            JSONObject object = data.getJSONObject(i);
                                            String restName = object.getString("rest_name");
                                            String type = object.getString("type");

                                            // An unknown type leaves the label and restaurant name
                                            // unset, but the row is still added if its time, token
                                            // and invoice number parse.
                                            if (type.equals("RestHomeOrderConfirm")) {
                                                entry.setNotificationType("Order Confirm");

                                                entry.setGroceryName(restName);

                                            } else if (type.equals("RestHomeOrderReject")) {
                                                entry.setNotificationType("Order Rejected");

                                                entry.setGroceryName(restName);

                                            } else if (type.equals("RestHomeOrderDispatch")) {
                                                entry.setNotificationType("Order Dispatched");

                                                entry.setGroceryName(restName);

                                            } else if (type.equals("RestHomeOrderSettled")) {
                                                entry.setNotificationType("Order Delivered");


                                                entry.setGroceryName(restName);

                                            }

                                            String date = object.getString("time");
                                            String trimmedDT = setDateTimeUtil.getTrimmedDate(date);
                                            // A missing key or unparseable time skips only that
                                            // row; the other rows of the page are still added.
                                            Date dt = inputFormat.parse(trimmedDT);
                                            String outputDate = dateFormat.format(dt);
                                            String outputTime = newFormat.format(dt);

                                            entry.setoDate(outputDate);
                                            entry.setoTime(outputTime);
                                            // The order token and invoice number are required; a
                                            // row missing either is skipped by the catch below.
                                            entry.setOrderToken(object.getString("token"));
                                            entry.setInvoceNumber(object.getString("invoice_no"));


                                            tempEntries.add(entry);
                                            } catch (JSONException | ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // An empty later page never hides rows already shown; the
                                        // empty text appears only when nothing has been loaded.
                                        if (tempEntries.size() > 0) {
                                            notifications.setVisibility(View.VISIBLE);
                                            noNotify.setVisibility(View.GONE);
                                        } else if (finalEntries.isEmpty()) {
                                            notifications.setVisibility(View.GONE);
                                            noNotify.setVisibility(View.VISIBLE);
                                        }
                                    } else if (finalEntries.isEmpty()) {
                                        notifications.setVisibility(View.GONE);
                                        noNotify.setVisibility(View.VISIBLE);
                                    }

                                    // The first load binds a fresh adapter to finalEntries; later
                                    // loads reuse the adapter made then and only notify it of the
                                    // larger list.
                                    if (!scroll) {
                                        finalEntries.addAll(tempEntries);
                                        adapter = new HomeDelNotificationAdapter(finalEntries, getActivity().getApplicationContext());
                                        notifications.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        finalEntries.addAll(tempEntries);
                                        adapter.notifyDataSetChanged();
                                    }


                                    notifications.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        @Override
                                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                            super.onScrollStateChanged(recyclerView, newState);

                                            // The AbsListView constant has the value 1, the same
                                            // value RecyclerView uses for its dragging state, so
                                            // this fires when a touch drag begins.
                                            if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                                if (pageNo < total_page) {
                                                    isScroling = true;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                            super.onScrolled(recyclerView, dx, dy);

                                            // Only downward scrolls check for the end of the list.
                                            if (dy > 0) {
                                                currentItem = manager.getChildCount();
                                                totalItem = manager.getItemCount();
                                                scrolledOutItem = manager.findFirstVisibleItemPosition();

                                                // Example: with 10 items, 4 of them on screen and
                                                // the first visible at position 6, 6 + 4 >= 10, so
                                                // page 2 is requested if total_page is at least 2.
                                                if (isScroling && (currentItem + scrolledOutItem >= totalItem)) {
                                                    if (pageNo < total_page) {
                                                        pageNo++;
                                                        // Clearing the flag first means one drag starts at
                                                        // most one request; the next drag arms it again.
                                                        isScroling = false;
                                                        getNotifications(String.valueOf(pageNo), true);
                                                    }
                                                }
                                            }
                                        }
                                    });

                                } catch (JSONException e) {
                                    // A malformed top-level response is only logged, so the list
                                    // keeps whatever it showed before.
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed later page takes back its pageNo step, so the next drag asks
                        // for the same page again.
                        if (scroll) {
                            pageNo--;
                        }
                        // Only a 401 is handled here; any other failure, with or without a
                        // response, goes to the typed branches below.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            // A 401 wipes the cached offer table and the stored login, name and
                            // filter preferences before going to login.
                            int statuscode = error.networkResponse.statusCode;
                            if (statuscode == 401) {

                                db.emptyOfferTable();

                                edit = prefs.edit();
                                edit.remove("foodieid");
                                edit.remove("token");
                                edit.remove("fName");
                                edit.remove("lName");
                                edit.remove("spinner");
                                edit.remove("place");
                                edit.remove("filter");
                                edit.remove("filterval");
                                // apply writes the removals asynchronously, so they stay in memory
                                // for any reads that follow.
                                edit.apply();

                                if(getActivity() != null) {
                                    Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                                    // The activity is finished and login started, with a fade
                                    // animation, so back navigation cannot return to a screen
                                    // whose session has expired.
                                    getActivity().finish();
                                    Intent i = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(i);
                                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }

                            }
                        } else if (error instanceof NoConnectionError) {
                            if (getActivity() != null) {
                                alertClass.noConnection(getActivity());
                            }
                        } else if (error instanceof TimeoutError) {
                            if (getActivity() != null) {
                                alertClass.serverTimeOut(getActivity());
                            }
                        } else if (error instanceof ServerError) {
                            if (getActivity() != null) {
                                alertClass.serverError(getActivity());
                            }
                        } else if (error instanceof NetworkError) {
                            if (getActivity() != null) {
                                alertClass.networkError(getActivity());
                            }
                        }

                    }
                }
        ) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's worker thread before parsing and records the HTTP status of
                // every response that reaches parsing.
                status = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token is sent with a "JWT " prefix; a new map is built on each call.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        // Uses the app-wide queue; Volley delivers both listeners on the main thread, so they can
        // change views directly.
        AppController.getInstance().addToRequestQueue(objReq);
    }
}
