/*
 * Shows the signed-in user's grocery orders as a paged list and puts their reward points into the
 * host activity. onCreateView reads the token and user id from shared preferences, then asks for
 * page 1 and the reward balance. A swipe-to-refresh resets paging and asks for page 1 again. Each
 * orders response parses one page into entries, then either replaces finalEntries under a new
 * adapter (first page) or appends to it (later pages), and re-registers the scroll listener that
 * asks for the next page. pageNo, total_page and isScroling are shared by the response handler,
 * the scroll listener and the error handler, and any failed call goes through apiResponseError.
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
import com.android.volley.toolbox.JsonArrayRequest;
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

/**
 * The host activity must be a HomeGrocery, because the view setup and the reward callback cast
 * getActivity() to it.
 */
public class MyGroceryOrders extends Fragment {

    private FragmentManager fm;
    /**
     * Reassigned on each order tap, since a FragmentTransaction can be committed only once.
     */
    private FragmentTransaction ft;
    private RecyclerView orderlist;
    private LinearLayoutManager manager;
    private TextView emptyOrders;
    private AlertClass alertClass = new AlertClass();
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    private String token, foodieId;
    private SwipeRefreshLayout refreshOrders;
    private GroceryOrderListAdapter adapter;
    private DatabaseHelper db;
    /**
     * Armed by a drag only while more pages remain, and disarmed when a next-page request is sent,
     * so one drag sends at most one request.
     */
    private boolean isScroling = false;
    /**
     * total_page comes from no_of_pages on a first-page response and is 0 right after a refresh,
     * which blocks paging until page 1 arrives.
     */
    private int currentItem, scrolledOutItem, totalItem, total_page;
    /**
     * Holds only the page being parsed. Each response clears it first, then copies it into
     * finalEntries.
     */
    private ArrayList<GroceryOrderEntry> entries = new ArrayList<>();
    /**
     * Backs the adapter, and order taps index it by adapter position, so it must only change
     * together with an adapter notify.
     */
    private ArrayList<GroceryOrderEntry> finalEntries = new ArrayList<>();

    /**
     * Parses order_date after DateTimeUtil trims it; its time zone is set inside the row loop
     * before each parse.
     */
    private SimpleDateFormat indateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Output formats for each row, e.g. a parsed time of 13:05:00 becomes "01:05 PM" through
     * setnewFormat.
     */
    private SimpleDateFormat setnewFormat = new SimpleDateFormat("hh:mm a");
    private SimpleDateFormat setNewDateFormat = new SimpleDateFormat("dd MMM yyyy");
    /**
     * Last page requested: raised before a next-page request and lowered again if that request
     * fails.
     */
    private int pageNo = 1;

    SimpleDateFormat deliveryDateFormat =new SimpleDateFormat("MMM dd, yyyy");


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_grocery_orders, container, false);
        fm = getFragmentManager();
        db = new DatabaseHelper(getActivity());
        orderlist = view.findViewById(R.id.mygroceryOrder);
        emptyOrders = view.findViewById(R.id.noOrders);
        refreshOrders = view.findViewById(R.id.refreshOrderList);
        // One colour repeated, so the refresh spinner shows a single colour.
        refreshOrders.setColorSchemeResources(R.color.darkPink, R.color.darkPink, R.color.darkPink, R.color.darkPink);
        // Guarded because the fragment may have no activity; the calls set the host's title and
        // tabs for this screen.
        if (getActivity() != null) {
            ((HomeGrocery) getActivity()).hideLocation_Home("Current Orders");
            ((HomeGrocery) getActivity()).hideOrderTab();
            ((HomeGrocery) getActivity()).checkcart();
        }
        // Removing the item animator means notifyDataSetChanged redraws rows with no change
        // animation.
        orderlist.setHasFixedSize(true);
        orderlist.getItemAnimator().setChangeDuration(0);
        orderlist.setItemAnimator(null);

        manager = new LinearLayoutManager(getActivity());
        orderlist.setLayoutManager(manager);

        // prefs is kept for apiResponseError; a missing token yields an Authorization header of
        // just "JWT ".
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");

        // NetworkStatus reports connectivity as a string, so it is compared with "true".
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            // Instance fields outlive the view, e.g. when coming back from the order detail on the
            // back stack, so old rows are dropped before page 1 loads again.
            if (entries != null && entries.size() > 0) {
                entries.clear();
            }
            if (finalEntries != null && finalEntries.size() > 0) {
                finalEntries.clear();
            }
            pageNo = 1;
            // false marks a first-page load, which reads no_of_pages and builds a fresh adapter.
            getGroceryOrders("1", false);
            // The reward balance is fetched only here, not on swipe-to-refresh.
            getFoodieReward();
        } else {
            alertClass.noInternetAlert(getActivity());
        }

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
                    if (adapter != null) {
                        // Tells the adapter its list is now empty, so it does not keep showing
                        // rows that finalEntries no longer holds while page 1 is loading.
                        adapter.notifyDataSetChanged();
                    }
                    // With total_page at 0, pageNo < total_page is false, so no scroll can request
                    // a page until the new page 1 sets it.
                    total_page = 0;
                    pageNo = 1;
                    getGroceryOrders("1", false);
                } else {
                    // No request is sent, so the spinner must be stopped here or it keeps turning.
                    refreshOrders.setRefreshing(false);
                    alertClass.noInternetAlert(getActivity());
                }
            }
        });
        return view;
    }

    //Api's
    private void getFoodieReward() {
        // Reads avaliable_credit from the first array element and shows it cut to a whole number,
        // e.g. "12.75" gives "12 Points".
        String foodieRewardUrl = ApiUrls.FOODIE_REWARDS + foodieId;
        JsonArrayRequest rewardReq = new JsonArrayRequest(Request.Method.GET, foodieRewardUrl, null, new com.android.volley.Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // An empty array makes this throw JSONException, which is caught below and
                    // leaves the label unchanged.
                    JSONObject rewardJson = response.getJSONObject(0);
                    String pointsStr = rewardJson.getString("avaliable_credit");
                    float point = Float.parseFloat(pointsStr);
                    if (point == 0) {
                        if (getActivity() != null) {
                            ((HomeGrocery) getActivity()).pointsReward.setText("0 Points");
                        }
                    } else {
                        if (getActivity() != null) {
                            ((HomeGrocery) getActivity()).pointsReward.setText(String.valueOf((int) point) + " Points");
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    // A missing field or a non-numeric value also leaves the label unchanged.
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null) {
                    // Only a 400 resets the label to "0 Points"; every other failure leaves it as
                    // it was.
                    if (error.networkResponse.statusCode == 400) {
                        if (getActivity() != null) {
                            ((HomeGrocery) getActivity()).pointsReward.setText("0 Points");
                        }
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        // Volley runs the listeners on the main thread, which is why they may touch views
        // directly.
        AppController.getInstance().addToRequestQueue(rewardReq);
    }

    /**
     * isPagination false means page 1 (new total_page, new adapter); true means a later page
     * appended to finalEntries. E.g. pageno "3" outside the dynamic-link flow gives GROCERY_ORDERS
     * + "/?page=3".
     */
    private void getGroceryOrders(String pageno, final boolean isPagination) {
        String url = "";
        if (Constants.IS_DYNAMIC_LINK_FLOW) {
            String businessId = Constants.DYNAMIC_LINK_BUSINESS_ID;
            url = ApiUrls.GROCERY_ORDERS + "/?page=" + pageno + "&business=" + businessId;
        } else {
            url = ApiUrls.GROCERY_ORDERS + "/?page=" + pageno;
        }
        JsonObjectRequest grocereoder = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Responses that arrive after the fragment has left its activity are dropped.
                if (getActivity() != null) {
                    if (response != null) {
                        try {
                            // entries is cleared so only the new page is added to finalEntries.
                            // no_of_pages is read only from the first page.
                            if (isPagination) {
                                entries.clear();
                                refreshOrders.setRefreshing(false);
                            } else {
                                entries.clear();
                                total_page = Integer.parseInt(response.getString("no_of_pages"));
                            }
                            JSONArray responseArray = response.getJSONArray("data");
                            // An empty later page changes nothing; an empty first page shows the
                            // empty-orders text below.
                            if (responseArray.length() > 0) {
                                for (int i = 0; i < responseArray.length(); i++) {

                                    DateTimeUtil dateUtils = new DateTimeUtil();
                                    // order_date is parsed in the time zone named IST.
                                    indateFormat.setTimeZone(TimeZone.getTimeZone("IST"));
                                    GroceryOrderEntry groceryOrderEntry = new GroceryOrderEntry();
                                    JSONObject responseObj = responseArray.getJSONObject(i);
                                    String order_id = responseObj.getString("order_id");
                                    String grocery_name = responseObj.getString("grocery_name");
                                    groceryOrderEntry.setShopPhone(responseObj.getString("grocery_phone"));
                                    String grocery_description = responseObj.getString("grocery_description");
                                    String order_date = responseObj.getString("order_date");
                                    String order_status = responseObj.getString("order_status");
                                    String payment_choice=responseObj.getString("payment_choice");
                                    String delivery_address;
                                    // getString returns the text "null" for a JSON null, so this
                                    // picks the older address field when the new one is null.
                                    if (responseObj.getString("delivery_address_new").equals("null")) {
                                        delivery_address = responseObj.getString("delivery_address");
                                        groceryOrderEntry.setDeliveryAddress(delivery_address);
                                    } else {
                                        delivery_address = responseObj.getString("delivery_address_new");
                                        // Double underscores in the new address become spaces,
                                        // e.g. "a__b" becomes "a b".
                                        String result = delivery_address.replace("__", " ");
                                        groceryOrderEntry.setDeliveryAddress(result);
                                    }
                                    String order_delivery_date = responseObj.getString("order_delivery_date");
                                    String delivery_boy_name_new = responseObj.getString("delivery_boy_name_new");
                                    String delivery_boy_phobe_new = responseObj.getString("delivery_boy_phobe_new");

                                    // A missing name or phone shows "Not Assigned" with an empty
                                    // contact number.
                                    if (delivery_boy_name_new.equals("null") || delivery_boy_phobe_new.equals("null")) {
                                        groceryOrderEntry.setDeliveryBoy("Not Assigned");
                                        groceryOrderEntry.setDeliveryBoyContact("");
                                    } else {
                                        groceryOrderEntry.setDeliveryBoy(responseObj.getString("delivery_boy_name_new"));
                                        groceryOrderEntry.setDeliveryBoyContact(responseObj.getString("delivery_boy_phobe_new"));
                                    }
                                    groceryOrderEntry.setShopDescription(grocery_description);
                                    groceryOrderEntry.setOrder_delivery(order_delivery_date);

                                    String trimmed_date = dateUtils.getTrimmedDate(order_date);
                                    // A date that fails to parse throws ParseException, which
                                    // aborts the whole page, and none of its rows reach
                                    // finalEntries.
                                    Date parsedDate = indateFormat.parse(trimmed_date);
                                    groceryOrderEntry.setOrserStatus(order_status);
                                    groceryOrderEntry.setShopName(grocery_name);
                                    groceryOrderEntry.setOrderId(order_id);
                                    groceryOrderEntry.setOrderDate(setNewDateFormat.format(parsedDate));
                                    groceryOrderEntry.setOrderTime(setnewFormat.format(parsedDate));
                                    groceryOrderEntry.setPayment(payment_choice);

                                    String order_token=responseObj.getString("order_token");
                                    // A token is shown with a leading hash, e.g. "42" becomes
                                    // "#42"; a null token becomes an empty string.
                                    if(!order_token.equals("null")){
                                        groceryOrderEntry.setoToken("#"+responseObj.getString("order_token"));
                                    }else {
                                        groceryOrderEntry.setoToken("");
                                    }
                                    entries.add(groceryOrderEntry);
                                    // Runs once per added row, each time showing the list and
                                    // hiding the empty text.
                                    if (entries.size() > 0) {
                                        refreshOrders.setRefreshing(false);
                                        orderlist.setVisibility(View.VISIBLE);
                                        emptyOrders.setVisibility(View.GONE);
                                    } else {
                                        refreshOrders.setRefreshing(false);
                                        orderlist.setVisibility(View.GONE);
                                        emptyOrders.setVisibility(View.VISIBLE);
                                    }
                                }

                                // The pagination branch relies on adapter already existing; it
                                // does, because paging starts only from the scroll listener that a
                                // first-page response installs.
                                if (!isPagination) {
                                    finalEntries.clear();
                                    finalEntries.addAll(entries);
                                    // The adapter gets the application context and the
                                    // finalEntries list itself, so later addAll calls reach it
                                    // through notifyDataSetChanged.
                                    adapter = new GroceryOrderListAdapter(getActivity().getApplicationContext(), finalEntries, false);
                                    orderlist.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    finalEntries.addAll(entries);
                                    adapter.notifyDataSetChanged();

                                }


                                // Load the next page once the user drags to the end of the list
                                orderlist.clearOnScrollListeners();
                                // Every page response re-registers, and the clear above keeps a
                                // single listener, so one scroll cannot fire several requests.
                                orderlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        // A drag arms paging only while pages remain, e.g. pageNo
                                        // 2 with total_page 2 never arms it.
                                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                            if (pageNo < total_page) {
                                                isScroling = true;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        super.onScrolled(recyclerView, dx, dy);
                                        // Only downward scrolls are checked.
                                        if (dy > 0) {
                                            currentItem = manager.getChildCount();
                                            totalItem = manager.getItemCount();
                                            scrolledOutItem = manager.findFirstVisibleItemPosition();

                                            // True once the last row is on screen, e.g. 10 visible
                                            // rows starting at position 40 out of 50 gives 10 + 40
                                            // >= 50.
                                            if (isScroling && (currentItem + scrolledOutItem >= totalItem)) {
                                                if (pageNo < total_page) {
                                                    // pageNo is raised before the request so a second
                                                    // scroll cannot ask for the same page; the error
                                                    // listener lowers it if the request fails.
                                                    pageNo = pageNo + 1;
                                                    isScroling = false;
                                                    getGroceryOrders(String.valueOf(pageNo), true);
                                                }
                                            }
                                        }
                                    }
                                });

                                //click listener
                                if (getActivity() != null) {
                                    // The click listener is set again on each response so it
                                    // always belongs to the current adapter.
                                    if (adapter != null) {
                                        adapter.onOrderClickListener(new GroceryOrderListAdapter.OnOrderClickListener() {
                                            @Override
                                            public void onClick(int position) {
                                                // The position indexes finalEntries, the same list
                                                // the adapter shows.
                                                String orderid = finalEntries.get(position).getOrderId();
                                                String shopname = finalEntries.get(position).getShopName();
                                                String address = finalEntries.get(position).getDeliveryAddress();
                                                String description = finalEntries.get(position).getShopDescription();
                                                String phone = finalEntries.get(position).getShopPhone();
                                                String orderStatus = finalEntries.get(position).getOrserStatus();

                                                // Settled orders open the bill, which gets only the
                                                // order id; any other status opens the detail view,
                                                // which also gets the shop and address fields.
                                                if (orderStatus.equals("Settled")) {
                                                    Bundle bundle = new Bundle();
                                                    if (getActivity() != null) {
                                                        Grocery_ViewBill viewBill = new Grocery_ViewBill();
                                                        bundle.putString("orderid", orderid);
                                                        viewBill.setArguments(bundle);
                                                        // replace plus addToBackStack lets Back return here,
                                                        // which recreates this view and reloads page 1
                                                        // through onCreateView.
                                                        ft = fm.beginTransaction();
                                                        ft.replace(R.id.groceryFrame, viewBill);
                                                        ft.addToBackStack("GroceryViewBill");
                                                        ft.commit();
                                                    }
                                                } else {
                                                    Bundle bundle = new Bundle();
                                                    if (getActivity() != null) {
                                                        GroceryOrderDetail orderDetail = new GroceryOrderDetail();
                                                        bundle.putString("orderid", orderid);
                                                        bundle.putString("shopname", shopname);
                                                        bundle.putString("address", address);
                                                        bundle.putString("description", description);
                                                        bundle.putString("phone", phone);
                                                        orderDetail.setArguments(bundle);
                                                        ft = fm.beginTransaction();
                                                        ft.replace(R.id.groceryFrame, orderDetail);
                                                        ft.addToBackStack("GroceryOrderDetail");
                                                        ft.commit();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void callDeliveryBoy(int pos) {
                                                // A confirmation dialog comes before the dialer is
                                                // opened.
                                                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                                alert.setTitle("Call Confirmation");
                                                alert.setMessage("Do you really want to call ?");
                                                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        // For an unassigned delivery boy the contact is
                                                        // empty, so the dialer opens with no number.
                                                        String phone = finalEntries.get(pos).getDeliveryBoyContact();
                                                        Intent intent = new Intent();
                                                        // ACTION_DIAL only opens the dialer with the number
                                                        // filled in; the user still places the call.
                                                        intent.setAction(Intent.ACTION_DIAL);
                                                        intent.setData(Uri.parse("tel:" + phone));
                                                        getActivity().startActivity(intent);
                                                    }
                                                });
                                                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                alert.show();
                                            }
                                        });
                                    }

                                }
                            } else if (!isPagination) {
                                // Only an empty first page shows the empty-orders text.
                                refreshOrders.setRefreshing(false);
                                orderlist.setVisibility(View.GONE);
                                emptyOrders.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // Both parse failures stop the spinner and show the generic error
                            // alert.
                            e.printStackTrace();
                            refreshOrders.setRefreshing(false);
                            alertClass.something_wrong(getActivity());
                        } catch (ParseException e) {
                            e.printStackTrace();
                            refreshOrders.setRefreshing(false);
                            alertClass.something_wrong(getActivity());
                        }
                    } else {
                        // A null response gets the generic error alert.
                        alertClass.something_wrong(getActivity());
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isPagination) {
                    // Undoes the raise made before the request, e.g. a failed page 3 puts pageNo
                    // back to 2, so the next drag asks for page 3 again.
                    pageNo = pageNo - 1;
                }
                // Also runs for first-page failures, where pageNo is left alone.
                apiResponseError(error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(grocereoder);
    }


    /**
     * A 401 ends the session. Any other error reaches the type checks
     * below.
     */
    private void apiResponseError(VolleyError error) {
        // A 401 is detected only when Volley has a network response; errors without one go to the
        // type checks.
        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
            // Session rejected: clear the stored login and go back to the login screen
            if (error.networkResponse.statusCode == 401) {
                // Drops the stored login along with saved location, filter and distance values
                // before going back to the login screen.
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
                // The activity is finished and the login screen started, and both fade animations
                // play.
                if (getActivity() != null) {
                    getActivity().finish();
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        } else if (error instanceof NoConnectionError) {
            if (getActivity() != null) {
                // Every branch stops the refresh spinner before its alert, since no further
                // response will stop it.
                if (refreshOrders != null) {
                    if (refreshOrders.isRefreshing()) {
                        refreshOrders.setRefreshing(false);
                    }
                }
                alertClass.noConnection(getActivity());
            }
        } else if (error instanceof TimeoutError) {
            if (getActivity() != null) {
                if (refreshOrders != null) {
                    if (refreshOrders.isRefreshing()) {
                        refreshOrders.setRefreshing(false);
                    }
                }
                // A TimeoutError means Volley got no answer in time, so it gets the time-out
                // alert.
                alertClass.serverTimeOut(getActivity());
            }
        } else if (error instanceof ServerError) {
            if (getActivity() != null) {
                if (refreshOrders != null) {
                    if (refreshOrders.isRefreshing()) {
                        refreshOrders.setRefreshing(false);
                    }
                }
                // A ServerError carries an error status from the server, so it gets the
                // server-error alert.
                alertClass.serverError(getActivity());
            }
        } else if (error instanceof NetworkError) {
            if (getActivity() != null) {
                if (refreshOrders != null) {
                    if (refreshOrders.isRefreshing()) {
                        refreshOrders.setRefreshing(false);
                    }
                }
                // Any other NetworkError gets the general network alert.
                alertClass.networkError(getActivity());
            }
        }
    }
}
