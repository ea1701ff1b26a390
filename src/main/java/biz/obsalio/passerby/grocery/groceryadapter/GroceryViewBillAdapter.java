/*
 * Shows OrderBillEntry lines on billcard_layout rows with item name, quantity, rate and total,
 * each passed straight to setText. The layout's tax rate label is hidden on every row. The row
 * background is one of two fixed colours chosen from black_bg when each holder is built, so
 * setBlackBg only affects holders created after it runs.
 */
package biz.obsalio.passerby.grocery.groceryadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OrderBillEntry;

import java.util.ArrayList;

public class GroceryViewBillAdapter extends RecyclerView.Adapter<GroceryViewBillAdapter.ViewHolder> {

    Context context;
    ArrayList<OrderBillEntry> entries;
    /**
     * False by default, which gives the #FFFFFF background.
     */
    boolean black_bg = false;

    public GroceryViewBillAdapter(Context context, ArrayList<OrderBillEntry> entries) {
        this.context = context;
        this.entries = entries;


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from((parent.getContext())).inflate(R.layout.billcard_layout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView item_name, item_quantiy, item_rate, item_total, tax_text;
        ConstraintLayout main_layout;

        public ViewHolder(View itemView) {
            super(itemView);

            main_layout = itemView.findViewById(R.id.lay);

            item_name = itemView.findViewById(R.id.i_name);
            item_quantiy = itemView.findViewById(R.id.i_quantity);
            item_rate = itemView.findViewById(R.id.i_price);
            item_total = itemView.findViewById(R.id.i_total);
            tax_text = itemView.findViewById(R.id.tax_rate);
            // Hidden here and never shown in onBindViewHolder, so this adapter never displays a
            // tax rate.
            tax_text.setVisibility(View.GONE);

            // Applied once per holder, since onBindViewHolder does not touch the background.
            if (black_bg){
                main_layout.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }else {
                main_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));

            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        OrderBillEntry entry = entries.get(position);
        holder.item_name.setText(entry.getItemname());
        holder.item_quantiy.setText(entry.getItemquantity());
        holder.item_rate.setText(entry.getItemrate());
        holder.item_total.setText(entry.getTotal());
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }


    /**
     * Stores the flag without refreshing, so rows already created keep their colour.
     */
    public void setBlackBg(boolean bg){
        if (bg){
            black_bg = true;
        }else {
            black_bg = false;
        }

    }
}
