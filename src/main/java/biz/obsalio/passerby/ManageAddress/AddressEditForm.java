/*
 * A fragment form for editing a saved address. It fills its fields from its arguments, and when
 * the pincode or map address is missing it reverse-geocodes the given latitude and longitude to
 * get them. On save it checks the required fields, posts the address as JSON with a JWT header,
 * and on a 200 reply updates the local database and shows the Address fragment. The change button
 * opens AddressMapEdit instead. The mapSource argument picks the container frame for both paths,
 * and addressSaveStatus carries the HTTP status from the parse step to the response callback.
 */
package biz.obsalio.passerby.ManageAddress;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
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

import biz.obsalio.passerby.R;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;

import database.DatabaseHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ApiUrls;

/**
 * Expects arguments with the keys read in onCreateView. Without them, mapSource and getmapAddress
 * stay null, and the type starts empty until a radio button is picked.
 */
public class AddressEditForm extends Fragment {

    private EditText addressInfo, road, landmark,pin;
    private TextView localityAddress;
    private TextView changeCurrentAddress,addAddress,mapAddress;
    private RadioGroup addressType;
    private RadioButton addressChecked;
    /**
     * The address type that gets posted. It is set from the prefilled type or from the checked
     * radio button's label, and an empty value blocks saving.
     */
    String type = "";
    ImageView goAddressList;
    /**
     * Holds the reverse-geocoding result, at most one entry, since get_pin_mapAddress asks the
     * geocoder for a single match.
     */
    List<android.location.Address> addresses;
    private ConstraintLayout formUi;
    private Geocoder geocoder;
    /**
     * Values read from the arguments. getmapAddress can later be replaced with the geocoded street
     * text, and postAddress appends it to add_line_1.
     */
    private String getpincode,getlatitude,getlongitude,getlocality,getmapAddress,mapSource;
    private String getFlat,getSociety,getLandmark,getAddressId,getType;
    /**
     * Written in parseNetworkResponse and read in onResponse, so it holds the status of the
     * request that is currently being delivered.
     */
    private int addressSaveStatus;
    boolean isPrimary;
    private SharedPreferences prefs;
    String token,foodieId;
    private DatabaseHelper db;
    private InputMethodManager imm;
    /**
     * The fragment manager and one transaction field are shared by both navigation paths. Each
     * path starts a fresh transaction before it replaces or adds.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;
    RadioButton home,work,other;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.address_edit_form, container, false);


        if (getActivity() != null){
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            // The token and user id further down are read from this preferences file, with an
            // empty string when a key is absent.
            prefs =  getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

        }

        db = new DatabaseHelper(getActivity());
        imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");

        home = view.findViewById(R.id.home);
        work = view.findViewById(R.id.work);
        other = view.findViewById(R.id.other);
        mapAddress = view.findViewById(R.id.mapAddress);
        changeCurrentAddress = view.findViewById(R.id.changeAddress);
        formUi = view.findViewById(R.id.formUi);
        addAddress = view.findViewById(R.id.addaddr);
        road = view.findViewById(R.id.road);
        localityAddress = view.findViewById(R.id.addrLocality);
        landmark = view.findViewById(R.id.landmark);
        addressInfo = view.findViewById(R.id.addressInfo);
        pin = view.findViewById(R.id.pincode);
        addressType = view.findViewById(R.id.selectAddrType);
        // getFragmentManager is used here, so the containers named in the transactions live in the
        // host that holds this fragment.
        fm = getFragmentManager();

        // Prefilling only happens when arguments exist. Saving and changing the address both
        // depend on the fields stored here.
        if (getArguments() != null){
            getpincode = getArguments().getString("pincode","");
            getlatitude = getArguments().getString("latitude","");
            getlongitude = getArguments().getString("longitude","");
            getlocality = getArguments().getString("locality","");
            getmapAddress = getArguments().getString("mapAddress","");
            mapSource = getArguments().getString("mapSource","");
            getFlat = getArguments().getString("flat","");
            getSociety = getArguments().getString("society","");
            getLandmark = getArguments().getString("landmark","");
            getType = getArguments().getString("type","");
            getAddressId = getArguments().getString("addressId","");
            isPrimary = getArguments().getBoolean("isprimary");

            // A stored pincode and map address are shown as they are. If either one is empty, both
            // are taken from the geocoder for the coordinates instead.
            if (!getpincode.equals("") && !getmapAddress.equals("")){
                mapAddress.setText(getmapAddress);
                pin.setText(getpincode);
            }else{
                get_pin_mapAddress(getlatitude,getlongitude);
            }

            localityAddress.setText(getlocality);
            addressInfo.setText(getFlat);
            road.setText(getSociety);
            landmark.setText(getLandmark);
            // The match is exact and case-sensitive. Any other value, including an empty one,
            // selects Other, so type is never empty after a prefill.
            if (getType.equals("Home")){
                type = "Home";
                home.setChecked(true);
            }else if (getType.equals("Work")){
                type = "Work";
                work.setChecked(true);
            }else{
                type = "Other";
                other.setChecked(true);
            }
        }

        addressType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // type takes the checked button's visible label, so the label text is what the
                // server receives as type_of_address.
                int selectedID = addressType.getCheckedRadioButtonId();
                addressChecked  = view.findViewById(selectedID);
                type =  addressChecked.getText().toString();
            }
        });

        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: flat or building, then society, then type. Only the
                // first missing field is reported. The keyboard is hidden first so the Snackbar
                // stays visible.
                if (addressInfo.getText().toString().equals("")){
                    if (getActivity() != null)
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),0);
                    Snackbar.make(formUi,"Please add Building Name / Flat No. / Block No",Snackbar.LENGTH_SHORT).show();
                }else if (road.getText().toString().equals("")){
                    if (getActivity() != null)
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    Snackbar.make(formUi, "Please add Society name", Snackbar.LENGTH_SHORT).show();
                }else if (type.equals("")){
                    if (getActivity() != null)
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    Snackbar.make(formUi, "Please select address type", Snackbar.LENGTH_SHORT).show();
                }else{
                    if (getActivity() != null)
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    postAddress();
                }

            }
        });

        changeCurrentAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Each source has its own container. The map editor must go into the frame of the
                 // screen that opened this form. Any other mapSource value does nothing. The map
                 // editor also gets this form's arguments, for the flat, society, landmark, pincode
                 // and type it reads under the same keys.
                 if (mapSource.equals("HOME")){
                    // The original arguments are copied and then overridden with the current
                    // coordinates, address id and primary flag. The source key is written here as
                    // lowercase "mapsource", while this form reads "mapSource".
                    AddressMapEdit mapViewEdit = new AddressMapEdit();
                    Bundle bundle = new Bundle(getArguments());
                    bundle.putString("mapsource","HOME");
                    bundle.putString("latitude",getlatitude);
                    bundle.putString("longitude",getlongitude);
                    bundle.putString("addressId",getAddressId);
                    bundle.putBoolean("isprimary",isPrimary);
                    mapViewEdit.setArguments(bundle);
                    ft = fm.beginTransaction();
                    ft.replace(R.id.app_home_frame, mapViewEdit);
                    ft.addToBackStack("AddressList");
                    ft.commit();
                 }else if (mapSource.equals("GROCERY")){
                    AddressMapEdit mapViewEdit = new AddressMapEdit();
                    Bundle bundle = new Bundle(getArguments());
                    bundle.putString("mapsource","GROCERY");
                    bundle.putString("latitude",getlatitude);
                    bundle.putString("longitude",getlongitude);
                    bundle.putString("addressId",getAddressId);
                    bundle.putBoolean("isprimary",isPrimary);
                    mapViewEdit.setArguments(bundle);
                    ft = fm.beginTransaction();
                    ft.replace(R.id.groceryFrame, mapViewEdit);
                    ft.addToBackStack("AddressList");
                    ft.commit();
                 }else if (mapSource.equals("HOMEDELIVERY")){
                     AddressMapEdit mapViewEdit = new AddressMapEdit();
                     Bundle bundle = new Bundle(getArguments());
                     bundle.putString("mapsource","HOMEDELIVERY");
                     bundle.putString("latitude",getlatitude);
                     bundle.putString("longitude",getlongitude);
                     bundle.putString("addressId",getAddressId);
                     bundle.putBoolean("isprimary",isPrimary);
                     mapViewEdit.setArguments(bundle);
                     ft = fm.beginTransaction();
                     ft.replace(R.id.homedeliveryFrame, mapViewEdit);
                     ft.addToBackStack("AddressList");
                     ft.commit();
                 }
            }
        });

        return view;
    }

    /**
     * Reverse-geocodes one coordinate pair into the pincode and a shortened street line, then
     * stores the street line in getmapAddress. Both fields are left disabled. An IOException from
     * the geocoder is only printed, and the fields keep whatever they held before.
     */
    private void get_pin_mapAddress(String lat, String longitude) {

        try {
            addresses = geocoder.getFromLocation(Double.parseDouble(lat),Double.parseDouble(longitude),1);
            if (addresses != null && addresses.size() > 0){

                String address = addresses.get(0).getAddressLine(0);
                String zip = addresses.get(0).getPostalCode();

                // The pincode field is enabled only while its text is set, then disabled so the
                // user cannot edit the geocoded value.
                pin.setEnabled(true);
                mapAddress.setEnabled(true);
                pin.setText(zip);
                pin.setEnabled(false);

                // replaceAll treats this as a regular expression. For address "Flat 5, MG Road,
                // Pune, Maharashtra 411001, India" and zip "411001", the result is "Flat 5, MG
                // Road, Pune, ".
                String replaceData = "Maharashtra " + zip + ", India";
                String finalAddress = address.replaceAll(replaceData,"");

                mapAddress.setText("");

                // Drops everything from the last comma onward. The example above becomes "Flat 5,
                // MG Road, Pune". With no comma, or a comma only at index 0, the text is kept
                // whole.
                int lastCommaIndex = finalAddress.lastIndexOf(",");
                if (lastCommaIndex > 0) {
                    String extractedString = finalAddress.substring(0, lastCommaIndex);
                    mapAddress.setText(extractedString);
                    mapAddress.setEnabled(false);
                }else{
                    mapAddress.setText(finalAddress);
                    mapAddress.setEnabled(false);
                }
                // Read back from the view so that postAddress sends exactly what is shown.
                getmapAddress = mapAddress.getText().toString();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request body from the form and the stored arguments, then queues a Volley POST. A
     * JSONException is printed and the request is still sent with whatever keys were put before
     * the failure.
     */
    private void postAddress() {

        final JSONObject addAddrData = new JSONObject();
        try {
            // The flat text and the map address are joined with a double underscore. For example,
            // flat "B-12" and map address "MG Road, Pune" give "B-12__MG Road, Pune", and an empty
            // map address gives "B-12__".
            if (getmapAddress.equals("")){
                addAddrData.put("add_line_1",addressInfo.getText().toString() + "__");
            }else{
                addAddrData.put("add_line_1",addressInfo.getText().toString() + "__"+ getmapAddress);
            }

            if (!road.getText().toString().equals("")) {
                addAddrData.put("add_line_2", road.getText().toString());
            }else{
                addAddrData.put("add_line_2", "");
            }
            // add_line_3 is always sent as an empty string.
            addAddrData.put("add_line_3", "");
            if(!landmark.equals("")) {
                addAddrData.put("landmark", landmark.getText().toString());
            }else {
                addAddrData.put("landmark", "");
            }

            addAddrData.put("locality",getlocality);
            addAddrData.put("pin_code", pin.getText().toString());
            addAddrData.put("type_of_address", type);
            // The coordinates go out exactly as they came in the arguments. The same address_id is
            // used later as the key for the local database update.
            addAddrData.put("latitude", String.valueOf(getlatitude));
            addAddrData.put("longitude", String.valueOf(getlongitude));
            addAddrData.put("address_id", getAddressId);

            Log.i("MyAddressData",addAddrData.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest addressNewJsonReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.SAVE_GOOGLE_MAPADDRESS, addAddrData,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Runs on success only when the status recorded in parseNetworkResponse is
                        // exactly 200 and the body is not null. Any other status that reaches this
                        // point leaves the form as it is.
                        if (addressSaveStatus == 200) {
                            if (response != null) {
                                // The local copy is updated from the server's reply before
                                // navigating, so the address list shown next can read the new
                                // values.
                                db.updateMapAddress(response,getAddressId);
                                // The action bar hidden in onCreateView is shown again before the
                                // list opens. For HOME, the list is added on top of this form with
                                // a back-stack entry, so pressing back returns to the form.
                                if (mapSource.equals("HOME")){
                                    if (getActivity() != null){
                                        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null){
                                            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                                        }
                                        Address address = new Address();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("source","HOME");
                                        address.setArguments(bundle);
                                        ft = fm.beginTransaction();
                                        ft.add(R.id.app_home_frame, address);
                                        ft.addToBackStack("AddressList");
                                        ft.commit();
                                    }
                                }else if (mapSource.equals("GROCERY")){
                                    if (getActivity() != null){
                                        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null){
                                            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                                        }
                                        Address address = new Address();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("source","GROCERY");
                                        address.setArguments(bundle);
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.groceryFrame, address);
                                        ft.commit();
                                    }
                                }else if (mapSource.equals("HOMEDELIVERY")){
                                    if (getActivity() != null){
                                        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null){
                                            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                                        }
                                        Address address = new Address();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("source","HOMEDELIVERY");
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
            public void onErrorResponse(VolleyError volleyError) {
                // The Snackbar is shown only while the fragment still has its view, because formUi
                // belongs to that view.
                if (getView() != null) {
                    Snackbar.make(formUi, "Could not save address. Please try again", Snackbar.LENGTH_SHORT).show();
                }
            }

        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                // Volley calls this before onResponse is delivered, so the status is saved here
                // where onResponse can check it.
                addressSaveStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Every request sends the stored token with the "JWT " scheme prefix.
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        // The request is sent through the app-wide Volley queue that AppController provides. Its
        // callbacks may arrive after the user has left this screen, which is why they check
        // getActivity and getView.
        AppController.getInstance().addToRequestQueue(addressNewJsonReq);

    }
}
