/*
 * Lists the items of one order, one row per MenuEntry, with name, rate times quantity and the item
 * total. An item whose status is "Rejected" has all three texts struck through. Each other item
 * has the strike flag removed, because rows are recycled.
 */
package biz.obsalio.passerby.homedelivery.homedeliveryadapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import java.util.ArrayList;

public class HomedeliveryOrderDetailAdapter extends RecyclerView.Adapter<HomedeliveryOrderDetailAdapter.ViewHolder> {

    ArrayList<MenuEntry> entries;
    Context context;
    /**
     * Holds the three text views of one item row; it takes no listener, so these rows do not react
     * to taps.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView iName, iQuantndrate, itotal;


        public ViewHolder(View itemView) {
            super(itemView);

            iName = (TextView) itemView.findViewById(R.id.gItemName);
            iQuantndrate = (TextView) itemView.findViewById(R.id.gItemRatendqty);
            itotal = (TextView) itemView.findViewById(R.id.gItemtotal);
        }
    }


    public HomedeliveryOrderDetailAdapter(Context context, ArrayList<MenuEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public HomedeliveryOrderDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grocery_order_card, parent, false);
        return new HomedeliveryOrderDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomedeliveryOrderDetailAdapter.ViewHolder holder, int position) {
        MenuEntry entry = entries.get(position);
        holder.iName.setText(entry.getMenuName());
        // Rate and quantity are joined as text, so rate 50 and quantity 2 show "₹50 X 2" and no
        // multiplication is done here.
        holder.iQuantndrate.setText("₹" + entry.getMenuRate() + " X " + entry.getQuantity());
        // The total comes ready from the entry and is shown as given.
        holder.itotal.setText("₹" + entry.getItem_total_wdtax());
        // Rejected items are shown struck through
        if (entry.getItem_status().equals("Rejected")) {
            holder.iName.setPaintFlags(holder.iName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.iQuantndrate.setPaintFlags(holder.iName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.itotal.setPaintFlags(holder.itotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.iName.setPaintFlags(holder.iName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.iQuantndrate.setPaintFlags(holder.iQuantndrate.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.itotal.setPaintFlags(holder.itotal.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
