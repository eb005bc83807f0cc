/*
 * Registers Tink AEAD and MAC primitives and key managers when the class initializes. The static
 * block first builds eight single-entry factory maps keyed by primitive class, each checked for
 * duplicates. It then calls registerKeyTypes. A GeneralSecurityException there becomes
 * ExceptionInInitializerError, so the class fails to initialize and later uses of it throw
 * NoClassDefFoundError. registerKeyTypes always registers the AEAD wrapper, MAC config,
 * AES-CTR-HMAC and AES-GCM. The remaining managers are added only when Tink is not restricted to
 * FIPS.
 */
package app.kiosk;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.AeadWrapper;
import com.google.crypto.tink.aead.AesCtrHmacAeadKeyManager;
import com.google.crypto.tink.aead.AesEaxKeyManager;
import com.google.crypto.tink.aead.AesGcmKeyManager;
import com.google.crypto.tink.aead.AesGcmSivKeyManager;
import com.google.crypto.tink.aead.ChaCha20Poly1305KeyManager;
import com.google.crypto.tink.aead.KmsAeadKeyManager;
import com.google.crypto.tink.aead.KmsEnvelopeAeadKeyManager;
import com.google.crypto.tink.aead.XChaCha20Poly1305KeyManager;
import com.google.crypto.tink.config.TinkFips;
import com.google.crypto.tink.mac.MacConfig;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Holds only static members; loading the class triggers all registration.
 */
public abstract class KeyTypeRegistry {

  /**
   * Registration runs in order and stops at the first GeneralSecurityException. The managers
   * already registered stay registered, because nothing is undone.
   */
  public static void registerKeyTypes() throws GeneralSecurityException {
    AeadWrapper.register();
    MacConfig.register();
    // These two AEAD managers are registered in FIPS and non-FIPS modes alike.
    AesCtrHmacAeadKeyManager.register(true);
    AesGcmKeyManager.register(true);
    // When useOnlyFips() is true, everything inside this block is skipped, leaving only the
    // registrations above.
    if (!TinkFips.useOnlyFips()) {
      AesEaxKeyManager.register(true);
      // Registered only where the cipher is available.
      boolean gcmSivAvailable;
      try {
        // Availability is probed by asking for the cipher and discarding the instance. Only these
        // two exceptions count as unavailable; any other exception propagates.
        Cipher.getInstance("AES/GCM-SIV/NoPadding");
        gcmSivAvailable = true;
      } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
        gcmSivAvailable = false;
      }
      if (gcmSivAvailable) {
        // With the flag false, GCM-SIV keys have no registered manager, while the managers after
        // it are still registered.
        AesGcmSivKeyManager.register(true);
      }
      ChaCha20Poly1305KeyManager.register(true);
      KmsAeadKeyManager.register(true);
      KmsEnvelopeAeadKeyManager.register(true);
      XChaCha20Poly1305KeyManager.register(true);
    }
  }

  static {
    // Each factory map is built and checked for duplicate primitives, then discarded.
    {
      // The map is keyed by primitiveClass, so a second Aead.class entry in the same array would
      // throw before put.
      FactoryEntry[] entries = {new FactoryEntry(Aead.class, 1)};
      HashMap factories = new HashMap<>();
      for (FactoryEntry entry : entries) {
        if (factories.containsKey(entry.primitiveClass)) {
          throw new IllegalArgumentException(
              "KeyTypeManager constructed with duplicate factories for primitive "
                  + entry.primitiveClass.getCanonicalName());
        }
        factories.put(entry.primitiveClass, entry);
      }
      Collections.unmodifiableMap(factories);
    }
    {
      // The check is the same as in the block above; only the number passed with Aead.class
      // differs. The same holds for each block that follows.
      FactoryEntry[] entries = {new FactoryEntry(Aead.class, 4)};
      HashMap factories = new HashMap<>();
      for (FactoryEntry entry : entries) {
        if (factories.containsKey(entry.primitiveClass)) {
          throw new IllegalArgumentException(
              "KeyTypeManager constructed with duplicate factories for primitive "
                  + entry.primitiveClass.getCanonicalName());
        }
        factories.put(entry.primitiveClass, entry);
      }
      Collections.unmodifiableMap(factories);
    }
    {
      FactoryEntry[] entries = {new FactoryEntry(Aead.class, 5)};
      HashMap factories = new HashMap<>();
      for (FactoryEntry entry : entries) {
        if (factories.containsKey(entry.primitiveClass)) {
          throw new IllegalArgumentException(
              "KeyTypeManager constructed with duplicate factories for primitive "
                  + entry.primitiveClass.getCanonicalName());
        }
        factories.put(entry.primitiveClass, entry);
      }
      Collections.unmodifiableMap(factories);
    }
    {
      FactoryEntry[] entries = {new FactoryEntry(Aead.class, 3)};
      HashMap factories = new HashMap<>();
      for (FactoryEntry entry : entries) {
        if (factories.containsKey(entry.primitiveClass)) {
          throw new IllegalArgumentException(
              "KeyTypeManager constructed with duplicate factories for primitive "
                  + entry.primitiveClass.getCanonicalName());
        }
        factories.put(entry.primitiveClass, entry);
      }
      Collections.unmodifiableMap(factories);
    }
    {
      FactoryEntry[] entries = {new FactoryEntry(Aead.class, 9)};
      HashMap factories = new HashMap<>();
      for (FactoryEntry entry : entries) {
        if (factories.containsKey(entry.primitiveClass)) {
          throw new IllegalArgumentException(
              "KeyTypeManager constructed with duplicate factories for primitive "
                  + entry.primitiveClass.getCanonicalName());
        }
        factories.put(entry.primitiveClass, entry);
      }
      Collections.unmodifiableMap(factories);
    }
    {
      FactoryEntry[] entries = {new FactoryEntry(Aead.class, 10)};
      HashMap factories = new HashMap<>();
      for (FactoryEntry entry : entries) {
        if (factories.containsKey(entry.primitiveClass)) {
          throw new IllegalArgumentException(
              "KeyTypeManager constructed with duplicate factories for primitive "
                  + entry.primitiveClass.getCanonicalName());
        }
        factories.put(entry.primitiveClass, entry);
      }
      Collections.unmodifiableMap(factories);
    }
    {
      FactoryEntry[] entries = {new FactoryEntry(Aead.class, 7)};
      HashMap factories = new HashMap<>();
      for (FactoryEntry entry : entries) {
        if (factories.containsKey(entry.primitiveClass)) {
          throw new IllegalArgumentException(
              "KeyTypeManager constructed with duplicate factories for primitive "
                  + entry.primitiveClass.getCanonicalName());
        }
        factories.put(entry.primitiveClass, entry);
      }
      Collections.unmodifiableMap(factories);
    }
    {
      FactoryEntry[] entries = {new FactoryEntry(Aead.class, 11)};
      HashMap factories = new HashMap<>();
      for (FactoryEntry entry : entries) {
        if (factories.containsKey(entry.primitiveClass)) {
          throw new IllegalArgumentException(
              "KeyTypeManager constructed with duplicate factories for primitive "
                  + entry.primitiveClass.getCanonicalName());
        }
        factories.put(entry.primitiveClass, entry);
      }
      Collections.unmodifiableMap(factories);
    }
    // This runs after all the map blocks, so a duplicate-factory exception above would stop
    // initialization before any key type is registered.
    try {
      registerKeyTypes();
    } catch (GeneralSecurityException e) {
      throw new ExceptionInInitializerError(e);
    }
  }
}
