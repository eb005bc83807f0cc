package app.kiosk

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.sin
import kotlin.random.Random

@Composable
fun AmbientStars(modifier: Modifier = Modifier) {
    val infiniteTransition = rememberInfiniteTransition(label = "ambientStars")
    // Phase sweeps 0 to 360 degrees linearly over 60 s, then restarts.
    val phase by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(60_000, easing = LinearEasing),
        ),
        label = "starPhase",
    )

    // remember keeps the same 50 stars across recompositions; they are regenerated only when this
    // leaves composition.
    val stars = remember {
        (0 until 50).map {
            val rng = Random
            // Positions are fractions in [0,1) so they scale with the canvas; sizeFrac and alpha
            // are 0.5 to 1, twinkleSpeed 0.6 to 1.8.
            Star(
                xFrac = rng.nextFloat(),
                yFrac = rng.nextFloat(),
                sizeFrac = 0.5f + rng.nextFloat() * 0.5f,
                twinkleSpeed = 0.6f + rng.nextFloat() * 1.2f,
                alpha = 0.5f + rng.nextFloat() * 0.5f,
            )
        }
    }

    Canvas(modifier = modifier.fillMaxSize()) {
        stars.forEach { star ->
            val x = size.width * star.xFrac
            val y = size.height * star.yFrac
            // Radius scales with the shorter side, e.g. a 1000 px side and sizeFrac 0.5 give 2 px.
            val radius = (size.minDimension * 0.004f) * star.sizeFrac
            // Degrees become radians, and the sine's -1..1 range is mapped to 0..1.
            val twinkle = (sin(((phase * star.twinkleSpeed) * (Math.PI / 180.0)).toFloat()) + 1f) * 0.5f
            // Each star's brightness swings between 30% and 100% of its base alpha.
            val starAlpha = star.alpha * (0.3f + twinkle * 0.7f)

            drawCircle(
                color = AppColors.white.copy(alpha = starAlpha),
                radius = radius,
                center = Offset(x, y),
            )
        }
    }
}

// ========== Caption Card ==========

@Composable
fun CaptionCard(
    caption: String,
    transcript: String,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 0.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            AppColors.navyDeep.copy(alpha = 0.85f),
                            AppColors.navyDeep.copy(alpha = 0.75f),
                        ),
                    ),
                    shape = RoundedCornerShape(20.dp),
                )
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // The caption line and its spacer appear only when the caption has non-whitespace
            // text.
            if (!caption.isBlank()) {
                Text(
                    text = caption,
                    color = AppColors.skyBlue,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.5.sp,
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
            // The transcript is always drawn, even when empty.
            Text(
                text = transcript,
                color = AppColors.ivoryBright.copy(alpha = 0.95f),
                fontSize = 16.sp,
                lineHeight = 24.sp,
            )
        }
    }
}
