package biz.obsalio.passerby.grocery.groceryadapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import biz.obsalio.passerby.grocery.Grocerieslist;
import biz.obsalio.passerby.grocery.OpenHomedeliveryFlow;

/**
 * Pages of BusinessSlider: the grocery list first, then the page that switches the app to home
 * delivery as soon as it is shown.
 */
public class ChangeBusinessAdapter extends FragmentStatePagerAdapter {

    public ChangeBusinessAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new Grocerieslist();
        } else {
            return new OpenHomedeliveryFlow();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
