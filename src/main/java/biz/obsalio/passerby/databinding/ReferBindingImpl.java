/*
 * Concrete binding for the refer layout; it maps the layout's views but binds no variables or
 * expressions. The constructor collects 18 views with mapBindings, passes them to ReferBinding in
 * parameter order, clears the root's tag and calls invalidateAll. executeBindings only clears
 * mDirtyFlags, since no view takes values from data. setVariable returns true for any id without
 * storing anything.
 */
package biz.obsalio.passerby.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.obsalio.passerby.R;

public class ReferBindingImpl extends ReferBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Resource ids map to slots 1 to 17; slot 0 is the root registerLinear, located through
        // its tag, so the array passed to mapBindings has 18 entries.
        sViewsWithIds = new android.util.SparseIntArray();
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

    public ReferBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns the 18-entry view array used by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ReferBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow ReferBinding's parameter order; 0 means no observable fields are
        // watched.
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
        // Clears the root's binding tag; setRootTag then stores this binding on the root.
        this.registerLinear.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value makes hasPendingBindings true until the next pass clears it.
                mDirtyFlags = 0x1L;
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
        // Every id, known or not, is reported as set, and the value is discarded.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no watched fields, nothing can report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing under the lock is the whole pass, so hasPendingBindings returns false
        // afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

}
