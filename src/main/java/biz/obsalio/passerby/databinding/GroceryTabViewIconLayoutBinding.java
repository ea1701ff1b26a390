/*
 * Exposes the shop info dialog's ten views, four ImageViews and six TextViews, as final fields for
 * direct access. The inflate overloads create the tree from grocery_tab_view_icon_layout and bind
 * it. bind wraps a tree inflated elsewhere. Overloads that omit the component use
 * DataBindingUtil.getDefaultComponent(), and GroceryTabViewIconLayoutBindingImpl hands the views
 * to the protected constructor.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

/**
 * Holds the views of R.layout.grocery_tab_view_icon_layout, the shop info dialog: the delivery,
 * distance, offer and more-info icons with their texts, a header and the info text. It has no
 * variables.
 */
public abstract class GroceryTabViewIconLayoutBinding extends ViewDataBinding {

    @NonNull
    public final TextView deliveryIn;
    @NonNull
    public final ImageView direction;
    @NonNull
    public final TextView iconInfo;
    @NonNull
    public final TextView iconName;
    @NonNull
    public final ImageView imageView42;
    @NonNull
    public final ImageView imageView43;
    @NonNull
    public final TextView kmDist;
    @NonNull
    public final TextView moreInfo;
    @NonNull
    public final TextView offerTxt;
    @NonNull
    public final ImageView passerbyImg;

    /**
     * Arguments are matched by position, so two TextViews or two ImageViews given in the wrong
     * order compile yet land in the wrong field. The order here and in the subclass's super call
     * must agree.
     */
    protected GroceryTabViewIconLayoutBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView deliveryIn, ImageView direction, TextView iconInfo,
            TextView iconName, ImageView imageView42, ImageView imageView43, TextView kmDist,
            TextView moreInfo, TextView offerTxt, ImageView passerbyImg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deliveryIn = deliveryIn;
        this.direction = direction;
        this.iconInfo = iconInfo;
        this.iconName = iconName;
        this.imageView42 = imageView42;
        this.imageView43 = imageView43;
        this.kmDist = kmDist;
        this.moreInfo = moreInfo;
        this.offerTxt = offerTxt;
        this.passerbyImg = passerbyImg;
    }

    @NonNull
    public static GroceryTabViewIconLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Adds the default component. root may be null, and the dialog view joins root only if
        // attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GroceryTabViewIconLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<GroceryTabViewIconLayoutBinding>inflateInternal(inflater, R.layout.grocery_tab_view_icon_layout, root, attachToRoot, component);
    }

    @NonNull
    public static GroceryTabViewIconLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Goes through the two-argument overload, which inflates with no parent and never
        // attaches.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GroceryTabViewIconLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent and false mean the result has no parent layout params until the caller
        // adds it somewhere.
        return ViewDataBinding.<GroceryTabViewIconLayoutBinding>inflateInternal(inflater, R.layout.grocery_tab_view_icon_layout, null, false, component);
    }

    public static GroceryTabViewIconLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GroceryTabViewIconLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding for an existing view. The cast relies on the view having been
        // inflated from grocery_tab_view_icon_layout.
        return (GroceryTabViewIconLayoutBinding)bind(component, view, R.layout.grocery_tab_view_icon_layout);
    }
}
