package app.kiosk.stubs;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;

/**
 * Stand-in for the companion server's WebSocket (the real one can't be had here), served by
 * CompanionServer at GET /. It checks DEVICE_AUTH against the devices the server provisioned and
 * answers as the companion: PING with PONG; TEXT, and binary 16-bit PCM ended by 400 ms without
 * a frame, with the processing notices, a reply made from what it got, and the reply as speech
 * (24 kHz PCM: a tone as long as the text). Tests can push ERROR and CONFIG_UPDATE and close the sockets.
 */
public final class CompanionSocket {
    private final CompanionServer server;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "companion-stt");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<WebSocket, Session> sessions = new ConcurrentHashMap<>();
    /** The "type" of each text message received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public CompanionSocket(CompanionServer server) {
        this.server = server;
        server.route("GET", "/", (request, body) -> new MockResponse().withWebSocketUpgrade(new Session()));
    }

    public void sendError(String code, String message, boolean recoverable) {
        JsonObject error = message("ERROR");
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.addProperty("recoverable", recoverable);
        broadcast(error);
    }

    /** Pushes CONFIG_UPDATE to the connected devices, whose config takes its entries. */
    public void sendConfigUpdate(JsonObject config) {
        sessions.values().forEach(session -> {
            if (session.device != null) {
                config.entrySet().forEach(entry -> session.device.config.add(entry.getKey(), entry.getValue()));
            }
        });
        JsonObject update = message("CONFIG_UPDATE");
        update.add("config", config);
        broadcast(update);
    }

    /** Closes every open socket from the server's side. */
    public void closeAll(int code, String reason) {
        sessions.keySet().forEach(socket -> socket.close(code, reason));
    }

    public int openSockets() {
        return sessions.size();
    }

    private void broadcast(JsonObject message) {
        sessions.forEach((socket, session) -> {
            if (session.device != null) {
                send(socket, message);
            }
        });
    }

    private static JsonObject message(String type) {
        JsonObject object = new JsonObject();
        object.addProperty("type", type);
        return object;
    }

    private static void send(WebSocket socket, JsonObject message) {
        socket.send(CompanionServer.GSON.toJson(message));
    }

    /** Answers [heard] as the companion: the reply's text, then the reply as speech. */
    private static void reply(WebSocket socket, String heard) {
        send(socket, message("AI_PROCESSING"));
        String text = "You said: " + heard + ". Tell me more!";
        JsonObject response = message("RESPONSE_TEXT");
        response.addProperty("role", "assistant");
        response.addProperty("text", text);
        send(socket, response);
        JsonObject start = message("AUDIO_STREAM_START");
        JsonObject format = new JsonObject();
        format.addProperty("sample_rate", 24000);
        start.add("format", format);
        send(socket, start);
        // 60 ms of a 440 Hz tone per character, sent in 100 ms frames.
        byte[] pcm = new byte[text.length() * 24000 * 60 / 1000 * 2];
        for (int i = 0; i < pcm.length / 2; i++) {
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 24000.0));
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        for (int offset = 0; offset < pcm.length; offset += 4800) {
            socket.send(ByteString.of(pcm, offset, Math.min(4800, pcm.length - offset)));
        }
        JsonObject end = message("RESPONSE_END");
        end.addProperty("reason", "complete");
        send(socket, end);
    }

    private final class Session extends WebSocketListener {
        private final ByteArrayOutputStream speech = new ByteArrayOutputStream();
        private ScheduledFuture<?> endOfSpeech;
        volatile CompanionServer.Device device;

        @Override
        public void onOpen(WebSocket socket, Response response) {
            sessions.put(socket, this);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            JsonObject message = CompanionServer.GSON.fromJson(text, JsonObject.class);
            String type = message.has("type") ? message.get("type").getAsString() : "";
            received.add(type);
            if (type.equals("DEVICE_AUTH")) {
                CompanionServer.Device issued = server.devices.get(message.get("device_id").getAsString());
                if (issued != null && issued.secret.equals(message.get("device_secret").getAsString())) {
                    this.device = issued;
                    JsonObject success = message("AUTH_SUCCESS");
                    success.add("config", issued.config);
                    send(socket, success);
                } else {
                    JsonObject failure = message("AUTH_FAILURE");
                    failure.addProperty("code", "INVALID_CREDENTIALS");
                    failure.addProperty("message", "Unknown device or wrong secret");
                    send(socket, failure);
                }
            } else if (device == null) {
                return;
            } else if (type.equals("PING")) {
                send(socket, message("PONG"));
            } else if (type.equals("TEXT")) {
                reply(socket, message.get("text").getAsString());
            }
        }

        @Override
        public synchronized void onMessage(WebSocket socket, ByteString bytes) {
            if (device == null) {
                return;
            }
            speech.write(bytes.toByteArray(), 0, bytes.size());
            if (endOfSpeech != null) {
                endOfSpeech.cancel(false);
            }
            endOfSpeech = timer.schedule(() -> transcribe(socket), 400, TimeUnit.MILLISECONDS);
        }

        /** The stand-in's recognition, once the speech has ended: how long and how loud the 16 kHz speech was. */
        private synchronized void transcribe(WebSocket socket) {
            send(socket, message("STT_PROCESSING"));
            byte[] pcm = speech.toByteArray();
            speech.reset();
            int samples = pcm.length / 2;
            double sum = 0;
            for (int i = 0; i < samples; i++) {
                int sample = (pcm[2 * i + 1] << 8) | (pcm[2 * i] & 255);
                sum += (double) sample * sample;
            }
            String text = String.format(Locale.ROOT, "%.1f seconds of speech at %d%% loudness",
                    samples / 16000.0, Math.round(100 * Math.sqrt(sum / Math.max(1, samples)) / 32768));
            JsonObject result = message("STT_RESULT");
            result.addProperty("text", text);
            send(socket, result);
            reply(socket, text);
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(code, reason);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            sessions.remove(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            sessions.remove(socket);
        }
    }
}
