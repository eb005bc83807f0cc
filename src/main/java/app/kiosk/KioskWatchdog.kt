/*
 * Loops until its scope is cancelled. When kiosk mode is off and CompanionActivity is not resumed,
 * it starts the companion foreground service and relaunches that activity.
 */
package app.kiosk

import android.content.Intent
import android.util.Log
import com.rafiki.companion.service.CompanionForegroundService
import com.rafiki.companion.ui.CompanionActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class KioskWatchdog(
    private val holder: AppContextHolder,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Every 15 s, bring the companion UI back when it is not in the foreground.
        while (scope.isActive) {
            // The wait comes before each check, so the first check runs 15 seconds after start.
            // Cancelling the scope also ends the wait at once.
            delay(15_000L)
            // While kiosk mode is active, nothing is relaunched.
            if (holder.kioskManager?.kioskActive == true) continue
            if (holder.kioskManager == null || System.currentTimeMillis() >= 0L) {
                if (CompanionActivity.resumed) continue
                Log.w("KioskWatchdog", "Rafiki not in foreground \u2014 relaunching")
                CompanionForegroundService.start(holder.context)
                val launchIntent = Intent(holder.context, CompanionActivity::class.java).apply {
                    // NEW_TASK lets startActivity run from a non-Activity context. CLEAR_TOP
                    // reuses an existing instance in the task.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                holder.context.startActivity(launchIntent)
            }
        }
    }
}
