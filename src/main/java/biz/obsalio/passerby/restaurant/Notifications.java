/*
 * Shows the signed-in user's notifications from a REST endpoint, lets the user clear them all, and
 * opens a related screen when one is tapped. onCreateView reads the token and foodie id from
 * shared preferences, wires the views and fetches the list at once. A swipe-to-refresh fetches
 * again and calls checkHideProgress, which shows a modal dialog plus a 15-second timeout on
 * progressHandle. Each handled response or error dismisses the dialog, stops the spinner and
 * cancels that timeout. A 401 wipes the stored session and sends the user to LoginActivity.
 * clearNotificationCall posts to the same path and hides the list only when parseNetworkResponse
 * recorded status 200.
 */
package biz.obsalio.passerby.restaurant;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.NotificationEntry;
import biz.obsalio.passerby.restaurant.restaurantadapter.NotificationAdapter;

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
import utils.AppConstants;
import utils.NetworkStatus;

public class Notifications extends Fragment{


    RecyclerView notifications;
    /**
     * Filled by getNotificationData and read by the item click listener, so an adapter position
     * indexes straight into this list; it is cleared and refilled on every successful fetch.
     */
    ArrayList<NotificationEntry> entries;
    NotificationAdapter adapter;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    String rest_id;
    String token, foodieId;
    /**
     * ft is reassigned for each navigation from a tapped notification; fm is the manager that
     * holds the R.id.frame container.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    CardView clearNotification;
    AlertDialog alertDialog;
    SwipeRefreshLayout refresh_notification;
    TextView noNotify;
    /**
     * Holds the delayed timeout runnable from checkHideProgress; every handled outcome calls
     * removeCallbacksAndMessages(null) so the "Can't fetch data" toast does not follow data that
     * already arrived.
     */
    Handler progressHandle;
    ProgressDialog progress;
    /**
     * deleteStatus is written in parseNetworkResponse, which Volley runs before delivering
     * onResponse, so the clear-all listener sees the status of its own reply.
     */
    private int status,deleteStatus;
    AlertClass alertClass = new AlertClass();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View indexView = inflater.inflate(R.layout.notifications, container,
                false);

        notifications = (RecyclerView)indexView.findViewById(R.id.notificationList);
        // Same preferences file whose session keys are removed when the server answers 401.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

        clearNotification = (CardView)indexView.findViewById(R.id.clearAll);


        noNotify = (TextView)indexView.findViewById(R.id.noNotification);

        alertDialog = new AlertDialog.Builder(getActivity()).create();

        refresh_notification  = indexView.findViewById(R.id.notify_refresh);
        progressHandle = new Handler();

        ((ActivityTwo)getActivity()).setBottomNavHide();
        ((ActivityTwo)getActivity()).makeNotifyclick();

        progress = new ProgressDialog(getActivity());
        progress.setTitle("Please wait");
        progress.setMessage("Getting Data");
        progress.setCancelable(false); // the user can't dismiss the dialog
        progress.setCanceledOnTouchOutside(false);

        // Read once here; later requests and the clear-all click use these cached values, and an
        // empty string is used when a key is missing.
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid","");
        entries = new ArrayList<>();

        notifications.setHasFixedSize(true);
        notifications.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Used for every fragment replacement started from a tapped notification.
        fm = getFragmentManager();

        // The first load shows neither the progress dialog nor the timeout; only the refresh path
        // calls checkHideProgress.
        getNotificationData();

        refresh_notification.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {



                        // The refresh callback can arrive after the fragment has left its
                        // activity, and the network check and alerts need a Context.
                        if (getActivity() != null) {
                            // checkConnection returns a String, so connectivity is tested by
                            // comparing with "true".
                            if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
                                getNotificationData();
                                // Called after the request is queued; the response and error
                                // handlers dismiss the dialog and cancel the timer it starts.
                                checkHideProgress();
                            } else {
                                // No request is sent, so nothing else would stop the spinner.
                                refresh_notification.setRefreshing(false);
                                alertClass.noInternetAlert(getActivity());

                            }
                        }

                    }
                }
        );


        clearNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the id cached in onCreateView, not a fresh preferences read.
                clearNotificationCall(foodieId);

            }
        });

        return indexView;



    }

    /**
     * Sends a POST with body {"foodie_id": foodieId} to the path that getNotificationData reads
     * with GET, and on a 200 reply switches the screen to the empty state.
     */
    private void clearNotificationCall(String foodieId)
    {
        String URL = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"notification_details";
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("foodie_id",foodieId);

        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with whatever the body holds.
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL,postparams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // onResponse runs only after the body parsed as JSON, and the views change only
                // for exactly 200; a 204 or 201, for example, leaves the list showing. entries is
                // not cleared, so the next fetch decides what is shown.
                if (deleteStatus == 200)
                {
                    notifications.setVisibility(View.GONE);
                    noNotify.setVisibility(View.VISIBLE);
                    clearNotification.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            // Failures leave the screen unchanged and show no message.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Records the status before the body is parsed; if the body is not valid JSON
                // Volley reports an error instead and onResponse never sees this value.
                deleteStatus = response.statusCode;

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The server expects the token after a "JWT " prefix; getNotificationData sends
                // the same header.
                headers.put("Authorization", "JWT " +token );
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Fetches the notification array for the cached foodie id, rebuilds entries and a new adapter,
     * and attaches the click routing; the error handler sorts failures into session expiry, server
     * error or network alerts.
     */
    private void getNotificationData()
    {



        String url = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"notification_details/?foodie="+foodieId;
        JsonArrayRequest notificationRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {


                // If the fragment is detached the response is dropped without touching the views.
                if (getActivity() != null) {
                    if (response != null) {
                        progress.dismiss();
                        refresh_notification.setRefreshing(false);
                        progressHandle.removeCallbacksAndMessages(null);
                        // Clearing before refilling keeps a refresh from duplicating earlier
                        // entries.
                        entries.clear();
                        // An empty array goes to the else branch, which shows the no-notification
                        // text but leaves the clear-all card at its earlier visibility.
                        if (response.length()>0) {
                            notifications.setVisibility(View.VISIBLE);
                            noNotify.setVisibility(View.GONE);
                            clearNotification.setVisibility(View.VISIBLE);
                            try{
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject object = response.getJSONObject(i);

                                    // getString throws if a field is missing, and the catch sits
                                    // outside the loop, so one bad object stops parsing; the
                                    // entries read before it are still shown.
                                    String type = object.getString("type");

                                    // An unknown type adds an entry with no fields set; its type
                                    // stays null, so the click handler returns at once for it.
                                    NotificationEntry entry = new NotificationEntry();

  // Only offer notifications carry offer_id, which a tap passes to the offer detail screen.
  if (type.equals("MyOffer")) {
      entry.setNotification_header(object.getString("notification_header"));
      entry.setNotification_body(object.getString("notification_desc"));
      entry.setType(object.getString("type"));
      entry.setOffer_id(object.getString("offer_id"));
      entry.setDate(object.getString("notification_date"));
      entry.setTime(object.getString("notification_time"));

  }
  else if(type.equals("TableAssigned"))
  {
      entry.setNotification_header(object.getString("notification_header"));
      entry.setNotification_body(object.getString("notification_desc"));
      entry.setType(object.getString("type"));
      entry.setDate(object.getString("notification_date"));
      entry.setTime(object.getString("notification_time"));
      entry.setFoodie_id(object.getString("foodie_id"));
      // getBoolean accepts a JSON boolean or the strings "true"/"false"; the flag decides whether
      // a tap opens the queue or a "Booking already completed." dialog.
      entry.setSessionActive(object.getBoolean("in_session"));

  }
  else if(type.equals("OrderSettled"))
  {
      entry.setNotification_header(object.getString("notification_header"));
      entry.setNotification_body(object.getString("notification_desc"));
      entry.setType(object.getString("type"));
      entry.setDate(object.getString("notification_date"));
      entry.setTime(object.getString("notification_time"));
      entry.setFoodie_id(object.getString("foodie_id"));
      // order_id and notification_date become the order_id and bill_date arguments of OrderBill.
      entry.setOrder_id(object.getString("order_id"));
  }

                                    entries.add(entry);
                                }

                            }catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                                // create an Object for Adapter
                                adapter = new NotificationAdapter(entries,getActivity().getApplicationContext());

                                // set the adapter object to the Recyclerview
                                notifications.setAdapter(adapter);
                                // A new adapter is made on each fetch, so the click listener below
                                // must be attached again every time.
                                adapter.notifyDataSetChanged();

                                // The listener reads entries at click time, so it always sees the
                                // list from the latest fetch.
                                adapter.setOnItemClickListener(new NotificationAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {

                                        String type= entries.get(position).getType();
                                        // Null for entries whose type matched none of the three
                                        // parsed kinds.
                                        if (type == null) {
                                            return;
                                        }
                                        if(type.equals("MyOffer"))
                                        {
                                            String offerId = entries.get(position).getOffer_id();
                                            SeeOfferDetail_Notification seeOfferDetail = new SeeOfferDetail_Notification();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("offerid",offerId);
                                            seeOfferDetail.setArguments(bundle);

                                            // Replaces the fragment in R.id.frame and names the
                                            // back-stack entry after the fragment being replaced,
                                            // which lets Back return here.
                                            ft = fm.beginTransaction();
                                            ft.replace(R.id.frame, seeOfferDetail);
                                            Fragment f = fm.findFragmentById(R.id.frame);
                                            ft.addToBackStack(f.toString());
                                            ft.commit();
                                            ((ActivityTwo)getActivity()).makeNotifyUnclick();

                                        }
                                        else if (type.equals("TableAssigned"))
                                        {
                                            // in_session true opens the queue screen and selects
                                            // the scan tab in the activity; false only shows a
                                            // message.
                                            if (entries.get(position).isSessionActive()) {
                                                Queue queue = new Queue();
                                                ft = fm.beginTransaction();
                                                ft.replace(R.id.frame, queue);
                                                Fragment f = fm.findFragmentById(R.id.frame);
                                                ft.addToBackStack(f.toString());
                                                ft.commit();
                                                ((ActivityTwo)getActivity()).makeNotifyUnclick();
                                                ((ActivityTwo)getActivity()).makeScanQrSelected();
                                            }
                                            else {
                                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                                alertDialogBuilder.setMessage("Booking already completed.")
                                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                                alertDialog.dismiss();
                                                            }
                                                        });
                                                alertDialogBuilder.show();
                                            }
                                        }
                                        else if(type.equals("OrderSettled"))
                                        {
                                            Bundle bundle = new Bundle();

                                            // The bill date is the notification's date as sent by
                                            // the server, not a separate bill field.
                                            bundle.putString("order_id",entries.get(position).getOrder_id());
                                            bundle.putString("bill_date",entries.get(position).getDate());
                                            OrderBill orderBill = new OrderBill();
                                            orderBill.setArguments(bundle);
                                            ft = fm.beginTransaction();
                                            ft.replace(R.id.frame, orderBill);

                                            Fragment f = fm.findFragmentById(R.id.frame);

                                            ft.addToBackStack(f.toString());
                                            ft.commit();
                                        }


                                    }

                                });
                        }
                        else {
                                notifications.setVisibility(View.GONE);
                                noNotify.setVisibility(View.VISIBLE);
                            }
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Once a response has arrived, 401 is treated as an expired session and any other
                // status is shown as a server error.
                if (error.networkResponse != null)
                {
                    // Any reply with status 401 is treated as an expired session: stored login
                    // data and saved filter choices are removed before returning to login.
                    if (error.networkResponse.statusCode == 401)
                    {
                        progress.dismiss();
                        refresh_notification.setRefreshing(false);
                        progressHandle.removeCallbacksAndMessages(null);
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
                        // apply writes asynchronously, so the login screen started next may begin
                        // before the write reaches disk.
                        edit.apply();
                        if (getActivity() != null) {
                            // finish only schedules the activity to close, so getActivity() is
                            // still usable for the intent and transition that follow.
                            getActivity().finish();
                            Intent gotologin = new Intent(getActivity(), LoginActivity.class);
                            startActivity(gotologin);
                            getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                        }
                    }
                    else {
                        // Any other HTTP status that came with a response, such as 500 or 404, is
                        // shown as a server error.
                        progress.dismiss();
                        progressHandle.removeCallbacksAndMessages(null);
                        refresh_notification.setRefreshing(false);
                        alertClass.serverError(getActivity());
                    }


                } else if (error instanceof NoConnectionError) {
                    progress.dismiss();
                    progressHandle.removeCallbacksAndMessages(null);
                    refresh_notification.setRefreshing(false);
                    alertClass.noConnection(getActivity());

                } else if (error instanceof TimeoutError) {
                    progress.dismiss();
                    progressHandle.removeCallbacksAndMessages(null);
                    refresh_notification.setRefreshing(false);
                    alertClass.serverTimeOut(getActivity());

                }
                else if (error instanceof ServerError) {
                    progress.dismiss();
                    progressHandle.removeCallbacksAndMessages(null);
                    refresh_notification.setRefreshing(false);
                    alertClass.serverError(getActivity());

                } else if (error instanceof NetworkError) {
                    // Errors matching no branch, such as a ParseError for a malformed array, leave
                    // the dialog and spinner as they are; after a refresh the 15-second timer then
                    // dismisses the dialog and shows the toast.
                    progress.dismiss();
                    progressHandle.removeCallbacksAndMessages(null);
                    refresh_notification.setRefreshing(false);
                    alertClass.networkError(getActivity());
                }

            }
        })
        {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();

                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        // Queued on the app-wide Volley queue; Volley delivers both callbacks on the main thread,
        // so they may touch the views directly.
        AppController.getInstance().addToRequestQueue(notificationRequest);

    }

    @Override
    public void onDestroyView() {
        // Cancels a pending timeout so its toast does not run after the view is gone.
        progressHandle.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Shows the blocking dialog and schedules a fallback: if no handled response cancels it within
     * 15000 ms, the dialog is dismissed and a retry toast appears.
     */
    private void checkHideProgress() {
        progress.show();
        Runnable dismissProgress = new Runnable() {
            @Override
            public void run() {
                if(progress != null) {
                    progress.dismiss();
                }
                Toast.makeText(getActivity(),"Can't fetch data.Try again later",Toast.LENGTH_SHORT).show();
            }
        };
        // 15000 ms is 15 seconds, the longest a refresh waits before the fallback runs.
        progressHandle.postDelayed(dismissProgress,15000);
    }
}
