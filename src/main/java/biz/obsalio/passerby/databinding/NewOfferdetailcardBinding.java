/*
 * Declares the binding for the offer detail card layout. Its static inflate and bind methods
 * create it through ViewDataBinding, which looks up R.layout.new_offerdetailcard in the
 * data-binding mapper and returns the subclass registered for that layout. The overloads without a
 * component fill in DataBindingUtil.getDefaultComponent() and forward to the deprecated ones, so
 * every creation ends in either inflateInternal or bind. View references are fixed once the object
 * is built, and offerDetail is the only value that can change afterwards.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;

/**
 * Holds one field for every view with an id in R.layout.new_offerdetailcard, plus one bindable
 * variable, offerDetail. The concrete subclass fills the view fields and copies offerDetail values
 * into the views.
 */
public abstract class NewOfferdetailcardBinding extends ViewDataBinding {

    /**
     * Stays null until a value is set, so getOfferDetail may return null on a card that has not
     * been given an offer yet.
     */
    @Bindable
    protected OfferEntry mOfferDetail;
    /**
     * Each view field is final and assigned exactly once in the constructor, so a binding keeps
     * pointing at the same views for its whole life.
     */
    @NonNull
    public final ImageView call;
    @NonNull
    public final TextView description;
    @NonNull
    public final Button finalOffer;
    @NonNull
    public final TextView food;
    @NonNull
    public final TextView groceryaddress;
    /**
     * Guidelines draw nothing and only serve as constraint anchors in the layout; they get fields
     * because they carry ids.
     */
    @NonNull
    public final Guideline guideline40;
    @NonNull
    public final Guideline guideline41;
    @NonNull
    public final Guideline guideline42;
    @NonNull
    public final Guideline guideline44;
    @NonNull
    public final Guideline guideline45;
    @NonNull
    public final Guideline guideline46;
    @NonNull
    public final Guideline guideline47;
    @NonNull
    public final Guideline guideline48;
    @NonNull
    public final Guideline guideline65;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final ConstraintLayout myofferConstraint;
    @NonNull
    public final TextView offerCode;
    @NonNull
    public final TextView open;
    @NonNull
    public final ImageView restImg;
    @NonNull
    public final TextView restName;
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
    public final TextView textView21;
    @NonNull
    public final TextView textView23;
    @NonNull
    public final TextView textView25;
    @NonNull
    public final TextView textView26;
    @NonNull
    public final TextView textView30;
    @NonNull
    public final TextView textView31;
    @NonNull
    public final TextView textView32;
    @NonNull
    public final TextView textview4;
    @NonNull
    public final Button unFinalOffer;
    @NonNull
    public final View view1;
    @NonNull
    public final View view2;
    @NonNull
    public final View view3;
    @NonNull
    public final View view4;

    /**
     * The views arrive in the same order as the fields, sorted by id name, so a subclass must pass
     * them positionally in exactly that order. Swapping two arguments of the same type, such as
     * textView21 and textView23, would still compile but bind the wrong view.
     */
    protected NewOfferdetailcardBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView call, TextView description, Button finalOffer, TextView food,
            TextView groceryaddress, Guideline guideline40, Guideline guideline41,
            Guideline guideline42, Guideline guideline44, Guideline guideline45,
            Guideline guideline46, Guideline guideline47, Guideline guideline48,
            Guideline guideline65, LinearLayout linearLayout, ConstraintLayout myofferConstraint,
            TextView offerCode, TextView open, ImageView restImg, TextView restName,
            Button scanQr, ImageView shareoffer, ImageView showDirection, ImageView showMarked,
            ImageView showUnmarked, TextView textView21, TextView textView23, TextView textView25,
            TextView textView26, TextView textView30, TextView textView31, TextView textView32,
            TextView textview4, Button unFinalOffer, View view1, View view2, View view3,
            View view4) {
        // The base class is set up before any view field is assigned. _localFieldCount is the
        // number of observable values the subclass tracks, and the base uses it to size its
        // listener slots.
        super(_bindingComponent, _root, _localFieldCount);
        this.call = call;
        this.description = description;
        this.finalOffer = finalOffer;
        this.food = food;
        this.groceryaddress = groceryaddress;
        this.guideline40 = guideline40;
        this.guideline41 = guideline41;
        this.guideline42 = guideline42;
        this.guideline44 = guideline44;
        this.guideline45 = guideline45;
        this.guideline46 = guideline46;
        this.guideline47 = guideline47;
        this.guideline48 = guideline48;
        this.guideline65 = guideline65;
        this.linearLayout = linearLayout;
        this.myofferConstraint = myofferConstraint;
        this.offerCode = offerCode;
        this.open = open;
        this.restImg = restImg;
        this.restName = restName;
        this.scanQr = scanQr;
        this.shareoffer = shareoffer;
        this.showDirection = showDirection;
        this.showMarked = showMarked;
        this.showUnmarked = showUnmarked;
        this.textView21 = textView21;
        this.textView23 = textView23;
        this.textView25 = textView25;
        this.textView26 = textView26;
        this.textView30 = textView30;
        this.textView31 = textView31;
        this.textView32 = textView32;
        this.textview4 = textview4;
        this.unFinalOffer = unFinalOffer;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
        this.view4 = view4;
    }

    /**
     * The subclass implements this because it knows which views read offerDetail. Null is
     * accepted, as the annotation allows.
     */
    public abstract void setOfferDetail(@Nullable OfferEntry offerDetail);

    @Nullable
    public OfferEntry getOfferDetail() {
        // Returns the stored reference as it is, without copying it.
        return mOfferDetail;
    }

    @NonNull
    public static NewOfferdetailcardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the component set through DataBindingUtil.setDefaultComponent, or null if none was
        // set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static NewOfferdetailcardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates new_offerdetailcard into root. The result is added to root only when attachToRoot
        // is true.
        return ViewDataBinding.<NewOfferdetailcardBinding>inflateInternal(inflater, R.layout.new_offerdetailcard, root, attachToRoot, component);
    }

    @NonNull
    public static NewOfferdetailcardBinding inflate(@NonNull LayoutInflater inflater) {
        // Same default component as the three-argument inflate, but with no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static NewOfferdetailcardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent and attachToRoot false, the card is built detached, and the layout_
        // attributes of its root element are not resolved against any parent.
        return ViewDataBinding.<NewOfferdetailcardBinding>inflateInternal(inflater, R.layout.new_offerdetailcard, null, false, component);
    }

    public static NewOfferdetailcardBinding bind(@NonNull View view) {
        // Use this form when the view came from inflating new_offerdetailcard elsewhere, for
        // example by a plain LayoutInflater call.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NewOfferdetailcardBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from new_offerdetailcard instead of inflating a new one.
        return (NewOfferdetailcardBinding)bind(component, view, R.layout.new_offerdetailcard);
    }
}
