/*
 * Authentication message a device sends to identify itself, serialized by Gson under the
 * snake_case names in the annotations. The type is always "DEVICE_AUTH" and the version always 1.
 * Device id and secret are required, while client info may be null. equals and hashCode cover all
 * five fields, and toString prints every field, the secret included.
 */
package app.kiosk;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public final class DeviceAuthMessage implements MessageType {
    @SerializedName(
            "type"
    )
    private final String type;
    @SerializedName(
            "version"
    )
    private final int version;
    @SerializedName(
            "device_id"
    )
    private final String deviceId;
    @SerializedName(
            "device_secret"
    )
    private final String deviceSecret;
    @SerializedName(
            "client_info"
    )
    private final Map<String, String> clientInfo;

    /**
     * deviceId and deviceSecret are checked before assignment, while clientInfo is stored as
     * given.
     */
    public DeviceAuthMessage(String deviceId, String deviceSecret, Map clientInfo) {
        RuntimeChecks.requireParameter(deviceId, "deviceId");
        RuntimeChecks.requireParameter(deviceSecret, "deviceSecret");

        this.version = 1;
        this.type = "DEVICE_AUTH";
        this.deviceId = deviceId;
        this.deviceSecret = deviceSecret;
        this.clientInfo = clientInfo;
    }

    @Override
    public final String getType() {
        return this.type;
    }

    @Override
    public final int hashCode() {
        // Folds type, version, deviceId and deviceSecret through the hash helpers with multiplier
        // 31, then adds the clientInfo hash, which counts as 0 when the map is null.
        return (this.clientInfo == null ? 0 : this.clientInfo.hashCode()) + HashHelper.hashString(HashHelper.hashString(Interpolator.hashInt(this.version, this.type.hashCode() * 31, 31), 31, this.deviceId), 31, this.deviceSecret);
    }

    @Override
    public final String toString() {
        return "DeviceAuthMessage(type=" + this.type + ", version=" + this.version + ", deviceId=" + this.deviceId + ", deviceSecret=" + this.deviceSecret + ", clientInfo=" + this.clientInfo + ")";
    }

    @Override
    public final boolean equals(Object o) {
        // Fields are compared in declaration order, and the first one that differs returns false.
        if (this == o) {
            return true;
        } else if (!(o instanceof DeviceAuthMessage)) {
            return false;
        } else if (!RuntimeChecks.areEqual(this.type, ((DeviceAuthMessage) o).type)) {
            return false;
        } else if (this.version != ((DeviceAuthMessage) o).version) {
            return false;
        } else if (!RuntimeChecks.areEqual(this.deviceId, ((DeviceAuthMessage) o).deviceId)) {
            return false;
        } else if (!RuntimeChecks.areEqual(this.deviceSecret, ((DeviceAuthMessage) o).deviceSecret)) {
            return false;
        } else {
            return RuntimeChecks.areEqual(this.clientInfo, ((DeviceAuthMessage) o).clientInfo);
        }
    }
}
