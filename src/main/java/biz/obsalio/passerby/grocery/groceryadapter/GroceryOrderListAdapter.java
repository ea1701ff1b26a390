/*
 * Shows GroceryOrderEntry orders on grocery_order_layout cards with shop, date, time, payment,
 * token and delivery person, plus a SeekBar used only as a status indicator. onBindViewHolder maps
 * the order status string to a progress step and to which status views are visible, and it picks a
 * payment icon. isDelvered is fixed at construction and decides, for every row alike, whether the
 * expected delivery line is shown. Row taps and the call button go to the OnOrderClickListener
 * registered through onOrderClickListener. That registration must happen before holders are
 * created, because each holder keeps the listener passed from onCreateViewHolder.
 */
package biz.obsalio.passerby.grocery.groceryadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.modelgrocery.GroceryOrderEntry;

import java.util.ArrayList;

public class GroceryOrderListAdapter extends RecyclerView.Adapter<GroceryOrderListAdapter.ViewHolder> {

    Context context;
    ArrayList<GroceryOrderEntry> entries;
    /**
     * Read when holders are created, so changing it later does not reach existing holders.
     */
    OnOrderClickListener listener;
    /**
     * Holds one value for the whole list: true hides the expected delivery line on every row.
     */
    boolean isDelvered;

    public void onOrderClickListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the holder's adapter position.
     */
    public interface OnOrderClickListener {
        void onClick(int position);
        void callDeliveryBoy(int position);
    }

    public GroceryOrderListAdapter(Context context, ArrayList<GroceryOrderEntry> entries, boolean isDelvered) {
        this.context = context;
        this.entries = entries;
        this.isDelvered=isDelvered;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grocery_order_layout, parent, false);
        return new ViewHolder(view,listener);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        String[] arr = {"Order", "Processing","Dispatched", "Delivered"};

        TextView shopName,orderDate,orderTime, orderPayment,orderToken,deliveryboy,expectedDelivery;
        ImageView isRejected, cash_or_card,call_boy;
        SeekBar statusOrder;
        Group orderStatusVisibility,isDelivery;

        public ViewHolder(@NonNull View itemView , final OnOrderClickListener listener) {
            super(itemView);

            shopName = itemView.findViewById(R.id.shopName);
            orderDate = itemView.findViewById(R.id.orderDate);
            orderTime = itemView.findViewById(R.id.ordertime);
            expectedDelivery = itemView.findViewById(R.id.expectedDelivery);
            orderPayment = itemView.findViewById(R.id.payment);
            orderToken = itemView.findViewById(R.id.ordertoken);
            statusOrder = itemView.findViewById(R.id.seekBar);
            // The progress bar only displays the order status, so touches are swallowed
            statusOrder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            isRejected = itemView.findViewById(R.id.isRejected);
            orderStatusVisibility = itemView.findViewById(R.id.orderStatusShow);
            cash_or_card = itemView.findViewById(R.id.cashcard);
            isDelivery = itemView.findViewById(R.id.deliveryBoygroup);
            deliveryboy = itemView.findViewById(R.id.deliverybName);
            call_boy = itemView.findViewById(R.id.callBoy);





            // A row tap reports onClick when the list has items and a listener is set, passing the
            // position as getAdapterPosition returns it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (entries.size() > 0) {
                       if (listener!=null){
                           int postion = getAdapterPosition();
                           listener.onClick(postion);
                       }
                    }
                }
            });

            // The call button reports callDeliveryBoy with the holder's position whenever a
            // listener is set.
            call_boy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener!=null){

                        listener.callDeliveryBoy(getAdapterPosition());
                    }
                }
            });
            }
        }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        GroceryOrderEntry entry = entries.get(position);
        holder.shopName.setText(entry.getShopName());
        holder.orderDate.setText(entry.getOrderDate());
        holder.orderTime.setText(entry.getOrderTime());
        holder.orderPayment.setText(entry.getPayment());
        holder.orderToken.setText(entry.getoToken());
        holder.deliveryboy.setText(entry.getDeliveryBoy());

        // For lists that are not delivered, the line is rebuilt from getOrder_delivery, so a value
        // of 18:30 shows as "Expected to deliver at : 18:30".
        if (isDelvered){
            holder.expectedDelivery.setVisibility(View.GONE);
        }else {
            holder.expectedDelivery.setVisibility(View.VISIBLE);
            String expectedET = "Expected to deliver at : " + entry.getOrder_delivery();
            holder.expectedDelivery.setText(expectedET);
        }

        if (entry!=null){
            // Status strings must match exactly: Unsettled and DelayConfirm give step 0,
            // Processing 1, Dispatched 2 and Settled 3, while Rejected hides the bar in favour of
            // the rejected icon. A null status throws from equals, and an unmatched status leaves
            // the views as a previous bind set them.
            if (entry.getOrserStatus().equals("Unsettled")||entry.getOrserStatus().equals("DelayConfirm")){

                holder.statusOrder.setProgress(0);
                holder.orderStatusVisibility.setVisibility(View.VISIBLE);
                holder.isRejected.setVisibility(View.GONE);
                holder.statusOrder.setVisibility(View.VISIBLE);
                holder.isDelivery.setVisibility(View.GONE);

            }
            else if (entry.getOrserStatus().equals("Processing")){

                holder.orderStatusVisibility.setVisibility(View.VISIBLE);
                holder.statusOrder.setProgress(1);
                holder.isRejected.setVisibility(View.GONE);
                holder.statusOrder.setVisibility(View.VISIBLE);
                holder.isDelivery.setVisibility(View.GONE);

            }
            else if (entry.getOrserStatus().equals("Dispatched")){
                holder.orderStatusVisibility.setVisibility(View.VISIBLE);
                holder.statusOrder.setProgress(2);
                holder.isRejected.setVisibility(View.GONE);
                holder.statusOrder.setVisibility(View.VISIBLE);
                // Dispatched is the only status that makes the isDelivery group visible.
                holder.isDelivery.setVisibility(View.VISIBLE);

            }
            else if (entry.getOrserStatus().equals("Settled")){

                holder.orderStatusVisibility.setVisibility(View.VISIBLE);
                holder.statusOrder.setProgress(3);
                holder.isRejected.setVisibility(View.GONE);
                holder.statusOrder.setVisibility(View.VISIBLE);
                holder.isDelivery.setVisibility(View.GONE);

            }
            else if (entry.getOrserStatus().equals("Rejected")){
                // The rejected state hides both the status group and the bar and leaves the
                // progress value unchanged.
                holder.orderStatusVisibility.setVisibility(View.GONE);
                holder.isRejected.setVisibility(View.VISIBLE);
                holder.statusOrder.setVisibility(View.GONE);
                holder.isDelivery.setVisibility(View.GONE);

            }
        }
        // Exact payment strings choose the icon: Cash and Subscription have their own drawables,
        // and any other value gets the generic payment one. A null payment throws here.
        if (entry.getPayment().equals("Cash")){
            holder.cash_or_card.setImageResource(R.drawable.cashnew);
        }else if (entry.getPayment().equals("Subscription")){
            holder.cash_or_card.setImageResource(R.drawable.subscription);
        }else {
            holder.cash_or_card.setImageResource(R.drawable.payment);
        }



    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Empties the shared list and calls notifyDataSetChanged so every row is dropped. An already
     * empty list triggers no refresh.
     */
    public void clear(){
        if (entries.size()>0){
            entries.clear();
            notifyDataSetChanged();

        }
    }
}
