/*
 * Shows a list of home-delivery orders as cards, one order per row, each with its shop, date,
 * time, payment, token, delivery person and an order progress bar. onBindViewHolder turns each
 * entry's status text into a bar position and sets which status views are visible. The whole list
 * shares one isDelvered flag that decides whether the expected delivery time is shown. Taps on a
 * row or on its call icon are passed to an OnOrderClickListener as an adapter position. The
 * listener has to be registered before the RecyclerView creates its rows.
 */
package biz.obsalio.passerby.homedelivery.homedeliveryadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.homedelivery.modelhomedelivery.HomedeliveryOrderEntry;

import java.util.ArrayList;

public class HomeDeliveryOrersAdpater extends RecyclerView.Adapter<HomeDeliveryOrersAdpater.ViewHolder> {
    Context context;
    ArrayList<HomedeliveryOrderEntry> entries;
    /**
     * One flag for the whole list: when true, no row shows the expected delivery line.
     */
    boolean isDelvered;

    public HomeDeliveryOrersAdpater(Context context, ArrayList<HomedeliveryOrderEntry> entries,boolean isDelvered) {
        this.context = context;
        this.entries = entries;
        this.isDelvered=isDelvered;
    }


    /**
     * Holds the views of one order card; the click handlers are attached once here and survive
     * recycling, so each tap reads the holder's current position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        String[] arr=new String[]{"Order","Processing","Dispatched","Delivered"};
        TextView shopName, orderDate, orderTime, orderPayment, orderToken,expectedDelivery,deliveryboy;

        SeekBar statusOrder;
        ImageView isRejected,cash_or_card,call_boy;
        Group orderStatusVisibility,isDelivery;

        /**
         * The listener is captured when the holder is built, so holders created before
         * onOrderClickListener is called keep the old value, which may be null.
         */
        public ViewHolder(View itemView,final OnOrderClickListener listener) {
            super(itemView);


            shopName = (TextView) itemView.findViewById(R.id.shopName);
            orderDate = (TextView) itemView.findViewById(R.id.orderDate);
            orderTime = (TextView) itemView.findViewById(R.id.ordertime);
            expectedDelivery = (TextView) itemView.findViewById(R.id.expectedDelivery);
            orderPayment = (TextView) itemView.findViewById(R.id.payment);
            orderToken = (TextView) itemView.findViewById(R.id.ordertoken);
            statusOrder=itemView.findViewById(R.id.seekBar);
            // The seek bar only displays the order progress; swallow touches so the user cannot move it
            statusOrder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            isRejected=itemView.findViewById(R.id.isRejected);
            orderStatusVisibility=itemView.findViewById(R.id.orderStatusShow);
            cash_or_card=itemView.findViewById(R.id.cashcard);
            isDelivery=itemView.findViewById(R.id.deliveryBoygroup);
            deliveryboy=itemView.findViewById(R.id.deliverybName);
            call_boy=itemView.findViewById(R.id.callBoy);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Row taps are ignored while the list is empty or no listener was given.
                    if (entries.size() > 0) {
                        if (listener != null) {
                            int position = getAdapterPosition();

                            listener.onClick(position);


                        }
                    }

                }
            });

            // The call icon reports the same position through a separate callback, so the listener
            // can tell a call request from opening the order.
            call_boy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        int position = getAdapterPosition();
                        listener.onCallDBoy(position);
                    }

                }
            });

        }


    }

    OnOrderClickListener listener;

    public interface OnOrderClickListener {
        void onClick(int position);
        void onCallDBoy(int position);
    }

    /**
     * Only holders created after this call receive the listener, because onCreateViewHolder hands
     * the field's current value to each new holder.
     */
    public void onOrderClickListener(OnOrderClickListener listener) {

        this.listener = listener;

    }


    /**
     * Every row is built from the same layout, whatever viewType is.
     */
    @Override
    public HomeDeliveryOrersAdpater.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grocery_order_layout, parent, false);
        return new HomeDeliveryOrersAdpater.ViewHolder(view, listener);
    }

    /**
     * Empties the list object passed in by the caller, so the caller's list is emptied too; it
     * refreshes only when there was something to remove.
     */
    public void clear() {
        if (entries.size() > 0) {
            entries.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(HomeDeliveryOrersAdpater.ViewHolder holder, int position) {
        HomedeliveryOrderEntry entry = entries.get(position);
        holder.shopName.setText(entry.getShopName());
        holder.orderDate.setText(entry.getOrderDate());
        holder.orderTime.setText(entry.getOrderTime());
        holder.orderPayment.setText(entry.getPayment());
        holder.orderToken.setText(entry.getoToken());
        holder.deliveryboy.setText(entry.getDeliveryBoy());
        // Both branches set the visibility because holders are recycled and may arrive with the
        // other state.
        if(isDelvered){
            holder.expectedDelivery.setVisibility(View.GONE);
        }else{
            holder.expectedDelivery.setVisibility(View.VISIBLE);
            holder.expectedDelivery.setText("Expected to deliver at : "+entry.getOrder_delivery());
        }
        if(entry!=null){
            // Status text maps to the progress bar position: "Unsettled" 0, "Processing" 1,
            // "Dispatched" 2, "Settled" 3; a status matching no branch changes none of these four
            // views.
            if(entry.getOrserStatus().equals("Unsettled")){
                holder.statusOrder.setProgress(0);
                holder.orderStatusVisibility.setVisibility(View.VISIBLE);
                holder.isRejected.setVisibility(View.GONE);
                holder.statusOrder.setVisibility(View.VISIBLE);
                holder.isDelivery.setVisibility(View.GONE);
            }
            else if(entry.getOrserStatus().equals("Processing")){
                holder.orderStatusVisibility.setVisibility(View.VISIBLE);
                holder.statusOrder.setProgress(1);
                holder.isRejected.setVisibility(View.GONE);
                holder.statusOrder.setVisibility(View.VISIBLE);
                holder.isDelivery.setVisibility(View.GONE);
            }
            else if(entry.getOrserStatus().equals("Dispatched")){
                holder.orderStatusVisibility.setVisibility(View.VISIBLE);
                holder.statusOrder.setProgress(2);
                holder.isRejected.setVisibility(View.GONE);
                holder.statusOrder.setVisibility(View.VISIBLE);
                holder.isDelivery.setVisibility(View.VISIBLE);
            }else if(entry.getOrserStatus().equals("Settled")){
                holder.orderStatusVisibility.setVisibility(View.VISIBLE);
                holder.statusOrder.setProgress(3);
                holder.isRejected.setVisibility(View.GONE);
                holder.statusOrder.setVisibility(View.VISIBLE);
                holder.isDelivery.setVisibility(View.GONE);
            }
            else if (entry.getOrserStatus().equals("Rejected")) {
                holder.orderStatusVisibility.setVisibility(View.GONE);
                holder.isRejected.setVisibility(View.VISIBLE);
                holder.statusOrder.setVisibility(View.GONE);
                holder.isDelivery.setVisibility(View.GONE);
            }
        }
        // "Cash" and "Subscription" get their own icons; any other payment text gets the general
        // payment icon.
        if(entry.getPayment().equals("Cash")){
            holder.cash_or_card.setImageResource(R.drawable.cashnew);
        }else if(entry.getPayment().equals("Subscription")){
            holder.cash_or_card.setImageResource(R.drawable.subscription);
        }
        else{
            holder.cash_or_card.setImageResource(R.drawable.payment);
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

}
