/*
 * Finds the views of R.layout.review_grocery_order_items and passes them to the parent class, and
 * never writes into them. The dirty bits exist only so that the first pass, forced by
 * invalidateAll in the constructor, runs once and clears them. After that pass hasPendingBindings
 * reports false.
 */
package biz.obsalio.passerby.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

/**
 * Concrete binding for R.layout.review_grocery_order_items. It has no variables, so it only finds
 * the views.
 */
public class ReviewGroceryOrderItemsBindingImpl extends ReviewGroceryOrderItemsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vendorName, 1);
        sViewsWithIds.put(R.id.deliveryTo, 2);
        sViewsWithIds.put(R.id.change_address, 3);
        sViewsWithIds.put(R.id.deliveryAddress, 4);
        sViewsWithIds.put(R.id.reviewItemsList, 5);
        sViewsWithIds.put(R.id.draftmenugrocery, 6);
        sViewsWithIds.put(R.id.totalAmount, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ReviewGroceryOrderItemsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: slot 0 is the root LinearLayout and slots 1 to 7 come from the ids above, so
        // any new id needs a slot number below the count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ReviewGroceryOrderItemsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order, not slot order: changeAddress is slot 3,
        // deliveryAddress is slot 4 and vendorName is slot 1.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's lookup tag once slot 0 is filled.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Raises bit 0x1 so that one pass is pending; executeBindings only clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so nothing is stored and every id gives true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the bits are cleared; no view is touched.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
