/*
 * Lists saved addresses as cards that can show edit and delete actions, a default marker and an
 * undeliverable marker. Edit, delete and set-default requests go to one callback as positions. The
 * constructor's isEditDeleteUi fixes whether edit and delete can appear. The public
 * check_deliverable flag and Constants.IS_DYNAMIC_LINK_FLOW decide whether deliverability is
 * shown. The callback is registered with OnItemClickListener and passed into each ViewHolder at
 * creation, where click handlers are attached once. onBindViewHolder sets text and visibility for
 * each entry on every bind, while row taps read the shared entries list again at click time.
 */
package biz.obsalio.passerby.commonadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;

import java.util.ArrayList;

public class MapsAddressAdapter extends RecyclerView.Adapter<MapsAddressAdapter.ViewHolder>{
    private Context context;
    private ArrayList<MapAddressEntry> entries;

    /**
     * Fixed at construction. When it is false, neither the edit nor the delete control is ever
     * shown.
     */
    boolean isEditDeleteUi;

    /**
     * Read on every bind, so a change takes effect only for rows bound afterwards, for example
     * after the adapter is notified.
     */
    public boolean check_deliverable=false;
    public MapsAddressAdapter(Context context, ArrayList<MapAddressEntry> entries,boolean isEditDeleteUi){
        this.context  = context;
        this.entries = entries;
        this.isEditDeleteUi = isEditDeleteUi;
    }
    private onClickAddress mlistener;

    /**
     * The listener is captured when each holder is created. Set it before the list first lays out,
     * or the earlier holders keep the old value.
     */
    public void OnItemClickListener(onClickAddress mlistener){
        this.mlistener =mlistener;

    }
    /**
     * Each method receives the row's adapter position at click time.
     */
    public interface onClickAddress {
        void editAddress(int pos);
        void deleteAddress(int pos);
        void set_default(int pos);

    }

    @Override
    public MapsAddressAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.map_address_card_new, viewGroup, false);
        return new MapsAddressAdapter.ViewHolder(v,mlistener);
    }

    @Override
    public void onBindViewHolder(MapsAddressAdapter.ViewHolder viewHolder, final int position) {
        final MapAddressEntry entry = entries.get(position);
        viewHolder.locality.setText(entry.getLocality());
        viewHolder.address.setText(entry.getAddress_line1());

        if(isEditDeleteUi){
            viewHolder.editAddress.setVisibility(View.VISIBLE);
            viewHolder.deleteAddress.setVisibility(View.VISIBLE);
        }else{
            viewHolder.editAddress.setVisibility(View.GONE);
            viewHolder.deleteAddress.setVisibility(View.GONE);
        }

        // The delete control stays hidden for the selected entry even in edit mode. For example,
        // with isEditDeleteUi true and a selected entry, the edit control and the default label
        // show and delete is gone.
        if(entry.isSelected()){
            viewHolder.default_txt.setVisibility(View.VISIBLE);
            viewHolder.deleteAddress.setVisibility(View.GONE);
        }else{
            viewHolder.default_txt.setVisibility(View.GONE);
            if(isEditDeleteUi){
                viewHolder.deleteAddress.setVisibility(View.VISIBLE);
            }else{
                viewHolder.deleteAddress.setVisibility(View.GONE);
            }
        }

        // The undeliverable label is only shown when deliverability is being checked
        if(Constants.IS_DYNAMIC_LINK_FLOW || check_deliverable){
            if(entry.isIs_deliverable()){
                viewHolder.undelivarable_txt.setVisibility(View.GONE);
            }else{
                viewHolder.undelivarable_txt.setVisibility(View.VISIBLE);
            }
        }else{
            viewHolder.undelivarable_txt.setVisibility(View.GONE);
        }


        // An empty second line hides the society row and clears its text, so a recycled card shows
        // no earlier address.
        if(entry.getAddress_line2().equals("")){
            viewHolder.society.setVisibility(View.GONE);
            viewHolder.society.setText("");
        }else {
            viewHolder.society.setVisibility(View.VISIBLE);
            viewHolder.society.setText(entry.getAddress_line2());
        }
        // Both null and the literal string "null" hide the pincode row. A real value such as
        // "123456" shows as "Pune, 123456".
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
        // Only "Home", "Work" and "Other" set the icon and label. Any other type leaves both as
        // they were from an earlier bind.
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
        TextView locality, address,society,addresstype,editAddress,pincode,default_txt,undelivarable_txt,deleteAddress;



        public ViewHolder(View v,onClickAddress mlistener) {
            super(v);
            type = v.findViewById(R.id.addressType);
            society = v.findViewById(R.id.societyName);
            locality = v.findViewById(R.id.locality);
            address = v.findViewById(R.id.actualAddress);
            addresstype = v.findViewById(R.id.myaddressType);
            editAddress = v.findViewById(R.id.actionOnAddress);
            deleteAddress = v.findViewById(R.id.deleteAddress);
            pincode = v.findViewById(R.id.pin);
            default_txt = v.findViewById(R.id.is_default);
            undelivarable_txt =v.findViewById(R.id.undelivarable_txt);

            editAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the holder no longer maps to an adapter row, for example
                    // while it is being removed, so the click is dropped.
                    if(mlistener!=null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        mlistener.editAddress(getAdapterPosition());
                    }
                }
            });

            deleteAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mlistener!=null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        mlistener.deleteAddress(getAdapterPosition());
                    }
                }
            });
            // Tapping a card asks for it to become the default only if it is not already selected.
            // In the dynamic link flow the card must also be deliverable, so an undeliverable card
            // ignores taps there.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                if(mlistener!=null){
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    if(Constants.IS_DYNAMIC_LINK_FLOW) {
                        // The entry is looked up again by its current position, so the decision
                        // uses the list's present state rather than the state at the last bind.
                        if(!entries.get(position).isSelected() && entries.get(position).isIs_deliverable()) {
                           mlistener.set_default(getAdapterPosition());
                        }
                    }else{
                        if(!entries.get(position).isSelected())
                            mlistener.set_default(getAdapterPosition());
                    }

                }
                }
            });

        }
    }
}
