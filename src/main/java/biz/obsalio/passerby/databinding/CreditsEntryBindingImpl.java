/*
 * Binds one RewardEntry to four texts and one text colour in the credits_entry layout. setReward
 * and invalidateAll mark bits in mDirtyFlags and ask for a rebind. executeBindings later takes and
 * clears those bits under the object's lock, reads the restaurant name, creation time and delta
 * from the entry, and formats the time twice through DateTimeUtilBind. It then writes the results
 * to the text views, and the colour of textView52 depends on whether the delta parses to a number
 * above zero.
 */
package biz.obsalio.passerby.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

public class CreditsEntryBindingImpl extends CreditsEntryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout view ids to slots in the bindings array. Only the three guidelines are
        // listed; the root and the four text views fill slots 0 to 4 through mapBindings without
        // an entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline77, 5);
        sViewsWithIds.put(R.id.guideline79, 6);
        sViewsWithIds.put(R.id.guideline80, 7);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public CreditsEntryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 8 slots, 0 to 7, which the private constructor unpacks by
        // index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CreditsEntryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable object is watched, so onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        // Tags on the root and the four text views are cleared after lookup, and setRootTag then
        // ties the root view to this object.
        this.mboundView0.setTag(null);
        this.textView49.setTag(null);
        this.textView51.setTag(null);
        this.textView52.setTag(null);
        this.textView56.setTag(null);
        setRootTag(root);
        // Starts with a full refresh so the texts are set once even if setReward is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the 0x2 bit. executeBindings tests the mask 0x3, so this bit alone
                // forces every text to be rewritten.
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
        // Id 6 is the same id setReward reports through notifyPropertyChanged. Any other id leaves
        // the binding untouched and returns false.
        if (6 == variableId) {
            setReward((biz.obsalio.passerby.restaurant.modelrestaurant.RewardEntry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setReward(@Nullable biz.obsalio.passerby.restaurant.modelrestaurant.RewardEntry Reward) {
        // The entry is stored first, then bit 0x1 is marked under the lock. A flag set after
        // executeBindings has taken its snapshot stays set for the following pass.
        this.mReward = Reward;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property listeners are told before the rebind is requested, so they see the change even
        // though the views update on a later pass.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step, so later calls to setReward add to a
            // fresh set instead of being wiped with this one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String restaurantName = null;
        biz.obsalio.passerby.restaurant.modelrestaurant.RewardEntry rewardEntry = mReward;
        java.lang.String creditDate = null;
        java.lang.String date = null;
        boolean isIncomeJavaLangStringFloatParseFloatMId0 = false;
        java.lang.String restaurantNameTextViewAndroidRedTextViewAndroidGreenTextViewJavaLangStringGreen = null;
        java.lang.String delta = null;
        int colorValue = 0;
        java.lang.String stringValue = null;

        // The mask 0x3 covers both setReward (0x1) and invalidateAll (0x2). For example, after
        // invalidateAll the snapshot is 0x2, and 0x2 & 0x3 = 2, so the whole block runs.
        if ((dirtyFlags & 0x3L) != 0) {



                // Without an entry, restaurantName, stringValue and delta keep their null starting
                // values.
                if (rewardEntry != null) {
                    // read reward.restaurantName
                    restaurantName = rewardEntry.getRestaurantName();
                    // read reward.created
                    stringValue = rewardEntry.getCreated();
                    // read reward.delta
                    delta = rewardEntry.getDelta();
                }


                // read DateTimeUtilBind.getDate(reward.created)
                date = utils.DateTimeUtilBind.getDate(stringValue);
                // read DateTimeUtilBind.getCreditDate(reward.created)
                creditDate = utils.DateTimeUtilBind.getCreditDate(stringValue);


                // read Float.parseFloat(reward.delta) > 0
                isIncomeJavaLangStringFloatParseFloatMId0 = java.lang.Float.parseFloat(delta) > 0.0F;
            if((dirtyFlags & 0x3L) != 0) {
                if(isIncomeJavaLangStringFloatParseFloatMId0) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // green for a positive delta, red otherwise
                restaurantNameTextViewAndroidRedTextViewAndroidGreenTextViewJavaLangStringGreen = ((isIncomeJavaLangStringFloatParseFloatMId0) ? ("#228B22") : ("#ff0000"));
                // The chosen string is turned into an int colour once per pass, for setTextColor
                // below.
                colorValue = android.graphics.Color.parseColor(restaurantNameTextViewAndroidRedTextViewAndroidGreenTextViewJavaLangStringGreen);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All four texts and the colour are written in one block from one snapshot of mReward,
            // so they always come from the same entry.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView49, restaurantName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView51, creditDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView52, delta);
            // delta is shown unchanged as text; only its sign decides the colour.
            this.textView52.setTextColor(colorValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView56, date);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): reward
        flag 1 (0x2L): null
        flag 2 (0x4L): delta not positive, red
        flag 3 (0x8L): delta positive, green
      flag mapping end*/
}
