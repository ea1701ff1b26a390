/*
 * Fills restaurant cards in a RecyclerView from a list of business entries, and sends taps on a
 * card, its call icon, its direction icon and its distance text to one listener by adapter
 * position. The adapter keeps the caller's list by reference, so clear() and noticeClosed() change
 * that same list. Each view holder takes the listener that is set when the holder is created.
 * onRestClick(...) therefore has to be called before the RecyclerView creates holders; holders
 * made earlier keep the old listener, which may be null. noticeClosed() marks an entry and rebinds
 * only its row, which hides the notice through onBindViewHolder.
 */
package biz.obsalio.passerby.homedelivery.homedeliveryadapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.BusinessEntry;

import java.util.ArrayList;

public class RestListdeliveryAdapter extends RecyclerView.Adapter<RestListdeliveryAdapter.ViewHolder> {
    Context context;
    AssetManager am = AppController.getContext().getApplicationContext().getAssets();
    ArrayList<BusinessEntry> entries;
    /**
     * Read only in onCreateViewHolder. The handlers inside each holder capture the constructor
     * argument, not this field, so a later change reaches only holders created afterwards.
     */
    onRestClick onRestClick;
    public RestListdeliveryAdapter(Context context, ArrayList<BusinessEntry> entries) {
        this.context = context;
        this.entries = entries;
    }
    /**
     * Empties the shared list in place. No notify call is made here, so refreshing the
     * RecyclerView is left to the caller.
     */
    public void clear(){
        if(entries.size()>0){
            entries.clear();
        }
    }
    /**
     * Sets the closed flag to 1 and rebinds just this row, so the service check in
     * onBindViewHolder now hides the notice. The position must be within the list, or get() throws
     * IndexOutOfBoundsException.
     */
    public void noticeClosed(int position){
        entries.get(position).setbIsNoticeClose(1);
        notifyItemChanged(position);
    }
    /**
     * Registers the listener for holders created from now on.
     */
    public void onRestClick(onRestClick onRestClick){
        this.onRestClick=onRestClick;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the card to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.restaurant_card,parent,false);
        return new ViewHolder(view,onRestClick);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BusinessEntry businessEntry = entries.get(position);
        // A null entry skips all binding for this position.
        if(businessEntry!=null){

            holder.name.setText(businessEntry.getbName());
            holder.landmark.setText(businessEntry.getNearby_landmark());
            holder.shopdescription.setText(businessEntry.getbDescription());
            // This is an exact comparison. A minimum of 0.0 shows " No criteria", while 150.0
            // shows " ₹ 150.0", because String.valueOf on a double keeps the decimal.
            if(businessEntry.getbMinBill()==0.0){
                holder.minBill.setText(" No criteria");
            }else {
                holder.minBill.setText(" ₹ " + String.valueOf(entries.get(position).getbMinBill()));
            }

            holder.time_delivery.setText( " 1 hour");


            // The rating arrives as a string and is parsed on every bind. "4.2" takes the rated
            // branch, and "0" or "0.0" take the empty-star branch. A null string throws
            // NullPointerException and a non-numeric one throws NumberFormatException.
            if(Float.parseFloat(businessEntry.getRating_stars())>0) {
                holder.ratingStar.setImageResource(R.drawable.rating);
                holder.tot_rating.setText("(" + businessEntry.getTot_ratings() + ")");
                holder.rating_val.setText(businessEntry.getRating_stars());
                holder.tot_rating.setVisibility(View.VISIBLE);
                holder.rating_val.setVisibility(View.VISIBLE);
                // The saved sizes are pixels from getTextSize(), so they must be applied with
                // COMPLEX_UNIT_PX; applying them as sp would scale them a second time.
                holder.tot_rating.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.totRatingTextSize);
                holder.km_away_from.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.kmTextSize);
                holder.callText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.callTextSize);
            }
            else {
                holder.ratingStar.setImageResource(R.drawable.empty_star);
                holder.tot_rating.setText("Not enough ratings");
                holder.tot_rating.setVisibility(View.VISIBLE);
                holder.rating_val.setVisibility(View.GONE);
                // The text sizes are shrunk in the no-rating branch and restored in the rated branch.
                holder.tot_rating.setTextSize(9);
                // The one-argument setTextSize takes sp, so these views become 9 sp whatever their
                // layout size was.
                holder.km_away_from.setTextSize(9);
                holder.callText.setTextSize(9);
            }

            // Shows the distance value as it is stored, with a " km" suffix; for example, 2.5
            // becomes "2.5 km".
            holder.km_away_from.setText(businessEntry.getShop_distance()+ " km");
            // When the feed offer text is null, the group's visibility is left as it was.
            // Otherwise the group shows only if both the offer text and the current offer id are
            // non-empty.
            if(businessEntry.getbOfferonFeed()!=null){
                if(businessEntry.getbOfferonFeed().equals("")|| businessEntry.getbCurrentOfferId().equals("")){
                    holder.offerAvailable.setVisibility(View.GONE);
                }else {
                    holder.offerAvailable.setVisibility(View.VISIBLE);
                }
            }
            // The notice is shown only when the status is exactly "false" and the notice has not
            // been closed. A null status, any other value or a closed notice hides it.
            if(businessEntry.getService_status()!=null){
                if(businessEntry.getService_status().equals("false") && businessEntry.getbIsNoticeClose() != 1){
                    holder.servicablenote.setVisibility(View.VISIBLE);
                    holder.servicablenote.setText(businessEntry.getService_status_notice());

                }
                else {
                    holder.servicablenote.setVisibility(View.GONE);
                }
            }else {
                holder.servicablenote.setVisibility(View.GONE);
            }

            holder.restOffersCount.setText(businessEntry.getbOfferonFeed());
        }
    }


    @Override
    public int getItemCount() {
        // Reads the live list size, so a change made to the list outside the adapter appears only
        // after a notify call.
        return entries.size();
    }

    /**
     * This is an inner, not static, class, so its click handlers can read the adapter's entries to
     * check that the list is not empty.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name,shopdescription,callText;
        TextView restOffersCount,minBill;
        Group offerAvailable;
        ImageView direction,ratingStar,call;
        TextView landmark,rating_val,tot_rating,km_away_from,time_delivery;
        TextView servicablenote;
        /**
         * Layout sizes in pixels, saved once so that the rated branch of onBindViewHolder can undo
         * the 9 sp shrink on a recycled holder.
         */
        float totRatingTextSize,kmTextSize,callTextSize;
        public ViewHolder(final View itemView, onRestClick onRestClick) {
            super(itemView);
            name = itemView.findViewById(R.id.rest_name);
            shopdescription = itemView.findViewById(R.id.description);
            callText= itemView.findViewById(R.id.callImageText);
            call= itemView.findViewById(R.id.call);
            restOffersCount = itemView.findViewById(R.id.restOffers);
            minBill=itemView.findViewById(R.id.min_bill);
            ratingStar = itemView.findViewById(R.id.rate_image);
            offerAvailable = itemView.findViewById(R.id.offeravailablegroup);
            landmark = itemView.findViewById(R.id.nearby_landmark);
            rating_val = itemView.findViewById(R.id.rating_value);
            tot_rating = itemView.findViewById(R.id.total_ratings);
            km_away_from = itemView.findViewById(R.id.km_away);
            time_delivery = itemView.findViewById(R.id.delivery_time);
            direction =itemView.findViewById(R.id.direction);
            servicablenote = itemView.findViewById(R.id.servicableNotice);
            // Captured before any bind has changed the sizes, so they hold the layout's own
            // values.
            totRatingTextSize = tot_rating.getTextSize();
            kmTextSize = km_away_from.getTextSize();
            callTextSize = callText.getTextSize();
        // Each handler runs only when the list is non-empty, a listener was supplied and the holder
        // has a position. It passes the holder's position at click time, not at bind time.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (entries.size() > 0) {
                    if (onRestClick != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onRestClick.onStartOrdering(getAdapterPosition());
                    }
                }
                }
            });
            // The call icon asks the listener to call the restaurant at this row.
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(entries.size()>0){
                        if(onRestClick!=null && getAdapterPosition() != RecyclerView.NO_POSITION){
                            onRestClick.callRestaurant(getAdapterPosition());
                        }
                    }
                }
            });
            direction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!entries.isEmpty()){
                        if(onRestClick!=null && getAdapterPosition() != RecyclerView.NO_POSITION){
                            onRestClick.ondirection(getAdapterPosition());
                        }
                    }
                }
            });
            // Tapping the distance text does the same as tapping the direction icon.
            km_away_from.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!entries.isEmpty()){
                        if(onRestClick!=null && getAdapterPosition() != RecyclerView.NO_POSITION){
                            onRestClick.ondirection(getAdapterPosition());
                        }
                    }
                }
            });

        }
    }


    /**
     * Callbacks receive the adapter position, not the entry, so the implementer has to index into
     * the same list this adapter shows.
     */
    public interface onRestClick{
        void onStartOrdering(int position);
        void  closeNotice(int position);
        void callRestaurant(int position);
        void ondirection(int position);
    }
}
