/*
 * Exposes typed references to the views of the restaurant_list__delivery layout, among them a
 * SwipeRefreshLayout with a RecyclerView, an empty-list TextView, a HorizontalScrollView, a
 * CardView and a ConstraintLayout Group, plus static factories for the binding. The inflate
 * overloads build the tree from R.layout.restaurant_list__delivery, and bind wraps an existing
 * tree. Every overload without a component argument supplies DataBindingUtil.getDefaultComponent()
 * and forwards to the one that takes it. The constructor only stores views a subclass resolves.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public abstract class RestaurantListDeliveryBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyList;

  @NonNull
  public final CardView grocery;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  @NonNull
  public final ImageView imageView23;

  @NonNull
  public final LinearLayout linearLayout5;

  /**
   * A ConstraintLayout Group lets the views it references change visibility together; this one has
   * the id new_restaurant_dataAvailable.
   */
  @NonNull
  public final Group newRestaurantDataAvailable;

  /**
   * SwipeRefreshLayout turns a pull-down gesture into a refresh callback registered by whoever
   * uses the binding.
   */
  @NonNull
  public final SwipeRefreshLayout refreshrestdeliveryList;

  @NonNull
  public final RecyclerView restdeliveryList;

  @NonNull
  public final TextView textView194;

  @NonNull
  public final TextView textView29;

  protected RestaurantListDeliveryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView emptyList, CardView grocery,
      HorizontalScrollView horizontalScrollView, ImageView imageView23, LinearLayout linearLayout5,
      Group newRestaurantDataAvailable, SwipeRefreshLayout refreshrestdeliveryList,
      RecyclerView restdeliveryList, TextView textView194, TextView textView29) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyList = emptyList;
    this.grocery = grocery;
    this.horizontalScrollView = horizontalScrollView;
    this.imageView23 = imageView23;
    this.linearLayout5 = linearLayout5;
    this.newRestaurantDataAvailable = newRestaurantDataAvailable;
    this.refreshrestdeliveryList = refreshrestdeliveryList;
    this.restdeliveryList = restdeliveryList;
    this.textView194 = textView194;
    this.textView29 = textView29;
  }

  /**
   * With attachToRoot false, a non-null root provides only layout parameters and the caller adds
   * the root view; with true, the tree is inserted into root at once.
   */
  @NonNull
  public static RestaurantListDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RestaurantListDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.restaurant_list__delivery and returns the library's
    // binding for that layout, cast by the type argument.
    return ViewDataBinding.<RestaurantListDeliveryBinding>inflateInternal(inflater, R.layout.restaurant_list__delivery, root, attachToRoot, component);
  }

  /**
   * No parent is given, so layout parameters from a container apply only once the caller attaches
   * the root view.
   */
  @NonNull
  public static RestaurantListDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RestaurantListDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, leaving the tree detached.
    return ViewDataBinding.<RestaurantListDeliveryBinding>inflateInternal(inflater, R.layout.restaurant_list__delivery, null, false, component);
  }

  /**
   * For views already inflated from restaurant_list__delivery, such as a fragment's root.
   */
  public static RestaurantListDeliveryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static RestaurantListDeliveryBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's static bind builds the binding for this layout id over the view; the cast
    // narrows the result to this type.
    return (RestaurantListDeliveryBinding)bind(component, view, R.layout.restaurant_list__delivery);
  }
}
