/*
 * A Fragment screen that lists the user's saved grocery delivery addresses from a REST service and
 * lets them add or edit one through a dialog. onCreateView checks connectivity, then
 * getAddressList fills entries and binds a RecyclerView adapter whose edit callback reopens
 * addAddressDialog with the fields filled in. The dialog loads localities into a spinner through
 * getLocalityList, validates the input, and postMyAddress sends it as a POST; on a 200 status it
 * updates the local database and reloads the list. The dialog widgets, the chosen type, localityId
 * and addrId are fields shared by the dialog, its listeners and the request callbacks, so the
 * dialog must be built before postMyAddress reads them. Every request sends the stored token in a
 * "JWT " Authorization header and routes failures to apiResponseError, where a 401 clears the
 * session keys and returns to login.
 */
package biz.obsalio.passerby.ManageAddress;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonadapters.AddressAdapterView;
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

public class AddressList extends Fragment {
    RecyclerView addressList;
    TextView noAddress;
    Button addNew;
    InputMethodManager imm;
    RadioGroup addressType;
    RadioButton addressChecked;
    SharedPreferences prefs;
    /**
     * token is read once in onCreateView, and is empty when no token is stored. type holds the
     * address type chosen in the open dialog, and an empty string means none is chosen yet.
     */
    String token,localityName,type="";
    FragmentTransaction ft;
    FragmentManager fm;
    EditText addressText;
    Button addMyAddress;
    AlertClass alertClass= new AlertClass();
    /**
     * Rebuilt on every successful list fetch; the positions passed to the adapter's editAddress
     * callback index into this list.
     */
    ArrayList<AddressEntry> entries =new ArrayList();
    AddressAdapterView aAdapter;
    boolean isGrocery=false;
    Dialog addAddr;
    DatabaseHelper db;
    /**
     * Set by the spinner selection listener, or by name matching in edit mode. It stays null until
     * one of those runs. The value "-1" marks the "No Locality Found" placeholder, and the save
     * button rejects both cases.
     */
    String localityId;
    /**
     * addrId is set when an edit is tapped and is sent as address_id by an edit POST.
     */
    String addrId, addrType,addrAddress;
    EditText pincode;
    Spinner localityList;
    /**
     * Localities backing the spinner; cleared at the start of each getLocalityList call so
     * reopening the dialog does not duplicate entries.
     */
    ArrayList<AddressEntry> typeList=new ArrayList<AddressEntry>();
    SharedPreferences.Editor edit;
    ArrayAdapter<AddressEntry> myAdapter;
    /**
     * HTTP status codes captured in the requests' parseNetworkResponse overrides, which Volley
     * runs before it hands the parsed result to the listener; postStatus decides whether a POST
     * response is acted on.
     */
    int localityStatus,postStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.address_list, container, false);
        db = new DatabaseHelper(getActivity());
        // The same private preferences file from which apiResponseError removes the session keys
        // on a 401.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        noAddress = (TextView) rootView.findViewById(R.id.noAddressFound);
        addressList = (RecyclerView) rootView.findViewById(R.id.getSavedAddress);
        addressList.setHasFixedSize(true);
        addressList.setLayoutManager(new LinearLayoutManager(getActivity()));
        addNew = (Button) rootView.findViewById(R.id.addaddr);
        fm = getFragmentManager();

        token = prefs.getString("token", "");
        // checkConnection returns a String, which is compared with "true". When offline, the list
        // is not fetched and a retry alert that cannot be dismissed is shown instead.
        if(NetworkStatus.checkConnection(getActivity()).equals("true"))
        {
            getAddressList();
        }
        else
        {
            setNoInternetAlert();
        }

        addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dialog in add mode. The empty strings are never displayed, because
                // only edit mode copies the arguments into the widgets.
                addAddressDialog(false, "", "", "", "", "");
            }
        });
        return rootView;
    }

    /**
     * Builds a fresh dialog and stores its widgets in fields so the save listener and
     * postMyAddress can read them. The parameter type shadows the field, which is why the field is
     * written as this.type.
     */
    private void addAddressDialog(final boolean isEditAddress, String id, String str_address, String type, final String localityName, String pin) {
        // When the fragment is detached, getActivity is null and no dialog is shown.
        if(getActivity()!=null) {
            addAddr = new Dialog(getActivity());
            addAddr.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            addAddr.setContentView(R.layout.add_address_dialog);
            addAddr.show();
            addAddr.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            addressText = (EditText) addAddr.findViewById(R.id.address);
            addMyAddress = (Button) addAddr.findViewById(R.id.save);
            addressType = (RadioGroup) addAddr.findViewById(R.id.selectAddrType);
            pincode = (EditText) addAddr.findViewById(R.id.pincode);
            localityList = (Spinner) addAddr.findViewById(R.id.spinner);
            // Resets the type left over from an earlier dialog, so add mode starts with no type
            // and saving asks for one until a radio button is chosen.
            this.type = "";
            if (isEditAddress) {
                addressText.setText(str_address);
                pincode.setText(pin);
                // Any stored type other than Home or Work, including the "Other" substituted for a
                // JSON null in getAddressList, checks the Other button.
                if (type.equals("Home")) {
                    RadioButton rb = (RadioButton) addAddr.findViewById(R.id.home);
                    rb.setChecked(true);
                    // The type is set directly because these setChecked calls run before the
                    // change listener below is attached, so that listener does not report the
                    // prefilled choice.
                    this.type = "Home";
                } else if (type.equals("Work")) {
                    RadioButton rb = (RadioButton) addAddr.findViewById(R.id.work);
                    rb.setChecked(true);
                    this.type = "Work";
                } else {
                    RadioButton rb = (RadioButton) addAddr.findViewById(R.id.other);
                    rb.setChecked(true);
                    this.type = "Other";
                }
            }

            addressType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // The type becomes the checked button's label text, so the labels in the
                    // layout are the values sent to the server.
                    int selectedId = addressType.getCheckedRadioButtonId();
                    addressChecked = (RadioButton) addAddr.findViewById(selectedId);
                    AddressList.this.type = addressChecked.getText().toString();
                }
            });

            // The locality request is asynchronous, so localityId is only filled in later, when
            // the spinner gets its adapter and a selection or name match happens.
            getLocalityList(isEditAddress,localityName);

            addMyAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After trimming, an empty or whitespace-only address is rejected and the
                    // keyboard is hidden so the toast is visible.
                    if (addressText.getText().toString().trim().equals("") || addressText.getText().toString().trim().equals(" ")) {
                        imm.hideSoftInputFromWindow(addressText.getWindowToken(), 0);
                        Toast.makeText(getActivity(), "Please enter valid address", Toast.LENGTH_SHORT).show();
                    } else {
                        // Null means no locality has been selected yet, for example while the
                        // locality request is still pending. "-1" is the placeholder added when
                        // the server returns no localities.
                        if(localityId == null || localityId.equals("-1"))
                        {
                            Toast.makeText(getActivity(), "Can't Add Address without Locality", Toast.LENGTH_SHORT).show();

                        }else {
                            // Only the trimmed length is checked: "56001" has five characters and
                            // is rejected, while "560001" or anything longer passes.
                            if (!pincode.getText().toString().trim().equals("") && !pincode.getText().toString().trim().equals(" ")  && pincode.getText().toString().trim().length()>=6) {
                                if (AddressList.this.type.equals("")) {
                                    Toast.makeText(getActivity(), "Please select address type", Toast.LENGTH_SHORT).show();
                                } else {
                                    imm.hideSoftInputFromWindow(addressText.getWindowToken(), 0);
                                    // The checks run in this order: address, locality, pincode,
                                    // type, connectivity. Only the first failing check is
                                    // reported.
                                    if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
                                        if (isEditAddress == true) {
                                            // The dialog can be dismissed right after this call
                                            // because postMyAddress copies the widget texts into
                                            // the request body before it returns; the response
                                            // arrives later.
                                            postMyAddress(true);
                                            addAddr.dismiss();

                                        } else {
                                            postMyAddress(false);
                                            addAddr.dismiss();
                                        }
                                    } else {
                                        alertClass.noInternetAlert(getActivity());
                                    }
                                }
                            }else {
                                Toast.makeText(getActivity(), "Please enter valid pincode", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                }
            });

            localityList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    // Each selection copies the chosen entry's id into localityId, which the save
                    // check reads and postMyAddress sends.
                    AddressEntry e = (AddressEntry) localityList.getSelectedItem();
                    localityId = e.getLocalityId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }



    /**
     * Add and edit share one URL and one POST; an edit differs only by carrying address_id, taken
     * from the addrId field that editAddress set.
     */
    private void postMyAddress(final boolean isEditAddress) {
        // Built from AppConstants pieces. The list GET uses the same path without the trailing
        // slash.
        String  url = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/address/";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("address", addressText.getText().toString());
            jsonBody.put("locality", localityId);
            jsonBody.put("type", type);
            jsonBody.put("pin_code", pincode.getText().toString());

            if(isEditAddress) {
                jsonBody.put("address_id",addrId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only an exact 200 goes on. Another success code such as 201 still reaches this
                // listener but changes nothing, and the list is not reloaded.
                if(postStatus==200){
                    if(isEditAddress == true) {
                        if (aAdapter != null) {
                            // Emptying the adapter before the reload keeps stale rows from staying
                            // on screen while the GET is in flight.
                            aAdapter.clear();
                            aAdapter.notifyDataSetChanged();
                        }
                        try {
                            // This local addrId comes from the server response and shadows the
                            // field that was sent.
                            String addrId=response.getString("address_id");
                            // The database is updated with the server's copy first, and then
                            // deleteOldRespectiveAddressRecord runs with the same id.
                            db.updateAddress(response,addrId);
                            db.deleteOldRespectiveAddressRecord(addrId);
                            if(getActivity()!=null) {
                                Toast.makeText(getActivity(), "Address Modified successfully", Toast.LENGTH_SHORT).show();
                            }
                            getAddressList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else{
                        try {
                            if(aAdapter!= null) {
                                aAdapter.clear();
                                aAdapter.notifyDataSetChanged();
                            }
                            // makePrimary needs the address_id that the server returned, so it
                            // runs after the insert. The primary flags are reset before the
                            // insert.
                            db.makeUnprimary();
                            db.addAddress(response,true);

                            db.makePrimary(response.getString("address_id"));
                            if(getActivity()!=null) {
                                Toast.makeText(getActivity(), "Address added successfully", Toast.LENGTH_SHORT).show();
                            }
                            // Clears the address field. The dialog was already dismissed when the
                            // request was queued, so the dismiss on the next line leaves it
                            // closed.
                            addressText.setText("");
                            addAddr.dismiss();

                            // Reloads from the server, which replaces entries and rebinds a new
                            // adapter.
                            getAddressList();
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
                // Records the status for the listener above; this runs before onResponse is
                // called.
                postStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }


    /**
     * Fetches the locality list for the dialog's spinner. In edit mode it also preselects the
     * entry whose name equals localityName and sets localityId from it.
     */
    private void getLocalityList(final boolean isEditAddress, final String localityName) {

        if (typeList.size() > 0) {
            typeList.clear();
        }
        String url = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/guest_locality";

        JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response != null) {
                            if (response.length() > 0) {
                                try {
                                    for (int i = 0; i < response.length(); i++) {
                                        AddressEntry addressEntry= new AddressEntry();
                                        JSONObject obj = response.getJSONObject(i);
                                        String localityId=obj.getString("id");
                                        // This local localityName shadows the method parameter
                                        // inside the loop, so the edit-mode match below compares
                                        // against the parameter.
                                        String localityName=obj.getString("locality");

                                        addressEntry.setLocalityId(localityId);
                                        addressEntry.setLocalityName(localityName);
                                        typeList.add(addressEntry);
                                        }
                                        // In add mode, the spinner starts on its default item and
                                        // localityId comes from the selection listener.
                                        if(!isEditAddress) {
                                            ArrayAdapter ad = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, typeList);
                                            localityList.setAdapter(ad);
                                        }else{
                                            ArrayAdapter ad = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, typeList);
                                            localityList.setAdapter(ad);
                                            // Matching is by exact name. If several localities
                                            // share the name, the last one wins. If none matches,
                                            // localityId is not set here.
                                            for (int i=0;i<typeList.size();i++) {
                                                if(typeList.get(i).getLocalityName().equals(localityName))
                                                {
                                                    localityList.setSelection(i);
                                                    localityId=typeList.get(i).getLocalityId();
                                                }
                                            }
                                        }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                // An empty list yields a single placeholder with id "-1", so the
                                // dialog still shows a spinner entry but saving is refused.
                                typeList.add(new AddressEntry("-1","No Locality Found"));

                                myAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, typeList);
                                localityList.setAdapter(myAdapter);
                            }
                        } else {
                            // A null body shows the generic error alert and leaves the spinner
                            // without an adapter.
                            alertClass.something_wrong(getActivity());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseError(error);
            }
        }) {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                localityStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Shows a modal alert with only a Retry button. Retry re-checks connectivity and either loads
     * the list or shows the alert again, so the screen stays blocked until a connection is found.
     */
    private void setNoInternetAlert() {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("No Internet Connection");
        builder.setMessage("You need to have mobile data or Wifi to access this.");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(NetworkStatus.checkConnection(getActivity()).equals("true"))
                {
                    getAddressList();
                }
                else
                {
                    setNoInternetAlert();
                }
            }
        });
        builder.show();
    }

    /**
     * Fetches all saved addresses and replaces entries. It either shows the no-address text or
     * binds a new adapter whose edit callback opens the prefilled dialog.
     */
    private void getAddressList() {

        // Entries are cleared when the request is queued, not when the response arrives.
        if (entries.size() > 0) {
            entries.clear();
        }
        String url = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/address";
             JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.GET,
                     url, null,
                     new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            if (response != null) {
                                // An empty array hides the list and shows the no-address text,
                                // while a null response shows the generic error alert.
                                if (response.length() > 0) {
                                    noAddress.setVisibility(View.GONE);
                                    addressList.setVisibility(View.VISIBLE);
                                    try {
                                        for (int i = 0; i < response.length(); i++) {
                                            AddressEntry addressEntry = new AddressEntry();
                                            JSONObject obj = response.getJSONObject(i);
                                            // getString throws when a key is missing. That stops
                                            // the loop, skips binding the adapter, and drops into
                                            // the catch below, so one bad record hides the whole
                                            // list.
                                            String  address = obj.getString("address");
                                            String  addressId = obj.getString("address_id");
                                            String  addrType = obj.getString("type");
                                            String localityName= obj.getString("locality");
                                            String pincode= obj.getString("pin_code");
                                            addressEntry.setLocalityName(localityName);
                                            addressEntry.setPincode(pincode);
                                            // org.json's getString returns the text "null" for a
                                            // JSON null, so an untyped address is shown and edited
                                            // as "Other".
                                            if (addrType.equals("null"))
                                                addressEntry.setAddressType("Other");
                                            else
                                                addressEntry.setAddressType(obj.getString("type"));
                                            addressEntry.setAddress(address);
                                            addressEntry.setAddressId(addressId);
                                            entries.add(addressEntry);
                                        }

                                        // If the fragment is detached when the response arrives,
                                        // the rows are parsed but never bound.
                                        if(getActivity()!= null) {
                                            aAdapter = new AddressAdapterView(getActivity().getApplicationContext(), entries,false);
                                            addressList.setAdapter(aAdapter);

                                            aAdapter.notifyDataSetChanged();
                                            // A plain row click does nothing. Only editAddress
                                            // acts, and its position indexes the entries list
                                            // built above.
                                            aAdapter.OnItemClickListener(new AddressAdapterView.onClickAddress() {
                                                @Override
                                                public void onClick(int pos) {

                                                }
                                                    @Override
                                                    public void editAddress(int pos) {
                                                        // Kept in a field because postMyAddress reads it
                                                        // later to send address_id with the edit.
                                                        addrId = entries.get(pos).getAddressId();
                                                        String address = entries.get(pos).getAddress();
                                                        String addrType = entries.get(pos).getAddressType();
                                                        String  localityName= entries.get(pos).getLocalityName();
                                                        String  pincode= entries.get(pos).getPincode();

                                                        // A null pincode arrives as the text "null" and is
                                                        // shown as an empty field, so the user must enter at
                                                        // least six characters before saving.
                                                        if(pincode.equals("null"))
                                                        {
                                                            pincode="";
                                                        }
                                                        addAddressDialog(true, addrId, address, addrType,localityName,pincode);
                                                    }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    noAddress.setVisibility(View.VISIBLE);
                                    addressList.setVisibility(View.GONE);
                                }
                            } else {
                                alertClass.something_wrong(getActivity());
                            }
                        }
                    }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                apiResponseError(error);
                            }
                     }) {
                            @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {

                            Map<String, String> headers = new HashMap<>();
                            headers.put("Authorization", "JWT " + token);
                            return headers;
                        }
                    };

            AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    private void apiResponseError(VolleyError error) {
        // The instanceof checks below are reached only when there was no HTTP response at all. A
        // response with any status other than 401 is shown as a server error.
        if (error.networkResponse != null) {
            // A 401 removes the stored token, user names, location and filter keys (some keys
            // appear twice), applies the change, then closes this activity and opens the login
            // screen with a fade.
            if (error.networkResponse.statusCode == 401) {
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
                if (getActivity() != null) {
                    getActivity().finish();
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            } else if (getActivity() != null) {
                alertClass.serverError(getActivity());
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

}
