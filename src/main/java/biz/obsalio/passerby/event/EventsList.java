/*
 * A fragment that fetches the list of events from the server with an authorised Volley GET and
 * shows them as cards in a two-column grid. The JSON array is turned into EventEntry objects in
 * the shared entries list. That same list is handed to EventAdapter, so the card click handlers
 * look up their data in it by adapter position. A blocking progress dialog opens before the
 * request and is closed by the success and error handlers. A 401 reply clears the stored session
 * and returns to the login screen. Card taps share a shortened dynamic link, open the dialer after
 * a confirmation, or open the event's web page.
 */
package biz.obsalio.passerby.event;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.event.eventadapter.EventAdapter;
import biz.obsalio.passerby.event.modelevent.EventEntry;
import biz.obsalio.passerby.login.LoginActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;
import utils.DateTimeUtil;

public class EventsList extends Fragment {
    RecyclerView events;
    FragmentManager fm;
    SharedPreferences prefs;
    EventAdapter adapter;
    FragmentTransaction ft;
    ProgressDialog progress;
    DatabaseHelper db;
    String foodieId;
    /**
     * Read from the "token" preference, with an empty string if it is absent, and sent as "JWT
     * <token>" in the Authorization header of the events request.
     */
    String token;
    /**
     * The adapter holds this same list object, so clearing or adding here changes what the grid
     * shows, and click positions index into it.
     */
    ArrayList<EventEntry> entries = new ArrayList<>();
    AlertDialog alertDialog;
    /**
     * Shown in place of the grid when the server returns an empty array.
     */
    TextView noEventsList;
    SharedPreferences.Editor edit;
    AlertClass alertClass = new AlertClass();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.events_list, container, false);
        db = new DatabaseHelper(getActivity());
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // The dialog cannot be cancelled by the back key or an outside touch, so the screen stays
        // blocked until a response handler dismisses it.
        progress = new ProgressDialog(getActivity());
        progress.setTitle("Please wait");
        progress.setMessage("Getting Events");
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
        events = (RecyclerView) v.findViewById(R.id.eventsList);
        noEventsList = (TextView) v.findViewById(R.id.noEvents);
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        // Item changes do not resize the RecyclerView itself, so it can skip a full relayout when
        // the data changes.
        events.setHasFixedSize(true);
        events.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The request is asynchronous, so the view is returned empty and filled later by setData.
        createData();
        return v;
    }

    /**
     * If the field already holds entries, for example when the view is recreated while the
     * fragment instance survives, they are cleared and the old adapter is notified. This keeps
     * stale cards from showing while the new request runs.
     */
    private void createData() {
        if (entries.size() > 0) {
            entries.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.GET_EVENTS_LIST,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The answer can arrive after the fragment is detached, when its screen is gone.
                if (getActivity() == null) {
                    return;
                }
                if (response != null) {

                    // An empty array is a valid answer with no events, and it takes the else
                    // branch that shows the no-events text.
                    if (response.length() > 0) {

                        noEventsList.setVisibility(View.GONE);
                        events.setVisibility(View.VISIBLE);
                        try {
                            // getString throws JSONException when a key is missing. That exits the
                            // loop, so setData is not called, although entries already added stay
                            // in the list.
                            for (int i = 0; i < response.length(); i++) {
                                EventEntry eventEntry = new EventEntry();
                                JSONObject jsonObject = response.getJSONObject(i);

                                eventEntry.setEventId(jsonObject.getString("id"));
                                eventEntry.setName(jsonObject.getString("name"));
                                eventEntry.setAddress(jsonObject.getString("restaurant_address"));
                                eventEntry.setContact(jsonObject.getString("contact_no"));
                                eventEntry.setUrl(jsonObject.getString("url"));
                                new DateTimeUtil();
                                String imgUrl = jsonObject.getString("image_url");
                                // A JSON null is read by getString as the text "null", and the
                                // adapter checks for that same text to show the placeholder image.
                                if (imgUrl.equals("null")) {
                                    eventEntry.setImageUrl("null");
                                } else {
                                    eventEntry.setImageUrl(jsonObject.getString("image_url"));
                                }
                                // No date is taken from the response, and the adapter also writes
                                // an empty string to the date field.
                                eventEntry.setDate("");
                                entries.add(eventEntry);
                            }
                            // Called once after the loop, so the adapter is built over the
                            // complete list.
                            setData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        }
                    } else {
                        progress.dismiss();
                        noEventsList.setVisibility(View.VISIBLE);
                        events.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network response means the server answered with a status code. 401 and 500
                // have their own handling; any other code shows the server-error alert.
                if (error.networkResponse != null) {
                    // Only a reply that carries an HTTP status reaches here. Transport failures
                    // without a status take the instanceof branches below.
                    int errorCode = error.networkResponse.statusCode;
                    if (errorCode == 401) {
                        // Session is no longer valid: clear stored login data and go back to login
                        progress.dismiss();
                        // Offer rows and each stored login or filter preference are removed, so
                        // the next start does not reuse the rejected token.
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
                        edit.remove("radio");
                        edit.apply();
                        // Guarded because the error can arrive after the fragment is detached,
                        // when there is no activity to finish or start from.
                        if (getActivity() != null) {
                            // Finishing first takes the events screen off the back stack, so
                            // pressing back on the login screen does not return to it.
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    } else if (errorCode == 500) {
                        if (progress != null) {
                            progress.dismiss();
                        }
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle("Oops");
                        alertDialogBuilder.setMessage("Something went wrong. Try again.");
                        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialogBuilder.show();
                    } else {
                        progress.dismiss();
                        alertClass.serverError(getActivity());
                    }
                } else if (error instanceof NoConnectionError) {
                    progress.dismiss();
                    alertClass.noConnection(getActivity());
                } else if (error instanceof TimeoutError) {
                    progress.dismiss();
                    alertClass.serverTimeOut(getActivity());
                } else if (error instanceof ServerError) {
                    progress.dismiss();
                    alertClass.serverError(getActivity());
                } else if (error instanceof NetworkError) {
                    progress.dismiss();
                    alertClass.networkError(getActivity());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        // The request joins the app-wide queue kept by AppController.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds a new adapter over the shared entries list and attaches it to the grid. It also
     * closes the progress dialog and registers the card click handlers.
     */
    private void setData() {
        adapter = new EventAdapter(entries, getActivity().getApplicationContext());
        events.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        progress.dismiss();

        // Each ViewHolder captures the listener when it is created. This is set in the same
        // main-thread call as setAdapter, before the grid lays out and creates holders.
        adapter.OnItemClickListener(new EventAdapter.onClickEventListener() {
            @Override
            public void onShareClick(int position) {
                String imageUrl = entries.get(position).getImageUrl();
                // The long link carries the app package, a minimum app version, a title, the event
                // image as preview and a store fallback. It is then sent to be shortened.
                String sharableLink = "https://links.example/?link=https://" +
                        "links.example/&apn=biz.obsalio.passerby&amv=16&st=Please view the Amazing Event" +
                        "&si=" + imageUrl +
                        "&afl=https://play.google.com/store/apps/details?id=biz.obsalio.passerby";

                FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLongLink(Uri.parse(sharableLink))
                        .buildShortDynamicLink()
                        .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                            @Override
                            public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                // If shortening fails, the tap does nothing and no message is
                                // shown.
                                if (!task.isSuccessful()) {
                                    return;
                                }
                                Uri shortLink = task.getResult().getShortLink();

                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, "View the Amazing Event   " + shortLink);
                                // The chooser lets the user pick which app receives the short link
                                // as plain text.
                                startActivity(Intent.createChooser(intent, "View"));


                            }
                        });

            }

            @Override
            public void onCallClick(final int position) {

                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call there. A confirmation dialog comes first.
                AlertDialog.Builder callDialog = new AlertDialog.Builder(getActivity());
                callDialog.setTitle("Call Confirmation");
                callDialog.setMessage("Do you really want to call ?");
                callDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + entries.get(position).getContact()));
                        getActivity().startActivity(intent);
                    }
                });
                callDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                callDialog.show();

            }

            @Override
            public void eventDetail(int position) {
                // The entry's url is appended exactly as the server sent it after the base address
                // and port, so it must be a path that fits directly behind them.
                String url = AppConstants.service_url + AppConstants.service_port + entries.get(position).getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);

            }
        });
    }

}
