/*
 * Feeds a RecyclerView from a list of reward entries, inflating the credits_entry layout with data
 * binding for each row and setting the entry at the bound position as the layout's reward
 * variable.
 */
package biz.obsalio.passerby.restaurant.restaurantadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.databinding.CreditsEntryBinding;
import biz.obsalio.passerby.restaurant.modelrestaurant.RewardEntry;

import java.util.ArrayList;

public class RewardAdapter extends RecyclerView.Adapter <RewardAdapter.ViewHolder>{
    private ArrayList<RewardEntry> entries;
    /**
     * Overwritten on every onCreateViewHolder call, so it only ever points at the most recently
     * inflated row; binding goes through each holder's own copy instead.
     */
    CreditsEntryBinding creditsEntryBinding;
    private Context context;

    public RewardAdapter(ArrayList<RewardEntry> entries, Context context) {
        this.entries = entries;
        this.context= context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         creditsEntryBinding= DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.credits_entry,
                 parent,
                 false
         );
         return new ViewHolder(creditsEntryBinding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
       RewardEntry reward= entries.get(position);
       // Uses the binding stored in this holder, which belongs to the recycled row being filled,
       // not the adapter-level field.
       holder.creditsEntryBinding.setReward(reward);
    }

    @Override
    public int getItemCount() {
        // Row count is read from the list held by reference, so it changes whenever the caller's
        // list changes.
        return entries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        CreditsEntryBinding creditsEntryBinding;
        public ViewHolder(CreditsEntryBinding creditsEntryBinding) {
            super(creditsEntryBinding.getRoot());
            this.creditsEntryBinding= creditsEntryBinding;
        }
    }
}
