/*
 * Shows the saved bill for one home-delivery order. onCreateView reads the order id from the
 * fragment arguments and the token from the "myPrefs" preferences, binds the bill views and, when
 * NetworkStatus reports a connection, calls getSavedBill. getSavedBill sends an authorized GET
 * through the app's shared Volley queue. Its success listener fills the header, totals and tax
 * rows, hides rows whose value is blank, and loads the item rows into the RecyclerView. Its error
 * listener either sends the user to login, returns to the order screen or shows an alert, and two
 * click listeners swap between a collapsed and an expanded bill card.
 */
package biz.obsalio.passerby.homedelivery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.homedelivery.homedeliveryadapter.ViewBillAdapter;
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

public class HomeDeliveryViewBill extends Fragment
{

    SharedPreferences prefs;
    /**
     * Read from the "token" preference, with "empty" as the default, and sent after "JWT " in the
     * Authorization header of the bill request.
     */
    String myToken;
    TextView bill_header, bill_footer, bill_date, total_quantity, total_bill, bill_token, discount_amt;
    TextView SGST_TEXT, CGST_TEXT, Kissan_TEXT, Education_TEXT;
    TextView SGST_AMT, CGST_AMT, Kissan_AMT, Education_AMT,round_value,discount_txt;
    TextView final_bill_amt, collapsed_total, collapsed_quantity,orderno,round_text,rewards_amt,rewards_txt;
    FrameLayout expanded_billlay, collapsed_billlay;
    /**
     * order_id is set only when the fragment has arguments, from the "orderid" key. Otherwise it
     * stays null and is still passed to getSavedBill.
     */
    String foodie_id, order_id;
    RecyclerView billview;
    ViewBillAdapter adapter;
    SharedPreferences.Editor edit;
    AlertClass alert=new AlertClass();
    /**
     * Kept so the 400 dialog can swap this fragment out of homedeliveryFrame after the view is
     * built.
     */
    FragmentManager fm;
    FragmentTransaction tx;

    /**
     * Item rows shared between the success listener and ViewBillAdapter. The field outlives the
     * view, so onCreateView clears it before each fetch to keep items from an earlier view of this
     * fragment from being added twice.
     */
    ArrayList<OrderBillEntry> entries=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.home_delivery_view_bill,container,false);
        prefs =getActivity().getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
        fm=getFragmentManager();
        if(getArguments()!=null){
            order_id=getArguments().getString("orderid");
        }
        foodie_id = prefs.getString("foodieid", "");
        myToken = prefs.getString("token", "empty");

        bill_header = view.findViewById(R.id.invc_header);
        bill_footer = view.findViewById(R.id.invc_footer);
        bill_date = view.findViewById(R.id.b_date);
        bill_token = view.findViewById(R.id.token);
        total_quantity = view.findViewById(R.id.total_quant);
        total_bill= view.findViewById(R.id.total_amt);
        SGST_TEXT = view.findViewById(R.id.sgst_txt);
        CGST_TEXT = view.findViewById(R.id.cgst_txt);
        Kissan_TEXT = view.findViewById(R.id.kissan_txt);
        Education_TEXT = view.findViewById(R.id.textView101);
        SGST_AMT= view.findViewById(R.id.sgst_amt);
        CGST_AMT = view.findViewById(R.id.cgst_amt);
        Kissan_AMT = view.findViewById(R.id.kissan_amt);
        Education_AMT = view.findViewById(R.id.textView105);
        final_bill_amt = view.findViewById(R.id.final_bill);
        round_text=view.findViewById(R.id.round);
        round_value=view.findViewById(R.id.round_val);
        discount_txt=view.findViewById(R.id.disc_txt);
        discount_amt=view.findViewById(R.id.disc_amt);
        rewards_amt=view.findViewById(R.id.rewards_amount);
        rewards_txt=view.findViewById(R.id.rewards_text);
        expanded_billlay = view.findViewById(R.id.expanded_card);
        collapsed_billlay = view.findViewById(R.id.collapsed_card);
        // The collapsed card is forced visible here. Each toggle below acts only when the card it
        // is about to show is currently GONE.
        collapsed_billlay.setVisibility(View.VISIBLE);
        collapsed_quantity = view.findViewById(R.id.collapsed_quant);
        collapsed_total = view.findViewById(R.id.collapsed_total);
        orderno=view.findViewById(R.id.orderno);


        billview=view.findViewById(R.id.bill_recyler);
        // Row count changes do not resize the RecyclerView, so its layout size can be kept between
        // adapter updates.
        billview.setHasFixedSize(true);
        billview.setLayoutManager(new LinearLayoutManager(getActivity()));

        // checkConnection returns a String, so the check is a text match on "true". Any other
        // value shows the no-internet alert and skips the request.
        if(NetworkStatus.checkConnection(getActivity()).equals("true")){
            if(entries.size()>0){entries.clear();}
            getSavedBill(order_id);
        }else{alert.noInternetAlert(getActivity());}


        //Expands bill card when user clicks on it
        collapsed_billlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Expands only if the expanded card is GONE, so a tap while both cards are visible
                // does nothing.
                if(expanded_billlay.getVisibility()==View.GONE){
                    expanded_billlay.setVisibility(View.VISIBLE);
                    collapsed_billlay.setVisibility(View.GONE);
                }
            }
        });
        //collapses bill card when user clicks on it
       expanded_billlay.setOnClickListener(new View.OnClickListener()
       {
           @Override
           public void onClick(View v)
           {
               // The mirror of the expand listener: a tap on the expanded card collapses it only
               // if the collapsed card is GONE.
               if(collapsed_billlay.getVisibility()==View.GONE){
                   expanded_billlay.setVisibility(View.GONE);
                   collapsed_billlay.setVisibility(View.VISIBLE);
               }
           }
       });
        return view;
    }

    private void getSavedBill(String ord_id)
    {
        // The order id is appended to the query string as-is, with no URL encoding.
        String url=ApiUrls.HOME_DELIVERY_SAVED_BILL+"?order_id="+ord_id;
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {

                try
                {
                    // Each getString throws JSONException when its key is absent. Any missing key
                    // here stops the whole update, so none of the views below are filled.
                    String header=response.getString("invoice_header");
                    String footer=response.getString("invoice_footer");
                    String token=response.getString("token");
                    String sgst=response.getString("total_sgst");
                    String cgst=response.getString("total_cgst");
                    String kissan=response.getString("total_kissan");
                    String education=response.getString("total_education");
                    String discount=response.getString("discount");
                    String round_off=response.getString("round_off");
                    String invoice_date=response.getString("invoice_date");
                    String reward=response.getString("reward");
                    String in_no=response.getString("orderno");




                    // An empty invoice number hides the row. Otherwise it is shown after the
                    // "Invoice No:" prefix.
                    if(in_no.equals("")){orderno.setVisibility(View.GONE);}
                    else{
                        orderno.setText("Invoice No:"+in_no);
                    }
                    bill_date.setText("Date:"+invoice_date);
                    bill_token.setText("Token:"+token);

                    String quantity=response.getString("quantity");
                    total_quantity.setText(quantity);
                    collapsed_quantity.setText(quantity);


                    // The collapsed card shows this grand total to pay. The expanded card shows it
                    // as the final amount, and shows order_total_notax as the pre-tax total.
                    String grandtototal=response.getString("grand_to_pay");
                    final_bill_amt.setText("₹ " +grandtototal);

                    String orderotal=response.getString("order_total_notax");
                    total_bill.setText("₹ " +orderotal);
                    collapsed_total.setText("₹ " +grandtototal);


                    // getString turns a JSON null into the text "null", so a null header or footer
                    // hides its row instead of printing that word.
                    if(header.equals("null")){bill_header.setVisibility(View.GONE);}
                    else {bill_header.setText(header);}

                    if(footer.equals("null")){bill_footer.setVisibility(View.GONE);}
                    else{bill_footer.setText(footer);}

                    // Each tax row is hidden only on an exact text match with "0.00". A value sent
                    // as "0" or "0.0" would still show, for example as "₹ 0".
                    if(sgst.equals("0.00")){SGST_AMT.setVisibility(View.GONE);SGST_TEXT.setVisibility(View.GONE);}
                    else{SGST_AMT.setText("₹ " +sgst);}

                    if(cgst.equals("0.00")){CGST_AMT.setVisibility(View.GONE);CGST_TEXT.setVisibility(View.GONE);}
                    else{CGST_AMT.setText("₹ " +cgst);}


                    if(kissan.equals("0.00")){Kissan_AMT.setVisibility(View.GONE);Kissan_TEXT.setVisibility(View.GONE);}
                    else{Kissan_AMT.setText("₹ " +kissan);}

                    // Reward and discount are deductions, so they are shown with a leading minus,
                    // for example "₹ -25.00" for a reward of "25.00".
                    if(reward.equals("0.00")){rewards_amt.setVisibility(View.GONE);rewards_txt.setVisibility(View.GONE);}
                    else {rewards_amt.setText("₹ -" +reward);}

                    if(education.equals("0.00")){Education_AMT.setVisibility(View.GONE);Education_TEXT.setVisibility(View.GONE);}
                    else{Education_AMT.setText("₹ " +education);}

                    if(discount.equals("0.00")){discount_amt.setVisibility(View.GONE);discount_txt.setVisibility(View.GONE);}
                    else{discount_amt.setText("₹ -" +discount);}

                    // Round-off keeps its sign from the server text, so a negative adjustment
                    // shows as "₹ -0.40".
                    if(round_off.equals("0.00")){round_value.setVisibility(View.GONE);round_text.setVisibility(View.GONE);}
                    else{round_value.setText("₹ " +round_off);}

                    // Each element of item_data becomes one OrderBillEntry, with rate, quantity,
                    // total and per-item tax values copied as strings.
                    JSONArray jsonArray=response.getJSONArray("item_data");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject object=jsonArray.getJSONObject(i);
                        OrderBillEntry bill=new OrderBillEntry();
                        bill.setItemname(object.getString("item_name"));
                        bill.setItemrate(object.getString("item_rate"));
                        bill.setItemquantity(object.getString("item_quantity"));
                        bill.setTotal(object.getString("item_total"));
                        bill.setSgst_Taxrate(object.getString("item_sgst"));
                        bill.setCgst_Taxrate(object.getString("item_cgst"));
                        bill.setKissan_Taxrate(object.getString("item_kissan"));
                        bill.setEducation_Taxrate(object.getString("item_education"));
                        entries.add(bill);
                    }

                    //setting adapter for bill
                    if(getActivity()!=null){
                        // A new adapter is built over the shared entries list on every successful
                        // response, using the application context rather than the activity.
                        adapter = new ViewBillAdapter(getActivity().getApplicationContext(), entries);
                        billview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }



                }

                catch(JSONException e)
                {
                    // A parse failure is only printed. Views filled before the failing key keep
                    // their new values, and the item list is not shown.
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With an HTTP response, 401 and 400 have their own handling; any other status
                // shows the server error.
                if(error.networkResponse!=null){
                    // With a networkResponse present, only the status code decides the handling.
                    // The error's class is checked only when there is no response.
                    int status=error.networkResponse.statusCode;
                    if(status==401){
                        //user authorization failed so redirecting user to login after resetting values
                        edit=prefs.edit();
                        edit.remove("token");
                        edit.remove("whoAmI");
                        edit.apply();
                        getActivity().finish();
                        // The toast and the intent still use getActivity() after finish();
                        // finish() only requests the close, so the fragment keeps its activity
                        // reference for these calls.
                        Toast.makeText(getActivity(),"Session Expired.Please Login.",Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(getActivity(),LoginActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                    }else if(status==400){

                        //returning to order screen
                        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                        builder.setTitle("Oops");
                        builder.setMessage("Something went wrong with bill. Try again later");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The OK button replaces the content of homedeliveryFrame with a
                                // new HomeDeliveryOrder, using the fragment manager saved in
                                // onCreateView.
                                tx=fm.beginTransaction();
                                tx.replace(R.id.homedeliveryFrame,new HomeDeliveryOrder());
                                tx.commit();
                            }
                        });
                        builder.show();
                    }else{
                        // Any status other than 401 or 400, such as 500 or 404, shows the generic
                        // server-error alert.
                        alert.serverError(getActivity());
                    }

                }else if(error instanceof NoConnectionError){alert.noConnection(getActivity());}
                else if(error instanceof TimeoutError){alert.serverTimeOut(getActivity());}
                else if(error instanceof ServerError){alert.serverError(getActivity());}
                else if(error instanceof NetworkError){alert.networkError(getActivity());}
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                // Every request carries the stored token with the "JWT " scheme. If no token was
                // saved, the header is "JWT empty".
                map.put("Authorization","JWT "+myToken);
                return map;
            }
        };
        // The request goes onto the app-wide queue held by AppController. Volley delivers both
        // listeners on the main thread, which is why they can update views directly.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }
}
