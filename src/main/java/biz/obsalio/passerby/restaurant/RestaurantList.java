/*
 * Lists the restaurants of one locality from a JSON array passed in when the fragment is created,
 * and opens a restaurant's menu when its row is tapped. newState stores the locality name and the
 * array's text in the arguments, and onCreate parses them back. onCreateView keeps only the
 * elements whose locality matches, builds BusinessEntry rows and binds them to
 * RestaurantListAdapter. A tap replaces the frame with RestaurantMenuTabView, passing that row's
 * fields as arguments.
 */
package biz.obsalio.passerby.restaurant;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.BusinessEntry;
import biz.obsalio.passerby.restaurant.restaurantadapter.RestaurantListAdapter;

import database.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantList extends Fragment {

    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    FragmentManager fm;
    FragmentTransaction ft;

    AlertDialog alertDialog;
    DatabaseHelper db;
    String token, foodieId;

    private ProgressDialog Progress;
    /**
     * Parsed from the "restinfo_obj" argument in onCreate and read in onCreateView, so the
     * fragment needs its arguments from newState.
     */
    JSONArray rest_info;

    ArrayList<BusinessEntry> entries = new ArrayList<>();

    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    RestaurantListAdapter adapter;
    String locality_name;

    public RestaurantList() {
    }

    /**
     * A Bundle cannot hold a JSONArray, so the array is stored as its toString() text and parsed
     * again in onCreate.
     */
    public static RestaurantList newState(int sectionNumber, String sectionname, JSONArray jsonArray) {
        RestaurantList fragment = new RestaurantList();
        Bundle args = new Bundle();
        args.putString("sectionname", sectionname);
        args.putString("restinfo_obj", jsonArray.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                locality_name = getArguments().getString("sectionname");
                rest_info = new JSONArray(getArguments().getString("restinfo_obj"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.restaurant_list, container, false);
        fm=getFragmentManager();

        ((ActivityTwo)getActivity()).makeMenuSelected();
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        alertDialog = new AlertDialog.Builder(getActivity()).create();

        db = new DatabaseHelper(getActivity());

        Progress=new ProgressDialog(getActivity());
        Progress.setTitle("Please wait");
        Progress.setMessage("Getting Restaurant...");
        Progress.setCancelable(false);
        Progress.setCanceledOnTouchOutside(false);


        recyclerView = view.findViewById(R.id.restList);

        recyclerView.setHasFixedSize(true);

        recyclerView.setNestedScrollingEnabled(false);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        if (rest_info.length() > 0) {

            // The list is a field that outlives the view, so it is cleared before refilling;
            // otherwise a recreated view would show every row twice.
            if (!entries.isEmpty())
                entries.clear();

            for (int i = 0; i < rest_info.length(); i++) {
                try {
                    JSONObject jsonObject = rest_info.getJSONObject(i);

                    // Only elements whose locality equals the section name become rows: for 10
                    // elements with 3 matching, the list shows 3. The keys are matched exactly as
                    // written, and a missing key throws, which skips that element.
                    if (jsonObject.getString("retsurnat_locality").equals(locality_name)) {

                        BusinessEntry bussinesModel = new BusinessEntry();

                        bussinesModel.setbId(jsonObject.getString("restaurnat_id"));
                        bussinesModel.setbName(jsonObject.getString("resturnat_name"));
                        bussinesModel.setbLocality(jsonObject.getString("retsurnat_locality"));
                        entries.add(bussinesModel);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (getActivity() != null) {
                adapter = new RestaurantListAdapter(getActivity(), entries);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                adapter.setOnItemClickListener(new RestaurantListAdapter.OnRestItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        // The position indexes entries, the same list the adapter displays.
                        String id = entries.get(position).getbId();
                        String name = entries.get(position).getbName();
                        String locality = entries.get(position).getbLocality();

                        Bundle bundle = new Bundle();
                        RestaurantMenuTabView restaurantMenuTabView = new RestaurantMenuTabView();
                        bundle.putBoolean("isDynamic",false);
                        bundle.putString("restId", id);
                        bundle.putString("restName", name);
                        bundle.putString("locality", locality);
                        bundle.putString("descp", entries.get(position).getbAddress());
                        bundle.putString("call", entries.get(position).getbPhone());
                        bundle.putBoolean("in_session", false);
                        restaurantMenuTabView.setArguments(bundle);
                        // The menu replaces the list in R.id.frame without addToBackStack, unlike
                        // the bill opened from PastOrders, so back does not pop this transaction.
                        ft = fm.beginTransaction();
                        ft.replace(R.id.frame, restaurantMenuTabView);

                        ft.commit();
                    }
                });
            }


        }

        return view;


    }

}
