/*
 * Binds MapAddressEntry records to the same address card layout that AddressAdapterView uses, for
 * choosing an address in the cart. For each entry it shows the locality, the first address line,
 * an optional second line as a society row, an optional pincode, and an icon and label for the
 * type. A tap on the card reports the adapter position to the onClickAddress listener, which must
 * be registered before holders are created.
 */
package biz.obsalio.passerby.commonadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;

import java.util.ArrayList;

public class CartMapAddressAdapter extends RecyclerView.Adapter<CartMapAddressAdapter.ViewHolder> {

    private Context context;
    ArrayList<MapAddressEntry> entries;
    private onClickAddress mlistener;

    public interface onClickAddress {
        void onClick(int position);


    }

    public void OnItemClickListener(onClickAddress listener) {
        mlistener = listener;
    }

    public CartMapAddressAdapter(Context context, ArrayList<MapAddressEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public CartMapAddressAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // view card for each recycler view structure
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_card_view, parent, false);
        return new ViewHolder(view, mlistener);
    }

    @Override
    public void onBindViewHolder(@NonNull CartMapAddressAdapter.ViewHolder viewHolder, int i) {

        MapAddressEntry entry = entries.get(i);

        if (entry != null) {
            String addressLine = entry.getAddress_line1();
            // Turns each "__" in the stored first line into a space, so "12__Park Road" shows as
            // "12 Park Road".
            addressLine = addressLine.replace("__", " ");

            viewHolder.locality.setText(entry.getLocality());
            viewHolder.address.setText(addressLine);
            // getAddress_line2 must not be null; an empty second line hides the society row and
            // clears its text, so a reused holder shows nothing from an earlier row.
            if (entry.getAddress_line2().equals("")) {
                viewHolder.society.setVisibility(View.GONE);
                viewHolder.society.setText("");
            } else {
                viewHolder.society.setVisibility(View.VISIBLE);
                viewHolder.society.setText(entry.getAddress_line2());
            }
            // A null pincode and the literal text "null" both hide the pin view instead of showing
            // a placeholder.
            if (entry.getPincode() != null) {
                if (entry.getPincode().equals("null")) {
                    viewHolder.pincode.setVisibility(View.GONE);
                } else {
                    viewHolder.pincode.setText(entry.getPincode());
                    viewHolder.pincode.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.pincode.setVisibility(View.GONE);
            }

            // The icon and the label come from the same type value; getType must not be null, and
            // only Home, Work and Other change either of them.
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
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * View holder for an address card
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView type;
        TextView locality;
        TextView address;
        TextView addresstype;
        TextView society;
        TextView pincode;

        public ViewHolder(View itemView, final onClickAddress listener) {
            super(itemView);

            type = (ImageView) itemView.findViewById(R.id.addressType);
            locality = (TextView) itemView.findViewById(R.id.locality);
            address = (TextView) itemView.findViewById(R.id.actualAddress);
            addresstype = (TextView) itemView.findViewById(R.id.myaddressType);
            society = (TextView) itemView.findViewById(R.id.societyName);
            pincode = (TextView) itemView.findViewById(R.id.pin);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the list is empty or while the row has no adapter
                    // position.
                    if (listener != null && entries.size() > 0) {
                        final int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onClick(position);
                        }

                    }
                }
            });
        }
    }
}
