/*
 * Receives the fields ProtoKeyAdapter parsed and turns them into Tink objects through Tink's own
 * builders, which do the checks. The fields are untyped Objects, and each build method casts them
 * to the types its key needs, so a field of the wrong type fails with ClassCastException before
 * Tink sees it. Only buildParameters reads keySize and tagSize. Every key build reads parameters,
 * keyBytes and variantOrId.
 */
package app.kiosk;

import com.google.crypto.tink.aead.AesEaxKey;
import com.google.crypto.tink.aead.AesEaxParameters;
import com.google.crypto.tink.aead.AesGcmKey;
import com.google.crypto.tink.aead.AesGcmParameters;
import com.google.crypto.tink.aead.AesGcmSivKey;
import com.google.crypto.tink.aead.AesGcmSivParameters;
import com.google.crypto.tink.mac.AesCmacKey;
import com.google.crypto.tink.mac.AesCmacParameters;
import com.google.crypto.tink.mac.HmacKey;
import com.google.crypto.tink.mac.HmacParameters;
import com.google.crypto.tink.util.SecretBytes;

import java.security.GeneralSecurityException;

/**
 * Collects what ProtoKeyAdapter parsed and hands it to Tink's builders. For a key, variantOrId is
 * the id requirement; for AES-CMAC parameters (kind 2) it is the variant.
 */
public final class KeyBuilder {
    public final int kind;
    /**
     * Must match the parameters type of the build method that is called, or the cast fails.
     */
    public Object parameters;
    public Object keyBytes;
    /**
     * For a key, a null value casts to a null Integer; Tink's build then checks it against whether
     * the parameters' variant needs an id.
     */
    public Object variantOrId;
    /**
     * Stays 0 until set; a zero size is left for Tink's builder to reject.
     */
    private int keySize;
    private int tagSize;

    public KeyBuilder(int kind) {
        this.kind = kind;
    }

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }

    public void setTagSize(int tagSize) {
        this.tagSize = tagSize;
    }

    /**
     * variantOrId must hold an AesCmacParameters.Variant here. Tink rejects unsupported key or tag
     * sizes with GeneralSecurityException.
     */
    public AesCmacParameters buildParameters() throws GeneralSecurityException {
        return AesCmacParameters.builder().setKeySizeBytes(keySize).setTagSizeBytes(tagSize)
                .setVariant((AesCmacParameters.Variant) variantOrId).build();
    }

    /**
     * The key bytes must match the size the parameters declare, or Tink's build throws
     * GeneralSecurityException.
     */
    public AesCmacKey buildKey() throws GeneralSecurityException {
        return AesCmacKey.builder().setParameters((AesCmacParameters) parameters)
                .setAesKeyBytes((SecretBytes) keyBytes).setIdRequirement((Integer) variantOrId).build();
    }

    /**
     * Same fields as buildKey, for AES-EAX.
     */
    public AesEaxKey buildEaxKey() throws GeneralSecurityException {
        return AesEaxKey.builder().setParameters((AesEaxParameters) parameters)
                .setKeyBytes((SecretBytes) keyBytes).setIdRequirement((Integer) variantOrId).build();
    }

    public AesGcmKey buildGcmKey() throws GeneralSecurityException {
        return AesGcmKey.builder().setParameters((AesGcmParameters) parameters)
                .setKeyBytes((SecretBytes) keyBytes).setIdRequirement((Integer) variantOrId).build();
    }

    public AesGcmSivKey buildGcmSivKey() throws GeneralSecurityException {
        return AesGcmSivKey.builder().setParameters((AesGcmSivParameters) parameters)
                .setKeyBytes((SecretBytes) keyBytes).setIdRequirement((Integer) variantOrId).build();
    }

    /**
     * parameters is typically what HmacParametersBuilder.build produced.
     */
    public HmacKey buildHmacKey() throws GeneralSecurityException {
        return HmacKey.builder().setParameters((HmacParameters) parameters)
                .setKeyBytes((SecretBytes) keyBytes).setIdRequirement((Integer) variantOrId).build();
    }
}
