/*
 * Lists past payments in a RecyclerView, one paymenthistorycard row per PaymentHistory entry,
 * filling its shop name, amount and date-time text from that entry alone.
 */
package biz.obsalio.passerby.grocery.groceryadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.modelgrocery.PaymentHistory;

import java.util.ArrayList;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference and indexed directly by position, so the row count is this list's current
     * size; a change to it needs a matching notify call.
     */
    private ArrayList<PaymentHistory> paymentEntries;

    public PaymentHistoryAdapter(Context context, ArrayList<PaymentHistory> paymentEntries) {
        this.context = context;
        this.paymentEntries = paymentEntries;
    }

    @Override
    public PaymentHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paymenthistorycard, parent, false);
        return new PaymentHistoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentHistoryAdapter.ViewHolder holder, int position) {
        // No formatting is applied: each getter's value goes into its TextView unchanged, and the
        // row has no click handling.
        PaymentHistory entry = paymentEntries.get(position);

        holder.shopName.setText(entry.getShopName());
        holder.amount.setText(entry.getAmount());
        holder.dateTime.setText(entry.getDateTime());

    }

    @Override
    public int getItemCount() {
        return paymentEntries.size();
    }

    /**
     * Caches the three TextViews found once per inflated card, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView shopName, amount, dateTime;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            shopName = itemView.findViewById(R.id.shopName);
            amount = itemView.findViewById(R.id.payAmount);
            dateTime = itemView.findViewById(R.id.paymentDateTime);


        }
    }



}
