/*
 * Shows a bottom sheet whose content is the grocery_menudetail_card layout, inflated without
 * attaching it to the container; the sheet adds no behaviour of its own.
 */
package biz.obsalio.passerby.grocery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import biz.obsalio.passerby.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ItemDetailBottomSheet extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.grocery_menudetail_card, container, false);
    }
}
