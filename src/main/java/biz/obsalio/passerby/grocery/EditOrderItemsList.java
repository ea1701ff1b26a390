/*
 * Lets the user change the items of an existing grocery order. It shows a shop's items either from
 * a text search or from one category, and each plus, minus or add tap writes the new quantity to
 * the local cart database and refreshes the item count and total in the bottom bar. Items arrive
 * as JSON arrays from GET requests that carry the stored token as a JWT Authorization header.
 * Category results are written to the local cache with a time stamp and read back from it, while
 * search results are shown straight from the response. The draft button passes the shop, address
 * and order ids to GroceryDraft, and confirming the back-key dialog clears the shop's cached cart
 * and returns to MyGroceryOrders.
 */
package biz.obsalio.passerby.grocery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.SearchView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.databinding.EditOrderItemsListBinding;
import biz.obsalio.passerby.grocery.groceryadapter.GroceryItemAdapter;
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

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

/**
 * Created through newState, which puts every value that onCreate reads into the argument bundle.
 * The view, database helper and preferences are set up only in onCreateView, so the load, search
 * and cart methods below depend on that having run first.
 */
public class EditOrderItemsList extends Fragment {
    private String catName;
    private String catId;
    private String getShop;
    private String token;
    private String addressId;
    private String orderId;
    /**
     * Holds the HTTP status of the last edit-order response, set in placeEditedOrder's
     * parseNetworkResponse; 200 is the only value that triggers navigation.
     */
    private int editOrderSuccess;
    private String foodieId;
    /**
     * Shared by search and category loads. A search response replaces its entries, a category
     * response appends to it, and it is sorted in place.
     */
    private ArrayList<MenuEntry> items = new ArrayList<>();
    /**
     * Local cart and category cache; the address id is passed to its quantity and cart calls, so
     * the same item can hold a separate quantity for each address.
     */
    private DatabaseHelper db;
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    /**
     * True when the screen opens for searching: no category is loaded, and the search box's
     * empty-text branch clears the list only in this mode.
     */
    private boolean isSearch;
    private boolean isFav;
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * Posts the delayed search runnable; each text change removes every pending callback on it, so
     * only the last change within one second leads to a run.
     */
    private Handler mHandler = new Handler();
    /**
     * Latest query text, written on each text change and read when the delayed runnable fires, so
     * the search uses the last text typed, not the text present when the runnable was posted.
     */
    private String searchInput = "";
    /**
     * Recreated each time a non-empty list is shown, by searchItemFromApi or setAdapter; it stays
     * null until then, so callers check the list size or null first.
     */
    private GroceryItemAdapter groceryItemAdapter;
    /**
     * Shared progress dialog; every response and error path dismisses it only if it is showing.
     */
    private ProgressDialog searchingItems;
    /**
     * Used only to hide the keyboard when the search box is emptied.
     */
    private InputMethodManager imm;
    /**
     * Time stamp of the last item parsed by showItemByCategory, saved as the category's cache
     * stamp.
     */
    private String timestamp;
    private String latest_timestamp;
    private AlertClass alertClass = new AlertClass();
    private EditOrderItemsListBinding editOrderItems;

    /**
     * Builds the fragment and stores its values in a Bundle under the keys that onCreate reads
     * back; stateRes is not stored. Passing isSearch true opens the search box instead of loading
     * the category.
     */
    public static EditOrderItemsList newState(int stateRes, String catName, String catid, String getShop,
                                              boolean isSearch, boolean isFav, String addressId, String orderId) {
        EditOrderItemsList recList = new EditOrderItemsList();
        Bundle bundle = new Bundle();
        bundle.putString("sectionname", catName);
        bundle.putString("categoryid", catid);
        bundle.putString("shopId", getShop);
        bundle.putBoolean("searchitem", isSearch);
        bundle.putBoolean("isFav", isFav);
        bundle.putString("addressId",addressId);
        bundle.putString("orderId",orderId);
        recList.setArguments(bundle);
        return recList;
    }

    /*
     * Reading The Fragment Arguments
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Copies the arguments into fields. A fragment created without newState has no arguments,
        // so every string stays null and both flags stay false; the category path in onCreateView
        // needs catId to be set.
        super.onCreate(savedInstanceState);
        // Keys match those written in newState; getBoolean returns false for a missing key.
        if (getArguments() != null) {
            catId = getArguments().getString("categoryid");
            catName = getArguments().getString("sectionname");
            getShop = getArguments().getString("shopId");
            isSearch = getArguments().getBoolean("searchitem");
            isFav = getArguments().getBoolean("isFav");
            addressId = getArguments().getString("addressId");
            orderId = getArguments().getString("orderId");

        }
    }

    /**
     * Inflates the bound layout, loads the user's id and token from preferences, and then either
     * waits for a search or starts the category load. Every later request reads the token captured
     * here, so a token changed elsewhere is not seen until the view is created again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToParent false because the fragment manager adds the returned root
        // itself.
        editOrderItems = DataBindingUtil.inflate(inflater,R.layout.edit_order_items_list,container,false);
        View v = editOrderItems.getRoot();

        // The root view takes focus so that the key listener below receives the back key.
        v.setFocusableInTouchMode(true);
        v.requestFocus();

        // Creating The DatabaseHelper Instance
        db = new DatabaseHelper(getActivity());

        // Getting User Basic Info
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        foodieId = prefs.getString("foodieid", "");
        token = prefs.getString("token", "");

        //Checking The Cart

        ((HomeGrocery) getActivity()).checkcart();

        // The list's size does not depend on its contents, so the RecyclerView can skip a full
        // relayout when item views change.
        editOrderItems.groceryitemsview.setHasFixedSize(true);

        // Built once here and reused by every request; cancel and outside-touch dismissal are both
        // off, so only the response and error handlers close it.
        searchingItems = new ProgressDialog(getActivity());
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchingItems.setTitle("Please wait");
        searchingItems.setMessage("Searching results ...");
        searchingItems.setCancelable(false);
        searchingItems.setCanceledOnTouchOutside(false);

        editOrderItems.groceryitemsview.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Search mode shows the search box and the empty placeholder and loads nothing until the
        // user types; category mode hides the search box. Both call setBottomViewVisibility so the
        // draft button and total match the cart already stored in the database.
        if (isSearch) {
            editOrderItems.searchItem.setVisibility(View.VISIBLE);
            editOrderItems.emptyCategory.setVisibility(View.VISIBLE);
            setBottomViewVisibility();
        } else {
            // For a category that was never cached, the empty timestamp makes showItemByCategory
            // request the plain category URL. For a cached one, the saved stamp is sent as
            // time_stamp, and an empty reply then shows the cached rows.
            if (!db.isCategoryIsSaved(catId)) {  // if category items not saved in cache
                this.showItemByCategory(catId, "");
            } else {
                // The stored stamp for this category, looked up with the GROCERY type, becomes the
                // time_stamp query value.
                final String category_timestamp = db.iscategory_saved(catId, "GROCERY");
                this.showItemByCategory(catId, category_timestamp);

            }
            setBottomViewVisibility();
            editOrderItems.searchItem.setVisibility(View.GONE);
        }
        // Opens GroceryDraft in the same frame, replacing this fragment, with the shop id under
        // business_id plus the address and order ids. The transaction is not added to the back
        // stack.
        editOrderItems.draftmenugrocery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Bundle b = new Bundle();
                GroceryDraft grocery = new GroceryDraft();
                b.putString("business_id", getShop);
                b.putString("addressId",addressId);
                b.putString("order_id", orderId);
                grocery.setArguments(b);
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.groceryFrame, grocery);
                ft.commit();
            }
        });


        // Only the release of the back key is handled: it asks whether to cancel the edit and
        // returns true to consume the event. The key press and every other key return false and go
        // on to normal handling.
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (i == KeyEvent.KEYCODE_BACK) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Do you want to cancel Edit Order ?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //to remove all the current cached data from DB
                                if (getActivity() != null) {
                                    dialog.dismiss();
                                    // Yes removes the shop's cached rows through
                                    // removeCurrentCache before going to MyGroceryOrders, so
                                    // quantities changed here are dropped. The getActivity check
                                    // skips everything, including the dismiss, once the fragment
                                    // is detached.
                                    db.removeCurrentCache(getShop);  // to empty the entire cart
                                    fm = getFragmentManager();
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.groceryFrame, new MyGroceryOrders());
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
                        return true; // consume the back press event
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            }
        });

        // Submit searches at once, while typing goes through a one-second debounce. Both paths
        // clear the adapter first only when items is non-empty, because the adapter stays null
        // until the first list is shown.
        editOrderItems.searchItem.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Skipped once the fragment is detached, since the adapter and the request need
                // its activity.
                if (getActivity() != null) {
                    if(items.size() > 0) {
                        groceryItemAdapter.clear();
                    }
                    searchItemFromApi(query);
                }
                // Returning false lets the SearchView also run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Drops the runnable posted before, so a burst of keystrokes leads to one run a
                // second after the last one. Example: typing 'mil' and then 'milk' within a second
                // runs a single search for 'milk'.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(userStoppedTyping, 1000);
                searchInput = newText;
                return true;
            }

            // Acts on the text as it stands when the delay ends. Empty text clears the list in
            // search mode and hides the keyboard, one or two characters do nothing, and three or
            // more search the API.
            Runnable userStoppedTyping = new Runnable() {
                @Override
                public void run() {

                    if (getActivity() != null) {
                        if (searchInput.length() == 0) {
                            // Clearing needs both a list to clear and search mode; in category
                            // mode an emptied box leaves the category list as it is.
                            if (items.size() > 0 && isSearch) {
                                groceryItemAdapter.clear();
                                // Hides the keyboard, shows the empty placeholder and makes the
                                // box unfocusable; searchItemFromApi and setAdapter make it
                                // focusable again after a list is shown.
                                imm.hideSoftInputFromWindow(editOrderItems.emptyCategory.getWindowToken(), 0);
                                editOrderItems.emptyCategory.setVisibility(View.VISIBLE);
                                editOrderItems.searchItem.setFocusable(false);
                            }
                        } else {
                            // Three characters is the minimum query length, and the
                            // three-character case and the longer case run the same steps.
                            // Example: 'ri' does nothing, while 'ric' and 'rice' each send a
                            // search.
                            if (searchInput.length() == 3) {
                                if(items.size() > 0) {
                                    groceryItemAdapter.clear();
                                }
                                searchItemFromApi(searchInput);
                            } else if (searchInput.length() > 3) {
                                if(items.size() > 0) {
                                    groceryItemAdapter.clear();
                                }
                                searchItemFromApi(searchInput);
                            }
                        }
                    }
                }
            };
        });

        return v;
    }

    /*
     * Search Item from the API
     */

    private void searchItemFromApi(String query) {

        // Searches the shop's items for query. A non-empty result replaces the list with the
        // parsed items, sorted by name, each carrying its quantity from the local cart for this
        // address. When no connection is reported, nothing is sent and no alert is shown.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {

            // The query is URL-encoded so that spaces and symbols reach the server intact;
            // example: 'brown rice' is sent as search_query=brown%20rice, with type fixed to p.
            String searchUrl = ApiUrls.GROCERY_ITEM_SEARCH + "?grocery_id=" + getShop + "&search_query=" + Uri.encode(query) + "&type=p";
            // Making The Json Array Request
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, searchUrl, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray jsonArray) {
                    // Responses that arrive after the fragment has left its activity are ignored,
                    // since the view and database calls below need it.
                    if (getActivity() != null) {
                        /* Starts Parsing the response */
                        if (jsonArray != null) {
                            // Here the progress dialog is dismissed only when showing and the
                            // result is non-empty; the empty branch dismisses it without that
                            // check.
                            if (jsonArray.length() > 0) {
                                // Result
                                if ((searchingItems != null) && (searchingItems.isShowing())) {
                                    searchingItems.dismiss();
                                }
                                editOrderItems.emptyCategory.setVisibility(View.GONE);
                                editOrderItems.groceryitemsview.setVisibility(View.VISIBLE);

                                // Replacing instead of appending keeps one query's results out of
                                // the next; category loads append to this same list instead.
                                items.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // An item missing any of these keys throws JSONException,
                                    // which is printed and skips only that item; the rest of the
                                    // array is still parsed.
                                    try {

                                        MenuEntry foodieEntry = new MenuEntry();

                                        //getting the json object of the particular index inside the array
                                        JSONObject feedFoodieModel = jsonArray.getJSONObject(i);
                                        // Adding data to menu modal

                                        String item_id = feedFoodieModel.getString("item_id");
                                        String item_name = feedFoodieModel.getString("item_name");
                                        String item_rate = feedFoodieModel.getString("item_rate");
                                        String business_id = feedFoodieModel.getString("business_id");
                                        String item_image_url = feedFoodieModel.getString("item_image_url");
                                        String item_generic_image_url = feedFoodieModel.getString("item_generic_image_url");
                                        String item_description = feedFoodieModel.getString("item_description");
                                        String item_category = feedFoodieModel.getString("item_category");
                                        String discounted_rate = feedFoodieModel.getString("discounted_rate");

                                        foodieEntry.setMenudescription(item_description);
                                        foodieEntry.setMenuCategory(item_category);
                                        foodieEntry.setMenuRate(item_rate);
                                        foodieEntry.setMenuName(item_name);
                                        foodieEntry.setMenu_id(item_id);
                                        foodieEntry.setMrestid(business_id);
                                        foodieEntry.setImage_url(item_image_url);
                                        foodieEntry.setGeneric_image_url(item_generic_image_url);

                                        // The quantity comes from the local cart by item id and
                                        // address, so items already in the edited order show their
                                        // current counts. It must be an integer string, because
                                        // Integer.parseInt reads it below.
                                        final String quantity = db.getQuantity(feedFoodieModel.getString("item_id"), addressId);

                                        foodieEntry.setItem_discount(discounted_rate);

                                        // Only the exact text '0.0' means no discount; any other
                                        // value, including '0', is used as the unit price.
                                        // Example: quantity '2' with item_rate '50.0' and
                                        // discounted_rate '0.0' gives a total of 100.0; with
                                        // discounted_rate '45.0' it gives 90.0.
                                        if (discounted_rate.equals("0.0")) {
                                            foodieEntry.setSingleItemTotal(Integer.parseInt(quantity) * Float.parseFloat(feedFoodieModel.getString("item_rate")));
                                        } else {
                                            foodieEntry.setSingleItemTotal(Integer.parseInt(quantity) * Float.parseFloat(discounted_rate));
                                        }

                                        foodieEntry.setQuantity(quantity);
                                        // Added only after every field has parsed, so an item that
                                        // fails never enters the list half-filled.
                                        items.add(foodieEntry);


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                editOrderItems.emptyCategory.setVisibility(View.GONE);
                                editOrderItems.groceryitemsview.setVisibility(View.VISIBLE);
                                // Sorting the array consisting of menu entities
                                Collections.sort(items, MenuEntry.BY_NAME_ALPHABETICAL);

                                // Passing the array consisting of menu entries to adapter
                                groceryItemAdapter = new GroceryItemAdapter(getActivity().getApplicationContext(), items);
                                // A fresh adapter over the shared items list; the listener below
                                // indexes that same list by adapter position, so positions are
                                // valid only while the list keeps this sorted order.
                                editOrderItems.groceryitemsview.setAdapter(groceryItemAdapter);
                                groceryItemAdapter.notifyDataSetChanged();
                                editOrderItems.searchItem.setFocusable(true);
                                setBottomViewVisibility();

                                // Quantity taps on search results. Plus and minus add or subtract
                                // one unit price from the stored row total, whereas the plus
                                // handler in setAdapter recomputes the total as quantity times
                                // price.
                                groceryItemAdapter.setOnItemClickListener(new GroceryItemAdapter.OnGroceryItemClickListener() {

                                    @Override
                                    public void onPlus(final int position) {    //Add Item by +
                                        final String item_id = items.get(position).getMenu_id();
                                        final int nQty;
                                        // Quantities are stored as strings and parsed on each tap;
                                        // a non-numeric quantity throws NumberFormatException
                                        // here.
                                        nQty = Integer.parseInt(items.get(position).getQuantity());
                                        final String discounted_rate = items.get(position).getItem_discount();
                                        final String oldrate = items.get(position).getMenuRate();
                                        float price = items.get(position).getSingleItemTotal();
                                        //Increasing The Quantity By one
                                        int qty = nQty + 1;
                                        // Going from 0 to 1 inserts the row with addItem; higher
                                        // counts only update the stored quantity. Example: total
                                        // 90.0 at quantity 2 with discounted_rate '45.0' becomes
                                        // 135.0 at quantity 3. A tap that would go past 1000
                                        // changes nothing but still refreshes the cart and the
                                        // list.
                                        if (qty == 1) {
                                            items.get(position).setQuantity(String.valueOf(qty));
                                            if (!discounted_rate.equals("0.0")) {
                                                float currentTotal = price + Float.parseFloat(discounted_rate);
                                                items.get(position).setSingleItemTotal(currentTotal);
                                            } else {
                                                float currentTotal = price + Float.parseFloat(oldrate);
                                                items.get(position).setSingleItemTotal(currentTotal);
                                            }
                                            // Stores the entry with its new quantity of 1 for this
                                            // address.
                                            db.addItem(items.get(position), addressId);
                                            groceryItemAdapter.notifyItemChanged(position);
                                        } else if (qty > 1 && qty <= 1000) {
                                            // Update the quantity
                                            items.get(position).setQuantity(String.valueOf(qty));
                                            // calculating singleItemTotal
                                            if (!discounted_rate.equals("0.0")) {
                                                float currentTotal = price + Float.parseFloat(discounted_rate);
                                                items.get(position).setSingleItemTotal(currentTotal);
                                            } else {
                                                float currentTotal = price + Float.parseFloat(oldrate);
                                                items.get(position).setSingleItemTotal(currentTotal);
                                            }
                                            // Updating The cache Database
                                            db.updateItem(item_id, String.valueOf(qty), addressId);
                                            groceryItemAdapter.notifyItemChanged(position);
                                        }
                                        // Recomputes the bottom total from the database and
                                        // refreshes the activity's cart before redrawing every
                                        // row, so the per-row notify above is followed by a full
                                        // one.
                                        setBottomViewVisibility();
                                        ((HomeGrocery) getActivity()).checkcart();
                                        groceryItemAdapter.notifyDataSetChanged();
                                    }

                                    // Works like onPlus in the other direction: the total drops by
                                    // one unit price. Reaching 0 keeps the row in the cart with
                                    // quantity '0' through updateItem instead of deleting it; from
                                    // quantity 0 the result -1 matches neither branch and nothing
                                    // changes.
                                    @Override
                                    public void onMinus(final int position) {
                                        final String item_id = items.get(position).getMenu_id();
                                        final String oldrate = items.get(position).getMenuRate();
                                        final int nQty;
                                        float price = items.get(position).getSingleItemTotal();
                                        nQty = Integer.parseInt(items.get(position).getQuantity());
                                        final String discounted_rate = items.get(position).getItem_discount();

                                        //Reducing the quantity By One
                                        int qty = nQty - 1;

                                        if (qty == 0) {
                                            items.get(position).setQuantity(String.valueOf(qty));
                                            // calculating singleItemTotal
                                            if (!discounted_rate.equals("0.0")) {
                                                // Example: total 45.0 at quantity 1 with
                                                // discounted_rate '45.0' becomes 0.0 at quantity 0.
                                                float currentTotal = price - Float.parseFloat(discounted_rate);
                                                items.get(position).setSingleItemTotal(currentTotal);
                                            } else {
                                                float currentTotal = price - Float.parseFloat(oldrate);
                                                items.get(position).setSingleItemTotal(currentTotal);
                                            }
                                            // Updating The cache Database
                                            db.updateItem(item_id, String.valueOf(qty), addressId);
                                            groceryItemAdapter.notifyItemChanged(position);
                                        } else if (qty > 0 && qty <= 1000) {
                                            // Update the quantity
                                            items.get(position).setQuantity(String.valueOf(qty));
                                            // calculating single item total
                                            if (!discounted_rate.equals("0.0")) {
                                                float currentTotal = price - Float.parseFloat(discounted_rate);
                                                items.get(position).setSingleItemTotal(currentTotal);
                                            } else {
                                                float currentTotal = price - Float.parseFloat(oldrate);
                                                items.get(position).setSingleItemTotal(currentTotal);
                                            }
                                            // Updating The cache Database
                                            db.updateItem(item_id, String.valueOf(qty), addressId);
                                            groceryItemAdapter.notifyItemChanged(position);
                                        }
                                        setBottomViewVisibility();
                                        ((HomeGrocery) getActivity()).checkcart();
                                        groceryItemAdapter.notifyDataSetChanged();
                                    }

                                    // The add button sets quantity 1 and a row total of one unit
                                    // price whatever the earlier values were, then inserts the row
                                    // with addItem. Example: item_rate '30.0' with discount '0.0'
                                    // gives a total of 30.0.
                                    @Override
                                    public void onAddlayout(int position) {
                                        String item_id = items.get(position).getMenu_id();
                                        String discounted_rate = items.get(position).getItem_discount();
                                        String oldrate = items.get(position).getMenuRate();

                                        items.get(position).setQuantity(String.valueOf(1));
                                        if (!discounted_rate.equals("0.0")) {
                                            items.get(position).setSingleItemTotal(Float.parseFloat(discounted_rate));
                                        } else {
                                            items.get(position).setSingleItemTotal(Float.parseFloat(oldrate));
                                        }
                                        groceryItemAdapter.notifyItemChanged(position);
                                        db.addItem(items.get(position), addressId);
                                        setBottomViewVisibility();
                                        ((HomeGrocery) getActivity()).checkcart();
                                        groceryItemAdapter.notifyItemChanged(position);
                                    }

                                    @Override
                                    public void onItemclick(int position) {
                                        // Shows a full-width, centred detail dialog with the
                                        // grocery_menudetail_card layout; no data from the tapped
                                        // item is bound into it here.
                                        final Dialog menuDetail = new Dialog(getActivity());
                                        menuDetail.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        menuDetail.setContentView(R.layout.grocery_menudetail_card);
                                        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
                                        lWindowParams.copyFrom(menuDetail.getWindow().getAttributes());
                                        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        lWindowParams.gravity = Gravity.CENTER;
                                        menuDetail.getWindow().setAttributes(lWindowParams);
                                        menuDetail.show();
                                    }
                                });

                            } else {
                                // An empty array shows the placeholder and hides the list, leaving
                                // items and the adapter untouched.
                                editOrderItems.emptyCategory.setVisibility(View.VISIBLE);
                                editOrderItems.groceryitemsview.setVisibility(View.GONE);
                                searchingItems.dismiss();
                            }
                        } else {
                            if (getActivity() != null) {
                                // A null body shows the generic error alert.
                                alertClass.something_wrong(getActivity());
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // Checks for a 401 status first and then checks the Volley error class. An error
                // that matches none of these, such as a parse failure, gets no alert and leaves
                // the progress dialog as it is.
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A 401 from the server is handled here. Any other error falls through to the
                    // type checks below.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        if (error.networkResponse.statusCode == 401) {
                            // HTTP Status Code: 401 Unauthorized
                            if ((searchingItems != null) && (searchingItems.isShowing())) {
                                searchingItems.dismiss();
                            }
                            // Signing out clears the offer table and these preference keys,
                            // including the token and user id; apply writes them asynchronously.
                            // The activity then finishes and the login screen opens with a fade.
                            db.emptyOfferTable(); // Deleting the offer table values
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
                                Intent restoLogin = new Intent(getActivity(), LoginActivity.class);
                                startActivity(restoLogin);
                                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                        }
                    } else if (error instanceof NoConnectionError) {
                        // Each remaining branch dismisses the dialog if it is showing and shows
                        // the alert that matches the error class. NoConnectionError is tested
                        // before NetworkError, which it extends in Volley, so it gets its own
                        // alert.
                        if (getActivity() != null) {
                            if ((searchingItems != null) && (searchingItems.isShowing())) {
                                searchingItems.dismiss();
                            }
                            alertClass.noConnection(getActivity());
                        }
                    } else if (error instanceof TimeoutError) {
                        if (getActivity() != null) {
                            if ((searchingItems != null) && (searchingItems.isShowing())) {
                                searchingItems.dismiss();
                            }
                            alertClass.serverTimeOut(getActivity());
                        }
                    } else if (error instanceof ServerError) {
                        if (getActivity() != null) {
                            if ((searchingItems != null) && (searchingItems.isShowing())) {
                                searchingItems.dismiss();
                            }
                            alertClass.serverError(getActivity());
                        }
                    } else if (error instanceof NetworkError) {
                        if (getActivity() != null) {
                            if ((searchingItems != null) && (searchingItems.isShowing())) {
                                searchingItems.dismiss();
                            }
                            alertClass.networkError(getActivity());
                        }
                    }
                }
            }
            ) {
                // Every request from this screen carries the token from preferences as 'JWT
                // <token>'.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "JWT " + token);
                    return headers;
                }
            };
            // Requests go through the app-wide queue; the getActivity checks in the callbacks keep
            // late replies from touching a detached fragment.
            AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        }

    }

    /*
     * Place Edited Order
     */

    private void placeEditedOrder(String orderId, JSONArray itemId) {

        // Sends the edited order as a POST body with order_id and item_id, where item_id is the
        // given JSON array. A JSONException while building the body is printed, and the request is
        // still sent with whatever fields were already put.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("order_id", orderId);
            jsonObject.put("item_id", itemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both listeners are empty; the outcome is handled in parseNetworkResponse, which gets the
        // raw status code before the body is parsed.
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, ApiUrls.GROCERY_EDITORDER, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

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

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                editOrderSuccess = response.statusCode;

                // On status 200, with the fragment still attached, the screen switches to
                // MyGroceryOrders and this shop's cart rows for the address are deleted.
                if (editOrderSuccess == 200) {
                    if (getActivity() != null) {
                        fm = getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.groceryFrame, new MyGroceryOrders());
                        ft.commit();
                        emptyCartItems();
                    }
                }
                // Returning the superclass result keeps Volley's normal JSON parsing and delivery
                // to the empty listener.
                return super.parseNetworkResponse(response);
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /*
     * Empty Cart Items from Database
     */

    private void emptyCartItems() {

        // Deletes each cart row for this shop and address by menu id, then refreshes the
        // activity's cart if the fragment is still attached. An empty cart deletes nothing.
        ArrayList<MenuEntry> orders = db.getFoodiecart(getShop, addressId);

        for (int i = 0; i < orders.size(); i++) {
            db.deletItem(orders.get(i).getMenu_id());
        }
        if(getActivity() != null) {
            ((HomeGrocery) getActivity()).checkcart();
        }

    }

    /*
     * Show Item By Category
     */

    private void showItemByCategory(String catId, String timestamp) {
        // Loads one category's items, or the whole shop when catId is '0', and shows them. Without
        // a connection the no-internet alert is shown instead, which the search path does not do.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            String itemUrl = ApiUrls.GROCERY_ITEMS;
            // URL choice: '0' gives GROCERY_ITEMS + '0/?cat_id=0&grocery_id=' + shop; an empty
            // timestamp gives GROCERY_ITEMS + catId; otherwise GROCERY_ITEMS + catId +
            // '/?time_stamp=' + timestamp. Example: catId '7' with stamp 'T' requests
            // GROCERY_ITEMS + '7/?time_stamp=T'.
            if (catId.equals("0")) {
                itemUrl = ApiUrls.GROCERY_ITEMS + "0" + "/?cat_id=" + "0" + "&grocery_id=" + getShop;
            } else {
                if (timestamp.equals("")) {
                    itemUrl = ApiUrls.GROCERY_ITEMS + catId;
                } else {
                    itemUrl = ApiUrls.GROCERY_ITEMS + catId + "/?time_stamp=" + timestamp;
                }
            }
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, itemUrl, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray jsonArray) {
                    if (getActivity() != null) {
                        if (jsonArray != null) {
                            // A non-empty array is parsed and appended to items without clearing
                            // it first, so the list can still hold earlier entries.
                            if (jsonArray.length() > 0) {
                                // There Are Items In The Selected Category

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {

                                        MenuEntry foodieEntry = new MenuEntry();

                                        //getting the json object of the particular index inside the array
                                        JSONObject feedFoodieModel = jsonArray.getJSONObject(i);

                                        // Same keys as search plus category_id, item_status and
                                        // time_stamp; a missing key drops only that item.
                                        String item_id = feedFoodieModel.getString("item_id");
                                        String item_name = feedFoodieModel.getString("item_name");
                                        String item_rate = feedFoodieModel.getString("item_rate");
                                        String business_id = feedFoodieModel.getString("business_id");
                                        String cat_id = feedFoodieModel.getString("category_id");
                                        String item_description = feedFoodieModel.getString("item_description");
                                        // Overwritten for every parsed item, so the time_stamp
                                        // saved for the category below is the one from the last
                                        // item in the array.
                                        EditOrderItemsList.this.timestamp = feedFoodieModel.getString("time_stamp");
                                        // Cart quantity for this address. The row total is
                                        // quantity times discounted_rate unless that is exactly
                                        // '0.0', in which case item_rate is used. Example:
                                        // quantity '3', item_rate '20.0' and discounted_rate '0.0'
                                        // give 60.0.
                                        final String quantity = db.getQuantity(feedFoodieModel.getString("item_id"), addressId);

                                        if (feedFoodieModel.getString("discounted_rate").equals("0.0")) {
                                            foodieEntry.setSingleItemTotal(Integer.parseInt(quantity) * Float.parseFloat(feedFoodieModel.getString("item_rate")));
                                        } else {
                                            foodieEntry.setSingleItemTotal(Integer.parseInt(quantity) * Float.parseFloat(feedFoodieModel.getString("discounted_rate")));
                                        }

                                        // item_status is set only on category results; search
                                        // results leave it unset.
                                        String item_status = feedFoodieModel.getString("item_status");
                                        String item_image_url = feedFoodieModel.getString("item_image_url");
                                        String item_generic_image_url = feedFoodieModel.getString("item_generic_image_url");
                                        String item_discount = feedFoodieModel.getString("discounted_rate");

                                        foodieEntry.setMenu_id(item_id);
                                        foodieEntry.setMenuName(item_name);
                                        foodieEntry.setMenuRate(item_rate);
                                        foodieEntry.setMrestid(business_id);
                                        foodieEntry.setMenuCategory(cat_id);
                                        foodieEntry.setMenudescription(item_description);
                                        foodieEntry.setItem_status(item_status);
                                        foodieEntry.setItem_discount(item_discount);
                                        foodieEntry.setImage_url(item_image_url);
                                        foodieEntry.setGeneric_image_url(item_generic_image_url);

                                        foodieEntry.setQuantity(quantity);
                                        // Appended to the shared items field, which can also hold
                                        // results from an earlier search or load.
                                        items.add(foodieEntry);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // For a real category, the parsed rows go into the cache together
                                // with the last item's stamp, and the list shown is read back from
                                // the cache for this address. The whole-shop load with '0' is not
                                // cached and shows the parsed list directly.
                                if(!catId.equals("0")) {

                                    /*
                                     * Update the Cache
                                     * Keeps all the items of the Selected Categories at one place
                                     */
                                    // the parsed items are stored in the database
                                    db.addItems(items);
                                    // saving the timestamp of the category
                                    db.Category_timestamp(catId, EditOrderItemsList.this.timestamp);
                                    // again the data is fetched from cache
                                    ArrayList<MenuEntry> new_items = db.getCache_Category(catId, addressId);
                                    setAdapter(new_items);
                                }else {
                                    setAdapter(items);
                                }
                            } else {
                                //Category Items Are Already Saved
                                ArrayList<MenuEntry> new_items = db.getCache_Category(catId, addressId);
                                // An empty reply shows the cached rows for this category and
                                // address; if there are none, setAdapter shows the placeholder.
                                setAdapter(new_items);
                            }
                        } else {
                            if (getActivity() != null) {
                                alertClass.something_wrong(getActivity());
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // Same handling as the search request: a 401 signs out, known error classes
                    // show their alert, and other errors are ignored.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        if (error.networkResponse.statusCode == 401) {
                            // HTTP Status Code: 401 Unauthorized
                            if ((searchingItems != null) && (searchingItems.isShowing())) {
                                searchingItems.dismiss();
                            }
                            db.emptyOfferTable(); // Deleting the offer table values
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
                                Intent restoLogin = new Intent(getActivity(), LoginActivity.class);
                                startActivity(restoLogin);
                                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                        }
                    } else if (error instanceof NoConnectionError) {
                        if (getActivity() != null) {
                            if ((searchingItems != null) && (searchingItems.isShowing())) {
                                searchingItems.dismiss();
                            }
                            alertClass.noConnection(getActivity());
                        }
                    } else if (error instanceof TimeoutError) {
                        if (getActivity() != null) {
                            if ((searchingItems != null) && (searchingItems.isShowing())) {
                                searchingItems.dismiss();
                            }
                            alertClass.serverTimeOut(getActivity());
                        }
                    } else if (error instanceof ServerError) {
                        if (getActivity() != null) {
                            if ((searchingItems != null) && (searchingItems.isShowing())) {
                                searchingItems.dismiss();
                            }
                            alertClass.serverError(getActivity());
                        }
                    } else if (error instanceof NetworkError) {
                        if (getActivity() != null) {
                            if ((searchingItems != null) && (searchingItems.isShowing())) {
                                searchingItems.dismiss();
                            }
                            alertClass.networkError(getActivity());
                        }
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
            AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        } else {
            if(getActivity() != null) {
                alertClass.noInternetAlert(getActivity());
            }
        }

    }

    /*
     * Setting The Adapter
     */

    private void setAdapter(final ArrayList<MenuEntry> items) {
        // Sorts the given list in place by name, shows it through a new adapter and attaches the
        // quantity listener to it. The parameter hides the items field, so taps update the list
        // passed in, which for cached categories is the list read from the database. An empty list
        // only shows the placeholder and keeps any existing adapter.
        if (getActivity() != null) {
            if (items.isEmpty()) {
                editOrderItems.emptyCategory.setVisibility(View.VISIBLE);
                editOrderItems.groceryitemsview.setVisibility(View.GONE);
            } else {
                // The old adapter is cleared before it is replaced; on the first load it is null
                // and this is skipped.
                if(groceryItemAdapter != null) {
                    groceryItemAdapter.clear();
                }
                editOrderItems.emptyCategory.setVisibility(View.GONE);
                editOrderItems.groceryitemsview.setVisibility(View.VISIBLE);
                // Sorting the array consisting of menu entities
                Collections.sort(items, MenuEntry.BY_NAME_ALPHABETICAL);
                // Passing the array consisting of menu entries to adapter
                groceryItemAdapter = new GroceryItemAdapter(getActivity().getApplicationContext(), items);
                editOrderItems.groceryitemsview.setAdapter(groceryItemAdapter);
                groceryItemAdapter.notifyDataSetChanged();
                // Made focusable again so the box can take input after being made unfocusable when
                // emptied in search mode.
                editOrderItems.searchItem.setFocusable(true);
                setBottomViewVisibility();

                // Category quantity taps. Each change is written to the cart table for this
                // address, and then the activity's cart and the bottom total are refreshed.
                groceryItemAdapter.setOnItemClickListener(new GroceryItemAdapter.OnGroceryItemClickListener() {

                    @Override
                    public void onPlus(final int position) {    //Add Item by +
                        // Looks the item up in the list passed to setAdapter by adapter position,
                        // so that list's sorted order has to match the adapter's.
                        final String item_id = items.get(position).getMenu_id();
                        final int nQty;
                        nQty = Integer.parseInt(items.get(position).getQuantity());
                        final String oldrate = items.get(position).getMenuRate();
                        final String discounted_rate = items.get(position).getItem_discount();

                        //Increasing The Quantity By one
                        int qty = nQty + 1;
                        // Going from 0 to 1 sets the total to one unit price and inserts the row;
                        // counts from 2 to 1000 set the total to quantity times unit price and
                        // update the stored count. Example: discounted_rate '12.5' going from
                        // quantity 3 to 4 gives 50.0. Past 1000 nothing changes.
                        if (qty == 1) {
                            items.get(position).setQuantity(String.valueOf(qty));
                            if (!discounted_rate.equals("0.0")) {
                                items.get(position).setSingleItemTotal(Float.parseFloat(discounted_rate));
                            } else {
                                items.get(position).setSingleItemTotal(Float.parseFloat(oldrate));
                            }
                            db.addItem(items.get(position), addressId);
                            groceryItemAdapter.notifyItemChanged(position);
                        } else if (qty > 1 && qty <= 1000) {
                            // Update the quantity
                            items.get(position).setQuantity(String.valueOf(qty));
                            // calculating singleItemTotal
                            if (!discounted_rate.equals("0.0")) {
                                float currentTotal = qty * Float.parseFloat(discounted_rate);
                                items.get(position).setSingleItemTotal(currentTotal);
                            } else {
                                float currentTotal = qty * Float.parseFloat(oldrate);
                                items.get(position).setSingleItemTotal(currentTotal);
                            }
                            // Updating The cache Database
                            db.updateItem(item_id, String.valueOf(qty), addressId);
                            groceryItemAdapter.notifyItemChanged(position);
                        }
                        ((HomeGrocery) getActivity()).checkcart();
                        // The full redraw comes before the bottom total is recomputed from the
                        // database.
                        groceryItemAdapter.notifyDataSetChanged();
                        setBottomViewVisibility();
                    }

                    @Override
                    public void onMinus(final int position) {
                        final String item_id = items.get(position).getMenu_id();
                        final String oldrate = items.get(position).getMenuRate();
                        // Unlike plus, minus subtracts one unit price from the stored total.
                        // Example: total 50.0 at quantity 4 with unit price 12.5 becomes 37.5. At
                        // 0 the row stays with quantity '0'; from 0, the result -1 matches no
                        // branch.
                        float price = items.get(position).getSingleItemTotal();
                        int nQty;
                        nQty = Integer.parseInt(items.get(position).getQuantity());
                        final String discounted_rate = items.get(position).getItem_discount();
                        int qty = nQty - 1;
                        if (qty == 0) {
                            items.get(position).setQuantity(String.valueOf(qty));
                            // calculating singleItemTotal
                            if (!discounted_rate.equals("0.0")) {
                                float currentTotal = price - Float.parseFloat(discounted_rate);
                                items.get(position).setSingleItemTotal(currentTotal);
                            } else {
                                float currentTotal = price - Float.parseFloat(oldrate);
                                items.get(position).setSingleItemTotal(currentTotal);
                            }
                            // Updating The cache Database
                            db.updateItem(item_id, String.valueOf(qty), addressId);
                            groceryItemAdapter.notifyItemChanged(position);
                        } else if (qty > 0 && qty <= 1000) {
                            // Update the quantity
                            items.get(position).setQuantity(String.valueOf(qty));
                            // calculating single item total
                            if (!discounted_rate.equals("0.0")) {
                                float currentTotal = price - Float.parseFloat(discounted_rate);
                                items.get(position).setSingleItemTotal(currentTotal);
                            } else {
                                float currentTotal = price - Float.parseFloat(oldrate);
                                items.get(position).setSingleItemTotal(currentTotal);
                            }
                            // Updating The cache Database
                            db.updateItem(item_id, String.valueOf(qty), addressId);
                            groceryItemAdapter.notifyItemChanged(position);
                        }
                        ((HomeGrocery) getActivity()).checkcart();
                        groceryItemAdapter.notifyDataSetChanged();
                        setBottomViewVisibility();
                    }

                    // Sets quantity to 1 and the total to one unit price whatever the earlier
                    // state was, then inserts the row with addItem.
                    @Override
                    public void onAddlayout(int position) {
                        String item_id = items.get(position).getMenu_id();
                        String quantity = items.get(position).getQuantity();
                        String oldrate = items.get(position).getMenuRate();
                        String discounted_rate = items.get(position).getItem_discount();

                        // The first notify redraws with quantity 1 before the total is set; the
                        // second, after addItem, redraws with the final total.
                        items.get(position).setQuantity(String.valueOf(1));
                        groceryItemAdapter.notifyItemChanged(position);
                        if (!discounted_rate.equals("0.0")) {
                            items.get(position).setSingleItemTotal(Float.parseFloat(discounted_rate));
                        } else {
                            items.get(position).setSingleItemTotal(Float.parseFloat(oldrate));
                        }
                        db.addItem(items.get(position), addressId);
                        ((HomeGrocery) getActivity()).checkcart();
                        groceryItemAdapter.notifyItemChanged(position);
                        setBottomViewVisibility();
                    }

                    // Tapping a row in category mode does nothing.
                    @Override
                    public void onItemclick(int position) {
                    }
                });
            }
        }
    }

    /*
     * Setting The Bottom View Visibility
     */

    private void setBottomViewVisibility() {

        // Reads the cart for this shop and address from the database after each change, so the
        // bottom bar follows the stored rows and not the visible list. The draft button is shown
        // only when the cart has at least one row.
        ArrayList<MenuEntry> menuItems = db.getFoodiecart(getShop, addressId);
        // The count and total are set even for an empty cart, giving '0 Item | Total  ₹0.00' with
        // default-locale number formatting.
        setCount_total(menuItems);

        if (!menuItems.isEmpty()) {
            editOrderItems.draftmenugrocery.setVisibility(View.VISIBLE);
        } else {
            editOrderItems.draftmenugrocery.setVisibility(View.GONE);
        }
    }

    /*
     * Finds Item Count and Total
     */

    private void setCount_total(ArrayList<MenuEntry> items) {
        // Adds up quantity times item_rate over all rows, without using discounted_rate, and
        // counts units. Example: rows (2, '50.0') and (1, '30.0') give 3 items and a total of
        // 130.00, shown as '3 Item | Total  ₹130.00'.
        float All_Total = 0;
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            String quantity = items.get(i).getQuantity();
            String rate = items.get(i).getMenuRate();
            All_Total += Float.parseFloat(quantity) * Float.parseFloat(rate);
            // The float quantity is added to an int, and compound assignment truncates the result;
            // starting from 0, a quantity of '2.5' gives a count of 2.
            count += Float.parseFloat(quantity);
        }

        editOrderItems.itemTotal.setText(String.valueOf(count) + " Item | Total  " + "\u20B9" + String.format("%.2f", All_Total));

    }
}
