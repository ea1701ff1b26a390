/*
 * Acts as a page that, once shown to the user, finishes the host activity and opens HomeGrocery
 * with a fade, handing control to the grocery flow.
 */
package biz.obsalio.passerby.homedelivery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.HomeGrocery;

public class OpenGroceryFlow extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.open_grocery_flow, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a true hint acts. A false hint, sent when the page leaves view, does nothing.
        if(isVisibleToUser){
            if (getActivity() != null){
                getActivity().finish();
                startActivity(new Intent(getActivity(),HomeGrocery.class));
                getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        }
    }
}
