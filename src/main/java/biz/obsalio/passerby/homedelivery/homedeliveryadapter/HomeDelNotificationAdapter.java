/*
 * Shows home-delivery notification entries as cards in a RecyclerView. onCreateViewHolder inflates
 * one card layout, and the ViewHolder looks up its text views once. onBindViewHolder then fills
 * those views from the entry at the given position and shows or hides parts of the card based on
 * the entry's notification type text. The adapter keeps the caller's list reference, so when the
 * caller changes that list it has to notify the adapter before the change appears.
 */
package biz.obsalio.passerby.homedelivery.homedeliveryadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.homedelivery.modelhomedelivery.NotificationEntryHomeDel;

import java.util.ArrayList;

public class HomeDelNotificationAdapter extends RecyclerView.Adapter<HomeDelNotificationAdapter.ViewHolder> {

    /**
     * Backing list read by position in onBindViewHolder and sized in getItemCount; it is the
     * caller's own list object, not a copy.
     */
    private ArrayList<NotificationEntryHomeDel> entries;
    Context context;

    public HomeDelNotificationAdapter(ArrayList<NotificationEntryHomeDel> entries, Context context) {
        this.entries = entries;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the card root's layout params take effect.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.grocery_notif_card_new,
                parent,
                false
        );
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        NotificationEntryHomeDel entry = entries.get(position);

        holder.entityType.setText(entry.getNotificationType());

        // The dispatch line is shown only for the exact text "Order Dispatched"; calling equals on
        // the constant means a null type hides the line instead of throwing.
        if ("Order Dispatched".equals(entry.getNotificationType()))
        {
            holder.orderDispatch_text.setVisibility(View.VISIBLE);

        }
        else
        {
            holder.orderDispatch_text.setVisibility(View.GONE);
        }

        // A "General" entry is shown as a plain message: the token label, token value and type
        // heading are hidden, and the vendor label is set to "Message".
        if ("General".equals(entry.getNotificationType()))
        {
            holder.token_text.setVisibility(View.GONE);
            holder.orderToken.setVisibility(View.GONE);
            holder.entityType.setVisibility(View.GONE);
            holder.vendor_text.setText("Message");

        }

        holder.groceryName.setText(entry.getGroceryName());
        // The token is "#" followed by the invoice number, e.g. invoice 1042 is shown as "#1042".
        holder.orderToken.setText("#"+ entry.getInvoceNumber());
        // Shows the date with the time in brackets and no space between them, so date D and time T
        // appear as "D(T)".
        holder.dateTime.setText(entry.getoDate()+ "("+ entry.getoTime() +")");

    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no cards.
        return entries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView groceryName, dateTime;
        TextView vendor_text;
        TextView token_text;
        TextView orderDispatch_text;
        TextView orderToken;
        TextView entityType;

        /**
         * Each child view is looked up once per inflated card, so binding a recycled card does no
         * further findViewById calls.
         */
        public ViewHolder(View view) {
            super(view);
            groceryName = view.findViewById(R.id.groName);
            dateTime = view.findViewById(R.id.date);
            token_text = view.findViewById(R.id.tokenText);
            vendor_text = view.findViewById(R.id.vendorText);
            orderDispatch_text = view.findViewById(R.id.ordeDispatchtext);
            orderToken = view.findViewById(R.id.oToken);
            entityType = view.findViewById(R.id.type);


        }
    }



}
