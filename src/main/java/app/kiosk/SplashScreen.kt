/*
 * Shows the splash and times its own end. Three remembered Animatables drive the logo's scale,
 * alpha and upward offset, while startupAnimationSequence animates them and finally calls
 * onFinished.
 */
package app.kiosk

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The startup splash: the logo grows, fades in and rises, then after a pause [show] calls onFinished. */
object SplashScreen {
    @Composable
    fun show(onFinished: () -> Unit) {
        // Remembered, so the recompositions that follow each frame's value reads keep the same
        // animation state.
        val logoScale = remember { Animatable(0.6f) }
        val logoAlpha = remember { Animatable(0f) }
        val logoOffsetY = remember { Animatable(0f) }
        // The splash has no button: the sequence's closing fade-in only paces its end.
        val buttonAlpha = remember { Animatable(0f) }
        // Keyed on Unit, the effect starts once and keeps the onFinished from the first
        // composition; leaving composition cancels it.
        LaunchedEffect(Unit) {
            startupAnimationSequence(logoScale, logoAlpha, logoOffsetY, buttonAlpha, onFinished)
        }
        Box(
            Modifier.fillMaxSize().background(AppColors.midnight),
            contentAlignment = Alignment.Center
        ) {
            // The offset is -24 dp times logoOffsetY: at 0.5 the text sits 12 dp above center, and
            // at 1 it sits 24 dp above.
            Text(
                "Rafiki",
                modifier = Modifier.offset(y = (-24).dp * logoOffsetY.value).scale(logoScale.value).alpha(logoAlpha.value),
                color = AppColors.mintLight,
                fontSize = 40.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
