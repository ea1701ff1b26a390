/*
 * Exposes six views of the edit_order_items_list layout as public final fields: a RecyclerView, a
 * SearchView, a ConstraintLayout and three text views. No bindable variable is declared, so
 * callers work with these fields directly. Each inflate or bind overload without a component
 * forwards to its twin with DataBindingUtil.getDefaultComponent(). The twins pass
 * R.layout.edit_order_items_list to ViewDataBinding.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;

public abstract class EditOrderItemsListBinding extends ViewDataBinding {
  @NonNull
  public final TextView draft;

  @NonNull
  public final ConstraintLayout draftmenugrocery;

  @NonNull
  public final TextView emptyCategory;

  @NonNull
  public final RecyclerView groceryitemsview;

  @NonNull
  public final TextView itemTotal;

  @NonNull
  public final SearchView searchItem;

  /**
   * Stores the views in parameter order. draft, emptyCategory and itemTotal share a type, so a
   * subclass that swaps them would still compile.
   */
  protected EditOrderItemsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView draft, ConstraintLayout draftmenugrocery, TextView emptyCategory,
      RecyclerView groceryitemsview, TextView itemTotal, SearchView searchItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.draft = draft;
    this.draftmenugrocery = draftmenugrocery;
    this.emptyCategory = emptyCategory;
    this.groceryitemsview = groceryitemsview;
    this.itemTotal = itemTotal;
    this.searchItem = searchItem;
  }

  @NonNull
  public static EditOrderItemsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditOrderItemsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false, root, which may be null,
    // only supplies layout parameters.
    return ViewDataBinding.<EditOrderItemsListBinding>inflateInternal(inflater, R.layout.edit_order_items_list, root, attachToRoot, component);
  }

  @NonNull
  public static EditOrderItemsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditOrderItemsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and attachToRoot false; the caller must place the returned root view.
    return ViewDataBinding.<EditOrderItemsListBinding>inflateInternal(inflater, R.layout.edit_order_items_list, null, false, component);
  }

  @NonNull
  public static EditOrderItemsListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditOrderItemsListBinding bind(@NonNull View view, @Nullable Object component) {
    // Works on a view tree that already holds this layout and casts the result to this type.
    return (EditOrderItemsListBinding)bind(component, view, R.layout.edit_order_items_list);
  }
}
