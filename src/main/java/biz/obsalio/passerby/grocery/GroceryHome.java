/*
 * Hosts no content of its own: when its view is created it asks the HomeGrocery activity to check
 * the cart, then replaces groceryFrame with Grocerieslist.
 */
package biz.obsalio.passerby.grocery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import biz.obsalio.passerby.R;

public class GroceryHome extends Fragment {

    FragmentManager fm;
    FragmentTransaction ft;


    public GroceryHome() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.grocery_home, container, false);
        // The cast requires the host activity to be HomeGrocery; any other host throws
        // ClassCastException here.
        if(getActivity() != null)
        {
            ((HomeGrocery)getActivity()).checkcart();
            fm = getFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.groceryFrame, new Grocerieslist());
            ft.commit();
        }
        return rootview;
    }

}
