/*
 * Declares the typed view handles and the order-entry variable for the pastorderview layout, and
 * leaves filling the texts to a concrete subclass. Callers get an instance in one of two ways:
 * inflate builds a new view tree from R.layout.pastorderview, and bind wraps a view already built
 * from that layout. They then pass a PastOrderEntry through setOrderEntry, and getOrderEntry
 * returns it.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.PastOrderEntry;

public abstract class PastorderviewBinding extends ViewDataBinding {
  @NonNull
  public final TextView Billdate;

  @NonNull
  public final TextView Billrest;

  @NonNull
  public final TextView Billtime;

  @NonNull
  public final ImageView imageView7;

  /**
   * Holds the entry last stored by the subclass's setter, null until then; getOrderEntry returns
   * it unchanged and takes no lock.
   */
  @Bindable
  protected PastOrderEntry mOrderEntry;

  /**
   * Each view handle is stored once in a final field. The subclass supplies them, so they stay
   * fixed for the life of the binding.
   */
  protected PastorderviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView Billdate, TextView Billrest, TextView Billtime, ImageView imageView7) {
    super(_bindingComponent, _root, _localFieldCount);
    this.Billdate = Billdate;
    this.Billrest = Billrest;
    this.Billtime = Billtime;
    this.imageView7 = imageView7;
  }

  /**
   * Abstract so the concrete binding decides how a new entry reaches the three text views; null is
   * accepted.
   */
  public abstract void setOrderEntry(@Nullable PastOrderEntry orderEntry);

  @Nullable
  public PastOrderEntry getOrderEntry() {
    return mOrderEntry;
  }

  @NonNull
  public static PastorderviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PastorderviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PastorderviewBinding>inflateInternal(inflater, R.layout.pastorderview, root, attachToRoot, component);
  }

  @NonNull
  public static PastorderviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PastorderviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a container itself.
    return ViewDataBinding.<PastorderviewBinding>inflateInternal(inflater, R.layout.pastorderview, null, false, component);
  }

  public static PastorderviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PastorderviewBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects view to be the root of a tree inflated from R.layout.pastorderview, since that
    // layout id picks the binding that the cast relies on.
    return (PastorderviewBinding)bind(component, view, R.layout.pastorderview);
  }
}
