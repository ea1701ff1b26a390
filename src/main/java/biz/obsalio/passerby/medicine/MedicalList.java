/*
 * Shows the medical stores near the user's current delivery address as a swipe-to-refresh list,
 * backed by a local database cache and a JSON web service. onCreateView sets up the view and calls
 * initialCall. initialCall either loads cached MEDICAL records for the stored address or, if none
 * are cached, fetches them with getMedicalList. When no address is stored, getUserAddressList
 * downloads the user's addresses first. getMedicalList depends on the addressId, latitude and
 * longitude fields having been set by one of those paths, and appends parsed shops to the shared
 * entries field before caching them and passing them to setAdapter.
 */
package biz.obsalio.passerby.medicine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppController;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.ManageAddress.AddAddress;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.databinding.MedicalListBinding;
import biz.obsalio.passerby.grocery.modelgrocery.AddressEntry;
import biz.obsalio.passerby.homedelivery.SetCurrentOldAddress;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.medicine.medicineadapter.MedicalsListAdapter;
import biz.obsalio.passerby.restaurant.ActivityTwo;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;
import utils.NetworkStatus;

/**
 * Must be hosted by a MedicineApp activity, since several handlers cast getActivity() to it and
 * use its bottom navigation view.
 */
public class MedicalList extends Fragment{

    /**
     * Built empty in onCreateView and only dismissed by the dialog handlers, never filled or shown
     * in this class.
     */
    AlertDialog alertDialog;
    AlertClass alertClass=new AlertClass();
    FragmentManager fm;
    FragmentTransaction ft;

    Typeface boldType;

    /**
     * Receives every shop parsed by getMedicalList. Local lists in initialCall and the refresh
     * handler shadow this name, so only network results land here.
     */
    ArrayList<BusinessEntry> entries=new ArrayList<>();

    MedicalListBinding mlBindng;

    ProgressDialog progressDialog;
    DatabaseHelper db;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    /**
     * token and foodieId come from shared preferences once per view creation; addressId is set
     * from the database's current address before any shop fetch.
     */
    String token,foodieId,addressId;
    /**
     * latitude and longitude are kept as strings because they are concatenated straight into the
     * shop search URL.
     */
    String locationDisplay,latitude,longitude;
    ImageView groceryFilter;
    /**
     * Replaced by a new instance on each setAdapter call; getMedicalList empties it before a fetch
     * so stale rows vanish while loading.
     */
    MedicalsListAdapter madapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mlBindng= MedicalListBinding.inflate(inflater,container,false);
        View rootView=mlBindng.getRoot();

        // Used for every replace of R.id.medicalFrame in this class, so all navigation stays
        // inside the host activity's frame.
        fm=getFragmentManager();

        db=new DatabaseHelper(getActivity());

        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Getting Medical Stores around you ...");
        // With both cancel options off, only code can close this dialog, so every load path has to
        // call dismiss itself.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        alertDialog=new AlertDialog.Builder(getActivity()).create();
        // The token read here is sent as the JWT Authorization header by both requests, and the
        // 401 handlers remove it again.
        prefs=getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token=prefs.getString("token","");
        foodieId=prefs.getString("foodieid","");
        boldType=Typeface.createFromAsset(getActivity().getAssets(),"fonts/copperplate.ttf");

        mlBindng.refreshMedicalList.setColorSchemeResources(R.color.darkPink);
        mlBindng.medicals.setHasFixedSize(true);
        // Setting the item animator to null on the next line turns off row animations entirely
        // when the list is reloaded.
        mlBindng.medicals.getItemAnimator().setChangeDuration(0);
        mlBindng.medicals.setItemAnimator(null);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mlBindng.medicals.setLayoutManager(layoutManager);


        // Loads data and also registers the click and refresh listeners, so it runs once per view
        // creation before the MedicineApp cast below.
        initialCall();

        ((MedicineApp)getActivity()).makeMedicineSelected();
        return rootView;
    }

    public void initialCall(){

        // NetworkStatus reports connectivity as a string, so the check compares against "true"
        // rather than using a boolean.
        if(NetworkStatus.checkConnection(getActivity()).equals("true")){
            // The dialog opened here is closed by whichever path finishes: a cache hit, the shop
            // request, or the no-address prompt.
            progressDialog.show();

            // A count above zero means the database holds at least one address, so the shop search
            // can use it without a server call.
            if(db.checkAddressAvailable()>0) {
                AddressEntry currentAddress=db.getAddressInfo();
                addressId=currentAddress.getAddressId();
                mlBindng.filterTxt.setText(currentAddress.getLocalityName());
                latitude=currentAddress.getLatitude();
                longitude=currentAddress.getLongitude();
                // Cached rows are keyed by address id and the "MEDICAL" type, so each address
                // keeps its own store list.
                ArrayList<BusinessEntry> entries=db.checkMedicalBusinessRecords(addressId,"MEDICAL");
                if(entries!=null){
                    if(entries.size()>0){
                        setAdapter(entries);
                        progressDialog.dismiss();
                    }else{

                        // Before refetching, cached rows for this address and type are removed, so
                        // the insert in getMedicalList starts from an empty cache.
                        db.clearCurrentBusinesslist(addressId,"MEDICAL");
                        // The fetch runs on the main thread after 1000 ms through the Handler, not
                        // inside this call.
                        Handler handler=new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // "2" is not "Pune", so the request URL ends with &distance=2.
                                getMedicalList("2");
                            }
                        },1000);
                    }
                }

            }else {
                getUserAddressList();
            }

        }else{
            //network not available
            alertClass.noInternetAlert(getActivity());
        }

        // Opens the address chooser with the bottom bar hidden. The back stack entry lets Back
        // return to this list.
        mlBindng.getMedicalKm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((MedicineApp) getActivity()).bottomNavMedical.setVisibility(View.GONE);
                fm=getFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.medicalFrame,new SetCurrentOldAddress());
                ft.addToBackStack("SetCurrentAddress");
                ft.commit();
            }
        });
        // Tapping the locality text opens the same address chooser as the distance button.
        mlBindng.filterTxt.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ((MedicineApp) getActivity()).bottomNavMedical.setVisibility(View.GONE);
                fm=getFragmentManager();
                ft=fm.beginTransaction();
                ft.replace(R.id.medicalFrame,new SetCurrentOldAddress());
                ft.addToBackStack("SetCurrentAddress");
                ft.commit();
            }
        });

        // Mirrors initialCall, but the swipe spinner shows progress instead of the progress
        // dialog.
        mlBindng.refreshMedicalList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // getMedicalList appends to this field, so clearing it first keeps a refresh from
                // listing each shop twice. For example, 5 shops fetched twice would otherwise show
                // 10 rows.
                if(entries.size()>0){
                    entries.clear();
                }

                if(NetworkStatus.checkConnection(getActivity()).equals("true")){

                    if(db.checkAddressAvailable()>0) {
                        AddressEntry currentAddress=db.getAddressInfo();
                        addressId=currentAddress.getAddressId();
                        mlBindng.filterTxt.setText(currentAddress.getLocalityName());
                        latitude=currentAddress.getLatitude();
                        longitude=currentAddress.getLongitude();
                        // A cache hit shows the stored rows and never contacts the server, so a
                        // refresh with cached data does not download new shops.
                        ArrayList<BusinessEntry> entries=db.checkMedicalBusinessRecords(addressId,"MEDICAL");
                        if(entries!=null){
                            if(entries.size()>0){
                                setAdapter(entries);
                                progressDialog.dismiss();
                            }else{
                                db.clearCurrentBusinesslist(addressId,"MEDICAL");
                                Handler handler=new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getMedicalList("2");
                                    }
                                },1000);
                            }
                        }
                    }else {
                        getUserAddressList();
                    }
                }else{
                    // Without this, the spinner would keep turning when there is no connection,
                    // because no request will ever end it.
                    mlBindng.refreshMedicalList.setRefreshing(false);
                    alertClass.noInternetAlert(getActivity());
                }
            }
        });
    }

    /**
     * Each call builds a new adapter and new callbacks over the given list, so row positions
     * reported by the adapter index into that same list.
     */
    private void setAdapter(ArrayList<BusinessEntry> entries) {

        // Both the cache and network paths end here, so this is where the pull-to-refresh spinner
        // stops on success.
        mlBindng.refreshMedicalList.setRefreshing(false);
        madapter = new MedicalsListAdapter(getActivity().getApplicationContext(),entries);
        mlBindng.medicals.setAdapter(madapter);
        madapter.notifyDataSetChanged();

        madapter.onMedicalItemClic(new MedicalsListAdapter.onMedicalItemClic() {
            @Override
            public void onMedicalClick(int i) {

                // i is the tapped row's position, and it is used to pick the store id and name
                // that are passed to the detail fragment.
                String bId=entries.get(i).getbId();
                String bName=entries.get(i).getbName();

                MedicalTabView view= new MedicalTabView();
                Bundle bundle=new Bundle();
                bundle.putString("medicalId",bId);
                bundle.putString("medicalName",bName);
                view.setArguments(bundle);

                ft=fm.beginTransaction();
                ft.replace(R.id.medicalFrame,view);
                // The commit is still pending, so findFragmentById returns the fragment now in the
                // frame, and the back stack entry is named after the fragment being replaced.
                Fragment f=fm.findFragmentById(R.id.medicalFrame);
                ft.addToBackStack(f.toString());
                ft.commit();
            }

            @Override
            public void callMedical(final int pos) {

                // The confirmation goes before the dial intent so a stray tap on the call icon
                // does nothing on its own.
                AlertDialog.Builder confirm = new AlertDialog.Builder(getActivity());
                confirm.setTitle("Call Confirmation");
                confirm.setMessage("Do you really want to call ?");

                confirm.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent callIntent = new Intent();
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user. For example, phone 9876543210 becomes
                        // tel:9876543210.
                        callIntent.setAction(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:"+entries.get(pos).getbPhone()));
                        getActivity().startActivity(callIntent);
                    }
                });

                confirm.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        alertDialog.dismiss();
                    }
                });

                confirm.show();
            }

            @Override
            public void closeMedicalNotice(int i) {

                // The notice-closed state is written to the database by business id, so it
                // survives reloads from the cache. The adapter is then told to update row i.
                if (entries != null) {

                    if (entries.size() > 0) {
                        String businessId = entries.get(i).getbId();
                        db.changeNoticeStatus(businessId);
                        madapter.noticeClosed(i);
                    }
                }
            }
        });


    }


    /**
     * Downloads the user's saved addresses, stores them in the database and then starts the shop
     * search for the current one. Otherwise it prompts the user to add an address.
     */
    private void getUserAddressList() {


        JsonArrayRequest jsObjlist = new JsonArrayRequest(Request.Method.GET, ApiUrls.USER_ADDRESS_LIST, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if(response!=null){

                    if(response.length()>0){

                        try {
                            for (int i = 0; i < response.length(); i++) {

                                JSONObject jdata = response.getJSONObject(i);

                                // Only the first address in the response is added with the true
                                // flag, and every later one with false.
                                if(i==0){
                                    db.addAddress(jdata,true);
                                }else{
                                    db.addAddress(jdata,false);
                                }
                            }

                            // The coordinates and id read back here feed the URL and cache key
                            // used by getMedicalList on the next line.
                            AddressEntry currentAddress=db.getAddressInfo();
                            mlBindng.filterTxt.setText(currentAddress.getLocalityName());
                            latitude=currentAddress.getLatitude();
                            longitude=currentAddress.getLongitude();
                            addressId=currentAddress.getAddressId();
                            getMedicalList("2");



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else {

                        // With no address there is nothing to search around, so the dialog closes
                        // and the user must add an address or leave.
                        progressDialog.dismiss();

                        AlertDialog.Builder addressAlert=new AlertDialog.Builder(getActivity());
                        addressAlert.setCancelable(false);
                        addressAlert.setMessage("It seems that we don't have any delivery address with us. Please add.");
                        addressAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((MedicineApp)getActivity()).bottomNavMedical.setVisibility(View.GONE);
                                alertDialog.dismiss();
                                ft=fm.beginTransaction();
                                // This replace is not added to the back stack, so Back from the
                                // add-address screen does not return to this list.
                                ft.replace(R.id.medicalFrame,new AddAddress()).commit();
                            }
                        });
                        addressAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel closes the medicine activity entirely and opens the home
                                // activity in its place.
                                getActivity().finish();
                                Intent it = new Intent(getActivity(), AppHome.class);
                                startActivity(it);
                            }
                        });
                        addressAlert.show();

                    }
                }else {
                    // A null array is treated as a failed call and only shows the generic alert.
                    alertClass.something_wrong(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A non-null networkResponse means the server answered with a status. 401 and 500
                // get their own handlers; other codes close the dialogs and show a generic alert.
                if(volleyError.networkResponse!=null){

                    int errorcode = volleyError.networkResponse.statusCode;
                    switch (errorcode) {
                        // An unauthorised reply ends the session: the saved login, filter and
                        // location keys are removed before sending the user to login.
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
                            // apply writes the removals to disk in the background. The in-memory
                            // preferences already lack the keys when the login screen starts.
                            edit.apply();

                            // The response can arrive after the fragment has been detached, when
                            // getActivity() returns null, so navigation is skipped in that case.
                            if(getActivity()!=null){
                                getActivity().finish();
                                Intent logintent=new Intent(getActivity(),LoginActivity.class);
                                startActivity(logintent);
                                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                            }

                            break;

                        // The server-failure dialog cannot be cancelled. Ok closes this activity
                        // and opens ActivityTwo.
                        case 500:

                            AlertDialog.Builder serverError=new AlertDialog.Builder(getActivity());
                            serverError.setCancelable(false);
                            serverError.setTitle("Oops");
                            serverError.setMessage("Something went wrong.Try again after some time");
                            serverError.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                    Intent it = new Intent(getActivity(), ActivityTwo.class);
                                    startActivity(it);
                                }
                            });
                            serverError.show();
                            break;
                        default:
                            mlBindng.refreshMedicalList.setRefreshing(false);
                            progressDialog.dismiss();
                            alertClass.something_wrong(getActivity());
                            break;
                    }
                }else{
                    // With no HTTP status, the Volley error subclass picks the alert. Any other
                    // error type runs no branch, so the dialog and spinner stay as they are.
                    if (volleyError instanceof NoConnectionError) {

                        mlBindng.refreshMedicalList.setRefreshing(false);

                        alertClass.noConnection(getActivity());
                        progressDialog.dismiss();

                    } else if (volleyError instanceof TimeoutError) {

                        mlBindng.refreshMedicalList.setRefreshing(false);
                        progressDialog.dismiss();
                        alertClass.serverTimeOut(getActivity());

                    } else if (volleyError instanceof ServerError) {

                        mlBindng.refreshMedicalList.setRefreshing(false);
                        progressDialog.dismiss();
                        alertClass.serverError(getActivity());

                    } else if (volleyError instanceof NetworkError) {

                        mlBindng.refreshMedicalList.setRefreshing(false);
                        progressDialog.dismiss();
                        alertClass.networkError(getActivity());
                    }
                }
            }
        }){
            // Volley calls this when sending the request, so the header uses the token loaded in
            // onCreateView.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsObjlist);
    }
    /**
     * km is either a distance for the query string or the literal "Pune", which drops the distance
     * filter.
     */
    private void getMedicalList(String km){

        // The old rows are cleared before the request so the list does not show stores from a
        // previous address while loading.
        if(madapter!=null){
            madapter.clear();
            madapter.notifyDataSetChanged();
        }

        String url = "";
        // For example, with longitude 73.8, latitude 18.5 and km "2", the else branch builds
        // ...medicine_ayurveda/?longitude=73.8&latitude=18.5&distance=2. With "Pune", the
        // &distance part is left off.
        if(km.equals("Pune")){
            url= AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"medicine_ayurveda/?longitude="+longitude+"&latitude="+latitude;
        }else{
            url=AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"medicine_ayurveda/?longitude="+longitude+"&latitude="+latitude+"&distance="+km;
        }

        JsonArrayRequest jsObjlist = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // The fragment may be detached by the time the reply arrives. Touching views or
                // the database is skipped when getActivity() is null.
                if(getActivity()!=null){

                    if (response != null) {
                        if(response.length()>0){
                            // These view changes run before parsing, so the list is made visible
                            // and the dialog closed even if parsing then fails.
                            mlBindng.refreshMedicalList.setRefreshing(false);
                            mlBindng.medicals.setVisibility(View.VISIBLE);
                            mlBindng.emptyList.setVisibility(View.GONE);
                            progressDialog.dismiss();

                            // getString/getDouble throw JSONException when a key is missing. That
                            // stops the loop: shops added before it stay in the field list but are
                            // neither cached nor shown, and a generic error alert is shown.
                            try {

                                for (int i = 0; i < response.length(); i++) {

                                    BusinessEntry bentry = new BusinessEntry();
                                    JSONObject jdata = response.getJSONObject(i);
                                    String name=jdata.getString("shop_name");
                                    String address=jdata.getString("address");
                                    String id=jdata.getString("shop_id");
                                    String desc=jdata.getString("shop_description");
                                    String phone=jdata.getString("shop_phone_no");
                                    double minBill=jdata.getDouble("shop_minimum_bill");
                                    double maxBill=jdata.getDouble("shop_maximum_bill");
                                    String loc=jdata.getString("shop_locality");


                                    bentry.setbLocality(loc);
                                    bentry.setbMinBill(minBill);
                                    bentry.setbMaxBill(maxBill);
                                    bentry.setbCurrentOfferId("");
                                    // A missing shop_notice key throws here like the required
                                    // fields above. An empty notice is stored as "". Every shop
                                    // starts with its notice marked as not closed (0).
                                    if(!jdata.getString("shop_notice").equals("")){
                                        bentry.setbNotice(jdata.getString("shop_notice"));
                                        bentry.setbIsNoticeClose(0);
                                    }else{
                                        bentry.setbNotice("");
                                        bentry.setbIsNoticeClose(0);
                                    }
                                    bentry.setbId(id);
                                    bentry.setbName(name);
                                    bentry.setbAddress(address);
                                    bentry.setbDescription(desc);
                                    bentry.setbPhone(phone);

                                    // The row is added to the field, not a local list, which is
                                    // why the refresh handler clears it before fetching.
                                    entries.add(bentry);

                                }

                                if(getActivity()!=null){
                                    // Caching under "MEDICAL" and the current addressId lets the
                                    // next initialCall for this address skip the network.
                                    db.addMedicalBusinessList(entries,"MEDICAL",addressId);
                                    setAdapter(entries);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                alertClass.something_wrong(getActivity());
                            }

                        }else {
                            // An empty array is a valid answer with no stores, so the list is
                            // hidden and the empty-state view shown instead of an error.
                            mlBindng.refreshMedicalList.setRefreshing(false);
                            progressDialog.dismiss();
                            mlBindng.medicals.setVisibility(View.GONE);
                            mlBindng.emptyList.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // A null array leaves the progress dialog as it was and only shows the
                        // generic alert.
                        alertClass.something_wrong(getActivity());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {


                // 401 has its own handler for this request; other status codes close the dialogs
                // and show a generic alert.
                if (volleyError.networkResponse != null) {
                    int errorcode = volleyError.networkResponse.statusCode;
                    switch (errorcode) {
                        // Same session reset as in getUserAddressList. There is no separate 500
                        // case here, so a 500 falls into the default branch.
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

                            // The null check covers a response that arrives after the fragment has
                            // left its activity.
                            if(getActivity()!=null){
                                getActivity().finish();
                                Intent logintent=new Intent(getActivity(),LoginActivity.class);
                                startActivity(logintent);
                                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                            }
                            break;
                        default:
                            mlBindng.refreshMedicalList.setRefreshing(false);
                            progressDialog.dismiss();
                            alertClass.something_wrong(getActivity());
                            break;
                    }
                } else {
                    // Without an HTTP status, the alert is chosen by Volley error subclass, and
                    // any other type runs no branch.
                    if (volleyError instanceof NoConnectionError) {

                        mlBindng.refreshMedicalList.setRefreshing(false);

                        alertClass.noConnection(getActivity());
                        progressDialog.dismiss();

                    } else if (volleyError instanceof TimeoutError) {

                        mlBindng.refreshMedicalList.setRefreshing(false);
                        progressDialog.dismiss();
                        alertClass.serverTimeOut(getActivity());

                    } else if (volleyError instanceof ServerError) {

                        mlBindng.refreshMedicalList.setRefreshing(false);
                        progressDialog.dismiss();
                        alertClass.serverError(getActivity());

                    } else if (volleyError instanceof NetworkError) {

                        mlBindng.refreshMedicalList.setRefreshing(false);
                        progressDialog.dismiss();
                        alertClass.networkError(getActivity());
                    }

                }
            }
        }){

            // Sends the same JWT Authorization header as the address request, built from the token
            // field at send time.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsObjlist);
    }
}
