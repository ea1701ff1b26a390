/*
 * A RecyclerView view holder, not an adapter: when built it looks up a restaurant name text view
 * and a menu image once, for other code to fill.
 */
package biz.obsalio.passerby.restaurant.restaurantadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;

public class RestaurantAdapter extends RecyclerView.ViewHolder {

    public TextView restaurant_name;
    public ImageView menucard;

    public RestaurantAdapter(View itemView) {
        super(itemView);

        restaurant_name = itemView.findViewById(R.id.name_rest);
        menucard = itemView.findViewById(R.id.menulist);


    }
}
