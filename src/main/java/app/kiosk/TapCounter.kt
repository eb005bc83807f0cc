/*
 * A mutable counter starting at 0.
 */
package app.kiosk

/** Taps counted so far in a quick series. */
class TapCounter {
    var count = 0
}
