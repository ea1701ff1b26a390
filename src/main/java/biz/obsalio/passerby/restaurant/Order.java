/*
 * Shows the signed-in foodie's current restaurant order and lets them send service requests
 * (water, bill, attention) to that restaurant. When the view is created, the fragment fires a
 * session check and an order fetch through the shared Volley queue, and shows a progress dialog
 * with a 15-second fallback. The order response fills orderEntries, rebuilds the adapter and sets
 * the header status. The session check writes rest_id to SharedPreferences, and getService later
 * reads it back from there. Every request sends the saved token as a JWT Authorization header. On
 * a 401 the local session is wiped and the user is sent to LoginActivity.
 */
package biz.obsalio.passerby.restaurant;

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
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.OrderEntry;
import biz.obsalio.passerby.restaurant.restaurantadapter.OrderAdapter;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

/**
 * State is split across fields that Volley callbacks and timers update later on the main thread.
 * isMenuAvailable is set by getOrder and read by the service dialog. The is*Service flags are set
 * by the countdown timers and read by the dialog buttons.
 */
public class Order extends Fragment {

    /**
     * Parsed order rows. The list is created once in the constructor and handed to each new
     * OrderAdapter, so the adapter and this fragment share the same list.
     */
    private ArrayList<OrderEntry> orderEntries;
    AlertDialog alertDialog;
    ProgressDialog progress;
    SwipeRefreshLayout refreshOrder;
    ImageView noorder,order_status_image,service_btn;
    DatabaseHelper db;
    TextView order_status_txt,restname;
    AlertClass alertClass;
    FloatingActionButton fab_addOrder;
    SharedPreferences prefs;
    FragmentManager fm;
    FragmentTransaction ft;
    RecyclerView orderrecylerview;
    /**
     * Runs the 15-second progress fallback. Calling removeCallbacksAndMessages(null) on it cancels
     * every pending runnable, which is how a finished order fetch stops the timeout toast.
     */
    Handler progressHandle;
    SharedPreferences.Editor edit;
    ConstraintLayout header;
    Dialog dialog;
    /**
     * One timer per service type. Each one keeps its matching is*Service flag true for 60 seconds
     * after a request.
     */
    CountDownTimer watertimer,billtimer,attentiontimer;
    /**
     * HTTP status of the latest service request, captured in parseNetworkResponse before
     * onResponse reads it.
     */
    int srviceStatus;
    /**
     * Only isAttentionService and isMenuAvailable are explicitly initialised, but Java boolean
     * fields default to false, so all four start false.
     */
    boolean isWaterService,isBillService,isAttentionService=false,isMenuAvailable=false;

    String token,foodieId;
    private String rest_id;
    OrderAdapter orderAdapter;
    /**
     * HTTP status of the latest order fetch that reached parseNetworkResponse. The error listener
     * checks it for 204.
     */
    private int status;




    /**
     * Fragments are re-created through this public no-arg constructor, so only argument-free setup
     * belongs here.
     */
    public Order() {
        orderEntries=new ArrayList<>();
        alertClass=new AlertClass();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.order, container, false);
        fm=getFragmentManager();
        progressHandle=new Handler();
        // The same "myPrefs" file holds the auth values read here and the rest_id/session values
        // written by checkFoodieSession.
        prefs = getActivity().getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        ((ActivityTwo)getActivity()).setBottomNavHide();
        ((ActivityTwo)getActivity()).filterIcon.setVisibility(View.GONE);

        // A missing token or foodieid becomes "", which is still sent in the header and the order
        // URL.
        token=prefs.getString("token","");
        foodieId=prefs.getString("foodieid","");
        db = new DatabaseHelper(getActivity());
        progress=new ProgressDialog(getActivity());
        progress.setTitle("Please wait");
        progress.setMessage("Getting Order");
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);

        refreshOrder=view.findViewById(R.id.refresh);
        noorder=view.findViewById(R.id.emptyorder);
        header=view.findViewById(R.id.tablehead);
        order_status_image=view.findViewById(R.id.status_img);
        order_status_txt=view.findViewById(R.id.status_txt);
        restname=view.findViewById(R.id.restName);
        service_btn=view.findViewById(R.id.serv_btn);
        fab_addOrder=view.findViewById(R.id.add_fab);
        orderrecylerview=view.findViewById(R.id.order_List);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity().getApplicationContext());
        orderrecylerview.setLayoutManager(layoutManager);
        // Every row is a plain LinearLayoutManager entry. setHasFixedSize tells RecyclerView that
        // adapter changes do not resize the list view itself.
        orderrecylerview.setHasFixedSize(true);

        // NetworkStatus.checkConnection returns a String, so online means an exact "true". Volley
        // delivers callbacks on the main thread only after this method returns, so
        // checkHideProgress always shows the dialog before any response can dismiss it.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            checkFoodieSession();
            getOrder();
            checkHideProgress();

        }else {
            alertClass.noInternetAlert(getActivity());
        }

        // Pull-to-refresh re-fetches only when an adapter already exists, which happens once a
        // non-empty order list has been shown. When offline, the spinner is stopped straight away
        // and the no-internet alert is shown.
        refreshOrder.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (getActivity()!=null){
                    if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
                        // clearPreviousState is called here and again at the start of getOrder, so
                        // the adapter is reset before the new rows arrive.
                        if (orderAdapter!=null){
                            orderAdapter.clearPreviousState();
                            getOrder();
                            checkHideProgress();


                        }

                    }else {
                        refreshOrder.setRefreshing(false);
                        alertClass.noInternetAlert(getActivity());
                    }

                }


            }
        });

        // Swaps the frame to a new restaurant list and pushes the transaction on the back stack,
        // so Back returns to this order screen.
        fab_addOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestaurantListTabView restaurantListTabView=new RestaurantListTabView() ;
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, restaurantListTabView);

                // Looked up before commit, so frag is whatever fragment currently occupies
                // R.id.frame. Its toString() becomes the back-stack entry name.
                Fragment frag = fm.findFragmentById(R.id.frame);
                ft.addToBackStack(frag.toString());

                ft.commit();
            }
        });

        // Builds a new service dialog on each tap. The transparent window background and
        // MATCH_PARENT width let the layout draw its own full-width card.
        service_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog=new Dialog(getActivity());
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.service_dialog);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageView waterService=(ImageView)dialog.findViewById(R.id.water);
                ImageView billService=(ImageView)dialog.findViewById(R.id.bill);
                ImageView attentionService=(ImageView)dialog.findViewById(R.id.attention);
                TextView billServiceTextView = (TextView)dialog.findViewById(R.id.billtext);

                // The bill option is offered only after getOrder has returned at least one order
                // row. An empty or unloaded order hides the icon and its label.
                if (isMenuAvailable){
                    billService.setVisibility(View.VISIBLE);
                    billServiceTextView.setVisibility(View.VISIBLE);

                }else {
                    billService.setVisibility(View.GONE);
                    billServiceTextView.setVisibility(View.GONE);

                }

                waterService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The first tap sends the request and starts the 60-second lock. Later
                        // taps inside that window close the service dialog and show "Already
                        // requested" instead of sending again.
                        if (!isWaterService){
                            getService("Water Request");
                            makeWaterDisable();
                        }else {
                            dialog.dismiss();
                            AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(getActivity());
                            alertDialog2.setMessage("Already requested. Try after some time");
                            alertDialog2.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog2.show();
                        }
                    }
                });

                billService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same lock pattern as water, but with its own flag and timer, so a bill
                        // request does not block water or attention requests.
                        if (!isBillService){
                            getService("Bill Request");
                            makeBillDisable();
                        }else {
                            dialog.dismiss();
                            AlertDialog.Builder alertDialog3 = new AlertDialog.Builder(getActivity());
                            alertDialog3.setMessage("Already requested. Try after some time");
                            alertDialog3.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog3.show();
                        }

                    }
                });

                attentionService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Attention uses a third independent flag and timer, so each of the three
                        // services can be requested once per minute.
                        if (!isAttentionService){
                            getService("Attention Required");
                            makeAttentionDisable();
                        }else {
                            dialog.dismiss();
                            AlertDialog.Builder alertDialog4 = new AlertDialog.Builder(getActivity());
                            alertDialog4.setMessage("Already requested. Try after some time");
                            alertDialog4.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog4.show();
                        }

                    }
                });
            }

        });

        return view;
    }

    private void makeWaterDisable() {
        // The flag is set true on the timer's ticks and only reset when the full 60000 ms has
        // elapsed. A new tap after that starts a fresh timer and a fresh window.
        watertimer=new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isWaterService=true;
            }

            @Override
            public void onFinish() {
                isWaterService=false;
            }
        }.start();
    }

    private void makeBillDisable() {
        billtimer=new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isBillService=true;
            }

            @Override
            public void onFinish() {
                isBillService=false;
            }
        }.start();
    }

    private void makeAttentionDisable() {
        attentiontimer=new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isAttentionService=true;
            }

            @Override
            public void onFinish() {
                isAttentionService=false;
            }
        }.start();
    }

    /**
     * Posts {"message": message} for the current foodie and restaurant. rest_id comes from prefs as
     * written by checkFoodieSession: "-1" when there is no session, "" if it was never stored.
     */
    private void getService(String message) {
         JSONObject postData=new JSONObject();

         // Read from prefs at call time, so the value reflects the most recent checkFoodieSession
         // response that completed before the tap.
         String restId=prefs.getString("rest_id","");
        try {
            postData.put("message",message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both ids go in the query string, while the JSON body carries only the message text, e.g.
        // {"message":"Bill Request"}.
        String url=ApiUrls.RESTAURANT_REQUEST_SERVICE+ "?foodie_id="+foodieId+"&restaurant_id="+restId;
        JsonObjectRequest objectRequest=new JsonObjectRequest(Request.Method.POST, url, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only an exact 200 closes the service dialog and shows the confirmation. Any
                // other 2xx leaves the dialog open with no message, although the lock timer is
                // already running.
                if (srviceStatus==200){
                    dialog.dismiss();
                    AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(getActivity());
                    alertDialog1.setMessage("Service request sent to Restaurant.");
                    alertDialog1.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog1.show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A response with a body status is handled first. Only 401 and 500 are acted on
                // there; other codes fall through silently. Errors without a networkResponse are
                // then classified by Volley error type.
                if (error.networkResponse!=null){
                    int statusCode=error.networkResponse.statusCode;
                    // 401 means the token was rejected. The offer table and all session-related
                    // prefs keys are cleared, then this activity is finished and the login screen
                    // is opened with a fade transition.
                    if (statusCode==401){
                        db.emptyOfferTable();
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
                        if (getActivity()!=null){
                            getActivity().finish();
                            Intent in = new Intent(getActivity(),LoginActivity.class);
                            startActivity(in);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }else if (statusCode==500){
                        dialog.dismiss();
                        alertClass.serverError(getActivity());
                    }
                }else if (error instanceof NoConnectionError) {
                    dialog.dismiss();
                    alertClass.noConnection(getActivity());

                }else if (error instanceof TimeoutError) {
                    dialog.dismiss();
                    alertClass.serverTimeOut(getActivity());

                }else if (error instanceof ServerError) {
                    dialog.dismiss();
                    alertClass.serverError(getActivity());

                }else if (error instanceof NetworkError) {
                    dialog.dismiss();
                    alertClass.networkError(getActivity());

                }

            }

        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // The token from prefs is sent with a "JWT " prefix, e.g. "JWT abc". With an empty
                // token the header becomes "JWT ".
                headers.put("Authorization", "JWT " +token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // parseNetworkResponse runs on Volley's worker thread before delivery, so
                // srviceStatus is already set when onResponse runs on the main thread.
                srviceStatus=response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        AppController.getInstance().addToRequestQueue(objectRequest);


    }

    private void checkFoodieSession() {
        // GET with no body. The response is expected to carry in_queue, in_session and rest_id. If
        // any of them is missing, a JSONException skips both the prefs write and the queue update.
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, ApiUrls.FOODIE_SESSION, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean inQueue=response.getBoolean("in_queue");
                    boolean inSession=response.getBoolean("in_session");
                    rest_id=response.getString("rest_id");

                    // An empty rest_id is stored as "-1" with session=false. Any other value is
                    // stored as-is with session=true, e.g. "12" gives rest_id="12", session=true.
                    if (rest_id.equals("")){
                        rest_id="-1";
                        edit = prefs.edit();
                        edit.putString("rest_id",rest_id);
                        edit.putBoolean("session", false);
                        edit.apply();

                    }else {
                        edit = prefs.edit();
                        edit.putString("rest_id",rest_id);
                        edit.putBoolean("session", true);
                        edit.apply();
                    }

                    // The activity's queue state is switched on if the foodie is either queued or
                    // seated. It is switched off only when both flags are false.
                    if (inQueue || inSession){
                        if (getActivity()!=null){
                            ((ActivityTwo)getActivity()).addedToQueue();
                        }

                    }else {
                        if (getActivity()!=null){
                            ((ActivityTwo)getActivity()).removeFromQueue();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored here, so stored rest_id and session keep whatever an earlier
            // successful check wrote.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " +token);
                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(request);
    }





    /**
     * Shows the blocking progress dialog and schedules a fallback. If nothing cancels
     * progressHandle within 15000 ms, the dialog is dismissed and a "Can't fetch data" toast
     * appears. Only getOrder's listeners cancel it; checkFoodieSession does not.
     */
    private void checkHideProgress() {

        progress.show();
        Runnable progressRunnable = new Runnable() {

            @Override
            public void run() {
                if (progress!=null){
                    progress.dismiss();
                }

                if (getActivity()!=null){
                    Toast.makeText(getActivity(),"Can't fetch data.Try again later" ,Toast.LENGTH_SHORT).show();
                }

            }
        };

        // 15000 ms is the fallback delay. Because every cancel removes all callbacks on
        // progressHandle, repeated calls never leave more than the cancelled ones behind after a
        // response.
        progressHandle.postDelayed(progressRunnable, 15000);



    }

    private void getOrder(){

        // The adapter is reset before the request is queued, not when the response arrives.
        if (orderAdapter!=null){
            orderAdapter.clearPreviousState();
        }
        // The foodie id is appended straight to the path, e.g. ORDERS base + "42".
        String url=ApiUrls.RESTAURANT_FOODIE_ORDERS+foodieId;
        JsonArrayRequest orderRequest=new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getActivity()!=null){
                    // The success path runs only while attached to an activity. It cancels the
                    // 15-second fallback, closes the progress dialog and stops the pull-to-refresh
                    // spinner.
                    progressHandle.removeCallbacksAndMessages(null);
                    if (progress!=null){
                        progress.dismiss();
                    }
                    if (refreshOrder.isRefreshing()){
                        refreshOrder.setRefreshing(false);
                    }

                    // Any non-empty array marks the order as present, which enables the bill
                    // option in the service dialog.
                    if (response.length()>0){
                        isMenuAvailable=true;
                        for (int i = 0; i <response.length() ; i++) {
                            JSONObject jsonObject= null;
                            try {
                                jsonObject = response.getJSONObject(i);
                                OrderEntry orderEntry=new OrderEntry();
                                orderEntry.setItemId(jsonObject.getString("item_id"));
                                orderEntry.setItemName(jsonObject.getString("item_name"));
                                orderEntry.setItemPrice(jsonObject.getString("item_rate"));
                                orderEntry.setItemQuant(jsonObject.getString("item_quantity"));
                                orderEntry.setRest_id(jsonObject.getString("item_restaurant"));
                                orderEntry.setRestaurant(jsonObject.getString("rest_name"));
                                orderEntry.setItemStatus(jsonObject.getString("status"));
                                orderEntry.setOrder_note(jsonObject.getString("note"));
                                orderEntries.add(orderEntry);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // These steps run inside the loop, once per row. For three rows, the
                            // status is recomputed and a new adapter is set three times; the last
                            // adapter holds all three entries. A row with a missing key skips only
                            // its add.
                            getOrderStatus();
                            header.setVisibility(View.VISIBLE);
                            if (!orderEntries.isEmpty()){
                                restname.setText(orderEntries.get(0).getRestaurant());
                            }
                            noorder.setVisibility(View.INVISIBLE);
                            refreshOrder.setVisibility(View.VISIBLE);
                            // getApplicationContext is used for the adapter so it does not hold
                            // the activity. The same orderEntries list is passed each time.
                            orderAdapter =new OrderAdapter(orderEntries,getActivity().getApplicationContext());
                            orderrecylerview.setAdapter(orderAdapter);
                            orderAdapter.notifyDataSetChanged();


                        }

                    }else {
                        // An empty array hides the header and restaurant name and shows the
                        // empty-order image. isMenuAvailable is reset so the bill option is hidden
                        // again.
                        isMenuAvailable=false;
                        header.setVisibility(View.INVISIBLE);
                        restname.setVisibility(View.INVISIBLE);
                        noorder.setVisibility(View.VISIBLE);
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each branch that matches stops the spinner, cancels the 15-second fallback and
                // closes progress before showing its alert, so only one message reaches the user.
                if (error.networkResponse!=null){
                    int statusCode=error.networkResponse.statusCode;
                    // Same session wipe as in getService, plus cancelling the progress fallback
                    // first so its toast cannot fire after the screen is left.
                    if (statusCode==401){
                        progressHandle.removeCallbacksAndMessages(null);
                        progress.dismiss();
                        db.emptyOfferTable();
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
                        if (getActivity() != null){
                            getActivity().finish();
                            Intent in = new Intent(getActivity(),LoginActivity.class);
                            startActivity(in);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }else if (statusCode==500){
                        refreshOrder.setRefreshing(false);
                        progressHandle.removeCallbacksAndMessages(null);
                        progress.dismiss();
                        alertClass.serverError(getActivity());
                    }
                }else if (error instanceof NoConnectionError) {
                    refreshOrder.setRefreshing(false);
                    progressHandle.removeCallbacksAndMessages(null);
                    progress.dismiss();
                    alertClass.noConnection(getActivity());

                }else if (error instanceof TimeoutError) {
                    refreshOrder.setRefreshing(false);
                    progressHandle.removeCallbacksAndMessages(null);
                    progress.dismiss();
                    alertClass.serverTimeOut(getActivity());

                }else if (error instanceof ServerError) {
                    refreshOrder.setRefreshing(false);
                    progressHandle.removeCallbacksAndMessages(null);
                    progress.dismiss();
                    alertClass.serverError(getActivity());

                }else if (error instanceof NetworkError) {
                    refreshOrder.setRefreshing(false);
                    progressHandle.removeCallbacksAndMessages(null);
                    progress.dismiss();
                    alertClass.networkError(getActivity());

                }else if (status==204){
                    if (refreshOrder.isRefreshing()){
                        refreshOrder.setRefreshing(false);
                    }
                    progressHandle.removeCallbacksAndMessages(null);
                    progress.dismiss();
                    // This local AlertDialog shadows the field of the same name. It is never
                    // shown; the visible dialog comes from alertDialog1.
                    final android.app.AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(getActivity());
                    alertDialog1.setTitle("Message");
                    alertDialog1.setMessage("No Current Session Found With Restaurant");
                    alertDialog1.setCancelable(false);
                    alertDialog1.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.cancel();
                            // "Ok" replaces the frame with the restaurant list without adding to
                            // the back stack, so Back does not return to this empty order screen.
                            ft = fm.beginTransaction();
                            ft.replace(R.id.frame, new RestaurantListTabView());
                            ft.commit();
                        }
                    });
                    alertDialog1.show();

                }
            }
        }){
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                // Captured on the worker thread before parsing, so the error listener can read the
                // code of this request.
                status=response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " +token);
                return headers;
            }

        };

        AppController.getInstance().addToRequestQueue(orderRequest);

    }
    /**
     * The first row whose status is "Active" or "kitchen" decides the header; any other status
     * sets "Delivered" and the loop moves on. E.g. statuses [served, kitchen, Active]: row 0 sets
     * Delivered, row 1 sets Confirmed and breaks, giving Confirmed. If no row is Active or
     * kitchen, the result is Delivered.
     */
    private void getOrderStatus(){
        if (!orderEntries.isEmpty()){
            for (int i = 0; i <orderEntries.size() ; i++) {
                // The comparisons are exact and case-sensitive, so "active" or "Kitchen" fall into
                // the Delivered branch.
                String status=orderEntries.get(i).getItemStatus();
                if (status.equals("Active")){
                    order_status_txt.setText("Not Seen");
                    order_status_image.setBackgroundResource(R.drawable.not_seen);
                    // Alpha goes from 1 to 0 over 1000 ms and then reverses, repeating forever, so
                    // the status icon keeps blinking until another animation replaces it.
                    Animation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(1000); //You can manage the blinking time with this parameter
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(Animation.REVERSE);
                    order_status_image.startAnimation(anim);
                    break;

                }else if (status.equals("kitchen")){
                    order_status_txt.setText("Confirmed");
                    order_status_image.setBackgroundResource(R.drawable.seen);
                    Animation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(1000); //You can manage the blinking time with this parameter
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(Animation.REVERSE);
                    order_status_image.startAnimation(anim);
                    break;

                }else {
                    order_status_txt.setText("Delivered");
                    order_status_image.setBackgroundResource(R.drawable.delivered);
                    Animation anim = new AlphaAnimation(1.0f, 0.0f);
                    anim.setDuration(1000); //You can manage the blinking time with this parameter
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(Animation.REVERSE);
                    order_status_image.startAnimation(anim);
                }

            }
        }

    }



}
