/*
 * Shows one restaurant order's bill as item groups, each with its own tax footer, above a summary
 * for the whole bill. onCreateView binds the views and, when a connection is reported, calls
 * getBill. getBill fetches the order rows, resets the running totals and builds one SectionFeed
 * per group, using getCategory and getSectionMenu. getSectionMenu adds quantity, amount and tax
 * into fragment fields as it builds entries, and SectionFeed's bind methods read those fields to
 * fill the summary views. getBill then calls get_Header, which loads the invoice header and footer
 * for the restaurant id read from the rows.
 */
package biz.obsalio.passerby.restaurant;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.OrderBillEntry;
import biz.obsalio.passerby.restaurant.restaurantadapter.OrderItemViewHolder;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import database.DatabaseHelper;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

import viewholder.FooterViewHolder;
import viewholder.HeaderViewHolder;

public class OrderBill extends Fragment {
    /**
     * Configured in onCreateView; dismissed when the header request answers or when getBill fails.
     */
    private ProgressDialog Progress;
    String myToken, foodie_id,order_id,date;
    RecyclerView billview;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    DatabaseHelper db;
    /**
     * HTTP status of the latest response. Both requests write it in parseNetworkResponse.
     */
    int status;
    AlertDialog alertDialog;
    Handler progressHandle;
    public SectionedRecyclerViewAdapter adapter;
    FragmentManager fm;
    FragmentTransaction tx;
    LinearLayoutManager linearLayoutManager;
    List<String> title =null;
    TextView t_date,total_quantity,total_bill,bill_header,bill_footer,tokenid,final_bill_amt;
    TextView round_text,round_value,SGST_TEXT,CGST_TEXT,Kissan_TEXT,Education_TEXT,SGST_AMT,CGST_AMT,Kissan_AMT,Education_AMT;
    ConstraintLayout viewFInal;
    int total_item_quantity = 0;
    /**
     * Running bill totals. getSectionMenu adds each matching row into them, getBill zeroes them
     * before each fill, and SectionFeed reads them when binding items.
     */
    float total_amt = 0.0f,total_to_paid = 0.0f,total_cgst = 0.0f,total_sgst = 0.0f,total_kissan=0.0f,total_educ=0.0f;
    ArrayList<OrderBillEntry> orderEntries = new ArrayList<>();
    /**
     * Set by getSectionMenu from the order rows and appended to the header URL, so get_Header only
     * works after getSectionMenu has run.
     */
    String rest_id;
    AlertClass alertClass = new AlertClass();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.order_bill, container, false);
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        db = new DatabaseHelper(getActivity());
        ((ActivityTwo)getActivity()).makeNotifyUnclick();
        ((ActivityTwo)getActivity()).filterIcon.setVisibility(View.GONE);
        progressHandle = new Handler();
        alertDialog = new AlertDialog.Builder(
                getActivity()).create();
        fm = getFragmentManager();

        // Callers must put order_id and bill_date in the arguments bundle. bill_date is shown
        // unchanged in t_date.
        order_id = getArguments().getString("order_id");
        date = getArguments().getString("bill_date");
        // Falls back to the text "empty" when no token is stored, and that value is still sent in
        // the Authorization header.
        myToken = prefs.getString("token", "empty");

        viewFInal = (ConstraintLayout)view.findViewById(R.id.viewFinalBill);
        bill_header=view.findViewById(R.id.bill_header);
        bill_footer=view.findViewById(R.id.footer_txt);


        adapter = new SectionedRecyclerViewAdapter();
        billview=(RecyclerView)view.findViewById(R.id.menuview);
        billview.setHasFixedSize(true);
        billview.setNestedScrollingEnabled(false);
        // Item animations are removed, so the notifyDataSetChanged calls made on expand and
        // collapse redraw rows at once instead of animating them.
        RecyclerView.ItemAnimator animator = billview.getItemAnimator();
        animator.setChangeDuration(0);
        billview.setItemAnimator(null);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        billview.setLayoutManager(linearLayoutManager);

        Progress = new ProgressDialog(getActivity());
        Progress.setTitle("Please wait");
        Progress.setMessage("Getting Order");
        Progress.setCancelable(false);
        Progress.setCanceledOnTouchOutside(false);

        // Defaults to an empty string, which then goes into the bill query as an empty foodie
        // parameter.
        foodie_id=prefs.getString("foodieid", "");

        t_date = (TextView)view.findViewById(R.id.bill_date);

        total_quantity = (TextView)view.findViewById(R.id.total_quant);
        total_bill=(TextView)view.findViewById(R.id.total_amt);
        tokenid=(TextView)view.findViewById(R.id.token);

        SGST_TEXT=(TextView)view.findViewById(R.id.sgst_txt);
        CGST_TEXT=(TextView)view.findViewById(R.id.cgst_txt);
        Kissan_TEXT=(TextView)view.findViewById(R.id.kissan_txt);
        Education_TEXT=(TextView)view.findViewById(R.id.textView101);
        SGST_AMT=(TextView)view.findViewById(R.id.sgst_amt);
        CGST_AMT=(TextView)view.findViewById(R.id.cgst_amt);
        Kissan_AMT=(TextView)view.findViewById(R.id.kissan_amt);
        Education_AMT=(TextView)view.findViewById(R.id.textView105);

        final_bill_amt=(TextView)view.findViewById(R.id.final_bill);
        round_text = (TextView) view.findViewById(R.id.round);
        round_value=(TextView)view.findViewById(R.id.round_val);
        String connectionStatus = NetworkStatus.checkConnection(getActivity());
        // checkConnection returns a string, and only the exact text "true" starts the request.
        // Otherwise the layout is returned with no data and nothing is fetched.
        if (connectionStatus.equals("true")){
            getBill();
        }

       return view;
    }

    private void get_Header(){
        // rest_id comes from the last order row getSectionMenu read, which is why this request is
        // started from getBill's success path.
        String url= ApiUrls.BUSINESS_HEADER+rest_id;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String feed_header = response.getString("invoice_header");
                    bill_header.setText(feed_header);

                    // org.json's getString turns a JSON null into the text "null", so comparing
                    // against that literal is what hides an absent footer.
                    if (!response.getString("invoice_footer").equals("null")) {
                        bill_footer.setVisibility(View.VISIBLE);
                        bill_footer.setText(response.getString("invoice_footer"));
                    } else {
                        bill_footer.setVisibility(View.GONE);
                    }

                    // The header was already set above. Here it is only shown, or hidden when the
                    // server sent null.
                    if (!feed_header.equals("null")) {
                        bill_header.setVisibility(View.VISIBLE);
                        bill_header.setText(feed_header);
                    } else {
                        bill_header.setVisibility(View.GONE);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // The progress dialog is dismissed whatever the JSON parse result was.
                if (Progress != null) {
                    boolean isshowing = Progress.isShowing();
                    Progress.dismiss();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


            }

        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Both requests authenticate with the stored token under the "JWT" scheme.
                headers.put("Authorization", "JWT " + myToken);
                return headers;

            }
            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Records the status before the default JSON parsing, which still decides success
                // or error.
                status=response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    private void getBill() {
        // The order is selected by the foodie and order_id query parameters; the response is a
        // flat array with one object per ordered item.
        String url=ApiUrls.RESTAURANT_ORDER_BILL+"?foodie="+foodie_id+"&order_id="+order_id;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The response can arrive after the fragment has detached. Without an activity
                // nothing is touched, since the view and context calls below need one.
                if (getActivity()!=null){
                    if (response.length()>0){
                        billview.setVisibility(View.VISIBLE);
                        viewFInal.setVisibility(View.VISIBLE);
                        total_item_quantity = 0;
                        // getSectionMenu only adds into these fields, so without this reset a
                        // second successful response would count every row twice, e.g. a quantity
                        // of 3 would show as 6.
                        total_amt = total_to_paid = total_cgst = total_sgst = total_kissan = total_educ = 0.0f;
                        try {
                            // Yields each group name once, sorted, so sections appear in
                            // alphabetical order.
                            title = getCategory(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        for(String t:title){
                            ArrayList<OrderBillEntry> list=getSectionMenu(t,response);
                            // A group with no readable rows gets no section.
                            if (list.size()>0) {
                                SectionFeed sectionfeed = new SectionFeed(t, list);
                                adapter.addSection(sectionfeed);
                                adapter.notifyDataSetChanged();
                            }
                            billview.setAdapter(adapter);
                            billview.setVisibility(View.VISIBLE);
                            get_Header();
                        }
                    }else{
                        // An empty array means no items for this order: an alert is shown and the
                        // list stays as it was.
                        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity())
                                .setTitle("Error!").setMessage("Something wrong with order")
                                .setPositiveButton("Ok", null)
                                .setIcon(android.R.drawable.ic_dialog_alert);
                        builder.show();
                    }

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors that carry a response are routed only by status code, 401 or 500. Other
                // statuses with a response reach neither branch nor the type checks below.
                if (error.networkResponse != null) {
                    int status = error.networkResponse.statusCode;
                    // 401 signs the user out: it clears the offer table and the stored session and
                    // filter keys, closes this activity and opens LoginActivity with a fade.
                    if (status == 401) {
                        progressHandle.removeCallbacksAndMessages(null);
                        Progress.dismiss();
                        db.emptyOfferTable();
                        edit = prefs.edit();
                        edit.remove("foodieid");
                        edit.remove("token");
                        edit.remove("fName");
                        edit.remove("lName");
                        edit.remove("spinner");
                        edit.remove("place");
                        edit.remove("filter");
                        edit.remove("filterval");
                        edit.remove("radio");
                        edit.apply();
                        // apply() has already saved the cleared keys, so this guard only skips the
                        // navigation when the fragment is detached.
                        if (getActivity() != null) {
                            getActivity().finish();
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            startActivity(i);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                    if (status == 500) {
                        alertClass.serverError(getActivity());
                    }
                } else if (error instanceof NoConnectionError) {
                    progressHandle.removeCallbacksAndMessages(null);
                    Progress.dismiss();
                    alertClass.noConnection(getActivity());
                } else if (error instanceof TimeoutError) {
                    progressHandle.removeCallbacksAndMessages(null);
                    Progress.dismiss();
                    alertClass.serverTimeOut(getActivity());
                } else if (error instanceof ServerError) {
                    progressHandle.removeCallbacksAndMessages(null);
                    Progress.dismiss();
                    alertClass.serverError(getActivity());
                } else if (error instanceof NetworkError) {
                    progressHandle.removeCallbacksAndMessages(null);
                    Progress.dismiss();
                    alertClass.networkError(getActivity());
                }
            }

        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + myToken);
                return headers;

            }
            @Override
            protected com.android.volley.Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                status=response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds the entries for one group_name and, as a side effect, adds each matching row into the
     * fragment-wide totals. A row is counted once only because getCategory yields each group name
     * once and each row has a single group_name. The totals are fields that getBill resets before
     * each fill.
     */
    private ArrayList<OrderBillEntry> getSectionMenu(String title, JSONArray response) {
        ArrayList<OrderBillEntry> entries = new ArrayList<>();
        // Scans every row for each group, so N rows across G groups take N×G reads.
        for(int i=0; i<response.length(); i++) {
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                // Read from every row, matching or not, so the value from the last readable row
                // wins.
                rest_id=jsonObject.getString("rest_id");
                if (title.equals(jsonObject.getString("group_name"))) {
                    OrderBillEntry entry = new OrderBillEntry();
                    // Date and token are rewritten on each matching row with the same values. The
                    // token label is hidden when a row has no order_token.
                    t_date.setText(date);
                    if (jsonObject.has("order_token")){
                        tokenid.setText("TokenId #"+jsonObject.getString("order_token"));
                    }else{
                        tokenid.setVisibility(View.GONE);
                    }
                    entry.setItemname(jsonObject.getString("item_name"));
                    entry.setItemquantity(jsonObject.getString("quantity"));
                    // quantity arrives as a string and is parsed as an int; e.g. "2" and "3" in
                    // two rows give a total of 5.
                    total_item_quantity = total_item_quantity+Integer.parseInt(jsonObject.getString("quantity"));
                    entry.setItemrate(jsonObject.getString("item_rate"));
                    entry.setTotal(jsonObject.getString("item_total"));
                    entry.setCgst(jsonObject.getString("CGST"));
                    entry.setSgst(jsonObject.getString("SGST"));
                    entry.setKissan(jsonObject.getString("Kissan"));
                    entry.setEducation(jsonObject.getString("Education"));
                    entry.setSgst_Taxrate(jsonObject.getString("SGST_rate"));
                    entry.setCgst_Taxrate(jsonObject.getString("CGST_rate"));
                    entry.setKissan_Taxrate(jsonObject.getString("kissan_rate"));
                    entry.setEducation_Taxrate(jsonObject.getString("education_rate"));
                    entry.setItem_total_tax(jsonObject.getString("item_total_tax"));
                    entry.setGroup_total(jsonObject.getString("item_total"));
                    // item_total is the pre-tax amount behind total_amt; total_intax is the
                    // tax-inclusive amount that drives the payable figure and its rounding.
                    total_amt = total_amt+Float.parseFloat(jsonObject.getString("item_total"));
                    total_cgst=total_cgst+Float.parseFloat(jsonObject.getString("CGST"));
                    total_sgst = total_sgst+Float.parseFloat(jsonObject.getString("SGST"));
                    total_kissan = total_kissan+Float.parseFloat(jsonObject.getString("Kissan"));
                    total_educ = total_educ+Float.parseFloat(jsonObject.getString("Education"));
                    total_to_paid = total_to_paid+Float.parseFloat(jsonObject.getString("total_intax"));
                    entries.add(entry);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return entries;
    }

    /**
     * Collects the distinct group_name values. Any row without that key aborts the whole call with
     * JSONException.
     */
    private List<String> getCategory(JSONArray response) throws JSONException {
        List<String> cat = new ArrayList<>();

        for (int i = 0; i < response.length(); i++) {
            JSONObject jsonObject = response.getJSONObject(i);
            String category = jsonObject.getString("group_name");
            if (!cat.contains(category)) {
                cat.add(category);
            }
        }
        // Alphabetical order; e.g. rows with groups "Starters", "Drinks", "Starters" give
        // ["Drinks", "Starters"].
        Collections.sort(cat);
        return cat;
    }

    /**
     * One collapsible group of bill rows with a header, item rows and a footer. expanded is held
     * per section and starts true.
     */
    public class SectionFeed extends StatelessSection {

        private String title;
        ArrayList<OrderBillEntry> entries;
        boolean expanded = true;
        public SectionFeed(String title,ArrayList<OrderBillEntry> entries) {
            super(R.layout.section_header, R.layout.section_footer, R.layout.order_view);
            this.title = title;
            this.entries = entries;
        }

        @Override
        public int getContentItemsTotal() {
            // A collapsed section reports zero rows, so only its header and footer are drawn.
            return expanded ? entries.size():0;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new OrderItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final OrderItemViewHolder hHolder = (OrderItemViewHolder) holder;
            // position counts from the start of this section, not the whole list.
            OrderBillEntry entry = entries.get(position);
            hHolder.item_name.setText(entry.getItemname());
            hHolder.item_quantity.setText(entry.getItemquantity());
            hHolder.item_rate.setText(entry.getItemrate());
            hHolder.item_total.setText(entry.getTotal());
            // These summary views belong to the fragment and are rewritten on every item bind in
            // any section, from totals getSectionMenu finished before the adapter was set.
            total_quantity.setText(String.valueOf(total_item_quantity));
            // A negative item_total marks the row as exempt.
            if (Float.parseFloat(entry.getTotal())<0){
                hHolder.exempt_item.setVisibility(View.VISIBLE);
            } else {
                hHolder.exempt_item.setVisibility(View.GONE);
            }

            // Tax lines below 0.1 are hidden, e.g. an SGST total of 0.05 shows no SGST line. Lines
            // hidden here are not made visible again in this method.
            if (total_sgst < (float) 0.1){
                SGST_AMT.setVisibility(View.GONE);
                SGST_TEXT.setVisibility(View.GONE);
            } else{
                SGST_AMT.setText(String.format("%.2f",total_sgst));
            }
            if (total_cgst < (float) 0.1){
                CGST_AMT.setVisibility(View.GONE);
                CGST_TEXT.setVisibility(View.GONE);
            } else{
                CGST_AMT.setText(String.format("%.2f",total_cgst));
            }
            if (total_kissan < (float) 0.1){
                Kissan_AMT.setVisibility(View.GONE);
                Kissan_TEXT.setVisibility(View.GONE);
            } else{
                Kissan_AMT.setText(String.format("%.2f",total_kissan));
            }
            if (total_educ < (float) 0.1){
                Education_AMT.setVisibility(View.GONE);
                Education_TEXT.setVisibility(View.GONE);
            } else{
                Education_AMT.setText(String.format("%.2f",total_educ));
            }
            // Shows the pre-tax sum; the payable amount below includes tax.
            total_bill.setText(String.format("%.2f",total_amt));

            // Round a fractional payable amount up to the next whole number
            if (total_to_paid%1!=0){
                int round_bill = 0;
                float round_val = 0.0f;
                double toround = total_to_paid;
                // Casting after adding 1 drops the fraction; e.g. 249.35 becomes 250, round_val is
                // 0.65, and the final bill reads "250".
                round_bill = (int)(toround+1);
                round_val = round_bill-total_to_paid;
                round_text.setVisibility(View.VISIBLE);
                round_value.setVisibility(View.VISIBLE);
                round_value.setText(String.format("%.2f",round_val));
                final_bill_amt.setText(String.valueOf(round_bill));
            }else {
                round_text.setVisibility(View.GONE);
                round_value.setVisibility(View.GONE);
                // A whole payable amount such as 250 is shown as "250.00" with no rounding line.
                final_bill_amt.setText(String.format("%.2f",total_to_paid));
            }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final HeaderViewHolder hHolder = (HeaderViewHolder) holder;
            int position = hHolder.getAdapterPosition();
            // Produces text such as "Starters (3)". The count stays the full row count while the
            // section is collapsed.
            hHolder.headerTitle.setText(this.title+" (" + String.valueOf(entries.size()+")"));
            hHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flipping expanded changes what getContentItemsTotal returns. The full
                    // refresh then re-queries it and adds or removes this section's rows.
                    expanded = !expanded;
                    hHolder.Arrow.setImageResource(expanded?R.drawable.arrow_drop_up: R.drawable.arrow_drop_down); // Change the icon
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder getFooterViewHolder(View view) {
            return new FooterViewHolder(view);
        }

        @Override
        public void onBindFooterViewHolder(RecyclerView.ViewHolder holder){
            super.onBindFooterViewHolder(holder);
            final FooterViewHolder hHolder = (FooterViewHolder) holder;
            // Group sums are recomputed from the entries' strings on every footer bind rather than
            // cached.
            float group_total = 0,group_sgst=0,group_cgst=0,group_kisan=0,group_education=0, total = 0;
            for(int j=0;j<entries.size();j++){
                    group_total = group_total+Float.parseFloat(entries.get(j).getTotal());
                    group_sgst=group_sgst+Float.parseFloat(entries.get(j).getSgst());
                    group_cgst=group_cgst+Float.parseFloat(entries.get(j).getCgst());
                    group_kisan=group_kisan+Float.parseFloat(entries.get(j).getKissan());
                    group_education=group_education+Float.parseFloat(entries.get(j).getEducation());
                    float grouptotal = Float.parseFloat(entries.get(j).getTotal());
                }
            hHolder._sec_subtotal.setText(String.format("%.2f",group_total));
            if (group_sgst < (float) 0.1){
                hHolder._secsgst.setVisibility(View.GONE);
                hHolder._sgsttxt.setVisibility(View.GONE);
            }else{
                hHolder._secsgst.setText(String.format("%.2f",group_sgst));
                // The rate label takes the first entry's rate, so a group is labelled with a
                // single rate.
                hHolder._sgsttxt.setText("SGST@"+entries.get(0).getSgst_Taxrate()+"%");
            }
            if (group_cgst < (float) 0.1){
                hHolder._seccgst.setVisibility(View.GONE);
                hHolder._cgsttxt.setVisibility(View.GONE);
            }else{
                hHolder._seccgst.setText(String.format("%.2f",group_cgst));
                hHolder._cgsttxt.setText("CGST@"+entries.get(0).getCgst_Taxrate()+"%");
            }
            if (group_kisan < (float) 0.1){
                hHolder._seckisan.setVisibility(View.GONE);
                hHolder._kisantxt.setVisibility(View.GONE);
            }else{
                hHolder._seckisan.setText(String.format("%.2f",group_kisan));
                hHolder._kisantxt.setText("Kisan@"+entries.get(0).getKissan_Taxrate()+"%");
            }
            if (group_education < (float) 0.1){
                hHolder._seceducation.setVisibility(View.GONE);
                hHolder._educationtxt.setVisibility(View.GONE);
            }else{
                hHolder._educationtxt.setText("Education@"+entries.get(0).getEducation_Taxrate()+"%");
                hHolder._seceducation.setText(String.format("%.2f",group_education));
            }

            // Group total is subtotal plus all four taxes; e.g. 200.00 + 5.00 CGST + 5.00 SGST
            // gives 210.00.
            total = group_total+group_cgst+group_sgst+group_education+group_kisan;

            hHolder._sec_total.setText(" \u20B9"+String.format("%.2f",total));
            hHolder.layout1_total.setText("Total:  \u20B9"+String.format("%.2f",total));
            // Tapping either layout hides it and shows the other, so the footer switches between
            // the two layouts.
            hHolder.layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hHolder.layout1.setVisibility(View.GONE);
                    hHolder.layout2.setVisibility(View.VISIBLE);
                }
            });
            hHolder.layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hHolder.layout2.setVisibility(View.GONE);
                    hHolder.layout1.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
