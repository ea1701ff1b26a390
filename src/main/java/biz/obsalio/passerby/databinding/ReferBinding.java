/*
 * Holds typed references to the views of R.layout.refer and creates or attaches bindings for that
 * layout. The inflate overloads inflate the layout through ViewDataBinding.inflateInternal,
 * optionally under a parent, while bind wraps a view that is already inflated. Overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent(). The constructor only stores the
 * views a subclass hands in, so each field is final and set once.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Abstract, so callers get instances through inflate or bind rather than constructing one.
 */
public abstract class ReferBinding extends ViewDataBinding {

    /**
     * Every field is final and set once in the constructor; the class declares no variables, so
     * the binding only exposes views.
     */
    @NonNull
    public final EditText code;
    @NonNull
    public final EditText confirmPassword;
    @NonNull
    public final EditText email;
    @NonNull
    public final EditText firstName;
    @NonNull
    public final EditText lastName;
    @NonNull
    public final EditText password;
    @NonNull
    public final Button register;
    @NonNull
    public final LinearLayout registerLinear;
    @NonNull
    public final TextInputLayout tilcpass;
    @NonNull
    public final TextInputLayout tilemail;
    @NonNull
    public final TextInputLayout tilfname;
    @NonNull
    public final TextInputLayout tillname;
    @NonNull
    public final TextInputLayout tilpass;
    @NonNull
    public final TextInputLayout tiluser;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarText;
    @NonNull
    public final EditText username;
    @NonNull
    public final ProgressBar usernameprogressBar;
    /**
     * Arguments are stored by position, so a subclass that swaps two same-typed views, such as
     * password and confirmPassword, compiles but fills the wrong fields; _localFieldCount goes
     * straight to ViewDataBinding.
     */
    protected ReferBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText code
        , EditText confirmPassword
        , EditText email
        , EditText firstName
        , EditText lastName
        , EditText password
        , Button register
        , LinearLayout registerLinear
        , TextInputLayout tilcpass
        , TextInputLayout tilemail
        , TextInputLayout tilfname
        , TextInputLayout tillname
        , TextInputLayout tilpass
        , TextInputLayout tiluser
        , Toolbar toolbar
        , TextView toolbarText
        , EditText username
        , ProgressBar usernameprogressBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.code = code;
        this.confirmPassword = confirmPassword;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.register = register;
        this.registerLinear = registerLinear;
        this.tilcpass = tilcpass;
        this.tilemail = tilemail;
        this.tilfname = tilfname;
        this.tillname = tillname;
        this.tilpass = tilpass;
        this.tiluser = tiluser;
        this.toolbar = toolbar;
        this.toolbarText = toolbarText;
        this.username = username;
        this.usernameprogressBar = usernameprogressBar;
    }

    /**
     * attachToRoot follows LayoutInflater: when true, the inflated view is added to root.
     */
    @NonNull
    public static ReferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ReferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable java.lang.Object component) {
        return androidx.databinding.ViewDataBinding.<ReferBinding>inflateInternal(inflater, biz.obsalio.passerby.R.layout.refer, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the view is not attached anywhere.
     */
    @NonNull
    public static ReferBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ReferBinding inflate(@NonNull LayoutInflater inflater, @Nullable java.lang.Object component) {
        return androidx.databinding.ViewDataBinding.<ReferBinding>inflateInternal(inflater, biz.obsalio.passerby.R.layout.refer, null, false, component);
    }
    /**
     * The view must be the root of an inflated refer layout; the result is cast to ReferBinding.
     */
    public static ReferBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ReferBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding by the refer layout id and casts the result.
        return (ReferBinding)bind(component, view, biz.obsalio.passerby.R.layout.refer);
    }
}
