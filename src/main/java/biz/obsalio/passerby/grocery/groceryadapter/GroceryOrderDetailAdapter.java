/*
 * Lists the MenuEntry items of an order on grocery_order_card_new rows, showing name, quantity,
 * rate and the getItem_total_wdtax value. The row background is one of two fixed colours, picked
 * from black_bg when a holder is built. setBlackBg therefore has to be called before the
 * RecyclerView creates its holders, and holders created earlier keep their colour.
 */
package biz.obsalio.passerby.grocery.groceryadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import java.util.ArrayList;

public class GroceryOrderDetailAdapter extends RecyclerView.Adapter<GroceryOrderDetailAdapter.ViewHolder>{

    Context context;
    ArrayList<MenuEntry> entries;
    /**
     * False by default, which gives the #FFFFFF background.
     */
    boolean black_bg = false;


    public GroceryOrderDetailAdapter(Context context, ArrayList<MenuEntry> entries) {
        this.context=context;
        this.entries=entries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grocery_order_card_new, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuEntry entry=entries.get(position);
        holder.iName.setText(entry.getMenuName());
        holder.itemQuantity.setText(entry.getQuantity());
        // String.valueOf converts the total to text, while the other getters are passed straight
        // to setText.
        holder.itotal.setText(String.valueOf(entry.getItem_total_wdtax()));
        holder.itemRate.setText(entry.getMenuRate());


    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView iName,itemRate,itotal,itemQuantity, discount;
        ConstraintLayout main_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            iName=itemView.findViewById(R.id.i_name);
            itemRate=itemView.findViewById(R.id.i_price);
            itotal = itemView.findViewById(R.id.i_total);
            itemQuantity = itemView.findViewById(R.id.i_quantity);
            main_layout= itemView.findViewById(R.id.lay);


            // The colour is set only here and not in onBindViewHolder, so it stays fixed for the
            // life of the holder.
            if (black_bg){
                main_layout.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }else {
                main_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));

            }
        }

    }

    /**
     * Only stores the flag, so rows already on screen are not recoloured.
     */
    public void setBlackBg(boolean bg){
        if (bg){
            black_bg = true;

        }else {
            black_bg = false;
        }

    }

}
