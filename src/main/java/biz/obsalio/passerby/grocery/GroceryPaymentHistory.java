/*
 * Shows one customer's payments to one grocery, whose id comes from the fragment arguments, as a
 * list that loads one page at a time. onCreateView reads the token and customer id from shared
 * preferences, resets the paging state and asks for page 1 when a connection is reported.
 * getPaymentHistory fetches a page, appends its rows to the shown list and installs a scroll
 * listener that requests the next page once the user drags to the end. The fields pageNo,
 * total_page and isScroling are shared between that listener and the response and error callbacks.
 */
package biz.obsalio.passerby.grocery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.groceryadapter.PaymentHistoryAdapter;
import biz.obsalio.passerby.grocery.modelgrocery.PaymentHistory;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

public class GroceryPaymentHistory extends Fragment {

    private TextView noPayHistory;
    private RecyclerView historyList;
    private String myToken,custId,groId;
    /**
     * pageNo is the last page requested, counting from 1; total_page is taken from the first
     * page's response and stays 0 until then, so pageNo<total_page blocks paging before it is
     * known.
     */
    private int pageNo=1,total_page;
     /**
      * Set when a drag starts while pages remain and cleared when the next page is requested, so
      * one drag can start at most one fetch.
      */
     private boolean isScroling=false;
     private int currentItem,scrolledOutItem,totalItem,paymentStatus;
     private EditText payNote;

    /**
     * payEntries holds only the rows of the page just parsed, while finalpayEntries gathers every
     * page so far and is the list the adapter shows.
     */
    private ArrayList<PaymentHistory> payEntries=new ArrayList<>();
    private ArrayList<PaymentHistory> finalpayEntries=new ArrayList<>();

    private AlertClass alertClass = new AlertClass();
    private PaymentHistoryAdapter adapter;
    private LinearLayoutManager manager;
    private SharedPreferences prefs;
    public GroceryPaymentHistory() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.grocery_payment_history, container, false);

        prefs=getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        myToken=prefs.getString("token", "empty");
        custId=prefs.getString("foodieid","");


        noPayHistory=view.findViewById(R.id.noPayHistory);

        historyList=view.findViewById(R.id.payHistoryList);
        historyList.setHasFixedSize(true);
         manager= new LinearLayoutManager(getActivity());
        historyList.setLayoutManager(manager);


        // With no arguments there is no grocery id, so nothing is requested and the list stays
        // empty.
        if (getArguments() != null) {
            groId = getArguments().getString("grosid", "");

            if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
                // The fragment's fields outlive its view, so when the view is rebuilt the lists
                // and page counter are reset first; otherwise page 1 would be appended again after
                // the old rows.
                if (finalpayEntries.size() > 0) {
                    finalpayEntries.clear();
                }
                if (payEntries.size() > 0) {
                    payEntries.clear();
                }
                pageNo=1;
                getPaymentHistory(groId, custId, "1", false);

            }
            else {
                if (getActivity() != null) {
                    alertClass.noInternetAlert(getActivity());
                }
            }
        }

        return view;
    }
    /**
     * ispagination false means the first page: total_page is read and a new adapter is made; true
     * means a later page, whose rows are appended to the existing adapter's list.
     */
    private void getPaymentHistory(final String groId, final String custId, String pageNumber, final boolean ispagination)
    {


        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET,
                                                                  ApiUrls.GROCERY_MAKE_PAYMENT+"?customer_id="+custId+"&grocery_id="+groId+"&page="+pageNumber,
                                                                  null,
                                                                  new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response!=null)
                    {
                        // Later pages clear the scratch list so only the new page's rows are
                        // appended; the first page is the only one that sets total_page.
                        if (ispagination)
                        {
                            payEntries.clear();
                        }

                        else
                        {

                            total_page=Integer.parseInt(response.getString("no_of_pages"));
                        }

                        JSONArray payArray=response.getJSONArray("payments");
                        int arraySize=payArray.length();
                        // An empty later page changes no visibility, so the rows already shown
                        // stay; only an empty first page swaps the list for the no-history text.
                        if (arraySize > 0) {
                            historyList.setVisibility(View.VISIBLE);
                            noPayHistory.setVisibility(View.GONE);
                        }
                        else if (!ispagination) {
                            historyList.setVisibility(View.GONE);
                            noPayHistory.setVisibility(View.VISIBLE);
                        }

                        PaymentHistory history;
                         for (int i=0;i<payArray.length();i++)
                         {
                             history=new PaymentHistory();

                             JSONObject payObject=payArray.getJSONObject(i);
                                // Every payment is read with getJSONObject and getString, so a
                                // missing key throws and jumps to the catch below, before this
                                // page's rows reach finalpayEntries.
                                JSONObject businessObject=payObject.getJSONObject("business");
                                 history.setShopName(businessObject.getString("name"));
                                 // The amount is shown as the rupee sign, a space and the server
                                 // value, e.g. payment "250" becomes "₹ 250".
                                 history.setAmount("\u20B9 "+payObject.getString("payment"));
                                 history.setDateTime(payObject.getString("created"));


                                 payEntries.add(history);
                         }
                         if (!ispagination)
                         {

                             finalpayEntries.addAll(payEntries);

                             // The adapter is built over finalpayEntries itself, so later pages
                             // only need addAll and notifyDataSetChanged.
                             adapter=new PaymentHistoryAdapter(historyList.getContext().getApplicationContext(),finalpayEntries);
                             historyList.setAdapter(adapter);
                             adapter.notifyDataSetChanged();
                         }
                         else
                         {
                             finalpayEntries.addAll(payEntries);
                             adapter.notifyDataSetChanged();
                         }




                        // Clearing first leaves exactly one listener after each response; without
                        // it every loaded page would add another listener and one scroll could
                        // start several fetches.
                        historyList.clearOnScrollListeners();
                        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                if (newState==RecyclerView.SCROLL_STATE_DRAGGING)
                                {
                                    if (pageNo<total_page) {
                                        isScroling = true;
                                    }
                                }
                            }

                            @Override
                            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                if (dy > 0)
                                {
                                    // The end is reached when visible children plus the first
                                    // visible position cover all items, e.g. 10 visible, first at
                                    // 40, 50 items: 10+40 >= 50, so the next page is requested.
                                    currentItem=manager.getChildCount();
                                    totalItem=manager.getItemCount();
                                    scrolledOutItem=manager.findFirstVisibleItemPosition();
                                    if (isScroling)
                                    {
                                        if (currentItem+scrolledOutItem >= totalItem)
                                        {
                                            if (pageNo<total_page) {
                                                pageNo++;
                                                isScroling = false;
                                                getPaymentHistory(groId, custId, String.valueOf(pageNo), true);
                                            }



                                        }

                                    }
                                }
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Undoes the pageNo++ done before a failed page request, so the same page is asked
                // for again on the next drag; a failed first page changes nothing.
                if (ispagination) {
                    pageNo--;
                }
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The token is sent in the form "JWT <token>".
                map.put("Authorization", "JWT " + myToken);
                map.put("Content-Type", "application/json");

                return map;

            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }



}
