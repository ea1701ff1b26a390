package biz.obsalio.passerby.restaurant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import biz.obsalio.passerby.databinding.CommonScanBinding;

/**
 * Shows the common_scan view. ActivityTwo only checks for this fragment when Back is pressed.
 */
public class CommonScan extends Fragment {

    CommonScanBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CommonScanBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
}
