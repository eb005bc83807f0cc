package app.kiosk;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public abstract class KeyTypeRegistry {

  public static void registerKeyTypes() throws GeneralSecurityException {
    KeyTemplateRegistry.h(PrimitiveSets.b);
    ji.a();
    KeyTemplateRegistry.f(new KeyManagerVariant(2), true);
    KeyTemplateRegistry.f(new KeyManagerVariant(5), true);
    KeysetRegistry.b.e(AesGcmKeyTemplates.a);
    KeysetRegistry.b.d(AesGcmKeyTemplates.b);
    KeysetRegistry.b.c(AesGcmKeyTemplates.c);
    KeysetRegistry.b.b(AesGcmKeyTemplates.d);
    if (!RegistryFlag.b.get()) {
      KeyTemplateRegistry.f(new KeyManagerVariant(4), true);
      KeysetRegistry.b.e(ChaChaKeyTemplates.a);
      KeysetRegistry.b.d(ChaChaKeyTemplates.b);
      KeysetRegistry.b.c(ChaChaKeyTemplates.c);
      KeysetRegistry.b.b(ChaChaKeyTemplates.d);
      // Registered only where the cipher is available.
      boolean gcmSivAvailable;
      try {
        Cipher.getInstance("AES/GCM-SIV/NoPadding");
        gcmSivAvailable = true;
      } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
        gcmSivAvailable = false;
      }
      if (gcmSivAvailable) {
        KeyTemplateRegistry.f(new KeyManagerVariant(6), true);
        KeysetRegistry.b.e(GcmSivKeyTemplates.a);
        KeysetRegistry.b.d(GcmSivKeyTemplates.b);
        KeysetRegistry.b.c(GcmSivKeyTemplates.c);
        KeysetRegistry.b.b(GcmSivKeyTemplates.d);
      }
      KeyTemplateRegistry.f(new KeyManagerVariant(8), true);
      KeysetRegistry.b.e(AesSivKeyTemplates.a);
      KeysetRegistry.b.d(AesSivKeyTemplates.b);
      KeysetRegistry.b.c(AesSivKeyTemplates.c);
      KeysetRegistry.b.b(AesSivKeyTemplates.d);
      KeyTemplateRegistry.f(new KeyManagerVariant(9), true);
      KeyTemplateRegistry.f(new KeyManagerVariant(10), true);
      KeyTemplateRegistry.f(new KeyManagerVariant(11), true);
      KeysetRegistry.b.e(XChaChaKeyTemplates.a);
      KeysetRegistry.b.d(XChaChaKeyTemplates.b);
      KeysetRegistry.b.c(XChaChaKeyTemplates.c);
      KeysetRegistry.b.b(XChaChaKeyTemplates.d);
    }
  }

  static {
    // Each factory map is built and checked for duplicate primitives, then discarded.
    {
      FactoryEntry[] entries = {new FactoryEntry(PrimitiveType.class, 1)};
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
      FactoryEntry[] entries = {new FactoryEntry(PrimitiveType.class, 4)};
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
      FactoryEntry[] entries = {new FactoryEntry(PrimitiveType.class, 5)};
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
      FactoryEntry[] entries = {new FactoryEntry(PrimitiveType.class, 3)};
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
      FactoryEntry[] entries = {new FactoryEntry(PrimitiveType.class, 9)};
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
      FactoryEntry[] entries = {new FactoryEntry(PrimitiveType.class, 10)};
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
      FactoryEntry[] entries = {new FactoryEntry(PrimitiveType.class, 7)};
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
      FactoryEntry[] entries = {new FactoryEntry(PrimitiveType.class, 11)};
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
    try {
      registerKeyTypes();
    } catch (GeneralSecurityException e) {
      throw new ExceptionInInitializerError(e);
    }
  }
}
