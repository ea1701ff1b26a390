/*
 * Shows one restaurant's menu as a tab row over a swipeable pager, with one page per menu category
 * plus a leading search page. onCreateView fills the header from the fragment arguments and saves
 * the restaurant id and name in shared preferences. If a connection is reported, it calls
 * getMenuList, which fetches the categories with an authorised GET, puts a search entry and then
 * each category into restTab, and calls settAdapter. The pager adapter reads restTab by position
 * for every page, so restTab must be filled before the adapter is built. An empty category list
 * sends the user to the offers screen, and an HTTP 401 clears the stored session and opens the
 * login screen.
 */
package biz.obsalio.passerby.restaurant;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.homedelivery.modelhomedelivery.RestCategoryEntry;
import biz.obsalio.passerby.login.LoginActivity;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.material.tabs.TabLayout;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AlertClass;
import utils.ApiUrls;
import utils.NetworkStatus;

/**
 * Expects the arguments "restId", "restName", "descp", "locality" and "in_session", and must be
 * hosted by an ActivityTwo for the empty-menu path to work.
 */
public class RestaurantMenuTabView extends Fragment {

    //Rest Information
    TextView rName, rLocality, rCurrentOffer, rDescription, view_order_btn;
    RestMenuCatMenuAdapter adapter;
    ImageView callRest;
    AlertClass alertClass = new AlertClass();
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Index 0 holds the search entry with id "-1" and name "Search", and later indices hold
     * categories in server order; the adapter's page count, titles and pages all come from this
     * list.
     */
    public ArrayList<RestCategoryEntry> restTab = new ArrayList<>();
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    InputMethodManager imm;
    /**
     * Its pending callbacks and messages are cleared once a category response arrives.
     */
    Handler progressHandle;
    /**
     * Read from "in_session"; it toggles the order button and is passed to every menu page.
     */
    Boolean insession;
    Group isOffer;
    String shopId, foodieId, internet, restName, token;
    ProgressDialog Progress;
    DatabaseHelper db;
    AlertDialog alertDialog;
    OfferEntry entry;
    ViewPager viewPager;
    int addressDeliverySuccess;

    TabLayout tabLayout;

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.restaurant_menu_tab_view, container, false);

        //Shared Prefernces Initalistaions
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        alertDialog = new AlertDialog.Builder(getActivity()).create();


        foodieId = prefs.getString("foodieid", "");
        progressHandle = new Handler();

        //Frgament Manager
        fm = getFragmentManager();

        //Rest Information
        rName = view.findViewById(R.id.rest_name);
        rLocality = view.findViewById(R.id.restLocality);
        rCurrentOffer = view.findViewById(R.id.restOffers);
        rDescription = view.findViewById(R.id.restDescription);
         isOffer = view.findViewById(R.id.offeravailablegroup);
        callRest = view.findViewById(R.id.callGrocery);

        //Tablyout
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        // Keeps one page on each side of the current page alive; pages farther away are destroyed.
        viewPager.setOffscreenPageLimit(1);

        view_order_btn = view.findViewById(R.id.view_order);

        //Progress Bar Initilisation
        Progress = new ProgressDialog(getActivity());
        Progress.setTitle("Please wait");
        Progress.setMessage("Getting Restaurant...");
        Progress.setCancelable(false);
        Progress.setCanceledOnTouchOutside(false);

        //shared pref variable
        token = prefs.getString("token", "");
        //Internet Connection
        internet = NetworkStatus.checkConnection(getActivity());
        db = new DatabaseHelper(getActivity());

        if (getArguments() != null) {

            // The restaurant id is appended to the category URL, so it must be present before
            // getMenuList runs.
            shopId = getArguments().getString("restId");
            restName = getArguments().getString("restName");
            rDescription.setText(getArguments().getString("descp"));
            rName.setText(restName);

            rLocality.setText(getArguments().getString("locality"));
            // Bundle.getBoolean yields false when the key is absent, which hides the order button.
            insession = getArguments().getBoolean("in_session");
            if (insession){
                view_order_btn.setVisibility(View.VISIBLE);
            }else {
                view_order_btn.setVisibility(View.GONE);
            }
            //Shared Prefernces
            edit = prefs.edit();
            edit.putString("restId", shopId);
            edit.putString("restName", restName);
            edit.apply();
        }

        if (internet.equals("true")) {

            getMenuList();
        } else {
            alertClass.noConnection(getActivity());
        }

        // Replaces whatever is in the R.id.frame container with a fresh Order fragment; the
        // transaction adds no back-stack entry.
        view_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Order order = new Order();
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, order);
                ft.commit();
            }
        });



        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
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
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Any tab event (select, unselect or reselect) hides the soft keyboard, using the tab
        // layout's window token.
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
        return view;
    }

    //Gets Menu List
    private void getMenuList() {

        // The dialog is not cancelable, so every path that follows must dismiss it; both listeners
        // do so.
        Progress.show();
        // The id is concatenated directly onto the base URL, e.g. id "42" gives the base URL
        // followed by "42".
        String path = ApiUrls.HOME_DELVERY_RESTAURANT_CATEGORIES + shopId;
        final JsonArrayRequest categoryRequest = new JsonArrayRequest(Request.Method.GET, path, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {

                if (response != null) {
                    if (response.length() > 0) {

                        progressHandle.removeCallbacksAndMessages(null);
                        Progress.dismiss();
                        // The search entry is added first, so categories start at index 1; the
                        // adapter recognises page 0 only by this exact id and name pair.
                        RestCategoryEntry entry = new RestCategoryEntry();
                        RestCategoryEntry models;
                        String menuId = "-1";
                        String manuName = "Search";
                        entry.setId(menuId);
                        entry.setName(manuName);
                        restTab.add(entry);
                        // An object missing "menu_group_id" or "menu_group_name" throws, is logged
                        // and skipped, and the rest keep their order. For example, three groups
                        // with the second malformed give restTab = Search, first, third.
                        for (int i = 0; i < response.length(); i++) {
                            models = new RestCategoryEntry();
                            JSONObject object;
                            try {
                                object = response.getJSONObject(i);
                                String groupId = object.getString("menu_group_id");
                                String tabText = object.getString("menu_group_name");
                                models.setId(groupId);
                                models.setName(tabText);
                                restTab.add(models);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        settAdapter();
                    } else {
                        // An empty array means the restaurant has no menu yet; the dialog's OK
                        // button replaces the frame with OfferFeedNew tagged "offers", then shows
                        // ActivityTwo's bottom navigation and selects its offers item.
                        Progress.dismiss();
                        progressHandle.removeCallbacksAndMessages(null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Oops.");

                        builder.setMessage("The Restaurant is working on to upload Menu - Stay Tuned.");

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (getActivity() != null) {
                                    alertDialog.dismiss();
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.frame, new OfferFeedNew(), "offers");
                                    ft.commit();
                                    ((ActivityTwo) getActivity()).bottomNav.setVisibility(View.VISIBLE);
                                    ((ActivityTwo) getActivity()).makeOffersSelected();
                                }
                            }
                        });
                        // show() returns the displayed dialog, which is kept in alertDialog so the
                        // OK handler can dismiss it; touches outside it do not close it.
                        alertDialog = builder.show();
                        alertDialog.setCanceledOnTouchOutside(false);

                    }
                }
                else {
                    // A null response shows the generic something-wrong alert.
                    Progress.dismiss();
                    alertClass.something_wrong(getActivity());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Progress.dismiss();
                // A 401 ends the session. Other statuses fall through to the type checks, so a 500
                // arriving as ServerError shows the server-error alert. An error matching none of
                // the listed types shows nothing beyond closing the progress dialog.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {

                    if (error.networkResponse.statusCode == 401) {

                        // Clears the local offer table and then the session, location and filter
                        // keys; keys not listed here, such as "restId" and "restName", stay in
                        // preferences.
                        db.emptyOfferTable();
                        edit = prefs.edit();
                        edit.remove("foodieid");  // will delete key name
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
                            Toast.makeText(getActivity(),
                                    "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                            // The hosting activity is finished, then the login screen is started
                            // with a fade transition; this runs only while the fragment is still
                            // attached.
                            getActivity().finish();
                            Intent intent = new Intent(
                                    getActivity(),
                                    LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }

                }else if (error instanceof NoConnectionError) {

                    alertClass.noConnection(getActivity());

                } else if (error instanceof TimeoutError) {

                    alertClass.serverError(getActivity());

                } else if (error instanceof ServerError) {

                    alertClass.serverError(getActivity());

                } else if (error instanceof NetworkError) {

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
        // Volley runs the request on the app-wide queue and delivers both callbacks on the main
        // thread.
        AppController.getInstance().addToRequestQueue(categoryRequest);
    }

    //Set Adapter
    private void settAdapter() {
        if (getActivity() != null) {
            // The page count is fixed at restTab.size() when the adapter is created; later
            // additions to restTab are not counted until a new adapter is set.
            adapter = new RestMenuCatMenuAdapter(getActivity().getSupportFragmentManager(), restTab.size());
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager, false);
            // open the first category instead of the search tab
            viewPager.setCurrentItem(1);
            // setupWithViewPager creates one tab per page, titled by getPageTitle; tab 0 also gets
            // the search icon, and it always exists because restTab holds the search entry.
            tabLayout.getTabAt(0).setIcon(R.drawable.search_icon);
        }


    }

    //Restaurant Menu-Menu Category Adapter
    class RestMenuCatMenuAdapter extends FragmentStatePagerAdapter {

        private int noOfItems;

        public RestMenuCatMenuAdapter(FragmentManager supportFragmentManager, int size) {
            super(supportFragmentManager);
            this.noOfItems = size;
        }

        @Override
        public Fragment getItem(final int position) {

            // The name and id are read at the requested position, and a page is the search page
            // only when they are "Search" and "-1" together. The first boolean passed is true only
            // for that page, the second is false in both calls, and every page gets the shop id
            // and the session flag.
            final String suggestionTypeValue = restTab.get(position)
                    .getName();
            final String suggestionId = restTab.get(position)
                    .getId();

            Progress.dismiss();

            if (suggestionTypeValue.equals("Search") && suggestionId.equals("-1")) {

                return RestaurantMenuItemOfCategory.newState(position, suggestionTypeValue, suggestionId, shopId, true, false,insession);

            } else {
                return RestaurantMenuItemOfCategory.newState(position, suggestionTypeValue, suggestionId, shopId, false, false,insession);

            }
        }

        @Override
        public int getCount() {
            return noOfItems;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return restTab.get(position)
                    .getName();
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged recreate all pages instead of
         * keeping existing ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
