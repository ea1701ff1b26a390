/*
 * Shows one offer fetched by id and lets the user call, navigate to or share its restaurant.
 * onCreateView reads the saved token and the offerid argument, starts getOfferFromServer, then
 * wires three buttons. The GET response is parsed with Gson into details and rest and pushed into
 * the data-binding layout. The call and directions handlers depend on rest, so they work only
 * after that response has been handled. Sharing needs only the offer id, so it works at once: it
 * builds a Firebase dynamic link, shortens it asynchronously and passes the short link to the
 * system share sheet.
 */
package biz.obsalio.passerby.restaurant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.AppController;

import biz.obsalio.passerby.databinding.ViewFinalOfferInSessionBinding;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferDetails;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;
import biz.obsalio.passerby.restaurant.modelrestaurant.Restaurant;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;

public class ViewFinalOffer_inSession extends Fragment {

    /**
     * Opened in onCreateView from the private myPrefs file, which holds the saved token.
     */
    SharedPreferences prefs;
    /**
     * Read once in onCreateView and sent by getHeaders with a JWT prefix as the Authorization
     * header; a token saved later is not seen by this instance.
     */
    String token;
    /**
     * Its call, shareoffer and showDirection views get click listeners, and its restDetail and
     * offerDetail variables are filled when the response arrives.
     */
    ViewFinalOfferInSessionBinding offerBinding;
    AlertDialog alertDialog;
    /**
     * Shows the generic error dialog from onErrorResponse.
     */
    AlertClass alertClass = new AlertClass();

    /**
     * Set only when the offer response arrives. The call and directions handlers read it, and do
     * nothing until it is set.
     */
    Restaurant rest;

    /**
     * Parsed from the full response together with rest and bound to the layout; nothing else in
     * this class reads it.
     */
    OfferDetails details;
    OfferEntry entry;

    /**
     * Offer id from the arguments bundle; it is appended to the detail URL and placed in the share
     * link.
     */
    String offer;



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        offerBinding = offerBinding.inflate(inflater, container, false);
        View root = offerBinding.getRoot();
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        token = prefs.getString("token", "");
        // Requires an arguments bundle that holds the offer id under offerid.
        offer = getArguments().getString("offerid");


        // Sent before the listeners are attached. Volley delivers the reply later on the main
        // thread, so a tap made in between finds rest still null.
        getOfferFromServer(offer);

        offerBinding.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new confirmation dialog is built on each tap; only Yes goes on to dial.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Call Confirmation");
                builder.setMessage("Do you really want to call ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (rest == null) {
                            return;
                        }
                        Intent callIntent = new Intent();
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user, so no call permission is needed.
                        callIntent.setAction(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + rest.getPhone()));
                        getActivity().startActivity(callIntent);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        // Needs only the offer field, so sharing works even before the offer response arrives.
        offerBinding.shareoffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Long Firebase Dynamic Link. link is the deep link carrying the offer id, apn and
                // amv give the Android package and minimum version code, st, sd and si set the
                // social preview title, text and image, and afl is the fallback link used where
                // the app is not installed.
                String link = "https://offers.example/?link=https://www.offers.example/?" +
                        "id=" +
                        offer +
                        "&apn=" + "biz.obsalio.passerby" +
                        "&amv=" + "15" +
                        "&st="+"Shared offer" +
                        "&sd="+"Please view the Amazing Offer" +
                        "&si="+"http://media.example/media_prod/dynamicimg.png" +
                        "&afl=" + "https://play.google.com/store/apps/details?id=biz.obsalio.passerby";
                // Shortening runs asynchronously on Firebase, and the listener runs once with
                // either success or failure.
                FirebaseDynamicLinks.getInstance()
                        .createDynamicLink()
                        .setLongLink(Uri.parse(link))
                        .buildShortDynamicLink()
                        .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                            @Override
                            public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                // On failure no share sheet opens and no message is shown, so the
                                // tap has no visible effect.
                                if (!task.isSuccessful()) {
                                    return;
                                }
                                Uri shortLink = task.getResult().getShortLink();

                                // Plain-text share with the short link appended; the chooser asks
                                // the user for the target app each time.
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_TEXT, "View the Amazing offer   "+shortLink);
                                startActivity(Intent.createChooser(share,"View"));
                            }
                        });

            }
        });

        offerBinding.showDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rest == null) {
                    return;
                }
                // Both coordinates are converted to float first. The place-id branch joins them by
                // string concatenation, so 12.5f prints as 12.5. The fallback uses %f, which pads
                // to six decimals and gives loc:12.500000,77.250000 for 12.5 and 77.25.
                // Locale.ENGLISH keeps the decimal separator a dot on devices whose locale would
                // use a comma.
                float lat = Float.valueOf(rest.getLatitude());
                float lon = Float.valueOf(rest.getLongitude());
                // Two cases. A non-empty place id searches Maps with both coordinates and the
                // place id. A null or empty place id falls back to a plain coordinate query.
                if (rest.getGoogleLocationId() != null && !rest.getGoogleLocationId().equals("")) {
                    if(!rest.getGoogleLocationId().equals("")){
                        Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query=" + lat + "," + lon + "&query_place_id=" + rest.getGoogleLocationId());
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // resolveActivity returns null when no installed app handles the URI. The
                        // check then skips startActivity, which would otherwise throw
                        // ActivityNotFoundException, and the tap does nothing.
                        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(mapIntent);
                        }
                    }

                } else {
                    String format = "http://maps.google.com/maps?q=loc:%f,%f";
                    String uri = String.format(Locale.ENGLISH, format, lat, lon);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
        return root;
    }

    /**
     * Appends the id to RESTAURANT_OFFER_DETAIL and queues an authorised Volley GET. A successful
     * reply sets details and rest and binds both into the layout, while an error shows the generic
     * alert. Both callbacks do nothing once the fragment is no longer attached to an activity.
     */
    private void getOfferFromServer(String offer) {
        String url = ApiUrls.RESTAURANT_OFFER_DETAIL + offer;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject offerObject) {
                        if (getActivity() == null) {
                            return;
                        } else {
                            Gson gson = new Gson();
                            try {
                                // getJSONObject throws when the restaurant key is absent or is not
                                // an object. The catch only logs, which leaves details and rest
                                // unset, so the call and directions buttons stay inert.
                                JSONObject restDetail = offerObject.getJSONObject("restaurant");
                                String restString = restDetail.toString();
                                String offerString = offerObject.toString();

                                // The whole reply goes to OfferDetails, whose own restaurant field
                                // is filled from the same nested object. rest is parsed separately
                                // from that object, so the two Restaurant instances hold equal
                                // data but are distinct objects.
                                details = gson.fromJson(offerString, OfferDetails.class);
                                rest = gson.fromJson(restString, Restaurant.class);

                                // Setting these binding variables refreshes every view bound to
                                // restDetail and offerDetail.
                                offerBinding.setRestDetail(rest);
                                offerBinding.setOfferDetail(details);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() != null) {
                            alertClass.something_wrong(getActivity());
                        }
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        // Only enqueues the request; the method returns before any reply.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
