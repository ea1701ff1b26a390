/*
 * Shows a support form where a signed-in user picks one of their orders and an issue, gives an
 * email and an optional comment, and sends them to the order support endpoint. When the view is
 * created, an authorized GET loads the user's orders, the issue list, contact details and a
 * support phone number. These fill two spinners, and their selections set orderId and questionId.
 * Submit checks both selections and the email, then POSTs them with the same JWT header. After a
 * successful post, an acknowledgement dialog returns to a screen picked by the "source" argument.
 * A 401 on the load clears stored session keys and opens the login screen.
 */
package biz.obsalio.passerby.grocery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.Home;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.databinding.OrderSupportBinding;
import biz.obsalio.passerby.grocery.groceryadapter.SupportOrdersAdapter;
import biz.obsalio.passerby.grocery.groceryadapter.SupportQuestionAdapter;
import biz.obsalio.passerby.grocery.modelgrocery.OrderSupportOrderEntry;
import biz.obsalio.passerby.grocery.modelgrocery.SupportQuestionEntry;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;
import biz.obsalio.passerby.homedelivery.RestaurantList_Delivery;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.ActivityTwo;
import biz.obsalio.passerby.restaurant.OfferFeedNew;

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

import java.util.ArrayList;
import java.util.HashMap;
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
 * Fragment that holds the form state between the load request, the spinner listeners and the
 * submit handler, all of which run on the main thread.
 */
public class OrderSupport extends Fragment {
    /**
     * Data-binding object for order_support; every view reference below goes through it, so it
     * must be inflated before any listener or response touches the views.
     */
    private OrderSupportBinding orderSupport;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private SharedPreferences.Editor edit;
    private SharedPreferences prefs;
    /**
     * HTTP status of the latest support POST, written in parseNetworkResponse before Volley
     * delivers the parsed body to the success listener.
     */
    private int status;
    /**
     * getSource is the "source" argument and picks both the host-activity setup and the screen
     * shown after a successful submit. phoneNumber comes from support_phone in the load response.
     */
    private String getSource, token, orderId, phoneNumber;
    private AlertClass alertClass = new AlertClass();
    private InputMethodManager imm;
    /**
     * Order rows in spinner order: index 0 is a placeholder with id "-1", so a spinner position
     * maps straight to an entry here.
     */
    private ArrayList<OrderSupportOrderEntry> entries = new ArrayList<>();
    /**
     * Issue rows in spinner order, with the "Issue" placeholder (key "-1") at index 0 when any
     * questions were returned.
     */
    private ArrayList<SupportQuestionEntry> questionentries = new ArrayList<>();
    /**
     * Starts empty, unlike orderId which starts null. It becomes "-1" or a real key once the issue
     * spinner reports a selection.
     */
    private String questionId = "";
    /**
     * Main-thread handler used only to debounce the comment field's keyboard hiding.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToParent false because the fragment manager attaches the returned
        // root itself.
        orderSupport = DataBindingUtil.inflate(inflater, R.layout.order_support, container, false);
        if (getActivity() != null) {
            // Same "myPrefs" file where the session token and the keys cleared on a 401 are kept.
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            if (getArguments() != null) {
                getSource = getArguments().getString("source", "");
                // The casts tie each source to its host: "GROCERY" expects a HomeGrocery activity
                // and "HOMEDELIVERY" a HomeDeliveryApp. Other sources leave the host's tabs and
                // location bar untouched.
                if (getSource.equals("GROCERY")) {
                    ((HomeGrocery) getActivity()).hideOrderTab();
                    ((HomeGrocery) getActivity()).hideLocation_Home("Support");
                } else if (getSource.equals("HOMEDELIVERY")) {
                    ((HomeDeliveryApp) getActivity()).hideLocation_HomeDelivery("Support");
                    ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
                }
            }
        }
        // Read once here and sent as "JWT <token>" by both requests; a missing token gives the
        // header "JWT ".
        token = prefs.getString("token", "");
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The form loads only when NetworkStatus reports the string "true". Otherwise it stays
        // empty and a no-internet alert is shown.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            getSupportorderList();
        } else {
            if (getActivity() != null)
                alertClass.noInternetAlert(getActivity());
        }
        orderSupport.submitQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until the order spinner has reported a selection, since orderId
                // stays null until then. Checks run in order: order, then issue, then email, so
                // only the first problem is reported.
                if (orderId != null && questionId != null) {
                    boolean emailStatus = false;
                    // The placeholder row carries id "-1". The spinner reports its first item
                    // after the adapter is set, so an untouched form lands here.
                    if (orderId.equals("-1")) {
                        Toast.makeText(getActivity(), "Please select order first", Toast.LENGTH_SHORT).show();
                    } else if (questionId.equals("-1")) {
                        Toast.makeText(getActivity(), "Please select your issue", Toast.LENGTH_SHORT).show();
                    } else if (!orderSupport.email.getText().toString().equals("")) {
                        if (isValid(orderSupport.email.getText().toString())) {
                            emailStatus = true;
                        } else {
                            orderSupport.email.setError("Enter valid email");
                        }
                    } else {
                        orderSupport.email.setError("Enter valid email");
                    }
                    // Only a real order, a real issue and a matching email reach the POST.
                    if (emailStatus) {
                        postMyQuery();
                    }
                }
            }
        });
        orderSupport.comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Posting to the scroll view defers the scroll until after pending layout, so
                    // getBottom reflects the comment field's laid-out position.
                    orderSupport.supportScreenScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            orderSupport.supportScreenScroll.scrollTo(0, orderSupport.comment.getBottom());
                        }
                    });
                }
            }
        });
        orderSupport.comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Dropping all pending callbacks before reposting makes the delay restart on each
                // edit. Edits 300 ms apart keep the keyboard up, and it hides 1000 ms after the
                // last one.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(userStoppedTyping, 1000);
            }

            // Hides the keyboard once the user has stopped typing for a second
            Runnable userStoppedTyping = new Runnable() {
                @Override
                public void run() {
                    // The check skips the hide if the fragment has been detached before the delay
                    // ran out.
                    if (getActivity() != null)
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            };
        });
        orderSupport.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation step before leaving the app for the dialer.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Call Confirmation");
                builder.setMessage("Do you really want to call ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent callIntent = new Intent();
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        callIntent.setAction(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + phoneNumber));
                        getActivity().startActivity(callIntent);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });
        return orderSupport.getRoot();
    }

    /**
     * Sends the selected order, issue key, email and comment as one JSON body. The reply is
     * handled only by showing a dialog or an alert; nothing in this fragment is updated from it.
     */
    private void postMyQuery() {
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", orderId);
            object.put("question", questionId);
            object.put("email", orderSupport.email.getText().toString());
            // An empty comment is still sent, as "free_comment": "", so the key is always present.
            if (!orderSupport.comment.getText().toString().equals("")) {
                object.put("free_comment", orderSupport.comment.getText().toString());
            } else {
                object.put("free_comment", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same URL as the load request; the POST method separates submitting from listing.
        JsonObjectRequest supportReq = new JsonObjectRequest(Request.Method.POST, ApiUrls.GROCERY_ORDER_SUPPORT, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // status was set in parseNetworkResponse for this same response. The activity
                // check avoids building a dialog after the fragment has detached.
                if (status == 200 && getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Thank you for submitting support request.");
                    // Not cancelable, so the user must press Ok and go through the navigation
                    // below.
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (getActivity() != null) {
                                        fm = getFragmentManager();
                                        ft = fm.beginTransaction();
                                        // The replaced container depends on source: groceryFrame,
                                        // app_home_frame, frame (also marking the offers tab in
                                        // ActivityTwo) or homedeliveryFrame. Any other source just
                                        // closes the dialog.
                                        if (getSource.equals("GROCERY")) {
                                            ft.replace(R.id.groceryFrame, new Grocerieslist());
                                            ft.commit();
                                        } else if (getSource.equals("AppHome")) {
                                            ft.replace(R.id.app_home_frame, new Home());
                                            ft.commit();
                                        } else if (getSource.equals("ActivityTwo")) {
                                            ft.replace(R.id.frame, new OfferFeedNew(), "offers");
                                            ((ActivityTwo) getActivity()).makeOffersSelected();
                                            ft.commit();
                                        } else if (getSource.equals("HOMEDELIVERY")) {
                                            ft.replace(R.id.homedeliveryFrame, new RestaurantList_Delivery());
                                            ft.commit();
                                        }
                                    }
                                }
                            });
                    builder.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Alerts need a live activity; a reply arriving after detach is dropped.
                if (getActivity() == null)
                    return;
                // Order matters: NoConnectionError and TimeoutError are tested before
                // NetworkError, so the more specific alert wins. Any other error gets the generic
                // message.
                if (error instanceof NoConnectionError) {
                    alertClass.noConnection(getActivity());
                } else if (error instanceof TimeoutError) {
                    alertClass.serverTimeOut(getActivity());
                } else if (error instanceof NetworkError) {
                    alertClass.networkError(getActivity());
                } else {
                    alertClass.something_wrong(getActivity());
                }
            }
        }) {
            // Keeps the HTTP status code for the response listener
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's network thread before delivery. The code is kept in a field
                // because the success listener only receives the parsed JSON.
                status = response.statusCode;
                // The parent parses the body as a JSONObject; a body that doesn't parse goes to
                // the error listener instead.
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(supportReq);
    }


    private boolean isValid(String email) {
        String emailpattern = "^[a-zA-Z0-9_!#$%&'*+/=?`{|}~^-]+(?:\\.[a-zA-Z0-9_!#$%&'*+/=?`{|}~^-]+)*@[a-zA-Z0-9-]+(?:\\.[a-zA-Z0-9-]+)*$";
        Pattern pattern = Pattern.compile(emailpattern);
        Matcher matcher = pattern.matcher(email);
        // matches() needs the whole string to fit, so leading or trailing spaces fail.
        return matcher.matches();
    }

    /**
     * Loads the data the form needs. It is called once from onCreateView, and each call appends to
     * entries and questionentries, which start empty.
     */
    private void getSupportorderList() {
        JsonObjectRequest supportReq = new JsonObjectRequest(Request.Method.GET, ApiUrls.GROCERY_ORDER_SUPPORT, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        // phone_status controls both the call button and its label, textView116.
                        if (response.getBoolean("phone_status")) {
                            orderSupport.call.setVisibility(View.VISIBLE);
                            orderSupport.textView116.setVisibility(View.VISIBLE);
                        } else {
                            orderSupport.call.setVisibility(View.GONE);
                            orderSupport.textView116.setVisibility(View.GONE);
                        }
                        // Stored for the call dialog's tel: URI; it is not shown on screen.
                        phoneNumber = response.getString("support_phone");
                        String phone = response.getString("customer_phone");
                        orderSupport.phone.setText(phone);
                        // The phone number from the server is shown read-only.
                        orderSupport.phone.setEnabled(false);
                        // org.json turns a JSON null into the text "null", so this check skips a
                        // missing email. The user can then type one, while a known email is filled
                        // in and locked.
                        if (!response.getString("customer_email").equals("null")) {
                            orderSupport.email.setText(response.getString("customer_email"));
                            orderSupport.email.setEnabled(false);
                        }
                        JSONArray orderArray = response.getJSONArray("data");
                        if (orderArray.length() > 0) {
                            // Placeholder at index 0 whose id "-1" makes submit ask for an order.
                            OrderSupportOrderEntry entry = new OrderSupportOrderEntry("-1", "", "Order Number", "", "");
                            entries.add(entry);
                            try {
                                for (int i = 0; i < orderArray.length(); i++) {
                                    JSONObject ordersObj = orderArray.getJSONObject(i);
                                    OrderSupportOrderEntry ordersEntry = new OrderSupportOrderEntry();
                                    ordersEntry.setOrder_id(ordersObj.getString("order_id"));
                                    ordersEntry.setOrder_invoice(ordersObj.getString("order_no"));
                                    // Fields are stored with trailing ", " so the adapter can join
                                    // them; an empty order_no adds no separator. For example,
                                    // "INV12" becomes "INV12, ".
                                    if (ordersObj.getString("order_no").equals("")) {
                                        ordersEntry.setOrder_invoice("");
                                    } else {
                                        ordersEntry.setOrder_invoice(ordersObj.getString("order_no") + ", ");
                                    }
                                    ordersEntry.setShop_name(ordersObj.getString("order_name"));
                                    // getInt drops any fraction, so an order_total of 249.75 is
                                    // shown as "₹249".
                                    ordersEntry.setOrder_total("\u20B9" + ordersObj.getInt("order_total"));
                                    ordersEntry.setOrderDate(ordersObj.getString("order_date") + ", ");
                                    entries.add(ordersEntry);
                                }
                                // The adapter gets the application context, so it holds no
                                // reference to the activity.
                                if (getActivity() != null) {
                                    SupportOrdersAdapter support = new SupportOrdersAdapter(getActivity().getApplicationContext(), entries);
                                    orderSupport.orderList.setAdapter(support);
                                    orderSupport.orderList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            // The position indexes entries directly because the
                                            // adapter was built from this same list.
                                            orderId = entries.get(i).getOrder_id();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // With no orders, the only row is a "-1" placeholder, so submit always
                            // stops at "Please select order first".
                            OrderSupportOrderEntry entry = new OrderSupportOrderEntry("-1", "", "No Order history", "", "");
                            entries.add(entry);
                            if (getActivity() != null) {
                                SupportOrdersAdapter support = new SupportOrdersAdapter(getActivity().getApplicationContext(), entries);
                                orderSupport.orderList.setAdapter(support);
                                orderSupport.orderList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        orderId = entries.get(i).getOrder_id();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });
                            }
                        }
                        // A missing "question" key throws here and is caught below, but the order
                        // spinner and contact fields set above stay as they are.
                        JSONArray subjectArray = response.getJSONArray("question");
                        if (subjectArray.length() > 0) {
                            // Placeholder whose key "-1" makes submit ask for an issue.
                            SupportQuestionEntry subjectEntry = new SupportQuestionEntry("Issue", "-1");
                            questionentries.add(subjectEntry);
                            for (int j = 0; j < subjectArray.length(); j++) {
                                JSONObject subObj = subjectArray.getJSONObject(j);
                                // The text shown is the question's "value"; the "key" is what gets
                                // sent as question.
                                SupportQuestionEntry issueEntry = new SupportQuestionEntry(subObj.getString("value"), subObj.getString("key"));
                                questionentries.add(issueEntry);
                                if (getActivity() != null) {
                                    SupportQuestionAdapter supportIssue = new SupportQuestionAdapter(getActivity().getApplicationContext(), questionentries);
                                    orderSupport.issuesList.setAdapter(supportIssue);
                                    orderSupport.issuesList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            // getQueryNo returns the key passed as the second
                                            // constructor argument, e.g. "-1" for the placeholder.
                                            questionId = questionentries.get(i).getQueryNo();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A non-null networkResponse means the server answered with an error status. Only
                // 401 is handled here; connection-level failures go to the else branch.
                if (error.networkResponse != null) {
                    int errCode = error.networkResponse.statusCode;
                    if (errCode == 401) {
                        // A 401 means the stored token was rejected. The session keys and the
                        // saved location and filter choices are removed, so login starts from
                        // defaults.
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
                            // The current activity is finished, and the login screen is started
                            // with a fade transition.
                            getActivity().finish();
                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(loginIntent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                } else {
                    // The same alert classes as the submit request, plus ServerError. Only these
                    // four types show an alert.
                    if (error instanceof NoConnectionError) {
                        if (getActivity() != null)
                            alertClass.noConnection(getActivity());
                    } else if (error instanceof TimeoutError) {
                        if (getActivity() != null)
                            alertClass.serverTimeOut(getActivity());
                    } else if (error instanceof ServerError) {
                        if (getActivity() != null)
                            alertClass.serverError(getActivity());
                    } else if (error instanceof NetworkError) {
                        if (getActivity() != null)
                            alertClass.networkError(getActivity());
                    }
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
        // Both requests go through the app-wide Volley queue from AppController.
        AppController.getInstance().addToRequestQueue(supportReq);
    }
}
