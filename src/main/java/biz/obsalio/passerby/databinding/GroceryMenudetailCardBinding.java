/*
 * Gives the item detail card's ten views to callers as final fields, so callers do not need
 * findViewById. Each inflate overload builds the view tree from grocery_menudetail_card and binds
 * it in one step. bind wraps a tree that already exists. Overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent() on to the overload that takes one, and
 * GroceryMenudetailCardBindingImpl supplies the views through the protected constructor.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

import com.smarteist.autoimageslider.SliderView;

/**
 * Holds the views of R.layout.grocery_menudetail_card, the item detail card: image slider, name,
 * description, rates, quantity and the add, remove, back and next controls. It has no variables.
 */
public abstract class GroceryMenudetailCardBinding extends ViewDataBinding {

    @NonNull
    public final Button add;
    @NonNull
    public final Button back;
    @NonNull
    public final TextView discountRate;
    @NonNull
    public final SliderView imageSlider;
    @NonNull
    public final TextView itemDescp;
    @NonNull
    public final TextView itemName;
    @NonNull
    public final TextView itemRate;
    @NonNull
    public final Button next;
    @NonNull
    public final TextView quant;
    @NonNull
    public final Button subtract;

    /**
     * Views arrive by position. Four Buttons and five TextViews share types, so swapping two of
     * them still compiles but puts a view in the wrong field. The order must match
     * GroceryMenudetailCardBindingImpl's super call.
     */
    protected GroceryMenudetailCardBinding(Object _bindingComponent, View _root,
            int _localFieldCount, Button add, Button back, TextView discountRate,
            SliderView imageSlider, TextView itemDescp, TextView itemName, TextView itemRate,
            Button next, TextView quant, Button subtract) {
        super(_bindingComponent, _root, _localFieldCount);
        this.add = add;
        this.back = back;
        this.discountRate = discountRate;
        this.imageSlider = imageSlider;
        this.itemDescp = itemDescp;
        this.itemName = itemName;
        this.itemRate = itemRate;
        this.next = next;
        this.quant = quant;
        this.subtract = subtract;
    }

    @NonNull
    public static GroceryMenudetailCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the four-argument overload with the default component. root may be null, and
        // the card is added to root only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GroceryMenudetailCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<GroceryMenudetailCardBinding>inflateInternal(inflater, R.layout.grocery_menudetail_card, root, attachToRoot, component);
    }

    @NonNull
    public static GroceryMenudetailCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GroceryMenudetailCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes a null parent and false, so the card is built detached and the caller must add it
        // to a parent.
        return ViewDataBinding.<GroceryMenudetailCardBinding>inflateInternal(inflater, R.layout.grocery_menudetail_card, null, false, component);
    }

    public static GroceryMenudetailCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GroceryMenudetailCardBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view was inflated from grocery_menudetail_card, since that
        // layout id decides which binding is built.
        return (GroceryMenudetailCardBinding)bind(component, view, R.layout.grocery_menudetail_card);
    }
}
