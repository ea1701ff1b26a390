/*
 * Fetches the orders awaiting home delivery feedback, shows them as horizontal cards and posts
 * each card's ratings back to the same endpoint. onCreateView reads the session token and customer
 * id from shared preferences, sets up the list, then calls checkForFeedback, whose GET fills
 * entries, builds the adapter and wires the card callbacks. A submit calls postOrderFeedback,
 * whose parseNetworkResponse stores the HTTP status in feedbackStatus for its onResponse to read.
 * A skip swaps the host frame to another screen, chosen by Constants.IS_DYNAMIC_LINK_FLOW, which
 * also decides whether both requests carry a business query parameter.
 */
package biz.obsalio.passerby.homedelivery;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.modelgrocery.OrderFeedbackEntry;
import biz.obsalio.passerby.homedelivery.homedeliveryadapter.HomeDeliveryFeedbcAdapter;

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

import utils.ApiUrls;

public class HomeDeliveryOrderFeedback extends Fragment {


    RecyclerView feedbackList;
    /**
     * The same list object is handed to the adapter, and the positions reported by the card
     * callbacks index straight into it, so the two must stay in step.
     */
    ArrayList<OrderFeedbackEntry> entries = new ArrayList<>();
    HomeDeliveryFeedbcAdapter adapter;
    FragmentTransaction ft;
    FragmentManager fm;
    SharedPreferences prefs;
    /**
     * Both default to an empty string when the preference is absent; token goes into the
     * Authorization header and foodieId is sent as the "customer" field.
     */
    String token,foodieId;
    /**
     * One field serves every submission, so it holds the status of whichever POST response was
     * parsed last.
     */
    int feedbackStatus;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_delivery_order_feedback, container, false);
        prefs = getActivity().getSharedPreferences("myPrefs", getActivity().MODE_PRIVATE);
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");

        feedbackList = (RecyclerView)v.findViewById(R.id.orderfeedhomelist);
        feedbackList.setHasFixedSize(true);
        // Horizontal so the cards sit side by side; onLeftSwipe and onRightSwipe move one card at
        // a time along this axis.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        feedbackList.setLayoutManager(layoutManager);
        // Kept for the skip callback, which replaces R.id.homedeliveryFrame through this manager.
        fm = getFragmentManager();

        // The GET is asynchronous, so the view is returned with no adapter and the cards appear
        // only when the response arrives.
        checkForFeedback();
        return v;
    }


    private void checkForFeedback(){

        String URL = "";
        // In the dynamic link flow the business id is appended as a query, e.g. ?business=
        // followed by Constants.DYNAMIC_LINK_BUSINESS_ID; otherwise the bare endpoint is used.
        if (Constants.IS_DYNAMIC_LINK_FLOW){
            URL = ApiUrls.HOMEDELIVERYORDER_FEEDBACK + "?business="+ Constants.DYNAMIC_LINK_BUSINESS_ID;
        }else{
            URL = ApiUrls.HOMEDELIVERYORDER_FEEDBACK;
        }

        JsonArrayRequest FeedbackReq = new JsonArrayRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // A null or empty array leaves entries and the list untouched, so no
                        // adapter is ever set and nothing is shown.
                        if (response != null && response.length() > 0) {
                            JSONObject jo;
                            try{
                                // Clearing first keeps a repeated fetch from doubling the cards.
                                entries.clear();
                                for (int i = 0; i < response.length(); i++) {
                                    OrderFeedbackEntry entry = new OrderFeedbackEntry();
                                    jo = response.getJSONObject(i);
                                    // getString throws JSONException when a key is missing; the
                                    // catch then skips the rest of the loop and the adapter
                                    // creation below, so no cards are shown even for rows already
                                    // parsed.
                                    entry.setOrderid(jo.getString("order_id"));
                                    entry.setGroceryid(jo.getString("grocery_id"));
                                    entry.setBusinessname(jo.getString("grocery_name"));
                                    entry.setOrdertoken(jo.getString("token"));
                                    entries.add(entry);
                                }

                                // A new adapter is built on every successful fetch and bound to
                                // the shared entries list.
                                adapter = new HomeDeliveryFeedbcAdapter(getActivity(), entries);
                                feedbackList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                                adapter.onFeedbackCardClick(new HomeDeliveryFeedbcAdapter.onFeedbackCardClick() {
                                    @Override
                                    public void onSubmit(int position) {
                                        // The ratings are read from the entry objects themselves,
                                        // so whatever records a card's stars must write them onto
                                        // these same objects. Promptness arrives as del_rate and
                                        // experience as experience_rate, which postOrderFeedback
                                        // sends as "food_portion".
                                        postOrderFeedback(entries.get(position).getService_rate(),entries.get(position).getPacking_rate(),
                                                entries.get(position).getPromptness_rate(),entries.get(position).getQuality_rate(),
                                                entries.get(position).getExperience_rate(), entries.get(position).getReorder_choice(),
                                                entries.get(position).getOrderid(),entries.get(position).getGroceryid(),
                                                entries.get(position).getAnycomment(),position);
                                    }

                                    @Override
                                    public void onSkip(int position) {
                                        if (Constants.IS_DYNAMIC_LINK_FLOW) {
                                            // This branch adds no back stack entry and uses
                                            // commitAllowingStateLoss, so the commit does not
                                            // throw if the activity state is already saved, and
                                            // Back does not return here.
                                            ft = fm.beginTransaction();
                                            RestItemTabView fragment = new RestItemTabView();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("restId", Constants.DYNAMIC_LINK_BUSINESS_ID);
                                            bundle.putString("addressId", Constants.DYNAMIC_LINK_ADDRESS_ID);
                                            bundle.putString("shopName", Constants.DYNAMIC_LINK_BUSINESS_NAME);
                                            // The target screen is told isDynamic is false even
                                            // though it is reached from the dynamic link flow.
                                            bundle.putBoolean("isDynamic", false);
                                            fragment.setArguments(bundle);
                                            ft.replace(R.id.homedeliveryFrame, fragment);
                                            ft.commitAllowingStateLoss();
                                        } else {
                                            // This branch records "RestaurantList_Delivery" on the
                                            // back stack, so Back returns to this screen; plain
                                            // commit throws IllegalStateException if it runs after
                                            // the state is saved.
                                            ft = fm.beginTransaction();
                                            ft.replace(R.id.homedeliveryFrame, new RestaurantList_Delivery());
                                            ft.addToBackStack("RestaurantList_Delivery");
                                            ft.commit();
                                        }
                                    }

                                    @Override
                                    public void onLeftSwipe(int position) {
                                        // The swiped card's position is shifted by one, e.g. a
                                        // left swipe on position 3 scrolls to 2.
                                        feedbackList.scrollToPosition(position-1);
                                    }

                                    @Override
                                    public void onRightSwipe(int position) {
                                        feedbackList.scrollToPosition(position+1);
                                    }
                                });
                            }catch (JSONException e){
                                e.printStackTrace();
                            }


                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token is sent with a "JWT " prefix; an empty token yields just "JWT ".
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };


        AppController.getInstance().addToRequestQueue(FeedbackReq);
    }


    /**
     * pos is the card's adapter position at the time of the tap; the remaining arguments become
     * the JSON body fields.
     */
    private void postOrderFeedback(int svr_rate, int pack_rate, int del_rate, int quality_rate,
                                   int experience_rate, int revisit, final String orderId,
                                   String groceryId, String anycmnt, final int pos){

        JSONObject jo = new JSONObject();
        try {
            // String.valueOf of an int yields its decimal digits, so each rating goes out as a
            // string, e.g. a service rating of 4 becomes "service":"4".
            if(String.valueOf(svr_rate).equalsIgnoreCase("")) {
                jo.put("service", String.valueOf(svr_rate));
            }else {
                jo.put("service", String.valueOf(svr_rate));
            }
            if(String.valueOf(pack_rate).equalsIgnoreCase("")){
               jo.put("packaging",String.valueOf(pack_rate));
            } else {
                jo.put("packaging",String.valueOf(pack_rate));
            }
            if(String.valueOf(quality_rate).equalsIgnoreCase("")) {
                jo.put("food_quality",0);
            }else {
                jo.put("food_quality",String.valueOf(quality_rate));
            }
            if(String.valueOf(experience_rate).equalsIgnoreCase("")) {
                jo.put("food_portion", 0);
            }else {
                jo.put("food_portion", String.valueOf(experience_rate));
            }
            if(String.valueOf(del_rate).equalsIgnoreCase("")) {
                jo.put("delivery_agent_promptness",0);
            }else {
                jo.put("delivery_agent_promptness",String.valueOf(del_rate));
            }
            // The ids come from the GET response row of this card, and revisit is sent as a string
            // like the ratings.
            jo.put("order_id",orderId);
            jo.put("grocery_id",groceryId);
            jo.put("customer",foodieId);
            jo.put("revisit",String.valueOf(revisit));
            jo.put("free_comment",anycmnt);

        } catch (JSONException e) {
            // A failed put is only logged; the request below is still sent with whatever fields
            // were added.
            e.printStackTrace();
        }

        String URL = "";
        if (Constants.IS_DYNAMIC_LINK_FLOW){
            URL = ApiUrls.HOMEDELIVERYORDER_FEEDBACK + "?business="+ Constants.DYNAMIC_LINK_BUSINESS_ID;
        }else{
            URL = ApiUrls.HOMEDELIVERYORDER_FEEDBACK;
        }

        // Captured before sending so that onResponse can locate the same entry later, whatever has
        // been removed in the meantime.
        final OrderFeedbackEntry submitted = entries.get(pos);
        // The JSON object built above is the POST body; an empty error listener means a failed
        // post leaves the card and shows nothing.
        JsonObjectRequest OrderFeedbackReq = new JsonObjectRequest(Request.Method.POST, URL, jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The card is removed only on status 200. Any other status leaves it in
                        // place. The submitted entry is looked up again, as earlier removals shift
                        // the positions, and nothing is removed once the screen has left.
                        if(feedbackStatus==200){
                            int current = entries.indexOf(submitted);
                            if(current >= 0 && getActivity() != null){
                                adapter.removeItem(current);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {


                // Volley calls this on its worker thread before it delivers onResponse on the main
                // thread, so the status is stored here and the card is removed there.
                feedbackStatus = response.statusCode;
                // The status is stored before parsing, so even a body that fails to parse as JSON
                // sets feedbackStatus, though Volley then calls the error listener instead of
                // onResponse.
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same JWT header as the GET, built from the token read in onCreateView.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        // Queued on the app-wide Volley queue; removal happens only when the response arrives.
        AppController.getInstance().addToRequestQueue(OrderFeedbackReq);
    }

}
