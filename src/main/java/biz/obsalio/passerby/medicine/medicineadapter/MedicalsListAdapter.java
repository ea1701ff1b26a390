/*
 * Shows a list of medical shops, each row with name, address, description, locality and an
 * optional notice card, plus a call icon and a close icon on the notice. Rows report taps through
 * one onMedicalItemClic listener with three callbacks (row tap, call tap and notice close), each
 * given the row's adapter position. A notice stays hidden once its entry's close flag is 1, which
 * noticeClosed sets before redrawing that row. The adapter keeps the caller's list by reference,
 * so clear() and noticeClosed change that list directly.
 */
package biz.obsalio.passerby.medicine.medicineadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.BusinessEntry;

import java.util.ArrayList;

public class MedicalsListAdapter extends RecyclerView.Adapter<MedicalsListAdapter.ViewHolder> {

    onMedicalItemClic mlistener;

    Context context;
    private ArrayList<BusinessEntry> entries;

    public MedicalsListAdapter(Context context, ArrayList<BusinessEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    /**
     * Marks the entry's notice closed and rebinds only that row, so onBindViewHolder hides its
     * notice card; position must be a valid index into entries or get throws.
     */
    public void noticeClosed(int position) {
        entries.get(position).setbIsNoticeClose(1);
        notifyItemChanged(position);
    }

    /**
     * No notify when the list is already empty; otherwise the shared list is emptied and every row
     * is redrawn.
     */
    public void clear() {
        if(entries.size() > 0) {
            entries.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.grocery_name, parent, false);
        return new ViewHolder(view,mlistener);
    }

    /**
     * Must be set before rows are created, because onCreateViewHolder passes the current value
     * into each holder and existing holders keep what they got.
     */
    public void onMedicalItemClic(onMedicalItemClic mlistener) {
        this.mlistener = mlistener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BusinessEntry entry = this.entries.get(position);

        holder.name.setText(entry.getbName());
        holder.address.setText(entry.getbAddress());
        holder.shopdescription.setText(entry.getbDescription());
        holder.groLocalitName.setText(entry.getbLocality());

        // The notice card shows only when the notice text is non-empty and the close flag isn't 1.
        // Every other case sets GONE explicitly so a recycled row doesn't keep a previous shop's
        // card. The equals call needs getbNotice to return non-null.
        if(entry != null) {
            if(!entry.getbNotice().equals("")) {
                if(entry.isbIsNoticeClose() == 1) {
                    holder.noticeUi.setVisibility(View.GONE);
                } else {
                    holder.noticeUi.setVisibility(View.VISIBLE);
                    holder.groNotice.setText(entry.getbNotice());
                }
            } else {
                holder.noticeUi.setVisibility(View.GONE);
            }
        } else {
            holder.noticeUi.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public interface onMedicalItemClic {
        public void onMedicalClick(int position);
        public void callMedical(int position);
        public void closeMedicalNotice(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView address;
        TextView shopdescription;
        TextView groLocalitName;
        TextView groNotice;
        ImageView call;
        ImageView closeNotice;
        CardView noticeUi;

        public ViewHolder(View itemView, onMedicalItemClic medicalItemClic) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            address = (TextView) itemView.findViewById(R.id.groceryaddress);
            shopdescription = (TextView) itemView.findViewById(R.id.description);
            call = (ImageView) itemView.findViewById(R.id.callGrocery);
            noticeUi = (CardView) itemView.findViewById(R.id.isGroNoticeShown);
            closeNotice = (ImageView) itemView.findViewById(R.id.closeNotice);
            groLocalitName = (TextView) itemView.findViewById(R.id.gro_Locality);
            groNotice = (TextView) itemView.findViewById(R.id.gro_Notice);

            // A tap on the call icon goes to this handler rather than the row's, since the
            // clickable icon takes the click.
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(entries.size() > 0) {
                        if(medicalItemClic != null) {
                            int position = ViewHolder.this.getAdapterPosition();
                            // NO_POSITION means the holder has no current place in the data, for
                            // example right after notifyDataSetChanged and before the next layout,
                            // so the tap is dropped.
                            if(position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            medicalItemClic.callMedical(position);
                        }
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(entries.size() > 0) {
                        if(medicalItemClic != null) {
                            int position = ViewHolder.this.getAdapterPosition();
                            if(position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            medicalItemClic.onMedicalClick(position);
                        }
                    }
                }
            });

            // Reports the close tap only; the card stays visible until noticeClosed is called for
            // that position.
            closeNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(entries.size() > 0) {
                        if(medicalItemClic != null) {
                            int position = ViewHolder.this.getAdapterPosition();
                            if(position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            medicalItemClic.closeMedicalNotice(position);
                        }
                    }
                }
            });

        }
    }

}
