/*
 * Shows ReviewItemsEntry items on modified_item_layout rows with name, price and a keep and a
 * remove button. Each button press goes to a modifiedItemAction listener with the row's adapter
 * position. The adapter never changes entries itself, so what keep or remove does is up to the
 * listener. OnModifiedItemActionListener must run before holders are created, because
 * onCreateViewHolder passes the current listener into each ViewHolder.
 */
package biz.obsalio.passerby.grocery.groceryadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.modelgrocery.ReviewItemsEntry;

import java.util.ArrayList;

public class ModifiedItemsAdapter extends RecyclerView.Adapter<ModifiedItemsAdapter.ViewHolder> {

    private Context context;
    private ArrayList<ReviewItemsEntry> entries;
    /**
     * The field shares its name with the interface. Java reads the name as this field in
     * expressions and as the type in declarations.
     */
    modifiedItemAction modifiedItemAction;

    public void OnModifiedItemActionListener(modifiedItemAction action){
        modifiedItemAction = action;
    }

    public ModifiedItemsAdapter(Context context, ArrayList<ReviewItemsEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modified_item_layout, parent, false);
        return new ViewHolder(view, modifiedItemAction);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView itemName, itemPrice;
        Button keepItem, removeItem;

        public ViewHolder(@NonNull View itemView, final modifiedItemAction action) {
            super(itemView);

            itemName = itemView.findViewById(R.id.item_name);
            itemPrice = itemView.findViewById(R.id.item_price);
            keepItem = itemView.findViewById(R.id.keep_item);
            removeItem = itemView.findViewById(R.id.remove_item);


            // Both buttons call back only when a listener was present at holder creation, passing
            // getAdapterPosition as it is.
            keepItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (action!= null){
                        action.keepItem(getAdapterPosition());
                    }
                }
            });
            removeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (action!= null){
                        action.removeItem(getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        ReviewItemsEntry entry = entries.get(position);
        holder.itemName.setText(entry.getItem_name());
        holder.itemPrice.setText(entry.getItem_price());

    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Callbacks for the two row buttons, each given the position of the row pressed.
     */
    public interface modifiedItemAction{
        void keepItem(int position);
        void removeItem(int position);

    }
}
