/*
 * Finds the sun.misc.Unsafe instance by reflecting over Unsafe's declared fields and returning the
 * first static value that is an Unsafe, or null if none is. run() exposes the same lookup as a
 * PrivilegedExceptionAction.
 */
package app.kiosk;

import java.lang.reflect.Field;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

public final class UnsafeProvider implements PrivilegedExceptionAction {
    @Override // java.security.PrivilegedExceptionAction
    public final Object run() throws IllegalAccessException {
        return getUnsafe();
    }

    public static Unsafe getUnsafe() throws IllegalAccessException {
        for (Field field : Unsafe.class.getDeclaredFields()) {
            // setAccessible can throw on runtimes that restrict reflective access, and the
            // exception propagates to the caller.
            field.setAccessible(true);
            Object object = field.get(null);
            if (Unsafe.class.isInstance(object)) {
                return (Unsafe) Unsafe.class.cast(object);
            }
        }
        return null;
    }
}
