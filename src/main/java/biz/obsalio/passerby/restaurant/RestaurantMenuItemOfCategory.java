/*
 * Shows a shop's menu items, either one category fetched over HTTP or live search results, and
 * lets the user change their quantities. Category lists go from the server into the database and
 * are then bound from the database. Search results and category "0" are bound directly, and a
 * failed or empty category request falls back to the database cache. parse_nd_setresponse passes
 * every fetched item through addtomenu, so the three parallel cart lists and each row's quantity
 * start from the database cart. Row buttons and the detail dialog change the same MenuEntry, the
 * lists and the cart rows, then setBottomViewVisibility toggles between the cart bar and the host
 * activity's bottom navigation.
 */
package biz.obsalio.passerby.restaurant;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;
import biz.obsalio.passerby.restaurant.restaurantadapter.RestaurantMenuAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

/**
 * Lists the menu items of one shop category, or search results for the shop, and keeps a pending
 * cart in three parallel lists. Quantity taps update the row's MenuEntry, these lists and the
 * cart rows in the database (kept under an empty address id), which the cart screen reads.
 */
public class RestaurantMenuItemOfCategory extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Set from the arguments in onCreate. The token is read from the "myPrefs" store in
     * onCreateView and sent as the JWT Authorization header of both requests.
     */
    String getShop,token,catId,catName;
    RestaurantMenuAdapter adapter;
    SharedPreferences prefs;
    InputMethodManager imm;
  //hold adapter datas......
    ArrayList<MenuEntry> entries=new ArrayList();
  /**
   * Parallel lists kept by addtomenu: index i of each list holds the id, quantity and rate of the
   * same cart item, and no item with quantity "0" stays in them. They are created as ArrayLists in
   * onCreateView, which the casts in the cart-bar click rely on.
   */
  List<String> menu_list=null;
  List<String> quantity_list=null;
  List<String> rate_list=null;
    /**
     * Shared scratch value for every quantity handler, in rows and in the dialog alike; each
     * handler reloads it from the entry before changing it.
     */
    private int count;
    FragmentManager fm;
    FragmentTransaction ft;
    SharedPreferences.Editor edit;
    RecyclerView restItems;
    SearchView searchView;
    TextView emptyList;
    DatabaseHelper db;
    AlertClass alertClass =new AlertClass();
    ProgressDialog searchingItems;
    /**
     * Runs the 20-second search timeout posted by checkHideProgress; search responses clear its
     * queue so the timeout toast does not appear after results.
     */
    Handler progressHandle;
    //whether adapter is initialized on fragment tab or searh result....
    boolean searchItem,isFavourite,insession;
    /**
     * Time of the last accepted row tap, shared by plus, minus and add, so any two row taps less
     * than 1000 ms apart count as one.
     */
    private long mLastClickTime=0;
    /**
     * Last time_stamp seen while parsing; it is stored with the category so the next visit can
     * send it.
     */
    String latest_timestamp;
    ConstraintLayout draftView;


    public RestaurantMenuItemOfCategory() {
        //empty constructor....
    }
    /**
     * Packs the values into the argument bundle under the keys onCreate reads back, so they
     * survive when the system recreates the fragment; position is not stored.
     */
    public static RestaurantMenuItemOfCategory newState(int position,String tittle, String cat_id, String shopId,boolean searchitem,boolean favourite,boolean in_session)
    {
       RestaurantMenuItemOfCategory fragment = new RestaurantMenuItemOfCategory();
        Bundle args=new Bundle();
        args.putString("sectionname",tittle);
        args.putString("categoryid",cat_id);
        args.putString("shopId",shopId);
        args.putBoolean("searchitem",searchitem);
        args.putBoolean("favourite",favourite);
        args.putBoolean("in_session",in_session);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay null and every flag stays false, so the fragment takes
        // the category path.
        if(getArguments()!=null){
           catId=getArguments().getString("categoryid");
            catName=getArguments().getString("sectionname");
            getShop=getArguments().getString("shopId");
            searchItem=getArguments().getBoolean("searchitem");
            isFavourite=getArguments().getBoolean("favourite");
            // insession decides whether rows and the dialog offer quantity controls and whether
            // the cart bar can appear at all.
            insession=getArguments().getBoolean("in_session");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.restaurant_menu_item_of_category, container,false);
        restItems=(RecyclerView)view.findViewById(R.id.restitemsview);
        prefs=getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        imm=(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchView =(SearchView)view.findViewById(R.id.search_item);
        // A missing token gives an empty string, so the header becomes "JWT " with nothing after
        // it.
        token=prefs.getString("token","");
        db=new DatabaseHelper(getActivity());
        // One non-cancellable dialog is reused by every search; setAdapter, the search callbacks
        // and the timeout dismiss it.
        searchingItems=new ProgressDialog(getActivity());
        searchingItems.setTitle("Please wait");
        searchingItems.setMessage("Searching results ...");
        searchingItems.setCancelable(false);
        searchingItems.setCanceledOnTouchOutside(false);
        menu_list=new ArrayList<>();
        rate_list=new ArrayList<>();
        quantity_list=new ArrayList<>();
        restItems.setHasFixedSize(true);
        // The change duration is set on the default animator before the animator is removed; in
        // the reverse order getItemAnimator would return null and this call would throw.
        restItems.getItemAnimator().setChangeDuration(0);
        restItems.setItemAnimator(null);
        restItems.setLayoutManager(new LinearLayoutManager(getActivity()));
       draftView = view.findViewById(R.id.draftmenurest);
       emptyList=(TextView) view.findViewById(R.id.emptyItems);
        progressHandle =new Handler();
        // Every text change and submit of the box reaches onQueryTextChange and onQueryTextSubmit
        // of this fragment.
        searchView.setOnQueryTextListener(this);
        //show search item layout.......
        if(searchItem)
        {
            // In search mode no request is sent until the user types, and the empty-list text
            // stays shown until results arrive.
            searchView.setVisibility(View.VISIBLE);
            emptyList.setVisibility(View.VISIBLE);
        }
        else
        //show All hd delivery items launched by shop........................
        {
            searchView.setVisibility(View.GONE);
            // A category never saved is requested in full. A saved one sends its stored timestamp,
            // and an empty answer to that request shows the cached items.
            if(!db.isCategoryHDIsSaved(catId))
            {
                showItemByCategory(catId,"");
            }
            else {
             String timestamp=db.iscategory_saved(catId,"RESTAURANT");
                showItemByCategory(catId,timestamp);
            }
            // Runs before any data arrives, so the cart bar matches the cart rows already in the
            // database.
            setBottomViewVisibility();
        }

        //navigate to cart..........
        draftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only ids and quantities go to the cart screen; rates stay in rate_list.
                Bundle data=new Bundle();
                data.putStringArrayList("item", (ArrayList<String>) menu_list);
                data.putStringArrayList("quantity", (ArrayList<String>) quantity_list);
                data.putString("rest",getShop);
                Foodie_cart fragment=new Foodie_cart();
               fragment.setArguments(data);
                fm=getFragmentManager();
                ft=fm.beginTransaction();
                // Replaces whatever fills R.id.frame and pushes this screen onto the back stack
                // under the current fragment's toString, so Back returns to the menu.
                ft.replace(R.id.frame,fragment);
                Fragment currentFragment=fm.findFragmentById(R.id.frame);
                ft.addToBackStack(currentFragment.toString());
                ft.commit();


            }
        });
            return view;

    }
    //call api for category items, passing the saved timestamp if any
    private void showItemByCategory(String category_id,String timestamp) {
        // When the check does not return the string "true", no request is sent and this call binds
        // nothing.
        if(NetworkStatus.checkConnection(getActivity()).equals("true")){
            String url="";
            // Category "0" always fetches the full list and ignores any timestamp. Example:
            // category "5" with saved timestamp T gives "?cat_id=5&rest_id=<shop>&time_stamp=T";
            // with no timestamp the URL is the same without the last parameter.
            if(category_id.equals("0")) {
                url = ApiUrls.HOME_DELVERY_RESTAURANT_ITEMS + "?cat_id=0&rest_id="+getShop+"";
            }
            else if(timestamp!=null && !timestamp.equals(""))
            {
                url = ApiUrls.HOME_DELVERY_RESTAURANT_ITEMS + "?cat_id=" + category_id + "&rest_id=" + getShop + "&time_stamp="+timestamp;
            }
            else
            {
                url = ApiUrls.HOME_DELVERY_RESTAURANT_ITEMS + "?cat_id=" + category_id + "&rest_id=" + getShop + "";
            }
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // Responses that arrive after the fragment has left its activity are dropped.
                    // An empty array means nothing newer, so the cached items are shown, as they
                    // are when the request fails.
                    if(getActivity()!=null&&response!=null)
                    {
                        if(response.length()>0) {
                            parse_nd_setresponse(response);
                        }
                        else {
                            setAdapter(db.getHomeDelCache_Category(catId,""));
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every failure, 401 included, shows the category from the cache; unlike
                    // search, no alert or logout happens here.
                    setAdapter(db.getHomeDelCache_Category(catId,""));
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();

                    headers.put("Authorization", "JWT "+token+"");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        }
    }


    /**
     * The listeners below index this parameter, not the entries field, so positions match the rows
     * the adapter was built from. An empty list only shows the empty text and leaves any earlier
     * adapter in place.
     */
    private void setAdapter(ArrayList<MenuEntry> entries) {
        if(getActivity()!=null) {

            if (entries.isEmpty()) {
                emptyList.setVisibility(View.VISIBLE);
                restItems.setVisibility(View.GONE);
            } else {
                emptyList.setVisibility(View.GONE);
                restItems.setVisibility(View.VISIBLE);
                // A new adapter is built on every call, so the session flag and listeners are set
                // on it again each time.
                adapter = new RestaurantMenuAdapter(getActivity(), entries);
                restItems.setAdapter(adapter);
                adapter.isInsession(insession);
                adapter.notifyDataSetChanged();
                //change botom view visibnilty.....
                setBottomViewVisibility();
                // This dismisses the dialog for non-empty lists; empty search results are handled
                // in the search callback.
                if(searchingItems!=null&&searchingItems.isShowing()) {
                    searchingItems.dismiss();
                }

                adapter.setOnItemClickListener(new RestaurantMenuAdapter.OnRestItemClickListener() {
                    @Override
                    public void onPlus(int position) {
                        // Row taps less than 1000 ms after the last accepted one are dropped,
                        // which keeps a double tap from adding two items.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        String menuId=entries.get(position).getMenu_id();
                        String mrestid=entries.get(position).getMrestid();
                        // Quantity is stored as text. For example "2" becomes 3: the cart lists
                        // and the row get "3" and the database row is updated. From "0" the count
                        // is 1 and a new cart row is added instead. A count above 1000 matches
                        // neither branch, so the tap only refreshes the views.
                        count=Integer.parseInt(entries.get(position).getQuantity());
                        String menuRate=entries.get(position).getMenuRate();
                        count++;
                        if(count==1) {
                            addtomenu(menuId,String.valueOf(count),mrestid,menuRate);
                            entries.get(position).setQuantity(String.valueOf(count));
                            // The empty string is the address id under which all cart rows of this
                            // screen are kept.
                            db.addItem(entries.get(position),"");
                        }
                        else if(count>1&&count<=1000)
                        {
                            addtomenu(menuId,String.valueOf(count),mrestid,menuRate);
                            entries.get(position).setQuantity(String.valueOf(count));
                            db.updateItem(menuId,String.valueOf(count),"");
                        }
                        // Runs even when neither branch matched, so the bar and rows are always
                        // redrawn.
                        setBottomViewVisibility();
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onMinus(int position) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        String menuId=entries.get(position).getMenu_id();
                        String mrestid=entries.get(position).getMrestid();
                        // For example "1" becomes 0: addtomenu drops the item from the three
                        // lists, the row shows "0" and the database row is deleted. A quantity of
                        // "0" would become -1, which matches neither branch.
                        count=Integer.parseInt(entries.get(position).getQuantity());
                        String menurate=entries.get(position).getMenuRate();
                        count--;
                        if(count==0)
                        {
                           addtomenu(menuId,String.valueOf(count),mrestid,menurate);
                            entries.get(position).setQuantity(String.valueOf(count));
                             //delete if quantity===o
                            db.deletItem(entries.get(position).getMenu_id());
                        }
                        else if(count>0&&count<=1000)
                        {
                            addtomenu(menuId,String.valueOf(count),mrestid,menurate);
                            entries.get(position).setQuantity(String.valueOf(count));
                            db.updateItem(menuId,String.valueOf(count),"");
                        }
                        setBottomViewVisibility();
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onAddlayout(int position) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        String menuId=entries.get(position).getMenu_id();
                        String mrestid=entries.get(position).getMrestid();
                        String menurate=entries.get(position).getMenuRate();
                        // Always sets 1, whatever the entry held, and redraws only the tapped row.
                        count=1;
                        addtomenu(menuId,String.valueOf(count),mrestid,menurate);
                        entries.get(position).setQuantity(String.valueOf(count));
                        db.addItem(entries.get(position),"");
                        setBottomViewVisibility();
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onItemNameClick(int position) {
                        // Detail card for one item. Its add, plus and minus controls change the
                        // same entry, lists and database as the row buttons, but without the 1000
                        // ms guard, and the card's count text is updated by hand.
                        final Dialog dialog=new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.menudetail_card);
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity= Gravity.CENTER;
                        dialog.getWindow().setAttributes(layoutParams);
                        dialog.show();
                        final String itemId=entries.get(position).getMenu_id();
                        final String rest=entries.get(position).getMrestid();
                        final String rate=entries.get(position).getMenuRate();
                        TextView text=(TextView)dialog.findViewById(R.id.menu_grp);
                        // The heading is the category name from the arguments, in search mode too.
                        text.setText(catName);
                        TextView name=(TextView)dialog.findViewById(R.id.menu_name);
                        name.setText(entries.get(position).getMenuName());
                        TextView menu_desp=(TextView)dialog.findViewById(R.id.menu_desp);
                        String description= entries.get(position).getMenudescription();
                        // An empty description hides the field instead of showing a blank line.
                        if(!description.equals(""))
                            menu_desp.setText(description);
                        else
                            menu_desp.setVisibility(View.GONE);
                        // Shown zero-padded to two digits: 3 becomes "03", 12 stays "12".
                        int quantity=Integer.parseInt(entries.get(position).getQuantity());
                        TextView menu_rate = (TextView) dialog.findViewById(R.id.menu_rate);
                        menu_rate.setText("\u20B9 " + rate);
                        final TextView counttext = (TextView) dialog.findViewById(R.id.count_txt);
                        counttext.setText(String.format("%02d", quantity));
                        ImageView add = (ImageView) dialog.findViewById(R.id.count_add);
                        ImageView sub = (ImageView) dialog.findViewById(R.id.count_sub);
                        final ConstraintLayout add_text=(ConstraintLayout)dialog.findViewById(R.id.add_txt);
                        final Group add_minus_grp=(Group) dialog.findViewById(R.id.add_minus_text);
                        ImageView imageView = (ImageView) dialog.findViewById(R.id.menu_image);
                        Button accept = (Button) dialog.findViewById(R.id.accept);
                        // Outside a session neither the add button nor the plus and minus group is
                        // shown, so the card is read-only.
                        if(insession){
                            if(quantity>0) {
                                add_text.setVisibility(View.GONE);
                                add_minus_grp.setVisibility(View.VISIBLE);
                            }
                            else {
                                add_text.setVisibility(View.VISIBLE);
                                add_minus_grp.setVisibility(View.GONE);
                            }
                        }
                        else {
                            add_text.setVisibility(View.GONE);
                            add_minus_grp.setVisibility(View.GONE);
                        }
                        // Image URLs are compared with the text "null". The item's own image is
                        // preferred, the generic one is the fallback, and with neither the image
                        // view is hidden.
                        if(entries.get(position).getImage_url().equals("null")&& entries.get(position).getGeneric_image_url().equals("null")){
                            imageView.setVisibility(View.GONE);

                        }
                        else if(entries.get(position).getImage_url().equals("null")&&!entries.get(position).getGeneric_image_url().equals("null")){
                            imageView.setVisibility(View.VISIBLE);
                            Glide.with(getActivity()).applyDefaultRequestOptions(new RequestOptions().override(0,0).fitCenter()).load(entries.get(position).getGeneric_image_url()).into(imageView);
                            // setClipToOutline exists from API 21 on, so older devices skip the
                            // outline clip.
                            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                imageView.setClipToOutline(true);
                            }
                        }
                        else {
                            imageView.setVisibility(View.VISIBLE);
                            Glide.with(getActivity()).applyDefaultRequestOptions(new RequestOptions().override(0,0).fitCenter()).load(entries.get(position).getImage_url()).into(imageView);
                            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                imageView.setClipToOutline(true);
                            }
                        }
                        add_text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sets the quantity to 1, then replaces the add button with the
                                // plus and minus group, so later changes go through the handlers
                                // below.
                                count=1;
                                addtomenu(itemId,String.valueOf(count),rest,rate);
                                entries.get(position).setQuantity(String.valueOf(count));
                                db.addItem(entries.get(position),"");
                                add_text.setVisibility(View.GONE);
                                add_minus_grp.setVisibility(View.VISIBLE);
                                counttext.setText(String.format("%02d", count));
                                setBottomViewVisibility();
                                adapter.notifyItemChanged(position);

                            }
                        });
                        add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reads the entry again on every tap, so changes made on the row
                                // or by earlier taps are included; the limits and branches match
                                // the row plus handler.
                                count=Integer.parseInt(entries.get(position).getQuantity());
                                String menuRate=entries.get(position).getMenuRate();
                                count++;
                                if(count==1) {
                                        addtomenu(itemId,String.valueOf(count),rest,menuRate);
                                    entries.get(position).setQuantity(String.valueOf(count));
                                    db.addItem(entries.get(position),"");
                                }
                                else if(count>1&&count<=1000)
                                {
                                    addtomenu(itemId,String.valueOf(count),rest,menuRate);
                                    entries.get(position).setQuantity(String.valueOf(count));
                                    db.updateItem(itemId,String.valueOf(count),"");
                                }
                                counttext.setText(String.format("%02d", count));
                                setBottomViewVisibility();
                                adapter.notifyDataSetChanged();

                            }
                        });
                        sub.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                count=Integer.parseInt(entries.get(position).getQuantity());
                                String menuRate=entries.get(position).getMenuRate();
                                count--;
                                // At zero the item leaves the lists and the database and the card
                                // shows the add button again; the hidden count text keeps its last
                                // value.
                                if(count==0) {
                                        addtomenu(itemId,String.valueOf(count),rest,menuRate);
                                    entries.get(position).setQuantity(String.valueOf(count));
                                    //delete items if count is 0
                                    db.deletItem(entries.get(position).getMenu_id());
                                    add_minus_grp.setVisibility(View.GONE);
                                    add_text.setVisibility(View.VISIBLE);
                                }
                                else if(count>0&&count<=1000)
                                {
                                    addtomenu(itemId,String.valueOf(count),rest,menuRate);
                                    entries.get(position).setQuantity(String.valueOf(count));
                                    db.updateItem(itemId,String.valueOf(count),"");
                                    counttext.setText(String.format("%02d", count));
                                }
                                setBottomViewVisibility();
                               adapter.notifyDataSetChanged();

                            }
                        });
                        accept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only closes the card; each change was saved when its button was
                                // tapped.
                                dialog.cancel();

                            }
                        });
                    }

                });
            }

        }
    }

    /**
     * The bar depends on what db.getFoodiecart returns for this shop, not on menu_list. The host
     * activity must be ActivityTwo, since the cast throws otherwise, and the cart bar and the
     * bottom navigation are always shown opposite each other.
     */
    private void setBottomViewVisibility() {
        if(insession) {
            ArrayList<MenuEntry> cartItems = db.getFoodiecart(getShop,"");
            if (!cartItems.isEmpty()) {
                draftView.setVisibility(View.VISIBLE);
                ((ActivityTwo) getActivity()).bottomNav.setVisibility(View.GONE);
            } else {
                draftView.setVisibility(View.GONE);
                ((ActivityTwo) getActivity()).bottomNav.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            draftView.setVisibility(View.GONE);
            ((ActivityTwo) getActivity()).bottomNav.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the three lists parallel: a new id is appended to each, and a known id has its
     * quantity and rate replaced at its index. Example: with empty lists, ("m1","1") appends;
     * ("m1","3") sets index 0 to "3"; ("m1","0") updates it and then removes index 0 from all
     * three. An unknown id with "0" is appended and removed at once, so parsed items not in the
     * cart leave nothing behind.
     */
    private void addtomenu (String menu_id, String quantity, String mrestid,String rate) {
            if(!menu_list.contains(menu_id))
            {
                menu_list.add(menu_id);
                quantity_list.add(quantity);
                rate_list.add(rate);

            }
            else if(menu_list.contains(menu_id)){
               int index=menu_list.indexOf(menu_id);
                quantity_list.set(index,String.valueOf(quantity));
                rate_list.set(index,String.valueOf(rate));
            }
            //delete items from cart if user click x to decrease value from 1 to 0
          if(quantity.equals("0"))
          {
              int index=menu_list.indexOf(menu_id);
              menu_list.remove(index);
              quantity_list.remove(index);
              rate_list.remove(index);
          }
      }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting searches without the progress dialog and timeout, which only typing starts;
        // returning true tells the SearchView the query was handled.
        searchItemFromApi(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the box empties the adapter, hides the keyboard and shows the empty text. One
        // or two characters do nothing. From three characters on, each change clears the rows and
        // starts a new request with its own timeout.
        if(newText.length()==0)
        {
            // The entries field is filled only by parse_nd_setresponse, so a non-empty field means
            // a parse has already run and the adapter is then cleared.
            if(entries.size()>0) {
                adapter.clear();
                imm.hideSoftInputFromWindow(emptyList.getWindowToken(), 0);
                emptyList.setVisibility(View.VISIBLE);
                searchView.setFocusable(false);
            }
        }
        else if(newText.length()>=3)
        {
            if(entries.size()>0) {
                adapter.clear();
            }
            searchItemFromApi(newText);
            //check progrss
            checkHideProgress();

        }

        return true;
    }

    /**
     * Shows the dialog and schedules a dismissal with a failure toast after 20000 ms. A search
     * response or a handled error clears the handler before that fires.
     */
    private void checkHideProgress() {
        searchingItems.show();
        progressHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity()!=null&&searchingItems!=null) {
                    searchingItems.dismiss();
                    Toast.makeText(getActivity(),"Can't search item. Try again later",Toast.LENGTH_SHORT).show();
                }

            }
        }, 20000);
    }

    //search item from api.............
    private void searchItemFromApi(String query) {
        // Earlier rows are cleared before the new request goes out.
        if(entries.size()>0)
        {
            adapter.clear();
        }
        // The query is URL-encoded, so "veg roll" is sent as "veg%20roll".
        String url=ApiUrls.RESTAUTRANT_ITEM_SEARCH+"?rest_id="+getShop+"&search_query="+Uri.encode(query)+"";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if(getActivity()!=null&&response!=null)
                {
                    // The timeout is cancelled as soon as an answer arrives, so its toast cannot
                    // follow the results.
                    progressHandle.removeCallbacksAndMessages(null);
                    if(response.length()>0) {
                        // In search mode searchItem is true, so parse_nd_setresponse binds these
                        // results directly.
                        parse_nd_setresponse(response);
                    }
                    else {
                        searchingItems.dismiss();
                        progressHandle.removeCallbacksAndMessages(null);
                        emptyList.setVisibility(View.VISIBLE);
                        restItems.setVisibility(View.GONE);
                        searchingItems.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // When the server answered, 401 ends the session and any other status shows
                // the server-error alert.
                if(error.networkResponse!=null){
                    // Only a server response carries a status. Errors without one go through the
                    // type checks below, and an error of any other type leaves the progress dialog
                    // to the timeout.
                    switch (error.networkResponse.statusCode) {

                        // A 401 ends the session: the offer table and the stored login and filter
                        // values are cleared, then the activity finishes and the login screen
                        // opens.
                        case 401:
                            // HTTP Status Code: 401 Unauthorized
                            db.emptyOfferTable();
                            edit=prefs.edit();
                            edit.remove("foodieid");
                            edit.remove("token");
                            edit.remove("fName");
                            edit.remove("lName");
                            edit.remove("spinner");
                            edit.remove("place");
                            edit.remove("filter");
                            edit.remove("filterval");
                            edit.apply();
                            // The stored values are cleared even after the fragment has left its
                            // activity; only the navigation needs the activity.
                            if(getActivity()!=null){
                                Toast.makeText(getActivity(),"Session Expired.Please Login.",Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                                Intent login=new Intent(getActivity(),LoginActivity.class);
                                startActivity(login);
                                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                            break;
                        default:
                            searchingItems.dismiss();
                            progressHandle.removeCallbacksAndMessages(null);
                            alertClass.serverError(getActivity());
                            break;
                    }

                }
                else if(error instanceof NoConnectionError){
                    searchingItems.dismiss();
                    progressHandle.removeCallbacksAndMessages(null);
                    alertClass.noConnection(getActivity());
                }
                else if(error instanceof TimeoutError){
                    searchingItems.dismiss();
                    progressHandle.removeCallbacksAndMessages(null);
                    alertClass.serverTimeOut(getActivity());
                }
                else if(error instanceof ServerError){
                    searchingItems.dismiss();
                    progressHandle.removeCallbacksAndMessages(null);
                    alertClass.serverError(getActivity());
                }
                else if(error instanceof NetworkError){
                    searchingItems.dismiss();
                    progressHandle.removeCallbacksAndMessages(null);
                    alertClass.networkError(getActivity());
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                headers.put("Authorization", "JWT "+token+"");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);

    }

    private void parse_nd_setresponse(JSONArray response) {

        // Parsed items replace the previous list instead of being added to it.
        if(entries!=null&&!entries.isEmpty())
        entries.clear();
        if(response.length()>0) {
            for (int i = 0; i < response.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = response.getJSONObject(i);
                    MenuEntry menuEntry = new MenuEntry();
                    // getString throws JSONException when a key is missing. An item without one of
                    // these fields is logged and left out, and the rest of the array is still
                    // parsed.
                    menuEntry.setMenuName(jsonObject.getString("name"));
                    menuEntry.setMenudescription(jsonObject.getString("description"));
                    menuEntry.setMenuRate(jsonObject.getString("rate"));
                    menuEntry.setMenu_id(jsonObject.getString("item_id"));
                    // add menu availability status to menuEntry
                    menuEntry.setItem_status(jsonObject.getString("item_status"));

                    menuEntry.setGeneric_image_url(jsonObject.getString("item_generic_image_url"));
                    menuEntry.setImage_url(jsonObject.getString("item_image_url"));
                    String restId = "";
                    // business_id wins; restaurant_id is read only when business_id is absent, and
                    // if both are missing the item is dropped.
                    if (jsonObject.has("business_id")) {
                        menuEntry.setMrestid(jsonObject.getString("business_id"));
                        restId = jsonObject.getString("business_id");
                    } else {
                        menuEntry.setMrestid(jsonObject.getString("restaurant_id"));
                        restId = jsonObject.getString("restaurant_id");
                    }
                    //add timestamp
                    if (jsonObject.has("time_stamp")) {
                        // Items without time_stamp keep the value from an earlier item or an
                        // earlier response, so the stored timestamp is the last one seen.
                        latest_timestamp = jsonObject.getString("time_stamp");
                    }
                        menuEntry.setMenuGroupId(jsonObject.getString("group_id"));
                        // Every parsed item takes its quantity from the cart ("0" when it is not
                        // there), in the cart lists and on the row. "0.0" marks no discount.
                        String quantity = db.getQuantity(jsonObject.getString("item_id"), "");
                        addtomenu(jsonObject.getString("item_id"), quantity, restId, jsonObject.getString("rate"));
                        menuEntry.setQuantity(quantity);
                        menuEntry.setItem_discount("0.0");

                    entries.add(menuEntry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This dismisses the dialog for search results; in category mode it is not showing,
            // and dismissing a hidden dialog does nothing.
            searchingItems.dismiss();
            // Search results and category "0" go straight to the adapter. Other categories are
            // stored in the database with their timestamp, and the whole category is bound from
            // there, so items the timestamped request left out still show.
            if (catId.equals("0") || searchItem) {
                setAdapter(entries);
            } else {
                db.add_HD_Items(entries);
                //update items category timestamp
                db.HD_Category_timestamp(catId, latest_timestamp);
                setAdapter(db.getHomeDelCache_Category(catId,""));
            }
        }
    }
}
