/*
 * Shows one restaurant's menu as a row of tabs with a swipeable page for each tab, plus a header
 * with the shop's name, minimum bill, distance and three info panels. onCreateView reads the
 * session from SharedPreferences and the fragment arguments. It then takes one of two paths: ask
 * the server whether the shop delivers to the user (checkIsDeliverable), or read the shop from the
 * local DatabaseHelper and fill the header at once. Both paths go on to getMenuList, which builds
 * restTab with a leading Search entry and hands it to settAdapter and RestCatMenuAdapter. Both
 * paths also call get_business_image, which picks the new or old header and then calls
 * getCurrent_order_status. The requests share token, shopId and addressId, so these must be set
 * before any request is queued.
 */
package biz.obsalio.passerby.homedelivery;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.AppController;

import biz.obsalio.passerby.AppHome;
import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.ManageAddress.AddressMap;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.grocery.groceryadapter.SliderImageAdapter;
import biz.obsalio.passerby.grocery.modelgrocery.ImageSliderItem;
import biz.obsalio.passerby.homedelivery.modelhomedelivery.RestCategoryEntry;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

/**
 * Every cast of getActivity() in this class assumes the host is HomeDeliveryApp; hosting it in any
 * other activity would throw ClassCastException on the first such call in onCreateView.
 */
public class RestItemTabView extends Fragment {

    View rootView;
    ImageView vendor_logo;
    /**
     * Opened on the "myPrefs" file; it holds the session keys (foodieid, token), and this class
     * also writes restId/restName and notification_count into it.
     */
    SharedPreferences prefs;
    SliderView sliderView;
    TabLayout tabLayout;
    ViewPager viewPager;
    private SliderImageAdapter sliderImageAdapter;
    /**
     * Shown by getMenuList and dismissed by the menu response, by its error listener, by a
     * non-empty image response and by RestCatMenuAdapter.getItem. Because it is not cancellable,
     * the screen stays blocked until one of these runs.
     */
    ProgressDialog Progress;
    FragmentManager fm;
    /**
     * foodieId is sent as user_id in the deliverability check; token is placed after the "JWT "
     * prefix of the Authorization header that every request in this class sends.
     */
    String foodieId, token;
    SharedPreferences.Editor edit;
    ImageView cart_img, notificationimg, information_triangle,
            offer_triangle, delivery_triangle;
    Button track_order_btn, old_profile_track_order;
    FragmentTransaction ft;
    ImageView profile_img, offer_logo,
            passerby_logo, moreinfo_logo;

    DatabaseHelper db;
    TextView deliveryin, offers, shop_dist, more_info,
            triangle_info_txt, info_info_txt;
    LinearLayout triangle_info_lay, info_text_layout;
    /**
     * No callbacks are posted to it here; the responses clear it with
     * removeCallbacksAndMessages(null), which drops anything queued on it.
     */
    Handler progressHandle;
    RestCatMenuAdapter adapter;
    /**
     * Tab model read by position: index 0 is always the Search entry with id "-1", followed by the
     * server's menu groups in response order. It is rebuilt on each menu response, and its size
     * fixes the adapter's page count.
     */
    public ArrayList<RestCategoryEntry> restTab = new ArrayList<>();
    InputMethodManager imm;
    /**
     * shopId and addressId come from the arguments; in the deliverable branch of
     * checkIsDeliverable, addressId is replaced by the id the server returns, before the menu
     * pages are built with it.
     */
    String shopId, restName, internet, addressId;
    /**
     * Null until filled. The static path loads a full entry from the database; the dynamic path
     * stores a copy holding only latitude, longitude and phone, which is all the distance click
     * reads.
     */
    BusinessEntry businessEntry;
    /**
     * HTTP status of the latest deliverability response. parseNetworkResponse records it before
     * the listener runs, and the listener acts only when it equals 200. Its initial value is 0.
     */
    int addressDeliverySuccess;
    AlertDialog alertDialog;
    AlertClass alertClass = new AlertClass();
    AssetManager assetManager;
    Group old_header_grp;


    /**
     * Set from "is_vendor_profile" in get_business_image; false until that response arrives. It
     * picks the slider header over the old header group, and it stops the old-profile track button
     * from showing in getCurrent_order_status.
     */
    private boolean is_vendor_on_newprofile;

    private TextView rName;
    private TextView min_bill_text;
    /**
     * Texts for the three info panels, filled by get_business_image. A panel tap replaces an empty
     * value with "No data available" and keeps that value in the field.
     */
    private String textofferinfo = "",
            deliveryinformation = "",
            moreinformation = "",
            deliveryintxt = "";

    /**
     * A fragment needs a public no-argument constructor, because the framework uses it to recreate
     * the fragment; data arrives through setArguments instead.
     */
    public RestItemTabView() {
    }

    /**
     * Inflates the layout, binds views, starts the data loads for the chosen path and wires every
     * click and page listener; it returns the root view before any network reply has arrived.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rest_item_tab_view, container, false);
        // Hides the host activity's toolbar and order tab so the restaurant header takes their
        // place.
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            ((HomeDeliveryApp) getActivity()).hide_toolbar();
            ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
        }
        assetManager = getContext().getApplicationContext().getAssets();
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        // An empty string is read when no user is stored; the dynamic path sends it as user_id.
        foodieId = prefs.getString("foodieid", "");

        progressHandle = new Handler();

        // The fragment manager that hosts this fragment; every navigation below replaces
        // R.id.homedeliveryFrame through it.
        fm = getFragmentManager();

        rName = rootView.findViewById(R.id.rest_name);
        min_bill_text = rootView.findViewById(R.id.min_bill);
        tabLayout = rootView.findViewById(R.id.tabs);
        viewPager = rootView.findViewById(R.id.viewpager);
        // Keeps one page on each side of the current tab alive, so the neighbouring category pages
        // are not destroyed when the user swipes one step.
        viewPager.setOffscreenPageLimit(1);
        sliderView = rootView.findViewById(R.id.sliderView);
        notificationimg = rootView.findViewById(R.id.notification_img);
        cart_img = rootView.findViewById(R.id.cart_img);
        track_order_btn = rootView.findViewById(R.id.track_order);
        profile_img = rootView.findViewById(R.id.profile_img);
        deliveryin = rootView.findViewById(R.id.delivery_in);
        shop_dist = rootView.findViewById(R.id.km_dist);
        more_info = rootView.findViewById(R.id.more_info);
        delivery_triangle = rootView.findViewById(R.id.delivery_triangle);
        offer_triangle = rootView.findViewById(R.id.offer_triangle);
        information_triangle = rootView.findViewById(R.id.info_triangle);
        triangle_info_lay = rootView.findViewById(R.id.info_text_lay);
        info_text_layout = rootView.findViewById(R.id.info_text_layout);
        info_info_txt = rootView.findViewById(R.id.information_text);
        triangle_info_txt = rootView.findViewById(R.id.info_text);
        offers = rootView.findViewById(R.id.offer_txt);
        passerby_logo = rootView.findViewById(R.id.passerby_img);
        offer_logo = rootView.findViewById(R.id.imageView42);
        moreinfo_logo = rootView.findViewById(R.id.imageView43);
        old_header_grp = rootView.findViewById(R.id.group4);
        vendor_logo = rootView.findViewById(R.id.vendor_logo);
        old_profile_track_order = rootView.findViewById(R.id.old_protrack_order);

        /*Menu Group Progress*/
        Progress = new ProgressDialog(getActivity());
        // Progress is configured here and first shown by getMenuList; with both cancel flags
        // false, Back and outside taps do not close it.
        Progress.setTitle("Please wait");
        Progress.setMessage("Getting Restaurant Items...");  // To Set The Message
        Progress.setCancelable(false); // To Set The Cancelable Of Progress
        Progress.setCanceledOnTouchOutside(false);
        // Read before any request is queued, because each getHeaders builds the Authorization
        // value from this field when Volley sends the request.
        token = prefs.getString("token", "");
        // Returned as a string; only the exact value "true" at the connectivity check below counts
        // as connected.
        internet = NetworkStatus.checkConnection(getActivity());
        db = new DatabaseHelper(getActivity());

        // Without arguments, neither path runs and the header stays empty; only the connectivity
        // block further down starts any loading.
        if (getArguments() != null) {
            // getBoolean returns false when "isDynamic" is absent, so bundles without the key take
            // the local-database path.
            boolean isDynamic = getArguments().getBoolean("isDynamic");
            shopId = getArguments().getString("restId");
            addressId = getArguments().getString("addressId");
            if (isDynamic) {
                // Dynamic path: the header, prefs, database and menu are all filled later, inside
                // the deliverability callback.
                checkIsDeliverable(shopId, foodieId);
            } else {
                shopId = getArguments().getString("restId");
                restName = getArguments().getString("restName");
                // Saves the current restaurant's id and name under restId/restName in the shared
                // prefs.
                edit = prefs.edit();
                edit.putString("restId", shopId);
                edit.putString("restName", restName);
                edit.apply();

                // Loads the business stored for this shop and address pair; the header is filled
                // from it straight away, with no network wait.
                businessEntry = db.getBusiness_detial_wrtAddress(shopId, addressId);
                rName.setText(businessEntry.getbName());
                min_bill_text.setText("₹ " + businessEntry.getbMinBill());
                shop_dist.setText(businessEntry.getShop_distance() + " km");
                getMenuList();
                get_business_image();
            }
        }

        // Opens a map at the shop's coordinates. When a place id is stored, it is added to a
        // search link; otherwise a coordinate-only link is used.
        shop_dist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coordinates stay 0,0 when businessEntry is null. Float.parseFloat throws
                // NumberFormatException for text that is not a number, such as a missing
                // coordinate stored as "null".
                float target_lat = 0, target_long = 0;
                if (businessEntry != null) {
                    target_lat = Float.parseFloat(businessEntry.getShop_latitude());
                    target_long = Float.parseFloat(businessEntry.getShop_longitude());
                }

                if (businessEntry != null && businessEntry.getShop_place_id() != null && !businessEntry.getShop_place_id().equals("")) {
                    // A null or empty place id uses the coordinate link below.
                    if (!businessEntry.getShop_place_id().equals("")) {
                        Uri mapIntentUri =
                                Uri.parse("https://www.google.com/maps/search/?api=1&query=" + target_lat + "," + target_long + "&query_place_id=" + businessEntry.getShop_place_id());
                        Intent intenta = new Intent(Intent.ACTION_VIEW, mapIntentUri);
                        // resolveActivity returns null when no installed app can handle the link;
                        // the check skips startActivity then, which would otherwise throw
                        // ActivityNotFoundException.
                        if (intenta.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intenta);
                        }
                    }
                } else {
                    // Locale.ENGLISH keeps a '.' decimal separator on devices whose locale uses a
                    // comma; %f prints six decimals, so 12.97 becomes "12.970000".
                    String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", target_lat, target_long);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
        // Toggles the delivery-info panel. The delivery and offer panels share triangle_info_lay
        // and triangle_info_txt, so opening this one first hides the other two triangles and the
        // separate more-info layout.
        passerby_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delivery_triangle.getVisibility() == View.VISIBLE) {
                    delivery_triangle.setVisibility(View.GONE);
                    triangle_info_txt.setVisibility(View.GONE);
                } else {
                    offer_triangle.setVisibility(View.GONE);
                    information_triangle.setVisibility(View.GONE);
                    info_text_layout.setVisibility(View.GONE);
                    delivery_triangle.setVisibility(View.VISIBLE);
                    triangle_info_lay.setVisibility(View.VISIBLE);
                    // The placeholder is stored back into the field, so every later tap shows it
                    // too, until get_business_image overwrites the field.
                    if (deliveryinformation.equals("")) {
                        deliveryinformation = "\t No data available";
                    }
                    triangle_info_txt.setText(textofferinfo);
                    triangle_info_txt.setText(deliveryinformation);
                    triangle_info_txt.setVisibility(View.VISIBLE);
                    triangle_info_lay.setClickable(true);
                    triangle_info_txt.setClickable(true);
                }
            }
        });
        // Toggles the offer panel. Like the delivery panel, it uses the shared triangle text box
        // and closes the other two panels before it opens.
        offer_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (offer_triangle.getVisibility() == View.VISIBLE) {
                    offer_triangle.setVisibility(View.GONE);
                    triangle_info_lay.setVisibility(View.GONE);
                    triangle_info_txt.setVisibility(View.GONE);
                } else {
                    delivery_triangle.setVisibility(View.GONE);
                    information_triangle.setVisibility(View.GONE);
                    info_text_layout.setVisibility(View.GONE);
                    offer_triangle.setVisibility(View.VISIBLE);
                    if (textofferinfo.equals("")) {
                        textofferinfo = "\t No data available";
                    }
                    triangle_info_txt.setText(textofferinfo);
                    triangle_info_lay.setVisibility(View.VISIBLE);
                    triangle_info_txt.setVisibility(View.VISIBLE);
                    triangle_info_lay.setClickable(true);
                    triangle_info_txt.setClickable(true);
                }
            }
        });
        // Toggles the more-info panel. It uses its own info_text_layout rather than the shared
        // triangle box, and its close branch hides both layouts.
        moreinfo_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (information_triangle.getVisibility() == View.VISIBLE) {
                    information_triangle.setVisibility(View.GONE);
                    triangle_info_lay.setVisibility(View.GONE);
                    triangle_info_txt.setVisibility(View.GONE);
                    info_text_layout.setVisibility(View.GONE);
                    info_info_txt.setVisibility(View.GONE);
                } else {
                    offer_triangle.setVisibility(View.GONE);
                    information_triangle.setVisibility(View.GONE);
                    delivery_triangle.setVisibility(View.GONE);
                    triangle_info_lay.setVisibility(View.GONE);
                    information_triangle.setVisibility(View.VISIBLE);
                    if (moreinformation.equals("")) {
                        moreinformation = "\t No data available";
                    }
                    info_info_txt.setText(moreinformation);
                    // ScrollingMovementMethod lets long information text scroll inside the
                    // TextView instead of being cut off at the view's height.
                    info_info_txt.setMovementMethod(new ScrollingMovementMethod());
                    info_text_layout.setVisibility(View.VISIBLE);
                    info_info_txt.setVisibility(View.VISIBLE);
                    info_text_layout.setClickable(true);
                    info_info_txt.setClickable(true);
                }
            }
        });
        // Opens the host activity's navigation drawer.
        profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeDeliveryApp) getActivity()).open_navigation_drawer();
            }
        });

        // Replaces this screen with the order list and adds the step to the back stack under
        // "RestItemTabView", so Back returns to this menu.
        track_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ft = fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame, new HomeDeliveryOrder());
                ft.addToBackStack("RestItemTabView");
                ft.commit();
            }
        });

        // Same navigation for the track button in the old-profile header, which
        // getCurrent_order_status shows only for shops not on the new profile.
        old_profile_track_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ft = fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame, new HomeDeliveryOrder());
                ft.addToBackStack("RestItemTabView");
                ft.commit();
            }
        });

        notificationimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the stored notification count to 0 before opening the notification list,
                // so a badge read from that key starts at zero.
                edit = prefs.edit();
                edit.putInt("notification_count", 0);
                edit.apply();
                ft = fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame, new HomeDeliveryNotifications());
                ft.addToBackStack("RestItemTabView");
                ft.commit();
            }
        });

        // Opens the cart in the same frame, with a back-stack entry to return here.
        cart_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ft = fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame, new CartHomeDelivery());
                ft.addToBackStack("RestItemTabView");
                ft.commit();
            }
        });

        // Runs for both paths once the listeners are set. Without a connection it only shows the
        // no-connection alert, and no menu or image request is queued from here.
        if (internet.equals("true")) {
            getMenuList();
            get_business_image();
        } else {
            alertClass.noConnection(getActivity());
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (getActivity() != null) {
                    SearchView searchView = getActivity().findViewById(R.id.search_item);
                    if (searchView != null) {
                        searchView.setQuery("", false);
                        if (viewPager.getAdapter() != null) {
                            viewPager.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Any tab selection, unselection or reselection hides the soft keyboard, which the search
        // page may have opened.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                imm.hideSoftInputFromWindow(tabLayout.getWindowToken(), 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                imm.hideSoftInputFromWindow(tabLayout.getWindowToken(), 0);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                imm.hideSoftInputFromWindow(tabLayout.getWindowToken(), 0);
            }
        });
        return rootView;
    }

    /**
     * Fetches the shop's header data by rest_id. A non-empty reply dismisses the progress dialog,
     * stores the three info texts and the delivery hours, then builds either the new header (logo
     * plus image slider) or the old header group. Both headers lead on to getCurrent_order_status.
     * An empty object is ignored. A missing key throws JSONException, which ends processing at
     * that key, so any later fields and the header switch are skipped.
     */
    private void get_business_image() {
        String url = ApiUrls.BUSINEES_IMAGES + "?rest_id=" + shopId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    if (response.length() > 0) {
                        if (getActivity() != null) {
                            progressHandle.removeCallbacksAndMessages(null);
                            Progress.dismiss();
                        }
                        try {
                            JSONArray business_images = response.getJSONArray("images");
                            // The flag is assigned before getCurrent_order_status is queued below;
                            // that request's callback reads the flag to decide on the old-profile
                            // track button.
                            is_vendor_on_newprofile = response.getBoolean("is_vendor_profile");
                            String business_logo = response.getString("business_logo");
                            textofferinfo = response.getString("textofferinfo");
                            deliveryinformation = response.getString("deliveryinformation");
                            moreinformation = response.getString("moreinformation");
                            deliveryintxt = response.getString("delivery_hour");

                            // An empty delivery_hour is replaced by the fixed sentence "we deliver
                            // as earlier" before it is shown.
                            if (deliveryintxt.equals("")) {
                                deliveryintxt = "we deliver as earlier";
                                deliveryin.setText(deliveryintxt);
                            } else {
                                deliveryin.setText(deliveryintxt);
                            }

                            if (is_vendor_on_newprofile) {
                                sliderView.setVisibility(View.VISIBLE);
                                old_header_grp.setVisibility(View.GONE);
                                // org.json's getString returns the text "null" for a JSON null,
                                // which is why the logo is compared with that string; the logo
                                // view is then hidden.
                                if (business_logo.equals("null")) {
                                    vendor_logo.setVisibility(View.GONE);
                                } else {
                                    if (getActivity() != null) {
                                        // override(0, 0) with fitCenter and a placeholder; the
                                        // no_image_old drawable is shown if loading fails.
                                        Glide.with(getActivity()).applyDefaultRequestOptions(new RequestOptions()
                                                .override(0, 0)
                                                .fitCenter()
                                                .placeholder(R.drawable.placeholder)
                                                .error(R.drawable.no_image_old)).load(business_logo).into(vendor_logo);
                                        // setClipToOutline exists only from API 21 (Lollipop), so
                                        // older devices show the logo without clipping to its
                                        // background outline.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            vendor_logo.setClipToOutline(true);
                                        }
                                    }
                                }
                                getCurrent_order_status();
                                // Builds one slider item for each image URL. An entry that cannot
                                // be read as a string still adds an item, just without a URL, so
                                // the item count always equals the array length.
                                if (business_images != null && business_images.length() > 0) {
                                    ArrayList<ImageSliderItem> sliderItems = new ArrayList<>();
                                    for (int i = 0; i < business_images.length(); i++) {
                                        ImageSliderItem sliderItem = new ImageSliderItem();
                                        try {
                                            sliderItem.setImageUrl(business_images.getString(i));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        sliderItems.add(sliderItem);
                                    }
                                    if (getActivity() != null) {
                                        // The slider is started only when at least one image
                                        // exists and the fragment is still attached; with an empty
                                        // images array, the slider stays visible but has no
                                        // adapter.
                                        sliderImageAdapter = new SliderImageAdapter(getActivity(), sliderItems, R.layout.image_slider_item, false);
                                        sliderView.setSliderAdapter(sliderImageAdapter);
                                        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation
                                        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                                        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
                                        // Each slide stays for 10 seconds; BACK_AND_FORTH reverses
                                        // direction at either end instead of jumping back to the
                                        // first image.
                                        sliderView.setScrollTimeInSec(10); //set scroll delay in seconds
                                        sliderView.setAutoCycle(true);
                                        sliderView.startAutoCycle();
                                    }
                                }
                            } else {
                                // Old-profile header: hides the slider, shows old_header_grp, sets
                                // the host's location bar text to "Prepare Order", and moves both
                                // guidelines to 18% of the parent so the old header takes that
                                // space.
                                if (getActivity() != null) {
                                    getCurrent_order_status();
                                    sliderView.setVisibility(View.GONE);
                                    old_header_grp.setVisibility(View.VISIBLE);
                                    ((HomeDeliveryApp) getActivity()).hideLocation_HomeDelivery("Prepare Order");
                                    ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
                                    Guideline first = rootView.findViewById(R.id.guideline116);
                                    ConstraintLayout.LayoutParams lpt = (ConstraintLayout.LayoutParams) first.getLayoutParams();
                                    // guidePercent is a fraction of the parent's size along the
                                    // guideline's axis; 0.18 in a 1000 px parent places the
                                    // guideline at 180 px.
                                    lpt.guidePercent = 0.18f; // range: 0 <-> 1
                                    first.setLayoutParams(lpt);
                                    Guideline second = rootView.findViewById(R.id.guideline118);
                                    ConstraintLayout.LayoutParams lps = (ConstraintLayout.LayoutParams) second.getLayoutParams();
                                    lps.guidePercent = 0.18f; // range: 0 <-> 1
                                    second.setLayoutParams(lps);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A null reply shows the generic failure alert; an empty object, by contrast,
                    // changes nothing.
                    alertClass.something_wrong(getActivity());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Status codes 400 and 401 get dedicated handling in apiResponseError; other
                // failures change nothing.
                apiResponseError(error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        // Queues the request on the app-wide Volley queue; both listeners run later on the main
        // thread.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Shared error handler for the image and deliverability requests. It acts only when the server
     * sent a response: 400 means no delivery address, and 401 means the session expired. Other
     * codes, and errors with no response such as timeouts, fall through without any message.
     */
    private void apiResponseError(VolleyError error) {
        if (error != null && error.networkResponse != null) {
            // On 400, a non-cancellable dialog appears. Ok opens AddressMap with mapsource
            // HOMEDELIVERY on the back stack; Cancel finishes the activity and starts AppHome.
            if (error.networkResponse.statusCode == 400) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setCancelable(false);
                alert.setMessage("It seems that we don't have any delivery address with us. Please add.");
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        AddressMap addressMap = new AddressMap();
                        bundle.putString("mapsource", "HOMEDELIVERY");
                        addressMap.setArguments(bundle);
                        ft = fm.beginTransaction();
                        ft.replace(R.id.homedeliveryFrame, addressMap);
                        ft.addToBackStack("AddressMap");
                        ft.commit();
                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                                Intent intent = new Intent(getActivity(), AppHome.class);
                                startActivity(intent);
                            }
                        }
                );
                alert.show();
            } else if (error.networkResponse.statusCode == 401) {
                // On 401, clears the offer table and the session keys, then finishes the activity
                // and opens LoginActivity with a fade. This list removes fewer keys than the 401
                // branch in getMenuList.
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

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        }
    }

    /**
     * Asks for page 1 of the user's home-delivery orders for this business. Any entry shows the
     * track button; the old-profile button is shown only for shops not on the new profile. A
     * failed request is ignored, and the buttons keep their current visibility.
     */
    private void getCurrent_order_status() {
        String url = ApiUrls.HOME_DELVERY_ORDERS_LIST + "?page=1&business=" + shopId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        JSONArray data = response.getJSONArray("data");
                        // An empty data array hides both track buttons, whichever header is in
                        // use.
                        if (data.length() > 0) {
                            track_order_btn.setVisibility(View.VISIBLE);
                            if (!is_vendor_on_newprofile) {
                                old_profile_track_order.setVisibility(View.VISIBLE);
                            }
                        } else {
                            track_order_btn.setVisibility(View.GONE);
                            old_profile_track_order.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Asks the server whether this shop delivers to the user. When it does, the returned address
     * is saved and made primary, the business is cached for that address, the header and prefs are
     * filled, and the menu and images are loaded. When it does not, the shop name is shown and a
     * dialog closes the activity. Any missing key ends the handling at that point through the
     * JSONException catch.
     */
    private void checkIsDeliverable(String shopId, String userId) {
        String url = ApiUrls.GROCERY_DELIVERY_CHECK + "?user_id=" + userId + "&business=" + shopId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only an exact 200 is handled; Volley passes only 2xx codes to this listener, so
                // a reply such as 204 leaves the screen unchanged.
                if (addressDeliverySuccess == 200) {
                    try {
                        boolean is_deliverable = response.getBoolean("is_deliverable");

                        if (is_deliverable) {

                            ArrayList<BusinessEntry> businessList = new ArrayList<>();

                            JSONObject business_info = response.getJSONObject("business_info");
                            JSONObject address_info = response.getJSONObject("address");

                            // Saves the returned address locally before its id is used to mark it
                            // primary and to cache the business list below.
                            db.addMapsAddress(address_info);

                            BusinessEntry businessEntry = new BusinessEntry();
                            String address_id = address_info.getString("id");
                            // The server's address id replaces the one from the arguments, so the
                            // menu pages built by getMenuList use the address the server checked.
                            addressId = address_id;
                            String shop_name = business_info.getString("shop_name");
                            String shop_id = business_info.getString("shop_id");
                            business_info.getString("shop_locality");
                            String shop_address = business_info.getString("address");
                            String shop_description = business_info.getString("shop_description");
                            String shop_phone_no = business_info.getString("shop_phone_no");
                            double min_bill = business_info.getDouble("shop_minimum_bill");
                            double max_bill = business_info.getDouble("shop_maximum_bill");
                            min_bill_text.setText("Minimum Bill " + getResources().getString(R.string.rupee_symbol) + String.valueOf(min_bill));
                            businessEntry.setShop_distance(business_info.getString("shop_distance"));
                            businessEntry.setbLocality(business_info.getString("shop_locality"));

                            businessEntry.setbMinBill(min_bill);
                            businessEntry.setbMaxBill(max_bill);
                            businessEntry.setbNotice("");
                            businessEntry.setbCurrentOfferId("");

                            businessEntry.setbId(shop_id);
                            businessEntry.setbName(shop_name);
                            businessEntry.setbAddress(shop_address);
                            businessEntry.setbDescription(shop_description);
                            businessEntry.setbPhone(shop_phone_no);
                            businessEntry.setbOfferonFeed("");
                            businessEntry.setbCurrentOfferId("");
                            businessEntry.setbOfferCount(0);
                            businessEntry.setbNotice("");
                            businessEntry.setShop_latitude(business_info.getString("shop_latitude"));
                            businessEntry.setShop_longitude(business_info.getString("shop_longitude"));
                            businessEntry.setShop_place_id(business_info.getString("shop_place_id"));
                            businessEntry.setRating_stars(business_info.getString("shop_rating"));
                            businessEntry.setTot_userrating(business_info.getString("shop_rated_by_users"));
                            Float.parseFloat(businessEntry.getRating_stars());
                            businessEntry.setTot_userrating(business_info.getString("shop_rated_by_users"));
                            businessEntry.setShop_distance(business_info.getString("shop_distance"));
                            businessEntry.setNearby_landmark(business_info.getString("landmark"));
                            String time_stamp = business_info.getString("time_stamp");
                            businessEntry.setService_status(business_info.getString("shop_is_serviciable"));
                            String shopstatusnotice = business_info.getString("shop_is_serviciable_notice");
                            // A JSON null notice arrives as the text "null" and is stored as an
                            // empty notice.
                            if (shopstatusnotice.equals("null")) {
                                businessEntry.setService_status_notice("");
                            } else {
                                businessEntry.setService_status_notice(business_info.getString("shop_is_serviciable_notice"));
                            }

                            businessEntry.setBusiness_onboard_status(business_info.getString("shop_onboard_status"));
                            businessEntry.setIs_item_image_available(business_info.getString("item_images_available"));

                            businessList.add(businessEntry);

                            edit = prefs.edit();
                            edit.putString("restId", shopId);
                            edit.putString("restName", shop_name);
                            edit.apply();

                            rName.setText(shop_name);
                            // The local businessEntry shadows the field, hence the
                            // RestItemTabView.this qualifier; the field gets only latitude,
                            // longitude and phone, which is enough for the distance-click map
                            // link.
                            RestItemTabView.this.businessEntry = new BusinessEntry();
                            RestItemTabView.this.businessEntry.setShop_latitude(businessEntry.getShop_latitude());
                            RestItemTabView.this.businessEntry.setShop_longitude(businessEntry.getShop_longitude());
                            RestItemTabView.this.businessEntry.setbPhone(businessEntry.getbPhone());

                            rName.setText(businessEntry.getbName());
                            min_bill_text.setText("₹ " + businessEntry.getbMinBill());
                            shop_dist.setText(businessEntry.getShop_distance() + " km");

                            // The unprimary reset runs before makePrimary(address_id); calling
                            // them in the reverse order would let the reset run after the new
                            // address is marked.
                            db.makeUnprimary();
                            db.makePrimary(address_id);

                            // Caches the business under the "RESTAURANT" type for this address,
                            // then stores the server's time_stamp for that type and address.
                            db.addRestBusinessList(businessList, "RESTAURANT", address_id);
                            db.fill_updatedtime("RESTAURANT", address_id, time_stamp);

                            // The menu and images are requested only after addressId and the prefs
                            // are updated, so the tab pages receive the server's address id.
                            getMenuList();
                            get_business_image();
                            // In the dynamic-link flow, the shop id, shop name and address id are
                            // also copied into static fields on Constants.
                            if (Constants.IS_DYNAMIC_LINK_FLOW) {
                                Constants.DYNAMIC_LINK_BUSINESS_ID = shop_id;
                                Constants.DYNAMIC_LINK_BUSINESS_NAME = shop_name;
                                Constants.DYNAMIC_LINK_ADDRESS_ID = address_id;
                            }
                        } else {
                            // Not deliverable: only the shop name and minimum bill reach the
                            // screen. Nothing is written to the database, and the prefs are
                            // written under shopId/shopName rather than restId/restName.
                            JSONObject business_info = response.getJSONObject("business_info");

                            BusinessEntry businessEntry = new BusinessEntry();

                            String shop_name = business_info.getString("shop_name");
                            String shop_id = business_info.getString("shop_id");
                            business_info.getString("shop_locality");
                            String shop_address = business_info.getString("address");
                            String shop_description = business_info.getString("shop_description");
                            String shop_phone_no = business_info.getString("shop_phone_no");
                            double min_bill = business_info.getDouble("shop_minimum_bill");
                            double max_bill = business_info.getDouble("shop_maximum_bill");
                            min_bill_text.setText("Minimum Bill " + getResources().getString(R.string.rupee_symbol) + String.valueOf(min_bill));
                            businessEntry.setbLocality(business_info.getString("shop_locality"));
                            businessEntry.setNearby_landmark(business_info.getString("landmark"));
                            businessEntry.setRating_stars(business_info.getString("shop_rating"));
                            businessEntry.setRating_stars(business_info.getString("shop_rating"));
                            businessEntry.setTot_userrating(business_info.getString("shop_rated_by_users"));
                            Float.parseFloat(businessEntry.getRating_stars());
                            businessEntry.setbMinBill(min_bill);
                            businessEntry.setbMaxBill(max_bill);
                            businessEntry.setbNotice("");
                            businessEntry.setbCurrentOfferId("");

                            businessEntry.setbId(shop_id);
                            businessEntry.setbName(shop_name);
                            businessEntry.setbAddress(shop_address);
                            businessEntry.setbDescription(shop_description);
                            businessEntry.setbPhone(shop_phone_no);
                            businessEntry.setbOfferonFeed("");
                            businessEntry.setbCurrentOfferId("");
                            businessEntry.setbOfferCount(0);
                            businessEntry.setbNotice("");

                            edit = prefs.edit();
                            edit.putString("shopId", shopId);
                            edit.putString("shopName", shop_name);
                            edit.apply();
                            rName.setText(shop_name);

                            // Non-cancellable alert; Ok finishes the whole activity, so the user
                            // cannot stay on a menu that cannot be delivered.
                            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                            alert.setTitle("Alert");
                            alert.setMessage("We are sorry, we do not serve at your current addresses.");
                            alert.setCancelable(false);
                            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (getActivity() != null) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                }
                            });
                            alert.show();
                        }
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
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                addressDeliverySuccess = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Shows the progress dialog and fetches the menu groups; the shop id is appended straight
     * after the base URL, not as a query parameter. A non-empty array rebuilds restTab and calls
     * settAdapter. An empty array shows a "stay tuned" alert that returns to the restaurant list,
     * and a null reply shows the generic failure alert.
     */
    private void getMenuList() {
        Progress.show();
        String url = ApiUrls.HOME_DELVERY_RESTAURANT_CATEGORIES + shopId;
        JsonArrayRequest getRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response != null) {
                            if (response.length() > 0) {
                                progressHandle.removeCallbacksAndMessages(null);
                                Progress.dismiss();
                                // Rebuilds restTab: the Search entry first, then one entry for
                                // each readable group. For example, a reply of [Starters, Mains]
                                // gives [Search, Starters, Mains], which makes three tabs.
                                if (!restTab.isEmpty()) {
                                    restTab.clear();
                                }
                                RestCategoryEntry restCategory1 = new RestCategoryEntry();
                                new RestCategoryEntry();
                                restCategory1.setId("-1");
                                restCategory1.setName("Search");
                                restTab.add(restCategory1);
                                for (int i = 0; i < response.length(); i++) {
                                    RestCategoryEntry restCategory = new RestCategoryEntry();
                                    try {
                                        JSONObject object = response.getJSONObject(i);
                                        String category_id = object.getString("menu_group_id");
                                        String category_name = object.getString("menu_group_name");
                                        restCategory.setId(category_id);
                                        restCategory.setName(category_name);
                                        restTab.add(restCategory);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                settAdapter();
                            } else {

                                Progress.dismiss();
                                progressHandle.removeCallbacksAndMessages(null);

                                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                alert.setCancelable(false);
                                alert.setMessage("Stay Tuned: We are working to update the restaurant menu");
                                // Ok replaces the frame with RestaurantList_Delivery without a
                                // back-stack entry, so Back does not return to this empty menu.
                                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getActivity() != null) {
                                            alertDialog.dismiss();
                                            ft = fm.beginTransaction();
                                            ft.replace(R.id.homedeliveryFrame, new RestaurantList_Delivery());
                                            ft.commit();
                                        }
                                    }
                                });
                                alert.show();
                            }
                        } else {
                            alertClass.something_wrong(getActivity());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Progress.dismiss();
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401) {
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

                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                } else if (error instanceof NoConnectionError) {
                    alertClass.noConnection(getActivity());
                } else if (error instanceof TimeoutError) {
                    alertClass.serverError(getActivity());
                } else if (error instanceof ServerError) {
                    alertClass.serverError(getActivity());
                } else if (error instanceof NetworkError) {
                    alertClass.networkError(getActivity());
                }
            }
        }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(getRequest);
    }

    /**
     * Builds a new adapter sized to restTab and attaches it, using the activity's fragment
     * manager. With autoRefresh false, the tabs are built from the adapter now, but a later change
     * to the adapter does not rebuild them. The view then moves to item 1 so the first category
     * opens instead of Search.
     */
    private void settAdapter() {
        if (getActivity() != null) {
            if (adapter != null) {
                adapter = null;
            }
            adapter = new RestCatMenuAdapter(getActivity().getSupportFragmentManager(), restTab.size());
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager, false);
            // If only the Search entry exists, ViewPager clamps item 1 down to the last index, 0;
            // getTabAt(0) always exists because Search is always added.
            viewPager.setCurrentItem(1);
            tabLayout.getTabAt(0).setIcon(R.drawable.search_icon);
        }
    }

    /**
     * Pager adapter over restTab. Each position produces a RestItemOfCategory page for that group;
     * the Search entry (name "Search", id "-1") gets the search flag set. The page count is fixed
     * when the adapter is built, so restTab must not shrink while it is attached.
     */
    class RestCatMenuAdapter extends FragmentStatePagerAdapter {
        private int noOfItems;

        public RestCatMenuAdapter(FragmentManager fm, int size) {
            super(fm);
            // Copied once from restTab.size(); getCount returns this copy even if restTab changes
            // later.
            this.noOfItems = size;
        }

        @Override
        public Fragment getItem(int position) {

            String title = restTab.get(position).getName();
            String id = restTab.get(position).getId();
            Progress.dismiss();
            // Both the name and the id must match, so a real menu group named "Search" still opens
            // as a normal category page.
            if (title.equals("Search") && id.equals("-1")) {
                return RestItemOfCategory.newState(position, title, id, shopId, true, false, addressId);
            } else {
                return RestItemOfCategory.newState(position, title, id, shopId, false, false, addressId);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return restTab.get(position).getName();
        }

        @Override
        public int getCount() {
            return noOfItems;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
