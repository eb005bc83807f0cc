/*
 * Builds the kiosk's onboarding screens in Compose: a child sign-in form and a parent PIN form,
 * chosen by the step that OnboardingViewModel publishes. OnboardingScreen collects the view
 * model's step, loading, error and done flows, and hands the current step to StepContent inside an
 * AnimatedContent. The step forms keep their field text in remembered local state and pass edits
 * and button presses to the view model. InputField and PrimaryButton give these forms one shape
 * and color scheme. Once done turns true, the form is no longer composed and onDone is called.
 */
package app.kiosk

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Shared text field for the onboarding forms. The password flag chooses between
 * PasswordVisualTransformation and plain display, and keyboardType and imeAction go straight into
 * KeyboardOptions.
 */
@Composable
fun InputField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String,
    isPassword: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true,
    imeAction: ImeAction = ImeAction.Next,
    trailingIcon: @Composable (() -> Unit)? = null,
) {
    // The container is a little more opaque when focused (0.3 against 0.2 alpha), and the border
    // brightens from faint sage to mint.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label, color = AppColors.sageSoft.copy(alpha = 0.6f)) },
        // No placeholder slot at all when the placeholder text is empty
        placeholder = if (placeholder.isNotEmpty()) {
            { Text(placeholder, color = AppColors.sageSoft.copy(alpha = 0.2f)) }
        } else {
            null
        },
        trailingIcon = trailingIcon,
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = AppColors.ivoryBright,
            unfocusedTextColor = AppColors.ivoryBright,
            focusedContainerColor = AppColors.tealDeep.copy(alpha = 0.3f),
            unfocusedContainerColor = AppColors.tealDeep.copy(alpha = 0.2f),
            cursorColor = AppColors.mintLight,
            focusedBorderColor = AppColors.mintLight.copy(alpha = 0.5f),
            unfocusedBorderColor = AppColors.sageSoft.copy(alpha = 0.1f),
        ),
    )
}

/**
 * The button is disabled whenever isLoading is true, whatever enabled says. For example, enabled =
 * true with isLoading = true gives a disabled button, so onClick cannot fire again while a request
 * is running.
 */
@Composable
fun PrimaryButton(
    text: String,
    enabled: Boolean,
    isLoading: Boolean,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        enabled = enabled && !isLoading,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = AppColors.slateGray,
            contentColor = Color.White,
            disabledContainerColor = AppColors.slateGray.copy(alpha = 0.3f),
            disabledContentColor = Color.White.copy(alpha = 0.5f),
        ),
    ) {
        // The spinner takes the label's place inside the fixed 52dp button, so the button keeps
        // its size while loading.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = AppColors.mintLight,
                strokeWidth = 2.dp,
            )
        } else {
            Text(text, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
        }
    }
}

/**
 * Emits its texts and fields without a layout of its own, so the caller's container arranges them.
 * Each edit updates both the local copy and the view model, so the view model holds the latest
 * input when login() is called.
 */
@Composable
fun SignInStep(viewModel: OnboardingViewModel, isLoading: Boolean) {
    // remember seeds these values from the view model only on first composition. A later change to
    // viewModel.name made elsewhere does not show up in the field.
    var name by remember { mutableStateOf(viewModel.name) }
    var phone by remember { mutableStateOf(viewModel.phone) }
    var password by remember { mutableStateOf(viewModel.password) }
    // Starts false, so the password is masked at first. The toggle flips this flag, and isPassword
    // = !showPassword follows it.
    var showPassword by remember { mutableStateOf(false) }

    Text(
        "Welcome back",
        fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold,
        color = AppColors.ivoryBright,
    )
    Text(
        "Sign in with your name, parent's phone, and the password they gave you.",
        fontSize = 13.sp,
        color = AppColors.sageSoft.copy(alpha = 0.45f),
        lineHeight = 19.sp,
    )
    InputField(name, { name = it; viewModel.updateName(it) }, "Your name", "Sarah")
    InputField(phone, { phone = it; viewModel.updatePhone(it) }, "Parent phone number", "+255 700 123 456", keyboardType = KeyboardType.Phone)
    InputField(
        password,
        { password = it; viewModel.updatePassword(it) },
        "Password",
        "Letters a–z only",
        isPassword = !showPassword,
        keyboardType = KeyboardType.Text,
        trailingIcon = {
            PasswordToggle(show = showPassword, onToggle = { showPassword = !showPassword })
        },
    )
    Text(
        text = "Use lowercase letters a–z only.",
        fontSize = 12.sp,
        color = AppColors.sageSoft.copy(alpha = 0.35f),
        modifier = Modifier.padding(start = 4.dp, top = 2.dp),
    )

    // Only loading disables this button. Empty fields still reach viewModel.login().
    PrimaryButton(
        text = "Sign in",
        enabled = !isLoading,
        isLoading = isLoading,
        onClick = { viewModel.login() },
    )
}

/**
 * The PIN and its confirmation live only in this composable's state. They reach the view model
 * only when savePin is called with both.
 */
@Composable
fun SetPinStep(viewModel: OnboardingViewModel, isLoading: Boolean) {
    var pin by remember { mutableStateOf("") }
    var confirmPin by remember { mutableStateOf("") }

    Text(
        "Set parent PIN",
        fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold,
        color = AppColors.ivoryBright,
    )
    Text(
        "Choose a 4-digit PIN to unlock this tablet later. Tap the screen 4 times, then enter this PIN.",
        fontSize = 13.sp,
        color = AppColors.sageSoft.copy(alpha = 0.45f),
        lineHeight = 19.sp,
    )
    // Each edit keeps only digits, then the first four of them. For example, pasting "12a345"
    // filters to "12345" and is cut to "1234".
    InputField(
        value = pin,
        onValueChange = { pin = it.filter { ch -> ch.isDigit() }.take(4) },
        label = "4-digit PIN",
        placeholder = "••••",
        isPassword = true,
        keyboardType = KeyboardType.NumberPassword,
    )
    InputField(
        value = confirmPin,
        onValueChange = { confirmPin = it.filter { ch -> ch.isDigit() }.take(4) },
        label = "Confirm PIN",
        placeholder = "••••",
        isPassword = true,
        keyboardType = KeyboardType.NumberPassword,
        imeAction = ImeAction.Done,
    )

    // Enabled only when both fields hold exactly four digits. Whether they match is not checked
    // here, so "1234" and "1243" still enable the button, and both values go to savePin.
    PrimaryButton(
        text = "Save PIN & finish",
        enabled = !isLoading && pin.length == 4 && confirmPin.length == 4,
        isLoading = isLoading,
        onClick = { viewModel.savePin(pin, confirmPin) },
    )
}

/**
 * The default viewModel() returns the view model held by the current ViewModelStoreOwner. Step and
 * field state therefore outlive recomposition of this screen.
 */
@Composable
fun OnboardingScreen(
    onDone: () -> Unit,
    viewModel: OnboardingViewModel = viewModel(),
) {
    // step and done are read by delegation as plain values. isLoading and errorMessage stay State
    // objects and are passed on, so they are read inside StepContent.
    val step by viewModel.step.collectAsState()
    val isLoading = viewModel.isLoading.collectAsState()
    val errorMessage = viewModel.errorMessage.collectAsState()
    val done by viewModel.done.collectAsState()

    // Once done is true, none of the form is composed, and onDone runs once as an effect.
    if (done) {
        // Keyed on Unit, the effect does not restart if a different onDone lambda arrives on a
        // later recomposition.
        LaunchedEffect(Unit) { onDone() }
        return
    }

    // Modifier order matters here. The background is drawn first, so the gradient fills the whole
    // screen. imePadding comes before verticalScroll, so the content area shrinks above the
    // keyboard and can still scroll. The horizontal padding is applied last, so it sits inside the
    // scrolling content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(AppColors.emeraldMid, AppColors.tealDeep, Color(0xFF131314))
                )
            )
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 28.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(48.dp))
        drawAvatar(AssistantState.READY, 0f, Modifier, 120f)
        Spacer(Modifier.height(12.dp))
        Text(
            "Rafiki",
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            color = AppColors.mintLight,
            letterSpacing = (-0.5).sp,
        )

        // The when has no else branch, so each OnboardingStep value needs its own subtitle here.
        Text(
            text = when (step) {
                // Shown on the sign-in step.
                OnboardingStep.CHILD_LOGIN -> "Your AI friend — talk or chat, anytime."
                OnboardingStep.PIN_SETUP -> "One more step for parents"
                OnboardingStep.COMPLETING -> "Setting up..."
            },
            fontSize = 14.sp,
            color = AppColors.sageSoft.copy(alpha = 0.5f),
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 4.dp),
        )

        Spacer(Modifier.height(28.dp))

        // During the slide, the lambda runs for both the outgoing and the incoming step. Passing
        // current rather than step lets each side draw its own form.
        AnimatedContent(
            targetState = step,
            transitionSpec = SlideTransform,
            label = "stepTransition",
        ) { current ->
            StepContent(current, viewModel, isLoading, errorMessage)
        }

        Text(
            "Parents manage accounts in the Family dashboard.",
            fontSize = 12.sp,
            color = AppColors.sageSoft.copy(alpha = 0.35f),
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 16.dp),
            lineHeight = 17.sp,
        )

        // Leaves room under the footer so it does not sit on the screen edge when scrolled to the
        // bottom.
        Spacer(Modifier.height(24.dp))
    }
}
