package biz.obsalio.passerby.grocery.groceryadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.modelgrocery.SupportQuestionEntry;

import java.util.ArrayList;

/**
 * Spinner adapter for the support issues. The caller reads the chosen issue by position from its
 * own list, so getItem returns null and getItemId returns 0, as in SupportOrdersAdapter.
 */
public class SupportQuestionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<SupportQuestionEntry> entries;

    public SupportQuestionAdapter(Context context, ArrayList<SupportQuestionEntry> entries) {
        this.context = context;
        this.entries = entries;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View v = inflater.inflate(R.layout.support_question, null);

        TextView question = v.findViewById(R.id.question);
        question.setText(entries.get(position).getQuery());

        return v;
    }
}
