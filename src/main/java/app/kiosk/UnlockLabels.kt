/*
 * Text composables for the unlock screen: a busy-aware button label, and a plain label in
 * AppColors.sageSoft.
 */
package app.kiosk

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** The unlock button's text: "Unlock", or "Checking…" while the PIN is being checked. */
@Composable
internal fun UnlockButtonLabel(isBusy: Boolean) {
    // Recomposes with the new label whenever the caller's isBusy changes.
    Text(if (isBusy) "Checking…" else "Unlock", fontWeight = FontWeight.SemiBold)
}

/** A label of the unlock screen: the PIN field's (PinFieldLabel), the close button's (CloseButtonLabel). */
@Composable
internal fun UnlockLabelText(text: String) {
    Text(text, color = AppColors.sageSoft)
}
