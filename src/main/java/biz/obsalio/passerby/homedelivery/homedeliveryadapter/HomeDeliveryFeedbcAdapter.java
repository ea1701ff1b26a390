/*
 * Shows one feedback card per order, with five star ratings, a reorder choice, a comment box,
 * Submit/Skip buttons and left/right arrows. Each rating and the reorder choice are written
 * straight into the OrderFeedbackEntry at that card's position. Button taps go by position to the
 * onFeedbackCardClick listener, which has to be set before holders are created because each holder
 * keeps the listener it was given. After the host removes a card with removeItem and the list
 * becomes empty, the adapter itself replaces the homedeliveryFrame content, so the Context has to
 * be a HomeDeliveryApp.
 */
package biz.obsalio.passerby.homedelivery.homedeliveryadapter;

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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.modelgrocery.OrderFeedbackEntry;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;
import biz.obsalio.passerby.homedelivery.RestItemTabView;
import biz.obsalio.passerby.homedelivery.RestaurantList_Delivery;

import java.util.ArrayList;

public class HomeDeliveryFeedbcAdapter extends RecyclerView.Adapter<HomeDeliveryFeedbcAdapter.ViewHolder> {
    Context context;
    ArrayList<OrderFeedbackEntry> entries;
    /**
     * fm and ft are used only by removeItem, to switch screens once the last card is gone.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Stays null until onFeedbackCardClick is called; while it is null, every button tap is
     * ignored.
     */
    onFeedbackCardClick listener;

    public interface onFeedbackCardClick {
        void onSkip(int position);

        void onSubmit(int position);

        void onLeftSwipe(int position);

        void onRightSwipe(int position);

    }

    public void onFeedbackCardClick(onFeedbackCardClick listener) {
        this.listener = listener;
    }


    public HomeDeliveryFeedbcAdapter(Context context, ArrayList<OrderFeedbackEntry> entries) {
        this.context = context;
        this.entries = entries;
    }


    /**
     * entries.remove throws IndexOutOfBoundsException for a position outside the list.
     * notifyItemRemoved animates the card away. notifyItemRangeChanged marks the cards from that
     * position on as changed, so they rebind and their arrows and captured positions update, e.g.
     * removing index 1 of 4 rebinds the cards that moved into indexes 1 and 2.
     */
    public void removeItem(int position) {
        entries.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, entries.size());
        if (entries.size()==0)
        {
            // In the dynamic-link flow, the business item view opens with the restId, addressId
            // and shopName values from Constants and isDynamic set to false. It is not added to
            // the back stack, and commitAllowingStateLoss lets the commit go through even after
            // the activity has saved its state.
            if(Constants.IS_DYNAMIC_LINK_FLOW)
            {
                RestItemTabView restItemTabView = new RestItemTabView();
                Bundle bundle = new Bundle();
                bundle.putString("restId",Constants.DYNAMIC_LINK_BUSINESS_ID);
                bundle.putString("addressId",Constants.DYNAMIC_LINK_ADDRESS_ID);
                bundle.putString("shopName",Constants.DYNAMIC_LINK_BUSINESS_NAME);
                bundle.putBoolean("isDynamic",false);
                restItemTabView.setArguments(bundle);
                // The cast throws ClassCastException if the adapter was built with a Context that
                // is not a HomeDeliveryApp.
                fm = ((HomeDeliveryApp) context).getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame, restItemTabView);
                ft.commitAllowingStateLoss();
            }
            else
            {
                // Otherwise the restaurant list replaces the frame, and it is added to the back
                // stack as "RestaurantList_Delivery" so Back undoes the replacement.
                fm = ((HomeDeliveryApp) context).getSupportFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame, new RestaurantList_Delivery());
                ft.addToBackStack("RestaurantList_Delivery");
                ft.commit();
            }
        }
    }

    @Override
    public HomeDeliveryFeedbcAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.feedback_card_fooddelivery,
                parent,
                false
        );
        return new HomeDeliveryFeedbcAdapter.ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(HomeDeliveryFeedbcAdapter.ViewHolder holder, int position) {
        OrderFeedbackEntry entry = entries.get(position);
        // The on-screen stars and radio buttons are cleared on every bind, but only the reorder
        // choice is reset to 0 in the entry; the entry's rate fields keep their values.
        holder.service.setRating(0f);
        holder.promptness.setRating(0f);
        holder.quality.setRating(0f);
        holder.packing.setRating(0f);
        holder.experience.setRating(0f);
        holder.reorder_choice.clearCheck();
        entry.setReorder_choice(0);
        holder.business.setText(entry.getBusinessname());
        holder.token.setText("(#" + entry.getOrdertoken() + ")");


        // Each rating listener stores the rounded star value (e.g. 3.5 becomes 4) and shows Submit
        // whenever at least one of the five ratings is 1 or more, otherwise Skip. The four
        // listeners below follow the same rule, each for its own field.
        holder.service.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                entry.setService_rate(Math.round(v));
                if (entry.getService_rate() == 0) {

                    // Clearing this rating to 0 brings Skip back only if the other four ratings
                    // are also below 1; otherwise Submit stays.
                    if (entry.getPacking_rate() < 1 && entry.getQuality_rate() < 1 && entry.getPromptness_rate() < 1 && entry.getExperience_rate() < 1) {
                        holder.submitFeed.setVisibility(View.GONE);
                        holder.skipFeed.setVisibility(View.VISIBLE);
                    } else {
                        holder.submitFeed.setVisibility(View.VISIBLE);
                        holder.skipFeed.setVisibility(View.GONE);
                    }
                } else {
                    holder.submitFeed.setVisibility(View.VISIBLE);
                    holder.skipFeed.setVisibility(View.GONE);
                }
            }
        });

        holder.promptness.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                entry.setPromptness_rate(Math.round(v));
                if (entry.getPromptness_rate() == 0) {

                    if (entry.getService_rate() < 1 && entry.getQuality_rate() < 1 && entry.getPacking_rate() < 1 && entry.getExperience_rate() < 1) {
                        holder.submitFeed.setVisibility(View.GONE);
                        holder.skipFeed.setVisibility(View.VISIBLE);
                    } else {
                        holder.submitFeed.setVisibility(View.VISIBLE);
                        holder.skipFeed.setVisibility(View.GONE);
                    }
                } else {
                    holder.submitFeed.setVisibility(View.VISIBLE);
                    holder.skipFeed.setVisibility(View.GONE);
                }
            }
        });

        holder.quality.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                entry.setQuality_rate(Math.round(v));
                if (entry.getQuality_rate() == 0) {

                    if (entry.getPromptness_rate() < 1 && entry.getService_rate() < 1 && entry.getPacking_rate() < 1 && entry.getExperience_rate() < 1) {
                        holder.submitFeed.setVisibility(View.GONE);
                        holder.skipFeed.setVisibility(View.VISIBLE);
                    } else {
                        holder.submitFeed.setVisibility(View.VISIBLE);
                        holder.skipFeed.setVisibility(View.GONE);
                    }
                } else {
                    holder.submitFeed.setVisibility(View.VISIBLE);
                    holder.skipFeed.setVisibility(View.GONE);
                }
            }
        });

        holder.packing.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                entry.setPacking_rate(Math.round(v));
                if (entry.getPacking_rate() == 0) {

                    if (entry.getPromptness_rate() < 1 && entry.getQuality_rate() < 1 && entry.getService_rate() < 1 && entry.getExperience_rate() < 1) {
                        holder.submitFeed.setVisibility(View.GONE);
                        holder.skipFeed.setVisibility(View.VISIBLE);
                    } else {
                        holder.submitFeed.setVisibility(View.VISIBLE);
                        holder.skipFeed.setVisibility(View.GONE);
                    }
                } else {
                    holder.submitFeed.setVisibility(View.VISIBLE);
                    holder.skipFeed.setVisibility(View.GONE);
                }
            }
        });

        holder.experience.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                entry.setExperience_rate(Math.round(v));
                if (entry.getExperience_rate() == 0) {

                    if (entry.getPromptness_rate() < 1 && entry.getQuality_rate() < 1 && entry.getPacking_rate() < 1 && entry.getService_rate() < 1) {
                        holder.submitFeed.setVisibility(View.GONE);
                        holder.skipFeed.setVisibility(View.VISIBLE);
                    } else {
                        holder.submitFeed.setVisibility(View.VISIBLE);
                        holder.skipFeed.setVisibility(View.GONE);
                    }
                } else {
                    holder.submitFeed.setVisibility(View.VISIBLE);
                    holder.skipFeed.setVisibility(View.GONE);
                }
            }
        });

        // The checked button id is mapped to 1 for yes, 2 for no and 3 for maybe. Any other id,
        // such as -1 from clearCheck, leaves the stored value as it was, and 0 means no answer.
        holder.reorder_choice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.yes) {
                    entry.setReorder_choice(1);
                } else if (i == R.id.no) {
                    entry.setReorder_choice(2);
                } else if (i == R.id.maybe) {
                    entry.setReorder_choice(3);
                }
            }
        });

        // Arrows mark where more cards exist. A single card shows none; otherwise the first card
        // shows only the right arrow and the last only the left. With 3 cards, position 0 shows
        // right, position 1 shows both and position 2 shows left.
        if (entries.size() == 1) {
            holder.leftswipe.setVisibility(View.GONE);
            holder.rightswipe.setVisibility(View.GONE);
        } else if (position == 0) {
            holder.leftswipe.setVisibility(View.GONE);
            holder.rightswipe.setVisibility(View.VISIBLE);
        } else if (position == entries.size() - 1) {
            holder.rightswipe.setVisibility(View.GONE);
            holder.leftswipe.setVisibility(View.VISIBLE);
        } else {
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
        // Returning the position as the view type gives every position its own type, so a holder
        // is only ever reused for the same position and never carries one card's views over to
        // another.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView business, token;
        RatingBar service, promptness, quality, packing, experience;
        /**
         * The comment text is read only when Submit is tapped; nothing is saved while the user
         * types.
         */
        EditText anyComment;
        RadioGroup reorder_choice;
        Button submitFeed, skipFeed;
        ImageView rightswipe, leftswipe;

        public ViewHolder(View view, final onFeedbackCardClick listener) {
            super(view);
            leftswipe = view.findViewById(R.id.swipe_left);
            rightswipe = view.findViewById(R.id.swipe_right);
            service = view.findViewById(R.id.service);
            business = view.findViewById(R.id.businessName);
            promptness = view.findViewById(R.id.prompt);
            quality = view.findViewById(R.id.productquality);
            packing = view.findViewById(R.id.packing);
            experience = view.findViewById(R.id.orderexperience);
            reorder_choice = view.findViewById(R.id.reorderChoice);
            submitFeed = view.findViewById(R.id.submitFeedback);
            anyComment = view.findViewById(R.id.specialNote);
            skipFeed = view.findViewById(R.id.skip);
            token = view.findViewById(R.id.ordertoken);

            //add listener to submitFeed
            submitFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submit ignores taps on a card that has no adapter position, and copies the
                    // comment into the entry before onSubmit so the listener can read it.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        entries.get(position).setAnycomment(anyComment.getText().toString());
                        listener.onSubmit(position);
                    }
                }
            });


            //add listener to skipFeed
            skipFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skip passes the current adapter position to the listener; removing the card
                    // is left to the listener, for example through removeItem.
                    if (listener != null) {
                        listener.onSkip(getAdapterPosition());
                    }
                }
            });

            // The arrows only report the position to the listener; the adapter itself does not
            // move between cards.
            rightswipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRightSwipe(getAdapterPosition());
                    }
                }
            });

            leftswipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLeftSwipe(getAdapterPosition());
                    }
                }
            });

        }
    }
}
