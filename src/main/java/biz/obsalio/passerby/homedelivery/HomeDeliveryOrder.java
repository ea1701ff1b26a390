/*
 * Shows the signed-in user's home delivery orders as a paged list, fetched with Volley using a JWT
 * token and foodie id read from shared preferences. onCreateView sets up the views, then requests
 * page one and the reward points; a swipe refresh resets the paging state and requests page one
 * again. Each successful page response is parsed into entries. Page one then replaces finalEntries
 * and gets a new adapter, while later pages are appended to finalEntries and the existing adapter
 * is notified. A scroll listener, attached again after every response, requests the next page when
 * the user drags to the bottom while pageNo is below total_page. Tapping a row opens a bill view
 * for settled orders or a detail view otherwise, and a 401 error clears the stored session and
 * opens the login screen.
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
import com.android.volley.toolbox.JsonArrayRequest;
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
 * The host activity must be a HomeDeliveryApp, because onCreateView and the reward callback cast
 * getActivity() to it. Its fragment manager must also hold a container with id homedeliveryFrame,
 * which the row-tap transactions target.
 */
public class HomeDeliveryOrder extends Fragment {
    RecyclerView hdorderlist;
    HomeDeliveryOrersAdpater adapter;
    /**
     * entries holds only the page just parsed; finalEntries accumulates every page and is the list
     * the adapter shows. A first-page call empties both before adding its rows.
     */
    ArrayList<HomedeliveryOrderEntry> entries = new ArrayList<>();
    ArrayList<HomedeliveryOrderEntry> finalEntries = new ArrayList<>();
    /**
     * Parses server order dates after DateTimeUtil trims them; the two formats below turn the
     * parsed Date into display strings, e.g. 14:05 becomes "02:05 PM".
     */
    SimpleDateFormat indateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat setnewFormat = new SimpleDateFormat("hh:mm a");
    SimpleDateFormat setNewDateFormat = new SimpleDateFormat("dd MMM yyyy");
    AlertClass alertClass = new AlertClass();
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    String token, foodieId;
    SwipeRefreshLayout refreshHdOrder;
    /**
     * pageNo is the last page requested. total_page comes only from a first-page response's
     * no_of_pages, and 0 means no further page may be loaded.
     */
    int pageNo = 1;
    int total_page;
    /**
     * Scratch values filled in onScrolled to decide whether the last row is on screen.
     */
    int currentItem, totalItem, scrolledOutItem;
    LinearLayoutManager manager;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Set when the user starts a touch drag while more pages remain, and cleared as soon as the
     * next page is requested, so one drag loads at most one page.
     */
    boolean isScroling = false;
    TextView emptyHdOrder;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public HomeDeliveryOrder() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_delivery_order, container, false);
        // Kept for the row-click transactions created later in the response callback.
        fm = getFragmentManager();
        if (getActivity() != null) {
            ((HomeDeliveryApp) getActivity()).hideLocation_HomeDelivery("Current Orders");
            ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
        }
        hdorderlist = view.findViewById(R.id.myHomedeliveryOrder);
        emptyHdOrder = view.findViewById(R.id.noOrders);
        refreshHdOrder = view.findViewById(R.id.refreshHdOrderList);
        // The same colour is given four times so the refresh spinner does not cycle through
        // colours.
        refreshHdOrder.setColorSchemeResources(R.color.darkPink, R.color.darkPink, R.color.darkPink, R.color.darkPink);
        hdorderlist.setHasFixedSize(true);
        // The change animation is zeroed and then the animator is removed altogether, so rows
        // redraw without animating when the adapter is notified.
        hdorderlist.getItemAnimator().setChangeDuration(0);
        hdorderlist.setItemAnimator(null);
        manager = new LinearLayoutManager(getActivity());
        hdorderlist.setLayoutManager(manager);
        // The token is read once per view creation, and every request header below uses this copy.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");
        // checkConnection returns a String, so the result is compared with "true" rather than used
        // as a boolean.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            // Fields outlive the view when this fragment returns from the back stack, so stale
            // rows and the page counter must be reset before page one is loaded again.
            if (entries != null && entries.size() > 0) {
                entries.clear();
            }
            if (finalEntries != null && finalEntries.size() > 0) {
                finalEntries.clear();
            }
            pageNo = 1;
            // Passing false marks a first-page load, so the response reads no_of_pages and builds
            // a fresh adapter.
            getHomeDeliveryOrders("1", false);
            // Reward points are fetched only when the view is created, not on a swipe refresh.
            getFoodieReward();
        } else {
            alertClass.noInternetAlert(getActivity());
        }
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
                    // The adapter holds finalEntries, so notifying it here empties the visible
                    // list at once, before the new page arrives.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Zeroing total_page makes pageNo < total_page false, so a scroll before the
                    // new response cannot request page two.
                    total_page = 0;
                    pageNo = 1;
                    getHomeDeliveryOrders("1", false);
                } else {
                    // No request is made in this case, so the spinner has to be stopped here.
                    refreshHdOrder.setRefreshing(false);
                    alertClass.noInternetAlert(getActivity());
                }
            }
        });
        return view;
    }

    //Get Foodie Reward Points
    private void getFoodieReward() {
        // The foodie id is appended directly to the rewards path with no separator added.
        String url = ApiUrls.FOODIE_REWARDS+foodieId;
        JsonArrayRequest rewardrequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Only the first element is read; an empty array throws a JSONException, which
                    // the catch below absorbs.
                    JSONObject responseObj = response.getJSONObject(0);
                    String rewarPoints = responseObj.getString("avaliable_credit");
                    // The credit is parsed as a float and then truncated toward zero, e.g. "12.75"
                    // becomes 12 and is shown as "12 Points".
                    float credit = Float.parseFloat(rewarPoints);
                    if (credit == 0) {
                        if (getActivity() != null) {
                            ((HomeDeliveryApp) getActivity()).pointsReward.setText("0 Points");
                        }
                    } else {
                        int points = (int) credit;
                        String displayed = String.valueOf(points);
                        if (getActivity() != null) {
                            ((HomeDeliveryApp) getActivity()).pointsReward.setText(displayed + " Points");
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    // On malformed data the points text keeps whatever it showed before.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a 400 status resets the text to zero points; any other failure leaves it
                // unchanged.
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 400) {
                    if (getActivity() != null) {
                        ((HomeDeliveryApp) getActivity()).pointsReward.setText("0 Points");
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The header value is "JWT " followed by the stored token.
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(rewardrequest);
    }

    /**
     * page is the page number sent as the query value. isPagination tells a later page, which is
     * appended, from a first page, which replaces the list and reads the page count.
     */
    private void getHomeDeliveryOrders(String page, final boolean isPagination) {
        String url = ApiUrls.HOME_DELVERY_ORDERS_LIST + "?page=" + page;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A response that arrives after the fragment is detached is dropped, because the
                // code below needs the activity and the views.
                if (getActivity() != null) {
                    try {
                        if (response != null) {
                            if (isPagination) {
                                entries.clear();
                                // On later pages the spinner stops as soon as a response arrives,
                                // since no_of_pages is not read again.
                                refreshHdOrder.setRefreshing(false);
                            } else {
                                entries.clear();
                                // The page count is taken only from first-page responses and then
                                // bounds every next-page request.
                                total_page = Integer.parseInt(response.getString("no_of_pages"));
                            }
                            JSONArray purchaseArray = response.getJSONArray("data");
                            // An empty data array skips to the branch that shows the no-orders
                            // text.
                            if (purchaseArray.length() > 0) {
                                DateTimeUtil dateTimeUtil = new DateTimeUtil();
                                indateFormat.setTimeZone(TimeZone.getTimeZone("IST"));
                                for (int i = 0; i < purchaseArray.length(); i++) {
                                    // The same time zone is set again on every row before that
                                    // row's date is parsed.
                                    indateFormat.setTimeZone(TimeZone.getTimeZone("IST"));
                                    HomedeliveryOrderEntry homedeliveryOrderEntry = new HomedeliveryOrderEntry();
                                    JSONObject purchaseListObj = purchaseArray.getJSONObject(i);
                                    //Parsing order details
                                    String orderId = purchaseListObj.getString("order_id");
                                    String shopName = purchaseListObj.getString("restaurant_name");
                                    String shopDesc = purchaseListObj.getString("restaurant_description");
                                    String shopPhone = purchaseListObj.getString("restaurant_phone");
                                    homedeliveryOrderEntry.setShopPhone(shopPhone);
                                    String orderDate = purchaseListObj.getString("order_date");
                                    String orderDelvTime = purchaseListObj.getString("order_delivery_date");
                                    String orderDeliverystatus = purchaseListObj.getString("order_status");
                                    String payment = purchaseListObj.getString("payment_choice");
                                    // fall back to the old address field when the new one is missing
                                    String newAddress = purchaseListObj.getString("delivery_address_new");
                                    // org.json's getString returns the text "null" for a JSON
                                    // null, so that string is the marker for a missing value.
                                    if (newAddress.equals("null")) {
                                        homedeliveryOrderEntry.setDeliveryAddress(purchaseListObj.getString("delivery_address"));
                                    } else {
                                        String address = purchaseListObj.getString("delivery_address_new");
                                        // Double underscores stand for spaces in the new address
                                        // field, e.g. "A__B" becomes "A B".
                                        address = address.replace("__", " ");
                                        homedeliveryOrderEntry.setDeliveryAddress(address);
                                    }

                                    String dBoyName = purchaseListObj.getString("delivery_boy_name_new");
                                    String dBoyPhone = purchaseListObj.getString("delivery_boy_phobe_new");
                                    // If either the name or the phone is missing, both are treated
                                    // as unassigned and the contact is left empty.
                                    if (dBoyName.equals("null") || dBoyPhone.equals("null")) {
                                        homedeliveryOrderEntry.setDeliveryBoy("Not Assigned");
                                        homedeliveryOrderEntry.setDeliveryBoyContact("");
                                    } else {
                                        homedeliveryOrderEntry.setDeliveryBoy(purchaseListObj.getString("delivery_boy_name_new"));
                                        homedeliveryOrderEntry.setDeliveryBoyContact(purchaseListObj.getString("delivery_boy_phobe_new"));
                                    }

                                    homedeliveryOrderEntry.setShopDescription(shopDesc);
                                    homedeliveryOrderEntry.setOrder_delivery(orderDelvTime);
                                    String getdate = dateTimeUtil.getTrimmedDate(orderDate);
                                    // A date that does not parse throws ParseException, which
                                    // abandons the rest of this page and shows the error alert.
                                    Date thisdate = indateFormat.parse(getdate);

                                    homedeliveryOrderEntry.setOrserStatus(orderDeliverystatus);
                                    homedeliveryOrderEntry.setShopName(shopName);
                                    homedeliveryOrderEntry.setOrderId(orderId);
                                    homedeliveryOrderEntry.setOrderDate(setNewDateFormat.format(thisdate));
                                    homedeliveryOrderEntry.setOrderTime(setnewFormat.format(thisdate));
                                    homedeliveryOrderEntry.setPayment(payment);


                                    String oToken = purchaseListObj.getString("order_token");
                                    // A present token is shown with a leading hash, e.g. "42"
                                    // becomes "#42".
                                    if (!oToken.equals("null")) {
                                        homedeliveryOrderEntry.setoToken("#" + purchaseListObj.getString("order_token"));
                                    } else {
                                        homedeliveryOrderEntry.setoToken("");
                                    }
                                    entries.add(homedeliveryOrderEntry);
                                    if (entries.size() > 0) {
                                        // Runs for each parsed row; the list is shown and the
                                        // no-orders text hidden.
                                        refreshHdOrder.setRefreshing(false);
                                        hdorderlist.setVisibility(View.VISIBLE);
                                        emptyHdOrder.setVisibility(View.GONE);
                                    } else {
                                        refreshHdOrder.setRefreshing(false);
                                        hdorderlist.setVisibility(View.GONE);
                                        emptyHdOrder.setVisibility(View.VISIBLE);
                                    }
                                }
                                // A first page copies its rows into finalEntries and binds a new
                                // adapter over that list, using the application context.
                                if (!isPagination) {
                                    finalEntries.clear();
                                    finalEntries.addAll(entries);
                                    adapter = new HomeDeliveryOrersAdpater(getActivity().getApplicationContext(), finalEntries, false);
                                    hdorderlist.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Later pages append to the list the adapter already holds, so
                                    // notifying it is enough to show the new rows.
                                    finalEntries.addAll(entries);
                                    adapter.notifyDataSetChanged();
                                }
                                // Without clearing, every loaded page would add one more listener,
                                // and a single scroll could trigger several page requests.
                                hdorderlist.clearOnScrollListeners();
                                hdorderlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        // SCROLL_STATE_TOUCH_SCROLL has the value 1, the same as
                                        // RecyclerView's dragging state, so this fires when a
                                        // finger drag begins.
                                        if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                            if (pageNo < total_page) {
                                                isScroling = true;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        super.onScrolled(recyclerView, dx, dy);
                                        // Only downward scrolls can request more pages.
                                        if (dy > 0) {
                                            currentItem = manager.getChildCount();
                                            totalItem = manager.getItemCount();
                                            scrolledOutItem = manager.findFirstVisibleItemPosition();
                                            // The list counts as at its bottom when visible
                                            // children plus the first visible position reach the
                                            // item count, e.g. 5 visible + 15 = 20 of 20 items.
                                            if (isScroling && (currentItem + scrolledOutItem) >= totalItem) {
                                                if (pageNo < total_page) {
                                                    // pageNo advances before the request is sent; the
                                                    // error listener steps it back if that page fails.
                                                    pageNo = pageNo + 1;
                                                    isScroling = false;
                                                    getHomeDeliveryOrders(String.valueOf(pageNo), true);
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {
                                // For an empty data array the list is hidden and the no-orders
                                // message is shown instead.
                                refreshHdOrder.setRefreshing(false);
                                hdorderlist.setVisibility(View.GONE);
                                emptyHdOrder.setVisibility(View.VISIBLE);
                            }
                            if (getActivity() != null) {
                                if (adapter != null) {
                                    // The listener is attached again after every response.
                                    // Positions index finalEntries, the same list the adapter
                                    // displays.
                                    adapter.onOrderClickListener(new HomeDeliveryOrersAdpater.OnOrderClickListener() {
                                        @Override
                                        public void onClick(int position) {
                                            String orderId = finalEntries.get(position).getOrderId();
                                            Bundle args = new Bundle();
                                            // Settled orders replace this list with the bill view,
                                            // and both branches push onto the back stack so Back
                                            // returns to the list.
                                            if (finalEntries.get(position).getOrserStatus().equals("Settled")) {
                                                HomeDeliveryViewBill deliveryViewOrderBill = new HomeDeliveryViewBill();
                                                args.putString("orderid", orderId);
                                                deliveryViewOrderBill.setArguments(args);
                                                ft = fm.beginTransaction();
                                                ft.replace(R.id.homedeliveryFrame, deliveryViewOrderBill);
                                                ft.addToBackStack("HomeDeliveryOrder");
                                                ft.commit();
                                            } else {
                                                HomeDeliveryOrderDetail orderDetail = new HomeDeliveryOrderDetail();
                                                args.putString("orderid", orderId);
                                                orderDetail.setArguments(args);
                                                ft = fm.beginTransaction();
                                                // Unsettled orders add the detail view on top of
                                                // this fragment instead of replacing it.
                                                ft.add(R.id.homedeliveryFrame, orderDetail);
                                                ft.addToBackStack("HomeDeliveryOrder");
                                                ft.commit();
                                            }

                                        }

                                        @Override
                                        public void onCallDBoy(int position) {
                                        }
                                    });
                                }
                            }

                        } else {
                            // A null response body is reported with the generic error alert.
                            refreshHdOrder.setRefreshing(false);
                            alertClass.something_wrong(getActivity());
                        }
                    } catch (
                            JSONException e) {
                        e.printStackTrace();
                        // Parse failures stop the spinner and show the generic error alert,
                        // leaving rows from earlier pages in place.
                        refreshHdOrder.setRefreshing(false);
                        alertClass.something_wrong(getActivity());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        refreshHdOrder.setRefreshing(false);
                        alertClass.something_wrong(getActivity());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed later page takes back its pageNo step, so the next scroll asks for it
                // again.
                if (isPagination && String.valueOf(pageNo).equals(page)) {
                    pageNo = pageNo - 1;
                }
                // The spinner is stopped for every kind of failure.
                refreshHdOrder.setRefreshing(false);
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    if (error.networkResponse.statusCode == 401) {
                        // A 401 status wipes the stored session along with the saved location and
                        // filter settings, so the next login starts with defaults.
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
                        // apply() writes the removals in the background, without blocking this
                        // callback.
                        edit.apply();
                        if (getActivity() != null) {
                            // The host activity is closed and the login screen is opened with a
                            // fade transition.
                            getActivity().finish();
                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(loginIntent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                } else {
                    // NoConnectionError is a subclass of Volley's NetworkError, so it has to be
                    // tested first to get its own alert; errors of other types show no alert.
                    if (error instanceof NoConnectionError) {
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
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // This is the same JWT header as the rewards request, built from the token
                // captured in onCreateView.
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        // The request goes through the app-wide Volley queue, and its callbacks run later on the
        // main thread.
        AppController.getInstance().addToRequestQueue(request);
    }
}
