/*
 * An anonymous TypeToken subclass keeps the List<EmergencyContact> element type, which erasure
 * would lose, so Gson can deserialize it.
 */
package app.kiosk;

import com.google.gson.reflect.TypeToken;
import com.rafiki.companion.emergency.EmergencyContact;

import java.lang.reflect.Type;
import java.util.List;

/** The Gson type of a stored list of emergency contacts. */
public final class EmergencyContactListType {
    public final Type type = new TypeToken<List<EmergencyContact>>() { }.getType();
}
