/*
 * Displays the bill of one home-delivery order and lets the user act on it. onCreateView binds the
 * views and reads the session token from shared preferences. When the connection check passes, it
 * issues one authorised GET whose listener fills the labels, the charge rows and two item lists,
 * then reveals the layout. The call, tracking, edit and cancel handlers later read the ids, phone
 * numbers, status and payment mode stored from that response. Edit and tracking replace the
 * content of the homedeliveryFrame container, and a cancel answered with 200 replaces it with the
 * order list.
 */
package biz.obsalio.passerby.homedelivery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonadapters.OrderAnnouncementAdapter;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.commonmodel.OrderAnnouncementEntry;
import biz.obsalio.passerby.grocery.OrderTracking;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ApiUrls;
import utils.NetworkStatus;

/**
 * Shows one home-delivery order as returned by the order bill endpoint: the order's items, its
 * rejected items, charges and taxes, and the call, track, edit, cancel and service actions. The
 * content stays hidden until the first successful response has been applied. The service request,
 * its dialog and countdown, and the order, session and dialog fields they use are
 * ViewHomeDeliveryOrder's.
 */
public class HomeDeliveryOrderDetail extends ViewHomeDeliveryOrder {
    /**
     * Holds the transaction most recently begun for a navigation. Each navigation path assigns a
     * new one before committing, so no state is carried between uses.
     */
    private FragmentTransaction ft;
    /**
     * Assigned in onCreateView and again in goToOrderTracking. The runnable posted after a
     * successful cancel also uses it to swap in the order list.
     */
    private FragmentManager fm;
    private ImageView cancel_order;
    private TextView serviceText;
    private AssetManager am;
    private TextView itemsTotal,count,items;
    private ImageView grocery_service_btn;
    private TextView shop_name,order_track,callText;
    private ImageView call_shop,callDeliveryBoy,editMyOrder,msgIcon;
    private TextView ordertotal_txt,orderAddress_type,del_Address,
    editOrdertext,deliveryBoyName,viewOrderDiscussion;
    private RecyclerView orderDetail;
    private Group editOrder,isTrackOrder;
    /**
     * Items from the response's item_data array. They feed the main list adapter and are copied
     * into the local cache when the user edits the order.
     */
    private ArrayList<MenuEntry> confirm_entries = new ArrayList<>();
    /**
     * Rebuilt on every detail response rather than updated, so the list always shows the current
     * contents of confirm_entries.
     */
    GroceryOrderDetailAdapter adapter;
    private TextView reject_qty,reject_total,confirm_qty,collected_amt,
    collected_amt_txt;
    private Group reject_group;
    /**
     * Created only when the response has at least one rejected item; until then it stays null.
     */
    GroceryOrderDetailAdapter reject_adapter;
    private RecyclerView reject_item_recyler,orderDiscussionList;
    private BottomSheetDialog bottomSheetDialog;
    private TextView refund_txt,rewardsValue;
    Group isrewardsGroup,isdiscountGroup,isDiscountView;
    TextView reward_amt,discount_amt,discount_text;
    /**
     * Filled by the detail response and null until it arrives. Two pairs hold the same values:
     * shopAddressId duplicates delivery_addressId, and grocery_id duplicates shopId. call_vendor
     * and deliveryBoy_contact become the numbers passed to the dialer.
     */
    private String shopId,rewards,payment_method,order_status,shopAddressId,
    call_vendor,grocery_id,deliveryBoy_contact,address,delivery_addressId,typeAddress,
    delivery_boy_id;
    private ConstraintLayout main;
    private BusinessEntry businessentry;
    /**
     * Items from rejected_item_data, shown in a separate list with the adapter's dark background
     * turned on.
     */
    private ArrayList<MenuEntry> reject_entries = new ArrayList<>();
    private int discussionStatus;
    private long sectoFinished;
    private DatabaseHelper db;
    private double shopMinbill;
    private ArrayList<OrderAnnouncementEntry> announceEntries;
    private OrderAnnouncementAdapter announcementAdapter;
    private Button viewGroceryBill;
    TextView total_tax_amount,item_discount_amt,tot_delivery_amt,
            norm_delivery_charge, sgst_amount, cgst_amount, cgst_delivery_amt, sgst_delivery_amt,
            std_delivery_amt, coupon_discount_amt,total_discount_amt;
    Group sgst_group,cgst_group,tax_display_group,itemDiscountGroup,
            coupon_discount_group,delivery_charges_group,normal_delivery,
            sgst_del_group,cgst_del_group;
    private float order_items_total;

    private float orderTotal;

    private float order_new_total;

    private SimpleDateFormat indateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat setNewDateFormat = new SimpleDateFormat("MMM dd, yyyy");
    private SimpleDateFormat setnewFormat = new SimpleDateFormat("hh:mm a");

    /**
     * Inflates the layout, binds every view and starts the detail request before the click
     * listeners are attached. The listeners only act on fields that the response fills later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_delivery_order_detail,container,false);
        // With no arguments, orderId keeps whatever value the inherited field already has. With
        // arguments but no "orderid" key, the empty string is used and still sent to the server.
        // The two casts require the host activity to be HomeDeliveryApp.
        if(getArguments()!=null){
            orderId = getArguments().getString("orderid","");
            ((HomeDeliveryApp)getActivity()).hideLocation_HomeDelivery("Current Order");
            ((HomeDeliveryApp)getActivity()).hideOrderTab_HD();
        }
        editMyOrder = view.findViewById(R.id.editOrderHD);
        // The database helper is used only by goToEditOrder, which writes the confirmed items into
        // the local cache.
        db = new DatabaseHelper(getActivity());
        am = getActivity().getAssets();
        announceEntries = new ArrayList<>();
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        order_track = view.findViewById(R.id.track_orderHD);
        main = view.findViewById(R.id.HD_order_main_lay);
        // Hidden here and shown only at the end of a detail response. On an error, or when the
        // device is offline, the layout never appears.
        main.setVisibility(View.GONE);
        call_shop = view.findViewById(R.id.callShopHD);
        orderAddress_type = view.findViewById(R.id.orderAddressTypeHD);
        deliveryBoyName = view.findViewById(R.id.delivery_boyHD);
        callDeliveryBoy = view.findViewById(R.id.call_deliveryboyHD);
        cancel_order = view.findViewById(R.id.cancelOrderHD);
        editOrdertext = view.findViewById(R.id.editOrderTextHD);
        serviceText = view.findViewById(R.id.servicetextHD);
        itemsTotal = view.findViewById(R.id.itemTotalHD);
        msgIcon = view.findViewById(R.id.messageIconHD);
        shop_name = view.findViewById(R.id.vendor_nameHD);
        callText = view.findViewById(R.id.calltextHD);
        del_Address = view.findViewById(R.id.deliveryAddressHD);
        // The order-note sheet gets its content view before its list is looked up. That is why
        // orderDiscussionList is found on the sheet and not on the fragment view.
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(R.layout.ordernote);
        viewOrderDiscussion = view.findViewById(R.id.orderdiscussionHD);
        editOrder = view.findViewById(R.id.edit_orderHD);
        isTrackOrder = view.findViewById(R.id.trackOrderGroupHD);
        orderDiscussionList = bottomSheetDialog.findViewById(R.id.orderDiscussionList);
        orderDiscussionList.setHasFixedSize(true);
        orderDiscussionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The token must be read before getOrderDetail queues its request. getHeaders builds the
        // Authorization header from this field when Volley sends the request.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");
        grocery_service_btn = view.findViewById(R.id.rest_serviceHD);
        // serviceCall is the inherited listener that handles the service request. This fragment
        // only attaches it.
        grocery_service_btn.setOnClickListener(serviceCall);
        orderDetail = view.findViewById(R.id.orderDetailHD);
        orderDetail.setHasFixedSize(true);
        // Once the animator is set to null on the next line, list updates appear without any
        // animation. The shorter change duration no longer matters after that.
        orderDetail.getItemAnimator().setChangeDuration(0);
        orderDetail.setItemAnimator(null);
        orderDetail.setLayoutManager(new LinearLayoutManager(getActivity()));
        ordertotal_txt = view.findViewById(R.id.payable_amountHD);
        reject_item_recyler =  view.findViewById(R.id.rejected_recylerHD);
        reject_item_recyler.setHasFixedSize(true);
        reject_item_recyler.getItemAnimator().setChangeDuration(0);
        reject_item_recyler.setItemAnimator(null);
        reject_item_recyler.setLayoutManager(new LinearLayoutManager(getActivity()));
        confirm_qty = view.findViewById(R.id.confirm_qty);
        collected_amt = view.findViewById(R.id.collected_amtHD);
        refund_txt = view.findViewById(R.id.refund_amtHD);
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
        itemDiscountGroup = view.findViewById(R.id.item_discount_charge);
        coupon_discount_group = view.findViewById(R.id.is_Coupon_discount);
        sgst_group = view.findViewById(R.id.sgst_tax);
        cgst_group = view.findViewById(R.id.cgst_tax);
        tax_display_group = view.findViewById(R.id.tax_display);
        cgst_amount = view.findViewById(R.id.cgst_amount);
        sgst_amount = view.findViewById(R.id.sgst_amount);
        total_tax_amount = view.findViewById(R.id.total_tax_amount);
        item_discount_amt = view.findViewById(R.id.item_discount_amt);
        coupon_discount_amt = view.findViewById(R.id.coupon_discount_amt);
        tot_delivery_amt = view.findViewById(R.id.tot_delivery_amt);
        delivery_charges_group = view.findViewById(R.id.delivery_charge_group);
        normal_delivery = view.findViewById(R.id.normal_delivery_charge);
        norm_delivery_charge = view.findViewById(R.id.norm_del_charge);
        cgst_delivery_amt = view.findViewById(R.id.cgst_del_charge);
        cgst_del_group = view.findViewById(R.id.cgst_delivery_charge);
        sgst_del_group = view.findViewById(R.id.sgst_delivery_charge);
        sgst_delivery_amt = view.findViewById(R.id.std_delivery_amt);
        // The connection helper returns its answer as text, so only the exact string "true" counts
        // as online.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            // Both lists are instance fields and survive when the view is rebuilt, for example
            // after returning from the edit screen through the back stack. Without clearing them,
            // the new response would append every item a second time. Each of the two checks
            // clears both lists.
            if (!confirm_entries.isEmpty()) {
                confirm_entries.clear();
                reject_entries.clear();
            }
            if (!reject_entries.isEmpty()) {
                confirm_entries.clear();
                reject_entries.clear();
            }
            // This is the only place the detail request is issued. There is no refresh, so the
            // screen shows the state as of when the view was created.
            getOrderDetail(orderId);
        }
        else {
            if(getActivity()!=null){
                alertClass.noInternetAlert(getActivity());
            }
        }
        // Assigned after the request is queued. This is still in time, because Volley delivers
        // responses to the main thread only after this method returns.
        fm = getFragmentManager();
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
        // Cancelling needs an explicit "Yes". The request then runs without a progress dialog, and
        // on success the only feedback is the swap to the order list.
        cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alBuilder = new AlertDialog.Builder(getActivity());
                alBuilder.setTitle("Confirmation");
                alBuilder.setMessage("Do you really want to cancel order ?");
                alBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder(orderId);
                    }
                });
                alBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alBuilder.show();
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
        // Uses deliveryBoy_contact, which is set only when the status is "Dispatched" and the
        // delivery boy's name is not empty. Those are the same conditions that make this icon
        // visible.
        callDeliveryBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity()!=null){
                    AlertDialog.Builder alBuilder = new AlertDialog.Builder(getActivity());
                    alBuilder.setTitle("Call Confirmation");
                    alBuilder.setMessage("Do you really want to call Delivery Boy ?");
                    alBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(getActivity()!=null){
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + deliveryBoy_contact));
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                    alBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alBuilder.show();

                }
            }
        });

        return view;
    }

    /**
     * Opens order tracking with the shop, delivery address, delivery boy and order ids taken from
     * the detail response. isHomeDelivery marks the caller for OrderTracking. Unlike
     * goToEditOrder, this replacement adds no back-stack entry.
     */
    private void goToOrderTracking() {
        if (getActivity()!=null){
            OrderTracking orderTracking = new OrderTracking();
            Bundle arg = new Bundle();
            arg.putString("shop_id", shopId);
            arg.putString("delivery_address_id", delivery_addressId);
            arg.putString("delivery_boy_id", delivery_boy_id);
            arg.putString("order_id", orderId);
            arg.putBoolean("isHomeDelivery",true);
            orderTracking.setArguments(arg);
            fm = getFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.homedeliveryFrame,orderTracking);
            ft.commit();
        }

    }

    /**
     * ACTION_DIAL only opens the dialer with the vendor's number filled in. The user still places
     * the call, so no call permission is involved.
     */
    private void callShop() {
        if(getActivity()!=null){
            AlertDialog.Builder alBuilder = new AlertDialog.Builder(getActivity());
            alBuilder.setTitle("Call Confirmation");
            alBuilder.setMessage("Do you really want to call ?");
            alBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(getActivity()!=null){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + call_vendor));
                        getActivity().startActivity(intent);
                    }
                }
            });
            alBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alBuilder.show();
        }
    }

    /**
     * Copies the order into the local cart cache and opens the editor. The order of steps is as
     * follows: make the delivery address primary, drop the cache for the restaurant of the first
     * confirmed item, then add every confirmed item under that address. The transaction is pushed
     * on the back stack, so pressing back rebuilds this screen.
     */
    private void goToEditOrder() {
        if(getActivity()!=null){
            db.makeMapAddressPrimary(delivery_addressId);
            // The restaurant id comes from the first confirmed item. This requires at least one
            // entry in confirm_entries; on an empty list, get(0) throws IndexOutOfBoundsException.
            db.removeCurrentCache(confirm_entries.get(0).getMrestid());
            db.add_items_in_cache(confirm_entries, delivery_addressId);
            ft = fm.beginTransaction();
            EditOrderCategoriesTabHD editOrderCategoriesTab = new EditOrderCategoriesTabHD();
            Bundle arg = new Bundle();
            arg.putString("restId", shopId);
            arg.putString("addressId", delivery_addressId);
            arg.putString("orderId", orderId);
            editOrderCategoriesTab.setArguments(arg);
            ft = fm.beginTransaction();
            ft.replace(R.id.homedeliveryFrame, editOrderCategoriesTab);
            // The fragment is looked up before commit, so it is the one currently in the frame.
            // Its toString names the back-stack entry.
            Fragment fmnt = fm.findFragmentById(R.id.homedeliveryFrame);
            ft.addToBackStack(fmnt.toString());
            ft.commit();
        }
    }

    /**
     * Posts {"order_id": id} with the JWT header. The response listener is empty, because leaving
     * the screen is handled in parseNetworkResponse, which sees the raw status code.
     */
    private void cancelOrder(String orderId) {
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest cancelOrderRequest = new JsonObjectRequest (Request.Method.POST, ApiUrls.HOME_DELIVERY_ORDER_CANCEL, object,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // When a response exists, only status 401 is acted on; any other failing
                        // status shows nothing. The type checks below apply only when there was no
                        // response. NoConnectionError is a subclass of NetworkError in Volley, so
                        // it has to be tested first to get its own alert.
                        if (error.networkResponse != null) {
                            if (error.networkResponse.statusCode == 401) {
                                // Session no longer valid: clear stored login data and return to login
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
                                // finish() does not tear the activity down at once, so
                                // getActivity() still returns it for launching the login screen
                                // and setting the transition.
                                if(getActivity()!=null){
                                    getActivity().finish();
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }

                            }

                        } else if (error instanceof NoConnectionError) {
                            if (getActivity() != null) {
                                alertClass.noConnection(getActivity());
                            }

                        } else if (error instanceof TimeoutError) {
                            if (getActivity() != null) {
                                alertClass.serverTimeOut(getActivity());
                            }
                        } else if (error instanceof ServerError) {
                            if (getActivity() != null) {
                                alertClass.serverError(getActivity());
                            }
                        } else if (error instanceof NetworkError) {
                            if (getActivity() != null) {
                                alertClass.networkError(getActivity());
                            }
                        }
                    }
                })

        {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            // The screen leaves for the order list only on exactly status 200. Any other success
            // status keeps this screen and shows nothing. This is Volley's worker thread, so the
            // transaction is posted to the main thread; it allows state loss, as the answer may
            // come after the activity has saved its state or been destroyed.
            if (response.statusCode==200){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ft = fm.beginTransaction();
                            ft.replace(R.id.homedeliveryFrame,new HomeDeliveryOrder());
                            ft.commitAllowingStateLoss();
                        }
                    });
                }
                // The parent class parses the body into a JSONObject. That result goes to the
                // empty listener, or to the error listener if the body cannot be parsed.
                return super.parseNetworkResponse(response);
            }
            // Evaluated when the request is sent, so it uses the token value current at that
            // moment.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(cancelOrderRequest);
    }

    /**
     * Builds the bill URL by appending orderId as the order_id query value. It then fills the
     * screen from a single JSON object.
     */
    private void getOrderDetail(String orderId) {
        String orderDetailUrl = ApiUrls.HOME_DELIVERY_ORDER_BILL + "?order_id=" + orderId;
        final JsonObjectRequest orderDetailRequest = new JsonObjectRequest(Request.Method.GET, orderDetailUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // order_items_total is reset here but not used again in this handler.
                        // A fragment that has left its activity ignores the answer.
                        if (response != null && response.length() > 0 && getActivity() != null) {
                            order_items_total = 0;
                            try {
                                // The delivery boy row and the tracking group depend on the status
                                // being exactly "Dispatched". Any other status, for example
                                // "Unsettled", hides tracking and leaves the delivery boy views in
                                // their layout state.
                                if (response.getString("order_status").equals("Dispatched")) {
                                    String del_boyName = response.getString("delivery_boy_name");
                                    if (del_boyName != null){
                                        if (!del_boyName.equals("")){
                                            deliveryBoyName.setText(del_boyName);
                                            deliveryBoy_contact = response.getString("delivery_boy_phone");
                                            deliveryBoyName.setVisibility(View.VISIBLE);
                                            callDeliveryBoy.setVisibility(View.VISIBLE);
                                        }
                                        else {
                                            deliveryBoyName.setVisibility(View.GONE);
                                            callDeliveryBoy.setVisibility(View.GONE);
                                        }
                                    }
                                    else {
                                        deliveryBoyName.setVisibility(View.GONE);
                                        callDeliveryBoy.setVisibility(View.GONE);
                                    }
                                    isTrackOrder.setVisibility(View.VISIBLE);
                                }
                                else {
                                    isTrackOrder.setVisibility(View.GONE);
                                }
                                // getString throws JSONException when a key is missing. The fields
                                // are filled in order, so a missing key leaves every later field
                                // and list unset. The code after the catch still builds the
                                // adapters and shows the layout.
                                shop_name.setText(response.getString("grocery_name"));
                                call_vendor = response.getString("vender_phone");
                                orderAddress_type.setText(response.getString("type_of_address"));
                                del_Address.setText(response.getString("customer_address"));
                                confirm_qty.setText(response.getString("quantity"));
                                shopId = response.getString("business_id");
                                delivery_addressId = response.getString("delivery_address_id");
                                itemsTotal.setText(getResources().getString(R.string.rupee_symbol)+response.getString("sub_total"));
                                rewards = response.getString("reward");
                                ordertotal_txt.setText(getResources().getString(R.string.rupee_symbol)+response.getString("grand_total"));
                                collected_amt.setText(getResources().getString(R.string.rupee_symbol)+response.getString("card_transaction_amount"));
                                refund_txt.setText(getResources().getString(R.string.rupee_symbol)+response.getString("refund_amount"));
                                reject_qty.setText(response.getString("total_rejected_quantity"));
                                reject_total.setText(getResources().getString(R.string.rupee_symbol)+response.getString("rejected_total"));
                                delivery_boy_id =  response.getString("delivery_boy_id");


                                // Amounts arrive as strings and are parsed to float. Each charge
                                // row group below is only ever made visible, when its amount is
                                // above zero, and never hidden here, so a zero amount keeps the
                                // layout's initial visibility.
                                float delivery_Ch_without_tax = Float.parseFloat(response.getString("delivery_charge_without_tax"));
                                float delivery_SGST_tax = Float.parseFloat(response.getString("delivery_charge_SGST"));
                                float delivery_CGST_tax = Float.parseFloat(response.getString("delivery_charge_CGST"));
                                float total_delivery_charg = Float.parseFloat(response.getString("delivery_charges_with_total"));
                                float total_sgst_amt = Float.parseFloat(response.getString("total_sgst"));
                                float total_cgst_amt = Float.parseFloat(response.getString("total_cgst"));
                                float total_tax_am = Float.parseFloat(response.getString("total_tax"));
                                float item_discount_charge = Float.parseFloat(response.getString("total_item_discount"));

                                float coupon_dis_amt = Float.parseFloat(response.getString("coupon_discount"));
                                if (coupon_dis_amt > 0.00) {
                                    // String.valueOf keeps the float's own digits. A coupon of 20
                                    // is shown as "-₹20.0", while the tax and delivery rows use
                                    // %.2f and show 20 as "20.00".
                                    coupon_discount_amt.setText("-"+getResources().getString(R.string.rupee_symbol)+String.valueOf(coupon_dis_amt));
                                    coupon_discount_group.setVisibility(View.VISIBLE);
                                }

                                if (item_discount_charge > 0.00) {
                                    itemDiscountGroup.setVisibility(View.VISIBLE);
                                    item_discount_amt.setText("-"+getResources().getString(R.string.rupee_symbol)+String.valueOf(item_discount_charge));
                                }
                                if (total_sgst_amt > 0.00) {
                                    // total_sgst "12.5" is shown as "+ ₹12.50". The overall tax
                                    // total is written in both the SGST and the CGST branch with
                                    // the same total_tax value, so it appears when either tax is
                                    // positive.
                                    sgst_amount.setText("+ "+getResources().getString(R.string.rupee_symbol)+String.format("%.2f", total_sgst_amt));
                                    total_tax_amount.setText(getResources().getString(R.string.rupee_symbol)+String.format("%.2f", total_tax_am));
                                    sgst_group.setVisibility(View.VISIBLE);
                                    tax_display_group.setVisibility(View.VISIBLE);
                                }
                                if (total_cgst_amt > 0.00) {
                                    cgst_amount.setText("+ "+getResources().getString(R.string.rupee_symbol)+String.format("%.2f", total_cgst_amt));
                                    total_tax_amount.setText(getResources().getString(R.string.rupee_symbol)+String.format("%.2f", total_tax_am));
                                    cgst_group.setVisibility(View.VISIBLE);
                                    tax_display_group.setVisibility(View.VISIBLE);
                                }
                                // The total delivery label is written by each of the three
                                // delivery branches with the same delivery_charges_with_total
                                // value. The total therefore shows when the base charge or either
                                // delivery tax is above zero.
                                if (delivery_Ch_without_tax > 0.00) {
                                    normal_delivery.setVisibility(View.VISIBLE);
                                    norm_delivery_charge.setText("+ "+getResources().getString(R.string.rupee_symbol)+
                                            String.format("%.2f", delivery_Ch_without_tax));
                                    tot_delivery_amt.setText(getResources().getString(R.string.rupee_symbol)+String.format("%.2f", total_delivery_charg));
                                    delivery_charges_group.setVisibility(View.VISIBLE);
                                }
                                if (delivery_SGST_tax > 0.00) {
                                    sgst_del_group.setVisibility(View.VISIBLE);
                                    sgst_delivery_amt.setText("+ "+getResources().getString(R.string.rupee_symbol)+String.format("%.2f",delivery_SGST_tax));
                                    tot_delivery_amt.setText(getResources().getString(R.string.rupee_symbol)+String.format("%.2f", total_delivery_charg));
                                    delivery_charges_group.setVisibility(View.VISIBLE);
                                }
                                if (delivery_CGST_tax > 0.00) {
                                    cgst_del_group.setVisibility(View.VISIBLE);
                                    cgst_delivery_amt.setText("+ "+getResources().getString(R.string.rupee_symbol)+String.format("%.2f",delivery_CGST_tax));
                                    tot_delivery_amt.setText(getResources().getString(R.string.rupee_symbol)+String.format("%.2f", total_delivery_charg));
                                    delivery_charges_group.setVisibility(View.VISIBLE);
                                }

                                // The status and payment mode read here decide below whether
                                // editing and the service button are offered.
                                order_status = response.getString("order_status");
                                payment_method = response.getString("payment_mode");
                                collected_amt_txt.setText("Collected Amount(via "+payment_method+")");
                                shopAddressId = response.getString("delivery_address_id");
                                grocery_id = response.getString("business_id");

                                // Each item_data entry becomes one MenuEntry. The discount starts
                                // at "0.0" and is then overwritten by discounted_rate.
                                JSONArray jsonArray = response.getJSONArray("item_data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject card = jsonArray.getJSONObject(i);
                                    MenuEntry grocery = new MenuEntry();
                                    grocery.setMenu_id(card.getString("item_id"));
                                    grocery.setMenuName(card.getString("item_name"));
                                    grocery.setQuantity(card.getString("item_quantity"));
                                    grocery.setItem_status(card.getString("item_status"));
                                    grocery.setMenudescription(card.getString("item_description"));
                                    grocery.setGeneric_image_url(card.getString("item_generic_image_url"));
                                    grocery.setImage_url(card.getString("item_image_url"));
                                    grocery.setMrestid(card.getString("restaurant_id"));
                                    grocery.setItem_discount("0.0");
                                    grocery.setItem_total_wdtax(card.getString("item_total"));
                                    grocery.setItem_discount(card.getString("discounted_rate"));
                                    // Picks the rate shown for the item. A discounted_rate of
                                    // exactly "0.0" means no discount, so item_rate is used. A
                                    // discounted_rate of "45.5" becomes the shown rate instead of
                                    // item_rate.
                                    if (!grocery.getItem_discount().equals("0.0")) {
                                        grocery.setMenuRate(card.getString("discounted_rate"));

                                    } else {
                                        grocery.setMenuRate(card.getString("item_rate"));
                                    }
                                    confirm_entries.add(grocery);
                                }
                                // Rejected entries carry only id, name, rate, quantity, status and
                                // total. Description, images and restaurant id are left unset on
                                // them.
                                JSONArray jsonArray1 = response.getJSONArray("rejected_item_data");
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject card = jsonArray1.getJSONObject(i);
                                    MenuEntry grocery = new MenuEntry();
                                    grocery.setMenu_id(card.getString("item_id"));
                                    grocery.setMenuName(card.getString("item_name"));
                                    grocery.setMenuRate(card.getString("item_rate"));
                                    grocery.setQuantity(card.getString("item_quantity"));
                                    grocery.setItem_status(card.getString("item_status"));
                                    grocery.setItem_total_wdtax(card.getString("item_total"));
                                    reject_entries.add(grocery);
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs even after a JSONException, so the list shows whatever items
                            // were parsed before the failure. The application context is passed
                            // instead of the activity.
                            adapter = new GroceryOrderDetailAdapter(getActivity().getApplicationContext(), confirm_entries);
                            orderDetail.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // The rejected section is only ever made visible here. With no
                            // rejected items, it keeps the layout's initial visibility.
                            if (!reject_entries.isEmpty()) {
                                reject_group.setVisibility(View.VISIBLE);
                                reject_adapter = new GroceryOrderDetailAdapter(getActivity().getApplicationContext(), reject_entries);
                                reject_item_recyler.setAdapter(reject_adapter);
                                reject_adapter.setBlackBg(true);
                                reject_adapter.notifyDataSetChanged();
                            }
                            // Editing is offered only when the status is "Unsettled" and the
                            // payment mode is "Cash", both compared exactly as strings; a status
                            // or mode not read offers none.
                            if ("Unsettled".equals(order_status) && "Cash".equals(payment_method)) {
                                editOrder.setVisibility(View.VISIBLE);
                            } else {
                                editOrder.setVisibility(View.GONE);
                            }

                            // The rewards row is visible in both branches. Only the exact text
                            // "0.00" is replaced by "-₹ 0.0"; any other value, for example
                            // "15.00", is shown as "-₹15.00".
                            if ("0.00".equals(rewards)) {
                                isrewardsGroup.setVisibility(View.VISIBLE);
                                reward_amt.setText("-\u20B9 0.0");
                            } else {
                                isrewardsGroup.setVisibility(View.VISIBLE);
                                reward_amt.setText("-\u20b9" +rewards);
                            }
                            // The service button and its label are offered only while the status
                            // is exactly "Unsettled", the same status that, with cash payment,
                            // allows editing.
                            if ("Unsettled".equals(order_status)) {
                                grocery_service_btn.setVisibility(View.VISIBLE);
                                serviceText.setVisibility(View.VISIBLE);
                            }
                            else {
                                grocery_service_btn.setVisibility(View.GONE);
                                serviceText.setVisibility(View.GONE);
                            }
                            // Reached whenever the response is non-empty and the fragment is still
                            // attached, including after a JSONException. Partial data can
                            // therefore become visible.
                            main.setVisibility(View.VISIBLE);
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // All failures of the detail request go through the shared handler. Unlike
                        // the cancel request, it also covers non-401 statuses.
                        apiResponseError(error);
                    }
                })

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        // Queued on the app-wide Volley queue. The listeners run on the main thread, so they can
        // update views directly.
        AppController.getInstance().addToRequestQueue(orderDetailRequest);
    }
    /**
     * Shared error handling for the detail request. A 401 logs the user out. When a response
     * exists, a 500 shows the server error and any other status the generic error. The error type
     * checks are reached only when there is no response. Before each alert, an open progress
     * dialog is dismissed so the two do not overlap.
     */
    private void apiResponseError(VolleyError error) {
        if (error.networkResponse != null) {
            int responseCode = error.networkResponse.statusCode;
            if (responseCode == 401) {
                // Session no longer valid: clear stored login data and return to login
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
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
            else if (responseCode == 500) {
                // Each nested branch ends in the same serverError alert. The branches differ only
                // in whether an open progress dialog is dismissed first.
                if (getActivity() != null) {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            alertClass.serverError(getActivity());
                        }
                        else {
                            alertClass.serverError(getActivity());
                        }
                    }
                    else {
                        alertClass.serverError(getActivity());
                    }
                }
            }
            else if (getActivity() != null) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                alertClass.something_wrong(getActivity());
            }
        } else if (error instanceof NoConnectionError) {
            if (getActivity() != null) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        alertClass.noConnection(getActivity());
                    }
                    else {
                        alertClass.noConnection(getActivity());
                    }
                }
                else {
                    alertClass.noConnection(getActivity());
                }

            }
        } else if (error instanceof TimeoutError) {
            if (getActivity() != null) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        alertClass.serverTimeOut(getActivity());
                    }
                    else {
                        alertClass.serverTimeOut(getActivity());
                    }
                }
                else {
                    alertClass.serverTimeOut(getActivity());
                }

            }
        } else if (error instanceof ServerError) {
            if (getActivity() != null) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        alertClass.serverError(getActivity());
                    }
                    else {
                        alertClass.serverError(getActivity());
                    }
                }
                else {
                    alertClass.serverError(getActivity());
                }

            }
        } else if (error instanceof NetworkError) {
            if (getActivity() != null) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        alertClass.networkError(getActivity());
                    }
                    else {
                        alertClass.networkError(getActivity());
                    }
                }
                else {
                    alertClass.networkError(getActivity());
                }
            }
        }
    }
}
