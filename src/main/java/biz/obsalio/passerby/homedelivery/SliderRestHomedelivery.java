/*
 * Shows the home delivery business pages in a ViewPager and prepares the HomeDeliveryApp host
 * activity around them. On creation it asks the host to show its order tab and, when the database
 * holds a saved map address, shows the host toolbar and location bar with that address's locality.
 * The pager then opens on its second page.
 */
package biz.obsalio.passerby.homedelivery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.commonmodel.MapAddressEntry;
import biz.obsalio.passerby.homedelivery.homedeliveryadapter.ChangeBusinessRestHomeDelivery;

import database.DatabaseHelper;

public class SliderRestHomedelivery extends Fragment {

    ViewPager viewPager;

    private  DatabaseHelper db;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slider_rest_homedelivery,container,false);
        viewPager = view.findViewById(R.id.home_del_viewpager);

        db = new DatabaseHelper(getActivity());


        // The casts require the host activity to be HomeDeliveryApp; any other host throws
        // ClassCastException.
        if(getActivity() != null){
            ((HomeDeliveryApp)getActivity()).showOrderTab_HD();
        }


        // A count above zero means a map address is saved, and only then is its locality shown.
        int dCount = db.checkMapAddressAvailable();
        if (dCount > 0) {
            MapAddressEntry mapAddressEntry = db.getMapAddressInfo();
            ((HomeDeliveryApp)getActivity()).show_toolbar(); // show Toolbar
            ((HomeDeliveryApp)getActivity()).selectedLocality.setText(mapAddressEntry.getLocality()); //set Locality text
            ((HomeDeliveryApp)getActivity()).showLocation_HomeDelivery(); //show Location
        }

        // The child fragment manager keeps the page fragments tied to this fragment's lifecycle.
        ChangeBusinessRestHomeDelivery sectionsPagerAdapter = new ChangeBusinessRestHomeDelivery(getChildFragmentManager());

        viewPager.setAdapter(sectionsPagerAdapter);
        // ViewPager raises a limit below 1 to 1, so one page on each side is still kept loaded.
        viewPager.setOffscreenPageLimit(0);
        // Index 1 opens the second page rather than the first.
        viewPager.setCurrentItem(1);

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
}
