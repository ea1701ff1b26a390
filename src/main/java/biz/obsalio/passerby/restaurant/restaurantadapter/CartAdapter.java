/*
 * Shows the cart's MenuEntry list in a RecyclerView, one cart_layout row per entry, and forwards
 * taps on a row's name, add, subtract, select and note controls to an OnItemClick listener by
 * adapter position. The adapter and its holders share the caller's cartList reference, so changes
 * the caller makes to the list appear only after a notify call such as setStatus or
 * visible_select_option. A row's status and isSelected values decide whether the select and note
 * controls appear and which select image is drawn.
 */
package biz.obsalio.passerby.restaurant.restaurantadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import java.util.ArrayList;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {

    Context context;
    private ArrayList<MenuEntry> cartList;
    private OnItemClick malistener;
    /**
     * Inner, not static, so its click handlers read the enclosing adapter's cartList; the listener
     * arrives as a constructor argument and stays fixed for the life of the holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView del,dtype,dadd,dsub;
        public  ImageView selectitem;
        public Button note_btn;
        public TextView dname,dDesp,drate,dquant;
        public ViewHolder(View view,final OnItemClick malistener) {
            super(view);
            dname = view.findViewById(R.id.dishname);

            dDesp = view.findViewById(R.id.dishdesp);
            drate = view.findViewById(R.id.dishrate);
            dquant = view.findViewById(R.id.nos);
            dadd = view.findViewById(R.id.menuadd);
            dsub = view.findViewById(R.id.menusub);
            selectitem = view.findViewById(R.id.itemcount_txt);
            note_btn = view.findViewById(R.id.note);


            dname.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Each handler drops the tap when the list is empty, no listener was set, or
                    // the holder has no adapter position, as happens while it is being removed or
                    // rebound.
                    if (cartList.size() > 0 && malistener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            malistener.itemclick(position);
                        }
                    }
                }
            });
            dadd.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (cartList.size() > 0 && malistener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            malistener.addclick(position);
                        }
                    }
                }
            });

            dsub.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (cartList.size() > 0 && malistener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            malistener.subclick(position);
                        }
                    }
                }
            });

            selectitem.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (cartList.size() > 0 && malistener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            malistener.select_item(position);
                        }
                    }
                }
            });
            note_btn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (cartList.size() > 0 && malistener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            malistener.add_note(position);
                        }
                    }
                }
            });

        }
    }

    public interface OnItemClick {
        void itemclick(int position);
        void addclick(int position);
        void subclick(int position);
        void select_item(int position);
        void add_note(int position);
    }

    /**
     * Sets the listener that onCreateViewHolder hands to new holders; holders created before this
     * call keep the earlier value, so call it before the list is first laid out.
     */
    public void OnItemClickListener(OnItemClick malistener){
        this.malistener = malistener;
    }

    public CartAdapter(ArrayList<MenuEntry> cartList, Context context) {
        this.cartList = cartList;
        this.context = context;
    }
    @NonNull
    @Override
    public CartAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_layout, parent, false);
        return new CartAdapter.ViewHolder(itemView,malistener);
    }
    @Override
    public void onBindViewHolder(@NonNull CartAdapter.ViewHolder holder, int position) {

        MenuEntry menuEntry = cartList.get(position);
        holder.dname.setText(menuEntry.getMenuName());
        // Quantity is parsed from text and zero-padded to two digits, so 3 shows as 03 and 12 as
        // 12; a null or non-numeric quantity throws NumberFormatException.
        int quantity = Integer.parseInt(menuEntry.getQuantity());
        holder.dquant.setText(String.format("%02d", quantity));
        holder.drate.setText("\u20b9 " + menuEntry.getMenuRate());
        // Status 1 shows the note button and select image; isSelected 1 draws ok_after, 0 draws
        // ok_before, and any other value leaves the background as it was.
        if (cartList.get(position).getStatus()==1){
            holder.note_btn.setVisibility(View.VISIBLE);
            holder.selectitem.setVisibility(View.VISIBLE);
            if (cartList.get(position).getIsSelected()==1){
                holder.selectitem.setBackgroundResource(R.drawable.ok_after);

            }
            if(cartList.get(position).getIsSelected()==0){
                holder.selectitem.setBackgroundResource(R.drawable.ok_before);
            }
            }else{
            holder.selectitem.setVisibility(View.GONE);
        }
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView creates a
        // holder per position and reuses a holder only for that same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    /**
     * Only redraws the row; the caller must change the entry's status before calling it.
     */
    public void setStatus(int position){
        notifyItemChanged(position);
    }
    /**
     * Sets status 1 on every entry and redraws each row, which reveals the select image on all of
     * them; an empty list does nothing.
     */
    public void visible_select_option(){
        if (cartList.size()>0){
            for(int i=0;i<cartList.size();i++){
                cartList.get(i).setStatus(1);
                notifyItemChanged(i);
            }
        }
    }



}
