/*
 * Shows grocery MenuEntry items in one of three card layouts, with name, rate, quantity, formatted
 * total, an optional discount and an optional image, and turns taps into callbacks by position.
 * The constructor picks the layout selector that onCreateViewHolder inflates. The public
 * is_item_flag decides on each bind whether images are loaded or hidden. Every tap handler checks
 * for a non-empty list, a listener and a valid position, then hides the soft keyboard through the
 * InputMethodManager fetched at construction before calling back. The item list belongs to the
 * caller and is emptied in place by clear.
 */
package biz.obsalio.passerby.grocery.groceryadapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class GroceryItemAdapter extends RecyclerView.Adapter<GroceryItemAdapter.ViewHolder> {

    private ArrayList<MenuEntry> gItem;
    /**
     * Read on every bind: true loads and shows images, false hides the image view. A change
     * affects only rows bound afterwards, so rows already shown need a rebind to follow it.
     */
    public boolean is_item_flag = false;
    private OnGroceryItemClickListener mlistener;
    /**
     * The layout selector read by onCreateViewHolder: 1 (the default) is the list card, 2 the grid
     * card and 3 the single-item card.
     */
    int resource_viewid = 1;

    Context context;
    /**
     * Used by every tap handler to hide the soft keyboard before the callback; hiding is skipped
     * when this is null.
     */
    InputMethodManager imm;
    public GroceryItemAdapter(Context context, ArrayList<MenuEntry> gItem) {
        this.context = context;
        this.gItem = gItem;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public GroceryItemAdapter(Context context, ArrayList<MenuEntry> gItem, int id) {
        this.context = context;
        this.gItem = gItem;
        resource_viewid = id;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * onItemclick is sent for taps on either the name or the rate, and onPlus and onMinus for the
     * two quantity icons.
     */
    public interface OnGroceryItemClickListener {
        void onItemclick(int position);

        void onPlus(int position);

        void onMinus(int position);

        void onAddlayout(int position);
    }

    /**
     * Each ViewHolder captures the listener in its constructor, so set it before rows are created;
     * earlier rows keep the previous value.
     */
    public void setOnItemClickListener(OnGroceryItemClickListener listener) {
        mlistener = listener;
    }

    /**
     * Empties the caller's own list in place, because it is held by reference. It notifies only
     * when something was removed, so clearing an empty list causes no redraw.
     */
    public void clear() {
        if(gItem.size() > 0) {
            gItem.clear();
            notifyDataSetChanged();
        }
    }
    @Override
    public GroceryItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resource = 0;
        // Any selector other than 1, 2 or 3 leaves resource at 0, which the inflater cannot
        // resolve.
        if(resource_viewid == 1)
            resource = R.layout.grocery_item_card_change;
        else if (resource_viewid == 2)
            resource = R.layout.grocery_item_card_change_grid;
        else if (resource_viewid == 3){
            resource = R.layout.grocery_item_card_singleitem;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new GroceryItemAdapter.ViewHolder(view, mlistener);
    }

    @Override
    public void onBindViewHolder(GroceryItemAdapter.ViewHolder holder, int position) {
        MenuEntry menuEntry = gItem.get(position);

        holder.iName.setText(menuEntry.getMenuName());
        holder.iRate.setText("\u20B9 " + menuEntry.getMenuRate());
        // The quantity string is shown as stored, with no parsing or padding.
        holder.iQuantity.setText(menuEntry.getQuantity());
        // Two decimals after the rupee sign: a total of 30.0 shows as "₹ 30.00".
        holder.iten_total_value.setText("\u20B9 " + String.format("%.2f",menuEntry.getSingleItemTotal()));
        // The exact text "0.0" means no discount. Anything else shows the menu rate struck through
        // in discounted_price and puts the discount value in the rate; for example, rate "60" with
        // discount "55" gives a struck-through "₹ 60" and "₹ 55".
        if (!menuEntry.getItem_discount().equals("0.0")) {
            holder.discounted_price.setVisibility(View.VISIBLE);
            holder.discounted_price.setText("\u20B9 " + menuEntry.getMenuRate());
            holder.discounted_price.setBackgroundResource(R.drawable.strikethrough_background);
            holder.iRate.setText("\u20B9 " + menuEntry.getItem_discount());
            holder.rate_text.setVisibility(View.VISIBLE);
        } else {
            holder.rate_text.setVisibility(View.GONE);
            holder.discounted_price.setVisibility(View.GONE);
        }
        // The quantity controls and total group are set visible on every bind, so a recycled row
        // shows them whatever state its views were left in.
        holder.add.setVisibility(View.VISIBLE);
        holder.itemTotalVisibility.setVisibility(View.VISIBLE);
        holder.subtract.setVisibility(View.VISIBLE);
        holder.iQuantity.setVisibility(View.VISIBLE);

        if(is_item_flag) {
            holder.imageItem.setVisibility(View.VISIBLE);
            // The image source is the item URL, then the generic URL, then the no_image_old
            // drawable itself. The literal text "null" marks a missing URL.
            if(menuEntry.getImage_url().equals("null")) {
                if(menuEntry.getGeneric_image_url().equals("null")) {
                    Glide.with(context).applyDefaultRequestOptions(
                            new RequestOptions().override(0, 0).fitCenter()
                                    .placeholder(R.drawable.placeholder)
                                    .error(R.drawable.no_image_old))
                            .load(R.drawable.no_image_old).into(holder.imageItem);

                    // setClipToOutline is available only from API 21.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.imageItem.setClipToOutline(true);
                    }
                }else{
                    Glide.with(context).applyDefaultRequestOptions(
                            new RequestOptions().override(0, 0).fitCenter()
                                    .placeholder(R.drawable.placeholder)
                                    .error(R.drawable.no_image_old))
                            .load(menuEntry.getGeneric_image_url()).into(holder.imageItem);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.imageItem.setClipToOutline(true);
                    }
                }
            }
            else {
                Glide.with(context).applyDefaultRequestOptions(
                        new RequestOptions().override(0, 0).fitCenter()
                                .placeholder(R.drawable.placeholder)
                                .error(R.drawable.no_image_old))
                        .load(menuEntry.getImage_url()).into(holder.imageItem);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.imageItem.setClipToOutline(true);
                }
            }
        } else {
            // With images off, the view is GONE and no load is started.
            holder.imageItem.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return gItem.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView iName, iRate, iQuantity, iten_total_value, rate_text, discounted_price;
        ImageView add, subtract, imageItem;
        Group itemTotalVisibility;
        CardView main_lay;

        public ViewHolder(View itemView, OnGroceryItemClickListener listener) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.menucard);
            iName = (TextView) itemView.findViewById(R.id.gitemname);
            itemTotalVisibility = (Group) itemView.findViewById(R.id.isItemTotal);
            iten_total_value = (TextView) itemView.findViewById(R.id.itemTotalValue);
            iRate = (TextView) itemView.findViewById(R.id.gitemrate);
            iQuantity = (TextView) itemView.findViewById(R.id.gquantity);
            add = (ImageView) itemView.findViewById(R.id.addquant);
            subtract = (ImageView) itemView.findViewById(R.id.subquant);
            imageItem = (ImageView) itemView.findViewById(R.id.itemImage);
            rate_text = itemView.findViewById(R.id.rate_text);
            discounted_price = itemView.findViewById(R.id.discount);

            // Name and rate taps both report onItemclick. All four handlers hide the keyboard
            // using the name view's window token, which is the window holding the row.
            iName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(gItem.size() > 0) {
                        if(listener != null) {
                            int position = getAdapterPosition();
                            // NO_POSITION means the row is being removed or the adapter is
                            // mid-update, so the tap is dropped rather than reported as -1.
                            if (position != RecyclerView.NO_POSITION) {

                                if (imm != null)
                                    imm.hideSoftInputFromWindow(iName.getWindowToken(),0);

                                listener.onItemclick(position);
                            }
                        }
                    }
                }
            });

            iRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(gItem.size() > 0) {
                        if(listener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                if (imm != null)
                                    imm.hideSoftInputFromWindow(iName.getWindowToken(),0);
                                listener.onItemclick(position);
                            }
                        }
                    }
                }
            });

            // The plus and minus icons use the same three guards and the same keyboard hiding as
            // the name tap, then report onPlus or onMinus.
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(gItem.size() > 0) {
                        if(listener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                if (imm != null)
                                    imm.hideSoftInputFromWindow(iName.getWindowToken(),0);
                                listener.onPlus(position);
                            }
                        }
                    }
                }
            });

            subtract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(gItem.size() > 0) {
                        if(listener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                if (imm != null)
                                    imm.hideSoftInputFromWindow(iName.getWindowToken(),0);
                                listener.onMinus(position);
                            }
                        }
                    }
                }
            });
        }
    }
}
