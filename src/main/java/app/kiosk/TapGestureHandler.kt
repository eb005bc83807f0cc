/*
 * Runs detectMultiTaps with a fresh tap count and timestamp for each call; its delayed double-tap
 * checks launch in the receiving coroutine scope.
 */
package app.kiosk

import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.handleTapGestures(
    pointerScope: PointerInputScope,
    onQuadTap: () -> Unit,
    onDoubleTap: () -> Unit
) {
    val tapCounter = TapCounter()
    val lastTap = TimeStamp()
    pointerScope.awaitPointerEventScope {
        detectMultiTaps(tapCounter, lastTap, onQuadTap, this@handleTapGestures, onDoubleTap)
    }
}
