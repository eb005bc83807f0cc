/*
 * Checks that KeyTypeRegistry.registerKeyTypes makes the listed Tink AEAD templates and an HMAC
 * template usable. It also checks that loading LibraryLoader leaves the extension registry at its
 * empty default.
 */
package app.kiosk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.Mac;
import org.junit.Test;

public class KeyTypeRegistryTest {
    @Test
    public void registeredKeyTypesEncryptAndMac() throws Exception {
        KeyTypeRegistry.registerKeyTypes();
        byte[] data = "hello".getBytes();
        for (String name : new String[] {"AES128_GCM", "AES128_EAX", "AES128_CTR_HMAC_SHA256", "CHACHA20_POLY1305", "XCHACHA20_POLY1305"}) {
            Aead aead = KeysetHandle.generateNew(KeyTemplates.get(name)).getPrimitive(Aead.class);
            // Each AEAD must decrypt its own ciphertext back to the input, with no associated data
            // either way.
            assertArrayEquals(name, data, aead.decrypt(aead.encrypt(data, null), null));
        }
        Mac mac = KeysetHandle.generateNew(KeyTemplates.get("HMAC_SHA256_128BITTAG")).getPrimitive(Mac.class);
        // verifyMac throws on a mismatch, so returning normally is the pass.
        mac.verifyMac(mac.computeMac(data), data);
    }

    @Test
    public void libraryLoaderFallsBackToEmptyExtensionRegistry() throws Exception {
        // Loading the class runs its static initialisation. Afterwards no extension registry class
        // was found, and the holder still has its empty instance.
        Class.forName("app.kiosk.LibraryLoader");
        assertNull(TinkExtensionRegistryLoader.extensionRegistryClass);
        assertSame(RegistryHolder.emptyInstance, RegistryHolder.instance);
    }
}
