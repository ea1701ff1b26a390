/*
 * Shows a list of offer cards through an ArrayAdapter, each card with the restaurant's name,
 * address, locality, description and offer text. getView reuses a recycled card when one is
 * offered, fills it from the entry at that position and attaches a fresh call handler. Tapping the
 * call icon asks for confirmation in a dialog, and "Yes" opens the phone dialer with the
 * restaurant's number. The context must be able to show an AppCompat dialog and start an activity,
 * which in practice means an AppCompat-themed Activity.
 */
package biz.obsalio.passerby.homedelivery.homedeliveryadapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;

import java.util.ArrayList;

public class OffersViewFlipAdapter extends ArrayAdapter {

    private Context context;
    private int resource;
    private ArrayList<OfferEntry> entries;


    /**
     * Count and items are read straight from the list kept here, which is the same list handed to
     * the superclass.
     */
    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public OfferEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled card is reused as is; only a missing one is inflated.
        if(convertView==null){
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_restname_card,parent,false);
        }
        final OfferEntry entry = entries.get(position);
        TextView rest_name = (TextView) convertView.findViewById(R.id.rest_name);
        TextView rest_address = (TextView) convertView.findViewById(R.id.rest_address);
        ImageView callDeliveryBoy = (ImageView) convertView.findViewById(R.id.callGrocery);
        TextView rest_description = (TextView) convertView.findViewById(R.id.rest_description);
        TextView localityIs = (TextView) convertView.findViewById(R.id.restLocality);
        TextView offer_tags = (TextView) convertView.findViewById(R.id.restOffers);

        // The click listener is set again on every bind, replacing the old one, so a recycled card
        // dials the number of the entry it now shows.
        callDeliveryBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Call Confirmation");
                builder.setMessage("Do you really want to call ?");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent callIntent = new Intent();
                        // ACTION_DIAL only fills in the dialer with the number, and the user still
                        // has to place the call.
                        callIntent.setAction(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + entry.getRestContact()));

                        context.startActivity(callIntent);
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        rest_address.setText(entry.getRestAddress());
        offer_tags.setText(entry.getOfferDescription());
        rest_name.setText(entry.getRestName());
        localityIs.setText(entry.getLocality());
        rest_description.setText(entry.getRsetDescription());
        return convertView;
    }

    /**
     * The entries, context and resource are given both to ArrayAdapter and to the fields used by
     * the overrides above.
     */
    public OffersViewFlipAdapter(ArrayList<OfferEntry> entries, Context context, int resource) {

        super(context,resource,entries);
        this.entries=entries;
        this.context=context;
        this.resource=resource;
    }


}
