/*
 * Shows the items of a draft cart as cards with name, rate, optional discount, per-item total,
 * quantity and image, and reports plus/minus taps to the host through OnItemClick.
 * onCreateViewHolder passes the listener as it is at that moment into each ViewHolder, so
 * OnItemClickListener has to be called before rows are created for taps to be reported. The
 * adapter never changes quantities itself. The host handles them in the callback, and the new
 * values show only after the adapter is notified of the change to cartList.
 */
package biz.obsalio.passerby.homedelivery.homedeliveryadapter;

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

public class HomeDeliveryDraftAdapter extends RecyclerView.Adapter<HomeDeliveryDraftAdapter.ViewHolder> {
    private ArrayList<MenuEntry> cartList;
    Context context;
    /**
     * Callback for quantity taps; it stays null until OnItemClickListener is called, and a holder
     * created with null ignores its taps.
     */
    private OnItemClick mlistener;

    /**
     * Each method receives the adapter position of the row whose plus icon (addclick) or minus
     * icon (subclick) was tapped.
     */
    public      interface OnItemClick {
        void addclick(int position);

        void subclick(int position);
    }

    public void OnItemClickListener(OnItemClick listener) {
        mlistener = listener;
    }



    public HomeDeliveryDraftAdapter(Context context, ArrayList<MenuEntry> cartList) {
        this.context = context;
        this.cartList = cartList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.grocery_draft_layout_new,
                parent,
                false
        );
        return new ViewHolder(view, mlistener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuEntry entry = cartList.get(position);
        // The quantity arrives as text and is parsed to an int; text that is not a number makes
        // parseInt throw NumberFormatException while the row is being bound.
        final int value = Integer.parseInt(entry.getQuantity());

        holder.itemName.setText(entry.getMenuName());
        holder.itemRate.setText("₹ " + entry.getMenuRate());
        // The per-item total text is parsed to a float and shown with two decimals, e.g. "125"
        // becomes "125.00"; String.format uses the default locale, so the decimal separator
        // follows the device.
        holder.itemValue.setText(String.format("%.2f", Float.valueOf(entry.getSingleItemTotal())));
        holder.itemQuantity.setText(String.valueOf(value));

        // Any discount text other than exactly "0.0" is treated as a discount. The plain rate
        // moves into the struck-through discountPrice view and itemRate shows the discount value,
        // e.g. rate 100 and discount 80 show "₹ 100" struck through next to "₹ 80".
        if (!(entry.getItem_discount().equals("0.0"))) {
            holder.discountPrice.setVisibility(View.VISIBLE);
            holder.discountPrice.setText("₹ " + entry.getMenuRate());
            holder.discountPrice.setBackgroundResource(R.drawable.strikethrough_background);
            holder.itemRate.setText("₹ " + entry.getItem_discount());
            holder.itemRate.setVisibility(View.VISIBLE);
            holder.rate_text.setVisibility(View.VISIBLE);

        }
        else {
            // With no discount, itemRate keeps the plain rate set above, and only the rate label
            // and the struck-through price are hidden.
            holder.rate_text.setVisibility(View.GONE);
            holder.discountPrice.setVisibility(View.GONE);
        }

        // The image is chosen in order: the item's own URL, then the generic URL, then a fixed
        // no-image URL. A missing URL is marked by the literal text "null", not by a Java null.
        if (entry.getImage_url().equals("null"))
        {
            if (entry.getGeneric_image_url().equals("null"))
            {
                RequestOptions requestOptions = new RequestOptions();
                // The placeholder drawable shows while the image loads, and the no_image_old
                // drawable replaces it if the load fails.
                requestOptions.override(0, 0)
                        .fitCenter()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.no_image_old);
                Glide.with(context)
                        .applyDefaultRequestOptions(requestOptions)
                        .load("https://s3.us-east-2.amazonaws.com/lognote.live/static/images/no_image_available.jpg")
                        .into(holder.item_image);
                // setClipToOutline exists only from API 21 (Lollipop), so older devices show the
                // image without outline clipping.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    holder.item_image.setClipToOutline(true);
                }
            }
            else
            {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.override(0, 0)
                        .fitCenter()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.no_image_old);
                Glide.with(context)
                        .applyDefaultRequestOptions(requestOptions)
                        .load(entry.getGeneric_image_url())
                        .into(holder.item_image);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    holder.item_image.setClipToOutline(true);
                }

            }
        }
        else
        {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.override(0, 0)
                    .fitCenter()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.no_image_old);
            Glide.with(context)
                    .applyDefaultRequestOptions(requestOptions)
                    .load(entry.getImage_url())
                    .into(holder.item_image);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                holder.item_image.setClipToOutline(true);
            }
        }







    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemAdd;
        ImageView itemSub;
        TextView itemName;
        TextView itemQuantity;
        TextView itemRate;
        TextView itemValue;
        TextView discountPrice;
        ImageView item_image;
        TextView rate_text;

        public ViewHolder(View view, final OnItemClick listener) {
            super(view);
            itemName = view.findViewById(R.id.gitemname);
            rate_text = view.findViewById(R.id.rate_text);
            itemRate = view.findViewById(R.id.gitemrate);
            item_image = view.findViewById(R.id.itemImage);
            itemValue = view.findViewById(R.id.itemTotalValue);
            itemQuantity = view.findViewById(R.id.gquantity);
            itemAdd = view.findViewById(R.id.addquant);
            discountPrice = view.findViewById(R.id.discount_price);
            itemSub = view.findViewById(R.id.subquant);

            //add listener to itemAdd
            itemAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap is forwarded only when the cart is non-empty and a listener was given;
                    // the position is read at tap time, so it reflects any moves since the row was
                    // bound.
                    if (cartList.size() > 0) {
                        if (listener != null) {
                            int position = getAdapterPosition();
                            listener.addclick(position);
                        }
                    }
                }
            });

            //add listener to itemSub
            itemSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cartList.size() > 0) {
                        if (listener != null) {
                            int position = getAdapterPosition();
                            listener.subclick(position);
                        }
                    }
                }
            });

        }
    }


}
