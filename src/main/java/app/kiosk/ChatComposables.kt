/*
 * Builds the kiosk's main Compose screen. ChatScreen collects the CompanionViewModel's flows into
 * Compose state and lays out a header, a Talk/Chat mode switcher, a content area that cross-fades
 * between ChatBody (the message list) and VoiceStatusPanel, and a MessageInputBar that stays below
 * both. Typed text and camera results go back to the view model, and mode changes go through
 * ModeSwitcher and ModeChip. Full-screen layers placed last in ChatScreen's Box draw over the main
 * content: a reconnect tap area, the splash, and two panels opened by taps. The icon vectors come
 * from private getters and are cached with remember in CameraIcon and SendIcon.
 */
package app.kiosk

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Every read of this getter builds a fresh ImageVector in a 24×24 viewport. The path is filled
 * white, and the colour actually shown comes from the Icon tint.
 */
private val cameraVector: ImageVector
    get() {
        return ImageVector.Builder(
            defaultWidth = 20.dp,
            defaultHeight = 20.dp,
            viewportWidth = 24f,
            viewportHeight = 24f
        ).addPath(
            pathData = PathBuilder().apply {
                // Moving to (12,12) and then 3 units left puts the pen at (9,12). The two radius-3
                // half-circle arcs go to (15,12) and back, which closes a circle of radius 3
                // centred on (12,12).
                moveTo(12f, 12f)
                moveToRelative(-3f, 0f)
                arcToRelative(3f, 3f, 0f, isMoreThanHalf = true, isPositiveArc = true, 6f, 0f)
                arcToRelative(3f, 3f, 0f, isMoreThanHalf = true, isPositiveArc = true, -6f, 0f)
                // This second subpath is the outer body. It runs from (9,2) down to the 2..22 by
                // 4..20 box, and each cubic curve rounds one corner of that box with a 2-unit
                // radius before the path returns along the top to (15,2) and (9,2).
                moveTo(9f, 2f)
                lineTo(7.17f, 4f)
                lineTo(4f, 4f)
                curveTo(2.9f, 4f, 2f, 4.9f, 2f, 6f)
                lineTo(2f, 18f)
                curveTo(2f, 19.1f, 2.9f, 20f, 4f, 20f)
                lineTo(20f, 20f)
                curveTo(21.1f, 20f, 22f, 19.1f, 22f, 18f)
                lineTo(22f, 6f)
                curveTo(22f, 4.9f, 21.1f, 4f, 20f, 4f)
                lineTo(16.83f, 4f)
                lineTo(15f, 2f)
                lineTo(9f, 2f)
                close()
            }.nodes,
            fill = SolidColor(Color.White)
        ).build()
    }

/**
 * Draws the camera path at a fixed 18dp. The tint replaces the white fill baked into the vector,
 * so callers choose the colour only through tint.
 */
@Composable
fun CameraIcon(tint: Color, modifier: Modifier = Modifier) {
    // The vector is built once and kept in the composition
    val vector = remember { cameraVector }
    Icon(
        imageVector = vector,
        contentDescription = "Camera",
        modifier = Modifier.size(18.dp),
        tint = tint
    )
}

/**
 * Renders one chat message, with fromChild deciding the side, the tail corner, the gradient and
 * the text colour. Child messages sit at the end of the row with the small 6dp corner at the
 * bottom end. Other messages sit at the start with the small corner at the bottom start and carry
 * a name label above the text.
 */
@Composable
fun MessageBubble(message: ChatMessage) {
    val isChild = message.fromChild
    val alignment = if (isChild) Arrangement.End else Arrangement.Start

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = alignment
    ) {
        // The modifier order matters: width cap, then clip, then background, then padding. This
        // way the gradient fills only the rounded shape and the 14/11dp padding lies inside it.
        // widthIn only caps the width, so short messages shrink to fit their text.
        Column(
            modifier = Modifier
                .widthIn(max = 280.dp)
                .clip(
                    RoundedCornerShape(
                        topStart = 18.dp,
                        topEnd = 18.dp,
                        bottomStart = if (isChild) 18.dp else 6.dp,
                        bottomEnd = if (isChild) 6.dp else 18.dp
                    )
                )
                .background(
                    if (isChild) {
                        Brush.linearGradient(
                            listOf(
                                AppColors.mintLight,
                                AppColors.jadeMuted.copy(alpha = 0.9f)
                            )
                        )
                    } else {
                        Brush.linearGradient(
                            listOf(
                                AppColors.forestDeep.copy(alpha = 0.85f),
                                AppColors.forestDeep.copy(alpha = 0.65f)
                            )
                        )
                    }
                )
                .padding(horizontal = 14.dp, vertical = 11.dp)
        ) {
            // Only non-child messages get the name label and the 3dp gap above the message text.
            if (!isChild) {
                Text(
                    "Rafiki",
                    color = AppColors.jadeMuted.copy(alpha = 0.85f),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.4.sp
                )
                Spacer(Modifier.height(3.dp))
            }
            Text(
                text = message.text,
                color = if (isChild) Color.White else AppColors.ivoryBright,
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 21.sp
            )
        }
    }
}

/**
 * A stateless input row: the caller supplies text and enabled, and every edit goes out through
 * onTextChange. Both the round send button and the keyboard's Send action call action with no
 * check of their own. The caller must therefore ignore disabled or blank input, which ChatScreen's
 * action does.
 */
@Composable
fun MessageInputBar(
    text: String,
    onTextChange: (String) -> Unit,
    action: () -> Unit,
    cameraAction: () -> Unit,
    enabled: Boolean,
    showHint: Boolean,
    modifier: Modifier
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(28.dp))
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            AppColors.forestDeep.copy(alpha = 0.75f),
                            AppColors.forestDeep.copy(alpha = 0.55f)
                        )
                    )
                )
                .padding(6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The button is disabled together with the bar, so no capture can start while it is
            // off. The tint passed to CameraIcon repeats the button's enabled and disabled alphas
            // because CameraIcon applies its own tint.
            IconButton(
                onClick = { cameraAction.invoke() },
                enabled = enabled,
                modifier = Modifier.size(40.dp),
                colors = IconButtonDefaults.iconButtonColors(
                    contentColor = AppColors.sageSoft.copy(alpha = 0.50f),
                    disabledContentColor = AppColors.sageSoft.copy(alpha = 0.15f)
                )
            ) {
                CameraIcon(
                    tint = if (enabled) AppColors.sageSoft.copy(alpha = 0.50f) else AppColors.sageSoft.copy(alpha = 0.15f),
                    modifier = Modifier
                )
            }

            // weight(1f) gives the field all the width left after the two 40dp buttons and the two
            // 4dp gaps.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 44.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(AppColors.tealDeep.copy(alpha = 0.55f))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // The placeholder is drawn under the text field in the same Box, and only while
                // the text is empty. A whitespace-only value such as "  " hides the placeholder
                // even though the send button stays dimmed.
                if (text.isEmpty()) {
                    Text(
                        text = if (enabled) "Type a message..." else "Connecting...",
                        color = AppColors.sageSoft.copy(alpha = 0.28f),
                        fontSize = 15.sp
                    )
                }
                // The field grows to at most 4 lines. The IME shows a Send key whose action goes
                // to the same callback as the round button.
                BasicTextField(
                    value = text,
                    onValueChange = onTextChange,
                    modifier = Modifier
                        .fillMaxWidth(),
                    enabled = enabled,
                    singleLine = false,
                    maxLines = 4,
                    textStyle = TextStyle(
                        color = AppColors.ivoryBright,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                    keyboardActions = KeyboardActions(onSend = { action.invoke() }),
                    cursorBrush = SolidColor(AppColors.mintLight)
                )
            }

            // This uses isBlank, not isEmpty, so "   " gives canSend false and the button and icon
            // take the dimmed colours. Only the look changes; onClick still calls action.
            val canSend = enabled && !text.isBlank()

            // All four elevations are 0dp, so the button stays flat against the bar's gradient in
            // every interaction state.
            FloatingActionButton(
                onClick = { action.invoke() },
                shape = CircleShape,
                containerColor = if (canSend) AppColors.slateGray else AppColors.sageSoft.copy(
                    alpha = 0.08f
                ),
                contentColor = if (canSend) Color.White else AppColors.sageSoft.copy(alpha = 0.20f),
                modifier = Modifier.size(40.dp),
                elevation = FloatingActionButtonDefaults.elevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    focusedElevation = 0.dp,
                    hoveredElevation = 0.dp
                )
            ) {
                SendIcon(
                    tint = if (canSend) Color.White else AppColors.sageSoft.copy(alpha = 0.20f),
                    modifier = Modifier
                )
            }
        }

        // The hint under the bar needs all three conditions: enabled, empty text and showHint.
        // ChatScreen sets showHint only in Talk mode.
        if (enabled && text.isEmpty() && showHint) {
            Text(
                "or hold Volume Up to talk",
                modifier = Modifier.padding(top = 6.dp),
                color = AppColors.sageSoft.copy(alpha = 0.25f),
                fontSize = 11.sp
            )
        }
    }
}

/**
 * Chat-mode content. A header card shows the avatar and status line, and below it sits either an
 * empty-state message or a scrolling list of bubbles. Both of those get weight(1f), so either one
 * fills the height left under the header.
 */
@Composable
fun ChatBody(
    state: AssistantState,
    level: Float,
    status: String,
    messages: List<ChatMessage>
) {
    val listState = rememberLazyListState()

    // Keep the newest message in view
    LaunchedEffect(messages.size) {
        // The effect restarts only when the message count changes, so a new message triggers a
        // scroll but an edit in place does not. With 5 messages it animates to index 4; with none,
        // the guard skips the call because there is no item to scroll to.
        if (messages.isNotEmpty()) {
            listState.animateScrollToItem(messages.size - 1)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 14.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            AppColors.forestDeep.copy(alpha = 0.55f),
                            AppColors.forestDeep.copy(alpha = 0.35f)
                        )
                    )
                )
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            drawAvatar(state, level, Modifier, 64f)
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Chat with Rafiki",
                    color = AppColors.ivoryBright,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // A blank status, including "", falls back to the fixed "Ready to chat" label.
                Text(
                    text = if (status.isBlank()) "Ready to chat" else status,
                    modifier = Modifier.padding(top = 2.dp),
                    color = AppColors.sageSoft.copy(alpha = 0.45f),
                    fontSize = 12.sp
                )
            }
        }

        Spacer(Modifier.height(12.dp))

        // The empty-state box takes the same weight(1f) as the list, so the header stays put when
        // the first message arrives.
        if (messages.isEmpty()) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        "Say hi in a message",
                        color = AppColors.ivoryBright,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Type anything — Rafiki will reply\nwith text and a friendly voice.",
                        color = AppColors.sageSoft.copy(alpha = 0.4f),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 20.sp
                    )
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // items(messages) is given no key, so bubbles are tracked by their position in the
                // list.
                items(messages) { message -> MessageBubble(message) }
            }
        }
    }
}

/**
 * Root screen. Each view-model flow is collected into Compose state, so every emission recomposes
 * the parts that read it. Local UI state (splash, the two panels, typed text) lives in remember,
 * not rememberSaveable, so it resets if the screen leaves composition and is created again.
 */
@OptIn(ExperimentalAnimationApi::class, ExperimentalComposeUiApi::class)
@Composable
fun ChatScreen(viewModel: CompanionViewModel = viewModel()) {
    val state by viewModel.state.collectAsState()
    val level by viewModel.audioLevel.collectAsState()
    val status by viewModel.statusText.collectAsState()
    val analysisLabel by viewModel.analysisLabel.collectAsState()
    val analysisText by viewModel.analysisText.collectAsState()
    val subtitle by viewModel.lastUtterance.collectAsState()
    val hint by viewModel.speakerName.collectAsState()
    val notice by viewModel.errorMessage.collectAsState()
    val messages by viewModel.messages.collectAsState()

    val mode by viewModel.chatMode.collectAsState()

    val context = LocalContext.current

    // showSplash starts true, so the splash is drawn on first composition. Its onFinished callback
    // is the only code here that clears it.
    var showSplash by remember { mutableStateOf(true) }
    var showDoubleTapPanel by remember { mutableStateOf(false) }
    var showQuadrupleTapPanel by remember { mutableStateOf(false) }
    // The typed text is kept here, and the input bar sits outside AnimatedContent, so a half-typed
    // message survives switching between Talk and Chat.
    var inputText by remember { mutableStateOf("") }

    val keyboardController = LocalSoftwareKeyboardController.current

    // TakePicturePreview opens the camera and returns a preview Bitmap, or null when the user
    // cancels. Either result is passed to the view model together with the current context.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { result ->
        viewModel.onCameraResult(context, result)
    }

    // ready gates both sending and the input bar's enabled flag; every state other than READY
    // disables them.
    val ready = state == AssistantState.READY
    val isChatMode = mode == ChatMode.CHAT

    // Remembering these lambdas gives the pointerInput(Unit) block stable callbacks. That block
    // starts once and never restarts, yet the lambdas keep working because they write through the
    // remembered state holders.
    val onDoubleTap = remember { { showDoubleTapPanel = true } }
    val onQuadrupleTap = remember { { showQuadrupleTapPanel = true } }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        AppColors.emeraldMid,
                        AppColors.tealDeep,
                        Color(0xFF060E1E)
                    )
                )
            )
            .pointerInput(Unit) {
                startTapGestures(onQuadrupleTap, onDoubleTap)
            }
    ) {
        // As the first child of the Box, the decor is drawn behind everything declared after it.
        BackgroundDecor.draw(Modifier.fillMaxSize())

        // imePadding lifts the whole column, input bar included, above the soft keyboard.
        // navigationBarsPadding keeps it clear of the system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(18.dp))
            Text(
                "Rafiki",
                color = AppColors.mintLight.copy(alpha = 0.55f),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 2.sp
            )
            Spacer(Modifier.height(12.dp))

            // Mode switcher: Talk (PTT) vs Chat (text)
            ModeSwitcher(mode, viewModel::selectMode)
            Spacer(Modifier.height(10.dp))

            // The content cross-fades on each mode change, and weight(1f) gives it all the height
            // between the switcher and the input bar. The lambda branches on targetMode rather
            // than mode, so during the fade the outgoing and incoming panels each render their own
            // mode.
            AnimatedContent(
                targetState = mode,
                modifier = Modifier.weight(1f).fillMaxWidth(),
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "modeContent"
            ) { targetMode ->
                if (targetMode == ChatMode.CHAT) {
                    ChatBody(state, level, status, messages)
                } else {
                    // The arguments map status to the panel's title, speakerName to hint, and the
                    // nullable errorMessage to the statusText shown in the badge.
                    VoiceStatusPanel(state, level, status, subtitle, hint, analysisLabel, analysisText, notice)
                }
            }

            // Declared after AnimatedContent inside the same column, the bar stays at the bottom
            // in both modes.
            MessageInputBar(
                text = inputText,
                onTextChange = { inputText = it },
                action = {
                    if (ready && inputText.isNotBlank()) {
                        // The action checks ready and blank text itself because the bar's button
                        // and IME Send key call it unconditionally. On success the text goes to
                        // the view model first, then the field is cleared and the keyboard hidden.
                        viewModel.sendText(inputText)
                        inputText = ""
                        keyboardController?.hide()
                    }
                },
                cameraAction = { cameraLauncher.launch(null) },
                enabled = ready,
                showHint = !isChatMode,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 10.dp)
            )
        }

        // Tapping anywhere while disconnected asks the view model to reconnect
        if (state == AssistantState.ERROR || state == AssistantState.OFFLINE) {
            // Declared after the column, this full-size layer lies over the content while the
            // state is ERROR or OFFLINE, and each tap on it calls retryConnection. Keying
            // pointerInput on state restarts the tap detector whenever the state changes between
            // those two values.
            Box(
                Modifier
                    .fillMaxSize()
                    .pointerInput(state) {
                        detectTapGestures { viewModel.retryConnection() }
                    }
            )
        }

        // Later children of the Box draw on top. The splash therefore covers the main screen, and
        // an open panel covers the splash.
        if (showSplash) {
            SplashScreen.show(onFinished = {
                showSplash = false
                viewModel.onSplashFinished()
            })
        }

        // The panel dims the screen with 60% black behind the unlock screen. Its remembered
        // onClose lambda is the only code here that clears the flag.
        if (showQuadrupleTapPanel) {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.6f))
            ) {
                val onDismiss = remember { { showQuadrupleTapPanel = false } }
                UnlockScreen(onClose = onDismiss)
            }
        }

        // Declared after the quadruple-tap panel, so if both flags are true this one is drawn on
        // top.
        if (showDoubleTapPanel) {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.6f))
            ) {
                val onDismiss = remember { { showDoubleTapPanel = false } }
                EmergencyScreen(onClose = onDismiss)
            }
        }
    }
}

/**
 * The outer 28dp padding comes before clip and background, so the pill is inset from the sides;
 * the 18/10dp padding is inside the pill. Its colours are fixed values, not taken from AppColors.
 */
@Composable
fun TitleBadge(text: String) {
    Box(
        modifier = Modifier
            .padding(horizontal = 28.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(
                Brush.horizontalGradient(
                    listOf(
                        Color(0xFF2A0A16).copy(alpha = 0.92f),
                        Color(0xFF1A0820).copy(alpha = 0.85f)
                    )
                )
            )
            .padding(horizontal = 18.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = Color(0xFFFF8FAB),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = 18.sp
        )
    }
}

/**
 * Unselected chips use a gradient of two transparent colours, so both branches hand a Brush to
 * background and only the selected chip shows a fill. clickable comes after clip, so the press
 * feedback is clipped to the rounded shape and covers the padding added after it.
 */
@Composable
fun ModeChip(text: String, selected: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(
                if (selected) {
                    Brush.horizontalGradient(
                        listOf(
                            AppColors.mintLight,
                            AppColors.jadeMuted.copy(alpha = 0.85f)
                        )
                    )
                } else {
                    Brush.horizontalGradient(listOf(Color.Transparent, Color.Transparent))
                }
            )
            .clickable { onClick.invoke() }
            .padding(horizontal = 22.dp, vertical = 9.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = if (selected) Color.White else AppColors.sageSoft.copy(alpha = 0.55f),
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium
        )
    }
}

/**
 * Each chip reports a fixed mode, so tapping the chip that is already selected still calls
 * onModeSelected with the current mode. The switcher holds no state of its own and shows whatever
 * mode the caller passes.
 */
@Composable
fun ModeSwitcher(mode: ChatMode, onModeSelected: (ChatMode) -> Unit) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(24.dp))
            .background(AppColors.forestDeep.copy(alpha = 0.55f))
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        ModeChip("Talk", mode == ChatMode.TALK) { onModeSelected(ChatMode.TALK) }
        ModeChip("Chat", mode == ChatMode.CHAT) { onModeSelected(ChatMode.CHAT) }
    }
}

/**
 * Traces one closed polygon through (2.01,21), (23,12), (2.01,3), (2,10), (17,12) and (2,14): an
 * arrow pointing right with an inner notch at x=17. Like cameraVector, every read builds a new
 * vector.
 */
private val sendVector: ImageVector
    get() {
        return ImageVector.Builder(
            defaultWidth = 20.dp,
            defaultHeight = 20.dp,
            viewportWidth = 24f,
            viewportHeight = 24f
        ).addPath(
            pathData = PathBuilder().apply {
                moveTo(2.01f, 21f)
                lineTo(23f, 12f)
                lineTo(2.01f, 3f)
                lineTo(2f, 10f)
                lineTo(17f, 12f)
                lineTo(2f, 14f)
                lineTo(2.01f, 21f)
                close()
            }.nodes,
            fill = SolidColor(Color.White)
        ).build()
    }

/**
 * Follows the same pattern as CameraIcon: a fixed 18dp size, with the tint replacing the vector's
 * white fill.
 */
@Composable
fun SendIcon(tint: Color, modifier: Modifier = Modifier) {
    // The vector is built once and kept in the composition
    val vector = remember { sendVector }
    Icon(
        imageVector = vector,
        contentDescription = "Send",
        modifier = Modifier.size(18.dp),
        tint = tint
    )
}

/**
 * Talk-mode content stacked top to bottom: avatar, status line, optional badge, last utterance and
 * analysis blocks, and a hold-to-talk hint. The three weighted spacers (0.08, 0.04, 0.08) split
 * the leftover height 2:1:2, so the gaps stay in proportion as blocks appear and disappear.
 */
@Composable
fun VoiceStatusPanel(
    state: AssistantState,
    level: Float,
    title: String,
    subtitle: String,
    hint: String,
    analysisLabel: String,
    analysisText: String,
    statusText: String?
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.weight(0.08f))
        drawAvatar(state, level, Modifier, 230f)
        Spacer(Modifier.height(10.dp))
        showStatus(title, state)
        Spacer(Modifier.height(10.dp))
        // The badge needs a non-null, non-blank statusText and the READY state. Content stays
        // composed during the exit animation, when statusText may already be null, and orEmpty
        // then renders an empty string. Enter and exit slide by half the content height (it / 2).
        AnimatedVisibility(
            visible = statusText != null && !statusText.isBlank() && state == AssistantState.READY,
            enter = fadeIn() + slideInVertically(initialOffsetY = { it / 2 }),
            exit = fadeOut() + slideOutVertically(targetOffsetY = { it / 2 })
        ) {
            TitleBadge(statusText.orEmpty())
        }

        Spacer(Modifier.weight(0.04f))

        // The speaker hint is shown above the last utterance only while the utterance is
        // non-blank; the hint line itself may be blank.
        AnimatedVisibility(
            visible = !subtitle.isBlank(),
            enter = fadeIn() + slideInVertically(initialOffsetY = { it / 2 }),
            exit = fadeOut() + slideOutVertically(targetOffsetY = { it / 2 })
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(hint, color = AppColors.mintLight)
                Text(subtitle, color = AppColors.ivoryBright)
            }
        }

        // Visibility follows analysisText alone; analysisLabel is shown above it even when blank.
        AnimatedVisibility(
            visible = !analysisText.isBlank(),
            enter = fadeIn() + slideInVertically(initialOffsetY = { it / 2 }),
            exit = fadeOut() + slideOutVertically(targetOffsetY = { it / 2 })
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(analysisLabel, color = AppColors.mintLight)
                Text(analysisText, color = AppColors.ivoryBright)
            }
        }

        Spacer(Modifier.weight(0.08f))

        // The colour and the alpha each animate over 200ms whenever the state enters or leaves
        // LISTENING.
        val holdColor by animateColorAsState(
            if (state == AssistantState.LISTENING) AppColors.coralBright else AppColors.sageSoft.copy(
                alpha = 0.3f
            ),
            animationSpec = tween(200),
            label = "hintColor"
        )
        val holdAlpha by animateFloatAsState(
            if (state == AssistantState.LISTENING) 1f else 0.3f,
            animationSpec = tween(200),
            label = "hintAlpha"
        )

        // copy(alpha) replaces the colour's alpha instead of multiplying it. When idle, sageSoft
        // at 0.3 ends up at 0.3, not 0.09; while listening, coralBright gets alpha 1.
        Text(
            text = if (state == AssistantState.LISTENING) "🎙️ Listening... Keep holding and speak!" else "Hold Volume Up to talk",
            modifier = Modifier.padding(horizontal = 24.dp),
            color = holdColor.copy(alpha = holdAlpha),
            fontSize = if (state == AssistantState.LISTENING) 14.sp else 12.sp,
            fontWeight = if (state == AssistantState.LISTENING) FontWeight.SemiBold else FontWeight.Normal,
            letterSpacing = 0.4.sp,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(4.dp))
    }
}
