/*
 * Lists offers as cards, each showing one OfferEntry's name and description. onCreateViewHolder
 * inflates home_delivery_offer_card, and onBindViewHolder fills it from the entry at that
 * position. The adapter keeps the caller's list reference, so a change to that list appears only
 * after the adapter is notified.
 */
package biz.obsalio.passerby.homedelivery.homedeliveryadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;

import java.util.ArrayList;

public class HomeDeliveryOfferAdapter extends RecyclerView.Adapter<HomeDeliveryOfferAdapter.ViewHolder> {
    private ArrayList<OfferEntry> offersList;
    Context context;

    public HomeDeliveryOfferAdapter(Context context, ArrayList<OfferEntry> offersList) {
        this.context = context;

        this.offersList = offersList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.home_delivery_offer_card,
                parent,
                false
        );
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding sets only the two texts, so a recycled card has no other state that needs
        // resetting.
        OfferEntry entry = offersList.get(position);
        holder.offerDescription.setText(entry.getOfferDescription());
        holder.offerName.setText(entry.getOfferName());
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no offer cards.
        return offersList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView offerDescription, offerName;

        /**
         * Both text views are looked up once per inflated card and reused on every bind.
         */
        public ViewHolder(View view) {
            super(view);
            offerName = view.findViewById(R.id.offerName);
            offerDescription = view.findViewById(R.id.offerDescription);
        }
    }
}
