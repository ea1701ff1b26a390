/*
 * Lists MenuEntry items with a name, a rupee-prefixed rate and a two-digit quantity, and shows
 * ordering controls only while an entry's in-session flag is set. In session, a quantity above
 * zero shows plus, minus and the count, and a quantity of zero shows only the add layout. Out of
 * session all four controls are hidden. Taps on the name, plus, minus and add layout go to
 * OnRestItemClickListener by position. The adapter never changes quantities itself, so the
 * listener has to update the entries and notify the adapter for a card to change.
 */
package biz.obsalio.passerby.restaurant.restaurantadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import java.util.ArrayList;

public class RestaurantMenuAdapter extends RecyclerView.Adapter<RestaurantMenuAdapter.ViewHolder> {

    /**
     * Held by reference, so clear() empties the caller's list too.
     */
    ArrayList<MenuEntry> entries;
    Context context;

    private OnRestItemClickListener mlistener;

    public void setOnItemClickListener(OnRestItemClickListener listener) {
        mlistener = listener;
    }

    /**
     * On an empty list nothing is cleared and no redraw is requested.
     */
    public void clear() {
        if (entries.size() > 0) {
            entries.clear();
            notifyDataSetChanged();
        }

    }

    /**
     * Sets the flag on each entry in place without notifying. After isInsession(false), for
     * example, visible cards keep their controls until the caller triggers a rebind.
     */
    public void isInsession(boolean b) {
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).setIn_session(b);

        }

    }

    public interface OnRestItemClickListener {
        void onItemNameClick(int position);

        void onPlus(int position);

        void onMinus(int position);

        void onAddlayout(int position);

    }


    public RestaurantMenuAdapter(Context context, ArrayList<MenuEntry> entries) {
        this.context = context;
        this.entries = entries;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rest_item_cat_card, parent, false);


        return new ViewHolder(v, mlistener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {

        MenuEntry mEntry = entries.get(i);

        holder.iName.setText(mEntry.getMenuName());
        holder.iRate.setText("\u20b9 " + mEntry.getMenuRate());

        // The quantity must be integer text. Null, empty or other text makes parseInt throw a
        // NumberFormatException and the bind fails.
        int quantity = Integer.parseInt(mEntry.getQuantity());

        // %02d pads to two digits: 3 shows as "03", 12 as "12", and -1 stays "-1".
        holder.iQuantity.setText(String.format("%02d", quantity));

        // Every branch sets all four controls, so a recycled holder never keeps another entry's
        // buttons.
        if (mEntry.isIn_session()) {

            if (Integer.parseInt(mEntry.getQuantity()) > 0) {
                holder.add_text_layout.setVisibility(View.GONE);
                holder.add.setVisibility(View.VISIBLE);
                holder.subtract.setVisibility(View.VISIBLE);
                holder.iQuantity.setVisibility(View.VISIBLE);
            } else {
                holder.add_text_layout.setVisibility(View.VISIBLE);
                holder.add.setVisibility(View.GONE);
                holder.subtract.setVisibility(View.GONE);
                holder.iQuantity.setVisibility(View.GONE);
            }
        } else {
            holder.add_text_layout.setVisibility(View.GONE);
            holder.add.setVisibility(View.GONE);
            holder.subtract.setVisibility(View.GONE);
            holder.iQuantity.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Non-static so the click handlers can check the enclosing adapter's entries.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView iName, iRate, iQuantity;
        ImageView add, subtract;
        ConstraintLayout add_text_layout;

        public ViewHolder(View view, OnRestItemClickListener listener) {
            super(view);


            iName = view.findViewById(R.id.ritemname);
            iRate = view.findViewById(R.id.ritemrate);
            iQuantity = view.findViewById(R.id.rquantity);
            add = view.findViewById(R.id.addquant);
            subtract = view.findViewById(R.id.subquant);
            add_text_layout = view.findViewById(R.id.add_txt_lay);

            // This handler and the three below share the same checks: the tap is ignored on an
            // empty list, with no listener, or without an adapter position.
            iName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (entries.size() > 0) {
                        if (listener != null) {
                            int adapterPosition = getAdapterPosition();
                            if (adapterPosition != RecyclerView.NO_POSITION) {
                                listener.onItemNameClick(adapterPosition);
                            }
                        }
                    }

                }
            });
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (entries.size() > 0) {
                        if (listener != null) {
                            int adapterPosition = getAdapterPosition();
                            if (adapterPosition != RecyclerView.NO_POSITION) {
                                listener.onPlus(adapterPosition);
                            }
                        }
                    }

                }
            });
            subtract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (entries.size() > 0) {
                        if (listener != null) {
                            int adapterPosition = getAdapterPosition();
                            if (adapterPosition != RecyclerView.NO_POSITION) {
                                listener.onMinus(adapterPosition);
                            }
                        }
                    }

                }
            });
            add_text_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (entries.size() > 0) {
                        if (listener != null) {
                            int adapterPosition = getAdapterPosition();
                            if (adapterPosition != RecyclerView.NO_POSITION) {
                                listener.onAddlayout(adapterPosition);
                            }
                        }
                    }

                }
            });

        }
    }

}
