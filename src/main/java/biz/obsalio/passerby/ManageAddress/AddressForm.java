/*
 * Collects the rest of a delivery address whose coordinates and map text arrive in the fragment
 * arguments, then posts it to the address-saving endpoint. onCreateView reads the token and id
 * from shared preferences and prefills the pincode and locality from the cached locations or the
 * arguments. It then wires three listeners: the radio group sets the address type, the add button
 * validates fields and calls postAddress, and the change link opens AddressMap. postAddress builds
 * the JSON body and sends it through the app's Volley queue; the status code captured while
 * parsing decides whether the reply is stored in the local database and which screen replaces the
 * form. mapSource ("HOME", "GROCERY" or "HOMEDELIVERY") picks the container ids in both navigation
 * paths.
 */
package biz.obsalio.passerby.ManageAddress;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.CacheLocation;
import biz.obsalio.passerby.grocery.GroceryTabView;
import biz.obsalio.passerby.homedelivery.RestItemTabView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ApiUrls;

public class AddressForm extends Fragment {
    private RadioGroup addressType;
    private RadioButton addressChecked;
    private SharedPreferences prefs;
    String token, foodieId;
    /**
     * HTTP status code written by parseNetworkResponse, which Volley runs before delivering
     * onResponse; it starts at 0, so only a completed response with status 200 counts as saved.
     */
    private int addressSaveStatus;
    private TextView addAddress,mapAddress, changeCurrentAddress;
    private EditText road, landmark, addressInfo, pin, localityAddress;
    private DatabaseHelper db;
    private ConstraintLayout formUi;
    /**
     * Stays empty until a radio button is checked, and the add button refuses to post while it is
     * empty.
     */
    String type = "";
    ImageView goAddressList;
    /**
     * Copied from the arguments bundle; each defaults to "" when its key is missing and stays null
     * when there are no arguments at all.
     */
    private String getlatitude, getlongitude,getlocality,getpincode, getmapAddress, mapSource;
    /**
     * The last element is treated as the current location and the one before it as its fallback.
     */
    private List<CacheLocation> getCacheLoc = new ArrayList<>(2);
    private InputMethodManager imm;
    /**
     * Captured once in onCreateView and used later by the listeners; ft is reassigned for every
     * transaction.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;


    /**
     * Inflates the form, loads credentials, prefills fields from the arguments and installs the
     * listeners; nothing is sent to the server until the add button passes validation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.address_form, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // Missing keys give empty strings; token later goes into the Authorization header and
        // foodieId into the request body.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        db = new DatabaseHelper(getActivity());
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");
        mapAddress = root.findViewById(R.id.mapAddress);
        changeCurrentAddress = root.findViewById(R.id.changeAddress);
        formUi = root.findViewById(R.id.formUi);
        addAddress = root.findViewById(R.id.addaddr);
        road = root.findViewById(R.id.road);
        localityAddress = root.findViewById(R.id.addrLocality);
        landmark = root.findViewById(R.id.landmark);
        addressInfo = root.findViewById(R.id.addressInfo);
        pin = root.findViewById(R.id.pincode);
        addressType = root.findViewById(R.id.selectAddrType);
        fm = getFragmentManager();

        if (getArguments() != null){
            getlatitude = getArguments().getString("latitude", "");
            getlongitude = getArguments().getString("longitude", "");
            getlocality = getArguments().getString("locality", "");
            getpincode = getArguments().getString("pincode", "");
            getmapAddress = getArguments().getString("mapAddress", "");
            mapSource = getArguments().getString("mapSource", "");
            // This replaces the list allocated in the field initializer. It is null when the
            // "CacheLoc" key is absent; then, as with an empty list, the pincode and locality come
            // straight from the arguments.
            getCacheLoc = (List<CacheLocation>) getArguments().getSerializable("CacheLoc");
            // Example: with two cached entries where the last is editable and has a null pincode
            // but the previous has "560001", the pin field shows "560001"; only when both are
            // null, or there is a single entry with a null pincode, is the pin field enabled here.
            if(getCacheLoc != null && getCacheLoc.size() > 0){
                // The editable flag on the latest entry selects the cache-based prefill; a
                // non-editable latest entry falls back to the plain argument values, as when there
                // is no cache.
                if(getCacheLoc.get(getCacheLoc.size()-1).isEditable()){
                    localityAddress.setEnabled(true);
                    // fall back to the previous cached location when the latest one has no value
                    String pincodeAddr = getCacheLoc.get(getCacheLoc.size()-1).getPincode();
                    if(pincodeAddr != null){
                        pin.setText(pincodeAddr);
                    } else if(getCacheLoc.size() > 1) {
                        String pincodeAddrNew = getCacheLoc.get(getCacheLoc.size()-2).getPincode();
                        if(pincodeAddrNew != null){
                            pin.setText(pincodeAddrNew);
                        } else {
                            pin.setEnabled(true);
                        }
                    } else {
                        pin.setEnabled(true);
                    }

                    // Locality follows the same two-step fallback as the pincode; only a single
                    // cached entry with no locality also gets the "Enter locality" hint.
                    String localityAddr = getCacheLoc.get(getCacheLoc.size()-1).getLocality();
                    if(localityAddr != null){
                        localityAddress.setText(localityAddr);
                    } else if(getCacheLoc.size() > 1) {
                        String localityNew = getCacheLoc.get(getCacheLoc.size()-2).getLocality();
                        if(localityNew != null){
                            localityAddress.setText(localityNew);
                        } else {
                            localityAddress.setEnabled(true);
                        }
                    } else {
                        localityAddress.setEnabled(true);
                        localityAddress.setHint("Enter locality");
                    }
                } else {
                    pin.setText(getpincode);
                    localityAddress.setText(getlocality);
                }
            } else {
                pin.setText(getpincode);
                localityAddress.setText(getlocality);
            }
            // The same map text is appended to the first address line when the address is posted.
            mapAddress.setText(getmapAddress);
        }

        // keep the selected address type in sync with the radio group
        addressType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked id from the group rather than from checkedId; the checked
                // button's label text becomes the type sent to the server.
                int radioId = addressType.getCheckedRadioButtonId();
                addressChecked = root.findViewById(radioId);
                type = addressChecked.getText().toString();
            }
        });

        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: building details, road, pincode, then type. The first empty
                // one stops with a snackbar, so each tap shows one message, and the soft keyboard
                // is hidden in every branch.
                if(addressInfo.getText().toString().equals("")) {
                    if(getActivity() != null)
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    Snackbar.make(formUi, "Please add Building Name / Flat No. / Block No", Snackbar.LENGTH_SHORT).show();
                } else if(road.getText().toString().equals("")) {
                    if(getActivity() != null)
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    Snackbar.make(formUi, "Please add Society name", Snackbar.LENGTH_SHORT).show();
                } else if(pin.getText().toString().equals("")) {
                    if(getActivity() != null)
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    Snackbar.make(formUi, "Please add pincode", Snackbar.LENGTH_SHORT).show();
                } else if(type.equals("")){
                    if(getActivity() != null)
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    Snackbar.make(formUi, "Please select address type", Snackbar.LENGTH_SHORT).show();
                } else {
                    if(getActivity() != null)
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    // Reached only when all four checks pass; landmark and locality may still be
                    // empty.
                    postAddress();
                }
            }
        });

        changeCurrentAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mapSource chooses both the container and the "mapsource" value forwarded to
                // AddressMap; only the HOME branch records the transaction on the back stack.
                if(mapSource.equals("HOME")) {
                    AddressMap addLocationMap = new AddressMap();
                    Bundle bundle = new Bundle();
                    bundle.putString("mapsource", "HOME");
                    addLocationMap.setArguments(bundle);
                    ft = fm.beginTransaction();
                    ft.replace(R.id.app_home_frame, addLocationMap);
                    ft.addToBackStack("AddressList");
                    ft.commit();
                } else if(mapSource.equals("GROCERY")){
                    AddressMap addLocationMap = new AddressMap();
                    Bundle bundle = new Bundle();
                    bundle.putString("mapsource", "GROCERY");
                    addLocationMap.setArguments(bundle);
                    ft = fm.beginTransaction();
                    ft.replace(R.id.groceryFrame, addLocationMap);
                    ft.commit();
                } else if(mapSource.equals("HOMEDELIVERY")){
                    AddressMap addLocationMap = new AddressMap();
                    Bundle bundle = new Bundle();
                    bundle.putString("mapsource", "HOMEDELIVERY");
                    addLocationMap.setArguments(bundle);
                    ft = fm.beginTransaction();
                    ft.replace(R.id.homedeliveryFrame, addLocationMap);
                    ft.commit();
                }
            }
        });

        return root;


    }

    /**
     * Builds the address body from the form fields and the argument values, then queues an
     * authenticated POST whose listeners handle storage and navigation.
     */
    private void postAddress(){
        JSONObject addressData = new JSONObject();
        try {
            // Building details and the map address are joined with "__", e.g. "Flat 4" and "MG
            // Road" become "Flat 4__MG Road".
            addressData.put("add_line_1", addressInfo.getText().toString() + "__" +getmapAddress);
            // The click handler already rejects an empty road, so the empty branch only matters if
            // postAddress is reached another way.
            if(!road.getText().toString().equals("")){
                addressData.put("add_line_2", road.getText().toString());
            } else {
                addressData.put("add_line_2", "");
            }

            // The third address line is always sent empty.
            addressData.put("add_line_3", "");

            if(!landmark.equals("")) addressData.put("landmark", landmark.getText().toString());
            else addressData.put("landmark", "");

            addressData.put("locality", localityAddress.getText().toString());
            addressData.put("pin_code", pin.getText().toString());
            addressData.put("type_of_address", type);
            addressData.put("latitude", getlatitude);
            addressData.put("longitude", getlongitude);
            addressData.put("foodie_id", foodieId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // addressData is the request body; the success and error listeners below run on the main
        // thread after the queue finishes the call.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.SAVE_GOOGLE_MAPADDRESS, addressData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Relies on the status captured in parseNetworkResponse; any other status reaching
                // here leaves the form as it is, with no message.
                if(addressSaveStatus == 200 && response != null){
                    // The database is updated before any navigation, and still is when the
                    // activity is gone and no screen change follows.
                    db.addMapsAddress(response); // main addresses response
                    db.checkMapAddressAvailable();

                    if(mapSource.equals("HOME")){
                        // The response may arrive after the fragment is detached, so navigation
                        // and showing the action bar again both need a live activity.
                        if(getActivity() != null){
                            if(((AppCompatActivity)getActivity()).getSupportActionBar() != null)
                                ((AppCompatActivity)getActivity()).getSupportActionBar().show();
                            Address address = new Address();
                            Bundle bundle = new Bundle();
                            bundle.putString("source", "HOME");
                            address.setArguments(bundle);
                            ft = fm.beginTransaction();
                            // HOME uses add rather than replace, so this form stays underneath the
                            // Address fragment in the container, under the "AddressList" back
                            // stack entry.
                            ft.add(R.id.app_home_frame, address);
                            ft.addToBackStack("AddressList");
                            ft.commit();
                        }
                    } else if(mapSource.equals("GROCERY")){
                        if(getActivity() != null) {
                            if (((AppCompatActivity)getActivity()).getSupportActionBar() != null)
                                ((AppCompatActivity)getActivity()).getSupportActionBar().show();
                            // In the dynamic link flow the linked business's GroceryTabView opens
                            // instead of the address list, with empty shop name and address id and
                            // a back stack entry named after the fragment manager.
                            if (Constants.IS_DYNAMIC_LINK_FLOW) {
                                GroceryTabView bottomNav = new GroceryTabView();
                                Bundle bundle = new Bundle();
                                bundle.putString("shopId", Constants.DYNAMIC_LINK_BUSINESS_ID);
                                bundle.putBoolean("isDynamic", true);
                                bundle.putString("shopName", "");
                                bundle.putString("addressId", "");
                                bottomNav.setArguments(bundle);
                                ft = fm.beginTransaction();
                                ft.addToBackStack(fm.toString());
                                ft.replace(R.id.groceryFrame, bottomNav);
                                ft.commit();
                            } else {
                                // The non-dynamic grocery path replaces the form with the address
                                // list without a back stack entry.
                                Address address = new Address();
                                Bundle bundle = new Bundle();
                                bundle.putString("source", "GROCERY");
                                address.setArguments(bundle);
                                ft = fm.beginTransaction();
                                ft.replace(R.id.groceryFrame, address);
                                ft.commit();
                            }
                        }
                    } else if(mapSource.equals("HOMEDELIVERY")){
                        if(getActivity() != null) {
                            if (((AppCompatActivity)getActivity()).getSupportActionBar() != null)
                                ((AppCompatActivity)getActivity()).getSupportActionBar().show();
                            // Mirrors the grocery branch, but passes the linked business id under
                            // "restId" and uses the home-delivery container.
                            if (Constants.IS_DYNAMIC_LINK_FLOW) {
                                RestItemTabView bottomNav = new RestItemTabView();
                                Bundle bundle = new Bundle();
                                bundle.putString("restId", Constants.DYNAMIC_LINK_BUSINESS_ID);
                                bundle.putBoolean("isDynamic", true);
                                bundle.putString("shopName", "");
                                bundle.putString("addressId", "");
                                bottomNav.setArguments(bundle);
                                ft = fm.beginTransaction();
                                ft.addToBackStack(fm.toString());
                                ft.replace(R.id.homedeliveryFrame, bottomNav);
                                ft.commit();
                            } else {
                                Address address = new Address();
                                Bundle bundle = new Bundle();
                                bundle.putString("source", "HOMEDELIVERY");
                                address.setArguments(bundle);
                                ft = fm.beginTransaction();
                                ft.replace(R.id.homedeliveryFrame, address);
                                ft.commit();
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the failure message only while this fragment still has its view.
                if (getView() != null) {
                    Snackbar.make(formUi, "Could not save address. Please try again", Snackbar.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Stored before the default JSON parsing, so the onResponse call for this same
                // response sees its status.
                addressSaveStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns only the Authorization header, "JWT " followed by the stored token; an
                // empty token yields just "JWT ".
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        // Queued on the AppController singleton; the method returns at once, and results arrive
        // only through the listeners above.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
