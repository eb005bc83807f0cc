package app.kiosk.stubs

import android.app.Application
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.kiosk.AppComponent
import app.kiosk.AppConstants
import app.kiosk.DeviceInfo
import app.kiosk.KioskProvisionRequest
import com.rafiki.companion.ui.CompanionActivity
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The app's start on this machine: CompanionActivity launched under Robolectric (the host) against
 * the companion server stand-in, printing the texts its screen shows, first on a new device, then
 * on one the server has provisioned. Run by README's start command (a surefire run of this class alone).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1280dp")
class CompanionStart {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun show(title: String, shownWhen: String) =
        ActivityScenario.launch(CompanionActivity::class.java).use {
            compose.waitUntil(15_000) { compose.waitForIdle(); compose.onAllNodesWithText(shownWhen).fetchSemanticsNodes().isNotEmpty() }
            val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
            println("== $title")
            texts.forEach { println("  $it") }
        }

    @Test
    fun start() {
        val server = CompanionServer().addParent("255712345678", "simba").start(0)
        AppConstants.BASE_URL = server.url()
        show("New device", "Sign in")
        val app = AppComponent.get(ApplicationProvider.getApplicationContext<Application>())
        val issued = runBlocking {
            app.apiClient.provisionKiosk(server.url(), "simba",
                KioskProvisionRequest("Sarah", "255712345678", "1234", DeviceInfo("15", "tablet"), "Rafiki"))
        }.getOrThrow()
        app.provisioningManager.save(issued.userId, issued.deviceName, issued.deviceToken, issued.installationToken, "Sarah", "30", "1.0")
        show("Provisioned device", "Ready")
        server.shutdown()
    }
}
