/*
 * Shows grocery notifications as cards with store name, invoice token, type, and date with time,
 * and reports taps on a card through a listener. The list passed in is kept by reference and is
 * read by getItemCount and onBindViewHolder. onBindViewHolder switches label visibility by
 * notification type, and each ViewHolder keeps the listener that was current when
 * onCreateViewHolder ran.
 */
package biz.obsalio.passerby.grocery.groceryadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.NotificationEntryGrocery;

import java.util.ArrayList;

public class GroNotificationAdapter extends RecyclerView.Adapter<GroNotificationAdapter.ViewHolder> {

    private ArrayList<NotificationEntryGrocery> entries;

    private OnItemClickListener mlistener;
    Context context;

    public GroNotificationAdapter(ArrayList<NotificationEntryGrocery> entries, Context context) {
        this.entries = entries;
        this.context = context;
    }

    public interface OnItemClickListener {
        void onCardClick(int position);

        void onDeleteClick(int position);
    }

    /**
     * Call this before the RecyclerView creates its rows. Holders made earlier keep the old
     * listener, which is null if none was set, so taps on those rows are dropped.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mlistener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grocery_notif_card_new, parent, false);
        return new ViewHolder(view, mlistener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotificationEntryGrocery entry = entries.get(position);

        holder.entityType.setText(entry.getNotificationType());
        // An exact, case-sensitive match. The dispatch label shows only for "Order Dispatched" and
        // is hidden for every other type, so a recycled card does not keep it.
        if(entry.getNotificationType().equals("Order Dispatched")){
            holder.orderDispatch_text.setVisibility(View.VISIBLE);
        }else{
            holder.orderDispatch_text.setVisibility(View.GONE);
        }

        // "General" notifications hide the token and type fields and relabel the vendor line as
        // "Message". Other types restore those views and the layout's vendor label.
        if(entry.getNotificationType().equals("General")){
            holder.token_text.setVisibility(View.GONE);
            holder.orderToken.setVisibility(View.GONE);
            holder.entityType.setVisibility(View.GONE);
            holder.vendor_text.setText("Message");
        }else{
            holder.token_text.setVisibility(View.VISIBLE);
            holder.orderToken.setVisibility(View.VISIBLE);
            holder.entityType.setVisibility(View.VISIBLE);
            holder.vendor_text.setText(R.string.gro_vendor);
        }
        holder.groceryName.setText(entry.getGroceryName());
        // Prefixes the invoice number with "#", so 1045 becomes "#1045". This is set even for
        // "General" cards, where the view is hidden.
        holder.orderToken.setText("#" + entry.getInvoceNumber());

        // The date is followed by the time in parentheses with no space: "Today" and "10:30" give
        // "Today(10:30)".
        holder.dateTime.setText(entry.getoDate()+ "("+entry.getoTime()+")");
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView groceryName, dateTime, token_text, vendor_text, orderDispatch_text, orderToken, entityType;
        ImageView deleteFromList;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            groceryName = (TextView) itemView.findViewById(R.id.groName);
            dateTime = (TextView) itemView.findViewById(R.id.date);
            token_text = (TextView) itemView.findViewById(R.id.tokenText);
            vendor_text = (TextView) itemView.findViewById(R.id.vendorText);
            orderDispatch_text = (TextView) itemView.findViewById(R.id.ordeDispatchtext);
            orderToken = (TextView) itemView.findViewById(R.id.oToken);
            entityType = (TextView) itemView.findViewById(R.id.type);
            // A tap on the card reports its position. The card has no delete icon, so
            // onDeleteClick is never sent.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Drops taps that land while the item is being removed or the adapter is
                    // mid-update, when getAdapterPosition returns NO_POSITION.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onCardClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
