/*
 * Static helpers for the accuracy values of android.location.Location. The get, set and has
 * helpers pass straight through to the platform methods. The clear helpers switch off one flag bit
 * in a byte-wide mask field, which they reach by reflection through Util together with the bit
 * masks.
 */
package app.kiosk;

import android.location.Location;

public abstract class LocationAccuracy {
    /**
     * Keeps every other bit and clears only the mask's bits: a field of 0b0111 with a mask of
     * 0b0010 becomes 0b0101. The checked reflection exceptions are rethrown as linkage errors with
     * the original cause, so callers need no throws clause.
     */
    public static void clearHasBearingAccuracy(Location location) {
        try {
            try {
                Util.fieldsMaskField().setByte(location, (byte) (Util.fieldsMaskField().getByte(location) & (~Util.hasBearingAccuracyMask())));
            } catch (IllegalAccessException e) {
                IllegalAccessError illegalAccessError = new IllegalAccessError();
                illegalAccessError.initCause(e);
                throw illegalAccessError;
            }
        } catch (NoSuchFieldException e2) {
            NoSuchFieldError noSuchFieldError = new NoSuchFieldError();
            noSuchFieldError.initCause(e2);
            throw noSuchFieldError;
        }
    }

    public static void clearHasSpeedAccuracy(Location location) {
        try {
            try {
                // The same read-modify-write as for bearing, clearing the speed-accuracy bit
                // instead.
                Util.fieldsMaskField().setByte(location, (byte) (Util.fieldsMaskField().getByte(location) & (~Util.hasSpeedAccuracyMask())));
            } catch (IllegalAccessException e) {
                IllegalAccessError illegalAccessError = new IllegalAccessError();
                illegalAccessError.initCause(e);
                throw illegalAccessError;
            }
        } catch (NoSuchFieldException e2) {
            NoSuchFieldError noSuchFieldError = new NoSuchFieldError();
            noSuchFieldError.initCause(e2);
            throw noSuchFieldError;
        }
    }

    public static void clearHasVerticalAccuracy(Location location) {
        try {
            // Here both reflection failures surface as IllegalAccessError, with the cause
            // attached.
            Util.fieldsMaskField().setByte(location, (byte) (Util.fieldsMaskField().getByte(location) & (~Util.hasVerticalAccuracyMask())));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            IllegalAccessError illegalAccessError = new IllegalAccessError();
            illegalAccessError.initCause(e);
            throw illegalAccessError;
        }
    }

    public static float getBearingAccuracy(Location location) {
        return location.getBearingAccuracyDegrees();
    }

    public static float getSpeedAccuracy(Location location) {
        return location.getSpeedAccuracyMetersPerSecond();
    }

    public static float getVerticalAccuracy(Location location) {
        return location.getVerticalAccuracyMeters();
    }

    public static boolean hasBearingAccuracy(Location location) {
        return location.hasBearingAccuracy();
    }

    public static boolean hasSpeedAccuracy(Location location) {
        return location.hasSpeedAccuracy();
    }

    public static boolean hasVerticalAccuracy(Location location) {
        return location.hasVerticalAccuracy();
    }

    public static void setBearingAccuracy(Location location, float f) {
        location.setBearingAccuracyDegrees(f);
    }

    public static void setSpeedAccuracy(Location location, float f) {
        location.setSpeedAccuracyMetersPerSecond(f);
    }

    public static void setVerticalAccuracy(Location location, float f) {
        location.setVerticalAccuracyMeters(f);
    }
}
