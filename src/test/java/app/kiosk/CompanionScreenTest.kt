package app.kiosk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.test.core.app.ApplicationProvider
import app.kiosk.stubs.CompanionServer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.rafiki.companion.emergency.EmergencyContact
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1280dp")
class CompanionScreenTest {
    @get:Rule
    val compose = createComposeRule()

    private val server = CompanionServer().addParent("255712345678", "simba")
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var app: AppComponent
    private lateinit var vm: CompanionViewModel

    private val owner = object : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
        override val viewModelStore = ViewModelStore()
        override val defaultViewModelProviderFactory: ViewModelProvider.Factory
            get() = app.viewModelFactory
    }

    /** The camera app: answers each picture request with a red 64 x 48 preview. */
    private val camera = object : ActivityResultRegistryOwner {
        override val activityResultRegistry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(code: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                val picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                dispatchResult(code, Activity.RESULT_OK, Intent().putExtra("data", picture))
            }
        }
    }

    @Before
    fun setUp() {
        AppConstants.BASE_URL = server.start(0).url()
        app = AppComponent.get(context)
        val issued = runBlocking {
            app.apiClient.provisionKiosk(AppConstants.BASE_URL, "simba",
                KioskProvisionRequest("Sarah", "255712345678", "1234", DeviceInfo("15", "tablet"), "Rafiki"))
        }.getOrThrow()
        app.provisioningManager.save(issued.userId, issued.deviceName, issued.deviceToken, issued.installationToken, "Sarah", "30", "1.0")
        compose.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides owner, LocalActivityResultRegistryOwner provides camera) {
                ChatScreen()
            }
        }
        vm = ViewModelProvider(owner)[CompanionViewModel::class.java]
        await { vm.state.value == AssistantState.READY }
    }

    @After
    fun tearDown() {
        owner.viewModelStore.clear()
        ShadowAudioRecord.clearSource()
        ShadowAudioTrack.resetTest()
        await { server.socket.openSockets() == 0 }
        server.shutdown()
    }

    private fun await(condition: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); condition() }

    private fun awaitText(text: String) = await { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun typedMessageGetsTheRepliesBubbleAndReadyAgain() {
        vm.sendText("   ")
        assertEquals(0, vm.messages.value.size)
        compose.onNodeWithText("Chat").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("hello")
        compose.onNodeWithContentDescription("Send").performClick()
        awaitText("You said: hello. Tell me more!")
        compose.onNodeWithText("hello").assertExists()
        await { vm.state.value == AssistantState.READY }
    }

    @Test
    fun talkHeldForASecondListensThenSendsTheMicrophoneAndPlaysTheReplysSpeech() {
        // The microphone: a steady half-scale tone at 16 kHz, read in real time.
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                    Thread.sleep(size / 32L)
                    for (i in 0 until size) data[offset + i] = if (i % 2 == 0) 0 else 0x40
                    return size
                }
            }
        }
        val played = AtomicInteger()
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> played.addAndGet(data.size) }
        vm.startTalking()
        Thread.sleep(1000)
        awaitText("🎙️ Listening... Keep holding and speak!")
        assertEquals(AssistantState.LISTENING, vm.state.value)
        vm.stopTalking()
        await { vm.messages.value.any { !it.fromChild } }
        val reply = vm.messages.value.last().text
        assertTrue(reply, Regex("You said: \\d\\.\\d seconds of speech at 50% loudness\\. Tell me more!").matches(reply))
        await { vm.state.value == AssistantState.READY && played.get() == reply.length * 2880 }
    }

    @Test
    fun serverErrorsShowTheirFriendlyTextAndATapRetries() {
        server.socket.sendError("LLM_ERROR", "model timeout", true)
        awaitText("Hmm, let me try again in a moment.")
        assertEquals(AssistantState.READY, vm.state.value)
        server.socket.sendError("QUOTA", "Daily limit reached", false)
        awaitText("Daily limit reached")
        compose.onNodeWithText("Tap anywhere to retry").assertExists()
        compose.onRoot().performClick()
        await { vm.state.value == AssistantState.READY && vm.errorMessage.value == null }
    }

    @Test
    fun configFromAuthAndConfigUpdateReachesConfigManagerAndTheOpenPanel() {
        val names = { app.configManager.emergencyContacts.map { (it as EmergencyContact).name } }
        assertEquals(listOf("Parent"), names())
        compose.onRoot().performTouchInput { click(); click() }
        awaitText("Call Parent")
        val contact = JsonObject().apply { addProperty("name", "Shangazi"); addProperty("phone", "+255700000001") }
        server.socket.sendConfigUpdate(JsonObject().apply { add("emergency_contacts", JsonArray().apply { add(contact) }) })
        await { names() == listOf("Shangazi") }
        awaitText("Call Shangazi")
    }

    @Test
    fun networkOffShowsOfflineAndNetworkBackReachesReadyWithTheSocketOpenOrClosed() {
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        val network = ShadowNetwork.newInstance(1)
        fun networkOn(on: Boolean) = connectivity.networkCallbacks.forEach { if (on) it.onAvailable(network) else it.onLost(network) }
        networkOn(false)
        awaitText("No internet connection")
        networkOn(true)
        await { vm.state.value == AssistantState.READY }
        networkOn(false)
        server.socket.closeAll(1001, "Gone")
        await { vm.connection.webSocket == null }
        networkOn(true)
        await { vm.state.value == AssistantState.READY }
    }

    @Test
    fun cameraPictureIsUploadedAnalysedAndRemoved() {
        compose.onNodeWithContentDescription("Camera").performClick()
        awaitText("A dark picture, mostly red, 64 x 48")
        await { vm.state.value == AssistantState.READY }
        assertTrue(context.cacheDir.listFiles()!!.none { it.name.startsWith("vision_") })
    }

    @Test
    fun doubleAndQuadrupleTapsOpenTheEmergencyAndUnlockPanels() {
        compose.onRoot().performTouchInput { click(); click() }
        awaitText("Emergency")
        compose.onRoot().performTouchInput { repeat(4) { click() } }
        awaitText("Unlock tablet")
    }

    @Test
    fun eventHandlerRules() = runBlocking {
        val model = app.viewModelFactory.create(CompanionViewModel::class.java)
        suspend fun emit(handler: Int, value: Any) = CompanionEventHandler(model, handler).emit(value)
        // Connection states: a drop during the splash shows nothing; otherwise it is an error.
        emit(0, ConnectionState.DISCONNECTED)
        assertEquals(AssistantState.SPLASH, model.state.value)
        model.state.value = AssistantState.READY
        emit(0, ConnectionState.DISCONNECTED)
        assertEquals(AssistantState.ERROR to "Connection lost", model.state.value to model.errorMessage.value)
        emit(0, ConnectionState.CONNECTED)
        assertEquals(AssistantState.AUTHENTICATING, model.state.value)
        emit(0, ConnectionState.AUTHENTICATED)
        assertEquals(AssistantState.READY to null, model.state.value to model.errorMessage.value)
        emit(1, false)
        emit(0, ConnectionState.RECONNECTING)
        assertEquals(AssistantState.OFFLINE, model.state.value)
        // Replies: a repeat of the last one, even padded, is dropped; a child's text is the child's bubble.
        listOf("assistant" to "Hi there", "assistant" to " Hi there ", "child" to "Hi", "assistant" to "Bye")
            .forEach { (role, text) -> emit(3, ResponseTextMessage(role, text)) }
        assertEquals(listOf("Hi there" to false, "Hi" to true, "Bye" to false), model.messages.value.map { it.text to it.fromChild })
        assertEquals(1, hashSetOf(ChatMessage(null, "Hi", true)).size) // a null id hashes too
        // Errors: a recoverable one returns to READY with its friendly text, which clears after 5 s in READY.
        model.state.value = AssistantState.SPEAKING
        emit(3, ErrorMessage("TTS_ERROR", "tts down", true))
        assertEquals(AssistantState.READY to "I have a reply but can't speak right now.", model.state.value to model.errorMessage.value)
        runTest { clearErrorIfStillReady(model) }
        assertNull(model.errorMessage.value)
        emit(3, ErrorMessage("BOOM", "Server exploded", false))
        assertEquals(AssistantState.ERROR to "Server exploded", model.state.value to model.errorMessage.value)
        runTest { clearErrorIfStillReady(model) }
        assertEquals("Server exploded", model.errorMessage.value)
    }
}
