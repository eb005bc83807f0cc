package app.kiosk

import androidx.compose.ui.graphics.Color

/**
 * Colors are ARGB hex; the leading FF makes each fully opaque unless copied with another alpha.
 */
object AppColors {
    val navyDeep = Color(0xFF112040)
    val midnight = Color(0xFF071428)
    val navyDark = Color(0xFF0A1830)
    val blueLight = Color(0xFF60A5FA)
    val skyBlue = Color(0xFF38BDF8)
    val ivoryBright = Color(0xFFF0F6FF)
    val slateSoft = Color(0xFFB8CCEC)
    val emerald = Color(0xFF22D07A)
    val amber = Color(0xFFFBBF24)
    val coralRed = Color(0xFFF87171)
    val azure = Color(0xFF4A90E8)
    val violet = Color(0xFFA78BFA)
    val pink = Color(0xFFFF6B8A)
    val neonGreen = Color(0xFF00E676)
    val cyan = Color(0xFF00E5FF)
    val magenta = Color(0xFFE040FB)
    val blueAccent = Color(0xFF448AFF)
    val lightBlueAccent = Color(0xFF40C4FF)
    val redAccent = Color(0xFFFF5252)
    val orangeAccent = Color(0xFFFF9100)
    val white = Color(0xFFFFFFFF)
    val navyMuted = Color(0xFF1A2540)
    val pureWhite = Color(0xFFFFFFFF)
    /**
     * Same RGB as pink, at 30% alpha.
     */
    val pinkTranslucent = Color(0xFFFF6B8A).copy(alpha = 0.3f)
    val mintLight = Color(0xFF98F5C8)
    val sageSoft = Color(0xFFC2D6C4)
    val tealDeep = Color(0xFF0C3B3E)
    val emeraldMid = Color(0xFF0F4D3A)
    val forestDeep = Color(0xFF123524)
    val slateGray = Color(0xFF5A6B7B)
    val pineDark = Color(0xFF2F6F4F)
    val mossDeep = Color(0xFF5B7A2E)
    val lilacSoft = Color(0xFFC8B6E2)
    val skyPale = Color(0xFFBFE3F8)
    val peachPale = Color(0xFFFFD9BF)
    val blushPale = Color(0xFFF7CAD3)
    val coralBright = Color(0xFFFF7F66)
    val greenBlack = Color(0xFF0B1A12)
    val jadeMuted = Color(0xFF7CC4A4)

    // ========== Aliases ==========
    val background: Color = navyDark
    /**
     * Object properties initialise in order, so aliases must stay below the colors they refer to.
     */
    val highlight: Color = ivoryBright
    val slateSoftFaded: Color = slateSoft.copy(alpha = 0.85f)
}
