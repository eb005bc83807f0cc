/*
 * Creates a new, active kotlinx Job that has no parent.
 */
package app.kiosk;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public final class JobFactory {
    private JobFactory() {
    }

    public static Job newJob() {
        return JobKt.Job(null);
    }
}
