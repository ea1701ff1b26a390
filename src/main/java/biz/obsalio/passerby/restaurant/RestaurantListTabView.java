/*
 * Shows nearby restaurants grouped into one tab per locality, or goes straight to a restaurant's
 * menu when the server reports an active session for the signed-in user. When the view is created,
 * it shows a blocking progress dialog and calls the session endpoint first. That answer decides
 * whether changeFragment replaces this fragment with RestaurantMenuTabView or reveals the list and
 * loads restaurants for the saved distance filter. Shared preferences carry the token, the
 * coordinates and the chosen filter; the distance dialog writes the filter and the list request
 * reads it. The list response is split into tab_title and locality_map, which the pager adapter
 * reads by position, and the error listeners of both requests go through parseapiresponse.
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
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.AppController;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.login.LoginActivity;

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
import com.google.android.material.tabs.TabLayout;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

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

/**
 * Fragment hosted by ActivityTwo; its fields hold state shared between the session call, the list
 * call and the pager adapter.
 */
public class RestaurantListTabView extends Fragment {

    /* GUI Stuffs */
    ImageView menuFilter;
    TextView set_selectedkm;
    LinearLayout kmfilter_layout;

    /* != GUI Stuffs*/


    InputMethodManager imm;
    TabLayout tabLayout;
    LinearLayout parent_layout;
    /**
     * Last non-empty list response. create_hashoflocality reads it while the response loop is
     * still running, so it must be assigned before that loop starts.
     */
    JSONArray response_array;
    RestLocalityadapter adapter;
    /**
     * Runs the 15-second fetch timeout from checkHideProgress. The success and error paths clear
     * its callbacks so the timeout toast does not follow a finished request.
     */
    Handler progressHandle;
    Typeface boldType;
    FragmentTransaction ft;
    FragmentManager fm;
    /**
     * Reused for the no-result dialog. The Ok buttons dismiss whatever dialog this field holds at
     * click time.
     */
    AlertDialog alertDialog;

    /**
     * Set from the session response; true when a non-empty restaurant id came back.
     */
    boolean insession;

    /**
     * Coordinates as stored strings, sent unchanged as query parameters; empty when not saved.
     */
    String r_latitude;
    String r_longitude;

    String foodieId;
    String token;
    /**
     * Restaurant id from the session response, or "-1" when the server sent an empty one.
     * changeFragment reads it after that response has been handled.
     */
    String rest_id;
    /**
     * HTTP status of the session call. It is written in parseNetworkResponse before onResponse
     * reads it, because the JSON listener only receives the parsed body.
     */
    int status;

    DatabaseHelper db;
    ProgressDialog progress;

    AlertClass alertClass;
    ViewPager viewPager;
    /**
     * Locality names in the order they are first seen in the list response, without duplicates;
     * position i in this list is tab i.
     */
    List<String> tab_title = new ArrayList<>();
    /**
     * Per-locality restaurant arrays, keyed by the names in tab_title.
     */
    HashMap<String,JSONArray> locality_map = new HashMap<>();
    SharedPreferences prefs;
    SharedPreferences.Editor edit;

    String kmtext;
    String restName;
    String internet;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.restaurant_list_tab_view,container,false);
        ((ActivityTwo)getActivity()).makeMenuSelected();
        parent_layout = view.findViewById(R.id.main_linear_layout);
        // The list stays hidden until the session check finds no active session. Otherwise the
        // user is taken to the menu screen and never sees it.
        parent_layout.setVisibility(View.GONE);

        progress = new ProgressDialog(getActivity());
        progress.setTitle("Please wait");
        progress.setMessage("Getting Restaurant");
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        // Shown before any request and not cancelable by back or an outside touch, so the user
        // waits until the session check and list fetch settle.
        progress.show();

        alertClass = new AlertClass();

        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        alertDialog = new AlertDialog.Builder(getActivity()).create();

        foodieId = prefs.getString("foodieid","");
        progressHandle = new Handler();
        fm = getFragmentManager();
        db = new DatabaseHelper(getActivity());


        /*Get values from shared pref*/
        token = prefs.getString("token", "");
        foodieId = prefs.getString("foodieid", "");

        r_latitude = prefs.getString("latitude", "");
        r_longitude = prefs.getString("longitude", "");


        kmfilter_layout = view.findViewById(R.id.kmSelectRow_lay);
        set_selectedkm = view.findViewById(R.id.set_km);

        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        // Keeps one page alive on each side. The adapter still rebuilds pages when notified,
        // because getItemPosition returns POSITION_NONE.
        viewPager.setOffscreenPageLimit(1);

        kmtext = prefs.getString("filtervalue","");

        // The filter icon belongs to the activity's layout, not this fragment's view, so it is
        // made visible and wired here. It and the km row open the same dialog.
        menuFilter = getActivity().findViewById(R.id.checkFilter);
        menuFilter.setVisibility(View.VISIBLE);
        menuFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_kmselecteddialog();
            }
        });

        boldType = Typeface.createFromAsset(getActivity().getAssets(), "fonts/copperplate.ttf");
        kmfilter_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_kmselecteddialog();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears any search text when the page changes and notifies the adapter, which
                // recreates the pages, so the new page starts with an empty query.
                if(getActivity() != null ) {
                    SearchView searchView = getActivity().findViewById(R.id.search_item);
                    if(searchView != null) {
                        searchView.setQuery("", false);
                        if (viewPager.getAdapter() != null)
                            viewPager.getAdapter().notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab event hides the soft keyboard so it does not stay open over the tab
                // content.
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
        // The label and icon start from the saved filter, or from the 2 km default, before any
        // data is loaded.
        String kmMenuval = prefs.getString("kmvaluemenu","");
        if(!kmMenuval.equals("")){
            setFiterApliedInfo(kmMenuval);
        }else{
            setFiterApliedInfo("2");
        }
        // The session check drives everything else; the list request is only made from
        // changeFragment once this check answers.
        checkFoodieSession(foodieId);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending 15-second timeout so its toast is not shown after the view is gone.
        progressHandle.removeCallbacksAndMessages(null);
    }

    /**
     * Runs after a 200 session response. A restaurant id other than -1 replaces this fragment with
     * that restaurant's menu, marked in session and pushed on the back stack under
     * "restaurantlisttabview". An id of -1 reveals the locality list and fetches it for the saved
     * filter. An empty saved filter is first stored as "2", so the dialog and the label later
     * agree on 2 km.
     */
    private void changeFragment(){
        // Dismissed here. In the list path, checkHideProgress shows it again until the list
        // arrives or the timeout fires.
        progress.dismiss();

        if(!rest_id.equals("")){
            if(Integer.parseInt(rest_id) != -1) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDynamic",false);
                bundle.putString("restId",rest_id);
                // Name, locality, description and call are left empty; only the id is known from
                // the session response.
                bundle.putString("restName","");
                bundle.putString("locality","");
                bundle.putString("descp", "");
                bundle.putString("call", "");
                bundle.putBoolean("in_session",true);

                RestaurantMenuTabView restaurantMenuTabView = new RestaurantMenuTabView();
                restaurantMenuTabView.setArguments(bundle);
                ft = fm.beginTransaction();
                ft.replace(R.id.frame, restaurantMenuTabView);
                ft.addToBackStack("restaurantlisttabview");
                ft.commit();
            }else if(Integer.parseInt(rest_id) == -1) {
                parent_layout.setVisibility(View.VISIBLE);
                String kmMenuval = prefs.getString("kmvaluemenu", "");
                //save the filter as 2 km and set some info in kmfilter box

                if (kmMenuval.equals("")) {
                    setFiterApliedInfo("2");
                    edit = prefs.edit();
                    edit.putString("kmvaluemenu", "2");
                    edit.apply();
                    getRestaurant_list("2");
                    checkHideProgress();
                } else {
                    getRestaurant_list(kmMenuval);
                    setFiterApliedInfo(kmMenuval);
                    checkHideProgress();
                }
            }
        }
    }

    /**
     * Shows the progress dialog and schedules a fallback after 15000 ms, that is 15 seconds. If no
     * response or error has cleared progressHandle by then, the dialog is dismissed and a failure
     * toast is shown.
     */
    private void checkHideProgress() {
        progress.show();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(progress != null)
                    progress.dismiss();
                Toast.makeText(getActivity(),"Can't fetch data.Try again later",Toast.LENGTH_SHORT).show();
            }
        };
        progressHandle.postDelayed(runnable,15000);
    }


    /**
     * Opens the distance dialog, with the seek bar starting at the position of the saved filter.
     * Releasing the thumb writes the new value to "kmvaluemenu" at once, and Apply reads it back,
     * updates the label and icon, and reloads the list. Closing with the close icon or the back
     * key leaves the list as it is, but a value already written on release stays saved.
     */
    private void show_kmselecteddialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.filterdialogmenu);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        ImageView close = dialog.findViewById(R.id.close);
        TickSeekBar tickSeekBar = dialog.findViewById(R.id.kmselect);
        Button button = dialog.findViewById(R.id.applyfilter);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String kmMenu = prefs.getString("kmvaluemenu","");
                setFiterApliedInfo(kmMenu);
                progress.show();
                getRestaurant_list(kmMenu);
            }
        });

        tickSeekBar.setProgress(setKmSelectedFilter(prefs.getString("kmvaluemenu","")));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Returns true for every key, so the dialog consumes all key events; only the back key
        // dismisses it.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });


        // The six labels match the progress values 0, 20, 40, 60, 80 and 100 that
        // getKmValueFromFilter and setKmSelectedFilter translate.
        tickSeekBar.customTickTexts(new String[]{"2 Km", "4 Km", "6 Km", "8 Km", "10 Km", "City"});
        tickSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }
            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {
                // Example: releasing on the third tick gives progress 40, which is stored as "6".
                int kmMenuProgress = seekBar.getProgress();
                String kmValue = getKmValueFromFilter(kmMenuProgress);
                edit = prefs.edit();
                edit.putString("kmvaluemenu", kmValue);
                edit.apply();
            }
        });
    }

    /**
     * Maps a tick position to the stored filter string: 0 gives "2", 20 gives "4", and so on up to
     * 100, which gives "Pune". Any other progress gives an empty string. Position 0 also clears
     * the saved value, but the release listener then stores the returned "2" over it.
     */
    private String getKmValueFromFilter(int progress) {
        String kmvalue = "";
        if(progress == 0) {
            edit = prefs.edit();
            edit.putString("kmvaluemenu","");
            edit.apply();
            kmvalue = "2";
        }else if(progress == 20){
            kmvalue =  "4";
        }else if(progress == 40){
            kmvalue =  "6";
        }else if(progress == 60){
            kmvalue =  "8";
        }else if(progress == 80){
            kmvalue =  "10";
        }else if(progress == 100){
            kmvalue =  "Pune";
        }

        return kmvalue;
    }

    /**
     * Inverse of getKmValueFromFilter: "8" gives 60, and an empty or unknown value falls back to
     * 0, the 2 km tick.
     */
    private float setKmSelectedFilter(String kmvalueMenu) {
        float progress =0 ;
        if(kmvalueMenu.equals("2")){
            progress = 0;
        }else if(kmvalueMenu.equals("4")){
            progress = 20 ;
        }else if(kmvalueMenu.equals("6")){
            progress = 40 ;
        }else if(kmvalueMenu.equals("8")){
            progress = 60 ;
        }else if(kmvalueMenu.equals("10")){
            progress = 80;
        }else if(kmvalueMenu.equals("Pune")) {
            progress = 100;
        }
        return progress;
    }

    /**
     * Sets the heading and the filter icon. "Pune" is shown without a unit and any other value
     * gets " KM", so "6" reads " RESTAURANTS WITHIN  6 KM". Only "2" shows the normal icon; every
     * other value shows the selected one.
     */
    private void setFiterApliedInfo(String kmvalue){

        if(kmvalue.equals("Pune")){
            set_selectedkm.setText(" RESTAURANTS WITHIN  " + kmvalue);
            set_selectedkm.setTypeface(boldType);
        }else {
            set_selectedkm.setText(" RESTAURANTS WITHIN  " + kmvalue + " KM");
            set_selectedkm.setTypeface(boldType);
        }

        if(kmvalue.equals("2")){
            menuFilter.setImageDrawable(getResources().getDrawable(R.drawable.filternormal));
        }else {
            menuFilter.setImageDrawable(getResources().getDrawable(R.drawable.filterselected));
        }
    }

    /**
     * Requests the restaurant list near the saved coordinates, with the token as a JWT
     * Authorization header. For "Pune" the distance parameter is left out; for "4" the query ends
     * with "&distance=4".
     */
    private void getRestaurant_list(String kmValue){
        String longitude = r_longitude;
        String latitude = r_latitude;
        String url  = "";

        if(kmValue.equals("Pune")){
            url = ApiUrls.COMMON_RESTAURANT_LIST +"?longitude=" + longitude +"&latitude="+latitude;
        }else{
            url = ApiUrls.COMMON_RESTAURANT_LIST +"?longitude=" + longitude +"&latitude="+latitude +"&distance="+ kmValue;
        }

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {
                    // A non-empty array replaces the previous tabs: the titles and map are
                    // cleared, the timeout is cancelled, and one tab per distinct locality is
                    // built in response order before the adapter is rebuilt.
                    if (response.length() > 0) {
                        response_array = response;
                        if (!tab_title.isEmpty()) {
                            tab_title.clear();
                            locality_map.clear();
                        }

                        progressHandle.removeCallbacksAndMessages(null);
                        progress.dismiss();

                        for (int i = 0; i < response_array.length(); i++) {
                            String reslocality;
                            JSONObject res_obj = null;
                            try {
                                res_obj = response.getJSONObject(i);
                                // An entry without this key throws and is skipped by the catch, so
                                // it adds no tab.
                                reslocality = res_obj.getString("retsurnat_locality");
                                if (!tab_title.contains(reslocality)) {
                                    tab_title.add(reslocality);
                                    // Called once per new locality, so each name gets one map
                                    // entry.
                                    create_hashoflocality(reslocality);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        settAdapter();
                    } else {
                        // An empty array cancels the timeout and shows a dialog; tabs from any
                        // earlier load stay in place.
                        progress.dismiss();
                        progressHandle.removeCallbacksAndMessages(null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Oops.");
                        builder.setMessage("No Restaurant found.");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog = builder.show();
                        alertDialog.setCanceledOnTouchOutside(false);
                    }
                } else {
                    alertClass.something_wrong(getActivity());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                parseapiresponse(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Builds the array stored under the given locality by copying the id, name and locality fields
     * of the entries in response_array into fresh objects. response_array must already hold the
     * current response, and a missing field throws out to the caller's catch.
     */
    private void create_hashoflocality(String locality) throws JSONException {

        JSONArray rest_arr = new JSONArray();
        for (int j = 0; j < response_array.length(); j++) {
            JSONObject res_obj = response_array.getJSONObject(j);
            if (!locality_map.containsKey(locality)) {
                JSONObject obj = new JSONObject();
                obj.put("restaurnat_id", res_obj.getString("restaurnat_id"));
                obj.put("resturnat_name", res_obj.getString("resturnat_name"));
                obj.put("retsurnat_locality", res_obj.getString("retsurnat_locality"));
                rest_arr.put(obj);

            }
        }
        locality_map.put(locality, rest_arr);
    }

    /**
     * Replaces the adapter with one sized to the current tab_title, links the tabs so their titles
     * come from getPageTitle, and returns to the first tab. Skipped when the fragment is detached,
     * because getActivity() would be null.
     */
    private void settAdapter(){
        if(getActivity() != null){
            if(progress != null && progress.isShowing())
                progress.dismiss();
            adapter = new RestLocalityadapter(getActivity().getSupportFragmentManager(), tab_title.size());
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager, false);
            viewPager.setCurrentItem(0);
        }

    }

    /**
     * One page per locality. The count is fixed at construction, so each new response needs a new
     * adapter from settAdapter.
     */
    class RestLocalityadapter extends FragmentStatePagerAdapter {

        private int noOfItems;

        public RestLocalityadapter(FragmentManager fm, int noOfItems) {
            super(fm);
            this.noOfItems = noOfItems;
        }

        @Override
        public Fragment getItem(int position) {
            String locality_str = tab_title.get(position);
            JSONArray locality_list = locality_map.get(locality_str);
            // Dismisses the progress dialog once a page is being built.
            progress.dismiss();
            // Hands the page position, locality name and its restaurant array to
            // RestaurantList.newState.
            return RestaurantList.newState(position,locality_str,locality_list);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tab_title.get(position);
        }

        @Override
        public int getCount() {
            return noOfItems;
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged recreate all pages, which the page-change
         * listener relies on after clearing the search.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Error handler for both requests. With an HTTP response, 401 clears the offer table and the
     * stored login and filter keys, then finishes the activity and opens LoginActivity; 500 shows
     * a retry dialog; other codes only dismiss the progress dialog. Without an HTTP response, the
     * Volley error type picks the alert.
     */
    private void parseapiresponse(VolleyError error) {
        if (error.networkResponse != null) {
            if(progress != null) {
                if (progress.isShowing())
                    progress.dismiss();
            }
            int code = error.networkResponse.statusCode;
            if (code == 401) {
                progressHandle.removeCallbacksAndMessages(null);
                progress.dismiss();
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
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

            } else if (code == 500) {
                progressHandle.removeCallbacksAndMessages(null);
                if(progress != null) {
                    progress.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Oops");
                builder.setMessage("Something went wrong. Try again.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                builder.show();
            }

        } else if (error instanceof NoConnectionError) {
            progressHandle.removeCallbacksAndMessages(null);
            progress.dismiss();
            alertClass.noConnection(getActivity());
        } else if (error instanceof TimeoutError) {
            progressHandle.removeCallbacksAndMessages(null);
            progress.dismiss();
            alertClass.serverTimeOut(getActivity());
        } else if (error instanceof ServerError) {
            progressHandle.removeCallbacksAndMessages(null);
            progress.dismiss();
            alertClass.serverError(getActivity());
        } else if (error instanceof NetworkError) {
            progressHandle.removeCallbacksAndMessages(null);
            progress.dismiss();
            alertClass.networkError(getActivity());
        }
    }

    /**
     * Asks the server whether this user is queued or in a restaurant session, sending the JWT
     * token. The response is handled only when the captured status is 200. The two flags drive the
     * host activity's queue indicator, the restaurant id is saved with a session flag, and
     * changeFragment then picks the screen. Malformed JSON shows an alert and stops before
     * changeFragment.
     */
    private void checkFoodieSession(String foodieId) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ApiUrls.FOODIE_SESSION, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (status == 200) {
                    try {
                        boolean in_queue = response.getBoolean("in_queue");
                        boolean in_session = response.getBoolean("in_session");
                        rest_id = response.getString("rest_id");

                        // An empty id means no session. It is turned into "-1", the value
                        // changeFragment tests for the list path.
                        if(rest_id.equals("")){
                            rest_id = "-1";
                            edit = prefs.edit();
                            edit.putString("rest_id",rest_id);
                            insession = false;
                            edit.putBoolean("session",false);
                            edit.apply();
                        }else{
                            edit = prefs.edit();
                            edit.putString("rest_id",rest_id);
                            insession = true;
                            edit.putBoolean("session",true);
                            edit.apply();
                        }

                        // Either flag counts as queued for the activity's indicator, even when
                        // rest_id is empty.
                        if (in_queue || in_session) {
                            if(getActivity() != null)
                                ((ActivityTwo)getActivity()).addedToQueue();
                        }
                        else {
                            if(getActivity() != null)
                                ((ActivityTwo)getActivity()).removeFromQueue();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progress.dismiss();
                        alertClass.something_wrong(getActivity());
                        return;
                    }

                    /* # Change Fragments  */
                    changeFragment();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                parseapiresponse(error);
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Volley runs this on its worker thread before delivery, so status holds this
                // response's code by the time onResponse runs on the main thread.
                status = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "JWT " + token);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

}
