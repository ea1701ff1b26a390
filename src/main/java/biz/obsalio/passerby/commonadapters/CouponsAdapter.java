/*
 * Shows the names of a list of coupons, each with an apply control. A tap on apply reports the
 * row's adapter position to the onCouponApply listener. The listener is handed to each holder when
 * the holder is created, so it must be registered before the list is laid out.
 */
package biz.obsalio.passerby.commonadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.CouponEntry;

import java.util.ArrayList;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.ViewHolder> {

    Context context;
    ArrayList<CouponEntry> couponsList;
    private onCouponApply onCouponApply;

    public interface onCouponApply {
        void onApply(int position);
    }

    public CouponsAdapter(Context context, ArrayList<CouponEntry> couponsList) {
        this.context = context;
        this.couponsList = couponsList;
    }

    /**
     * Holders created before this call keep the listener that was set at the time they were
     * created.
     */
    public void onCouponApplyListener(onCouponApply listener) {
        onCouponApply = listener;
    }

    @NonNull
    @Override
    public CouponsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_card, parent, false);
        return new ViewHolder(view, onCouponApply);
    }

    @Override
    public void onBindViewHolder(@NonNull CouponsAdapter.ViewHolder holder, int position) {
        CouponEntry entry = couponsList.get(position);

        holder.coupon_name.setText(entry.getCoupon_name());
    }

    @Override
    public int getItemCount() {
        return couponsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView coupon_name;
        private TextView apply;

        public ViewHolder(View itemView, final onCouponApply onCouponApply) {
            super(itemView);
            coupon_name = (TextView) itemView.findViewById(R.id.coupon_name);
            apply = (TextView) itemView.findViewById(R.id.coupon_apply);
            apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it stays correct after rows move;
                    // NO_POSITION taps are dropped.
                    int position = getAdapterPosition();
                    if (onCouponApply != null && position != RecyclerView.NO_POSITION) {
                        onCouponApply.onApply(position);
                    }
                }
            });
        }
    }
}
