/*
 * Lists PastOrderEntry rows through a generated data-binding class. onCreateViewHolder inflates
 * pastorderview into a PastorderviewBinding, and onBindViewHolder only hands the entry to that
 * binding, so the layout's expressions decide what appears. A tap on a row reaches the
 * onTouchListener as its adapter position through getbilldetail. Each holder keeps the listener
 * passed when it was built, so setOntouchlistener has to run before holders are created.
 */
package biz.obsalio.passerby.restaurant.restaurantadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.databinding.PastorderviewBinding;
import biz.obsalio.passerby.restaurant.modelrestaurant.PastOrderEntry;

import java.util.ArrayList;

public class PastOrderAdapter extends RecyclerView.Adapter<PastOrderAdapter.ViewHolder> {

    private ArrayList<PastOrderEntry> orderList;
    Context context;
    private onTouchListener mlistener;
    /**
     * Overwritten by every onCreateViewHolder call. Binding uses each holder's own reference,
     * never this field.
     */
    PastorderviewBinding pastorderviewBinding ;

    public PastOrderAdapter(ArrayList<PastOrderEntry> orderList, Context context) {
        this.orderList = orderList;
        this.context = context;
    }

    public interface onTouchListener {
        void getbilldetail(int position);
    }

    public void setOntouchlistener(onTouchListener listener) {
        mlistener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        pastorderviewBinding = DataBindingUtil.inflate
                (LayoutInflater.from(parent.getContext()), R.layout.pastorderview, parent, false);

        return new ViewHolder(pastorderviewBinding, mlistener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PastOrderEntry oEntry = orderList.get(position);
        // Only the layout variable is set here, and the generated binding updates the row's views
        // from it.
        holder.pastorderviewBinding.setOrderEntry(oEntry);
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        PastorderviewBinding pastorderviewBinding;

        public ViewHolder(PastorderviewBinding pastorderviewBinding, final onTouchListener listener) {
            super(pastorderviewBinding.getRoot());
            this.pastorderviewBinding=pastorderviewBinding;

            // A tap is dropped when the list is empty, no listener was given, or the row has no
            // adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(orderList.size()>0) {
                        if (listener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                listener.getbilldetail(position);
                            }
                        }
                    }
                }
            });

        }
    }
}
