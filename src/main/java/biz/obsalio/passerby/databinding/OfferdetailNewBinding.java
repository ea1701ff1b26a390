/*
 * Declares the typed view references and the offer-detail variable for the offerdetail_new layout,
 * together with factories that inflate or bind that layout. ViewDataBinding.inflateInternal and
 * bind build the concrete subclass, whose constructor passes every located view to the protected
 * constructor here. The OfferEntry is kept in mOfferDetail. setOfferDetail is left to the
 * subclass, which decides how a new entry reaches the views, while getOfferDetail returns whatever
 * was last stored.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;

public abstract class OfferdetailNewBinding extends ViewDataBinding {
  @NonNull
  public final TextView availText;

  @NonNull
  public final ImageView call;

  @NonNull
  public final TextView codeText;

  @NonNull
  public final TextView conditionOneText;

  @NonNull
  public final TextView conditionsText;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView events;

  @NonNull
  public final Button finalOffer;

  @NonNull
  public final TextView groceryaddress;

  /**
   * A ConstraintLayout Group: changing its visibility changes the visibility of every view it
   * references, so those views are shown or hidden together.
   */
  @NonNull
  public final Group groupNoMax;

  /**
   * Also a Group, so its referenced views follow its visibility together.
   */
  @NonNull
  public final Group groupNoMin;

  @NonNull
  public final Guideline guideline15;

  @NonNull
  public final Guideline guideline16;

  @NonNull
  public final Guideline guideline18;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline21;

  @NonNull
  public final Guideline guideline33;

  @NonNull
  public final Guideline guideline34;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final Guideline guideline9;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView maxDiscount;

  @NonNull
  public final TextView maxdiscountText;

  @NonNull
  public final TextView medicine;

  @NonNull
  public final TextView minBill;

  @NonNull
  public final TextView minbillText;

  @NonNull
  public final ConstraintLayout myofferConstraint;

  @NonNull
  public final TextView offerCode;

  @NonNull
  public final TextView offerNameText;

  @NonNull
  public final ImageView restImg;

  @NonNull
  public final TextView restName;

  @NonNull
  public final TextView restoAddress;

  @NonNull
  public final Button scanQr;

  @NonNull
  public final ImageView shareoffer;

  @NonNull
  public final ImageView showDirection;

  @NonNull
  public final ImageView showMarked;

  @NonNull
  public final ImageView showUnmarked;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final Button unFinalOffer;

  @Bindable
  protected OfferEntry mOfferDetail;

  protected OfferdetailNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView availText, ImageView call, TextView codeText, TextView conditionOneText,
      TextView conditionsText, TextView description, TextView events, Button finalOffer,
      TextView groceryaddress, Group groupNoMax, Group groupNoMin, Guideline guideline15,
      Guideline guideline16, Guideline guideline18, Guideline guideline2, Guideline guideline21,
      Guideline guideline33, Guideline guideline34, Guideline guideline4, Guideline guideline6,
      Guideline guideline9, LinearLayout linearLayout, TextView maxDiscount,
      TextView maxdiscountText, TextView medicine, TextView minBill, TextView minbillText,
      ConstraintLayout myofferConstraint, TextView offerCode, TextView offerNameText,
      ImageView restImg, TextView restName, TextView restoAddress, Button scanQr,
      ImageView shareoffer, ImageView showDirection, ImageView showMarked, ImageView showUnmarked,
      TextView textView10, TextView textView11, TextView textView19, TextView textView7,
      TextView textView8, TextView textView9, Button unFinalOffer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.availText = availText;
    this.call = call;
    this.codeText = codeText;
    this.conditionOneText = conditionOneText;
    this.conditionsText = conditionsText;
    this.description = description;
    this.events = events;
    this.finalOffer = finalOffer;
    this.groceryaddress = groceryaddress;
    this.groupNoMax = groupNoMax;
    this.groupNoMin = groupNoMin;
    this.guideline15 = guideline15;
    this.guideline16 = guideline16;
    this.guideline18 = guideline18;
    this.guideline2 = guideline2;
    this.guideline21 = guideline21;
    this.guideline33 = guideline33;
    this.guideline34 = guideline34;
    this.guideline4 = guideline4;
    this.guideline6 = guideline6;
    this.guideline9 = guideline9;
    this.linearLayout = linearLayout;
    this.maxDiscount = maxDiscount;
    this.maxdiscountText = maxdiscountText;
    this.medicine = medicine;
    this.minBill = minBill;
    this.minbillText = minbillText;
    this.myofferConstraint = myofferConstraint;
    this.offerCode = offerCode;
    this.offerNameText = offerNameText;
    this.restImg = restImg;
    this.restName = restName;
    this.restoAddress = restoAddress;
    this.scanQr = scanQr;
    this.shareoffer = shareoffer;
    this.showDirection = showDirection;
    this.showMarked = showMarked;
    this.showUnmarked = showUnmarked;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView19 = textView19;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.unFinalOffer = unFinalOffer;
  }

  /**
   * Abstract, so the subclass decides how to store the entry and schedule a rebind. Null is
   * allowed.
   */
  public abstract void setOfferDetail(@Nullable OfferEntry offerDetail);

  @Nullable
  public OfferEntry getOfferDetail() {
    return mOfferDetail;
  }

  @NonNull
  public static OfferdetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OfferdetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates offerdetail_new and returns its binding. With attachToRoot true the new view is
    // added to root, and otherwise root only supplies layout parameters.
    return ViewDataBinding.<OfferdetailNewBinding>inflateInternal(inflater, R.layout.offerdetail_new, root, attachToRoot, component);
  }

  @NonNull
  public static OfferdetailNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OfferdetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the caller must add the returned root view itself.
    return ViewDataBinding.<OfferdetailNewBinding>inflateInternal(inflater, R.layout.offerdetail_new, null, false, component);
  }

  public static OfferdetailNewBinding bind(@NonNull View view) {
    // Binds an existing view tree instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OfferdetailNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of an offerdetail_new layout.
    return (OfferdetailNewBinding)bind(component, view, R.layout.offerdetail_new);
  }
}
