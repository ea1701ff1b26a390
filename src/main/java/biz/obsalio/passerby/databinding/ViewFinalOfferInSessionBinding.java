/*
 * Gives typed access to the views of the view_final_offer_in_session layout and holds two bindable
 * variables, an OfferDetails and a Restaurant. Instances come only from the static inflate and
 * bind methods. These go through ViewDataBinding with the view_final_offer_in_session layout id
 * and pass DataBindingUtil.getDefaultComponent() when no component is given. A subclass
 * constructor supplies the views in the protected constructor's parameter order and implements
 * both setters. getOfferDetail and getRestDetail return the protected fields as they currently
 * stand.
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
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferDetails;
import biz.obsalio.passerby.restaurant.modelrestaurant.Restaurant;

public abstract class ViewFinalOfferInSessionBinding extends ViewDataBinding {

    /**
     * Null until assigned. The subclass reads it when binding, and the getter returns it directly.
     */
    @Bindable
    protected OfferDetails mOfferDetail;
    /**
     * Independent of mOfferDetail; either variable may be null while the other is set.
     */
    @Bindable
    protected Restaurant mRestDetail;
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
    /**
     * Layout guide only; it is stored like the other guidelines but carries no data.
     */
    @NonNull
    public final Guideline guideline67;
    /**
     * Root view of the layout.
     */
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final ConstraintLayout myofferConstraint;
    @NonNull
    public final TextView offerCode;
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
     * Views must arrive in exactly this order, each already cast, or they land in the wrong
     * fields. _localFieldCount tells ViewDataBinding how many observable fields it tracks.
     */
    protected ViewFinalOfferInSessionBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView call, TextView description, Button finalOffer,
            TextView food, TextView groceryaddress, Guideline guideline40, Guideline guideline41,
            Guideline guideline42, Guideline guideline44, Guideline guideline45,
            Guideline guideline46, Guideline guideline47, Guideline guideline48,
            Guideline guideline67, LinearLayout linearLayout, ConstraintLayout myofferConstraint,
            TextView offerCode, ImageView restImg, TextView restName, Button scanQr,
            ImageView shareoffer, ImageView showDirection, TextView textView21, TextView textView23,
            TextView textView25, TextView textView26, TextView textView30, TextView textView31,
            TextView textview4, Button unFinalOffer, View view1, View view2, View view3,
            View view4) {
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
        this.guideline67 = guideline67;
        this.linearLayout = linearLayout;
        this.myofferConstraint = myofferConstraint;
        this.offerCode = offerCode;
        this.restImg = restImg;
        this.restName = restName;
        this.scanQr = scanQr;
        this.shareoffer = shareoffer;
        this.showDirection = showDirection;
        this.textView21 = textView21;
        this.textView23 = textView23;
        this.textView25 = textView25;
        this.textView26 = textView26;
        this.textView30 = textView30;
        this.textView31 = textView31;
        this.textview4 = textview4;
        this.unFinalOffer = unFinalOffer;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
        this.view4 = view4;
    }

    /**
     * Abstract; the subclass decides how a new OfferDetails reaches mOfferDetail and the views.
     */
    public abstract void setOfferDetail(@Nullable OfferDetails offerDetail);

    @Nullable
    public OfferDetails getOfferDetail() {
        return mOfferDetail;
    }

    /**
     * Abstract; the subclass decides how a new Restaurant reaches mRestDetail and the views.
     */
    public abstract void setRestDetail(@Nullable Restaurant restDetail);

    @Nullable
    public Restaurant getRestDetail() {
        return mRestDetail;
    }

    /**
     * With attachToRoot true the inflated view is added to root; with false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static ViewFinalOfferInSessionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewFinalOfferInSessionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.view_final_offer_in_session and returns the binding
        // built for its root view.
        return ViewDataBinding.<ViewFinalOfferInSessionBinding>inflateInternal(inflater, R.layout.view_final_offer_in_session, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the view is neither attached nor given container layout
     * parameters.
     */
    @NonNull
    public static ViewFinalOfferInSessionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewFinalOfferInSessionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ViewFinalOfferInSessionBinding>inflateInternal(inflater, R.layout.view_final_offer_in_session, null, false, component);
    }

    /**
     * Wraps a view already inflated from view_final_offer_in_session instead of inflating a new
     * one.
     */
    public static ViewFinalOfferInSessionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewFinalOfferInSessionBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast relies on the base bind choosing the binding class by the
        // view_final_offer_in_session layout id.
        return (ViewFinalOfferInSessionBinding)bind(component, view, R.layout.view_final_offer_in_session);
    }
}
