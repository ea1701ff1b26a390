/*
 * Shows the user's available reward credits and a list of credits spent. onCreateView may adjust
 * the host activity's header and order tab, reads the foodie id and token from preferences, and
 * sets up the list. If a connection is reported, it then issues two independent authorised GETs.
 * getFoodieReward shows the first object's "avaliable_credit" as a number, shows zero on a 400,
 * and clears the session on a 401. getRewardSpentList maps each returned object to a RewardEntry
 * with Gson and attaches a RewardAdapter, or shows the empty-list view. The two responses may
 * arrive in either order, since each updates different views.
 */
package biz.obsalio.passerby.restaurant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.databinding.RewardsBinding;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.RewardEntry;
import biz.obsalio.passerby.restaurant.restaurantadapter.RewardAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

public class Rewards extends Fragment {
    private String foodieId,token;
    private SharedPreferences.Editor edit;
    private AlertClass alertClass = new AlertClass();
    private RewardsBinding rewardsBinding;
    /**
     * A new list is created on each onCreateView, and only getRewardSpentList fills it.
     */
    private ArrayList<RewardEntry> entries;
    private RewardAdapter adapter;
    private SharedPreferences prefs;
    private Typeface boldType;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rewardsBinding = RewardsBinding.inflate(inflater, container, false);
        View view = rewardsBinding.getRoot();
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            if (getArguments() != null) {
                // A missing "source" defaults to "" and matches neither branch. "GROCERY" requires
                // a HomeGrocery host and "HOMEDELIVERY" a HomeDeliveryApp host, or the cast throws
                // ClassCastException.
                String source = getArguments().getString("source", "");
                if (source.equals("GROCERY")) {
                    ((HomeGrocery) getActivity()).hideLocation_Home("Rewards");
                    ((HomeGrocery) getActivity()).hideOrderTab();
                } else if (source.equals("HOMEDELIVERY")) {
                    ((HomeDeliveryApp) getActivity()).hideLocation_HomeDelivery("Rewards");
                    ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
                }
            }
        }
        entries = new ArrayList<>();
        // Loads the typeface from the app's assets at fonts/copperplate.ttf; it is applied only to
        // the credit text.
        boldType = Typeface.createFromAsset(getActivity().getAssets(), "fonts/copperplate.ttf");
        foodieId = prefs.getString("foodieid", "");
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");

        rewardsBinding.rewardText.setTypeface(boldType);
        // A LinearLayoutManager built this way lays items out vertically.
        LinearLayoutManager manager=new LinearLayoutManager(getActivity().getApplicationContext());
        rewardsBinding.creditSpent.setLayoutManager(manager);
        // Declares that the RecyclerView's size does not depend on adapter contents, so item
        // changes need no new layout pass for the list itself.
        rewardsBinding.creditSpent.setHasFixedSize(true);
        // Both requests start only on the exact value "true"; otherwise the no-internet alert
        // shows and both views keep their layout defaults.
        String status = NetworkStatus.checkConnection(getActivity());
        if (status.equals("true")) {
            getFoodieReward();
            getRewardSpentList();
        }else {
            alertClass.noInternetAlert(getActivity());
        }
        return view;
    }

    //Getting Foodie Reward
    private void getFoodieReward() {
        // The foodie id is appended directly to the rewards URL.
        String path = ApiUrls.FOODIE_REWARDS + foodieId;
        final JsonArrayRequest rewardRequest = new JsonArrayRequest(Request.Method.GET, path, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Only the first array element is read. An empty array or a missing key throws
                    // a JSONException, which is caught, leaving the text unchanged. A parsed value
                    // is shown with float formatting, so "12.5" shows "Your Credits : 12.5" and
                    // "10" shows "Your Credits : 10.0".
                    JSONObject object = response.getJSONObject(0);
                    String result = object.getString("avaliable_credit");//get Data From Backend server
                    float rewardCredit=Float.parseFloat(result);
                    rewardsBinding.rewardText.setText("Your Credits : "+rewardCredit);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (error != null) {
                    if (error.networkResponse != null) {
                        // A 400 is treated as having no credits and shows "Your Credits : 0", with
                        // no decimal because a literal is used.
                        if (error.networkResponse.statusCode == 400) {
                            rewardsBinding.rewardText.setText("Your Credits : 0");

                        } else if (error.networkResponse.statusCode == 401) {

                            // Removes the same session, location and filter keys as the menu
                            // screen, but this path neither empties the offer table nor shows a
                            // toast before sending the user to login.
                            edit = prefs.edit();
                            edit.remove("foodieid");  // will delete key name
                            edit.remove("token");
                            edit.remove("fName");
                            edit.remove("lName");
                            edit.remove("spinner");
                            edit.remove("place");
                            edit.remove("filter");
                            edit.remove("filterval");
                            edit.remove("radio");
                            edit.remove("latitude");
                            edit.remove("longitude");
                            edit.remove("place");
                            edit.remove("filter");
                            edit.remove("spinner");
                            edit.remove("kmvalue");
                            edit.remove("kmvaluemenu");
                            edit.remove("kmvaluegrocery");
                            edit.remove("filtertype");
                            edit.apply();
                            if (getActivity()!=null) {
                                getActivity().finish();
                                Intent intent = new Intent(
                                        getActivity(),
                                        LoginActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                        }
                    } else if (error instanceof NoConnectionError) {
                        if (getActivity()!=null) {
                            alertClass.noConnection(getActivity());
                        }


                    } else if (error instanceof TimeoutError) {
                        if (getActivity()!=null) {

                            alertClass.serverTimeOut(getActivity());
                        }


                    } else if (error instanceof ServerError) {
                        if (getActivity()!=null) {

                            alertClass.serverError(getActivity());
                        }


                    } else if (error instanceof NetworkError) {
                        if (getActivity()!=null) {
                            alertClass.networkError(getActivity());
                        }

                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(rewardRequest);
    }

    //Getting List Of Foodie Spent Reward
    private void getRewardSpentList() {
        // Uses the fixed details URL with nothing appended, authorised only by the same JWT
        // header.
        final JsonArrayRequest rewardRequest = new JsonArrayRequest(Request.Method.GET, ApiUrls.FOODIE_REWARDS_DETAILS, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                // View updates are skipped once the fragment is detached.
                if (getActivity()!=null) {
                    try {
                        if (response.length() > 0) {
                            rewardsBinding.noRewardList.setVisibility(View.GONE);
                            rewardsBinding.creditSpent.setVisibility(View.VISIBLE);
                            // Each object is turned back into a JSON string, and Gson maps its
                            // fields onto RewardEntry by name.
                            Gson gson = new GsonBuilder().create();
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject object = response.getJSONObject(i);
                                RewardEntry creditSpent = gson.fromJson(object.toString(), RewardEntry.class);
                                entries.add(creditSpent);
                            }
                            // A new adapter is created over the shared entries list, replacing any
                            // adapter already set on the list.
                            adapter = new RewardAdapter(entries, getActivity().getApplicationContext());
                            rewardsBinding.creditSpent.setAdapter(adapter);
                        } else {
                            // An empty array shows the no-rewards view and hides the list.
                            rewardsBinding.noRewardList.setVisibility(View.VISIBLE);
                            rewardsBinding.creditSpent.setVisibility(View.GONE);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (error != null) {
                    if (error.networkResponse != null) {
                        // A 400 is shown as an empty list; any other status, including 401, leaves
                        // both views as they are.
                        if (error.networkResponse.statusCode == 400) {
                            rewardsBinding.noRewardList.setVisibility(View.VISIBLE);
                            rewardsBinding.creditSpent.setVisibility(View.GONE);
                        }
                    } else if (error instanceof NoConnectionError) {
                        alertClass.noConnection(getActivity());

                    } else if (error instanceof TimeoutError) {
                        alertClass.serverTimeOut(getActivity());

                    } else if (error instanceof ServerError) {
                        alertClass.serverError(getActivity());

                    } else if (error instanceof NetworkError) {
                        alertClass.networkError(getActivity());
                    }
                }
            }
        }) {
            // Sends the same "JWT " plus token Authorization header as getFoodieReward, using the
            // token read in onCreateView.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        // Queued right after the credit request, with no ordering between the two callbacks.
        AppController.getInstance().addToRequestQueue(rewardRequest);
    }
}
