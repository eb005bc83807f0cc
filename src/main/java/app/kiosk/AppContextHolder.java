package app.kiosk;

import android.content.Context;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class AppContextHolder {
    public final CoroutineScope scope;
    public final Context context;
    public KioskManager connection;
    public UnlockViewModel session;

    public AppContextHolder(Context context) {
        this.context = context;
        // A new job per holder keeps this scope's coroutines apart from other holders.
        Job job = JobFactory.newJob();
        // The value read here is not used.
        CoroutineDispatcher dispatcher = DispatcherDefaults.dispatcher;
        this.scope = ResultUtils.newScope(MathUtils.combine(job, DispatcherSource.dispatcher));
    }

}
