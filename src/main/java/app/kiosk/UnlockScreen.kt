/*
 * A full-screen Compose form unlocks the kiosk with a four-digit PIN. It collects the busy,
 * unlocked and error state from UnlockViewModel, keeps the typed PIN in local state, copies each
 * edit into viewModel.pin and starts unlockPin from the button. When the view model reports
 * unlocked, an effect leaves lock-task mode on the hosting activity, closes the screen and resets
 * the unlock request. The close button resets the request and closes without stopping lock task.
 */
package app.kiosk

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
internal fun UnlockScreen(
    onClose: () -> Unit,
    viewModel: UnlockViewModel = viewModel(),
) {
    val isBusy by viewModel.isBusy.collectAsState()
    val isUnlocked by viewModel.isUnlocked.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    val context = LocalContext.current
    // If the composition's context is not an Activity, activity is null, and the unlock effect
    // skips stopLockTask but still calls onClose.
    val activity = context as? Activity
    // The remembered field text drives the display and the button's enabled check, while
    // viewModel.pin is the copy that unlockPin sends to the verifier.
    var pin by remember { mutableStateOf("") }

    // The effect is keyed on isUnlocked, so it restarts only when the flag changes, and its body
    // acts only when the new value is true.
    LaunchedEffect(isUnlocked) {
        if (isUnlocked) {
            activity?.stopLockTask()
            onClose()
            viewModel.consumeUnlockRequest()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.greenBlack.copy(alpha = 0.98f))
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Text(
            text = "Unlock tablet",
            color = AppColors.forestDeep,
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = "Enter the 4-digit PIN you set during setup.",
            color = AppColors.sageSoft,
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )
        Spacer(Modifier.height(20.dp))
        // Edits are filtered to digits and capped at four, so typing "12a345" leaves "1234" in
        // both the field and viewModel.pin.
        OutlinedTextField(
            value = pin,
            onValueChange = {
                pin = it.filter(Char::isDigit).take(4)
                viewModel.pin = pin
            },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            label = { ComposableLambdas.pinFieldLabel(currentComposer, 0) },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = AppColors.highlight,
                unfocusedTextColor = AppColors.highlight,
                cursorColor = AppColors.forestDeep,
                focusedBorderColor = AppColors.forestDeep,
                unfocusedBorderColor = AppColors.emeraldMid.copy(alpha = 0.3f),
            ),
        )
        // The error line appears only while the view model holds a message, and unlockPin clears
        // it at the start of each attempt.
        errorMessage?.let { msg ->
            Text(
                text = msg,
                color = Color(0xFFFF6B6B),
                fontSize = 13.sp,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
        Spacer(Modifier.height(16.dp))
        // The button needs exactly four digits and no verification in progress. A PIN of "123", or
        // a pending verifyPin call, keeps it disabled, which prevents overlapping launches.
        Button(
            onClick = { viewModel.unlockPin() },
            enabled = !isBusy && pin.length == 4,
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.pineDark,
                contentColor = Color.White,
            ),
            modifier = Modifier.fillMaxWidth(),
        ) {
            UnlockButtonLabel(isBusy)
        }
        Spacer(Modifier.height(16.dp))
        // The cancel path resets the unlock request before closing and leaves lock-task mode as it
        // is.
        TextButton(
            onClick = {
                viewModel.consumeUnlockRequest()
                onClose()
            },
            modifier = Modifier.fillMaxWidth(),
            content = { ComposableLambdas.closeButtonLabel(this, currentComposer, 0) },
        )
    }
}
