/*
 * Feeds a RecyclerView from a list of offer entries: each row inflates the restaurant_offer_card
 * layout through data binding, and binding a position hands that entry to the card's offerDetail
 * variable so the layout reads the entry's fields itself.
 */
package biz.obsalio.passerby.restaurant.restaurantadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.databinding.RestaurantOfferCardBinding;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;

import java.util.ArrayList;

public class RestaurantOfferAdapter extends RecyclerView.Adapter<RestaurantOfferAdapter.ViewHolder>{
    /**
     * Kept by reference, not copied, so row count and contents follow whatever the caller's list
     * holds when the RecyclerView asks.
     */
    ArrayList<OfferEntry> offerEntry;
    Context context;

    public RestaurantOfferAdapter(ArrayList<OfferEntry> offerEntry, Context context) {
        this.context= context;
        this.offerEntry = offerEntry;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The last argument is false because the RecyclerView attaches the row itself; the parent is
      // passed only so the root view gets matching layout params.
      RestaurantOfferCardBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
      R.layout.restaurant_offer_card,
              parent,
              false
      );
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      OfferEntry offerDetails= offerEntry.get(position);
      holder.binding.setOfferDetail(offerDetails);
    }

    @Override
    public int getItemCount() {
        return offerEntry.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        RestaurantOfferCardBinding binding;
        public ViewHolder(RestaurantOfferCardBinding binding) {
            super(binding.getRoot());
            this.binding= binding;
        }
    }
}
