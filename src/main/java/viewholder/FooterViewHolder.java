/*
 * Looks up the footer row's views once, when the holder is made, and keeps them in public fields
 * for the code that binds the row to fill in.
 */
package viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;

/**
 * Footer row of a bill section (layout section_footer): layout1 holds the section total alone,
 * layout2 the subtotal, each tax with its label, and the total.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each tax shows as an amount view with a label view beside it (_secsgst with _sgsttxt, and so
     * on); an id the layout lacks leaves its field null.
     */
    public TextView _sec_subtotal, _secsgst, _sgsttxt, _seccgst, _cgsttxt, _seckisan, _kisantxt,
            _seceducation, _educationtxt, _sec_total, layout1_total;
    public View layout1, layout2;

    public FooterViewHolder(View view) {
        // RecyclerView keeps this row as the holder's itemView; the lookups below search only
        // inside it.
        super(view);

        _sec_subtotal = view.findViewById(R.id.sec_subtotal);
        _secsgst = view.findViewById(R.id.secsgst);
        _sgsttxt = view.findViewById(R.id.sgsttxt);
        _seccgst = view.findViewById(R.id.seccgst);
        _cgsttxt = view.findViewById(R.id.cgsttxt);
        _seckisan = view.findViewById(R.id.seckisan);
        _kisantxt = view.findViewById(R.id.kisantxt);
        _seceducation = view.findViewById(R.id.seceducation);
        _educationtxt = view.findViewById(R.id.educationtxt);
        _sec_total = view.findViewById(R.id.sec_total);
        layout1_total = view.findViewById(R.id.layout1_total);
        layout1 = view.findViewById(R.id.layout1);
        layout2 = view.findViewById(R.id.layout2);
    }
}
