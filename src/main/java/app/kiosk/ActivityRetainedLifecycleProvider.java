/*
 * Supplies the activity-retained lifecycle to the dependency graph by delegating each get() call
 * to the Hilt lifecycle module's static provider method.
 */
package app.kiosk;

import dagger.internal.Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;

public final class ActivityRetainedLifecycleProvider implements Factory {
    @Override
    public final Object get() {
        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
    }
}
