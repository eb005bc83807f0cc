package app.kiosk;

import android.location.Location;

import java.lang.reflect.Field;

import kotlin.jvm.internal.Intrinsics;

public abstract class Util {
    public static boolean areEqual(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    /** Location's private mask of which optional values it holds. */
    public static Field fieldsMaskField() throws NoSuchFieldException {
        Field field = Location.class.getDeclaredField("mFieldsMask");
        field.setAccessible(true);
        return field;
    }

    public static int hasBearingAccuracyMask() throws NoSuchFieldException, IllegalAccessException {
        return locationConstant("HAS_BEARING_ACCURACY_MASK");
    }

    public static int hasSpeedAccuracyMask() throws NoSuchFieldException, IllegalAccessException {
        return locationConstant("HAS_SPEED_ACCURACY_MASK");
    }

    public static int hasVerticalAccuracyMask() throws NoSuchFieldException, IllegalAccessException {
        return locationConstant("HAS_VERTICAL_ACCURACY_MASK");
    }

    private static int locationConstant(String name) throws NoSuchFieldException, IllegalAccessException {
        Field field = Location.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(null);
    }
}
