// Stand-in for the PiracyChecker library, which no registry here serves: the fields that
// MainActivity sets, the default callbacks of start(), and the end of the licence check.
package com.github.javiersantos.piracychecker

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import com.github.javiersantos.licensing.LibraryChecker
import com.github.javiersantos.licensing.LibraryCheckerCallback
import com.github.javiersantos.piracychecker.enums.Display
import com.github.javiersantos.piracychecker.enums.InstallerID
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError

class PiracyChecker(context: Context?) {
    /** How a refusal is shown. */
    var a: Display? = null
    /** Whether Google Play licensing runs. */
    var e = false
    var f = false
    /** Whether the result is kept in [h] under [i]. */
    var g_2 = false
    var h: SharedPreferences? = null
    var i: String? = null
    /** The licence key, in base 64. */
    var j: String? = null
    /** The installers allowed; none listed allows any. */
    val k = ArrayList<InstallerID>()
    var m: AllowCallback? = null
    var n: DoNotAllowCallback? = null
    var o: OnErrorCallback? = null
    var p: LibraryChecker? = null
    val r: Context? = context

    /** Drops the licence checker of an earlier check. */
    fun a() {
        p = null
    }

    /** Ends the check: keeps the result when asked to, then calls back. */
    fun b(valid: Boolean) {
        if (g_2) h?.edit()?.putBoolean(i, valid)?.apply()
        if (valid) m?.a() else n?.a(PiracyCheckerError.NOT_LICENSED, null)
    }
}

fun interface AllowCallback {
    fun a()
}

fun interface DoNotAllowCallback {
    fun a(error: PiracyCheckerError, app: Any?)
}

fun interface OnErrorCallback {
    fun a(error: PiracyCheckerError)
}

/** The default allow callback: nothing to do. */
class `PiracyChecker$callback$1` : AllowCallback {
    override fun a() {}
}

/** The default do-not-allow callback, handing on to the one that start() gives. */
class `PiracyChecker$callback$2`(doNotAllow: DoNotAllowCallback) : DoNotAllowCallback by doNotAllow

/** The default error callback: nothing to do. */
class `PiracyChecker$callback$3` : OnErrorCallback {
    override fun a(error: PiracyCheckerError) {}
}

/** What start() does on a refusal: a dialog that closes the activity. */
class `PiracyChecker$start$1`(private val checker: PiracyChecker) : DoNotAllowCallback {
    override fun a(error: PiracyCheckerError, app: Any?) {
        val activity = checker.r as? Activity ?: return
        if (checker.a != Display.DIALOG || activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle("Not licensed")
            .setMessage("This copy of the app is not licensed: $error")
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> activity.finish() }
            .show()
    }
}

/** Hands the licence checker's answer on to the end of the check. */
class `PiracyChecker$verify$1`(private val checker: PiracyChecker) : LibraryCheckerCallback {
    override fun allow(reason: Int) = checker.b(true)

    override fun dontAllow(reason: Int) = checker.b(false)

    override fun applicationError(error: PiracyCheckerError) {
        checker.n?.a(error, null)
    }
}
