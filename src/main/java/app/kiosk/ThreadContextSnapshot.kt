/*
 * Support for the ThreadContextElements of a coroutine context. One fold counts them. A snapshot
 * sized by that count records each element with the thread-local value it replaced. Another fold
 * finds one element.
 */
package app.kiosk

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/** Previous thread-local values of several thread context elements, in update order. */
internal class ThreadContextSnapshot(n: Int, @JvmField val context: CoroutineContext) {
    val values = arrayOfNulls<Any>(n)
    val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)
    private var i = 0

    @Suppress("UNCHECKED_CAST")
    fun append(element: ThreadContextElement<*>, value: Any?) {
        values[i] = value
        // n must cover every append; one more would index past the arrays.
        elements[i++] = element as ThreadContextElement<Any?>
    }
}

/** Fold steps over a context: count thread elements (the element itself when it is the only one), update each, find one. */
internal object FoldFunctions {
    val countElements = fun(countOrElement: Any?, element: CoroutineContext.Element): Any? {
        if (element !is ThreadContextElement<*>) return countOrElement
        val count = countOrElement as? Int ?: 1
        // Starting from 0, the first thread element returns itself, the second makes it 2 (a
        // non-Int counts as 1), and a third gives 3.
        return if (count == 0) element else count + 1
    }

    val updateThreadElement = fun(state: ThreadContextSnapshot, element: CoroutineContext.Element): ThreadContextSnapshot {
        // updateThreadContext installs the element's value and returns the previous one, which is
        // what gets stored.
        if (element is ThreadContextElement<*>) state.append(element, element.updateThreadContext(state.context))
        return state
    }

    /**
     * Keeps the first thread element met.
     */
    val findThreadElement = fun(found: Any?, element: CoroutineContext.Element): Any? =
        found ?: element as? ThreadContextElement<*>
}

class ThreadContextHolder(val context: CoroutineContext?, val element: ThreadContextElement<*>?, val state: Any?)

class ContextLock

class ThreadContextMarker(val symbol: String, val kind: Int) {
    override fun toString() = "<$symbol>"
}
