/*
 * Shows flash messages as cards with a title and body. Rows of type "reward" also show a reward
 * image and relabel the button to "View". A tap on the button reports the row's adapter position
 * through onMessageSeen. Each holder captures the listener when it is created, so the listener
 * must be set before the list is laid out.
 */
package biz.obsalio.passerby.commonadapters;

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
import biz.obsalio.passerby.commonmodel.UserFlashDataEntry;

import java.util.ArrayList;

public class FlashMessageListAdapter extends RecyclerView.Adapter<FlashMessageListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<UserFlashDataEntry> flashList;
    onMessageSeen onMessageSeen;

    public FlashMessageListAdapter(Context context, ArrayList<UserFlashDataEntry> flashList) {
        this.context = context;
        this.flashList = flashList;
    }

    public interface onMessageSeen{
        void messageSeen(int position);
    }

    /**
     * Must be called before holders are created, because each holder keeps the listener it was
     * given in onCreateViewHolder.
     */
    public void onMessageSeenListener(onMessageSeen listener){
        onMessageSeen = listener;
    }

    @NonNull
    @Override
    public FlashMessageListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_flash_card,parent,false);
        return new ViewHolder(view, onMessageSeen);
    }

    @Override
    public void onBindViewHolder(@NonNull FlashMessageListAdapter.ViewHolder holder, int position) {

        UserFlashDataEntry entry = flashList.get(position);

        if(entry!=null){
            holder.title.setText(entry.getTitle());
            holder.message.setText(entry.getMessage());
            // getType must not be null, since equals is called on it; only the exact value
            // "reward" shows the image.
            if(entry.getType().equals("reward")){
                holder.rewardImage.setVisibility(View.VISIBLE);
                holder.message_seen.setText("View");
            }else{
                holder.rewardImage.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return flashList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView message;
        ImageView rewardImage;
        Button message_seen;
        public ViewHolder(View itemView, final FlashMessageListAdapter.onMessageSeen onMessageSeen) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            message = (TextView)itemView.findViewById(R.id.message);
            rewardImage = (ImageView)itemView.findViewById(R.id.reward_logo);
            message_seen = (Button) itemView.findViewById(R.id.message_seen);

            // The size is checked when the holder is created, so a holder made while the list was
            // empty never gets a click handler, even after items are added later.
            if(flashList.size()>0){
                message_seen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    onMessageSeen.messageSeen(getAdapterPosition());
                    }
                });
            }

        }
    }
}
