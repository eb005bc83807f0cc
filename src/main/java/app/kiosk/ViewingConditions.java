package app.kiosk;

/**
 * The viewing conditions that CAM16 reads colours under, with the factors derived from them.
 */
public final class ViewingConditions {
    /** sRGB's D65 white, an adapting luminance of 200/pi times mid-grey, background L* 50, average surround. */
    public static final ViewingConditions DEFAULT = new ViewingConditions(
            new float[] {95.047f, 100.0f, 108.883f}, (float) (200.0 / Math.PI * yFromLstar(50.0) / 100.0), 50.0f, 2.0f);

    public final float backgroundRatio;
    public final float achromaticWhite;
    public final float backgroundInduction;
    public final float chromaticInduction;
    public final float chromaticSurround;
    public final float surround;
    public final float[] rgbDiscount;
    public final float luminanceAdaptation;
    public final float luminanceAdaptationRoot;
    public final float exponentBase;

    private ViewingConditions(float[] whitePoint, float adaptingLuminance, float backgroundLstar, float surroundLevel) {
        float[][] m = Cam16Constants.XYZ_TO_CAM16RGB;
        float[] rgbW = new float[3];
        for (int i = 0; i < 3; i++) {
            rgbW[i] = whitePoint[0] * m[i][0] + whitePoint[1] * m[i][1] + whitePoint[2] * m[i][2];
        }
        float f = 0.8f + surroundLevel / 10.0f;
        surround = f >= 0.9f ? 0.59f + (0.69f - 0.59f) * (f - 0.9f) * 10.0f : 0.525f + (0.59f - 0.525f) * (f - 0.8f) * 10.0f;
        float d = f * (1.0f - (1.0f / 3.6f) * (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f));
        d = Math.max(0.0f, Math.min(1.0f, d));
        chromaticSurround = f;
        float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
        float k4 = k * k * k * k;
        luminanceAdaptation = k4 * adaptingLuminance + 0.1f * (1.0f - k4) * (1.0f - k4) * (float) Math.cbrt(5.0 * adaptingLuminance);
        luminanceAdaptationRoot = (float) Math.pow(luminanceAdaptation, 0.25);
        backgroundRatio = (float) yFromLstar(backgroundLstar) / whitePoint[1];
        exponentBase = 1.48f + (float) Math.sqrt(backgroundRatio);
        backgroundInduction = 0.725f / (float) Math.pow(backgroundRatio, 0.2);
        chromaticInduction = backgroundInduction;
        rgbDiscount = new float[3];
        float[] rgbA = new float[3];
        for (int i = 0; i < 3; i++) {
            rgbDiscount[i] = d * (100.0f / rgbW[i]) + 1.0f - d;
            float adapted = (float) Math.pow(luminanceAdaptation * rgbDiscount[i] * rgbW[i] / 100.0, 0.42);
            rgbA[i] = 400.0f * adapted / (adapted + 27.13f);
        }
        achromaticWhite = (2.0f * rgbA[0] + rgbA[1] + 0.05f * rgbA[2]) * backgroundInduction;
    }

    private static double yFromLstar(double lstar) {
        double ft = (lstar + 16.0) / 116.0;
        return 100.0 * (ft * ft * ft > 216.0 / 24389.0 ? ft * ft * ft : lstar / (24389.0 / 27.0));
    }
}
