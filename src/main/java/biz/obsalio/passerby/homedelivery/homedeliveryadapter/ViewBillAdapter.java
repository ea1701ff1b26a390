/*
 * Shows one bill line per order item, with its name, quantity, rate and total, plus a tax caption
 * built from four tax-rate strings. Rates are compared as text to "0.0", so only that exact
 * spelling counts as no tax; "0" or "0.00" would be listed as a rate.
 */
package biz.obsalio.passerby.homedelivery.homedeliveryadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OrderBillEntry;

import java.util.ArrayList;

public class ViewBillAdapter extends RecyclerView.Adapter<ViewBillAdapter.ViewHolder> {
    Context context;
    ArrayList<OrderBillEntry> entries;

    public ViewBillAdapter(Context context, ArrayList<OrderBillEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.billcard_layout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderBillEntry orderBillEntry=entries.get(position);
        holder.item_name.setText(orderBillEntry.getItemname());
        holder.item_quantiy.setText(orderBillEntry.getItemquantity());
        holder.item_rate.setText(orderBillEntry.getItemrate());
        holder.item_total.setText(orderBillEntry.getTotal());
        // The caption is hidden only when all four rates read exactly "0.0". A null rate throws
        // NullPointerException here.
        if( orderBillEntry.getSgst_Taxrate().equals("0.0")&&orderBillEntry.getCgst_Taxrate().equals("0.0")&&
        orderBillEntry.getEducation_Taxrate().equals("0.0")&&orderBillEntry.getKissan_Taxrate().equals("0.0")){
            holder.tax_text.setVisibility(View.GONE);
        }
        else {
            String allTax="";
            if(!orderBillEntry.getSgst_Taxrate().equals("0.0")){
                allTax= allTax + "SGST@" + orderBillEntry.getSgst_Taxrate() + "% ";
            }
            if(!orderBillEntry.getCgst_Taxrate().equals("0.0")){
                allTax= allTax + "CGST@" + orderBillEntry.getCgst_Taxrate() + "% ";
            }

            if(!orderBillEntry.getKissan_Taxrate().equals("0.0")){
                allTax =allTax + "Kissan@" + orderBillEntry.getKissan_Taxrate() + "% ";
            }

            if(!orderBillEntry.getEducation_Taxrate().equals("0.0")){
                allTax = allTax + "Edu@" + orderBillEntry.getEducation_Taxrate() + "%";
            }
            holder.tax_text.setText(allTax);
        }

    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * This inner class only caches the five text views of a bill card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_name,item_quantiy,item_rate,item_total,tax_text;
        public ViewHolder(View itemView) {
            super(itemView);
            item_name= (TextView)itemView.findViewById(R.id.i_name);
            item_quantiy = (TextView)itemView.findViewById(R.id.i_quantity);
            item_rate =(TextView)itemView.findViewById(R.id.i_price);
            item_total = (TextView) itemView.findViewById(R.id.i_total);
            tax_text = (TextView) itemView.findViewById(R.id.tax_rate);
        }
    }
}
