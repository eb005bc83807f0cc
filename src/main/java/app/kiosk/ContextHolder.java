/*
 * Holds a host state and an entry state set once at construction, and returns them through
 * StateProvider's getters, with the host typed as BaseState.
 */
package app.kiosk;

public final class ContextHolder extends StateProvider {
    public final HostState hostState;
    public final EntryState entryState;

    @Override
    public final EntryState getEntryState() {
        return this.entryState;
    }

    @Override
    public final BaseState getHostState() {
        return this.hostState;
    }

    public ContextHolder(HostState hostState, EntryState entryState) {
        this.hostState = hostState;
        this.entryState = entryState;
    }
}
