/*
 * Stores a context as a linked chain where head holds one element and left holds the rest, so
 * lookup, removal, folding and equality all walk from head toward the innermost left element.
 */
package app.context

import java.io.Serializable

internal class ContextChain(
    val head: Element,
    val left: Context
) : Context, Serializable  {

    /**
     * Returns this same instance when the key is absent, and returns the lone head when removal
     * empties the left side, so no one-element chain is built.
     */
    override fun minusKey(key: Key<*>): Context =
        if (head[key] != null) left
        else {
            val newLeft = left.minusKey(key)
            if (newLeft === left) this
            else if (newLeft === EmptyContext) head
            else ContextChain(head, newLeft)
        }

    fun contains(element: Element): Boolean =
        get(element.key) == element

    fun containsAll(context: ContextChain): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.head)) return false
            val next = cur.left
            if (next is ContextChain) cur = next
            else return contains(next as Element)
        }
    }

    override operator fun get(key: Key<*>): Element? {
        var cur = this
        while (true) {
            cur.head[key]?.let { return it }
            val next = cur.left
            when(next) {
                is ContextChain -> cur = next
                else -> return next.get(key)
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), head)

    // Counts the elements by walking the chain of left contexts
    private fun size(): Int {
        var cur = this
        // Starts at two for this head plus the innermost left element; for Chain(c, Chain(b, a))
        // the loop adds one for the inner chain and returns 3.
        var size = 2
        while (true) {
            cur = cur.left as? ContextChain ?: return size
            size++
        }
    }

    /**
     * Equality ignores order: both chains must have the same element count, and every element of
     * this must be found by key in other.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other is ContextChain && other.size() == size() && other.containsAll(this)

    override fun hashCode(): Int = left.hashCode() + head.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
}
