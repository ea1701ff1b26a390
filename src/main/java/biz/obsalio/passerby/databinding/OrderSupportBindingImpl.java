/*
 * Provides a binding for order_support that only locates views: it has no variables and no
 * expressions, so its binding pass does nothing but clear the dirty flags. The constructor maps 27
 * slots, passes them in a fixed order to OrderSupportBinding, clears the root's tag, records the
 * binding on the root and calls invalidateAll. The single pass that follows resets mDirtyFlags to
 * 0, and from then on hasPendingBindings reports false until invalidateAll is called again.
 */
package biz.obsalio.passerby.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OrderSupportBindingImpl extends OrderSupportBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps 26 view ids to slots 1 to 26. Slot 0 is not listed because it holds the root
        // ScrollView, which is found by its tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(biz.obsalio.passerby.R.id.call, 1);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.submitQuery, 2);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.helpOrder, 3);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.textView116, 4);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.textView117, 5);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.textView118, 6);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.view19, 7);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.cardView11, 8);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.orderList, 9);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.textView121, 10);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.view17, 11);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.cardView12, 12);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.issuesList, 13);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.textView123, 14);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.view18, 15);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.cardView14, 16);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.comment, 17);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.textView124, 18);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.view20, 19);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.cardView15, 20);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.email, 21);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.imageView27, 22);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.cardView16, 23);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.phone, 24);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.imageView28, 25);
        sViewsWithIds.put(biz.obsalio.passerby.R.id.textView140, 26);
    }

    public OrderSupportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is one more than the highest slot used, 26, so every index in the private constructor
        // is in range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private OrderSupportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are positional and must follow the OrderSupportBinding constructor's parameter
        // order. If a view's type changes in the layout, the matching cast throws
        // ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (androidx.cardview.widget.CardView) bindings[20]
            , (androidx.cardview.widget.CardView) bindings[23]
            , (android.widget.EditText) bindings[17]
            , (android.widget.EditText) bindings[21]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.Spinner) bindings[13]
            , (android.widget.Spinner) bindings[9]
            , (android.widget.EditText) bindings[24]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[26]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[19]
            );
        // Only the root is tag-located, so it is the only tag reset here.
        this.supportScreenScroll.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this class ever sets.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true only between invalidateAll and the next executeBindings, because
            // nothing else sets a bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId and stores nothing; the layout declares no variables,
        // so there is nothing to set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
