/*
 * Shows one grocery order. onCreateView reads the order id from the arguments and binds the views,
 * and when NetworkStatus reports a connection it fetches the invoice and the order's discussion
 * messages with Volley. The invoice response fills the shop, address, price breakdown and the
 * confirmed and rejected item lists, and its status and payment mode decide which of cancel, edit
 * and pay are offered. Cancel, edit, pay and tracking each replace this fragment in
 * R.id.groceryFrame, passing ids that only the invoice response sets. A service request posts a
 * message and starts GroceryBroadcast, whose countdown broadcasts say how long to wait before the
 * next one.
 */
package biz.obsalio.passerby.grocery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.GroceryBroadcast;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonadapters.OrderAnnouncementAdapter;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.commonmodel.OrderAnnouncementEntry;
import biz.obsalio.passerby.grocery.groceryadapter.GroceryOrderDetailAdapter;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;

import database.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.DateTimeUtil;
import utils.NetworkStatus;

/**
 * Values read from the invoice are kept in fields so that click handlers run later can use them.
 * These include ids, status, payment mode, the grand total and both phone numbers. Until that
 * response has been parsed, those fields are null.
 */
public class GroceryOrderDetail extends Fragment {

    GroceryOrderDetailAdapter adapter;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private DatabaseHelper db;
    private RecyclerView orderDetail,reject_item_recyler,orderDiscussionList;
    private TextView shop_name,confirm_qty,reject_qty,reject_total,itemsTotal,ordertotal_txt,orderAddress_type,del_Address,callText,items
            ,deliveryBoyName,editOrdertext,serviceText,viewOrderDiscussion,refund_txt,collected_amt_txt,collected_amt;
    /**
     * Holds confirmed items parsed from "item_data". getOrderDetail fills it and adapter shows it.
     * goToEditOrder copies it into the local cache and takes the restaurant id from its first
     * element.
     */
    private ArrayList<MenuEntry> confirm_entries = new ArrayList<>();
    /**
     * Holds rejected items from "rejected_item_data". Only id, name, rate, quantity, status and
     * item total are set on these entries.
     */
    private ArrayList<MenuEntry> reject_entries = new ArrayList<>();
    /**
     * Both are read from "myPrefs" in onCreateView. token goes into every request's Authorization
     * header as "JWT " + token. foodieId is the customer query parameter of the service request.
     */
    private String foodieId,token;
    private SharedPreferences prefs;
    private AssetManager am;
    private SharedPreferences.Editor edit;
    private AlertClass alertClass = new AlertClass();
    /**
     * Comes from the "orderid" argument and is reused by every request and by the screens this
     * fragment opens.
     */
    private String orderId;
    /**
     * grocery_id is set from "business_id" and delivery_boy_id from "delivery_boy_id" in the
     * invoice. They go to DelayPayment and OrderTracking respectively.
     */
    private String grocery_id,delivery_boy_id;
    /**
     * Read from the same "delivery_address_id" key as delivery_addressId, so both hold one value.
     * EditOrderCategoriesTab receives it as "shopAddressId".
     */
    private String shopAddressId;
    /**
     * The service-call dialog. It is null until shopServiceCall first builds it. A successful
     * service response dismisses it, and apiResponseError closes it if it is still showing.
     */
    private Dialog dialog;
    /**
     * Status code of the latest service request. parseNetworkResponse writes it and the success
     * listener reads it.
     */
    private int srviceStatus;
    /**
     * Milliseconds left on the GroceryBroadcast countdown, as last received by updateGUI. It stays
     * 0 until a broadcast arrives.
     */
    private long sectoFinished;
    private ImageView grocery_service_btn,callDeliveryBoy,make_payment,editMyOrder,
            cancel_order,call_shop,msgIcon;
    private String order_status,payment_method,shopId,delivery_addressId,typeAddress,address
            ,deliveryBoy_contact,call_vendor,rewards,current_order_total;
    private Group cancel_order_group,edit_order_group,make_payment_group,reject_group;
    private Button viewGroceryBill;
    private TextView order_track;
    private Group isTrackOrder;
    private ConstraintLayout parent_layout;
    private float orderTotal;
    private AlertDialog alertDialog;
    private BottomSheetDialog bottomSheetDialog;
    private int discussionStatus;
    /**
     * Discussion lines built by getOrderDiscussion. getOrderMessage shows them in the bottom
     * sheet, and their count is written into viewOrderDiscussion.
     */
    private ArrayList<OrderAnnouncementEntry> announceEntries;
    private TextView count;
    private double shopMinbill;
    private OrderAnnouncementAdapter announcementAdapter;
    private BusinessEntry businessentry;
    /**
     * Parses the trimmed server timestamp. Its time zone is set on each discussion response before
     * parsing.
     */
    private SimpleDateFormat indateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The date part of a discussion line, e.g. the pattern "MMM dd, yyyy". It is also stored alone
     * as the entry's time stamp.
     */
    private SimpleDateFormat setNewDateFormat = new SimpleDateFormat("MMM dd, yyyy");
    /**
     * The 12-hour time part of a discussion line with an AM/PM marker, appended after the date.
     */
    private SimpleDateFormat setnewFormat = new SimpleDateFormat("hh:mm a");
    private TextView rewardsValue;
    private float order_items_total,order_new_total;

    TextView coupoun_discount_amt,total_discount_amt,discount_amt,reward_amt,discount_text,
            sgst_amount,cgst_amount,total_tax_amount,tot_delivery_amt,norm_delivery_charge,cgst_delivery_amt,sgst_delivery_amt,std_delivery_amt;
    Group isCoupounDiscount,isrewardsGroup,isdiscountGroup,isDiscountView,sgst_group,cgst_group,tax_display_group,
            normal_delivery,delivery_charges_group,cgst_del_group,sgst_del_group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grocery_order_detail_new,container,false);

        // Callers pass the order id under "orderid". When arguments exist, the host activity is
        // cast to HomeGrocery, so the fragment must be hosted there or the cast throws
        // ClassCastException. Without arguments orderId stays null.
        if (getArguments() != null){
            orderId = getArguments().getString("orderid","");
            ((HomeGrocery)getActivity()).hideOrderTab();
        }

        editMyOrder = view.findViewById(R.id.editOrder);
        db = new DatabaseHelper(getActivity());
        am = getActivity().getAssets();
        announceEntries = new ArrayList<>();
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        order_track = view.findViewById(R.id.track_order);
        parent_layout = view.findViewById(R.id.gro_order_main_lay);
        // Kept hidden until a non-empty invoice response has filled it, so no control acts on ids
        // that are still null.
        parent_layout.setVisibility(View.GONE);
        call_shop = view.findViewById(R.id.callShop);
        make_payment = view.findViewById(R.id.payment_action);
        orderAddress_type = view.findViewById(R.id.orderAddressType);
        deliveryBoyName = view.findViewById(R.id.delivery_boy);
        callDeliveryBoy = view.findViewById(R.id.call_deliveryboy);
        cancel_order = view.findViewById(R.id.cancelOrder);
        editOrdertext = view.findViewById(R.id.editOrderText);
        make_payment_group = view.findViewById(R.id.make_payment_group);
        serviceText = view.findViewById(R.id.servicetext);
        itemsTotal = view.findViewById(R.id.itemTotal);
        msgIcon = view.findViewById(R.id.messageIcon);
        shop_name = view.findViewById(R.id.name);
        callText = view.findViewById(R.id.calltext);
        del_Address = view.findViewById(R.id.deliveryAddress);
        // The discussion list lives inside the bottom sheet's ordernote layout, not in this
        // fragment's view. That is why it is looked up through bottomSheetDialog once
        // setContentView has run.
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(R.layout.ordernote);
        viewOrderDiscussion = view.findViewById(R.id.orderdiscussion);
        cancel_order_group = view.findViewById(R.id.cancel_order_group);
        edit_order_group = view.findViewById(R.id.edit_order_group);
        isTrackOrder = view.findViewById(R.id.trackOrderGroup);
        orderDiscussionList = bottomSheetDialog.findViewById(R.id.orderDiscussionList);
        orderDiscussionList.setHasFixedSize(true);
        orderDiscussionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");
        grocery_service_btn = (ImageView) view.findViewById(R.id.gro_service);
        orderDetail = view.findViewById(R.id.orderDetail);
        orderDetail.setHasFixedSize(true);
        // The animator is dropped, so notifyDataSetChanged redraws the lists without change
        // animations.
        orderDetail.getItemAnimator().setChangeDuration(0);
        orderDetail.setItemAnimator(null);
        orderDetail.setLayoutManager(new LinearLayoutManager(getActivity()));
        ordertotal_txt = view.findViewById(R.id.total_);

        reject_item_recyler = view.findViewById(R.id.rejected_recyler);
        reject_item_recyler.setHasFixedSize(true);
        reject_item_recyler.getItemAnimator().setChangeDuration(0);
        reject_item_recyler.setItemAnimator(null);
        reject_item_recyler.setLayoutManager(new LinearLayoutManager(getActivity()));
        confirm_qty = view.findViewById(R.id.confirm_qty);
        collected_amt= view.findViewById(R.id.collected_amt);
        refund_txt = view.findViewById(R.id.refund_text);
        reject_qty = view.findViewById(R.id.reject_qty);
        reject_total = view.findViewById(R.id.reject_total);
        reject_group = view.findViewById(R.id.reject_group);
        collected_amt_txt = view.findViewById(R.id.collected_amt_txt);
        isrewardsGroup = view.findViewById(R.id.rewards_group);
        isdiscountGroup = view.findViewById(R.id.discount_group);
        isDiscountView = view.findViewById(R.id.discount_display);
        reward_amt = view.findViewById(R.id.reward_amount);
        discount_amt = view.findViewById(R.id.discount_amount);
        discount_text = view.findViewById(R.id.discount_text);
        total_discount_amt = view.findViewById(R.id.total_discount_amount);
        isCoupounDiscount = view.findViewById(R.id.is_coupoun_discount);

        sgst_group = view.findViewById(R.id.sgst_tax);
        cgst_group = view.findViewById(R.id.cgst_tax);
        tax_display_group = view.findViewById(R.id.tax_display);
        cgst_amount = view.findViewById(R.id.cgst_amount);
        sgst_amount = view.findViewById(R.id.sgst_amount);
        total_tax_amount = view.findViewById(R.id.total_tax_amount);
        tot_delivery_amt = view.findViewById(R.id.tot_delivery_amt);
        delivery_charges_group = view.findViewById(R.id.delivery_charge_group);
        normal_delivery = view.findViewById(R.id.normal_delivery_charge);
        norm_delivery_charge = view.findViewById(R.id.norm_del_charge);
        cgst_delivery_amt = view.findViewById(R.id.cgst_del_charge);
        cgst_del_group = view.findViewById(R.id.cgst_delivery_charge);
        sgst_del_group = view.findViewById(R.id.sgst_delivery_charge);
        sgst_delivery_amt = view.findViewById(R.id.std_delivery_amt);
        coupoun_discount_amt = view.findViewById(R.id.coupoun_discount_amt);
        // NetworkStatus answers with text, so only the exact string "true" counts as connected.
        // Otherwise nothing is fetched and the layout stays hidden.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            // The lists are fields of the fragment instance, so a second onCreateView on the same
            // instance would append new items to old ones. Clearing them first keeps each fetch's
            // items to that fetch alone.
            if (!confirm_entries.isEmpty() || !reject_entries.isEmpty()){
                confirm_entries.clear();
                reject_entries.clear();
            }
            // The invoice and discussion requests are queued independently, and either may answer
            // first. Neither depends on the other.
            getOrderDetail(orderId);
            getOrderDiscussion(orderId);
        }else {
            if (getActivity() != null){
                alertClass.noInternetAlert(getActivity());
            }
        }

        // This manager is used later by the cancel response's posted transaction and by
        // goToEditOrder, which do not fetch it again.
        fm = getFragmentManager();

        // The count label and the message icon open the same bottom sheet.
        viewOrderDiscussion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderMessage();
            }
        });

        msgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderMessage();
            }
        });

        make_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePayment();
            }
        });

        //calling shop
        call_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callShop();
            }
        });
        callText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callShop();
            }
        });

        //service from shop
        serviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopServiceCall();
            }
        });

        //opening service call dialog
        grocery_service_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopServiceCall();
            }
        });
        editMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToEditOrder();
            }
        });
        editOrdertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToEditOrder();
            }
        });
        // Cancelling happens only after the user confirms with "Yes". "No" just closes the dialog.
        cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Confirmation");
                builder.setMessage("Do you really want to cancel order ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cancelOrder(orderId);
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
        });
        order_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToOrderTracking();
            }
        });
        deliveryBoyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToOrderTracking();
            }
        });

        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        // deliveryBoy_contact is only set when the order is "Dispatched" with a non-empty delivery
        // boy name.
        callDeliveryBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (getActivity() != null){
                   AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                   builder.setTitle("Call Confirmation");
                   builder.setMessage("Do you really want to call Delivery Boy ?");
                   builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialogInterface, int i) {
                           if (getActivity() != null){
                               Intent callIntent = new Intent();
                               callIntent.setAction(Intent.ACTION_DIAL);
                               callIntent.setData(Uri.parse("tel:" + deliveryBoy_contact));
                               getActivity().startActivity(callIntent);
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
            }
        });
        return view;
    }

    /**
     * Opens DelayPayment for the order, passing the grand total string from the invoice and the
     * shop name as shown. Before that, the order's delivery address is passed to
     * db.makeMapAddressPrimary.
     */
    private void makePayment() {
       if (getActivity() != null){
           db.makeMapAddressPrimary(delivery_addressId);
           Bundle bundle = new Bundle();
           DelayPayment delayPayment = new DelayPayment();
           bundle.putString("order_id",orderId);
           bundle.putString("business",grocery_id);
           bundle.putString("current_bill",current_order_total);
           bundle.putString("businessName",shop_name.getText().toString());
           delayPayment.setArguments(bundle);
           fm = getFragmentManager();
           ft = fm.beginTransaction();
           // The transaction is committed without addToBackStack, so Back does not return to this
           // fragment.
           ft.replace(R.id.groceryFrame,delayPayment);
           ft.commit();
       }
    }

    /**
     * Opens OrderTracking with the shop, delivery address, delivery boy and order ids from the
     * invoice, and with isHomeDelivery set to false.
     */
    private void goToOrderTracking() {
        if (getActivity() != null){
            OrderTracking orderTracking = new OrderTracking();
            Bundle bundle = new Bundle();
            bundle.putString("shop_id",shopId);
            bundle.putString("delivery_address_id",delivery_addressId);
            bundle.putString("delivery_boy_id",delivery_boy_id);
            bundle.putString("order_id",orderId);
            bundle.putBoolean("isHomeDelivery",false);
            orderTracking.setArguments(bundle);
            fm = getFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.groceryFrame,orderTracking);
            ft.commit();
        }
    }

    /**
     * POSTs the order id to the cancel endpoint. Success is handled in parseNetworkResponse below,
     * and failures are handled in the error listener.
     */
    private void cancelOrder(String orderId) {

        JSONObject cancelOrder = new JSONObject();
        try {
            cancelOrder.put("order_id",orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest cancelGroceryOrder = new JsonObjectRequest(Request.Method.POST, ApiUrls.GROCERY_ORDER_CANCEL, cancelOrder, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A response with status 401 logs the user out. Any other status that came with a
                // response shows nothing, because the type checks below only run when no response
                // arrived.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401){
                        // Clears the login token, user id and names, together with the saved
                        // search, filter and location settings. The next screen then starts signed
                        // out.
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

                        if (getActivity() != null){
                            // finish() only schedules the close, so getActivity() is still usable
                            // for the Intent and the transition on the next lines.
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(),LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }

                    }
                }else if (error instanceof NoConnectionError) {
                    if (getActivity() != null){
                        alertClass.noConnection(getActivity());
                    }
                } else if (error instanceof TimeoutError) {
                    if (getActivity() != null){
                        alertClass.serverTimeOut(getActivity());
                    }
                } else if (error instanceof ServerError) {
                    if (getActivity() != null){
                        alertClass.serverError(getActivity());
                    }
                } else if (error instanceof NetworkError) {
                    if (getActivity() != null){
                        alertClass.networkError(getActivity());
                    }
                }

            }
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                // The cancel listener's onResponse is empty, so a 200 from the server decides the
                // move back to MyGroceryOrders here. This runs on Volley's worker thread, so the
                // transaction is posted to the main thread; it allows state loss, as the answer may
                // come after the activity has saved its state or been destroyed. Any other status
                // leaves the user on this screen.
                if (response.statusCode == 200){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ft = fm.beginTransaction();
                            ft.replace(R.id.groceryFrame,new MyGroceryOrders());
                            ft.commitAllowingStateLoss();
                        }
                    });
                }

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT "+token);
                return headers;
            }
        };
        // Volley delivers both listeners on the main thread. parseNetworkResponse runs earlier, on
        // a worker thread.
        AppController.getInstance().addToRequestQueue(cancelGroceryOrder);
    }

    /**
     * Copies the confirmed items into the local cache under the order's delivery address and opens
     * EditOrderCategoriesTab for the shop and order.
     */
    private void goToEditOrder() {
        if (getActivity() != null) {
            db.makeMapAddressPrimary(delivery_addressId);
            // At least one confirmed item is needed, because get(0) throws on an empty list. That
            // item's restaurant id selects the cache to clear before the copy.
            db.removeCurrentCache(confirm_entries.get(0).getMrestid());
            db.add_items_in_cache(confirm_entries,delivery_addressId);
            // Uses the fm captured in onCreateView. As elsewhere, no back stack entry is added.
            ft = fm.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("shopId",grocery_id);
            bundle.putString("shopAddressId",shopAddressId);
            bundle.putString("orderId",orderId);
            EditOrderCategoriesTab editOrder = new EditOrderCategoriesTab();
            editOrder.setArguments(bundle);
            ft.replace(R.id.groceryFrame,editOrder);
            ft.commit();
        }
    }

    /**
     * The bottom sheet opens only when discussion lines have been loaded. Otherwise a toast says
     * there are none.
     */
    private void getOrderMessage() {

        if (announceEntries.size() > 0){
            bottomSheetDialog.show();
            // A new adapter is built over the same list on each open, so any lines added since the
            // last open are shown.
            announcementAdapter = new OrderAnnouncementAdapter(announceEntries,getActivity());
            orderDiscussionList.setAdapter(announcementAdapter);
            announcementAdapter.notifyDataSetChanged();
        }else {
            Toast.makeText(getActivity(), "No Order discussion", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only one service request is allowed while the GroceryBroadcast countdown runs.
     * HomeGrocery.isMyServiceRunning decides which branch is taken.
     */
    private void shopServiceCall(){

        if (getActivity() != null){
            if (!((HomeGrocery)getActivity()).isMyServiceRunning(GroceryBroadcast.class)){
                dialog = new Dialog(getActivity());
                // The transparent window background lets the layout draw its own shape. After
                // show(), the width is set to match the parent and the height to wrap the content.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                dialog.setContentView(R.layout.service_dialog);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The shared service_dialog layout offers three options. Here only the bill icon
                // is kept, given the attention image and the "Attention" label, and the other
                // icons and texts are hidden.
                ImageView waterIcon = dialog.findViewById(R.id.water);
                ImageView billIcon = dialog.findViewById(R.id.bill);
                ImageView callIcon = dialog.findViewById(R.id.attention);
                billIcon.setImageResource(R.drawable.attention);
                callIcon.setVisibility(View.GONE);
                waterIcon.setVisibility(View.GONE);
                TextView waterCall = dialog.findViewById(R.id.billtext);
                TextView billPayment = dialog.findViewById(R.id.textView41);
                TextView houseKeeping = dialog.findViewById(R.id.textView38);
                billPayment.setVisibility(View.GONE);
                houseKeeping.setVisibility(View.GONE);

                waterCall.setText("Attention");
                billIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the fixed message "Attention Required". A 200 answer closes this
                        // dialog in getService.
                        getService("Attention Required");
                    }
                });
            }else {
                // Shows the remaining wait from the last countdown broadcast. If none has arrived
                // yet, sectoFinished is 0 and the text reads "0:00 minutes".
                String remTime = millisecondsToTime(sectoFinished);
                Toast.makeText(getActivity(), "Next Service Call after "+remTime, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Asks for confirmation, then opens the dialer with the vendor phone taken from the invoice's
     * "vender_phone".
     */
    private void callShop() {
        if (getActivity() != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Call Confirmation");
            builder.setMessage("Do you really want to call ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (getActivity() != null){
                        Intent callIntent = new Intent();
                        callIntent.setAction(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + call_vendor));
                        getActivity().startActivity(callIntent);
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
    }

    /**
     * Loads the order's discussion messages into announceEntries and writes their count into
     * viewOrderDiscussion.
     */
    private void getOrderDiscussion(String orderId) {
        String url = ApiUrls.ORDER_DISCUSSION_GROCERY + "?order_id=" + orderId;
        JsonArrayRequest getDiscussion = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (response != null){
                    if (response.length() > 0){
                        // The format parses in the zone with ID "IST". The formats that rebuild
                        // the text keep the device default zone.
                        indateFormat.setTimeZone(TimeZone.getTimeZone("IST"));
                        try {
                            // Each element needs "discussion" and "time_stamp". getTrimmedDate's
                            // output must match "yyyy-MM-dd HH:mm:ss", or parse throws
                            // ParseException.
                            for (int i=0;i<response.length();i++){
                                OrderAnnouncementEntry entry = new OrderAnnouncementEntry();
                                JSONObject object = response.getJSONObject(i);
                                String discussion = object.getString("discussion");
                                String time_stamp = object.getString("time_stamp");
                                DateTimeUtil dateTimeUtil = new DateTimeUtil();
                                String output = dateTimeUtil.getTrimmedDate(time_stamp);
                                Date utcDate = indateFormat.parse(output);
                                // The resulting line looks like "MMM dd, yyyy hh:mm a |
                                // discussion" filled with the parsed values.
                                String setDate = setNewDateFormat.format(utcDate) + " " + setnewFormat.format(utcDate);
                                String announceTxt = setDate +" | "+ discussion;
                                entry.setTimeStamp(setNewDateFormat.format(utcDate));
                                entry.setMessage(announceTxt);
                                announceEntries.add(entry);
                            }
                            // This is only reached when the whole loop succeeds. After a
                            // JSONException or ParseException, the lines added so far stay in the
                            // list but the count label is left unchanged.
                            viewOrderDiscussion.setText("("+announceEntries.size()+")");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // An empty array shows "(0)". A null response leaves the label as it was.
                        viewOrderDiscussion.setText("(0)");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseError(error);

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                headers.put("Authorization","JWT "+token);
                return headers;
            }


            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                // Records the status on Volley's worker thread.
                discussionStatus = response.statusCode;

                return super.parseNetworkResponse(response);
            }
        };
        AppController.getInstance().addToRequestQueue(getDiscussion);
    }

    /**
     * POSTs the service message with the order id. On a 200 it starts the GroceryBroadcast
     * countdown that shopServiceCall checks.
     */
    private void getService(String customerNote) {
        JSONObject order = new JSONObject();
        try {
            order.put("message", customerNote);
            order.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The customer id travels as a query parameter, while the message and order id go in the
        // JSON body.
        String url = ApiUrls.GROCERY_REQUEST_SERVICE + "?customer" + "=" +foodieId;
        JsonObjectRequest callWaiter = new JsonObjectRequest(Request.Method.POST,url, order, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // srviceStatus is written in parseNetworkResponse below, which Volley runs before
                // it hands the parsed body to this listener, so here it holds this response's
                // status code. Only a 200 closes the service dialog, starts the GroceryBroadcast
                // countdown and shows the confirmation, and only while the fragment is attached.
                if (srviceStatus == 200 && getActivity() != null) {
                    dialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    getActivity().startService(new Intent(getActivity(), GroceryBroadcast.class));
                    builder.setMessage("Service request sent.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            alertDialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseError(error);

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                headers.put("Authorization","JWT "+token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                // Written before the listener runs for the same response, which is how the
                // listener can check the status.
                srviceStatus = response.statusCode;

                return super.parseNetworkResponse(response);
            }
        };
        AppController.getInstance().addToRequestQueue(callWaiter);

    }

    /**
     * Fetches the invoice and fills every order view from it. Afterwards it decides which actions
     * are offered and reveals the layout.
     */
    private void getOrderDetail(String orderId) {

        String url = ApiUrls.GET_INVOICE + "?order_id="+orderId;

        JsonObjectRequest groceryDetail = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A fragment that has left its activity (the screen closed or turned) ignores the
                // answer.
                if (response != null && getActivity() != null){
                    if (response.length() > 0){
                        // An empty JSON object leaves the layout hidden.
                        order_items_total = 0;

                        try {
                            String status = response.getString("order_status");
                            // Tracking is offered only for "Dispatched". The delivery boy's name
                            // and call button appear only when the name is non-empty.
                            if (status.equals("Dispatched")){

                                String delivery_boy_name = response.getString("delivery_boy_name");

                                if (delivery_boy_name != null){

                                    if (!delivery_boy_name.equals("")){
                                        deliveryBoyName.setText(delivery_boy_name);
                                        deliveryBoy_contact = response.getString("delivery_boy_phone");
                                        deliveryBoyName.setVisibility(View.VISIBLE);
                                        callDeliveryBoy.setVisibility(View.VISIBLE);
                                    }else {
                                        deliveryBoyName.setVisibility(View.GONE);
                                        callDeliveryBoy.setVisibility(View.GONE);
                                    }
                                }else {
                                    deliveryBoyName.setVisibility(View.GONE);
                                    callDeliveryBoy.setVisibility(View.GONE);
                                }
                                isTrackOrder.setVisibility(View.VISIBLE);
                            }else {
                                isTrackOrder.setVisibility(View.GONE);
                            }

                            // Each getString throws JSONException when its key is missing. The
                            // catch below then stops parsing, and the fields after that key stay
                            // unset.
                            shop_name.setText(response.getString("grocery_name"));
                            call_vendor = response.getString("vender_phone");
                            orderAddress_type.setText(response.getString("type_of_address"));
                            del_Address.setText(response.getString("customer_address"));
                            confirm_qty.setText(response.getString("quantity"));
                            shopId = response.getString("business_id");
                            delivery_addressId = response.getString("delivery_address_id");
                            // Money texts are the rupee_symbol string resource followed by the
                            // server's text unchanged, so a "sub_total" of "120.00" shows the
                            // symbol plus "120.00".
                            itemsTotal.setText(getResources().getString(R.string.rupee_symbol)+response.getString("sub_total"));
                            rewards = response.getString("reward");
                            ordertotal_txt.setText(getResources().getString(R.string.rupee_symbol)+response.getString("grand_total"));
                            // The grand total is kept as the server's string and handed unchanged
                            // to DelayPayment as "current_bill".
                            current_order_total = response.getString("grand_total");
                            collected_amt.setText(getResources().getString(R.string.rupee_symbol)+response.getString("card_transaction_amount"));
                            refund_txt.setText(getResources().getString(R.string.rupee_symbol)+response.getString("refund_amount"));
                            reject_qty.setText(response.getString("total_rejected_quantity"));
                            reject_total.setText(getResources().getString(R.string.rupee_symbol)+response.getString("rejected_total"));

                            delivery_boy_id = response.getString("delivery_boy_id");
                            // These fields must hold numeric strings, because Float.parseFloat
                            // throws NumberFormatException on anything else, including an empty
                            // string.
                            float normal_delivery_amt = Float.parseFloat(response.getString("delivery_charge_without_tax"));
                            float sgst__delivery_amt = Float.parseFloat(response.getString("delivery_charge_SGST"));
                            float cgst__delivery_amt = Float.parseFloat(response.getString("delivery_charge_CGST"));
                            float total_del_charges = Float.parseFloat(response.getString("delivery_charges_with_total"));
                            float coupon_discount = Float.parseFloat(response.getString("coupon_discount"));
                            float total_item_sgst= Float.parseFloat(response.getString("total_sgst"));
                            float total_item_cgst= Float.parseFloat(response.getString("total_cgst"));
                            float total_item_tax= Float.parseFloat(response.getString("total_item_tax"));
                            double total_item_discount= response.getDouble("total_item_discount");

                            // Each breakdown group is only ever made visible here and never
                            // hidden, so zero amounts keep the layout's own visibility. A coupon
                            // of 25.5 shows "-", the symbol, then "25.5", since String.valueOf
                            // drops no digits.
                            if (coupon_discount > 0.0f){
                                isCoupounDiscount.setVisibility(View.VISIBLE);
                                coupoun_discount_amt.setText("-"+getResources().getString(R.string.rupee_symbol)+String.valueOf(coupon_discount));
                            }

                            if (total_item_discount > 0.0){
                                discount_amt.setText("-"+getResources().getString(R.string.rupee_symbol)+String.valueOf(total_item_discount));
                                isdiscountGroup.setVisibility(View.VISIBLE);
                            }

                            // The tax lines use two decimals, so 9.0 shows "+ ", the symbol, then
                            // "9.00". The total tax text is the same in both branches, so either
                            // one sets it.
                            if (total_item_sgst > 0.0){
                                sgst_amount.setText("+ "+getResources().getString(R.string.rupee_symbol)+String.format("%.2f",total_item_sgst));
                                total_tax_amount.setText(getResources().getString(R.string.rupee_symbol)+String.format("%.2f",total_item_tax));
                                sgst_group.setVisibility(View.VISIBLE);
                                tax_display_group.setVisibility(View.VISIBLE);
                            }

                            if (total_item_cgst > 0.0f){
                                cgst_amount.setText("+ "+getResources().getString(R.string.rupee_symbol)+String.format("%.2f",total_item_cgst));
                                total_tax_amount.setText(getResources().getString(R.string.rupee_symbol)+String.format("%.2f",total_item_tax));
                                cgst_group.setVisibility(View.VISIBLE);
                                tax_display_group.setVisibility(View.VISIBLE);

                            }

                            // The delivery total is written by whichever of the three delivery
                            // branches runs. With every part at 0, the delivery group keeps its
                            // layout visibility.
                            if (normal_delivery_amt > 0.0){

                                normal_delivery.setVisibility(View.VISIBLE);
                                norm_delivery_charge.setText(getResources().getString(R.string.rupee_symbol)+String.format("%.2f",normal_delivery_amt));
                                tot_delivery_amt.setText(getResources().getString(R.string.rupee_symbol)+String.format("%.2f",total_del_charges));
                                delivery_charges_group.setVisibility(View.VISIBLE);

                            }

                            if (sgst__delivery_amt > 0.0){
                                sgst_del_group.setVisibility(View.VISIBLE);
                                sgst_delivery_amt.setText(getResources().getString(R.string.rupee_symbol)+String.format("%.2f",sgst__delivery_amt));
                                tot_delivery_amt.setText(getResources().getString(R.string.rupee_symbol)+String.format("%.2f",total_del_charges));
                                delivery_charges_group.setVisibility(View.VISIBLE);
                            }

                            if (cgst__delivery_amt > 0.0){
                                cgst_del_group.setVisibility(View.VISIBLE);
                                cgst_delivery_amt.setText(getResources().getString(R.string.rupee_symbol)+String.format("%.2f",cgst__delivery_amt));
                                tot_delivery_amt.setText(getResources().getString(R.string.rupee_symbol)+String.format("%.2f",total_del_charges));
                                delivery_charges_group.setVisibility(View.VISIBLE);
                            }

                            // Status and payment mode drive the action buttons and the service
                            // button after parsing.
                            order_status = response.getString("order_status");
                            payment_method = response.getString("payment_mode");
                            collected_amt_txt.setText("Collected Amount(via "+payment_method+")");
                            // grocery_id and shopAddressId come from the same keys as shopId and
                            // delivery_addressId, so each pair holds one value.
                            shopAddressId= response.getString("delivery_address_id");
                            grocery_id = response.getString("business_id");
                            JSONArray groceryItems = response.getJSONArray("item_data");
                            // Each element of "item_data" becomes a MenuEntry in confirm_entries.
                            // All eleven keys must be present, or parsing stops at that item.
                            for (int i=0;i<groceryItems.length();i++){
                                JSONObject object = groceryItems.getJSONObject(i);
                                MenuEntry menuEntry = new MenuEntry();
                                menuEntry.setMenu_id(object.getString("item_id"));
                                menuEntry.setMenuName(object.getString("item_name"));
                                menuEntry.setQuantity(object.getString("item_quantity"));
                                menuEntry.setItem_status(object.getString("item_status"));
                                menuEntry.setMenudescription(object.getString("item_description"));
                                menuEntry.setGeneric_image_url(object.getString("item_generic_image_url"));
                                menuEntry.setImage_url(object.getString("item_image_url"));
                                menuEntry.setMrestid(object.getString("restaurant_id"));
                                menuEntry.setItem_total_wdtax(object.getString("item_total"));
                                menuEntry.setItem_discount(object.getString("discounted_rate"));
                                menuEntry.setMenuRate(object.getString("item_rate"));
                                confirm_entries.add(menuEntry);
                            }

                            // Rejected items carry fewer fields. Their list is shown only when it
                            // is non-empty.
                            JSONArray rejectedItems = response.getJSONArray("rejected_item_data");
                            for (int i=0;i<rejectedItems.length();i++){
                                JSONObject object = rejectedItems.getJSONObject(i);
                                MenuEntry menuEntry = new MenuEntry();
                                menuEntry.setMenu_id(object.getString("item_id"));
                                menuEntry.setMenuName(object.getString("item_name"));
                                menuEntry.setMenuRate(object.getString("item_rate"));
                                menuEntry.setQuantity(object.getString("item_quantity"));
                                menuEntry.setItem_status(object.getString("item_status"));
                                menuEntry.setItem_total_wdtax(object.getString("item_total"));
                                reject_entries.add(menuEntry);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Adapters are built even when a JSONException stopped parsing, so the
                        // lists show whatever items were read before it. Status, payment mode and
                        // rewards then may not be read, so they are compared null-safely below.
                        adapter = new GroceryOrderDetailAdapter(getActivity().getApplicationContext(),confirm_entries);
                        orderDetail.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // The rejected section and its adapter are set up only when at least one
                        // rejected item was parsed. The adapter is called with setBlackBg(true).
                        if (!reject_entries.isEmpty()){
                            reject_group.setVisibility(View.VISIBLE);
                            reject_adapter = new GroceryOrderDetailAdapter(getActivity().getApplicationContext(),reject_entries);
                            reject_item_recyler.setAdapter(reject_adapter);
                            reject_adapter.setBlackBg(true);
                            reject_adapter.notifyDataSetChanged();
                        }

                        // Action buttons depend on status and payment mode, matched exactly and
                        // case-sensitively. "Unsettled" with "Cash" allows cancel and edit.
                        // "Unsettled" or "DelayConfirm" with "Pay Later" allows cancel and pay.
                        // Any other pair, or a status or mode not read, hides all three.
                        if ("Unsettled".equals(order_status) && "Cash".equals(payment_method)){
                            cancel_order_group.setVisibility(View.VISIBLE);
                            edit_order_group.setVisibility(View.VISIBLE);
                            make_payment_group.setVisibility(View.GONE);
                        }else if (("Unsettled".equals(order_status) || "DelayConfirm".equals(order_status)) && "Pay Later".equals(payment_method)){
                            cancel_order_group.setVisibility(View.VISIBLE);
                            edit_order_group.setVisibility(View.GONE);
                            make_payment_group.setVisibility(View.VISIBLE);
                        }else {
                            cancel_order_group.setVisibility(View.GONE);
                            edit_order_group.setVisibility(View.GONE);
                            make_payment_group.setVisibility(View.GONE);

                        }
                        // The rewards group is always shown. A value of exactly "0.00" is written
                        // as "-₹ 0.0", and any other text is appended after "-₹".
                        if ("0.00".equals(rewards)){
                            isrewardsGroup.setVisibility(View.VISIBLE);
                            reward_amt.setText("-₹ 0.0");
                        }else {
                            isrewardsGroup.setVisibility(View.VISIBLE);
                            reward_amt.setText("-₹"+rewards);
                        }

                        // The service button and its text are offered only while the order is
                        // "Unsettled".
                        if ("Unsettled".equals(order_status)){
                            grocery_service_btn.setVisibility(View.VISIBLE);
                            serviceText.setVisibility(View.VISIBLE);
                        }else {
                            grocery_service_btn.setVisibility(View.GONE);
                            serviceText.setVisibility(View.GONE);
                        }
                        // Only now is the filled layout shown, after all visibility decisions are
                        // made.
                        parent_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseError(error);

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                headers.put("Authorization","JWT "+token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(groceryDetail);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Receives the countdown broadcasts and passes each one to updateGUI. It is registered in
     * onResume.
     */
    private BroadcastReceiver Gro_broadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            updateGUI(intent);
        }
    };

    /**
     * Unregistering happens in onPause, onStop and onDestroyView. A receiver that is no longer
     * registered makes unregisterReceiver throw IllegalArgumentException, which the empty catch
     * ignores, so the repeated calls end quietly.
     */
    @Override
    public void onStop() {
        try {
            if (getActivity() != null){
                getActivity().unregisterReceiver(Gro_broadcastReceiver);
            }
        } catch (Exception e) {
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (getActivity() != null){
                getActivity().unregisterReceiver(Gro_broadcastReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Listens for the action "biz.obsalio.passerby.grocery_countdown_br" while resumed, so
     * sectoFinished only updates while this screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null){
            getActivity().registerReceiver(Gro_broadcastReceiver,new IntentFilter(
                    "biz.obsalio.passerby.grocery_countdown_br"
            ));
        }

    }

    /**
     * Stores the countdown value when the intent has extras. If "countdown_time" is absent,
     * getLongExtra gives 0.
     */
    private void updateGUI(Intent intent) {
        if (intent.getExtras() != null) {
            long millisUntilFinished = intent.getLongExtra("countdown_time", 0);
            sectoFinished = millisUntilFinished;
        }
    }

    /**
     * Turns milliseconds into "minutes:seconds minutes". For example, 125000 gives 125 seconds, 2
     * minutes and a remainder of 5, so the result is "2:05 minutes".
     */
    private String millisecondsToTime(long milliseconds) {
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        String min = Long.toString(seconds % 60);
        String zero;
        // seconds % 60 has at most two digits, so a one-digit value gets a leading zero and
        // substring(0, 2) returns the text unchanged.
        zero = min.length() < 2 ? "0" + min : min.substring(0, 2);

        return minutes + ":" + zero + " minutes";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (getActivity() != null){
                getActivity().unregisterReceiver(Gro_broadcastReceiver);
            }
        } catch (Exception e) {
        }

    }

    /**
     * The adapter for rejected items. It is set only when getOrderDetail parses at least one
     * rejected item.
     */
    GroceryOrderDetailAdapter reject_adapter;

    /**
     * Shared error handling for the invoice, discussion and service requests. A 401 logs the user
     * out, and a 500 or a failure without a response closes any open service dialog before showing
     * an alert.
     */
    private void apiResponseError(VolleyError error) {
        if (error.networkResponse != null) {
            // Clears the same saved keys as the cancel handler, then finishes the activity and
            // opens LoginActivity.
            if (error.networkResponse.statusCode == 401){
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

                if (getActivity() != null){
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

            }else if (error.networkResponse.statusCode == 500){
                if (getActivity() != null){
                    // The service dialog is closed first, so the alert is not left behind it and a
                    // failed request leaves no dialog open.
                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    alertClass.serverError(getActivity());
                }
            }
        }else if (error instanceof NoConnectionError) {
            if (getActivity() != null){
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                alertClass.noConnection(getActivity());
            }
        } else if (error instanceof TimeoutError) {
            if (getActivity() != null){
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                alertClass.serverTimeOut(getActivity());
            }
        } else if (error instanceof ServerError) {
            if (getActivity() != null){
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                alertClass.serverError(getActivity());
            }
        } else if (error instanceof NetworkError) {
            if (getActivity() != null){
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                alertClass.networkError(getActivity());
            }
        }

    }
}
