/*
 * Composable content that draws the camera icon in soft sage: 50% opacity when dimmed, 15%
 * otherwise.
 */
package app.kiosk

import androidx.compose.runtime.Composable

private class DimmedScrimContent(
    private val dimmed: Boolean,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        CameraIcon(
            tint = AppColors.sageSoft.copy(
                alpha = if (dimmed) 0.5f else 0.15f,
            ),
        )
    }
}
