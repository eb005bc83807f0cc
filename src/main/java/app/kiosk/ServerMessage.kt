/*
 * Incoming server messages as Gson targets: one class per type value, with fields named after the
 * JSON keys.
 */
package app.kiosk

import com.google.gson.annotations.SerializedName

/** A message from the companion server; MessageParser picks the class by its "type". */
abstract class ServerMessage(val type: String?)

class AuthSuccessMessage(val config: Map<String, Any?>?) : ServerMessage("AUTH_SUCCESS")

class AuthFailureMessage(val code: String?, val message: String?) : ServerMessage("AUTH_FAILURE")

class SttProcessingMessage : ServerMessage("STT_PROCESSING")

class SttResultMessage(val text: String) : ServerMessage("STT_RESULT")

class AiProcessingMessage : ServerMessage("AI_PROCESSING")

class ResponseTextMessage(val role: String?, val text: String) : ServerMessage("RESPONSE_TEXT")

/**
 * Gson fills sampleRate from the JSON key "sample_rate", so {"sample_rate": 16000} gives 16000.
 */
class StreamFormat(@field:SerializedName("sample_rate") val sampleRate: Int)

class AudioStreamStartMessage(val format: StreamFormat) : ServerMessage("AUDIO_STREAM_START")

class ResponseEndMessage(val reason: String?) : ServerMessage("RESPONSE_END")

/**
 * isRecoverable is read from the JSON key "recoverable".
 */
class ErrorMessage(
    val code: String?,
    val message: String?,
    @field:SerializedName("recoverable") val isRecoverable: Boolean,
) : ServerMessage("ERROR")

class ConfigUpdate(val config: Map<String, Any?>) : ServerMessage("CONFIG_UPDATE")

class PongMessage : ServerMessage("PONG")

/**
 * Keeps the received type for values that have no class of their own.
 */
class UnknownMessage(type: String?) : ServerMessage(type)
