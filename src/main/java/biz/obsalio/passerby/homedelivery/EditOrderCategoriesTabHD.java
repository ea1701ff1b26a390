/*
 * Loads one shop's menu categories from the server and shows each as a ViewPager tab, with a
 * built-in Search tab placed first. onCreateView reads the shop, address and order ids from the
 * arguments and fills the name and minimum bill from the local database. It then starts
 * getMenuList, but only when the connectivity check reports "true". The Volley response fills
 * restTab, and then settAdapter builds the pager adapter sized from restTab, so the list must be
 * complete before the adapter is created. Each page is an EditOrderItemsListHD built from
 * restTab's entry at that position.
 */
package biz.obsalio.passerby.homedelivery;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.homedelivery.modelhomedelivery.RestCategoryEntry;
import biz.obsalio.passerby.login.LoginActivity;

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

public class EditOrderCategoriesTabHD extends Fragment {
    ViewPager viewPager;
    TabLayout tabLayout;
    DatabaseHelper db;
    AlertDialog alertDialog;
    String foodieId, internet,orderId;
    String token, shopId, restName, addressId;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    /**
     * Blocking dialog shown while categories load; the response handler, the error handler and the
     * adapter's getItem all dismiss it.
     */
    ProgressDialog Progress;
    InputMethodManager imm;
    Handler progressHandle;
    AlertClass alertClass = new AlertClass();
    private TextView rName;
    BusinessEntry businessEntry;
    private TextView min_bill_text;
    RestCatMenuAdapter adapter;
    /**
     * Tab model read by position in the adapter: index 0 is the Search entry with id "-1", and the
     * parsed categories follow in server order.
     */
    public ArrayList<RestCategoryEntry> restTab = new ArrayList<>();
    FragmentTransaction ft;
    FragmentManager fm;
    int addressDeliverySuccess;
    AssetManager am;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_order_categories_tab_h_d, container, false);
        // The casts to HomeDeliveryApp and the reads of prefs and the input service need an
        // attached activity, so they sit behind this check.
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            ((HomeDeliveryApp) getActivity()).hideLocation_HomeDelivery("Prepare Order");
            ((HomeDeliveryApp) getActivity()).hideOrderTab_HD();
        }
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        foodieId = prefs.getString("foodieid", "");
        progressHandle = new Handler();
        fm = getFragmentManager();
        rName = view.findViewById(R.id.rest_name);
        min_bill_text =  view.findViewById(R.id.min_bill);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager =  view.findViewById(R.id.viewpager);
        // Keeps one page on each side of the current page alive, so neighbouring category lists
        // are not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(1);
        Progress = new ProgressDialog(getActivity());
        Progress.setTitle("Please wait");
        Progress.setMessage("Getting Restaurant Items...");
        Progress.setCancelable(false);
        Progress.setCanceledOnTouchOutside(false);
        token = prefs.getString("token", "");
        // The helper returns a String, not a boolean, which is why it is compared with "true"
        // below.
        internet = NetworkStatus.checkConnection(getActivity());


        db = new DatabaseHelper(getActivity());

        // Expects the keys "restId", "addressId" and "orderId"; the business row is looked up by
        // the shop and address pair together.
        if (getArguments() != null) {
            shopId = getArguments().getString("restId");
            addressId = getArguments().getString("addressId");
            orderId = getArguments().getString("orderId");
            businessEntry = db.getBusiness_detial_wrtAddress(shopId, addressId);
            rName.setText(businessEntry.getbName());
            // Prefixes the minimum bill with the Indian rupee sign.
            min_bill_text.setText("\u20B9 " + businessEntry.getbMinBill());
            if (internet.equals("true")) {
                getMenuList();
            } else {
                alertClass.noConnection(getActivity());
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Changing page clears the Search view text without submitting it. It then
                // notifies the adapter, whose getItemPosition returns POSITION_NONE, so the pager
                // rebuilds its live pages instead of showing stale filtered results.
                if (getActivity() != null) {
                    SearchView searchView = (SearchView) getActivity().findViewById(R.id.search_item);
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
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab interaction, including reselecting the current tab, hides the soft
                // keyboard.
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

    private void getMenuList() {
        Progress.show();
        // The shop id is appended directly to the categories endpoint to form the GET url.
        String url = ApiUrls.HOME_DELVERY_RESTAURANT_CATEGORIES + shopId;

        JsonArrayRequest categoriesReq = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {

                if (response != null) {
                    if (response.length() > 0) {
                        // Pending handler callbacks are dropped and the dialog closed before any
                        // tabs are built.
                        progressHandle.removeCallbacksAndMessages(null);
                        Progress.dismiss();

                        RestCategoryEntry search_entry;
                        search_entry = new RestCategoryEntry();
                        // Parsing json
                        search_entry = new RestCategoryEntry();
                        // getItem requires both the name "Search" and the id "-1" to open search
                        // mode, so a server category that is merely named "Search" still opens as
                        // a normal list.
                        search_entry.setId("-1");
                        search_entry.setName("Search");
                        restTab.add(search_entry);
                        for (int i = 0; i < response.length(); i++) {
                            RestCategoryEntry entry = new RestCategoryEntry();
                            // An element missing either key is logged and skipped, so the tab
                            // count is one plus the number of elements that parse. For example,
                            // three objects, one without "menu_group_name", give three tabs:
                            // Search plus two categories.
                            try {
                                JSONObject obj = response.getJSONObject(i);

                                String id = obj.getString("menu_group_id");
                                String name = obj.getString("menu_group_name");

                                entry.setId(id);
                                entry.setName(name);


                                restTab.add(entry);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        settAdapter();

                    } else {
                        // An empty array means the shop has no menu yet. The dialog cannot be
                        // cancelled, and its Ok button replaces this fragment in homedeliveryFrame
                        // with the restaurant list.
                        Progress.dismiss();
                        progressHandle.removeCallbacksAndMessages(null);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage("Stay Tuned: We are working to update the restaurant menu");
                        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The click can arrive after the fragment has detached, so the
                                // replace only runs while an activity is attached.
                                if (getActivity() != null) {
                                    alertDialog.dismiss();
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.homedeliveryFrame, new RestaurantList_Delivery());
                                    ft.commit();
                                }
                            }
                        });
                        alertDialogBuilder.show();
                    }
                } else {
                    // A null array falls through to the generic error alert.
                    alertClass.something_wrong(getActivity());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressHandle.removeCallbacksAndMessages(null);
                Progress.dismiss();

                // When the server returned a status, only 401 is acted on and any other code shows
                // nothing. Without a response, the error's class picks the alert, and timeouts and
                // server errors share the same server-error message.
                if (error.networkResponse != null) {

                    switch (error.networkResponse.statusCode) {
                        case 401:
                            // On an expired session, the offer table and the saved login, location
                            // and filter preferences are cleared before the user is sent to login.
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
                            edit.remove("latitude");
                            edit.remove("longitude");
                            edit.remove("place");
                            edit.remove("filter");
                            edit.remove("spinner");
                            edit.remove("kmvalue");
                            edit.remove("kmvaluemenu");
                            edit.remove("kmvaluegrocery");
                            edit.remove("filtertype");
                            // apply writes the removals asynchronously, so the activity can switch
                            // to login without waiting for the disk write.
                            edit.apply();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                            break;
                    }
                } else {
                    if (error instanceof NoConnectionError) {
                        alertClass.noConnection(getActivity());
                    } else if (error instanceof TimeoutError) {
                        alertClass.serverError(getActivity());
                    } else if (error instanceof ServerError) {
                        alertClass.serverError(getActivity());
                    } else if (error instanceof NetworkError) {
                        alertClass.networkError(getActivity());
                    }

                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Sends the token that was read from preferences when the view was created, using
                // the "JWT " scheme prefix.
                headers.put("Authorization", "JWT " + token);
                return headers;
            }

        };

        // Queued on the app-wide Volley queue; Volley delivers both listeners on the main thread,
        // so they can touch views directly.
        AppController.getInstance().addToRequestQueue(categoriesReq);
    }

    private void settAdapter() {
        if (getActivity() != null) {
            // The page count is fixed from restTab's size when the adapter is created. The
            // activity's fragment manager, not a child manager, hosts the pages.
            adapter = new RestCatMenuAdapter(getActivity().getSupportFragmentManager(), restTab.size());
            viewPager.setAdapter(adapter);
            // With autoRefresh false, the TabLayout does not rebuild its tabs when onPageSelected
            // notifies the adapter, so the icon set on tab 0 is kept.
            tabLayout.setupWithViewPager(viewPager, false);
            // Opens on index 1, the first real category, rather than on the Search tab.
            viewPager.setCurrentItem(1);
            tabLayout.getTabAt(0).setIcon(R.drawable.search_icon);
        }
    }


    /**
     * A state pager adapter: pages that leave the offscreen window are destroyed, and only their
     * saved state is kept.
     */
    class RestCatMenuAdapter extends FragmentStatePagerAdapter {
        private int noOfItems;

        public RestCatMenuAdapter(FragmentManager fm, int noOfTabs) {
            super(fm);
            this.noOfItems = noOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            String mTitle = restTab.get(position).getName();
            String mTitleId = restTab.get(position).getId();


            // Closing the dialog here as well ensures it is gone once the first page is being
            // built.
            Progress.dismiss();
            Fragment frag = null;
            if (mTitle.equals("Search") && mTitleId.equals("-1")) {
                // The two calls differ only in the search flag; the remaining arguments carry the
                // shop, address and order through to the item list.
                frag = EditOrderItemsListHD.newState(position, mTitle, mTitleId, shopId, true, false,addressId,orderId);
            } else {
                frag = EditOrderItemsListHD.newState(position, mTitle, mTitleId, shopId, false, false,addressId,orderId);
            }
            return frag;
        }


        @Override
        public int getCount() {
            return noOfItems;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return restTab.get(position).getName();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every object makes each notifyDataSetChanged discard and
            // recreate all live pages, which is what resets the search results on page change.
            return POSITION_NONE;
        }
    }
}
