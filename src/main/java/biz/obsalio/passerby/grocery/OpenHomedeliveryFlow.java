/*
 * Fragment that hands over to the home delivery app: its own layout is only inflated, and as soon
 * as it is reported visible it finishes the host activity and starts HomeDeliveryApp with a fade.
 */
package biz.obsalio.passerby.grocery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.homedelivery.HomeDeliveryApp;

public class OpenHomedeliveryFlow extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.open_homedelivery_flow, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the fragment is attached, so the switch happens
        // only once there is an activity.
        if (isVisibleToUser) {
            if (getActivity() != null) {
                getActivity().finish();
                Intent intent = new Intent(getActivity(), HomeDeliveryApp.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }
}
