/*
 * Lets the user add a new address or edit an existing one, then sends it as JSON to a REST
 * endpoint with a JWT header taken from stored preferences. At view creation a GET request fills
 * the locality spinner. Spinner and radio listeners keep localityId and type current, and the save
 * button checks the form before posting. A fragment arguments bundle switches it to edit mode,
 * which prefills the address text and type and adds address_id to the body. Each request records
 * its HTTP status in a field during parsing, and the post listener reads that field. Success
 * updates the local database and returns to AppHome, while a 401 clears the session keys and opens
 * the login screen.
 */
package biz.obsalio.passerby.ManageAddress;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.modelgrocery.AddressEntry;
import biz.obsalio.passerby.login.LoginActivity;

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

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.AppConstants;
import utils.NetworkStatus;

public class AddAddress extends Fragment {

    RadioGroup addressType;
    Spinner localityList;
    Button addMyAddress;
    RadioButton addressChecked;
    EditText addressText,pincode, myTextAddress;
    /**
     * Backing list for the locality spinner adapter; getLocalityList appends to it and never
     * clears it.
     */
    ArrayList<AddressEntry> typeList = new ArrayList<>();
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    FragmentManager fm;
    /**
     * token comes from the "token" preference, defaulting to empty, and both requests send it as
     * "JWT " + token; localityId is the id of the spinner's current entry.
     */
    String token,localityId,localityName;
    FragmentTransaction ft;
    InputMethodManager imm;
    String addrType,addrAddress,addrId;

    AlertClass alertClass = new AlertClass();
    /**
     * Empty means no address type has been chosen yet, which blocks saving; otherwise it holds
     * "Home", "Work", "Other" or a radio button's label text.
     */
    String type="";
    DatabaseHelper db;
    /**
     * Set to true whenever the fragment has arguments; it decides between updateAddress and
     * addAddress and whether address_id is posted.
     */
    boolean isEdit=false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.add_address, container, false);
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        db = new DatabaseHelper(getActivity());

        addressText = (EditText) v.findViewById(R.id.address);
        addMyAddress = (Button) v.findViewById(R.id.save);
        pincode = v.findViewById(R.id.pincode);
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The same preferences file supplies the token here and is cleared of session keys by
        // apiResponseError on a 401.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        fm = getFragmentManager();
        token = prefs.getString("token","");


        addressType = (RadioGroup) v.findViewById(R.id.selectAddrType);
        pincode = v.findViewById(R.id.pincode);
        localityList = v.findViewById(R.id.spinner);




        // Any arguments bundle means edit mode; the "type" key must be present, because addrType
        // is compared with equals before any null check.
        if(getArguments()!=null)
        {
            isEdit=true;
            addrId = getArguments().getString("addressId");
            addrAddress = getArguments().getString("address");
            addrType = getArguments().getString("type");


            // Only the address text and type are prefilled, so locality and pincode must be chosen
            // or typed again before the save checks pass.
            addressText.setText(addrAddress);

            // Only the exact strings "Home" and "Work" match; any other value, such as "home",
            // checks the Other button and sets type to "Other".
            if(addrType.equals("Home"))
            {
                RadioButton home = v.findViewById(R.id.home);
                home.setChecked(true);
                type = "Home";


            }
            else if(addrType.equals("Work"))
            {
                RadioButton work = v.findViewById(R.id.work);
                work.setChecked(true);
                type = "Work";

            }
            else
            {
                RadioButton others = v.findViewById(R.id.other);
                others.setChecked(true);
                type = "Other";
            }
        }
        // The edit prefill above runs before this listener is attached, so it sets type directly
        // instead of relying on this callback.
        addressType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                int selectedId = addressType.getCheckedRadioButtonId();
                addressChecked = (RadioButton) v.findViewById(selectedId);
                // The posted type is the button's visible label text, so changing that label in
                // the layout changes the value sent to the server.
                type = addressChecked.getText().toString();



            }

        });



        addMyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // The checks run in order (address, locality, pincode, type), and the first
                // failure shows its toast and stops; only the address failure hides the keyboard.
                if((addressText.getText().toString().trim().equals(""))||(addressText.getText().toString().trim().equals(" ")))
                {

                    imm.hideSoftInputFromWindow(addressText.getWindowToken(),0);

                    Toast.makeText(getActivity(),"Please enter valid address",Toast.LENGTH_SHORT).show();
                }
                else if(localityId == null || localityId.equals("-1"))
                {
                    Toast.makeText(getActivity(),"Can't Add Address without Locality",Toast.LENGTH_SHORT).show();
                }

                else if((pincode.getText().toString().trim().equals(""))||(pincode.getText().toString().trim().equals(" ")||pincode.getText().toString().trim().length()<6))
                {

                    Toast.makeText(getActivity(),"Please enter valid pincode",Toast.LENGTH_SHORT).show();

                }
                else if(type.equals("")){

                    Toast.makeText(getActivity(), "Please select address type", Toast.LENGTH_SHORT).show();

                }
                else
                {

                    imm.hideSoftInputFromWindow(addressText.getWindowToken(),0);

                    // NetworkStatus reports connectivity as a string, so only the exact value
                    // "true" lets the post go ahead.
                    if((NetworkStatus.checkConnection(getActivity()).equals("true")))
                    {
                        postMyAddress();

                    }else
                    {
                        alertClass.noInternetAlert(getActivity());

                    }

                }


            }
        });


        // Setting the adapter makes the spinner report its first item as selected, so localityId
        // usually holds the first locality without any user action.
        localityList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                AddressEntry selectedObject = (AddressEntry) localityList.getSelectedItem();

                localityId = selectedObject.getLocalityId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



         // The locality list is requested once, when the view is created; if the device is
         // offline, the spinner stays empty until the fragment is created again.
         if((NetworkStatus.checkConnection(getActivity()).equals("true")))
        {
            getLocalityList();
        }
         else{
            alertClass.noInternetAlert(getActivity());
        }


        return v;
    }

    /**
     * Builds the URL from AppConstants and expects a JSON array of objects with "id" and
     * "locality" fields. Each object becomes an AddressEntry, and the spinner shows each entry
     * through ArrayAdapter's use of toString. If a JSONException is thrown partway through, the
     * entries read so far stay in typeList but no adapter is set.
     */
    private void getLocalityList() {

        String GET_LOCALITY_URL = AppConstants.service_url
                + AppConstants.service_port
                + AppConstants.rest_service_path
                + "grocery/guest_locality";
        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET,
                GET_LOCALITY_URL, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if(response != null){
                    if (response.length() > 0) {

                        JSONObject data;
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                AddressEntry item = new AddressEntry();
                                data = response.getJSONObject(i);
                                String localityId = data.getString("id");
                                String locality = data.getString("locality");

                                item.setLocalityId(localityId);
                                item.setLocalityName(locality);
                                typeList.add(item);
                            }

                            // getActivity() is null once the fragment is detached, so a late
                            // response fills typeList but leaves the spinner without an adapter.
                            if(getActivity() != null)
                            {
                                ArrayAdapter<AddressEntry> localityAdapter = new ArrayAdapter<AddressEntry>(getActivity(),android.R.layout.simple_spinner_item,typeList);
                                localityList.setAdapter(localityAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{

                        // The placeholder has id "-1", which the save validation rejects with the
                        // "without Locality" toast.
                        typeList.add(new AddressEntry("-1", "No Locality Found"));
                        if(getActivity() != null)
                        {
                            ArrayAdapter<AddressEntry> localityAdapter = new ArrayAdapter<AddressEntry>(getActivity(),android.R.layout.simple_spinner_item,typeList);
                            localityList.setAdapter(localityAdapter);
                        }
                    }
                }else{

                    alertClass.something_wrong(getActivity());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseError(error);
            }
        })
        {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                // Runs before the listener, so localityStatus holds the status code of the latest
                // locality response.
                localityStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // With no stored token, this header is just "JWT " followed by nothing.
                params.put("Authorization", "JWT "+token);
                return params;
            }
        };

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);


    }
    int localityStatus, postStatus;

    /**
     * Add and edit both POST to the same URL, and the server tells them apart only by whether
     * address_id is in the body. If a put fails, the exception is printed and the request still
     * goes out with whatever fields were added.
     */
    private void postMyAddress() {
        String POST_ADD_ADDRESS_URL = AppConstants.service_url
                + AppConstants.service_port
                + AppConstants.rest_service_path
                + "grocery/address/";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("address", addressText.getText().toString());
            jsonBody.put("locality", localityId);
            jsonBody.put("type", type);
            jsonBody.put("pin_code", pincode.getText().toString());
            if(isEdit)
            {
                jsonBody.put("address_id", addrId);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,POST_ADD_ADDRESS_URL, jsonBody, new Response.Listener<JSONObject>() {


                    @Override
                    public void onResponse(JSONObject response) {

                        // Only status 200 is acted on; a 201, for instance, still reaches this
                        // listener but leaves the screen unchanged.
                        if (postStatus == 200) {

                            if(isEdit){

                                // In edit mode the local row for addrId is updated from the
                                // response even when the fragment is detached; only the toast and
                                // navigation need the activity.
                                db.updateAddress(response,addrId);
                                if(getActivity() != null)
                                {
                                    Toast.makeText(getActivity(), "Address Modified successfully", Toast.LENGTH_SHORT).show();

                                    getActivity().finish();

                                    Intent intent = new Intent(getActivity(), AppHome.class);
                                    startActivity(intent);
                                }


                            }else{
                                try {

                                    if(getActivity() != null)
                                    {
                                        // makeUnprimary runs first, then the server's new address
                                        // is stored and marked primary by its returned address_id.
                                        // If "address_id" is missing, getString throws after
                                        // addAddress has already run, and the catch skips the
                                        // toast and navigation.
                                        db.makeUnprimary();
                                        db.addAddress(response,true);
                                        String address_id  = response.getString("address_id");

                                        db.makePrimary(address_id);


                                        Toast.makeText(getActivity(), "Address added successfully", Toast.LENGTH_SHORT).show();
                                        addressText.setText("");


                                        {
                                            // finish() only schedules the activity to close, so
                                            // getActivity() still returns it for building the
                                            // AppHome intent.
                                            getActivity().finish();

                                            Intent intent = new Intent(getActivity(), AppHome.class);
                                            startActivity(intent);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }




                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseError(error);

            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Volley parses the response before it calls the listener, so postStatus is
                // already set when onResponse checks it.
                postStatus = response.statusCode;

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "JWT "+token);
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }



    /**
     * Handles errors for both requests. A 401 with a network response is checked first, so it
     * signs the user out whatever the error's class. Other errors pass to the class branches
     * below, and error types they don't cover, such as a parse failure, show nothing.
     */
    private void apiResponseError(VolleyError error) {

        // A 401 response is handled here. Other errors, including other HTTP codes, fall through
        // to the instanceof branches below.
        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {

                // Redirect to login screen
                edit = prefs.edit();
                // Removing "token" forces a fresh login; the other keys clear stored user details,
                // location and filter settings.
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
                if(getActivity() != null)
                {
                    // The login screen is started from the finishing activity and uses the fade
                    // animations for the switch.
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

        } else if (error instanceof NoConnectionError) {
            if(getActivity() != null)
            {
                alertClass.noConnection(getActivity());
            }

        } else if (error instanceof TimeoutError) {
            if(getActivity() != null)
            {
                alertClass.serverTimeOut(getActivity());
            }

        } else if (error instanceof ServerError) {
            if(getActivity() != null)
            {
                alertClass.serverError(getActivity());
            }

        } else if (error instanceof NetworkError) {
            if(getActivity() != null)
            {
                alertClass.networkError(getActivity());
            }

        }

    }


}
