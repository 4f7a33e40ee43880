// Stand-in for the licensing library's obfuscator of cached licence data: base 64 of what its
// ciphers wrote.
package com.github.javiersantos.licensing

import android.content.SharedPreferences
import android.util.Base64
import java.security.GeneralSecurityException
import javax.crypto.Cipher

class AESObfuscator {
    /** Encrypts. */
    var a: Cipher? = null
    /** Decrypts. */
    var b: Cipher? = null

    fun unobfuscate(obfuscated: String): String =
        String(b!!.doFinal(Base64.decode(obfuscated, Base64.DEFAULT)), Charsets.UTF_8)

    companion object {
        /** The initialisation vector of both ciphers. */
        val c = ByteArray(16) { (it * 13 + 5).toByte() }
    }
}

/** Reads licence data that [obfuscator] hides in [preferences]. */
class PreferenceObfuscator(private val preferences: SharedPreferences, private val obfuscator: AESObfuscator) {
    /** The value kept under [key], or [default] when none is kept or it does not read back. */
    fun a(key: String, default: String): String {
        val kept = preferences.getString(key, null) ?: return default
        return try {
            obfuscator.unobfuscate(kept)
        } catch (e: GeneralSecurityException) {
            default
        } catch (e: IllegalArgumentException) {
            default
        }
    }
}
