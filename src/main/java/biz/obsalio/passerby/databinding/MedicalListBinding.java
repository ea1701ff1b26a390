/*
 * Exposes the list screen's five views as final fields: two filter texts, the RecyclerView, its
 * SwipeRefreshLayout and the empty-list text. The inflate overloads create the tree from
 * R.layout.medical_list and bind it, and bind wraps an existing tree. Overloads without a
 * component use DataBindingUtil.getDefaultComponent(), and MedicalListBindingImpl passes the views
 * to the protected constructor.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import biz.obsalio.passerby.R;

/**
 * Holds the views of R.layout.medical_list: the locality filter, the store list with its refresh
 * layout and the empty-list text. It has no variables.
 */
public abstract class MedicalListBinding extends ViewDataBinding {

    @NonNull
    public final TextView emptyList;
    @NonNull
    public final TextView filterTxt;
    @NonNull
    public final TextView getMedicalKm;
    @NonNull
    public final RecyclerView medicals;
    @NonNull
    public final SwipeRefreshLayout refreshMedicalList;

    /**
     * Three TextViews arrive in a row, so mixing up their order compiles but puts them in the
     * wrong fields. This order must match MedicalListBindingImpl's super call.
     */
    protected MedicalListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView emptyList, TextView filterTxt, TextView getMedicalKm, RecyclerView medicals,
            SwipeRefreshLayout refreshMedicalList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyList = emptyList;
        this.filterTxt = filterTxt;
        this.getMedicalKm = getMedicalKm;
        this.medicals = medicals;
        this.refreshMedicalList = refreshMedicalList;
    }

    @NonNull
    public static MedicalListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // root may be null, and the list is attached only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MedicalListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MedicalListBinding>inflateInternal(inflater, R.layout.medical_list, root, attachToRoot, component);
    }

    @NonNull
    public static MedicalListBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component and the parentless overload.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MedicalListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent and false mean the result stays detached and gets no parent layout params.
        return ViewDataBinding.<MedicalListBinding>inflateInternal(inflater, R.layout.medical_list, null, false, component);
    }

    public static MedicalListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MedicalListBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an existing tree. The cast relies on it having been inflated from
        // R.layout.medical_list.
        return (MedicalListBinding)bind(component, view, R.layout.medical_list);
    }
}
