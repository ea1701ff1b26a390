/*
 * Gives the home screen's toolbar, six CardViews and the session TextView to callers as final
 * fields. The inflate overloads build the tree from R.layout.home and bind it, and bind wraps a
 * tree already inflated. Each overload without a component forwards
 * DataBindingUtil.getDefaultComponent(), and HomeBindingImpl passes the views into the protected
 * constructor.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

/**
 * Holds the views of R.layout.home: the toolbar, the session card and the section tiles. It has no
 * variables.
 */
public abstract class HomeBinding extends ViewDataBinding {

    @NonNull
    public final CardView eventsFlow;
    @NonNull
    public final CardView homedelivery;
    @NonNull
    public final CardView mygrocery;
    @NonNull
    public final CardView orderMedicine;
    @NonNull
    public final CardView restfeed;
    @NonNull
    public final CardView sessionInfo;
    @NonNull
    public final Toolbar toolbar2;
    @NonNull
    public final TextView whichSession;

    /**
     * Six CardView arguments in a row mean a reordering compiles silently but swaps the cards
     * between fields. Keep this order equal to HomeBindingImpl's super call.
     */
    protected HomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CardView eventsFlow, CardView homedelivery, CardView mygrocery, CardView orderMedicine,
            CardView restfeed, CardView sessionInfo, Toolbar toolbar2, TextView whichSession) {
        super(_bindingComponent, _root, _localFieldCount);
        this.eventsFlow = eventsFlow;
        this.homedelivery = homedelivery;
        this.mygrocery = mygrocery;
        this.orderMedicine = orderMedicine;
        this.restfeed = restfeed;
        this.sessionInfo = sessionInfo;
        this.toolbar2 = toolbar2;
        this.whichSession = whichSession;
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // root may be null, and the home tree is added to it only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<HomeBinding>inflateInternal(inflater, R.layout.home, root, attachToRoot, component);
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards to the parentless overload with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller places the returned root.
        return ViewDataBinding.<HomeBinding>inflateInternal(inflater, R.layout.home, null, false, component);
    }

    public static HomeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HomeBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view came from R.layout.home, because the layout id chooses which
        // binding type is created.
        return (HomeBinding)bind(component, view, R.layout.home);
    }
}
