/*
 * Feeds one JSON text for each server message type through MessageParser.parseMessage and checks
 * both the class it returns and the fields it fills. The parse helper casts to the expected class,
 * so a wrong class fails with a ClassCastException even where no field is asserted.
 */
package app.kiosk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MessageParserTest {
    /**
     * T is reified, so it is known at run time and the cast really checks the class the parser
     * chose.
     */
    private inline fun <reified T> parse(json: String): T = MessageParser.parseMessage(json) as T

    @Test
    fun everyServerTypeParsesToItsClassWithItsFields() {
        // The config map keeps JSON numbers as Double, so {"n":3} reads back as 3.0, not 3.
        assertEquals(3.0, parse<AuthSuccessMessage>("""{"type":"AUTH_SUCCESS","config":{"n":3}}""").config!!["n"])
        parse<AuthFailureMessage>("""{"type":"AUTH_FAILURE","code":"BAD","message":"no"}""").let {
            assertEquals("BAD" to "no", it.code to it.message)
        }
        parse<SttProcessingMessage>("""{"type":"STT_PROCESSING"}""")
        assertEquals("hi", parse<SttResultMessage>("""{"type":"STT_RESULT","text":"hi"}""").text)
        parse<AiProcessingMessage>("""{"type":"AI_PROCESSING"}""")
        parse<ResponseTextMessage>("""{"type":"RESPONSE_TEXT","role":"assistant","text":"yo"}""").let {
            assertEquals("assistant" to "yo", it.role to it.text)
        }
        val start = parse<AudioStreamStartMessage>("""{"type":"AUDIO_STREAM_START","format":{"sample_rate":24000}}""")
        // The snake_case key sample_rate fills sampleRate.
        assertEquals(24000, start.format.sampleRate)
        assertEquals("done", parse<ResponseEndMessage>("""{"type":"RESPONSE_END","reason":"done"}""").reason)
        parse<ErrorMessage>("""{"type":"ERROR","code":"STT_ERROR","message":"m","recoverable":true}""").let {
            assertEquals("STT_ERROR", it.code)
            assertTrue(it.isRecoverable)
        }
        assertEquals(true, parse<ConfigUpdate>("""{"type":"CONFIG_UPDATE","config":{"a":true}}""").config["a"])
        assertEquals("PONG", parse<PongMessage>("""{"type":"PONG"}""").type)
    }

    @Test
    fun unknownOrMissingTypeGivesUnknownMessage() {
        assertEquals("NEW_THING", parse<UnknownMessage>("""{"type":"NEW_THING"}""").type)
        // A missing type key still gives an UnknownMessage, with a null type rather than an
        // exception.
        assertEquals(null, parse<UnknownMessage>("""{"text":"x"}""").type)
    }
}
