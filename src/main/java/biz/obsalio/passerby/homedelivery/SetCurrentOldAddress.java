/*
 * Lists the delivery addresses cached in the local database, lets the user mark one as primary,
 * and lets them add a new address through a dialog. onCreateView reads the saved token, fills the
 * RecyclerView from the cache, and starts a GET for localities that fills typeList, which the
 * dialog's spinner binds to. Saving from the dialog checks the fields, POSTs the address with a
 * JWT header, and on a 200 status stores the returned address as primary and rebuilds the list.
 * Errors from both requests go to apiResponseError, where a 401 clears the session preferences and
 * opens the login screen.
 */
package biz.obsalio.passerby.homedelivery;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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

public class SetCurrentOldAddress extends Fragment {
    AddressAdapterView aAdapter;
    DatabaseHelper db;
    FragmentManager fm;
    FragmentTransaction ft;
    InputMethodManager imm;
    SharedPreferences.Editor edit;
    SharedPreferences prefs;
    Button add_new_address;
    /**
     * Set by the POST's parseNetworkResponse and read in its onResponse; Volley parses a response
     * before delivering it, so onResponse sees the status of that response.
     */
    int postStatus;
    ArrayAdapter<AddressEntry> myAdapter;
    int localityStatus;
    /**
     * Set by the spinner's selection listener; stays null until a locality is selected and becomes
     * "-1" for the placeholder entry, and the save handler rejects both.
     */
    String localityId;
    /**
     * Holds the label of the checked radio button; the empty string means no type is chosen, and
     * the save handler then refuses to post.
     */
    String type = "";
    /**
     * Shared by getLocalityList, which fills it, and the dialog's spinner adapter, which displays
     * it, so both work on the same list object.
     */
    ArrayList<AddressEntry> typeList = new ArrayList<>();
    RadioButton addressChecked;
    String token;
    EditText addressText;
    EditText pincode;
    Spinner localityList;
    RadioGroup addressType;
    Button addMyAddress;
    RecyclerView getAddressList;
    AlertClass alertClass = new AlertClass();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.set_current_old_address,container,false);

        // The same "myPrefs" file holds the token read below and the session keys that
        // apiResponseError removes on a 401.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        db = new DatabaseHelper(getActivity());
        getAddressList = view.findViewById(R.id.addressList);

        getAddressList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        getAddressList.setLayoutManager(layoutManager);

        add_new_address = view.findViewById(R.id.add_addr);

        fm = getFragmentManager();

        // With no saved token this is "", and requests then carry the header "JWT " with nothing
        // after it.
        token = prefs.getString("token", "");

        // Filled at once from the database cache, while the locality request below finishes later;
        // typeList can still be empty if the dialog is opened before that response arrives.
        getAddressList();

        getLocalityList();


        add_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                add_new_add_dialog();


            }
        });

        return view;
    }

    /**
     * Builds a new adapter over a fresh snapshot of the cached addresses each time, replacing any
     * earlier adapter, which is how postMyAddress shows a newly saved address.
     */
    private void getAddressList() {
        final ArrayList<AddressEntry> entries = db.getAllAddressFromCache();
        aAdapter = new AddressAdapterView(getActivity().getApplicationContext(), entries,true);
        getAddressList.setAdapter(aAdapter);
        aAdapter.notifyDataSetChanged();

        // The position indexes the entries list captured when this adapter was built; a tapped
        // address id is passed to makeUnprimary and then makePrimary, and the back stack is popped
        // to leave this screen.
        aAdapter.OnItemClickListener(new AddressAdapterView.onClickAddress() {
            @Override
            public void onClick(int position) {
                String addressId = entries.get(position).getAddressId();
                db.makeUnprimary();
                db.makePrimary(addressId);
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                fm.popBackStack();
                ft.commit();

            }

            @Override
            public void editAddress(int position) {

            }
        });

    }

    /**
     * Each call makes a new Dialog and points the shared view fields at its widgets, so
     * postMyAddress and the listeners read the most recently opened dialog.
     */
    private void add_new_add_dialog() {

        final Dialog addAddr = new Dialog(getActivity());
        addAddr.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addAddr.setContentView(R.layout.add_address_dialog);
        addAddr.show();
        addAddr.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addressText = addAddr.findViewById(R.id.address);
        addMyAddress = addAddr.findViewById(R.id.save);
        addressType = addAddr.findViewById(R.id.selectAddrType);
        pincode = addAddr.findViewById(R.id.pincode);
        localityList = addAddr.findViewById(R.id.spinner);

        if (getActivity() != null) {
            // The adapter wraps typeList itself, so localities that arrive after the dialog opens
            // appear when getLocalityList calls notifyDataSetChanged.
            myAdapter = new ArrayAdapter<>(getActivity().getApplicationContext(), android.R.layout.simple_spinner_item, typeList);
            localityList.setAdapter(myAdapter);
        }


        addressType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is looked up in the dialog, and its visible text becomes the
                // type sent to the server.
                int selID = addressType.getCheckedRadioButtonId();
                addressChecked = addAddr.findViewById(selID);
                type = addressChecked.getText().toString();
            }
        });


        addMyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (address, locality, pincode, type); the first failure shows
                // a toast and nothing is posted.
                if (addressText.getText().toString().trim().equals("") ||
                        addressText.getText().toString().trim().equals(" ")) {
                    imm.hideSoftInputFromWindow(addressText.getWindowToken(), 0);
                    Toast.makeText(getActivity(), "Please enter valid address", Toast.LENGTH_SHORT).show();

                } else if (localityId == null || localityId.equals("-1")) {
                    Toast.makeText(getActivity(), "Can't Add Address without Locality", Toast.LENGTH_SHORT).show();
                } else if (pincode.getText().toString().trim().equals("") ||
                        pincode.getText().toString().trim().equals(" ") ||
                        pincode.getText().toString().trim().length() < 6 ) {
                    Toast.makeText(getActivity(), "Please enter valid pincode", Toast.LENGTH_SHORT).show();
                } else if (type.equals("")) {
                    Toast.makeText(getActivity(), "Please select address type", Toast.LENGTH_SHORT).show();
                } else {
                    imm.hideSoftInputFromWindow(addressText.getWindowToken(), 0);
                    // checkConnection returns a String, so the result is compared with "true".
                    String net = NetworkStatus.checkConnection(getActivity());
                    if(net.equals("true")){
                        // The request is only queued here and the dialog closes at once; success
                        // or failure is handled later in the request callbacks.
                        postMyAddress();
                        addAddr.dismiss();
                    }
                    else{
                        alertClass.noInternetAlert(getActivity());
                    }
                }
            }
        });

        localityList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Whatever entry is selected supplies the id, so picking the "No Locality Found"
                // placeholder sets localityId to "-1".
                AddressEntry addressEntry = (AddressEntry) localityList.getSelectedItem();
                localityId = addressEntry.getLocalityId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void postMyAddress() {

        // The endpoint is the AppConstants service URL, port and REST path followed by
        // "grocery/address/".
        String apiUrl = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/address/";

        JSONObject asJSON = new JSONObject();
        try {
            // Body fields are address, locality (the spinner's id), type (the radio label) and
            // pin_code, each read from the dialog at the moment of posting.
            asJSON.put("address", addressText.getText().toString());
            asJSON.put("locality", localityId);
            asJSON.put("type", type);
            asJSON.put("pin_code", pincode.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, apiUrl, asJSON,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Only status 200 stores the address; any other successful status reaches
                        // this listener and is ignored.
                        if(postStatus == 200) {
                            try {
                                if (aAdapter != null) {
                                    aAdapter.clear();
                                    aAdapter.notifyDataSetChanged();
                                }
                                // Order matters: every address is unmarked, the server's returned
                                // object is stored, then its address_id is marked primary; if
                                // address_id is missing, the JSONException comes after addAddress,
                                // so the row is stored but not primary.
                                db.makeUnprimary();
                                db.addAddress(jsonObject,true);
                                db.makePrimary(jsonObject.getString("address_id"));
                                // The fragment may be detached when the response arrives; the
                                // database is still updated, but the toast and list refresh are
                                // skipped.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Address added successfully", Toast.LENGTH_SHORT).show();
                                    addressText.setText("");
                                    getAddressList();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseError(error);
            }
        }) {
            // Keeps the HTTP status code so onResponse can check it
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's worker thread before onResponse, storing the status code that
                // onResponse reads.
                postStatus = response.statusCode;

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> header = new HashMap<>();
                header.put("Authorization", "JWT " + token);

                return header;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }

    private void getLocalityList() {
        // Clearing first keeps repeated calls from appending a second copy of every locality.
        if (typeList.size() > 0) {
            typeList.clear();
        }
        String apiUrl = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path + "grocery/guest_locality";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, apiUrl, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Three outcomes: a non-empty array adds one entry per item from its "id"
                        // and "locality"; an empty array adds a single "-1" placeholder; a null
                        // response shows the something_wrong alert.
                        if (response != null) {
                            if (response.length() > 0) {
                                try {
                                    for (int i = 0; i < response.length(); i++) {
                                        AddressEntry addressEntry = new AddressEntry();

                                        JSONObject object = response.getJSONObject(i);
                                        String locality_id = object.getString("id");
                                        String locality_name = object.getString("locality");
                                        addressEntry.setLocalityId(locality_id);
                                        addressEntry.setLocalityName(locality_name);

                                        typeList.add(addressEntry);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // myAdapter is null until the dialog has been opened once;
                                // typeList is filled anyway and the dialog binds it when it opens.
                                if (myAdapter != null) {
                                    myAdapter.notifyDataSetChanged();
                                }

                            } else {
                                AddressEntry addressEntry = new AddressEntry("-1", "No Locality Found");
                                typeList.add(addressEntry);
                                if (localityList != null) {
                                    // A new adapter is attached here only when a dialog has
                                    // already bound the spinner, so the placeholder shows at once.
                                    myAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, typeList);
                                    localityList.setAdapter(myAdapter);
                                }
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
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", "JWT " + token);

                return header;
            }

            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                localityStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }


    /**
     * A 401 response ends the session, and other errors are mapped by their Volley type.
     */
    private void apiResponseError(VolleyError error) {
            // A 401 is checked first by status code; errors with no networkResponse, such as lost
            // connection or timeout, fall through to the type checks.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                // Removes the token and the saved name, location and filter settings, so the next
                // start has no session.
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
                if (getActivity() != null) {
                    // Closes the host activity and opens LoginActivity with a fade transition.
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }

            } else if (error instanceof NoConnectionError) {
                // NoConnectionError extends Volley's NetworkError, so it must be tested first or
                // it would get the generic network alert; error types not listed here show no
                // alert.
                alertClass.noConnection(getActivity());
            } else if (error instanceof TimeoutError) {
                alertClass.serverTimeOut(getActivity());

            } else if (error instanceof ServerError) {
                alertClass.serverError(getActivity());
            } else if (error instanceof NetworkError) {
                alertClass.networkError(getActivity());
            }

    }
}
