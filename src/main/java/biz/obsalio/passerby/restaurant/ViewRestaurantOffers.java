/*
 * Fetches one restaurant's offers for the saved foodie and lists them in a RecyclerView.
 * onCreateView reads the token and foodieid from myPrefs and restId from the arguments, then calls
 * getData. getData sends one authorised GET with both ids as query parameters. Each array element
 * becomes an OfferEntry holding only its name and description, and the filled entries list is
 * handed to a new RestaurantOfferAdapter.
 */
package biz.obsalio.passerby.restaurant;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.databinding.ViewRestaurantOffersBinding;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;
import biz.obsalio.passerby.restaurant.restaurantadapter.RestaurantOfferAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ApiUrls;

/**
 * Lists one restaurant's offers for the current foodie. It shows the noOffer view instead when the
 * server returns an empty array or the request fails.
 */
public class ViewRestaurantOffers extends Fragment {

    SharedPreferences prefs;
    ViewRestaurantOffersBinding viewOfferBinding;
    RestaurantOfferAdapter adapter;
    /**
     * Foodie id read from myPrefs and sent as the foodie_id query parameter.
     */
    String foodie;
    String token;


    /**
     * Reused across responses and cleared before each refill so entries are not duplicated; the
     * adapter receives this same list object.
     */
    ArrayList<OfferEntry> entries = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewOfferBinding = DataBindingUtil.inflate(inflater, R.layout.view_restaurant_offers, container, false);
        View root = viewOfferBinding.getRoot();
        viewOfferBinding.offerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells RecyclerView that changes to the items will not alter its own size, which lets it
        // skip some layout passes.
        viewOfferBinding.offerList.setHasFixedSize(true);
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        foodie = prefs.getString("foodieid", "");
        // Read with an empty default, so a missing restId key does not throw; the arguments bundle
        // itself must exist.
        String restID = getArguments().getString("restId", "");

        getData(foodie, restID);


        return root;
    }

    private void getData(String foodie, String restID) {
        // For restID 12 and foodie 7 the request goes to RESTAURANT_SPECIFIC_OFFERS followed by
        // ?restaurant_id=12&foodie_id=7.
        final String url = ApiUrls.RESTAURANT_SPECIFIC_OFFERS + "?restaurant_id=" + restID + "&foodie_id=" + foodie;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Returns early once the fragment has left its activity, because the views
                        // and the adapter's context depend on getActivity().
                        if (getActivity() == null || response == null) {
                            return;
                        } else {
                            if (response.length() > 0) {
                                // The placeholder is hidden before parsing, so it stays hidden
                                // even if an element later fails to parse.
                                viewOfferBinding.noOffer.setVisibility(View.GONE);
                                entries.clear();
                                try {
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject offerObject = response.getJSONObject(i);
                                        OfferEntry offerEntry = new OfferEntry();
                                        // getString throws JSONException when a key is missing.
                                        // The loop then stops, and the entries already added stay
                                        // in the list and are still shown.
                                        offerEntry.setOfferName(offerObject.getString("offer_name"));
                                        offerEntry.setOfferDescription(offerObject.getString("offer_description"));
                                        entries.add(offerEntry);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // A fresh adapter, built with the application context, is attached
                                // on every non-empty reply.
                                adapter = new RestaurantOfferAdapter(entries, getActivity().getApplicationContext());
                                viewOfferBinding.offerList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                viewOfferBinding.noOffer.setVisibility(View.VISIBLE);
                            }
                        }


                    }
                },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                // Any network or HTTP failure is shown the same way as an empty result.
                viewOfferBinding.noOffer.setVisibility(View.VISIBLE);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);

    }
}
