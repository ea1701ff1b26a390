/*
 * Shows a list of OfferEntry cards and passes taps on a card, its mark icons, its call icon and
 * its directions icon to one OnItemClickListener as adapter positions. onBindViewHolder fills each
 * card from offersList. It picks which of the two mark icons to show from both the entry's marked
 * text and the per-position flags in spa. The mark and unmark handlers flip those same flags and
 * request a rebind. Each ViewHolder keeps the listener it was built with, so
 * setOnItemClickListener has to run before holders are created.
 */
package biz.obsalio.passerby.restaurant.restaurantadapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;

import java.util.ArrayList;

public class OpenOffersAdapter extends RecyclerView.Adapter<OpenOffersAdapter.ViewHolder> {

    /**
     * Held by reference from the constructor, so clear() empties the caller's list as well.
     */
    private ArrayList<OfferEntry> offersList;
    Context context;
    /**
     * Mark flags keyed by adapter position, not by entry. Binding a "Marked" entry or tapping mark
     * sets true, and binding a "Not Marked" entry or tapping unmark sets false. The flags stay on
     * their positions when the list content changes until clearSpa runs.
     */
    private SparseBooleanArray spa = new SparseBooleanArray();
    /**
     * Read only in onCreateViewHolder, so holders built earlier keep whatever listener was set
     * then, possibly null.
     */
    private OnItemClickListener mlistener;

    public OpenOffersAdapter(ArrayList<OfferEntry> offersList, Context context) {
        this.offersList = offersList;
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onMarked(int position);

        void onUnmarked(int position);

        void onCallSelected(int position);

        void onDirectionDelected(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mlistener = listener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_offerfeedcard, parent, false);
        return new ViewHolder(v, mlistener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        OfferEntry oEntry = offersList.get(i);

        holder.offerN.setText(oEntry.getOfferName());

        holder.restName.setText(oEntry.getRestName());

        holder.isopen.setText(oEntry.getIsOpen());

        // A null locality leaves the address view's visibility as the recycled holder had it,
        // while an empty one hides it.
        if (oEntry.getLocality() != null) {
            if (!oEntry.getLocality().equals("")) {
                holder.restAddres.setText(oEntry.getLocality());
                holder.restAddres.setVisibility(View.VISIBLE);
            } else {
                holder.restAddres.setVisibility(View.GONE);
            }
        }

        // For example, a distance value of 2.5 is shown as "2.5 km away".
        holder.rest_distance.setText(oEntry.getRest_distance() + (" km away"));

        if (oEntry.getIsMarked() != null) {

            // A missing flag reads as false here. The first bind of a "Not Marked" entry therefore
            // shows the outline icon and stores false.
            if (!spa.get(i, false) && oEntry.getIsMarked().equals("Not Marked")) {
                spa.put(i, false);
                holder.mark.setVisibility(View.VISIBLE);
                holder.marfFilled.setVisibility(View.GONE);
            } else if (spa.get(i, true) && oEntry.getIsMarked().equals("Marked")) {
                spa.put(i, true);
                holder.marfFilled.setVisibility(View.VISIBLE);
                holder.mark.setVisibility(View.GONE);
            }
        }

        // Any text other than "false" shows the finalized icon, and null leaves its visibility
        // untouched.
        if (oEntry.getIsFinal() != null) {

            if (oEntry.getIsFinal().equals("false")) {
                holder.isFInal.setVisibility(View.GONE);
            } else {

                holder.isFInal.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The flags in spa survive this call and are reset only by clearSpa.
     */
    public void clear() {
        offersList.clear();
        notifyDataSetChanged();
    }

    public void clearSpa() {
        spa.clear();
    }


    @Override
    public int getItemCount() {

        return offersList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each position gets its own view type, so a holder is reused only for the same position.
     * onCreateViewHolder ignores the type and inflates one layout for all of them.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }


    /**
     * Non-static so the click handlers can read offersList and spa and call notifyItemChanged on
     * the enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView offerN;
        TextView restName;
        ImageView mark;
        ImageView marfFilled;
        ImageView rest_image;
        ImageView isFInal;
        TextView restAddres, rest_distance;
        public ImageView callResto, getDir;
        TextView isopen;


        /**
         * Looks up the card's views once and installs the handlers. Every handler ignores a tap
         * when the list is empty, the listener is null, or the holder has no adapter position.
         */
        public ViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);

            offerN = itemView.findViewById(R.id.groceryaddress);
            restName = itemView.findViewById(R.id.restName);
            mark = itemView.findViewById(R.id.mark);
            marfFilled = itemView.findViewById(R.id.markfill);
            rest_image = itemView.findViewById(R.id.rest_img);
            isFInal = itemView.findViewById(R.id.isFinalized);
            restAddres = itemView.findViewById(R.id.rest_Address);
            rest_distance = itemView.findViewById(R.id.distance);
            callResto = itemView.findViewById(R.id.call_resto);
            getDir = itemView.findViewById(R.id.get_dirResto);
            isopen = itemView.findViewById(R.id.isOpen);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (offersList.size() > 0) {
                        if (listener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                listener.onItemClick(position);
                            }
                        }
                    }

                }
            });

            // Reports the mark first, then sets the flag and swaps to the filled icon only if the
            // flag was not already true. The rebind that follows lets onBindViewHolder reapply the
            // icon choice from the entry text and the flag.
            mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (offersList.size() > 0) {
                        if (listener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                listener.onMarked(position);
                                if (!spa.get(position, false)) {
                                    spa.put(position, true);
                                    marfFilled.setVisibility(View.VISIBLE);
                                    mark.setVisibility(View.GONE);
                                }
                            }
                        }
                        notifyItemChanged(getAdapterPosition());
                    }
                    return;
                }
            });
            // Reports the unmark and shows the outline icon at once, then clears the flag if it
            // was set, before requesting the same rebind as the mark handler.
            marfFilled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (offersList.size() > 0) {
                        if (listener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                listener.onUnmarked(position);
                                mark.setVisibility(View.VISIBLE);
                                marfFilled.setVisibility(View.GONE);
                                if (spa.get(position, false)) {
                                    spa.put(position, false);
                                    marfFilled.setVisibility(View.GONE);
                                    mark.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        notifyItemChanged(getAdapterPosition());
                    }
                    return;
                }
            });

            // Only the position is forwarded, and the listener decides what a call means.
            callResto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (offersList.size() > 0) {
                        if (listener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                listener.onCallSelected(position);
                            }
                        }
                    }
                }
            });

            // As with the call icon, only the position reaches onDirectionDelected.
            getDir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (offersList.size() > 0) {
                        if (listener != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                listener.onDirectionDelected(position);
                            }
                        }
                    }
                }
            });

        }
    }

}
