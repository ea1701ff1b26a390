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
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;

/**
 * Typed holder for the views of R.layout.address. Each public field is the view with the matching
 * id and is never null once constructed.
 */
public abstract class AddressBinding extends ViewDataBinding {
  @NonNull
  public final Button addaddr;

  @NonNull
  public final RecyclerView addressList;

  @NonNull
  public final TextView noAddress;

  /**
   * _localFieldCount is the number of observable fields tracked for change callbacks. The shown
   * subclass passes 0.
   */
  protected AddressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addaddr, RecyclerView addressList, TextView noAddress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addaddr = addaddr;
    this.addressList = addressList;
    this.noAddress = noAddress;
  }

  @NonNull
  public static AddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which is null unless one has been set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.address, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static AddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater: when true, the inflated view is added to root.
    return ViewDataBinding.<AddressBinding>inflateInternal(inflater, R.layout.address, root, attachToRoot, component);
  }

  @NonNull
  public static AddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.address, null, false, component)
   */
  @NonNull
  @Deprecated
  public static AddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the layout_* attributes on the layout's root view are not applied.
    return ViewDataBinding.<AddressBinding>inflateInternal(inflater, R.layout.address, null, false, component);
  }

  public static AddressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static AddressBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.address inflation. Otherwise the result is not an
    // AddressBinding.
    return (AddressBinding)bind(component, view, R.layout.address);
  }
}
