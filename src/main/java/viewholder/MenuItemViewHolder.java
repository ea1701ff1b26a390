package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;

/**
 * Menu item row of the menu sections (layout menucardview): name, rate, and either the Add text
 * or the quantity between its plus and minus buttons.
 */
public class MenuItemViewHolder extends RecyclerView.ViewHolder {

    public TextView name, rate, quantity, add_text;
    public ImageView addquant, subtractquant;

    public MenuItemViewHolder(View view) {
        super(view);

        name = view.findViewById(R.id.name);
        rate = view.findViewById(R.id.rate);
        quantity = view.findViewById(R.id.quantity);
        add_text = view.findViewById(R.id.add_text);
        addquant = view.findViewById(R.id.addquant);
        subtractquant = view.findViewById(R.id.subtractquant);
    }
}
