/*
 * Turns one JSON text into a typed ServerMessage. The text is parsed into a tree, and input that
 * is malformed or has trailing content is rejected with JsonParseException. A result that is not
 * an object gives IllegalStateException. The string "type" field selects a message class, and Gson
 * then decodes the original text into that class. A type that no case matches, or a missing type,
 * yields UnknownMessage.
 */
package app.kiosk;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.StringReader;

public abstract class MessageParser {

    /**
     * One shared Gson instance decodes every typed message; Gson instances are thread-safe, so
     * concurrent callers can share it.
     */
    public static final Gson GSON = new Gson();

    /**
     * For example, {"type":"PONG"} gives a PongMessage, {"type":5} gives UnknownMessage("5"), {}
     * gives UnknownMessage(null), and [1] throws IllegalStateException.
     */
    public static final ServerMessage parseMessage(String json) {
        JsonElement parsed;

        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            parsed = JsonParser.parseReader(reader);
            // A parsed JSON null skips the trailing-content check. The text null therefore passes
            // here and fails the object test below instead.
            if (parsed instanceof JsonNull || reader.peek() == JsonToken.END_DOCUMENT) {
            } else {
                throw new JsonParseException("Did not consume the entire document.");
            }
        } catch (MalformedJsonException e) {
            throw new JsonParseException(e);
        } catch (IOException e) {
            throw new JsonParseException(e);
        } catch (NumberFormatException e) {
            throw new JsonParseException(e);
        }
        JsonObject asJsonObject = parsed instanceof JsonObject ? (JsonObject) parsed : null;
        if (asJsonObject == null) {
            throw new IllegalStateException("Not a JSON Object: " + parsed);
        }
        JsonElement typeElement = asJsonObject.get("type");
        // An absent key gives null, but a "type" that is a JSON object or an explicit null makes
        // getAsString throw instead of yielding UnknownMessage.
        String type = typeElement != null ? typeElement.getAsString() : null;
        if (type != null) {
            // The switch narrows by hash, and each case then confirms with equals, so a different
            // string sharing a hash breaks out to UnknownMessage.
            switch (type.hashCode()) {
                case -2022498228:
                    if (type.equals("AUTH_SUCCESS")) {
                        // Gson parses the original string a second time into the target class. The
                        // cast throws ClassCastException if that class is not a ServerMessage.
                        Object message = GSON.fromJson(json, AuthSuccessMessage.class);
                        return (ServerMessage) message;
                    }
                    break;
                case -1241902637:
                    if (type.equals("AUTH_FAILURE")) {
                        Object message = GSON.fromJson(json, AuthFailureMessage.class);
                        return (ServerMessage) message;
                    }
                    break;
                case -537184323:
                    if (type.equals("RESPONSE_END")) {
                        Object message = GSON.fromJson(json, ResponseEndMessage.class);
                        return (ServerMessage) message;
                    }
                    break;
                case -240201556:
                    if (type.equals("AUDIO_STREAM_START")) {
                        Object message = GSON.fromJson(json, AudioStreamStartMessage.class);
                        return (ServerMessage) message;
                    }
                    break;
                case 2461688:
                    if (type.equals("PONG")) {
                        Object message = GSON.fromJson(json, PongMessage.class);
                        return (ServerMessage) message;
                    }
                    break;
                case 66247144:
                    if (type.equals("ERROR")) {
                        Object message = GSON.fromJson(json, ErrorMessage.class);
                        return (ServerMessage) message;
                    }
                    break;
                case 527594091:
                    if (type.equals("RESPONSE_TEXT")) {
                        Object message = GSON.fromJson(json, ResponseTextMessage.class);
                        return (ServerMessage) message;
                    }
                    break;
                case 561482697:
                    if (type.equals("STT_RESULT")) {
                        Object message = GSON.fromJson(json, SttResultMessage.class);
                        return (ServerMessage) message;
                    }
                    break;
                case 937377674:
                    if (type.equals("AI_PROCESSING")) {
                        Object message = GSON.fromJson(json, AiProcessingMessage.class);
                        return (ServerMessage) message;
                    }
                    break;
                case 1138386022:
                    if (type.equals("CONFIG_UPDATE")) {
                        Object message = GSON.fromJson(json, ConfigUpdate.class);
                        return (ServerMessage) message;
                    }
                    break;
                case 2065904831:
                    if (type.equals("STT_PROCESSING")) {
                        Object message = GSON.fromJson(json, SttProcessingMessage.class);
                        return (ServerMessage) message;
                    }
                    break;
            }
            // An unmatched type keeps its string, so callers can see which type was unrecognized.
            return new UnknownMessage(type);
        }
        return new UnknownMessage(null);
    }
}
