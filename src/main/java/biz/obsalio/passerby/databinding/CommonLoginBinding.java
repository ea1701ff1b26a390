/*
 * Declares the typed view references for the common_login layout and the static entry points that
 * create or look up its binding. Each inflate overload either adds the default binding component
 * or fixes the parent to null with attachToRoot false, and all of them end in inflateInternal with
 * R.layout.common_login. The bind pair ends in ViewDataBinding.bind with the same layout.
 * CommonLoginBindingImpl supplies the views by passing its mapped slots to the protected
 * constructor.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

import com.libizo.CustomEditText;

public abstract class CommonLoginBinding extends ViewDataBinding {
  @NonNull
  public final CustomEditText customEditText;

  @NonNull
  public final Button forgotPass;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final Button login;

  /**
   * Top view of the layout: CommonLoginBindingImpl passes mapping slot 0, the root, here.
   */
  @NonNull
  public final ConstraintLayout loginLinear;

  @NonNull
  public final Button loginOtp;

  @NonNull
  public final CustomEditText pass;

  @NonNull
  public final Button registerFoodiee;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final TextView textView66;

  @NonNull
  public final TextView textview;

  @NonNull
  public final CustomEditText username;

  @NonNull
  public final TextView version;

  /**
   * Stores each view once. Every field is final, so these references stay fixed for the binding's
   * life, and _localFieldCount only reaches the parent.
   */
  protected CommonLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomEditText customEditText, Button forgotPass, ImageView imageView9, Button login,
      ConstraintLayout loginLinear, Button loginOtp, CustomEditText pass, Button registerFoodiee,
      TextView termsText, TextView textView66, TextView textview, CustomEditText username,
      TextView version) {
    super(_bindingComponent, _root, _localFieldCount);
    this.customEditText = customEditText;
    this.forgotPass = forgotPass;
    this.imageView9 = imageView9;
    this.login = login;
    this.loginLinear = loginLinear;
    this.loginOtp = loginOtp;
    this.pass = pass;
    this.registerFoodiee = registerFoodiee;
    this.termsText = termsText;
    this.textView66 = textView66;
    this.textview = textview;
    this.username = username;
    this.version = version;
  }

  @NonNull
  public static CommonLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component from DataBindingUtil.getDefaultComponent, which is null when none was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.common_login, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static CommonLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CommonLoginBinding>inflateInternal(inflater, R.layout.common_login, root, attachToRoot, component);
  }

  @NonNull
  public static CommonLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: the overload below passes a null parent and attachToRoot false, so the
    // caller must add the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.common_login, null, false, component)
   */
  @NonNull
  @Deprecated
  public static CommonLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CommonLoginBinding>inflateInternal(inflater, R.layout.common_login, null, false, component);
  }

  public static CommonLoginBinding bind(@NonNull View view) {
    // For a view already inflated from common_login. The overload below casts whatever binding
    // ViewDataBinding.bind returns for that layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static CommonLoginBinding bind(@NonNull View view, @Nullable Object component) {
    return (CommonLoginBinding)bind(component, view, R.layout.common_login);
  }
}
