/*
 * Supplies rows for an AdapterView listing support orders. Each call inflates a fresh
 * support_order view and fills invoice, shop name, total and date from the OrderSupportOrderEntry
 * at that position. An order id of "-1" marks a row without an invoice, shown on a light grey
 * background, and an empty total hides the total field.
 */
package biz.obsalio.passerby.grocery.groceryadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.modelgrocery.OrderSupportOrderEntry;

import java.util.ArrayList;

public class SupportOrdersAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private Context context;
    private ArrayList<OrderSupportOrderEntry> entries;

    public SupportOrdersAdapter(Context context, ArrayList<OrderSupportOrderEntry> entries){
        this.context = context;
        this.entries = entries;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return entries.size();
    }

    /**
     * Returns no row object and id 0 for every position, so callers read entries from the list
     * they supplied rather than through these methods.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // The recycled view passed in is ignored and a new one is inflated each time, so the
        // background colour set for a "-1" row never carries over to another row.
        View v = inflater.inflate(R.layout.support_order, null);

        ConstraintLayout backdrop = v.findViewById(R.id.orderBackground);
        TextView invoice = v.findViewById(R.id.invoice);
        TextView shopName = v.findViewById(R.id.shopName);
        TextView orderTotal = v.findViewById(R.id.ordertotal);
        TextView orderDate = v.findViewById(R.id.orderDate);


        if(entries.get(position).getOrder_id().equals("-1")){
            invoice.setVisibility(View.GONE);
            backdrop.setBackgroundColor(Color.parseColor("#F8F7F7"));
        }else{
            invoice.setVisibility(View.VISIBLE);
            invoice.setText(entries.get(position).getOrder_invoice());
        }


        shopName.setText(entries.get(position).getShop_name());
        orderDate.setText(entries.get(position).getOrderDate());


        if(entries.get(position).getOrder_total().equals("")){
            orderTotal.setVisibility(View.GONE);
        }else{
            orderTotal.setVisibility(View.VISIBLE);
            orderTotal.setText(entries.get(position).getOrder_total());
        }

        return v;
    }
}
