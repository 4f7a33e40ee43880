// Stand-in for the interstitial ad: no ad service is reached here, so no ad is shown.
package ads

import android.app.Activity
import android.util.Log

class InterstitialManager {
    fun showInterstitial(activity: Activity) {
        Log.i("InterstitialManager", "No ad service: no interstitial for " + activity.localClassName)
    }
}
