/*
 * Runs the grocery checkout screen: it shows the delivery address and vendor, loads which payment
 * modes, delivery slots and subscription controls the vendor offers, and then places the order by
 * POSTing one accumulated JSON object. onCreateView reads the business, total, charges, draft and
 * coupon from the fragment arguments, wires the widgets and fires the lookup requests, whose
 * Volley listeners later change what is visible. A place-order tap either posts straight away for
 * cash or pay-later, or first goes through PayUmoney, Razorpay or a UPI app, and each gateway's
 * success callback adds a txn_response entry to the shared order object before calling
 * placeOrderNow. Several requests store their HTTP status in a field from parseNetworkResponse so
 * their listener can require 200, and a 401 clears the stored session and reopens login.
 */
package biz.obsalio.passerby.grocery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.AppController;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonadapters.MapsAddressAdapter;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.databinding.SelectAddressCardBinding;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.profile.UserProfileUpdate;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment;
import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import payment.GetHashForPayment;
import payment.PayuHashResponse;
import payment.RazorpayHashResponse;
import payment.RazorpaySuccessFailureCallback;

import utils.AlertClass;
import utils.ApiUrls;

/**
 * Implements PaymentStatusListener so the UPI builder in handlePaymentInitiation can register this
 * fragment for results. PayUmoney results arrive through onActivityResult and Razorpay results
 * through the callback handed to HomeGrocery, so all three gateways end in placeOrderNow with
 * payment "Card".
 */
public class CheckoutGroceryOrder extends Fragment implements PaymentStatusListener {
    View v;
    private RadioGroup paymentModeselection, dayselection;
    private RadioButton cashPay, cardPay,payLater, tslot1, tslot2, tslot3,tslot4, checkedRadioButton, asap_slot,isSubscriptionEnable;
    private Button paymentSelect;
    private ScrollView parentScroll;
    private SharedPreferences prefs;
    /**
     * delivery_time holds the label of the checked slot button and stays empty until a place-order
     * tap reads it; currentBill is the cart total formatted to two decimals and is the amount
     * string given to every gateway; currentActivePayment is the gateway name from the server and
     * stays empty if that lookup never succeeds.
     */
    private String payment_id, token, foodie, business, delivery_time = "", currentBill,
            getDraftId, hashResp, trnsaction_id, currentActivePayment = "", currentEnviornment = "", vendor_upi = "",business_name;
    /**
     * Filled by prepareListToDelete with the menu ids of the cart for this business and the
     * current address; after a successful order each id is deleted from the local draft tables.
     */
    private List<String> dummy_menu_list = null;
    private AlertDialog alertDialog;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private SharedPreferences.Editor edit;
    private AlertClass alertClass;
    /**
     * Product description passed to the PayUmoney parameters and to the hash requests in
     * handlePaymentInitiation.
     */
    private String productinfo = "GroceryPayment";
    private ArrayList<MapAddressEntry> entries;
    private boolean isPaymentShown = false;
    EasyUpiPayment easyUpiPayment;
    private Button placeOrder,subscribeMe;
    /**
     * Each status field here is written in a request's parseNetworkResponse, which Volley runs
     * before it delivers the parsed result, so the matching response listener can check for
     * exactly 200 before acting; any other success code leaves the screen unchanged.
     */
    private int getsubscriptionResponse,subscriptionResponse,orderStatus, activePaymentCode, orderIdstatus, razorpayPaymentDetailsCode;
    int checkPaymentMethods;
    private DatabaseHelper db;
    /**
     * Order payload shared by every step: gateway callbacks put txn_response into it and
     * placeOrderNow adds the remaining fields just before the POST. It is created once per view,
     * so keys written by an earlier attempt stay in it for the next one.
     */
    private JSONObject getOrderData;
    private ProgressDialog mProgress;
    private Calendar myCalendar;
    private ProgressBar order_place_prog;
    private PayUmoneySdkInitializer.PaymentParam paymentParam = null;
    private MapAddressEntry getAddressInfo;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String payment = "";
    private AppEventsLogger logger;
    private float bundle_currentBill, deliveryCharges;
    private BusinessEntry businessEntry;
    Checkout checkout;
    private AssetManager am;
    private TextView deliveryType, deliveryAddress, vendorName, change_curent_address, addrType, addrActual, addrLocality,subNoteStatus;
    private InputMethodManager imm;
    SelectAddressCardBinding binding;
    private BottomSheetDialog bottomSheetDialog;

    /**
     * Elapsed-realtime moment of the last accepted place-order tap; taps within 3000 ms of it are
     * dropped.
     */
    private long mLastClickTime = 0;

    private String coupon_id = "";
    final int UPI_PAYMENT = 0;

    /**
     * Turned on when the gateway lookup reports server_type "dev"; while true no analytics events
     * are logged and PayUmoney runs in debug mode.
     */
    private boolean isDebug = false;
    /**
     * Set from the slot lookup; only when it is true are the returned slot labels written into the
     * slot buttons.
     */
    boolean is_slot_avail = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.checkout_grocery_order_new, container, false);

        // Preferences, assets and the host calls need an attached activity, and the casts require
        // the host to be HomeGrocery.
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            am = getContext().getApplicationContext().getAssets();

            ((HomeGrocery)getActivity()).hideLocation_Home("Checkout Order");
            ((HomeGrocery)getActivity()).hideOrderTab();
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        logger = AppEventsLogger.newLogger(getActivity());
        db = new DatabaseHelper(getActivity());
        entries = new ArrayList<>();
        alertClass = new AlertClass();

        // prefs is only assigned inside the check above, so this read requires the fragment to be
        // attached when its view is created.
        foodie = prefs.getString("foodieid", "");
        // The cart screen supplies the business id and display name, the total, delivery charges,
        // draft id and an optional coupon; absent strings fall back to empty and an absent total
        // to 0.
        if (getArguments() != null) {
            getArguments().getString("orderdata", "");
            business = getArguments().getString("business_id");
            business_name = getArguments().getString("businessName","");
            bundle_currentBill = getArguments().getFloat("cart_total", 0);
            deliveryCharges = getArguments().getFloat("delivery_charges");
            getDraftId = getArguments().getString("draft_id", "");
            coupon_id = getArguments().getString("coupon_id","");
        }

        //bottom sheet for addresses
        bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);

        // The address bottom sheet is built once here and reused every time set_address_adapter
        // shows it; it opens fully expanded, with a 500 px peek height if collapsed.
        binding = DataBindingUtil.inflate(LayoutInflater.from(bottomSheetDialog.getContext()), R.layout.select_address_card, null, false);
        bottomSheetDialog.setContentView(binding.getRoot());
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.getBehavior().setPeekHeight(500,true);

        //create the object to send order data to server
        getOrderData = new JSONObject();
        change_curent_address = (TextView) v.findViewById(R.id.change_address);
        deliveryType = (TextView) v.findViewById(R.id.deliveryTo);
        vendorName = (TextView) v.findViewById(R.id.vendorName);
        deliveryAddress = (TextView) v.findViewById(R.id.deliveryAddress);
        cashPay = (RadioButton) v.findViewById(R.id.radioCash);
        cardPay = (RadioButton) v.findViewById(R.id.radioCard);
        payLater = (RadioButton) v.findViewById(R.id.payLater);

        // One progress dialog serves every payment and order step; the user cannot cancel or tap
        // it away, so each path has to dismiss it itself.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setCancelable(false);
        subNoteStatus = v.findViewById(R.id.subNote);
        parentScroll = v.findViewById(R.id.scrollParent);
        isSubscriptionEnable = v.findViewById(R.id.subscribepayment);
        subscribeMe = v.findViewById(R.id.subscribe);
        addrType = v.findViewById(R.id.myaddressType);
        addrActual = v.findViewById(R.id.addressEntry);
        addrLocality = v.findViewById(R.id.locality);

        order_place_prog = v.findViewById(R.id.order_progress);

        myCalendar = Calendar.getInstance();
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        db = new DatabaseHelper(getActivity());
        placeOrder = (Button) v.findViewById(R.id.placeMyOrder);
        // The JWT token read here goes into the Authorization header of every request this class
        // sends.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        paymentModeselection = (RadioGroup) v.findViewById(R.id.paymentmode);
        dayselection = (RadioGroup) v.findViewById(R.id.day_select);
        checkedRadioButton = (RadioButton) dayselection.findViewById(dayselection.getCheckedRadioButtonId());
        paymentSelect = (Button) v.findViewById(R.id.selectPayment);

        //slot time ui widgets
        asap_slot = (RadioButton) v.findViewById(R.id.asapslot);
        tslot1 = (RadioButton) v.findViewById(R.id.slot1);
        tslot2 = (RadioButton) v.findViewById(R.id.slot2);
        tslot3  = v.findViewById(R.id.slot3);
        tslot4  = v.findViewById(R.id.slot4);

        //setup the default address
        setDeliveryAddress();

        // setDeliveryAddress has just run, which matters because getAddressInfo and the cart id
        // list come from it and the business lookup below needs the address id. Example: a
        // cart_total of 249.5 formats to "249.50", which labels the button and is later parsed
        // back for Razorpay; Locale.ENGLISH keeps the decimal point a dot.
        currentBill = String.format(Locale.ENGLISH, "%.2f",bundle_currentBill);
        placeOrder.setText("Place Order, Total ₹" +currentBill);

        // Both lookups are asynchronous; their listeners run on the main thread after onCreateView
        // returns, by which time businessEntry below is assigned, and the gateway listener reads
        // it to choose between the cash and online buttons.
        getActivePaymentGateway();

        getTimeSlotAvialibility();

        //get the business entry to set subscription
        businessEntry = db.getBusiness_detial_wrtAddress(business,getAddressInfo.getId());

        // businessEntry was read for this business at the address chosen in setDeliveryAddress;
        // only a vendor flagged 1 gets the subscription status request, any other value hides the
        // subscribe button and its note.
        if (businessEntry.getIs_subscription_support() == 1){
            getSubscriptionStatus(business);
        }else{
            subscribeMe.setVisibility(View.GONE);
            subNoteStatus.setVisibility(View.GONE);
        }

        // Loads the deliverable addresses for this customer and business; the bottom sheet opens
        // only once a non-empty list arrives.
        change_curent_address.setOnClickListener(view -> {
            get_address_list();
        });

        // Resolves the chosen payment mode and delivery slot, then either starts an online payment
        // or posts the order directly; nothing is sent unless both are set.
        placeOrder.setOnClickListener(view -> {

            //to prevent multiple clicks simulteniously
            if (SystemClock.elapsedRealtime() - mLastClickTime < 3000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            String payment = "";



            //get selected payment mode
            int selectedId = paymentModeselection.getCheckedRadioButtonId();
            RadioButton radioButton = v.findViewById(selectedId);
            if (radioButton != null){
                String gatway = radioButton.getText().toString();
                if (gatway.equals("Online") || gatway.equals("UPI")){
                    payment = "Card";
                }else if(gatway.equals("Pay Later")){
                    payment = "Pay Later";
                }else if(gatway.equals("Cash (Cash On Delivery)")){
                    payment = "Cash";
                }else{
                    payment = gatway;
                }
            }

            //get the selected time slot
            int day_id = dayselection.getCheckedRadioButtonId();
            // The checked slot's text becomes delivery_time; since it is a field, the gateway
            // callbacks that call placeOrderNow later reuse the value read here.
            RadioButton dayButton = v.findViewById(day_id);
            if (dayButton != null) {
                delivery_time = dayButton.getText().toString();
            }

            // Only "Card" goes through a gateway, chosen by currentActivePayment; cash and
            // pay-later post at once and show the inline spinner. If the gateway lookup never
            // filled currentActivePayment, handlePaymentInitiation takes none of its branches.
            if (!payment.equals("") && !delivery_time.equals("")) {
                if (payment.equals("Card")) {
                    handlePaymentInitiation(currentActivePayment);
                } else {
                    placeOrderNow(delivery_time,payment);
                    order_place_prog.setVisibility(View.VISIBLE);
                }
            } else {
                // The payment alert wins when both are missing; the slot alert shows only once a
                // payment mode is set. In every case the button is restored and the spinner
                // hidden.
                if (payment.equals("")){
                    showAlert("Payment Mode",false);
                }else if (delivery_time.equals("")){
                    showAlert("Delivery time",false);
                }
                placeOrder.setClickable(true);
                placeOrder.setVisibility(View.VISIBLE);
                order_place_prog.setVisibility(View.GONE);

            }

        });

        // Sends a subscription request for this business on behalf of the stored customer id.
        subscribeMe.setOnClickListener(view -> {
            subscribeMeNow(business,foodie);
        });



        ((HomeGrocery) getActivity()).passRazorpayCallback(new RazorpaySuccessFailureCallback() {
            // Runs when HomeGrocery relays a Razorpay success: it logs analytics outside dev mode,
            // asks GetHashForPayment to verify the signature, stores the Razorpay ids and
            // signature as txn_response, and places the order as "Card".
            @Override
            public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
                try {
                    if (!isDebug) {
                        Bundle data1 = new Bundle();
                        data1.putString("grocery_order_payment", "payment_successfull");
                        mFirebaseAnalytics.logEvent("order_payment", data1);
                        logger.logEvent("grocery_order_payment");
                    }

                    // Everything after this needs the activity, so a success delivered while the
                    // fragment is detached neither records the payment nor places the order.
                    if (getActivity() != null) {
                        GetHashForPayment getHashForPayment = new GetHashForPayment(getActivity());
                        getHashForPayment.verifyRazorpaySignature(paymentData.getSignature(),paymentData.getPaymentId(),paymentData.getOrderId());

                        mProgress.setMessage("Placing Your Order...");
                        mProgress.show();

                        // The Razorpay order id goes under payuMoneyId and the payment id under
                        // txnid, the same keys the PayUmoney path fills; amount is the formatted
                        // currentBill string and the card and bank fields are empty.
                        JSONObject orderInfo = new JSONObject();
                        try{
                            // payment_id is what the success dialog shows as the transaction id
                            // for Razorpay orders.
                            payment_id = paymentData.getPaymentId();
                            orderInfo.put("status","success");
                            orderInfo.put("gateway","razorpay");
                            orderInfo.put("payuMoneyId",paymentData.getOrderId());
                            orderInfo.put("txnid",paymentData.getPaymentId());
                            orderInfo.put("amount",String.valueOf(currentBill));
                            orderInfo.put("hash",paymentData.getSignature());
                            orderInfo.put("cardnum","");
                            orderInfo.put("bank_ref_num","");

                            //update order object here
                            getOrderData.put("txn_response",orderInfo);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        Checkout.clearUserData(getActivity());

                        placeOrderNow(delivery_time, "Card");
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Maps Razorpay error codes to toasts by their messages: 0 reads as cancelled, 2 as a
            // network problem and 3 as bad payment details; any other code shows nothing, and the
            // progress dialog and button are left as they were.
            @Override
            public void onPaymentError(int statusCode, String response, PaymentData paymentData) {
                try {
                    if (statusCode == 0) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Payment Cancelled", Toast.LENGTH_SHORT).show();
                        }
                    } else if (statusCode == 2) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Network error. Try after some time", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (statusCode == 3) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Something wrong with payment details", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        return v;

    }

    /**
     * Requests deliverable addresses and turns each item into a MapAddressEntry, with is_primary
     * marking the selected one and is_discoverable setting deliverability. An item lacking any
     * listed key is skipped by the catch while the others still load; a null or empty array leaves
     * the old list and the sheet untouched.
     */
    private void get_address_list(){
        String url = ApiUrls.DELIVERABLE_MAPADDRESS + "?customer_id=" + foodie + "&business_id=" + business;

        Log.i("ReviewOrder_url",url);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url,
                null,
                response -> {
                    if (response != null && response.length() > 0) {
                        // The list is only cleared once new data has arrived, so a failed request
                        // keeps whatever was loaded before.
                        if (!entries.isEmpty()){
                            entries.clear();
                        }

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                MapAddressEntry entry = new MapAddressEntry();
                                entry.setId(obj.getString("id"));
                                entry.setAddress_line1(obj.getString("add_line_1"));
                                entry.setAddress_line2(obj.getString("add_line_2"));
                                entry.setAddress_line3(obj.getString("add_line_3"));
                                entry.setLocality(obj.getString("locality"));
                                entry.setLandmark(obj.getString("landmark"));
                                entry.setPincode(obj.getString("pin_code"));
                                entry.setType(obj.getString("type_of_address"));
                                entry.setLatitude(obj.getString("latitude"));
                                entry.setLongitude(obj.getString("longitude"));
                                entry.setSelected(obj.getBoolean("is_primary"));
                                entry.setIs_deliverable(obj.getBoolean("is_discoverable"));
                                entries.add(entry);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        set_address_adapter(entries);
                    }

                }, error -> {
            apiResponseError(error);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Builds a fresh adapter over the shared entries on each call and then shows the sheet; an
     * empty list does nothing and the sheet stays closed. check_deliverable is set before the
     * adapter is attached to the list.
     */
    private void set_address_adapter(ArrayList<MapAddressEntry> entries){
        if (!entries.isEmpty()) {
            binding.progressBar.setVisibility(View.GONE);
            binding.addressList.setVisibility(View.VISIBLE);
            binding.addressList.setHasFixedSize(true);
            binding.addressList.setLayoutManager(new LinearLayoutManager(getActivity()));
            MapsAddressAdapter adapter = new MapsAddressAdapter(getActivity().getApplicationContext(), entries,false);
            adapter.check_deliverable = true;
            binding.addressList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            bottomSheetDialog.show();

            adapter.OnItemClickListener(new MapsAddressAdapter.onClickAddress() {
                @Override
                public void editAddress(int pos) {

                }

                @Override
                public void set_default(int pos) {

                    MapAddressEntry address = entries.get(pos);
                    if (address.isIs_deliverable()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are you sure, You want to make delivery default address");
                        builder.setPositiveButton("yes", (dialog, which) -> {
                            String id = entries.get(pos).getId();
                            binding.progressBar.setVisibility(View.VISIBLE);
                            binding.addressList.setVisibility(View.INVISIBLE);
                            db.makeMapAddressPrimary(id);
                            new Handler().postDelayed(() -> {
                                // setDeliveryAddress re-reads the address and rebuilds
                                // dummy_menu_list, so the cart ids deleted after ordering follow
                                // the newly chosen address.
                                setDeliveryAddress();
                                binding.addressList.setVisibility(View.VISIBLE);
                                binding.progressBar.setVisibility(View.GONE);
                                bottomSheetDialog.hide();
                            }, 2000);
                        });
                        builder.setNegativeButton("No", (dialog, which) -> {
                            dialog.cancel();
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                    }
                }

                @Override
                public void deleteAddress(int pos) {
                }
            });

        }
    }

    /**
     * Asks which delivery options the business offers. delivery_asap and is_pay_later can only
     * reveal their buttons, never hide them, and when is_delivery_slot is true the slot labels
     * fill tslot1 to tslot4 in order. Example: a five-item delivery_slots array shows four buttons
     * and ignores the fifth. The error listener is empty, so on failure the buttons keep their
     * layout visibility.
     */
    private void getTimeSlotAvialibility(){
        String queryUrl = ApiUrls.DELIVERY_SLOT_AVIALABILITY + "?business=" + business;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                queryUrl,
                null,
                response -> {
                    try{

                        // A missing key throws JSONException and skips every step after it,
                        // including the slot buttons.
                        is_slot_avail = response.getBoolean("is_delivery_slot");

                        if (response.getBoolean("delivery_asap")){
                            asap_slot.setVisibility(View.VISIBLE);
                        }

                        if (response.getBoolean("is_pay_later")){
                            payLater.setVisibility(View.VISIBLE);
                        }
                        if (is_slot_avail){
                            JSONArray delivery_slots = response.getJSONArray("delivery_slots");
                            for (int i = 0; i < delivery_slots.length(); i++){
                                if (i == 0){
                                    tslot1.setText(delivery_slots.get(0).toString());
                                    tslot1.setVisibility(View.VISIBLE);
                                }else if(i == 1){
                                    tslot2.setText(delivery_slots.get(1).toString());
                                    tslot2.setVisibility(View.VISIBLE);
                                }else if(i == 2){
                                    tslot3.setText(delivery_slots.get(2).toString());
                                    tslot3.setVisibility(View.VISIBLE);
                                }else if(i == 3){
                                    tslot4.setText(delivery_slots.get(3).toString());
                                    tslot4.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                } , error -> {
        })

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "JWT " + token);
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Looks up the vendor's gateway and environment: razorpay preloads the SDK and creates the
     * Checkout that getRazorpayPaymentDetails later configures, "dev" turns on isDebug, and upi
     * stores the vendor's VPA and labels the online button "UPI", any other gateway "Online".
     */
    private void getActivePaymentGateway() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ApiUrls.GET_ACTIVE_PAYMENT + business, null,
                response -> {

                    // activePaymentCode is set in parseNetworkResponse below before this runs;
                    // only 200 reveals the payment options.
                    if (activePaymentCode == 200) {

                        if (response != null) {
                            try {
                                currentActivePayment = response.getString("gateway");
                                currentEnviornment = response.getString("server_type");

                                if (currentActivePayment.equals("razorpay")){
                                    Checkout.preload(getActivity());
                                    checkout = new Checkout();
                                }
                                if (currentEnviornment.equals("dev")){
                                    isDebug = true;
                                }

                                if (currentActivePayment.equals("upi")){
                                    vendor_upi = response.getString("upi");
                                    cardPay.setText("UPI");
                                }else{
                                    cardPay.setText("Online");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Runs even when a key above was missing, using whatever was read. A
                            // pay-method value of 3 shows cash and online, 2 shows only online,
                            // and any other value shows only cash.
                            paymentModeselection.setVisibility(View.VISIBLE);

                            checkPaymentMethods = businessEntry.getPay_method_support();
                            if (checkPaymentMethods == 3) {
                                cashPay.setVisibility(View.VISIBLE);
                                cardPay.setVisibility(View.VISIBLE);
                            } else {
                                if (checkPaymentMethods == 2) {
                                    cardPay.setVisibility(View.VISIBLE);
                                    cashPay.setVisibility(View.GONE);
                                } else {
                                    cardPay.setVisibility(View.GONE);
                                    cashPay.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                    }

                }, error -> {
            apiResponseError(error);
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                activePaymentCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);

                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Builds the PayUmoney parameters from the server's hash response: the amount is currentBill,
     * the transaction id is kept in trnsaction_id for the success dialog, the udf fields are
     * empty, and the server's merchant hash is attached after build. The outcome returns through
     * onActivityResult; a build or start failure shows the exception text in a toast.
     */
    private void initializePayuCheckout(PayuHashResponse payuHashResponse) {

        trnsaction_id = payuHashResponse.getTransactionId();
        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
        builder.setAmount(String.valueOf(currentBill))                          // Payment amount
                .setTxnId(payuHashResponse.getTransactionId())                      // Transaction ID
                .setPhone(payuHashResponse.getPhone())                                           // User Phone number
                .setProductName(productinfo)                   // Product Name or description
                .setFirstName(payuHashResponse.getFirstname())                              // User First name
                .setEmail(payuHashResponse.getEmail())                      // User Email ID
                .setsUrl(payuHashResponse.getSuccessUrl())                   // Success URL (surl)
                .setfUrl(payuHashResponse.getFailureUrl())                   //Failure URL (furl)
                .setUdf1("")
                .setUdf2("")
                .setUdf3("")
                .setUdf4("")
                .setUdf5("")
                .setUdf6("")
                .setUdf7("")
                .setUdf8("")
                .setUdf9("")
                .setUdf10("")
                .setIsDebug(isDebug)                              // Integration environment - true (Debug)/ false(Production)
                .setKey(payuHashResponse.getMerchantKey())                        // Merchant key
                .setMerchantId(payuHashResponse.getMerchantId());
        try {
            paymentParam = builder.build();
            paymentParam.setMerchantHash(payuHashResponse.getHash());
            if (getActivity() != null) {
                PayUmoneyFlowManager.startPayUMoneyFlow(paymentParam, getActivity(), R.style.PasserbyPayu, true);
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Handles the PayUmoney result and shows the progress dialog for every result first. A
     * successful transaction records txn_response and places the order as "Card"; any other status
     * restores the button; an OK result without a PayUmoney response only dismisses the dialog; a
     * different request code, a non-OK result or no data counts as cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        mProgress.setMessage("Getting Payment Status...");
        mProgress.show();

        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {

                //get transaction status
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //transaction status is success
                    if (!isDebug) {
                        Bundle data1 = new Bundle();
                        data1.putString("grocery_order_payment", "payment_successfull");
                        mFirebaseAnalytics.logEvent("order_payment", data1);
                        logger.logEvent("grocery_order_payment");
                    }

                    mProgress.dismiss();
                    mProgress.setMessage("Placing Your Order...");
                    mProgress.show();

                    String response1 = transactionResponse.getPayuResponse();

                    try {
                        // The PayUmoney response carries its details as a JSON string under
                        // "result", so it is parsed twice; if any field is absent, txn_response is
                        // not updated but the order is still placed.
                        JSONObject mainObj = new JSONObject(response1);
                        String nestedObj = mainObj.getString("result");
                        JSONObject nestedJSonObj = new JSONObject(nestedObj);

                        JSONObject orderInfo = new JSONObject();
                        orderInfo.put("status",nestedJSonObj.getString("status"));
                        orderInfo.put("payuMoneyId",nestedJSonObj.getString("payuMoneyId"));
                        orderInfo.put("txnid",nestedJSonObj.getString("txnid"));
                        orderInfo.put("amount",nestedJSonObj.getString("amount"));
                        orderInfo.put("hash",nestedJSonObj.getString("hash"));
                        orderInfo.put("cardnum",nestedJSonObj.getString("cardnum"));
                        orderInfo.put("bank_ref_num",nestedJSonObj.getString("bank_ref_num"));

                        //update order object here
                        getOrderData.put("txn_response",orderInfo);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }



                    placeOrderNow(delivery_time, "Card");

                } else {
                    //failure transaction
                    mProgress.dismiss();
                    order_place_prog.setVisibility(View.GONE);
                    placeOrder.setClickable(true);
                    placeOrder.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Transaction Failed", Toast.LENGTH_SHORT).show();
                }
            } else {
                mProgress.dismiss();
            }

        } else {
            mProgress.dismiss();
            placeOrder.setClickable(true);
            order_place_prog.setVisibility(View.GONE);
            placeOrder.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Transaction Cancelled", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads the customer's subscription state for this grocery and acts only on 200: Requested
     * hides the button and shows the pending note, Not_Requested and Cancel show the button,
     * Confirm hides both and shows the subscription payment option. Any other value changes
     * nothing.
     */
    private void getSubscriptionStatus(String id){

        String url = ApiUrls.GROCERY_REQUEST_SUBSCRIPTION + "?grocery_id=" + id;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null, response -> {

            if (getsubscriptionResponse == 200){
                try{

                    if (response.getString("subscription").equals("Requested")){
                        subscribeMe.setVisibility(View.GONE);
                        subNoteStatus.setVisibility(View.VISIBLE);
                    }else if(response.getString("subscription").equals("Not_Requested")){
                        subscribeMe.setVisibility(View.VISIBLE);
                        subNoteStatus.setVisibility(View.GONE);
                    }else if(response.getString("subscription").equals("Cancel")){
                        subscribeMe.setVisibility(View.VISIBLE);
                        subNoteStatus.setVisibility(View.GONE);
                    }else if (response.get("subscription").equals("Confirm")){
                        subscribeMe.setVisibility(View.GONE);
                        subNoteStatus.setVisibility(View.GONE);
                        isSubscriptionEnable.setVisibility(View.VISIBLE);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

        }, error -> {
            apiResponseError(error);
        })
        {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                getsubscriptionResponse = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization","JWT " + token);
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts a Requested subscription for the business and customer; on 200 it hides the button and
     * shows a confirmation. The error listener is empty, so after a failure the button stays
     * visible for another try.
     */
    private void subscribeMeNow(String business,String foodie){

        JSONObject object = new JSONObject();
        try{
            object.put("grocery_id",business);
            object.put("customer_id",foodie);
            object.put("sub_status","Requested");
        }catch (JSONException e){
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                ApiUrls.GROCERY_REQUEST_SUBSCRIPTION,
                object, response -> {

            if (subscriptionResponse == 200){
                subscribeMe.setVisibility(View.GONE);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Thanks.");
                builder.setMessage("Your request for Subscription has been sent to Grocery. You will be notified if request accepted or rejected.");
                builder.setPositiveButton("Ok", (dialog, which) -> {
                    alertDialog.dismiss();
                });
                builder.show();
            }

        }, error -> {

        })
        {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                subscriptionResponse = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization","JWT " + token);
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * this method will set up the custom address to display
     */
    private void setDeliveryAddress() {
        // This address fills the header, and its id also keys the business lookup, the cart read
        // below, the order's address field and the cleanup after ordering. The address line ends
        // with a fixed city name before the pin code.
        getAddressInfo = db.getMapAddressInfo();
        vendorName.setText(business_name);
        deliveryType.setText(getAddressInfo.getType());
        deliveryAddress.setText(getAddressInfo.getAddress_line1() + ", "
                + getAddressInfo.getAddress_line2() + ", " +
                getAddressInfo.getLocality() +
                ", Pune " + getAddressInfo.getPincode());

        //get the data from cart to delete on order complete
        ArrayList<MenuEntry> dummy_menu_list = db.getFoodiecart(business,getAddressInfo.getId());
        prepareListToDelete(dummy_menu_list);

    }


    private void showAlert(String message,boolean serverError) {

        // Builds "Please select <message> before placing order"; for example showAlert("Payment
        // Mode", false) asks for the payment mode. The dialog is not cancelable, so only its
        // button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Oops.");
        builder.setCancelable(false);
        builder.setMessage("Please select " +message+" before placing order");

        builder.setPositiveButton("Ok", (dialog, which) -> {
            alertDialog.dismiss();
        });
        builder.show();
    }

    private void prepareListToDelete(ArrayList<MenuEntry> menu_list) {
        // Replaces any earlier list and copies only the menu ids; an empty cart gives an empty
        // list, so the cleanup deletes nothing.
        dummy_menu_list = new ArrayList<>();

        for (int i = 0; i < menu_list.size(); i++) {
            dummy_menu_list.add(menu_list.get(i).getMenu_id());
        }
    }

    /**
     * this method will send order information to server through post request.
     * Then after if request successfull then delete rows from cart which were
     * used in order
     */

    private void placeOrderNow(String delivery_time, String payment) {

        // A payment callback may already have put up the dialog with its own message, so it is
        // only shown when not already visible.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }

        //fullfill more order object data
        try {
            // These fields are rewritten on every call, overwriting an earlier attempt's values;
            // coupon_id is added only when the arguments carried one, and any txn_response from a
            // gateway callback is sent along with them.
            getOrderData.put("delivered_time",delivery_time);
            getOrderData.put("payment",payment);
            getOrderData.put("address",getAddressInfo.getId());
            getOrderData.put("customer_id",foodie);
            getOrderData.put("delivery_charges",deliveryCharges);
            getOrderData.put("draft_id",getDraftId);
            getOrderData.put("grocery_id",business);
            getOrderData.put("order_by_vendor",false);
            if (!coupon_id.equals("")){
                getOrderData.put("coupon_id",coupon_id);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Success needs status 200 from parseNetworkResponse; then analytics fire outside dev
        // mode, cart rows and the inactive draft are deleted in the background and the
        // confirmation dialog opens. On error the place-order button and spinner are restored
        // before the shared error handling runs.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.GROCERY_PLACE_ORDER, getOrderData,
               response -> {
                    Log.i("JSONRESPONSE","JSONRESPONSE");
                   if (orderStatus == 200) {

                       //Log event to Google Firebase
                       if (!isDebug) {
                           Bundle data = new Bundle();
                           data.putString("order_placed", "order_successfully_placed");
                           mFirebaseAnalytics.logEvent("grocery_order", data);
                           logger.logEvent("grocery_order_placed");
                       }

                       if (mProgress != null && mProgress.isShowing()) {
                           mProgress.dismiss();
                       }

                       //delete cart data from local storage
                       ExecutorService executorService = Executors.newFixedThreadPool(2);

                               Log.i("DELETE_DATA",business + "   " + getAddressInfo.getId());
                               // The task reads business, the address id and dummy_menu_list from
                               // fields when it runs, deletes each cart item for that address and
                               // then removes the draft record.
                               executorService.execute(new Runnable() {
                                   @Override
                                   public void run() {
                                       for (int i = 0; i < dummy_menu_list.size(); i++) {
                                           db.deletItemDraft(dummy_menu_list.get(i),business,getAddressInfo.getId());
                                       }

                                       //remove draft data here inactive
                                       db.removeSingleInactiveDraftId(getDraftId);
                                   }
                               });
                               // shutdown lets the already submitted task finish and then ends the
                               // pool's threads; no new task can be added afterwards.
                               executorService.shutdown();

                       showOrderPlaceDialog(payment);
                   }

               }, error -> {
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();

            }
            placeOrder.setClickable(true);
            placeOrder.setVisibility(View.VISIBLE);
            order_place_prog.setVisibility(View.GONE);

            apiResponseError(error);
        }) {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                orderStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };

        // 4500 ms timeout and zero retries, so Volley sends the order POST once and a slow server
        // surfaces as a TimeoutError rather than a second submission.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(4500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //call Volley request queue to add request
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Shows the animated success dialog and replaces the grocery frame: in the dynamic-link flow
     * with the shop's tab view built from the link values in Constants, otherwise with the
     * customer's order list. commitAllowingStateLoss lets the replacement go through even if the
     * activity has already saved its state.
     */
    private void showOrderPlaceDialog(String payment){
        if (getActivity() != null) {

            if (mProgress != null && mProgress.isShowing()){
                mProgress.dismiss();
            }

            if (getActivity() != null) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.payment_status);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);

                ImageView image = dialog.findViewById(R.id.status_img);
                // The cast requires the status image in payment_status to hold an Animatable
                // drawable.
                Animatable anim = (Animatable) image.getDrawable();
                anim.start();

                TextView msg_txt = dialog.findViewById(R.id.message_txt);
                Button okButton = dialog.findViewById(R.id.ok_btn);
                TextView txtId = dialog.findViewById(R.id.txnid_txt);
                TextView note = dialog.findViewById(R.id.textView111);
                dialog.show();

                okButton.setOnClickListener(view -> dialog.dismiss());

                if (getActivity()!= null){
                    //dynamic link grocery
                    if (Constants.IS_DYNAMIC_LINK_FLOW){
                        note.setText("You can modify the Order till vendor confirms it");
                        fm = getFragmentManager();
                        ft = fm.beginTransaction();
                        GroceryTabView groceryTabView = new GroceryTabView();

                        Bundle bundle1 = new Bundle();
                        bundle1.putString("shopId",Constants.DYNAMIC_LINK_BUSINESS_ID);
                        bundle1.putString("addressId", Constants.DYNAMIC_LINK_ADDRESS_ID);
                        bundle1.putString("shopName", Constants.DYNAMIC_LINK_BUSINESS_NAME);
                        bundle1.putBoolean("isDynamic", false);
                        groceryTabView.setArguments(bundle1);

                        ft.replace(R.id.groceryFrame, groceryTabView);
                        ft.commitAllowingStateLoss();
                    }else {
                        //order flow grocery
                        fm = getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.groceryFrame, new MyGroceryOrders());
                        ft.commitAllowingStateLoss();
                    }

                    ((HomeGrocery) getActivity()).checkcart();
                    msg_txt.setText("Order Placed Successfully.");

                    // Card orders show a transaction line: trnsaction_id for PayUmoney and UPI,
                    // payment_id for Razorpay, each with currentBill; other modes hide that line.
                    if (payment.equals("Card")) {
                        if (currentActivePayment.equals("payu") || currentActivePayment.equals("upi")) {
                            msg_txt.setText("Order Placed Successfully.");
                            txtId.setText("Transaction id:" +trnsaction_id + "\n" + "Amount:₹." + currentBill);
                        }else if (currentActivePayment.equals("razorpay")){
                            msg_txt.setText("Order Placed Successfully.");
                            txtId.setText("Transaction id:" +payment_id + "\n" + "Amount:₹." + currentBill);
                        }
                    } else {
                        msg_txt.setText("Order Placed Successfully.");
                        txtId.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Shared handling for Volley errors. A 401 clears the session and filter keys, finishes the
     * activity and opens LoginActivity; otherwise the error's class chooses the alert. The 401
     * test needs a network response, so a ServerError with another status still reaches its own
     * branch. Each branch acts only while the fragment is attached.
     */
    private void apiResponseError(VolleyError error){
        if (error != null) {
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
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
                if (getActivity()!=null){
                    if (mProgress!=null && mProgress.isShowing()){
                        mProgress.dismiss();
                    }
                    getActivity().finish();
                    Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }else if(error instanceof NoConnectionError){
                if (getActivity() != null) {
                    if (mProgress != null && mProgress.isShowing()) {
                        mProgress.dismiss();
                    }
                    alertClass.noConnection(getActivity());
                }
            }else if (error instanceof TimeoutError) {
                if (getActivity() != null) {
                    if (mProgress != null && mProgress.isShowing()) {
                        mProgress.dismiss();
                    }
                    alertClass.serverTimeOut(getActivity());
                }
            } else if (error instanceof ServerError) {
                if (getActivity() != null) {
                    if (mProgress != null && mProgress.isShowing()) {
                        mProgress.dismiss();
                    }
                    alertClass.serverError(getActivity());
                }
            } else if (error instanceof NetworkError) {
                if (getActivity() != null) {
                    if (mProgress != null && mProgress.isShowing()) {
                        mProgress.dismiss();
                    }
                    alertClass.networkError(getActivity());
                }
            }
        }
    }

    //get the payment keys and then the order hash from server
    private void getRazorpayPaymentDetails(){
        // Fetches the Razorpay key, merchant name and customer contact, sets the key on the
        // Checkout created in getActivePaymentGateway, and asks GetHashForPayment for an order for
        // currentBill.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.GET_RAZORPAY_PAYMENT_KEYS,
                null, response -> {
                    // razorpayPaymentDetailsCode is written in parseNetworkResponse below; only
                    // 200 goes on to request the order.
                    if (razorpayPaymentDetailsCode == 200) {
                        if (response != null){
                            try {
                                String keyId = response.getString("key_id");
                                String keySecret = response.getString("key_secret");
                                String merchantName = response.getString("merchant_name");
                                String customerEmail = response.getString("email");
                                String customerPhone = response.getString("phone");

                                checkout.setKeyID(keyId);

                                GetHashForPayment getHashForPayment = new GetHashForPayment(getActivity());
                                RazorpayHashResponse hashResponse = getHashForPayment.getRazpayPaymentHash(keyId,
                                        keySecret,merchantName,
                                        currentBill,customerEmail,customerPhone);

                                // The hash response is read only after this fixed 3000 ms delay:
                                // 200 opens the checkout with the server's order id and contact,
                                // 400 shows a generic error, any other status just dismisses the
                                // progress dialog.
                                new Handler().postDelayed(() -> {
                                    if (hashResponse.getStatus() == 200) {
                                        if (mProgress != null && mProgress.isShowing()) {
                                            mProgress.dismiss();
                                        }

                                        initiateRazorpayCheckout(hashResponse.getOrderId(),hashResponse.getMerchantname(),
                                                hashResponse.getGuestEmail(),
                                                hashResponse.getGuestContact());
                                    }else {
                                        if (hashResponse.getStatus() == 400) {
                                            if (getActivity() != null) {
                                                if (mProgress != null && mProgress.isShowing()) {
                                                    mProgress.dismiss();
                                                }
                                                alertClass.something_wrong(getActivity());
                                            }
                                        } else if (mProgress != null && mProgress.isShowing()) {
                                            mProgress.dismiss();
                                        }
                                    }

                                },3000);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                }, 
                error -> {
                    // Unlike apiResponseError, an error with a response is handled only by status:
                    // 401 ends the session and 404 shows the server's message with an offer to
                    // update the profile, while other statuses run no branch. Errors without a
                    // response go to the error-class alerts.
                    if (error.networkResponse != null) {
                        int statusCode = error.networkResponse.statusCode;
                        if (statusCode == 401) {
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
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                getActivity().finish();
                                Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(getActivity(), LoginActivity.class);
                                startActivity(i);
                                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                            }
                        } else if (statusCode == 404) {
                            if (getActivity() != null) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                NetworkResponse response = error.networkResponse;
                                // The 404 body is decoded with the platform default charset and
                                // its message field extracted for userDetailsMissing.
                                String errorResponse = new String(response.data);
                                String data = alertClass.trimMessage(errorResponse, "message");
                                userDetailsMissing(data);
                            }
                        }
                    } else if (error instanceof NoConnectionError) {
                        if (getActivity() != null) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            alertClass.noConnection(getActivity());
                        }
                    } else if (error instanceof TimeoutError) {
                        if (getActivity() != null) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            alertClass.serverTimeOut(getActivity());
                        }
                    } else if (error instanceof ServerError) {
                        if (getActivity() != null) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            alertClass.serverError(getActivity());
                        }
                    } else if (error instanceof NetworkError) {
                        if (getActivity() != null) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            alertClass.networkError(getActivity());
                        }
                    }
                }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                razorpayPaymentDetailsCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Opens Razorpay checkout for the order the server created.
     */
    private void initiateRazorpayCheckout(String orderid,String merchantname,String guestemail,String guest_phone) {
        final FragmentActivity activity = getActivity();
        try {
            // The amount goes in the smallest currency unit: "249.50" parses to 249.5, times 100
            // is 24950.0, which rounds to 24950 and is sent as "24950". Any exception here,
            // including a currentBill that fails to parse, is only logged.
            int amount = (int) Math.round(Double.parseDouble(currentBill) * 100);

            JSONObject options = new JSONObject();

            options.put("name", merchantname);
            options.put("description", "Northwind Order Payment");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("order_id", orderid);
            options.put("currency", "INR");
            // The prefill keys fill the payer's phone and email into the checkout form.
            options.put("prefill.contact",guest_phone);
            options.put("prefill.email",guestemail);

            options.put("amount", String.valueOf(amount));
            if (activity != null) {
                checkout.open(activity, options);
            }

        } catch(Exception e) {
            Log.e("PaymentLog", "Error in starting Razorpay Checkout", e);
        }
    }

    /*
    * Create the alert dialog box if user details missing
    * */
    private void userDetailsMissing(String message) {

        // Shows the server's message; Yes replaces the grocery frame with UserProfileUpdate and
        // adds it to the back stack so Back returns here, Cancel only closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Error");
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(
                "Yes",
                (dialog, id) -> {
                    if (getActivity() != null) {
                        alertDialog.cancel();
                        fm = getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.groceryFrame, new UserProfileUpdate());
                        ft.addToBackStack("UserProfileUpdate");
                        ft.commit();
                    }
                });

        builder.setNegativeButton(
                "Cancel",
                (dialog, id) -> {
                    alertDialog.cancel();
                });

        builder.show();

    }


    /**
     *this method will start the process of handling payment according to the active payment
     * @param paymentgateway - the running gateway of vendor
     */
    private void handlePaymentInitiation(String paymentgateway){
        // Dispatches on the gateway name: payu and upi both ask GetHashForPayment for a hash
        // response and read it after a fixed 3000 ms, razorpay fetches its keys through
        // getRazorpayPaymentDetails, and an unknown or empty name starts nothing.
        GetHashForPayment getHashForPayment = new GetHashForPayment(getActivity());


        if ("payu".equals(paymentgateway)){
            mProgress.setMessage("Initiating Transaction...");
            mProgress.show();

            PayuHashResponse paymentHashResponse = getHashForPayment.getPayUPaymentHash(currentBill,productinfo, "");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (paymentHashResponse != null) {

                        // 200 dismisses the progress dialog and starts PayUmoney; 404 offers the
                        // profile screen, but only while the dialog is still showing; other
                        // statuses just dismiss it. A null response does nothing.
                        if (paymentHashResponse.getStatus() == 200){
                            if (mProgress != null && mProgress.isShowing()){
                                mProgress.dismiss();
                            }

                            initializePayuCheckout(paymentHashResponse);
                        }else {
                            if (paymentHashResponse.getStatus() == 404){
                                if (mProgress != null && mProgress.isShowing()){
                                    mProgress.dismiss();
                                    userDetailsMissing(getResources().getString(R.string.user_details_missing));
                                }
                            }else {
                                //server error after 3 seconds dismiss the progress bar
                                if (mProgress != null && mProgress.isShowing()){
                                    mProgress.dismiss();
                                }
                            }

                        }
                    }

                }
            },3000);
        }
        else if ("razorpay".equals(currentActivePayment)){
            mProgress.setMessage("Initiating Transaction...");
            mProgress.show();

            getRazorpayPaymentDetails();

        }
        else if ("upi".equals(currentActivePayment)){
            // Only the status and transaction id of this response are used: the id serves as both
            // the UPI transaction id and its reference, the payee is the vendor VPA from the
            // gateway lookup and the amount is currentBill. Unlike the other branches no progress
            // dialog is shown while waiting.
            PayuHashResponse paymentHashResponse = getHashForPayment.getPayUPaymentHash(currentBill,productinfo, "");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (paymentHashResponse != null) {

                        if (paymentHashResponse.getStatus() == 200){
                            if (mProgress != null && mProgress.isShowing()){
                                mProgress.dismiss();
                            }

                            easyUpiPayment = new EasyUpiPayment.Builder()
                                    .with(getActivity())
                                    .setPayeeVpa(vendor_upi)
                                    .setPayeeName(vendorName.getText().toString())
                                    .setTransactionId(paymentHashResponse.getTransactionId())
                                    .setTransactionRefId(paymentHashResponse.getTransactionId())
                                    .setDescription(vendorName.getText().toString() + " " +"In-App Purchase")
                                    .setAmount(currentBill)
                                    .build();
                            // This fragment receives the UPI outcome through the
                            // PaymentStatusListener methods below.
                            easyUpiPayment.setPaymentStatusListener(CheckoutGroceryOrder.this);
                            easyUpiPayment.startPayment();

                        }else {
                            if (mProgress !=null && mProgress.isShowing()){
                                mProgress.dismiss();
                            }
                        }
                    }

                }
            },3000);
        }
    }

    @Override
    public void onTransactionCompleted(TransactionDetails transactionDetails) {
        // Transaction Completed
        Log.d("TransactionDetails", transactionDetails.toString());
        // Only a "Success" status, in any case, continues: the UPI ids and amount become
        // txn_response and the order is placed as "Card", with trnsaction_id kept for the success
        // dialog. Other statuses are only logged here.
        if (transactionDetails.getStatus().equalsIgnoreCase("Success")){
            mProgress.setMessage("Placing Your Order...");
            mProgress.show();


            trnsaction_id = transactionDetails.getTransactionId();
            JSONObject orderInfo = new JSONObject();
            try {
                orderInfo.put("status","success");
                orderInfo.put("gateway","upi");
                orderInfo.put("payuMoneyId",transactionDetails.getTransactionRefId());
                orderInfo.put("txnid",transactionDetails.getTransactionId());
                orderInfo.put("amount",transactionDetails.getAmount());
                orderInfo.put("cardnum","");
                orderInfo.put("bank_ref_num","");

                //update order object here
                getOrderData.put("txn_response",orderInfo);
            }catch (JSONException e){
                e.printStackTrace();
            }
            placeOrderNow(delivery_time, "Card");
        }

    }

    /**
     * This and the following status callbacks only show toasts; the order is placed solely from
     * onTransactionCompleted.
     */
    @Override
    public void onTransactionSuccess() {
        // Payment Success
        Toast.makeText(getActivity(), "Success", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTransactionSubmitted() {
        // Payment Pending
        Toast.makeText(getActivity(), "Pending | Submitted", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTransactionFailed() {
        // Payment Failed
        Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTransactionCancelled() {
        // Payment Cancelled by User
        Toast.makeText(getActivity(), "Cancelled in easy upi", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAppNotFound() {
        Toast.makeText(getActivity(), "App Not Found", Toast.LENGTH_SHORT).show();

    }

}
