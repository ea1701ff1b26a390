/*
 * Binds a queue entry and an offer entry to the queue layout, turning their string fields into ":
 * "-prefixed labels, formatted times and GONE/VISIBLE states. setQueueInfo and setOfferInfo, or
 * setVariable with ids 4 and 2, store the model, set a dirty bit and request a rebind.
 * executeBindings later takes and clears the bits under the object lock and writes only the view
 * group whose source changed. The constructor maps 74 views from the root, clears their binding
 * tags and calls invalidateAll, so the first pass fills every bound view. mDirtyFlags is the state
 * shared by all of these: 0x1 marks the queue entry, 0x2 the offer entry and 0x4 a full refresh.
 */
package biz.obsalio.passerby.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;
import biz.obsalio.passerby.restaurant.modelrestaurant.QueueEntry;

import utils.DateTimeUtilBind;

/**
 * The view fields written below, such as table and restName, are inherited from QueueBinding and
 * are set once through the super call in the private constructor.
 */
public class QueueBindingImpl extends QueueBinding  {

    /**
     * Null means the layout maps no included layouts, so mapBindings gets no include information.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view resource ids to slots 19 to 73 of the bindings array, so mapBindings can place
        // views that have an id but no expression; slots 0 to 18 go to the 19 tagged views cleared
        // with setTag(null) below, which is why the array size is 74.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.restNameIndication, 19);
        sViewsWithIds.put(R.id.qr_view, 20);
        sViewsWithIds.put(R.id.qrsurfaceView, 21);
        sViewsWithIds.put(R.id.scanqr, 22);
        sViewsWithIds.put(R.id.tilpax, 23);
        sViewsWithIds.put(R.id.pax, 24);
        sViewsWithIds.put(R.id.getinqueue, 25);
        sViewsWithIds.put(R.id.inQueue, 26);
        sViewsWithIds.put(R.id.otherOffers, 27);
        sViewsWithIds.put(R.id.remove, 28);
        sViewsWithIds.put(R.id.needserviceinqueue, 29);
        sViewsWithIds.put(R.id.queue_order, 30);
        sViewsWithIds.put(R.id.lapsedTime, 31);
        sViewsWithIds.put(R.id.inSession_queue_title, 32);
        sViewsWithIds.put(R.id.textView40, 33);
        sViewsWithIds.put(R.id.textView45, 34);
        sViewsWithIds.put(R.id.textView47, 35);
        sViewsWithIds.put(R.id.in_session_queue_info, 36);
        sViewsWithIds.put(R.id.textView91, 37);
        sViewsWithIds.put(R.id.textView92, 38);
        sViewsWithIds.put(R.id.guideline, 39);
        sViewsWithIds.put(R.id.guideline55, 40);
        sViewsWithIds.put(R.id.guideline56, 41);
        sViewsWithIds.put(R.id.guideline66, 42);
        sViewsWithIds.put(R.id.guideline68, 43);
        sViewsWithIds.put(R.id.guideline97, 44);
        sViewsWithIds.put(R.id.queueFinal, 45);
        sViewsWithIds.put(R.id.queueF, 46);
        sViewsWithIds.put(R.id.guideline17, 47);
        sViewsWithIds.put(R.id.guideline18, 48);
        sViewsWithIds.put(R.id.lapsedT, 49);
        sViewsWithIds.put(R.id.scanF, 50);
        sViewsWithIds.put(R.id.feedQ, 51);
        sViewsWithIds.put(R.id.guideline11, 52);
        sViewsWithIds.put(R.id.guideline25, 53);
        sViewsWithIds.put(R.id.guideline26, 54);
        sViewsWithIds.put(R.id.guideline29, 55);
        sViewsWithIds.put(R.id.guideline30, 56);
        sViewsWithIds.put(R.id.guideline3, 57);
        sViewsWithIds.put(R.id.guideline19, 58);
        sViewsWithIds.put(R.id.textView34, 59);
        sViewsWithIds.put(R.id.textView48, 60);
        sViewsWithIds.put(R.id.textView50, 61);
        sViewsWithIds.put(R.id.queue_session, 62);
        sViewsWithIds.put(R.id.linearLayout2, 63);
        sViewsWithIds.put(R.id.finalOffer, 64);
        sViewsWithIds.put(R.id.guideline59, 65);
        sViewsWithIds.put(R.id.imageView2, 66);
        sViewsWithIds.put(R.id.guideline64, 67);
        sViewsWithIds.put(R.id.otherOffersSession, 68);
        sViewsWithIds.put(R.id.textView55, 69);
        sViewsWithIds.put(R.id.queue_session_final, 70);
        sViewsWithIds.put(R.id.order_book, 71);
        sViewsWithIds.put(R.id.textView93, 72);
        sViewsWithIds.put(R.id.textView95, 73);
    }

    /**
     * mapBindings walks the root once and returns the view array; handing it to the private
     * constructor lets the super call read it before any field exists.
     */
    public QueueBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 74, sIncludes, sViewsWithIds));
    }
    private QueueBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the parameter order of the QueueBinding constructor, or views land
        // in the wrong fields; the third argument 0 says no observable fields are watched.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.Button) bindings[51]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[64]
            , (android.widget.Button) bindings[25]
            , (androidx.constraintlayout.widget.Guideline) bindings[39]
            , (androidx.constraintlayout.widget.Guideline) bindings[52]
            , (androidx.constraintlayout.widget.Guideline) bindings[47]
            , (androidx.constraintlayout.widget.Guideline) bindings[48]
            , (androidx.constraintlayout.widget.Guideline) bindings[58]
            , (androidx.constraintlayout.widget.Guideline) bindings[53]
            , (androidx.constraintlayout.widget.Guideline) bindings[54]
            , (androidx.constraintlayout.widget.Guideline) bindings[55]
            , (androidx.constraintlayout.widget.Guideline) bindings[57]
            , (androidx.constraintlayout.widget.Guideline) bindings[56]
            , (androidx.constraintlayout.widget.Guideline) bindings[40]
            , (androidx.constraintlayout.widget.Guideline) bindings[41]
            , (androidx.constraintlayout.widget.Guideline) bindings[65]
            , (androidx.constraintlayout.widget.Guideline) bindings[67]
            , (androidx.constraintlayout.widget.Guideline) bindings[42]
            , (androidx.constraintlayout.widget.Guideline) bindings[43]
            , (androidx.constraintlayout.widget.Guideline) bindings[44]
            , (android.widget.ImageView) bindings[66]
            , (androidx.cardview.widget.CardView) bindings[26]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[31]
            , (android.widget.LinearLayout) bindings[63]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[29]
            , (androidx.constraintlayout.widget.Group) bindings[13]
            , (androidx.constraintlayout.widget.Group) bindings[12]
            , (android.widget.ImageView) bindings[71]
            , (android.widget.Button) bindings[27]
            , (android.widget.Button) bindings[68]
            , (android.widget.EditText) bindings[24]
            , (android.widget.LinearLayout) bindings[20]
            , (android.view.SurfaceView) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[46]
            , (androidx.cardview.widget.CardView) bindings[45]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.TextView) bindings[62]
            , (android.widget.ImageView) bindings[70]
            , (android.widget.TextView) bindings[8]
            , (android.widget.Button) bindings[28]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[50]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[72]
            , (android.widget.TextView) bindings[73]
            , (com.google.android.material.textfield.TextInputLayout) bindings[23]
            );
        // Clears the tags used to find the bound views; setRootTag then stores this binding on the
        // root view.
        this.asignTabletext.setTag(null);
        this.assignTableText.setTag(null);
        this.block.setTag(null);
        this.bookT.setTag(null);
        this.bookTime.setTag(null);
        this.callInSession.setTag(null);
        this.dirInSession.setTag(null);
        this.myP.setTag(null);
        this.mypeople.setTag(null);
        this.noMaxQueue.setTag(null);
        this.noMinQueue.setTag(null);
        this.reAddress.setTag(null);
        this.restName.setTag(null);
        this.restaddress.setTag(null);
        this.restaurant.setTag(null);
        this.sessionTable.setTag(null);
        this.table.setTag(null);
        this.textView53.setTag(null);
        this.textView54.setTag(null);
        setRootTag(root);
        // Forces a first pass even if no model is set; with both models null, the prefixed labels
        // read ": null" and all visibilities stay VISIBLE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, and 0x4 is in both masks used by executeBindings: 0x4 &
                // 0x5 = 4 and 0x4 & 0x6 = 4, so both view groups are written.
                mDirtyFlags = 0x4L;
        }
        // Schedules a later executeBindings pass instead of writing views now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value of mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 4 goes to the queue setter and id 2 to the offer setter; any other id returns false.
        // A value of the wrong type for either id fails with ClassCastException at the cast.
        boolean variableSet = true;
        if (4 == variableId) {
            setQueueInfo((QueueEntry) variable);
        }
        else if (2 == variableId) {
            setOfferInfo((OfferEntry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setQueueInfo(@Nullable QueueEntry QueueInfo) {
        // The bit is ORed in, so a pending offer change survives: setOfferInfo then setQueueInfo
        // leaves 0x3, and one pass updates both groups.
        this.mQueueInfo = QueueInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change listeners on this binding that the variable with id 4 changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setOfferInfo(@Nullable OfferEntry OfferInfo) {
        // Same pattern as setQueueInfo, using bit 0x2 and variable id 2.
        this.mOfferInfo = OfferInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear happen under the same lock the setters use, so a setter called during
        // this pass sets a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both models are read once into locals, so every view in this pass is fed from the same
        // references.
        QueueEntry queueInfo = mQueueInfo;
        OfferEntry offerInfo = mOfferInfo;
        // Strings start null, flags false and visibilities 0, which equals View.VISIBLE; a null
        // model therefore leaves views visible with ": null" labels.
        java.lang.String queueInfoRestName = null;
        java.lang.String queueInfoEntryTime = null;
        java.lang.String queueInfoSessionTable = null;
        java.lang.String queueInfoRestAddress = null;
        java.lang.String queueInfoPeople = null;
        java.lang.String queueInfoEntryTimeDate = null;
        java.lang.String queueInfoRestNameText = null;
        java.lang.String queueInfoEntryTimeText = null;
        java.lang.String queueInfoSessionTableText = null;
        java.lang.String queueInfoPeopleText = null;
        boolean queueInfoSessionTableEmpty = false;
        int queueInfoSessionTableVisibility = 0;
        java.lang.String offerInfoOfferName = null;
        java.lang.String offerInfoEntryTime = null;
        java.lang.String offerInfoRestContact = null;
        java.lang.String offerInfoSessionPeople = null;
        java.lang.String offerInfoSessionTable = null;
        java.lang.String offerInfoDescription = null;
        java.lang.String offerInfoMinBill = null;
        java.lang.String offerInfoMaxDiscount = null;
        java.lang.String offerInfoRestAddress = null;
        java.lang.String offerInfoRestName = null;
        java.lang.String offerInfoLatitude = null;
        java.lang.String offerInfoLongitude = null;
        java.lang.String offerInfoEntryTimeDate = null;
        java.lang.String offerInfoEntryTimeText = null;
        java.lang.String offerInfoSessionPeopleText = null;
        java.lang.String offerInfoSessionTableText = null;
        boolean offerInfoRestContactEmpty = false;
        boolean offerInfoSessionTableEmpty = false;
        boolean offerInfoMinBillZero = false;
        boolean offerInfoMaxDiscountZero = false;
        boolean offerInfoLatitudeEmpty = false;
        boolean offerInfoLongitudeEmpty = false;
        int offerInfoSessionTableVisibility = 0;
        int offerInfoMinBillVisibility = 0;
        int offerInfoMaxDiscountVisibility = 0;
        int offerInfoRestContactVisibility = 0;
        int offerInfoLocationVisibility = 0;

        // Mask 0x5 is the queue bit or a full refresh; setOfferInfo alone gives 0x2 & 0x5 = 0, so
        // this block and the queue writes are skipped.
        if ((dirtyFlags & 0x5L) != 0) {
                if (queueInfo != null) {
                    queueInfoRestName = queueInfo.getRestName();
                    queueInfoEntryTime = queueInfo.getEntryTime();
                    queueInfoSessionTable = queueInfo.getSessionTable();
                    queueInfoRestAddress = queueInfo.getRestAddress();
                    queueInfoPeople = queueInfo.getPeople();
                }


                // Java string concatenation turns a null name into ": null", so the label is never
                // empty.
                queueInfoRestNameText = ": " + queueInfoRestName;
                // getDate receives the raw entry time string, which is null when queueInfo is
                // null.
                queueInfoEntryTimeDate = DateTimeUtilBind.getDate(queueInfoEntryTime);
                queueInfoSessionTableText = ": " + queueInfoSessionTable;
                queueInfoPeopleText = ": " + queueInfoPeople;
                // A null table counts as non-empty, so the table views stay visible and show ":
                // null"; only the exact empty string hides them.
                if (queueInfoSessionTable != null) {
                    queueInfoSessionTableEmpty = queueInfoSessionTable.equals("");
                }
                queueInfoEntryTimeText = ": " + queueInfoEntryTimeDate;
            if ((dirtyFlags & 0x5L) != 0) {
                    // Records the branch taken, 0x80 for an empty table and 0x100 otherwise, in
                    // the local copy only.
                    dirtyFlags |= queueInfoSessionTableEmpty ? 0x80L : 0x100L;
            }


                // read queueInfo.sessionTable.equals("") ? View.GONE : View.VISIBLE
                queueInfoSessionTableVisibility = ((queueInfoSessionTableEmpty)) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }
        // Mask 0x6 is the offer bit or a full refresh.
        if ((dirtyFlags & 0x6L) != 0) {
                // Longitude is not read here; it is fetched only in the 0x4000 step below.
                if (offerInfo != null) {
                    offerInfoOfferName = offerInfo.getOfferName();
                    offerInfoEntryTime = offerInfo.getEntryTime();
                    offerInfoRestContact = offerInfo.getRestContact();
                    offerInfoSessionPeople = offerInfo.getSessionPeople();
                    offerInfoSessionTable = offerInfo.getSessionTable();
                    offerInfoDescription = offerInfo.getOfferDescription();
                    offerInfoMinBill = offerInfo.getMinBill();
                    offerInfoMaxDiscount = offerInfo.getMaxDiscount();
                    offerInfoRestAddress = offerInfo.getRestAddress();
                    offerInfoRestName = offerInfo.getRestName();
                    offerInfoLatitude = offerInfo.getLatitude();
                }


                // As with the queue entry, a null entry time is passed through to getDate.
                offerInfoEntryTimeDate = DateTimeUtilBind.getDate(offerInfoEntryTime);
                offerInfoSessionPeopleText = ": " + offerInfoSessionPeople;
                offerInfoSessionTableText = ": " + offerInfoSessionTable;
                // A null contact is not treated as empty, so the call view stays visible.
                if (offerInfoRestContact != null) {
                    offerInfoRestContactEmpty = offerInfoRestContact.equals("");
                }
                if (offerInfoSessionTable != null) {
                    offerInfoSessionTableEmpty = offerInfoSessionTable.equals("");
                }
            if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= ((offerInfoSessionTableEmpty)) ? 0x400L : 0x200L;
            }
                // Only the exact string "0" hides the minimum-bill view; "0.0", "00" or null keep
                // it visible.
                if (offerInfoMinBill != null) {
                    offerInfoMinBillZero = offerInfoMinBill.equals("0");
                }
            if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= ((offerInfoMinBillZero)) ? 0x10000L : 0x8000L;
            }
                // Same rule as the minimum bill: only "0" hides the max-discount view.
                if (offerInfoMaxDiscount != null) {
                    offerInfoMaxDiscountZero = offerInfoMaxDiscount.equals("0");
                }
            if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= ((offerInfoMaxDiscountZero)) ? 0x40L : 0x20L;
            }
                // A null latitude is not empty, so 0x4000 is not set, longitude is never read and
                // the directions view stays visible.
                if (offerInfoLatitude != null) {
                    offerInfoLatitudeEmpty = offerInfoLatitude.equals("");
                }
            if ((dirtyFlags & 0x6L) != 0) {
                    // 0x4000 is set only when latitude equals ""; the next block tests this bit
                    // before fetching longitude.
                    dirtyFlags |= ((offerInfoLatitudeEmpty)) ? 0x4000L : 0x2000L;
            }


                // Same ": " prefix rule as the queue labels, applied to the formatted date.
                offerInfoEntryTimeText = ": " + offerInfoEntryTimeDate;
                // read offerInfo.sessionTable.equals("") ? View.GONE : View.VISIBLE
                offerInfoSessionTableVisibility = ((offerInfoSessionTableEmpty)) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                // read offerInfo.minBill.equals("0") ? View.GONE : View.VISIBLE
                offerInfoMinBillVisibility = ((offerInfoMinBillZero)) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                // read offerInfo.maxDiscount.equals("0") ? View.GONE : View.VISIBLE
                offerInfoMaxDiscountVisibility = ((offerInfoMaxDiscountZero)) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
            // Records 0x800 for an empty contact and 0x1000 otherwise.
            if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= ((offerInfoRestContactEmpty)) ? 0x800L : 0x1000L;
            }
                // read offerInfo.restContact.equals("") ? View.GONE : View.VISIBLE
                offerInfoRestContactVisibility = ((offerInfoRestContactEmpty)) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }
        // the longitude is only read when the latitude is empty
        if ((dirtyFlags & 0x4000L) != 0) {
                // Reached only through 0x4000, which is set only inside the offer block, so this
                // runs only in an offer pass with an empty latitude.
                if (offerInfo != null) {
                    offerInfoLongitude = offerInfo.getLongitude();
                }


                // A null longitude counts as non-empty and keeps the directions view visible.
                if (offerInfoLongitude != null) {
                    offerInfoLongitudeEmpty = offerInfoLongitude.equals("");
                }
        }
        // After this reset the flag means both coordinates are empty: lat "" and lon "" gives
        // GONE; lat "" and lon "12.3" gives VISIBLE; lat "45" forces false and gives VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {
                if (!offerInfoLatitudeEmpty) {
                    offerInfoLongitudeEmpty = false;
                }


            // Records 0x10 when the location is hidden and 0x8 when it is shown.
            if((dirtyFlags & 0x6L) != 0) {
                if(offerInfoLongitudeEmpty) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // directions are hidden only when both latitude and longitude are empty
                offerInfoLocationVisibility = ((offerInfoLongitudeEmpty)) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }
        // Offer views; asignTabletext and table share one visibility, so the label and the value
        // hide together.
        if ((dirtyFlags & 0x6L) != 0) {
                this.asignTabletext.setVisibility(offerInfoSessionTableVisibility);
                // TextViewBindingAdapter.setText returns without calling setText when the new text
                // equals the current one, so repeated passes do not reset unchanged views.
                TextViewBindingAdapter.setText(this.bookT, offerInfoEntryTimeText);
                this.callInSession.setVisibility(offerInfoRestContactVisibility);
                this.dirInSession.setVisibility(offerInfoLocationVisibility);
                TextViewBindingAdapter.setText(this.myP, offerInfoSessionPeopleText);
                this.noMaxQueue.setVisibility(offerInfoMaxDiscountVisibility);
                this.noMinQueue.setVisibility(offerInfoMinBillVisibility);
                // Address and name are set as they are, without the ": " prefix used for the other
                // labels.
                TextViewBindingAdapter.setText(this.reAddress, offerInfoRestAddress);
                TextViewBindingAdapter.setText(this.restaurant, offerInfoRestName);
                TextViewBindingAdapter.setText(this.table, offerInfoSessionTableText);
                this.table.setVisibility(offerInfoSessionTableVisibility);
                TextViewBindingAdapter.setText(this.textView53, offerInfoOfferName);
                TextViewBindingAdapter.setText(this.textView54, offerInfoDescription);
        }
        // Queue views, written only when bit 0x1 or 0x4 was in the snapshot.
        if ((dirtyFlags & 0x5L) != 0) {
            this.assignTableText.setVisibility(queueInfoSessionTableVisibility);
            TextViewBindingAdapter.setText(this.bookTime, queueInfoEntryTimeText);
            TextViewBindingAdapter.setText(this.mypeople, queueInfoPeopleText);
            TextViewBindingAdapter.setText(this.restName, queueInfoRestNameText);
            TextViewBindingAdapter.setText(this.restaddress, queueInfoRestAddress);
            TextViewBindingAdapter.setText(this.sessionTable, queueInfoSessionTableText);
            // The table value's text and visibility both come from the session table, matching
            // assignTableText above.
            this.sessionTable.setVisibility(queueInfoSessionTableVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

}
