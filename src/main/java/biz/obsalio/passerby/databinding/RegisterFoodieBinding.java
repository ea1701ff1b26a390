/*
 * Holds typed references to the views of the register_foodie layout and offers the static entry
 * points that produce a binding for it. The inflate overloads build a new view tree from
 * R.layout.register_foodie, while the bind overloads attach to a tree that already exists. Every
 * overload without a component argument fetches DataBindingUtil.getDefaultComponent() and forwards
 * to its sibling that takes one. The constructor does no lookup of its own; it receives each view
 * already resolved from a subclass and stores it in a final field, so callers reach the text
 * fields, input layouts, toolbar, button and progress bar directly.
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

import biz.obsalio.passerby.R;

import com.google.android.material.textfield.TextInputLayout;

public abstract class RegisterFoodieBinding extends ViewDataBinding {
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

  protected RegisterFoodieBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText code, EditText confirmPassword, EditText email, EditText firstName,
      EditText lastName, EditText password, Button register, LinearLayout registerLinear,
      TextInputLayout tilcpass, TextInputLayout tilemail, TextInputLayout tilfname,
      TextInputLayout tillname, TextInputLayout tilpass, TextInputLayout tiluser, Toolbar toolbar,
      TextView toolbarText, EditText username, ProgressBar usernameprogressBar) {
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
   * With a non-null root and attachToRoot false, root only supplies layout parameters and the
   * caller must add the returned binding's root view itself; with true, the inflated tree is added
   * to root at once.
   */
  @NonNull
  public static RegisterFoodieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RegisterFoodieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through the given inflater and returns the binding the
    // library creates for that layout id; the explicit type argument gives the return its type.
    return ViewDataBinding.<RegisterFoodieBinding>inflateInternal(inflater, R.layout.register_foodie, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent container, so the root view gets no layout parameters from a parent
   * until the caller attaches it somewhere.
   */
  @NonNull
  public static RegisterFoodieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RegisterFoodieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false means the tree is inflated standalone and nothing is
    // attached.
    return ViewDataBinding.<RegisterFoodieBinding>inflateInternal(inflater, R.layout.register_foodie, null, false, component);
  }

  /**
   * For a view tree that is already inflated, such as a root handed over by a fragment or adapter;
   * the view is expected to come from register_foodie.
   */
  public static RegisterFoodieBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static RegisterFoodieBinding bind(@NonNull View view, @Nullable Object component) {
    // The protected static bind of ViewDataBinding resolves the binding for
    // R.layout.register_foodie over this view; the cast narrows the returned ViewDataBinding to
    // this type.
    return (RegisterFoodieBinding)bind(component, view, R.layout.register_foodie);
  }
}
