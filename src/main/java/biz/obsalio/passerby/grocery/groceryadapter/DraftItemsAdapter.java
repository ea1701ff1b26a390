/*
 * Binds a list of review entries to draft grocery rows that show name, line total, unit rate,
 * quantity, an optional discount and an image, and reports taps on the plus and minus icons as
 * positions. The caller's list is kept by reference, so the caller's later changes to it show up
 * once it notifies the adapter. onBindViewHolder fills each recycled ViewHolder from the entry at
 * its position and picks a discount layout and an image source. The ViewHolder's tap handlers send
 * getAdapterPosition to the adapter's listener.
 */
package biz.obsalio.passerby.grocery.groceryadapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.modelgrocery.ReviewItemsEntry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class DraftItemsAdapter extends RecyclerView.Adapter<DraftItemsAdapter.ViewHolder> {
    /**
     * Stored as given, not copied; getItemCount and onBindViewHolder both read this same list.
     */
    private ArrayList<ReviewItemsEntry> entries;
    private Context context;
    private DraftItemsAdapter.OnItemClick mlistener;

    /**
     * Each callback receives the value of getAdapterPosition for the tapped row.
     */
    public interface OnItemClick {
        void addclick(int position);
        void subclick(int position);
    }

    /**
     * Can be called before or after rows exist; passing null makes both quantity taps do nothing.
     */
    public void OnItemClickListener (DraftItemsAdapter.OnItemClick listener) {
        mlistener = listener;
    }
    public DraftItemsAdapter (Context context, ArrayList<ReviewItemsEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public DraftItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grocery_draft_layout_new, parent, false);
        return new DraftItemsAdapter.ViewHolder(view, mlistener);
    }

    @Override
    public void onBindViewHolder(DraftItemsAdapter.ViewHolder holder, int position) {
        // Binds nothing when the list is empty, so get is never called on an empty list even if a
        // bind arrives after the caller cleared it.
        if (!entries.isEmpty()) {
            ReviewItemsEntry entry = entries.get(position);
            // The quantity string must hold a whole number: "3" and "03" both show as 3, while
            // "3.0" makes parseInt throw NumberFormatException.
            int item_quantity = Integer.parseInt((entry.getItem_quantity()));
            holder.itemName.setText(entry.getItem_name());
            // Uses String.valueOf with no rounding or padding, unlike the fixed two-decimal total
            // in the other draft adapter.
            holder.itemValue.setText(String.valueOf(entry.getItem_single_total()));
            holder.itemRate.setText("\u20B9 " + entry.getItem_price());
            holder.itemQuantity.setText(String.valueOf(item_quantity));

            // Only the exact text "0.0" counts as no discount. For example, price "100" with
            // discounted price "80" shows a struck-through "₹ 100" and a rate of "₹ 80". Both
            // branches set both visibilities, so a recycled holder never keeps the previous row's
            // discount views.
            if (!entry.getItem_discounted_price().equals("0.0")) {
                holder.discountPrice.setVisibility(View.VISIBLE);
                holder.discountPrice.setText("\u20B9 " + entry.getItem_price());
                holder.discountPrice.setBackgroundResource(R.drawable.strikethrough_background);

                holder.itemRate.setText("\u20B9 " + entry.getItem_discounted_price());
                holder.rate_text.setVisibility(View.VISIBLE);
            } else {
                holder.rate_text.setVisibility(View.GONE);
                holder.discountPrice.setVisibility(View.GONE);
            }

            // The image source is the item URL, else the generic URL, else a fixed no-image
            // address. The literal text "null", not a Java null, marks a missing URL. Each load
            // shows the placeholder drawable while loading and no_image_old if loading fails.
            if (entry.getItem_image_url().equals("null")) {
                if (entry.getItem_generic_image_url().equals("null")) {
                    Glide.with(context).applyDefaultRequestOptions(
                            new RequestOptions().override(0, 0).fitCenter()
                                    .placeholder(R.drawable.placeholder)
                                    .error(R.drawable.no_image_old))
                            .load("https://cdn.example/static/images/no_image_available.jpg")
                            .into(holder.item_image);
                    // setClipToOutline exists only from API 21, so older devices show the image
                    // unclipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.item_image.setClipToOutline(true);
                    }
                } else {
                    Glide.with(context).applyDefaultRequestOptions(
                            new RequestOptions().override(0, 0).fitCenter()
                                    .placeholder(R.drawable.placeholder)
                                    .error(R.drawable.no_image_old))
                            .load(entry.getItem_generic_image_url())
                            .into(holder.item_image);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.item_image.setClipToOutline(true);
                    }
                }
            } else {
                Glide.with(context).applyDefaultRequestOptions(
                        new RequestOptions().override(0, 0).fitCenter()
                                .placeholder(R.drawable.placeholder)
                                .error(R.drawable.no_image_old))
                        .load(entry.getItem_image_url())
                        .into(holder.item_image);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.item_image.setClipToOutline(true);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
    /**
     * An inner, non-static class, so its handlers can read the adapter's mlistener field directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView itemName, itemRate, itemValue, itemQuantity, discountPrice, rate_text;
        ImageView item_image, itemAdd, itemSub;
        public ViewHolder(View itemView, DraftItemsAdapter.OnItemClick listener) {
            super(itemView);

            itemName = itemView.findViewById(R.id.gitemname);
            itemRate = itemView.findViewById(R.id.gitemrate);
            item_image = itemView.findViewById(R.id.itemImage);
            itemValue = itemView.findViewById(R.id.itemTotalValue);
            itemQuantity = itemView.findViewById(R.id.gquantity);

            itemAdd = (ImageView) itemView.findViewById(R.id.addquant);
            discountPrice = itemView.findViewById(R.id.discount_price);
            itemSub = (ImageView) itemView.findViewById(R.id.subquant);
            rate_text = itemView.findViewById(R.id.rate_text);

            // Clicks go to the adapter's current listener, not the one passed at creation
            itemAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mlistener != null) {
                        int position = getAdapterPosition();
                        mlistener.addclick(position);
                    }
                }
            });

            itemSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mlistener != null) {
                        int position = getAdapterPosition();
                        mlistener.subclick(position);
                    }
                }
            });
        }
    }


}
