/*
 * Lists SubscirptionEntry items on subscriptioncard rows with the business name and a status
 * image, and reports row taps through OnItemClick. The listener is set by the OnItemClickListener
 * method and handed to each holder in onCreateViewHolder, so it must be set before holders are
 * created.
 */
package biz.obsalio.passerby.grocery.groceryadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.modelgrocery.SubscirptionEntry;

import java.util.ArrayList;

public class GrocerySubscriptionAdapter extends RecyclerView.Adapter<GrocerySubscriptionAdapter.ViewHolder> {
    Context context;

    public void OnItemClickListener(OnItemClick listener){
        mlistener = listener;
    }

    /**
     * Captured by each ViewHolder at creation, so later changes do not reach existing holders.
     */
    private OnItemClick mlistener;

    /**
     * A single callback for a whole-row tap.
     */
    public interface OnItemClick {
        void itemclick(int position);
    }


    /**
     * Held by reference, not copied.
     */
    private ArrayList<SubscirptionEntry> entries;

    public GrocerySubscriptionAdapter(Context context, ArrayList<SubscirptionEntry> entries) {
        this.context = context;
        this.entries = entries;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscriptioncard, parent, false);
        return new ViewHolder(view,mlistener);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        SubscirptionEntry entry = entries.get(position);
        holder.business_name.setText(entry.getBusiness_name());
        // Only the exact string Confirm shows the delivered image. Any other value shows not_seen,
        // and a null status throws from equals.
        if (entry.getSubscription_status().equals("Confirm")){
            holder.sub_status.setImageResource(R.drawable.delivered);
        }else {
            holder.sub_status.setImageResource(R.drawable.not_seen);
        }



    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView business_name;
        ImageView sub_status;

        public ViewHolder(@NonNull View itemView, final OnItemClick listener) {
            super(itemView);

            business_name = itemView.findViewById(R.id.business_name);
            sub_status = itemView.findViewById(R.id.status_img);

            // A tap reports itemclick with the holder's adapter position when the list has items
            // and a listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!entries.isEmpty() && listener != null){
                        int position = getAdapterPosition();
                        listener.itemclick(position);
                    }
                }
            });
        }
    }
}
