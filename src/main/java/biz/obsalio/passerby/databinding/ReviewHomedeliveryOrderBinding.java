/*
 * Declares the typed view handles for R.layout.review_homedelivery_order and the static ways to
 * inflate that layout or attach a binding to a view of it. The overloads without a component fall
 * back to DataBindingUtil's default component. The remaining forms pass the layout id to
 * inflateInternal or to the base bind. The constructor stores the six views once, in the order a
 * subclass passes them, and the fields never change afterwards.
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
 * Holds the views of R.layout.review_homedelivery_order: restaurant name, delivery address, the
 * item list and the bottom bar with the total. It has no variables.
 */
public abstract class ReviewHomedeliveryOrderBinding extends ViewDataBinding {

    @NonNull
    public final TextView deliveryAddress;
    @NonNull
    public final TextView deliveryTo;
    @NonNull
    public final ConstraintLayout goToHDDraft;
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
    protected ReviewHomedeliveryOrderBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView deliveryAddress, TextView deliveryTo,
            ConstraintLayout goToHDDraft, RecyclerView reviewItemsList, TextView totalAmount,
            TextView vendorName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deliveryAddress = deliveryAddress;
        this.deliveryTo = deliveryTo;
        this.goToHDDraft = goToHDDraft;
        this.reviewItemsList = reviewItemsList;
        this.totalAmount = totalAmount;
        this.vendorName = vendorName;
    }

    @NonNull
    public static ReviewHomedeliveryOrderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Adds the new view to root only if attachToRoot is true; a root given with false still
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ReviewHomedeliveryOrderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component is passed through unchanged and may be null.
        return ViewDataBinding.<ReviewHomedeliveryOrderBinding>inflateInternal(inflater, R.layout.review_homedelivery_order, root, attachToRoot, component);
    }

    @NonNull
    public static ReviewHomedeliveryOrderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ReviewHomedeliveryOrderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and attachToRoot false, so the caller must add the returned root view itself.
        return ViewDataBinding.<ReviewHomedeliveryOrderBinding>inflateInternal(inflater, R.layout.review_homedelivery_order, null, false, component);
    }

    public static ReviewHomedeliveryOrderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ReviewHomedeliveryOrderBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id decides which binding is built, and the cast relies on the view coming
        // from this same layout.
        return (ReviewHomedeliveryOrderBinding)bind(component, view, R.layout.review_homedelivery_order);
    }
}
