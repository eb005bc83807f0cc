/*
 * Device-policy calls for lock task mode, made as the app's device-admin component.
 */
package app.kiosk

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import com.rafiki.companion.admin.RafikiDeviceAdminReceiver

class PolicyHelper(private val context: Context) {
    private val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager

    fun isDeviceOwner(): Boolean = dpm.isDeviceOwnerApp(context.packageName)

    /**
     * Only a device owner or an affiliated profile owner may call this.
     */
    fun enableLockTaskFeatures() {
        // Enables the status-bar system info and the power-button global actions menu; lock task
        // features not listed stay off.
        dpm.setLockTaskFeatures(
            ComponentName(context, RafikiDeviceAdminReceiver::class.java),
            DevicePolicyManager.LOCK_TASK_FEATURE_SYSTEM_INFO or DevicePolicyManager.LOCK_TASK_FEATURE_GLOBAL_ACTIONS,
        )
    }

    companion object {
        val lockTaskPackages = arrayOf("com.rafiki.companion")
    }
}
