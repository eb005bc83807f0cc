package app.kiosk.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the Rafiki companion server (the real one can't be had here): a small HTTP server
 * on 127.0.0.1 (okhttp3 MockWebServer, its answers routed by method and path) that holds parent accounts and
 * the devices it provisions, and answers each request from that state. Endpoints are added with
 * route(method, path, handler); a handler may answer with a WebSocket upgrade
 * (MockResponse.withWebSocketUpgrade). Run by itself: main [port [parentPhone parentPassword]].
 */
public final class CompanionServer {
    public interface Handler {
        MockResponse handle(RecordedRequest request, JsonObject body) throws Exception;
    }

    /** A device this server provisioned, with the credentials it issued. */
    public static final class Device {
        public final String id;
        public final String secret;
        public final String parentPhone;
        public final JsonObject request;
        public volatile String pin;
        /**
         * The config the server sends this device on AUTH_SUCCESS and /api/kiosk/sync; a pushed
         * CONFIG_UPDATE changes it, and tests may too (e.g. its emergency_contacts).
         */
        public final JsonObject config = new JsonObject();

        Device(String id, String secret, String parentPhone, JsonObject request) {
            this.id = id;
            this.secret = secret;
            this.parentPhone = parentPhone;
            this.request = request;
            this.pin = request.has("pin") ? request.get("pin").getAsString() : "";
            config.addProperty("companion_name", request.has("assistant_name") ? request.get("assistant_name").getAsString() : "Rafiki");
            config.addProperty("child_name", request.has("name") ? request.get("name").getAsString() : "");
            JsonObject contact = new JsonObject();
            contact.addProperty("name", "Parent");
            contact.addProperty("phone", "+" + parentPhone);
            contact.addProperty("allow_call", true);
            contact.addProperty("allow_sms", true);
            JsonArray contacts = new JsonArray();
            contacts.add(contact);
            config.add("emergency_contacts", contacts);
        }
    }

    public static final Gson GSON = new Gson();

    private final MockWebServer server = new MockWebServer();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Parent phone (255…) to password. */
    public final Map<String, String> parents = new ConcurrentHashMap<>();
    /** Device id to device. */
    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** Device id to the last location it posted. */
    public final Map<String, JsonObject> locations = new ConcurrentHashMap<>();
    /** The WebSocket at GET /. */
    public final CompanionSocket socket = new CompanionSocket(this);

    public CompanionServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        route("POST", "/api/kiosk/provision", this::provision);
        route("POST", "/api/device/location", this::location);
        ExitPinEndpoints.register(this);
        route("POST", "/api/kiosk/sync", (request, body) ->
                device(request) == null ? json(401, error("Unknown device")) : json(200, device(request).config));
        VisionEndpoints.register(this);
    }

    public CompanionServer addParent(String phone, String password) {
        parents.put(phone, password);
        return this;
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    public CompanionServer start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return this;
    }

    /** The base URL the app's AppConstants.BASE_URL is set to, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl() == null ? "" : request.getRequestUrl().encodedPath();
        Handler handler = routes.get(request.getMethod() + " " + path);
        if (handler == null) {
            return json(404, error("No endpoint " + request.getMethod() + " " + path));
        }
        try {
            String text = request.getBody().clone().readUtf8();
            boolean multipart = String.valueOf(request.getHeader("Content-Type")).startsWith("multipart/");
            JsonObject body = text.isEmpty() || multipart ? new JsonObject() : GSON.fromJson(text, JsonObject.class);
            return handler.handle(request, body);
        } catch (Exception e) {
            return json(400, error("Bad request: " + e.getMessage()));
        }
    }

    /** The device whose X-Device-Id and X-Device-Secret headers match what was issued, else null. */
    public Device device(RecordedRequest request) {
        Device device = devices.get(String.valueOf(request.getHeader("X-Device-Id")));
        return device != null && device.secret.equals(request.getHeader("X-Device-Secret")) ? device : null;
    }

    private MockResponse provision(RecordedRequest request, JsonObject body) {
        String phone = body.has("email") ? body.get("email").getAsString() : "";
        String password = parents.get(phone);
        if (password == null || !("Bearer " + password).equals(request.getHeader("Authorization"))) {
            return json(401, error("Wrong phone number or password"));
        }
        Device device = new Device("kiosk-" + UUID.randomUUID(), token(), phone, body);
        devices.put(device.id, device);
        JsonObject answer = new JsonObject();
        answer.addProperty("user_id", "user-" + phone);
        answer.addProperty("device_name", device.id);
        answer.addProperty("device_token", device.secret);
        answer.addProperty("installation_token", token());
        return json(201, answer);
    }

    private MockResponse location(RecordedRequest request, JsonObject body) {
        Device device = device(request);
        if (device == null) {
            return json(401, error("Unknown device"));
        }
        locations.put(device.id, body);
        return json(200, new JsonObject());
    }

    private String token() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static JsonObject error(String message) {
        JsonObject object = new JsonObject();
        object.addProperty("error", message);
        return object;
    }

    public static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json")
                .setBody(GSON.toJson(body));
    }

    public static void main(String[] args) throws Exception {
        CompanionServer server = new CompanionServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 2) {
            server.addParent(args[1], args[2]);
        }
        System.out.println("Companion server stand-in at " + server.url());
        Thread.currentThread().join();
    }
}
