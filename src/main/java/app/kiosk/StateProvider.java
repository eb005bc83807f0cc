/*
 * Subclasses supply the entry state and the host state.
 */
package app.kiosk;

public abstract class StateProvider {
    public abstract EntryState getEntryState();

    public abstract BaseState getHostState();
}
