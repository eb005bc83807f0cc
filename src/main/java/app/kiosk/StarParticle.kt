package app.kiosk

/** One background star: position as fractions of the canvas, radius in px, twinkle speed, intensity. */
data class StarParticle(
    val x: Float,
    val y: Float,
    val radius: Float,
    val speed: Float,
    val intensity: Float,
)
