package androidx.databinding;

/**
 * Holder of binding adapter instances. The app's layouts use only static adapters, so it has no
 * members.
 */
public interface DataBindingComponent {
}
