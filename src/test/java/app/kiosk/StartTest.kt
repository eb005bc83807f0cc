package app.kiosk

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import com.rafiki.companion.ui.CompanionActivity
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

    @Test
    fun newDeviceStartsOnOnboarding() {
        ActivityScenario.launch(CompanionActivity::class.java).use {
            compose.onNodeWithText("Sign in").assertExists()
        }
    }
}
