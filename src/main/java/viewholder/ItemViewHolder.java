package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;

/**
 * Offer card row of the offer feed sections (layout new_offerfeedcard), with the same ids as the
 * card of OpenOffersAdapter plus the menu text and image.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public TextView offerN, restName, restAddres, restDistance, isOpen, menuText;
    public ImageView mark, marfFilled, isFInal, callResto, getDir, menuImage;

    public ItemViewHolder(View view) {
        super(view);

        offerN = view.findViewById(R.id.groceryaddress);
        restName = view.findViewById(R.id.restName);
        mark = view.findViewById(R.id.mark);
        marfFilled = view.findViewById(R.id.markfill);
        isFInal = view.findViewById(R.id.isFinalized);
        restAddres = view.findViewById(R.id.rest_Address);
        restDistance = view.findViewById(R.id.distance);
        callResto = view.findViewById(R.id.call_resto);
        getDir = view.findViewById(R.id.get_dirResto);
        isOpen = view.findViewById(R.id.isOpen);
        menuText = view.findViewById(R.id.menuText);
        menuImage = view.findViewById(R.id.menuImage);
    }
}
