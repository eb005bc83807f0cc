package app.kiosk;

import androidx.compose.foundation.gestures.snapping.SnapPositionInLayout;
import androidx.compose.foundation.pager.PagerStateKt;
import androidx.compose.ui.graphics.colorspace.ColorSpaces;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;

import com.rafiki.companion.ui.CompanionActivity;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Map;

/**
 * One object stands in for several unrelated callbacks. The int passed at construction picks the
 * behaviour in every method. A kind that a method does not list falls into that method's default
 * branch.
 */
public final class ProtoKeyAdapter implements DoubleFunction, ResultLogger, SnapPositionInLayout, KeyPrimitiveFactory, VisualTransformation {
    public final int kind;

    public ProtoKeyAdapter(int kind) {
        this.kind = kind;
    }

    @Override // androidx.compose.ui.graphics.colorspace.DoubleFunction
    public double invoke(double d) {
        // Kinds 7 and 8 pick specific ColorSpaces functions. Every other kind, including ones
        // meant for the other interfaces, uses Rgb.h.
        switch (this.kind) {
            case 7:
                return ColorSpaces.a(d);
            case 8:
                return ColorSpaces.b(d);
            default:
                return Rgb.h(d);
        }
    }

    @Override // app.kiosk.ResultLogger
    public void logResults(Object obj) {
        // A non-Map argument fails here with ClassCastException, before the null check below.
        Map map = (Map) obj;
        boolean flag = CompanionActivity.flag;
        Intrinsics.checkNotNullParameter(map, "results");
        map.toString();
    }

    @Override // androidx.compose.foundation.gestures.snapping.SnapPositionInLayout
    public final int position(int i, int i2, int i3, int i4, int i5) {
        // Only kind 12 uses the pager snap position. All other kinds use the Companion default.
        switch (this.kind) {
            case 12:
                return PagerStateKt.a(i, i2, i3, i4, i5);
            default:
                return SnapPositionInLayout.Companion.a(i, i2, i3, i4, i5);
        }
    }

    public Object createPrimitive(ViewModelResolver resolver) throws GeneralSecurityException {
        // Kind 1 yields the AES-CMAC factory and any other kind the HMAC one. Both return a fresh
        // factory only when the HashHelper check passes, and otherwise throw
        // GeneralSecurityException.
        switch (this.kind) {
            case 1:
                AesCmacKeyFormat format = (AesCmacKeyFormat) resolver;
                MacPrimitiveFactory factory = new MacPrimitiveFactory();
                if (HashHelper.isAllowed(1)) {
                    return factory;
                }
                throw new GeneralSecurityException("Can not use AES-CMAC in FIPS-mode.");
            default:
                ContextHolder holder = (ContextHolder) resolver;
                MacPrimitiveFactory factory2 = new MacPrimitiveFactory();
                if (HashHelper.isAvailable(2)) {
                    return factory2;
                }
                throw new GeneralSecurityException("Can not use HMAC in FIPS-mode, as BoringCrypto module is not available.");
        }
    }

    /**
     * Each kind parses one key type: 2 AES-CMAC, 3 AES-EAX, 4 AES-GCM, 5 AES-GCM-SIV, 6
     * ChaCha20Poly1305, 11 HMAC, and any other kind XChaCha20Poly1305.
     */
    public ViewModelResolver parseKey(KeySerialization serialization) throws GeneralSecurityException {
        switch (this.kind) {
            case 2:
                ProtoKeySerialization cmacSerialization = (ProtoKeySerialization) serialization;
                // The type URL check runs outside the try, so a mismatch surfaces as an unchecked
                // IllegalArgumentException rather than GeneralSecurityException.
                if (!cmacSerialization.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesCmacKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesCmacParameters.parseParameters");
                }
                try {
                    AesCmacKeyProto cmacKey = AesCmacKeyProto.parseFrom(cmacSerialization.value, RegistryHolder.getInstance());
                    // Only version 0 is accepted. Any other version throws even when the key bytes
                    // are well formed.
                    if (cmacKey.getVersion() == 0) {
                        KeyBuilder builder = new KeyBuilder(2);
                        builder.parameters = null;
                        builder.keyBytes = null;
                        // NO_PREFIX is only a placeholder; it is replaced below once the output
                        // prefix type is mapped.
                        builder.variantOrId = Variant.AES_CMAC_NO_PREFIX;
                        // The key size comes from the actual byte length of the key value, not
                        // from a size field.
                        builder.setKeySize(cmacKey.getKeyValue().size());
                        builder.setIvSize(cmacKey.getParams().getIvSize());
                        builder.variantOrId = AesCmacVariantMapper.toVariant(cmacSerialization.outputPrefixType);
                        AesCmacParameters parameters = builder.buildParameters();
                        KeyBuilder keyBuilder = new KeyBuilder(1);
                        keyBuilder.keyBytes = null;
                        keyBuilder.variantOrId = null;
                        keyBuilder.parameters = parameters;
                        byte[] keyValue = cmacKey.getKeyValue().toByteArray();
                        keyBuilder.keyBytes = new SecretBytes(ByteUtils.copyFrom(keyValue), 26);
                        // The id requirement comes from the serialization wrapper, not from the
                        // parsed proto.
                        keyBuilder.variantOrId = cmacSerialization.idRequirement;
                        return keyBuilder.buildKey();
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
                    throw new GeneralSecurityException("Parsing AesCmacKey failed");
                }
            case 3:
                ProtoKeySerialization eaxSerialization = (ProtoKeySerialization) serialization;
                if (!eaxSerialization.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesEaxKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters");
                }
                try {
                    AesEaxKeyProto eaxKey = AesEaxKeyProto.parseFrom(eaxSerialization.value, RegistryHolder.getInstance());
                    if (eaxKey.getVersion() == 0) {
                        Variant variant = Variant.AES_EAX_NO_PREFIX;
                        int size = eaxKey.getKeyValue().size();
                        // AES accepts 16, 24 or 32 byte keys; any other length throws below.
                        if (size == 16 || size == 24 || size == 32) {
                            int ivSize = eaxKey.getParams().getIvSize();
                            // EAX accepts a 12 or 16 byte IV only. For example, an 8 byte IV is
                            // rejected.
                            if (ivSize == 12 || ivSize == 16) {
                                OutputPrefixType prefixType = eaxSerialization.outputPrefixType;
                                // This mapping uses the enum's declaration order, so reordering
                                // OutputPrefixType constants changes it silently. Ordinal 1 gives
                                // TINK, 2 and 4 both give CRUNCHY, and 3 keeps NO_PREFIX. Every
                                // other ordinal, including 0, throws.
                                int ordinal = prefixType.ordinal();
                                if (ordinal != 1) {
                                    if (ordinal != 2) {
                                        if (ordinal != 3) {
                                            if (ordinal == 4) {
                                                variant = Variant.AES_EAX_CRUNCHY;
                                            } else {
                                                throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                                            }
                                        }
                                    } else {
                                        variant = Variant.AES_EAX_CRUNCHY;
                                    }
                                } else {
                                    variant = Variant.AES_EAX_TINK;
                                }
                                // The tag size is fixed at 16 bytes whatever the proto holds.
                                AesEaxParameters parameters = new AesEaxParameters(size, ivSize, 16, variant);
                                KeyBuilder builder = new KeyBuilder(3);
                                builder.keyBytes = null;
                                builder.variantOrId = null;
                                builder.parameters = parameters;
                                byte[] keyValue = eaxKey.getKeyValue().toByteArray();
                                builder.keyBytes = new SecretBytes(ByteUtils.copyFrom(keyValue), 26);
                                builder.variantOrId = eaxSerialization.idRequirement;
                                return builder.buildEaxKey();
                            }
                            throw new GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes", Integer.valueOf(ivSize)));
                        }
                        // InvalidAlgorithmParameterException is a GeneralSecurityException, so
                        // callers catching the latter still see it. The catch below does not wrap
                        // it.
                        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(size)));
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing AesEaxcKey failed");
                }
            case 4:
                ProtoKeySerialization gcmSerialization = (ProtoKeySerialization) serialization;
                if (!gcmSerialization.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesGcmKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters");
                }
                try {
                    AesGcmKeyProto gcmKey = AesGcmKeyProto.parseFrom(gcmSerialization.value, RegistryHolder.getInstance());
                    if (gcmKey.getVersion() == 0) {
                        Variant variant = Variant.AES_GCM_NO_PREFIX;
                        int size = gcmKey.getKeyValue().size();
                        if (size == 16 || size == 24 || size == 32) {
                            OutputPrefixType prefixType = gcmSerialization.outputPrefixType;
                            int ordinal = prefixType.ordinal();
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    if (ordinal != 3) {
                                        if (ordinal == 4) {
                                            variant = Variant.AES_GCM_CRUNCHY;
                                        } else {
                                            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                                        }
                                    }
                                } else {
                                    variant = Variant.AES_GCM_CRUNCHY;
                                }
                            } else {
                                variant = Variant.AES_GCM_TINK;
                            }
                            // GCM always gets a 12 byte IV and a 16 byte tag. The proto carries no
                            // IV size for this branch.
                            AesGcmParameters parameters = new AesGcmParameters(size, 12, 16, variant);
                            KeyBuilder builder = new KeyBuilder(4);
                            builder.keyBytes = null;
                            builder.variantOrId = null;
                            builder.parameters = parameters;
                            byte[] keyValue = gcmKey.getKeyValue().toByteArray();
                            builder.keyBytes = new SecretBytes(ByteUtils.copyFrom(keyValue), 26);
                            builder.variantOrId = gcmSerialization.idRequirement;
                            return builder.buildGcmKey();
                        }
                        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(size)));
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing AesGcmKey failed");
                }
            case 5:
                ProtoKeySerialization gcmSivSerialization = (ProtoKeySerialization) serialization;
                if (!gcmSivSerialization.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesGcmSivKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters");
                }
                try {
                    AesGcmSivKeyProto gcmSivKey = AesGcmSivKeyProto.parseFrom(gcmSivSerialization.value, RegistryHolder.getInstance());
                    if (gcmSivKey.getVersion() == 0) {
                        Variant variant = Variant.AES_GCM_SIV_NO_PREFIX;
                        int size = gcmSivKey.getKeyValue().size();
                        // GCM-SIV accepts only 16 or 32 byte keys; a 24 byte key, valid for GCM,
                        // is rejected.
                        if (size == 16 || size == 32) {
                            OutputPrefixType prefixType = gcmSivSerialization.outputPrefixType;
                            int ordinal = prefixType.ordinal();
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    if (ordinal != 3) {
                                        if (ordinal == 4) {
                                            variant = Variant.AES_GCM_SIV_CRUNCHY;
                                        } else {
                                            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                                        }
                                    }
                                } else {
                                    variant = Variant.AES_GCM_SIV_CRUNCHY;
                                }
                            } else {
                                variant = Variant.AES_GCM_SIV_TINK;
                            }
                            // GCM-SIV parameters carry only key size and variant, with no IV or
                            // tag size.
                            AesGcmSivParameters parameters = new AesGcmSivParameters(size, variant);
                            KeyBuilder builder = new KeyBuilder(5);
                            builder.keyBytes = null;
                            builder.variantOrId = null;
                            builder.parameters = parameters;
                            byte[] keyValue = gcmSivKey.getKeyValue().toByteArray();
                            builder.keyBytes = new SecretBytes(ByteUtils.copyFrom(keyValue), 26);
                            builder.variantOrId = gcmSivSerialization.idRequirement;
                            return builder.buildGcmSivKey();
                        }
                        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported", Integer.valueOf(size)));
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing AesGcmSivKey failed");
                }
            case 6:
                ProtoKeySerialization chaChaSerialization = (ProtoKeySerialization) serialization;
                if (!chaChaSerialization.typeUrl.equals("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key")) {
                    throw new IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305Parameters.parseParameters");
                }
                try {
                    ChaCha20Poly1305KeyProto chaChaKey = ChaCha20Poly1305KeyProto.parseFrom(chaChaSerialization.value, RegistryHolder.getInstance());
                    if (chaChaKey.getVersion() == 0) {
                        // Same ordinal mapping as the AES branches, but this branch does no key
                        // size check of its own.
                        OutputPrefixType prefixType = chaChaSerialization.outputPrefixType;
                        int ordinal = prefixType.ordinal();
                        Variant variant;
                        if (ordinal == 1) {
                            variant = Variant.CHACHA20_POLY1305_TINK;
                        } else if (ordinal == 2) {
                            variant = Variant.CHACHA20_POLY1305_CRUNCHY;
                        } else if (ordinal == 3) {
                            variant = Variant.CHACHA20_POLY1305_NO_PREFIX;
                        } else if (ordinal == 4) {
                            variant = Variant.CHACHA20_POLY1305_CRUNCHY;
                        } else {
                            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                        }
                        byte[] keyValue = chaChaKey.getKeyValue().toByteArray();
                        // The variant, key bytes and id requirement are handed together to the
                        // serializer's factory.
                        return ChaCha20Poly1305Serializer.create(variant, new SecretBytes(ByteUtils.copyFrom(keyValue), 26), chaChaSerialization.idRequirement);
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing ChaCha20Poly1305Key failed");
                }
            case 11:
                ProtoKeySerialization hmacSerialization = (ProtoKeySerialization) serialization;
                if (!hmacSerialization.typeUrl.equals("type.googleapis.com/google.crypto.tink.HmacKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to HmacProtoSerialization.parseKey");
                }
                try {
                    HmacKeyProto hmacKey = HmacKeyProto.parseFrom(hmacSerialization.value, RegistryHolder.getInstance());
                    if (hmacKey.getVersion() == 0) {
                        HmacParametersBuilder parametersBuilder = new HmacParametersBuilder();
                        parametersBuilder.keySize = null;
                        parametersBuilder.tagSize = null;
                        parametersBuilder.hashType = null;
                        parametersBuilder.variant = Variant.HMAC_NO_PREFIX;
                        parametersBuilder.keySize = hmacKey.getKeyValue().size();
                        parametersBuilder.tagSize = hmacKey.getParams().getTagSize();
                        // The catch below wraps any IllegalArgumentException from here through
                        // buildHmacKey in GeneralSecurityException.
                        parametersBuilder.hashType = HashTypeMapper.toHashType(hmacKey.getParams().getHash());
                        parametersBuilder.variant = HashTypeMapper.toVariant(hmacSerialization.outputPrefixType);
                        HmacParameters parameters = parametersBuilder.build();
                        KeyBuilder builder = new KeyBuilder(8);
                        builder.keyBytes = null;
                        builder.variantOrId = null;
                        builder.parameters = parameters;
                        byte[] keyValue = hmacKey.getKeyValue().toByteArray();
                        builder.keyBytes = new SecretBytes(ByteUtils.copyFrom(keyValue), 26);
                        builder.variantOrId = hmacSerialization.idRequirement;
                        return builder.buildHmacKey();
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
                    throw new GeneralSecurityException("Parsing HmacKey failed");
                }
            // Any kind not listed above lands here, so an unexpected kind is parsed as
            // XChaCha20Poly1305.
            default:
                ProtoKeySerialization xChaChaSerialization = (ProtoKeySerialization) serialization;
                if (!xChaChaSerialization.typeUrl.equals("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key")) {
                    throw new IllegalArgumentException("Wrong type URL in call to XChaCha20Poly1305Parameters.parseParameters");
                }
                try {
                    XChaCha20Poly1305KeyProto xChaChaKey = XChaCha20Poly1305KeyProto.parseFrom(xChaChaSerialization.value, RegistryHolder.getInstance());
                    if (xChaChaKey.getVersion() == 0) {
                        OutputPrefixType prefixType = xChaChaSerialization.outputPrefixType;
                        int ordinal = prefixType.ordinal();
                        Variant variant;
                        if (ordinal == 1) {
                            variant = Variant.XCHACHA20_POLY1305_TINK;
                        } else if (ordinal == 2) {
                            variant = Variant.XCHACHA20_POLY1305_CRUNCHY;
                        } else if (ordinal == 3) {
                            variant = Variant.XCHACHA20_POLY1305_NO_PREFIX;
                        } else if (ordinal == 4) {
                            variant = Variant.XCHACHA20_POLY1305_CRUNCHY;
                        } else {
                            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
                        }
                        byte[] keyValue = xChaChaKey.getKeyValue().toByteArray();
                        return XChaCha20Poly1305Serializer.create(variant, new SecretBytes(ByteUtils.copyFrom(keyValue), 26), xChaChaSerialization.idRequirement);
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing XChaCha20Poly1305Key failed");
                }
        }
    }

    @Override // androidx.compose.ui.text.input.VisualTransformation
    public TransformedText filter(AnnotatedString annotatedString) {
        // Every kind delegates to the Companion transformation.
        return VisualTransformation.Companion.a(annotatedString);
    }
}
