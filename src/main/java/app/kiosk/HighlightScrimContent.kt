/*
 * Composable content that draws the send icon: pure white when bright, otherwise soft sage at 20%
 * opacity.
 */
package app.kiosk

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class HighlightScrimContent(
    private val bright: Boolean,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        SendIcon(
            tint = if (bright) Color.White else AppColors.sageSoft.copy(alpha = 0.2f),
        )
    }
}
