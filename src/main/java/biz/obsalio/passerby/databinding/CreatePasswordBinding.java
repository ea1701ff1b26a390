/*
 * Declares typed view references for the create_password layout and the static entry points that
 * inflate it or bind an existing view. Overloads without a component fill in DataBindingUtil's
 * default, and the one without a parent inflates detached. All inflate paths reach inflateInternal
 * with R.layout.create_password, and both bind paths reach ViewDataBinding.bind with that layout.
 * The root view gets no field here; CreatePasswordBindingImpl keeps it privately and passes the
 * twelve other views through the protected constructor.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

import com.libizo.CustomEditText;

public abstract class CreatePasswordBinding extends ViewDataBinding {
  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView confPassText;

  @NonNull
  public final CustomEditText confUserPassword;

  @NonNull
  public final Button donePassword;

  @NonNull
  public final ImageView imageView22;

  @NonNull
  public final TextView otpProblemText;

  @NonNull
  public final TextView passText;

  @NonNull
  public final CustomEditText phone;

  @NonNull
  public final TextView textView71;

  @NonNull
  public final TextView textView74;

  @NonNull
  public final TextView textView78;

  /**
   * Filled from R.id.user_password: the slot number, not the id's spelling, connects the two.
   */
  @NonNull
  public final CustomEditText userPassword;

  /**
   * Each argument is stored once in a final field. Parameter order must match the casts in
   * CreatePasswordBindingImpl, which pass views by slot position.
   */
  protected CreatePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView appVersion, TextView confPassText, CustomEditText confUserPassword,
      Button donePassword, ImageView imageView22, TextView otpProblemText, TextView passText,
      CustomEditText phone, TextView textView71, TextView textView74, TextView textView78,
      CustomEditText userPassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appVersion = appVersion;
    this.confPassText = confPassText;
    this.confUserPassword = confUserPassword;
    this.donePassword = donePassword;
    this.imageView22 = imageView22;
    this.otpProblemText = otpProblemText;
    this.passText = passText;
    this.phone = phone;
    this.textView71 = textView71;
    this.textView74 = textView74;
    this.textView78 = textView78;
    this.userPassword = userPassword;
  }

  @NonNull
  public static CreatePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null when none was set, and it is handed on unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.create_password, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static CreatePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CreatePasswordBinding>inflateInternal(inflater, R.layout.create_password, root, attachToRoot, component);
  }

  @NonNull
  public static CreatePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and attachToRoot false, so the caller adds the returned root to
    // a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.create_password, null, false, component)
   */
  @NonNull
  @Deprecated
  public static CreatePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CreatePasswordBinding>inflateInternal(inflater, R.layout.create_password, null, false, component);
  }

  public static CreatePasswordBinding bind(@NonNull View view) {
    // Binds an already inflated create_password view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static CreatePasswordBinding bind(@NonNull View view, @Nullable Object component) {
    return (CreatePasswordBinding)bind(component, view, R.layout.create_password);
  }
}
