package androidx.databinding;

/**
 * The binding component type the runtime and every binding class name. The data-binding compiler
 * normally generates it; the app has no instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
