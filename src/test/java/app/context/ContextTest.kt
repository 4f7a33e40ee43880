/*
 * Checks the Context element set: lookup by key, replacement of an element with the same key,
 * removal by key, and the toString, equals and hashCode of combined contexts. Three data-class
 * elements, each using its companion object as its own key, build the three-element context all.
 */
package app.context

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ContextTest {
    private data class Name(val value: String) : Element {
        /**
         * The companion object is the key, so all Names share one key, and a later Name replaces
         * an earlier one.
         */
        override val key: Key<*> get() = Name
        companion object : Key<Name>
    }

    private data class Id(val value: Int) : Element {
        override val key: Key<*> get() = Id
        companion object : Key<Id>
    }

    private data class Tag(val value: String) : Element {
        override val key: Key<*> get() = Tag
        companion object : Key<Tag>
    }

    /**
     * plus folds the right-hand element into the left: Name("cat") + Id(1) gives
     * ContextChain(Id(1), Name("cat")), and Tag then chains onto that.
     */
    private val all = Name("cat") + Id(1) + Tag("cute")

    @Test
    fun combinedElementsAreFoundByKeyAndReplacedBySameKey() {
        assertEquals(Name("cat"), all[Name])
        assertEquals(Id(1), all[Id])
        assertEquals(Tag("cute"), all[Tag])
        assertNull((Name("cat") + Id(1))[Tag])
        val renamed = all + Name("kitten")
        assertEquals(Name("kitten"), renamed[Name])
        // The old Name is removed before the new one is added, so the count stays 3 and does not
        // grow to 4.
        assertEquals(3, renamed.fold(0) { n, _ -> n + 1 })
        assertSame(all, all + EmptyContext)
        assertSame(all, EmptyContext + all)
    }

    @Test
    fun removingByKey() {
        assertEquals(Id(1) + Tag("cute"), all.minusKey(Name))
        assertEquals(Name("cat") + Tag("cute"), all.minusKey(Id))
        assertEquals(Name("cat") + Id(1), all.minusKey(Tag))
        val pair = Name("cat") + Id(1)
        // A key that is absent leaves the very same context. Removing one of two elements leaves
        // the other element itself, not a chain.
        assertSame(pair, pair.minusKey(Tag))
        assertSame(pair[Name], pair.minusKey(Id))
        assertSame(pair[Id], pair.minusKey(Name))
        assertSame(EmptyContext, pair.minusKey(Id).minusKey(Name))
    }

    @Test
    fun toStringListsInTheOrderAdded() {
        assertEquals("[Name(value=cat), Id(value=1), Tag(value=cute)]", all.toString())
    }

    @Test
    fun equalityAndHashIgnoreOrder() {
        // The same three elements added in another order must be equal and hash alike.
        val reordered = Tag("cute") + Name("cat") + Id(1)
        assertEquals(all, reordered)
        assertEquals(all.hashCode(), reordered.hashCode())
        // Equality is checked both ways round, so a context holding only part of all is unequal
        // from either side.
        assertNotEquals(all, Name("cat") + Id(1))
        assertNotEquals(Name("cat") + Id(1), all)
        assertNotEquals(all, Name("cat") + Id(2) + Tag("cute"))
    }
}
