/*
 * Concrete binding for the offer feed layout that only locates views. It has no variables or
 * expressions, so each binding pass just clears the dirty flag. The constructor fills an 8-slot
 * array through mapBindings, passes slots 1 to 7 to the superclass and keeps the CoordinatorLayout
 * root from slot 0.
 */
package biz.obsalio.passerby.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

public class OfferFeedNewBindingImpl extends OfferFeedNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 7 are found by view id, and slot 0 holds the root.
        sViewsWithIds.put(R.id.filterTxt, 1);
        sViewsWithIds.put(R.id.filterinfo, 2);
        sViewsWithIds.put(R.id.guideline69, 3);
        sViewsWithIds.put(R.id.guideline74, 4);
        sViewsWithIds.put(R.id.noOffer, 5);
        sViewsWithIds.put(R.id.refreshOffer, 6);
        sViewsWithIds.put(R.id.openOffers, 7);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public OfferFeedNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private OfferFeedNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // refreshOffer sits in slot 6 and openOffers in slot 7. They are passed in the superclass
        // parameter order, openOffers first.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[6]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the root's binding tag now that mapBindings has used it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A single bit stands for a full refresh, since there are no per-variable bits.
            mDirtyFlags = 1;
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

    /**
     * Returns true for any id without storing the value, because nothing in this layout reads a
     * variable.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            return true;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag, so hasPendingBindings reports false once a pass has run.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts fully dirty until the constructor's invalidateAll sets it to 1.
     */
    private  long mDirtyFlags = -1L;
}
