/*
 * Shows a ViewPager of pages from ChangeBusinessAdapter and, while doing so, drives parts of the
 * host HomeGrocery activity. When the view is created, the fragment inflates its layout and opens
 * a DatabaseHelper. It then asks the activity to show its orders tab and, when a map address is
 * stored, shows the toolbar with the saved locality. callGrocerieslistInstance reaches the
 * fragment on the current page and forwards a permission-grant callback to it. It depends on
 * onCreateView having set viewPager first.
 */
package biz.obsalio.passerby.grocery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.grocery.groceryadapter.ChangeBusinessAdapter;

import database.DatabaseHelper;

public class BusinessSlider extends Fragment {

    ViewPager viewPager;
    private DatabaseHelper db;

    public BusinessSlider() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.business_slider, container, false);

        db=new DatabaseHelper(getActivity());
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The cast assumes the host activity is a HomeGrocery.
        if(getActivity()!=null){
            ((HomeGrocery) getActivity()).showOrdersTab();
        }




        // Only a positive count of stored map addresses loads the saved entry and puts its
        // locality into the activity's toolbar.
        if(db.checkMapAddressAvailable() > 0){
            MapAddressEntry mapAddressEntry = db.getMapAddressInfo();
            ((HomeGrocery) getActivity()).show_toolbar();
            ((HomeGrocery) getActivity()).selectedLocality.setText(mapAddressEntry.getLocality());
            ((HomeGrocery) getActivity()).showLocation_home();
        }


        ChangeBusinessAdapter adapter=new ChangeBusinessAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // ViewPager treats limits below 1 as 1, so one neighbouring page on each side is still
        // kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {



            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return  view;
    }

    public void callGrocerieslistInstance(){
        // The cast assumes the page at the current position is a Grocerieslist; any other page
        // type throws ClassCastException.
        Grocerieslist grocerieslist=(Grocerieslist)  viewPager.getAdapter().instantiateItem(viewPager,viewPager.getCurrentItem());
        grocerieslist.onPermissionGrantActivity();
    }
}
