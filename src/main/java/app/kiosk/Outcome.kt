/*
 * Tells a failed raw result from a value: a failure gives its exception, a value gives null.
 */
package app.kiosk

/** Reads a raw kotlin.Result value (the value itself, or its failure box) from Java. */
object Outcome {
    @JvmStatic
    fun exceptionOrNull(raw: Any?): Throwable? = Result.success(raw).exceptionOrNull()
}
