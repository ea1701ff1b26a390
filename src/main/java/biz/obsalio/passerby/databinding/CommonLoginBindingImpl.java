/*
 * Concrete binding for common_login that wires views to slots and has no data to bind. A static
 * table gives each of twelve view ids a slot from 1 to 12, and mapBindings fills a 13-slot array
 * with those views and the root in slot 0. The private constructor passes the slots to the parent
 * in its parameter order. Rebinding only resets the dirty flag, since setVariable stores nothing
 * and onFieldChange reports no change.
 */
package biz.obsalio.passerby.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

import com.libizo.CustomEditText;

public class CommonLoginBindingImpl extends CommonLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here decide which array entry each constructor argument reads.
        sViewsWithIds.put(R.id.imageView9, 1);
        sViewsWithIds.put(R.id.customEditText, 2);
        sViewsWithIds.put(R.id.username, 3);
        sViewsWithIds.put(R.id.pass, 4);
        sViewsWithIds.put(R.id.login, 5);
        sViewsWithIds.put(R.id.forgotPass, 6);
        sViewsWithIds.put(R.id.loginOtp, 7);
        sViewsWithIds.put(R.id.registerFoodiee, 8);
        sViewsWithIds.put(R.id.textview, 9);
        sViewsWithIds.put(R.id.termsText, 10);
        sViewsWithIds.put(R.id.version, 11);
        sViewsWithIds.put(R.id.textView66, 12);
    }

    public CommonLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 13 is the twelve mapped ids plus the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CommonLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: customEditText is the first argument and reads slot 2, because
        // R.id.customEditText was put with 2. loginLinear reads slot 0, the root.
        super(bindingComponent, root, 0
            , (CustomEditText) bindings[2]
            , (Button) bindings[6]
            , (ImageView) bindings[1]
            , (Button) bindings[5]
            , (ConstraintLayout) bindings[0]
            , (Button) bindings[7]
            , (CustomEditText) bindings[4]
            , (Button) bindings[8]
            , (TextView) bindings[10]
            , (TextView) bindings[12]
            , (TextView) bindings[9]
            , (CustomEditText) bindings[3]
            , (TextView) bindings[11]
            );
        // Clears the layout tag on the root after mapping. setRootTag then records this binding on
        // that view.
        this.loginLinear.setTag(null);
        setRootTag(root);
        // Narrows the all-ones initial flag to 1 and schedules one executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero flag means a rebind is queued that executeBindings has not yet cleared.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
