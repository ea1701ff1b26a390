/*
 * Holds typed references to the views of the otplogin layout, three of which are
 * com.libizo.CustomEditText inputs. It also provides static factories that create a binding for
 * that layout. The constructor only stores the views handed to it by the subclass. The inflate
 * overloads go through ViewDataBinding.inflateInternal with R.layout.otplogin, and bind wraps a
 * view that is already inflated. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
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

/**
 * Each final field is filled once from the array slot that the subclass picks, so layout changes
 * to these views must be mirrored in the subclass's casts.
 */
public abstract class OtploginBinding extends ViewDataBinding {
  @NonNull
  public final CustomEditText customEditText;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final Button login;

  @NonNull
  public final ConstraintLayout loginLinear;

  @NonNull
  public final TextView loginOtp;

  @NonNull
  public final Button loginPassword;

  @NonNull
  public final CustomEditText otp;

  @NonNull
  public final Button registerFoodiee;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView timerText;

  @NonNull
  public final CustomEditText username;

  @NonNull
  public final TextView version;

  protected OtploginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomEditText customEditText, ImageView imageView8, Button login,
      ConstraintLayout loginLinear, TextView loginOtp, Button loginPassword, CustomEditText otp,
      Button registerFoodiee, TextView termsText, TextView textView18, TextView textView5,
      TextView timerText, CustomEditText username, TextView version) {
    // The local field count comes from the subclass, which passes 0 because it observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.customEditText = customEditText;
    this.imageView8 = imageView8;
    this.login = login;
    this.loginLinear = loginLinear;
    this.loginOtp = loginOtp;
    this.loginPassword = loginPassword;
    this.otp = otp;
    this.registerFoodiee = registerFoodiee;
    this.termsText = termsText;
    this.textView18 = textView18;
    this.textView5 = textView5;
    this.timerText = timerText;
    this.username = username;
    this.version = version;
  }

  @NonNull
  public static OtploginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // the layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OtploginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OtploginBinding>inflateInternal(inflater, R.layout.otplogin, root, attachToRoot, component);
  }

  @NonNull
  public static OtploginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, this takes the same path as a null root with attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OtploginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OtploginBinding>inflateInternal(inflater, R.layout.otplogin, null, false, component);
  }

  public static OtploginBinding bind(@NonNull View view) {
    // The view is expected to be the root of an inflated otplogin layout, because the layout id
    // passed below selects the binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OtploginBinding bind(@NonNull View view, @Nullable Object component) {
    // The library returns a general ViewDataBinding, so the result is cast to this type.
    return (OtploginBinding)bind(component, view, R.layout.otplogin);
  }
}
