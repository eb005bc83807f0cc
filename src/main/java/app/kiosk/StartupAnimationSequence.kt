/*
 * Plays the intro in a fixed order: the logo scales in, fades in, pauses, then slides, and after a
 * longer pause the button fades in. Each animateTo suspends until it finishes, so the steps never
 * overlap and take about 3.6 s in total.
 */
package app.kiosk

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

/**
 * Runs the startup animations one after another, then calls [onComplete].
 */
suspend fun startupAnimationSequence(
    logoScale: Animatable<Float, AnimationVector1D>,
    logoAlpha: Animatable<Float, AnimationVector1D>,
    logoOffsetY: Animatable<Float, AnimationVector1D>,
    buttonAlpha: Animatable<Float, AnimationVector1D>,
    onComplete: () -> Unit
) {
    logoScale.animateTo(1f, tween(600, easing = FastOutSlowInEasing))
    logoAlpha.animateTo(1f, tween(800, easing = FastOutSlowInEasing))

    delay(200)

    logoOffsetY.animateTo(1f, tween(500))

    delay(1000)

    buttonAlpha.animateTo(1f, tween(500))

    // If the coroutine is cancelled during any step, this call is skipped.
    onComplete()
}
