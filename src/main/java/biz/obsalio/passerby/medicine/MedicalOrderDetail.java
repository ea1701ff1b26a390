/*
 * Fetches the line items of one medical order and shows them in a list with a total price and item
 * count. onCreateView reads the order id from the fragment arguments and the token from the
 * myPrefs preferences, binds the views, then calls getOrderDetail. That method sends an
 * authenticated GET through the app-wide Volley queue and appends each parsed item to entries, the
 * list that both the adapter and setCount_total read. The views must be bound before the request
 * is sent, because the response handler writes to them.
 */
package biz.obsalio.passerby.medicine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.medicine.medicineadapter.MedicalOrderDetailAdapter;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;

public class MedicalOrderDetail extends Fragment {
    RecyclerView orderDetail;
    TextView price,items;
    /**
     * Item rows from responses. Nothing here clears this list, so every response appends to what
     * it already holds.
     */
    ArrayList<MenuEntry> entries = new ArrayList<>();
    MedicalOrderDetailAdapter adapter;
    String token ,orderId;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    AlertClass alertClass =new AlertClass();
    public MedicalOrderDetail() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.medical_order_detail, container, false);
        // The id defaults to an empty string when the key is absent. With no arguments at all,
        // orderId stays null, and string concatenation in getOrderDetail then appends the text
        // null to the URL.
        if (getArguments() != null) {
            orderId = getArguments().getString("orderid","");
        }
        price = rootview.findViewById(R.id.totPrice);
        items = rootview.findViewById(R.id.totItems);
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token","");
        orderDetail= rootview.findViewById(R.id.orderDetail);
        orderDetail.setHasFixedSize(true);
        orderDetail.getItemAnimator().setChangeDuration(0);
        orderDetail.setItemAnimator(null);
        LinearLayoutManager mRecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        orderDetail.setLayoutManager(mRecyclerViewLayoutManager);
        getOrderDetail(orderId);
        return rootview;
    }

    private void getOrderDetail(String orderId) {
        // The order id is appended directly to the base URL with no separator or encoding, so the
        // base URL must already end where the id belongs.
        String MY_ORDERS_DETAIL = ApiUrls.MEDICAL_ORDER_DETAIL+orderId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, MY_ORDERS_DETAIL,null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The fragment may have been detached while the request was in flight, and
                        // without an activity nothing is touched. An empty array leaves the list
                        // and totals as they were and shows no alert.
                        if (getActivity()!= null) {
                            if (response!=null) {
                                if (response.length() > 0) {
                                    for (int i = 0; i < response.length(); i++) {
                                        // Each item has its own try, so an item missing any of the
                                        // five keys is skipped and the remaining items still load.
                                        try {
                                            JSONObject obj = response.getJSONObject(i);
                                            MenuEntry entry = new MenuEntry();
                                            String item_id = obj.getString("item_id");
                                            String item_name = obj.getString("item_name");
                                            String item_rate = obj.getString("item_rate");
                                            String item_quantity = obj.getString("item_quantity");
                                            String order_status = obj.getString("order_status");

                                            entry.setMenu_id(item_id);
                                            entry.setMenuName(item_name);
                                            entry.setMenuRate(item_rate);
                                            entry.setQuantity(item_quantity);
                                            entry.setOrder_status(order_status);

                                            entries.add(entry);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // This block sits inside the loop, so a fresh adapter is
                                        // set and the totals are recomputed after every item,
                                        // skipped ones included. Only the last pass reflects all
                                        // parsed items.
                                        if (getActivity()!=null) {
                                            adapter = new MedicalOrderDetailAdapter(getActivity().getApplicationContext(), entries);
                                            orderDetail.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                            setCount_total();
                                        }
                                    }
                                }
                            }else {
                                alertClass.something_wrong(getActivity());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    alertClass.something_wrong(getActivity());
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT "+token);
                return headers;

            }
        };
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Sums quantity times rate over entries and counts units. Both fields must parse as floats; a
     * non-numeric value throws NumberFormatException, which nothing here catches. Example: items
     * with quantity 2 at rate 45.5 and quantity 3 at rate 10 give 91 + 30 = 121, shown as Total
     * ₹121.00 and 5 Items.
     */
    private void setCount_total() {
        float count_price =0;
        int count_menuItems =0;
        for (int i=0;i<entries.size();i++){
            String item_count =entries.get(i).getQuantity();
            String item_price = entries.get(i).getMenuRate();

            float itemTotal = Float.parseFloat(item_count) * Float.parseFloat(item_price);
            count_price += itemTotal;
            // The running count is truncated after each addition, so fractional quantities are
            // lost step by step. Quantities 1.5 and 1.5 give (int)1.5 = 1, then (int)2.5 = 2, not
            // 3.
            count_menuItems = (int) (count_menuItems + Float.parseFloat(item_count));
        }

        String items = String.valueOf(count_menuItems) +" Items";
        // String.format without a locale uses the device default, so the decimal separator follows
        // that locale.
        String prices = "Total ₹"+String.format("%.2f", count_price);

        this.items.setText(items);
        this.price.setText(prices);
    }

}
