/*
 * Adds const and lateinit queries to the FunctionReflection contract.
 */
package app.kiosk;

public interface PropertyModifiers extends FunctionReflection {
    boolean isConst();

    boolean isLateinit();
}
