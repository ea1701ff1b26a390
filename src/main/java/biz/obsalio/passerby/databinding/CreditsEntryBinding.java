/*
 * Exposes the views of the credits_entry layout as public final fields, together with one bindable
 * RewardEntry, and offers the static ways to obtain such an object. Each inflate and bind overload
 * without a component argument forwards to its twin with DataBindingUtil.getDefaultComponent().
 * Those twins pass the layout id R.layout.credits_entry to ViewDataBinding. The subclass supplies
 * setReward, which stores the entry in mReward and drives the texts shown.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.RewardEntry;

public abstract class CreditsEntryBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline77;

  @NonNull
  public final Guideline guideline79;

  @NonNull
  public final Guideline guideline80;

  @NonNull
  public final TextView textView49;

  @NonNull
  public final TextView textView51;

  @NonNull
  public final TextView textView52;

  @NonNull
  public final TextView textView56;

  /**
   * Last entry given to setReward. It stays null until then, and getReward returns it as it is.
   */
  @Bindable
  protected RewardEntry mReward;

  /**
   * Receives views already found in the inflated layout and only stores them; _localFieldCount
   * goes to ViewDataBinding unchanged.
   */
  protected CreditsEntryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline77, Guideline guideline79, Guideline guideline80, TextView textView49,
      TextView textView51, TextView textView52, TextView textView56) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline77 = guideline77;
    this.guideline79 = guideline79;
    this.guideline80 = guideline80;
    this.textView49 = textView49;
    this.textView51 = textView51;
    this.textView52 = textView52;
    this.textView56 = textView56;
  }

  /**
   * Implementations must store the entry in mReward and schedule a rebind so the text views follow
   * it; null is accepted.
   */
  public abstract void setReward(@Nullable RewardEntry reward);

  @Nullable
  public RewardEntry getReward() {
    return mReward;
  }

  @NonNull
  public static CreditsEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CreditsEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // parameters, and a null root is accepted.
    return ViewDataBinding.<CreditsEntryBinding>inflateInternal(inflater, R.layout.credits_entry, root, attachToRoot, component);
  }

  @NonNull
  public static CreditsEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CreditsEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Behaves like the four-argument form with no parent and attachToRoot false, so the caller
    // must add the returned root view itself.
    return ViewDataBinding.<CreditsEntryBinding>inflateInternal(inflater, R.layout.credits_entry, null, false, component);
  }

  @NonNull
  public static CreditsEntryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CreditsEntryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a credits_entry layout; the returned object is cast to this
    // type.
    return (CreditsEntryBinding)bind(component, view, R.layout.credits_entry);
  }
}
