/*
 * Lists a shop's items and switches each card between two states from its quantity: above 0 it
 * shows plus, minus and the padded count, and at 0 it shows only the add layout. Plus, minus and
 * add-layout taps go to the OnMedicalItemClickListener with the tapped position. A tap is dropped
 * when the list is empty, when no listener was captured, or when the holder has no adapter
 * position. The list is kept by reference, so clear() empties the caller's list as well. Like the
 * cart adapter, holders capture the listener when they are created, so setOnItemClickListener must
 * come first.
 */
package biz.obsalio.passerby.medicine.medicineadapter;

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

public class MedicalItemsAdapter extends RecyclerView.Adapter<MedicalItemsAdapter.ViewHolder> {
    Context context;
    private ArrayList<MenuEntry> gItem;
    private OnMedicalItemClickListener mlistener;

    public interface OnMedicalItemClickListener {
        void onPlus(int p);

        void onMinus(int p);

        void onAddlayout(int p);
    }

    public void setOnItemClickListener(OnMedicalItemClickListener clickListener) {
        this.mlistener = clickListener;
    }

    /**
     * Clears the shared list in place; the caller still has to notify the adapter for the rows to
     * disappear.
     */
    public void clear() {
        if (gItem.size() > 0) {
            gItem.clear();
        }
    }


    public MedicalItemsAdapter(Context context, ArrayList<MenuEntry> gItem) {
        this.context = context;
        this.gItem = gItem;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grocery_item_card, parent, false);
        return new ViewHolder(view, mlistener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MenuEntry groceryItem = gItem.get(position);

        holder.iName.setText(groceryItem.getMenuName());
        holder.iRate.setText("\u20B9 " + groceryItem.getMenuRate());
        // The quantity string must parse as an integer; 3 is shown as "03".
        int quantity = Integer.parseInt(groceryItem.getQuantity());
        holder.iQuantity.setText(String.format("%02d", quantity));

        // Both visibility states are set in full on every bind, because recycled holders may carry
        // the other state's visibility.
        if (Integer.parseInt(groceryItem.getQuantity()) > 0) {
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
    }

    @Override
    public int getItemCount() {
        return gItem.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView iName, iRate, iQuantity;
        ImageView add, subtract;
        ConstraintLayout add_text_layout;


        public ViewHolder(@NonNull View itemView, OnMedicalItemClickListener listener) {
            super(itemView);
            iName = itemView.findViewById(R.id.gitemname);
            iRate = itemView.findViewById(R.id.gitemrate);
            iQuantity = itemView.findViewById(R.id.gquantity);
            add = itemView.findViewById(R.id.addquant);
            subtract = itemView.findViewById(R.id.subquant);
            add_text_layout = itemView.findViewById(R.id.add_txt_lay);

            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gItem.size() > 0) {
                        if (listener != null) {
                            int pos = getAdapterPosition();
                            // NO_POSITION means the holder is detached or its item is being
                            // removed, so the tap is dropped instead of being reported with an
                            // invalid index.
                            if (pos != RecyclerView.NO_POSITION) {
                                listener.onPlus(pos);

                            }
                        }
                    }
                }
            });
            subtract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gItem.size() > 0) {
                        if (listener != null) {
                            int pos = getAdapterPosition();
                            if (pos != RecyclerView.NO_POSITION) {
                                listener.onMinus(pos);

                            }
                        }
                    }
                }
            });
            // Tapping the add layout on an item at quantity 0 reports onAddlayout, which is
            // separate from onPlus.
            add_text_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gItem.size() > 0) {
                        if (listener != null) {
                            int pos = getAdapterPosition();
                            if (pos != RecyclerView.NO_POSITION) {
                                listener.onAddlayout(pos);

                            }
                        }
                    }
                }
            });
        }
    }
}
