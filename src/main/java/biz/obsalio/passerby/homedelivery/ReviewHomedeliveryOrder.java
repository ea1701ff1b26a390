/*
 * Shows the review screen for a home-delivery draft order. It fetches the draft from the server,
 * lists its items with a running item count and price total, and lets the user change quantities
 * or go on to the draft screen. reviewCurrentOrder is the hub: each quantity change, removal or
 * keep is posted to the server, and a 200 reply calls reviewCurrentOrder again, which clears and
 * rebuilds the three lists, the adapter and the total. Items the reply flags as modified or
 * deleted are confirmed in dialogs, and local draft rows in DatabaseHelper are updated next to
 * each server post. Status codes captured in parseNetworkResponse decide whether each response
 * handler acts.
 */
package biz.obsalio.passerby.homedelivery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.databinding.ReviewHomedeliveryOrderBinding;
import biz.obsalio.passerby.grocery.MyGroceryOrders;
import biz.obsalio.passerby.grocery.groceryadapter.DraftItemsAdapter;
import biz.obsalio.passerby.grocery.groceryadapter.ModifiedItemsAdapter;
import biz.obsalio.passerby.grocery.modelgrocery.ReviewItemsEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

/**
 * Must be hosted by HomeDeliveryApp, because onCreateView casts getActivity() to it to hide the
 * location bar and the order tab.
 */
public class ReviewHomedeliveryOrder extends Fragment {

    AlertClass alertClass=new AlertClass();
    /**
     * Both are reassigned before each navigation, and a new transaction is begun every time
     * because a committed FragmentTransaction cannot be committed again.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;
    private DatabaseHelper db;
    /**
     * Shop id from the "grocery_id" argument. It is sent as restaurant_id in the review query and
     * as grocery_id in draft posts, and it keys the local cache cleared when an edit is cancelled.
     */
    String groceryId;
    /**
     * Sent as "JWT " plus this value in the Authorization header of every request. It is an empty
     * string when the preferences hold no token.
     */
    String token;
    /**
     * Set in parseNetworkResponse on Volley's worker thread before the reply is delivered to
     * onResponse on the main thread, so onResponse can test it.
     */
    private int draftSuccessCode;
    /**
     * The HTTP status of the latest keep or quantity change, written in parseNetworkResponse.
     */
    private int draftChangeCode;
    DraftItemsAdapter draftItemsAdapter;
    /**
     * Filled from the reply's "200" array and passed to the adapter. The plus and minus handlers
     * edit its entries in place, and every reload clears and refills it.
     */
    private ArrayList<ReviewItemsEntry> draftItemslist = new ArrayList<>();
    private ProgressDialog progressDialog;
    ReviewHomedeliveryOrderBinding reviewHDBinding;
    /**
     * Entries from the reply's "201" array, each carrying item id, name, price and draft id for
     * the modified-items dialog.
     */
    private ArrayList<ReviewItemsEntry> modifiedItemsList=new ArrayList<>();
    /**
     * Entries from the reply's "202" array, holding only item id and name, which the
     * unavailable-items dialog lists by name.
     */
    private ArrayList<ReviewItemsEntry> deletedItemsList=new ArrayList<>();
    String addressId;
    private MapAddressEntry getAddressInfo;
    /**
     * Stays empty for a new order. A non-empty "order_id" argument switches the back key to the
     * cancel-edit prompt.
     */
    String orderId ="";
    private SharedPreferences prefs;

    /**
     * Builds the view, shows the progress dialog, fills the address and, when arguments are
     * present and the network is up, starts the first review fetch. It also wires the back key and
     * the draft button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        reviewHDBinding=DataBindingUtil.inflate(inflater, R.layout.review_homedelivery_order, container, false);
        View rootView=reviewHDBinding.getRoot();
        // The root must be focusable and focused to receive the key events that the back-key
        // listener below depends on.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        fm=getFragmentManager();
        db=new DatabaseHelper(getActivity());
        ((HomeDeliveryApp)getActivity()).hideLocation_HomeDelivery("Prepare Order");
        ((HomeDeliveryApp)getActivity()).hideOrderTab_HD();
        prefs=getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token=prefs.getString("token","");
        token=prefs.getString("token","");
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait....");
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog stays up until setCountTotalTemporary computes the first total or the review
        // request fails.
        progressDialog.show();
        reviewHDBinding.reviewItemsList.setHasFixedSize(true);
        reviewHDBinding.reviewItemsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // NetworkStatus reports the connection as a string, and only the exact text "true" starts
        // the fetch.
        String netStatus = NetworkStatus.checkConnection(getActivity());
        // The address comes from the local database, so it is filled even when no arguments were
        // passed.
        setDeliveryAddress();
        // Without arguments no ids are read and no fetch is started.
        if(getArguments()!=null && getActivity()!=null){
            ((HomeDeliveryApp)getActivity()).hideOrderTab_HD();
            prefs=getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            groceryId=getArguments().getString("grocery_id");
            addressId=getArguments().getString("address_id");
            orderId=getArguments().getString("order_id");
            if(netStatus.equals("true")) {
                reviewCurrentOrder(groceryId,addressId);
            }else {
                alertClass.noInternetAlert(getActivity());
            }
        }
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled. Returning true consumes it so the
                // activity does not pop its own stack, while every other key event returns false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // An empty orderId means a new order, so back returns to the shop's item tabs
                    // with the stored shop name. Otherwise the user is asked whether to drop the
                    // edit.
                    if(orderId.equals("")){
                        if(getActivity()!=null) {
                            String rest_names = prefs.getString("shopName", "");
                            RestItemTabView innerFrag = new RestItemTabView();
                            Bundle bundle = new Bundle();
                            bundle.putString("restId", groceryId);
                            bundle.putString("restName", rest_names);
                            bundle.putString("addressId",addressId);
                            bundle.putBoolean("isDynamic",false);
                            innerFrag.setArguments(bundle);
                            ft = fm.beginTransaction();
                            ft.replace(R.id.homedeliveryFrame, innerFrag);
                            // The fragment is looked up before commit, so the back-stack name
                            // comes from the review screen being replaced.
                            Fragment f = fm.findFragmentById(R.id.homedeliveryFrame);
                            ft.addToBackStack(f.toString());
                            ft.commit();
                        }
                    }else{
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Do you want to cancel Edit Order ?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if(getActivity()!=null) {
                                    dialog.dismiss();
                                    // Clears the locally cached draft for this shop before the
                                    // orders list is shown, so the abandoned edit does not
                                    // persist.
                                    db.removeCurrentCache(groceryId);
                                    fm = getFragmentManager();
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.groceryFrame, new MyGroceryOrders());
                                    ft.commit();
                                }
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                    return true;
                }
                return false;
            }
        });
        // The draft id comes from the first loaded item, so this button relies on the list already
        // holding at least one entry. order_id is passed empty.
        reviewHDBinding.goToHDDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeDeliveryDraft homeDeliveryDraft=new HomeDeliveryDraft();
                Bundle bundle=new Bundle();
                bundle.putString("business_id",groceryId);
                bundle.putString("addressId",addressId);
                bundle.putString("order_id","");
                bundle.putString("draft_id",draftItemslist.get(0).getDraftId());
                homeDeliveryDraft.setArguments(bundle);
                fm=getFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame,homeDeliveryDraft);
                ft.commit();
            }
        });
        return rootView;
    }

    private void setDeliveryAddress() {
        getAddressInfo= db.getMapAddressInfo();
        reviewHDBinding.deliveryTo.setText(getAddressInfo.getType());
        reviewHDBinding.deliveryAddress.setText(getAddressInfo.getAddress_line1()+", "+getAddressInfo.getAddress_line2()+", "+getAddressInfo.getLocality()+", Pune "+getAddressInfo.getPincode());
    }

    /**
     * Fetches the review and routes its three arrays: "200" fills the visible list, "201" and
     * "202" feed the confirmation dialogs. Every quantity, remove and keep path ends by calling
     * this again.
     */
    private void reviewCurrentOrder(final String business_id, final String addressId) {
        // Clearing first makes each reload replace the lists instead of appending duplicates.
        if(draftItemslist.size()>0){
            draftItemslist.clear();
        }
        if(modifiedItemsList.size()>0){
            modifiedItemsList.clear();
        }
        if(deletedItemsList.size()>0){
            deletedItemsList.clear();
        }
        // Ids are appended to the query string as given, with no encoding.
        String business_draft_url=ApiUrls.HOME_DELIVERY_REVIEWORDER+"?restaurant_id="+business_id+"&address_id="+addressId;
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, business_draft_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A success reply with any status other than 200 is ignored, leaving the screen as
                // it was.
                if(draftSuccessCode==200) {
                    if(response!=null) {
                        try {
                            // getJSONArray throws when the key is missing, so the catch below then
                            // also skips the "201" and "202" arrays.
                            JSONArray jsonArray_200 = response.getJSONArray("200");
                            if(jsonArray_200!=null) {
                                if (jsonArray_200.length() > 0) {
                                    for (int i = 0; i < jsonArray_200.length(); i++) {
                                        ReviewItemsEntry reviewItemsEntry = new ReviewItemsEntry();
                                        JSONObject jsonObject = jsonArray_200.getJSONObject(i);
                                        // The shop name is read from the first entry only.
                                        if(i==0){
                                            reviewHDBinding.vendorName.setText(jsonObject.getString("restaurant_name"));
                                        }
                                        reviewItemsEntry.setDraftId(jsonObject.getString("drafts_id"));
                                        reviewItemsEntry.setItem_id(jsonObject.getString("item_id"));
                                        reviewItemsEntry.setItem_name(jsonObject.getString("item_name"));
                                        reviewItemsEntry.setItem_quantity(jsonObject.getString("item_quantity"));
                                        reviewItemsEntry.setItem_price(jsonObject.getString("item_price"));
                                        reviewItemsEntry.setItem_discounted_price(jsonObject.getString("discount_on_item"));
                                        // The check reads "discounted_rate" but multiplies
                                        // "discount_on_item". For example, quantity "2" and
                                        // discount_on_item "45.5" give a single total of 91.0.
                                        if(!jsonObject.getString("discounted_rate").equals("0.0")) {
                                            reviewItemsEntry.setItem_single_total(Integer.parseInt(jsonObject.getString("item_quantity")) * Float.parseFloat(jsonObject.getString("discount_on_item")));
                                        }else {
                                            // The list-price total is rounded to two decimals
                                            // through Locale.US formatting, so a comma decimal
                                            // separator cannot break parseFloat. For example, 3 ×
                                            // 33.333 = 99.999 becomes "100.00" and then 100.0.
                                            reviewItemsEntry.setItem_single_total(Float.parseFloat(String.format(Locale.US, "%.2f", Integer.parseInt(jsonObject.getString("item_quantity")) * Float.parseFloat(jsonObject.getString("item_price")))));
                                        }
                                        reviewItemsEntry.setItem_image_url(jsonObject.getString("item_image"));
                                        reviewItemsEntry.setItem_generic_image_url(jsonObject.getString("generic_image_url"));
                                        draftItemslist.add(reviewItemsEntry);
                                    }
                                    // A new adapter is built on every reload, so the click
                                    // listener below is registered again each time.
                                    draftItemsAdapter = new DraftItemsAdapter(getActivity(), draftItemslist);
                                    reviewHDBinding.reviewItemsList.setAdapter(draftItemsAdapter);
                                    draftItemsAdapter.notifyDataSetChanged();
                                    // Computes the footer total and dismisses the progress dialog.
                                    setCountTotalTemporary(draftItemslist);
                                    draftItemsAdapter.OnItemClickListener(new DraftItemsAdapter.OnItemClick() {
                                        @Override
                                        public void addclick(int position) {
                                            // The plus handler raises the quantity by one, updates
                                            // the local row and posts the new quantity. The total
                                            // is recomputed at once from the local list, before
                                            // the server-driven reload replaces it.
                                            if(getActivity()!=null && draftItemslist!=null && draftItemslist.size()>0) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.show();
                                                    }
                                                });
                                                // Quantities must be integer strings here. "3"
                                                // becomes 4, while a value such as "3.0" would make
                                                // parseInt throw.
                                                int item_quant = Integer.parseInt(draftItemslist.get(position).getItem_quantity()) + 1;
                                                draftItemslist.get(position).setItem_quantity(String.valueOf(item_quant));
                                                String item_id = draftItemslist.get(position).getItem_id();
                                                String item_quantity = draftItemslist.get(position).getItem_quantity();
                                                db.updateItem(item_id, item_quantity, addressId);
                                                // The third argument is false for additions and true
                                                // for subtractions.
                                                removeFromDraft(item_id, item_quant, false);
                                                setCountTotalTemporary(draftItemslist);
                                            }
                                        }
                                        @Override
                                        public void subclick(int position) {
                                            if(getActivity()!=null && draftItemslist!=null && draftItemslist.size()>0) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.show();
                                                    }
                                                });
                                                // The minus handler lowers the quantity by one. At 0
                                                // the local draft row is deleted, otherwise it is
                                                // updated. In both cases the new quantity, including
                                                // 0, is posted so the server drops or adjusts the
                                                // item.
                                                int item_quant = Integer.parseInt(draftItemslist.get(position).getItem_quantity()) - 1;
                                                draftItemslist.get(position).setItem_quantity(String.valueOf(item_quant));
                                                String item_id = draftItemslist.get(position).getItem_id();
                                                String item_quantity = draftItemslist.get(position).getItem_quantity();
                                                if (item_quant == 0) {
                                                    db.deletItemDraft(item_id, business_id, addressId);
                                                    removeFromDraft(item_id, item_quant, true);
                                                } else {
                                                    db.updateItem(item_id, item_quantity, addressId);
                                                    removeFromDraft(item_id, item_quant, true);
                                                }
                                                // The entry just set to 0 stays in the list until
                                                // the reload and adds nothing to the total
                                                // meanwhile.
                                                setCountTotalTemporary(draftItemslist);
                                            }
                                        }
                                    });
                                } else {
                                    // An empty "200" array means nothing is left to review, so the
                                    // screen returns to the shop's item tabs. The "201" and "202"
                                    // arrays are still read afterwards.
                                    if(getActivity()!=null) {
                                        String rest_names = prefs.getString("shopName", "");
                                        RestItemTabView restItemTabView = new RestItemTabView();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("restId", business_id);
                                        bundle.putString("restName", rest_names);
                                        bundle.putString("addressId",addressId);
                                        bundle.putBoolean("isDynamic",false);
                                        restItemTabView.setArguments(bundle);
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.homedeliveryFrame, restItemTabView);
                                        Fragment f = fm.findFragmentById(R.id.homedeliveryFrame);
                                        ft.addToBackStack(f.toString());
                                        ft.commit();
                                    }
                                }
                            }
                            // A missing "201" key throws and skips the "202" parsing and the
                            // prompts that follow.
                            JSONArray jsonArray_201 = response.getJSONArray("201");
                            if (jsonArray_201 != null) {
                                if (jsonArray_201.length() > 0) {
                                    for (int i = 0; i < jsonArray_201.length(); i++) {
                                        ReviewItemsEntry reviewItemsEntryModified = new ReviewItemsEntry();
                                        JSONObject modifiedObject = jsonArray_201.getJSONObject(i);
                                        reviewItemsEntryModified.setItem_id(modifiedObject.getString("item_id"));
                                        reviewItemsEntryModified.setItem_name(modifiedObject.getString("item_name"));
                                        reviewItemsEntryModified.setItem_price(modifiedObject.getString("item_price"));
                                        reviewItemsEntryModified.setDraftId(modifiedObject.getString("drafts_id"));
                                        modifiedItemsList.add(reviewItemsEntryModified);
                                    }
                                }
                            }
                            JSONArray jsonArray_202= response.getJSONArray("202");
                            if (jsonArray_202 != null) {
                                if (jsonArray_202.length() > 0) {
                                    for (int i = 0; i < jsonArray_202.length(); i++) {
                                        ReviewItemsEntry reviewItemsEntryDeleted = new ReviewItemsEntry();
                                        JSONObject modifiedObject = jsonArray_202.getJSONObject(i);
                                        reviewItemsEntryDeleted.setItem_id(modifiedObject.getString("item_id"));
                                        reviewItemsEntryDeleted.setItem_name(modifiedObject.getString("item_name"));
                                        deletedItemsList.add(reviewItemsEntryDeleted);
                                    }
                                }
                            }
                            // Only one dialog opens per fetch. Modified items are confirmed first,
                            // and unavailable items only when no modified ones are pending.
                            if(jsonArray_201!=null) {
                                if (modifiedItemsList.size() > 0) {
                                    askForModifiedItemConfirmation(modifiedItemsList);
                                } else if (deletedItemsList.size() > 0) {
                                    askForDeletedItemsConfirmation(deletedItemsList);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed fetch only dismisses the progress dialog, leaving the list as it was.
                if(error!=null) {
                    progressDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // The status is copied here because onResponse does not receive it.
                draftSuccessCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                // Every request this screen sends uses the same "JWT " prefix.
                header.put("Authorization", "JWT " + token);
                return header;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Sums quantity × price per item and shows the result in the footer. For example, items (2,
     * price 40.0, discount "0.0") and (1, price 50.0, discount "45.0") give 3 items and 80 + 45 =
     * 125, shown as "3 Item | Total ₹125.00". It also dismisses the progress dialog.
     */
    private void setCountTotalTemporary(ArrayList<ReviewItemsEntry> getData) {
        int total_quantInt = 0;
        float total_priceFloat = 0;
        for (int i = 0; i < getData.size(); i++) {
            String item_quant = getData.get(i).getItem_quantity();
            String item_price = getData.get(i).getItem_price();
            String item_discountedPrice=getData.get(i).getItem_discounted_price();
            // Only the exact string "0.0" selects the list price, while any other discount text,
            // "0" included, is used as the unit price.
            if(!item_discountedPrice.equals("0.0")) {
                total_priceFloat += Float.parseFloat(item_quant) * Float.parseFloat(item_discountedPrice);
            }else {
                total_priceFloat += Float.parseFloat(item_quant) * Float.parseFloat(item_price);
            }
            // The compound assignment narrows the float back to int, so a quantity of "2" adds 2.
            total_quantInt += Float.parseFloat(item_quant);
        }
        // String.format here uses the default locale, so the decimal separator follows the device
        // setting.
        reviewHDBinding.totalAmount.setText(String.valueOf(total_quantInt) + " Item | Total  " + "\u20B9" + String.format("%.2f", total_priceFloat));
        progressDialog.dismiss();
    }

    /**
     * Lists the unavailable items by name in a dialog that can only be left through its remove
     * button. Pressing it deletes them locally and tells the server to drop disabled items.
     */
    private void askForDeletedItemsConfirmation(final ArrayList<ReviewItemsEntry> deletedItemsList) {
        if(getActivity()!=null) {
            String descriptionText="";
            // Joins the names with commas, so Milk and Bread become "Milk, Bread".
            if(deletedItemsList.size()>0){
                for(int i=0;i<deletedItemsList.size();i++){
                    ReviewItemsEntry reviewItemsEntry=deletedItemsList.get(i);
                    if(i==0){
                        descriptionText=reviewItemsEntry.getItem_name();
                    }else{
                        if(i!=deletedItemsList.size()-1) {
                            descriptionText = descriptionText + ", " + reviewItemsEntry.getItem_name();
                        }else{
                            descriptionText=descriptionText+", "+reviewItemsEntry.getItem_name();
                        }
                    }
                }
            }
            Dialog deletedItemsDialog;
            deletedItemsDialog = new Dialog(getActivity());
            deletedItemsDialog.setContentView(R.layout.deleted_items_confirmation);
            // Not cancellable by back or an outside touch, so the unavailable items must be
            // removed before the user goes on.
            deletedItemsDialog.setCancelable(false);
            deletedItemsDialog.setCanceledOnTouchOutside(false);
            TextView unavailable_items = (TextView) deletedItemsDialog.findViewById(R.id.unavailable_items);
            Button remove_items = (Button) deletedItemsDialog.findViewById(R.id.removeUnavailableItems);
            remove_items.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Each item is removed from the local draft for this address, then a single
                   // server request covers all of them.
                   if(deletedItemsList.size()>0){
                       for(int i=0;i<deletedItemsList.size();i++){
                           db.removeItemFromDraft_addressId(deletedItemsList.get(i).getItem_id(),addressId);
                       }
                        removeDisabledItemFromDraft();
                       deletedItemsDialog.dismiss();
                   }
                }
            });
            unavailable_items.setText(descriptionText);
            deletedItemsDialog.show();
        }
    }

    /**
     * Posts with no body and only the auth header. Both listeners do nothing, so no reload follows
     * this request.
     */
    private void removeDisabledItemFromDraft() {
        JsonObjectRequest disableReq=new JsonObjectRequest(Request.Method.POST, ApiUrls.HOME_DELIVERY_DRAFT_DISABLEDITEM_REMOVE, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(disableReq);
    }

    /**
     * Shows the modified items in a dialog whose rows offer remove or keep. Either action
     * dismisses the dialog, and a successful server reply reloads the review, which raises a new
     * prompt for any items still flagged.
     */
    private void askForModifiedItemConfirmation(final ArrayList<ReviewItemsEntry> modifiedItemsList) {
        if(getActivity()!=null) {
            final ModifiedItemsAdapter modifiedItemsAdapter = new ModifiedItemsAdapter(getActivity(), modifiedItemsList);
            final Dialog modiifedDialog = new Dialog(getActivity());
            modiifedDialog.setContentView(R.layout.modified_items_confirmation);
            RecyclerView modifiedItemsListRv = modiifedDialog.findViewById(R.id.modifiedItemsList);
            modifiedItemsListRv.setHasFixedSize(true);
            modifiedItemsListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
            modifiedItemsListRv.setAdapter(modifiedItemsAdapter);
            modifiedItemsAdapter.OnModifiedItemActionListener(new ModifiedItemsAdapter.modifiedItemAction() {
                @Override
                public void removeItem(int adapterPosition) {
                    // Removing deletes the item from the local draft and posts quantity 0, then
                    // drops the row from the dialog's list and adapter.
                    String remove_item=modifiedItemsList.get(adapterPosition).getItem_id();
                    db.removeItemFromDraft_addressId(remove_item,addressId);
                    removeFromDraft(remove_item,0,false);
                    modifiedItemsList.remove(adapterPosition);
                    modifiedItemsAdapter.notifyItemRemoved(adapterPosition);
                    // When the last modified item is handled, any pending unavailable items are
                    // confirmed next, by the reload that the removal triggers.
                    modiifedDialog.dismiss();
                }
                @Override
                public void keepItem(int adapterPosition) {
                    // Keeping posts the draft and item ids so the server accepts the changed item.
                    // The row is left in the list, and the 200 reply reloads the review.
                    String draftId=modifiedItemsList.get(adapterPosition).getDraftId();
                    String item_id=modifiedItemsList.get(adapterPosition).getItem_id();
                    keepItemdata(draftId,item_id);
                    if(modifiedItemsList.size()==0){
                        reviewCurrentOrder(groceryId,addressId);
                        if(deletedItemsList.size()>0) {
                            askForDeletedItemsConfirmation(deletedItemsList);
                            modiifedDialog.dismiss();
                        }
                    }
                    // The dialog closes after every keep, and further prompts come only from the
                    // reload.
                    modiifedDialog.dismiss();
                }
            });
            modiifedDialog.show();
        }
    }

    /**
     * Sends {"item_id", "draft_id"} as a POST. On a 200 reply it reloads the review, and failures
     * are ignored.
     */
    private void keepItemdata(String draftId, String item_id) {
        JSONObject keepJson=new JSONObject();
        try {
            keepJson.put("item_id",item_id);
            keepJson.put("draft_id",draftId);
        } catch (JSONException e) {
           e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, ApiUrls.HOME_DELIVERY_DRAFT_PRICEUPDATE, keepJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
               // draftChangeCode is shared with removeFromDraft, so this handler reads the status
               // written by whichever of those requests was parsed most recently.
               if(draftChangeCode==200){
                   reviewCurrentOrder(groceryId,addressId);
               }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                draftChangeCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts one item's new quantity, for example
     * {"item_data":[{"itemid":"12","quantity":0}],"grocery_id":…,"address_id":…}. Quantity 0 is
     * used both for a minus step down to nothing and for removing a modified item. isQuantModify
     * does not change the payload.
     */
    private void removeFromDraft(String remove_item, int item_quant, boolean isQuantModify) {
        JSONObject jsonObjectPayload = new JSONObject();
        JSONObject itemObj;
        JSONArray jsonArray = new JSONArray();
        try {
            itemObj = new JSONObject();
            itemObj.put("itemid", remove_item);
            itemObj.put("quantity", item_quant);
            jsonArray.put(itemObj);
            jsonObjectPayload.put("item_data", jsonArray);
            jsonObjectPayload.put("grocery_id", groceryId);
            jsonObjectPayload.put("address_id",addressId);
            // Logs the full payload, ids included, under the CART_OBJ tag.
            Log.i("CART_OBJ", jsonObjectPayload.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest draft_post_req = new JsonObjectRequest(Request.Method.POST, ApiUrls.HOME_DELIVERY_DRAFT_POST, jsonObjectPayload, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A 200 from the draft update re-runs reviewCurrentOrder, which refetches the
                // whole review and rebuilds the lists, adapter and total, here on the main thread
                // that shows them.
                if (draftChangeCode == 200) {
                    reviewCurrentOrder(groceryId,addressId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, whether network or a non-2xx reply, shows the generic error alert
                // when the fragment is still attached. No reload follows, so the local quantity
                // change stays on screen.
                if (getActivity() != null) {
                    alertClass.something_wrong(getActivity());
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Written to the same field as in keepItemdata, and read by this request's
                // onResponse.
                draftChangeCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(draft_post_req);
    }
}
