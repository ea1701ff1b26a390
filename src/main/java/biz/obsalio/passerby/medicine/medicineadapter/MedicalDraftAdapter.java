/*
 * Binds cart entries to cards showing name, rupee rate and a two-digit quantity, and reports plus
 * and minus taps as adapter positions to the host's OnItemClick. The list passed to the
 * constructor is kept, not copied, so the host's changes to it appear after a notify call. Each
 * view holder captures the listener at creation, so the listener must be registered before the
 * RecyclerView creates holders; holders built earlier hold null and ignore taps.
 */
package biz.obsalio.passerby.medicine.medicineadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import java.util.ArrayList;

public class MedicalDraftAdapter extends RecyclerView.Adapter<MedicalDraftAdapter.ViewHolder> {

    Context context;
    private OnItemClick mlistener;
    private ArrayList<MenuEntry> cartList;

    public interface OnItemClick {
        void addclick(int position);

        void subclick(int position);
    }

    /**
     * Only stores the listener; holders that already exist keep whatever listener they captured.
     */
    public void OnItemClickListener(OnItemClick menuItem) {
        this.mlistener = menuItem;
    }

    public MedicalDraftAdapter(Context context, ArrayList<MenuEntry> cartList) {
        this.context = context;
        this.cartList = cartList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_delivery_draft_card, parent, false);
        return new ViewHolder(v, mlistener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MenuEntry cartItem = cartList.get(position);
        holder.itemName.setText(cartItem.getMenuName());
        holder.itemRate.setText("\u20B9 " + cartItem.getMenuRate());
        // The quantity must be an integer string, or parsing throws. "%02d" pads it, so 5 shows
        // "05" and 12 shows "12".
        int quantity = Integer.parseInt(cartItem.getQuantity());
        holder.itemQuantity.setText(String.format("%02d", quantity));

    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemName, itemRate, itemQuantity;
        ImageView itemAdd, itemSub;

        public ViewHolder(@NonNull View itemView, OnItemClick listener) {
            super(itemView);
            itemName = itemView.findViewById(R.id.rItemName);
            itemRate = itemView.findViewById(R.id.rItemRate);
            itemQuantity = itemView.findViewById(R.id.rItemQuant);
            itemAdd = itemView.findViewById(R.id.rItemAdd);
            itemSub = itemView.findViewById(R.id.rItemSub);

            itemAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored when the list is empty or no listener was captured; the
                    // position passed is the holder's current adapter position.
                    if (cartList.size() > 0 && listener != null) {
                        int position = getAdapterPosition();
                        listener.addclick(position);

                    }

                }
            });

            itemSub.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if (cartList.size() > 0 && listener != null) {
                        int position = getAdapterPosition();
                        listener.subclick(position);
                    }
                }
            });


        }
    }
}
