/*
 * Shows one restaurant's menu items for a single category, or the results of a text search, and
 * lets the user change how many of each item is in the cart. onCreate reads the arguments that
 * newState packs. onCreateView then takes one of two paths: category mode loads items through
 * showItemByCategory and setAdapter, and search mode waits for typing, which is debounced into
 * searchItemFromApi. Every quantity change follows the same steps: update the MenuEntry, write the
 * local database row, update the in-memory lists through addtomenu, and POST the item's new
 * absolute quantity through add_remove_item_draft. It then recomputes the summary bar with
 * setBottomViewVisibility. The field count is a scratch value shared by every handler, and a 401
 * from any request leads to endSession.
 */
package biz.obsalio.passerby.homedelivery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.databinding.GroceryMenudetailCardBinding;
import biz.obsalio.passerby.grocery.groceryadapter.SliderImageAdapter;
import biz.obsalio.passerby.grocery.modelgrocery.ImageSliderItem;
import biz.obsalio.passerby.homedelivery.homedeliveryadapter.RestItemsAdapter;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

public class RestItemOfCategory extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * The item list. Every load (category, cache fallback or search) replaces its adapter instead
     * of changing the old one.
     */
    RecyclerView restItems;
    /**
     * The adapter most recently set on restItems. The search paths call clear() on it whenever
     * entries is non-empty, so an adapter must already have been set by then.
     */
    RestItemsAdapter adapter;
    /**
     * The "myPrefs" store. It holds the token that every request sends, and endSession removes the
     * login keys from it.
     */
    SharedPreferences prefs;
    DatabaseHelper db;
    /**
     * Summary text showing item count and total price, written by setCount_total.
     */
    private TextView totalAmount_HD;
    TextView emptyList;
    /**
     * Bottom bar that opens the order review screen. setBottomViewVisibility always keeps it
     * visible and enables it only while the cart has rows.
     */
    ConstraintLayout draftView;
    /**
     * Items parsed from network replies. showItemByCategory appends to it without clearing, while
     * searchItemFromApi clears it before refilling. The search listeners index into it by adapter
     * position.
     */
    ArrayList<MenuEntry> entries = new ArrayList<>();
    InputMethodManager imm;
    boolean isFavourite;
    /**
     * menu_list, quantity_list and rate_list are parallel lists kept aligned by addtomenu: index i
     * of each belongs to the same item id. They must only be changed together.
     */
    List<String> menu_list = null;
    List<String> quantity_list = null;
    List<String> rate_list = null;
    /**
     * Blocking "Searching results" dialog. checkHideProgress shows it, and a search reply, a
     * search error or the 20-second timeout dismisses it.
     */
    ProgressDialog searchingItems;
    /**
     * Holds the search timeout runnable. Calling removeCallbacksAndMessages(null) on it cancels
     * every pending runnable, which is how a reply stops the timeout toast.
     */
    Handler progressHandle;
    /**
     * HTTP status of a draft POST. parseNetworkResponse writes it before Volley delivers
     * onResponse, and onResponse reads it. All draft requests share this one field.
     */
    private int addDraftItemSuccess;
    SharedPreferences.Editor edit;
    AlertClass alertClass = new AlertClass();
    /**
     * Debounce handler for search typing. onQueryTextChange reposts userStoppedTyping on it after
     * each keystroke.
     */
    private Handler mHandler = new Handler();
    /**
     * Latest query text, stored on every change and read when the debounce runnable finally runs.
     */
    private String searchInput = "";
    /**
     * Item detail sheet, built once in onCreateView and refilled by set_Dialog for each item or
     * each next/back step.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * getShop, catId, catName and addressId come from the arguments, and token comes from prefs.
     * latest_timestamp ends up holding the time_stamp of the last item parsed in
     * showItemByCategory.
     */
    String getShop,catId,catName,token,latest_timestamp,addressId;
    /**
     * True for search mode, false for category mode. Read from the "searchitem" argument.
     */
    boolean searchItem;
    /**
     * Scratch quantity shared by all plus, minus and add handlers. Each handler reloads it from
     * its entry before changing it, so it carries nothing between clicks.
     */
    private int count;
    SearchView searchView;
    /**
     * Data binding for the bottom sheet's layout. set_Dialog rebinds its text and click listeners
     * each time it is called.
     */
    private GroceryMenudetailCardBinding binding;
    FragmentManager fm;
    FragmentTransaction ft;

    /**
     * Copies the arguments that newState stored, using the same keys. If there are no arguments,
     * the strings stay null and the two flags stay false, which selects category mode with a null
     * category id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if(getArguments()!=null){
            catId=getArguments().getString("categoryid");
            catName=getArguments().getString("sectionname");
            getShop=getArguments().getString("shopId");
            searchItem=getArguments().getBoolean("searchitem");
            isFavourite=getArguments().getBoolean("favourite");
            addressId=getArguments().getString("addressId");
        }
    }


    /**
     * Reads the cart rows for this shop and address from the database, updates the total text, and
     * styles the review bar. It needs db, draftView and totalAmount_HD, so it may only run after
     * onCreateView has assigned them.
     */
    private void setBottomViewVisibility() {
        new ArrayList<>();
        ArrayList<MenuEntry> needlist = db.getFoodiecart(getShop,addressId);
        setCount_total(needlist);
        // A non-empty cart makes the bar clickable on the stronger background. An empty cart keeps
        // it visible but disabled on the fainter one, so the review screen cannot open with
        // nothing in it.
        if (!needlist.isEmpty()) {
            draftView.setVisibility(View.VISIBLE);
            draftView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.faint_red_back));
            draftView.setClickable(true);
            draftView.setEnabled(true);

        } else {
            draftView.setVisibility(View.VISIBLE);
            draftView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.extrafaint_red_back));
            draftView.setClickable(false);
            draftView.setEnabled(false);
        }
    }

    /**
     * Sums quantity × menu rate over the cart rows. For example, rows (quantity "2", rate "50")
     * and ("1", "30.5") give totalPrice 130.5 and totalQuantity 3, shown as "3 Item | Total
     * ₹130.50". Both strings must parse as floats, otherwise parseFloat throws
     * NumberFormatException.
     */
    private void setCount_total(ArrayList<MenuEntry> needlist) {
        int totalQuantity = 0;
        float totalPrice = 0;
        for (int i = 0; i < needlist.size(); i++) {
            String mQuantity = needlist.get(i).getQuantity();
            String mRate = needlist.get(i).getMenuRate();
            float rateTotal = Float.parseFloat(mQuantity) * Float.parseFloat(mRate);
            totalPrice = totalPrice + rateTotal;
            // The int cast runs after each addition, so a fractional quantity is cut down at every
            // step. For example, 0 + 1.5 becomes 1.
            totalQuantity = (int) (totalQuantity + Float.parseFloat(mQuantity));
        }
        // String.format here uses the device's default locale, so the decimal separator follows
        // the user's locale settings.
        totalAmount_HD.setText(String.valueOf(totalQuantity) + " Item" + " | " + "Total " + " ₹" + String.format("%.2f", totalPrice));
    }

    /**
     * Finds the views, reads the token, and builds the progress dialog and bottom sheet. It then
     * takes the search path or the category path, and attaches the review-bar and scroll
     * listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.rest_item_of_category, container, false);

        restItems =(RecyclerView) view.findViewById(R.id.restitemsview);
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchView=view.findViewById(R.id.search_item);
        // An empty string when no token is stored. Every request still sends the header as "JWT "
        // followed by this value.
        token = prefs.getString("token", "");
        db=new DatabaseHelper(getActivity());
        searchingItems = new ProgressDialog(getActivity());
        searchingItems.setTitle("Please wait");
        searchingItems.setMessage("Searching results ...");
        searchingItems.setCancelable(false);
        searchingItems.setCanceledOnTouchOutside(false);
        menu_list = new ArrayList<>();
        rate_list = new ArrayList<>();
        quantity_list = new ArrayList<>();

        ((HomeDeliveryApp)getActivity()).checkcart();
        restItems.setHasFixedSize(true);
        restItems.getItemAnimator().setChangeDuration(0);
        // Setting the animator to null removes row animations entirely, so the previous line's
        // change-duration setting no longer applies.
        restItems.setItemAnimator(null);
        restItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        totalAmount_HD= view.findViewById(R.id.totalAmountHD);
        draftView = view.findViewById(R.id.draftmenurest);
        emptyList = view.findViewById(R.id.emptyItems);
        progressHandle = new Handler();
        searchView.setOnQueryTextListener(this);
        bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
        LayoutInflater inflater1 = LayoutInflater.from(bottomSheetDialog.getContext());
        // Inflated with the sheet's own context so the sheet's style theme applies to its content.
        // It is inflated without a parent and then set as the sheet's content view.
        binding = DataBindingUtil.inflate(inflater1, R.layout.grocery_menudetail_card, null, false);
        bottomSheetDialog.setContentView(binding.getRoot());
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        // Search mode loads nothing at first. It shows the search box and the empty label until a
        // query returns results, and only refreshes the cart bar from the database.
        if(searchItem){
            searchView.setVisibility(View.VISIBLE);
            emptyList.setVisibility(View.VISIBLE);
            setBottomViewVisibility();
        }else{
            searchView.setVisibility(View.GONE);

            // Category mode: an uncached category is fetched in full. A cached one passes the
            // timestamp stored for it, which showItemByCategory appends as the time_stamp query
            // parameter.
            if(!db.isCategoryHDIsSaved(catId)){
                showItemByCategory(catId,"");
            }else{
                String timeStamp = db.iscategory_saved(catId,"RESTAURANT");
                showItemByCategory(catId,timeStamp);
            }

            // Refreshes the bar from the database straight away, before the network reply arrives,
            // so cart totals appear even while items are still loading.
            setBottomViewVisibility();
        }


        // Opens ReviewHomedeliveryOrder with the shop as grocery_id, the address, and an empty
        // order_id. It replaces the homedeliveryFrame container and goes on the back stack under
        // "RestItemTabView", so Back returns to this list.
        draftView.setOnClickListener(v->{

            Bundle b = new Bundle();
            ReviewHomedeliveryOrder reviewHomedeliveryOrder = new ReviewHomedeliveryOrder();
            b.putString("grocery_id", getShop);
            b.putString("address_id",addressId);
            b.putString("order_id", "");
            reviewHomedeliveryOrder.setArguments(b);
            fm = getFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.homedeliveryFrame, reviewHomedeliveryOrder);
            ft.addToBackStack("RestItemTabView");
            ft.commit();


        });


        restItems.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Hides the keyboard as soon as the user starts dragging the list. Any view
                // attached to the window can supply the window token, and emptyList is used here.
                if(newState==RecyclerView.SCROLL_STATE_DRAGGING){
                    imm.hideSoftInputFromWindow(emptyList.getWindowToken(), 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });



        return  view;
    }


    /**
     * Builds a fresh adapter over adapterItems and wires its callbacks, which all close over that
     * same list. If the fragment is detached, it returns without touching views. An empty list
     * shows the empty label and hides the recycler instead.
     */
    private void setAdapter(ArrayList<MenuEntry> adapterItems) {

        if (getActivity() == null)
            return;

        if (!adapterItems.isEmpty()) {

            // Sorts in place before the adapter is created, so the positions passed to the
            // callbacks index the sorted order that is shown.
            Collections.sort(adapterItems, MenuEntry.BY_NAME_ALPHABETICAL);
            adapter = new RestItemsAdapter(getActivity(), adapterItems);
            // Stored on the adapter and read later by set_Dialog to choose between the item's own
            // image and a fixed placeholder image.
            adapter.is_item_flag = db.getItem_image_status(getShop);
            restItems.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            setBottomViewVisibility();




            adapter.setOnItemClickListener(new RestItemsAdapter.OnRestItemClickListener() {
                // Adds one to the stored quantity. The new count decides the storage step: 1
                // inserts a row with db.addItem, 2 to 1000 updates it with db.updateItem, and
                // above 1000 nothing is written, though the bar and rows still refresh. For
                // example, quantity "2" at rate "40" with discount "0.0" becomes 3 with total
                // 120.0. With discount "35.0" the total is 105.0.
                @Override
                public void onPlus(int position) {

                    String itemId = adapterItems.get(position).getMenu_id();
                    String restid = adapterItems.get(position).getMrestid();
                    String item_discount= adapterItems.get(position).getItem_discount();
                    count = Integer.parseInt(adapterItems.get(position).getQuantity());
                    String val = adapterItems.get(position).getMenuRate();



                    count = count + 1;


                    if (count==1 ) {



                        addtomenu(itemId,String.valueOf(count),restid,val);
                        adapterItems.get(position).setQuantity(String.valueOf(count));


                        // Only the exact text "0.0" means no discount. Any other text, such as "0"
                        // or "0.00", is parsed and used as the unit price.
                        if((!item_discount.equals("0.0"))){
                            float singleItemTotalDiscount = count *Float.parseFloat(item_discount);
                            adapterItems.get(position).setSingleItemTotal(singleItemTotalDiscount);

                        }else{
                            float singleItemTotal = count *Float.parseFloat(val);
                            adapterItems.get(position).setSingleItemTotal(singleItemTotal);
                        }

                        // addItem receives the entry after its quantity and line total are set, so
                        // the inserted row carries the new values.
                        db.addItem(adapterItems.get(position),addressId);


                        // Sends the item's new absolute quantity, not a +1 change, so the server
                        // copy matches whatever count was last sent for the item.
                        add_remove_item_draft(count,itemId,addressId,restid);


                    } else if (count > 1 && count <=1000 ) {
                        addtomenu(itemId,String.valueOf(count),restid,val);
                        adapterItems.get(position).setQuantity(String.valueOf(count));

                        if((!item_discount.equals("0.0"))){

                            float singleItemTotalDiscount = count *Float.parseFloat(item_discount);
                            adapterItems.get(position).setSingleItemTotal(singleItemTotalDiscount);

                        }else {

                            float singleItemTotal = count * Float.parseFloat(val);
                            adapterItems.get(position).setSingleItemTotal(singleItemTotal);
                        }

                        db.updateItem(itemId, String.valueOf(count),addressId);

                        add_remove_item_draft(count,itemId,addressId,restid);


                    }


                    // Refreshes the summary bar, the host's cart state through checkcart, and
                    // every row, because the change came from a single row callback.
                    setBottomViewVisibility();
                    ((HomeDeliveryApp)getActivity()).checkcart();
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void onMinus(int position) {


                    String itemId = adapterItems.get(position).getMenu_id();
                    String restid = adapterItems.get(position).getMrestid();
                    String item_discount= adapterItems.get(position).getItem_discount();
                    count = Integer.parseInt(adapterItems.get(position).getQuantity());
                    String val = adapterItems.get(position).getMenuRate();
                    adapterItems.get(position).getSingleItemTotal();


                    count = count - 1;



                    // With count at 0, the line total comes out as 0 × price = 0 whichever price
                    // string is parsed, and addtomenu drops the item from the parallel lists.
                    if (count==0 ) {

                        addtomenu(itemId,String.valueOf(count),restid,val);
                        adapterItems.get(position).setQuantity(String.valueOf(count));


                        if((!item_discount.equals("0.0"))){
                            float singleItemTotalDiscount = count * Float.parseFloat(item_discount);
                            adapterItems.get(position).setSingleItemTotal(singleItemTotalDiscount);

                        }else{

                            float singleItemTotal = count * Float.parseFloat(item_discount);
                            adapterItems.get(position).setSingleItemTotal(singleItemTotal);
                        }
                        db.deletItem(adapterItems.get(position).getMenu_id());
                        add_remove_item_draft(count,itemId,addressId,restid);


                    } else if (count > 0 && count <=1000) {

                        addtomenu(itemId,String.valueOf(count),restid,val);
                        adapterItems.get(position).setQuantity(String.valueOf(count));

                        if((!item_discount.equals("0.0"))){
                            float singleItemTotalDiscount = count * Float.parseFloat(item_discount);
                            adapterItems.get(position).setSingleItemTotal(singleItemTotalDiscount);

                        }else{

                            float singleItemTotal = count * Float.parseFloat(val);
                            adapterItems.get(position).setSingleItemTotal(singleItemTotal);
                        }
                        db.updateItem(itemId, String.valueOf(count), addressId);
                        add_remove_item_draft(count,itemId,addressId,restid);

                    }


                    setBottomViewVisibility();
                    ((HomeDeliveryApp)getActivity()).checkcart();
                    adapter.notifyDataSetChanged();


                }

                @Override
                public void onAddlayout(int position) {

                    String itemId = adapterItems.get(position).getMenu_id();
                    String restid = adapterItems.get(position).getMrestid();
                    String rate = adapterItems.get(position).getMenuRate();
                    String item_discount= adapterItems.get(position).getItem_discount();

                    count = 1;

                    addtomenu(itemId,String.valueOf(count),restid,rate);
                    adapterItems.get(position).setQuantity(String.valueOf(count));


                    if((!item_discount.equals("0.0"))){

                        adapterItems.get(position).setSingleItemTotal(Float.parseFloat(item_discount));

                    }else{

                        adapterItems.get(position).setSingleItemTotal(Float.parseFloat(rate));
                    }
                    db.addItem(adapterItems.get(position),addressId);
                    add_remove_item_draft(count,itemId,addressId,restid);
                    setBottomViewVisibility();
                    ((HomeDeliveryApp)getActivity()).checkcart();
                    adapter.notifyItemChanged(position);

                }

                @Override
                public void onItemNameClick(int position) {
                    bottomSheetDialog.show();
                    set_Dialog(position,adapterItems);
                }

            });

        } else {
            emptyList.setVisibility(View.VISIBLE);
            restItems.setVisibility(View.GONE);
        }

    }



    /**
     * Fills the shared sheet for adapterItems[position] and binds the add, subtract, next and back
     * buttons to that position. Next and back call set_Dialog again with the neighbouring index,
     * which rebinds everything, so each step replaces the previous listeners.
     */
    private void set_Dialog(int position,ArrayList<MenuEntry> adapterItems){

        String itemId = adapterItems.get(position).getMenu_id();
        String restid = adapterItems.get(position).getMrestid();
        String item_discount= adapterItems.get(position).getItem_discount();

        // Without a discount only the rate is shown. With one, the discounted price is the main
        // price and the original rate is shown struck through beside it.
        if(item_discount.equals("0.0")){
            binding.discountRate.setVisibility(View.GONE);
            binding.itemRate.setText("₹ "+adapterItems.get(position).getMenuRate());
        }else{
            binding.discountRate.setVisibility(View.VISIBLE);
            binding.itemRate.setText("₹ "+item_discount);
            binding.discountRate.setText("₹ "+adapterItems.get(position).getMenuRate());
            binding.discountRate.setBackgroundResource(R.drawable.strikethrough_background);
        }

        // Next is hidden on the last item and back on the first. For a 5-item list, position 4
        // hides next and position 0 hides back.
        if(position==(adapterItems.size()-1)){
            binding.next.setVisibility(View.GONE);
        }else{
            binding.next.setVisibility(View.VISIBLE);
        }

        if(position==0){
            binding.back.setVisibility(View.GONE);
        }else{
            binding.back.setVisibility(View.VISIBLE);
        }
        binding.itemName.setText(adapterItems.get(position).getMenuName());
        binding.itemDescp.setText(adapterItems.get(position).getMenudescription());
        binding.quant.setText(adapterItems.get(position).getQuantity());

        ArrayList<ImageSliderItem> imageSliderItems = new ArrayList<>();
        ImageSliderItem imageSliderItemAdd = new ImageSliderItem();
        // Follows the shop flag that setAdapter stored. When the flag is off, a fixed placeholder
        // image address is used instead of the item's own image.
        if (adapter.is_item_flag) {
            imageSliderItemAdd.setImageUrl(adapterItems.get(position).getImage_url());
        }else{
            imageSliderItemAdd.setImageUrl("http://images.example/static/images/no_image_available.jpg");
        }
        imageSliderItems.add(imageSliderItemAdd);

        // A slider with a single image, built again on every call, so the previous item's images
        // never carry over.
        SliderImageAdapter sliderImageAdapter = new SliderImageAdapter(getActivity(), imageSliderItems,R.layout.image_slider_itemdetail,true);
        binding.imageSlider.setSliderAdapter(sliderImageAdapter);
        binding.imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM);
        binding.imageSlider.setSliderTransformAnimation(SliderAnimations.FADETRANSFORMATION);


        // Same quantity rules as the list's plus button. The line total is rounded to two places
        // by formatting with Locale.US and parsing back. For example, 4 × "2.499" = 9.996,
        // formatted "10.00" and stored as 10.0. Locale.US keeps the decimal point a dot, so
        // parseFloat succeeds on any device locale.
        binding.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count = Integer.parseInt(adapterItems.get(position).getQuantity());

                String val = adapterItems.get(position).getMenuRate();
                String disrate= adapterItems.get(position).getItem_discount();

                count = count + 1;


                if (count==1 ) {



                    addtomenu(itemId,String.valueOf(count),restid,val);
                    adapterItems.get(position).setQuantity(String.valueOf(count));


                    if((!disrate.equals("0.0"))){
                        float singleItemTotalDiscount = count *Float.parseFloat(disrate);
                        adapterItems.get(position).setSingleItemTotal(Float.parseFloat(String.format(Locale.US, "%.2f",singleItemTotalDiscount)));

                    }else{
                        float singleItemTotal = count *Float.parseFloat(val);
                        adapterItems.get(position).setSingleItemTotal(Float.parseFloat(String.format(Locale.US, "%.2f",singleItemTotal)));
                    }

                    db.addItem(adapterItems.get(position),addressId);

                    add_remove_item_draft(count,itemId,addressId,restid);


                } else if (count > 1 && count <=1000 ) {
                    addtomenu(itemId,String.valueOf(count),restid,val);

                    if((!disrate.equals("0.0"))){

                        float singleItemTotalDiscount = count *Float.parseFloat(disrate);
                        adapterItems.get(position).setSingleItemTotal(Float.parseFloat(String.format(Locale.US, "%.2f",singleItemTotalDiscount)));

                    }else {

                        float singleItemTotal = count * Float.parseFloat(val);
                        adapterItems.get(position).setSingleItemTotal(Float.parseFloat(String.format(Locale.US, "%.2f", singleItemTotal)));
                    }
                        adapterItems.get(position).setQuantity(String.valueOf(count));
                        db.updateItem(itemId, String.valueOf(count),addressId);

                        add_remove_item_draft(count,itemId,addressId,restid);


                }
                // Writes the new count into the sheet, then refreshes the bar, the host cart state
                // and all list rows so the list behind the sheet matches.
                binding.quant.setText(String.valueOf(count));
                setBottomViewVisibility();
                ((HomeDeliveryApp)getActivity()).checkcart();

                adapter.notifyDataSetChanged();
            }
        });




        // Unlike the list's minus button, this derives the new line total by subtracting one unit
        // price from the stored total. For example, total 100.0 with discount "33.333" gives
        // 66.667, stored as 66.67. At zero it removes the row with db.deletItemDraft, keyed by
        // item, restaurant and address.
        binding.subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                count = Integer.parseInt(adapterItems.get(position).getQuantity());

                String val = adapterItems.get(position).getMenuRate();
                String disrate= adapterItems.get(position).getItem_discount();
                float sigtotaldis=adapterItems.get(position).getSingleItemTotal();

                count = count - 1;


                // A quantity already at "0" gives -1, which matches neither branch. The sheet text
                // then stays unchanged and only the refresh below runs.
                if (count==0) {

                    addtomenu(itemId,String.valueOf(count),restid,val);
                    adapterItems.get(position).setQuantity(String.valueOf(count));


                    if((!disrate.equals("0.0"))){
                        float singleItemTotalDiscount = sigtotaldis- Float.parseFloat(disrate);
                        adapterItems.get(position).setSingleItemTotal(Float.parseFloat(String.format(Locale.US, "%.2f",singleItemTotalDiscount)));

                    }else{

                        float singleItemTotal = sigtotaldis- Float.parseFloat(val);
                        adapterItems.get(position).setSingleItemTotal(Float.parseFloat(String.format(Locale.US, "%.2f",singleItemTotal)));
                    }
                    binding.quant.setText(String.valueOf(count));
                    db.deletItemDraft(adapterItems.get(position).getMenu_id(),restid,addressId);
                    add_remove_item_draft(count,itemId,addressId,restid);


                } else if (count > 0 && count<=1000) {

                    addtomenu(itemId,String.valueOf(count),restid,val);
                    adapterItems.get(position).setQuantity(String.valueOf(count));
                    if((!disrate.equals("0.0"))){
                        float singleItemTotalDiscount = sigtotaldis- Float.parseFloat(disrate);
                        adapterItems.get(position).setSingleItemTotal(Float.parseFloat(String.format(Locale.US, "%.2f",singleItemTotalDiscount)));

                    }else{

                        float singleItemTotal = sigtotaldis- Float.parseFloat(val);
                        adapterItems.get(position).setSingleItemTotal(Float.parseFloat(String.format(Locale.US, "%.2f",singleItemTotal)));
                    }


                    db.updateItem(itemId, String.valueOf(count),addressId);
                    add_remove_item_draft(count,itemId,addressId,restid);
                    binding.quant.setText(String.valueOf(count));

                }


                setBottomViewVisibility();
                ((HomeDeliveryApp)getActivity()).checkcart();
                adapter.notifyDataSetChanged();


            }
        });

        binding.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Bounds check on top of the hidden button, so a click arriving at the last index
                // cannot go past the end of the list.
                if(position < adapterItems.size()-1){
                    set_Dialog(position+1,adapterItems);
                }

            }
        });

        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same guard at the start of the list: position 0 never steps to -1.
                if(position > 0){
                    set_Dialog(position-1,adapterItems);
                }


            }
        });


    }


    /**
     * POSTs one item's quantity to the draft endpoint as
     * {"item_data":[{"itemid":…,"quantity":cnt}],"grocery_id":shop,"address_id":…} with the JWT
     * header. A successful reply's draft_id is recorded locally. Every quantity handler in this
     * class calls it after writing the database.
     */
    private void add_remove_item_draft(final int cnt, final String itemidnum,final String addressid,final String restud) {

        JSONObject cartObj = new JSONObject();
        JSONArray itemArr = new JSONArray();
        try {
            JSONObject item_data = new JSONObject();
            item_data.put("itemid", itemidnum);
            item_data.put("quantity", cnt);
            itemArr.put(item_data);
            cartObj.put("item_data", itemArr);

            cartObj.put("grocery_id", getShop);

            cartObj.put("address_id",addressid);

            Log.i("CART_OBJ", cartObj.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }



        JsonObjectRequest add_remove_item = new JsonObjectRequest(Request.Method.POST,
                ApiUrls.HOME_DELIVERY_DRAFT_POST, cartObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                // Records draft_id only when the status is exactly 200. Any other success status,
                // such as 201, delivers the response but saves nothing.
                if (addDraftItemSuccess == 200) {
                    if (response != null) {

                        try {

                            String draft_id=response.getString("draft_id");

                            // Checks the database first, so repeated changes in the same draft
                            // keep a single stored copy of its id.
                            if(!db.checkDraftIdAvailable(draft_id)){

                                db.addActiveDraftId(draft_id);


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 401 ends the session. Any other HTTP error status falls into this branch and
                // shows the server error alert, because the instanceof checks
                // below are only reached when there is no network response.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401) {
                        endSession();
                    } else if (getActivity() != null) {
                        alertClass.serverError(getActivity());
                    }

                } else if (error instanceof NoConnectionError) {
                    // These branches dismiss the search progress dialog and cancel its timeout,
                    // because that dialog and handler are shared with the search path.
                    searchingItems.dismiss();
                    progressHandle.removeCallbacksAndMessages(null);
                    alertClass.noConnection(getActivity());
                } else if (error instanceof TimeoutError) {
                    searchingItems.dismiss();
                    progressHandle.removeCallbacksAndMessages(null);
                    alertClass.serverTimeOut(getActivity());
                } else if (error instanceof ServerError) {
                    searchingItems.dismiss();
                    progressHandle.removeCallbacksAndMessages(null);
                    alertClass.serverError(getActivity());
                } else if (error instanceof NetworkError) {
                    searchingItems.dismiss();
                    progressHandle.removeCallbacksAndMessages(null);
                    alertClass.networkError(getActivity());
                }
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                addDraftItemSuccess = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
    AppController.getInstance().

    addToRequestQueue(add_remove_item);
}


    /**
     * Shows the search dialog and schedules a runnable 20 000 ms later that dismisses it with a
     * "try again" toast. A search reply or error cancels the runnable through progressHandle. If
     * neither comes in time, the toast shows.
     */
    private void checkHideProgress(){
        searchingItems.show();
        Runnable hideRunnable = new Runnable() {
            public void run() {
                // The timeout can fire after the fragment is detached. Checking getActivity()
                // first avoids using a null context for the toast.
                if (getActivity() != null) {
                    if (searchingItems != null) {
                        searchingItems.dismiss();
                        Toast.makeText(getActivity(), "Can't search item. Try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        progressHandle.postDelayed(hideRunnable, 20000);
    }


    /**
     * Runs a GET search for this restaurant. On a non-empty reply it rebuilds entries, sets a new
     * adapter and wires callbacks that work on entries. These callbacks differ from setAdapter's:
     * they do not call checkcart, and the plus button stores the unit price directly on first add.
     */
    private void searchItemFromApi(String inputQuery){
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {




            if(entries.size()>0){
                adapter.clear();
            }


            // Uri.encode turns the query into one safe parameter value. For example, "veg roll"
            // becomes "veg%20roll", so spaces and symbols cannot break the query string.
            String url=ApiUrls.RESTAUTRANT_ITEM_SEARCH+"?rest_id="+getShop+"&search_query="+Uri.encode(inputQuery);
                JsonArrayRequest jsonObjectRequest=new JsonArrayRequest(Request.Method.GET,
                        url, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() != null) {
                            if (response != null) {
                                // A reply arrived, so the 20-second timeout from checkHideProgress
                                // is cancelled before anything else.
                                progressHandle.removeCallbacksAndMessages(null);
                                if (response.length() > 0) {
                                    emptyList.setVisibility(View.GONE);
                                    restItems.setVisibility(View.VISIBLE);
                                    searchingItems.dismiss();
                                    // Cleared here, unlike the category path, so each search
                                    // replaces the previous results instead of appending to them.
                                    entries.clear();


                                    for (int i = 0; i < response.length(); i++) {

                                        try {
                                            JSONObject object = response.getJSONObject(i);

                                            MenuEntry entry = new MenuEntry();

                                            entry.setMenuName(object.getString("name"));
                                            entry.setMenudescription(object.getString("description"));
                                            entry.setMenuRate(object.getString("rate"));
                                            entry.setMenu_id(object.getString("item_id"));
                                            entry.setMrestid(object.getString("restaurant_id"));
                                            entry.setGeneric_image_url(object.getString("item_generic_image_url"));
                                            String diccountrate=object.getString("discounted_rate");
                                            entry.setImage_url(object.getString("item_image_url"));
                                            entry.setItem_discount(diccountrate);
                                            entry.setMenuCategory(object.getString("group_name"));


                                            // The stored quantity for this item and address, as
                                            // text. It is parsed with Integer.parseInt, so it must
                                            // be integer text such as "0" or "2".
                                            String quant = db.getQuantity(object.getString("item_id"),addressId);
                                            // Line total from the stored quantity. For example,
                                            // quantity "2" with discounted_rate "45.5" gives 91.0.
                                            // With no discount, "2" at rate "40" gives 80.0.
                                            if((!diccountrate.equals("0.0"))){
                                                float singleItemTotalDiscount = Integer.parseInt(quant)
                                                        * Float.parseFloat(diccountrate);
                                                entry.setSingleItemTotal(singleItemTotalDiscount);
                                            }
                                            else{
                                                float singleItemTotal = Integer.parseInt(quant)
                                                        * Float.parseFloat(object.getString("rate"));
                                                entry.setSingleItemTotal(singleItemTotal);
                                            }


                                            // Registers the item in the parallel lists. When the
                                            // quantity is "0", addtomenu adds it and removes it
                                            // again, leaving the lists as they were.
                                            addtomenu(object.getString("item_id"),quant,object.getString("restaurant_id"),object.getString("rate"));


                                            entry.setQuantity(quant);


                                            entries.add(entry);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if(getActivity()!=null){
                                        // Sorted before the adapter is built, so the positions
                                        // passed to the listeners below match entries directly.
                                        Collections.sort(entries, MenuEntry.BY_NAME_ALPHABETICAL);
                                        adapter=new RestItemsAdapter(getActivity(),entries);
                                        restItems.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        searchView.setFocusable(true);
                                        setBottomViewVisibility();


                                        adapter.setOnItemClickListener(new RestItemsAdapter.OnRestItemClickListener() {
                                            @Override
                                            public void onPlus(int position) {

                                                String itemId = entries.get(position).getMenu_id();
                                                String resturent_id = entries.get(position).getMrestid();
                                                String item_discount=entries.get(position).getItem_discount();
                                                count = Integer.parseInt(entries.get(position).getQuantity());
                                                String val = entries.get(position).getMenuRate();


                                                count = count + 1;


                                                if (count==1 ) {



                                                    addtomenu(itemId,String.valueOf(count),resturent_id,val);
                                                    entries.get(position).setQuantity(String.valueOf(count));


                                                    if((!item_discount.equals("0.0"))){
                                                        entries.get(position).setSingleItemTotal(Float.parseFloat(item_discount));

                                                    }else{

                                                        entries.get(position).setSingleItemTotal(Float.parseFloat(val));
                                                    }
                                                    db.addItem(entries.get(position),addressId);
                                                    add_remove_item_draft(count,itemId,addressId,resturent_id);


                                                } else if (count > 1 && count <=1000 ) {
                                                    addtomenu(itemId,String.valueOf(count),resturent_id,val);
                                                    entries.get(position).setQuantity(String.valueOf(count));

                                                    if((!item_discount.equals("0.0"))){

                                                        float singleItemTotalDiscount = count
                                                                * Float.parseFloat(item_discount);
                                                        entries.get(position).setSingleItemTotal(singleItemTotalDiscount);

                                                    }else {

                                                        float singleItemTotal = count
                                                                * Float.parseFloat(val);
                                                        entries.get(position).setSingleItemTotal(singleItemTotal);
                                                    }


                                                    db.updateItem(itemId, String.valueOf(count), addressId);
                                                    add_remove_item_draft(count,itemId,addressId,resturent_id);


                                                }

                                                setBottomViewVisibility();
                                                adapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onMinus(int position) {

                                                String itemId = entries.get(position).getMenu_id();
                                                String resturent_id = entries.get(position).getMrestid();
                                                String item_discount=entries.get(position).getItem_discount();
                                                count = Integer.parseInt(entries.get(position).getQuantity());
                                                String val = entries.get(position).getMenuRate();
                                                float sigTotal = entries.get(position).getSingleItemTotal();


                                                count = count - 1;


                                                if (count==0 ) {
                                                    addtomenu(itemId,String.valueOf(count),resturent_id,val);
                                                    entries.get(position).setQuantity(String.valueOf(count));

                                                    if((!item_discount.equals("0.0"))){
                                                        float singleItemTotalDiscount = sigTotal- Float.parseFloat(item_discount);
                                                        entries.get(position).setSingleItemTotal(singleItemTotalDiscount);

                                                    }else{

                                                        float singleItemTotal = sigTotal- Float.parseFloat(val);
                                                        entries.get(position).setSingleItemTotal(singleItemTotal);
                                                    }

                                                    db.deletItem(entries.get(position).getMenu_id());
                                                    add_remove_item_draft(count,itemId,addressId,resturent_id);


                                                } else if (count > 0 && count <=1000) {

                                                    addtomenu(itemId,String.valueOf(count),resturent_id,val);
                                                    entries.get(position).setQuantity(String.valueOf(count));

                                                    if((!item_discount.equals("0.0"))){
                                                        float singleItemTotalDiscount = sigTotal- Float.parseFloat(item_discount);
                                                        entries.get(position).setSingleItemTotal(singleItemTotalDiscount);

                                                    }else{

                                                        float singleItemTotal = sigTotal- Float.parseFloat(val);
                                                        entries.get(position).setSingleItemTotal(singleItemTotal);
                                                    }
                                                    db.updateItem(itemId, String.valueOf(count), addressId);
                                                    add_remove_item_draft(count,itemId,addressId,resturent_id);

                                                }

                                                setBottomViewVisibility();
                                                adapter.notifyDataSetChanged();


                                            }

                                            @Override
                                            public void onAddlayout(int position) {

                                                String itemId = entries.get(position).getMenu_id();
                                                String restid = entries.get(position).getMrestid();
                                                String rate = entries.get(position).getMenuRate();
                                                String item_discount= entries.get(position).getItem_discount();

                                                count = 1;
                                                addtomenu(itemId,String.valueOf(count),restid,rate);
                                                entries.get(position).setQuantity(String.valueOf(count));


                                                if((!item_discount.equals("0.0"))){

                                                    entries.get(position).setSingleItemTotal(Float.parseFloat(item_discount));

                                                }else{

                                                    entries.get(position).setSingleItemTotal(Float.parseFloat(rate));
                                                }




                                                db.addItem(entries.get(position),addressId);

                                                add_remove_item_draft(count,itemId,addressId,restid);
                                                setBottomViewVisibility();
                                                adapter.notifyItemChanged(position);


                                            }

                                            @Override
                                            public void onItemNameClick(int position) {
                                                final Dialog dialog = new Dialog(getActivity());
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.menudetail_card);
                                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                                                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                                layoutParams.gravity = Gravity.CENTER;
                                                dialog.getWindow().setAttributes(layoutParams);
                                                dialog.show();

                                                final String itemId = entries.get(position).getMenu_id();
                                                final String rest = entries.get(position).getMrestid();
                                                final String rate = entries.get(position).getMenuRate();

                                                TextView menugroup = dialog.findViewById(R.id.menu_grp);
                                                TextView menuname = dialog.findViewById(R.id.menu_name);
                                                final TextView menudesp = dialog.findViewById(R.id.menu_desp);
                                                // Read once when the dialog opens. Only the initial
                                                // choice between the add button and the counter
                                                // panel uses it. Later clicks read the live quantity
                                                // from the entry.
                                                final int itemCount = Integer.parseInt(entries.get(position).getQuantity());
                                                TextView rate_card = dialog.findViewById(R.id.menu_rate);

                                                menugroup.setText(entries.get(position).getMenuCategory());
                                                menuname.setText(entries.get(position).getMenuName());
                                                rate_card.setText("₹ " + rate);
                                                final TextView counttext = dialog.findViewById(R.id.count_txt);
                                                // %02d pads to two digits, so 3 shows as "03" and 12
                                                // as "12".
                                                counttext.setText(String.format("%02d", itemCount));
                                                final ImageView increm = dialog.findViewById(R.id.count_add);
                                                final ImageView decrem = dialog.findViewById(R.id.count_sub);
                                                final ConstraintLayout layout = dialog.findViewById(R.id.add_txt);
                                                final Group group = dialog.findViewById(R.id.add_minus_text);

                                                Button button = dialog.findViewById(R.id.accept);
                                                ImageView itemImage = dialog.findViewById(R.id.menu_image);
                                                Group isDescription = dialog.findViewById(R.id.isdescription);
                                                // The description group is hidden when the value is
                                                // null, the literal text "null", or empty. Otherwise
                                                // the group is shown with the description.
                                                if(entries.get(position).getMenudescription()!=null){
                                                    if(entries.get(position).getMenudescription().equals("null") || entries.get(position).getMenudescription().equals("")){
                                                        isDescription.setVisibility(View.GONE);
                                                    }else{
                                                        isDescription.setVisibility(View.VISIBLE);
                                                        menudesp.setText(entries.get(position).getMenudescription());
                                                    }
                                                }else{
                                                    isDescription.setVisibility(View.GONE);
                                                }

                                                // Uses the item's own image unless it is the text
                                                // "null". It then falls back to the generic image,
                                                // and hides the image view only when both are
                                                // "null".
                                                if(!entries.get(position).getImage_url().equals("null")){
                                                    itemImage.setVisibility(View.VISIBLE);
                                                    Glide.with(getActivity())
                                                            .applyDefaultRequestOptions(new RequestOptions().override(0, 0).fitCenter())
                                                            .load(entries.get(position).getImage_url())
                                                            .into(itemImage);
                                                    // setClipToOutline exists only from Lollipop (API
                                                    // 21) on, so older devices skip the rounded
                                                    // clipping.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                        itemImage.setClipToOutline(true);
                                                    }
                                                }else{
                                                    if(entries.get(position).getGeneric_image_url().equals("null")){
                                                        itemImage.setVisibility(View.GONE);
                                                    }else{
                                                        itemImage.setVisibility(View.VISIBLE);
                                                        Glide.with(getActivity())
                                                                .applyDefaultRequestOptions(new RequestOptions().override(0, 0).fitCenter())
                                                                .load(entries.get(position).getGeneric_image_url())
                                                                .into(itemImage);
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                            itemImage.setClipToOutline(true);
                                                        }
                                                    }
                                                }





                                                if (itemCount > 0) {
                                                    layout.setVisibility(View.GONE);
                                                    group.setVisibility(View.VISIBLE);
                                                } else {
                                                    layout.setVisibility(View.VISIBLE);
                                                    group.setVisibility(View.GONE);
                                                }

                                                // First add inside the dialog. It sets the quantity
                                                // to 1, swaps the add button for the counter, stores
                                                // one unit price as the line total, inserts the row
                                                // and posts the draft.
                                                layout.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        String item_discount= entries.get(position).getItem_discount();
                                                        count = 1;
                                                        addtomenu(itemId,String.valueOf(count),rest,rate);
                                                        entries.get(position).setQuantity(String.valueOf(count));
                                                        layout.setVisibility(View.GONE);
                                                        group.setVisibility(View.VISIBLE);
                                                        counttext.setText(String.format("%02d", count));

                                                        if((!item_discount.equals("0.0"))){

                                                            entries.get(position).setSingleItemTotal(Float.parseFloat(item_discount));

                                                        }else{

                                                            entries.get(position).setSingleItemTotal(Float.parseFloat(rate));
                                                        }



                                                        db.addItem(entries.get(position),addressId);
                                                        add_remove_item_draft(count,itemId,addressId,rest);
                                                        setBottomViewVisibility();
                                                        adapter.notifyItemChanged(position);




                                                    }
                                                });

                                                // Same count rules as the list's plus button. It
                                                // also updates the dialog counter and the list rows,
                                                // but does not call checkcart.
                                                increm.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {


                                                        String item_discount= entries.get(position).getItem_discount();
                                                        count = Integer.parseInt(entries.get(position).getQuantity());
                                                        String val = entries.get(position).getMenuRate();


                                                        count = count + 1;


                                                        if (count==1 ) {



                                                            addtomenu(itemId,String.valueOf(count),rest,val);
                                                            entries.get(position).setQuantity(String.valueOf(count));



                                                            db.addItem(entries.get(position),addressId);
                                                            add_remove_item_draft(count,itemId,addressId,rest);


                                                        } else if (count > 1 && count <=1000 ) {
                                                            addtomenu(itemId,String.valueOf(count),rest,val);

                                                            if((!item_discount.equals("0.0"))){

                                                                float singleItemTotalDiscount =count
                                                                        * Float.parseFloat(item_discount);
                                                                entries.get(position).setSingleItemTotal(singleItemTotalDiscount);

                                                            }else {

                                                                float singleItemTotal = count
                                                                        * Float.parseFloat(val);
                                                                entries.get(position).setSingleItemTotal(singleItemTotal);
                                                            }



                                                            entries.get(position).setQuantity(String.valueOf(count));
                                                            db.updateItem(itemId, String.valueOf(count), addressId);
                                                            add_remove_item_draft(count,itemId,addressId,rest);


                                                        }
                                                        counttext.setText(String.format("%02d", count));
                                                        setBottomViewVisibility();

                                                        adapter.notifyDataSetChanged();
                                                    }
                                                });

                                                // Subtracts one. At zero it swaps the counter back
                                                // to the add button and deletes the row by menu id.
                                                // From 1 to 1000 it shows the new padded count. The
                                                // line total is the stored total minus one unit
                                                // price.
                                                decrem.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        count = Integer.parseInt(entries.get(position).getQuantity());


                                                        String item_discount= entries.get(position).getItem_discount();
                                                        float sigtotaldis=entries.get(position).getSingleItemTotal();


                                                        String val = entries.get(position).getMenuRate();


                                                        count = count - 1;


                                                        if (count==0) {



                                                            addtomenu(itemId,String.valueOf(count),rest,val);
                                                            entries.get(position).setQuantity(String.valueOf(count));



                                                            if((!item_discount.equals("0.0"))){
                                                                float singleItemTotalDiscount = sigtotaldis- Float.parseFloat(item_discount);
                                                                entries.get(position).setSingleItemTotal(singleItemTotalDiscount);

                                                            }else{

                                                                float singleItemTotal = sigtotaldis- Float.parseFloat(val);
                                                                entries.get(position).setSingleItemTotal(singleItemTotal);
                                                            }






                                                            db.deletItem(entries.get(position).getMenu_id());
                                                            add_remove_item_draft(count,itemId,addressId,rest);


                                                            group.setVisibility(View.GONE);
                                                            layout.setVisibility(View.VISIBLE);

                                                        } else if (count > 0 && count<=1000) {

                                                            addtomenu(itemId,String.valueOf(count),rest,val);
                                                            entries.get(position).setQuantity(String.valueOf(count));


                                                            if((!item_discount.equals("0.0"))){
                                                                float singleItemTotalDiscount = sigtotaldis- Float.parseFloat(item_discount);
                                                                entries.get(position).setSingleItemTotal(singleItemTotalDiscount);

                                                            }else{

                                                                float singleItemTotal = sigtotaldis- Float.parseFloat(val);
                                                                entries.get(position).setSingleItemTotal(singleItemTotal);
                                                            }



                                                            db.updateItem(itemId, String.valueOf(count), addressId);
                                                            add_remove_item_draft(count,itemId,addressId,rest);

                                                            counttext.setText(String.format("%02d", count));
                                                        }

                                                        setBottomViewVisibility();
                                                        adapter.notifyDataSetChanged();

                                                    }
                                                });

                                                button.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();

                                                    }
                                                });
                                            }
                                        });



                                    }
                                } else {
                                    // Empty array: cancel the timeout, show the empty label, hide
                                    // the list and close the progress dialog.
                                    progressHandle.removeCallbacksAndMessages(null);
                                    emptyList.setVisibility(View.VISIBLE);
                                    restItems.setVisibility(View.GONE);
                                    searchingItems.dismiss();

                                }
                            }




                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a 401 is handled when the server sent a response. Any other status
                        // takes no action here, so the progress dialog stays until the
                        // checkHideProgress timeout dismisses it.
                        if (error.networkResponse != null) {
                            if (error.networkResponse.statusCode == 401) {
                                endSession();
                            }

                        } else if (error instanceof NoConnectionError) {
                            searchingItems.dismiss();
                            progressHandle.removeCallbacksAndMessages(null);
                            alertClass.noConnection(getActivity());
                        } else if (error instanceof TimeoutError) {
                            searchingItems.dismiss();
                            progressHandle.removeCallbacksAndMessages(null);
                            alertClass.serverTimeOut(getActivity());
                        } else if (error instanceof ServerError) {
                            searchingItems.dismiss();
                            progressHandle.removeCallbacksAndMessages(null);
                            alertClass.serverError(getActivity());
                        } else if (error instanceof NetworkError) {
                            searchingItems.dismiss();
                            progressHandle.removeCallbacksAndMessages(null);
                            alertClass.networkError(getActivity());
                        }
                    }
                })
                {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", "JWT " + token);
                        return headers;
                    }
                };



                AppController.getInstance().

                addToRequestQueue(jsonObjectRequest);

            }

            else{

            // Offline: no request is sent. Pending handler callbacks are cleared and the
            // no-internet alert is shown instead.
            progressHandle.removeCallbacksAndMessages(null);
            alertClass.noInternetAlert(getActivity());

        }


    }



    /**
     * Builds the items URL and loads it. Category "0" always omits the timestamp, and other
     * categories add time_stamp when one was stored. For example, catId "12" with a stored stamp
     * gives "?cat_id=12&rest_id=<shop>&time_stamp=<stamp>". When the network check fails there is
     * no else branch, so nothing is requested.
     */
    private void showItemByCategory(String catId, String timeStamp) {

        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            String rest_url = "";

            if(catId.equals("0")){
                rest_url = ApiUrls.HOME_DELVERY_RESTAURANT_ITEMS +
                        "?cat_id=" + 0 + "&rest_id=" + getShop;
            }else{

                if(timeStamp.equals("")){
                    rest_url = ApiUrls.HOME_DELVERY_RESTAURANT_ITEMS +
                            "?cat_id=" + catId + "&rest_id=" + getShop;
                }else{
                    rest_url = ApiUrls.HOME_DELVERY_RESTAURANT_ITEMS +
                            "?cat_id=" + catId + "&rest_id=" + getShop + "&time_stamp=" + timeStamp;
                }


            }

                JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                        rest_url, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() != null) {
                            if (response != null) {
                                if (response.length() > 0) {
                                    emptyList.setVisibility(View.GONE);
                                    restItems.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < response.length(); i++) {
                                        try {
                                            JSONObject object = response.getJSONObject(i);



                                            MenuEntry entry = new MenuEntry();
                                            entry.setMenuName(object.getString("name"));
                                            entry.setMenudescription(object.getString("description"));
                                            entry.setMenuRate(object.getString("rate"));
                                            entry.setMenu_id(object.getString("item_id"));
                                            entry.setMrestid(object.getString("business_id"));
                                            entry.setMenuGroupId(object.getString("group_id"));
                                            // Overwritten for every item, so after the loop it
                                            // holds the last item's time_stamp. That value is
                                            // saved for the category below.
                                            latest_timestamp=object.getString("time_stamp");

                                            entry.setItem_status(object.getString("item_status"));



                                            String quant = db.getQuantity(object.getString("item_id"),addressId);

                                            // The image key is optional and is checked first. The
                                            // other keys use getString, which throws JSONException
                                            // when a key is missing, so that item is skipped.
                                            if (object.has("item_image_url")) {
                                                entry.setImage_url(object.getString("item_image_url"));
                                            }
                                            // The line total uses the discounted rate when one is
                                            // present, otherwise the list rate,
                                            // rounded to two places through format and parse. For
                                            // example, 3 × "33.333" gives 99.999, formatted
                                            // "100.00" and stored as 100.0.
                                            String discountOnItem = object.getString("discount_on_item");
                                            entry.setSingleItemTotal(Float.parseFloat(String.format(Locale.US, "%.2f", (Integer.parseInt(quant) * Float.parseFloat(discountOnItem.equals("0.0") ? object.getString("rate") : discountOnItem)))));
                                            entry.setGeneric_image_url(object.getString("item_generic_image_url"));
                                            entry.setItem_discount(object.getString("discount_on_item"));


                                            // This endpoint sends the restaurant as business_id,
                                            // while the search endpoint uses restaurant_id. Both
                                            // feed the same entry field and addtomenu argument.
                                            addtomenu(object.getString("item_id"),quant,object.getString("business_id"),object.getString("rate"));
                                            entry.setQuantity(quant);



                                            entries.add(entry);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Non-"0" categories are saved with their latest timestamp and
                                    // then re-read from the cache. The list therefore combines
                                    // newly fetched items with ones cached earlier. Category "0"
                                    // skips the cache and shows the parsed items directly.
                                    if(!catId.equals("0")){
                                        db.add_HD_Items(entries);
                                        db.HD_Category_timestamp(catId,latest_timestamp);
                                        ArrayList<MenuEntry> items = db.getHomeDelCache_Category(catId,addressId);
                                        setAdapter(items);
                                    }else{
                                        setAdapter(entries);
                                    }

                                }
                                else {
                                    // nothing newer on the server, show the cached items
                                    ArrayList<MenuEntry> items = db.getHomeDelCache_Category(catId,addressId);
                                    setAdapter(items);
                                }
                            }

                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Returns early when the fragment is detached, because the alerts and
                        // setAdapter both need an activity. A 401 ends the session without falling
                        // back to the cache.
                        if (getActivity() == null) {
                            return;
                        }
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            endSession();
                            return;
                        }
                        // Shows one alert chosen by error type, with any other error treated as a
                        // server error. It then falls through to the cache for every non-401
                        // error.
                        if (error instanceof NoConnectionError) {
                            alertClass.noConnection(getActivity());
                        } else if (error instanceof TimeoutError) {
                            alertClass.serverTimeOut(getActivity());
                        } else if (error instanceof NetworkError) {
                            alertClass.networkError(getActivity());
                        } else {
                            alertClass.serverError(getActivity());
                        }
                        // show the cached items of this category
                        setAdapter(db.getHomeDelCache_Category(catId, addressId));
                    }
                })
                {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Authorization", "JWT " + token);
                        return headers;
                    }
                };

                AppController.getInstance().

                addToRequestQueue(request);
            }


        }



    /**
     * Factory that stores the launch values under the keys onCreate reads. catid "0" selects the
     * uncached category path, and searchItem true selects search mode.
     */
    public static RestItemOfCategory newState(int sectionNumber, String sectionLabel, String catid,String getShop,boolean searchItem,boolean favourite,String addressId) {
        RestItemOfCategory fragment = new RestItemOfCategory();
        Bundle args = new Bundle();
        args.putString("sectionname", sectionLabel);
        args.putString("categoryid",catid);
        args.putString("shopId",getShop);
        args.putBoolean("searchitem",searchItem);
        args.putBoolean("favourite",favourite);
        args.putString("addressId",addressId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Insert-or-update in the parallel lists, keyed by item id, followed by removal when the
     * quantity text is exactly "0". For example, on empty lists ("7","2",…,"40") gives ["7"],
     * ["2"], ["40"]. A later ("7","0",…) updates and then removes all three entries.
     */
    private void addtomenu(String itemid, String quantity, String rest_id, String rate) {

        if (!menu_list.contains(itemid)) {

            menu_list.add(itemid);
            quantity_list.add(quantity);
            rate_list.add(rate);

        } else if (menu_list.contains(itemid)) {


            int position = menu_list.indexOf(itemid);
            quantity_list.set(position, String.valueOf(quantity));
            rate_list.set(position, String.valueOf(rate));

        }

        // Runs after the insert or update, so indexOf always finds the id here and the removal
        // stays aligned across the three lists.
        if (quantity.equals("0")) {

            int position = menu_list.indexOf(itemid);
            menu_list.remove(position);
            quantity_list.remove(position);
            rate_list.remove(position);
        }

    }

    /**
     * Runs one second after the last keystroke. An empty query in search mode clears the results
     * and shows the empty label, 1 or 2 characters do nothing, and 3 or more clear the list and
     * search. For example, "pi" waits and "piz" searches.
     */
    Runnable userStoppedTyping = new Runnable() {

        @Override
        public void run() {

            if(getActivity()!=null){

                if(searchInput.length()==0){
                    if(entries.size()>0 && searchItem){
                        adapter.clear();
                        emptyList.setVisibility(View.VISIBLE);
                        searchView.setFocusable(false);
                    }
                }else if(searchInput.length()==3){

                    if(entries.size()>0){
                        adapter.clear();
                    }
                    searchItemFromApi(searchInput);
                    // Shows the dialog and starts the timeout after sending the request. Volley
                    // delivers replies on the main thread later, so the reply still finds the
                    // timeout to cancel.
                    checkHideProgress();

                }
                if (searchInput.length() > 3) {

                    if(entries.size()>0){
                        adapter.clear();
                    }
                    searchItemFromApi(searchInput);
                    checkHideProgress();


                }
            }



        }
    };

    @Override
    public boolean onQueryTextSubmit(String s) {

        searchItemFromApi(s);

        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(userStoppedTyping, 1000);
        searchInput = s;
        return true;
    }

    /**
     * Clears the offer table and removes the stored login and filter keys, using apply(), which
     * writes asynchronously. If the fragment is still attached, it shows a toast, finishes the
     * host activity and opens LoginActivity with a fade transition.
     */
    private void endSession() {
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
