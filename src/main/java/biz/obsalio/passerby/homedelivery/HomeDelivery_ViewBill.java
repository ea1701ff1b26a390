/*
 * Loads the saved bill of one home-delivery order from the bill endpoint, authenticated with the
 * saved JWT, and fills a bill screen from the JSON reply. onCreateView binds every view, shows a
 * blocking progress dialog and reads the token from the "myPrefs" preferences. If the connection
 * check passes, it calls getSavedBill. The Volley listener then fills the text views, reveals only
 * the charge, tax and discount rows whose amounts are above zero, and binds the delivered and
 * rejected item lists to two RecyclerViews. The two entry lists are fields shared by onCreateView
 * and the response handler. Errors close the dialog, then go to login on 401, offer a return to
 * HomeDeliveryOrder on 400, or show an alert.
 */
package biz.obsalio.passerby.homedelivery;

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
 * Shows the saved bill for one home-delivery order, taken from the "orderid" argument. The content
 * layout stays hidden until the bill response fills the views, behind a progress dialog that the
 * user cannot cancel.
 */
public class HomeDelivery_ViewBill extends Fragment {
    /**
     * Holds the "myPrefs" store: read here for the token and id, and edited by the 401 handler to
     * drop the session keys.
     */
    private SharedPreferences prefs;
    /**
     * Set only in the 400 dialog's OK handler, to swap this screen for HomeDeliveryOrder.
     */
    private FragmentTransaction tx;
    private FragmentManager fm;
    /**
     * order_id comes from the "orderid" argument and stays null on first creation when no
     * arguments are given. myToken falls back to the literal "empty" when no token is stored.
     */
    private String order_id, myToken,foodie_id;
    /**
     * Created only in the 401 branch, where it removes the session keys.
     */
    private SharedPreferences.Editor edit;
    /**
     * Content root, kept GONE until a successful reply makes it visible.
     */
    ConstraintLayout main_layout;
    ProgressDialog progressDialog;
    /**
     * Plain text fields filled straight from the reply's strings, with "₹ " added in front of
     * money values.
     */
    private TextView invoice_no,datentime,full_addr,total_qty,
            sub_total,payable_total,collected_amt,refund_amt,payment_modetxt,undeliver_total_qty,udeliver_sub_total,vendor_name,addr_type,rewards_txt;
    /**
     * Amount fields for optional rows: written only when their amount is above zero, formatted to
     * two decimals except the two discounts.
     */
    TextView total_discount,coupon_discount_amt,cgst_del_amt,sgst_del_amt,total_delivery_amt,
            cgst_amount,sgst_amount,normal_delivery_amt,item_discount_amt,tot_tax_amt;
    /**
     * Rejected-items section, made visible only when rejected_item_data has entries.
     */
    private Group undelivered_group;
    /**
     * The code here only ever switches these groups to VISIBLE and never hides them, so a row the
     * reply does not turn on keeps whatever visibility the layout gives it.
     */
    Group rewards_group,is_discount_reward,discount_group,sgst_delivery_group,cgst_delivery_group,charges_display,normal_delivery_group,
            coupon_discount_group,item_discount_group,sgst_tax,cgst_tax,tax_display;
    private AlertClass alert=new AlertClass() ;
    private RecyclerView deliver_item_recyler,undeliver_item_recyler;
    /**
     * Both adapters are created in the response handler, never here, because they need the filled
     * lists and a context.
     */
    private GroceryViewBillAdapter deliver_adapter,undeliver_adapter;
    TextView reward_amt,discount_text,discount_amt;
    /**
     * Both lists are refilled by the response handler and handed to the adapters. They are cleared
     * before each new request.
     */
    private ArrayList<OrderBillEntry> delivered_entries = new ArrayList<>(),undelivered_entries = new ArrayList<>();
    private float isDelivery;
    /**
     * Builds and wires the view, then starts the load. The returned view stays hidden behind the
     * dialog until getSavedBill's reply arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View main = inflater.inflate(R.layout.home_delivery__view_bill,container,false);
        // With no arguments, order_id keeps its previous value, which is null on first creation.
        if(getArguments() != null){
            order_id = getArguments().getString("orderid");
        }

        // The host is cast to HomeDeliveryApp, so this fragment must run inside that activity. Any
        // other host throws ClassCastException.
        if (getActivity() != null) {
            ((HomeDeliveryApp) getActivity()).hideLocation_HomeDelivery("Past Orders ");
            ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
        }
        // Hidden before the dialog shows, so partly filled views are never seen while loading.
        main_layout = main.findViewById(R.id.layout_main);
        main_layout.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading order...");
        progressDialog.setCanceledOnTouchOutside(false);
        // The user cannot dismiss this dialog. It is dismissed when the bill request succeeds or
        // fails, or when there is no connection.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The preferences file is private to the app. The same keys are removed later on a 401.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        ((HomeDeliveryApp)getActivity()).hideLocation_HomeDelivery("INVOICE");
        foodie_id=prefs.getString("foodieid","");
        // Sent in the Authorization header whatever its value, including the "empty" default.
        myToken = prefs.getString("token","empty");

        deliver_item_recyler = main.findViewById(R.id.delivered_recylerview);
        // Tells RecyclerView that content changes do not change its own size, so it can skip a
        // full relayout on updates.
        deliver_item_recyler.setHasFixedSize(true);
        deliver_item_recyler.setLayoutManager(new LinearLayoutManager(getActivity()));

        undeliver_item_recyler = main.findViewById(R.id.undelivered_recylerview);
        undeliver_item_recyler.setHasFixedSize(true);
        undeliver_item_recyler.setLayoutManager(new LinearLayoutManager(getActivity()));

        invoice_no = main.findViewById(R.id.invoice_no);
        datentime = main.findViewById(R.id.datentime);
        vendor_name = main.findViewById(R.id.vendor_name);
        addr_type = main.findViewById(R.id.address_type);
        full_addr = main.findViewById(R.id.address_text);

        total_qty = main.findViewById(R.id.total_qty);
        sub_total = main.findViewById(R.id.sub_total);
        payable_total = main.findViewById(R.id.payable_amt);
        collected_amt = main.findViewById(R.id.collected_amt);
        refund_amt = main.findViewById(R.id.refund_amt);
        payment_modetxt = main.findViewById(R.id.pay_mode_txt);

        undeliver_total_qty = main.findViewById(R.id.undel_qty);
        udeliver_sub_total = main.findViewById(R.id.undel_total);
        // Hidden group around the rejected-items list and its totals.
        undelivered_group = main.findViewById(R.id.group3);

        rewards_group = main.findViewById(R.id.rewards_group);
        discount_group = main.findViewById(R.id.discount_group);
        is_discount_reward = main.findViewById(R.id.discount_display);
        reward_amt = main.findViewById(R.id.reward_amount);
        discount_text = main.findViewById(R.id.discount_text);
        discount_amt = main.findViewById(R.id.discount_amount);
        total_discount = main.findViewById(R.id.total_discount);

        coupon_discount_amt = main.findViewById(R.id.coupon_discount_amt);
        item_discount_amt = main.findViewById(R.id.item_discount_amt);

        sgst_delivery_group = main.findViewById(R.id.sgst_delivery_group);
        cgst_delivery_group = main.findViewById(R.id.cgst_delivery_group);
        charges_display = main.findViewById(R.id.delivery_display);

        sgst_del_amt = main.findViewById(R.id.sgst_delivery_amt);
        cgst_del_amt = main.findViewById(R.id.cgst_delivery_amount);
        total_delivery_amt = main.findViewById(R.id.total_delivery_amt);

        normal_delivery_amt = main.findViewById(R.id.normal_delivery_charge);
        normal_delivery_group = main.findViewById(R.id.normal_delivery_group);

        coupon_discount_group = main.findViewById(R.id.is_coupon_applied);
        item_discount_group = main.findViewById(R.id.is_itemdiscount_applied);
        sgst_tax = main.findViewById(R.id.sgst_tax);
        cgst_tax = main.findViewById(R.id.cgst_tax);
        tax_display = main.findViewById(R.id.tax_display);
        cgst_amount = main.findViewById(R.id.cgst_amt);
        sgst_amount = main.findViewById(R.id.sgst_amt);
        tot_tax_amt = main.findViewById(R.id.total_tax_amount);


        // checkConnection returns a String, so it is compared with "true". Any other value,
        // including "false", takes the offline branch.
        if(NetworkStatus.checkConnection(getActivity()).equals("true"))
        {
            // The lists are fields, so a second onCreateView on the same fragment instance would
            // otherwise still hold rows from the last reply, and the new rows would be appended
            // after them.
            if(!delivered_entries.isEmpty() || !undelivered_entries.isEmpty()){
                delivered_entries.clear();
                undelivered_entries.clear();
            }
            // Asynchronous: onCreateView returns before any data arrives, and all filling happens
            // in the callbacks.
            getSavedBill(order_id);
        }
        else {
            // No request is queued on this branch, so no callback will close the dialog. It is
            // closed here instead.
            progressDialog.dismiss();
            if (getActivity() != null) {
                alert.noInternetAlert(getActivity());
            }
        }

        return main;
    }


    /**
     * Queues an authenticated GET for the bill of orderid on the shared Volley queue. Volley
     * delivers both the success and error callbacks on the main thread, so they can touch views
     * directly.
     */
    private void getSavedBill(final String orderid) {

        // The id is appended as a query parameter. For example, "42" gives
        // HOME_DELIVERY_ORDER_BILL followed by "?order_id=42".
        String bill_url =  ApiUrls.HOME_DELIVERY_ORDER_BILL+"?order_id="+orderid;
       final JsonObjectRequest invoice_request = new JsonObjectRequest(Request.Method.GET, bill_url, null,
               new Response.Listener<JSONObject>() {
                   @Override
                   public void onResponse(JSONObject response) {
                       // A missing key or a field of the wrong JSON type throws JSONException and
                       // jumps to the catch. The dialog closes and an alert shows, while the
                       // content stays hidden even if some views were already filled.
                       try {
                           String date = response.getString("invoice_date");
                           String voucher_no = response.getString("orderno");
                           String addr_type_str = response.getString("type_of_address");

                           addr_type.setText(addr_type_str);
                           // An empty orderno hides the invoice line instead of showing "Order "
                           // with nothing after it.
                           if(voucher_no.equals(""))
                           {
                               invoice_no.setVisibility(View.GONE);
                           }else
                           {
                               invoice_no.setText("Order "+voucher_no);
                           }
                           vendor_name.setText(response.getString("grocery_name"));

                           addr_type.setText(response.getString("type_of_address"));
                           // Address parts arrive joined by double underscores, and each "__"
                           // becomes a space: "a__b" shows as "a b".
                           String full_address = response.getString("customer_address").replaceAll("__"," ");
                           full_addr.setText(full_address);
                           datentime.setText(date);
                           total_qty.setText(response.getString("quantity"));
                           sub_total.setText("₹ "+response.getString("sub_total"));
                           payable_total.setText("₹ "+response.getString("grand_total"));
                           collected_amt.setText("₹ "+response.getString("card_transaction_amount"));
                           // Uses get, so the value's own string form is shown: a JSON number 12.5
                           // gives "₹ 12.5", and a string is shown as sent.
                           refund_amt.setText("₹ "+response.get("refund_amount"));
                           undeliver_total_qty.setText(response.getString("total_rejected_quantity"));
                           udeliver_sub_total.setText("₹ "+response.getString("rejected_total"));


                           String payment_mode = response.getString("payment_mode");
                           // For example, payment_mode "card" produces the label "Collected
                           // Amount(via card)".
                           payment_modetxt.setText("Collected Amount(via "+payment_mode+")");
                           String is_reward_obtain = response.getString("reward");
                           // Each amount is read as a string and parsed to float, so it can be
                           // compared with zero and formatted to two decimals.
                           float normal_delivery_amount = Float.parseFloat(response.getString("delivery_charge_without_tax"));
                           float sgst_delivery_amount = Float.parseFloat(response.getString("delivery_charge_SGST"));
                           float cgst_delivery_amount = Float.parseFloat(response.getString("delivery_charge_CGST"));
                           float total_del_amt = Float.parseFloat(response.getString("delivery_charges_with_total"));
                           float total_sgst_tax = Float.parseFloat(response.getString("total_sgst"));
                           float total_cgst_tax = Float.parseFloat(response.getString("total_cgst"));
                           float total_tax_amt = Float.parseFloat(response.getString("total_tax"));
                           float item_discount_ammount = Float.parseFloat(response.getString("total_item_discount"));
                           float coupon_discount_amount = Float.parseFloat(response.getString("coupon_discount"));

                           // The coupon and item discounts print through String.valueOf, not %.2f,
                           // so 25.5 shows as "-", the rupee_symbol string and "25.5", and 10
                           // shows as "10.0".
                           if(coupon_discount_amount>0)
                           {
                               coupon_discount_amt.setText("-"+getResources().getString(R.string.rupee_symbol)
                                       +String.valueOf(coupon_discount_amount));
                               coupon_discount_group.setVisibility(View.VISIBLE);
                           }
                           if(item_discount_ammount>0)
                           {
                               item_discount_group.setVisibility(View.VISIBLE);
                               item_discount_amt.setText("-"+getResources().getString(R.string.rupee_symbol)
                                       +String.valueOf(item_discount_ammount));
                           }
                           // SGST and CGST each reveal the shared tax block and write the same
                           // total_tax value, so the total appears if either part is positive. For
                           // example, SGST 4.5, CGST 0 and total 4.5 show only the SGST row and a
                           // total of 4.50.
                           if(total_sgst_tax>0)
                           {
                               sgst_amount.setText("+ "+getResources().getString(R.string.rupee_symbol)
                                       +String.format("%.2f", total_sgst_tax));
                               tot_tax_amt.setText(getResources().getString(R.string.rupee_symbol)
                                       +String.format("%.2f",total_tax_amt));
                               sgst_tax.setVisibility(View.VISIBLE);
                               tax_display.setVisibility(View.VISIBLE);
                           }
                           if(total_cgst_tax>0)
                           {
                               cgst_amount.setText("+ "+getResources().getString(R.string.rupee_symbol)
                                       +String.format("%.2f", total_cgst_tax));
                               tot_tax_amt.setText(getResources().getString(R.string.rupee_symbol)
                                       +String.format("%.2f",total_tax_amt));
                               cgst_tax.setVisibility(View.VISIBLE);
                               tax_display.setVisibility(View.VISIBLE);
                           }
                           // The three delivery parts follow the tax pattern: any positive part
                           // reveals the delivery block and writes delivery_charges_with_total.
                           // For example, base 20, SGST 1.8 and CGST 1.8 show three rows and "+ "
                           // with a total of 23.60.
                           if(normal_delivery_amount>0)
                           {
                               normal_delivery_group.setVisibility(View.VISIBLE);
                               normal_delivery_amt.setText("+ "+getResources().getString(R.string.rupee_symbol)
                                       +String.format("%.2f",normal_delivery_amount));
                               total_delivery_amt.setText("+ "+getResources().getString(R.string.rupee_symbol)
                                       +String.format("%.2f",total_del_amt));
                               charges_display.setVisibility(View.VISIBLE);
                           }
                           if(sgst_delivery_amount>0)
                           {
                               sgst_delivery_group.setVisibility(View.VISIBLE);
                               sgst_del_amt.setText("+ "+getResources().getString(R.string.rupee_symbol)
                                       +String.format("%.2f",sgst_delivery_amount));
                               total_delivery_amt.setText("+ "+getResources().getString(R.string.rupee_symbol)
                                       +String.format("%.2f",total_del_amt));
                               charges_display.setVisibility(View.VISIBLE);
                           }
                           if(cgst_delivery_amount>0)
                           {
                               cgst_delivery_group.setVisibility(View.VISIBLE);
                               cgst_del_amt.setText("+ "+getResources().getString(R.string.rupee_symbol)
                                       +String.format("%.2f",cgst_delivery_amount));
                               total_delivery_amt.setText("+ "+getResources().getString(R.string.rupee_symbol)
                                       +String.format("%.2f",total_del_amt));
                               charges_display.setVisibility(View.VISIBLE);
                           }




                           // The reward row is shown in both branches. Only the exact string
                           // "0.00" gives the fixed zero text; any other string, even "0" or
                           // "0.0", is printed as received after the rupee sign.
                           if (is_reward_obtain.equals("0.00")) {
                               rewards_group.setVisibility(View.VISIBLE);
                               reward_amt.setText("-\u20B9 0.0");

                           } else
                           {
                               rewards_group.setVisibility(View.VISIBLE);
                               reward_amt.setText("- \u20B9"+is_reward_obtain);
                           }

                           // Delivered and rejected items use the same four keys. Each item
                           // becomes an OrderBillEntry appended to its list, keeping the server's
                           // order.
                           JSONArray items = response.getJSONArray("item_data");
                           for (int i = 0; i < items.length(); i++) {
                               JSONObject orderItem = items.getJSONObject(i);
                               OrderBillEntry entry = new OrderBillEntry();
                               entry.setItemname(orderItem.getString("item_name"));
                               entry.setItemrate(orderItem.getString("item_rate"));
                               entry.setItemquantity(orderItem.getString("item_quantity"));
                               entry.setTotal(orderItem.getString("item_total"));
                               delivered_entries.add(entry);
                           }
                           JSONArray undeliver_items = response.getJSONArray("rejected_item_data");
                           for (int i = 0; i < undeliver_items.length(); i++) {
                               JSONObject orderItem = undeliver_items.getJSONObject(i);
                               OrderBillEntry entry = new OrderBillEntry();
                               entry.setItemname(orderItem.getString("item_name"));
                               entry.setItemrate(orderItem.getString("item_rate"));
                               entry.setItemquantity(orderItem.getString("item_quantity"));
                               entry.setTotal(orderItem.getString("item_total"));
                               undelivered_entries.add(entry);
                           }
                           // Binding needs a context from the activity, so a reply that arrives
                           // after the fragment has left its activity binds nothing and does not
                           // reveal the content.
                           if (getActivity() != null) {
                               // Adapters get the application context, so they hold no reference
                               // to the activity.
                               deliver_adapter = new GroceryViewBillAdapter(getActivity().getApplicationContext(), delivered_entries);
                               deliver_item_recyler.setAdapter(deliver_adapter);
                               deliver_adapter.notifyDataSetChanged();
                               // With no rejected items, the rejected list gets no adapter and its
                               // section keeps its layout visibility.
                               if (!undelivered_entries.isEmpty())
                               {
                                   undelivered_group.setVisibility(View.VISIBLE);
                                   undeliver_adapter = new GroceryViewBillAdapter(getActivity().getApplicationContext(), undelivered_entries);
                                   undeliver_item_recyler.setAdapter(undeliver_adapter);
                                   undeliver_adapter.notifyDataSetChanged();
                                   // Turns on the adapter's setBlackBg option for the rejected
                                   // list only. The delivered adapter is left at its default.
                                   undeliver_adapter.setBlackBg(true);
                               }
                               progressDialog.dismiss();
                               // The bill content appears only here, after both lists are bound.
                               main_layout.setVisibility(View.VISIBLE);
                           }
                       } catch (JSONException e) {
                           e.printStackTrace();
                           progressDialog.dismiss();
                           if (getActivity() != null) {
                               alert.something_wrong(getActivity());
                           }
                       }

                   }
               }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError error) {
               // The dialog closes first, so every error path unblocks the screen, including types
               // with no alert. The content layout stays hidden.
               progressDialog.dismiss();
               // A non-null networkResponse means the server answered with an HTTP status, which
               // picks the branch. Otherwise the error's class decides.
               if (error.networkResponse != null) {
                   int statusCode = error.networkResponse.statusCode;
                   progressDialog.dismiss();
                   // A 401 ends the session: the token and whoAmI keys are removed, this activity
                   // is finished, and LoginActivity is started with a fade.
                   if (statusCode == 401) {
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
                       AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                       builder.setTitle("Oops");
                       builder.setMessage("Something went wrong with bill. Try again later");
                       builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialogInterface, int i) {
                               // The click can come after the fragment has left its activity, so
                               // the swap is skipped then.
                               if (getActivity() != null) {
                                   dialogInterface.dismiss();
                                   fm = getActivity().getSupportFragmentManager();
                                   tx = fm.beginTransaction();
                                   tx.replace(R.id.homedeliveryFrame, new HomeDeliveryOrder());
                                   tx.commit();
                               }
                           }
                       });
                       builder.show();
                   } else if (getActivity() != null) {
                       alert.serverError(getActivity());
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
               Map<String, String> params = new HashMap<>();
               params.put("Authorization", "JWT " + myToken);
               return params;
           }
       };
       // AppController supplies the app-wide Volley queue. The request runs off the main thread
       // and reports back through the two listeners above.
       AppController.getInstance().addToRequestQueue(invoice_request);
    }
}
