/*
 * Provides a view-only binding for otplogin: it has no variables or expressions, so
 * executeBindings does nothing but reset the dirty flags. The constructor maps 14 slots, passes
 * them in a fixed order to OtploginBinding, clears the root's tag, records the binding on the root
 * and calls invalidateAll. The single pass that follows leaves mDirtyFlags at 0, after which
 * hasPendingBindings is false.
 */
package biz.obsalio.passerby.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OtploginBindingImpl extends OtploginBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps 13 view ids to slots 1 to 13. Slot 0 holds the root ConstraintLayout, which is
        // found by its tag rather than by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(biz.obsalio.passerby.R.id.imageView8, 1);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.customEditText, 2);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.username, 3);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.otp, 4);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.login, 5);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.loginOtp, 6);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.loginPassword, 7);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.timerText, 8);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.registerFoodiee, 9);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.textView5, 10);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.termsText, 11);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.version, 12);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.textView18, 13);
    }

    public OtploginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is one more than the highest slot used, 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private OtploginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are positional, in the parameter order of OtploginBinding. The three
        // CustomEditText slots are 2, 4 and 3, for customEditText, otp and username. A type change
        // in the layout makes the matching cast throw ClassCastException.
        super(bindingComponent, root, 0
            , (com.libizo.CustomEditText) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[7]
            , (com.libizo.CustomEditText) bindings[4]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (com.libizo.CustomEditText) bindings[3]
            , (android.widget.TextView) bindings[12]
            );
        // loginLinear is the root in slot 0, and it is the only view located by tag.
        this.loginLinear.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this class uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true only between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId and stores nothing, since the layout declares no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags is all the pass does; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
