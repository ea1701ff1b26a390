/*
 * Holds the text views of an order item row, looked up once when the holder is built, for an
 * adapter to fill with name, quantity, rate, total and exempt text.
 */
package biz.obsalio.passerby.restaurant.restaurantadapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;

public class OrderItemViewHolder extends RecyclerView.ViewHolder {

    public TextView item_name,item_quantity,item_rate,item_total,exempt_item;

    public OrderItemViewHolder(View item) {
        super(item);

        item_name=item.findViewById(R.id.i_name);
        item_quantity=item.findViewById(R.id.i_quantity);
        item_rate=item.findViewById(R.id.i_price);
        item_total=item.findViewById(R.id.i_total);
        exempt_item=item.findViewById(R.id.exempt_txt);
    }
}
