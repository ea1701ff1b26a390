/*
 * Holds typed references to the views of the offer_feed_new layout: two filter text views, two
 * guidelines, a no-offer text view, the offers RecyclerView and the SwipeRefreshLayout. The static
 * inflate and bind methods hand the work to ViewDataBinding. It builds the concrete subclass,
 * which fills these fields through the protected constructor. No binding variables are declared,
 * so callers work with the view fields directly.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import biz.obsalio.passerby.R;

public abstract class OfferFeedNewBinding extends ViewDataBinding {
  @NonNull
  public final TextView filterTxt;

  @NonNull
  public final TextView filterinfo;

  @NonNull
  public final Guideline guideline69;

  @NonNull
  public final Guideline guideline74;

  @NonNull
  public final TextView noOffer;

  @NonNull
  public final RecyclerView openOffers;

  @NonNull
  public final SwipeRefreshLayout refreshOffer;

  /**
   * Each view is stored as passed, with no null check, so the subclass must supply them in this
   * parameter order.
   */
  protected OfferFeedNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView filterTxt, TextView filterinfo, Guideline guideline69, Guideline guideline74,
      TextView noOffer, RecyclerView openOffers, SwipeRefreshLayout refreshOffer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterTxt = filterTxt;
    this.filterinfo = filterinfo;
    this.guideline69 = guideline69;
    this.guideline74 = guideline74;
    this.noOffer = noOffer;
    this.openOffers = openOffers;
    this.refreshOffer = refreshOffer;
  }

  @NonNull
  public static OfferFeedNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot false, root only supplies layout parameters
    // and the caller adds the view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OfferFeedNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OfferFeedNewBinding>inflateInternal(inflater, R.layout.offer_feed_new, root, attachToRoot, component);
  }

  @NonNull
  public static OfferFeedNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OfferFeedNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OfferFeedNewBinding>inflateInternal(inflater, R.layout.offer_feed_new, null, false, component);
  }

  public static OfferFeedNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OfferFeedNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of an offer_feed_new layout.
    return (OfferFeedNewBinding)bind(component, view, R.layout.offer_feed_new);
  }
}
