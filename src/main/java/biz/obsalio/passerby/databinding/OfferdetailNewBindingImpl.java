/*
 * Binds one OfferEntry to the views of an offer-detail layout, turning its string fields into text
 * and visibility. The constructor collects the layout's 45 views through mapBindings, passes them
 * to the superclass in a fixed order, and calls invalidateAll so that a first binding pass is
 * scheduled. setOfferDetail or setVariable stores the entry, sets a dirty bit and requests a
 * rebind. executeBindings then snapshots and clears mDirtyFlags, reads the entry's getters,
 * derives visibilities from exact string comparisons and writes the results to 13 views.
 * mDirtyFlags is shared by the setters and the binding pass, and every access to it after
 * construction is made under the object's lock.
 */
package biz.obsalio.passerby.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * In mDirtyFlags, bit 0x1 means the OfferEntry was replaced and 0x2 means a full invalidate, so
 * executeBindings tests 0x3 to see whether either happened. During a pass, the bits from 0x4 to
 * 0x8000 are set in pairs on a local copy to record which side of each comparison was taken. Of
 * these, only 0x8000 is tested again, and it gates the longitude read.
 */
public class OfferdetailNewBindingImpl extends OfferdetailNewBinding {

    /**
     * No included layouts, so mapBindings creates no nested bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to array slots 14 to 44. Slots 0 to 13 are not listed here: they hold the
        // root LinearLayout and the 13 views that executeBindings writes to, which are the ones
        // whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(biz.obsalio.passerby.R.id.myofferConstraint, 14);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.guideline15, 15);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.rest_img, 16);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.availText, 17);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.textView19, 18);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.codeText, 19);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.minbillText, 20);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.maxdiscountText, 21);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.offerNameText, 22);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.conditionsText, 23);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.conditionOneText, 24);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.guideline16, 25);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.finalOffer, 26);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.unFinalOffer, 27);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.scanQr, 28);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.guideline6, 29);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.guideline2, 30);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.medicine, 31);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.guideline4, 32);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.events, 33);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.textView7, 34);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.textView8, 35);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.textView9, 36);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.textView10, 37);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.textView11, 38);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.guideline9, 39);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.guideline18, 40);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.guideline21, 41);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.guideline33, 42);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.guideline34, 43);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.shareoffer, 44);
    }

    public OfferdetailNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and returns an array of 45 slots. Every index used
        // in the private constructor must stay below 45; the highest in use is 44.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 45, sIncludes, sViewsWithIds));
    }
    private OfferdetailNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are positional, so each index must line up with the parameter order of the
        // OfferdetailNewBinding constructor. If a view's type changes in the layout, the matching
        // cast throws ClassCastException here. The 0 is the count of observed fields, which
        // matches onFieldChange never reacting.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[33]
            , (android.widget.Button) bindings[26]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.Group) bindings[10]
            , (androidx.constraintlayout.widget.Group) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[25]
            , (androidx.constraintlayout.widget.Guideline) bindings[40]
            , (androidx.constraintlayout.widget.Guideline) bindings[30]
            , (androidx.constraintlayout.widget.Guideline) bindings[41]
            , (androidx.constraintlayout.widget.Guideline) bindings[42]
            , (androidx.constraintlayout.widget.Guideline) bindings[43]
            , (androidx.constraintlayout.widget.Guideline) bindings[32]
            , (androidx.constraintlayout.widget.Guideline) bindings[29]
            , (androidx.constraintlayout.widget.Guideline) bindings[39]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[13]
            , (android.widget.Button) bindings[28]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.Button) bindings[27]
            );
        // These are the views mapBindings located by their tags in slots 0 to 13. Once they are
        // captured, the tags are reset to null.
        this.call.setTag(null);
        this.description.setTag(null);
        this.groceryaddress.setTag(null);
        this.groupNoMax.setTag(null);
        this.groupNoMin.setTag(null);
        this.linearLayout.setTag(null);
        this.maxDiscount.setTag(null);
        this.minBill.setTag(null);
        this.offerCode.setTag(null);
        this.restName.setTag(null);
        this.restoAddress.setTag(null);
        this.showDirection.setTag(null);
        this.showMarked.setTag(null);
        this.showUnmarked.setTag(null);
        // Stores this binding on the root view so the data binding library can return it later for
        // the same view.
        setRootTag(root);
        // Sets 0x2 and schedules the first pass, so the views get a defined state even if
        // setOfferDetail is never called. That pass runs with a null entry.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops any other pending bit; this is harmless
                // because 0x2 alone makes every 0x3 test in executeBindings pass.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings rather than running it immediately, so several changes made
        // before it runs are applied in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, so this is true from the moment a setter or invalidateAll runs until
            // executeBindings zeroes the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted; the cast throws ClassCastException for a non-null value
        // that is not an OfferEntry, while null is accepted. Any other id returns false, so the
        // caller knows the layout does not have that variable.
        if (1 == variableId) {
            setOfferDetail((biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOfferDetail(@Nullable biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry OfferDetail) {
        // The entry is stored before the dirty bit is set, so the pass that the bit triggers reads
        // the new entry.
        this.mOfferDetail = OfferDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners on this binding under id 1, the same id that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and zeroing under the lock means that a setter running during this pass
        // sets a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry offerDetail = mOfferDetail;
        // This is the value compared against restContact, latitude and longitude to decide whether
        // each one is blank.
        java.lang.String javaLangStringEmpty = "";
        java.lang.String offerDetailOfferDescription = null;
        java.lang.String offerDetailRestAddress = null;
        java.lang.String offerDetailRestContact = null;
        java.lang.String offerDetailMaxDiscount = null;
        java.lang.String offerDetailLatitude = null;
        java.lang.String offerDetailIsMarked = null;
        java.lang.String offerDetailOffCode = null;
        java.lang.String offerDetailMinBill = null;
        java.lang.String offerDetailRestName = null;
        java.lang.String offerDetailOfferName = null;
        java.lang.String offerDetailLongitude = null;
        boolean offerDetailRestContactEqualsJavaLangStringBlank = false;
        boolean notOfferDetailRestContactEqualsJavaLangStringBlank = false;
        boolean offerDetailMaxDiscountEqualsJavaLangString0 = false;
        boolean offerDetailLatitudeEqualsJavaLangStringBlank = false;
        boolean offerDetailLongitudeEqualsJavaLangStringBlank = false;
        boolean offerDetailLatitudeAndLongitudeEqualsJavaLangStringBlank = false;
        boolean offerDetailIsMarkedEqualsMarked = false;
        boolean offerDetailIsMarkedEqualsNotMarked = false;
        boolean offerDetailMinBillEqualsJavaLangString0 = false;
        java.lang.String concatStrOfferDetailMaxDiscount = null;
        java.lang.String concatStrOfferDetailMinBill = null;
        int callAndroidVisibilityVisibleAndroidVisibilityGone = 0;
        int groupNoMaxAndroidVisibilityGoneAndroidVisibilityVisible = 0;
        int groupNoMinAndroidVisibilityGoneAndroidVisibilityVisible = 0;
        int showMarkedAndroidVisibilityVisibleAndroidVisibilityInvisible = 0;
        int showUnmarkedAndroidVisibilityVisibleAndroidVisibilityInvisible = 0;
        int showDirectionAndroidVisibilityGoneAndroidVisibilityVisible = 0;

        // The whole derivation runs only when the entry was replaced or everything was
        // invalidated. Otherwise every local keeps its default, and the write block at the end is
        // skipped as well.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null entry the getters are skipped and every string stays null. The two
                // amounts then read "Rs.null", both marker views are INVISIBLE, and call, both
                // groups and the direction view are VISIBLE.
                if (offerDetail != null) {
                    // read OfferDetail.offerDescription
                    offerDetailOfferDescription = offerDetail.getOfferDescription();
                    // read OfferDetail.restAddress
                    offerDetailRestAddress = offerDetail.getRestAddress();
                    // read OfferDetail.restContact
                    offerDetailRestContact = offerDetail.getRestContact();
                    // read OfferDetail.maxDiscount
                    offerDetailMaxDiscount = offerDetail.getMaxDiscount();
                    // read OfferDetail.latitude
                    offerDetailLatitude = offerDetail.getLatitude();
                    // read OfferDetail.isMarked
                    offerDetailIsMarked = offerDetail.getIsMarked();
                    // read OfferDetail.offCode
                    offerDetailOffCode = offerDetail.getOffCode();
                    // read OfferDetail.minBill
                    offerDetailMinBill = offerDetail.getMinBill();
                    // read OfferDetail.restName
                    offerDetailRestName = offerDetail.getRestName();
                    // read OfferDetail.offerName
                    offerDetailOfferName = offerDetail.getOfferName();
                }

                // read OfferDetail.restContact.equals("")
                offerDetailRestContactEqualsJavaLangStringBlank = offerDetailRestContact != null ? offerDetailRestContact.equals(javaLangStringEmpty) : false;
                // read ("Rs.") + (OfferDetail.maxDiscount)
                concatStrOfferDetailMaxDiscount = ("Rs.") + (offerDetailMaxDiscount);
                // read ("Rs.") + (OfferDetail.minBill)
                concatStrOfferDetailMinBill = ("Rs.") + (offerDetailMinBill);
                // read OfferDetail.maxDiscount.equals("0")
                offerDetailMaxDiscountEqualsJavaLangString0 = offerDetailMaxDiscount != null ? offerDetailMaxDiscount.equals("0") : false;
            // The comparison result is also recorded as a bit pair, on the local dirtyFlags only:
            // maxDiscount "0" sets 0x80, while any other value, or null, sets 0x40.
            if((dirtyFlags & 0x3L) != 0) {
                if(offerDetailMaxDiscountEqualsJavaLangString0) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                // read OfferDetail.latitude.equals("")
                offerDetailLatitudeEqualsJavaLangStringBlank = offerDetailLatitude != null ? offerDetailLatitude.equals(javaLangStringEmpty) : false;
            // A latitude of "" sets 0x8000, and that bit is what allows the longitude read further
            // down. "12.97" or a null latitude sets 0x4000 instead.
            if((dirtyFlags & 0x3L) != 0) {
                if(offerDetailLatitudeEqualsJavaLangStringBlank) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
                // read OfferDetail.isMarked.equals("Marked") and OfferDetail.isMarked.equals("Not Marked")
                if (offerDetailIsMarked != null) {
                    offerDetailIsMarkedEqualsMarked = offerDetailIsMarked.equals("Marked");
                    offerDetailIsMarkedEqualsNotMarked = offerDetailIsMarked.equals("Not Marked");
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(offerDetailIsMarkedEqualsMarked) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(offerDetailIsMarkedEqualsNotMarked) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                // read OfferDetail.minBill.equals("0")
                offerDetailMinBillEqualsJavaLangString0 = offerDetailMinBill != null ? offerDetailMinBill.equals("0") : false;
            // Only the exact string "0" hides the minimum-bill group. For example, "0" sets 0x20
            // and gives GONE, whereas "0.0" or "00" sets 0x10 and leaves the group VISIBLE.
            if((dirtyFlags & 0x3L) != 0) {
                if(offerDetailMinBillEqualsJavaLangString0) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // read !(OfferDetail.restContact.equals(""))
                notOfferDetailRestContactEqualsJavaLangStringBlank = !(offerDetailRestContactEqualsJavaLangStringBlank);

            // read OfferDetail.maxDiscount.equals("0") ? View.GONE : View.VISIBLE
            groupNoMaxAndroidVisibilityGoneAndroidVisibilityVisible = ((offerDetailMaxDiscountEqualsJavaLangString0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // read OfferDetail.isMarked.equals("Marked") ? View.VISIBLE : View.INVISIBLE
            showMarkedAndroidVisibilityVisibleAndroidVisibilityInvisible = ((offerDetailIsMarkedEqualsMarked) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            // read OfferDetail.isMarked.equals("Not Marked") ? View.VISIBLE : View.INVISIBLE
            showUnmarkedAndroidVisibilityVisibleAndroidVisibilityInvisible = ((offerDetailIsMarkedEqualsNotMarked) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            // read OfferDetail.minBill.equals("0") ? View.GONE : View.VISIBLE
            groupNoMinAndroidVisibilityGoneAndroidVisibilityVisible = ((offerDetailMinBillEqualsJavaLangString0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // A null restContact does not count as blank, so the call view is VISIBLE unless the
            // contact is exactly "". A contact of "" sets 0x4 and gives GONE.
            if((dirtyFlags & 0x3L) != 0) {
                if(notOfferDetailRestContactEqualsJavaLangStringBlank) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // read !(OfferDetail.restContact.equals("")) ? View.VISIBLE : View.GONE
            callAndroidVisibilityVisibleAndroidVisibilityGone = ((notOfferDetailRestContactEqualsJavaLangStringBlank) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // the longitude is only needed when the latitude is empty
        if ((dirtyFlags & 0x8000L) != 0) {

                // This runs only when the latitude was exactly "". For any other latitude the
                // longitude is never read, and its blank flag stays false.
                if (offerDetail != null) {
                    // read OfferDetail.longitude
                    offerDetailLongitude = offerDetail.getLongitude();
                }
                // read OfferDetail.longitude.equals("")
                offerDetailLongitudeEqualsJavaLangStringBlank = offerDetailLongitude != null ? offerDetailLongitude.equals(javaLangStringEmpty) : false;
        }

        // This block must come after the longitude block because it uses that block's result.
        if ((dirtyFlags & 0x3L) != 0) {

                // the direction icon is hidden only when both coordinates are empty
                offerDetailLatitudeAndLongitudeEqualsJavaLangStringBlank = offerDetailLatitudeEqualsJavaLangStringBlank ? offerDetailLongitudeEqualsJavaLangStringBlank : false;
            if((dirtyFlags & 0x3L) != 0) {
                // Worked cases: latitude "" with longitude "" sets 0x2000 and gives GONE. Latitude
                // "" with longitude "77.59" gives VISIBLE, and so does a latitude of "12.97" or
                // null, whatever the longitude.
                if(offerDetailLatitudeAndLongitudeEqualsJavaLangStringBlank) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
                showDirectionAndroidVisibilityGoneAndroidVisibilityVisible = ((offerDetailLatitudeAndLongitudeEqualsJavaLangStringBlank) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // This is the only place views are written, using the values derived above. It runs under
        // the same 0x3 condition, so an untouched entry leaves the views unchanged.
        if ((dirtyFlags & 0x3L) != 0) {

                this.call.setVisibility(callAndroidVisibilityVisibleAndroidVisibilityGone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, offerDetailOfferDescription);
            // groceryaddress receives the offer name, while description receives the offer
            // description.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.groceryaddress, offerDetailOfferName);
                this.groupNoMax.setVisibility(groupNoMaxAndroidVisibilityGoneAndroidVisibilityVisible);
                this.groupNoMin.setVisibility(groupNoMinAndroidVisibilityGoneAndroidVisibilityVisible);
            // Both amounts get the "Rs." prefix here, so a maxDiscount of "250" is shown as
            // "Rs.250".
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.maxDiscount, concatStrOfferDetailMaxDiscount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.minBill, concatStrOfferDetailMinBill);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.offerCode, offerDetailOffCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.restName, offerDetailRestName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.restoAddress, offerDetailRestAddress);
                this.showDirection.setVisibility(showDirectionAndroidVisibilityGoneAndroidVisibilityVisible);
                // The two marker views switch between VISIBLE and INVISIBLE, so they keep their
                // layout space when hidden. call, the two groups and showDirection use GONE and
                // collapse.
                this.showMarked.setVisibility(showMarkedAndroidVisibilityVisibleAndroidVisibilityInvisible);
                this.showUnmarked.setVisibility(showUnmarkedAndroidVisibilityVisibleAndroidVisibilityInvisible);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
