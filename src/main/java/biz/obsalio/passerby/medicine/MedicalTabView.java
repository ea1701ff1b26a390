/*
 * Shows a medical store's product categories as swipeable tabs, with one page per category and a
 * leading search page. onCreateView reads the store id and name from the fragment arguments, arms
 * a 15-second timeout and, when a connection is reported, fetches the categories with a
 * JWT-authorised Volley GET. The response fills groceryTabs, which the inner pager adapter reads
 * by position to build pages and titles, so the list must be filled before settAdapter runs.
 * Success and most failure paths dismiss the progress dialog and cancel the timeout. An
 * unauthorised response clears the saved session and opens the login screen.
 */
package biz.obsalio.passerby.medicine;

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
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.AppController;

import biz.obsalio.passerby.R;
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

public class MedicalTabView extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;
    MedicalCategoriesAdapter adapter;
    /**
     * Tab models read by position in MedicalCategoriesAdapter: index 0 is the added Search tab and
     * the rest follow the server's category order. This code only ever appends to it.
     */
    ArrayList<GroceryTab> groceryTabs = new ArrayList<>();
    /**
     * Category names in the same order as the groceryTabs entries after index 0.
     */
    ArrayList<String> catNames = new ArrayList<>();
    String shopId,med_name,token,internet;
    ProgressDialog Progress;
    FragmentManager fm;
    FragmentTransaction ft;
    String foodieId;
    /**
     * Main-thread handler holding the timeout runnable; each path that ends loading calls
     * removeCallbacksAndMessages(null) on it, which drops every pending runnable on this handler.
     */
    Handler progressHandle;
    AlertDialog alertDialog;
    AlertClass alertClass = new AlertClass();
    InputMethodManager imm;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    DatabaseHelper db;
    TextView medical_name;
    /**
     * Kept so onDestroyView can cancel the request, after which Volley does not deliver its
     * response to the listeners below.
     */
    JsonArrayRequest categoriesRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.medical_tab_view, container, false);

        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The same "myPrefs" store supplies the token and is where the 401 branch clears the
        // session keys.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        progressHandle = new Handler();
        ((MedicineApp) getActivity()).bottomNavMedical.setVisibility(View.GONE);


        fm = getFragmentManager();
        medical_name = view.findViewById(R.id.medicalName);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);

        // Not cancelable by the user, so only code paths close it: the response handlers, the
        // timeout, getItem and the destroy callbacks.
        Progress = new ProgressDialog(getActivity());
        Progress.setTitle("Please wait");
        Progress.setMessage("Getting Medical Items...");
        Progress.setCancelable(false);
        Progress.setCanceledOnTouchOutside(false);

        // Sent in the Authorization header of the categories request.
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");
        db = new DatabaseHelper(getActivity());

        /* getting Data from arguments */
        if (getArguments() != null) {
            // The store id becomes the suffix of the categories URL and is handed to every page
            // fragment.
            shopId = getArguments().getString("medicalId");
            med_name = getArguments().getString("medicalName");

            // Saves the store id and name under the same keys in myPrefs so they are still
            // readable after this fragment is gone.
            edit = prefs.edit();
            edit.putString("medicalId", shopId);
            edit.putString("medicalName", med_name);
            edit.apply();

            medical_name.setText(med_name);

        }


        // Shown when categories have not loaded within the timeout
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {

                if (Progress != null) {
                    Progress.dismiss();
                }

                // A new builder is used for the timeout dialog; its Ok replaces medicalFrame with
                // MedicalList, returning the user to the store list.
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle("Oops.");
                alertDialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("Can't fetch data try again Later.");
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        alertDialog.dismiss();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.medicalFrame, new MedicalList());
                        ((MedicineApp) getActivity()).makeMedicineSelected();
                        ft.commit();
                    }
                });
                // show() returns the shown dialog, so outside-touch cancelling is turned off on
                // that instance.
                dialog.show().setCanceledOnTouchOutside(false);
            }
        };

        // Posted before the connection check so the 15000 ms (15 s) window covers the whole
        // request; the offline branch removes it at once because no request will be made.
        progressHandle.postDelayed(mRunnable,15000);
        if (NetworkStatus.checkConnection(getActivity()).equals("true")) {
            getMedicalCategories();
        } else {
            progressHandle.removeCallbacksAndMessages(null);
            alertClass.noConnection(getActivity());
        }



//**************************** Keyboard Hide **********************************//
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab event hides the keyboard, so a keyboard opened on the search page does
                // not stay over the next page.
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

//**************************** Clear search on page change **********************************

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // The SearchView is looked up in the activity layout, not this fragment's view;
                // setQuery("", false) clears the text without submitting it.
                SearchView searchView = getActivity().findViewById(R.id.search_item);
                searchView.setQuery("",false);

                // Tabs were linked with autoRefresh false, so this notification does not rebuild
                // the tab strip.
                viewPager.getAdapter().notifyDataSetChanged();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Progress != null && Progress.isShowing()){
            Progress.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (Progress != null && Progress.isShowing()){
            Progress.dismiss();
        }

        if (progressHandle != null){
            // Prevents the timeout runnable, which uses getActivity() and fm, from firing after
            // the view is gone.
            progressHandle.removeCallbacksAndMessages(null);
        }

        if (categoriesRequest != null) {
            categoriesRequest.cancel();
        }

    }

    private void getMedicalCategories() {

        // Shown before the request is queued; the timeout posted in onCreateView is already
        // running.
        Progress.show();
        // Creating volley Request to get response ..
        String url = ApiUrls.MEDICAL_CATEGORIES +shopId;
        // The endpoint must return a top-level JSON array; the GET sends no body.
        JsonArrayRequest jsonArray = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if ((response) != null) {

                    // An empty array means the store has no categories, handled in the else branch
                    // by an alert that leads back to MedicalList.
                    if (response.length() > 0 ) {

                        progressHandle.removeCallbacksAndMessages(null);
                        Progress.dismiss();

                        // The "Search"/"111" pair is what getItem matches to build the search
                        // page. Example: an array of 3 categories gives groceryTabs [Search, c1,
                        // c2, c3], size 4.
                        GroceryTab groceryTabSearch = new GroceryTab();
                        groceryTabSearch.setCatId("111");
                        groceryTabSearch.setCatName("Search");
                        groceryTabs.add(groceryTabSearch);

                        for (int i = 0; i < response.length(); i++) {
                            GroceryTab groceryTabs1 = new GroceryTab();
                            // An object missing category_id or category_name throws before the add
                            // calls, so that category is skipped and the tab count drops by one.
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                String catId = jsonObject.getString("category_id");
                                String catName = jsonObject.getString("category_name");

                                groceryTabs1.setCatId(catId);
                                groceryTabs1.setCatName(catName);
                                groceryTabs.add(groceryTabs1);
                                catNames.add(catName);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else {

                        Progress.dismiss();
                        progressHandle.removeCallbacksAndMessages(null);

                        // Not cancelable, so Ok is the only way out, and it navigates back to the
                        // store list.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setTitle("Oops.");
                        dialog.setCancelable(false);
                        dialog.setMessage("No categories found with this Medical Store.");
                        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                alertDialog.dismiss();
                                ft = fm.beginTransaction();
                                ft.replace(R.id.medicalFrame, new MedicalList());
                                ((MedicineApp) getActivity()).makeMedicineSelected();
                                ft.commit();

                            }
                        });

                        dialog.show();

                    }

                    // Runs only when the category list produced tabs.
                    if (!groceryTabs.isEmpty()) settAdapter();

                } else {

                    alertClass.something_wrong(getActivity());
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
                // The header value is "JWT " followed by the stored token.
                headers.put("Authorization", "JWT " + token);

                return headers;
            }
        };

        // Stored so onDestroyView can cancel it while it is in flight.
        categoriesRequest = jsonArray;
        AppController.getInstance().addToRequestQueue(jsonArray);


    }

    private void settAdapter() {

        // The page count is fixed here from groceryTabs.size(); later appends to the list would
        // not change it.
        adapter = new MedicalCategoriesAdapter(getActivity().getSupportFragmentManager(), groceryTabs.size());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager, false);
        // Item 1 is the first real category, so the screen opens there rather than on the Search
        // page.
        viewPager.setCurrentItem(1);
        // Tab 0 keeps its "Search" title from getPageTitle and also gets the search icon.
        tabLayout.getTabAt(0).setIcon(R.drawable.search_icon);

    }


    /**
     * Reads the outer groceryTabs list by position; FragmentStatePagerAdapter calls getItem only
     * when a page is needed and saves the state of pages it destroys.
     */
    public class MedicalCategoriesAdapter extends FragmentStatePagerAdapter {
        private int noOfItems;

        public MedicalCategoriesAdapter(FragmentManager fm, int noOfItems) {
            super(fm);
            this.noOfItems = noOfItems;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            String catName = groceryTabs.get(position).getCatName();
            String catId = groceryTabs.get(position).getCatId();
            // Closes the loading dialog as the first pages are created, in case it is still
            // showing.
            Progress.dismiss();
            // Both fields must match, so a server category that is merely named "Search" still
            // gets a normal page. Example: position 0 in [Search, c1, c2, c3] gets the true flag,
            // and positions 1 to 3 get false.
            if (catName.equals("Search") && catId.equals("111")){

                fragment = MedicalItemByCategory.newState(position, catName,catId,shopId,true);
            }else {

                fragment = MedicalItemByCategory.newState(position, catName,catId,shopId,false);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return noOfItems;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return groceryTabs.get(position).getCatName();
        }
    }

    private void apiResponseError(VolleyError error) {

        // A networkResponse exists only when the server answered with a status; without one, the
        // Volley error type decides which alert is shown.
        if (error.networkResponse != null) {

            // 401 sends the user to login when the server sent a response. Any other status code
            // stops the loading dialog and the timeout runnable and shows a server error.
            switch (error.networkResponse.statusCode) {
                /**********Unauthorised Response *****************/
                case 401:

                    // Clears the stored session and the saved location and filter choices, so the
                    // next launch starts without an identity.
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

                    // The error can arrive after the fragment is detached, when getActivity()
                    // returns null.
                    if (getActivity() != null) {
                        // The current activity is finished before the login screen starts, so Back
                        // does not return to it.
                        getActivity().finish();
                        Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent1);
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                    break;
                default:
                    Progress.dismiss();
                    progressHandle.removeCallbacksAndMessages(null);
                    alertClass.serverError(getActivity());
                    break;
            }

        } else if (error instanceof NoConnectionError) {

            // In Volley, NoConnectionError extends NetworkError, so this branch must be tested
            // before the NetworkError one; otherwise the generic network alert would be shown.
            Progress.dismiss();
            progressHandle.removeCallbacksAndMessages(null);
            alertClass.noConnection(getActivity());

        } else if (error instanceof TimeoutError) {

            // Reached when Volley's retry policy runs out of time before any response arrives.
            Progress.dismiss();
            progressHandle.removeCallbacksAndMessages(null);
            alertClass.serverTimeOut(getActivity());

        } else if (error instanceof ServerError) {

            // A ServerError without a networkResponse still gets the same alert as the default
            // status branch.
            Progress.dismiss();
            progressHandle.removeCallbacksAndMessages(null);
            alertClass.serverError(getActivity());

        }else if (error instanceof NetworkError) {

            // The remaining transport failures, reached only after the more specific types above
            // did not match.
            Progress.dismiss();
            progressHandle.removeCallbacksAndMessages(null);
            alertClass.networkError(getActivity());

        }
    }


}
