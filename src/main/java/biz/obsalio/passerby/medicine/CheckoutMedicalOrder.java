/*
 * Runs the checkout screen for a medical order. It takes the order JSON and business id from the
 * fragment arguments, fills the address card and a snapshot of cart ids from the local database,
 * and lets the user pick a payment mode and a delivery time, either now or a later date plus a
 * time slot. The slots shown depend on the current clock, through setRadioVisibilyt and
 * getSlotAvialibility. On submit it checks the choices, adds them to the order JSON, and POSTs it
 * with a JWT header. Only when the recorded HTTP status is 200 does it delete the snapshotted cart
 * items and swap in MedicalList.
 */
package biz.obsalio.passerby.medicine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.modelgrocery.AddressEntry;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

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
import utils.NetworkStatus;

/**
 * Fragment whose views are all bound in onCreateView, so every helper below assumes onCreateView
 * has already run.
 */
public class CheckoutMedicalOrder extends Fragment {
    TextView addrType,addrActual,addrLocality,addressEmpty,addressSelect;
    ImageView addrTypeImg;
    Button paymentSelect,Delivery_time_lay,placeOrder;
    Drawable down,up;
    RadioGroup timeofDelivery, paymentModeselection,dayselection;
    SharedPreferences prefs;
    String token;
    /**
     * Order body parsed from the "orderdata" argument; placeOrderNow adds the delivery time,
     * payment and address id to this same object and sends it as the request body.
     */
    JSONObject getOrderData;
    DatabaseHelper db;
    /**
     * Written by parseNetworkResponse on Volley's worker thread before the success listener runs,
     * which then reads it to decide whether the order went through.
     */
    int orderStatus;
    FragmentManager fm;
    FragmentTransaction ft;
    AddressEntry getAddressInfo;
    RadioButton getTimeOfOrder, getNowRadio,tslot1,tslot2,tslot3,tslot4;
    Calendar myCalendar;
    InputMethodManager imm;
    AlertDialog alertDialog;
    /**
     * Menu ids of the cart items captured when the view was created; after a successful order
     * exactly these items are removed from the local cart.
     */
    List<String> dummy_menu_list = null;
    RecyclerView addressList;
    float currentBill;
    String business;
    ScrollView medParent;
    /**
     * Tracks whether the payment-mode group is expanded; the payment button flips it together with
     * the arrow icon and the group's visibility.
     */
    boolean isPaymentShown = false;
    String payment = "";
    SharedPreferences.Editor edit;
    AlertClass alertClass = new AlertClass();
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v  = inflater.inflate(R.layout.checkout_medical_order,container,false);
        db = new DatabaseHelper(getActivity());
            if(getArguments() != null)
            {
                // With no "orderdata" key the default "" fails JSON parsing, the exception is only
                // printed, and getOrderData stays null.
                String orderdata = getArguments().getString("orderdata","");
                business = getArguments().getString("business_id");
                try {
                    getOrderData = new JSONObject(orderdata);
                }
                catch (JSONException jsonEx){
                    jsonEx.printStackTrace();
                }
            }
            medParent = v.findViewById(R.id.medicalParent);
            addrType = v.findViewById(R.id.myaddressType);
            addrActual= v.findViewById(R.id.addressEntry);
            addrLocality = v.findViewById(R.id.locality);
            addrTypeImg = v.findViewById(R.id.addressType);
            myCalendar = Calendar.getInstance();
            // Used to hide the soft keyboard before any panel toggles or the order is submitted.
            imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            db = new DatabaseHelper(getActivity());
            addressEmpty = v.findViewById(R.id.noAddress);
            Delivery_time_lay = v.findViewById(R.id.delivery_time_lay);
            timeofDelivery  = v.findViewById(R.id.time_radio_group);
            getTimeOfOrder = v.findViewById(R.id.getTime);
            getNowRadio = v.findViewById(R.id.gettimenow);
            placeOrder = v.findViewById(R.id.placeMyOrder);
            down = ContextCompat.getDrawable(getActivity(), R.drawable.arrow_drop_down);
            up = ContextCompat.getDrawable(getActivity(), R.drawable.arrow_drop_up);
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            token = prefs.getString("token","");
            addressList = v.findViewById(R.id.addressList);
            paymentModeselection = v.findViewById(R.id.paymentmode);
            dayselection = v.findViewById(R.id.day_select);
            addressList.setHasFixedSize(true);
            addressList.setLayoutManager(new LinearLayoutManager(getActivity()));
            addressSelect = v.findViewById(R.id.addressbutton);
            paymentSelect = v.findViewById(R.id.selectPayment);
            // setCompoundDrawables draws a drawable only within its current bounds, so both arrows
            // get explicit bounds here; both are sized from the up arrow.
            up.setBounds(0,0,up.getIntrinsicWidth(),up.getIntrinsicHeight());
            down.setBounds(0,0,up.getIntrinsicWidth(),up.getIntrinsicHeight());
            tslot1 = v.findViewById(R.id.slot1);
            tslot2 = v.findViewById(R.id.slot2);
            tslot3 = v.findViewById(R.id.slot3);
            tslot4 = v.findViewById(R.id.slot4);


        // Snapshots the cart for this business now, so items added later are not deleted when the
        // order succeeds.
        ArrayList<MenuEntry> Cart_Data = db.getFoodiecart(business,"");
        prepareListToDelete(Cart_Data);

        setDeliveryAddress();

        // Sets the initial slot visibility from the current time of day, on the assumption that
        // delivery is today.
        setRadioVisibilyt();

        //showing the time slot layout in place order layout
        Delivery_time_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the slot group open or closed and swaps the arrow to match its new
                // state.
                if(timeofDelivery.getVisibility() == View.VISIBLE)
                {
                    imm.hideSoftInputFromWindow(getTimeOfOrder.getWindowToken(),0);
                    Delivery_time_lay.setCompoundDrawables(null,null,down,null);
                    timeofDelivery.setVisibility(View.GONE);
                }
                else
                {
                    imm.hideSoftInputFromWindow(getTimeOfOrder.getWindowToken(),0);
                    Delivery_time_lay.setCompoundDrawables(null,null,up,null);
                    timeofDelivery.setVisibility(View.VISIBLE);
                }
            }
        });

        paymentSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPaymentShown)
                {
                    imm.hideSoftInputFromWindow(getTimeOfOrder.getWindowToken(),0);
                   paymentSelect.setCompoundDrawables(null,null,down,null);
                   isPaymentShown = false;
                   paymentModeselection.setVisibility(View.GONE);
                   // Posting defers the scroll until after layout has applied the visibility
                   // change, so fullScroll reaches the new bottom of the content.
                   medParent.post(new Runnable() {
                       @Override
                       public void run() {
                           medParent.fullScroll(ScrollView.FOCUS_DOWN);


                       }
                   });
                }
                else
                {
                    imm.hideSoftInputFromWindow(getTimeOfOrder.getWindowToken(),0);
                    isPaymentShown = true;
                    paymentSelect.setCompoundDrawables(null,null,up,null);
                    paymentModeselection.setVisibility(View.VISIBLE);
                    medParent.post(new Runnable() {
                        @Override
                        public void run() {
                            medParent.fullScroll(ScrollView.FOCUS_DOWN);


                        }
                    });
                }

            }
        });

        // Only the checked transition matters. Choosing "now" unchecks the later option by hand,
        // resets its label, hides and clears the day choice, and recomputes the slots for today.
        getNowRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    getTimeOfOrder.setChecked(false);
                    getTimeOfOrder.setText("Later");
                    dayselection.setVisibility(View.GONE);
                    setRadioVisibilyt();
                    dayselection.clearCheck();

                }
            }
        });

        //if time of order is selected then choose then time slot available

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, like Calendar.MONTH, so the values are stored
                // unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();

            }

        };

        getTimeOfOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on the last chosen date because myCalendar keeps it between
                // openings.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

                    // Both times go through the "HH:mm:ss" pattern, so each Date holds only a time
                    // of day on the same base day and the comparisons below ignore the calendar
                    // date.
                    Date currentTime = dateFormat.parse(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));

                    Date Time1 = dateFormat.parse("22:00:00");
                    Date Time2 = dateFormat.parse("23:59:59");
                    // After 22:00 today is no longer offered. For example, at 22:30:00 the time
                    // falls strictly between 22:00:00 and 23:59:59, so the earliest date is 24
                    // hours from now. At exactly 22:00:00 the strict comparison fails and today
                    // stays allowed.
                    if (getSlotAvialibility(Time1, Time2, currentTime)) {

                        // 24*60*60*1000 = 86,400,000 ms, one day, which fits in an int.
                        datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis() + 24 * 60*60*1000);

                        long now = System.currentTimeMillis() - 1000;

                        // 1000*60*60*24*7 = 604,800,000 ms, seven days, which is still below the
                        // int limit, so the window ends about one week after now minus one second.
                        datePickerDialog.getDatePicker().setMaxDate(now + 1000 * 60 * 60 * 24 * 7);
                        datePickerDialog.show();

                    } else {
                        datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());

                        long now = System.currentTimeMillis() - 1000;
                        datePickerDialog.getDatePicker().setMaxDate(now + 1000 * 60 * 60 * 24 * 7);
                        datePickerDialog.show();
                    }
                }
                catch (ParseException parseEx)
                {
                    parseEx.printStackTrace();
                }


            }
        });




        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(getTimeOfOrder.getWindowToken(),0);


                // Views are looked up through v, the fragment root captured from onCreateView.
                // When a group has nothing checked its id is -1 and findViewById returns null.
                int selectedId = timeofDelivery.getCheckedRadioButtonId();
                RadioButton findSelectedButton = (RadioButton) v.findViewById(selectedId);
                int payId = paymentModeselection.getCheckedRadioButtonId();
                RadioButton findPaymentMode = (RadioButton) v.findViewById(payId);
                int daysId = dayselection.getCheckedRadioButtonId();
                RadioButton findSelectedDay = v.findViewById(daysId);


                String deliveredTime = "";
                String payment = "";


                if(findPaymentMode!=null)
                {
                    payment = findPaymentMode.getText().toString();
                }

                // Payment is checked first, so a missing payment mode is reported even when no
                // delivery time has been chosen.
                if(payment.equals(""))
                {
                    placeOrder.setClickable(true);
                    showAlert("Payment Mode");
                }
                else
                {
                    // For immediate delivery, the label of the "now" radio is sent as the delivery
                    // time.
                    if(getNowRadio.isChecked())
                    {
                        deliveredTime = getNowRadio.getText().toString();
                        // NetworkStatus reports connectivity as a string, and only "true" allows
                        // the request to be sent.
                        String status = NetworkStatus.checkConnection(getActivity());
                        if (status.equals("true")) {

                            placeOrderNow(deliveredTime,payment);
                        } else {
                            placeOrder.setClickable(true);
                            alertClass.noInternetAlert(getActivity());
                        }

                    }
                    else if(getTimeOfOrder.isChecked())
                    {
                        // A later order needs a day choice. The delivery time is built as the slot
                        // label, a space, then the day label, for example "<slot> <day>".
                        if(findSelectedDay!=null)
                        {

                            if(findSelectedDay.isChecked())
                            {
                                deliveredTime = findSelectedButton.getText().toString() + " ";
                                deliveredTime += findSelectedDay.getText().toString();

                            }

                            String status = NetworkStatus.checkConnection(getActivity());
                            if (status.equals("true")) {
                                placeOrderNow(deliveredTime,payment);
                            } else {
                                placeOrder.setClickable(true);
                                alertClass.noInternetAlert(getActivity());
                            }
                        }
                        else
                            {
                                placeOrder.setClickable(true);
                                showAlert("Time Of Delivery");
                            }
                    }
                    else if(!getTimeOfOrder.isChecked() && !getNowRadio.isChecked())
                    {
                        placeOrder.setClickable(true);
                        showAlert("Delivery Time");
                    }
                }

            }
        });

return v;
    }
    /**
     * Adds up quantity times rate over the current cart, both parsed from strings as floats, and
     * puts the total on the order button. For example, 2 × 45.50 plus 1 × 9 gives 100.00, shown as
     * "PLACE ORDER, TOTAL ₹100.00". A non-numeric value would throw NumberFormatException.
     */
    private void isMinMaxBillSatisfied(){
        ArrayList<MenuEntry> Cart_Data = db.getFoodiecart(business,"");

        currentBill = 0;

        for(int i=0;i<Cart_Data.size();i++)
        {
            String quantity =  Cart_Data.get(i).getQuantity();
            String price = Cart_Data.get(i).getMenuRate();

            currentBill = currentBill + Float.parseFloat(quantity)*Float.parseFloat(price);
        }

        placeOrder.setText("PLACE ORDER, TOTAL ₹" + String.format("%.2f",currentBill));
    }
    /**
     * Shows or hides the four slots from the current time of day by checking each window in turn.
     * Before 08:00 all four show; from 08:00 slots 2 to 4; from 12:00 slots 3 and 4; from 16:00 to
     * 22:00 only slot 4; after 22:00 all four. Because the bounds are strict, times such as
     * exactly 00:00:00, 08:00:00 or 22:00:00 match no window and leave the visibility unchanged.
     */
    private void setRadioVisibilyt(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

        Date currentLocalTime = new Date();

        SimpleDateFormat localFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        String localTime = localFormat.format(currentLocalTime);

        try {
            // The formatted local time is parsed back with the same pattern so it sits on the same
            // base day as the window bounds.
            Date currentTimeNow = dateFormat.parse(localTime);

            Date Time1 = dateFormat.parse("00:00:00");
            Date Time2 = dateFormat.parse("07:59:59");
            if (getSlotAvialibility(Time1, Time2,currentTimeNow)) {

                tslot1.setVisibility(View.VISIBLE);
                tslot2.setVisibility(View.VISIBLE);
                tslot3.setVisibility(View.VISIBLE);
                tslot4.setVisibility(View.VISIBLE);
            }
            Time1 = dateFormat.parse("08:00:00");
            Time2 = dateFormat.parse("11:59:59");
            if (getSlotAvialibility(Time1, Time2,currentTimeNow)) {
                tslot1.setVisibility(View.GONE);
                tslot2.setVisibility(View.VISIBLE);
                tslot3.setVisibility(View.VISIBLE);
                tslot4.setVisibility(View.VISIBLE);

            }

            Time1 = dateFormat.parse("12:00:00");
            Time2 = dateFormat.parse("15:59:59");
            if (getSlotAvialibility(Time1, Time2,currentTimeNow)) {
                tslot1.setVisibility(View.GONE);
                tslot2.setVisibility(View.GONE);
                tslot3.setVisibility(View.VISIBLE);
                tslot4.setVisibility(View.VISIBLE);

            }

            Time1 = dateFormat.parse("16:00:00");
            Time2 = dateFormat.parse("19:59:59");
            if (getSlotAvialibility(Time1, Time2,currentTimeNow)) {
                tslot1.setVisibility(View.GONE);
                tslot2.setVisibility(View.GONE);
                tslot3.setVisibility(View.GONE);
                tslot4.setVisibility(View.VISIBLE);

            }

            Time1 = dateFormat.parse("20:00:00");
            Time2 = dateFormat.parse("22:00:00");
            if (getSlotAvialibility(Time1, Time2,currentTimeNow)) {
                tslot1.setVisibility(View.GONE);
                tslot2.setVisibility(View.GONE);
                tslot3.setVisibility(View.GONE);
                tslot4.setVisibility(View.VISIBLE);

            }

            Time1 = dateFormat.parse("22:00:00");
            Time2 = dateFormat.parse("23:59:59");
            if (getSlotAvialibility(Time1, Time2,currentTimeNow)) {

                tslot1.setVisibility(View.VISIBLE);
                tslot2.setVisibility(View.VISIBLE);
                tslot3.setVisibility(View.VISIBLE);
                tslot4.setVisibility(View.VISIBLE);
            }

        } catch (ParseException parseEx) {
            parseEx.printStackTrace();
        }

    }
    /**
     * Both ends are exclusive, so a time equal to either bound counts as outside the window.
     */
    private boolean getSlotAvialibility(Date fromTime, Date toTime, Date currentTime) {

        return fromTime.before(currentTime) && toTime.after(currentTime);
    }
    /**
     * Adds the delivery time, payment and the stored address id to the shared order JSON, then
     * queues an authenticated POST. Its outcome is handled asynchronously by the listeners below.
     */
    private void placeOrderNow(String deliveryTime, String payment){

        try {
            // Keys already present in the JSON are overwritten, so calling this again replaces the
            // earlier choices instead of adding to them.
            getOrderData.put("delivered_time", deliveryTime);
            getOrderData.put("payment", payment);
            getOrderData.put("address", getAddressInfo.getAddressId());
        }catch (JSONException jsonEx){
            jsonEx.printStackTrace();
        }

        JsonObjectRequest placeOrder = new JsonObjectRequest(Request.Method.POST, ApiUrls.PLACE_ORDER_MEDICAL, getOrderData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The status comes from parseNetworkResponse. Any other code that reaches this
                // listener, for example 201, leaves the screen unchanged with no message.
                if(orderStatus==200)
                {

                    db.getFoodiecart(business,"");
                    // The deletions run on a background thread, so the toast and the navigation
                    // below go ahead without waiting for the database.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(dummy_menu_list.size()!=0)
                            {
                                for(int i =0;i<dummy_menu_list.size();i++)
                                    db.deletItem(dummy_menu_list.get(i));
                            }
                        }
                    }).start();
                    Toast.makeText(getActivity(), "Order Placed", Toast.LENGTH_SHORT).show();
                    // Replaces the content of R.id.medicalFrame with a fresh MedicalList, leaving
                    // the checkout screen.
                    fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.medicalFrame,new MedicalList());
                    ft.commit();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The button is made clickable again so the user can retry. getActivity is checked
                // because the fragment may have detached while the request was pending.
                CheckoutMedicalOrder.this.placeOrder.setClickable(true);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Order could not be placed, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                // Volley calls this on its network thread before delivering the result, so the
                // status code is stored before onResponse reads it.
                orderStatus = response.statusCode;

                return super.parseNetworkResponse(response);
            }



            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {

                // The request is authorised with the JWT scheme using the token read from prefs;
                // if no token was stored, the header is just "JWT ".
                Map<String,String> params = new HashMap<String,String>();
                // add headers <key,value>
                params.put("Authorization","JWT "+token);

                return params;

            }
        };

        // Sent through the application-wide Volley queue from AppController.
        AppController.getInstance().addToRequestQueue(placeOrder);
    }
    /**
     * Fills the address card from the address stored in the database and keeps it for
     * placeOrderNow. The icon is chosen by an exact, case-sensitive match on "Home", "Work" or
     * "Other"; any other type keeps the layout's default image.
     */
    private void setDeliveryAddress(){
        getAddressInfo = db.getAddressInfo();
        addrType.setText(getAddressInfo.getAddressType());
        addrLocality.setText(getAddressInfo.getLocalityName());
        addrActual.setText(getAddressInfo.getAddress());
        if(getAddressInfo.getAddressType().equals("Home"))
        {
            addrTypeImg.setImageResource(R.drawable.home_address);
        }
        else if(getAddressInfo.getAddressType().equals("Work"))
        {
            addrTypeImg.setImageResource(R.drawable.work);
        }
        else if(getAddressInfo.getAddressType().equals("Other"))
        {
            addrTypeImg.setImageResource(R.drawable.other);
        }
    }
    /**
     * Shows the picked date on the later radio as dd/MM/yy and reveals the day choice. If the
     * picked date is today, the time-of-day slot filter applies; for any other date all four slots
     * are offered.
     */
    private void updateLabel() {

        SimpleDateFormat currentdf = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        String currentdate = currentdf.format(new Date());


        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.US);
        getTimeOfOrder.setText(sdf.format(myCalendar.getTime()));
        dayselection.setVisibility(View.VISIBLE);

        // The dates are compared as formatted strings, so only day, month and two-digit year
        // count, not the time.
        if (currentdate.equals(sdf.format(myCalendar.getTime()))) {
            setRadioVisibilyt();
        } else {
            tslot1.setVisibility(View.VISIBLE);
            tslot2.setVisibility(View.VISIBLE);
            tslot3.setVisibility(View.VISIBLE);
            tslot4.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds and shows a modal prompt naming the missing choice, for example "Please select
     * Payment Mode before placing order".
     */
    private void showAlert(String data){
        AlertDialog.Builder builder  = new AlertDialog.Builder(getActivity());

        builder.setTitle("Oops.");
        builder.setMessage("Please select "+data+" before placing order");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        builder.show();
    }
    /**
     * Rebuilds dummy_menu_list from scratch on each call, keeping cart order and any duplicate
     * ids.
     */
    private void prepareListToDelete(ArrayList<MenuEntry> data){

        dummy_menu_list = new ArrayList<>();
        for(int i  =0;i<data.size();i++)
        {
            dummy_menu_list.add(data.get(i).getMenu_id());
        }
    }
}
