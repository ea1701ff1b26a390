/*
 * Shows the signed-in user's settled grocery orders as a scrolling list, loading them one page at
 * a time from the orders endpoint with Volley. onCreateView and the swipe-to-refresh handler both
 * reset the lists and the page counter, then request page 1. Each response turns the JSON rows
 * into GroceryOrderEntry models and appends them to finalEntries, which backs the adapter. It then
 * reinstalls a scroll listener that requests the next page once the user drags to the end of the
 * list. Tapping an order opens a bill or a detail fragment, a call action opens the dialer, and
 * request failures go to apiResponseError, which on a 401 clears the stored session and returns to
 * login.
 */
package biz.obsalio.passerby.grocery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppController;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.groceryadapter.GroceryOrderListAdapter;
import biz.obsalio.passerby.grocery.modelgrocery.GroceryOrderEntry;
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

/**
 * Must be hosted by HomeGrocery, since onCreateView casts its activity to that type and calls it
 * to adjust the host's title and tabs.
 */
public class PastOrders_GRO extends Fragment {


    private RecyclerView orderlist;
    private String token;
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    /**
     * Holds only the rows parsed from the most recent response. A paged response clears it first,
     * and the fresh-load callers clear it before requesting, so it never carries a page over.
     */
    private ArrayList<GroceryOrderEntry> entries = new ArrayList<>();
    /**
     * Every row loaded so far, in page order. This same list is handed to the adapter, so
     * appending to it and calling notifyDataSetChanged is how new pages appear, and click
     * positions index into it.
     */
    private ArrayList<GroceryOrderEntry> finalEntries = new ArrayList<>();

    /**
     * Parses the server's order_date. Its zone is set to "IST" before each row is parsed, while
     * the two output formats keep the device's default zone, so the shown date and time are
     * converted into the device's zone.
     */
    private SimpleDateFormat indateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Time of day on a 12-hour clock with an AM/PM marker; when both zones agree, a parsed
     * 14:05:00 shows as 02:05 PM in an English locale.
     */
    private SimpleDateFormat setnewFormat = new SimpleDateFormat("hh:mm a");
    /**
     * Day, abbreviated month name and four-digit year for the order's date label.
     */
    private SimpleDateFormat setNewDateFormat = new SimpleDateFormat("dd MMM yyyy");


    /**
     * Last page requested. It starts at 1, is raised before each paged request and is lowered
     * again if that request fails.
     */
    private int pageNo;
    /**
     * Page count read from no_of_pages on a fresh load. It stays zero until then, which keeps the
     * scroll listener from paging.
     */
    private int total_page;
    /**
     * Scratch values for the end-of-list test in onScrolled: the visible child count, the adapter
     * item count and the first visible position.
     */
    private int currentItem;
    private int totalItem;
    private int scrolledOutItem;

    /**
     * Armed when a touch drag starts while pages remain, and disarmed when the next page is
     * requested, so one drag triggers at most one page request.
     */
    private boolean isScroling;
    private LinearLayoutManager manager;
    /**
     * Fragment manager and transaction used to swap the bill or order detail fragment into
     * groceryFrame.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * Created on each fresh load and reused by paged loads, which only notify it.
     */
    private GroceryOrderListAdapter adapter;
    private TextView emptyOrders;
    private SwipeRefreshLayout refreshOrders;

    private AlertClass alertClass;

    /**
     * Sets up the alert helper and starts paging at page 1 with no drag in progress.
     */
    public PastOrders_GRO() {

        alertClass = new AlertClass();
        pageNo = 1;
        isScroling = false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.past_orders__gro, container, false);
        fm = getFragmentManager();

        // prefs is assigned only when an activity is attached, and the token read below goes
        // through it. The host is cast to HomeGrocery, so any other activity type throws
        // ClassCastException here.
        if (getActivity() != null) {

            // Session data shared with login, including the JWT token read below and the keys
            // removed on a 401.
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            ((HomeGrocery) getActivity()).hideLocation_Home("Past Orders");
            ((HomeGrocery) getActivity()).hideOrderTab();
        }


        orderlist = (RecyclerView) view.findViewById(R.id.mygroceryOrder);
        emptyOrders = (TextView) view.findViewById(R.id.noOrders);
        refreshOrders = view.findViewById(R.id.refreshOrderList);

        // The adapter's contents do not change the list's own size, and the item animator is
        // removed below so rows redraw without change animations.
        orderlist.setHasFixedSize(true);
        orderlist.getItemAnimator().setChangeDuration(0);
        orderlist.setItemAnimator(null);
        manager = new LinearLayoutManager(getActivity());
        orderlist.setLayoutManager(manager);


        // Yields an empty string when no token was saved; it is sent as-is in the Authorization
        // header.
        token = prefs.getString("token", "");

        // NetworkStatus reports connectivity as the string "true". When offline, no request is
        // made and only an alert is shown.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {

            // Both lists are emptied before page 1 because fragment fields outlive its view, so a
            // rebuilt view would otherwise append duplicates of rows already held.
            if (entries != null && entries.size() > 0) {
                entries.clear();
            }
            if (finalEntries != null && finalEntries.size() > 0) {
                finalEntries.clear();
            }

            // Requesting page 1 with isPagination false reads the page count and builds a new
            // adapter.
            pageNo = 1;
            getGroceryOrders("1", false);
       	} else {
            alertClass.noInternetAlert(getActivity());
        }

        // Pull-to-refresh repeats the initial load from page 1. total_page is zeroed so scrolling
        // cannot start paging until the new count arrives.
        refreshOrders.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (NetworkStatus.checkConnection(getActivity()).equals("true")) {

                    if (entries != null && entries.size() > 0) {
                        entries.clear();
                    }
                    if (finalEntries != null && finalEntries.size() > 0) {
                        finalEntries.clear();
                    }
                    // finalEntries is the adapter's list, so notifying right after clearing makes
                    // the old rows vanish at once, before the network reply.
                    if(adapter!=null)
                    adapter.notifyDataSetChanged();
                    total_page = 0;
                    pageNo = 1;
                    getGroceryOrders("1", false);

                } else {
                    // The spinner is stopped here because no response will arrive to stop it.
                    refreshOrders.setRefreshing(false);
                    alertClass.noInternetAlert(getActivity());
                }
            }
      	 });

        return view;
    }

    /**
     * pageno is the page to fetch. isPagination false means a fresh load that reads the page count and
     * creates the adapter; isPagination true means an appended page that reuses the existing adapter, so
     * an adapter must already exist.
     */
    private void getGroceryOrders(final String pageno, final boolean isPagination) {


        // Always asks for settled orders. In the dynamic-link flow, the business id from Constants
        // narrows the results to one business.
        final String Order_History_Url;
        if (Constants.IS_DYNAMIC_LINK_FLOW) {
            Order_History_Url = ApiUrls.GROCERY_ORDERS + "/?page=" + pageno + "&status=" + "Settled" + "&business=" + Constants.DYNAMIC_LINK_BUSINESS_ID;
        } else {
            Order_History_Url = ApiUrls.GROCERY_ORDERS + "/?page=" + pageno + "&status=" + "Settled";
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Order_History_Url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                    // Volley can deliver after the fragment is detached; with no activity, the
                    // reply is dropped.
                    if (getActivity() != null) {

                        if (response != null) {

                            try {
                                // A paged reply clears entries so only this page's rows are
                                // appended to finalEntries below. A fresh reply instead records
                                // the page count, since its callers already cleared entries.
                                if (isPagination) {

                                    entries.clear();
                                    refreshOrders.setRefreshing(false);

                                } else {
                                    total_page = Integer.parseInt(response.getString("no_of_pages"));
                                }

                                JSONArray jsonlist = response.getJSONArray("data");
                                if (jsonlist.length() > 0) {

                                    for (int i = 0; i < jsonlist.length(); i++) {

                                        indateFormat.setTimeZone(TimeZone.getTimeZone("IST"));
                                        GroceryOrderEntry model = new GroceryOrderEntry();
                                        JSONObject object = jsonlist.getJSONObject(i);


                                        // getString throws JSONException when a key is absent,
                                        // which ends the whole page in the catch below. A JSON
                                        // null comes back as the text "null", hence the string
                                        // comparisons that follow.
                                        String orderid = object.getString("order_id");
                                        String shopName = object.getString("grocery_name");
                                        String orderdate = object.getString("order_date");
                                        String orderStatus = object.getString("order_status");
                                        String paymentChoice = object.getString("payment_choice");
                                        String deliveryaddress;
                                        String deliveryboyname, deliveryboycontact;

                                        // Prefers delivery_address_new and falls back to
                                        // delivery_address when the newer field is null.
                                        if (object.getString("delivery_address_new").equals("null")) {

                                            deliveryaddress = object.getString("delivery_address");

                                        } else {
                                            deliveryaddress = object.getString("delivery_address_new");
                                        }

                                        deliveryboyname = object.getString("delivery_boy_name");
                                        deliveryboycontact = object.getString("delivery_boy_phoane");

                                       // Both a name and a number are needed. If either is null,
                                       // the row shows "Not Assigned" with an empty contact, which
                                       // makes the dial URI just "tel:".
                                       if (!deliveryboyname.equals("null") && !deliveryboycontact.equals("null")) {

                                            deliveryboyname = object.getString("delivery_boy_name");
                                            deliveryboycontact = object.getString("delivery_boy_phoane");

                                        } else {

                                            deliveryboyname = "Not Assigned";
                                            deliveryboycontact = "";
                                        }

                                        DateTimeUtil dateTimeUtil = new DateTimeUtil();

                                        // The trimmed text must fit indateFormat's pattern; if it
                                        // does not, parse throws ParseException and the catch
                                        // below abandons the page.
                                        orderdate = dateTimeUtil.getTrimmedDate(orderdate);
                                        Date date = indateFormat.parse(orderdate);

                                        model.setOrserStatus(orderStatus);
                                        model.setShopName(shopName);
                                        model.setOrderId(orderid);
                                        // The same parsed instant supplies both the date label and
                                        // the time label.
                                        model.setOrderDate(setNewDateFormat.format(date));
                                        model.setOrderTime(setnewFormat.format(date));
                                        model.setPayment(paymentChoice);
                                        model.setDeliveryAddress(deliveryaddress);

                                        model.setDeliveryBoy(deliveryboyname);
                                        model.setDeliveryBoyContact(deliveryboycontact);

                                        // A present token is shown with a leading #, so token 42
                                        // displays as #42; a null token leaves the label empty.
                                        if (!object.getString("order_token").equals("null")) {

                                            model.setoToken("#" + object.getString("order_token"));
                                        } else {

                                            model.setoToken("");

                                        }


                                        entries.add(model);

                                    }

                                    if (entries.size() > 0) {


                                        // Stopping the spinner here covers fresh loads; paged
                                        // loads already stopped it above.
                                        refreshOrders.setRefreshing(false);
                                        orderlist.setVisibility(View.VISIBLE);
                                        emptyOrders.setVisibility(View.GONE);

                                    } else {

                                        refreshOrders.setRefreshing(false);
                                        orderlist.setVisibility(View.GONE);
                                        emptyOrders.setVisibility(View.VISIBLE);
                                    }

                                    // A fresh load builds a new adapter over finalEntries. A paged
                                    // load relies on the adapter made by an earlier fresh load and
                                    // only notifies it of the appended rows.
                                    if (!isPagination) {

                                        finalEntries.addAll(entries);


                                        adapter = new GroceryOrderListAdapter(getActivity().getApplicationContext(), finalEntries, true);
                                        orderlist.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();

                                    } else {

                                        finalEntries.addAll(entries);
                                        adapter.notifyDataSetChanged();
                                    }


                                    // Each response replaces the scroll listener instead of adding
                                    // another, so only one listener ever checks for the end of the
                                    // list.
                                    orderlist.clearOnScrollListeners();
                                    orderlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        @Override
                                        public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                                            super.onScrollStateChanged(recyclerView, newState);

                                            // The AbsListView touch-scroll value matches
                                            // RecyclerView's dragging state, so a finger drag arms
                                            // paging, but only while pages remain.
                                            if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                                if (pageNo < total_page) {
                                                    isScroling = true;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                                            super.onScrolled(recyclerView, dx, dy);

                                            // Only downward scrolls are checked for the end of the
                                            // list.
                                            if (dy > 0) {

                                                currentItem = manager.getChildCount();
                                                totalItem = manager.getItemCount();
                                                scrolledOutItem = manager.findFirstVisibleItemPosition();

                                                // The end is reached when visible rows plus rows
                                                // scrolled past cover every item. With 10 items, 6
                                                // visible and the first visible at position 4, 6 + 4
                                                // >= 10 requests the next page.
                                                if (isScroling && ((currentItem + scrolledOutItem) >= totalItem)) {

                                                    if (pageNo < total_page) {

                                                        // pageNo is raised before the request and isScroling
                                                        // is cleared, so later scroll events from the same
                                                        // drag fire no second request.
                                                        pageNo = pageNo + 1;

                                                        isScroling = false;

                                                        getGroceryOrders(String.valueOf(pageNo), true);

                                                    }
                                                }
                                            }
                                        }
                                    });


                                    // The click handler is reattached after every response. It
                                    // reads finalEntries at click time, so positions stay valid
                                    // for rows appended later.
                                    if (getActivity() != null && finalEntries.size() > 0 && adapter != null) {

                                        adapter.onOrderClickListener(new GroceryOrderListAdapter.OnOrderClickListener() {
                                            @Override
                                            public void onClick(int position) {

                                                final String currentOrderid = finalEntries.get(position).getOrderId();
                                                final String currentAddress = finalEntries.get(position).getDeliveryAddress();

                                                // Settled orders open the bill view with only the
                                                // order id. Any other status opens the order detail
                                                // with the id and the delivery address.
                                                if (finalEntries.get(position).getOrserStatus().equals("Settled")) {

                                                    if (getActivity() != null) {

                                                        Bundle bundle = new Bundle();
                                                        Grocery_ViewBill viewBill = new Grocery_ViewBill();
                                                        bundle.putString("orderid", currentOrderid);
                                                        viewBill.setArguments(bundle);
                                                        // Replacing groceryFrame and adding to the back
                                                        // stack lets Back return to this list. This
                                                        // fragment's view is then rebuilt, and onCreateView
                                                        // reloads from page 1.
                                                        ft = fm.beginTransaction();
                                                        ft.replace(R.id.groceryFrame, viewBill);
                                                        ft.addToBackStack("GroceryViewBill");
                                                        ft.commit();

                                                    }


                                                } else {

                                                    if (getActivity() != null) {

                                                        Bundle bundle = new Bundle();
                                                        GroceryOrderDetail orderDetail = new GroceryOrderDetail();
                                                        bundle.putString("orderid", currentOrderid);
                                                        bundle.putString("address", currentAddress);
                                                        orderDetail.setArguments(bundle);
                                                        ft = fm.beginTransaction();
                                                        ft.replace(R.id.groceryFrame, orderDetail);
                                                        ft.addToBackStack("GroceryOrderDetail");
                                                        ft.commit();

                                                    }


                                                }


                                            }

                                            @Override
                                            public void callDeliveryBoy(final int pos) {

                                                // Asks for confirmation before leaving the app for
                                                // the dialer.
                                                AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());

                                                alertbox.setTitle("Call Confirmation");
                                                alertbox.setMessage("Do you really want to call ?");

                                                alertbox.setPositiveButton("Yes",
                                                        new DialogInterface.OnClickListener() {

                                                            public void onClick(DialogInterface arg0, int arg1) {

                                                                Intent callIntent = new Intent();
                                                                // ACTION_DIAL opens the dialer with the number
                                                                // filled in but does not place the call, so no call
                                                                // permission is needed.
                                                                callIntent.setAction(Intent.ACTION_DIAL);
                                                                callIntent.setData(Uri.parse("tel:" + finalEntries.get(pos).getDeliveryBoyContact()));
                                                                getActivity().startActivity(callIntent);
                                                            }
                                                        });

                                                alertbox.setNegativeButton("No",
                                                        new DialogInterface.OnClickListener() {

                                                            public void onClick(DialogInterface arg0, int arg1) {

                                                                arg0.dismiss();
                                                            }
                                                        });

                                                alertbox.show();


                                            }
                                        });


                                    }


                                } else if (!isPagination) {
                                    // An empty first page shows the no-orders message; an empty
                                    // paged reply changes nothing on screen.
                                    refreshOrders.setRefreshing(false);
                                    orderlist.setVisibility(View.GONE);
                                    emptyOrders.setVisibility(View.VISIBLE);


                                }


                            } catch (JSONException e) {
                                // A missing key or an unparsable date abandons the rest of this
                                // response. Rows already added to entries in this pass are never
                                // moved into finalEntries.
                                e.printStackTrace();
                                refreshOrders.setRefreshing(false);
                                alertClass.something_wrong(getActivity());
                            } catch (ParseException e) {
                                e.printStackTrace();
                                refreshOrders.setRefreshing(false);
                                alertClass.something_wrong(getActivity());
                            }


                        } else {
                            // A null body is reported with the same generic error alert.
                            alertClass.something_wrong(getActivity());
                        }

                    }

            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {

                // Undoes the page increment made before this request, so the next drag to the end
                // retries the same page.
                if (isPagination) {
                    pageNo = pageNo - 1;
                }
                apiResponseError(error);
            }
        }) {
            // Every request carries the saved token as "JWT <token>" in the Authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "JWT" + " " + token);
                return headerMap;
            }
        };


        // Queued on the app-wide Volley queue; the callbacks above run later on the main thread.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }


    /**
     * A 401 response is handled in the first branch; every other error, and a 401 when there is
     * no activity, falls through to the type checks below.
     */
    private void apiResponseError(VolleyError error) {


        // A 401 clears the stored session token and the saved user and location settings, then
        // replaces the host activity with the login screen.
        if (error.networkResponse != null && error.networkResponse.statusCode == 401 && getActivity() != null) {
            if (error.networkResponse.statusCode == 401) {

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
                // apply writes the removals to disk in the background; readers of these
                // preferences see them at once.
                edit.apply();

                if (getActivity() != null) {
                    // Finishing the host removes it from the activity stack, so Back from the
                    // login screen cannot return here.
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }
            }
        } else if (error instanceof NoConnectionError) {

            // Volley's NoConnectionError is a subclass of NetworkError, so it must be tested
            // before the NetworkError branch to get its own alert.
            if (getActivity() != null) {

                // Each of these branches stops a running refresh spinner before showing its own
                // alert.
                if (refreshOrders != null && refreshOrders.isRefreshing()) {

                    refreshOrders.setRefreshing(false);
                }
                alertClass.noConnection(getActivity());
            }
        } else if (error instanceof TimeoutError) {

            if (getActivity() != null) {
                if (refreshOrders != null && refreshOrders.isRefreshing()) {

                    refreshOrders.setRefreshing(false);
                }

                alertClass.serverTimeOut(getActivity());
            }
        } else if (error instanceof ServerError) {

            if (getActivity() != null) {
                if (refreshOrders != null && refreshOrders.isRefreshing()) {

                    refreshOrders.setRefreshing(false);
                }

                alertClass.serverError(getActivity());
            }
        } else if (error instanceof NetworkError) {

            // Reached by network failures other than a lost connection, which the earlier branch
            // already took.
            if (getActivity() != null) {
                if (refreshOrders != null && refreshOrders.isRefreshing()) {

                    refreshOrders.setRefreshing(false);
                }

                alertClass.networkError(getActivity());

            }
        }


    }


}
