/*
 * Shows one offer, opened by its offer id, and lets the user call the restaurant, share the offer,
 * open directions, star or unstar it, finalize or unfinalize it, and go on to the queue screen.
 * onCreateView reads the session values from the "myPrefs" preferences, wires every button and
 * starts the GET for the offer; the response fills the shared entry field and decides which action
 * buttons are visible. The action handlers then read entry or the offer id and send POSTs that
 * carry the same JWT Authorization header. Each POST saves its HTTP status in a field from
 * parseNetworkResponse, and its success listener updates the screen only when that status is 200.
 * A 401 anywhere clears the stored session keys and moves to LoginActivity.
 */
package biz.obsalio.passerby.restaurant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.databinding.SeeOfferDetailBinding;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;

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
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;
import utils.NetworkStatus;

/**
 * Fragment that must be hosted by ActivityTwo, because onCreateView casts its activity to that
 * class, and must be given arguments, because it reads the offer id from them without a null
 * check.
 */
public class SeeOfferDetail_Notification extends Fragment
{
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Set only when the offer GET succeeds, so the call, direction and queue handlers and
     * finalizeOffer read the offer as fetched; before that it is null.
     */
    OfferEntry entry;
    SharedPreferences prefs;
    String token;
    /**
     * Status codes from the last mark, finalize, unmark and unfinalize responses, written in
     * parseNetworkResponse before the matching success listener runs; each listener acts only on
     * 200, so a 201 or 204 leaves the screen unchanged.
     */
    int markedstatus;
    private int finalStatus;
    private int unMarkedstatus,unFinalstatus;
    /**
     * getofferid comes from the fragment arguments; foodie and fmob come from preferences and are
     * sent in request URLs and bodies.
     */
    String getofferid,foodie,fmob,latStr,lonStr;
    String scan_buttontext;
    SharedPreferences.Editor edit;
    AlertDialog alertDialog;
    SeeOfferDetailBinding offerBinding;
    float lat,lon;
    ConstraintSet constraintSet;
    /**
     * Shows the canned alerts for a failed share, no connection, timeout, server or network error
     * and no internet.
     */
    AlertClass alertClass = new AlertClass();
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        // The binding holds every view this class touches, and its root is the view the method
        // returns.
        offerBinding = SeeOfferDetailBinding.inflate(inflater, parent, false);
        fm = getFragmentManager();
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        ((ActivityTwo)getActivity()).filterIcon.setVisibility(View.GONE);
        // A missing token becomes an empty string, so requests still go out with the header "JWT "
        // followed by nothing.
        token = prefs.getString("token","");
        foodie = prefs.getString("foodieid","");
        scan_buttontext = prefs.getString("scan_button","");
        // Stored phone number, sent as "phone" when the offer is finalized.
        fmob = prefs.getString("prevuser", "");
        latStr = prefs.getString("latitude", "0");
        lonStr = prefs.getString("longitude", "0");
        // Until the offer feed has stored a location both are 0, the coordinates the feed sends
        // without a fix; they are sent as query parameters when the offer is fetched.
        lat = Float.parseFloat(latStr);
        lon = Float.parseFloat(lonStr);
        ((ActivityTwo)getActivity()).setBottomNavHide();
        View root = offerBinding.getRoot();
        Bundle bundle = getArguments();
        // The default covers a missing key; the next check also covers an explicit null, and in
        // either case no request is made and entry stays null.
        getofferid = bundle.getString("offerid", "");
        if (getofferid != null && !getofferid.equals(""))
        {
            getOfferFromServer(getofferid);
        }
        // ACTION_DIAL opens the dialer with the restaurant number filled in but places no call, so
        // a second confirmation happens in the dialer itself.
        offerBinding.call.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Call Confirmation");

                builder.setMessage("Do you really want to call ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent callIntent = new Intent();
                        callIntent.setAction(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + entry.getRestContact()));
                        getActivity().startActivity(callIntent);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        alertDialog.dismiss();
                    }
                });

                builder.show();

            }
        });
        // Builds a long Firebase dynamic link that carries this offer's id, the app package and
        // store fallback and the preview title, text and image, then asks Firebase for a short
        // link to share.
        offerBinding.shareoffer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String longLink = "https://links.example/?link=https://www.links.example/?id=" + getofferid + "&apn=biz.obsalio.passerby&amv=15&" +
                        "st=Shared offer&sd=Please view the Amazing Offer&si=http://cdn.example/media_prod/dynamicimg.png&afl=https://play.google.com/store/apps/details?id=biz.obsalio.passerby";
                FirebaseDynamicLinks.getInstance()
                        .createDynamicLink()
                        .setLongLink(Uri.parse(longLink))

                        .buildShortDynamicLink()
                        .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>()
                        {
                            @Override
                            public void onComplete(@NonNull Task<ShortDynamicLink> task)
                            {
                                Uri shortLink;
                                // On failure nothing is shared; the alert is shown only if the
                                // fragment is still attached, since the task can finish after the
                                // user has left.
                                if (!task.isSuccessful())
                                {
                                    if (getActivity() != null)
                                    {
                                        alertClass.something_wrong(getActivity());
                                    }
                                    return;
                                }
                                // The short link is appended to fixed text and offered through the
                                // system chooser, so the user picks the target app.
                                shortLink = task.getResult().getShortLink();
                                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                String shareBody = "View the Amazing offer" + "   " + shortLink;
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                startActivity(Intent.createChooser(sharingIntent, "View"));
                            }
                        });

            }
        });
        // Coordinates come as strings from the offer response; Float.valueOf throws
        // NumberFormatException if they are not numeric.
        offerBinding.showDirection.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                float lati = Float.valueOf(entry.getLatitude());
                float longi = Float.valueOf(entry.getLongitude());
                // With a place id the search URL also carries query_place_id; a null
                // or empty place id falls back to the plain coordinate link below.
                if(entry.getPlaceId() != null && !entry.getPlaceId().equals(""))
                {
                    if(!entry.getPlaceId().equals(""))
                    {
                        String mapUrl = "https://www.google.com/maps/search/?api=1&query="+lati + ","+longi+
                                "&query_place_id="+entry.getPlaceId();

                        Uri gmmIntentUri = Uri.parse(mapUrl);
                        Intent mapIntentAvail = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // The map intent is started only when some installed app can resolve it;
                        // otherwise the tap does nothing.
                        if (mapIntentAvail.resolveActivity(getActivity().getPackageManager()) != null)
                        {
                            startActivity(mapIntentAvail);
                        }
                    }
                }
                else
                {
                    // Locale.ENGLISH makes %f use a dot as the decimal separator whatever the
                    // device locale, and %f prints six decimals: for example 12.5 and 77.25 give
                    // q=loc:12.500000,77.250000.
                    String uri = String.format(java.util.Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", lati, longi);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                    {
                        startActivity(intent);
                    }
                }
            }
        });
        // The four state buttons below forward to the request methods; which of them is visible is
        // set by the offer response and changed again by each successful request.
        offerBinding.finalOffer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finalizeOffer();
            }
        });
        offerBinding.unFinalOffer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                unfinalizeOffer();
            }
        });
        offerBinding.showMarked.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                unmarkOffer();
            }
        });
        offerBinding.showUnmarked.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               markOffer();
            }
        });
        offerBinding.scanQr.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                scanQr();
            }
        });
        return root;
    }
    /**
     * Opens the queue screen for this offer in the activity's frame container; it reads entry, so
     * it depends on the offer having been fetched.
     */
    public void scanQr()
    {
        ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        // The static flag is set to false before GetInQueue is created, so that screen reads it as
        // not coming from the notification detail.
        GetInQueue.isFromdetail_notify = false;
        GetInQueue queue = new GetInQueue();
        bundle.putString("restId",entry.getRestId());
        bundle.putString("restName",entry.getRestName());
        bundle.putString("offerid",entry.getOfferId());
        queue.setArguments(bundle);
        // replace swaps out this fragment, and the transaction is not added to the back stack.
        ft.replace(R.id.frame, queue);
        ft.commit();
    }
    /**
     * Stars the offer for the current user: POSTs {"offer_id": getofferid} to
     * marked_offer/foodie/<foodie>/, then on status 200 shows the starred icon in place of the
     * unstarred one.
     */
    public void markOffer()
    {
        String url = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"marked_offer/foodie/"+foodie+"/";
        JSONObject obj = new JSONObject();
        try
        {
            // put fails only for a null key or a non-finite number, neither of which can happen
            // here, so the empty catch is never reached.
            obj.put("offer_id",getofferid);
        }
        catch (JSONException e)
        {

        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // The getActivity check keeps a response that arrives after the fragment has
                // detached from creating a Toast with a null context.
                if(markedstatus == 200 && getActivity() != null)
                {
                    Toast.makeText(getActivity(),"Offer added to Starred",Toast.LENGTH_SHORT).show();
                    offerBinding.showUnmarked.setVisibility(View.GONE);
                    offerBinding.showMarked.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                apiResponseError(error);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT "+ token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
            {
                // Volley calls parseNetworkResponse before it delivers the parsed result to
                // onResponse, so the status is already stored when the listener checks it.
                markedstatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

        };
        // Sent through the app's shared Volley queue with that queue's retry policy; only
        // finalOfferForMe sets its own.
        AppController.getInstance().addToRequestQueue(request);
    }
    /**
     * Reverse of markOffer: POSTs the same body to unmarked_offer/foodie/<foodie>/ and on 200
     * shows the unstarred icon, with the same shared error handling.
     */
    public void unmarkOffer()
    {
        String url = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"unmarked_offer/foodie/"+foodie+"/";
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("offer_id",getofferid);
        } catch (JSONException e) {}

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                if(unMarkedstatus == 200 && getActivity() != null)
                {
                    Toast.makeText(getActivity(),"Offer removed from Starred",Toast.LENGTH_SHORT).show();
                    offerBinding.showUnmarked.setVisibility(View.VISIBLE);
                    offerBinding.showMarked.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
               apiResponseError(error);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT "+ token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
            {
                unMarkedstatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

        };
        AppController.getInstance().addToRequestQueue(request);
    }
    /**
     * Asks for the number of people before finalizing, and only when NetworkStatus reports a
     * connection; otherwise it shows the no internet alert.
     */
    public void finalizeOffer()
    {
        String reachable = NetworkStatus.checkConnection(getActivity());
        // checkConnection returns a String, and only the exact text "true" counts as connected.
        if(reachable.equals("true"))
        {
            Dialog dialog = new Dialog(getActivity());
            // A transparent window background lets the rounded or shaped layout of
            // getpeople_finalize show without the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.getpeople_finalize);
            dialog.show();
            Button yes = (Button) dialog.findViewById(R.id.yes);
            Button no = (Button) dialog.findViewById(R.id.no);
            EditText getPeople = (EditText) dialog.findViewById(R.id.notes);
            no.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.cancel();
                }
            });
            yes.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Empty input keeps the dialog open and shows an error on the field; any
                    // non-empty text is accepted as is, with no numeric check here, and is sent as
                    // a string.
                    if(getPeople.getText().toString().equals(""))
                    {
                        getPeople.setError("Enter People");
                    }
                    else
                    {
                        String enteredPeople = getPeople.getText().toString();
                        String restId = entry.getRestId();
                        // The dialog is dismissed before the request starts, so the result is
                        // shown by finalOfferForMe's own alert or error dialog.
                        dialog.dismiss();
                        finalOfferForMe(getofferid,foodie,enteredPeople,restId);

                    }
                }
            });
        }
        else
        {
            alertClass.noInternetAlert(getActivity());
        }
    }
    /**
     * Takes back a finalized offer: POSTs {"offer_id"} to offer_unfinalize/<foodie>/ and on status
     * 200 hides the unfinalize and scan buttons and shows finalize again.
     */
    public void unfinalizeOffer()
    {
        String url = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"offer_unfinalize/"+foodie+"/";
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("offer_id",getofferid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                if(unFinalstatus == 200 && getActivity() != null)
                {
                    Toast.makeText(getActivity(),"Offer Unfinalized successfuly",Toast.LENGTH_SHORT).show();
                    // INVISIBLE rather than GONE keeps the hidden buttons' space, so the other
                    // views in the constraint layout do not shift.
                    offerBinding.unFinalOffer.setVisibility(View.INVISIBLE);
                    offerBinding.scanQr.setVisibility(View.INVISIBLE);
                    offerBinding.finalOffer.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // 400 and 401 are handled from the response; any other error with a response
                // matches none of these branches and shows nothing, and the type checks below
                // apply only when there is no response or its status is not 400 or 401.
                if(error.networkResponse != null && (error.networkResponse.statusCode == 400 || error.networkResponse.statusCode == 401))
                {
                    if(error.networkResponse.statusCode == 400)
                    {
                        // The 400 body is read as JSON and its "message" value, if present, is
                        // shown in a dialog; a body that is not JSON or has no "message" shows
                        // nothing.
                        String content = new String(error.networkResponse.data);
                        String err = trimMessage(content,"message");
                        if(err != null)
                        {
                            displayMessage(err);
                        }
                    }
                    else if(error.networkResponse.statusCode == 401)
                    {
                        // Removes the session keys written at login, including the token and
                        // foodie id, and keeps other preferences such as the stored location;
                        // apply writes them in the background.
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
                        if(getActivity() != null)
                        {
                            // finish only schedules the activity to close, so getActivity still
                            // gives a valid context for starting LoginActivity and setting the
                            // fade transition.
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                }
                else if(error instanceof NoConnectionError)
                {
                    alertClass.noConnection(getActivity());
                }
                else if (error instanceof TimeoutError)
                {
                    alertClass.serverTimeOut(getActivity());
                }
                else if (error instanceof ServerError)
                {
                    alertClass.serverError(getActivity());
                }
                else if (error instanceof NetworkError)
                {
                    alertClass.networkError(getActivity());
                }
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT "+ token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
            {
                unFinalstatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }

        };
        AppController.getInstance().addToRequestQueue(request);
    }
    /**
     * Fetches one offer by id for the user's stored location and fills the whole screen from the
     * answer; the response is a JSON array and only its first element is used.
     */
    private void getOfferFromServer(String offerId)
    {
        // lon and lat are floats joined into the URL by string concatenation, so the stored
        // default "0" is sent as longitude=0.0&latitude=0.0.
        String url = ApiUrls.OFFER_DETAIL_NOTIFICATION+"?longitude="+lon+"&latitude="+lat+"&foodie_id="+foodie+"&offer_id="+offerId;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray response)
            {
                // Nothing is done if the fragment has detached before the response arrives, and
                // entry then stays null.
                if(getActivity() != null)
                {
                    entry = new OfferEntry();
                    try
                    {
                        // An empty array means the offer is no longer available, so the card is
                        // hidden and the expired view is shown instead.
                        if(response.length() > 0)
                        {
                            offerBinding.offercard.setVisibility(View.VISIBLE);
                            JSONObject obj = response.getJSONObject(0);
                            // getString throws JSONException for any missing key; the catch below
                            // then leaves the values set so far in entry, but the binding and the
                            // buttons are not updated.
                            entry.setRestName(obj.getString("Restaurant Name"));
                            entry.setLatitude(obj.getString("latitude"));
                            entry.setLongitude(obj.getString("longitude"));
                            entry.setPlaceId(obj.getString("place_id"));
                            entry.setRestId(obj.getString("Restaurant id"));
                            entry.setRestContact(obj.getString("phone"));
                            entry.setRestAddress(obj.getString("Restaurant Address"));
                            entry.setOfferId(obj.getString("offer_id"));
                            entry.setOfferName(obj.getString("offer_name"));
                            entry.setOfferDescription(obj.getString("offer_description"));
                            entry.setOffCode(obj.getString("offer_code"));
                            entry.setMinBill(obj.getString("Minimum Bill"));
                            entry.setMaxDiscount(obj.getString("Maximum Discount"));
                            entry.setRest_img(obj.getString("rest_logo_s3"));
                            entry.setIsFinal(obj.getString("finalize"));
                            entry.setIsMarked(obj.getString("status"));
                            entry.setInSession(obj.getString("session"));
                            entry.setRest_distance(obj.getString("restaurant_distance"));
                            entry.setIsOpen(obj.getString("business_hour"));
                            // Binding the entry fills the layout fields bound to the offer; the
                            // visibility rules that follow cannot be expressed that way and are
                            // set by hand.
                            offerBinding.setOfferDetail(entry);
                            // Only finalized and in session: the only action is unfinalize, moved
                            // to a horizontal bias of 0.47, near the center of its constraints,
                            // since the other buttons are hidden.
                            if(entry.getIsFinal().equals("true") && entry.getInSession().equals("true"))
                            {
                                offerBinding.scanQr.setVisibility(View.INVISIBLE);
                                offerBinding.finalOffer.setVisibility(View.INVISIBLE);
                                offerBinding.unFinalOffer.setVisibility(View.VISIBLE);
                                constraintSet = new ConstraintSet();
                                constraintSet.clone(offerBinding.myofferConstraint);
                                constraintSet.setHorizontalBias(offerBinding.unFinalOffer.getId(),0.47f);
                                constraintSet.applyTo(offerBinding.myofferConstraint);
                            }
                            else if(entry.getIsFinal().equals("true") && entry.getInSession().equals("false"))
                            {
                                offerBinding.finalOffer.setVisibility(View.INVISIBLE);
                                offerBinding.unFinalOffer.setVisibility(View.VISIBLE);
                                offerBinding.scanQr.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                // Any other state, including finalize values other than "true",
                                // only makes finalize visible; the other buttons keep whatever
                                // visibility they already have.
                                offerBinding.finalOffer.setVisibility(View.VISIBLE);
                            }
                            // The comparison is exact and case-sensitive, so any status other than
                            // "Marked" shows the unstarred icon.
                            if(entry.getIsMarked().equals("Marked"))
                            {
                                offerBinding.showUnmarked.setVisibility(View.GONE);
                                offerBinding.showMarked.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                offerBinding.showUnmarked.setVisibility(View.VISIBLE);
                                offerBinding.showMarked.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            offerBinding.offercard.setVisibility(View.GONE);
                            offerBinding.offerExpired.setVisibility(View.VISIBLE);
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
               // With a response, 400 means the offer cannot be shown and 401 ends the session;
               // other statuses with a response show nothing, and only errors without a response
               // reach the type checks below.
               if(error.networkResponse != null)
               {
                   if(error.networkResponse.statusCode == 400)
                   {
                       offerBinding.offercard.setVisibility(View.GONE);
                       offerBinding.offerExpired.setVisibility(View.VISIBLE);
                   }
                   else if(error.networkResponse.statusCode == 401)
                   {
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
                       if(getActivity() != null)
                       {
                           getActivity().finish();
                           Intent intent = new Intent(getActivity(), LoginActivity.class);
                           startActivity(intent);
                           getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                       }
                   }
               }
                else if(error instanceof NoConnectionError)
                {
                    alertClass.noConnection(getActivity());
                }
                else if (error instanceof TimeoutError)
                {
                    alertClass.serverTimeOut(getActivity());
                }
                else if (error instanceof ServerError)
                {
                    alertClass.serverError(getActivity());
                }
                else if (error instanceof NetworkError)
                {
                    alertClass.networkError(getActivity());
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT "+ token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }
    /**
     * Finalizes the offer for the entered number of people and, on status 200, confirms with the
     * restaurant name and the count the server returns.
     */
    private void finalOfferForMe(String offerId,String foodie,String noPeople,String restId)
    {
        // foodie here is the parameter, which finalizeOffer fills from the field of the same name.
        String url = AppConstants.service_url+AppConstants.service_port+AppConstants.rest_service_path+"offer_finalize/"+foodie+"/";
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("offer_id",offerId);
            obj.put("restaurant_id",restId);
            obj.put("no_people",noPeople);
            // Besides the ids and the people count, the body carries the stored phone number and a
            // fixed dummy_status of "TRUE".
            obj.put("phone",fmob);
            obj.put("dummy_status","TRUE");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // Only status 200 counts as success; any other 2xx status is delivered here too
                // but changes nothing.
                if(finalStatus == 200 && getActivity() != null) {
                    try
                    {
                        // The count comes from the response, not the entered text; if the key is
                        // missing, the JSONException skips the dialog and every button change
                        // below.
                        String peopleCount = response.getString("no_people");
                        // The name is taken from the bound view, so with restName "Cafe" and count
                        // "3" the message reads "Cafe Welcome you with 3 foodies."
                        String sucess = offerBinding.restName.getText().toString() + " Welcome you with "+peopleCount+" foodies.";
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Success");
                        // Not cancelable, so the message closes only through the Ok button, since
                        // the builder's positive button dismisses its own dialog.
                        builder.setCancelable(false);
                        builder.setMessage(sucess);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        builder.show();
                        Toast.makeText(getActivity(), "Offer finalized successfuly", Toast.LENGTH_SHORT).show();
                        offerBinding.unFinalOffer.setVisibility(View.VISIBLE);
                        constraintSet = new ConstraintSet();
                        constraintSet.clone(offerBinding.myofferConstraint);
                        // A bias of 0.0 pins unfinalize to the start of its constraints so the
                        // scan button, made visible next, has room beside it.
                        constraintSet.setHorizontalBias(offerBinding.unFinalOffer.getId(),0.0f);
                        constraintSet.applyTo(offerBinding.myofferConstraint);
                        offerBinding.scanQr.setVisibility(View.VISIBLE);
                        // GONE removes finalize from the layout entirely, unlike the INVISIBLE
                        // used elsewhere.
                        offerBinding.finalOffer.setVisibility(View.GONE);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Same handling as in unfinalizeOffer: a 400 shows the server's "message", a 401
                // clears the session and opens login, and other errors without a response get the
                // alert for their type.
                if(error.networkResponse != null && (error.networkResponse.statusCode == 400 || error.networkResponse.statusCode == 401))
                {
                    if(error.networkResponse.statusCode == 400)
                    {
                        String content = new String(error.networkResponse.data);
                        String err = trimMessage(content,"message");
                        if(err != null)
                        {
                            displayMessage(err);
                        }
                    }
                    else if(error.networkResponse.statusCode == 401)
                    {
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
                        if(getActivity() != null)
                        {
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                }
                else if(error instanceof NoConnectionError)
                {
                    alertClass.noConnection(getActivity());
                }
                else if (error instanceof TimeoutError)
                {
                    alertClass.serverTimeOut(getActivity());
                }
                else if (error instanceof ServerError)
                {
                    alertClass.serverError(getActivity());
                }
                else if (error instanceof NetworkError)
                {
                    alertClass.networkError(getActivity());
                }
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT "+ token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
            {
                finalStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // Arguments are an initial timeout of 0 ms, at most one retry and a backoff multiplier of
        // 1.0, set only for this request.
        request.setRetryPolicy(new DefaultRetryPolicy(0,
                1,
                1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }
    /**
     * Shared error handling for markOffer and unmarkOffer: 400 shows the expired view, 401 resets the session,
     * and any other error gets the alert that matches its Volley error type.
     */
    public void apiResponseError(VolleyError error)
    {
        // The 400 branch replaces the offer card with the expired view, unlike the finalize and
        // unfinalize handlers, which show the server's message instead.
        if (error.networkResponse != null && (error.networkResponse.statusCode == 400 || error.networkResponse.statusCode == 401))
        {
            if (error.networkResponse.statusCode == 400)
            {
                offerBinding.offercard.setVisibility(View.GONE);
                offerBinding.offerExpired.setVisibility(View.VISIBLE);
            }
            else if (error.networkResponse.statusCode == 401)
            {
                // Clears the same session keys as the other 401 handlers before moving to login.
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
                if (getActivity() != null)
                {
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        }
        else if (error instanceof NoConnectionError)
        {
            alertClass.noConnection(getActivity());
        }
        else if (error instanceof TimeoutError)
        {
            alertClass.serverTimeOut(getActivity());
        }
        else if (error instanceof ServerError)
        {
            alertClass.serverError(getActivity());
        }
        else if (error instanceof NetworkError)
        {
            alertClass.networkError(getActivity());
        }
    }
    /**
     * Returns the string value of key from a JSON text, or null when the text is not a JSON object
     * or lacks the key; for example {"message":"Closed"} with "message" gives "Closed". Callers
     * skip the dialog on null.
     */
    public String trimMessage(String result, String key)
    {
        String message = null;
        try
        {
            //Convert the string result to a JSON object.
            JSONObject errorObj = new JSONObject(result);
            //Extract the value for the given key
             message = errorObj.getString(key);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return message;
    }
    /**
     * Shows the given text in a non-cancelable dialog titled "Oops.", closed only through its Ok
     * button.
     */
    public void displayMessage(String toastString)
    {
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
}
