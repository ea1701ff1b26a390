/*
 * Shows the addresses saved in the local database as a list, and lets the user pick one as the
 * primary address or open AddressMap to add a new one. The "source" argument names the host
 * screen, either GROCERY or HOMEDELIVERY. It decides which activity type the host is cast to,
 * which header and tab calls run, and which frame container receives AddressMap. Picking a row
 * writes the new primary to the database and shows a blocking progress dialog. Two seconds later
 * the fragment pops itself off the back stack, or it waits for onResume if the state is already
 * saved.
 */
package biz.obsalio.passerby.ManageAddress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonadapters.MapAddressViewAdapter;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.grocery.HomeGrocery;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;

import database.DatabaseHelper;

import java.util.ArrayList;

public class SetCurrentAddress extends Fragment {
    private RecyclerView addressList;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private DatabaseHelper db;
    private MapAddressViewAdapter aAdapter;
    private Button add_new_address;
    private SharedPreferences prefs;
    private InputMethodManager imm;
    private SharedPreferences.Editor edit;
    String source;
    ProgressDialog progressDialog;
    private String token;
    /**
     * Holds a pending go-back that could not run because the fragment's state was saved; onResume
     * runs it once and then clears it.
     */
    private Runnable goBackOnResume;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.set_current_address,container,false);
        if(getActivity()!=null){
            prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getArguments() != null) {
                source = getArguments().getString("source","");
                // The cast relies on source matching the host activity, so GROCERY must only be
                // passed by a HomeGrocery host and HOMEDELIVERY only by a HomeDeliveryApp host.
                if(source.equals("GROCERY")){
                    ((HomeGrocery)getActivity()).hideLocation_Home("Saved Address");
                    ((HomeGrocery)getActivity()).hideOrderTab();
                }
                else if(source.equals("HOMEDELIVERY")){
                    ((HomeDeliveryApp)getActivity()).hideLocation_HomeDelivery("Saved Address");
                    ((HomeDeliveryApp)getActivity()).hideOrderTab_HD();
                }
            }
        }
        db =new DatabaseHelper(getActivity());
        addressList = (RecyclerView) view.findViewById(R.id.addressList);
        addressList.setHasFixedSize(true);
        addressList.setLayoutManager(new LinearLayoutManager(getActivity()));
        add_new_address = (Button) view.findViewById(R.id.add_addr);
        fm = getFragmentManager();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        token = prefs.getString("token", "");
        // Runs after the RecyclerView has its layout manager and after db and progressDialog
        // exist, because the click handler it installs uses all of them.
        getAddressList();
        add_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any source other than the two known values makes the button do nothing.
                if(source.equals("GROCERY")){
                    Bundle args = new Bundle();
                    args.putString("mapsource", source);
                    AddressMap newfrag = new AddressMap();
                    newfrag.setArguments(args);
                    ft = fm.beginTransaction();
                    ft.replace(R.id.groceryFrame, newfrag);
                    // Putting AddressMap on the back stack means Back returns to this list.
                    ft.addToBackStack("AddressMap");
                    ft.commit();
                }else if(source.equals("HOMEDELIVERY")){
                    Bundle args = new Bundle();
                    args.putString("mapsource", source);
                    AddressMap newfrag = new AddressMap();
                    newfrag.setArguments(args);
                    ft = fm.beginTransaction();
                    ft.replace(R.id.homedeliveryFrame, newfrag);
                    ft.addToBackStack("AddressMap");
                    ft.commit();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (goBackOnResume != null) {
            goBackOnResume.run();
            // Cleared after running so that a later resume does not pop the back stack a second
            // time.
            goBackOnResume = null;
        }
    }

    private void getAddressList() {
        //get the address from the local db.....
        final ArrayList<MapAddressEntry> entries = db.getAllaMapAddresCache();
        // With no cached addresses no adapter is set, so the list stays blank and only the add
        // button works.
        if(entries != null && !entries.isEmpty() && getActivity()!=null){
            aAdapter = new MapAddressViewAdapter(getActivity().getApplicationContext(), entries);
            addressList.setAdapter(aAdapter);
            aAdapter.notifyDataSetChanged();
            aAdapter.onAddressClickListener(new MapAddressViewAdapter.onClickAddress() {
                @Override
                public void onClick(int position) {
                   if(getActivity()!=null){
                       progressDialog.show();
                       // Reads the id from the same list the adapter shows, so the position from
                       // the adapter's click lines up with the entry.
                       String id = entries.get(position).getId();
                       db.makeMapAddressPrimary(id);
                       // Goes back two seconds after the address is made primary. The progress
                       // dialog stays up in between, and it cannot be cancelled, so no further
                       // taps get through. A fragment gone by then (the screen rotated) does
                       // nothing; once the state is saved (app in the background) the go-back
                       // waits for onResume.
                       Handler handler = new Handler();
                       final Runnable r = new Runnable() {
                           public void run() {
                               if (!isAdded()) {
                                   return;
                               }
                               if (isStateSaved()) {
                                   // Stores this same runnable, so on resume the isAdded and
                                   // isStateSaved checks are repeated before it pops.
                                   goBackOnResume = this;
                                   return;
                               }
                               progressDialog.dismiss();
                               fm = getFragmentManager();
                               ft = fm.beginTransaction();
                               // Popping removes the entry that put this fragment on screen and
                               // returns to the screen below it.
                               fm.popBackStack();
                               ft.commit();
                           }
                       };
                       handler.postDelayed(r, 2000);
                   }
                }
            });
        }
    }
}
