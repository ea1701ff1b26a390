/*
 * Fills the two text views of an offer card from one OfferEntry: the name and the description. A
 * setter stores the entry, raises dirty bit 0x1 and asks for a rebind, while invalidateAll raises
 * bit 0x2 and asks for one too. executeBindings then takes the bits under the object's lock,
 * clears them, and rewrites both texts when either bit was set. The public constructor finds the
 * views with mapBindings and hands them to the parent class in slot order.
 */
package biz.obsalio.passerby.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;

/**
 * Binds one OfferEntry into the restaurant offer card: the offer name and its description.
 */
public class RestaurantOfferCardBindingImpl extends RestaurantOfferCardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 and 2 are the bound texts, found by their tags; slots 3 to 9 are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.offercard, 3);
        sViewsWithIds.put(R.id.offerconstraint, 4);
        sViewsWithIds.put(R.id.guideline12, 5);
        sViewsWithIds.put(R.id.guideline14, 6);
        sViewsWithIds.put(R.id.guideline31, 7);
        sViewsWithIds.put(R.id.guideline57, 8);
        sViewsWithIds.put(R.id.guideline58, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Finds the views into a 10-slot array, so every slot number in sViewsWithIds, and the tag
     * slots 1 and 2, must stay below 10.
     */
    public RestaurantOfferCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RestaurantOfferCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable is watched, which is why onFieldChange returns
        // false. The casts follow the parent's parameter order, and a cast fails if a layout
        // change puts another view type in that slot.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // The tags only served to find these views, so they are cleared once the views are found.
        this.groceryaddress.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView36.setTag(null);
        // Stores this binding on the root view, so a later bind on the same view can find it.
        setRootTag(root);
        // Raises bit 0x2 so the first executeBindings writes both texts even if no entry is ever
        // set; with no entry they are set to null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the bits rather than ORing them in, because 0x2 alone already matches
                // the 0x3 mask in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from any setter or invalidateAll call until executeBindings clears the bits.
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
        // 1 is the id of the offerDetail variable in BR.
        if (1 == variableId) {
            setOfferDetail((OfferEntry) variable);
        }
        else {
            // Any other id is not taken, and the caller sees false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOfferDetail(@Nullable OfferEntry OfferDetail) {
        // The field is written before the lock is taken, and executeBindings reads it only after
        // clearing the bits, so that pass sees this entry or a later one.
        this.mOfferDetail = OfferDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that the property with BR id 1 changed.
        notifyPropertyChanged(1);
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
            // Taking and zeroing the bits in one locked step means a setter that runs during the
            // binding raises a fresh bit for the next pass, so the change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OfferEntry offerDetail = mOfferDetail;
        String offerName = null;
        String offerDescription = null;

        // Example: after setOfferDetail alone the bits are 0x1, and 0x1 & 0x3 = 0x1, so both
        // strings are read; with no pending bit (0x0) nothing is read or written.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null entry leaves both strings null, which empties the text views.
                if (offerDetail != null) {
                    offerName = offerDetail.getOfferName();
                    offerDescription = offerDetail.getOfferDescription();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The offer name goes to the view held as groceryaddress.
            TextViewBindingAdapter.setText(this.groceryaddress, offerName);
            TextViewBindingAdapter.setText(this.textView36, offerDescription);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): offerDetail
        flag 1 (0x2L): null
    flag mapping end*/
}
