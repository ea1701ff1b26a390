/*
 * Exposes the views of the restaurant_offer_card layout together with one bindable property
 * holding an OfferEntry, and provides static factories for the binding. The inflate overloads
 * build the tree from R.layout.restaurant_offer_card and bind wraps an existing tree; every
 * overload missing a component argument supplies DataBindingUtil.getDefaultComponent(). The
 * constructor stores the views a subclass resolves, and the offer is supplied afterwards through
 * the abstract setOfferDetail, whose subclass implementation decides how the views receive it.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;

public abstract class RestaurantOfferCardBinding extends ViewDataBinding {
  @NonNull
  public final TextView groceryaddress;

  /**
   * Guidelines are invisible reference lines that other views in the ConstraintLayout are
   * positioned against; the five guideline fields expose them.
   */
  @NonNull
  public final Guideline guideline12;

  @NonNull
  public final Guideline guideline14;

  @NonNull
  public final Guideline guideline31;

  @NonNull
  public final Guideline guideline57;

  @NonNull
  public final Guideline guideline58;

  @NonNull
  public final CardView offercard;

  @NonNull
  public final ConstraintLayout offerconstraint;

  @NonNull
  public final TextView textView36;

  @Bindable
  protected OfferEntry mOfferDetail;

  /**
   * Passes the component, root and observable field count to ViewDataBinding and stores the nine
   * views without checking them for null.
   */
  protected RestaurantOfferCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView groceryaddress, Guideline guideline12, Guideline guideline14, Guideline guideline31,
      Guideline guideline57, Guideline guideline58, CardView offercard,
      ConstraintLayout offerconstraint, TextView textView36) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groceryaddress = groceryaddress;
    this.guideline12 = guideline12;
    this.guideline14 = guideline14;
    this.guideline31 = guideline31;
    this.guideline57 = guideline57;
    this.guideline58 = guideline58;
    this.offercard = offercard;
    this.offerconstraint = offerconstraint;
    this.textView36 = textView36;
  }

  /**
   * The only way to supply the offer shown by the card; a null argument is allowed by the
   * annotation.
   */
  public abstract void setOfferDetail(@Nullable OfferEntry offerDetail);

  @Nullable
  public OfferEntry getOfferDetail() {
    // Returns the value last stored in mOfferDetail, which is null until a subclass sets it.
    return mOfferDetail;
  }

  /**
   * If attachToRoot is false, a non-null root only provides layout parameters and the caller adds
   * the card's root view; if true, the tree goes into root directly.
   */
  @NonNull
  public static RestaurantOfferCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RestaurantOfferCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.restaurant_offer_card and returns the binding the library
    // creates for it, typed by the type argument.
    return ViewDataBinding.<RestaurantOfferCardBinding>inflateInternal(inflater, R.layout.restaurant_offer_card, root, attachToRoot, component);
  }

  /**
   * No parent is supplied, so the card gets a container's layout parameters only once it is
   * attached.
   */
  @NonNull
  public static RestaurantOfferCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RestaurantOfferCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false leave the inflated card detached.
    return ViewDataBinding.<RestaurantOfferCardBinding>inflateInternal(inflater, R.layout.restaurant_offer_card, null, false, component);
  }

  /**
   * For a card view already inflated from restaurant_offer_card, such as one a list adapter
   * recycles.
   */
  public static RestaurantOfferCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static RestaurantOfferCardBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's static bind produces the binding for this layout id over the view; the
    // cast narrows it to this type.
    return (RestaurantOfferCardBinding)bind(component, view, R.layout.restaurant_offer_card);
  }
}
