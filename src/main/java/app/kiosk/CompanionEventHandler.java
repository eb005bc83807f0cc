/*
 * Handles the values of four kinds that feed the companion view model, and handlerId picks the
 * kind: 0 is connection states, 1 is a Boolean flag, 2 is raw audio byte chunks, and any other id
 * is server messages. Each branch reads and writes the view model's shared assistant state flow
 * and mostly calls onStateChanged after each change. Before going offline or into an error, it
 * stops an active speech-to-text session (zeroing the audio level) or active playback. Playback is
 * spread across branches: a stream-start message builds the AudioTrack and launches its loop,
 * chunk emissions fill its queue while it plays, and a response-end message asks it to stop.
 */
package app.kiosk;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class CompanionEventHandler implements FlowCollector {
    /**
     * Fixed at construction and decides which cast emit applies, so a value of the wrong kind for
     * this id throws ClassCastException.
     */
    public final int handlerId;
    public final CompanionViewModel viewModel;

    public CompanionEventHandler(CompanionViewModel viewModel, int i) {
        this.handlerId = i;
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Every check below calls getValue again, so each test sees any state written earlier in
        // the same call.
        MutableStateFlow stateFlowIterator = this.viewModel.state;
        switch (this.handlerId) {
            case 0:
                ConnectionState connectionState = (ConnectionState) obj;
                // Branches follow the enum's declaration order 0 to 4, and any further constant
                // would throw NoWhenBranchMatchedException.
                int i = connectionState.ordinal();
                // Ordinal 0 stops listening or speaking, then shows ERROR with "Connection lost",
                // except that OFFLINE and SPLASH are left as they are.
                if (i == 0) {
                    if (stateFlowIterator.getValue() == AssistantState.LISTENING) {
                        this.viewModel.sttController.stop();
                        this.viewModel.audioLevel.setValue(Float.valueOf(0.0f));
                    }
                    if (stateFlowIterator.getValue() == AssistantState.SPEAKING) {
                        this.viewModel.playbackManager.stop();
                    }
                    if (stateFlowIterator.getValue() != AssistantState.OFFLINE && stateFlowIterator.getValue() != AssistantState.SPLASH) {
                        stateFlowIterator.setValue(AssistantState.ERROR);
                        this.viewModel.onStateChanged(AssistantState.ERROR);
                        this.viewModel.errorMessage.setValue("Connection lost");
                    }
                } else if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            if (i != 4) {
                                throw new NoWhenBranchMatchedException();
                            }
                            // Ordinal 4 returns to CONNECTING from any state except OFFLINE, which
                            // stays.
                            if (stateFlowIterator.getValue() != AssistantState.OFFLINE) {
                                stateFlowIterator.setValue(AssistantState.CONNECTING);
                                this.viewModel.onStateChanged(AssistantState.CONNECTING);
                            }
                        } else {
                            // Ordinal 3 sets READY and clears any earlier error text.
                            stateFlowIterator.setValue(AssistantState.READY);
                            this.viewModel.onStateChanged(AssistantState.READY);
                            this.viewModel.errorMessage.setValue(null);
                        }
                    } else {
                        // Ordinal 2 sets AUTHENTICATING from any state.
                        stateFlowIterator.setValue(AssistantState.AUTHENTICATING);
                        this.viewModel.onStateChanged(AssistantState.AUTHENTICATING);
                    }
                } else if (stateFlowIterator.getValue() != AssistantState.SPLASH) {
                    // Ordinal 1 moves to CONNECTING unless the state is still SPLASH.
                    stateFlowIterator.setValue(AssistantState.CONNECTING);
                    this.viewModel.onStateChanged(AssistantState.CONNECTING);
                }
                return Unit.INSTANCE;
            case 1:
                // True acts only from OFFLINE, moving to CONNECTING and retrying the connection,
                // and true in any other state changes nothing. False stops listening or speaking
                // and then sets OFFLINE from any state.
                if (((Boolean) obj).booleanValue()) {
                    if (stateFlowIterator.getValue() == AssistantState.OFFLINE) {
                        stateFlowIterator.setValue(AssistantState.CONNECTING);
                        this.viewModel.onStateChanged(AssistantState.CONNECTING);
                        this.viewModel.retryConnection();
                    }
                } else {
                    if (stateFlowIterator.getValue() == AssistantState.LISTENING) {
                        this.viewModel.sttController.stop();
                        this.viewModel.audioLevel.setValue(Float.valueOf(0.0f));
                    }
                    if (stateFlowIterator.getValue() == AssistantState.SPEAKING) {
                        this.viewModel.playbackManager.stop();
                    }
                    stateFlowIterator.setValue(AssistantState.OFFLINE);
                    this.viewModel.onStateChanged(AssistantState.OFFLINE);
                }
                return Unit.INSTANCE;
            case 2:
                byte[] bArr = (byte[]) obj;
                // Chunks are queued only while a track is playing, so chunks that come before a
                // stream start or after a stop are not queued; the level below is computed from
                // them either way.
                if (this.viewModel.playbackManager.playing) {
                    this.viewModel.playbackManager.chunks.offer(bArr);
                    this.viewModel.playbackManager.chunkCount.incrementAndGet();
                }
                // At least two bytes means at least one sample, so the mean below never divides by
                // zero.
                if (stateFlowIterator.getValue() == AssistantState.SPEAKING && bArr.length >= 2) {
                    // RMS level of the 16-bit little-endian PCM samples
                    int length = bArr.length / 2;
                    double d = 0.0d;
                    for (int i2 = 0; i2 < length; i2++) {
                        int i3 = i2 * 2;
                        // The low byte is masked to 0..255 and the high byte keeps its sign,
                        // giving -32768..32767; e.g. bytes 0x00 then 0x80 give -32768.
                        int i4 = (bArr[i3 + 1] << 8) | (bArr[i3] & 255);
                        // The largest square, 32768 × 32768 = 2^30, still fits in an int before
                        // widening.
                        double d2 = i4 * i4;
                        d += d2;
                    }
                    // Dividing by 32768 maps full scale to 1.0; e.g. a single sample of 16384
                    // gives 0.5.
                    float sqrt = (float) MathUtils.clamp(Math.sqrt(d / length) / 32768.0d, 0.0d, 1.0d);
                    MutableStateFlow stateFlowIterator2 = this.viewModel.audioLevel;
                    // Smooths the meter as 70% new and 30% previous: from 0.2 with a new 0.5, 0.35
                    // + 0.06 = 0.41.
                    stateFlowIterator2.setValue(Float.valueOf(sqrt * 0.7f + ((Number) stateFlowIterator2.getValue()).floatValue() * 0.3f));
                }
                return Unit.INSTANCE;
            default:
                ServerMessage serverMessage = (ServerMessage) obj;
                // Successful auth sets READY, clears the error text and applies the server config
                // only when one is sent.
                if (serverMessage instanceof AuthSuccessMessage) {
                    stateFlowIterator.setValue(AssistantState.READY);
                    this.viewModel.onStateChanged(AssistantState.READY);
                    this.viewModel.errorMessage.setValue(null);
                    Map config = ((AuthSuccessMessage) serverMessage).getConfig();
                    if (config != null) {
                        this.viewModel.config.updateConfig(config);
                    }
                } else if (serverMessage instanceof AuthFailureMessage) {
                    AuthFailureMessage authFailureMessage = (AuthFailureMessage) serverMessage;
                    Log.e("CompanionViewModel", "Auth failed: [" + authFailureMessage.getCode() + "] " + authFailureMessage.getMessage());
                    stateFlowIterator.setValue(AssistantState.ERROR);
                    // The error text is set before onStateChanged(ERROR) runs.
                    this.viewModel.errorMessage.setValue("Authentication failed: " + authFailureMessage.getMessage());
                    this.viewModel.onStateChanged(AssistantState.ERROR);
                } else if (serverMessage instanceof SttProcessingMessage) {
                    // Moves to PROCESSING only from LISTENING or PROCESSING, and the message is
                    // ignored in every other state.
                    if (stateFlowIterator.getValue() == AssistantState.PROCESSING || stateFlowIterator.getValue() == AssistantState.LISTENING) {
                        stateFlowIterator.setValue(AssistantState.PROCESSING);
                        this.viewModel.onStateChanged(AssistantState.PROCESSING);
                    }
                } else if (serverMessage instanceof SttResultMessage) {
                    MutableStateFlow stateFlowIterator3 = this.viewModel.speakerName;
                    // Recognised speech is always shown as said by "You" and is also added through
                    // addMessage.
                    stateFlowIterator3.setValue("You");
                    this.viewModel.lastUtterance.setValue(((SttResultMessage) serverMessage).getText());
                    this.viewModel.addMessage(((SttResultMessage) serverMessage).getText());
                } else if (serverMessage instanceof AiProcessingMessage) {
                    stateFlowIterator.setValue(AssistantState.PROCESSING);
                    this.viewModel.statusText.setValue("Thinking...");
                } else if (serverMessage instanceof ResponseTextMessage) {
                    ResponseTextMessage responseTextMessage = (ResponseTextMessage) serverMessage;
                    // Role "child" is shown as "You" and goes through addMessage; any other role
                    // is shown under the assistant's name and appended directly below.
                    this.viewModel.speakerName.setValue(Util.areEqual(responseTextMessage.getRole(), "child") ? "You" : "Rafiki");
                    this.viewModel.lastUtterance.setValue(responseTextMessage.getText());
                    if (Util.areEqual(responseTextMessage.getRole(), "child")) {
                        this.viewModel.addMessage(responseTextMessage.getText());
                    } else {
                        CompanionViewModel companionViewModel = this.viewModel;
                        String text = StringUtils.trim(responseTextMessage.getText()).toString();
                        // Append each distinct reply once; retry until the list update wins
                        if (text.length() != 0 && !text.equals(companionViewModel.lastAssistantText)) {
                            // Recorded before the append, so a later reply that trims to the same
                            // text is skipped, e.g. "Hi" followed by " Hi ".
                            companionViewModel.lastAssistantText = text;
                            MutableStateFlow messages;
                            Object value;
                            List list;
                            do {
                                messages = companionViewModel.messages;
                                value = messages.getValue();
                                List current = (List) value;
                                // A new id is drawn on each attempt. If another writer changed the
                                // list between getValue and compareAndSet, the loop rebuilds from
                                // the newer list, so neither update is lost.
                                String id = UUID.randomUUID().toString();
                                list = CollectionUtils.plus(current, new ChatMessage(id, text, false));
                            } while (!messages.compareAndSet(value, list));
                        }
                    }
                } else if (serverMessage instanceof AudioStreamStartMessage) {
                    AudioStreamStartMessage audioStreamStartMessage = (AudioStreamStartMessage) serverMessage;
                    // SPEAKING is set before the track is built, so the level meter in the chunk
                    // branch starts working at once.
                    stateFlowIterator.setValue(AssistantState.SPEAKING);
                    this.viewModel.onStateChanged(AssistantState.SPEAKING);
                    AudioPlaybackManager playbackManager = this.viewModel.playbackManager;
                    int sampleRate = audioStreamStartMessage.getFormat().getSampleRate();
                    // Only one track plays at a time, so an earlier stream is stopped before its
                    // track reference is replaced.
                    if (playbackManager.playing) {
                        Log.w("AudioPlaybackManager", "Already playing, stopping current playback first");
                        playbackManager.stop();
                    }
                    // Buffers at least one second of 16-bit mono audio: at 16000 Hz that is 16000
                    // × 2 = 32000 bytes, used when it is larger than the platform minimum.
                    int bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), sampleRate * 2);
                    // Stream mode lets the playback loop write PCM data as chunks arrive, rather
                    // than loading it all up front.
                    AudioTrack track = new AudioTrack.Builder()
                            .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                            .setAudioFormat(new AudioFormat.Builder().setSampleRate(sampleRate)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build()).setBufferSizeInBytes(bufferSize)
                            .setTransferMode(AudioTrack.MODE_STREAM).build();
                    playbackManager.track = track;
                    // The state is reset before the loop launches, so stop flags, the chunk count
                    // and the queue left from the last stream do not leak into this one.
                    playbackManager.playing = true;
                    playbackManager.pendingStop.set(false);
                    playbackManager.chunkCount.set(0);
                    playbackManager.chunks.clear();
                    playbackManager.playbackJob = Coroutines.launch(playbackManager.scope, null, null, new PlaybackLoop(sampleRate, playbackManager, track, null), 3);
                } else if (serverMessage instanceof ResponseEndMessage) {
                    // The speech already queued plays to its end, and the level resets before READY
                    // is set. ResponseEndTask runs afterwards in the view model's scope.
                    this.viewModel.playbackManager.pendingStop.set(true);
                    this.viewModel.audioLevel.setValue(Float.valueOf(0.0f));
                    stateFlowIterator.setValue(AssistantState.READY);
                    this.viewModel.onStateChanged(AssistantState.READY);
                    CoroutineScope scope = ViewModelScopes.get(this.viewModel);
                    this.viewModel.responseEndJob = Coroutines.launch(scope, null, null, new ResponseEndTask(this.viewModel), 3);
                } else if (serverMessage instanceof ErrorMessage) {
                    ErrorMessage errorMessage = (ErrorMessage) serverMessage;
                    Log.e("CompanionViewModel", "Server error: [" + errorMessage.getCode() + "] " + errorMessage.getMessage() + ", recoverable=" + errorMessage.isRecoverable());
                    String code = errorMessage.getCode();
                    String friendlyMessage;
                    // Four known codes map to friendly text and any other code shows the server's
                    // message as it is; a null code would throw NullPointerException from the
                    // string switch.
                    switch (code) {
                        case "TTS_ERROR":
                            friendlyMessage = "I have a reply but can't speak right now.";
                            break;
                        case "STT_ERROR":
                            friendlyMessage = "I didn't catch that. Try tapping the mic again!";
                            break;
                        case "LLM_ERROR":
                            friendlyMessage = "Hmm, let me try again in a moment.";
                            break;
                        case "PIPELINE_ERROR":
                            friendlyMessage = "Something went wrong. Tap to try again.";
                            break;
                        default:
                            friendlyMessage = errorMessage.getMessage();
                            break;
                    }
                    this.viewModel.errorMessage.setValue(friendlyMessage);
                    // Both paths stop listening or speaking and keep the error text. A recoverable
                    // error returns to READY and launches ErrorRecoveryTask, while any other error
                    // stays in ERROR.
                    if (errorMessage.isRecoverable()) {
                        if (stateFlowIterator.getValue() == AssistantState.LISTENING) {
                            this.viewModel.sttController.stop();
                            this.viewModel.audioLevel.setValue(Float.valueOf(0.0f));
                        }
                        if (stateFlowIterator.getValue() == AssistantState.SPEAKING) {
                            this.viewModel.playbackManager.stop();
                        }
                        stateFlowIterator.setValue(AssistantState.READY);
                        this.viewModel.onStateChanged(AssistantState.READY);
                        CoroutineScope scope = ViewModelScopes.get(this.viewModel);
                        Coroutines.launch(scope, null, null, new ErrorRecoveryTask(this.viewModel), 3);
                    } else {
                        if (stateFlowIterator.getValue() == AssistantState.LISTENING) {
                            this.viewModel.sttController.stop();
                            this.viewModel.audioLevel.setValue(Float.valueOf(0.0f));
                        }
                        if (stateFlowIterator.getValue() == AssistantState.SPEAKING) {
                            this.viewModel.playbackManager.stop();
                        }
                        stateFlowIterator.setValue(AssistantState.ERROR);
                        this.viewModel.onStateChanged(AssistantState.ERROR);
                    }
                } else if (serverMessage instanceof ConfigUpdate) {
                    // Config updates are applied in any state and do not change the assistant
                    // state.
                    this.viewModel.config.updateConfig(((ConfigUpdate) serverMessage).getConfig());
                } else {
                    // Any other message type is only logged at debug level.
                    Log.d("CompanionViewModel", "Unhandled message type: " + serverMessage.getType());
                }
                return Unit.INSTANCE;
        }
    }
}
