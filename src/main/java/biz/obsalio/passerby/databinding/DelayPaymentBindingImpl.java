/*
 * Locates the views of the delay_payment layout and binds no data to them. The constructor finds
 * the root and each of the 27 listed ids through mapBindings and sViewsWithIds, then passes them
 * by slot index to the parent. No variable or observable exists, so setVariable, onFieldChange and
 * executeBindings do no view work. The dirty flag only records that a rebind was requested, and
 * executeBindings clears it.
 */
package biz.obsalio.passerby.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

public class DelayPaymentBindingImpl extends DelayPaymentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each layout id gets the slot where mapBindings places its view. Slot 0 is kept for the
        // root, so the indexes run from 1 to 27 without gaps.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cardView13, 1);
        sViewsWithIds.put(R.id.imageView30, 2);
        sViewsWithIds.put(R.id.imageView31, 3);
        sViewsWithIds.put(R.id.textView115, 4);
        sViewsWithIds.put(R.id.vendorName, 5);
        sViewsWithIds.put(R.id.textView127, 6);
        sViewsWithIds.put(R.id.deliveryTo, 7);
        sViewsWithIds.put(R.id.deliveryAddress, 8);
        sViewsWithIds.put(R.id.view22, 9);
        sViewsWithIds.put(R.id.guideline104, 10);
        sViewsWithIds.put(R.id.guideline106, 11);
        sViewsWithIds.put(R.id.cardView18, 12);
        sViewsWithIds.put(R.id.paymentmode, 13);
        sViewsWithIds.put(R.id.radioCash, 14);
        sViewsWithIds.put(R.id.radioCard, 15);
        sViewsWithIds.put(R.id.textView132, 16);
        sViewsWithIds.put(R.id.guideline105, 17);
        sViewsWithIds.put(R.id.cardView19, 18);
        sViewsWithIds.put(R.id.day_select, 19);
        sViewsWithIds.put(R.id.asapslot, 20);
        sViewsWithIds.put(R.id.slot1, 21);
        sViewsWithIds.put(R.id.slot2, 22);
        sViewsWithIds.put(R.id.slot3, 23);
        sViewsWithIds.put(R.id.slot4, 24);
        sViewsWithIds.put(R.id.textView133, 25);
        sViewsWithIds.put(R.id.guideline107, 26);
        sViewsWithIds.put(R.id.pay_now, 27);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DelayPaymentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 28 slots are the root at 0 plus the 27 ids in sViewsWithIds; adding an id to the
        // table requires a larger count here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private DelayPaymentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the parent expects. The order follows the parent's
        // parameters, not the slot numbers: asapslot comes first but sits in slot 20.
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[20]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (androidx.cardview.widget.CardView) bindings[18]
            , (android.widget.RadioGroup) bindings[19]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[26]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.Button) bindings[27]
            , (android.widget.RadioGroup) bindings[13]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.RadioButton) bindings[14]
            , (android.widget.RadioButton) bindings[21]
            , (android.widget.RadioButton) bindings[22]
            , (android.widget.RadioButton) bindings[23]
            , (android.widget.RadioButton) bindings[24]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[9]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding against the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the single flag, so hasPendingBindings reports true until the first pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, because there are no variables to mark.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local field ids exist, so every change notice is ignored and reported as not handled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags under the lock, which ends the pending state; no view is
            // touched.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
      flag mapping end*/
}
