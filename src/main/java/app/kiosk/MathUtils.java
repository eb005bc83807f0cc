package app.kiosk;

import java.util.Objects;

public abstract class MathUtils {
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
