/*
 * Gives typed access to the three views of the select_address_card layout: the root LinearLayout,
 * a RecyclerView and a ProgressBar. The layout declares no variables, so the binding carries only
 * view references. The inflate overloads create the layout through
 * ViewDataBinding.inflateInternal, and the bind overloads wrap an already-inflated view. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent(), and the subclass
 * constructor supplies the views in the protected constructor's parameter order.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;

public abstract class SelectAddressCardBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView addressList;
    /**
     * Root of the layout, taken by the subclass from binding slot 0.
     */
    @NonNull
    public final LinearLayout fragmentHistoryMenuBottom;
    @NonNull
    public final ProgressBar progressBar;

    /**
     * The subclass passes 0 for _localFieldCount because nothing here is observed.
     */
    protected SelectAddressCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView addressList, LinearLayout fragmentHistoryMenuBottom,
            ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addressList = addressList;
        this.fragmentHistoryMenuBottom = fragmentHistoryMenuBottom;
        this.progressBar = progressBar;
    }

    /**
     * With attachToRoot true the inflated root is added to root; with false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static SelectAddressCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SelectAddressCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SelectAddressCardBinding>inflateInternal(inflater, R.layout.select_address_card, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the view is neither attached nor given container layout
     * parameters.
     */
    @NonNull
    public static SelectAddressCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SelectAddressCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<SelectAddressCardBinding>inflateInternal(inflater, R.layout.select_address_card, null, false, component);
    }

    /**
     * The view should be the root of an inflated select_address_card layout, since the base bind
     * selects the binding class by that layout id.
     */
    public static SelectAddressCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SelectAddressCardBinding bind(@NonNull View view, @Nullable Object component) {
        return (SelectAddressCardBinding)bind(component, view, R.layout.select_address_card);
    }
}
