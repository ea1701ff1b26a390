/*
 * Shows one restaurant's menu as collapsible, searchable sections and keeps a local draft order
 * that feeds the cart screen. onCreateView wires the views, then fires a session check and a menu
 * fetch through the Volley queue; their responses can arrive in either order. The session response
 * sets restid, which decides whether item rows offer add and quantity controls. Every quantity
 * change from a row or a detail dialog goes through addtomenu, which updates three parallel lists
 * and the cart summary bar. A service dialog sends waiter requests, each kind blocked for a minute
 * by its own timer, and a banner can copy a previous order into the draft.
 */
package biz.obsalio.passerby.restaurant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppController;

import biz.obsalio.passerby.R;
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

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.AppConstants;
import utils.NetworkStatus;

import viewholder.HeaderViewHolder;
import viewholder.MenuItemViewHolder;

/**
 * The host activity is cast to ActivityTwo in several places, so this fragment only works inside
 * that activity; it swaps content in the R.id.frame container of that activity's fragment manager.
 */
public class RestaurantMenu extends Fragment {

    DatabaseHelper db;
    ArrayList<MenuEntry> menuEntries;
    ImageView no_menu, menuFilter, service_btn;
    LinearLayoutManager linearLayoutManager;
    AlertDialog alertDialog;
    TextView menuText, cart_count, ordertxt, _restname, noItemfound_text;
    RecyclerView menurecyclerview;
    private ProgressDialog Progress;
    SwipeRefreshLayout menurefresh;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    public SectionedRecyclerViewAdapter adapter;
    TextView view_cart, restaurant;
    /**
     * token and foodieId come from shared preferences and go into every request. rest is the
     * restaurant whose menu is shown. restid is the restaurant of the current session as the
     * server reports it, replaced by "-1" when the server sends an empty value.
     */
    String token, foodieId, current_order_id, rest, restid, previous_order_id, restaddr, restname;
    Button copyYes, copyNo;
    CardView isPrevOrder;
    LinearLayout prevOrderLay, recyler_layout;
    /**
     * Each timer is replaced on every request of its kind, so the field holds only the most recent
     * one.
     */
    CountDownTimer watertimer, billtimer, attentiontimer;
    /**
     * Each flag is set true on its timer's ticks and false when the timer finishes, so it reads
     * true for about sixty seconds after a request is sent.
     */
    boolean isWaterService, isBillService, isAttentionService;
    FragmentManager fm;
    FragmentTransaction ft;
    SearchView searchView;
    /**
     * Holds the fifteen-second timeout runnable posted by checkHideProgress;
     * removeCallbacksAndMessages(null) in the response handlers and in onDestroyView cancels it.
     */
    Handler progressHandle;
    private Context context;
    Dialog dialog;
    InputMethodManager imm;
    /**
     * srviceStatus is written in parseNetworkResponse of the service request and read in its
     * onResponse. sectionvisible_count is reset before each search pass and incremented by every
     * section that stays visible.
     */
    int srviceStatus, sectionvisible_count;
    /**
     * menu_list, quantity_list and rate_list are parallel: index i in each describes the same
     * draft item, so every add, set and remove must touch all three at the same index.
     */
    List<String> menu_list = null;
    List<String> quantity_list = null;
    List<String> rate_list = null;
    /**
     * Distinct group names from the menu response, in the order they first appear; each becomes
     * one section.
     */
    List<String> title = null;
    ConstraintLayout bottomMenu;
    AlertClass alertClass = new AlertClass();
    /**
     * True only after a non-empty menu has loaded; the service dialog shows the bill option only
     * when this is set.
     */
    boolean isMenuAvailable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.restaurant_menu, container, false);
        // Used for every fragment swap in R.id.frame, both to the cart and to the order screen.
        fm = getFragmentManager();
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The same preference file holds the login token, the session restaurant, the
        // previous-order choice and the last shown restaurant.
        prefs = this.getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        ((ActivityTwo) getActivity()).makeMenuSelected();
        // One adapter lives for the fragment's view; a refresh removes its sections and
        // getMenuList adds new ones.
        adapter = new SectionedRecyclerViewAdapter();
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        token = prefs.getString("token", "");
        progressHandle = new Handler();
        foodieId = prefs.getString("foodieid", "");
        service_btn = root.findViewById(R.id.serv_btn);
        isPrevOrder = root.findViewById(R.id.ispreviousorder);
        prevOrderLay = root.findViewById(R.id.prevorderlayout);
        copyYes = root.findViewById(R.id.yescopy);
        copyNo = root.findViewById(R.id.nocopy);
        _restname = root.findViewById(R.id.rest_name);
        bottomMenu = root.findViewById(R.id.bottomdraftmenu);
        menuFilter = getActivity().findViewById(R.id.checkFilter);
        menuFilter.setVisibility(View.GONE);
        menuEntries = new ArrayList<>();
        quantity_list = new ArrayList<String>();

        // A restaurant id passed in the arguments wins; otherwise the last shown one is reused
        // from "restId". Writing it back right away means reopening this screen without arguments
        // shows the same restaurant again.
        if (getArguments() != null) {
            rest = getArguments().getString("rest_id");
        } else {
            rest = prefs.getString("restId", "");
        }
        edit = prefs.edit();
        edit.putString("restId", rest);
        edit.apply();
        menu_list = new ArrayList<String>();
        rate_list = new ArrayList<String>();
        no_menu = root.findViewById(R.id.empty_menu);
        menuText = root.findViewById(R.id.menutext);
        recyler_layout = root.findViewById(R.id.recyler_lay);
        menurefresh = root.findViewById(R.id.refreshmenu);
        cart_count = root.findViewById(R.id.count);
        // Created here but only shown by checkHideProgress; the menu response and error handlers
        // dismiss it.
        Progress = new ProgressDialog(getActivity());
        Progress.setTitle("Please wait");
        Progress.setMessage("Getting Menu");
        Progress.setCancelable(false);
        Progress.setCanceledOnTouchOutside(false);
        db = new DatabaseHelper(getActivity());
        view_cart = root.findViewById(R.id.draft);
        ordertxt = root.findViewById(R.id.order_text);
        menurecyclerview = root.findViewById(R.id.menuview);
        // Removing the item animator right after zeroing its change duration makes every
        // notifyDataSetChanged redraw rows without animation.
        menurecyclerview.setHasFixedSize(true);
        menurecyclerview.setNestedScrollingEnabled(false);
        menurecyclerview.getItemAnimator().setChangeDuration(0);
        menurecyclerview.setItemAnimator(null);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        menurecyclerview.setLayoutManager(linearLayoutManager);
        searchView = root.findViewById(R.id.search_item);
        noItemfound_text = root.findViewById(R.id.no_item_found);
        // Runs before the connectivity check and without its own progress dialog; its response
        // sets restid and may arrive before or after the menu.
        checkFoodieSession(foodieId);

        // NetworkStatus.checkConnection returns a String, so the connected case is matched against
        // the text "true".
        if(NetworkStatus.checkConnection(getActivity()).equals("true")) {
        getMenuList();
        // Must follow getMenuList: it shows the progress dialog and arms the fifteen-second
        // timeout that the menu handlers cancel when a reply comes.
        checkHideProgress();
       }
        else {
            alertClass.noInternetAlert(getActivity());
            if(Progress != null) {
                Progress.dismiss(); }
        }

        // A swipe refresh repeats the startup sequence; without a connection it just shows an
        // alert and stops the spinner.
        menurefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
                    if (menuEntries != null) {
                        // The query is cleared first so the new sections start unfiltered, and the
                        // old sections are removed so the new fetch does not add a second copy of
                        // each group.
                        searchView.setQuery("", false);
                        searchView.clearFocus();
                        menuEntries.clear();
                        adapter.removeAllSections();
                        adapter.notifyDataSetChanged();
                        checkFoodieSession(foodieId);
                        getMenuList();
                        checkHideProgress();
                    }
                } else {
                    alertClass.noInternetAlert(getActivity());
                    menurefresh.setRefreshing(false);
                }
            }
        });

        // Both the cart label and the item count bar open the cart with the current draft.
        view_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPlaceOrder();
            }
        });

        cart_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPlaceOrder();
            }
        });

        // Opens the order screen without adding to the back stack, unlike goToPlaceOrder.
        ordertxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Order order = new Order();
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, order);
                ft.commit();

            }
        });
        service_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and stored in the field, so the getService
                // callbacks dismiss the most recently opened service dialog.
                dialog = new Dialog(getActivity());
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.service_dialog);
                dialog.show();
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ImageView water = dialog.findViewById(R.id.water);
                ImageView bill = dialog.findViewById(R.id.bill);
                ImageView attention = dialog.findViewById(R.id.attention);
                TextView billtext = dialog.findViewById(R.id.billtext);
                // The bill option is offered only when the menu fetch returned items.
                if(isMenuAvailable) {
                    bill.setVisibility(View.VISIBLE);
                    billtext.setVisibility(View.VISIBLE);
                }
                else {
                    bill.setVisibility(View.GONE);
                    billtext.setVisibility(View.GONE);
                }


                water.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request goes out first and the timer starts after it; while the flag
                        // is set, a tap closes the dialog and shows a notice instead of sending
                        // again. The bill and attention options follow the same pattern with their
                        // own flags.
                        if (!isWaterService) {
                            getService("Water Request");
                             makeWaterDisable();
                        } else {
                            dialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("Already requested. Try after some time");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    alertDialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    }
                });

                bill.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isBillService) {
                             getService("Bill Request");
                            makeBillDisable();
                        } else {
                            dialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("Already requested. Try after some time");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    alertDialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    }
                });

                attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isAttentionService) {
                             getService("Attention Required");
                            makeAttentionDisable();
                        } else {
                            dialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("Already requested. Try after some time");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    alertDialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    }
                });

            }
        });


        // Submit and text change both run each FilterableSection's filter, but only a text change
        // updates the "no item found" label.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter increments this counter for every section it keeps visible, so it must be
                // zeroed before the pass.
                sectionvisible_count = 0;
                for (Section section : adapter.getSectionsMap().values()) {
                    if (section instanceof FilterableSection) {
                        FilterableSection filterableSection = (FilterableSection) section;
                        filterableSection.filter(query);
                    }
                    else {
                        Log.i("asda", "Not in section");
                    }


                }
                adapter.notifyDataSetChanged();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                sectionvisible_count = 0;
                for (Section sect : adapter.getSectionsMap().values()) {
                    if (sect instanceof FilterableSection) {
                        FilterableSection filterableSection = (FilterableSection) sect;
                        filterableSection.filter(newText);
                    }
                }
                // Example: typing "soup" with one section holding two matches and another holding
                // none leaves the count at 1, so the label is hidden; if no section matches, the
                // count stays 0 and the label shows.
                if(sectionvisible_count > 0) {
                    noItemfound_text.setVisibility(View.GONE);
                }
                else {
                    noItemfound_text.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                return true;
            }


        });

        // Recording the declined order id with the clicked flag lets checkFoodieSession hide the
        // banner while the server reports the same previous order id.
        copyNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit = prefs.edit();
                edit.putString("previous_order_id", previous_order_id);
                edit.putBoolean("previous_order_clicked",true);
                edit.apply();
                isPrevOrder.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Start Ordering now", Toast.LENGTH_SHORT).show();
            }
        });

        // The local order table and all three draft lists are emptied before the copy, so the
        // previous order replaces the draft instead of merging with it.
        copyYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit = prefs.edit();
                edit.putString("previous_order_id", previous_order_id);
                edit.putBoolean("previous_order_clicked",true);
                edit.apply();
                db.clearOrderTable();
                menu_list.clear();
                quantity_list.clear();
                rate_list.clear();
                getPreviousOrder(previous_order_id, foodieId);
                isPrevOrder.setVisibility(View.GONE);
            }
        });

        return root;
    }

    /**
     * Fetches the bill of an earlier order and loads each line into the draft with its quantity
     * and rate, then opens the cart. The progress dialog is dismissed once the response has been
     * handled.
     */
    private void getPreviousOrder(String pre_order, String foodieId) {

        // Unlike the menu and service URLs, this one is built on AppConstants.service_url, with
        // the foodie and order ids as query parameters.
        String url = AppConstants.service_url + ApiUrls.RESTAURANT_ORDER_BILL +
                "?foodie=" + foodieId +
                "&order_id=" + pre_order;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The dialog is created and shown only once the reply has arrived, and it replaces
                // the menu's progress dialog in the Progress field.
                Progress = new ProgressDialog(getActivity());
                Progress.setTitle("Please wait");
                Progress.setMessage("Preparing Your Previous Order..");
                Progress.setCancelable(false);
                Progress.setCanceledOnTouchOutside(false);
                Progress.show();
                if (response != null && response.length() > 0) {
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            MenuEntry menuEntry = new MenuEntry();
                            JSONObject jsonObject = response.getJSONObject(i);
                            menuEntry.setMenuName(jsonObject.getString("item_name"));
                            menuEntry.setMenu_id(jsonObject.getString("item_id"));
                            menuEntry.setQuantity(jsonObject.getString("quantity"));
                            menuEntry.setMrestid(jsonObject.getString("rest_id"));
                            menuEntry.setMenuRate(jsonObject.getString("item_rate"));

                            // An item id already in the draft is skipped, so for an id that
                            // repeats in the reply only its first line's quantity and rate are
                            // used.
                            if (!getIsItem(jsonObject.getString("item_id"))) {
                                addtomenu(jsonObject.getString("item_id"), jsonObject.getString("quantity"), jsonObject.getString("rest_id"), jsonObject.getString("item_rate"));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The cart opens only when the reply has at least one line; an empty reply
                    // just closes the dialog.
                    goToPlaceOrder();
                }
                Progress.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are ignored once the fragment is detached, because the alert needs an
                // activity.
                if (getActivity() != null) {
                    alertClass.something_wrong(getActivity());
                }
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

    }

    /**
     * Returns true when the id already has a slot in the draft lists.
     */
    private boolean getIsItem(String id) {
        boolean value = false;
        if (menu_list.contains(id)) {
            value = true;
        }
        return value;
    }

    private void makeWaterDisable() {
        // Counts down sixty seconds with one-second ticks; each tick sets the flag again and
        // onFinish clears it, so the water option unlocks one minute after the request.
        watertimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isWaterService = true;
            }

            @Override
            public void onFinish() {
                isWaterService = false;
            }
        }.start();
    }

    private void makeBillDisable() {
        billtimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isBillService = true;
            }

            @Override
            public void onFinish() {
                isBillService = false;
            }
        }.start();
    }

    private void makeAttentionDisable() {
        attentiontimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isAttentionService = true;
            }

            @Override
            public void onFinish() {
                isAttentionService = false;
            }
        }.start();
    }

    /**
     * Posts a waiter request with a JSON body of the form {"message": message}. The restaurant id
     * is read from the "rest_id" preference that checkFoodieSession writes, so it can be "-1" when
     * the session has no restaurant.
     */
    private void getService(String message) {

        JSONObject params = new JSONObject();
        String restId = prefs.getString("rest_id", "");

        try {
            params.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String url = ApiUrls.RESTAURANT_REQUEST_SERVICE +
                "?foodie_id=" + foodieId +
                "&restaurant_id=" + restId;

        // Volley calls parseNetworkResponse before it delivers onResponse, so srviceStatus already
        // holds this reply's status when the listener checks it.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only a 200 status closes the service dialog and confirms; any other success
                // status closes nothing and shows nothing.
                if (srviceStatus == 200) {
                    dialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Service request sent to Restaurant.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            alertDialog.dismiss();
                        }
                    });
                    builder.show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    int status = error.networkResponse.statusCode;
                    // A 401 is handled as an expired login: the offer table and the stored
                    // identity and filter preferences are cleared, the activity is finished and
                    // the login screen is started.
                    if (status == 401) {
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
                        edit.apply();
                        if(getActivity() != null) {
                            getActivity().finish();
                            Intent it = new Intent(getActivity(), LoginActivity.class);
                            startActivity(it);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    } else if (status == 500) {
                        dialog.dismiss();
                        alertClass.serverError(getActivity());
                    }
                } else if (error instanceof NoConnectionError) {
                    dialog.dismiss();
                    alertClass.noConnection(getActivity());
                } else if (error instanceof TimeoutError) {
                    dialog.dismiss();
                    alertClass.serverTimeOut(getActivity());
                } else if (error instanceof ServerError) {

                    dialog.dismiss();
                    alertClass.serverError(getActivity());
                } else if (error instanceof NetworkError) {
                    dialog.dismiss();
                    alertClass.networkError(getActivity());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "JWT " + token);
                return headers;
            }

            // Records the HTTP status before the normal JSON parsing, which is how onResponse
            // learns the code.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                srviceStatus = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Sends the ids and quantities of the draft to the cart screen, but not the rates. The casts
     * to ArrayList hold because onCreateView creates all three lists as ArrayList.
     */
    public void goToPlaceOrder() {
        if (!menu_list.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("item", (ArrayList<String>) menu_list);
            bundle.putStringArrayList("quantity", (ArrayList<String>) quantity_list);
            bundle.putString("rest", rest);
            Foodie_cart foodie_cart = new Foodie_cart();
            foodie_cart.setArguments(bundle);
            ft = fm.beginTransaction();
            ft.replace(R.id.frame, foodie_cart);
            // The current fragment is looked up before the commit, so the back-stack entry is
            // named after this menu fragment and Back returns here.
            Fragment currentFragment = fm.findFragmentById(R.id.frame);
            ft.addToBackStack(currentFragment.toString());
            ft.commit();
        } else {
            Toast.makeText(getActivity(), "Draft Is Empty", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the progress dialog and posts a runnable that, after fifteen seconds, closes it and
     * shows a "try again" toast. Every path that cancels the runnable also dismisses the dialog;
     * the runnable fires only when neither has happened in time.
     */
    private void checkHideProgress() {

        Progress.show();
        Runnable progressRunnable = new Runnable() {

            @Override
            public void run() {
                if (Progress != null)
                    Progress.dismiss();
                Toast.makeText(getActivity(), "Can't fetch data.Try again later", Toast.LENGTH_SHORT).show();

            }
        };
        progressHandle.postDelayed(progressRunnable, 15 * 1000);

    }

    private void getMenuList() {
        // The menu endpoint takes the restaurant id appended directly to its path.
        String url = ApiUrls.RESTAURANT_MENU_ITEMS + rest;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // A reply that arrives after the fragment has left its activity is dropped.
                if (getActivity() != null) {
                    if (menurefresh.isRefreshing()) {

                        menurefresh.setRefreshing(false);
                    }
                    // An empty menu shows the empty-state image and text, hides search and the
                    // cart label, and makes the service button visible; a non-empty menu hides the
                    // service button.
                    if (response.length() == 0) {
                        isMenuAvailable = false;
                        service_btn.setVisibility(View.VISIBLE);
                        ((ActivityTwo)getActivity()).makeMenuSelected();
                        progressHandle.removeCallbacksAndMessages(null);
                        Progress.dismiss();
                        view_cart.setVisibility(View.INVISIBLE);
                        menurecyclerview.setVisibility(View.GONE);
                        no_menu.setVisibility(View.VISIBLE);
                        menuText.setVisibility(View.VISIBLE);
                        searchView.setVisibility(View.GONE);
                    } else {
                        isMenuAvailable = true;
                        service_btn.setVisibility(View.GONE);
                        no_menu.setVisibility(View.GONE);
                        menuText.setVisibility(View.GONE);
                        cart_count.setVisibility(View.GONE);
                        searchView.setVisibility(View.VISIBLE);
                        Progress.dismiss();
                        progressHandle.removeCallbacksAndMessages(null);
                        try {
                            // title keeps the group names in first-seen order, which becomes the
                            // section order on screen.
                            title = getCategory(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // getSectionMenu rescans the whole reply for every group, so the work
                        // grows with groups times items; for example 4 groups and 40 items cost
                        // 160 row reads.
                        for (String groupName : title) {

                            ArrayList<MenuEntry> sectionlist = getSectionMenu(groupName, response);
                            // A group yields no section when every one of its rows fails to parse,
                            // because failed rows are skipped inside getSectionMenu.
                            if (sectionlist.size() > 0) {
                                SectionFeed sectionFeed = new SectionFeed(groupName, sectionlist);
                                adapter.addSection(sectionFeed);
                                adapter.notifyDataSetChanged();
                            }

                            menurecyclerview.setAdapter(adapter);
                            menurecyclerview.setVisibility(View.VISIBLE);

                            if (Progress != null) {
                                Progress.isShowing();
                                Progress.dismiss();
                            }
                        }

                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A reply with a status code is handled by code; without one, the Volley error
                // type picks the alert. Each handled branch stops the timeout and closes the
                // progress dialog.
                if (error.networkResponse != null) {

                    int status = error.networkResponse.statusCode;

                    if (status == 401) {
                        menurefresh.setRefreshing(false);
                        Progress.dismiss();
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
                        edit.apply();
                        if(getActivity() != null) {
                            getActivity().finish();
                            Intent it = new Intent(getActivity(), LoginActivity.class);
                            startActivity(it);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    } else if (status == 500) {
                        // The timeout runnable is cancelled before the alert so its "can't fetch"
                        // toast does not appear on top of it.
                        progressHandle.removeCallbacksAndMessages(null);
                        if (Progress != null)
                            Progress.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Oops");
                        builder.setMessage("Something went wrong. Try again.");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alertDialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                } else if (error instanceof NoConnectionError) {
                    progressHandle.removeCallbacksAndMessages(null);
                    Progress.dismiss();
                    menurefresh.setRefreshing(false);
                    alertClass.noConnection(getActivity());
                } else if (error instanceof TimeoutError) {

                    progressHandle.removeCallbacksAndMessages(null);
                    Progress.dismiss();
                    menurefresh.setRefreshing(false);
                    alertClass.serverTimeOut(getActivity());
                } else if (error instanceof ServerError) {
                    progressHandle.removeCallbacksAndMessages(null);
                    Progress.dismiss();
                    menurefresh.setRefreshing(false);
                    alertClass.serverError(getActivity());
                } else if (error instanceof NetworkError) {
                    progressHandle.removeCallbacksAndMessages(null);
                    Progress.dismiss();
                    menurefresh.setRefreshing(false);
                    alertClass.networkError(getActivity());
                }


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


    }

    /**
     * Keeps the three draft lists in step by id and then redraws the cart bar. The item restaurant
     * id parameter is not used in the body.
     */
    private void addtomenu(String id, String qty, String itemRestId, String rate) {

        // Example: with an empty draft, ("12", "2", rate "50.00") appends at index 0; ("12", "3")
        // then overwrites the quantity at index 0; ("12", "0") sets the quantity to "0" and the
        // check below removes index 0 from all three lists.
        if (!menu_list.contains(id)) {
            menu_list.add(id);
            quantity_list.add(qty);
            rate_list.add(rate);
        } else if (menu_list.contains(id)) {
            int index = menu_list.indexOf(id);
            quantity_list.set(index, String.valueOf(qty));
            rate_list.set(index, String.valueOf(rate));
        }

        // A "0" quantity removes the slot even if it was appended just above, so adding an unknown
        // id with "0" leaves the lists unchanged but still refreshes the cart bar. getSectionMenu
        // relies on this: each loaded menu item passes through here with "0" and any draft slot
        // for that id is removed.
        if (qty.equals("0")) {
            int index = menu_list.indexOf(id);
            menu_list.remove(index);
            quantity_list.remove(index);
            rate_list.remove(index);

        }
        // Example: quantities ["3", "1"] and rates ["50.00", "20.5"] give 4 items and a total of 3
        // × 50 + 1 × 20.5 = 170.50, shown with two decimals.
        int item = getCartItem();
        float total = getCartTotal();

        cart_count.setText(String.valueOf(item) + " Item |  Total  \u20B9" + String.format("%.2f", total));

        if (restid != "-1") {
            view_cart.setVisibility(View.VISIBLE);
            cart_count.setVisibility(View.VISIBLE);
           ((ActivityTwo) getActivity()).bottomNav.setVisibility(View.GONE);
        }

        // An empty draft hides the cart bar and brings back the activity's bottom navigation.
        if (menu_list.isEmpty()) {
            view_cart.setVisibility(View.GONE);
            cart_count.setVisibility(View.GONE);
            ((ActivityTwo) getActivity()).bottomNav.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sums the draft quantities; a quantity string that is not an integer throws
     * NumberFormatException.
     */
    private int getCartItem() {

        int total_item = 0;

        for (int i = 0; i < menu_list.size(); i++) {
            int ind_item = Integer.parseInt(quantity_list.get(i));
            total_item += ind_item;
        }

        return total_item;

    }

    /**
     * Adds quantity times rate over the draft in float, so rates must parse as decimals and totals
     * carry float rounding before the two-decimal format.
     */
    private float getCartTotal() {

        float total_rate = 0.0f;

        for (int i = 0; i < menu_list.size(); i++) {
            int ind_qty = Integer.parseInt(quantity_list.get(i));
            float ind_rate = Float.parseFloat(rate_list.get(i));
            total_rate += (ind_qty * ind_rate);
        }

        return total_rate;

    }

    /**
     * Builds the entries of one group from the full reply. A row whose fields fail to parse is
     * skipped on its own, because the try sits inside the loop.
     */
    private ArrayList<MenuEntry> getSectionMenu(String section, JSONArray response) {
        ArrayList<MenuEntry> sectionMenu = new ArrayList<>();

        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject jsonObject = response.getJSONObject(i);

                if (section.equals(jsonObject.getString("group_name"))) {
                    MenuEntry menuEntry = new MenuEntry();
                    // The restaurant name label is overwritten for every matching row, so it ends
                    // up showing the name from the last matching row processed.
                    _restname.setText(jsonObject.getString("restaurant_name"));
                    menuEntry.setMrestName(jsonObject.getString("restaurant_name"));
                    menuEntry.setMrestid(jsonObject.getString("restaurant_id"));
                    menuEntry.setMenuName(jsonObject.getString("name"));
                    menuEntry.setMenudescription(jsonObject.getString("description"));
                    menuEntry.setMenuRate(jsonObject.getString("rate"));
                    menuEntry.setMenuType(jsonObject.getString("group_name"));
                    menuEntry.setMenuCategory(jsonObject.getString("category_name"));
                    menuEntry.setMenu_id(jsonObject.getString("item_id"));
                    // Passing "0" clears any draft slot for this item, and the entry itself starts
                    // at quantity "0", so a freshly loaded menu shows no selected quantities.
                    addtomenu(jsonObject.getString("item_id"), "0", jsonObject.getString("restaurant_id"), jsonObject.getString("rate"));
                    menuEntry.setQuantity("0");

                    sectionMenu.add(menuEntry);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return sectionMenu;

    }

    /**
     * Collects distinct group names in first-seen order; list lookup makes this linear per row. A
     * row without "group_name" throws and aborts the whole menu build in the caller.
     */
    private List<String> getCategory(JSONArray response) throws JSONException {
        List<String> slist = new ArrayList<String>();

        for (int i = 0; i < response.length(); i++) {
            JSONObject jsonObject = response.getJSONObject(i);

            String currentMenu = jsonObject.getString("group_name");
            if (!slist.contains(currentMenu)) {
                slist.add(currentMenu);
            }
        }
        return slist;
    }

    /**
     * Cancels a pending timeout runnable so it cannot dismiss or toast after the view is gone.
     */
    @Override
    public void onDestroyView() {
        progressHandle.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Reads the queue and session state for the user. A missing key in the reply throws
     * JSONException, caught at the end, which skips all of the UI and preference updates below.
     */
    private void checkFoodieSession(String id) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ApiUrls.FOODIE_SESSION, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(getActivity() != null) {

                    try {
                        boolean inqueue = response.getBoolean("in_queue");
                        boolean insession = response.getBoolean("in_session");
                        current_order_id = response.getString("Current_Order_id");
                        restid = response.getString("rest_id");
                        previous_order_id = response.getString("previous_order_id");
                        final String pre = prefs.getString("previous_order_id", "");
                        final Boolean clicked = prefs.getBoolean("previous_order_clicked", false);

                        try {
                            // The previous-order banner is considered only when the user is queued
                            // or seated and has no current order; otherwise the banner is hidden
                            // and the order label shown.
                            if (current_order_id.equals("") && (inqueue || insession)) {

                                ordertxt.setVisibility(View.GONE);
                                // Decision examples: server "55" with stored "55" and clicked set
                                // hides the banner; server "55" with stored "" shows it; server ""
                                // with stored "55" also shows it; both empty hides it and restores
                                // the bottom navigation.
                                if (!previous_order_id.equals("") || !pre.equals("")) {
                                    if (pre.equals(previous_order_id)) {
                                        if(clicked) {
                                           ((ActivityTwo) getActivity()).bottomNav.setVisibility(View.VISIBLE);
                                            isPrevOrder.setVisibility(View.GONE);
                                        }
                                        else {
                                            ((ActivityTwo) getActivity()).bottomNav.setVisibility(View.GONE);
                                            isPrevOrder.setVisibility(View.VISIBLE);
                                        }

                                    }

                                    if (!pre.equals(previous_order_id)) {
                                       ((ActivityTwo) getActivity()).bottomNav.setVisibility(View.GONE);
                                        isPrevOrder.setVisibility(View.VISIBLE);

                                    }

                                } else {
                                   ((ActivityTwo) getActivity()).bottomNav.setVisibility(View.VISIBLE);
                                    isPrevOrder.setVisibility(View.GONE);

                                }


                            } else {
                               ((ActivityTwo) getActivity()).bottomNav.setVisibility(View.VISIBLE);
                                isPrevOrder.setVisibility(View.GONE);
                                ordertxt.setVisibility(View.VISIBLE);

                            }
                        }
                        catch (RuntimeException e) {
                            Log.i("Exception on 846", String.valueOf(e));
                        }

                        // An empty restaurant id is stored as "-1" with session false; getService
                        // later reads this stored value, and item rows hide the add controls for
                        // any item whose restaurant id differs.
                        if(restid.equals("")) {
                            restid = "-1";
                            _restname.setVisibility(View.VISIBLE);
                            view_cart.setVisibility(View.INVISIBLE);
                            ordertxt.setVisibility(View.GONE);
                            edit = prefs.edit();
                            edit.putString("rest_id", restid);
                            edit.putBoolean("session", false);
                            edit.apply();

                        }

                        else
                        {
                            _restname.setVisibility(View.GONE);
                            edit = prefs.edit();
                            edit.putString("rest_id", restid);
                            edit.putBoolean("session", true);
                            edit.apply();
                        }


                        // Not queued and not seated tells the activity to leave the queue; either
                        // flag tells it the user is queued.
                        if (!inqueue && !insession) {
                            if(getActivity() != null) {

                                ((ActivityTwo) getActivity()).removeFromQueue();
                            }
                        } else {
                            if(getActivity() != null) {

                                ((ActivityTwo) getActivity()).addedToQueue();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            // Session check failures are ignored; restid stays unset, so item rows keep their
            // layout defaults for the add controls.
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
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * One group of the menu: entries holds every item of the group and filteredList the ones shown
     * after search. filteredList starts as a shallow copy, so both lists share the same MenuEntry
     * objects and quantity changes survive filtering.
     */
    public class SectionFeed extends StatelessSection implements FilterableSection {
        private String title;
        ArrayList<MenuEntry> entries;
        boolean expanded = true;
        ArrayList<MenuEntry> filteredList;
        int count = 0;


        public SectionFeed(String title, ArrayList<MenuEntry> list) {
            super(R.layout.section_header, R.layout.menucardview);
            this.title = title;
            this.entries = list;
            filteredList = new ArrayList<>(list);
        }

        /**
         * A collapsed section reports no items, so only its header row is drawn.
         */
        @Override
        public int getContentItemsTotal() {
            return expanded ? filteredList.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new MenuItemViewHolder(view);
        }

        /**
         * Binds one item row and its click handlers. The handlers look up filteredList by the
         * bound position when tapped, and both read and change the shared MenuEntry and the draft
         * through addtomenu.
         */
        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
            MenuEntry menuEntry = filteredList.get(position);

            String restid = menuEntry.getMrestid();
            menuHolder.name.setText(menuEntry.getMenuName());
            menuHolder.rate.setText("\u20B9 " + menuEntry.getMenuRate());

            // Quantities are shown zero-padded to two digits, for example 3 as "03";
            // Integer.parseInt reads that text back as 3 in the plus and minus handlers.
            int quant = Integer.parseInt(menuEntry.getQuantity());
            menuHolder.quantity.setText(String.format("%02d", quant));
            // The session restaurant id and the item's restaurant id are compared as integers.
            // Only when they match can the row offer add or plus and minus; any other restaurant
            // hides every control. Until the session reply arrives, restid is null and the row
            // keeps whatever visibility it had.
            if (RestaurantMenu.this.restid != null && !RestaurantMenu.this.restid.equals("")) {
                if (Integer.parseInt(RestaurantMenu.this.restid) == Integer.parseInt(restid)) {
                    if (Integer.parseInt(menuEntry.getQuantity()) > 0) {
                        menuHolder.add_text.setVisibility(View.GONE);
                        menuHolder.addquant.setVisibility(View.VISIBLE);
                        menuHolder.quantity.setVisibility(View.VISIBLE);
                        menuHolder.subtractquant.setVisibility(View.VISIBLE);
                    } else {
                        menuHolder.add_text.setVisibility(View.VISIBLE);
                        menuHolder.addquant.setVisibility(View.INVISIBLE);
                        menuHolder.quantity.setVisibility(View.INVISIBLE);
                        menuHolder.subtractquant.setVisibility(View.INVISIBLE);
                    }
                } else if (Integer.parseInt(RestaurantMenu.this.restid) != Integer.parseInt(restid)) {

                    menuHolder.add_text.setVisibility(View.GONE);
                    menuHolder.addquant.setVisibility(View.INVISIBLE);
                    menuHolder.quantity.setVisibility(View.INVISIBLE);
                    menuHolder.subtractquant.setVisibility(View.INVISIBLE);

                }
            }

            // Tapping the name opens a detail dialog that can also change the quantity, and it
            // mirrors each change onto the row behind it.
            menuHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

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
                    final String id = filteredList.get(position).getMenu_id();
                    filteredList.get(position).getMrestid();
                    final String rate = filteredList.get(position).getMenuRate();
                    final Group add_minus_group = dialog.findViewById(R.id.add_minus_text);
                    TextView grp_name = dialog.findViewById(R.id.menu_grp);
                    TextView menu_name = dialog.findViewById(R.id.menu_name);
                    TextView menu_des = dialog.findViewById(R.id.menu_desp);
                    TextView menu_rate = dialog.findViewById(R.id.menu_rate);
                    grp_name.setText(filteredList.get(position).getMenuType());
                    menu_name.setText(filteredList.get(position).getMenuName());
                    menu_des.setText(filteredList.get(position).getMenudescription());
                    menu_rate.setText("\u20B9 " + rate);

                    final TextView counttext = dialog.findViewById(R.id.count_txt);
                    // The dialog counter starts from the entry's stored quantity, zero-padded like
                    // the row.
                    int count = Integer.parseInt(filteredList.get(position).getQuantity());
                    counttext.setText(String.format("%02d", count));
                    final ImageView countadd = dialog.findViewById(R.id.count_add);
                    final ImageView countSub = dialog.findViewById(R.id.count_sub);
                    final ConstraintLayout add_text = dialog.findViewById(R.id.add_txt);

                    // Applies the same restaurant rule as the row: matching restaurant shows the
                    // add button at zero and the plus-minus group above it; any other restaurant
                    // hides both.
                    if (RestaurantMenu.this.restid != null && !RestaurantMenu.this.restid.equals("")) {
                        if (Integer.parseInt(RestaurantMenu.this.restid) == Integer.parseInt(restid)) {
                            if (Integer.parseInt(filteredList.get(position).getQuantity()) > 0) {
                                add_text.setVisibility(View.GONE);
                                add_minus_group.setVisibility(View.VISIBLE);
                            } else {
                                add_text.setVisibility(View.VISIBLE);
                                add_minus_group.setVisibility(View.GONE);
                            }
                        } else if (Integer.parseInt(RestaurantMenu.this.restid) != Integer.parseInt(restid)) {
                            add_minus_group.setVisibility(View.GONE);
                            add_text.setVisibility(View.GONE);
                        }
                    }

                    // Adding from the dialog sets quantity 1 in the draft and the entry, then
                    // switches both dialog and row to the plus-minus controls.
                    add_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RestaurantMenu.this.addtomenu(id, "1", RestaurantMenu.this.restid, rate);
                            filteredList.get(position).setQuantity("1");
                            int quatity = Integer.parseInt(filteredList.get(position).getQuantity());
                            counttext.setText(String.format("%02d", quatity));
                            menuHolder.quantity.setText(String.format("%02d", quatity));
                            add_text.setVisibility(View.GONE);
                            add_minus_group.setVisibility(View.VISIBLE);
                            menuHolder.add_text.setVisibility(View.GONE);
                            menuHolder.quantity.setVisibility(View.VISIBLE);
                            menuHolder.addquant.setVisibility(View.VISIBLE);
                            menuHolder.subtractquant.setVisibility(View.VISIBLE);
                        }
                    });

                    // The counter text is the source of the current value. Example: "03" becomes
                    // 4, stored and shown as "04". Values up to 1000 are accepted; reaching 1001
                    // stores nothing and puts the dialog back on its add button.
                    countadd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int quatity = Integer.parseInt(counttext.getText().toString());
                            quatity++;

                            if (quatity == 1) {
                                RestaurantMenu.this.addtomenu(id, String.valueOf(quatity), RestaurantMenu.this.restid, rate);
                                filteredList.get(position).setQuantity(String.valueOf(quatity));
                                int quat = Integer.parseInt(filteredList.get(position).getQuantity());
                                counttext.setText(String.format("%02d", quat));
                                menuHolder.quantity.setText(String.format("%02d", quat));
                                menuHolder.add_text.setVisibility(View.GONE);
                                menuHolder.quantity.setVisibility(View.VISIBLE);
                                menuHolder.addquant.setVisibility(View.VISIBLE);
                                menuHolder.subtractquant.setVisibility(View.VISIBLE);
                            } else if (quatity > 1 && quatity <= 1000) {
                                RestaurantMenu.this.addtomenu(id, String.valueOf(quatity), RestaurantMenu.this.restid, rate);
                                filteredList.get(position).setQuantity(String.valueOf(quatity));
                                int quat = Integer.parseInt(filteredList.get(position).getQuantity());
                                counttext.setText(String.format("%02d", quat));
                                menuHolder.quantity.setText(String.format("%02d", quat));
                                add_text.setVisibility(View.GONE);
                                add_minus_group.setVisibility(View.VISIBLE);
                                menuHolder.add_text.setVisibility(View.GONE);
                                menuHolder.quantity.setVisibility(View.VISIBLE);
                                menuHolder.addquant.setVisibility(View.VISIBLE);
                                menuHolder.subtractquant.setVisibility(View.VISIBLE);
                            } else {
                                counttext.setFocusable(false);
                                counttext.setFocusableInTouchMode(false);
                                menuHolder.quantity.setFocusable(false);
                                menuHolder.quantity.setFocusableInTouchMode(false);
                                add_text.setVisibility(View.VISIBLE);
                                countadd.setVisibility(View.INVISIBLE);
                                countSub.setVisibility(View.INVISIBLE);
                                counttext.setVisibility(View.INVISIBLE);
                            }

                        }
                    });
                    // Going from 1 to 0 deletes the item from the local order table and removes
                    // its draft slot through addtomenu with "0", then shows the add buttons again.
                    // Values from 1 to 999 just update; anything else changes only focus.
                    countSub.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int quatity = Integer.parseInt(counttext.getText().toString());
                            quatity--;
                            if (quatity == 0) {
                                RestaurantMenu.this.db.deletItem(id);
                                filteredList.get(position).setQuantity(String.valueOf(quatity));
                                RestaurantMenu.this.addtomenu(id, String.valueOf(quatity), RestaurantMenu.this.restid, rate);
                                int quat = Integer.parseInt(filteredList.get(position).getQuantity());
                                counttext.setText(String.format("%02d", quat));
                                menuHolder.quantity.setText(String.format("%02d", quat));
                                add_text.setVisibility(View.VISIBLE);
                                add_minus_group.setVisibility(View.GONE);
                                menuHolder.add_text.setVisibility(View.VISIBLE);
                                menuHolder.quantity.setVisibility(View.INVISIBLE);
                                menuHolder.addquant.setVisibility(View.INVISIBLE);
                                menuHolder.subtractquant.setVisibility(View.INVISIBLE);
                            } else if (quatity > 0 && quatity < 1000) {
                                filteredList.get(position).setQuantity(String.valueOf(quatity));
                                RestaurantMenu.this.addtomenu(id, String.valueOf(quatity), RestaurantMenu.this.restid, rate);
                                int quat = Integer.parseInt(filteredList.get(position).getQuantity());
                                counttext.setText(String.format("%02d", quat));
                                menuHolder.quantity.setText(String.format("%02d", quat));
                                menuHolder.add_text.setVisibility(View.GONE);
                                menuHolder.quantity.setVisibility(View.VISIBLE);
                                menuHolder.addquant.setVisibility(View.VISIBLE);
                                menuHolder.subtractquant.setVisibility(View.VISIBLE);
                            } else {
                                counttext.setFocusable(false);
                                counttext.setFocusableInTouchMode(false);
                                menuHolder.quantity.setFocusable(false);
                                menuHolder.quantity.setFocusableInTouchMode(false);
                            }

                        }
                    });


                    Button okay = dialog.findViewById(R.id.accept);
                    okay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                }
            });

            // Tapping the rate opens the same detail dialog, but its counter shows the raw stored
            // quantity, for example "3" rather than "03", here and after a decrease; parsing
            // treats both forms alike.
            menuHolder.rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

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
                    final String id = filteredList.get(position).getMenu_id();
                    filteredList.get(position).getMrestid();
                    final String rate = filteredList.get(position).getMenuRate();
                    final Group add_minus_group = dialog.findViewById(R.id.add_minus_text);
                    TextView grp_name = dialog.findViewById(R.id.menu_grp);
                    TextView menu_name = dialog.findViewById(R.id.menu_name);
                    TextView menu_des = dialog.findViewById(R.id.menu_desp);
                    TextView menu_rate = dialog.findViewById(R.id.menu_rate);
                    grp_name.setText(filteredList.get(position).getMenuType());
                    menu_name.setText(filteredList.get(position).getMenuName());
                    menu_des.setText(filteredList.get(position).getMenudescription());
                    menu_rate.setText("\u20B9 " + rate);

                    final TextView counttext = dialog.findViewById(R.id.count_txt);
                    counttext.setText(filteredList.get(position).getQuantity());
                    final ImageView countAdd = dialog.findViewById(R.id.count_add);
                    final ImageView countSub = dialog.findViewById(R.id.count_sub);
                    final ConstraintLayout add_text = dialog.findViewById(R.id.add_txt);

                    if (RestaurantMenu.this.restid != null && !RestaurantMenu.this.restid.equals("")) {
                        if (Integer.parseInt(RestaurantMenu.this.restid) == Integer.parseInt(restid)) {
                            if (Integer.parseInt(filteredList.get(position).getQuantity()) > 0) {
                                add_text.setVisibility(View.GONE);
                                add_minus_group.setVisibility(View.VISIBLE);
                            } else {
                                add_text.setVisibility(View.VISIBLE);
                                add_minus_group.setVisibility(View.GONE);
                            }
                        } else if (Integer.parseInt(RestaurantMenu.this.restid) != Integer.parseInt(restid)) {
                            add_minus_group.setVisibility(View.GONE);
                            add_text.setVisibility(View.GONE);
                        }
                    }

                    add_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RestaurantMenu.this.addtomenu(id, "1", RestaurantMenu.this.restid, rate);
                            filteredList.get(position).setQuantity("1");
                            int quatity = Integer.parseInt(filteredList.get(position).getQuantity());
                            counttext.setText(String.format("%02d", quatity));
                            menuHolder.quantity.setText(String.format("%02d", quatity));
                            add_text.setVisibility(View.GONE);
                            add_minus_group.setVisibility(View.VISIBLE);
                            menuHolder.add_text.setVisibility(View.INVISIBLE);
                            menuHolder.quantity.setVisibility(View.VISIBLE);
                            menuHolder.addquant.setVisibility(View.VISIBLE);
                            menuHolder.subtractquant.setVisibility(View.VISIBLE);
                        }
                    });

                    countAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int quatity = Integer.parseInt(counttext.getText().toString());
                            quatity++;

                            if (quatity == 1) {
                                RestaurantMenu.this.addtomenu(id, String.valueOf(quatity), RestaurantMenu.this.restid, rate);
                                filteredList.get(position).setQuantity(String.valueOf(quatity));
                                int quat = Integer.parseInt(filteredList.get(position).getQuantity());
                                counttext.setText(String.format("%02d", quat));
                                menuHolder.quantity.setText(String.format("%02d", quat));
                                menuHolder.add_text.setVisibility(View.INVISIBLE);
                                menuHolder.quantity.setVisibility(View.VISIBLE);
                                menuHolder.addquant.setVisibility(View.VISIBLE);
                                menuHolder.subtractquant.setVisibility(View.VISIBLE);
                            } else if (quatity > 1 && quatity <= 1000) {
                                RestaurantMenu.this.addtomenu(id, String.valueOf(quatity), RestaurantMenu.this.restid, rate);
                                filteredList.get(position).setQuantity(String.valueOf(quatity));
                                int quat = Integer.parseInt(filteredList.get(position).getQuantity());
                                counttext.setText(String.format("%02d", quat));
                                menuHolder.quantity.setText(String.format("%02d", quat));
                                add_text.setVisibility(View.GONE);
                                add_minus_group.setVisibility(View.VISIBLE);
                                menuHolder.add_text.setVisibility(View.INVISIBLE);
                                menuHolder.quantity.setVisibility(View.VISIBLE);
                                menuHolder.addquant.setVisibility(View.VISIBLE);
                                menuHolder.subtractquant.setVisibility(View.VISIBLE);
                            } else {
                                counttext.setFocusable(false);
                                counttext.setFocusableInTouchMode(false);
                                menuHolder.quantity.setFocusable(false);
                                menuHolder.quantity.setFocusableInTouchMode(false);
                                add_text.setVisibility(View.VISIBLE);
                                add_minus_group.setVisibility(View.GONE);
                            }

                        }
                    });
                    countSub.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int quatity = Integer.parseInt(counttext.getText().toString());
                            quatity--;
                            if (quatity == 0) {
                                RestaurantMenu.this.db.deletItem(id);
                                filteredList.get(position).setQuantity(String.valueOf(quatity));
                                RestaurantMenu.this.addtomenu(id, String.valueOf(quatity), RestaurantMenu.this.restid, rate);
                                counttext.setText(filteredList.get(position).getQuantity());
                                menuHolder.quantity.setText(filteredList.get(position).getQuantity());
                                add_text.setVisibility(View.VISIBLE);
                                add_minus_group.setVisibility(View.GONE);
                                menuHolder.add_text.setVisibility(View.VISIBLE);
                                menuHolder.quantity.setVisibility(View.INVISIBLE);
                                menuHolder.addquant.setVisibility(View.INVISIBLE);
                                menuHolder.subtractquant.setVisibility(View.INVISIBLE);
                            } else if (quatity > 0 && quatity < 1000) {
                                filteredList.get(position).setQuantity(String.valueOf(quatity));
                                RestaurantMenu.this.addtomenu(id, String.valueOf(quatity), RestaurantMenu.this.restid, rate);
                                counttext.setText(filteredList.get(position).getQuantity());
                                menuHolder.quantity.setText(filteredList.get(position).getQuantity());
                                menuHolder.add_text.setVisibility(View.INVISIBLE);
                                menuHolder.quantity.setVisibility(View.VISIBLE);
                                menuHolder.addquant.setVisibility(View.VISIBLE);
                                menuHolder.subtractquant.setVisibility(View.VISIBLE);
                            } else {
                                counttext.setFocusable(false);
                                counttext.setFocusableInTouchMode(false);
                                menuHolder.quantity.setFocusable(false);
                                menuHolder.quantity.setFocusableInTouchMode(false);
                            }

                        }
                    });


                    Button okay = dialog.findViewById(R.id.accept);
                    okay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                }
            });
            // The row's add button puts quantity 1 in the draft and the entry and replaces itself
            // with the plus-minus controls.
            menuHolder.add_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RestaurantMenu.this.addtomenu(filteredList.get(position).getMenu_id(), "1", RestaurantMenu.this.restid, filteredList.get(position).getMenuRate());
                    filteredList.get(position).setQuantity("1");
                    int quat = Integer.parseInt(filteredList.get(position).getQuantity());
                    menuHolder.quantity.setText(String.format("%02d", quat));
                    menuHolder.add_text.setVisibility(View.GONE);
                    menuHolder.addquant.setVisibility(View.VISIBLE);
                    menuHolder.subtractquant.setVisibility(View.VISIBLE);
                    menuHolder.quantity.setVisibility(View.VISIBLE);

                }
            });


            // Reads the row's quantity text, adds one and stores it, with the same 1000 ceiling as
            // the dialog; above it the row falls back to the add button alone.
            menuHolder.addquant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String id = filteredList.get(position).getMenu_id();
                    String rate = filteredList.get(position).getMenuRate();
                    int quat = Integer.parseInt(menuHolder.quantity.getText().toString());
                    quat++;

                    if (quat == 1) {
                        RestaurantMenu.this.addtomenu(id, String.valueOf(quat), RestaurantMenu.this.restid, rate);
                        filteredList.get(position).setQuantity(String.valueOf(quat));
                        int quatity = Integer.parseInt(filteredList.get(position).getQuantity());
                        menuHolder.quantity.setText(String.format("%02d", quatity));
                        menuHolder.add_text.setVisibility(View.INVISIBLE);
                        menuHolder.quantity.setVisibility(View.VISIBLE);
                        menuHolder.addquant.setVisibility(View.VISIBLE);
                        menuHolder.subtractquant.setVisibility(View.VISIBLE);
                    } else if (quat > 1 && quat <= 1000) {
                        RestaurantMenu.this.addtomenu(id, String.valueOf(quat), RestaurantMenu.this.restid, rate);
                        filteredList.get(position).setQuantity(String.valueOf(quat));
                        int quatity = Integer.parseInt(filteredList.get(position).getQuantity());
                        menuHolder.quantity.setText(String.format("%02d", quatity));
                        menuHolder.add_text.setVisibility(View.INVISIBLE);
                        menuHolder.quantity.setVisibility(View.VISIBLE);
                        menuHolder.subtractquant.setVisibility(View.VISIBLE);
                        menuHolder.addquant.setVisibility(View.VISIBLE);
                    } else {
                        menuHolder.quantity.setFocusable(false);
                        menuHolder.quantity.setFocusableInTouchMode(false);
                        menuHolder.quantity.setFocusable(false);
                        menuHolder.quantity.setFocusableInTouchMode(false);
                        menuHolder.add_text.setVisibility(View.VISIBLE);
                        menuHolder.addquant.setVisibility(View.INVISIBLE);
                        menuHolder.subtractquant.setVisibility(View.INVISIBLE);
                        menuHolder.quantity.setVisibility(View.INVISIBLE);
                    }

                }
            });

            // Subtracting to 0 deletes the local order row and the draft slot and returns the row
            // to its add button; 1 to 999 updates the quantity in place.
            menuHolder.subtractquant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String id = filteredList.get(position).getMenu_id();
                    String rate = filteredList.get(position).getMenuRate();
                    int quat = Integer.parseInt(menuHolder.quantity.getText().toString());
                    quat--;

                    if (quat == 0) {
                        RestaurantMenu.this.db.deletItem(id);
                        filteredList.get(position).setQuantity(String.valueOf(quat));
                        RestaurantMenu.this.addtomenu(id, String.valueOf(quat), RestaurantMenu.this.restid, rate);
                        int quatity = Integer.parseInt(filteredList.get(position).getQuantity());
                        menuHolder.quantity.setText(String.format("%02d", quatity));
                        menuHolder.add_text.setVisibility(View.VISIBLE);
                        menuHolder.quantity.setVisibility(View.INVISIBLE);
                        menuHolder.addquant.setVisibility(View.INVISIBLE);
                        menuHolder.subtractquant.setVisibility(View.INVISIBLE);

                    } else if (quat > 0 && quat < 1000) {
                        filteredList.get(position).setQuantity(String.valueOf(quat));
                        RestaurantMenu.this.addtomenu(id, String.valueOf(quat), RestaurantMenu.this.restid, rate);
                        int quatity = Integer.parseInt(filteredList.get(position).getQuantity());
                        menuHolder.quantity.setText(String.format("%02d", quatity));
                        menuHolder.add_text.setVisibility(View.INVISIBLE);
                        menuHolder.quantity.setVisibility(View.VISIBLE);
                        menuHolder.addquant.setVisibility(View.VISIBLE);
                        menuHolder.subtractquant.setVisibility(View.VISIBLE);
                    } else {
                        menuHolder.quantity.setFocusable(false);
                        menuHolder.quantity.setFocusableInTouchMode(false);
                        menuHolder.quantity.setFocusable(false);
                        menuHolder.quantity.setFocusableInTouchMode(false);
                    }

                }
            });


        }

        /**
         * The header shows the group name with the number of items currently shown, for example
         * "Soups (4)", so the count shrinks while a search is active.
         */
        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final HeaderViewHolder hHolder = (HeaderViewHolder) holder;
            hHolder.getAdapterPosition();
            hHolder.headerTitle.setText(title + " (" + String.valueOf(filteredList.size()) + ")");
            hHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling expanded changes getContentItemsTotal between the shown count and
                    // 0, and the full notify lets the adapter redraw the section at its new size.
                    expanded = !expanded;
                    hHolder.Arrow.setImageResource(!expanded ? R.drawable.arrow_drop_down : R.drawable.arrow_drop_up);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }


        /**
         * Called by the search listener for every section. Empty text restores the full group and
         * counts the section as visible; other text keeps items whose name contains it ignoring
         * case, for example "soup" matches "Tomato Soup".
         */
        @Override
        public void filter(String text) {
            if (TextUtils.isEmpty(text)) {
                filteredList = new ArrayList<>(entries);
                setVisible(true);
                sectionvisible_count++;
                noItemfound_text.setVisibility(View.GONE);
                menurecyclerview.setVisibility(View.VISIBLE);

            } else {
                // Clearing filteredList leaves entries untouched, because the constructor and the
                // empty-text branch give filteredList its own list object.
                filteredList.clear();
                MenuEntry menuEntry = new MenuEntry();
                for (int i = 0; i < entries.size(); i++) {
                    menuEntry = entries.get(i);
                    if (menuEntry.getMenuName() != null && menuEntry.getMenuName() != "null" &&
                            menuEntry.getMenuName().toLowerCase().contains(text.toLowerCase())) {
                        filteredList.add(menuEntry);
                        adapter.notifyDataSetChanged();
                    }
                }
                // A section with no matches is hidden from the adapter and is not counted, which
                // lets the search listener show the "no item found" label when every section is
                // hidden.
                if (filteredList.isEmpty()) {
                    setVisible(false);


                } else {
                    setVisible(true);
                    sectionvisible_count++;
                }


            }

        }
    }

    /**
     * Hides the soft keyboard, for example one opened by the search field, using the recycler
     * view's window token before the fragment pauses.
     */
    @Override
    public void onPause() {
        if (imm != null) {
            //hide keyboard
            imm.hideSoftInputFromWindow(menurecyclerview.getWindowToken(), 0);
        }
        super.onPause();
    }

    /**
     * Implemented by SectionFeed; the search listener filters only sections of this type.
     */
    interface FilterableSection {
        void filter(String text);
    }
}
