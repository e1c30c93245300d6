package androidx.databinding;

/**
 * Stand-in for DataBindingComponent of the data-binding runtime (not served). The app has no
 * binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
