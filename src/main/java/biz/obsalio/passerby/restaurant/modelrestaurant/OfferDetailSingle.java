/*
 * Shows one restaurant offer and lets the signed-in user call the restaurant, share the offer as a
 * Firebase short dynamic link, open map directions, star or unstar it, finalize or unfinalize it,
 * and move on to the queue screen. The offer comes from the local database when an "offerid"
 * argument is given, or from a server GET when only a "shared" id is given. Every server action is
 * a Volley JSON request carrying the stored JWT. Its HTTP status is saved into a field in
 * parseNetworkResponse and read in onResponse. On 200 the buttons are swapped, the local row is
 * updated and a launcher shortcut is added or disabled. Errors are routed through
 * apiResponseError.
 */
package biz.obsalio.passerby.restaurant.modelrestaurant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.databinding.NewOfferdetailcardBinding;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.ActivityTwo;
import biz.obsalio.passerby.restaurant.GetInQueue;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;
import utils.NetworkStatus;

public class OfferDetailSingle extends Fragment {

    /**
     * foodie and fmob come from the "foodieid" and "prevuser" preferences. offer holds the offer
     * id taken from the arguments and is used in every request body, in the share link and in the
     * database updates.
     */
    private String foodie, offer, fmob;
    /**
     * Each field holds the HTTP status of the last response for one request kind. It is written in
     * that request's parseNetworkResponse and read in its onResponse. Each kind has its own field,
     * so a star response cannot change what a finalize callback sees. Each starts at 0.
     */
    private int finalStatus, markedstatus, unMarkedstatus,unFinalstatus;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    DatabaseHelper db;
    OfferEntry entry;
    /**
     * onDestroy sets this to null. apiResponseError tests for null before it uses this for its
     * generic alerts.
     */
    AlertClass alertClass =new AlertClass();
    AlertDialog alertDialog;
    FragmentManager fm;
    InputMethodManager imm;
    String token, scan_buttontext;
    FragmentTransaction ft;
    ConstraintSet constraintSet;
    /**
     * Because this is static, one value is shared by every instance of this fragment. When it is
     * true, onCreateView hides the star, unstar and finalize buttons.
     */
    public static boolean isFlash=false;
    NewOfferdetailcardBinding offerBinding;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is inflated without attaching it to the container; the fragment system
        // attaches the returned root. The response listeners use a null binding to tell that the
        // fragment was destroyed.
        offerBinding = NewOfferdetailcardBinding.inflate(inflater, container, false);
        View view = offerBinding.getRoot();
        db= new DatabaseHelper(getActivity());
        // The fragment manager is kept for scanQr, which replaces this fragment in the same
        // container.
        fm = getFragmentManager();
        ((ActivityTwo)getActivity()).filterIcon.setVisibility(View.GONE);
        imm=(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        // token, foodieid, prevuser and scan_button are all read from this file. apiResponseError
        // removes the session keys from the same file on a 401.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        fmob=prefs.getString("prevuser","");

        ((ActivityTwo)getActivity()).setBottomNavHide();

        token = prefs.getString("token", "");
        foodie = prefs.getString("foodieid","");
        // getArguments() must not be null here. When "offerid" is present it wins over "shared".
        // The local path binds the database row at once. The shared path fills entry later, in the
        // server response. An empty id in either key leaves the card unbound.
        if(getArguments().getString("offerid")!=null){
            offer=getArguments().getString("offerid");
            if(!offer.equals("")){
                entry=db.getOfferDetail(offer);
                offerBinding.setOfferDetail(entry);
                // checkOffer runs before the Session block below. In Session mode, the INVISIBLE
                // set there therefore overrides the VISIBLE that checkOffer gives scanQr for a
                // finalized offer.
                checkOffer();
            }
        }else if(getArguments().getString("shared")!=null){
            offer=getArguments().getString("shared");
            if(!offer.equals("")){
                getOfferFromServer(offer);
            }
        }

        scan_buttontext =prefs.getString("scan_button","");
        // In Session mode the scan button is made INVISIBLE rather than GONE, so it still takes up
        // layout space. The un-finalize button's horizontal bias is set to 0.47 so it sits near
        // the centre of the row.
        if (scan_buttontext.equals("Session")) {
            offerBinding.scanQr.setVisibility(View.INVISIBLE);
            offerBinding.scanQr.setText("Session");

            constraintSet = new ConstraintSet();

            // The current constraints are cloned first, so that applying the set changes only the
            // one bias and keeps every other constraint.
            constraintSet.clone(offerBinding.myofferConstraint);
            constraintSet.setHorizontalBias(offerBinding.unFinalOffer.getId(), 0.47f);

            constraintSet.applyTo(offerBinding.myofferConstraint);
        }

        offerBinding.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirmation dialog guards the call. On "Yes", ACTION_DIAL opens the dialer
                // with the restaurant number filled in; it does not place the call itself.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Call Confirmation");
                builder.setMessage("Do you really want to call ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in = new Intent();
                        in.setAction(Intent.ACTION_DIAL);
                        in.setData(Uri.parse("tel:" + entry.getRestContact()));
                        getActivity().startActivity(in);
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

        offerBinding.shareoffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The long link embeds the current offer id. Its other query parameters configure
                // the Firebase dynamic link. Firebase shortens it asynchronously, and the short
                // form is what gets shared.
                String deeplink = "https://offers-link.example/?link=https://www.offers-link.example/?id=" + offer + "&apn=biz.obsalio.passerby&amv=15&st=Shared offer&sd=Please view the Amazing Offer&si=http://assets-bucket.example/media_prod/dynamicimg.png&afl=https://play.google.com/store/apps/details?id=biz.obsalio.passerby";
                FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLongLink(Uri.parse(deeplink))
                        .buildShortDynamicLink()
                        .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                            @Override
                            public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                // When shortening fails, a generic error alert is shown, but only
                                // if the fragment is still attached to an activity.
                                if (!task.isSuccessful()) {
                                    if (getActivity() != null) {
                                        alertClass.something_wrong(getActivity());
                                    }
                                    return;
                                }
                                ShortDynamicLink link = task.getResult();
                                Uri shortLink = link.getShortLink();
                                // A plain-text ACTION_SEND wrapped in a chooser lets the user pick
                                // any sharing app for the short link.
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "View the Amazing offer   " + shortLink);
                                startActivity(Intent.createChooser(shareIntent, "View"));
                            }
                        });
            }
        });
        offerBinding.showDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing coordinate stays 0. A coordinate that is present but not numeric makes
                // Float.parseFloat throw NumberFormatException.
                float destLat=0,destLang=0;
                if(entry.getLatitude()!=null){
                    destLat=Float.parseFloat(entry.getLatitude());
                }
                if(entry.getLongitude()!=null){
                    destLang=Float.parseFloat(entry.getLongitude());
                }

                // A null or empty place id uses the plain coordinate link. In both cases the
                // intent starts only when some installed app can handle it.
                if(entry.getPlaceId()!=null && !entry.getPlaceId().equals("")){
                    if(!entry.getPlaceId().equals("")){
                        // The coordinates are joined through Float string conversion. For example,
                        // latitude "12.5" and longitude "77.25" give query=12.5,77.25 followed by
                        // the place id.
                        Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query="+destLat+","+destLang+"&query_place_id="+entry.getPlaceId());
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(mapIntent);
                        }
                    }
                }else {
                    // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                    // locale is. %f prints six decimals, so 12.5 becomes 12.500000.
                    String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", destLat,destLang);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }

            }
        });

        // showMarked is the visible button while the offer is starred, so tapping it unstars the
        // offer. showUnmarked does the reverse.
        offerBinding.showMarked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unmarkOffer();
            }
        });

        offerBinding.showUnmarked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                markOffer();
            }
        });
        offerBinding.finalOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalizeOffer();
            }
        });

        offerBinding.unFinalOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unfinalizeOffer();

            }
        });
        offerBinding.scanQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQr();

            }
        });
        // When the static flag is set, this runs after checkOffer on the local path and hides
        // finalize even if checkOffer had shown it.
        if(isFlash){
            offerBinding.showUnmarked.setVisibility(View.GONE);
            offerBinding.showMarked.setVisibility(View.GONE);
            offerBinding.finalOffer.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Picks the finalize-related buttons and the restaurant image from entry. isFinal "true" shows
     * un-finalize and scan. Any other non-null value shows finalize. Null shows neither. An image
     * that is null, or the literal text "null", loads the bundled dish drawable with no disk
     * caching. Any other value is loaded as a URL, centre-cropped, with a loading placeholder.
     */
    private void checkOffer() {

        if(entry.getIsFinal()!=null){
            if(entry.getIsFinal().equals("true")){
                offerBinding.unFinalOffer.setVisibility(View.VISIBLE);
                offerBinding.scanQr.setVisibility(View.VISIBLE);
            }
            else{
                offerBinding.finalOffer.setVisibility(View.VISIBLE);
            }
        }
        if(entry.getRest_img()!=null){
            if(entry.getRest_img().equals("null")){
                Glide.with(getActivity()).
                        applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).
                        load(R.drawable.dish).into(offerBinding.restImg);
            }
            else{
                String url= entry.getRest_img();
                Glide.with(getActivity())
                        .applyDefaultRequestOptions(
                                new RequestOptions().centerCrop().placeholder(R.drawable.imageload))
                        .load(url).into(offerBinding.restImg);
            }
        }
        else{
            Glide.with(getActivity()).
                    applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).
                    load(R.drawable.dish).into(offerBinding.restImg);
        }

    }

    /**
     * Builds a fresh OfferEntry from a GET on the offer-detail endpoint with the id appended. It
     * fills restaurant fields from the nested "restaurant" object and offer fields from the top
     * level. getString throws JSONException for any missing key, and then nothing is bound. Image,
     * final and marked state are fixed to defaults, so checkOffer shows the default image and the
     * finalize button.
     */
    private void getOfferFromServer(String offer) {

        String final_url = ApiUrls.RESTAURANT_OFFER_DETAIL+offer;
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,final_url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A response that arrives after onDestroy finds a null binding and is
                        // dropped.
                        if (offerBinding == null) return;
                        entry = new OfferEntry();

                        try {
                            JSONObject rest = response.getJSONObject("restaurant");
                            entry.setRestName(rest.getString("name"));
                            entry.setRestAddress(rest.getString("address"));
                            entry.setRestContact(rest.getString("phone"));
                            entry.setLatitude(rest.getString("latitude"));
                            entry.setLongitude(rest.getString("longitude"));
                            entry.setPlaceId(rest.getString("place_id"));
                            entry.setOfferId(response.getString("id"));
                            entry.setOfferName(response.getString("name"));
                            entry.setOfferDescription(response.getString("description"));
                            entry.setOffCode(response.getString("offer_code"));
                            entry.setMinBill(response.getString("minimum_bill"));
                            entry.setMaxDiscount(response.getString("maximum_discount_amount"));
                            entry.setRest_img("null");
                            entry.setIsFinal("false");
                            entry.setIsMarked("Not Marked");
                            entry.setIsOpen(response.getString("business_hour"));
                            offerBinding.setOfferDetail(entry);
                            checkOffer();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, the actions that need loaded restaurant data (call, directions,
                // finalize) are hidden after the error is reported.
                if (offerBinding == null) return;
                apiResponseError(error);
                offerBinding.call.setVisibility(View.GONE);
                offerBinding.showDirection.setVisibility(View.GONE);
                offerBinding.finalOffer.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request in this fragment sends the token read in onCreateView as "JWT
                // <token>".
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }


        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);


    }

    /**
     * POSTs {"offer_id": offer} to the marked_offer endpoint for the current foodie. Volley calls
     * parseNetworkResponse on its worker before it delivers onResponse, so markedstatus already
     * holds this response's code when it is checked.
     */
    public void markOffer(){

        String geturl = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path
                + "marked_offer" + "/" + "foodie" + "/" + foodie+"/";
        JSONObject json = new JSONObject();
        try {
            json.put("offer_id",offer);
        } catch (JSONException e) {
        }


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, geturl, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (offerBinding == null || getActivity() == null) return;

                // Only exactly 200 counts. A 201 or 204 still reaches this listener, but it
                // changes nothing: no shortcut, no toast and no button swap.
                if (markedstatus == 200) {
                    ShortcutForStared();
                    Toast.makeText(getActivity(),"Offer added to Starred",Toast.LENGTH_SHORT).show();
                    offerBinding.showUnmarked.setVisibility(View.GONE);
                    offerBinding.showMarked.setVisibility(View.VISIBLE);
                    // The local row is updated only after the server confirms, so the database
                    // follows the server state.
                    db.updateOfferMarked(offer);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                apiResponseError(error);


            }
        }) {


            // keep the HTTP status so onResponse can check it
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                markedstatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT" + " " + token);
                return headers;

            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Mirrors markOffer against the unmarked_offer endpoint. On 200 it may disable the starred
     * shortcut, swaps the star buttons back and marks the local row unstarred.
     */
    public void unmarkOffer(){

        String geturl = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path
                + "unmarked_offer" + "/" + "foodie" + "/" + foodie+"/";
        JSONObject json = new JSONObject();
        try {
            json.put("offer_id",offer);
        } catch (JSONException e) {
        }


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, geturl, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (offerBinding == null || getActivity() == null) return;
                if (unMarkedstatus == 200) {
                    removeStaredShortcut();
                    Toast.makeText(getActivity(),"Offer removed from Starred",Toast.LENGTH_SHORT).show();
                    offerBinding.showUnmarked.setVisibility(View.VISIBLE);
                    offerBinding.showMarked.setVisibility(View.GONE);
                    db.updateOfferUnmarked(offer);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                apiResponseError(error);
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                unMarkedstatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT" + " " + token);
                return headers;

            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Replaces the content of R.id.frame with GetInQueue and passes it the restaurant id,
     * restaurant name and offer id. The static flag is set before the fragment is created. The
     * transaction is not added to the back stack, so Back does not pop back to this detail screen.
     */
    public void scanQr(){
        ft = fm.beginTransaction();
        Bundle detail = new Bundle();
        GetInQueue.isFromdetail_notify = true;
        GetInQueue queue = new GetInQueue();
        detail.putString("restId", entry.getRestId());
        detail.putString("restName", entry.getRestName());
        detail.putString("offerid", entry.getOfferId());
        queue.setArguments(detail);
        ft.replace(R.id.frame, queue);
        ft.commit();
    }

    public void finalizeOffer(){
        // The connectivity check returns a string, and only "true" opens the people-count dialog.
        // Any other result shows the no-internet alert.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            final Dialog dialog = new Dialog(getActivity());
            // The transparent window background lets the custom layout's own shape show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.getpeople_finalize);
            dialog.show();
            Button yes = dialog.findViewById(R.id.yes);
            Button no = dialog.findViewById(R.id.no);
            EditText getPeople = dialog.findViewById(R.id.notes);



            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Empty input puts an error on the field and leaves the dialog open. Any
                    // non-empty text is sent exactly as typed, as the people count.
                    if (getPeople.getText().toString().equals("")) {
                        getPeople.setError("Enter People");
                    } else {
                        String peopleCount = getPeople.getText().toString();
                        String restId = entry.getRestId();
                        dialog.dismiss();
                        finalOfferForMe(offer,foodie,peopleCount,restId);
                    }


                }
            });

        }
        else {
            alertClass.noInternetAlert(getActivity());
        }

    }

    /**
     * POSTs {"offer_id": offer} to the offer_unfinalize endpoint for the current foodie. On a 200
     * status it disables the finalize shortcut, hides un-finalize and scan, shows finalize and
     * marks the local row as not final.
     */
    public void unfinalizeOffer(){

        String url = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path
                + "offer_unfinalize" + "/" + foodie + "/";
        JSONObject json = new JSONObject();
        try {
            json.put("offer_id", offer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (offerBinding == null || getActivity() == null) return;
                if (unFinalstatus == 200) {
                    removeFinalizeShortCut();
                    Toast.makeText(getActivity(),"Offer Unfinalized successfuly",Toast.LENGTH_SHORT).show();
                    offerBinding.unFinalOffer.setVisibility(View.GONE);
                    offerBinding.scanQr.setVisibility(View.GONE);
                    offerBinding.finalOffer.setVisibility(View.VISIBLE);
                    db.updateUnFinalOffer(offer);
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                unFinalstatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }


    /**
     * Launcher shortcuts exist from API 25 (N_MR1), so older devices skip this. Disabling the
     * "finalId" id removes it from the dynamic list and leaves any pinned copy disabled.
     */
    private void removeFinalizeShortCut() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
            List<String> shortcutIds = new ArrayList<>();
            shortcutIds.add("finalId");
            shortcutManager.disableShortcuts(shortcutIds);

        }
    }
    public void removeStaredShortcut() {
        // The starred shortcut is disabled only on API 25 or higher and only when
        // db.getStaredOffer() returns exactly 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && db.getStaredOffer() == 1) {
            ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
            List<String> shortcutIds = new ArrayList<>();
            shortcutIds.add("staredId");
            shortcutManager.disableShortcuts(shortcutIds);

        }
    }

    /**
     * Publishes a "finalId" shortcut that opens ActivityTwo with the SHORTCUTFINALIZE action. At
     * most two dynamic shortcuts are kept: the current first one, then this one. For example,
     * [staredId] becomes [staredId, finalId]. With none, the list becomes [finalId].
     */
    private void ShortcutForFinalize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);

            ShortcutInfo shortcut = new ShortcutInfo.Builder(getActivity(), "finalId")
                    .setShortLabel(getActivity().getResources().getString(R.string.short_final))
                    .setLongLabel(getActivity().getResources().getString(R.string.long_final))
                    .setIcon(Icon.createWithResource(getActivity(), R.drawable.finaloffer))
                    .setIntents(new Intent[]{
                            new Intent(getActivity(), ActivityTwo.class)
                                    .setAction("SHORTCUTFINALIZE")
                    })
                    .build();

            List<ShortcutInfo> shortcutInfoList = shortcutManager.getDynamicShortcuts();
            if (shortcutInfoList.size() > 0) {
                ShortcutInfo s1 = shortcutInfoList.get(0);

                shortcutInfoList.add(shortcut);

                shortcutManager.setDynamicShortcuts(Arrays.asList(s1, shortcut));
            } else {
                shortcutManager.setDynamicShortcuts(Collections.singletonList(shortcut));
            }
        }
    }

    /**
     * Like ShortcutForFinalize, but for a "staredId" shortcut, and the new shortcut goes first.
     * For example, [finalId] becomes [staredId, finalId], so the two methods agree on order.
     */
    private void ShortcutForStared() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);

            ShortcutInfo shortcut = new ShortcutInfo.Builder(getActivity(), "staredId")
                    .setShortLabel(getActivity().getResources().getString(R.string.short_shortcut))
                    .setLongLabel(getActivity().getResources().getString(R.string.long_shortcut))
                    .setIcon(Icon.createWithResource(getActivity(), R.drawable.starfill))
                    .setIntents(new Intent[]{
                            new Intent(getActivity(), ActivityTwo.class)
                                    .setAction("biz.obsalio.passerby.ViewOffers.ISSTARRED")
                    })
                    .build();

            List<ShortcutInfo> shortcutInfoList = shortcutManager.getDynamicShortcuts();
            if (shortcutInfoList.size() > 0) {
                ShortcutInfo s1 = shortcutInfoList.get(0);

                shortcutInfoList.add(shortcut);

                shortcutManager.setDynamicShortcuts(Arrays.asList(shortcut, s1));
            } else {
                shortcutManager.setDynamicShortcuts(Collections.singletonList(shortcut));
            }
        }
    }



    /**
     * POSTs the offer id, restaurant id, people count, the "prevuser" phone and a fixed
     * dummy_status to the offer_finalize endpoint for the given foodie. finalStatus is captured in
     * parseNetworkResponse and then checked in onResponse.
     */
    private void finalOfferForMe(final String offer, String foodieId, String noPeople, String restId) {
        String url = AppConstants.service_url + AppConstants.service_port + AppConstants.rest_service_path
                + "offer_finalize" + "/" + foodieId + "/";
        JSONObject json = new JSONObject();
        try {

            json.put("offer_id", offer);
            json.put("restaurant_id", restId);
            json.put("no_people", noPeople);
            json.put("phone", fmob);
            json.put("dummy_status", "TRUE");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (offerBinding == null || getActivity() == null) return;
                if (finalStatus == 200) {
                    // The shortcut is created before the body is read. If "no_people" is missing,
                    // the JSONException skips the dialog, the toast, the button swap and the
                    // database update, but the shortcut stays.
                    ShortcutForFinalize();
                    try {
                        String people_no = response.getString("no_people");
                        // The greeting uses the restaurant name already shown in the bound view
                        // and the count the server echoes back. For example, "Cafe" and "4" give
                        // "Cafe Welcome you with 4 guests."
                        String welcomeMessage = offerBinding.restName.getText().toString() + " Welcome you with " + people_no + " guests.";
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Success");
                        builder.setCancelable(false);
                        builder.setMessage(welcomeMessage);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        builder.show();

                        Toast.makeText(getActivity(),"Offer finalized successfuly",Toast.LENGTH_SHORT).show();
                        // The finalize button is swapped for un-finalize. In Session mode scanQr
                        // stays invisible and the un-finalize bias is reapplied; otherwise scan is
                        // shown too.
                        if (scan_buttontext.equals("Session")) {
                            offerBinding.unFinalOffer.setVisibility(View.VISIBLE);
                            offerBinding.finalOffer.setVisibility(View.GONE);
                            offerBinding.scanQr.setVisibility(View.INVISIBLE);
                            offerBinding.scanQr.setText("Session");

                            constraintSet = new ConstraintSet();

                            constraintSet.clone(offerBinding.myofferConstraint);
                            constraintSet.setHorizontalBias(offerBinding.unFinalOffer.getId(), 0.47f);

                            constraintSet.applyTo(offerBinding.myofferConstraint);

                        }
                        else{
                            offerBinding.unFinalOffer.setVisibility(View.VISIBLE);
                            offerBinding.scanQr.setVisibility(View.VISIBLE);
                            offerBinding.finalOffer.setVisibility(View.GONE);
                        }
                        db.updateFinalOffer(offer);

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

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                finalStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // The arguments are an initial timeout of 0 ms, one retry and a backoff multiplier of 1.
        // This policy applies only to the finalize request; the other requests keep the queue's
        // default.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1));
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    @Override
    public void onDestroy() {
        // These fields are nulled so that Volley callbacks still pending after destruction see a
        // null binding, activity or alertClass and return early. prefs and token are kept, so a
        // late 401 can still clear the session.
        alertClass =null;
        db=null;
        entry=null;
        offerBinding =null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Parses a response body and returns the string under key. For example, {"message":"Invalid
     * offer"} with "message" gives "Invalid offer". It returns null when the body is not JSON or
     * the key is absent.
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
     * Shows the server's message in a non-cancelable "Oops." dialog that closes only through its
     * Ok button.
     */
    public void displayMessage(String toastString){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Oops.");
        builder.setCancelable(false);
        builder.setMessage(toastString);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        builder.show();
    }
    public void apiResponseError(VolleyError error){
        // An error that carries a 400 or 401 response is handled here by its status code; any
        // other error falls to the instanceof branches below.
        if(error.networkResponse!=null && (error.networkResponse.statusCode==400 || error.networkResponse.statusCode==401)) {

            if(error.networkResponse.statusCode==400){
                String json = null;

                // new String(byte[]) decodes the body with the platform default charset. A 400
                // body with no "message" key shows nothing.
                String res = new String(error.networkResponse.data);

                json = trimMessage(res, "message");
                if (json != null && getActivity() != null)
                    displayMessage(json);
            }
            else if(error.networkResponse.statusCode==401){
                // A 401 removes the session and filter keys. It then finishes the host activity
                // and opens LoginActivity with a fade, but only while the fragment is still
                // attached.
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
                if (getActivity()!=null) {
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }


        }
        else if(alertClass == null || getActivity() == null){
            // the screen is gone, so there is nothing to show an alert on
        }
        else if(error instanceof NoConnectionError){
            alertClass.noConnection(getActivity());
        }

        else if (error instanceof TimeoutError) {
            alertClass.serverTimeOut(getActivity());

        }
        else if(error instanceof ServerError){
            alertClass.serverError(getActivity());
        }
        else if(error instanceof NetworkError){
            alertClass.networkError(getActivity());
        }
    }
}
