/*
 * Declares the typed view handles for R.layout.review_grocery_order_items and the static ways to
 * inflate that layout or attach a binding to a view of it. Each inflate overload without a
 * component passes DataBindingUtil's default component to its sibling. The four-argument and
 * two-argument forms then hand the layout id to inflateInternal. bind goes through the base bind
 * with the same layout id. The view fields are set once, in the constructor, which a subclass
 * calls with the views it found in the inflated layout.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;

/**
 * Holds the views of R.layout.review_grocery_order_items: shop name, delivery address, the item
 * list and the bottom bar with the total. It has no variables.
 */
public abstract class ReviewGroceryOrderItemsBinding extends ViewDataBinding {

    @NonNull
    public final TextView changeAddress;
    @NonNull
    public final TextView deliveryAddress;
    @NonNull
    public final TextView deliveryTo;
    @NonNull
    public final ConstraintLayout draftmenugrocery;
    @NonNull
    public final RecyclerView reviewItemsList;
    @NonNull
    public final TextView totalAmount;
    @NonNull
    public final TextView vendorName;

    /**
     * A subclass must pass the views in this parameter order; _localFieldCount is the number of
     * observed fields the base class tracks.
     */
    protected ReviewGroceryOrderItemsBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView changeAddress, TextView deliveryAddress,
            TextView deliveryTo, ConstraintLayout draftmenugrocery, RecyclerView reviewItemsList,
            TextView totalAmount, TextView vendorName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.changeAddress = changeAddress;
        this.deliveryAddress = deliveryAddress;
        this.deliveryTo = deliveryTo;
        this.draftmenugrocery = draftmenugrocery;
        this.reviewItemsList = reviewItemsList;
        this.totalAmount = totalAmount;
        this.vendorName = vendorName;
    }

    @NonNull
    public static ReviewGroceryOrderItemsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Adds the new view to root only if attachToRoot is true; a root given with false still
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ReviewGroceryOrderItemsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component is passed through unchanged and may be null.
        return ViewDataBinding.<ReviewGroceryOrderItemsBinding>inflateInternal(inflater, R.layout.review_grocery_order_items, root, attachToRoot, component);
    }

    @NonNull
    public static ReviewGroceryOrderItemsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ReviewGroceryOrderItemsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and attachToRoot false, so the returned root view is detached and the caller
        // must add it.
        return ViewDataBinding.<ReviewGroceryOrderItemsBinding>inflateInternal(inflater, R.layout.review_grocery_order_items, null, false, component);
    }

    public static ReviewGroceryOrderItemsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ReviewGroceryOrderItemsBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id passed in decides which binding is built, and the cast relies on the view
        // having been inflated from this same layout.
        return (ReviewGroceryOrderItemsBinding)bind(component, view, R.layout.review_grocery_order_items);
    }
}
