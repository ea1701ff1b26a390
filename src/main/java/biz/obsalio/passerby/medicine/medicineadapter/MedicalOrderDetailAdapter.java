/*
 * Read-only adapter that lists the entries of an order, showing each entry's name, its rate after
 * a rupee sign, and its quantity exactly as stored. It has no click handling and keeps the passed
 * list by reference.
 */
package biz.obsalio.passerby.medicine.medicineadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import java.util.ArrayList;

public class MedicalOrderDetailAdapter extends RecyclerView.Adapter<MedicalOrderDetailAdapter.ViewHolder> {
    Context context;
    ArrayList<MenuEntry> entries;

    public MedicalOrderDetailAdapter(Context context, ArrayList<MenuEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grocery_order_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MenuEntry entry = entries.get(position);
        holder.iName.setText(entry.getMenuName());
        holder.iRate.setText("\u20B9 " + entry.getMenuRate());
        // Unlike the cart adapters, the quantity is not parsed or padded, so "3" shows as "3" and
        // non-numeric text shows unchanged.
        holder.iQuant.setText(entry.getQuantity());

    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView iName, iRate, iQuant;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iName = itemView.findViewById(R.id.gItemName);
            iRate = itemView.findViewById(R.id.gItemRatendqty);
            iQuant = itemView.findViewById(R.id.gItemtotal);
        }
    }
}
