package app.kiosk;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;

public abstract class MessageParser {

    public static final Dd GSON =
            new Dd(
                    vb.k,
                    Dd.p,
                    Collections.emptyMap(),
                    true,
                    Dd.o,
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Dd.q,
                    Dd.r_3,
                    Collections.emptyList());

    public static final ServerMessage parseMessage(String json) {
        of parsed;

        try {
            tf reader = new tf(new StringReader(json));
            parsed = ResultUtils.k(reader);
            if (parsed instanceof qf || reader.e0() == 10) {
            } else {
                throw new JsonParseFailure("Did not consume the entire document.");
            }
        } catch (JsonSyntaxFailure e) {
            throw new JsonParseFailure(e);
        } catch (IOException e) {
            throw new JsonParseFailure(e);
        } catch (NumberFormatException e) {
            throw new JsonParseFailure(e);
        }
        rf asJsonObject = parsed instanceof rf ? (rf) parsed : null;
        if (asJsonObject == null) {
            throw new IllegalStateException("Not a JSON Object: " + parsed);
        }
        of typeElement = (of) asJsonObject.f.get("type");
        String type = typeElement != null ? typeElement.a() : null;
        if (type != null) {
            switch (type.hashCode()) {
                case -2022498228:
                    if (type.equals("AUTH_SUCCESS")) {
                        Object message = GSON.b(AuthSuccessMessage.class, json);
                        return (ServerMessage) message;
                    }
                    break;
                case -1241902637:
                    if (type.equals("AUTH_FAILURE")) {
                        Object message = GSON.b(AuthFailureMessage.class, json);
                        return (ServerMessage) message;
                    }
                    break;
                case -537184323:
                    if (type.equals("RESPONSE_END")) {
                        Object message = GSON.b(ResponseEndMessage.class, json);
                        return (ServerMessage) message;
                    }
                    break;
                case -240201556:
                    if (type.equals("AUDIO_STREAM_START")) {
                        Object message = GSON.b(AudioStreamStartMessage.class, json);
                        return (ServerMessage) message;
                    }
                    break;
                case 2461688:
                    if (type.equals("PONG")) {
                        Object message = GSON.b(PongMessage.class, json);
                        return (ServerMessage) message;
                    }
                    break;
                case 66247144:
                    if (type.equals("ERROR")) {
                        Object message = GSON.b(ErrorMessage.class, json);
                        return (ServerMessage) message;
                    }
                    break;
                case 527594091:
                    if (type.equals("RESPONSE_TEXT")) {
                        Object message = GSON.b(ResponseTextMessage.class, json);
                        return (ServerMessage) message;
                    }
                    break;
                case 561482697:
                    if (type.equals("STT_RESULT")) {
                        Object message = GSON.b(SttResultMessage.class, json);
                        return (ServerMessage) message;
                    }
                    break;
                case 937377674:
                    if (type.equals("AI_PROCESSING")) {
                        Object message = GSON.b(AiProcessingMessage.class, json);
                        return (ServerMessage) message;
                    }
                    break;
                case 1138386022:
                    if (type.equals("CONFIG_UPDATE")) {
                        Object message = GSON.b(ConfigUpdate.class, json);
                        return (ServerMessage) message;
                    }
                    break;
                case 2065904831:
                    if (type.equals("STT_PROCESSING")) {
                        Object message = GSON.b(SttProcessingMessage.class, json);
                        return (ServerMessage) message;
                    }
                    break;
            }
            return new UnknownMessage(type);
        }
        return new UnknownMessage(0);
    }
}
