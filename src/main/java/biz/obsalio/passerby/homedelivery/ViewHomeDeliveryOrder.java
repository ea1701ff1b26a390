/*
 * Shows one home delivery order in a list and lets the customer ask the restaurant for attention
 * while the order is open. onCreateView reads the order id, address and session values, then
 * getOrderDetail fetches the items, fills entries, sums order_item_total and shows or hides the
 * service button based on the order status. A tap on the service button opens a dialog whose
 * single option calls getService and starts BroadcastService. That service's countdown broadcasts
 * land in millisUntilFinished, and while the service runs, later taps only show a toast with the
 * remaining time.
 */
package biz.obsalio.passerby.homedelivery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.BroadcastService;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.homedelivery.homedeliveryadapter.HomedeliveryOrderDetailAdapter;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

public class ViewHomeDeliveryOrder extends Fragment {
    RecyclerView orderDetail;
    /**
     * Rows shown by the adapter, built from the order-detail response and cleared before each
     * fetch.
     */
    ArrayList<MenuEntry> entries = new ArrayList<>();
    HomedeliveryOrderDetailAdapter adapter;
    AlertClass alertClass = new AlertClass();
    ImageView servic_button;
    AlertDialog alertDialog;
    /**
     * orderId and order_address come from the fragment arguments; token and foodieId come from the
     * "myPrefs" preferences and are sent with both requests.
     */
    String orderId, token, order_address, foodieId;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    /**
     * Sum of item_total over items whose item_status is not "Rejected", reset to 0 before each
     * fetch.
     */
    float order_item_total;
    TextView order_total, delivery_address;
    Dialog dialog;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * HTTP status of the last service request, written in parseNetworkResponse before onResponse
     * reads it.
     */
    int srviceStatus;
    /**
     * Remaining countdown from the most recent broadcast; 0 until the first one arrives.
     */
    long millisUntilFinished;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so each
        // teardown callback wraps it and ignores the exception; onPause has usually unregistered
        // it before onStop runs.
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume so the remaining time keeps updating while the fragment is
        // visible, paired with the unregister in onPause.
        getActivity().registerReceiver(broadcastReceiver,new IntentFilter("your_package_name.countdown_br"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }

    // Receives the remaining countdown time from BroadcastService
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only records the remaining time; nothing on screen changes until the next tap on the
            // service button reads it.
            updateGUI(intent);
        }
    };

    /**
     * The service button's tap: the dialog, the request and the BroadcastService countdown.
     * HomeDeliveryOrderDetail sets it on its own service button.
     */
    final View.OnClickListener serviceCall = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While BroadcastService runs, no new request can be made; the toast uses the last
            // broadcast value, e.g. 125000 ms shows "Next Service Call after 2:05 minutes".
            if (((HomeDeliveryApp) getActivity()).isMyServiceRunning(BroadcastService.class)) {
                String time = millisecondsToTime(millisUntilFinished);
                Toast.makeText(getActivity(), "Next Service Call after " + time,Toast.LENGTH_SHORT).show();
            } else {
                // Kept in a field so the callbacks in getService can dismiss it after the request
                // finishes.
                dialog = new Dialog(getActivity());
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.service_dialog);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageView water = (ImageView) dialog.findViewById(R.id.water);
                ImageView bill = (ImageView) dialog.findViewById(R.id.bill);
                ImageView attension = (ImageView) dialog.findViewById(R.id.attention);
                // The shared service_dialog layout is cut down to one option: the bill image
                // becomes the attention icon with the label "Attention", and the water and
                // attention images and two texts are hidden.
                bill.setImageResource(R.drawable.attention);
                attension.setVisibility(View.GONE);
                water.setVisibility(View.GONE);
                TextView billtext = (TextView) dialog.findViewById(R.id.billtext);
                TextView textView41 = (TextView) dialog.findViewById(R.id.textView41);
                TextView textView38 = (TextView) dialog.findViewById(R.id.textView38);
                textView41.setVisibility(View.GONE);
                textView38.setVisibility(View.GONE);
                billtext.setText("Attention");
                bill.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request is sent first, then the receiver is registered and the
                        // service started, so later taps hit the running-service branch until the
                        // countdown ends.
                        getService("Attention Required");
                        getActivity().registerReceiver(broadcastReceiver,new IntentFilter("your_package_name.countdown_br"));
                        getActivity().startService(new Intent(getActivity(), BroadcastService.class));
                    }
                });
            }
        }
    };

    /**
     * Reads arguments and preferences before the first request, because getOrderDetail and
     * serviceCall use orderId, token and foodieId as set here.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.view_home_delivery_order, container, false);
        fm = getFragmentManager();

        // Without arguments, orderId and order_address stay null and the address view shows no
        // text.
        if (getArguments() != null) {
            orderId = getArguments().getString("orderid", "");
            order_address = getArguments().getString("order_address", "");
        }

        delivery_address = (TextView) view.findViewById(R.id.deliveredAddress);

        // An empty token or customer id is still sent as is; a 401 reply then leads to the logout
        // path in the error listeners.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");

        orderDetail = (RecyclerView) view.findViewById(R.id.orderDeliveredDetail);
        orderDetail.setHasFixedSize(true);

        // Setting the change duration and then removing the animator means the adapter swaps in
        // getOrderDetail redraw rows without animation.
        orderDetail.getItemAnimator()
                .setChangeDuration(0);
        orderDetail.setItemAnimator(null);
        orderDetail.setLayoutManager(
                new LinearLayoutManager(getActivity()));

        delivery_address.setText(order_address);
        servic_button = (ImageView) view.findViewById(R.id.serv_btn);
        order_total = (TextView) view.findViewById(R.id.order_total);

        alertDialog = new AlertDialog.Builder(getActivity()).create();

        // The order is only fetched when NetworkStatus reports "true"; otherwise the no-internet
        // alert shows and the list stays empty.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            if (entries.size() > 0) {
                entries.clear();
            }
            // Reset together with the list so a recreated view does not add the item totals a
            // second time.
            order_item_total = 0;
            getOrderDetail(orderId);
        } else {
            alertClass.noInternetAlert(getActivity());
        }

        servic_button.setOnClickListener(serviceCall);

        return view;
    }

    /**
     * Posts a service message for the current order and reports the result in a dialog. type
     * becomes the "message" field; the only caller passes "Attention Required".
     */
    private void getService(String type) {
        JSONObject body = new JSONObject();
        // A failed put is only logged, and the request is still sent with whatever fields were
        // set.
        try {
            body.put("message", type);
            body.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The customer id goes in the query string, while the order id travels in the JSON body.
        String url = ApiUrls.HOME_DELIVERY_REQUEST_SERVICE + "?customer=" + foodieId;
        JsonObjectRequest REQUEST = new JsonObjectRequest(Request.Method.POST, url, body, new com.android.volley.Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {
                // Only an exact 200 closes the service dialog and confirms; any other success
                // code, such as 201, leaves the dialog open with no message.
                if (srviceStatus == 200) {
                    dialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Service request sent to Restaurant.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            alertDialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }

        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // With a networkResponse the status code picks the alert; without one the Volley
                // error class does. An error that is none of the four checked classes shows
                // nothing and leaves the dialog open.
                if (error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    // 401 ends the session: it removes the stored login and filter keys, finishes
                    // the host activity and opens LoginActivity, but leaves the service dialog as
                    // it is.
                    if (statusCode == 401) {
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
                        edit.apply();
                        // The fragment may already be detached when the reply arrives, and then
                        // there is no activity to finish or start from.
                        if (getActivity() != null) {
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    } else if (statusCode == 500) {
                        dialog.dismiss();
                        alertClass.serverError(getActivity());
                    } else {
                        dialog.dismiss();
                        alertClass.something_wrong(getActivity());
                    }
                } else {
                    if (error instanceof NoConnectionError) {
                        dialog.dismiss();
                        alertClass.noConnection(getActivity());
                    } else if (error instanceof TimeoutError) {
                        dialog.dismiss();
                        alertClass.serverTimeOut(getActivity());
                    } else if (error instanceof ServerError) {
                        dialog.dismiss();
                        alertClass.serverError(getActivity());
                    } else if (error instanceof NetworkError) {
                        dialog.dismiss();
                        alertClass.networkError(getActivity());
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Both requests authenticate with the stored token in a "JWT <token>"
                // Authorization header.
                headers.put("Authorization", "JWT " + token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs before onResponse is delivered, so the listener sees the status code of
                // this same response.
                srviceStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

        };
        AppController.getInstance().addToRequestQueue(REQUEST);
    }
    /**
     * Loads the items of one order into entries and updates the total and the service button. The
     * response is a JSON array with one object per item, each carrying the order's status as well.
     */
    private void getOrderDetail(String OrderId) {
        String url = ApiUrls.HOME_DELIVERY_ORDER_DETAIL + "?order_id=" + OrderId;
        JsonArrayRequest REQUEST = new JsonArrayRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        // Skips all UI work if the fragment left its activity while the request
                        // was in flight.
                        if (getActivity() != null) {
                            if (response != null) {
                                if (response.length() > 0) {
                                    // Each element is parsed on its own, so an object with a
                                    // missing key is logged and left out without stopping the
                                    // rest; the total and list are refreshed after each element.
                                    for (int i = 0; i < response.length(); i++) {
                                        try {
                                            JSONObject jsonObject = response.getJSONObject(i);
                                            MenuEntry menuEntry = new MenuEntry();
                                            menuEntry.setMenu_id(jsonObject.getString("item_id"));
                                            menuEntry.setMenuName(jsonObject.getString("item_name"));
                                            menuEntry.setMenuRate(jsonObject.getString("item_rate"));
                                            menuEntry.setQuantity(jsonObject.getString("item_quantity"));
                                            menuEntry.setOrder_status(jsonObject.getString("order_status"));
                                            menuEntry.setItem_status(jsonObject.getString("item_status"));
                                            menuEntry.setItem_total_wdtax(jsonObject.getString("item_total"));
                                            // Rejected items appear in the list but add nothing to
                                            // the total, e.g. an accepted "120.5" and a rejected
                                            // "80" show "Total: ₹120.50".
                                            if (!jsonObject.getString("item_status").equals("Rejected")) {
                                                order_item_total += Float.parseFloat(jsonObject.getString("item_total"));
                                            }
                                            entries.add(menuEntry);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (getActivity() != null) {
                                            order_total.setText("Total: ₹" + String.format("%.2f", order_item_total));
                                            adapter = new HomedeliveryOrderDetailAdapter(getActivity().getApplicationContext(), entries);
                                            orderDetail.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    // The first entry's order_status sets the button: hidden for
                                    // Settled or Rejected, shown for Processing or Unsettled, and
                                    // any other status leaves it as the layout set it. An empty
                                    // array skips all of this and leaves the list and total
                                    // unchanged.
                                    if (entries.get(0).getOrder_status().equals("Settled")) {
                                        servic_button.setVisibility(View.GONE);
                                    } else if (entries.get(0).getOrder_status().equals("Rejected")) {
                                        servic_button.setVisibility(View.GONE);
                                    } else if (entries.get(0).getOrder_status().equals("Processing")) {
                                        servic_button.setVisibility(View.VISIBLE);
                                    } else if (entries.get(0).getOrder_status().equals("Unsettled")) {
                                        servic_button.setVisibility(View.VISIBLE);
                                    }

                                }


                            } else {
                                // Only a null array reaches this alert; an empty array shows
                                // nothing.
                                alertClass.something_wrong(getActivity());
                            }
                        }
                    }

                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    // Same logout flow as in getService, but it also clears the location and
                    // distance-filter keys.
                    if (statusCode == 401) {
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
                    } else if (statusCode == 500) {
                        alertClass.serverError(getActivity());
                    } else {
                        alertClass.something_wrong(getActivity());
                    }
                } else {
                    if (error instanceof NoConnectionError) {
                        alertClass.noConnection(getActivity());
                    } else if (error instanceof TimeoutError) {
                        alertClass.serverTimeOut(getActivity());
                    } else if (error instanceof ServerError) {
                        alertClass.serverError(getActivity());
                    } else if (error instanceof NetworkError) {
                        alertClass.networkError(getActivity());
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
        AppController.getInstance().addToRequestQueue(REQUEST);
    }

    /**
     * Intents without extras are ignored, so the previous remaining time is kept; a missing
     * "countdown" extra reads as 0.
     */
    private void updateGUI(Intent intent) {
        if (intent.getExtras() != null) {
            millisUntilFinished = intent.getLongExtra("countdown", 0);
        }
    }

    /**
     * Converts milliseconds to "m:ss minutes" using whole seconds, e.g. 65000 gives 65 s, minute 1
     * and sec "5", so the result is "1:05 minutes".
     */
    private String millisecondsToTime(long millisec) {
        long seconds = millisec / 1000;
        long minute = seconds / 60;
        String sec =Long.toString(seconds % 60);
        // seconds % 60 has at most two digits, so the substring keeps the value as it is and only
        // a single digit gets a leading zero; minutes are not padded and can go past 59.
        sec = sec.length() >= 2 ? sec.substring(0, 2) : "0" + sec;
        return minute + ":" + sec + " minutes";
    }
}
