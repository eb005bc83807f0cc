/*
 * Exposes a LifecycleRegistry as its lifecycle, alongside counters of started and resumed
 * activities. The paused and stopped flags start true, matching zero counts.
 */
package app.kiosk;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/** A lifecycle that follows how many activities are started and resumed. */
public final class LifecycleTracker implements LifecycleOwner {
    public final LifecycleRegistry registry = new LifecycleRegistry(this);
    public int startedCount;
    public int resumedCount;
    public boolean paused = true;
    public boolean stopped = true;

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
