// Stand-in for PiracyChecker's salt helper.
package com.github.javiersantos.piracychecker.utils

object SaltUtils {
    /** The salt of the licence cache, once made or read. */
    var a_4: ByteArray? = null

    /** Reads a salt saved as decimal bytes separated by spaces; throws on any other text. */
    fun a(text: String): ByteArray = text.split(" ").map { it.toByte() }.toByteArray()
}
