/*
 * Builds the dialog's binding by scanning the inflated tree once and casting the found views into
 * the parent's fields. mapBindings fills an 11-slot array: slot 0 gets the root CardView and slots
 * 1 to 10 follow the indexes in sViewsWithIds. The private constructor then sets up the root and
 * marks the binding dirty. The layout has no variables, so the remaining overrides only set, test
 * and clear mDirtyFlags.
 */
package biz.obsalio.passerby.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

/**
 * Concrete binding for R.layout.grocery_tab_view_icon_layout. It has no variables, so it only
 * finds the views.
 */
public class GroceryTabViewIconLayoutBindingImpl extends GroceryTabViewIconLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Index 0 is the root, so numbering begins at 1. For example, R.id.icon_info maps to 10,
        // and bindings[10] is passed as iconInfo, the third view argument.
        sViewsWithIds.put(R.id.passerby_img, 1);
        sViewsWithIds.put(R.id.delivery_in, 2);
        sViewsWithIds.put(R.id.direction, 3);
        sViewsWithIds.put(R.id.km_dist, 4);
        sViewsWithIds.put(R.id.imageView42, 5);
        sViewsWithIds.put(R.id.offer_txt, 6);
        sViewsWithIds.put(R.id.imageView43, 7);
        sViewsWithIds.put(R.id.more_info, 8);
        sViewsWithIds.put(R.id.icon_name, 9);
        sViewsWithIds.put(R.id.icon_info, 10);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public GroceryTabViewIconLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 11 covers the root slot plus the ten listed ids, up to index 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private GroceryTabViewIconLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with a scheduled pass, which for this layout only resets the dirty flag.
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
        boolean variableSet = true;
            // Nothing is stored, since the layout declares no variables, and the result is true
            // for every id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the count passed to super is 0), so nothing here asks
        // for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
