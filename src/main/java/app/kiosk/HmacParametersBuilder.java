/*
 * Gathers the HMAC key size, tag size, hash type and variant in nullable fields, then passes them
 * to Tink's builder.
 */
package app.kiosk;

import com.google.crypto.tink.mac.HmacParameters;

import java.security.GeneralSecurityException;

public final class HmacParametersBuilder {
    public Integer keySize;
    public Integer tagSize;
    public HmacParameters.HashType hashType;
    public HmacParameters.Variant variant;

    public HmacParameters build() throws GeneralSecurityException {
        // A null size throws NullPointerException when it is unboxed; all other checks are left to
        // Tink's build.
        return HmacParameters.builder().setKeySizeBytes(keySize).setTagSizeBytes(tagSize)
                .setHashType(hashType).setVariant(variant).build();
    }
}
