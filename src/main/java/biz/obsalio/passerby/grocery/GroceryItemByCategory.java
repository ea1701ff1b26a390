/*
 * Shows a shop's grocery items for one category, or search results, and keeps a local cart and a
 * server draft in step as quantities change. Category items come from GROCERY_ITEMS, are merged
 * into the DatabaseHelper cache with a timestamp, and are then read back from the cache; search
 * results from GROCERY_ITEM_SEARCH are shown directly. setAdapter wires each list's plus, minus,
 * add and tap callbacks to changeQuantity and to the item bottom sheet, and both index the same
 * sorted list. changeQuantity updates the cart table, posts the draft, calls the host's checkcart
 * and recounts the bottom bar. A 401 from any request clears the stored session and opens
 * LoginActivity.
 */
package biz.obsalio.passerby.grocery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.databinding.GroceryMenudetailCardBinding;
import biz.obsalio.passerby.grocery.groceryadapter.GroceryItemAdapter;
import biz.obsalio.passerby.grocery.groceryadapter.SliderImageAdapter;
import biz.obsalio.passerby.grocery.modelgrocery.ImageSliderItem;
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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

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
 * One tab page of GroceryTabView: the items of a category, or the search tab. Each quantity change
 * goes to the local cart for this shop and address and to the server draft, and the bottom bar
 * opens ReviewGroceryOrderitems with that draft.
 */
public class GroceryItemByCategory extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * When this is "0", the whole shop's items are requested and shown without going through the
     * cache.
     */
    private String catId;
    private String getShop;
    private String addressId;
    private boolean isSearch;
    private String token;
    /**
     * Last time_stamp read from a category response; it is stored with the category so the next
     * fetch asks only for newer items.
     */
    private String timestamp;
    /**
     * HTTP status of the latest draft POST, written in parseNetworkResponse before onResponse
     * reads it.
     */
    private int addDraftItemSuccess;
    private DatabaseHelper db;
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    private RecyclerView groceryItemsView;
    private TextView emptyCategory;
    private View draftMenuGrocery;
    private TextView itemTotal;
    private SearchView searchView;
    private GroceryItemAdapter groceryItemAdapter;
    private ProgressDialog searchingItems;
    private InputMethodManager imm;
    /**
     * Used only for the typing delay; its queue is cleared on each keystroke, on submit and in
     * onDestroyView.
     */
    private Handler mHandler = new Handler();
    /**
     * Latest query text, read by userStoppedTyping when the delay ends.
     */
    private String searchInput = "";
    private AlertClass alertClass = new AlertClass();
    /**
     * One sheet per view, refilled by setDialog for whichever item is opened.
     */
    private BottomSheetDialog bottomSheetDialog;
    private GroceryMenudetailCardBinding binding;

    /**
     * The bundle keys here must match those read in onCreate.
     */
    public static GroceryItemByCategory newState(int stateRes, String catName, String catid, String getShop,
                                                 boolean isSearch, boolean isFav, String addressId) {
        GroceryItemByCategory fragment = new GroceryItemByCategory();
        Bundle bundle = new Bundle();
        bundle.putString("categoryid", catid);
        bundle.putString("shopId", getShop);
        bundle.putBoolean("searchitem", isSearch);
        bundle.putString("addressId", addressId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments these stay null or false, and showItemByCategory then calls equals on
        // a null catId, so the fragment is meant to be built through newState.
        if (getArguments() != null) {
            catId = getArguments().getString("categoryid");
            getShop = getArguments().getString("shopId");
            isSearch = getArguments().getBoolean("searchitem");
            addressId = getArguments().getString("addressId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.grocery_item_by_category, container, false);

        db = new DatabaseHelper(getActivity());
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // Read once per view; every request here sends it as "JWT " followed by the token.
        token = prefs.getString("token", "");
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        groceryItemsView = v.findViewById(R.id.groceryitemsview);
        emptyCategory = v.findViewById(R.id.emptyCategory);
        draftMenuGrocery = v.findViewById(R.id.draftmenugrocery);
        itemTotal = v.findViewById(R.id.itemTotal);
        searchView = v.findViewById(R.id.search_item);

        searchingItems = new ProgressDialog(getActivity());
        searchingItems.setTitle("Please wait");
        searchingItems.setMessage("Searching results ...");
        // Not cancellable, so only the search callbacks or onDestroyView close it.
        searchingItems.setCancelable(false);
        searchingItems.setCanceledOnTouchOutside(false);

        // The shop's menu style, stored by GroceryTabView: 2 is a two-column grid, 1 and 3 are
        // lists of the list card and the single-item card.
        if (prefs.getInt("grocery_item_view_resource_id", 1) == 2) {
            // The same stored value is handed to GroceryItemAdapter in setAdapter, so the cards
            // match the layout manager.
            groceryItemsView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            groceryItemsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        // The sheet and its binding are built once here; setDialog only refills the views and
        // replaces the listeners.
        bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
        binding = DataBindingUtil.inflate(LayoutInflater.from(bottomSheetDialog.getContext()), R.layout.grocery_menudetail_card, null, false);
        bottomSheetDialog.setContentView(binding.getRoot());
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        ((HomeGrocery) getActivity()).checkcart();

        // The search tab starts empty, with emptyCategory shown, and waits for typing; a category
        // tab loads at once.
        if (isSearch) {
            searchView.setVisibility(View.VISIBLE);
            emptyCategory.setVisibility(View.VISIBLE);
            searchView.setOnQueryTextListener(this);
        } else {
            searchView.setVisibility(View.GONE);
            // A cached category sends its saved timestamp, so only newer items come back.
            if (!db.isCategoryIsSaved(catId)) {
                showItemByCategory(catId, "");
            } else {
                showItemByCategory(catId, db.iscategory_saved(catId, "GROCERY"));
            }
        }
        // The bar reflects the saved cart even before any response arrives.
        setBottomViewVisibility();

        draftMenuGrocery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    Bundle b = new Bundle();
                    ReviewGroceryOrderitems review = new ReviewGroceryOrderitems();
                    b.putString("grocery_id", getShop);
                    b.putString("address_id", addressId);
                    // An empty order id is passed along with the shop and address.
                    b.putString("order_id", "");
                    review.setArguments(b);
                    // This page lives in GroceryTabView's pager, so the activity's manager holds
                    // groceryFrame.
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.groceryFrame, review);
                    ft.commit();
                }
            }
        });

        return v;
    }

    /*
     * Category items: GROCERY_ITEMS, merged into the local cache and shown from it
     */

    private void showItemByCategory(final String catId, String timestamp) {
        // Example: catId "12" with saved stamp "T" requests GROCERY_ITEMS + "12/?time_stamp=T";
        // catId "0" always asks for cat_id=0 and this grocery_id, and ignores the timestamp.
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            String itemUrl;
            if (catId.equals("0")) {
                itemUrl = ApiUrls.GROCERY_ITEMS + "0" + "/?cat_id=" + "0" + "&grocery_id=" + getShop;
            } else if (timestamp.equals("")) {
                itemUrl = ApiUrls.GROCERY_ITEMS + catId;
            } else {
                itemUrl = ApiUrls.GROCERY_ITEMS + catId + "/?time_stamp=" + timestamp;
            }
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, itemUrl, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray jsonArray) {
                    // The reply may arrive after the fragment is detached; nothing is touched
                    // then.
                    if (getActivity() == null) {
                        return;
                    }
                    ArrayList<MenuEntry> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A row with a missing key throws here and is skipped, while the other
                        // rows are still kept.
                        try {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            MenuEntry entry = new MenuEntry();
                            entry.setMenu_id(itemObject.getString("item_id"));
                            entry.setMenuName(itemObject.getString("item_name"));
                            entry.setMenuRate(itemObject.getString("item_rate"));
                            entry.setMrestid(itemObject.getString("business_id"));
                            entry.setMenuCategory(itemObject.getString("category_id"));
                            entry.setMenudescription(itemObject.getString("item_description"));
                            entry.setItem_status(itemObject.getString("item_status"));
                            entry.setItem_discount(itemObject.getString("discounted_rate"));
                            entry.setImage_url(itemObject.getString("item_image_url"));
                            entry.setGeneric_image_url(itemObject.getString("item_generic_image_url"));
                            // This is overwritten for each row, so the last row's stamp is kept:
                            // rows stamped a, b, c leave c.
                            GroceryItemByCategory.this.timestamp = itemObject.getString("time_stamp");
                            setQuantityFromCart(entry);
                            items.add(entry);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Category "0" (all items) is shown as it comes; other categories are stored
                    // with their timestamp and read back, so unchanged cached items show too.
                    if (catId.equals("0")) {
                        setAdapter(items);
                    } else {
                        // An empty reply leaves the cache and its stamp unchanged, and the cached
                        // items are still shown.
                        if (!items.isEmpty()) {
                            db.addItems(items);
                            db.Category_timestamp(catId, GroceryItemByCategory.this.timestamp);
                        }
                        setAdapter(db.getCache_Category(catId, addressId));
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
            // The request goes onto the app-wide Volley queue, and Volley delivers its callbacks
            // on the main thread.
            AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        } else {
            alertClass.noInternetAlert(getActivity());
            // Offline, the alert is shown and the list falls back to whatever this category has in
            // the cache.
            setAdapter(db.getCache_Category(catId, addressId));
        }
    }

    /*
     * Search: GROCERY_ITEM_SEARCH
     */

    private void searchItemFromApi(String query) {
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            // Both callbacks dismiss the dialog before the attach check, so any reply or error
            // closes it.
            searchingItems.show();
            // Example: "brown rice" is sent as search_query=brown%20rice; type=p is fixed.
            String searchUrl = ApiUrls.GROCERY_ITEM_SEARCH + "?grocery_id=" + getShop + "&search_query=" + Uri.encode(query) + "&type=p";
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, searchUrl, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray jsonArray) {
                    searchingItems.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    ArrayList<MenuEntry> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject itemObject = jsonArray.getJSONObject(i);
                            MenuEntry entry = new MenuEntry();
                            entry.setMenu_id(itemObject.getString("item_id"));
                            entry.setMenuName(itemObject.getString("item_name"));
                            entry.setMenuRate(itemObject.getString("item_rate"));
                            entry.setMrestid(itemObject.getString("business_id"));
                            entry.setImage_url(itemObject.getString("item_image_url"));
                            entry.setGeneric_image_url(itemObject.getString("item_generic_image_url"));
                            entry.setMenudescription(itemObject.getString("item_description"));
                            // Search rows carry the category under item_category rather than
                            // category_id, and they have no time_stamp.
                            entry.setMenuCategory(itemObject.getString("item_category"));
                            entry.setItem_discount(itemObject.getString("discounted_rate"));
                            setQuantityFromCart(entry);
                            items.add(entry);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Search results bypass the cache; an empty reply shows emptyCategory.
                    setAdapter(items);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    searchingItems.dismiss();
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
            AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        } else {
            alertClass.noInternetAlert(getActivity());
        }
    }

    /**
     * The quantity comes from the local cart for this address, so items already chosen show their
     * count; the line total uses the discounted rate unless it is "0.0".
     */
    private void setQuantityFromCart(MenuEntry entry) {
        // Example: cart quantity "3", rate "50.0" and discount "0.0" give a line total of 150.0.
        String quantity = db.getQuantity(entry.getMenu_id(), addressId);
        entry.setQuantity(quantity);
        entry.setSingleItemTotal(Integer.parseInt(quantity) * unitPrice(entry));
    }

    private float unitPrice(MenuEntry entry) {
        // Only the exact string "0.0" means no discount; any other value is parsed and used as the
        // price.
        if (!entry.getItem_discount().equals("0.0")) {
            return Float.parseFloat(entry.getItem_discount());
        }
        return Float.parseFloat(entry.getMenuRate());
    }

    private void setAdapter(final ArrayList<MenuEntry> items) {
        if (getActivity() == null) {
            return;
        }
        // An empty list hides the RecyclerView but leaves the previous adapter attached to it.
        if (items.isEmpty()) {
            emptyCategory.setVisibility(View.VISIBLE);
            groceryItemsView.setVisibility(View.GONE);
            return;
        }
        emptyCategory.setVisibility(View.GONE);
        groceryItemsView.setVisibility(View.VISIBLE);
        // The sort works in place on the list the callbacks capture, so adapter positions index
        // the same order.
        Collections.sort(items, MenuEntry.BY_NAME_ALPHABETICAL);
        groceryItemAdapter = new GroceryItemAdapter(getActivity(), items, prefs.getInt("grocery_item_view_resource_id", 1));
        // Whether this shop shows item images, read from the cache; setDialog checks it too.
        groceryItemAdapter.is_item_flag = db.getItem_image_status(getShop);
        groceryItemsView.setAdapter(groceryItemAdapter);
        groceryItemAdapter.setOnItemClickListener(new GroceryItemAdapter.OnGroceryItemClickListener() {
            @Override
            public void onItemclick(int position) {
                bottomSheetDialog.show();
                setDialog(position, items);
            }

            @Override
            public void onPlus(int position) {
                // Plus at 1000 gives 1001 and minus at 0 gives -1; changeQuantity ignores both.
                changeQuantity(items, position, Integer.parseInt(items.get(position).getQuantity()) + 1);
            }

            @Override
            public void onMinus(int position) {
                changeQuantity(items, position, Integer.parseInt(items.get(position).getQuantity()) - 1);
            }

            @Override
            public void onAddlayout(int position) {
                // Sets 1 directly, whatever the current quantity is.
                changeQuantity(items, position, 1);
            }
        });
        setBottomViewVisibility();
    }

    /**
     * Sets one item's quantity (0 to 1000; other values change nothing) in the list, the local cart
     * and the server draft. Going from 0 inserts the cart row and reaching 0 deletes it.
     */
    private void changeQuantity(ArrayList<MenuEntry> items, int position, int qty) {
        if (qty < 0 || qty > 1000 || getActivity() == null) {
            return;
        }
        MenuEntry entry = items.get(position);
        // The old value is read before the new one is written, since it decides which cart branch
        // runs.
        int oldQty = Integer.parseInt(entry.getQuantity());
        entry.setQuantity(String.valueOf(qty));
        // Example: discount "45.0" and qty 2 give 90.0.
        entry.setSingleItemTotal(qty * unitPrice(entry));
        if (oldQty == 0) {
            // A row left at quantity 0 is replaced, so the item never has two cart rows.
            db.deletItemDraft(entry.getMenu_id(), entry.getMrestid(), addressId);
            db.addItem(entry, addressId);
        } else if (qty == 0) {
            db.deletItemDraft(entry.getMenu_id(), entry.getMrestid(), addressId);
        } else {
            db.updateItem(entry.getMenu_id(), String.valueOf(qty), addressId);
        }
        // The server receives the new absolute quantity, not a step of one.
        add_remove_item_draft(qty, entry.getMenu_id());
        ((HomeGrocery) getActivity()).checkcart();
        // Only the changed row is redrawn, while the bar is recounted from the cart table.
        groceryItemAdapter.notifyItemChanged(position);
        setBottomViewVisibility();
    }

    /**
     * Fills the item sheet for one item; add/subtract change the quantity as the list does, and
     * next/back step through the list.
     */
    private void setDialog(final int position, final ArrayList<MenuEntry> items) {
        // entry and position are captured by the add and subtract listeners, so these act on the
        // item this call showed.
        final MenuEntry entry = items.get(position);

        if (entry.getItem_discount().equals("0.0")) {
            binding.discountRate.setVisibility(View.GONE);
            binding.itemRate.setText("\u20B9 " + entry.getMenuRate());
        } else {
            binding.discountRate.setVisibility(View.VISIBLE);
            binding.itemRate.setText("\u20B9 " + entry.getItem_discount());
            binding.discountRate.setText("\u20B9 " + entry.getMenuRate());
            binding.discountRate.setBackgroundResource(R.drawable.strikethrough_background);
        }
        // Example: with 5 items, position 4 hides next and position 0 hides back; with a single
        // item, both are hidden.
        binding.next.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        binding.back.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        binding.itemName.setText(entry.getMenuName());
        binding.itemDescp.setText(entry.getMenudescription());
        binding.quant.setText(entry.getQuantity());

        // Images are shown only for shops that have item images; the item's own image first,
        // else its generic one.
        String imageUrl = entry.getImage_url().equals("null") ? entry.getGeneric_image_url() : entry.getImage_url();
        if (groceryItemAdapter.is_item_flag && !imageUrl.equals("null")) {
            ArrayList<ImageSliderItem> imageSliderItems = new ArrayList<>();
            ImageSliderItem imageSliderItem = new ImageSliderItem();
            imageSliderItem.setImageUrl(imageUrl);
            imageSliderItems.add(imageSliderItem);
            binding.imageSlider.setVisibility(View.VISIBLE);
            binding.imageSlider.setSliderAdapter(new SliderImageAdapter(getActivity(), imageSliderItems, R.layout.image_slider_item, true));
        } else {
            binding.imageSlider.setVisibility(View.GONE);
        }

        // setOnClickListener replaces the previous listener, so after next or back the buttons act
        // on the newly shown item.
        binding.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeQuantity(items, position, Integer.parseInt(entry.getQuantity()) + 1);
                // The text is read again from entry after the change; an ignored change, such as
                // going below 0, leaves it as it was.
                binding.quant.setText(entry.getQuantity());
            }
        });

        binding.subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeQuantity(items, position, Integer.parseInt(entry.getQuantity()) - 1);
                binding.quant.setText(entry.getQuantity());
            }
        });

        binding.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bounds are checked again even though the buttons are hidden at the ends.
                if (position < items.size() - 1) {
                    setDialog(position + 1, items);
                }
            }
        });

        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position > 0) {
                    setDialog(position - 1, items);
                }
            }
        });
    }

    /**
     * The bottom bar is built from the local cart of this shop and address, and shown only while
     * that cart has items.
     */
    private void setBottomViewVisibility() {
        // Example: rows of 2 at rate 50.0 and 1 at rate 20.0 give count 3 and total 120.00; each
        // row is priced at its menu rate.
        ArrayList<MenuEntry> cartItems = db.getFoodiecart(getShop, addressId);
        float All_Total = 0;
        int count = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            All_Total += Float.parseFloat(cartItems.get(i).getQuantity()) * Float.parseFloat(cartItems.get(i).getMenuRate());
            count += Integer.parseInt(cartItems.get(i).getQuantity());
        }
        itemTotal.setText(String.valueOf(count) + " Item | Total  " + "\u20B9" + String.format("%.2f", All_Total));
        if (!cartItems.isEmpty()) {
            draftMenuGrocery.setVisibility(View.VISIBLE);
        } else {
            draftMenuGrocery.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the item's new quantity (0 removes it) to the server draft of this shop and address,
     * and records the draft id it answers with.
     */
    private void add_remove_item_draft(int count, String menuID) {
        // Example body:
        // {"item_data":[{"itemid":id,"quantity":n}],"grocery_id":shop,"address_id":address}.
        JSONObject jsonAddMenuDraft = new JSONObject();
        JSONArray orderedItems = new JSONArray();
        try {
            JSONObject order = new JSONObject();
            order.put("itemid", menuID);
            order.put("quantity", count);
            orderedItems.put(order);
            jsonAddMenuDraft.put("item_data", orderedItems);
            jsonAddMenuDraft.put("grocery_id", getShop);
            jsonAddMenuDraft.put("address_id", addressId);
        } catch (JSONException e) {
            // If building the JSON fails, the POST is still sent with whatever was put so far.
            e.printStackTrace();
        }

        JsonObjectRequest addToDraftAPI = new JsonObjectRequest(Request.Method.POST, ApiUrls.GROCERY_DRAFT_POST, jsonAddMenuDraft, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only a status of 200 records the draft id; any other success status is ignored.
                if (addDraftItemSuccess == 200) {
                    try {
                        String draftId = response.getString("draft_id");
                        // The id is stored only when it is not already present, so repeated
                        // changes don't add it twice.
                        if (!db.checkDraftIdAvailable(draftId)) {
                            db.addActiveDraftId(draftId);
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
                // Volley parses the response before delivering it, so the status is in place when
                // onResponse checks it.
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
        AppController.getInstance().addToRequestQueue(addToDraftAPI);
    }

    private void apiResponseError(VolleyError error) {
        if (getActivity() == null) {
            return;
        }
        // A 401 signs the user out: it clears the offer table and the stored session and filter
        // keys, then replaces the activity with LoginActivity.
        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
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
                edit.apply();
                Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                getActivity().finish();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } else if (error instanceof NoConnectionError) {
            alertClass.noConnection(getActivity());
        } else if (error instanceof TimeoutError) {
            alertClass.serverTimeOut(getActivity());
        } else if (error instanceof ServerError) {
            alertClass.serverError(getActivity());
        } else if (error instanceof NetworkError) {
            alertClass.networkError(getActivity());
        }
    }

    /*
     * Search box: a query is searched 1 s after the last keystroke once it has 3 or more
     * characters; clearing it empties the list.
     */

    private Runnable userStoppedTyping = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                // Queries of one or two characters do nothing: typing "ri" waits, while "ric" is
                // searched after the delay.
                if (searchInput.length() == 0) {
                    setAdapter(new ArrayList<MenuEntry>());
                    imm.hideSoftInputFromWindow(emptyCategory.getWindowToken(), 0);
                } else if (searchInput.length() >= 3) {
                    searchItemFromApi(searchInput);
                }
            }
        }
    };

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Cancels the pending delayed search so the query isn't sent twice; a submit searches even
        // below 3 characters.
        mHandler.removeCallbacksAndMessages(null);
        searchItemFromApi(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke restarts the 1 s delay, so typing "ric" then "rice" quickly sends only
        // "rice".
        mHandler.removeCallbacksAndMessages(null);
        searchInput = newText;
        mHandler.postDelayed(userStoppedTyping, 1000);
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending search from running against a destroyed view, and closes the dialog
        // while its window still exists.
        mHandler.removeCallbacksAndMessages(null);
        if (searchingItems != null && searchingItems.isShowing()) {
            searchingItems.dismiss();
        }
    }
}
