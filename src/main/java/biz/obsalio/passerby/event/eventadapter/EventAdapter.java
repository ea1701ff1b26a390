/*
 * A RecyclerView adapter that binds each EventEntry in the list it is given to an event card. The
 * card shows the name, address, contact, and a banner loaded with Glide or a placeholder. The
 * click listener is stored on the adapter and passed into each ViewHolder when it is created. Each
 * holder reports share, call and whole-card taps by adapter position.
 */
package biz.obsalio.passerby.event.eventadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.event.modelevent.EventEntry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
    Context context;
    ArrayList<EventEntry> entries;
    onClickEventListener mlistener;
    /**
     * Only holders created after this call receive the listener. Holders created earlier keep null
     * and ignore taps.
     */
    public void OnItemClickListener(onClickEventListener mlistener){
        this.mlistener=mlistener;

    }


    public interface onClickEventListener{
        void onShareClick(int position);
        void onCallClick(int position);
        void eventDetail(int position);
    }
    /**
     * The caller's list is kept by reference, so the owner must notify the adapter after changing
     * it.
     */
    public EventAdapter(ArrayList<EventEntry> entries, Context context) {
        this.entries=entries;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.event_card_new,parent,false);
        return new ViewHolder(v,mlistener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EventEntry entry = entries.get(position);
        holder.name.setText(entry.getName());
        holder.address.setText(entry.getAddress());
        // The date line is always left blank here.
        holder.eventDate.setText("");
        holder.eventContact.setText(entry.getContact());
        // "null" is the text stored for a missing image. Glide's clear cancels any load still
        // pending for this recycled view, so an earlier event's image cannot replace the
        // placeholder.
        if (entry.getImageUrl().equals("null")){
            Glide.with(context).clear(holder.banner);
            holder.banner.setImageResource(R.drawable.event_placeholder);
        }else {
            Glide.with(context)
                    .applyDefaultRequestOptions(new RequestOptions()
                            .override(0, 0).fitCenter())
                    .load(entry.getImageUrl())
                    .into(holder.banner);
            // Clips the loaded banner to the shape of the view's outline.
            holder.banner.setClipToOutline(true);
        }

    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name,eventDate,address,eventContact;
        ImageView banner;
        Button share;
        ImageView call;

        public ViewHolder(View itemView, final onClickEventListener listener) {
            super(itemView);
            name=(TextView)itemView.findViewById(R.id.eventname);
            eventDate=(TextView)itemView.findViewById(R.id.eventDate);
            address=(TextView) itemView.findViewById(R.id.eventaddress);
            banner=(ImageView)itemView.findViewById(R.id.eventbanner);
            eventContact=(TextView)itemView.findViewById(R.id.event_contact);
            share=(Button)itemView.findViewById(R.id.shareButton);
            call=(ImageView) itemView.findViewById(R.id.callEvent);

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener!=null){
                        // getAdapterPosition can return -1 (NO_POSITION) when the item is being
                        // removed, and that value is passed on to the listener unchanged.
                        listener.onShareClick(getAdapterPosition());
                    }
                }
            });

            // A tap anywhere else on the card opens the event details. The share button and call
            // icon have their own listeners, so taps on them go to those listeners instead.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener!=null){
                        listener.eventDetail(getAdapterPosition());
                    }
                }
            });

            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onCallClick(getAdapterPosition());
                    }
                }
            });

        }
    }
}
