package update

import android.app.Activity
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

/** Starts the immediate update flow when the store offers a newer version. */
class ReviewFlowListener(
    private val appUpdateManager: AppUpdateManager,
    private val activity: Activity
) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(info: AppUpdateInfo) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, REQ_CODE_VERSION_UPDATE)
        }
    }

    companion object {
        /** The request code that MainActivity.onActivityResult waits for. */
        private const val REQ_CODE_VERSION_UPDATE: Int = 25
    }
}
