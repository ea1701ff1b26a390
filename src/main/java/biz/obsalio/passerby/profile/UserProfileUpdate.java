/*
 * Loads the signed-in user's profile from the server, shows it locked, and lets the user unlock
 * the form, edit it and post the changes back. onCreateView reads the token and user id from
 * shared preferences and calls getFoodieDetail, whose response fills the fields and then calls
 * getEmployer to build the employer spinner. The Update button checks the email, then calls
 * updateUserprofile, which sends the form with the employer resolved by getName; a 200 reply
 * refreshes the fields, and after a 4000 ms delay it reloads the employer list and locks the form
 * again. employer_name, categories, dataAdapter and handler are shared between these steps. The
 * touch listener and onItemSelected read categories and dataAdapter, which exist only after
 * getEmployer's response has arrived.
 */
package biz.obsalio.passerby.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;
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
import com.google.android.material.textfield.TextInputLayout;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

/**
 * Registered as the spinner's selection listener, so picking "Other" in onItemSelected swaps the
 * spinner for the free-text employer field.
 */
public class UserProfileUpdate extends Fragment implements AdapterView.OnItemSelectedListener {
    private EditText phone, email, firstname, lastname, employeer;
    private TextInputLayout tilEmail, emp_lay;
    private Spinner employeer_dropdown;
    private Button update, edit_profile, cancel_profile;
    private AlertClass alertMsg = new AlertClass();
    private DatabaseHelper db;
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    private ProgressDialog progressDialog, progressDialogUpdate;
    private AlertDialog alertDialog;
    private FragmentManager fm;
    private String token;
    /**
     * Written in parseNetworkResponse before the update reply is delivered, so onResponse can read
     * the HTTP status of that same reply.
     */
    private int updateStatus;
    private List<String> employeer_list = null;
    /**
     * Holds the server's employer value, then whatever getName resolves. "" or the text "null"
     * mean no employer, which getEmployer shows as "Not Set".
     */
    private String employer_name;
    private TextView employer_textview;
    private InputMethodManager imm;
    private ArrayAdapter<String> dataAdapter;
    /**
     * Backs the spinner adapter; onItemSelected indexes it by position and check_string scans it.
     * It stays empty until getEmployer gets a response.
     */
    private String[] categories = {};
    /**
     * Working list that getEmployer rebuilds before turning it into categories.
     */
    private ArrayList<String> cat = new ArrayList<>();

    /**
     * One handler carries both the 15 s update timeout and the delayed success step, so
     * removeCallbacksAndMessages(null) clears both at once.
     */
    private Handler handler = new Handler();
    private View view, emp_line;
    private FragmentTransaction ft;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_profile_update, container, false);

        if (getActivity() != null) {
            db = new DatabaseHelper(getActivity());
            imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            // The "source" argument tells which host activity to cast to, so it can set the "My
            // Profile" title and hide its order tab; any other value leaves the host unchanged.
            if(getArguments() != null) {
                String source = getArguments().getString("source");
                if(source.equals("GROCERY")) {
                    ((HomeGrocery) getActivity()).hideLocation_Home("My Profile");
                    ((HomeGrocery) getActivity()).hideOrderTab();
                } else if(source.equals("HOMEDELIVERY")) {
                    ((HomeDeliveryApp) getActivity()).hideLocation_HomeDelivery("My Profile");
                    ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
                }
            }
        }

        progressDialog = new ProgressDialog(getActivity());

        progressDialogUpdate = new ProgressDialog(getActivity());
        progressDialogUpdate.setMessage("Please Wait...");
        tilEmail = (TextInputLayout) view.findViewById(R.id.tilemail);

        // Not cancelable by the user, so cancel() is only reached through the 15 s timeout
        // runnable, which fires the cancel listener's error dialog.
        progressDialogUpdate.setCancelable(false);

        fm = getFragmentManager();

        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // Defaults to "" when no login is stored; every request sends it as "JWT " plus the token.
        token = prefs.getString("token", "");

        alertDialog = new AlertDialog.Builder(getActivity()).create();

        // The same id builds the GET URL in getFoodieDetail and the POST URL in updateUserprofile.
        final String foodieid = prefs.getString("foodieid", "");

        phone = (EditText) view.findViewById(R.id.phone);
        email = (EditText) view.findViewById(R.id.email);
        firstname = (EditText) view.findViewById(R.id.firstName);
        lastname = (EditText) view.findViewById(R.id.lastName);

        emp_lay = (TextInputLayout) view.findViewById(R.id.tillemp);
        employeer = (EditText) view.findViewById(R.id.employeer);
        employer_textview = (TextView) view.findViewById(R.id.emp_txt);
        emp_line = (View) view.findViewById(R.id.emp_view);

        update = (Button) view.findViewById(R.id.update);

        edit_profile = (Button) view.findViewById(R.id.edit_profile);
        cancel_profile = (Button) view.findViewById(R.id.cancel_edit);

        employeer_dropdown = (Spinner) view.findViewById(R.id.emp_dropdwn);
        employeer_dropdown.setOnItemSelectedListener(this);
        employeer_list = new ArrayList<>();

        // The check returns a string; only "true" starts the load, otherwise the fields stay empty
        // and no dialog is shown.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            try {
                progressDialog.show();
                progressDialog.setMessage("Please Wait...");
                progressDialog.setCancelable(false);
                getFoodieDetail(foodieid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
                    // The empty check runs before the regex, so a blank field gets the short
                    // "Email" error.
                    if (email.getText().toString().trim().length() == 0) {
                        email.setError("Email");
                    } else if (!(isValid(email.getText().toString()))) {
                        email.setError("Enter correct email");
                    } else {
                        progressDialogUpdate.show();

                        // Calling cancel() rather than dismiss() is what triggers the error dialog
                        // in the cancel listener.
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                progressDialogUpdate.cancel();
                            }
                        };

                        updateUserprofile(foodieid);

                        // The timeout counts from the click and is removed as soon as a successful
                        // response arrives, before the further 4000 ms of success handling.
                        handler.postDelayed(runnable, 15000);
                    }
                } else {
                    alertMsg.noInternetAlert(getActivity());
                }
            }
        });

        // A tap on the field's right-hand icon clears the typed employer and returns to the
        // spinner, undoing what onItemSelected did for "Other".
        employeer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
                // icon.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Treats the tap as on the icon when its x lies within the icon's width of the
                    // field's right edge: with right 600 and icon width 48, x from 552 upward
                    // counts.
                    if (event.getRawX() >= (employeer.getRight() - employeer.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        employeer.getText().clear();
                        View focusedView = getActivity().getCurrentFocus();
                        if (focusedView == null) {
                            // hideSoftInputFromWindow needs a view to read a window token from, so
                            // a new View is used when nothing has focus.
                            focusedView = new View(getActivity());
                        }
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);

                        emp_lay.setEnabled(false);
                        emp_lay.setVisibility(View.GONE);
                        employer_textview.setVisibility(View.VISIBLE);
                        employeer_dropdown.setVisibility(View.VISIBLE);
                        emp_line.setVisibility(View.VISIBLE);
                        // dataAdapter only exists after getEmployer has answered; this reselects
                        // the last resolved employer name.
                        int spinnerPosition = dataAdapter.getPosition(employer_name);
                        employeer_dropdown.setSelection(spinnerPosition);

                        return true;
                    }
                }
                return false;
            }

        });

        // Runs only on cancel(), which only the timeout runnable calls; the success path uses
        // dismiss(), which does not trigger it.
        progressDialogUpdate.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                ab.setTitle("Error");
                ab.setMessage("Something went wrong.Try again later.");
                ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        alertDialog.dismiss();
                    }
                });
                ab.show();
            }
        });

        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlocks the fields and shows Update and Cancel in place of Edit.
                view_setEnabled(true);

            }
        });

        cancel_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locks the fields again; text typed while editing stays in them and is not
                // reloaded.
                view_setEnabled(false);

            }
        });
        return view;
    }

    private boolean isValid(String emailstr) {
        String expression = "^[a-zA-Z0-9_!#$%&'*+/=?`{|}~^-]+(?:\\.[a-zA-Z0-9_!#$%&'*+/=?`{|}~^-]+)*@[a-zA-Z0-9-]+(?:\\.[a-zA-Z0-9-]+)*$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(emailstr);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    private void getEmployer() {
        // Clearing first keeps entries from doubling when this runs again after a successful
        // update.
        if (cat.size() > 0) {
            cat.clear();
        }
        // The reply must be a JSON array of objects, each carrying a "name".
        JsonArrayRequest employerRequest = new JsonArrayRequest(Request.Method.GET,
                ApiUrls.EMPLOYER, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getActivity() != null) {
                    if (response.length() > 0) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                String name = obj.getString("name");
                                // Drops the server's placeholder names in any case, so "Other" can
                                // be added once at the end and "Not Set" only when it is needed.
                                if (name.equalsIgnoreCase("Not Set") || name.equalsIgnoreCase("None") ||
                                        name.equalsIgnoreCase("other") || name.equalsIgnoreCase("Null")) {
                                } else {
                                    cat.add(name);
                                }
                            } catch (JSONException e) {
                                // A bad entry is skipped and the loop goes on with the next one.
                                e.printStackTrace();
                            }
                        }
                        cat.add("Other");

                        // getString renders a JSON null as the text "null", so both forms count as
                        // no employer. Example: names ["Acme","None","Beta"] with no employer give
                        // ["Not Set","Acme","Beta","Other"], with position 0 selected.
                        if (employer_name.equals("") || employer_name.equals("null")) {
                            cat.add(0, "Not Set");
                        }

                        categories = cat.toArray(new String[0]);

                        employeer_dropdown.setPrompt("Select Your Employer");

                        // The non-empty branch uses the app's row layout with a checked drop-down
                        // row; the empty branch below uses the platform spinner layouts.
                        dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, categories);

                        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);

                        employeer_dropdown.setAdapter(dataAdapter);

                        if (employer_name.equals("") || employer_name.equals("null")) {
                            // Storing "Not Set" lets the touch listener's getPosition find it at
                            // position 0 later.
                            employer_name = "Not Set";
                            employeer_dropdown.setSelection(0);
                        } else {
                            int spinnerPosition = dataAdapter.getPosition(employer_name);
                            employeer_dropdown.setSelection(spinnerPosition);
                        }

                    } else {
                        // With no names from the server the list holds only "Other", so the
                        // selection at position 0 is "Other" and onItemSelected switches to the
                        // free-text field when the spinner reports it.
                        cat.add("Other");
                        categories = cat.toArray(new String[0]);

                        dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);

                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        employeer_dropdown.setAdapter(dataAdapter);
                        if (employer_name != null) {
                            int spinnerPosition = dataAdapter.getPosition(employer_name);
                            employeer_dropdown.setSelection(spinnerPosition);
                        } else {
                            employer_name = "";
                            employeer_dropdown.setSelection(0);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The session is cleared on 401. The other error alerts cover the remaining
                // errors, including those with no response.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {

                        edit = prefs.edit();
                        edit.remove("foodieid");
                        edit.remove("token");
                        edit.remove("prevuser");
                        edit.remove("fName");
                        edit.remove("lName");
                        edit.remove("spinner");
                        edit.remove("place");
                        edit.apply();

                        Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                        // Finishing the host activity before starting LoginActivity removes the
                        // profile screen from the back stack.
                        getActivity().finish();
                        Intent in = new Intent(getActivity(), LoginActivity.class);
                        startActivity(in);
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else if (error instanceof NoConnectionError) {
                        alertMsg.noConnection(getActivity());
                    } else if (error instanceof TimeoutError) {
                        alertMsg.serverTimeOut(getActivity());
                    } else if (error instanceof ServerError) {
                        alertMsg.serverError(getActivity());
                    } else if (error instanceof NetworkError) {
                        alertMsg.networkError(getActivity());
                    }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Same header as the other two requests; an empty token still sends "JWT ".
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        // Volley hands the listeners their results on the main thread, so they can touch the views
        // directly.
        AppController.getInstance().addToRequestQueue(employerRequest);
    }

    private void updateUserprofile(final String foodieid) {
        JSONObject jsonObj = new JSONObject();

        final String firstname_str = firstname.getText().toString();
        final String lastname_str = lastname.getText().toString();

        try {
            jsonObj.put("firstname", firstname_str);
            jsonObj.put("lastname", lastname_str);
            // getName also overwrites employer_name, so the value sent here becomes the current
            // employer even before the reply arrives.
            jsonObj.put("employer_name", getName());
            jsonObj.put("email", email.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The POST URL ends with "/" after the id; the GET in getFoodieDetail has no trailing
        // slash.
        final String URL = ApiUrls.FOODIE + foodieid + "/";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL, jsonObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // Volley also sends other 2xx replies to this listener, but only 200 changes
                // anything here.
                if (updateStatus == 200) {
                    // The stored names are removed now and written again in the delayed step once
                    // the new values are in hand.
                    edit = prefs.edit();
                    edit.remove("fName");
                    edit.remove("lName");
                    edit.apply();
                    try {
                        final String fname = response.getString("firstname");
                        final String lname = response.getString("lastname");
                        final String emailstr = response.getString("email");
                        final String phonestr = response.getString("phone");

                        // The server's employer replaces the one getName resolved, so getEmployer
                        // selects what was actually saved.
                        employer_name = response.getString("employer_name");

                        email.setText(emailstr);
                        phone.setText(phonestr);
                        firstname.setText(fname);
                        lastname.setText(lname);

                        // Removes the pending 15 s timeout before it can cancel the dialog and
                        // show the error, and clears any other queued callbacks.
                        handler.removeCallbacksAndMessages(null);
                        // After 4000 ms the employer field goes back to the spinner, the list
                        // reloads with the saved name selected, the names are stored, the dialogs
                        // close and the form locks.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emp_lay.setVisibility(View.GONE);
                                employeer_dropdown.setVisibility(View.VISIBLE);
                                employer_textview.setVisibility(View.VISIBLE);
                                emp_line.setVisibility(View.VISIBLE);

                                getEmployer();

                                edit = prefs.edit();
                                edit.putString("fName", fname);
                                edit.putString("lName", lname);
                                edit.apply();

                                // This is the loading dialog; dismissing it is harmless when it is
                                // not showing.
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), "Profile updated successfully.", Toast.LENGTH_SHORT).show();

                                // dismiss(), not cancel(), so the cancel listener's error dialog
                                // does not appear on success.
                                progressDialogUpdate.dismiss();
                                // Clears anything posted while the delay ran, including a timeout
                                // from a second Update tap.
                                handler.removeCallbacksAndMessages(null);
                                view_setEnabled(false);

                            }
                        }, 4000);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        edit = prefs.edit();
                        edit.remove("foodieid");
                        edit.remove("token");
                        edit.remove("prevuser");
                        edit.remove("fName");
                        edit.remove("lName");
                        edit.remove("spinner");
                        edit.remove("place");
                        edit.apply();

                        Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        Intent in = new Intent(getActivity(), LoginActivity.class);
                        startActivity(in);
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else if (error instanceof NoConnectionError) {
                        alertMsg.noConnection(getActivity());
                    } else if (error instanceof TimeoutError) {
                        alertMsg.serverTimeOut(getActivity());
                    } else if (error instanceof ServerError) {
                        alertMsg.serverError(getActivity());
                    } else if (error instanceof NetworkError) {
                        alertMsg.networkError(getActivity());
                    }

            }
        }) {
            // Remember the HTTP status so onResponse can check for 200
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's worker thread before the response reaches onResponse; the
                // status lives in a field because the listener only receives the parsed body.
                updateStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Resolves the employer to send: the visible free-text field first, then the spinner's
     * selection, and otherwise the existing employer_name, with null turned into "".
     */
    private String getName() {
        // isShown is false while emp_lay is GONE, so the text field only wins after "Other" has
        // opened it.
        if (employeer.isShown()) {
            employer_name = employeer.getText().toString();
        } else if (employeer_dropdown.getSelectedItem() != null) {
            employer_name = employeer_dropdown.getSelectedItem().toString();
        } else if (employer_name == null) {
            employer_name = "";
        }

        // Placeholder choices are sent as an empty employer: selecting "Not Set" or "Other", or
        // typing "none" or a single space, all send "".
        if (employer_name.equalsIgnoreCase("Not Set") || employer_name.equalsIgnoreCase("None") ||
                employer_name.equalsIgnoreCase("Other") || employer_name.equals(" ")) {
            employer_name = "";
        } else {
            // A typed name that matches a listed one in another case is sent in the list's
            // spelling, so "acme" is sent as "Acme".
            employer_name = check_string(employer_name);
        }
        return employer_name;
    }

    /**
     * Linear scan with no early exit, so the last case-insensitive match wins; with no match, or
     * an empty list, the input comes back unchanged.
     */
    private String check_string(String emp) {

        for (int i = 0; i < categories.length; i++) {
            if (categories[i].equalsIgnoreCase(emp)) {
                emp = categories[i];
            }
        }
        return emp;
    }


    private void getFoodieDetail(String foodieid) throws JSONException {
        // GET on the user's resource; the response must carry firstname, lastname, email, phone
        // and employer_name, or parsing stops at the first missing key.
        final String url = ApiUrls.FOODIE +foodieid;
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressDialog.dismiss();
                            String fname = response.getString("firstname");
                            String lname = response.getString("lastname");
                            String emailstr = response.getString("email");
                            String phonestr = response.getString("phone");
                            employer_name = response.getString("employer_name");

                            // The email is only filled when the server has one, so the user can
                            // still enter it when it is empty or "null".
                            if (!emailstr.equals("null") && !emailstr.equals("")) {
                                email.setText(emailstr);
                                email.setEnabled(false);
                            }
                            phone.setText(phonestr);
                            firstname.setText(fname);
                            lastname.setText(lname);
                            // Locks every field and shows only the Edit button, whatever the email
                            // branch did.
                            view_setEnabled(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sits outside the try, so the spinner is built even when parsing throws;
                        // employer_name then keeps whatever value it held before.
                        getEmployer();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Here the specific error alerts apply only when no HTTP response arrived.
                        // A non-401 response only dismisses the progress dialog.
                        if(error.networkResponse != null) {
                            progressDialog.dismiss();
                            if (error.networkResponse.statusCode == 401) {
                                // On 401 this handler also clears the local offer table and the
                                // "filter" key, which the other two handlers leave in place.
                                db.emptyOfferTable();
                                    edit = prefs.edit();
                                    edit.remove("foodieid");
                                    edit.remove("token");
                                    edit.remove("prevuser");
                                    edit.remove("fName");
                                    edit.remove("lName");
                                    edit.remove("spinner");
                                    edit.remove("place");
                                    edit.remove("filter");
                                    edit.apply();

                                    Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                    Intent in = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(in);
                                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                            }
                        } else if (error instanceof NoConnectionError) {
                            progressDialog.dismiss();
                            alertMsg.noConnection(getActivity());
                        } else if (error instanceof TimeoutError) {
                            progressDialog.dismiss();
                            alertMsg.serverTimeOut(getActivity());
                        } else if (error instanceof ServerError) {
                            progressDialog.dismiss();
                            alertMsg.serverError(getActivity());
                        } else if (error instanceof NetworkError) {
                            progressDialog.dismiss();
                            alertMsg.networkError(getActivity());
                        } else {
                            progressDialog.dismiss();
                            alertMsg.offline(getActivity());
                        }


                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Toggles whether the profile can be edited and swaps the buttons: enabled shows Update and
     * Cancel, disabled shows only Edit. The free-text employer field is not toggled here.
     */
    private void view_setEnabled(boolean enabled) {
        email.setEnabled(enabled);
        phone.setEnabled(enabled);
        firstname.setEnabled(enabled);
        lastname.setEnabled(enabled);
        employeer_dropdown.setEnabled(enabled);

        if (enabled) {
            update.setVisibility(View.VISIBLE);
            edit_profile.setVisibility(View.GONE);
            cancel_profile.setVisibility(View.VISIBLE);
        } else {
            update.setVisibility(View.GONE);
            edit_profile.setVisibility(View.VISIBLE);
            cancel_profile.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout and delayed success step so they cannot touch views or dialogs
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes categories, which holds the same array the adapter was built from,
        // so both always agree on the entry.
        if (categories[i].equals("Other")) {
            employer_textview.setVisibility(View.GONE);
            employeer_dropdown.setVisibility(View.GONE);
            emp_line.setVisibility(View.GONE);
            emp_lay.setVisibility(View.VISIBLE);
            // The field opens empty, so getName sends only what the user types.
            employeer.getText().clear();
            emp_lay.setEnabled(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
