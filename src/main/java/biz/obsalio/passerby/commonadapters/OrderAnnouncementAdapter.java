/*
 * Shows order announcement messages as a vertical timeline with one card per entry.
 * getItemViewType asks TimelineView for a line type based on the row's position and the total
 * count. RecyclerView passes that type into onCreateViewHolder, and the ViewHolder uses it to set
 * up the timeline line once. Binding then only sets the message text.
 */
package biz.obsalio.passerby.commonadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.OrderAnnouncementEntry;

import com.github.vipulasri.timelineview.TimelineView;

import java.util.ArrayList;

    public class OrderAnnouncementAdapter extends RecyclerView.Adapter<OrderAnnouncementAdapter.ViewHolder> {
        private Context context;
        private ArrayList<OrderAnnouncementEntry> entries ;
        public OrderAnnouncementAdapter(ArrayList<OrderAnnouncementEntry>entries,Context context) {
            this.entries = entries;
            this.context = context;
        }
        @Override
        public OrderAnnouncementAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.order_announcement_card, viewGroup, false);
            // The second argument here is the view type returned by getItemViewType, not a
            // position, since RecyclerView creates holders per view type.
            return new OrderAnnouncementAdapter.ViewHolder(v,i);
        }
        @Override
        public void onBindViewHolder(OrderAnnouncementAdapter.ViewHolder viewHolder, int i) {
            final OrderAnnouncementEntry entry  = entries.get(i);

            viewHolder.showMessage.setText(entry.getMessage());
        }
        @Override
        public int getItemCount() {
            return entries.size();
        }
        @Override
        public int getItemViewType(int position) {
            // RecyclerView reuses a holder only for rows with the same view type, so a recycled
            // card keeps a line shape that fits its place. For example, with three entries the
            // first and last rows get types that differ from the middle row's.
            return TimelineView.getTimeLineViewType(position, getItemCount());
        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            TimelineView timelineView;
            TextView showTimestamp;
            TextView showMessage ;
            public ViewHolder(View v, int viewType) {
                super(v);
                showMessage = v.findViewById(R.id.message);
                timelineView = v.findViewById(R.id.timeline);
                // The line shape is set only here, at creation, and onBindViewHolder never touches
                // it again.
                timelineView.initLine(viewType);
            }
        }
    }
