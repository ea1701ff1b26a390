/*
 * Runs the checkout screen for a home-delivery order. It reads the draft order JSON, the cart
 * total and the business id from the fragment arguments, and fills a shop header and an address
 * card from the local database. The user then picks a delivery time and a payment mode before the
 * order is posted. A "Card" payment first calls getApiHash, which gets a hash and transaction id
 * from the server and starts the PayUmoney flow; the result returns through onActivityResult,
 * which adds the gateway response to the same order JSON and calls placeOrderNow, while any other
 * payment label goes straight to placeOrderNow. The fields getOrderData, delivery_time,
 * currentBill and trnsaction_id carry data across these asynchronous steps. After the server
 * answers 200, the cart rows captured when the view was created are deleted on a background
 * thread, and the frame switches to HomeDeliveryOrder behind a success dialog.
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
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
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

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
import com.android.volley.DefaultRetryPolicy;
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

import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;
import utils.NetworkStatus;

public class CheckoutHomedelivery extends Fragment {
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    ScrollView parentScroll;
    Group isOffer;
    String token;
    AssetManager am;
    /**
     * Total as text with two decimals; it is used in the button label, the hash request, the
     * PayUmoney amount and the card success dialog.
     */
    String currentBill;
    TextView rName,rLocality,rCurrentOffer,minimum_bill_value, rating_value,km_away_value,tot_ratings;
    /**
     * business is the "business_id" argument that keys the shop and cart lookups; delivery_time is
     * the text sent as "delivered_time", set on each accepted place-order click.
     */
    String business,delivery_time;
    ImageView ratingImage,restDirections,call;
    Typeface open_sans_bold,open_sans_semibild,boldType;
    BusinessEntry businessData;
    /**
     * Draft order parsed from the "orderdata" argument; placeOrderNow and onActivityResult write
     * extra keys into this one object, which then becomes the request body.
     */
    JSONObject getOrderData;
    TextView addrType,callImagText,addrActual,addrLocality;
    ImageView addrTypeImg;
    InputMethodManager imm;
    RadioGroup paymentModeselection,timeofDelivery,dayselection;
    AlertClass alertClass = new AlertClass();
    AlertDialog alertDialog;
    DatabaseHelper db;
    RadioButton tslot1, tslot2, tslot3, tslot4, getNowRadio,getTimeOfOrder;

    Calendar myCalendar;
    Drawable up, down;
    Button Delivery_time_lay;
    Button placeOrder;
    Button paymentSelect;
    TextView addressSelect;
    private FirebaseAnalytics mFirebaseAnalytics;
    AppEventsLogger logger;
    FragmentTransaction ft;
    FragmentManager fm;
    ProgressBar order_place_progress;
    /**
     * Cart total from the "cart_total" argument, 0 when absent; onCreateView formats it into
     * currentBill.
     */
    float bundle_currentBill;
    /**
     * Menu ids of the cart rows read in onCreateView; after a 200 order response each of these ids
     * is deleted from the database.
     */
    List<String> dummy_menu_list = null;
    /**
     * Starts false; a click on paymentSelect while it is false hides the payment options and sets
     * it true, and a click while it is true shows them and sets it false.
     */
    boolean isPaymentShown = false;
    MapAddressEntry getAddressInfo;
    /**
     * HTTP status of the last order response, written in parseNetworkResponse before onResponse
     * reads it.
     */
    int orderStatus;
    String payment = "";
    /**************************payu money******************************/
    private String trnsaction_id;
    /**
     * hashResp holds the merchant hash from getApiHash; product_info is sent both as the hash
     * request's "info" and as the PayUmoney product name, so the two values match.
     */
    String hashResp,product_info="HomedeliveryPayment";
    PayUmoneySdkInitializer.PaymentParam paymentParam=null;
    /**
     * Created only in onActivityResult, so it stays null for non-card orders; placeOrderNow
     * dismisses it only when it exists and is showing.
     */
    ProgressDialog mProgress;
    /**
     * Uptime of the last accepted place-order click; the starting 0 lets the first click pass.
     */
    private long mLastClickTime = 0;
    /**
     * Shows a progress dialog for every result, and each branch either dismisses it or leaves it
     * for placeOrderNow to dismiss. A transaction is read only for the payment request code with
     * RESULT_OK and non-null data; any other request code, a non-OK result or missing data falls
     * to the last branch, which restores the button and shows "Transaction Cancelled". A
     * SUCCESSFUL status changes the dialog text to "Placing Your Order..." and places the order;
     * any other status restores the button and shows "Transaction Failed".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mProgress = new ProgressDialog(getActivity());
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setCancelable(false);
        mProgress.setMessage("Getting Payment Status...");
        mProgress.show();
        // Result Code is -1 send from Payumoney activity
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK&&data!=null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {

                    // The payu_isdebug flag also gates analytics, so debug payments log no
                    // Firebase or Facebook events.
                    if (!AppConstants.payu_isdebug){
                        Bundle bundle = new Bundle();
                        bundle.putString("restaurant_homedelivery_order_payment", "payment_successfull");
                        mFirebaseAnalytics.logEvent("order_payment", bundle);
                        logger.logEvent("restaurant_homedelivery_orderpayment");
                    }

                    mProgress.dismiss();
                    mProgress.setMessage("Placing Your Order...");
                    mProgress.show();
                    //Success Transaction
                    String payResp = transactionResponse.getPayuResponse();
                    try {
                        JSONObject json = new JSONObject(payResp);
                        // getString returns JSON text even when "result" holds a nested object, so
                        // the parse below works whether the gateway sent an object or a string.
                        String result = json.getString("result");

                        JSONObject response = new JSONObject(result);
                        // These seven fields are copied into "txn_response"; if one is missing,
                        // JSONException leaves "txn_response" off the order, but the order is
                        // still posted below.
                        JSONObject respObj = new JSONObject();
                        respObj.put("status",response.getString("status"));
                        respObj.put("payuMoneyId",response.getString("payuMoneyId"));
                        respObj.put("txnid",response.getString("txnid"));
                        respObj.put("amount",response.getString("amount"));
                        respObj.put("hash",response.getString("hash"));
                        respObj.put("cardnum",response.getString("cardnum"));
                        respObj.put("bank_ref_num",response.getString("bank_ref_num"));
                        getOrderData.put("txn_response", respObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Uses the delivery_time set by the place-order click before the gateway
                    // opened; the "Card" payment makes the success dialog show the transaction id.
                    placeOrderNow(delivery_time,"Card");


                } else {
                    //Failure Transaction
                    mProgress.dismiss();
                    order_place_progress.setVisibility(View.GONE);
                    placeOrder.setClickable(true);
                    placeOrder.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(),"Transaction Failed", Toast.LENGTH_SHORT).show();
                }
            }else{
                mProgress.dismiss();
            }
        }else {
            mProgress.dismiss();
            placeOrder.setClickable(true);
            order_place_progress.setVisibility(View.GONE);
            placeOrder.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(),"Transaction Cancelled",Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Builds the view, loads the header data and wires the listeners. The later order flow relies
     * on fields set here, such as token, getAddressInfo, businessData and dummy_menu_list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.checkout_homedelivery, container, false);

        db = new DatabaseHelper(getActivity());
        am=getContext().getApplicationContext().getAssets();
        rName=rootView.findViewById(R.id.rest_name);
        ratingImage=rootView.findViewById(R.id.ratingImage);
        rLocality=rootView.findViewById(R.id.nearby_landmark);
        rCurrentOffer=rootView.findViewById(R.id.restOffers);
        isOffer=rootView.findViewById(R.id.offeravailablegroup);
        minimum_bill_value=rootView.findViewById(R.id.min_bill);
        rating_value=rootView.findViewById(R.id.rating_value);
        km_away_value=rootView.findViewById(R.id.km_away);
        restDirections=rootView.findViewById(R.id.direction);
        callImagText=rootView.findViewById(R.id.callText);
        tot_ratings=rootView.findViewById(R.id.tot_ratings);
        callImagText.setTypeface(open_sans_semibild);
        order_place_progress=rootView.findViewById(R.id.order_progress);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        logger = AppEventsLogger.newLogger(getActivity());
        call=rootView.findViewById(R.id.call);
        // Expects "orderdata" as a JSON string, "cart_total" as a float and "business_id". All
        // header setup sits inside the try, so a failed parse leaves the business header unset.
        if (getArguments() != null) {
            String orderData= getArguments().getString("orderdata","");
             bundle_currentBill= getArguments().getFloat("cart_total",0);
             business= getArguments().getString("business_id");
            try {
                getOrderData=new JSONObject(orderData);
                // The id of the stored map address is passed with the business id to load the shop
                // row.
                getAddressInfo = db.getMapAddressInfo();
                businessData=db.getBusiness_detial_wrtAddress(business,getAddressInfo.getId());
                rName.setText(businessData.getbName());
                rLocality.setText(businessData.getNearby_landmark());
                // The distance gets a unit suffix, so 2.4 becomes "2.4 km".
                km_away_value.setText(businessData.getShop_distance()+" km");
                km_away_value.setTypeface(open_sans_semibild);
                if (businessData.getbMinBill()==0) {
                    minimum_bill_value.setText(" No criteria");
                }else {
                    minimum_bill_value.setText("\u20b9 "+String.valueOf(businessData.getbMinBill()));
                }
                km_away_value.setTypeface(open_sans_semibild);
                rating_value.setText(businessData.getRating_stars());
                rating_value.setTypeface(open_sans_semibild);
                rLocality.setTypeface(open_sans_semibild);
                minimum_bill_value.setTypeface(open_sans_semibild);

                float rating=Float.parseFloat(businessData.getRating_stars());
                // A rating above 0, such as "4.2" with 37 ratings, shows "4.2" and "(37)" with the
                // filled star; 0 hides the number, shows an empty star and "Not enough ratings",
                // and shrinks three labels to 9 sp.
                if (rating>0f){
                    rating_value.setText(businessData.getRating_stars());
                    tot_ratings.setText("("+businessData.getTot_ratings()+")");
                    rating_value.setTypeface(open_sans_bold);
                    rating_value.setVisibility(View.VISIBLE);
                    tot_ratings.setVisibility(View.VISIBLE);
                    rating_value.setTypeface(open_sans_bold);
                    tot_ratings.setTypeface(open_sans_bold);
                    ratingImage.setImageResource(R.drawable.rating);
                }else {
                    ratingImage.setImageResource(R.drawable.empty_star);
                    rating_value.setVisibility(View.GONE);
                    tot_ratings.setTypeface(open_sans_semibild);
                    tot_ratings.setText("Not enough ratings");
                    tot_ratings.setTextSize(9);
                    callImagText.setTextSize(9);
                    km_away_value.setTextSize(9);

                }
                // An empty offer text hides the whole offer group; otherwise the text is shown in
                // bold.
                if (businessData.getbOfferonFeed().equals("")){
                    isOffer.setVisibility(View.GONE);
                }else {
                    isOffer.setVisibility(View.VISIBLE);
                    rCurrentOffer.setText(businessData.getbOfferonFeed());
                    rCurrentOffer.setTypeface(open_sans_bold);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Asks for confirmation, then opens the dialer with the shop number filled in; ACTION_DIAL
        // does not start the call by itself.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Call Confirmation");
                builder.setMessage("Do you really want to call ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_DIAL);
                        i.setData(Uri.parse("tel:" + businessData.getbPhone()));
                        getActivity().startActivity(i);

                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();


            }
        });

        // The directions icon and the distance label both open the shop location through open_map.
        restDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_map();
            }
        });
        km_away_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_map();
            }
        });
        parentScroll=rootView.findViewById(R.id.scrollParent);
        addrType = rootView.findViewById(R.id.myaddressType);
        addrActual = rootView.findViewById(R.id.addressEntry);
        addrLocality = rootView.findViewById(R.id.locality);
        addrTypeImg=rootView.findViewById(R.id.addressType);
        // Holds the date picked for a later delivery; it starts at the current time and seeds the
        // date picker.
        myCalendar = Calendar.getInstance();
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        alertDialog=new AlertDialog.Builder(getActivity()).create();
        db =new DatabaseHelper(getActivity());
        Delivery_time_lay = rootView.findViewById(R.id.delivery_time_lay);
        timeofDelivery = rootView.findViewById(R.id.time_radio_group);
        getTimeOfOrder = rootView.findViewById(R.id.getTime);
        getNowRadio = rootView.findViewById(R.id.gettimenow);
        placeOrder = rootView.findViewById(R.id.placeMyOrder);
        down = ContextCompat.getDrawable(getActivity(), R.drawable.arrow_drop_down);
        up = ContextCompat.getDrawable(getActivity(), R.drawable.arrow_drop_up);
        // The same "myPrefs" file supplies the token here and has its login keys removed when a
        // request gets a 401.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // Sent as the JWT in the Authorization header of both requests; it is an empty string when
        // no token is stored.
        token = prefs.getString("token", "");
        paymentModeselection=rootView.findViewById(R.id.paymentmode);
        dayselection=rootView.findViewById(R.id.day_select);
        addressSelect=rootView.findViewById(R.id.addressbutton);
        paymentSelect=rootView.findViewById(R.id.selectPayment);
        // setCompoundDrawables draws nothing without bounds, so both arrows are sized here, each
        // with the up arrow's intrinsic size.
        up.setBounds(0, 0, up.getIntrinsicWidth(), up.getIntrinsicHeight());
        down.setBounds(0, 0, up.getIntrinsicWidth(), up.getIntrinsicHeight());
        tslot1 = rootView.findViewById(R.id.slot1);
        tslot2 = rootView.findViewById(R.id.slot2);
        tslot3 = rootView.findViewById(R.id.slot3);
        tslot4 = rootView.findViewById(R.id.slot4);

        // Reads the cart rows for this shop and address once; their menu ids are kept for deletion
        // after a successful order.
        ArrayList<MenuEntry> menu_list = db.getFoodiecart(business, db.getMapAddressInfo().getId());
        prepareListToDelete(menu_list);
        setDeliveryAddress();
        // Locale.ENGLISH keeps a dot as the decimal mark: 249.5 becomes "249.50" and 99 becomes
        // "99.00".
        currentBill= String.format(Locale.ENGLISH, "%.2f", bundle_currentBill);
        placeOrder.setText("PLACE ORDER, TOTAL ₹"+currentBill);
        // Hides the slots already past today before the user opens the time options.
        setRadioVisibilyt();

        // Toggles the time options and flips the arrow; the keyboard is hidden in both branches.
        Delivery_time_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (timeofDelivery.getVisibility() == View.VISIBLE) {
                    imm.hideSoftInputFromWindow(getTimeOfOrder.getWindowToken(), 0);
                    Delivery_time_lay.setCompoundDrawables(null, null, down, null);
                    timeofDelivery.setVisibility(View.GONE);
                } else {
                    imm.hideSoftInputFromWindow(getTimeOfOrder.getWindowToken(), 0);
                    Delivery_time_lay.setCompoundDrawables(null, null, up, null);
                    timeofDelivery.setVisibility(View.VISIBLE);
                }
            }
        });

        paymentSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPaymentShown){
                    imm.hideSoftInputFromWindow((getTimeOfOrder.getWindowToken()), 0);
                    paymentSelect.setCompoundDrawables(null, null, up, null);
                    isPaymentShown=false;
                    paymentModeselection.setVisibility(View.VISIBLE);
                    // The scroll is posted so it runs after the visibility change is laid out,
                    // bringing the bottom of the page into view.
                    parentScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            parentScroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }else {
                    imm.hideSoftInputFromWindow(getTimeOfOrder.getWindowToken(), 0);
                    isPaymentShown=true;
                    paymentSelect.setCompoundDrawables(null, null, down, null);
                    paymentModeselection.setVisibility(View.GONE);
                    parentScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            parentScroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        getNowRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Choosing "now" unchecks the later option, puts back its "Later" label in place
                // of a picked date, hides and clears the day choices, and recomputes today's
                // slots.
                if (isChecked){
                    getTimeOfOrder.setChecked(false);
                    getTimeOfOrder.setText("Later");
                    dayselection.setVisibility(View.GONE);
                    setRadioVisibilyt();
                    dayselection.clearCheck();


                }
            }
        });
        // Writes the picked day into myCalendar, then refreshes the label and slots through
        // updateLabel.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };


        getTimeOfOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTimeOfOrder.setSelected(true);
                getNowRadio.setSelected(false);
                DatePickerDialog dialog=new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                dialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                long maxDate = System.currentTimeMillis() - 1000;
                dialog
                        .getDatePicker()
                        .setMaxDate(
                                maxDate + (1000 * 60 * 60 * 24 * 7));
                dialog.show();
            }
        });

        // From 22:00:00 to 23:59:59, both ends exclusive, the earliest date is tomorrow (now plus
        // 86,400,000 ms); otherwise it is today. The latest date is now minus 1 s plus 604,800,000
        // ms (7 days), a product that fits in an int, below 2,147,483,647.
        getTimeOfOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog dialog=new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                try {
                    // Parsing "HH:mm:ss" text gives a time on the epoch date, so only the time of
                    // day is compared with the fixed boundaries.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    String currentTime = sdf.format(new Date());
                    Date now = dateFormat.parse(currentTime);
                    boolean available= getSlotAvialibility(dateFormat.parse("22:00:00"),dateFormat.parse("23:59:59"),now);
                    if (available){

                        dialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis()+86400000);
                        long maxDate = System.currentTimeMillis() - 1000;
                        dialog
                                .getDatePicker()
                                .setMaxDate(
                                        maxDate + (1000 * 60 * 60 * 24 * 7));
                        dialog.show();
                    }else {
                        dialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                        long maxDate = System.currentTimeMillis() - 1000;
                        dialog
                                .getDatePicker()
                                .setMaxDate(
                                        maxDate + (1000 * 60 * 60 * 24 * 7));

                        dialog.show();
                    }
                } catch (ParseException e) {
                    // On a parse failure the error is only logged and no date picker opens.
                    e.printStackTrace();
                }

            }
        });

        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                /**
                 * With below code we're ensuring small delay between two consecutive button clicks. This practically prevent multiple click.
                 */
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                    return;
                }
                // elapsedRealtime counts from boot and is not moved by clock changes, so clicks
                // less than 3000 ms apart are dropped even if the wall clock shifts.
                mLastClickTime = SystemClock.elapsedRealtime();
                // The button is hidden at once; each branch that rejects the input shows it again,
                // either directly or through the Ok button of showAlert.
                placeOrder.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(getTimeOfOrder.getWindowToken(), 0);
                int selectedRadioButtonID = timeofDelivery
                        .getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById(-1)
                // returns null, which the null checks below rely on.
                RadioButton radioButton = (RadioButton) rootView.findViewById(selectedRadioButtonID);

                int selectedPaymentRadioButton = paymentModeselection
                        .getCheckedRadioButtonId();
                RadioButton paymentRadioButton = (RadioButton) rootView.findViewById(selectedPaymentRadioButton);
                int selectedDayRadioButton = dayselection
                        .getCheckedRadioButtonId();
                RadioButton dayRadioButton = (RadioButton) rootView.findViewById(selectedDayRadioButton);
                // The radio label is the payment mode: "Card" goes through the PayUmoney flow, and
                // any other label is sent as it is.
                String payment_is="";
                if (paymentRadioButton!=null){
                    payment_is = paymentRadioButton.getText().toString();
                }

                if (payment_is.equals("")){
                    placeOrder.setClickable(true);
                    placeOrder.setVisibility(View.VISIBLE);
                    showAlert("Payment Mode", false);

                } else if (getNowRadio.isChecked()){
                    delivery_time=getNowRadio.getText().toString();
                    String connectionStatus = NetworkStatus.checkConnection(getActivity());
                    // NetworkStatus.checkConnection reports as a string, and only "true" proceeds.
                    if (connectionStatus.equals("true")) {
                        if (payment_is.equals("Card")){
                            getApiHash();
                        }else {
                            placeOrderNow(delivery_time,payment_is);
                            // The progress bar is shown for direct orders; card orders get a
                            // progress dialog from onActivityResult instead.
                            order_place_progress.setVisibility(View.VISIBLE);
                        }

                    }else{
                        placeOrder.setClickable(true);
                        placeOrder.setVisibility(View.VISIBLE);
                        alertClass.noInternetAlert(getActivity());
                    }

                }else if (getTimeOfOrder.isChecked()){
                    // A later delivery needs both a slot and a day; delivery_time becomes the slot
                    // label, a space, then the day label, so slot "A" and day "B" give "A B".
                    if (dayRadioButton!=null&&radioButton!=null){
                        if (dayRadioButton.isChecked()){
                            delivery_time=radioButton.getText().toString()+" ";
                            delivery_time+=dayRadioButton.getText().toString();
                        }
                        String connectionStatus = NetworkStatus.checkConnection(getActivity());
                        if (connectionStatus.equals("true")) {
                            if (payment_is.equals("Card")){
                                getApiHash();
                            }
                            else {
                                placeOrderNow(delivery_time,payment_is);
                                order_place_progress.setVisibility(View.VISIBLE);
                            }

                        }else{
                            placeOrder.setClickable(true);
                            placeOrder.setVisibility(View.VISIBLE);
                            alertClass.noInternetAlert(getActivity());
                        }
                    }else{
                        // Without both choices, showAlert with true re-runs updateLabel so the day
                        // choices appear again.
                        placeOrder.setClickable(true);
                        showAlert("Time Of Delivery", true);

                    }

                } else if (!getTimeOfOrder.isChecked()&&!getNowRadio.isChecked()){
                    placeOrder.setClickable(true);
                    showAlert("Delivery Time", false);
                }

            }
        });
        return rootView;
    }

    /**
     * Coordinates that are null become 0. A non-empty place id opens a map search for that place.
     * With a null or empty place id, a geo query is used instead. resolveActivity is checked so a
     * missing map app does not throw ActivityNotFoundException.
     */
    private void open_map() {
        // Coordinates stay 0 when the stored text is null; text such as "12.97" is parsed to a
        // float.
        float latitude = 0;
        float longitude = 0;
        if (businessData.getShop_latitude() != null) {
            latitude = Float.parseFloat(businessData.getShop_latitude());

        }
        if (businessData.getShop_longitude() != null) {
            longitude = Float.parseFloat(businessData.getShop_longitude());

        }
        if (businessData.getShop_place_id() != null && !businessData.getShop_place_id().equals("")) {
            if (!businessData.getShop_place_id().equals("")) {

                // With latitude 12.5 and longitude 77.25, the query becomes "12.5,77.25" followed
                // by the place id parameter.
                String URL = "https://www.google.com/maps/search/?api=1&query=" + latitude + "," + longitude + "&query_place_id=" + businessData.getShop_place_id();
                Uri map = Uri.parse(URL);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, map);
                if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }

        } else {
            // %f prints six decimals, so 12.5 becomes "12.500000"; Locale.ENGLISH keeps the dot
            // separator.
            String GeoURL = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", latitude, longitude);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GeoURL));
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Shows the delivery slots still open at the current time of day. Before 08:00 all four are
     * shown; 08:00 to 12:00 shows slots 2 to 4; 12:00 to 16:00 shows slots 3 and 4; 16:00 to 22:00
     * shows only slot 4; after 22:00 all four are shown again. Window ends are exclusive, so at an
     * exact boundary time such as 08:00:00 no window matches and the slots keep their previous
     * visibility.
     */
    private void setRadioVisibilyt() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "HH:mm:ss");

        // The current time is printed and parsed again so it sits on the same epoch date as the
        // boundary times below.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String currentTime = sdf.format(new Date());
        Date now = null;
        try {
            now = dateFormat.parse(currentTime);
                // The windows do not overlap, so at most one of these blocks changes visibility on
                // any call.
                boolean result1= getSlotAvialibility(dateFormat.parse("00:00:00"),dateFormat.parse("07:59:59"),now);
                if (result1){
                    tslot1.setVisibility(View.VISIBLE);
                    tslot2.setVisibility(View.VISIBLE);
                    tslot3.setVisibility(View.VISIBLE);
                    tslot4.setVisibility(View.VISIBLE);
                }
                boolean result2= getSlotAvialibility(dateFormat.parse("08:00:00"),dateFormat.parse("11:59:59"),now);
                if (result2){
                    tslot1.setVisibility(View.GONE);
                    tslot2.setVisibility(View.VISIBLE);
                    tslot3.setVisibility(View.VISIBLE);
                    tslot4.setVisibility(View.VISIBLE);
                }
                boolean result3 = getSlotAvialibility(dateFormat.parse("12:00:00"),dateFormat.parse("15:59:59"),now);
                if(result3){
                    tslot1.setVisibility(View.GONE);
                    tslot2.setVisibility(View.GONE);
                    tslot3.setVisibility(View.VISIBLE);
                    tslot4.setVisibility(View.VISIBLE);
                }
                boolean result4 = getSlotAvialibility(dateFormat.parse("16:00:00"),dateFormat.parse("19:59:59"),now);
                if(result4){
                    tslot1.setVisibility(View.GONE);
                    tslot2.setVisibility(View.GONE);
                    tslot3.setVisibility(View.GONE);
                    tslot4.setVisibility(View.VISIBLE);
                }
                // This window sets the same visibility as the one before it, so 16:00 to 22:00
                // acts as one band, except at 20:00:00 itself, which matches neither.
                boolean result5 = getSlotAvialibility(dateFormat.parse("20:00:00"),dateFormat.parse("22:00:00"),now);
                if(result5){
                    tslot1.setVisibility(View.GONE);
                    tslot2.setVisibility(View.GONE);
                    tslot3.setVisibility(View.GONE);
                    tslot4.setVisibility(View.VISIBLE);
                }
                boolean result6= getSlotAvialibility(dateFormat.parse("22:00:00"),dateFormat.parse("23:59:59"),now);
                if (result6){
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
     * Both ends are exclusive: for 08:00:00 to 11:59:59, 09:15:00 is inside, while 08:00:00 and
     * 11:59:59 are not.
     */
    private boolean getSlotAvialibility(Date fromTime, Date toTime, Date currentTime) {
        return fromTime.before(currentTime) && toTime.after(currentTime);
    }

    /**
     * Adds the delivery time, payment mode, address id, offer id, a vendor flag of false and the
     * applied coupon, if any, to the order JSON from the arguments, then posts it. These fields
     * are written into the shared getOrderData object, so a repeated call overwrites them.
     */
    private void placeOrderNow(String selectedScheduled, final String payment) {

        try {
            getOrderData.put("delivered_time",selectedScheduled);
            getOrderData.put("payment",payment);
            // The address id comes from getAddressInfo, last loaded in setDeliveryAddress.
            getOrderData.put("address",getAddressInfo.getId());
            if (businessData.getbCurrentOfferId() != null) {
                getOrderData.put("offer_id", businessData.getbCurrentOfferId());
            } else {
                // A shop without a current offer sends an empty "offer_id".
                getOrderData.put("offer_id", "");
            }
            getOrderData.put("order_by_vendor",false);
            // The coupon applied in the draft is billed with the order.
            if (!getArguments().getString("coupon_id", "").equals("")) {
                getOrderData.put("coupon_id", getArguments().getString("coupon_id"));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        // JsonObjectRequest turns getOrderData into its body text when it is built, so the keys
        // added above are included and later changes to the object are not.
        JsonObjectRequest orderReq = new JsonObjectRequest(Request.Method.POST, ApiUrls.PLACE_ORDER_HOME_DELIVERY, getOrderData, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // onResponse receives only successful responses; orderStatus, set in
                // parseNetworkResponse, limits the success steps to status 200, so another success
                // code such as 201 changes nothing here.
                if (orderStatus==200) {
                    placeOrder.setVisibility(View.VISIBLE);
                    order_place_progress.setVisibility(View.GONE);
                    if (!AppConstants.payu_isdebug){
                        Bundle bundle = new Bundle();
                        bundle.putString("order_placed", "order_successfully_placed");
                        mFirebaseAnalytics.logEvent("homedelivery_order", bundle);
                        logger.logEvent("restaurant_homedelivery_orderplaced");
                    }

                    if (mProgress!=null&&mProgress.isShowing()){
                        mProgress.dismiss();
                    }

                    db.getFoodiecart(business, "");
                    // Deletes the saved menu ids off the main thread while the success dialog is
                    // shown.
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            for (int i = 0; i < dummy_menu_list.size(); i++) {
                                db.deletItem(dummy_menu_list.get(i));

                            }

                        }
                    });
                    thread.start();
                    showOrderPlaceDialog(payment);
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure restores the button and hides both the progress bar and the progress
                // dialog.
                placeOrder.setClickable(true);
                order_place_progress.setVisibility(View.GONE);
                placeOrder.setVisibility(View.VISIBLE);
                if (mProgress!=null&&mProgress.isShowing()){
                    mProgress.dismiss();
                }

                if (error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    // A 401 removes the stored login and filter keys, closes this activity and
                    // opens LoginActivity; a 500 shows a server error, and without a response the
                    // Volley error type picks the alert.
                    if (statusCode == 401) {
                        edit=prefs.edit();
                        edit.remove("foodieid");
                        edit.remove("token");
                        edit.remove("fName");
                        edit.remove("lName");
                        edit.remove("spinner");
                        edit.remove("place");
                        edit.remove("filter");
                        edit.remove("filterval");
                        edit.remove("radio");
                        edit.apply();
                        if (getActivity() != null) {
                            getActivity().finish();
                            Intent intObj = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intObj);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        }

                    } else if (statusCode == 500) {

                        alertClass.serverError(getActivity());


                    }

                } else {

                    if (error instanceof NoConnectionError) {

                        alertClass.noConnection(getActivity());
                    } else if (error instanceof TimeoutError) {
                        alertClass.serverTimeOut(getActivity());
                    } else if (error instanceof ServerError) {
                        alertClass.serverError(getActivity());
                    } else if (error instanceof NetworkError) {
                        alertClass.networkError(getActivity());
                    }

                }

            }
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs on the Volley worker thread before the parsed result is handed to
                // onResponse on the main thread, so orderStatus is set by the time onResponse
                // reads it.
                orderStatus=response.statusCode;
                return super.parseNetworkResponse(response);
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }

        };
        // A 3000 ms timeout with 0 retries means Volley sends the order POST once; a slow answer
        // arrives as TimeoutError in the error listener.
        orderReq.setRetryPolicy(new DefaultRetryPolicy(
                3000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(orderReq);

    }

    /**
     * Shows a full-width success dialog, then replaces this fragment with HomeDeliveryOrder; the
     * dialog has its own window on the activity, so it stays over the new fragment until Ok is
     * pressed. For "Card" it adds the transaction id and amount, for example "Transaction
     * id:<txnid>" and "Amount:₹.249.50" on two lines.
     */
    private void showOrderPlaceDialog(String payment) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_status);
        dialog.setCanceledOnTouchOutside(false);
        // set the custom dialog components - text, image and button
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // The status image's drawable must implement Animatable, as the cast on the next line
        // requires; starting it plays the status animation.
        ImageView img = dialog.findViewById(R.id.status_img);
        ((Animatable) img.getDrawable()).start();
        TextView message_txt = dialog.findViewById(R.id.message_txt);
        Button btn = dialog.findViewById(R.id.ok_btn);
        TextView txnid = dialog.findViewById(R.id.txnid_txt);

        dialog.show();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        // Without addToBackStack, Back does not return to this checkout after the order.
        ft.replace(R.id.homedeliveryFrame, new HomeDeliveryOrder());
        ft.commit();

        if (payment.equals("Card")){
            message_txt.setText("Order Placed Successfully.");
            message_txt.setTypeface(boldType);
            txnid.setText("Transaction id:"+trnsaction_id+"\nAmount:\u20B9."+currentBill);

        }else {
            message_txt.setText("Order Placed Successfully.");
            message_txt.setTypeface(boldType);
            txnid.setVisibility(View.GONE);
        }
    }
    /**
     * Reloads the selected map address into getAddressInfo, which placeOrderNow sends as
     * "address", and fills the address card; any type other than "Home", "Work" and "Other" leaves
     * the icon unchanged.
     */
    private void setDeliveryAddress(){


        getAddressInfo = db.getMapAddressInfo();
        addrType.setText(getAddressInfo.getType());
        addrLocality.setText(getAddressInfo.getLocality());
        addrActual.setText(getAddressInfo.getAddress_line1());
        if (getAddressInfo.getType().equals("Home")){
            addrTypeImg.setImageResource(R.drawable.home_address);
        }
        else if (getAddressInfo.getType().equals("Work")){
            addrTypeImg.setImageResource(R.drawable.work);
        }
        else if (getAddressInfo.getType().equals("Other")){
            addrTypeImg.setImageResource(R.drawable.other);
        }
    }
    /**
     * Writes myCalendar's date into the later option in dd/MM/yy form and shows the day choices.
     * When that text equals today's, slots are filtered by the time of day; any other date shows
     * all four. Comparing formatted strings ignores the time part of myCalendar.
     */
    private void updateLabel() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
// Get the date str current date
        String todayStr = timeFormat.format(new Date());
        String myFormat = "dd/MM/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        getTimeOfOrder.setText(sdf.format(myCalendar.getTime()));
        dayselection.setVisibility(View.VISIBLE);
        if (todayStr.equals(sdf.format(myCalendar.getTime()))){
            setRadioVisibilyt();
        }else {
            tslot1.setVisibility(View.VISIBLE);
            tslot2.setVisibility(View.VISIBLE);
            tslot3.setVisibility(View.VISIBLE);
            tslot4.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Asks for the missing field, for example "Please select Payment Mode before placing order".
     * The builder's dialog closes itself on Ok; the handler also dismisses the alertDialog field,
     * hides the progress bar and shows the place-order button, and with isTimeToShow it re-runs
     * updateLabel so the day choices are visible again.
     */
    private void showAlert(String field_message, final boolean isTimeToShow) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Oops.");
        builder.setCancelable(false);
        builder.setMessage("Please select " + field_message + " before placing order");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
               if (isTimeToShow){
                   updateLabel();
                   order_place_progress.setVisibility(View.GONE);
                   placeOrder.setVisibility(View.VISIBLE);
               }else {
                   order_place_progress.setVisibility(View.GONE);
                   placeOrder.setVisibility(View.VISIBLE);
               }
            }
        });
        builder.show();
    }

    /**
     * Replaces dummy_menu_list with the menu ids in cart order; an empty cart gives an empty list,
     * so the later delete loop does nothing.
     */
    private void prepareListToDelete(ArrayList<MenuEntry> menuEntry) {
        dummy_menu_list = new ArrayList<>();
        for (int i = 0; i < menuEntry.size(); i++) {
            dummy_menu_list.add(menuEntry.get(i).getMenu_id());

        }

    }


    /********************************************get hash*******************************************************/
    private void getApiHash(){
        // Requests the hash for this amount and product info from the server; on success it builds
        // the PayUmoney parameters from the response and starts the payment screen, whose result
        // comes back through onActivityResult.
        String url=AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"getpayu_hash/";
        JSONObject hashdata = new JSONObject();
        try {
            // The same currentBill text, such as "249.50", is sent here and set as the payment
            // amount below, so both carry one value.
            hashdata.put("amt",String.valueOf(currentBill));
            hashdata.put("info",product_info);

        }catch (JSONException e){
            e.printStackTrace();
        }

        JsonObjectRequest getHash=new JsonObjectRequest(Request.Method.POST, url, hashdata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                     // trnsaction_id is kept for the success dialog, and hashResp is set on the
                     // built parameters as the merchant hash.
                     hashResp=response.getString("hash");
                    trnsaction_id= response.getString("txnid");
                    PayUmoneySdkInitializer.PaymentParam.Builder builder  = new PayUmoneySdkInitializer.PaymentParam.Builder();
                    // Phone, first name, email, key and merchant id all come from the response; if
                    // one is missing, JSONException stops the flow before the payment screen
                    // starts.
                    builder.setAmount(String.valueOf(currentBill))
                            .setTxnId(response.getString("txnid"))
                            .setPhone(response.getString("phone"))
                            .setProductName(product_info)
                            .setFirstName(response.getString("firstname"))
                            .setEmail(response.getString("email"))
                            .setsUrl("https://test.payumoney.com/mobileapp/payumoney/success.php")
                            .setfUrl("https://test.payumoney.com/mobileapp/payumoney/failure.php")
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
                            .setIsDebug(AppConstants.payu_isdebug)
                            .setKey(response.getString("merchantkey"))
                            .setMerchantId(response.getString("merchantid"));

                    try {


                        paymentParam = builder.build();
                        paymentParam.setMerchantHash(hashResp);
                        if (getActivity()!=null&&paymentParam!=null) {
                            // The hosting activity must be a HomeDeliveryApp; a failed cast or
                            // build is caught below and shown as a toast with the exception text.
                            PayUmoneyFlowManager.startPayUMoneyFlow(paymentParam, (HomeDeliveryApp) getActivity(), R.style.PasserbyPayu, true);
                        }

                    } catch (Exception e) {
                        Toast.makeText(getActivity(),e.toString(),Toast.LENGTH_SHORT).show();
                        e.printStackTrace();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Card orders never show the progress bar, so only the button is restored here.
                placeOrder.setClickable(true);
                placeOrder.setVisibility(View.VISIBLE);
                if (error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    // A 401 clears the stored login, filter and location keys and returns to
                    // LoginActivity; a 404 or 400 shows the server's error, and without a response
                    // the Volley error type picks the alert.
                    if (statusCode == 401) {
                        edit=prefs.edit();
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
                        if (getActivity()!=null) {
                            getActivity().finish();
                            Intent intObj = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intObj);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }

                    else if (statusCode == 404) {
                        if (getActivity() != null) {


                            // The 404 message is taken from the body's "message" field; Yes opens
                            // UserProfileUpdate with a back-stack entry, so Back returns to
                            // checkout, and Cancel only closes the dialog.
                            final NetworkResponse response = error.networkResponse;
                            String jsonError = new String(response.data);
                            String message = alertClass.trimMessage(jsonError, "message");
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Error");
                            builder.setMessage(message);
                            builder.setCancelable(false);
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    alertDialog.cancel();
                                    //show user profile update view
                                    fm = getFragmentManager();

                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.homedeliveryFrame, new UserProfileUpdate());
                                    ft.addToBackStack("UserProfileUpdate");
                                    ft.commit();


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
                    } else if (statusCode == 400) {
                        // The 400 dialog shows the whole response body as its message.
                        final NetworkResponse response = error.networkResponse;
                        String jsonError = new String(response.data);
                        alertClass.trimMessage(jsonError, "message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Error");
                        builder.setMessage(jsonError);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                alertDialog.cancel();


                            }

                        });
                        builder.show();


                    }

                } else {
                    // Without a network response, the Volley error class chooses the alert: no
                    // connection, timeout, server error or network error.
                    if (error instanceof NoConnectionError) {
                        alertClass.noConnection(getActivity());

                    } else if (error instanceof TimeoutError) {
                        alertClass.serverTimeOut(getActivity());
                    } else if (error instanceof ServerError) {
                        alertClass.serverError(getActivity());
                    } else if (error instanceof NetworkError) {
                        alertClass.networkError(getActivity());
                    }

                }
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(getHash);
    }

    /******************************End get hash*******************************************************/
}
