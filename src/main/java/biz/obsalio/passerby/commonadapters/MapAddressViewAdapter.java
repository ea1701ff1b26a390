/*
 * Shows a list of saved addresses as cards in a RecyclerView and reports the position of a tapped
 * card to a single callback. The caller passes in the entry list and registers the callback with
 * onAddressClickListener. onCreateViewHolder hands that callback to each new ViewHolder, which
 * looks up its child views once and wires the card click. onBindViewHolder then copies one entry's
 * locality, address lines, pincode and type into those views, and hides the optional rows that
 * have no value.
 */
package biz.obsalio.passerby.commonadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;

import java.util.ArrayList;

public class MapAddressViewAdapter  extends RecyclerView.Adapter<MapAddressViewAdapter.ViewHolder>{
    private Context context;
    /**
     * Only the reference is kept, so later changes to the caller's list show up in getItemCount
     * and in binding once the adapter is notified.
     */
    private ArrayList<MapAddressEntry> entries;
        public MapAddressViewAdapter(Context context, ArrayList<MapAddressEntry> entries){
            this.context  = context;
            this.entries = entries;
        }
    onClickAddress addressListener;

    /**
     * The listener is read only when a holder is created. It must be registered before the list
     * first lays out, because holders built earlier keep whatever listener they were given,
     * possibly null.
     */
    public void onAddressClickListener(onClickAddress addressListener){
        this.addressListener =addressListener;

    }
    public interface onClickAddress {

            void onClick(int pos);


    }


    @Override
    public MapAddressViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.map_address_cardview_new, viewGroup, false);
        return new MapAddressViewAdapter.ViewHolder(v,addressListener);
    }

    @Override
    public void onBindViewHolder(MapAddressViewAdapter.ViewHolder viewHolder, final int position) {
        final MapAddressEntry entry = entries.get(position);
        viewHolder.locality.setText(entry.getLocality());
        viewHolder.address.setText(entry.getAddress_line1());
        // An empty second address line hides the society row. Its text is also cleared so the
        // recycled view holds no earlier address.
        if(entry.getAddress_line2().equals("")){
            viewHolder.society.setVisibility(View.GONE);
            viewHolder.society.setText("");
        }else {
            viewHolder.society.setVisibility(View.VISIBLE);
            viewHolder.society.setText(entry.getAddress_line2());
        }
        // The pincode row shows only when the value is non-null and is not the literal text
        // "null". For example, "123456" is displayed as "Pune, 123456".
        if(entry.getPincode()!=null) {
            if (entry.getPincode().equals("null")) {
                viewHolder.pincode.setVisibility(View.GONE);
            } else {
                viewHolder.pincode.setText("Pune, "+entry.getPincode());
                viewHolder.pincode.setVisibility(View.VISIBLE);
            }
        }else{
            viewHolder.pincode.setVisibility(View.GONE);
        }

            // The type string picks both the icon and the label. A type other than these three
            // matched strings leaves both as an earlier bind of the same view set them.
            if (entry.getType().equals("Home")) {
                viewHolder.type.setImageResource(R.drawable.home_address);
                viewHolder.addresstype.setText("Home");
            } else if (entry.getType().equals("Work")) {
                viewHolder.type.setImageResource(R.drawable.work);
                viewHolder.addresstype.setText("Work");
            } else if (entry.getType().equals("Other")) {
                viewHolder.type.setImageResource(R.drawable.other);
                viewHolder.addresstype.setText("Other");
            }


    }
    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView type;
        TextView locality, address,society,addresstype,pincode;



        public ViewHolder(View v,onClickAddress listener) {
            super(v);
            type = v.findViewById(R.id.addressType);
            locality = v.findViewById(R.id.locality);
            address = v.findViewById(R.id.actualAddress);
            addresstype = v.findViewById(R.id.myaddressType);
            society = v.findViewById(R.id.societyName);
            pincode = v.findViewById(R.id.pin);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                if(listener !=null){
                    // getAdapterPosition gives the row's position in the adapter at the moment of
                    // the click, not the position the row was bound at.
                    listener.onClick(getAdapterPosition());
                }
                }
            });

        }
    }
}
