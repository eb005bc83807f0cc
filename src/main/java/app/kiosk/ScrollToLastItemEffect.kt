/*
 * Effect body that animates the list to the newest chat message.
 */
package app.kiosk

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

private class ScrollToLastItemEffect(
    private val items: List<ChatMessage>,
    private val listState: LazyListState,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // An empty list has lastIndex -1, which is not a valid item index, so no scroll is made.
        if (items.isNotEmpty()) {
            val last = items.lastIndex
            listState.animateScrollToItem(last)
        }
    }
}
