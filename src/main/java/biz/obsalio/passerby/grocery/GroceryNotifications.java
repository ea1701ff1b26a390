/*
 * Loads the signed-in user's grocery notifications into a vertical list, one page at a time.
 * onCreateView reads the stored token and sets up the list. When a connection is reported, it
 * resets paging state and requests page 1. getNotifications sends an authorized GET through the
 * shared Volley queue. Its listener turns each "data" item into a NotificationEntryGrocery with a
 * label, a name or message, and a formatted date and time, then appends the page to finalEntries,
 * which backs the adapter. Dragging to the last row requests the next page while pageNo is below
 * total_page, and errors step pageNo back, show an alert or end the session on a 401.
 */
package biz.obsalio.passerby.grocery;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.NotificationEntryGrocery;
import biz.obsalio.passerby.grocery.groceryadapter.GroNotificationAdapter;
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

public class GroceryNotifications extends Fragment
{
    private RecyclerView notifications;
    private GroNotificationAdapter adapter;
    private TextView isGroNotificaation, noNotify;
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private String foodieId, token;
    /**
     * status receives the HTTP status code of each response that reaches parsing; currentItem,
     * scrolledOutItem and totalItem are scratch values refilled from the layout manager on each
     * downward scroll.
     */
    private int status, currentItem, scrolledOutItem, totalItem;

    private DatabaseHelper db;
    private LinearLayoutManager manager;

    private AlertClass alertClass = new AlertClass();
    /**
     * Holds only the page just parsed; it is cleared before a later page is filled and then copied
     * onto finalEntries.
     */
    private ArrayList<NotificationEntryGrocery> tempEntries = new ArrayList<>();
    /**
     * Accumulates every loaded page and is the list handed to the adapter, so pages are appended
     * to it rather than replacing it; it is cleared only when the view is built again.
     */
    private ArrayList<NotificationEntryGrocery> finalEntries = new ArrayList<>();
    private DateTimeUtil setDateTimeUtil=new DateTimeUtil();

    //SimpleDateFormat
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    /**
     * Parses the server time after trimming. Its zone is set to IST whenever a non-empty page
     * arrives, while dateFormat and newFormat keep the device default zone, so shown times are
     * converted into that zone; for example a parsed time of 14:05 in the device zone prints as
     * "02:05 PM" with newFormat.
     */
    private SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat newFormat = new SimpleDateFormat("hh:mm a");

    //pagination
    private int total_page, pageNo = 1;
    /**
     * Set when a drag starts with pages left and cleared as soon as a page request is sent, so a
     * single drag sends at most one request even though onScrolled fires many times.
     */
    private boolean isScroling = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.grocery_notifications, container, false);
        if (getActivity()!=null)
        {
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            db = new DatabaseHelper(getActivity());

            HomeGrocery homeGrocery = (HomeGrocery) getActivity();
            homeGrocery.hideLocation_Home("Notifications");
            ((HomeGrocery) getActivity()).hideOrderTab();
        }

        //fetch token
        token = prefs.getString("token", "");

        //fetch id
        notifications = view.findViewById(R.id.groceryNotificationList);
        // Tells RecyclerView that adapter changes do not alter its own size, so appended pages
        // don't force it to re-measure itself.
        notifications.setHasFixedSize(true);
        noNotify = view.findViewById(R.id.noGroNotification);
        //set layout manager
        manager = new LinearLayoutManager(getActivity());
        notifications.setLayoutManager(manager);

        ((HomeGrocery) getActivity()).makeNotifyclick();

        // checkConnection returns a string, so only the exact value "true" counts as online;
        // otherwise the no-internet alert is shown while attached, no request is made and the list
        // stays empty.
        if (NetworkStatus.checkConnection(getActivity()).equals("true"))
        {
            // The fragment object and its fields outlive its view. When the view is rebuilt, for
            // example on returning from the back stack, earlier entries and page numbers are still
            // present, and clearing them here stops page 1 from being appended after rows already
            // loaded.
            if (tempEntries!=null && tempEntries.size() > 0)
            {
                tempEntries.clear();
            }
            if (finalEntries!=null && finalEntries.size() > 0)
            {
                finalEntries.clear();
            }
            total_page = 0;
            pageNo = 1;
            //send request to get notifications
            getNotifications("1", false);
        }
        else
        {
            if (getActivity()!=null)
            {
                alertClass.noInternetAlert(getActivity());
            }
        }

        return view;
    }

    //method to get data with volley
    private void getNotifications(String page, final boolean isPagination)
    {
        String url;
        // Builds the paged URL and adds the business parameter in the dynamic-link flow; e.g. page
        // "2" gives GROCERY_NOTIFICATIONS + "?page=2", with "&business=" and
        // DYNAMIC_LINK_BUSINESS_ID appended in that flow.
        if (Constants.IS_DYNAMIC_LINK_FLOW)
        {
            url = ApiUrls.GROCERY_NOTIFICATIONS + "?page=" + page + "&business=" + Constants.DYNAMIC_LINK_BUSINESS_ID;
        }
        else
        {
            url = ApiUrls.GROCERY_NOTIFICATIONS + "?page=" + page;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null
                , new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // A reply that arrives after the fragment has left its activity is dropped, since
                // building the adapter needs the activity's application context.
                if (getActivity()!=null && response!=null)
                {
                    try
                    {
                        // A later page starts tempEntries empty so only its rows are appended. The
                        // first page instead reads the page count, and a missing "no_of_pages" key
                        // throws JSONException, which skips the whole page.
                        if (isPagination)
                        {
                            tempEntries.clear();
                        }
                        else
                        {
                            total_page = Integer.parseInt(response.getString("no_of_pages"));
                        }
                        //json array to get data
                        JSONArray jsonArray = response.getJSONArray("data");
                        if (jsonArray.length() > 0)
                        {
                            inputFormat.setTimeZone(TimeZone.getTimeZone("IST"));
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                NotificationEntryGrocery grocery = new NotificationEntryGrocery();
                                //jsonObject
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String notify_type = jsonObject.getString("type");
                                // Each known type maps to a display label, and the five order and
                                // discussion types take "grocery_name" as the name. An unknown
                                // type sets neither field, yet the entry still gets its date,
                                // time, token and invoice and is added.
                                if (notify_type.equals("GroceryOrderConfirm"))
                                {
                                    String groceryName = jsonObject.getString("grocery_name");
                                    grocery.setNotificationType("Order Confirm");
                                    grocery.setGroceryName(groceryName);
                                }
                                else if (notify_type.equals("GroceryOrderReject"))
                                {
                                    String groceryName = jsonObject.getString("grocery_name");
                                    grocery.setNotificationType("Order Rejected");
                                    grocery.setGroceryName(groceryName);
                                }
                                else if (notify_type.equals("GroceryOrderDispatch"))
                                {
                                    String groceryName = jsonObject.getString("grocery_name");
                                    grocery.setNotificationType("Order Dispatched");
                                    grocery.setGroceryName(groceryName);
                                }
                                else if (notify_type.equals("GroceryOrderSettled"))
                                {
                                    String groceryName = jsonObject.getString("grocery_name");
                                    grocery.setNotificationType("Order Delivered");
                                    grocery.setGroceryName(groceryName);
                                }
                                else if (notify_type.equals("GroceryDiscussion"))
                                {
                                    String groceryName = jsonObject.getString("grocery_name");
                                    grocery.setNotificationType("Your Vendor Says");
                                    grocery.setGroceryName(groceryName);
                                }
                                else if (notify_type.equals("General"))
                                {
                                    // General notifications store their "message" text in the name
                                    // field instead of a store name.
                                    String message = jsonObject.getString("message");
                                    grocery.setNotificationType("General");
                                    grocery.setGroceryName(message);
                                }
                                //getting date and time
                                String date = jsonObject.getString("time");
                                // The time is trimmed by DateTimeUtil before parsing with
                                // inputFormat's pattern. If the result does not match, a
                                // ParseException leaves the loop, the rows parsed so far stay in
                                // tempEntries, and the list update and scroll listener below are
                                // skipped for this page.
                                String trimmedDate = setDateTimeUtil.getTrimmedDate(date);
                                //parse
                                Date parsedDate = inputFormat.parse(trimmedDate);
                                //formatted Date
                                String gDate = dateFormat.format(parsedDate);
                                grocery.setoDate(gDate);
                                //formatted time
                                String gTime = newFormat.format(parsedDate);
                                grocery.setoTime(gTime);

                                // A missing "token" or "invoice_no" key throws JSONException,
                                // which abandons the rest of the page the same way.
                                grocery.setOrderToken(jsonObject.getString("token"));
                                grocery.setInvoceNumber(jsonObject.getString("invoice_no"));
                                tempEntries.add(grocery);
                            }
                        }
                        else
                        {
                            //no notification
                            notifications.setVisibility(View.GONE);
                            // An empty page hides the list here, but the check just below shows it
                            // again whenever earlier pages already filled finalEntries, so the
                            // empty message stays up only when nothing has loaded.
                            noNotify.setVisibility(View.VISIBLE);
                        }

                        if (tempEntries.size() > 0 || finalEntries.size() > 0)
                        {
                            notifications.setVisibility(View.VISIBLE);
                            noNotify.setVisibility(View.GONE);
                        }
                        else
                        {
                            notifications.setVisibility(View.GONE);
                            noNotify.setVisibility(View.VISIBLE);
                        }

                        if (!isPagination)
                        {
                            // For the first page a new adapter is built on finalEntries and
                            // attached. Later pages reuse the adapter from page 1 and call
                            // notifyDataSetChanged to redraw all rows, so they depend on page 1
                            // having loaded first.
                            finalEntries.addAll(tempEntries);
                            adapter = new GroNotificationAdapter(finalEntries, getActivity().getApplicationContext());
                            notifications.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            finalEntries.addAll(tempEntries);
                            adapter.notifyDataSetChanged();
                        }

                        // The listener reads pageNo and total_page from the fragment's fields, so
                        // it sees the values set by later responses.
                        notifications.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                // SCROLL_STATE_TOUCH_SCROLL from AbsListView has the value 1, the
                                // same as RecyclerView.SCROLL_STATE_DRAGGING, so this arms paging
                                // when the user starts dragging with pages still left.
                                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                    if (pageNo < total_page) {
                                        isScroling = true;
                                    }
                                }
                            }

                            @Override
                            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                // Only downward movement (positive dy) can lead to loading another
                                // page.
                                if (dy > 0) {
                                    currentItem = manager.getChildCount();
                                    totalItem = manager.getItemCount();
                                    scrolledOutItem = manager.findFirstVisibleItemPosition();

                                    // The end is reached when the visible child count plus the
                                    // first visible position covers the item count. Example: with
                                    // 10 rows loaded and 4 visible from position 6, 4 + 6 = 10 >=
                                    // 10, so with pageNo 1 and total_page 3, page "2" is
                                    // requested.
                                    if (isScroling && ((currentItem + scrolledOutItem) >= totalItem)) {
                                        if (pageNo < total_page) {
                                            // The page number is advanced before the request is
                                            // sent and is stepped back if the request fails.
                                            pageNo = pageNo + 1;
                                            isScroling = false;
                                            getNotifications(String.valueOf(pageNo), true);
                                        }
                                    }
                                }
                            }
                        });
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A failed later page is requested again on the next drag.
                if (isPagination)
                {
                    pageNo = pageNo - 1;
                }
                // Any error that carries an HTTP response is handled only in this branch. A 401
                // ends the session and any other status shows the server error alert. The
                // connection and timeout alerts below apply only when no response came back.
                if (error.networkResponse != null)
                {
                    // The offer table is emptied and the stored id, token, name, location and
                    // filter keys are removed. Then, if still attached, a toast is shown and the
                    // user is sent to LoginActivity.
                    if (error.networkResponse.statusCode == 401)
                    {
                        //empty db
                        db.emptyOfferTable();
                        //clear stored session data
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
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so LoginActivity already reads the keys as removed.
                        edit.apply();

                        if (getActivity()!=null)
                        {
                            //invalid credentials
                            Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                            // The activity is finished before LoginActivity starts, so Back from
                            // the login screen does not return here; the fade animations replace
                            // the default transition.
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                    else if (getActivity()!=null)
                    {
                        alertClass.serverError(getActivity());
                    }
                }
                else if (error instanceof NoConnectionError)
                {
                    if (getActivity()!=null)
                    {
                        alertClass.noConnection(getActivity());
                    }
                }
                else if (error instanceof TimeoutError)
                {
                    if (getActivity()!=null)
                    {
                        alertClass.serverTimeOut(getActivity());
                    }
                }
                else if (error instanceof ServerError)
                {
                    if (getActivity()!=null)
                    {
                        alertClass.serverError(getActivity());
                    }
                }
                else if (error instanceof NetworkError)
                {
                    if (getActivity()!=null)
                    {
                        alertClass.networkError(getActivity());
                    }
                }
            }
        })
        {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
            {
                // Runs before the JSON body is parsed and records the status code in status; the
                // parent method still does the parsing, so the listeners get the same result.
                status = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> header = new HashMap<>();
                // Each notifications request carries the stored token as a JWT Authorization
                // header, using the token read in onCreateView.
                header.put("Authorization", "JWT " + token);
                return header;
            }
        };

        // The shared queue in AppController runs the request, and Volley then calls one of the
        // listeners above on the main thread.
        AppController.getInstance().addToRequestQueue(request);
    }
}
