package app.kiosk;

import kotlin.jvm.functions.Function2;

/** A Kotlin function type for Java callbacks; raw, so it fits any Kotlin lambda parameter of its arity. */
public interface SuspendFunction2 extends Function2 {
}
