/*
 * Shows one shop's grocery catalogue as swipeable category tabs, under a header with the shop
 * name, minimum bill, distance, delivery hours and either a logo with an image slider or a plain
 * layout group, plus three linked info dialogs. The shop comes from the fragment arguments in one
 * of two ways: it is read from the local database under a known address id, or, for a dynamic
 * link, it is fetched from the delivery-check endpoint, which stores the returned address and
 * business before anything else loads. Once shopId is set, getMenuList builds the tab list and
 * settAdapter binds it to the pager. get_business_image fills the header and the dialog texts and,
 * for vendor profiles, calls getCurrent_order_status. Every request sends the stored JWT token,
 * and failures go to apiResponseError, whose 401 path clears the session and opens login.
 */
package biz.obsalio.passerby.grocery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.AppController;

import biz.obsalio.passerby.CartBusinessList;
import biz.obsalio.passerby.Constants;
import biz.obsalio.passerby.ManageAddress.AddressMap;
import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.databinding.GroceryTabViewIconLayoutBinding;
import biz.obsalio.passerby.grocery.groceryadapter.SliderImageAdapter;
import biz.obsalio.passerby.grocery.modelgrocery.GroceryTab;
import biz.obsalio.passerby.grocery.modelgrocery.ImageSliderItem;
import biz.obsalio.passerby.login.LoginActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import database.DatabaseHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;
import utils.NetworkStatus;

/**
 * The host activity must be HomeGrocery, because onCreateView and the profile tap cast
 * getActivity() to it. Every navigation from this screen replaces the groceryFrame container.
 */
public class GroceryTabView_ extends Fragment {

    SliderView sliderView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private GroceryItemsAdapter adapter;
    private BottomSheetDialog bottomSheetDialog;
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    private DatabaseHelper db;
    private AlertDialog alertDialog;
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * Created in onCreateView before any request is made. getMenuList shows it. It is dismissed by
     * the category and image responses, by the adapter when it builds a page, by apiResponseError,
     * and by the two teardown callbacks.
     */
    private ProgressDialog Progress;
    private SliderImageAdapter sliderImageAdapter;
    /**
     * shopId is part of every request URL, so it must be set before getMenuList,
     * get_business_image or getCurrent_order_status runs. address_id comes from the arguments and
     * is passed to each tab page. In the dynamic-link flow it is replaced by the id the server
     * returns.
     */
    private String shopName, shopId, address_id;
    /**
     * Read by open_maps and by all three dialogs. It stays null when the fragment has no
     * arguments, and in the dynamic-link flow it stays null until the delivery check succeeds.
     */
    private BusinessEntry businessEntry;
    Handler handler;
    private TextView rName, min_bill_text;
    ImageView passerby_logo, vendor_logo, notificationimg, direction, profile_img, offer_logo, offer_traingle, information_triangle, deliveryin_traingle, moreinfo_logo;
    private InputMethodManager imm;
    private AlertClass alertClass;
    /**
     * Tab models indexed by pager position. After getMenuList fills the list, index 0 is the
     * synthetic Search tab and the categories follow. The adapter reads titles and ids from here.
     */
    private ArrayList<GroceryTab> groceryTabs;
    TextView shop_dist, more_info, deliveryin, offers, info_info_txt, triangle_info_txt;
    Group group4;
    Button track_order_btn, old_profile_track_order;
    LinearLayout triangle_info_lay, info_text_layout;
    ImageView cart_img;
    /**
     * token is read from prefs in onCreateView. Every request sends it in the Authorization header
     * as "JWT " followed by the token. It is an empty string when no token is stored.
     */
    private String token, internet, foodieId;
    private AssetManager am;
    /**
     * Dialog and header texts set by get_business_image. Until that response arrives they are
     * null, and the delivery and more-info dialogs then show empty text.
     */
    private String moreinformation, deliveryinformation, deliveryintxt, textofferinfo;
    /**
     * HTTP status of the latest delivery-check response. parseNetworkResponse writes it and the
     * success listener reads it.
     */
    private int addressDeliverySuccess;
    private FirebaseAnalytics mFirebaseAnalytics;
private AppEventsLogger logger;
private boolean is_vendor_on_newprofile;
    /**
     * Each info dialog replaces this with a freshly inflated binding, so only the latest dialog's
     * views are reachable through the field.
     */
    GroceryTabViewIconLayoutBinding binding1;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. This one
     * builds alertClass and the tab list, so both exist before onCreateView or any response uses
     * them.
     */
    public GroceryTabView_() {
        alertClass = new AlertClass();
        groceryTabs = new ArrayList<>();

    }


    /**
     * Dismisses the progress dialog if a request is still pending, so the dialog is not left on a
     * window whose fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Progress != null && Progress.isShowing()) Progress.dismiss();
    }

    /**
     * The same check runs when only the view is torn down. This happens when the fragment is
     * replaced but kept on the back stack, and in that case onDestroy does not run.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (Progress != null && Progress.isShowing()) Progress.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The order of setup matters. prefs, the token and the progress dialog are all ready before
     * the arguments branch, because getMenuList shows Progress at once and each request reads
     * token when it is sent.
     */
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
       // The view is inflated without attaching it to container; the fragment framework attaches
       // it later.
       View rootview=inflater.inflate(R.layout.grocery_tab_view_new,container,false);
        db = new DatabaseHelper(getActivity());
        // Work that needs the activity: the host is cast to HomeGrocery so its title can be set
        // and its toolbar and order tab hidden. The asset manager is also taken here.
        if(getActivity() != null) {
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            imm = (InputMethodManager) getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            logger = AppEventsLogger.newLogger(getActivity());
            HomeGrocery activity = (HomeGrocery) getActivity();
            activity.selectedLocality.setText("Prepare Order");
            activity.selectedLocality.setGravity(Gravity.CENTER);
            activity.hide_toolbar();
            activity.hideOrderTab();
            am = getContext().getApplicationContext().getAssets();
        }
        foodieId =prefs.getString("foodieid", "");

        alertDialog = new AlertDialog.Builder(getActivity()).create();
        fm = getFragmentManager();
        handler = new Handler();


        rName = (TextView) rootview.findViewById(R.id.rest_name);
        min_bill_text= (TextView) rootview.findViewById(R.id.min_bill);
        tabLayout = (TabLayout) rootview.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootview.findViewById(R.id.viewpager);
        // Keeps one page on each side of the current tab alive, so the neighbouring category lists
        // are built before the user swipes to them.
        viewPager.setOffscreenPageLimit(1);
        sliderView = (SliderView) rootview.findViewById(R.id.sliderView);
        notificationimg = (ImageView) rootview.findViewById(R.id.notification_img);
        cart_img = (ImageView) rootview.findViewById(R.id.cart_img);
        track_order_btn = (Button) rootview.findViewById(R.id.track_order);
        profile_img = (ImageView) rootview.findViewById(R.id.profile_img);
        deliveryin = (TextView) rootview.findViewById(R.id.delivery_in);
        shop_dist = (TextView) rootview.findViewById(R.id.km_dist);
        more_info = (TextView) rootview.findViewById(R.id.more_info);
        deliveryin_traingle = (ImageView) rootview.findViewById(R.id.delivery_triangle);
        direction = (ImageView) rootview.findViewById(R.id.direction);
        offer_traingle = (ImageView) rootview.findViewById(R.id.offer_triangle);
        information_triangle = (ImageView) rootview.findViewById(R.id.info_triangle);
        triangle_info_lay = (LinearLayout) rootview.findViewById(R.id.info_text_lay);
        info_text_layout = (LinearLayout) rootview.findViewById(R.id.info_text_layout);
        info_info_txt = (TextView) rootview.findViewById(R.id.information_text);
        triangle_info_txt = (TextView) rootview.findViewById(R.id.info_text);
        offers=(TextView) rootview.findViewById(R.id.offer_txt);
        passerby_logo=(ImageView) rootview.findViewById(R.id.passerby_img);
        offer_logo=(ImageView) rootview.findViewById(R.id.imageView42);
        moreinfo_logo=(ImageView) rootview.findViewById(R.id.imageView43);
        vendor_logo=(ImageView) rootview.findViewById(R.id.vendor_logo);

        old_profile_track_order=(Button) rootview.findViewById(R.id.old_protrack_order);
        // The dialog cannot be cancelled, so neither back nor a tap outside closes it while the
        // categories load.
        Progress = new ProgressDialog(getActivity());
        Progress.setTitle("Please wait");
        Progress.setMessage("Getting Items...");
        Progress.setCancelable(false);
        Progress.setCanceledOnTouchOutside(false);

        group4=(Group) rootview.findViewById(R.id.group4);


        // The token is read before the arguments branch. Requests built there, including
        // checkIsDeliverable, need it for their headers.
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");
        fm = getFragmentManager();
        internet = NetworkStatus.checkConnection(getActivity());
// Analytics run only when payu_isdebug is false. The same event name is sent to Firebase Analytics
// and to the app events logger.
if(!AppConstants.payu_isdebug) {
    Bundle bundle = new Bundle();
    bundle.putString("grocery_items_list", "grocery_itemsList_view");
    mFirebaseAnalytics.logEvent("grocery_itemsList_view", bundle);
    logger.logEvent("grocery_itemsList_view");
}

		// Without arguments nothing is loaded: no shop, no tabs and no header data, and
		// businessEntry stays null.
		if(getArguments()!=null) {
            shopId = getArguments().getString("shopId");
            address_id=getArguments().getString("addressId");
            // isDynamic chooses the path. When it is true, shop and address come from the delivery
            // check. When it is false, they were passed in and the shop is expected in the local
            // database under that address.
            boolean isfromdynamiclink=getArguments().getBoolean("isDynamic");
            if(isfromdynamiclink){
                checkIsDeliverable(shopId,foodieId);
            }else{
               shopId = getArguments().getString("shopId");
               shopName = getArguments().getString("shopName");
                // The chosen shop id, shop name and address id are written to prefs under shopId,
                // shopName and addressId.
                edit = prefs.edit();
                edit.putString("shopId", shopId);
                edit.putString("shopName", shopName);
                edit.putString("addressId",address_id);
                edit.apply();
                // The shop is looked up by shop id and address id in the local database. The
                // header's name, minimum bill and distance all come from this entry.
                businessEntry=db.getBusiness_detial_wrtAddress(shopId,address_id);
                rName.setText(businessEntry.getbName());
                min_bill_text.setText("â‚¹ " + String.valueOf(businessEntry.getbMinBill()));
                shop_dist.setText(businessEntry.getShop_distance()+" km");
                // Both requests build their URLs from shopId, which was set just above. The tab
                // list and the header load in parallel.
                getMenuList();
                get_business_image();

            }
		}

        // Opening notifications sets the stored notification_count to 0 and puts
        // GroceryNotifications on the back stack, so back returns to this screen.
        notificationimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit = prefs.edit();
                edit.putInt("notification_count", 0);
                edit.apply();
                ft = fm.beginTransaction();
                ft.replace(R.id.groceryFrame, new GroceryNotifications());
                ft.addToBackStack("GroceryTabView");
                ft.commit();

            }
        });


        // The cart and track-order taps replace this screen without a back-stack entry, unlike the
        // notifications tap.
        cart_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ft = fm.beginTransaction();
                ft.replace(R.id.groceryFrame, new CartBusinessList());
                ft.commit();
            }
        });

        profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeGrocery activity = (HomeGrocery) getActivity();
                activity.open_navigation_drawer();
            }
        });

        track_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ft = fm.beginTransaction();
                ft.replace(R.id.groceryFrame, new MyGroceryOrders());
                ft.commit();
            }
        });


       // The header controls work in pairs. Delivery logo and label, distance and direction icon,
       // more-info text and icon, and offer text and icon each open the same dialog or maps view.
       passerby_logo.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               show_delivery_info("Delivery Info", deliveryinformation);
           }
       });

       deliveryin.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               show_delivery_info("Delivery Info", deliveryinformation);
           }
       });
         shop_dist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_maps();
            }
        });

        direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_maps();
            }
        });
        more_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_moreinfo_dialog("More Info", moreinformation);

            }
        });

        moreinfo_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_moreinfo_dialog("More Info", moreinformation);

            }
        });

        offers .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_offer_dialog("Offers",textofferinfo);
            }
        });

        offer_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_offer_dialog("Offers",textofferinfo);
            }
        });
        return rootview;
    }

    /**
     * Opens a maps view for the shop. When businessEntry is null both coordinates stay 0 and the
     * plain coordinate URL below is used.
     */
    private void open_maps(){
        float shoplat=0,shoplong=0;
        if(businessEntry!=null){
            // Coordinates are kept as strings on the entry and parsed to float here.
            shoplat= Float.parseFloat(businessEntry.getShop_latitude());
            shoplong=Float.parseFloat(businessEntry.getShop_longitude());
        }

        // A non-empty place id selects the search URL, which carries both the coordinates and the
        // place id. For example, 12.9716 and 77.5946 with place id P give
        // query=12.9716,77.5946&query_place_id=P.
        if(businessEntry!=null && businessEntry.getShop_place_id()!=null && !businessEntry.getShop_place_id().equals("")) {
            if (!businessEntry.getShop_place_id().equals("")) {
                String uriString = "https://www.google.com/maps/search/?api=1&query=" + shoplat + "," + shoplong + "&query_place_id=" + businessEntry.getShop_place_id();
                Uri uri = Uri.parse(uriString);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The intent starts only if an installed app can handle it; otherwise the tap does
                // nothing.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }else{
            // Locale.ENGLISH keeps the dot as the decimal separator whatever the device locale. %f
            // prints six decimals, so 12.9716 becomes 12.971600.
            String uriString2 = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", shoplat, shoplong);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString2));
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }
    /**
     * Asks the server whether this shop delivers to the user, with the user and business ids in
     * the query string. If it does, the local address and business records are rebuilt from the
     * response before the tabs and header load.
     */
    private void checkIsDeliverable(String businessId, String userId) {
        String GROCERY_DELIVERY_CHECK = ApiUrls.GROCERY_DELIVERY_CHECK + "?user_id=" + userId + "&business=" + businessId;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.GET,
                GROCERY_DELIVERY_CHECK, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The status comes from parseNetworkResponse, which runs before this
                        // listener. Only an exact 200 is processed, so any other success code
                        // leaves the screen without tabs or header.
                        if (addressDeliverySuccess== HttpURLConnection.HTTP_OK) {
                            // A missing or mistyped field throws JSONException. The exception is
                            // only logged, and every step after the failing field is skipped.
                            try {
                            boolean is_deliverable=     response.getBoolean("is_deliverable");
                            if(is_deliverable){
                                // Marks the session as a dynamic-link flow. The shop id, shop name
                                // and address id are copied into Constants at the end of this
                                // branch.
                                Constants.IS_DYNAMIC_LINK_FLOW=true;
                                ArrayList<BusinessEntry >entries=new ArrayList<>();
                                // The address table is emptied and then given the returned
                                // address, with is_discoverable set to true before it is stored.
                                db.emptyAddressTable();
                                JSONObject business_info=response.getJSONObject("business_info");
                                JSONObject address=response.getJSONObject("address");
                                // The response's address id replaces the one from the arguments.
                                // This new id is used to store the business and is passed to the
                                // tab pages.
                                address_id=address.getString("id");
                                address.put("is_discoverable",true);
                                db.addMapsAddress(address);
                                BusinessEntry businessEntry = new BusinessEntry();
                                String name = business_info.getString("shop_name");
                                String address2 = business_info.getString("address");
                                String id = business_info.getString("shop_id");
                                String description = business_info.getString("shop_description");
                                String phone = business_info.getString("shop_phone_no");
                                String local = business_info.getString("shop_locality");
                                double minbill = business_info.getDouble("shop_minimum_bill");
                                double maxbill = business_info.getDouble("shop_maximum_bill");
                                String temp = "";
                                businessEntry.setbLocality(business_info.getString("shop_locality"));
                                businessEntry.setNearby_landmark(business_info.getString("landmark"));
                                businessEntry.setShop_latitude(business_info.getString("shop_latitude"));
                                businessEntry.setShop_longitude(business_info.getString("shop_longitude"));
                                businessEntry.setShop_place_id(business_info.getString("shop_place_id"));
                                businessEntry.setRating_stars(business_info.getString("shop_rating"));
                                businessEntry.setTot_userrating(business_info.getString("shop_rated_by_users"));
                                businessEntry.setShop_distance(business_info.getString("shop_distance"));
                                businessEntry.setbMinBill(minbill);
                                businessEntry.setbMaxBill(maxbill);
                                businessEntry.setbNotice(temp);
                                businessEntry.setbCurrentOfferId(temp);
                                businessEntry.setbId(id);
                                businessEntry.setbName(name);
                                businessEntry.setbAddress(address2);
                                businessEntry.setbDescription(description);
                                businessEntry.setbPhone(phone);
                               businessEntry.setHome_del_status("true");
                                businessEntry.setService_status(business_info.getString("shop_is_serviciable"));
                                // When the notice is the literal text "null", an empty notice is
                                // stored instead.
                                if(business_info.getString("shop_is_serviciable_notice").equals("null")){
                                    businessEntry.setService_status_notice("");
                                }else{
                                    businessEntry.setService_status_notice(business_info.getString("shop_is_serviciable_notice"));
                                }
                                businessEntry.setBusiness_onboard_status(business_info.getString("shop_onboard_status"));
                                businessEntry.setIs_inserving_locality(business_info.getString("serving_locality"));
                                businessEntry.setPromotion_value(business_info.getInt("promoted"));
                                boolean cash_payment=business_info.getBoolean("cash_payment");
                                boolean online_payment=business_info.getBoolean("online_payment");
                                // Maps the two payment flags to one code. Online and cash together
                                // give 3, online alone gives 2, and cash alone or neither gives 1.
                                int store_pay_flow=1;
                                if( online_payment&&cash_payment) store_pay_flow=3;
                                else if(online_payment) store_pay_flow=2;
                                else if(cash_payment) store_pay_flow=1;
                                businessEntry.setPay_method_support(store_pay_flow);
                                // The subscription flag is stored as 1 when true and 0 otherwise.
                                if(business_info.getBoolean("is_subscription")){
                                    businessEntry.setIs_subscription_support(1);
                                }
                                else {
                                    businessEntry.setIs_subscription_support(0);
                                }
                                businessEntry.setIs_item_image_available(business_info.getString("item_images_available"));
                                entries.add(businessEntry);

                                // shopId is saved from the arguments, while the shop name is saved
                                // from the response.
                                edit = prefs.edit();
                                edit.putString("shopId", shopId);
                                edit.putString("shopName", name);
                                edit.apply();
                                // The fragment's own entry carries only coordinates, phone and
                                // distance from the response. open_maps reads the coordinates from
                                // it, and the info dialogs read the distance.
                                GroceryTabView_.this.businessEntry=new BusinessEntry();
                                GroceryTabView_.this.businessEntry.setShop_latitude(businessEntry.getShop_latitude());
                                GroceryTabView_.this.businessEntry.setShop_longitude(businessEntry.getShop_longitude());
                                GroceryTabView_.this.businessEntry.setbPhone(businessEntry.getbPhone());
                                GroceryTabView_.this.businessEntry.setShop_distance(businessEntry.getShop_distance());
                                // The header uses the freshly parsed distance, name and minimum
                                // bill, not the local database.
                                shop_dist.setText(businessEntry.getShop_distance()+" km");
                                rName.setText(name);
                                min_bill_text.setText("â‚¹ " + String.valueOf(minbill));

                                // The one-entry list is stored for the GROCERY source under the
                                // new address id, along with the server's time_stamp for that
                                // source and address.
                                db.addBusinessList(entries, "GROCERY", address_id);
                                db.fill_updatedtime("GROCERY",address_id, business_info.getString("time_stamp"));

                                // Tabs and header load only after the records are stored. Both
                                // requests use shopId, and the dialogs need the fragment's
                                // businessEntry set just above.
                                getMenuList();
                                get_business_image();
                                if(Constants.IS_DYNAMIC_LINK_FLOW){
                                    Constants.DYNAMIC_LINK_BUSINESS_ID=id;
                                    Constants.DYNAMIC_LINK_BUSINESS_NAME=name;
                                    Constants.DYNAMIC_LINK_ADDRESS_ID=address_id;
                                }

                            }else{
                                // When the shop does not deliver, the shop name is saved and an
                                // alert that cannot be cancelled is shown. Ok finishes the host
                                // activity. Add opens AddressMap with mapsource GROCERY on the
                                // back stack.
                                JSONObject business_info=response.getJSONObject("business_info");
                                BusinessEntry businessEntry = new BusinessEntry();
                                String name = business_info.getString("shop_name");
                                String id = business_info.getString("shop_id");
                                String local = business_info.getString("shop_locality");
                                String address2 = business_info.getString("address");
                                String description = business_info.getString("shop_description");
                                String phone = business_info.getString("shop_phone_no");
                                double minbill = business_info.getDouble("shop_minimum_bill");
                                double maxbill = business_info.getDouble("shop_maximum_bill");
                                String temp = "";
                                businessEntry.setbLocality(business_info.getString("shop_locality"));
                                businessEntry.setNearby_landmark(business_info.getString("landmark"));
                                businessEntry.setRating_stars(business_info.getString("shop_rating"));
                                businessEntry.setRating_stars(business_info.getString("shop_rating"));
                                businessEntry.setTot_userrating(business_info.getString("shop_rated_by_users"));
                                businessEntry.setbMinBill(minbill);
                                businessEntry.setbMaxBill(maxbill);
                                businessEntry.setbNotice(temp);
                                businessEntry.setbCurrentOfferId(temp);
                                businessEntry.setbId(id);
                                businessEntry.setbName(name);
                                businessEntry.setbAddress(address2);
                                businessEntry.setbDescription(description);
                                businessEntry.setbPhone(phone);
                                edit = prefs.edit();
                                edit.putString("shopId", shopId);
                                edit.putString("shopName", name);
                                edit.apply();
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                alertDialog.setTitle("Alert");
                                alertDialog.setMessage("We are sorry, we do not serve at your current addresses.");
                                alertDialog.setCancelable(false);
                                alertDialog.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                if (getActivity() != null) {
                                                    GroceryTabView_.this.alertDialog.dismiss();
                                                    getActivity().finish();
                                                }
                                            }
                                        });
                                alertDialog.setNeutralButton("Add",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                Bundle bundle = new Bundle();
                                                AddressMap addressmap = new AddressMap();
                                                bundle.putString("mapsource", "GROCERY");
                                                addressmap.setArguments(bundle);
                                                ft = fm.beginTransaction();
                                                ft.replace(R.id.groceryFrame, addressmap);
                                                ft.addToBackStack("GroceryTabView");
                                                ft.commit();
                                            }
                                        });
                                alertDialog.show();
                            }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors that carry an HTTP response are sorted by status code. Errors without a
                // response go to apiResponseError, which handles them by error type.
                if (error != null && error.networkResponse != null) {
                    // A 400 opens an alert that cannot be cancelled. Ok opens AddressMap with
                    // mapsource GROCERY on the back stack, and Cancel finishes the host activity.
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("It seems that we don't have any delivery address with us. Please add.");
                        alertDialog.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if (getActivity() != null) {
                                            GroceryTabView_.this.alertDialog.dismiss();
                                            Bundle bundle = new Bundle();
                                            AddressMap addressmap = new AddressMap();
                                            bundle.putString("mapsource", "GROCERY");
                                            addressmap.setArguments(bundle);
                                            ft = fm.beginTransaction();
                                            ft.replace(R.id.groceryFrame, addressmap);
                                            ft.addToBackStack("GroceryTabView");
                                            ft.commit();
                                        }
                                    }
                                });

                        alertDialog.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }
                                });
                        alertDialog.show();
                    }
                    else if (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {

                        // A 401 here empties the offer table and removes a shorter set of session
                        // keys than apiResponseError does. It then shows a toast, finishes the
                        // host and opens LoginActivity with a fade.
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
                            Toast t = Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT);
                            t.show();
                            getActivity().finish();
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            startActivity(i);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                    else {
                        // Any other status, such as 404 or 500, is handled by error type in
                        // apiResponseError.
                        apiResponseError(error);
                    }

                }
                else if (error != null) {
                    apiResponseError(error);
                }
            }
        }) {
            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Volley calls this on its worker thread before delivering the parsed body. The
                // status saved here is what the success listener checks.
                addressDeliverySuccess = response.statusCode;
                return super.parseNetworkResponse(response);
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same header as every other request in this class: "JWT " followed by the token
                // stored in prefs.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Shows the delivery text in a full-width dialog with a transparent background, built from a
     * new binding each time. Its own delivery logo and label are made non-clickable. The offer,
     * distance, direction and more-info views each close this dialog and open their target.
     */
    private void show_delivery_info(@NonNull String title, @NonNull String info){
        final Dialog dialog = new Dialog(getActivity());
        binding1 = GroceryTabViewIconLayoutBinding
                .inflate(LayoutInflater.from(getActivity()));
        dialog.setContentView(binding1.getRoot());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding1.deliveryIn.setClickable(false);
        binding1.passerbyImg.setClickable(false);
        // The distance comes from businessEntry, so this dialog should only open once that entry
        // has been set.
        binding1.kmDist.setText(businessEntry.getShop_distance()+" km");
        binding1.iconName.setText(title);
        // The text is rendered as HTML, and a null text, which is the case before
        // get_business_image returns, becomes an empty string.
        binding1.iconInfo.setText(Html.fromHtml(info == null ? "" : info));
        // Lets long text scroll inside the info TextView.
        binding1.iconInfo.setMovementMethod(new ScrollingMovementMethod());
        dialog.show();
        // Listeners are attached after show(). Each one closes this dialog before opening the
        // next, so the info dialogs replace one another.
        binding1.offerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_offer_dialog("Offers", textofferinfo);
            }
        });

        binding1.imageView42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_offer_dialog("Offers", textofferinfo);
            }
        });

        binding1.kmDist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                open_maps();
            }
        });

        binding1.direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                open_maps();
            }
        });

        binding1.moreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_moreinfo_dialog("More Info", moreinformation);

            }
        });

        binding1.imageView43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_moreinfo_dialog("More Info", moreinformation);

            }
        });
    }

    /**
     * Uses the same layout as the delivery dialog, but here the more-info text and icon are
     * disabled. The delivery logo and label reopen the delivery dialog.
     */
    private void show_moreinfo_dialog(@NonNull String title, @NonNull String info){
        final Dialog dialog = new Dialog(getActivity());
        binding1 = GroceryTabViewIconLayoutBinding
                .inflate(LayoutInflater.from(getActivity()));
        dialog.setContentView(binding1.getRoot());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding1.moreInfo.setClickable(false);
        binding1.imageView43.setClickable(false);
        binding1.kmDist.setText(businessEntry.getShop_distance()+" km");
        binding1.iconName.setText(title);
        binding1.iconInfo.setText(Html.fromHtml(info == null ? "" : info));
        binding1.iconInfo.setMovementMethod(new ScrollingMovementMethod());
        dialog.show();
        binding1.offerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_offer_dialog("Offers", textofferinfo);
            }
        });

        binding1.imageView42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_offer_dialog("Offers", textofferinfo);
            }
        });

        binding1.kmDist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                open_maps();
            }
        });

        binding1.direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                open_maps();
            }
        });

        binding1.passerbyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_delivery_info("Delivery Info", deliveryinformation);
            }
        });

        binding1.deliveryIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_delivery_info("Delivery Info", deliveryinformation);
            }
        });
    }
    /**
     * The heading is fixed to Offers, and the offer text is set as plain text rather than parsed
     * as HTML. The offer views get no listener here. More info, distance, direction and the
     * delivery views lead to their targets.
     */
    private void show_offer_dialog(@NonNull String title, @NonNull String offertext){
        final Dialog dialog = new Dialog(getActivity());
        binding1 = GroceryTabViewIconLayoutBinding
                .inflate(LayoutInflater.from(getActivity()));
        dialog.setContentView(binding1.getRoot());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding1.moreInfo.setClickable(true);
        binding1.imageView43.setClickable(true);
        binding1.kmDist.setText(businessEntry.getShop_distance()+" km");
        binding1.iconInfo.setText(offertext);
        binding1.iconName.setText("Offers");
        binding1.iconInfo.setMovementMethod(new ScrollingMovementMethod());
        dialog.show();

        binding1.moreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                show_moreinfo_dialog("More Info", moreinformation);

            }
        });
        binding1.imageView43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_moreinfo_dialog("More Info", moreinformation);

            }
        });

        binding1.kmDist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                open_maps();

            }
        });
        binding1.direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                open_maps();

            }
        });
        binding1.passerbyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_delivery_info("Delivery Info", deliveryinformation);

            }
        });

        binding1.deliveryIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_delivery_info("Delivery Info", deliveryinformation);

            }
        });


    }
	/**
	 * Loads the shop's categories while Progress is shown. It then rebuilds groceryTabs with the
	 * Search tab first, followed by one tab per category in response order, and hands the list to
	 * settAdapter.
	 */
	private void getMenuList() {
        Progress.show();
        String route = ApiUrls.GROCERY_CATEGORIES + shopId;
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(Method.GET, route, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A null body shows a generic error alert. Progress is not dismissed on
                        // this path.
                        if (response != null) {
                            if (response.length() > 0) {
                                Progress.dismiss();
                                // On a reload, the old tabs and the pager's page listeners are
                                // cleared first, so tabs are not duplicated and stale listeners do
                                // not fire.
                                if (!groceryTabs.isEmpty()) {
                                    groceryTabs.clear();
                                    viewPager.clearOnPageChangeListeners();
                                }

                                GroceryTab groceryTab = new GroceryTab();
                                groceryTab = new GroceryTab();
                                // The Search tab is identified by id __1 together with the name
                                // Search; the adapter checks both.
                                groceryTab.setCatId("__1");
                                groceryTab.setCatName("Search");
                                groceryTabs.add(groceryTab);
                                // For example, a response with Fruits and Dairy gives three tabs:
                                // Search, Fruits, Dairy. An entry that fails to parse is skipped,
                                // and the remaining categories still appear.
                                for (int i = 0; i < response.length(); i++) {
                                    groceryTab = new GroceryTab();
                                    try {
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        String catId = jsonObject.getString("category_id");
                                        String catName = jsonObject.getString("category_name");
                                        groceryTab.setCatId(catId);
                                        groceryTab.setCatName(catName);
                                        groceryTabs.add(groceryTab);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                settAdapter();
                            }
                            else {
                                // An empty category list shows a notice that cannot be cancelled.
                                // Its Ok replaces this screen with Grocerieslist.
                                Progress.dismiss();
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Stay Tuned: We are working to update the grocery list");
                                alertDialog.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                if (getActivity() != null) {
                                                    GroceryTabView_.this.alertDialog.dismiss();
                                                    ft = fm.beginTransaction();
                                                    ft.replace(R.id.groceryFrame, new Grocerieslist());
                                                    ft.commit();

                                                }

                                            }
                                        });

                                alertDialog.show();

                            }

                        } else {
                            alertClass.something_wrong(getActivity());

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
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
	}
	/**
	 * Runs only while attached, because the adapter needs this fragment's child fragment manager.
	 */
	private void settAdapter(){
        // A new adapter is built for each list, sized from groceryTabs at this moment. Setting
        // item 1 opens the pager on the first real category instead of Search, and tab 0 gets the
        // search icon in place of its text title.
        if(getActivity() != null) {
            adapter = new GroceryItemsAdapter(getChildFragmentManager(), groceryTabs.size());

            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(1);
            tabLayout.getTabAt(0).setIcon(R.drawable.search_icon);
             // getItemPosition returns POSITION_NONE, so this call makes the pager rebuild every
             // page.
             adapter.notifyDataSetChanged();
        }
    }


    /**
     * Pager adapter backed by groceryTabs. Its page count is fixed when it is built, so a changed
     * list needs a new adapter, which is what settAdapter creates.
     */
    public class GroceryItemsAdapter extends FragmentStatePagerAdapter {
        private final int noOfItems;

        public GroceryItemsAdapter(FragmentManager fm, int noOfItems) {
            super(fm);
            this.noOfItems = noOfItems;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is created by GroceryItemByCategory.newState with its position, title,
            // category id, shop id and address id. Building any page also dismisses Progress.
            String tabTitle = groceryTabs.get(position).getCatName();
            String tabId = groceryTabs.get(position).getCatId();
            Progress.dismiss();

            // Only when both the name Search and the id __1 match is the first boolean true. A
            // real category named Search becomes an ordinary tab.
            if (tabTitle.equals("Search") && tabId.equals("__1")) {
               return  GroceryItemByCategory.newState(position,tabTitle, tabId, shopId,true,false,address_id);

            } else {
                return  GroceryItemByCategory.newState(position,tabTitle, tabId, shopId,false,false,address_id);

            }
        }

        @Override
        public int getCount() {
            return noOfItems;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is lowercased and then capitalised by camelCase. For example, FRESH FRUITS
            // becomes Fresh fruits.
            return camelCase(groceryTabs.get(position).getCatName().toLowerCase());
        }

        public int getNoOfItems() {
            return noOfItems;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and recreate its pages on every
            // notifyDataSetChanged instead of keeping the existing ones.
            return POSITION_NONE;
        }
    }

    /**
     * Fetches the shop's images, logo and info texts for the header and dialogs. When the response
     * is an empty object, nothing is updated and Progress stays as it was.
     */
    private void get_business_image() {
        String ROUTE = ApiUrls.BUSINEES_IMAGES + "?rest_id=" + shopId;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, ROUTE, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            if (response.length() > 0) {
                                Progress.dismiss();
                                try {

                                    JSONArray jsonimages = response.getJSONArray("images");
                                    is_vendor_on_newprofile=response.getBoolean("is_vendor_profile");
                                    String logo = response.getString("business_logo");
                                    // These strings feed the offer, delivery and more-info
                                    // dialogs. A missing key throws, and the rest of this handler
                                    // is skipped.
                                    textofferinfo = response.getString("textofferinfo");
                                     deliveryinformation = response.getString("deliveryinformation");
                                    moreinformation = response.getString("moreinformation");
                                    deliveryintxt = response.getString("delivery_hour");
                                    // An empty delivery_hour is shown as a default sentence
                                    // instead.
                                    if(deliveryintxt.equals("")){
                                        deliveryintxt="we deliver as earlier";
                                        deliveryin.setText(deliveryintxt);
                                    }
                                    else {
                                        deliveryin.setText(deliveryintxt);
                                    }
                                    // Vendor profiles show the slider and logo and check for
                                    // current orders. Other shops reveal group4 and hide the
                                    // slider.
                                    if(response.getBoolean("is_vendor_profile")) {
                                        sliderView.setVisibility(View.VISIBLE);
                                        // The literal text "null" means there is no logo, so the
                                        // logo view is removed from the layout.
                                        if(logo.equals("null")){
                                            vendor_logo.setVisibility(View.GONE);
                                        }else {
                                            if(getActivity() != null) {
                                                // The logo loads with override(0, 0) and fitCenter,
                                                // shows a placeholder while loading and a fallback
                                                // image on failure. Glide is skipped when the
                                                // fragment is detached.
                                                Glide.with(getActivity())
                                                        .applyDefaultRequestOptions(new RequestOptions().override(0, 0).fitCenter()
                                                                .placeholder(R.drawable.placeholder)
                                                                .error(R.drawable.no_image_old))
                                                        .load(logo)
                                                        .into(vendor_logo);
                                                // Outline clipping exists only from API 21, so on
                                                // older devices the logo is shown unclipped.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    vendor_logo.setClipToOutline(true);
                                            }
                                            }
                                        }
                                        // The order-status check runs only for vendor profiles, so
                                        // on other shops the track-order button keeps its layout
                                        // default.
                                        getCurrent_order_status();

                                            // Each array entry becomes one slide. An entry that
                                            // cannot be read still adds a slide, but that slide
                                            // has no URL.
                                            if (jsonimages != null && jsonimages.length() > 0) {
                                                ArrayList<ImageSliderItem> list = new ArrayList<>();

                                                for (int i = 0; i < jsonimages.length(); i++) {
                                                    ImageSliderItem sliderItem = new ImageSliderItem();
                                                    try {
                                                        sliderItem.setImageUrl(jsonimages.getString(i));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    list.add(sliderItem);
                                                }
                                                if(getActivity() != null) {
                                                    // The slider cycles back and forth with the worm
                                                    // indicator, changes slide every 10 seconds and
                                                    // starts cycling at once.
                                                    sliderImageAdapter = new SliderImageAdapter(getActivity(), list, R.layout.image_slider_item, false);
                                                    sliderView.setSliderAdapter(sliderImageAdapter);
                                                    sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
                                                    sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                                                    sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
                                                    sliderView.setScrollTimeInSec(10);
                                                    sliderView.setAutoCycle(true);
                                                    sliderView.startAutoCycle();
                                                }

                                            }



                                    }
                                    else{
                                        // The non-vendor layout shows group4 in place of the
                                        // slider and closes Progress.
                                        group4.setVisibility(View.VISIBLE);
                                        sliderView.setVisibility(View.GONE);
                                        Progress.dismiss();

                                    }





                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }

                        } else {
                            alertClass.something_wrong(getActivity());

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
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Requests the first page of this shop's grocery orders. The track-order button is shown only
     * when that page's data array has at least one entry, and hidden otherwise.
     */
    private void getCurrent_order_status() {
        String CURRENT_ORDER_STATUS = ApiUrls.GROCERY_ORDERS + "/?page=1&business=" +  shopId;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, CURRENT_ORDER_STATUS, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {

                            try {
                                JSONArray dataarray = response.getJSONArray("data");
                                if(dataarray.length()>0){
                                    track_order_btn.setVisibility(View.VISIBLE);
                                }else{
                                    track_order_btn.setVisibility(View.GONE);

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
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }

        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    private void apiResponseError(@NonNull final VolleyError error) {
        // A 401 response is checked before the error type. Any other error, with or without a
        // network response, is handled by the type branches below.
        if (error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // Removes the login, location and filter preferences in one editor and applies
                // them once. It then finishes the host, shows a toast and opens LoginActivity with
                // a fade.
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
                    getActivity().finish();
                    Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                }

        }else if ( error instanceof NoConnectionError) {
            if(getActivity() != null) {
                Progress.dismiss();
                alertClass.noConnection(getActivity());
            }
        } else if (error instanceof TimeoutError) {
            // Each type branch runs only while the fragment is attached, since the alerts need the
            // activity, and dismisses Progress first. An error that matches no branch, such as a
            // parse error, gets no handling here.
            if(getActivity() != null) {
                Progress.dismiss();
                alertClass.serverTimeOut(getActivity());
            }
        } else if (error instanceof ServerError) {
            if(getActivity() != null) {
                Progress.dismiss();
                alertClass.serverError(getActivity());
            }
        }else if (error instanceof NetworkError) {
            if(getActivity() != null) {
                Progress.dismiss();
                alertClass.networkError(getActivity());
            }
        }
    }
    /**
     * Uppercases the first character and lowercases the rest; a null or empty input gives an empty
     * string. For example, gROCERY items becomes Grocery items.
     */
    public static String camelCase(String str) {

        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            return Character.toUpperCase(str.charAt(0)) + str.substring(1).toLowerCase();
        }
    }

}
