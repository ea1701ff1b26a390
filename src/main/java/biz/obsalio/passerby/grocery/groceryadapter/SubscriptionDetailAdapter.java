/*
 * Shows the orders of a subscription in a RecyclerView, one subscriptiondetailcard per
 * GroceryOrderEntry, with token, amount and order date taken from the entry.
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
import biz.obsalio.passerby.grocery.modelgrocery.GroceryOrderEntry;

import java.util.ArrayList;

public class SubscriptionDetailAdapter extends RecyclerView.Adapter<SubscriptionDetailAdapter.ViewHolder>{


    private Context context;
    /**
     * The caller's list, read by position on every bind; it is not copied.
     */
    private ArrayList<GroceryOrderEntry> entries;


    public SubscriptionDetailAdapter(Context context, ArrayList<GroceryOrderEntry> entries){
        this.context  = context;
        this.entries = entries;

    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscriptiondetailcard, parent,false);
        return  new SubscriptionDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        GroceryOrderEntry entry = entries.get(position);


        // The status text is the fixed word Pending for every row; nothing in the entry changes
        // it.
        holder.oPaymentStatus.setText("Pending");
        // Prefixes are added here: token 17 shows as #17, and payment 250 as the rupee sign
        // (U+20B9), a space and 250.
        holder.oToken.setText("#"+entry.getToken());
        holder.oAmount.setText("\u20b9 " +entry.getPayment());
        holder.oDateTime.setText(entry.getOrderDate());


    }

    @Override
    public int getItemCount() {
        return entries.size();
    }


    /**
     * Holds the card's four TextViews, looked up once when the card is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


    TextView oPaymentStatus, oToken, oDateTime, oAmount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            oPaymentStatus = itemView.findViewById(R.id.paymentStatus);
            oToken = itemView.findViewById(R.id.orderToken);
            oDateTime = itemView.findViewById(R.id.order_date_time);
            oAmount = itemView.findViewById(R.id.order_amount);

            }
        }

    }
