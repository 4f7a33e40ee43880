// Stand-in for the licensing library's checker and policy. The licence server can't be had here:
// its stand-in, LicenseServer, refuses every request.
package com.github.javiersantos.licensing

import android.content.Context
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError

interface LibraryCheckerCallback {
    fun allow(reason: Int)

    fun dontAllow(reason: Int)

    fun applicationError(error: PiracyCheckerError)
}

class LibraryChecker(private val context: Context, private val policy: ServerManagedPolicy, private val key: String?) {
    /** Asks the server, then calls back with what its answer allows. */
    fun a(callback: LibraryCheckerCallback) {
        policy.e = System.currentTimeMillis()
        policy.f = LicenseServer.check(context.packageName)
        if (policy.f == LicenseServer.LICENSED) callback.allow(policy.f) else callback.dontAllow(policy.f)
    }

    companion object {
        const val j = "LibraryChecker"
    }
}

/** The licence server's stand-in: it refuses every request. */
object LicenseServer {
    const val LICENSED = 0x100
    const val NOT_LICENSED = 0x231

    fun check(packageName: String): Int = NOT_LICENSED
}

/** The server's last answer and its limits, as cached on the device. */
class ServerManagedPolicy {
    var a = 0L
    var b = 0L
    var c = 0L
    var d = 0L
    /** When the last answer came. */
    var e = 0L
    /** The last answer. */
    var f = 0
    var g: PreferenceObfuscator? = null
}
