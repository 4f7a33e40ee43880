// Stand-in for PiracyChecker's enums: the values that MainActivity names.
package com.github.javiersantos.piracychecker.enums

enum class Display { DIALOG }

/** [a] holds the installer's package names, separated by "|". */
enum class InstallerID(val a: String) {
    GOOGLE_PLAY("com.android.vending|com.google.android.feedback")
}

enum class PiracyCheckerError { NOT_LICENSED, INVALID_INSTALLER_ID }
