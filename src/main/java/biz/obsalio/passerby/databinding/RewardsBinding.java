/*
 * Declares the typed view handles for R.layout.rewards and the static ways to inflate that layout
 * or attach a binding to a view of it. The overloads without a component use DataBindingUtil's
 * default component. The others pass the layout id to inflateInternal or to the base bind. The
 * constructor stores the three views once, in the order a subclass passes them.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import biz.obsalio.passerby.R;

/**
 * Holds the views of R.layout.rewards: the credits text, the credit list and the empty-list text.
 * It has no variables.
 */
public abstract class RewardsBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView creditSpent;
    @NonNull
    public final TextView noRewardList;
    @NonNull
    public final TextView rewardText;

    /**
     * A subclass must pass creditSpent, noRewardList and rewardText in this order;
     * _localFieldCount is the number of observed fields the base class tracks.
     */
    protected RewardsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView creditSpent, TextView noRewardList, TextView rewardText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.creditSpent = creditSpent;
        this.noRewardList = noRewardList;
        this.rewardText = rewardText;
    }

    @NonNull
    public static RewardsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Adds the new view to root only if attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RewardsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<RewardsBinding>inflateInternal(inflater, R.layout.rewards, root, attachToRoot, component);
    }

    @NonNull
    public static RewardsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RewardsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and attachToRoot false, so the caller must add the returned root view itself.
        return ViewDataBinding.<RewardsBinding>inflateInternal(inflater, R.layout.rewards, null, false, component);
    }

    public static RewardsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RewardsBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view having been inflated from R.layout.rewards.
        return (RewardsBinding)bind(component, view, R.layout.rewards);
    }
}
