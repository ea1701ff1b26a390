/*
 * Shows the user's settled home-delivery orders in a paged list that can be pulled to refresh.
 * onCreateView reads the saved token, resets paging and requests page 1. Each GET response is
 * parsed into order entries in `entries`, which are then copied into `finalEntries`, the list the
 * adapter displays. A first-page response builds a new adapter and records the page count, while
 * later pages append to the same list when a scroll listener detects the end of the list. Tapping
 * an order opens either a bill view or a detail fragment, depending on its status, and a 401
 * response clears stored session keys and switches to the login activity.
 */
package biz.obsalio.passerby.homedelivery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.homedelivery.homedeliveryadapter.HomeDeliveryOrersAdpater;
import biz.obsalio.passerby.homedelivery.modelhomedelivery.HomedeliveryOrderEntry;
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

public class PastOrders_HD extends Fragment {
    RecyclerView hdorderlist;
    TextView emptyHdOrder;
    SwipeRefreshLayout refreshHdOrder;
    LinearLayoutManager manager;
    String token;
    /**
     * Holds only the orders parsed from the most recent response; it is cleared at the start of
     * each onResponse and then copied into finalEntries.
     */
    ArrayList<HomedeliveryOrderEntry> entries = new ArrayList<>();
    /**
     * The adapter is built on this list, so it is changed in place with clear and addAll, never
     * reassigned; click positions from the adapter index into it.
     */
    ArrayList<HomedeliveryOrderEntry> finalEntries = new ArrayList<>();
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    HomeDeliveryOrersAdpater adapter;
    /**
     * Parses server timestamps such as "2021-03-03 19:45:00"; the two formats below turn the
     * parsed Date into "07:45 PM" and "03 Mar 2021" for the row.
     */
    SimpleDateFormat indateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat setnewFormat = new SimpleDateFormat("hh:mm a");
    SimpleDateFormat setNewDateFormat = new SimpleDateFormat("dd MMM yyyy");
    AlertClass alertClass = new AlertClass();
    /**
     * Set from "no_of_pages" of a first-page response only; next-page loads stop once pageNo
     * reaches it, and a refresh resets it to 0 so nothing pages until page 1 arrives again.
     */
    int total_page;
    /**
     * currentItem, totalItem and scrolledOutItem are a snapshot of the layout manager taken on
     * each downward scroll and used only for the end-of-list test.
     */
    int currentItem;
    int totalItem;
    int scrolledOutItem;
    /**
     * Number of the last page requested; it is raised before a next-page request and lowered again
     * if that request fails.
     */
    int pageNo = 1;
    /**
     * Armed by a user drag while pages remain and disarmed as soon as a next-page request is sent,
     * so one drag triggers at most one extra request.
     */
    boolean isScroling = false;
    FragmentManager fm;
    FragmentTransaction ft;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.past_orders__hd, container, false);
        // Kept for the fragment transactions started from the order click listener.
        fm = getFragmentManager();
        // The host is cast to HomeDeliveryApp, so this fragment must be shown inside that
        // activity; the null check skips the calls when the fragment is detached.
        if (getActivity() != null) {
            ((HomeDeliveryApp) getActivity()).hideLocation_HomeDelivery("Past Orders ");
            ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
        }
        hdorderlist = (RecyclerView) view.findViewById(R.id.myHomedeliveryOrder);
        emptyHdOrder = (TextView) view.findViewById(R.id.noOrders);
        refreshHdOrder = (SwipeRefreshLayout) view.findViewById(R.id.refreshHdOrderList);
        hdorderlist.setHasFixedSize(true);
        hdorderlist.getItemAnimator().setChangeDuration(0);
        // With the item animator removed, notifyDataSetChanged redraws rows without change
        // animations; the zero change duration set just before is then on an animator no longer in
        // use.
        hdorderlist.setItemAnimator(null);
        manager = new LinearLayoutManager(getActivity());
        hdorderlist.setLayoutManager(manager);
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // Read once here; getHeaders sends this same value with every request, including refreshes
        // and later pages.
        token = prefs.getString("token", "");
        // The first page loads only when the connectivity check returns the text "true"; otherwise
        // an alert is shown and the list stays empty until a refresh succeeds.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            // Field initialisers run once per fragment instance, but onCreateView can run again
            // for the same instance, so both lists and pageNo are reset to avoid showing orders
            // twice.
            if (entries != null && entries.size() > 0) {
                entries.clear();
            }
            if (finalEntries != null && finalEntries.size() > 0) {
                finalEntries.clear();
            }
            pageNo = 1;
            getHomeDeliveryOrders("1", false);
        } else {
            alertClass.noInternetAlert(getActivity());
        }

        // A pull to refresh restarts paging from page 1 with the same steps as the first load, and
        // also clears total_page.
        refreshHdOrder.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
                    if (entries != null && entries.size() > 0) {
                        entries.clear();
                    }
                    if (finalEntries != null && finalEntries.size() > 0) {
                        finalEntries.clear();
                    }
                    // Notifying right after clearing keeps the RecyclerView from holding rows for
                    // positions that no longer exist in finalEntries.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    total_page = 0;
                    pageNo = 1;
                    getHomeDeliveryOrders("1", false);
                } else {
                    // Offline there will be no response to stop the spinner, so it is stopped
                    // here.
                    refreshHdOrder.setRefreshing(false);
                    alertClass.noInternetAlert(getActivity());
                }

            }
        });
        return view;
    }

    /**
     * Requests one page of settled orders; for example, page "3" gives the URL base plus
     * "?page=3&status=Settled". When isPagination is false the result replaces the list and sets
     * total_page; when true it is appended.
     */
    private void getHomeDeliveryOrders(String page, boolean isPagination) {
        String url = ApiUrls.HOME_DELVERY_ORDERS_LIST + "?page=" + page + "&status=" + "Settled";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The response may arrive after the fragment has left its activity, in which case
                // it is ignored entirely.
                if (getActivity() != null) {
                    if (response != null) {
                        try {
                            if (isPagination) {
                                entries.clear();
                                refreshHdOrder.setRefreshing(false);
                            } else {
                                entries.clear();
                                // Only a first-page response updates total_page, so the count from
                                // page 1 governs all later page requests.
                                total_page = Integer.parseInt(response.getString("no_of_pages"));
                            }

                            // A missing "data" key throws JSONException and ends in the generic
                            // error alert below.
                            JSONArray jsonArray = response.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                DateTimeUtil dateTimeUtil = new DateTimeUtil();
                                // The time zone is set before parsing, so each server timestamp is
                                // read as IST time and then shown through the two output formats.
                                indateFormat.setTimeZone(TimeZone.getTimeZone("IST"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HomedeliveryOrderEntry homedeliveryOrderEntry = new HomedeliveryOrderEntry();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String order_id = jsonObject.getString("order_id");
                                    String shopName = jsonObject.getString("restaurant_name");
                                    String shopDescription = jsonObject.getString("restaurant_description");

                                    homedeliveryOrderEntry.setShopPhone(jsonObject.getString("restaurant_phone"));
                                    String orderDate = jsonObject.getString("order_date");
                                    String orderDeleveryTime = jsonObject.getString("order_delivery_date");
                                    String order_status = jsonObject.getString("order_status");

                                    String payment = jsonObject.getString("payment_choice");

                                    // The JSON value is compared as the text "null"; in that case
                                    // the old address field is used. Otherwise each "__" becomes a
                                    // space, so "Flat 2__Main Road" shows as "Flat 2 Main Road".
                                    if (jsonObject.getString("delivery_address_new").equals("null")) {
                                        homedeliveryOrderEntry.setDeliveryAddress(jsonObject.getString("delivery_address"));
                                    } else {
                                        String deliveyAddress = jsonObject.getString("delivery_address_new");
                                        deliveyAddress = deliveyAddress.replace("__", " ");
                                        homedeliveryOrderEntry.setDeliveryAddress(deliveyAddress);
                                    }
                                    String deliverBoyName = jsonObject.getString("delivery_boy_name_new");
                                    String deliveryBoyMobile = jsonObject.getString("delivery_boy_phobe_new");
                                    // If either the name or the phone is "null", the row shows
                                    // "Not Assigned" with an empty contact rather than a partial
                                    // pair.
                                    if (deliverBoyName.equals("null") || deliveryBoyMobile.equals("null")) {
                                        homedeliveryOrderEntry.setDeliveryBoy("Not Assigned");
                                        homedeliveryOrderEntry.setDeliveryBoyContact("");
                                    } else {
                                        homedeliveryOrderEntry.setDeliveryBoy(jsonObject.getString("delivery_boy_name_new"));
                                        homedeliveryOrderEntry.setDeliveryBoyContact(jsonObject.getString("delivery_boy_phobe_new"));
                                    }
                                    homedeliveryOrderEntry.setShopDescription(shopDescription);
                                    homedeliveryOrderEntry.setOrder_delivery(orderDeleveryTime);

                                    // The trimmed date must match "yyyy-MM-dd HH:mm:ss"; a
                                    // ParseException stops the whole page and shows the error
                                    // alert, not just this row.
                                    String formateOrderDate = dateTimeUtil.getTrimmedDate(orderDate);
                                    Date df = indateFormat.parse(formateOrderDate);

                                    homedeliveryOrderEntry.setOrserStatus(order_status);
                                    homedeliveryOrderEntry.setShopName(shopName);
                                    homedeliveryOrderEntry.setOrderId(order_id);
                                    homedeliveryOrderEntry.setOrderDate(setNewDateFormat.format(df));
                                    homedeliveryOrderEntry.setOrderTime(setnewFormat.format(df));
                                    homedeliveryOrderEntry.setPayment(payment);
                                    // A token of 57 is shown as "#57"; a "null" token leaves the
                                    // field empty.
                                    if (!jsonObject.getString("order_token").equals("null")) {
                                        homedeliveryOrderEntry.setoToken("#" + jsonObject.getString("order_token"));
                                    } else {
                                        homedeliveryOrderEntry.setoToken("");
                                    }
                                    entries.add(homedeliveryOrderEntry);
                                }
                                // Each successful parse stops the refresh spinner and switches
                                // between the list and the empty-state text.
                                if (entries.size() > 0) {
                                    refreshHdOrder.setRefreshing(false);
                                    hdorderlist.setVisibility(View.VISIBLE);
                                    emptyHdOrder.setVisibility(View.GONE);
                                } else {
                                    refreshHdOrder.setRefreshing(false);
                                    hdorderlist.setVisibility(View.GONE);
                                    emptyHdOrder.setVisibility(View.VISIBLE);
                                }
                                // The first page gets a new adapter built on the application
                                // context and finalEntries; later pages append to the same list
                                // and only notify the existing adapter.
                                if (!isPagination) {
                                    finalEntries.clear();
                                    finalEntries.addAll(entries);
                                    adapter = new HomeDeliveryOrersAdpater(getActivity().getApplicationContext(), finalEntries, true);
                                    hdorderlist.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    finalEntries.addAll(entries);
                                    adapter.notifyDataSetChanged();
                                }
                                // The listener is added on each response that contains orders; it
                                // drives loading of the next page.
                                hdorderlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        // Only a user drag arms loading, and only while pages
                                        // remain, so a fling or programmatic scroll alone does not
                                        // fetch more.
                                        if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                            if (pageNo < total_page) {
                                                isScroling = true;
                                            }
                                        }

                                    }

                                    @Override
                                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                        super.onScrolled(recyclerView, dx, dy);
                                        // Only downward scrolls are checked, since upward
                                        // scrolling never reaches the end of the list.
                                        if (dy > 0) {
                                            currentItem = manager.getChildCount();
                                            totalItem = manager.getItemCount();
                                            scrolledOutItem = manager.findFirstVisibleItemPosition();

                                            // load the next page once the end of the list is reached
                                            if (isScroling) {
                                                // With 10 children on screen, the first visible at
                                                // position 40 and 50 items in all, 10 + 40 >= 50 is
                                                // true, so page pageNo + 1 is requested if it is
                                                // below total_page.
                                                if ((currentItem + scrolledOutItem) >= totalItem && pageNo < total_page) {
                                                    pageNo = pageNo + 1;
                                                    isScroling = false;
                                                    getHomeDeliveryOrders(String.valueOf(pageNo), true);
                                                }
                                            }

                                        }
                                    }
                                });
                            } else {
                                // An empty "data" array shows the empty-state text instead of the
                                // list.
                                refreshHdOrder.setRefreshing(false);
                                hdorderlist.setVisibility(View.GONE);
                                emptyHdOrder.setVisibility(View.VISIBLE);
                            }
                            // The click handler is set again after each response; its position p
                            // is an index into finalEntries.
                            if (getActivity() != null) {
                                if (finalEntries.size() > 0) {
                                    if (adapter != null) {
                                        adapter.onOrderClickListener(new HomeDeliveryOrersAdpater.OnOrderClickListener() {
                                            @Override
                                            public void onClick(int p) {
                                                String orderID = finalEntries.get(p).getOrderId();
                                                Bundle b = new Bundle();
                                                // A "Settled" order opens the bill, added on top of
                                                // this fragment; any other status replaces it with
                                                // the detail view. Both go on the back stack as
                                                // "HomeDeliveryOrder", so Back returns here.
                                                if (finalEntries.get(p).getOrserStatus().equals("Settled")) {
                                                    HomeDelivery_ViewBill viewBill = new HomeDelivery_ViewBill();
                                                    b.putString("orderid", orderID);
                                                    viewBill.setArguments(b);
                                                    ft = fm.beginTransaction();
                                                    ft.add(R.id.homedeliveryFrame, viewBill);
                                                    ft.addToBackStack("HomeDeliveryOrder");
                                                    ft.commit();
                                                } else {
                                                    HomeDeliveryOrderDetail homeDeliverOrderDetail = new HomeDeliveryOrderDetail();
                                                    b.putString("orderid", orderID);
                                                    homeDeliverOrderDetail.setArguments(b);
                                                    ft = fm.beginTransaction();
                                                    ft.replace(R.id.homedeliveryFrame, homeDeliverOrderDetail);
                                                    ft.addToBackStack("HomeDeliveryOrder");
                                                    ft.commit();
                                                }
                                            }

                                            @Override
                                            public void onCallDBoy(int p) {

                                            }
                                        });
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // On a JSON or date failure the spinner stops and a generic alert is
                            // shown; rows parsed before the failure stay in entries and are not
                            // copied to finalEntries.
                            e.printStackTrace();
                            refreshHdOrder.setRefreshing(false);
                            alertClass.something_wrong(getActivity());
                        } catch (ParseException e) {
                            e.printStackTrace();
                            refreshHdOrder.setRefreshing(false);
                            alertClass.something_wrong(getActivity());
                        }
                    } else {
                        refreshHdOrder.setRefreshing(false);
                        alertClass.something_wrong(getActivity());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The rollback applies only while this failed page is still the latest requested;
                // if pageNo is 3 and page "3" fails, pageNo returns to 2 so the next drag asks for
                // page 3 again.
                if (isPagination && String.valueOf(pageNo).equals(page)) {
                    pageNo = pageNo - 1;
                }
                // Among errors that carry an HTTP response, a 401 ends the session and sends the
                // user to the login screen. Any other status shows a server error.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401) {
                        // Every listed session and filter preference is removed, the token
                        // included, so the next screen starts without the rejected session.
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
                        // The host activity is finished and the login screen started with a fade
                        // transition, all only if the fragment is still attached.
                        if (getActivity() != null) {
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }

                    } else {
                        // Any status other than 401 stops the spinner and shows the server-error
                        // alert.
                        refreshHdOrder.setRefreshing(false);
                        alertClass.serverError(getActivity());
                    }
                } else if (error instanceof NoConnectionError) {
                    refreshHdOrder.setRefreshing(false);
                    alertClass.noConnection(getActivity());
                } else if (error instanceof TimeoutError) {
                    refreshHdOrder.setRefreshing(false);
                    alertClass.serverTimeOut(getActivity());
                } else if (error instanceof ServerError) {
                    refreshHdOrder.setRefreshing(false);
                    alertClass.serverError(getActivity());
                } else if (error instanceof NetworkError) {
                    refreshHdOrder.setRefreshing(false);
                    alertClass.networkError(getActivity());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The stored token is sent with the "JWT" prefix on every request made by this
                // method.
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        // The request is sent through the app-wide Volley queue, and the listeners above run when
        // it completes.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
