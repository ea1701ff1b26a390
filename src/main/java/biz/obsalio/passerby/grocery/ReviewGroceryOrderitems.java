/*
 * Shows the items of a grocery draft order for one shop and delivery address, and lets the user
 * change quantities and the address. reviewCurrentOrder fetches the draft and fills the list, the
 * running total and the vendor name. Its response can also carry price-changed and unavailable
 * items, which open confirmation dialogs. Quantity taps write the local DatabaseHelper first, then
 * post the new absolute quantity through removeFromDraft, whose 200 reply triggers
 * reviewCurrentOrder again. Choosing another deliverable address marks it primary locally, shows
 * it and reloads the draft for it. The status fields draftSuccessCode and draftChangeCode pass
 * each reply's HTTP status from parseNetworkResponse to its listener.
 */
package biz.obsalio.passerby.grocery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonadapters.MapsAddressAdapter;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.databinding.ReviewGroceryOrderItemsBinding;
import biz.obsalio.passerby.databinding.SelectAddressCardBinding;
import biz.obsalio.passerby.grocery.groceryadapter.DraftItemsAdapter;
import biz.obsalio.passerby.grocery.groceryadapter.ModifiedItemsAdapter;
import biz.obsalio.passerby.grocery.modelgrocery.ReviewItemsEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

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

public class ReviewGroceryOrderitems extends Fragment {

    /**
     * Binding for the review screen; item list, total, vendor name, address texts and buttons are
     * reached through it.
     */
    ReviewGroceryOrderItemsBinding reviewOrder;
    /**
     * Binding for the address-picker card inside bottomSheetDialog; its progress bar and address
     * list are toggled while a new default address is applied.
     */
    SelectAddressCardBinding binding;
    private FragmentManager fm;
    private FragmentTransaction ft;
    String token;
    private SharedPreferences prefs;
    ProgressDialog progressdialog;
    /**
     * Values read from arguments and preferences in onCreateView; addressId is replaced when the
     * user picks another address, and later item changes send that value.
     */
    String foodieId, groceryId, addressId, orderId;
    /**
     * HTTP status of the latest draft review reply, stored in parseNetworkResponse before the
     * listener reads it; items are parsed only when it is 200.
     */
    private int draftSuccessCode;
    /**
     * The HTTP status of the latest quantity or price change, written in parseNetworkResponse.
     */
    private int draftChangeCode;
    DraftItemsAdapter draftItemsAdapter;
    AlertClass alertClass = new AlertClass();
    /**
     * Current draft items; each entry's quantity string is edited in place by the plus and minus
     * handlers before the server confirms.
     */
    private ArrayList<ReviewItemsEntry> draftItemslist = new ArrayList<>();
    /**
     * Items whose price changed since they were drafted, filled from the "201" array of the review
     * reply.
     */
    private ArrayList<ReviewItemsEntry> modifiedItemsList = new ArrayList<>();
    /**
     * Items no longer offered, filled from the "202" array; the removal dialog works from this
     * list.
     */
    private ArrayList<ReviewItemsEntry> deletedItemsList = new ArrayList<>();
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Addresses from the deliverable-address request, reused across openings of the address sheet
     * after being cleared on each non-empty reply.
     */
    private ArrayList<MapAddressEntry> entries = new ArrayList<>();
    private DatabaseHelper db;
    /**
     * Address last read by setDeliveryAddress; its type and lines fill the delivery texts.
     */
    private MapAddressEntry getAddressInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false; the fragment returns the root view itself at the end
        // of this method.
        reviewOrder = DataBindingUtil.inflate(inflater, R.layout.review_grocery_order_items, container, false);

        View view = reviewOrder.getRoot();
        // The root view must hold focus for the key listener set below to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        fm = getFragmentManager();
        // Defaults to empty so the back-key check has a value when no arguments are given; the
        // order_id argument replaces it below.
        orderId = "";
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setMessage("Please Wait...");


        // The address sheet is built once here and reused; get_address_list only refills its list
        // and shows it.
        bottomSheetDialog = new BottomSheetDialog(
                getActivity(), R.style.BottomSheetDialog);

        LayoutInflater layoutInflater = LayoutInflater.from(bottomSheetDialog.getContext());
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.select_address_card, null, false);
        bottomSheetDialog.setContentView(binding.getRoot());
        // Opens fully expanded, with a 500 px peek height applied with animation when the sheet is
        // dragged down.
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.getBehavior().setPeekHeight(500, true);

        db = new DatabaseHelper(getActivity());

        reviewOrder.reviewItemsList.setHasFixedSize(true);
        reviewOrder.reviewItemsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The helper reports connectivity as the text "true" rather than a boolean, so the check
        // below compares strings.
        String checkConnection = NetworkStatus.checkConnection(getActivity());
        // Without arguments nothing is loaded, but the stored address is still shown and all
        // listeners are still attached.
        if (getArguments() != null && getActivity() != null) {
            ((HomeGrocery) getActivity()).hideLocation_Home("Prepare Order");
            ((HomeGrocery) getActivity()).hideOrderTab();

            // The customer id and token from these preferences feed the address query and the JWT
            // header of every request.
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            foodieId = prefs.getString("foodieid", "");
            token = prefs.getString("token", "");

            // grocery_id and address_id select the draft; a non-empty order_id means an existing
            // order is being edited, which changes back-key handling.
            groceryId = getArguments().getString("grocery_id");
            addressId = getArguments().getString("address_id");
            orderId = getArguments().getString("order_id");

            if (checkConnection.equals("true")) {
                progressdialog.show();
                reviewCurrentOrder(groceryId, addressId);
            } else {
                alertClass.noInternetAlert(getActivity());
            }
        }

        // Fills the delivery texts from the local address store regardless of arguments or
        // connectivity.
        setDeliveryAddress();

        // Opens the draft editor for the same shop and address with an empty order_id; draft_id is
        // added only when at least one item has loaded.
        reviewOrder.draftmenugrocery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Bundle bundle = new Bundle();
                    GroceryDraft groceryDraft = new GroceryDraft();
                    bundle.putString("business_id", groceryId);
                    bundle.putString("addressId", addressId);
                    bundle.putString("order_id", "");

                    if (draftItemslist != null && draftItemslist.size() > 0) {
                        // The draft id is taken from the first loaded item.
                        String draft_id = draftItemslist.get(0).getDraftId();
                        bundle.putString("draft_id", draft_id);
                    }
                    groceryDraft.setArguments(bundle);
                    fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.groceryFrame, groceryDraft);
                    ft.commit();
                }
            }
        });

        reviewOrder.changeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_address_list();
            }
        });

        // Back handling depends on orderId: when it is empty the user returns to the shop's tab
        // view, otherwise they are asked whether to abandon editing the order.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (orderId.equals("")) {
                        if (getActivity() != null) {
                            GroceryTabView groceryTabView = new GroceryTabView();
                            Bundle bundle = new Bundle();
                            bundle.putString("shopId", groceryId);
                            // The shop name is read back from the vendor-name text that
                            // reviewCurrentOrder filled from the first draft item.
                            bundle.putString("shopName", reviewOrder.vendorName.getText().toString());
                            bundle.putString("addressId", addressId);
                            // Carries the dynamic-link flag on to the tab view only when the
                            // global flag is set.
                            if (Constants.IS_DYNAMIC_LINK_FLOW)
                                bundle.putBoolean("isDynamic", true);

                            groceryTabView.setArguments(bundle);
                            fm = getFragmentManager();
                            ft = fm.beginTransaction();
                            ft.replace(R.id.groceryFrame, groceryTabView);
                            ft.commit();
                        }
                    } else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Do you want to cancel Edit Order ?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null) {
                                    dialog.dismiss();
                                    // Confirming clears the local draft cache for this shop before
                                    // switching to the order list, so the abandoned edits are not
                                    // reused.
                                    db.removeCurrentCache(groceryId);
                                    fm = getFragmentManager();
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.groceryFrame, new MyGroceryOrders());
                                    ft.commit();
                                }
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

                    // Returning true consumes the back release; every other key event returns
                    // false and passes on.
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Requests the customer's addresses for this shop and, when at least one comes back, shows
     * them in the address sheet.
     */
    private void get_address_list() {
        String complete_url = ApiUrls.DELIVERABLE_MAPADDRESS + "?customer_id=" + foodieId + "&business_id=" + groceryId;
        Log.i("ReviewOrder_url", complete_url);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, complete_url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // A null or empty reply leaves the previous entries and the sheet untouched, so
                // nothing opens.
                if (response != null && response.length() > 0) {
                    if (!entries.isEmpty())
                        entries.clear();

                    // A JSONException on one address skips only that entry; the rest are still
                    // added.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            MapAddressEntry mapAddressEntry = new MapAddressEntry();
                            mapAddressEntry.setId(jsonObject.getString("id"));
                            mapAddressEntry.setAddress_line1(jsonObject.getString("add_line_1"));
                            mapAddressEntry.setAddress_line2(jsonObject.getString("add_line_2"));
                            mapAddressEntry.setAddress_line3(jsonObject.getString("add_line_3"));
                            mapAddressEntry.setLocality(jsonObject.getString("locality"));
                            mapAddressEntry.setLandmark(jsonObject.getString("landmark"));
                            mapAddressEntry.setPincode(jsonObject.getString("pin_code"));
                            mapAddressEntry.setType(jsonObject.getString("type_of_address"));
                            mapAddressEntry.setLatitude(jsonObject.getString("latitude"));
                            mapAddressEntry.setLongitude(jsonObject.getString("longitude"));
                            mapAddressEntry.setSelected(jsonObject.getBoolean("is_primary"));
                            // The deliverable flag is read from the is_discoverable field;
                            // set_default later acts only on entries where it is true.
                            mapAddressEntry.setIs_deliverable(jsonObject.getBoolean("is_discoverable"));

                            entries.add(mapAddressEntry);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    set_address_adapter(entries);
                }
            }
        }, new Response.ErrorListener() {
            // A failed request is ignored: no sheet opens and no message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<>();
                // Every request in this class sends the saved token with the JWT scheme in the
                // Authorization header.
                headerMap.put("Authorization", "JWT " + token);
                return headerMap;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Shows the address sheet with a fresh adapter and reacts to the adapter's default-address
     * action; an empty list leaves the sheet closed.
     */
    private void set_address_adapter(ArrayList<MapAddressEntry> entries) {
        if (!entries.isEmpty()) {
            binding.progressBar.setVisibility(View.GONE);
            binding.addressList.setVisibility(View.VISIBLE);
            binding.addressList.setHasFixedSize(true);
            // A new layout manager and adapter are set on every call, so the list always reflects
            // the latest entries.
            binding.addressList.setLayoutManager(new LinearLayoutManager(getActivity()));
            MapsAddressAdapter mapsAddressAdapter = new MapsAddressAdapter(getActivity().getApplicationContext(), entries, false);
            mapsAddressAdapter.check_deliverable = true;
            binding.addressList.setAdapter(mapsAddressAdapter);
            mapsAddressAdapter.notifyDataSetChanged();

            bottomSheetDialog.show();
            mapsAddressAdapter.OnItemClickListener(new MapsAddressAdapter.onClickAddress() {
                @Override
                public void deleteAddress(int pos) {

                }

                @Override
                public void editAddress(int pos) {

                }

                @Override
                public void set_default(final int pos) {
                    // Only deliverable addresses react to the default-address action; taps on
                    // others do nothing.
                    if (entries.get(pos).isIs_deliverable()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are you sure, You want to make delivery default address");
                        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Hides the list behind the progress bar while the new primary
                                // address is stored locally.
                                binding.progressBar.setVisibility(View.VISIBLE);
                                binding.addressList.setVisibility(View.INVISIBLE);
                                final String getAddressId = entries.get(pos).getId();
                                db.makeMapAddressPrimary(getAddressId);
                                // The handler is created on the main thread here, so the delayed
                                // block runs there after 2000 ms and then touches views directly.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Order inside the delayed block: re-read and show the
                                        // address, restore the list, hide the sheet, then reload
                                        // the draft for the chosen id.
                                        setDeliveryAddress();
                                        binding.addressList.setVisibility(View.VISIBLE);
                                        binding.progressBar.setVisibility(View.GONE);
                                        bottomSheetDialog.hide();
                                        // The review request is queued asynchronously, so
                                        // addressId is updated on the next line before its reply
                                        // arrives; later item changes therefore post the new
                                        // address.
                                        reviewCurrentOrder(groceryId, getAddressId);
                                        addressId = getAddressId;
                                    }
                                }, 2000);
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            });
        }


    }

    /**
     * Reads the address record from the local database and shows its type and a one-line address.
     * The city text is fixed; for example line1 "12 Lane", line2 "Block B", locality "Kothrud" and
     * pincode "411038" give "12 Lane, Block B, Kothrud, Pune 411038".
     */
    private void setDeliveryAddress() {
        getAddressInfo = db.getMapAddressInfo();
        reviewOrder.deliveryTo.setText(getAddressInfo.getType());
        reviewOrder.deliveryAddress.setText(getAddressInfo.getAddress_line1() + ", " + getAddressInfo.getAddress_line2() + ", " + getAddressInfo.getLocality() + ", " + "Pune" + " " + getAddressInfo.getPincode());
    }

    /**
     * Loads the draft for a shop and address and rebuilds the screen from the reply. The reply's
     * "200", "201" and "202" arrays hold current items, price-changed items and unavailable items.
     * The item click handlers keep addressid for local database writes, while removeFromDraft
     * sends the field addressId.
     */
    private void reviewCurrentOrder(final String groceryId, final String addressid) {
        // All three lists are emptied before the request is sent, so each reload starts from the
        // reply alone.
        if (draftItemslist.size() > 0)
            draftItemslist.clear();
        if (modifiedItemsList.size() > 0)
            modifiedItemsList.clear();
        if (deletedItemsList.size() > 0)
            deletedItemsList.clear();

        String complete_url = ApiUrls.GROCERY_DRAFT_POST + "?grocery_id=" + groceryId + "&address_id=" + addressid;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, complete_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // draftSuccessCode is written by parseNetworkResponse, which Volley runs before
                // delivering the parsed object to this listener.
                if (draftSuccessCode == 200 && response != null) {
                    JSONArray itemsInDraft;
                    try {
                        // "200" here is a key in the JSON body; it is not the HTTP status checked
                        // above. If the key is missing, getJSONArray throws, the catch below runs,
                        // and "201" and "202" are not read.
                        itemsInDraft = response.getJSONArray("200");
                        if (itemsInDraft != null) {
                            if (itemsInDraft.length() > 0) {
                                for (int i = 0; i < itemsInDraft.length(); i++) {
                                    ReviewItemsEntry reviewItems = new ReviewItemsEntry();
                                    JSONObject jsonObject = itemsInDraft.getJSONObject(i);
                                    // The vendor name comes from the first item only.
                                    if (i == 0)
                                        reviewOrder.vendorName.setText(jsonObject.getString("grocery_name"));

                                    reviewItems.setDraftId(jsonObject.getString("drafts_id"));
                                    reviewItems.setItem_id(jsonObject.getString("item_id"));
                                    reviewItems.setItem_name(jsonObject.getString("item_name"));
                                    reviewItems.setItem_quantity(jsonObject.getString("item_quantity"));
                                    reviewItems.setItem_price(jsonObject.getString("item_price"));
                                    reviewItems.setItem_discounted_price(jsonObject.getString("discount_on_item"));
                                    // Only the exact text "0.0" counts as no discount; any other
                                    // value is used as the unit price. For example, quantity "3"
                                    // with discount "35.0" gives a line total of 105.0, and with
                                    // discount "0.0" and price "40.0" it gives 120.0.
                                    if (!jsonObject.getString("discount_on_item").equals("0.0"))
                                        reviewItems.setItem_single_total(Integer.parseInt(jsonObject.getString("item_quantity")) * Float.parseFloat(jsonObject.getString("discount_on_item")));
                                    else
                                        reviewItems.setItem_single_total(Integer.parseInt(jsonObject.getString("item_quantity")) * Float.parseFloat(jsonObject.getString("item_price")));
                                    reviewItems.setItem_image_url(jsonObject.getString("item_image"));
                                    reviewItems.setItem_generic_image_url(jsonObject.getString("generic_image_url"));

                                    draftItemslist.add(reviewItems);
                                }
                                // A new adapter is built on each load, and the click handlers are
                                // attached after it is set on the list.
                                draftItemsAdapter = new DraftItemsAdapter(getActivity(), draftItemslist);
                                reviewOrder.reviewItemsList.setAdapter(draftItemsAdapter);
                                draftItemsAdapter.notifyDataSetChanged();
                                setCountTotalTemporary(draftItemslist);

                                // On this path the progress dialog closes only after items are
                                // shown; the empty-draft and error paths close it separately.
                                progressdialog.dismiss();

                                draftItemsAdapter.OnItemClickListener(new DraftItemsAdapter.OnItemClick() {
                                    @Override
                                    public void addclick(int position) {
                                        if (getActivity() != null) {
                                            if (draftItemslist != null && draftItemslist.size() > 0) {

                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressdialog.show();
                                                    }
                                                });

                                                // Quantities are stored as strings, so each change
                                                // parses, adjusts and writes back the text; for
                                                // example "2" becomes "3".
                                                int newQuantity = Integer.parseInt(draftItemslist.get(position).getItem_quantity());
                                                newQuantity++;
                                                draftItemslist.get(position).setItem_quantity(String.valueOf(newQuantity));
                                                String item_id = draftItemslist.get(position).getItem_id();
                                                String item_quantity = draftItemslist.get(position).getItem_quantity();
                                                db.updateItem(item_id, item_quantity, addressid);
                                                removeFromDraft(item_id, newQuantity, false);

                                                // The row and the total update at once from the
                                                // local change; the server's 200 reply then reloads
                                                // the whole draft through reviewCurrentOrder.
                                                draftItemsAdapter.notifyItemChanged(position);
                                                setCountTotalTemporary(draftItemslist);
                                            }
                                        }
                                    }

                                    @Override
                                    public void subclick(int position) {
                                        if (getActivity() != null) {
                                            if (draftItemslist != null && draftItemslist.size() > 0) {

                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressdialog.show();
                                                    }
                                                });

                                                int newQuantity = Integer.parseInt(draftItemslist.get(position).getItem_quantity());
                                                newQuantity--;
                                                // Only a starting quantity of at least one is
                                                // changed; at zero the tap just closes the progress
                                                // dialog it opened.
                                                if (newQuantity > -1) {
                                                    draftItemslist.get(position).setItem_quantity(String.valueOf(newQuantity));
                                                    String item_id = draftItemslist.get(position).getItem_id();
                                                    String item_quantity = draftItemslist.get(position).getItem_quantity();
                                                    if (newQuantity == 0) {
                                                        db.deletItemDraft(item_id, groceryId, addressid);
                                                        // A quantity of 0 is still sent to the server, which
                                                        // the removal from the price-change dialog also
                                                        // relies on.
                                                        removeFromDraft(item_id, newQuantity, true);
                                                    } else {
                                                        db.updateItem(item_id, item_quantity, addressid);
                                                        removeFromDraft(item_id, newQuantity, true);
                                                    }

                                                    draftItemsAdapter.notifyItemChanged(position);
                                                    setCountTotalTemporary(draftItemslist);
                                                } else {
                                                    progressdialog.dismiss();
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {
                                // An empty draft returns the user to the shop's tab view, with the
                                // shop name read from saved preferences. Parsing of "201" and
                                // "202" still continues after the switch.
                                if (getActivity() != null) {
                                    if (progressdialog != null) {
                                        if (progressdialog.isShowing()) {
                                            progressdialog.dismiss();
                                        }
                                    }
                                    String shopName = prefs.getString("shopName", "");
                                    GroceryTabView groceryTabView = new GroceryTabView();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("shopId", groceryId);
                                    bundle.putString("shopName", shopName);
                                    bundle.putString("addressId", addressid);
                                    if (Constants.IS_DYNAMIC_LINK_FLOW)
                                        bundle.putBoolean("isDynamic", true);

                                    groceryTabView.setArguments(bundle);
                                    fm = getFragmentManager();
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.groceryFrame, groceryTabView);
                                    ft.commit();
                                }
                            }
                        }

                        // Each price-changed entry keeps its id, name, new price and draft id; the
                        // draft id is what keepItemdata posts back.
                        JSONArray modifiedItems = response.getJSONArray("201");
                        if (modifiedItems != null && modifiedItems.length() > 0) {
                            for (int i = 0; i < modifiedItems.length(); i++) {
                                ReviewItemsEntry reviewItems = new ReviewItemsEntry();
                                JSONObject jsonObject = modifiedItems.getJSONObject(i);

                                reviewItems.setItem_id(jsonObject.getString("item_id"));
                                reviewItems.setItem_name(jsonObject.getString("item_name"));
                                reviewItems.setItem_price(jsonObject.getString("item_price"));
                                reviewItems.setDraftId(jsonObject.getString("drafts_id"));

                                modifiedItemsList.add(reviewItems);
                            }
                        }

                        // Unavailable entries keep only id and name, which is all the removal
                        // dialog and local deletion need.
                        JSONArray deletedItems = response.getJSONArray("202");
                        if (deletedItems != null && deletedItems.length() > 0) {
                            for (int i = 0; i < deletedItems.length(); i++) {
                                ReviewItemsEntry reviewItems = new ReviewItemsEntry();
                                JSONObject jsonObject = deletedItems.getJSONObject(i);

                                reviewItems.setItem_id(jsonObject.getString("item_id"));
                                reviewItems.setItem_name(jsonObject.getString("item_name"));

                                deletedItemsList.add(reviewItems);
                            }
                        }

                        // Price changes are asked about first; the unavailable-items dialog opens
                        // here only when there are no price changes, and otherwise after the last
                        // price change is removed.
                        if (modifiedItems != null) {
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failed review request closes the progress dialog and shows the generic error
                // alert if the fragment is still attached.
                progressdialog.dismiss();
                if (getActivity() != null) {
                    alertClass.something_wrong(getActivity());
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Records the status for the listener above before the default JSON parsing runs.
                draftSuccessCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "JWT " + token);
                return headerMap;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Sums quantity times unit price, using the discount when it is not "0.0", and counts units.
     * For example, "2" at price "50.0" with no discount and "3" at discount "35.0" give 205.0 and
     * 5, shown as "5 Item | Total  ₹205.00".
     */
    private void setCountTotalTemporary(ArrayList<ReviewItemsEntry> draftItemslist) {
        float totals = 0.0f;
        int count = 0;

        for (int i = 0; i < draftItemslist.size(); i++) {
            String quantity = draftItemslist.get(i).getItem_quantity();
            String price = draftItemslist.get(i).getItem_price();
            String discounted_price = draftItemslist.get(i).getItem_discounted_price();

            if (!discounted_price.equals("0.0"))
                totals = totals + (Float.parseFloat(quantity) * Float.parseFloat(discounted_price));
            else
                totals = totals + (Float.parseFloat(quantity) * Float.parseFloat(price));

            // Quantities are parsed as floats here, and the running count is cast to int after
            // each addition.
            count = (int) (count + Float.parseFloat(quantity));
        }
        // String.format without a locale uses the device's default locale, so the decimal
        // separator follows it.
        reviewOrder.totalAmount.setText(count + " Item | " + "Total  ₹" + String.format("%.2f", totals));
    }

    /**
     * Lists the unavailable items by name in a non-cancelable dialog whose only button removes
     * them. For example, Milk, Eggs and Rice become "Milk, Eggs, Rice"; the first name has no
     * leading separator, and every later one is prefixed with ", ".
     */
    private void askForDeletedItemsConfirmation(final ArrayList<ReviewItemsEntry> deletedItemsList) {
        if (getActivity() != null) {
            String deletedItems = "";
            if (deletedItemsList.size() > 0) {
                for (int i = 0; i < deletedItemsList.size(); i++) {
                    ReviewItemsEntry entry = deletedItemsList.get(i);

                    if (i == 0) {
                        deletedItems = entry.getItem_name();
                    } else if (i != deletedItemsList.size() - 1) {
                        deletedItems += ", " + entry.getItem_name();
                    } else {
                        deletedItems += ", " + entry.getItem_name();
                    }
                }
            }

            final Dialog deleteItemsDialog = new Dialog(getActivity());
            deleteItemsDialog.setContentView(R.layout.deleted_items_confirmation);
            // Back and outside taps cannot close the dialog, so the user must remove the items to
            // continue.
            deleteItemsDialog.setCancelable(false);
            deleteItemsDialog.setCanceledOnTouchOutside(false);

            TextView deletedItemsInDraft = deleteItemsDialog.findViewById(R.id.unavailable_items);
            Button removeUnavailableItems = deleteItemsDialog.findViewById(R.id.removeUnavailableItems);
            removeUnavailableItems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button acts only when there are items to remove; with an empty list it
                    // leaves the dialog open.
                    if (deletedItemsList.size() > 0) {

                        for (int i = 0; i < deletedItemsList.size(); i++) {
                            // Each item is removed from the local draft for the current addressId
                            // before one server call asks for the unavailable items to be dropped.
                            db.removeItemFromDraft_addressId(deletedItemsList.get(i).getItem_id(),addressId);
                        }

                        removeDisabledItemFromDraft();

                        deleteItemsDialog.dismiss();
                    }
                }
            });
            deletedItemsInDraft.setText(deletedItems);

            deleteItemsDialog.show();
        }
    }

    /**
     * Posts with no body and no query parameters to the endpoint for removing unavailable items;
     * both the reply and any error are ignored, and the screen is not reloaded.
     */
    private void removeDisabledItemFromDraft() {
        JsonObjectRequest itemDeletedRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.GROCERY_DRAFT_DISABLEDITEM_REMOVE, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "JWT " + token);
                return headerMap;
            }
        };

        AppController.getInstance().addToRequestQueue(itemDeletedRequest);
    }

    /**
     * Shows the price-changed items in a list dialog where each row can be removed or kept. The
     * dialog closes after either action on any single row.
     */
    private void askForModifiedItemConfirmation(final ArrayList<ReviewItemsEntry> modifiedItemsList) {
        if (getActivity() != null) {
            final ModifiedItemsAdapter modifiedItemsAdapter = new ModifiedItemsAdapter(getActivity(), modifiedItemsList);
            final Dialog modifiedItemsDialog = new Dialog(getActivity());
            modifiedItemsDialog.setContentView(R.layout.modified_items_confirmation);

            RecyclerView modifiedItemsView = modifiedItemsDialog.findViewById(R.id.modifiedItemsList);

            modifiedItemsView.setHasFixedSize(true);
            modifiedItemsView.setLayoutManager(new LinearLayoutManager(getActivity()));
            modifiedItemsView.setAdapter(modifiedItemsAdapter);

            modifiedItemsAdapter.OnModifiedItemActionListener(new ModifiedItemsAdapter.modifiedItemAction() {
                @Override
                public void removeItem(int position) {
                    // Removing deletes the item from the local draft for the current address and
                    // posts quantity 0 for it, then drops the row from the dialog list.
                    String item_id = modifiedItemsList.get(position).getItem_id();
                    db.removeItemFromDraft_addressId(item_id,addressId);
                    removeFromDraft(item_id, 0, false);
                    modifiedItemsList.remove(position);
                    modifiedItemsAdapter.notifyItemRemoved(position);

                    // Once the last price-changed item is removed, any pending unavailable items
                    // are shown next.
                    if (modifiedItemsList.size() == 0) {
                        if (deletedItemsList.size() > 0) {
                            askForDeletedItemsConfirmation(deletedItemsList);
                            modifiedItemsDialog.dismiss();
                        }
                    }

                    modifiedItemsDialog.dismiss();
                }

                @Override
                public void keepItem(int position) {
                    // Keeping an item posts its draft id and item id to the price-update endpoint;
                    // the 200 reply reloads the draft, which re-reads all three arrays.
                    String draftId = modifiedItemsList.get(position).getDraftId();
                    String item_id = modifiedItemsList.get(position).getItem_id();
                    keepItemdata(draftId, item_id);
                    // This list is not shortened by keepItem, so this branch runs only when the
                    // list was already empty.
                    if (modifiedItemsList.size() == 0) {
                        reviewCurrentOrder(groceryId, addressId);
                        if (deletedItemsList.size() > 0) {
                            askForDeletedItemsConfirmation(deletedItemsList);
                            modifiedItemsDialog.dismiss();
                        }
                    }

                    modifiedItemsDialog.dismiss();
                }
            });

            modifiedItemsDialog.show();
        }
    }

    /**
     * Accepts the new price for one drafted item by posting {"item_id", "draft_id"}; if building
     * the body throws, the request is still sent with whatever fields were set.
     */
    private void keepItemdata(String draftId, String item_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("item_id", item_id);
            jsonObject.put("draft_id", draftId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest keepItem = new JsonObjectRequest(Request.Method.POST, ApiUrls.GROCERY_DRAFT_PRICEUPDATE, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // draftChangeCode is shared with removeFromDraft and holds whichever of their
                // replies was parsed last.
                if (draftChangeCode == 200) {
                    reviewCurrentOrder(groceryId, addressId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                draftChangeCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "JWT " + token);
                return headerMap;
            }
        };

        AppController.getInstance().addToRequestQueue(keepItem);
    }

    /**
     * Posts one item's new absolute quantity for the current shop and address, as
     * {"item_data":[{"itemid","quantity"}],"grocery_id","address_id"}. Quantity 0 is sent for
     * removals; a 200 reply reloads the draft.
     */
    private void removeFromDraft(String itemId, int quantity, boolean isDecrement) {
        JSONObject jsonObject = new JSONObject();
        JSONArray itemData = new JSONArray();
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("itemid", itemId);
            dataObj.put("quantity", quantity);
            itemData.put(dataObj);

            jsonObject.put("item_data", itemData);
            jsonObject.put("grocery_id", groceryId);
            jsonObject.put("address_id", addressId);
            Log.i("CART_OBJ", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This posts to the same endpoint that reviewCurrentOrder reads with GET.
        JsonObjectRequest addToCart = new JsonObjectRequest(Request.Method.POST, ApiUrls.GROCERY_DRAFT_POST, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reload clears and rebuilds every list, recomputes the total, and closes the
                // progress dialog opened by the plus or minus tap.
                if (draftChangeCode == 200) {
                    reviewCurrentOrder(groceryId, addressId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the progress dialog closes, but the locally changed quantity and the
                // database write stay as they are until the next reload.
                progressdialog.dismiss();
                if (getActivity() != null) {
                    alertClass.something_wrong(getActivity());
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                draftChangeCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "JWT " + token);
                return headerMap;
            }
        };

        AppController.getInstance().addToRequestQueue(addToCart);
    }
}
