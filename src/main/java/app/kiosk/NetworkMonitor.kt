/*
 * Turns default-network callbacks into a cold flow of true and false. Each collector registers its
 * own callback and unregisters it when its collection stops.
 */
package app.kiosk

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Network on (true) and off (false), from the ConnectivityManager's default-network callback. */
fun networkAvailability(context: Context): Flow<Boolean> = callbackFlow {
    val manager = context.getSystemService(ConnectivityManager::class.java)!!
    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // trySend doesn't suspend, so the callback can call it directly. Nothing is sent
            // before the first callback, so a collector that starts while offline sees no value at
            // first.
            trySend(true)
        }

        override fun onLost(network: Network) {
            trySend(false)
        }
    }
    manager.registerDefaultNetworkCallback(callback)
    awaitClose { manager.unregisterNetworkCallback(callback) }
}
