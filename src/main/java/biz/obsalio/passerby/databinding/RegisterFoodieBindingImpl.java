/*
 * Concrete binding for register_foodie that finds the layout's views by id, hands them to the
 * parent constructor and tracks whether a rebind is pending. The static table maps each view id to
 * a slot, the public constructor has mapBindings fill an 18-slot array from the view tree, and the
 * private constructor casts each slot into the matching parent field. The layout carries no
 * variables or expressions, so executeBindings has no view to update and only clears the dirty
 * flag that invalidateAll set.
 */
package biz.obsalio.passerby.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

public class RegisterFoodieBindingImpl extends RegisterFoodieBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is reserved for the root view and slots 1 to 17 go to the 17 ids listed here,
        // which is why the array size passed to mapBindings is 18.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.toolbarText, 2);
        sViewsWithIds.put(R.id.tiluser, 3);
        sViewsWithIds.put(R.id.code, 4);
        sViewsWithIds.put(R.id.username, 5);
        sViewsWithIds.put(R.id.usernameprogressBar, 6);
        sViewsWithIds.put(R.id.tilpass, 7);
        sViewsWithIds.put(R.id.password, 8);
        sViewsWithIds.put(R.id.tilcpass, 9);
        sViewsWithIds.put(R.id.confirmPassword, 10);
        sViewsWithIds.put(R.id.tilemail, 11);
        sViewsWithIds.put(R.id.email, 12);
        sViewsWithIds.put(R.id.tilfname, 13);
        sViewsWithIds.put(R.id.firstName, 14);
        sViewsWithIds.put(R.id.tillname, 15);
        sViewsWithIds.put(R.id.lastName, 16);
        sViewsWithIds.put(R.id.register, 17);
    }

    public RegisterFoodieBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The views must be resolved before super() can receive them, so the public constructor
        // computes the array and chains to the private one through this(...).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private RegisterFoodieBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view's class in the layout or construction throws
        // ClassCastException; for example slot 4 (R.id.code) fills code and slot 0, the root,
        // fills registerLinear. The 0 means no observable fields are watched.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[12]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[16]
            , (android.widget.EditText) bindings[8]
            , (android.widget.Button) bindings[17]
            , (android.widget.LinearLayout) bindings[0]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.EditText) bindings[5]
            , (android.widget.ProgressBar) bindings[6]
            );
        // The root's tag is cleared once mapping is done, then setRootTag stores this binding on
        // the root so the view can be traced back to it.
        this.registerLinear.setTag(null);
        setRootTag(root);
        // After this call mDirtyFlags holds 1 instead of its all-ones start, so hasPendingBindings
        // reports true until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks the binding dirty; requestRebind then schedules
                // executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock that invalidateAll and executeBindings use to write the
            // flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change notification can call for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing to 0 is the whole rebind because the layout binds no data;
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
