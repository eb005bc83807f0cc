/*
 * Lays out an orb avatar in Compose. One infinite transition drives seven looping values, while
 * the assistant state sets a glow colour and glow strength that ease toward new targets whenever
 * state or amp changes. The blink value is turned into eyeHeight here, and everything, with state
 * and amp, goes to OrbRenderer, which paints on a square Canvas inside a Box of size dp.
 */
package app.kiosk

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.math.PI

// Positions of the orb's 6 sparkles.
val sparkleOffsets = listOf(
    Pair(0.40f, -0.80f),   // top right
    Pair(-0.55f, -0.60f),  // top left
    Pair(0.70f, -0.20f),   // middle right
    Pair(-0.75f, 0.10f),   // middle left
    Pair(0.30f, 0.60f),    // bottom right
    Pair(-0.40f, 0.50f)    // bottom left
)

@Composable
fun drawAvatar(
    state: AssistantState,
    amp: Float,
    modifier: Modifier = Modifier,
    size: Float = 300f
) {
    val transition = rememberInfiniteTransition(label = "rafiki")

    // Kept as State objects rather than delegated values, so OrbRenderer gets each State and reads
    // its value itself; only blink is read here.
    val breathe = transition.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(3200, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "breathe"
    )
    // Counts from 0 to 100 every 3800 ms and restarts without reversing; only values above 96, the
    // last 152 ms of each cycle, give a nonzero eyeHeight.
    val blink by transition.animateFloat(
        initialValue = 0f, targetValue = 100f,
        animationSpec = infiniteRepeatable(tween(3800, easing = LinearEasing)),
        label = "blink"
    )
    val thinkPulse = transition.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(2800, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "think"
    )
    // Swings between 0.97 and 1.03, taking 700 ms each way.
    val listenPulse = transition.animateFloat(
        initialValue = 0.97f, targetValue = 1.03f,
        animationSpec = infiniteRepeatable(tween(700, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "listen"
    )
    // A full 2π turn every 280 ms at constant speed; sparklePhase does the same every 2000 ms.
    val mouthCycle = transition.animateFloat(
        initialValue = 0f, targetValue = (2f * PI).toFloat(),
        animationSpec = infiniteRepeatable(tween(280, easing = LinearEasing)),
        label = "mouth"
    )
    val sparklePhase = transition.animateFloat(
        initialValue = 0f, targetValue = (2f * PI).toFloat(),
        animationSpec = infiniteRepeatable(tween(2000, easing = LinearEasing)),
        label = "sparkle"
    )
    val antennaBlink = transition.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1800, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "antenna"
    )

    // Colour changes blend over 500 ms, and IDLE, which falls to the else branch, gets the dimmed
    // mint.
    val glowColor = animateColorAsState(
        targetValue = when (state) {
            AssistantState.LISTENING -> AppColors.pineDark
            AssistantState.THINKING -> AppColors.mossDeep
            AssistantState.ANALYZING -> AppColors.lilacSoft
            AssistantState.SPEAKING -> AppColors.skyPale
            AssistantState.ALERT -> AppColors.peachPale
            AssistantState.SAD -> AppColors.blushPale
            // READY and CAPTURING use the full colour; the rest, dimmed.
            else -> if (state == AssistantState.READY || state == AssistantState.CAPTURING) AppColors.mintLight
            else AppColors.mintLight.copy(alpha = 0.3f)
        },
        animationSpec = tween(500), label = "glow"
    )

    // Intensity follows amp only in THINKING and SPEAKING, with a short 200 ms tween; SPEAKING
    // with amp 0.5 targets 0.4 + 0.1 = 0.5, and READY falls to else at 0.1, like IDLE.
    val glowIntensity = animateFloatAsState(
        targetValue = when (state) {
            AssistantState.IDLE -> 0.1f
            AssistantState.LISTENING -> 0.3f
            AssistantState.THINKING -> 0.5f + amp * 0.15f
            AssistantState.ANALYZING -> 0.45f
            AssistantState.SPEAKING -> 0.4f + amp * 0.2f
            AssistantState.ALERT -> 0.35f
            AssistantState.SAD -> 0.15f
            else -> 0.1f
        },
        animationSpec = tween(200), label = "glowI"
    )

    // eyeHeight forms a triangle over blink 96 to 100: blink 97 gives t 0.25 and height 0.5, blink
    // 98 peaks at 1, and blink 99 drops back to 0.5.
    val eyeHeight = if (blink > 96f) {
        val t = (blink - 96f) / 4f
        when {
            t < 0.5f -> t * 2f
            else -> (1f - t) * 2f
        }
    } else {
        0f
    }

    Box(
        modifier = modifier.size(size.dp),
        contentAlignment = Alignment.Center
    ) {
        // aspectRatio(1f) keeps the drawing area square.
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .aspectRatio(1f)
        ) {
            // The renderer applies the listen pulse while LISTENING and grows with amp while SPEAKING; other states draw at scale 1.
            OrbRenderer(state, amp, eyeHeight, listenPulse, breathe, glowColor, glowIntensity, antennaBlink, thinkPulse, mouthCycle, sparklePhase).invoke(this)
        }
    }
}
