/*
 * Pairs with Outcome: box wraps a raw value, and Outcome.exceptionOrNull reads one.
 */
package app.kiosk

/**
 * Java's `new Result(raw)`: boxes a raw result (a value, or a failure from
 * ResultUtils.createFailure) as a kotlin.Result, whose constructor Java can't call.
 */
object ResultBox {
    @JvmStatic
    fun box(raw: Any?): Any = Result.success(raw)
}
