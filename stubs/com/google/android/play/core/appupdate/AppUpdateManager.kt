// Stand-in for Play Core's in-app updates. The store can't run here: the system property
// store.versionCode is the version that it offers (none when unset).
package com.google.android.play.core.appupdate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.play.core.install.model.UpdateAvailability

object AppUpdateManagerFactory {
    fun create(context: Context): AppUpdateManager = AppUpdateManager(context)
}

class AppUpdateInfo(private val updateAvailability: Int) {
    fun updateAvailability(): Int = updateAvailability

    /** The store allows every type of update that it has. */
    fun isUpdateTypeAllowed(type: Int): Boolean = updateAvailability == UpdateAvailability.UPDATE_AVAILABLE
}

class AppUpdateManager(private val context: Context) {
    /** Compares the installed version with the one the store offers. */
    val appUpdateInfo: Task<AppUpdateInfo>
        get() {
            @Suppress("DEPRECATION")
            val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            val newer = (System.getProperty("store.versionCode")?.toLong() ?: 0) > installed
            return Task(AppUpdateInfo(
                if (newer) UpdateAvailability.UPDATE_AVAILABLE else UpdateAvailability.UPDATE_NOT_AVAILABLE))
        }

    /** Opens the store's page of the app; its result comes back to [activity] under [requestCode]. */
    fun startUpdateFlowForResult(info: AppUpdateInfo, type: Int, activity: Activity, requestCode: Int) {
        val page = Uri.parse("market://details?id=" + activity.packageName)
        activity.startActivityForResult(Intent(Intent.ACTION_VIEW, page), requestCode)
    }
}
