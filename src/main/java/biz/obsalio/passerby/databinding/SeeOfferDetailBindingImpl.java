/*
 * Fills the see_offer_detail views from an OfferEntry using a dirty-flag scheme. The constructor
 * collects 39 view slots with mapBindings, passes them to the parent, clears the lookup tags and
 * calls invalidateAll. setOfferDetail and invalidateAll only set bits in mDirtyFlags under the
 * object lock and call requestRebind, which defers the real work. executeBindings later snapshots
 * and clears the flags, reads the entry's getters once, and pushes six strings, a distance label
 * and two visibility values into the views. Bit 0x1 means the entry changed and 0x2 means a full
 * refresh, and either one triggers the same complete update.
 */
package biz.obsalio.passerby.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

public class SeeOfferDetailBindingImpl extends SeeOfferDetailBinding  {

    /**
     * Null because no included layouts have bindings of their own.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to array slots for views that carry no binding expression. Slots 0 to 9 are
     * filled from the binding tags of the expression views instead, so the array runs from 0 to
     * 38.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.offercard, 10);
        sViewsWithIds.put(R.id.myofferConstraint, 11);
        sViewsWithIds.put(R.id.restImg, 12);
        sViewsWithIds.put(R.id.shareoffer, 13);
        sViewsWithIds.put(R.id.guideline40, 14);
        sViewsWithIds.put(R.id.guideline41, 15);
        sViewsWithIds.put(R.id.showDirection, 16);
        sViewsWithIds.put(R.id.call, 17);
        sViewsWithIds.put(R.id.guideline42, 18);
        sViewsWithIds.put(R.id.view4, 19);
        sViewsWithIds.put(R.id.textview4, 20);
        sViewsWithIds.put(R.id.guideline44, 21);
        sViewsWithIds.put(R.id.textView21, 22);
        sViewsWithIds.put(R.id.textView23, 23);
        sViewsWithIds.put(R.id.guideline45, 24);
        sViewsWithIds.put(R.id.guideline46, 25);
        sViewsWithIds.put(R.id.textView25, 26);
        sViewsWithIds.put(R.id.textView26, 27);
        sViewsWithIds.put(R.id.textView30, 28);
        sViewsWithIds.put(R.id.textView31, 29);
        sViewsWithIds.put(R.id.finalOffer, 30);
        sViewsWithIds.put(R.id.unFinalOffer, 31);
        sViewsWithIds.put(R.id.scanQr, 32);
        sViewsWithIds.put(R.id.guideline47, 33);
        sViewsWithIds.put(R.id.view3, 34);
        sViewsWithIds.put(R.id.view2, 35);
        sViewsWithIds.put(R.id.view1, 36);
        sViewsWithIds.put(R.id.guideline48, 37);
        sViewsWithIds.put(R.id.offerExpired, 38);
    }

    public SeeOfferDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 39 is one more than the highest slot used, 38 for offerExpired. mapBindings walks root's
        // hierarchy and returns the filled array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must match the view type at that slot, or it throws ClassCastException. The
     * argument order follows the parent's parameters; for example, bindings[1] becomes restName
     * and bindings[8] becomes textView32.
     */
    private SeeOfferDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[30]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[18]
            , (androidx.constraintlayout.widget.Guideline) bindings[21]
            , (androidx.constraintlayout.widget.Guideline) bindings[24]
            , (androidx.constraintlayout.widget.Guideline) bindings[25]
            , (androidx.constraintlayout.widget.Guideline) bindings[33]
            , (androidx.constraintlayout.widget.Guideline) bindings[37]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[38]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[32]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[20]
            , (android.widget.Button) bindings[31]
            , (android.view.View) bindings[36]
            , (android.view.View) bindings[35]
            , (android.view.View) bindings[34]
            , (android.view.View) bindings[19]
            );
        // Clears the binding tags that mapBindings used to find slots 0 to 9; these ten are the
        // views the bindings write to, plus the root.
        this.description.setTag(null);
        this.food.setTag(null);
        this.groceryaddress.setTag(null);
        this.isOpen.setTag(null);
        this.linearLayout.setTag(null);
        this.offerCode.setTag(null);
        this.restName.setTag(null);
        this.showMarked.setTag(null);
        this.showUnmarked.setTag(null);
        this.textView32.setTag(null);
        // Stores this binding on the root view so a later bind or getBinding on that view can find
        // it.
        setRootTag(root);
        // Schedules the first pass so the views are filled even if setOfferDetail is never called.
        // With a null entry they get null texts and both marker icons go INVISIBLE.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x2 rather than ORing. Because executeBindings treats 0x1 and 0x2
     * alike under mask 0x3, a pending 0x1 that is overwritten loses nothing.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True from any setter or invalidateAll call until the next executeBindings zeroes the flags.
     */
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
     * Sets the variable by numeric id and returns false for any other id so callers can tell that
     * this layout has no such variable. A non-OfferEntry object for id 1 throws ClassCastException
     * at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the binding id of the offerDetail variable
        if (1 == variableId) {
            setOfferDetail((biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference before setting the flag, so a pass that sees bit 0x1 also sees the new
     * entry. notifyPropertyChanged(1) informs listeners on this binding, and requestRebind
     * schedules executeBindings. Later changes inside the same OfferEntry are not observed; call
     * setOfferDetail again or invalidateAll to show them.
     */
    public void setOfferDetail(@Nullable biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry OfferDetail) {
        this.mOfferDetail = OfferDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Always false: with a local field count of 0 no observable objects are registered, so no
     * field change can dirty the binding.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Holds the lock only to copy and zero the flags. A setter called during the rest of the pass
     * sets fresh bits and triggers another pass, so its change is not lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field/expression variables
        java.lang.String offerDetailRestAddress = null;
        java.lang.String offerDetailOffCode = null;
        java.lang.String offerDetailOfferName = null;
        java.lang.String offerDetailIsOpen = null;
        // Reads the field once so every getter in this pass uses the same entry even if
        // setOfferDetail replaces it partway through.
        biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry offerDetail = mOfferDetail;
        java.lang.String offerDetailOfferDescription = null;
        int isMarkedOfferDetailIsMarkedEqualsNotMarkedViewVisibleViewInvisible = 0;
        int isMarkedOfferDetailIsMarkedEqualsMarkedViewVisibleViewInvisible = 0;
        java.lang.String offerDetailRestName = null;
        java.lang.String offerDetailIsMarked = null;
        java.lang.String offerDetailRest_distance = null;
        java.lang.String offerDetailRest_distanceKmAway = null;
        boolean isMarkedOfferDetailIsMarkedEqualsMarked = false;
        boolean isMarkedOfferDetailIsMarkedEqualsNotMarked = false;

        // Mask 0x3 covers the entry-changed bit and the full-refresh bit; with neither set,
        // nothing is read or written.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null entry every string stays null, the text views are set to null, and
                // both markers end up INVISIBLE.
                if (offerDetail != null) {
                    // read offerDetail.IsOpen
                    offerDetailIsOpen = offerDetail.getIsOpen();
                    // read offerDetail.OfferDescription
                    offerDetailOfferDescription = offerDetail.getOfferDescription();
                    // read offerDetail.RestAddress
                    offerDetailRestAddress = offerDetail.getRestAddress();
                    // read offerDetail.Rest_distance
                    offerDetailRest_distance = offerDetail.getRest_distance();
                    // read offerDetail.IsMarked
                    offerDetailIsMarked = offerDetail.getIsMarked();
                    // read offerDetail.OffCode
                    offerDetailOffCode = offerDetail.getOffCode();
                    // read offerDetail.RestName
                    offerDetailRestName = offerDetail.getRestName();
                    // read offerDetail.OfferName
                    offerDetailOfferName = offerDetail.getOfferName();
                }
                // read offerDetail.Rest_distance + \"km away\"
                offerDetailRest_distanceKmAway = offerDetailRest_distance + "km away";

                // equals is exact and case-sensitive: "Marked" makes only the first flag true and
                // "Not Marked" only the second. A null value or anything else, such as "marked",
                // leaves both false.
                if (offerDetailIsMarked != null) {
                    // read offerDetail.IsMarked.equals("Marked")
                    isMarkedOfferDetailIsMarkedEqualsMarked = offerDetailIsMarked.equals("Marked");
                    // read offerDetail.IsMarked.equals("Not Marked")
                    isMarkedOfferDetailIsMarkedEqualsNotMarked = offerDetailIsMarked.equals("Not Marked");
                }
            // Records in the local copy which branch of the Marked test applies: 0x20 for true,
            // 0x10 for false.
            if((dirtyFlags & 0x3L) != 0) {
                if(isMarkedOfferDetailIsMarkedEqualsMarked) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // Records the same for the Not Marked test: 0x8 for true, 0x4 for false.
            if((dirtyFlags & 0x3L) != 0) {
                if(isMarkedOfferDetailIsMarkedEqualsNotMarked) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read offerDetail.IsMarked.equals("Marked") ? View.VISIBLE : View.INVISIBLE
                isMarkedOfferDetailIsMarkedEqualsMarkedViewVisibleViewInvisible = (isMarkedOfferDetailIsMarkedEqualsMarked) ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
                // read offerDetail.IsMarked.equals("Not Marked") ? View.VISIBLE : View.INVISIBLE
                isMarkedOfferDetailIsMarkedEqualsNotMarkedViewVisibleViewInvisible = (isMarkedOfferDetailIsMarkedEqualsNotMarked) ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }
        // Uses the same mask as the read step, so any change rewrites every bound view together.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, offerDetailOfferDescription);
            // food receives the restaurant address, and groceryaddress receives the offer name.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.food, offerDetailRestAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.groceryaddress, offerDetailOfferName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.isOpen, offerDetailIsOpen);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.offerCode, offerDetailOffCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.restName, offerDetailRestName);
            // The markers use INVISIBLE rather than GONE, so their space in the layout is kept
            // when hidden.
            this.showMarked.setVisibility(isMarkedOfferDetailIsMarkedEqualsMarkedViewVisibleViewInvisible);
            this.showUnmarked.setVisibility(isMarkedOfferDetailIsMarkedEqualsNotMarkedViewVisibleViewInvisible);
            // The distance is joined with no space, so "2.5" gives "2.5km away". A null entry or
            // null distance gives "nullkm away", because Java string concatenation prints null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView32, offerDetailRest_distanceKmAway);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
