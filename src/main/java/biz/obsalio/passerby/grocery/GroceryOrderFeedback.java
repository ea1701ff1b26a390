/*
 * Shows grocery orders that still await feedback as horizontally scrolled cards, and sends the
 * ratings the user gives on a card. onCreateView reads the token and customer id from preferences
 * and, when a connection is reported, calls checkForFeedback. That method fetches the pending
 * orders, fills entries and connects the adapter's card callbacks. A submit passes that card's
 * ratings to postOrderFeedback, whose 200 reply removes the card. A skip replaces the groceryFrame
 * container with a store screen, and swipes move the list one card either way.
 */
package biz.obsalio.passerby.grocery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.groceryadapter.OrderFeedbackAdapter;
import biz.obsalio.passerby.grocery.modelgrocery.OrderFeedbackEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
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

public class GroceryOrderFeedback extends Fragment
{
    private RecyclerView feedbackList;
    private OrderFeedbackAdapter adapter;
    private SharedPreferences prefs;
    private InputMethodManager imm;
    private String foodieId, token;
    private AlertClass alertClass=new AlertClass();
    /**
     * Shared by the adapter and the callbacks: positions reported by the adapter index into this
     * list, and a finished submit finds its card here with indexOf.
     */
    private ArrayList<OrderFeedbackEntry> entries = new ArrayList<>();

    private FragmentManager fm;
    private FragmentTransaction ft;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.grocery_order_feedback, container, false);
        //shared preferences
        prefs =  getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        //token
        token = prefs.getString("token", "");
        // Kept so the soft keyboard can be closed when a card is submitted or skipped.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        //get foodie id
        foodieId = prefs.getString("foodieid", "");

        feedbackList = view.findViewById(R.id.orderfeedlist);
        feedbackList.setHasFixedSize(true);
        // Cards are laid out in a single horizontal row, from left to right.
        feedbackList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        // The fragment manager that onSkip uses to swap screens in groceryFrame.
        fm = getFragmentManager();

        // Only the exact string "true" from checkConnection counts as online; otherwise the
        // no-internet alert is shown and nothing is fetched.
        if (NetworkStatus.checkConnection(getActivity()).equals("true"))
        {
            //send request to check for feedback
            checkForFeedback();
        }
        else
        {
            if (getActivity()!=null)
            {
                alertClass.noInternetAlert(getActivity());
            }
        }

        return view;
    }

    private void checkForFeedback()
    {
        String url;
        if (Constants.IS_DYNAMIC_LINK_FLOW)
        {
            url = ApiUrls.GROCERYORDER_FEEDBACK + "?business=" + Constants.DYNAMIC_LINK_BUSINESS_ID;
        }
        else
        {
            url = ApiUrls.GROCERYORDER_FEEDBACK;
        }
        // JsonArrayRequest expects a top-level JSON array. A null or empty array leaves the list
        // with no adapter, so no cards are shown.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null
                , new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response!=null && response.length() > 0)
                {
                    try
                    {
                        // Cleared first so a repeated fetch does not duplicate cards.
                        entries.clear();
                        for (int i = 0; i < response.length(); i++)
                        {
                            OrderFeedbackEntry entry = new OrderFeedbackEntry();
                            JSONObject jsonObject = response.getJSONObject(i);
                            // All four keys are required; a missing one throws JSONException,
                            // which skips the rest of the array and the adapter setup, so no cards
                            // appear.
                            entry.setOrderid(jsonObject.getString("order_id"));
                            entry.setGroceryid(jsonObject.getString("grocery_id"));
                            entry.setBusinessname(jsonObject.getString("grocery_name"));
                            entry.setOrdertoken(jsonObject.getString("token"));
                            entries.add(entry);
                        }
                        adapter = new OrderFeedbackAdapter(getActivity(), entries);
                        feedbackList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        adapter.onFeedbackCardClick(new OrderFeedbackAdapter.onFeedbackCardClick() {
                            @Override
                            public void onSubmit(int position) {
                                //close key
                                if (getActivity()!=null)
                                {
                                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                                }
                                //Submit review
                                postOrderFeedback(entries.get(position).getService_rate()
                                        , entries.get(position).getPacking_rate()
                                        , entries.get(position).getPromptness_rate()
                                        , entries.get(position).getQuality_rate()
                                        , entries.get(position).getExperience_rate()
                                        , entries.get(position).getReorder_choice()
                                        , entries.get(position).getOrderid()
                                        , entries.get(position).getGroceryid()
                                        , entries.get(position).getAnycomment()
                                        , position);
                            }

                            @Override
                            public void onSkip(int position)
                            {
                                if (getActivity()!=null)
                                {
                                    //close key
                                    if (getActivity()!=null)
                                    {
                                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                                    }
                                    if (Constants.IS_DYNAMIC_LINK_FLOW)
                                    {
                                        // In the dynamic-link flow a skip opens GroceryTabView for
                                        // DYNAMIC_LINK_BUSINESS_ID, with isDynamic set and an
                                        // empty shop name and address id, and adds the transaction
                                        // to the back stack under the manager's toString name.
                                        GroceryTabView groceryTab=new GroceryTabView();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("shopId", Constants.DYNAMIC_LINK_BUSINESS_ID);
                                        bundle.putBoolean("isDynamic", true);
                                        bundle.putString("shopName", "");
                                        bundle.putString("addressId", "");
                                        groceryTab.setArguments(bundle);
                                        ft = fm.beginTransaction();
                                        ft.addToBackStack(fm.toString());
                                        ft.replace(R.id.groceryFrame, groceryTab);
                                        ft.commit();
                                    }
                                    else
                                    {
                                        // Otherwise a skip opens Grocerieslist in the same
                                        // container and adds it to the back stack under the name
                                        // "Grocerieslist".
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.groceryFrame,new Grocerieslist());
                                        ft.addToBackStack("Grocerieslist");
                                        ft.commit();
                                    }
                                }
                            }

                            @Override
                            public void onLeftSwipe(int position) {
                                // Left and right swipes jump the list to the previous or next
                                // card; e.g. a left swipe on position 3 scrolls to position 2.
                                feedbackList.scrollToPosition(position - 1);
                            }

                            @Override
                            public void onRightSwipe(int position) {
                                feedbackList.scrollToPosition(position + 1);
                            }
                        });
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            // Fetch errors are ignored: no alert is shown and the list stays as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    //Submit review
    private void postOrderFeedback(int service, int packing, int promptness, int quality, int experience, int revisit, String orderId
            , String groceryId, String comment, int pos)
    {
        // Builds the POST body, where each rating goes in as its decimal string; e.g. service 4
        // becomes "service": "4", and packaging, quality_of_product, ordering_experience and
        // delivery_agent_promptness follow the same way.
        JSONObject object = new JSONObject();
        try
        {
            if (String.valueOf(service).equalsIgnoreCase(""))
            {
                object.put("service", String.valueOf(service));
            }
            else
            {
                object.put("service", String.valueOf(service));
            }

            if (String.valueOf(packing).equalsIgnoreCase(""))
            {
                object.put("packaging", String.valueOf(packing));
            }
            else
            {
                object.put("packaging", String.valueOf(packing));
            }

            if (String.valueOf(quality).equalsIgnoreCase(""))
            {
                object.put("quality_of_product",0);
            }
            else
            {
                object.put("quality_of_product",String.valueOf(quality));
            }
            if (String.valueOf(experience).equalsIgnoreCase(""))
            {
                object.put("ordering_experience", 0);
            }
            else
            {
                object.put("ordering_experience", String.valueOf(experience));
            }
            if (String.valueOf(promptness).equalsIgnoreCase(""))
            {
                object.put("delivery_agent_promptness", 0);
            }
            else
            {
                object.put("delivery_agent_promptness", String.valueOf(promptness));
            }

            // The order and grocery ids come from the entry, the customer id from preferences, and
            // revisit is the reorder choice as a string.
            object.put("order_id", orderId);
            object.put("grocery_id", groceryId);
            object.put("customer", foodieId);
            object.put("revisit", String.valueOf(revisit));
            object.put("free_comment", comment);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        String url;
        if (Constants.IS_DYNAMIC_LINK_FLOW)
        {
            url = ApiUrls.GROCERYORDER_FEEDBACK + "?business=" + Constants.DYNAMIC_LINK_BUSINESS_ID;
        }
        else
        {
            url = ApiUrls.GROCERYORDER_FEEDBACK;
        }
        // The entry itself is captured rather than its position, because other cards can be
        // removed before this reply arrives. Example: if card 2 is submitted and card 0's reply
        // arrives first, this entry moves to index 1, which indexOf still finds.
        final OrderFeedbackEntry submitted = entries.get(pos);
        // Both listeners are empty, so the only effect of a reply is the removal scheduled in
        // parseNetworkResponse, and a failed post leaves the card on screen.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object
                , new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })
        {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
            {
                // A 200 status posts the card's removal to the main thread, so it runs after the
                // body is parsed, when the list and the screen may have changed. Any other status,
                // including other 2xx codes, leaves the card in place.
                if (response.statusCode == 200)
                {
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // indexOf gives -1 once the entry is gone from entries, and a detached
                            // fragment skips the removal, so a stale reply changes nothing.
                            int current = entries.indexOf(submitted);
                            if (current >= 0 && getActivity() != null)
                            {
                                adapter.removeItem(current);
                            }
                        }
                    });
                }
                // The parent still parses the body, so Volley can deliver the reply to the empty
                // listener.
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> header = new HashMap<>();
                // Uses the same JWT Authorization header as the fetch, with the token read in
                // onCreateView.
                header.put("Authorization", "JWT " + token);
                return header;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

}
