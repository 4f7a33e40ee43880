// Stand-in for the licensing library's checker. The licence server can't be had here: its
// stand-in, LicenseServer, refuses every request.
package com.github.javiersantos.licensing

import android.content.Context
import android.util.Log

interface LibraryCheckerCallback {
    fun allow(reason: Int)

    fun dontAllow(reason: Int)
}

class LibraryChecker(private val context: Context, private val policy: ServerManagedPolicy, private val key: String?) {
    /** Asks the server, then calls back with what its answer allows. */
    fun a(callback: LibraryCheckerCallback) {
        policy.e = System.currentTimeMillis()
        policy.f = LicenseServer.check(context.packageName)
        Log.i(j, "Licence server answered " + policy.f)
        if (policy.allowAccess()) callback.allow(policy.f) else callback.dontAllow(policy.f)
    }

    companion object {
        /** The log tag. */
        const val j = "LibraryChecker"
    }
}

/** The licence server's stand-in: it refuses every request. */
object LicenseServer {
    const val NOT_LICENSED = 0x231

    fun check(packageName: String): Int = NOT_LICENSED
}

/** The server's last answer and its limits, as cached on the device. */
class ServerManagedPolicy {
    /** Until when a licence stays valid. */
    var a = 0L
    var b = 0L
    var c = 0L
    var d = 0L
    /** When the last answer came. */
    var e = 0L
    /** The last answer. */
    var f = 0
    var g: PreferenceObfuscator? = null

    /** Only a licence within its validity allows use. */
    fun allowAccess(): Boolean = f == LICENSED && System.currentTimeMillis() <= a

    companion object {
        const val LICENSED = 0x100
    }
}
