/*
 * Maps the output prefix type stored in a Tink key proto to the matching AES-CMAC parameters
 * variant, so a stored key's prefix setting can be turned into parameters.
 */
package app.kiosk;

import com.google.crypto.tink.mac.AesCmacParameters;
import com.google.crypto.tink.proto.OutputPrefixType;

import java.security.GeneralSecurityException;

public final class AesCmacVariantMapper {
    private AesCmacVariantMapper() {
    }

    public static AesCmacParameters.Variant toVariant(OutputPrefixType prefixType) throws GeneralSecurityException {
        switch (prefixType) {
            case TINK:
                return AesCmacParameters.Variant.TINK;
            case CRUNCHY:
                return AesCmacParameters.Variant.CRUNCHY;
            case LEGACY:
                return AesCmacParameters.Variant.LEGACY;
            case RAW:
                // RAW keys put no prefix before the tag, so they map to NO_PREFIX.
                return AesCmacParameters.Variant.NO_PREFIX;
            default:
                // Any other prefix type fails here, and the message includes its number.
                throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
        }
    }
}
