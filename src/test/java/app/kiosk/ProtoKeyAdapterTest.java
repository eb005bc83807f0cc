/*
 * Checks ProtoKeyAdapter, whose int constructor argument selects which role it plays. As a key
 * parser it turns hand-built Tink ProtoKeySerialization values into AesGcmKey or HmacKey objects.
 * The HMAC primitive it creates is compared byte for byte with the JDK's HmacSHA256. Its remaining
 * roles are pinned by fixed inputs and outputs.
 */
package app.kiosk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import androidx.compose.ui.text.AnnotatedString;
import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.aead.AesGcmKey;
import com.google.crypto.tink.aead.AesGcmParameters;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.mac.ChunkedMac;
import com.google.crypto.tink.mac.ChunkedMacComputation;
import com.google.crypto.tink.mac.HmacKey;
import com.google.crypto.tink.mac.HmacParameters;
import com.google.crypto.tink.proto.KeyData.KeyMaterialType;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collections;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class ProtoKeyAdapterTest {
    private static final String URL = "type.googleapis.com/google.crypto.tink.";

    // a hand-made key proto: params (field 2) if any, then key_value (field 3)
    private static ProtoKeySerialization serialization(String type, byte[] params, byte[] key, OutputPrefixType prefix, Integer id)
            throws GeneralSecurityException {
        // The four extra bytes hold one tag byte and one length byte for each of the two fields. A
        // single length byte keeps params and key under 128 bytes each.
        ByteBuffer proto = ByteBuffer.allocate(params.length + key.length + 4);
        if (params.length > 0) {
            proto.put((byte) 0x12).put((byte) params.length).put(params);
        }
        proto.put((byte) 0x1a).put((byte) key.length).put(key);
        // Only the bytes written are copied, since the buffer is longer than needed when params
        // are empty.
        ByteString value = ByteString.copyFrom(proto.array(), 0, proto.position());
        return ProtoKeySerialization.create(URL + type, value, KeyMaterialType.SYMMETRIC, prefix, id);
    }

    private static byte[] bytes(int size) {
        byte[] key = new byte[size];
        for (int i = 0; i < size; i++) {
            // This gives a fixed, repeatable pattern that is not all zeros, so expected and parsed
            // key bytes can be compared.
            key[i] = (byte) (i * 7);
        }
        return key;
    }

    @Test
    public void parsesAesGcmKeyAndRejectsWrongOnes() throws Exception {
        ProtoKeyAdapter gcm = new ProtoKeyAdapter(4);
        // There is no params field here. The key size comes from the 16 key bytes, and the IV size
        // comes out as 12. The TINK prefix keeps id 42 as the id requirement.
        AesGcmKey key = (AesGcmKey) gcm.parseKey(serialization("AesGcmKey", new byte[0], bytes(16), OutputPrefixType.TINK, 42));
        assertEquals(16, key.getParameters().getKeySizeBytes());
        assertEquals(12, key.getParameters().getIvSizeBytes());
        assertEquals(AesGcmParameters.Variant.TINK, key.getParameters().getVariant());
        assertEquals(Integer.valueOf(42), key.getIdRequirementOrNull());
        assertArrayEquals(bytes(16), key.getKeyBytes().toByteArray(InsecureSecretKeyAccess.get()));
        // A LEGACY output prefix maps to the CRUNCHY variant.
        AesGcmKey legacy = (AesGcmKey) gcm.parseKey(serialization("AesGcmKey", new byte[0], bytes(32), OutputPrefixType.LEGACY, 7));
        assertEquals(AesGcmParameters.Variant.CRUNCHY, legacy.getParameters().getVariant());

        // An HmacKey type URL given to the AES-GCM adapter is refused with
        // IllegalArgumentException. A 20-byte key, which is not an AES key size, gives
        // GeneralSecurityException instead.
        assertThrows(IllegalArgumentException.class,
                () -> gcm.parseKey(serialization("HmacKey", new byte[0], bytes(16), OutputPrefixType.RAW, null)));
        assertThrows(GeneralSecurityException.class,
                () -> gcm.parseKey(serialization("AesGcmKey", new byte[0], bytes(20), OutputPrefixType.RAW, null)));
    }

    @Test
    public void parsesHmacKeyIntoWorkingMac() throws Exception {
        byte[] sha256Tag16 = {0x08, 0x03, 0x10, 0x10};
        // A RAW prefix gives NO_PREFIX and no id requirement.
        HmacKey key = (HmacKey) new ProtoKeyAdapter(11).parseKey(serialization("HmacKey", sha256Tag16, bytes(32), OutputPrefixType.RAW, null));
        assertEquals(HmacParameters.HashType.SHA256, key.getParameters().getHashType());
        assertEquals(HmacParameters.Variant.NO_PREFIX, key.getParameters().getVariant());
        assertNull(key.getIdRequirementOrNull());

        // Adapter 0 builds the primitive even though adapter 11 parsed the key. The tag must equal
        // the first 16 bytes of a plain HmacSHA256 over the same key and input.
        ChunkedMacComputation computation = ((ChunkedMac) new ProtoKeyAdapter(0).createPrimitive(key)).createComputation();
        computation.update(ByteBuffer.wrap("abc".getBytes()));
        Mac jce = Mac.getInstance("HmacSHA256");
        jce.init(new SecretKeySpec(bytes(32), "HmacSHA256"));
        assertArrayEquals(Arrays.copyOf(jce.doFinal("abc".getBytes()), 16), computation.computeMac());

        // The same parser that accepted 32 key bytes refuses 8.
        assertThrows(GeneralSecurityException.class,
                () -> new ProtoKeyAdapter(11).parseKey(serialization("HmacKey", sha256Tag16, bytes(8), OutputPrefixType.RAW, null)));
    }

    @Test
    public void otherRolesFollowTheirKind() {
        // invoke maps 0.5 to different values under kinds 7 and 8, and returns it unchanged under
        // kind 0.
        assertEquals(0.7353569830524495, new ProtoKeyAdapter(7).invoke(0.5), 1e-9);
        assertEquals(0.21404114048223255, new ProtoKeyAdapter(8).invoke(0.5), 1e-9);
        assertEquals(0.5, new ProtoKeyAdapter(0).invoke(0.5), 0.0);
        // For the same arguments, position gives 0 under kind 12 and 40 under kind 0.
        assertEquals(0, new ProtoKeyAdapter(12).position(100, 20, 0, 0, 3, 5));
        assertEquals(40, new ProtoKeyAdapter(0).position(100, 20, 0, 0, 3, 5));
        // filter returns the text unchanged.
        assertEquals("pin", new ProtoKeyAdapter(0).filter(new AnnotatedString("pin", Collections.emptyList(), Collections.emptyList())).getText().getText());
        // A String argument is refused with ClassCastException.
        assertThrows(ClassCastException.class, () -> new ProtoKeyAdapter(0).logResults("not a map"));
    }
}
