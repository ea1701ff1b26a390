/*
 * Shows the signed-in user's past restaurant orders in a list fetched from the server, and opens
 * the bill for an order that is tapped. onCreateView reads the token from the "myPrefs"
 * preferences and sets up the list and a blocking progress dialog. Only when a connection is
 * reported does it send the request and start a 30-second watchdog. The response listener turns
 * each JSON element into a PastOrderEntry with Gson, fills billEntries and binds a new adapter.
 * The error listener dismisses the dialog and shows an alert, or on 401 clears the stored session
 * and returns to login; the listeners cancel the watchdog through the shared progressHandle.
 */
package biz.obsalio.passerby.restaurant;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.PastOrderEntry;
import biz.obsalio.passerby.restaurant.restaurantadapter.PastOrderAdapter;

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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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

public class PastOrders extends Fragment {

    RecyclerView orderrecylerview;
    SharedPreferences prefs;
    PastOrderAdapter pastOrderAdapter;
    TextView pastOrderText;
    String token,foodieId;
    FragmentManager fm;
    FragmentTransaction ft;
    ProgressDialog progress;
    DatabaseHelper db;

    /**
     * Backing list shared with PastOrderAdapter; the positions the adapter reports to the touch
     * callback are looked up in this list.
     */
    private ArrayList<PastOrderEntry> billEntries = new ArrayList<>();

    SharedPreferences.Editor edit;
    private int status;
    AlertClass alertClass = new AlertClass();
    AlertDialog alertDialog;

    Dialog dialog;
    /**
     * Main-thread handler that holds the delayed watchdog posted by checkHideProgress; the
     * listeners call removeCallbacksAndMessages(null) on it so the timeout toast does not follow a
     * request that has already finished.
     */
    Handler progressHandle;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.past_orders, container, false);

        fm=getFragmentManager();

        ((ActivityTwo) getActivity()).makeNotifyUnclick();
        ((ActivityTwo) getActivity()).filterIcon.setVisibility(View.GONE);
        progressHandle = new Handler();

        // The token is read once per view creation and is the value getHeaders sends later, so a
        // token saved after this point is not used until the view is rebuilt.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");

        db = new DatabaseHelper(getActivity());

        pastOrderText = (TextView)  view.findViewById(R.id.noordertxt);

        progress=new ProgressDialog(getActivity());
        progress.setTitle("Please wait");
        progress.setMessage("Getting Order");
        // With both flags off, neither back nor an outside touch closes the dialog; only a
        // listener or the watchdog dismisses it.
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);

        orderrecylerview = (RecyclerView) view.findViewById(R.id.order_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        orderrecylerview.setLayoutManager(layoutManager);
        orderrecylerview.setHasFixedSize(true);

        // NetworkStatus answers with a string that is compared with "true"; when offline no
        // request is sent, the dialog is never shown and nothing is loaded.
        if(NetworkStatus.checkConnection(getActivity()).equals("true")){

            getPastOrder();
            // The dialog is shown after the request is queued; Volley delivers results on the main
            // thread, so the listeners run only after this method returns and cannot dismiss the
            // dialog before show().
            checkHideProgress();

        }else {
            alertClass.noInternetAlert(getActivity());
        }


        return  view;


    }
    /**
     * Queues a GET to RESTAURANT_PAST_ORDERS on the AppController queue with a JWT header; results
     * come back only through the two listeners below.
     */
    private void getPastOrder(){


        String url=ApiUrls.RESTAURANT_PAST_ORDERS;

        final JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(Request.Method.GET, url,null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressHandle.removeCallbacksAndMessages(null);
                // The fragment may have been detached while the request was in flight; returning
                // here avoids touching views without an activity.
                if (getActivity() == null)
                    return;

                // The list is cleared on every response so earlier entries are not listed again.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                billEntries.clear();

                PastOrderEntry pastOrderEntry;
                // An empty array hides the list and shows the no-orders text instead.
                if (response.length() > 0) {
                    orderrecylerview.setVisibility(View.VISIBLE);
                    pastOrderText.setVisibility(View.GONE);
                    Gson gson = new GsonBuilder().create();

                    for (int i = 0; i < response.length(); i++) {
                        // Each element has its own try, so an element that is not a JSON object is
                        // logged and skipped: for 5 elements with one bad, 4 rows are shown and
                        // the later positions shift down by one.
                        try {
                            JSONObject object = response.getJSONObject(i);

                            pastOrderEntry = gson.fromJson(object.toString(), PastOrderEntry.class);
                            billEntries.add(pastOrderEntry);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                     // A new adapter is built for every response, so the touch listener is
                     // attached again each time.
                     pastOrderAdapter = new PastOrderAdapter(billEntries, getActivity());

                    orderrecylerview.setAdapter(pastOrderAdapter);
                    pastOrderAdapter.notifyDataSetChanged();
                    pastOrderAdapter.setOntouchlistener(new PastOrderAdapter.onTouchListener() {
                        @Override
                        public void getbilldetail(int position) {
                            // The position indexes billEntries; the order id is passed to
                            // OrderBill as a string under "order_id", together with the order
                            // date.
                            int id = billEntries.get(position).getOrderId();

                            Bundle bundle = new Bundle();
                            OrderBill orderBill = new OrderBill();
                            bundle.putString("order_id", String.valueOf(id));
                            bundle.putString("bill_date", billEntries.get(position).getOrderDate());
                            orderBill.setArguments(bundle);


                            // The frame's content is replaced by OrderBill and the transaction is
                            // put on the back stack, so back returns here. findFragmentById runs
                            // before commit, so it still returns the fragment currently in the
                            // frame, whose toString() tags the entry.
                            ft = fm.beginTransaction();
                            ft.replace(R.id.frame, orderBill);
                            Fragment currentFragmentPassScr = fm.findFragmentById(R.id.frame);

                            ft.addToBackStack(currentFragmentPassScr.toString());

                            ft.commit();


                        }
                    });
                } else {
                    orderrecylerview.setVisibility(View.GONE);
                    pastOrderText.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When the server answered, status 401 and 500 get their own handling here.
                if (error.networkResponse != null) {
                    progressHandle.removeCallbacksAndMessages(null);
                    switch (error.networkResponse.statusCode) {

                        // On 401 the stored session is dropped: cached offers are emptied and the
                        // login and filter preferences removed, before the login screen is opened.
                        case 401:
                            progress.dismiss();
                            db.emptyOfferTable();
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
                            edit.apply();
                            // The activity is finished first and then used to start LoginActivity
                            // with a fade transition.
                            if (getActivity() != null) {
                                getActivity().finish();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                            break;

                        case 500:
                            progress.dismiss();
                            alertClass.serverError(getActivity());
                            break;

                        // Any other status only dismisses the dialog, with no message.
                        default:
                            progress.dismiss();
                            break;
                    }

                }
                else if (error instanceof NoConnectionError) {
                    progressHandle.removeCallbacksAndMessages(null);
                    progress.dismiss();
                    alertClass.noConnection(getActivity());

                } else if (error instanceof TimeoutError) {
                    progressHandle.removeCallbacksAndMessages(null);
                    progress.dismiss();
                    alertClass.serverTimeOut(getActivity());

                } else if (error instanceof ServerError) {
                    progressHandle.removeCallbacksAndMessages(null);
                    progress.dismiss();
                    alertClass.serverError(getActivity());


                } else if (error instanceof NetworkError) {
                    progressHandle.removeCallbacksAndMessages(null);
                    progress.dismiss();
                    alertClass.networkError(getActivity());


                }

            }
        }) {

            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                // Records the HTTP status in status, then parses the body as a JSON array in the
                // default way.
                status = response.statusCode;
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
     * Shows the dialog and posts a watchdog for 30000 ms (30 seconds). If no listener removes it
     * first, the watchdog dismisses the dialog and shows a toast asking the user to retry.
     */
    private void checkHideProgress() {
        progress.show();
        Runnable progressRunnable = new Runnable() {

            @Override
            public void run() {
                if (progress != null)
                    progress.dismiss();
                Toast.makeText(getActivity(), "Can't fetch data.Try again later", Toast.LENGTH_SHORT).show();
            }
        };
        progressHandle.postDelayed(progressRunnable, 30000);
    }



}
