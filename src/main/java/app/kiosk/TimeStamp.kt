/*
 * A mutable holder for one epoch-millisecond time, 0 until first set.
 */
package app.kiosk

/** When the last tap was released, in epoch milliseconds. */
class TimeStamp {
    var timestamp = 0L
}
