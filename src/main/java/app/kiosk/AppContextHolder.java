/*
 * Holds the application context, a coroutine scope built from a new job and
 * DispatcherSource.dispatcher, and assignable kiosk manager and session references.
 */
package app.kiosk;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class AppContextHolder {
    public final CoroutineScope scope;
    public final Context context;
    public KioskManager kioskManager;
    public UnlockViewModel session;

    public AppContextHolder(Context context) {
        this.context = context;
        Job job = JobFactory.newJob();
        this.scope = ResultUtils.newScope(MathUtils.combine(job, DispatcherSource.dispatcher));
    }

}
