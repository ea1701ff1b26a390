/*
 * Lists the user's medical orders and opens MedicalOrderDetail for a tapped order. onCreateView
 * sets up the list and the swipe refresh, reads the token, and fetches only when the network check
 * reports true; a swipe clears any existing adapter and fetches again. getMedicalOrders turns each
 * JSON order into a MedicalOrderEntry, converting the created timestamp into separate date and
 * time strings, then installs a new adapter. That adapter's click handler puts the detail fragment
 * into medicalFrame, passing the order id and address in a Bundle. entries is shared between the
 * response handler and the click handler, which indexes it by adapter position.
 */
package biz.obsalio.passerby.medicine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.medicine.medicineadapter.MedicalOrderListAdapter;
import biz.obsalio.passerby.medicine.modelmedicine.MedicalOrderEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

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

public class MedicalOrders extends Fragment {
    RecyclerView orderlist;
    TextView emptyOrders;
    SwipeRefreshLayout refreshOrders;
    /**
     * The click handler looks up rows here by adapter position, so this list must stay aligned
     * with the rows the adapter shows.
     */
    ArrayList<MedicalOrderEntry> entries = new ArrayList<>();
    MedicalOrderListAdapter adapter;
    String token;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Timestamps are parsed in the zone set inside the response loop. The two output formats below
     * use the device's default zone, so the displayed date and time are converted to local time.
     */
    SimpleDateFormat indateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
//    FORMAT OF OUTPUT DATE AND TIME
    SimpleDateFormat setnewFormat = new SimpleDateFormat("hh:mm a");
    /**
     * The time uses a 12-hour clock with a marker, for example 14:05 becomes 02:05 PM. The date is
     * day, abbreviated month and year. Month names and the marker follow the default locale
     * captured when these formatters are created.
     */
    SimpleDateFormat setNewDateFormat = new SimpleDateFormat("dd MMM yyyy");
    AlertClass alertClass =new AlertClass();

    public MedicalOrders() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.medical_orders, container, false);
        // Kept in a field because the click handler inside the response listener uses it to open
        // the detail screen.
        fm = getFragmentManager();
        orderlist = rootview.findViewById(R.id.myMedicalOrder);
        emptyOrders = rootview.findViewById(R.id.noOrders);
        refreshOrders = rootview.findViewById(R.id.refreshOrderList);
        refreshOrders.setColorSchemeResources(R.color.darkPink,R.color.darkPink,R.color.darkPink,R.color.darkPink);
        orderlist.setHasFixedSize(true);
        orderlist.getItemAnimator().setChangeDuration(0);
        orderlist.setItemAnimator(null);
        RecyclerView.LayoutManager mRecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        orderlist.setLayoutManager(mRecyclerViewLayoutManager);

        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token","");
        // checkConnection returns a string, so only the exact text true counts as connected.
        // Otherwise only an alert is shown and the list stays empty.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")){
            getMedicalOrders();
        }else {
            alertClass.noInternetAlert(getActivity());
        }

        refreshOrders.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When an adapter exists, its clear runs before the refetch. If none was ever set,
                // because the first load failed or is still pending, only the fetch runs. The
                // spinner is stopped later by the response or error handler.
                if (NetworkStatus.checkConnection(getActivity()).equals("true")){
                    if (adapter!= null) {
                        adapter.clear();
                    }
                    getMedicalOrders();
                }else {
                    alertClass.noInternetAlert(getActivity());
                }
            }
        });
        return rootview;
    }

    private void getMedicalOrders() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, ApiUrls.MEDICAL_ORDERS_LIST,null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A non-empty array shows the list and an empty one shows the empty-state
                        // text. Both stop the spinner. A null response only alerts and leaves the
                        // spinner as it was.
                        if (getActivity()!= null) {
                            if (response!=null) {
                                if (response.length() > 0) {
                                    refreshOrders.setRefreshing(false);
                                    orderlist.setVisibility(View.VISIBLE);
                                    emptyOrders.setVisibility(View.GONE);
                                    // One try covers the whole loop. A malformed order or an
                                    // unparsable date ends the loop, the adapter is not replaced
                                    // for that response and a generic error alert is shown.
                                    // Orders parsed before the failure are still added to entries.
                                    try {
                                        for (int i = 0; i < response.length(); i++) {
                                            // The zone is set before every parse, so the IST ID
                                            // decides how the server's wall-clock timestamp is
                                            // read. Setting it again on later passes changes
                                            // nothing.
                                            indateFormat.setTimeZone(TimeZone.getTimeZone("IST"));

                                            MedicalOrderEntry entry = new MedicalOrderEntry();
                                            JSONObject obj = response.getJSONObject(i);
                                            String id = obj.getString("id");
                                            JSONObject medicene_centre = obj.getJSONObject("medicine_centre");
                                            String shop_name = medicene_centre.getString("name");

                                            String created = obj.getString("created");
                                            String order_status = obj.getString("order_status");

                                            String payment_choices =obj.getString("payment_choices");
                                            JSONObject customer_address =obj.getJSONObject("customer_address");
                                            String address =customer_address.getString("address");
                                            entry.setOrderAddress(address);
                                            // The trimmed text must match yyyy-MM-dd HH:mm:ss.
                                            // Anything else makes parse throw ParseException,
                                            // which the catch below handles.
                                            String trimmedDate = new DateTimeUtil().getTrimmedDate(created);
                                            Date change_date = indateFormat.parse(trimmedDate);
                                            entry.setOrserStatus(order_status);
                                            entry.setShopName(shop_name);
                                            entry.setOrderId(id);
                                            entry.setOrderDate(setNewDateFormat.format(change_date));
                                            entry.setOrderTime(setnewFormat.format(change_date));
                                            entry.setPayment(payment_choices);
                                            // Android's org.json getString turns a JSON null into
                                            // the text null, hence the string comparison. A token
                                            // of 42 is shown as #42, and a null token is shown as
                                            // an empty string.
                                            String orderToken = obj.getString("token");

                                            if (!orderToken.equals("null")) {
                                                entry.setOrderToken("#" + obj.getString("token"));
                                            }else {
                                                entry.setOrderToken("");
                                            }
                                            entries.add(entry);
                                        }
                                        // Each successful response builds a new adapter over
                                        // entries and replaces the old one. The click listener is
                                        // attached to that new adapter.
                                        if (getActivity()!=null) {
                                            adapter = new MedicalOrderListAdapter(getActivity().getApplicationContext(), entries);
                                            orderlist.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                            adapter.onOrderClickListener(new MedicalOrderListAdapter.OnOrderClickListener() {
                                                @Override
                                                public void onClick(int position) {
                                                    // MedicalOrderDetail reads only orderid from this
                                                    // bundle; the address key is passed along but not
                                                    // read there.
                                                    String orderid =entries.get(position).getOrderId();
                                                    Bundle bundle = new Bundle();
                                                    MedicalOrderDetail myOrderDetail = new MedicalOrderDetail();
                                                    bundle.putString("orderid",orderid);
                                                    bundle.putString("order_address",entries.get(position).getOrderAddress());
                                                    myOrderDetail.setArguments(bundle);
                                                    // replace puts the detail fragment in medicalFrame
                                                    // without addToBackStack, so this transaction is not
                                                    // recorded on the back stack.
                                                    ft= fm.beginTransaction();
                                                    ft.replace(R.id.medicalFrame,myOrderDetail);
                                                    ft.commit();
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        alertClass.something_wrong(getActivity());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        alertClass.something_wrong(getActivity());
                                    }
                                }else {
                                    refreshOrders.setRefreshing(false);
                                    orderlist.setVisibility(View.GONE);
                                    emptyOrders.setVisibility(View.VISIBLE);
                                }
                            }else {
                                alertClass.something_wrong(getActivity());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors stop the spinner and show an alert but leave the list and the empty-state
                // visibility unchanged.
                if (getActivity() != null) {
                    refreshOrders.setRefreshing(false);
                    alertClass.something_wrong(getActivity());
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The header is the same JWT header as in MedicalOrderDetail, built from the token
                // read in onCreateView.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT "+token);
                return headers;

            }
        };
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }
}
