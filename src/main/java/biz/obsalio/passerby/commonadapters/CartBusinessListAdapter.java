/*
 * Shows one card per CartEntry, each with the business name, item count, draft total, delivery
 * address and minimum bill. Taps on the card and on the edit-order text both reach
 * OnItemClick.itemclick. A tap on the delete view reaches deleteclick. Each of these passes the
 * adapter position, which the caller maps back to the entry in its list.
 */
package biz.obsalio.passerby.commonadapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.CartEntry;

import java.util.ArrayList;

public class CartBusinessListAdapter extends RecyclerView.Adapter<CartBusinessListAdapter.ViewHolder> {

    private ArrayList<CartEntry> entries;
    Context context;
    AssetManager am = AppController.getContext().getApplicationContext().getAssets();
    private OnItemClick malistener;

    public CartBusinessListAdapter(ArrayList<CartEntry> entries, Context context) {
        this.entries = entries;
        this.context = context;
    }

    public void OnItemClickListener(OnItemClick listener) {

        malistener = listener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // view card for each recycler view structure
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.businessinfo_card_new, parent, false);
        return new ViewHolder(view, malistener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        final CartEntry entry = entries.get(position);

        holder.business_name.setText(entry.getBusinessName());
        // The total follows a fixed prefix with two spaces before the rupee sign.
        holder.draft_total.setText("Amount  ₹ " + String.valueOf(entry.getCartItemsTotal()));
        holder.draft_items_count.setText(entry.getCartItemsCount() + " items |");
        holder.typeAddress.setText(entry.getAddressType());
        holder.address.setText(entry.getAddressline());

        // A minimum bill of 0 is shown as " No criteria"; any other value is shown after the rupee
        // sign.
        if (entry.getBusinessMinBill() == 0) {
            holder.min_bill.setText(" No criteria");

        } else {
            holder.min_bill.setText(" ₹ " + String.valueOf(entries.get(position).getBusinessMinBill()));
        }
    }


    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row's position, so it changes whenever entries are inserted or
        // removed ahead of a row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so RecyclerView
        // never reuses one row's holder for a different position.
        return position;
    }

    /**
     * View holder for a cart's business card
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The delete view is looked up as a TextView, so the layout's delete_img element must be a
         * TextView or a subclass of it.
         */
        TextView business_name, draft_items_count, edit_order, address, typeAddress, draft_total, min_bill, deleteimg;

        public ViewHolder(View itemView, final OnItemClick malistener) {
            super(itemView);

            business_name = (TextView) itemView.findViewById(R.id.b_name);
            draft_items_count = (TextView) itemView.findViewById(R.id.itemsCount);
            edit_order = (TextView) itemView.findViewById(R.id.edit_draft_order);
            address = (TextView) itemView.findViewById(R.id.completeAddress);
            typeAddress = (TextView) itemView.findViewById(R.id.addressType);
            draft_total = (TextView) itemView.findViewById(R.id.draftTotal);
            min_bill = (TextView) itemView.findViewById(R.id.min_bill);
            deleteimg = (TextView) itemView.findViewById(R.id.delete_img);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entries.size() > 0 && malistener != null) {

                        final int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            malistener.itemclick(position);
                        }
                    }
                }
            });

            // Editing has no separate callback; it reports the same itemclick as a tap on the
            // card.
            edit_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (malistener != null) {
                        final int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            malistener.itemclick(position);
                        }
                    }
                }
            });

            deleteimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entries.size() > 0 && malistener != null) {
                        final int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            malistener.deleteclick(position);
                        }
                    }
                }
            });

        }
    }

    /**
     * Receives adapter positions; the implementer resolves them against the same list that was
     * passed to the constructor.
     */
    public interface OnItemClick {
        void itemclick(int position);

        void deleteclick(int position);
    }
}
