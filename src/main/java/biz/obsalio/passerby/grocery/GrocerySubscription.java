/*
 * Lists the customer's grocery subscriptions and opens a detail screen for the one tapped.
 * onCreateView sets up the host activity's header, preferences and views; onResume, which runs
 * after it, either rebinds entries already held or calls getSubscription. That request fills
 * entries from a JSON array and calls setAdapter, whose click handler replaces the grocery frame
 * with GrocerySubscriptionDetail and keeps this fragment on the back stack. A 401 response clears
 * the stored token and sends the user to LoginActivity; other failures without a response show an
 * alert chosen by error type.
 */
package biz.obsalio.passerby.grocery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.groceryadapter.GrocerySubscriptionAdapter;
import biz.obsalio.passerby.grocery.modelgrocery.SubscirptionEntry;
import biz.obsalio.passerby.login.LoginActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;

public class GrocerySubscription extends Fragment
{

    private RecyclerView subscription_recylerview;
    private GrocerySubscriptionAdapter adapter;
    private DatabaseHelper db;
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    private String order_id,foodie_id,myToken;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private AlertDialog alertDialog;
    private TextView noSub;
    private TextView subscription_header;
    private Typeface boldtype;
    private AlertClass alert=new AlertClass();

    /**
     * Kept on the fragment instance rather than the view, so it survives the view being rebuilt on
     * return from the detail and lets onResume rebind without a request.
     */
    private ArrayList<SubscirptionEntry> entries=new ArrayList<>();

    /**
     * When a list is already loaded, for example on return from the detail, it is bound again
     * without a request. The fetch runs only while nothing is held, and onResponse replaces
     * any entries already held, so they are not duplicated.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            if (adapter != null && !entries.isEmpty()) {
                setAdapter();
            }
            else {
                getSubscription();
            }

        }
        
    }

    public GrocerySubscription() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grocery_subscription, container, false);
        // The host activity is cast to HomeGrocery, so hosting this fragment in any other activity
        // throws ClassCastException here.
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);


            ((HomeGrocery) getActivity()).hideLocation_Home("My Subscriptions");

            ((HomeGrocery) getActivity()).hideOrderTab();

        }


        // setAdapter uses this manager, so the detail fragment replaces this one in the same
        // container.
        fm=getFragmentManager();
        foodie_id = prefs.getString("foodieid", "");
        myToken = prefs.getString("token", "empty");

        alertDialog=new AlertDialog.Builder(getActivity()).create();
        db = new DatabaseHelper(getActivity());
        noSub=view.findViewById(R.id.noSubscriptions);
        subscription_header=view.findViewById(R.id.sub_head);
        boldtype= Typeface.createFromAsset(getActivity().getAssets(),"fonts/copperplate.ttf");
        subscription_header.setTypeface(boldtype);
        subscription_recylerview = (RecyclerView) view.findViewById(R.id.subscription_recyler);
        subscription_recylerview.setHasFixedSize(true);
        // The change duration is set and then the animator is removed entirely, so in effect item
        // changes and updates are not animated at all.
        subscription_recylerview.getItemAnimator().setChangeDuration(0);
        subscription_recylerview.setItemAnimator(null);
        subscription_recylerview.setLayoutManager(new LinearLayoutManager(getActivity()));


        return view;

    }



    private void getSubscription(){


        JsonArrayRequest jsonArrayRequest= new JsonArrayRequest(Request.Method.GET, ApiUrls.GROCERY_SUBSCRIPTION, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getActivity() != null) {
                    if (response != null) {
                        // A non-empty array replaces entries; an empty one only shows the
                        // no-subscriptions text and leaves entries and any adapter as they were.
                        if (response.length() > 0) {
                            noSub.setVisibility(View.GONE);
                            subscription_recylerview.setVisibility(View.VISIBLE);
                            entries.clear();
                            for (int i = 0; i < response.length(); i++) {
                                // The try sits inside the loop, so an element missing "grocery",
                                // "id", "name" or "subscription" is skipped and the remaining
                                // elements still load.
                                try {
                                    SubscirptionEntry entry = new SubscirptionEntry();

                                    JSONObject subscription_object = response.getJSONObject(i);
                                    JSONObject business_object = subscription_object.getJSONObject("grocery");
                                    entry.setBusiness_id(business_object.getString("id"));
                                    entry.setBusiness_name(business_object.getString("name"));
                                    entry.setSubscription_status(subscription_object.getString("subscription"));
                                    entries.add(entry);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            setAdapter();
                        } else {
                            noSub.setVisibility(View.VISIBLE);
                            subscription_recylerview.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network response means the server replied; only status 401 is acted on, so
                // other HTTP error codes show nothing.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401) {
                        if (getActivity() != null) {
                            // Removing token and whoAmI ends the stored session before the
                            // activity closes and LoginActivity opens with a fade.
                            edit = prefs.edit();
                            edit.remove("token");
                            edit.remove("whoAmI");
                            edit.apply();
                            getActivity().finish();
                            Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                }
                else {
                    // Without a response the error class picks the alert; a VolleyError of any
                    // other class shows nothing.
                    if (error instanceof NoConnectionError) {
                        if (getActivity() != null) {
                            alert.noConnection(getActivity());
                        }
                    }
                    else if (error instanceof TimeoutError) {
                        if (getActivity() != null) {
                            alert.serverTimeOut(getActivity());
                        }
                    }
                    else if (error instanceof ServerError) {
                        if (getActivity() != null) {
                            alert.serverError(getActivity());
                        }
                    }
                    else if (error instanceof NetworkError) {
                        if (getActivity() != null) {
                            alert.networkError(getActivity());
                        }
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> mheaders = new HashMap<>();
                // Only the Authorization header is sent, in the form "JWT <token>".
                mheaders.put("Authorization", "JWT " + myToken);
                return mheaders;

            }
        };

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);





    }

    /**
     * Called both from onResume and after a fetch, each time building a new adapter over the
     * shared entries list and attaching the click handler.
     */
    private void setAdapter(){
        if (getActivity() != null) {
            adapter = new GrocerySubscriptionAdapter(getActivity().getApplicationContext(), entries);
            subscription_recylerview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.OnItemClickListener(new GrocerySubscriptionAdapter.OnItemClick() {
                @Override
                public void itemclick(int position) {

                    GrocerySubscriptionDetail detail=new GrocerySubscriptionDetail();
                    Bundle b=new Bundle();
                    // position indexes entries, the same list the adapter shows, and the business
                    // id is passed to the detail under the key "groid".
                    b.putString("groid",entries.get(position).getBusiness_id());
                    detail.setArguments(b);
                    ft=fm.beginTransaction();
                    ft.replace(R.id.groceryFrame,detail);

                    // The replace takes effect only at commit, so this lookup still finds the
                    // fragment now in groceryFrame, and its toString names the back stack entry
                    // that Back returns to.
                    Fragment f=fm.findFragmentById(R.id.groceryFrame);

                    ft.addToBackStack(f.toString());
                    ft.commit();

                }
            });
        }
    }





}
