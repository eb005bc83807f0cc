/*
 * Wraps handleTapGestures in coroutineScope, so the double-tap checks it launches are children
 * that are cancelled with, and awaited by, this call.
 */
package app.kiosk

import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope

suspend fun PointerInputScope.startTapGestures(
    onQuadTap: () -> Unit,
    onDoubleTap: () -> Unit
) {
    coroutineScope {
        handleTapGestures(
            pointerScope = this@startTapGestures,
            onQuadTap = onQuadTap,
            onDoubleTap = onDoubleTap
        )
    }
}
