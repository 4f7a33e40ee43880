/*
 * Starts Play's immediate update when the store's update check reports a newer version. The flow
 * is started for the given activity, and its result comes back to that activity under
 * MainActivity.REQ_CODE_VERSION_UPDATE.
 */
package update

import android.app.Activity
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import id.welvavo.cutecatwallpaper.MainActivity

/** Starts the immediate update flow when the store offers a newer version. */
class UpdateFlowListener(
    private val appUpdateManager: AppUpdateManager,
    private val activity: Activity
) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(info: AppUpdateInfo) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
        ) {
            appUpdateManager.startUpdateFlowForResult(
                info, AppUpdateType.IMMEDIATE, activity, MainActivity.REQ_CODE_VERSION_UPDATE)
        }
    }
}
