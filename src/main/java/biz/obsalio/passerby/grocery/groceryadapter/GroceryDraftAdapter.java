/*
 * Binds cart MenuEntry items to draft grocery rows that show name, line total, rate, quantity, an
 * optional discount and an image, and reports plus and minus taps by position. The cart list is
 * held by reference, so the caller changes it and then notifies the adapter. onBindViewHolder
 * formats the numbers and picks the discount layout and image source for each recycled holder.
 * Taps go to the listener each holder received in onCreateViewHolder.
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
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class GroceryDraftAdapter extends RecyclerView.Adapter<GroceryDraftAdapter.ViewHolder> {
    Context context;
    /**
     * Shared with the caller; getItemCount, onBindViewHolder and both tap guards read this list.
     */
    private ArrayList<MenuEntry> cartList;

    private OnItemClick mlistener;

    public interface OnItemClick {
        void addclick(int position);
        void subclick(int position);
    }

    /**
     * Only holders created after this call get the new listener, because each holder captures it
     * in its constructor; rows created earlier keep the old one.
     */
    public void OnItemClickListener (OnItemClick listener) {
        mlistener = listener;
    }


    public GroceryDraftAdapter (Context context, ArrayList<MenuEntry> cartList) {
        this.context = context;
        this.cartList = cartList;
    }

    @Override
    public GroceryDraftAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grocery_draft_layout_new, parent, false);
        return new GroceryDraftAdapter.ViewHolder(view, mlistener);
    }

    @Override
    public void onBindViewHolder(GroceryDraftAdapter.ViewHolder holder, int position) {
        MenuEntry entry = cartList.get(position);
        // The quantity must be a whole-number string; parseInt throws NumberFormatException on
        // "2.5" or on an empty string.
        int item_quantity = Integer.parseInt((entry.getQuantity()));

        holder.itemName.setText(entry.getMenuName());
        // Two decimals in the device's default locale: a total of 45.5 shows as "45.50".
        holder.itemValue.setText(String.format("%.2f", entry.getSingleItemTotal()));
        holder.itemRate.setText("\u20B9 " + entry.getMenuRate());
        // Zero-padded to at least two digits: 3 shows as "03", 12 as "12" and 120 as "120".
        holder.itemQuantity.setText(String.format("%02d", item_quantity));

        // Any value other than the exact text "0.0" is treated as a discounted price. For example,
        // rate "50" with discount "40" shows a struck-through "₹ 50" and a rate of "₹ 40". The
        // else branch hides both views so recycled rows reset.
        if (!entry.getItem_discount().equals("0.0")) {
            holder.discountPrice.setVisibility(View.VISIBLE);
            holder.discountPrice.setText("\u20B9 " + entry.getMenuRate());
            holder.discountPrice.setBackgroundResource(R.drawable.strikethrough_background);

            holder.itemRate.setText("\u20B9 " + entry.getItem_discount());
            holder.rate_text.setVisibility(View.VISIBLE);
        } else {
            holder.rate_text.setVisibility(View.GONE);
            holder.discountPrice.setVisibility(View.GONE);
        }

        // Falls back from the item image URL to the generic URL, then to a fixed no-image address;
        // the literal text "null" means absent. The placeholder shows while loading and
        // no_image_old shows on failure.
        if (entry.getImage_url().equals("null")) {
            if (entry.getGeneric_image_url().equals("null")) {
                Glide.with(context).applyDefaultRequestOptions(
                        new RequestOptions().override(0, 0).fitCenter()
                                .placeholder(R.drawable.placeholder)
                                .error(R.drawable.no_image_old))
                        .load("https://cdn.example/static/images/no_image_available.jpg")
                        .into(holder.item_image);
                // Clipping to the outline needs API 21 or later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.item_image.setClipToOutline(true);
                }
            } else {
                Glide.with(context).applyDefaultRequestOptions(
                        new RequestOptions().override(0, 0).fitCenter()
                                .placeholder(R.drawable.placeholder)
                                .error(R.drawable.no_image_old))
                        .load(entry.getGeneric_image_url())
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
                    .load(entry.getImage_url())
                    .into(holder.item_image);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.item_image.setClipToOutline(true);
            }
        }

    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView itemName, itemRate, itemValue, itemQuantity, discountPrice, rate_text;
        ImageView item_image, itemAdd, itemSub;

        public ViewHolder(View itemView, OnItemClick listener) {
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

            itemAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps while the cart is empty, and otherwise sends getAdapterPosition
                    // unchanged to the listener captured at creation.
                    if(cartList.size() > 0) {
                        if(listener != null) {
                            int position = getAdapterPosition();
                            listener.addclick(position);
                        }
                    }
                }
            });

            itemSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(cartList.size() > 0) {
                        if(listener != null) {
                            int position = getAdapterPosition();
                            listener.subclick(position);
                        }
                    }
                }
            });
        }
    }
}
