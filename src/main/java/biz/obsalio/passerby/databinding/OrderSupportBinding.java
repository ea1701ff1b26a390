/*
 * Holds typed references to the views of the order_support layout and provides static factories
 * that create a binding for it. The constructor only stores the views it is given and binds no
 * data. The inflate overloads inflate R.layout.order_support through
 * ViewDataBinding.inflateInternal, and bind wraps a view that is already inflated. In both cases
 * the data binding library supplies the concrete subclass instance. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to the deprecated ones, which accept any
 * component object.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

/**
 * Every field is final and assigned exactly once in the constructor, from the array slot that the
 * subclass picks for it. A layout change that renames, removes or retypes one of these views
 * therefore has to be matched in the subclass's casts.
 */
public abstract class OrderSupportBinding extends ViewDataBinding {
  @NonNull
  public final ImageView call;

  @NonNull
  public final CardView cardView11;

  @NonNull
  public final CardView cardView12;

  @NonNull
  public final CardView cardView14;

  @NonNull
  public final CardView cardView15;

  @NonNull
  public final CardView cardView16;

  @NonNull
  public final EditText comment;

  @NonNull
  public final EditText email;

  @NonNull
  public final TextView helpOrder;

  @NonNull
  public final ImageView imageView27;

  @NonNull
  public final ImageView imageView28;

  @NonNull
  public final Spinner issuesList;

  @NonNull
  public final Spinner orderList;

  @NonNull
  public final EditText phone;

  @NonNull
  public final TextView submitQuery;

  @NonNull
  public final ScrollView supportScreenScroll;

  @NonNull
  public final TextView textView116;

  @NonNull
  public final TextView textView117;

  @NonNull
  public final TextView textView118;

  @NonNull
  public final TextView textView121;

  @NonNull
  public final TextView textView123;

  @NonNull
  public final TextView textView124;

  @NonNull
  public final TextView textView140;

  @NonNull
  public final View view17;

  @NonNull
  public final View view18;

  @NonNull
  public final View view19;

  @NonNull
  public final View view20;

  protected OrderSupportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView call, CardView cardView11, CardView cardView12, CardView cardView14,
      CardView cardView15, CardView cardView16, EditText comment, EditText email,
      TextView helpOrder, ImageView imageView27, ImageView imageView28, Spinner issuesList,
      Spinner orderList, EditText phone, TextView submitQuery, ScrollView supportScreenScroll,
      TextView textView116, TextView textView117, TextView textView118, TextView textView121,
      TextView textView123, TextView textView124, TextView textView140, View view17, View view18,
      View view19, View view20) {
    // _localFieldCount goes straight to ViewDataBinding; the subclass passes 0 because it observes
    // no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.call = call;
    this.cardView11 = cardView11;
    this.cardView12 = cardView12;
    this.cardView14 = cardView14;
    this.cardView15 = cardView15;
    this.cardView16 = cardView16;
    this.comment = comment;
    this.email = email;
    this.helpOrder = helpOrder;
    this.imageView27 = imageView27;
    this.imageView28 = imageView28;
    this.issuesList = issuesList;
    this.orderList = orderList;
    this.phone = phone;
    this.submitQuery = submitQuery;
    this.supportScreenScroll = supportScreenScroll;
    this.textView116 = textView116;
    this.textView117 = textView117;
    this.textView118 = textView118;
    this.textView121 = textView121;
    this.textView123 = textView123;
    this.textView124 = textView124;
    this.textView140 = textView140;
    this.view17 = view17;
    this.view18 = view18;
    this.view19 = view19;
    this.view20 = view20;
  }

  @NonNull
  public static OrderSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // the layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrderSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells the library which layout to inflate and which binding class to
    // instantiate for it.
    return ViewDataBinding.<OrderSupportBinding>inflateInternal(inflater, R.layout.order_support, root, attachToRoot, component);
  }

  @NonNull
  public static OrderSupportBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, this takes the same path as passing a null root and false for attachToRoot.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrderSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OrderSupportBinding>inflateInternal(inflater, R.layout.order_support, null, false, component);
  }

  public static OrderSupportBinding bind(@NonNull View view) {
    // The view must be the root of an inflated order_support layout, because the layout id passed
    // below is used to choose the binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrderSupportBinding bind(@NonNull View view, @Nullable Object component) {
    // The library returns a general ViewDataBinding, so the result is cast to this type.
    return (OrderSupportBinding)bind(component, view, R.layout.order_support);
  }
}
