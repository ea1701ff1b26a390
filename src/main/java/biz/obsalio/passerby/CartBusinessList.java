/*
 * Shows the user's draft grocery baskets fetched from the server and lets the user open or delete
 * each one. onCreateView reads the login token from shared preferences, sets up the list and, when
 * online, shows a blocking progress dialog and calls getUserDraftList. That method sends an
 * authorized GET, turns each JSON draft with a positive item count into a CartEntry and installs a
 * new adapter whose click handlers lead to goto_draft or, after a confirmation dialog, to
 * deleteCart. deleteCart posts the draft id and, on status 200, removes the draft from the local
 * database and reloads the list.
 */
package biz.obsalio.passerby;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.commonadapters.CartBusinessListAdapter;
import biz.obsalio.passerby.commonmodel.CartEntry;
import biz.obsalio.passerby.grocery.GroceryTabView;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

//Lists the user's draft baskets, one entry per business
public class CartBusinessList extends Fragment {

    private RecyclerView businesslist_recylerview;
    private ImageView empty_cart;
    private TextView empty_cart_txt;
    private CartBusinessListAdapter adapter;
    /**
     * The one list object reused across reloads; the click handlers index into it by row position,
     * so its order must match the rows the adapter was built from.
     */
    private ArrayList<CartEntry> entries = new ArrayList<>();
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    /**
     * token is sent as "JWT " plus its value in the Authorization header of both requests; it is
     * an empty string when the preference is missing.
     */
    private String token,addId,foodieId;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private  DatabaseHelper db;
    private ProgressDialog progressDialog;
    /**
     * Status code of the latest delete response, written in parseNetworkResponse and read in that
     * request's onResponse; it is 0 until a first delete response arrives.
     */
    private int deleteStatus;
    private AlertClass alertClass =new AlertClass();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View cartBusinessLayout = inflater.inflate(R.layout.cart_business_list, container, false);
        if (getActivity() != null) {
            // myPrefs supplies the login token read just below.
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            db = new DatabaseHelper(getActivity());
            // The hub (AppHome) shows this list from its cart icon too; only HomeGrocery has the
            // toolbar and tabs to adjust.
            if (getActivity() instanceof HomeGrocery) {
                ((HomeGrocery) getActivity()).hideLocation_Home("Draft Orders");
                ((HomeGrocery) getActivity()).hideOrderTab();
            }
        }
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");
        // Kept for goto_draft, which replaces the groceryFrame content through this manager.
        fm = getFragmentManager();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...");
        // Back presses and outside touches cannot close the dialog, so it stays up until a
        // response handler dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        empty_cart = (ImageView) cartBusinessLayout.findViewById(R.id.empty_draft);
        empty_cart_txt =(TextView)cartBusinessLayout.findViewById(R.id.empty_cart_txt);
        businesslist_recylerview = (RecyclerView) cartBusinessLayout.findViewById(R.id.businesslist);
        businesslist_recylerview.setHasFixedSize(true);
        businesslist_recylerview.getItemAnimator().setChangeDuration(0);
        businesslist_recylerview.setItemAnimator(null);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        businesslist_recylerview.setLayoutManager(mLayoutManager);
        // checkConnection returns text, and only the string "true" counts as online; offline, no
        // request is made and only the no-internet alert is shown.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            progressDialog.show();
            getUserDraftList();
        }
        else {
            alertClass.noInternetAlert(getActivity());
        }
        return cartBusinessLayout;
    }

    /**
     * Rebuilds the list from the server. Clearing first keeps a reload after a delete from
     * duplicating rows; the shown list is told, so a deleted last draft does not stay on screen.
     */
    private void getUserDraftList() {
        if (entries.size() > 0) {
            entries.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
        String DRAFTLIST;
        // In the dynamic-link flow the request is narrowed to the linked business through a
        // business query parameter; otherwise all of the user's drafts are requested.
        if(Constants.IS_DYNAMIC_LINK_FLOW)
            DRAFTLIST = ApiUrls.GROCERY_DRAFT_GET+"?business="+Constants.DYNAMIC_LINK_BUSINESS_ID;
        else
            DRAFTLIST = ApiUrls.GROCERY_DRAFT_GET;

        JsonArrayRequest userDraftRequest = new JsonArrayRequest(Request.Method.GET,DRAFTLIST ,null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response != null) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            // An empty array goes to the else branch below, which shows the empty
                            // placeholders and, inside HomeGrocery, asks the activity to recheck
                            // its cart.
                            if (response.length() > 0) {
                                // A JSONException at any draft, such as a missing key, ends the
                                // loop; drafts added before it stay in entries, but the visibility
                                // and adapter steps below are skipped.
                                try {
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject object = response.getJSONObject(i);
                                        int totalitems = object.getInt("total_items");
                                        // Drafts with zero items are dropped; for example a
                                        // response of one draft with 0 items and one with 3 yields
                                        // a single entry, and a response of only empty drafts ends
                                        // with the placeholders shown.
                                        if(totalitems>0) {
                                            String draftid = object.getString("draft_id");
                                            String businessid = object.getString("grocery_id");
                                            String addressid = object.getString("address_id");
                                            String businessname = object.getString("grocery_name");
                                            String address = object.getString("address");
                                            double minbill = object.getDouble("minimum_bill");
                                            // total_price is read as a string and parsed with
                                            // Float.parseFloat, while minimum_bill is read
                                            // directly as a JSON number.
                                            float price = Float.parseFloat(object.getString("total_price"));
                                            String address_type = object.getString("address_type");
                                            CartEntry cartEntry = new CartEntry();
                                            cartEntry.setDraftId(draftid);
                                            cartEntry.setBusinessid(businessid);
                                            cartEntry.setAddressId(addressid);
                                            cartEntry.setBusinessName(businessname);
                                            cartEntry.setAddressline(address);
                                            cartEntry.setCartItemsCount(totalitems);
                                            cartEntry.setBusinessMinBill(minbill);
                                            cartEntry.setCartItemsTotal(price);
                                            cartEntry.setAddressType(address_type);
                                            entries.add(cartEntry);
                                        }
                                    }
                                    // Placeholders are shown only when no draft survived the
                                    // item-count filter.
                                    if (entries.size() >0) {
                                        empty_cart.setVisibility(View.GONE);
                                        empty_cart_txt.setVisibility(View.GONE);
                                    } else {
                                        empty_cart.setVisibility(View.VISIBLE);
                                        empty_cart_txt.setVisibility(View.VISIBLE);
                                    }
                                    // The adapter needs the activity as context, so it is built
                                    // only while attached; each reload installs a new adapter and
                                    // a new click listener.
                                    if (getActivity() != null) {
                                        adapter = new CartBusinessListAdapter(entries, getActivity());
                                        businesslist_recylerview.setAdapter(adapter);
                                        adapter.OnItemClickListener(new CartBusinessListAdapter.OnItemClick() {
                                            @Override
                                            public void itemclick(int position) {
                                                // position indexes entries directly, which holds
                                                // because the adapter was built from this same list.
                                                String businessid = entries.get(position).getBusinessid();
                                                String businessname = entries.get(position).getBusinessName();
                                                String shopaddressid = entries.get(position).getShopAddressId();
                                                String addressid = entries.get(position).getAddressId();
                                                // The draft's delivery address is made primary in
                                                // the local database before the draft is opened, and
                                                // its id is also passed on to goto_draft.
                                                db.makeMapAddressPrimary(addressid);
                                                // Every row here is a grocery draft, so the store
                                                // type is always GROCERY.
                                                goto_draft("GROCERY",businessid,businessname,addressid);
                                            }
                                            @Override
                                            public void deleteclick(final int position) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                builder.setTitle("Message");
                                                builder.setMessage("Are you sure to delete item's of " + entries.get(position).getBusinessName());
                                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The entry is read when Yes is pressed, not when
                                                        // the dialog opens, so its draft, business and
                                                        // address ids come from entries at that moment.
                                                        String draft_id = entries.get(position).getDraftId();
                                                        String businessid = entries.get(position).getBusinessid();
                                                        String addressid = entries.get(position).getAddressId();
                                                        deleteCart(draft_id,businessid,addressid);
                                                    }
                                                });
                                                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                builder.show();
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (getActivity() != null) {
                                    if (progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    if (getActivity() instanceof HomeGrocery)
                                        ((HomeGrocery) getActivity()).checkcart();
                                }
                                empty_cart.setVisibility(View.VISIBLE);
                                empty_cart_txt.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load only closes the dialog; entries stays empty after the clearing at
                // the top, and the placeholders keep their last visibility.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A fresh header map is built for each call, carrying only the authorization
                // header.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        // The request runs on the app-wide Volley queue and its listeners run later on the main
        // thread, so this method returns before any drafts arrive.
        AppController.getInstance().addToRequestQueue(userDraftRequest);
    }


    /**
     * draftid goes in the JSON body; businessid and addressid are not sent and serve only to
     * remove the matching local draft after a successful delete.
     */
    private void deleteCart(final String draftid, final String businessid, final String addressid) {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("draft_id",draftid);

        } catch (JSONException e) {
            // JSONObject.put declares a checked JSONException, and this catch only satisfies it.
            e.printStackTrace();
        }
        JsonObjectRequest deletedraftRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.GROCERY_DRAFT_DELETE, jsonobject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only an HTTP 200 removes the local draft and reloads the list, here on
                        // the main thread that owns the list.
                        if(deleteStatus==200){
                            db.deletItemFromActiveDraft(businessid,addressid);
                            getUserDraftList();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed delete shows a generic error and leaves the local database and the
                // shown list as they were.
                if (getActivity() != null)
                    alertClass.something_wrong(getActivity());
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // This runs before the listeners and keeps the status for onResponse.
                deleteStatus = response.statusCode;
                // The parsed body is still returned, so the normal listener flow continues after
                // the status is saved.
                return super.parseNetworkResponse(response);
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(deletedraftRequest);
    }

    /**
     * Opens one draft: from AppHome it restarts in HomeGrocery with the draft ids in the intent,
     * and elsewhere it swaps GroceryTabView into groceryFrame with the same ids as arguments.
     */
    private void goto_draft(String storetype, String shopId, String shopName, String addressid) {

        if (storetype.equals("RESTAURANT")) {
            if(getActivity()!=null) {
                getActivity().finish();
                Intent intent = new Intent(getActivity(), HomeDeliveryApp.class);
                intent.putExtra("business_id", shopId);
                intent.putExtra("business_name", shopName);
                intent.setAction("REST_DRAFT");
                getActivity().startActivity(intent);
            }
        } else if (storetype.equals("GROCERY")) {
            if (getActivity() instanceof AppHome) {
                // From the hub's cart the draft opens in the grocery section, which shows it for
                // the action GROCERY_DRAFT.
                getActivity().finish();
                // finish only schedules the hub's end, so getActivity still serves as context for
                // this intent and for startActivity below, and back will not return to the hub.
                Intent intent = new Intent(getActivity(), HomeGrocery.class);
                intent.putExtra("business_id", shopId);
                intent.putExtra("business_name", shopName);
                intent.putExtra("addressId", addressid);
                intent.setAction("GROCERY_DRAFT");
                getActivity().startActivity(intent);
            } else if(getActivity()!=null) {
                GroceryTabView shopFrag = new GroceryTabView();
                Bundle bundle = new Bundle();
                // The keys shopId, addressId and shopName carry the ids and name of the tapped
                // draft into the new fragment.
                bundle.putString("shopId", shopId);
                bundle.putString("addressId",addressid);
                bundle.putString("shopName", shopName);
                // isDynamic is always false when a draft is opened from this list.
                bundle.putBoolean("isDynamic",false);
                shopFrag.setArguments(bundle);
                ft = fm.beginTransaction();
                ft.replace(R.id.groceryFrame, shopFrag);
                // The fragment still in groceryFrame is looked up before commit, and its toString
                // names the back-stack entry; pressing back reverses the replace.
                Fragment fragment = fm.findFragmentById(R.id.groceryFrame);
                ft.addToBackStack(fragment.toString());
                ft.commit();
            }
        }
    }
}
