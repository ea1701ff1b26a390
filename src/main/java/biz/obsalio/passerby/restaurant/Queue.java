/*
 * Runs the scan-and-queue screen. It asks for camera permission, then loads the user's current
 * queue record from the server and either shows that record or opens a QR scanner. The text of a
 * scanned code is kept in Data and its business type in type. For a restaurant code the user
 * enters a party size and addtoqueue posts both, while a fitness code is posted at once with one
 * person. The queue record picks one of the queue, session and booked-offer layouts, which lead on
 * to leaving, feedback, offers, service requests, calls and directions; every request carries the
 * stored token as a JWT header, and a 401 in any handler that checks for it wipes the saved login
 * and opens the login screen.
 */
package biz.obsalio.passerby.restaurant;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.databinding.QueueBinding;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;
import biz.obsalio.passerby.restaurant.modelrestaurant.QueueEntry;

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
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import database.DatabaseHelper;

import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.DateTimeUtil;
import utils.NetworkStatus;
import utils.SnackBarAlert;

/**
 * The fields below are shared between click handlers, Volley callbacks and the barcode processor.
 * A value set in one place (Data, type, entry, offerEntry, tableids, reason) is read later by
 * another instead of being passed as an argument, so the order in which these callbacks run
 * decides what each one sees.
 */
public class Queue extends Fragment {
    AlertDialog alertDialog;
    Context context;
    AlertClass alertClass = new AlertClass();
    String user;
    /**
     * Raw text of the last barcode read, or empty until a code is seen. The join button only
     * submits when this is non-empty, and addtoqueue parses it as the JSON body it sends.
     */
    String Data = "";
    String token;
    private String foodieid;
    InputMethodManager imm;
    private String reason;
    SharedPreferences prefs;
    SnackBarAlert alert = new SnackBarAlert();
    AlertClass alertMsg = new AlertClass();
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * Response codes are captured in parseNetworkResponse, which Volley runs on its worker thread
     * before delivering to the listener on the main thread. The listeners read srviceStatus and
     * removeFromQstatus, so each listener sees the code of its own response; addqueuestatus is
     * acted on inside the parse step itself.
     */
    private int addqueuestatus, removeFromQstatus, srviceStatus;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * True only after the last queue record showed an assigned table with no finalised offer.
     * While it is true, the remove button opens feedback instead of the leave-queue reason dialog.
     */
    boolean inQueueSession = false;
    private int unFinalstatus;
    OfferEntry offerEntry;
    ProgressDialog loadingScanner;
    /**
     * Each service flag is set by its 60-second timer and cleared when that timer finishes. While
     * a flag is true, a repeat request for the same service is refused with an "Already requested"
     * dialog.
     */
    boolean isAttentionService = false;
    boolean isWaterService = false;
    boolean isBillService = false;
    QueueEntry entry;
    /**
     * Table id array from the latest session record. It is passed to the feedback screen as a JSON
     * string, and only when it holds at least one id.
     */
    JSONArray tableids;
    /**
     * Business type of the last scanned code. It is "RESTAURANT" when the code has no
     * business_type key, and when it is "FITNESS" addtoqueue sends one person.
     */
    private String type = "";
    /**
     * True only when the session record had is_order set. It decides whether the bill choice is
     * shown in the service dialog.
     */
    boolean showBillService = false;
    CountDownTimer watertimer, billtimer, attentiontimer;
    DatabaseHelper db;
    SharedPreferences.Editor edit;
    LinearLayout block;
    Button queuebtn;
    public static boolean isFromNotification = false;
    Dialog dialog;
    private String note;

    QueueBinding binding;

    /**
     * Inflates the layout and reads the saved id, token and phone from preferences. Data is loaded
     * here only when the camera is already allowed; otherwise the permission is requested and
     * onRequestPermissionsResult does the loading. It then wires the scanner surface and every
     * button on the screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = QueueBinding.inflate(inflater, container, false);
        ((ActivityTwo) getActivity()).makeScanQrSelected();
        View root = binding.getRoot();
        fm = getFragmentManager();
        Log.i("BoolValue", String.valueOf(isAttentionService));
        imm = (InputMethodManager) getContext().getSystemService
                (getActivity().INPUT_METHOD_SERVICE);
        db = new DatabaseHelper(getActivity());
        prefs = getActivity().getSharedPreferences("myPrefs",
                Context.MODE_PRIVATE);

        ((ActivityTwo) getActivity()).filterIcon.setVisibility(View.GONE);
        // The user cannot close this loading dialog. openScanner shows it and hides it again one
        // second later.
        loadingScanner = new ProgressDialog(getActivity());
        loadingScanner.setTitle("Please wait");
        loadingScanner.setMessage("Loading Scanner...");
        loadingScanner.setCanceledOnTouchOutside(false);
        loadingScanner.setCancelable(false);
        // Missing preferences read as empty strings, so with no saved id the queue URL ends in "/"
        // with nothing before it.
        foodieid = prefs.getString("foodieid", "");
        context = getActivity().getApplicationContext();
        token = prefs.getString("token", "");
        // Phone number sent as "phone" when joining a queue. It is read from the "prevuser"
        // preference.
        user = prefs.getString("prevuser", "");
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        // With permission missing, only the request is made here. Queue and session data are then
        // fetched from onRequestPermissionsResult once the user answers.
        if (!checkForPermission()) {
            requestCameraPermission();

        } else {
            if (getActivity() != null) {

                // NetworkStatus reports connectivity as the string "true" or "false", so the
                // result is compared with equals.
                if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
                    // Both requests go out together and do not wait for each other. showQueueList
                    // chooses the layout, while checkFoodieSession stores the restaurant id and
                    // updates the host activity's queue state.
                    showQueueList();
                    checkFoodieSession();
                } else {
                    alertClass.noInternetAlert(getActivity());
                }
            }

        }


        // The camera is started only once the surface exists, because CameraSource.start needs a
        // ready SurfaceHolder. Without camera permission the callback returns and the preview
        // stays blank.
        binding.qrsurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {

                    return;
                }

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED) {
                    try {


                        // Builds a new detector and camera source, releasing any earlier source
                        // first, and then starts the preview on this surface. An IOException from
                        // start is only printed, which leaves the preview empty.
                        initialiseDetectorsAndSources();

                        cameraSource.start(binding.qrsurfaceView.getHolder());

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        });

        // The in-queue service button and the booked-offer service button open the same service
        // dialog.
        binding.needserviceinqueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceCallCommon();
            }
        });
        // Both order buttons replace the frame with the restaurant list and put the current screen
        // on the back stack.
        binding.queueOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRestaurantMenu();
            }
        });
        binding.orderBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRestaurantMenu();
            }
        });

        binding.queueSessionFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceCallCommon();
            }
        });


        binding.getinqueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard first so that the result dialogs are not covered by it.
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                // Disabled at once so repeated taps cannot send duplicate joins. The failure
                // branches below and the request's error handler enable it again.
                binding.getinqueue.setClickable(false);
                String connectionStatus = NetworkStatus.checkConnection(getActivity());
                boolean pax = false;
                // An empty party size marks the field with an error and sets pax, which stops the
                // request even when a code has been scanned.
                if (binding.pax.getText().toString().equalsIgnoreCase("")) {
                    binding.pax.setError("Enter no of people");
                    binding.getinqueue.setClickable(true);
                    pax = true;
                }

                // With no network nothing is sent. Otherwise a request goes out only when a code
                // has been scanned (Data non-empty) and a party size was given.
                if (connectionStatus.equals("false")) {
                    alertMsg.noInternetAlert(getActivity());
                    binding.getinqueue.setClickable(true);
                } else if (Data.length() > 0 && pax == false) {

                    // addtoqueue throws JSONException when Data is not valid JSON. That case is
                    // reported as an invalid QR code and the button is enabled again.
                    try {
                        addtoqueue();
                        binding.getinqueue.setClickable(false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        binding.getinqueue.setClickable(true);
                        Toast.makeText(getActivity(), "Invalid QR code. Scan a Valid QR", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        binding.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // What this button does depends on the last queue record: while waiting in a queue
                // it leaves through the reason dialog, and while in a session it moves to
                // feedback.
                if (inQueueSession == false) {

                    if (getActivity() != null) {
                        // The ids are copied from entry before the dialog opens, so the leave
                        // request uses the record that was shown when the button was pressed.
                        final String qid = entry.getQueueId();
                        final String no_people = entry.getPeople();
                        final String restaurantId = entry.getRestId();

                        // Transparent dialog that collects why the user is leaving. No closes it
                        // and sends nothing.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.cancel_booking_reason);
                        dialog.show();

                        Button yesButton = dialog.findViewById(R.id.yes);
                        Button noButton = dialog.findViewById(R.id.no);
                        final CheckBox changedDecision = dialog.findViewById(R.id.changedDecision);
                        final CheckBox moreTime = dialog.findViewById(R.id.moreTime);
                        final EditText otherReason = dialog.findViewById(R.id.other);
                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        });
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The reason goes into a field because removeFromQueue reads it as
                                // queue_notes, so it has to be set before that call.
                                reason = leavingReason(changedDecision, moreTime, otherReason);
                                dialog.cancel();
                                removeFromQueue(qid, no_people, restaurantId);
                            }
                        });
                    }
                } else {
                    // In a session, leaving goes through the feedback screen, which receives the
                    // queue id, restaurant name and restaurant id, plus the table ids when there
                    // are any.
                    if (getActivity() != null) {
                        FoodieFeedback fb = new FoodieFeedback();
                        Bundle bundle = new Bundle();
                        bundle.putString("queueid", entry.getQueueId());
                        bundle.putString("restname", entry.getRestName());
                        bundle.putString("restid", entry.getRestId());
                        if (tableids != null && tableids.length() != 0) {
                            bundle.putString("tableIds", tableids.toString());
                        }
                        fb.setArguments(bundle);
                        // This replacement is not added to the back stack, so Back does not return
                        // to this screen.
                        ft = fm.beginTransaction();
                        ft.replace(R.id.frame, fb);
                        ft.commit();
                    }
                }
            }
        });
        return root;
    }

    /**
     * Opens the restaurant list. The fragment that is still in the frame is looked up before
     * commit and its toString names the back stack entry, so this needs a fragment already showing
     * in the frame.
     */
    private void getRestaurantMenu() {
        RestaurantListTabView rest = new RestaurantListTabView();
        ft = fm.beginTransaction();
        ft.replace(R.id.frame, rest);
        Fragment fragment = fm.findFragmentById(R.id.frame);
        ft.addToBackStack(fragment.toString());
        ft.commit();
    }

    /**
     * Builds the service dialog each time it is opened and keeps it in the dialog field, so that
     * getService's callbacks can dismiss it once the request finishes.
     */
    private void serviceCallCommon() {
        dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.service_dialog);
        dialog.show();
        // Stretches the dialog to the full screen width, with its height fitting the content.
        dialog.getWindow().
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView water = dialog.findViewById(R.id.water);
        ImageView bill = dialog.findViewById(R.id.bill);
        ImageView attention = dialog.findViewById(R.id.attention);
        TextView billText = dialog.findViewById(R.id.billtext);

        // The bill choice appears only when the last session record had is_order true.
        if (showBillService) {
            bill.setVisibility(View.VISIBLE);
            billText.setVisibility(View.VISIBLE);
        } else {
            bill.setVisibility(View.GONE);
            billText.setVisibility(View.GONE);
        }

        water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap sends the request and starts the 60-second lockout. A tap while
                // locked closes the dialog and shows "Already requested". Example: water at 0 s
                // and again at 30 s gives that message the second time, while a tap at 61 s sends
                // a new request.
                if (!isWaterService) {
                    getService("Water Request");
                    makeWaterDisable();
                } else {
                    dialog.dismiss();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setMessage("Already requested. Try after some time");
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Queue.this.alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }
            }
        });

        // Same lockout as water, but for bill requests with their own flag and timer.
        bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isBillService) {
                    getService("Bill Request");
                    makeBillDisable();
                } else {
                    dialog.dismiss();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setMessage("Already requested. Try after some time");
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Queue.this.alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();

                }
            }
        });
        // Same lockout as water, but for attention requests with their own flag and timer.
        attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAttentionService) {
                    getService("Attention Required");
                    makeAttentionDisable();
                } else {

                    dialog.dismiss();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setMessage("Already requested. Try after some time");
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Queue.this.alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Counts down 60 seconds with one tick per second. Each tick sets the flag again and onFinish
     * clears it, so the flag stays true for about a minute after the request.
     */
    private void makeWaterDisable() {

        watertimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long l) {
                isWaterService = true;
            }

            @Override
            public void onFinish() {
                isWaterService = false;
            }
        }.start();

    }

    /**
     * Bill version of the one-minute lockout timer.
     */
    private void makeBillDisable() {
        billtimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long l) {
                isBillService = true;
            }

            @Override
            public void onFinish() {
                isBillService = false;

            }
        }.start();
    }

    /**
     * Attention version of the one-minute lockout timer.
     */
    private void makeAttentionDisable() {
        attentiontimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long l) {
                isAttentionService = true;
            }

            @Override
            public void onFinish() {
                isAttentionService = false;
            }
        }.start();
    }

    /**
     * Builds the join body from the scanned JSON itself, adds restaurant_id, no_people and phone,
     * and posts it. On a 200 the parse step refreshes the screen, and the error handler restores
     * the form or logs out depending on the failure.
     */
    private void addtoqueue() throws JSONException {

        final String people = binding.pax.getText().toString();

        // A parse failure here propagates to the caller. Failures inside the try below are only
        // printed, and the request still goes out with whatever fields were set before the
        // failure.
        JSONObject object = new JSONObject(Data);
        try {
            final String businessId = object.getString("business_id");
            // Read only to require the key. If it is missing, the throw skips restaurant_id,
            // no_people and phone as well.
            object.getString("business_name");
            // The server receives the business id under a second key, restaurant_id, next to the
            // original business_id from the code.
            object.put("restaurant_id", businessId);
            // Fitness check-ins always count one person. Example: a code with business_type
            // FITNESS sends "1" whatever the party size field holds.
            if (type.equals("FITNESS")) {
                object.put("no_people", "1");
            } else {
                object.put("no_people", people);
            }
            object.put("phone", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The success listener is empty because the work after a successful join happens in
        // parseNetworkResponse below.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, ApiUrls.ADD_FOODIE_QUEUE, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Errors that carry a response are handled by status code. Errors without one are
                // handled by their Volley error class.
                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    switch (response.statusCode) {

                        // The server refused the join. The form is hidden and the server's
                        // "message" is shown, and pressing Ok returns to the scanner. A body with
                        // no readable message shows no dialog.
                        case 400://For BAD request
                            binding.getinqueue.setClickable(true);
                            binding.tilpax.setVisibility(View.GONE);
                            binding.getinqueue.setVisibility(View.GONE);
                            // The error body is decoded with the platform's default charset before
                            // its message key is looked up.
                            String str = new String(volleyError.networkResponse.data);
                            String message = trimMessage(str, "message");
                            if (message != null) {
                                displayMessage(message);

                            }
                            break;

                        // The token is no longer accepted. Stored offers and saved login values
                        // are cleared, the activity finishes and the login screen opens with a
                        // fade.
                        case 401:
                            //Clear the offer table
                            db.emptyOfferTable();
                            //Remove saved session data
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
                            getActivity().finish();
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            startActivity(i);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            break;
                        // Any other status re-enables the button and shows a generic server error.
                        default:
                            binding.getinqueue.setClickable(true);
                            alertMsg.serverError(getActivity());
                            break;

                    }
                } else if (volleyError instanceof NoConnectionError) {
                    // With no response at all, the button is re-enabled and the alert that matches
                    // the error class is shown.
                    binding.getinqueue.setClickable(true);
                    alertMsg.noConnection(getActivity());
                } else if (volleyError instanceof TimeoutError) {
                    binding.getinqueue.setClickable(true);
                    alertMsg.serverTimeOut(getActivity());
                } else if (volleyError instanceof ServerError) {
                    binding.getinqueue.setClickable(true);
                    alertMsg.serverError(getActivity());
                } else if (volleyError instanceof NetworkError) {
                    binding.getinqueue.setClickable(true);
                    alertMsg.networkError(getActivity());
                }

            }
        }) {

            // Runs on Volley's worker thread before the listener. That is why the refresh requests
            // start here and the party size field is cleared through post, which runs on the UI
            // thread.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Only an exact 200 counts; any other success code reaches the empty listener
                // without refreshing the screen.
                addqueuestatus = response.statusCode;
                if (addqueuestatus == 200) {

                    showQueueList();
                    checkFoodieSession();
                    binding.pax.post(new Runnable() {
                        @Override
                        public void run() {
                            binding.pax.setText("");
                        }
                    });
                }
                return super.parseNetworkResponse(response);
            }

            // Every request in this class authenticates with the saved token in a "JWT"
            // Authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }

        };
        // Added to the app-wide request queue, so the answer arrives later through the callbacks
        // above.
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Returns the string stored under key in a JSON text, or null when the text is not a JSON
     * object or lacks that key. Example: {"message":"Queue closed"} with key "message" gives
     * "Queue closed"; a plain text body gives null.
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
     * The dialog cannot be cancelled, so the user has to press Ok. That hides both the queue and
     * offer panels and reopens the scanner, which puts the screen back in scan mode.
     */
    public void displayMessage(String toastString) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Oops.");
        alertDialog.setCancelable(false);
        alertDialog.setMessage(toastString);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Queue.this.alertDialog.dismiss();
                binding.inQueue.setVisibility(View.GONE);
                binding.queueFinal.setVisibility(View.GONE);
                openScanner();
            }
        });
        alertDialog.show();

    }


    /**
     * Posts a service message to the restaurant whose id checkFoodieSession stored. Both ids go in
     * the query string and the message goes in the body. When no restaurant was found, the id sent
     * is "-1".
     */
    private void getService(final String message) {

         JSONObject object = new JSONObject();
        // The value is empty if checkFoodieSession has never stored one.
        final String restId = prefs.getString("rest_id","");
        try {
            object.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: foodie id 42 and restaurant id 7 give the service URL followed by
        // ?foodie_id=42&restaurant_id=7.
        String displayURL = ApiUrls.RESTAURANT_REQUEST_SERVICE + "?foodie_id=" + foodieid + "&restaurant_id=" +restId;
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, displayURL, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The confirmation shows only when the captured status is exactly 200. Any
                        // other success code leaves the service dialog open with no message.
                        if (srviceStatus == 200) {

                            dialog.dismiss();
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                            alertDialog.setMessage("Service request sent to Restaurant.");
                            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Queue.this.alertDialog.dismiss();
                                }
                            });

                            alertDialog.show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    // 401 ends the session; any other status the server answers closes the
                    // service dialog with a server error.
                    switch (response.statusCode) {
                        case 500:
                        default:
                            dialog.dismiss();
                            alertClass.serverError(getActivity());
                            break;
                        // Same logout as in the other handlers, and it also removes "radio".
                        case 401:

                            //Clear the offer table
                            db.emptyOfferTable();
                            //Remove saved session data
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
                            edit.apply();

                            // The fragment may be detached by the time the reply arrives. In that
                            // case getActivity is null and the navigation to login is skipped,
                            // although preferences are still cleared.
                            if (getActivity() != null) {
                                getActivity().finish();
                                Intent i = new Intent(getActivity(), LoginActivity.class);
                                startActivity(i);
                                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                            break;

                    }
                } else if (volleyError instanceof NoConnectionError) {
                    dialog.dismiss();
                    alertClass.noConnection(getActivity());
                } else if (volleyError instanceof TimeoutError) {
                    dialog.dismiss();
                    alertClass.serverTimeOut(getActivity());
                } else if (volleyError instanceof ServerError) {
                    dialog.dismiss();
                    alertClass.serverError(getActivity());
                } else if (volleyError instanceof NetworkError) {
                    dialog.dismiss();
                    alertClass.networkError(getActivity());
                }
            }
        }

        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Stores the code for the success listener above, which runs after this on the
                // main thread.
                srviceStatus = response.statusCode;

                return super.parseNetworkResponse(response);
            }
        };
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Fetches the user's queue records by saved id and uses only the first one. An empty array
     * means the user is not queued, and the scanner opens. Three string fields choose the layout:
     * finalize_offer_status ("true"/"false"), dummy_status ("TRUE"/"FALSE") and in_booking
     * ("true"/"false").
     */
    private void showQueueList() {
        String url = ApiUrls.FOODIE_QUEUE_DETAIL + foodieid + "/";

        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {


                    if (response.length() > 0) {
                        try {
                            // finalize_offer and queue_id are read only to require that the keys
                            // exist. A missing key throws JSONException, which is caught at the
                            // end and leaves the layout as it was.
                            JSONObject obj = response.getJSONObject(0);

                            obj.getString("finalize_offer");
                            String finalizeOfferStatus = obj.getString("finalize_offer_status");
                            obj.getString("queue_id");
                            String isTableAssigned = obj.getString("in_booking");
                            String isDummyRedemption = obj.getString("dummy_status");
                            String tables = "";

                            // There are two separate if chains: the first handles records with no
                            // finalised offer, the second handles finalised ones, so at most one
                            // branch of each runs. Example: false/FALSE/false shows the queue
                            // panel, true/FALSE/true shows the booked offer in session, and a
                            // combination that matches no branch leaves the screen unchanged.
                            if (finalizeOfferStatus.equals("false") && isDummyRedemption.equals("FALSE")
                                    && isTableAssigned.equals("false")) {

                                //Not booked any offer and not in booking session
                                showBillService = false;
                                // A new QueueEntry is built each time, so no value from an earlier
                                // record survives. setQueueInfo binds it to the layout.
                                entry = new QueueEntry();
                                inQueueSession = false;
                                binding.inQueue.setVisibility(View.VISIBLE);
                                binding.qrsurfaceView.setVisibility(View.GONE);
                                binding.qrView.setVisibility(View.GONE);
                                binding.scanqr.setVisibility(View.GONE);
                                binding.tilpax.setVisibility(View.GONE);
                                binding.getinqueue.setVisibility(View.GONE);
                                binding.restNameIndication.setVisibility(View.GONE);
                                binding.inSessionQueueTitle.setText("Queue Details");
                                binding.inSessionQueueInfo.setText("In Queue - Since");
                                entry.setRestName(obj.getString("restaurant_name"));
                                entry.setRestAddress(obj.getString("restaurant_address"));
                                entry.setPeople(obj.getString("no_of_people"));
                                entry.setRestId(obj.getString("restaurant_id"));
                                entry.setQueueId(obj.getString("queue_id"));
                                entry.setEntryTime(obj.getString("entry_time"));
                                // The lapsed time field holds the raw entry time. The elapsed text
                                // shown on screen is computed separately just below.
                                entry.setLapsedTime(obj.getString("entry_time"));
                                entry.setSessionTable("");
                                // An elapsed text X is shown as ": (X)". An entry time that cannot
                                // be parsed leaves the previous text in place.
                                DateTimeUtil util = new DateTimeUtil();
                                try {
                                    String elapsedTime = util.
                                            getTimeElapsed(obj.getString("entry_time"));
                                    elapsedTime = "(" + elapsedTime + ")";
                                    binding.lapsedTime.setText(": " + elapsedTime);
                                } catch (ParseException ex) {
                                    ex.printStackTrace();
                                }
                                binding.setQueueInfo(entry);
                                // The listener is replaced on every load, so it always reads the
                                // current entry.
                                binding.otherOffers.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        ViewRestaurantOffers offers = new ViewRestaurantOffers();
                                        bundle.putString("restId", entry.getRestId());
                                        offers.setArguments(bundle);
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.frame, offers);
                                        Fragment fragment = fm.findFragmentById(R.id.frame);
                                        ft.addToBackStack(fragment.toString());
                                        ft.commit();
                                    }
                                });


                            } else if (finalizeOfferStatus.equals("false") && isDummyRedemption.equals("FALSE")
                                    && isTableAssigned.equals("true")) {   //In session but not booked any offer
                                // In a session the remove button is relabelled and, because
                                // inQueueSession is true, it leads to feedback.
                                inQueueSession = true;
                                entry = new QueueEntry();
                                binding.inQueue.setVisibility(View.VISIBLE);
                                binding.remove.setText("Leave Restaurant");
                                String assignedTables = obj.getString("booking_table");
                                // Table cleanup example: "T1, T2" splits into ["T1"," T2"].
                                // Arrays.toString gives "[T1,  T2]", and the regex removes
                                // brackets, dots, whitespace and '+', giving "T1,T2"; double
                                // quotes are stripped next. A dot inside a name is removed too, so
                                // "1.2" becomes "12".
                                tables = Arrays.toString(assignedTables.split(","));
                                tables = tables.replaceAll("[\\[.\\].\\s+]", "");
                                entry.setSessionTable(tables.replaceAll("\"", ""));
                                binding.sessionTable.setVisibility(View.VISIBLE);
                                binding.qrsurfaceView.setVisibility(View.GONE);
                                binding.qrView.setVisibility(View.GONE);
                                binding.scanqr.setVisibility(View.GONE);
                                binding.tilpax.setVisibility(View.GONE);
                                binding.getinqueue.setVisibility(View.GONE);
                                binding.restNameIndication.setVisibility(View.GONE);
                                binding.inSessionQueueTitle.setText("Session Details");
                                binding.inSessionQueueInfo.setText("In Session - Since");
                                entry.setRestName(obj.getString("restaurant_name"));
                                entry.setRestAddress(obj.getString("restaurant_address"));
                                entry.setPeople(obj.getString("no_of_people"));
                                entry.setEntryTime(obj.getString("booking_time"));
                                entry.setRestId(obj.getString("restaurant_id"));
                                entry.setQueueId(obj.getString("queue_id"));
                                entry.setBookingId(obj.getString("booking_id"));
                                // is_order enables the bill choice in the service dialog. If the
                                // key is missing the throw ends this branch and goes to the catch.
                                if (obj.getBoolean("is_order")) {
                                    showBillService = true;
                                } else {
                                    showBillService = false;
                                }
                                // Kept so the feedback screen can be told which tables the session
                                // used.
                                tableids = obj.getJSONArray("table_ids");
                                DateTimeUtil util = new DateTimeUtil();
                                try {
                                    String elapsedTime = util.
                                            getTimeElapsed(obj.getString("booking_time"));
                                    elapsedTime = "(" + elapsedTime + ")";
                                    binding.lapsedTime.setText(": " + elapsedTime);
                                } catch (ParseException ex) {
                                    ex.printStackTrace();
                                }
                                binding.setQueueInfo(entry);
                                binding.otherOffers.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        ViewRestaurantOffers offers = new ViewRestaurantOffers();
                                        bundle.putString("restId", entry.getRestId());
                                        offers.setArguments(bundle);
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.frame, offers);
                                        Fragment fragment = fm.findFragmentById(R.id.frame);
                                        ft.addToBackStack(fragment.toString());
                                        ft.commit();
                                    }
                                });

                            }

                            // A finalised dummy redemption with no table goes straight to the
                            // scanner instead of showing a panel.
                            if (finalizeOfferStatus.equals("true") && isDummyRedemption.equals("TRUE")
                                    && isTableAssigned.equals("false")) {

                                //Booked offer with dummy redemption
                                //Call scanner
                                openScanner();

                            } else if (finalizeOfferStatus.equals("true")
                                    && isDummyRedemption.equals("FALSE") && isTableAssigned.equals("false")) {

                                //booked offer and not in session
                                offerEntry = new OfferEntry();
                                // Booked offer, not yet seated: the scanner and join form are
                                // hidden and the offer panel is shown.
                                binding.qrsurfaceView.setVisibility(View.GONE);
                                binding.qrView.setVisibility(View.GONE);
                                binding.scanqr.setVisibility(View.GONE);
                                binding.tilpax.setVisibility(View.GONE);
                                binding.getinqueue.setVisibility(View.GONE);
                                binding.queueFinal.setVisibility(View.VISIBLE);
                                binding.restNameIndication.setVisibility(View.GONE);
                                offerEntry.setRestName(obj.getString("restaurant_name"));
                                offerEntry.setRestAddress(obj.getString("restaurant_address"));
                                offerEntry.setOfferName(obj.getString("offer_name"));
                                offerEntry.setOfferDescription(obj.getString("offer_description"));
                                offerEntry.setRestContact(obj.getString("contact_number"));
                                offerEntry.setLatitude(obj.getString("latitude"));
                                offerEntry.setLongitude(obj.getString("longitude"));
                                offerEntry.setPlaceId(obj.getString("place_id"));
                                offerEntry.setSessionPeople(obj.getString("no_of_people"));
                                offerEntry.setEntryTime(obj.getString("entry_time"));
                                offerEntry.setOfferId(obj.getString("offer_id"));
                                DateTimeUtil util = new DateTimeUtil();
                                try {
                                    String elapsedTime = util.
                                            getTimeElapsed(obj.getString("entry_time"));
                                    elapsedTime = "(" + elapsedTime + ")";
                                    binding.lapsedT.setText(": " + elapsedTime);
                                } catch (ParseException ex) {
                                    ex.printStackTrace();
                                }
                                offerEntry.setQueueId(obj.getString("queue_id"));
                                offerEntry.setRestId(obj.getString("restaurant_id"));
                                offerEntry.setSessionTable("");
                                binding.setOfferInfo(offerEntry);

                                // dummy_status decides whether the leave button or the scan button
                                // appears in the offer panel.
                                if (obj.getString("dummy_status").equals("FALSE")) {
                                    binding.scanF.setVisibility(View.GONE);
                                    binding.feedQ.setVisibility(View.VISIBLE);
                                } else {
                                    binding.scanF.setVisibility(View.VISIBLE);
                                    binding.feedQ.setVisibility(View.GONE);
                                }
                                // Opens the finalised offer's details by offer id and puts the
                                // current screen on the back stack.
                                binding.finalOffer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ViewFinalOffer_inSession viewFinalOffer = new ViewFinalOffer_inSession();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("offerid", offerEntry.getOfferId());
                                        viewFinalOffer.setArguments(bundle);
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.frame, viewFinalOffer);
                                        Fragment fragment = fm.findFragmentById(R.id.frame);
                                        ft.addToBackStack(fragment.toString());
                                        ft.commit();
                                    }
                                });

                                // Lists the restaurant's other offers, passing the offer record's
                                // restaurant id.
                                binding.otherOffersSession.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        ViewRestaurantOffers offers = new ViewRestaurantOffers();
                                        bundle.putString("restId", offerEntry.getRestId());
                                        offers.setArguments(bundle);
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.frame, offers);
                                        Fragment fragment = fm.findFragmentById(R.id.frame);
                                        ft.addToBackStack(fragment.toString());
                                        ft.commit();

                                    }
                                });
                                // Yes opens the dialer with the restaurant's number filled in.
                                // ACTION_DIAL does not place the call itself, so no call
                                // permission is needed.
                                binding.callInSession.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                        alert.setTitle("Call Confirmation");
                                        alert.setMessage("Do you really want to call ?");
                                        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Intent callIntent = new Intent();
                                                callIntent.setAction(Intent.ACTION_DIAL);
                                                callIntent.setData
                                                        (Uri.parse("tel:" + offerEntry.getRestContact()));
                                                getActivity().startActivity(callIntent);
                                            }
                                        });
                                        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                alertDialog.dismiss();
                                            }
                                        });
                                        alert.show();

                                    }
                                });
                                // A non-null, non-empty place id opens a map search with the
                                // coordinates and the place id. An empty id does nothing, and a
                                // null id uses the plain coordinate URL below.
                                binding.dirInSession.setOnClickListener(new View.
                                        OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (offerEntry.getPlaceId() != null) {
                                            if (!offerEntry.getPlaceId().equals("")) {
                                                Uri uri = Uri.parse("https://www.google.com/maps/search/?api=1"
                                                        + "&query=" + offerEntry.getLatitude() + "," + offerEntry.getLongitude()
                                                        + "&query_place_id=" + offerEntry.getPlaceId());
                                                Intent showMap = new Intent(Intent.ACTION_VIEW, uri);
                                                // The intent is started only if some app can handle
                                                // it, so with no map app installed the tap does
                                                // nothing instead of throwing.
                                                if (showMap.resolveActivity(getActivity().getPackageManager()) != null) {
                                                    startActivity(showMap);
                                                }
                                            }
                                        } else {
                                            // The coordinates are parsed as floats and printed
                                            // with %f in an English locale, which gives six
                                            // decimals and a dot: "12.97" becomes "12.970000". A
                                            // non-numeric value throws NumberFormatException.
                                            float lat = Float.valueOf(offerEntry.getLatitude());
                                            float longi = Float.valueOf(offerEntry.getLongitude());
                                            String URL =
                                                    String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", lat, longi);
                                            Intent showMap = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                                            if (showMap.resolveActivity(getActivity().getPackageManager()) != null) {
                                                startActivity(showMap);
                                            }
                                        }
                                    }
                                });
                                // Before seating, this button leaves the queue through the same
                                // reason dialog, using the ids from the offer record.
                                binding.feedQ.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        final String qid = offerEntry.getQueueId();
                                        final String no_people = offerEntry.getSessionPeople();
                                        final String restaurantId = offerEntry.getRestId();

                                        final Dialog dialog = new Dialog(getActivity());
                                        dialog.getWindow().setBackgroundDrawable(
                                                new ColorDrawable(Color.TRANSPARENT));
                                        dialog.setContentView(R.layout.cancel_booking_reason);
                                        dialog.show();

                                        Button yesButton = dialog.findViewById(R.id.yes);
                                        Button noButton = dialog.findViewById(R.id.no);
                                        final CheckBox changedDecision = dialog.findViewById(R.id.changedDecision);
                                        final CheckBox moreTime = dialog.findViewById(R.id.moreTime);
                                        final EditText otherReason = dialog.findViewById(R.id.other);
                                        noButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.cancel();
                                            }
                                        });
                                        yesButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                reason = leavingReason(changedDecision, moreTime, otherReason);
                                                dialog.cancel();
                                                removeFromQueue(qid, no_people, restaurantId);
                                            }
                                        });
                                    }
                                });
                                //booked offer and in session
                            } else if (finalizeOfferStatus.equals("true")
                                    && isDummyRedemption.equals("FALSE") && isTableAssigned.equals("true")) {
                                // Booked offer while seated: the session panel with the offer
                                // terms, tables and elapsed booking time.
                                offerEntry = new OfferEntry();
                                binding.qrsurfaceView.setVisibility(View.GONE);
                                binding.qrView.setVisibility(View.GONE);
                                binding.scanqr.setVisibility(View.GONE);
                                binding.tilpax.setVisibility(View.GONE);
                                binding.getinqueue.setVisibility(View.GONE);
                                binding.queueFinal.setVisibility(View.VISIBLE);
                                binding.restNameIndication.setVisibility(View.GONE);
                                // Relabels the panel title for a session.
                                binding.queueSession.setText("Session Details");
                                // Same table string cleanup as the session branch above.
                                String assignedTables = obj.getString("booking_table");
                                tables = Arrays.toString(assignedTables.split(","));
                                tables = tables.replaceAll("[\\[.\\].\\s+]", "");
                                offerEntry.setSessionTable(tables.replaceAll("\"", ""));
                                offerEntry.setRestName(obj.getString("restaurant_name"));
                                offerEntry.setRestAddress(obj.getString("restaurant_address"));
                                offerEntry.setOfferName(obj.getString("offer_name"));
                                offerEntry.setOffCode(obj.getString("offer_code"));
                                offerEntry.setOfferDescription(obj.getString("offer_description"));
                                offerEntry.setMinBill(obj.getString("offer_minimum_bill"));
                                offerEntry.setMaxDiscount(obj.getString("offer_maximum_discount"));
                                offerEntry.setRestContact(obj.getString("contact_number"));
                                offerEntry.setLatitude(obj.getString("latitude"));
                                offerEntry.setLongitude(obj.getString("longitude"));
                                offerEntry.setSessionPeople(obj.getString("no_of_people"));
                                offerEntry.setEntryTime(obj.getString("booking_time"));
                                offerEntry.setOfferId(obj.getString("offer_id"));
                                // Table ids are kept for the feedback screen opened by feedQ
                                // below.
                                tableids = obj.getJSONArray("table_ids");
                                DateTimeUtil util = new DateTimeUtil();
                                try {
                                    String elapsedTime = util.
                                            getTimeElapsed(obj.getString("booking_time"));
                                    elapsedTime = "(" + elapsedTime + ")";
                                    binding.lapsedT.setText(": " + elapsedTime);
                                } catch (ParseException ex) {
                                    ex.printStackTrace();
                                }
                                if (obj.getBoolean("is_order")) {
                                    showBillService = true;
                                } else {
                                    showBillService = false;
                                }
                                offerEntry.setQueueId(obj.getString("queue_id"));
                                offerEntry.setRestId(obj.getString("restaurant_id"));
                                binding.setOfferInfo(offerEntry);
                                binding.callInSession.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                        alert.setTitle("Call Confirmation");
                                        alert.setMessage("Do you really want to call ?");
                                        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Intent callIntent = new Intent();
                                                callIntent.setAction(Intent.ACTION_DIAL);
                                                callIntent.setData
                                                        (Uri.parse("tel:" + offerEntry.getRestContact()));
                                                getActivity().startActivity(callIntent);
                                            }
                                        });
                                        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                alertDialog.dismiss();
                                            }
                                        });
                                        alert.show();

                                    }
                                });
                                binding.otherOffersSession.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        ViewRestaurantOffers offers = new ViewRestaurantOffers();
                                        bundle.putString("restId", offerEntry.getRestId());
                                        offers.setArguments(bundle);
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.frame, offers);
                                        Fragment fragment = fm.findFragmentById(R.id.frame);
                                        ft.addToBackStack(fragment.toString());
                                        ft.commit();

                                    }
                                });
                                binding.dirInSession.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (offerEntry.getPlaceId() != null) {
                                            if (!offerEntry.getPlaceId().equals("")) {
                                                Uri uri = Uri.parse("https://www.google.com/maps/search/?api=1"
                                                        + "&query=" + offerEntry.getLatitude() + "," + offerEntry.getLongitude()
                                                        + "&query_place_id=" + offerEntry.getPlaceId());
                                                Intent showMap = new Intent(Intent.ACTION_VIEW, uri);
                                                if (showMap.resolveActivity(getActivity().getPackageManager()) != null) {
                                                    startActivity(showMap);
                                                }
                                            }
                                        } else {
                                            float lat = Float.valueOf(offerEntry.getLatitude());
                                            float longi = Float.valueOf(offerEntry.getLongitude());
                                            String URL =
                                                    String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", lat, longi);
                                            Intent showMap = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                                            if (showMap.resolveActivity(getActivity().getPackageManager()) != null) {
                                                startActivity(showMap);
                                            }
                                        }
                                    }
                                });

                                // While seated, this button leads to feedback instead of the leave
                                // dialog, carrying the offer record's ids and any table ids.
                                binding.feedQ.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (getActivity() != null) {
                                            FoodieFeedback fb = new FoodieFeedback();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("queueid", offerEntry.getQueueId());
                                            bundle.putString("restname", offerEntry.getRestName());
                                            bundle.putString("restid", offerEntry.getRestId());
                                            if (tableids != null && tableids.length() != 0) {
                                                bundle.putString("tableIds", tableids.toString());
                                            }
                                            fb.setArguments(bundle);
                                            ft = fm.beginTransaction();
                                            ft.replace(R.id.frame, fb);
                                            ft.commit();
                                        }
                                    }
                                });
                                binding.finalOffer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ViewFinalOffer_inSession viewFinalOffer = new ViewFinalOffer_inSession();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("offerid", offerEntry.getOfferId());
                                        viewFinalOffer.setArguments(bundle);
                                        ft = fm.beginTransaction();
                                        ft.replace(R.id.frame, viewFinalOffer);
                                        Fragment fragment = fm.findFragmentById(R.id.frame);
                                        ft.addToBackStack(fragment.toString());
                                        ft.commit();
                                    }
                                });
                                // dummy_status decides which of the scan and leave buttons
                                // appears.
                                if (obj.getString("dummy_status").equals("FALSE")) {
                                    binding.scanF.setVisibility(View.GONE);
                                    binding.feedQ.setVisibility(View.VISIBLE);
                                } else {
                                    binding.scanF.setVisibility(View.VISIBLE);
                                    binding.feedQ.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // No record means the user is not in any queue, so the scanner is shown.
                        openScanner();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A 401 logs out. Every other failure opens the scanner, so the screen is not left
                // empty, and then shows the matching alert.
                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    switch (response.statusCode) {
                        case 401:
                            //Clear the offer table
                            db.emptyOfferTable();
                            //Remove saved session data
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
                            edit.apply();

                            if (getActivity() != null) {
                                getActivity().finish();
                                Intent i = new Intent(getActivity(), LoginActivity.class);
                                startActivity(i);
                                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                            break;
                        default:
                            openScanner();
                            alertMsg.serverError(getActivity());
                            break;
                    }
                } else if (volleyError instanceof NoConnectionError) {

                    openScanner();

                    alertMsg.noConnection(getActivity());
                } else if (volleyError instanceof TimeoutError) {

                    openScanner();

                    alertMsg.serverTimeOut(getActivity());
                } else if (volleyError instanceof ServerError) {

                    openScanner();
                    alertMsg.serverError(getActivity());
                } else if (volleyError instanceof NetworkError) {

                    openScanner();

                    alertMsg.networkError(getActivity());
                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Shows the loading dialog for one second, makes the scanner views visible, and then rebuilds
     * the detector and starts the camera directly on the existing surface when permission exists,
     * without waiting for the surface callback.
     */
    private void openScanner() {

        // Once the fragment is detached only the loading dialog is closed; the view changes are
        // skipped.
        if (getActivity() != null) {
            loadingScanner.show();
            // The Handler uses the calling thread's looper and dismisses the loading dialog after
            // 1000 ms, whether or not the camera start below succeeds.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingScanner.dismiss();
                }
            }, 1000);
            binding.restNameIndication.setVisibility(View.VISIBLE);
            binding.qrsurfaceView.setVisibility(View.VISIBLE);
            binding.qrView.setVisibility(View.VISIBLE);
            binding.scanqr.setVisibility(View.VISIBLE);
        } else {
            loadingScanner.dismiss();
        }
        // The camera starts only when the surface is visible. Without permission it returns,
        // leaving the scanner views visible with a blank preview.
        if (binding.qrsurfaceView.getVisibility() == View.VISIBLE) {
            if (getActivity() != null) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {

                    return;
                }
                try {
                    initialiseDetectorsAndSources();
                    cameraSource.start(binding.qrsurfaceView.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The reason sent when leaving the queue, from the two boxes and the free text. If a box is
     * ticked but the text field is empty, only the ticked choices are sent. If no box is ticked,
     * the text is sent as it is, even when it is empty.
     */
    private String leavingReason(CheckBox changedDecision, CheckBox moreTime, EditText otherReason) {
        // The combined case must be checked before the single ones
        if (changedDecision.isChecked() &&
                moreTime.isChecked() &&
                !otherReason
                        .getText().toString().equals("")) {
            // Example: both boxes ticked and text "late" give "More time, Changed Decision, late".
            return "More time, Changed Decision, " + otherReason.getText().toString();
        } else if (changedDecision.isChecked() &&
                !otherReason.getText().toString().equals("")) {
            // Example: only Changed Decision ticked with text "busy" gives "Changed Decision,
            // busy".
            return "Changed Decision, " + otherReason.getText().toString();
        } else if (moreTime.isChecked() &&
                !otherReason.getText().toString().equals("")) {
            // Example: only More time ticked with text "busy" gives "More time, busy".
            return "More time, " + otherReason.getText().toString();
        } else if (!changedDecision.isChecked() &&
                !moreTime.isChecked()) {
            return otherReason.getText().toString();
        } else if (changedDecision.isChecked() && moreTime.isChecked()) {
            // Both boxes ticked and empty text give the two choices alone.
            return "More time, Changed Decision";
        } else if (changedDecision.isChecked()) {
            // Reached only when Changed Decision is the single ticked box and the text is empty.
            return "Changed Decision";
        } else {
            // Reached only when More time is the single ticked box and the text is empty.
            return "More time";
        }
    }

    /**
     * Marks the queue record with status "R" by posting to that record's URL, together with the
     * party size, restaurant id and stored reason. A 200 shows a thank-you dialog whose Ok resets
     * the screen to the scanner.
     */
    private void removeFromQueue(String qid, String no_people, String restaurantId) {
        String url = ApiUrls.FOODIE_QUEUE_DETAIL + qid + "/";
        JSONObject object = new JSONObject();
        try {
            // The body carries queue_notes from the reason field, so a leave started without the
            // dialog sends whatever reason was stored last.
            object.put("status", "R");
            object.put("no_people", no_people);
            object.put("restaurant_id", restaurantId);
            object.put("queue_notes", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only an exact 200 shows the dialog. The dialog cannot be cancelled, so the reset
                // below only happens when the user presses Ok.
                if (removeFromQstatus == 200) {
                    AlertDialog.Builder deleteDlg = new AlertDialog.Builder(getActivity());
                    deleteDlg.setCancelable(false);
                    deleteDlg.setMessage("Thanks for using Passerby.Visit again.");
                    deleteDlg.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            alertDialog.dismiss();
                            // The session is re-read so the stored rest_id and the host activity's
                            // queue state reflect that the user has left.
                            checkFoodieSession();
                            binding.inQueue.setVisibility(View.GONE);
                            binding.queueFinal.setVisibility(View.GONE);
                            openScanner();
                        }
                    });
                    deleteDlg.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    switch (response.statusCode) {
                        // The token was rejected, so saved login values are cleared and the login
                        // screen opens.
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
                            edit.apply();

                            Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            startActivity(i);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                            break;
                        default:
                            alertMsg.serverError(getActivity());
                            break;
                    }
                } else if (volleyError instanceof NoConnectionError) {

                    alertMsg.noConnection(getActivity());
                } else if (volleyError instanceof TimeoutError) {

                    alertMsg.serverTimeOut(getActivity());
                } else if (volleyError instanceof ServerError) {

                    alertMsg.serverError(getActivity());
                } else if (volleyError instanceof NetworkError) {

                    alertMsg.networkError(getActivity());
                }

            }

        }

        ) {

            // Stores the code for the success listener, which runs afterwards on the main thread.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                removeFromQstatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                // A JSON Content-Type header is sent next to the token.
                params.put("Content-Type", "application/json");
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(req);

    }

    /**
     * Reads whether the user is queued or seated. It stores rest_id and a session flag that
     * getService relies on, and tells the host activity which queue state to show. A failed
     * request leaves the stored values unchanged.
     */
    private void checkFoodieSession() {
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, ApiUrls.FOODIE_SESSION, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            boolean inQueue = response.getBoolean("in_queue");
                            boolean inSession = response.getBoolean("in_session");
                            String restId = response.getString("rest_id");
                            // An empty id is stored as "-1". Example:
                            // {"in_queue":false,"in_session":false,"rest_id":""} stores "-1" with
                            // session false and then calls removeFromQueue on the host activity.
                            if (restId.equals("")){
                                edit = prefs.edit();
                                edit.putString("rest_id","-1");
                                edit.putBoolean("session",false);
                                edit.apply();
                            }
                           else {
                                edit = prefs.edit();
                                edit.putString("rest_id",restId);
                                edit.putBoolean("session",true);
                                edit.apply();

                            }
                            // Either flag counts as being in a queue for the host activity.
                            if (inQueue == true || inSession == true) {
                                if (getActivity() != null) {
                                    ((ActivityTwo) getActivity()).addedToQueue();
                                }
                            } else {
                                if (getActivity() != null) {
                                    ((ActivityTwo) getActivity()).removeFromQueue();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // Failures are ignored, so preferences and the host state stay as they were.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<String, String>();
                header.put("Authorization", "JWT " + token);
                return header;
            }
        };

        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Reports whether the camera permission is currently granted.
     */
    private boolean checkForPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks through the fragment, so the answer arrives in this fragment's
     * onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }

    }

    /**
     * OK runs the given listener. Cancel closes the dialog and does nothing else.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", onClickListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {

            // One permission was requested, so exactly one result is expected. An empty array,
            // from an interrupted request, is handled like a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // Once the camera is allowed, the screen loads exactly as onCreateView does when
                // permission already exists.
                if (NetworkStatus.checkConnection(getActivity()).equals("true")) {

                    showQueueList();
                    checkFoodieSession();
                } else {
                    alertClass.noInternetAlert(getActivity());
                }


            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                // The user denied the camera but can still be asked. OK shows the system prompt
                // again.
                showMessageOKCancel("You need to allow permission to scan QR and Check-In Restaurant.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA},
                                        REQUEST_CAMERA_PERMISSION);
                                alertDialog.dismiss();
                            }
                        });

            } else {
                // The system no longer prompts, as after "Don't ask again", so OK opens this app's
                // details page in Settings where the camera can be allowed.
                showMessageOKCancel("You need to allow permission to scan QR and Check-In Restaurant.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:biz.obsalio.passerby"));
                                startActivity(intent);
                            }
                        });
            }
        }

    }

    /**
     * Any barcode format is accepted, and whether the code is a business QR is decided by its
     * content. The camera source is built only while the fragment is attached, and a source
     * already there is released before it is replaced.
     */
    private void initialiseDetectorsAndSources() {

        // The old source is released first so the camera is free before a new source is built.
        if (cameraSource != null) {
            cameraSource.release();
        }

        // A new detector is made on each call, and the processor below is attached to it.
        barcodeDetector = new BarcodeDetector.Builder(getActivity())
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();
        if (getActivity() != null) {
            // 1920x1080 is only a requested preview size. Autofocus helps read codes held close to
            // the camera.
            cameraSource = new CameraSource.Builder(getActivity(), barcodeDetector)
                    .setRequestedPreviewSize(1920, 1080)

                    .setAutoFocusEnabled(true)
                    .build();

        }
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {

                // When several codes are in view, only the first detected one is used.
                SparseArray<Barcode> barcodes = detections.getDetectedItems();

                if (barcodes != null) {
                    if (barcodes.size() != 0) {
                        // Data is overwritten on every detection, so the join button submits the
                        // latest code that was read.
                        Data = barcodes.valueAt(0).displayValue;

                        // A quick text test comes before parsing. Text that contains either key
                        // but is not a JSON object holding business_name and business_id goes to
                        // the catch and is ignored.
                        if (Data.contains("business_id") || Data.contains("business_name")) {
                            try {
                                JSONObject obj = new JSONObject(Data);
                                final String restName = obj.getString("business_name");
                                obj.getString("business_id");
                                if (obj.has("business_type")) {
                                    type = obj.getString("business_type");
                                } else {
                                    type = "RESTAURANT";
                                }
                                // A fitness code releases the detector to stop further detections
                                // and then shows a welcome dialog whose Ok joins at once with one
                                // person.
                                if (type.equals("FITNESS")) {
                                    barcodeDetector.release();

                                    if (getActivity() != null) {
                                        if (binding.qrsurfaceView.getVisibility() == View.VISIBLE) {
                                            // The UI work is posted through a view because
                                            // detections arrive off the UI thread.
                                            binding.getinqueue.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    binding.qrView.setVisibility(View.GONE);
                                                    binding.scanqr.setVisibility(View.GONE);

                                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                                    alertDialog.setTitle("Welcome to " + restName);
                                                    alertDialog.setMessage("Your attendence has been registered. Thank you");
                                                    alertDialog.setCancelable(false);
                                                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Queue.this.alertDialog.dismiss();
                                                            try {
                                                                addtoqueue();
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    alertDialog.show();
                                                }
                                            });
                                        }
                                    }
                                } else if (type.equals("RESTAURANT")) {
                                    if (getActivity() != null) {
                                        if (binding.qrsurfaceView.getVisibility() == View.VISIBLE) {
                                            // A restaurant code shows the name, the party size
                                            // field and the join button. The detector keeps
                                            // running, so a later code replaces Data.
                                            binding.getinqueue.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (restName != null) {
                                                        binding.restNameIndication.setText(restName);
                                                    }
                                                    binding.qrView.setVisibility(View.GONE);
                                                    binding.scanqr.setVisibility(View.GONE);
                                                    binding.tilpax.setVisibility(View.VISIBLE);
                                                    binding.getinqueue.setVisibility(View.VISIBLE);
                                                    binding.getinqueue.setText("Add to queue");
                                                }
                                            });
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Text without either key is only handled while the scanner is
                            // visible. The detector is released and a dialog appears whose Ok
                            // reopens the scanner, which builds a new detector.
                            if (binding.qrsurfaceView.getVisibility() == View.VISIBLE) {
                                barcodeDetector.release();
                                binding.getinqueue.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        binding.qrView.setVisibility(View.GONE);
                                        binding.scanqr.setVisibility(View.GONE);

                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                        alertDialog.setMessage("Invalid QR code. Scan a Valid QR");
                                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Queue.this.alertDialog.dismiss();
                                                openScanner();

                                            }
                                        });

                                        alertDialog.show();
                                    }
                                });
                            }

                        }


                    }
                }

            }

            // Nothing is held by the processor, so releasing it has nothing to free.
            @Override
            public void release() {


            }
        });
    }

    /**
     * Releases the camera while the fragment is paused and clears the field, so the next rebuild
     * does not release the same source again.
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
     * Builds a detector and source without starting them. The preview is started by surfaceCreated
     * or openScanner, and each of those rebuilds the pair first.
     */
    @Override
    public void onResume() {
        super.onResume();
        initialiseDetectorsAndSources();

    }

    @Override
    public void onDestroyView() {
        // Closes the loading dialog so it does not outlive the view it was shown over.
        if (loadingScanner.isShowing()) {
            loadingScanner.dismiss();
        }
        super.onDestroyView();
    }
}
