/*
 * Checks kiosk start-up under Robolectric. Pausing CompanionActivity makes it start
 * CompanionForegroundService, whose watchdog relaunches the activity after 15 seconds of
 * main-looper time. When the app is device owner, the activity instead enters lock task with its
 * own package allowed, and the watchdog starts nothing.
 */
package app.kiosk

import android.app.ActivityManager
import android.app.Application
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.rafiki.companion.admin.RafikiDeviceAdminReceiver
import com.rafiki.companion.service.CompanionForegroundService
import com.rafiki.companion.ui.CompanionActivity
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KioskTest {
    /** Drives the activity's Compose content by a test clock, so looper time runs without frames. */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    /** Starts the activity, pauses it, starts the service it asked for and runs [seconds] of virtual time. */
    private fun pauseAndWatch(seconds: Long) {
        // setup takes the activity through create, start and resume before the pause.
        Robolectric.buildActivity(CompanionActivity::class.java).setup().pause()
        // The activity must have asked for the service, or this assertion fails.
        val serviceIntent = shadowOf(app).nextStartedService
        assertEquals(CompanionForegroundService::class.java.name, serviceIntent.component!!.className)
        // The activity's own intent is reused, so the service starts with what the activity sent,
        // and startCommand gives flags 0 and start id 1.
        Robolectric.buildService(CompanionForegroundService::class.java, serviceIntent).create().startCommand(0, 1)
        // Advances the paused main looper by virtual time, so delayed work due within that span
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    @Test
    fun deviceOwnerStartEntersFullLockTaskAndTheWatchdogLeavesItAlone() {
        val admin = ComponentName(app, RafikiDeviceAdminReceiver::class.java)
        val dpm = app.getSystemService(DevicePolicyManager::class.java)!!
        // Device owner is set before the activity starts, so start-up can set the lock task
        // packages and lock.
        shadowOf(dpm).setDeviceOwner(admin)
        pauseAndWatch(15)
        val am = app.getSystemService(ActivityManager::class.java)!!
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.lockTaskModeState)
        assertArrayEquals(arrayOf(app.packageName), dpm.getLockTaskPackages(admin))
        // Even after 15 seconds no relaunch was requested.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun watchdogRelaunchesThePausedActivityAfter15Seconds() {
        pauseAndWatch(14)
        // At 14 seconds nothing has started. One more second reaches 15, and the relaunch intent
        // appears.
        assertNull(shadowOf(app).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(CompanionActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
