/*
 * Draws the onboarding card: a rounded, translucent gradient panel that shows the content for the
 * current step, with an animated error line below it. The step selects the sign-in form, the PIN
 * form or a spinner for the completing phase. The loading flag is passed only to the two form
 * steps. Because isLoading and errorMessage are read as State inside this function, changes to
 * either recompose the card. As an extension on AnimatedContentScope, it can only be called from
 * inside an AnimatedContent content lambda.
 */
package app.kiosk

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun AnimatedContentScope.StepContent(
    currentStep: OnboardingStep,
    viewModel: OnboardingViewModel,
    isLoading: State<Boolean>,
    errorMessage: State<String?>
) {
    // The same colour is used at 0.6 alpha at the top, fading to 0.4 at the bottom.
    val cardBg = AppColors.forestDeep
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(
                Brush.verticalGradient(
                    listOf(cardBg.copy(alpha = 0.6f), cardBg.copy(alpha = 0.4f))
                )
            )
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.Start
    ) {
        when (currentStep) {
            OnboardingStep.CHILD_LOGIN -> SignInStep(viewModel, isLoading.value)
            OnboardingStep.PIN_SETUP -> SetPinStep(viewModel, isLoading.value)
            // The completing phase has no form. A fixed 80 dp box keeps the card from collapsing
            // while the spinner is centred inside it.
            OnboardingStep.COMPLETING -> {
                Box(
                    modifier = Modifier.fillMaxWidth().height(80.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(36.dp),
                        color = AppColors.mintLight,
                        strokeWidth = 2.5.dp
                    )
                }
            }
        }

        // The ?: "" fallback matters during the exit animation. When errorMessage turns null,
        // AnimatedVisibility keeps drawing this Text while it fades out, so the fading text is
        // empty.
        AnimatedVisibility(visible = errorMessage.value != null) {
            Text(
                text = errorMessage.value ?: "",
                color = AppColors.highlight,
                fontSize = 13.sp,
                lineHeight = 17.sp
            )
        }
    }
}
