/*
 * Three iterators over an IterableWrapper's source and context, chosen by kind: flatten, map or
 * generate. Each is lazy, so context runs only as elements are read.
 */
package app.kiosk

/** Kind 0 of [IterableWrapper]: each element of the source sequence, mapped by context to an iterator, read in turn. */
class FlatteningIterator(wrapper: IterableWrapper) : Iterator<Any?> by (
    (wrapper.source as Sequence<Any?>).flatMap { (wrapper.context.invoke(it) as Iterator<Any?>).asSequence() }.iterator())

/** Kind 1: each element of the source sequence mapped by context. */
class TransformingIterator(wrapper: IterableWrapper) : Iterator<Any?> by (
    (wrapper.source as Sequence<Any?>).map { wrapper.context.invoke(it) }.iterator())

/** Other kinds: the source value, then context applied to the previous value, until it gives null. */
class GeneratorIterator(wrapper: IterableWrapper) : Iterator<Any?> by (
    generateSequence(wrapper.source) { wrapper.context.invoke(it) }.iterator())

/** The context of a flattened wrapper: a nested sequence's iterator. */
object ViewTreeIds : (Any?) -> Any? {
    // Used as a context, this makes FlatteningIterator read a sequence of sequences as one run of
    // elements.
    override fun invoke(element: Any?): Any? = (element as Sequence<*>).iterator()
}
