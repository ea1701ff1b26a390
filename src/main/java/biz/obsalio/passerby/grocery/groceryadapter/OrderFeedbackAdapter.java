/*
 * Shows one feedback card per order entry in a RecyclerView and writes what the user enters
 * straight back into the matching OrderFeedbackEntry. Each bind clears the card's rating bars and
 * reorder choice. It then attaches listeners that round each rating into the entry and switch
 * between the Submit and Skip buttons. Button taps are passed, with the card's adapter position,
 * to the onFeedbackCardClick listener, which must be registered before holders are created.
 * removeItem drops a card and, once the list is empty, replaces the groceryFrame container with
 * another screen through the HomeGrocery activity's fragment manager.
 */
package biz.obsalio.passerby.grocery.groceryadapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.Grocerieslist;
import biz.obsalio.passerby.grocery.GroceryTabView;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.grocery.modelgrocery.OrderFeedbackEntry;

import java.util.ArrayList;

public class OrderFeedbackAdapter extends RecyclerView.Adapter<OrderFeedbackAdapter.ViewHolder>{

    /**
     * The caller's own list, not a copy: removeItem shrinks it and the bind listeners write into
     * its entries, so the caller sees every change.
     */
    ArrayList<OrderFeedbackEntry> entries;
    Context context;

    /**
     * Set and used only inside removeItem when the last card goes; no other method reads them.
     */
    FragmentManager fragmentManager;
    FragmentTransaction transaction;

    /**
     * Removes the card at position and rebinds the cards after it, as their arrows depend on their
     * position and the list size. Leaves this screen when none remain. Position must be in
     * range, or ArrayList.remove throws IndexOutOfBoundsException. The context must be a
     * HomeGrocery, or the cast below throws ClassCastException.
     */
    public void removeItem(int position){
        entries.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, entries.size());


        if(entries.size() == 0){

            // A global flag picks the next screen. In the dynamic link flow the shop from
            // Constants.DYNAMIC_LINK_BUSINESS_ID opens with isDynamic true and an empty name and
            // address id; otherwise the groceries list opens.
            if (Constants.IS_DYNAMIC_LINK_FLOW) {
                GroceryTabView groceryTab = new GroceryTabView();
                Bundle bundle = new Bundle();
                bundle.putString("shopId", Constants.DYNAMIC_LINK_BUSINESS_ID);
                bundle.putBoolean("isDynamic", true);
                bundle.putString("shopName", "");
                bundle.putString("addressId", "");
                groceryTab.setArguments(bundle);

                fragmentManager = ((HomeGrocery)context).getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                // Both branches add the replacement to the back stack, so Back returns to this
                // emptied screen; this branch names the entry with the fragment manager's
                // toString, the other with "Grocerieslist".
                transaction.addToBackStack(fragmentManager.toString());
                transaction.replace(R.id.groceryFrame, groceryTab);
                transaction.commit();
            }else{
                fragmentManager = ((HomeGrocery)context).getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.groceryFrame, new Grocerieslist());
                transaction.addToBackStack("Grocerieslist");
                transaction.commit();
            }

        }
    }



    /**
     * Callbacks for a card's buttons, each given the card's adapter position; the adapter changes
     * no list or entry state for them, apart from the comment copy done before onSubmit.
     */
    public interface onFeedbackCardClick{
        void onSubmit(int position);
        void onSkip(int position);
        void onRightSwipe(int position);
        void onLeftSwipe(int position);
    }

    onFeedbackCardClick listener;

    /**
     * Only stores the listener. Each ViewHolder keeps the value present when it is created, so a
     * listener set after holders exist does not reach them and their taps are ignored.
     */
    public void onFeedbackCardClick(onFeedbackCardClick listener){
        this.listener = listener;
    }

    /**
     * Both references are kept as given; context is later cast to HomeGrocery in removeItem.
     */
    public OrderFeedbackAdapter(Context context, ArrayList<OrderFeedbackEntry> entries){
        this.context = context;
        this.entries = entries;
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_cardui,parent,false);
        // The holder receives the listener as it is now, not any later one; see
        // onFeedbackCardClick.
        return new OrderFeedbackAdapter.ViewHolder(view,listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured by every listener below, so each bar and the radio group write into the entry
        // bound last.
        OrderFeedbackEntry entry = entries.get(position);

        // Every bind resets the five rating bars to zero, clears the reorder group and sets the
        // entry's reorder choice to 0, meaning no choice yet.
        holder.service.setRating(0);
        holder.promptness.setRating(0);
        holder.quality.setRating(0);
        holder.packing.setRating(0);
        holder.experience.setRating(0);
        holder.reorder_choice.clearCheck();
        entry.setReorder_choice(0);

        //Set business name and order token
        holder.business.setText(entry.getBusinessname());
        // Token 42, for example, shows as (#42).
        holder.token.setText("(#"+entry.getOrdertoken()+")");

        // A nonzero rating on this bar shows Submit and hides Skip; a zero shows Skip only when
        // all four other rates are below 1. Example: service set to 3 shows Submit; cleared to 0
        // while promptness is 2, Submit stays; cleared with all others 0, Skip returns. Math.round
        // stores half-stars as whole numbers, so 2.5 becomes 3.
        holder.service.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                entry.setService_rate(Math.round(v));

                if(entry.getService_rate() == 0) {
                    if (entry.getPacking_rate() < 1
                            && entry.getQuality_rate() < 1
                            && entry.getPromptness_rate() < 1
                            && entry.getExperience_rate() < 1) {
                        holder.submitFeed.setVisibility(View.GONE);
                        holder.skipFeed.setVisibility(View.VISIBLE);
                    }  else{
                        holder.submitFeed.setVisibility(View.VISIBLE);
                        holder.skipFeed.setVisibility(View.GONE);
                    }
                }else{
                    holder.submitFeed.setVisibility(View.VISIBLE);
                    holder.skipFeed.setVisibility(View.GONE);
                }

            }
        });
        // The promptness, quality, packing and experience listeners repeat the service rule, each
        // storing its own rate and checking the other four.
        holder.promptness.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                entry.setPromptness_rate(Math.round(v));
                if(entry.getPromptness_rate() == 0) {
                    if (entry.getService_rate() < 1
                            && entry.getQuality_rate() < 1
                            && entry.getPacking_rate() < 1
                            && entry.getExperience_rate() < 1) {
                        holder.submitFeed.setVisibility(View.GONE);
                        holder.skipFeed.setVisibility(View.VISIBLE);
                    }  else{
                        holder.submitFeed.setVisibility(View.VISIBLE);
                        holder.skipFeed.setVisibility(View.GONE);
                    }
                }else{
                    holder.submitFeed.setVisibility(View.VISIBLE);
                    holder.skipFeed.setVisibility(View.GONE);
                }
            }
        });
        holder.quality.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                entry.setQuality_rate(Math.round(v));

                if(entry.getQuality_rate() == 0) {
                    if(entry.getPromptness_rate() < 1
                            && entry.getService_rate() < 1
                            && entry.getPacking_rate() < 1
                            && entry.getExperience_rate() < 1){

                        holder.submitFeed.setVisibility(View.GONE);
                        holder.skipFeed.setVisibility(View.VISIBLE);
                    }else{
                        holder.submitFeed.setVisibility(View.VISIBLE);
                        holder.skipFeed.setVisibility(View.GONE);
                    }
                }else{
                    holder.submitFeed.setVisibility(View.VISIBLE);
                    holder.skipFeed.setVisibility(View.GONE);
                }

            }
        });
        holder.packing.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                entry.setPacking_rate(Math.round(v));

                if(entry.getPacking_rate() == 0) {
                    if (entry.getPromptness_rate() < 1
                            && entry.getQuality_rate() < 1
                            && entry.getService_rate() < 1
                            && entry.getExperience_rate() < 1) {
                        holder.submitFeed.setVisibility(View.GONE);
                        holder.skipFeed.setVisibility(View.VISIBLE);
                    }else {
                        holder.submitFeed.setVisibility(View.VISIBLE);
                        holder.skipFeed.setVisibility(View.GONE);
                    }
                }else{
                    holder.submitFeed.setVisibility(View.VISIBLE);
                    holder.skipFeed.setVisibility(View.GONE);
                }
            }
        });
        holder.experience.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                entry.setExperience_rate((Math.round(v)));

                if(entry.getExperience_rate() == 0) {
                    if (entry.getPromptness_rate() < 1
                            && entry.getQuality_rate() < 1
                            && entry.getPacking_rate() < 1
                            && entry.getService_rate() < 1) {
                        holder.submitFeed.setVisibility(View.GONE);
                        holder.skipFeed.setVisibility(View.VISIBLE);
                    }  else{
                        holder.submitFeed.setVisibility(View.VISIBLE);
                        holder.skipFeed.setVisibility(View.GONE);
                    }
                }else{
                    holder.submitFeed.setVisibility(View.VISIBLE);
                    holder.skipFeed.setVisibility(View.GONE);
                }
            }
        });


        // Maps the checked button to the entry's reorder code: yes 1, no 2, maybe 3. Any other id,
        // including the -1 sent when the group is cleared, leaves the stored code as it was.
        holder.reorder_choice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.yes){
                    entry.setReorder_choice(1);
                }else if(i == R.id.no){
                    entry.setReorder_choice(2);
                }else if(i == R.id.maybe){
                    entry.setReorder_choice(3);
                }
            }
        });


        // The arrows follow the card's place in the list. With one card both are hidden; otherwise
        // the first card hides the left arrow, the last hides the right, and middle cards show
        // both. Example with 3 cards: position 0 shows right only, 1 shows both, 2 shows left
        // only.
        if(entries.size() == 1){
            holder.leftswipe.setVisibility(View.GONE);
            holder.rightswipe.setVisibility(View.GONE);

        }else if(position == 0){
            holder.leftswipe.setVisibility(View.GONE);
            holder.rightswipe.setVisibility(View.VISIBLE);
        }else if(position == entries.size()-1){
            holder.rightswipe.setVisibility(View.GONE);
            holder.leftswipe.setVisibility(View.VISIBLE);
        }else{
            holder.leftswipe.setVisibility(View.VISIBLE);
            holder.rightswipe.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView reuses a holder only for the
        // position it was made for; onCreateViewHolder ignores the type and inflates the same
        // layout.
        return position;
    }

    /**
     * Finds the card's views once and wires its four buttons to the listener passed in, reporting
     * getAdapterPosition at tap time so the index reflects insertions and removals since binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView business, token;
        RatingBar service, promptness, quality, packing, experience;
        RadioGroup reorder_choice;
        Button submitFeed, skipFeed;
        /**
         * Read only when Submit is tapped; unlike the ratings, onBindViewHolder does not clear it.
         */
        EditText anyComment;

        ImageView leftswipe;
        ImageView rightswipe;
        public ViewHolder(@NonNull View itemView, onFeedbackCardClick listener) {
            super(itemView);

            leftswipe = itemView.findViewById(R.id.swipe_left);
            rightswipe = itemView.findViewById(R.id.swipe_right);
            service = itemView.findViewById(R.id.service);
            business = itemView.findViewById(R.id.businessName);
            promptness = itemView.findViewById(R.id.prompt);
            quality = itemView.findViewById(R.id.productquality);
            packing = itemView.findViewById(R.id.packing);
            experience = itemView.findViewById(R.id.orderexperience);
            reorder_choice = itemView.findViewById(R.id.reorderChoice);
            submitFeed = itemView.findViewById(R.id.submitFeedback);
            anyComment = itemView.findViewById(R.id.specialNote);
            skipFeed = itemView.findViewById(R.id.skip);
            token = itemView.findViewById(R.id.ordertoken);


            submitFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        // The typed comment is copied onto the entry before onSubmit so the
                        // listener sees it. Nothing happens when no listener is set, the list is
                        // empty or the card has no position while its removal is laid out.
                        if(entries.size()> 0 && getAdapterPosition() != RecyclerView.NO_POSITION){
                            entries.get(getAdapterPosition()).setAnycomment(anyComment.getText().toString());
                            listener.onSubmit(getAdapterPosition());
                        }
                    }
                }
            });

            skipFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        // Skip and both arrows pass getAdapterPosition on unchecked, so the
                        // listener can receive RecyclerView.NO_POSITION (-1) for a card that is
                        // being removed.
                        listener.onSkip(getAdapterPosition());
                    }
                }
            });

            rightswipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onRightSwipe(getAdapterPosition());
                    }
                }
            });

            leftswipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onLeftSwipe(getAdapterPosition());
                    }
                }
            });


        }
    }





}
