/*
 * Binds the caller's list of BusinessEntry shops to grocery_list_card rows and turns taps into
 * OnItemClickListener callbacks that carry the row's adapter position. The list is held by
 * reference, so clear and noticeClosed change the caller's own list. onCreateViewHolder passes the
 * current listener into each new ViewHolder, and that holder's click handlers keep that value, so
 * setOnItemClickListener has to run before rows are first created. onBindViewHolder fills text,
 * rating, service notice and distance, and it sets both branches of each conditional view because
 * holders are reused for other shops.
 */
package biz.obsalio.passerby.grocery.groceryadapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.BusinessEntry;

import java.util.ArrayList;

public class GroceryListAdapter extends RecyclerView.Adapter<GroceryListAdapter.ViewHolder>{

    Context context;
    ArrayList<BusinessEntry> entries;



    /**
     * Read only in onCreateViewHolder, so holders that already exist keep the listener they were
     * given.
     */
    private OnItemClickListener mlistener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mlistener = listener;
    }

    /**
     * Empties the shared list in place and makes no notify call itself.
     */
    public void clear(){
        if (entries.size()>0){
            entries.clear();
        }
    }

    /**
     * Sets the close flag to 1 on the entry at position and rebinds only that row, where the
     * notice check in onBindViewHolder then hides the service note. The position must be a valid
     * index into entries.
     */
    public void noticeClosed(int position){
        entries.get(position).setbIsNoticeClose(1);
        notifyItemChanged(position);

    }

    /**
     * Callbacks from a row, each receiving the adapter position of the tapped holder.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        void callGrocery(int position);
        void closeGroceryNotice(int position);
        void onlocationclick(int position);
    }


    /**
     * Keeps the given list itself, not a copy, so outside changes to it show up in getItemCount
     * and binding.
     */
    public GroceryListAdapter(Context context, ArrayList<BusinessEntry> entries) {
        this.context=context;
        this.entries=entries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grocery_list_card, parent, false);


        return new ViewHolder(view,mlistener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BusinessEntry entry=entries.get(position);


            if (entry!=null){

                holder.name.setText(entry.getbName());
                holder.landmark.setText(entry.getNearby_landmark());
                holder.shopdescription.setText(entry.getbDescription());

                // A minimum bill of 0 reads as no criteria. Any other amount gets the rupee sign
                // in front, so 250 shows as ₹ 250.
                if (entry.getbMinBill() == 0 ){
                    holder.minBill.setText(" No criteria");
                }else {
                    holder.minBill.setText(" ₹ "+String.valueOf(entries.get(position).getbMinBill()));
                }
                holder.time_delivery.setText(" 1 hour");

                    // The rating arrives as a string and is parsed for this test, so "4.2" takes
                    // the rated branch and "0" the empty-star branch. Null or non-numeric text
                    // throws from Float.parseFloat.
                    if (Float.parseFloat(entry.getRating_stars()) > 0){
                        holder.ratingStar.setImageResource(R.drawable.rating);
                        holder.rating_val.setText(entry.getRating_stars());
                        // The total count is wrapped in brackets, so 37 shows as (37).
                        holder.tot_rating.setText("("+entry.getTot_ratings()+")");
                        holder.rating_val.setVisibility(View.VISIBLE);
                        // Restores the pixel sizes saved in the ViewHolder constructor, undoing
                        // the 9sp sizes when a holder that last showed an unrated shop is reused.
                        holder.tot_rating.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.totRatingSize);
                        holder.callText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.callTextSize);
                        holder.km_away_from.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.kmAwaySize);
                        holder.tot_rating.setVisibility(View.VISIBLE);                    }
                    else{
                        holder.ratingStar.setImageResource(R.drawable.empty_star);
                        holder.rating_val.setVisibility(View.GONE);
                        holder.tot_rating.setVisibility(View.VISIBLE);
                        holder.tot_rating.setText("Not enough ratings");
                        // setTextSize without a unit uses scaled pixels (sp), unlike the pixel
                        // sizes restored in the rated branch.
                        holder.tot_rating.setTextSize(9);
                        holder.callText.setTextSize(9);
                        holder.km_away_from.setTextSize(9);

                    }

                // Only the exact string "false" shows the notice, unless it has been closed, and
                // null or any other value hides it. Both branches set visibility because holders
                // are recycled.
                if (entry.getService_status() != null){
                    if (entry.getService_status().equals("false") && entry.getbIsNoticeClose() != 1){
                        holder.servicable_note.setVisibility(View.VISIBLE);
                        holder.servicable_note.setText(entry.getService_status_notice());
                    }
                    else {
                        holder.servicable_note.setVisibility(View.GONE);

                    }
                }else {
                    holder.servicable_note.setVisibility(View.GONE);
                }
                   // The distance is shown as given with a km suffix, so 2.5 becomes 2.5 km.
                   holder.km_away_from.setText(entry.getShop_distance() + " km");
            }

    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Inner, not static, so its click handlers can read the adapter's entries list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, shopdescription;
        TextView minBill, landmark;
        TextView tot_rating, rating_val,callText, km_away_from;
        TextView time_delivery,servicable_note;
        ImageView callGrocery;
        ImageView ratingStar, directionGrocery;
        float totRatingSize, callTextSize, kmAwaySize;


        public ViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);

            name=itemView.findViewById(R.id.name);
            shopdescription= itemView.findViewById(R.id.description);
            callText = itemView.findViewById(R.id.callImageText);
            callGrocery = itemView.findViewById(R.id.call);
            ratingStar = itemView.findViewById(R.id.rate_image);
            directionGrocery = itemView.findViewById(R.id.direction);
            minBill = itemView.findViewById(R.id.min_bill);
            landmark = itemView.findViewById(R.id.nearby_landmark);
            rating_val = itemView.findViewById(R.id.rating_value);
            tot_rating = itemView.findViewById(R.id.total_ratings);
            km_away_from = itemView.findViewById(R.id.km_away);
            time_delivery = itemView.findViewById(R.id.delivery_time);
            servicable_note = itemView.findViewById(R.id.servicablenote);
            // getTextSize returns pixels, so these hold the layout's original sizes for restoring
            // after the unrated branch shrinks the labels.
            totRatingSize = tot_rating.getTextSize();
            callTextSize = callText.getTextSize();
            kmAwaySize = km_away_from.getTextSize();


            // A whole-row tap reports onItemClick only when there is a listener, the list is not
            // empty and the position is bound. NO_POSITION means the holder currently maps to no
            // item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        if (entries.size() > 0) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                listener.onItemClick(position);
                            }
                        }
                    }

                }
            });


            // The call icon forwards the holder's adapter position to callGrocery when the list
            // has items and a listener is set.
            callGrocery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (entries.size() > 0) {
                        if (listener != null) {
                            listener.callGrocery(getAdapterPosition());
                        }
                    }
                }
            });

            // The distance label and the direction icon below both report onlocationclick, using
            // the same checks as the row tap.
            km_away_from.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        if (entries.size() > 0) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                listener.onlocationclick(position);
                            }
                        }
                    }
                }
            });

            directionGrocery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        if (entries.size() > 0) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                listener.onlocationclick(position);
                            }
                        }
                    }
                }
            });




        }
    }

}
