/*
 * Puts the given activity into Android lock-task mode and records the outcome in two volatile
 * flags that other threads can read. When the app is device owner, it first sets the allowed
 * lock-task packages for its admin component and enables lock-task features through PolicyHelper.
 * It then starts lock task only if the system reports none active. lockTaskActive is set when the
 * sequence finishes without an exception, and kioskActive additionally requires device ownership.
 */
package app.kiosk

import android.app.Activity
import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.util.Log
import com.rafiki.companion.admin.RafikiDeviceAdminReceiver

/**
 * Manages kiosk lock-task mode for the kiosk activity.
 *
 * When the app is device owner, whitelists the lock-task packages and enables
 * the lock-task features; then starts lock-task mode unless it is already active.
 */
class KioskManager(
    private val context: Context,
) {

    private val policyHelper = PolicyHelper(context)

    private val adminComponent =
        ComponentName(context, RafikiDeviceAdminReceiver::class.java)

    @Volatile
    var kioskActive = false
        private set

    @Volatile
    var lockTaskActive = false
        private set

    fun enableLockTask(activity: Activity) {
        try {
            if (policyHelper.isDeviceOwner()) {
                val dpm =
                    context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                dpm.setLockTaskPackages(adminComponent, PolicyHelper.lockTaskPackages)
                policyHelper.enableLockTaskFeatures()
            }

            val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Any state other than NONE counts as active, so calling this again does not start
            // lock task a second time.
            val isInLockTask = am.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE

            if (!isInLockTask) {
                activity.startLockTask()
            }

            lockTaskActive = true

            // kioskActive is true only when device ownership is confirmed, so lockTaskActive can
            // be true on its own.
            kioskActive = policyHelper.isDeviceOwner()
        } catch (e: SecurityException) {
            Log.e(
                TAG,
                "Failed to enable lock task — device owner provisioning required",
                e,
            )
            lockTaskActive = false
        } catch (e: Exception) {
            Log.e(TAG, "Kiosk mode activation failed", e)
            lockTaskActive = false
        }
    }

    private companion object {
        const val TAG = "KioskManager"
    }
}
