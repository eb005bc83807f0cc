/*
 * Draws one frame of an animated round avatar into a Compose DrawScope, with its glow, antennae,
 * body, eyes, brows, mouth, cheeks and sparkles, and picks shapes and offsets by AssistantState.
 * The state, scale and fade values are fixed at construction, while the State values are read
 * during each invoke, so every call renders the current animation frame. Every size and position
 * comes from outerRadius, which is derived from the canvas's smaller side, so the figure scales
 * with the canvas. Layers are painted back to front in code order, so later shapes cover earlier
 * ones.
 */
package app.kiosk

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

// Draws the assistant avatar onto the given DrawScope
class OrbRenderer(
    private val state: AssistantState,
    private val scale: Float,
    private val fade: Float,
    private val listenPulse: State<Float>,
    private val breathe: State<Float>,
    private val glowColor: State<Color>,
    private val glowIntensity: State<Float>,
    private val antennaBob: State<Float>,
    private val thinkDrift: State<Float>,
    private val mouthCycle: State<Float>,
    private val sparklePhase: State<Float>
) : ChunkConsumer {

    private companion object {
        /**
         * Pupils are drawn only while the eye height fraction is above this. For example, fade 0.9
         * gives pupilH 0.1, and the eyes show as slits with no pupils.
         */
        const val BLINK_THRESHOLD = 0.15f
    }

    /**
     * The argument is cast straight to DrawScope, so any other type throws ClassCastException.
     */
    override fun invoke(any: Any): Any {
        val scope = any as DrawScope
        // The center sits 2% of the canvas height below the true middle.
        val center = Offset(scope.size.width / 2f, scope.size.height / 2f + scope.size.height * 0.02f)
        // Uses 30% of the smaller side. A 1000x800 canvas gives 240.
        val baseRadius = scope.size.minDimension * 0.30f

        // Per-state size multiplier
        val stateScaleMult = when (state) {
            // The pulse value is used directly as a multiplier, so 1 leaves the size unchanged.
            AssistantState.LISTENING -> listenPulse.value
            // Grows 3.5% per unit of scale. Scale 1 gives 1.035.
            AssistantState.SPEAKING -> 1f + 0.035f * scale
            else -> 1f
        }
        val breatheVal = breathe.value
        val breatheScale = 1f + breatheVal * 0.012f
        // For example, 240 × 1.035 (speaking, scale 1) × 1.012 (breathe 1) ≈ 251.4.
        val outerRadius = baseRadius * stateScaleMult * breatheScale

        // Glow strength
        val ringPhase = glowIntensity.value

        // Antenna base offset
        val antennaLen = outerRadius * 0.35f

        // Outer glow
        val glowClr = glowColor.value
        // Two halos are drawn, the wider 2.8x one first and the 1.8x one over it. Their alpha is
        // multiplied by glowIntensity, so an intensity of 0 hides both.
        for ((extra, alpha) in listOf(2.8f to 0.4f, 1.8f to 0.25f)) {
            scope.drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(glowClr.copy(alpha = alpha * ringPhase), glowClr.copy(alpha = ringPhase * 0.03f), Color.Transparent),
                    center = center, radius = outerRadius * extra
                ),
                radius = outerRadius * extra, center = center
            )
        }

        // Antenna — mirror split uses shared antennaBob
        val bob = antennaBob.value
        // Sets how far the antenna tips lean, as a fraction of outerRadius, picked per state.
        // Outside the listed states it swings with bob.
        val splitSpread = when (state) {
            AssistantState.LISTENING -> 0.12f
            AssistantState.THINKING -> -0.08f + bob * 0.04f
            AssistantState.CONFUSED -> -0.15f
            else -> bob * 0.06f - 0.03f
        }
        for (side in listOf(-1f, 1f)) {
            val bx = center.x + side * antennaLen
            val by = center.y - outerRadius * 0.88f
            // Because side times side is 1, this equals bx + splitSpread·R + 0.22·side·R. In
            // LISTENING the left tip lands 0.10R left of its base and the right tip 0.34R right of
            // its base.
            val tx = bx + (side * splitSpread + 0.22f) * side * outerRadius
            // The tip sits 0.35R above the base, and a positive bob lowers it by up to 0.03R per
            // unit.
            val ty = by - outerRadius * 0.35f + bob * outerRadius * 0.03f
            val bulb = outerRadius * 0.055f

            // The stem runs from the base near the top of the body to the tip.
            scope.drawLine(AppColors.slateGray.copy(alpha = 0.5f), Offset(bx, by), Offset(tx, ty), strokeWidth = outerRadius * 0.025f, cap = StrokeCap.Round)
            // Antenna glow
            scope.drawCircle(brush = Brush.radialGradient(listOf(glowClr.copy(alpha = 0.8f), glowClr.copy(alpha = 0.3f), Color.Transparent), center = Offset(tx, ty), radius = bulb * 3f), radius = bulb * 3f, center = Offset(tx, ty))
            // A solid bulb sits on a soft glow three times its radius.
            scope.drawCircle(glowClr.copy(alpha = 0.9f), bulb, Offset(tx, ty))
            // A small highlight is set up and to the left of the bulb's center.
            scope.drawCircle(Color.White.copy(alpha = 0.6f), bulb * 0.35f, Offset(tx - bulb * 0.2f, ty - bulb * 0.25f))
        }

        // Body
        scope.drawCircle(Brush.radialGradient(listOf(AppColors.slateGray, AppColors.navyDeep, AppColors.navyDark, AppColors.emeraldMid), center = Offset(center.x - outerRadius * 0.12f, center.y - outerRadius * 0.18f), radius = outerRadius * 1.2f), outerRadius, center)
        // This sheen covers the whole body circle, but its gradient fades out 0.65R from an
        // up-left point.
        scope.drawCircle(Brush.radialGradient(listOf(Color.White.copy(alpha = 0.10f), Color.White.copy(alpha = 0.02f), Color.Transparent), center = Offset(center.x - outerRadius * 0.22f, center.y - outerRadius * 0.30f), radius = outerRadius * 0.65f), outerRadius, center)

        // The center stays clear while the glow color builds toward the edge, tinting the rim.
        scope.drawCircle(Brush.radialGradient(listOf(Color.Transparent, Color.Transparent, glowClr.copy(alpha = 0.06f), glowClr.copy(alpha = 0.12f)), center = center, radius = outerRadius), outerRadius, center)
        // A thin ring outlines the body.
        scope.drawCircle(glowClr.copy(alpha = 0.08f), outerRadius, center, style = Stroke(width = outerRadius * 0.015f))

        // Eye
        val pupilH = (1f - fade).coerceIn(0.05f, 1f)
        // While THINKING the pupils drift sideways. A drift of 0.5 centers them, and 0 moves them
        // 0.035R left.
        val thinkLook = when (state) {
            AssistantState.THINKING -> (thinkDrift.value - 0.5f) * outerRadius * 0.07f
            else -> 0f
        }
        // ERROR lowers the pupils and THINKING raises them, since a negative y moves up.
        val droop = when (state) { AssistantState.ERROR -> outerRadius * 0.02f; AssistantState.THINKING -> -outerRadius * 0.035f; else -> 0f }
        // LISTENING widens the eyes by 12%, and SPEAKING widens them by 6% per unit of scale.
        val eyeSize = when (state) { AssistantState.LISTENING -> 1.12f; AssistantState.SPEAKING -> 1f + 0.06f * scale; else -> 1f }

        val eyeW = outerRadius * 0.13f * eyeSize
        // Fade squashes the eye vertically. Fade 0 keeps it round, and fade 0.5 halves its height.
        val eyeH = eyeW * pupilH
        val eyeXOff = outerRadius * 0.36f
        val eyeY = center.y - outerRadius * 0.10f

        for (side in listOf(-1f, 1f)) {
            val ex = center.x + side * eyeXOff
            // The oval's box is 2·eyeW by 2·eyeH, centered on the eye.
            scope.drawOval(Brush.radialGradient(listOf(Color.White.copy(alpha = 0.92f), Color.White.copy(alpha = 0.7f), AppColors.mintLight.copy(alpha = 0.4f)), center = Offset(ex, eyeY), radius = eyeW), Offset(ex - eyeW, eyeY - eyeH), Size(eyeW * 2f, eyeH * 2f))
            // This hides the pupils while the eye is nearly shut.
            if (pupilH > BLINK_THRESHOLD) {
                val pr = eyeW * 0.42f
                // Only the pupils move with thinkLook and droop, while the eye whites stay put.
                val lx = ex + thinkLook; val ly = eyeY + droop
                scope.drawCircle(AppColors.greenBlack, pr, Offset(lx, ly))
                // The main catchlight sits up and to the left on the pupil.
                scope.drawCircle(Color.White.copy(alpha = 0.88f), pr * 0.32f, Offset(lx - pr * 0.22f, ly - pr * 0.28f))
                // A smaller second catchlight sits down and to the right.
                scope.drawCircle(Color.White.copy(alpha = 0.5f), pr * 0.14f, Offset(lx + pr * 0.28f, ly + pr * 0.18f))
            }
        }

        // Listening brows
        if (state == AssistantState.LISTENING) {
            // The brows are short strokes placed 0.20R above the eyes.
            val bw = outerRadius * 0.11f
            val by = eyeY - outerRadius * 0.20f
            for (side in listOf(-1f, 1f)) {
                // The left end sits 0.015R lower and the right end 0.008R higher, so both brows
                // tilt the same way.
                scope.drawLine(Color.White.copy(alpha = 0.25f), Offset(center.x + side * eyeXOff - bw * 0.4f, by + outerRadius * 0.015f), Offset(center.x + side * eyeXOff + bw * 0.4f, by - outerRadius * 0.008f), strokeWidth = outerRadius * 0.018f, cap = StrokeCap.Round)
            }
        }

        // Mouth
        val mp = mouthCycle.value
        // The mouth sits 0.26R below the center.
        val mouthY = center.y + outerRadius * 0.26f
        when (state) {
            // While THINKING the mouth is a small filled oval, 0.12R by 0.06R.
            AssistantState.THINKING -> scope.drawOval(Color.White.copy(alpha = 0.45f), Offset(center.x - outerRadius * 0.06f, mouthY - outerRadius * 0.03f), Size(outerRadius * 0.12f, outerRadius * 0.06f))
            AssistantState.SPEAKING -> {
                val mouthSpan = outerRadius * 0.30f
                val w = mouthSpan * 0.5f
                val cw = mouthSpan * 0.2f
                // The height swings with |sin(mp)| between half and full of (0.06 + 0.22·scale)·R.
                // At scale 1, mp = π/2 gives 0.28R and mp = 0 gives 0.14R.
                val h = (0.5f + 0.5f * abs(sin(mp))) * (0.06f + 0.22f * scale) * outerRadius
                // A closed shape runs from the left corner over a shallow upper curve to the right
                // corner, then back along a deeper lower curve.
                val path = Path().apply { moveTo(center.x - w, mouthY - h * 0.15f); cubicTo(center.x - cw, mouthY - h * 0.4f, center.x + cw, mouthY - h * 0.4f, center.x + w, mouthY - h * 0.15f); cubicTo(center.x + cw, mouthY + h * 0.9f, center.x - cw, mouthY + h * 0.9f, center.x - w, mouthY - h * 0.15f); close() }
                // The gradient spans the vertical range of the path's control points.
                scope.drawPath(path, Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.82f), Color(0xFFE0CCCC).copy(alpha = 0.5f)), startY = mouthY - h * 0.4f, endY = mouthY + h * 0.9f))
            }
            AssistantState.ERROR -> scope.drawLine(Color.White.copy(alpha = 0.35f), Offset(center.x - outerRadius * 0.12f, mouthY), Offset(center.x + outerRadius * 0.12f, mouthY), strokeWidth = outerRadius * 0.022f, cap = StrokeCap.Round)
            AssistantState.CONFUSED -> {
                val tw = outerRadius * 0.14f
                scope.drawPath(
                    Path().apply {
                        moveTo(center.x - tw, mouthY + outerRadius * 0.03f)
                        // The ends sit 0.03R below mouthY and the control points 0.03R above, so
                        // the curve bows upward.
                        cubicTo(center.x - outerRadius * 0.05f, mouthY - outerRadius * 0.03f, center.x + outerRadius * 0.05f, mouthY - outerRadius * 0.03f, center.x + tw, mouthY + outerRadius * 0.03f)
                    },
                    Color.White.copy(alpha = 0.45f),
                    style = Stroke(width = outerRadius * 0.022f, cap = StrokeCap.Round)
                )
            }
            else -> {
                val mw = outerRadius * 0.20f
                scope.drawPath(
                    Path().apply {
                        moveTo(center.x - mw, mouthY)
                        // The control points sit 0.1R below the ends, which gives a downward-bowed
                        // smile.
                        cubicTo(center.x - mw * 0.25f, mouthY + outerRadius * 0.05f * 2f, center.x + mw * 0.25f, mouthY + outerRadius * 0.05f * 2f, center.x + mw, mouthY)
                    },
                    Color.White.copy(alpha = 0.65f),
                    style = Stroke(width = outerRadius * 0.025f, cap = StrokeCap.Round)
                )
            }
        }

        // Cheeks
        if (state == AssistantState.READY || state == AssistantState.SPEAKING) {
            // The cheeks appear only in READY and SPEAKING.
            for (side in listOf(-1f, 1f)) {
                scope.drawCircle(Brush.radialGradient(listOf(AppColors.coralBright.copy(alpha = 0.30f), Color.Transparent), center = Offset(center.x + side * outerRadius * 0.42f, center.y + outerRadius * 0.10f), radius = outerRadius * 0.09f), outerRadius * 0.09f, Offset(center.x + side * outerRadius * 0.42f, center.y + outerRadius * 0.10f))
            }
        }

        // Sparkles — sin per particle on the shared sparklePhase
        if (state == AssistantState.SPEAKING || state == AssistantState.CAPTURING || state == AssistantState.ANALYZING) {
            val phase = sparklePhase.value
            // Each offset pair is scaled by 1.3R horizontally and 1.1R vertically. Each sparkle's
            // phase is staggered by 1.05 rad per index.
            sparkleOffsets.forEachIndexed { i, (x, y) ->
                val p = (phase + i * 1.05f) % (2f * PI.toFloat())
                val lifecycle = sin(p).toFloat()
                // The alpha stays at 0.3 through the negative half of the sine and peaks at 0.8.
                val alpha = (lifecycle.coerceIn(0f, 1f) * 0.5f + 0.3f).coerceIn(0f, 0.8f)
                // The radius ranges from 0.015R to 0.035R as the positive sine rises.
                val sparkR = lifecycle.scaledRadius(0.015f, 0.02f, outerRadius)
                // A halo three times the spark's radius is drawn at half its alpha.
                scope.drawCircle(glowClr.copy(alpha = alpha * 0.5f), sparkR * 3f, Offset(center.x + x * outerRadius * 1.3f, center.y + y * outerRadius * 1.1f))
                scope.drawCircle(Color.White.copy(alpha = alpha), sparkR, Offset(center.x + x * outerRadius * 1.3f, center.y + y * outerRadius * 1.1f))
            }
        }
        // The method returns Unit because the interface requires Any.
        return Unit
    }
}

/** A sparkle's radius: base to base + growth of [radius] as this lifecycle value goes 0 to 1. */
private fun Float.scaledRadius(base: Float, growth: Float, radius: Float): Float =
    (base + growth * coerceIn(0f, 1f)) * radius
