/*
 * Shows two objects in one layout. An OfferDetails gives the texts for the offer name, code and
 * description, and a Restaurant gives the restaurant name and address. Each setter stores its
 * object, raises its own dirty bit (0x1 for the offer, 0x2 for the restaurant) and asks for a
 * rebind, while invalidateAll raises 0x4, which counts for both. executeBindings takes and clears
 * the bits under the lock, then rewrites only the group whose own bit or 0x4 is set. Setting one
 * object therefore leaves the other's texts as they were.
 */
package biz.obsalio.passerby.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferDetails;
import biz.obsalio.passerby.restaurant.modelrestaurant.Restaurant;

/**
 * Binds the final offer of a session: the restaurant's name and address from restDetail, and the
 * offer's name, code and description from offerDetail.
 */
public class ViewFinalOfferInSessionBindingImpl extends ViewFinalOfferInSessionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 5 are the bound texts, found by their tags; slots 6 to 33 are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.myofferConstraint, 6);
        sViewsWithIds.put(R.id.restImg, 7);
        sViewsWithIds.put(R.id.guideline40, 8);
        sViewsWithIds.put(R.id.guideline41, 9);
        sViewsWithIds.put(R.id.shareoffer, 10);
        sViewsWithIds.put(R.id.showDirection, 11);
        sViewsWithIds.put(R.id.call, 12);
        sViewsWithIds.put(R.id.guideline42, 13);
        sViewsWithIds.put(R.id.view4, 14);
        sViewsWithIds.put(R.id.textview4, 15);
        sViewsWithIds.put(R.id.guideline44, 16);
        sViewsWithIds.put(R.id.textView21, 17);
        sViewsWithIds.put(R.id.textView23, 18);
        sViewsWithIds.put(R.id.guideline45, 19);
        sViewsWithIds.put(R.id.guideline46, 20);
        sViewsWithIds.put(R.id.textView25, 21);
        sViewsWithIds.put(R.id.view3, 22);
        sViewsWithIds.put(R.id.textView26, 23);
        sViewsWithIds.put(R.id.textView30, 24);
        sViewsWithIds.put(R.id.view2, 25);
        sViewsWithIds.put(R.id.textView31, 26);
        sViewsWithIds.put(R.id.view1, 27);
        sViewsWithIds.put(R.id.guideline47, 28);
        sViewsWithIds.put(R.id.guideline48, 29);
        sViewsWithIds.put(R.id.guideline67, 30);
        sViewsWithIds.put(R.id.finalOffer, 31);
        sViewsWithIds.put(R.id.unFinalOffer, 32);
        sViewsWithIds.put(R.id.scanQr, 33);
    }

    public ViewFinalOfferInSessionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 34 slots: slot 0 is the root, which the parent receives as linearLayout; slots 1 to 5
        // hold the five bound texts and slots 6 to 33 the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private ViewFinalOfferInSessionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable is watched, so onFieldChange returns false. The
        // casts follow the parent's parameter order, not slot order: the first view passed is the
        // call ImageView from slot 12 and the second the description text from slot 5.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[31]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[19]
            , (androidx.constraintlayout.widget.Guideline) bindings[20]
            , (androidx.constraintlayout.widget.Guideline) bindings[28]
            , (androidx.constraintlayout.widget.Guideline) bindings[29]
            , (androidx.constraintlayout.widget.Guideline) bindings[30]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[33]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[15]
            , (android.widget.Button) bindings[32]
            , (android.view.View) bindings[27]
            , (android.view.View) bindings[25]
            , (android.view.View) bindings[22]
            , (android.view.View) bindings[14]
            );
        // Clears the lookup tags on the five bound texts and the root once they are found.
        this.description.setTag(null);
        this.food.setTag(null);
        this.groceryaddress.setTag(null);
        this.linearLayout.setTag(null);
        this.offerCode.setTag(null);
        this.restName.setTag(null);
        // Stores this binding on the root view, so a later bind on the same view can find it.
        setRootTag(root);
        // Bit 0x4 matches both masks, 0x5 and 0x6, so the first pass writes all five texts, as
        // null for an object not yet set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the bits rather than ORing them in, because 0x4 already covers what 0x1
                // and 0x2 would trigger.
                mDirtyFlags = 0x4L;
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
        // 1 is the id of offerDetail and 5 the id of restDetail in BR.
        if (1 == variableId) {
            setOfferDetail((OfferDetails) variable);
        }
        else if (5 == variableId) {
            setRestDetail((Restaurant) variable);
        }
        else {
            // Any other id is not taken, and the caller sees false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOfferDetail(@Nullable OfferDetails OfferDetail) {
        // The field is written before the lock is taken; executeBindings reads it after clearing
        // the bits, so that pass sees this offer or a later one.
        this.mOfferDetail = OfferDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that the property with BR id 1 changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setRestDetail(@Nullable Restaurant RestDetail) {
        this.mRestDetail = RestDetail;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Same as for the offer, with BR id 5 and bit 0x2.
        notifyPropertyChanged(5);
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
            // binding raises a fresh bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OfferDetails offerDetail = mOfferDetail;
        // Both fields are read once, so one pass works on a single pair of objects even if a
        // setter runs meanwhile.
        Restaurant restDetail = mRestDetail;
        String offerName = null;
        String offerCode = null;
        String offerDescription = null;
        String restName = null;
        String restAddress = null;

        // 0x5 is the offer bit 0x1 plus the invalidate-all bit 0x4.
        if ((dirtyFlags & 0x5L) != 0) {
                // A null offer leaves its three strings null, which empties those text views.
                if (offerDetail != null) {
                    offerName = offerDetail.getName();
                    offerCode = offerDetail.getOfferCode();
                    offerDescription = offerDetail.getDescription();
                }
        }
        // Example: after setRestDetail alone the bits are 0x2. Since 0x2 & 0x5 = 0, the offer
        // texts keep their values, and since 0x2 & 0x6 = 0x2, both restaurant strings are read. A
        // null restaurant leaves both strings null, which empties those views.
        if ((dirtyFlags & 0x6L) != 0) {
                if (restDetail != null) {
                    restName = restDetail.getName();
                    restAddress = restDetail.getAddress();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.description, offerDescription);
            // The offer name is shown in the view held as groceryaddress.
            TextViewBindingAdapter.setText(this.groceryaddress, offerName);
            TextViewBindingAdapter.setText(this.offerCode, offerCode);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The restaurant address goes to the view held as food, and the restaurant name to
            // restName.
            TextViewBindingAdapter.setText(this.food, restAddress);
            TextViewBindingAdapter.setText(this.restName, restName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): offerDetail
        flag 1 (0x2L): restDetail
        flag 2 (0x4L): null
    flag mapping end*/
}
