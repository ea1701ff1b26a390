/*
 * Lists NotificationEntry items as notification_card rows showing header, body and a date line,
 * and reports a tapped row's position to an OnItemClickListener. The listener is read when each
 * holder is created, so setOnItemClickListener has to run before rows are first laid out; holders
 * made earlier keep the old value.
 */
package biz.obsalio.passerby.restaurant.restaurantadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.NotificationEntry;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private Context context;
    private ArrayList<NotificationEntry> entries;

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView title,description,date;

        public ViewHolder(View itemView, final OnItemClickListener listener){
            super(itemView);
            // The card's restName and restOffer views are reused here to hold the notification
            // title and body.
            title = itemView.findViewById(R.id.restName);
            description = itemView.findViewById(R.id.restOffer);
            date = itemView.findViewById(R.id.date);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // A tap is dropped when the list is empty, no listener was set, or the holder
                    // has lost its adapter position during removal or rebinding.
                    if (entries.size() > 0 && listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    public  interface OnItemClickListener{
        void onItemClick(int position);
    }

    private NotificationAdapter.OnItemClickListener mlistener;
    public void setOnItemClickListener(NotificationAdapter.OnItemClickListener listener){
        mlistener = listener;
    }

    public NotificationAdapter(ArrayList<NotificationEntry> entries,Context context){
        this.entries = entries;
        this.context = context;
    }

    @NonNull
    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_card,parent,false);
        return new NotificationAdapter.ViewHolder(itemView,mlistener);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationAdapter.ViewHolder holder, int position) {
        NotificationEntry entry = entries.get(position);
        holder.title.setText(entry.getNotification_header());
        holder.description.setText(entry.getNotification_body());
        // Date followed by time in parentheses; string concatenation turns a null date or time
        // into the text null.
        holder.date.setText(entry.getDate()+" ("+entry.getTime()+")");
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

}
