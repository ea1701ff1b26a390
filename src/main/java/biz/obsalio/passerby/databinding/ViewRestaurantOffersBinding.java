/*
 * Exposes the two views of the restaurant offers layout, the offer list and the no-offer text, as
 * final fields, together with static inflate and bind factories for that layout. The overloads
 * without a component pass DataBindingUtil's default component. Every inflate or bind path then
 * ends in ViewDataBinding's inflateInternal or bind with R.layout.view_restaurant_offers. These
 * library calls return the binding object for that layout, which callers use through this type.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;

/**
 * Holds the views of R.layout.view_restaurant_offers: the offer list and the no-offer text. It has
 * no variables.
 */
public abstract class ViewRestaurantOffersBinding extends ViewDataBinding {

    @NonNull
    public final TextView noOffer;
    @NonNull
    public final RecyclerView offerList;

    /**
     * Subclasses pass the views they found in the root, so both fields are set once here and never
     * change afterwards.
     */
    protected ViewRestaurantOffersBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView noOffer, RecyclerView offerList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noOffer = noOffer;
        this.offerList = offerList;
    }

    @NonNull
    public static ViewRestaurantOffersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the inflated layout is added to root; with false, root only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewRestaurantOffersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ViewRestaurantOffersBinding>inflateInternal(inflater, R.layout.view_restaurant_offers, root, attachToRoot, component);
    }

    @NonNull
    public static ViewRestaurantOffersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewRestaurantOffersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With no parent given, the layout's root view gets no layout parameters from a container
        // and is returned unattached.
        return ViewDataBinding.<ViewRestaurantOffersBinding>inflateInternal(inflater, R.layout.view_restaurant_offers, null, false, component);
    }

    public static ViewRestaurantOffersBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewRestaurantOffersBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on view being the root of this layout, so the library returns a binding
        // of this type.
        return (ViewRestaurantOffersBinding)bind(component, view, R.layout.view_restaurant_offers);
    }
}
