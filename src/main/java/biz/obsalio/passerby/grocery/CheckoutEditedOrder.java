/*
 * Resubmits an already placed grocery order after editing, using the order JSON, cart total,
 * delivery charge and coupon passed in the fragment arguments. On creation it shows the delivery
 * address and the pay methods allowed by the locally stored business record, and asks the server
 * for delivery slots and for the active payment gateway. The place-order button reads the chosen
 * payment mode and delivery time: cash and pay-later go straight to placeOrderNow, while card goes
 * through handlePaymentInitiation to PayUmoney (result in onActivityResult) or Razorpay (result in
 * the callback registered with the host activity). Both gateway success paths add a txn_response
 * to getOrderData and then call placeOrderNow, which POSTs the edit and shows showOrderPlaceDialog
 * on status 200. The fields getOrderData, currentBill, delivery_time and currentActivePayment are
 * written early and read by these later callbacks, so the gateway request must have answered
 * before a card payment can start.
 */
package biz.obsalio.passerby.grocery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.profile.UserProfileUpdate;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;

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

public class CheckoutEditedOrder extends Fragment {

    private ProgressBar order_place_prog;

    private TextView vendorName;

    private TextView deliveryType, deliveryAddress, subNoteStatus;

    private SharedPreferences prefs;

    /**
     * token is sent as the JWT Authorization header on every request here; business is the
     * business id used in local database lookups and request URLs.
     */
    private String token, business, business_name, foodie;

    /**
     * Menu ids of the cart items for this business and address, filled by prepareListToDelete.
     */
    private List<String> dummy_menu_list = null;

    private RadioButton cashPay, cardPay;

    private FragmentTransaction ft;

    private AssetManager am;

    private FragmentManager fm;

    private DatabaseHelper db;

    private Button placeOrder;

    private BusinessEntry businessEntry;

    /**
     * bundle_currentBill is the cart total from the arguments; isDelivery holds the delivery
     * charge amount and is sent as delivery_charges.
     */
    private float bundle_currentBill, isDelivery;

    /**
     * Two-decimal text form of bundle_currentBill, for example 249.5 becomes "249.50"; used on the
     * button, in gateway amounts and in the success dialog.
     */
    private String currentBill;


    /**
     * Product name sent both to the PayU hash request and in the PayU payment parameters.
     */
    private String productinfo = "GroceryPayment";
    private String payment = "";

    boolean is_slot_avail = false;

    /**
     * Address record read from the local database; its id keys the business lookup, the cart query
     * and the draft deletion after success.
     */
    private MapAddressEntry getAddressInfo;

    private RadioButton getTimeOfOrder, getNowRadio, tslot1, tslot2, tslot3, tslot4, asap_slot;

    private RadioButton isSubscriptionEnable;

    private Button subscribeMe;

    private Button paymentSelect;

    private int orderStatus;

    private AlertClass alertClass = new AlertClass();

    private TextView addrType, addrActual, addrLocality;

    private ProgressDialog mProgress;

    private Calendar myCalendar;

    private String coupon_id = "";

    private RadioGroup timeofDelivery, paymentModeselection, dayselection;

    private RadioButton checkedRadioButton;

    private PayUmoneySdkInitializer.PaymentParam paymentParam = null;

    private String trnsaction_id;

    /**
     * Text of the selected day radio button, set on each click and read again later when a gateway
     * reports success.
     */
    private String delivery_time = "";

    private String hashResp;

    private InputMethodManager imm;

    private int subscriptionResponse;

    private int getsubscriptionResponse;

    private ScrollView parentScroll;

    private AlertDialog alertDialog;

    /**
     * Time of the last accepted place-order click, used for the 3000 ms debounce.
     */
    private long mLastClickTime = 0;

    /**
     * Status code of the gateway request, stored by parseNetworkResponse before the listener runs.
     */
    private int activePaymentCode;

    /**
     * Server type from the gateway response; the value "dev" turns isDebug on for the PayU flow.
     */
    private String currentEnviornment;

    private boolean isDebug = false;

    /**
     * Gateway name from the server, compared with "payu" and "razorpay"; stays null until
     * getActivePaymentGateway gets a 200 answer.
     */
    private String currentActivePayment;

    /**
     * Status code of the Razorpay key request, set in parseNetworkResponse and checked in the
     * listener.
     */
    private int razorpayPaymentDetailsCode;

    /**
     * Razorpay payment id, shown as the transaction id in the success dialog.
     */
    private String payment_id = "";

    /**
     * Created only when the active gateway is razorpay; getRazorpayPaymentDetails and
     * initiateRazorpayCheckout use it.
     */
    Checkout checkout;

    /**
     * Id of the order being edited, sent as order_id in the edit request.
     */
    private String editOrderId;

    /**
     * Status code of the edit request; only 200 leads to the success dialog.
     */
    private int editOrderSuccess;
    /**
     * Request body for the edit call; stays null if the orderdata argument is missing or not valid
     * JSON, and later gains order_id, delivery_charges, delivered_time, coupon_id and
     * txn_response.
     */
    private JSONObject getOrderData;

    private SharedPreferences.Editor edit;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Focus is requested on the root view so its key listener receives the back key.
        final View v = inflater.inflate(R.layout.checkout_edited_order, container, false);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            am = getContext().getApplicationContext().getAssets();
            ((HomeGrocery) getActivity()).hideLocation_Home("Checkout Order");
        }
        db = new DatabaseHelper(getActivity());

        // Each argument has a default except business_id and delivery_charges; a missing orderdata
        // becomes "" and fails JSON parsing, leaving getOrderData null.
        if (getArguments() != null) {
            String orderData = getArguments().getString("orderdata", "");
            business = getArguments().getString("business_id");
            business_name = getArguments().getString("businessName", "");
            bundle_currentBill = getArguments().getFloat("cart_total", 0);
            editOrderId = getArguments().getString("order_id", "");
            isDelivery = getArguments().getFloat("delivery_charges");
            coupon_id = getArguments().getString("coupon_id", "");
            try {
                getOrderData = new JSONObject(orderData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        deliveryType = v.findViewById(R.id.deliveryTo);
        vendorName = v.findViewById(R.id.vendorName);
        deliveryAddress = v.findViewById(R.id.deliveryAddress);
        cashPay = v.findViewById(R.id.radioCash);
        cardPay = v.findViewById(R.id.radioCard);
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
        timeofDelivery = v.findViewById(R.id.time_radio_group);
        getTimeOfOrder = v.findViewById(R.id.getTime);
        getNowRadio = v.findViewById(R.id.gettimenow);
        placeOrder = v.findViewById(R.id.placeMyOrder);
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        paymentModeselection = v.findViewById(R.id.paymentmode);
        dayselection = v.findViewById(R.id.day_select);
        // Reads the day selection as it is when the view is created; the click handler reads the
        // current choice again.
        checkedRadioButton = dayselection.findViewById(dayselection.getCheckedRadioButtonId());
        paymentSelect = v.findViewById(R.id.selectPayment);

        asap_slot = v.findViewById(R.id.asap_slot);
        tslot1 = v.findViewById(R.id.slot1);
        tslot2 = v.findViewById(R.id.slot2);
        tslot3 = v.findViewById(R.id.slot3);
        tslot4 = v.findViewById(R.id.slot4);
        // Must run before the business lookup and cart query below, because it fills
        // getAddressInfo whose id they use.
        setDeliveryAddress();
        // Asynchronous; currentActivePayment is not set until its response arrives.
        getActivePaymentGateway();
        // Locale.ENGLISH keeps a dot as the decimal separator, so Double.parseDouble in
        // initiateRazorpayCheckout can read this text back.
        currentBill = String.format(Locale.ENGLISH, "%.2f", bundle_currentBill);
        placeOrder.setText("Place Order, Total ₹" + currentBill);
        int pay_method_support;
        businessEntry = db.getBusiness_detial_wrtAddress(business, getAddressInfo.getId());
        pay_method_support = businessEntry.getPay_method_support();
        getTimeSlotAvialibility();
        asap_slot.setVisibility(View.VISIBLE);
        // Code 3 shows both cash and card, 2 shows only card, and every other value shows only
        // cash; for example 1 or 0 leaves just the cash option.
        if (pay_method_support == 3) {
            cashPay.setVisibility(View.VISIBLE);
            cardPay.setVisibility(View.VISIBLE);
        } else if (pay_method_support == 2) {
            cardPay.setVisibility(View.VISIBLE);
            cashPay.setVisibility(View.GONE);
        } else {
            cardPay.setVisibility(View.GONE);
            cashPay.setVisibility(View.VISIBLE);
        }
        // Collects the menu ids of the current cart for this business and address.
        prepareListToDelete(db.getFoodiecart(business, getAddressInfo.getId()));

        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mis-clicking prevention, using threshold of 3000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                    // A second tap within 3000 ms of the last accepted one is ignored.
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Stays empty when no payment radio button is checked, which the check below turns
                // into an alert.
                String payMode = "";
                int selectedId = paymentModeselection.getCheckedRadioButtonId();
                RadioButton radioButton = v.findViewById(selectedId);

                int selectedId_day = dayselection.getCheckedRadioButtonId();

                RadioButton radioButtonDay = v.findViewById(selectedId_day);


                if (radioButton != null) {
                    payMode = radioButton.getText().toString();
                    // Online and UPI both map to Card, the cash label maps to Cash and Pay Later
                    // stays as is; any other label is sent unchanged.
                    if (payMode.equals("Online") || payMode.equals("UPI")) {
                        payMode = "Card";
                    } else if (payMode.equals("Pay Later")) {
                        payMode = "Pay Later";
                    } else if (payMode.equals("Cash (Cash On Delivery)")) {
                        payMode = "Cash";
                    }
                }
                // Stored in the field rather than a local so the gateway callbacks can reuse the
                // same delivery time.
                if (radioButtonDay != null) {
                    delivery_time = radioButtonDay.getText().toString();
                }


                // Both a payment mode and a delivery time are needed before anything is sent.
                if (!payMode.equals("") && !delivery_time.equals("")) {
                    // Card payments only start the gateway here; the order is sent later from the
                    // gateway success path.
                    if (payMode.equals("Card")) {
                        handlePaymentInitiation(currentActivePayment);
                    } else {
                        placeOrderNow(delivery_time, payMode);
                        order_place_prog.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Payment mode is checked first, so when both are missing only the payment
                    // alert shows.
                    if (payMode.equals("")) {
                        showAlert("Payment Mode", false);
                    } else if (delivery_time.equals("")) {
                        showAlert("Delivery time", false);
                    }
                    placeOrder.setClickable(true);
                    placeOrder.setVisibility(View.VISIBLE);
                    order_place_prog.setVisibility(View.GONE);
                }

            }

        });

        // Back press asks whether to drop the edit; Yes clears the local cache for this business
        // and returns to the grocery order list.
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-up event acts, so one back press opens one dialog.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Do you want to cancel Edit Order ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() != null) {
                                dialog.dismiss();
                                db.removeCurrentCache(business);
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

                    // Returning true consumes the back key so the fragment manager does not also
                    // pop.
                    return true;
                }
                return false;

            }
        });


        ((HomeGrocery) getActivity()).passRazorpayCallback(new RazorpaySuccessFailureCallback() {
            @Override
            public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
                try {


                    if (getActivity() != null) {
                        GetHashForPayment getHashForPayment = new GetHashForPayment(getActivity());
                        // Sends the signature, payment id and Razorpay order id to
                        // GetHashForPayment before the order is placed.
                        getHashForPayment.verifyRazorpaySignature(paymentData.getSignature(), paymentData.getPaymentId(), paymentData.getOrderId());
                        mProgress.setMessage("Placing Your Order...");
                        mProgress.show();

                        // Builds txn_response with the same keys as the PayU path in
                        // onActivityResult; cardnum and bank_ref_num are left empty for Razorpay.
                        JSONObject orderinfo = new JSONObject();
                        try {
                            payment_id = paymentData.getPaymentId();
                            orderinfo.put("status", "success");
                            orderinfo.put("gateway", "razorpay");
                            orderinfo.put("payuMoneyId", paymentData.getOrderId());
                            orderinfo.put("txnid", paymentData.getPaymentId());
                            orderinfo.put("amount", String.valueOf(currentBill));
                            orderinfo.put("hash", paymentData.getSignature());
                            orderinfo.put("cardnum", "");
                            orderinfo.put("bank_ref_num", "");
                            getOrderData.put("txn_response", orderinfo);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Clears the user data the Razorpay SDK keeps on the device once the
                        // payment has gone through.
                        Checkout.clearUserData(getActivity());
                        // Reuses the delivery_time field set by the click that started the
                        // payment.
                        placeOrderNow(delivery_time, "Card");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onPaymentError(int i, String s, PaymentData paymentData) {
                try {
                    // Error codes 0, 2 and 3 each get their own toast; any other code shows
                    // nothing.
                    if (i == 0) {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Payment Cancelled", Toast.LENGTH_SHORT).show();
                    } else if (i == 2) {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Network error. Try after some time", Toast.LENGTH_SHORT).show();

                    } else if (i == 3) {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Something wrong with payment details", Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return v;

    }


    /**
     * Asks the server which delivery slots the business offers and shows up to four of them as
     * radio buttons.
     */
    private void getTimeSlotAvialibility() {

        String URL = ApiUrls.DELIVERY_SLOT_AVIALABILITY + "?business=" + business;

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // getBoolean throws if either key is absent; the exception is caught and the
                    // slot buttons keep their layout state.
                    is_slot_avail = response.getBoolean("is_delivery_slot");
                    boolean isAsap = response.getBoolean("delivery_asap");
                    if (isAsap) {
                        asap_slot.setVisibility(View.VISIBLE);
                    }
                    if (is_slot_avail) {
                        JSONArray jsonArray = response.getJSONArray("delivery_slots");
                        // Only indexes 0 to 3 are used, so with six slots from the server the last
                        // two are not shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (i == 0) {
                                tslot1.setText(jsonArray.get(0).toString());
                                tslot1.setVisibility(View.VISIBLE);
                            } else if (i == 1) {
                                tslot2.setText(jsonArray.get(1).toString());
                                tslot2.setVisibility(View.VISIBLE);
                            } else if (i == 2) {
                                tslot3.setText(jsonArray.get(2).toString());
                                tslot3.setVisibility(View.VISIBLE);
                            } else if (i == 3) {
                                tslot4.setText(jsonArray.get(3).toString());
                                tslot4.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Fetches which gateway is active for this business and whether it runs against the dev
     * server.
     */
    private void getActivePaymentGateway() {
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, ApiUrls.GET_ACTIVE_PAYMENT + business, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // activePaymentCode was set in parseNetworkResponse for this same response, so
                // only a 200 answer is used.
                if (activePaymentCode == 200) {
                    if (response != null) {
                        try {
                            currentActivePayment = response.getString("gateway");
                            currentEnviornment = response.getString("server_type");
                            // Preloads Razorpay and creates the checkout object only for razorpay;
                            // for payu, checkout stays null.
                            if (currentActivePayment.equals("razorpay")) {
                                Checkout.preload(getActivity());
                                checkout = new Checkout();
                            }
                            if (currentEnviornment.equals("dev")) {
                                isDebug = true;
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
                activePaymentCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);

                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Starts a card payment with whichever gateway is active; any other gateway value does
     * nothing.
     */
    private void handlePaymentInitiation(String activePaymentGateway) {
        GetHashForPayment getPaymentHash = new GetHashForPayment(getActivity());
        if ("payu".equals(activePaymentGateway)) {
            mProgress.setMessage("Initiating Transaction...");
            mProgress.show();
            // The hash response object is returned at once but read only after the 3000 ms delay
            // below.
            final PayuHashResponse payuHashResponse = getPaymentHash.getPayUPaymentHash(currentBill, productinfo, "");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // On a non-200 status the progress dialog is dismissed with no message,
                    // leaving the user on this screen.
                    if (payuHashResponse != null) {
                        if (payuHashResponse.getStatus() == 200) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();

                            }
                            initializePayuCheckout(payuHashResponse);
                        } else {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();

                            }
                        }
                    }

                }
            }, 3000);
        } else if ("razorpay".equals(currentActivePayment)) {
            mProgress.setMessage("Initiating Transaction...");
            mProgress.show();
            getRazorpayPaymentDetails();
        }


    }

    /**
     * Gets the Razorpay keys and merchant contact details from the server, then requests an order
     * hash and opens checkout with it.
     */
    private void getRazorpayPaymentDetails() {
        JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.POST, ApiUrls.GET_RAZORPAY_PAYMENT_KEYS, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // razorpayPaymentDetailsCode was filled in parseNetworkResponse for this response,
                // so only a 200 answer continues.
                if (razorpayPaymentDetailsCode == 200) {
                    if (response != null) {
                        try {
                            String key_id = response.getString("key_id");
                            String key_secret = response.getString("key_secret");
                            String name = response.getString("merchant_name");
                            String email = response.getString("email");
                            String phone = response.getString("phone");
                            // Uses the checkout object created in getActivePaymentGateway when the
                            // gateway was razorpay.
                            checkout.setKeyID(key_id);
                            final GetHashForPayment getPaymentHash = new GetHashForPayment(getActivity());
                            final RazorpayHashResponse razorpayHashResponse = getPaymentHash.getRazpayPaymentHash(key_id, key_secret, name, currentBill, email, phone);
                            // After 3000 ms, status 200 opens checkout, 400 shows a generic error
                            // and any other status just closes the progress dialog.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (razorpayHashResponse.getStatus() == 200) {
                                        if (mProgress != null && mProgress.isShowing()) {
                                            mProgress.dismiss();

                                        }
                                        initiateRazorpayCheckout(razorpayHashResponse.getOrderId(), razorpayHashResponse.getMerchantname(), razorpayHashResponse.getGuestEmail(), razorpayHashResponse.getGuestContact());
                                    } else if (razorpayHashResponse.getStatus() == 400) {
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
                            }, 3000);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A response with a body is handled by status code first; only failures without a
                // response fall through to the error-type checks.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    // Status 401 means the session ended: login and filter keys are removed, the
                    // activity is closed and the login screen opened.
                    if (error.networkResponse.statusCode == 401) {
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
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    } else if (error.networkResponse.statusCode == 404) {
                        if (getActivity() != null) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();

                            }

                            String json = null;
                            NetworkResponse response = error.networkResponse;


                            json = new String(response.data);
                            json = alertClass.trimMessage(json, "message");
                            userDetailsMissing(json);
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


            }
        }) {
            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Volley calls this before the listener, so the listener can check the status
                // code.
                razorpayPaymentDetailsCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Opens the Razorpay checkout screen for a server-created order, with the amount in paise.
     */
    private void initiateRazorpayCheckout(String order_id, String guestName, String guestEmail, String guestContact) {
        FragmentActivity activity = getActivity();
        try {
            // Multiplies rupees by 100 and rounds, since the double product can fall just below
            // the whole number; 4.35 times 100 is 434.99999999999994, which Math.round makes 435
            // where a plain cast would give 434.
            int total_price = (int) Math.round(Double.parseDouble(currentBill) * 100);
            JSONObject options = new JSONObject();

            options.put("name", guestName);

            options.put("description", "Acme Order Payment");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("order_id", order_id);
            options.put("currency", "INR");
            options.put("prefill.contact", guestContact);
            options.put("prefill.email", guestEmail);
            // Amount and order id must match the order created for the hash request, so both come
            // from currentBill and the server response.
            options.put("amount", String.valueOf(total_price));


            // checkout.open needs a live activity; if the fragment is detached, nothing opens.
            if (activity != null) {
                checkout.open(activity, options);
            }


        } catch (Exception e) {
            // Any failure building options or opening checkout is only logged, and the progress
            // dialog has already been dismissed.
            Log.e("PaymentLog", "Error in starting Razorpay Checkout", e);
        }
    }

    /**
     * Shows the server message for missing user details; Yes opens the profile update screen on
     * the back stack so back returns here.
     */
    private void userDetailsMissing(String json) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Error");
        builder.setMessage(json);
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() != null) {
                    alertDialog.cancel();
                    fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.groceryFrame, new UserProfileUpdate());
                    ft.addToBackStack("UserProfileUpdate");
                    ft.commit();
                }
            }

        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
            }
        });

        builder.show();
    }

    private void initializePayuCheckout(PayuHashResponse payuHashResponse) {

        // Kept so the success dialog can show the PayU transaction id.
        trnsaction_id = payuHashResponse.getTransactionId();
        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
        // The ten user-defined fields are sent empty; amount, transaction id and merchant details
        // come from the server hash response.
        builder.setAmount(String.valueOf(currentBill))
                .setTxnId(payuHashResponse.getTransactionId())
                .setPhone(payuHashResponse.getPhone())
                .setProductName(productinfo)
                .setFirstName(payuHashResponse.getFirstname())
                .setEmail(payuHashResponse.getEmail())
                .setsUrl(payuHashResponse.getSuccessUrl())
                .setfUrl(payuHashResponse.getFailureUrl())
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
                .setIsDebug(isDebug)
                .setKey(payuHashResponse.getMerchantKey())
                .setMerchantId(payuHashResponse.getMerchantId());
        try {
            paymentParam = builder.build();
            // The merchant hash is set on the built parameters, after build() has run.
            paymentParam.setMerchantHash(payuHashResponse.getHash());

            if (getActivity() != null) {
                // The PayU result comes back through onActivityResult below, matched by
                // PayUmoneyFlowManager.REQUEST_CODE_PAYMENT.
                PayUmoneyFlowManager.startPayUMoneyFlow(paymentParam, getActivity(), R.style.PasserbyPayu, true);

            }
        } catch (Exception e) {

            // A build or launch failure is shown to the user as the exception text.
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Fills the remaining fields of getOrderData and POSTs it as the order edit; called for cash
     * and pay-later directly and for card after gateway success.
     */
    private void placeOrderNow(final String delivery_time, final String payMethod) {
        try {
            // put replaces existing keys, so a repeated attempt overwrites these values instead of
            // adding new ones.
            getOrderData.put("order_id", editOrderId);
            getOrderData.put("delivery_charges", isDelivery);
            // coupon_id is only written when one was passed; otherwise any coupon_id already in
            // the order data stays as it was.
            if (!coupon_id.equals("")) {
                getOrderData.put("coupon_id", coupon_id);
            }
            getOrderData.put("delivered_time", delivery_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The success listener is empty; success is detected in parseNetworkResponse below.
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, ApiUrls.GROCERY_EDITORDER, getOrderData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 401 clears the stored session and filter keys and sends the user to login.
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

                    edit.apply();
                    if (getActivity() != null) {
                        if (mProgress != null && mProgress.isShowing()) {
                            mProgress.dismiss();

                        }
                        getActivity().finish();
                        Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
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
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);

                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // This runs on a Volley worker thread, so the dialog is posted to the UI thread;
                // only 200 counts as success, so 201 or 204 show no dialog.
                editOrderSuccess = response.statusCode;
                if (editOrderSuccess == 200) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showOrderPlaceDialog(payMethod);

                        }
                    });

                }
                // The base parser still runs, so the empty listener is called when the body
                // parses.
                return super.parseNetworkResponse(response);


            }
        };
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Shows the animated success dialog and at once replaces this fragment with the grocery order
     * list.
     */
    private void showOrderPlaceDialog(String payMethod) {
        if (getActivity() != null) {
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();

            }
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.payment_status);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // The window attributes are copied first so only width, height and gravity change.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            dialog.getWindow().setAttributes(layoutParams);
            ImageView statusImg = dialog.findViewById(R.id.status_img);
            Drawable drawable = statusImg.getDrawable();
            ((Animatable) drawable).start();

            TextView messageTxt = dialog.findViewById(R.id.message_txt);
            Button okBtn = dialog.findViewById(R.id.ok_btn);
            TextView txnidTxt = dialog.findViewById(R.id.txnid_txt);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting the active draft runs on a single worker thread; shutdown lets the
                    // queued task finish and then stops the pool.
                    ExecutorService execService = Executors.newFixedThreadPool(1);
                    execService.execute(new Runnable() {
                        @Override
                        public void run() {
                            db.deletItemFromActiveDraft(business, getAddressInfo.getId());
                        }
                    });
                    execService.shutdown();
                    dialog.dismiss();
                }
            });

            if (getActivity() != null && getActivity() != null) {
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.groceryFrame, new MyGroceryOrders());
                // commitAllowingStateLoss lets the swap go ahead even after the activity has saved
                // its state, where commit would throw.
                ft.commitAllowingStateLoss();
                ((HomeGrocery) getActivity()).checkcart();
                messageTxt.setText("Order Placed Successfully.");
                // Card orders show the transaction id of the gateway used, the PayU transaction id
                // or the Razorpay payment id; other pay modes hide that line.
                if (payMethod.equals("Card")) {
                    if (currentActivePayment.equals("payu")) {
                        messageTxt.setText("Order Placed Successfully.");
                        txnidTxt.setText("Transaction id:" + trnsaction_id + "\nAmount:₹." + currentBill);

                    } else if (currentActivePayment.equals("razorpay")) {
                        messageTxt.setText("Order Placed Successfully.");
                        txnidTxt.setText("Transaction id:" + payment_id + "\nAmount:₹." + currentBill);
                    }
                } else {
                    messageTxt.setText("Order Placed Successfully.");
                    txnidTxt.setVisibility(View.GONE);
                }


            }
            dialog.show();
        }

    }

    /**
     * Copies the menu id of each cart entry into dummy_menu_list; an empty cart gives an empty
     * list.
     */
    private void prepareListToDelete(ArrayList<MenuEntry> foodiecart) {
        dummy_menu_list = new ArrayList<>();
        for (int i = 0; i < foodiecart.size(); i++) {
            dummy_menu_list.add(foodiecart.get(i).getMenu_id());
        }
    }

    /**
     * Reads the delivery address from the local database and fills the vendor and address views;
     * must run before any use of getAddressInfo.
     */
    private void setDeliveryAddress() {
        getAddressInfo = db.getMapAddressInfo();
        vendorName.setText(business_name);
        deliveryType.setText(getAddressInfo.getType());
        deliveryAddress.setText(getAddressInfo.getAddress_line1() + ", " + getAddressInfo.getAddress_line2() + ", " + getAddressInfo.getLocality() + ", Pune " + getAddressInfo.getPincode());


    }

    /**
     * The field name is put into the message, for example "Please select Payment Mode before
     * placing order".
     */
    private void showAlert(String field, boolean isDateNeed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Oops.");
        builder.setCancelable(false);
        builder.setMessage("Please select " + field + " before placing order");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Also brings back the place-order button and hides the progress bar the click may
                // have left showing.
                alertDialog.dismiss();
                order_place_prog.setVisibility(View.GONE);
                placeOrder.setVisibility(View.VISIBLE);
            }
        });
        builder.show();
    }

    /**
     * Handles the PayUmoney result; a progress dialog is shown for every result and each branch
     * either dismisses it or changes its message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mProgress.setMessage("Getting Payment Status...");
        mProgress.show();
        // Any other request code, a non-OK result or missing data is treated as a cancelled
        // transaction.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {

                // Only a SUCCESSFUL status places the order; every other status shows Transaction
                // Failed and re-enables the button.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    mProgress.dismiss();
                    mProgress.setMessage("Placing Your Order...");
                    mProgress.show();
                    //Success Transaction

                    String payuResponse = transactionResponse.getPayuResponse();
                    JSONObject response = null;
                    try {
                        // getString returns the text of the result value even when it is a nested
                        // object, so the second parse works either way.
                        response = new JSONObject(payuResponse);
                        String result = response.getString("result");
                        JSONObject jsonObjectResult = new JSONObject(result);
                        JSONObject orderinfo = new JSONObject();
                        orderinfo.put("status", jsonObjectResult.getString("status"));
                        orderinfo.put("payuMoneyId", jsonObjectResult.getString("payuMoneyId"));
                        orderinfo.put("txnid", jsonObjectResult.getString("txnid"));
                        orderinfo.put("amount", jsonObjectResult.getString("amount"));
                        orderinfo.put("hash", jsonObjectResult.getString("hash"));
                        orderinfo.put("cardnum", jsonObjectResult.getString("cardnum"));
                        orderinfo.put("bank_ref_num", jsonObjectResult.getString("bank_ref_num"));
                        // Same txn_response keys as the Razorpay path, taken from the PayU result.
                        getOrderData.put("txn_response", orderinfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A JSON error above is only printed, so the order is still sent, without a
                    // complete txn_response.
                    placeOrderNow(delivery_time, "Card");

                } else {
                    mProgress.dismiss();
                    order_place_prog.setVisibility(View.GONE);
                    placeOrder.setClickable(true);
                    placeOrder.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Transaction Failed", Toast.LENGTH_SHORT).show();

                }

            } else {
                // A response without PayU data only closes the progress dialog; the button is not
                // re-enabled here.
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


}
