package app.context

/** An immutable set of [Element]s, each found by its [Key]. */
interface Context {
    operator fun get(key: Key<*>): Element?

    /** Folds the elements from the oldest to the newest. */
    fun <R> fold(initial: R, operation: (R, Element) -> R): R

    fun minusKey(key: Key<*>): Context

    /** The elements of both; an element of [context] replaces the one of this with the same key. */
    operator fun plus(context: Context): Context =
        if (context === EmptyContext) this
        else context.fold(this) { acc, element ->
            val rest = acc.minusKey(element.key)
            if (rest === EmptyContext) element else ContextChain(element, rest)
        }
}

/** Names one kind of [Element] in a context. */
interface Key<E : Element>

/** An element is a context that holds just itself. */
interface Element : Context {
    val key: Key<*>

    override operator fun get(key: Key<*>): Element? = if (this.key == key) this else null

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R = operation(initial, this)

    override fun minusKey(key: Key<*>): Context = if (this.key == key) EmptyContext else this
}

/** The context with no elements. */
object EmptyContext : Context {
    override fun get(key: Key<*>): Element? = null

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R = initial

    override fun minusKey(key: Key<*>): Context = this

    override fun plus(context: Context): Context = context
}
