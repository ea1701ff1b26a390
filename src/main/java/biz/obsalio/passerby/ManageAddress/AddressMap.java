/*
 * Lets the user choose a delivery point on a Google map and passes the result to an AddressForm
 * fragment. onCreateView requests the Places API key, connects the search box to the Places
 * autocomplete screen and starts loading the map. onMapReady centers the map on the device's last
 * known location, drops a draggable marker and reverse-geocodes the camera center each time the
 * camera settles. The autocomplete result, camera-idle and marker-drag-end paths all write the
 * same shared fields: coordinates, address text, pincode, locality, the cachePin_locality map and
 * the cacheLocations list. Whichever path ran last decides what the continue button sends. A
 * progress dialog shown at start is closed by a geocode attempt, by a SecurityException while
 * enabling the location layer, or by a 20-second timeout.
 */
package biz.obsalio.passerby.ManageAddress;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.CacheLocation;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;

import com.android.volley.AuthFailureError;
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
import com.google.android.gms.maps.model.CameraPosition;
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

import database.DatabaseHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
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
 * Acts as its own map-ready, my-location and marker-drag listener. The map callbacks other than
 * map-ready are registered only inside onMapReady, so none of them fire before the map exists.
 */
public class AddressMap extends Fragment implements OnMapReadyCallback,
                                                    GoogleMap.OnMyLocationClickListener,
                                                    GoogleMap.OnMyLocationButtonClickListener,
                                                    GoogleMap.OnMarkerDragListener{
    /**
     * Opened in onCreateView on "myPrefs". It supplies the JWT token and the foodie id, and both
     * default to "" when absent.
     */
    SharedPreferences prefs ;
    private SupportMapFragment mapFragment;
    /**
     * Stays null until onMapReady runs. onActivityResult moves its camera directly, so handling a
     * selected place depends on the map having loaded first.
     */
    private GoogleMap googleMap;
    private Geocoder geocoder;
    final Handler mHandler = new Handler();
    /**
     * Draggable marker placed at the device location. The camera listeners keep it pinned to the
     * camera target, so it always marks the point that will be geocoded.
     */
    private Marker addressMarker;
    /**
     * Holds the latest reverse-geocoding result. It has at most one entry because every
     * getFromLocation call here asks for maxResults 1.
     */
    private List<android.location.Address> addresses ;
    int addressAddSuccess ;
    String token;
    FragmentManager fm;
    FragmentTransaction ft;
    DatabaseHelper db;
    String foodieId;
    private ProgressDialog progressDialog;
    /**
     * Carries the 20-second timeout posted by checkHideProgress. Calling
     * removeCallbacksAndMessages(null) on it is how the other paths cancel that timeout.
     */
    Handler progressHandle;
    private ConstraintLayout mapUi;
    TextView continueAddress;
    private TextView mapAddress,locality;
    /**
     * Current selection as strings: coordinates, postcode, sublocality and the trimmed address
     * line, plus mapSource from the arguments. The continue button copies these into the form
     * bundle. They stay null until a location or place has been resolved.
     */
    String latitude,longitude,pincodeText,mapSource,mapAddressTxt,localityText;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private Location mLastKnownLocation;
    /**
     * Zoom level used for every programmatic camera move, whether to the device location or to an
     * autocomplete place.
     */
    private int DEFAULT_ZOOM = 15;
    /**
     * Place fields requested from autocomplete. LAT_LNG must stay in this list because
     * onActivityResult reads getLatLng from the returned Place.
     */
    private  List<Place.Field> fields;
    private SearchView searchLocation;
    /**
     * Request code passed to startActivityForResult when the autocomplete screen is opened.
     */
    private int AUTOCOMPLETE_REQUEST_CODE =1;
    private InputMethodManager imm;
    AlertClass alertClass = new AlertClass();
    /**
     * Flags carried to AddressForm under the keys cachePin, cacheLocality and isEditable. Entries
     * persist across selections, so a key changes only when a new geocode result writes it.
     */
    private HashMap<String,String> cachePin_locality = new HashMap<>();
    /**
     * Recent geocoded locations. The camera-idle path keeps at most three by dropping the oldest,
     * while marker-drag-end replaces the newest once three exist. The 2 is only the initial
     * capacity, not a limit.
     */
    private List<CacheLocation> cacheLocations = new ArrayList<>(2);


    /**
     * Inflates the layout, starts the Places key request and the async map load, and installs the
     * search, touch and continue handlers. The state these handlers share lives in the fields
     * above.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.address_map, container, false);
        // NetworkStatus reports the status as a string, and only the exact value "true" is treated
        // as connected.
        String connectionStatus = NetworkStatus.checkConnection(getActivity());
        progressHandle = new Handler();
        // Built non-cancelable so the user cannot dismiss it. Only a geocode attempt, the
        // SecurityException path or the timeout close it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Getting current location ...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        db = new DatabaseHelper(getActivity());
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchLocation = (SearchView)view.findViewById(R.id.searchLocation);
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid","");
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        mapUi = (ConstraintLayout)view.findViewById(R.id.mapUi);
        continueAddress = (TextView)view.findViewById(R.id.continueAddress);
        mapAddress = (TextView)view.findViewById(R.id.mapAddress);
        locality = (TextView)view.findViewById(R.id.locality);
        // The key is fetched only when online at creation. Otherwise Places stays uninitialized,
        // and focusing the search box later shows an error alert instead of opening autocomplete.
        if (connectionStatus.equals("true")) {
            getPlacesKey();
        }
        else {
            alertClass.noInternetAlert(getActivity());
        }

        if (getActivity() !=null) {
            // Everything in this block depends on arguments being present. Without them no
            // progress dialog or timeout is started, the action bar stays visible and mapSource
            // stays null.
            if (getArguments() != null) {

                imm.hideSoftInputFromWindow(
                        getActivity().getWindow().getDecorView().getWindowToken(), 0);

                // Shows the dialog and arms the 20-second fallback that closes it if no geocode
                // attempt completes first.
                progressDialog.show();
                checkHideProgress();

                if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                }
                // The argument key is the lowercase "mapsource", defaulting to "". The casts
                // require the host activity to be HomeGrocery for GROCERY and HomeDeliveryApp for
                // HOMEDELIVERY.
                mapSource = getArguments().getString("mapsource", "");
                if (mapSource.equals("GROCERY"))
                {
                    ((HomeGrocery)getActivity()).hideOrderTab();
                }
                else if (mapSource.equals("HOMEDELIVERY"))
                {
                    ((HomeDeliveryApp)getActivity()).hideOrderTab_HD();
                }
            }
        }
        // place fields requested from the autocomplete widget
        fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
                Place.Field.LAT_LNG);


        fm = getFragmentManager();
        // mapFragment is created once per fragment instance. getMapAsync(this) later triggers
        // onMapReady on this fragment.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            mapFragment.getMapAsync(this);
        }
        // The map goes into the R.id.map container through the child fragment manager, so its
        // lifetime is bound to this fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();

        //Hiding keyboard when map is touched
        mapUi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (getActivity()!= null) {
                    imm.hideSoftInputFromWindow(
                            getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                // Returning true marks the touch as consumed once the keyboard has been hidden.
                return true;
            }
        });
        // clearing focus on places search view
        searchLocation.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus is used as a tap trigger. It is cleared at once so the field never takes
                // typed input, and the keyboard is hidden before the full-screen autocomplete
                // opens.
                if (hasFocus==true)
                {
                    searchLocation.clearFocus();
                    //Hides the keyboard on search
                    if (getActivity()!= null) {
                        imm.hideSoftInputFromWindow(
                                getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    }
                    String connectionStatus = NetworkStatus.checkConnection(getActivity());
                    if (connectionStatus.equals("true"))
                    {
                        if (getActivity()!= null) {
                            // This is true only after getPlacesKey's response has initialized the
                            // SDK. setCountry("IN") restricts suggestions to India, and the chosen
                            // place comes back through onActivityResult.
                            if (Places.isInitialized()) {
                                Intent intent = new Autocomplete.IntentBuilder(
                                        AutocompleteActivityMode.FULLSCREEN, fields)
                                        .setCountry("IN").build(getActivity());
                                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                            } else {
                                // Shown when the Places SDK is not initialized, for example
                                // because the key request failed or never ran.
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        getActivity());
                                builder.setCancelable(false);
                                builder.setMessage("Something Went wrong." +
                                        " Try again later");
                                builder.setPositiveButton("Ok", new DialogInterface.
                                        OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        }
                    }
                    else {
                        alertClass.noInternetAlert(getActivity());
                    }

                }
            }
        });

        // Packs the current selection into a bundle for AddressForm. Any of the string values can
        // be null if nothing has been resolved yet.
        continueAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fm = getFragmentManager();
                AddressForm form = new AddressForm();
                Bundle bundle = new Bundle();
                bundle.putString("latitude",latitude);
                bundle.putString("longitude",longitude);
                bundle.putString("locality",localityText);
                bundle.putString("pincode",pincodeText);
                bundle.putString("mapAddress",mapAddressTxt);
                bundle.putString("mapSource",mapSource);
                // HashMap and the ArrayList created in the field initializer are both
                // Serializable, so this put and the cast on the next call hold.
                bundle.putSerializable("HashMap", cachePin_locality);
                bundle.putSerializable("CacheLoc", (Serializable) cacheLocations);
                form.setArguments(bundle);
                // mapSource picks the container that the form replaces: HOME uses app_home_frame,
                // GROCERY uses groceryFrame and HOMEDELIVERY uses homedeliveryFrame. Any other
                // value leaves the screen unchanged.
                if (mapSource.equals("HOME")) {
                    ft = fm.beginTransaction();
                    ft.replace(R.id.app_home_frame, form);
                    ft.commit();
                }
                else if (mapSource.equals("GROCERY"))
                {
                    ft = fm.beginTransaction();
                    ft.replace(R.id.groceryFrame, form);
                    ft.commit();
                }
                else if(mapSource.equals("HOMEDELIVERY"))
                {
                    ft = fm.beginTransaction();
                    ft.replace(R.id.homedeliveryFrame, form);
                    ft.commit();
                }
            }
        });
        return view;
    }
    // get Place Api key
    private void getPlacesKey()
    {

        // Sends an authenticated GET that returns JSON. Its "places_api_key" field initializes the
        // Places SDK with the application context, which is what lets the search box open
        // autocomplete later. A response without that field only prints a stack trace.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ApiUrls.PLACES_KEY,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null)
                        {
                            try {
                                String api_key = response.getString("places_api_key");
                                Places.initialize(FacebookSdk.getApplicationContext(), api_key);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Errors are ignored, so Places remains uninitialized and the search handler
                    // falls back to its error alert.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The stored token is sent as "JWT <token>". When no token is stored, the header
                // carries only the scheme and a space.
                params.put("Authorization", "JWT "+token);
                return params;
            }
        };
        // Added to the app-wide Volley queue. The response arrives asynchronously, so the search
        // box can be focused before Places is ready.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    //Places autocomplete callback
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK carries the chosen Place in data. The other two branches only hide the
        // keyboard, and RESULT_ERROR also shows a generic alert.
        if (resultCode == Activity.RESULT_OK)
        {
            //Hiding keyboard when place is selected
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs one second later and checks getActivity again because the fragment may
                    // have detached in the meantime.
                    if (getActivity() != null) {
                        imm.hideSoftInputFromWindow(
                                getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    }
                }
            }, 1000);

            Place place = Autocomplete.getPlaceFromIntent(data);
            place.getName();
            // Present because LAT_LNG is among the requested fields. The coordinates are kept as
            // strings to fit the form bundle.
            LatLng placeCoordinates = place.getLatLng();
            latitude = String.valueOf(placeCoordinates.latitude);
            longitude = String.valueOf(placeCoordinates.longitude);
            googleMap.moveCamera(CameraUpdateFactory.
                    newLatLngZoom(new LatLng(placeCoordinates.latitude,
                            placeCoordinates.longitude), DEFAULT_ZOOM));
            try {
                // Blocking reverse geocode for a single result. An IOException is caught below and
                // leaves the previous address text and flags untouched.
                addresses = geocoder.getFromLocation(placeCoordinates.latitude,
                        placeCoordinates.longitude,1);
                if (addresses!=null && addresses.size()>0) {
                    CacheLocation location = new CacheLocation();
                    String address = addresses.get(0).getAddressLine(0);
                    pincodeText = addresses.get(0).getPostalCode();
                    localityText = addresses.get(0).getSubLocality();

                    // Removes the literal "Maharashtra <pincode>, India" tail. replaceAll treats
                    // it as a regex, but letters, digits and the comma match themselves. If
                    // pincodeText is null, string concatenation makes the pattern "Maharashtra
                    // null, India".
                    String finalAddress = address.replaceAll("Maharashtra " + pincodeText + ", India", "");
                    mapAddress.setText("");
                    // Cuts the text at its last comma, so "12 MG Road, Fort, Mumbai, " becomes "12
                    // MG Road, Fort, Mumbai". With no comma, or a comma only at index 0, the whole
                    // text is used.
                    int stop = finalAddress.lastIndexOf(",");
                    if(stop > 0 ){
                        String extractedString = finalAddress.substring(0, stop);
                        mapAddressTxt = extractedString;
                        mapAddress.setText(extractedString);
                    }
                    else {
                        mapAddress.setText(finalAddress);
                        mapAddressTxt = finalAddress;
                    }

                    // The locality field is reset to blank and editable, then filled and locked
                    // only when the geocoder returned a non-empty sublocality.
                    locality.setText("");
                    locality.setEnabled(true);
                    if (localityText!=null) {
                        if (localityText.equals("")) {
                            locality.setEnabled(true);
                        }
                        else {
                            locality.setText("");
                            locality.setText(localityText);
                            locality.setEnabled(false);
                        }
                    }
                    if (localityText!=null) {
                        if (localityText.equals("")) {
                            locality.setEnabled(true);
                        }
                        else {
                            locality.setText("");
                            locality.setText(localityText);
                            locality.setEnabled(false);
                        }
                    }
                    // If the pincode or the locality is null, isEditable becomes "True". If both
                    // are non-empty they are stored and isEditable becomes "False"; for example
                    // "400001" with "Fort" gives cachePin=400001, cacheLocality=Fort and
                    // isEditable=False. An empty-string value writes no flag, so the earlier
                    // isEditable stays.
                    if (pincodeText!=null) {
                        if(!pincodeText.equals("")) {
                            Log.i("PINCODE",pincodeText);
                            location.setPincode(pincodeText);
                            cachePin_locality.put("cachePin",pincodeText);
                        }
                    }
                    else {
                        cachePin_locality.put("isEditable","True");
                        location.setEditable(true);
                    }
                    if (localityText!=null) {
                        if (!localityText.equals("")) {
                            cachePin_locality.put("cacheLocality",localityText);
                            location.setLocality(localityText);
                        }
                    }
                    else {
                        cachePin_locality.put("isEditable","True");
                        location.setEditable(true);
                    }
                    if (pincodeText!=null && localityText!=null) {
                        if (!pincodeText.equals("") && !localityText.equals("")) {
                            cachePin_locality.put("isEditable","False");
                            location.setEditable(false);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
            if (getActivity() != null) {
                imm.hideSoftInputFromWindow(
                        getActivity().getWindow().getDecorView().getWindowToken(), 0);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setCancelable(false);
            builder.setMessage("Something Went wrong." +
                    " Try again later");
            builder.setPositiveButton("Ok", new DialogInterface.
                    OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (getActivity()!= null) {
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            }
            // The user canceled the operation.
        }
    }


    /**
     * Runs once the map is ready. It stores the map, enables the my-location layer and, when a
     * last known fix exists, places the marker and installs the camera listeners that drive
     * geocoding.
     */
    @Override
    public void onMapReady(GoogleMap map) {
            //Listener when map loads
            googleMap = map;

            googleMap.setOnMarkerDragListener(this);
            try {
            // Throws SecurityException without location permission. The catch then closes the
            // progress dialog and cancels the timeout, and the map is left with no marker or
            // camera listeners.
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.setOnMyLocationButtonClickListener(this);
            googleMap.setOnMyLocationClickListener(this);
            googleMap.getUiSettings().setScrollGesturesEnabled(true);
                // The task can succeed with a null result when no cached fix exists. In that case
                // no marker or camera listeners are set, and the dialog waits for the 20-second
                // timeout.
                Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
                if (getActivity() != null) {
                    // Registering with the activity ties the listener to its lifecycle, so it is
                    // removed when the activity stops.
                    locationResult.addOnCompleteListener(getActivity(), new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            if (task.isSuccessful()) {
                                // Set the map's camera position to the current location of the device.
                                mLastKnownLocation = task.getResult();

                                if (mLastKnownLocation != null) {
                                    LatLng latLng = new LatLng(mLastKnownLocation.getLatitude(),
                                            mLastKnownLocation.getLongitude());
                                    latitude = String.valueOf(latLng.latitude);
                                    longitude = String.valueOf(latLng.longitude);
                                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastKnownLocation.getLatitude(),
                                            mLastKnownLocation.getLongitude()), DEFAULT_ZOOM));
                                    //initaiting marker at customer location
                                    addressMarker = googleMap.addMarker(new MarkerOptions().position(latLng)
                                            .title("Order will be delivered here")
                                            .draggable(true));
                                    // Opens the title bubble immediately, without waiting for a
                                    // tap.
                                    addressMarker.showInfoWindow();

                                    // Fires whenever camera movement ends, including after the
                                    // user pans the map. The camera target becomes the selection
                                    // and is reverse-geocoded with the same rules as the
                                    // autocomplete path.
                                    googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                        @Override
                                        public void onCameraIdle() {
                                            final CameraPosition cameraPosition = googleMap.getCameraPosition();
                                            final LatLng moveLocation = cameraPosition.target;
                                            // Storing the camera target as the selected position
                                            latitude = String.valueOf(moveLocation.latitude);
                                            longitude = String.valueOf(moveLocation.longitude);
                                            if (addressMarker != null) {
                                                addressMarker.setPosition(moveLocation);
                                            }

                                            try {
                                                addresses = geocoder.getFromLocation(moveLocation.latitude,
                                                        moveLocation.longitude,1);
                                                if (addresses!=null && addresses.size()>0) {
                                                    CacheLocation location = new CacheLocation();
                                                    String address = addresses.get(0).getAddressLine(0);
                                                    localityText = addresses.get(0).getSubLocality();
                                                    pincodeText = addresses.get(0).getPostalCode();
                                                    String finalAddress = address.replaceAll("Maharashtra " + pincodeText + ", India", "");
                                                    mapAddress.setText("");
                                                    int stop = finalAddress.lastIndexOf(",");
                                                    if(stop > 0 ){
                                                        String extractedString = finalAddress.substring(0, stop);
                                                        mapAddressTxt = extractedString;
                                                        mapAddress.setText(extractedString);
                                                    }
                                                    else {
                                                        mapAddress.setText(finalAddress);
                                                        mapAddressTxt = finalAddress;
                                                    }
                                                    locality.setText("");
                                                    locality.setEnabled(true);
                                                    if (localityText!=null) {
                                                        if (localityText.equals("")) {
                                                            locality.setEnabled(true);
                                                        }
                                                        else {
                                                            locality.setText("");
                                                            locality.setText(localityText);
                                                            locality.setEnabled(false);
                                                        }
                                                    }
                                                    if (pincodeText!=null) {
                                                        if(!pincodeText.equals("")) {
                                                            Log.i("PINCODE",pincodeText);
                                                            location.setPincode(pincodeText);
                                                            cachePin_locality.put("cachePin",pincodeText);
                                                        }
                                                    }
                                                    else {
                                                        cachePin_locality.put("isEditable","True");
                                                        location.setEditable(true);
                                                    }
                                                    if (localityText!=null) {
                                                        if (!localityText.equals("")) {
                                                            cachePin_locality.put("cacheLocality",localityText);
                                                            location.setLocality(localityText);
                                                        }
                                                    }
                                                    else {
                                                        cachePin_locality.put("isEditable","True");
                                                        location.setEditable(true);
                                                    }
                                                    if (pincodeText!=null && localityText!=null) {
                                                        if (!pincodeText.equals("") && !localityText.equals("")) {
                                                            cachePin_locality.put("isEditable","False");
                                                            location.setEditable(false);
                                                        }
                                                    }
                                                    // Keeps a window of the three latest locations. With
                                                    // entries A, B, C and a new D, A is removed and D is
                                                    // appended, giving B, C, D. Below three entries the
                                                    // new location is simply appended.
                                                    if (cacheLocations.size()==3) {
                                                        cacheLocations.remove(0);
                                                        cacheLocations.add(2,location);
                                                        Log.i("DATAADDED","ADDED_OMMAPREADY");
                                                    }
                                                    else {
                                                        cacheLocations.add(location);
                                                        Log.i("DATAADDED","ADDED_OMMAPREADY");
                                                    }
                                                }
                                                // Each completed geocode attempt, whether it found
                                                // an address or not, closes the startup dialog and
                                                // cancels its timeout. The IOException branch below
                                                // does the same.
                                                if (progressDialog != null) {
                                                    if (progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                    progressHandle.removeCallbacksAndMessages(null);
                                                }
                                            } catch (IOException e) {
                                                if (progressDialog != null) {
                                                    if (progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                    progressHandle.removeCallbacksAndMessages(null);
                                                }
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // While the camera moves, only the marker follows the center.
                                    // Geocoding waits for the idle callback so it runs once per
                                    // gesture rather than on every frame.
                                    googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                                        @Override
                                        public void onCameraMove() {
                                            final CameraPosition cameraPosition = googleMap.getCameraPosition();
                                            final LatLng moveLocation = cameraPosition.target;
                                            if (addressMarker != null) {
                                                addressMarker.setPosition(moveLocation);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });

                }
            } catch (SecurityException e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressHandle.removeCallbacksAndMessages(null);
            }

    }
    /**
     * Taps on the device location dot are ignored.
     */
    @Override
    public void onMyLocationClick(@NonNull Location location) {

    }
    /**
     * Returning false lets the map run its default behavior of centering on the device location.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }

    /**
     * Drag start and drag progress need no handling because only the final position is geocoded.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {


    }
    @Override
    public void onMarkerDrag(Marker marker) {


    }


    /**
     * Takes the dropped marker position, not the camera target, as the selection and geocodes it.
     * The camera does not move, so a later camera idle resets both the marker and the selection to
     * the camera center.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        final LatLng newPos = marker.getPosition();
        latitude = String.valueOf(newPos.latitude);
        longitude = String.valueOf(newPos.longitude);

        try {
            // Clears the previous result first, so a geocode that throws leaves addresses empty
            // rather than holding the old address.
            if (addresses != null && addresses.size()>0) {
                addresses.clear();
            }
            addresses = geocoder.getFromLocation(newPos.latitude,
                    newPos.longitude,1);
            if (addresses!=null && addresses.size()>0) {
                CacheLocation location = new CacheLocation();
                String address = addresses.get(0).getAddressLine(0);
                localityText = addresses.get(0).getSubLocality();
                pincodeText = addresses.get(0).getPostalCode();
                String finalAddress = address.replaceAll("Maharashtra " + pincodeText + ", India", "");
                mapAddress.setText("");

                int stop = finalAddress.lastIndexOf(",");
                if(stop > 0 ){
                    String extractedString = finalAddress.substring(0, stop);
                    mapAddressTxt = extractedString;
                    mapAddress.setText(extractedString);
                }
                else {
                    mapAddressTxt = finalAddress;
                    mapAddress.setText(finalAddress);
                }
                locality.setText("");
                locality.setEnabled(true);
                if (localityText!=null) {
                    if (localityText.equals("")) {
                        locality.setEnabled(true);
                    }
                    else {
                        locality.setText("");
                        locality.setText(localityText);
                        locality.setEnabled(false);
                    }
                }
                if (pincodeText!=null) {
                    if(!pincodeText.equals("")) {
                        Log.i("PINCODE",pincodeText);
                        location.setPincode(pincodeText);
                        cachePin_locality.put("cachePin",pincodeText);
                    }
                }
                else {
                    cachePin_locality.put("isEditable","True");
                    location.setEditable(true);
                }
                if (localityText!=null) {
                    if (!localityText.equals("")) {
                        cachePin_locality.put("cacheLocality",localityText);
                        location.setLocality(localityText);
                    }
                }
                else {
                    cachePin_locality.put("isEditable","True");
                    location.setEditable(true);
                }
                if (pincodeText!=null && localityText!=null) {
                    if (!pincodeText.equals("") && !localityText.equals("")) {
                        cachePin_locality.put("isEditable","False");
                        location.setEditable(false);
                    }
                }
                // Unlike the camera-idle path, a full list replaces its newest entry, so A, B, C
                // with a new D becomes A, B, D.
                if (cacheLocations.size()==3) {
                    cacheLocations.remove(2);
                    cacheLocations.add(2,location);
                }
                else {
                    cacheLocations.add(location);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog and posts a 20 000 ms fallback on progressHandle that dismisses it
     * and shows a connectivity and location hint. The geocode paths and the SecurityException path
     * cancel it with removeCallbacksAndMessages(null), so the toast appears only when none of them
     * ran within 20 seconds.
     */
    private void checkHideProgress() {
        progressDialog.show();
        final Runnable r = new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // getActivity is checked because the timeout can fire after the fragment has
                // detached, when no context is available for the toast.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Please check Internet connection, " +
                            "location settings & try again ", Toast.LENGTH_SHORT).show();
                }
            }
        };
        progressHandle.postDelayed(r,20000);
    }
}
