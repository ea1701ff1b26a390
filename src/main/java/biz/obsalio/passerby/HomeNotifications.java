/*
 * Shows the user's notifications as a paged list loaded from ALL_NOTIFICATIONS. onCreateView
 * clears both lists and requests page 1. Each response parses one page into tempList and appends
 * it to finalList, which the adapter displays. A scroll listener asks for the next page when the
 * user drags down to the end and pageNo is below total_page. On error, pageNo is rolled back; a
 * 401 clears the stored login and opens the login screen.
 */
package biz.obsalio.passerby;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.commonmodel.NotificationEntryGrocery;
import biz.obsalio.passerby.grocery.groceryadapter.GroNotificationAdapter;
import biz.obsalio.passerby.login.LoginActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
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

public class HomeNotifications extends Fragment {


    SharedPreferences prefs;
    DatabaseHelper db;
    SharedPreferences.Editor edit;
    String token, foodieId;
    TextView noNotificationtxt;
    AlertClass alertClass = new AlertClass();
    RecyclerView notifications;
    LinearLayoutManager manager;
    /**
     * tempList holds only the page being parsed. finalList grows with every page and is the
     * adapter's backing list, so it is appended to and never replaced.
     */
    ArrayList<NotificationEntryGrocery> tempList = new ArrayList<NotificationEntryGrocery>();
    ArrayList<NotificationEntryGrocery> finalList = new ArrayList<NotificationEntryGrocery>();

    GroNotificationAdapter adapter;
    DateTimeUtil setDateTimeUtil = new DateTimeUtil();

    /**
     * The server time is parsed with inputFormat after trimming, then shown as day-month-year and
     * as 12-hour time with AM/PM. Month names and the marker follow the device's default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat newFormat = new SimpleDateFormat("hh:mm a");

    /**
     * pageNo is the last requested page and starts at 1. total_page is set only from the first
     * page's no_of_pages. isScroling is set only when a drag starts while more pages remain.
     */
    int totalItem, scrolledOutItem, currentItem, total_page, pageNo = 1;
    boolean isScroling = false;
    private int status;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_notifications, container, false);

        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // Used only to empty the offer table when the session has expired.
        db = new DatabaseHelper(getActivity());
        token = prefs.getString("token", "");


        noNotificationtxt = (TextView) view.findViewById(R.id.noHomeNotifications);

        notifications = (RecyclerView) view.findViewById(R.id.notifctionlist);
        notifications.setHasFixedSize(true);
        manager = new LinearLayoutManager(getActivity());
        ((AppHome) getActivity()).makeNotifyclick();

        notifications.setLayoutManager(manager);
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {

            // The lists are fragment fields, so they can still hold entries from an earlier view
            // of this fragment. Clearing them stops the entries from appearing twice.
            if (tempList != null && tempList.size() > 0) {
                tempList.clear();
            }

            if (finalList != null && finalList.size() > 0) {
                finalList.clear();
            }

            pageNo = 1;
            // pagination false makes the response read no_of_pages and create a new adapter.
            getAllNotifications("1", false);
        } else {
            alertClass.noInternetAlert(getActivity());
        }
        return view;
    }

    private void getAllNotifications(String PageNo, boolean pagination) {
        String url = ApiUrls.ALL_NOTIFICATIONS + "/?page=" + PageNo;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (getActivity() != null) {
                        if (response != null) {

                            // A later page first clears tempList, so only its own entries are
                            // appended. The first load skips this because onCreateView already
                            // cleared both lists.
                            if (pagination) {
                                tempList.clear();
                            } else {
                                total_page = Integer.parseInt(response.getString("no_of_pages"));
                            }

                            JSONArray array = response.getJSONArray("data");

                            if (array.length() > 0) {
                                // Server times are parsed in the zone named "IST". The display
                                // formats keep the device's default zone, so shown times are
                                // converted to it.
                                inputFormat.setTimeZone(TimeZone.getTimeZone("IST"));

                                for (int i = 0; i < array.length(); i++) {

                                    NotificationEntryGrocery grocery_notification = new NotificationEntryGrocery();

                                    JSONObject json = array.getJSONObject(i);
                                    String businessName = json.getString("business_name");
                                    String type = json.getString("type");
                                    // GroceryDiscussion entries are stored with an empty type;
                                    // every other type is kept as sent.
                                    if (type.equals("GroceryDiscussion")) {
                                        grocery_notification.setNotificationType("");
                                    } else {
                                        grocery_notification.setNotificationType(type);
                                    }
                                    grocery_notification.setInvoceNumber(json.getString("invoice_no"));
                                    String date = json.getString("time");
                                    // The trimmed string must match "yyyy-MM-dd HH:mm:ss".
                                    // Otherwise a ParseException ends the whole response, and none
                                    // of this page reaches finalList or the adapter.
                                    String time = setDateTimeUtil.getTrimmedDate(date);
                                    Date oDate = inputFormat.parse(time);
                                    grocery_notification.setoDate(dateFormat.format(oDate));
                                    grocery_notification.setoTime(newFormat.format(oDate));
                                    grocery_notification.setOrderToken(json.getString("token"));
                                    grocery_notification.setGroceryName(businessName);

                                    tempList.add(grocery_notification);
                                }

                            } else {

                                // This hides the list for an empty page, but the check below
                                // decides the final state from both lists.
                                noNotificationtxt.setVisibility(View.VISIBLE);
                                notifications.setVisibility(View.GONE);
                            }

                            // Example: page 3 returns an empty array while finalList already holds
                            // 20 entries, so the list stays visible.
                            if (tempList.size() > 0 || finalList.size() > 0) {
                                noNotificationtxt.setVisibility(View.GONE);
                                notifications.setVisibility(View.VISIBLE);
                            } else {
                                noNotificationtxt.setVisibility(View.VISIBLE);
                                notifications.setVisibility(View.GONE);
                            }

                            // The first load builds the adapter over finalList with the
                            // application context. Later pages only notify it, because it already
                            // holds finalList.
                            if (!pagination) {
                                finalList.addAll(tempList);
                                adapter = new GroNotificationAdapter(finalList, getActivity().getApplicationContext());
                                notifications.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                finalList.addAll(tempList);
                                adapter.notifyDataSetChanged();
                            }

                            // Loads the next page once the user drags to the end of the list
                            notifications.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);

                                    // AbsListView's SCROLL_STATE_TOUCH_SCROLL has the same value,
                                    // 1, as RecyclerView's dragging state, so this matches a drag
                                    // by the user.
                                    if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                        if (pageNo < total_page) {
                                            isScroling = true;
                                        }
                                    }
                                }

                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);

                                    // Only downward scrolls can trigger a load.
                                    if (dy > 0) {
                                        currentItem = manager.getChildCount();
                                        totalItem = manager.getItemCount();
                                        scrolledOutItem = manager.findFirstVisibleItemPosition();

                                        // Example: 10 children visible, first visible position 10,
                                        // and 20 items give 10 + 10 >= 20, so the next page is
                                        // requested.
                                        if (isScroling && (currentItem + scrolledOutItem) >= totalItem) {
                                            if (pageNo < total_page) {
                                                pageNo++;
                                                // Clearing the flag stops further scroll events from
                                                // loading again until a new drag. pageNo is raised
                                                // before the request, which is why the error
                                                // listener lowers it.
                                                isScroling = false;
                                                getAllNotifications(String.valueOf(pageNo), true);
                                            }

                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Undoes the increment from onScrolled so the same page can be requested again. A
                // failed first load leaves pageNo at 1.
                if (pagination) {
                    pageNo--;
                }
                // A reply with a status is handled here before the type checks: 401 ends the
                // session and any other status shows the server error alert.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401) {
                        // An expired session wipes the offer table and the stored login and filter
                        // keys, so the login screen starts without stored session data.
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
                        edit.apply();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                            Intent login = new Intent(getActivity(), LoginActivity.class);
                            startActivity(login);
                            // Replaces the default activity transition with a fade between this
                            // screen and login.
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }

                    } else if (getActivity() != null) {
                        alertClass.serverError(getActivity());
                    }
                } else if (error instanceof NoConnectionError) {
                    //Alert no connection
                    if (getActivity() != null) {
                        alertClass.noConnection(getActivity());
                    }

                } else if (error instanceof TimeoutError) {
                    //Alert server timeout error
                    if (getActivity() != null) {
                        alertClass.serverTimeOut(getActivity());
                    }

                } else if (error instanceof ServerError) {
                    //alert internal server error
                    if (getActivity() != null) {
                        alertClass.serverError(getActivity());
                    }

                } else if (error instanceof NetworkError) {
                    //alert network error
                    if (getActivity() != null) {
                        alertClass.networkError(getActivity());
                    }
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
        // Adds the request to the application-wide queue kept by AppController, which delivers the
        // response to the listeners above.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

}
