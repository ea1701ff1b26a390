/*
 * Fragment that lists the user's home-delivery draft carts, one row per restaurant and address.
 * onCreateView reads the stored token, sets up the list and, when a connection is reported, shows
 * a blocking progress dialog and calls getHomeDeliveryDraft. That method fetches drafts with an
 * authorised GET, keeps only drafts with positive total_items in the shared entries list, and
 * binds them to a new CartBusinessListAdapter. The adapter's callbacks either open the draft in
 * RestItemTabView through goto_draft or confirm and call deleteCart. deleteCart posts the draft id
 * and, on status 200, removes the local draft and reloads the list on the main thread.
 */
package biz.obsalio.passerby.homedelivery;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonadapters.CartBusinessListAdapter;
import biz.obsalio.passerby.commonmodel.CartEntry;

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

public class CartHomeDelivery extends Fragment {

    private RecyclerView businesslist_recylerview;
    private CartBusinessListAdapter adapter;
    /**
     * Reused across reloads: getHomeDeliveryDraft clears and refills it, and the adapter and click
     * handlers index into it by position, so it should only change on the main thread.
     */
    private ArrayList<CartEntry> entries = new ArrayList<>();
    private AlertClass alertClass = new AlertClass();
    private ProgressDialog progressDialog;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private ImageView empty_cart;
    private TextView empty_cart_txt;
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    private String token;
    private String foodieId;
    private String addId;
    private DatabaseHelper db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cart_home_delivery, container, false);


        // The host activity is cast to HomeDeliveryApp, so this fragment only works inside that
        // activity.
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            db=new DatabaseHelper(getActivity());
            ((HomeDeliveryApp) getActivity()).hideLocation_HomeDelivery("Draft Orders");
            ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
        }
        // The stored token is sent in the Authorization header of both requests this fragment
        // makes.
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");
        fm = getFragmentManager();

        // The dialog cannot be cancelled or dismissed by touch, so it stays up until a response or
        // error listener dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        empty_cart =  view.findViewById(R.id.empty_draft);
        empty_cart_txt =  view.findViewById(R.id.empty_cart_txt);
        businesslist_recylerview = view.findViewById(R.id.draft_list);
        businesslist_recylerview.setHasFixedSize(true);

        // The change animation is zeroed and then the animator is removed entirely, so rebuilding
        // the list after a delete shows no item animations.
        businesslist_recylerview.getItemAnimator().setChangeDuration(0);
        businesslist_recylerview.setItemAnimator(null);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        businesslist_recylerview.setLayoutManager(layoutManager);

        // checkConnection returns a String that is compared to "true"; any other value shows the
        // no-internet alert and sends no request.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            progressDialog.show();
            getHomeDeliveryDraft();

        } else {
            alertClass.noInternetAlert(getActivity());
        }
        return view;
    }

    private void getHomeDeliveryDraft() {

        // Clearing first keeps a reload, such as the one after a delete, from appending duplicates
        // of the previous rows.
        if (entries.size() > 0) {
            entries.clear();
        }

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.HOME_DELIVERY_DRAFT_GET, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (response != null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // An empty array shows the empty-cart views and calls the activity's
                    // checkcart. A non-empty array whose drafts all have zero items also ends with
                    // the empty views, through the check below, but does not call checkcart.
                    if (response.length() > 0) {

                        // A JSONException from a missing key or wrong type stops the loop; rows
                        // added before it stay in entries, but the adapter is not set because the
                        // binding follows inside the same try.
                        try {
                            for (int i = 0; i < response.length(); i++) {

                                JSONObject jsonObject = response.getJSONObject(i);

                                int items = jsonObject.getInt("total_items");

                                // Drafts with 0 or fewer items are skipped, so a response of one
                                // draft with total_items 0 and one with 3 yields a single row.
                                if (items>0){
                                    CartEntry entry = new CartEntry();

                                    entry.setDraftId(jsonObject.getString("draft_id"));
                                    entry.setBusinessid(jsonObject.getString("restaurant_id"));
                                    entry.setAddressId(jsonObject.getString("address_id"));
                                    entry.setBusinessName(jsonObject.getString("restaurant_name"));
                                    entry.setAddressline(jsonObject.getString("address"));

                                    entry.setCartItemsCount(jsonObject.getInt("total_items"));
                                    entry.setBusinessMinBill(jsonObject.getDouble("minimum_bill"));
                                    // total_price arrives as a string and is parsed with
                                    // Float.parseFloat, while minimum_bill is read directly as a
                                    // double.
                                    entry.setCartItemsTotal(Float.parseFloat(jsonObject.getString("total_price")));
                                    entry.setAddressType(jsonObject.getString("address_type"));
                                    entries.add(entry);
                                }

                            }

                            if (entries.size() > 0) {
                                empty_cart.setVisibility(View.GONE);
                                empty_cart_txt.setVisibility(View.GONE);
                            } else {
                                empty_cart.setVisibility(View.VISIBLE);
                                empty_cart_txt.setVisibility(View.VISIBLE);
                            }
                            // A new adapter is created on every load instead of updating the old
                            // one, and its callbacks read the freshly filled entries list by
                            // position.
                            if (getActivity() != null) {
                                adapter = new CartBusinessListAdapter(entries, getActivity());
                                businesslist_recylerview.setAdapter(adapter);

                                adapter.OnItemClickListener(new CartBusinessListAdapter.OnItemClick() {
                                    @Override
                                    public void itemclick(int position) {

                                        String businessid = entries.get(position).getBusinessid();
                                        String businessName = entries.get(position).getBusinessName();
                                        entries.get(position).getShopAddressId();
                                        String addId = entries.get(position).getAddressId();

                                        db.makeMapAddressPrimary(addId);

                                        goto_draft("GROCERY", businessid, businessName, addId);

                                    }

                                    @Override
                                    public void deleteclick(final int position) {

                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                        alertDialogBuilder.setTitle("Message");
                                        alertDialogBuilder
                                                .setMessage("Are you sure to delete item's of " + entries.get(position).getBusinessName())
                                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // These values are read when Yes is tapped, not when
                                                        // the dialog opens, using the position captured by
                                                        // the callback.
                                                        String draftId = entries.get(position).getDraftId();
                                                        String restaurantId = entries.get(position).getBusinessid();
                                                        String addressId = entries.get(position).getAddressId();
                                                        deleteCart(draftId, restaurantId, addressId);
                                                    }
                                                });

                                        // No only closes the dialog; nothing is sent and the local
                                        // draft stays.
                                        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.show();

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (getActivity() != null) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            ((HomeDeliveryApp) getActivity()).checkcart();

                        }

                        empty_cart.setVisibility(View.VISIBLE);
                        empty_cart_txt.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed load only the dialog is closed; entries has already been cleared and
                // no alert is shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        // Volley delivers listener callbacks on the main thread, so the view and entries changes
        // inside them need no extra posting.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * The addressId argument is stored under "addressId".
     */
    private void goto_draft(String type, String restId, String businessName, String addressId) {

        RestItemTabView itemlist = new RestItemTabView();
        Bundle bundle = new Bundle();
        bundle.putString("restId", restId);
        bundle.putString("addressId", addressId);
        bundle.putBoolean("isDynamic", false);
        itemlist.setArguments(bundle);
        ft = fm.beginTransaction();
        ft.replace(R.id.homedeliveryFrame, itemlist);
        // The current fragment is looked up after the replace is queued but before commit, so it
        // is still this list; its toString names the back-stack entry, and Back returns here.
        Fragment fragment = fm.findFragmentById(R.id.homedeliveryFrame);
        ft.addToBackStack(fragment.toString());
        ft.commit();

    }

    private void deleteCart(final String draftId, final String restaurantId, final String addressId) {

        // The body carries only draft_id; restaurantId and addressId are used only for the local
        // database delete.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("draft_id",draftId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.HOME_DELIVERY_DRAFT_DELETE, jsonObject, new Response.Listener<JSONObject>() {
            // Nothing happens here, because the success work is done in parseNetworkResponse
            // before any listener runs.
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failure, a generic alert is shown only while the fragment is attached; the
                // local draft is kept.
                if (getActivity() != null)
                    alertClass.something_wrong(getActivity());
            }
        }) {
            // This runs on a Volley network thread before any listener is called. Only status 200
            // triggers the local delete and refresh; every other status leaves both the database
            // and the list unchanged. The refresh empties the list the adapter shows, so it is
            // posted to the main thread.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                // On success, drop the local draft and reload the list
                if (response.statusCode == 200){
                    // Runs on the network thread before the reload is posted, so the local delete
                    // is complete when the list refreshes.
                    db.deletItemFromActiveDraft(restaurantId,addressId);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The reload does not show the progress dialog, so the list updates in
                            // place once the GET returns.
                            getHomeDeliveryDraft();
                        }
                    });
                }
                // The body is parsed only after the local delete. A 200 reply with a body that is
                // not valid JSON therefore still deletes and reloads, while the error listener
                // shows the alert.
                return super.parseNetworkResponse(response);

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }
}
