/*
 * Declares typed view references for the common_scan layout and the static ways to obtain its
 * binding. Inflate overloads that omit a component fill in DataBindingUtil's default. The overload
 * without a parent inflates detached with a null root and attachToRoot false. Every inflate path
 * ends in inflateInternal with R.layout.common_scan, and the bind pair ends in
 * ViewDataBinding.bind with the same layout. CommonScanBindingImpl fills the final fields through
 * the protected constructor from its mapped slots.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;

import com.google.android.material.textfield.TextInputLayout;

public abstract class CommonScanBinding extends ViewDataBinding {
  /**
   * The layout's root view: CommonScanBindingImpl passes mapping slot 0 here and clears its tag.
   */
  @NonNull
  public final LinearLayout block;

  @NonNull
  public final Button getinqueue;

  @NonNull
  public final EditText pax;

  @NonNull
  public final LinearLayout qrView;

  @NonNull
  public final SurfaceView qrsurfaceView;

  @NonNull
  public final TextView restNameIndication;

  @NonNull
  public final TextView scanqr;

  @NonNull
  public final TextInputLayout tilpax;

  /**
   * Assigns each view exactly once. The parameter order must match the casts in
   * CommonScanBindingImpl, since both use the same positions.
   */
  protected CommonScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout block, Button getinqueue, EditText pax, LinearLayout qrView,
      SurfaceView qrsurfaceView, TextView restNameIndication, TextView scanqr,
      TextInputLayout tilpax) {
    super(_bindingComponent, _root, _localFieldCount);
    this.block = block;
    this.getinqueue = getinqueue;
    this.pax = pax;
    this.qrView = qrView;
    this.qrsurfaceView = qrsurfaceView;
    this.restNameIndication = restNameIndication;
    this.scanqr = scanqr;
    this.tilpax = tilpax;
  }

  @NonNull
  public static CommonScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns null when no default was set, and that null is passed on
    // unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.common_scan, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static CommonScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CommonScanBinding>inflateInternal(inflater, R.layout.common_scan, root, attachToRoot, component);
  }

  @NonNull
  public static CommonScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: the caller must attach the returned root to a parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.common_scan, null, false, component)
   */
  @NonNull
  @Deprecated
  public static CommonScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CommonScanBinding>inflateInternal(inflater, R.layout.common_scan, null, false, component);
  }

  public static CommonScanBinding bind(@NonNull View view) {
    // Looks up or creates the binding for an already inflated common_scan view, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static CommonScanBinding bind(@NonNull View view, @Nullable Object component) {
    return (CommonScanBinding)bind(component, view, R.layout.common_scan);
  }
}
