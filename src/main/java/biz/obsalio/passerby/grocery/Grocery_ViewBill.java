/*
 * Shows the invoice for one grocery order inside a fragment. onCreateView binds every bill view,
 * hides the bill behind a blocking progress dialog and, when a connection is reported, calls
 * getSavedBill with the order id from the "orderid" argument. getSavedBill sends an authenticated
 * GET through the shared Volley queue. Its response listener fills the header, amount, tax,
 * delivery, reward and discount rows, builds the delivered and rejected item lists and then
 * reveals the layout. The error listener dismisses the dialog and then sends the user to login on
 * a 401, back to the orders list on a 400, or shows an alert for connection, timeout, server and
 * network failures.
 */
package biz.obsalio.passerby.grocery;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.groceryadapter.GroceryViewBillAdapter;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.OrderBillEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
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

/**
 * The views bound in onCreateView are read later by the response listener, so they must all be
 * assigned before getSavedBill is called.
 */
public class Grocery_ViewBill extends Fragment {

    /**
     * Stays null when the fragment was created without arguments, and is then appended to the
     * request query as is.
     */
    private String order_id;
    private RecyclerView deliver_item_recyler, undeliver_item_recyler;
    private GroceryViewBillAdapter deliver_adapter;
    /**
     * These lists are filled from "item_data" and "rejected_item_data". They are created once per
     * fragment instance, so they outlive a recreated view and are cleared before each new load.
     */
    private ArrayList<OrderBillEntry> delivered_entries = new ArrayList<>();
    private ArrayList<OrderBillEntry> undelivered_entries = new ArrayList<>();
    private GroceryViewBillAdapter undeliver_adapter;
    /**
     * fm is captured in onCreateView and used later by the 400 dialog to start tx, which swaps the
     * orders list into R.id.groceryFrame.
     */
    private FragmentTransaction tx;
    private FragmentManager fm;
    private TextView invoice_no, datentime, vendor_name, addr_type, full_addr;
    private TextView total_qty, sub_total, payable_total, collected_amt, refund_amt, payment_modetxt;
    private TextView undeliver_total_qty, udeliver_sub_total;
    private TextView rewards_txt;
    TextView reward_amt;
    TextView discount_text, discount_amt;
    TextView total_discount;
    TextView cgst_amount, sgst_amount, tot_tax_amt, coupoun_discount_amt;
    /**
     * prefs supplies the token, and edit changes it when a 401 arrives.
     */
    private SharedPreferences prefs;
    private String myToken, foodie_id;
    private float isDelivery;
    private Group undelivered_group;
    Group rewards_group;
    Group discount_group, tax_display, cgst_tax, sgst_tax;
    Group coupoun_discount_group;
    Group is_discount_reward;

    /**
     * Shows the offline, timeout, server and network alerts; the 400 dialog declares a local
     * builder with the same name, which hides this field inside that branch.
     */
    private AlertClass alert = new AlertClass();
    ProgressDialog progressDialog;
    ConstraintLayout main_layout;
    TextView total_delivery_amt, normal_delivery_amt;
    TextView sgst_del_amt, cgst_del_amt;
    Group sgst_delivery_group, charges_display, cgst_delivery_group, normal_delivery_group;
    private SharedPreferences.Editor edit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grocery_viewbill, container, false);
        fm = getFragmentManager();
        if (getArguments() != null) {
            order_id = getArguments().getString("orderid");
        }
        main_layout = view.findViewById(R.id.layout_main);
        // The bill stays hidden until the whole response has been applied, so a half-filled
        // invoice is not revealed; it also stays hidden when parsing fails.
        main_layout.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading order...");
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by the user. It is closed when offline, in the success
        // path, when the response cannot be read and on any error.
        progressDialog.setCancelable(false);
        progressDialog.show();
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // The host activity must be HomeGrocery; otherwise this cast throws ClassCastException
        // before any view is bound.
        HomeGrocery homeGroceryActivity = (HomeGrocery) getActivity();
        homeGroceryActivity.hideLocation_Home("INVOICE");
        foodie_id = prefs.getString("foodieid", "");
        // With no stored token, the literal "empty" is what later goes into the Authorization
        // header.
        myToken = prefs.getString("token", "empty");

        deliver_item_recyler = view.findViewById(R.id.delivered_recylerview);
        deliver_item_recyler.setHasFixedSize(true);
        deliver_item_recyler.setLayoutManager(new LinearLayoutManager(getActivity()));
        undeliver_item_recyler = view.findViewById(R.id.undelivered_recylerview);
        undeliver_item_recyler.setHasFixedSize(true);
        undeliver_item_recyler.setLayoutManager(new LinearLayoutManager(getActivity()));

        invoice_no = view.findViewById(R.id.invoice_no);
        datentime = view.findViewById(R.id.datentime);
        vendor_name = view.findViewById(R.id.vendor_name);

        addr_type = view.findViewById(R.id.address_type);
        full_addr = view.findViewById(R.id.address_text);
        total_qty = view.findViewById(R.id.total_qty);
        sub_total = view.findViewById(R.id.sub_total);

        payable_total = view.findViewById(R.id.payable_amt);
        collected_amt = view.findViewById(R.id.collected_amt);
        refund_amt = view.findViewById(R.id.refund_amt);
        payment_modetxt = view.findViewById(R.id.pay_mode_txt);

        undeliver_total_qty = view.findViewById(R.id.undel_qty);
        udeliver_sub_total = view.findViewById(R.id.undel_total);
        undelivered_group = view.findViewById(R.id.group3);
        rewards_group = view.findViewById(R.id.rewards_group);
        discount_group = view.findViewById(R.id.discount_group);
        is_discount_reward = view.findViewById(R.id.discount_display);
        reward_amt = view.findViewById(R.id.reward_amount);
        discount_text = view.findViewById(R.id.discount_text);
        discount_amt = view.findViewById(R.id.discount_amount);
        total_discount = view.findViewById(R.id.total_discount);
        coupoun_discount_group = view.findViewById(R.id.is_coupoun_discount);

        sgst_delivery_group = view.findViewById(R.id.sgst_delivery_group);
        cgst_delivery_group = view.findViewById(R.id.cgst_delivery_group);
        charges_display = view.findViewById(R.id.delivery_display);

        sgst_del_amt = view.findViewById(R.id.sgst_delivery_amt);
        cgst_del_amt = view.findViewById(R.id.cgst_delivery_amount);
        total_delivery_amt = view.findViewById(R.id.total_delivery_amt);
        normal_delivery_amt = view.findViewById(R.id.normal_delivery_charge);
        normal_delivery_group = view.findViewById(R.id.normal_delivery_group);

        sgst_tax = view.findViewById(R.id.sgst_tax);
        cgst_tax = view.findViewById(R.id.cgst_tax);
        tax_display = view.findViewById(R.id.tax_display);
        cgst_amount = view.findViewById(R.id.cgst_amt);
        sgst_amount = view.findViewById(R.id.sgst_amt);
        tot_tax_amt = view.findViewById(R.id.total_tax_amount);
        coupoun_discount_amt = view.findViewById(R.id.coupoun_discount_amount);

        // NetworkStatus reports connectivity as a string, so only the exact value "true" starts
        // the request. Anything else dismisses the dialog and shows the no-internet alert, and the
        // bill stays hidden.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            // The lists are fields, so without clearing, a view recreated for the same fragment
            // instance would append the new response to the rows from the previous load and show
            // each item twice.
            if (!delivered_entries.isEmpty() || !undelivered_entries.isEmpty()) {
                delivered_entries.clear();
                undelivered_entries.clear();
            }
            getSavedBill(order_id);
        } else {
            progressDialog.dismiss();
            if (getActivity() != null) {
                alert.noInternetAlert(getActivity());
            }
        }
        return view;
    }

    /**
     * Queues a GET for the invoice of orderid and returns at once. Volley runs both listeners
     * later on the main thread, which is why they can set views directly.
     */
    private void getSavedBill(String orderid) {
        String uri = ApiUrls.GET_INVOICE + "?order_id=" + orderid;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, uri, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Every lookup below uses getString, getDouble or getJSONArray, so a missing key
                // throws JSONException. The catch then ends the update part-way: views already set
                // keep their values, the lists may be partly filled, and the layout is not
                // revealed.
                try {
                    String invoiceDate = response.getString("invoice_date");
                    String orderno = response.getString("orderno");
                    String typeOfAddress = response.getString("type_of_address");
                    addr_type.setText(typeOfAddress);
                    // An empty order number hides the invoice line instead of showing a bare
                    // "Order ".
                    if (orderno.equals("")) {
                        invoice_no.setVisibility(View.GONE);
                    } else {
                        invoice_no.setText("Order " + orderno);
                    }

                    vendor_name.setText(response.getString("grocery_name"));
                    addr_type.setText(response.getString("type_of_address"));
                    String base_address = response.getString("customer_address");
                    // Double underscores become single spaces, e.g. "Flat 2__MG Road" is shown as
                    // "Flat 2 MG Road".
                    String custAddress = base_address.replaceAll("__", " ");
                    full_addr.setText(custAddress);
                    datentime.setText(invoiceDate);
                    total_qty.setText(response.getString("quantity"));
                    sub_total.setText("\u20B9 " + response.getString("sub_total"));
                    payable_total.setText("\u20B9 " + response.getString("grand_total"));
                    collected_amt.setText("\u20B9 " + response.getString("card_transaction_amount"));
                    // get returns the raw JSON value and concatenation uses its toString. A
                    // numeric 0 therefore shows as "₹ 0", while the string "0.00" is shown
                    // unchanged.
                    refund_amt.setText("\u20B9 " + response.get("refund_amount"));
                    undeliver_total_qty.setText(response.getString("total_rejected_quantity"));
                    udeliver_sub_total.setText("\u20B9 " + response.getString("rejected_total"));

                    String pay_mode = response.getString("payment_mode");
                    payment_modetxt.setText("Collected Amount(via " + pay_mode + ")");
                    String reward = response.getString("reward");
                    // These amounts arrive as strings and are parsed here. A non-numeric value
                    // throws NumberFormatException, which the catch below handles the same way as
                    // a missing key.
                    float del_without_tax = Float.parseFloat(response.getString("delivery_charge_without_tax"));
                    float del_with_sgst = Float.parseFloat(response.getString("delivery_charge_SGST"));
                    float del_with_cgst = Float.parseFloat(response.getString("delivery_charge_CGST"));
                    float del_with_total = Float.parseFloat(response.getString("delivery_charges_with_total"));
                    float coupoun_discount = Float.parseFloat(response.getString("coupon_discount"));
                    float total_sgst = Float.parseFloat(response.getString("total_sgst"));
                    float total_cgst = Float.parseFloat(response.getString("total_cgst"));
                    float total_item_tax = Float.parseFloat(response.getString("total_item_tax"));
                    // getDouble accepts a number or a numeric string. The value is printed
                    // unformatted, so 12.5 shows as "-", then the rupee_symbol text, then "12.5",
                    // not two decimals.
                    double disc_amount = response.getDouble("total_item_discount");
                    // Each optional row below is made visible only when its amount is positive. At
                    // zero or below, it keeps whatever visibility the layout gives it.
                    if (disc_amount > 0) {
                        discount_amt.setText("-" + getResources().getString(R.string.rupee_symbol) + disc_amount);
                        discount_group.setVisibility(View.VISIBLE);
                    }

                    // The SGST and CGST branches both write total_item_tax into tot_tax_amt, so
                    // the tax block appears if either amount is positive. For example, total_sgst
                    // 0 and total_cgst 4.5 show only "+ ₹4.50" under CGST plus the item-tax total.
                    // String.format uses the default locale, so the decimal separator follows the
                    // device language.
                    if (total_sgst > 0) {
                        sgst_amount.setText("+ " + getResources().getString(R.string.rupee_symbol) + String.format("%.2f", total_sgst));
                        tot_tax_amt.setText(getResources().getString(R.string.rupee_symbol) + String.format("%.2f", total_item_tax));
                        sgst_tax.setVisibility(View.VISIBLE);
                        tax_display.setVisibility(View.VISIBLE);
                    }
                    if (total_cgst > 0) {
                        cgst_amount.setText("+ " + getResources().getString(R.string.rupee_symbol) + String.format("%.2f", total_cgst));
                        tot_tax_amt.setText(getResources().getString(R.string.rupee_symbol) + String.format("%.2f", total_item_tax));
                        cgst_tax.setVisibility(View.VISIBLE);
                        tax_display.setVisibility(View.VISIBLE);
                    }
                    // String.valueOf keeps the float's own formatting, so 50 shows as "50.0" and
                    // 12.345 as "12.345" rather than two decimals.
                    if (coupoun_discount > 0) {
                        coupoun_discount_group.setVisibility(View.VISIBLE);
                        coupoun_discount_amt.setText("-" + getResources().getString(R.string.rupee_symbol) + String.valueOf(coupoun_discount));
                    }
                    // All three delivery branches write the same total from
                    // delivery_charges_with_total, so the delivery block appears when any of the
                    // base charge, SGST or CGST is positive. A zero base with 3.6 SGST shows the
                    // SGST row and the total, but no base row.
                    if (del_without_tax > 0) {
                        normal_delivery_group.setVisibility(View.VISIBLE);
                        normal_delivery_amt.setText(getResources().getString(R.string.rupee_symbol) + String.format("%.2f", del_without_tax));
                        total_delivery_amt.setText(getResources().getString(R.string.rupee_symbol) + String.format("%.2f", del_with_total));
                        charges_display.setVisibility(View.VISIBLE);
                    }
                    if (del_with_sgst > 0) {
                        sgst_delivery_group.setVisibility(View.VISIBLE);
                        sgst_del_amt.setText(getResources().getString(R.string.rupee_symbol) + String.format("%.2f", del_with_sgst));
                        total_delivery_amt.setText(getResources().getString(R.string.rupee_symbol) + String.format("%.2f", del_with_total));
                        charges_display.setVisibility(View.VISIBLE);
                    }
                    if (del_with_cgst > 0) {
                        cgst_delivery_group.setVisibility(View.VISIBLE);
                        cgst_del_amt.setText(getResources().getString(R.string.rupee_symbol) + String.format("%.2f", del_with_cgst));
                        total_delivery_amt.setText(getResources().getString(R.string.rupee_symbol) + String.format("%.2f", del_with_total));
                        charges_display.setVisibility(View.VISIBLE);
                    }
                    // The rewards row is shown in both branches. Only the exact string "0.00" gets
                    // the fixed "-₹ 0.0" text, so "0" or "0.0" fall to the else branch and print,
                    // for example, "-₹0".
                    if (reward.equals("0.00")) {
                        reward_amt.setText("-\u20B9 0.0");
                        rewards_group.setVisibility(View.VISIBLE);
                    } else {
                        rewards_group.setVisibility(View.VISIBLE);
                        reward_amt.setText("-\u20B9" + reward);
                    }

                    // Each element of item_data and rejected_item_data must carry item_name,
                    // item_rate, item_quantity and item_total. All four are kept as strings for
                    // the adapter.
                    JSONArray deliver_item = response.getJSONArray("item_data");
                    for (int i = 0; i < deliver_item.length(); i++) {
                        JSONObject item_det = deliver_item.getJSONObject(i);
                        OrderBillEntry order_items = new OrderBillEntry();
                        order_items.setItemname(item_det.getString("item_name"));
                        order_items.setItemrate(item_det.getString("item_rate"));
                        order_items.setItemquantity(item_det.getString("item_quantity"));
                        order_items.setTotal(item_det.getString("item_total"));
                        delivered_entries.add(order_items);
                    }
                    JSONArray reject_item = response.getJSONArray("rejected_item_data");
                    for (int i = 0; i < reject_item.length(); i++) {
                        JSONObject item_det = reject_item.getJSONObject(i);
                        OrderBillEntry order_items = new OrderBillEntry();
                        order_items.setItemname(item_det.getString("item_name"));
                        order_items.setItemrate(item_det.getString("item_rate"));
                        order_items.setItemquantity(item_det.getString("item_quantity"));
                        order_items.setTotal(item_det.getString("item_total"));
                        undelivered_entries.add(order_items);
                    }
                    // If the fragment was detached before the reply arrived, getActivity() is null
                    // and this whole block is skipped, so no adapter is attached and the layout is
                    // not revealed.
                    if (getActivity() != null) {
                        // The adapter gets the application context rather than the activity.
                        deliver_adapter = new GroceryViewBillAdapter(getActivity().getApplicationContext(), delivered_entries);
                        deliver_item_recyler.setAdapter(deliver_adapter);
                        deliver_adapter.notifyDataSetChanged();
                        // The rejected section and its adapter are set up only when at least one
                        // rejected item came back. Otherwise the group keeps its layout
                        // visibility.
                        if (!undelivered_entries.isEmpty()) {
                            undelivered_group.setVisibility(View.VISIBLE);
                            undeliver_adapter = new GroceryViewBillAdapter(getActivity().getApplicationContext(), undelivered_entries);
                            undeliver_item_recyler.setAdapter(undeliver_adapter);
                            undeliver_adapter.notifyDataSetChanged();
                            // setBlackBg is called only on the rejected list's adapter, after it
                            // has been attached and notified; the delivered adapter never gets
                            // this call.
                            undeliver_adapter.setBlackBg(true);
                        }
                        progressDialog.dismiss();
                        main_layout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissing first means every error path, including status codes with no branch
                // of their own, releases the blocking dialog.
                progressDialog.dismiss();
                // When a response arrived, only 401 and 400 get their own handling, and other
                // codes such as 500 end after the dismissal. The type checks below run only for
                // failures that carried no response.
                if (error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    if (statusCode == 401) {
                        // A 401 removes the stored token and whoAmI, so later reads fall back to
                        // their defaults. finish() only schedules the close, so getActivity()
                        // still returns the activity for the toast, the LoginActivity start and
                        // the fade transition that follow.
                        edit = prefs.edit();
                        edit.remove("token");
                        edit.remove("whoAmI");
                        edit.apply();
                        if (getActivity() != null) {
                            getActivity().finish();
                            Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }

                    } else if (statusCode == 400) {
                        // Tapping Ok replaces the content of R.id.groceryFrame with a new
                        // MyGroceryOrders fragment, using the fm captured in onCreateView. If the
                        // fragment is already detached, the getActivity() guard skips both the
                        // dismissal and the navigation.
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setTitle("Oops");
                        alert.setMessage("Something went wrong with bill. Try again later");
                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null) {
                                    dialog.dismiss();
                                    tx = fm.beginTransaction();
                                    tx.replace(R.id.groceryFrame, new MyGroceryOrders());
                                    tx.commit();
                                }
                            }
                        });
                        alert.show();
                    }
                } else if (error instanceof NoConnectionError) {
                    if (getActivity() != null) {
                        alert.noConnection(getActivity());
                    }
                } else if (error instanceof TimeoutError) {
                    if (getActivity() != null) {
                        alert.serverTimeOut(getActivity());
                    }
                } else if (error instanceof ServerError) {
                    if (getActivity() != null) {
                        alert.serverError(getActivity());
                    }
                } else if (error instanceof NetworkError) {
                    if (getActivity() != null) {
                        alert.networkError(getActivity());
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + myToken);
                return headers;
            }
        };
        // Nothing is sent until the request is added to AppController's shared queue here.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
