/*
 * Shows a restaurant's menu items for one category while a home-delivery order is being edited,
 * and lets the user change item quantities. onCreate reads the arguments built by newState;
 * onCreateView wires the views and, unless in search mode, calls showItemByCategory, which fetches
 * items over Volley, caches them in DatabaseHelper and hands a list to setAdapter. Every quantity
 * change, whether from a row or from the detail dialog, goes the same way: addtomenu updates the
 * in-memory lists, the database row is written, add_remove_item_draft posts the quantity, and
 * setBottomViewVisibility recomputes the footer total from the database cart. The field count is
 * shared scratch state for all these handlers. addDraftItemSuccess passes the HTTP status from
 * parseNetworkResponse to onResponse.
 */
package biz.obsalio.passerby.homedelivery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.homedelivery.homedeliveryadapter.RestItemsAdapter;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

public class EditOrderItemsListHD extends Fragment implements SearchView.OnQueryTextListener {
    String catId;
    String catName;
    String getShop;
    String addressId;
    String orderId;
    /**
     * Filled by each showItemByCategory response and never cleared here; for category "0" this
     * list itself is bound to the adapter.
     */
    ArrayList<MenuEntry> entries = new ArrayList<>();
    RecyclerView restItems;
    /**
     * Scratch quantity shared by every plus, minus and add handler; each handler reloads it from
     * its entry before changing it, so no value carries over between taps.
     */
    private int count;
    RestItemsAdapter adapter;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    String token;
    TextView emptyList;
    DatabaseHelper db;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * menu_list, quantity_list and rate_list are parallel lists that share an index; addtomenu is
     * the only place that changes them and keeps them aligned.
     */
    List<String> menu_list = null;
    List<String> quantity_list = null;
    List<String> rate_list = null;
    ProgressDialog searchingItems;
    boolean isFavourite;
    SearchView searchView;
    boolean searchItem;
    ConstraintLayout draftView;
    Handler progressHandle;
    InputMethodManager imm;
    private TextView totalAmount_HD;
    /**
     * HTTP status of the last draft POST whose response was parsed, written in
     * parseNetworkResponse and read in onResponse.
     */
    private int addDraftItemSuccess;
    AlertClass alertClass = new AlertClass();
    /**
     * Overwritten for each item in a response, so the time_stamp of the last parsed item is the
     * one stored for the category.
     */
    String latest_timestamp;


    public EditOrderItemsListHD() {
    }

    /**
     * The keys written here must match the ones onCreate reads back, for example "categoryid" for
     * catId and "restId" for getShop.
     */
    public static EditOrderItemsListHD newState(int i, String catName,
                                                String catId, String restId,
                                                boolean searchItem, boolean isFavourite,
                                                String addressId, String orderId) {
        EditOrderItemsListHD editOrderItemsListHD = new EditOrderItemsListHD();
        Bundle bundle = new Bundle();
        bundle.putString("sectionname", catName);
        bundle.putString("categoryid", catId);
        bundle.putString("restId", restId);
        bundle.putBoolean("searchitem", searchItem);
        bundle.putBoolean("isFav", isFavourite);
        bundle.putString("addressId", addressId);
        bundle.putString("orderId", orderId);
        editOrderItemsListHD.setArguments(bundle);
        return editOrderItemsListHD;
    }

    /**
     * If there are no arguments, the String fields stay null and the booleans stay false.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            catId = getArguments().getString("categoryid");
            catName = getArguments().getString("sectionname");
            getShop = getArguments().getString("restId");
            searchItem = getArguments().getBoolean("searchitem");
            isFavourite = getArguments().getBoolean("isFav");
            addressId = getArguments().getString("addressId");
            orderId = getArguments().getString("orderId");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.edit_order_items_list_hd, container, false);
        // The key listener below is attached to this root view, and it receives key events only
        // while the view holds focus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        restItems = view.findViewById(R.id.restitemsview);
        // The token is read once per view creation and sent as "JWT <token>" by both request
        // types; if it is missing, the header carries an empty token.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchView = (SearchView) view.findViewById(R.id.search_item);
        token = prefs.getString("token", "");
        db = new DatabaseHelper(getActivity());

        // Set up as a blocking dialog that neither the back key nor an outside touch can dismiss.
        searchingItems = new ProgressDialog(getActivity());
        searchingItems.setTitle("Please wait");
        searchingItems.setMessage("Searching results ...");
        searchingItems.setCancelable(false);
        searchingItems.setCanceledOnTouchOutside(false);

        menu_list = new ArrayList<>();
        rate_list = new ArrayList<>();
        quantity_list = new ArrayList<>();

        ((HomeDeliveryApp) getActivity()).checkcart();
        restItems.setHasFixedSize(true);
        // The change duration is set to zero and then the animator is removed altogether, so
        // notifyItemChanged and notifyDataSetChanged redraw rows without animating them.
        restItems.getItemAnimator().setChangeDuration(0);
        restItems.setItemAnimator(null);
        restItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        totalAmount_HD = view.findViewById(R.id.totalAmountHD);
        draftView = view.findViewById(R.id.draftmenurest);
        emptyList = view.findViewById(R.id.emptyItems);
        progressHandle = new Handler();

        searchView.setOnQueryTextListener(this);
        // In search mode nothing is loaded; only the search box and the empty label show, and the
        // query callbacks return false.
        if (searchItem) {
            searchView.setVisibility(View.VISIBLE);
            emptyList.setVisibility(View.VISIBLE);
        } else {
            searchView.setVisibility(View.GONE);
            // A category with no saved timestamp is fetched in full. Otherwise the stored
            // timestamp goes into the request as time_stamp, and an empty reply falls back to the
            // cached rows.
            if (!(db.isCategoryHDIsSaved(catId))) {
                showItemByCategory(catId, "");
            } else {
                // This local variable shadows the latest_timestamp field; the field is written
                // only in the response loop.
                String latest_timestamp = db.iscategory_saved(catId, "RESTAURANT");
                showItemByCategory(catId, latest_timestamp);
            }
            // Called before any network reply arrives, so the footer shows cart items already in
            // the database.
            setBottomViewVisibility();
        }

        // Opens the draft screen with the shop, address and order ids. It uses replace with no
        // back-stack entry, so back from the draft screen will not return here.
        draftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arg = new Bundle();
                Fragment fragment = new HomeDeliveryDraft();
                arg.putString("business_id", getShop);
                arg.putString("addressId", addressId);
                arg.putString("order_id", orderId);
                fragment.setArguments(arg);
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.homedeliveryFrame, fragment);
                ft.commit();

            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP means one press opens one dialog. Returning true
                // consumes the back key so the activity does not also handle it.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Do you want to cancel Edit Order ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The check skips cleanup if the fragment has been detached while the
                            // dialog was open. Confirming clears this shop's cache and returns to
                            // HomeDeliveryOrder.
                            if (getActivity() != null) {
                                dialog.dismiss();
                                db.removeCurrentCache(getShop);
                                fm = getFragmentManager();
                                ft = fm.beginTransaction();
                                ft.replace(R.id.homedeliveryFrame, new HomeDeliveryOrder());
                                ft.commit();
                            }
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    return true;
                } else {
                    return false;
                }
            }
        });

        restItems.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The soft keyboard is hidden as soon as a drag begins. Any view attached to the
                // window can supply the token, so emptyList serves.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)

                    imm.hideSoftInputFromWindow(emptyList.getWindowToken(), 0);


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        return view;
    }


    /**
     * Does nothing when NetworkStatus does not return the string "true". Category "0" always gets
     * the plain URL, ignoring timestamp, and its results are not cached. For catId "5" with a
     * stored timestamp T the query is "?cat_id=5&rest_id=<getShop>&time_stamp=T".
     */
    private void showItemByCategory(final String categoryId, final String timestamp) {
        if ((NetworkStatus.checkConnection(getActivity())).equals("true")) {

            String url = null;
            if (categoryId.equals("0")) {
                url = ApiUrls.HOME_DELVERY_RESTAURANT_ITEMS + "?cat_id=" + 0 + "&rest_id=" + getShop;
            } else {
                if (timestamp.equals("")) {
                    url = ApiUrls.HOME_DELVERY_RESTAURANT_ITEMS + "?cat_id=" + categoryId + "&rest_id=" + getShop;
                } else {
                    url = ApiUrls.HOME_DELVERY_RESTAURANT_ITEMS + "?cat_id=" + categoryId + "&rest_id=" + getShop + "&time_stamp=" + timestamp;
                }
            }

            JsonArrayRequest objectRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // The reply can arrive after the fragment is detached; views and the database
                    // are touched only while an activity is attached.
                    if (getActivity() != null) {
                        if (response != null) {
                            if (response.length() > 0) {
                                emptyList.setVisibility(View.GONE);
                                restItems.setVisibility(View.VISIBLE);
                                for (int i = 0; i < response.length(); i++) {
                                    try {
                                        // If any key read in this block is missing, a
                                        // JSONException skips this item before it is added to
                                        // entries. Fields and calls made earlier for it, such as
                                        // latest_timestamp or addtomenu, still take effect.
                                        JSONObject jsonObject = response.getJSONObject(i);

                                        MenuEntry menuEntry = new MenuEntry();
                                        menuEntry.setMenuName(jsonObject.getString("name"));
                                        menuEntry.setMenudescription(jsonObject.getString("description"));
                                        menuEntry.setMenuRate(jsonObject.getString("rate"));
                                        menuEntry.setMenu_id(jsonObject.getString("item_id"));
                                        menuEntry.setMrestid(jsonObject.getString("business_id"));
                                        menuEntry.setMenuGroupId(jsonObject.getString("group_id"));
                                        latest_timestamp = jsonObject.getString("time_stamp");
                                        menuEntry.setItem_status(jsonObject.getString("item_status"));
                                        menuEntry.setItem_discount("0.0");
                                        // The quantity comes from the local cart for this item and
                                        // address, not from the server, so edits made earlier
                                        // survive a reload.
                                        String quantity = db.getQuantity(jsonObject.getString("item_id"), addressId);
                                        if (jsonObject.has("item_image_url")) {
                                            menuEntry.setImage_url(jsonObject.getString("item_image_url"));
                                        }
                                        // The quantity must parse as an integer and the rate as a
                                        // float; quantity "3" with rate "45.50" gives 136.5. A
                                        // NumberFormatException is not caught by the JSONException
                                        // handler.
                                        menuEntry.setSingleItemTotal(Integer.parseInt(quantity) * Float.parseFloat(jsonObject.getString("rate")));
                                        menuEntry.setGeneric_image_url(jsonObject.getString("item_generic_image_url"));
                                        // Registers the item in the parallel lists; a quantity of
                                        // "0" leaves it out of them (see addtomenu).
                                        addtomenu(jsonObject.getString("item_id"), quantity,
                                                jsonObject.getString("business_id"),
                                                jsonObject.getString("rate"));
                                        menuEntry.setQuantity(quantity);
                                        entries.add(menuEntry);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                                // For a real category the parsed items and the newest timestamp
                                // are saved. The adapter then gets the category's cached rows read
                                // back for this address, not the parsed list.
                                if (!(categoryId.equals("0"))) {
                                    db.add_HD_Items(entries);
                                    db.HD_Category_timestamp(categoryId, latest_timestamp);
                                    ArrayList<MenuEntry> entries1 = db.getHomeDelCache_Category(categoryId, addressId);
                                    setAdapter(entries1);
                                } else {
                                    setAdapter(entries);
                                }
                            } else {
                                // nothing new since the stored timestamp: show the cached items
                                ArrayList<MenuEntry> entries1 = db.getHomeDelCache_Category(categoryId, addressId);
                                setAdapter(entries1);
                            }
                        }
                    }


                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {

                // Volley calls this when it sends the request, so the header carries the token
                // read in onCreateView.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "JWT " + token);
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(objectRequest);
        }
    }


    /**
     * Keeps the three parallel lists aligned by item id. Example: ("7","2",_,"50") on empty lists
     * gives [7],[2],[50]; ("7","3",...) then replaces index 0 with 3 and its rate. ("7","0",...)
     * updates and then removes index 0 from all three lists. A new id with quantity "0" is added
     * and removed at once, so the lists end up unchanged. resid is not stored.
     */
    private void addtomenu(String menid, String quantity, String resid, String rate) {

        if (!menu_list.contains(menid)) {
            menu_list.add(menid);
            quantity_list.add(quantity);
            rate_list.add(rate);
        } else if (menu_list.contains(menid)) {
            int index = menu_list.indexOf(menid);
            quantity_list.set(index, String.valueOf(quantity));
            rate_list.set(index, String.valueOf(rate));
        }
        // This runs after the add-or-update above, so indexOf always finds the id here.
        if (quantity.equals("0")) {
            int index = menu_list.indexOf(menid);
            menu_list.remove(index);
            quantity_list.remove(index);
            rate_list.remove(index);
        }
    }

    /**
     * Sorts the given list in place by name before binding. The click positions below index into
     * that same sorted list, which is the parameter that shadows the field. A new adapter and
     * listener are made on every call. An empty list shows the empty label instead.
     */
    private void setAdapter(final ArrayList<MenuEntry> entries) {
        if (getActivity() != null) {
            if (!(entries.isEmpty())) {
                Collections.sort(entries, MenuEntry.BY_NAME_ALPHABETICAL);
                adapter = new RestItemsAdapter(getActivity(), entries);
                restItems.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                setBottomViewVisibility();

                adapter.setOnItemClickListener(new RestItemsAdapter.OnRestItemClickListener() {
                    @Override
                    public void onPlus(int position) {
                        String itemId = entries.get(position).getMenu_id();
                        String rest = entries.get(position).getMrestid();
                        // The quantity is stored as a string on the entry and parsed here; it must
                        // hold an integer.
                        count = Integer.parseInt(entries.get(position).getQuantity());
                        String rate = entries.get(position).getMenuRate();

                        count = count + 1;


                        // Going from 0 to 1 inserts a cart row with addItem, and 2 to 1000 updates
                        // that row. A tap at 1000 gives 1001, which matches neither branch, so
                        // nothing is stored and the entry stays at 1000.
                        if (count == 1) {
                            addtomenu(itemId, String.valueOf(count), rest, rate);
                            entries.get(position).setQuantity(String.valueOf(count));
                            db.addItem(entries.get(position), addressId);
                            add_remove_item_draft(count, itemId, addressId, rest);
                        } else if (count > 1 && count <= 1000) {
                            addtomenu(itemId, String.valueOf(count), rest, rate);
                            entries.get(position).setQuantity(String.valueOf(count));
                            db.updateItem(itemId, String.valueOf(count), addressId);
                            add_remove_item_draft(count, itemId, addressId, rest);
                        }
                        setBottomViewVisibility();
                        ((HomeDeliveryApp) getActivity()).checkcart();
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onMinus(int position) {
                        String itemId = entries.get(position).getMenu_id();
                        String rest = entries.get(position).getMrestid();
                        count = Integer.parseInt(entries.get(position).getQuantity());
                        String rate = entries.get(position).getMenuRate();

                        count = count - 1;

                        if (count == 0) {
                            addtomenu(itemId, String.valueOf(count), rest, rate);
                            entries.get(position).setQuantity(String.valueOf(count));
                            db.updateItem(itemId, String.valueOf(count), addressId);
                            add_remove_item_draft(count, itemId, addressId, rest);
                        } else if (count > 0 && count <= 1000) {
                            addtomenu(itemId, String.valueOf(count), rest, rate);
                            entries.get(position).setQuantity(String.valueOf(count));
                            db.updateItem(itemId, String.valueOf(count), addressId);
                            add_remove_item_draft(count, itemId, addressId, rest);
                        }
                        setBottomViewVisibility();
                        ((HomeDeliveryApp) getActivity()).checkcart();
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onAddlayout(int pos) {

                        String itemId = entries.get(pos).getMenu_id();
                        String rest = entries.get(pos).getMrestid();
                        String rate = entries.get(pos).getMenuRate();

                        count = 1;

                        addtomenu(itemId, String.valueOf(count), rest, rate);
                        entries.get(pos).setQuantity(String.valueOf(count));
                        db.addItem(entries.get(pos), addressId);
                        add_remove_item_draft(count, itemId, addressId, rest);

                        setBottomViewVisibility();
                        ((HomeDeliveryApp) getActivity()).checkcart();
                        adapter.notifyItemChanged(pos);
                    }


                    @Override
                    public void onItemNameClick(final int pos) {
                        final Dialog detail = new Dialog(getActivity());
                        detail.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        detail.setContentView(R.layout.menudetail_card);
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(detail.getWindow().getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = Gravity.CENTER;
                        detail.getWindow().setAttributes(layoutParams);
                        detail.show();
                        final String itemId = entries.get(pos).getMenu_id();
                        final String rest = entries.get(pos).getMrestid();
                        final String rate = entries.get(pos).getMenuRate();
                        TextView menu_grp = detail.findViewById(R.id.menu_grp);
                        menu_grp.setText(catName);
                        TextView name = detail.findViewById(R.id.menu_name);
                        name.setText(entries.get(pos).getMenuName());
                        final TextView description = detail.findViewById(R.id.menu_desp);
                        // The quantity at the moment the card opens, used only to pick which
                        // control shows first; later taps reload it from the entry.
                        final int qty = Integer.parseInt(entries.get(pos).getQuantity());
                        TextView menu_rate = detail.findViewById(R.id.menu_rate);
                        menu_rate.setText("₹ " + rate);
                        final TextView counttext = detail.findViewById(R.id.count_txt);
                        // Shows two digits at least: 3 becomes "03", 12 stays "12", 1000 shows
                        // "1000".
                        counttext.setText(String.format("%02d", qty));
                        final ImageView add = detail.findViewById(R.id.count_add);
                        final ImageView sub = detail.findViewById(R.id.count_sub);
                        final ConstraintLayout add_text = detail.findViewById(R.id.add_txt);
                        final Group add_minus_grp = detail.findViewById(R.id.add_minus_text);
                        Button accept = detail.findViewById(R.id.accept);
                        ImageView menuImage = detail.findViewById(R.id.menu_image);
                        final Group descriptionGroup = detail.findViewById(R.id.isdescription);


                        // The literal text "null" counts as no description, like an empty string.
                        // This happens because org.json's getString turns a JSON null into that
                        // text.
                        if(entries.get(pos).getMenudescription() != null){
                            if (entries.get(pos).getMenudescription().equals("null") || entries.get(pos).getMenudescription().equals("")) {
                                descriptionGroup.setVisibility(View.GONE);
                            } else {
                                descriptionGroup.setVisibility(View.VISIBLE);
                                description.setText(entries.get(pos).getMenudescription());
                            }
                        } else {
                            descriptionGroup.setVisibility(View.GONE);
                        }

                        // image_url is tried first and item_generic_image_url second; the image is
                        // hidden only when both are the text "null".
                        if (entries.get(pos).getImage_url().equals("null")) {
                            if (entries.get(pos).getGeneric_image_url().equals("null")) {
                                menuImage.setVisibility(View.GONE);
                            } else {
                                menuImage.setVisibility(View.VISIBLE);
                                Glide.with(getActivity())
                                        .applyDefaultRequestOptions(new RequestOptions()
                                                .override(0, 0)
                                                .fitCenter())

                                        .load(entries.get(pos).getGeneric_image_url())
                                        .into(menuImage);
                                // setClipToOutline exists only from API 21, so older devices show
                                // the image without clipping.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    menuImage.setClipToOutline(true);
                                }
                            }
                        } else {
                            menuImage.setVisibility(View.VISIBLE);
                            Glide.with(getActivity())
                                    .applyDefaultRequestOptions(new RequestOptions()
                                            .override(0, 0)
                                            .fitCenter())
                                    .load(entries.get(pos).getImage_url())
                                    .into(menuImage);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                menuImage.setClipToOutline(true);
                            }
                        }


                        // A quantity above zero shows the plus/minus counter; zero shows the
                        // single add button.
                        if (qty > 0) {
                            add_text.setVisibility(View.GONE);
                            add_minus_grp.setVisibility(View.VISIBLE);
                        } else {
                            add_text.setVisibility(View.VISIBLE);
                            add_minus_grp.setVisibility(View.GONE);
                        }

                        add_text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Behaves like onAddlayout, and also swaps the add button for the
                                // counter and sets the counter to "01".
                                count = 1;

                                addtomenu(itemId, String.valueOf(count), rest, rate);
                                entries.get(pos).setQuantity(String.valueOf(count));
                                add_text.setVisibility(View.GONE);
                                add_minus_grp.setVisibility(View.VISIBLE);
                                counttext.setText(String.format("%02d", count));
                                db.addItem(entries.get(pos), addressId);
                                add_remove_item_draft(count, itemId, addressId, rest);

                                setBottomViewVisibility();
                                ((HomeDeliveryApp) getActivity()).checkcart();
                                adapter.notifyItemChanged(pos);


                            }
                        });
                        add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                count = Integer.parseInt(entries.get(pos).getQuantity());
                                String rate = entries.get(pos).getMenuRate();

                                count = count + 1;


                                // Same rules as onPlus: 1 inserts the row, 2 to 1000 updates it,
                                // anything higher is not stored. The whole list is refreshed
                                // because the row behind the card shows the same quantity.
                                if (count == 1) {
                                    addtomenu(itemId, String.valueOf(count), rest, rate);
                                    entries.get(pos).setQuantity(String.valueOf(count));
                                    db.addItem(entries.get(pos), addressId);
                                    add_remove_item_draft(count, itemId, addressId, rest);
                                } else if (count > 1 && count <= 1000) {
                                    addtomenu(itemId, String.valueOf(count), rest, rate);
                                    entries.get(pos).setQuantity(String.valueOf(count));
                                    db.updateItem(itemId, String.valueOf(count), addressId);
                                    add_remove_item_draft(count, itemId, addressId, rest);
                                }
                                counttext.setText(String.format("%02d", count));
                                setBottomViewVisibility();
                                ((HomeDeliveryApp) getActivity()).checkcart();
                                adapter.notifyDataSetChanged();


                            }
                        });
                        sub.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                count = Integer.parseInt(entries.get(pos).getQuantity());
                                String rate = entries.get(pos).getMenuRate();

                                count = count - 1;

                                // At zero the cart row is deleted with deletItem, not updated to
                                // "0", and the add button replaces the counter, which is not
                                // rewritten. A tap at quantity 0 gives -1, which matches neither
                                // branch.
                                if (count == 0) {
                                    addtomenu(itemId, String.valueOf(count), rest, rate);
                                    entries.get(pos).setQuantity(String.valueOf(count));
                                    add_minus_grp.setVisibility(View.GONE);
                                    add_text.setVisibility(View.VISIBLE);
                                    db.deletItem(entries.get(pos).getMenu_id());
                                    add_remove_item_draft(count, itemId, addressId, rest);

                                } else if (count > 0 && count <= 1000) {
                                    addtomenu(itemId, String.valueOf(count), rest, rate);
                                    entries.get(pos).setQuantity(String.valueOf(count));
                                    db.updateItem(itemId, String.valueOf(count), addressId);
                                    add_remove_item_draft(count, itemId, addressId, rest);
                                    counttext.setText(String.format("%02d", count));
                                }
                                setBottomViewVisibility();
                                ((HomeDeliveryApp) getActivity()).checkcart();
                                adapter.notifyDataSetChanged();

                            }
                        });

                        // Closing only dismisses the card; each tap has already been written to
                        // the database and posted as a draft.
                        accept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                detail.cancel();
                            }
                        });

                    }
                });

            } else {
                emptyList.setVisibility(View.VISIBLE);
                restItems.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Reads the cart for this shop and address from the database each time, so the footer totals
     * follow the stored rows and not the adapter's list.
     */
    private void setBottomViewVisibility() {
        ArrayList<MenuEntry> entries1 = new ArrayList<>();

        entries1 = db.getFoodiecart(getShop, addressId);

        if (!(entries1.isEmpty())) {
            setCount_total(entries1);
            draftView.setVisibility(View.VISIBLE);
        } else {
            draftView.setVisibility(View.GONE);
        }
    }


    /**
     * Sums quantity times rate over the cart rows. Example: rows (2, "40") and (1, "25.5") give
     * 105.5 and 3 items, shown as "3 Item | Total  ₹105.50". The float quantity is narrowed to int
     * by the compound +=, and %.2f formats using the default locale.
     */
    private void setCount_total(ArrayList<MenuEntry> entries1) {
        float SubTotal = 0;
        int totalitem = 0;

        for (int i = 0; i < entries1.size(); i++) {
            String quantityitem = entries1.get(i).getQuantity();
            String iprice = entries1.get(i).getMenuRate();
            SubTotal = (SubTotal + (Float.parseFloat(quantityitem) * Float.parseFloat(iprice)));
            totalitem += Float.parseFloat(quantityitem);
        }
        totalAmount_HD.setText(String.valueOf(totalitem) + " Item" + " | " + "Total  " + "₹" + String.format("%.2f", SubTotal));
    }

    /**
     * Posts one item's new quantity, 0 included, with a body of the form
     * {"item_data":[{"itemid":id,"quantity":n}],"grocery_id":getShop,"address_id":addressId}.
     * grocery_id comes from the getShop field, not from business_id. A JSONException while
     * building the body is only printed, and the request is still sent.
     */
    private void add_remove_item_draft(int itemQuantity, String itemId, String addressId, String business_id) {

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("itemid", itemId);
            jsonObject1.put("quantity", itemQuantity);
            jsonArray.put(jsonObject1);
            jsonObject.put("item_data", jsonArray);
            jsonObject.put("grocery_id", getShop);
            jsonObject.put("address_id", addressId);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.HOME_DELIVERY_DRAFT_POST, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Volley calls this listener only for a successful reply, but here only status 200
                // is acted on. A draft_id not yet known is recorded as the active draft, and a
                // reply without draft_id is skipped through the JSONException catch.
                if (addDraftItemSuccess == 200) {
                    if (response != null) {
                        try {
                            String draft_id = response.getString("draft_id");
                            if(!(db.checkDraftIdAvailable(draft_id))){
                                db.addActiveDraftId(draft_id);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The generic error alert is shown only while an activity is attached,
                        // since the failure may arrive after the fragment is gone.
                        if (getActivity() != null) {
                            alertClass.something_wrong(getActivity());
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(objectRequest);


    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

}
