/*
 * Shows a shop's menu items as rows the user can add to an order, with a plus and a minus button,
 * rate, quantity, item total and an optional picture. Taps on the name, rate, plus or minus are
 * passed to an OnRestItemClickListener as an adapter position, after the soft keyboard is closed.
 * onBindViewHolder shows a discounted rate next to the struck original when the entry carries a
 * discount. It fills the picture through Glide only while is_item_flag is true. The listener must
 * be set before rows are created, and a change to is_item_flag takes effect only when rows are
 * bound again.
 */
package biz.obsalio.passerby.homedelivery.homedeliveryadapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Locale;

public class RestItemsAdapter extends RecyclerView.Adapter<RestItemsAdapter.ViewHolder> {

    ArrayList<MenuEntry> entries;
    Context context;
    /**
     * Fetched once in the constructor and used by every tap handler to close the keyboard before
     * the listener runs.
     */
    InputMethodManager imm;
    /**
     * Read on each bind, so after changing it the caller has to refresh the adapter for rows
     * already on screen to show or hide their pictures.
     */
    public boolean is_item_flag=false;
    public RestItemsAdapter(Context context, ArrayList<MenuEntry> entries) {
        this.context = context;
        this.entries = entries;
        this.imm=((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView iName,iQuantity,iRate,iten_total_value,discounted_price,rate_text;
        ConstraintLayout add_text_layout;
        ImageView add,subtract,imageItem;
        Group itemTotalVisibility;

        public ViewHolder(View itemView,final OnRestItemClickListener listener) {
            super(itemView);

            iName=(TextView)itemView.findViewById(R.id.gitemname);
            itemTotalVisibility =(Group) itemView.findViewById(R.id.isItemTotal);
            iten_total_value=(TextView)itemView.findViewById(R.id.itemTotalValue);
            iRate=(TextView)itemView.findViewById(R.id.gitemrate);
            iQuantity=(TextView)itemView.findViewById(R.id.gquantity);
            add=(ImageView)itemView.findViewById(R.id.addquant);
            subtract=itemView.findViewById(R.id.subquant);
            imageItem=itemView.findViewById(R.id.itemImage);
            rate_text=itemView.findViewById(R.id.rate_text);
            discounted_price=itemView.findViewById(R.id.discount);

            // Each handler checks for NO_POSITION, which a holder reports while its row is being
            // removed or before it has been laid out, so the listener never gets -1.
            iName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(entries.size()>0) {
                        if(listener!=null){
                            int position=getAdapterPosition();
                            if(position != RecyclerView.NO_POSITION ) {
                                if(imm!=null){
                                    imm.hideSoftInputFromWindow(iName.getWindowToken(), 0);
                                }
                                listener.onItemNameClick(position);
                            }
                        }
                    }
                }
            });
            // A tap on the rate is treated as a tap on the name and sends the same callback.
            iRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(entries.size()>0) {
                        if(listener!=null){
                            int position=getAdapterPosition();
                            if(position != RecyclerView.NO_POSITION ) {
                                if(imm!=null){
                                    // The keyboard is closed through the name view's window token,
                                    // which is the same window as the tapped view.
                                    imm.hideSoftInputFromWindow(iName.getWindowToken(), 0);
                                }
                                listener.onItemNameClick(position);
                            }
                        }
                    }
                }
            });
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(entries.size()>0) {
                        if(listener!=null){
                            int position=getAdapterPosition();
                            if(position != RecyclerView.NO_POSITION ) {
                                if(imm!=null){
                                    imm.hideSoftInputFromWindow(iName.getWindowToken(), 0);
                                }
                                listener.onPlus(position);}
                        }
                    }
                }
            });

            subtract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(entries.size()>0) {
                        if(listener!=null){
                            int position=getAdapterPosition();
                            if(position != RecyclerView.NO_POSITION ) {
                                if(imm!=null){
                                    imm.hideSoftInputFromWindow(iName.getWindowToken(), 0);
                                }
                                listener.onMinus(position);
                            }
                        }
                    }

                }
            });
        }
    }
    /**
     * Passed to each holder in onCreateViewHolder, so holders made before setOnItemClickListener
     * keep a null listener and ignore taps.
     */
    private OnRestItemClickListener mlistener;
    public interface OnRestItemClickListener{

        void onItemNameClick(int position);
        void onPlus(int position);
        void onMinus(int position);
        void onAddlayout(int position);

    }
    public void setOnItemClickListener(OnRestItemClickListener listener){
        mlistener=listener;
    }


    /**
     * Clears the caller's own list object, since the constructor keeps the reference, and notifies
     * only when rows were removed.
     */
    public void clear(){
        if(entries.size()>0){
            entries.clear();
            notifyDataSetChanged();

        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.grocery_item_card_change,parent,false);
        return new RestItemsAdapter.ViewHolder(view,mlistener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuEntry entry=entries.get(position);
        holder.iName.setText(entry.getMenuName());

        // These views are made visible on every bind, so a recycled holder never keeps them
        // hidden.
        holder.add.setVisibility(View.VISIBLE);
        holder.subtract.setVisibility(View.VISIBLE);
        holder.iQuantity.setVisibility(View.VISIBLE);
        holder.itemTotalVisibility.setVisibility(View.VISIBLE);
        holder.iRate.setText("\u20B9 "+entry.getMenuRate());
        // The quantity string must hold a whole number; text such as "2.0" or an empty string
        // makes parseInt throw NumberFormatException.
        int quantity=Integer.parseInt(entry.getQuantity());
        holder.iQuantity.setText(String.valueOf(quantity));
        // A discounted item shows the original rate struck through next to the discounted rate
        if(!entry.getItem_discount().equals("0.0")){
          holder.discounted_price.setVisibility(View.VISIBLE);
          holder.discounted_price.setText("\u20B9 "+entry.getMenuRate());
          holder.discounted_price.setBackgroundResource(R.drawable.strikethrough_background);
          // With rate 100 and discount "80.0", the row shows "₹ 80.0" as the rate and "₹ 100"
          // struck through beside it.
          holder.iRate.setText("\u20B9 "+entry.getItem_discount());
          holder.rate_text.setVisibility(View.VISIBLE);
        }else{
            holder.rate_text.setVisibility(View.GONE);
            holder.discounted_price.setVisibility(View.GONE);
        }
        // The total is rounded to two decimals with a US locale, so the separator is always a dot
        // and parseFloat accepts it. The float printout then drops trailing zeros: 12.5 gives
        // "12.50", then 12.5, then "₹ 12.5".
        holder.iten_total_value.setText("\u20B9 "+ Float.parseFloat(String.format(Locale.US,"%.2f",entry.getSingleItemTotal())));
        if(is_item_flag){
            holder.imageItem.setVisibility(View.VISIBLE);
            // Prefer the item's own image, then the generic image, else the fallback drawable
            if(entry.getImage_url().equals("null")){
                if(entry.getGeneric_image_url().equals("null")){
                    // The image fields are compared with the text "null" and not with a Java null,
                    // so the entry must hold a non-null string.
                    RequestOptions requestOptions=new RequestOptions()
                            .override(0, 0)
                            .fitCenter()
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.no_image_old);

                    // With no item or generic image URL, the fallback drawable is loaded through
                    // Glide like any other image, so it is sized and placed the same way.
                    Glide.with(context)
                            .applyDefaultRequestOptions(requestOptions)
                            .load(R.drawable.no_image_old)
                            .into(holder.imageItem);
                    // Clipping to the view's outline exists only from API 21, so older devices
                    // show the image unclipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.imageItem.setClipToOutline(true);
                    }

                }else{
                    RequestOptions requestOptions=new RequestOptions()
                            .override(0, 0)
                            .fitCenter()
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.no_image_old);

                    // The placeholder shows while the URL loads, and the no-image drawable
                    // replaces it if the load fails.
                    Glide.with(context)
                            .applyDefaultRequestOptions(requestOptions)
                            .load(entry.getGeneric_image_url())
                            .into(holder.imageItem);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.imageItem.setClipToOutline(true);
                    }
                }
            }else{
                RequestOptions requestOptions=new RequestOptions()
                        .override(0, 0)
                        .fitCenter()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.no_image_old);

                Glide.with(context)
                        .applyDefaultRequestOptions(requestOptions)
                        .load(entry.getImage_url())
                        .into(holder.imageItem);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.imageItem.setClipToOutline(true);
                }
            }

        }else{
            // With the flag off, the image view is hidden entirely and Glide is not called.
            holder.imageItem.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

}
