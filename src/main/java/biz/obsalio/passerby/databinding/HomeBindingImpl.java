/*
 * Creates the home binding from one scan of the inflated tree. mapBindings fills a 9-slot array,
 * with the root LinearLayout at 0 and the eight ids at 1 to 8. The private constructor casts the
 * slots into HomeBinding's fields. The layout has no variables, so the binding pass only resets
 * mDirtyFlags, which hasPendingBindings tests.
 */
package biz.obsalio.passerby.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

/**
 * Concrete binding for R.layout.home. It has no variables, so it only finds the views.
 */
public class HomeBindingImpl extends HomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers start at 1 because 0 is the root. For example, R.id.eventsFlow maps to 8,
        // and bindings[8] is the first view argument, eventsFlow.
        sViewsWithIds.put(R.id.toolbar2, 1);
        sViewsWithIds.put(R.id.sessionInfo, 2);
        sViewsWithIds.put(R.id.whichSession, 3);
        sViewsWithIds.put(R.id.restfeed, 4);
        sViewsWithIds.put(R.id.mygrocery, 5);
        sViewsWithIds.put(R.id.homedelivery, 6);
        sViewsWithIds.put(R.id.orderMedicine, 7);
        sViewsWithIds.put(R.id.eventsFlow, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public HomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 9 is the root slot plus eight ids, reaching index 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private HomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the tag the root carried for mapBindings. setRootTag below keeps this binding on
        // the root instead.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules the pass rather than running it, so executeBindings happens later.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero flag means invalidateAll ran after the last executeBindings.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is all the pass does here, because there are no variables to copy
            // into views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
