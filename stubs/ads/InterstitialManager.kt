// Stand-in for the interstitial ad: no ad service is reached here, so no ad is shown.
package ads

import android.app.Activity

class InterstitialManager {
    fun showInterstitial(activity: Activity) {}
}
