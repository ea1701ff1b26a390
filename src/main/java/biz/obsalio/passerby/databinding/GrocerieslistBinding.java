/*
 * Exposes one public final field for each view of R.layout.grocerieslist that the concrete binding
 * finds, each set once through the protected constructor. Callers reach views as fields, for
 * example binding.groceries, with no findViewById. The static inflate and bind overloads resolve
 * the concrete class through ViewDataBinding. Those without a component pass
 * DataBindingUtil.getDefaultComponent(), and inflate without a parent never attaches the view.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import biz.obsalio.passerby.R;

/**
 * Holds the views of R.layout.grocerieslist: the shop list, its refresh layout, the section strip
 * and the new-data notice. It has no variables.
 */
public abstract class GrocerieslistBinding extends ViewDataBinding {

    /**
     * Filled from slot 7 of the concrete binding's array.
     */
    @NonNull
    public final TextView emptyList;
    @NonNull
    public final CardView foodHomeDelivery;
    @NonNull
    public final RecyclerView groceries;
    @NonNull
    public final HorizontalScrollView horizontalScrollView;
    /**
     * A ConstraintLayout Group, so changing its visibility changes every view it references at
     * once.
     */
    @NonNull
    public final Group newDataAvailable;
    /**
     * A SwipeRefreshLayout. Its listener and refreshing state are left to whatever code holds this
     * binding.
     */
    @NonNull
    public final SwipeRefreshLayout refreshGrogeryList;
    @NonNull
    public final TextView textView29;

    /**
     * The view parameters come in field-name order, not layout order, and the concrete binding
     * casts each array slot to match.
     */
    protected GrocerieslistBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView emptyList, CardView foodHomeDelivery, RecyclerView groceries,
            HorizontalScrollView horizontalScrollView, Group newDataAvailable,
            SwipeRefreshLayout refreshGrogeryList, TextView textView29) {
        // The concrete binding passes 0, because the layout observes no fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyList = emptyList;
        this.foodHomeDelivery = foodHomeDelivery;
        this.groceries = groceries;
        this.horizontalScrollView = horizontalScrollView;
        this.newDataAvailable = newDataAvailable;
        this.refreshGrogeryList = refreshGrogeryList;
        this.textView29 = textView29;
    }

    @NonNull
    public static GrocerieslistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, since DataBindingComponent declares no getters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GrocerieslistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<GrocerieslistBinding>inflateInternal(inflater, R.layout.grocerieslist, root, attachToRoot, component);
    }

    @NonNull
    public static GrocerieslistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GrocerieslistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is given, so the view comes back unattached.
        return ViewDataBinding.<GrocerieslistBinding>inflateInternal(inflater, R.layout.grocerieslist, null, false, component);
    }

    public static GrocerieslistBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GrocerieslistBinding bind(@NonNull View view, @Nullable Object component) {
        // The runtime looks up this layout id through the mapper, and the result is cast to this
        // type.
        return (GrocerieslistBinding)bind(component, view, R.layout.grocerieslist);
    }
}
