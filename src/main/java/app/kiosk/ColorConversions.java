/*
 * Converts CIE XYZ values to packed opaque sRGB, applying gamma encoding and clamping each
 * channel.
 */
package app.kiosk;

public abstract class ColorConversions {
    private static final double[][] XYZ_TO_SRGB = {
        {3.2413774792388685, -1.5376652402851851, -0.49885366846268053},
        {-0.9691452513005321, 1.8758853451067872, 0.04156585616912061},
        {0.05562093689691305, -0.20395524564742123, 1.0571799111220335},
    };

    /** An opaque ARGB colour from XYZ (Y from 0 to 100). */
    public static int argbFromXyz(float x, float y, float z) {
        int argb = 0xFF000000;
        for (int i = 0; i < 3; i++) {
            double linear = (XYZ_TO_SRGB[i][0] * x + XYZ_TO_SRGB[i][1] * y + XYZ_TO_SRGB[i][2] * z) / 100.0;
            // Below 0.0031308 the sRGB curve is linear; above it, the 1/2.4 power applies.
            double srgb = linear <= 0.0031308 ? linear * 12.92 : 1.055 * Math.pow(linear, 1.0 / 2.4) - 0.055;
            // Each channel is clamped to 0..255 and shifted into red, green and blue at 16, 8 and
            // 0. For example, XYZ of all zeros gives 0xFF000000, opaque black.
            argb |= (int) Math.max(0, Math.min(255, Math.round(srgb * 255.0))) << (16 - 8 * i);
        }
        return argb;
    }
}
