package app.kiosk

import android.app.Application
import android.view.KeyEvent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.kiosk.stubs.CompanionServer
import com.rafiki.companion.ui.CompanionActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1280dp")
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = CompanionServer().addParent("255712345678", "simba")

    @Before
    fun setUp() {
        AppConstants.BASE_URL = server.start(0).url()
    }

    @After
    fun tearDown() {
        await { server.socket.openSockets() == 0 }
        server.shutdown()
    }

    private fun await(condition: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); condition() }

    private fun awaitText(text: String) = await { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun newDeviceStartsOnOnboarding() {
        ActivityScenario.launch(CompanionActivity::class.java).use { awaitText("Sign in") }
    }

    @Test
    fun provisionedDeviceStartsOnTheCompanionScreenWhereVolumeUpHoldsTalk() {
        val app = AppComponent.get(ApplicationProvider.getApplicationContext<Application>())
        val issued = runBlocking {
            app.apiClient.provisionKiosk(AppConstants.BASE_URL, "simba",
                KioskProvisionRequest("Sarah", "255712345678", "1234", DeviceInfo("15", "tablet"), "Rafiki"))
        }.getOrThrow()
        app.provisioningManager.save(issued.userId, issued.deviceName, issued.deviceToken, issued.installationToken, "Sarah", "30", "1.0")

        ActivityScenario.launch(CompanionActivity::class.java).use { scenario ->
            awaitText("Hold Volume Up to talk")
            lateinit var vm: CompanionViewModel
            scenario.onActivity { vm = ViewModelProvider(it)[CompanionViewModel::class.java] }
            await { vm.state.value == AssistantState.READY }
            scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)) }
            assertEquals(AssistantState.LISTENING, vm.state.value)
            scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)) }
            assertEquals(AssistantState.PROCESSING, vm.state.value)
        }
    }
}
