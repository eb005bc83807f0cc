package app.kiosk

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Taps are counted from release to release; a cancelled press is no tap. A 4th tap in a quick
 * series fires onQuadTap. A 2nd tap fires onDoubleTap after a 300 ms wait.
 */
suspend fun AwaitPointerEventScope.detectMultiTaps(
    tapCounter: TapCounter,
    lastTap: TimeStamp,
    onQuadTap: () -> Unit,
    coroutineScope: CoroutineScope,
    onDoubleTap: () -> Unit
) {
    while (true) {
        // requireUnconsumed = false still counts a tap when a child has already consumed the down
        // event.
        awaitFirstDown(requireUnconsumed = false)
        waitForUpOrCancellation() ?: continue
        val now = System.currentTimeMillis()
        tapCounter.count =
            if (now - lastTap.timestamp < 450) tapCounter.count + 1 else 1
        lastTap.timestamp = now

        when {
            tapCounter.count >= 4 -> {
                tapCounter.count = 0
                onQuadTap()
            }

            tapCounter.count == 2 -> {
                // A 3rd tap before the 300 ms check raises the count and suppresses the double
                // tap.
                coroutineScope.launch {
                    delay(300)
                    if (tapCounter.count == 2) onDoubleTap()
                }
            }
        }
    }
}
