/*
 * Lists a shop's medicine items and lets the user change cart quantities row by row. Items come
 * either from one category, fetched once when the view is built, or from search results fetched as
 * the user types. Both fetches are authenticated Volley GETs whose responses fill the shared items
 * list and build a new MedicalItemsAdapter over it. The row callbacks then write quantities to the
 * local DatabaseHelper cart and to three parallel in-memory lists kept by addtomenu. After each
 * change, setBottomViewVisibility reads the cart to swap between the draft banner and the host
 * activity's bottom navigation, and a 401 from either request ends the session and opens the login
 * screen.
 */
package biz.obsalio.passerby.medicine;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.medicine.medicineadapter.MedicalItemsAdapter;
import biz.obsalio.passerby.restaurant.modelrestaurant.MenuEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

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
 * The host activity must be a MedicineApp, because setBottomViewVisibility casts getActivity() to
 * it. The fragment expects the argument keys that newState writes.
 */
public class MedicalItemByCategory extends Fragment {

    RecyclerView medicalItems;
    /**
     * catId, catName and getShop come from the arguments in onCreate; token and foodieId come from
     * shared preferences in onCreateView. getShop is the shop id used by the search URL, the draft
     * screen and the cart lookup.
     */
    String catId, catName, getShop, foodieId, token;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    MedicalItemsAdapter medicalItemsAdapter;
    /**
     * Backing list of whichever adapter is current. Click callbacks index it by adapter position,
     * so it must hold exactly the rows the adapter shows.
     */
    ArrayList<MenuEntry> items;
    SearchView searchView;
    /**
     * Scratch quantity shared by every click callback. Each callback assigns it before reading it,
     * so no value carries over from one click to the next.
     */
    private int count;
    ConstraintLayout draftView;
    /**
     * The only thing posted to this handler in this class is the search fallback from
     * checkHideProgress. It is created on the UI thread in onCreateView, so that runnable runs on
     * the main thread.
     */
    Handler progressHandle;
    TextView noItems;
    AlertClass alertClass;
    View v;
    DatabaseHelper db;
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * True puts the fragment in search mode: the search box is shown and no category is loaded.
     */
    boolean searchItem;
    InputMethodManager imm;
    /**
     * Blocking dialog shown while a typed search is in flight. It cannot be cancelled by the user,
     * so only a response, an error or the 20 second fallback removes it.
     */
    ProgressDialog searchingItems;

    /**
     * Three lists aligned by index: entry k of quantity_list and rate_list belongs to the item id
     * at entry k of menu_list. Only addtomenu changes them, and it keeps all three the same
     * length.
     */
    List<String> menu_list = null;
    List<String> quantity_list = null;
    List<String> rate_list = null;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; arguments
     * travel in the Bundle set by newState, not through constructor parameters.
     */
    public MedicalItemByCategory() {
        alertClass = new AlertClass();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created without newState; catId, getShop and
        // the other fields then stay null and searchItem stays false.
        if (getArguments() != null) {
            catId = getArguments().getString("categoryid");
            catName = getArguments().getString("sectionname");
            getShop = getArguments().getString("medicalId");
            searchItem = getArguments().getBoolean("searchitem");
        }
    }

    /**
     * Builds the fragment with its arguments in a Bundle so they survive recreation. The keys
     * written here must match the ones read in onCreate; countWhat is not stored.
     */
    public static Fragment newState(int countWhat, String sectionName, String sectionId, String medicalId, boolean searchItem) {
        MedicalItemByCategory fragment = new MedicalItemByCategory();
        Bundle args = new Bundle();
        args.putString("sectionname", sectionName);
        args.putString("categoryid", sectionId);
        args.putString("medicalId", medicalId);
        args.putBoolean("searchitem", searchItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.medical_item_by_category, container, false);
        // The token and foodie id are read once per view creation. A missing token becomes an
        // empty string, so the Authorization header is then just "JWT ".
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchView = v.findViewById(R.id.search_item);
        // Fresh lists for every view creation, so a category load appends to an empty items list
        // even though its loop never clears it.
        items = new ArrayList<>();
        menu_list = new ArrayList<String>();
        rate_list = new ArrayList<String>();
        quantity_list = new ArrayList<String>();

        searchingItems = new ProgressDialog(getActivity());
        searchingItems.setTitle("Please wait");
        searchingItems.setMessage("Searching results ...");
        searchingItems.setCancelable(false);
        searchingItems.setCanceledOnTouchOutside(false);

        db = new DatabaseHelper(getActivity());
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");

        noItems = v.findViewById(R.id.emptyCategory);
        medicalItems = v.findViewById(R.id.groceryitemsview);
        medicalItems.setHasFixedSize(true);
        RecyclerView.ItemAnimator animator = medicalItems.getItemAnimator();
        animator.setChangeDuration(0);
        // With no item animator, the notifyDataSetChanged and notifyItemChanged calls after each
        // quantity tap redraw rows without change animations.
        medicalItems.setItemAnimator(null);
        medicalItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        draftView = v.findViewById(R.id.draftmenugrocery);

        progressHandle = new Handler();

        // In search mode the list stays empty and the empty-state text is shown until a query
        // returns results. Otherwise the category is fetched right away and the search box is
        // hidden. Both query listeners are still attached in either mode.
        if (searchItem) {
            searchView.setVisibility(View.VISIBLE);
            noItems.setVisibility(View.VISIBLE);
        } else {
            showItemByCategory(catId);
            searchView.setVisibility(View.GONE);
            setBottomViewVisibility();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting fires a search without the progress dialog or its fallback. Returning
                // false leaves SearchView's own submit handling in place.
                searchItemFromApi(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the box empties the list, hides the keyboard and shows the empty-state
                // text. This only happens when items is non-empty, and items fills only inside the
                // response handlers that also create medicalItemsAdapter, so the adapter exists
                // whenever clear() runs.
                if (newText.length() == 0) {
                    if (items.size() > 0) {
                        medicalItemsAdapter.clear();
                        imm.hideSoftInputFromWindow(noItems.getWindowToken(), 0);
                        noItems.setVisibility(View.VISIBLE);
                        searchView.setFocusable(false);
                    }
                } else if (newText.length() % 3 == 0) {
                    if (items.size() > 0) {
                        medicalItemsAdapter.clear();
                    }
                    searchItemFromApi(newText);
                    // The dialog and fallback are set up after the request is queued. Volley
                    // delivers responses later on the main thread, so they are in place before any
                    // handler dismisses or cancels them.
                    checkHideProgress();
                }
                return true;
            }
        });

        draftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the draft screen for this shop by replacing the content of medicalFrame,
                // passing getShop as business_id. The transaction is not added to the back stack.
                Bundle bundle = new Bundle();
                Fragment myCart = new MedicineDraft();
                bundle.putString("business_id", getShop);
                myCart.setArguments(bundle);
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                ft.replace(R.id.medicalFrame, myCart);
                ft.commit();
            }
        });

        return v;
    }

    /**
     * Shows the blocking dialog and arms a 20 second fallback (20000 ms) that dismisses it with a
     * failure toast. searchItemFromApi cancels this when a response or an error arrives, by clearing
     * every pending message on progressHandle, which also drops anything else posted to that handler.
     */
    private void checkHideProgress() {
        searchingItems.show();
        Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                // The fallback can run after the fragment has left its activity, so the check
                // stops it from dismissing the dialog or toasting without a context.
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

    private void searchItemFromApi(final String searchString) {

        // Uri.encode escapes the user's text, so "cold & flu" is sent as "cold%20%26%20flu" and
        // the ampersand cannot start a new query parameter. getShop is appended as is.
        String show_url = ApiUrls.MEDICAL_ITEM_SEARCH + "?medicine_id=" + getShop + "&search_query=" + Uri.encode(searchString);
        JsonArrayRequest ItemRequest = new JsonArrayRequest(Request.Method.GET, show_url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Removing the pending fallback first keeps the failure toast from
                        // appearing after a result has arrived. This runs even when the fragment
                        // is no longer attached.
                        progressHandle.removeCallbacksAndMessages(null);
                        if (getActivity() != null) {
                            if (response != null) {
                                // A non-empty array replaces the current rows. An empty array
                                // shows the empty-state text, and a null response shows the
                                // generic error alert.
                                if (response.length() > 0) {
                                    searchingItems.dismiss();
                                    noItems.setVisibility(View.GONE);
                                    medicalItems.setVisibility(View.VISIBLE);
                                    items.clear();
                                    for (int i = 0; i < response.length(); i++) {
                                        try {

                                            MenuEntry item = new MenuEntry();
                                            JSONObject jsonobject = response.getJSONObject(i);

                                            // getString throws JSONException when a key is
                                            // missing. The catch below then skips that row only,
                                            // and the loop continues with the next object.
                                            String menuId = jsonobject.getString("item_id");
                                            String menuName = jsonobject.getString("item_name");
                                            String menuRate = jsonobject.getString("item_rate");
                                            String restId = jsonobject.getString("business_id");

                                            item.setMenuRate(menuRate);
                                            item.setMenuName(menuName);
                                            item.setMenu_id(menuId);
                                            item.setMrestid(restId);

                                            // Registers the id in the parallel lists with an empty
                                            // quantity and the row's rate. Since the quantity is
                                            // not "0", the entry is kept; an id already present
                                            // only has its quantity and rate overwritten.
                                            addtomenu(jsonobject.getString("item_id"), "", jsonobject.getString("business_id"), jsonobject.getString("item_rate"));

                                            // The quantity comes from the local cart for this item
                                            // id. The click callbacks later parse it with
                                            // Integer.parseInt, so it must be a numeric string.
                                            item.setQuantity(db.getQuantity(menuId, ""));
                                            item.setItem_discount("0.0");
                                            // Rows are appended to items, which was emptied
                                            // before this loop, so the list holds only this
                                            // response's results.
                                            items.add(item);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (getActivity() != null) {
                                        // A new adapter over the same items list is built for
                                        // every response, using the application context. The click
                                        // listener below must be attached again each time because
                                        // it belongs to that adapter.
                                        medicalItemsAdapter = new MedicalItemsAdapter(getActivity().getApplicationContext(), items);
                                        medicalItems.setAdapter(medicalItemsAdapter);
                                        medicalItemsAdapter.notifyDataSetChanged();

                                        // Makes the search box focusable again after the
                                        // empty-text branch of onQueryTextChange turned focus off.
                                        searchView.setFocusable(true);
                                        setBottomViewVisibility();

                                        medicalItemsAdapter.setOnItemClickListener(new MedicalItemsAdapter.OnMedicalItemClickListener() {
                                            @Override
                                            public void onPlus(int position) {
                                                String menu_id = items.get(position).getMenu_id();
                                                String rest_id = items.get(position).getMrestid();
                                                // Quantity starts as the row's quantity in the
                                                // local cart ("0" when absent). count is a shared
                                                // field that every click overwrites.
                                                count = Integer.parseInt(items.get(position).getQuantity());
                                                String rate = items.get(position).getMenuRate();

                                                count = count + 1;

                                                // At a new count of 1 only the parallel lists and
                                                // the row change. From 2 up to 1000 the cart row in
                                                // the database is also updated. For example, a row
                                                // at "1000" becomes 1001, matches neither branch,
                                                // and keeps 1000.
                                                if (count == 1) {
                                                    addtomenu(menu_id, String.valueOf(count), rest_id, rate);
                                                    items.get(position).setQuantity(String.valueOf(count));

                                                } else if (count > 1 && count <= 1000) {
                                                    addtomenu(menu_id, String.valueOf(count), rest_id, rate);
                                                    items.get(position).setQuantity(String.valueOf(count));
                                                    db.updateItem(menu_id, String.valueOf(count), "");

                                                }
                                                setBottomViewVisibility();
                                                medicalItemsAdapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onMinus(int position) {
                                                String menu_id = items.get(position).getMenu_id();
                                                String rest_id = items.get(position).getMrestid();
                                                count = Integer.parseInt(items.get(position).getQuantity());
                                                String rate = items.get(position).getMenuRate();

                                                count = count - 1;

                                                // For example, "1" becomes 0: addtomenu with "0"
                                                // drops the id from the parallel lists, and the cart
                                                // row is deleted. "3" becomes 2, which updates both
                                                // the lists and the cart. "0" becomes -1, which
                                                // matches neither branch and changes nothing.
                                                if (count == 0) {
                                                    addtomenu(menu_id, String.valueOf(count), rest_id, rate);
                                                    items.get(position).setQuantity(String.valueOf(count));
                                                    db.deletItem(items.get(position).getMenu_id());
                                                } else if (count > 0 && count <= 1000) {
                                                    addtomenu(menu_id, String.valueOf(count), rest_id, rate);
                                                    items.get(position).setQuantity(String.valueOf(count));
                                                    db.updateItem(menu_id, String.valueOf(count), "");
                                                }
                                                setBottomViewVisibility();
                                                medicalItemsAdapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onAddlayout(int position) {
                                                String menu_id = items.get(position).getMenu_id();
                                                String rest_id = items.get(position).getMrestid();
                                                String rate = items.get(position).getMenuRate();

                                                count = 1;
                                                addtomenu(menu_id, String.valueOf(count), rest_id, rate);
                                                items.get(position).setQuantity(String.valueOf(count));
                                                db.addItem(items.get(position), "");
                                                setBottomViewVisibility();
                                                medicalItemsAdapter.notifyItemChanged(position);

                                            }
                                        });
                                    }
                                } else {
                                    // No matches: the list is hidden and the empty-state text
                                    // shown, but items and the adapter keep their previous
                                    // contents.
                                    searchingItems.dismiss();
                                    noItems.setVisibility(View.VISIBLE);
                                    medicalItems.setVisibility(View.GONE);
                                }
                            } else {
                                searchingItems.dismiss();
                                alertClass.something_wrong(getActivity());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Any HTTP status is handled first: 401 ends the session, and every other status
                // shows the server error. Each handled branch dismisses the dialog and cancels the
                // fallback. An error matching none of the branches leaves the dialog up until the
                // 20 second fallback dismisses it.
                if (error.networkResponse != null) {
                    searchingItems.dismiss();
                    progressHandle.removeCallbacksAndMessages(null);
                    if (error.networkResponse.statusCode != 401) {
                        alertClass.serverError(getActivity());
                    } else {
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
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> authparams = new HashMap<>();
                authparams.put("Authorization", "JWT " + token);
                return authparams;
            }
        };

        AppController.getInstance().addToRequestQueue(ItemRequest);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible after its view exists, onResume is run again so the
        // bottom bar follows this fragment's cart state.
        if (isVisibleToUser && v != null)
            onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The early return keeps fragments that are resumed but not visible from changing the
        // shared bottom navigation.
        if (!getUserVisibleHint()) {
            return;
        }
        setBottomViewVisibility();
    }

    private void showItemByCategory(String catId) {

        // NetworkStatus reports connectivity as the string "true". Any other value shows the
        // no-internet alert, and no request is made.
        String check = NetworkStatus.checkConnection(getActivity());
        if (check.equals("true")) {

            // The category id is appended directly to the endpoint, so for catId "12" the request
            // goes to MEDICAL_ITEMS followed by "12".
            String show_url = ApiUrls.MEDICAL_ITEMS + catId;
            JsonArrayRequest ItemRequest = new JsonArrayRequest(Request.Method.GET, show_url, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            if (getActivity() != null) {
                                if (response != null) {
                                    if (response.length() > 0) {
                                        noItems.setVisibility(View.GONE);
                                        medicalItems.setVisibility(View.VISIBLE);
                                        // Parsing matches the search handler, but rows are
                                        // appended without clearing items first. This relies on
                                        // the fresh list made in onCreateView and on this method
                                        // running once per view.
                                        for (int i = 0; i < response.length(); i++) {
                                            try {

                                                MenuEntry item = new MenuEntry();
                                                JSONObject jsonobject = response.getJSONObject(i);

                                                String menuId = jsonobject.getString("item_id");
                                                String menuName = jsonobject.getString("item_name");
                                                String menuRate = jsonobject.getString("item_rate");
                                                String restId = jsonobject.getString("business_id");

                                                item.setMenuRate(menuRate);
                                                item.setMenuName(menuName);
                                                item.setMenu_id(menuId);
                                                item.setMrestid(restId);

                                                addtomenu(jsonobject.getString("item_id"), "", jsonobject.getString("business_id"), jsonobject.getString("item_rate"));

                                                item.setQuantity(db.getQuantity(menuId, ""));
                                                item.setItem_discount("0.0");
                                                items.add(item);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        if (getActivity() != null) {
                                            medicalItemsAdapter = new MedicalItemsAdapter(getActivity().getApplicationContext(), items);
                                            medicalItems.setAdapter(medicalItemsAdapter);
                                            medicalItemsAdapter.notifyDataSetChanged();

                                            setBottomViewVisibility();

                                            medicalItemsAdapter.setOnItemClickListener(new MedicalItemsAdapter.OnMedicalItemClickListener() {
                                                // These callbacks behave like the search listener's:
                                                // plus updates the cart from 2 to 1000, minus
                                                // deletes the row at 0, and add inserts it at 1.
                                                // Each one then refreshes the bottom bar.
                                                @Override
                                                public void onPlus(int position) {
                                                    String menu_id = items.get(position).getMenu_id();
                                                    String rest_id = items.get(position).getMrestid();
                                                    // Same as in the search listener: the quantity is
                                                    // the row's quantity in the local cart.
                                                    count = Integer.parseInt(items.get(position).getQuantity());
                                                    String rate = items.get(position).getMenuRate();

                                                    count = count + 1;

                                                    if (count == 1) {
                                                        addtomenu(menu_id, String.valueOf(count), rest_id, rate);
                                                        items.get(position).setQuantity(String.valueOf(count));

                                                    } else if (count > 1 && count <= 1000) {
                                                        addtomenu(menu_id, String.valueOf(count), rest_id, rate);
                                                        items.get(position).setQuantity(String.valueOf(count));
                                                        db.updateItem(menu_id, String.valueOf(count), "");

                                                    }
                                                    setBottomViewVisibility();
                                                    medicalItemsAdapter.notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onMinus(int position) {
                                                    String menu_id = items.get(position).getMenu_id();
                                                    String rest_id = items.get(position).getMrestid();
                                                    count = Integer.parseInt(items.get(position).getQuantity());
                                                    String rate = items.get(position).getMenuRate();

                                                    count = count - 1;

                                                    if (count == 0) {
                                                        addtomenu(menu_id, String.valueOf(count), rest_id, rate);
                                                        items.get(position).setQuantity(String.valueOf(count));
                                                        db.deletItem(items.get(position).getMenu_id());
                                                    } else if (count > 0 && count <= 1000) {
                                                        addtomenu(menu_id, String.valueOf(count), rest_id, rate);
                                                        items.get(position).setQuantity(String.valueOf(count));
                                                        db.updateItem(menu_id, String.valueOf(count), "");
                                                    }
                                                    setBottomViewVisibility();
                                                    medicalItemsAdapter.notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onAddlayout(int position) {
                                                    String menu_id = items.get(position).getMenu_id();
                                                    String rest_id = items.get(position).getMrestid();
                                                    String rate = items.get(position).getMenuRate();

                                                    count = 1;
                                                    addtomenu(menu_id, String.valueOf(count), rest_id, rate);
                                                    items.get(position).setQuantity(String.valueOf(count));
                                                    db.addItem(items.get(position), "");
                                                    setBottomViewVisibility();
                                                    medicalItemsAdapter.notifyItemChanged(position);

                                                }
                                            });
                                        }
                                    } else {
                                        // An empty category shows the empty-state text in place of
                                        // the list.
                                        noItems.setVisibility(View.VISIBLE);
                                        medicalItems.setVisibility(View.GONE);
                                    }
                                } else {
                                    alertClass.something_wrong(getActivity());
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The order decides the alert. 401 ends the session first. NoConnectionError
                    // is tested before NetworkError because it is a subclass of it in Volley. Any
                    // other HTTP status falls into the server error branch.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        endSession();
                    } else if (error instanceof NoConnectionError) {
                        alertClass.noConnection(getActivity());
                    } else if (error instanceof TimeoutError) {
                        alertClass.serverTimeOut(getActivity());
                    } else if (error instanceof ServerError || error.networkResponse != null) {
                        alertClass.serverError(getActivity());
                    } else if (error instanceof NetworkError) {
                        alertClass.networkError(getActivity());
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> authparams = new HashMap<>();
                    authparams.put("Authorization", "JWT " + token);
                    return authparams;
                }
            };

            AppController.getInstance().addToRequestQueue(ItemRequest);
        } else {
            // Shown when the connectivity check fails; the category is not requested again later
            // by this code.
            alertClass.noInternetAlert(getActivity());
        }
    }

    /**
     * Keeps the three parallel lists aligned. A new id is appended with its quantity and rate, and
     * a known id has both overwritten at its index. Example: ("7","",r) appends at index k,
     * ("7","2",r) sets index k to "2", and ("7","0",r) sets it to "0" and then removes index k
     * from all three lists.
     */
    private void addtomenu(String id, String quantity, String restId, String rate) {

        if (!menu_list.contains(id)) {
            menu_list.add(id);
            quantity_list.add(quantity);
            rate_list.add(rate);
        } else if (menu_list.contains(id)) {
            int index = menu_list.indexOf(id);
            quantity_list.set(index, String.valueOf(quantity));
            rate_list.set(index, String.valueOf(rate));
        }
        // A zero quantity removes the entry even when the id was just appended above. Index k is
        // looked up again after the add or update, so it always points at this id.
        if (quantity.equals("0")) {
            int index = menu_list.indexOf(id);
            menu_list.remove(index);
            quantity_list.remove(index);
            rate_list.remove(index);
        }
    }

    /**
     * A non-empty cart for this shop shows the draft banner and hides the activity's bottom
     * navigation; an empty cart does the reverse. It reads the database each time, so it reflects
     * every insert, update and delete made just before it is called.
     */
    private void setBottomViewVisibility() {
        if (!db.getFoodiecart(getShop, "").isEmpty()) {
            draftView.setVisibility(View.VISIBLE);
            ((MedicineApp) getActivity()).bottomNavMedical.setVisibility(View.GONE);
        } else {
            draftView.setVisibility(View.GONE);
            ((MedicineApp) getActivity()).bottomNavMedical.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the offer table and the login and filter keys in the shared preferences, then
     * replaces the current activity with the login screen.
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
        // apply writes the preferences in the background. The in-memory values are already updated
        // when LoginActivity starts.
        edit.apply();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
            // finish only marks the activity as finishing. It is still attached, so getActivity()
            // is valid here for building the intent and for starting LoginActivity.
            getActivity().finish();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
