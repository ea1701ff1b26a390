/*
 * Shows a grocery shop's cart as a draft order, has the server price it, and passes the result to
 * a new-order or edit-order checkout screen. onCreateView reads the shop, address and order ids
 * from the arguments. When online and the shop is in service, it calls getMycart with the local
 * cart. getMycart posts the cart to the totals endpoint, refills menuEntries in place and fills
 * the bill rows, then calls getCoupounData and setData; setData's plus and minus buttons change
 * the local cart, post that one change as a draft and price again. checkBillConditionsGR gates
 * checkout on the shop's bill limits.
 */
package biz.obsalio.passerby.grocery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonadapters.CouponsAdapter;
import biz.obsalio.passerby.commonadapters.MapsAddressAdapter;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.commonmodel.CouponEntry;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.databinding.SelectAddressCardBinding;
import biz.obsalio.passerby.grocery.groceryadapter.GroceryDraftAdapter;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;
import utils.NetworkStatus;

public class GroceryDraft extends Fragment {

    private DatabaseHelper db;
    private GroceryDraftAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * groceryDraft shows the cart items; restaurant_coupons is assigned again each time the coupon
     * dialog opens.
     */
    private RecyclerView groceryDraft,restaurant_coupons;
    private String businessName;
    private String token;
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    private TextView discountAmount, deliveryType, cartAmountRemaining, deliveryAddress,
            vendorName, itemsTotal, priceTotal, payAmount, deliveryCharges, reward_amt, final_bill_amt, final_bill_txt;
    private TextView delivery_cgst_charge, delivery_sgst_charge, change_current_address;
    /**
     * Working quantity shared by the plus and minus handlers in setData; each click reloads it
     * from the tapped item's quantity text before changing it.
     */
    private int count;
    /**
     * HTTP status of the most recent draft POST. It is written in parseNetworkResponse on Volley's
     * network thread and read in the main-thread listener; only 200 makes the listener record the
     * returned draft id.
     */
    private int addDraftItemSuccess;
    private AlertClass alertClass;
    /**
     * restaurant holds the shop id from the "business_id" argument and is sent as business_id or
     * grocery_id in the requests built here; foodieId is the customer id read from prefs.
     */
    private String restaurant, foodieId;
    /**
     * menuEntries is the cart shown on screen. getMycart clears and refills this same list from
     * the server reply, and the adapter made in setData holds it, so a removal in subclick changes
     * both. ZeromenuEntries is read only at edit-order checkout.
     */
    private ArrayList<MenuEntry> menuEntries, ZeromenuEntries;
    private CouponsAdapter couponsAdapter;
    private Toast billMessage;

    private FragmentManager fm;
    private FragmentTransaction ft;
    private Group isDiscountApplied, isDeliveryApplied, isReward;
    private CardView order,cardAmountCard,isCoupon_card;
    private List<String> dummy_menu_list = null;
    private AppEventsLogger logger;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ProgressDialog progressDialog;
    /**
     * tot_delivery_charges is the delivery total including tax, which is passed to checkout.
     */
    private float baseDeliveryCharge, cgstDelivery, sgstDelivery, tot_delivery_charges, cart_total, payable_amt,coupon_discount;
    /**
     * Bill limits for this shop and address, truncated to whole units when read.
     * checkBillConditionsGR treats 0 as no limit on that side.
     */
    private float minBillAmount, maxBillAmount;
    private ArrayList<CouponEntry> couponsList;
    private Group is_coupoun_applied;
    private TextView couponDiscountAmount;
    /**
     * Address id used for the cart, the bill limits and the requests. The "address_id" argument
     * replaces the "addressId" one when an "address" argument is present.
     */
    private String addressId;
    private BottomSheetDialog bottomSheetDialog;
    private AlertDialog alertDialog;
    SelectAddressCardBinding binding;
    private MapAddressEntry getAddressInfo;
    private  ArrayList<MapAddressEntry> entries;
    private Group  sgst_applied, cgst_applied,del_cgst_applied,del_sgst_applied;
    private String address="";
    private TextView cgst_charge,sgst_charge;
    /**
     * True after a coupon is picked in show_coupons, until a priced reply shows no coupon
     * discount; while true, every re-pricing sends appliedCouponId.
     */
    private boolean isCouponApplied=false;
    private String appliedCouponId="";
    /**
     * Empty for a new order. Any other value puts the screen in edit-order mode, which changes
     * back navigation, how minus-to-zero is stored and which checkout screen opens.
     */
    private String orderId;
    private String draftId;
    /**
     * coupon_bill from the last priced reply, sent as the bill amount when fetching coupons, so
     * coupons are only requested after a pricing round.
     */
    private double  coupon_bill_value;
    private TextView minBillWarningText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grocery_draft_new, parent, false);
        // The root view must be focusable and focused for the OnKeyListener set below to receive
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        couponsList = new ArrayList<>();
        entries=new ArrayList<>();
        menuEntries = new ArrayList<>();
        ZeromenuEntries = new ArrayList<>();
        // Default when no arguments arrive. With arguments, the "order_id" argument replaces it,
        // so openers must pass an empty string for a new order, because later code calls equals on
        // it.
        orderId="";
        // The host activity must be HomeGrocery: its header gets the draft title and its order tab
        // is hidden.
        if (getActivity() != null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            ((HomeGrocery) getActivity()).hideLocation_Home("Draft Order");
            ((HomeGrocery) getActivity()).hideOrderTab();
        }
        logger = AppEventsLogger.newLogger(getActivity());
        dummy_menu_list = null;
        // The progress dialog stays up from here until pricing finishes in setData, or until one
        // of the early exits below dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait....");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        alertClass = new AlertClass();
        // Kept as a field because the Continue button of the unavailable-items dialog in getMycart
        // dismisses this one.
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        db = new DatabaseHelper(getActivity());
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");

        isCoupon_card = view.findViewById(R.id.is_coupon_available);

        discountAmount = view.findViewById(R.id.item_discount);
        isDiscountApplied = view.findViewById(R.id.discountApplied);
        isDeliveryApplied = view.findViewById(R.id.deliveryApplied);
        deliveryType = view.findViewById(R.id.deliveryTo);
        deliveryCharges = view.findViewById(R.id.delivery_charges);
        change_current_address = view.findViewById(R.id.change_address);
        couponDiscountAmount = view.findViewById(R.id.coupon_discount);

        vendorName = view.findViewById(R.id.vendorName);
        deliveryAddress = view.findViewById(R.id.deliveryAddress);
        cartAmountRemaining = view.findViewById(R.id.cartAmountRemaining);
        isReward = view.findViewById(R.id.isRewardApplied);
        payAmount = view.findViewById(R.id.payAmount);
        itemsTotal = view.findViewById(R.id.totItems);
        priceTotal = view.findViewById(R.id.totPrice);
        order = view.findViewById(R.id.goCheckoutCard);
        groceryDraft = view.findViewById(R.id.draftList);
        delivery_cgst_charge = view.findViewById(R.id.delivery_cgst);
        delivery_sgst_charge = view.findViewById(R.id.delivery_sgst);
        del_cgst_applied = view.findViewById(R.id.delivery_cgst_applied);
        del_sgst_applied = view.findViewById(R.id.delivery_sgst_applied);
        is_coupoun_applied = view.findViewById(R.id.coupoun_discount_applied);
        cgst_charge = view.findViewById(R.id.cgst_tax);
        sgst_charge = view.findViewById(R.id.sgst_tax);
        cgst_applied = view.findViewById(R.id.cgst_tax_applied);
        sgst_applied = view.findViewById(R.id.sgst_tax_applied);
        // A fixed size skips relayout when adapter contents change. Setting the animator to null
        // right after means item changes are applied without animation, so the change duration set
        // first has no lasting effect.
        groceryDraft.setHasFixedSize(true);
        groceryDraft.getItemAnimator().setChangeDuration(0);
        groceryDraft.setItemAnimator(null);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        groceryDraft.setLayoutManager(linearLayoutManager);
        reward_amt = view.findViewById(R.id.rewardamount);
        final_bill_amt = view.findViewById(R.id.final_bill);
        final_bill_txt = view.findViewById(R.id.final_billtxt);
        cardAmountCard = view.findViewById(R.id.cartAmountCard);


        String status = NetworkStatus.checkConnection(getActivity());

        // The address sheet is built once here and only shown from set_address_adapter after
        // addresses arrive; onDestroyView dismisses it.
        bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
        binding = DataBindingUtil.inflate(LayoutInflater.from(bottomSheetDialog.getContext()), R.layout.select_address_card, null, false);
        bottomSheetDialog.setContentView(binding.getRoot());
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.getBehavior().setPeekHeight(500,true);

        // Kept as a field so onDestroyView and onDestroy can cancel it.
        billMessage = new Toast(getActivity().getApplicationContext());
        billMessage.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

        foodieId = prefs.getString("foodieid", "");
        // Without arguments, restaurant, addressId and draftId stay null and orderId stays empty.
        if (getArguments() != null) {
            restaurant = getArguments().getString("business_id", "");
            addressId = getArguments().getString("addressId");
            orderId = getArguments().getString("order_id");
            draftId = getArguments().getString("draft_id");
            // The hub's cart names the shop in the arguments; other openers leave the name of
            // the shop last browsed in prefs.
            businessName = getArguments().getString("business_name", prefs.getString("shopName", ""));
            vendorName.setText(businessName);
            // Stores the shop id, name, address id and draft id so goToAddMenu and other screens
            // can read them back. The addressId written is the value before the override just
            // below.
            edit = prefs.edit();
            edit.putString("shopId", restaurant);
            edit.putString("shopName", businessName);
            edit.putString("addressId", addressId);
            edit.putString("draft_id", draftId);
            edit.apply();
            // When the opener passes a chosen address, its "address_id" replaces addressId for the
            // rest of this screen, after the prefs write above.
            if (getArguments().getString("address") != null) {
                address = getArguments().getString("address");
                addressId = getArguments().getString("address_id");
            }


        }
        // Limits are read after any address override and truncated by the int cast; for example,
        // 199.75 becomes 199.0.
        minBillAmount = (int) db.getMinBillForBusiness_wrtAddress(restaurant, addressId);
        maxBillAmount = (int) db.getMaxBillForBusiness_wrtAddress(restaurant, addressId);

        // NetworkStatus reports a connection as the string "true". Offline, nothing is priced and
        // only the no-internet alert shows.
        if (status.equals("true")) {

            menuEntries = db.getFoodiecart(restaurant, addressId);
            BusinessEntry business;
            business = db.getBusiness_obj(restaurant, "GROCERY");
            // A shop marked out of service shows its notice instead of being priced. OK replaces
            // this screen with the shop's item tabs, and the stored cart is left as it is.
            if (business.getService_status().equals("false")) {
                progressDialog.dismiss();
                new AlertDialog.Builder(getActivity())
                        .setTitle("Notice")
                        .setCancelable(false)
                        .setMessage(business.getService_status_notice())
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity()!=null) {
                                    Bundle b = new Bundle();
                                    b.putString("shopId", restaurant);
                                    b.putString("addressId", addressId);
                                    GroceryTabView grocery = new GroceryTabView();
                                    grocery.setArguments(b);
                                    fm = getFragmentManager();
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.groceryFrame, grocery);
                                    ft.commit();
                                }
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }else {
                // An empty local cart skips the request, leaving the bill rows unset and the list
                // without an adapter.
                if (menuEntries.size() > 0) {
                    getMycart(menuEntries, "");
                } else {
                    progressDialog.dismiss();
                }

            }

        } else {
            progressDialog.dismiss();
            if (getActivity()!=null) {
                alertClass.noInternetAlert(getActivity());
            }
        }
        // The address header comes from the local database and is filled whether or not pricing
        // ran.
        setDeliveryAddress();


        // Checkout uses the totals kept from the most recent pricing reply.
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToChecout();
            }
        });


        // Analytics events go to Firebase and the AppEventsLogger only when
        // AppConstants.payu_isdebug is false.
        if (!AppConstants.payu_isdebug) {
            Bundle bundle3 = new Bundle();
            bundle3.putString("grocery_draft", "grocery_draft_view");
            mFirebaseAnalytics.logEvent("grocery_draft_view", bundle3);
            logger.logEvent("grocery_draft_view");
        }


        // Tapping the amount card goes back to the shop's item tabs so more can be added.
        cardAmountCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAddMenu();
            }
        });
        // The coupon dialog lists whatever couponsList holds at the moment of the tap.
        isCoupon_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity()!=null) {
                    show_coupons();
                }
            }
        });
        // Each tap on change address fetches the address list from the server again.
        change_current_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_address_list();
            }
        });
        // Only the ACTION_UP of back is consumed; the down event returns false. For a new order
        // back opens ReviewGroceryOrderitems. In edit mode the user confirms first, and Yes calls
        // removeCurrentCache for the shop before opening MyGroceryOrders.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (orderId.equals("")) {
                        if (getActivity() != null) {
                            ReviewGroceryOrderitems groceryMenu = new ReviewGroceryOrderitems();
                            Bundle bundle = new Bundle();
                            bundle.putString("grocery_id", restaurant);
                            bundle.putString("address_id", addressId);
                            bundle.putString("order_id","");
                            groceryMenu.setArguments(bundle);
                            fm = getFragmentManager();
                            ft = fm.beginTransaction();
                            ft.replace(R.id.groceryFrame, groceryMenu);
                            ft.commit();
                        }
                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Do you want to cancel Edit Order ?");
                        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (getActivity()!=null) {
                                    dialog.dismiss();
                                    db.removeCurrentCache(restaurant);
                                    fm = getFragmentManager();
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.groceryFrame, new MyGroceryOrders());
                                    ft.commit();
                                }
                            }
                        });

                        builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();

                            }
                        });

                        builder.show();
                    }

                    return true;
                }else{
                    return false;
                }
            }
        });
        return view;


    }

    /**
     * Fetches the customer's addresses for this shop, rebuilds entries and opens the address sheet
     * through set_address_adapter. A null or empty reply, or any error, leaves the sheet closed
     * with no message. An entry missing any key read here throws JSONException inside the loop, so
     * only that entry is skipped.
     */
    private void get_address_list() {

        // The customer and shop ids are appended to the query string as they are, without
        // encoding.
        String url=ApiUrls.DELIVERABLE_MAPADDRESS+"?customer_id="+foodieId+"&business_id="+restaurant;
        Log.i("ReviewOrder_url",url);
        JsonArrayRequest parallel_req=new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response!=null&&response.length()>0){
                    if (!entries.isEmpty()){
                        entries.clear();
                    }
                    for (int i=0;i<response.length();i++){
                        try {
                            JSONObject jsonObject=response.getJSONObject(i);
                            MapAddressEntry map_entry=new MapAddressEntry();

                            map_entry.setId(jsonObject.getString("id"));
                            map_entry.setAddress_line1(jsonObject.getString("add_line_1"));
                            map_entry.setAddress_line2(jsonObject.getString("add_line_2"));
                            map_entry.setAddress_line3(jsonObject.getString("add_line_3"));
                            map_entry.setLocality(jsonObject.getString("locality"));
                            map_entry.setLandmark(jsonObject.getString("landmark"));
                            map_entry.setPincode(jsonObject.getString("pin_code"));
                            map_entry.setType(jsonObject.getString("type_of_address"));
                            map_entry.setLatitude(jsonObject.getString("latitude"));
                            map_entry.setLongitude(jsonObject.getString("longitude"));
                            map_entry.setSelected(jsonObject.getBoolean("is_primary"));
                            map_entry.setIs_deliverable(jsonObject.getBoolean("is_discoverable"));
                            entries.add(map_entry);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    set_address_adapter(entries);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params=new HashMap<>();
                // Requests in this class authenticate with the saved token in a JWT Authorization
                // header; an empty token is still sent.
                params.put("Authorization","JWT "+token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(parallel_req);

    }

    /**
     * Shows the addresses in the sheet with check_deliverable on. The delete and edit callbacks do
     * nothing here, so the only action is making a deliverable address primary.
     */
    private void set_address_adapter(ArrayList<MapAddressEntry> entries) {
        if (!entries.isEmpty()){
            binding.progressBar.setVisibility(View.GONE);
            binding.addressList.setVisibility(View.VISIBLE);
            binding.addressList.setHasFixedSize(true);
            binding.addressList.setLayoutManager(new LinearLayoutManager(getActivity()));
            MapsAddressAdapter map_adapter=new MapsAddressAdapter(getActivity().getApplicationContext(),entries,false);
            map_adapter.check_deliverable=true;
            binding.addressList.setAdapter(map_adapter);
            map_adapter.notifyDataSetChanged();
            bottomSheetDialog.show();
            map_adapter.OnItemClickListener(new MapsAddressAdapter.onClickAddress() {
                @Override
                public void set_default(int pos) {
                    // A tap on a non-deliverable address is ignored with no feedback.
                    if (entries.get(pos).isIs_deliverable()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are you sure, You want to make delivery default address");
                        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String addressIds = entries.get(pos).getId();
                                binding.progressBar.setVisibility(View.VISIBLE);
                                binding.addressList.setVisibility(View.INVISIBLE);
                                // The address becomes primary only in the local database. The
                                // header is then reloaded from it after a fixed 2000 ms delay,
                                // with the progress bar shown meanwhile.
                                db.makeMapAddressPrimary(addressIds);
                                // new Handler() binds to the calling thread's looper, which is the
                                // main thread here, so the delayed run may touch views.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setDeliveryAddress();
                                        binding.addressList.setVisibility(View.VISIBLE);
                                        binding.progressBar.setVisibility(View.GONE);
                                        // hide keeps the sheet and its binding for the next
                                        // showing; onDestroyView dismisses it.
                                        bottomSheetDialog.hide();
                                    }
                                }, 2000);


                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();

                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }

                @Override
                public void deleteAddress(int pos) {

                }

                @Override
                public void editAddress(int pos) {

                }
            });
        }

    }

    /**
     * Refills couponsList from the coupons endpoint for the current shop and bill. The list is
     * cleared before the request, so while it is in flight the coupon dialog shows nothing. The
     * coupon card shows only when the reply has coupons and none is applied. Errors are ignored
     * and leave the card as it was.
     */
    private void getCoupounData() {

        if (couponsList!=null&&couponsList.size()>0){
            couponsList.clear();
        }
        String url=null;
        // In the dynamic link flow the shop id comes from Constants.DYNAMIC_LINK_BUSINESS_ID
        // instead of restaurant. The bill is appended as a double; for example, 450.0 gives
        // coupon_bill=450.0.
        if (Constants.IS_DYNAMIC_LINK_FLOW){
            url=ApiUrls.GROCERY_COUPONS + "?business_id=" + Constants.DYNAMIC_LINK_BUSINESS_ID+"&coupon_bill="+coupon_bill_value;
        }else {
            url=ApiUrls.GROCERY_COUPONS + "?business_id=" + restaurant+"&coupon_bill="+coupon_bill_value;
        }
        JsonArrayRequest getCoupons = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response != null  ) {
                    if (response.length()>0) {
                        if (!isCouponApplied) {
                            isCoupon_card.setVisibility(View.VISIBLE);
                        } else {
                            isCoupon_card.setVisibility(View.GONE);
                        }
                        // A malformed coupon ends the loop, keeping the coupons read before it.
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject couponObj = response.getJSONObject(i);
                                CouponEntry entry = new CouponEntry();
                                entry.setCoupon_id(couponObj.getString("id"));
                                entry.setCoupon_name(couponObj.getString("code"));

                                couponsList.add(entry);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        isCoupon_card.setVisibility(View.GONE);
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
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(getCoupons);

    }


    /**
     * Opens a dialog over couponsList; the adapter holds that same list, so a later refill by
     * getCoupounData changes what it shows. Applying a coupon marks it applied and re-prices the
     * cart with it, and the coupon_discount in the reply decides whether it stays applied.
     */
    private void show_coupons() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.available_coupon_list);
        dialog.show();
        restaurant_coupons = dialog.findViewById(R.id.coupons_list);
        restaurant_coupons.setLayoutManager(new LinearLayoutManager(getActivity()));
        restaurant_coupons.setHasFixedSize(true);
        couponsAdapter = new CouponsAdapter(getActivity(), couponsList);
        restaurant_coupons.setAdapter(couponsAdapter);
        couponsAdapter.notifyDataSetChanged();
        couponsAdapter.onCouponApplyListener(new CouponsAdapter.onCouponApply() {
            @Override
            public void onApply(int pos) {
                String coupon_id = couponsList.get(pos).getCoupon_id();
                dialog.dismiss();
                isCouponApplied=true;
                appliedCouponId=coupon_id;
                getMycart(menuEntries, coupon_id);

            }
        });

    }
    private void setDeliveryAddress(){
        getAddressInfo=db.getMapAddressInfo();
        deliveryType.setText(getAddressInfo.getType());
        deliveryAddress.setText(getAddressInfo.getAddress_line1()+", "+getAddressInfo.getAddress_line2()+", "+getAddressInfo.getLocality()+", Pune "+getAddressInfo.getPincode());


    }

    /**
     * Posts the cart items with the shop, customer and address ids, plus an optional coupon id and
     * order id, to the totals endpoint. It then replaces the contents of menuEntries1 with the
     * priced items and fills every bill row from the reply. Every call site passes the menuEntries
     * field, so that list is what setData shows. On success, getCoupounData and setData always
     * follow, even if parsing stopped partway.
     */
    private void getMycart(final ArrayList<MenuEntry> menuEntries1, String coupn_id) {
        // Re-pricing from the list buttons shows the progress dialog again; setData or the error
        // handler dismisses it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Coupon card visibility is refreshed first from the coupons already loaded, before the
        // new reply arrives.
        if (couponsList!=null&&couponsList.size()>0){
            if (!isCouponApplied){
                isCoupon_card.setVisibility(View.VISIBLE);
            }else {
                isCoupon_card.setVisibility(View.GONE);
            }
        }

        JSONObject jsonAddMenu = new JSONObject();

        JSONArray orderedItems = new JSONArray();
        JSONObject order;
        try {
            // With an empty list nothing is put, and an empty JSON object is posted.
            if (menuEntries1.size() > 0) {

                for (int i = 0; i < menuEntries1.size(); i++) {
                    order = new JSONObject();
                    order.put("item_id", menuEntries1.get(i).getMenu_id());
                    order.put("quantity", menuEntries1.get(i).getQuantity());
                    orderedItems.put(order);
                }

                jsonAddMenu.put("item_data", orderedItems);
                // business_id is taken from the first item's shop id, not from restaurant.
                jsonAddMenu.put("business_id", menuEntries1.get(0).getMrestid());
                jsonAddMenu.put("customer_id", foodieId);
                jsonAddMenu.put("address_id", addressId);
                // An empty coupon id means no coupon, and an empty orderId means a new order;
                // either key is left out in that case.
                if (!coupn_id.equals("")){
                    jsonAddMenu.put("coupon_id",coupn_id);
                }
                if (!orderId.equals("")){
                    jsonAddMenu.put("order_id",orderId);
                }

            }
            Log.i("CART_OBJ", jsonAddMenu.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest getSuggested = new JsonObjectRequest(Request.Method.POST, ApiUrls.GROCERY_DRAFT_TOTAL, jsonAddMenu, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                // The reply replaces the list, so items the server leaves out disappear and
                // quantities follow the server.
                if (!menuEntries1.isEmpty()) {
                    menuEntries1.clear();
                }

                try {
                    JSONArray reponseArry = response.getJSONArray("item_data");
                    for (int i = 0; i < reponseArry.length(); i++) {
                        MenuEntry menuEntry = new MenuEntry();
                        JSONObject jsonObject = reponseArry.getJSONObject(i);
                        menuEntry.setMenu_id(jsonObject.getString("item_id"));
                        menuEntry.setMenuName(jsonObject.getString("item_name"));
                        menuEntry.setQuantity(jsonObject.getString("item_quantity"));
                        menuEntry.setMenuRate(jsonObject.getString("item_rate"));
                        menuEntry.setItem_discount(jsonObject.getString("discounted_rate"));
                        // Only the exact text "0.0" selects item_rate; any other discounted_rate
                        // is used. For example, quantity "3" at discounted_rate "45.5" gives
                        // 136.5, and quantity "2" at item_rate "30" with discount "0.0" gives
                        // 60.0. A non-integer quantity throws NumberFormatException, which is not
                        // caught here.
                        if (!jsonObject.getString("discounted_rate").equals("0.0")) {
                            menuEntry.setSingleItemTotal(Integer.parseInt(jsonObject.getString("item_quantity")) * Float.parseFloat(jsonObject.getString("discounted_rate")));

                        } else {
                            menuEntry.setSingleItemTotal(Integer.parseInt(jsonObject.getString("item_quantity")) * Float.parseFloat(jsonObject.getString("item_rate")));
                        }
                        menuEntry.setMenu_id(jsonObject.getString("item_id"));
                        menuEntry.setMrestid(jsonObject.getString("businessid"));
                        menuEntry.setImage_url(jsonObject.getString("item_image_url"));
                        menuEntry.setGeneric_image_url(jsonObject.getString("item_generic_image_url"));
                        menuEntry.setItem_total_wdtax(jsonObject.getString("item_total"));
                        menuEntries1.add(menuEntry);
                    }
                    // The field cart_total holds the reply's item_total and drives the bill
                    // limits, while payable_amt below holds the reply's cart_total; the field
                    // names and reply keys differ.
                    final_bill_amt.setText("₹ " + response.getString("item_total"));
                    cart_total = Float.parseFloat(response.getString("item_total"));
                    String reward = response.getString("rewards");
                    String item_discount = response.getString("item_discount");
                    // baseDeliveryCharge decides whether the delivery row shows and, in
                    // goToChecout, whether the tax-inclusive delivery_total_tax is passed on for a
                    // new order.
                    baseDeliveryCharge = Float.parseFloat(response.getString("delivery_charges"));
                    tot_delivery_charges = Float.parseFloat(response.getString("delivery_total_tax"));
                    cgstDelivery = Float.parseFloat(response.getString("delivery_CGST"));
                    sgstDelivery = Float.parseFloat(response.getString("delivery_SGST"));
                    coupon_discount = Float.parseFloat(response.getString("coupon_discount"));
                    // Kept for getCoupounData, which runs right after this reply is parsed.
                    coupon_bill_value= Double.parseDouble(response.getString("coupon_bill"));

                    // Item taxes print as Java prints a double, so 12.5 shows as "+ ₹ 12.5", while
                    // delivery taxes are formatted to two decimals.
                    double sgstTax=response.getDouble("SGST");
                    if (sgstTax>0){
                        sgst_applied.setVisibility(View.VISIBLE);
                        sgst_charge.setText("+ ₹ " + sgstTax);
                    }else {
                        sgst_applied.setVisibility(View.GONE);
                    }

                    double cgstTax=response.getDouble("CGST");
                    if (cgstTax > 0) {
                        cgst_charge.setText("+ ₹ " + cgstTax);
                        cgst_applied.setVisibility(View.VISIBLE);
                    } else {
                        cgst_applied.setVisibility(View.GONE);
                    }
                    if (cgstDelivery > 0) {
                        del_cgst_applied.setVisibility(View.VISIBLE);
                        delivery_cgst_charge.setText("+ ₹ " + String.format("%.2f", cgstDelivery));
                    } else {
                        del_cgst_applied.setVisibility(View.GONE);
                    }

                    if (sgstDelivery > 0) {
                        del_sgst_applied.setVisibility(View.VISIBLE);
                        delivery_sgst_charge.setText("+ ₹ " + String.format("%.2f", sgstDelivery));
                    } else {
                        del_sgst_applied.setVisibility(View.GONE);
                    }
                    if (baseDeliveryCharge > 0) {
                        deliveryCharges.setText("+ ₹ " + String.format("%.2f", baseDeliveryCharge));
                        isDeliveryApplied.setVisibility(View.VISIBLE);
                    } else {
                        isDeliveryApplied.setVisibility(View.GONE);
                    }

                    // A zero discount clears the applied coupon, so the next re-pricing sends none
                    // and the coupon card can show again.
                    if (coupon_discount > 0) {
                        couponDiscountAmount.setText("- ₹ " + String.format("%.2f", coupon_discount));
                        is_coupoun_applied.setVisibility(View.VISIBLE);
                    } else {
                        isCouponApplied=false;
                        appliedCouponId="";
                        is_coupoun_applied.setVisibility(View.GONE);
                    }


                    // The reward row is visible either way, showing 0.0 when there is no reward.
                    if (Float.parseFloat(reward) > 0) {
                        isReward.setVisibility(View.VISIBLE);
                        reward_amt.setText("- ₹ " + reward);
                    } else {
                        isReward.setVisibility(View.VISIBLE);
                        reward_amt.setText("- ₹ 0.0");

                    }
                    if (Float.parseFloat(item_discount) > 0) {
                        isDiscountApplied.setVisibility(View.VISIBLE);
                        discountAmount.setText("- ₹ " + item_discount);
                    } else {
                        isDiscountApplied.setVisibility(View.GONE);
                    }
                    // The quantity text is shown as the server sends it; for example, "5 Items in
                    // cart |".
                    itemsTotal.setText(response.getString("quantity") + " Items in cart |");
                    // For example, a cart_total of "512.4" shows "Payable ₹512.40"; this value
                    // goes to checkout as cart_total.
                    payable_amt = Float.parseFloat(response.getString("cart_total"));
                    priceTotal.setText("Payable ₹" + String.format("%.2f", payable_amt));
                    payAmount.setText("₹ " + String.format("%.2f", payable_amt));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Coupons are fetched with the new coupon_bill_value, and setData rebuilds the
                // list and re-checks the bill limits.
                getCoupounData();
                setData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Status codes are checked first, so any error that carries a response goes
                // through the status branches; the type checks below only see errors without one.
                if (error.networkResponse != null) {
                    // 401 ends the session: login, location and filter keys are removed from
                    // prefs, the activity finishes, and LoginActivity opens with a fade.
                    if (error.networkResponse.statusCode == 401) {
                        if (getActivity() != null) {
                            {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                edit = prefs.edit();
                                edit.remove("foodieid");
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

                                if (getActivity() != null) {
                                    // finish only schedules the activity's end, so getActivity
                                    // still serves the toast and the intent that follow.
                                    getActivity().finish();
                                    Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }

                            }
                        }
                    } else if (error.networkResponse.statusCode == 400) {
                        // 400 shows a generic retry message and leaves the cart as it was.
                        if (getActivity() != null) {
                            {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                                builder.setTitle("Oops");
                                builder.setMessage("Something went wrong. Try again later");  //set message
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                                builder.show();

                            }
                        }
                    } else if (error.networkResponse.statusCode == 404) {
                        // 404 carries a JSON array of unavailable items, each with a name and an
                        // id. The names are listed one per line. Continue deletes those ids
                        // locally and re-prices through removeData; Cancel returns to the shop's
                        // item tabs.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONArray result = new JSONArray(new String(error.networkResponse.data));

                            String item_name = "";
                            List<String> items_Ids = new ArrayList<>();
                            for (int k = 0; k < result.length(); k++) {
                                JSONObject jsonObject = result.getJSONObject(k);
                                item_name = item_name + jsonObject.getString("name") + "\n";
                                items_Ids.add(jsonObject.getString("id"));
                            }
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                            alertDialog.setTitle("Oops. Item Unavailable");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage(item_name + "\nWould you like to continue without this items");
                            alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // This dismisses the dialog held in the alertDialog field, not
                                    // the one built here; the one built here closes by itself when
                                    // a button is pressed.
                                    GroceryDraft.this.alertDialog.dismiss();
                                    removeData(items_Ids);
                                }
                            });
                            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (getActivity()!=null) {
                                        GroceryTabView groceryTabView = new GroceryTabView();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("shopId", restaurant);
                                        bundle.putString("shopName", businessName);
                                        bundle.putString("addressId", addressId);
                                        groceryTabView.setArguments(bundle);
                                        fm = getFragmentManager();
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.groceryFrame, groceryTabView);
                                        ft.commit();
                                    }
                                }
                            });
                            alertDialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other status shows the server error alert.
                        if (getActivity() != null) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            alertClass.serverError(getActivity());
                        }
                    }
                } else if (error instanceof NoConnectionError) {
                    if (getActivity() != null) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        alertClass.noConnection(getActivity());
                    }
                } else if (error instanceof TimeoutError) {
                    // A timeout only closes the progress dialog, without a message.
                    if (getActivity() != null) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else if (error instanceof ServerError) {
                    if (getActivity() != null) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        alertClass.serverError(getActivity());
                    }
                } else if (error instanceof NetworkError) {
                    if (getActivity() != null) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        alertClass.networkError(getActivity());
                    }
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

        AppController.getInstance().addToRequestQueue(getSuggested);


    }

    /**
     * Deletes each listed item id from the local cart, reloads menuEntries for this shop and
     * address, and re-prices with any applied coupon. For example, ids a and b remove two rows,
     * and getMycart posts the rest; if none remain, an empty object is posted.
     */
    private void removeData(List<String> items_ids) {
        for (int i = 0; i < items_ids.size(); i++) {
            String id = items_ids.get(i);
            db.deletItem(id);
        }
        menuEntries = db.getFoodiecart(restaurant, addressId);
        if (isCouponApplied){
            getMycart(menuEntries, appliedCouponId);
        }else {
            getMycart(menuEntries, "");
        }
    }


    /**
     * Moves to checkout only when checkBillConditionsGR allows it, which also refreshes the bill
     * cards. A new order sends every cart item as itemid and quantity, plus grocery_id, to
     * CheckoutGroceryOrder with the draft id. An edited order sends the getFoodiecart_zero rows to
     * CheckoutEditedOrder with the order id. Both pass payable_amt as cart_total and the applied
     * coupon id, which is empty if none.
     */
    private void goToChecout() {
        if (orderId.equals("")) {
            boolean bill = checkBillConditionsGR();
            if (bill) {
                JSONObject jsonOrderMenu = new JSONObject();
                dummy_menu_list = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < menuEntries.size(); i++) {
                        JSONObject order = new JSONObject();
                        dummy_menu_list.add(menuEntries.get(i).getMenu_id());
                        try {
                            order.put("itemid", menuEntries.get(i).getMenu_id());
                            order.put("quantity", menuEntries.get(i).getQuantity());
                            jsonArray.put(order);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    jsonOrderMenu.put("menu", jsonArray);
                    jsonOrderMenu.put("grocery_id", restaurant);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (getActivity() != null) {
                    Bundle bundlePlaceOrderInfo = new Bundle();
                    bundlePlaceOrderInfo.putString("orderdata", jsonOrderMenu.toString());
                    bundlePlaceOrderInfo.putString("business_id", restaurant);
                    bundlePlaceOrderInfo.putString("businessName", businessName);
                    bundlePlaceOrderInfo.putFloat("cart_total", payable_amt);
                    bundlePlaceOrderInfo.putString("draft_id",draftId);
                    bundlePlaceOrderInfo.putString("coupon_id",appliedCouponId);
                    // For a new order the tax-inclusive delivery total is passed only when the
                    // base charge is positive; for example, a base of 0 passes 0 even if
                    // delivery_total_tax is 5. The edit branch passes it unconditionally.
                    if (baseDeliveryCharge > 0) {
                        bundlePlaceOrderInfo.putFloat("delivery_charges", tot_delivery_charges);
                    } else {
                        bundlePlaceOrderInfo.putFloat("delivery_charges", 0);
                    }

                    CheckoutGroceryOrder confirmMenu = new CheckoutGroceryOrder();
                    confirmMenu.setArguments(bundlePlaceOrderInfo);
                    fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.groceryFrame, confirmMenu);
                    ft.commit();
                }
            }
        }else {
            boolean bill;

            bill=checkBillConditionsGR();
            // Edited orders send the rows read here rather than menuEntries, under the key item_id
            // instead of menu, and without grocery_id.
            ZeromenuEntries = db.getFoodiecart_zero(restaurant);

            if (bill) {

                JSONObject jsonOrderMenu = new JSONObject();
                dummy_menu_list = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < ZeromenuEntries.size(); i++) {
                        JSONObject order = new JSONObject();
                        dummy_menu_list.add(ZeromenuEntries.get(i).getMenu_id());
                        try {
                            order.put("itemid", ZeromenuEntries.get(i).getMenu_id());
                            order.put("quantity", ZeromenuEntries.get(i).getQuantity());
                            // Each edited-order row carries status "False" next to its quantity.
                            order.put("status","False");
                            jsonArray.put(order);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    jsonOrderMenu.put("item_id", jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (getActivity() != null) {
                    Bundle bundlePlaceOrderInfo = new Bundle();
                    bundlePlaceOrderInfo.putString("orderdata", jsonOrderMenu.toString());
                    bundlePlaceOrderInfo.putString("business_id", restaurant);
                    bundlePlaceOrderInfo.putString("businessName", businessName);
                    bundlePlaceOrderInfo.putFloat("cart_total", payable_amt);
                    bundlePlaceOrderInfo.putString("order_id", orderId);
                    bundlePlaceOrderInfo.putFloat("delivery_charges", tot_delivery_charges);
                    bundlePlaceOrderInfo.putString("coupon_id",appliedCouponId);



                    CheckoutEditedOrder confirmMenu = new CheckoutEditedOrder();
                    confirmMenu.setArguments(bundlePlaceOrderInfo);
                    fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.groceryFrame, confirmMenu);
                    ft.commit();
                }
            }
        }
    }

    /**
     * Builds a fresh adapter over menuEntries after each pricing, dismisses the progress dialog
     * and wires the plus and minus buttons. It then re-runs the bill check for the new cart_total.
     * Without an activity nothing happens, and the progress dialog stays up.
     */
    private void setData() {
        if (getActivity() != null) {
            adapter = new GroceryDraftAdapter(getActivity().getApplicationContext(), menuEntries);
            groceryDraft.setAdapter(adapter);
            progressDialog.dismiss();


            adapter.OnItemClickListener(new GroceryDraftAdapter.OnItemClick() {
                // Each tap updates the local cart, posts the single item's new quantity as a
                // draft, then re-prices the whole list. getMycart sends every quantity itself, so
                // the totals do not wait for the draft post.
                @Override
                public void addclick(int pos) {
                    String menuID = menuEntries.get(pos).getMenu_id();
                    String businessId = menuEntries.get(pos).getMrestid();
                    count = Integer.parseInt(menuEntries.get(pos).getQuantity());
                    menuEntries.get(pos).getMenuRate();
                    count = count + 1;
                    // count reaches 1 only when the stored quantity was 0, so the item is inserted
                    // rather than updated; for example, "4" becomes 5 and takes the update branch.
                    // Past 1000 neither the cart nor the draft changes, but re-pricing still runs.
                    if (count == 1) {
                        menuEntries.get(pos).setQuantity(String.valueOf(count));
                        db.addItem(menuEntries.get(pos), addressId);
                        add_remove_item_draft(count, menuID, addressId, businessId);

                    }
                    else if (count > 1&&count<=1000) {
                        menuEntries.get(pos).setQuantity(String.valueOf(count));
                        db.updateItem(menuID, String.valueOf(count), addressId);
                        add_remove_item_draft(count, menuID, addressId, businessId);
                    }

                    if (isCouponApplied){
                        getMycart(menuEntries, appliedCouponId);
                    }else {
                        getMycart(menuEntries, "");
                    }
                }

                @Override
                public void subclick(int pos) {
                    String menuID = menuEntries.get(pos).getMenu_id();
                    String businessId = menuEntries.get(pos).getMrestid();
                    count = Integer.parseInt(menuEntries.get(pos).getQuantity());
                    menuEntries.get(pos).getMenuRate();
                    count = count - 1;
                    if (count == 0) {
                        menuEntries.get(pos).setQuantity(String.valueOf(count));
                        if (!orderId.equals("")) {
                            db.updateItem(menuID, String.valueOf(count), addressId);
                        }else {
                            db.deletItemDraft(menuID,restaurant,addressId);
                        }
                        // The row is removed only after its item id and shop id were read above,
                        // since add_remove_item_draft still needs them.
                        menuEntries.remove(pos);
                        add_remove_item_draft(count, menuID, addressId, businessId);
                    }
                    else if (count > 0&&count<=1000) {
                        menuEntries.get(pos).setQuantity(String.valueOf(count));
                        db.updateItem(menuID, String.valueOf(count), addressId);
                        add_remove_item_draft(count, menuID, addressId, businessId);

                    }

                    if (menuEntries.isEmpty()) {
                        goToAddMenu();
                    } else {
                        if (isCouponApplied){
                            getMycart(menuEntries, appliedCouponId);
                        }else {
                            getMycart(menuEntries, "");
                        }
                    }
                }
            });
            // Run here as well as at checkout so the cards reflect the cart_total just parsed.
            checkBillConditionsGR();
        }
    }

    /**
     * Returns to the shop's item tabs with the shop id, the name saved in prefs and the address
     * id, adding isDynamic in the dynamic link flow. It calls checkcart on the host before the
     * null check, so it needs an attached HomeGrocery.
     */
    private void goToAddMenu() {
        ((HomeGrocery) getActivity()).checkcart();
        if (getActivity() != null) {
            String shopName = prefs.getString("shopName", "");
            GroceryTabView groceryTabView = new GroceryTabView();
            Bundle bundle = new Bundle();
            bundle.putString("shopId", restaurant);
            bundle.putString("shopName", shopName);
            bundle.putString("addressId", addressId);
            if (Constants.IS_DYNAMIC_LINK_FLOW){
                bundle.putBoolean("isDynamic",true);
            }
            groceryTabView.setArguments(bundle);

            fm = getFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.groceryFrame, groceryTabView);
            ft.commit();
        }

    }


    /**
     * Posts one item's new quantity, 0 for a removal, with the shop and address, to the draft
     * endpoint. On a 200 reply the returned draft_id is recorded once as an active draft; other
     * statuses and errors are ignored. The addressId parameter hides the field of the same name,
     * and callers pass that field.
     */
    private void add_remove_item_draft(int count, String menuID, String addressId, String businessId) {
        JSONObject jsonAddMenuDraft = new JSONObject();
        JSONArray orderedItems = new JSONArray();
        JSONObject order = null;

        try {
            order = new JSONObject();
            order.put("itemid", menuID);
            order.put("quantity", count );
            orderedItems.put(order);
            jsonAddMenuDraft.put("item_data",orderedItems);
            jsonAddMenuDraft.put("grocery_id", restaurant);
            jsonAddMenuDraft.put("address_id", addressId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest addToDraftAPI = new JsonObjectRequest(Request.Method.POST, ApiUrls.GROCERY_DRAFT_POST, jsonAddMenuDraft, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (addDraftItemSuccess == 200) {
                    if (response != null) {
                        try {
                            // This local draftId is separate from the field passed to checkout;
                            // the field is not updated here.
                            String draftId = response.getString("draft_id");
                            boolean isExists = db.checkDraftIdAvailable(draftId);
                            if (!isExists) {
                                db.addActiveDraftId(draftId);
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




            }
        }) {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                // Volley runs parseNetworkResponse on its network thread before calling the
                // listener on the main thread, so the status is stored first. Overlapping posts
                // share this one field.
                addDraftItemSuccess = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(addToDraftAPI);
    }


    /**
     * Decides from cart_total and the bill limits whether the checkout card or the amount card
     * shows, and returns whether checkout may go on. A limit of 0 counts as absent. Both 0 always
     * passes; a maximum alone passes up to and including it; a minimum alone passes from it
     * upward; both set passes between them inclusive.
     */
    private boolean checkBillConditionsGR() {
        float amountReamining;
        amountReamining=minBillAmount-cart_total;
        // For example, a min of 200 and a cart_total of 150 show " ₹ 50.00 ". Above the minimum
        // the value is negative, but then the card is hidden or the over-limit text replaces it.
        cartAmountRemaining.setText(" ₹ "+  String.format("%.2f", +amountReamining)+"  ");
        // Above the maximum the card names the limit alone, without the words around the amount.
        boolean overMax = maxBillAmount > 0 && cart_total > maxBillAmount;
        // Expects the amount text's parent to hold the leading label at index 0 and the trailing
        // text at index 2. Both are made visible again whenever the cart is not over the maximum.
        ViewGroup amountLine = (ViewGroup) cartAmountRemaining.getParent();
        amountLine.getChildAt(0).setVisibility(overMax ? View.GONE : View.VISIBLE);
        amountLine.getChildAt(2).setVisibility(overMax ? View.GONE : View.VISIBLE);
        if (overMax) {
            cartAmountRemaining.setText(" Bill is over the limit of ₹ "+  String.format("%.2f", maxBillAmount)+"  ");
        }
        // For example, with min 100 and max 500: 80 hides checkout and returns false; 100 and 500
        // match the equality branches; 300 falls in the range; 600 reaches the last branch and
        // returns false with the over-limit text.
        if (minBillAmount == 0 && maxBillAmount == 0) {

            order.setVisibility(View.VISIBLE);
            cardAmountCard.setVisibility(View.GONE);
            return true;
        } else {
            // Maximum only; for example, max 500 and cart 520 return false.
            if (minBillAmount==0) {
                if (cart_total==maxBillAmount) {
                    order.setVisibility(View.VISIBLE);
                    cardAmountCard.setVisibility(View.GONE);
                    return true;
                } else if (cart_total>maxBillAmount) {
                    order.setVisibility(View.GONE);
                    cardAmountCard.setVisibility(View.VISIBLE);
                    return false;
                } else {
                    order.setVisibility(View.VISIBLE);
                    cardAmountCard.setVisibility(View.GONE);
                    return true;
                }
            } else if (maxBillAmount==0) {
                // Minimum only; for example, min 200 and cart 150 return false with 50.00
                // remaining.
                if (cart_total==minBillAmount) {
                    order.setVisibility(View.VISIBLE);
                    cardAmountCard.setVisibility(View.GONE);
                    return true;
                } else if (cart_total<minBillAmount) {
                    order.setVisibility(View.GONE);
                    cardAmountCard.setVisibility(View.VISIBLE);
                    return false;
                } else {
                    order.setVisibility(View.VISIBLE);
                    cardAmountCard.setVisibility(View.GONE);
                    return true;
                }
            } else if (cart_total< minBillAmount) {
                order.setVisibility(View.GONE);
                cardAmountCard.setVisibility(View.VISIBLE);
                return false;

            } else if (cart_total==minBillAmount) {

                order.setVisibility(View.VISIBLE);
                cardAmountCard.setVisibility(View.GONE);

                return true;
            } else if (cart_total==maxBillAmount) {
                order.setVisibility(View.VISIBLE);
                cardAmountCard.setVisibility(View.GONE);
                return true;
            }else if (cart_total>= minBillAmount&&cart_total<= maxBillAmount) {
                order.setVisibility(View.VISIBLE);
                cardAmountCard.setVisibility(View.GONE);
                return true;
            }else if (cart_total >= minBillAmount && cart_total >= maxBillAmount) {
                order.setVisibility(View.GONE);
                cardAmountCard.setVisibility(View.VISIBLE);
                return false;
            }

        }
        // Reached only when no comparison holds, which happens when cart_total is NaN.
        return false;
    }


    @Override
    public void onDestroyView() {
        // The sheet is dismissed with the view, because a dialog still showing when its activity
        // goes away is reported as a leaked window; the toast is cancelled too.
        super.onDestroyView();
        if (billMessage != null) {
            billMessage.cancel();
        }
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billMessage != null) {
            billMessage.cancel();
        }
    }
}
