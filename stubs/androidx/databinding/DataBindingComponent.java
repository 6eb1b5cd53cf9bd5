// Stand-in for androidx.databinding.DataBindingComponent, which the data binding compiler
// generates for each app. This app has no instance binding adapters, so it declares no getters.
package androidx.databinding;

/**
 * Supplies the instance binding adapters of an app to its bindings.
 */
public interface DataBindingComponent {
}
