/*
 * Shows one customer's subscription orders for one grocery as a paged list, with the signed total
 * due or balance above it, fetched from the subscription report API through Volley. onCreateView
 * reads the JWT token and customer id from shared preferences and the grocery id from the
 * arguments, then requests page 1. The response handler fills the lists and adapter. It installs a
 * scroll listener that calls the same request method for the next page. The fields pageNo,
 * total_page and isScroling are shared by that listener, the response handler and the error
 * handler. A 401 reply wipes the stored session and opens the login screen, and a 500 reply shows
 * a blocking dialog.
 */
package biz.obsalio.passerby.grocery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.groceryadapter.SubscriptionDetailAdapter;
import biz.obsalio.passerby.grocery.modelgrocery.GroceryOrderEntry;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.ActivityTwo;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

public class GrocerySubscriptionDetail extends Fragment {
    RecyclerView ordersList;
    TextView noOrderAvailable;
    ConstraintLayout statusBack;
    TextView statusText;
    ImageView transaction_img;
    TextView transactionhistory;
    String myToken;
    private String custId;
    FragmentManager fm;
    FragmentTransaction ft;
    String groId;
    private int getDetailStatus;
    /**
     * pageNo is the last page requested and total_page comes from the first response only; the
     * other three are scratch values refreshed on each downward scroll.
     */
    int total_page, scrolledOutItem, totalItem, currentItem, pageNo;
    /**
     * orderEntries holds only the page just parsed, while finalorderEntries accumulates every page
     * and is the list the adapter is bound to.
     */
    ArrayList<GroceryOrderEntry> orderEntries = new ArrayList<>();
    ArrayList<GroceryOrderEntry> finalorderEntries = new ArrayList<>();
    LinearLayoutManager manager;
    SubscriptionDetailAdapter adapter;
    int tempVal = 100;
    SharedPreferences.Editor edit;
    SharedPreferences prefs;
    /**
     * Set when a drag starts while pages remain, cleared when the next page is requested, so each
     * drag can trigger at most one page load.
     */
    boolean isScroling = false;
    AlertClass alertClass = new AlertClass();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grocery_subscription_detail, container, false);


        // Kept in a field because the transaction-history click listener begins its transaction
        // from it.
        fm = getFragmentManager();

        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        myToken = prefs.getString("token", "empty");
        custId = prefs.getString("foodieid", "");

        noOrderAvailable = view.findViewById(R.id.noOrders);
        statusBack = view.findViewById(R.id.statusBackground);
        statusText = view.findViewById(R.id.status);
        transaction_img = view.findViewById(R.id.pay_his_img);
        transactionhistory = view.findViewById(R.id.transact_history);

        ordersList = view.findViewById(R.id.ordersList);
        ordersList.setHasFixedSize(true);
        ordersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The manager is kept in a field because onScrolled reads its child count, item count and
        // first visible position.
        manager = new LinearLayoutManager(getActivity());
        ordersList.setLayoutManager(manager);
        if (getArguments() != null) {
            groId = getArguments().getString("groid");
        }
        // The helper returns a string, so connectivity is tested by comparing it with "true".
        String connStatus = NetworkStatus.checkConnection(getActivity());
        // The lists are fields, so if the view is recreated for the same fragment instance they
        // may still hold earlier pages; clearing them stops page 1 from being appended after old
        // entries.
        if (orderEntries.isEmpty() == false && finalorderEntries.isEmpty() == false) {
            orderEntries.clear();
            finalorderEntries.clear();
        }
        if (connStatus.equals("true")) {
            // Resets paging to the first page; isPagination false makes the handler read the page
            // count, set the total and build a fresh adapter.
            pageNo = 1;
            getCustomerDetail(1, false);
        } else {
            alertClass.noInternetAlert(getActivity());
        }

        // Opens the payment history for the same grocery, passed under the key "grosid", in
        // groceryFrame and pushes the current fragment onto the back stack so Back returns here.
        transactionhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GroceryPaymentHistory transHistory = new GroceryPaymentHistory();
                Bundle b = new Bundle();
                b.putString("grosid", groId);
                transHistory.setArguments(b);
                ft = fm.beginTransaction();
                ft.replace(R.id.groceryFrame, transHistory);
                Fragment gro = fm.findFragmentById(R.id.groceryFrame);
                ft.addToBackStack(gro.toString());
                ft.commit();

            }
        });

        return view;
    }

    /**
     * Fetches one page of orders; page_no is the page to request and isPagination says whether it
     * is a follow-up page appended to the list or the first load that also sets the header.
     */
    private void getCustomerDetail(final int page_no, final boolean isPagination) {
        // Example: page 2 builds "?customer_id=<custId>&grocery_id=<groId>&page=2" after the
        // report URL; values are concatenated without encoding.
        JsonObjectRequest getCustDetail = new JsonObjectRequest(Request.Method.GET, ApiUrls.GROCERY_SUBSCRIPTION_REPORT + "?customer_id=" + custId + "&grocery_id=" + groId + "&page=" + page_no, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {

                        // On a follow-up page the previous page is dropped from orderEntries so
                        // only the new orders are appended to finalorderEntries below.
                        if (isPagination == true) {
                            orderEntries.clear();
                        } else {
                            // no_of_pages and order_details are read only on the first load; a
                            // non-numeric page count or total throws NumberFormatException, caught
                            // below.
                            total_page = Integer.parseInt(response.getString("no_of_pages"));
                            String total_due = response.getString("order_details");


                            setTotalDue(total_due);

                        }
                        JSONArray ordersArr = response.getJSONArray("orders");
                        // An empty first page hides the list, image and history link and shows the
                        // empty message; an empty later page changes nothing.
                        if (ordersArr.length() > 0) {
                            noOrderAvailable.setVisibility(View.GONE);
                            ordersList.setVisibility(View.VISIBLE);
                            for (int i = 0; i < ordersArr.length(); i++) {

                                JSONObject order = ordersArr.getJSONObject(i);


                                GroceryOrderEntry list_ite = new GroceryOrderEntry();
                                list_ite.setToken(order.getString("token"));
                                // The total goes through float and back to text, so "250" is shown
                                // as "250.0". A non-numeric value throws NumberFormatException,
                                // which ends parsing like a JSONException.
                                float tempPay = Float.valueOf(order.getString("order_total"));
                                list_ite.setPayment(String.valueOf(tempPay));


                                list_ite.setOrderDate(order.getString("order_date") + " " + order.getString("time"));

                                orderEntries.add(list_ite);
                            }
                            // The first load creates the adapter over finalorderEntries; later
                            // pages reuse it and only notify, which keeps the scroll position.
                            if (isPagination == false) {
                                finalorderEntries.addAll(orderEntries);
                                adapter = new SubscriptionDetailAdapter(ordersList.getContext().getApplicationContext(), finalorderEntries);
                                ordersList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                finalorderEntries.addAll(orderEntries);
                                adapter.notifyDataSetChanged();
                            }
                            // Each response adds a listener, so the old one is removed first;
                            // otherwise one scroll would fire one request per listener.
                            ordersList.clearOnScrollListeners();
                            ordersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);
                                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                        if (pageNo < total_page) {
                                            isScroling = true;
                                        }

                                    }
                                }

                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                                    super.onScrolled(recyclerView, dx, dy);
                                    // Only downward scrolls are checked for reaching the end.
                                    if (dy > 0) {
                                        currentItem = manager.getChildCount();

                                        totalItem = manager.getItemCount();

                                        scrolledOutItem = manager.findFirstVisibleItemPosition();

                                        // Example: 10 rows visible, first visible at 40, 50 items
                                        // in total gives 10 + 40 >= 50, so the next page loads;
                                        // clearing isScroling stops further onScrolled calls from
                                        // requesting it again.
                                        if (isScroling && (currentItem + scrolledOutItem) >= totalItem) {

                                            if (pageNo < total_page) {
                                                pageNo = pageNo + 1;
                                                isScroling = false;

                                                getCustomerDetail(pageNo, true);
                                            }


                                        }


                                    }
                                }
                            });

                        } else if (isPagination == false) {

                            transaction_img.setVisibility(View.GONE);
                            noOrderAvailable.setVisibility(View.VISIBLE);
                            ordersList.setVisibility(View.GONE);
                            transactionhistory.setVisibility(View.GONE);
                        }


                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page is rolled back so the next drag asks for it again; a failed
                // request for page 3 leaves pageNo at 2.
                if (isPagination) {
                    pageNo = page_no - 1;
                }
                if (error.networkResponse != null) {
                    // A 401 clears the session keys along with the saved location, filter and
                    // distance settings, then replaces this activity with the login screen.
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
                        edit.apply();
                        // The reply can arrive after the fragment is detached, when getActivity()
                        // returns null.
                        if (getActivity() != null) {
                            getActivity().finish();
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            startActivity(i);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    } else if (error.networkResponse.statusCode == 500) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setCancelable(false);
                        alert.setTitle("Oops");
                        alert.setMessage("Something went wrong." + "Try again after some time");
                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                                Intent i = new Intent(getActivity(), ActivityTwo.class);
                                startActivity(i);
                            }
                        });
                        alert.show();
                    }

                } else {

                    // With no HTTP response the alert is chosen by error type; NoConnectionError
                    // is a subclass of NetworkError in Volley, so it must be tested before it.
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
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Records the HTTP status of a successful reply before the default JSON parsing.
                getDetailStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The stored token is sent with the JWT scheme on every page request.
                params.put("Authorization", "JWT " + myToken);
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(getCustDetail);

    }

    /**
     * A negative total means credit and is shown as a positive balance: "-120.5" gives "Total
     * Balance : ₹120.5", while "300" gives "Total Due : ₹300.0" because the float is printed with
     * a decimal.
     */
    private void setTotalDue(String total_due) {
        float amount = Float.parseFloat(total_due);
        if (amount < 0) {
            statusText.setText("Total Balance : " + "\u20B9" + amount * -1);


        } else {
            statusText.setText("Total Due : " + "\u20B9" + amount);

        }
    }

}
