/*
 * Concrete binding for create_password that maps twelve view ids to slots 1 to 12 and holds the
 * root, slot 0, in a private field rather than a public one. The private constructor passes the
 * other slots to the parent by position. No data is bound, so the dirty flag only moves from all
 * bits set, to 1 when invalidateAll runs, to 0 when executeBindings runs.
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

public class CreatePasswordBindingImpl extends CreatePasswordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView78, 1);
        sViewsWithIds.put(R.id.phone, 2);
        sViewsWithIds.put(R.id.passText, 3);
        // Snake-case ids such as user_password, conf_pass_text and app_version reach camel-case
        // fields only through these slot numbers.
        sViewsWithIds.put(R.id.user_password, 4);
        sViewsWithIds.put(R.id.conf_pass_text, 5);
        sViewsWithIds.put(R.id.conf_user_password, 6);
        sViewsWithIds.put(R.id.imageView22, 7);
        sViewsWithIds.put(R.id.textView71, 8);
        sViewsWithIds.put(R.id.textView74, 9);
        sViewsWithIds.put(R.id.app_version, 10);
        sViewsWithIds.put(R.id.otp_problem_text, 11);
        sViewsWithIds.put(R.id.donePassword, 12);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public CreatePasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 13 is the twelve mapped ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CreatePasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: appVersion, the first argument, reads slot 10 because R.id.app_version was put
        // with 10. userPassword, the last argument, reads slot 4.
        super(bindingComponent, root, 0
            , (TextView) bindings[10]
            , (TextView) bindings[5]
            , (CustomEditText) bindings[6]
            , (Button) bindings[12]
            , (ImageView) bindings[7]
            , (TextView) bindings[11]
            , (TextView) bindings[3]
            , (CustomEditText) bindings[2]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[1]
            , (CustomEditText) bindings[4]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the layout tag left on the root after mapping. setRootTag then records this
        // binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag to 1 and schedules one executeBindings pass.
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
            // True from construction until executeBindings has run.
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
            // Zeroing the flag is the whole rebind, since setVariable stores nothing and
            // onFieldChange reports no change.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
