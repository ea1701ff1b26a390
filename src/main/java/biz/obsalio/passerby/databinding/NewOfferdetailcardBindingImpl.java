/*
 * Fills an offer detail card from one OfferEntry. setOfferDetail stores the entry and marks it
 * dirty, and the data binding framework later calls executeBindings. That pass copies the entry's
 * strings into text views and turns its marked status into the visibility of two image views. The
 * long bit mask mDirtyFlags, guarded by this object's lock, is the state shared between setters on
 * any thread and the binding pass: bit 0x1 means the entry changed and bit 0x2 means a full
 * refresh was requested. The constructor locates every view once through mapBindings and then
 * requests a first full refresh.
 */
package biz.obsalio.passerby.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;

public class NewOfferdetailcardBindingImpl extends NewOfferdetailcardBinding  {

    /**
     * Passed to mapBindings as null, so no nested binding layouts are resolved for this card.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids that carry no binding expression to slots 10 to 37 of the bindings array.
        // mapBindings fills slots 0 to 9 from the views' binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.myofferConstraint, 10);
        sViewsWithIds.put(R.id.restImg, 11);
        sViewsWithIds.put(R.id.shareoffer, 12);
        sViewsWithIds.put(R.id.guideline40, 13);
        sViewsWithIds.put(R.id.guideline41, 14);
        sViewsWithIds.put(R.id.showDirection, 15);
        sViewsWithIds.put(R.id.call, 16);
        sViewsWithIds.put(R.id.guideline42, 17);
        sViewsWithIds.put(R.id.view4, 18);
        sViewsWithIds.put(R.id.textview4, 19);
        sViewsWithIds.put(R.id.guideline44, 20);
        sViewsWithIds.put(R.id.textView21, 21);
        sViewsWithIds.put(R.id.textView23, 22);
        sViewsWithIds.put(R.id.guideline45, 23);
        sViewsWithIds.put(R.id.guideline46, 24);
        sViewsWithIds.put(R.id.textView25, 25);
        sViewsWithIds.put(R.id.textView26, 26);
        sViewsWithIds.put(R.id.textView30, 27);
        sViewsWithIds.put(R.id.textView31, 28);
        sViewsWithIds.put(R.id.finalOffer, 29);
        sViewsWithIds.put(R.id.unFinalOffer, 30);
        sViewsWithIds.put(R.id.scanQr, 31);
        sViewsWithIds.put(R.id.guideline47, 32);
        sViewsWithIds.put(R.id.view3, 33);
        sViewsWithIds.put(R.id.view2, 34);
        sViewsWithIds.put(R.id.view1, 35);
        sViewsWithIds.put(R.id.guideline48, 36);
        sViewsWithIds.put(R.id.guideline65, 37);
    }

    public NewOfferdetailcardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 38 is the array size needed for slots 0 through 37, the highest slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private NewOfferdetailcardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields means no observable objects are watched. The views follow, each cast from
        // its slot, in the superclass constructor's parameter order rather than slot order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[29]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (androidx.constraintlayout.widget.Guideline) bindings[20]
            , (androidx.constraintlayout.widget.Guideline) bindings[23]
            , (androidx.constraintlayout.widget.Guideline) bindings[24]
            , (androidx.constraintlayout.widget.Guideline) bindings[32]
            , (androidx.constraintlayout.widget.Guideline) bindings[36]
            , (androidx.constraintlayout.widget.Guideline) bindings[37]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[31]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[19]
            , (android.widget.Button) bindings[30]
            , (android.view.View) bindings[35]
            , (android.view.View) bindings[34]
            , (android.view.View) bindings[33]
            , (android.view.View) bindings[18]
            );
        // Clears the binding tags on the views that receive values, now that mapBindings has found
        // them.
        this.description.setTag(null);
        this.food.setTag(null);
        this.groceryaddress.setTag(null);
        this.linearLayout.setTag(null);
        this.offerCode.setTag(null);
        this.open.setTag(null);
        this.restName.setTag(null);
        this.showMarked.setTag(null);
        this.showUnmarked.setTag(null);
        this.textView32.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first pass, so the views show the current entry, or null texts and hidden
        // icons if none is set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces any pending bits with the full-refresh bit 0x2. executeBindings tests 0x3, so
        // it recomputes everything just as for a changed entry.
        synchronized(this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means executeBindings still has work to do.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 1, the offer detail, is accepted; any other id returns false and changes
     * nothing. A non-OfferEntry value for id 1 fails the cast with a ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setOfferDetail((biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOfferDetail(@Nullable biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry OfferDetail) {
        // Written before the dirty bit is set, so the pass that the bit triggers reads this entry.
        this.mOfferDetail = OfferDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change listeners of variable id 1, then schedules a rebind instead of
        // updating the views at once.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setter called during this pass sets
        // fresh bits and schedules another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String offerDescription = null;
        String restAddress = null;
        String restDistance = null;
        String offerName = null;
        String isOpen = null;
        String offCode = null;
        String restNameText = null;
        String isMarkedText = null;
        boolean isMarked = false;
        boolean isNotMarked = false;
        int showMarkedVisibility = 0;
        int showUnmarkedVisibility = 0;
        OfferEntry offerDetail = mOfferDetail;

        // Either bit 0x1 or 0x2 triggers recomputation. With a null entry every string stays null,
        // and both flags stay false.
        if ((dirtyFlags & 0x3L) != 0) {
                if (offerDetail != null) {
                    isOpen = offerDetail.getIsOpen();
                    offerDescription = offerDetail.getOfferDescription();
                    restAddress = offerDetail.getRestAddress();
                    restDistance = offerDetail.getRest_distance();
                    isMarkedText = offerDetail.getIsMarked();
                    offCode = offerDetail.getOffCode();
                    restNameText = offerDetail.getRestName();
                    offerName = offerDetail.getOfferName();
                }
                // The comparison is exact and case-sensitive. "Marked" sets isMarked and "Not
                // Marked" sets isNotMarked; null or any other text leaves both false.
                if (isMarkedText != null) {
                    isMarked = isMarkedText.equals("Marked");
                    isNotMarked = isMarkedText.equals("Not Marked");
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(isMarked) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(isNotMarked) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // INVISIBLE hides an icon but keeps its space in the layout. For example, "Not
                // Marked" gives showUnmarked VISIBLE and showMarked INVISIBLE, while a null entry
                // hides both.
                showUnmarkedVisibility = ((isNotMarked) ? (View.VISIBLE) : (View.INVISIBLE));
                showMarkedVisibility = ((isMarked) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        // description gets the offer description and food gets the restaurant address.
        // groceryaddress gets the offer name, and textView32 gets the distance.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.description, offerDescription);
            TextViewBindingAdapter.setText(this.food, restAddress);
            TextViewBindingAdapter.setText(this.groceryaddress, offerName);
            TextViewBindingAdapter.setText(this.offerCode, offCode);
            TextViewBindingAdapter.setText(this.open, isOpen);
            TextViewBindingAdapter.setText(this.restName, restNameText);
            this.showMarked.setVisibility(showMarkedVisibility);
            this.showUnmarked.setVisibility(showUnmarkedVisibility);
            TextViewBindingAdapter.setText(this.textView32, restDistance);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x2.
     */
    private  long mDirtyFlags = -1L;
}
