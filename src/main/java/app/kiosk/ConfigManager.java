/*
 * Keeps the device's emergency contact list in memory, in a state flow for observers, and in
 * shared preferences as JSON. The constructor reloads the saved JSON and falls back to an empty
 * list when it is absent or cannot be parsed. updateConfig rebuilds the list from a config map,
 * publishes it to the flow and writes it back. getServerUrl reads the server address from the same
 * preferences and returns null when the device is not provisioned.
 */
package app.kiosk;

import android.util.Log;

import com.google.gson.Gson;
import com.rafiki.companion.emergency.EmergencyContact;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ConfigManager {
    public final ProvisioningManager provisioningManager;
    public final Gson jsonCodec;
    /**
     * Latest contact list; updateConfig replaces it whole rather than editing it in place.
     */
    public List emergencyContacts;
    /** The emergency contacts, published again whenever a config changes them. */
    public final MutableStateFlow<List> emergencyContactsFlow;

    public ConfigManager(ProvisioningManager provisioningManager, Gson jsonCodec) {
        this.provisioningManager = provisioningManager;
        this.jsonCodec = jsonCodec;
        String json = provisioningManager.getPreferences().getString("emergency_contacts_json", null);
        List contacts = EmptyListHolder.INSTANCE;
        if (json != null) {
            Object result;
            try {
                Type type = new EmergencyContactListType().type;
                // The Type taken from EmergencyContactListType tells Gson the element type of the
                // saved list.
                result = (List) jsonCodec.fromJson(json, type);
            } catch (Throwable t) {
                // A parse error is captured as a failure value instead of propagating, so a
                // corrupt saved string leaves the empty list in place.
                result = ResultUtils.createFailure(t);
            }
            Throwable throwable = Outcome.exceptionOrNull(result);
            if (throwable == null) {
                contacts = (List) result;
            }
        }
        this.emergencyContacts = contacts;
        this.emergencyContactsFlow = StateFlowKt.MutableStateFlow(contacts);
    }

    public final void updateConfig(Map config) {
        Object contactsList = config.get("emergency_contacts");
        // A missing or non-list value leaves the current contacts, the flow and the saved JSON
        // untouched.
        if (contactsList instanceof List) {
            List contacts = new ArrayList();
            for (Map item : (Iterable<Map>) contactsList) {
                Object nameVal = item.get("name");
                // Entries without both a string name and a string phone are dropped silently, and
                // a ussd_code that is not a string becomes null.
                if (nameVal instanceof String) {
                    Object phoneVal = item.get("phone");
                    if (phoneVal instanceof String) {
                        Object allowCallVal = item.get("allow_call");
                        Object allowSmsVal = item.get("allow_sms");
                        Object ussdCodeVal = item.get("ussd_code");
                        // calls and SMS are allowed unless explicitly disabled
                        EmergencyContact contact = new EmergencyContact(
                                (String) nameVal,
                                (String) phoneVal,
                                allowCallVal instanceof Boolean ? (Boolean) allowCallVal : true,
                                allowSmsVal instanceof Boolean ? (Boolean) allowSmsVal : true,
                                ussdCodeVal instanceof String ? (String) ussdCodeVal : null
                        );
                        contacts.add(contact);
                    }
                }
            }

            this.emergencyContacts = contacts;
            // Memory, flow and preferences are updated in that order; apply() writes the
            // preferences asynchronously.
            this.emergencyContactsFlow.setValue(contacts);
            String json = this.jsonCodec.toJson(contacts);
            this.provisioningManager.getPreferences().edit()
                    .putString("emergency_contacts_json", json)
                    .apply();
        }

    }

    public final String getServerUrl() {
        if (!this.provisioningManager.isProvisioned()) {
            Log.w("ConfigManager", "Device not provisioned");
            return null;
        }
        String baseUrl = this.provisioningManager.getPreferences().getString("server_url", null);
        // An unset server_url falls back to AppConstants.DEFAULT_SERVER_URL.
        String url = baseUrl == null ? AppConstants.DEFAULT_SERVER_URL : baseUrl;
        if (!StringHelpers.startsWith(url, "", true)) {
            Log.e("ConfigManager", "Invalid WebSocket URL");
            return null;
        }
        return url;
    }
}
