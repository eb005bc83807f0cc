/*
 * Carries the FragmentRegistry that holds it. requireManager throws IllegalStateException while
 * that link is null instead of returning null.
 */
package app.kiosk;

/** A fragment that a FragmentRegistry holds. */
public class FragmentBase {
    public FragmentRegistry manager;

    public final FragmentRegistry requireManager() {
        if (manager == null) {
            throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        }
        return manager;
    }
}
