/*
 * Scans a QR code with the device camera, accepts it only when its JSON business_id equals the
 * restaurant id passed in the fragment arguments, then lets the user enter a party size and POST a
 * queue entry. onCreateView reads preferences and arguments and checks the camera permission. If
 * the permission is missing, setup continues in onRequestPermissionsResult; otherwise it starts
 * the scanner right away. initialiseDetectorsAndSources builds the detector whose processor writes
 * each accepted scan into Data, and the button handler reads Data and calls addtoqueue. A 200
 * reply swaps in the Queue screen, and a 401 clears the session and opens login. onPause releases
 * the camera and onResume rebuilds it.
 */
package biz.obsalio.passerby.restaurant;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferDetailSingle;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.textfield.TextInputLayout;

import database.DatabaseHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;
import utils.SnackBarAlert;

public class GetInQueue extends Fragment {

    /**
     * Replaced by each initialiseDetectorsAndSources call; after a restaurant mismatch it is
     * released and stops delivering frames.
     */
    private BarcodeDetector barcodeDetector;
    /**
     * Null after onPause until onResume or another initialise call rebuilds it; every rebuild
     * releases the previous instance first.
     */
    private CameraSource cameraSource;
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    Button queuebtn;
    TextView restaurantName,scanIndication,qWarning,pax;
    LinearLayout qrview,block;
    RelativeLayout qrblock;
    SurfaceView surfaceView;
    /**
     * Raw text of the last accepted QR code. It stays empty until a scan whose business_id equals
     * rid arrives, and the button sends nothing while it is empty.
     */
    String Data ="";
    FragmentTransaction ft;
    FragmentManager fm;
    String rName;
    String token, user;
    AlertDialog alertDialog;
    Context context;
    private String foodieid;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    DatabaseHelper db;
    SnackBarAlert alert = new SnackBarAlert();
    private int addqueuestatus;
    AlertClass alertMsg = new AlertClass();
    InputMethodManager imm;
    /**
     * Restaurant id from the restId argument; scanned codes are compared to it both as a substring
     * and as an exact business_id match.
     */
    String rid;
    String note = "";
    AlertClass alertClass = new AlertClass();
    TextInputLayout paxview;
    /**
     * Read only in the mismatch dialog to choose which offer screen to return to; this class never
     * assigns it.
     */
    public static boolean isFromdetail_notify;
    /**
     * Static, so when a later instance gets no offerid argument it keeps the value an earlier
     * instance stored; passed back to the offer detail screen after a mismatch.
     */
    public static String offerId;
    /**
     * loadingScanner covers camera start-up for a fixed delay; addingQueue is shown from the
     * button press until the request resolves.
     */
    ProgressDialog loadingScanner, addingQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the dialogs and reads state before touching the camera, because both the
        // permission path and the scan callbacks use these fields.
        View rootview = inflater.inflate(R.layout.get_in_queue, container, false);

        // Show Navigation
        ((ActivityTwo) getActivity()).bottomNav.setVisibility(View.VISIBLE);
        ((ActivityTwo) getActivity()).makeScanQrSelected();

        // Used by every screen switch below, each of which replaces the content of R.id.frame.
        fm = getFragmentManager();
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        db = new DatabaseHelper(getActivity());
        prefs = getActivity().getSharedPreferences(
                "myPrefs", Context.MODE_PRIVATE);
        loadingScanner = new ProgressDialog(getActivity());
        loadingScanner.setTitle("Please wait");
        loadingScanner.setMessage("Loading Scanner...");
        loadingScanner.setCanceledOnTouchOutside(false);
        loadingScanner.setCancelable(false);

        addingQueue = new ProgressDialog(getActivity());
        addingQueue.setTitle("Please wait");
        addingQueue.setMessage("Adding to Queue...");
        addingQueue.setCanceledOnTouchOutside(false);
        addingQueue.setCancelable(false);

        foodieid = prefs.getString("foodieid","");

        // getArguments() must be non-null here. Each key is copied only when present, so a missing
        // restId leaves rid null.
        if(getArguments().getString("restId")!=null) {
            rid = getArguments().getString("restId");
        }
        if(getArguments().getString("restName")!=null){
            rName = getArguments().getString("restName");
        }
        if(getArguments().getString("offerid")!=null){
            offerId=getArguments().getString("offerid");
        }
        context = getActivity().getApplicationContext();
        // token goes into the JWT Authorization header, and user (prevuser) is sent as the phone
        // field; both default to empty strings when absent.
        token = prefs.getString("token","");
        user = prefs.getString("prevuser","");

        alertDialog = new AlertDialog.Builder(getActivity()).create();
        scanIndication = rootview.findViewById(R.id.scanqr);
        restaurantName = rootview.findViewById(R.id.restName);
        qWarning = rootview.findViewById(R.id.queueNote);
        queuebtn = rootview.findViewById(R.id.getinqueue);
        pax = rootview.findViewById(R.id.pax);
        paxview = rootview.findViewById(R.id.tilpax);
        qrview = rootview.findViewById(R.id.qrview);
        surfaceView = rootview.findViewById(R.id.qrsurfaceView);
        block = rootview.findViewById(R.id.block);

        // Check Camera Permission to open Scanner
        boolean hasPermission = checkForPermission();
        // Without the permission the scanner is not started here; onRequestPermissionsResult
        // repeats this setup once the user grants it.
        if (!hasPermission) {
            requestCameraPermission();
        } else {
            // Camera Provider
            if (getActivity() != null) {
                loadingScanner.show();
                // The progress dialog closes after a fixed 4000 ms, whatever the state of the
                // camera.
                new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingScanner.dismiss();
                            }
                        },
                        4000);

                restaurantName.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.VISIBLE);
                qrview.setVisibility(View.VISIBLE);
                scanIndication.setVisibility(View.VISIBLE);
            } else {
                loadingScanner.dismiss();
            }

            // True whenever the block above ran, since it made the surface visible; the camera
            // starts only in that case.
            if (surfaceView.getVisibility() == View.VISIBLE) {
                if (getActivity() != null) {
                    try {
                        // surfaceCreated below does the same rebuild and start, and initialise
                        // releases the previous source, so repeated calls do not stack camera
                        // sources.
                        initialiseDetectorsAndSources();
                        cameraSource.start(surfaceView.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Validate the number of people and send the scanned QR data to the queue
        queuebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String checkInternet;

                // Hides the keyboard left open by the people-count field before any dialog
                // appears.
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                boolean validate = true;
                // Disabled to block double submission; the validation, offline, exception and most
                // error paths below re-enable it.
                queuebtn.setClickable(false);

                // NetworkStatus reports connectivity as a string, and only the exact text "false"
                // counts as offline.
                checkInternet = NetworkStatus.checkConnection(getActivity());

                // An empty count, for example "", sets a field error and blocks sending, but the
                // connectivity check still runs after it.
                if(pax.getText().toString().equalsIgnoreCase("")){
                    pax.setError("Enter no of people");
                    queuebtn.setClickable(true);
                    validate = false;
                }

                if (checkInternet.equals("false")) {

                    alertMsg.noInternetAlert(getActivity());
                    queuebtn.setClickable(true);

                } else {

                    // Both a scanned code and a count are required. With Data "" nothing is sent
                    // and no dialog is shown.
                    if (Data.length() > 0 && validate) {

                        try {
                            addingQueue.show();
                            // The JSON parsing inside addtoqueue may throw before any request is
                            // queued, so the catch undoes the progress dialog and the button lock.
                            addtoqueue();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            addingQueue.dismiss();
                            queuebtn.setClickable(true);
                        }
                    }
                }
            }
        });

        // Rebuilds and starts the camera each time the preview surface is created, for example
        // when the view returns. Without the permission it returns silently.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        initialiseDetectorsAndSources();
                        cameraSource.start(surfaceView.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        return rootview;
    }

    /**
     * Used once in onCreateView to choose between requesting the permission and starting the
     * scanner directly.
     */
    private boolean checkForPermission() {
        return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Reuses the scanned JSON as the request body and adds fields to it. For a scan
     * {"business_id":"7","business_name":"X"} and a count of 3, the body holds both original keys
     * plus restaurant_id "7", no_people "3" and phone set to user.
     */
    private void addtoqueue() throws JSONException {
        JSONObject obj = new JSONObject(Data);

        String peopleCount = pax.getText().toString();
        String Id = obj.getString("business_id");
        // The result is discarded, but getString throws when business_name is missing, so both
        // keys must exist before anything is sent.
        obj.getString("business_name");

        obj.put("restaurant_id", Id);
        obj.put("no_people", peopleCount);
        obj.put("phone", user);

        // onResponse is empty because success is handled in parseNetworkResponse below, which sees
        // the status code.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.ADD_FOODIE_QUEUE, obj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // With a response, 400 and 401 have their own branches and any other status shows
                // the server error. Without one, the error type picks the message. The 401 branch
                // and a 400 with a message do not re-enable the button, because the screen is left.
                if(error.networkResponse!=null) {
                    int code = error.networkResponse.statusCode;

                    if (code == 400) {
                        addingQueue.dismiss();

                        NetworkResponse response = error.networkResponse;
                        // Decodes the error body with the platform default charset before looking
                        // for its message field.
                        String responseBody = new String(response.data);

                        // null when the body is not JSON or has no message key; in that case only
                        // the button is re-enabled and no text is shown.
                        final String msg = trimMessage(responseBody, "message");

                        if (msg != null) {
                            // The dialog's OK button moves to the Queue screen, which is why this
                            // branch leaves the button disabled.
                            displayMessage(msg);
                        } else {
                            queuebtn.setClickable(true);
                        }
                    }
                    else if(code == 401){

                        // Clears stored offers and the session keys. prevuser is not removed, so
                        // the phone value survives the forced logout.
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
                        edit.apply();

                        Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                        // Finishes the host activity before opening login, so back navigation does
                        // not return to this screen.
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                    else {
                        addingQueue.dismiss();
                        queuebtn.setClickable(true);
                        alertMsg.serverError(getActivity());
                    }
                }else if (error instanceof NoConnectionError) {
                    addingQueue.dismiss();
                    queuebtn.setClickable(true);
                    alertMsg.noConnection(getActivity());

                } else if (error instanceof TimeoutError) {
                    addingQueue.dismiss();
                    queuebtn.setClickable(true);
                    alertMsg.serverTimeOut(getActivity());

                } else if (error instanceof ServerError) {
                    addingQueue.dismiss();
                    queuebtn.setClickable(true);
                    alertMsg.serverError(getActivity());

                } else if (error instanceof NetworkError) {
                    addingQueue.dismiss();
                    queuebtn.setClickable(true);
                    alertMsg.networkError(getActivity());
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Records the status and, only on exactly 200, dismisses the progress dialog and
                // shows the Queue screen. The super call still parses the body for Volley.
                addqueuestatus = response.statusCode;

                if (addqueuestatus == 200) {
                    addingQueue.dismiss();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.frame, new Queue());
                    ft.commit();
                }

                return super.parseNetworkResponse(response);
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The header is the literal prefix JWT, a space, then the stored token; with no
                // stored token it is just "JWT ".
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };

        // The request runs on the application-wide Volley queue, so its callbacks can arrive after
        // this fragment has left the screen.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Extracts one string field from a JSON body. {"message":"Queue full"} with key message gives
     * "Queue full"; non-JSON text or a missing key gives null.
     */
    public String trimMessage(String json, String key) {

        String trimmedString = null;

        try {
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return trimmedString;
    }

    /**
     * Not cancelable, so the user must press OK, and OK always replaces the frame with the Queue
     * screen.
     */
    public void displayMessage(String toastString) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("Oops.");
        dialog.setCancelable(false);
        dialog.setMessage(toastString);
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                alertDialog.dismiss();

                ft = fm.beginTransaction();
                ft.replace(R.id.frame, new Queue());
                ft.commit();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only REQUEST_CAMERA_PERMISSION is handled; other request codes fall through with no
        // action.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                // Requires exactly one result and that it is a grant, matching the
                // single-permission requests made in this class.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Re-checks the live permission state before using the camera, since the
                    // result array alone is not what the camera API checks.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    if (getActivity() != null) {
                        loadingScanner.show();
                        new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingScanner.dismiss();
                                    }
                                },
                                4000);

                        restaurantName.setVisibility(View.VISIBLE);
                        surfaceView.setVisibility(View.VISIBLE);
                        qrview.setVisibility(View.VISIBLE);
                        scanIndication.setVisibility(View.VISIBLE);
                    } else {
                        loadingScanner.dismiss();
                    }

                    // Repeats the start-up from onCreateView, because that path skipped the camera
                    // when permission was missing.
                    if (surfaceView.getVisibility() == View.VISIBLE) {
                        if (getActivity() != null) {
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            try {
                                initialiseDetectorsAndSources();
                                cameraSource.start(surfaceView.getHolder());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // On denial the OK button asks again, and Cancel leaves the screen without a
                    // scanner.
                    showMessageOKCancel("You need to allow permission to scan QR and Check-In Restaurant.",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                                            REQUEST_CAMERA_PERMISSION);
                                }
                            });
                }
                break;
            }
        }
    }

    /**
     * When a rationale is due, its dialog is shown and the system request is fired right after it,
     * so both appear together rather than in sequence.
     */
    private void requestCameraPermission() {

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.CAMERA)) {
                showMessageOKCancel("You need to allow permission to scan QR and Check-In Restaurant.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
            }

            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Cancel has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Builds a new detector for every barcode format and a 1920x1080 autofocus camera source tied
     * to it. It does not start the camera; callers do that with the preview holder.
     */
    private void initialiseDetectorsAndSources() {

        if (cameraSource != null) {
            cameraSource.release();
        }

        barcodeDetector = new BarcodeDetector.Builder(getActivity())
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();

        cameraSource = new CameraSource.Builder(getActivity(), barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build();

        // receiveDetections runs off the main thread for each processed frame, so every view
        // change inside it is posted to the UI thread.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {

                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                // Frames with no detected codes are ignored, so the scanner keeps running until a
                // code appears.
                if (barcodes.size() != 0) {

                    // Only the first code in the frame is used. Data is set only when a code is
                    // accepted, so the button sends the last accepted code.
                    final String scanned = barcodes.valueAt(0).displayValue;

                    // A code is rejected only when it contains none of the three strings. Text
                    // such as "hello" shows the snackbar, while plain text containing
                    // "business_id" passes here, fails JSON parsing and is only logged.
                    if (!scanned.contains("business_id") && !scanned.contains("business_name") && !scanned.contains(rid)) {
                        alert.errorMessage(block, "Scan a Valid QR code.");
                    } else {

                        try {

                            JSONObject obj = new JSONObject(scanned);
                            String businessName = obj.getString("business_name");
                            String rId = obj.getString("business_id");

                            // Exact string comparison: a business_id of "07" does not match a rid
                            // of "7".
                            if(rId.equals(rid)) {
                                Data = scanned;

                                // The check keeps the scan from changing the form unless the
                                // camera preview is on screen; the views are updated through
                                // queuebtn.post because this runs off the UI thread.
                                if (surfaceView.getVisibility() == View.VISIBLE) {

                                    queuebtn.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            restaurantName.setText(businessName);
                                            qrview.setVisibility(View.GONE);
                                            scanIndication.setVisibility(View.GONE);
                                            paxview.setVisibility(View.VISIBLE);
                                            queuebtn.setVisibility(View.VISIBLE);
                                            queuebtn.setText("Add to queue");
                                        }
                                    });
                                }
                            }else{

                                // Releasing the detector stops further frames, so the mismatch
                                // dialog is raised once rather than once per frame.
                                barcodeDetector.release();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        qrview.setVisibility(View.GONE);
                                        scanIndication.setVisibility(View.GONE);
                                        qWarning.setVisibility(View.GONE);

                                        AlertDialog.Builder  dialog = new AlertDialog.Builder(getActivity());
                                        dialog.setTitle("Oops");
                                        dialog.setMessage("You can only scan " + rName + " QR code here.");
                                        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                alertDialog.dismiss();

                                                // false opens SeeOfferDetail_Notification and true
                                                // opens OfferDetailSingle; both receive the static
                                                // offerId.
                                                if (!isFromdetail_notify){
                                                    ft = fm.beginTransaction();
                                                    Bundle args = new Bundle();
                                                    args.putString("offerid",offerId);
                                                    SeeOfferDetail_Notification offerDetail = new SeeOfferDetail_Notification();
                                                    offerDetail.setArguments(args);
                                                    ft.replace(R.id.frame,offerDetail);
                                                    ft.commit();
                                                }
                                                else {
                                                    ft = fm.beginTransaction();
                                                    Bundle args = new Bundle();
                                                    args.putString("offerid",offerId);
                                                    OfferDetailSingle offerDetail = new OfferDetailSingle();
                                                    offerDetail.setArguments(args);
                                                    ft.replace(R.id.frame,offerDetail);
                                                    ft.commit();
                                                }
                                            }
                                        });
                                        dialog.show();
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Releases the camera when the fragment pauses and nulls it, so no released source is reused.
     */
    @Override
    public void onPause() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
        super.onPause();
    }

    /**
     * Rebuilds the detector and camera source without starting them; the camera itself is started
     * by the surface callback or the permission paths.
     */
    @Override
    public void onResume() {
        super.onResume();
        initialiseDetectorsAndSources();
    }
}
