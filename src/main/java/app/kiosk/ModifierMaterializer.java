package app.kiosk;

import kotlin.jvm.functions.Function3;

/** A Kotlin function type for Java callbacks; raw, so it fits any Kotlin lambda parameter of its arity. */
public interface ModifierMaterializer extends Function3 {
}
