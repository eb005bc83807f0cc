/*
 * Bundles unrelated behaviours behind one int kind that each method switches on: a color transfer
 * function, a results logger, a snap position, a MAC primitive factory, a parser from Tink proto
 * key serializations to key objects, and a pass-through text transformation. Every method accepts
 * every kind, and a kind a method does not name takes that method's default branch, so the kind
 * alone decides the result for whichever interface the instance is used through. The parse
 * branches share one shape: check the type URL, decode the proto, require version 0, validate
 * sizes, map the output prefix, then build the key with its ID requirement.
 */
package app.kiosk;

import androidx.compose.foundation.gestures.snapping.SnapPosition;
import androidx.compose.ui.graphics.colorspace.ColorSpaces;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;

import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.Key;
import com.google.crypto.tink.aead.AesEaxParameters;
import com.google.crypto.tink.aead.AesGcmParameters;
import com.google.crypto.tink.aead.AesGcmSivParameters;
import com.google.crypto.tink.aead.ChaCha20Poly1305Parameters;
import com.google.crypto.tink.aead.XChaCha20Poly1305Parameters;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.internal.Serialization;
import com.google.crypto.tink.mac.AesCmacParameters;
import com.google.crypto.tink.mac.ChunkedMac;
import com.google.crypto.tink.mac.HmacParameters;
import com.google.crypto.tink.mac.internal.ChunkedAesCmacImpl;
import com.google.crypto.tink.mac.internal.ChunkedHmacImpl;
import com.google.crypto.tink.proto.AesEaxKey;
import com.google.crypto.tink.proto.AesGcmKey;
import com.google.crypto.tink.proto.AesGcmSivKey;
import com.google.crypto.tink.proto.ChaCha20Poly1305Key;
import com.google.crypto.tink.proto.HmacKey;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.proto.XChaCha20Poly1305Key;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.util.SecretBytes;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ProtoKeyAdapter implements DoubleFunction, ResultLogger, SnapPosition, KeyPrimitiveFactory, VisualTransformation {
    /**
     * Set at construction and read by every method. The values named in the switches are 1, 2, 3,
     * 4, 5, 6, 7, 8, 11 and 12. Any other value, such as 0, gets the default branch everywhere:
     * identity transfer, center snap, an HMAC primitive and XChaCha20-Poly1305 parsing. So kind 1,
     * for instance, builds AES-CMAC primitives but parses keys as XChaCha20-Poly1305.
     */
    public final int kind;

    public ProtoKeyAdapter(int kind) {
        this.kind = kind;
    }

    @Override // androidx.compose.ui.graphics.colorspace.DoubleFunction
    public double invoke(double d) {
        // Kinds 7 and 8 pick the extended sRGB transfer functions. Every other kind, including
        // ones meant for the other interfaces, uses the identity.
        switch (this.kind) {
            case 7:
                return ColorSpaces.INSTANCE.getExtendedSrgb().getOetf().invoke(d);
            case 8:
                return ColorSpaces.INSTANCE.getExtendedSrgb().getEotf().invoke(d);
            default:
                return d;
        }
    }

    @Override // app.kiosk.ResultLogger
    public void logResults(Object obj) {
        Map map = (Map) obj;
        Intrinsics.checkNotNullParameter(map, "results");
        map.toString();
    }

    @Override // androidx.compose.foundation.gestures.snapping.SnapPosition
    public final int position(int i, int i2, int i3, int i4, int i5, int i6) {
        // Only kind 12 uses the pager snap position (start). All other kinds use the center.
        switch (this.kind) {
            case 12:
                return SnapPosition.Start.INSTANCE.position(i, i2, i3, i4, i5, i6);
            default:
                return SnapPosition.Center.INSTANCE.position(i, i2, i3, i4, i5, i6);
        }
    }

    public Object createPrimitive(Key resolver) throws GeneralSecurityException {
        // Kind 1 yields an AES-CMAC ChunkedMac and any other kind an HMAC one. Each is returned
        // only when its HashHelper FIPS check passes, and otherwise GeneralSecurityException is
        // thrown.
        switch (this.kind) {
            case 1:
                // The key must match this branch, so an HmacKey or any other Key fails this cast
                // with ClassCastException before any check runs.
                com.google.crypto.tink.mac.AesCmacKey format = (com.google.crypto.tink.mac.AesCmacKey) resolver;
                // The primitive is built before the mode check, so any exception from its
                // constructor comes out ahead of the GeneralSecurityException.
                ChunkedMac factory = new ChunkedAesCmacImpl(format);
                if (HashHelper.isAllowed(1)) {
                    return factory;
                }
                throw new GeneralSecurityException("Can not use AES-CMAC in FIPS-mode.");
            default:
                // Every kind except 1 lands here, so the key must be an HMAC key; any other type
                // fails the cast.
                com.google.crypto.tink.mac.HmacKey holder = (com.google.crypto.tink.mac.HmacKey) resolver;
                ChunkedMac factory2 = new ChunkedHmacImpl(holder);
                if (HashHelper.isAvailable(2)) {
                    return factory2;
                }
                throw new GeneralSecurityException("Can not use HMAC in FIPS-mode, as BoringCrypto module is not available.");
        }
    }

    /**
     * The argument must be a ProtoKeySerialization, or the cast throws. A wrong type URL throws
     * IllegalArgumentException before the try block, so it is never converted. A bad proto, a
     * non-zero version, a bad size or an unknown prefix ends in GeneralSecurityException or its
     * subclass InvalidAlgorithmParameterException.
     */
    public Key parseKey(Serialization serialization) throws GeneralSecurityException {
        switch (this.kind) {
            // AES-CMAC builds the key in two KeyBuilder passes: first the parameters, then the key
            // with its bytes and ID requirement.
            case 2:
                ProtoKeySerialization cmacSerialization = (ProtoKeySerialization) serialization;
                if (!cmacSerialization.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesCmacKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesCmacParameters.parseParameters");
                }
                try {
                    // Any decode failure surfaces as InvalidProtocolBufferException, and the catch
                    // below rewraps it.
                    com.google.crypto.tink.proto.AesCmacKey cmacKey = com.google.crypto.tink.proto.AesCmacKey.parseFrom(cmacSerialization.getValue(), ExtensionRegistryLite.getEmptyRegistry());
                    // Only version 0 is accepted. Any other version skips the build and throws
                    // after the if, and because that exception is not one of the caught types, it
                    // keeps its own message.
                    if (cmacKey.getVersion() == 0) {
                        // The fields start cleared with a NO_PREFIX variant, which
                        // AesCmacVariantMapper replaces a few steps later using the
                        // serialization's output prefix.
                        KeyBuilder builder = new KeyBuilder(2);
                        builder.parameters = null;
                        builder.keyBytes = null;
                        builder.variantOrId = AesCmacParameters.Variant.NO_PREFIX;
                        // The key size comes from the actual byte length of the stored key, so a
                        // 32-byte key value gives 32; the tag size comes from the proto's params.
                        builder.setKeySize(cmacKey.getKeyValue().size());
                        builder.setTagSize(cmacKey.getParams().getTagSize());
                        builder.variantOrId = AesCmacVariantMapper.toVariant(cmacSerialization.getOutputPrefixType());
                        AesCmacParameters parameters = builder.buildParameters();
                        // In this second builder, variantOrId carries the ID requirement, an
                        // Integer or null, rather than a variant.
                        KeyBuilder keyBuilder = new KeyBuilder(1);
                        keyBuilder.keyBytes = null;
                        keyBuilder.variantOrId = null;
                        keyBuilder.parameters = parameters;
                        byte[] keyValue = cmacKey.getKeyValue().toByteArray();
                        keyBuilder.keyBytes = SecretBytes.copyFrom(keyValue, InsecureSecretKeyAccess.get());
                        // getIdRequirementOrNull gives null when the serialization carries no ID
                        // requirement, and the builder takes the value unchanged.
                        keyBuilder.variantOrId = cmacSerialization.getIdRequirementOrNull();
                        return keyBuilder.buildKey();
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
                    throw new GeneralSecurityException("Parsing AesCmacKey failed");
                }
            // AES-EAX checks sizes here rather than in a builder, and fixes the tag size at 16.
            case 3:
                ProtoKeySerialization eaxSerialization = (ProtoKeySerialization) serialization;
                if (!eaxSerialization.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesEaxKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters");
                }
                try {
                    AesEaxKey eaxKey = AesEaxKey.parseFrom(eaxSerialization.getValue(), ExtensionRegistryLite.getEmptyRegistry());
                    if (eaxKey.getVersion() == 0) {
                        AesEaxParameters.Variant variant = AesEaxParameters.Variant.NO_PREFIX;
                        int size = eaxKey.getKeyValue().size();
                        // The accepted key sizes are 16, 24 and 32 bytes; a 20-byte key, for
                        // example, fails with InvalidAlgorithmParameterException quoting 20.
                        if (size == 16 || size == 24 || size == 32) {
                            int ivSize = eaxKey.getParams().getIvSize();
                            // The IV size comes from the proto params and must be 12 or 16. Any
                            // other value throws GeneralSecurityException with the size in the
                            // message.
                            if (ivSize == 12 || ivSize == 16) {
                                OutputPrefixType prefixType = eaxSerialization.getOutputPrefixType();
                                // Ordinal 1 selects TINK, 2 and 4 select CRUNCHY, and 3 keeps the
                                // NO_PREFIX default. Any other ordinal, such as 0, throws with the
                                // prefix's number.
                                int ordinal = prefixType.ordinal();
                                if (ordinal != 1) {
                                    if (ordinal != 2) {
                                        if (ordinal != 3) {
                                            if (ordinal == 4) {
                                                variant = AesEaxParameters.Variant.CRUNCHY;
                                            } else {
                                                throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                                            }
                                        }
                                    } else {
                                        variant = AesEaxParameters.Variant.CRUNCHY;
                                    }
                                } else {
                                    variant = AesEaxParameters.Variant.TINK;
                                }
                                // The builder gets the checked key size, the IV size, a fixed
                                // 16-byte tag and the mapped variant. Any exception from its own
                                // checks propagates unchanged, because only decode errors are
                                // caught here.
                                AesEaxParameters parameters = AesEaxParameters.builder().setKeySizeBytes(size).setIvSizeBytes(ivSize).setTagSizeBytes(16).setVariant(variant).build();
                                // KeyBuilder(3) pairs these parameters with the key bytes and the
                                // ID requirement, and buildEaxKey produces the key.
                                KeyBuilder builder = new KeyBuilder(3);
                                builder.keyBytes = null;
                                builder.variantOrId = null;
                                builder.parameters = parameters;
                                byte[] keyValue = eaxKey.getKeyValue().toByteArray();
                                builder.keyBytes = SecretBytes.copyFrom(keyValue, InsecureSecretKeyAccess.get());
                                builder.variantOrId = eaxSerialization.getIdRequirementOrNull();
                                return builder.buildEaxKey();
                            }
                            throw new GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes", Integer.valueOf(ivSize)));
                        }
                        // The key size is tested before the IV size, so input where both are bad
                        // reports the key size.
                        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(size)));
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing AesEaxcKey failed");
                }
            // AES-GCM works like AES-EAX, except that the IV size is not read from the proto: it
            // is fixed at 12 bytes, with a 16-byte tag.
            case 4:
                ProtoKeySerialization gcmSerialization = (ProtoKeySerialization) serialization;
                if (!gcmSerialization.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesGcmKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters");
                }
                try {
                    AesGcmKey gcmKey = AesGcmKey.parseFrom(gcmSerialization.getValue(), ExtensionRegistryLite.getEmptyRegistry());
                    if (gcmKey.getVersion() == 0) {
                        AesGcmParameters.Variant variant = AesGcmParameters.Variant.NO_PREFIX;
                        int size = gcmKey.getKeyValue().size();
                        // This is the same 16, 24 or 32 byte rule, checked before the prefix is
                        // mapped, so a bad size is reported ahead of a bad prefix.
                        if (size == 16 || size == 24 || size == 32) {
                            OutputPrefixType prefixType = gcmSerialization.getOutputPrefixType();
                            int ordinal = prefixType.ordinal();
                            // The prefix mapping matches AES-EAX: ordinal 1 gives TINK, 2 and 4
                            // give CRUNCHY, and 3 leaves NO_PREFIX.
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    if (ordinal != 3) {
                                        if (ordinal == 4) {
                                            variant = AesGcmParameters.Variant.CRUNCHY;
                                        } else {
                                            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                                        }
                                    }
                                } else {
                                    variant = AesGcmParameters.Variant.CRUNCHY;
                                }
                            } else {
                                variant = AesGcmParameters.Variant.TINK;
                            }
                            // Only the key size and the variant vary; the IV and tag sizes are
                            // constants.
                            AesGcmParameters parameters = AesGcmParameters.builder().setKeySizeBytes(size).setIvSizeBytes(12).setTagSizeBytes(16).setVariant(variant).build();
                            KeyBuilder builder = new KeyBuilder(4);
                            builder.keyBytes = null;
                            builder.variantOrId = null;
                            builder.parameters = parameters;
                            byte[] keyValue = gcmKey.getKeyValue().toByteArray();
                            builder.keyBytes = SecretBytes.copyFrom(keyValue, InsecureSecretKeyAccess.get());
                            builder.variantOrId = gcmSerialization.getIdRequirementOrNull();
                            return builder.buildGcmKey();
                        }
                        // InvalidAlgorithmParameterException extends GeneralSecurityException, so
                        // a caller that catches the latter also gets every size failure.
                        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(size)));
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing AesGcmKey failed");
                }
            // AES-GCM-SIV accepts only 16- and 32-byte keys, so a 24-byte key that AES-GCM takes
            // is rejected here; no IV or tag size is set.
            case 5:
                ProtoKeySerialization gcmSivSerialization = (ProtoKeySerialization) serialization;
                if (!gcmSivSerialization.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesGcmSivKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters");
                }
                try {
                    AesGcmSivKey gcmSivKey = AesGcmSivKey.parseFrom(gcmSivSerialization.getValue(), ExtensionRegistryLite.getEmptyRegistry());
                    if (gcmSivKey.getVersion() == 0) {
                        AesGcmSivParameters.Variant variant = AesGcmSivParameters.Variant.NO_PREFIX;
                        int size = gcmSivKey.getKeyValue().size();
                        if (size == 16 || size == 32) {
                            OutputPrefixType prefixType = gcmSivSerialization.getOutputPrefixType();
                            int ordinal = prefixType.ordinal();
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    if (ordinal != 3) {
                                        if (ordinal == 4) {
                                            variant = AesGcmSivParameters.Variant.CRUNCHY;
                                        } else {
                                            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                                        }
                                    }
                                } else {
                                    variant = AesGcmSivParameters.Variant.CRUNCHY;
                                }
                            } else {
                                variant = AesGcmSivParameters.Variant.TINK;
                            }
                            AesGcmSivParameters parameters = AesGcmSivParameters.builder().setKeySizeBytes(size).setVariant(variant).build();
                            KeyBuilder builder = new KeyBuilder(5);
                            builder.keyBytes = null;
                            builder.variantOrId = null;
                            builder.parameters = parameters;
                            byte[] keyValue = gcmSivKey.getKeyValue().toByteArray();
                            builder.keyBytes = SecretBytes.copyFrom(keyValue, InsecureSecretKeyAccess.get());
                            builder.variantOrId = gcmSivSerialization.getIdRequirementOrNull();
                            // KeyBuilder(5) and buildGcmSivKey finish the key the same way as the
                            // GCM branch.
                            return builder.buildGcmSivKey();
                        }
                        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported", Integer.valueOf(size)));
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing AesGcmSivKey failed");
                }
            // ChaCha20-Poly1305 makes no size or params check here. The prefix is mapped with
            // explicit branches, and the bytes go straight to the static create factory instead of
            // a KeyBuilder.
            case 6:
                ProtoKeySerialization chaChaSerialization = (ProtoKeySerialization) serialization;
                if (!chaChaSerialization.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key")) {
                    throw new IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305Parameters.parseParameters");
                }
                try {
                    ChaCha20Poly1305Key chaChaKey = ChaCha20Poly1305Key.parseFrom(chaChaSerialization.getValue(), ExtensionRegistryLite.getEmptyRegistry());
                    if (chaChaKey.getVersion() == 0) {
                        OutputPrefixType prefixType = chaChaSerialization.getOutputPrefixType();
                        int ordinal = prefixType.ordinal();
                        ChaCha20Poly1305Parameters.Variant variant;
                        // This is the same mapping as in the AES branches, but every accepted
                        // ordinal assigns a variant explicitly: 3 gives NO_PREFIX, and unmapped
                        // ordinals throw.
                        if (ordinal == 1) {
                            variant = ChaCha20Poly1305Parameters.Variant.TINK;
                        } else if (ordinal == 2) {
                            variant = ChaCha20Poly1305Parameters.Variant.CRUNCHY;
                        } else if (ordinal == 3) {
                            variant = ChaCha20Poly1305Parameters.Variant.NO_PREFIX;
                        } else if (ordinal == 4) {
                            variant = ChaCha20Poly1305Parameters.Variant.CRUNCHY;
                        } else {
                            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                        }
                        byte[] keyValue = chaChaKey.getKeyValue().toByteArray();
                        // create receives the variant, the key bytes and the ID requirement
                        // together; this branch does not catch any exception it throws.
                        return com.google.crypto.tink.aead.ChaCha20Poly1305Key.create(variant, SecretBytes.copyFrom(keyValue, InsecureSecretKeyAccess.get()), chaChaSerialization.getIdRequirementOrNull());
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing ChaCha20Poly1305Key failed");
                }
            // HMAC fills a parameters builder and then a KeyBuilder, as AES-CMAC does, and it also
            // rewraps IllegalArgumentException.
            case 11:
                ProtoKeySerialization hmacSerialization = (ProtoKeySerialization) serialization;
                if (!hmacSerialization.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.HmacKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to HmacProtoSerialization.parseKey");
                }
                try {
                    HmacKey hmacKey = HmacKey.parseFrom(hmacSerialization.getValue(), ExtensionRegistryLite.getEmptyRegistry());
                    if (hmacKey.getVersion() == 0) {
                        // The builder starts cleared with NO_PREFIX. It then takes the key size
                        // from the byte length, the tag size and hash from the params, and the
                        // variant from the output prefix.
                        HmacParametersBuilder parametersBuilder = new HmacParametersBuilder();
                        parametersBuilder.keySize = null;
                        parametersBuilder.tagSize = null;
                        parametersBuilder.hashType = null;
                        parametersBuilder.variant = HmacParameters.Variant.NO_PREFIX;
                        parametersBuilder.keySize = hmacKey.getKeyValue().size();
                        parametersBuilder.tagSize = hmacKey.getParams().getTagSize();
                        // If HashTypeMapper or toVariant throws IllegalArgumentException, the
                        // catch reports it as "Parsing HmacKey failed".
                        parametersBuilder.hashType = HashTypeMapper.toHashType(hmacKey.getParams().getHash());
                        parametersBuilder.variant = HashTypeMapper.toVariant(hmacSerialization.getOutputPrefixType());
                        HmacParameters parameters = parametersBuilder.build();
                        // KeyBuilder(8) holds the HMAC parameters, the key bytes and the ID
                        // requirement, and buildHmacKey assembles the key.
                        KeyBuilder builder = new KeyBuilder(8);
                        builder.keyBytes = null;
                        builder.variantOrId = null;
                        builder.parameters = parameters;
                        byte[] keyValue = hmacKey.getKeyValue().toByteArray();
                        builder.keyBytes = SecretBytes.copyFrom(keyValue, InsecureSecretKeyAccess.get());
                        builder.variantOrId = hmacSerialization.getIdRequirementOrNull();
                        return builder.buildHmacKey();
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
                    throw new GeneralSecurityException("Parsing HmacKey failed");
                }
            // Every kind not listed above lands here, including 0, 1, 7, 8 and 12, and is parsed
            // as an XChaCha20-Poly1305 key.
            default:
                ProtoKeySerialization xChaChaSerialization = (ProtoKeySerialization) serialization;
                if (!xChaChaSerialization.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key")) {
                    throw new IllegalArgumentException("Wrong type URL in call to XChaCha20Poly1305Parameters.parseParameters");
                }
                try {
                    XChaCha20Poly1305Key xChaChaKey = XChaCha20Poly1305Key.parseFrom(xChaChaSerialization.getValue(), ExtensionRegistryLite.getEmptyRegistry());
                    if (xChaChaKey.getVersion() == 0) {
                        // The prefix mapping and the hand-off to create follow the
                        // ChaCha20-Poly1305 branch exactly; only the proto and key classes differ.
                        OutputPrefixType prefixType = xChaChaSerialization.getOutputPrefixType();
                        int ordinal = prefixType.ordinal();
                        XChaCha20Poly1305Parameters.Variant variant;
                        if (ordinal == 1) {
                            variant = XChaCha20Poly1305Parameters.Variant.TINK;
                        } else if (ordinal == 2) {
                            variant = XChaCha20Poly1305Parameters.Variant.CRUNCHY;
                        } else if (ordinal == 3) {
                            variant = XChaCha20Poly1305Parameters.Variant.NO_PREFIX;
                        } else if (ordinal == 4) {
                            variant = XChaCha20Poly1305Parameters.Variant.CRUNCHY;
                        } else {
                            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                        }
                        byte[] keyValue = xChaChaKey.getKeyValue().toByteArray();
                        return com.google.crypto.tink.aead.XChaCha20Poly1305Key.create(variant, SecretBytes.copyFrom(keyValue, InsecureSecretKeyAccess.get()), xChaChaSerialization.getIdRequirementOrNull());
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing XChaCha20Poly1305Key failed");
                }
        }
    }

    @Override // androidx.compose.ui.text.input.VisualTransformation
    public TransformedText filter(AnnotatedString annotatedString) {
        return VisualTransformation.Companion.getNone().filter(annotatedString);
    }
}
