/*
 * Shows the home delivery draft cart for one business and address, with a bill the server works
 * out, and leads to checkout. onCreateView reads the arguments and shared preferences and loads
 * the cart rows from the local database. When the business is in service, it sends the totals
 * request (getCartTotal) and the coupon request (getCoupounData). The totals response rebuilds
 * menuEntries, fills the bill rows, then calls setData and checkBillConditionsHD. setData binds
 * the adapter. Its plus and minus clicks update the database, post the single-item change through
 * add_remove_item_draft and ask for the totals again. goToChecout needs delivery_total_tax from an
 * earlier totals response and passing bill limits; an empty orderId picks the new-draft path,
 * anything else the edited-order path.
 */
package biz.obsalio.passerby.homedelivery;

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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonadapters.CouponsAdapter;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.commonmodel.CouponEntry;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.homedelivery.homedeliveryadapter.HomeDeliveryDraftAdapter;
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
import com.google.firebase.analytics.FirebaseAnalytics;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;
import utils.NetworkStatus;

/**
 * Hosted by HomeDeliveryApp: onCreateView and the empty-cart handlers cast getActivity() to that
 * class, and every navigation here replaces the fragment inside R.id.homedeliveryFrame.
 */
public class HomeDeliveryDraft extends Fragment {

    private RecyclerView homeDeliveryDraftList;
    private HomeDeliveryDraftAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Each Group wraps one bill row. The totals response makes it VISIBLE when its amount parses
     * above zero and GONE otherwise. The exception is isReward, which is shown in both cases and
     * reads zero when there is no reward.
     */
    private Group isDiscountApplied, isReward, isDeliveryApplied, del_cgst_applied, del_sgst_applied, is_cgst_applied, is_sgst_applied, coupon_discount_applied;

    private TextView discountAmount, vendorName, deliveryType, deliveryCharges, deliveryAddress, cartAmountRemaining, priceTotal, finalpayAmount,
            delivery_cgst_charge, delivery_sgst_charge, sgst_amount_hd, cgst_amount_hd, coupon_disc_amt, itemsTotal, final_bill_amt_Hd, reward_amt;
    /**
     * orderCard is the checkout button and cardAmountCard_hd the bill-limit notice; the limit
     * branches of checkBillConditionsHD show one of the two and hide the other. isCoupon_card_HD
     * opens the coupon list.
     */
    private CardView orderCard, cardAmountCard_hd, isCoupon_card_HD;

    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;

    private MapAddressEntry getAddressInfo;

    /**
     * restaurant is the business id used for database lookups, requests and navigation. orderId
     * keeps its "" default only when the fragment has no arguments; a non-empty value switches the
     * back key and goToChecout to the edited-order flow.
     */
    private String token, restaurant, foodieId, addressId, businessName, delivery_charges, orderId = "", draftId,
            delivery_total_tax;
    /**
     * The limits are cast to int before they are stored, so a stored 149.5 becomes 149.0, and zero
     * means that side has no limit. cart_total is the cart_subtotal of the latest totals response;
     * payable_amt is the same value rounded to two decimals for checkout.
     */
    private float maxBillAmount, minBillAmount, cart_total, tot_delivery_charges, payable_amt;

    /**
     * Rebuilt on each checkout with the menu id of every row written into orderdata.
     */
    private List<String> dummy_menu_list = null;
    private AlertDialog alertDialog;
    private Toast billMessage;

    private DatabaseHelper db;
    /**
     * count is scratch space for the plus and minus handlers. addDraftItemSuccess holds the HTTP
     * status that parseNetworkResponse recorded for a draft post, and onResponse reads it.
     */
    private int count, addDraftItemSuccess;
    private FragmentManager fm;
    private FragmentTransaction ft;

    private AlertClass alertClass = new AlertClass();
    /**
     * Starts as the database cart. Every totals response clears it and refills it from the
     * server's item_data, so adapter positions follow the server's order.
     */
    private ArrayList<MenuEntry> menuEntries = new ArrayList<>();
    /**
     * Filled in the edited-order path of goToChecout from db.getFoodiecart_zero(restaurant), not
     * from menuEntries.
     */
    private ArrayList<MenuEntry> ZeromenuEntries = new ArrayList<>();
    /**
     * Grows with each coupon response. The position that show_coupons receives from the adapter
     * indexes this list.
     */
    private ArrayList<CouponEntry> couponsList = new ArrayList<>();
    private RecyclerView restaurant_coupons;
    private CouponsAdapter couponsAdapter;
    AlertClass alert = new AlertClass();
    /**
     * Set together when a coupon is applied. Later totals requests resend appliedCouponId, and the
     * flag keeps the coupon card hidden.
     */
    private boolean isCouponApplied = false;
    private String appliedCouponId = "";
    private String address = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger logger;

    public HomeDeliveryDraft() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout, binds the views, restores ids from the arguments and starts loading.
     * The progress dialog shown here closes in setData or the totals error listener, or at once in
     * the offline, out-of-service and empty-cart branches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homedelivery_draft_new, container, false);
        // The root view takes focus so that the key listener set further down receives the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        if (getActivity() != null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            ((HomeDeliveryApp) getActivity()).hideLocation_HomeDelivery("Draft Order");
            ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
        }
        logger = AppEventsLogger.newLogger(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait....");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        db = new DatabaseHelper(getActivity());

        // Preferences shared with other screens. token and foodieid are read from here, and a
        // missing key yields "".
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");

        isCoupon_card_HD = (CardView) view.findViewById(R.id.is_coupon_available);

        homeDeliveryDraftList = (RecyclerView) view.findViewById(R.id.draftMenuHD);
        homeDeliveryDraftList.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        homeDeliveryDraftList.setLayoutManager(linearLayoutManager);

        discountAmount = (TextView) view.findViewById(R.id.item_discountHD);
        isDiscountApplied = (Group) view.findViewById(R.id.discountAppliedHD);
        isDeliveryApplied = (Group) view.findViewById(R.id.deliveryAppliedHD);
        sgst_amount_hd = (TextView) view.findViewById(R.id.sgst_amountHD);
        cgst_amount_hd = (TextView) view.findViewById(R.id.cgst_amountHD);
        deliveryType = (TextView) view.findViewById(R.id.deliveryToHD);
        deliveryCharges = (TextView) view.findViewById(R.id.delivery_chargesHD);
        vendorName = (TextView) view.findViewById(R.id.vendorNameHD);
        deliveryAddress = (TextView) view.findViewById(R.id.deliveryAddressHD);
        cartAmountRemaining = (TextView) view.findViewById(R.id.cartAmountRemainingHD);
        isReward = (Group) view.findViewById(R.id.isRewardAppliedHD);
        itemsTotal = (TextView) view.findViewById(R.id.totItemsHD);
        priceTotal = (TextView) view.findViewById(R.id.totPriceHD);
        finalpayAmount = (TextView) view.findViewById(R.id.payAmountHD);
        orderCard = (CardView) view.findViewById(R.id.goCheckoutCardHD);
        delivery_cgst_charge = (TextView) view.findViewById(R.id.delivery_cgstHD);
        delivery_sgst_charge = (TextView) view.findViewById(R.id.delivery_sgstHD);
        del_cgst_applied = (Group) view.findViewById(R.id.delivery_cgst_appliedHD);
        del_sgst_applied = (Group) view.findViewById(R.id.delivery_sgst_appliedHD);
        is_cgst_applied = (Group) view.findViewById(R.id.is_cgst_appliedHD);
        is_sgst_applied = (Group) view.findViewById(R.id.is_sgst_appliedHD);
        coupon_discount_applied = (Group) view.findViewById(R.id.coupon_discountHD);
        reward_amt = (TextView) view.findViewById(R.id.rewardamountHD);
        final_bill_amt_Hd = (TextView) view.findViewById(R.id.final_billHD);
        cardAmountCard_hd = (CardView) view.findViewById(R.id.cartAmountCardHD);
        coupon_disc_amt = (TextView) view.findViewById(R.id.coupon_discount_amt);

        String connectionStatus = NetworkStatus.checkConnection(getActivity());
        // Built with the application context. Only onDestroyView and onDestroy use it, and both
        // cancel it.
        billMessage = new Toast(getActivity().getApplicationContext());
        billMessage.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

        foodieId = prefs.getString("foodieid", "");

        // Arguments override the defaults and are copied to preferences under restId, addressId
        // and draft_id for other screens to read.
        if (getArguments() != null) {
            restaurant = getArguments().getString("business_id", "");
            addressId = getArguments().getString("addressId");
            orderId = getArguments().getString("order_id");
            draftId = getArguments().getString("draft_id");
            // The saved addressId is the one from the "addressId" argument, because the
            // replacement from "address_id" below runs after apply.
            edit = prefs.edit();
            edit.putString("restId", restaurant);
            edit.putString("addressId", addressId);
            edit.putString("draft_id", draftId);
            edit.apply();
            // When an "address" argument is present, addressId is taken from "address_id" instead,
            // and that value is the one used for the limits, the cart and every request.
            if (getArguments().getString("address") != null) {
                address = getArguments().getString("address");
                addressId = getArguments().getString("address_id");
            }
        }

        // Limits for this business and address. Zero on either side means no bound on that side in
        // checkBillConditionsHD.
        minBillAmount = (int) db.getMinBillForBusiness_wrtAddress(restaurant, addressId);
        maxBillAmount = (int) db.getMaxBillForBusiness_wrtAddress(restaurant, addressId);

        // NetworkStatus reports connectivity as the string "true". Offline, only the alert and the
        // locally read address are shown.
        if (connectionStatus.equals("true")) {
            menuEntries = db.getFoodiecart(restaurant, addressId);
            // The cached business decides the flow. A service_status of "false" shows its notice;
            // otherwise a non-empty cart starts the totals and coupon requests.
            BusinessEntry entry = db.getBusiness_obj(restaurant, "RESTAURANT");
            vendorName.setText(entry.getbName());
            if (entry.getService_status().equals("false")) {
                progressDialog.dismiss();
                // The notice cannot be cancelled. Its only button leads to the business's item
                // list with isDynamic false.
                new AlertDialog.Builder(getActivity()).setTitle("Notice")
                        .setCancelable(false)
                        .setMessage(entry.getService_status_notice())
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null) {
                                    prefs.getString("shopName", "");
                                    RestItemTabView restItemTab = new RestItemTabView();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("restId", restaurant);
                                    bundle.putString("restName", entry.getbName());
                                    bundle.putString("addressId", addressId);
                                    bundle.putBoolean("isDynamic", false);
                                    restItemTab.setArguments(bundle);
                                    fm = getFragmentManager();
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.homedeliveryFrame, restItemTab);
                                    // Looked up before commit, so this is the fragment still in
                                    // the frame, and the back stack entry returns to it.
                                    Fragment showFragment = fm.findFragmentById(R.id.homedeliveryFrame);
                                    ft.addToBackStack(showFragment.toString());
                                    ft.commit();
                                }
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();

            } else if (menuEntries.size() > 0) {
                // Both requests run together. getCartTotal needs at least one row because it reads
                // business_id from the first one.
                getCartTotal(menuEntries, "");
                getCoupounData();
            } else {
                // With nothing to price, the spinner closes and the list gets no adapter.
                progressDialog.dismiss();
            }
        } else {
            progressDialog.dismiss();
            if (getActivity() != null) {
                alertClass.noInternetAlert(getActivity());
            }
        }
        // Reads only the local database, so it runs whether or not the device is online.
        setDeliveryAddress();

        if (orderCard != null) {
            orderCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToChecout();
                }
            });
        }

        if (cardAmountCard_hd != null) {
            cardAmountCard_hd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        // Handles back. A new draft returns to ReviewHomedeliveryOrder with an empty order_id. An
        // edited order asks for confirmation before its cached edit data is discarded.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Neither navigation in this listener is added to the back stack, so the draft
                    // screen is replaced outright.
                    if (orderId.equals("")) {
                        if (getActivity() != null) {
                            Bundle bundle = new Bundle();
                            ReviewHomedeliveryOrder order = new ReviewHomedeliveryOrder();
                            bundle.putString("grocery_id", restaurant);
                            bundle.putString("address_id", addressId);
                            bundle.putString("order_id", "");
                            order.setArguments(bundle);
                            fm = getFragmentManager();
                            ft = fm.beginTransaction();
                            ft.replace(R.id.homedeliveryFrame, order);
                            ft.commit();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Do you want to cancel Edit Order ?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null) {
                                    dialog.dismiss();
                                    // Drops the cached cart for this business so that the
                                    // abandoned edit does not survive into HomeDeliveryOrder.
                                    db.removeCurrentCache(restaurant);
                                    fm = getFragmentManager();
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.homedeliveryFrame, new HomeDeliveryOrder());
                                    ft.commit();
                                }
                            }
                        });
                        // Declining keeps the user on the draft with the cart unchanged.
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                    // Only the ACTION_UP of back is consumed. The ACTION_DOWN returns false, so
                    // one press runs the handling once.
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Opens the coupon dialog only while attached, since show_coupons builds its dialog from
        // getActivity().
        isCoupon_card_HD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    show_coupons();
                }
            }
        });

        // Draft views are logged to both analytics SDKs only when payu_isdebug is false.
        if (!AppConstants.payu_isdebug) {
            Bundle bundle = new Bundle();
            bundle.putString("homedelivery_draft", "homedelivery_draft_view");
            mFirebaseAnalytics.logEvent("homedelivery_draft_view", bundle);
            logger.logEvent("homedelivery_draft_view");
        }
        return view;
    }

    /**
     * Fills the address card from db.getMapAddressInfo(), which takes no address id, so the text
     * shown does not depend on addressId.
     */
    private void setDeliveryAddress() {
        getAddressInfo = db.getMapAddressInfo();
        if (deliveryType != null) {
            deliveryType.setText(getAddressInfo.getType());
        }
        // Joins the two address lines, the locality and the pincode with commas into one line.
        deliveryAddress.setText(getAddressInfo.getAddress_line1() + ", " + getAddressInfo.getAddress_line2()
                + ", " + getAddressInfo.getLocality() + ", Pune " + getAddressInfo.getPincode());
    }

    /**
     * Builds a fresh transparent dialog over couponsList on each tap. Applying a coupon closes it
     * and asks for the totals again with that coupon.
     */
    private void show_coupons() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.available_coupon_list);
        dialog.show();
        restaurant_coupons = (RecyclerView) dialog.findViewById(R.id.coupons_list);
        restaurant_coupons.setLayoutManager(new LinearLayoutManager(getActivity()));
        restaurant_coupons.setHasFixedSize(true);
        couponsAdapter = new CouponsAdapter(getActivity(), couponsList);
        restaurant_coupons.setAdapter(couponsAdapter);
        couponsAdapter.notifyDataSetChanged();
        couponsAdapter.onCouponApplyListener(new CouponsAdapter.onCouponApply() {
            @Override
            public void onApply(int pos) {
                // The position indexes couponsList, so the id is read before the dialog is
                // dismissed.
                String coupon_id = couponsList.get(pos).getCoupon_id();
                dialog.dismiss();
                isCouponApplied = true;
                appliedCouponId = coupon_id;
                // Discounts are not worked out locally. The server returns the coupon's effect in
                // coupon_discount, which the response handler shows.
                getCartTotal(menuEntries, coupon_id);
            }
        });
    }

    /**
     * Posts the cart to the totals endpoint and rebuilds the screen from the reply. Every caller
     * passes the menuEntries field and first checks that it is non-empty, since business_id comes
     * from menuEntries.get(0).
     */
    private void getCartTotal(ArrayList<MenuEntry> menuEntries, String coupon_id) {

        // Reopens the spinner for totals requested again after a quantity change or a coupon.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Coupon card visibility changes here only once coupons have arrived. It is hidden after
        // one is applied so that it is not offered again.
        if (couponsList != null && couponsList.size() > 0) {
            if (!isCouponApplied) {
                isCoupon_card_HD.setVisibility(View.VISIBLE);
            } else {
                isCoupon_card_HD.setVisibility(View.GONE);
            }
        }

        JSONObject object = new JSONObject();

        JSONArray array = new JSONArray();
        try {
            // Each row becomes {item_id, quantity}. A row whose JSON fails is skipped and the
            // others are still sent.
            for (int i = 0; i < menuEntries.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("item_id", menuEntries.get(i).getMenu_id());
                    jsonObject.put("quantity", menuEntries.get(i).getQuantity());
                    array.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            object.put("item_data", array);
            // business_id comes from the row's restid rather than from the restaurant field.
            object.put("business_id", menuEntries.get(0).getMrestid());
            object.put("customer_id", foodieId);
            object.put("address_id", this.addressId);
            // An empty coupon_id leaves the key out, so the server prices the cart without a
            // coupon.
            if (!coupon_id.equals("")) {
                object.put("coupon_id", coupon_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("CARTOBJ", object.toString());
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.HOME_DELIVERY_DRAFT_TOTAL,
                object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("DRAFTRESPONSE", response.toString());
                        // Because the list passed in is the field, clearing it also empties the
                        // adapter's data until the rows below are re-added.
                        if (menuEntries != null && !menuEntries.isEmpty()) {
                            menuEntries.clear();
                        }
                        try {
                            JSONArray itemDataArray = response.getJSONArray("item_data");
                            //loop through each menu item
                            for (int i = 0; i < itemDataArray.length(); i++) {
                                // Rebuilds each row from the server, which may change quantities
                                // or rates against the local copy.
                                MenuEntry menuEntry = new MenuEntry();
                                JSONObject jsonObject = itemDataArray.getJSONObject(i);
                                menuEntry.setMenu_id(jsonObject.getString("item_id"));
                                menuEntry.setMenuName(jsonObject.getString("item_name"));
                                menuEntry.setQuantity(jsonObject.getString("item_quantity"));
                                menuEntry.setMenuRate(jsonObject.getString("item_rate"));
                                menuEntry.setMenu_id(jsonObject.getString("item_id"));
                                menuEntry.setMrestid(jsonObject.getString("restid"));
                                menuEntry.setItem_discount(jsonObject.getString("discount_on_item"));
                                // The line total uses the discounted price unless discount_on_item
                                // is exactly "0.0". Quantity "3" with discount "40.0" gives 120.0;
                                // with "0.0" and rate "50.0" it gives 150.0.
                                if (!jsonObject.getString("discount_on_item").equals("0.0")) {
                                    menuEntry.setSingleItemTotal(Integer.parseInt(jsonObject.getString("item_quantity"))
                                            * Float.parseFloat(jsonObject.getString("discount_on_item")));
                                } else {
                                    menuEntry.setSingleItemTotal(Integer.parseInt(jsonObject.getString("item_quantity"))
                                            * Float.parseFloat(jsonObject.getString("item_rate")));
                                }
                                menuEntry.setImage_url("null");
                                menuEntry.setGeneric_image_url(jsonObject.getString("item_generic_image_url"));
                                menuEntry.setItem_total_wdtax(jsonObject.getString("item_total"));
                                menuEntries.add(menuEntry);
                            }
                            // cart_total feeds the bill limits. The final bill label shows the
                            // server's cart_total, a different field that can include taxes and
                            // discounts.
                            cart_total = Float.parseFloat(response.getString("cart_subtotal"));
                            response.getString("offer_discount");
                            final_bill_amt_Hd.setText("\u20B9 " + response.getString("cart_total"));

                            // The reward row stays visible in both branches and shows "- ₹ 0.0"
                            // when the reward does not parse above zero.
                            String reward = response.getString("rewards");
                            String total_discount = response.getString("total_item_discount");
                            // The coupon discount is shown with two decimals, so 25.5 appears as
                            // "- ₹ 25.50". A value of zero or below hides the row.
                            float coupon_discount = Float.parseFloat(response.getString("coupon_discount"));
                            if (coupon_discount > 0) {
                                coupon_disc_amt.setText("- \u20B9 " + String.format("%.2f", coupon_discount));
                                coupon_discount_applied.setVisibility(View.VISIBLE);
                            } else {
                                coupon_discount_applied.setVisibility(View.GONE);
                            }
                            if ((Float.parseFloat(total_discount)) > 0) {
                                isDiscountApplied.setVisibility(View.VISIBLE);
                                discountAmount.setText("- \u20B9 " + total_discount);
                            } else {
                                isDiscountApplied.setVisibility(View.GONE);
                            }
                            if ((Float.parseFloat(reward)) > 0) {
                                isReward.setVisibility(View.VISIBLE);
                                reward_amt.setText("- \u20B9 " + reward);
                            } else {
                                isReward.setVisibility(View.VISIBLE);
                                reward_amt.setText("- \u20B9 0.0");
                            }

                            // The tax and delivery rows show the server string as sent. Each row
                            // appears only when its value parses above zero.
                            String sgst_value = response.getString("sgst");
                            if ((Float.parseFloat(sgst_value)) > 0) {
                                is_sgst_applied.setVisibility(View.VISIBLE);
                                sgst_amount_hd.setText("+ \u20B9 " + sgst_value);
                            } else {
                                is_sgst_applied.setVisibility(View.GONE);
                            }
                            String cgst_value = response.getString("cgst");
                            if ((Float.parseFloat(cgst_value)) > 0) {
                                cgst_amount_hd.setText("+ \u20B9 " + cgst_value);
                                is_cgst_applied.setVisibility(View.VISIBLE);
                            } else {
                                is_cgst_applied.setVisibility(View.GONE);
                            }

                            // Kept in a field; goToChecout passes delivery_total_tax instead.
                            delivery_charges = response.getString("delivery_charges");
                            if ((Float.parseFloat(delivery_charges)) > 0) {
                                deliveryCharges.setText("+ \u20B9 " + delivery_charges);
                                isDeliveryApplied.setVisibility(View.VISIBLE);
                            } else {
                                isDeliveryApplied.setVisibility(View.GONE);
                            }

                            String deliveryCgst_value = response.getString("delivery_CGST");
                            if ((Float.parseFloat(deliveryCgst_value)) > 0) {
                                delivery_cgst_charge.setText("+ \u20B9 " + deliveryCgst_value);
                                del_cgst_applied.setVisibility(View.VISIBLE);
                            } else {
                                del_cgst_applied.setVisibility(View.GONE);
                            }

                            String deliverySgst_value = response.getString("delivery_SGST");
                            if ((Float.parseFloat(deliverySgst_value)) > 0) {
                                delivery_sgst_charge.setText("+ \u20B9 " + deliverySgst_value);
                                del_sgst_applied.setVisibility(View.VISIBLE);
                            } else {
                                del_sgst_applied.setVisibility(View.GONE);
                            }

                            // goToChecout does nothing until this field is set, and it passes the
                            // value on as delivery_charges.
                            delivery_total_tax = response.getString("delivery_total_tax");

                            itemsTotal.setText(response.getString("quantity") + " Items in cart");
                            // Rounded with Locale.US so that the formatted text has a '.' decimal
                            // point that parseFloat accepts; 199.996 becomes "200.00" and then
                            // 200.0. The two labels below use the default locale and are only
                            // displayed.
                            float cartTotal = Float.parseFloat(response.getString("cart_subtotal"));
                            payable_amt = Float.parseFloat(String.format(Locale.US, "%.2f", cartTotal));
                            finalpayAmount.setText("\u20B9" + String.format("%.2f", cartTotal));
                            priceTotal.setText("Payable \u20B9" + String.format("%.2f", cartTotal));


                            // These values are not kept, but a missing key still throws
                            // JSONException and jumps to the catch.
                            response.getString("kissan");
                            response.getString("education");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even when parsing threw. The adapter then shows the rows added
                        // before the failure, and the limits use whatever cart_total was last set.
                        setData();
                        checkBillConditionsHD();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // 401 and 400 are handled apart when a status code is present; any other status
                // shows the server error alert. A response without a status is sorted by Volley
                // error type.
                if (error.networkResponse != null) {
                    // 401 clears the token and whoAmI, finishes the activity and opens
                    // LoginActivity with a fade.
                    int responseCode = error.networkResponse.statusCode;
                    if (responseCode == 401) {
                        progressDialog.dismiss();
                        edit = prefs.edit();
                        edit.remove("token");
                        edit.remove("whoAmI");
                        edit.apply();
                        getActivity().finish();
                        Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


                    } else if (responseCode == 400) {
                        // 400 only shows a generic alert. The cart and the labels keep their
                        // previous values.
                        progressDialog.dismiss();
                        androidx.appcompat.app.AlertDialog.Builder builder =
                                new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                        builder.setTitle("Oops");
                        builder.setMessage("Something went wrong. Try again later");
                        builder.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();

                    } else {
                        // Any other status shows the server error alert.
                        progressDialog.dismiss();
                        alert.serverError(getActivity());
                    }
                } else {
                    // Without a status the error type decides the alert. NoConnectionError is
                    // tested before NetworkError because it is a subclass of it, and a type
                    // matching no branch leaves the spinner open.
                    if (error instanceof NoConnectionError) {
                        progressDialog.dismiss();
                        alert.noConnection(getActivity());
                    } else if (error instanceof TimeoutError) {
                        progressDialog.dismiss();
                        alert.serverTimeOut(getActivity());
                    } else if (error instanceof ServerError) {
                        progressDialog.dismiss();
                        alert.serverError(getActivity());
                    } else if (error instanceof NetworkError) {
                        progressDialog.dismiss();
                        alert.networkError(getActivity());
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Each request in this class sends "JWT " followed by the token saved in
                // preferences.
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Loads the business's coupon codes into couponsList. The dynamic-link flag picks the business
     * id from Constants instead of restaurant.
     */
    private void getCoupounData() {
        String url = "";
        if (Constants.IS_DYNAMIC_LINK_FLOW) {
            url = ApiUrls.GROCERY_COUPONS + "?business_id=" + Constants.DYNAMIC_LINK_BUSINESS_ID;
        } else {
            url = ApiUrls.GROCERY_COUPONS + "?business_id=" + restaurant;
        }
        JsonArrayRequest postRequest = new JsonArrayRequest(Request.Method.GET,
                url, null,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Any coupon shows the card. Entries are appended, so couponsList keeps
                        // what earlier calls added.
                        if (response != null) {
                            if (response.length() > 0) {
                                isCoupon_card_HD.setVisibility(View.VISIBLE);
                                try {
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        CouponEntry couponEntry = new CouponEntry();
                                        // Only id and code are read. A bad entry stops the loop,
                                        // but earlier entries stay in the list.
                                        couponEntry.setCoupon_id(jsonObject.getString("id"));
                                        couponEntry.setCoupon_name(jsonObject.getString("code"));
                                        couponsList.add(couponEntry);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                isCoupon_card_HD.setVisibility(View.GONE);
                            }

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            // On failure couponsList and the card stay as they were.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Checkout runs only when checkBillConditionsHD allows it. A new draft goes to
     * CheckoutHomedelivery with the current cart. An edited order goes to
     * CheckoutEditedHomeDelivery with the rows returned by getFoodiecart_zero.
     */
    private void goToChecout() {
        // delivery_total_tax is set only by a parsed totals response, so a tap before that does
        // nothing.
        if (delivery_total_tax == null) {
            return;
        }
        if (orderId.equals("")) {
            // This call also refreshes the two cards, so a failing total leaves the limit notice
            // showing.
            boolean flag = checkBillConditionsHD();

            if (flag) {
                JSONObject object = new JSONObject();
                dummy_menu_list = new ArrayList<String>();
                try {
                    JSONArray array = new JSONArray();
                    // orderdata lists {itemid, quantity} for each row under "menu", with
                    // restaurant_id.
                    for (int i = 0; i < menuEntries.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        dummy_menu_list.add(menuEntries.get(i).getMenu_id());
                        try {
                            jsonObject.put("itemid", menuEntries.get(i).getMenu_id());
                            jsonObject.put("quantity", menuEntries.get(i).getQuantity());
                            array.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    object.put("menu", array);
                    object.put("restaurant_id", restaurant);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putString("orderdata", object.toString());
                bundle.putString("business_id", restaurant);
                bundle.putString("businessName", vendorName.getText().toString());
                bundle.putFloat("cart_total", payable_amt);
                bundle.putString("draft_id", draftId);
                bundle.putString("address_id", addressId);
                bundle.putString("coupon_id", appliedCouponId);
                if (!orderId.equals("")) {
                    bundle.putString("orderId", orderId);
                }
                // Delivery tax is passed as at least zero; "-1.0" becomes 0.
                if (Float.parseFloat(delivery_total_tax) > 0) {
                    bundle.putFloat("delivery_charges", Float.parseFloat(delivery_total_tax));
                } else {
                    bundle.putFloat("delivery_charges", 0);
                }
                // The checkout replaces this fragment without a back stack entry.
                CheckoutHomedelivery checkout = new CheckoutHomedelivery();
                checkout.setArguments(bundle);
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame, checkout);
                ft.commit();
            }
        } else {
            // Edit path. The rows come from getFoodiecart_zero and are fetched whether or not the
            // check passes.
            boolean flag = checkBillConditionsHD();
            ZeromenuEntries = db.getFoodiecart_zero(restaurant);
            if (flag) {
                JSONObject object = new JSONObject();
                dummy_menu_list = new ArrayList<String>();
                try {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < ZeromenuEntries.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        dummy_menu_list.add(ZeromenuEntries.get(i).getMenu_id());
                        try {
                            jsonObject.put("itemid", ZeromenuEntries.get(i).getMenu_id());
                            jsonObject.put("quantity", ZeromenuEntries.get(i).getQuantity());
                            // Each row is sent with status "False" under the key item_id rather
                            // than menu.
                            jsonObject.put("status", "False");
                            array.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    object.put("item_id", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (getActivity() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderdata", object.toString());
                    bundle.putString("business_id", restaurant);
                    bundle.putString("businessName", vendorName.getText().toString());
                    bundle.putFloat("cart_total", payable_amt);
                    bundle.putString("order_id", orderId);
                    // Here the delivery tax is passed as parsed, with no floor at zero.
                    bundle.putFloat("delivery_charges", Float.parseFloat(delivery_total_tax));
                    CheckoutEditedHomeDelivery checkoutEditedHomeDelivery = new CheckoutEditedHomeDelivery();
                    checkoutEditedHomeDelivery.setArguments(bundle);
                    fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.homedeliveryFrame, checkoutEditedHomeDelivery);
                    ft.commit();
                }
            }
        }
    }

    /**
     * Closes the spinner and binds a new adapter over menuEntries after each totals response, then
     * wires the plus and minus handlers. It stops early if the fragment has been detached.
     */
    private void setData() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (getActivity() == null) {
            return;
        }
        adapter = new HomeDeliveryDraftAdapter(getActivity().getApplicationContext(), menuEntries);
        homeDeliveryDraftList.setAdapter(adapter);
        progressDialog.dismiss();
        adapter.OnItemClickListener(new HomeDeliveryDraftAdapter.OnItemClick() {
            @Override
            public void addclick(int pos) {
                String id = menuEntries.get(pos).getMenu_id();
                String restId = menuEntries.get(pos).getMrestid();
                count = Integer.parseInt(menuEntries.get(pos).getQuantity());
                menuEntries.get(pos).getMenuRate();
                count = count + 1;
                if (count == 1) {
                    menuEntries.get(pos).setQuantity(String.valueOf(count));
                    db.addItem(menuEntries.get(pos), addressId);
                    add_remove_item_draft(count, id, addressId, restId);
                } else if (count > 1 && count <= 1000) {
                    menuEntries.get(pos).setQuantity(String.valueOf(count));
                    db.updateItem(id, String.valueOf(count), addressId);
                    add_remove_item_draft(count, id, addressId, restId);
                }
                if (menuEntries.isEmpty()) {
                    ((HomeDeliveryApp) getActivity()).checkcart();
                    String shop_name = prefs.getString("restName", "");
                    RestItemTabView restItemTab = new RestItemTabView();
                    Bundle bundle = new Bundle();
                    bundle.putString("restId", restaurant);
                    bundle.putString("restName", shop_name);
                    restItemTab.setArguments(bundle);
                    fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.homedeliveryFrame, restItemTab);
                    ft.commit();
                } else {
                    // Prices the changed cart again, keeping any applied coupon. Offline, only the
                    // alert appears and the labels keep the old totals.
                    if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
                        if (isCouponApplied) {
                            getCartTotal(menuEntries, appliedCouponId);
                        } else {
                            getCartTotal(menuEntries, "");
                        }
                    } else {
                        alert.noInternetAlert(getActivity());
                    }
                }
            }

            @Override
            public void subclick(int pos) {
                String id = menuEntries.get(pos).getMenu_id();
                String restId = menuEntries.get(pos).getMrestid();
                count = Integer.parseInt(menuEntries.get(pos).getQuantity());
                menuEntries.get(pos).getMenuRate();
                count = count - 1;
                if (count == 0) {
                    menuEntries.get(pos).setQuantity(String.valueOf(count));
                    db.updateItem(id, String.valueOf(count), addressId);
                    // The id was captured above, so the post after this removal still names the
                    // removed item.
                    menuEntries.remove(pos);
                    add_remove_item_draft(count, id, addressId, restId);
                } else if (count > 0 && count <= 1000) {
                    menuEntries.get(pos).setQuantity(String.valueOf(count));
                    db.updateItem(id, String.valueOf(count), addressId);
                    add_remove_item_draft(count, id, addressId, restId);
                }

                // When the last row goes, the activity's checkcart runs and the business's item
                // list replaces this fragment, with addressId and the restName saved in
                // preferences.
                if (menuEntries.isEmpty()) {
                    ((HomeDeliveryApp) getActivity()).checkcart();
                    String shop_name = prefs.getString("restName", "");
                    RestItemTabView restItemTab = new RestItemTabView();
                    Bundle bundle = new Bundle();
                    bundle.putString("restId", restaurant);
                    bundle.putString("addressId", addressId);
                    bundle.putString("restName", shop_name);
                    restItemTab.setArguments(bundle);
                    fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.homedeliveryFrame, restItemTab);
                    ft.commit();
                } else {
                    if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
                        if (isCouponApplied) {
                            getCartTotal(menuEntries, appliedCouponId);
                        } else {
                            getCartTotal(menuEntries, "");
                        }
                    } else {
                        alert.noInternetAlert(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Sets the remaining-amount label and the card visibility, and returns whether checkout may go
     * ahead.
     */
    private boolean checkBillConditionsHD() {
        // The difference is negative once the cart passes the minimum. With a minimum of 200, a
        // cart of 150 shows " ₹ 50.00 " and checkout is blocked.
        float amount_diff = minBillAmount - cart_total;
        cartAmountRemaining.setText(" \u20B9 " + String.format("%.2f", amount_diff) + "  ");
        // Above the maximum the card names the limit alone, without the words before the amount.
        boolean overMax = maxBillAmount > 0 && cart_total > maxBillAmount;
        ((ViewGroup) cartAmountRemaining.getParent()).getChildAt(0).setVisibility(overMax ? View.GONE : View.VISIBLE);
        if (overMax) {
            cartAmountRemaining.setText(" Bill is over the limit of \u20B9 " + String.format("%.2f", maxBillAmount) + "  ");
        }
        // Zero on both sides means no limits, so checkout is always allowed.
        if (minBillAmount == 0 && maxBillAmount == 0) {
            orderCard.setVisibility(View.VISIBLE);
            cardAmountCard_hd.setVisibility(View.GONE);
            return true;
        } else if (minBillAmount == 0) {
            if (cart_total == maxBillAmount) {
                orderCard.setVisibility(View.VISIBLE);
                cardAmountCard_hd.setVisibility(View.GONE);
                return true;
            } else if (cart_total > maxBillAmount) {
                orderCard.setVisibility(View.GONE);
                cardAmountCard_hd.setVisibility(View.VISIBLE);
                return false;
            } else {
                orderCard.setVisibility(View.VISIBLE);
                cardAmountCard_hd.setVisibility(View.GONE);
                return true;
            }
        } else if (maxBillAmount == 0) {
            if (cart_total == minBillAmount) {
                orderCard.setVisibility(View.VISIBLE);
                cardAmountCard_hd.setVisibility(View.GONE);
                return true;
            } else if (cart_total < minBillAmount) {
                orderCard.setVisibility(View.GONE);
                cardAmountCard_hd.setVisibility(View.VISIBLE);
                return false;
            } else {
                orderCard.setVisibility(View.VISIBLE);
                cardAmountCard_hd.setVisibility(View.GONE);
                return true;
            }
        } else {
            // Both limits: a cart equal to either bound or between them passes, and one above the
            // maximum is blocked. With 200 and 1000, a cart of 1000 passes and 1000.5 fails.
            if (cart_total < minBillAmount) {
                orderCard.setVisibility(View.GONE);
                cardAmountCard_hd.setVisibility(View.VISIBLE);
                return false;

            } else if (cart_total == minBillAmount) {
                orderCard.setVisibility(View.VISIBLE);
                cardAmountCard_hd.setVisibility(View.GONE);
                return true;
            } else if (cart_total == maxBillAmount) {
                orderCard.setVisibility(View.VISIBLE);
                cardAmountCard_hd.setVisibility(View.GONE);
                return true;
            } else if (cart_total >= minBillAmount && cart_total <= maxBillAmount) {
                orderCard.setVisibility(View.VISIBLE);
                cardAmountCard_hd.setVisibility(View.GONE);
                return true;
            } else if (cart_total >= minBillAmount && cart_total >= maxBillAmount) {
                orderCard.setVisibility(View.GONE);
                cardAmountCard_hd.setVisibility(View.VISIBLE);
                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * Cancels the bill toast along with the view; onDestroy cancels it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (billMessage != null) {
            billMessage.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billMessage != null) {
            billMessage.cancel();
        }
    }



    /**
     * Posts one item's absolute quantity to the draft. The body uses the restaurant field as
     * grocery_id, and the response's draft_id is stored once. A failure shows an alert; the local
     * database and the UI are not rolled back.
     */
    private void add_remove_item_draft(int count, String id, String addressId, String grocery_id) {
        // One item's new quantity is sent as item_data, together with the address; count is the
        // absolute value, not a change.
        JSONObject order = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("itemid", id);
            jsonObject.put("quantity", count);
            array.put(jsonObject);
            order.put("item_data", array);
            order.put("grocery_id", restaurant);
            order.put("address_id", addressId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.HOME_DELIVERY_DRAFT_POST,
                order,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Acts only when the status that parseNetworkResponse recorded is 200 and
                        // a body arrived.
                        if (addDraftItemSuccess == 200) {
                            if (response != null) {
                                try {
                                    String draft_id = response.getString("draft_id");
                                    // checkDraftIdAvailable stops repeated posts for the same
                                    // draft from adding duplicate active draft ids.
                                    if (!db.checkDraftIdAvailable(draft_id)) {
                                        db.addActiveDraftId(draft_id);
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
                // Alerts only while attached. The quantity already saved locally stays.
                if (getActivity() != null) {
                    alert.something_wrong(getActivity());
                }
            }
        }) {
            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(
                    NetworkResponse response) {
                // Volley calls this before onResponse, so the field holds this response's status
                // code when the listener reads it.
                addDraftItemSuccess = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }
}
