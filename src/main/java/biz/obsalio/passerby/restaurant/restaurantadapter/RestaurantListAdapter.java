/*
 * Shows BusinessEntry items as cards that bind only the business name. Taps on either the name or
 * the menu image go to a single OnRestItemClickListener as the adapter position. Both views make
 * the same onItemClick call, so the listener cannot tell which one was tapped. Each holder keeps
 * the listener it was created with, so setOnItemClickListener has to run before holders are built.
 */
package biz.obsalio.passerby.restaurant.restaurantadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.BusinessEntry;

import java.util.ArrayList;

public class RestaurantListAdapter extends RecyclerView.Adapter<RestaurantListAdapter.ViewHolder> {


    Context context;
    /**
     * Held by reference, so changes the caller makes show up after a notify call.
     */
    private ArrayList<BusinessEntry> entries;
    private OnRestItemClickListener mlistener;

    public void setOnItemClickListener(OnRestItemClickListener listener) {
        mlistener = listener;
    }

    public interface OnRestItemClickListener {
        void onItemClick(int position);
    }


    public RestaurantListAdapter(Context context, ArrayList<BusinessEntry> entries) {
        this.context = context;
        this.entries = entries;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.restolist_card, parent, false);


        return new ViewHolder(v, mlistener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        // Only the name is bound, and the menu image keeps what the layout defines.
        BusinessEntry rentry = entries.get(i);
        holder.restaurant_name.setText(rentry.getbName());

    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView restaurant_name;
        ImageView menucard;

        public ViewHolder(View view, OnRestItemClickListener listener) {
            super(view);


            restaurant_name = view.findViewById(R.id.name_rest);
            menucard = view.findViewById(R.id.menulist);

            // Skips the tap when the list is empty, there is no listener, or the holder has no
            // adapter position.
            menucard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (entries.size() > 0) {
                        if (listener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                listener.onItemClick(position);
                            }
                        }
                    }

                }
            });
            // Same checks as the menu image, leading to the same onItemClick with the same
            // position.
            restaurant_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (entries.size() > 0) {
                        if (listener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                listener.onItemClick(position);
                            }
                        }
                    }

                }
            });

        }
    }
}
