/*
 * Keeps the companion screen's UI state in flows and turns user actions into calls on the socket,
 * the microphone and the player. init starts one collector per event source, each feeding
 * CompanionEventHandler or collectServerMessages on the unconfined dispatcher. It also starts a
 * collector that copies errorMessage into statusText while in an error state. Talking moves READY
 * to LISTENING on startTalking, then LISTENING to PROCESSING on stopTalking. onCleared stops
 * capture and playback and closes the socket.
 */
package app.kiosk

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The companion screen's view model: the assistant's state, the texts
 * the screen shows, the chat messages, and chat and talk with the server over [connection].
 * CompanionEventHandler applies the connection's states, the network's on/off, the speech audio
 * and the server's messages.
 */
class CompanionViewModel(
    @JvmField val config: ConfigManager,
    @JvmField val connection: WebSocketManager,
    @JvmField val apiClient: ApiClient,
    @JvmField val deviceAuthManager: DeviceAuthManager,
    @JvmField val sttController: AudioCaptureManager,
    @JvmField val playbackManager: AudioPlaybackManager,
    network: Flow<Boolean>,
) : ViewModel() {
    /**
     * Starts at SPLASH. In this class, every change is paired with onStateChanged so statusText
     * keeps in step.
     */
    @JvmField val state = MutableStateFlow(AssistantState.SPLASH)
    /**
     * Reset to 0 when talking stops.
     */
    @JvmField val audioLevel = MutableStateFlow(0f)
    /** The error text: the status in ERROR and NOT_PROVISIONED, the notice in READY. */
    @JvmField val errorMessage = MutableStateFlow<String?>(null)
    @JvmField val statusText = MutableStateFlow("")
    /** Who said the subtitle ("You" or "Rafiki"), shown above it. */
    @JvmField val speakerName = MutableStateFlow("")
    /** The subtitle: the last thing said by the child or the companion. */
    @JvmField val lastUtterance = MutableStateFlow("")
    /**
     * Each update replaces the whole list, so collectors see a new value on every add.
     */
    @JvmField val messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    @JvmField val chatMode = MutableStateFlow(ChatMode.TALK)
    @JvmField val analysisResult = MutableStateFlow<ImageAnalysisResponse?>(null)
    @JvmField var lastAssistantText: String? = null
    /** The last ResponseEndTask; a new text request cancels it. */
    @JvmField var responseEndJob: Job = Job()

    /** The last picture's analysis, shown in Talk mode under a label. */
    val analysisLabel = analysisResult.map { if (it == null) "" else "Rafiki sees" }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")
    /**
     * Eagerly starts the mapping at once in viewModelScope, so value is current even before the
     * screen collects it.
     */
    val analysisText = analysisResult.map { it?.description.orEmpty() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")

    init {
        // Unconfined: each event is handled as it arrives, so speech frames and messages keep the
        // order the server sent them in.
        viewModelScope.launch(Dispatchers.Unconfined) { connection.connectionState.collect(CompanionEventHandler(this@CompanionViewModel, 0)) }
        viewModelScope.launch(Dispatchers.Unconfined) { network.collect(CompanionEventHandler(this@CompanionViewModel, 1)) }
        viewModelScope.launch(Dispatchers.Unconfined) { connection.audio.collect(CompanionEventHandler(this@CompanionViewModel, 2)) }
        viewModelScope.launch(Dispatchers.Unconfined) { collectServerMessages(this@CompanionViewModel) }
        viewModelScope.launch {
            errorMessage.collect {
                // A new error text replaces the status only in ERROR or NOT_PROVISIONED. In any
                // other state, onStateChanged picks it up later from errorMessage.value.
                if (it != null && (state.value == AssistantState.ERROR || state.value == AssistantState.NOT_PROVISIONED)) statusText.value = it
            }
        }
    }

    /** Sets the status text that goes with [newState]. */
    fun onStateChanged(newState: AssistantState) {
        statusText.value = when (newState) {
            AssistantState.CONNECTING, AssistantState.AUTHENTICATING -> "Connecting..."
            AssistantState.READY -> "Ready"
            AssistantState.LISTENING -> "Listening..."
            AssistantState.PROCESSING -> "Thinking..."
            AssistantState.SPEAKING -> "Speaking..."
            AssistantState.CAPTURING -> "Taking a picture..."
            AssistantState.ANALYZING -> "Looking at your picture..."
            AssistantState.OFFLINE -> "No internet connection"
            // Falls back to a generic text when no errorMessage is set. For example,
            // NOT_PROVISIONED with errorMessage Device not registered shows that text.
            AssistantState.ERROR, AssistantState.NOT_PROVISIONED -> errorMessage.value ?: "Something went wrong"
            else -> ""
        }
    }

    fun connect() = connection.connect()

    /** Tap to retry: a closed socket connects again, an open one authenticates again. */
    fun retryConnection() {
        // State and status are set first, so the screen shows Connecting... before the reconnect
        // or re-authentication begins.
        state.value = AssistantState.CONNECTING
        onStateChanged(AssistantState.CONNECTING)
        // An open socket is reused for authentication; a new connection starts only when webSocket
        // is null.
        connection.webSocket?.let { connection.authenticate(it) } ?: connect()
    }

    fun onSplashFinished() {
        CompanionInvoker(0, this, mutableStateOf(true)).invoke()
    }

    /** Sends [text] as TEXT under SendChatTextAction's rules (only in READY, blank text ignored). */
    fun sendText(text: String) {
        // Each call builds a new SendChatTextAction and runs it at once.
        SendChatTextAction(true, this, null, mutableStateOf(text)).invoke()
    }

    fun selectMode(mode: ChatMode) {
        chatMode.value = mode
    }

    /**
     * ActionLambda's case 0 receives the context and this view model, then the bitmap, which may
     * be null.
     */
    fun onCameraResult(context: Context, bitmap: Bitmap?) = ActionLambda(0, context, this).invoke(bitmap)

    /** Adds the child's [text] as a chat bubble. */
    fun addMessage(text: String) {
        // Each bubble gets a random UUID as its id, so two identical texts still stay distinct;
        // true marks the bubble as the child's.
        messages.update { it + ChatMessage(UUID.randomUUID().toString(), text, true) }
    }

    /** Talk start (Volume Up pressed): in READY, streams the microphone to the server. */
    fun startTalking() {
        // Ignored outside READY, so a press while speaking, thinking or offline does nothing.
        if (state.value != AssistantState.READY) return
        // Any speech still playing is cut off before listening starts.
        playbackManager.stop()
        state.value = AssistantState.LISTENING
        onStateChanged(AssistantState.LISTENING)
        // Each chunk the capture loop hands on goes straight to connection.sendAudio. The cast
        // means only ByteArray chunks are accepted.
        sttController.start(object : ChunkConsumer {
            override fun invoke(chunk: Any?): Any = connection.sendAudio(chunk as ByteArray)
        })
    }

    /** Talk stop (Volume Up released): ends the microphone stream; the server answers. */
    fun stopTalking() {
        // Checks running rather than state, so a release with no matching start, or a second
        // release, does nothing.
        if (!sttController.running) return
        sttController.stop()
        audioLevel.value = 0f
        // Moves to PROCESSING only if still LISTENING. If another event has already changed the
        // state, it is left as it is.
        if (state.value == AssistantState.LISTENING) {
            state.value = AssistantState.PROCESSING
            onStateChanged(AssistantState.PROCESSING)
        }
    }

    /**
     * Stops the microphone and the speech before disconnecting. viewModelScope's collectors are
     * cancelled by ViewModel itself.
     */
    override fun onCleared() {
        sttController.stop()
        playbackManager.stop()
        connection.disconnect()
    }
}
