/*
 * Exposes every id-bearing view of the delay_payment layout as a public final field: cards, radio
 * groups and radio buttons, text views, images, guidelines, a pay button and a plain view. No
 * bindable variable is declared, so callers work with these views directly. The static inflate and
 * bind overloads create or attach an instance. Those without a component argument forward to their
 * twins with DataBindingUtil.getDefaultComponent(), and the twins pass R.layout.delay_payment to
 * ViewDataBinding.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

public abstract class DelayPaymentBinding extends ViewDataBinding {
  /**
   * Each field is set once at construction and never reassigned; the subclass fills it from its
   * slot in the bindings array.
   */
  @NonNull
  public final RadioButton asapslot;

  @NonNull
  public final CardView cardView13;

  @NonNull
  public final CardView cardView18;

  @NonNull
  public final CardView cardView19;

  @NonNull
  public final RadioGroup daySelect;

  @NonNull
  public final TextView deliveryAddress;

  @NonNull
  public final TextView deliveryTo;

  @NonNull
  public final Guideline guideline104;

  @NonNull
  public final Guideline guideline105;

  @NonNull
  public final Guideline guideline106;

  @NonNull
  public final Guideline guideline107;

  @NonNull
  public final ImageView imageView30;

  @NonNull
  public final ImageView imageView31;

  @NonNull
  public final Button payNow;

  @NonNull
  public final RadioGroup paymentmode;

  @NonNull
  public final RadioButton radioCard;

  @NonNull
  public final RadioButton radioCash;

  @NonNull
  public final RadioButton slot1;

  @NonNull
  public final RadioButton slot2;

  @NonNull
  public final RadioButton slot3;

  @NonNull
  public final RadioButton slot4;

  @NonNull
  public final TextView textView115;

  @NonNull
  public final TextView textView127;

  @NonNull
  public final TextView textView132;

  @NonNull
  public final TextView textView133;

  @NonNull
  public final TextView vendorName;

  @NonNull
  public final View view22;

  /**
   * Stores all 27 views in the order given. A subclass must match these parameter positions
   * exactly, because many share a type and a swap would still compile.
   */
  protected DelayPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton asapslot, CardView cardView13, CardView cardView18, CardView cardView19,
      RadioGroup daySelect, TextView deliveryAddress, TextView deliveryTo, Guideline guideline104,
      Guideline guideline105, Guideline guideline106, Guideline guideline107, ImageView imageView30,
      ImageView imageView31, Button payNow, RadioGroup paymentmode, RadioButton radioCard,
      RadioButton radioCash, RadioButton slot1, RadioButton slot2, RadioButton slot3,
      RadioButton slot4, TextView textView115, TextView textView127, TextView textView132,
      TextView textView133, TextView vendorName, View view22) {
    // _localFieldCount is passed on as it is; the subclass gives 0 because nothing observable is
    // bound.
    super(_bindingComponent, _root, _localFieldCount);
    this.asapslot = asapslot;
    this.cardView13 = cardView13;
    this.cardView18 = cardView18;
    this.cardView19 = cardView19;
    this.daySelect = daySelect;
    this.deliveryAddress = deliveryAddress;
    this.deliveryTo = deliveryTo;
    this.guideline104 = guideline104;
    this.guideline105 = guideline105;
    this.guideline106 = guideline106;
    this.guideline107 = guideline107;
    this.imageView30 = imageView30;
    this.imageView31 = imageView31;
    this.payNow = payNow;
    this.paymentmode = paymentmode;
    this.radioCard = radioCard;
    this.radioCash = radioCash;
    this.slot1 = slot1;
    this.slot2 = slot2;
    this.slot3 = slot3;
    this.slot4 = slot4;
    this.textView115 = textView115;
    this.textView127 = textView127;
    this.textView132 = textView132;
    this.textView133 = textView133;
    this.vendorName = vendorName;
    this.view22 = view22;
  }

  /**
   * Usual entry point when a parent is known, for example an adapter or a fragment container.
   */
  @NonNull
  public static DelayPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DelayPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false, root, which may be null,
    // only supplies layout parameters.
    return ViewDataBinding.<DelayPaymentBinding>inflateInternal(inflater, R.layout.delay_payment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the new root receives no layout parameters from a container.
   */
  @NonNull
  public static DelayPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DelayPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and attachToRoot false, leaving the caller to place the returned root view.
    return ViewDataBinding.<DelayPaymentBinding>inflateInternal(inflater, R.layout.delay_payment, null, false, component);
  }

  /**
   * For a view tree that already exists, such as one inflated from a layout resource elsewhere.
   */
  @NonNull
  public static DelayPaymentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DelayPaymentBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches to a view that already holds a delay_payment layout instead of inflating a new one;
    // the result is cast to this type.
    return (DelayPaymentBinding)bind(component, view, R.layout.delay_payment);
  }
}
