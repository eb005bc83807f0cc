/*
 * Reads an Activity's OnBackInvokedDispatcher, an API added in Android 13 (API 33).
 */
package app.kiosk

import android.app.Activity
import android.window.OnBackInvokedDispatcher

object BackInvokerApi {
    fun dispatcherFor(activity: Activity): OnBackInvokedDispatcher = activity.onBackInvokedDispatcher
}
