/*
 * Renders a centred status line whose colour and opacity follow the assistant state, with a retry
 * hint below it in the error state. Two opacity sources run side by side: an endless pulse between
 * 0.5 and 1, and a 300 ms move to a per-state base level. Only PROCESSING uses the pulse; every
 * other state uses the base level. The chosen opacity is applied to the whole column, so it also
 * fades the retry hint.
 */
package app.kiosk

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.material3.Text
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun showStatus(
    text: String,
    state: AssistantState,
    modifier: Modifier = Modifier,
) {
    // Text colour picked by the state; unlisted states get half-transparent greenBlack.
    val textColor = when (state) {
        AssistantState.LISTENING -> AppColors.amber
        AssistantState.ANALYZING -> AppColors.lilacSoft
        AssistantState.SPEAKING -> AppColors.skyPale
        AssistantState.PROCESSING -> AppColors.violet
        AssistantState.ERROR -> AppColors.ivoryBright
        else -> AppColors.greenBlack.copy(alpha = 0.5f)
    }

    // The infinite transition is created on every composition whatever the state. Switching into
    // PROCESSING therefore joins the pulse at its current phase instead of restarting it. Each
    // half cycle takes 1200 ms, then reverses.
    val alpha = rememberInfiniteTransition(label = "statusPulse")
        .animateFloat(
            initialValue = 0.5f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(1200, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = "processingAlpha"
        )

    val statusAlpha by animateFloatAsState(
        targetValue = when (state) {
            // At 0 the text and any hint become invisible but still take up their layout space,
            // because the alpha modifier does not remove them from layout.
            AssistantState.IDLE -> 0f
            AssistantState.AWAITING_CONFIRMATION -> 0.5f
            else -> 0.85f
        },
        animationSpec = tween(300),
        label = "baseAlpha"
    )

    // While PROCESSING is shown, statusAlpha has been moving toward 0.85. On leaving PROCESSING
    // the opacity jumps from the pulse value to that level and then animates. For example,
    // PROCESSING to IDLE goes to about 0.85, then fades to 0 over 300 ms.
    val animatedAlpha = if (state == AssistantState.PROCESSING) {
        alpha.value
    } else {
        statusAlpha
    }

    Column(
        modifier = modifier.alpha(animatedAlpha),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.5.sp,
            textAlign = TextAlign.Center
        )

        // In ERROR the column alpha is 0.85 and the hint colour's own 0.6 multiplies with it, so
        // the hint shows at about 0.51 opacity.
        if (state == AssistantState.ERROR) {
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = "Tap anywhere to retry",
                color = AppColors.ivoryBright.copy(alpha = 0.6f),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }
}
