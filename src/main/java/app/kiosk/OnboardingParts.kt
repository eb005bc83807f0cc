/*
 * Shared onboarding pieces: the slide transition between steps and the show/hide button for
 * password fields. Both slide offsets are the full content width. With a 1080 px wide step, the
 * new step starts at x 1080 and the old one ends at x -1080. The direction is the same whichever
 * step comes next.
 */
package app.kiosk

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/** The next step slides in from the right while the current one slides out to the left. */
val SlideTransform: AnimatedContentTransitionScope<OnboardingStep>.() -> ContentTransform = {
    (slideInHorizontally { it } + fadeIn()) togetherWith (slideOutHorizontally { -it } + fadeOut())
}

@Composable
fun PasswordToggle(show: Boolean, onToggle: () -> Unit) {
    // The button holds no state: the caller keeps show and flips it in onToggle.
    TextButton(onClick = onToggle) {
        // The label names the action, not the state: it reads "Hide" while the password is
        // visible.
        Text(if (show) "Hide" else "Show", color = AppColors.mintLight, fontSize = 12.sp)
    }
}
