/*
 * Lets the user edit a saved delivery address on a map and send the changes to the server. The
 * arguments fill the form and give the starting coordinates. A child SupportMapFragment shows the
 * map, and onMapReady centres it on those coordinates and places a draggable marker. Panning the
 * map, dropping the marker, or picking a place from Places autocomplete each reverse-geocodes a
 * point to refill the map address, locality and pincode, and each updates getLat and getLong.
 * Saving checks the form, then posts it with the current coordinates. On a 200 reply it updates
 * the local database and returns to the address list in the container that matches mapSource. The
 * autocomplete button works only after getPlacesKey has fetched a key and initialised Places.
 */
package biz.obsalio.passerby.ManageAddress;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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
import com.facebook.FacebookSdk;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.snackbar.Snackbar;

import database.DatabaseHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

/**
 * The fragment is its own map callback. onMapReady gets the map from the child SupportMapFragment
 * and registers the my-location and marker-drag callbacks on it, so none of them can fire before
 * onMapReady runs.
 */
public class AddressMapEdit extends Fragment implements OnMapReadyCallback,GoogleMap.OnMyLocationClickListener,
                                                        GoogleMap.OnMyLocationButtonClickListener,GoogleMap.OnMarkerDragListener {

    /**
     * Assigned only in onMapReady. All camera moves and listener registrations go through it.
     */
    private GoogleMap googleMap;
    private ConstraintLayout mapEditUi;
    /**
     * Holds the latest reverse-geocoding result. onActivityResult, the camera-idle listener and
     * onMarkerDragEnd all share it, and each asks for at most one match and reads only index 0.
     */
    private  List<android.location.Address> addresses;
    private EditText mapAddress,road,locality,pin,addressInfo;
    EditText landmark;
    private Marker addressMarker;
    private SupportMapFragment mapFragment;
    private ImageView editAddr,goAddressList;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    SharedPreferences prefs;
    private Geocoder geocoder;
    DatabaseHelper db;
    /**
     * getMapAddress holds the saved map-address wording from the arguments. The edit button, every
     * camera move and a marker drop set it to "", and after that the geocoded text is shown.
     */
    String token,foodieId,mapSource,getSociety,getPincode,getFlatName,getType,getLandmark,getAddrId,getMapAddress;
    boolean isPrimary;
    /**
     * HTTP status of the last save reply. parseNetworkResponse writes it before onResponse runs,
     * and only 200 leads to the local update and navigation.
     */
    int addressAddSuccess;
    private Location mLastKnownLocation;
    /**
     * Zoom used for both camera jumps: the first centring on the address and the jump after an
     * autocomplete pick.
     */
    private int DEFAULT_ZOOM = 15;
    /**
     * Coordinates that postAddress sends. They start from the arguments, then an autocomplete
     * pick, every camera idle (the map centre) and every marker drop overwrite them, so the latest
     * of these wins.
     */
    double getLat,getLong;
    TextView saveAddress;
    CardView addUi;
    RadioGroup addressType;
    RadioButton home,work,other,addressChecked;
    /**
     * Posted as type_of_address. It stays empty until the arguments or a radio selection set it,
     * and the save button refuses while it is empty.
     */
    String type="";
    InputMethodManager imm;
    FragmentManager fm;
    FragmentTransaction ft;
    final Handler mHandler = new Handler();
    AlertClass alertClass = new AlertClass();
    /**
     * Place fields asked of the autocomplete screen. onActivityResult uses only the coordinates.
     */
    private List<Place.Field> fields;
    /**
     * Passed to startActivityForResult. onActivityResult branches only on the result code.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * Builds the form and wires every listener. The arguments set the starting coordinates and
     * form values, and the map fragment is created here, so onMapReady later reads getLat and
     * getLong as set by this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.address_map_edit,container,false);
        if(getActivity() != null) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            // The action bar is hidden for the full-screen map. The back button and a successful
            // save show it again before leaving.
            appCompatActivity.getSupportActionBar().hide();
            prefs = getActivity().getSharedPreferences("myPrefs",
                    Context.MODE_PRIVATE);
        }
        // NetworkStatus returns a string, and "true" means connected. getPlacesKey is called only
        // from here, so offline the autocomplete stays unavailable for this view.
        String networkStatus = NetworkStatus.checkConnection(getActivity());
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        goAddressList = v.findViewById(R.id.goBackAddresslist);
        home = v.findViewById(R.id.home);
        work = v.findViewById(R.id.work);
        other = v.findViewById(R.id.other);
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
        db = new DatabaseHelper(getActivity());
        // token goes into the "JWT" Authorization header of both requests. prefs is read here
        // without a null check, so the fragment must be attached when its view is created.
        token = prefs.getString("token","");
        foodieId = prefs.getString("foodieid","");
        // getFromLocation on this Geocoder blocks until it returns, and every call to it in this
        // class is made from a UI callback.
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        mapEditUi = v.findViewById(R.id.mapEditUi);
        addressInfo = v.findViewById(R.id.addressInfo);
        mapAddress = v.findViewById(R.id.mapAddress);
        road = v.findViewById(R.id.road);
        landmark = v.findViewById(R.id.landmark);
        locality = v.findViewById(R.id.locality);
        pin = v.findViewById(R.id.pincode);
        editAddr = v.findViewById(R.id.editaddress);
        saveAddress = v.findViewById(R.id.addaddr);
        addUi = v.findViewById(R.id.addAddressui);
        addressType = v.findViewById(R.id.selectAddrType);

        if(networkStatus.equals("true")) {
           getPlacesKey();
        }
        else {
            alertClass.noInternetAlert(getActivity());
        }
        if(getArguments() != null) {
            // The latitude and longitude arguments must be numeric strings, because parseDouble
            // throws NumberFormatException on the "" default.
            getLat = Double.parseDouble(getArguments().getString("latitude", ""));
            getLong = Double.parseDouble(getArguments().getString("longitude", ""));
            getAddrId = getArguments().getString("addressId", "");
            mapSource = getArguments().getString("mapsource", "");
            getSociety = getArguments().getString("society", "");
            getPincode = getArguments().getString("pincode", "");
            getFlatName = getArguments().getString("flat", "");
            getType = getArguments().getString("type", "");
            getLandmark = getArguments().getString("landmark", "");
            isPrimary = getArguments().getBoolean("isprimary", false);
            // Shown as given and kept until the camera or marker moves; while it is non-empty,
            // onCameraIdle shows it instead of the geocoded text, so opening the screen does not
            // overwrite the saved wording.
            getMapAddress = getArguments().getString("mapAddress");
            mapAddress.setText(getMapAddress);
            pin.setText(getPincode);
            road.setText(getSociety);
            landmark.setText(getLandmark);
            addressInfo.setText(getFlatName);
            // A stored type other than exactly "Home" or "Work", including an empty one, falls
            // back to Other; for example "Office" becomes Other.
            if (getType.equals("Home")) {
                type = "Home";
                home.setChecked(true);
            } else if (getType.equals("Work")) {
                type = "Work";
                work.setChecked(true);
            } else {
                type = "Other";
                other.setChecked(true);
            }
            // Locality starts out editable. A later geocode that finds a sub-locality fills it and
            // locks it.
            locality.setEnabled(true);
        }
        // Specify the fields to return.
        fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
        fm = getFragmentManager();
        // The map fragment is created once per fragment instance, and getMapAsync makes onMapReady
        // run when the map is ready. The replace below puts it into R.id.map each time the view is
        // built.
        if(mapFragment == null)
        {
            mapFragment =  SupportMapFragment.newInstance();

            mapFragment.getMapAsync(this);

        }
        getChildFragmentManager().beginTransaction().replace(R.id.map,mapFragment).commit();
        editAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String networkStatus = NetworkStatus.checkConnection(getActivity());
                if(networkStatus.equals("true")) {
                    if(getActivity() != null) {
                        // Places is initialised only after getPlacesKey's response succeeds. Until
                        // then this button shows the error dialog instead of the search.
                        if(Places.isInitialized())
                        {
                            // Clearing the saved wording first means the jump to a picked place
                            // shows geocoded text rather than the old address.
                            getMapAddress = "";
                            // Full-screen autocomplete limited to places in India by the country
                            // code. Its result arrives in onActivityResult.
                            Intent intent = new Autocomplete.IntentBuilder(
                                    AutocompleteActivityMode.FULLSCREEN, fields).setCountry("IN")
                                    .build(getActivity());
                            startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                        }
                        else
                        {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("Something Went wrong. Try again later");
                            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    }
                }
                else {
                    alertClass.noInternetAlert(getActivity());
                }
            }
        });
        // A touch on the background hides the keyboard. Returning true consumes the touch so it
        // goes no further.
        mapEditUi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(getActivity() !=null)
                {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

                }
                return true;
            }
        });
        addressType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // type becomes the label text of the checked button, found in the inflated root v.
                // That text is what gets posted, not a fixed code.
                int selectedId = addressType.getCheckedRadioButtonId();
                addressChecked = v.findViewById(selectedId);
                type = addressChecked.getText().toString();
            }
        });
        saveAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                // Checks run in order and only the first failure is shown. Only the pincode's
                // length is checked: "4110" fails and "411001" passes.
                if (addressInfo.getText().toString().equals("")) {
                    Snackbar.make(addUi, "Please add Building Name / Flat No. / Block No", Snackbar.LENGTH_SHORT).show();
                }else if ((pin.getText().toString().equals("")) || (pin.getText().toString().length() < 6)) {
                    Snackbar.make(addUi, "Please add valid pincode", Snackbar.LENGTH_SHORT).show();
                } else if (locality.getText().toString().equals("")) {
                    Snackbar.make(addUi, "Please add valid locality", Snackbar.LENGTH_SHORT).show();
                }
                 else if (type.equals("")) {
                    Snackbar.make(addUi, "Please select address type", Snackbar.LENGTH_SHORT).show();
                } else {
                    postAddress();
                }
            }
        });
        // Leaves without saving. The same source is passed on to the address list, so it opens in
        // the container this screen came from.
        goAddressList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
                    appCompatActivity.getSupportActionBar().show();
                }
                // HOME pushes the address list on top with a back stack entry; GROCERY and
                // HOMEDELIVERY replace their frame without one. Any other source does nothing.
                if (mapSource.equals("HOME")) {

                    Address address = new Address();
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "HOME");
                    address.setArguments(bundle);
                    ft = fm.beginTransaction();
                    ft.add(R.id.app_home_frame, address);
                    ft.addToBackStack("AddressList");
                    ft.commit();
                }
                else if (mapSource.equals("GROCERY")) {
                    Address address = new Address();
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "GROCERY");
                    address.setArguments(bundle);
                    ft = fm.beginTransaction();
                    ft.replace(R.id.groceryFrame, address);
                    ft.commit();

                }
                else if (mapSource.equals("HOMEDELIVERY")) {
                    Address address = new Address();
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "HOMEDELIVERY");
                    address.setArguments(bundle);
                    ft = fm.beginTransaction();
                    ft.replace(R.id.homedeliveryFrame, address);
                    ft.commit();
                }
            }
        });
        return v;
    }
    /**
     * Fetches the Places key with a GET carrying the JWT header and initialises Places with the
     * application context. A JSON error is only printed and a network error is ignored, and in
     * both cases Places stays uninitialised and the edit button keeps showing the error dialog.
     */
    private void getPlacesKey() {
        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET,
                ApiUrls.PLACES_KEY, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(response != null) {
                            try {
                                String places_key = response.getString("places_api_key");
                                Places.initialize(FacebookSdk.getApplicationContext(), places_key);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectReq);
    }

    /**
     * Posts the edited address using the field values and coordinates as they are when save is
     * tapped. The form has been checked by the save listener before this runs.
     */
    private void postAddress() {
        JSONObject jsonObject = new JSONObject();

        try {
            // The flat or building line and the map address are joined with "__": "B-12" and "MG
            // Road, Pune" give "B-12__MG Road, Pune".
            jsonObject.put("add_line_1", addressInfo.getText().toString() + "__" + mapAddress.getText().toString());
            // The road field is sent as add_line_2, with "" when it is blank. add_line_3 is always
            // sent empty.
            if (!road.getText().toString().equals("")) {
                jsonObject.put("add_line_2", road.getText().toString());
            } else {
                jsonObject.put("add_line_2", "");
            }
            jsonObject.put("add_line_3", "");
            if (!landmark.equals("")) {
                jsonObject.put("landmark", landmark.getText().toString());
            } else {
                jsonObject.put("landmark", "");
            }
            if (!locality.equals("")) {
                jsonObject.put("locality", locality.getText().toString());
            } else {
                jsonObject.put("locality", "");
            }
            jsonObject.put("pin_code", pin.getText().toString());
            jsonObject.put("type_of_address", type);
            // Coordinates are sent as decimal strings, so 18.52 becomes "18.52".
            jsonObject.put("latitude",String.valueOf(getLat));
            jsonObject.put("longitude", String.valueOf(getLong));
            // address_id tells the server which address is being edited. The same getAddrId keys
            // the local database update.
            jsonObject.put("address_id",getAddrId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.SAVE_GOOGLE_MAPADDRESS, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The status was recorded by parseNetworkResponse. A successful reply with
                        // any other code, such as 201, is ignored here.
                        if(addressAddSuccess == 200) {
                            if (response != null) {
                                   // The local copy is updated from the server's reply before
                                   // anything else. If the fragment has been detached during the
                                   // network round trip, the method stops after this update and
                                   // does not navigate.
                                   db.updateMapAddress(response, getAddrId);
                                   if (getActivity() == null) return;

                                 // Navigates the same way as the back button, after showing the
                                 // action bar again: HOME adds the list with a back stack entry,
                                 // while GROCERY and HOMEDELIVERY replace their frames.
                                 if (mapSource.equals("HOME")){
                                     AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
                                     appCompatActivity.getSupportActionBar().show();
                                           Address address = new Address();
                                           Bundle bundle = new Bundle();
                                           bundle.putString("source","HOME");
                                           address.setArguments(bundle);
                                           ft = fm.beginTransaction();
                                           ft.add(R.id.app_home_frame,address);
                                           ft.addToBackStack("AddressList");
                                           ft.commit();
                                       }
                                 else if(mapSource.equals("GROCERY"))
                                 {
                                     AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
                                     appCompatActivity.getSupportActionBar().show();
                                     Address address = new Address();
                                     Bundle bundle = new Bundle();
                                     bundle.putString("source","GROCERY");
                                     address.setArguments(bundle);
                                     ft = fm.beginTransaction();
                                     ft.replace(R.id.groceryFrame,address);
                                     ft.commit();
                                 }
                                 else if(mapSource.equals("HOMEDELIVERY"))
                                 {
                                     AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
                                     appCompatActivity.getSupportActionBar().show();
                                     Address address = new Address();
                                     Bundle bundle = new Bundle();
                                     bundle.putString("source","HOMEDELIVERY");
                                     address.setArguments(bundle);
                                     ft = fm.beginTransaction();
                                     ft.replace(R.id.homedeliveryFrame,address);
                                     ft.commit();
                                 }
                        }

                    }
                }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley reports failed requests, including non-2xx replies, through this
                        // listener. The form keeps its values, so the user can save again.
                        if (getActivity() != null) {
                            Snackbar.make(addUi, "Something Went wrong. Try again later", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                addressAddSuccess = response.statusCode;
                return super.parseNetworkResponse(response);
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectReq);
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        // After a pick, the coordinates are stored and the camera jumps there, and the point is
        // also reverse-geocoded here to fill the form straight away.
        if (resultCode == AutocompleteActivity.RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            place.getName();
           LatLng placesLatLng = place.getLatLng();
           getLat = placesLatLng.latitude;
           getLong = placesLatLng.longitude;
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(placesLatLng.latitude,placesLatLng.longitude),DEFAULT_ZOOM));
            try {
                addresses = geocoder.getFromLocation(placesLatLng.latitude,placesLatLng.longitude,1);
                if(addresses != null && addresses.size() > 0) {
                    String selectedadd = addresses.get(0).getAddressLine(0);
                    String getPincode = addresses.get(0).getPostalCode();
                    String getSublocality = addresses.get(0).getSubLocality();
                    // Trims the state, pincode and country tail. "MG Road, Shivajinagar,
                    // Maharashtra 411005, India" becomes "MG Road, Shivajinagar, ", and the cut at
                    // the last comma below leaves "MG Road, Shivajinagar".
                    selectedadd = selectedadd.replaceAll("Maharashtra " + getPincode + ", India", "");
                    mapAddress.setText("");
                    int lastIndex = selectedadd.lastIndexOf(",");
                    String address_formatted;
                    // With no comma, lastIndexOf gives -1, and with a comma only at the very start
                    // it gives 0. In both cases the whole text is kept.
                    if (lastIndex > 0) {
                        address_formatted = selectedadd.substring(0, lastIndex);
                        mapAddress.setText(address_formatted);
                    } else {
                        mapAddress.setText(selectedadd);
                    }
                    locality.setText("");
                    locality.setEnabled(true);
                    // A non-empty sub-locality fills the locality field and locks it. A null or
                    // empty one leaves the field cleared and editable, so the user must type it
                    // before saving.
                    if (getSublocality != null) {
                        if (getSublocality.equals("")) {
                            locality.setEnabled(true);
                        } else {
                            locality.setText("");
                            locality.setText(getSublocality);
                            locality.setEnabled(false);
                        }
                    }

                    pin.setText("");
                    pin.setText(getPincode);
                }
            }catch (IOException e)
            {
                e.printStackTrace();
            }
        } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Something Went wrong. Try again later");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }
    @Override
    public void onMapReady(GoogleMap gMap) {

        // Stores the map and registers this fragment's listeners on it. The marker and the camera
        // listeners are added only later, in the last-location callback.
        googleMap = gMap;

        googleMap.setOnMarkerDragListener(this);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.setOnMyLocationButtonClickListener(this);
        googleMap.setOnMyLocationClickListener(this);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        try {
            // setMyLocationEnabled throws SecurityException without location permission. The catch
            // then skips everything below, so the map is not centred and no marker or camera
            // listener is installed.
            googleMap.setMyLocationEnabled(true);
            // The last-location task only gates the setup below. A failed task, or a detached
            // fragment, leaves the map without a marker and without camera listeners.
            final Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
            if(getActivity() != null) {
                locationResult.addOnCompleteListener(getActivity(), new OnCompleteListener<Location>() {
                    @Override
                             public void onComplete(@NonNull Task<Location> task) {
                         if(task.isSuccessful()) {
                            mLastKnownLocation = task.getResult();
                                // Centre the map on the address being edited, not on the device,
                                // whether or not the device's last location is known.
                                LatLng latLng = new LatLng(getLat, getLong);
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(getLat,
                                        getLong), DEFAULT_ZOOM));
                                // The draggable marker starts at the stored coordinates, and its
                                // hint window is shown at once.
                                addressMarker = googleMap.addMarker(new MarkerOptions()
                                        .position(latLng)
                                        .title("Move Map to adjust")
                                        .draggable(true));
                                addressMarker.showInfoWindow();
                                // When the camera stops, the map centre becomes the saved
                                // coordinates and the marker snaps to it. The centre is then
                                // reverse-geocoded with the same trimming as an autocomplete pick.
                                googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                    @Override
                                    public void onCameraIdle() {
                                        LatLng midLatLng = googleMap.getCameraPosition().target;
                                        getLat = midLatLng.latitude;
                                        getLong = midLatLng.longitude;
                                        if (addressMarker != null) {
                                            addressMarker.setPosition(midLatLng);
                                        }
                                        try {
                                            addresses = geocoder.getFromLocation(midLatLng.latitude, midLatLng.longitude, 1);
                                            if (addresses != null && addresses.size() > 0) {
                                                String markerAddress = addresses.get(0).getAddressLine(0);
                                                String getSublocality = addresses.get(0).getSubLocality();
                                                String getPincode = addresses.get(0).getPostalCode();
                                                markerAddress = markerAddress.replaceAll("Maharashtra " + getPincode + ", India", "");
                                                mapAddress.setText("");
                                                int lastIndex = markerAddress.lastIndexOf(",");
                                                String address;
                                                if (lastIndex > 0) {
                                                    address = markerAddress.substring(0, lastIndex);
                                                    // While saved wording is present, it is shown
                                                    // instead of the geocoded line. Locality and pincode
                                                    // are still refreshed from the geocoder.
                                                    if (getMapAddress.equals("")) {
                                                        mapAddress.setText(address);
                                                    } else {
                                                        mapAddress.setText(getMapAddress);

                                                    }
                                                } else {
                                                    if (getMapAddress.equals("")) {
                                                        mapAddress.setText(markerAddress);
                                                    } else {
                                                        mapAddress.setText(getMapAddress);
                                                    }
                                                }
                                                locality.setText("");
                                                locality.setEnabled(true);
                                                if (getSublocality != null) {
                                                    if (getSublocality.equals("")) {
                                                        locality.setEnabled(true);
                                                    } else {
                                                        locality.setText("");
                                                        locality.setText(getSublocality);
                                                        locality.setEnabled(false);
                                                    }
                                                }
                                                pin.setText("");
                                                pin.setText(getPincode);
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Runs on each movement step. It drops the saved wording and keeps
                                // the marker at the map centre, so the marker follows the pan.
                                googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                                    @Override
                                    public void onCameraMove() {
                                        getMapAddress = "";
                                        LatLng midLatLng = googleMap.getCameraPosition().target;
                                        if (addressMarker != null) {
                                            addressMarker.setPosition(midLatLng);
                                        }
                                    }
                                });
                        }
                    }
                });
            }
        }catch (SecurityException se)
        {

        }
    }
    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map run its default action of moving the camera to the device
        // location. The camera-idle listener then geocodes that spot.
        return false;
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {

    }

    /**
     * Nothing happens while the marker is dragged. Only the drop is geocoded.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * A drop takes its coordinates from the marker, not from the camera centre, and drops the
     * saved wording. The next camera move snaps the marker back to the centre and overwrites these
     * coordinates at idle.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        getMapAddress = "";
        LatLng markerLatLng = marker.getPosition();
        getLat = markerLatLng.latitude;
        getLong = markerLatLng.longitude;
        try {
            // The previous result is cleared before the new lookup replaces the list.
            if(addresses != null && addresses.size() > 0)
            {
                addresses.clear();
            }
            addresses = geocoder.getFromLocation(markerLatLng.latitude,markerLatLng.longitude,1);
            if(addresses != null && addresses.size() > 0) {
                String markerAddress = addresses.get(0).getAddressLine(0);
                String getSublocality = addresses.get(0).getSubLocality();
                String getPincode = addresses.get(0).getPostalCode();
                // The same trimming as elsewhere removes the state, pincode and country tail, then
                // cuts at the last comma. Locality and pincode follow the same fill-and-lock rule.
                markerAddress = markerAddress.replaceAll("Maharashtra " + getPincode + ", India", "");
                mapAddress.setText("");
                int lastIndex = markerAddress.lastIndexOf(",");
                String address;
                if (lastIndex > 0) {
                    address = markerAddress.substring(0, lastIndex);
                    mapAddress.setText(address);
                } else {
                    mapAddress.setText(markerAddress);
                }
                locality.setText("");
                locality.setEnabled(true);
                if (getSublocality != null) {
                    if (getSublocality.equals("")) {
                        locality.setEnabled(true);
                    } else {
                        locality.setText("");
                        locality.setText(getSublocality);
                        locality.setEnabled(false);
                    }
                }
                pin.setText("");
                pin.setText(getPincode);
            }
        }catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
