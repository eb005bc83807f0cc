/*
 * Runs WebSocketManager against the local CompanionServer's WebSocket, with a device provisioned
 * in setUp. The manager's scope runs on a StandardTestDispatcher, so its timed work, the reconnect
 * delay and the ping, runs only when the test advances virtual time. Socket traffic arrives on
 * OkHttp's own threads and is awaited by polling real time. Every event the manager emits is
 * gathered into got.
 */
package app.kiosk

import androidx.test.core.app.ApplicationProvider
import app.kiosk.stubs.CompanionServer
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import okhttp3.OkHttpClient
import okhttp3.WebSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WebSocketManagerTest {
    private val server = CompanionServer().addParent("255712345678", "simba")
    private val clock = StandardTestDispatcher()
    /**
     * Copy-on-write, because events are added from other threads while the test thread reads the
     * list.
     */
    private val got = CopyOnWriteArrayList<ServerMessage>()
    private lateinit var store: ProvisioningManager
    private lateinit var manager: WebSocketManager
    /**
     * Unconfined runs collection in whichever thread emits, so events land in got without waiting
     * for a dispatcher.
     */
    private val collector = CoroutineScope(Dispatchers.Unconfined)

    @Before
    fun setUp() {
        server.start(0)
        val issued = runBlocking {
            ApiClient().provisionKiosk(server.url(), "simba",
                KioskProvisionRequest("Sarah", "255712345678", "1234", DeviceInfo("15", "tablet"), "Rafiki"))
        }.getOrThrow()
        store = ProvisioningManager(ApplicationProvider.getApplicationContext())
        // commit rather than apply, so the credentials are written before connect reads them.
        store.preferences.edit().putString("device_id", issued.deviceName).putString("device_secret", issued.deviceToken).commit()
        manager = WebSocketManager(store, { server.url() }, OkHttpClient(), CoroutineScope(clock))
        collector.launch { manager.events.toList(got) }
    }

    @After
    fun tearDown() {
        // Order matters: stop collecting, close the socket, wait until the server sees it closed,
        // then stop the server.
        collector.cancel()
        manager.disconnect()
        await { server.socket.openSockets() == 0 }
        server.shutdown()
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    private fun authenticated() = await { manager.connectionState.value == ConnectionState.AUTHENTICATED }

    @Test
    fun provisionedDeviceAuthenticatesAndGetsItsConfig() {
        manager.connect()
        authenticated()
        await { got.isNotEmpty() }
        assertEquals("Rafiki", (got[0] as AuthSuccessMessage).config!!["companion_name"])
    }

    @Test
    fun wrongSecretGetsAuthFailure() {
        store.preferences.edit().putString("device_secret", "wrong").commit()
        manager.connect()
        await { got.isNotEmpty() }
        assertEquals("INVALID_CREDENTIALS", (got[0] as AuthFailureMessage).code)
        // A failed authentication leaves the socket connected but not authenticated.
        assertEquals(ConnectionState.CONNECTED, manager.connectionState.value)
    }

    @Test
    fun serverCloseLeadsToReconnectAfterTheDelay() {
        manager.connect()
        authenticated()
        server.socket.closeAll(1001, "restart")
        await { manager.connectionState.value == ConnectionState.RECONNECTING }
        // advanceTimeBy runs only tasks due strictly before the new time, so 5_001 ms is needed
        // for one scheduled at 5 s; 30_001 below works the same way.
        clock.scheduler.advanceTimeBy(5_001)
        authenticated()
        // The server received one DEVICE_AUTH per connection: the first connection and the
        // reconnect.
        assertEquals(listOf("DEVICE_AUTH", "DEVICE_AUTH"), server.socket.received)
    }

    @Test
    fun pingGoesOutAfter30Seconds() {
        manager.connect()
        authenticated()
        clock.scheduler.advanceTimeBy(30_001)
        // The PONG from the server proves the PING went out.
        await { got.any { it is PongMessage } }
        assertEquals(listOf("DEVICE_AUTH", "PING"), server.socket.received)
    }

    @Test
    fun malformedJsonIsLoggedAndDropped() {
        // Every method of this proxy does nothing and returns null; onMessage only needs some
        // WebSocket to be passed.
        val socket = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebSocket::class.java)) { _, _, _ -> null } as WebSocket
        WebSocketEventListener(manager).onMessage(socket, "{oops")
        assertTrue(got.isEmpty())
        assertTrue(ShadowLog.getLogsForTag("WebSocketManager").any { it.msg == "Failed to parse message: {oops" })
    }
}
