/*
 * Shows a list of medical orders as rows, each with shop name, date, time, payment, token and a
 * read-only tick bar for the order's status. The adapter holds the caller's list by reference, so
 * clear() empties that same list. Each ViewHolder reports taps through the OnOrderClickListener it
 * was given when it was created. onBindViewHolder maps the status string onto a bar position, or
 * swaps the bar for a rejected icon.
 */
package biz.obsalio.passerby.medicine.medicineadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.medicine.modelmedicine.MedicalOrderEntry;

import com.warkiz.tickseekbar.TickSeekBar;

import java.util.ArrayList;

public class MedicalOrderListAdapter  extends RecyclerView.Adapter<MedicalOrderListAdapter.ViewHolder> {

    /**
     * Read only when onCreateViewHolder makes a holder; holders made earlier keep the listener
     * they were handed.
     */
    OnOrderClickListener listener;

    /**
     * Call this before the RecyclerView lays out rows, because each holder captures the listener
     * when it is built and a later call only reaches holders created afterwards.
     */
    public void onOrderClickListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    Context context;
    ArrayList<MedicalOrderEntry> entries;

    public MedicalOrderListAdapter(Context context, ArrayList<MedicalOrderEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.grocery_order_layout, parent, false);
        return new ViewHolder(view,listener);
    }

    /**
     * Skips the notify when the list is already empty; otherwise it empties the list shared with
     * the caller and redraws every row.
     */
    public void clear() {
        if(entries.size() > 0) {
            entries.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        MedicalOrderEntry entry = entries.get(i);

        holder.shopName.setText(entry.getShopName());
        holder.orderDate.setText(entry.getOrderDate());
        holder.orderTime.setText(entry.getOrderTime());
        holder.orderPayment.setText(entry.getPayment());
        holder.orderToken.setText(entry.getOrderToken());

        // Status picks the bar position: Unsettled 0, Processing 33, Dispatched 66, Settled 99;
        // Rejected hides the bar and shows the isRejected icon instead. Each branch sets the
        // visibility of both views because a recycled holder can still show the other state from a
        // previous row.
        if(entry != null) {
            if (entry.getOrserStatus().equals("Unsettled")) {
                holder.statusOrder.setProgress(0.0f);
                holder.isRejected.setVisibility(View.GONE);
                holder.statusOrder.setVisibility(View.VISIBLE);
            } else if (entry.getOrserStatus().equals("Processing")) {
                holder.statusOrder.setProgress(33.0f);
                holder.isRejected.setVisibility(View.GONE);
                holder.statusOrder.setVisibility(View.VISIBLE);
            } else if (entry.getOrserStatus().equals("Dispatched")) {
                holder.statusOrder.setProgress(66.0f);
                holder.isRejected.setVisibility(View.GONE);
                holder.statusOrder.setVisibility(View.VISIBLE);
            } else if (entry.getOrserStatus().equals("Settled")) {
                holder.statusOrder.setProgress(99f);
                holder.isRejected.setVisibility(View.GONE);
                holder.statusOrder.setVisibility(View.VISIBLE);
            } else if(entry.getOrserStatus().equals("Rejected")) {
                holder.isRejected.setVisibility(View.VISIBLE);
                holder.statusOrder.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public interface OnOrderClickListener {
        public void onClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Tick labels handed to the bar in the constructor, one per tick.
         */
        String arr[] = {"Order", "Processing", "Dispatched", "Delivered"};
        TextView shopName;
        TextView orderDate;
        TextView orderTime;
        TextView orderPayment;
        TextView orderToken;
        TickSeekBar statusOrder;
        ImageView isRejected;

        public ViewHolder(View itemView,OnOrderClickListener listener) {
            super(itemView);

            shopName = (TextView) itemView.findViewById(R.id.shopName);
            orderDate = (TextView) itemView.findViewById(R.id.orderDate);
            orderTime = (TextView) itemView.findViewById(R.id.ordertime);
            orderPayment = (TextView) itemView.findViewById(R.id.payment);
            orderToken = (TextView) itemView.findViewById(R.id.ordertoken);
            statusOrder = (TickSeekBar) itemView.findViewById(R.id.statusOrder);
            isRejected = (ImageView) itemView.findViewById(R.id.isRejected);

            // Disabled so the bar only displays the status and can't be dragged.
            statusOrder.setEnabled(false);
            statusOrder.customTickTexts(arr);

            // The listener used here is the constructor argument, which shadows the adapter field;
            // the tap passes the holder's current adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(entries.size() > 0) {
                        if(listener != null) {
                            int position = ViewHolder.this.getAdapterPosition();
                            listener.onClick(position);
                        }
                    }
                }
            });

        }
    }
}
