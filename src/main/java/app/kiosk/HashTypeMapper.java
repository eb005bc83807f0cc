/*
 * Converts the protobuf enums of a stored HMAC key into the HmacParameters enums that Tink's
 * builder takes. Each listed constant maps to exactly one value. Any other constant is rejected
 * with GeneralSecurityException, with its wire number in the message, so an unsupported key fails
 * here instead of reaching the builder.
 */
package app.kiosk;

import com.google.crypto.tink.mac.HmacParameters;
import com.google.crypto.tink.proto.HashType;
import com.google.crypto.tink.proto.OutputPrefixType;

import java.security.GeneralSecurityException;

public final class HashTypeMapper {
    private HashTypeMapper() {
    }

    public static HmacParameters.HashType toHashType(HashType hashType) throws GeneralSecurityException {
        // A null argument throws NullPointerException from the switch before any case is tried.
        switch (hashType) {
            case SHA1:
                return HmacParameters.HashType.SHA1;
            case SHA224:
                return HmacParameters.HashType.SHA224;
            case SHA256:
                return HmacParameters.HashType.SHA256;
            case SHA384:
                return HmacParameters.HashType.SHA384;
            case SHA512:
                return HmacParameters.HashType.SHA512;
            // Covers every constant without a case above, such as an unset hash type.
            default:
                throw new GeneralSecurityException("Unable to parse HashType: " + hashType.getNumber());
        }
    }

    public static HmacParameters.Variant toVariant(OutputPrefixType prefixType) throws GeneralSecurityException {
        switch (prefixType) {
            case TINK:
                return HmacParameters.Variant.TINK;
            case CRUNCHY:
                return HmacParameters.Variant.CRUNCHY;
            case LEGACY:
                return HmacParameters.Variant.LEGACY;
            // RAW means no output prefix, so it maps to NO_PREFIX; the other prefix names carry
            // over unchanged.
            case RAW:
                return HmacParameters.Variant.NO_PREFIX;
            // Covers every prefix type without a case above; such a key cannot become
            // HmacParameters.
            default:
                throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
        }
    }
}
