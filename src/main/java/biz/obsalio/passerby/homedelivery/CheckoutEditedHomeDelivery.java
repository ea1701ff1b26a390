/*
 * Lets the user resubmit an edited home-delivery order. The arguments supply the order JSON, the
 * business id and name, the cart total, the delivery charge and the order id, and the screen shows
 * the saved delivery address plus choices for payment mode and delivery time. Cash posts the order
 * straight to the edit-order endpoint through placeOrderNow. Card first runs the gateway the
 * server reported in getActivePaymentGateway (PayU, Razorpay or UPI), and that gateway's success
 * callback writes a txn_response object into the shared getOrderData before calling placeOrderNow.
 * Each request's parseNetworkResponse override copies its status code into a field that the
 * matching listener then checks. On success the fragment replaces itself with the order list and
 * shows a status dialog whose OK button clears the local draft.
 */
package biz.obsalio.passerby.homedelivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Animatable;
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
import android.widget.CompoundButton;
import android.widget.DatePicker;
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
import com.facebook.appevents.AppEventsLogger;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import payment.GetHashForPayment;
import payment.PayuHashResponse;
import payment.RazorpayHashResponse;
import payment.RazorpaySuccessFailureCallback;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

public class CheckoutEditedHomeDelivery extends Fragment implements PaymentStatusListener {

    private ScrollView parentScroll;
    private Button placeOrder;
    private ProgressDialog mProgress;
    private TextView deliveryType, deliveryAddress, vendorName;
    private TextView addrActual, addrLocality, addrType;
    private RadioButton cardPay, cashPay;
    private ProgressBar order_place_prog;
    private Calendar myCalendar;
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * Cart total formatted to two decimals in the English locale, for example 249.5 becomes
     * "249.50". This one string is the amount sent to every gateway and the total shown on the
     * button and in the success dialog.
     */
    private String currentBill;
    private String token;
    private SharedPreferences prefs;
    private DatabaseHelper db;
    private SharedPreferences.Editor edit;

    private RadioGroup timeofDelivery, paymentModeselection, dayselection;
    private RadioButton getTimeOfOrder, getNowRadio;
    private RadioButton tslot1, tslot2, tslot3, tslot4;

    /**
     * Order payload parsed from the "orderdata" argument. Gateway callbacks add txn_response to
     * it, and placeOrderNow adds order_id and delivery_charges before posting it. It stays null
     * when there are no arguments or the JSON does not parse.
     */
    private JSONObject getOrderData;

    /**
     * Delivery address read from the local database in setDeliveryAddress. Its id also keys the
     * cart, business and draft lookups.
     */
    private MapAddressEntry getAddressInfo;
    private InputMethodManager imm;
    /**
     * Set when Place Order is tapped and read again by the gateway success callbacks, so a card
     * order is placed with the time chosen before the gateway opened.
     */
    private String delivery_time;

    /**
     * Each status field is written by one request's parseNetworkResponse and then checked in that
     * request's response listener, so each field only reflects the latest response of its own
     * request.
     */
    private int orderStatus, activePaymentCode, getsubscriptionResponse, orderIdstatus, subscriptionResponse, razorpayPaymentDetailsCode;

    private RadioButton isSubscriptionEnable;

    private List<String> dummy_menu_list = null;
    /**
     * Passed as the product name to the hash requests and to the PayU payment builder.
     */
    private String productinfo = "GroceryPayment", hashResp;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger logger;
    private boolean isPaymentShown = false;
    private Button paymentSelect;
    private String payment = "";
    private AlertDialog alertDialog;
    private AlertClass alertClass = new AlertClass();
    private PayUmoneySdkInitializer.PaymentParam paymentParam = null;
    /**
     * Elapsed-realtime timestamp of the last accepted Place Order tap, used by the 3-second
     * double-tap guard.
     */
    private long mLastClickTime = 0;
    private String foodie, business, orderId;
    private BusinessEntry businessEntry;
    private Button subscribeMe;
    private TextView subNoteStatus;
    /**
     * Gateway name reported by the server. Only "payu", "razorpay" and "upi" are handled. It stays
     * empty until getActivePaymentGateway succeeds, and while it is empty a card tap matches no
     * branch in handlePaymentInitiation.
     */
    private String currentActivePayment = "";
    private String currentEnviornment = "";
    /**
     * Transaction id shown in the success dialog for PayU and UPI. It comes from the PayU hash
     * response or from the UPI transaction details.
     */
    private String trnsaction_id;
    /**
     * Payee address for UPI payments, read from the gateway response only when the gateway is
     * "upi".
     */
    private String vendor_upi = "";
    private String business_name;
    EasyUpiPayment easyUpiPayment;
    /**
     * Becomes true when the server reports the "dev" environment. It suppresses the analytics
     * events on payment success and is passed to the PayU builder. Nothing in this fragment sets
     * it back to false.
     */
    private boolean isDebug = false;

    /**
     * Razorpay checkout object, created only when the active gateway is "razorpay". Its key id is
     * set later in getRazorpayPaymentDetails.
     */
    Checkout checkout;
    /**
     * Razorpay payment id kept for the transaction line of the success dialog.
     */
    private String payment_id;

    /**
     * Cart total and delivery charge from the arguments. The total defaults to 0 when absent, and
     * the charge defaults to 0 through getFloat.
     */
    private float bundle_currentBill,deliveryCharges;

    private AssetManager am;

    final int UPI_PAYMENT = 0;

    /**
     * Builds the screen, wires every listener and starts the gateway lookup. Order matters:
     * setDeliveryAddress fills getAddressInfo, and the business lookup after it needs the address
     * id.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.checkout_edited_home_delivery, container, false);
        // Giving the root view focus lets its key listener, set near the end of this method,
        // receive the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // When attached, loads preferences and the asset manager, then asks the host
        // HomeDeliveryApp to retitle its bar and hide the order tab for this screen.
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            am = getContext().getApplicationContext().getAssets();
            ((HomeDeliveryApp) getActivity()).hideLocation_HomeDelivery("Checkout Order");
            ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        logger = AppEventsLogger.newLogger(getActivity());
        db = new DatabaseHelper(getActivity());
        foodie = prefs.getString("foodieid", "");
        String jsonData = "";

        // A JSON parse failure here is only logged, which leaves getOrderData null.
        if (getArguments() != null) {
            jsonData = getArguments().getString("orderdata", "");
            business = getArguments().getString("business_id");
            business_name = getArguments().getString("businessName", "");
            bundle_currentBill = getArguments().getFloat("cart_total", 0);
            deliveryCharges = getArguments().getFloat("delivery_charges");
            orderId=getArguments().getString("order_id","");
            try {
                getOrderData = new JSONObject(jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        deliveryType = (TextView) rootView.findViewById(R.id.deliveryToHD);
        vendorName = (TextView) rootView.findViewById(R.id.vendorNameHD);
        deliveryAddress = (TextView) rootView.findViewById(R.id.deliveryAddressHD);
        cashPay = (RadioButton) rootView.findViewById(R.id.radioCashHD);
        cardPay = (RadioButton) rootView.findViewById(R.id.radioCardHD);

        // One shared progress dialog covers all network and gateway steps. The user cannot cancel
        // it, so every finishing path has to dismiss it.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setCancelable(false);

        order_place_prog = (ProgressBar) rootView.findViewById(R.id.order_progressHD);
        // Holds the date picked for a later delivery. The date picker opens on it and updateLabel
        // reads it.
        myCalendar = Calendar.getInstance();

        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Dialog field that the button handlers in showAlert and userDetailsMissing dismiss or
        // cancel.
        alertDialog = new AlertDialog.Builder(getActivity()).create();

        db = new DatabaseHelper(getActivity());

        timeofDelivery = (RadioGroup) rootView.findViewById(R.id.time_radio_groupHD);
        getTimeOfOrder = (RadioButton) rootView.findViewById(R.id.getTimeHD);

        getNowRadio = (RadioButton) rootView.findViewById(R.id.gettimenowHD);


        placeOrder = (Button) rootView.findViewById(R.id.placeMyOrderHD);

        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        paymentModeselection = (RadioGroup) rootView.findViewById(R.id.paymentmodeHD);
        dayselection = (RadioGroup) rootView.findViewById(R.id.day_selectHD);

        tslot1 = (RadioButton) rootView.findViewById(R.id.slot1HD);
        tslot2 = (RadioButton) rootView.findViewById(R.id.slot2HD);
        tslot3 = (RadioButton) rootView.findViewById(R.id.slot3HD);
        tslot4 = (RadioButton) rootView.findViewById(R.id.slot4HD);

        // Fills getAddressInfo and the header texts. It must run before the business lookup below,
        // which reads getAddressInfo.getId().
        setDeliveryAddress();
        currentBill = String.format(Locale.ENGLISH, "%.2f", bundle_currentBill);
        placeOrder.setText("Place Order, Total \u20B9" + currentBill);
        // Hides the delivery slots already past for today before the user makes any choice.
        setRadioVisibilyt();
        // The request is asynchronous, so a card payment can only start once its response has set
        // currentActivePayment.
        getActivePaymentGateway();


        // Business details for this business and address decide which payment radios are shown.
        businessEntry = db.getBusiness_detial_wrtAddress(business, getAddressInfo.getId());

        int payMethod = businessEntry.getPay_method_support();

        businessEntry.getIs_subscription_support();

        // Payment support code: 3 shows cash and card, 2 shows card only, and any other value
        // shows cash only.
        if (payMethod == 3) {
            cashPay.setVisibility(View.VISIBLE);
            cardPay.setVisibility(View.VISIBLE);
        } else if (payMethod == 2) {
            cardPay.setVisibility(View.VISIBLE);
            cashPay.setVisibility(View.GONE);
        } else {
            cardPay.setVisibility(View.GONE);
            cashPay.setVisibility(View.VISIBLE);
        }


        // Choosing Now undoes a previous Later choice. updateLabel wrote the picked date into the
        // Later button's text, so the text is reset, the day group is hidden and cleared, and slot
        // visibility is recomputed for the current time.
        getNowRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getTimeOfOrder.setChecked(false);
                    getTimeOfOrder.setText("Later");
                    dayselection.setVisibility(View.GONE);
                    setRadioVisibilyt();
                    dayselection.clearCheck();
                }

            }
        });

        // Stores the picked date in myCalendar, then lets updateLabel refresh the Later button
        // text and the slot visibility.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        getTimeOfOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the last picked date, or on today the first time.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                // The current time is formatted and parsed back with the same pattern, so it and
                // the fixed bounds below all land on the same epoch day and compare only by time
                // of day.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                SimpleDateFormat newDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                Date date = new Date();
                String nowText = (newDateFormat.format(date));

                Date dt = null;
                boolean status;
                try {
                    dt = simpleDateFormat.parse(nowText);

                    // From 22:00 onward the earliest allowed date is tomorrow. Both bounds are
                    // exclusive in getSlotAvialibility, so at exactly 22:00:00 today is still
                    // allowed.
                    Date startTime = simpleDateFormat.parse("22:00:00");
                    Date endTime = simpleDateFormat.parse("23:59:59");

                    status = getSlotAvialibility(startTime, endTime, dt);
                    if (status) {
                        // Minimum date is now plus 86,400,000 ms, which is one day.
                        datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis() + 1000 * 60 * 60 * 24);
                        long now = System.currentTimeMillis() - 1000;
                        // Maximum date is one second before now plus seven days. 1000*60*60*24*7
                        // is 604,800,000, which fits in an int before it is added to the long.
                        datePickerDialog.getDatePicker().setMaxDate(now + 1000 * 60 * 60 * 24 * 7);
                        datePickerDialog.show();
                    } else {
                        datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                        long now = System.currentTimeMillis() - 1000;
                        datePickerDialog.getDatePicker().setMaxDate(now + 1000 * 60 * 60 * 24 * 7);
                        datePickerDialog.show();
                    }
                } catch (ParseException e) {
                    // If parsing fails, the picker is never shown and only a stack trace is
                    // logged.
                    e.printStackTrace();
                }


            }

        });

        // Checks the choices in order: payment mode, then Now, then Later with a day slot. Card
        // goes to the gateway and anything else posts at once.
        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                // Prevent double tapping within 3 secs
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                    // Example: a tap at elapsed 10,000 ms followed by one at 12,500 ms differs by
                    // 2,500 ms, under 3,000, so the second tap is ignored. The timestamp is
                    // updated only when a tap is accepted.
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Closes the soft keyboard before any dialog or gateway screen opens.
                imm.hideSoftInputFromWindow(getTimeOfOrder.getWindowToken(), 0);
                // With nothing checked, a group returns -1 and findViewById returns null for that
                // id, which the null checks below rely on.
                int selectedId = timeofDelivery.getCheckedRadioButtonId();
                RadioButton getTimeDelivery = (RadioButton) rootView.findViewById(selectedId);

                int selectedIdPayment = paymentModeselection.getCheckedRadioButtonId();
                RadioButton paymentMode = (RadioButton) rootView.findViewById(selectedIdPayment);

                int selectedDay = dayselection.getCheckedRadioButtonId();
                RadioButton getSelectedDay = (RadioButton) rootView.findViewById(selectedDay);

                // Empty when no payment radio is checked. The radio text decides the route:
                // exactly "Card" goes through a gateway, and any other text is posted directly as
                // the payment method.
                String paymentModeD = (paymentMode != null ? paymentMode.getText().toString() : "");

                // No payment mode: restores the button and asks for one. Nothing is sent.
                if (paymentModeD.equals("")) {
                    placeOrder.setClickable(true);
                    placeOrder.setVisibility(View.VISIBLE);
                    order_place_prog.setVisibility(View.GONE);
                    showAlert("Payment Mode", false);
                } else if (getNowRadio.isChecked()) {

                    // For Now, the delivery time is the Now radio's own text.
                    delivery_time = getNowRadio.getText().toString();
                    // checkConnection returns a String, so it is compared with "true".
                    if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
                        if (paymentModeD.equals("Card")) {
                            // The order is not posted here. The gateway's success callback later
                            // calls placeOrderNow with the delivery_time stored above.
                            handlePaymentInitiation(currentActivePayment);
                        } else {
                            // The order is posted immediately with the radio text as the payment
                            // method.
                            placeOrderNow(delivery_time,paymentModeD);
                            order_place_prog.setVisibility(View.VISIBLE);
                        }

                    } else {
                        placeOrder.setClickable(true);
                        if (getActivity() != null)
                            alertClass.noInternetAlert(getActivity());
                    }

                } else if (getTimeOfOrder.isChecked()) {
                    // For Later, a day-group button must be checked before anything is sent.
                    if (getSelectedDay != null) {
                        if (getSelectedDay.isChecked()) {
                            // Joins the checked time-group button text, a space, and the checked
                            // day-group button text.
                            delivery_time = getTimeDelivery.getText().toString() + " ";
                            delivery_time = delivery_time + getSelectedDay.getText().toString();
                        }
                        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {

                            if (paymentModeD.equals("Card")) {
                                handlePaymentInitiation(currentActivePayment);
                            } else {
                                placeOrderNow(delivery_time,paymentModeD);
                                order_place_prog.setVisibility(View.VISIBLE);
                            }
                        } else {
                            placeOrder.setClickable(true);
                            if (getActivity() != null)
                                alertClass.noInternetAlert(getActivity());
                        }
                    } else {
                        // No day slot chosen: the alert's OK reruns updateLabel so the day group
                        // and slots show again.
                        placeOrder.setClickable(true);
                        showAlert("Time Of Delivery", true);
                    }


                } else if (!getTimeOfOrder.isChecked() && !getNowRadio.isChecked()) {
                    placeOrder.setClickable(true);
                    showAlert("Delivery Time", false);
                }

            }
        });


        //Call back for razorpay success and failure
        ((HomeDeliveryApp) getActivity()).passRazorpayCallback(

                new RazorpaySuccessFailureCallback() {
                    // Runs after Razorpay reports success. It builds the transaction record and
                    // posts the order with the "Card" method.
                    @Override
                    public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
                        try {

                            // Analytics events are sent only outside the dev environment.
                            if (!isDebug) {
                                Bundle params = new Bundle();
                                params.putString("grocery_order_payment", "payment_successfull");
                                mFirebaseAnalytics.logEvent("order_payment", params);
                                logger.logEvent("grocery_order_payment");
                            }

                            if (getActivity() != null) {
                                // Passes signature, payment id and order id to the helper's
                                // verifyRazorpaySignature before the order is posted.
                                GetHashForPayment hash = new GetHashForPayment(getActivity());
                                hash.verifyRazorpaySignature(paymentData.getSignature(),
                                        paymentData.getPaymentId(),
                                        paymentData.getOrderId());
                                mProgress.setMessage("Placing Your Order...");
                                mProgress.show();
                                JSONObject object = new JSONObject();

                                try {
                                    // Razorpay ids reuse the PayU result keys: the Razorpay order
                                    // id goes in payuMoneyId and the payment id in txnid.
                                    // payment_id is also kept for the success dialog.
                                    payment_id = paymentData.getPaymentId();
                                    object.put("status", "success");
                                    object.put("gateway", "razorpay");
                                    object.put("payuMoneyId", paymentData.getOrderId());
                                    object.put("txnid", paymentData.getPaymentId());
                                    object.put("amount", String.valueOf(currentBill));
                                    object.put("hash", paymentData.getSignature());
                                    object.put("cardnum", "");
                                    object.put("bank_ref_num", "");
                                    getOrderData.put("txn_response", object);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Clears Razorpay's stored user data, then posts the order with
                                // the delivery time chosen before checkout.
                                Checkout.clearUserData(getActivity());
                                placeOrderNow(delivery_time, "Card");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Only codes 0, 2 and 3 produce a message; any other code returns without
                    // output.
                    @Override
                    public void onPaymentError(int code, String description, PaymentData paymentData) {
                        try {

                            if (code == 0) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Payment Cancelled", Toast.LENGTH_SHORT).show();
                                }
                            } else if (code == 2) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Network error. Try after some time", Toast.LENGTH_SHORT).show();
                                }
                            } else if (code == 3) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Something wrong with payment details", Toast.LENGTH_SHORT).show();

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Reacts only on ACTION_UP, so one back press shows one dialog. Returning true consumes
        // the key so the host does not also act on it.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Do you want to cancel Edit Order ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(getActivity()!=null){
                                dialog.dismiss();
                                // Yes drops the cached data for this business and replaces this
                                // screen with the order list.
                                db.removeCurrentCache(business);
                                fm = getFragmentManager();

                                ft = fm.beginTransaction();
                                ft.replace(R.id.homedeliveryFrame, new HomeDeliveryOrder());
                                ft.commit();
                            }
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                        }
                    });
                    builder.show();

                    return true;
                }


                // Keys other than back are left to normal handling.
                return false;
            }

        });


        return rootView;

    }

    /**
     * Fetches the active gateway for this business with a JWT-authorized GET. It sets
     * currentActivePayment, currentEnviornment, isDebug and, for UPI, vendor_upi.
     */
    private void getActivePaymentGateway() {
        JsonObjectRequest activeGetPaymentGateway = new JsonObjectRequest(Request.Method.GET, ApiUrls.GET_ACTIVE_PAYMENT + business, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // activePaymentCode was set by parseNetworkResponse for this same
                        // response. Any other success status leaves the gateway empty.
                        if (activePaymentCode == 200) {
                            if (response != null) {
                                try {
                                    currentActivePayment = response.getString("gateway");
                                    currentEnviornment = response.getString("server_type");
                                    // Razorpay is preloaded and its Checkout is created only here,
                                    // which getRazorpayPaymentDetails later depends on.
                                    if (currentActivePayment.equals("razorpay")) {
                                        Checkout.preload(getActivity());
                                        checkout = new Checkout();
                                    }

                                    if (currentEnviornment.equals("dev")) {
                                        isDebug = true;
                                    }
                                    // The payee address is read only for UPI. A missing "upi"
                                    // field jumps to the catch and leaves vendor_upi empty.
                                    if (currentActivePayment.equals("upi")) {
                                        vendor_upi = response.getString("upi");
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
                // Any failure shows the generic error alert, and the gateway stays empty.
                if (getActivity() != null) {
                    alertClass.something_wrong(getActivity());
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs before the listener and stores the HTTP status for it to check.
                activePaymentCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Every request in this file sends the stored token as "JWT <token>".
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(activeGetPaymentGateway);
    }

    /**
     * Starts the card flow for the reported gateway. The PayU branch tests the parameter and the
     * other two test the field, which agree because the only caller passes currentActivePayment.
     */
    private void handlePaymentInitiation(final String paymentGateway) {
        final GetHashForPayment hash = new GetHashForPayment(getActivity());
        final PayuHashResponse paymentHashResponse;

        if (paymentGateway.equals("payu")) {
            mProgress.setMessage("Initiating Transaction...");
            mProgress.show();
            // Requests a hash for the bill. The returned object is read only after a fixed
            // 3-second delay, and if its status is not 200 by then the progress dialog is closed
            // and nothing else happens.
            paymentHashResponse = hash.getPayUPaymentHash(currentBill, productinfo, "");
            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                public void run() {
                    if (paymentHashResponse != null) {
                        if (paymentHashResponse.getStatus() == 200) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }

                            initializePayuCheckout(paymentHashResponse);

                        } else {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                        }
                    }
                }
            }, 3000);
        } else if (currentActivePayment.equals("razorpay")) {
            mProgress.setMessage("Initiating Transaction...");
            mProgress.show();
            getRazorpayPaymentDetails();
        } else if (currentActivePayment.equals("upi")) {
            // UPI reuses the PayU hash request only to obtain a transaction id. No progress dialog
            // is shown first, but one left showing is still dismissed.
            paymentHashResponse = hash.getPayUPaymentHash(currentBill, productinfo, "");
            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                public void run() {
                    if (paymentHashResponse != null) {
                        if (paymentHashResponse.getStatus() == 200) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            String transactionId = paymentHashResponse.getTransactionId();
                            // The hash transaction id serves as both transaction id and reference
                            // id. The payee name and description come from the vendor name shown
                            // on screen.
                            easyUpiPayment = new EasyUpiPayment.Builder()
                                    .with(getActivity())
                                    .setPayeeVpa(vendor_upi)
                                    .setPayeeName(vendorName.getText().toString())
                                    .setTransactionId(paymentHashResponse.getTransactionId())
                                    .setTransactionRefId(paymentHashResponse.getTransactionId())
                                    .setDescription(vendorName.getText().toString() + " In-App Purchase")
                                    .setAmount(currentBill)
                                    .build();

                            // This fragment receives the UPI status callbacks, and
                            // onTransactionCompleted posts the order.
                            easyUpiPayment.setPaymentStatusListener(CheckoutEditedHomeDelivery.this);
                            easyUpiPayment.startPayment();
                        } else {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                        }
                    }
                }
            }, 3000);
        }
    }

    /**
     * POSTs with no body to fetch Razorpay keys and customer details, requests an order hash, and
     * opens checkout after a fixed 3-second wait. Errors are sorted by HTTP status or by error
     * type.
     */
    private void getRazorpayPaymentDetails() {
        JsonObjectRequest razorpayPaymentDetails = new JsonObjectRequest(Request.Method.POST, ApiUrls.GET_RAZORPAY_PAYMENT_KEYS, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (razorpayPaymentDetailsCode == 200) {
                            if (response != null) {
                                String razorpayKey = "";
                                String razorpaySecret = "";
                                String merchant_name = "";
                                String user_email = "";
                                String user_phone = "";
                                try {
                                    razorpayKey = response.getString("key_id");
                                    razorpaySecret = response.getString("key_secret");
                                    merchant_name = response.getString("merchant_name");
                                    user_email = response.getString("email");
                                    user_phone = response.getString("phone");
                                    // checkout is non-null here because this path runs only for
                                    // the "razorpay" gateway, for which getActivePaymentGateway
                                    // created it.
                                    checkout.setKeyID(razorpayKey);
                                    GetHashForPayment obj = new GetHashForPayment(getActivity());

                                    final RazorpayHashResponse razorpayHash = obj.getRazpayPaymentHash(razorpayKey, razorpaySecret, merchant_name, currentBill, user_email, user_phone);
                                    Handler handler1 = new Handler();
                                    handler1.postDelayed(new Runnable() {
                                        public void run() {
                                            // Status 200 opens checkout with the hash's order id
                                            // and prefill data. Status 400 shows the generic
                                            // alert, and any other status only closes the progress
                                            // dialog.
                                            if (razorpayHash.getStatus() == 200) {
                                                if (mProgress != null && mProgress.isShowing()) {
                                                    mProgress.dismiss();
                                                }

                                                initiateRazorpayCheckout(razorpayHash.getOrderId(),
                                                        razorpayHash.getMerchantname(),
                                                        razorpayHash.getGuestEmail(),
                                                        razorpayHash.getGuestContact());
                                            } else if (razorpayHash.getStatus() == 400) {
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    switch (error.networkResponse.statusCode) {
                        // 401 means the session is gone: the listed session and filter keys are
                        // removed, the activity finishes, and the login screen opens with a fade.
                        case 401:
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
                            break;
                        // For 404, the "message" field of the body is shown in userDetailsMissing,
                        // which can open profile update. The body is decoded with the platform
                        // default charset.
                        case 404:
                            if (getActivity() != null) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                String json = null;
                                String Message;
                                NetworkResponse response = error.networkResponse;
                                json = new String(response.data);
                                Message = alertClass.trimMessage(json, "message");
                                userDetailsMissing(Message);
                            }
                            break;
                        // Other status codes break without dismissing the dialog or alerting.
                        default:
                            break;
                    }
                } else {
                    // With no HTTP response, the error type picks the alert: no connection,
                    // timeout, server or network.
                    if (error instanceof NoConnectionError) {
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


            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Stores the status for the response listener above.
                razorpayPaymentDetailsCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(razorpayPaymentDetails);
    }

    /**
     * Opens Razorpay checkout for the order id from the hash response, prefilled with contact
     * details. Any exception, including a bill that does not parse, is only logged.
     */
    private void initiateRazorpayCheckout(final String razpayOrderId, final String merchantname, final String user_email, final String user_phone) {
        FragmentActivity activity = getActivity();

        try {
            // Amount in the smallest currency unit, rounded: "249.50" gives 24950.
            int paisaAmount = (int) Math.round(Double.parseDouble(currentBill) * 100);

            JSONObject options = new JSONObject();
            options.put("name", merchantname);
            options.put("description", "Examplemart Order Payment");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("order_id", razpayOrderId);
            options.put("currency", "INR");
            options.put("prefill.contact", user_phone);
            options.put("prefill.email", user_email);
            options.put("amount", String.valueOf(paisaAmount));

            // Checkout opens only while attached to an activity, and its result arrives through
            // the callback registered in onCreateView.
            if (activity != null) {
                checkout.open(activity, options);
            }
        } catch (Exception e) {
            Log.e("PaymentLog", "Error in starting Razorpay Checkout", e);
        }
    }


    /**
     * Builds the PayU payment parameters from the hash response and starts the PayU flow. The
     * result comes back through onActivityResult with REQUEST_CODE_PAYMENT.
     */
    private void initializePayuCheckout(PayuHashResponse payuHashResponse) {


        // Kept for the transaction line of the success dialog.
        trnsaction_id = payuHashResponse.getTransactionId();
        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
        // All ten user-defined fields are sent empty, and the debug flag follows the server
        // environment.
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
            // The merchant hash is attached after build(), and a build failure is shown as a toast
            // with the exception text.
            paymentParam = builder.build();
            paymentParam.setMerchantHash(payuHashResponse.getHash());

            if (getActivity() != null) {
                // The last argument and the style only affect how the PayU screens are shown.
                PayUmoneyFlowManager.startPayUMoneyFlow(paymentParam, getActivity(), R.style.PasserbyPayu, true);
            }
        } catch (Exception e) {
            // some exception occurred
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Handles every activity result this fragment receives, not only PayU's. The progress dialog
     * is shown first and every branch dismisses or reuses it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        mProgress.setMessage("Getting Payment Status...");
        mProgress.show();

        // Only a PayU result with RESULT_OK and data goes on. Anything else falls to the last
        // branch and shows "Transaction Cancelled".
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                // Failed or non-successful statuses restore the Place Order button.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {

                    // Analytics are sent only outside the dev environment.
                    if (!isDebug) {
                        Bundle params = new Bundle();
                        params.putString("grocery_order_payment", "payment_successfull");
                        mFirebaseAnalytics.logEvent("order_payment", params);
                        logger.logEvent("grocery_order_payment");
                    }

                    //Success Transaction
                    mProgress.dismiss();
                    // The dialog is shown again with a new message while the order is posted.
                    mProgress.setMessage("Placing Your Order...");
                    mProgress.show();
                    // The PayU response holds a "result" field that is itself a JSON string, so it
                    // is parsed twice. Seven fields are copied into txn_response, and any missing
                    // field ends the copy early through the catch.
                    String payuResponse = transactionResponse.getPayuResponse();
                    try {
                        JSONObject payuJsonObj = null;
                        payuJsonObj = new JSONObject(payuResponse);
                        String payuResult = payuJsonObj.getString("result");
                        JSONObject payuObject = new JSONObject(payuResult);
                        JSONObject object = new JSONObject();
                        object.put("status", payuObject.getString("status"));
                        object.put("payuMoneyId", payuObject.getString("payuMoneyId"));
                        object.put("txnid", payuObject.getString("txnid"));
                        object.put("amount", payuObject.getString("amount"));
                        object.put("hash", payuObject.getString("hash"));
                        object.put("cardnum", payuObject.getString("cardnum"));
                        object.put("bank_ref_num", payuObject.getString("bank_ref_num"));
                        getOrderData.put("txn_response", object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Posted as "Card" with the delivery time chosen before the flow opened.
                    placeOrderNow(delivery_time, "Card");


                } else {
                    //Failure Transaction
                    mProgress.dismiss();
                    // Unsuccessful transaction: the button comes back and a failure toast is
                    // shown.
                    order_place_prog.setVisibility(View.GONE);
                    placeOrder.setClickable(true);
                    placeOrder.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Transaction Failed", Toast.LENGTH_SHORT).show();
                }

            } else {
                // No transaction or no PayU payload: only the dialog is closed.
                mProgress.dismiss();
            }
        } else {
            // Other request codes, RESULT_CANCELED or missing data.
            mProgress.dismiss();
            placeOrder.setClickable(true);
            order_place_prog.setVisibility(View.GONE);
            placeOrder.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Transaction Cancelled", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Shows only the slots still reachable today, by the hour band the current time falls in. The
     * bands are separate and their bounds exclusive, so at most one applies; at an exact bound
     * such as 08:00:00, none applies and visibility stays as it was.
     */
    private void setRadioVisibilyt() {

        // Formatting then parsing with one pattern puts the current time on the same epoch day as
        // the fixed bounds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat newDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Date date = new Date();

        String time = (newDateFormat.format(date));

        Date d1 = null;
        boolean status;
        try {
            d1 = simpleDateFormat.parse(time);

            // Early morning, or after 22:00 below, shows all four slots.
            Date startTime = simpleDateFormat.parse("00:00:00");
            Date endTime = simpleDateFormat.parse("07:59:59");

            status = getSlotAvialibility(startTime, endTime, d1);

            if (status) {
                tslot1.setVisibility(View.VISIBLE);
                tslot2.setVisibility(View.VISIBLE);
                tslot3.setVisibility(View.VISIBLE);
                tslot4.setVisibility(View.VISIBLE);
            }

            // Example: at 09:15 only this band matches, hiding slot 1 and leaving slots 2 to 4.
            startTime = simpleDateFormat.parse("08:00:00");
            endTime = simpleDateFormat.parse("11:59:59");

            status = getSlotAvialibility(startTime, endTime, d1);

            if (status) {
                tslot1.setVisibility(View.GONE);
                tslot2.setVisibility(View.VISIBLE);
                tslot3.setVisibility(View.VISIBLE);
                tslot4.setVisibility(View.VISIBLE);
            }

            // At 13:30 slots 1 and 2 are hidden.
            startTime = simpleDateFormat.parse("12:00:00");
            endTime = simpleDateFormat.parse("15:59:59");

            status = getSlotAvialibility(startTime, endTime, d1);

            if (status) {
                tslot1.setVisibility(View.GONE);
                tslot2.setVisibility(View.GONE);
                tslot3.setVisibility(View.VISIBLE);
                tslot4.setVisibility(View.VISIBLE);
            }

            // From 16:00 to 19:59:59 only slot 4 remains.
            startTime = simpleDateFormat.parse("16:00:00");
            endTime = simpleDateFormat.parse("19:59:59");

            status = getSlotAvialibility(startTime, endTime, d1);

            if (status) {
                tslot1.setVisibility(View.GONE);
                tslot2.setVisibility(View.GONE);
                tslot3.setVisibility(View.GONE);
                tslot4.setVisibility(View.VISIBLE);
            }

            // Same result as the band before. 22:00:00 itself is excluded here and in the next
            // band.
            startTime = simpleDateFormat.parse("20:00:00");
            endTime = simpleDateFormat.parse("22:00:00");

            status = getSlotAvialibility(startTime, endTime, d1);

            if (status) {
                tslot1.setVisibility(View.GONE);
                tslot2.setVisibility(View.GONE);
                tslot3.setVisibility(View.GONE);
                tslot4.setVisibility(View.VISIBLE);
            }

            // Late evening shows every slot again, and the date picker then starts from tomorrow.
            startTime = simpleDateFormat.parse("22:00:00");
            endTime = simpleDateFormat.parse("23:59:59");

            status = getSlotAvialibility(startTime, endTime, d1);

            if (status) {
                tslot1.setVisibility(View.VISIBLE);
                tslot2.setVisibility(View.VISIBLE);
                tslot3.setVisibility(View.VISIBLE);
                tslot4.setVisibility(View.VISIBLE);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both bounds are exclusive. With from 08:00:00 and to 11:59:59, 08:00:00 returns false and
     * 08:00:01 returns true.
     */
    private boolean getSlotAvialibility(Date fromTime, Date toTime, Date currentTime) {

        if (fromTime.before(currentTime) && toTime.after(currentTime)) {
            return true;

        }
        return false;
    }

    private void setDeliveryAddress() {
        getAddressInfo = db.getMapAddressInfo();

        vendorName.setText(business_name);
        deliveryType.setText(getAddressInfo.getType());
        deliveryAddress.setText(getAddressInfo.getAddress_line1() + ", " + getAddressInfo.getAddress_line2() + ", " + getAddressInfo.getLocality() + ", Pune " + getAddressInfo.getPincode());

        // Cart items for this business and address.
        ArrayList<MenuEntry> menuList = db.getFoodiecart(business, getAddressInfo.getId());
        prepareListToDelete(menuList);
    }

    /**
     * Writes the picked date into the Later button and shows the day group. If the picked date is
     * today, slot visibility follows the time of day; otherwise all four slots show.
     */
    private void updateLabel() {
        SimpleDateFormat simpleDateFormatCurrent = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        Date date = new Date();
        String format_current_date = simpleDateFormatCurrent.format(date);


        String myFormat = "dd/MM/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        getTimeOfOrder.setText(sdf.format(myCalendar.getTime()));
        dayselection.setVisibility(View.VISIBLE);

        // Compares dd/MM/yy strings, for example "05/03/24" against "05/03/24", so only the
        // calendar date matters. The first format uses the default locale and the second uses US.
        if (format_current_date.equals(sdf.format(myCalendar.getTime()))) {
            setRadioVisibilyt();
        } else {
            tslot1.setVisibility(View.VISIBLE);
            tslot2.setVisibility(View.VISIBLE);
            tslot3.setVisibility(View.VISIBLE);
            tslot4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows "Please select <from> before placing order". When status is true, OK also reruns
     * updateLabel so the day slots reappear. Both paths hide the spinner and show the button.
     */
    private void showAlert(String from, final boolean status) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("Oops.");
        alert.setCancelable(false);
        alert.setMessage("Please select " + from + " before placing order");
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alertDialog.dismiss();
                if (status) {
                    updateLabel();
                    order_place_prog.setVisibility(View.GONE);
                    placeOrder.setVisibility(View.VISIBLE);
                } else {
                    order_place_prog.setVisibility(View.GONE);
                    placeOrder.setVisibility(View.VISIBLE);
                }

            }
        });
        alert.show();
    }

    /**
     * Replaces dummy_menu_list with the menu ids of the given items, in order. An empty list gives
     * an empty result.
     */
    private void prepareListToDelete(ArrayList<MenuEntry> menuList) {
        dummy_menu_list = new ArrayList<String>();
        for (int i = 0; i < menuList.size(); i++) {
            dummy_menu_list.add(menuList.get(i).getMenu_id());
        }
    }

    /**
     * Adds the order id and delivery charge to getOrderData and POSTs it to the edit-order
     * endpoint. Only status 200 leads to the success dialog, and errors restore the Place Order
     * button.
     */
    private void placeOrderNow(final String delivery_time,final String payMethod) {

        // A gateway callback may already have shown the dialog, so it is shown only when hidden.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }

        try {
            // Repeat calls overwrite these keys rather than adding to them.
            getOrderData.put("order_id",orderId);
            getOrderData.put("delivery_charges",deliveryCharges);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logs the full payload under the EDITPLACEORDER tag.
        Log.i("EDITPLACEORDER",getOrderData.toString());

        JsonObjectRequest getReq = new JsonObjectRequest(Request.Method.POST, ApiUrls.HOME_DELIVERY_EDITORDER, getOrderData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // orderStatus comes from parseNetworkResponse for this response.
                        if (orderStatus == 200) {

                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            // Posts the dialog to the UI thread through the host activity.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    showOrderPlaceDialog(payMethod);
                                }
                            });
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure closes the dialog, hides the spinner and lets the user tap
                        // Place Order again.
                        if (mProgress != null && mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                        placeOrder.setClickable(true);
                        placeOrder.setVisibility(View.VISIBLE);
                        order_place_prog.setVisibility(View.GONE);
                    }
                }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Stores the status for the response listener.
                orderStatus = response.statusCode;

                return super.parseNetworkResponse(response);
            }

            @Override

            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }


        };
        AppController.getInstance().addToRequestQueue(getReq);


    }

    /**
     * Replaces this fragment with the order list, refreshes the host cart, and shows a
     * non-cancellable status dialog. Card payments get a transaction line with the gateway's id
     * and the amount.
     */
    private void showOrderPlaceDialog(String paymentMode) {
        if (getActivity() != null) {
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }

            if (getActivity() != null) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.payment_status);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                // Full width, content height, centered on screen.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);

                // The status image's drawable is cast to Animatable and started, so the layout
                // must give it an animatable drawable.
                ImageView img_status = (ImageView) dialog.findViewById(R.id.status_img);
                ((Animatable) img_status.getDrawable()).start();
                TextView msg_txt = (TextView) dialog.findViewById(R.id.message_txt);
                Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
                TextView txnid_txt = (TextView) dialog.findViewById(R.id.txnid_txt);
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK removes the active draft for this business and address on a single
                        // background thread and closes the dialog without waiting.
                        ExecutorService executorService = Executors.newFixedThreadPool(1);

                        Runnable backgroundRoutine = new Runnable() {
                            @Override
                            public void run() {
                                db.deletItemFromActiveDraft(business, getAddressInfo.getId());
                            }
                        };
                        executorService.execute(backgroundRoutine);
                        // shutdown still runs the queued task, then ends the thread.
                        executorService.shutdown();
                        dialog.dismiss();
                    }
                });

                if (getActivity() != null) {
                    // State loss is allowed because this runs from a network callback, possibly
                    // after the host has saved its state.
                    fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.homedeliveryFrame, new HomeDeliveryOrder());
                    ft.commitAllowingStateLoss();
                    ((HomeDeliveryApp) getActivity()).checkcart();
                    msg_txt.setText("Order Placed Successfully.");
                    // Only payment mode "Card" shows a transaction line, and its id depends on the
                    // gateway.
                    if (paymentMode.equals("Card")) {
                        if (currentActivePayment.equals("payu") || currentActivePayment.equals("upi")) {
                            msg_txt.setText("Order Placed Successfully.");
                            // Example text: "Transaction id:<id>" on one line and
                            // "Amount:₹.249.50" on the next.
                            txnid_txt.setText("Transaction id:" + trnsaction_id + "\nAmount:" + "\u20B9." + currentBill);
                        } else if (currentActivePayment.equals("razorpay")) {
                            msg_txt.setText("Order Placed Successfully.");
                            txnid_txt.setText("Transaction id:" + payment_id + "\nAmount:" + "\u20B9." + currentBill);
                        }
                    } else {
                        // Cash orders hide the transaction line.
                        msg_txt.setText("Order Placed Successfully.");
                        txnid_txt.setVisibility(View.GONE);
                    }
                }

                // The dialog belongs to the activity, so it stays up after the fragment is
                // replaced above.
                dialog.show();
            }
        }
    }

    /**
     * Shows the server's message. Yes opens profile update on the back stack, so back returns to
     * this checkout, and Cancel only closes the dialog.
     */
    private void userDetailsMissing(String Messsage) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Error");

        builder
                .setMessage(Messsage)
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (getActivity() != null) {
                                    alertDialog.cancel();
                                    fm = getFragmentManager();
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.homedeliveryFrame, new UserProfileUpdate());
                                    ft.addToBackStack("UserProfileUpdate");
                                    ft.commit();
                                }
                            }
                        });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertDialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Called with the UPI result. Only a status of "Success", in any letter case, builds
     * txn_response and posts the order; other statuses do nothing here.
     */
    @Override
    public void onTransactionCompleted(TransactionDetails transactionDetails) {
        // Transaction Completed
        Log.d("TransactionDetails", transactionDetails.toString());
        if (transactionDetails.getStatus().equalsIgnoreCase("Success")) {
            mProgress.setMessage("Placing Your Order...");
            mProgress.show();
            // Kept for the transaction line of the success dialog.
            trnsaction_id = transactionDetails.getTransactionId();
            JSONObject object = new JSONObject();
            try {
                object.put("status", "success");
                object.put("gateway", "upi");
                // UPI ids fill the PayU-shaped record: the reference id goes in payuMoneyId and
                // the amount comes from the UPI details, not from currentBill.
                object.put("payuMoneyId", transactionDetails.getTransactionRefId());
                object.put("txnid", transactionDetails.getTransactionId());
                object.put("amount", transactionDetails.getAmount());
                object.put("cardnum", "");
                object.put("bank_ref_num", "");
                getOrderData.put("txn_response", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Posted as "Card" with the delivery time chosen before the UPI app opened.
            placeOrderNow(delivery_time, "Card");

        }
    }

    // Called for a successful UPI transaction
    @Override
    public void onTransactionSuccess() {
        // Only a toast. The order is posted from onTransactionCompleted.
        Toast.makeText(getActivity(), "Success", Toast.LENGTH_SHORT).show();
    }

    // Called for a submitted (pending) UPI transaction
    @Override
    public void onTransactionSubmitted() {
        // Only a toast, and no order is posted for this state.
        Toast.makeText(getActivity(), "Pending | Submitted", Toast.LENGTH_SHORT).show();
    }

    // Called for a failed UPI transaction
    @Override
    public void onTransactionFailed() {
        // Only a toast. The progress dialog and button are left as they are.
        Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
    }

    // Called for a cancelled UPI transaction
    @Override
    public void onTransactionCancelled() {
        // Only a toast, and no order is posted.
        Toast.makeText(getActivity(), "Cancelled in easy upi", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAppNotFound() {
        // Called when no UPI app is available to take the payment.
        Toast.makeText(getActivity(), "App Not Found", Toast.LENGTH_SHORT).show();
    }
}
