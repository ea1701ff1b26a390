package biz.obsalio.passerby.homedelivery.homedeliveryadapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import biz.obsalio.passerby.homedelivery.OpenGroceryFlow;
import biz.obsalio.passerby.homedelivery.RestaurantList_Delivery;

/**
 * Pages of SliderRestHomedelivery: page 0 is OpenGroceryFlow, which switches to the grocery
 * screens when it is shown; page 1, the one the pager opens on, is the delivery restaurant list.
 */
public class ChangeBusinessRestHomeDelivery extends FragmentPagerAdapter {

    public ChangeBusinessRestHomeDelivery(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new OpenGroceryFlow();
        }
        return new RestaurantList_Delivery();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
