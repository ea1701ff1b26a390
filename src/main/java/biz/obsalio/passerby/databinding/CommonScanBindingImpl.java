/*
 * Concrete binding for common_scan that maps seven view ids to slots 1 to 7 and keeps the root in
 * slot 0 of an 8-slot array. The private constructor then passes each slot to the parent by
 * position. Nothing is bound to data: the dirty flag starts with every bit set, is narrowed to 1
 * by invalidateAll, and is cleared by executeBindings.
 */
package biz.obsalio.passerby.databinding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

import com.google.android.material.textfield.TextInputLayout;

public class CommonScanBindingImpl extends CommonScanBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.restNameIndication, 1);
        // The id is qr_view while the field is qrView. Only the slot number, 2, links them.
        sViewsWithIds.put(R.id.qr_view, 2);
        sViewsWithIds.put(R.id.qrsurfaceView, 3);
        sViewsWithIds.put(R.id.scanqr, 4);
        sViewsWithIds.put(R.id.tilpax, 5);
        sViewsWithIds.put(R.id.pax, 6);
        sViewsWithIds.put(R.id.getinqueue, 7);
    }

    public CommonScanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 8 is the seven mapped ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CommonScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: pax reads slot 6 from R.id.pax and tilpax reads slot 5. block takes slot 0, the
        // root.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (Button) bindings[7]
            , (EditText) bindings[6]
            , (LinearLayout) bindings[2]
            , (SurfaceView) bindings[3]
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (TextInputLayout) bindings[5]
            );
        // Clears the root's layout tag, then setRootTag records this binding on the root view.
        this.block.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The lock keeps this write ordered with the reads in hasPendingBindings and the
                // reset in executeBindings.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the entire rebind, because no expressions read variables or
            // fields.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
