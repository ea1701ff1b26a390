/*
 * Gives R.layout.first_time_login the standard static entry points of a binding. Every inflate and
 * bind overload ends in ViewDataBinding, which obtains the concrete class through the app's
 * mapper. The overloads without a component pass DataBindingUtil.getDefaultComponent(), and the
 * inflate forms without a parent never attach the view.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

/**
 * Binding for R.layout.first_time_login, which has no views with ids and no variables.
 */
public abstract class FirstTimeLoginBinding extends ViewDataBinding {

    /**
     * Called only by the concrete binding, which passes 0 local fields.
     */
    protected FirstTimeLoginBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static FirstTimeLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is used because the app's DataBindingComponent declares no
        // getters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FirstTimeLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FirstTimeLoginBinding>inflateInternal(inflater, R.layout.first_time_login, root, attachToRoot, component);
    }

    @NonNull
    public static FirstTimeLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FirstTimeLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With no parent, the view is returned unattached, and the root's layout params are not
        // resolved against a container.
        return ViewDataBinding.<FirstTimeLoginBinding>inflateInternal(inflater, R.layout.first_time_login, null, false, component);
    }

    public static FirstTimeLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FirstTimeLoginBinding bind(@NonNull View view, @Nullable Object component) {
        // The runtime looks the layout id up through the mapper, and the result is cast to this
        // type.
        return (FirstTimeLoginBinding)bind(component, view, R.layout.first_time_login);
    }
}
