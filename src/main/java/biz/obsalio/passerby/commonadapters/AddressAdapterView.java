/*
 * Binds AddressEntry records to address cards. Each card shows the address text, the locality, a
 * type label and icon, the pincode or an "Please update" prompt, and a marker on the selected
 * entry. A tap on the card goes to the listener's onClick, and a tap on the action icon goes to
 * editAddress, each with the adapter position. When isClickable is set, the action icon is hidden,
 * so only whole-card taps remain. clear() empties the backing list and refreshes the view.
 */
package biz.obsalio.passerby.commonadapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.modelgrocery.AddressEntry;

import java.util.ArrayList;

public class AddressAdapterView extends RecyclerView.Adapter<AddressAdapterView.ViewHolder> {
    Context context;
    ArrayList<AddressEntry> addressEntries;
    /**
     * When true, the edit/delete icon is hidden on every bound row.
     */
    boolean isClickable;

    private onClickAddress mlistener;

    public interface onClickAddress {
        void onClick(int position);

        void editAddress(int position);

    }

    /**
     * Call this before the RecyclerView creates any holders: each holder keeps the listener it was
     * given in onCreateViewHolder, so holders that already exist keep the old listener.
     */
    public void OnItemClickListener(onClickAddress listener) {
        mlistener = listener;

    }

    public AddressAdapterView(Context context, ArrayList<AddressEntry> addressEntries, boolean isClickable) {
        this.context = context;
        this.addressEntries = addressEntries;
        this.isClickable = isClickable;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_card_view, parent, false);
        return new ViewHolder(view, mlistener);

    }

    @Override
    public void onBindViewHolder(AddressAdapterView.ViewHolder holder, final int position) {
        AddressEntry entry = addressEntries.get(position);
        if (entry != null) {
            holder.address.setText(entry.getAddress());
            holder.guestlocality.setText(entry.getLocalityName());
            // The type is followed by a separator, so "Work" shows as "Work |".
            holder.addressType.setText(entry.getAddressType() + " |");
            // A null pincode and the literal text "null" both show the grey "Please update"
            // prompt.
            if (entry.getPincode() != null) {
                if (entry.getPincode().equals("null")) {
                    holder.pincode.setText("Please update");
                    holder.pincode.setTextColor(Color.parseColor("#909090"));
                } else {
                    holder.pincode.setText(entry.getPincode());
                    // Restores the layout's own pin colour saved by the holder, because a recycled
                    // holder may still carry the grey of an earlier row.
                    holder.pincode.setTextColor(holder.pincodeColors);
                }
            } else {
                holder.pincode.setText("Please update");
                holder.pincode.setTextColor(Color.parseColor("#909090"));
            }
            // Visibility is set both ways because holders are reused across rows.
            if (entry.isSelected()) {
                holder.defultAddr.setVisibility(View.VISIBLE);
            } else {
                holder.defultAddr.setVisibility(View.GONE);
            }

            // getAddressType must not be null, since equals is called on it; only Home, Work and
            // Other set an icon.
            if (entry.getAddressType().equals("Home")) {
                holder.typeAddress.setImageResource(R.drawable.home_address);
            } else if (entry.getAddressType().equals("Work")) {
                holder.typeAddress.setImageResource(R.drawable.work);
            } else if (entry.getAddressType().equals("Other")) {
                holder.typeAddress.setImageResource(R.drawable.other);
            }

        }

        // This branch never makes the icon visible, so for non-clickable adapters the icon keeps
        // the visibility given in the layout.
        if (isClickable) {
            holder.editDelete.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return addressEntries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView address;
        TextView defultAddr ;
        ImageView typeAddress;
        TextView guestlocality;
        TextView addressType;
        ImageView editDelete;
        TextView pincode;
        ColorStateList pincodeColors;

        public ViewHolder(View itemView, final onClickAddress listener) {
            super(itemView);
            address = (TextView) itemView.findViewById(R.id.addressEntry);
            typeAddress = (ImageView) itemView.findViewById(R.id.addressType);
            guestlocality = (TextView) itemView.findViewById(R.id.locality);
            addressType = (TextView) itemView.findViewById(R.id.myaddressType);
            editDelete = (ImageView) itemView.findViewById(R.id.actionOnAddress);
            defultAddr = (TextView) itemView.findViewById(R.id.defaultSelected);
            pincode = (TextView) itemView.findViewById(R.id.pin);
            // Captured before any bind changes the colour, so it holds the layout's original pin
            // colours.
            pincodeColors = pincode.getTextColors();


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The NO_POSITION check skips taps that arrive while the row is being removed
                    // or before layout has placed it.
                    if (listener != null && addressEntries.size() > 0) {
                        final int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onClick(position);
                        }

                    }
                }
            });

            editDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.editAddress(getAdapterPosition());
                    }
                }
            });
        }

    }

    /**
     * The constructor stores the caller's list without copying it, so this also empties the list
     * the caller holds.
     */
    public void clear() {
        if (addressEntries.size() > 0) {
            addressEntries.clear();
            notifyDataSetChanged();
        }
    }
}
