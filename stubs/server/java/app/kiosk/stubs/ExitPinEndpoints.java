package app.kiosk.stubs;

import com.google.gson.JsonObject;

import at.favre.lib.crypto.bcrypt.BCrypt;

/**
 * The companion server stand-in's exit-PIN endpoints: set (PUT), config (GET, with a bcrypt hash
 * of the device's PIN) and verify (POST), each for the device named by X-Device-Id and
 * X-Device-Secret. The PIN is the device's own (Device.pin, first from its provisioning request).
 */
final class ExitPinEndpoints {
    private ExitPinEndpoints() {
    }

    static void register(CompanionServer server) {
        server.route("PUT", "/api/device/kiosk-exit-pin", (request, body) -> {
            CompanionServer.Device device = server.device(request);
            if (device == null) {
                return CompanionServer.json(401, CompanionServer.error("Unknown device"));
            }
            String pin = body.has("pin") ? body.get("pin").getAsString() : "";
            if (!pin.matches("\\d{4}")) {
                return CompanionServer.json(400, CompanionServer.error("PIN must be exactly 4 digits"));
            }
            device.pin = pin;
            return CompanionServer.json(200, status(true, null));
        });
        server.route("GET", "/api/device/kiosk-exit-pin/config", (request, body) -> {
            CompanionServer.Device device = server.device(request);
            if (device == null) {
                return CompanionServer.json(401, CompanionServer.error("Unknown device"));
            }
            boolean set = !device.pin.isEmpty();
            return CompanionServer.json(200, status(set, set ? BCrypt.withDefaults().hashToString(10, device.pin.toCharArray()) : null));
        });
        server.route("POST", "/api/device/kiosk-exit-pin/verify", (request, body) -> {
            CompanionServer.Device device = server.device(request);
            if (device == null) {
                return CompanionServer.json(401, CompanionServer.error("Unknown device"));
            }
            String pin = body.has("pin") ? body.get("pin").getAsString() : "";
            if (device.pin.isEmpty() || !device.pin.equals(pin)) {
                return CompanionServer.json(403, CompanionServer.error("Incorrect PIN"));
            }
            return CompanionServer.json(200, status(true, null));
        });
    }

    private static JsonObject status(boolean pinSet, String pinHash) {
        JsonObject object = new JsonObject();
        object.addProperty("pin_set", pinSet);
        if (pinHash != null) {
            object.addProperty("pin_hash", pinHash);
        }
        return object;
    }
}
