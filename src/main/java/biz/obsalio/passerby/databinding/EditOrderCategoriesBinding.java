/*
 * Exposes six views of the edit_order_categories layout as public final fields: a tab strip, a
 * ViewPager, three text views and a guideline. No bindable variable is declared, so the views are
 * reached only through these fields. The static inflate and bind overloads create or attach an
 * instance. Those without a component forward to their twins with
 * DataBindingUtil.getDefaultComponent().
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import biz.obsalio.passerby.R;

import com.google.android.material.tabs.TabLayout;

public abstract class EditOrderCategoriesBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline108;

  @NonNull
  public final TextView minbill;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView textView138;

  @NonNull
  public final TextView vendorName;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Stores the views in parameter order. minbill, textView138 and vendorName share a type, so a
   * subclass that swaps them would still compile.
   */
  protected EditOrderCategoriesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline108, TextView minbill, TabLayout tabs, TextView textView138,
      TextView vendorName, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline108 = guideline108;
    this.minbill = minbill;
    this.tabs = tabs;
    this.textView138 = textView138;
    this.vendorName = vendorName;
    this.viewpager = viewpager;
  }

  @NonNull
  public static EditOrderCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditOrderCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false, root, which may be null,
    // only supplies layout parameters.
    return ViewDataBinding.<EditOrderCategoriesBinding>inflateInternal(inflater, R.layout.edit_order_categories, root, attachToRoot, component);
  }

  @NonNull
  public static EditOrderCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditOrderCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and attachToRoot false; the caller must place the returned root view.
    return ViewDataBinding.<EditOrderCategoriesBinding>inflateInternal(inflater, R.layout.edit_order_categories, null, false, component);
  }

  @NonNull
  public static EditOrderCategoriesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditOrderCategoriesBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to an existing edit_order_categories view tree and casts the result to this type.
    return (EditOrderCategoriesBinding)bind(component, view, R.layout.edit_order_categories);
  }
}
