/*
 * Covers the two steps a key type needs: turning a Tink Serialization into a Key, then that Key
 * into a primitive. Both steps report bad input as GeneralSecurityException.
 */
package app.kiosk;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.internal.Serialization;

import java.security.GeneralSecurityException;

/** Parses a Tink key serialization into a key, and makes the primitive of a key. */
public interface KeyPrimitiveFactory {
    Key parseKey(Serialization serialization) throws GeneralSecurityException;

    Object createPrimitive(Key key) throws GeneralSecurityException;
}
