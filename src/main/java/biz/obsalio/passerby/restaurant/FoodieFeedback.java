/*
 * Shows a five-category rating form for one restaurant visit and posts the result to the feedback
 * API. onCreateView reads the session token and foodie id from the "myPrefs" preferences, and the
 * queue id, restaurant id, name and optional table-id array from the fragment arguments. It then
 * wires the rating bars and the save button. The bars' listeners write into integer fields that
 * foodieFeedback later packs into a JSON body, together with the note text and the ids. The POST
 * goes through the app-wide Volley queue; on a 200 reply the visit is cleared in the host activity
 * and, after the user confirms, the offers feed replaces this screen.
 */
package biz.obsalio.passerby.restaurant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.R;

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

import database.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;

/**
 * Fragment whose view fields are bound once in onCreateView and whose rating fields are then
 * shared by the bar listeners, the request builder and the response callbacks.
 */
public class FoodieFeedback extends Fragment {

    RatingBar service,promptness,foodQuality,hygiene,cleanliness;
    /**
     * Whole-star ratings, one per bar; they stay at the int default of 0 until the matching bar
     * reports a change, so an untouched category is sent as 0.
     */
    int service_rate,promptness_rate, foodQuality_rate, hygiene_rate,cleanliness_rate;
    TextView restaurant,enterService,enterPromptness,enterFoodQuality,enterHygiene,enterCleanliness;
    TextView rateUs,note;
    EditText notes;
    String token,restid,restname,foodieid;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    /**
     * HTTP status of the last feedback reply, written in parseNetworkResponse before onResponse
     * reads it.
     */
    private int feedbackStatus;
    Button save,takeNote;
    DatabaseHelper db;
    AlertClass alertMsg = new AlertClass();
    AlertDialog alertDialog;
    ProgressDialog progressDialog;
    String queueId;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Stays null when no "tableIds" argument was given or it failed to parse as a JSON array.
     */
    JSONArray tabIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.foodie_feedback, container, false);
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        fm = getFragmentManager();
        db = new DatabaseHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        token = prefs.getString("token", "");
        foodieid = prefs.getString("foodieid","");

        // getArguments() must be non-null here, so the caller has to attach a Bundle holding these
        // keys before the fragment is shown.
        queueId = getArguments().getString("queueid");
        restid = getArguments().getString("restid");
        restname = getArguments().getString("restname");
        String strTabIds = getArguments().getString("tableIds");
        if(strTabIds != null){
            try {
                tabIds = new JSONArray(strTabIds);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        restaurant = (TextView)rootView.findViewById(R.id.restaurant_name);
        notes = (EditText)rootView.findViewById(R.id.specialNote);
        restaurant.setText(restname);
        save = (Button)rootView.findViewById(R.id.save);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button before the request keeps repeated taps from posting the
                // same feedback twice; every error branch below makes it clickable again so the
                // user can retry.
                save.setClickable(false);
                foodieFeedback();
            }
        });

        rateUs = (TextView)rootView.findViewById(R.id.rateUs);
        enterService = (TextView)rootView.findViewById(R.id.enterService);
        enterCleanliness = (TextView)rootView.findViewById(R.id.enterCleanliness);
        enterFoodQuality = (TextView)rootView.findViewById(R.id.enterFoodQuality);
        enterHygiene = (TextView)rootView.findViewById(R.id.enterHygiene);
        enterPromptness = (TextView)rootView.findViewById(R.id.enterPromptness);

        // The save button is hidden only while every rating is zero
        service = (RatingBar) rootView.findViewById(R.id.service);
        // Each of the five listeners follows the same pattern: it rounds the new value and, when
        // its own bar drops to zero, checks only the other four fields, because its own value was
        // just stored.
        if(service != null) {
            service.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Math.round maps a half-star bar to whole stars: 2.5 becomes 3 and 0.4
                    // becomes 0, so a tiny drag still counts as unrated.
                    service_rate = Math.round(rating);
                    if (service_rate == 0) {
                        // Example: service was 3 and every other rating is 0; clearing service
                        // gives 0, all four checks pass and save is hidden. If hygiene were 2,
                        // save would stay visible.
                        if (promptness_rate < 1 && foodQuality_rate < 1 && hygiene_rate < 1 && cleanliness_rate < 1) {
                            if(save != null) {
                                save.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if(save != null) {
                                save.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if(save != null) {
                            save.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        promptness = (RatingBar) rootView.findViewById(R.id.promptness);
        if (promptness != null) {
            promptness.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Same rule as the service bar, with service now among the four fields
                    // checked.
                    promptness_rate = Math.round(rating);
                    if (promptness_rate == 0) {
                        if (service_rate < 1 && foodQuality_rate < 1 && hygiene_rate < 1 && cleanliness_rate < 1) {
                            if(save != null) {
                                save.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if(save != null) {
                                save.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if(save != null) {
                            save.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        foodQuality = (RatingBar) rootView.findViewById(R.id.foodQuality);
        if (foodQuality != null) {
            foodQuality.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Same rule again; a non-zero food quality always makes save visible.
                    foodQuality_rate = Math.round(rating);
                    if (foodQuality_rate == 0) {
                        if (promptness_rate < 1 && service_rate < 1 && hygiene_rate < 1 && cleanliness_rate < 1) {
                            if(save != null) {
                                save.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if(save != null) {
                                save.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if(save != null) {
                            save.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        cleanliness = (RatingBar) rootView.findViewById(R.id.cleanliness);
        if (cleanliness != null) {
            cleanliness.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Same rule for cleanliness; only a zero here with all other ratings below 1
                    // hides save.
                    cleanliness_rate = Math.round(rating);
                    if (cleanliness_rate == 0) {
                        if (promptness_rate < 1 && foodQuality_rate < 1 && hygiene_rate < 1 && service_rate < 1) {
                            if(save != null) {
                                save.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if(save != null) {
                                save.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if(save != null) {
                            save.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        hygiene = (RatingBar) rootView.findViewById(R.id.hygiene);
        if (hygiene != null) {
            hygiene.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Same rule for hygiene; these five listeners are the only code in this class
                    // that writes the rating fields.
                    hygiene_rate = Math.round(rating);
                    if (hygiene_rate == 0) {
                        if (promptness_rate < 1 && foodQuality_rate < 1 && service_rate < 1 && cleanliness_rate < 1) {
                            if(save != null) {
                                save.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if(save != null) {
                                save.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if(save != null) {
                            save.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        if (rateUs != null) {
            rateUs = (TextView) rootView.findViewById(R.id.rateUs);
        }
        if (enterService != null) {
            enterService = (TextView) rootView.findViewById(R.id.enterService);
        }
        if (enterPromptness != null) {
            enterPromptness = (TextView) rootView.findViewById(R.id.enterPromptness);
        }
        if (enterFoodQuality != null) {
            enterFoodQuality = (TextView) rootView.findViewById(R.id.enterFoodQuality);
        }
        if (enterHygiene != null) {
            enterHygiene = (TextView) rootView.findViewById(R.id.enterHygiene);
        }
        if (enterCleanliness != null) {
            enterCleanliness = (TextView) rootView.findViewById(R.id.enterCleanliness);
        }

        return rootView;
    }

    private void foodieFeedback() {
        JSONObject objParams = new JSONObject();
        try {
            // A missing or empty note field both send an empty "free_comment", so the server
            // always receives that key.
            if(notes == null) {
                objParams.put("free_comment", "");
            } else if(notes.getText().toString().equals("")){
                objParams.put("free_comment", "");
            } else {
                objParams.put("free_comment", notes.getText().toString());
            }
            // String.valueOf of an int always yields digits, so each rating goes out as its
            // decimal string: 4 stars becomes "4", and an untouched bar becomes "0".
            if(String.valueOf(service_rate).equalsIgnoreCase("")){
                objParams.put("service", 0);
            }else {
                objParams.put("service", String.valueOf(service_rate));
            }
            if(String.valueOf(promptness_rate).equalsIgnoreCase("")){
                objParams.put("promtness", 0);
            }else {
                // The key is spelled "promtness" in the request body, so it must match what the
                // server reads rather than the field name.
                objParams.put("promtness", String.valueOf(promptness_rate));
            }
            if(String.valueOf(foodQuality_rate).equalsIgnoreCase("")){
                objParams.put("foodquality", 0);
            }else {
                objParams.put("foodquality", String.valueOf(foodQuality_rate));
            }
            if(String.valueOf(cleanliness_rate).equalsIgnoreCase("")){
                objParams.put("cleanliness", 0);
            }else {
                objParams.put("cleanliness", String.valueOf(cleanliness_rate));
            }
            if(String.valueOf(hygiene_rate).equalsIgnoreCase("")){
                objParams.put("hygiene", 0);
            }else {
                objParams.put("hygiene", String.valueOf(hygiene_rate));
            }
            objParams.put("business",restid);
            objParams.put("restqueue_id",queueId);
            // With Android's org.json, putting a null value removes the key, so "tables" is left
            // out of the body when tabIds is null.
            objParams.put("tables",tabIds);
        } catch (JSONException e) {
            // A JSON failure is only logged, and the request is still sent with whatever keys were
            // added before it.
            e.printStackTrace();
        }

        // The foodie id from preferences becomes the last path segment; for an id of "42" the URL
        // is the VISITOR_FEEDBACK base followed by "42/".
        String urlJsonObj = ApiUrls.VISITOR_FEEDBACK+foodieid+"/";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                urlJsonObj, objParams, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Success is decided by the status code captured in parseNetworkResponse rather
                // than by the body, so any reply other than 200 does nothing here.
                if(feedbackStatus == 200){
                    // The fragment may already be detached when the reply arrives; returning
                    // avoids casting and using a null activity.
                    if (getActivity() == null) {
                        return;
                    }
                    ((ActivityTwo)getActivity()).removeFromQueue();
                    // Local offer rows are cleared once the visit's feedback is accepted.
                    db.emptyOfferTable();
                    edit = prefs.edit();
                    edit.apply();
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.feedback_message);
                    // Back press and outside touches are both blocked, so the OK button is the
                    // only way to leave the dialog and reach the offers feed.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    final Button ok = (Button)dialog.findViewById(R.id.ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabling OK first keeps a double tap from committing the fragment
                            // replacement twice.
                            ok.setClickable(false);
                            dialog.cancel();
                            ft = fm.beginTransaction();
                            // The offers feed replaces whatever occupies R.id.frame; the
                            // transaction is committed only after the "filter" preference is
                            // removed and the offers tab is marked, so the new feed starts without
                            // it.
                            ft.replace(R.id.frame,new OfferFeedNew());
                            edit = prefs.edit();
                            edit.remove("filter");
                            edit.apply();
                            ((ActivityTwo)getActivity()).makeOffersSelected();
                            ft.commit();
                        }
                    });

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley's NoConnectionError is a subclass of NetworkError, so it has to be tested
                // before the NetworkError branch to get its own message.
                if (error instanceof NoConnectionError) {
                    save.setClickable(true);
                    progressDialog.dismiss();
                    alertMsg.noConnection(getActivity());
                } else if (error instanceof TimeoutError) {
                    save.setClickable(true);
                    progressDialog.dismiss();
                    alertMsg.serverTimeOut(getActivity());
                } else if (error instanceof ServerError) {
                    save.setClickable(true);
                    progressDialog.dismiss();
                    alertMsg.serverError(getActivity());
                } else if (error instanceof NetworkError) {
                    save.setClickable(true);
                    progressDialog.dismiss();
                    alertMsg.networkError(getActivity());
                } else {
                    save.setClickable(true);
                    progressDialog.dismiss();
                    alertMsg.serverError(getActivity());
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's worker thread before the listener is called on the main thread,
                // which is why the status is kept in a field for onResponse.
                feedbackStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The token read from preferences at view creation goes out under the JWT scheme;
                // a token changed later is not picked up by this fragment.
                headers.put("Authorization", "JWT "+token);
                return headers;
            }
        };
        // The request is queued asynchronously, so this method returns at once and all further
        // work happens in the listeners above.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

}
