/*
 * Shows one store's grocery catalogue as swipeable category tabs, under a header with the store
 * name, minimum bill, distance, delivery hours, info dialogs, order tracking and a map link.
 * onCreateView reads the fragment arguments. A dynamic launch first asks the server whether the
 * store delivers to the user, while any other launch loads the store from the local database; both
 * paths then call getMenuList and get_business_image. getMenuList fills groceryTabs with a Search
 * pseudo-tab plus one tab per category and hands the list to GroceryItemsAdapter, which builds one
 * GroceryItemByCategory page per tab. get_business_image fills the texts and flags that the three
 * info dialogs and getCurrent_order_status read later. Each request sends the saved token in a JWT
 * Authorization header.
 */
package biz.obsalio.passerby.grocery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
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
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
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
import utils.AppConstants;
import utils.NetworkStatus;

public class GroceryTabView extends Fragment {

    /**
     * Header icons. The first three open the delivery, offers and more-info dialogs, and
     * vendor_logo receives the store logo when the vendor uses the new profile header.
     */
    ImageView passerby_logo, offer_logo, moreinfo_logo, vendor_logo;

    View v;

    /**
     * Local database. A normal launch reads the store entry from it; the dynamic path replaces the
     * saved address and caches the fetched business in it.
     */
    private DatabaseHelper db;
    /**
     * The "myPrefs" store supplies token and foodieid. It receives shopId, shopName, addressId,
     * the item layout id and the notification count.
     */
    private SharedPreferences prefs;
    private FragmentTransaction ft;
    private FragmentManager fm;
    private String shopId;
    private String shopName;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab model shared with GroceryItemsAdapter by position. After getMenuList runs, index 0 is
     * the Search pseudo-tab with id "__1" and the server categories follow in response order. The
     * adapter's count is fixed when it is built, so getMenuList and settAdapter always rebuild the
     * list and the adapter together.
     */
    private ArrayList<GroceryTab> groceryTabs = new ArrayList<>();
    private String address_id;
    /**
     * Store details read by the distance labels and open_maps. On the dynamic path this field gets
     * a reduced copy holding only coordinates, phone and distance.
     */
    private BusinessEntry businessEntry;
    private InputMethodManager imm;

    Handler handler;

    private GroceryItemsAdapter adapter;
    /**
     * Blocking dialog shown by getMenuList. It is dismissed by the first non-empty category or
     * image response, by the adapter when it builds a page, by the error handlers that show an
     * alert, and when the fragment or its view is destroyed.
     */
    private ProgressDialog Progress;
    private TextView rName;
    private TextView min_bill_text;
    private AssetManager am;

    private Typeface open_sans_bold, open_sans_semibild;

    private String token, internet;
    private AlertClass alertClass = new AlertClass();
    /**
     * Body texts for the delivery, more-info and offers dialogs, plus the delivery-hours label.
     * get_business_image fills all four, so a dialog opened before that response arrives shows an
     * empty body.
     */
    private String deliveryinformation = "";
    private String moreinformation = "";
    private String deliveryintxt = "";
    private String textofferinfo = "";
    private SharedPreferences.Editor edit;
    private String foodieId;
    private FirebaseAnalytics mFirebaseAnalytics;
    SliderView sliderView;
    ImageView cart_img;
    ImageView profile_img;
    ImageView notificationimg, direction;
    LinearLayout triangle_info_lay, info_text_layout;
    ImageView deliveryin_traingle, offer_traingle, information_triangle;
    TextView shop_dist, deliveryin, more_info;
    TextView triangle_info_txt;
    TextView info_info_txt, offers;
    Button track_order_btn, old_profile_track_order;

    /**
     * Holds the adapter for the image slider; it is rebuilt on each images response that carries
     * images.
     */
    private SliderImageAdapter sliderImageAdapter;
    Group old_header_grp;
    private AlertDialog alertDialog;
    /**
     * Set from the images response. When true, the slider header is used and
     * getCurrent_order_status leaves the old-header track button hidden; when false, the older
     * header group is shown.
     */
    private boolean is_vendor_on_newprofile;
    /**
     * HTTP status of the latest delivery-check response, written in parseNetworkResponse before
     * the success listener runs. The listener acts only when this equals 200, so other 2xx codes
     * produce no change.
     */
    private int addressDeliverySuccess;
    private AppEventsLogger logger;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.grocery_tab_view_new, container, false);

        db = new DatabaseHelper(getActivity());
        // The host activity must be HomeGrocery, or the casts below fail. Its toolbar is hidden,
        // and its locality label is reused as a centred "Prepare Order" title.
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            logger = AppEventsLogger.newLogger(getActivity());
            ((HomeGrocery) getActivity()).selectedLocality.setText("Prepare Order");
            ((HomeGrocery) getActivity()).selectedLocality.setGravity(Gravity.CENTER);
            ((HomeGrocery) getActivity()).hide_toolbar();

            ((HomeGrocery) getActivity()).hideOrderTab();
            am = getContext().getApplicationContext().getAssets();

        }
        foodieId = prefs.getString("foodieid", "");


        alertDialog = new AlertDialog.Builder(getActivity()).create();
        fm = getFragmentManager();
        handler = new Handler();

        rName = v.findViewById(R.id.rest_name);

        min_bill_text = v.findViewById(R.id.min_bill);

        tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        // Keeps one page on each side of the current tab alive. With the Search tab at 0 and tab 1
        // selected by settAdapter, pages 0, 1 and 2 are built.
        viewPager.setOffscreenPageLimit(1);
        sliderView = v.findViewById(R.id.sliderView);
        notificationimg = v.findViewById(R.id.notification_img);
        cart_img = v.findViewById(R.id.cart_img);
        track_order_btn = v.findViewById(R.id.track_order);
        profile_img = v.findViewById(R.id.profile_img);
        deliveryin = v.findViewById(R.id.delivery_in);
        direction = v.findViewById(R.id.direction);
        shop_dist = v.findViewById(R.id.km_dist);
        more_info = v.findViewById(R.id.more_info);

        deliveryin_traingle = v.findViewById(R.id.delivery_triangle);
        offer_traingle = v.findViewById(R.id.offer_triangle);
        information_triangle = v.findViewById(R.id.info_triangle);
        triangle_info_lay = v.findViewById(R.id.info_text_lay);
        info_text_layout = v.findViewById(R.id.info_text_layout);
        info_info_txt = v.findViewById(R.id.information_text);
        triangle_info_txt = v.findViewById(R.id.info_text);
        offers = v.findViewById(R.id.offer_txt);

        passerby_logo = v.findViewById(R.id.passerby_img);
        offer_logo = v.findViewById(R.id.imageView42);
        moreinfo_logo = v.findViewById(R.id.imageView43);
        old_header_grp = v.findViewById(R.id.group4);
        vendor_logo = v.findViewById(R.id.vendor_logo);
        old_profile_track_order = v.findViewById(R.id.old_protrack_order);

        /*Progress Dialog*/
        Progress = new ProgressDialog(getActivity());
        // The dialog cannot be cancelled with back or an outside touch, so the user waits until a
        // response or error handler dismisses it.
        Progress.setTitle("Please wait");
        Progress.setMessage("Getting Items...");
        Progress.setCancelable(false);
        Progress.setCanceledOnTouchOutside(false);

        // The token is read once here and every request header built later uses this value, so a
        // token saved after this point is not used by this view.
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");

        fm = getFragmentManager();
        internet = NetworkStatus.checkConnection(getActivity());

        // Analytics events go to Firebase and to the Facebook event logger only when the payment
        // debug flag is off.
        if (!AppConstants.payu_isdebug) {

            Bundle bundle = new Bundle();
            bundle.putString("grocery_items_list", "grocery_itemsList_view");

      /* Passing bundle events and parameters to firebase */
            mFirebaseAnalytics.logEvent("grocery_itemsList_view", bundle);

      /* Passing events and parameters to facebook */
            logger.logEvent("grocery_itemsList_view");
        }

        // Without arguments nothing is loaded and the tab strip stays empty.
        if (getArguments() != null) {

            shopId = getArguments().getString("shopId");
            address_id = getArguments().getString("addressId");

            // A dynamic launch carries only the shop and the user, so deliverability and the
            // address come from the server. On success, the address id from the arguments is
            // replaced by the server's address id.
            boolean is_dynamic = getArguments().getBoolean("isDynamic");
            if (is_dynamic) {

                checkIsDeliverable(shopId, foodieId);

            } else {

                shopId = getArguments().getString("shopId");
                shopName = getArguments().getString("shopName");
                edit = prefs.edit();
                edit.putString("shopId", shopId);
                edit.putString("shopName", shopName);
                edit.putString("addressId", address_id);
                edit.apply();
                // Reads the cached store for this shop and address; the three header labels below
                // require this entry to exist.
                businessEntry = db.getBusiness_detial_wrtAddress(shopId, address_id);
                rName.setText(businessEntry.getbName());
                // The minimum bill is a double, so a bill of 150 shows as the rupee_symbol string
                // followed by "150.0".
                min_bill_text.setText(getResources().getString(R.string.rupee_symbol) + String.valueOf(businessEntry.getbMinBill()));
                shop_dist.setText(businessEntry.getShop_distance() + " km");
                // Both requests are queued together and finish in any order; whichever handler
                // runs first may dismiss the progress dialog.
                getMenuList();
                get_business_image();
            }


        }

        // The direction icon and the distance label both open the store location in a maps app.
        direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_maps();
            }
        });

        shop_dist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_maps();
            }
        });

        // The logo and the delivery-hours label open the same dialog, which shows whatever
        // deliveryinformation holds at the moment of the click.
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

        // The offer text and its icon open the offers dialog with the current textofferinfo.
        offers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_offer_dialog("Offers", textofferinfo);
            }
        });

        offer_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_offer_dialog("Offers", textofferinfo);
            }
        });

        // The more-info icon and its label open the more-info dialog with the current
        // moreinformation.
        moreinfo_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_moreinfo_dialog("More Info", moreinformation);
            }
        });

        more_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_moreinfo_dialog("More Info", moreinformation);
            }
        });

        profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeGrocery) getActivity()).open_navigation_drawer();
            }
        });

        // Shows the order list in groceryFrame without adding a back-stack entry, unlike the
        // notifications screen below.
        track_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ft = fm.beginTransaction();
                ft.replace(R.id.groceryFrame, new MyGroceryOrders());
                ft.commit();
            }
        });

        old_profile_track_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ft = fm.beginTransaction();
                ft.replace(R.id.groceryFrame, new MyGroceryOrders());
                ft.commit();
            }
        });

        notificationimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unread count is reset to 0 before the notifications screen opens. That
                // screen is added to the back stack under "GroceryTabView", so back returns here.
                edit = prefs.edit();
                edit.putInt("notification_count", 0);
                edit.apply();
                ft = fm.beginTransaction();
                ft.replace(R.id.groceryFrame, new GroceryNotifications());
                ft.addToBackStack("GroceryTabView");
                ft.commit();

            }
        });

        // The cart list replaces this view in groceryFrame, again without a back-stack entry.
        cart_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ft = fm.beginTransaction();
                ft.replace(R.id.groceryFrame, new CartBusinessList());
                ft.commit();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // When a new page is selected and the activity has a search box, the box is emptied
            // without submitting and the adapter is notified. Because getItemPosition returns
            // POSITION_NONE, this rebuilds every live page.
            @Override
            public void onPageSelected(int position) {
                if (getActivity() != null) {
                    SearchView search_item = getActivity().findViewById(R.id.search_item);
                    if (search_item != null) {
                        search_item.setQuery("", false);
                        if (viewPager.getAdapter() != null) {
                            viewPager.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Any tab selection, unselection or reselection hides the soft keyboard through the tab
        // strip's window token.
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

        return v;


    }

    /**
     * Shows the delivery text in the shared icon-dialog layout. The delivery icons are made
     * unclickable because they are the current topic. The offers, distance, direction and
     * more-info icons each dismiss this dialog before opening their own target, so switching
     * between dialogs never stacks them.
     */
    private void show_delivery_info(String header, String info) {

        final Dialog dialog = new Dialog(getActivity());

        GroceryTabViewIconLayoutBinding layoutBinding = GroceryTabViewIconLayoutBinding.inflate(LayoutInflater.from(getActivity()));
        dialog.setContentView(layoutBinding.getRoot());
        // A transparent window lets the layout's own background shape show; the dialog spans the
        // full width and wraps its content in height.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutBinding.deliveryIn.setClickable(false);
        layoutBinding.passerbyImg.setClickable(false);

        // The distance label is filled only when a store entry exists; otherwise it keeps the text
        // from the layout.
        if (businessEntry != null) {
            layoutBinding.kmDist.setText(businessEntry.getShop_distance() + " km");
        }
        layoutBinding.iconName.setText(header);
        // The server text is rendered as HTML markup, and ScrollingMovementMethod lets long text
        // scroll inside the fixed text view.
        layoutBinding.iconInfo.setText(Html.fromHtml(info));
        layoutBinding.iconInfo.setMovementMethod(new ScrollingMovementMethod());
        dialog.show();

        layoutBinding.offerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_offer_dialog("Offers", textofferinfo);
            }
        });

        layoutBinding.imageView42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_offer_dialog("Offers", textofferinfo);
            }
        });

        layoutBinding.kmDist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                open_maps();
            }
        });

        layoutBinding.direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                open_maps();
            }
        });

        layoutBinding.moreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_moreinfo_dialog("More Info", moreinformation);
            }
        });

        layoutBinding.imageView43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_moreinfo_dialog("More Info", moreinformation);
            }
        });

    }

    /**
     * Same layout and wiring as show_delivery_info, but here the more-info icons are disabled, and
     * the delivery icons switch to the delivery dialog.
     */
    private void show_moreinfo_dialog(String header, String info) {

        final Dialog dialog = new Dialog(getActivity());

        GroceryTabViewIconLayoutBinding layoutBinding = GroceryTabViewIconLayoutBinding.inflate(LayoutInflater.from(getActivity()));
        dialog.setContentView(layoutBinding.getRoot());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutBinding.moreInfo.setClickable(false);
        layoutBinding.imageView43.setClickable(false);

        if (businessEntry != null) {
            layoutBinding.kmDist.setText(businessEntry.getShop_distance() + " km");
        }
        layoutBinding.iconName.setText(header);
        // The more-info body is rendered as HTML, as in the delivery dialog.
        layoutBinding.iconInfo.setText(Html.fromHtml(info));
        layoutBinding.iconInfo.setMovementMethod(new ScrollingMovementMethod());
        dialog.show();

        layoutBinding.offerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_offer_dialog("Offers", textofferinfo);
            }
        });

        layoutBinding.imageView42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_offer_dialog("Offers", textofferinfo);
            }
        });

        layoutBinding.kmDist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                open_maps();
            }
        });

        layoutBinding.direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                open_maps();
            }
        });

        layoutBinding.passerbyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_delivery_info("Delivery Info", deliveryinformation);
            }
        });

        layoutBinding.deliveryIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_delivery_info("Delivery Info", deliveryinformation);
            }
        });

    }

    /**
     * Offers version of the shared dialog. The delivery, distance, direction and more-info icons
     * dismiss it and open their own targets; the offer icons get no listener here.
     */
    private void show_offer_dialog(String header, String info) {

        final Dialog dialog = new Dialog(getActivity());

        GroceryTabViewIconLayoutBinding layoutBinding = GroceryTabViewIconLayoutBinding.inflate(LayoutInflater.from(getActivity()));

        dialog.setContentView(layoutBinding.getRoot());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The more-info icons are set clickable explicitly, because in this dialog they link
        // onward.
        layoutBinding.moreInfo.setClickable(true);
        layoutBinding.imageView43.setClickable(true);
        if (businessEntry != null) {
            layoutBinding.kmDist.setText(businessEntry.getShop_distance() + " km");
        }
        // The offer text is set as plain text, so any markup in it shows literally, unlike in the
        // other two dialogs.
        layoutBinding.iconInfo.setText(info);
        layoutBinding.iconName.setText("Offers");
        layoutBinding.iconInfo.setMovementMethod(new ScrollingMovementMethod());
        dialog.show();

        layoutBinding.moreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_moreinfo_dialog("More Info", moreinformation);
            }
        });

        layoutBinding.imageView43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_moreinfo_dialog("More Info", moreinformation);
            }
        });

        layoutBinding.kmDist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                open_maps();
            }
        });

        layoutBinding.direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                open_maps();
            }
        });

        layoutBinding.passerbyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_delivery_info("Delivery Info", deliveryinformation);
            }
        });

        layoutBinding.deliveryIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show_delivery_info("Delivery Info", deliveryinformation);
            }
        });
    }


    /**
     * Opens the store location through a view intent for a maps web URL. Nothing happens when no
     * installed app resolves the intent.
     */
    private void open_maps() {

        // The coordinates stay 0,0 when no store entry exists. When an entry exists, both
        // coordinate strings must parse as floats.
        float latitude = 0f;
        float longitude = 0f;

        if (businessEntry != null) {
            latitude = Float.parseFloat(businessEntry.getShop_latitude());
            longitude = Float.parseFloat(businessEntry.getShop_longitude());
        }

        // With a non-empty place id, the search URL pins that exact place and also passes the
        // coordinates as the query.
        if (businessEntry != null && businessEntry.getShop_place_id() != null && !businessEntry.getShop_place_id().equals("")) {

            if (!businessEntry.getShop_place_id().equals("")) {

                String uri = "https://www.google.com/maps/search/?api=1&query=" + latitude + "," + longitude + "&query_place_id=" + businessEntry.getShop_place_id();
                Uri gmmIntentUri = Uri.parse(uri);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }
        } else {
            // Locale.ENGLISH keeps a dot as the decimal separator, and %f prints six decimals, so
            // 12.5 and 77.25 give loc:12.500000,77.250000.
            String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", latitude, longitude);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));

            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        }


    }

    /**
     * Requests the first page of grocery orders for this shop and shows the track-order buttons
     * only when that page holds at least one order. It reads is_vendor_on_newprofile, so it must
     * run after that flag is set, which is why get_business_image calls it only after parsing the
     * flag.
     */
    private void getCurrent_order_status() {

        // The shop id is passed as the business query parameter after the page number.
        String track_url = ApiUrls.GROCERY_ORDERS + "/?page=1" + "&" + "business=" + shopId;

        JsonObjectRequest track_order = new JsonObjectRequest(Request.Method.GET, track_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    try {
                        JSONArray data = response.getJSONArray("data");
                        // If the data array is missing, a JSONException is thrown and both buttons
                        // keep their current visibility.
                        if (data.length() > 0) {

                            track_order_btn.setVisibility(View.VISIBLE);

                            // The old-header button is shown only for vendors on the old profile;
                            // the new-profile button is shown in both cases.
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
        AppController.getInstance().addToRequestQueue(track_order);

    }

    /**
     * Fetches the store's header content by shop id and applies it. This covers the info dialog
     * texts, delivery hours, the stored item layout choice, the vendor logo, the slider images and
     * which header variant is visible. The order-status check then runs from both header branches.
     */
    private void get_business_image() {

        String requestURL = ApiUrls.BUSINEES_IMAGES + "?" + "rest_id" + "=" + shopId;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, requestURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // An empty object is ignored entirely, and any progress dialog still showing
                    // is left for another handler to dismiss.
                    if (response.length() > 0) {
                        Progress.dismiss();
                        try {
                            // Keys are read in sequence before any view changes. A missing key
                            // throws JSONException, which skips every later step, including all
                            // label, logo and slider updates.
                            JSONArray slider_images_array = response.getJSONArray("images");

                            is_vendor_on_newprofile = response.getBoolean("is_vendor_profile");
                            String logo_image = null;
                            logo_image = response.getString("business_logo");
                            textofferinfo = response.getString("textofferinfo");
                            deliveryinformation = response.getString("deliveryinformation");
                            moreinformation = response.getString("moreinformation");
                            deliveryintxt = response.getString("delivery_hour");
                            String menu_list = response.getString("menu_list");

                            // Maps the server's menu_list value to a stored layout id: "list"
                            // gives 1, "grid" gives 2, and any other text, including a JSON null
                            // read as "null", gives 3.
                            int resouce_id = -1;

                            if (menu_list.equals("list")) {
                                resouce_id = 1;
                            } else if (menu_list.equals("grid")) {
                                resouce_id = 2;
                            } else {
                                resouce_id = 3;
                            }

                            edit = prefs.edit();
                            edit.putInt("grocery_item_view_resource_id", resouce_id);
                            edit.apply();

                            // An empty delivery hour falls back to a fixed sentence, so the label
                            // is not left blank.
                            if (deliveryintxt.equals("")) {
                                deliveryintxt = "we deliver as earlier";
                                deliveryin.setText(deliveryintxt);
                            } else {
                                deliveryin.setText(deliveryintxt);
                            }

                            if (is_vendor_on_newprofile) {

                                sliderView.setVisibility(View.VISIBLE);
                                old_header_grp.setVisibility(View.GONE);

                                // getString returns a JSON null as the text "null", which hides
                                // the logo view instead of loading an image.
                                if (logo_image.equals("null")) {
                                    vendor_logo.setVisibility(View.GONE);
                                } else {
                                    if (getActivity() != null) {
                                        // Loading runs only while the fragment is attached,
                                        // because Glide is bound to the activity; a placeholder
                                        // shows while loading and a fallback drawable shows on
                                        // error.
                                        Glide.with(getActivity())
                                                .applyDefaultRequestOptions(new RequestOptions().override(0, 0)
                                                        .fitCenter()
                                                        .placeholder(R.drawable.placeholder)
                                                        .error(R.drawable.no_image_old))
                                                .load(logo_image)
                                                .into(vendor_logo);

                                        // Outline clipping exists only from API 21, so the logo is
                                        // clipped to its view outline only on those versions.
                                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            vendor_logo.setClipToOutline(true);
                                        }
                                    }
                                }

                                /*Getting current order list*/
                                getCurrent_order_status();

                                /*Setting The Slider View*/
                                if (slider_images_array != null && slider_images_array.length() > 0) {
                                    // Each array entry becomes one slider item. If getString
                                    // rejects an entry, the item is still added, but without a
                                    // URL.
                                    ArrayList<ImageSliderItem> myImageList = new ArrayList<>();
                                    for (int i = 0; i < slider_images_array.length(); i++) {
                                        ImageSliderItem sliderItem = new ImageSliderItem();
                                        try {
                                            sliderItem.setImageUrl(slider_images_array.getString(i));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        myImageList.add(sliderItem);
                                    }
                                    if (getActivity() != null) {

                                        // The slider adapter needs the activity, so it is built
                                        // only while attached. The slider then cycles
                                        // automatically back and forth with a worm-style
                                        // indicator.
                                        sliderImageAdapter = new SliderImageAdapter(getActivity(), myImageList, R.layout.image_slider_item, false);

                                        sliderView.setSliderAdapter(sliderImageAdapter);
                                        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
                                        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                                        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
                                        sliderView.setScrollTimeInSec(10); //set scroll delay in seconds
                                        sliderView.setAutoCycle(true);
                                        sliderView.startAutoCycle();
                                    }
                                }

                            } else {
                                // Vendors on the old profile keep the static header group, hide
                                // the slider, and still get the order-status check.
                                if (getActivity() != null) {
                                    getCurrent_order_status();
                                    sliderView.setVisibility(View.GONE);
                                    old_header_grp.setVisibility(View.VISIBLE);
                                }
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Asks the launcher to pin a shortcut with id "#1" and label "Test" that opens HomeGrocery
     * with ACTION_MAIN. The context comes from the Facebook SDK's application context. Launchers
     * without pin support get a long toast instead.
     */
    private void addShourcut() {

        String ShortcutId = "#1";

        boolean isRequestPinShortcutSupported = ShortcutManagerCompat.isRequestPinShortcutSupported(FacebookSdk.getApplicationContext());

        if (isRequestPinShortcutSupported) {

            Intent pinShortcutIntent = new Intent(FacebookSdk.getApplicationContext(), HomeGrocery.class);
            pinShortcutIntent.setAction(Intent.ACTION_MAIN);
            ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(FacebookSdk.getApplicationContext(), ShortcutId).setIntent(pinShortcutIntent).setShortLabel("Test").setIcon((IconCompat.createWithResource(FacebookSdk.getApplicationContext(), R.drawable.applogofaint))).build();
            ShortcutManagerCompat.requestPinShortcut(FacebookSdk.getApplicationContext(), pinShortcutInfo, null);
        } else {
            Toast.makeText(getActivity(), "launcher does not support short cut icon", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server whether the shop delivers to the user. If it does, the returned address
     * replaces the stored addresses, the shop is cached for that address, and the normal menu and
     * header loads start. If it does not, an alert offers to close the activity or add an address.
     * A 400 response prompts the user to add an address, and a 401 signs the user out.
     */
    private void checkIsDeliverable(String shopId, String foodieId) {

        // The user id and the shop id are both passed as query parameters.
        String requestURL = ApiUrls.GROCERY_DELIVERY_CHECK + "?user_id=" + foodieId + "&business=" + shopId;

        JsonObjectRequest json_status = new JsonObjectRequest(Request.Method.GET, requestURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The status comes from parseNetworkResponse, which Volley runs before it delivers
                // the parsed object to this listener.
                if (addressDeliverySuccess == 200) {
                    try {

                        boolean isDeliverable = response.getBoolean("is_deliverable");
                        if (isDeliverable) {

                            /*Setting the flag for dynamc link changes*/
                            Constants.IS_DYNAMIC_LINK_FLOW = true;

                            ArrayList<BusinessEntry> entries = new ArrayList<>();
                            // Stored addresses are cleared so that the single address from the
                            // response becomes the saved one, marked discoverable.
                            db.emptyAddressTable();
                            JSONObject business_info = response.getJSONObject("business_info");
                            JSONObject address_info = response.getJSONObject("address");

                            // From here on, the server's address id is the one used for caching,
                            // the menu pages and the dynamic link constants.
                            address_id = address_info.getString("id");

                            address_info.put("is_discoverable", true);
                            db.addMapsAddress(address_info);

                            BusinessEntry businessEntry = new BusinessEntry();
                            String shop_name = business_info.getString("shop_name");
                            String shop_address = business_info.getString("address");
                            String shop_id = business_info.getString("shop_id");
                            String shop_description = business_info.getString("shop_description");
                            String shop_phone = business_info.getString("shop_phone_no");
                            business_info.getString("shop_locality");
                            double minimumbill = business_info.getDouble("shop_minimum_bill");
                            double maximumbill = business_info.getDouble("shop_maximum_bill");
                            businessEntry.setbLocality(business_info.getString("shop_locality"));
                            businessEntry.setNearby_landmark(business_info.getString("landmark"));
                            businessEntry.setShop_latitude(business_info.getString("shop_latitude"));
                            businessEntry.setShop_longitude(business_info.getString("shop_longitude"));
                            businessEntry.setShop_place_id(business_info.getString("shop_place_id"));
                            businessEntry.setRating_stars(business_info.getString("shop_rating"));
                            businessEntry.setTot_userrating(business_info.getString("shop_rated_by_users"));
                            businessEntry.setShop_distance(business_info.getString("shop_distance"));
                            businessEntry.setbMinBill(minimumbill);
                            businessEntry.setbMaxBill(maximumbill);
                            businessEntry.setbNotice("");
                            businessEntry.setbCurrentOfferId("");
                            businessEntry.setbId(shop_id);
                            businessEntry.setbName(shop_name);
                            businessEntry.setbAddress(shop_address);
                            businessEntry.setbDescription(shop_description);
                            businessEntry.setbPhone(shop_phone);
                            businessEntry.setHome_del_status("true");
                            businessEntry.setService_status(business_info.getString("shop_is_serviciable"));
                            // A JSON null notice reads as the text "null" and is stored as an
                            // empty notice.
                            if (business_info.getString("shop_is_serviciable_notice").equals("null")) {
                                businessEntry.setService_status_notice("");
                            } else {
                                businessEntry.setService_status_notice(business_info.getString("shop_is_serviciable_notice"));
                            }
                            businessEntry.setBusiness_onboard_status(business_info.getString("shop_onboard_status"));
                            businessEntry.setIs_inserving_locality(business_info.getString("serving_locality"));
                            businessEntry.setPromotion_value(business_info.getInt("promoted"));

                            // Payment support code: cash and online together give 3, online only
                            // gives 2, and anything else (cash only, or neither) gives 1.
                            if (business_info.getBoolean("cash_payment") && business_info.getBoolean("online_payment")) {

                                businessEntry.setPay_method_support(3);

                            } else if (business_info.getBoolean("online_payment")) {

                                businessEntry.setPay_method_support(2);

                            } else {

                                businessEntry.setPay_method_support(1);
                            }

                            // Subscription support is stored as 1 or 0.
                            if (business_info.getBoolean("is_subscription")) {

                                businessEntry.setIs_subscription_support(1);

                            } else {
                                businessEntry.setIs_subscription_support(0);
                            }

                            businessEntry.setIs_item_image_available(business_info.getString("item_images_available"));

                            entries.add(businessEntry);

                            edit = prefs.edit();
                            edit.putString("shopId", shopId);
                            edit.putString("shopName", shop_name);
                            edit.apply();

                            // The local businessEntry shadows the field, so the field is assigned
                            // through GroceryTabView.this. It receives a reduced copy with
                            // coordinates, phone and distance, which is what open_maps and the
                            // dialogs' distance label read.
                            BusinessEntry business_detial = new BusinessEntry();
                            business_detial.setShop_latitude(businessEntry.getShop_latitude());
                            business_detial.setShop_longitude(businessEntry.getShop_longitude());
                            business_detial.setbPhone(businessEntry.getbPhone());
                            business_detial.setShop_distance(businessEntry.getShop_distance());
                            GroceryTabView.this.businessEntry = business_detial;

                            rName.setText(shop_name);
                            // The minimum bill shows as the rupee_symbol string followed by the
                            // double's text, for example "99.0" for 99.
                            min_bill_text.setText(getResources().getString(R.string.rupee_symbol) + String.valueOf(minimumbill));
                            shop_dist.setText(businessEntry.getShop_distance() + " km");

                            // The full entry is cached under the GROCERY list for the server's
                            // address id together with the server time stamp, before the menu and
                            // header requests are queued.
                            db.addBusinessList(entries, "GROCERY", address_id);
                            db.fill_updatedtime("GROCERY", address_id, business_info.getString("time_stamp"));
                            getMenuList();
                            get_business_image();

                            // The flag was set to true above, so on this path the shop id, shop
                            // name and address id are always recorded for the dynamic link flow.
                            if (Constants.IS_DYNAMIC_LINK_FLOW) {

                                Constants.DYNAMIC_LINK_BUSINESS_ID = shop_id;
                                Constants.DYNAMIC_LINK_BUSINESS_NAME = shop_name;
                                Constants.DYNAMIC_LINK_ADDRESS_ID = address_id;

                            }

                        } else {

                            // Not deliverable: the header shows only the shop name and a minimum
                            // bill prefixed with "Minimum Bill", and address_id keeps its earlier
                            // value.
                            JSONObject business_info = response.getJSONObject("business_info");
                            BusinessEntry businessEntry = new BusinessEntry();
                            String shop_name = business_info.getString("shop_name");
                            String shop_id = business_info.getString("shop_id");
                            business_info.getString("shop_locality");
                            String shop_address = business_info.getString("address");
                            String shop_description = business_info.getString("shop_description");
                            String shop_phone = business_info.getString("shop_phone_no");
                            double minimumbill = business_info.getDouble("shop_minimum_bill");
                            double maximumbill = business_info.getDouble("shop_maximum_bill");
                            businessEntry.setbLocality(business_info.getString("shop_locality"));
                            businessEntry.setNearby_landmark(business_info.getString("landmark"));
                            businessEntry.setRating_stars(business_info.getString("shop_rating"));

                            businessEntry.setRating_stars(business_info.getString("shop_rating"));
                            businessEntry.setTot_userrating(business_info.getString("shop_rated_by_users"));
                            // Unlike the deliverable path, this label carries the "Minimum Bill"
                            // prefix in front of the rupee_symbol string.
                            min_bill_text.setText("Minimum Bill" + getResources().getString(R.string.rupee_symbol) + String.valueOf(minimumbill));


                            businessEntry.setbMinBill(minimumbill);
                            businessEntry.setbMaxBill(maximumbill);
                            businessEntry.setbNotice("");
                            businessEntry.setbCurrentOfferId("");
                            businessEntry.setbId(shop_id);
                            businessEntry.setbName(shop_name);
                            businessEntry.setbAddress(shop_address);
                            businessEntry.setbDescription(shop_description);
                            businessEntry.setbPhone(shop_phone);

                            edit = prefs.edit();
                            edit.putString("shopId", shopId);
                            edit.putString("shopName", shop_name);
                            edit.apply();

                            rName.setText(shop_name);

                            // The alert cannot be cancelled. Ok closes the whole activity, and Add
                            // opens the address map screen with a back-stack entry, so back
                            // returns here.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setTitle("Alert");
                            alertDialogBuilder.setMessage("We are sorry, we do not serve at your current addresses.");
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (getActivity() != null) {
                                        alertDialog.dismiss();
                                        getActivity().finish();
                                    }

                                }
                            });

                            alertDialogBuilder.setNeutralButton("Add", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Bundle bundle = new Bundle();
                                    AddressMap mapIntent = new AddressMap();
                                    // mapsource "GROCERY" is passed to the map screen as its
                                    // argument.
                                    bundle.putString("mapsource", "GROCERY");
                                    mapIntent.setArguments(bundle);
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.groceryFrame, mapIntent);
                                    ft.addToBackStack("GroceryTabView");
                                    ft.commit();
                                }
                            });
                            alertDialogBuilder.show();


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors that carry a status code get specific handling; an error without a
                // response goes straight to apiResponseError.
                if (error != null && error.networkResponse != null) {
                    // A 400 response means the server has no delivery address for the user. Ok
                    // opens the address map screen, and Cancel closes the activity.
                    if (error.networkResponse.statusCode == 400) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setMessage("It seems that we don't have any delivery address with us. Please add.");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null) {
                                    alertDialog.dismiss();
                                    Bundle bundle = new Bundle();
                                    AddressMap mapIntent = new AddressMap();
                                    bundle.putString("mapsource", "GROCERY");
                                    mapIntent.setArguments(bundle);
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.groceryFrame, mapIntent);
                                    ft.addToBackStack("GroceryTabView");
                                    ft.commit();

                                }
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        });
                        builder.show();
                    } else if (error.networkResponse.statusCode == 401) {
                        // This 401 branch also empties the offer table, and it removes fewer
                        // preference keys than apiResponseError before sending the user to login.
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
                            Intent loginActivity = new Intent(getActivity(), LoginActivity.class);
                            startActivity(loginActivity);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    } else {
                        apiResponseError(error);
                    }
                } else if (error != null) {
                    apiResponseError(error);
                }


            }
        }) {

            // Runs on Volley's worker thread for each successful response, before the main-thread
            // listener, so the listener sees the status of this request.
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


        AppController.getInstance().addToRequestQueue(json_status);

    }

    /**
     * Dismisses the progress dialog if it is still showing, so it does not outlive the fragment's
     * window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Progress != null && Progress.isShowing()) {
            Progress.dismiss();
        }
    }

    /**
     * Also runs when only the view is destroyed while the fragment object lives on, for example
     * after the notifications screen replaces it with a back-stack entry.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (Progress != null && Progress.isShowing()) {
            Progress.dismiss();
        }
    }

    /**
     * Capitalises the first character and lower-cases the rest. "fRESH fruits" becomes "Fresh
     * fruits", and null or empty input returns "".
     */
    public static String camelCase(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        } else {
            return Character.toUpperCase(string.charAt(0)) + string.substring(1).toLowerCase();
        }
    }

    /**
     * Pager adapter that builds one category page per groceryTabs entry. A state pager adapter
     * saves and destroys pages that scroll away instead of keeping every fragment.
     */
    public class GroceryItemsAdapter extends FragmentStatePagerAdapter {

        /**
         * The page count is fixed at construction, so it must match groceryTabs.size() whenever
         * pages are requested.
         */
        private int noOfItems;

        public GroceryItemsAdapter(FragmentManager fragmentManager, int noOfItems) {

            super(fragmentManager);

            this.noOfItems = noOfItems;

        }

        /**
         * Builds a page for the tab at this position. The Search entry is recognised by both its
         * name "Search" and its id "__1" and gets true as its first flag; every other tab gets
         * false. Building any page also dismisses the progress dialog.
         */
        @Override
        public Fragment getItem(int position) {

            String cat_name = groceryTabs.get(position).getCatName();
            String cat_id = groceryTabs.get(position).getCatId();
            Progress.dismiss();

            if (cat_name.equals("Search") && cat_id.equals("__1")) {

                return GroceryItemByCategory.newState(position, cat_name, cat_id, shopId, true, false, address_id);

            } else {

                return GroceryItemByCategory.newState(position, cat_name, cat_id, shopId, false, false, address_id);

            }

        }

        @Override
        public int getCount() {
            return noOfItems;
        }

        /**
         * Titles are lower-cased first and then passed through camelCase, so "DAIRY" becomes
         * "Dairy" and "Search" stays "Search".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return camelCase(groceryTabs.get(position).getCatName().toLowerCase());
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and rebuild the live pages, which
         * onPageSelected relies on to refresh the pages after the search box is cleared.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Shows the progress dialog and loads the shop's categories. It rebuilds groceryTabs as the
     * Search pseudo-tab followed by the categories, then attaches a new adapter. An empty category
     * list shows a notice whose Ok button swaps in the store list.
     */
    private void getMenuList() {
        Progress.show();
        // The shop id is appended directly to the endpoint with no separator, so
        // GROCERY_CATEGORIES must end where the id belongs.
        final String url = ApiUrls.GROCERY_CATEGORIES + shopId;

        JsonArrayRequest getCatItem = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (response != null) {
                    if (response.length() > 0) {
                        Progress.dismiss();
                        // Clearing first means a repeat call does not keep the tabs from an
                        // earlier load.
                        if (!groceryTabs.isEmpty()) {

                            groceryTabs.clear();
                        }

                        // The Search pseudo-tab always goes first. For a response of two
                        // categories, groceryTabs ends up with three entries: Search, then the two
                        // categories in order.
                        GroceryTab tab4 = new GroceryTab();
                        GroceryTab tab = new GroceryTab();
                        tab4.setCatId("__1");
                        tab4.setCatName("Search");
                        groceryTabs.add(tab4);

                        for (int index = 0; index < response.length(); index++) {

                            tab = new GroceryTab();
                            try {
                                final JSONObject JO = response.getJSONObject(index);
                                final String category_id = JO.getString("category_id");
                                final String category_name = JO.getString("category_name");
                                tab.setCatId(category_id);
                                tab.setCatName(category_name);

                                groceryTabs.add(tab);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter is rebuilt from the list that has just been filled, so its
                        // count and groceryTabs agree.
                        settAdapter();
                    } else {

                        Progress.dismiss();
                        // No categories: the progress dialog is closed and a notice that cannot be
                        // cancelled is shown; Ok replaces this view with the store list.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setMessage("Stay Tuned: We are working to update the grocery list");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null) {
                                    alertDialog.dismiss();
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.groceryFrame, new Grocerieslist());
                                    ft.commit();
                                }
                            }
                        });

                        builder.show();

                    }
                } else {
                    // A null response shows the generic something-wrong alert.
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(getCatItem);
    }

    /**
     * Attaches a new GroceryItemsAdapter sized to groceryTabs and links the tab strip to the
     * pager. It does nothing when the fragment is detached.
     */
    private void settAdapter() {

        if (getActivity() != null) {

            // The pages are nested inside this fragment, so they use the child fragment manager.
            adapter = new GroceryItemsAdapter(getChildFragmentManager(), groceryTabs.size());

            viewPager.setAdapter(adapter);
            // With autoRefresh set to false, the tab strip reads titles only at setup and does not
            // follow later adapter changes on its own.
            tabLayout.setupWithViewPager(viewPager, false);
            // Opens on the first real category instead of Search. ViewPager clamps an out-of-range
            // index, so a list holding only Search stays on page 0.
            viewPager.setCurrentItem(1);
            // Tab 0 exists because groceryTabs always starts with the Search entry, which gets the
            // search icon here.
            tabLayout.getTabAt(0).setIcon(R.drawable.search_icon);
        }
    }

    /**
     * Shared Volley failure handler. It checks for a status code first: 401 clears the session
     * keys and restarts at login, and any other code shows a server-error alert. Errors without a
     * response are matched by type. Types not listed, such as a parse error, get no alert here.
     */
    private void apiResponseError(VolleyError error) {

        if (error.networkResponse != null) {
            int responseCode = error.networkResponse.statusCode;
            // The session and location preference keys are removed in a single apply, then the
            // activity closes and the login screen opens with a fade transition.
            if (responseCode == 401) {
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
                    Intent loginActivity = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginActivity);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            } else if (getActivity() != null) {
                Progress.dismiss();
                alertClass.serverError(getActivity());
            }
        } else if (error instanceof NoConnectionError) {
            // In Volley, NoConnectionError is a subclass of NetworkError, so this branch has to
            // come before the NetworkError check to show the no-connection alert.
            if (getActivity() != null) {
                Progress.dismiss();
                alertClass.noConnection(getActivity());

            }
        } else if (error instanceof TimeoutError) {

            if (getActivity() != null) {
                Progress.dismiss();
                // A timeout shows its own alert, separate from the server-error alert.
                alertClass.serverTimeOut(getActivity());

            }

        } else if (error instanceof ServerError) {

            if (getActivity() != null) {
                Progress.dismiss();
                alertClass.serverError(getActivity());

            }

        } else if (error instanceof NetworkError) {

            if (getActivity() != null) {
                Progress.dismiss();
                // Any other network failure without a response shows the general network-error
                // alert.
                alertClass.networkError(getActivity());

            }
        }
    }
}
