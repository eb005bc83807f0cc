/*
 * Converts colors between packed ARGB integers and a model holding hue, chroma, lightness J, a
 * derived brightness and two uniform coordinates. fromInt runs the forward chain under
 * ViewingConditions.DEFAULT: linearize channels, matrix to XYZ and to cone responses, discount the
 * illuminant, compress, form opponent axes, then derive J, C and hue. fromJch fills the same
 * fields directly from J, C and hue. toInt runs the chain backward under the conditions it is
 * given, and reads only hue, chroma and lightness.
 */
package app.kiosk;

import android.graphics.Color;

/**
 * A color in the CAM16 perceptual color space.
 * CAM16 models how humans perceive colors under specific viewing conditions
 * ({@link ViewingConditions} parameters).
 *
 * @param hue the perceived hue of the color (0-360 degrees)
 * @param chroma the perceived colorfulness relative to a gray at the same lightness
 * @param lightness the perceived lightness J (0-100)
 * @param brightness the uniform lightness, 1.7J / (1 + 0.007J)
 * @param aAxis the first uniform coordinate, from colorfulness and the cosine of the hue
 * @param bAxis the second uniform coordinate, from colorfulness and the sine of the hue
 */
public final class Cam16 {
    public final float hue;
    public final float chroma;
    public final float lightness;
    public final float brightness;
    public final float aAxis;
    public final float bAxis;

    public Cam16(
        float hue, float chroma, float lightness, float brightness, float aAxis, float bAxis)
{
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.brightness = brightness;
        this.aAxis = aAxis;
        this.bAxis = bAxis;
    }

    /**
     * Creates a CAM16 color from an ARGB integer under the default viewing conditions.
     */
    public static Cam16 fromInt(final int argb)
    {
        final ViewingConditions parameters = ViewingConditions.DEFAULT;

        final float r = Cam16Constants.linearized(Color.red(argb));
        final float g = Cam16Constants.linearized(Color.green(argb));
        final float b = Cam16Constants.linearized(Color.blue(argb));
        // Linear RGB to XYZ
        final float xVan = Cam16Constants.SRGB_TO_XYZ[0][0] * r + Cam16Constants.SRGB_TO_XYZ[0][1] * g + Cam16Constants.SRGB_TO_XYZ[0][2] * b;
        final float yVan = Cam16Constants.SRGB_TO_XYZ[1][0] * r + Cam16Constants.SRGB_TO_XYZ[1][1] * g + Cam16Constants.SRGB_TO_XYZ[1][2] * b;
        final float zVan = Cam16Constants.SRGB_TO_XYZ[2][0] * r + Cam16Constants.SRGB_TO_XYZ[2][1] * g + Cam16Constants.SRGB_TO_XYZ[2][2] * b;
        // XYZ to cone responses
        final float r2 = Cam16Constants.XYZ_TO_CAM16RGB[0][0] * xVan + Cam16Constants.XYZ_TO_CAM16RGB[0][1] * yVan + Cam16Constants.XYZ_TO_CAM16RGB[0][2] * zVan;
        final float g2 = Cam16Constants.XYZ_TO_CAM16RGB[1][0] * xVan + Cam16Constants.XYZ_TO_CAM16RGB[1][1] * yVan + Cam16Constants.XYZ_TO_CAM16RGB[1][2] * zVan;
        final float b2 = Cam16Constants.XYZ_TO_CAM16RGB[2][0] * xVan + Cam16Constants.XYZ_TO_CAM16RGB[2][1] * yVan + Cam16Constants.XYZ_TO_CAM16RGB[2][2] * zVan;
        // Discount the illuminant
        final float rAdjusted = r2 * parameters.rgbDiscount[0];
        final float gAdjusted = g2 * parameters.rgbDiscount[1];
        final float bAdjusted = b2 * parameters.rgbDiscount[2];
        // Chromatic adaptation
        final float rExp = (float) Math.pow(parameters.luminanceAdaptation * Math.abs(rAdjusted) / 100.0, 0.42);
        final float gExp = (float) Math.pow(parameters.luminanceAdaptation * Math.abs(gAdjusted) / 100.0, 0.42);
        final float bExp = (float) Math.pow(parameters.luminanceAdaptation * Math.abs(bAdjusted) / 100.0, 0.42);
        // Compressed responses
        final float rCompressed
            = (Math.signum(rAdjusted) * 400.0f * rExp) / (rExp + 27.13f);
        final float gCompressed
            = (Math.signum(gAdjusted) * 400.0f * gExp) / (gExp + 27.13f);
        final float bCompressed
            = (Math.signum(bAdjusted) * 400.0f * bExp) / (bExp + 27.13f);
        // Opponent dimensions, computed in double precision
        final float aAxis = (float) (gCompressed * -12.0 + rCompressed * 11.0 + bCompressed) / 11.0f;
        final float bAxis = (float) (rCompressed + gCompressed - bCompressed * 2.0) / 9.0f;
        final float uPrime = (20.0f * rCompressed + 20.0f * gCompressed
            + 21.0f * bCompressed)
            / 20.0f;
        final float pAchromatic = (40.0f * rCompressed + 20.0f * gCompressed + bCompressed) / 20.0f;
        // Hue angle in degrees, wrapped to [0, 360)
        final float hueDegrees = (float) Math.atan2(bAxis, aAxis) * 180.0f / 3.1415927f;
        // atan2 yields −180 to 180 degrees, so a result of −90 is stored as 270.
        final float hue = (hueDegrees < 0.0) ? (hueDegrees + 360.0f)
            : (hueDegrees >= 360.0f) ? (hueDegrees - 360.0f)
            : hueDegrees;
        final float angleRadians = hue * 3.1415927f / 180.0f;
        final float acromatic = parameters.backgroundInduction * pAchromatic;
        // Lightness J
        final float J = 100.0f * (float) Math.pow(acromatic / parameters.achromaticWhite,
                                                  parameters.exponentBase * parameters.surround);
        // Eccentricity
        final double hueValue = (hue < 20.14) ? (360.0f + hue) : hue;
        double cosInput = hueValue * Math.PI / 180.0;
        cosInput += 2.0;
        // Because the cosine spans −1 to 1, eHue always lies between 0.7 and 1.2.
        final float eHue = 0.25f * (float) (Math.cos(cosInput) + 3.8);
        // 3846.1538 equals 50000/13. t scales with the length of (aAxis, bAxis), so the grey case
        // gives t = 0 and then C = 0.
        final float t = eHue
            * 3846.1538f
            * parameters.chromaticSurround
            * parameters.chromaticInduction
            * (float) Math.sqrt(bAxis * bAxis + aAxis * aAxis)
            / (uPrime + 0.305f);
        final float alpha = (float) Math.pow(1.64 - Math.pow(0.29, parameters.backgroundRatio), 0.73)
            * (float) Math.pow(t, 0.9);
        final float C = alpha * (float) Math.sqrt(J / 100.0);
        final float MPrime = parameters.luminanceAdaptationRoot * C;
        // Uniform coordinates from the log of the colorfulness
        final float JPrime = (float) Math.log(MPrime * 0.0228f + 1.0f) * 43.85965f;
        final float aPrime2 = JPrime * (float) Math.cos(angleRadians);
        final float bPrime2 = JPrime * (float) Math.sin(angleRadians);
        return new Cam16(hue, C, J, 1.7f * J / (1.0f + 0.007f * J), aPrime2, bPrime2);
    }

    /**
     * Creates a CAM16 color from CAM16 coordinates: lightness (J), chroma (C), hue (H).
     */
    public static Cam16 fromJch(final float lightness, final float chroma, final float hue)
    {
        final ViewingConditions parameters = ViewingConditions.DEFAULT;
        // M and the log radius use the same formulas as the end of fromInt, so under default
        // conditions aAxis and bAxis match what fromInt derives for the same hue, chroma and
        // lightness.
        final float M = chroma * parameters.luminanceAdaptationRoot;
        final float J = 43.85965f * (float) Math.log(1.0 + 0.0228 * (M));
        final float l = 1.7f * lightness / (1.0f + 0.007f * lightness);

        // The hue is not wrapped, and chroma and lightness are stored as given; a hue of 370 is
        // kept as 370, while its sine and cosine equal those of 10.
        final double hueRadians = hue * 3.1415927f / 180.0f;
        final float cosHue = (float) Math.cos(hueRadians);
        final float sinHue = (float) Math.sin(hueRadians);
        final float x = J * cosHue;
        final float y = J * sinHue;
        return new Cam16(hue, chroma, lightness, l, x, y);
    }

    /** Converts this CAM16 color to an ARGB integer with given viewing conditions. */
    public int toInt(final ViewingConditions parameters)
    {
        // With zero chroma or zero lightness, alpha is 0 and the sqrt(0) division is skipped; t,
        // gamma, a2 and b2 then become 0, so all three compressed responses equal 460·p4/1403.
        final float alpha = (chroma == 0.0 || lightness == 0.0) ? 0.0f
            : chroma / (float) Math.sqrt(lightness / 100.0);
        final float t = (float) Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, parameters.backgroundRatio),
        0.73),
        1.0 / 0.9);
        final double hRad = hue * 3.1415927f / 180.0f;
        final float eHue = 0.25f * (float) (Math.cos(hRad + 2.0) + 3.8);
        final float p1 = eHue * 3846.1538f * parameters.chromaticSurround * parameters.chromaticInduction;
        final float p2 = ((float) Math.pow(lightness / 100.0, 1.0 / parameters.surround / parameters.exponentBase));
        final float p3 = p2 * parameters.achromaticWhite;
        final float p4 = p3 / parameters.backgroundInduction;
        final float p5 = p4 + 0.305f;
        final float hSin = (float) Math.sin(hRad);
        final float hCos = (float) Math.cos(hRad);

        final float gamma = 23.0f * p5 * t / (23.0f * p1 + 11.0f * t * hCos + 108.0f * t * hSin);
        final float a2 = gamma * hCos;
        final float b2 = gamma * hSin;

        // Compressed cone responses
        final float r2 = (460.0f * p4 + 451.0f * a2 + 288.0f * b2)
                           / 1403.0f;
        final float g2 = (460.0f * p4 - 891.0f * a2 - 261.0f * b2)
                             / 1403.0f;
        final float b3 = (460.0f * p4 - 220.0f * a2 - 6300.0f * b2)
                             / 1403.0f;
        // Undo the chromatic adaptation
        final float rBase = (float) Math.max(0.0, Math.abs(r2) * 27.13 / (400.0 - Math.abs(r2)));
        final float scale = 100.0f / parameters.luminanceAdaptation;
        final float r3 = Math.signum(r2) * scale * (float) Math.pow(rBase, 2.380952380952381);
        final float gBase = (float) Math.max(0.0, Math.abs(g2) * 27.13 / (400.0 - Math.abs(g2)));
        final float g3 = Math.signum(g2) * scale * (float) Math.pow(gBase, 2.380952380952381);
        final float bBase = (float) Math.max(0.0, Math.abs(b3) * 27.13 / (400.0 - Math.abs(b3)));
        final float b4 = Math.signum(b3) * scale * (float) Math.pow(bBase, 2.380952380952381);

        // Dividing by rgbDiscount reverses the per-channel multiplication done in fromInt.
        final float r_r2 = r3 / parameters.rgbDiscount[0];
        final float g_r2 = g3 / parameters.rgbDiscount[1];
        final float b_r2 = b4 / parameters.rgbDiscount[2];
        // Cone responses to XYZ
        final float rCompressed = Cam16Constants.CAM16RGB_TO_XYZ[0][0] * r_r2 + Cam16Constants.CAM16RGB_TO_XYZ[0][1] * g_r2 + Cam16Constants.CAM16RGB_TO_XYZ[0][2] * b_r2;
        final float gCompressed = Cam16Constants.CAM16RGB_TO_XYZ[1][0] * r_r2 + Cam16Constants.CAM16RGB_TO_XYZ[1][1] * g_r2 + Cam16Constants.CAM16RGB_TO_XYZ[1][2] * b_r2;
        final float bCompressed = Cam16Constants.CAM16RGB_TO_XYZ[2][0] * r_r2 + Cam16Constants.CAM16RGB_TO_XYZ[2][1] * g_r2 + Cam16Constants.CAM16RGB_TO_XYZ[2][2] * b_r2;
        return ColorConversions.argbFromXyz(rCompressed, gCompressed, bCompressed);
    }
}
