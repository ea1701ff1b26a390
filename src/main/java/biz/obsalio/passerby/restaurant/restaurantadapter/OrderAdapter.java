/*
 * Binds OrderEntry rows as item name, quantity, price, an optional note and a status line with an
 * icon. The status shown comes from the entry's status text combined with per-position flags in
 * spa. Every status except "Delivered" makes the icon fade out and back in without end.
 * clearPreviousState resets the flags together with emptying the list, so stored flags do not
 * carry over to new rows at the same positions.
 */
package biz.obsalio.passerby.restaurant.restaurantadapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OrderEntry;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    /**
     * Held by reference, so clearPreviousState empties the caller's list too.
     */
    ArrayList<OrderEntry> entries;
    Context context;
    /**
     * Per-position status flags: false is stored for a pending row and true for a delivered one. A
     * missing key reads as false in the first status test and as true in the later ones.
     */
    private SparseBooleanArray spa;

    public OrderAdapter(ArrayList<OrderEntry> entries, Context context) {
        this.entries = entries;
        this.context = context;

        // The size is only a starting capacity, and the array grows as positions are appended.
        spa = new SparseBooleanArray(entries.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ordercard, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderEntry oEntry = entries.get(position);
        holder.item_name.setText(oEntry.getItemName());
        holder.item_quantity.setText(oEntry.getItemQuant());
        holder.item_price.setText(oEntry.getItemPrice());
        if (oEntry.getOrder_note() != null) {
            // An empty string, a single space and the literal text "null" all count as no note and
            // hide the view. Any other note is shown, for example "Note: no onions".
            if (!oEntry.getOrder_note().equals("") && !oEntry.getOrder_note().equals("null") && !oEntry.getOrder_note().equals(" ")) {
                holder.item_note.setVisibility(View.VISIBLE);
                holder.item_note.setText("Note: " + oEntry.getOrder_note());
            } else {
                holder.item_note.setVisibility(View.GONE);
            }
        } else {
            holder.item_note.setVisibility(View.GONE);
        }

        if (oEntry != null) {
            // The first bind of an "Order" entry at a new position finds no key and reads false,
            // so it shows Pending with the not_seen icon and stores false.
            if (!spa.get(position, false) && oEntry.getItemStatus().equals("Order")) {
                spa.append(position, false);
                holder.status_txt.setText("Pending");
                holder.status_img.setBackgroundResource(R.drawable.not_seen);

                Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
                animation.setDuration(1000); // duration - one second
                animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
                animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
                animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the image will fade back in


                holder.status_img.startAnimation(animation);
            } else if (spa.get(position, true) && oEntry.getItemStatus().equals("Delivered")) {
                spa.append(position, true);
                holder.status_txt.setText("Delivered");
                holder.status_img.setBackgroundResource(R.drawable.delivered);
                holder.status_img.clearAnimation();
            } else if (spa.get(position, true) && oEntry.getItemStatus().equals("Kch_Ready")) {
                holder.status_txt.setText("Ready");
                holder.status_img.setBackgroundResource(R.drawable.seen);
                Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
                animation.setDuration(1000); // duration - one second
                animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
                animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
                animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the image will fade back in


                holder.status_img.startAnimation(animation);
            } else {
                holder.status_txt.setText("Preparing");
                holder.status_img.setBackgroundResource(R.drawable.seen);
                Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
                animation.setDuration(1000); // duration - one second
                animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
                animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
                animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the image will fade back in


                holder.status_img.startAnimation(animation);

            }
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_price, item_quantity, item_name, status_txt, item_note;
        ImageView status_img, active_status;


        public ViewHolder(View itemView) {
            super(itemView);

            item_name = itemView.findViewById(R.id.item_name);
            item_price = itemView.findViewById(R.id.item_price);
            item_quantity = itemView.findViewById(R.id.item_quantity);
            status_txt = itemView.findViewById(R.id.sta_txt);
            status_img = itemView.findViewById(R.id.sta_img);
            item_note = itemView.findViewById(R.id.note_order);
        }
    }

    /**
     * The flags are cleared before the list, so the rebind that notifyDataSetChanged triggers
     * starts with no stored statuses.
     */
    public void clearPreviousState() {
        if (spa != null) spa.clear();
        entries.clear();
        notifyDataSetChanged();
    }
}
