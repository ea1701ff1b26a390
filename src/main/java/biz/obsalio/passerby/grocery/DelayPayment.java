/*
 * Lets the user pick a payment mode and a delivery slot for an existing grocery order, then
 * reports that choice to the server. onCreateView reads the order, business and bill from the
 * arguments and fills the delivery address from the local database. It also queues two authorised
 * GET requests: one picks the active online gateway (payu, razorpay or upi) and which payment
 * radios show, and one fills up to four delivery-slot radios. Pressing pay posts cash or pay-later
 * orders at once through payReviewOrder. For online payment it starts the active gateway's flow,
 * whose PayUmoney result (onActivityResult) or Razorpay result (callback registered with the host
 * activity) ends in payReviewOrder with a transaction JSON. Each request saves its HTTP status in
 * a field inside parseNetworkResponse, and its onResponse then reads that field.
 */
package biz.obsalio.passerby.grocery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.databinding.DelayPaymentBinding;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.profile.UserProfileUpdate;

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
import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment;
import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;

import database.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import payment.GetHashForPayment;
import payment.PayuHashResponse;
import payment.RazorpayHashResponse;
import payment.RazorpaySuccessFailureCallback;

import utils.AlertClass;
import utils.ApiUrls;

public class DelayPayment extends Fragment implements PaymentStatusListener {

    /**
     * "myPrefs" store that supplies the JWT token and whose session keys are removed when the
     * Razorpay key request returns 401.
     */
    private SharedPreferences         prefs;
    /**
     * One non-cancelable progress dialog shared by the gateway start and payment-result steps;
     * each path dismisses it only when isShowing() is true.
     */
    private ProgressDialog    mProgress;
    /**
     * Editor used only to remove session keys after a 401.
     */
    private SharedPreferences.Editor edit;
    private DatabaseHelper db;
    /**
     * Address loaded in setDeliveryAddress; its id is also the key for the businessEntry lookup,
     * so setDeliveryAddress must run before that lookup.
     */
    private MapAddressEntry getAddressInfo;
    /**
     * order_id comes from the arguments and is sent in payReviewOrder and back navigation; token
     * is sent as "JWT <token>" on every request; payment_id is set on Razorpay success.
     */
    private String            payment_id, token, order_id;
    private DelayPaymentBinding delayPay;
    /**
     * Starts empty and is set only from the checked day radio; while empty, the pay button refuses
     * to submit.
     */
    private String delivery_time="";
    /**
     * Fragment manager and transaction fields, reassigned before each fragment replacement.
     */
    private FragmentManager  fm;
    private FragmentTransaction ft;
    private String business_name;
    /**
     * PayUmoney parameters built in initializePayuCheckout.
     */
    private PayUmoneySdkInitializer.PaymentParam                  paymentParam = null;
    /**
     * business is appended to the gateway and slot URLs; currentBill is the amount string handed
     * to every gateway; currentActivePayment and currentEnviornment hold the "gateway" and
     * "server_type" values of the gateway response.
     */
    private String trnsaction_id,business,currentBill, currentActivePayment,currentEnviornment;
    /**
     * Three of these hold HTTP status codes, each written by its request's parseNetworkResponse
     * before onResponse reads it; checkPaymentMethods holds the business's pay_method_support
     * value.
     */
    private int activePaymentCode, paymentSuccessCode, checkPaymentMethods,razorpayPaymentDetailsCode;
    /**
     * Becomes true only when server_type is "dev", and is then passed to the PayUmoney builder as
     * the debug flag.
     */
    private boolean     isDebug = false;
    /**
     * Payee VPA, read from the gateway response only when the gateway is "upi".
     */
    private String vendor_upi="";
    /**
     * Business record for this business and address, whose pay_method_support decides which
     * payment radios are visible.
     */
    private BusinessEntry businessEntry;
    private AlertClass alertClass = new AlertClass();
    /**
     * Product description sent with the hash requests and used as the PayUmoney product name.
     */
    private String productinfo = "GroceryPayment";
    /**
     * Created only when the gateway is "razorpay"; getRazorpayPaymentDetails sets its key id
     * before initiateRazorpayCheckout opens it.
     */
    Checkout checkout;
    /**
     * Built fresh for each UPI payment in handlePaymentInitiation.
     */
    EasyUpiPayment easyUpiPayment;

    /**
     * Builds the screen, loads local data, queues the gateway and slot requests, and wires the pay
     * button, the Razorpay callback and back-key handling.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated through data binding, and every view access in this class goes
        // through delayPay.
        delayPay = DataBindingUtil.inflate(inflater, R.layout.delay_payment, container, false);
        final View rootView = delayPay.getRoot();
        // The root view must be focusable and focused, or the key listener set below never
        // receives the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // The host is cast to HomeGrocery to set the toolbar title and hide the order tab; this
        // class relies on that activity here and in the Razorpay callback hookup.
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            ((HomeGrocery) getActivity()).hideLocation_Home("Order Payment");
            ((HomeGrocery) getActivity()).hideOrderTab();
        }
        // "business" and "businessName" default to an empty string when absent; "order_id" has no
        // default.
        if(getArguments()!=null){
            order_id = getArguments().getString("order_id");
            business = getArguments().getString("business","");
            business_name = getArguments().getString("businessName","");
            currentBill = getArguments().getString("current_bill","");
        }
        // The token is read once and reused in every request header.
        token       = prefs.getString("token", "");
        mProgress = new ProgressDialog(getActivity());
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setCancelable(false);
        this.db = new DatabaseHelper(getActivity());
        // Must run before the businessEntry lookup, which uses getAddressInfo.getId().
        setDeliveryAddress();
        // Both requests are asynchronous; Volley delivers their responses later on the main
        // thread, after onCreateView has returned.
        getActivePaymentGateway();
        getTimeSlotAvialibility();
        // This runs after the gateway request is queued, but Volley posts that response to the
        // main thread only after onCreateView has finished, so businessEntry is set before the
        // gateway callback reads it.
        businessEntry = db.getBusiness_detial_wrtAddress(business,getAddressInfo.getId());

        // Checks the two radio groups and chooses between a direct order update and the online
        // gateway flow.
        delayPay.payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Placeholder; it is overwritten in both branches below.
                String payment_method               = "Pay Later";

                // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById(-1)
                // returns null, so an unchecked group yields a null button.
                int selectedId_payment              = delayPay.paymentmode.getCheckedRadioButtonId();
                RadioButton radioPaymentButton      = rootView.findViewById(selectedId_payment);

                int selectDayDelivery               = delayPay.daySelect.getCheckedRadioButtonId();
                RadioButton radioDayButton         = rootView.findViewById(selectDayDelivery);

                // Maps radio labels to server values: "Online" and "UPI" (the label set by the
                // gateway response) both become "Card", "Cash (Cash On Delivery)" becomes "Cash",
                // "Pay Later" stays, and any other label is sent as its own text.
                if (radioPaymentButton!= null) {
                    payment_method   =  radioPaymentButton.getText().toString();
                    if(payment_method.equals("Online")||payment_method.equals("UPI")){
                        payment_method ="Card";
                    }
                    else if(payment_method.equals("Pay Later")){
                        payment_method                  = "Pay Later";
                    }
                    else if(payment_method.equals("Cash (Cash On Delivery)")){
                        payment_method                  = "Cash";
                    }
                }
                else {
                    // An empty method means no mode was picked, and submission is blocked below.
                    payment_method                      = "";
                }

                // delivery_time changes only when a day radio is checked, so an earlier selection
                // stays in the field otherwise.
                if(radioDayButton!=null){
                    delivery_time                       = radioDayButton.getText().toString();
                }

                // Payment mode is checked first. For example, with neither chosen only the
                // "Payment Mode" alert appears, and the delivery-time alert shows on a later
                // press.
                if(payment_method.equals("") || delivery_time.equals("")) {
                    if(payment_method.equals("")){
                        showAlert("Payment Mode",false);
                    }
                    else if(delivery_time.equals("")){

                        showAlert("Delivery time",false);
                    }
                    // Makes the button usable again after a failed validation.
                    delayPay.payNow.setClickable(true);
                    delayPay.payNow.setVisibility(View.VISIBLE);
                }
                else{
                    // Card goes through the active gateway, and payReviewOrder runs only after a
                    // gateway result; Cash or Pay Later is posted straight away with no
                    // transaction JSON.
                    if(payment_method.equals("Card")){
                        handlePaymentInitiation(currentActivePayment);
                    }
                    else{
                        payReviewOrder(payment_method,null);
                    }
                }

            }
        });

        ((HomeGrocery) getActivity()).passRazorpayCallback(new RazorpaySuccessFailureCallback() {
            // Razorpay reports to the host activity, which forwards to this callback. On success
            // it builds a JSON with the same keys the PayUmoney path sends and posts the order as
            // Card.
            @Override
            public void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData) {

                try{
                    if(getActivity()!=null) {
                        GetHashForPayment payment = new GetHashForPayment(getActivity());
                        // Hands the signature, payment id and order id to GetHashForPayment before
                        // the order update is built.
                        payment.verifyRazorpaySignature( paymentData.getSignature(),
                                paymentData.getPaymentId(),paymentData.getOrderId());
                        JSONObject response = new JSONObject();
                        try {
                            payment_id = paymentData.getPaymentId();
                            response.put("status",             "success");
                            response.put("gateway",            "razorpay");
                            // The Razorpay order id goes under "payuMoneyId" and the payment id
                            // under "txnid", so the server receives one field layout for both
                            // gateways.
                            response.put("payuMoneyId",        paymentData.getOrderId());
                            response.put("txnid",              paymentData.getPaymentId());
                            response.put("amount",             String.valueOf(currentBill));
                            response.put("hash",               paymentData.getSignature());
                            // Razorpay gives no card number or bank reference here, so both are
                            // sent as empty strings.
                            response.put("cardnum",            "");
                            response.put("bank_ref_num",       "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Clears the checkout's stored user data before the order is posted.
                        Checkout.clearUserData(getActivity());
                        payReviewOrder("Card",response);
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }

            // Only error codes 0, 2 and 3 show a toast with the texts below; any other code shows
            // nothing and leaves the screen as it is.
            @Override
            public void onPaymentError(int errorCode, String errorDescription, PaymentData paymentData) {
                try{
                    if(errorCode ==0){
                        if(getActivity()!=null) {
                            Toast.makeText(getActivity(), "Payment Cancelled", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(errorCode ==2){
                        if(getActivity()!=null) {
                            Toast.makeText(getActivity(), "Network error. Try after some time", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(errorCode ==3){
                        if(getActivity()!=null) {
                            Toast.makeText(getActivity(), "Something wrong with payment details", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Back key goes to the detail screen of the same order, passed under the key "orderid".
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of BACK navigates and returns true to consume it; every other
                // event returns false and passes on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (getActivity() != null && getActivity() != null) {
                        // The detail fragment replaces this one in groceryFrame without a
                        // back-stack entry.
                        GroceryOrderDetail detailFragment = new GroceryOrderDetail();
                        Bundle args = new Bundle();
                        args.putString("orderid", order_id);
                        detailFragment.setArguments(args);
                        fm = getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.groceryFrame, detailFragment);
                        ft.commit();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        return rootView;
    }

    /**
     * Fetches slot availability for the business and shows the asap option and up to four named
     * slots.
     */
    private void getTimeSlotAvialibility() {

        // The business id is sent as the "business" query parameter.
        String url =(ApiUrls.DELIVERY_SLOT_AVIALABILITY)+"?business="+(business);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both booleans are required; if either is missing, getBoolean throws, the
                    // catch below runs, and no slot views change.
                    boolean    is_delivery_slot                  = response.getBoolean("is_delivery_slot");
                    boolean    delivery_asap                     = response.getBoolean("delivery_asap");
                    if(delivery_asap){
                        delayPay.asapslot.setVisibility(View.VISIBLE);
                    }

                    // Slot radios are filled in order from delivery_slots. For example, six
                    // entries show slot1 to slot4 and ignore the last two; two entries show only
                    // slot1 and slot2.
                    if(is_delivery_slot){
                        delayPay.daySelect.setVisibility(View.VISIBLE);
                        JSONArray slotArray = response.getJSONArray("delivery_slots");
                        for(int i=0;i<slotArray.length();i++){
                            if(i==0){
                                delayPay.slot1.setText(slotArray.get(0).toString());
                                delayPay.slot1.setVisibility(View.VISIBLE);
                            }
                            else if(i==1){
                                delayPay.slot2.setText(slotArray.get(1).toString());
                                delayPay.slot2.setVisibility(View.VISIBLE);
                            }
                            else if(i==2){
                                delayPay.slot3.setText(slotArray.get(2).toString());
                                delayPay.slot3.setVisibility(View.VISIBLE);
                            }
                            else if(i==3){
                                delayPay.slot4.setText(slotArray.get(3).toString());
                                delayPay.slot4.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Errors are not handled, so the slot views keep their inflated state.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {

            // Same JWT header as the other requests.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }


    /**
     * Posts the chosen method and slot for the order. A cash order sends {"order_id",
     * "payment_method":"Cash", "delivered_time"}, and Card adds "txn_response" holding the gateway
     * JSON.
     */
    private void payReviewOrder(String payment_method,JSONObject response) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("order_id",order_id);
            obj.put("payment_method",payment_method);
            obj.put("delivered_time",delivery_time);
            // txn_response is added only for Card, so callers of other methods may pass null.
            if(payment_method.equals("Card")) {
                obj.put("txn_response", response);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, (ApiUrls.PAY_REVIEW_ORDER), obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Navigates to the order list only when the captured status is exactly 200;
                // another 2xx response leaves the user on this screen.
                if (paymentSuccessCode == 200) {
                    if (response != null) {
                        // MyGroceryOrders replaces this fragment in groceryFrame with no
                        // back-stack entry.
                        fm = getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.groceryFrame, new MyGroceryOrders());
                        ft.commit();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Order could not be updated. Please contact support.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs before onResponse, so paymentSuccessCode already holds this response's
                // status when it is read.
                paymentSuccessCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }


    /**
     * Starts the online flow for the gateway name taken from the gateway response. Names other
     * than "payu", "razorpay" and "upi" do nothing.
     */
    private void handlePaymentInitiation(String currentActivePayment) {
        final GetHashForPayment payment = new GetHashForPayment(getActivity());
        if(currentActivePayment.equals("payu")) {
            mProgress.setMessage("Initiating Transaction...");
            mProgress.show();

            // The hash response object is filled by GetHashForPayment, and its status is read only
            // after the fixed 3000 ms delay below.
            final PayuHashResponse paymentHashResponse = payment.getPayUPaymentHash(currentBill,productinfo,"");

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (paymentHashResponse != null) {

                        // Status 200 opens PayUmoney, 404 asks the user to complete the profile,
                        // and any other status just closes the progress dialog.
                        if (paymentHashResponse.getStatus() == 200) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            initializePayuCheckout(paymentHashResponse);

                        } else if (paymentHashResponse.getStatus() == 404) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                                // The profile prompt appears only if the progress dialog was still
                                // showing at this point.
                                userDetailsMissing(getResources().getString(R.string.user_details_missing));
                            }

                        } else {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                        }
                    }

                }

            }, 3000);

        }
        else if(currentActivePayment.equals("razorpay")) {
            // The dialog stays open until getRazorpayPaymentDetails finishes its key and order
            // requests.
            mProgress.setMessage("Initiating Transaction...");
            mProgress.show();
            getRazorpayPaymentDetails();
        }
        else if(currentActivePayment.equals("upi")) {

            //Generate Hash from your backend here
            final PayuHashResponse paymentHashResponse = payment.getPayUPaymentHash(currentBill,productinfo,"");

            // The UPI flow reuses the PayU hash request to get a transaction id, and reads it
            // after the same 3000 ms delay.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (paymentHashResponse != null) {
                        if (paymentHashResponse.getStatus() == 200) {
                            if (mProgress != null && mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            paymentHashResponse.getTransactionId();


                            // The one transaction id serves as both transaction id and reference
                            // id; the payee name and description come from the vendor label and
                            // the amount from currentBill.
                            easyUpiPayment = new EasyUpiPayment.Builder()
                                    .with(getActivity())
                                    .setPayeeVpa(vendor_upi)
                                    .setPayeeName(delayPay.vendorName.getText().toString())
                                    .setTransactionId(paymentHashResponse.getTransactionId())
                                    .setTransactionRefId(paymentHashResponse.getTransactionId())
                                    .setDescription(delayPay.vendorName.getText().toString()+" In-App Purchase")
                                    .setAmount(currentBill)
                                    .build();

                            // Register Listener for Events
                            easyUpiPayment.setPaymentStatusListener(DelayPayment.this);
                            // Results arrive through the PaymentStatusListener methods of this
                            // fragment registered just above.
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
     * Shows "Please select <message> before placing order". When check is false, OK also shows the
     * pay button again; both callers pass false.
     */
    private void showAlert(String message,boolean check) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Oops.");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("Please select "+message+" before placing order");
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                        if(!check) {
                            delayPay.payNow.setVisibility(View.VISIBLE);
                        }
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Fills the vendor name and delivery address from the locally stored address record.
     */
    private void setDeliveryAddress() {
        getAddressInfo = db.getMapAddressInfo();
        delayPay.vendorName.setText(business_name);
        delayPay.deliveryTo.setText(getAddressInfo.getType());
        // Joins line1, line2 and locality with ", " and puts a fixed city name before the pincode.
        delayPay.deliveryAddress.setText(getAddressInfo.getAddress_line1()+", "+getAddressInfo.getAddress_line2()+", "+getAddressInfo.getLocality()+", "+"Pune "+getAddressInfo.getPincode());
    }

    /**
     * Reads which gateway and environment are active for the business, then sets the payment
     * radios' labels and visibility.
     */
    private void getActivePaymentGateway() {
        // The business id is appended directly to the endpoint URL.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, (ApiUrls.GET_ACTIVE_PAYMENT)+business,null,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Acts only on status 200 with a body; activePaymentCode is captured in
                // parseNetworkResponse below.
                if(activePaymentCode ==200) {
                    if (null!= response) {
                        try {
                            currentActivePayment    = response.getString("gateway");
                            currentEnviornment     = response.getString("server_type");
                            // Checkout must exist before getRazorpayPaymentDetails calls setKeyID
                            // on it; preload readies the checkout ahead of use.
                            if(currentActivePayment.equals("razorpay")){
                                Checkout.preload(getActivity());
                                checkout = new Checkout();
                            }
                            if(currentEnviornment.equals("dev")){
                                isDebug = true;
                            }
                            // Only the upi gateway needs a VPA, and it relabels the card radio
                            // "UPI"; the other gateways show "Online".
                            if(currentActivePayment.equals("upi")) {
                                vendor_upi = response.getString("upi");
                                delayPay.radioCard.setText("UPI");
                            }
                            else{
                                delayPay.radioCard.setText("Online");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after the catch, so the radios show even if part of the JSON
                        // could not be read.
                        delayPay.paymentmode.setVisibility(View.VISIBLE);
                        checkPaymentMethods=businessEntry.getPay_method_support();

                        // pay_method_support 3 shows both card and cash, 2 shows card only, and
                        // any other value shows cash only.
                        if(checkPaymentMethods ==3){
                            delayPay.radioCash.setVisibility(View.VISIBLE);
                            delayPay.radioCard.setVisibility(View.VISIBLE);
                        }
                        else if(checkPaymentMethods ==2){
                            delayPay.radioCard.setVisibility(View.VISIBLE);
                            delayPay.radioCash.setVisibility(View.GONE);
                        }
                        else{
                            delayPay.radioCard.setVisibility(View.GONE);
                            delayPay.radioCash.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure of this request shows the generic error alert.
                if (getActivity() != null) {
                    alertClass.something_wrong(getActivity());
                }
            }
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Captured here because a JsonObjectRequest listener receives only the parsed
                // body, not the status code.
                activePaymentCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT "+ token);
                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }


    /**
     * Builds PayUmoney parameters from the server's hash response and opens its payment flow; the
     * result returns to onActivityResult.
     */
    private void initializePayuCheckout(PayuHashResponse hash) {
        // Stores the transaction id from the hash response.
        trnsaction_id   = hash.getTransactionId();
        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
        builder.setAmount(String.valueOf(currentBill))                          // Payment amount
                .setTxnId(hash.getTransactionId())                              // Transaction ID
                .setPhone(hash.getPhone())                                      // User Phone number
                .setProductName(productinfo)                                    // Product Name or description
                .setFirstName(hash.getFirstname())                              // User First name
                .setEmail(hash.getEmail())                                      // User Email ID
                .setsUrl(hash.getSuccessUrl())                                  // Success URL (surl)
                .setfUrl(hash.getFailureUrl())                                  //Failure URL (furl)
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
                .setIsDebug(isDebug)                             // Integration environment - true (Debug)/ false(Production)
                .setKey(hash.getMerchantKey())                   // Merchant key
                .setMerchantId(hash.getMerchantId());           // Merchant ID
        try {
            // The merchant hash is set after build(). Any exception from building or starting the
            // flow is shown as a toast with its text.
            paymentParam = builder.build();
            paymentParam.setMerchantHash(hash.getHash());
            if(getActivity()!=null) {
                PayUmoneyFlowManager.startPayUMoneyFlow(paymentParam, getActivity(), R.style.PasserbyPayu, true);
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Error dialog with the given text. "Yes" opens UserProfileUpdate and "Cancel" only dismisses.
     */
    private void userDetailsMissing(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Error");
        builder.setMessage(title);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(getActivity()!=null) {
                            dialog.dismiss();
                            fm = getFragmentManager();
                            ft = fm.beginTransaction();
                            ft.replace(R.id.groceryFrame, new UserProfileUpdate());
                            // The back-stack entry lets back return from the profile screen to
                            // this one.
                            ft.addToBackStack("UserProfileUpdate");
                            ft.commit();
                        }
                    }
                });
        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();

    }


    /**
     * POSTs without a body to get Razorpay keys and contact details, asks GetHashForPayment for an
     * order, and opens checkout after 3000 ms.
     */
    private void getRazorpayPaymentDetails(){
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, (ApiUrls.GET_RAZORPAY_PAYMENT_KEYS), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                if (razorpayPaymentDetailsCode == 200) {
                    if (response != null) {
                        try {
                            String keyId            = response.getString("key_id");
                            String keySecret        = response.getString("key_secret");
                            String merchantname     = response.getString("merchant_name");
                            String guestEmail       = response.getString("email");
                            String guestContact       = response.getString("phone");
                            // Sets the key id on the checkout created in getActivePaymentGateway.
                            checkout.setKeyID(keyId);
                            GetHashForPayment hash = new GetHashForPayment(getActivity());
                            // Passes the keys, merchant name, bill and contact details to
                            // GetHashForPayment.
                            final RazorpayHashResponse razorpayHash = hash.getRazpayPaymentHash(keyId,keySecret,merchantname,currentBill,guestEmail,guestContact);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Status 200 opens checkout with the returned order id and
                                    // contact details, 400 shows the generic error, and any other
                                    // status only closes the dialog.
                                    if (razorpayHash.getStatus() == 200) {
                                        if (mProgress != null && mProgress.isShowing()) {
                                            mProgress.dismiss();
                                        }
                                        initiateRazorpayCheckout(razorpayHash.getOrderId(),razorpayHash.getMerchantname(),razorpayHash.getGuestEmail(),razorpayHash.getGuestContact());
                                    } else if (razorpayHash.getStatus() == 400) {
                                        if(getActivity()!=null) {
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
                // Responses that carry a body are handled by status (401 or 404). Without one, the
                // error type decides the alert, and NoConnectionError is tested before
                // NetworkError because it is a subclass of NetworkError in Volley.
                if (error.networkResponse != null) {
                    switch (error.networkResponse.statusCode) {
                        case 401:
                            // A 401 ends the session: the stored token, user and filter keys are
                            // removed, the activity finishes, and the login screen opens.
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
                            break;
                        case 404:
                            if (getActivity() != null) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                                // Reads the body bytes as a string, takes its "message" value
                                // through trimMessage, and offers the profile-update dialog with
                                // that text.
                                NetworkResponse response = error.networkResponse;
                                String json          = new String(response.data);
                                String message = alertClass.trimMessage(json,"message");
                                userDetailsMissing(message);
                            }
                            break;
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
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Status is captured here for the 200 check in onResponse.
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
        AppController.getInstance().addToRequestQueue(jsObjRequest);


    }

    /**
     * Converts the bill to paise and opens Razorpay checkout for the server-created order.
     */
    private void initiateRazorpayCheckout(String orderId,String merchantname,String guestEmail,String guestContact){
        FragmentActivity activity = getActivity();
        try {
            // Rounding removes binary error. "19.99" times 100 gives 1998.9999999999998, which a
            // plain cast would cut to 1998, while Math.round gives 1999; "249.50" gives 24950.
            double amount_paise   = (Double.parseDouble(currentBill)) * 100;
            int int_paise = (int) Math.round(amount_paise);
            String mail = guestEmail;
            JSONObject options = new JSONObject();
            options.put("name", merchantname);
            options.put("description","Fyra Order Payment");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            // order_id ties this checkout to the order created through GetHashForPayment.
            options.put("order_id", orderId);      //Pass the `id` option receieved in order generation response
            options.put("currency", "INR");
            options.put("prefill.contact",guestContact);
            options.put("prefill.email",mail);
            options.put("amount", String.valueOf(int_paise));

            // Checkout opens only while the fragment is attached. A bill that cannot be parsed
            // throws and is only logged, so nothing opens.
            if(activity!=null) {
                checkout.open(activity, options);
            }
        } catch (Exception e) {
            Log.e("PaymentLog", "Error in starting Razorpay Checkout", e);
        }
    }


    /**
     * Handles the PayUmoney result. Any other request code, a non-OK result or missing data shows
     * "Transaction Cancelled".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mProgress.setMessage("Getting Payment Status...");
        mProgress.show();
        // The PayUmoney result arrives only through this method.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                // Only a SUCCESSFUL status posts the order; any other status shows "Transaction
                // Failed".
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Success Transaction
                    String jsonString = transactionResponse.getPayuResponse();
                    String paymentResponse = null;
                    JSONObject obj = new JSONObject();
                    try {
                        // The raw response holds its payment details as a JSON string under
                        // "result", so it is parsed twice.
                        JSONObject jsonObject = new JSONObject(jsonString);
                        paymentResponse = jsonObject.getString("result");
                        JSONObject result = new JSONObject(paymentResponse);

                        // Copies seven fields in order; if one is missing, getString throws and
                        // the later fields are left out, but the partial object is still posted.
                        obj.put("status",            result.getString("status"));
                        obj.put("payuMoneyId",       result.getString("payuMoneyId"));
                        obj.put("txnid",             result.getString("txnid"));
                        obj.put("amount",            result.getString("amount"));
                        obj.put("hash",              result.getString("hash"));
                        obj.put("cardnum",           result.getString("cardnum"));
                        obj.put("bank_ref_num",      result.getString("bank_ref_num"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mProgress != null && mProgress.isShowing()) {
                        mProgress.dismiss();
                    }
                    // Same call as the Razorpay path, so the server receives "Card" with a
                    // txn_response in both flows.
                    payReviewOrder("Card",obj);
                } else {
                    if (mProgress != null && mProgress.isShowing()) {
                        mProgress.dismiss();
                    }
                    //Failure Transaction
                    Toast.makeText(getActivity(), "Transaction Failed", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
            }
        } else {
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
            Toast.makeText(getActivity(), "Transaction Cancelled", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * PaymentStatusListener callbacks, through which the UPI payment started in
     * handlePaymentInitiation reports to this fragment.
     */
    @Override
    public void onTransactionCompleted(TransactionDetails transactionDetails) {

    }

    @Override
    public void onTransactionSuccess() {

    }

    @Override
    public void onTransactionSubmitted() {

    }

    @Override
    public void onTransactionFailed() {

    }

    @Override
    public void onTransactionCancelled() {

    }

    @Override
    public void onAppNotFound() {

    }
}
