package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;

/**
 * Header row of a collapsible section (layout section_header): the title, the arrow that shows
 * whether the section is open, and the whole row as the view to tap.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public TextView headerTitle;
    public ImageView Arrow;

    public HeaderViewHolder(View view) {
        super(view);

        rootView = view;
        headerTitle = view.findViewById(R.id.headerTitle);
        Arrow = view.findViewById(R.id.Arrow);
    }
}
