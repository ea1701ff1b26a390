/*
 * Fills the three text views of a past-order card from a PastOrderEntry. setOrderEntry and
 * invalidateAll only record work in the dirty-flag mask and ask for a rebind. Later,
 * executeBindings reads and clears the mask under the object's lock and copies the entry's date,
 * time and restaurant into the views. Because reading and clearing happen in one locked step, a
 * setter call that lands after the snapshot marks the mask again and gets its own pass instead of
 * being lost.
 */
package biz.obsalio.passerby.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.PastOrderEntry;

public class PastorderviewBindingImpl extends PastorderviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the imageView7 id to slot 4 of the bindings array that the constructor unpacks.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView7, 4);
    }
    // views
    @NonNull
    private final CardView mboundView0;

    public PastorderviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects 5 views into an array indexed 0 to 4, which the private constructor then
        // unpacks by position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PastorderviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not in field order: bindings[1] becomes Billtime, bindings[2] Billdate and
        // bindings[3] Billrest, so a change in the layout's view order needs matching index
        // changes here. The 0 means no observable fields are tracked, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            , (ImageView) bindings[4]
            );
        this.Billdate.setTag(null);
        this.Billrest.setTag(null);
        this.Billtime.setTag(null);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first pass writes the texts even before any entry is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 replaces any pending 0x1 bit. Either bit passes the 0x3 test in
                // executeBindings, so the next pass still refreshes all three texts.
                mDirtyFlags = 0x2L;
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
        // 3 is the id of the orderEntry variable
        if (3 == variableId) {
            setOrderEntry((PastOrderEntry) variable);
        }
        else {
            // Any other id returns false, which tells the caller this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOrderEntry(@Nullable PastOrderEntry OrderEntry) {
        // The reference is stored before the flag is raised, so the pass this call schedules reads
        // the new entry.
        this.mOrderEntry = OrderEntry;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the orderEntry property before scheduling executeBindings.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so all three texts come from the same entry even if setOrderEntry
        // runs meanwhile.
        PastOrderEntry orderEntry = mOrderEntry;
        String orderDate = null;
        String orderTime = null;
        String restaurant = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null entry the three strings stay null, so the views are given null text
                // instead of keeping the previous order's values.
                if (orderEntry != null) {
                    // read orderEntry.orderDate
                    orderDate = orderEntry.getOrderDate();
                    // read orderEntry.orderTime
                    orderTime = orderEntry.getOrderTime();
                    // read orderEntry.restaurant
                    restaurant = orderEntry.getRestaurant();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.Billdate, orderDate);
            TextViewBindingAdapter.setText(this.Billrest, restaurant);
            TextViewBindingAdapter.setText(this.Billtime, orderTime);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): orderEntry
        flag 1 (0x2L): null
    flag mapping end*/
}
