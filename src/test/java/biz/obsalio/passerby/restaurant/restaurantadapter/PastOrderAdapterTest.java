/*
 * Builds one past-order row the way the list would and checks what it shows. Gson turns a
 * one-element JSON array into PastOrderEntry objects, and the adapter is built on the Robolectric
 * application. The row is then created and bound for position 0, and its three TextViews are read
 * back.
 */
package biz.obsalio.passerby.restaurant.restaurantadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import app.AppStartRunner;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.databinding.PastorderviewBindingImpl;
import biz.obsalio.passerby.restaurant.modelrestaurant.PastOrderEntry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A data-bound row: DataBindingUtil finds the app's mapper, and the binding shows the model. */
@RunWith(AppStartRunner.class)
public class PastOrderAdapterTest {

    @Test
    public void pastOrderRowShowsTheOrderThroughItsBinding() {
        // The anonymous TypeToken subclass keeps the generic type ArrayList<PastOrderEntry>, so
        // Gson builds entries of that class and not plain maps.
        ArrayList<PastOrderEntry> orders = new Gson().fromJson(
                "[{\"order_id\":4,\"order_date\":\"2026-12-01\",\"order_time\":\"08:30 PM\",\"restaurant\":\"Spice Hub\"}]",
                new TypeToken<ArrayList<PastOrderEntry>>() { }.getType());
        PastOrderAdapter adapter = new PastOrderAdapter(orders, RuntimeEnvironment.getApplication());

        // The FrameLayout is only a parent to inflate the row into, and 0 is the view type passed
        // to onCreateViewHolder.
        PastOrderAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        // Data binding applies bound values on a later frame, so they are forced through here;
        // without this the TextViews could still be empty when the assertions read them.
        holder.pastorderviewBinding.executePendingBindings();

        assertTrue(holder.pastorderviewBinding instanceof PastorderviewBindingImpl);
        assertEquals("Spice Hub", ((TextView) holder.itemView.findViewById(R.id.Billrest)).getText().toString());
        assertEquals("2026-12-01", ((TextView) holder.itemView.findViewById(R.id.Billdate)).getText().toString());
        assertEquals("08:30 PM", ((TextView) holder.itemView.findViewById(R.id.Billtime)).getText().toString());
    }
}
