/*
 * Lists the category tabs of one shop while an existing order is being edited. onCreateView reads
 * the session token from shared preferences and the shop, shop address and order ids from the
 * arguments. It fills the vendor name and minimum bill from the local database and, when online,
 * fetches the shop's categories with an authorised Volley GET. A non-empty response rebuilds
 * groceryTabs with a leading Search tab, and GroceryItemsAdapter turns each tab into an
 * EditOrderItemsList page by reading that shared list. An empty response offers a dialog that
 * swaps in Grocerieslist, and a 401 clears the stored session and opens login.
 */
package biz.obsalio.passerby.grocery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.databinding.EditOrderCategoriesBinding;
import biz.obsalio.passerby.grocery.modelgrocery.GroceryTab;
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

public class EditOrderCategoriesTab extends Fragment {
    EditOrderCategoriesBinding editOrderBinding;
    private AssetManager am;
    private SharedPreferences prefs;
    /**
     * Both default to an empty string when absent from "myPrefs"; the token is later sent in the
     * Authorization header of the category request.
     */
    private String foodieId,token;
    private String shopId,address_id,orderId;
    private AlertClass alertClass = new AlertClass();
    BusinessEntry businessEntry;
    private FragmentTransaction ft;
    private FragmentManager fm ;
    private SharedPreferences.Editor edit;
    private GroceryItemsAdapter adapter;
    private DatabaseHelper db;
    /**
     * After a successful load, index 0 holds the synthetic Search tab and the real categories
     * follow in response order; the adapter reads this list by position.
     */
    private ArrayList<GroceryTab> groceryTabs = new ArrayList<>();
    public EditOrderCategoriesTab() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        editOrderBinding = DataBindingUtil.inflate(inflater, R.layout.edit_order_categories, container, false);
        View root=editOrderBinding.getRoot();

        db=new DatabaseHelper(getActivity());
        // Kept as a field so the 401 handler can remove session keys from the same preferences.
        prefs=getActivity().getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
        foodieId=prefs.getString("foodieid","");
        token=prefs.getString("token","");
        am=getContext().getApplicationContext().getAssets();
        // Used later by the empty-list dialog to replace the groceryFrame container.
        fm = getFragmentManager();

        // Without arguments no shop is known, so neither the header nor the request is filled and
        // the pager gets no adapter.
        if (getArguments()!=null){
            shopId = getArguments().getString("shopId");
            address_id = getArguments().getString("shopAddressId");
            orderId = getArguments().getString("orderId");

            businessEntry = db.getBusiness_detial_wrtAddress(shopId,address_id);
            if(businessEntry != null){
                editOrderBinding.vendorName.setText(businessEntry.getbName());
                // The minimum bill is shown after a rupee sign, e.g. 200 becomes "₹ 200".
                editOrderBinding.minbill.setText("\u20B9 "+String.valueOf(businessEntry.getbMinBill()));
            }

            // checkConnection returns a String, and only "true" starts the request; offline
            // nothing is loaded here and no retry follows.
            if (NetworkStatus.checkConnection(getActivity()).equals("true")){
                getMenuList(shopId);
            }


        }


        editOrderBinding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // On each page change the activity's search field is cleared without submitting,
                // and because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds
                // every page fragment.
                if (getActivity()!= null){
                    SearchView searchView = (SearchView) getActivity().findViewById(R.id.search_item);
                    if (searchView != null){
                        searchView.setQuery("",false);
                        if (editOrderBinding.viewpager.getAdapter() != null){
                            editOrderBinding.viewpager.getAdapter().notifyDataSetChanged();
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        return root;
    }


    private void getMenuList(String identifierId) {

        // The shop id is appended directly to the base categories URL.
        String url = ApiUrls.GROCERY_CATEGORIES + identifierId;


        JsonArrayRequest jr = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray result) {

                // A null body is reported with a generic alert; a non-null but empty array takes
                // the dialog branch below.
                if ( result!= null){

                    if (result.length()>0){

                        GroceryTab gt = new GroceryTab();
                        GroceryTab groceryTab=new GroceryTab();
                        // This "-1"/"Search" pair is the exact marker getItem checks to build the
                        // search page.
                        gt.setCatId("-1");
                        gt.setCatName("Search");
                        // Clearing first keeps a repeated response from duplicating tabs.
                        groceryTabs.clear();
                        groceryTabs.add(gt);

                        for (int i = 0; i < result.length(); i++) {
                            GroceryTab categoryTab=new GroceryTab();
                            // An entry lacking category_id or category_name throws here and is
                            // skipped, so the tab count can be lower than the array length plus
                            // one.
                            try {
                                JSONObject obj = result.getJSONObject(i);
                                String catId=obj.getString("category_id");
                                String catName=obj.getString("category_name");
                                categoryTab.setCatId(catId);
                                categoryTab.setCatName(catName);
                                groceryTabs.add(categoryTab);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter is built once, after the loop, so its page count matches the
                        // final list size.
                        settAdapter();

                    }else if (getActivity() != null) {
                        /*no categories available yet*/
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        // The dialog cannot be cancelled, so the OK button is the only way out.
                        dialog.setCancelable(false);
                        dialog.setMessage("Stay Tuned: We are working to update the grocery list");
                        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The click can arrive after the fragment has been detached, so
                                // the activity is checked again before using the fragment manager.
                                if (getActivity() != null){
                                    dialog.dismiss();
                                    ft = fm.beginTransaction();
                                    ft.replace(R.id.groceryFrame, new Grocerieslist());
                                    ft.commit();
                                }
                            }
                        });
                        dialog.show();
                    }
                }else {
                    alertClass.something_wrong(getActivity());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A 401 response is handled first. Other errors are matched by their type.
                if (error != null){
                    // The 401 status is checked before the error's class, so any error carrying
                    // that status is treated as an expired session; error types not listed below
                    // show nothing.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401){

                        // Removes the session identity and the stored location and filter settings
                        // so the next login starts fresh.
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
                        edit.apply();

                        if (getActivity() != null){
                            // The current activity is finished before LoginActivity starts; the
                            // toast still uses it because getActivity was checked just above.
                            getActivity().finish();
                            Toast.makeText(getActivity(), "Session Expired.Please Login.", Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent(getActivity(),LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }


                    }else if( error instanceof NoConnectionError){
                        if (getActivity() != null){
                            alertClass.noConnection(getActivity());
                        }

                    }else if( error instanceof TimeoutError){
                        if (getActivity() != null){
                            alertClass.serverTimeOut(getActivity());
                        }

                    }else if( error instanceof ServerError){
                        if (getActivity() != null){
                            alertClass.serverError(getActivity());
                        }

                    }else if( error instanceof NetworkError){
                        if (getActivity() != null){
                            alertClass.networkError(getActivity());
                        }
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                // The token is sent with the "JWT " scheme prefix, e.g. "JWT abc".
                headers.put("Authorization", "JWT " + token);
                return headers;
            }
        };

        // The request runs on the app-wide queue, and Volley delivers both listeners on the main
        // thread.
        AppController.getInstance().addToRequestQueue(jr);
    }

    private void settAdapter(){
        if (getActivity() != null){
            // The page count is fixed when the adapter is created, so later changes to groceryTabs
            // need a new adapter.
            adapter = new GroceryItemsAdapter(getActivity().getSupportFragmentManager(), groceryTabs.size());
            editOrderBinding.viewpager.setAdapter(adapter);
            // With autoRefresh false, tabs are created from the adapter's titles now and are not
            // rebuilt when the adapter notifies a data change.
            editOrderBinding.tabs.setupWithViewPager(editOrderBinding.viewpager, false);
            // Opens on the first real category; the Search tab stays at index 0.
            editOrderBinding.viewpager.setCurrentItem(1);
            editOrderBinding.tabs.getTabAt(0).setIcon(R.drawable.search_icon);
        }
    }

    /**
     * Reads the outer fragment's groceryTabs, shopId, address_id and orderId, so it must not
     * outlive a reload that changes them.
     */
    public class GroceryItemsAdapter extends FragmentStatePagerAdapter {
        private int noOfItems;


        public GroceryItemsAdapter(FragmentManager fm, int items) {
            super(fm);
            this.noOfItems = items;
        }

        @Override
        public Fragment getItem(int position) {

            String catCategory=groceryTabs.get(position).getCatName();
            String catId=groceryTabs.get(position).getCatId();



            // Both name and id must match, so a real category named "Search" with another id still
            // gets a normal page.
            if (catCategory.equals("Search") && catId.equals("-1")){
                // The two calls differ only in the first boolean, which is true just for the
                // search page.
                return EditOrderItemsList.newState(position,catCategory, catId,shopId,true,false,address_id,orderId);
            }else {
                return EditOrderItemsList.newState(position,catCategory, catId,shopId,false,false,address_id,orderId);
            }


        }

        /**
         * Returns the size captured at construction, not the live list size.
         */
        public int getCount() {
            return noOfItems;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String catCategory=groceryTabs.get(position).getCatName();
            // Titles are normalised, e.g. "FRESH fruits" becomes "Fresh fruits".
            catCategory=camelCase(catCategory);
            return catCategory;
        }

        @Override
        public int getItemPosition(Object object) {
            // refresh all fragments when data set changed
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Uppercases the first character and lowercases the rest; null or empty input returns "", and
     * "dAIRY" becomes "Dairy".
     */
    public String camelCase(String str){

        if(TextUtils.isEmpty(str)){
            return "";
        }else{
            return Character.toUpperCase(str.charAt(0)) + str.substring(1). toLowerCase();
        }
    }

}
