/*
 * Builds forty random stars once and a phase that runs from 0 to 360 every 20 seconds, then passes
 * both to ActionLambda's drawing case inside a Canvas.
 */
package app.kiosk

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlin.random.Random

/** The companion screen's backdrop: faint twinkling stars (drawn by ActionLambda's star case). */
object BackgroundDecor {
    @Composable
    fun draw(modifier: Modifier = Modifier) {
        // remember keeps the random stars across recompositions, so they stay put while the phase
        // animates. Each star gets two values in [0,1), one in [1.5,3.5), one in [0.5,1.5) and one
        // in [0.4,1.0).
        val stars = remember {
            List(40) {
                StarParticle(Random.nextFloat(), Random.nextFloat(), 1.5f + Random.nextFloat() * 2f,
                    0.5f + Random.nextFloat(), 0.4f + Random.nextFloat() * 0.6f)
            }
        }
        // LinearEasing keeps the phase moving at a constant 18 per second over the 20,000 ms cycle
        // before it repeats.
        val phase = rememberInfiniteTransition(label = "backgroundStars").animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(tween(20_000, easing = LinearEasing)),
            label = "starPhase",
        )
        // The phase State itself is passed rather than its value, so any read of it happens during
        // drawing.
        Canvas(modifier) { ActionLambda(2, stars, phase).invoke(this) }
    }
}
