package app.kiosk

/** One ambient star: position as fractions of the canvas, size, twinkle speed and base alpha. */
data class Star(
    val xFrac: Float,
    val yFrac: Float,
    val sizeFrac: Float,
    val twinkleSpeed: Float,
    val alpha: Float,
)
